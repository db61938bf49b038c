/*
 * Lets the user search feeds stored on the device as they type, list the matches with thumbnails
 * and counts, open a feed's detail screen, and save or unsave a feed through a web request. Typing
 * at least two trimmed characters queries the DatabaseHandler and replaces mFeedsList, which the
 * inner adapter reads directly for every row. Tapping a row's save area while a connection is
 * reported calls SaveUnsaveFeedRequest. For a save, its response writes the feed, media, comments
 * and group members to the database, patches the matching list entries and refreshes the adapter.
 * Returning from the detail screen reloads the list for the same query, and some server error
 * messages remove a feed or trigger a logout. onCreate must run initiComponents before prepareView
 * and setActionListener, since both use the client, views and database handler it creates.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomEditText;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.FeedVideoTransform;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.FriendRequestModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFeedsActivity extends Activity {

	/**
	 * Log tag passed to showErrorLog; it is the class's fully qualified name.
	 */
	private static final String tag = SearchFeedsActivity.class.getName();
	private Context mContext;
	private Utils.TransparentProgressDialog mProgressDialog;

	private ListView mSearchFeedlist;
	private RelativeLayout mNoSuggestion,mrrBack;
	private ImageView mBackbtn;
	private ImageButton mibBtnCancel;
	private CustomEditText metSearch;
	private ConnectionDetector mConnectionDetector;
	/**
	 * Shared HTTP client with a 120-second timeout set in prepareView. SearchFeedsWS cancels
	 * everything pending on it before each post. SaveUnsaveFeedRequest builds its own client, so
	 * those cancels never reach save requests.
	 */
	private AsyncHttpClient client;
	private DatabaseHandler mDatabaseHandler;
	/**
	 * Current search results. The text watcher and refreshLatestFeedTabList replace the whole list
	 * with a fresh database query, while deleteTopic and the save response edit it in place. The
	 * adapter reads this field on every call, so reassigning it and notifying is enough to change
	 * what the list shows.
	 */
	private ArrayList<FeedModel> mFeedsList;
	ArrayList<FriendRequestModel> mFriendListArry;
	private SearchFeedsAdapter mFeedsAdapter;
	private Typeface typeFaceRegular;
	private Typeface typeFaceMedium;
	private Typeface typeFaceBold;
	private CustomTextView txtTitle;

	/**
	 * 50dp converted to pixels in prepareView, for example 100 px on a screen with density 2.0; it
	 * sizes the round text drawables.
	 */
	private int imageSize = 0;
	private String muserId;
	private String mUserName;
	/**
	 * Last trimmed query of two or more characters. It is null until the first such query, and
	 * refreshLatestFeedTabList reuses it.
	 */
	private String mSearchVal;
	/**
	 * Screen width in pixels, used as both the width and the height of each row image, so
	 * thumbnails are square.
	 */
	private int deviceWidth = 0;
	private int deviceHeight;
	/**
	 * Position of the last tapped row; GetSearchFeedsFromDB scrolls to it whenever it shows new
	 * results.
	 */
	private int mListPosition = 0;

	private Tracker mTracker;
	/**
	 * Builder for round, bold, upper-case text drawables of imageSize by imageSize pixels,
	 * configured in prepareView.
	 */
	private TextDrawable.IBuilder mDrawableBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE has to be requested before setContentView. SOFT_INPUT_STATE_VISIBLE
		// asks for the keyboard to be shown on entry so the user can type at once.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_feed_layout);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mContext = this;
		initiComponents();
		prepareView();
		setActionListener();

	}

	/**
	 * Looks up the views and creates the helpers every later step depends on, and records one
	 * analytics screen view each time the activity is created. mFeedsList starts as an empty list,
	 * not null.
	 */
	private void initiComponents() {

		typeFaceBold = Typeface.createFromAsset(mContext.getAssets(),
				"Roboto-Bold.ttf");
		mSearchFeedlist = (ListView) findViewById(R.id.sfl_quciklist_searchFeeds);
		metSearch = (CustomEditText) findViewById(R.id.sfl_etSearchfeedtext);

		mNoSuggestion = (RelativeLayout) findViewById(R.id.rr_no_feed);

		mrrBack = (RelativeLayout) findViewById(R.id.rra_back);

		mBackbtn = (ImageView) findViewById(R.id.as_img_logo);
		mibBtnCancel = (ImageButton) findViewById(R.id.searchfeedcancel);
		txtTitle = (CustomTextView) findViewById(R.id.as_txt_searchfeed);
		typeFaceMedium = Typeface.createFromAsset(mContext.getAssets(),
				"Roboto-Medium.ttf");
		txtTitle.setTypeface(typeFaceMedium);

		mTracker = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		mTracker.setScreenName("View  Search Feed Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		mProgressDialog = new Utils.TransparentProgressDialog(mContext, 0);
		mConnectionDetector = new ConnectionDetector(getApplicationContext());
		client = new AsyncHttpClient();
		mDatabaseHandler = new DatabaseHandler(mContext);
		mFeedsList = new ArrayList<>();

	}

	/**
	 * Applies the 120-second timeout to the shared client, converts 50dp to pixels for the text
	 * drawable builder and loads the regular font. It also reads the signed-in user's id and name
	 * from preferences, both falling back to an empty string. muserId goes into every save
	 * request, and mUserName becomes the analytics event category.
	 */
	private void prepareView() {

		client.setTimeout(120000);
		imageSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());

		mDrawableBuilder = TextDrawable
				.builder()
				.beginConfig()
				.textColor(
						mContext.getResources().getColor(R.color.text_active))
				.bold()
				.toUpperCase()
				.width(imageSize)
				.height(imageSize) // size in px
				.endConfig().round();

		typeFaceRegular = Typeface.createFromAsset(mContext.getAssets(),
				"Roboto-Regular.ttf");
		muserId = Pref.getValue(mContext, Const.PREF_USERID, "");
		mUserName = Pref.getValue(mContext, Const.PREF_USERNAME, "");

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();

		// getSize fills the point with the display size in pixels; the adapter uses only the
		// width.
		display.getSize(size);
		deviceWidth = size.x;
		deviceHeight = size.y;

	}

	private void setActionListener() {

		// The logo image and the back area both just finish the activity.
		mBackbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mrrBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Hides the keyboard on any touch of the list. Returning false leaves the event
		// unconsumed, so the list still scrolls and receives item clicks.
		mSearchFeedlist.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(metSearch.getWindowToken(), 0);
				return false;
			}

		});

		metSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Queries shorter than two characters after trimming do nothing, so the previous
				// results stay visible. Typing "a" searches nothing, "ab" searches for "ab", and "
				// a " trims to "a" and is ignored.
				if (s.toString().trim().length() >= 2) {
					mSearchVal = s.toString().trim();

					// The search reads only the local database; the connection check decides
					// whether it runs at all. Without a connection, only a toast is shown and the
					// list is left unchanged.
					if (mConnectionDetector.isConnectingToInternet()) {

						mFeedsList = mDatabaseHandler.getSearchLatestFeeds(
								mSearchVal.trim());
						GetSearchFeedsFromDB();
					} else {
						Utils.showToast(
								mContext,
								"Oops! Your internet is unresponsive. Please try again");
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Shows the clear button whenever the box holds any character, spaces included, and
			// hides it once the box is empty. Lower-casing does not change the length being
			// tested.
			@Override
			public void afterTextChanged(Editable s) {

				String searchText = metSearch.getText().toString()
						.toLowerCase(Locale.getDefault());
				if (searchText.length() > 0) {
					mibBtnCancel.setVisibility(View.VISIBLE);
				} else {
					mibBtnCancel.setVisibility(View.GONE);
				}

			}

		});

		// Clearing the text fires the watcher with an empty string, which searches nothing, so the
		// last results stay in the list. Only the no-results panel is hidden here.
		mibBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				metSearch.getText().clear();
				mNoSuggestion.setVisibility(View.GONE);
			}
		});

		mSearchFeedlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("" + mUserName)
						.setAction("On Feed List Screen")
						.setLabel("Pressed Feed Detail").build());

				// Const.IS_FEED_LIST is cleared while the detail screen is open and set back to
				// true in onActivityResult.
				Const.IS_FEED_LIST = false;
				// getItemAtPosition goes through the adapter's getItem, so this is the mFeedsList
				// entry at the tapped position.
				FeedModel fm = (FeedModel) mSearchFeedlist
						.getItemAtPosition(position);
				// Remembered so GetSearchFeedsFromDB can scroll back to this row after a new
				// search.
				mListPosition = position;
				Intent feeddetailintent = new Intent(mContext,
						FeedDetailActivity.class);
				feeddetailintent.putExtra("feed_object", fm);
				feeddetailintent.putExtra("from", "dashboard");
				// onActivityResult acts only on the request code Const.FEEDDETAIL.
				startActivityForResult(feeddetailintent, Const.FEEDDETAIL);
			}
		});

	}

	/**
	 * Shows mFeedsList after a search. A non-empty list gets a new adapter, which also resets the
	 * row animation state, and is scrolled to mListPosition. An empty result hides the list and
	 * shows the no-results panel. The adapter reads mFeedsList directly, so the caller must assign
	 * the list before calling this.
	 */
	private void GetSearchFeedsFromDB() {
		System.out.println("Records size====" + mFeedsList.size());
		if (mFeedsList != null && mFeedsList.size() > 0) {
			mSearchFeedlist.setVisibility(View.VISIBLE);
			mNoSuggestion.setVisibility(View.GONE);
			mFeedsAdapter = new SearchFeedsAdapter(SearchFeedsActivity.this);
			mSearchFeedlist.setAdapter(mFeedsAdapter);
			mFeedsAdapter.notifyDataSetChanged();
			mSearchFeedlist.setSelection(mListPosition);
		} else {
			mNoSuggestion.setVisibility(View.VISIBLE);
			mSearchFeedlist.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends a save ("1") or unsave ("0") request for one feed and mirrors the server's answer into
	 * the local database. On a "success" status with isSaved "1", it upserts the feed and replaces
	 * the member list of a group-admin feed. It also upserts each media item and comment. With
	 * "0", it only marks the feed unsaved. When fromString is "latest", matching entries of
	 * mFeedsList take the new counts and the adapter is refreshed. Other statuses are handled by
	 * their message text.
	 */
	private void SaveUnsaveFeedRequest(final String uId, final String fId,
			final String isSaved, final String fromString) {

		try {
			// Preference values sent with the request; the device id falls back to "no_permission"
			// and the IMEI to Const.DEFAULT_IMEI when unset.
			String deviceId = "" + Pref.getValue(mContext,
					Const.PREF_DEVICE_ID, "no_permission");
			String appVersion = "" + Utils.getAppVersion(mContext);
			String imeino = Pref.getValue(mContext, Const.PREF_IMEI_NO,
					Const.DEFAULT_IMEI);

			// A client local to this call, separate from the shared field, so cancelAllRequests in
			// SearchFeedsWS does not abort a save in flight.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(120000);

			RequestParams saveUnsaveFeedParams = new RequestParams();

			saveUnsaveFeedParams.put("user_id", "" + uId);
			saveUnsaveFeedParams.put("feed_id", "" + fId);
			saveUnsaveFeedParams.put("is_saved", "" + isSaved);
			saveUnsaveFeedParams.put("device_id", "" + deviceId);
			saveUnsaveFeedParams.put("app_version", "" + appVersion);
			saveUnsaveFeedParams.put("device_type", "android");
			saveUnsaveFeedParams.put("imei", "" + imeino);

			// The request is a GET with every parameter sent as a string; the "" + prefix turns a
			// null argument into the text "null".
			client.get(mContext, UserFunctions.feedsaveunsave_URL,
					saveUnsaveFeedParams, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							// Any exception in this block is logged and returns early, which also
							// skips the adapter refresh below. Examples are an empty or
							// non-numeric rowOffset, which Long.parseLong rejects, or a missing
							// feedDetail object.
							try {
								if (response != null) {
									String status = response
											.optString("status");
									String message = "";
									// The server time offset and timezone name are stored in Const
									// on both the success and the failure path.
									if (status
											.equalsIgnoreCase("success")) {
										// success

										Const.SERVER_RAWOFFSET = Long
												.parseLong(response
														.optString("rowOffset"));
										Const.SERVER_TIMEZONE_NAME = response
												.optString("timezoneId");
										message = response
												.optString("message");
										JSONObject feedObj = response
												.optJSONObject("feedDetail");
										String feedId = feedObj
												.optString("feedId");
										String feedType = feedObj
												.optString("feedType");
										String feedTitle = feedObj
												.optString("feedTitle");
										String feedDescription = feedObj
												.optString("feedDescription");
										String feedCategoryId = feedObj
												.optString("category_id");
										String feedCategoryName = feedObj
												.optString("categoryName");
										String feedMediaType = feedObj
												.optString("mediaType");
										String feedCreaterId = feedObj
												.optString("createrId");
										String feedCreaterType = feedObj
												.optString("createrType");
										String feedGroupId = feedObj
												.optString("groupId");
										String feedCreateTime = feedObj
												.optString("feed_create_time");
										int feedSavedCount = feedObj
												.optInt("feed_saved_count");
										int feedVisitedCount = feedObj
												.optInt("feed_visited_count");
										int feedCommentCount = feedObj
												.optInt("feed_comment_count");
										long feedServerTime = feedObj
												.optLong("feed_server_time");
										String feedSourceUrl = feedObj
												.optString("feed_source_url");
										String feedShareUrl = feedObj
												.optString("feed_share_url");
										// feedSaved stays false unless isSaved is "1". An isSaved
										// other than "1" or "0" skips both database branches but
										// still patches mFeedsList below.
										boolean feedSaved = false;
										if (isSaved.equalsIgnoreCase("1")) {
											feedSaved = true;

											// getFeedExist returns a count: a positive count
											// updates the stored feed, and zero inserts it with
											// the same fields.
											int countFeedExist = mDatabaseHandler
													.getFeedExist(feedId);
											if (countFeedExist > 0) {
												mDatabaseHandler
														.updateTopic(
																feedId,
																feedType,
																feedTitle,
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
																feedSourceUrl,
																feedSaved,
																feedShareUrl);
											} else {
												mDatabaseHandler
														.addTopic(
																feedId,
																feedType,
																feedTitle,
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
																feedSourceUrl,
																feedSaved,
																feedShareUrl);
											}

											// For a feed created by a group admin, the members
											// stored under the creator id are deleted and rebuilt
											// from group_member, but only when that array has
											// entries; an empty array keeps the old members.
											// optJSONArray gives null when the key is absent, and
											// the length call then throws into the outer catch.
											if (feedCreaterType
													.equalsIgnoreCase("group_admin")) {
												JSONArray groupMemberArray = feedObj
														.optJSONArray("group_member");

												if (groupMemberArray.length() > 0) {

													mDatabaseHandler
															.deleteGroupAllMember(feedCreaterId);

													for (int g = 0; g < groupMemberArray
															.length(); g++) {
														String memberId = groupMemberArray
																.optString(g);

														mDatabaseHandler
																.addGroupMember(
																		feedCreaterId,
																		memberId);

													}
												}
											}

											JSONArray mediaArray = feedObj
													.optJSONArray("feedMedia");

											// A missing or empty feedMedia array is skipped. Each
											// media item is matched by feed id and media id. A
											// malformed item is reported and skipped without
											// stopping the rest.
											if (mediaArray != null && mediaArray.length() > 0) {
												for (int j = 0; j < mediaArray
														.length(); j++) {
													try {
														JSONObject mediaObject = mediaArray
																.getJSONObject(j);
														String mediaId = mediaObject
																.getString("media_id");
														String mediaType = mediaObject
																.getString("mediaType");
														String mediaName = mediaObject
																.getString("mediaName");

														int countMediaExist = mDatabaseHandler
																.getMediaExist(
																		feedId,
																		mediaId);
														if (countMediaExist == 0) {
															mDatabaseHandler
																	.addFeedMedia(
																			mediaId,
																			mediaType,
																			mediaName,
																			feedId);

														} else {
															mDatabaseHandler
																	.updateFeedMedia(
																			mediaId,
																			mediaType,
																			mediaName,
																			feedId);

														}
													} catch (JSONException e1) {

														mTracker.send(new HitBuilders.ExceptionBuilder()
																.setDescription(
																		new AnalyticsExceptionParser()
																				.getDescription(
																						Thread.currentThread()
																								.getName(),
																						e1))
																.setFatal(false)
																.build());

														e1.printStackTrace();
													}

												}
											}

											// feedComments is also read with optJSONArray, so an
											// absent key gives null and ends the handler through
											// the outer catch before the list is patched.
											JSONArray commentsArray = feedObj
													.optJSONArray("feedComments");
											if (commentsArray.length() > 0) {

												for (int i = 0; i < commentsArray
														.length(); i++) {
													JSONObject commentsObject = commentsArray
															.optJSONObject(i);
													String commentId = commentsObject
															.optString("commentId");
													String commentUserId = commentsObject
															.optString("userId");
													String commentUsername = commentsObject
															.optString("user_name");
													String commentFeedId = commentsObject
															.optString("feedId");
													String commentGroupId = commentsObject
															.optString("groupId");
													String commentType = commentsObject
															.optString("commentType");
													String commentText = commentsObject
															.optString("commentText");
													String commentMediaType = commentsObject
															.optString("mediaType");
													String commentMediaUrl = commentsObject
															.optString("mediaUrl");
													String commentScore = commentsObject
															.optString("commentScore");
													String commentTime = commentsObject
															.optString("commentTime");
													String commentIsLike = commentsObject
															.optString("is_like");
													// The comment's server time and its local time are
													// both taken from comment_time_mili.
													long commentServerTime = commentsObject
															.optLong("comment_time_mili");
													long commentMyTime = commentsObject
															.optLong("comment_time_mili");
													int commentIsFrist = commentsObject
															.optInt("comment_is_first");

													// A comment is identified by user, feed, group and
													// comment id together. A count of zero creates it;
													// otherwise that same count value is passed as the
													// first argument of updateComment.
													int countCommentExist = mDatabaseHandler
															.getCommentExist(
																	commentUserId,
																	commentFeedId,
																	commentGroupId,
																	commentId);

													if (countCommentExist == 0) {
														mDatabaseHandler
																.createComment(
																		commentId,
																		commentUserId,
																		commentUsername,
																		commentFeedId,
																		commentGroupId,
																		commentType,
																		commentText,
																		commentMediaType,
																		commentMediaUrl,
																		commentScore,
																		commentTime,
																		commentIsLike,
																		commentServerTime,
																		commentMyTime,
																		commentIsFrist);

													} else {
														mDatabaseHandler
																.updateComment(
																		countCommentExist,
																		commentId,
																		commentUserId,
																		commentUsername,
																		commentFeedId,
																		commentGroupId,
																		commentType,
																		commentText,
																		commentMediaType,
																		commentMediaUrl,
																		commentScore,
																		commentTime,
																		commentIsLike,
																		commentServerTime,
																		commentIsFrist);

													}
												}

											}

										} else if (isSaved.equalsIgnoreCase("0")) {

											// Unsaving passes only the feed id and false to
											// unSaveFeed; no media, comment or member data from
											// the response is written.
											feedSaved = false;
											mDatabaseHandler.unSaveFeed(feedId,
													feedSaved);

										}

										// For requests from this list, every entry whose feed id
										// matches without case takes the server's counts, saved
										// flag and share URL. The stored counts are also updated
										// when the feed exists in the database; the adapter is
										// notified after this try block.
										if (fromString
												.equalsIgnoreCase("latest")) {

											for (FeedModel fm : mFeedsList) {
												if (fm.getFeedId()
														.equalsIgnoreCase(
																feedId)) {
													fm.setFeedCommentCount(feedCommentCount);
													fm.setFeedVisitedCount(feedVisitedCount);
													fm.setFeedSavedCount(feedSavedCount);
													fm.setFeedSaved(feedSaved);
													fm.setFeedShareUrl(feedShareUrl);

													int countFeedExist = mDatabaseHandler
															.getFeedExist(feedId);
													if (countFeedExist > 0) {
														mDatabaseHandler
																.updateSaveFeedData(
																		feedId,
																		feedSavedCount,
																		feedVisitedCount,
																		feedCommentCount);
													}
												}
											}
										}

										// Analytics events are chosen by exact message text,
										// compared without case; any other message sends no event.
										if (message
												.equalsIgnoreCase("Topic saved successfully")) {
											mTracker.send(new HitBuilders.EventBuilder()
													.setCategory("" + mUserName)
													.setAction(
															"On Search Feed Screen")
													.setLabel(
															"Pressed Save Feed Button")
													.build());

										} else if (message
												.equalsIgnoreCase("Topic unsaved successfully")) {
											// If successfully UnSave Feed call
											// Google Analytics here.
											mTracker.send(new HitBuilders.EventBuilder()
													.setCategory("" + mUserName)
													.setAction(
															"On Search Feed Screen")
													.setLabel(
															"Pressed UnSave Feed Button")
													.build());
										}

									} else {
										Const.SERVER_RAWOFFSET = Long
												.parseLong(response
														.optString("rowOffset"));
										Const.SERVER_TIMEZONE_NAME = response
												.optString("timezoneId");
										message = response
												.optString("message");

										// Failure messages are matched by exact text. "Topic does
										// not exist in Database" removes the requested feed (fId)
										// locally, and the other-device message broadcasts a
										// force-logout intent. "User does not exist" shows a toast
										// and clears the whole local session. The save-error and
										// json_null messages do nothing.
										if (message
												.equalsIgnoreCase("Error occurred while saving the topic")) {

										} else if (message
												.equalsIgnoreCase("Topic does not exist in Database")) {
											deleteTopic(fId);
										} else if (message
												.equalsIgnoreCase("json_null")) {

										} else if (message
												.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
											Intent broadcastIntent = new Intent(
													"com.jalvonix.library.ForceLogoutBoradcastListListner");
											mContext.sendBroadcast(broadcastIntent);
										} else if (message
												.equalsIgnoreCase("User does not exist")) {
											Utils.showToast(mContext, "User does not exist");
											userNotExistLogoutNow();
										}

									}
								}
							} catch (Exception e) {
								showErrorLog(tag, "SaveUnsaveFeedRequest error 1 " + e.toString());
								return;
							}

							// Reached only when the block above finished. An exception here, for
							// example from an adapter that is still null, is ignored.
							try {
								if (fromString.equalsIgnoreCase("latest")) {
									mFeedsAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
							}
						};

						// Array and plain-string responses carry no feed data, so they only
						// refresh the list for "latest" requests.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							super.onSuccess(statusCode, headers, response);
							try {
								if (fromString.equalsIgnoreCase("latest")) {
									mFeedsAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
							}
						};

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							try {
								if (fromString.equalsIgnoreCase("latest")) {
									mFeedsAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
							}

						};

						// Failures are only logged with the HTTP status; the list and the database
						// stay as they were and the user is not told.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							showErrorLog(tag, "SaveUnsaveFeedRequest error 2 statusCode" + statusCode);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(
									statusCode, headers,
									throwable, errorResponse);
							showErrorLog(tag, "SaveUnsaveFeedRequest error 3 statusCode" + statusCode);
						};

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							showErrorLog(tag, "SaveUnsaveFeedRequest error 4 statusCode" + statusCode);
						}
					});
		} catch (Exception e) {
			// Exceptions while building or sending the request are reported to analytics and
			// logged.
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());

			showErrorLog(tag, "SaveUnsaveFeedRequest error 4 " + e.toString());
		}

	}

	/**
	 * Removes a feed everywhere it is held locally: the feed row, its comments and its
	 * notifications in the database, then every mFeedsList entry with that id, compared without
	 * case. Removing through the iterator is what lets entries be dropped during the loop without
	 * a ConcurrentModificationException.
	 */
	private void deleteTopic(String feedId) {

		mDatabaseHandler.deleteTopic(feedId);
		mDatabaseHandler.deleteFeedComment(feedId);
		mDatabaseHandler.deleteFeedNotifications(feedId);

		Iterator<FeedModel> feedIterator = mFeedsList.iterator();
		while (feedIterator.hasNext()) {
			FeedModel fModel = feedIterator.next();

			if (fModel.getFeedId().equalsIgnoreCase(feedId)) {
				feedIterator.remove();
			}
		}

		// mFeedsAdapter is null until the first non-empty search, so the notify can throw. The
		// exception is ignored and the database and list changes stand.
		try {
			mFeedsAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	/**
	 * Clears every local trace of the signed-in user: accounts of type "com.jalvonix",
	 * preferences, notifications, the badge, the image folder and all tables. It then opens the
	 * login screen. An exception at any point stops the remaining steps and is only reported.
	 */
	private void userNotExistLogoutNow() {

		try {
			AccountManager am = AccountManager.get(mContext);

			Account[] acclist = am.getAccounts();

			// Only accounts of type "com.jalvonix" are removed. removeAccount gets no callback or
			// handler, so the removals are started but not waited for.
			for (Account acc : acclist) {
				if (acc.type.equals("com.jalvonix")) {
					am.removeAccount(acc, null, null);
				}
			}

			Pref.setValue(mContext, Const.PREF_IS_LOGIN, "");

			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			Pref.setValue(mContext, Const.PREF_NOTI_COUNT, 0);
			Pref.setValue(mContext, Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			// A badge failure is only printed and the logout continues.
			try {
				ShortcutBadger.setBadge(mContext, 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
			}

			Pref.setValue(mContext, Const.IS_SYNC, false);
			Pref.setValue(mContext, Const.IS_SYNC1, false);
			Pref.setValue(mContext, Const.IS_SYNC2, false);
			Pref.setValue(mContext, Const.IS_SYNC3, false);

			Pref.setValue(mContext, Const.PREF_WELCOME_STATUS, "0");
			Pref.setValue(mContext, Const.PREF_USERNAME, "");
			Pref.setValue(mContext, Const.PREF_FNAME, "");
			Pref.setValue(mContext, Const.PREF_LNAME, "");
			Pref.setValue(mContext, Const.PREF_EMAIL, "");
			Pref.setValue(mContext, Const.PREF_MOBILE, "");
			Pref.setValue(mContext, Const.PREF_USER_SCORE, "");
			Pref.setValue(mContext, Const.PREF_NOTI_STATUS, "0");
			Pref.setValue(mContext, Const.PREF_COUNTRY_CODE, "");
			Pref.setValue(mContext, Const.PREF_DEVICE_ID, "");
			Pref.setValue(mContext, Const.PREF_IMEI_NO, "");
			Pref.setValue(mContext, Const.PREF_USERID, "");
			Pref.setValue(mContext, Const.PREF_IMAGE, "");
			Pref.setValue(mContext, Const.PREF_PRE_USERID, "");
			Pref.setValue(mContext, Const.PREF_USER_TYPE, "");

			String str = Const.DIR_IMAGES + "/";

			File f = new File(str);

			// The image folder is deleted by a shell "rm -r" process. waitFor blocks this thread
			// until the process ends, and an I/O error or interruption is ignored.
			if (f.exists()) {
				String str1 = "rm -r " + str;
				Runtime rt = Runtime.getRuntime();
				try {
					rt.exec(str1).waitFor();

				} catch (IOException | InterruptedException e) {

				}
			}

			// The table resets have their own catch, so a failure there is reported and the login
			// screen still opens.
			try {
				mDatabaseHandler.resetCategoryTable();
				mDatabaseHandler.resetSaveFeedTable();
				mDatabaseHandler.resetCommentsTable();
				mDatabaseHandler.resetMediaTable();
				mDatabaseHandler.resetFriendTable();
				mDatabaseHandler.resetNotificationTable();
				mDatabaseHandler.resetDeviceContactTable();
				mDatabaseHandler.resetFeedSyncMasterTable();
				mDatabaseHandler.resetSyncMasterTable();
				mDatabaseHandler.resetSyncTimeMasterTable();
				mDatabaseHandler.resetFriendRequestMaster();
				mDatabaseHandler.resetDiscoverFriendMasterTable();
				mDatabaseHandler.resetGroupMemberTable();
				mDatabaseHandler.resetImageMasterTable();
				mDatabaseHandler.resetPreviousFeedTimeMasterTable();
				mDatabaseHandler.resetCountFeedTimeMasterTable();
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread
												.currentThread().getName(), e))
						.setFatal(false).build());
			}
			Intent i = new Intent(mContext, LoginActivity.class);
			// NEW_TASK with CLEAR_TASK starts the login screen in a fresh task, dropping this and
			// every other activity of the old task from the back stack.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}

	}

	/**
	 * RESULT_OK and RESULT_CANCELED from the detail screen are handled the same way. Focus is
	 * taken off the search box and the keyboard hidden first. At the end the search box is
	 * focusable again and the list is not.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Restored here because the item click cleared it before opening the detail screen.
		Const.IS_FEED_LIST = true;
		metSearch.clearFocus();
		mSearchFeedlist.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(metSearch.getWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY
						| InputMethodManager.HIDE_NOT_ALWAYS);

		if (requestCode == Const.FEEDDETAIL
				&& resultCode == Activity.RESULT_OK) {
			try {
				// When the detail screen closes without a result intent, data is null and the
				// NullPointerException is reported. A missing "type" extra fails the same way. In
				// both cases the list is not refreshed.
				FeedModel fm = (FeedModel) data
						.getSerializableExtra("feed_object");

				if (data.getStringExtra("type").equalsIgnoreCase(
						"Topic does not exist in Database")) {
					deleteTopic(fm.getFeedId());
				}
				// refreshLatestFeedTabList runs inside this try, so any error it throws is also
				// only reported.
				refreshLatestFeedTabList();
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread
												.currentThread().getName(), e))
						.setFatal(false).build());
			}

		} else if (requestCode == Const.FEEDDETAIL && resultCode == Activity.RESULT_CANCELED) {
			// Same steps as the RESULT_OK branch, so a feed the detail screen reports as missing
			// is removed in either case.
			try {
				FeedModel fm = (FeedModel) data
						.getSerializableExtra("feed_object");

				if (data.getStringExtra("type").equalsIgnoreCase(
						"Topic does not exist in Database")) {
					deleteTopic(fm.getFeedId());
				}
				refreshLatestFeedTabList();
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread
												.currentThread().getName(), e))
						.setFatal(false).build());
			}
		}
		metSearch.setFocusable(true);
		mSearchFeedlist.setFocusable(false);
	}

	/**
	 * Reloads results for the stored query and notifies the existing adapter without recreating
	 * it, so rows already animated stay unanimated. It first reads the server times of the first
	 * and last entries; each stays 0 on an empty list because the failed lookup is caught. An
	 * empty or null result shows the no-results panel instead.
	 */
	private void refreshLatestFeedTabList() {

		long firstSelectFeedServerDate = 0;
		long firstLoadmoreSelectFeedServerDate = 0;

		try {
			firstSelectFeedServerDate = mFeedsList.get(0).getFeedServerTime();

		} catch (Exception e) {

		}

		try {
			if (mFeedsList.size() > 0) {

				firstLoadmoreSelectFeedServerDate = mFeedsList.get(
						mFeedsList.size() - 1).getFeedServerTime();

			}

		} catch (Exception e) {

		}

		// mSearchVal must already be set; a null value throws here.
		mFeedsList = mDatabaseHandler.getSearchLatestFeeds(mSearchVal.trim());
		if (mFeedsList != null && mFeedsList.size() > 0) {
			mSearchFeedlist.setVisibility(View.VISIBLE);
			mNoSuggestion.setVisibility(View.GONE);
			mFeedsAdapter.notifyDataSetChanged();

		} else {
			mNoSuggestion.setVisibility(View.VISIBLE);
			mSearchFeedlist.setVisibility(View.GONE);
			// A null list is not notified, since getCount would then fail on mFeedsList.size().
			if (mFeedsList != null) {
				mFeedsAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Posts the search key with the user id and IMEI to the discover endpoint, after cancelling
	 * every request still pending on the shared client, so only the newest search stays in flight.
	 * From a "success" reply only the server time offset and timezone name are taken. A failure
	 * shows the connection toast.
	 */
	private void SearchFeedsWS(String mSearchParams) {

		RequestParams userSearchParams = new RequestParams();

		userSearchParams.put("user_id",
				Pref.getValue(mContext, Const.PREF_USERID, ""));
		userSearchParams.put("imei", Pref.getValue(mContext,
				Const.PREF_IMEI_NO, Const.DEFAULT_IMEI));
		userSearchParams.put("searchKey", mSearchParams.toString());
		// true allows requests already running to be interrupted, not only queued ones.
		client.cancelAllRequests(true);
		client.post(mContext, UserFunctions.findUserDiscover_URL,
				userSearchParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (response != null) {
							String status = response
									.optString("status");
							if (status.equalsIgnoreCase("success")) {

								// rowOffset must be a decimal number; Long.parseLong throws on an
								// empty or non-numeric value.
								Const.SERVER_RAWOFFSET = Long.parseLong(response
										.optString("rowOffset"));
								Const.SERVER_TIMEZONE_NAME = response
										.optString("timezoneId");

							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						try {
							Utils.showToast(
									mContext,
									"Oops! Your internet is unresponsive. Please try again");
						} catch (Exception e) {
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser().getDescription(Thread
													.currentThread().getName(), e)).setFatal(false)
									.build());
						}
					}
				});
	}

	/**
	 * Binds entries of the outer mFeedsList to row views and wires each row's save area to
	 * SaveUnsaveFeedRequest. It keeps no copy of the data, so count, items and rows follow
	 * whatever list the field refers to at each call. saveButtonAnimated and lastPosition are
	 * shared by all rows of one adapter instance.
	 */
	public class SearchFeedsAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context mContext;
		/**
		 * Set by a save click before its animation starts. true means the click unsaves, so
		 * onAnimationStart shows the deselected background; false shows the selected one.
		 */
		boolean saveButtonAnimated = false;
		/**
		 * Highest position animated so far; -1 means none, so row 0 animates on first display.
		 */
		private int lastPosition = -1;

		public SearchFeedsAdapter(Activity context) {
			super();
			mInflater = context.getLayoutInflater();
			mContext = context;
		}

		@Override
		public int getCount() {
			return mFeedsList.size();
		}

		@Override
		public FeedModel getItem(int position) {
			return mFeedsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift when entries are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated only when no recycled view is given. The ViewHolder stored as the
			// tag avoids repeated findViewById calls, and fonts and the square image size are set
			// once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.row_search_feed_layout,
						null);
				holder.imgFeedImage = (ImageView) convertView
						.findViewById(R.id.rsfl_ivfeed_image);
				holder.imgFeedImage.setLayoutParams(new RelativeLayout.LayoutParams(
						deviceWidth, deviceWidth));

				holder.tvFeedCateory = (CustomTextView) convertView
						.findViewById(R.id.rsfl_tvfeed_category);
				holder.tvFeedCateory.setTypeface(typeFaceMedium);
				holder.tvFeedTitle = (CustomTextView) convertView
						.findViewById(R.id.rsfl_tvfeeds_title);
				holder.tvFeedTitle.setTypeface(typeFaceRegular);
				holder.tvFeedCreateTime = (RelativeTimeTextView) convertView
						.findViewById(R.id.rsfl_tvfeed_create_time);
				holder.tvFeedCreateTime.setTypeface(typeFaceRegular);
				holder.llSaveFeedView = (LinearLayout) convertView
						.findViewById(R.id.rsfl_llsave_feed_view);
				holder.txtSaveFeedCount = (CustomTextView) convertView
						.findViewById(R.id.rsfl_tvsave_feed_count);
				holder.txtSaveFeedCount.setTypeface(typeFaceBold);
				holder.txtFeedCommentCount = (CustomTextView) convertView
						.findViewById(R.id.rsfl_tvfeed_comment_count);
				holder.txtFeedCommentCount.setTypeface(typeFaceBold);
				holder.txtFeedVisitedCount = (CustomTextView) convertView
						.findViewById(R.id.rsfl_tvfeed_visited_count);
				holder.txtFeedVisitedCount.setTypeface(typeFaceBold);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only rows beyond the highest position already shown animate, so scrolling back up
			// shows no animation. Inside this branch position is always greater than lastPosition,
			// so up_from_bottom is the animation loaded. Example: after rows 0 to 5 were shown,
			// row 6 animates and row 3 does not.
			if (lastPosition < position) {
				Animation animation = AnimationUtils.loadAnimation(mContext,
						(position > lastPosition) ? R.anim.up_from_bottom
								: R.anim.down_from_top);
				convertView.startAnimation(animation);
				lastPosition = position;
			}

			// Any error while binding is reported and logged, and the row is returned with
			// whatever was bound up to that point.
			try {
				FeedModel item = mFeedsList.get(position);
				// The time view is given its reference time but stays invisible.
				holder.tvFeedCreateTime.setVisibility(View.INVISIBLE);
				String title = item.getFeedTitle();
				holder.tvFeedTitle.setText(title);

				holder.tvFeedCateory.setText("" + item.getFeedCategoryName());
				holder.tvFeedCateory.setSelected(true);
				holder.tvFeedCreateTime.setReferenceTime(item
						.getFeedServerTime());
				holder.txtFeedCommentCount
						.setText("" + item.getFeedCommentCount());
				holder.txtFeedVisitedCount.setText(""
						+ item.getFeedVisitedCount());

				// Only the first media item decides the thumbnail. "Image" loads the stored image,
				// "Video" or "Audio" loads a YouTube thumbnail, and any other type or no media
				// shows the logo.
				if (item.getFeedMediaList().size() > 0) {

					String mediaType = item.getFeedMediaList().get(0)
							.getMediaType();

					if (mediaType.equalsIgnoreCase("Image")) {

						String imageName = item.getFeedMediaList().get(0)
								.getMediaName();
						String url = Const.Image_URL + imageName;
						String imageId = Const.FEED_IMAGE_KEY + imageName;

						// The key is Const.FEED_IMAGE_KEY plus the file name; an empty string back
						// from checkImageIdExist means no URL is stored for that key yet.
						String imageUrl = mDatabaseHandler
								.checkImageIdExist(imageId);

						if (imageUrl.equalsIgnoreCase("")
								|| imageUrl.length() == 0) {
							// Cache-busting timestamp, stored so the same URL is reused later
							imageUrl = url + "?t=" + System.currentTimeMillis();

							mDatabaseHandler.addImage(imageId, imageUrl);

						}

						// Picasso resizes to a deviceWidth square and applies FeedImageTransform;
						// the logo shows while loading and when loading fails.
						Picasso.with(mContext)
								.load(imageUrl)
								.resize(deviceWidth, deviceWidth)
								.transform(new FeedImageTransform(mContext))
								.placeholder(R.drawable.logo)
								.error(R.drawable.logo).into(holder.imgFeedImage);
						holder.imgFeedImage.setVisibility(View.VISIBLE);

					} else if (mediaType.equalsIgnoreCase("Video")
							|| mediaType.equalsIgnoreCase("Audio")) {

						String imageName = item.getFeedMediaList().get(0)
								.getMediaName();

						String videoId = "";

						// If the media name is not a valid URL, videoId stays empty, the thumbnail
						// URL is built without an id, and the exception is reported to analytics.
						try {
							videoId = Utils.extractYoutubeId(imageName);

						} catch (MalformedURLException e) {
							e.printStackTrace();

							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser().getDescription(Thread
													.currentThread().getName(), e)).setFatal(false)
									.build());
						}

						String imageUrl = Const.YOUTUBE_THUMB_START + videoId
								+ Const.YOUTUBE_THUMB_END;

						Picasso.with(mContext).load(imageUrl)
								.resize(deviceWidth, deviceWidth)
								.transform(new FeedVideoTransform(mContext)).
								placeholder(R.drawable.logo)
								.error(R.drawable.logo).into(holder.imgFeedImage);
						holder.imgFeedImage.setVisibility(View.VISIBLE);
					} else {
						holder.imgFeedImage
								.setImageResource(R.drawable.logo);
						holder.imgFeedImage.setVisibility(View.VISIBLE);
					}

				} else {
					holder.imgFeedImage.setImageResource(R.drawable.logo);
					holder.imgFeedImage.setVisibility(View.VISIBLE);
				}

				// The selected background shows only when getSaveFeedExist finds the feed and its
				// saved count is at least 1. A feed found with saved count 0 gets the deselected
				// background, as does any feed not found.
				holder.llSaveFeedView
						.setBackgroundResource(R.drawable.save_feed_select_bg);
				holder.txtSaveFeedCount.setText("" + item.getFeedSavedCount());
				holder.txtSaveFeedCount.setSelected(false);

				int count = mDatabaseHandler.getSaveFeedExist(item.getFeedId());

				if (count > 0) {

					if (item.getFeedSavedCount() < 1) {
						holder.llSaveFeedView
								.setBackgroundResource(R.drawable.save_feed_deselect_bg);
					} else {
						holder.llSaveFeedView
								.setBackgroundResource(R.drawable.save_feed_select_bg);
					}

				} else {
					holder.llSaveFeedView
							.setBackgroundResource(R.drawable.save_feed_deselect_bg);
				}

				// Stored on every bind because rows are recycled; the click handler reads the
				// current index from it.
				holder.llSaveFeedView.setTag(position);

				final ViewHolder feedHolder = holder;

				holder.llSaveFeedView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Const.IS_CHANGED_INTEREST is set on every save click, including offline
						// clicks and clicks that fail.
						Const.IS_CHANGED_INTEREST = true;

						try {
							Animation hyperspaceJumpAnimation = AnimationUtils
									.loadAnimation(mContext,
											R.anim.save_button_anim);
							hyperspaceJumpAnimation
									.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(
												Animation animation) {

											if (saveButtonAnimated) {
												feedHolder.llSaveFeedView
														.setBackgroundResource(R.drawable.save_feed_deselect_bg);

											} else {
												feedHolder.llSaveFeedView
														.setBackgroundResource(R.drawable.save_feed_select_bg);
											}

										}

										@Override
										public void onAnimationEnd(
												Animation animation) {

										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {

										}
									});

							// The saved state is read from the database at click time, not from
							// the row's background. Found means unsave ("0"); not found means save
							// ("1").
							int pos = (Integer) v.getTag();
							FeedModel item = mFeedsList.get(pos);
							String isSaved;
							int count = mDatabaseHandler.getSaveFeedExist(item
									.getFeedId());

							if (count > 0) {
								isSaved = "0";
								saveButtonAnimated = true;

							} else {
								isSaved = "1";
								saveButtonAnimated = false;
							}
							// Online, the animation starts and the request is sent with "latest",
							// so its response patches mFeedsList and refreshes the list. Offline,
							// no animation runs, the flag is reset and a toast is shown.
							if (mConnectionDetector.isConnectingToInternet()) {
								feedHolder.llSaveFeedView
										.startAnimation(hyperspaceJumpAnimation);

								SaveUnsaveFeedRequest(muserId,
										item.getFeedId(), isSaved, "latest");
							} else {

								saveButtonAnimated = false;

								Utils.showToast(
										mContext,
										"Oops! Your internet is unresponsive. Please try again");
							}
						} catch (Exception e) {
							saveButtonAnimated = false;

							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser().getDescription(
													Thread.currentThread()
															.getName(), e))
									.setFatal(false).build());
						}

					}
				});

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread
												.currentThread().getName(), e))
						.setFatal(false).build());

				showErrorLog(tag, "FeedsAdapter getView error " + e.toString());
			}

			return convertView;
		}

		/**
		 * Child views of one inflated row, kept as that row's tag.
		 */
		private class ViewHolder {
			ImageView imgFeedImage;
			CustomTextView tvFeedCateory, tvFeedTitle;
			RelativeTimeTextView tvFeedCreateTime;
			LinearLayout llSaveFeedView;
			CustomTextView txtSaveFeedCount, txtFeedCommentCount,
					txtFeedVisitedCount;
		}

	}



	/**
	 * The "" + prefix turns a null message into the text "null" before it reaches Log.e.
	 */
	private void showErrorLog(String tagString, String messageStgring) {
		Log.e(tagString, "" + messageStgring);
	}
}
