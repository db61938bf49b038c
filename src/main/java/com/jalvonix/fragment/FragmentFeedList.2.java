package com.jalvonix.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFeedList extends Fragment {

    // Used for registering with Google Analytics.
    Tracker mTracker;

    /**
     * Tag used for the error logs in this class.
     */
    private static final String tag = FragmentFeedList.class.getName();

    DatabaseHandler mDatabaseObject;
    FeedsAdapter mLatestadapter;
    LiveFeedsAdapter mLiveAdapter;

    /**
     * Patched in place by save responses and replaced wholesale by updateLatestFeedTabList.
     */
    ArrayList<FeedModel> myFeedsList = new ArrayList<>();

    boolean isLastRecord = false;

    String userUsername = "";

    /**
     * Patched in place by save responses and replaced wholesale by updateLiveFeedTabList.
     */
    ArrayList<FeedModel> myLiveFeedsList = new ArrayList<>();

    boolean isLiveLastRecord = false;

    /**
     * Sends a save ("1") or unsave ("0") request for one feed. On a success response it mirrors
     * the feed, its media and comments into the local database. It then patches the matching
     * entries in the tab list named by fromString ("live" or "latest") and refreshes that tab's
     * adapter.
     */
    private void SaveUnsaveFeedRequest(String userId, final String feedId, final String isSave, final String fromString) {

        String myIsSave = isSave;
        try {
            // Falls back to "no_permission" when no device id has been stored.
            String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
            String appVersion = "" + Utils.getAppVersion(getActivity());
            String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

            AsyncHttpClient client = new AsyncHttpClient();
            // 120000 ms, i.e. a two-minute timeout.
            client.setTimeout(120000);
            RequestParams params = new RequestParams();
            // Concatenating with "" turns a null value into the text "null", so a parameter is
            // never dropped from the request.
            params.put("user_id", "" + userId);
            params.put("feed_id", "" + feedId);
            params.put("is_saved", "" + isSave);
            params.put("device_id", "" + deviceId);
            params.put("app_version", "" + appVersion);
            params.put("device_type", "android");
            params.put("imei", "" + imeino);
            client.get(getActivity(), UserFunctions.feedsaveunsave_URL, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (response != null) {

                            String status = response.optString("status");
                            String message = "";
                            if (status.equalsIgnoreCase("success")) {
                                // Long.parseLong throws if "rowOffset" is missing or not numeric,
                                // because optString then returns "". The outer catch logs it,
                                // nothing below runs (including the adapter refresh), and
                                // hideDialog is still called.
                                Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
                                message = response.optString("message");
                                // If "feedDetail" is absent this is null, and the first read below
                                // throws into the outer catch. In that case nothing is stored.
                                JSONObject feedObject = response.optJSONObject("feedDetail");

                                String feedid = feedObject.optString("feedId");
                                String feedtype = feedObject.optString("feedType");
                                String feedtitle = feedObject.optString("feedTitle");
                                String feeddescription = feedObject.optString("feedDescription");
                                String categoryid = feedObject.optString("category_id");
                                String categoryname = feedObject.optString("categoryName");
                                String mediatype = feedObject.optString("mediaType");
                                String createrid = feedObject.optString("createrId");
                                String creatertype = feedObject.optString("createrType");
                                String groupid = feedObject.optString("groupId");
                                String feedcreatetime = feedObject.optString("feed_create_time");

                                int feedsavedcount = feedObject.optInt("feed_saved_count");
                                int feedvisitedcount = feedObject.optInt("feed_visited_count");
                                int feedcommentcount = feedObject.optInt("feed_comment_count");
                                long feedservertime = feedObject.optLong("feed_server_time");
                                String feedsourceurl = feedObject.optString("feed_source_url");
                                String feedshareurl = feedObject.optString("feed_share_url");

                                // The saved flag comes from the request's isSave, not from the
                                // response. Only "1" and "0" are recognised. Any other value
                                // leaves the database untouched but still patches the in-memory
                                // list with feedissaved false.
                                boolean feedissaved = false;
                                if (myIsSave.equalsIgnoreCase("1")) {
                                    feedissaved = true;

                                    // Stores the feed as an upsert: update when a row exists,
                                    // otherwise insert.
                                    int countexist = mDatabaseObject.getFeedExist(feedid);
                                    if (countexist > 0) {
                                        mDatabaseObject.updateTopic(feedid, feedtype, feedtitle, feeddescription, categoryid, categoryname,
                                                mediatype, createrid, creatertype, groupid, feedcreatetime, feedsavedcount,
                                                feedvisitedcount, feedcommentcount, feedservertime, feedsourceurl, feedissaved, feedshareurl);
                                    } else {
                                        mDatabaseObject.addTopic(feedid, feedtype, feedtitle, feeddescription, categoryid, categoryname,
                                                mediatype, createrid, creatertype, groupid, feedcreatetime, feedsavedcount,
                                                feedvisitedcount, feedcommentcount, feedservertime, feedsourceurl, feedissaved, feedshareurl);
                                    }

                                    if (creatertype.equalsIgnoreCase("group_admin")) {
                                        JSONArray groupMember = feedObject.optJSONArray("group_member");
                                        // Members are replaced only when the array is non-empty.
                                        // An empty array keeps the stored members as they were.
                                        // Deleting first makes the list a replacement rather than
                                        // a merge.
                                        if (groupMember.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(createrid);
                                            for (int i = 0; i < groupMember.length(); i++) {
                                                mDatabaseObject.addGroupMember(createrid, groupMember.optString(i));
                                            }
                                        }
                                    }

                                    JSONArray feedmedia = feedObject.optJSONArray("feedMedia");
                                    if (feedmedia.length() > 0) {
                                        for (int i = 0; i < feedmedia.length(); i++) {
                                            // Each media entry has its own try, so one entry
                                            // missing media_id, mediaType or mediaName is reported
                                            // and skipped while the rest are still stored.
                                            try {
                                                JSONObject mediaobject = feedmedia.getJSONObject(i);
                                                String mid = mediaobject.getString("media_id");
                                                String mtype = mediaobject.getString("mediaType");
                                                String mname = mediaobject.getString("mediaName");

                                                int mediaexist = mDatabaseObject.getMediaExist(feedid, mid);
                                                if (mediaexist == 0) {
                                                    mDatabaseObject.addFeedMedia(mid, mtype, mname, feedid);
                                                } else {
                                                    mDatabaseObject.updateFeedMedia(mid, mtype, mname, feedid);
                                                }

                                            } catch (JSONException e) {
                                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                                                Thread.currentThread().getName(), e))
                                                        .setFatal(false)
                                                        .build());
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // Comments use opt lookups with no per-item try, so missing
                                    // fields are stored as "" or 0 rather than skipping the entry.
                                    JSONArray feedcomments = feedObject.optJSONArray("feedComments");
                                    if (feedcomments.length() > 0) {
                                        for (int i = 0; i < feedcomments.length(); i++) {
                                            JSONObject commentobject = feedcomments.optJSONObject(i);
                                            String commentid = commentobject.optString("commentId");
                                            String userid = commentobject.optString("userId");
                                            String user_name = commentobject.optString("user_name");
                                            String feedid_comment = commentobject.optString("feedId");
                                            String groupid_comment = commentobject.optString("groupId");
                                            String commenttype = commentobject.optString("commentType");
                                            String commenttext = commentobject.optString("commentText");
                                            String mediatype_comment = commentobject.optString("mediaType");
                                            String mediaurl = commentobject.optString("mediaUrl");
                                            String commentscore = commentobject.optString("commentScore");
                                            String commenttime = commentobject.optString("commentTime");
                                            String isliked = commentobject.optString("is_like");
                                            // Both the main and the local server time come from
                                            // the same "comment_time_mili" field.
                                            long mainservertime = commentobject.optLong("comment_time_mili");
                                            long myservertime = commentobject.optLong("comment_time_mili");

                                            int isfirst = commentobject.optInt("comment_is_first");

                                            // A zero result means the comment is new. Any other
                                            // result is passed unchanged as the first argument to
                                            // updateComment.
                                            int commentexist = mDatabaseObject.getCommentExist(userid, feedid_comment, groupid_comment, commentid);
                                            if (commentexist == 0) {
                                                mDatabaseObject.createComment(commentid, userid, user_name, feedid_comment,
                                                        groupid_comment, commenttype, commenttext, mediatype_comment, mediaurl,
                                                        commentscore, commenttime, isliked, mainservertime, myservertime, isfirst);
                                            } else {
                                                // The update takes only mainservertime; myservertime
                                                // is left as stored.
                                                mDatabaseObject.updateComment(commentexist, commentid, userid, user_name, feedid_comment, groupid_comment,
                                                        commenttype, commenttext, mediatype_comment, mediaurl, commentscore, commenttime, isliked, mainservertime, isfirst);
                                            }
                                        }
                                    }
                                } else if (myIsSave.equalsIgnoreCase("0")) {
                                    feedissaved = false;
                                    // Unsaving only changes the saved flag; media and comments
                                    // already stored for the feed are kept.
                                    mDatabaseObject.unSaveFeed(feedid, feedissaved);
                                }

                                if (fromString.equalsIgnoreCase("live")) {
                                    // Every entry whose id matches, ignoring case, is patched,
                                    // with no early break. The stored row's counts are updated
                                    // only if the feed already exists locally.
                                    for (FeedModel fm : myLiveFeedsList) {
                                        if (fm.getFeedId().equalsIgnoreCase(feedid)) {
                                            fm.setFeedCommentCount(feedcommentcount);
                                            fm.setFeedVisitedCount(feedvisitedcount);
                                            fm.setFeedSavedCount(feedsavedcount);
                                            fm.setFeedSaved(feedissaved);
                                            fm.setFeedShareUrl(feedshareurl);
                                            int countFeedExist = mDatabaseObject.getFeedExist(feedid);
                                            if (countFeedExist > 0) {
                                                mDatabaseObject.updateSaveFeedData(feedid, feedsavedcount, feedvisitedcount, feedcommentcount);
                                            }
                                        }
                                    }
                                } else if (fromString.equalsIgnoreCase("latest")) {
                                    for (FeedModel fm : myFeedsList) {
                                        if (fm.getFeedId().equalsIgnoreCase(feedid)) {
                                            fm.setFeedCommentCount(feedcommentcount);
                                            fm.setFeedVisitedCount(feedvisitedcount);
                                            fm.setFeedSavedCount(feedsavedcount);
                                            fm.setFeedSaved(feedissaved);
                                            fm.setFeedShareUrl(feedshareurl);
                                            int countFeedExist = mDatabaseObject.getFeedExist(feedid);
                                            if (countFeedExist > 0) {
                                                mDatabaseObject.updateSaveFeedData(feedid, feedsavedcount, feedvisitedcount, feedcommentcount);
                                            }
                                        }
                                    }
                                }

                                // The analytics event depends on the exact message text, compared
                                // ignoring case. Any other message sends no event.
                                if (message.equalsIgnoreCase("Topic saved successfully")) {
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("" + userUsername)
                                            .setAction("On Search Feed Screen")
                                            .setLabel("Pressed Save Feed Button")
                                            .build());
                                } else if (message.equalsIgnoreCase("Topic unsaved successfully")) {
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("" + userUsername)
                                            .setAction("On Search Feed Screen")
                                            .setLabel("Pressed UnSave Feed Button")
                                            .build());
                                }

                            } else {
                                // Server time offset and zone are refreshed on failure responses
                                // too, so the same parse rule as the success branch applies.
                                Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
                                message = response.optString("message");

                                // The save-error message and "json_null" cause no action. A
                                // message about the account being used elsewhere broadcasts a
                                // forced logout. "User does not exist" shows a toast and logs out.
                                if (!message.equalsIgnoreCase("Error occurred while saving the topic")) {
                                    if (message.equalsIgnoreCase("Topic does not exist in Database")) {
                                        // Uses the request's feedId parameter, since the failure
                                        // response carries no feed detail.
                                        deleteTopic(feedId);
                                    } else if (!message.equalsIgnoreCase("json_null")) {
                                        if (message.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
                                            Intent localIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                            getActivity().sendBroadcast(localIntent);
                                        } else if (message.equalsIgnoreCase("User does not exist")) {
                                            Utils.showToast(getActivity(), "User does not exist");
                                            userNotExistLogoutNow();
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for a null response too. A separate empty catch keeps a missing
                        // adapter from reaching the error log.
                        try {
                            if (fromString.equalsIgnoreCase("live")) {
                                mLiveAdapter.notifyDataSetChanged();
                            } else if (fromString.equalsIgnoreCase("latest")) {
                                mLatestadapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        showErrorLog(tag, "SaveUnsaveFeedRequest error 1 " + e.toString());
                    }
                    // Only this handler calls hideDialog. The JSONArray and String success
                    // handlers and all three failure handlers leave the dialog as it is.
                    hideDialog();
                }

                // Array and plain-text responses are not parsed; they only refresh the tab's
                // adapter.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (fromString.equalsIgnoreCase("live")) {
                            mLiveAdapter.notifyDataSetChanged();
                        } else if (fromString.equalsIgnoreCase("latest")) {
                            mLatestadapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    try {
                        if (fromString.equalsIgnoreCase("live")) {
                            mLiveAdapter.notifyDataSetChanged();
                        } else if (fromString.equalsIgnoreCase("latest")) {
                            mLatestadapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                // Failure handlers only log the status code. The database and lists are left
                // unchanged.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    showErrorLog(tag, "SaveUnsaveFeedRequest error 2 " + "statusCode" + statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showErrorLog(tag, "SaveUnsaveFeedRequest error 3 " + "statusCode" + statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showErrorLog(tag, "SaveUnsaveFeedRequest error 4 " + "statusCode" + statusCode);
                }
            });
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(
                            Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "SaveUnsaveFeedRequest error 4 " + e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both flags are set for every result, whatever the request code.
        Const.IS_FEED_LIST = true;
        Const.IS_CHANGED_INTEREST = true;
        // RESULT_OK and RESULT_CANCELED are handled the same way. If the detail screen finishes
        // without setting a result, data is null: the exception is reported to analytics and the
        // list refresh is skipped.
        if (requestCode == Const.FEEDDETAIL && resultCode == Activity.RESULT_OK) {
            try {
                FeedModel fm = (FeedModel) data.getSerializableExtra("feed_object");
                String type = data.getStringExtra("type");
                // "type" holds the server message text. A null type throws, so the refresh below
                // is skipped as well.
                if (type.equalsIgnoreCase("Topic does not exist in Database")) {
                    deleteTopic(fm.getFeedId());
                }
                refreshLatestFeedTabList();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } else if (requestCode == Const.FEEDDETAIL && resultCode == Activity.RESULT_CANCELED) {
            try {
                FeedModel fm = (FeedModel) data.getSerializableExtra("feed_object");
                String type = data.getStringExtra("type");
                if (type.equalsIgnoreCase("Topic does not exist in Database")) {
                    deleteTopic(fm.getFeedId());
                }
                refreshLatestFeedTabList();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } else if (requestCode == Const.LIVEFEEDDETAIL && resultCode == Activity.RESULT_OK) {
            try {
                String feedid = data.getStringExtra("feed_id");
                String type = data.getStringExtra("type");
                if (type.equalsIgnoreCase("Topic does not exist in Database")) {
                    deleteTopic(feedid);
                }
                refreshLiveFeedTabList();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } else if (requestCode == Const.LIVEFEEDDETAIL && resultCode == Activity.RESULT_CANCELED) {
            try {
                String feedid = data.getStringExtra("feed_id");
                String type = data.getStringExtra("type");
                if (type.equalsIgnoreCase("Topic does not exist in Database")) {
                    deleteTopic(feedid);
                }
                refreshLiveFeedTabList();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        }
    }

    /**
     * Reloads the Latest tab from the database. The range runs from the newest stored server time
     * to the server time of the last entry currently shown, or to 0 when the list is empty.
     */
    private void updateLatestFeedTabList() {
        isLastRecord = false;

        long laststoredservertime = mDatabaseObject.getLatestFirstFeedServerTime();

        long lastLocalServeTime = 0;
        try {
            if (myFeedsList.size() > 0) {
                // Reads the last entry, not the first, and falls back to 0 on any error.
                lastLocalServeTime = myFeedsList.get(myFeedsList.size() - 1).getFeedServerTime();
            }
        } catch (Exception e) {
        }
        // Replaces the list object rather than filling it. A save response that arrives later
        // patches whichever list is current at that moment.
        myFeedsList = mDatabaseObject.refreshLatestFeeds(laststoredservertime, lastLocalServeTime);
        try {
            mLatestadapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Same reload as the Latest tab, using the live server times and list.
     */
    private void updateLiveFeedTabList() {
        isLiveLastRecord = false;
        long laststoredservertime = mDatabaseObject.getLiveFirstFeedServerTime();
        long lastLocalServeTime = 0;
        try {
            if (myLiveFeedsList.size() > 0) {
                lastLocalServeTime = myLiveFeedsList.get(myLiveFeedsList.size() - 1).getFeedServerTime();
            }
        } catch (Exception e) {
        }
        myLiveFeedsList = mDatabaseObject.refreshLiveFeeds(laststoredservertime, lastLocalServeTime);
        try {
            mLiveAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
