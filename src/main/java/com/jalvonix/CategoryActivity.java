/*
 * Lets the user pick favourite interest categories from a two-level expandable list loaded from
 * the local database, then leaves for the dashboard once at least one is chosen. Pressing Done
 * calls updateUserInterests, which reads the shared static Const.IS_CATEGORY_CHANGE flag (cleared
 * in onCreate). When the flag is set, it builds a JSON array of favourite categories and runs
 * UpdateUserCategoryTask off the main thread; otherwise it only checks locally that something is
 * selected. The task's onPostExecute branches on the server message, and one message broadcasts a
 * force-logout. ForceLogoutClassReveiver, registered only between onResume and onPause, receives
 * that broadcast, and forceFullyLogout and userNotExistLogoutNow both wipe accounts, preferences,
 * cached images and local tables before reaching the login screen.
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
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.NotificationModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods here wrap their work in try/catch blocks that send the exception to the tracker as
 * non-fatal and log it, so a failure ends in a toast or in nothing rather than a crash.
 */
public class CategoryActivity extends Activity {

    /**
     * Full class name, used as the log tag for every showErrorLog call in this class.
     */
    private static final String tag = CategoryActivity.class.getName();

    /**
     * Loaded once from assets in onCreate and applied to the custom action bar title and the Done
     * button.
     */
    Typeface typeFaceMedium;

    private ExpandableListView mExpandableListView;
    /**
     * Built on the same mCategoryList object that updateUserInterests and UpdateUserCategoryTask
     * later read.
     */
    private ExpandableListAdapter mExpandableListAdapter;


    /**
     * Read from preferences in onCreate and sent to the server as the first argument of
     * updateUserCategory.
     */
    String userId = "";
    /**
     * Holds top-level categories, where a parent id of "0" marks a parent that may carry its own
     * sub-category list. The empty list created here is replaced in onCreate by the one the
     * database returns.
     */
    ArrayList<CategoryModel> mCategoryList = new ArrayList<CategoryModel>();

    /**
     * Created in forceFullyLogout and handed to the force-logout dialog, whose OK button opens the
     * login screen.
     */
    public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;

    /**
     * Created in onCreate, shown by the upload task's onPreExecute and hidden again in its
     * onPostExecute.
     */
    Utils.TransparentProgressDialog mProgressDialog;
    DatabaseHandler mDatabaseObject;

    /**
     * A fresh instance is registered in each onResume and unregistered in onPause, so force-logout
     * broadcasts are only handled while the screen is in the foreground.
     */
    ForceLogoutClassReveiver mForceLogoutClassReveiver;
    ConnectionDetector mConnectionDetector;

    /**
     * Used as the event category of analytics events, so events are grouped per user.
     */
    String userUsername = "";
    /**
     * Obtained from the application in onCreate, then used for the screen view, button events and
     * non-fatal exception reports.
     */
    Tracker mTracker;

    /**
     * Builds the custom action bar, loads the user and category data, sizes the group indicator
     * and attaches the adapter. Only the Done button's listener is wired outside the try block.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        // Hides the default icon and title so that only the custom view set below shows in the
        // action bar.
        ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        final View mCustomView = mInflater.inflate(R.layout.actionbar_category, null);
        ImageView imgLogo = (ImageView) mCustomView.findViewById(R.id.img_logo);
        imgLogo.setImageResource(R.drawable.app_logo);

        final TextView txtTitle = (TextView) mCustomView.findViewById(R.id.txt_title);
        txtTitle.setText("MANAGE YOUR INTERESTS");
        txtTitle.setTypeface(typeFaceMedium);

        final Button btnDone = (Button) mCustomView.findViewById(R.id.txt_done);
        btnDone.setTypeface(typeFaceMedium);
        // The Done handler submits the selection first. On the first press ever it also adds the
        // welcome notification, whether or not the selection was accepted.
        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    updateUserInterests();

                    // PREF_WELCOME_STATUS defaults to "1" when it was never stored, so the first
                    // press adds the welcome entry. Storing "0" right after means later presses
                    // skip it.
                    if (Pref.getValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "1").equalsIgnoreCase("1")) {
                        WelcomeNotificatiom();
                        Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
                    }
                } catch (Exception e) {
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                            .setFatal(false).build());
                    showErrorLog(tag, "btnDone click error " + e.toString());
                }
            }
        });

        // The custom view only appears because custom display is enabled on the next line.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);

        try {
            // Created up front, so that showDialog finds an existing dialog when the upload task
            // starts.
            mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);

            //reset the flag for category change
            Const.IS_CATEGORY_CHANGE = false;

            // The tracker comes from the application object, so all screens report to the same
            // tracker instance.
            mTracker = ((MyApplication) getApplication()).getTracker(
                    MyApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("View Initial Interest Selection Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            //user details
            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
            userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");

            // Shared database helper instance. The logout paths and the upload task write through
            // this same object.
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
            mConnectionDetector = new ConnectionDetector(getApplicationContext());

            mCategoryList.clear();
            // Replaces the initial empty list with the user's categories from the local database.
            // The adapter below is built on this returned list.
            mCategoryList = mDatabaseObject.getUserJalvonixCategory();

            // get the listview
            mExpandableListView = (ExpandableListView) findViewById(R.id.category_expand_listview);
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Display width in pixels from Display.getSize, passed to the adapter for laying out
            // its rows.
            int Rr_parent_width = size.x;
            // Width in pixels from DisplayMetrics, used only to place the group indicator.
            int listview_Width = mDisplayMetrics.widthPixels;

            // Places the expand indicator in a band from 55dp to 25dp before the right edge. For
            // example, at 1080px wide and density 3.0 the band runs from 1080-165=915 to
            // 1080-75=1005. Below API 18 the absolute setter is used. From 18 onward the relative
            // setter takes start and end, which mirror in right-to-left layouts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mExpandableListView.setIndicatorBounds(listview_Width - GetPixelFromDips(55), listview_Width
                        - GetPixelFromDips(25));
            } else {
                mExpandableListView.setIndicatorBoundsRelative(listview_Width - GetPixelFromDips(55), listview_Width
                        - GetPixelFromDips(25));
            }

            // setting list adapter
            mExpandableListAdapter = new ExpandableListAdapter(this, mCategoryList, Rr_parent_width);
            // Setting the adapter shows the loaded categories. If the database returned no rows,
            // the list is simply empty.
            mExpandableListView.setAdapter(mExpandableListAdapter);

            // Records that this user opened the interest screen, with the username as the event
            // category.
            mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                        .setAction("View Initial Interest Selection Screen")
                        .setLabel("View Initial Interest Selection Screen").build());
        } catch (Exception e) {
            // A failure anywhere in setup is reported and logged. The activity stays open with
            // whatever was set up before the failing step.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
            showErrorLog(tag, "Oncreate Error " + e.toString());
        }
    }


    /**
     * Picks one of two paths from Const.IS_CATEGORY_CHANGE. When the flag is set, favourites are
     * collected into JSON and uploaded if the device is online. Otherwise the local list only has
     * to contain one favourite before the user is marked as not new and sent to the dashboard.
     */
    protected void updateUserInterests() {
        try {

            mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                    .setAction("On Initial Interest Selection Screen")
                    .setLabel("Pressed Done Button").build());
            // When the flag is set but the list is empty, nothing happens: there is no upload and
            // no toast.
            if (Const.IS_CATEGORY_CHANGE) {
                if (mCategoryList.size() > 0) {

                    JSONArray jsonUserFav = new JSONArray();

                    // Only entries with parent id "0" are scanned. A parent with sub-categories
                    // contributes its favourite children, and a childless parent contributes
                    // itself if it is a favourite. For example, parent A with children B (fav "1")
                    // and C (fav "0"), plus childless parent D (fav "1"), yields two objects, for
                    // B and D.
                    for (CategoryModel cm : mCategoryList) {
                        // A JSONException on one category is reported and printed, and the loop
                        // carries on with the next category.
                        try {

                            if (cm.getCategoryParentId().equalsIgnoreCase("0")) {
                                ArrayList<CategoryModel> subCateList = new ArrayList<CategoryModel>();
                                subCateList = cm.getSubCategoryList();
                                int subCateCount = subCateList.size();

                                if (subCateCount > 0) {

                                    for (CategoryModel scm : subCateList) {

                                        if (scm.getCategoryFav().equalsIgnoreCase("1")) {
                                            JSONObject cateJson = new JSONObject();
                                            // Every value is stored as a string. Prefixing with ""
                                            // turns a null name or id into the text "null" instead
                                            // of a missing key.
                                            cateJson.put("category_name", "" + scm.getCategoryName());
                                            cateJson.put("category_id", "" + scm.getCategoryId());
                                            cateJson.put("favorite", "" + scm.getCategoryFav());
                                            jsonUserFav.put(cateJson);
                                        }
                                    }

                                } else {

                                    if (cm.getCategoryFav().equalsIgnoreCase("1")) {
                                        JSONObject cateJson = new JSONObject();
                                        cateJson.put("category_name", "" + cm.getCategoryName());
                                        cateJson.put("category_id", "" + cm.getCategoryId());
                                        cateJson.put("favorite", "" + cm.getCategoryFav());
                                        jsonUserFav.put(cateJson);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                                    .setFatal(false).build());
                            e.printStackTrace();
                        }
                    }

                    // An empty array means no favourite was found, so the user is asked to select
                    // interests instead of being sent to the server.
                    if (jsonUserFav.length() > 0){

                        // These four strings travel as params[1] to params[4], and doInBackground
                        // reads them back by position. Their order here must match that order.
                        String is_category_changed = "0";
                        String first_feed_server_time = "0";
                        String last_feed_server_time = "0";
                        String updated_category_list = "0";

                        // Connectivity is checked before the task starts, so offline users get a
                        // toast and no progress dialog.
                        if (mConnectionDetector.isConnectingToInternet()) {

                            UpdateUserCategoryTask mUpdateUserCategoryTask = new UpdateUserCategoryTask();
                            // THREAD_POOL_EXECUTOR lets this task run in parallel instead of
                            // queueing behind other tasks on the default serial executor.
                            mUpdateUserCategoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ""
                                            + jsonUserFav.toString()
                                            , is_category_changed
                                            , first_feed_server_time
                                            , last_feed_server_time
                                            , updated_category_list);
                        } else {
                            Utils.showToast(CategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                        }
                    }else{
                        Utils.showToast(CategoryActivity.this, "Please select your interests");
                    }
                }
            }else{

                // Same parent/child walk as the upload path, but it only records whether any
                // favourite exists.
                boolean isSeleted = false;

                for (CategoryModel cm : mCategoryList) {

                    if (cm.getCategoryParentId().equalsIgnoreCase("0")) {
                        ArrayList<CategoryModel> subCateList = new ArrayList<CategoryModel>();
                        subCateList = cm.getSubCategoryList();
                        int subCateCount = subCateList.size();

                        if (subCateCount > 0) {

                            for (CategoryModel scm : subCateList) {

                                if (scm.getCategoryFav().equalsIgnoreCase("1"))
                                    isSeleted = true;
                            }
                        }else {
                            if (cm.getCategoryFav().equalsIgnoreCase("1"))
                                isSeleted = true;
                        }
                    }
                }

                // With at least one favourite, the same two preference flags as a successful
                // upload are set. finish() removes this screen from the back stack.
                if (isSeleted){

                    Pref.setValue(this, Const.PREF_IS_NEW_USER, false);
                    Pref.setValue(this, Const.PREF_IS_FRIST_TIME, true);

                    Intent i = new Intent(CategoryActivity.this, DashBoardActivity.class);
                    startActivity(i);
                    finish();

                }else{
                    Utils.showToast(CategoryActivity.this, "Please select your interests");
                }
            }
        } catch (Exception e) {
            // Errors from either path are reported and logged, and the user stays on this screen.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                    .setFatal(false).build());
            showErrorLog(tag, "updateUserInterests error " + e.toString());
        }
    }


    /**
     * @function used for welcome notification
     */
    private void WelcomeNotificatiom() {
        // Stores a single welcome entry in the local notification table. Existing rows are cleared
        // first, so the welcome entry becomes the only row, and then the stored notification count
        // is incremented.
        try {

            // Every user field is left empty. Only the type "wel_come", the isRead value and the
            // timestamp carry data.
            String feedId = "";
            String isRead = "1";
            String userId = "";
            String userFname = "";
            String userLname = "";
            String userEmail = "";
            String userMobile = "";
            String userUsername = "";
            String userCountryCode = "";
            String userScore = "";
            String notiType = "wel_come";
            
            // Creation time in milliseconds since the epoch, taken from the device clock.
            long notiTime = new Date().getTime();

            ArrayList<NotificationModel> myNotificationList = mDatabaseObject.getAllNotifications();

            // The table is reset only when it already holds rows.
            if (myNotificationList.size() > 0) {
                mDatabaseObject.resetNotificationTable();
            }

            // add new noti entry in local db
            mDatabaseObject.addNotification(feedId, isRead, userId, userFname, userLname, userEmail, userMobile,
                    userUsername, userCountryCode, userScore, notiType, notiTime);

            // Example: a stored count of 2 becomes 3. The friend-request count is reset to 0 at
            // the same time.
            int PrefNotiCount = 0;
            PrefNotiCount = Pref.getValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            PrefNotiCount = PrefNotiCount + 1;
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, PrefNotiCount);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                    .setFatal(false).build());
            showErrorLog(tag, "WelcomeNotificatiom error " + e.toString());
        }
    }


    /**
     * @function convert dp to px
     */
    public int GetPixelFromDips(float pixels) {

        // Converts dp to pixels by multiplying by the screen density, adding 0.5 and truncating,
        // which rounds to the nearest pixel. For example, 55dp at density 1.5 gives 82.5 + 0.5 =
        // 83.0, so 83. It returns 0 if anything throws.
        int Pixel = 0;

        try {
            // Get the screen's density scale
            final float scale = getResources().getDisplayMetrics().density;
            // Convert the dps to pixels, based on density scale
            Pixel = (int) (pixels * scale + 0.5f);
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                    .setFatal(false).build());
            showErrorLog(tag, "GetPixelFromDips error " + e.toString());
        }
        return Pixel;
    }

    /**
     * Called from the upload task's onPreExecute on the main thread. It creates the dialog
     * settings only when no dialog exists yet, then shows it.
     */
    protected void showDialog() {
        if (mProgressDialog == null) {
            setProgressDialog();
        }
        mProgressDialog.show();
    }

    /**
     * Checks both null and isShowing, so calling it when no dialog is visible does nothing.
     */
    protected void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the dialog, ignores touches outside it, and still lets the back key cancel it.
     */
    private void setProgressDialog() {
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
    }


    /**
     * Runs when the force-logout broadcast arrives while logged in. It removes app accounts,
     * clears login state, notifications, counters, badge, sync flags and profile preferences,
     * deletes the image folder and resets every local table. It then shows a dialog whose OK
     * button opens the login screen.
     */
    private void forceFullyLogout() {

        try {

            /* remove account without wait */
            AccountManager am = AccountManager.get(this);
            // Only accounts whose type is exactly "com.jalvonix" are removed. Passing null for the
            // callback and handler means the call returns without waiting for the removal.
            Account[] acclist = am.getAccounts();

            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }

            // Clearing PREF_IS_LOGIN means the receiver's "login" check fails from now on, so a
            // second broadcast does not run this cleanup again.
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");

            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has posted in the status bar.
            notificationManager.cancelAll();

            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

            try {
                // Resets the launcher badge to zero. A badge failure is logged and the logout
                // continues.
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e1) {
                e1.printStackTrace();
                showErrorLog(tag, "ShortcutBadger error " + e1.toString());
            }

            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);

            // Within this class, storing "0" stops the Done handler from adding the welcome entry
            // again.
            Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

            // Remove any image from sd card
            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            // The folder is deleted only if it exists. waitFor blocks the calling thread until rm
            // exits.
            if (file.exists()) {
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    // rm is waited for, and a failure to start it is ignored.
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e1) {
                }
            }

            // The resets run in sequence, so an exception in one skips the rest of this block. It
            // is reported, and the method still goes on to the dialog.
            try {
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

            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                        .setFatal(false).build());
            }


            // The OK button starts LoginActivity in a new, cleared task, so back cannot return to
            // this screen or any older one.
            myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() {

                @Override
                public void onButtonClick() {

                    Intent i = new Intent(CategoryActivity.this, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            };

            // The dialog is skipped when the activity is already finishing. In that case this path
            // does not open the login screen.
            if (!isFinishing()) {
                ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(CategoryActivity.this, myButtonOkListener);
                myForceLogoutDialog.show();
            }

        } catch (Exception e1) {
            showErrorLog(tag, "forceFullyLogout error " + e1.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                    .setFatal(false).build());
        }
    }


    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume, so broadcasts sent while paused are not
        // handled here.
        super.onPause();
        try {
            if (mForceLogoutClassReveiver != null) {
                unregisterReceiver(mForceLogoutClassReveiver);
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                    .setFatal(false).build());
            showErrorLog(tag, "onPause error " + e.toString());
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new receiver instance is created on every resume, matching the unregister in each
            // onPause.
            mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
            IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
            // From API 33 a dynamically registered receiver must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. Below API 33, senders
            // must hold the permission named by Manifest.permission.C2D_MESSAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                    .setFatal(false).build());
            showErrorLog(tag, "onResume error " + e.toString());
        }
    }


    /**
     * Reacts to the force-logout action, which onPostExecute itself sends when the account is in
     * use elsewhere. It only logs out when the stored login state equals "login", ignoring case.
     */
    public class ForceLogoutClassReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                    forceFullyLogout();
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                        .setFatal(false).build());
                showErrorLog(tag, "FriendRequestClassReveiver error " + e.toString());
            }
        }

    }


    /**
     * Uploads the favourite list and stores the server's result. Its params are, in order: the
     * JSON text, is_category_changed, first_feed_server_time, last_feed_server_time and
     * updated_category_list. The returned string is the server message, "json_null" after an
     * exception, or "" when no response object came back.
     */
    private class UpdateUserCategoryTask extends AsyncTask<String, Integer, String> {

        /**
         * Starts empty. If jsonResult is null it stays "", which onPostExecute treats as a network
         * problem.
         */
        String errorStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the progress dialog is visible for
            // the whole request.
            showDialog();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {

            if (isCancelled()) {
            }
            try {
                String favCategories = params[0];
                String is_category_changed = params[1];
                String first_feed_server_time = params[2];
                String last_feed_server_time = params[3];
                String updated_category_list = params[4];

                // When preferences hold no value, "no_permission" and Const.DEFAULT_IMEI are sent
                // as the device id and IMEI.
                String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getApplicationContext());
                String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

                // A blocking network call, which is why it runs here on the background thread.
                JSONObject jsonResult = new UserFunctions().updateUserCategory(userId,
                        favCategories,
                        is_category_changed,
                        first_feed_server_time,
                        last_feed_server_time,
                        updated_category_list,
                        deviceId,
                        appVersion,
                        imeino);

                if (jsonResult != null) {

                    // On status "success", the server time offset and timezone go into static
                    // Const fields, the message is kept, and every category's favourite flag is
                    // written to the local database. optString returns "" for a missing key, so
                    // Long.parseLong throws on a missing rowOffset and the catch sets "json_null".
                    if (jsonResult.optString("status").equalsIgnoreCase("success")) {

                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                        errorStatus = jsonResult.optString("message");

                        // Writes back every entry, not only favourites. A parent with
                        // sub-categories has each child saved, while an entry without children is
                        // saved itself, keeping the database in step with the screen.
                        for (CategoryModel cm : mCategoryList) {

                            ArrayList<CategoryModel> subCategoryList = cm.getSubCategoryList();

                            if (subCategoryList.size() > 0) {

                                for (CategoryModel scm : subCategoryList) {
                                    mDatabaseObject.updateCateoryFav(scm.getCategoryId(), scm.getCategoryFav());
                                }

                            } else {
                                mDatabaseObject.updateCateoryFav(cm.getCategoryId(), cm.getCategoryFav());
                            }
                        }
                    } else {
                        // The message is captured before the offset is parsed. If parsing then
                        // throws, the catch replaces the message with "json_null".
                        errorStatus = jsonResult.optString("message");
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                    }
                }

            } catch (Exception e) {
                errorStatus = "json_null";
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                        .setFatal(false).build());
                showErrorLog(tag, "" + e.toString());
                e.printStackTrace();
            }
            // The returned string is matched against known texts in onPostExecute.
            return errorStatus;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                hideDialog();
                // On success, Const.IS_CATEGORY_CHANGE is cleared along with setting the same
                // preference flags as the local path, and the dashboard replaces this screen.
                if (result.equalsIgnoreCase("User interests selected successfully")) {
                    Pref.setValue(CategoryActivity.this, Const.PREF_IS_NEW_USER, false);
                    Pref.setValue(CategoryActivity.this, Const.PREF_IS_FRIST_TIME, true);
                    Const.IS_CATEGORY_CHANGE = false;
                    Intent i = new Intent(CategoryActivity.this, DashBoardActivity.class);
                    startActivity(i);
                    finish();
                } else if (result.equalsIgnoreCase("Error occurred while selecting interests")) {
                    Utils.showToast(CategoryActivity.this, "Error occurred while selecting interests");
                } else if (result.equalsIgnoreCase("json_null")) {
                    Utils.showToast(CategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                } else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
                    // Broadcasts the force-logout action. This activity's own receiver, registered
                    // in onResume, picks it up and runs forceFullyLogout while the user is logged
                    // in.
                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    sendBroadcast(broadcastIntent);
                } else if (result.equalsIgnoreCase("User does not exist")) {
                    Utils.showToast(CategoryActivity.this, "User does not exist");
                    userNotExistLogoutNow();
                } else {
                    Utils.showToast(CategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                        .setFatal(false).build());
                showErrorLog(tag, "UpdateUserCategoryTask onPostExecute error " + e.toString());
            }
        }
    }

    /**
     * Performs the same cleanup steps as forceFullyLogout, in the same order. It then opens the
     * login screen directly instead of through a dialog, and a badge failure is only printed, not
     * logged.
     */
    private void userNotExistLogoutNow() {
        try {

            /* remove account without wait */
            AccountManager am = AccountManager.get(this);
            // Same account filter as forceFullyLogout: only the "com.jalvonix" account type is
            // removed.
            Account[] acclist = am.getAccounts();

            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }

            // Clearing the login flag also stops ForceLogoutClassReveiver from starting a second
            // logout.
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");

            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

            try {
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e1) {
                e1.printStackTrace();

            }

            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);

            // The same profile and device preferences as in forceFullyLogout are blanked.
            Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

            // Remove any image from sd card
            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            // Deletes the cached image folder when it exists, blocking until rm exits and ignoring
            // start or interrupt failures.
            if (file.exists()) {
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e1) {
                }
            }

            // As in forceFullyLogout, an exception in one reset skips the remaining resets but
            // does not stop the move to the login screen.
            try {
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

            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                        .setFatal(false).build());
            }

            // NEW_TASK together with CLEAR_TASK removes every existing activity of the task, so
            // back from login cannot reach the dashboard or this screen.
            Intent i = new Intent(CategoryActivity.this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();

        } catch (Exception e) {
            // Failures are only reported to the tracker here, not logged.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(),e))
                    .setFatal(false).build());
        }
    }

    /**
     * Writes at error level. The "" prefix makes a null message print as "null" instead of being
     * passed as null to Log.e.
     */
    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, "" + messageStgring);
    }
}
