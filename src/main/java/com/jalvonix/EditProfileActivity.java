package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomEditText;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.PhoneNumberParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.simplecropimage.CropImage;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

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
 * Edits first and last name, mobile and photo (request Const.EDITPROFILE from the profile).
 * Names and mobile go to updateprofile; a new photo (camera or gallery, cropped round by
 * CropImage) is uploaded as the e-mail sign-up uploads it. The prefs the profile reloads
 * (PREF_FNAME, PREF_LNAME, PREF_MOBILE, PREF_IMAGE and DIR_IMAGES/<user id>.jpg) are written, then
 * RESULT_OK; back gives RESULT_CANCELED.
 */
public class EditProfileActivity extends Activity {

	private static final String tag = EditProfileActivity.class.getName();

	CircularImageView imgProfile;
	CustomEditText edtFname;
	CustomEditText edtLname;
	CustomEditText edtMobile;
	Button btnCamera, btnGallery, btnSave;

	String userId = "", userUsername = "";
	/**
	 * Path of the cropped photo, "" while the photo is unchanged.
	 */
	String imagePath = "";

	Typeface typeFaceBold, typeFaceRegular, typeFaceMedium;
	ConnectionDetector mConnectionDetector;
	DatabaseHandler mDatabaseObject;
	Utils.TransparentProgressDialog mProgressDialog;
	Tracker mTracker;
	ForceLogoutClassReveiver mForceLogoutClassReveiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		try {
			typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

			mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			mTracker.setScreenName("View Edit Profile Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_edit_profile, null);
			RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
			rrBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
			txtTitle.setTypeface(typeFaceMedium);
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayShowCustomEnabled(true);

			mConnectionDetector = new ConnectionDetector(getApplicationContext());
			mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
			mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);
			userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
			userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

			imgProfile = (CircularImageView) findViewById(R.id.edit_profile_img_profile);
			edtFname = (CustomEditText) findViewById(R.id.edit_profile_edt_fname);
			edtFname.setTypeface(typeFaceRegular);
			edtLname = (CustomEditText) findViewById(R.id.edit_profile_edt_lname);
			edtLname.setTypeface(typeFaceRegular);
			edtMobile = (CustomEditText) findViewById(R.id.edit_profile_edt_mobile);
			edtMobile.setTypeface(typeFaceRegular);
			btnCamera = (Button) findViewById(R.id.edit_profile_btn_camera);
			btnCamera.setTypeface(typeFaceBold);
			btnGallery = (Button) findViewById(R.id.edit_profile_btn_gallery);
			btnGallery.setTypeface(typeFaceBold);
			btnSave = (Button) findViewById(R.id.edit_profile_btn_save);
			btnSave.setTypeface(typeFaceBold);

			edtFname.setText(Pref.getValue(getApplicationContext(), Const.PREF_FNAME, ""));
			edtLname.setText(Pref.getValue(getApplicationContext(), Const.PREF_LNAME, ""));
			edtMobile.setText(Pref.getValue(getApplicationContext(), Const.PREF_MOBILE, ""));
			showProfilePicture(Const.DIR_IMAGES + "/" + userId + Const.ImageExtension);

			btnCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cameraOpen();
				}
			});
			btnGallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, Const.SELECT_IMAGE_PHOTO);
				}
			});
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("" + userUsername)
							.setAction("On Edit Profile Screen")
							.setLabel("Pressed Save Button").build());
					callUpdateProfile();
				}
			});
		} catch (Exception e) {
			showErrorLog(tag, "onCreate error " + e.toString());
			trackException(e);
		}
	}

	/**
	 * The stored or newly cropped photo, else the letter avatar the profile shows.
	 */
	private void showProfilePicture(String path) {
		Bitmap bitmap = new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
		if (bitmap != null) {
			imgProfile.setImageBitmap(bitmap);
		} else {
			int bigimageSize = (int) (100 * getResources().getDisplayMetrics().density);
			TextDrawable drawable = TextDrawable.builder().beginConfig()
					.textColor(getResources().getColor(R.color.text_active)).bold().toUpperCase()
					.width(bigimageSize).height(bigimageSize).endConfig().round()
					.build(userUsername.length() > 0 ? userUsername.substring(0, 1) : "C", getResources().getColor(R.color.default_profile_bg));
			imgProfile.setImageDrawable(drawable);
		}
	}

	/**
	 * The camera writes DIR_IMAGES/temp.jpg, whose path is kept in "cropabsolutepath" as the
	 * sign-up keeps it.
	 */
	private void cameraOpen() {
		try {
			File mFileTemp = new File(Const.DIR_IMAGES + "/" + "temp" + Const.ImageExtension);
			Pref.setValue(this, "cropabsolutepath", mFileTemp.getAbsolutePath());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
			intent.putExtra("return-data", true);
			startActivityForResult(intent, Const.TAKE_IMAGE_PHOTO_CODE);
		} catch (ActivityNotFoundException e) {
			trackException(e);
			showErrorLog(tag, "cannot take picture " + e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			// Both sources end in the crop screen, as in the e-mail sign-up
			if (requestCode == Const.SELECT_IMAGE_PHOTO) {
				Uri selectedImage = data.getData();
				String file = selectedImage.toString();
				String imgPath = new Utils(this).getTempFilePath(selectedImage, file.substring(0, file.lastIndexOf('/') + 1));
				startCropActivity(imgPath);
			} else if (requestCode == Const.TAKE_IMAGE_PHOTO_CODE) {
				String picturePath = Pref.getValue(getBaseContext(), "cropabsolutepath", "");
				// As in the sign-up: the shot goes through the media store to a content Uri
				Bitmap photo = BitmapFactory.decodeFile(picturePath);
				Uri selectedImage = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo, "Title", null));
				startCropActivity(new Utils(this).getTempFilePath(selectedImage, picturePath));
			} else if (requestCode == Const.CROP_IMAGE) {
				String path = data.getStringExtra("image-path");
				if (path != null) {
					imagePath = path;
					showProfilePicture(path);
				}
			}
		} catch (Exception e) {
			trackException(e);
		}
	}

	private void startCropActivity(String imgPath) {
		Intent i = new Intent(this, CropImage.class);
		i.putExtra("image-path", imgPath);
		i.putExtra("scale", true);
		i.putExtra("circleCrop", "yes");
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		startActivityForResult(i, Const.CROP_IMAGE);
	}

	/**
	 * The sign-up's checks for names and mobile, then updateprofile.
	 */
	protected void callUpdateProfile() {
		String strFname = edtFname.getText().toString().trim();
		String strLname = edtLname.getText().toString().trim();
		String strMobile = edtMobile.getText().toString().trim();
		String countryCode = Pref.getValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "91");
		if (TextUtils.isEmpty(strFname)) {
			Utils.showToast(this, "Please tell us your first name");
		} else if (!JalvonixSignUpActivity.isValidName(strFname)) {
			Utils.showToast(this, "Please enter valid first name");
		} else if (strFname.length() > 40) {
			Utils.showToast(this, "Whoa, that's a really long first name. Keep it under 40 characters");
		} else if (TextUtils.isEmpty(strLname)) {
			Utils.showToast(this, "Please tell us your last name");
		} else if (!JalvonixSignUpActivity.isValidName(strLname)) {
			Utils.showToast(this, "Please enter valid last name");
		} else if (strLname.length() > 40) {
			Utils.showToast(this, "Whoa, that's a really long last name. Keep it under 40 characters");
		} else if (TextUtils.isEmpty(strMobile)) {
			Utils.showToast(this, "Please enter mobile number");
		} else if (!PhoneNumberParser.isValid(strMobile, countryCode)) {
			Utils.showToast(this, "We will be calling you! So please enter a valid mobile number");
		} else if (mConnectionDetector.isConnectingToInternet()) {
			new UpdateProfileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strFname, strLname, strMobile, countryCode);
		} else {
			Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
		}
	}

	/**
	 * updateprofile; on success the names and mobile are stored, then the new photo (if any) is
	 * uploaded before the screen closes with RESULT_OK.
	 */
	private class UpdateProfileTask extends AsyncTask<String, String, String> {
		String errorStatus = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String strMobile = PhoneNumberParser.parseContact(params[2], params[3]);
				strMobile = strMobile.equalsIgnoreCase("") ? params[2] : strMobile.replaceAll(" ", "");
				String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
				String appVersion = "" + Utils.getAppVersion(getApplicationContext());
				String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				String osName = Pref.getValue(getApplicationContext(), Const.PREF_OS_NAME, "kitkat");
				String osVersion = Pref.getValue(getApplicationContext(), Const.PREF_OS_VERSION, "4.0.0");
				JSONObject jsonResult = new UserFunctions().updateUserProfile(userId, params[0], params[1], strMobile,
						deviceId, osName, osVersion, appVersion, "" + Utils.getDeviceName(), deviceId, appVersion, imeino);
				if (jsonResult != null) {
					Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
					Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
					if (jsonResult.optString("status").equalsIgnoreCase("success")) {
						Pref.setValue(getApplicationContext(), Const.PREF_FNAME, params[0]);
						Pref.setValue(getApplicationContext(), Const.PREF_LNAME, params[1]);
						Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, strMobile);
						errorStatus = "success";
					} else {
						errorStatus = jsonResult.optString("message");
					}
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
				if (result.equals("success")) {
					if (imagePath.length() > 0) {
						new UploadProfileImageBackTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId, imagePath);
					} else {
						hideDialog();
						finishWithResult();
					}
				} else {
					hideDialog();
					if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
						sendBroadcast(new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner"));
					} else if (result.equalsIgnoreCase("User does not exist")) {
						Utils.showToast(EditProfileActivity.this, "User does not exist");
						userNotExistLogoutNow();
					} else if (result.equals("json_null") || TextUtils.isEmpty(result)) {
						Utils.showToast(EditProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
					} else {
						// The server's own check, e.g. an invalid mobile number
						Utils.showToast(EditProfileActivity.this, "" + result);
					}
				}
			} catch (Exception e) {
				trackException(e);
			}
		}
	}

	/**
	 * Multipart upload as in the e-mail sign-up; on success the photo is kept as
	 * DIR_IMAGES/<user id>.jpg (what the profile shows first) and its cached URL renewed.
	 */
	private class UploadProfileImageBackTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... args) {
			String errorStatus = "error";
			HttpClient httpClient = null;
			try {
				String user_id = args[0];
				String imagepath = args[1];
				httpClient = new DefaultHttpClient();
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
						mDatabaseObject.updateImage(Const.USER_IMAGE_KEY + user_id,
								Const.Image_URL + name + "?t=" + System.currentTimeMillis());
					}
				}
			} catch (Exception e) {
				trackException(e);
				showErrorLog(tag, "" + e.toString());
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			hideDialog();
			if (!result.equals("success")) {
				Utils.showToast(EditProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
			}
			// The names are saved either way; the profile reloads what is stored
			finishWithResult();
		}
	}

	private void finishWithResult() {
		Utils.showToast(this, "Profile updated successfully");
		setResult(RESULT_OK);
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
				MySettingActivity.clearLocalSession(EditProfileActivity.this);
				new ForceLogoutDialog(EditProfileActivity.this, new ForceLogoutDialog.ForceDialogOkClickListener() {
					@Override
					public void onButtonClick() {
						openLogin();
					}
				}).show();
			}
		}
	}

	private void userNotExistLogoutNow() {
		MySettingActivity.clearLocalSession(this);
		openLogin();
	}

	private void openLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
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
