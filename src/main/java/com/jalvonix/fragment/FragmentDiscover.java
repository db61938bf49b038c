package com.jalvonix.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.FriendProfileActivity;
import com.jalvonix.LoginActivity;
import com.jalvonix.Manifest;
import com.jalvonix.MyApplication;
import com.jalvonix.MySwipeRefreshRelativeLayout;
import com.jalvonix.R;
import com.jalvonix.SearchUserActivity;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.HelperNew;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.DiscoverFriendModel;
import com.jalvonix.model.FriendRequestModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows two lists: incoming and outgoing friend requests, and suggested people to befriend
 * ("discover"). Both lists are first filled from the local database, then replaced by a server
 * sync. The adapters read the fragment's list fields directly, so any code that reassigns those
 * fields must call notifyDataSetChanged afterwards.
 */
public class FragmentDiscover extends Fragment {

	CustomTextView tvNoFriendRequest, tvNoDiscover;

	DiscoverFriendAdapter discoverFriendAdapter;
	FriendRequestAdapter friendRequestAdapter;

	DatabaseHandler mDatabaseObject;
	ConnectionDetector mConnectionDetector;
	Utils.TransparentProgressDialog mProgressDialog;
	private static final String tag = FragmentDiscover.class.getName();

	ListView myListViewDiscover, myListViewFriendRequest;
	MySwipeRefreshRelativeLayout swipeDiscoverDetailRefreshLayout;
	Button mbtnSearch;

	Activity myActivity;
	Typeface typeFaceRegular, typeFaceMedium, typeFaceLight;
	Tracker mTracker;
	ScrollView myScrollView;
	private TextDrawable.IBuilder mDrawableBuilder;
	int imageSize = 0;
	RelativeLayout rrNoFriendRequest, rrNoDiscover;
	String userId = "";
	Handler discoverDelayhandler = new Handler();
	String userUsername = "";

	ArrayList<DiscoverFriendModel> myDiscoverFriendList = new ArrayList<DiscoverFriendModel>();
	ArrayList<FriendRequestModel> myFriendRequestList = new ArrayList<FriendRequestModel>();

	boolean isDiscoverDetailPullRefresh = false;
	int mHeaderHeight = 0;

	View rootView = null;
	UpdateFriendRequestListReveiver mUpdateFriendRequestListReveiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance survives configuration changes. onCreate runs once and fields such
		// as rootView and the list fields carry over.
		setRetainInstance(true);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// //// set the type face to all controls from assets ///////
		typeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(),
				"Roboto-Regular.ttf");
		typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(),
				"Roboto-Medium.ttf");
		typeFaceLight = Typeface.createFromAsset(getActivity().getAssets(),
				"Roboto-Light.ttf");

		mProgressDialog = new Utils.TransparentProgressDialog(getActivity(),
				R.drawable.loader);
		mDatabaseObject = DatabaseHandler.getInstance(getActivity());
		mConnectionDetector = new ConnectionDetector(getActivity());
		// Worked example: at density 2.0 this gives 100 * 2.0 / 2 = 100 px, and at density 3.0 it
		// gives 150 px. The placeholder drawable and Picasso's resize both use this size.
		imageSize = (int) (100 * getResources().getDisplayMetrics().density / 2);

		mDrawableBuilder = TextDrawable.builder().beginConfig()
				.textColor(getActivity().getResources().getColor(R.color.text_active))
				.bold()
				.toUpperCase()
				.width(imageSize)
				.height(imageSize)
				.endConfig()
				.round();

		// 50 dp in pixels, for example 100 px at density 2.0.
		mHeaderHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());

		// ///// call local Discover friend list //////////
		myDiscoverFriendList.clear();
		// The first screen shows locally stored data, so the lists have content before any server
		// reply arrives.
		myDiscoverFriendList = mDatabaseObject.getDiscoverFriendList();

		discoverFriendAdapter = new DiscoverFriendAdapter(getActivity(),
				myDiscoverFriendList);

		// ///// call local Friend Request list //////////
		myFriendRequestList.clear();
		myFriendRequestList = mDatabaseObject.getFriendRequestList();

		friendRequestAdapter = new FriendRequestAdapter(getActivity(),
				myFriendRequestList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Cached here because the adapters and the decline dialog use myActivity instead of
			// calling getActivity.
			myActivity = getActivity();
			mProgressDialog = new Utils.TransparentProgressDialog(getActivity(),
					R.drawable.loader);
			// //// GA Integrate ///////
			mTracker = ((MyApplication) getActivity().getApplication())
					.getTracker(MyApplication.TrackerName.APP_TRACKER);

			// //// send screen view to google analytics ///////////
			mTracker.setScreenName("View Discover Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			userUsername = Pref.getValue(getActivity(),
					Const.PREF_USERNAME, "");

			userId = Pref.getValue(getActivity(), Const.PREF_USERID,
					"");

			// With a retained instance, rootView outlives the activity's view hierarchy. On later
			// calls it is detached from its old parent, because adding a view that still has a
			// parent throws IllegalStateException.
			if(rootView == null) {
				rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_disover, null);

				View vDiscoverActionBar = rootView.findViewById(R.id.ll_discover_action_bar);
				ImageView imgLogo = (ImageView) vDiscoverActionBar.findViewById(R.id.img_logo);
				imgLogo.setImageResource(R.drawable.app_logo);
				CustomTextView txtTitle = (CustomTextView) vDiscoverActionBar.findViewById(R.id.txt_title);
				txtTitle.setTypeface(typeFaceMedium);
				txtTitle.setText("DISCOVER");

				mbtnSearch = (Button) vDiscoverActionBar
						.findViewById(R.id.btn_discoversearch);

				mbtnSearch.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(getActivity(),
								SearchUserActivity.class);
						startActivity(mIntent);
					}
				});

				//////// get the List view of the friend request /////////
				myListViewFriendRequest = (ListView) rootView
						.findViewById(R.id.listview_friend_request);

				tvNoFriendRequest = (CustomTextView) rootView
						.findViewById(R.id.tv_no_friend_request);
				tvNoFriendRequest.setTypeface(typeFaceLight);

				rrNoFriendRequest = (RelativeLayout) rootView
						.findViewById(R.id.rr_no_friend_request);
				rrNoFriendRequest.setVisibility(View.GONE);

				// The "no requests" layout starts as GONE, and ListView makes it visible whenever
				// the adapter reports zero items.
				myListViewFriendRequest.setEmptyView(rrNoFriendRequest);

				//////// get the List view of the discover /////////
				myListViewDiscover = (ListView) rootView
						.findViewById(R.id.listview_discover);

				tvNoDiscover = (CustomTextView) rootView
						.findViewById(R.id.tv_no_discover);
				tvNoDiscover.setTypeface(typeFaceLight);

				rrNoDiscover = (RelativeLayout) rootView
						.findViewById(R.id.rr_no_discover);
				rrNoDiscover.setVisibility(View.GONE);

				// Same empty-view handling for the discover list.
				myListViewDiscover.setEmptyView(rrNoDiscover);

				////////////// this is pull down to refresh
				myScrollView = (ScrollView) rootView.findViewById(R.id.scroll_view_discover);
				swipeDiscoverDetailRefreshLayout = (MySwipeRefreshRelativeLayout) rootView
						.findViewById(R.id.swipe_discover_detail);

				// Set the refresh colours
				swipeDiscoverDetailRefreshLayout
						.setColorSchemeResources(
								android.R.color.holo_blue_bright,
								android.R.color.holo_orange_dark,
								android.R.color.white,
								android.R.color.holo_green_dark);

				// The spinner's end position is set to mHeaderHeight pixels from the top.
				swipeDiscoverDetailRefreshLayout.setProgressViewOffset(false, 0,
						mHeaderHeight);
				swipeDiscoverDetailRefreshLayout.setScrollView(myScrollView);
				swipeDiscoverDetailRefreshLayout.setEnabled(true);
				swipeDiscoverDetailRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						try {

							// This flag prevents overlapping syncs from pull-to-refresh. It is set
							// before the request starts and cleared in every completion, error and
							// exception path.
							if (isDiscoverDetailPullRefresh == false) {
								mTracker.send(new HitBuilders.EventBuilder()
										.setCategory(""+userUsername).setAction(
												"On Discover Screen").setLabel(
												"Pressed Pull To Refresh")
										.build());

								// //// check internet is available or not ///////
								if (mConnectionDetector.isConnectingToInternet()) {
									isDiscoverDetailPullRefresh = true;
									callDiscoverFriendListFromServer();


								} else {
									Utils.showToast(getActivity(),
											"Oops! Your internet is unresponsive. Please try again");
									swipeDiscoverDetailRefreshLayout
											.setRefreshing(false);
									isDiscoverDetailPullRefresh = false;
								}
							} else {
								// A pull that arrives while a sync is still marked as running only
								// hides the spinner and clears the flag. No second request is
								// sent, but the next pull will send one.
								swipeDiscoverDetailRefreshLayout
										.setRefreshing(false);
								isDiscoverDetailPullRefresh = false;
							}

						} catch (Exception e) {
							swipeDiscoverDetailRefreshLayout
									.setRefreshing(false);
							isDiscoverDetailPullRefresh = false;
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser()
													.getDescription(Thread
															.currentThread()
															.getName(), e))
									.setFatal(false).build());
							showErrorLog(tag,
									"getUpdatedDiscoverFriend error "
											+ e.toString());

						}
					}
				});

				// //////// set adapter to ListView /////////////////
				myListViewFriendRequest.setAdapter(friendRequestAdapter);
				myListViewDiscover.setAdapter(discoverFriendAdapter);
			}else if (rootView.getParent() != null) {
				((ViewGroup)rootView.getParent()).removeView(rootView);
			}

			// //// send event to Google Analytics for View Discover Screen
			// ///////
			mTracker.send(new HitBuilders.EventBuilder().setCategory(""+userUsername)
					.setAction("View Discover Screen")
					.setLabel("View Discover Screen").build());

		} catch (Exception e) {
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The receiver is registered here and unregistered in onPause. A new instance is created
		// on each resume, so the one unregistered is always the one registered.
		try {
			// ///// clear all notifications when there is no pending notification count ////////
			try {
				int PrefNotiCount = Pref.getValue(
						getActivity(),
						Const.PREF_NOTI_COUNT, 0);

				// Notifications are cleared only when no unread count is stored. Otherwise they
				// stay in the tray.
				if (PrefNotiCount == 0) {
					NotificationManager notificationManager = (NotificationManager) getActivity()
							.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}

			/////////// register friend request list receiver ///////
			mUpdateFriendRequestListReveiver = new UpdateFriendRequestListReveiver();

			//////////// intialise the refresh broadcast listener ///////
			getActivity()
					.registerReceiver(
							mUpdateFriendRequestListReveiver,
							new IntentFilter(
									"com.jalvonix.library.UpdateFriendRequestListListner"), Manifest.permission.C2D_MESSAGE, null);

			// ///// delay time to update the list view ////////
			new Handler().postDelayed(new Runnable() {
				// Shows the stored lists after a 100 ms delay, then starts a server sync on every
				// resume.
				@Override
				public void run() {
					updateDiscoverViewLists();
					callDiscoverFriendListFromServer();
				}
			}, 100);

		} catch (Exception e) {
			showErrorLog(tag, "onResume error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// ////// stop refresh if loading ///////////
			swipeDiscoverDetailRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					// Posted to the view's queue so the spinner stops after any layout work
					// already queued. The flag is cleared at the same time, so a pull right after
					// returning is accepted.
					swipeDiscoverDetailRefreshLayout.setRefreshing(false);
					isDiscoverDetailPullRefresh = false;
				}
			});

			/////////// unregister friend request list receiver ///////
			if (mUpdateFriendRequestListReveiver != null) {
				// Every call to registerReceiver in onResume must be matched by this call.
				// Otherwise the activity keeps a receiver for a fragment that is no longer
				// visible.
				getActivity().unregisterReceiver(
						mUpdateFriendRequestListReveiver);
			}

		} catch (Exception e) {
			showErrorLog(tag, "onPause error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	/**
	 * Fetches the request and discover lists and rebuilds both local tables from the reply. Each
	 * table is reset, then refilled from the response array, and the views are reloaded from the
	 * database. Status, error and network failures all end with the spinner stopped.
	 */
	private void callDiscoverFriendListFromServer() {
		try {

			String deviceId = "" + Pref.getValue(
					getActivity(), Const.PREF_DEVICE_ID,
					"no_permission");
			String appVersion = "" + Utils.getAppVersion(getActivity());

			// ///// get prefrence values ///////
			final String user_id = Pref.getValue(
					getActivity(), Const.PREF_USERID, "");
			String imeino = Pref.getValue(
					getActivity(), Const.PREF_IMEI_NO,
					Const.DEFAULT_IMEI);

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(120000); // this will
										// make
										// timeout for 2
										// minute

			RequestParams discoverFriendParams = new RequestParams();
			discoverFriendParams.put("user_id", user_id);
			discoverFriendParams.put("device_id", "" + deviceId);
			discoverFriendParams.put("app_version", "" + appVersion);
			discoverFriendParams.put("device_type", "android");
			discoverFriendParams.put("imei", "" + imeino);

			client.get(getActivity(), UserFunctions.discoverFriend_URL,
					discoverFriendParams, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject jsonResult) {
							super.onSuccess(statusCode, headers, jsonResult);

							// A null body leaves both tables untouched, reloads the lists from the
							// database and stops the spinner.
							if (jsonResult != null) {
								String result = jsonResult.optString("status");

								if (result
										.equalsIgnoreCase("success")) {

									// The shared server offset and time zone are refreshed from
									// every reply, including failed ones. If "rowOffset" is
									// missing or not numeric, Long.parseLong throws
									// NumberFormatException.
									Const.SERVER_RAWOFFSET = Long
											.parseLong(jsonResult
													.optString("rowOffset"));
									Const.SERVER_TIMEZONE_NAME = jsonResult
											.optString("timezoneId");

									// ///// empty friend request table to update
									// again /////
									mDatabaseObject.resetFriendRequestMaster();

									// ///// now again add friend request in friend
									// request master /////
									JSONArray friendRequestArray = jsonResult
											.optJSONArray("userFriendRequestActivity");

									if (friendRequestArray.length() > 0) {
										for (int i = 0; i < friendRequestArray
												.length(); i++) {

											JSONObject friendRequestJson = friendRequestArray
													.optJSONObject(i);

											String requestFriendId = ""
													+ friendRequestJson
															.optString("user_id");
											String requestFriendFname = ""
													+ friendRequestJson
															.optString("f_name");
											String requestFriendLname = ""
													+ friendRequestJson
															.optString("l_name");
											String requestFriendEmail = ""
													+ friendRequestJson
															.optString("email_id");
											String requestFriendMobile = ""
													+ friendRequestJson
															.optString("mobile_no");
											String requestFriendUsername = ""
													+ friendRequestJson
															.optString("user_name");
											String requestFriendCountryCode = ""
													+ friendRequestJson
															.optString("country_code");
											String requestFriendScore = ""
													+ friendRequestJson
															.optString("social_score");
											String requestSenderId = ""
													+ friendRequestJson
															.optString("sender_id");
											String requestReceiverId = ""
													+ friendRequestJson
															.optString("receiver_id");
											String requestStatus = ""
													+ friendRequestJson
															.optString("friend_request_status");

											// Only requests sent by someone else with status "1"
											// are logged as "New Request". The user's own outgoing
											// requests come back in the same array and are
											// skipped.
											if (!requestSenderId
													.equalsIgnoreCase(userId)
													&& requestStatus
															.equalsIgnoreCase("1")) {
												mTracker.send(new HitBuilders.EventBuilder()
														.setCategory(""+userUsername)
														.setAction(
																"New Request")
														.setLabel(
																requestFriendUsername)
														.build());
											}

											////////// check friend is not already in master ///////
											int friendExistCount = mDatabaseObject
													.checkFriendExist(requestFriendId);
											// A person already in the friend table gets no request
											// row, even if the server still lists a request for
											// them.
											if (friendExistCount == 0) {
												//////// check friend request exist or not to prevent duplication ///////
												int friendRequestExistcount = mDatabaseObject
														.checkFriendRequestExist(requestFriendId);
												// The request table was reset just above, so an
												// existing row here can only come from an earlier
												// entry in this same response. That duplicate
												// updates its status instead of inserting a second
												// row.
												if (friendRequestExistcount == 0) {
													mDatabaseObject
															.addFriendRequest(
																	requestFriendId,
																	requestFriendFname,
																	requestFriendLname,
																	requestFriendEmail,
																	requestFriendMobile,
																	requestFriendUsername,
																	requestFriendCountryCode,
																	requestFriendScore,
																	requestSenderId,
																	requestReceiverId,
																	requestStatus);
												} else {
													mDatabaseObject
															.updateFriendRequest(
																	requestSenderId,
																	requestReceiverId,
																	requestStatus);
												}
											}

										}
									}

									// //// empty discover friend master table to
									// update again /////
									mDatabaseObject
											.resetDiscoverFriendMasterTable();

									// ///// now again add discover friend in discover
									// friend master /////
									JSONArray discoverFriendArray = jsonResult
											.optJSONArray("discoverFriendList");

									if (discoverFriendArray.length() > 0) {
										for (int i = 0; i < discoverFriendArray
												.length(); i++) {

											JSONObject discoverFriendJson = discoverFriendArray
													.optJSONObject(i);

											String discoverFriendId = ""
													+ discoverFriendJson
															.optString("user_id");
											String discoverFriendFname = ""
													+ discoverFriendJson
															.optString("f_name");
											String discoverFriendLname = ""
													+ discoverFriendJson
															.optString("l_name");
											String discoverFriendEmail = ""
													+ discoverFriendJson
															.optString("email_id");
											String discoverFriendMobile = ""
													+ discoverFriendJson
															.optString("mobile_no");
											String discoverFriendUsername = ""
													+ discoverFriendJson
															.optString("user_name");
											String discoverFriendCountryCode = ""
													+ discoverFriendJson
															.optString("country_code");
											String discoverFriendScore = ""
													+ discoverFriendJson
															.optString("social_score");

											////////// check friend is not already in friend master ///////
											int friendExistCount = mDatabaseObject
													.checkFriendExist(discoverFriendId);
											// A suggestion is stored only when the person is
											// neither a friend nor part of a pending request.
											// Without this check, someone could appear in both
											// lists at once.
											if (friendExistCount == 0) {
												//////// check friend request exist or not to prevent duplication ///////
												int friendRequestExistcount = mDatabaseObject
														.checkFriendRequestExist(discoverFriendId);
												if (friendRequestExistcount == 0) {
													//////// check discover friend exist or not to prevent duplication ///////
													int discoverFriendExistcount = mDatabaseObject
															.checkDiscoverFriendExist(discoverFriendId);
													// A row found here comes from a repeated entry
													// earlier in this response, because the discover
													// table was reset before the loop. A repeated entry
													// updates the row instead of duplicating it.
													if (discoverFriendExistcount == 0) {
														mDatabaseObject
																.addDiscoverFriend(
																		discoverFriendId,
																		discoverFriendFname,
																		discoverFriendLname,
																		discoverFriendEmail,
																		discoverFriendMobile,
																		discoverFriendUsername,
																		discoverFriendCountryCode,
																		discoverFriendScore);
													} else {
														mDatabaseObject
																.updateDiscoverFriendDetail(
																		discoverFriendExistcount,
																		discoverFriendId,
																		discoverFriendFname,
																		discoverFriendLname,
																		discoverFriendEmail,
																		discoverFriendMobile,
																		discoverFriendUsername,
																		discoverFriendCountryCode,
																		discoverFriendScore);
													}
												}
											}

										}
									}

									// ////// update discover and friend request UI //////
									updateDiscoverViewLists();

									// ////// stop refresh if loading ///////////
									swipeDiscoverDetailRefreshLayout
											.setRefreshing(false);
									isDiscoverDetailPullRefresh = false;

								} else {

									Const.SERVER_RAWOFFSET = Long
											.parseLong(jsonResult
													.optString("rowOffset"));
									Const.SERVER_TIMEZONE_NAME = jsonResult
											.optString("timezoneId");

									// ///// error message from server //////////
									String errorStatus = jsonResult
											.optString("message");

									// ////// update discover and friend request UI //////
									updateDiscoverViewLists();

									// ////// stop refresh if loading ///////////
									swipeDiscoverDetailRefreshLayout
											.setRefreshing(false);
									isDiscoverDetailPullRefresh = false;

									// The logout broadcast depends on an exact message match,
									// ignoring case. Any change to the server wording stops this
									// branch from firing. Only receivers registered for exactly
									// this action string will see it.
									if (errorStatus
											.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

										////////// send broadcast to force logout ///////
										Intent broadcastIntent = new Intent(
												"com.jalvonix.library.ForceLogoutBoradcastListListner");
										getActivity().sendBroadcast(
												broadcastIntent);
									}

									if (errorStatus
											.equalsIgnoreCase("User does not exist")) {
										Utils.showToast(getActivity(),
												"User does not exist");
										// /// call method to close this home activity and logout and go to login Activity //////
										userNotExistLogoutNow();
									}

								}
							} else {

								// ////// update discover and friend request UI //////
								updateDiscoverViewLists();

								// ////// stop refresh if loading ///////////
								swipeDiscoverDetailRefreshLayout
										.setRefreshing(false);
								isDiscoverDetailPullRefresh = false;
							}

						}

						// A plain-text body is treated like an empty reply: local data is shown as
						// it is and the refresh state is cleared.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);

							// ////// update discover and friend request UI //////
							updateDiscoverViewLists();

							// ////// stop refresh if loading ///////////
							swipeDiscoverDetailRefreshLayout.setRefreshing(false);
							isDiscoverDetailPullRefresh = false;
						}

						// A top-level JSON array is not parsed. The lists and refresh state are
						// reset in the same way as for other non-object replies.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							super.onSuccess(statusCode, headers, response);

							// ////// update discover and friend request UI //////
							updateDiscoverViewLists();

							// ////// stop refresh if loading ///////////
							swipeDiscoverDetailRefreshLayout.setRefreshing(false);
							isDiscoverDetailPullRefresh = false;
						}

						// Every failure overload must clear isDiscoverDetailPullRefresh. Otherwise
						// later pulls would take the "already refreshing" branch and never reach
						// the server.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);

							// ////// update discover and friend request UI //////
							updateDiscoverViewLists();

							// ////// stop refresh if loading ///////////
							swipeDiscoverDetailRefreshLayout.setRefreshing(false);
							isDiscoverDetailPullRefresh = false;

							Utils.showToast(getActivity(),
									"Oops! Your internet is unresponsive. Please try again");

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							// ////// update discover and friend request UI //////
							updateDiscoverViewLists();

							// ////// stop refresh if loading ///////////
							swipeDiscoverDetailRefreshLayout.setRefreshing(false);
							isDiscoverDetailPullRefresh = false;

							Utils.showToast(getActivity(),
									"Oops! Your internet is unresponsive. Please try again");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONArray errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							// ////// update discover and friend request UI //////
							updateDiscoverViewLists();

							// ////// stop refresh if loading ///////////
							swipeDiscoverDetailRefreshLayout.setRefreshing(false);
							isDiscoverDetailPullRefresh = false;

							Utils.showToast(getActivity(),
									"Oops! Your internet is unresponsive. Please try again");
						}

					});

		} catch (Exception e) {

			// ////// stop refresh if loading ///////////
			swipeDiscoverDetailRefreshLayout.setRefreshing(false);
			isDiscoverDetailPullRefresh = false;

			showErrorLog(tag,
					"callDiscoverFriendListFromServer error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e)).setFatal(false)
					.build());
		}
	}

	/**
	 * Each list reloads in its own try block, so a failure in one does not leave the other stale.
	 */
	private void updateDiscoverViewLists() {
		try {
			// ///// call local Friend Request list //////////
			myFriendRequestList = mDatabaseObject.getFriendRequestList();
			friendRequestAdapter.notifyDataSetChanged();
			HelperNew.getListViewSize(myListViewFriendRequest, 10);

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}

		try {
			// ///// call local Discover friend list //////////
			myDiscoverFriendList = mDatabaseObject.getDiscoverFriendList();
			discoverFriendAdapter.notifyDataSetChanged();
			HelperNew.getListViewSize(myListViewDiscover, 10);

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK from the profile screen reloads the lists. A cancelled result leaves them
		// as they are.
		if (requestCode == Const.FRIEND_PROFILE
				&& resultCode == Activity.RESULT_OK) {
			updateDiscoverViewLists();
		} else if (requestCode == Const.FRIEND_PROFILE
				&& resultCode == Activity.RESULT_CANCELED) {
		}
	}

	// ///// method for open keyboard //////////
	public void openKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so calling this while the keyboard is open
		// hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	// ///// method for close keyboard //////////
	public void closekeybord() {
		// This changes the window's soft input mode only. It does not call
		// hideSoftInputFromWindow.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	protected void showDialog() {
		if (mProgressDialog == null) {
			setProgressDialog();
		}

		mProgressDialog.show();
	}

	protected void hideDialog() {
		// dismiss runs only on a dialog that is showing, so this can be called after a task that
		// never displayed it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void setProgressDialog() {

		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);

	}

	private void showErrorLog(String tagString, String messageStgring) {
		Log.e(tagString, "" + messageStgring);
	}

	// ///// method for user not exist logout user and clear permission record
	// //////////
	private void userNotExistLogoutNow() {
		// Logs the user out on the device after the server reports that the account no longer
		// exists. It clears accounts, preferences, notifications, the badge, cached images and
		// local tables, then opens the login screen.
		try {

			// //// clear sync account from device sync account list ///////
			AccountManager am = AccountManager.get(getActivity());
			Account[] acclist = am.getAccounts();
			for (Account acc : acclist) {
				// Only sync accounts of this type are removed. Other apps' accounts on the device
				// are left alone.
				if (acc.type.equals("com.jalvonix")) {
					am.removeAccount(acc, null, null);
				}
			}

			// //// clear preference data //////
			Pref.setValue(getActivity(), Const.PREF_IS_LOGIN,
					"");

			////////////// cancel all notification ////////
			NotificationManager notificationManager = (NotificationManager) getActivity()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();

			Pref.setValue(getActivity(), Const.PREF_NOTI_COUNT, 0);
			Pref.setValue(getActivity(),
					Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			try {
				ShortcutBadger.setBadge(getActivity(), 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
			}

			//// reset sync data also //////////
			Pref.setValue(getActivity(), Const.IS_SYNC, false);
			Pref.setValue(getActivity(), Const.IS_SYNC1, false);
			Pref.setValue(getActivity(), Const.IS_SYNC2, false);
			Pref.setValue(getActivity(), Const.IS_SYNC3, false);
			Pref.setValue(getActivity(),
					Const.PREF_WELCOME_STATUS, "0");
			Pref.setValue(getActivity(), Const.PREF_USERNAME,
					"");
			Pref.setValue(getActivity(), Const.PREF_FNAME, "");
			Pref.setValue(getActivity(), Const.PREF_LNAME, "");
			Pref.setValue(getActivity(), Const.PREF_EMAIL, "");
			Pref.setValue(getActivity(), Const.PREF_MOBILE, "");
			Pref.setValue(getActivity(), Const.PREF_USER_SCORE,
					"");
			Pref.setValue(getActivity(),
					Const.PREF_NOTI_STATUS, "0");
			Pref.setValue(getActivity(),
					Const.PREF_COUNTRY_CODE, "");
			Pref.setValue(getActivity(), Const.PREF_DEVICE_ID, "");
			Pref.setValue(getActivity(), Const.PREF_IMEI_NO, "");
			Pref.setValue(getActivity(), Const.PREF_USERID, "");
			Pref.setValue(getActivity(), Const.PREF_IMAGE, "");
			Pref.setValue(getActivity(), Const.PREF_PRE_USERID, "");
			Pref.setValue(getActivity(), Const.PREF_USER_TYPE, "");

			//////// clear all images /////////////
			String imageFolder = Const.DIR_IMAGES + "/";
			File file = new File(imageFolder);
			if (file.exists()) {
				// The shell command runs in a separate process that is waited for, and an
				// IOException from starting it is ignored.
				String deleteCmd = "rm -r " + imageFolder;
				Runtime runtime = Runtime.getRuntime();
				try {
					runtime.exec(deleteCmd).waitFor();
				} catch (IOException | InterruptedException e) {
				}
			}

			// The table resets have their own try block. If one fails, the remaining resets are
			// skipped, but the user still goes to the login screen.
			try {
				// //// reset all local table data on logout user /////////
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
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}

			// NEW_TASK together with CLEAR_TASK removes the existing back stack, so Back from the
			// login screen cannot return to the logged-out screens.
			Intent i = new Intent(getActivity(), LoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			getActivity().finish();

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}

	}

	// ////// call add friend request from server //////////
	private class AddFriendRequestTask extends
			AsyncTask<String, String, String> {

		String errorStatus = "";
		String requestStatus = "";
		String mFriendId = "", requestFriendFname = "", requestFriendLname = "",
                requestFriendEmail = "", requestFriendMobile = "",
                requestFriendUsername = "", requestFriendCountryCode = "",
                requestFriendScore = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// /// set dialog ///////
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String mUserId = params[0];
				mFriendId = params[1];
				String mRequestStatus = params[2];

				// This task takes only 10 strings: user id, friend id, status, then first name,
				// last name, email, mobile, username, country code and score at indexes 3 to 9. It
				// does not use the 12-entry layout of the accept and cancel tasks.
				requestFriendFname = params[3];
				requestFriendLname = params[4];
				requestFriendEmail = params[5];
				requestFriendMobile = params[6];
				requestFriendUsername = params[7];
				requestFriendCountryCode = params[8];
				requestFriendScore = params[9];

				// ///// get device Id ///////
				String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");

				// ///// get device App Version ///////
				String appVersion = "" + Utils.getAppVersion(getActivity());

				// ///// get prefrence values ///////
				String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				// send the friend request status to the server

				UserFunctions mFunc = new UserFunctions();
				JSONObject jsonResult = mFunc.addFriendRequest(mUserId,mFriendId, mRequestStatus,deviceId, appVersion, imeino);

				// A null reply leaves errorStatus as "". onPostExecute then falls through to the
				// final else branch and shows the connection toast.
				if (jsonResult != null) {
					// ///// check webservice is return true or false value
					// /////
                    String result = jsonResult.optString("status");

					if (result.equalsIgnoreCase("success")) {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						errorStatus = jsonResult.optString("message");

						String requestSenderId = ""
								+ jsonResult.optString("user_id");
						String requestReceiverId = ""
								+ jsonResult.optString("friend_id");
						requestStatus = ""
								+ jsonResult.optString("friend_request_status");

						////////// check friend request exist or not to prevent duplication ///////
						int friendRequestExistcount = mDatabaseObject
								.checkFriendRequestExist(mFriendId);
						if (friendRequestExistcount == 0) {
							// The new request row is keyed by the receiver id returned by the
							// server. Its profile fields come from the tapped suggestion.
							mDatabaseObject.addFriendRequest(requestReceiverId,
									requestFriendFname, requestFriendLname,
									requestFriendEmail, requestFriendMobile,
									requestFriendUsername,
									requestFriendCountryCode,
									requestFriendScore, requestSenderId,
									requestReceiverId, requestStatus);
						} else {
							mDatabaseObject.updateFriendRequest(requestSenderId,
									requestReceiverId, requestStatus);
						}

						/////// delete discover friend /////////
						mDatabaseObject.deleteDiscoverFriend(mFriendId);

						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory(""+userUsername).setAction(
										"Send Request")
								.setLabel(requestFriendUsername).build());

					} else {

						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						errorStatus = jsonResult.optString("message");
					}
				}
			} catch (Exception e) {
				// Any exception in the background step, including a bad "rowOffset", is reported
				// to onPostExecute as "json_null".
				errorStatus = "json_null";
				showErrorLog("FriendProfile",
						"get intent data erro " + e.toString());
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				hideDialog();
				// Branches compare the server's human-readable message, ignoring case, so a change
				// in server wording moves a reply to the final else branch. The success branch is
				// empty because the list reload below is all it needs.
				if (result.equalsIgnoreCase("Friend request sent successfully")) {

				} else if (result
						.equalsIgnoreCase("Error occurred while got friend request response")) {
					Utils.showToast(getActivity(),
							"Error occurred while got friend request response");
				}

				else if (result
						.equalsIgnoreCase("User friend does not exist")) {

					/// if user not exist anymore in server we need to remove him from all friend list /////////
					mDatabaseObject.deleteFriend(requestFriendUsername);
					mDatabaseObject
							.deleteDiscoverFriendUsername(requestFriendUsername);
					mDatabaseObject
							.deleteFriendRequestUsername(requestFriendUsername);

				}

				else if (result.equalsIgnoreCase("You are already Friend")) {

					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory(""+userUsername).setAction(
									"Send Request")
							.setLabel(requestFriendUsername).build());
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory(""+requestFriendUsername).setAction(
									"Accept Request").setLabel(userUsername)
							.build());

					// The server says the two users are already friends. The local state is
					// brought into line: a friend row is added or updated, and any request or
					// suggestion row for the person is dropped.
					int count = mDatabaseObject.checkFriendExist(mFriendId);
					if (count == 0) {
						mDatabaseObject.addFriend(mFriendId, requestFriendFname,
								requestFriendLname, requestFriendEmail,
								requestFriendMobile, requestFriendUsername,
								requestFriendCountryCode, requestFriendScore);
					} else {
						mDatabaseObject.updateFriendDetail(count, mFriendId,
								requestFriendFname, requestFriendLname,
								requestFriendEmail, requestFriendMobile,
								requestFriendUsername, requestFriendCountryCode,
								requestFriendScore);
					}

					/////// delete friend request for this user ////////
					int friendRequestExistcount = mDatabaseObject
							.checkFriendRequestExist(mFriendId);
					if (friendRequestExistcount > 0) {
						mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
					}

					/////// delete discover friend /////////
					mDatabaseObject.deleteDiscoverFriend(mFriendId);

				}

				else if (result.equalsIgnoreCase("json_null")) {
					Utils.showToast(getActivity(),
							"Oops! Your internet is unresponsive. Please try again");
				}

				else if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

					////////// send broadcast to force logout ///////
					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.ForceLogoutBoradcastListListner");
					getActivity().sendBroadcast(broadcastIntent);
				}


				else if (result.equalsIgnoreCase("User does not exist")) {
					Utils.showToast(getActivity(),
							"User does not exist");
					// /// call method to close this home activity and logout and go to login Activity //////
					userNotExistLogoutNow();
				}

				else {
					Utils.showToast(getActivity(),
							"Oops! Your internet is unresponsive. Please try again");
				}

				////////// update discover and friend request ///////
				updateDiscoverViewLists();

			} catch (Exception e) {
				showErrorLog(tag, "AddFriendRequestTask onPostExecute error "
						+ e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}

		}
	}

	/**
	 * Caches a discover row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class QuickViewHolder {
		ImageView imgDiscoverFriend;
		CustomTextView tvDiscoverFriendName, tvDiscoverFriendMobile;
		Button btnRequestAdd;
	}

	public class DiscoverFriendAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * The list argument is not stored. getCount, getItem and getView read the fragment field
		 * myDiscoverFriendList. When updateDiscoverViewLists assigns a new list to that field, the
		 * adapter sees it on the next notifyDataSetChanged.
		 */
		public DiscoverFriendAdapter(Context c,
                                     ArrayList<DiscoverFriendModel> myDiscoverFriendList) {
			mContext = c;
		}

		public int getCount() {
			return myDiscoverFriendList.size();
		}

		public DiscoverFriendModel getItem(int position) {
			return myDiscoverFriendList.get(position);
		}

		/**
		 * Every row reports id 0, so row ids cannot tell rows apart.
		 */
		public long getItemId(int position) {
			return 0;
		}

		// ////// build the row for a discover friend //////
		public View getView(int position, View convertView, ViewGroup parent) {

			QuickViewHolder holder;
			if (convertView == null) {
				holder = new QuickViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_discover_friend, null);

				holder.imgDiscoverFriend = (ImageView) convertView
						.findViewById(R.id.img_discover_friend);

				holder.tvDiscoverFriendName = (CustomTextView) convertView
						.findViewById(R.id.tv_discover_friend_name);
				holder.tvDiscoverFriendName.setTypeface(typeFaceRegular);

				holder.tvDiscoverFriendMobile = (CustomTextView) convertView
						.findViewById(R.id.tv_discover_friend_mobile);
				holder.tvDiscoverFriendMobile.setTypeface(typeFaceRegular);

				holder.btnRequestAdd = (Button) convertView
						.findViewById(R.id.btn_request_add);
				holder.btnRequestAdd.setTypeface(typeFaceRegular);

				convertView.setTag(holder);
			} else {
				holder = (QuickViewHolder) convertView.getTag();
			}
			try {
				final DiscoverFriendModel item = myDiscoverFriendList.get(position);

				String fullName = "" + item.getDiscoverFriendFname() + " " + item.getDiscoverFriendLname();

				holder.tvDiscoverFriendName.setText(fullName);
				holder.tvDiscoverFriendMobile.setText("@" + item.getDiscoverFriendUsername());

				// The position is stored in the view tag on every bind, so click listeners read
				// the row's current position when clicked, even after the view has been recycled.
				holder.imgDiscoverFriend.setTag(position);

				//////// set default image /////////
				TextDrawable drawable = mDrawableBuilder.build(String.valueOf(item.getDiscoverFriendUsername().
						toString().trim().charAt(0)),
						myActivity.getResources().getColor(R.color.default_contact_bg));

				// This line is reached only if the username produced a first character above. An
				// empty or all-space username makes charAt(0) throw, and the catch below skips the
				// rest of this row's binding.
				String url = Const.Image_URL + myDiscoverFriendList.get(position).getDiscoverFriendId()
						+ Const.ImageExtension;

				//// check its stored in local DB For New Image Url ////
				final String imageId = Const.USER_IMAGE_KEY
						+ myDiscoverFriendList.get(position).getDiscoverFriendId();
				String imageUrl = mDatabaseObject.checkImageIdExist(imageId);

				// The first time a user id is seen, its URL gets a "?t=" timestamp and is stored.
				// Later binds reuse the stored URL, so Picasso sees the same address every time
				// instead of a new one on each scroll.
				if(imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0){
					imageUrl = url + "?t=" + System.currentTimeMillis();
					mDatabaseObject.addImage(imageId, imageUrl);
				}

				// load the profile image
				Picasso.with(getActivity())
						.load(imageUrl)
						.resize(imageSize, imageSize).placeholder(drawable)
						.error(drawable).into(holder.imgDiscoverFriend);

				// The button tag is refreshed on every bind for the same reason as the image tag.
				holder.btnRequestAdd.setTag(position);

				holder.btnRequestAdd
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								try {
									// The model is read from the list as it is now. If the list
									// was reloaded after this bind, the tag refers to the entry at
									// that index in the new list.
									final int pos = (Integer) v.getTag();
									final DiscoverFriendModel fModel = myDiscoverFriendList
											.get(pos);

									// //// check internet is available or not
									// ///////
									if (mConnectionDetector.isConnectingToInternet()) {
										// Status "1" is sent for a new request from the discover
										// list.
										final AddFriendRequestTask mAddFriendRequestTask = new AddFriendRequestTask();
										mAddFriendRequestTask
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR,
														userId, fModel.getDiscoverFriendId(), "1",
														fModel.getDiscoverFriendFname(),
														fModel.getDiscoverFriendLname(),
														fModel.getDiscoverFriendEmail(),
														fModel.getDiscoverFriendMobile(),
														fModel.getDiscoverFriendUsername(),
														fModel.getDiscoverFriendCountryCode(),
														fModel.getDiscoverFriendScore());
									} else {
										Utils

												.showToast(
														getActivity(),
														"Oops! Your internet is unresponsive. Please try again");
									}

								} catch (Exception e) {
									mTracker.send(new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
								}
							}

						});

				holder.imgDiscoverFriend
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								try {
									final int pos = (Integer) v.getTag();
									final DiscoverFriendModel fModel = myDiscoverFriendList
											.get(pos);

									Intent friendProfileIntent = new Intent(
											getActivity(),
											FriendProfileActivity.class);
									friendProfileIntent.putExtra("friend_id",
											fModel.getDiscoverFriendId());
									friendProfileIntent.putExtra(
											"friend_username",
											fModel.getDiscoverFriendUsername());
									friendProfileIntent.putExtra(
											"profile_type", "0");
									friendProfileIntent.putExtra("from",
											"myprofile");
									// The result comes back to onActivityResult with
									// Const.FRIEND_PROFILE as the request code.
									startActivityForResult(
											friendProfileIntent,
											Const.FRIEND_PROFILE);

								} catch (Exception e) {
									mTracker.send(new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
								}
							}

						});

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "DiscoverFriendAdapter getView error "
						+ e.toString());
			}

			return convertView;
		}

	}

	// ////// call cancel/decline friend request from server //////////
	private class CancelOrDeclineFriendRequestTask extends
			AsyncTask<String, String, String> {

		String errorStatus = "";
		String mFriendId = "", requestFriendFname = "", requestFriendLname = "",
                requestFriendEmail = "", requestFriendMobile = "",
                requestFriendUsername = "", requestFriendCountryCode = "",
                requestFriendScore = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// /// set dialog ///////
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String mUserId = params[0];
				mFriendId = params[1];
				String mRequestStatus = params[2];

				// Same 12-entry layout as AcceptFriendRequestTask. Indexes 3 and 4 are skipped,
				// and profile fields start at index 5. Both the cancel button and the decline
				// dialog must keep to this layout.
				requestFriendFname = params[5];
				requestFriendLname = params[6];
				requestFriendEmail = params[7];
				requestFriendMobile = params[8];
				requestFriendUsername = params[9];
				requestFriendCountryCode = params[10];
				requestFriendScore = params[11];

				// ///// get device Id ///////
				String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");

				// ///// get device App Version ///////
				String appVersion = "" + Utils.getAppVersion(getActivity());

				// ///// get prefrence values ///////
				String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				// send the friend request status to the server

				UserFunctions mFunc = new UserFunctions();
				JSONObject jsonResult = mFunc.addFriendRequest(mUserId,mFriendId, mRequestStatus,deviceId, appVersion, imeino);

				if (jsonResult != null) {
					// ///// check webservice is return true or false value
					// /////
                    String result = jsonResult.optString("status");

					if (result.equalsIgnoreCase("success")) {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						errorStatus = jsonResult.optString("message");

						/////// delete friend request for this user ////////
						int friendRequestExistcount = mDatabaseObject
								.checkFriendRequestExist(mFriendId);
						if (friendRequestExistcount > 0) {
							// The request row is removed only after a successful reply. If the
							// call fails, the request stays visible.
							mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
						}

					} else {

						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						errorStatus = jsonResult.optString("message");
					}
				}
			} catch (Exception e) {
				errorStatus = "json_null";
				showErrorLog("FriendProfile",
						"get intent data erro " + e.toString());
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				hideDialog();
				if (result.equalsIgnoreCase("Friend request decline successfully")) {

				} else if (result
						.equalsIgnoreCase("Error occurred while got friend request response")) {
					Utils.showToast(getActivity(),
							"Error occurred while got friend request response");
				}

				else if (result
						.equalsIgnoreCase("User friend does not exist")) {
					/// if user not exist anymore in server we need to remove him from all friend list /////////
					mDatabaseObject.deleteFriend(requestFriendUsername);
					mDatabaseObject
							.deleteDiscoverFriendUsername(requestFriendUsername);
					mDatabaseObject
							.deleteFriendRequestUsername(requestFriendUsername);
				}

				else if (result.equalsIgnoreCase("You are already Friend")) {

					int count = mDatabaseObject.checkFriendExist(mFriendId);
					if (count == 0) {
						mDatabaseObject.addFriend(mFriendId, requestFriendFname,
								requestFriendLname, requestFriendEmail,
								requestFriendMobile, requestFriendUsername,
								requestFriendCountryCode, requestFriendScore);
					} else {
						mDatabaseObject.updateFriendDetail(count, mFriendId,
								requestFriendFname, requestFriendLname,
								requestFriendEmail, requestFriendMobile,
								requestFriendUsername, requestFriendCountryCode,
								requestFriendScore);
					}

					/////// delete friend request for this user ////////
					int friendRequestExistcount = mDatabaseObject
							.checkFriendRequestExist(mFriendId);
					if (friendRequestExistcount > 0) {
						mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
					}

					/////// delete discover friend /////////
					mDatabaseObject.deleteDiscoverFriend(mFriendId);

				}

				else if (result.equalsIgnoreCase("json_null")) {
					Utils.showToast(getActivity(),
							"Oops! Your internet is unresponsive. Please try again");
				}

				else if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

					////////// send broadcast to force logout ///////
					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.ForceLogoutBoradcastListListner");
					getActivity().sendBroadcast(broadcastIntent);
				}

				else if (result.equalsIgnoreCase("User does not exist")) {
					Utils.showToast(getActivity(),
							"User does not exist");
					// /// call method to close this home activity and logout and go to login Activity //////
					userNotExistLogoutNow();
				}

				else {
					Utils.showToast(getActivity(),
							"Oops! Your internet is unresponsive. Please try again");
				}

				////////// update discover and friend request ///////
				updateDiscoverViewLists();

			} catch (Exception e) {
				showErrorLog(tag,
						"CancelOrDeclineFriendRequestTask onPostExecute error "
								+ e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}

		}
	}

	// ////// call accept friend request from server //////////
	private class AcceptFriendRequestTask extends
			AsyncTask<String, String, String> {

		String errorStatus = "";
		String requestStatus = "";
		String mFriendId = "", requestFriendFname = "", requestFriendLname = "",
                requestFriendEmail = "", requestFriendMobile = "",
                requestFriendUsername = "", requestFriendCountryCode = "",
                requestFriendScore = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// /// set dialog ///////
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String mUserId = params[0];
				mFriendId = params[1];
				String mRequestStatus = params[2];

				// Callers pass 12 strings: user id, friend id, status, request row id, request
				// friend id, then first name, last name, email, mobile, username, country code and
				// score at indexes 5 to 11. Indexes 3 and 4 are not read here, but they must be
				// present so the profile fields keep their places.
				requestFriendFname = params[5];
				requestFriendLname = params[6];
				requestFriendEmail = params[7];
				requestFriendMobile = params[8];
				requestFriendUsername = params[9];
				requestFriendCountryCode = params[10];
				requestFriendScore = params[11];

				// ///// get device Id ///////
				String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");

				// ///// get device App Version ///////
				String appVersion = "" + Utils.getAppVersion(getActivity());

				// ///// get prefrence values ///////
				String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				// send the friend request status to the server

				UserFunctions mFunc = new UserFunctions();
				JSONObject jsonResult = mFunc.addFriendRequest(mUserId,mFriendId, mRequestStatus,deviceId, appVersion, imeino);

				if (jsonResult != null) {
					// ///// check webservice is return true or false value
					// /////
                    String result = jsonResult.optString("status");

					if (result.equalsIgnoreCase("success")) {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						errorStatus = jsonResult.optString("message");

						requestStatus = ""
								+ jsonResult.optString("friend_request_status");

						/////// delete friend request for this user ////////
						int friendRequestExistcount = mDatabaseObject
								.checkFriendRequestExist(mFriendId);
						// The pending request row is removed on every successful reply, whether or
						// not a friendship results.
						if (friendRequestExistcount > 0) {
							mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
						}

						// A friend row is written only when the server returns status "2". Any
						// other status just removes the request and the suggestion.
						if (requestStatus.equalsIgnoreCase("2")) {
							int count = mDatabaseObject.checkFriendExist(mFriendId);
							if (count == 0) {
								mDatabaseObject.addFriend(mFriendId,
										requestFriendFname, requestFriendLname,
										requestFriendEmail,
										requestFriendMobile,
										requestFriendUsername,
										requestFriendCountryCode,
										requestFriendScore);
							} else {
								mDatabaseObject.updateFriendDetail(count,
										mFriendId, requestFriendFname,
										requestFriendLname, requestFriendEmail,
										requestFriendMobile,
										requestFriendUsername,
										requestFriendCountryCode,
										requestFriendScore);
							}
						}

						/////// delete the discover friend ///////////
						mDatabaseObject.deleteDiscoverFriend(mFriendId);

						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory(""+requestFriendUsername).setAction(
										"Accept Request")
								.setLabel(userUsername).build());

					} else {

						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						errorStatus = jsonResult.optString("message");
					}
				}
			} catch (Exception e) {
				errorStatus = "json_null";
				showErrorLog(tag, "get intent data erro " + e.toString());
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				hideDialog();
				if (result.equalsIgnoreCase("Friend request accept successfully")) {

				} else if (result
						.equalsIgnoreCase("Error occurred while got friend request response")) {
					Utils.showToast(getActivity(),
							"Error occurred while got friend request response");
				}

				else if (result
						.equalsIgnoreCase("User friend does not exist")) {
					/// if user not exist anymore in server we need to remove him from all friend list /////////
					mDatabaseObject.deleteFriend(requestFriendUsername);
					mDatabaseObject
							.deleteDiscoverFriendUsername(requestFriendUsername);
					mDatabaseObject
							.deleteFriendRequestUsername(requestFriendUsername);
				}

				else if (result.equalsIgnoreCase("You are already Friend")) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory(""+requestFriendUsername).setAction(
									"Accept Request").setLabel(userUsername)
							.build());
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory(""+userUsername).setAction(
									"Accept Request")
							.setLabel(requestFriendUsername).build());

					int count = mDatabaseObject.checkFriendExist(mFriendId);
					if (count == 0) {
						mDatabaseObject.addFriend(mFriendId, requestFriendFname,
								requestFriendLname, requestFriendEmail,
								requestFriendMobile, requestFriendUsername,
								requestFriendCountryCode, requestFriendScore);
					} else {
						mDatabaseObject.updateFriendDetail(count, mFriendId,
								requestFriendFname, requestFriendLname,
								requestFriendEmail, requestFriendMobile,
								requestFriendUsername, requestFriendCountryCode,
								requestFriendScore);
					}

					/////// delete friend request for this user ////////
					int friendRequestExistcount = mDatabaseObject
							.checkFriendRequestExist(mFriendId);
					if (friendRequestExistcount > 0) {
						mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
					}

					/////// delete the discover friend ///////////
					mDatabaseObject.deleteDiscoverFriend(mFriendId);

				}

				else if (result.equalsIgnoreCase("json_null")) {
					Utils.showToast(getActivity(),
							"Oops! Your internet is unresponsive. Please try again");
				}

				else if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

					////////// send broadcast to force logout ///////
					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.ForceLogoutBoradcastListListner");
					getActivity().sendBroadcast(broadcastIntent);
				}

				else if (result.equalsIgnoreCase("User does not exist")) {
					Utils.showToast(getActivity(),
							"User does not exist");
					// /// call method to close this home activity and logout and go to login Activity //////
					userNotExistLogoutNow();
				}

				else {
					Utils.showToast(getActivity(),
							"Oops! Your internet is unresponsive. Please try again");
				}

				////////// update discover and friend request ///////
				updateDiscoverViewLists();

			} catch (Exception e) {
				showErrorLog(tag,
						"AcceptFriendRequestTask onPostExecute error "
								+ e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}

		}
	}

	/**
	 * Holds a request row's views. All three buttons are kept because a recycled row can change
	 * between sent and received mode.
	 */
	private class QuickViewFriendRequestHolder {
		ImageView imgRequestFriend;
		CustomTextView tvRequestFriendName, tvRequestFriendMobile;
		Button btnRequestAccept, btnRequestDecline, btnRequestCancel;
	}

	public class FriendRequestAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * The list argument is not stored. Every method here reads the fragment field
		 * myFriendRequestList, so assigning a new list to the field is enough for the adapter to
		 * pick it up.
		 */
		public FriendRequestAdapter(Context c,
                                    ArrayList<FriendRequestModel> myFriendRequestList) {
			mContext = c;
		}

		public int getCount() {
			return myFriendRequestList.size();
		}

		public FriendRequestModel getItem(int position) {
			return myFriendRequestList.get(position);
		}

		/**
		 * Every row reports id 0, the same as in the discover adapter.
		 */
		public long getItemId(int position) {
			return 0;
		}

		// ////// build the row for a friend request //////
		public View getView(int position, View convertView, ViewGroup parent) {

			QuickViewFriendRequestHolder holder;
			if (convertView == null) {
				holder = new QuickViewFriendRequestHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_friend_request, null);

				holder.imgRequestFriend = (ImageView) convertView
						.findViewById(R.id.img_request_friend);

				holder.tvRequestFriendName = (CustomTextView) convertView
						.findViewById(R.id.tv_request_friend_name);
				holder.tvRequestFriendName.setTypeface(typeFaceRegular);

				holder.tvRequestFriendMobile = (CustomTextView) convertView
						.findViewById(R.id.tv_request_friend_mobile);
				holder.tvRequestFriendMobile.setTypeface(typeFaceRegular);

				holder.btnRequestAccept = (Button) convertView
						.findViewById(R.id.btn_request_accept);
				holder.btnRequestDecline = (Button) convertView
						.findViewById(R.id.btn_request_decline);
				holder.btnRequestCancel = (Button) convertView
						.findViewById(R.id.btn_request_cancel);
				holder.btnRequestAccept.setTypeface(typeFaceRegular);
				holder.btnRequestDecline.setTypeface(typeFaceRegular);
				holder.btnRequestCancel.setTypeface(typeFaceRegular);

				convertView.setTag(holder);
			} else {
				holder = (QuickViewFriendRequestHolder) convertView.getTag();
			}
			try {
				FriendRequestModel item = myFriendRequestList.get(position);

				// A request the current user sent shows only Cancel. A request received from
				// someone else shows Accept and Decline. The same recycled row can switch between
				// the two modes, so both cases set all three visibilities.
				if (item.getRequestSenderId().equalsIgnoreCase(userId)) {
					holder.btnRequestAccept.setVisibility(View.GONE);
					holder.btnRequestDecline.setVisibility(View.GONE);
					holder.btnRequestCancel.setVisibility(View.VISIBLE);
				} else {
					holder.btnRequestAccept.setVisibility(View.VISIBLE);
					holder.btnRequestDecline.setVisibility(View.VISIBLE);
					holder.btnRequestCancel.setVisibility(View.GONE);
				}

				String fullName = "" + item.getRequestFriendFname() + " "
						+ item.getRequestFriendLname();
				holder.tvRequestFriendName.setText(fullName);
				holder.tvRequestFriendMobile.setText("@" + item.getRequestFriendUsername());

				holder.imgRequestFriend.setTag(position);

				//////// set default image /////////
				TextDrawable drawable = mDrawableBuilder.build(String.valueOf(
						item.getRequestFriendUsername().toString().trim().charAt(0)),
						myActivity.getResources().getColor(R.color.default_contact_bg));

				String url = Const.Image_URL + myFriendRequestList.get(position).getRequestFriendId()
						+ Const.ImageExtension;

				//// check its stored in local DB For New Image Url ////
				final String imageId = Const.USER_IMAGE_KEY
						+ myFriendRequestList.get(position).getRequestFriendId();
				String imageUrl = mDatabaseObject.checkImageIdExist(imageId);

				// Same stored-URL rule as the discover rows: the timestamped URL is created once
				// per image id and then reused.
				if(imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0){
					imageUrl = url + "?t=" + System.currentTimeMillis();
					mDatabaseObject.addImage(imageId, imageUrl);
				}

				// load the profile image
				Picasso.with(getActivity())
						.load(imageUrl)
						.resize(imageSize, imageSize).placeholder(drawable)
						.error(drawable).into(holder.imgRequestFriend);

				// Each button carries the current position so its listener resolves the model when
				// clicked, not when bound.
				holder.btnRequestAccept.setTag(position);
				holder.btnRequestDecline.setTag(position);
				holder.btnRequestCancel.setTag(position);

				holder.btnRequestAccept
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								try {
									final int pos = (Integer) v.getTag();
									final FriendRequestModel fModel = myFriendRequestList
											.get(pos);

									// //// check internet is available or not
									// ///////
									if (mConnectionDetector.isConnectingToInternet()) {
										final AcceptFriendRequestTask mAcceptFriendRequestTask = new AcceptFriendRequestTask();
										// Accept sends the request's sender as the friend id, with
										// status "2".
										mAcceptFriendRequestTask
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR,
														userId, fModel.getRequestSenderId(), "2",
														"" + fModel
																.getId(),
														fModel.getRequestFriendId(),
														fModel.getRequestFriendFname(),
														fModel.getRequestFriendLname(),
														fModel.getRequestFriendEmail(),
														fModel.getRequestFriendMobile(),
														fModel.getRequestFriendUsername(),
														fModel.getRequestFriendCountryCode(),
														fModel.getRequestFriendScore());
									} else {
										Utils

												.showToast(
														getActivity(),
														"Oops! Your internet is unresponsive. Please try again");
									}

								} catch (Exception e) {
									mTracker.send(new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
								}
							}

						});

				holder.btnRequestDecline
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									int pos = (Integer) v.getTag();
									final FriendRequestModel fModel = myFriendRequestList
											.get(pos);

									showAlert(fModel);

								} catch (Exception e) {
									mTracker.send(new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
								}
							}

						});

				holder.btnRequestCancel
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								try {
									final int pos = (Integer) v.getTag();
									final FriendRequestModel fModel = myFriendRequestList
											.get(pos);

									// //// check internet is available or not
									// ///////
									if (mConnectionDetector.isConnectingToInternet()) {
										final CancelOrDeclineFriendRequestTask mCancelOrDeclineFriendRequestTask = new CancelOrDeclineFriendRequestTask();
										// Cancel sends the receiver id as the friend id, because
										// here the current user is the sender. Status "0" goes to
										// the same endpoint that accept and add use.
										mCancelOrDeclineFriendRequestTask
												.executeOnExecutor(
														AsyncTask.THREAD_POOL_EXECUTOR,
														userId, fModel.getRequestReceiverId(), "0",
														"" + fModel
																.getId(),
														fModel.getRequestFriendId(),
														fModel.getRequestFriendFname(),
														fModel.getRequestFriendLname(),
														fModel.getRequestFriendEmail(),
														fModel.getRequestFriendMobile(),
														fModel.getRequestFriendUsername(),
														fModel.getRequestFriendCountryCode(),
														fModel.getRequestFriendScore());
									} else {
										Utils

												.showToast(
														getActivity(),
														"Oops! Your internet is unresponsive. Please try again");
									}

								} catch (Exception e) {
									mTracker.send(new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
								}
							}

						});

				holder.imgRequestFriend
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								try {
									final int pos = (Integer) v.getTag();
									final FriendRequestModel fModel = myFriendRequestList

											.get(pos);

									Intent friendProfileIntent = new Intent(
											getActivity(),
											FriendProfileActivity.class);
									friendProfileIntent.putExtra("friend_id",
											fModel.getRequestFriendId());
									friendProfileIntent.putExtra(
											"friend_username",
											fModel.getRequestFriendUsername());
									friendProfileIntent.putExtra(
											"profile_type", "0");
									friendProfileIntent.putExtra("from",
											"myprofile");
									startActivityForResult(
											friendProfileIntent,
											Const.FRIEND_PROFILE);

								} catch (Exception e) {
									mTracker.send(new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
								}
							}

						});

			} catch (Exception e) {

				showErrorLog(tag, "FriendRequestAdapter getView error "
						+ e.toString());

				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}

			return convertView;
		}

	}

	// ///// this method for show alert to confirm decline friend //////
	private void showAlert(final FriendRequestModel fModel) {
		// Decline asks for confirmation first, unlike accept and cancel, which start immediately.
		AlertDialog.Builder innerBuilder = new AlertDialog.Builder(myActivity);
		innerBuilder
				.setMessage("Are you sure, you want to decline?")
				.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// //// check internet is available or not
								// ///////
								if (mConnectionDetector.isConnectingToInternet()) {
									final CancelOrDeclineFriendRequestTask mCancelOrDeclineFriendRequestTask = new CancelOrDeclineFriendRequestTask();
									// Decline sends the sender id, since the request came from
									// them. Status "0" is the same value that cancel uses.
									mCancelOrDeclineFriendRequestTask
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													userId, fModel.getRequestSenderId(), "0",
													"" + fModel
															.getId(),
													fModel.getRequestFriendId(),
													fModel.getRequestFriendFname(),
													fModel.getRequestFriendLname(),
													fModel.getRequestFriendEmail(),
													fModel.getRequestFriendMobile(),
													fModel.getRequestFriendUsername(),
													fModel.getRequestFriendCountryCode(),
													fModel.getRequestFriendScore());
								} else {
									Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
								}
							}
						})
				.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();

	}

	// ///// Broadcast Receiver Here To Update Friend Request List When New
	// Request /////////
	public class UpdateFriendRequestListReveiver extends BroadcastReceiver {

		/**
		 * Runs on each friend-request broadcast while the fragment is resumed. The lists reload
		 * after a 200 ms delay, and the new-request counter is cleared because the user is looking
		 * at this screen.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			// ///// update the lists with a short delay ///////
			discoverDelayhandler.postDelayed(mUpdateDiscoverTimeTask, 200);

			// Clears the stored new-request count, because the broadcast arrives while this screen
			// is visible.
			Pref.setValue(getActivity(),
					Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			try {
				int PrefNotiCount = Pref.getValue(
						getActivity(),
						Const.PREF_NOTI_COUNT, 0);

				// The launcher badge is set to the pending notification count, and a count of 0
				// clears it. Setting the badge can throw ShortcutBadgeException, which is only
				// logged here.
				if (PrefNotiCount == 0) {
					ShortcutBadger.setBadge(getActivity(), 0); 
				} else {
					ShortcutBadger.setBadge(getActivity(),
							PrefNotiCount);
				}
				
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
				showErrorLog(tag, "ShortcutBadger error " + e.toString());
			}

		}
	}

	// ///// delayed update of the discover and friend request lists ///////
	private Runnable mUpdateDiscoverTimeTask = new Runnable() {
		public void run() {
			try {

				updateDiscoverViewLists();

				// The receiver can post this runnable several times within 200 ms. The first run
				// removes every other pending copy, so a burst of broadcasts causes one list
				// refresh instead of one per broadcast.
				discoverDelayhandler.removeCallbacks(mUpdateDiscoverTimeTask);

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser()
										.getDescription(Thread.currentThread()
												.getName(), e)).setFatal(false)
						.build());
			}
		}
	};

}
