package com.jalvonix.fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import com.jalvonix.AnalyticsExceptionParser;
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

/**
 * Feed list screen. Its tasks write server feeds into the local database, and the list is then
 * rebuilt from database rows.
 */
public class FragmentFeedList extends Fragment {
	private static final String tag = FragmentFeedList.class.getName();

	DatabaseHandler mDatabaseObject;
	ArrayList<FeedModel> myFeedsList = new ArrayList<FeedModel>();
	boolean isLastRecord = false;
	Tracker mTracker;

	private boolean mIsLoading = false;
	private boolean mIsLiveLoading = false;
	FeedsAdapter mLatestadapter;

	/**
	 * Fetches the newest feeds (start time "0", call type "new") for the user id in params[0].
	 * Only "Live Content" feeds are stored here.
	 */
	private class FirstTimeGetLiveFeedsTask extends
			AsyncTask<String, Integer, String> {

		String errorStatus = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// This is in background thread
		@Override
		protected String doInBackground(String... params) {
			if (isCancelled()) {
			}
			try {

				String uId = params[0];
				String feedSTime = "0";
				String typeCall = "new";

				String deviceId = ""
						+ Pref.getValue(getActivity(), Const.PREF_DEVICE_ID,
								"no_permission");
				String appVersion = ""
						+ Utils.getAppVersion(getActivity());
				String imeino = Pref.getValue(getActivity(),
						Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				JSONObject jsonResult = new UserFunctions().getLiveFeeds(uId,
						feedSTime, typeCall, deviceId, appVersion, imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {

						// A missing or non-numeric rowOffset makes parseLong throw before any feed
						// is stored. The whole call then ends as "json_null".
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");

						JSONArray feedArray = jsonResult
								.optJSONArray("feedList");
						// optJSONArray gives null when feedList is absent. The resulting
						// NullPointerException lands in the catch below as "json_null".
						if (feedArray.length() > 0) {

							for (int i = 0; i < feedArray.length(); i++) {

								JSONObject feedJson = feedArray
										.optJSONObject(i);
								String type = feedJson.optString("feedType");
								// Live and regular feeds are split between the two tasks: this one
								// keeps only "Live Content", LoadMoreDataTask keeps everything
								// else.
								if (type.equalsIgnoreCase("Live Content")) {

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

									boolean feedSaved = false;
									// The saved flag comes from the local saved-feeds table, not
									// from the server. A local save therefore survives this
									// refresh.
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									if (savecount != 0) {
										feedSaved = true;
									} else {
										feedSaved = false;
									}

									// Upsert keyed on feedId: an existing row is updated,
									// otherwise a new one is added.
									int countFeedExist = mDatabaseObject.getFeedExist(feedId);
									if (countFeedExist > 0) {
										mDatabaseObject.updateTopic(feedId,
												feedType, feedTitle,
												feedDescription,
												feedCategoryId,
												feedCategoryName,
												feedMediaType,
												feedCreaterId,
												feedCreaterType,
												feedGroupId,
												feedCreateTime,
												feedSavedCount,
												feedVisitedCount,
												feedCommentCount,
												feedServerTime,
												feedSourceUrl, feedSaved,feedShareUrl);

									} else {
										mDatabaseObject.addTopic(feedId,
												feedType, feedTitle,
												feedDescription,
												feedCategoryId,
												feedCategoryName,
												feedMediaType,
												feedCreaterId,
												feedCreaterType,
												feedGroupId,
												feedCreateTime,
												feedSavedCount,
												feedVisitedCount,
												feedCommentCount,
												feedServerTime,
												feedSourceUrl, feedSaved,feedShareUrl);
									}

									// Group members are replaced only when the server sends a
									// non-empty list. An empty or absent array keeps the stored
									// members; an absent one throws instead.
									if(feedCreaterType.equalsIgnoreCase("group_admin")){
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										if(groupMemberArray.length() > 0){
											// Delete before adding so the stored members match the
											// server list exactly, with no leftovers or
											// duplicates.
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for(int g = 0; g < groupMemberArray.length(); g++){
												mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
											}
										}
									}
									
									JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
									if (mediaArray.length() > 0) {
										for (int j = 0; j < mediaArray.length(); j++) {
											// Unlike the opt* reads above, getJSONObject and
											// getString throw on a missing field. That aborts all
											// remaining feeds, while rows already written stay in
											// the database.
											JSONObject mediaJson = mediaArray.getJSONObject(j);	
											String mediaId = mediaJson.getString("media_id");
											String mediaType = mediaJson.getString("mediaType");
											String mediaName = mediaJson.getString("mediaName");
											int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);
											// Media upsert is keyed on the pair (feedId, mediaId).
											if(countMediaExist == 0){
												mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
											}else{
												mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
											}
										}
									}
								}
							}
						}
					} else {
						// On a non-success status the server message is still returned, so
						// onPostExecute can react to logout or missing-user messages.
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
					}
				}

			} catch (Exception e) {
				// Every failure, including a parse error, is reported as "json_null". Callers show
				// that as a connectivity problem.
				errorStatus = "json_null";
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(
		            Thread.currentThread().getName(),e))
		        .setFatal(false)
		        .build());
			}

			// A null response leaves this as "". The first-time task then shows the connectivity
			// toast, and LoadMoreDataTask shows nothing.
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// Cleared as the first statement so an exception further down cannot leave loading
				// stuck on.
				mIsLiveLoading = false;
				fetchLiveFeeds();

				/*
				 * From doInBackground string result return
				 */
				if (result.equalsIgnoreCase("User Topic List successfully uploaded")) {

				} else if (result.equalsIgnoreCase("Error in uploading user Topic list")) {
				} else if (result.equalsIgnoreCase("json_null")) {
					Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
				} else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					
					// This action string must equal the one the logout receiver registers,
					// spelling included.
					Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
					getActivity().sendBroadcast(broadcastIntent); 
				} else if (result.equalsIgnoreCase("User does not exist")) {
					
					Utils.showToast(getActivity(), "User does not exist");
					
					userNotExistLogoutNow();
				} else {
					Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
				}

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(
		            Thread.currentThread().getName(),e))
		        .setFatal(false)
		        .build());
				showErrorLog(tag,"FirstTimeGetLiveFeedsTask onPostExecute error " + e.toString());
			}

		}
	}

	/**
	 * Fetches the next page of non-live feeds older than the last item shown (call type "old"),
	 * then appends them from the database.
	 */
	private class LoadMoreDataTask extends AsyncTask<String, Integer, String> {

		String errorStatus = "";

		@Override
		protected String doInBackground(String... params) {
			if (isCancelled()) {
			}
			try {

				String uId = params[0];
				String feedSTime = "0";
				String typeCall = "old";

				// The page cursor is the server time of the last list item. With an empty list the
				// cursor stays "0".
				if (myFeedsList.size() > 0) {
					int pos = myFeedsList.size() - 1;
					feedSTime = "" + myFeedsList.get(pos).getFeedServerTime();
				}

				String deviceId = ""
						+ Pref.getValue(getActivity(), Const.PREF_DEVICE_ID,
								"no_permission");
				String appVersion = ""
						+ Utils.getAppVersion(getActivity());
				String imeino = Pref.getValue(getActivity(),
						Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				JSONObject jsonResult = new UserFunctions().getAllFeeds(uId,
						feedSTime, typeCall, deviceId, appVersion, imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {

						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");

						// is_last is read on both the success and failure paths. Only "1" marks
						// the end; any other value, or none, clears the flag.
						String isLast = jsonResult.optString("is_last");
						if (isLast.equalsIgnoreCase("1")) {
							isLastRecord = true;
						} else {
							isLastRecord = false;
						}

						JSONArray feedArray = jsonResult
								.optJSONArray("feedList");
						if (feedArray.length() > 0) {
							
							for (int i = 0; i < feedArray.length(); i++) {

								JSONObject feedJson = feedArray
										.optJSONObject(i);
								String type = feedJson.optString("feedType");
								if (!(type.equalsIgnoreCase("Live Content"))) {

									String feedId = feedJson
											.optString("feedId");

									String feedType = feedJson
											.optString("feedType");
									String feedTitle = feedJson
											.optString("feedTitle");
									String feedDescription = feedJson
											.optString("feedDescription");
									String feedCategoryId = feedJson
											.optString("category_id");
									String feedCategoryName = feedJson
											.optString("categoryName");
									String feedMediaType = feedJson
											.optString("mediaType");
									String feedCreaterId = feedJson
											.optString("createrId");
									String feedCreaterType = feedJson.optString("createrType");
									String feedGroupId = feedJson
											.optString("groupId");
									String feedCreateTime = feedJson
											.optString("feed_create_time");
									int feedSavedCount = feedJson
											.optInt("feed_saved_count");
									int feedVisitedCount = feedJson
											.optInt("feed_visited_count");
									int feedCommentCount = feedJson.optInt("feed_comment_count");
									long feedServerTime = feedJson.optLong("feed_server_time");
									String feedSourceUrl = feedJson.optString("feed_source_url");
									String feedShareUrl = feedJson.optString("feed_share_url");

									boolean feedSaved = false;
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									if (savecount != 0) {
										feedSaved = true;
									} else {
										feedSaved = false;
									}

									int countFeedExist = mDatabaseObject.getFeedExist(feedId);
									if (countFeedExist > 0) {
										mDatabaseObject.updateTopic(feedId,
												feedType, feedTitle,
												feedDescription,
												feedCategoryId,
												feedCategoryName,
												feedMediaType,
												feedCreaterId,
												feedCreaterType,
												feedGroupId,
												feedCreateTime,
												feedSavedCount,
												feedVisitedCount,
												feedCommentCount,
												feedServerTime,
												feedSourceUrl, feedSaved,feedShareUrl);

									} else {
										mDatabaseObject.addTopic(feedId,
												feedType, feedTitle,
												feedDescription,
												feedCategoryId,
												feedCategoryName,
												feedMediaType,
												feedCreaterId,
												feedCreaterType,
												feedGroupId,
												feedCreateTime,
												feedSavedCount,
												feedVisitedCount,
												feedCommentCount,
												feedServerTime,
												feedSourceUrl, feedSaved,feedShareUrl);
									}

									if(feedCreaterType.equalsIgnoreCase("group_admin")){
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										if(groupMemberArray.length() > 0){
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for(int g = 0; g < groupMemberArray.length(); g++){
												mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
											}
										}
									}
									
									JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
									if (mediaArray.length() > 0) {
										for (int j = 0; j < mediaArray.length(); j++) {
											JSONObject mediaJson = mediaArray.getJSONObject(j);	
											String mediaId = mediaJson.getString("media_id");
											String mediaType = mediaJson.getString("mediaType");
											String mediaName = mediaJson.getString("mediaName");
											int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);
											if(countMediaExist == 0){
												mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
											}else{
												mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
											}
										}
									}
								}
							}
						}
					} else {

						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");

						String isLast = jsonResult.optString("is_last");
						if (isLast.equalsIgnoreCase("1")) {
							isLastRecord = true;
						} else {
							isLastRecord = false;
						}

					}
				}

			} catch (Exception e) {
				errorStatus = "json_null";
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(
		            Thread.currentThread().getName(),e))
		        .setFatal(false)
		        .build());
			}

			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				mIsLoading = false;
				// The cursor is recomputed from the same last item as in doInBackground. For
				// example, a last item at 1500 was requested as "1500", and rows older than 1500
				// are read here.
				long feedSTime = 0;

				if (myFeedsList.size() > 0) {
					int pos = myFeedsList.size() - 1;
					feedSTime = myFeedsList.get(pos).getFeedServerTime();
				}

				ArrayList<FeedModel> tempList = mDatabaseObject.getLatestFeeds("old", feedSTime);

				// Appends to the end so the items already shown keep their positions.
				if (tempList.size() > 0) {
						myFeedsList.addAll(myFeedsList.size(), tempList);
				}

				// An adapter failure is ignored here so the result handling below still runs.
				try{
				mLatestadapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

				/*
				 * From doInBackground string result return
				 */

				if (result
						.equalsIgnoreCase("User Topic List successfully uploaded")) {

				} else if (result
						.equalsIgnoreCase("Error in uploading user Topic list")) {
				} else if (result.equalsIgnoreCase("json_null")) {
				} else if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					
					Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
					getActivity().sendBroadcast(broadcastIntent); 
					
				} else if (result
						.equalsIgnoreCase("User does not exist")) {
					
					Utils.showToast(getActivity(), "User does not exist");
					
					userNotExistLogoutNow();
				}

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(
		            Thread.currentThread().getName(),e))
		        .setFatal(false)
		        .build());

				showErrorLog(tag,"LoadMoreDataTask onPostExecute error " + e.toString());
			}

		}
	}
	
}
