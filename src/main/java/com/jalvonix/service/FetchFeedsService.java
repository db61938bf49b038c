/*
 * Pulls new feed items from the server page by page and mirrors them into the local database for a
 * logged-in user. onHandleIntent checks the login flag, getUpdatedFeeds checks connectivity and
 * reads the newest stored feed server time, and callFetchUpdatedTopics sends a blocking request
 * with that time. Its response handler upserts feeds, group members and media, broadcasts a
 * refresh, then either calls getUpdatedFeeds again for the next page or stops the service. The
 * user id, tracker, connection detector and database set in onCreate are shared by every step, and
 * a "User does not exist" reply wipes the local session through userNotExistLogoutNow.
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
 * IntentService handles each start intent on its single worker thread, so the blocking HTTP call
 * and the database writes below run off the main thread.
 */
public class FetchFeedsService extends IntentService {
    private static final String tag = FetchFeedsService.class.getName();
    ConnectionDetector mConnectionDetector;
    /**
     * Read once in onCreate; when no user id is stored it stays empty and is sent as an empty
     * user_id parameter.
     */
    String userId="";
    Tracker mTracker;
    DatabaseHandler mDatabaseObject;

    public FetchFeedsService() {
        super("FetchFeedsService");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // All four fields are set in one try block, so a failure in an early call leaves the later
        // fields unset and is only logged.
        try {
            userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            mConnectionDetector=new ConnectionDetector(getBaseContext());
            mDatabaseObject= DatabaseHandler.getInstance(getApplicationContext());
        } catch (Exception e) {
            showErrorLog(tag,"onCreate error "+e.toString());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Only a stored flag equal to "login" (any case) starts a fetch; any other value,
            // including the empty default, stops the service without a request.
            String IsLogin = Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            if (IsLogin.equalsIgnoreCase("login")) {
                getUpdatedFeeds();
            } else {
                stopSelf();
            }
        } catch (Exception e) {
            showErrorLog(tag,"onHandleIntent error "+e.toString());
        }
    }

    private void getUpdatedFeeds(){
        try {
            // When offline the service stops at once; nothing is retried later from here.
            if (mConnectionDetector.isConnectingToInternet()) {
                long feedSTime=0;
                try{
                    // A failed read falls back to 0, so the request then asks for feeds from time
                    // 0.
                    feedSTime=mDatabaseObject.getLastFeedServerTime();
                }catch (Exception e){feedSTime=0;
                }
                callFetchUpdatedTopics(feedSTime);
            } else {
                stopSelf();
            }

        } catch (Exception e) {
            showErrorLog(tag,"getUpdatedFeeds error "+e.toString());

        }
    }

    /**
     * SyncHttpClient blocks and runs the handler callbacks on this worker thread, so a next-page
     * request made from onSuccess runs nested inside this call before it returns.
     */
    private void callFetchUpdatedTopics(final long feedSTime){

        try {
            // Every request from this service uses the type "new".
            final String typeCall="new";


            // A device that never stored an id sends "no_permission" as device_id.
            String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
            String appVersion="" + Utils.getAppVersion(getApplicationContext());
            String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);


            AsyncHttpClient client = new SyncHttpClient();
            RequestParams updatedTopicsParams = new RequestParams();
            updatedTopicsParams.put("user_id", ""+userId);
            updatedTopicsParams.put("feed_server_time", ""+feedSTime);
            updatedTopicsParams.put("type", ""+typeCall);
            updatedTopicsParams.put("device_id", ""+deviceId);
            updatedTopicsParams.put("app_version", ""+appVersion);
            updatedTopicsParams.put("device_type", "android");
            updatedTopicsParams.put("imei", ""+imeino);
            // JsonHttpResponseHandler picks the onSuccess overload by the parsed body; only a JSON
            // object body is processed, while a string or array body just stops the service.
            client.get(getApplicationContext(), UserFunctions.getallfeeds_URL, updatedTopicsParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
                    super.onSuccess(statusCode, headers, jsonResult);
                    if (jsonResult != null) {
                        try {
                            String result = jsonResult.optString("status");
                            if(result.equalsIgnoreCase("success")){
                                String errorStatus=jsonResult.optString("message");
                                // An absent rowOffset gives "" from optString, and parseLong
                                // throws on it; the catch below then stops the service and reports
                                // a non-fatal exception before any feed is stored.
                                Const.SERVER_RAWOFFSET=Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
                                String isLast=jsonResult.optString("is_last");
                                // Only is_last equal to "1" marks the last page; any other value,
                                // including an absent key, means more pages may follow.
                                boolean isLastRecord=true;
                                if(isLast.equalsIgnoreCase("1")){isLastRecord=true;}
                                else{isLastRecord=false;}
                                JSONArray feedArray=jsonResult.optJSONArray("feedList");

                                // A response without feedList makes optJSONArray return null, so
                                // length() throws here and the catch below stops the service.
                                if(feedArray.length()>0){

                                    for(int i=0;i<feedArray.length();i++) {
                                        JSONObject feedJson = feedArray.optJSONObject(i);
                                        String feedId=feedJson.optString("feedId");
                                        String feedType=feedJson.optString("feedType");
                                        String feedTitle=feedJson.optString("feedTitle");
                                        String feedDescription=feedJson.optString("feedDescription");
                                        String feedCategoryId=feedJson.optString("category_id");
                                        String feedCategoryName=feedJson.optString("categoryName");
                                        String feedMediaType=feedJson.optString("mediaType");
                                        String feedCreaterId=feedJson.optString("createrId");
                                        String feedCreaterType=feedJson.optString("createrType");
                                        String feedGroupId=feedJson.optString("groupId");
                                        String feedCreateTime=feedJson.optString("feed_create_time");
                                        int feedSavedCount=feedJson.optInt("feed_saved_count");
                                        int feedVisitedCount=feedJson.optInt("feed_visited_count");
                                        int feedCommentCount=feedJson.optInt("feed_comment_count");
                                        long feedServerTime=feedJson.optLong("feed_server_time");
                                        String feedSourceUrl=feedJson.optString("feed_source_url");
                                        String feedShareUrl=feedJson.optString("feed_share_url");

                                        // The saved flag comes from the local save table, not from
                                        // the server: a count of 0 gives false, and 2 gives true.
                                        // The same value goes to both the update and the insert.
                                        int savecount=mDatabaseObject.getSaveFeedExist(feedId);
                                        boolean feedSaved = (savecount == 0)?false:true;

                                        // Update the feed if it is already stored, otherwise insert it
                                        int countFeedExist=mDatabaseObject.getFeedExist(feedId);
                                        if(countFeedExist>0){
                                            mDatabaseObject.updateTopic(feedId,feedType,feedTitle,feedDescription,feedCategoryId,feedCategoryName,
                                                    feedMediaType,feedCreaterId,feedCreaterType,feedGroupId,feedCreateTime,feedSavedCount,feedVisitedCount,
                                                    feedCommentCount,feedServerTime,feedSourceUrl,feedSaved,feedShareUrl);
                                        }else{
                                            mDatabaseObject.addTopic(feedId,feedType,feedTitle,feedDescription,feedCategoryId,feedCategoryName,
                                                    feedMediaType,feedCreaterId,feedCreaterType,feedGroupId,feedCreateTime,feedSavedCount,feedVisitedCount,
                                                    feedCommentCount,feedServerTime,feedSourceUrl,feedSaved,feedShareUrl);
                                        }

                                        // For group-admin creators, a non-empty member array
                                        // replaces that group's stored members: all are deleted
                                        // first, then each listed id is added. A missing or empty
                                        // array leaves the stored list untouched.
                                        if(feedCreaterType.equalsIgnoreCase("group_admin")){
                                            JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
                                            if(groupMemberArray!=null && groupMemberArray.length()>0){
                                                mDatabaseObject.deleteGroupAllMember(feedCreaterId);
                                                for(int g=0;g<groupMemberArray.length();g++) {
                                                    String groupmemberuserId = groupMemberArray.optString(g);
                                                    mDatabaseObject.addGroupMember(feedCreaterId,groupmemberuserId);
                                                }
                                            }
                                        }

                                        // Media entries are read with getJSONObject and getString,
                                        // which throw on a missing key. One incomplete entry
                                        // therefore abandons the rest of the page through the
                                        // catch below.
                                        JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
                                        if(mediaArray!=null && mediaArray.length()>0){
                                            for(int j=0;j<mediaArray.length();j++) {
                                                JSONObject mediaJson =mediaArray.getJSONObject(j);
                                                String mediaId = mediaJson.getString("media_id");
                                                String mediaType = mediaJson.getString("mediaType");
                                                String mediaName = mediaJson.getString("mediaName");

                                                // Media rows are matched on the pair of feed id and
                                                // media id, so the same media id under two feeds
                                                // gives two rows.
                                                int countMediaExist=mDatabaseObject.getMediaExist(feedId, mediaId);

                                                if(countMediaExist==0){
                                                    mDatabaseObject.addFeedMedia(mediaId,mediaType,mediaName,feedId);
                                                }else {
                                                    mDatabaseObject.updateFeedMedia(mediaId,mediaType,mediaName,feedId);
                                                }
                                            }
                                        }
                                    }

                                }

                                // The refresh broadcast is sent after every successful page,
                                // including an empty one, before deciding whether to fetch more.
                                Intent feedListBroadcastIntent = new Intent("com.jalvonix.library.RefreshFeedListListListner");
                                sendBroadcast(feedListBroadcastIntent);

                                // Keep fetching pages until the server marks the last one or
                                // sends an empty page
                                if(isLastRecord || feedArray.length()==0){
                                    stopSelf();
                                }else {
                                    // The next page re-reads the last feed server time from the
                                    // database, so the request starts from whatever the inserts
                                    // above just stored.
                                    getUpdatedFeeds();
                                }

                            }else{
                                // The failure branch also updates the shared server offset, with
                                // the same parse rule: a missing rowOffset throws into the catch.
                                Const.SERVER_RAWOFFSET=Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
                                String errorStatus=jsonResult.optString("message");
                                // The server message is matched as literal text, ignoring case.
                                // The forced-logout broadcast is sent only while the stored login
                                // flag is still "login".
                                if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
                                    String IsLogin = Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
                                    if (IsLogin.equalsIgnoreCase("login")) {
                                        Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                        sendBroadcast(broadcastIntent);
                                    }
                                }else if(errorStatus.equalsIgnoreCase("User does not exist")){
                                    // Clears the account, preferences, notifications and tables
                                    // locally; no broadcast is sent for this case.
                                    userNotExistLogoutNow();
                                }

                                // Failure responses may carry is_last. Paging continues only when
                                // it is present and not "1".
                                String isLast=jsonResult.optString("is_last");
                                boolean isLastRecord=true;
                                // Unlike the success branch, an absent is_last counts as the last
                                // page here. For example, "" stops, "0" fetches again and "1"
                                // stops.
                                if(isLast.equalsIgnoreCase("1") || isLast.length()==0){isLastRecord=true;}
                                else{isLastRecord=false;}
                                if(isLastRecord){
                                    stopSelf();
                                }else {
                                    getUpdatedFeeds();
                                }
                            }

                        } catch (Exception e) {
                            // Any exception while handling a page stops the service first, then
                            // sends a non-fatal exception hit to analytics.
                            stopSelf();
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                    .setFatal(false)
                                    .build());
                        }

                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    stopSelf();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    stopSelf();
                }

                // Every HTTP failure overload just stops the service; no retry or error handling
                // happens in this class.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    stopSelf();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    stopSelf();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    stopSelf();
                }
            });
        } catch (Exception e) {
            showErrorLog(tag,"callFetchUpdatedTopics error "+e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, ""+messageStgring);
    }

    /**
     * Session data is cleared in a fixed order: accounts, login flag, notifications and badge,
     * other preferences, the image folder, then the database tables. Any exception in the outer
     * steps is reported to analytics and skips the steps after it.
     */
    private void userNotExistLogoutNow(){
        try{

            AccountManager am = AccountManager.get(getApplicationContext());
            Account[] acclist = am.getAccounts();

            for(Account acc : acclist)
            {
                if(acc.type.equals("com.jalvonix"))
                {
                    // With a null callback and handler, removeAccount is started without waiting
                    // for its result, so the loop does not block on each account.
                    am.removeAccount(acc, null, null);
                }
            }
            // Clearing the login flag makes later runs of onHandleIntent stop without fetching.
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            //remove notifications
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            try {
                // A failure to reset the launcher badge is only printed and does not stop the rest
                // of the cleanup.
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e1) {
                e1.printStackTrace();
            }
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

            String folderImages = Const.DIR_IMAGES+ "/";
            File folder=new File(folderImages);
            if (folder != null && folder.exists()) {
                // The process is waited for. IOException is ignored.
                String deleteCmd="rm -r "+folderImages;
                Runtime runtime = Runtime.getRuntime();
                try {
                    // The shell command removes the whole folder, including its subfolders.
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {
                }
            }

            try {

                // The table resets share their own try block. A failure skips the remaining resets
                // and is reported, but the preferences already cleared above stay cleared.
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
            }catch (Exception e2){
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e2))
                        .setFatal(false)
                        .build());
            }
        }catch (Exception e){
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }
}
