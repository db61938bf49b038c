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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

/**
 * Settings (from the profile's settings button): push notifications on/off (notificationstatus,
 * PREF_NOTI_STATUS), invite contacts, feedback, about, privacy policy, terms, and log out
 * (userlogout, then the forced logout's local wipe without its dialog, then LoginActivity).
 */
public class MySettingActivity extends Activity {

	private static final String tag = MySettingActivity.class.getName();

	Switch switchNotification;
	String userId = "", userUsername = "";

	Typeface typeFaceRegular, typeFaceMedium;
	ConnectionDetector mConnectionDetector;
	Utils.TransparentProgressDialog mProgressDialog;
	Tracker mTracker;
	ForceLogoutClassReveiver mForceLogoutClassReveiver;

	/**
	 * Reverts the switch while a change is refused; set aside while the switch is set from code.
	 */
	CompoundButton.OnCheckedChangeListener notificationListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("" + userUsername)
					.setAction("On Setting Screen")
					.setLabel(isChecked ? "Turned Notification On" : "Turned Notification Off").build());
			if (mConnectionDetector.isConnectingToInternet()) {
				new NotificationSettingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isChecked ? "1" : "0");
			} else {
				setNotificationSwitch(!isChecked);
				Utils.showToast(MySettingActivity.this, "Oops! Your internet is unresponsive. Please try again");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		try {
			typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

			mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			mTracker.setScreenName("View Setting Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_my_setting, null);
			RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
			rrBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
			txtTitle.setTypeface(typeFaceMedium);
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayShowCustomEnabled(true);

			mConnectionDetector = new ConnectionDetector(getApplicationContext());
			mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);
			userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
			userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

			switchNotification = (Switch) findViewById(R.id.my_setting_switch_notification);
			switchNotification.setTypeface(typeFaceRegular);
			setNotificationSwitch(Pref.getValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "1").equalsIgnoreCase("1"));

			openOnClick(R.id.my_setting_tv_invite, InviteNonJalvonixFrndActivity.class, "Pressed Invite Contacts");
			openOnClick(R.id.my_setting_tv_feedback, FeedBackActivity.class, "Pressed Feedback");
			openOnClick(R.id.my_setting_tv_about, AboutActivity.class, "Pressed About");
			openOnClick(R.id.my_setting_tv_privacy_policy, PrivacyPolicyActivity.class, "Pressed Privacy Policy");
			openOnClick(R.id.my_setting_tv_terms, TermsAndConditionsActivity.class, "Pressed Terms And Conditions");

			CustomTextView tvLogout = (CustomTextView) findViewById(R.id.my_setting_tv_logout);
			tvLogout.setTypeface(typeFaceMedium);
			tvLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("" + userUsername)
							.setAction("On Setting Screen")
							.setLabel("Pressed Logout").build());
					if (mConnectionDetector.isConnectingToInternet()) {
						new LogoutTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						Utils.showToast(MySettingActivity.this, "Oops! Your internet is unresponsive. Please try again");
					}
				}
			});
		} catch (Exception e) {
			showErrorLog(tag, "onCreate error " + e.toString());
			trackException(e);
		}
	}

	/**
	 * A settings entry that opens another screen.
	 */
	private void openOnClick(int viewId, final Class<?> screen, final String label) {
		CustomTextView entry = (CustomTextView) findViewById(viewId);
		entry.setTypeface(typeFaceRegular);
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("" + userUsername)
						.setAction("On Setting Screen")
						.setLabel(label).build());
				startActivity(new Intent(MySettingActivity.this, screen));
			}
		});
	}

	private void setNotificationSwitch(boolean on) {
		switchNotification.setOnCheckedChangeListener(null);
		switchNotification.setChecked(on);
		switchNotification.setOnCheckedChangeListener(notificationListener);
	}

	/**
	 * notificationstatus with "1" (on) or "0" (off); a success stores it in PREF_NOTI_STATUS,
	 * which decides whether pushes are shown.
	 */
	private class NotificationSettingTask extends AsyncTask<String, String, String> {
		String status = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			status = params[0];
			return callServer(status);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideDialog();
			if (result.equals("success")) {
				Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, status);
			} else {
				setNotificationSwitch(!status.equals("1"));
				handleFailure(result);
			}
		}
	}

	/**
	 * userlogout; on success (or when the server no longer knows the user) the device is wiped and
	 * the log-in screen opens.
	 */
	private class LogoutTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return callServer(null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideDialog();
			if (result.equals("success") || result.equalsIgnoreCase("User does not exist")) {
				clearLocalSession(MySettingActivity.this);
				openLogin();
			} else {
				handleFailure(result);
			}
		}
	}

	/**
	 * notificationSetting (status given) or userLogout (status null); returns "success", the
	 * server's message, or "json_null".
	 */
	private String callServer(String notificationStatus) {
		try {
			String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
			String appVersion = "" + Utils.getAppVersion(getApplicationContext());
			String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
			JSONObject jsonResult = notificationStatus != null
					? new UserFunctions().notificationSetting(userId, notificationStatus, deviceId, appVersion, imeino)
					: new UserFunctions().userLogout(userId, deviceId, appVersion, imeino);
			if (jsonResult == null) {
				return "json_null";
			}
			Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
			Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
			if (jsonResult.optString("status").equalsIgnoreCase("success")) {
				return "success";
			}
			return jsonResult.optString("message");
		} catch (Exception e) {
			trackException(e);
			return "json_null";
		}
	}

	/**
	 * The common reply handling: another device, unknown user, anything else.
	 */
	private void handleFailure(String result) {
		if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
			sendBroadcast(new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner"));
		} else if (result.equalsIgnoreCase("User does not exist")) {
			Utils.showToast(this, "User does not exist");
			clearLocalSession(this);
			openLogin();
		} else {
			Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
		}
	}

	/**
	 * The forced logout's local wipe (Facebook session, sync accounts, notifications and badge,
	 * session prefs, saved images, all tables), without its dialog; the caller opens
	 * LoginActivity. Also used by the other new screens for their forced and unknown-user logouts.
	 */
	static void clearLocalSession(Context context) {
		Context app = context.getApplicationContext();
		try {
			FacebookSdk.sdkInitialize(app);
			LoginManager.getInstance().logOut();
		} catch (Exception e) {
			Log.e(tag, "fb error " + e.toString());
		}
		AccountManager am = AccountManager.get(app);
		for (Account acc : am.getAccounts()) {
			if (acc.type.equals("com.jalvonix")) {
				am.removeAccount(acc, null, null);
			}
		}
		Pref.setValue(app, Const.PREF_IS_LOGIN, "");
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		Pref.setValue(app, Const.PREF_NOTI_COUNT, 0);
		Pref.setValue(app, Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
		try {
			ShortcutBadger.setBadge(app, 0);
		} catch (ShortcutBadgeException e) {
			Log.e(tag, "ShortcutBadger error " + e.toString());
		}
		Pref.setValue(app, Const.IS_SYNC, false);
		Pref.setValue(app, Const.IS_SYNC1, false);
		Pref.setValue(app, Const.IS_SYNC2, false);
		Pref.setValue(app, Const.IS_SYNC3, false);
		Pref.setValue(app, Const.PREF_WELCOME_STATUS, "0");
		Pref.setValue(app, Const.PREF_USERNAME, "");
		Pref.setValue(app, Const.PREF_FNAME, "");
		Pref.setValue(app, Const.PREF_LNAME, "");
		Pref.setValue(app, Const.PREF_EMAIL, "");
		Pref.setValue(app, Const.PREF_MOBILE, "");
		Pref.setValue(app, Const.PREF_USER_SCORE, "");
		Pref.setValue(app, Const.PREF_NOTI_STATUS, "0");
		Pref.setValue(app, Const.PREF_COUNTRY_CODE, "");
		Pref.setValue(app, Const.PREF_DEVICE_ID, "");
		Pref.setValue(app, Const.PREF_IMEI_NO, "");
		Pref.setValue(app, Const.PREF_USERID, "");
		Pref.setValue(app, Const.PREF_IMAGE, "");
		Pref.setValue(app, Const.PREF_PRE_USERID, "");
		Pref.setValue(app, Const.PREF_USER_TYPE, "");

		String imageFolder = Const.DIR_IMAGES + "/";
		if (new File(imageFolder).exists()) {
			try {
				Runtime.getRuntime().exec("rm -r " + imageFolder).waitFor();
			} catch (IOException | InterruptedException e) {
			}
		}
		try {
			DatabaseHandler db = DatabaseHandler.getInstance(app);
			db.resetCategoryTable();
			db.resetSaveFeedTable();
			db.resetCommentsTable();
			db.resetMediaTable();
			db.resetFriendTable();
			db.resetNotificationTable();
			db.resetDeviceContactTable();
			db.resetFeedSyncMasterTable();
			db.resetSyncMasterTable();
			db.resetSyncTimeMasterTable();
			db.resetFriendRequestMaster();
			db.resetDiscoverFriendMasterTable();
			db.resetGroupMemberTable();
			db.resetImageMasterTable();
			db.resetPreviousFeedTimeMasterTable();
			db.resetCountFeedTimeMasterTable();
		} catch (Exception e) {
			Log.e(tag, "reset tables error " + e.toString());
		}
	}

	private void openLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
		IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mForceLogoutClassReveiver != null) {
				unregisterReceiver(mForceLogoutClassReveiver);
				mForceLogoutClassReveiver = null;
			}
		} catch (Exception e) {
			trackException(e);
		}
	}

	public class ForceLogoutClassReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
				clearLocalSession(MySettingActivity.this);
				new ForceLogoutDialog(MySettingActivity.this, new ForceLogoutDialog.ForceDialogOkClickListener() {
					@Override
					public void onButtonClick() {
						openLogin();
					}
				}).show();
			}
		}
	}

	protected void showDialog() {
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
	}

	protected void hideDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void trackException(Exception e) {
		if (mTracker != null) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	private void showErrorLog(String tagString, String messageStgring) {
		Log.e(tagString, "" + messageStgring);
	}
}
