package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Helper;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedDetailActivity extends Activity {
    private static final String tag = FeedDetailActivity.class.getName();


    ListView myListViewComment;

    // declare list for Comments
    ArrayList<CommentModel> myCommentList = new ArrayList<CommentModel>();
    CommentAdapter adapter;

    DatabaseHandler mDatabaseObject;

    boolean isLastRecord = false;

    FeedModel mFeedModel;

    // google analytics
    Tracker mTracker;

    RelativeLayout rrLoadMoreLayout, rrPbLayout;

    /**
     * Asks the server for the comments of this feed that come before the given comment id and
     * time. Results are merged into the local database and into myCommentList, and the "load more"
     * footer is updated. The call is asynchronous, so this method returns before any callback
     * runs.
     */
    private void fetchFeedPreviousComments(String miss_user_id, String miss_feed_id, String miss_group_id, String miss_comment_id, long miss_comment_time_mili) {
        try {
            // The "" + prefix turns the stored value into a String. "no_permission" is sent when
            // no device id was ever saved.
            String my_device_id = "" + Pref.getValue(FeedDetailActivity.this, Const.PREF_DEVICE_ID, "no_permission");
            String my_app_version = "" + Utils.getAppVersion(FeedDetailActivity.this);
            String imeino = Pref.getValue(FeedDetailActivity.this, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

            AsyncHttpClient client = new AsyncHttpClient();
            // 120000 ms is a 120-second limit for the HTTP client.
            client.setTimeout(120000);
            RequestParams params = new RequestParams();
            params.put("user_id", "" + miss_user_id);
            params.put("comment_id", "" + miss_comment_id);
            params.put("feed_id", "" + miss_feed_id);
            params.put("group_id", "" + miss_group_id);
            params.put("comment_time_mili", "" + miss_comment_time_mili);
            params.put("device_id", "" + my_device_id);
            params.put("app_version", "" + my_app_version);
            params.put("device_type", "android");
            params.put("imei", "" + imeino);
            UserFunctions m = new UserFunctions();
            client.get(FeedDetailActivity.this, m.fetchfeedpreviouscomments_URL, params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                String message;
                                if (response != null) {
                                    String result = response.optString("status");
                                    if (result.equalsIgnoreCase("success")) {

                                        // Both branches store rowOffset and timezoneId in the
                                        // shared Const fields, so every screen that reads them
                                        // sees this server's values. A missing or non-numeric
                                        // rowOffset makes parseLong throw. The catch near the end
                                        // of onSuccess only logs it, so no comments are stored and
                                        // the footer is not updated, though hideDialog still runs.
                                        Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
                                        message = response.optString("message");
                                        JSONArray jsonarray = response.optJSONArray("previouscommentList");
                                        // A success response is expected to carry
                                        // previouscommentList. If it is absent, optJSONArray gives
                                        // null and the call throws into the same logging catch.
                                        if (jsonarray.length() > 0) {
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                JSONObject json_data = jsonarray.optJSONObject(i);
                                                String commentId = json_data.optString("commentId");
                                                String commentUserId = json_data.optString("userId");
                                                String commentUsername = json_data.optString("user_name");
                                                String commentFeedId = json_data.optString("feedId");
                                                String commentGroupId = json_data.optString("groupId");
                                                String commentType = json_data.optString("commentType");
                                                String commentText = json_data.optString("commentText");
                                                String commentMediaType = json_data.optString("mediaType");
                                                String commentMediaUrl = json_data.optString("mediaUrl");
                                                String commentScore = json_data.optString("commentScore");
                                                String commentTime = json_data.optString("commentTime");
                                                String commentIsLike = json_data.optString("is_like");
                                                // The server time and the local time of the comment
                                                // are both read from comment_time_mili, so both
                                                // start equal.
                                                long commentServerTime = json_data.optLong("comment_time_mili");
                                                long commentMyTime = json_data.optLong("comment_time_mili");
                                                int commentIsFrist = json_data.optInt("comment_is_first");
                                                // The result serves as a flag and as an id. 0 means
                                                // no stored copy. Any other value is the local row
                                                // id, which is passed to updateComment and matched
                                                // against CommentModel.getId() below.
                                                int count = mDatabaseObject.getCommentExist(commentUserId, commentFeedId, commentGroupId, commentId);

                                                if (count == 0) {

                                                    int rowId = mDatabaseObject.createComment(commentId, commentUserId,
                                                            commentUsername, commentFeedId, commentGroupId, commentType,
                                                            commentText, commentMediaType, commentMediaUrl, commentScore,
                                                            commentTime, commentIsLike, commentServerTime, commentMyTime, commentIsFrist);
                                                    // Even with no stored copy, the comment may already
                                                    // be in memory. Ids are compared ignoring case so
                                                    // the list never holds the same comment twice.
                                                    boolean isExist = false;
                                                    for (CommentModel cm : myCommentList) {
                                                        if (cm.getCommentId().equalsIgnoreCase(commentId)) {
                                                            isExist = true;
                                                        }
                                                    }
                                                    if (!isExist) {
                                                        // "0" is the like-loading flag, the same value the
                                                        // update path sets. New comments go to the end in
                                                        // server order, and the footer check below reads
                                                        // that last entry.
                                                        myCommentList.add(new CommentModel(rowId, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType,
                                                                commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, "0", commentServerTime, commentMyTime, commentIsFrist));

                                                    }
                                                } else {
                                                    mDatabaseObject.updateComment(count, commentId,
                                                            commentUserId, commentUsername, commentFeedId, commentGroupId, commentType,
                                                            commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike,
                                                            commentServerTime, commentIsFrist);
                                                    // Every in-memory model with the same row id gets
                                                    // the fresh server values, so the list matches the
                                                    // database without being rebuilt.
                                                    for (CommentModel cModel : myCommentList) {
                                                        if (cModel.getId() == count) {
                                                            cModel.setCommentFeedId(commentFeedId);
                                                            cModel.setCommentGroupId(commentGroupId);
                                                            cModel.setCommentId(commentId);
                                                            cModel.setCommentIsLike(commentIsLike);
                                                            cModel.setCommentIsLikeLoading("0");
                                                            cModel.setCommentMediaType(commentMediaType);
                                                            cModel.setCommentMediaUrl(commentMediaUrl);
                                                            cModel.setCommentScrore(commentScore);
                                                            cModel.setCommentServerTime(commentServerTime);
                                                            cModel.setCommentTime(commentTime);
                                                            cModel.setCommentType(commentType);
                                                            cModel.setCommentUserId(commentUserId);
                                                            cModel.setCommentIsFrist(commentIsFrist);
                                                        }
                                                    }

                                                }
                                            } // end for
                                        } //end if

                                        // An is_last of "1" means the server has no earlier
                                        // comments. The comment id returned by
                                        // getFeedFirstCommentId for this feed and group is then
                                        // stored with comment_is_first = 1. An empty id leaves
                                        // every comment unchanged.
                                        String is_last = response.optString("is_last");
                                        if (is_last.equalsIgnoreCase("1")) {
                                            isLastRecord = true;

                                            String feedFirstCommentId = mDatabaseObject.getFeedFirstCommentId(mFeedModel.getFeedId(), mFeedModel.getFeedGroupId());
                                            if (feedFirstCommentId.length() != 0) {
                                                mDatabaseObject.updateCommentIsFirst(feedFirstCommentId, 1);
                                            }

                                        } else {
                                            isLastRecord = false;
                                        }

                                    } else {
                                        Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
                                        message = response.optString("message");
                                        String is_last = response.optString("is_last");
                                        if (is_last.equalsIgnoreCase("1")) {
                                            isLastRecord = true;

                                            String feedFirstCommentId = mDatabaseObject.getFeedFirstCommentId(mFeedModel.getFeedId(), mFeedModel.getFeedGroupId());
                                            if (feedFirstCommentId.length() != 0) {
                                                mDatabaseObject.updateCommentIsFirst(feedFirstCommentId, 1);
                                            }

                                        } else {
                                            isLastRecord = false;
                                        }
                                    }
                                } else {
                                    // A null body produces a message that matches a branch below
                                    // with no action. isLastRecord keeps its previous value.
                                    message = "json_null";
                                }

                                // The views below are updated whatever the status was, so the
                                // progress bar is never left in place of "load more".
                                try {
                                    try {
                                        // An error touching these views is only reported, so
                                        // footer and list handling still run.
                                        rrLoadMoreLayout.setVisibility(View.VISIBLE);
                                        rrPbLayout.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                                    }

                                    // The footer is hidden in three cases: the server reported the
                                    // last page, the list is empty, or its last entry has
                                    // comment_is_first = 1. In every other case it is shown so
                                    // older comments can be requested.
                                    if (isLastRecord == true) {
                                        hideListViewFooter();
                                    } else {
                                        if (myCommentList.size() > 0) {
                                            int last_pos = myCommentList.size() - 1;
                                            CommentModel cm = myCommentList.get(last_pos);
                                            if (cm.getCommentIsFrist() == 1) {
                                                hideListViewFooter();
                                            } else {
                                                showListViewFooter();
                                            }
                                        } else {
                                            hideListViewFooter();
                                        }
                                    }

                                    // Messages are matched against the server's exact wording,
                                    // ignoring case. Any text not listed here, like the branches
                                    // with empty bodies, causes no extra action.
                                    if (message.equalsIgnoreCase("Topic comment fetched successfully")) {


                                    } else if (message.equalsIgnoreCase("Topic comment not found")) {


                                    } else if (message.equalsIgnoreCase("Comment does not exists")) {

                                        // Here the anchor comment sent in the request is removed,
                                        // first from the database. Only if a row was deleted is it
                                        // also removed from memory.
                                        int isDeleted = mDatabaseObject.deleteComment(miss_comment_id);
                                        if (isDeleted > 0) {
                                            CommentModel cModel = new CommentModel();
                                            for (CommentModel cm : myCommentList) {
                                                if (cm.getCommentId().equalsIgnoreCase(miss_comment_id)) {
                                                    cModel = cm;
                                                }
                                            }
                                            // remove(Object) drops one element. If several entries
                                            // share the id, it is the last match found in the
                                            // loop.
                                            myCommentList.remove(cModel);

                                        }

                                    } else if (message.equalsIgnoreCase("Topic does not exist in Database")) {

                                        // The server reports that the feed itself no longer
                                        // exists.
                                        deleteTopic();
                                    } else if (message.equalsIgnoreCase("json_null")) {


                                    } else if (message.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

                                        // This action string must match, character for character,
                                        // the one the force-logout receiver registers. Otherwise
                                        // the broadcast reaches nobody.
                                        Intent in = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                        sendBroadcast(in);
                                    } else if (message.equalsIgnoreCase("User does not exist")) {

                                        // The toast is shown before logging out, because logging
                                        // out finishes this activity.
                                        Utils.showToast(FeedDetailActivity.this, "User does not exist");
                                        userNotExistLogoutNow();
                                    }

                                    // the list is only refreshed when the mention list request could be started
                                    try {
                                        // Mention suggestions come from the group member list when
                                        // a group admin created the feed, and from the general
                                        // list otherwise.
                                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                                            fetchGroupMemberMentionUsernameList();
                                        } else {
                                            fetchMentionUsernameList();
                                        }

                                        try {
                                            // The first-comment state is updated before the
                                            // adapter is notified, so the redraw uses it.
                                            firstCommentInserted();
                                            adapter.notifyDataSetChanged();

                                            // This runs after notifyDataSetChanged so it sees the
                                            // rows just added or removed.
                                            Helper.getListViewSize(myListViewComment);
                                        } catch (Exception e) {
                                        }
                                    } catch (Exception e) {
                                        mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                                    }
                                } catch (Exception e) {
                                    mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                                            new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());

                                    showErrorLog(tag, "fetchFeedPreviousComments onPostExecute error " + e.toString());
                                }
                            } catch (Exception e) {
                                showErrorLog(tag, "fetchFeedPreviousComments error 1 " + e.toString());
                            }
                            // This is reached after both catches, so the dialog is dismissed
                            // whether or not processing failed.
                            hideDialog();
                        }

                        // A JSON array or plain-text body is not a valid reply. It is handled like
                        // a network failure: toast, then footer and list refresh from the current
                        // state, with isLastRecord unchanged.
                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                            hideDialog();

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            hideDialog();

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                        // On the failure paths the list only gets the shared refresh, which makes
                        // "load more" tappable again.
                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, String responseString,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, Throwable throwable,
                                              JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                    });
        } catch (Exception e) {
            // Reached only when building or sending the request fails. No callback will run in
            // that case.
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());

            showErrorLog(tag, "fetchFeedPreviousComments error 4 " + e.toString());
        }

    }

    /**
     * This is the UI part of the success path without the message handling. The footer is restored
     * from isLastRecord and the last list entry, mentions are refreshed, and the list is redrawn.
     */
    private void updateCommentListAfterPreviousComment() {

        try {

            try {
                rrLoadMoreLayout.setVisibility(View.VISIBLE);
                rrPbLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                        new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }

            if (isLastRecord == true) {
                hideListViewFooter();
            } else {
                if (myCommentList.size() > 0) {
                    int last_pos = myCommentList.size() - 1;
                    CommentModel cm = myCommentList.get(last_pos);
                    if (cm.getCommentIsFrist() == 1) {
                        hideListViewFooter();
                    } else {
                        showListViewFooter();
                    }
                } else {
                    hideListViewFooter();
                }
            }

            // the list is only refreshed when the mention list request could be started
            try {
                if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                    fetchGroupMemberMentionUsernameList();
                } else {
                    fetchMentionUsernameList();
                }

                try {
                    firstCommentInserted();
                    adapter.notifyDataSetChanged();

                    Helper.getListViewSize(myListViewComment);
                } catch (Exception e) {
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                        new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());

            showErrorLog(tag, "updateCommentListAfterPreviousComment onPostExecute error " + e.toString());
        }

    }

    /**
     * Logs the user out on this device. It removes the app's accounts, clears login and profile
     * preferences, counters, notifications, the badge, the image folder and the local tables. Then
     * it opens LoginActivity as a fresh task and finishes this screen.
     */
    private void userNotExistLogoutNow() {
        try{
            AccountManager am = AccountManager.get(FeedDetailActivity.this);
            Account[] acclist = am.getAccounts();

            // Remove the app's accounts
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {

                    // With no callback and no handler, the removal is started but not waited for.
                    am.removeAccount(acc, null, null);
                }
            }

            // PREF_IS_LOGIN is cleared first, so the login state is reset even if a later step
            // throws.
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");

            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(),
                    Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);


            try {
                // Launchers without badge support make this throw. The exception is only printed
                // so logout continues.
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }

            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
            Pref.setValue(getApplicationContext(),
                    Const.PREF_WELCOME_STATUS, "0");

            Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_USER_SCORE, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_COUNTRY_CODE, "");
            // The device id and IMEI are cleared too. The next request then sends the defaults
            // read in fetchFeedPreviousComments.
            Pref.setValue(getApplicationContext(),
                    Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_USER_TYPE, "");


            // clear the image folder
            String img_folder = Const.DIR_IMAGES + "/";
            File dir = new File(img_folder);
            if (dir.exists()) {
                // rm -r runs in a separate process that is not waited for. Deletion may still be
                // running when the login screen opens, and a failure to start it is ignored.
                String deleteCmd = "rm -r " + img_folder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd);
                } catch (IOException e) {

                }
            }

            try {
                // All resets share one try. If one throws, the tables after it are left as they
                // are, the error is reported, and logout still goes on to the login screen.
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
            } catch (Exception e){
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                        new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }

            Intent i = new Intent(this, LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK removes the activities already in the task, so
            // Back cannot return to logged-in screens.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }catch (Exception e){
            // Any exception before this point skips the remaining steps, including opening the
            // login screen, and is only reported.
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }


}
