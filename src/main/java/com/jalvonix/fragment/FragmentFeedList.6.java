package com.jalvonix.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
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

/**
 * Shows live feeds, newest first. Load-more fetches older items and pull-to-refresh fetches newer
 * ones. Both tasks write the server rows into the local database first, then read the list back
 * from it on the UI thread.
 */
public class FragmentFeedList extends Fragment {

    private static final String tag = FragmentFeedList.class.getName();

    ListView myLiveFeedListView;
    LiveFeedsAdapter mLiveAdapter;

    /**
     * Index 0 holds the newest item and the last index the oldest. Pull-to-refresh reads its
     * cursor from the front and load-more from the back, so this order must be kept.
     */
    ArrayList<FeedModel> myLiveFeedsList = new ArrayList<FeedModel>();


    DatabaseHandler mDatabaseObject;

    MySwipeRefreshLayout swipeLiveRefreshLayout;
    private View mLiveFooterView;

    // variable to track load more state
    private boolean mIsLiveLoading = false;

    Tracker mTracker;

    boolean isLiveLastRecord = false;
    boolean isLivePullRefresh = false;

    //LOAD MORE LIVE TOPICS - ASYNCTAST TASK

    private class LoadMoreLiveDataTask extends AsyncTask<String, Integer, String> {


        String errorStatus = "";

        @Override
        protected String doInBackground(String... params) {
            if (isCancelled())
                ;

            try {


                String uId = params[0];
                String feedSTime = "0";
                String typeCall = "old";

                // The server time of the oldest shown item is the paging cursor for "old". An
                // empty list sends "0".
                if (myLiveFeedsList.size() > 0) {
                    int pos = (myLiveFeedsList.size()) - 1;
                    feedSTime = "" + myLiveFeedsList.get(pos).getFeedServerTime();
                }


                String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getActivity());
                String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

                JSONObject jsonResult = new UserFunctions().getLiveFeeds(uId, feedSTime, typeCall, deviceId, appVersion, imeino);
                if (jsonResult != null) {
                    String result = jsonResult.optString("status");

                    if (result.equalsIgnoreCase("success")) {
                        // These values live in static fields of Const, so every screen sees the
                        // offset and zone name from the latest response.
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                        errorStatus = jsonResult.optString("message");


                        String isLast = jsonResult.optString("is_last");
                        // Only "1" marks the last page. Any other value, or a missing key, means
                        // more pages may follow.
                        isLiveLastRecord = isLast.equalsIgnoreCase("1");

                        JSONArray feedArray = jsonResult.optJSONArray("feedList");

                        if (feedArray.length() > 0) {
                            for (int i = 0; i < feedArray.length(); i++) {

                                JSONObject feedJson = feedArray.optJSONObject(i);

                                String type = feedJson.optString("feedType");

                                // Only feeds whose type equals "Live Content", ignoring case, are
                                // stored. All other types in the page are dropped.
                                if (type.equalsIgnoreCase("Live Content") ) {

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

                                    // Missing numeric fields read as 0.
                                    int feedSavedCount = feedJson.optInt("feed_saved_count");
                                    int feedVisitedCount = feedJson.optInt("feed_visited_count");
                                    int feedCommentCount = feedJson.optInt("feed_comment_count");
                                    long feedServerTime = feedJson.optLong("feed_server_time");
                                    String feedSourceUrl = feedJson.optString("feed_source_url");
                                    String feedShareUrl = feedJson.optString("feed_share_url");


                                    // The saved flag comes from the local save table, not from
                                    // feed_saved_count. Re-storing a feed therefore keeps the
                                    // user's own saved state on this device.
                                    int savecount = mDatabaseObject.getSaveFeedExist(feedId);

                                    boolean feedSaved = true;

                                    if (savecount == 0) {
                                        feedSaved = false;
                                    }


                                    // Feeds are upserted by feedId, so a feed already cached is
                                    // overwritten with the server's values.
                                    int countFeedExist = mDatabaseObject.getFeedExist(feedId);
                                    if (countFeedExist > 0) {
                                        mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
                                    } else {
                                        mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
                                    }

                                    if (feedCreaterType.equalsIgnoreCase("group_admin")) {

                                        JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
                                        // Members are replaced as a whole only when the server
                                        // sends at least one. An empty array leaves the stored
                                        // members of that creator untouched.
                                        if (groupMemberArray.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(feedCreaterId);

                                            for (int g = 0; g < groupMemberArray.length(); g++) {
                                                mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
                                            }
                                        }

                                    }

                                    JSONArray mediaArray = feedJson.optJSONArray("feedMedia");

                                    if (mediaArray.length() > 0) {

                                        for (int j = 0; j < mediaArray.length(); j++) {
                                            // getJSONObject and getString throw when a key is
                                            // missing, unlike the opt calls above. The throw lands
                                            // in the outer catch, so the remaining feeds are
                                            // skipped and the result becomes "json_null". Rows
                                            // already written for earlier feeds stay in the
                                            // database.
                                            JSONObject mediaJson = mediaArray.getJSONObject(j);
                                            String mediaId = mediaJson.getString("media_id");
                                            String mediaType = mediaJson.getString("mediaType");
                                            String mediaName = mediaJson.getString("mediaName");

                                            // Media rows are upserted by the pair of feedId and
                                            // mediaId. The same mediaId under another feed is a
                                            // separate row.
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
                        // A failed status still updates the shared server offset, time zone name
                        // and last-page flag, just like success.
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                        errorStatus = jsonResult.optString("message");

                        String isLast = jsonResult.optString("is_last");
                        isLiveLastRecord = isLast.equalsIgnoreCase("1");
                    }
                }
            } catch (Exception e) {

                // "json_null" is the marker onPostExecute checks for a failed request or parse.
                errorStatus = "json_null";
                e.printStackTrace();
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            // On success this is the server's message, not the status.
            return errorStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {


                // Cleared first so a later scroll can start another load, even if the rest of this
                // method throws.
                mIsLiveLoading = false;

                long feedSTime = 0;

                if (myLiveFeedsList.size() > 0) {
                    int pos = (myLiveFeedsList.size()) - 1;
                    feedSTime = myLiveFeedsList.get(pos).getFeedServerTime();
                }

                // The list is filled from the database, not from the JSON. The cursor is read
                // again here, on the UI thread, from the current last item. Rows stored by
                // doInBackground appear only through this query.
                ArrayList<FeedModel> tempLiveList = mDatabaseObject.getLiveFeeds("old", feedSTime);

                if (tempLiveList.size() > 0) {
                    mIsLiveLoading = false;
                    // Older items go after the ones already shown.
                    myLiveFeedsList.addAll(myLiveFeedsList.size(), tempLiveList);
                }


                try {
                    // A failure here is ignored so the message handling below still runs.
                    mLiveAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                }

                // Outcomes are told apart only by the server's message text, compared ignoring
                // case. Changing the wording on either side changes which branch runs. The first
                // branches do nothing.
                if (result.equalsIgnoreCase("User Topic List successfully uploaded")) {
                } else if (result.equalsIgnoreCase("Error in uploading user Topic list")) {
                } else if (result.equalsIgnoreCase("json_null")) {
                } else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) { // Force Logout
                    // The receiver must be registered for this exact action string, spelling
                    // included, or the forced logout never happens.
                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    getActivity().sendBroadcast(broadcastIntent);
                } else if (result.equalsIgnoreCase("User does not exist")) {  //Force Logout
                    Utils.showToast(getActivity(), "User does not exist");
                    // A missing user gets a toast and an immediate logout. A session taken by
                    // another device goes through the broadcast instead.
                    userNotExistLogoutNow();
                }

            } catch (Exception e) {

                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "LoadMoreLiveDataTask onPostExecute error " + e.toString());
            }

        }
    }


    //PULL TO REFRESH LIVE TOPICS - ASYNCTAST TASK

    private class PullToRefreshLiveDataTask extends AsyncTask<String, Integer, String> {

        String errorStatus = "";

        @Override
        protected String doInBackground(String... params) {
            if (isCancelled())
                ;

            try {

                String uId = params[0];
                String feedSTime = "0";
                // "new" with the newest item's time asks only for feeds newer than what is shown.
                String typeCall = "new";

                if (myLiveFeedsList.size() > 0) {
                    try {
                        feedSTime = "" + myLiveFeedsList.get(0).getFeedServerTime();
                    } catch (Exception e) {
                    }
                }

                String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getActivity());
                String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

                JSONObject jsonResult = new UserFunctions().getLiveFeeds(uId, feedSTime, typeCall, deviceId, appVersion, imeino);
                if (jsonResult != null) {
                    String result = jsonResult.optString("status");

                    // Unlike load-more, a refresh never changes isLiveLastRecord.
                    if (result.equalsIgnoreCase("success")) {
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                        errorStatus = jsonResult.optString("message");

                        JSONArray feedArray = jsonResult.optJSONArray("feedList");

                        if (feedArray.length() > 0) {
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedJson = feedArray.optJSONObject(i);

                                String type = feedJson.optString("feedType");

                                if (type.equalsIgnoreCase("Live Content") ) {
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


                                    int savecount = mDatabaseObject.getSaveFeedExist(feedId);

                                    boolean feedSaved = true;

                                    if (savecount == 0) {
                                        feedSaved = false;
                                    }

                                    int countFeedExist = mDatabaseObject.getFeedExist(feedId);
                                    if (countFeedExist > 0) {
                                        mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
                                    } else {
                                        mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
                                    }

                                    if (feedCreaterType.equalsIgnoreCase("group_admin")) {

                                        JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
                                        if (groupMemberArray.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(feedCreaterId);

                                            for (int g = 0; g < groupMemberArray.length(); g++) {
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
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return errorStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                mIsLiveLoading = false;

                long feedSTime = 0;
                // The same direction and cursor as the request, so only rows newer than the
                // current first item are read back.
                String typeCall = "new";


                if (myLiveFeedsList.size() > 0) {
                    try {
                        feedSTime = myLiveFeedsList.get(0).getFeedServerTime();
                    } catch (Exception e) {
                    }
                }


                ArrayList<FeedModel> tempList = mDatabaseObject.getLiveFeeds(typeCall, feedSTime);

                if (tempList.size() > 0) {
                    // Newer items are put in front to keep newest-first order.
                    myLiveFeedsList.addAll(0, tempList);
                }


                // The adapter is rebuilt only when it currently shows nothing. Otherwise the same
                // list instance is already bound, so a change notice is enough.
                if (!myLiveFeedListView.getAdapter().isEmpty()) {
                    try {
                        mLiveAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                } else {
                    mLiveAdapter = new LiveFeedsAdapter(getActivity(), myLiveFeedsList);
                    myLiveFeedListView.setAdapter(mLiveAdapter);
                }


                // The footer, spinner and pull flag are reset whatever the outcome, so the screen
                // never stays stuck in refresh state.
                mLiveFooterView.setVisibility(View.GONE);
                swipeLiveRefreshLayout.setRefreshing(false);
                isLivePullRefresh = false;

                if (result.equalsIgnoreCase("User Topic List successfully uploaded")) {
                } else if (result.equalsIgnoreCase("Error in uploading user Topic list")) {
                } else if (result.equalsIgnoreCase("json_null")) {
                    // Unlike load-more, a failed refresh tells the user.
                    Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
                } else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) { // Force Logout
                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    getActivity().sendBroadcast(broadcastIntent);
                } else if (result.equalsIgnoreCase("User does not exist")) {  //Force Logout
                    Utils.showToast(getActivity(), "User does not exist");
                    userNotExistLogoutNow();
                } else {
                    // Any message not matched above, including an empty one or a success message
                    // with other wording, shows the network toast.
                    Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
                }


            } catch (Exception e) {

                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "PullToRefreshLiveDataTask onPostExecute error " + e.toString());
            }
        }
    }

}
