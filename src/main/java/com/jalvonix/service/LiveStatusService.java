/*
 * Sends a live status string to a server from a background IntentService and applies the server's
 * reply. onStartCommand stamps each intent with its start id, and onHandleIntent copies that id
 * into mHandledStartId and, when online, calls callUpdateLiveStatusOnServer. That method sends a
 * blocking GET with the status and identifiers read from preferences. A JSON reply sets the shared
 * static server offset and timezone in Const, and a "User does not exist" message runs
 * userNotExistLogoutNow to wipe accounts, preferences, notifications, badges, images and database
 * tables. Each response callback calls stopSelf, and errors are logged or sent to the analytics
 * tracker.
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

/**
 * IntentService hands intents to onHandleIntent one at a time on a single worker thread, so the
 * fields below are only touched by one request at a time.
 */
public class LiveStatusService extends IntentService {

    private static final String tag = LiveStatusService.class.getName();

    ConnectionDetector mConnectionDetector;
    Tracker mTracker;
    DatabaseHandler mDatabaseObject;
    /**
     * Extra key under which onStartCommand stores the start id, so onHandleIntent can tell which
     * start it is serving.
     */
    private static final String EXTRA_START_ID = "live_status_start_id";
    /**
     * Start id of the intent being handled, or -1 before the first intent or when the extra is
     * missing; the success callback passes it to stopSelf.
     */
    private int mHandledStartId = -1;

    /**
     * The name given to the superclass is used for the worker thread's name.
     */
    public LiveStatusService() {
        super("LiveStatusService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every field is set inside one try, so a failure leaves the later fields null. Later uses
        // of a null field throw inside their own try blocks, where the error is logged.
        try {
            mTracker = ((MyApplication) getApplication())
                    .getTracker(MyApplication.TrackerName.APP_TRACKER);
            mConnectionDetector = new ConnectionDetector(
                    getApplicationContext());
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
        } catch (Exception e) {
            showErrorLog(tag, "onCreate error " + e.toString());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is passed on untouched. In onHandleIntent its getIntExtra call then
        // throws, and the error is only logged.
        if (intent != null) {
            intent.putExtra(EXTRA_START_ID, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // will be called asynchronously by Android
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Read before the request because the callbacks below use the field, not the intent.
            mHandledStartId = intent.getIntExtra(EXTRA_START_ID, -1);
            String msg = intent.getStringExtra("live_status");
            // When offline nothing is sent and this method makes no stopSelf call.
            if (mConnectionDetector.isConnectingToInternet()) {
                callUpdateLiveStatusOnServer(msg);
            }
        } catch (Exception e) {
            showErrorLog(tag, "onHandleIntent error " + e.toString());
        }
    }

    /*
     * *************************** API CREATION
	 * *****************************
	 */

    // Send live status to server
    private void callUpdateLiveStatusOnServer(String msg) {
        try {
            String user_id, deviceId, livescore_status, imeino, appVersion;
            livescore_status = msg;
            // The "" + prefix turns a null preference into the text "null"; "no_permission" is the
            // fallback when no device id was saved.
            deviceId = "" + Pref.getValue(getApplicationContext(),
                    Const.PREF_DEVICE_ID, "no_permission");
            appVersion = "" + Utils.getAppVersion(getApplicationContext());
            user_id = Pref.getValue(getApplicationContext(),
                    Const.PREF_USERID, "");
            imeino = Pref.getValue(getApplicationContext(),
                    Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
            // Instantiate Http Request Param Object
            final AsyncHttpClient client = new SyncHttpClient();
            // Timeout in milliseconds: 120000 ms is two minutes.
            client.setTimeout(120000);
            RequestParams updateLiveStatusParams = new RequestParams();
            updateLiveStatusParams.put("user_id", user_id);
            // If the intent had no "live_status" extra, msg is null and the parameter is sent as
            // the text "null".
            updateLiveStatusParams.put("livescore_status", ""
                    + livescore_status);
            updateLiveStatusParams.put("device_id", "" + deviceId);
            updateLiveStatusParams.put("app_version", "" + appVersion);
            updateLiveStatusParams.put("device_type", "android");
            updateLiveStatusParams.put("imei", "" + imeino);

            Context applicationContext = getApplicationContext();
            new UserFunctions();
            client.get(applicationContext,
                    UserFunctions.liveStatus_URL, updateLiveStatusParams,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers, final JSONObject jsonResult) {
                            super.onSuccess(statusCode, headers, jsonResult);

                            if (jsonResult != null) {
                                // optString returns "" for a missing key, so a reply without
                                // "status" takes the else branch.
                                if (jsonResult.optString("status")
                                        .equalsIgnoreCase("success")) {
                                    // optString gives "" when "rowOffset" is missing, and
                                    // parseLong("") throws NumberFormatException. In that case
                                    // neither the timezone nor stopSelf is reached. These values
                                    // are static, so every reader of Const sees them at once.
                                    Const.SERVER_RAWOFFSET = Long
                                            .parseLong(jsonResult
                                                    .optString("rowOffset"));
                                    Const.SERVER_TIMEZONE_NAME = jsonResult
                                            .optString("timezoneId");
                                    // stopSelf with this intent's start id stops the service only
                                    // when no later intent has been started, so queued intents
                                    // are still delivered.
                                    stopSelf(mHandledStartId);
                                } else {
                                    // The offset and timezone are applied even when the status is
                                    // not "success".
                                    Const.SERVER_RAWOFFSET = Long
                                            .parseLong(jsonResult
                                                    .optString("rowOffset"));
                                    Const.SERVER_TIMEZONE_NAME = jsonResult
                                            .optString("timezoneId");
                                    // The match ignores case. Any other failure message only
                                    // updates the time fields.
                                    if (jsonResult.optString("message")
                                            .equalsIgnoreCase(
                                                    "User does not exist")) {
                                        userNotExistLogoutNow();
                                    }
                                    // Unlike the success branch, this uses stopSelf() with no id,
                                    // which stops the service whatever later starts exist.
                                    stopSelf();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers, JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                            // A JSON array, plain text or failure reply changes no state and only
                            // stops the service.
                            stopSelf();
                        }

                        @Override
                        public void onSuccess(final int statusCode, final Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            stopSelf();
                        }

                        @Override
                        public void onFailure(final int statusCode, final Header[] headers, String responseString,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString,
                                    throwable);
                            stopSelf();
                        }

                        @Override
                        public void onFailure(final int statusCode, final Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                            stopSelf();
                        }

                        @Override
                        public void onFailure(final int statusCode, final Header[] headers, Throwable throwable,
                                              JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                            stopSelf();
                        }
                    });
        } catch (Exception e) {
            // Stops the service first, then logs and reports the error. If onCreate failed and
            // mTracker is null, the report throws and is caught by onHandleIntent.
            this.stopSelf();
            showErrorLog(tag, "callUpdateLiveStatusOnServer error "
                    + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(
                                    Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }

    //Show Log
    private void showErrorLog(String tagString, String messageStgring) {
        // The "" + prefix makes a null message print as "null" instead of being passed as null to
        // Log.e.
        Log.e(tagString, "" + messageStgring);
    }

    /*
     * *************************** Logout
     * *****************************
     */
    private void userNotExistLogoutNow() {
        // All steps share this outer try, so an exception stops every step after it. For example,
        // if cancelAll throws, no preferences after it are cleared. Only the badge, folder delete
        // and database reset have their own inner catches.
        try {
            // Purge Account Data
            AccountManager am = AccountManager
                    .get(getApplicationContext());
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                // Only accounts with this exact type string are removed. removeAccount is given no
                // callback and no handler, so the removal runs without being waited for.
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }
            // Clear Preferences
            Pref.setValue(getApplicationContext(),
                    Const.PREF_IS_LOGIN, "");
            // Clear Notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification the app has posted, not only the ones tied to this user.
            notificationManager.cancelAll();
            // Remove Badge Count
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            // Remove Badge Count
            Pref.setValue(getApplicationContext(),
                    Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            // Remove Shortcut Badger Count
            try {
                // A failed badge update is only printed and does not stop the rest of the logout.
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }
            //Clear Is Sync Preferences
            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
            //Clear Welcome Preference
            Pref.setValue(getApplicationContext(),
                    Const.PREF_WELCOME_STATUS, "0");
            // Clear user Account Values
            Pref.setValue(getApplicationContext(),
                    Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_COUNTRY_CODE, "");
            // Device id and IMEI are cleared too. The next status request then falls back to the
            // defaults read in callUpdateLiveStatusOnServer.
            Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_USER_TYPE, "");
            // Delete User Image Folder
            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            if (file.exists()) {
                // exec splits the string on whitespace, so the folder path reaches rm as one
                // argument only when it has no spaces.
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    // The process is waited for before the database reset starts. A failure to
                    // launch it is ignored.
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {
                }
            }
            //Reset Database
            try {
                // Tables are reset in this order inside one try. If one reset throws, the tables
                // after it keep their rows and the error goes to analytics.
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
                        .setDescription(new AnalyticsExceptionParser()
                                .getDescription(Thread.currentThread()
                                                .getName(),
                                        e)).setFatal(false).build());
            }
        } catch (Exception e) {
            // Errors from the logout steps are only reported as non-fatal and are not logged. The
            // calling callback still goes on to stopSelf.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(
                                    Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }


}
