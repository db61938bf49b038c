package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomEditText;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.PhoneNumberParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.quickblox.QuickBloxSignUpListener;
import com.jalvonix.quickblox.QuickBloxSignUpSingInImpl;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Completes the registration of a new Facebook user (after "Create new Account" in LoginActivity).
 * The Facebook id, token, names, e-mail and picture (DIR_IMAGES/temp.jpg) are in prefs; this
 * screen asks for the rest (user name, country, mobile, e-mail when Facebook gave none) and goes
 * on as the e-mail sign-up does: userregistration, QuickBlox, picture upload, help screen.
 */
public class RegistrationActivity extends Activity implements QuickBloxSignUpListener {

	private static final String tag = RegistrationActivity.class.getName();

	CircularImageView imgProfile;
	CustomEditText edtFname;
	CustomEditText edtLname;
	CustomEditText edtUsername;
	CustomEditText edtCountryName;
	CustomEditText edtMobile;
	CustomEditText edtEmail;
	CustomTextView tvUsername;
	Button btnDone;

	Typeface typeFaceBold, typeFaceRegular, typeFaceMedium;

	ConnectionDetector myConnection;
	Utils.TransparentProgressDialog mProgressDialog;
	Tracker mTracker;

	private CheckUsernameTask mCheckUsernameTask;
	private UserRegistrationTask mUserRegistrationTask;
	/**
	 * As in the e-mail sign-up: the user name must have passed the server's availability check.
	 */
	boolean isUserNameChanged = false;
	boolean isUsernameValid = false;
	/**
	 * Done was pressed while the name still had to be checked.
	 */
	boolean isDonePressed = false;

	/**
	 * India/91 until the user picks a country, as in the e-mail sign-up.
	 */
	private String country_code = "91";
	private String country_name = "India";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		try {
			typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

			mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			mTracker.setScreenName("View Facebook Registration Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_registration, null);
			RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
			rrBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
			txtTitle.setTypeface(typeFaceMedium);
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayShowCustomEnabled(true);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			myConnection = new ConnectionDetector(getApplicationContext());
			mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);

			imgProfile = (CircularImageView) findViewById(R.id.registration_img_profile);
			edtFname = (CustomEditText) findViewById(R.id.registration_edt_fname);
			edtFname.setTypeface(typeFaceRegular);
			edtLname = (CustomEditText) findViewById(R.id.registration_edt_lname);
			edtLname.setTypeface(typeFaceRegular);
			edtUsername = (CustomEditText) findViewById(R.id.registration_edt_username);
			edtUsername.setTypeface(typeFaceRegular);
			tvUsername = (CustomTextView) findViewById(R.id.registration_txt_username);
			tvUsername.setTypeface(typeFaceMedium);
			edtCountryName = (CustomEditText) findViewById(R.id.registration_edt_country);
			edtCountryName.setTypeface(typeFaceRegular);
			edtMobile = (CustomEditText) findViewById(R.id.registration_edt_mobile);
			edtMobile.setTypeface(typeFaceRegular);
			edtEmail = (CustomEditText) findViewById(R.id.registration_edt_email);
			edtEmail.setTypeface(typeFaceRegular);
			btnDone = (Button) findViewById(R.id.registration_btn_done);
			btnDone.setTypeface(typeFaceBold);

			// What Facebook gave, left in prefs by LoginActivity
			edtFname.setText(Pref.getValue(this, Const.PREF_FNAME, ""));
			edtLname.setText(Pref.getValue(this, Const.PREF_LNAME, ""));
			edtEmail.setText(Pref.getValue(this, Const.PREF_EMAIL, ""));
			edtCountryName.setText(country_name);
			edtCountryName.setCursorVisible(false);
			edtCountryName.setFocusable(false);
			showProfilePicture();

			edtCountryName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayCountryListDialog();
				}
			});

			edtUsername.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					isUserNameChanged = true;
					isUsernameValid = false;
					tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			});

			// The availability check runs when the field loses focus, as in the e-mail sign-up
			edtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						checkUsername();
					}
				}
			});

			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Facebook Registration Screen")
								.setAction("Pressed Done Button")
								.setLabel("Pressed Done Button").build());
						if (mCheckUsernameTask != null && mCheckUsernameTask.getStatus() == AsyncTask.Status.RUNNING) {
							isDonePressed = true;
						} else if (!checkUsername()) {
							callRegistration();
						} else {
							// Registration goes on once the name is found available
							isDonePressed = true;
						}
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
	 * Shows the Facebook picture LoginActivity saved, or a letter avatar.
	 */
	private void showProfilePicture() {
		Bitmap bitmap = BitmapFactory.decodeFile(Const.DIR_IMAGES + "/temp" + Const.ImageExtension);
		if (bitmap != null) {
			imgProfile.setImageBitmap(bitmap);
		} else {
			int bigimageSize = (int) (100 * getResources().getDisplayMetrics().density);
			String fname = edtFname.getText().toString().trim();
			TextDrawable drawable = TextDrawable.builder().beginConfig()
					.textColor(getResources().getColor(R.color.text_active)).bold().toUpperCase()
					.width(bigimageSize).height(bigimageSize).endConfig().round()
					.build(fname.length() > 0 ? fname.substring(0, 1) : "C", getResources().getColor(R.color.default_profile_bg));
			imgProfile.setImageDrawable(drawable);
		}
	}

	/**
	 * Starts the server's user name check when the text changed since the last one and passes
	 * the local rules; returns whether a check was started.
	 */
	private boolean checkUsername() {
		String username = edtUsername.getText().toString().trim();
		if (!isUserNameChanged || TextUtils.isEmpty(username) || username.length() > 40
				|| !JalvonixSignUpActivity.isValidUsername(username)) {
			return false;
		}
		if (myConnection.isConnectingToInternet()) {
			isUserNameChanged = false;
			mCheckUsernameTask = new CheckUsernameTask();
			mCheckUsernameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username);
			return true;
		}
		return false;
	}

	protected void displayCountryListDialog() {
		try {
			final ArrayList<String> choiceList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.CountryCodes_names)));
			final ArrayList<String> choiceList1 = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.CountryCodes)));
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.dialog_country_code, R.id.textView1, choiceList);
			new AlertDialog.Builder(this).setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					country_code = "" + choiceList1.get(which);
					country_name = "" + choiceList.get(which);
					Pref.setValue(RegistrationActivity.this, Const.PREF_COUNTRY_CODE, country_code);
					Pref.setValue(RegistrationActivity.this, Const.PREF_COUNTRY_NAME, country_name);
					edtCountryName.setText(" " + country_name);
					dialog.dismiss();
				}
			}).create().show();
		} catch (Exception e) {
			showErrorLog(tag, "displayCountryListDialog error " + e.toString());
			trackException(e);
		}
	}

	/**
	 * The e-mail sign-up's checks for the fields this screen asks for, then the device values.
	 */
	protected void callRegistration() {
		String strFname = edtFname.getText().toString().trim();
		String strLname = edtLname.getText().toString().trim();
		String strUsername = edtUsername.getText().toString().trim();
		String strMobile = edtMobile.getText().toString().trim();
		String strEmail = edtEmail.getText().toString().trim();
		String strFbId = Pref.getValue(this, Const.PREF_FBID, "");
		String strFbToken = Pref.getValue(this, Const.PREF_FBTOKEN, "");
		String strImeino = Pref.getValue(this, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
		String strDeviceId = Pref.getValue(this, Const.PREF_DEVICE_ID, "no_permission");
		String strOsName = Pref.getValue(this, Const.PREF_OS_NAME, "");
		String strOsVersion = Pref.getValue(this, Const.PREF_OS_VERSION, "");
		String strAppVersion = "" + Utils.getAppVersion(getApplicationContext());

		if (TextUtils.isEmpty(strFname)) {
			Utils.showToast(getApplicationContext(), "Please tell us your first name");
		} else if (!JalvonixSignUpActivity.isValidName(strFname)) {
			Utils.showToast(getApplicationContext(), "Please enter valid first name");
		} else if (strFname.length() > 40) {
			Utils.showToast(getApplicationContext(), "Whoa, that's a really long first name. Keep it under 40 characters");
		} else if (TextUtils.isEmpty(strLname)) {
			Utils.showToast(getApplicationContext(), "Please tell us your last name");
		} else if (!JalvonixSignUpActivity.isValidName(strLname)) {
			Utils.showToast(getApplicationContext(), "Please enter valid last name");
		} else if (strLname.length() > 40) {
			Utils.showToast(getApplicationContext(), "Whoa, that's a really long last name. Keep it under 40 characters");
		} else if (TextUtils.isEmpty(strUsername)) {
			Utils.showToast(getApplicationContext(), "Please enter username");
		} else if (!JalvonixSignUpActivity.isValidUsername(strUsername)) {
			Utils.showToast(getApplicationContext(), "Please enter valid username");
		} else if (strUsername.length() > 40) {
			Utils.showToast(getApplicationContext(), "Whoa, that's a really long username. Keep it under 40 characters");
		} else if (!isUsernameValid) {
			Utils.showToast(getApplicationContext(), "That username is taken, you got to be little more creative");
		} else if (TextUtils.isEmpty(strMobile)) {
			Utils.showToast(getApplicationContext(), "Please enter mobile number");
		} else if (!PhoneNumberParser.isValid(strMobile, country_code)) {
			Utils.showToast(getApplicationContext(), "We will be calling you! So please enter a valid mobile number");
		} else if (TextUtils.isEmpty(strEmail)) {
			Utils.showToast(getApplicationContext(), "Please enter E-mail ID");
		} else if (!JalvonixSignUpActivity.isValidEmail(strEmail)) {
			Utils.showToast(getApplicationContext(), "Please enter a valid E-mail ID");
		} else if (TextUtils.isEmpty(strFbId)) {
			Utils.showToast(getApplicationContext(), "Facebook id null");
		} else if (TextUtils.isEmpty(strFbToken)) {
			Utils.showToast(getApplicationContext(), "Facebook token null");
		} else if (TextUtils.isEmpty(strImeino)) {
			Utils.showToast(getApplicationContext(), "IMEI null");
		} else if (TextUtils.isEmpty(strDeviceId)) {
			Utils.showToast(getApplicationContext(), "Oops! Your internet is unresponsive. Please try again");
		} else {
			if (TextUtils.isEmpty(strOsName)) {
				strOsName = "kitkat";
				Pref.setValue(getApplicationContext(), Const.PREF_OS_NAME, "kitkat");
			}
			if (TextUtils.isEmpty(strOsVersion)) {
				strOsVersion = "4.0.0";
				Pref.setValue(getApplicationContext(), Const.PREF_OS_VERSION, "4.0.0");
			}
			if (myConnection.isConnectingToInternet()) {
				mUserRegistrationTask = new UserRegistrationTask();
				mUserRegistrationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						strFname, strLname, strUsername, country_code, strMobile, strEmail, strFbId, strFbToken,
						strImeino, strDeviceId, strOsName, strOsVersion, strAppVersion);
			} else {
				Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
			}
		}
	}

	/**
	 * userregistration with the Facebook id and token; a Facebook account has no password, so the
	 * field carries "no_password" (as the e-mail sign-up sends "no_fb_id"). On success the session
	 * prefs are written as the e-mail sign-up writes them, with user type "fb".
	 */
	private class UserRegistrationTask extends AsyncTask<String, String, String> {
		String errorStatus = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String strFname = params[0];
				String strLname = params[1];
				String strUsername = params[2];
				String strCountryCode = params[3];
				String strMobile = PhoneNumberParser.parseContact(params[4], strCountryCode);
				if (strMobile.equalsIgnoreCase("")) {
					strMobile = params[4];
				} else {
					strMobile = strMobile.replaceAll(" ", "");
				}
				String strEmail = params[5];

				JSONObject jsonResult = new UserFunctions().userRegistration(strFname, strLname, strUsername,
						strCountryCode, strMobile, strEmail, params[6], params[7], params[8], params[9], params[10],
						params[11], params[12], "no_password", "temp.jpg", "" + Utils.getDeviceName());
				if (jsonResult != null) {
					Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
					Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
					if (jsonResult.optString("status").equalsIgnoreCase("success")) {
						String user_Id = jsonResult.optString("user_id");
						Pref.setValue(RegistrationActivity.this, Const.PREF_USERID, user_Id);
						Pref.setValue(RegistrationActivity.this, Const.PREF_IS_LOGIN, "login");
						Pref.setValue(RegistrationActivity.this, Const.PREF_FNAME, strFname);
						Pref.setValue(RegistrationActivity.this, Const.PREF_LNAME, strLname);
						Pref.setValue(RegistrationActivity.this, Const.PREF_EMAIL, strEmail);
						Pref.setValue(RegistrationActivity.this, Const.PREF_USERNAME, strUsername);
						Pref.setValue(RegistrationActivity.this, Const.PREF_MOBILE, strMobile);
						Pref.setValue(RegistrationActivity.this, Const.PREF_COUNTRY_CODE, strCountryCode);
						Pref.setValue(RegistrationActivity.this, Const.PREF_NOTI_STATUS, "1");
						Pref.setValue(RegistrationActivity.this, Const.PREF_IMAGE, user_Id + Const.ImageExtension);
						Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, user_Id);

						NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						notificationManager.cancelAll();
						Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
						Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
						Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "fb");
						Pref.setValue(getApplicationContext(), Const.PREF_IS_NEW_USER, true);
						try {
							ShortcutBadger.setBadge(getApplicationContext(), 0);
						} catch (ShortcutBadgeException e) {
							showErrorLog(tag, "ShortcutBadger error " + e.toString());
						}
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						Pref.setValue(RegistrationActivity.this, "OldDate", df.format(System.currentTimeMillis()));
					}
					errorStatus = jsonResult.optString("message");
				} else {
					errorStatus = "json_null";
				}
			} catch (Exception e) {
				errorStatus = "json_null";
				trackException(e);
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("Registration successful")) {
					// The dialog stays up through QuickBlox and the upload
					new QuickBloxSignUpSingInImpl(RegistrationActivity.this, RegistrationActivity.this).signOrSignIn();
				} else {
					hideDialog();
					if (result.equals("json_null") || TextUtils.isEmpty(result)) {
						Utils.showToast(RegistrationActivity.this, "Oops! Your internet is unresponsive. Please try again");
					} else {
						// The server's checks ("You are already Registered", "Mobile number
						// required", ...) are shown as sent, as the e-mail sign-up shows them
						Utils.showToast(RegistrationActivity.this, "" + result);
					}
				}
			} catch (Exception e) {
				showErrorLog(tag, "UserRegistrationTask onPostExecute error " + e.toString());
				trackException(e);
			}
		}
	}

	@Override
	public void onSignUp() {
		// The Facebook picture LoginActivity saved is uploaded as the profile photo
		File picture = new File(Const.DIR_IMAGES + "/temp" + Const.ImageExtension);
		if (picture.exists() && myConnection.isConnectingToInternet()) {
			new UploadProfileImageBackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					Pref.getValue(this, Const.PREF_USERID, ""), picture.getAbsolutePath());
		} else {
			hideDialog();
			passToHelpScreen(picture.exists() ? "no" : "yes");
		}
	}

	@Override
	public void onSignUpFailed() {
		hideDialog();
		Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
	}

	public void passToHelpScreen(String pass) {
		Utils.showToast(this, "Registration successful");
		Intent i = new Intent(this, HelpScreenActivity.class);
		i.putExtra("from_string", "register");
		i.putExtra("pic_uploaded", pass);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}

	/**
	 * Multipart upload of the picture, as the e-mail sign-up sends it; always moves on, telling
	 * the help screen whether the upload worked.
	 */
	private class UploadProfileImageBackTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... args) {
			String errorStatus = "error";
			HttpClient httpClient = new DefaultHttpClient();
			try {
				String user_id = args[0];
				String imagepath = args[1];
				HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
				HttpPost httpPost = new HttpPost(Const.IMAGE_UPLOAD_URL + "&user_id=" + user_id);
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("file", new FileBody(new File(imagepath)));
				reqEntity.addPart("field1", new StringBody(user_id));
				httpPost.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					JSONObject json = new JSONObject(EntityUtils.toString(resEntity).trim());
					if (json.optString("status").equals("success")) {
						errorStatus = "success";
						String name = user_id + Const.ImageExtension;
						Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "" + name);
						Utils.storeImage(BitmapFactory.decodeFile(imagepath), name);
					}
				}
			} catch (Exception e) {
				trackException(e);
				showErrorLog(tag, "" + e.toString());
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			hideDialog();
			passToHelpScreen(result.equalsIgnoreCase("success") ? "yes" : "no");
		}
	}

	/**
	 * The e-mail sign-up's availability check: only "Username is available" makes the name valid.
	 */
	private class CheckUsernameTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String errorStatus;
			try {
				String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
				String appVersion = "" + Utils.getAppVersion(getApplicationContext());
				String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				JSONObject jsonResult = new UserFunctions().checkUserName(params[0], deviceId, appVersion, imeino);
				if (jsonResult != null) {
					Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
					Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
					errorStatus = jsonResult.optString("message");
				} else {
					errorStatus = "json_null";
				}
			} catch (Exception e) {
				errorStatus = "json_null";
				trackException(e);
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equalsIgnoreCase("Username is available")) {
					isUsernameValid = true;
					tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_right_icon), null);
					if (isDonePressed) {
						isDonePressed = false;
						callRegistration();
					}
				} else {
					isDonePressed = false;
					isUsernameValid = false;
					tvUsername.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.username_error_icon), null);
					edtUsername.requestFocus();
					if (result.equals("json_null")) {
						Utils.showToast(RegistrationActivity.this, "Oops! Your internet is unresponsive. Please try again");
					} else {
						Utils.showToast(RegistrationActivity.this, "" + result);
					}
				}
			} catch (Exception e) {
				trackException(e);
			}
		}
	}

	/**
	 * LoginActivity finished itself when it opened this screen, so back reopens it.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A registration still running when the screen is left never reaches QuickBlox, as in
		// the e-mail sign-up.
		if (mUserRegistrationTask != null && mUserRegistrationTask.getStatus() == AsyncTask.Status.RUNNING) {
			mUserRegistrationTask.cancel(true);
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
