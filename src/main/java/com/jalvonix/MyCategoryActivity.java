/*
 * Lets the user choose favourite categories and subcategories loaded from the local database,
 * shown in an expandable list, and saves the choice to the server. The Done button runs
 * updateUserCategory, which builds a JSON array of every marked entry, records newly chosen
 * category ids in the sync tables, and passes the result to callUpdateuserCategoryTask for an
 * async HTTP GET. On a success reply the handler writes favourite flags, feeds, media, group
 * members and sync times to the database, restarts the feed services and finishes with RESULT_OK.
 * The static Const.IS_CATEGORY_CHANGE is reset in onCreate and decides whether Done sends anything
 * at all. A broadcast receiver registered in onResume and removed in onPause can trigger a forced
 * logout, which clears accounts, preferences, cached images and tables.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.service.CategoryFeedsService;
import com.jalvonix.service.FetchFeedsService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCategoryActivity extends Activity {

    /**
     * Log tag passed to showErrorLog, so every error line from this screen carries the full class
     * name.
     */
    private static final String tag = MyCategoryActivity.class.getName();
    private ExpandableListView mExpandablelistView;
    /**
     * Built in onCreate over mCategoryList, so the adapter and updateUserCategory receive the same
     * list instance.
     */
    private ExpandableListAdapter mExpandableListAdapter;
    /**
     * Database singleton assigned in onCreate; every later read and write on this screen goes
     * through it.
     */
    DatabaseHandler mDatabaseObject;
    ConnectionDetector mConnectionDetector;
    Utils.TransparentProgressDialog mProgressDialog;
    /**
     * Empty until onCreate reads the stored user id; it is sent as the user_id request parameter.
     */
    String userId = "";
    /**
     * Replaced in onCreate by the database result. Top-level entries have parent id "0" and may
     * carry a sub-list; both updateUserCategory and the success handler walk this structure.
     */
    ArrayList<CategoryModel> mCategoryList = new ArrayList<CategoryModel>();
    /**
     * A new receiver is created on every onResume; it stays null until the first resume, which is
     * why onPause checks it before unregistering.
     */
    ForceLogoutClassReveiver mForceLogoutClassReveiver;
    Typeface typeFaceBold, typeFaceMedium;
    Tracker mTracker;
    /**
     * Stored username, used as the analytics event category for every event sent from this screen.
     */
    String userUsername = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the screen with RESULT_CANCELED and sends nothing. Returning true consumes
        // the key so the default back handling does not also run; every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());

            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can locate the expandable list further down.
        setContentView(R.layout.activity_mycategory);
        try {
            // Fonts come from the app assets. A failure here jumps to the catch, which skips the
            // whole rest of the screen setup.
            typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
            typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            // The custom action bar view is inflated without a parent and then attached through
            // setCustomView.
            final View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_mycategory, null);
            // Created here so that showDialog finds the dialog already in place when the request
            // starts.
            mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);
            RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);

            // The on-screen back control sends an analytics event and then cancels exactly as the
            // hardware back key does.
            rrBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername).setAction("On Manage Interests Screen")
                                .setLabel("Pressed Back Button").build());
                        Intent returnIntent = new Intent();
                        setResult(RESULT_CANCELED, returnIntent);
                        finish();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                    }
                }
            });
            CustomTextView txtTitle = (CustomTextView) mCustomView.findViewById(R.id.txt_title);
            txtTitle.setText("MANAGE YOUR INTERESTS");
            txtTitle.setTypeface(typeFaceMedium);
            Button btnDone = (Button) mCustomView.findViewById(R.id.txt_done);
            btnDone.setTypeface(typeFaceMedium);
            // Done is the only path to updateUserCategory and so to any server call from this
            // screen.
            btnDone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        updateUserCategory();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());

                    }
                }
            });
            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);
            // Clearing the static flag on every start means Done only sends data once something on
            // this screen has set it again; otherwise Done just cancels.
            Const.IS_CATEGORY_CHANGE = false;

            // The tracker is assigned after the click listeners are attached. That works because
            // the listeners read it only when clicked.
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("View Manage Interests Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
            userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
            mConnectionDetector = new ConnectionDetector(getApplicationContext());
            mCategoryList.clear();
            // The list returned by the database replaces the field, so the clear above only
            // affects the earlier empty list.
            mCategoryList = mDatabaseObject.getUserJalvonixCategory();

            mExpandablelistView = (ExpandableListView) findViewById(R.id.expandablelistview);


            // DisplayMetrics gives the pixel width used for the group indicator, and
            // Display.getSize gives rrParentWidth, which is passed to the adapter.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int rrParentWidth = size.x;

            int width = metrics.widthPixels;
            // Below API 18 only setIndicatorBounds exists. From API 18 the relative variant
            // follows layout direction. Either way the indicator sits 55 to 25 dp in from the
            // right edge: at width 1080 and density 3.0 it spans 915 to 1005 px.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mExpandablelistView.setIndicatorBounds(width - GetPixelFromDips(55), width - GetPixelFromDips(25));
            } else {
                mExpandablelistView.setIndicatorBoundsRelative(width - GetPixelFromDips(55), width - GetPixelFromDips(25));
            }

            mExpandableListAdapter = new ExpandableListAdapter(MyCategoryActivity.this, mCategoryList, rrParentWidth);
            mExpandablelistView.setAdapter(mExpandableListAdapter);
            mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername).setAction("View Manage Interests Screen")
                    .setLabel("View Manage Interests Screen").build());
        } catch (Exception e) {
            showErrorLog(tag, "onCreate error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }


    //call broad cast while remote user logout
    public class ForceLogoutClassReveiver extends BroadcastReceiver {
        /**
         * Acts only while PREF_IS_LOGIN equals "login", ignoring case. forceFullyLogout clears
         * that preference, so a repeated broadcast after logout does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String status = Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
                if (status.equalsIgnoreCase("login")) {
                    forceFullyLogout();
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                showErrorLog(tag, "FriendRequestClassReveiver error " + e.toString());
            }
        }
    }


    /**
     * Gathers the current favourites from mCategoryList, updates the local sync tables for newly
     * added categories and starts the server request, or cancels when nothing was changed.
     */
    protected void updateUserCategory() {
        try {
            mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername).setAction("On Manage Interests Screen")
                    .setLabel("Pressed Done Button").build());
            // With the flag false the screen closes with RESULT_CANCELED and no request is made.
            if (Const.IS_CATEGORY_CHANGE) {
                // An empty category list leaves the screen open with no toast and no request.
                if (mCategoryList.size() > 0) {
                    ArrayList<String> userSelectedCategoryId = new ArrayList<String>();
                    userSelectedCategoryId.clear();
                    // The ids already stored as selected let the loop below separate newly added
                    // categories from ones chosen before.
                    userSelectedCategoryId = mDatabaseObject.getUserSelectedCategoryId();

                    JSONArray jsonUserFav = new JSONArray();
                    ArrayList<String> userNewSelectedCategoryId = new ArrayList<String>();

                    // Only top-level entries (parent id "0") are visited. Their subcategories
                    // marked "1" are collected, and a top-level entry with no subcategories counts
                    // itself. Example: parent A with subs B fav "1" and C fav "0", plus parent D
                    // with no subs and fav "1", gives jsonUserFav [B, D]; if D was already stored,
                    // userNewSelectedCategoryId is [B].
                    for (CategoryModel cm : mCategoryList) {
                        try {
                            if (cm.getCategoryParentId().equalsIgnoreCase("0")) {
                                ArrayList<CategoryModel> subCateList = new ArrayList<CategoryModel>();
                                subCateList = cm.getSubCategoryList();
                                int subCateCount = subCateList.size();
                                if (subCateCount > 0) {
                                    for (CategoryModel scm : subCateList) {
                                        if (scm.getCategoryFav().equalsIgnoreCase("1")) {
                                            // Ids are compared as strings, which is why each id is
                                            // prefixed with "" before the contains check.
                                            if (!userSelectedCategoryId.contains("" + scm.getCategoryId())) {
                                                userNewSelectedCategoryId.add("" + scm.getCategoryId());
                                            }
                                            // Every marked entry goes into jsonUserFav whether new
                                            // or old, so the server receives the complete
                                            // favourite set each time.
                                            JSONObject cateJson = new JSONObject();
                                            cateJson.put("category_name", "" + scm.getCategoryName());
                                            cateJson.put("category_id", "" + scm.getCategoryId());
                                            cateJson.put("favorite", "" + scm.getCategoryFav());
                                            jsonUserFav.put(cateJson);
                                        }

                                    }
                                } else {
                                    if (cm.getCategoryFav().equalsIgnoreCase("1")) {
                                        if (!userSelectedCategoryId.contains("" + cm.getCategoryId())) {
                                            userNewSelectedCategoryId.add("" + cm.getCategoryId());
                                        }
                                        JSONObject cateJson = new JSONObject();
                                        cateJson.put("category_name", "" + cm.getCategoryName());
                                        cateJson.put("category_id", "" + cm.getCategoryId());
                                        cateJson.put("favorite", "" + cm.getCategoryFav());
                                        jsonUserFav.put(cateJson);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                            e.printStackTrace();
                        }
                    }
                    // With nothing marked, the user is asked to choose interests and no request is
                    // made.
                    if (jsonUserFav.length() > 0) {

                        JSONArray jsonarray = new JSONArray();

                        for (int k = 0; k < userNewSelectedCategoryId.size(); k++) {

                            // A feed-sync row is added only when none exists for that id, so a
                            // repeated Done does not create duplicates.
                            int count = mDatabaseObject.getFeedSyncCategoryExist(userNewSelectedCategoryId.get(k));
                            if (count == 0) {
                                mDatabaseObject.addFeedSyncCategory(userNewSelectedCategoryId.get(k));
                            }

                            jsonarray.put(userNewSelectedCategoryId.get(k));
                        }

                        String updated_category_list = "";
                        long first_feed_server_time = 0;
                        long last_feed_server_time = 0;
                        int is_category_changed = 0;

                        // When categories were added, CategoryFeedsService is stopped and the
                        // current first and last feed server times are recorded as "F" and "L"
                        // sync times, with a sync master row. If no categories were added, the
                        // three sync tables are reset instead and the request carries flag 0,
                        // times 0 and an empty list.
                        if (userNewSelectedCategoryId.size() > 0) {
                            stopService(new Intent(this, CategoryFeedsService.class));
                            updated_category_list = jsonarray.toString();
                            first_feed_server_time = mDatabaseObject.getFirstFeedServerTime();
                            last_feed_server_time = mDatabaseObject.getLastFeedServerTime();
                            mDatabaseObject.addSyncTime(last_feed_server_time, "L");
                            mDatabaseObject.addSyncTime(first_feed_server_time, "F");
                            mDatabaseObject.addSyncMaster("1");
                            is_category_changed = 1;
                        } else {
                            mDatabaseObject.resetSyncMasterTable();
                            mDatabaseObject.resetSyncTimeMasterTable();
                            mDatabaseObject.resetFeedSyncMasterTable();
                        }

                        // The sync-table writes above have already happened by the time
                        // connectivity is checked, and offline only a toast is shown.
                        if (mConnectionDetector.isConnectingToInternet()) {
                            callUpdateuserCategoryTask("" + jsonUserFav.toString(), "" + is_category_changed, "" + first_feed_server_time, "" + last_feed_server_time, "" + updated_category_list);
                        } else {
                            Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
                        }
                    } else {
                        Utils.showToast(this, "Please select your interests");
                    }
                }
            } else {
                // Reached when nothing was changed on this screen: the screen closes as a cancel.
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        } catch (Exception e) {
            showErrorLog(tag, "updateUserCategory error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }

    /**
     * Sends the favourite set and sync details as query parameters and handles every reply shape.
     * Only favCategories is non-final because the response handler never reads it.
     */
    private void callUpdateuserCategoryTask(String favCategories, final String is_category_changed, final String first_feed_server_time, final String last_feed_server_time, final String changed_category) {
        try {
            // The loader is shown before the request. Every callback below, and the null-result
            // and exception paths, calls hideDialog.
            showDialog();
            // Preference defaults are used when the device id or IMEI was never stored.
            String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
            String appVersion = "" + Utils.getAppVersion(getApplicationContext());
            String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
            // Instantiate Http client and request params
            AsyncHttpClient client = new AsyncHttpClient();
            // 120000 ms, so the request gives up after two minutes.
            client.setTimeout(120000);
            RequestParams updatedInterestsParams = new RequestParams();
            updatedInterestsParams.put("user_id", "" + userId);
            updatedInterestsParams.put("category", "" + favCategories);
            updatedInterestsParams.put("is_category_changed", "" + is_category_changed);
            updatedInterestsParams.put("first_feed_server_time", "" + first_feed_server_time);
            updatedInterestsParams.put("last_feed_server_time", "" + last_feed_server_time);
            updatedInterestsParams.put("updated_category_list", "" + changed_category);
            updatedInterestsParams.put("device_id", "" + deviceId);
            updatedInterestsParams.put("app_version", "" + appVersion);
            updatedInterestsParams.put("device_type", "android");
            updatedInterestsParams.put("imei", "" + imeino);

            // An HTTP GET, so all parameters, including the category JSON, travel in the query
            // string.
            client.get(getApplicationContext(), UserFunctions.updateusercatogory_URL, updatedInterestsParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
                    super.onSuccess(statusCode, headers, jsonResult);
                    try {
                        if (jsonResult != null) {
                            // A missing status gives an empty string, which falls into the
                            // non-success branch.
                            String result = jsonResult.optString("status");
                            if (result.equalsIgnoreCase("success")) {
                                // Server time data is read on both branches. A missing rowOffset
                                // yields "", and Long.parseLong then throws, which the outer catch
                                // turns into the connectivity toast.
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                String errorStatus = jsonResult.optString("message");

                                // Favourite flags are written to the database only after the
                                // server confirms. Unlike the collection loop, this pass visits
                                // every entry and updates leaf entries: subcategories, or the
                                // entry itself when it has no sub-list.
                                for (CategoryModel cm : mCategoryList) {
                                    ArrayList<CategoryModel> subCategoryList = new ArrayList<CategoryModel>();
                                    subCategoryList = cm.getSubCategoryList();
                                    if (subCategoryList.size() > 0) {
                                        for (CategoryModel scm : subCategoryList) {
                                            mDatabaseObject.updateCateoryFav(scm.getCategoryId(), scm.getCategoryFav());
                                        }
                                    } else {
                                        mDatabaseObject.updateCateoryFav(cm.getCategoryId(), cm.getCategoryFav());
                                    }
                                }

                                // FetchFeedsService is started before the returned feeds are
                                // stored.
                                Intent intentFetchFeedsService = new Intent(MyCategoryActivity.this, FetchFeedsService.class);
                                startService(intentFetchFeedsService);

                                // Returned feeds are upserted: an existing feed id is updated, an
                                // unknown one is added.
                                JSONArray feedArray = jsonResult.optJSONArray("feedList");
                                if (feedArray.length() > 0) {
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
                                        boolean feedSaved;
                                        int isSavedCount = 0;
                                        // The saved flag is true whenever the save table holds any
                                        // row for this feed id.
                                        isSavedCount = mDatabaseObject.getSaveFeedExist(feedId);
                                        if (isSavedCount != 0) {
                                            feedSaved = true;
                                        } else {
                                            feedSaved = false;
                                        }

                                        int isFeedExist1 = mDatabaseObject.getFeedExist(feedId);
                                        if (isFeedExist1 > 0) {
                                            mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
                                        } else {
                                            mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
                                        }


                                        // For feeds created by a group admin, the group's member
                                        // list is replaced as a whole: delete first, then add each
                                        // member. A missing or empty array leaves the current
                                        // members untouched.
                                        if (feedCreaterType.equalsIgnoreCase("group_admin")) {
                                            JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
                                            if (groupMemberArray != null && groupMemberArray.length() > 0) {
                                                mDatabaseObject.deleteGroupAllMember(feedCreaterId);
                                                for (int g = 0; g < groupMemberArray.length(); g++) {
                                                    mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
                                                }
                                            }
                                        }

                                        // Media fields are read with getJSONObject and getString,
                                        // which throw on a missing key. That aborts the remaining
                                        // feeds into the outer catch, unlike the opt readers used
                                        // for feed fields.
                                        JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
                                        if (mediaArray != null && mediaArray.length() > 0) {
                                            for (int j = 0; j < mediaArray.length(); j++) {
                                                JSONObject mediaJson = mediaArray.getJSONObject(j);
                                                String mediaId = mediaJson.getString("media_id");
                                                String mediaType = mediaJson.getString("mediaType");
                                                String mediaName = mediaJson.getString("mediaName");
                                                boolean isMediaExist = false;
                                                isMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId) != 0;
                                                if (!isMediaExist) {
                                                    mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
                                                } else {
                                                    mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
                                                }
                                            }
                                        }
                                        // After the last feed, its server time is stored as the
                                        // "L" sync time. The later calls that read the temp times
                                        // overwrite it.
                                        if (i == feedArray.length() - 1) {
                                            mDatabaseObject.updateSyncFirstTime(feedServerTime, "L");
                                        }
                                    }
                                }

                                // After the feeds are processed, feeds of unselected categories
                                // are removed, both sync times are set from the temp values, and
                                // CategoryFeedsService is started again. updateUserCategory had
                                // stopped it when categories were added.
                                mDatabaseObject.deleteUnSelectedCategoryFeeds();
                                mDatabaseObject.updateSyncFirstTime(mDatabaseObject.getFirstFeedServerTimeTemp(), "F");
                                mDatabaseObject.updateSyncFirstTime(mDatabaseObject.getLastFeedServerTimeTemp(), "L");
                                Intent intentCategoryFeedsService = new Intent(MyCategoryActivity.this, CategoryFeedsService.class);
                                startService(intentCategoryFeedsService);
                                hideDialog();
                                // The screen closes with RESULT_OK only on this exact message,
                                // ignoring case. Any other success message hides the loader and
                                // leaves the screen open with IS_CATEGORY_CHANGE still set.
                                if (errorStatus.equalsIgnoreCase("User interests selected successfully")) {
                                    Const.IS_CATEGORY_CHANGE = false;
                                    Intent returnIntent = new Intent();
                                    setResult(RESULT_OK, returnIntent);
                                    finish();
                                }
                            } else {
                                hideDialog();
                                // Non-success replies also carry server time data, parsed the same
                                // way as on success.
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");

                                String errorStatus = jsonResult.optString("message");
                                if (errorStatus.equalsIgnoreCase("Error occurred while selecting interests")) {
                                    Utils.showToast(MyCategoryActivity.this, "Error occurred while selecting interests");
                                } else if (errorStatus.equalsIgnoreCase("json_null")) {
                                    Utils.showToast(MyCategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                } else if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
                                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                    sendBroadcast(broadcastIntent);
                                } else if (errorStatus.equalsIgnoreCase("User does not exist")) {
                                    Utils.showToast(MyCategoryActivity.this, "User does not exist");
                                    // A missing user gets a toast and then the immediate logout
                                    // without any dialog.
                                    userNotExistLogoutNow();
                                } else {
                                    Utils.showToast(MyCategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                }

                            }
                        } else {
                            // A null JSON body only hides the loader, with no message to the user.
                            hideDialog();
                        }
                    } catch (Exception e) {
                        hideDialog();
                        Utils.showToast(MyCategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                        mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                    }
                }

                // Array or plain-string bodies are not expected and get the same toast as a
                // network failure.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog();
                    Utils.showToast(MyCategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    hideDialog();
                    Utils.showToast(MyCategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }


                // Every failure variant (string, object or array body) hides the loader and shows
                // the connectivity toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog();
                    Utils.showToast(MyCategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog();
                    Utils.showToast(MyCategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog();
                    Utils.showToast(MyCategoryActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }
            });
        } catch (Exception e) {
            showErrorLog(tag, "callUpdateuserCategoryTask error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }

    /**
     * Converts dp to pixels with rounding: 55 dp at density 1.5 gives 82.5 + 0.5 = 83 px, and at
     * density 2.0 gives 110.5, truncated to 110.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Shows the loader, first calling setProgressDialog if the field is null.
     */
    protected void showDialog() {
        if (mProgressDialog == null) {
            setProgressDialog();
        }
        mProgressDialog.show();
    }

    /**
     * Does nothing when the dialog is null or already dismissed, so repeated calls from several
     * callbacks are harmless.
     */
    protected void hideDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the dialog, blocks dismissal by touches outside it, and allows cancelling with back.
     */
    private void setProgressDialog() {
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Returns true if any running service has the class name of CategoryFeedsService;
     * getRunningServices is asked for up to Integer.MAX_VALUE entries.
     */
    private boolean isCategoryFeedsServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CategoryFeedsService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set in forceFullyLogout; the dialog calls it when the user confirms.
     */
    public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;

    /**
     * Clears all signed-in state and then asks the user to confirm before going to login.
     * PREF_IS_LOGIN is emptied early, so later logout broadcasts are ignored by the receiver.
     */
    private void forceFullyLogout() {
        try {
            AccountManager am = AccountManager.get(this);
            Account[] acclist = am.getAccounts();
            // Removes every account of the app's own type; accounts of other types are left alone.
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            // A badge failure is logged and the clean-up carries on.
            try {
                ShortcutBadger.setBadge(getApplicationContext(), 0);

            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
                showErrorLog(tag, "ShortcutBadger error " + e.toString());
            }
            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);

            Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

            // The image folder is deleted through a shell rm -r. waitFor blocks until the command
            // ends, and IO or interrupt errors are ignored.
            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            if (file.exists()) {
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {
                }
            }

            // All resets share one try, so the first failing reset skips the remaining ones. The
            // dialog is still shown afterwards.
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
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }
            // Login opens only when the user presses OK. CLEAR_TASK with NEW_TASK empties the
            // current task so back cannot return here.
            myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() {
                @Override
                public void onButtonClick() {
                    Intent i = new Intent(MyCategoryActivity.this, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
            };

            ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(this, myButtonOkListener);
            myForceLogoutDialog.show();
        } catch (Exception e) {
            showErrorLog(tag, "forceFullyLogout error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver registered in onResume, so logout broadcasts are only handled
        // while the screen is in the foreground.
        super.onPause();
        try {
            if (mForceLogoutClassReveiver != null) {
                unregisterReceiver(mForceLogoutClassReveiver);
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            showErrorLog(tag, "onPause error " + e.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A fresh receiver is made each resume to pair with the unregister in onPause.
            mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
            IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
            // From API 33 registration requires an export flag, and the receiver is not exported.
            // Earlier versions instead require senders to hold the C2D_MESSAGE permission from the
            // Manifest class.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            showErrorLog(tag, "onResume error " + e.toString());
        }
    }

    /**
     * Writes at error level, with "" prepended so a null message is printed as text.
     */
    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, "" + messageStgring);
    }

    /**
     * Runs the same clean-up as forceFullyLogout but opens login at once without a confirmation
     * dialog; a badge failure is only printed here.
     */
    private void userNotExistLogoutNow() {
        try {
            AccountManager am = AccountManager.get(this);
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            try {
                ShortcutBadger.setBadge(getApplicationContext(), 0);

            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }
            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);

            Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);

            if (file.exists()) {
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {
                }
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
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }

            // CLEAR_TASK with NEW_TASK leaves login as the only activity in the task.
            Intent i = new Intent(MyCategoryActivity.this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }
}
