package com.jalvonix;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Helper;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;

public class FeedDetailActivity extends Activity {

	private static final String tag = FeedDetailActivity.class.getName();
	ForceLogoutClassReveiver mForceLogoutClassReveiver;
	FetchFeedCommentTask mFetchFeedCommentTask;
	
	MyUpdateCommentLikeCountClassReveiver mMyUpdateCommentLikeCountClassReveiver;
	DatabaseHandler mDatabaseObject;
	
	CommentAdapter adapter;
	MyUpdateCommentListViewClassReveiver mMyUpdateCommentListViewClassReveiver;

	ArrayList<CommentModel> myCommentList = new ArrayList<CommentModel>();

	Button btnSendComment;
	
	ImageButton  btnTryAgain;
	ProgressBar pbCommentLoader;
	boolean isFirstTime = false;
	boolean isLastRecord = false;
	String userId = "";
	ListView myListViewComment;
	EmojiconEditText edtComment;
	Dialog tableDialog;
	ConnectionDetector mConnectionDetector;
	
	ImageView mBtnSmiley;
	Timer timer;
	CustomTextView emptyFeedTextView;
	FeedModel mFeedModel;
	Tracker mTracker;
	MySwipeRefreshRelativeLayout swipeLiveDetailRefreshLayout;
	boolean isFinish = false;
	boolean isTryAgain = false;
	boolean isLiveDetailPullRefresh = false;

	@Override
	protected void onResume() {
		super.onResume();
		try {
			isFirstTime = true;
			
			new Handler().postAtTime(new Runnable() {
				
				@Override
				public void run() {
					String notiFeedId = Pref.getValue(
							FeedDetailActivity.this.getApplicationContext(),
							Const.PREF_NOTI_FEED_ID, "");
					
					// The runnable runs on the main thread after onResume returns. Notifications
					// are cleared only when the stored notification feed id matches this feed, and
					// the id is then reset so later resumes of this feed leave notifications
					// alone.
					if (notiFeedId.equalsIgnoreCase(mFeedModel.getFeedId())) {
						NotificationManager notificationManager = (NotificationManager) FeedDetailActivity.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// cancelAll removes every notification of the app, not only those for this
						// feed.
						notificationManager.cancelAll();
						Pref.setValue(FeedDetailActivity.this.getApplicationContext(),
								Const.PREF_NOTI_FEED_ID, "");
					} 
					getFeedComments();
				}
			}, 100);

			if (mConnectionDetector.isConnectingToInternet()) {
				FetchFeedDetailRequest(userId, mFeedModel.getFeedId());
			} else {
				swipeLiveDetailRefreshLayout.setRefreshing(false);
				isLiveDetailPullRefresh = false;
			}

					
			// Receivers are registered on every resume and unregistered in onPause. The two calls
			// must stay paired, or a receiver stays registered after the activity pauses.
			mMyUpdateCommentListViewClassReveiver = new MyUpdateCommentListViewClassReveiver();
			registerAppReceiver(
					mMyUpdateCommentListViewClassReveiver,
					new IntentFilter(
							"com.jalvonix.library.UpdateCommentListListListner"));

			mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
			registerAppReceiver(mForceLogoutClassReveiver, new IntentFilter(
					"com.jalvonix.library.ForceLogoutBoradcastListListner"));

			// myCommentUpdateLikeCount
			mMyUpdateCommentLikeCountClassReveiver = new MyUpdateCommentLikeCountClassReveiver();
			registerAppReceiver(
					mMyUpdateCommentLikeCountClassReveiver,
					new IntentFilter(
							"com.jalvonix.library.UpdateCommentLikeBoradcastListListner"));

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
			.getName(), e)).setFatal(false).build());
			showErrorLog(tag, "onResume error " + e.toString());
		}
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 a receiver must declare whether it is exported. RECEIVER_NOT_EXPORTED keeps
		// other apps from delivering these broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {

			if (tableDialog != null && tableDialog.isShowing()) {
				tableDialog.dismiss();
			}
			
			// getFeedComments starts a new Timer on each resume, so it has to be cancelled here or
			// refresh timers would pile up.
			if(timer != null ){
				timer.cancel();
			}

			if (!isFinish) {

				if (mFetchFeedCommentTask != null) {
					if (mFetchFeedCommentTask.getStatus() == AsyncTask.Status.RUNNING) {
						mFetchFeedCommentTask.cancel(true);
					}
				}

				hideDialog();
			}

			// unregisterReceiver throws if the receiver is not registered. Catching it here lets
			// the refresh state below still be reset.
			try {
				if (mMyUpdateCommentListViewClassReveiver != null) {
					unregisterReceiver(mMyUpdateCommentListViewClassReveiver);
				}
				if (mForceLogoutClassReveiver != null) {
					unregisterReceiver(mForceLogoutClassReveiver);
				}
				if (mMyUpdateCommentLikeCountClassReveiver != null) {
					unregisterReceiver(mMyUpdateCommentLikeCountClassReveiver);
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
			}
			swipeLiveDetailRefreshLayout.setRefreshing(false);
			isLiveDetailPullRefresh = false;
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false).build());
			showErrorLog(tag, "onPause error " + e.toString());
		}
	}

	

public class ForceLogoutClassReveiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Logout runs only while the login preference holds "login", compared
				// case-insensitively.
				if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN,
						"").equalsIgnoreCase("login")) {
					forceFullyLogout();
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
                .getName(), e))
                .setFatal(false).build());
				showErrorLog(tag, "FriendRequestClassReveiver error "
						+ e.toString());
			}
		}
	}

	private void getFeedComments() {

		try {
			myCommentList.clear();
			// The list reference is replaced by the database result, so the adapter must be
			// rebuilt from this new list.
			myCommentList = mDatabaseObject.getFeedUpdatedComments(
					mFeedModel.getFeedId(),
					"0");

			adapter = new CommentAdapter(FeedDetailActivity.this, myCommentList);
			myListViewComment.setAdapter(adapter);
			myListViewComment.smoothScrollToPosition(0);
			if (adapter.getCount() > 0) {
				// The load-more footer stays visible until the last comment has
				// getCommentIsFrist() == 1, or isLastRecord is set.
				if (!isLastRecord) {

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

				} else {
					hideListViewFooter();
				}
			} else {
				hideListViewFooter();
			}

			try {
				adapter.setData(myCommentList);
				adapter.notifyDataSetChanged();
				Helper.getListViewSize(myListViewComment);
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
				.getName(), e))
				.setFatal(false).build());
			}

			if (myCommentList.size() <= 0) {
				// An empty list shows "Loading..." while the periodic refresh fetches comments.
				emptyFeedTextView.setText("Loading...");
			}

			callExtramethodForFooterView();
			
			// Refresh the comment list every 15 seconds
			timer = new Timer();
			// The first delay is 0, so the task runs at once and then every 15000 ms (15 s) on the
			// Timer's background thread until onPause cancels it.
			timer.schedule(new MyUpdatedCommentTask(), 0, 15000);

		} catch (Exception e) {
			showErrorLog(tag, "getFeedComments error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
			.getName(), e))
			.setFatal(false).build());
		}
	}

	private void callExtramethodForFooterView() {
		try {
			// This rebuilds the adapter from the current list and repeats the footer decision, so
			// the footer matches the list that was set last.
			adapter = new CommentAdapter(FeedDetailActivity.this, myCommentList);
			myListViewComment.setAdapter(adapter);
			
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

			adapter.notifyDataSetChanged();
			Helper.getListViewSize(myListViewComment);

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
			.getName(), e))
			.setFatal(false).build());
		}
	}

	protected void sendCommentToServer(String comment) {
		try {
			// The input and send controls stay disabled and hidden while the post is in flight.
			isTryAgain = false;
			mBtnSmiley.setEnabled(false);
			edtComment.setEnabled(false);
			pbCommentLoader.setVisibility(View.VISIBLE);
			btnSendComment.setVisibility(View.GONE);
			btnTryAgain.setVisibility(View.GONE);
			// Concatenating with "" turns a null id into the string "null" rather than throwing.
			String commentUserId = "" + userId;
			String commentFeedId = "" + mFeedModel.getFeedId();
			String commentGroupId = "" + mFeedModel.getFeedGroupId();
			String commentType = "0";
			String commentText = "";
			try {
				// The comment is URL-encoded as UTF-8. If encoding fails, commentText stays "".
				commentText = URLEncoder.encode(
						getCommentFinalString(comment), "UTF-8");

			} catch (UnsupportedEncodingException e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
                .getName(), e))
                .setFatal(false).build());
				e.printStackTrace();
			}
			// Text comments send type "0" and the literal "no" for both media fields.
			String commentMediaType = "no";
			String commentMediaUrl = "no";

			if (mConnectionDetector.isConnectingToInternet()) {
				postFeedCommentRequest(commentUserId, commentFeedId,
						commentGroupId, commentType, commentText,
						commentMediaType, commentMediaUrl);
			} else {
				Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
			}

		} catch (Exception e) {
			showErrorLog(tag, "sendCommentToServer error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
			.getName(), e))
			.setFatal(false).build());
		}
	}

}
