package com.jalvonix;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.FriendRequestModel;
import com.jalvonix.model.MediaModel;
import com.jalvonix.service.FetchUserProfileService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an IntentService, so onHandleIntent is called on a single worker thread, one queued
 * intent at a time, and the service stops itself when the queue is empty. Because intents are
 * processed one after another, the preference counters that each branch reads, increments and
 * writes back are not updated by two messages of this service at the same moment.
 */
public class GcmIntentService extends IntentService {
    /**
     * Set at the start of every onHandleIntent call and read later by generateNotification, which
     * queries it for the feed it is about to open. Any new caller of generateNotification must
     * therefore run after onHandleIntent has assigned this field, or the lookup fails on a null
     * reference.
     */
    DatabaseHandler mDatabaseObject;
    /**
     * Log tag passed to showErrorLog; it holds the fully qualified class name, so log filters must
     * match the package-qualified form rather than the simple class name.
     */
    private static final String tag = GcmIntentService.class.getName();
    NotificationCompat.Builder builder;
    public final int NOTIFICATION_ID = 1;

    /**
     * The string handed to the IntentService constructor names the worker thread that runs
     * onHandleIntent; it has no effect on which intents reach this service.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Returns true when any running task visible to this app has the given activity as its base
     * (root) activity, regardless of whether that task is in front. generateNotification and
     * generateNotificationForFriendRequest use this to decide whether the dashboard already
     * exists, so a tap can open the detail screen directly instead of routing through the
     * dashboard first.
     */
    protected static Boolean isActivityRunning(Context mContext,
                                               Class activityClass) {
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every task the system is willing to report, so no task is
        // skipped because of a size limit chosen here.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager
                .getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            // The comparison is case-insensitive and uses the canonical name, which equals the
            // class name stored in the task record only for top-level classes; every activity
            // class passed in this file is top-level, so the two strings line up.
            if (activityClass.getCanonicalName().equalsIgnoreCase(
                    task.baseActivity.getClassName()))
                return true;
        }

        // Also reached when the task list is empty, so with no reported tasks the activity is
        // treated as not running.
        return false;
    }

    /**
     * Unlike isActivityRunning, this looks only at the top activity of the first task returned,
     * which the platform orders with the most recent task first. It therefore answers whether the
     * given screen is the one currently in front, and onHandleIntent uses it to skip or redirect
     * work when the user is already looking at the relevant screen.
     */
    protected static Boolean isActivityForGroundRunning(Context mContext,
                                                        Class activityClass) {
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Same full task query as in isActivityRunning; only the first element is examined below,
        // so the size of the list matters only for the empty check.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager
                .getRunningTasks(Integer.MAX_VALUE);

        // Since API 21 only the app's own tasks are listed, none while it has no screen open.
        if (!tasks.isEmpty() && activityClass.getCanonicalName().equalsIgnoreCase(
                tasks.get(0).topActivity.getClassName()))
            return true;
        else
            return false;
    }

    /**
     * Scans the running app processes for one whose name equals this app's package name and
     * returns true on the first match. The live_score branch calls it before doing any work, so
     * live score messages are ignored entirely when no such process is listed.
     */
    protected static Boolean isJalvonixRunning(Context mContext) {

        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> Proc = activityManager.getRunningAppProcesses();
        for (int i = 0; i < Proc.size(); i++) {
            // The match here is exact and case-sensitive, unlike the activity checks above; a
            // process running under a suffixed name such as the package plus a colon and extra
            // text would not count.
            if (Proc.get(i).processName.equals(mContext.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entry point for each delivered push intent. The chat path and the JSON path are mutually
     * exclusive: a logged-in intent with a "message" extra never reaches the "result" parsing
     * below. Every JSON parsing failure inside the try block is caught once at the bottom, which
     * abandons whatever steps of the current branch had not yet run, but keeps the database writes
     * already made.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The extras bundle is read without a null check, so every intent routed here is expected
        // to carry extras.
        Bundle extras = intent.getExtras();
        Log.d(this.getClass().getSimpleName(), extras.toString());
        // DatabaseHandler.getInstance is called with the application context, and the result is
        // kept in a field because generateNotification reads it later during the same call.
        mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            try {
                // The chat path needs both a logged-in state (the login preference equal to
                // "login", case-insensitive, defaulting to empty) and a "message" extra. If either
                // is missing the intent falls through to the "result" check, so a chat message
                // received while logged out is not shown.
                if (Pref.getValue(getApplicationContext(),
                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && intent.hasExtra("message")) {
                    // The application object hands out the chat screen instance it currently
                    // holds, or null when it holds none; everything below decides based on that
                    // instance's paused state and dialog id.
                    ChatActivity chatActivity = ((MyApplication) getApplication()).getActivityInstance();
                    // A notification is shown unless the chat screen is active and showing the
                    // same dialog. Example: a message for dialog "A" while the chat screen is
                    // resumed on dialog "A" shows nothing; the same message while that screen is
                    // paused, or open on dialog "B", or absent, is posted.
                    if (chatActivity == null || chatActivity.isPaused() || !chatActivity.getDialogId().equals(intent.getStringExtra("dialog_id"))) {
                        if (chatActivity != null && chatActivity.isPaused() && chatActivity.getDialogId().equals(intent.getStringExtra("dialog_id"))) {
                            // When the matching dialog is only paused, the screen is flagged so
                            // that it can clear the notification posted next once the user returns
                            // to it; the flag is set before the notification is posted.
                            chatActivity.setIsToClearNtofication(true);
                        }
                        displayChatNotification(intent);
                    }
                } else if (extras.containsKey("result")) {
                    String resultString = extras.getString("result");
                    System.out.println("Notification data========" + resultString.toString());
                    if (resultString != null || !resultString.isEmpty()
                            || resultString.length() > 0) {
                        String appPackageName = getPackageName();
                        // A "result" value that is not valid JSON makes this constructor throw
                        // JSONException, which skips straight to the catch at the end of the
                        // method; nothing is written in that case.
                        JSONObject json = new JSONObject(resultString);
                        showErrorLog(tag, "notification  json ==>" + json.toString());
                        // optString returns an empty string for a missing key, so a payload
                        // without "tag" matches none of the branches below and a payload without
                        // package_name fails the package check.
                        String notification_type = json.optString("tag");
                        String package_name = json.optString("package_name");
                        // Payloads addressed to another package are ignored; the comparison
                        // ignores case, so package names differing only in letter case are treated
                        // as equal.
                        if (appPackageName.equalsIgnoreCase(package_name)) {
                            // new_feed messages store a feed only if the user follows its category
                            // or it is live content, and raise a notification only when that feed
                            // was not already stored.
                            if (notification_type.equalsIgnoreCase("new_feed")) {
                                // The notification-status preference defaults to "1" when it has
                                // never been written, so a fresh install receives feed messages as
                                // long as the user is logged in.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                        Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                    // The "data" field holds a JSON object encoded as a string, so
                                    // it is parsed a second time; if it is missing, optString
                                    // yields an empty string and this constructor throws
                                    // JSONException, abandoning the message.
                                    JSONObject jsonData = new JSONObject(
                                            json.optString("data"));
                                    // The parsed object is not kept, but the parse still has an
                                    // effect: if "user" is absent or not an object the constructor
                                    // throws, so a new_feed payload must carry a "user" object to
                                    // be processed at all.
                                    new JSONObject(
                                            json.optString("user"));
                                    // The feed id is written to preferences immediately, before
                                    // the category filter below, so the stored id changes even for
                                    // feeds that are then discarded.
                                    String feedId = "" + jsonData.optString("feed_id");
                                    Pref.setValue(getApplicationContext(), Const.PREF_NOTI_FEED_ID, feedId);
                                    String feedType = jsonData
                                            .optString("feed_type");
                                    String feedTitle = jsonData
                                            .optString("feed_title");
                                    String feedDescription = jsonData
                                            .optString("feed_des");
                                    String feedCategoryId = jsonData
                                            .optString("category_id");
                                    String feedCategoryName = jsonData
                                            .optString("category_name");
                                    String feedMediaType = jsonData
                                            .optString("media_type");
                                    String feedCreaterId = jsonData
                                            .optString("creater_id");
                                    String feedCreaterType = jsonData
                                            .optString("creater_type");
                                    String feedGroupId = jsonData
                                            .optString("feed_group_id");
                                    String feedCreateTime = jsonData
                                            .optString("insert_time");
                                    // optInt and optLong return 0 for missing or non-numeric
                                    // values, so absent counters and a missing server time are
                                    // stored as zero rather than failing the message.
                                    int feedSavedCount = jsonData
                                            .optInt("feed_saved_count");
                                    int feedVisitedCount = jsonData
                                            .optInt("feed_visited_count");
                                    int feedCommentCount = jsonData
                                            .optInt("feed_comment_count");
                                    long feedServerTime = jsonData
                                            .optLong("time_milisecond");
                                    String feedSourceUrl = jsonData
                                            .optString("feed_source_url");
                                    String feedShareUrl = jsonData
                                            .optString("feed_share_url");

                                    // A new_feed notification row carries "0" in the read slot and
                                    // empty user fields, because the message has no sender the way
                                    // shares, likes and comments do.
                                    String isRead = "0";
                                    String userId = "";
                                    String userFname = "";
                                    String userLname = "";
                                    String userEmail = "";
                                    String userMobile = "";
                                    String userUsername = "";
                                    String userCountryCode = "";
                                    String userScore = "";
                                    String notiType = "new_feed";
                                    // The notification time comes from the device clock at
                                    // handling time, not from the server, so rows are ordered by
                                    // when the message arrived on this device.
                                    long notiTime = new Date().getTime();

                                    // Example of the filter: a "Live Content" feed in an
                                    // unfollowed category gives a category check of 0, but the
                                    // type test sets addFeed, so it is stored; an ordinary feed in
                                    // an unfollowed category is dropped with no database write.
                                    boolean addFeed = false;
                                    int isCategorySelected = mDatabaseObject.checkCategorySelected(feedCategoryId);
                                    if (isCategorySelected > 0) {
                                        addFeed = true;
                                    }
                                    if (feedType.equalsIgnoreCase("Live Content")) {
                                        addFeed = true;
                                    }
                                    if (addFeed) {
                                        boolean feedSaved = false;
                                        // A nonzero result means the user has this feed among
                                        // saved feeds, so the flag stored with the topic and
                                        // passed into FeedModel keeps that saved state instead of
                                        // resetting it.
                                        int save_feed_exist = mDatabaseObject.getSaveFeedExist(feedId);
                                        if (save_feed_exist != 0) {
                                            feedSaved = true;
                                        }
                                        // oldRecord starts false and is set to true only on the
                                        // insert path below, that is, only when no stored feed had
                                        // this id; the notification row, counter, broadcast and
                                        // system notification further down depend on it.
                                        boolean oldRecord = false;
                                        // Upsert by feed id: a positive count updates the existing
                                        // topic in place, zero inserts a new one, so repeated
                                        // messages for the same feed never create a second topic
                                        // row.
                                        int countFeedExits = mDatabaseObject.getFeedExist(feedId);
                                        if (countFeedExits > 0) {
                                            mDatabaseObject.updateTopic(feedId,
                                                    feedType,
                                                    feedTitle,
                                                    feedDescription,
                                                    feedCategoryId,
                                                    feedCategoryName,
                                                    feedMediaType,
                                                    feedCreaterId,
                                                    feedCreaterType,
                                                    feedGroupId,
                                                    feedCreateTime,
                                                    feedSavedCount,
                                                    feedVisitedCount,
                                                    feedCommentCount,
                                                    feedServerTime,
                                                    feedSourceUrl,
                                                    feedSaved,
                                                    feedShareUrl
                                            );
                                        } else {
                                            // Marks the first arrival of this feed; a later
                                            // message for the same feed id takes the update path
                                            // and produces no second notification.
                                            oldRecord = true;
                                            mDatabaseObject.addTopic(feedId,
                                                    feedType,
                                                    feedTitle,
                                                    feedDescription,
                                                    feedCategoryId,
                                                    feedCategoryName,
                                                    feedMediaType,
                                                    feedCreaterId,
                                                    feedCreaterType,
                                                    feedGroupId,
                                                    feedCreateTime,
                                                    feedSavedCount,
                                                    feedVisitedCount,
                                                    feedCommentCount,
                                                    feedServerTime,
                                                    feedSourceUrl,
                                                    feedSaved,
                                                    feedShareUrl
                                            );
                                        }

                                        // For feeds created by a group admin, the member list sent
                                        // with the feed replaces the stored member list of that
                                        // creator.
                                        if (feedCreaterType.equalsIgnoreCase("group_admin")) {
                                            JSONArray jsonGroupMemberArray = jsonData.optJSONArray("group_member");
                                            if (jsonGroupMemberArray != null && jsonGroupMemberArray.length() > 0) {
                                                // The old members are deleted only when the new
                                                // array has at least one entry, so an empty or
                                                // missing array leaves the stored members unchanged
                                                // rather than clearing them.
                                                mDatabaseObject.deleteGroupAllMember(feedCreaterId);
                                                for (int g = 0; g < jsonGroupMemberArray.length(); g++) {
                                                    mDatabaseObject.addGroupMember(feedCreaterId, jsonGroupMemberArray.optString(g));
                                                }
                                            }
                                        }
                                        // Each media item is upserted and also collected into
                                        // feedMedia, which ends up inside the FeedModel that the
                                        // notification carries to the detail screen.
                                        ArrayList<MediaModel> feedMedia = new ArrayList<>();
                                        JSONArray jsonArrayMedia = jsonData.optJSONArray("feedMedia");
                                        if (jsonArrayMedia != null && jsonArrayMedia.length() > 0) {
                                            for (int j = 0; j < jsonArrayMedia.length(); j++) {
                                                // getJSONObject and getString throw JSONException
                                                // for a missing element or key, so one incomplete
                                                // media item abandons the rest of the message after
                                                // the topic has already been written.
                                                JSONObject jsonMediaObj = jsonArrayMedia.getJSONObject(j);
                                                String media_id = jsonMediaObj.getString("media_id");
                                                String media_type = jsonMediaObj.getString("media_type");
                                                String media_name = jsonMediaObj.getString("media_name");
                                                // A nonzero result is used in the same MediaModel
                                                // slot as the value returned by addFeedMedia, so
                                                // both branches build models that identify the
                                                // stored media entry.
                                                int mediaExist = mDatabaseObject.getMediaExist(feedId, media_id);
                                                if (mediaExist == 0) {
                                                    int mediaId = mDatabaseObject.addFeedMedia(media_id, media_type, media_name, feedId);
                                                    feedMedia.add(new MediaModel(mediaId, media_id, media_type, media_name, feedId));
                                                } else {
                                                    mDatabaseObject.updateFeedMedia(media_id, media_type, media_name, feedId);
                                                    feedMedia.add(new MediaModel(mediaExist, media_id, media_type, media_name, feedId));
                                                }
                                            }
                                        }
                                        // Everything below runs only for a feed inserted by this
                                        // message; updates to already stored feeds change the
                                        // database silently.
                                        if (oldRecord) {
                                            mDatabaseObject.addNotification(feedId,
                                                    isRead,
                                                    userId,
                                                    userFname,
                                                    userLname,
                                                    userEmail,
                                                    userMobile,
                                                    userUsername,
                                                    userCountryCode,
                                                    userScore,
                                                    notiType,
                                                    notiTime);

                                            // The model is built from the same values that were
                                            // just written, so the screen opened from the
                                            // notification can show the feed without another
                                            // query.
                                            FeedModel fm = new FeedModel(
                                                    feedId,
                                                    feedType,
                                                    feedTitle,
                                                    feedDescription,
                                                    feedCategoryId,
                                                    feedCategoryName,
                                                    feedMediaType,
                                                    feedCreaterId,
                                                    feedCreaterType,
                                                    feedGroupId,
                                                    feedCreateTime,
                                                    feedSavedCount,
                                                    feedVisitedCount,
                                                    feedCommentCount,
                                                    feedServerTime,
                                                    feedSourceUrl,
                                                    feedSaved,
                                                    feedShareUrl,
                                                    feedMedia);

                                            // For new_feed the notification text is just the feed
                                            // title; other branches prefix the sender's username.
                                            String messageString = feedTitle;
                                            // Read, increment, write: with no stored value the
                                            // default 0 becomes 1. The counter rises here before
                                            // the notification settings are checked again below.
                                            int PrefNotiCount = Pref
                                                    .getValue(getApplicationContext(),
                                                            Const.PREF_NOTI_COUNT, 0);
                                            PrefNotiCount++;
                                            Pref.setValue(getApplicationContext(),
                                                    Const.PREF_NOTI_COUNT, PrefNotiCount);

                                            // Tells listening screens which feed was added so a
                                            // visible feed list can refresh; it is sent before the
                                            // notification is posted.
                                            Intent broadcastIntent = new Intent(
                                                    "com.jalvonix.library.UpdateFeedListListListner");
                                            broadcastIntent.putExtra("feed_id", feedId);
                                            sendBroadcast(broadcastIntent);

                                            // Repeats the login and notification-status test
                                            // against the current preference values before
                                            // announcing the notification list change and posting
                                            // the system notification.
                                            if (Pref.getValue(getApplicationContext(),
                                                    Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                                    Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                                Intent notifyListBroadcastIntent = new Intent(
                                                        "com.jalvonix.library.NotificationListner");
                                                sendBroadcast(notifyListBroadcastIntent);
                                                generateNotification(getApplicationContext(),
                                                        notification_type,
                                                        messageString,
                                                        fm);
                                            }
                                            // The badge shows the unread counter read back from
                                            // preferences, so it reflects the value just written,
                                            // including increments made by earlier messages.
                                            try {
                                                int PrefNotiCount2 = Pref
                                                        .getValue(getApplicationContext(),
                                                                Const.PREF_NOTI_COUNT, 0);
                                                ShortcutBadger.setBadge(getApplicationContext(), PrefNotiCount2);
                                            } catch (ShortcutBadgeException e) {
                                                e.printStackTrace();
                                                String error = e.toString();
                                                showErrorLog(tag, "ShortcutBadger error " + error);
                                            }
                                        }
                                    }
                                }
                            } else if (notification_type
                                    .equalsIgnoreCase("share_feed")) {
                                // share_feed messages always store the feed and a notification,
                                // with no category filter and no check for an already stored feed,
                                // since the message carries the sharing user.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                        Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                    JSONObject jsonData = new JSONObject(
                                            json.optString("data"));
                                    // Unlike new_feed, the user object is kept here; its fields
                                    // identify the person who shared and fill the notification row
                                    // and the message text.
                                    JSONObject jsonUser = new JSONObject(
                                            json.optString("user"));
                                    String feedId = "" + jsonData.optString("feed_id");
                                    Pref.setValue(getApplicationContext(), Const.PREF_NOTI_FEED_ID, feedId);
                                    String feedType = jsonData
                                            .optString("feed_type");
                                    String feedTitle = jsonData
                                            .optString("feed_title");
                                    String feedDescription = jsonData
                                            .optString("feed_des");
                                    String feedCategoryId = jsonData
                                            .optString("category_id");
                                    String feedCategoryName = jsonData
                                            .optString("category_name");
                                    String feedMediaType = jsonData
                                            .optString("media_type");
                                    String feedCreaterId = jsonData
                                            .optString("creater_id");
                                    String feedCreaterType = jsonData
                                            .optString("creater_type");
                                    String feedGroupId = jsonData
                                            .optString("feed_group_id");
                                    String feedCreateTime = jsonData
                                            .optString("insert_time");
                                    int feedSavedCount = jsonData
                                            .optInt("feed_saved_count");
                                    int feedVisitedCount = jsonData
                                            .optInt("feed_visited_count");
                                    int feedCommentCount = jsonData
                                            .optInt("feed_comment_count");
                                    long feedServerTime = jsonData
                                            .optLong("time_milisecond");
                                    String feedSourceUrl = jsonData
                                            .optString("feed_source_url");
                                    String feedShareUrl = jsonData
                                            .optString("feed_share_url");

                                    String isRead = "0";
                                    // optString returns an empty string for each missing user
                                    // field, so a partial user object still produces a
                                    // notification row, just with blank details.
                                    String userId = jsonUser.optString("user_id");
                                    String userFname = jsonUser.optString("f_name");
                                    String userLname = jsonUser.optString("l_name");
                                    String userEmail = jsonUser.optString("email_id");
                                    String userMobile = jsonUser.optString("mobile_no");
                                    String userUsername = jsonUser.optString("user_name");
                                    String userCountryCode = jsonUser.optString("country_code");
                                    String userScore = jsonUser.optString("social_score");
                                    String notiType = "share_feed";
                                    long notiTime = new Date().getTime();

                                    boolean feedSaved = false;
                                    int save_feed_exist = mDatabaseObject.getSaveFeedExist(feedId);
                                    if (save_feed_exist != 0) {
                                        feedSaved = true;
                                    }
                                    // Same upsert as new_feed, but whether the feed was new does
                                    // not matter here: the notification below is added in both
                                    // cases.
                                    int countFeedExits = mDatabaseObject.getFeedExist(feedId);
                                    if (countFeedExits > 0) {
                                        mDatabaseObject.updateTopic(feedId,
                                                feedType,
                                                feedTitle,
                                                feedDescription,
                                                feedCategoryId,
                                                feedCategoryName,
                                                feedMediaType,
                                                feedCreaterId,
                                                feedCreaterType,
                                                feedGroupId,
                                                feedCreateTime,
                                                feedSavedCount,
                                                feedVisitedCount,
                                                feedCommentCount,
                                                feedServerTime,
                                                feedSourceUrl,
                                                feedSaved,
                                                feedShareUrl
                                        );
                                    } else {
                                        mDatabaseObject.addTopic(feedId,
                                                feedType,
                                                feedTitle,
                                                feedDescription,
                                                feedCategoryId,
                                                feedCategoryName,
                                                feedMediaType,
                                                feedCreaterId,
                                                feedCreaterType,
                                                feedGroupId,
                                                feedCreateTime,
                                                feedSavedCount,
                                                feedVisitedCount,
                                                feedCommentCount,
                                                feedServerTime,
                                                feedSourceUrl,
                                                feedSaved,
                                                feedShareUrl
                                        );
                                    }
                                    // Group member replacement works as in new_feed: only a
                                    // non-empty array clears and rewrites the creator's member
                                    // list.
                                    if (feedCreaterType.equalsIgnoreCase("group_admin")) {
                                        JSONArray jsonGroupMemberArray = jsonData.optJSONArray("group_member");
                                        if (jsonGroupMemberArray != null && jsonGroupMemberArray.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(feedCreaterId);
                                            for (int g = 0; g < jsonGroupMemberArray.length(); g++) {
                                                mDatabaseObject.addGroupMember(feedCreaterId, jsonGroupMemberArray.optString(g));
                                            }
                                        }
                                    }
                                    // Media handling is the same as in new_feed; one malformed
                                    // media item again stops the message before any notification
                                    // row is written.
                                    ArrayList<MediaModel> feedMedia = new ArrayList<>();
                                    JSONArray jsonArrayMedia = jsonData.optJSONArray("feedMedia");
                                    if (jsonArrayMedia != null && jsonArrayMedia.length() > 0) {
                                        for (int j = 0; j < jsonArrayMedia.length(); j++) {
                                            JSONObject jsonMediaObj = jsonArrayMedia.getJSONObject(j);
                                            String media_id = jsonMediaObj.getString("media_id");
                                            String media_type = jsonMediaObj.getString("media_type");
                                            String media_name = jsonMediaObj.getString("media_name");
                                            int mediaExist = mDatabaseObject.getMediaExist(feedId, media_id);
                                            if (mediaExist == 0) {
                                                int mediaId = mDatabaseObject.addFeedMedia(media_id, media_type, media_name, feedId);
                                                feedMedia.add(new MediaModel(mediaId, media_id, media_type, media_name, feedId));
                                            } else {
                                                mDatabaseObject.updateFeedMedia(media_id, media_type, media_name, feedId);
                                                feedMedia.add(new MediaModel(mediaExist, media_id, media_type, media_name, feedId));
                                            }
                                        }
                                    }
                                    // Every share creates its own notification row, so the same
                                    // feed shared twice gives two rows with different times.
                                    mDatabaseObject.addNotification(feedId,
                                            isRead,
                                            userId,
                                            userFname,
                                            userLname,
                                            userEmail,
                                            userMobile,
                                            userUsername,
                                            userCountryCode,
                                            userScore,
                                            notiType,
                                            notiTime);

                                    FeedModel fm = new FeedModel(
                                            feedId,
                                            feedType,
                                            feedTitle,
                                            feedDescription,
                                            feedCategoryId,
                                            feedCategoryName,
                                            feedMediaType,
                                            feedCreaterId,
                                            feedCreaterType,
                                            feedGroupId,
                                            feedCreateTime,
                                            feedSavedCount,
                                            feedVisitedCount,
                                            feedCommentCount,
                                            feedServerTime,
                                            feedSourceUrl,
                                            feedSaved,
                                            feedShareUrl,
                                            feedMedia);

                                    // Example: user "sam" sharing "Final Preview" gives "sam
                                    // shared", a line break, then "Final Preview with you."
                                    String messageString = "" + userUsername + " shared \n"
                                            + feedTitle + " with you.";
                                    // The counter rises whether or not the notification is posted
                                    // below, so the badge can count shares even when the system
                                    // notification is not shown.
                                    int PrefNotiCount = Pref.getValue(getApplicationContext(),
                                            Const.PREF_NOTI_COUNT, 0);
                                    PrefNotiCount++;
                                    Pref.setValue(getApplicationContext(),
                                            Const.PREF_NOTI_COUNT, PrefNotiCount);
                                    // Only the notification list is told to refresh here; unlike
                                    // new_feed, no feed list broadcast is sent for shares.
                                    if (Pref.getValue(getApplicationContext(),
                                            Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                            Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                        Intent broadcastIntent = new Intent(
                                                "com.jalvonix.library.NotificationListner");
                                        sendBroadcast(broadcastIntent);
                                        generateNotification(getApplicationContext(),
                                                notification_type,
                                                messageString,
                                                fm);
                                    }
                                    // The badge is refreshed from the stored counter; a
                                    // ShortcutBadger failure is logged and ignored.
                                    try {
                                        int PrefNotiCount2 = Pref
                                                .getValue(getApplicationContext(),
                                                        Const.PREF_NOTI_COUNT, 0);
                                        ShortcutBadger.setBadge(getApplicationContext(), PrefNotiCount2);
                                    } catch (ShortcutBadgeException e) {
                                        e.printStackTrace();
                                        String error = e.toString();
                                        showErrorLog(tag, "ShortcutBadger error " + error);
                                    }
                                }
                            } else if (notification_type.equalsIgnoreCase("comment_like")) {
                                // comment_like messages update the liked comment's score when it
                                // is stored, refresh the feed, add a notification row and notify
                                // the user.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                        Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                    // The comment id and score sit at the top level of the
                                    // payload, beside "data" and "user", not inside them.
                                    String commentId = json.optString("comment_id");
                                    String commentScore = json.optString("comment_score");
                                    // A positive result means the comment is stored; that value is
                                    // then passed to updateCommentLokeCount as the entry to
                                    // change, so its score becomes the score from the payload.
                                    int comment_count_exist = mDatabaseObject.getNotificationCommentExist(commentId);
                                    if (comment_count_exist > 0) {
                                        mDatabaseObject.updateCommentLokeCount(comment_count_exist, commentScore);
                                    }
                                    // The comment update above is done before this parse, so a
                                    // payload with a bad "data" string still updates the score
                                    // before JSONException abandons the rest.
                                    JSONObject jsonData = new JSONObject(
                                            json.optString("data"));
                                    JSONObject jsonUser = new JSONObject(
                                            json.optString("user"));
                                    String feedId = "" + jsonData.optString("feed_id");
                                    Pref.setValue(getApplicationContext(), Const.PREF_NOTI_FEED_ID, feedId);
                                    String feedType = jsonData
                                            .optString("feed_type");
                                    String feedTitle = jsonData
                                            .optString("feed_title");
                                    String feedDescription = jsonData
                                            .optString("feed_des");
                                    String feedCategoryId = jsonData
                                            .optString("category_id");
                                    String feedCategoryName = jsonData
                                            .optString("category_name");
                                    String feedMediaType = jsonData
                                            .optString("media_type");
                                    String feedCreaterId = jsonData
                                            .optString("creater_id");
                                    String feedCreaterType = jsonData
                                            .optString("creater_type");
                                    String feedGroupId = jsonData
                                            .optString("feed_group_id");
                                    String feedCreateTime = jsonData
                                            .optString("insert_time");
                                    int feedSavedCount = jsonData
                                            .optInt("feed_saved_count");
                                    int feedVisitedCount = jsonData
                                            .optInt("feed_visited_count");
                                    int feedCommentCount = jsonData
                                            .optInt("feed_comment_count");
                                    long feedServerTime = jsonData
                                            .optLong("time_milisecond");
                                    String feedSourceUrl = jsonData
                                            .optString("feed_source_url");
                                    String feedShareUrl = jsonData
                                            .optString("feed_share_url");

                                    String isRead = "0";
                                    String userId = jsonUser.optString("user_id");
                                    String userFname = jsonUser.optString("f_name");
                                    String userLname = jsonUser.optString("l_name");
                                    String userEmail = jsonUser.optString("email_id");
                                    String userMobile = jsonUser.optString("mobile_no");
                                    String userUsername = jsonUser.optString("user_name");
                                    String userCountryCode = jsonUser.optString("country_code");
                                    String userScore = jsonUser.optString("social_score");
                                    String notiType = "comment_like";
                                    long notiTime = new Date().getTime();

                                    boolean feedSaved = false;
                                    // Keeps the saved state of the feed in the row written below,
                                    // as in the other feed branches.
                                    int save_feed_exist = mDatabaseObject.getSaveFeedExist(feedId);
                                    if (save_feed_exist != 0) {
                                        feedSaved = true;
                                    }
                                    // Feed upsert as in share_feed; a like on a feed not yet
                                    // stored inserts that feed.
                                    int countFeedExits = mDatabaseObject.getFeedExist(feedId);
                                    if (countFeedExits > 0) {
                                        mDatabaseObject.updateTopic(feedId,
                                                feedType,
                                                feedTitle,
                                                feedDescription,
                                                feedCategoryId,
                                                feedCategoryName,
                                                feedMediaType,
                                                feedCreaterId,
                                                feedCreaterType,
                                                feedGroupId,
                                                feedCreateTime,
                                                feedSavedCount,
                                                feedVisitedCount,
                                                feedCommentCount,
                                                feedServerTime,
                                                feedSourceUrl,
                                                feedSaved,
                                                feedShareUrl
                                        );
                                    } else {
                                        mDatabaseObject.addTopic(feedId,
                                                feedType,
                                                feedTitle,
                                                feedDescription,
                                                feedCategoryId,
                                                feedCategoryName,
                                                feedMediaType,
                                                feedCreaterId,
                                                feedCreaterType,
                                                feedGroupId,
                                                feedCreateTime,
                                                feedSavedCount,
                                                feedVisitedCount,
                                                feedCommentCount,
                                                feedServerTime,
                                                feedSourceUrl,
                                                feedSaved,
                                                feedShareUrl
                                        );
                                    }
                                    if (feedCreaterType.equalsIgnoreCase("group_admin")) {
                                        JSONArray jsonGroupMemberArray = jsonData.optJSONArray("group_member");
                                        if (jsonGroupMemberArray != null && jsonGroupMemberArray.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(feedCreaterId);
                                            for (int g = 0; g < jsonGroupMemberArray.length(); g++) {
                                                mDatabaseObject.addGroupMember(feedCreaterId, jsonGroupMemberArray.optString(g));
                                            }
                                        }
                                    }
                                    ArrayList<MediaModel> feedMedia = new ArrayList<>();
                                    JSONArray jsonArrayMedia = jsonData.optJSONArray("feedMedia");
                                    if (jsonArrayMedia != null && jsonArrayMedia.length() > 0) {
                                        for (int j = 0; j < jsonArrayMedia.length(); j++) {
                                            JSONObject jsonMediaObj = jsonArrayMedia.getJSONObject(j);
                                            String media_id = jsonMediaObj.getString("media_id");
                                            String media_type = jsonMediaObj.getString("media_type");
                                            String media_name = jsonMediaObj.getString("media_name");
                                            int mediaExist = mDatabaseObject.getMediaExist(feedId, media_id);
                                            if (mediaExist == 0) {
                                                int mediaId = mDatabaseObject.addFeedMedia(media_id, media_type, media_name, feedId);
                                                feedMedia.add(new MediaModel(mediaId, media_id, media_type, media_name, feedId));
                                            } else {
                                                mDatabaseObject.updateFeedMedia(media_id, media_type, media_name, feedId);
                                                feedMedia.add(new MediaModel(mediaExist, media_id, media_type, media_name, feedId));
                                            }
                                        }
                                    }
                                    // A like notification row is added on every like message, with
                                    // the liker's details in the user fields.
                                    mDatabaseObject.addNotification(feedId,
                                            isRead,
                                            userId,
                                            userFname,
                                            userLname,
                                            userEmail,
                                            userMobile,
                                            userUsername,
                                            userCountryCode,
                                            userScore,
                                            notiType,
                                            notiTime);
                                    // Only the screen showing the feed whose id matches the open
                                    // feed id gets the new score; the comparison ignores case and
                                    // a feed that is not open gets no broadcast.
                                    if (Const.OPEN_FEED_ID.equalsIgnoreCase(feedId)) {
                                        Intent broadcastIntent = new Intent(
                                                "com.jalvonix.library.UpdateCommentLikeBoradcastListListner");
                                        broadcastIntent.putExtra("comment_id", commentId);
                                        broadcastIntent.putExtra("comment_score", commentScore);
                                        sendBroadcast(broadcastIntent);
                                    }

                                    FeedModel fm = new FeedModel(
                                            feedId,
                                            feedType,
                                            feedTitle,
                                            feedDescription,
                                            feedCategoryId,
                                            feedCategoryName,
                                            feedMediaType,
                                            feedCreaterId,
                                            feedCreaterType,
                                            feedGroupId,
                                            feedCreateTime,
                                            feedSavedCount,
                                            feedVisitedCount,
                                            feedCommentCount,
                                            feedServerTime,
                                            feedSourceUrl,
                                            feedSaved,
                                            feedShareUrl,
                                            feedMedia);

                                    // Example: user "sam" liking a comment on "Final Preview"
                                    // gives "sam liked comment", a line break, then "on Final
                                    // Preview."
                                    String messageString = "" + userUsername + " liked comment \non "
                                            + feedTitle + ".";

                                    int PrefNotiCount = Pref
                                            .getValue(getApplicationContext(),
                                                    Const.PREF_NOTI_COUNT, 0);
                                    PrefNotiCount++;
                                    Pref.setValue(getApplicationContext(),
                                            Const.PREF_NOTI_COUNT, PrefNotiCount);
                                    // Same gate as the enclosing branch; when it holds, the
                                    // notification list refreshes and a notification opening the
                                    // liked feed is posted.
                                    if (Pref.getValue(getApplicationContext(),
                                            Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                            Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                        Intent notifyListBroadcastIntent = new Intent(
                                                "com.jalvonix.library.NotificationListner");
                                        sendBroadcast(notifyListBroadcastIntent);
                                        generateNotification(getApplicationContext(),
                                                notification_type, messageString, fm);
                                    }
                                    try {
                                        int PrefNotiCount2 = Pref
                                                .getValue(getApplicationContext(),
                                                        Const.PREF_NOTI_COUNT, 0);
                                        ShortcutBadger.setBadge(getApplicationContext(), PrefNotiCount2);
                                    } catch (ShortcutBadgeException e) {
                                        e.printStackTrace();
                                        String error = e.toString();
                                        showErrorLog(tag, "ShortcutBadger error " + error);
                                    }
                                }
                            } else if (notification_type.equalsIgnoreCase("live_score")) {
                                // live_score messages only need the login state; the
                                // notification-status preference does not affect them and no
                                // system notification is posted.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                                    // When no process is found under the package name, the message
                                    // is dropped without storing the score.
                                    if (isJalvonixRunning(getApplicationContext())) {
                                        String messageString = json.optString("message");
                                        // The score message is a JSON array encoded as a string. A
                                        // parse failure is caught here, not at the end of the
                                        // method, so the raw string is still saved and broadcast
                                        // below.
                                        try {
                                            JSONArray matchArray = new JSONArray(messageString);
                                            // Example: an array of two objects with feed ids "11"
                                            // and "12", where only "11" is stored, updates the
                                            // title and description of "11" and skips "12".
                                            for (int i = 0; i < matchArray.length(); i++) {
                                                JSONObject match = matchArray.getJSONObject(i);
                                                String mFeedID = match.optString("feed_id");
                                                String mTitle = match.optString("title");
                                                String mDescription = match.optString("description");

                                                // Live score data never creates feeds; only feeds
                                                // already in the database get their details changed.
                                                int countFeedExits = mDatabaseObject.getFeedExist(mFeedID);
                                                if (countFeedExits > 0) {
                                                    mDatabaseObject.updateLiveMatchDetail(mFeedID, mTitle, mDescription);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The raw message string is stored unchanged, so whoever
                                        // reads this preference later must parse the same array
                                        // format.
                                        Pref.setValue(getApplicationContext(), Const.PREF_LIVE_SCORE, messageString);
                                        // The broadcast requires both the dashboard flag and the
                                        // dashboard being the top activity of the front task;
                                        // otherwise the stored preference is the only record of
                                        // the new score.
                                        if (Const.IS_DASHBOARD && isActivityForGroundRunning(getApplicationContext(), DashBoardActivity.class)) {
                                            Intent scoreIntent = new Intent(
                                                    "com.jalvonix.library.UpdateLiveScore");
                                            scoreIntent.putExtra("score", messageString);
                                            sendBroadcast(scoreIntent);
                                        }
                                    }
                                }
                            } else if (notification_type.equalsIgnoreCase("category_notification")) {
                                // category_notification messages add, rename or delete a category
                                // locally; they write no notification row, post nothing and leave
                                // the counter unchanged.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                        Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                    // The category fields come from the "data" string; a missing
                                    // or invalid value throws JSONException and abandons the
                                    // message.
                                    JSONObject category = new JSONObject(json.optString("data"));
                                    String mType = category.optString("type");
                                    String categoryId = category.optString("category_id");
                                    String categoryName = category.optString("category_name");
                                    String parentId = category.optString("parent_id");
                                    // optInt gives 0 when the creator id is missing or not
                                    // numeric, and that 0 is what createCategory receives.
                                    int creatorId = category.optInt("creator_id");

                                    // The type strings are matched case-insensitively, and an
                                    // unrecognised type changes nothing.
                                    if (mType.equalsIgnoreCase("add_category")) {
                                        mDatabaseObject.createCategory(categoryId, parentId, categoryName, "1", creatorId);
                                    } else if (mType.equalsIgnoreCase("upadte_category")) {
                                        // The name is written a second time through
                                        // updateCategoryName only when updateCategory returns a
                                        // positive value.
                                        int category_update = mDatabaseObject.updateCategory(categoryId, parentId, categoryName);
                                        if (category_update > 0) {
                                            mDatabaseObject.updateCategoryName(categoryId, categoryName);
                                        }
                                    } else if (mType.equalsIgnoreCase("delete_category")) {
                                        // Sub-categories are removed only when deleteCategory
                                        // returns a positive value, so a delete for an unknown
                                        // category leaves everything untouched.
                                        int category_delete = mDatabaseObject.deleteCategory(categoryId);
                                        if (category_delete > 0) {
                                            mDatabaseObject.deleteSubCategory(categoryId);
                                        }
                                    }
                                }
                            } else if (notification_type.equalsIgnoreCase("comment_mention")) {
                                // comment_mention messages store the comment, refresh the feed,
                                // add a notification row and notify the mentioned user.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                        Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                    JSONObject jsonData = new JSONObject(
                                            json.optString("data"));
                                    JSONObject jsonUser = new JSONObject(
                                            json.optString("user"));
                                    // The comment part has its own catch for any exception, so a
                                    // missing or broken "jsonComment" is only logged and the feed,
                                    // notification row and system notification below still go
                                    // ahead.
                                    try {
                                        JSONObject jsonComment = new JSONObject(
                                                json.optString("jsonComment"));
                                        String commentId = jsonComment.optString("commentId");
                                        String commentUserId = jsonComment.optString("userId");
                                        String commentUsername = jsonComment.optString("user_name");
                                        String commentFeedId = jsonComment.optString("feedId");
                                        String commentGroupId = jsonComment.optString("groupId");
                                        String commentType = jsonComment.optString("commentType");
                                        String commentText = jsonComment.optString("commentText");
                                        String commentMediaType = jsonComment.optString("mediaType");
                                        String commentMediaUrl = jsonComment.optString("mediaUrl");
                                        String commentScore = jsonComment.optString("commentScore");
                                        String commentTime = jsonComment.optString("commentTime");
                                        String commentIsLike = jsonComment.optString("is_like");
                                        long comment_time_mili = jsonComment.optLong("comment_time_mili");
                                        // Both timestamps read the same "comment_time_mili" key,
                                        // so createComment receives two equal values.
                                        long comment_time_stamp = jsonComment.optLong("comment_time_mili");
                                        int comment_is_first = jsonComment.optInt("comment_is_first");
                                        // The comment is stored only when the feed it belongs to
                                        // is not the one currently open; when it is open, this
                                        // branch does not store the comment locally.
                                        if (!Const.OPEN_FEED_ID
                                                .equalsIgnoreCase(jsonData.optString("feed_id"))) {
                                            // Zero means no stored match for this user, feed,
                                            // group and comment id; a nonzero value is passed to
                                            // updateComment as the entry to overwrite.
                                            int countCommentExits = mDatabaseObject
                                                    .getCommentExist(commentUserId,
                                                            commentFeedId, commentGroupId, commentId);
                                            if (countCommentExits == 0) {
                                                mDatabaseObject.createComment(commentId,
                                                        commentUserId, commentUsername,
                                                        commentFeedId,
                                                        commentGroupId, commentType,
                                                        commentText,
                                                        commentMediaType, commentMediaUrl,
                                                        commentScore,
                                                        commentTime, commentIsLike,
                                                        comment_time_mili,
                                                        comment_time_stamp,
                                                        comment_is_first);
                                            } else {
                                                // The update call takes the value returned by
                                                // getCommentExist plus the new fields; unlike
                                                // createComment it receives no separate timestamp
                                                // argument.
                                                mDatabaseObject.updateComment(countCommentExits,
                                                        commentId,
                                                        commentUserId, commentUsername,
                                                        commentFeedId,
                                                        commentGroupId, commentType,
                                                        commentText,
                                                        commentMediaType, commentMediaUrl,
                                                        commentScore,
                                                        commentTime, commentIsLike,
                                                        comment_time_mili,
                                                        comment_is_first);
                                            }
                                        }
                                    } catch (Exception e) {
                                        showErrorLog(tag, "COMMENT_MENTION_NOTIFICATION comment error " + e.toString());
                                    }
                                    // From here on the handling matches share_feed: the feed id is
                                    // remembered, the feed and media are upserted and a
                                    // notification row is added.
                                    String feedId = "" + jsonData.optString("feed_id");
                                    Pref.setValue(getApplicationContext(), Const.PREF_NOTI_FEED_ID, feedId);
                                    String feedType = jsonData
                                            .optString("feed_type");
                                    String feedTitle = jsonData
                                            .optString("feed_title");
                                    String feedDescription = jsonData
                                            .optString("feed_des");
                                    String feedCategoryId = jsonData
                                            .optString("category_id");
                                    String feedCategoryName = jsonData
                                            .optString("category_name");
                                    String feedMediaType = jsonData
                                            .optString("media_type");
                                    String feedCreaterId = jsonData
                                            .optString("creater_id");
                                    String feedCreaterType = jsonData
                                            .optString("creater_type");
                                    String feedGroupId = jsonData
                                            .optString("feed_group_id");
                                    String feedCreateTime = jsonData
                                            .optString("insert_time");
                                    int feedSavedCount = jsonData
                                            .optInt("feed_saved_count");
                                    int feedVisitedCount = jsonData
                                            .optInt("feed_visited_count");
                                    int feedCommentCount = jsonData
                                            .optInt("feed_comment_count");
                                    long feedServerTime = jsonData
                                            .optLong("time_milisecond");
                                    String feedSourceUrl = jsonData
                                            .optString("feed_source_url");
                                    String feedShareUrl = jsonData
                                            .optString("feed_share_url");

                                    String isRead = "0";
                                    String userId = jsonUser.optString("user_id");
                                    String userFname = jsonUser.optString("f_name");
                                    String userLname = jsonUser.optString("l_name");
                                    String userEmail = jsonUser.optString("email_id");
                                    String userMobile = jsonUser.optString("mobile_no");
                                    String userUsername = jsonUser.optString("user_name");
                                    String userCountryCode = jsonUser.optString("country_code");
                                    String userScore = jsonUser.optString("social_score");
                                    // The type string saved with the notification row matches the
                                    // payload tag, so the notification list can tell mentions
                                    // apart from plain comments.
                                    String notiType = "comment_mention";
                                    long notiTime = new Date().getTime();

                                    boolean feedSaved = false;
                                    int save_feed_exist = mDatabaseObject.getSaveFeedExist(feedId);
                                    if (save_feed_exist != 0) {
                                        feedSaved = true;
                                    }
                                    // Feed upsert keyed by feed id; the mention's comment row is
                                    // kept apart from this topic row.
                                    int countFeedExits = mDatabaseObject.getFeedExist(feedId);
                                    if (countFeedExits > 0) {
                                        mDatabaseObject.updateTopic(feedId,
                                                feedType,
                                                feedTitle,
                                                feedDescription,
                                                feedCategoryId,
                                                feedCategoryName,
                                                feedMediaType,
                                                feedCreaterId,
                                                feedCreaterType,
                                                feedGroupId,
                                                feedCreateTime,
                                                feedSavedCount,
                                                feedVisitedCount,
                                                feedCommentCount,
                                                feedServerTime,
                                                feedSourceUrl,
                                                feedSaved,
                                                feedShareUrl
                                        );
                                    } else {
                                        mDatabaseObject.addTopic(feedId,
                                                feedType,
                                                feedTitle,
                                                feedDescription,
                                                feedCategoryId,
                                                feedCategoryName,
                                                feedMediaType,
                                                feedCreaterId,
                                                feedCreaterType,
                                                feedGroupId,
                                                feedCreateTime,
                                                feedSavedCount,
                                                feedVisitedCount,
                                                feedCommentCount,
                                                feedServerTime,
                                                feedSourceUrl,
                                                feedSaved,
                                                feedShareUrl
                                        );
                                    }
                                    if (feedCreaterType.equalsIgnoreCase("group_admin")) {
                                        JSONArray jsonGroupMemberArray = jsonData.optJSONArray("group_member");
                                        if (jsonGroupMemberArray != null && jsonGroupMemberArray.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(feedCreaterId);
                                            for (int g = 0; g < jsonGroupMemberArray.length(); g++) {
                                                mDatabaseObject.addGroupMember(feedCreaterId, jsonGroupMemberArray.optString(g));
                                            }
                                        }
                                    }
                                    ArrayList<MediaModel> feedMedia = new ArrayList<>();
                                    JSONArray jsonArrayMedia = jsonData.optJSONArray("feedMedia");
                                    if (jsonArrayMedia != null && jsonArrayMedia.length() > 0) {
                                        for (int j = 0; j < jsonArrayMedia.length(); j++) {
                                            JSONObject jsonMediaObj = jsonArrayMedia.getJSONObject(j);
                                            String media_id = jsonMediaObj.getString("media_id");
                                            String media_type = jsonMediaObj.getString("media_type");
                                            String media_name = jsonMediaObj.getString("media_name");
                                            int mediaExist = mDatabaseObject.getMediaExist(feedId, media_id);
                                            if (mediaExist == 0) {
                                                int mediaId = mDatabaseObject.addFeedMedia(media_id, media_type, media_name, feedId);
                                                feedMedia.add(new MediaModel(mediaId, media_id, media_type, media_name, feedId));
                                            } else {
                                                mDatabaseObject.updateFeedMedia(media_id, media_type, media_name, feedId);
                                                feedMedia.add(new MediaModel(mediaExist, media_id, media_type, media_name, feedId));
                                            }
                                        }
                                    }
                                    // A notification row is added for every mention, even when the
                                    // comment part above failed and was only logged.
                                    mDatabaseObject.addNotification(feedId,
                                            isRead,
                                            userId,
                                            userFname,
                                            userLname,
                                            userEmail,
                                            userMobile,
                                            userUsername,
                                            userCountryCode,
                                            userScore,
                                            notiType,
                                            notiTime);

                                    FeedModel fm = new FeedModel(
                                            feedId,
                                            feedType,
                                            feedTitle,
                                            feedDescription,
                                            feedCategoryId,
                                            feedCategoryName,
                                            feedMediaType,
                                            feedCreaterId,
                                            feedCreaterType,
                                            feedGroupId,
                                            feedCreateTime,
                                            feedSavedCount,
                                            feedVisitedCount,
                                            feedCommentCount,
                                            feedServerTime,
                                            feedSourceUrl,
                                            feedSaved,
                                            feedShareUrl,
                                            feedMedia);

                                    // Example: user "sam" mentioning the user on "Final Preview"
                                    // gives "sam mentioned you on Final Preview", with no trailing
                                    // period.
                                    String messageString = "" + userUsername + " mentioned you on "
                                            + feedTitle;

                                    int PrefNotiCount = Pref
                                            .getValue(getApplicationContext(),
                                                    Const.PREF_NOTI_COUNT, 0);
                                    PrefNotiCount++;
                                    Pref.setValue(getApplicationContext(),
                                            Const.PREF_NOTI_COUNT, PrefNotiCount);
                                    // When both preferences allow it, the notification list
                                    // refreshes and a notification is posted, even if the
                                    // mentioned feed is open on screen.
                                    if (Pref.getValue(getApplicationContext(),
                                            Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                            Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                        Intent broadcastIntent = new Intent(
                                                "com.jalvonix.library.NotificationListner");
                                        sendBroadcast(broadcastIntent);
                                        generateNotification(getApplicationContext(),
                                                notification_type,
                                                messageString,
                                                fm);
                                    }
                                    try {
                                        int PrefNotiCount2 = Pref
                                                .getValue(getApplicationContext(),
                                                        Const.PREF_NOTI_COUNT, 0);
                                        ShortcutBadger.setBadge(getApplicationContext(), PrefNotiCount2);
                                    } catch (ShortcutBadgeException e) {
                                        e.printStackTrace();
                                        String error = e.toString();
                                        showErrorLog(tag, "ShortcutBadger error " + error);
                                    }
                                }
                            } else if (notification_type.equalsIgnoreCase("new_comment")) {
                                // new_comment messages follow the comment_mention steps, but the
                                // system notification is held back when the user is already
                                // viewing the commented feed.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                        Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                    JSONObject jsonData = new JSONObject(
                                            json.optString("data"));
                                    JSONObject jsonUser = new JSONObject(
                                            json.optString("user"));
                                    // As with mentions, any failure while reading or storing the
                                    // comment is logged and does not stop the feed work below.
                                    try {
                                        JSONObject jsonComment = new JSONObject(
                                                json.optString("jsonComment"));
                                        String commentId = jsonComment.optString("commentId");
                                        String commentUserId = jsonComment.optString("userId");
                                        String commentUsername = jsonComment.optString("user_name");
                                        String commentFeedId = jsonComment.optString("feedId");
                                        String commentGroupId = jsonComment.optString("groupId");
                                        String commentType = jsonComment.optString("commentType");
                                        String commentText = jsonComment.optString("commentText");
                                        String commentMediaType = jsonComment.optString("mediaType");
                                        String commentMediaUrl = jsonComment.optString("mediaUrl");
                                        String commentScore = jsonComment.optString("commentScore");
                                        String commentTime = jsonComment.optString("commentTime");
                                        String commentIsLike = jsonComment.optString("is_like");
                                        long comment_time_mili = jsonComment.optLong("comment_time_mili");
                                        long comment_time_stamp = jsonComment.optLong("comment_time_mili");
                                        int comment_is_first = jsonComment.optInt("comment_is_first");
                                        // The comment is skipped while its feed is the open one,
                                        // matching the mention branch.
                                        if (!Const.OPEN_FEED_ID
                                                .equalsIgnoreCase(jsonData.optString("feed_id"))) {
                                            int countCommentExits = mDatabaseObject
                                                    .getCommentExist(commentUserId,
                                                            commentFeedId, commentGroupId, commentId);
                                            if (countCommentExits == 0) {
                                                mDatabaseObject.createComment(commentId,
                                                        commentUserId, commentUsername,
                                                        commentFeedId,
                                                        commentGroupId, commentType,
                                                        commentText,
                                                        commentMediaType, commentMediaUrl,
                                                        commentScore,
                                                        commentTime, commentIsLike,
                                                        comment_time_mili,
                                                        comment_time_stamp,
                                                        comment_is_first);
                                            } else {
                                                mDatabaseObject.updateComment(countCommentExits,
                                                        commentId,
                                                        commentUserId, commentUsername,
                                                        commentFeedId,
                                                        commentGroupId, commentType,
                                                        commentText,
                                                        commentMediaType, commentMediaUrl,
                                                        commentScore,
                                                        commentTime, commentIsLike,
                                                        comment_time_mili,
                                                        comment_is_first);
                                            }
                                        }
                                    } catch (Exception e) {
                                        showErrorLog(tag, "NEW_COMMENT_NOTIFICATION comment error " + e.toString());
                                    }

                                    // The feed fields come from "data", not from "jsonComment", so
                                    // the feed is upserted even when the comment part was skipped
                                    // or failed.
                                    String feedId = "" + jsonData.optString("feed_id");
                                    Pref.setValue(getApplicationContext(), Const.PREF_NOTI_FEED_ID, feedId);
                                    String feedType = jsonData
                                            .optString("feed_type");
                                    String feedTitle = jsonData
                                            .optString("feed_title");
                                    String feedDescription = jsonData
                                            .optString("feed_des");
                                    String feedCategoryId = jsonData
                                            .optString("category_id");
                                    String feedCategoryName = jsonData
                                            .optString("category_name");
                                    String feedMediaType = jsonData
                                            .optString("media_type");
                                    String feedCreaterId = jsonData
                                            .optString("creater_id");
                                    String feedCreaterType = jsonData
                                            .optString("creater_type");
                                    String feedGroupId = jsonData
                                            .optString("feed_group_id");
                                    String feedCreateTime = jsonData
                                            .optString("insert_time");
                                    int feedSavedCount = jsonData
                                            .optInt("feed_saved_count");
                                    int feedVisitedCount = jsonData
                                            .optInt("feed_visited_count");
                                    int feedCommentCount = jsonData
                                            .optInt("feed_comment_count");
                                    long feedServerTime = jsonData
                                            .optLong("time_milisecond");
                                    String feedSourceUrl = jsonData
                                            .optString("feed_source_url");
                                    String feedShareUrl = jsonData
                                            .optString("feed_share_url");

                                    String isRead = "0";
                                    String userId = jsonUser.optString("user_id");
                                    String userFname = jsonUser.optString("f_name");
                                    String userLname = jsonUser.optString("l_name");
                                    String userEmail = jsonUser.optString("email_id");
                                    String userMobile = jsonUser.optString("mobile_no");
                                    String userUsername = jsonUser.optString("user_name");
                                    String userCountryCode = jsonUser.optString("country_code");
                                    String userScore = jsonUser.optString("social_score");
                                    // Stored as "new_comment" so the notification list can tell
                                    // these rows apart from mentions and likes.
                                    String notiType = "new_comment";
                                    long notiTime = new Date().getTime();

                                    boolean feedSaved = false;
                                    int save_feed_exist = mDatabaseObject.getSaveFeedExist(feedId);
                                    if (save_feed_exist != 0) {
                                        feedSaved = true;
                                    }
                                    int countFeedExits = mDatabaseObject.getFeedExist(feedId);
                                    if (countFeedExits > 0) {
                                        mDatabaseObject.updateTopic(feedId,
                                                feedType,
                                                feedTitle,
                                                feedDescription,
                                                feedCategoryId,
                                                feedCategoryName,
                                                feedMediaType,
                                                feedCreaterId,
                                                feedCreaterType,
                                                feedGroupId,
                                                feedCreateTime,
                                                feedSavedCount,
                                                feedVisitedCount,
                                                feedCommentCount,
                                                feedServerTime,
                                                feedSourceUrl,
                                                feedSaved,
                                                feedShareUrl
                                        );
                                    } else {
                                        mDatabaseObject.addTopic(feedId,
                                                feedType,
                                                feedTitle,
                                                feedDescription,
                                                feedCategoryId,
                                                feedCategoryName,
                                                feedMediaType,
                                                feedCreaterId,
                                                feedCreaterType,
                                                feedGroupId,
                                                feedCreateTime,
                                                feedSavedCount,
                                                feedVisitedCount,
                                                feedCommentCount,
                                                feedServerTime,
                                                feedSourceUrl,
                                                feedSaved,
                                                feedShareUrl
                                        );
                                    }
                                    if (feedCreaterType.equalsIgnoreCase("group_admin")) {
                                        JSONArray jsonGroupMemberArray = jsonData.optJSONArray("group_member");
                                        if (jsonGroupMemberArray != null && jsonGroupMemberArray.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(feedCreaterId);
                                            for (int g = 0; g < jsonGroupMemberArray.length(); g++) {
                                                mDatabaseObject.addGroupMember(feedCreaterId, jsonGroupMemberArray.optString(g));
                                            }
                                        }
                                    }
                                    ArrayList<MediaModel> feedMedia = new ArrayList<>();
                                    JSONArray jsonArrayMedia = jsonData.optJSONArray("feedMedia");
                                    if (jsonArrayMedia != null && jsonArrayMedia.length() > 0) {
                                        for (int j = 0; j < jsonArrayMedia.length(); j++) {
                                            JSONObject jsonMediaObj = jsonArrayMedia.getJSONObject(j);
                                            String media_id = jsonMediaObj.getString("media_id");
                                            String media_type = jsonMediaObj.getString("media_type");
                                            String media_name = jsonMediaObj.getString("media_name");
                                            int mediaExist = mDatabaseObject.getMediaExist(feedId, media_id);
                                            if (mediaExist == 0) {
                                                int mediaId = mDatabaseObject.addFeedMedia(media_id, media_type, media_name, feedId);
                                                feedMedia.add(new MediaModel(mediaId, media_id, media_type, media_name, feedId));
                                            } else {
                                                mDatabaseObject.updateFeedMedia(media_id, media_type, media_name, feedId);
                                                feedMedia.add(new MediaModel(mediaExist, media_id, media_type, media_name, feedId));
                                            }
                                        }
                                    }
                                    // A notification row is added for each new comment, even when
                                    // no system notification is posted below.
                                    mDatabaseObject.addNotification(feedId,
                                            isRead,
                                            userId,
                                            userFname,
                                            userLname,
                                            userEmail,
                                            userMobile,
                                            userUsername,
                                            userCountryCode,
                                            userScore,
                                            notiType,
                                            notiTime);

                                    FeedModel fm = new FeedModel(
                                            feedId,
                                            feedType,
                                            feedTitle,
                                            feedDescription,
                                            feedCategoryId,
                                            feedCategoryName,
                                            feedMediaType,
                                            feedCreaterId,
                                            feedCreaterType,
                                            feedGroupId,
                                            feedCreateTime,
                                            feedSavedCount,
                                            feedVisitedCount,
                                            feedCommentCount,
                                            feedServerTime,
                                            feedSourceUrl,
                                            feedSaved,
                                            feedShareUrl,
                                            feedMedia);

                                    // Example: user "sam" commenting on "Final Preview" gives "sam
                                    // commented on Final Preview".
                                    String messageString = "" + userUsername + " commented on "
                                            + feedTitle;

                                    int PrefNotiCount = Pref
                                            .getValue(getApplicationContext(),
                                                    Const.PREF_NOTI_COUNT, 0);
                                    PrefNotiCount++;
                                    Pref.setValue(getApplicationContext(),
                                            Const.PREF_NOTI_COUNT, PrefNotiCount);
                                    // The notification list broadcast is sent whenever the
                                    // preferences allow; the conditions that follow decide only
                                    // whether the system notification appears.
                                    if (Pref.getValue(getApplicationContext(),
                                            Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                            Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                        Intent broadcastIntent = new Intent(
                                                "com.jalvonix.library.NotificationListner");
                                        sendBroadcast(broadcastIntent);
                                        // Example: with the feed detail screen in front and the
                                        // open feed id equal to this feed, neither call runs. With
                                        // that screen in front but another feed open, the second
                                        // call posts. With neither detail screen in front, the
                                        // first call posts.
                                        if (!isActivityForGroundRunning(getApplicationContext(), FeedDetailActivity.class) &&
                                                !isActivityForGroundRunning(getApplicationContext(), LiveMatchDetailActivity.class)) {
                                            generateNotification(getApplicationContext(),
                                                    notification_type,
                                                    messageString,
                                                    fm);
                                        } else if (!Const.OPEN_FEED_ID.equalsIgnoreCase(feedId)) {
                                            generateNotification(getApplicationContext(),
                                                    notification_type,
                                                    messageString,
                                                    fm);
                                        }
                                    }
                                    try {
                                        int PrefNotiCount2 = Pref
                                                .getValue(getApplicationContext(),
                                                        Const.PREF_NOTI_COUNT, 0);
                                        ShortcutBadger.setBadge(getApplicationContext(), PrefNotiCount2);
                                    } catch (ShortcutBadgeException e) {
                                        e.printStackTrace();
                                        String error = e.toString();
                                        showErrorLog(tag, "ShortcutBadger error " + error);
                                    }
                                }
                            } else if (notification_type
                                    .equalsIgnoreCase("comment_delete")) {
                                // comment_delete messages update the feed's counters, remove the
                                // comment and mark the feed's new first comment, then tell an open
                                // comment list.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                        Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                    // The whole payload is parsed again; the delete fields sit at
                                    // its top level, not inside "data".
                                    JSONObject jsonDelete = new JSONObject(
                                            resultString);
                                    String commentId = jsonDelete.optString("comment_id");
                                    String feedId = jsonDelete.optString("feed_id");
                                    String group_id = jsonDelete.optString("group_id");
                                    String user_id = jsonDelete.optString("user_id");
                                    String comment_text = jsonDelete.optString("comment_text");
                                    // Missing counters become 0 through optInt and are written as
                                    // zero by the next call.
                                    int feed_comment_count = jsonDelete.optInt("feed_comment_count");
                                    int feed_saved_count = jsonDelete.optInt("feed_saved_count");
                                    int feed_visited_count = jsonDelete.optInt("feed_visited_count");
                                    // The counters are written before the comment is deleted, and
                                    // both run whether or not the feed is currently open.
                                    mDatabaseObject.updateSaveFeedData(feedId,
                                            feed_saved_count,
                                            feed_visited_count,
                                            feed_comment_count);
                                    // Removal is by comment id alone; the group and user ids read
                                    // above are used only in the broadcast.
                                    mDatabaseObject.deleteComment(commentId);

                                    mDatabaseObject.getFeedUpdatedComments(feedId, "0");
                                    // The first comment id is read as an integer, so a missing
                                    // value becomes 0 and the string "0" is passed below.
                                    int feed_first_comment_id = jsonDelete.optInt("feed_first_comment_id");
                                    // The comment whose id was sent is marked as first with the
                                    // value 1, which makes another comment first when the deleted
                                    // one held that place.
                                    mDatabaseObject.updateCommentIsFirst("" + feed_first_comment_id, 1);
                                    // Only the screen showing this feed is told; its broadcast
                                    // carries every value it needs, so it does not have to read
                                    // the database again.
                                    if (Const.OPEN_FEED_ID.equalsIgnoreCase(feedId)) {
                                        Intent broadcastIntent = new Intent(
                                                "com.jalvonix.library.UpdateCommentListListListner");
                                        broadcastIntent.putExtra("type", "comment_delete");
                                        broadcastIntent.putExtra("comment_id", commentId);
                                        broadcastIntent.putExtra("feed_id", feedId);
                                        broadcastIntent.putExtra("group_id", group_id);
                                        broadcastIntent.putExtra("user_id", user_id);
                                        broadcastIntent.putExtra("comment_text", comment_text);
                                        broadcastIntent.putExtra("feed_comment_count", feed_comment_count);
                                        broadcastIntent.putExtra("feed_saved_count", feed_saved_count);
                                        broadcastIntent.putExtra("feed_visited_count", feed_visited_count);
                                        // Sent as a string, unlike the three integer counters
                                        // above, so a receiver must read it with the string
                                        // getter.
                                        broadcastIntent.putExtra("feed_first_comment_id", "" + feed_first_comment_id);
                                        sendBroadcast(broadcastIntent);
                                    }
                                }
                            } else if (notification_type.equalsIgnoreCase("comment_update")) {
                                // comment_update messages change the text of a stored comment and
                                // refresh the feed counters; they post no notification.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                        Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                    JSONObject jsonUpdate = new JSONObject(
                                            resultString);
                                    String commentId = jsonUpdate.optString("comment_id");
                                    String feedId = jsonUpdate.optString("feed_id");
                                    String group_id = jsonUpdate.optString("group_id");
                                    String user_id = jsonUpdate.optString("user_id");
                                    String comment_text = jsonUpdate.optString("comment_text");
                                    int feed_comment_count = jsonUpdate.optInt("feed_comment_count");
                                    int feed_saved_count = jsonUpdate.optInt("feed_saved_count");
                                    int feed_visited_count = jsonUpdate.optInt("feed_visited_count");
                                    mDatabaseObject.updateSaveFeedData(feedId,
                                            feed_saved_count,
                                            feed_visited_count,
                                            feed_comment_count);
                                    // The comment is looked up by user, feed, group and comment id
                                    // together; a mismatch in any of them leaves the text
                                    // unchanged.
                                    int countCommentExits = mDatabaseObject
                                            .getCommentExist(user_id, feedId,
                                                    group_id, commentId);
                                    // A comment not yet stored is not inserted; only the counters
                                    // above are written for it.
                                    if (countCommentExits > 0) {
                                        mDatabaseObject.updateCommentText(countCommentExits,
                                                commentId, user_id, feedId, group_id, comment_text);
                                    }
                                    // The comment list update is broadcast only for the open feed,
                                    // and it carries no first-comment id because an edit does not
                                    // change which comment is first.
                                    if (Const.OPEN_FEED_ID.equalsIgnoreCase(feedId)) {
                                        Intent broadcastIntent = new Intent(
                                                "com.jalvonix.library.UpdateCommentListListListner");
                                        broadcastIntent.putExtra("type", "comment_update");
                                        broadcastIntent.putExtra("comment_id", commentId);
                                        broadcastIntent.putExtra("feed_id", feedId);
                                        broadcastIntent.putExtra("group_id", group_id);
                                        broadcastIntent.putExtra("user_id", user_id);
                                        broadcastIntent.putExtra("comment_text", comment_text);
                                        broadcastIntent.putExtra("feed_comment_count", feed_comment_count);
                                        broadcastIntent.putExtra("feed_saved_count", feed_saved_count);
                                        broadcastIntent.putExtra("feed_visited_count", feed_visited_count);
                                        sendBroadcast(broadcastIntent);
                                    }
                                }
                            } else if (notification_type
                                    .equalsIgnoreCase("friend_request")) {
                                // friend_request messages carry a status that decides the branch
                                // taken below: "0" removes a stored request, "1" records a new
                                // incoming request, "2" records an accepted request as a friend.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                        Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                    // The status is kept as a string and compared with exact
                                    // string values; any other value only updates the stored
                                    // request and sends the broadcasts.
                                    String user_request_status = json.optString("friend_request_status");
                                    // Prefixing with an empty string gives the text form of the
                                    // ids; optString already returns an empty string when they are
                                    // missing.
                                    String sender_id = "" + json.optString("sender_id");
                                    String receiver_id = "" + json.optString("receiver_id");
                                    JSONObject jsonUser = new JSONObject(
                                            json.optString("user"));

                                    String isRead = "0";
                                    String userId = jsonUser.optString("user_id");
                                    String userFname = jsonUser.optString("f_name");
                                    String userLname = jsonUser.optString("l_name");
                                    String userEmail = jsonUser.optString("email_id");
                                    String userMobile = jsonUser.optString("mobile_no");
                                    String userUsername = jsonUser.optString("user_name");
                                    String userCountryCode = jsonUser.optString("country_code");
                                    String userScore = jsonUser.optString("social_score");
                                    String notiType = "friend_request";
                                    long notiTime = new Date().getTime();

                                    // The other user's id is remembered in preferences before any
                                    // database change.
                                    Pref.setValue(getApplicationContext(), Const.PREF_NOTI_USER_ID, userId);

                                    // Both counts are taken once, before the writes below, so
                                    // later steps see their values as they were on arrival.
                                    int countFriendExits = mDatabaseObject.checkFriendExist(userId);
                                    int countFriendRequestExits = mDatabaseObject.checkFriendRequestExist(userId);
                                    // Request rows are written only for users who are not friends
                                    // yet; messages about existing friends skip straight to the
                                    // status handling.
                                    if (countFriendExits == 0) {
                                        if (countFriendRequestExits == 0) {
                                            mDatabaseObject.addFriendRequest(userId,
                                                    userFname,
                                                    userLname,
                                                    userEmail,
                                                    userMobile,
                                                    userUsername,
                                                    userCountryCode,
                                                    userScore,
                                                    sender_id,
                                                    receiver_id,
                                                    user_request_status);
                                        } else {
                                            // An existing request row is found again by sender and
                                            // receiver, and only its status changes; the user
                                            // details stored with it stay as first written.
                                            mDatabaseObject.updateFriendRequest(sender_id, receiver_id, user_request_status);
                                        }
                                    }

                                    // Incoming requests count in their own counter, separate from
                                    // the notification counter, and both are added together for
                                    // the badge below.
                                    if (user_request_status.equalsIgnoreCase("1")) {
                                        int PrefFriendRequestCount = Pref.getValue(getApplicationContext(),
                                                Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
                                        PrefFriendRequestCount++;
                                        Pref.setValue(getApplicationContext(),
                                                Const.PREF_NEW_FRIEND_REQUEST_COUNT, PrefFriendRequestCount);
                                    } else if (user_request_status.equalsIgnoreCase("2")) {
                                        // Accepted requests add a notification row whose first
                                        // argument is the status string, where feed branches pass
                                        // a feed id.
                                        mDatabaseObject.addNotification(user_request_status,
                                                isRead,
                                                userId,
                                                userFname,
                                                userLname,
                                                userEmail,
                                                userMobile,
                                                userUsername,
                                                userCountryCode,
                                                userScore,
                                                notiType,
                                                notiTime);
                                        int PrefNotiCount = Pref.getValue(getApplicationContext(),
                                                Const.PREF_NOTI_COUNT, 0);
                                        PrefNotiCount++;
                                        Pref.setValue(getApplicationContext(),
                                                Const.PREF_NOTI_COUNT, PrefNotiCount);

                                    }
                                    // The friend screens are told about every status, including
                                    // "0", so open lists can add, move or remove this user.
                                    Intent updateFriendUiIntent = new Intent(
                                            "com.jalvonix.library.FriendRequestListListner");
                                    updateFriendUiIntent.putExtra("user_id", userId);
                                    updateFriendUiIntent.putExtra("friend_request_status", user_request_status);
                                    updateFriendUiIntent.putExtra("sender_id", sender_id);
                                    updateFriendUiIntent.putExtra("receiver_id", receiver_id);
                                    sendBroadcast(updateFriendUiIntent);

                                    // The model is passed into the notification intent so the
                                    // profile screen can show the user without a query.
                                    FriendRequestModel friendRequestModel = new FriendRequestModel(
                                            userId,
                                            userFname,
                                            userLname,
                                            userEmail,
                                            userMobile,
                                            userUsername,
                                            userCountryCode,
                                            userScore,
                                            sender_id,
                                            receiver_id,
                                            user_request_status);

                                    // The notification list refresh depends on both preferences,
                                    // while the friend list broadcast above is sent regardless of
                                    // the notification-status preference.
                                    if (Pref.getValue(getApplicationContext(),
                                            Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                            Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                        Intent notificationBroadcastIntent = new Intent(
                                                "com.jalvonix.library.NotificationListner");
                                        sendBroadcast(notificationBroadcastIntent);
                                    }

                                    // Assigned only in the "1" and "2" branches, each of which
                                    // also uses it; status "0" posts no notification.
                                    String messageString;
                                    // A withdrawn or declined request ("0") deletes the stored
                                    // request row if one existed when the message arrived; it
                                    // writes no notification row and leaves the counters
                                    // unchanged.
                                    if (user_request_status.equals("0")) {
                                        /*delete from friend request list*/
                                        if (countFriendRequestExits > 0) {
                                            mDatabaseObject.deleteFriendRequest(countFriendRequestExits);
                                        }
                                    } else if (user_request_status
                                            .equals("1")) {
                                        // A user who sent a request is removed from the discover
                                        // list so they are not offered again as a new contact.
                                        mDatabaseObject.deleteDiscoverFriend(userId);
                                        messageString = ""
                                                + userUsername
                                                + " sent you a friend request.";
                                        if (Pref.getValue(getApplicationContext(),
                                                Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                                Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                            generateNotificationForFriendRequest(getApplicationContext(),
                                                    notification_type, messageString, friendRequestModel);
                                        }
                                    } else if (user_request_status
                                            .equals("2")) {
                                        // Checked again because the request path above may have
                                        // run; a positive value is passed to updateFriendDetail as
                                        // the friend entry to refresh.
                                        int countFriendExits2 = mDatabaseObject.checkFriendExist(userId);
                                        if (countFriendExits2 == 0) {
                                            mDatabaseObject.addFriend(userId,
                                                    userFname,
                                                    userLname,
                                                    userEmail,
                                                    userMobile,
                                                    userUsername,
                                                    userCountryCode,
                                                    userScore);
                                        } else {
                                            mDatabaseObject.updateFriendDetail(countFriendExits2,
                                                    userId,
                                                    userFname,
                                                    userLname,
                                                    userEmail,
                                                    userMobile,
                                                    userUsername,
                                                    userCountryCode,
                                                    userScore);
                                        }
                                        /*delete from friend request list*/
                                        if (countFriendRequestExits > 0) {
                                            // The request row found on arrival is removed, since
                                            // the user is now a friend.
                                            mDatabaseObject.deleteFriendRequest(countFriendRequestExits);
                                        }
                                        mDatabaseObject.deleteDiscoverFriend(userId);
                                        messageString = ""
                                                + userUsername
                                                + " accepted your friend request.";
                                        if (Pref.getValue(getApplicationContext(),
                                                Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login") && Pref.getValue(getApplicationContext(),
                                                Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1")) {
                                            generateNotificationForFriendRequest(getApplicationContext(),
                                                    notification_type, messageString, friendRequestModel);
                                        }
                                    }
                                    // The badge shows the sum of both counters. Example: 3 unread
                                    // notifications and 2 new requests give a badge of 5.
                                    try {
                                        int PrefFriendRequestCount = Pref.getValue(getApplicationContext(),
                                                Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
                                        int PrefNotiCount2 = Pref
                                                .getValue(getApplicationContext(),
                                                        Const.PREF_NOTI_COUNT, 0);
                                        ShortcutBadger.setBadge(getApplicationContext(), PrefNotiCount2 + PrefFriendRequestCount);
                                    } catch (ShortcutBadgeException e) {
                                        e.printStackTrace();
                                        String error = e.toString();
                                        showErrorLog(tag, "ShortcutBadger error " + error);
                                    }

                                }
                            } else if (notification_type.equalsIgnoreCase("general_message")) {
                                // general_message messages only need the login state; they are
                                // stored, counted and posted without checking the
                                // notification-status preference.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                                    String message = json.optString("message");
                                    // Stored with "1" in the read slot, unlike the "0" used by
                                    // feed, comment and friend rows; the message text itself goes
                                    // into the first slot.
                                    String isRead = "1";
                                    String userId = "";
                                    String userFname = "";
                                    String userLname = "";
                                    String userEmail = "";
                                    String userMobile = "";
                                    String userUsername = "";
                                    String userCountryCode = "";
                                    String userScore = "";
                                    String notiType = "general_message";
                                    long notiTime = new Date().getTime();

                                    // The first argument, which holds a feed id in the feed
                                    // branches, carries the message text here.
                                    mDatabaseObject.addNotification(message,
                                            isRead,
                                            userId,
                                            userFname,
                                            userLname,
                                            userEmail,
                                            userMobile,
                                            userUsername,
                                            userCountryCode,
                                            userScore,
                                            notiType,
                                            notiTime);

                                    // The counter rises by one per general message even though the
                                    // row is stored as read.
                                    int PrefNotiCount = Pref
                                            .getValue(getApplicationContext(),
                                                    Const.PREF_NOTI_COUNT, 0);
                                    PrefNotiCount++;
                                    Pref.setValue(getApplicationContext(),
                                            Const.PREF_NOTI_COUNT, PrefNotiCount);
                                    // Sent without the notification-status check used by other
                                    // branches, so the notification list refreshes whenever the
                                    // user is logged in.
                                    Intent broadcastIntent = new Intent(
                                            "com.jalvonix.library.NotificationListner");
                                    sendBroadcast(broadcastIntent);
                                    try {
                                        int PrefNotiCount2 = Pref
                                                .getValue(getApplicationContext(),
                                                        Const.PREF_NOTI_COUNT, 0);
                                        ShortcutBadger.setBadge(getApplicationContext(), PrefNotiCount2);
                                    } catch (ShortcutBadgeException e) {
                                        e.printStackTrace();
                                        String error = e.toString();
                                        showErrorLog(tag, "ShortcutBadger error " + error);
                                    }
                                    // Posted last, after the badge, and it cancels all earlier
                                    // notifications of the app before showing this one.
                                    generateGeneralNotification(getApplicationContext(),
                                            notification_type,
                                            message);
                                }
                            } else if (notification_type.equalsIgnoreCase("force_logout")) {
                                // The logout itself is left to whatever receives this broadcast;
                                // this branch changes no preference and no database row.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                                    Intent broadcastIntent = new Intent(
                                            "com.jalvonix.library.ForceLogoutBoradcastListListner");
                                    sendBroadcast(broadcastIntent);
                                }
                            } else if (notification_type.equalsIgnoreCase("group_member")) {
                                // group_member messages add or remove one member of a group, keyed
                                // by the group creator id and member user name.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                                    try {
                                        JSONObject groupObject = new JSONObject(json.optString("data"));
                                        String mType = groupObject.optString("type");
                                        String createrId = groupObject.optString("creator_id");
                                        String memberName = groupObject.optString("user_name");
                                        if (mType.equalsIgnoreCase("add")) {
                                            // Adding checks for an existing member first, so a
                                            // repeated add message creates no duplicate row.
                                            int countMemberExits = mDatabaseObject.checkGroupMemberExist(createrId, memberName);
                                            if (countMemberExits == 0) {
                                                mDatabaseObject.addGroupMember(createrId, memberName);
                                            }
                                        } else if (mType.equalsIgnoreCase("remove")) {
                                            // Removal needs no existence check; removing a member
                                            // that is not stored changes nothing.
                                            mDatabaseObject.deleteSingleGroupMember(createrId, memberName);
                                        }
                                    } catch (Exception e) {
                                        showErrorLog(tag, "Error Group Member Noti " + e.toString());
                                    }
                                }
                            } else if (notification_type.equalsIgnoreCase("group_membership")) {
                                // group_membership messages say whether the user joined or left a
                                // group; joining refreshes the member list, leaving clears all
                                // local data of that group.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                                    try {
                                        JSONObject groupObject = new JSONObject(json.optString("data"));
                                        String mType = groupObject.optString("type");
                                        String createrId = groupObject.optString("creator_id");
                                        if (mType.equalsIgnoreCase("add")) {
                                            // As in the feed branches, the old member list is
                                            // replaced only when the new array has at least one
                                            // entry.
                                            JSONArray jsonGroupMemberArray = groupObject.optJSONArray("group_member");
                                            if (jsonGroupMemberArray != null && jsonGroupMemberArray.length() > 0) {
                                                mDatabaseObject.deleteGroupAllMember(createrId);
                                                for (int g = 0; g < jsonGroupMemberArray.length(); g++) {
                                                    mDatabaseObject.addGroupMember(createrId, jsonGroupMemberArray.optString(g));
                                                }
                                            }
                                            // The profile service is started with this group's id
                                            // so it can fetch the data of the group just joined;
                                            // it runs separately, after this handler has written
                                            // the members.
                                            Intent intent_profiel_service = new Intent(GcmIntentService.this, FetchUserProfileService.class);
                                            intent_profiel_service.putExtra("from_string", "gcm_service");
                                            intent_profiel_service.putExtra("group_id", "" + createrId);
                                            startService(intent_profiel_service);
                                        } else if (mType.equalsIgnoreCase("remove")) {

                                            // Leaving removes the group's categories, members,
                                            // notifications, comments and feeds. They are deleted
                                            // in this order, feeds last.
                                            mDatabaseObject.deletedGroupCategory(createrId);
                                            mDatabaseObject.deleteGroupAllMember(createrId);
                                            mDatabaseObject.deleteGroupNotifications(createrId);
                                            mDatabaseObject.deleteGroupFeedComment(createrId);
                                            mDatabaseObject.deleteGroupAllFeeds(createrId);
                                            // Started with an empty group id and the splash screen
                                            // source value, so the profile service runs as it does
                                            // when called from the splash screen.
                                            Intent intent_profiel_service = new Intent(GcmIntentService.this, FetchUserProfileService.class);
                                            intent_profiel_service.putExtra("from_string", "splash_screen");
                                            intent_profiel_service.putExtra("group_id", "");
                                            startService(intent_profiel_service);

                                        }
                                    } catch (Exception e) {
                                        showErrorLog(tag, "Error Removed from Group Noti " + e.toString());
                                    }
                                }
                            } else if (notification_type.equalsIgnoreCase("update_application")) {
                                // update_application messages notify the user only when the
                                // server's version number is above the installed one.
                                if (Pref.getValue(getApplicationContext(),
                                        Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                                    // optInt gives 0 for a missing version, which is never above
                                    // an installed version of 0 or more, so such messages are
                                    // ignored.
                                    int appversion = json.optInt("app_version");
                                    int myVersion = Utils.getAppVersion(getApplicationContext());
                                    // Example: the server sends 12 and the installed version is
                                    // 10, so the notification is stored and shown; with 12
                                    // installed nothing happens.
                                    if (myVersion < appversion) {
                                        String message = json.optString("message");
                                        String isRead = "1";
                                        String userId = "";
                                        String userFname = "";
                                        String userLname = "";
                                        String userEmail = "";
                                        String userMobile = "";
                                        String userUsername = "";
                                        String userCountryCode = "";
                                        String userScore = "";
                                        String notiType = "update_application";
                                        long notiTime = new Date().getTime();

                                        // Stored like a general message: read flag "1", message
                                        // text in the first slot and blank user fields.
                                        mDatabaseObject.addNotification(message,
                                                isRead,
                                                userId,
                                                userFname,
                                                userLname,
                                                userEmail,
                                                userMobile,
                                                userUsername,
                                                userCountryCode,
                                                userScore,
                                                notiType,
                                                notiTime);

                                        int PrefNotiCount = Pref
                                                .getValue(getApplicationContext(),
                                                        Const.PREF_NOTI_COUNT, 0);
                                        PrefNotiCount++;
                                        Pref.setValue(getApplicationContext(),
                                                Const.PREF_NOTI_COUNT, PrefNotiCount);
                                        Intent broadcastIntent = new Intent(
                                                "com.jalvonix.library.NotificationListner");
                                        sendBroadcast(broadcastIntent);
                                        try {
                                            int PrefNotiCount2 = Pref
                                                    .getValue(getApplicationContext(),
                                                            Const.PREF_NOTI_COUNT, 0);
                                            ShortcutBadger.setBadge(getApplicationContext(), PrefNotiCount2);
                                        } catch (ShortcutBadgeException e) {
                                            e.printStackTrace();
                                            String error = e.toString();
                                            showErrorLog(tag, "ShortcutBadger error " + error);
                                        }
                                        // Tapping this notification opens the store page for this
                                        // package instead of an app screen.
                                        generateUpdateAppNotification(getApplicationContext(),
                                                notification_type,
                                                message);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Catches parse failures from every branch that has no inner catch; the failed
                // message is only logged to standard error and the steps already done are kept.
                e.printStackTrace();
            }
        }
        // Called after the JSON work for every intent that reaches this line, including those with
        // empty extras or a caught JSONException; an exception of another type skips it.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Posts the chat notification under the fixed id -5, so a newer chat message replaces the
     * previous chat notification rather than adding another, and then tells listening screens
     * which dialog received a message.
     */
    private void displayChatNotification(Intent intent) {
        Intent notificationIntent = new Intent(this, DashBoardActivity.class);
        // The dashboard receives the new_message flag, the only extra it gets from a chat
        // notification; the dialog id itself is sent in the broadcast below.
        notificationIntent.putExtra("new_message", true);
        String title = getString(R.string.app_name);

        // NEW_TASK lets the activity start from this service context, and CLEAR_TOP reuses an
        // existing dashboard by finishing the activities above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The pending intent uses the same -5 request code every time, and FLAG_UPDATE_CURRENT
        // replaces the extras of the stored intent; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, -5,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses the device's default notification sound; the vibration and red light are added
        // below.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification noti = new NotificationCompat.Builder(this).setContentTitle(title)
                .setContentText(intent.getStringExtra("message"))
                .setSmallIcon(R.drawable.ic_notification).setTicker(intent.getStringExtra("message"))
                .setContentIntent(pendingIntent)
                .setSound(soundUri)
                .setLights(Color.RED, 3000, 3000)
                .setAutoCancel(true).build();

        // Added to the built notification's defaults so it vibrates in addition to the sound set
        // above.
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        // Fixed id -5 lets the generate helpers' cancelAll remove this chat notification too when
        // they post theirs.
        nm.notify(-5, noti);
        // The broadcast is sent after the notification is posted and names the dialog, so an open
        // chat list can mark that conversation.
        Intent intentBroadcast = new Intent("action_new_message");
        intentBroadcast.putExtra("dialog_id",intent.getStringExtra("dialog_id"));
        sendBroadcast(intentBroadcast);
    }

    /**
     * Posts a friend request notification whose tap opens the sender's profile, either directly or
     * through the dashboard, or the splash screen when the user is logged out or not synced;
     * notiType is not used here.
     */
    private void generateNotificationForFriendRequest(Context context,
                                                      String notiType, String messeageString, FriendRequestModel fm) {
        Intent notificationIntent;

        if (Pref.getValue(context, Const.PREF_IS_LOGIN, "")
                .equalsIgnoreCase("login")) {
            // The sync flag defaults to false, so before the first sync a tap always opens the
            // splash screen.
            if (Pref.getValue(context, Const.IS_SYNC, false)) {
                /*create intent according to running activity*/
                if (isActivityRunning(context, DashBoardActivity.class)) {
                    // With a dashboard in some task, the profile opens directly on top of it.
                    notificationIntent = new Intent(context, FriendProfileActivity.class);
                } else {
                    // Without a dashboard, the dashboard starts first and gets the profile
                    // screen's class name in the "activity" extra.
                    notificationIntent = new Intent(context, DashBoardActivity.class).putExtra("activity", FriendProfileActivity.class.getName());
                }
                notificationIntent.putExtra("friend_id", ""
                        + fm.getRequestFriendId());
                notificationIntent.putExtra("friend_username", ""
                        + fm.getRequestFriendUsername());
                notificationIntent.putExtra("friendrequest_object", fm);
                notificationIntent.putExtra("from", "notification");

            } else {
                // Logged in but not synced: the splash screen opens, and it still receives the
                // friend extras added below.
                notificationIntent = new Intent(context,
                        SplashActivity.class);
            }

        } else {
            notificationIntent = new Intent(context, SplashActivity.class);
        }

        // Casting the current time in milliseconds to int keeps only its low 32 bits, so the value
        // can be negative. It is unique enough to keep pending intents and notification ids from
        // colliding between notifications posted at different milliseconds.
        int requestID = (int) System.currentTimeMillis();
        // These extras repeat the ones set in the sync branch so the splash screen intents carry
        // them too; setting them twice has no further effect.
        notificationIntent.putExtra("friend_id", ""
                + fm.getRequestFriendId());
        notificationIntent.putExtra("friend_username", ""
                + fm.getRequestFriendUsername());
        notificationIntent.putExtra("friendrequest_object", fm);
        notificationIntent.putExtra("from", "notification");
        // CLEAR_TOP with SINGLE_TOP reuses a target activity already in the task instead of
        // stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The unique request code gives each notification its own pending intent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // All notifications of this app are removed first, including chat and feed notifications,
        // so only this friend notification remains.
        nm.cancelAll();
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification noti = new NotificationCompat.Builder(this).setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messeageString)
                .setSmallIcon(R.drawable.ic_notification).setTicker(messeageString).setContentIntent(pendingIntent).setSound(soundUri).setLights(Color.RED, 3000, 3000)
                .setAutoCancel(true).build();
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        // Posted under the same truncated time value used as the request code.
        nm.notify(requestID, noti);
    }

    /**
     * Put the message into a notification and post it.
     */
    private void generateNotification(Context context, String notiType,
                                      String messeageString, FeedModel fm) {

        // Posts the notification for feed, share, like, mention and comment messages, whose tap
        // opens either the feed detail or the live match detail screen, or the splash screen when
        // the user is logged out or not synced. It reads mDatabaseObject, so it must run after
        // onHandleIntent has assigned that field; notiType is not used here.
        Intent notificationIntent;

        if (Pref.getValue(context, Const.PREF_IS_LOGIN, "")
                .equalsIgnoreCase("login")) {
            // Same routing rule as the friend request helper: no sync yet, or the flag missing,
            // sends the tap to the splash screen.
            if (Pref.getValue(context, Const.IS_SYNC, false)) {
                /*check current running activity*/
                if (isActivityRunning(context, DashBoardActivity.class)) {
                    /*check feed is deleted or not*/
                    int countFeedExits = mDatabaseObject.getFeedExist("" + fm.getFeedId());
                    // A feed found in the local database opens the feed detail screen; otherwise
                    // the live match detail screen opens.
                    if (countFeedExits > 0) {
                        /*create intent */
                        notificationIntent = new Intent(context, FeedDetailActivity.class);
                    } else {
                        /*create intent */
                        notificationIntent = new Intent(context, LiveMatchDetailActivity.class);
                    }
                } else {
                    /*check feed is deleted or not*/
                    int countFeedExits = mDatabaseObject.getFeedExist("" + fm.getFeedId());
                    // The same database check runs when no dashboard exists, but here the
                    // dashboard starts first with the target class name in the "activity" extra.
                    if (countFeedExits > 0) {
                        /*create intent according to running activity*/
                        notificationIntent = new Intent(context, DashBoardActivity.class).putExtra("activity", FeedDetailActivity.class.getName());
                    } else {
                        notificationIntent = new Intent(context, DashBoardActivity.class).putExtra("activity", LiveMatchDetailActivity.class.getName());
                    }
                }
                // The feed id is added only when the user is logged in and synced, while the feed
                // object below is added for every route.
                notificationIntent.putExtra("feed_id", ""
                        + fm.getFeedId());
                notificationIntent.putExtra("feed_object", fm);
                notificationIntent.putExtra("from", "notification");

            } else {
                notificationIntent = new Intent(context,
                        SplashActivity.class);
            }

        } else {
            notificationIntent = new Intent(context, SplashActivity.class);
        }
        // Same truncated millisecond value as in the friend request helper, used both as the
        // pending intent request code and as the notification id.
        int requestID = (int) System.currentTimeMillis();
        // Set again outside the branch so the splash screen routes also receive the feed object
        // and the source tag.
        notificationIntent.putExtra("feed_object", fm);
        notificationIntent.putExtra("from", "notification");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications of this app, including chat notifications, are cancelled, so at
        // most one feed notification stays visible.
        nm.cancelAll();
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification noti = new NotificationCompat.Builder(this).setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messeageString)
                .setSmallIcon(R.drawable.ic_notification).setTicker(messeageString).setContentIntent(pendingIntent).setSound(soundUri).setLights(Color.RED, 3000, 3000)
                .setAutoCancel(true).build();
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        // A new id per call, but cancelAll above leaves only this notification showing.
        nm.notify(requestID, noti);
    }

    /**
     * Posts the update notification whose tap opens the app's store page; notiType is not used.
     */
    private void generateUpdateAppNotification(Context context,
                                               String notiType, String messeageString) {
        String appPackageName = getPackageName();
        Uri urlString = null;
        try {
            // The store app link is tried first, built from this app's package name.
            urlString = Uri.parse("market://details?id=" + appPackageName);
            // When no installed activity handles that link, the code throws
            // ActivityNotFoundException itself so the catch below switches to the web address.
            if (new Intent(Intent.ACTION_VIEW, urlString).resolveActivity(context.getPackageManager()) == null) {
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException anfe) {
            // Fallback: the store's web page for the same package, which a browser can open.
            urlString = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
        }
        int requestID = (int) System.currentTimeMillis();
        // The intent views whichever address was chosen, so tapping opens the store app or a
        // browser, not this app.
        Intent notificationIntent = new Intent(android.content.Intent.ACTION_VIEW, urlString);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // As in the other generate helpers, earlier notifications are cancelled before this one is
        // posted.
        nm.cancelAll();
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification noti = new NotificationCompat.Builder(this).setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messeageString)
                .setSmallIcon(R.drawable.ic_notification).setTicker(messeageString).setContentIntent(pendingIntent).setSound(soundUri).setLights(Color.RED, 3000, 3000)
                .setAutoCancel(true).build();
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        nm.notify(requestID, noti);
    }

    /**
     * Put the general message into a notification and post it.
     */
    private void generateGeneralNotification(Context context, String notiType,
                                             String messeageString) {

        // Posts a general message notification whose tap opens the dashboard, or the splash screen
        // when the user is logged out or not synced; notiType is not used.
        Intent notificationIntent;

        if (Pref.getValue(context, Const.PREF_IS_LOGIN, "")
                .equalsIgnoreCase("login")) {
            // Unlike the feed and friend helpers, the dashboard always opens directly here,
            // whether or not it is already running.
            if (Pref.getValue(context, Const.IS_SYNC, false)) {
                notificationIntent = new Intent(context,
                        DashBoardActivity.class);
            } else {
                notificationIntent = new Intent(context,
                        SplashActivity.class);
            }

        } else {
            notificationIntent = new Intent(context, SplashActivity.class);
        }
        int requestID = (int) System.currentTimeMillis();
        // The "notification_general" source value lets the opened screen tell this tap apart from
        // feed and friend notifications, which use "notification".
        notificationIntent.putExtra("from", "notification_general");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestID,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications of the app before posting, as the other generate helpers
        // do.
        nm.cancelAll();
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification noti = new NotificationCompat.Builder(this).setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messeageString)
                .setSmallIcon(R.drawable.ic_notification).setTicker(messeageString).setContentIntent(pendingIntent).setSound(soundUri).setLights(Color.RED, 3000, 3000)
                .setAutoCancel(true).build();
        noti.defaults |= Notification.DEFAULT_VIBRATE;
        // Uses the same truncated time value as id and request code, so general messages do not
        // share pending intents.
        nm.notify(requestID, noti);
    }


    /**
     * Despite its name it logs at info level. Prefixing an empty string turns a null message into
     * the text "null" instead of passing null to the logger.
     */
    private void showErrorLog(String tag, String message) {
        Log.i(tag, "" + message);
    }

}
