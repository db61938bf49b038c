/*
 * Fetches saved, visited and comment counts for feeds from the server in batches and writes them
 * into the local database rows of feeds that already exist there. onHandleIntent runs
 * callApiFunction, which reads the user id and two time bounds and, when online, makes a blocking
 * GET whose JSON handler applies the batch, broadcasts a refresh, and then either calls
 * callApiFunction again for the next batch or stops the service. Error messages from the server
 * can trigger a forced-logout broadcast or a full local logout through userNotExistLogoutNow. The
 * mStopservice flag is shared between the response handler and stopService.
 */
package com.jalvonix.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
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

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Service that fetches updated saved, visited and comment counts of feeds
 * and stores them in the local database.
 * 
 */

public class FeedCommentCountServcie extends IntentService
{

	private static final String tag = FeedCommentCountServcie.class.getName();

	ConnectionDetector mConnectionDetector;
	DatabaseHandler mDatabaseObject;
	Tracker mTracker;
	
	/**
	 * True after a successful batch whose is_last is not "1", meaning another request follows;
	 * stopService clears it.
	 */
	boolean mStopservice=false;

	// Must create a default constructor
	public FeedCommentCountServcie()
	{
		// The name passed to IntentService is used for its worker thread.
		super("FeedCommentCountServcie");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// An exception here is only logged, so the fields can stay null; any error that causes
		// later is caught and logged in onHandleIntent.
		try
		{
			// Obtain the shared Tracker instance.
			mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

			mConnectionDetector = new ConnectionDetector(getBaseContext());
			mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());

		}
		catch (Exception e)
		{
			showErrorLog(tag, "onCreate error " + e.toString());
		}

	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			// SyncHttpClient runs its callbacks on this thread, so this call returns only after
			// the whole response handling, including every recursive next-batch request, has
			// finished.
			callApiFunction();
		}
		catch (Exception e)
		{
			showErrorLog(tag, "count onHandleIntent error " + e.toString());
		}
	}

	private void callApiFunction()
	{
		// With no stored user id an empty string is sent; the request still goes out.
		String user_id = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
		long first_feed_server_time = mDatabaseObject.getCountFirstFeedTime();
		long last_feed_server_time = mDatabaseObject.getFirstFeedServerTime();

		// When offline no request is made and the service stops at once.
		if(mConnectionDetector.isConnectingToInternet())
		{
			callFetchFeedCommentCounts(user_id, first_feed_server_time, last_feed_server_time);
		}
		else
		{
			// No Internet connection
			stopSelf();
		}

	}

	private void callFetchFeedCommentCounts(String user_id, long first_feed_server_time, long last_feed_server_time)
	{
		try
		{
			// Falls back to "no_permission" when no device id is stored.
			String deviceId = "" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
			String appVersion = "" + Utils.getAppVersion(getApplicationContext());
			String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
			
			// create a synchronous client, the service already runs on a worker thread
			AsyncHttpClient client = new SyncHttpClient();
			// Timeout is 60000 ms, that is 60 seconds.
			client.setTimeout(60000);
			// create params
			RequestParams previousTopicParams = new RequestParams();
			// Every parameter is sent as a string, for example a time of 0 becomes "0".
			previousTopicParams.put("user_id", user_id);
			previousTopicParams.put("first_feed_server_time", "" + first_feed_server_time);
			previousTopicParams.put("last_feed_server_time", "" + last_feed_server_time);
			previousTopicParams.put("app_version", "" + appVersion);
			previousTopicParams.put("imei", "" + imeino);
			// The library routes the response to the overload matching its body type: JSON object,
			// JSON array, or plain text.
			client.get(getApplicationContext(), new UserFunctions().getUpdatedFeedCounts_URL, previousTopicParams, new JsonHttpResponseHandler()
			{


				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response)
				{
					super.onSuccess(statusCode, headers, response);
					// Anything thrown below, such as a NumberFormatException when rowOffset is
					// missing or not numeric (optString then yields ""), or a NullPointerException
					// when countList is absent, lands in the catch, which logs and stops the
					// service.
					try
					{
						// checking response was null or not
						if(response != null)
						{
							// getting status code
							if(response.optString("status").equalsIgnoreCase("success"))
							{
								// store the server time offset and time zone
								Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
								Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
								
								String message = response.optString("message");

								// getting the count list data
								JSONArray itemsList_ = response.optJSONArray("countList");
								long feed_server_time = 0;								
								// An empty countList updates no rows and leaves the stored count
								// time unchanged, but is_last is still checked below.
								if(itemsList_.length() > 0)
								{
									// Example with three items: each is read in order, rows 0 to 2
									// are updated if present, and only at index 2 is
									// updateCountFeedFirstTime called with item 2's
									// feed_server_time and 0.
									for(int i = 0; i < itemsList_.length(); i++)
									{
										// getting each items from array
										JSONObject items = itemsList_.optJSONObject(i);
										
										String feed_id = items.optString("feed_id");
										int saved_count = items.optInt("feed_saved_count");
										int feed_visited_count = items.optInt("feed_visited_count");
										int feed_comment_count = items.optInt("feed_comment_count");
										feed_server_time = items.optLong("feed_server_time");
										
										// Counts for feeds not present locally are skipped rather
										// than inserted.
										int feedExist=mDatabaseObject.getFeedExist(feed_id);
										if(feedExist>0)
										{
											mDatabaseObject.updateSaveFeedData(feed_id, saved_count, feed_visited_count, feed_comment_count); 
										}
										
										//send to update the count table
										if(i==itemsList_.length()-1)
										{
											mDatabaseObject.updateCountFeedFirstTime(feed_server_time,0);
										}
										
									}// end of for loop

								}
								String is_last = response.optString("is_last");
								// Only "1" ends the run; any other value, including a missing
								// field read as "", requests another batch.
								if(is_last.equalsIgnoreCase("1"))
								{
									// 1 means all items have been fetched
									mDatabaseObject.resetCountFeedTimeMasterTable();
									mStopservice=false;
								}else
								{
									// otherwise fetch the next batch
									
									mStopservice=true;
								}
								
								// The refresh broadcast goes out after every successful batch,
								// before the next fetch begins.
								Intent intent1 = new Intent("com.jalvonix.library.RefreshFeedListListListner");
								sendBroadcast(intent1);
								
								if(mStopservice)
								{
									// Each further batch nests another callApiFunction call inside
									// this handler, re-reading the time bounds and connectivity;
									// the chain ends on is_last "1", a non-success status, a
									// failure callback, or loss of connection.
									callApiFunction();
								}else
								{
									stopSelf();
								}
								
							}
							else
							{
								// store the server time offset and time zone
								Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
								Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
								
								String err_msg = response.optString("message");
								// The message is compared in full, ignoring case only.
								if(err_msg.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue"))
								{
									// check login flag
									String user_status = Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
									// The force-logout broadcast is sent only while the login flag
									// reads "login".
									if(user_status.equalsIgnoreCase("login"))
									{
										Intent intent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
										sendBroadcast(intent);
									}
								}
								else if(err_msg.equalsIgnoreCase("User does not exist"))
								{
									// user not exist logout now
									userNotExistLogoutNow();
								}
								// Every non-success response stops the service, whatever the
								// message.
								stopSelf();
							}
						}

					}
					catch (Exception e)
					{
						showErrorLog(tag, "count callFetchFeeDCommentCounts 1111==>" + e.toString());
						stopSelf();
					}

				}


				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					super.onSuccess(statusCode, headers, responseString);
					// A plain-text body changes nothing locally and stops the service.
					stopSelf();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					// Each failure overload stops the service without touching the database.
					super.onFailure(statusCode, headers, responseString, throwable);
					stopSelf();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse)
				{
					super.onFailure(statusCode, headers, throwable, errorResponse);
					stopSelf();
				}

				@Override
				public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONArray errorResponse)
				{
					super.onFailure(statusCode, headers, throwable, errorResponse);
					stopSelf();
				}

				@Override
				public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONArray response)
				{
					// A JSON array body neither changes data nor calls stopSelf; callApiFunction
					// simply returns.
					super.onSuccess(statusCode, headers, response);
				}

			});
		}
		catch (Exception e)
		{
			showErrorLog(tag, "count callFetchFeeDCommentCounts error " + e.toString());
			// The error is also sent to analytics as a non-fatal exception.
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

	@Override
	public boolean stopService(Intent name)
	{
		// Clears the batch flag before the normal stop handling.
		mStopservice=false;
		return super.stopService(name);
	}
	
	/* for error logs */
	private void showErrorLog(String tagString, String messageStgring)
	{
		// Concatenating with "" turns a null message into the text "null".
		Log.e(tagString, "" + messageStgring);
	}
	
	/**
	 * Logs the user out and clears local data when the server reports that the user does not exist
	 * 
	 */
	private void userNotExistLogoutNow()
	{
		try
		{
			// for remove account from android account manager
			AccountManager am = AccountManager.get(getApplicationContext());
			// getAccounts returns accounts of every type, so the loop filters by type.
			Account[] acclist = am.getAccounts();

			for (Account acc : acclist)
			{
				// Only accounts of type "com.jalvonix" are removed. removeAccount is given no
				// callback, so the removal is not awaited before the next steps run.
				if (acc.type.equals("com.jalvonix"))
				{
					am.removeAccount(acc, null, null);
				}
			}

			// clear is_login flag in preferance
			Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");

			// remove all notifications
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes every notification this app has posted, then the stored counters are reset
			// to 0.
			notificationManager.cancelAll();

			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
			Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			try
			{
				// A badge count of 0 clears the launcher badge; a ShortcutBadgeException is only
				// printed so the rest of the logout still runs.
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			}
			catch (ShortcutBadgeException e)
			{
				e.printStackTrace();
			}

			/* Restore Default SharedPreferance Value */
			Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
			// All sync flags are reset to false, and the profile and identity values below are
			// blanked.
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


			// delete images folder
			String dirName = Const.DIR_IMAGES + "/";
			// The path keeps its trailing slash, which is also passed to the rm command.
			File dir = new File(dirName);
			if (dir.exists())
			{
				// The rm process is waited for before the database reset begins. An IOException
				// is ignored.
				String deleteCmd = "rm -r " + dirName;
				Runtime runtime = Runtime.getRuntime();
				try
				{
					runtime.exec(deleteCmd).waitFor();
				}
				catch (IOException | InterruptedException e)
				{
				}
			}

			/* Clear the local database tables */
			try
			{
				// The resets run in order; an exception stops the remaining ones and is reported
				// to analytics, so later tables, such as the count time table, may stay uncleared.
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
			}
			catch (Exception e)
			{
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			}

		}
		catch (Exception e)
		{
			// Any other failure during logout, such as from account removal or preferences, skips
			// the remaining steps and is reported as non-fatal.
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

}
