/*
 * Runs as a background IntentService that fetches the user's incoming friend requests and
 * suggested friends from the server and copies them into local database tables. onCreate loads the
 * stored user id and username, the analytics tracker, a connectivity checker and the shared
 * DatabaseHandler into fields. onHandleIntent then makes one blocking GET through a
 * SyncHttpClient, so the response callbacks run before the handler returns. A success status
 * clears and refills the friend request and discover friend tables and then broadcasts that the
 * lists changed. Other response shapes and failures send the same broadcast without touching the
 * tables, while a non-success status may trigger a forced-logout broadcast or a full local logout.
 */
package com.jalvonix.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.app.NotificationManager;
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

public class DiscoverFriendRequestService extends IntentService {
    /**
     * Log tag for every message written by showErrorLog.
     */
    private static final String tag = DiscoverFriendRequestService.class.getName();
    DatabaseHandler mDatabaseObject;
    ConnectionDetector mConnectionDetector;
    /**
     * Both start as empty strings and are read once in onCreate. userId is compared with each
     * request's sender_id, and userUsername becomes the analytics event category.
     */
    String userUsername = "", userId = "";
    /**
     * Set in onCreate; it stays null if an earlier step in that try block throws.
     */
    Tracker mTracker;

    /**
     * IntentService uses this name for its worker thread.
     */
    public DiscoverFriendRequestService() {
        super("DiscoverFriendRequestService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception here is only logged, so fields assigned after the failing step keep their
        // default values.
        try {
            userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
            // Get tracker.
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            // Used by onHandleIntent to skip the network call when there is no connection.
            mConnectionDetector = new ConnectionDetector(getBaseContext());
            // Shared singleton, so every table write below goes to the same database as the rest
            // of the app.
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
        } catch (Exception e) {
            showErrorLog(tag, "onCreate error " + e.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            // onHandleIntent runs on the IntentService worker thread, one intent at a time, so the
            // blocking request does not stall the UI.
            if (mConnectionDetector.isConnectingToInternet()) {
                    callDiscoverFriendListFromServer();
            } else {
                // When offline, the service stops without requesting anything or sending a
                // broadcast.
                stopSelf();
            }

        } catch (Exception e) {
            showErrorLog(tag, "onStartCommand error " + e.toString());
        }
    }

    private void callDiscoverFriendListFromServer() {
        try {
            // Falls back to "no_permission" when no device id has been stored.
            String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
            String appVersion = "" + Utils.getAppVersion(getApplicationContext());
            String user_id = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
            // Falls back to Const.DEFAULT_IMEI when no IMEI has been stored.
            String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
            // SyncHttpClient performs the request on the calling thread, so all callbacks below
            // finish inside this call, before onHandleIntent returns.
            AsyncHttpClient client = new SyncHttpClient();
            RequestParams discoverFriendParams = new RequestParams();
            // These five values are sent as query parameters; the "" + prefixes turn each value
            // into a string.
            discoverFriendParams.put("user_id", user_id);
            discoverFriendParams.put("device_id", "" + deviceId);
            discoverFriendParams.put("app_version", ""+appVersion);
            discoverFriendParams.put("device_type", "android");
            discoverFriendParams.put("imei", ""+imeino);

            // JsonHttpResponseHandler parses the body and picks the onSuccess or onFailure
            // overload by whether the body is a JSON object, a JSON array or plain text.
            client.get(getApplicationContext(), UserFunctions.discoverFriend_URL, discoverFriendParams, new JsonHttpResponseHandler() {

                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {

                    super.onSuccess(statusCode, headers, jsonResult);
                    // A null object leads to no table change, no broadcast and no stopSelf call.
                    if (jsonResult == null) {


                    } else {

                        // optString returns an empty string for a missing key, so a response
                        // without a status takes the else branch.
                        String result = jsonResult.optString("status");
                        if (result.equalsIgnoreCase("success")) {
                            String message = jsonResult.optString("message");
                            // The server time offset and timezone are stored in static fields
                            // before any table is reset. If rowOffset is missing,
                            // Long.parseLong("") throws NumberFormatException and both tables are
                            // left as they were.
                            Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                            Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                            // The request table is emptied before refilling, so a request absent
                            // from this response no longer exists locally.
                            mDatabaseObject.resetFriendRequestMaster();
                            // fetch friend request list from response
                            JSONArray friendRequestArray = jsonResult.optJSONArray("userFriendRequestActivity");
                            // An empty array skips the loop; the discover list below is still
                            // processed.
                            if (friendRequestArray.length() > 0) {
                                for (int i = 0; i < friendRequestArray.length(); i++) {

                                    JSONObject friendRequestJson = friendRequestArray.optJSONObject(i);

                                    String requestFriendId = friendRequestJson.optString("user_id");
                                    String requestFriendFname = friendRequestJson.optString("f_name");
                                    String requestFriendLname = friendRequestJson.optString("l_name");
                                    String requestFriendEmail = friendRequestJson.optString("email_id");
                                    String requestFriendMobile = friendRequestJson.optString("mobile_no");
                                    String requestFriendUsername = friendRequestJson.optString("user_name");
                                    String requestFriendCountryCode = friendRequestJson.optString("country_code");
                                    String requestFriendScore = friendRequestJson.optString("social_score");
                                    String requestSenderId = friendRequestJson.optString("sender_id");
                                    String requestReceiverId = friendRequestJson.optString("receiver_id");
                                    String requestStatus = friendRequestJson.optString("friend_request_status");

                                    // Only requests whose status string is "1" and whose sender is
                                    // not the current user produce an analytics event. With userId
                                    // "42", a request sent by "42" is skipped, while one from "7"
                                    // with status "1" is tracked.
                                    if ( ! requestSenderId.equalsIgnoreCase(userId) && requestStatus.equalsIgnoreCase("1")) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory(""+userUsername)
                                                .setAction("New Request")
                                                .setLabel(requestFriendUsername)
                                                .build());
                                    }

                                    // A user_id already counted by checkFriendExist is skipped
                                    // entirely, so existing friends never return to the request
                                    // table.
                                    int friendExistCount = mDatabaseObject.checkFriendExist(requestFriendId);
                                    if (friendExistCount == 0) {
                                        // A zero count inserts a full row. Otherwise only the
                                        // status is updated, matched by the sender and receiver
                                        // pair, which prevents duplicates when the same id appears
                                        // twice.
                                        int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(requestFriendId);
                                        if (friendRequestExistcount == 0) {
                                            mDatabaseObject.addFriendRequest(requestFriendId,
                                                    requestFriendFname,
                                                    requestFriendLname,
                                                    requestFriendEmail,
                                                    requestFriendMobile,
                                                    requestFriendUsername,
                                                    requestFriendCountryCode,
                                                    requestFriendScore,
                                                    requestSenderId,
                                                    requestReceiverId,
                                                    requestStatus);
                                        } else {
                                            mDatabaseObject.updateFriendRequest(requestSenderId, requestReceiverId, requestStatus);
                                        }

                                    }
                                }
                            }


                            // discover friend list
                            mDatabaseObject.resetDiscoverFriendMasterTable();
                            // Same reset-then-refill pattern as the request list. This loop must
                            // run after the request loop so that checkFriendRequestExist sees the
                            // requests just written.
                            JSONArray discoverFriendArray = jsonResult.optJSONArray("discoverFriendList");
                            if (discoverFriendArray.length() > 0) {
                                for (int i = 0; i < discoverFriendArray.length(); i++) {

                                    JSONObject discoverFriendJson = discoverFriendArray.optJSONObject(i);

                                    String discoverFriendId = discoverFriendJson.optString("user_id");
                                    String discoverFriendFname = discoverFriendJson.optString("f_name");
                                    String discoverFriendLname = discoverFriendJson.optString("l_name");
                                    String discoverFriendEmail = discoverFriendJson.optString("email_id");
                                    String discoverFriendMobile = discoverFriendJson.optString("mobile_no");
                                    String discoverFriendUsername = discoverFriendJson.optString("user_name");
                                    String discoverFriendCountryCode = discoverFriendJson.optString("country_code");
                                    String discoverFriendScore = discoverFriendJson.optString("social_score");

                                    // A suggestion is stored only if the id is neither a friend
                                    // nor in the request table. A person listed in both arrays
                                    // therefore stays only as a request.
                                    int friendExistCount = mDatabaseObject.checkFriendExist(discoverFriendId);
                                    if (friendExistCount == 0) {
                                        int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(discoverFriendId);
                                        if (friendRequestExistcount == 0) {
                                            // Zero means a new suggestion row; otherwise the
                                            // existing row is updated with the fresh details.
                                            int discoverFriendExistcount = mDatabaseObject.checkDiscoverFriendExist(discoverFriendId);
                                            if (discoverFriendExistcount == 0) {
                                                mDatabaseObject.addDiscoverFriend(
                                                        discoverFriendId,
                                                        discoverFriendFname,
                                                        discoverFriendLname,
                                                        discoverFriendEmail,
                                                        discoverFriendMobile,
                                                        discoverFriendUsername,
                                                        discoverFriendCountryCode,
                                                        discoverFriendScore);

                                            } else {
                                                // The first argument passed is the count returned by
                                                // checkDiscoverFriendExist, followed by the new
                                                // field values.
                                                mDatabaseObject.updateDiscoverFriendDetail(discoverFriendExistcount,
                                                        discoverFriendId,
                                                        discoverFriendFname,
                                                        discoverFriendLname,
                                                        discoverFriendEmail,
                                                        discoverFriendMobile,
                                                        discoverFriendUsername,
                                                        discoverFriendCountryCode,
                                                        discoverFriendScore);
                                            }
                                        }

                                    }
                                }
                            }



                            // Sent only after both tables are written, so listeners read complete
                            // lists; callDiscoverBoradCast also stops the service.
                            callDiscoverBoradCast();
                        } else {

                            // The server time offset and timezone are stored even when the status
                            // is not success, with the same parse rule as the success branch.
                            Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                            Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");

                            String errorStatus = jsonResult.optString("message");
                            // The server message is compared as exact text, ignoring case. The
                            // force-logout broadcast is sent only while the stored login flag
                            // equals "login".
                            if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
                                if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                    sendBroadcast(broadcastIntent);
                                }
                            } else if (errorStatus.equalsIgnoreCase("User does not exist")) {
                                // The local logout runs whatever the login flag says.
                                userNotExistLogoutNow();
                            }

                            // This path stops the service without the list-update broadcast.
                            stopSelf();
                        }
                    }
                }

                // A plain-text body still triggers the update broadcast, so listeners refresh from
                // unchanged tables.
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    callDiscoverBoradCast();

                }

                // A top-level JSON array is not parsed; only the broadcast and the stop happen.
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    callDiscoverBoradCast();

                }


                // Each failure overload broadcasts as well, so listeners are never left waiting;
                // the tables stay untouched.
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    callDiscoverBoradCast();

                }

                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    callDiscoverBoradCast();

                }

                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    callDiscoverBoradCast();

                }


            });
        } catch (Exception e) {
            // Errors while building or sending the request are logged and reported to analytics as
            // non-fatal exceptions.
            showErrorLog(tag, "callDiscoverFriendListFromServer error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }


    /**
     * Only delegates to the superclass and adds no behaviour.
     */
    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    private void showErrorLog(String tagString, String messageStgring) {
        // The "" + prefix turns a null message into the text "null" before logging.
        Log.e(tagString, "" + messageStgring);
    }

    /**
     * Every success and failure callback except the non-success-status branch ends here: the
     * broadcast goes out first, then the service stops.
     */
    private void callDiscoverBoradCast() {
        Intent broadcastIntent = new Intent("com.jalvonix.library.UpdateFriendRequestListListner");
        sendBroadcast(broadcastIntent);

        stopSelf();

    }

    // local logout: remove account, clear preferences, images and tables
    private void userNotExistLogoutNow() {
        try {
            // AccountManager lists every account on the device; the loop below filters them by
            // type.
            AccountManager am = AccountManager.get(getApplicationContext());
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                // Only accounts of type "com.jalvonix" are removed. removeAccount is given no
                // callback, so this loop does not wait for removal to finish.
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }
            // The login flag is cleared first, so anything that reads it sees a logged-out state
            // even if a later step throws.
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Cancels every notification this app has posted.
            notificationManager.cancelAll();
            // Both counters are reset together with the launcher badge below, so the badge and the
            // stored counts stay in agreement.
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            // A failure to clear the badge is only printed, and the logout continues.
            try {
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }
            // The four sync flags go to false, and the profile preferences below go to empty
            // strings or "0".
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
            Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
            // With the user id cleared, a later onCreate loads an empty userId.
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");
            // Path of the cached image folder with a trailing slash, used both for the existence
            // check and the shell command.
            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);

            if (file.exists()) {
                // The removal is waited for, and a failed start is silently ignored.
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {

                }
            }


            // The table resets have their own try block. A failure stops the remaining resets in
            // the block and is reported to analytics, while the preference changes above stay
            // applied.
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

                // These two tables are also reset on the success path of the server response.
                mDatabaseObject.resetFriendRequestMaster();
                mDatabaseObject.resetDiscoverFriendMasterTable();

                mDatabaseObject.resetGroupMemberTable();
                mDatabaseObject.resetImageMasterTable();

                mDatabaseObject.resetPreviousFeedTimeMasterTable();
                mDatabaseObject.resetCountFeedTimeMasterTable();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }


        } catch (Exception e) {
            // Any other failure during logout is reported as a non-fatal analytics exception; the
            // steps that already ran stay in effect.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }
}
