/*
 * Pages backward through older feeds on a worker thread. callApiFunction reads a time window and
 * the local feed ids inside it from DatabaseHandler, then callFetchPreviousTopics sends them to
 * the previous-feeds endpoint over a blocking HTTP client. The response handler upserts each
 * returned feed, its media and group members, records a new marker and either calls
 * callApiFunction again for the next page or stops the service. onStartCommand stores the start id
 * in the intent so onHandleIntent can stop only the start it is serving. A "User does not exist"
 * reply runs a local logout that clears accounts, preferences, cached images and tables.
 */
package com.jalvonix.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.MyApplication;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousFeedServcie extends IntentService {

	/**
	 * Log tag used for every showErrorLog call in this service.
	 */
	private static final String tag = PreviousFeedServcie.class.getName();

	DatabaseHandler mDatabaseObject;

	ConnectionDetector mConnectionDetector;

	/**
	 * Set after each successful page: true makes the response handler call callApiFunction again
	 * right away, false ends the run through stopSelf(mHandledStartId).
	 */
	boolean mStopservice = false;
	Tracker mTracker;

	/**
	 * Intent extra key under which onStartCommand stores the start id for onHandleIntent to read
	 * back.
	 */
	private static final String EXTRA_START_ID = "previous_feed_start_id";

	/**
	 * Start id of the intent now being handled, or -1 if the intent carried no extra; used with
	 * stopSelf(int), which stops the service only when that id is the most recent start.
	 */
	private int mHandledStartId = -1;

	public PreviousFeedServcie() {
		super("PreviousFeedServcie");
	}

	/**
	 * Runs before the intent is queued for the worker thread, so stamping startId here is the only
	 * way onHandleIntent learns which start it serves; a null intent is passed on unchanged.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			intent.putExtra(EXTRA_START_ID, startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Sets up the analytics tracker, connectivity check and shared database handler that the rest
	 * of the service uses; any failure is only logged and the fields stay unset.
	 */
	public void onCreate() {

			super.onCreate();
		try {
			MyApplication application = (MyApplication) getApplication();
			mTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
			mConnectionDetector = new ConnectionDetector(getBaseContext());
			mDatabaseObject = DatabaseHandler
					.getInstance(getApplicationContext());
		} catch (Exception e) {
			showErrorLog(tag, "" + "onCreate error " + e.toString());
		}

	}

	/**
	 * Runs on the IntentService worker thread; because the HTTP client is synchronous, the whole
	 * paging chain, including recursive calls, completes inside this call.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			mHandledStartId = intent.getIntExtra(EXTRA_START_ID, -1);

			callApiFunction();

		} catch (Exception e) {
			showErrorLog(tag, "" + " onHandleIntent error " + e.toString());
		}

	}

	/**
	 * Builds the request window from two stored times and gathers local feed ids between them, so
	 * the server can tell which feeds the device already holds.
	 */
	private void callApiFunction() {
		String user_id = Pref.getValue(getApplicationContext(),
				Const.PREF_USERID, "");

		long first_feed_server_time = mDatabaseObject
				.getPreviousFirstFeedTime();
		long last_feed_server_time = mDatabaseObject.getFirstFeedServerTime();

		ArrayList<String> feedIdsList = mDatabaseObject.getAllFeedIds(
				first_feed_server_time, last_feed_server_time);

		JSONArray jsonarray = new JSONArray();

		// For example, ids "12" and "15" become the JSON text ["12","15"], sent as feed_id_list.
		if (feedIdsList.size() > 0) {
			for (int k = 0; k < feedIdsList.size(); k++) {
				jsonarray.put(feedIdsList.get(k));
			}

			// Without a connection nothing is sent and this method returns without stopping the
			// service.
			if (mConnectionDetector.isConnectingToInternet()) {
				callFetchPreviousTopics(user_id, first_feed_server_time,
						last_feed_server_time, jsonarray.toString());
			}
		}else{
			// No local feeds in the window: the paging marker is cleared and the no-argument
			// stopSelf ends the service regardless of start id.
			mDatabaseObject.resetPreviousFeedTimeMasterTable();
			stopSelf();
		}

	}

	/**
	 * Sends the window and known ids as query parameters to the previous-feeds URL; errors thrown
	 * while building or sending the request are logged and reported to analytics as non-fatal
	 * exceptions.
	 */
	private void callFetchPreviousTopics(final String user_id,
			long first_feed_server_time, long last_feed_server_time,
			String feed_id_list) {

		try {

			String s = ""
					+ Pref.getValue(getApplicationContext(),
							Const.PREF_DEVICE_ID, "no_permission");
			String appVersion = "" + Utils.getAppVersion(getApplicationContext());
			String imeino = Pref.getValue(getApplicationContext(),
					Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

			// SyncHttpClient runs callbacks on the calling thread before get returns, which lets
			// onSuccess safely recurse into callApiFunction; the timeout is 60000 ms.
			AsyncHttpClient client = new SyncHttpClient();
			client.setTimeout(60000);

			RequestParams previousTopicParams = new RequestParams();
			previousTopicParams.put("user_id", user_id);
			previousTopicParams.put("first_feed_server_time", ""+first_feed_server_time);
			previousTopicParams.put("last_feed_server_time", ""+last_feed_server_time);
			previousTopicParams.put("feed_id_list", ""+feed_id_list);

			previousTopicParams.put("app_version", "" + appVersion);
			previousTopicParams.put("imei", "" + imeino);

			client.get(getApplicationContext(),
					UserFunctions.getpreviousfeeds_URL, previousTopicParams,
					new JsonHttpResponseHandler() {

						// Successful response parsed as a JSON object

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject jsonResult) {

							super.onSuccess(statusCode, headers, jsonResult);

							try {
								if (jsonResult != null) {

									// optString returns an empty string when status is absent, so
									// a missing status falls into the error branch.
									String result = jsonResult
											.optString("status");
									if (result
											.equalsIgnoreCase("success")) {

										// Stored in static Const fields for use elsewhere; if
										// rowOffset is missing or not numeric, parseLong throws
										// and the outer catch logs and stops the service.
										Const.SERVER_RAWOFFSET = Long
												.parseLong(jsonResult
														.optString("rowOffset"));
										Const.SERVER_TIMEZONE_NAME = jsonResult
												.optString("timezoneId");

										String message = jsonResult
												.optString("message");

										JSONArray feedArray = jsonResult
												.optJSONArray("feedList");

										// Each feed in the page is read with defaults for missing
										// fields and then upserted.
										if (feedArray.length() > 0) {

											for (int i = 0; i < feedArray
													.length(); i++) {

												JSONObject feedJson = feedArray
														.optJSONObject(i);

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
												String feedCreaterType = feedJson
														.optString("createrType");
												String feedGroupId = feedJson
														.optString("groupId");
												String feedCreateTime = feedJson
														.optString("feed_create_time");
												int feedSavedCount = feedJson
														.optInt("feed_saved_count");
												int feedVisitedCount = feedJson
														.optInt("feed_visited_count");
												int feedCommentCount = feedJson
														.optInt("feed_comment_count");
												long feedServerTime = feedJson
														.optLong("feed_server_time");
												String feedSourceUrl = feedJson
														.optString("feed_source_url");
												String feedShareUrl = feedJson
														.optString("feed_share_url");
												// The saved flag comes from the local saved-feed
												// table, so rewriting a feed keeps whether the user
												// saved it.
												int savecount = mDatabaseObject
														.getSaveFeedExist(feedId);
												boolean feedSaved = false;
												if (savecount != 0) {
													feedSaved = true;
												}else{
													feedSaved = false;
												}


												// A feed already present by id is updated in place;
												// otherwise it is inserted, so a repeated page does
												// not create duplicates.
												int countFeedExist = mDatabaseObject
														.getFeedExist(feedId);

												if (countFeedExist > 0) {

													mDatabaseObject.updateTopic(
															feedId, feedType,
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

													mDatabaseObject.addTopic(
															feedId, feedType,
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


												// For group-admin feeds the creator's member list is
												// replaced wholesale: existing members are deleted,
												// then each returned id is added; an empty array
												// leaves the old members untouched.
												if (feedCreaterType.equalsIgnoreCase("group_admin")) {

													JSONArray groupMemberArray = feedJson
															.optJSONArray("group_member");
													if (groupMemberArray.length() > 0) {

														mDatabaseObject.deleteGroupAllMember(feedCreaterId);

														for (int g = 0; g < groupMemberArray
																.length(); g++) {

															mDatabaseObject
																	.addGroupMember(
																			feedCreaterId,
																			groupMemberArray
																					.optString(g));

														}
													}
												}

												// optJSONArray yields null when feedMedia is absent,
												// which the guard below handles; inside the loop
												// getJSONObject and getString throw on a missing
												// field, aborting the rest of the page into the
												// catch block.
												JSONArray mediaArray = feedJson
														.optJSONArray("feedMedia");

												if (mediaArray != null && mediaArray.length() > 0) {

													for (int j = 0; j < mediaArray
															.length(); j++) {

														JSONObject feedmediaJson = mediaArray
																.getJSONObject(j);
														String mediaid = feedmediaJson
																.getString("media_id");
														String mediatype = feedmediaJson
																.getString("mediaType");
														String mediaName = feedmediaJson
																.getString("mediaName");

														// Media is upserted by the pair of feed id and media
														// id.
														int countMediaExist = mDatabaseObject
																.getMediaExist(
																		feedId,
																		mediaid);

														if (countMediaExist == 0) {

															mDatabaseObject
																	.addFeedMedia(
																			mediaid,
																			mediatype,
																			mediaName,
																			feedId);

														} else {

															mDatabaseObject
																	.updateFeedMedia(
																			mediaid,
																			mediatype,
																			mediaName,
																			feedId);
														}

													}
												}

												// After the last entry, its feed_server_time is
												// recorded through updatePreviousFeedFirstTime as
												// the previous-feed marker in the database.
												if (i == feedArray.length() - 1) {

													mDatabaseObject.updatePreviousFeedFirstTime(
															feedServerTime, 0);
												}
											}
										}

										// Only the exact value "1" (any case) ends paging and
										// clears the paging marker. Any other value, including a
										// missing field, requests the next page when this page
										// had feeds.
										String isLast = jsonResult.optString("is_last");
										if(isLast.equalsIgnoreCase("1")){
											mDatabaseObject.resetPreviousFeedTimeMasterTable();
											mStopservice = false;
										}else{
											mStopservice = feedArray.length() > 0;
										}

										// Tells listeners to reload the feed list after every
										// successful page, including the final one.
										Intent feedListBroadcastIntent = new Intent(
												"com.jalvonix.library.RefreshFeedListListListner");
										sendBroadcast(feedListBroadcastIntent);




										// Each further page nests one more call inside this
										// handler; the chain unwinds once a page ends paging.
										if(mStopservice) {
											callApiFunction();
										}else{
											stopSelf(mHandledStartId);
										}

									} else {

										// An error status still carries the server offset and
										// timezone, which are stored the same way as on success.
										Const.SERVER_RAWOFFSET = Long
												.parseLong(jsonResult
														.optString("rowOffset"));

										Const.SERVER_TIMEZONE_NAME = jsonResult
												.optString("timezoneId");

										String errorStatus = jsonResult.optString("message");
										// The account-in-use message is matched by its full text,
										// ignoring case; the force-logout broadcast is sent only
										// when the stored login flag reads "login".
										if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

											String status = Pref
													.getValue(
															getApplicationContext(),
															Const.PREF_IS_LOGIN,
															"");
											if (status
													.equalsIgnoreCase("login")) {
												Intent broadcastIntent = new Intent(
														"com.jalvonix.library.ForceLogoutBoradcastListListner");
												sendBroadcast(broadcastIntent);
											}

										} else if (errorStatus.equalsIgnoreCase("User does not exist")) {

											// Clears this device's session locally; the service is
											// still stopped on the next line.
											userNotExistLogoutNow();

										}
										// Every error status ends the service whatever the message
										// was.
										stopSelf();
									}

								}

							} catch (Exception e) {
								showErrorLog(tag, "" + "onSuccess error " + e.toString());
								stopSelf();
							}
						}

						// A body that is not JSON is treated as the end of the run.
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							stopSelf();
						}

						// Successful response parsed as a JSON array

						@Override
						public void onSuccess(int responseCode,
											  Header[] headers, JSONArray jsonArray) {

							super.onSuccess(responseCode, headers, jsonArray);

						}

						// Each failure overload stops the service, so a network or server error
						// ends paging without retrying.
						@Override
						public void onFailure(int statusCode, Header[] headers,
											  String responseString, Throwable throwable) {

							super.onFailure(statusCode, headers, responseString,
									throwable);
							stopSelf();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable throwable, JSONObject errorResponse) {

							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							stopSelf();

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable throwable, JSONArray errorResponse) {

							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							stopSelf();
						}

					});

		} catch (Exception e) {
			showErrorLog(tag, "" + "callFetchPreviousTopics error "
					+ e.toString());

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser()
									.getDescription(Thread.currentThread()
											.getName(), e))
					.setFatal(false)
					.build());
		}
	}

	/**
	 * Clears the paging flag before delegating to the platform stopService.
	 */
	@Override
	public boolean stopService(Intent name) {
		mStopservice = false;
		return super.stopService(name);
	}



	/**
	 * Logs at error level; prefixing with an empty string turns a null message into the text
	 * "null".
	 */
	private void showErrorLog(String tagString, String messageStgring) {

		Log.e(tagString, "" + messageStgring);

	}
	// //// Extra code to logout now///////////////

	private void userNotExistLogoutNow() {

		// Logs the user out locally. It removes accounts of type "com.jalvonix", clears
		// notifications, the badge and user preferences, deletes cached images and resets the
		// local tables.
		try {

			// Only accounts whose type is exactly "com.jalvonix" are removed; removeAccount is
			// given no callback, so its result is not awaited.
			AccountManager am = AccountManager
					.get(getApplicationContext());
			Account[] accounts1 = am.getAccounts();
			for (Account acc : accounts1) {

				if (acc.type.equals("com.jalvonix")) {
					am.removeAccount(acc, null, null);
				}
			}
			// Clearing the login flag makes later account-in-use replies skip the force-logout
			// broadcast.
			Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN,
					"");
			NotificationManager manager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			// Cancels all of this app's notifications and zeroes the stored notification and
			// friend-request counts.
			manager.cancelAll();
			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT,
					0);
			Pref.setValue(getApplicationContext(),
					Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			// A launcher that does not support badges throws here; the trace is printed and the
			// logout continues.
			try {

				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
			}


			// All four sync flags are reset so a later login starts syncing from scratch.
			Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
			Pref.setValue(getApplicationContext(),
					Const.IS_SYNC1, false);
			Pref.setValue(getApplicationContext(),
					Const.IS_SYNC2, false);
			Pref.setValue(getApplicationContext(),
					Const.IS_SYNC3, false);

			// Welcome and notification status go back to "0"; the profile and identity fields
			// below are blanked.
			Pref.setValue(getApplicationContext(),
					Const.PREF_WELCOME_STATUS, "0");

			Pref.setValue(getApplicationContext(),
					Const.PREF_USERNAME, "");
			Pref.setValue(getApplicationContext(),
					Const.PREF_FNAME, "");
			Pref.setValue(getApplicationContext(),
					Const.PREF_LNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_EMAIL,
					"");
			Pref.setValue(getApplicationContext(),
					Const.PREF_MOBILE, "");
			Pref.setValue(getApplicationContext(),
					Const.PREF_USER_SCORE, "");
			Pref.setValue(getApplicationContext(),
					Const.PREF_NOTI_STATUS,
					"0");
			Pref.setValue(getApplicationContext(),
					Const.PREF_COUNTRY_CODE, "");
			Pref.setValue(getApplicationContext(),
					Const.PREF_DEVICE_ID, "");
			Pref.setValue(getApplicationContext(),
					Const.PREF_IMEI_NO, "");
			Pref.setValue(getApplicationContext(),
					Const.PREF_USERID, "");
			Pref.setValue(getApplicationContext(), Const.PREF_IMAGE,
					"");
			Pref.setValue(getApplicationContext(),
					Const.PREF_PRE_USERID, "");
			Pref.setValue(getApplicationContext(),
					Const.PREF_USER_TYPE, "");

			/**
			 *
			 * Delete the cached images folder
			 *
			 */

			String dirName = Const.DIR_IMAGES + "/";
			// The delete command runs only if the image folder exists.
			File tempFile = new File(dirName);
			if (tempFile.exists()) {
				// The shell command is waited for before the table resets begin, and a failure to
				// start is ignored.
				String deleteCmd = "rm -r " + dirName;
				Runtime runtime = Runtime.getRuntime();
				try {
					runtime.exec(deleteCmd).waitFor();
				} catch (IOException | InterruptedException e) {
				}
			}

			// reset all table

			try {
				// Tables are reset one by one; an exception from any reset skips the remaining
				// ones and is reported to analytics as non-fatal.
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

				mTracker
						.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
																.currentThread()
																.getName(),
														e))
								.setFatal(false).build());
			}
		} catch (Exception e) {

			// Any other failure during logout is reported to analytics and the remaining steps are
			// skipped.
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(Thread.currentThread()
									.getName(),
									 e))
					.setFatal(false)
					.build());
		}
	}

}
