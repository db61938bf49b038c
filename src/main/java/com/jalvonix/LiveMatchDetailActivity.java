package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.FeedVideoTransform;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.service.LiveStatusService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A live topic not stored on the device (extras "feed_id", "from"; from the live-match sticker
 * and live pushes). It is fetched with getfeeddetail, stored in feed_master as FeedDetailActivity
 * stores it, and shown. While the screen is in front the viewing status is reported through
 * LiveStatusService ("live_status" 1 on resume, 0 on pause). Back returns "feed_id" and "type"
 * (the server's message when the topic is gone) to the feed list.
 */
public class LiveMatchDetailActivity extends Activity {

	private static final String tag = LiveMatchDetailActivity.class.getName();

	String feedId = "", fromString = "", userId = "", userUsername = "";
	/**
	 * "Topic does not exist in Database" when the server no longer has the topic, else "".
	 */
	String resultType = "";
	boolean isChanged = false;
	int deviceWidth = 0;

	ImageView imgFeedImage;
	CustomTextView txtTitle, txtFeedTitle, txtFeedDescription, txtCommentCount, txtVisitedCount, txtSavedCount;
	RelativeTimeTextView txtFeedCreateTime;

	Typeface typeFaceBold, typeFaceRegular, typeFaceLight, typeFaceMedium;
	ConnectionDetector mConnectionDetector;
	DatabaseHandler mDatabaseObject;
	Utils.TransparentProgressDialog mProgressDialog;
	Tracker mTracker;
	ForceLogoutClassReveiver mForceLogoutClassReveiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_match_detail);
		try {
			typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
			typeFaceLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

			mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			mTracker.setScreenName("View Live Match Detail Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_live_match_detail, null);
			RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
			rrBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
			txtTitle.setTypeface(typeFaceMedium);
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayShowCustomEnabled(true);

			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			deviceWidth = size.x;

			mConnectionDetector = new ConnectionDetector(getApplicationContext());
			mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
			mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);
			userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
			userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

			imgFeedImage = (ImageView) findViewById(R.id.live_match_detail_img_feed_image);
			txtFeedTitle = (CustomTextView) findViewById(R.id.live_match_detail_tv_title);
			txtFeedTitle.setTypeface(typeFaceRegular);
			txtFeedCreateTime = (RelativeTimeTextView) findViewById(R.id.live_match_detail_tv_create_time);
			txtFeedCreateTime.setTypeface(typeFaceRegular);
			txtFeedDescription = (CustomTextView) findViewById(R.id.live_match_detail_tv_description);
			txtFeedDescription.setTypeface(typeFaceLight);
			txtCommentCount = (CustomTextView) findViewById(R.id.live_match_detail_tv_comment_count);
			txtCommentCount.setTypeface(typeFaceBold);
			txtVisitedCount = (CustomTextView) findViewById(R.id.live_match_detail_tv_visited_count);
			txtVisitedCount.setTypeface(typeFaceBold);
			txtSavedCount = (CustomTextView) findViewById(R.id.live_match_detail_tv_saved_count);
			txtSavedCount.setTypeface(typeFaceBold);
			imgFeedImage.setImageResource(R.drawable.logo);

			readIntent(getIntent());
		} catch (Exception e) {
			showErrorLog(tag, "onCreate error " + e.toString());
			trackException(e);
		}
	}

	/**
	 * A push for another live topic can arrive while this screen is on top (the notification
	 * uses SINGLE_TOP); onResume, which follows, fetches it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntent(intent);
	}

	private void readIntent(Intent intent) {
		feedId = "" + intent.getStringExtra("feed_id");
		fromString = "" + intent.getStringExtra("from");
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Const.OPEN_FEED_ID = feedId;
			mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
			IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
			}
			reportLiveStatus("1");
			fetchFeedDetail();
		} catch (Exception e) {
			trackException(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			reportLiveStatus("0");
			if (mForceLogoutClassReveiver != null) {
				unregisterReceiver(mForceLogoutClassReveiver);
				mForceLogoutClassReveiver = null;
			}
			hideDialog();
		} catch (Exception e) {
			trackException(e);
		}
	}

	/**
	 * Tells the server whether the user is watching the live topic (LiveStatusService's
	 * "live_status" extra goes out as livescore_status).
	 */
	private void reportLiveStatus(String status) {
		if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
			Intent intentLiveStatusService = new Intent(this, LiveStatusService.class);
			intentLiveStatusService.putExtra("live_status", status);
			startService(intentLiveStatusService);
		}
	}

	/**
	 * getfeeddetail, as FeedDetailActivity sends it; the reply's "feeddetail" is stored and shown.
	 */
	private void fetchFeedDetail() {
		if (!mConnectionDetector.isConnectingToInternet()) {
			Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
			return;
		}
		showDialog();
		RequestParams feedDetailParams = new RequestParams();
		feedDetailParams.put("user_id", "" + userId);
		feedDetailParams.put("feed_id", "" + feedId);
		feedDetailParams.put("device_id", "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission"));
		feedDetailParams.put("app_version", "" + Utils.getAppVersion(getApplicationContext()));
		feedDetailParams.put("device_type", "android");
		feedDetailParams.put("imei", "" + Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(120000);
		client.get(this, UserFunctions.getfeeddetail_URL, feedDetailParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
				super.onSuccess(statusCode, headers, jsonResult);
				hideDialog();
				try {
					Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
					Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
					if (jsonResult.optString("status").equalsIgnoreCase("success")) {
						showFeed(jsonResult.optJSONObject("feeddetail"));
					} else {
						String errorStatus = jsonResult.optString("message");
						if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
							sendBroadcast(new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner"));
						} else if (errorStatus.equalsIgnoreCase("User does not exist")) {
							Utils.showToast(LiveMatchDetailActivity.this, "User does not exist");
							userNotExistLogoutNow();
						} else if (errorStatus.equalsIgnoreCase("Topic does not exist in Database")) {
							Utils.showToast(LiveMatchDetailActivity.this, "Topic does not exist in Database");
							resultType = errorStatus;
							goBack();
						}
					}
				} catch (Exception e) {
					trackException(e);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				hideDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				hideDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				hideDialog();
				Utils.showToast(LiveMatchDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideDialog();
				Utils.showToast(LiveMatchDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				hideDialog();
				Utils.showToast(LiveMatchDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
			}
		});
	}

	/**
	 * Upserts the topic, its media and group members (as FeedDetailActivity does) and fills the
	 * views.
	 */
	private void showFeed(JSONObject feedJson) throws Exception {
		String fId = feedJson.optString("feedId");
		String feedType = feedJson.optString("feedType");
		String feedTitle = feedJson.optString("feedTitle");
		String feedDescription = feedJson.optString("feedDescription");
		String feedCategoryId = feedJson.optString("category_id");
		String feedCategoryName = feedJson.optString("categoryName");
		String feedMediaType = feedJson.optString("mediaType");
		String feedCreaterId = feedJson.optString("createrId");
		String feedCreaterType = feedJson.optString("createrType");
		String feedGroupId = feedJson.optString("groupId");
		String feedCreateTime = feedJson.optString("feed_create_time");
		int feedSavedCount = feedJson.optInt("feed_saved_count");
		int feedVisitedCount = feedJson.optInt("feed_visited_count");
		int feedCommentCount = feedJson.optInt("feed_comment_count");
		String feedSourceUrl = feedJson.optString("feed_source_url");
		long feedServerTime = feedJson.optLong("feed_server_time");
		String feedShareUrl = feedJson.optString("feed_share_url");
		boolean feedSaved = mDatabaseObject.getSaveFeedExist(fId) != 0;

		if (mDatabaseObject.getFeedExist(fId) > 0) {
			mDatabaseObject.updateTopic(fId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
		} else {
			mDatabaseObject.addTopic(fId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
		}
		// The feed list refreshes its live page when this screen closes
		isChanged = true;

		if (feedCreaterType.equalsIgnoreCase("group_admin")) {
			JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
			if (groupMemberArray != null && groupMemberArray.length() > 0) {
				mDatabaseObject.deleteGroupAllMember(feedCreaterId);
				for (int g = 0; g < groupMemberArray.length(); g++) {
					mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
				}
			}
		}

		String firstMediaType = "", firstMediaName = "";
		JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
		for (int j = 0; mediaArray != null && j < mediaArray.length(); j++) {
			JSONObject mediaJson = mediaArray.getJSONObject(j);
			String mediaId = mediaJson.getString("media_id");
			String mediaType = mediaJson.getString("mediaType");
			String mediaName = mediaJson.getString("mediaName");
			if (mDatabaseObject.getMediaExist(fId, mediaId) == 0) {
				mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, fId);
			} else {
				mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, fId);
			}
			if (j == 0) {
				firstMediaType = mediaType;
				firstMediaName = mediaName;
			}
		}

		txtTitle.setText("" + feedCategoryName);
		txtFeedTitle.setText(feedTitle);
		txtFeedDescription.setText(feedDescription.trim());
		txtFeedCreateTime.setReferenceTime(feedServerTime);
		txtCommentCount.setText("" + feedCommentCount);
		txtVisitedCount.setText("" + feedVisitedCount);
		txtSavedCount.setText("" + feedSavedCount);

		if (firstMediaType.equalsIgnoreCase("Image")) {
			Picasso.with(this).load(Const.Image_URL + firstMediaName).resize(deviceWidth, deviceWidth)
					.transform(new FeedImageTransform(this))
					.placeholder(R.drawable.logo).error(R.drawable.logo).into(imgFeedImage);
		} else if (firstMediaType.equalsIgnoreCase("Video") || firstMediaType.equalsIgnoreCase("Audio")) {
			Picasso.with(this).load(Const.YOUTUBE_THUMB_START + Utils.extractYoutubeId(firstMediaName) + Const.YOUTUBE_THUMB_END)
					.resize(deviceWidth, deviceWidth).transform(new FeedVideoTransform(this))
					.placeholder(R.drawable.logo).error(R.drawable.logo).into(imgFeedImage);
		} else {
			imgFeedImage.setImageResource(R.drawable.logo);
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * The result FragmentFeedList reads for LIVEFEEDDETAIL: "feed_id" and "type".
	 */
	private void goBack() {
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("" + userUsername)
				.setAction("On Live Match Detail Screen")
				.setLabel("Pressed Back Button").build());
		Const.OPEN_FEED_ID = "";
		Intent returnIntent = new Intent();
		returnIntent.putExtra("feed_id", feedId);
		returnIntent.putExtra("from_string", fromString);
		returnIntent.putExtra("type", resultType);
		setResult(isChanged ? RESULT_OK : RESULT_CANCELED, returnIntent);
		finish();
	}

	public class ForceLogoutClassReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
				MySettingActivity.clearLocalSession(LiveMatchDetailActivity.this);
				new ForceLogoutDialog(LiveMatchDetailActivity.this, new ForceLogoutDialog.ForceDialogOkClickListener() {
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
