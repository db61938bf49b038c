package com.jalvonix;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MediaModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The topics of one category (extra "cate_id", from the EXPLORE page). Topics are stored in
 * feed_master and shown from it ten at a time: the server's searchfeed fills the table first
 * ("new" from time 0), pull-to-refresh asks for newer ones, scrolling to the end reads older rows
 * and asks the server for older ones when the table has none. A row opens FeedDetailActivity.
 */
public class CategoryFeedActivity extends Activity {

	private static final String tag = CategoryFeedActivity.class.getName();

	String categoryId = "";
	String userId = "", userUsername = "";

	ListView myFeedListView;
	RelativeLayout rrNoFeeds;
	MySwipeRefreshLayout swipeRefreshLayout;
	View mFooterView;
	CustomTextView txtTitle;

	ArrayList<FeedModel> myFeedsList = new ArrayList<FeedModel>();
	FeedsAdapter mAdapter;

	boolean mIsLoading = false;
	/**
	 * Set when the server answers is_last = "1" to an "old" request.
	 */
	boolean isLastRecord = false;
	int deviceWidth = 0;

	Typeface typeFaceBold, typeFaceRegular, typeFaceMedium;
	ConnectionDetector mConnectionDetector;
	DatabaseHandler mDatabaseObject;
	Tracker mTracker;
	ForceLogoutClassReveiver mForceLogoutClassReveiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_feed);
		try {
			typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

			mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			mTracker.setScreenName("View Category Feed Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_category_feed_list, null);
			RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
			rrBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
			txtTitle.setTypeface(typeFaceMedium);
			txtTitle.setText("");
			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayShowCustomEnabled(true);

			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			deviceWidth = size.x;

			mConnectionDetector = new ConnectionDetector(getApplicationContext());
			mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
			userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
			userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
			categoryId = "" + getIntent().getStringExtra("cate_id");

			myFeedListView = (ListView) findViewById(R.id.category_feed_list);
			rrNoFeeds = (RelativeLayout) findViewById(R.id.category_feed_rr_no_feeds);
			CustomTextView tvNoFeeds = (CustomTextView) findViewById(R.id.category_feed_tv_no_feeds);
			tvNoFeeds.setTypeface(typeFaceRegular);
			swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.category_feed_swipe_container);

			mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_feed_list, null, false);
			ProgressBar pbSmallBar = (ProgressBar) mFooterView.findViewById(R.id.load_more_pBar);
			pbSmallBar.setIndeterminate(true);
			pbSmallBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loader));
			myFeedListView.addFooterView(mFooterView, null, false);
			mFooterView.setVisibility(View.GONE);
			rrNoFeeds.setVisibility(View.GONE);

			mAdapter = new FeedsAdapter();
			myFeedListView.setAdapter(mAdapter);

			swipeRefreshLayout.setListView(myFeedListView);
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (mConnectionDetector.isConnectingToInternet() && !mIsLoading) {
						long feedSTime = myFeedsList.size() > 0 ? myFeedsList.get(0).getFeedServerTime() : 0;
						callCategoryFeeds("new", feedSTime);
					} else {
						swipeRefreshLayout.setRefreshing(false);
						if (!mConnectionDetector.isConnectingToInternet()) {
							Utils.showToast(CategoryFeedActivity.this, "Oops! Your internet is unresponsive. Please try again");
						}
					}
				}
			});

			myFeedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem + visibleItemCount == totalItemCount && !mIsLoading && !isLastRecord
							&& myFeedsList.size() > 0 && myFeedListView.getChildCount() > 0) {
						loadMoreFeeds();
					}
				}
			});

			myFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory(userUsername + "")
								.setAction("On Category Feed Screen")
								.setLabel("Pressed Feed Detail").build());
						FeedModel fm = (FeedModel) myFeedListView.getItemAtPosition(position);
						Intent feedDetailIntent = new Intent(CategoryFeedActivity.this, FeedDetailActivity.class);
						feedDetailIntent.putExtra("feed_object", fm);
						feedDetailIntent.putExtra("from", "dashboard");
						startActivityForResult(feedDetailIntent, Const.FEEDDETAIL);
					} catch (Exception e) {
						trackException(e);
					}
				}
			});

			// The stored topics first; the server fills the table when it has none
			showFeeds(mDatabaseObject.getSearchCategoryFeeds("new", categoryId, 0));
			if (myFeedsList.size() == 0) {
				if (mConnectionDetector.isConnectingToInternet()) {
					swipeRefreshLayout.setRefreshing(true);
					callCategoryFeeds("new", 0);
				} else {
					rrNoFeeds.setVisibility(View.VISIBLE);
					Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
				}
			}
		} catch (Exception e) {
			showErrorLog(tag, "onCreate error " + e.toString());
			trackException(e);
		}
	}

	/**
	 * Replaces the list and shows the category's name (from its topics) as the title.
	 */
	private void showFeeds(ArrayList<FeedModel> feeds) {
		myFeedsList.clear();
		myFeedsList.addAll(feeds);
		mAdapter.notifyDataSetChanged();
		rrNoFeeds.setVisibility(myFeedsList.size() > 0 ? View.GONE : View.VISIBLE);
		if (myFeedsList.size() > 0) {
			txtTitle.setText("" + myFeedsList.get(0).getFeedCategoryName());
		}
	}

	/**
	 * End of the list: older stored rows, else older rows from the server.
	 */
	private void loadMoreFeeds() {
		long feedSTime = myFeedsList.get(myFeedsList.size() - 1).getFeedServerTime();
		ArrayList<FeedModel> tempList = mDatabaseObject.getSearchCategoryFeeds("old", categoryId, feedSTime);
		if (tempList.size() > 0) {
			myFeedsList.addAll(tempList);
			mAdapter.notifyDataSetChanged();
		} else if (mConnectionDetector.isConnectingToInternet()) {
			mFooterView.setVisibility(View.VISIBLE);
			callCategoryFeeds("old", feedSTime);
		}
	}

	private void callCategoryFeeds(String type, long feedSTime) {
		mIsLoading = true;
		new CategoryFeedsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, type, "" + feedSTime);
	}

	/**
	 * searchfeed for this category: stores the replied feedList in feed_master (with media and
	 * group members, as the feed list's tasks do), then refreshes the list from the table.
	 */
	private class CategoryFeedsTask extends AsyncTask<String, Integer, String> {
		String type = "", feedSTime = "0";
		boolean isLast = false;

		@Override
		protected String doInBackground(String... params) {
			String errorStatus;
			try {
				type = params[0];
				feedSTime = params[1];
				String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
				String appVersion = "" + Utils.getAppVersion(getApplicationContext());
				String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				JSONObject jsonResult = new UserFunctions().searchCategoryFeeds(userId, categoryId, feedSTime, type, deviceId, appVersion, imeino);
				if (jsonResult != null) {
					Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
					Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
					isLast = jsonResult.optString("is_last").equalsIgnoreCase("1");
					if (jsonResult.optString("status").equalsIgnoreCase("success")) {
						storeFeeds(jsonResult.optJSONArray("feedList"));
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
				mIsLoading = false;
				swipeRefreshLayout.setRefreshing(false);
				mFooterView.setVisibility(View.GONE);
				if (result.equals("success")) {
					long since = Long.parseLong(feedSTime);
					if (type.equals("old")) {
						isLastRecord = isLast;
						myFeedsList.addAll(mDatabaseObject.getSearchCategoryFeeds("old", categoryId, since));
						mAdapter.notifyDataSetChanged();
					} else if (since == 0 || myFeedsList.size() == 0) {
						showFeeds(mDatabaseObject.getSearchCategoryFeeds("new", categoryId, 0));
					} else {
						showFeeds(mDatabaseObject.refreshSearchCategoryFeeds(categoryId,
								myFeedsList.get(myFeedsList.size() - 1).getFeedServerTime()));
					}
				} else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					sendBroadcast(new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner"));
				} else if (result.equalsIgnoreCase("User does not exist")) {
					Utils.showToast(CategoryFeedActivity.this, "User does not exist");
					userNotExistLogoutNow();
				} else if (result.equals("json_null")) {
					Utils.showToast(CategoryFeedActivity.this, "Oops! Your internet is unresponsive. Please try again");
				}
				rrNoFeeds.setVisibility(myFeedsList.size() > 0 ? View.GONE : View.VISIBLE);
			} catch (Exception e) {
				showErrorLog(tag, "CategoryFeedsTask onPostExecute error " + e.toString());
				trackException(e);
			}
		}
	}

	/**
	 * Upserts each topic by feedId, keeping the local saved flag, as the feed list does.
	 */
	private void storeFeeds(JSONArray feedArray) throws Exception {
		for (int i = 0; i < feedArray.length(); i++) {
			JSONObject feedJson = feedArray.optJSONObject(i);
			String feedId = feedJson.optString("feedId");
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
			long feedServerTime = feedJson.optLong("feed_server_time");
			String feedSourceUrl = feedJson.optString("feed_source_url");
			String feedShareUrl = feedJson.optString("feed_share_url");
			boolean feedSaved = mDatabaseObject.getSaveFeedExist(feedId) != 0;

			if (mDatabaseObject.getFeedExist(feedId) > 0) {
				mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
						feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
						feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
			} else {
				mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
						feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
						feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
			}

			if (feedCreaterType.equalsIgnoreCase("group_admin")) {
				JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
				if (groupMemberArray != null && groupMemberArray.length() > 0) {
					mDatabaseObject.deleteGroupAllMember(feedCreaterId);
					for (int g = 0; g < groupMemberArray.length(); g++) {
						mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
					}
				}
			}

			JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
			for (int j = 0; mediaArray != null && j < mediaArray.length(); j++) {
				JSONObject mediaJson = mediaArray.getJSONObject(j);
				String mediaId = mediaJson.getString("media_id");
				String mediaType = mediaJson.getString("mediaType");
				String mediaName = mediaJson.getString("mediaName");
				if (mDatabaseObject.getMediaExist(feedId, mediaId) == 0) {
					mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
				} else {
					mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Const.FEEDDETAIL) {
			try {
				// A topic the server no longer has is removed here too, as the feed list does
				FeedModel fm = (FeedModel) data.getSerializableExtra("feed_object");
				if (data.getStringExtra("type").equalsIgnoreCase("Topic does not exist in Database")) {
					mDatabaseObject.deleteTopic(fm.getFeedId());
					mDatabaseObject.deleteFeedComment(fm.getFeedId());
					mDatabaseObject.deleteFeedNotifications(fm.getFeedId());
				}
				if (myFeedsList.size() > 0) {
					showFeeds(mDatabaseObject.refreshSearchCategoryFeeds(categoryId,
							myFeedsList.get(myFeedsList.size() - 1).getFeedServerTime()));
				}
			} catch (Exception e) {
				trackException(e);
			}
		}
	}

	/**
	 * Rows in row_feed, bound as the LATEST list binds them (without the save button's action).
	 */
	public class FeedsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myFeedsList.size();
		}

		@Override
		public FeedModel getItem(int position) {
			return myFeedsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.row_feed, null);
				holder.imgFeedImage = (ImageView) convertView.findViewById(R.id.img_feed_image);
				holder.tvFeedCategory = (CustomTextView) convertView.findViewById(R.id.tv_feed_category);
				holder.tvFeedCategory.setTypeface(typeFaceMedium);
				holder.tvFeedTitle = (CustomTextView) convertView.findViewById(R.id.tv_feed_title);
				holder.tvFeedTitle.setTypeface(typeFaceRegular);
				holder.tvFeedCreateTime = (RelativeTimeTextView) convertView.findViewById(R.id.tv_feed_create_time);
				holder.tvFeedCreateTime.setTypeface(typeFaceRegular);
				holder.llSaveFeedView = (LinearLayout) convertView.findViewById(R.id.ll_save_feed_view);
				holder.txtSaveFeedCount = (CustomTextView) convertView.findViewById(R.id.txt_save_feed_count);
				holder.txtSaveFeedCount.setTypeface(typeFaceBold);
				holder.txtFeedCommentCount = (CustomTextView) convertView.findViewById(R.id.tv_feed_comment_count);
				holder.txtFeedCommentCount.setTypeface(typeFaceBold);
				holder.txtFeedVisitedCount = (CustomTextView) convertView.findViewById(R.id.tv_feed_visited_count);
				holder.txtFeedVisitedCount.setTypeface(typeFaceBold);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				FeedModel item = myFeedsList.get(position);
				holder.tvFeedTitle.setText(item.getFeedTitle());
				holder.tvFeedCategory.setText("" + item.getFeedCategoryName());
				holder.tvFeedCreateTime.setReferenceTime(item.getFeedServerTime());
				holder.txtFeedCommentCount.setText("" + item.getFeedCommentCount());
				holder.txtFeedVisitedCount.setText("" + item.getFeedVisitedCount());
				holder.txtSaveFeedCount.setText("" + item.getFeedSavedCount());
				holder.llSaveFeedView.setBackgroundResource(mDatabaseObject.getSaveFeedExist(item.getFeedId()) > 0
						? R.drawable.save_feed_select_bg : R.drawable.save_feed_deselect_bg);

				holder.imgFeedImage.setImageResource(R.drawable.logo);
				if (item.getFeedMediaList() != null && item.getFeedMediaList().size() > 0) {
					MediaModel media = (MediaModel) item.getFeedMediaList().get(0);
					if (media.getMediaType().equalsIgnoreCase("Image")) {
						String databaseKey = Const.FEED_IMAGE_KEY + media.getMediaName();
						String imageUrl = mDatabaseObject.checkImageIdExist(databaseKey);
						if (imageUrl.length() == 0) {
							imageUrl = Const.Image_URL + media.getMediaName() + "?t=" + System.currentTimeMillis();
							mDatabaseObject.addImage(databaseKey, imageUrl);
						}
						Picasso.with(CategoryFeedActivity.this).load(imageUrl).resize(deviceWidth, deviceWidth)
								.transform(new FeedImageTransform(CategoryFeedActivity.this))
								.placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.imgFeedImage);
					} else if (media.getMediaType().equalsIgnoreCase("Video") || media.getMediaType().equalsIgnoreCase("Audio")) {
						String imageUrl = Const.YOUTUBE_THUMB_START + Utils.extractYoutubeId(media.getMediaName()) + Const.YOUTUBE_THUMB_END;
						Picasso.with(CategoryFeedActivity.this).load(imageUrl).resize(deviceWidth, deviceWidth)
								.transform(new FeedVideoTransform(CategoryFeedActivity.this))
								.placeholder(R.drawable.logo).error(R.drawable.logo).into(holder.imgFeedImage);
					}
				}
			} catch (Exception e) {
				trackException(e);
			}
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView imgFeedImage;
		CustomTextView tvFeedCategory, tvFeedTitle, txtSaveFeedCount, txtFeedCommentCount, txtFeedVisitedCount;
		RelativeTimeTextView tvFeedCreateTime;
		LinearLayout llSaveFeedView;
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
				MySettingActivity.clearLocalSession(CategoryFeedActivity.this);
				new ForceLogoutDialog(CategoryFeedActivity.this, new ForceLogoutDialog.ForceDialogOkClickListener() {
					@Override
					public void onButtonClick() {
						openLogin();
					}
				}).show();
			}
		}
	}

	/**
	 * The server no longer knows this user: wipe and go to log-in, without the dialog.
	 */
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
