package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomEditText;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.JSONParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.quickblox.QuickBloxSignUpListener;
import com.jalvonix.quickblox.QuickBloxSignUpSingInImpl;
import com.jalvonix.service.DiscoverFriendRequestService;
import com.jalvonix.service.FetchGCMDeviceidService;
import com.jalvonix.service.FetchUserFriendService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Log in with e-mail and password (checkuserexistviaemail). A reply "User details received
 * successfully" goes on exactly as the Facebook log-in in LoginActivity: profile prefs, QuickBlox
 * sign-in, then the dashboard (same user as before) or the onboarding help screen.
 */
public class JalvonixSignInActivity extends Activity {

	private static final String tag = JalvonixSignInActivity.class.getName();

	CustomEditText edtEmail;
	CustomEditText edtPassword;
	Button btnSignIn;
	CustomTextView tvForgotPassword;

	Typeface typeFaceBold, typeFaceRegular, typeFaceMedium;

	ConnectionDetector mConnectionDetector;
	DatabaseHandler mDatabaseObject;
	Utils.TransparentProgressDialog mProgressDialog;
	Tracker mTracker;

	LoginViaEmailTask mLoginViaEmailTask;
	/**
	 * Becomes true once a log-in result has chosen the next screen, so onPause leaves it alone.
	 */
	boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jalvonix_sign_in);
		try {
			typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

			mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			mTracker.setScreenName("View Email Sign In Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_jalvonix_sign_in, null);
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

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mConnectionDetector = new ConnectionDetector(getApplicationContext());
			mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
			mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);

			edtEmail = (CustomEditText) findViewById(R.id.sign_in_edt_email);
			edtEmail.setTypeface(typeFaceRegular);
			edtPassword = (CustomEditText) findViewById(R.id.sign_in_edt_password);
			edtPassword.setTypeface(typeFaceRegular);
			btnSignIn = (Button) findViewById(R.id.sign_in_btn_sign_in);
			btnSignIn.setTypeface(typeFaceBold);
			tvForgotPassword = (CustomTextView) findViewById(R.id.sign_in_tv_forgot_password);
			tvForgotPassword.setTypeface(typeFaceMedium);

			btnSignIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Email Sign In Screen")
								.setAction("Pressed Sign In Button")
								.setLabel("Pressed Sign In Button").build());
						callLoginApi();
					} catch (Exception e) {
						trackException(e);
					}
				}
			});

			tvForgotPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Email Sign In Screen")
								.setAction("Pressed Forgot Password")
								.setLabel("Pressed Forgot Password").build());
						startActivity(new Intent(JalvonixSignInActivity.this, JalvonixForgotPasswordActivity.class));
					} catch (Exception e) {
						trackException(e);
					}
				}
			});
		} catch (Exception e) {
			showErrorLog(tag, "onCreate error " + e.toString());
			trackException(e);
		}
	}

	/**
	 * Checks the fields in order (the first failure is the only toast), then the device values
	 * LoginActivity stored, then connectivity, and starts the log-in task.
	 */
	protected void callLoginApi() {
		String strEmail = edtEmail.getText().toString().trim();
		String strPassword = edtPassword.getText().toString().trim();
		String imeino = Pref.getValue(this, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
		String deviceId = Pref.getValue(this, Const.PREF_DEVICE_ID, "no_permission");
		String osName = Pref.getValue(this, Const.PREF_OS_NAME, "");
		String osVersion = Pref.getValue(this, Const.PREF_OS_VERSION, "");
		String appVersion = "" + Utils.getAppVersion(getApplicationContext());

		if (TextUtils.isEmpty(strEmail)) {
			Utils.showToast(this, "Please enter E-mail ID");
		} else if (!JalvonixSignUpActivity.isValidEmail(strEmail)) {
			Utils.showToast(this, "Please enter a valid E-mail ID");
		} else if (TextUtils.isEmpty(strPassword)) {
			Utils.showToast(this, "Please enter password");
		} else if (TextUtils.isEmpty(imeino)) {
			Utils.showToast(this, "IMEI null");
		} else if (TextUtils.isEmpty(deviceId)) {
			Utils.showToast(this, "Device id Null");
			callGetDeviceId();
		} else {
			if (TextUtils.isEmpty(osName)) {
				osName = "kitkat";
				Pref.setValue(getApplicationContext(), Const.PREF_OS_NAME, "kitkat");
			}
			if (TextUtils.isEmpty(osVersion)) {
				osVersion = "4.0.0";
				Pref.setValue(getApplicationContext(), Const.PREF_OS_VERSION, "4.0.0");
			}
			if (mConnectionDetector.isConnectingToInternet()) {
				mLoginViaEmailTask = new LoginViaEmailTask();
				mLoginViaEmailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						strEmail, strPassword, imeino, deviceId, osName, osVersion, appVersion);
			} else {
				Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
			}
		}
	}

	/**
	 * Restarts the device id fetch, as LoginActivity does when the id is missing.
	 */
	public void callGetDeviceId() {
		startService(new Intent(this, FetchGCMDeviceidService.class));
	}

	/**
	 * Posts the e-mail and password with the usual device fields to loginViwEmail_URL; returns the
	 * server message, or "json_null" on failure. On success the profile prefs are written as the
	 * Facebook log-in writes them.
	 */
	private class LoginViaEmailTask extends AsyncTask<String, String, String> {
		String errorStatus = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isFinish = false;
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("email_id", "" + params[0]));
				nameValuePairs.add(new BasicNameValuePair("password", "" + params[1]));
				nameValuePairs.add(new BasicNameValuePair("imei", "" + params[2]));
				nameValuePairs.add(new BasicNameValuePair("device_id", "" + params[3]));
				nameValuePairs.add(new BasicNameValuePair("device_type", "android"));
				nameValuePairs.add(new BasicNameValuePair("os_name", "" + params[4]));
				nameValuePairs.add(new BasicNameValuePair("os_version", "" + params[5]));
				nameValuePairs.add(new BasicNameValuePair("app_version", "" + params[6]));
				nameValuePairs.add(new BasicNameValuePair("device_name", "" + Utils.getDeviceName()));

				JSONObject jsonResult = new JSONParser().getJSONFromUrl(UserFunctions.loginViwEmail_URL, nameValuePairs, "POST");
				if (jsonResult != null) {
					Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
					Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
					if (jsonResult.optString("status").equalsIgnoreCase("success")) {
						JSONObject uJson = jsonResult.optJSONObject("data");
						String userId = uJson.optString("user_id");
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_USERNAME, uJson.optString("user_name"));
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_FNAME, uJson.optString("f_name"));
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_LNAME, uJson.optString("l_name"));
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_EMAIL, uJson.optString("email_id"));
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_MOBILE, uJson.optString("mobile_no"));
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_USER_SCORE, uJson.optString("social_score"));
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_USERID, userId);
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_NOTI_STATUS, "1");
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_IS_LOGIN, "login");
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_COUNTRY_CODE, "" + uJson.optString("country_code"));
						Pref.setValue(JalvonixSignInActivity.this, Const.PREF_IS_NEW_USER, false);
						Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "email");

						// Same day stamp as the other log-ins, for the daily clean-up
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						Pref.setValue(JalvonixSignInActivity.this, "OldDate", df.format(System.currentTimeMillis()));
					}
					errorStatus = jsonResult.optString("message");
				} else {
					errorStatus = "json_null";
				}
			} catch (Exception e) {
				errorStatus = "json_null";
				trackException(e);
				showErrorLog(tag, "" + e.toString());
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("User details received successfully")) {
					// The dialog stays up through the QuickBlox step; signInUser hides it.
					isFinish = true;
					new QuickBloxSignUpSingInImpl(JalvonixSignInActivity.this, new QuickBloxSignUpListener() {
						@Override
						public void onSignUp() {
							signInUser();
						}

						@Override
						public void onSignUpFailed() {
							hideDialog();
							isFinish = false;
							Utils.showToast(JalvonixSignInActivity.this, "Oops! Your internet is unresponsive. Please try again");
						}
					}).signOrSignIn();
				} else {
					hideDialog();
					if (result.equals("Device id required")) {
						Utils.showToast(JalvonixSignInActivity.this, "Device id required");
						callGetDeviceId();
					} else if (result.equals("json_null") || TextUtils.isEmpty(result)) {
						Utils.showToast(JalvonixSignInActivity.this, "Oops! Your internet is unresponsive. Please try again");
					} else {
						// Wrong e-mail or password, suspended account, other device, missing
						// fields: the server's own text
						Utils.showToast(JalvonixSignInActivity.this, "" + result);
					}
				}
			} catch (Exception e) {
				showErrorLog(tag, "LoginViaEmailTask onPostExecute error " + e.toString());
				trackException(e);
			}
		}
	}

	/**
	 * Same route as LoginActivity.signInUser: the user who last used this device goes straight to
	 * the dashboard; anyone else has the device's local data wiped first.
	 */
	private void signInUser() {
		String preUserId = Pref.getValue(this, Const.PREF_PRE_USERID, "");
		String userId = Pref.getValue(this, Const.PREF_USERID, "");
		if (userId.equalsIgnoreCase(preUserId)) {
			Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "" + userId);
			startService(new Intent(this, FetchUserFriendService.class));
			startService(new Intent(this, DiscoverFriendRequestService.class));
			Pref.setValue(this, Const.PREF_IS_FRIST_TIME, true);
			hideDialog();
			Intent i = new Intent(this, DashBoardActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		} else {
			Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "" + userId);
			hideDialog();
			loggedOutOtherUser();
		}
	}

	/**
	 * Clears everything left on the device by a different user (as LoginActivity does), then opens
	 * the help screen.
	 */
	protected void loggedOutOtherUser() {
		try {
			AccountManager am = AccountManager.get(this);
			for (Account acc : am.getAccounts()) {
				if (acc.type.equals("com.jalvonix")) {
					am.removeAccount(acc, null, null);
				}
			}
			Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
			Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "1");
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
			Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
			try {
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e) {
				showErrorLog(tag, "ShortcutBadger error " + e.toString());
			}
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
				trackException(e);
			}
			Intent i = new Intent(this, HelpScreenActivity.class);
			i.putExtra("from_string", "login");
			i.putExtra("pic_uploaded", "yes");
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		} catch (Exception e) {
			showErrorLog(tag, "loggedOutOtherUser error " + e.toString());
			trackException(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A log-in still on its way is dropped when the screen is left, as in LoginActivity.
		if (!isFinish) {
			if (mLoginViaEmailTask != null && mLoginViaEmailTask.getStatus() == AsyncTask.Status.RUNNING) {
				mLoginViaEmailTask.cancel(true);
			}
			hideDialog();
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
