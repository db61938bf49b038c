package com.jalvonix;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Helper;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FeedModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one feed item. It shows the item's saved, comment and visited counts and its comment
 * list, and lets the user save or unsave the item against the server.
 */
public class FeedDetailActivity extends Activity {

    FeedModel mFeedModel;
    CustomTextView txtSaveFeedCount, txtFeedCommentCount, txtFeedVisitedCount;
    ListView myListViewComment;
    LinearLayout llSaveFeedView;

    CommentAdapter adapter;
    DatabaseHandler mDatabaseObject;

    /**
     * Set to true once any JSON object reply to a save or unsave request has been handled,
     * whatever its status.
     */
    boolean isChanged = false;
    private static final String tag = FeedDetailActivity.class.getName();
    /**
     * Used as the analytics event category. It stays blank until something assigns it.
     */
    String userUsername = "";
    Tracker mTracker;

    /**
     * Appending "" lets a null message be logged as the text "null".
     */
    private void showErrorLog(String Tag, String errorString) {
        Log.e(Tag, errorString + "");
    }

    /**
     * Sends a save ("1") or unsave ("0") request for one feed and syncs the local database, the
     * model and the counters from the reply. Any other isSaved value skips both database branches.
     * The model is then still marked unsaved.
     */
    private void SaveUnsaveFeedRequest(String userId, String feedId, final String isSaved) {
        try {
            // Falls back to "no_permission" when no device id has been stored.
            String deviceId = Pref.getValue(FeedDetailActivity.this, Const.PREF_DEVICE_ID, "no_permission") + "";
            String appVersion = Utils.getAppVersion(FeedDetailActivity.this) + "";
            String imei = Pref.getValue(FeedDetailActivity.this, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout in milliseconds: 120000 ms is two minutes.
            client.setTimeout(120000);
            RequestParams saveUnsaveFeedParams = new RequestParams();
            // Appending "" turns a null argument into the literal text "null" rather than dropping
            // the parameter.
            saveUnsaveFeedParams.put("user_id", userId + "");
            saveUnsaveFeedParams.put("feed_id", feedId + "");
            saveUnsaveFeedParams.put("is_saved", isSaved + "");
            saveUnsaveFeedParams.put("device_id", deviceId + "");
            saveUnsaveFeedParams.put("app_version", appVersion + "");
            saveUnsaveFeedParams.put("device_type", "android");
            saveUnsaveFeedParams.put("imei", imei + "");

            UserFunctions mUserFunctions = new UserFunctions();

            client.get(FeedDetailActivity.this, mUserFunctions.feedsaveunsave_URL,
                    saveUnsaveFeedParams,
                    new JsonHttpResponseHandler() {

                        // Every failure path, and every reply that is not a JSON object, ends the
                        // same way. It hides the dialog, shows the connectivity toast and redraws
                        // the comment list.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            // Errors while redrawing the list are reported to analytics as
                            // non-fatal, so the callback does not throw.
                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }
                        }

                        // A JSON array body is not the expected reply shape, so it is treated like
                        // a network failure.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                String message = "";
                                // A null response leaves message empty. That falls through to the
                                // generic toast below.
                                if (response != null) {
                                    String status1 = response.optString("status");
                                    if (status1.equalsIgnoreCase("success")) {
                                        // An absent or non-numeric rowOffset makes parseLong
                                        // throw. The outer catch then logs it and skips everything
                                        // after, including the counter update. hideDialog at the
                                        // end still runs.
                                        Const.SERVER_RAWOFFSET = Long.parseLong(response
                                                .optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = response
                                                .optString("timezoneId");

                                        message = response.optString("message");
                                        boolean is_saved_new = false;

                                        // If feedDetail is absent, this is null and the next line
                                        // throws into the outer catch.
                                        JSONObject feedDetailJson = response.optJSONObject("feedDetail");

                                        String feed_id = feedDetailJson.optString("feedId");
                                        String feed_type = feedDetailJson.optString("feedType");
                                        String feed_title = feedDetailJson.optString("feedTitle");
                                        String feed_description = feedDetailJson.optString("feedDescription");
                                        String feed_category_id = feedDetailJson.optString("category_id");
                                        String feed_category_name = feedDetailJson.optString("categoryName");
                                        String feed_media_type = feedDetailJson.optString("mediaType");
                                        String feed_createrId = feedDetailJson.optString("createrId");
                                        String feed_createrType = feedDetailJson.optString("createrType");
                                        String feed_groupId = feedDetailJson.optString("groupId");
                                        String feed_create_time = feedDetailJson.optString("feed_create_time");
                                        // optInt yields 0 when a count is missing, so missing
                                        // counts show as zero.
                                        int feed_saved_count = feedDetailJson.optInt("feed_saved_count");
                                        int feed_visited_count = feedDetailJson.optInt("feed_visited_count");
                                        int feed_comment_count = feedDetailJson.optInt("feed_comment_count");
                                        long feed_server_time = feedDetailJson.optLong("feed_server_time");
                                        String feed_source_url = feedDetailJson.optString("feed_source_url");
                                        String feed_share_url = feedDetailJson.optString("feed_share_url");

                                        // Only a save stores the full feed with its media, members
                                        // and comments. An unsave only clears the saved flag.
                                        if (isSaved.equalsIgnoreCase("1")) {
                                            is_saved_new = true;


                                            // add or update the feed
                                            int feedIdExistCount = mDatabaseObject.getFeedExist(feed_id);
                                            // Upsert keyed on feed id. An existing row is
                                            // overwritten with the server copy rather than
                                            // duplicated.
                                            if (feedIdExistCount > 0) {
                                                mDatabaseObject.updateTopic(feed_id, feed_type, feed_title, feed_description, feed_category_id, feed_category_name, feed_media_type, feed_createrId, feed_createrType, feed_groupId, feed_create_time, feed_saved_count, feed_visited_count, feed_comment_count, feed_server_time, feed_source_url, is_saved_new, feed_share_url);

                                            } else {
                                                mDatabaseObject.addTopic(feed_id, feed_type, feed_title, feed_description, feed_category_id, feed_category_name, feed_media_type, feed_createrId, feed_createrType, feed_groupId, feed_create_time, feed_saved_count, feed_visited_count, feed_comment_count, feed_server_time, feed_source_url, is_saved_new, feed_share_url);

                                            }
                                            // group_member

                                            if (feed_createrType.equalsIgnoreCase("group_admin")) {
                                                JSONArray groupMember = feedDetailJson.optJSONArray("group_member");
                                                // The old member list is replaced only when the
                                                // server sends at least one member. An empty array
                                                // keeps the stored members.
                                                if (groupMember.length() > 0) {
                                                    mDatabaseObject.deleteGroupAllMember(feed_createrId);
                                                    for (int j = 0; j < groupMember.length(); j++) {
                                                        mDatabaseObject.addGroupMember(feed_createrId, groupMember.optString(j));
                                                    }

                                                }
                                            }
                                            // feedMedia

                                            JSONArray feedMediaArray = feedDetailJson.optJSONArray("feedMedia");
                                            if (feedMediaArray.length() > 0) {
                                                for (int k = 0; k < feedMediaArray.length(); k++) {
                                                    // getJSONObject and getString throw on a missing
                                                    // item or key. One malformed media entry abandons
                                                    // the rest of the reply through the outer catch.
                                                    JSONObject feedMediaObj = feedMediaArray.getJSONObject(k);

                                                    String mediaId = feedMediaObj.getString("media_id");
                                                    String mediaType = feedMediaObj.getString("mediaType");
                                                    String mediaName = feedMediaObj.getString("mediaName");

                                                    //check if media already exist or not in feedMedia table
                                                    int mediaExistCount = mDatabaseObject.getMediaExist(feed_id, mediaId);
                                                    if (mediaExistCount == 0) {
                                                        mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feed_id);
                                                    } else {
                                                        mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feed_id);
                                                    }

                                                }
                                            }

                                            // feedComments
                                            JSONArray feedCommentArray = feedDetailJson.optJSONArray("feedComments");
                                            if (feedCommentArray.length() > 0) {
                                                for (int l = 0; l < feedCommentArray.length(); l++) {
                                                    JSONObject feedCommentObj = feedCommentArray.optJSONObject(l);
                                                    String commentId = feedCommentObj.optString("commentId");
                                                    String userId = feedCommentObj.optString("userId");
                                                    String user_name = feedCommentObj.optString("user_name");
                                                    String feedId = feedCommentObj.optString("feedId");
                                                    String groupId = feedCommentObj.optString("groupId");
                                                    String commentType = feedCommentObj.optString("commentType");
                                                    String commentText = feedCommentObj.optString("commentText");
                                                    String mediaType = feedCommentObj.optString("mediaType");
                                                    String mediaUrl = feedCommentObj.optString("mediaUrl");
                                                    String commentScore = feedCommentObj.optString("commentScore");
                                                    String commentTime = feedCommentObj.optString("commentTime");
                                                    String is_like = feedCommentObj.optString("is_like");
                                                    long comment_server_time = feedCommentObj.optLong("comment_time_mili");
                                                    long my_server_time = feedCommentObj.optLong("comment_time_mili");
                                                    int comment_is_first = feedCommentObj.optInt("comment_is_first");

                                                    // Comments are matched on user, feed, group and
                                                    // comment id together. Only a row matching all four
                                                    // is updated.
                                                    int commentIdExistCount = mDatabaseObject.getCommentExist(userId, feedId, groupId, commentId);
                                                    if (commentIdExistCount == 0) {

                                                        mDatabaseObject.createComment(commentId, userId, user_name,
                                                                feedId, groupId, commentType, commentText, mediaType, mediaUrl,
                                                                commentScore, commentTime, is_like, comment_server_time, my_server_time, comment_is_first);
                                                    } else {
                                                        mDatabaseObject.updateComment(commentIdExistCount, commentId, userId, user_name,
                                                                feedId, groupId, commentType, commentText, mediaType, mediaUrl,
                                                                commentScore, commentTime, is_like, comment_server_time, comment_is_first);
                                                    }

                                                }
                                            }


                                        } else if (isSaved.equalsIgnoreCase("0")) {
                                            is_saved_new = false;

                                            // Only the saved flag is cleared. Media, members and
                                            // comments stored by an earlier save stay in the
                                            // database.
                                            mDatabaseObject.unSaveFeed(feed_id, is_saved_new);
                                        }

                                        // The model is refreshed for both save and unsave. The
                                        // text views below read their counts from it.
                                        mFeedModel.setFeedCommentCount(feed_comment_count);
                                        mFeedModel.setFeedVisitedCount(feed_visited_count);
                                        mFeedModel.setFeedSavedCount(feed_saved_count);
                                        mFeedModel.setFeedSaved(is_saved_new);
                                        mFeedModel.setFeedShareUrl(feed_share_url);
                                        // update the counts of the stored topic

                                        int feedIdExistCount = mDatabaseObject.getFeedExist(feed_id);
                                        if (feedIdExistCount > 0) {

                                            mDatabaseObject.updateSaveFeedData(feed_id, feed_saved_count, feed_visited_count, feed_comment_count);
                                        }

                                    } else {
                                        // A non-success status still updates the server time
                                        // offset and time zone, and uses the message to choose the
                                        // reaction below.
                                        Const.SERVER_RAWOFFSET = Long.parseLong(response
                                                .optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = response
                                                .optString("timezoneId");
                                        message = response.optString("message");

                                    }

                                }


                                // This runs even when the status was not success.
                                isChanged = true;

                                // The server message text selects the reaction. It is compared
                                // ignoring case but must otherwise match exactly, so a change in
                                // server wording lands in the generic toast branch.
                                if (message.equalsIgnoreCase("Topic saved successfully")) {

                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(userUsername + "")
                                            .setAction("On Feed Detail Screen")
                                            .setLabel("Pressed Save Feed Button")
                                            .build());

                                    // The background marks the saved state, and the counters are
                                    // redrawn from the model updated above.
                                    llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);

                                    txtSaveFeedCount.setText(mFeedModel.getFeedSavedCount() + "");
                                    txtFeedCommentCount.setText(mFeedModel.getFeedCommentCount() + "");
                                    txtFeedVisitedCount.setText(mFeedModel.getFeedVisitedCount() + "");

                                } else if (message.equalsIgnoreCase("Topic unsaved successfully")) {

                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(userUsername + "")
                                            .setAction("On Feed Detail Screen")
                                            .setLabel("Pressed UnSave Feed Button")
                                            .build());

                                    // The deselected background marks the unsaved state.
                                    llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);

                                    txtSaveFeedCount.setText(mFeedModel.getFeedSavedCount() + "");
                                    txtFeedCommentCount.setText(mFeedModel.getFeedCommentCount() + "");
                                    txtFeedVisitedCount.setText(mFeedModel.getFeedVisitedCount() + "");

                                } else if (message.equalsIgnoreCase("Error occurred while saving the topic")) {

                                    Utils.showToast(FeedDetailActivity.this, "Error occurred while saving the topic");

                                } else if (message.equalsIgnoreCase("Topic does not exist in Database")) {
                                    // The server no longer has this topic.
                                    deleteTopic();
                                } else if (message.equalsIgnoreCase("json_null")) {

                                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                } else if (message.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {


                                    // The action string is matched exactly, spelling included, by
                                    // any receiver filtering on it. It must not be corrected on
                                    // only one side.
                                    Intent mIntent = new Intent(
                                            "com.jalvonix.library.ForceLogoutBoradcastListListner");
                                    sendBroadcast(mIntent);
                                } else if (message.equalsIgnoreCase("User does not exist")) {
                                    Utils.showToast(FeedDetailActivity.this, "User does not exist");
                                    // The toast is shown before the logout so the user sees why it
                                    // happens.
                                    userNotExistLogoutNow();

                                } else {

                                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                }

                                // The comment list is redrawn after every handled reply, because a
                                // save can have inserted new comments.
                                try {
                                    firstCommentInserted();
                                    adapter.notifyDataSetChanged();
                                    Helper.getListViewSize(myListViewComment);
                                } catch (final Exception e) {
                                    mTracker.send(new HitBuilders.ExceptionBuilder()
                                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                            .setFatal(false)
                                            .build());
                                }
                            } catch (Exception e) {
                                // Parsing errors are only logged. The list redraw above is skipped
                                // for that reply.
                                showErrorLog(tag, "SaveUnsaveFeedRequest error 1 " + e.toString());
                            }

                            // Placed after the try so the dialog is dismissed even when parsing
                            // throws.
                            hideDialog();
                        }

                        // A plain-text body is not the expected reply shape, so it is handled like
                        // a network failure.
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }
                        }


                    });
        } catch (final Exception e) {
            // This catches only errors raised while building and sending the request. The
            // callbacks run after this method has returned, so their exceptions never reach here.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "SaveUnsaveFeedRequest error 4 " + e.toString());
        }

    }


}
