/*
 * Reports this device's id, app version, IMEI and a fixed device type for the logged-in user to
 * the server, then stops the service. onCreate sets up the messaging instance, connection detector
 * and database handler. onHandleIntent makes the HTTP call only when the device is online and the
 * stored login flag reads "login". A "success" reply stores the server offset and timezone in
 * static fields of Const and saves the sent device id as the previous device id. A "User does not
 * exist" reply wipes the account, preferences, notifications, badge, image folder and local
 * tables, and every response handler ends by calling stopSelf.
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
import com.google.android.gms.gcm.GoogleCloudMessaging;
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
 * Intents are handled one at a time on the worker thread that IntentService provides, so the
 * blocking request below never runs on the main thread.
 */
public class UpdateDeviceIdService extends IntentService {
    // Initialize Global Variables
    private static final String tag = UpdateDeviceIdService.class.getName();
    Context mContext;
    GoogleCloudMessaging mGoogleCloudMessaging;
    ConnectionDetector mConnectionDetector;
    /**
     * Holds the shared handler from DatabaseHandler.getInstance; only the logout path uses it, to
     * reset its tables.
     */
    DatabaseHandler mDatabaseObject;

    // Google Analytics Object
    Tracker mTracker;

    public UpdateDeviceIdService() {
        // IntentService uses this name for its worker thread.
        super("UpdateGCMDeviceidService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If one of these calls throws, the fields after it stay null and the error is only
        // logged.
        try {
            mContext = this;
            mGoogleCloudMessaging = GoogleCloudMessaging.getInstance(getBaseContext());
            mConnectionDetector = new ConnectionDetector(getBaseContext());
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
        } catch (Exception e) {
            showErrorLog(tag, "onCreate error " + e.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The tracker is looked up again for every intent; if the lookup throws, mTracker keeps
        // its earlier value, which is null on the first intent.
        try {
            // Get Google Analytics Object
            mTracker = ((MyApplication) getApplication())
                    .getTracker(MyApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
            showErrorLog(tag, "onHandleIntent error " + e.toString());
        }

        // Check network is available or not
        if (mConnectionDetector.isConnectingToInternet()) {
            // Call API only if the user is logged in
            String strUserLogin = Pref.getValue(getApplicationContext(),
                    Const.PREF_IS_LOGIN, "");
            // The match ignores case, so "LOGIN" also passes; the empty default covers a flag that
            // was never saved, and then no request is sent.
            if (strUserLogin.equalsIgnoreCase("login")) {
                // Call API
                callUpdateDevcieId();
            } else {
                // Stop service
                stopSelf();
            }
        } else {
            // Stop service
            stopSelf();
        }

    }

    /**
     * Reads every parameter from preferences and sends them through a synchronous client, so the
     * response handler has run before this method returns.
     */
    private void callUpdateDevcieId() {

        // Initialize Variables
        String deviceId = "";
        String appVersion = "";

        try {
            // Get device id from preference
            deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");

            // Get app version
            appVersion = "" + Utils.getAppVersion(getApplicationContext());

            // A final copy that the anonymous handler can capture; on success this value is what
            // gets saved, not a new preference read.
            final String deviceidget = deviceId;
            // Get user id from preference
            final String user_id = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");

            // Falls back to Const.DEFAULT_IMEI when no IMEI has been saved.
            final String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

            // Typed as AsyncHttpClient, but the SyncHttpClient instance makes get block until a
            // handler callback has finished, which keeps the whole exchange inside onHandleIntent.
            AsyncHttpClient client = new SyncHttpClient();

            RequestParams updateDeviceIdParams = new RequestParams();
            updateDeviceIdParams.put("user_id", user_id);
            updateDeviceIdParams.put("device_id", "" + deviceId);
            updateDeviceIdParams.put("app_version", "" + appVersion);
            updateDeviceIdParams.put("device_type", "android");
            updateDeviceIdParams.put("imei", "" + imeino);

            // With a GET request the client encodes these parameters into the query string of
            // updateDeviceId_URL.
            client.get(getApplicationContext(),
                    UserFunctions.updateDeviceId_URL, updateDeviceIdParams,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject jsonResult) {
                            super.onSuccess(statusCode, headers, jsonResult);

                            try {
                                // A null body skips all processing and only stops the service.
                                if (jsonResult != null) {
                                    String status = jsonResult.optString("status");
                                    if (status.equalsIgnoreCase("success")) {
                                        // optString returns "" for a missing "rowOffset", and
                                        // parseLong("") throws NumberFormatException, so the catch
                                        // below stops the service and the timezone and previous
                                        // device id are not saved.
                                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                        // Save device id in preference
                                        Pref.setValue(getApplicationContext(), Const.PREF_PRE_DEVICE_ID, deviceidget);
                                    } else {
                                        // The same parse runs on a failure reply, so a failure
                                        // reply without "rowOffset" throws here and the message
                                        // check and logout never happen.
                                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                        String message = jsonResult.optString("message");
                                        // Only this exact text, ignoring case, triggers the local
                                        // logout; any other failure message leaves the user logged
                                        // in.
                                        if (message.equalsIgnoreCase("User does not exist")) {
                                            userNotExistLogoutNow();
                                        }
                                    }

                                    // Stop service
                                    stopSelf();
                                } else {
                                    // Stop service
                                    stopSelf();
                                }
                            } catch (Exception e) {
                                // Stop service
                                stopSelf();
                            }
                        }

                        // A plain-text body is not parsed; the service just stops.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            super.onSuccess(statusCode, headers,
                                    responseString);
                            // Stop service
                            stopSelf();
                        }

                        // A JSON array body is ignored the same way.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                            // Stop service
                            stopSelf();
                        }

                        // None of the failure handlers retries; the update is skipped until the
                        // service is started again.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // Stop service
                            stopSelf();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject json) {
                            super.onFailure(statusCode, headers, throwable, json);
                            // Stop service
                            stopSelf();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // Stop service
                            stopSelf();
                        }

                    });

        } catch (Exception e) {
            // The error is logged and also sent to analytics as a non-fatal exception hit, then
            // the service stops.
            showErrorLog(tag, "callUpdateDevcieId error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(Thread
                                    .currentThread().getName(), e))
                    .setFatal(false).build());
            // Stop service
            stopSelf();

        }

    }

    /********************
     * This method is used to print error log
     *
     * @param tagString     : class tag
     * @param messageStgring : .toString() of Exception
     ********************/
    private void showErrorLog(String tagString, String messageStgring) {
        // The empty-string prefix makes a null message print as "null".
        Log.e(tagString, "" + messageStgring);
    }

    /**
     * Runs a full local logout in a fixed order: accounts, login flag, notifications and counters,
     * badge, sync flags, profile preferences, image folder, then database tables; an exception in
     * any step before the tables jumps to the outer catch and skips every later step.
     */
    private void userNotExistLogoutNow() {
        try {
            // Remove the app's accounts
            AccountManager am = AccountManager
                    .get(getApplicationContext());
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                // Only accounts whose type is exactly "com.jalvonix" are removed; with no callback
                // or handler the removals are not waited for.
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }

            // Clearing the login flag makes onHandleIntent skip the API call on later runs.
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN,
                    "");
            // clear all notification
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            // Removes every notification this app has posted, before the counters behind them are
            // zeroed.
            notificationManager.cancelAll();
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            try {
                // The badge is cleared after the counters are zeroed; a badge error is only
                // printed, so the reset continues.
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }
            // All four sync flags are reset so that a later login starts syncing from scratch.
            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
            // reset preference
            Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");
            // Device id, IMEI and user id are cleared as well, so the next update request reads
            // whatever the preferences now return for them.
            Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

            // The trailing slash goes into the rm command as well as the existence check.
            String rmdirpath = Const.DIR_IMAGES + "/";
            // delete the images folder if it exists
            File fp = new File(rmdirpath);
            if (fp.exists()) {
                // Runs as a separate process that is waited for. A failure to launch it is ignored.
                String rmstr = "rm -r " + rmdirpath;
                Runtime rt = Runtime.getRuntime();
                try {
                    // waitFor blocks this worker thread until rm exits, and its exit status is not
                    // checked.
                    rt.exec(rmstr).waitFor();
                } catch (IOException | InterruptedException e) {
                }
            }
            // The resets run in this order; if one throws, the ones after it are skipped and the
            // error goes to analytics without leaving the method.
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
                        .setDescription(
                                new AnalyticsExceptionParser()
                                        .getDescription(Thread.currentThread()
                                                .getName(), e)).setFatal(false)
                        .build());
            }
        } catch (Exception e) {
            // Failures before the table resets end up here and are reported to analytics as
            // non-fatal, and the caller still stops the service afterwards.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser()
                                    .getDescription(Thread.currentThread()
                                            .getName(), e)).setFatal(false)
                    .build());
        }
    }
}
