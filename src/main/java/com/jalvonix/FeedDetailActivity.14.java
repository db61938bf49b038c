package com.jalvonix;

import android.app.Activity;
import android.os.AsyncTask;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import java.util.TimerTask;

public class FeedDetailActivity extends Activity {
	
	Tracker mTracker;
	/** Feed model **/
	FeedModel mFeedModel;
	String userId = "";
	DatabaseHandler mDatabaseObject;
	FetchFeedCommentTask mFetchFeedCommentTask;
	ConnectionDetector mConnectionDetector;
	private static final String tag = FeedDetailActivity.class.getName();

	CustomTextView emptyFeedTextView;
	
	/**
	 * Runs on the timer thread, not the UI thread, so every view update is posted through
	 * runOnUiThread.
	 */
	private class MyUpdatedCommentTask extends TimerTask {
		@Override
		public void run() {
			try {
				ArrayList<CommentModel> mDbUnSyncedCommentModels = mDatabaseObject.getFeedOtherSingleComments(userId, mFeedModel.getFeedId());
				
				// When such comments exist, the first entry's id and server time are used as the
				// fetch cursor; otherwise the cursor comes from the stored comments below.
				if (mDbUnSyncedCommentModels.size() > 0) {
					if (mConnectionDetector.isConnectingToInternet()) {
						String commentId = "";
						String commentServerTime = "";
						
						commentId = "" + mDbUnSyncedCommentModels.get(0).getCommentId();
						commentServerTime = "" + mDbUnSyncedCommentModels.get(0).getCommentServerTime();
						
						// Only one fetch runs at a time; a tick that finds one running is skipped.
						// A finished AsyncTask cannot be executed again, so each fetch needs a new
						// instance.
						if (mFetchFeedCommentTask != null) {
							if (mFetchFeedCommentTask.getStatus() != AsyncTask.Status.RUNNING) {
								mFetchFeedCommentTask = new FetchFeedCommentTask();
								mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId, mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), commentId, commentServerTime });
							}
						}
						else {
							mFetchFeedCommentTask = new FetchFeedCommentTask();
							mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId, mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), commentId, commentServerTime });
						}
					} else {
						/** Internet Connection is not present **/
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									emptyFeedTextView.setText("Oops! Your internet is unresponsive.\nPlease try again");
								}
							});
						} catch (Exception e) {
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser().getDescription(
													Thread.currentThread().getName(),
													e))
									.setFatal(false).build());
						}
					}
				}
				else {
					ArrayList<CommentModel> mDbCommentModels = mDatabaseObject.getFeedSingleComments(userId, mFeedModel.getFeedId());
					
						// "0" for both values is sent when no comment is stored for this feed.
						String commentId = "0";
						String commentServerTime = "0";
						if (mDbCommentModels.size() > 0) {
							commentId = mDbCommentModels.get(0).getCommentId();
							
							commentServerTime = "" + mDbCommentModels.get(0).getCommentServerTime();
						}
						
					// Without a connection no fetch starts this tick; only the message is shown.
					if (mConnectionDetector.isConnectingToInternet()) {
						
						if (mFetchFeedCommentTask != null) {
							if (mFetchFeedCommentTask.getStatus() != AsyncTask.Status.RUNNING) {
								mFetchFeedCommentTask = new FetchFeedCommentTask();
								mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId, mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), commentId, commentServerTime });
							}
						}
						else {
							mFetchFeedCommentTask = new FetchFeedCommentTask();
							mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId, mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), commentId, commentServerTime });
						}
					} else {
						/** Internet Connection is not present **/
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									emptyFeedTextView.setText("Oops! Your internet is unresponsive.\nPlease try again");
								}
							});
						} catch (Exception e) {
							showErrorLog(tag, "Error " + e.toString());
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser().getDescription(
													Thread.currentThread().getName(),
													e))
									.setFatal(false).build());
						}
	
					}
				}
				
			}
			catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "MyUpdatedCommentTask error " + e.toString());
				
			}
		}
	}
	
}
