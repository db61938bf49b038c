/*
 * Runs a password-reset screen: the user types an e-mail address, and a text watcher checks it
 * against a pattern on every edit, enabling the submit button only on a match. Pressing the button
 * sends the address to the server in a GET request. The response handler reads a status and a
 * message from the JSON reply, stores the server's time offset and time-zone name in Const, shows
 * a toast, and closes the screen only when the reset-link message comes back. The isFinish flag is
 * false while a request is in flight, so onPause knows to cancel it and drop the progress dialog.
 * Screen views, the submit press and caught exceptions are reported through an analytics tracker.
 */
package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomEditText;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class JalvonixForgotPasswordActivity extends Activity {

    private static final String tag = JalvonixSignInActivity.class.getName();

    /**
     * Kept as a field so onPause can cancel the request that callForgotPasswordApi started.
     */
    AsyncHttpClient client;

    /**
     * False from the start of a request until a response callback runs. onPause acts only while it
     * is false.
     */
    boolean isFinish = false;

    Typeface typeFaceMedium;
    Typeface typeFaceRegular;

    CustomEditText edtEmail;

    CustomTextView tvEmail;

    // Button that submits the password reset request
    Button btnSubmit;

    public static final boolean isValidEmail(String email) {
        /**
         * Taking predefined email expression strings.These values can be changed as required.
         */
        String regexStr = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        /**
         * To compile a regular expression
         */
        Pattern pattern = Pattern.compile(regexStr);
        /**
         * a matcher that will match the given input against this pattern
         */
        return pattern.matcher(email).matches();
    }

    // Database
    DatabaseHandler mDatabaseObject;
    private ConnectionDetector mConnectionDetector;
    Context mContext;

    /**
     * TRANSPARENT PROGRESSDIALOG
     */
    Utils.TransparentProgressDialog mProgressDialog;

    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jalvonix_forget_password);

        // All setup runs inside one try, so a failure at any step skips every step after it and is
        // only logged.
        try {

            typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
            typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

            // Hides the default home icon and title so the action bar shows only the inflated
            // custom view with its back control and title.
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater mInflater = LayoutInflater.from(this);

            View mCustomView = mInflater.inflate(R.layout.actionbar_jalvonix_forget_password, null);

            /** Progress bar **/
            mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);

            RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);

            // Back button
            rrBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        finish();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
            txtTitle.setTypeface(typeFaceMedium);

            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);

            // Get tracker.
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

            mTracker.setScreenName("View Forgot Password Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            // Keeps the display on while this activity's window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mContext = getApplicationContext();
            mConnectionDetector = new ConnectionDetector(getApplicationContext());
            mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());

            edtEmail = (CustomEditText) findViewById(R.id.forget_password_edt_email);
            edtEmail.setTypeface(typeFaceRegular);

            // Assign button handler
            btnSubmit = (Button) findViewById(R.id.forget_password_btn_submit);

            tvEmail = (CustomTextView) findViewById(R.id.forget_password_txt_email);
            tvEmail.setTypeface(typeFaceMedium);

            // Submit starts disabled with the disabled background. Only updateResetMyPasswordUI,
            // run from the text watcher, enables it.
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.drawable.disable_done_corner);

            edtEmail.requestFocus();
            // No status icon appears beside the label until the user types.
            tvEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the watcher's test and adds a connectivity test, checking in the
                    // order empty, pattern, connection. Each failure gets its own toast, and
                    // nothing is sent unless all three pass.
                    String strEmail = edtEmail.getText().toString().trim();
                    if (!TextUtils.isEmpty(strEmail)) {
                        if (isValidEmail(strEmail)) {
                            if (mConnectionDetector.isConnectingToInternet()) {
                                // Sending event.
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Forgot Password Screen").setAction("Pressed Reset Password Button").setLabel("Pressed Reset Password Button").build());
                                callForgotPasswordApi();
                            } else {
                                // No dialog has been shown at this point, and hideDialog does
                                // nothing when none is showing.
                                hideDialog();
                                Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            }
                        } else {
                            Utils.showToast(getApplicationContext(), "Please enter a valid E-mail ID");
                        }
                    } else {
                        Utils.showToast(getApplicationContext(), "Please enter E-mail ID");
                    }
                }
            });

            edtEmail.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Runs after every edit, deletions included, so the icon and button always follow
                // the current trimmed text.
                public void afterTextChanged(Editable s) {
                    String strData = edtEmail.getText().toString().trim();
                    updateResetMyPasswordUI(strData);
                }
            });
        } catch (Exception e) {
            showErrorLog(tag, "onCreate error " + e.toString());
        }
    }

    private void updateResetMyPasswordUI(String s) {
        if (s.length() > 0) {
            if (JalvonixForgotPasswordActivity.isValidEmail(s)) {
                tvEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_right_icon), null);
                btnSubmit.setEnabled(true);
                btnSubmit.setBackgroundResource(R.drawable.round_corner);
            } else {
                tvEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
                btnSubmit.setEnabled(false);
                btnSubmit.setBackgroundResource(R.drawable.disable_done_corner);
            }
        } else {
            tvEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.drawable.disable_done_corner);
        }
    }

    /**
     * Calls the forgot password API with the entered e-mail ID
     */

    public void callForgotPasswordApi() {
        try {
            // The dialog appears and isFinish is cleared before the request starts, so a pause
            // before any callback runs cancels the request and dismisses the dialog.
            showDialog();
            isFinish = false;
            String strEmail = edtEmail.getText().toString().trim();
            // Each call makes a new client and overwrites the field, so onPause cancels requests
            // only on the latest client.
            client = new AsyncHttpClient();
            RequestParams forgotPasswordParams = new RequestParams();
            forgotPasswordParams.put("email_id", strEmail);
            // The trimmed address is sent as the email_id query parameter to the URL held by a
            // UserFunctions instance.
            client.get(getApplicationContext(), new UserFunctions().userForgotPassword_URL, forgotPasswordParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      JSONObject jsonResult) {
                    super.onSuccess(statusCode, headers, jsonResult);
                    try {
                        if (jsonResult != null) {
                            // status is compared ignoring case, so "SUCCESS" also counts. Both
                            // branches parse rowOffset before reading the message. If rowOffset is
                            // missing, optString yields an empty string, Long.parseLong throws
                            // NumberFormatException, and the catch below shows the generic toast
                            // instead of the server's message.
                            if (jsonResult.optString("status").equalsIgnoreCase("success")) {
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                String errorStatus = jsonResult.optString("message");
                                // Only this exact text finishes the activity. Any other message,
                                // even with a success status, leaves the screen open after its
                                // toast.
                                if (errorStatus.equals("Link to reset your password has been mailed to the registered E-mail ID")) {
                                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Link to reset your password has been mailed to the registered E-mail ID");
                                    finish();
                                } else if (errorStatus.equals("Your E-mail ID is not registered")) {
                                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Your E-mail ID is not registered");
                                } else if (errorStatus.equals("json_null")) {
                                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                } else {
                                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                }
                                // Every path in this callback, the catch included, ends by hiding
                                // the dialog and setting isFinish, so a later onPause leaves the
                                // completed request alone.
                                hideDialog();
                                isFinish = true;
                            } else {
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                String errorStatus = jsonResult.optString("message");
                                if (errorStatus.equals("Your E-mail ID is not registered")) {
                                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Your E-mail ID is not registered");
                                } else if (errorStatus.equals("json_null")) {
                                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                } else {
                                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                }
                                hideDialog();
                                isFinish = true;
                            }
                        } else {
                            hideDialog();
                            isFinish = true;
                            Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                        }
                    } catch (Exception e) {
                        showErrorLog(tag, "callForgotPasswordApi onSuccess error " + e.toString());
                        hideDialog();
                        isFinish = true;
                        Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    hideDialog();
                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    isFinish = true;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog();
                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    isFinish = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog();
                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    isFinish = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog();
                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    isFinish = true;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog();
                    Utils.showToast(JalvonixForgotPasswordActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    isFinish = true;
                }
            });
        } catch (Exception e) {
            // Reached if building or starting the request throws. isFinish stays false here, so a
            // later onPause still runs cancellation and dismissal.
            showErrorLog(tag, "callUpdateDevcieId error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Cancels, with interruption of running requests allowed, only while a request is
            // outstanding. The null check covers a pause before any submit, when no client exists
            // yet.
            if (!isFinish) {
                if (client != null) {
                    client.cancelAllRequests(true);
                }
                hideDialog();
            }
        } catch (Exception e) {
            showErrorLog(tag, "onPause error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    protected void showDialog() {
        if (mProgressDialog == null) {
            setProgressDialog();
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing when there is no dialog or it is already hidden, so the callbacks and onPause
     * can each call it without checking first.
     */
    protected void hideDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void setProgressDialog() {

        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false); // disable click on
        // outside
        mProgressDialog.setCancelable(true); // back button cancels the dialog
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch because the touch itself may move focus to another view.
        View v = getCurrentFocus();
        // Normal dispatch runs first and its result is returned unchanged, so hiding the keyboard
        // never consumes the touch.
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the focused view's parent coordinates so it can
            // be compared with getLeft and getRight. For example, a view drawn at screen x 100
            // with getLeft 20, touched at raw x 50, gives 50 + 20 - 100 = -30, which lies left of
            // 20 and so outside the view.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // Only a finger lift outside the focused field hides the soft keyboard. Taps inside
            // the field leave it open.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /*
     * Showing logs of corresponding messages
     */

    private void showErrorLog(String tagString, String messageStgring) {
        // Prefixing an empty string turns a null message into the text "null", so Log.e always
        // receives a string.
        Log.e(tagString, "" + messageStgring);
    }
}
