/*
 * Refreshes the logged-in user's profile, interest categories and friend list from the server,
 * then triggers feed reloading. Each intent sets the shared fields fromString and groupId and
 * clears userNewSelectedCategoryId, then calls getUserProfile, which makes a blocking HTTP GET
 * whose callbacks run before that call returns. A "success" reply rewrites the category and friend
 * tables and the profile preferences, then calls refreshFeedListAfterAddedCategory. A non-success
 * reply whose message is "User does not exist" wipes the local session through
 * userNotExistLogoutNow, and a failed request still refreshes the feeds. The category ids gathered
 * while parsing are read back by refreshFeedListAfterAddedCategory, so the parse has to finish
 * before that call.
 */
package com.jalvonix.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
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
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as an IntentService, so onHandleIntent runs on one worker thread and handles queued intents
 * one at a time; the instance fields below are per-intent state that later steps read back.
 */
public class FetchUserProfileService extends IntentService {

    private static final String tag = FetchUserProfileService.class.getName();
    DatabaseHandler mDatabaseObject;
    Tracker mTracker;
    ConnectionDetector mConnectionDetector;
    /**
     * Read once in onCreate and sent as user_id; the profile reply does not change this field.
     */
    String userId = "";
    /**
     * The "from_string" extra of the current intent; refreshFeedListAfterAddedCategory does its
     * sync work only when this equals "gcm_service", ignoring case.
     */
    String fromString = "";
    /**
     * The "group_id" extra; a category whose creator_id, as text, equals this (ignoring case) is
     * collected. A null extra never matches, because equalsIgnoreCase(null) is false.
     */
    String groupId = "";
    /**
     * Category ids matching groupId, filled during the success parse and consumed by
     * refreshFeedListAfterAddedCategory; cleared at the start of every intent, so ids never carry
     * over between intents.
     */
    ArrayList<String> userNewSelectedCategoryId = new ArrayList<>();

    public FetchUserProfileService() {
        super("FetchUserProfileIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any failure here is only logged, which leaves the later fields null, and the calls that
        // use them then fail inside their own try blocks.
        try {
            userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            mConnectionDetector = new ConnectionDetector(getBaseContext());
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
        } catch (Exception exp) {
            showErrorLog(tag, "onCreate error " + exp.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            fromString = intent.getStringExtra("from_string");
            groupId = intent.getStringExtra("group_id");
            // Clearing here, before the request, keeps ids from an earlier intent from reaching
            // this intent's refresh step.
            userNewSelectedCategoryId.clear();
        } catch (Exception exp) {
            showErrorLog(tag, "onHandleIntent errro 1 " + exp.toString());
        }
        try {
            // The request is sent only when the stored login flag is "login" (any case) and a
            // connection is reported. Otherwise nothing runs, not even the feed refresh.
            if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                if (mConnectionDetector.isConnectingToInternet()) {
                    getUserProfile();
                }
            }
        } catch (Exception exp) {
            showErrorLog(tag, "onHandleIntent error " + exp.toString());
        }
    }

    /**
     * Builds the request from stored preferences and handles every reply inside the response
     * handler. Because the client is synchronous, all database and preference writes finish before
     * this method returns, and so before onHandleIntent ends.
     */
    private void getUserProfile() {
        try {
            // Falls back to "no_permission" when no device id is stored; the "" + prefixes turn
            // each value into a plain string parameter.
            String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
            String app_version = "" + Utils.getAppVersion(getApplicationContext());
            String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
            // SyncHttpClient blocks the calling worker thread and runs the callbacks on it, so no
            // extra thread is needed to keep the service alive.
            AsyncHttpClient client = new SyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", "" + userId);
            params.put("device_id", "" + deviceId);
            params.put("app_version", "" + app_version);
            params.put("device_type", "android");
            params.put("imei", "" + imeino);
            client.get(getApplicationContext(), UserFunctions.fetchuserprofile_URL, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
                    super.onSuccess(statusCode, headers, jsonResult);
                    // A null body does nothing: no tables change and no feed refresh is started.
                    if (jsonResult != null) {
                        try {
                            final String result = jsonResult.optString("status");
                            if (result.equalsIgnoreCase("success")) {
                                // Server time offset and timezone are taken from both success and
                                // error replies. A missing or non-numeric rowOffset throws, which
                                // jumps to the catch below and skips everything after it in this
                                // branch.
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                JSONArray cateArray = jsonResult.optJSONArray("userCategory");
                                // The category table is emptied before reinserting, so it ends up
                                // holding exactly the categories in this reply; a missing
                                // userCategory array throws after this reset and leaves the table
                                // empty.
                                mDatabaseObject.resetCategoryTable();
                                if (cateArray.length() > 0) {
                                    for (int i = 0; i < cateArray.length(); i++) {
                                        JSONObject catJson = cateArray.optJSONObject(i);
                                        String categoryId = catJson.optString("category_id");
                                        String categoryParentId = catJson.optString("parent_id");
                                        String categoryName = catJson.optString("category_name");
                                        String categoryFav = catJson.optString("favorite");
                                        int categoryCreatorId = catJson.optInt("creator_id");
                                        mDatabaseObject.createCategory(categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId);
                                        // Example: creator_id 42 gives "42", which matches a
                                        // groupId of "42" and adds that category id to the list.
                                        if (("" + categoryCreatorId).equalsIgnoreCase(groupId)) {
                                            userNewSelectedCategoryId.add(categoryId);
                                        }
                                    }
                                }
                                // Tells listeners that the category table has been rebuilt, before
                                // the profile and friends are stored.
                                Intent feedListBroadcastIntent = new Intent("com.jalvonix.library.UpdateInterestListListner");
                                sendBroadcast(feedListBroadcastIntent);
                                JSONObject profileJson = jsonResult.optJSONObject("profile");
                                // This local userId hides the field, and the value parsed here is
                                // what gets written to PREF_USERID below.
                                String userId = profileJson.optString("user_id");
                                String userFname = profileJson.optString("f_name");
                                String userEmail = profileJson.optString("email_id");
                                String userLname = profileJson.optString("l_name");
                                String userMobile = profileJson.optString("mobile_no");
                                String userScore = profileJson.optString("social_score");
                                String userName = profileJson.optString("user_name");
                                String userCountryCode = profileJson.optString("country_code");
                                String userNotiStatus = profileJson.optString("noti_status");
                                Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, userNotiStatus);
                                Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, userName);
                                Pref.setValue(getApplicationContext(), Const.PREF_FNAME, userFname);
                                Pref.setValue(getApplicationContext(), Const.PREF_LNAME, userLname);
                                Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, userEmail);
                                Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, userMobile);
                                Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, userScore);
                                Pref.setValue(getApplicationContext(), Const.PREF_USERID, userId);
                                Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "" + userCountryCode);
                                // Friends are rebuilt the same way: table reset first, then each
                                // entry is added or updated.
                                mDatabaseObject.resetFriendTable();
                                JSONArray friendArray = jsonResult.optJSONArray("userFriendList");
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
                                        // A zero count inserts the friend; any other count is
                                        // passed as-is to updateFriendDetail along with the new
                                        // details.
                                        int count = mDatabaseObject.checkFriendExist(friendId);
                                        if (count == 0) {
                                            mDatabaseObject.addFriend(friendId, friendFname, friendLname, friendEmail, friendMobile, friendUsername, friendCountryCode, friendScore);
                                        } else {
                                            mDatabaseObject.updateFriendDetail(count, friendId, friendFname, friendLname, friendEmail, friendMobile, friendUsername, friendCountryCode, friendScore);
                                        }
                                    }
                                }
                                // Reached only after categories, profile and friends are all
                                // stored, so the feed services start on the new data.
                                refreshFeedListAfterAddedCategory();
                            } else {
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                String errorStatus = jsonResult.optString("message");
                                // The match ignores case, and any other error message leaves the
                                // session and tables untouched and starts no feed refresh.
                                if (errorStatus.equalsIgnoreCase("User does not exist")) {
                                    userNotExistLogoutNow();
                                }
                            }
                        } catch (Exception exp) {
                            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), exp)).setFatal(false).build());
                        }
                    }
                }

                // The array and plain-string success replies are left to the base handler and
                // start no refresh.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                }

                // All three failure overloads still start the feed refresh, using whatever
                // categories and ids are already stored.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    refreshFeedListAfterAddedCategory();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    refreshFeedListAfterAddedCategory();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    refreshFeedListAfterAddedCategory();
                }
            });
        } catch (Exception exp) {
            showErrorLog(tag, "getUserProfile error " + exp.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), exp)).setFatal(false).build());
        }
    }

    /**
     * Runs after a successful parse or after a failed request. Extra sync work happens only for
     * intents sent with from_string "gcm_service".
     */
    private void refreshFeedListAfterAddedCategory() {
        Intent intentFetchFeedsService = new Intent(getApplicationContext(), FetchFeedsService.class);
        // FetchFeedsService is started every time, whatever fromString is.
        startService(intentFetchFeedsService);
        if ("gcm_service".equalsIgnoreCase(fromString)) {
            Const.IS_CHANGED_INTEREST = true;
            // If categories matched groupId, sync rows are queued for them. Otherwise the three
            // sync tables are cleared, so no earlier sync rows remain.
            if (userNewSelectedCategoryId.size() > 0) {
                JSONArray jsonarray = new JSONArray();
                for (int k = 0; k < userNewSelectedCategoryId.size(); k++) {
                    // Each id is added to the feed-sync table only when getFeedSyncCategoryExist
                    // returns 0, so ids already there are not added again.
                    int count = mDatabaseObject.getFeedSyncCategoryExist(userNewSelectedCategoryId.get(k));
                    if (count == 0) {
                        mDatabaseObject.addFeedSyncCategory(userNewSelectedCategoryId.get(k));
                    }
                    jsonarray.put(userNewSelectedCategoryId.get(k));
                }
                long first_feed_server_time = mDatabaseObject.getFirstFeedServerTimeTemp();
                long last_feed_server_time = mDatabaseObject.getLastFeedServerTimeTemp();
                // The last stored feed time is saved as "L" and the first as "F", followed by a
                // sync master entry of "1", before the category service starts to read them.
                mDatabaseObject.addSyncTime(last_feed_server_time, "L");
                mDatabaseObject.addSyncTime(first_feed_server_time, "F");
                mDatabaseObject.addSyncMaster("1");
                // A running CategoryFeedsService is stopped first, so the start below reaches a
                // new instance instead of only passing the intent to the running one.
                if (isCategoryFeedsServiceRunning()) {
                    stopService(new Intent(getApplicationContext(), CategoryFeedsService.class));
                }
                Intent intentCategoryFeedsService = new Intent(getApplicationContext(), CategoryFeedsService.class);
                startService(intentCategoryFeedsService);
            } else {
                mDatabaseObject.resetSyncMasterTable();
                mDatabaseObject.resetSyncTimeMasterTable();
                mDatabaseObject.resetFeedSyncMasterTable();
            }
        }
    }

    /**
     * Scans the services reported by ActivityManager, with no limit on how many, and compares each
     * class name with CategoryFeedsService's.
     */
    private boolean isCategoryFeedsServiceRunning() {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CategoryFeedsService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs at error level; the "" + turns a null message into the text "null".
     */
    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, "" + messageStgring);
    }

    /**
     * Clears the local session after the server reports the user missing. The steps run in a set
     * order: remove accounts, clear preferences and notifications, delete images, reset tables. A
     * failure in a later step leaves the earlier steps in place.
     */
    private void userNotExistLogoutNow() {
        try {
            // Only accounts of type "com.jalvonix" are removed; accounts of any other type are
            // left alone.
            AccountManager am = AccountManager.get(getApplicationContext());
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }
            // Clearing the login flag first makes onHandleIntent skip the request for any later
            // intent, even if a later step fails.
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            // A badge failure is only printed, so the logout goes on.
            try {
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }
            // All four sync flags and the welcome status are reset, and the profile preferences
            // are then emptied; notification status goes back to "0".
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
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");
            // The image folder path ends in "/" and is removed only when it exists.
            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            if (file.exists()) {
                // The delete runs as a separate process. It is waited for, and a failure to
                // start it is ignored.
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {
                }
            }
            // Every table reset shares one try, so a failure in one skips the rest. It is reported
            // to analytics without undoing the preference changes above.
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
            } catch (Exception exp) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), exp)).setFatal(false).build());
            }
        } catch (Exception exp) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), exp)).setFatal(false).build());
        }
    }
}
