package com.jalvonix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.MySwipeRefreshLayout;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FeedModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFeedList extends Fragment {

	private static final String tag = FragmentFeedList.class.getName();
	ListView myFeedListView;
	ArrayList<FeedModel> myFeedsList = new ArrayList<FeedModel>();
	FeedsAdapter mLatestadapter;

	MySwipeRefreshLayout swipeRefreshLayout;
	boolean isPullRefresh = false;

	DatabaseHandler mDatabaseObject;

	/* Pagination and pull to refresh */
	private View mFooterView;
	private boolean mIsLoading = false;

	/* Google analytics */
	Tracker mTracker;
	/**
	 * Pull-to-refresh task that asks the server only for feeds newer than the one at the top of
	 * the list, stores them in the local database, then prepends them from there.
	 */
	private class PullToRefreshDataTask extends AsyncTask<String, Integer, String> {
		String errorStatus = "";

		@Override
		protected String doInBackground(String... params) {
			isCancelled();
			try {
				String uId = params[0];
				String feedSTime = "0";
				String typeCall="new";
				
				// The list is kept newest first, so index 0 carries the latest server time. An
				// empty list, or a failed read, leaves "0" and the whole feed is requested.
				if(myFeedsList.size()>0) {
					try{
						feedSTime=""+myFeedsList.get(0).getFeedServerTime();	
					}catch(Exception e) {
						
					}					
				}				
				String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
				String appVersion="" +Utils.getAppVersion(getActivity());
				String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				JSONObject jsonResult = new UserFunctions().getAllFeeds(uId, feedSTime,typeCall,deviceId,appVersion,imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {
						// Server clock offset and timezone are stored globally on both success and
						// failure. A missing or non-numeric "rowOffset" throws here and the task
						// reports "json_null".
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
						JSONArray feedArray = jsonResult.optJSONArray("feedList");
						if (feedArray.length() > 0) {
							for (int i = 0; i < feedArray.length(); i++) {
								JSONObject feedJson = feedArray.optJSONObject(i);
								String type = feedJson.optString("feedType");
								// Live Content feeds are never stored locally by this task.
								if (!type.equalsIgnoreCase("Live Content")) {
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

									// now check local database if some feed is already present
									boolean feedSaved = false;
									// The saved flag comes from the local save table, not the
									// server, so a refresh keeps the user's local saved state.
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									if (savecount != 0) {
										feedSaved = true;
									}

									// Upsert by feedId, so a feed returned again is updated rather
									// than duplicated.
									int countFeedExist = mDatabaseObject.getFeedExist(feedId);
									if (countFeedExist > 0) {
										mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
												feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
												feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);

									} else {
										mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
												feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
												feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
									}

									/* Code to update group member on response */
									if (feedCreaterType.equalsIgnoreCase("group_admin")) {
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										// Members are replaced only when the server sends at least
										// one. An empty array keeps the stored members.
										if (groupMemberArray.length() > 0) {
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for (int g = 0; g < groupMemberArray.length(); g++) {
												mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
											}
										}
									}

									// now save FeedMedia to local database
									JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
									if (mediaArray.length() > 0) {
										for (int j = 0; j < mediaArray.length(); j++) {
											JSONObject mediaJson = mediaArray.getJSONObject(j);
											String mediaId = mediaJson.getString("media_id");
											String mediaType = mediaJson.getString("mediaType");
											String mediaName = mediaJson.getString("mediaName");

											// Media is upserted per feedId and mediaId pair. A
											// missing key throws, and feeds already written in
											// this batch stay in the database.
											int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);
											if (countMediaExist == 0) {
												mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
											} else {
												mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
											}
										}

									}
								}
							}
						}
					} else {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
					}
				}
			} catch (Exception e) {
				// Any failure, including a parse error, becomes "json_null", which onPostExecute
				// reports as a network problem.
				errorStatus = "json_null";
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
			}

			// Empty when the server returned nothing, which onPostExecute treats like any other
			// unknown message.
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {
				mIsLoading = false;
				long feedSTime=0;
				String typeCall="new";
				
				// The top server time must be read before the new rows are prepended. Otherwise
				// the newest fetched feed would be used as the cut-off.
				if(myFeedsList.size()>0) {
					try{
						feedSTime=myFeedsList.get(0).getFeedServerTime();
					}catch(Exception e) {
						
					}					
				}				
				// Reads back from the database what doInBackground stored, not from the response
				// itself.
				ArrayList<FeedModel> tempList = mDatabaseObject.getLatestFeeds(typeCall, feedSTime);
				if (tempList.size() > 0) {
					mIsLoading = false;
					// Prepending at index 0 keeps the list newest first. For example, a list of 3
					// plus 2 new feeds gives 5, with the 2 new ones first.
					myFeedsList.addAll(0, tempList);
				}

				try {
					// An adapter that reports empty is replaced by one bound to myFeedsList.
					// Otherwise the shared list was changed in place and only needs a refresh.
					if (!myFeedListView.getAdapter().isEmpty()) {
						mLatestadapter.notifyDataSetChanged();
					} else {
						mLatestadapter = new FeedsAdapter(getActivity(), myFeedsList);
						myFeedListView.setAdapter(mLatestadapter);
					}
				} catch (Exception e) {
				}
				// Loading indicators are cleared after the list is updated, even when nothing new
				// arrived.
				mFooterView.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(false);

				isPullRefresh = false;
				// These two messages produce no toast. Every other result, including an empty one,
				// leads to one of the branches below.
				if (!result.equalsIgnoreCase("User Topic List successfully uploaded") && !result.equalsIgnoreCase("Error in uploading user Topic list")) {
					if (result.equalsIgnoreCase("json_null")) {
						Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
					} else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
						// The action string must match the receiver's filter exactly, including
						// its spelling.
						Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
						getActivity().sendBroadcast(broadcastIntent);

					} else if (result.equalsIgnoreCase("User does not exist")) {
						Utils.showToast(getActivity(), "User does not exist");
						userNotExistLogoutNow();
					} else {
						Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
					}

				}

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
				showErrorLog(tag, "PullToRefreshDataTask onPostExecute error " + e.toString());
			}
		}

	}

	/**
	 * First load: always requests from server time "0", stores the response, then hands display
	 * over to fetchLatestFeeds.
	 */
	private class FirstTimeGetFeedsTask extends AsyncTask<String, Integer, String> {
		String errorStatus = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			if (isCancelled()) {
			}
			try {
				String uId = params[0];
				// "0" asks for the full feed regardless of what the list already holds.
				String feedSTime = "0";
				String typeCall="new";
				String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
				String appVersion="" +Utils.getAppVersion(getActivity());
				String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				JSONObject jsonResult = new UserFunctions().getAllFeeds(uId, feedSTime,typeCall,deviceId,appVersion,imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {
						// As in the pull task, these globals are updated whatever the status, and
						// a bad "rowOffset" turns the whole run into "json_null".
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
						JSONArray feedArray = jsonResult.optJSONArray("feedList");
						if (feedArray.length() > 0) {
							for (int i = 0; i < feedArray.length(); i++) {
								JSONObject feedJson = feedArray.optJSONObject(i);
								String type = feedJson.optString("feedType");
								if (!type.equalsIgnoreCase("Live Content")) {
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

									// now check local database if some feed is already present
									boolean feedSaved = false;
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									if (savecount != 0) {
										feedSaved = true;
									}

									// Same upsert by feedId as the pull task, so a first load
									// after earlier runs updates existing rows.
									int countFeedExist = mDatabaseObject.getFeedExist(feedId);
									if (countFeedExist > 0) {
										mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
												feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
												feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);

									} else {
										mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
												feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
												feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
									}

									/* Code to update group member on response */
									if (feedCreaterType.equalsIgnoreCase("group_admin")) {
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										// Stored members are only replaced when the response lists
										// some.
										if (groupMemberArray.length() > 0) {
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for (int g = 0; g < groupMemberArray.length(); g++) {
												mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
											}
										}
									}

									// now save FeedMedia to local database
									JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
									if (mediaArray.length() > 0) {
										for (int j = 0; j < mediaArray.length(); j++) {
											JSONObject mediaJson = mediaArray.getJSONObject(j);
											String mediaId = mediaJson.getString("media_id");
											String mediaType = mediaJson.getString("mediaType");
											String mediaName = mediaJson.getString("mediaName");

											// A missing media key throws, and feeds stored before
											// it in this batch are kept.
											int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);
											if (countMediaExist == 0) {
												mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
											} else {
												mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
											}
										}
									}
								}
							}
						}
					} else {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
					}
				}
			} catch (Exception e) {
				errorStatus = "json_null";
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				// Cleared before fetchLatestFeeds runs.
				mIsLoading = false;
				fetchLatestFeeds();

				// Same result handling as the pull task. The two upload messages are silent, and
				// any other non-matching text shows the network toast.
				if (!result.equalsIgnoreCase("User Topic List successfully uploaded") && !result.equalsIgnoreCase("Error in uploading user Topic list")) {
					if (result.equalsIgnoreCase("json_null")) {
						Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
					} else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
						Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
						getActivity().sendBroadcast(broadcastIntent);

					} else if (result.equalsIgnoreCase("User does not exist")) {
						Utils.showToast(getActivity(), "User does not exist");
						userNotExistLogoutNow();
					} else {
						Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
					}
				}

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
				showErrorLog(tag, "FirstTimeGetFeedsTask onPostExecute error " + e.toString());
			}
		}

	}

	/***
	 * Pager adapter supplying the three tab titles shown on top of the main feed screen.
	 */
	public class TopicTabPageAdapter extends PagerAdapter {
		/**
		 * The order fixes the tab positions: 0 is LIVE, 1 is LATEST, 2 is EXPLORE.
		 */
		private final String[] TITLES = { "LIVE", "LATEST", "EXPLORE" };
		Context mContext;
		LayoutInflater inflater;

		public TopicTabPageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Valid only for positions 0 to 2. Anything else throws
			// ArrayIndexOutOfBoundsException.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check, so the key object for each page must be the page view itself.
			return view == object;
		}

	}

}
