/*
 * Shows a screen where a signed-in user types free-text feedback and sends it to the server, with
 * analytics events and caught exceptions reported through a shared Tracker. The send button, the
 * send frame or both lead to callFeedbackAsync, which validates the text and the network, then
 * starts UserFeedbackAsyncTask. That task posts the text on a pool thread and hands the server's
 * message back to the UI thread. The message chooses a toast, closing the screen, or one of two
 * logout paths. Both paths clear stored login data, the local database tables and cached images,
 * then go to LoginActivity. A broadcast receiver registered between onResume and onPause links the
 * "account used on another device" reply to the forced logout.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomEditText;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class FeedBackActivity extends Activity{

    /**
     * Log tag for showErrorLog, built from the fully qualified class name.
     */
    private static final String tag = FeedBackActivity.class.getName();
    /**
     * Holds the most recent send task so callFeedbackAsync can refuse to start a second one while
     * this one is still RUNNING; null until the first send.
     */
    UserFeedbackAsyncTask mUserFeedbackAsyncTask;
    RelativeLayout rrSendFeedBack;
    Button btnSendFeedBack;
    CustomEditText edtFeedbackBody;
    LinearLayout mLinearFeedbackBody;
    /**
     * Asked by callFeedbackAsync before each send, so no task starts while offline.
     */
    ConnectionDetector mConnectionDetector;
    /**
     * Singleton handle used only by the two logout paths to reset every local table.
     */
    DatabaseHandler mDatabaseObject;
    Typeface typeFaceRegular,typeFaceBold,typeFaceMedium;
    CustomTextView txtFeedbackTitle;
    /**
     * Built once in onCreate; shown by the task's onPreExecute and dismissed in onPostExecute.
     */
    Utils.TransparentProgressDialog mProgressDialog;
    /**
     * Both read from preferences in onCreate and default to "", so the analytics category and the
     * request's user id are empty strings when no user is stored.
     */
    String userId = "",userUsername="";
    /**
     * A fresh instance is registered in each onResume and unregistered in onPause, so
     * forced-logout broadcasts are handled only while this screen is in the foreground.
     */
    ForceLogoutClassReveiver mForceLogoutClassReveiver;
    /**
     * Kept as a field only so the force-logout dialog's OK callback has a reference; it is
     * assigned inside forceFullyLogout.
     */
    public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;
    Tracker mTracker; // Analytics Tracker
    /**
     * Builds the custom action bar, looks up the views and wires their listeners, then hides the
     * keyboard and sends two visit events; any exception thrown during setup is reported to
     * analytics rather than crashing the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any findViewById call below, which would otherwise return null.
        setContentView(R.layout.activity_feedback);

        /** Initialize to set font **/
        typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
        // Fonts are loaded from the app's assets and later applied to the title, button, editor
        // and header.
        typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        /** Set progress dialog **/
        mProgressDialog = new Utils.TransparentProgressDialog(this,R.drawable.loader);

        /** Set toolbar **/
        ActionBar mActionBar = getActionBar();
        // The stock icon and title are hidden so that only the inflated custom view shows in the
        // bar.
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with a null parent because the action bar attaches it itself through
        // setCustomView.
        View mCustomView = mInflater.inflate(R.layout.actionbar_feedback, null);

        RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
        TextView title = (TextView) mCustomView.findViewById(R.id.txt_title);
        title.setTypeface(typeFaceMedium);
        // The back area sends a "Pressed Back Button" event before closing the screen; mTracker is
        // assigned further down in onCreate, but the click can only arrive after onCreate has
        // returned.
        rrBack.setOnClickListener(
                new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {

                        // If the analytics call throws, finish is skipped and the failure itself
                        // is reported instead.
                        try{

                            /** Send feedback screen view and event analytics tracker **/
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(""+userUsername)
                                    .setAction("View Feedback Screen")
                                    .setLabel("Pressed Back Button")
                                    .build());

                            finish();
                        }catch(Exception e){

                            /** Get exception on crash to send analytics tracker**/
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                    .setFatal(false)
                                    .build());
                        }
                    }
                }
        );

        // setDisplayShowCustomEnabled must also be true, or the custom view stays hidden.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        // Setup from here on shares one catch, so a failure part way leaves the later views
        // without listeners.
        try{

            // The tracker comes from the application object, so every screen sends through the
            // same APP_TRACKER instance.
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("View Feedback Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            /** Call method to check internet connection **/
            mConnectionDetector = new ConnectionDetector(this.getApplicationContext());
            // Application context is used so the helpers do not hold a reference to this activity.
            mDatabaseObject = DatabaseHandler.getInstance(this.getApplicationContext());

            //get username using pref
            userUsername = Pref.getValue(this.getApplicationContext(), Const.PREF_USERNAME, "");
            // userUsername becomes the event category for most analytics events on this screen.
            showErrorLog(tag,"Username==>"+userUsername);

            //get userId using pref
            userId = Pref.getValue(this.getApplicationContext(), Const.PREF_USERID, "");
            showErrorLog(tag,"userId==>"+userId);

            // Both the frame and the button inside it start a send, so either tap target works.
            rrSendFeedBack = (RelativeLayout) findViewById(R.id.rr_send_feedback);
            btnSendFeedBack = (Button) findViewById(R.id.btn_send_feedback);
            btnSendFeedBack.setTypeface(typeFaceBold);

            edtFeedbackBody = (CustomEditText) findViewById(R.id.edt_feedback_body);
            edtFeedbackBody.setTypeface(typeFaceRegular);

            mLinearFeedbackBody = (LinearLayout) findViewById(R.id.ll_edt_feedback_body);

            txtFeedbackTitle = (CustomTextView) findViewById(R.id.txt_feedback_title);
            txtFeedbackTitle.setTypeface(typeFaceRegular);
            //call method to open keyboard
            edtFeedbackBody.requestFocus();

            // Tapping anywhere in the wrapper around the editor focuses the editor and forces the
            // keyboard open.
            mLinearFeedbackBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //call method to open keyboard when click on linearEdittext
                    openKeyboard();
                }
            });

            // Caps the feedback length while typing; the same limit is checked again in
            // callFeedbackAsync.
            edtFeedbackBody.addTextChangedListener(new TextWatcher() {

                // The lower-cased copy is only used for its length, which lower-casing in the
                // default locale leaves unchanged for ordinary text.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    //get text to lower case
                    String text = edtFeedbackBody.getText().toString().toLowerCase(Locale.getDefault());

                    //check for character limit
                    if(text.length() > 2999) {
                        // Deleting the last character edits the Editable, which calls this watcher
                        // again; a 3005-character paste therefore shrinks one character per pass
                        // until the length is 2999, where the check stops.
                        int length = edtFeedbackBody.getText().length();
                        if(length > 0){
                            // The length > 0 guard keeps delete from getting a negative start on
                            // an empty buffer.
                            edtFeedbackBody.getText().delete(length - 1, length);
                        }


                        // The keyboard is hidden once the cap is hit so that more typing does not
                        // keep triggering the trim.
                        InputMethodManager inputManager = (InputMethodManager) FeedBackActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                        // hide virtual keyboard
                        inputManager.hideSoftInputFromWindow(edtFeedbackBody.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        // Watcher callbacks already run on the UI thread; runOnUiThread then runs
                        // the toast at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //show toast for feedback to long
                                Utils.showToast(FeedBackActivity.this, "Whoa, that's a really long feedback. Keep it under 2000 characters");
                            }
                        });
                    }
                }

                // Not needed; only onTextChanged enforces the limit.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

            /** Send feedback button click listener **/
            btnSendFeedBack.setOnClickListener(new View.OnClickListener() {

                // Send button path: rejects blank input here before handing off to
                // callFeedbackAsync.
                @Override
                public void onClick(View arg0) {
                    try {

                        //get feedback edittext value
                        String medtFeedbackBody = edtFeedbackBody.getText().toString();
                        // Whitespace-only input such as "   " trims to "" and is rejected, so no
                        // request is sent for it.
                        if( medtFeedbackBody.trim().equals("") || medtFeedbackBody.length() == 0 || TextUtils.isEmpty(medtFeedbackBody)) {

                            //if feedback body edittext is empty
                            Utils.showToast(FeedBackActivity.this, "Enter text before sharing your feedback...");
                        }else {
                            /** Call this method to send feedback after checking condition **/
                            callFeedbackAsync();
                        }
                    }catch (Exception e){
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            /** Send feedback when the send frame is clicked **/
            rrSendFeedBack.setOnClickListener(new View.OnClickListener() {

                // The frame path skips the blank check above, but callFeedbackAsync repeats it, so
                // blank text is still rejected.
                @Override
                public void onClick(View arg0){
                    try {

                        /** Call this method to send feedback after checking condition **/
                        callFeedbackAsync();
                    }catch (Exception e){
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

        }catch(Exception e){

            /** Send exception on crash to analytics tracker **/
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());

            // Logged as well as sent to analytics so setup failures show in logcat during
            // development.
            showErrorLog(tag,"onCreate error "+e.toString());
        }
        //call method to close keyboard
        closekeybord();

        // Sent after the try block, so this event and the next go out even if part of the setup
        // failed.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(""+userUsername)
                .setAction("View Feedback Screen")
                .setLabel("View Feedback Screen")
                .build());

        // A second visit event keyed by a fixed FEEDBACK category, with the user name as label
        // instead of category.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("FEEDBACK")
                .setAction("On Visit")
                .setLabel(""+userUsername)
                .build());
    }

    /** Showing the mProgressDialog **/
    protected void showDialog() {

        // Called from the task's onPreExecute on the UI thread; the dialog created in onCreate is
        // normally present, so it is shown directly.
        if(mProgressDialog == null){
            setProgressDialog();
        }
        mProgressDialog.show();
    }

    /** Hiding the mProgressDialog **/
    protected void hideDialog() {

        // The isShowing check keeps dismiss from running on a dialog that was never shown or is
        // already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Sets the dialog so a tap outside it does not close it while the back key still can.
     */
    private void setProgressDialog() {

        /** Set mProgressDialog **/
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
    }

    /** Method to close keyboard **/
    public void closekeybord() {

        // Sets the window's soft-input state rather than calling the input manager, so the
        // keyboard stays hidden when the window gains focus even though the editor holds focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** Method to close keyboard when click out side edittext **/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before the event is dispatched, so a tap that moves focus elsewhere is
        // still judged against the editor the user was in.
        View v = getCurrentFocus();
        // The event is dispatched first, so normal touch handling is never blocked; the hide logic
        // below only runs afterwards.
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            // Focus is read again after dispatch, and the bounds test uses this view.
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the view's parent coordinates: e.g. view at
            // screen x 100 with getLeft 20 and a tap at raw x 50 gives 50 + 20 - 100 = -30, which
            // is left of 20 and so outside.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Only the finger lift outside the view's rectangle counts, so a drag that ends inside
            // the editor keeps the keyboard.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                // Hides the keyboard for whichever view holds focus in the window, using its
                // window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow()
                        .getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Returns the result from normal dispatch, so whether the keyboard was hidden never
        // changes how the touch was consumed.
        return ret;
    }

    /** Call this method to send feedback **/
    protected void callFeedbackAsync(){

        // Validates in order: non-empty after trimming, at most 3000 trimmed characters, network
        // available, no send already running; each failing step shows a toast instead of sending.
        try {

            /** Send feedback event analytics tracker  to track number of user pressed send feedback button**/
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(""+userUsername)
                    .setAction("View Feedback Screen")
                    .setLabel("Pressed Send Feedback Button")
                    .build());

            //encodes a String to application/x-www-form-urlencoded MIME type
            String strFeedbackBody = URLEncoder.encode(edtFeedbackBody.getText().toString().trim(), "UTF-8");
            // URL-encoding the trimmed text leaves a non-empty string non-empty, so this test
            // passes exactly when the trimmed text has at least one character; the encoded form is
            // what gets sent.
            if (!TextUtils.isEmpty(strFeedbackBody)) {
                // The limit is measured on the trimmed plain text, not the encoded text, which can
                // be several times longer.
                if (edtFeedbackBody.getText().toString().trim().length() <= 3000 ) {

                    //check for internet connectivity
                    if (mConnectionDetector.isConnectingToInternet()) {

                        //check for not null value
                        if (mUserFeedbackAsyncTask != null) {

                            //for check status of asynctask
                            if (mUserFeedbackAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {

                                // A finished task cannot be executed again, so each send builds a
                                // new one; a RUNNING task makes the tap do nothing.
                                mUserFeedbackAsyncTask = new UserFeedbackAsyncTask();
                                // Runs on the shared thread pool so the send does not queue behind
                                // other AsyncTasks on the default serial executor; params are user
                                // id then encoded body.
                                mUserFeedbackAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, strFeedbackBody});
                            }
                        } else {

                            // First send from this screen: no earlier task exists, so one starts
                            // at once.
                            mUserFeedbackAsyncTask = new UserFeedbackAsyncTask();
                            mUserFeedbackAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, strFeedbackBody});
                        }
                    } else {

                        //show toast
                        Utils.showToast(FeedBackActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    }
                } else {

                    //set cursor position on feedback body edittext
                    edtFeedbackBody.setSelection(edtFeedbackBody.getText().length());

                    //open keyboard for send feedback on feedback body edittext
                    edtFeedbackBody.requestFocus();

                    //show toast
                    Utils.showToast(FeedBackActivity.this, "Whoa, that's a really long feedback. Keep it under 2000 characters");
                }
            } else {

                //set cursor position on feedback body edittext
                edtFeedbackBody.setSelection(edtFeedbackBody.getText().length());

                //open keyboard for send feedback on feedback body edittext
                edtFeedbackBody.requestFocus();

                //show toast message feedback body is empty
                Utils.showToast(FeedBackActivity.this, "Enter text before sharing your feedback...");
            }

            //close keyboard for hide keyboard
            closekeybord();

        } catch (Exception e) {

            /** Send exception on crash to analytics tracker **/
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag,"call feedback API error "+e.toString());
        }
    }

    /** Async task to send feedback **/
    private class UserFeedbackAsyncTask extends AsyncTask<String,String,String>{

        /**
         * Carries the server message, or the marker "json_null" on any failure, from
         * doInBackground to onPostExecute.
         */
        String errorStatus="";
        /**
         * Runs on the UI thread before the network call, so the progress dialog is up while the
         * request runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            /** Call this method to start progress dialog **/
            showDialog();
        }

        /**
         * Runs on a pool thread: gathers device details from preferences, posts the feedback, and
         * returns the server's "message" field as the outcome key.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                // Order matches the array built in callFeedbackAsync: index 0 is the user id,
                // index 1 the encoded feedback.
                String mUserId = params[0];
                String mfeedbackMsg = params[1];
                // "no_permission" is sent as the device id when none has been stored.
                String deviceId = "" + Pref.getValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(FeedBackActivity.this.getApplicationContext());
                // Falls back to Const.DEFAULT_IMEI when no IMEI is stored in preferences.
                String imeino = Pref.getValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_IMEI_NO , Const.DEFAULT_IMEI);
                UserFunctions mUserFunctions = new UserFunctions();
                // A blocking network call; it runs here because this method is off the UI thread.
                JSONObject jsonResult = mUserFunctions.sendUserFeedback(mUserId,mfeedbackMsg,deviceId,appVersion,imeino);

                // Both branches store the same values; the outcome is told apart later only by the
                // message text.
                if(jsonResult.optString("status").equalsIgnoreCase("success")){
                    // Updates app-wide static fields from this background thread; a missing or
                    // non-numeric "rowOffset" makes optString return "" or text that parseLong
                    // rejects, which jumps to the catch and yields "json_null".
                    Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                    Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                    errorStatus = jsonResult.optString("message");

                }else{
                    // Same parsing as the success branch, so an error reply without a numeric
                    // "rowOffset" also ends up as "json_null".
                    Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                    Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                    errorStatus = jsonResult.optString("message");

                }
            }catch (Exception e){
                // Any failure, including a null response object or a bad offset, becomes
                // "json_null", which onPostExecute maps to the no-internet toast.
                errorStatus = "json_null";
                showErrorLog("UserFeedbackAsyncTask","get intent data error "+e.toString());
                e.printStackTrace();
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            // Returned value goes straight to onPostExecute on the UI thread.
            return errorStatus;
        }

        /**
         * Dismisses the progress dialog, then matches the returned message case-insensitively
         * against known server replies to choose the reaction.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try{
                //call this method to dismiss progress dialog
                hideDialog();

                // Only this exact success message closes the screen; finish is called first, and
                // the event and toast that follow still run in this callback.
                if (result.equalsIgnoreCase("Thanks for sharing your feedback, we appreciate it")){

                    //finish current activity
                    FeedBackActivity.this.finish();

                    // Counts successful submissions under the FEEDBACK category, with the user
                    // name as label.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("FEEDBACK")
                            .setAction("On Submit")
                            .setLabel(""+userUsername)
                            .build());

                    //show toast for thanks for sharing feedback
                    Utils.showToast(FeedBackActivity.this,"Thanks for sharing your feedback, we appreciate it");

                }else if (result.equalsIgnoreCase("Opps...error occurred! Please share again")){

                    //show toast for network error occurred
                    Utils.showToast(FeedBackActivity.this,"Opps...error occurred! Please share again");

                }else if (result.equalsIgnoreCase("json_null")){

                    //show toast for network error occurred
                    Utils.showToast(FeedBackActivity.this,"Oops! Your internet is unresponsive. Please try again");

                }else if(result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")){

                    //send broadcast of ForceLogout
                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    // Received by the ForceLogoutClassReveiver registered in onResume, which runs
                    // forceFullyLogout if the stored login flag is "login"; this screen shows no
                    // toast itself here.
                    sendBroadcast(broadcastIntent);

                }else if (result.equalsIgnoreCase("User does not exist")){

                    //show toast for user does not exist
                    Utils.showToast(FeedBackActivity.this,"User does not exist");

                    /** Call this method to logout now that the current user no longer exists **/
                    userNotExistLogoutNow();

                } else {

                    //show toast for network error occurred
                    Utils.showToast(FeedBackActivity.this,"Oops! Your internet is unresponsive. Please try again");
                }

            }catch(Exception e){
                // A failure while reacting, such as a toast error, is logged and reported, and the
                // dialog may already be dismissed.
                showErrorLog(tag, "UserFeedbackAsyncTask onPostExecute error " + e.toString());

                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        }
    }


    /** Method to perform force logout **/
    private void forceFullyLogout() {

        // Clears every trace of the session (accounts, preferences, notifications, badge, images,
        // tables), then shows a dialog whose OK opens login; the steps run in order and an
        // exception stops the rest.
        try{

            //remove app accounts from Account Manager
            AccountManager am = AccountManager.get(this);
            // Only accounts whose type equals the app's account type are removed; others on the
            // device are left alone.
            Account[] acclist =  am.getAccounts();
            for ( Account acc: acclist )
            {
                if ( acc.type.equals("com.jalvonix") )
                {
                    // removeAccount is asynchronous and no callback is given, so logout carries on
                    // without waiting for the removal to finish.
                    am.removeAccount(acc,null,null);
                }
            }

            // call this method to reset login pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_IS_LOGIN, "");

            /** Delete/remove all notification on logout **/
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted, matching the counters reset below.
            notificationManager.cancelAll();

            /** Clear all notification count share pref **/
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

            // Badge failures are caught here on their own so an unsupported launcher does not stop
            // the rest of the logout.
            try {

                /** Reset for notification count on LAUNCHER icon **/
                ShortcutBadger.setBadge(FeedBackActivity.this.getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
                showErrorLog(tag,"ShortcutBadger error "+e.toString());
            }

            // update value of is_sync
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.IS_SYNC, false);
            // All four sync flags are reset so that a later login starts syncing again from the
            // beginning.
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.IS_SYNC3, false);

            //update welcome status
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");

            // set empty username using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_USERNAME, "");

            // set empty firstname using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_FNAME, "");

            // set empty lastname using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_LNAME, "");

            // set empty email using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_EMAIL, "");

            //set empty mobile using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_MOBILE, "");

            //set empty user score using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_USER_SCORE, "");

            //Setting value of noti status on share pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_NOTI_STATUS,"0");

            // set empty countrycode using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_COUNTRY_CODE, "");

            // set empty device_id using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_DEVICE_ID, "");

            //set empty imei no
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_IMEI_NO, "");

            // set empty userid using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_USERID, "");

            // set empty imageurl using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_IMAGE, "");

            //set empty pre_userid
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_PRE_USERID, "");

            //set empty user_type
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_USER_TYPE, "");

            //delete images when user logout to app
            String imageFolder = Const.DIR_IMAGES+"/";
            // Cached images are only deleted if the folder exists; the trailing slash added above
            // is part of the path given to the command.
            File file = new File(imageFolder);
            // Deletes the folder with a shell "rm -r" and waits for the process to exit; errors
            // from starting or waiting are swallowed so logout continues.
            if(file.exists()) {
                //build command to delete the image folder
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {

                    //delete all images from image folder
                    runtime.exec(deleteCmd).waitFor();

                } catch (IOException | InterruptedException e) {
                }
            }

            //reset all local database tables
            try {
                // Each table is reset in turn; an exception skips the rest of the list but is
                // caught here so the login dialog is still shown.
                mDatabaseObject.resetCategoryTable();
                mDatabaseObject.resetSaveFeedTable();
                mDatabaseObject.resetCommentsTable();
                mDatabaseObject.resetMediaTable();
                mDatabaseObject.resetFriendTable();
                mDatabaseObject.resetNotificationTable();
                mDatabaseObject.resetDeviceContactTable();
                mDatabaseObject.resetFeedSyncMasterTable();
                mDatabaseObject.resetSyncMasterTable();
                mDatabaseObject.resetSyncTimeMasterTable();
                mDatabaseObject.resetFriendRequestMaster();
                mDatabaseObject.resetDiscoverFriendMasterTable();
                mDatabaseObject.resetGroupMemberTable();
                mDatabaseObject.resetImageMasterTable();
                mDatabaseObject.resetPreviousFeedTimeMasterTable();
                mDatabaseObject.resetCountFeedTimeMasterTable();
            }catch(Exception e) {
                // Reported and then ignored, so logout proceeds even with some tables not reset.
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }

            // The user is sent to login only after tapping OK on the dialog, unlike
            // userNotExistLogoutNow, which goes there straight away.
            myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener()
            {
                @Override
                public void onButtonClick() {
                    //Initialize the loginIntent
                    Intent i = new Intent(FeedBackActivity.this, LoginActivity.class);
                    // NEW_TASK plus CLEAR_TASK removes every activity in the back stack, so Back
                    // from login cannot return to a signed-out screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                    startActivity(i);
                    FeedBackActivity.this.finish();
                }
            };

            // Created with this activity as context, so it needs the activity to still be on
            // screen when the broadcast arrives.
            ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(FeedBackActivity.this,myButtonOkListener);
            myForceLogoutDialog.show();


        } catch (Exception e) {

            showErrorLog(tag,"forceFullyLogout error "+e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /** Call this method to open keyboard **/
    public void openKeyboard(){

        // Requests focus first because showSoftInput only works for the view that has focus.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        edtFeedbackBody.requestFocus();
        // SHOW_FORCED keeps the keyboard open even where the system would otherwise not show it
        // implicitly.
        imm.showSoftInput(edtFeedbackBody, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Registers a new force-logout receiver each time the screen comes to the foreground; it is
     * paired with the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try{
            mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
            IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
            // Android 13 and later take an export flag on this call; older versions use the
            // permission overload instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Not exported, so only broadcasts sent from inside this app reach the receiver.
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Before Android 13, a sender must hold the named permission for its broadcast to
                // be delivered; the null scheduler means onReceive runs on the main thread.
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
            }

        }catch(Exception e) {

            /** Send exception on crash to analytics tracker **/
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());

            showErrorLog(tag, "onResume error " + e.toString());
        }
    }

    /**
     * Hides the keyboard from both the editor and its wrapper before pausing, then unregisters the
     * receiver so no logout runs while the screen is in the background.
     */
    @Override
    protected void onPause() {

        InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtFeedbackBody.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mLinearFeedbackBody.getWindowToken(), 0);

        // super.onPause is called after the keyboard is hidden, while the window tokens are still
        // valid.
        super.onPause();

        try{

            // The null check covers an onPause that follows an onResume in which registration did
            // not complete.
            if(mForceLogoutClassReveiver!=null){

                // Unregistering a receiver that was never registered throws, which the catch below
                // reports.
                unregisterReceiver(mForceLogoutClassReveiver);
            }

        }catch(Exception e) {

            /** Send exception on crash to analytics tracker **/
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());

            showErrorLog(tag, "onPause error " + e.toString());
        }
    }

    /** Call this method to print log **/
    private void showErrorLog(String tagString,String messageStgring) {
        // Everything goes to the error log level, and a null message is logged as the text "null"
        // because of the "" prefix.
        Log.e(tagString, ""+messageStgring);
    }

    /**
     * Receives the force-logout broadcast; it is an inner class so it can call forceFullyLogout on
     * this activity.
     */
    public class ForceLogoutClassReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try{

                // The case-insensitive check on the "login" flag means a second broadcast after
                // logout has cleared the flag does nothing, so the dialog is not shown twice.
                if(Pref.getValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")){

                    // Runs on the main thread, so the account, preference, file and database work
                    // below all happen there.
                    forceFullyLogout();
                }
            }catch(Exception e){

                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());

                showErrorLog(tag,"FriendRequestClassReveiver error "+e.toString());
            }
        }
    }

    /** Call this method to logout now that the current user no longer exists **/
    private void userNotExistLogoutNow() {
        // Same cleanup as forceFullyLogout, but goes to login immediately with no confirmation
        // dialog, since the server says the user no longer exists.
        try{

            //remove app accounts from Account Manager
            AccountManager am = AccountManager.get(FeedBackActivity.this);
            // Only accounts of the app's own type are removed, asynchronously and without waiting.
            Account[] acclist =  am.getAccounts();
            for ( Account acc: acclist )
            {
                if ( acc.type.equals("com.jalvonix") )
                {
                    am.removeAccount(acc,null,null);
                }
            }

            // call this method to reset login pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_IS_LOGIN, "");

            /** Delete/remove all notification on logout **/
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            /** Clear all notification count share pref **/
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            // Notification and friend-request counters are set to 0 so counts from the old account
            // are not shown after the next login.
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

            try {

                /** Reset for notification count on LAUNCHER icon **/
                ShortcutBadger.setBadge(FeedBackActivity.this.getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }

            // update value of is_sync
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.IS_SYNC3, false);

            //update welcome status
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");

            // set empty username using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_USERNAME, "");

            // set empty firstname using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_FNAME, "");

            // set empty lastname using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_LNAME, "");

            // set empty email using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_EMAIL, "");

            //set empty mobile using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_MOBILE, "");

            //set empty user score using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_USER_SCORE, "");

            //Setting value of noti status on share pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_NOTI_STATUS,"0");

            // set empty countrycode using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_COUNTRY_CODE, "");

            // set empty device_id using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_DEVICE_ID, "");

            //set empty imei no
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_IMEI_NO, "");

            // set empty userid using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_USERID, "");

            // set empty imageurl using shared pref
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_IMAGE, "");

            //set empty pre_userid
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_PRE_USERID, "");

            //set empty user_type
            Pref.setValue(FeedBackActivity.this.getApplicationContext(), Const.PREF_USER_TYPE, "");

            //delete images when user logout to app
            String imageFolder = Const.DIR_IMAGES+"/";
            File file = new File(imageFolder);
            // Same shell deletion of the image folder as in forceFullyLogout, with its errors
            // swallowed.
            if(file.exists()) {
                //build command to delete the image folder
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {

                    //delete all images from image folder
                    runtime.exec(deleteCmd).waitFor();

                } catch (IOException | InterruptedException e) {
                }
            }

            //reset all local database tables
            try {
                // Table resets stop at the first exception, which is reported; navigation to login
                // below still happens.
                mDatabaseObject.resetCategoryTable();
                mDatabaseObject.resetSaveFeedTable();
                mDatabaseObject.resetCommentsTable();
                mDatabaseObject.resetMediaTable();
                mDatabaseObject.resetFriendTable();
                mDatabaseObject.resetNotificationTable();
                mDatabaseObject.resetDeviceContactTable();
                mDatabaseObject.resetFeedSyncMasterTable();
                mDatabaseObject.resetSyncMasterTable();
                mDatabaseObject.resetSyncTimeMasterTable();
                mDatabaseObject.resetFriendRequestMaster();
                mDatabaseObject.resetDiscoverFriendMasterTable();
                mDatabaseObject.resetGroupMemberTable();
                mDatabaseObject.resetImageMasterTable();
                mDatabaseObject.resetPreviousFeedTimeMasterTable();
                mDatabaseObject.resetCountFeedTimeMasterTable();
            }catch(Exception e) {
                // Reported, then logout goes on to the login screen.
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }

            //Initialize the loginIntent
            Intent i = new Intent(this, LoginActivity.class);
            // Clears the whole task so the signed-out user cannot navigate back into the app.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            // Finishing here as well guarantees this screen is closed even if the flags leave it
            // in the stack.
            FeedBackActivity.this.finish();

        }catch(Exception e){
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }
}
