/*
 * Shows a bundled privacy-policy HTML page in a WebView under a custom action bar, reporting the
 * screen view, back presses and caught exceptions to an analytics tracker. While resumed it
 * listens for a force-logout broadcast; if the stored login flag says the user is logged in, it
 * removes accounts, preferences, notifications, the image directory and database tables, then
 * shows a dialog whose OK opens the login screen in a fresh task. Most failures are caught, logged
 * through showErrorLog and sent to the tracker as non-fatal exceptions.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class PrivacyPolicyActivity extends Activity {
	private static final String tag = PrivacyPolicyActivity.class.getName();
	Typeface typeFaceBold, typeFaceMedium;
	DatabaseHandler mDatabaseObject;
	WebView webView;
	Tracker mTracker;
	/**
	 * Created anew in each onResume and unregistered in onPause, so force logouts are heard only
	 * while this screen is in the foreground.
	 */
	ForceLogoutClassReveiver mForceLogoutClassReveiver;
	/**
	 * Used as the analytics event category; stays empty until onCreate reads the saved username.
	 */
	String userUsername = "";
	public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);
		try {
			mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());

			typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

			// The stock home icon and title are hidden and replaced by the inflated custom view
			// installed further down.
			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_category_feed_list, null);
			RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);

			TextView title = (TextView) mCustomView.findViewById(R.id.txt_title);
			title.setTypeface(typeFaceBold);

			// mTracker and userUsername are read when the tap happens, not now, and both are
			// assigned later in onCreate.
			rrBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername).setAction("View Privacy Policy").setLabel("Pressed Back Button").build());
						finish();
					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
								.build());
					}
				}
			});

			// This is the same txt_title view found above as title, so the medium typeface
			// replaces the bold one and the text ends empty.
			CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
			txtTitle.setText("");
			txtTitle.setTypeface(typeFaceMedium);

			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayShowCustomEnabled(true);

			// The screen name is set before the screen-view hit is sent so that hit carries it.
			mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			mTracker.setScreenName("View Privacy Policy");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

			// An empty username preference gives an empty event category.
			mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername).setAction("View Privacy Policy").setLabel("View Privacy Policy").build());

			webView = (WebView) findViewById(R.id.webView1);
			// JavaScript is enabled for the page loaded from the app's assets folder.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl("file:///android_asset/privacy_policy.html");

		} catch (Exception e) {
			showErrorLog(tag, "onCreate error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

	/**
	 * Called from the receiver on the main thread. Accounts, preferences, files and tables are
	 * cleared before the dialog is built, so an exception in those earlier steps skips the dialog,
	 * while a failing table reset is reported and the dialog still shows.
	 */
	private void forceFullyLogout() {
		try {

			AccountManager am = AccountManager.get(PrivacyPolicyActivity.this);
			Account[] acclist = am.getAccounts();
			for (Account acc : acclist) {
				// Only accounts of the app's own type are removed; removeAccount gets no callback
				// or handler, so the loop does not wait for each removal.
				if (acc.type.equals("com.jalvonix")) {
					am.removeAccount(acc, null, null);
				}
			}

			// Clearing this flag makes the receiver ignore later force-logout broadcasts, since it
			// acts only on the value "login".
			Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");

			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancelAll();

			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
			Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
			try {
				// The launcher badge goes to 0 to match the zeroed counts; a
				// ShortcutBadgeException is logged and logout continues.
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
				showErrorLog(tag, "ShortcutBadger error " + e.toString());
			}

			Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);

			// Welcome and notification status return to "0"; the identity fields below become
			// empty strings.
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

			// The image directory is removed by a shell rm -r, waited for. An IOException is
			// ignored.
			final String pathImages = Const.DIR_IMAGES + "/";
			final File file2 = new File(pathImages);
			if (file2.exists()) {
				final String deleteCmd1 = "rm -r " + pathImages;
				final Runtime runtime = Runtime.getRuntime();
				try {
					runtime.exec(deleteCmd1).waitFor();
				} catch (final IOException | InterruptedException e) {
				}
			}

			// Tables are emptied in this order; an exception skips the remaining resets and is
			// sent to the tracker.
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
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			}

			// OK starts LoginActivity with NEW_TASK and CLEAR_TASK, which drops the task's
			// existing activities, then finishes this one.
			myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() {
				public void onButtonClick() {
					Intent i = new Intent(PrivacyPolicyActivity.this, LoginActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
				}
			};
			ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(PrivacyPolicyActivity.this, myButtonOkListener);
			myForceLogoutDialog.show();
		} catch (Exception e) {
			showErrorLog(tag, "forceFullyLogout error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

	/**
	 * Inner class so it can call forceFullyLogout and use this activity's tracker.
	 */
	public class ForceLogoutClassReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String is_login = Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
				// Compared ignoring case, so "login" or "LOGIN" triggers logout, while the empty
				// value left by a previous logout does not.
				if (is_login.equalsIgnoreCase("login")) {
					forceFullyLogout();
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				showErrorLog(tag, "FriendRequestClassReveiver error " + e.toString());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mForceLogoutClassReveiver != null) {
				// Skips unregistering when no receiver has been created yet; an unregister failure
				// is reported, not thrown.
				unregisterReceiver(mForceLogoutClassReveiver);
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "onPause error " + e.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
			// Registered with the C2D_MESSAGE permission, so only senders holding it can deliver
			// this action; the null handler runs onReceive on the main thread.
			registerReceiver(mForceLogoutClassReveiver, new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner"), Manifest.permission.C2D_MESSAGE, null);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "onResume error " + e.toString());
		}
	}

	/**
	 * Prefixing "" turns a null message into the text "null" before it is logged at error level.
	 */
	private void showErrorLog(String tagString, String messageStgring) {
		Log.e(tagString, "" + messageStgring);
	}

}
