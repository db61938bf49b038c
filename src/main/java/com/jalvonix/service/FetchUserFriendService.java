/*
 * Keeps the locally stored friend list in step with the server, and wipes local login data when
 * the server says the user no longer exists. Each intent is handled on the IntentService worker
 * thread: if the device is online, a blocking GET sends the user and device identifiers read from
 * preferences. On a "success" status the server's time offset and timezone go into static fields
 * on Const, the friend table is cleared, and each returned friend is inserted or updated. Other
 * statuses can send a force-logout broadcast or run the local wipe, and the callbacks end with
 * stopSelf, apart from a null JSON object response.
 */
package com.jalvonix.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.MyApplication;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.IOException;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FetchUserFriendService extends IntentService {

    /**
     * Log tag built from the fully qualified class name, passed to showErrorLog.
     */
    private static final String tag = FetchUserFriendService.class.getName();

    /**
     * Set to false when stopService is called.
     */
    boolean mStopservice = false;
    ConnectionDetector mConnectionDetector;

    DatabaseHandler mDatabaseObject;

    /**
     * Used only to report non-fatal exceptions from the logout wipe; it is null if onCreate failed
     * before assigning it.
     */
    Tracker mTracker;
    /**
     * Read from preferences once in onCreate; an empty string if nothing is stored.
     */
    String userUsername = "";
    String userId = "";


    /**
     * The name given to super names the IntentService worker thread.
     */
    public FetchUserFriendService() {
        super("FetchUserFriendService");


    }


    /**
     * Sets up collaborators once per service instance; a failure is only logged, so later fields
     * may stay null and later calls then fail inside their own try blocks.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {

            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            mConnectionDetector = new ConnectionDetector(getBaseContext());
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
            userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

        } catch (Exception e) {
            showErrorLog(tag, "onCreate error " + e.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            // If onCreate failed before the detector was set, the exception thrown here is caught
            // below and only logged.
            if (mConnectionDetector.isConnectingToInternet()) {
                callUserFriendListFormServer();
            } else {
                // Offline means no request is made and the service ends at once.
                stopSelf();
            }

        } catch (Exception e) {
            showErrorLog(tag, "onStartCommand error " + e.toString());
        }
    }

    /**
     * Builds the request from stored preferences and handles the reply synchronously, so the
     * database work is done before onHandleIntent returns.
     */
    private void callUserFriendListFormServer() {
        try {
            // The user id is read from preferences again here rather than from the cached field.
            // Prefixing with an empty string always yields a String, and a null value becomes the
            // text "null".
            String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
            String appVersion = "" + Utils.getAppVersion(getApplicationContext());
            String user_id = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
            String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

            // SyncHttpClient blocks the calling thread and runs the handler callbacks on it, which
            // suits the IntentService worker thread.
            AsyncHttpClient client = new SyncHttpClient();
            RequestParams discoverFriendParams = new RequestParams();
            discoverFriendParams.put("user_id", user_id);
            discoverFriendParams.put("device_id", "" + deviceId);
            discoverFriendParams.put("app_version", "" + appVersion);
            discoverFriendParams.put("device_type", "android");
            discoverFriendParams.put("imei", "" + imeino);

            // Six overrides cover JSON object, string and array replies for both success and
            // failure, and only the JSON object success branch touches stored data.
            client.get(getApplicationContext(), new UserFunctions().userFriendList_URL, discoverFriendParams, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
                            super.onSuccess(statusCode, headers, jsonResult);
                            if (jsonResult != null) {
                                String result = jsonResult.optString("status");
                                // Compared ignoring case, so "Success" or "SUCCESS" also take this
                                // branch.
                                if (result.equalsIgnoreCase("success")) {
                                    jsonResult.optString("message");

                                    // The offset text is parsed into a long; for example "19800"
                                    // becomes 19800L. These static fields are shared, so any code
                                    // reading Const sees the new values.
                                    Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                    Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");

                                    //remove all old entries
                                    mDatabaseObject.resetFriendTable();

                                    // The table is cleared only on a success status, so any other
                                    // reply leaves the previous friend list as it was.
                                    JSONArray friendArray = jsonResult.optJSONArray("friendlist");
                                    // An empty array leaves the friend table empty after the reset
                                    // above.
                                    if (friendArray.length() > 0) {


                                        for (int j = 0; j < friendArray.length(); j++) {
                                            JSONObject friendJson = friendArray.optJSONObject(j);
                                            String friendId = friendJson.optString("user_id");
                                            String friendFname = friendJson.optString("f_name");
                                            String friendLname = friendJson.optString("l_name");
                                            String friendEmail = friendJson.optString("email_id");
                                            String friendMobile = friendJson.optString("mobile_no");
                                            String friendUsername = friendJson.optString("user_name");
                                            String friendCountryCode = friendJson.optString("country_code");
                                            String friendScore = friendJson.optString("social_score");


                                            // A zero result means an insert; any other value is
                                            // passed as the first argument to updateFriendDetail.
                                            int count = mDatabaseObject.checkFriendExist(friendId);
                                            if (count == 0) {
                                                mDatabaseObject.addFriend(friendId, friendFname, friendLname, friendEmail, friendMobile, friendUsername, friendCountryCode, friendScore);
                                            } else {
                                                mDatabaseObject.updateFriendDetail(count, friendId, friendFname, friendLname, friendEmail, friendMobile, friendUsername, friendCountryCode, friendScore);
                                            }

                                        }

                                    }
                                    // Qualified with the outer class because this code runs inside
                                    // the anonymous handler.
                                    FetchUserFriendService.this.stopSelf();

                                } else {
                                    // The server time offset and timezone are refreshed even when
                                    // the status is not success.
                                    Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                    Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");


                                    String errorStatus = "" + jsonResult.optString("message");

                                    // Exact text match ignoring case; any other message only
                                    // reaches the stopSelf call below.
                                    if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

                                        // The broadcast goes out only while the stored login flag
                                        // equals "login" ignoring case, so a user already logged
                                        // out is not forced out again.
                                        if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                                            Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                            sendBroadcast(broadcastIntent);
                                        }


                                    } else if (errorStatus.equalsIgnoreCase("User does not exist")) {
                                        // Runs the full local wipe on this worker thread before
                                        // the service stops.
                                        userNotExistLogoutNow();
                                    }

                                    FetchUserFriendService.this.stopSelf();
                                }
                            }
                        }

                        // A plain string reply is treated as finished, with nothing stored.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            FetchUserFriendService.this.stopSelf();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                            FetchUserFriendService.this.stopSelf();
                        }

                        // Failures of any kind stop the service without changing stored data.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            FetchUserFriendService.this.stopSelf();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            FetchUserFriendService.this.stopSelf();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            FetchUserFriendService.this.stopSelf();
                        }


                    }

            );
        } catch (Exception e) {
            // Errors raised while building or sending the request are only logged.
            showErrorLog(tag, "callUserFriendListFormServer error " + e.toString());

        }

    }


    @Override
    public boolean stopService(Intent name) {
        // Clears the flag before the platform stopService call.
        mStopservice = false;

        return super.stopService(name);

    }

    private void showErrorLog(String tagString, String messageStgring) {
        // Concatenating with an empty string keeps a null message from reaching Log.e.
        Log.e(tagString, "" + messageStgring);
    }

    /**
     * Signs the user out locally: accounts, preferences, notifications, badge, cached images and
     * database tables are cleared in that order. Exceptions are sent to the tracker as non-fatal
     * hits.
     */
    private void userNotExistLogoutNow() {
        try {


            AccountManager am = AccountManager.get(getApplicationContext());
            Account[] acclist = am.getAccounts();
            // Only accounts whose type matches the app's own type are removed, and other accounts
            // are left alone.
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    // Passing null for the callback and handler means the removal result is not
                    // awaited.
                    am.removeAccount(acc, null, null);
                }
            }

            // Clearing the login flag first means later force-logout checks no longer see "login".
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted.
            notificationManager.cancelAll();

            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

            try {
                // Sets the launcher badge to zero; a failure is only printed and the wipe goes on.
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }

            // All four sync flags are reset, so sync work starts from scratch after the next
            // login.
            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);

            Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");

            // Device id, IMEI and user id are blanked too, so a later request falls back to the
            // defaults in callUserFriendListFormServer.
            Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

            // The trailing slash is added before the existence check and the delete command.
            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            if (file.exists()) {
                // The command is waited for, and an IOException is ignored.
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {
                }
            }

            // The table resets have their own try, so a failure here is reported on its own after
            // the preferences are already cleared.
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
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } catch (Exception e) {
            // Catches failures from anywhere else in the wipe; any step after the failing one is
            // skipped.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

}
