/*
 * Pulls category feeds from a server page by page and stores them in the local database for the
 * categories queued for sync. onHandleIntent checks for pending sync work, callCategoryFeedApis
 * builds the request from stored sync times and categories, and callFetchInterestTopics sends it
 * with a blocking client whose callback writes feeds, group members and media. While the server
 * reports more pages and returns feeds, the callback calls callCategoryFeedApis again, so pages
 * are fetched one after another on the worker thread. When the user is reported as unknown,
 * userNotExistLogoutNow wipes preferences, accounts, cached images and tables.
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
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An {@link IntentService} that syncs category feeds from the server into the
 * local database, page by page, until the server reports the last page.
 */
public class CategoryFeedsService extends IntentService {
	private static final String	tag	= CategoryFeedsService.class.getName();
	/**
	 * Set in onCreate; if any step there throws, this and the later fields stay null, and the
	 * calls that use them throw into the catch blocks of the methods that follow.
	 */
	ConnectionDetector mConnectionDetector;
	/**
	 * True after a page that is not the last, which lets the callback request the next page;
	 * cleared on the last page and in stopService.
	 */
	boolean mStopservice=false;
	Tracker mTracker;
	/**
	 * Database singleton shared by every step of the sync; all reads and writes go through it.
	 */
	DatabaseHandler mDatabaseObject;

	public CategoryFeedsService() {
		super("CategoryFeedsService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			mTracker = ((MyApplication)this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			mConnectionDetector=new ConnectionDetector(getBaseContext());
			mDatabaseObject=DatabaseHandler.getInstance(getApplicationContext());
		} catch (Exception e) {
			showErrorLog(tag, "onCreate error " + e.toString());
			
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {

			// A zero count means nothing is queued, so the three sync tables are cleared and the
			// service stops without any network call.
			if(mDatabaseObject.getSyncMasterCount()>0) {
				callCategoryFeedApis();
			}
			else{
				mDatabaseObject.resetSyncMasterTable();
				mDatabaseObject.resetSyncTimeMasterTable();
				mDatabaseObject.resetFeedSyncMasterTable();
				this.stopSelf();
			}
		} catch (Exception e) {
			showErrorLog(tag, "onHandleIntent error " + e.toString());
			
		}
	}
	private void callCategoryFeedApis() {
		
		// Missing user id is sent as an empty string.
		String user_id = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
		long first_feed_server_time=mDatabaseObject.getSyncFirstTime();
		long last_feed_server_time=mDatabaseObject.getSyncLastTime();
		// Each category becomes one element of a JSON array string, e.g. categories "3" and "7"
		// give ["3","7"] as updated_category_list.
		ArrayList<String> categoryList=mDatabaseObject.getFeedSyncCategory();
		JSONArray jsonarray = new JSONArray();
		if(categoryList.size()>0 ){
			for(int k=0;k<categoryList.size();k++){
				jsonarray.put(categoryList.get(k));
			}
			callFetchInterestTopics(user_id,first_feed_server_time,last_feed_server_time,jsonarray.toString());
		}
		else{
			// Same cleanup as an empty sync queue: with no category to request, the sync state is
			// reset and the service stops.
			mDatabaseObject.resetSyncMasterTable();
			mDatabaseObject.resetSyncTimeMasterTable();
			mDatabaseObject.resetFeedSyncMasterTable();
			this.stopSelf();
		}

	}
	private void callFetchInterestTopics(final String user_id, final long first_feed_server_time, final long last_feed_server_time,final String updated_category_list) {
		try{
			// The ""+ prefixes turn each value into a string, so a null becomes the text "null"
			// rather than a missing parameter.
			String deviceId="" + Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
			String appVersion=""+Utils.getAppVersion(getApplicationContext());
			String imeino=Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
			// SyncHttpClient runs the request on the calling thread and calls the handler before
			// get returns, so each following page is requested from inside this callback and nests
			// one level deeper.
			AsyncHttpClient client =new SyncHttpClient();

			RequestParams interestTopicParams = new RequestParams();
			interestTopicParams.put("user_id", user_id);
			interestTopicParams.put("first_feed_server_time", ""+first_feed_server_time);
			interestTopicParams.put("last_feed_server_time", ""+last_feed_server_time);
			interestTopicParams.put("updated_category_list", ""+updated_category_list);
			interestTopicParams.put("device_id", ""+deviceId);
			interestTopicParams.put("app_version", ""+appVersion);
			interestTopicParams.put("device_type", "android");
			interestTopicParams.put("imei", ""+imeino);

			new UserFunctions();
			client.get(this.getApplicationContext(), UserFunctions.getcategoryfeeds_URL, interestTopicParams, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
					super.onSuccess(statusCode, headers, jsonResult);
					try {
						if (jsonResult != null) {
							String result = jsonResult.optString("status");
							if(result.equalsIgnoreCase("success")){
								// Long.parseLong throws when rowOffset is missing or not numeric;
								// the catch below then stops the service before any feed is
								// stored.
								Const.SERVER_RAWOFFSET=Long.parseLong(jsonResult.optString("rowOffset"));
								Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
								JSONArray feedArray=jsonResult.optJSONArray("feedList");
								// A null feedList throws here and ends in the catch, which calls
								// stopSelf.
								if(feedArray.length()>0){
									for(int i=0;i<feedArray.length();i++){
										JSONObject feedJson=feedArray.optJSONObject(i);
										String feedId=feedJson.optString("feedId");
										String feedType=feedJson.optString("feedType");
										String feedTitle=feedJson.optString("feedTitle");
										String feedDescription=feedJson.optString("feedDescription");
										String feedCategoryId=feedJson.optString("category_id");
										String feedCategoryName=feedJson.optString("categoryName");
										String feedMediaType=feedJson.optString("mediaType");
										String feedCreaterId=feedJson.optString("createrId");
										String feedCreaterType=feedJson.optString("createrType");
										String feedGroupId=feedJson.optString("groupId");
										String feedCreateTime=feedJson.optString("feed_create_time");
										int feedSavedCount=feedJson.optInt("feed_saved_count");
										int feedVisitedCount=feedJson.optInt("feed_visited_count");
										int feedCommentCount=feedJson.optInt("feed_comment_count");
										long feedServerTime=feedJson.optLong("feed_server_time");
										String feedSourceUrl=feedJson.optString("feed_source_url");
										String feedShareUrl=feedJson.optString("feed_share_url");
										// Any nonzero count from the saved-feeds table marks the
										// stored feed as saved, so a user's saved flag carries
										// over when the row is rewritten.
										int savecount=mDatabaseObject.getSaveFeedExist(feedId);
										boolean feedSaved;
										if(savecount!=0){
											feedSaved=true;
										}else{
											feedSaved=false;
										}
										// Upsert: an existing feedId is updated in place, a new
										// one is inserted, so a feed sent on two pages does not
										// give a second row.
										int countFeedExist=mDatabaseObject.getFeedExist(feedId);
										if(countFeedExist>0){
											mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
										}
										else{
											mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
										}
										// Only feeds created by a group admin carry a member list;
										// a non-empty list replaces every stored member of that
										// creator, while a missing or empty one leaves the old
										// members untouched.
										if(feedCreaterType.equalsIgnoreCase("group_admin")){
											JSONArray groupMemberArray=feedJson.optJSONArray("group_member");
											if(groupMemberArray!=null && groupMemberArray.length()>0){
												mDatabaseObject.deleteGroupAllMember(feedCreaterId);
												for(int g=0;g<groupMemberArray.length();g++){
													mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
												}
											}
										}
										JSONArray mediaArray=feedJson.optJSONArray("feedMedia");
										if(mediaArray!=null && mediaArray.length()>0){
											for(int j=0;j<mediaArray.length();j++){
												// Unlike the opt calls above, getJSONObject and
												// getString throw on a missing key; that aborts the
												// rest of the page into the catch, which stops the
												// service before is_last is read.
												JSONObject mediaJson=mediaArray.getJSONObject(j);
												String mediaId=mediaJson.getString("media_id");
												String mediaType=mediaJson.getString("mediaType");
												String mediaName=mediaJson.getString("mediaName");
												int countMediaExist=mDatabaseObject.getMediaExist(feedId, mediaId);
												if(countMediaExist==0){
													mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
												}
												else{
													mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
												}
											}
										}
										// Only the last feed of the page writes its server time to
										// the sync record, with the "L" argument.
										if(i==feedArray.length()-1){
											mDatabaseObject.updateSyncFirstTime(feedServerTime, "L");
										}
									}
								}
								String isLast=jsonResult.optString("is_last");
								// On the last page the three sync tables are cleared, so the next
								// start finds no pending work.
								if(isLast.equalsIgnoreCase("1")){
									mDatabaseObject.resetSyncMasterTable();
									mDatabaseObject.resetSyncTimeMasterTable();
									mDatabaseObject.resetFeedSyncMasterTable();
									mStopservice=false;
								}
								else{
									mStopservice=true;
								}
								// The refresh broadcast goes out after every successful page,
								// including the final one, so the feed list can redraw with each
								// stored page.
								Intent feedListBroadcastIntent = new Intent("com.jalvonix.library.RefreshFeedListListListner");
								sendBroadcast(feedListBroadcastIntent);
								// More pages remain: fetch the next one
								if(mStopservice && feedArray.length()>0){
									callCategoryFeedApis();
								}
								else{
									stopSelf();
								}
								
							}
							else{
								// The fallback keeps the previous offset when the error response
								// has none, unlike the success branch, which parses it strictly.
								Const.SERVER_RAWOFFSET=jsonResult.optLong("rowOffset", Const.SERVER_RAWOFFSET);
								Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
								String errorStatus = jsonResult.optString("message");
								if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

									String verifylogin=Pref.getValue(CategoryFeedsService.this.getApplicationContext(), Const.PREF_IS_LOGIN, "");
									// The force-logout broadcast is sent only when the stored
									// login flag is "login", so a user already logged out is not
									// prompted again.
									if(verifylogin.equalsIgnoreCase("login")){
										Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
										sendBroadcast(broadcastIntent);
									}
								} else if (errorStatus.equalsIgnoreCase("User does not exist")) {
									// Clears all local user data; stopSelf still runs afterwards.
									userNotExistLogoutNow();
								}
								stopSelf();
							}
						}
					} catch (Exception e) {
						// Any error while parsing or storing a page ends the sync, leaving the
						// sync tables as they were so a later start can resume.
						stopSelf();
					}

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					// A plain-text body cannot be parsed as feeds, so the sync ends.
					stopSelf();

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					// A JSON array body is neither processed nor followed by stopSelf; the
					// IntentService still stops on its own once onHandleIntent returns with no
					// more intents queued.
					super.onSuccess(statusCode, headers, response);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

					super.onFailure(statusCode, headers, responseString, throwable);
					stopSelf();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					stopSelf();

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					stopSelf();
				}

			});


		}catch(Exception e)
		{
			// Request-building failures are logged and sent to analytics as non-fatal exceptions.
			showErrorLog(tag, "callFetchInterestTopics error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
		}

	}
	@Override
	public boolean stopService(Intent name) {
		// Clears the page-loop flag before handing off to the framework's stopService.
		mStopservice=false;
		return super.stopService(name);
	}
	private void showErrorLog(String tagString, String messageStgring) {
		Log.e(tagString, "" + messageStgring);
	}
	/**
	 * Clears every trace of the current user: accounts of type "com.jalvonix", login and profile
	 * preferences, notifications, badge, cached images and local tables.
	 */
	private void userNotExistLogoutNow() {
		// Each step runs in order; an exception anywhere in this outer block skips every later
		// step and is only reported to analytics.
		try{
			final AccountManager am = AccountManager.get(getApplicationContext());
	        Account [] acclist = am.getAccounts();
	         for (Account acc: acclist) {
	             if (acc.type.equals("com.jalvonix")) {
	                 am.removeAccount(acc, null, null);
	             }
	         }
	        // Log out functionality Here
	        Pref.setValue(this.getApplicationContext(), Const.PREF_IS_LOGIN, "");
	        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        // Cancels every notification of the app, and the counters and launcher badge below are
	        // reset to zero to match.
	        notificationManager.cancelAll();
	        Pref.setValue(this.getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
	        Pref.setValue(this.getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
	        try {
	            // Badge failures are caught here so that the remaining cleanup still runs.
	            ShortcutBadger.setBadge(this.getApplicationContext(), 0);
	        } catch (ShortcutBadgeException e) {
	            e.printStackTrace();

	        }
	        Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
	        Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
	        Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
	        Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
	        Pref.setValue(this.getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_USERNAME, "");
	        Pref.setValue(this.getApplicationContext(),Const. PREF_FNAME, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_LNAME, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_EMAIL, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_MOBILE, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_USER_SCORE, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_COUNTRY_CODE, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_DEVICE_ID, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_IMEI_NO, "");
	        // With the user id cleared, any later sync request sends an empty user_id.
	        Pref.setValue(this.getApplicationContext(), Const.PREF_USERID, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_IMAGE, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_PRE_USERID, "");
	        Pref.setValue(this.getApplicationContext(), Const.PREF_USER_TYPE, "");
	        String mDeletePath = Const.DIR_IMAGES + "/";

	        File mFileObject = new File(mDeletePath);

	        // The directory is removed with a shell "rm -r" that this thread waits for; if the
	        // process cannot start or the wait is interrupted, the exception is swallowed and
	        // cleanup goes on with the tables.
	        if (mFileObject.exists()) {
	            // The rm process is waited for, and a failure to start it is ignored.
	            String deleteCmd = "rm -r " + mDeletePath;
	            Runtime runtime = Runtime.getRuntime();
	            try {
	                runtime.exec(deleteCmd).waitFor();
	            } catch (IOException | InterruptedException e) {
	            }
	        }
	        // Table resets have their own try, so a failure here is reported to analytics without
	        // undoing the preference changes made above.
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


	        }  catch (Exception e) {
			   mTracker.send(new HitBuilders.ExceptionBuilder()
			        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			        .setFatal(false)
			        .build());
			}

		}catch(Exception e){
			   mTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
		        .setFatal(false)
		        .build());
			
			
		}

	}
}
