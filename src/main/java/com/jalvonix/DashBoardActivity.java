/*
 * Runs the signed-in home screen as five fragment tabs (Topic, Discover, Chat, Notification,
 * Profile). It also forwards notification launches to a detail screen opened on top of it.
 * onCreate builds the tabs, starts an update check when online, caches the user's avatar, and
 * after a 5 second delay seeds the previous-feed time rows and starts the previous-feed service;
 * 10 seconds after that the comment-count service follows the same way. Between onResume and
 * onPause two receivers are registered: one refreshes the Discover and Notification tab badges
 * from stored counts according to the current tab, the other wipes local user data and shows a
 * logout dialog. Static flags in Const (IS_FEED_LIST, IS_DASHBOARD, IS_MATCH_LISTVIEW_VISIBLE) are
 * set or read here to share tab and visibility state outside this class.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvonix.fragment.AllChatDialogFragment;
import com.jalvonix.fragment.FragmentDiscover;
import com.jalvonix.fragment.FragmentFeedList;
import com.jalvonix.fragment.FragmentNewNotification;
import com.jalvonix.fragment.FragmentProfile;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FeedModel;
import com.jalvonix.service.FeedCommentCountServcie;
import com.jalvonix.service.PreviousFeedServcie;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class DashBoardActivity extends FragmentActivity implements
		UpdateCheckerResult {

	/**
	 * Log tag passed to showErrorLog by every catch block in this class.
	 */
	private static final String tag = DashBoardActivity.class.getName();
	/**
	 * Both key constants hold the same string, so either one names the extra that carries the
	 * class name of the screen to open when launched from a notification.
	 */
	public static final String ACTIVITY_EXTRA = "activity";
	public static final String ACTIVITY_EXTRA_PROFILE = "activity";
	Typeface typeFaceRegular;
	ConnectionDetector mConnectionDetector;
	FragmentTabHost mTabHost;
	DatabaseHandler mDatabaseObject;
	Tracker mTracker;
	/**
	 * Receivers are created anew on each onResume and unregistered in onPause, so they only react
	 * while this screen is in the foreground.
	 */
	MyNotificationClassReveiver mMyNotificationClassReveiver;
	ForceLogoutClassReveiver mForceLogoutClassReveiver;
	/**
	 * Assigned in forceFullyLogout just before the logout dialog is built; its click handler sends
	 * the user to the login screen.
	 */
	public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;
	/**
	 * Used as the category of every analytics event sent from the tab listener and onCreate.
	 */
	String userUsername = "";
	/**
	 * Holds the "from" extra of the latest intent; onResume consumes it once and then clears it.
	 */
	String fromString = "";
	/**
	 * Read from preferences in onCreate; builds both the avatar download URL and the file name the
	 * bitmap is stored under.
	 */
	String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When the launch intent names a target class, that screen is started on top of the
		// dashboard, so leaving it returns here. A friend profile gets the friend extras with
		// profile_type "0". Any other class is treated as a feed detail screen and gets the
		// serialized feed and its id, started for a result with Const.FEEDDETAIL. Any exception is
		// only logged and dashboard setup continues below.
		try {
			if (getIntent().getStringExtra(ACTIVITY_EXTRA) != null) {
				if (getIntent()
						.getStringExtra(ACTIVITY_EXTRA)
						.equalsIgnoreCase(
								"com.jalvonix.FriendProfileActivity")) {
					String friend_id = getIntent().getStringExtra("friend_id");
					String friend_username = getIntent().getStringExtra(
							"friend_username");
					// Copying the launch intent carries all of its extras along; setClassName then
					// points the copy at the class named by the extra, resolved in this app's
					// package.
					Intent friendProfileIntent = new Intent(getIntent())
							.setClassName(
									this,
									getIntent().getStringExtra(ACTIVITY_EXTRA));
					friendProfileIntent.putExtra("friend_id", friend_id);
					friendProfileIntent.putExtra("friend_username",
							friend_username);
					friendProfileIntent.putExtra("profile_type", "0");
					friendProfileIntent.putExtra("from", "notification");
					startActivity(friendProfileIntent);
				} else {
					FeedModel mFeedModel = (FeedModel) getIntent()
							.getSerializableExtra("feed_object");
					Intent feedDetailIntent = new Intent(getIntent())
							.setClassName(
									this,
									getIntent().getStringExtra(ACTIVITY_EXTRA));
					// String concatenation turns the numeric feed id into text, e.g. id 42 becomes
					// "42".
					feedDetailIntent.putExtra("feed_id", ""
							+ mFeedModel.getFeedId());
					feedDetailIntent.putExtra("feed_object", mFeedModel);
					feedDetailIntent.putExtra("from", "notification");
					startActivityForResult(feedDetailIntent, Const.FEEDDETAIL);
				}
			}
		} catch (Exception e) {

			// the tracker is not created yet at this point
			if (mTracker != null) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}
			showErrorLog(tag, "onCreate before error " + e.toString());
		}
		// The layout is set after the redirect, so the dashboard is still built underneath the
		// screen just started.
		setContentView(R.layout.activity_dashboard);

		try {
			typeFaceRegular = Typeface.createFromAsset(getAssets(),
					"Roboto-Regular.ttf");

			mTracker = ((MyApplication) getApplication())
					.getTracker(MyApplication.TrackerName.APP_TRACKER);
			mTracker.setScreenName("View DashBoard Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			userUsername = Pref.getValue(getApplicationContext(),
					Const.PREF_USERNAME, "");
			mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
			mConnectionDetector = new ConnectionDetector(
					getApplicationContext());
			Const.IS_FEED_LIST = true;
			mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			// setup must come before any addTab; each tab's fragment is placed into
			// realtabcontent.
			mTabHost.setup(this, getSupportFragmentManager(),
					R.id.realtabcontent);

			// Removes the divider drawn between tab indicators.
			mTabHost.getTabWidget().setDividerDrawable(null);

			// Each tab gets a bundle whose "key" equals its tag. The order of the addTab calls
			// fixes the indices 0 Topic, 1 Discover, 2 Chat, 3 Notification, 4 Profile, which
			// setCurrentTab, getCurrentTab and getTabWidget().getChildAt rely on throughout this
			// class.
			Bundle b = new Bundle();
			b.putString("key", "Topic");

			mTabHost.addTab(
					setIndicator(DashBoardActivity.this,
							mTabHost.newTabSpec("Topic"),
							R.drawable.selector_tab_1), FragmentFeedList.class,
					b);

			Bundle b1 = new Bundle();
			b1.putString("key", "Discover");
			mTabHost.addTab(
					setIndicator(DashBoardActivity.this,
							mTabHost.newTabSpec("Discover"),
							R.drawable.selector_tab_2),
					FragmentDiscover.class, b1);

			Bundle b2 = new Bundle();
			b2.putString("key", "Chat");

			mTabHost.addTab(
					setIndicator(DashBoardActivity.this,
							mTabHost.newTabSpec("Chat"),
							R.drawable.selector_tab_chat),
					AllChatDialogFragment.class, b2);

			Bundle b3 = new Bundle();
			b3.putString("key", "Notification");

			mTabHost.addTab(
					setIndicator(DashBoardActivity.this,
							mTabHost.newTabSpec("Notification"),
							R.drawable.selector_tab_3),
					FragmentNewNotification.class, b3);

			Bundle b4 = new Bundle();
			b4.putString("key", "Profile");
			mTabHost.addTab(
					setIndicator(DashBoardActivity.this,
							mTabHost.newTabSpec("Profile"),
							R.drawable.selector_tab_4), FragmentProfile.class,
					b4);

			// On each tab switch an analytics event is sent (none for Chat) and IS_FEED_LIST is
			// updated, staying true only for Topic; opening Discover or Notification also clears
			// that tab's badge.
			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					if (tabId.equalsIgnoreCase("Topic")) {
						mTracker.send(
								new HitBuilders.EventBuilder()
										.setCategory(""+userUsername)
										.setAction(
												"On DashBoard Screen")
										.setLabel("Pressed Feed List Tab")
										.build());
						Const.IS_FEED_LIST = true;
					} else if (tabId.equalsIgnoreCase("Discover")) {
						// Opening Discover zeroes the stored friend-request count and hides the
						// badge on tab 1.
						hideNewFriendRequestCountView();
						mTracker.send(
								new HitBuilders.EventBuilder()
										.setCategory(""+userUsername)
										.setAction(
												"On DashBoard Screen")
										.setLabel("Pressed Discover Tab")
										.build());
						Const.IS_FEED_LIST = false;
					} else if (tabId.equalsIgnoreCase("Notification")) {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory(""+userUsername)
								.setAction( "On DashBoard Screen")
								.setLabel("Pressed Notifications Tab").build());
						Const.IS_FEED_LIST = false;
						// Opening Notification zeroes the stored notification count and hides the
						// badge on tab 3.
						hideNotificationView();
					} else if (tabId.equalsIgnoreCase("Profile")) {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory(""+userUsername)
								.setAction( "On DashBoard Screen")
								.setLabel("Pressed My Profile Tab").build());
						Const.IS_FEED_LIST = false;
					} else if (tabId.equalsIgnoreCase("Chat")) {
						Const.IS_FEED_LIST = false;

					}
				}
			});

			// The update check only starts when a connection is detected; results come back
			// through the UpdateCheckerResult callbacks below. A count of 2 successful checks is
			// set before start.
			if (mConnectionDetector.isConnectingToInternet()) {
				new UpdateChecker(DashBoardActivity.this, this);
				UpdateChecker.setSuccessfulChecksRequired(2);
				UpdateChecker.start();
			}

			// Load previous feeds after a short delay
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					Pref.getValue(DashBoardActivity.this, Const.PREF_IS_FRIST_TIME, false);
					callPreviousFeedService();

				}
			}, 5000);

			Log.d(tag, "" + getIntent().getBooleanExtra("new_message", false));

			// A launch flagged new_message opens the Chat tab (index 2) right away.
			if (getIntent().getBooleanExtra("new_message", false))
				mTabHost.setCurrentTab(2);
			// Read here too, so a cold start from an announcement opens the Notification tab.
			fromString = getIntent().getStringExtra("from");

			userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
			// The avatar URL is the image base URL, then the user id, then the image extension.
			String url = Const.Image_URL + userId + Const.ImageExtension;
			// The 400x400 bitmap is delivered to the target field; Picasso holds a Target only
			// weakly, so keeping it in a field keeps the callback alive until the load finishes.
			Picasso.with(this).load(url).resize(400, 400)
					.into(target);
			
			mTracker.send(new HitBuilders.EventBuilder()
			.setCategory(""+userUsername)
			.setAction(
					"View DashBoard Screen")
			.setLabel("View DashBoard Screen")
			.build());
		} catch (Exception e) {

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "onCreate error " + e.toString());
		}

	}

	/**
	 * Clears the previous-feed time table, then stores the value from getLastFeedServerTime under
	 * index 0 and the one from getFirstFeedServerTime under index 1. The rows are written before
	 * the service is started. The first-time flag is then cleared. The previous-feed service
	 * starts only when online, but the count step is scheduled 10000 ms later either way, about 15
	 * seconds after onCreate.
	 */
	private void callPreviousFeedService() {

		mDatabaseObject.resetPreviousFeedTimeMasterTable();
		long first_feed_server_time = mDatabaseObject
				.getLastFeedServerTime();// server time of last feeds
		long last_feed_server_time = mDatabaseObject
				.getFirstFeedServerTime(); // server time of first feeds

		mDatabaseObject.addPreviousFeedTime(first_feed_server_time, 0);
		mDatabaseObject.addPreviousFeedTime(last_feed_server_time, 1);

		Pref.setValue(DashBoardActivity.this, Const.PREF_IS_FRIST_TIME,
				false);
		if (mConnectionDetector.isConnectingToInternet()) {
			Intent intentPreviousFeedService = new Intent(this,
					PreviousFeedServcie.class);
			startService(intentPreviousFeedService);
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				callCountFeedService();
				
			}
		},10000);
		

	}
	
/**
 * Mirrors callPreviousFeedService for the count time table: reset, write the two server times
 * under indexes 0 and 1, then start the comment-count service only when online. Nothing further is
 * scheduled.
 */
private void callCountFeedService() {
		
mDatabaseObject.resetCountFeedTimeMasterTable();
		
		long first_feed_server_time = mDatabaseObject
				.getLastFeedServerTime();// server time of last feeds
		long last_feed_server_time = mDatabaseObject
				.getFirstFeedServerTime(); // server time of first feeds

		mDatabaseObject.addCountFeedTime(first_feed_server_time, 0);
		mDatabaseObject.addCountFeedTime(last_feed_server_time, 1);
		if (mConnectionDetector.isConnectingToInternet()) {
			 Intent intentFeedCommentCountService = new Intent(this,
			 FeedCommentCountServcie.class);
			 startService(intentFeedCommentCountService);
		}
		
	}

	/**
	 * Registration happens on every resume because onPause unregisters both receivers.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		try {
			mMyNotificationClassReveiver = new MyNotificationClassReveiver();
			// The notification receiver only accepts broadcasts from senders holding the
			// permission named by Manifest.permission.C2D_MESSAGE.
			registerReceiver(mMyNotificationClassReveiver,
					new IntentFilter("com.jalvonix.library.NotificationListner"), Manifest.permission.C2D_MESSAGE, null);

			mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
			IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
			// From API 33 the force-logout receiver is registered as not exported, so only
			// broadcasts from this app reach it; older versions rely on the same permission check
			// as above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
			}

			// One-shot switch to the Notification tab (index 3). The literal is compared first, so
			// a null fromString just fails the test. It is cleared afterwards so later resumes
			// stay on the user's tab.
			if ("notification_general".equalsIgnoreCase(fromString)) {
				fromString = "";

				mTabHost.setCurrentTab(3);
			}
			// Raised while this screen is resumed and lowered in onPause.
			Const.IS_DASHBOARD = true;
			Intent broadcastIntent = new Intent("com.jalvonix.library.NotificationListner");
			// Sent after the receiver above is registered, so the badges are refreshed as soon as
			// the screen returns.
			sendBroadcast(broadcastIntent);
		} catch (Exception e) {

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "onResume error " + e.toString());
		}
	}

	@Override
	protected void onPause() {

		super.onPause();

		try {
			// Lowered first, so the flag drops even if unregistering fails.
			Const.IS_DASHBOARD = false;
			if (mMyNotificationClassReveiver != null)
				unregisterReceiver(mMyNotificationClassReveiver);

			if (mForceLogoutClassReveiver != null)
				unregisterReceiver(mForceLogoutClassReveiver);
		} catch (Exception e) {

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "onPause error " + e.toString());
		}
	}

	/**
	 * Builds a tab indicator from tab_layout with the given icon and the count text hidden. The
	 * badge methods later find that same text view through the tab widget child at the tab's
	 * index.
	 */
	public TabHost.TabSpec setIndicator(Context ctx, TabHost.TabSpec spec,
			int resid) {
		View v = LayoutInflater.from(ctx).inflate(R.layout.tab_layout, null);

		ImageView img = ((ImageView) v.findViewById(R.id.img_tab_icon));
		img.setImageResource(resid);
		TextView notificationTv = (TextView) v
				.findViewById(R.id.txt_tab_noti_count);
		notificationTv.setVisibility(View.GONE);
		return spec.setIndicator(v);
	}

	/**
	 * Zeroes the stored notification count and hides the badge on tab 3; any failure is only
	 * logged.
	 */
	public void hideNotificationView() {
		try {

			Pref.setValue(DashBoardActivity.this, Const.PREF_NOTI_COUNT, 0);
			TextView notificationTv = (TextView) mTabHost.getTabWidget()
					.getChildAt(3).findViewById(R.id.txt_tab_noti_count);
			notificationTv.setVisibility(View.GONE);

		} catch (Exception e) {

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "hideNotificationView error " + e.toString());
		}
	}

	/**
	 * Same as hideNotificationView but for the friend-request count and the Discover badge on tab
	 * 1.
	 */
	public void hideNewFriendRequestCountView() {
		try {

			Pref.setValue(DashBoardActivity.this, Const.PREF_NEW_FRIEND_REQUEST_COUNT,
					0);

			TextView notificationTv = (TextView) mTabHost.getTabWidget()
					.getChildAt(1).findViewById(R.id.txt_tab_noti_count);
			notificationTv.setVisibility(View.GONE);
		} catch (Exception e) {

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "hideNotificationView error " + e.toString());
		}
	}

	/**
	 * Back is consumed only when IS_MATCH_LISTVIEW_VISIBLE is set and the Topic tab (index 0) is
	 * showing: a broadcast is sent instead of leaving. With the flag set on another tab, or after
	 * an exception, control falls through to the final super call.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {

				if (Const.IS_MATCH_LISTVIEW_VISIBLE) {

					if (mTabHost.getCurrentTab() == 0) {
						Intent broadcastIntent = new Intent(
								"com.jalvonix.library.UpdateLiveMatchListListner");
						sendBroadcast(broadcastIntent);
						return true;
					}

				} else {
					return super.onKeyDown(keyCode, event);
				}
			} catch (Exception e) {

				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void foundUpdateAndShowIt(String versionDownloadable) {
		// Versions are compared as floats, e.g. installed "2.0" and store "2.1" give 2.1 > 2.0 and
		// the dialog is shown. A null installed version makes parseFloat throw a
		// NullPointerException, and non-numeric text a NumberFormatException; neither is caught
		// here.
		float currentVersion = Float.parseFloat(getVersionInstalled());
		float serverVersion = Float.parseFloat(versionDownloadable);
		if (serverVersion > currentVersion) {
			showUpdateAppDialog();
		}
	}

	@Override
	public void foundUpdateAndDontShowIt(String versionDownloadable) {
		// Same comparison as foundUpdateAndShowIt, so both callbacks lead to the same dialog.
		float currentVersion = Float.parseFloat(getVersionInstalled());
		float serverVersion = Float.parseFloat(versionDownloadable);
		if (serverVersion > currentVersion) {
			showUpdateAppDialog();
		}
	}

	/**
	 * The remaining update-check outcomes are ignored.
	 */
	@Override
	public void returnUpToDate(String versionDownloadable) {

	}

	@Override
	public void returnMultipleApksPublished() {

	}

	@Override
	public void returnNetworkError() {

	}

	@Override
	public void returnAppUnpublished() {

	}

	@Override
	public void returnStoreError() {

	}

	/**
	 * find installed version
	 * 
	 * @return installed version name, or null if it cannot be found
	 */
	public String getVersionInstalled() {
		// Stays null when the package manager cannot find this package.
		String myVersion = null;
		try {
			myVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return myVersion;
	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch, and both buttons end with
	 * finish(), so the user either goes to the store or leaves the app.
	 */
	private void showUpdateAppDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Update Jalvonix");
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("Hello, Your Current Jalvonix App Version is old so please update your app.");

		builder.setPositiveButton("Update",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							String appPackageName = getPackageName();
							try {
								// The store's market: URI is tried first. If no app handles it,
								// the exception is reported and the same page is opened through
								// the web URL.
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ appPackageName)));
							} catch (ActivityNotFoundException anfe) {
								mTracker.send(new HitBuilders.ExceptionBuilder()
										.setDescription(
												new AnalyticsExceptionParser()
														.getDescription(
																Thread.currentThread()
																		.getName(),
																anfe))
										.setFatal(false).build());

								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id="
												+ appPackageName)));
							}

							// Runs after the store is opened, so this screen closes behind it.
							dialog.cancel();
							finish();
						} catch (Exception e) {
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser()
													.getDescription(
															Thread.currentThread()
																	.getName(),
															e))
									.setFatal(false).build());

						}
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				});

		builder.show();
	}

	/**
	 * Recursively detaches each background drawable's callback. Children are visited before
	 * removeAllViews, so every descendant is reached before the tree is emptied.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cleanup runs after super.onDestroy, starting from the dashboard's root view.
		unbindDrawables(findViewById(R.id.dashboard_rootview));
		System.gc();
	}

	/**
	 * <p>
	 * This broadcast listener is used to display the notification count to user
	 * change the behavior according to currently selected tab
	 * <p>
	 * 
	 */
	public class MyNotificationClassReveiver extends BroadcastReceiver {
		/**
		 * The badges to refresh depend on the current tab. On Topic (0) or Profile (4) both badges
		 * are set from stored counts. On Discover (1) only the Notification badge is set; the
		 * friend-request count is zeroed and the Discover list is told to update. On Notification
		 * (3) only the Discover badge is set; the notification count is zeroed and the
		 * notification list is told to update. On Chat (2) nothing happens.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				if (mTabHost.getCurrentTab() == 0
						|| mTabHost.getCurrentTab() == 4) {
					int PrefFriendRequestCount = Pref.getValue(
							DashBoardActivity.this, Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
					TextView discoverTv = (TextView) mTabHost.getTabWidget()
							.getChildAt(1)
							.findViewById(R.id.txt_tab_noti_count);
					// The badge is made visible and then hidden again when the count is zero; e.g.
					// 3 shows "3", 0 shows nothing.
					discoverTv.setText("" + PrefFriendRequestCount);
					discoverTv.setVisibility(View.VISIBLE);
					if (PrefFriendRequestCount == 0) {
						discoverTv.setVisibility(View.GONE);
					}

					int PrefNotiCount = Pref.getValue(DashBoardActivity.this,
							Const.PREF_NOTI_COUNT, 0);
					TextView notificationTv = (TextView) mTabHost.getTabWidget()
							.getChildAt(3)
							.findViewById(R.id.txt_tab_noti_count);
					notificationTv.setText("" + PrefNotiCount);
					notificationTv.setVisibility(View.VISIBLE);
					if (PrefNotiCount == 0) {
						notificationTv.setVisibility(View.GONE);
					}
				} else if (mTabHost.getCurrentTab() == 1) {
					// set count
					int PrefNotiCount = Pref.getValue(DashBoardActivity.this,
							Const.PREF_NOTI_COUNT, 0);
					TextView notificationTv = (TextView) mTabHost.getTabWidget()
							.getChildAt(3)
							.findViewById(R.id.txt_tab_noti_count);
					notificationTv.setText("" + PrefNotiCount);
					notificationTv.setVisibility(View.VISIBLE);
					if (PrefNotiCount == 0) {
						notificationTv.setVisibility(View.GONE);
					}
					Pref.setValue(DashBoardActivity.this, Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.UpdateFriendRequestListListner");
					sendBroadcast(broadcastIntent);
				} else if (mTabHost.getCurrentTab() == 3) {
					int PrefFriendRequestCount = Pref.getValue(
							DashBoardActivity.this, Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
					TextView discoverTv = (TextView) mTabHost.getTabWidget()
							.getChildAt(1)
							.findViewById(R.id.txt_tab_noti_count);
					discoverTv.setText("" + PrefFriendRequestCount);
					discoverTv.setVisibility(View.VISIBLE);
					if (PrefFriendRequestCount == 0) {
						discoverTv.setVisibility(View.GONE);
					}
					Pref.setValue(DashBoardActivity.this, Const.PREF_NOTI_COUNT, 0);
					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.UpdateNotificationListListner");
					sendBroadcast(broadcastIntent);

				}

			} catch (Exception e) {

				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "MyNotificationClassReveiver error "
						+ e.toString());
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A new intent flagged new_message switches to Chat unless Chat is already showing.
		if (intent.hasExtra("new_message")) {
			if (intent.getBooleanExtra("new_message", false)) {
				if (mTabHost.getCurrentTab() == 2) {
					// do Nothing
				} else {
					mTabHost.setCurrentTab(2);
				}
			}
		}
		try {
			// Replaces fromString with the new intent's "from" extra, which can be null; the next
			// onResume acts on it.
			fromString = (String) intent.getSerializableExtra("from");
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	/**
	 * <p>
	 * This broadcast listener is called when the user has been forcefully
	 * logged out
	 * <p>
	 * 
	 */
	public class ForceLogoutClassReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				// Acts only while the login preference reads "login". forceFullyLogout clears it,
				// so repeated logout broadcasts afterwards do nothing.
				String loggedIn = Pref.getValue(getApplicationContext(),
						Const.PREF_IS_LOGIN, "");
				if (loggedIn.equalsIgnoreCase("login"))
					forceFullyLogout();

			} catch (Exception e) {

				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "FriendRequestClassReveiver error "
						+ e.toString());
			}
		}
	}

	/**
	 * This code clear all application saved data after force logout
	 */
	private void forceFullyLogout() {
		try {
			AccountManager am = AccountManager.get(this);
			Account[] acclist = am.getAccounts();
			for (Account acc : acclist) {
				// Only accounts whose type is exactly "com.jalvonix" are removed; accounts of
				// other apps are left alone.
				if (acc.type.equals("com.jalvonix")) {
					am.removeAccount(acc, null, null);
				}
			}
			// Cleared early, so a second force-logout broadcast arriving meanwhile is ignored by
			// the receiver.
			Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();

			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
			Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			try {
				// Resets the launcher icon badge to 0; launchers without badge support throw,
				// which is only logged.
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
				showErrorLog(tag, "ShortcutBadger error " + e.toString());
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

			String imageFolder = Const.DIR_IMAGES + "/";
			File file = new File(imageFolder);
			if (file.exists()) {
				// The folder path is passed to a shell rm -r. waitFor blocks the main thread until
				// the command ends, and any IOException or interruption is ignored.
				String deleteCmd = "rm -r " + imageFolder;
				Runtime runtime = Runtime.getRuntime();
				try {
					runtime.exec(deleteCmd).waitFor();
				} catch (IOException | InterruptedException e) {
				}
			}
			// The table resets have their own try. A failure skips the tables after it in this
			// list, but the logout dialog is still shown.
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
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}

			myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() {

				@Override
				public void onButtonClick() {

					Intent i = new Intent(DashBoardActivity.this,
							LoginActivity.class);
					// NEW_TASK with CLEAR_TASK makes the login screen the only activity in its
					// task, so back cannot return to the dashboard.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();

				}
			};

			ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(
					DashBoardActivity.this, myButtonOkListener);

			myForceLogoutDialog.show();

		} catch (Exception e) {
			showErrorLog(tag, "forceFullyLogout error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());

		}
	}

	/**
	 * Concatenating with "" makes a null message log as the text "null".
	 */
	private void showErrorLog(String tagString, String messageStgring) {
		Log.e(tagString, "" + messageStgring);

	}
	
	/**
	 * Receives the avatar bitmap from the Picasso load in onCreate; failure and placeholder
	 * callbacks are ignored.
	 */
	private Target target = new Target(){

	    @Override
	    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from){
	    	
	    	// The bitmap is saved under userId plus the image extension on the main thread. If the
	    	// callback already runs there, runOnUiThread executes the save at once.
	    	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Utils.storeImage(bitmap,""+userId+ Const.ImageExtension);					
				}
			});
	        
	    }

	    @Override
	    public void onBitmapFailed(Drawable errorDrawable) {}

	    @Override
	    public void onPrepareLoad(Drawable placeHolderDrawable) {}
	};

}
