package com.jalvonix;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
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
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one feed item and its comments. Posting a comment updates the feed's counters, the
 * local database and the comment list together.
 */
public class FeedDetailActivity extends Activity {

    private static final String tag = FeedDetailActivity.class.getName();
    DatabaseHandler mDatabaseObject;

    // Google Analytics Instance
    Tracker mTracker;


    CustomTextView txtSaveFeedCount, txtFeedVisitedCount, txtFeedCommentCount;

    // Element Resources
    Button btnSendComment;
    ImageButton btnTryAgain;
    EmojiconEditText edtComment;

    /**
     * New comments go in at index 0, so the newest is first. Entries are matched by comment id,
     * ignoring case.
     */
    ArrayList<CommentModel> myCommentList = new ArrayList<CommentModel>();

    ListView myListViewComment;
    CommentAdapter adapter;

    ScrollView myScrollView;

    // resend comment button work
    boolean isTryAgain = false;
    /**
     * Goes with isTryAgain. Both are set only when a JSON reply has a non-success status, and
     * cleared only on the "Comment successfully" message. Transport failures and non-object
     * replies leave them unchanged.
     */
    String resendCommentText = "";


    FeedModel mFeedModel;
    ProgressBar pbCommentLoader;

    ImageView mBtnSmiley;


    /**
     * Posts a new comment to the server and handles the reply.
     * **/
    private void postFeedCommentRequest(String commentUserId, String commentFeedId, String commentGroupId, String commentType, String commentText, String commentMediaType, String commentMediaUrl)  {
        try {
            String username = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
            // "no_permission" is sent when no device id was stored.
            String deviceId = ""+Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID,"no_permission");
            String appVersion = ""+Utils.getAppVersion(getApplicationContext());
            String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
            AsyncHttpClient client = new AsyncHttpClient();
            // 120000 ms, so a stalled request waits two minutes before the failure callbacks run.
            client.setTimeout(120000);
            RequestParams postFeedCommentParams = new RequestParams();
            postFeedCommentParams.put("group_id",""+commentGroupId);
            postFeedCommentParams.put("feed_id",""+commentFeedId);
            postFeedCommentParams.put("user_id",""+commentUserId);
            postFeedCommentParams.put("comment_type",""+commentType);
            postFeedCommentParams.put("comment_text",""+commentText);
            postFeedCommentParams.put("media_type",""+commentMediaType);
            postFeedCommentParams.put("media_url",""+commentMediaUrl);
            postFeedCommentParams.put("user_name",""+username);
            postFeedCommentParams.put("device_id",""+deviceId);
            postFeedCommentParams.put("app_version",""+appVersion);
            postFeedCommentParams.put("device_type","android");
            postFeedCommentParams.put("imei",""+imeino);

            new UserFunctions();
            // The comment text travels as a query parameter of a GET request.
            client.get(FeedDetailActivity.this, UserFunctions.postfeedcomment_URL, postFeedCommentParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
                    super.onSuccess(statusCode, headers, jsonResult);
                    try {
                        if (jsonResult != null) {
                            String result = jsonResult.optString("status");
                            if (result.equalsIgnoreCase("success")) {
                                // optString gives "" for a missing key, and parseLong("") throws.
                                // The catch below then skips all list and button updates, but the
                                // code after it still re-enables input. The offset and timezone
                                // are global and shared with the rest of the app.
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                String errorStatus = jsonResult.optString("message");
                                String commentId = jsonResult.optString("comment_id");
                                String commentTime = jsonResult.optString("commentTime");
                                int feedCommentCount = jsonResult.optInt("feed_comment_count");
                                int feedSavedCount = jsonResult.optInt("feed_saved_count");
                                int feedVisitedCount = jsonResult.optInt("feed_visited_count");
                                // Both this and commentMyTime read "comment_time_mili", so the two
                                // times stored for the comment are always equal.
                                long commentServerTime = jsonResult.optLong("comment_time_mili");
                                int commentIsFrist = jsonResult.optInt("comment_is_first");
                                long commentMyTime = jsonResult.optLong("comment_time_mili");

                                mFeedModel.setFeedSavedCount(feedSavedCount);
                                mFeedModel.setFeedVisitedCount(feedVisitedCount);
                                mFeedModel.setFeedCommentCount(feedCommentCount);
                                // Counts are written only to a feed row that already exists
                                // locally; no row is created here.
                                int countFeedExist = mDatabaseObject.getFeedExist(commentFeedId);
                                if (countFeedExist > 0) {
                                    mDatabaseObject.updateSaveFeedData(commentFeedId, feedSavedCount, feedVisitedCount, feedCommentCount);
                                }


                                String commentUsername = "" + Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
                                String commentScore = "0";
                                String commentIsLike = "0";
                                String commentIsLikeLoading = "0";
                                // insert comment data in local database
                                int count = mDatabaseObject.getCommentExist(commentUserId, commentFeedId, commentGroupId, commentId);
                                if (count == 0) {
                                    // insert data if same data is not exist
                                    int rowId = mDatabaseObject.createComment(commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentServerTime, commentMyTime, commentIsFrist);
                                    // The list can already hold this comment even when the
                                    // database did not, so check by id to avoid showing it twice.
                                    boolean isExist = false;
                                    for (CommentModel cm : myCommentList) {
                                        if (cm.getCommentId().equalsIgnoreCase(commentId)) {
                                            isExist = true;
                                        }
                                    }
                                    if (!isExist) {
                                        myCommentList.add(0, new CommentModel(rowId, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentIsLikeLoading, commentServerTime, commentMyTime, commentIsFrist));
                                    }
                                } else {
                                    // update data if same data is already exist
                                    mDatabaseObject.updateComment(count, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentServerTime, commentIsFrist);
                                    for (CommentModel cModel : myCommentList) {
                                        if (cModel.getCommentId().equalsIgnoreCase(commentId)) {
                                            cModel.setCommentFeedId(commentFeedId);
                                            cModel.setCommentGroupId(commentGroupId);
                                            cModel.setCommentId(commentId);
                                            cModel.setCommentIsLike(commentIsLike);
                                            cModel.setCommentIsLikeLoading(commentIsLikeLoading);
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

                                // A "success" status with any other message still stores the
                                // comment and the counts. It leaves the send button, loader and
                                // typed text as they were.
                                if (errorStatus.equalsIgnoreCase("Comment successfully")) {
                                    resendCommentText = "";
                                    isTryAgain = false;
                                    btnSendComment.setVisibility(View.VISIBLE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.GONE);
                                    edtComment.setText("");
                                    txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
                                    txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
                                    txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());

                                    // Repeats the count write for the saved-feed table, which is
                                    // checked separately from the feed table above.
                                    int saveFeedcount = mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
                                    if (saveFeedcount > 0) {
                                        mDatabaseObject.updateSaveFeedData(mFeedModel.getFeedId(), mFeedModel.getFeedSavedCount(), mFeedModel.getFeedVisitedCount(), mFeedModel.getFeedCommentCount());

                                    }
                                    // Refresh errors are swallowed here so the scroll to the top
                                    // below still runs.
                                    try {
                                        firstCommentInserted();
                                        adapter.notifyDataSetChanged();
                                        myListViewComment.smoothScrollToPosition(0);
                                        Helper.getListViewSize(myListViewComment);
                                    } catch (Exception e) {
                                    }
                                    myScrollView.smoothScrollTo(0, 0);
                                }
                            } else {
                                // Here only the comment count is taken from the reply. Saved and
                                // visited counts keep their model values unless the message is
                                // "Attempt to post comment unsuccessful".
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                String errorStatus = jsonResult.optString("message");
                                int feedCommentCount = jsonResult.optInt("feed_comment_count");
                                mFeedModel.setFeedCommentCount(feedCommentCount);
                                int countFeedExist = mDatabaseObject.getFeedExist(commentFeedId);
                                if (countFeedExist > 0) {
                                    mDatabaseObject.updateSaveFeedData(commentFeedId, mFeedModel.getFeedSavedCount(), mFeedModel.getFeedVisitedCount(), feedCommentCount);
                                }
                                // Messages are matched as whole strings, ignoring case. Any text
                                // not listed falls to the last branch, which is treated as a
                                // connection problem.
                                if (errorStatus.equalsIgnoreCase("Attempt to post comment unsuccessful")) {
                                    int feedSavedCount = jsonResult.optInt("feed_saved_count");
                                    int feedVisitedCount = jsonResult.optInt("feed_visited_count");

                                    mFeedModel.setFeedSavedCount(feedSavedCount);
                                    mFeedModel.setFeedVisitedCount(feedVisitedCount);

                                    txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
                                    txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
                                    txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());

                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    isTryAgain = true;


                                    Utils.showToast(FeedDetailActivity.this, "Attempt to post comment unsuccessful");
                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                } else if (errorStatus.equalsIgnoreCase("Topic does not exist in Database")) {
                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    isTryAgain = true;

                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                    // The retry state is set before deleteTopic runs.
                                    deleteTopic();
                                } else if (errorStatus.equalsIgnoreCase("json_null")) {
                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    isTryAgain = true;

                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                } else if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
                                    // A forced logout sets no retry state and leaves the buttons
                                    // as they were.
                                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                    FeedDetailActivity.this.sendBroadcast(broadcastIntent);
                                }else if (errorStatus.equalsIgnoreCase("User does not exist")) {
                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    isTryAgain = true;


                                    // The try-again button is shown even though the user is logged
                                    // out right after.
                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                    Utils.showToast(FeedDetailActivity.this, "User does not exist");
                                    userNotExistLogoutNow();
                                }
                                else {
                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    isTryAgain = true;

                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any error while handling the reply, including the parse above, is
                        // reported as non-fatal. Execution then continues with re-enabling input.
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false).build());
                        showErrorLog(tag, "Error Message" + e.toString());
                    }





                    // Runs after every JSON-object reply, whatever happened above.
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    hideDialog();
                    try {
                        // If the creator type is null, the exception lands in the catch below. Its
                        // return skips the list refresh.
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error1 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    // On the "Comment successfully" path this repeats the refresh done above,
                    // without scrolling.
                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                // An array reply counts as a failed post. Input is re-enabled, but the send,
                // loader and try-again buttons are not touched.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error2 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                // A plain-text reply, such as a body that is not JSON, is handled the same way as
                // an array reply.
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error3 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                // Transport failures, with a string body or none, show the connectivity toast.
                // They do not set the retry state and do not change the button visibilities.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error4 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error5 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error6 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }
            });
        } catch (Exception e) {
            // Covers only building and sending the request. Exceptions inside the callbacks happen
            // later and are caught there.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
            showErrorLog(tag, "postFeedCommentRequest error " + e.toString());
        }
    }

}
