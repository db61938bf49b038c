package com.jalvonix;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one feed item and its comments; FetchFeedCommentTask refreshes the counts and the
 * comment list from the server.
 */
public class FeedDetailActivity extends Activity {

	private static final String tag = FeedDetailActivity.class.getName();

	DatabaseHandler mDatabaseObject;
	ListView myListViewComment;
	
	RelativeLayout  rrPbLayout,rrLoadMoreLayout;
	Button btnNewComments;
	CustomTextView txtFeedCommentCount, txtFeedVisitedCount, txtSaveFeedCount,emptyFeedTextView;
	
	
	/**
	 * Newest comments sit at index 0, because fetched comments are inserted at the front.
	 */
	ArrayList<CommentModel> myCommentList = new ArrayList<CommentModel>();
	FetchFeedCommentTask mFetchFeedCommentTask;
	CommentAdapter adapter;
	FeedModel mFeedModel;
	Tracker mTracker;
	boolean isFirstTime = false, isLastRecord = false;
	String userId = "";
	boolean isNewComments = false;

	/**
	 * Parameters must be passed in this order: userId, feedId, groupId, comment id, server time.
	 * With fewer than five, the task ends as "json_null".
	 */
	private class FetchFeedCommentTask extends
			AsyncTask<String, Integer, String> {
		
		String errorStatus = "";
		boolean isMyComments = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			if (isCancelled()) {
			}

			try {
				
				// This local userId shadows the field, so the ownership check below compares
				// against params[0].
				String userId = params[0];
				String feedId = params[1];
				String groupId = params[2];
				String cId = params[3];
				String serverTime = params[4];
				
				String deviceId = "" +Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
				String appVersion = "" + Utils.getAppVersion(getApplicationContext());
				String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				JSONObject jsonResult = new UserFunctions().fetchFeedComments(userId, feedId, groupId, cId, serverTime, deviceId, appVersion, imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {

						// optString gives "" for a missing rowOffset. parseLong then throws, and
						// the whole response is reported as "json_null", even when the status is
						// success.
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						// On success the server message becomes the task result, and onPostExecute
						// branches on that text.
						errorStatus = jsonResult.optString("message");
						JSONArray commentArray = jsonResult.optJSONArray("commentList");
						int feedCommentCount = jsonResult.optInt("feed_comment_count");
						int feedSavedCount = jsonResult.optInt("feed_saved_count");
						int feedVisitedCount = jsonResult.optInt("feed_visited_count");

						mFeedModel.setFeedSavedCount(feedSavedCount);
						mFeedModel.setFeedVisitedCount(feedVisitedCount);
						mFeedModel.setFeedCommentCount(feedCommentCount);
						
						int countFeedExist = mDatabaseObject.getFeedExist(feedId);
						if(countFeedExist > 0){
							mDatabaseObject.updateSaveFeedData(feedId, feedSavedCount, feedVisitedCount, feedCommentCount);
						}
						
						// A missing commentList makes commentArray null. The resulting exception
						// is also reported as "json_null".
						if(commentArray.length() > 0){
							for (int i = 0; i < commentArray.length(); i++) {

								JSONObject commentJson = commentArray.optJSONObject(i);

								String commentId = commentJson.optString("commentId");
								String commentUserId = commentJson.optString("userId");
								String commentUsername = commentJson.optString("user_name");
								String commentFeedId = commentJson.optString("feedId");
								String commentGroupId = commentJson.optString("groupId");
								String commentType = commentJson.optString("commentType");
								String commentText = commentJson.optString("commentText");
								String commentMediaType = commentJson.optString("mediaType");
								String commentMediaUrl = commentJson.optString("mediaUrl");
								String commentScore = commentJson.optString("commentScore");
								String commentTime = commentJson.optString("commentTime");
								String commentIsLike = commentJson.optString("is_like");
								long commentServerTime = commentJson.optLong("comment_time_mili");
								long commentMyTime = commentJson.optLong("comment_time_mili");
								int commentIsFrist = commentJson.optInt("comment_is_first");
								
								// A non-zero result is used as the stored row id: it is passed to
								// updateComment and matched against CommentModel.getId().
								int count = mDatabaseObject.getCommentExist(commentUserId, commentFeedId, commentGroupId, commentId);

								if (count == 0) {
									int rowId = mDatabaseObject.createComment(commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentServerTime, commentMyTime, commentIsFrist);
									
									// The database may lack a comment that the list already holds,
									// so the list is checked separately to keep it free of
									// duplicates. Ids are compared ignoring case.
									boolean isExist=false;
									for (CommentModel cm : myCommentList) {
										if(cm.getCommentId().equalsIgnoreCase(commentId)){
											isExist=true;	
										}
									}
									
									if(!isExist)
									{
										// Each new comment goes to the front, so the array [a, b]
										// ends up as [b, a, ...older].
										myCommentList.add(0, new CommentModel(rowId, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, "0", commentServerTime,commentMyTime, commentIsFrist));	
									}
								
								} else {
									mDatabaseObject.updateComment(count, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentServerTime, commentIsFrist);

									for (CommentModel cModel : myCommentList) {
										if (cModel.getId() == count) {
											cModel.setCommentFeedId(commentFeedId);
											cModel.setCommentGroupId(commentGroupId);
											cModel.setCommentId(commentId);
											cModel.setCommentIsLike(commentIsLike);
											// Clears any pending like-loading flag on the
											// refreshed comment.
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
								// isMyComments stays true only if every returned comment belongs
								// to this user. An empty array also leaves it true.
								if (!commentUserId.equalsIgnoreCase(userId)) {
									isMyComments = false;
								}
							}
						}
						

					} else {
						
						// The failure branch also parses rowOffset, so a missing value here ends
						// as "json_null" too.
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						
						int feedCommentCount = jsonResult.optInt("feed_comment_count");
						mFeedModel.setFeedCommentCount(feedCommentCount);
						int countFeedExist = mDatabaseObject.getFeedExist(feedId);
						if(countFeedExist > 0){
							mDatabaseObject.updateSaveFeedData(feedId, mFeedModel.getFeedSavedCount(), mFeedModel.getFeedVisitedCount(), feedCommentCount);
						}
						
						errorStatus = jsonResult.optString("message");
						// Only this message carries the saved and visited counts worth keeping.
						if (errorStatus.equalsIgnoreCase("Topic comment not found")) {
							
							int feedSavedCount = jsonResult.optInt("feed_saved_count");
							int feedVisitedCount = jsonResult.optInt("feed_visited_count");
							
							mFeedModel.setFeedSavedCount(feedSavedCount);
							mFeedModel.setFeedVisitedCount(feedVisitedCount);
							mFeedModel.setFeedCommentCount(feedCommentCount);
						}
					}

				}
			} catch (Exception e) {
				// Any exception in parsing or storage is shown as a connection problem.
				errorStatus = "json_null";
				showErrorLog(tag, "" + e.toString());
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}
			// A null response leaves "", which reaches the final else branch and shows the
			// connection message.
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
				txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
				txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());

				int saveFeedcount = mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
				if (saveFeedcount > 0) {
					mDatabaseObject.updateSaveFeedData(mFeedModel.getFeedId(), mFeedModel.getFeedSavedCount(), mFeedModel.getFeedVisitedCount(), mFeedModel.getFeedCommentCount());
				}

				try {
					rrLoadMoreLayout.setVisibility(View.VISIBLE);
					rrPbLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new AnalyticsExceptionParser().getDescription(
											Thread.currentThread().getName(), e))
							.setFatal(false).build());
				}

				// The footer is hidden on the last record, when nothing is listed, or when the
				// oldest listed comment has comment_is_first == 1. The adapter must already exist
				// here; otherwise the outer catch skips everything below.
				if (isLastRecord) {
					hideListViewFooter();
				} else {
					if (adapter.getCount() > 0) {
						if(!isLastRecord)
						{
							if(myCommentList.size() > 0)
							{
								int last_pos = myCommentList.size() - 1;
								CommentModel cm = myCommentList.get(last_pos);
								if(cm.getCommentIsFrist() == 1){
									hideListViewFooter();
								} else {
									showListViewFooter();
								}	
							} else {
								hideListViewFooter();
							}
							
						} else {
							hideListViewFooter();
						}	
					} else {
						hideListViewFooter();
					}
				}

				// Results are matched against exact server messages, ignoring case.
				if (result.equalsIgnoreCase("Topic comment fetched successfully")) {

					isNewComments = true;

					if (myListViewComment.getAdapter() != null) {
						try {
							firstCommentInserted();
							adapter.notifyDataSetChanged();
							Helper.getListViewSize(myListViewComment);
						} catch (Exception e) {
						}
					} else {
						try {
							adapter = new CommentAdapter(FeedDetailActivity.this, myCommentList);
							myListViewComment.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							Helper.getListViewSize(myListViewComment);
						} catch (Exception e) {
						}
					}

					if (isMyComments == true) {

						// Only the user's own comments arrived: fetch again from the newest stored comment
						btnNewComments.setVisibility(View.GONE);
						isNewComments = false;
						// Assumes getFeedComments returns the newest comment first and is not
						// empty. An empty list throws, and the outer catch then skips the mention
						// lists.
						ArrayList<CommentModel> tempList = mDatabaseObject.getFeedComments(mFeedModel.getFeedId());

						mFetchFeedCommentTask = new FetchFeedCommentTask();
						mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId,
										mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), tempList.get(0).getCommentId(), "" + tempList.get(0).getCommentServerTime() });

					} else {
						// With 8 or fewer comments, nothing is done here and the refresh further
						// down updates the list.
						if (myCommentList.size() > 8) {
							// When the user has scrolled away from the top, a button is offered
							// instead of moving the list under them.
							if (listIsAtTop() == false) {
								btnNewComments.setVisibility(View.VISIBLE);
							} else {
								try {
									btnNewComments.setVisibility(View.GONE);
									firstCommentInserted();
									adapter.notifyDataSetChanged();
									Helper.getListViewSize(myListViewComment);
								} catch (Exception e) {
								}
							}
						}
					}

					// The first load never shows the new-comments button.
					if (isFirstTime) {
						btnNewComments.setVisibility(View.GONE);
						isNewComments = false;
						isFirstTime = false;
						try {
							firstCommentInserted();
							adapter.notifyDataSetChanged();
							Helper.getListViewSize(myListViewComment);
						} catch (Exception e) {
						}
						callExtramethodForFooterView();
					}

				} else if (result.equalsIgnoreCase("Topic comment not found")) {

					isNewComments = false;

					if (isFirstTime) {

						isFirstTime = false;

						if (myCommentList.size() < 1) {
							emptyFeedTextView.setText("Be the first to start a conversation.");
						}

						callExtramethodForFooterView();
					} else {
						if (myCommentList.size() < 1) {
							emptyFeedTextView.setText("Be the first to start a conversation.");
						}
					}

				} else if (result.equalsIgnoreCase("json_null")) {

					emptyFeedTextView.setText("Oops! Your internet is unresponsive.\nPlease try again");
					isNewComments = false;
				} else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					// The action string must match the one the force-logout receiver registers
					// for.
					Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
					sendBroadcast(broadcastIntent);
				} else if (result.equalsIgnoreCase("User does not exist")) {
					Utils.showToast(FeedDetailActivity.this, "User does not exist");
					userNotExistLogoutNow();
				} else {
					emptyFeedTextView.setText("Oops! Your internet is unresponsive.\nPlease try again");
					isNewComments = false;
				}

				// Runs for every result, including errors, so the mention lists and the footer are
				// always refreshed.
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
					callExtramethodForFooterView();

				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new AnalyticsExceptionParser().getDescription(
											Thread.currentThread().getName(), e))
							.setFatal(false).build());
				}
			} catch (Exception e) {

				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());

				showErrorLog(tag,
						"FetchFeedCommentTask onPostExecute error "
								+ e.toString());

			}

		}
	}

}
