/*
 * Drives the login screen: a user signs in with Facebook, the app checks that account against its
 * own server, and then opens registration, the dashboard, or a path that wipes local data first.
 * onCreate registers the Facebook callback, writes OS and IMEI details into Pref and starts the
 * device-id service. The Facebook button result comes back through onActivityResult to the
 * callback, which runs a Graph "me" request, stores the profile fields and calls
 * callCheckuserApiNow. That method reads those Pref values back and runs checkUserExistTask, whose
 * onPostExecute routes on the server message. The progress dialog and the isFinish flag are shared
 * by all steps so onPause knows whether to cancel the running check.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.quickblox.QuickBloxSignUpListener;
import com.jalvonix.quickblox.QuickBloxSignUpSingInImpl;
import com.jalvonix.service.DiscoverFriendRequestService;
import com.jalvonix.service.FetchGCMDeviceidService;
import com.jalvonix.service.FetchUserFriendService;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

/**
 * Login entry screen. Its fields hold the Facebook state, the shared dialog and the check task
 * that the asynchronous steps below pass between them.
 */
public class LoginActivity extends Activity {

	/**
	 * Log tag for every showErrorLog call in this class.
	 */
	private static final String tag = LoginActivity.class.getName();

	/**
	 * Created in initFacebook and fed by onActivityResult. It stays null if initFacebook threw,
	 * and onActivityResult then only prints the stack trace.
	 */
	CallbackManager callbackManager;
	// other variables
	Button btnFBLogin, btnSignIn, btnSignUp;
	/**
	 * Set to true just before the screen hands off to registration or sign-in, so that onPause
	 * leaves the check task and the dialog alone. It goes back to false when the sign-up listener
	 * reports failure.
	 */
	boolean isFinish = false;
	/**
	 * Holds the Graph "id" of the logged-in user. It builds the profile picture URL and is also
	 * stored under PREF_FBID.
	 */
	String strUserFbId = "";
	/**
	 * Application context. It must be set before getDeviceOtherDetails runs, because that method
	 * gets TelephonyManager through it.
	 */
	Context mContext;
	/**
	 * The one loader dialog that every step shows and hides through showDialog and hideDialog.
	 */
	Utils.TransparentProgressDialog mProgressDialog;
	private ConnectionDetector mConnectionDetector;

	// instance of class
	checkUserExistTask mCheckUserExistTask;

	/**
	 * Singleton database whose tables are all reset when a new account is created or a different
	 * user signs in.
	 */
	DatabaseHandler mDatabaseObject;

	/**
	 * Fonts loaded from the assets folder in onCreate and applied to the static texts and the
	 * Facebook button.
	 */
	Typeface typeFaceBold, typeFaceRegular, typeFaceMedium;

	TextView tvStaticMessage, tvTerms;
	

	// GASend
	Tracker mTracker;

	/**
	 * Builds the screen in a fixed order: window feature, Facebook setup, layout, then analytics,
	 * device details, Play Services check and click handlers. Any exception is logged and reported
	 * to analytics, and the screen may then have no handlers attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before any button can be pressed, so callbackManager already exists when the login
		// result returns.
		initFacebook();
		setContentView(R.layout.activity_login);
		try {
			typeFaceBold = Typeface.createFromAsset(getAssets(),
					"Roboto-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getAssets(),
					"Roboto-Regular.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(),
					"Roboto-Medium.ttf");
			// GAcode
			mTracker = ((MyApplication) getApplication())
					.getTracker(MyApplication.TrackerName.APP_TRACKER);
			// Sends one screen-view hit each time the activity is created.
			mTracker.setScreenName("View Login Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			// Keeps the display awake while this window is visible, including during the network
			// waits.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Must be assigned before getDeviceOtherDetails below, which dereferences mContext for
			// the telephony service.
			mContext = getApplicationContext();

			mConnectionDetector = new ConnectionDetector(
					getApplicationContext());

			// The dialog is bound to this activity and draws the loader drawable.
			mProgressDialog = new Utils.TransparentProgressDialog(this,
					R.drawable.loader);

			mDatabaseObject = DatabaseHandler
					.getInstance(getApplicationContext());
			// call function to read os and imeino from device and store in pref
			getDeviceOtherDetails();
			// print the hash key
			printHashKey(LoginActivity.this);
			// need to check play Service installed in device or not
			// if not installed we will give dialog box to install it
			if (checkPlayServices()) {
				// Starts the same service that callGetDeviceId restarts later, when the device id
				// preference is empty or the server asks for it.
				Intent intentFetchGCMDeviceidService = new Intent(
						LoginActivity.this, FetchGCMDeviceidService.class);
				startService(intentFetchGCMDeviceidService);

			} else {
				// checkPlayServices has already shown the platform's resolution dialog, so this
				// branch only logs.
				showErrorLog(tag, "No Valid Google Play Services APK found");
			}
			tvStaticMessage = (TextView) findViewById(R.id.login_tv_we_never);
			tvStaticMessage.setTypeface(typeFaceRegular);
			tvTerms = (TextView) findViewById(R.id.login_tv_terms_conditions);
			tvTerms.setTypeface(typeFaceMedium);
			
			// Facebook login button. The other buttons only open other screens; this one starts
			// the whole login chain.
			btnFBLogin = (Button) findViewById(R.id.login_btn_fblogin);
			btnFBLogin.setTypeface(typeFaceBold);
			btnFBLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// its time to show the progress dialog
						showDialog();
						// The dialog is shown before the connectivity test. When online it stays
						// up until a Facebook callback or the server check hides it; when offline
						// it is hidden right away.
						if (mConnectionDetector.isConnectingToInternet()) {

							// GASend
							// Assign fields
							// Build and send an Event.
							mTracker.send(new HitBuilders.EventBuilder()
									.setCategory("Login Screen")
									.setAction("On Login Screen")
									.setLabel("Pressed Login With Facebook")
									.build());

							// Asks for profile, email and friends read permissions. The outcome
							// arrives through onActivityResult and the callback registered in
							// initFacebook.
							LoginManager
									.getInstance()
									.logInWithReadPermissions(
											LoginActivity.this,
											Arrays.asList(
													"public_profile", "email",
													"user_friends"));
						} else {
							// Closes the dialog that was opened just above, because no login
							// request was started.
							hideDialog();
							Utils.showToast(
									getApplicationContext(),
									"Oops! Your internet is unresponsive. Please try again");

						}

					} catch (Exception e) {
						// GA
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
								.build());
					}

				}
			});
			// Opens the terms screen and keeps no login state.
			tvTerms.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(LoginActivity.this,
								TermsAndConditionsActivity.class);
						startActivity(intent);

					} catch (Exception e) {

						// GA
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
								.build());

					}

				}
			});

			// The email sign-in and sign-up buttons only log an analytics event and start their
			// own activities.
			btnSignIn = (Button) findViewById(R.id.login_btn_sign_in);
			btnSignUp = (Button) findViewById(R.id.login_btn_sign_up);
			btnSignIn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Login Screen")
								.setAction("Pressed Login Via Email")
								.setLabel("Pressed Login Via Email").build());

						Intent intentJalvonixSignInActivity = new Intent(
								LoginActivity.this,
								JalvonixSignInActivity.class);
						startActivity(intentJalvonixSignInActivity);
					} catch (Exception e) {

						// GA
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
								.build());

					}

				}
			});

			btnSignUp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Login Screen")
								.setAction("Pressed Sign Up Via Email")
								.setLabel("Pressed Sign Up Via Email").build());
						Intent intentJalvonixSignUpActivity = new Intent(
								LoginActivity.this,
								JalvonixSignUpActivity.class);
						startActivity(intentJalvonixSignUpActivity);
					} catch (Exception e) {

						// GA
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
								.build());

					}

				}
			});

		} catch (Exception e) {
			// Every failure in onCreate ends up here.
			showErrorLog(tag, "onCreate error " + e.toString());
			// GA
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e)).setFatal(false)
					.build());
		}
	}

	/**
	 * Restarts the device-id service and returns at once without waiting for the id. The user must
	 * try logging in again after the service has run.
	 */
	public void callGetDeviceId() {
		try {
			// Service to get device id from Google Play Service
			Intent intentFetchGCMDeviceidService = new Intent(this,
					FetchGCMDeviceidService.class);
			startService(intentFetchGCMDeviceidService);

		} catch (Exception e) {
			showErrorLog(tag, "callGetDeviceId error " + e.toString());
			// GA
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e)).setFatal(false)
					.build());
		}

	}
	/**
	 * To get a Hash Key for App, it is Mostly used in facebook login
	 * 
	 * @param context
	 */
	public void printHashKey(Context context) {
		// For each certificate in the app's signing info, this computes a SHA-1 digest and
		// Base64-encodes it. The result is the key hash form that Facebook login checks, and it is
		// written to the error log.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			// GET_SIGNATURES gives one entry per signing certificate, so a multi-signed package
			// logs several hashes.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(),
						Base64.DEFAULT);
				showErrorLog(tag, "keyHash: " + keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Package lookup failed. It is reported to analytics and logged, and nothing is
			// returned.
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e)).setFatal(false)
					.build());
			showErrorLog(tag, "NameNotFoundException called " + e.toString());
		} catch (NoSuchAlgorithmException e) {
			// The "SHA" digest is unavailable. It is reported the same way, and no hash is logged.
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e)).setFatal(false)
					.build());
			showErrorLog(tag, "NoSuchAlgorithmException  called " + e.toString());
		}
	}

	/**
	 * Used to get OS version and OS name save in Pref
	 * 
	 */
	private void getDeviceOtherDetails() {
		// Writes three preferences that callCheckuserApiNow later reads: OS version, OS name and
		// IMEI. Each has its own fallback, so one failure does not stop the others, except for an
		// exception in the IMEI part.
		try {
			/** os version start code **/
			String androidOSVersion = Build.VERSION.RELEASE;
			try {
				// Stores the release string, for example "4.4.2". The hard-coded "4.0.0" is used
				// only if this write throws.
				Pref.setValue(getApplicationContext(),
						Const.PREF_OS_VERSION, "" + androidOSVersion);

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e))
						.setFatal(false).build());
				// set default os version value manually
				Pref.setValue(getApplicationContext(),
						Const.PREF_OS_VERSION, "4.0.0");

			}
			/** os version end code **/

			Class<?> cls = Build.VERSION_CODES.class;
			// Scans the public static int constants of Build.VERSION_CODES and stores the name
			// whose value equals SDK_INT. For example, on API level 19 the constant KITKAT
			// matches, so "KITKAT" is stored. When several names share the value, each later match
			// overwrites the earlier one. When none match, the preference keeps its old value.
			try {
				// Only the field whose value matches the device's SDK level is stored in
				// PREF_OS_NAME.
				for (Field field : cls.getFields()) {
					String androidOSNmae = field.getName();
					// getInt(null) works here because every field scanned is static.
					if (field.getInt(null) == Build.VERSION.SDK_INT) {
						Pref.setValue(getApplicationContext(), Const.PREF_OS_NAME,
								"" + androidOSNmae);
					}
				}
			} catch (Exception e) {
				// Reflection failed, so the lowercase "kitkat" is stored instead of a field name.
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e))
						.setFatal(false).build());
				// set default os name
				Pref.setValue(getApplicationContext(), Const.PREF_OS_NAME,
						"kitkat");

			}

			/** imeino code **/
			/* Get IMEI */
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null from a missing TelephonyManager, or an empty id, is replaced by DEFAULT_IMEI
			// below. If getDeviceId throws, for example a SecurityException without the
			// phone-state permission, the outer catch skips the write, and callCheckuserApiNow
			// then falls back to DEFAULT_IMEI when it reads the preference.
			String IMEI_Number_Holder = null;
			if (tm != null) {
				IMEI_Number_Holder = tm.getDeviceId();
			}
			/* Null and Length Check */
			if (IMEI_Number_Holder == null
					|| IMEI_Number_Holder.length() == 0) {
				IMEI_Number_Holder = Const.DEFAULT_IMEI;
			}
			// The "" concatenation turns the value into a String before it is stored.
			Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, ""
					+ IMEI_Number_Holder);
			/** imeino code end **/

		} catch (Exception e) {
			showErrorLog(tag, "getDeviceOtherDetails error " + e.toString());
			// GA
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e)).setFatal(false)
					.build());
		}

	}
	/**
	 * Returns true only on SUCCESS. Otherwise it shows the resolution dialog with
	 * PLAY_SERVICES_RESOLUTION_REQUEST. Because onResume calls this too, the dialog can reappear
	 * on every resume while Play Services is missing.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(resultCode, this,
					Const.PLAY_SERVICES_RESOLUTION_REQUEST).show();
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// While the screen is still the login step, leaving it cancels a running server check
			// and closes the dialog. A cancelled AsyncTask does not reach onPostExecute, so the
			// user must tap login again. After a hand-off, isFinish is true and the task's result
			// is still handled.
			if (!isFinish) {
				if (mCheckUserExistTask != null
						&& mCheckUserExistTask.getStatus() == AsyncTask.Status.RUNNING) {
					mCheckUserExistTask.cancel(true);
				}
				hideDialog();
			}
		} catch (Exception e) {
			showErrorLog(tag, "onPause error " + e.toString());
			// GA
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e)).setFatal(false)
					.build());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks Play Services again each time the screen comes back, for example after the user
		// returns from the install dialog.
		checkPlayServices();
	}

	/**
	 * handle facebook functionality
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Without this forwarding the Facebook LoginManager never learns the result, and none of
		// the FacebookCallback methods run.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the shared loader. It is called again at several steps because onPause may have hidden
	 * it while the Facebook screen was in front.
	 */
	protected void showDialog() {
		if (mProgressDialog == null)
			setProgressDialog();
		mProgressDialog.show();
	}

	/**
	 * Can be called at any time; it only dismisses a dialog that is currently visible.
	 */
	protected void hideDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/** Sets all the ProgressDialog settings before being shown **/
	private void setProgressDialog() {
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false); // Not cancelable when
															// touched outside
		mProgressDialog.setCancelable(true); // Cancelable when pressed on back
												// button
	}

	/**
	 * Called when the server user differs from the previously signed-in one. It removes every
	 * account of type "com.jalvonix", resets sync flags, notification counters and the launcher
	 * badge, clears all local tables, and restarts the app at the help screen.
	 */
	protected void loggedOutOtherUser() {
		try {
			AccountManager am = AccountManager.get(LoginActivity.this);
			Account[] acclist = am.getAccounts();
			Account acc;
			for (int i = 0; i < acclist.length; i++) {
				acc = acclist[i];
				// Only accounts of type "com.jalvonix" are removed.
				if (acc.type.equals("com.jalvonix")) {
					// The callback and handler are null, so removal runs asynchronously and its
					// result is not checked.
					am.removeAccount(acc, null, null);
				}
			}

			// The four sync flags are cleared, as in the new-account branch of checkUserExistTask.
			Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
			Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS,
					"1");
			// cancel all push notification
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			// save 0 notification count as we clear all other user
			// notifications
			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);

			// save friend request count with 0
			Pref.setValue(getApplicationContext(),
					Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			// The badge has its own catch so that a launcher without badge support does not stop
			// the table resets below.
			try {
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
				showErrorLog(tag, "ShortcutBadger error " + e.toString());
			}

			// The sixteen resets run in order inside one try. An exception skips the remaining
			// resets but navigation still happens.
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
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e))
						.setFatal(false).build());
			}
			// The help screen receives "from_string" = "login" and "pic_uploaded" = "yes".
			Intent i;
			i = new Intent(LoginActivity.this, HelpScreenActivity.class);
			i.putExtra("from_string", "login");
			i.putExtra("pic_uploaded", "yes");
			// CLEAR_TASK together with NEW_TASK starts a fresh task without this screen, so Back
			// cannot return to login.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		} catch (Exception e) {
			showErrorLog(tag, "loggedOutOtherUser error " + e.toString());

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e)).setFatal(false)
					.build());

		}
	}

	/*
	 * initialize Facebook
	 */
	public void initFacebook() {
		// Initializes the Facebook SDK, creates callbackManager and registers the login callback
		// once per onCreate. Failures are only printed, which leaves callbackManager null.
		try {
			FacebookSdk.sdkInitialize(getApplicationContext());
			callbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							// The dialog is shown again because onPause closed it while the
							// Facebook login screen covered this one.
							showDialog();
							try {
								// The token is stored now because callCheckuserApiNow reads it
								// from Pref instead of taking it as an argument.
								String userFbToken = loginResult
										.getAccessToken().getToken();
								Pref.setValue(getApplicationContext(),
										Const.PREF_FBTOKEN, userFbToken);
								// The Graph "me" callback fires later, after executeAsync below.
								// Everything after it, including the server check, starts from
								// inside onCompleted.
								GraphRequest request = GraphRequest
										.newMeRequest(
												loginResult.getAccessToken(),
												new GraphRequest.GraphJSONObjectCallback() {
													@Override
													public void onCompleted(
															JSONObject jsonResult,
															GraphResponse response) {
														// A null object means the Graph request failed. The
														// chain stops here with the dialog hidden, and no
														// server call is made.
														if (jsonResult == null) {
															hideDialog();
															Utils.showToast(getApplicationContext(),
																	"Oops! Your internet is unresponsive. Please try again");
															return;
														}
														// optString returns "" for a missing key. If the
														// user declined the email permission, userEmail
														// becomes "".
														strUserFbId = jsonResult
																.optString("id");
														String userFname = jsonResult
																.optString("first_name");
														String userLname = jsonResult
																.optString("last_name");
														String userEmail = jsonResult
																.optString("email");

														showErrorLog(
																tag,
																"ffffuserFbId==>"
																		+ strUserFbId);
														showErrorLog(
																tag,
																"ffffuserFname==>"
																		+ userFname);
														showErrorLog(
																tag,
																"fffuserLname==>"
																		+ userLname);
														showErrorLog(
																tag,
																"fffuserEmail==>"
																		+ userEmail);

														// First and last names are stored now. If the server
														// later reports "Create new Account", these values
														// are kept while the other user fields are cleared.
														Pref.setValue(
																getApplicationContext(),
																Const.PREF_FBID,
																strUserFbId);
														Pref.setValue(
																getApplicationContext(),
																Const.PREF_FNAME,
																userFname);
														Pref.setValue(
																getApplicationContext(),
																Const.PREF_LNAME,
																userLname);

														// An empty value or the literal text "null" is
														// stored as "", so later screens see only a real
														// address or nothing.
														if (userEmail
																.equals(null)
																|| TextUtils
																		.isEmpty(userEmail)
																|| userEmail
																		.equalsIgnoreCase("")
																|| userEmail
																		.equalsIgnoreCase("null")) {
															Pref.setValue(
																	getApplicationContext(),
																	Const.PREF_EMAIL,
																	"");

														} else {
															Pref.setValue(
																	getApplicationContext(),
																	Const.PREF_EMAIL,
																	userEmail);

														}
														// set image path with default image start
														Pref.setValue(
																getApplicationContext(),
																Const.PREF_IMAGE,
																"temp"
																		+ Const.ImageExtension);
														 
														// Downloads a 400x400 picture into target without
														// waiting. The server check below proceeds at once,
														// and the file named by PREF_IMAGE is written
														// whenever the download ends.
														Picasso.with(
																LoginActivity.this)
																.load("https://graph.facebook.com/"
																		+ strUserFbId
																		+ "/picture?type=large&width=400&height=400")
																.resize(400, 400)
																.into(target);

														// it is time to save
														// all data into server
														callCheckuserApiNow();

													}

												});
								// The "fields" parameter limits the Graph response to id, names
								// and email. It must be set before executeAsync.
								Bundle parameters = new Bundle();
								parameters.putString("fields",
										"id,first_name,last_name,email,name");
								request.setParameters(parameters);
								request.executeAsync();

								// set update date and time
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd");
								// Runs right after the request is queued, before its response. It
								// stores today's date under "OldDate" in yyyy-MM-dd form.
								Date mDate = new Date();
								String formattedDate = df.format(mDate
										.getTime());
								System.out
										.println("Current Date Saved After Login ===> "
												+ formattedDate);
								// set old date as same date
								Pref.setValue(LoginActivity.this,
										"OldDate", formattedDate);
								// end here

							} catch (Exception e) {

								// Any failure while setting up the Graph request is reported, and
								// the dialog is closed.
								mTracker.send(new HitBuilders.ExceptionBuilder()
										.setDescription(
												new AnalyticsExceptionParser()
														.getDescription(
																Thread.currentThread()
																		.getName(),
																e))
										.setFatal(false).build());
								showErrorLog(tag, "fb  " + e.toString());
								hideDialog();
							}

						}

						@Override
						public void onCancel() {
							// The user backed out of the Facebook screen; only the dialog is
							// closed.
							showErrorLog(tag, "Cancel Called");
							hideDialog();
						}

						@Override
						public void onError(FacebookException error) {
							// The SDK's message is both logged and shown to the user.
							showErrorLog(tag, "Error Logiun "
									+ error.getMessage().toString());
							Utils.showToast(getApplicationContext(),
									"Facebook Error "
											+ error.getMessage().toString());
							hideDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stored values and validates them in order; the first empty one stops the login
	 * with a toast. fbId, token and IMEI are required. An empty device id also restarts the id
	 * service. An empty OS name or version is replaced with "kitkat" or "4.0.0" and saved. For
	 * example, if no VERSION_CODES name matched, "kitkat" is sent. The server check starts only
	 * when online.
	 */
	private void callCheckuserApiNow() {
		try {

			String fbId = Pref.getValue(LoginActivity.this,
					Const.PREF_FBID, "");
			String fbToken = Pref.getValue(LoginActivity.this,
					Const.PREF_FBTOKEN, "");
			String imeino = Pref.getValue(LoginActivity.this,
					Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
			String deviceId = Pref.getValue(LoginActivity.this,
					Const.PREF_DEVICE_ID, "no_permission");
			String osName = Pref.getValue(LoginActivity.this,
					Const.PREF_OS_NAME, "");
			String osVersion = Pref.getValue(LoginActivity.this,
					Const.PREF_OS_VERSION, "");
			// The app version is turned into a String so it can join the task's String parameters.
			String appVersion = ""
					+ Utils.getAppVersion(getApplicationContext());

			// if any required value is blank, show a toast for it
			if (TextUtils.isEmpty(fbId)) {
				Utils.showToast(this, "Facebook id null");
				hideDialog();

			} else if (TextUtils.isEmpty(fbToken)) {
				Utils.showToast(this, "Facebook token null");
				hideDialog();

			} else if (TextUtils.isEmpty(imeino)) {
				Utils.showToast(this, "IMEI null");
				hideDialog();

			} else if (TextUtils.isEmpty(deviceId)) {
				Utils.showToast(this, "Device id Null");
				// The service is restarted, but this attempt still ends; the next tap can use the
				// stored id.
				callGetDeviceId();
				hideDialog();

			} else {
				// fall back to default os name and version
				if (TextUtils.isEmpty(osName)) {
					osName = "kitkat";
					Pref.setValue(getApplicationContext(),
							Const.PREF_OS_NAME, "kitkat");

				}

				if (TextUtils.isEmpty(osVersion)) {
					osVersion = "4.0.0";
					Pref.setValue(getApplicationContext(),
							Const.PREF_OS_VERSION, "4.0.0");

				}

				/** Call check user api when internet is connected **/
				if (mConnectionDetector.isConnectingToInternet()) {

					// The thread-pool executor lets this check run alongside other AsyncTasks
					// instead of queuing behind them on the default serial executor.
					// doInBackground reads the seven values by position, so the array order must
					// match.
					mCheckUserExistTask = new checkUserExistTask();
					mCheckUserExistTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
									fbId, fbToken, imeino, deviceId,
									osName, osVersion, appVersion });

				} else {
					hideDialog();
					Utils.showToast(this,
							"Oops! Your internet is unresponsive. Please try again");
				}

			}

		} catch (Exception e) {
			// The log text names a different task, but these are failures from
			// callCheckuserApiNow.
			showErrorLog(tag, "getProfilePicBackTask onPostExecute error "
					+ e.toString());
			// GA
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e)).setFatal(false)
					.build());
		}
	}

	/**
	 * responsible for showing error message
	 * 
	 * @param tagString
	 * @param messageStgring
	 */
	private void showErrorLog(String tagString, String messageStgring) {
		// The "" concatenation turns a null message into the text "null" before it is passed to
		// Log.e.
		Log.e(tagString, "" + messageStgring);
	}

	/**
	 * Using given information try to perform login; returns the server
	 * message or "json_null" on failure
	 */

	private class checkUserExistTask extends AsyncTask<String, String, String> {
		/**
		 * errorStatus becomes the return value, holding either the server "message" or
		 * "json_null". userId is filled only on a success status.
		 */
		String errorStatus = "", userId = "";

		@Override
		protected void onPreExecute() {
			// show progress dialog here
			super.onPreExecute();
			// Shows the dialog again in case it was hidden between the Facebook callback and the
			// task start.
			showDialog();

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/** Try Log in the user **/
		@Override
		protected String doInBackground(String... params) {

			if (isCancelled()) {

			}
			try {
				// The indexes 0–6 follow the array built in callCheckuserApiNow.
				String fbId = params[0];
				String fbToken = params[1];
				String imeino = params[2];
				String deviceId = params[3];
				String osName = params[4];
				String osVersion = params[5];
				String appVersion = params[6];
				// The device name is computed here rather than passed in with the other values.
				String deviceName = Utils.getDeviceName();

				// get the json object by api
				JSONObject jsonResult = new UserFunctions().checkUserExist(fbId,
						fbToken, imeino, deviceId, osName, osVersion, appVersion,deviceName);

				// Both status branches parse "rowOffset" with Long.parseLong. A missing or
				// non-numeric value throws, and the catch turns the result into "json_null" even
				// when the status is success.
				if (jsonResult != null) {
					if (jsonResult.optString("status").equalsIgnoreCase(
							"success")) {
						// get all data from json object
						
						// set server raw offset in milliseconds here
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						
						//set time zone string here for user
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");

						// The user record sits under "data". The server field names differ from
						// the Pref keys, for example "f_name" is stored under PREF_FNAME.
						JSONObject uJson = jsonResult.optJSONObject("data");
						// This id is written to PREF_USERID. signInUser compares it with
						// PREF_PRE_USERID to decide between the dashboard and a data wipe.
						userId = uJson.optString("user_id");
						String userNumber = uJson.optString("mobile_no");
						String userEmail = uJson.optString("email_id");
						String userFname = uJson.optString("f_name");
						String userLname = uJson.optString("l_name");
						String userUsername = uJson.optString("user_name");
						String userCountryCode = uJson
								.optString("country_code");
						String userScore = uJson.optString("social_score");
						// Set received data into Pref values
						Pref.setValue(LoginActivity.this, Const.PREF_USERNAME,
								userUsername);
						Pref.setValue(LoginActivity.this, Const.PREF_FNAME,
								userFname);
						Pref.setValue(LoginActivity.this, Const.PREF_LNAME,
								userLname);
						Pref.setValue(LoginActivity.this, Const.PREF_EMAIL,
								userEmail);
						Pref.setValue(LoginActivity.this, Const.PREF_MOBILE,
								userNumber);
						Pref.setValue(LoginActivity.this,
								Const.PREF_USER_SCORE, userScore);
						Pref.setValue(LoginActivity.this, Const.PREF_USERID,
								userId);
						Pref.setValue(LoginActivity.this,
								Const.PREF_NOTI_STATUS, "1");
						// Stores "login" to mark the session as logged in. The new-account branch
						// resets this value to "".
						Pref.setValue(LoginActivity.this, Const.PREF_IS_LOGIN,
								"login");
						Pref.setValue(LoginActivity.this,
								Const.PREF_COUNTRY_CODE, "" + userCountryCode);

						// An existing account is marked as not new; the new-account branch stores
						// true instead.
						Pref.setValue(LoginActivity.this,
								Const.PREF_IS_NEW_USER, false);

						// set user type for fb login
						Pref.setValue(getApplicationContext(),
								Const.PREF_USER_TYPE, "fb");

						// Even on success, the result is the message text, because onPostExecute
						// routes on messages rather than on status. For example, "User details
						// received successfully" leads to sign-in.
						errorStatus = jsonResult.optString("message");
					} else {
						// set server raw offset in milliseconds here
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						
						//set time zone string here for user
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");

						// A non-success status still stores the time zone and returns the message,
						// such as "Create new Account" or a validation text.
						errorStatus = jsonResult.optString("message");
					}

				} else {
					// json data is null
					errorStatus = "json_null";

				}

			} catch (Exception e) {
				// Every exception, including a JSON or parse failure, is reduced to "json_null",
				// which the UI shows as a connectivity toast.
				errorStatus = "json_null";

				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "" + e.toString());
				e.printStackTrace();
			}

			// Returns "" only if the server replied without a "message" key. That falls to the
			// final else branch in onPostExecute.
			return errorStatus;
		}

		/** After doing background operation **/
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and compares the message exactly, with case mattering. Any
			// text not listed gets the generic connectivity toast.
			super.onPostExecute(result);

			try {
				// The server's validation messages are shown as they are, and the dialog is
				// closed. Only "Device id required" also restarts the id service.
				if (result.equals("Fb id required")) {
					Utils.showToast(LoginActivity.this, "Fb id required");
					hideDialog();

				} else if (result.equals("IMEI required")) {
					Utils.showToast(LoginActivity.this, "IMEI required");
					hideDialog();

				} else if (result.equals("Fb token required")) {
					Utils.showToast(LoginActivity.this, "Fb token required");
					hideDialog();

				} else if (result.equals("Device id required")) {
					Utils.showToast(LoginActivity.this, "Device id required");
					callGetDeviceId();
					hideDialog();

				} else if (result.equals("OS version required")) {
					Utils.showToast(LoginActivity.this, "OS version required");
					hideDialog();

				} else if (result.equals("App version required")) {
					Utils.showToast(LoginActivity.this, "App version required");
					hideDialog();

				} else if (result.equals("Device type required")) {
					Utils.showToast(LoginActivity.this, "Device type required");
					hideDialog();

				} else if (result.equals("OS name required")) {
					Utils.showToast(LoginActivity.this, "OS name required");
					hideDialog();

				}

				else if (result.equals("Create new Account")) {

					// clear user details of any previous account

					Pref.setValue(LoginActivity.this, Const.PREF_USERNAME, "");
					// The user fields are reset, but PREF_FNAME, PREF_LNAME and PREF_EMAIL keep
					// the values taken from the Graph response.
					Pref.setValue(LoginActivity.this, Const.PREF_MOBILE, "");
					Pref.setValue(LoginActivity.this,
							Const.PREF_USER_SCORE, "");
					Pref.setValue(LoginActivity.this, Const.PREF_USERID, "");
					Pref.setValue(LoginActivity.this, Const.PREF_NOTI_STATUS,
							"0");
					Pref.setValue(LoginActivity.this, Const.PREF_IS_LOGIN, "");
					Pref.setValue(LoginActivity.this,
							Const.PREF_COUNTRY_CODE, "");

					// we will save is sync data false for loading service
					Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
					// The sync flags are reset here as well, matching loggedOutOtherUser.
					Pref.setValue(getApplicationContext(), Const.IS_SYNC1,
							false);
					Pref.setValue(getApplicationContext(), Const.IS_SYNC2,
							false);
					Pref.setValue(getApplicationContext(), Const.IS_SYNC3,
							false);

					// set welcome status to 1
					Pref.setValue(getApplicationContext(),
							Const.PREF_WELCOME_STATUS, "1");

					// reset user type
					Pref.setValue(getApplicationContext(),
							Const.PREF_USER_TYPE, "");

					// cancel all push notification
					NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					// Drops notifications left over from any earlier user.
					notificationManager.cancelAll();
					// save 0 notification count as we clear all other user
					// notifications
					Pref.setValue(getApplicationContext(),
							Const.PREF_NOTI_COUNT, 0);
					// save friend request count with 0
					Pref.setValue(getApplicationContext(),
							Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

					try {
						// Clears the launcher badge. It has a separate catch so that an
						// unsupported launcher cannot skip the table resets.
						ShortcutBadger.setBadge(getApplicationContext(), 0);
					} catch (ShortcutBadgeException e) {
						e.printStackTrace();
						showErrorLog(tag,
								"ShortcutBadger error " + e.toString());

					}

					// mark as new user
					Pref.setValue(LoginActivity.this,
							Const.PREF_IS_NEW_USER, true);

					// The same sixteen table resets as in loggedOutOtherUser. A failure stops the
					// remaining resets, but the screen still moves on to registration.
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
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
					}

					// isFinish is set before finish so that the onPause triggered by leaving keeps
					// its hands off. The dialog is closed explicitly instead.
					isFinish = true;
					Intent i = new Intent(LoginActivity.this,
							RegistrationActivity.class);
					startActivity(i);
					hideDialog();
					finish();

				} else if (result.equals("User details received successfully")) {
					// isFinish is raised before the asynchronous sign-up or sign-in, so that
					// leaving the screen meanwhile does not close its dialog. onSignUp continues
					// to signInUser; onSignUpFailed lowers the flag again and shows the
					// connectivity toast.
					isFinish = true;

					new QuickBloxSignUpSingInImpl(LoginActivity.this,
							new QuickBloxSignUpListener() {

								@Override
								public void onSignUp() {
									signInUser();
								}

								@Override
								public void onSignUpFailed() {
									isFinish = false;
									hideDialog();
									Utils.showToast(
											LoginActivity.this,
											"Oops! Your internet is unresponsive. Please try again");
								}
							}).signOrSignIn();

				} else if (result
						.equals("You are already logged in other device")) {
					// The server refuses a login that is active on another device, and the user
					// stays on this screen.
					Utils.showToast(LoginActivity.this,
							"You are already logged in other device");
					hideDialog();

				} else if (result
						.equals("Your account is temporarily suspended for violation of terms")) {
					Utils.showToast(
							LoginActivity.this,
							"Your account is temporarily suspended for violation of terms");
					hideDialog();

				}
				// json data is null
				else if (result.equals("json_null")) {
					// "json_null" and every unknown message end the same way, with the
					// connectivity toast.
					Utils.showToast(LoginActivity.this,
							"Oops! Your internet is unresponsive. Please try again");
					hideDialog();

				} else {
					Utils.showToast(LoginActivity.this,
							"Oops! Your internet is unresponsive. Please try again");
					hideDialog();
				}

			} catch (Exception e) {
				showErrorLog(tag, "checkUserExistTask onPostExecute error "
						+ e.toString());
				// GA
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e))
						.setFatal(false).build());
			}

		}

	}

	/*** Open the dashboard, or clear local data if a different user signed in ***/
	private void signInUser() {
		// first we have to check whether it is new user or old user
		String preUserId = Pref.getValue(this, Const.PREF_PRE_USERID, "");
		// Compares the server id with the id of the last user to sign in, ignoring case. On a
		// first login the stored id is "", so for example "57" does not match and the app goes
		// through the wipe. The next login as "57" matches and goes straight to the dashboard.
		String userId = Pref.getValue(this, Const.PREF_USERID, "");
		if (userId.equalsIgnoreCase(preUserId)) {
			// Writes back the same id that was compared above.
			Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, ""
					+ userId);
			// start the service to fetch user friends
			Intent intentFetchUserFriendService = new Intent(
					LoginActivity.this, FetchUserFriendService.class);
			// Friend and discover-friend fetching start before the dashboard opens and continue as
			// services.
			startService(intentFetchUserFriendService);

			// start service to fetch all data of discover friend

			Intent intentDiscoverFriendRequestService = new Intent(
					LoginActivity.this, DiscoverFriendRequestService.class);
			startService(intentDiscoverFriendRequestService);

			// save is first time true
			Pref.setValue(this, Const.PREF_IS_FRIST_TIME, true);

			// The dialog is closed before finish so it is not left attached to a finishing window.
			hideDialog();

			// now start dashboard
			Intent i = new Intent(LoginActivity.this, DashBoardActivity.class);
			// The dashboard starts as a fresh task, so Back cannot return to the login screen.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		} else {
			// The new id is stored before the wipe, so this user's next login takes the dashboard
			// path.
			Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, ""
					+ userId);
			hideDialog();
			// The wipe method starts the help screen and finishes this activity itself.
			loggedOutOtherUser();
		}
	}
	
	/**
	 * Held in a field because Picasso keeps only a weak reference to a Target; a local instance
	 * could be collected before the download ends.
	 */
	private Target target = new Target() {
		@Override
		public void onBitmapLoaded(final Bitmap bitmap,
				Picasso.LoadedFrom from) {
			// save the loaded profile image, or the default one, to a temp file

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {

						// A null bitmap comes from onBitmapFailed. The launcher icon is used
						// instead so that the temp file named by PREF_IMAGE still gets written.
						Bitmap mIcon = bitmap;

						if (mIcon == null) {
							mIcon = BitmapFactory
									.decodeResource(
											LoginActivity.this
													.getResources(),
											R.drawable.ic_launcher);
						}
						String imageExtension = Const.ImageExtension;
						// Writes DIR_IMAGES/temp plus ImageExtension, the same name stored under
						// PREF_IMAGE, and replaces any earlier file. The image is saved as JPEG at
						// IMAGE_QUALITY_SIZE.
						String fnamePath = Const.DIR_IMAGES + "/temp"
								+ imageExtension;
						File mFileTemp = new File(fnamePath);
						FileOutputStream outStream = new FileOutputStream(
								mFileTemp);
						mIcon.compress(Bitmap.CompressFormat.JPEG,
								Const.IMAGE_QUALITY_SIZE, outStream);
						outStream.flush();
						outStream.close();

					} catch (MalformedURLException e) {
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
						e.printStackTrace();
						showErrorLog(tag,
								"MalformedURLException ==>" + e.toString());
					} catch (IOException e) {
						// A write failure, such as a missing DIR_IMAGES folder, is reported and
						// logged, and the login continues without the file.
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
						e.printStackTrace();
						showErrorLog(tag,
								"IOException ==>" + e.toString());

					}

				}
			});
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			// Failure reuses the success path with a null bitmap, which selects the launcher icon
			// fallback.
			onBitmapLoaded(null, null);

		}

		// No placeholder is used, since the image goes to a file and not to a view.
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

	};
	
}
