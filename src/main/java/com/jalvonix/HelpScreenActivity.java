package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.NotificationModel;
import com.jalvonix.service.DiscoverFriendRequestService;
import com.jalvonix.service.FetchUserFriendService;
import com.jalvonix.sync.SyncService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onCreate starts the first sync task and the services, onResume
 * registers the force-logout receiver and onPause unregisters it, so that broadcast is handled
 * only while the screen is in the foreground.
 */
public class HelpScreenActivity extends Activity {
	/*
	 * Log tag
	 */
	private static final String tag = HelpScreenActivity.class.getName();

	/*
	 * class variables
	 */
	ViewPager mViewPager;
	/**
	 * Holds the ViewPagerAdapter built over Features; the pager asks it for one page per entry.
	 */
	PagerAdapter mPageradapter;
	CirclePageIndicator mCirclePageIndicator;
	Typeface typeFaceBold, typeFaceRegular, typeFaceMedium, typeFaceLight;
	/**
	 * Drawable resource ids, one per pager page; the array length is the page count, three as
	 * filled in onCreate.
	 */
	int[] Features;
	CustomTextView txtProgressText;
	ProgressBar mSendDataPbar;
	Button btnStartNow, btnTryAgain;
	PageIndicator mPageIndicator;
	String country_code = "";
	String userId = "";
	String fisrtName = "";
	String lastName = "";
	String mobileNumber = "";
	String emailId = "";
	JSONArray jsonArrayContact = new JSONArray();
	boolean isFinish = false;
	ConnectionDetector mConnectionDetector;
	DatabaseHandler mDatabaseObject;
	String userUsername = "";
	boolean newAccount = false;
	Tracker mTracker;
	/**
	 * Intent extra "from_string"; the value "register" (any case) makes the chain skip the
	 * all-feeds fetch and go straight to the saved-feed fetch.
	 */
	String fromString = "";
	/**
	 * Intent extra "pic_uploaded"; "no" (any case) starts the profile image upload from onCreate.
	 */
	String isPicUploaded = "";

	/**
	 * All setup runs inside one try block, so a failure in any step skips every later step,
	 * including the button listeners and the two services, and is only logged and reported to
	 * analytics as a non-fatal exception.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help_screen);
		try {
			// A font missing from assets throws here, which jumps to the outer catch before any
			// view is looked up.
			typeFaceBold = Typeface.createFromAsset(getAssets(),
					"Roboto-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getAssets(),
					"Roboto-Regular.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(),
					"Roboto-Medium.ttf");
			typeFaceLight = Typeface.createFromAsset(getAssets(),
					"Roboto-Light.ttf");

			/*
			 * Get the tracker
			 */
			mTracker = ((MyApplication) getApplication())
					.getTracker(MyApplication.TrackerName.APP_TRACKER);
			// The screen name set on the tracker is attached to the screen-view hit sent next and
			// to later hits from this tracker.
			mTracker.setScreenName("View Help Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			/*
			 * Initialize Connection detector object
			 */
			mConnectionDetector = new ConnectionDetector(
					getApplicationContext());

			/*
			 * Initialize data base object
			 */
			mDatabaseObject = DatabaseHandler
					.getInstance(getApplicationContext());

			/*
			 * Get Intent extra value
			 */
			fromString = getIntent().getExtras().getString("from_string");
			// Both extras are read from the Bundle, so an intent started without extras throws
			// here and the rest of onCreate is skipped by the outer catch.
			isPicUploaded = getIntent().getExtras().getString("pic_uploaded");

			/*
			 * Get values from Pref
			 */
			userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID,
					"");
			// Each Pref read falls back to the empty string when the key was never stored.
			mobileNumber = Pref.getValue(getApplicationContext(),
					Const.PREF_MOBILE, "");
			country_code = Pref.getValue(getApplicationContext(),
					Const.PREF_COUNTRY_CODE, "");
			userUsername = Pref.getValue(getApplicationContext(),
					Const.PREF_USERNAME, "");

			/*
			 * initialize variables
			 */
			txtProgressText = (CustomTextView) findViewById(R.id.txtprogresstext);
			// These four views form the screen's state: setNoInternet, the Try Again listener and
			// the task results toggle the same two buttons, the progress text and the progress
			// bar.
			txtProgressText.setTypeface(typeFaceRegular);
			mSendDataPbar = (ProgressBar) findViewById(R.id.pbar_send_data);
			// Starting state while syncing: progress text shown, progress bar hidden, Try Again
			// hidden below.
			txtProgressText.setVisibility(View.VISIBLE);
			mSendDataPbar.setVisibility(View.GONE);
			// Three drawables, so the pager has three pages and the indicator three circles.
			Features = new int[] { R.drawable.how_to_use_images_1,
					R.drawable.how_to_use_images_2,
					R.drawable.how_to_use_images_3 };
			btnStartNow = (Button) findViewById(R.id.btnstartnow);
			btnStartNow.setTypeface(typeFaceBold);
			btnTryAgain = (Button) findViewById(R.id.btntryagain);
			btnTryAgain.setTypeface(typeFaceBold);
			// Stays hidden until a failure path calls setNoInternet.
			btnTryAgain.setVisibility(View.GONE);

			/*
			 * set pager view Adapter
			 */
			mViewPager = (ViewPager) findViewById(R.id.viewpager_screens);
			mPageradapter = new ViewPagerAdapter(this, Features);
			// With only three pages, a limit of 3 keeps every page alive once created, so pages
			// are not destroyed and reloaded while swiping.
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setAdapter(mPageradapter);

			/*
			 * set pager indicator
			 */
			mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.pageindicator_screens);
			// Same object as mCirclePageIndicator, held through the PageIndicator interface.
			mPageIndicator = mCirclePageIndicator;
			mCirclePageIndicator.setViewPager(mViewPager);

			/*
			 * change the circle indicator
			 */
			final float density = getResources().getDisplayMetrics().density;
			// Alpha 0, so the indicator background and the circle outlines are fully transparent.
			mCirclePageIndicator.setBackgroundColor(0x00000000);
			mCirclePageIndicator.setRadius(7 * density);
			mCirclePageIndicator.setStrokeWidth(1 * density);
			mCirclePageIndicator.setStrokeColor(0x00000000);

			// code for add sync account
			reLoginInSyncAccount();

			/*
			 * Start background tasks, or log out when no user id is stored
			 */
			if (userId.equalsIgnoreCase(null) || userId.equalsIgnoreCase("")
					|| userId.length() == 0) {
				// An empty stored id means no logged-in user: a toast is shown, logoutCalled sends
				// the user to LoginActivity, and no sync task is started.
				Utils.showToast(
						HelpScreenActivity.this,
						"Oops this is embarassing, something isn't right here! Please login again.");
				logoutCalled();
			} else {
				/*
				 * Call next background task
				 */
				callBackgroundTask();
			}

			/*
			 * Call upload profile image back task
			 */
			if (isPicUploaded.equalsIgnoreCase("no")) {
				// Without connectivity the upload is skipped and nothing retries it later from
				// this screen.
				if (mConnectionDetector.isConnectingToInternet()) {
					// Same temp-image path that the upload task rebuilds for the file it sends.
					String fILEPATH = Const.DIR_IMAGES + "/temp"
							+ Const.ImageExtension;
					// Read from Pref again; it is the same key that filled the userId field above.
					String user_Id = Pref.getValue(this, Const.PREF_USERID, "");
					UploadProfileImageBackTask mUploadProfileImageBackTask = new UploadProfileImageBackTask();
					// THREAD_POOL_EXECUTOR runs the upload in parallel with the sync tasks instead
					// of queueing it behind them on the default serial executor.
					mUploadProfileImageBackTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, user_Id, fILEPATH);
				}

			}

			/*
			 * Start Now button tap listener event
			 */
			btnStartNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Analytics event whose category is the stored username, so events can be
						// grouped per user.
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("" + userUsername)
								.setAction("On Help Screen")
								.setLabel("Pressed Got Id Button").build());

						// Marks the initial sync as done before leaving this screen.
						Pref.setValue(getApplicationContext(), Const.IS_SYNC,
								true);

						Intent i = null;
						ArrayList<CategoryModel> mySelectedCategoryList = new ArrayList<CategoryModel>();
						mySelectedCategoryList.clear();
						// The empty list created above is replaced by the list read from the
						// database.
						mySelectedCategoryList = mDatabaseObject
								.getUserSelectedCategory();
						// Defaults to false, so a missing flag counts as an existing user.
						boolean isNewUser = Pref.getValue(
								getApplicationContext(),
								Const.PREF_IS_NEW_USER, false);

						// Existing users with at least one selected category go to the dashboard;
						// new users or users with no categories go to CategoryActivity. For
						// example, two selected categories and isNewUser false open
						// DashBoardActivity.
						if (mySelectedCategoryList.size() > 0
								&& isNewUser == false) {
							// The welcome status defaults to "1" when never stored; the welcome
							// notification is added once and the status set to "0", so later
							// presses do not add it again.
							if (Pref.getValue(getApplicationContext(),
									Const.PREF_WELCOME_STATUS, "1")
									.equalsIgnoreCase("1")) {
								WelcomeNotificatiom();
								Pref.setValue(getApplicationContext(),
										Const.PREF_WELCOME_STATUS, "0");
							}

							i = new Intent(HelpScreenActivity.this,
									DashBoardActivity.class);
							// Set only on the dashboard path; the category path leaves it
							// unchanged.
							Pref.setValue(HelpScreenActivity.this,
									Const.PREF_IS_FRIST_TIME, true);
						} else {
							i = new Intent(HelpScreenActivity.this,
									CategoryActivity.class);
						}
						startActivity(i);
						// Removes this screen from the back stack so Back does not return to the
						// sync screen.
						finish();
					} catch (Exception e) {
						// A failure is reported to analytics only; the screen stays as it is and
						// the button can be pressed again.
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
					}

				}
			});

			/*
			 * Try Again button onClick listener event
			 */
			btnTryAgain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("" + userUsername)
								.setAction("On Help Screen")
								.setLabel("Pressed Try Again Button").build());
						// Hides both buttons during the retry so it cannot be started twice; the
						// chosen task's onPostExecute shows one of them again.
						btnTryAgain.setVisibility(View.GONE);
						btnStartNow.setVisibility(View.GONE);
						txtProgressText.setVisibility(View.VISIBLE);
						mSendDataPbar.setVisibility(View.GONE);
						// Restarts the chain from the step that the IS_SYNC3 flag selects, so a
						// retry after saved feeds were fetched does not refetch the profile.
						callBackgroundTask();
					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
					}

				}
			});

			/*
			 * Call Service fetch user friend
			 */
			Intent intentFetchUserFriendService = new Intent(this,
					FetchUserFriendService.class);
			// Both services start on every onCreate that reaches this point, including when the
			// empty-id path has already started the logout.
			startService(intentFetchUserFriendService);

			/*
			 * Call Service for discover friend
			 */
			Intent intentDiscoverFriendRequestService = new Intent(this,
					DiscoverFriendRequestService.class);
			startService(intentDiscoverFriendRequestService);

			// Second analytics event for the screen view, this one grouped by username.
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("" + userUsername)
					.setAction("View Help Screen")
					.setLabel("View Help Screen").build());

		} catch (Exception e) {
			// Catches any setup failure; nothing is shown to the user.
			showErrorLog(tag, "onCreate error " + e.toString());

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	/*
	 * Start the next background sync task
	 */
	private void callBackgroundTask() {
		// Chooses the next step: IS_SYNC3 true means saved feeds were fetched earlier, so the
		// profile is skipped; IS_SYNC3 false starts with the profile fetch, whose onPostExecute
		// repeats the same category and "register" choice. For example, IS_SYNC3 true, two
		// categories and fromString "login" start FirstTimeGetFeedsTask.
		try {
			// Defaults to false, so a fresh install always starts from the profile fetch.
			if (Pref.getValue(getApplicationContext(), Const.IS_SYNC3, false)) {
				// fetch all saved feeds
				if (mDatabaseObject.getUserSelectedCategory().size() > 0) {
					if (fromString.equalsIgnoreCase("register")) {
						// Cleared before the request so that only a successful saved-feed fetch
						// sets it back to true.
						Pref.setValue(getApplicationContext(), Const.IS_SYNC3,
								false);
						if (mConnectionDetector.isConnectingToInternet()) {
							getUserSaveFeedTask mgetUserSaveFeedTask = new getUserSaveFeedTask();
							mgetUserSaveFeedTask.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, userId);
						} else {
							setNoInternet();
						}
					} else {
						if (mConnectionDetector.isConnectingToInternet()) {
							FirstTimeGetFeedsTask mFirstTimeGetFeedsTask = new FirstTimeGetFeedsTask();
							mFirstTimeGetFeedsTask.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, userId);
						} else {
							setNoInternet();
						}
					}
				} else {
					// With no selected categories there is nothing to fetch feeds for, so only
					// saved feeds are fetched.
					Pref.setValue(getApplicationContext(), Const.IS_SYNC3,
							false);
					if (mConnectionDetector.isConnectingToInternet()) {
						getUserSaveFeedTask mgetUserSaveFeedTask = new getUserSaveFeedTask();
						mgetUserSaveFeedTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, userId);
					} else {
						setNoInternet();
					}
				}
			} else {
				// fetch profile and profile detail
				Pref.setValue(getApplicationContext(), Const.IS_SYNC1, true);
				// IS_SYNC1 and IS_SYNC2 are set before the profile request runs, whatever its
				// outcome.
				Pref.setValue(getApplicationContext(), Const.IS_SYNC2, true);
				if (mConnectionDetector.isConnectingToInternet()) {
					getUserProfileTask mGetUserProfileTask = new getUserProfileTask();
					// Gets no arguments; the task reads the userId field directly.
					mGetUserProfileTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							new String[0]);
				} else {
					// Shows the retry state; Try Again re-enters this method.
					setNoInternet();
				}
			}
		} catch (Exception e) {
			showErrorLog(tag, "callBackgroundTask error " + e.toString());

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	/**
	 * login user into sync account
	 */
	public void reLoginInSyncAccount() {
		try {
			// Username from Pref, empty if never stored; it serves as both the account name and
			// the password.
			String username = Pref.getValue(this, Const.PREF_USERNAME, "");
			// The account type must stay "com.jalvonix", because the logout paths remove only
			// accounts of this type.
			Account account = new Account(username, "com.jalvonix");
			AccountManager am = AccountManager.get(this);
			// addAccountExplicitly returns true only when the account was newly added; that branch
			// makes the account syncable for contacts and turns on automatic sync for the
			// "com.jalvonix" authority.
			if (am.addAccountExplicitly(account, username, null)) {
				final Bundle result = new Bundle();
				result.putString(AccountManager.KEY_ACCOUNT_NAME,
						account.name);
				result.putString(AccountManager.KEY_ACCOUNT_TYPE,
						account.type);
				ContentResolver.setIsSyncable(account,
						ContactsContract.AUTHORITY, 1);
				ContentResolver.setSyncAutomatically(account,
						"com.jalvonix", true);

			}
			// Added again unconditionally; for an account already present this returns false and
			// changes nothing, so the steps below configure both new and existing accounts.
			am.addAccountExplicitly(account, username, null);
			am.setPassword(account, username);

			final Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			ContentResolver.setIsSyncable(account,
					ContactsContract.AUTHORITY, 1);
			// Lets the system run contact sync for this account on its own schedule and on data
			// changes.
			ContentResolver
					.setSyncAutomatically(account,
							ContactsContract.AUTHORITY, true);
			// The period is in seconds: 24 * 60 * 60 = 86400, one contact sync per day.
			ContentResolver.addPeriodicSync(account,
					ContactsContract.AUTHORITY, Bundle.EMPTY,
					24 * 60 * 60);

			// call sync service to sync all existing contact
			Intent i = new Intent(this, SyncService.class);
			// Starts SyncService at once rather than waiting for the first periodic sync.
			startService(i);
		} catch (Exception e) {
			showErrorLog(tag, "reLoginInSyncAccount error " + e.toString());

			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}

	}

	/*
	 * Function add welcome notification
	 */
	private void WelcomeNotificatiom() {
		try {
			// The welcome entry carries no feed or user data: every field is empty except isRead
			// "1", type "wel_come" and the current time.
			String feedId = "";
			String isRead = "1";
			String userId = "";
			String userFname = "";
			String userLname = "";
			String userEmail = "";
			String userMobile = "";
			String userUsername = "";
			String userCountryCode = "";
			String userScore = "";
			String notiType = "wel_come";
			// Milliseconds since the epoch.
			long notiTime = new Date().getTime();

			ArrayList<NotificationModel> myNotificationList = mDatabaseObject
					.getAllNotifications();
			// Any existing notifications are cleared first, so the welcome entry is added to an
			// emptied table.
			if (myNotificationList.size() > 0) {
				mDatabaseObject.resetNotificationTable();
			}

			mDatabaseObject.addNotification(feedId, isRead, userId, userFname,
					userLname, userEmail, userMobile, userUsername,
					userCountryCode, userScore, notiType, notiTime);

			// The stored notification count is increased by one, e.g. 3 becomes 4, and the
			// friend-request count is reset to 0.
			int PrefNotiCount = Pref.getValue(getApplicationContext(),
					Const.PREF_NOTI_COUNT, 0);
			PrefNotiCount++;

			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT,
					PrefNotiCount);

			Pref.setValue(getApplicationContext(),
					Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			try {
				// The launcher badge is set to 0 regardless of the count just stored; a badge
				// failure is caught here so it does not abort the method.
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
				showErrorLog(tag, "ShortcutBadger error " + e.toString());
			}

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "WelcomeNotificatiom error " + e.toString());
		}
	}

	/**
	 * function on logout logout user
	 */
	public void logoutCalled() {
		try {
			/*
			 * reset account settings
			 */
			AccountManager am = AccountManager.get(this);
			// Lists every account visible to the app; only those of type "com.jalvonix" are
			// removed.
			Account[] acclist = am.getAccounts();
			for (Account acc : acclist) {
				if (acc.type.equals("com.jalvonix")) {
					// With a null callback and handler the removal runs asynchronously and this
					// method does not wait for it.
					am.removeAccount(acc, null, null);
				}
			}
			// reset and set value the pref

			Pref.setValue(this, Const.PREF_IS_LOGIN, "");

			// clear all notification
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes every notification this app has posted.
			notificationManager.cancelAll();

			// reset notification preference
			Pref.setValue(this, Const.PREF_NOTI_COUNT, 0);
			// reset friend request preference count
			Pref.setValue(this, Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			try {
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
				showErrorLog(tag, "ShortcutBadger error " + e.toString());
			}

			// store the value to pref
			Pref.setValue(this, Const.PREF_USERID, "");
			// A lighter reset than forceFullyLogout: only the login flag, the counts, the badge
			// and the user id are cleared, while the other stored values, the tables and the image
			// folder remain.
			Utils.showToast(this,
					"Sorry you were logged out. Please login again.");
			Intent i = new Intent(this, LoginActivity.class);
			// NEW_TASK with CLEAR_TASK replaces the whole back stack with LoginActivity, so Back
			// cannot return here.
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
			showErrorLog(tag, "logoutCalled error " + e.toString());
		}
	}

	/*
	 * Function no internet
	 */

	public void setNoInternet() {
		// Shared failure state for every task result that is not a success, not only for missing
		// connectivity: Try Again becomes the only visible control.
		try {
			Utils.showToast(this,
					"Oops! Your internet is unresponsive. Please try again");
			btnTryAgain.setVisibility(View.VISIBLE);
			btnStartNow.setVisibility(View.GONE);
			txtProgressText.setVisibility(View.GONE);
			mSendDataPbar.setVisibility(View.GONE);

		} catch (Exception e) {
			showErrorLog(tag, "setNoInternet error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	/**
	 * Walks the view tree depth first, detaching each background drawable's callback, and removes
	 * a group's children only after all of them were visited, since removed children could no
	 * longer be reached.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			// Clears the drawable's reference back to its view.
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Needs the root id in this layout: unbindDrawables reads the view's background without a
		// null check.
		unbindDrawables(findViewById(R.id.help_screen_rootview));
		// Only a request; the runtime may ignore it.
		System.gc();
	}

	/*
	 * function for force Fully logout
	 */

	private void forceFullyLogout() {
		// Fuller reset than logoutCalled: besides accounts, notifications and counts it clears the
		// sync flags, the profile and login values, the image folder and the database tables, then
		// waits for the user to confirm in a dialog before opening LoginActivity.
		try {
			AccountManager am = AccountManager.get(this);
			Account[] acclist = am.getAccounts();
			for (Account acc : acclist) {
				if (acc.type.equals("com.jalvonix")) {
					am.removeAccount(acc, null, null);
				}
			}

			// reset and set value the pref
			Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
			// clear all notification
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			// reset notification preference
			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
			// reset friend request preference count
			Pref.setValue(getApplicationContext(),
					Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
			try {
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
				showErrorLog(tag, "ShortcutBadger error " + e.toString());
			}

			// store the value to pref
			Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
			// With IS_SYNC3 false, callBackgroundTask on the next visit starts from the profile
			// fetch again.
			Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
			// Set to "0", so after the next login Start Now does not add the welcome notification
			// unless the status is set back to "1" elsewhere.
			Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS,
					"0");

			Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
			Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
			Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
			Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");

			// use for login
			Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
			Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
			Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");

			// use for image
			Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");

			// use for other
			Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
			Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

			// Folder path with a trailing slash, used both for the existence check and in the rm
			// command.
			String imageFolder = Const.DIR_IMAGES + "/";
			File file = new File(imageFolder);
			if (file.exists()) {

				// Removes the folder and everything in it through an external rm process.
				String deleteCmd = "rm -r " + imageFolder;
				Runtime runtime = Runtime.getRuntime();
				try {
					// The rm process is waited for before the tables are reset below. A failure to
					// start the process is ignored.
					runtime.exec(deleteCmd).waitFor();
				} catch (IOException | InterruptedException e) {
				}

			}

			// reset database
			try {

				// All resets share one try, so a failure stops the remaining resets; the catch
				// only reports it and the dialog below is still shown.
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
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}

			// Stored in the field so the dialog can call back; navigation to LoginActivity is
			// deferred until OK is tapped.
			myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() {
				@Override
				public void onButtonClick() {
					Intent i = new Intent(HelpScreenActivity.this,
							LoginActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
				}
			};

			ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(
					HelpScreenActivity.this, myButtonOkListener);
			// Shown on this activity; the account and data reset above has already happened before
			// the user sees it.
			myForceLogoutDialog.show();

		} catch (Exception e) {
			showErrorLog(tag, "forceFullyLogout error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	/*
	 * event dialog button OK click listener
	 */
	public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;

	/*
	 * Receiver for the force logout broadcast
	 */
	public class ForceLogoutClassReveiver extends BroadcastReceiver {
		/**
		 * Acts only when PREF_IS_LOGIN equals "login" (any case); otherwise the broadcast is
		 * ignored. The logout routines here set it to "", so it is not set to "login" within this
		 * screen.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				String open_screen_now = Pref.getValue(
						getApplicationContext(), Const.PREF_IS_LOGIN, "");

				if (open_screen_now.equalsIgnoreCase("login")) {

					forceFullyLogout();
				}

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "FriendRequestClassReveiver error "
						+ e.toString());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// The null check covers a pause with no receiver created; unregistering one that is
			// not registered throws IllegalArgumentException, which the catch reports.
			if (mForceLogoutClassReveiver != null) {
				unregisterReceiver(mForceLogoutClassReveiver);
			}

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "onPause error " + e.toString());
		}
	}

	ForceLogoutClassReveiver mForceLogoutClassReveiver;

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// A new receiver is created on each resume and replaces the field, so onPause
			// unregisters the one registered last.
			mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
			// Must equal the action used by the sendBroadcast calls in the task results, or the
			// force logout is never received here.
			IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
			// From API 33 (TIRAMISU) an export flag can be passed; RECEIVER_NOT_EXPORTED accepts
			// only broadcasts sent by this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				// Below API 33 delivery is limited by a broadcast permission: only senders holding
				// it reach the receiver, and the null scheduler runs onReceive on the main thread.
				registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
			}

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "onResume error " + e.toString());
		}
	}

	/*
	 * Function show error log
	 */
	private void showErrorLog(String tagString, String messageStgring) {
		// Prefixing "" turns a null message into the text "null" before it reaches Log.e.
		Log.e(tagString, "" + messageStgring);
	}

	/*
	 * when the user does not exist on the server, logout now
	 */
	private void userNotExistLogoutNow() {
		// Same reset as forceFullyLogout, except that it opens LoginActivity at once without a
		// dialog and does not log badge failures.
		try {
			AccountManager am = AccountManager.get(this);
			Account[] acclist = am.getAccounts();
			for (Account acc : acclist) {
				if (acc.type.equals("com.jalvonix")) {

					am.removeAccount(acc, null, null);

				}
			}

			// reset and set value the pref
			Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			// reset notification preference
			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
			// reset friend request preference count
			Pref.setValue(getApplicationContext(),
					Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

			try {
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();

			}

			// store the value to pref
			Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
			// Clearing IS_SYNC3 makes the next visit start from the profile fetch.
			Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
			Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS,
					"0");

			Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
			Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
			Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
			Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");

			// use for login
			Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
			Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
			Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");

			// use for image
			Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");

			// use for other
			Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
			Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

			// Image folder with a trailing slash, as in forceFullyLogout.
			String imageFolder = Const.DIR_IMAGES + "/";
			File file = new File(imageFolder);
			if (file.exists()) {

				String deleteCmd = "rm -r " + imageFolder;
				Runtime runtime = Runtime.getRuntime();
				try {
					// waitFor blocks until rm ends, so the folder is gone before the tables are
					// reset; a failure to start the process is ignored.
					runtime.exec(deleteCmd).waitFor();
				} catch (IOException | InterruptedException e) {
				}

			}

			// As in forceFullyLogout, one failing reset skips the rest, is reported, and
			// navigation still follows.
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
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}

			// Clears the back stack and replaces it with LoginActivity.
			Intent i = new Intent(this, LoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		} catch (Exception e) {
			// Only reported to analytics; no log line is written for this failure.
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
		}
	}

	/**
	 * call Upload image Back task
	 */
	private class UploadProfileImageBackTask extends
			AsyncTask<String, String, String> {
		/**
		 * Stays "" until the request outcome is known; then "success" or "error".
		 */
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
		protected String doInBackground(String... args) {
			if (isCancelled()) {

			}

			// A new client per call; the finally block shuts its connection manager down on every
			// exit path.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				isFinish = false;
				String user_id = args[0];
				String imagepath = args[1];
				// The user id is sent twice: as a query parameter appended to the upload URL and
				// as the "field1" multipart part.
				String postReceiverUrl = Const.IMAGE_UPLOAD_URL + "&user_id="
						+ user_id;

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				HttpPost httpPost = new HttpPost(postReceiverUrl);
				httpPost.setEntity(new UrlEncodedFormEntity(params));

				// 60000 ms, so both connecting and each read wait up to 60 seconds before failing.
				HttpConnectionParams.setConnectionTimeout(
						httpClient.getParams(), 60000); // Timeout Limit
				HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);

				// The file sent is built from this fixed path, while the bitmap stored on success
				// is decoded from args[1]; onCreate passes the same path for both.
				String fILEPATH = Const.DIR_IMAGES + "/temp"
						+ Const.ImageExtension;

				File file = new File(fILEPATH);
				FileBody fileBody = new FileBody(file);

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				// Multipart fields "file" for the image and "field1" for the user id.
				reqEntity.addPart("file", fileBody);

				StringBody userID = new StringBody(user_id);
				reqEntity.addPart("field1", userID);

				httpPost.setEntity(reqEntity);

				// Blocks this worker thread until the response arrives or a timeout throws into
				// the catch below.
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity resEntity = response.getEntity();

				if (resEntity != null) {
					try {
						// Body read and trimmed; a body that is not JSON throws into the inner
						// catch and yields "error".
						String responseStr = EntityUtils.toString(resEntity)
								.trim();

						JSONObject json = new JSONObject(responseStr);

						// optString returns "" for a missing status, which counts as an error.
						if (json.optString("status").equals("success")) {
							errorStatus = "success";
							// Local file name is the user id plus the configured extension, e.g.
							// id "42" gives "42" followed by Const.ImageExtension.
							String Name = user_id + Const.ImageExtension;

							// decodeFile returns null for a missing or undecodable file; that
							// value is passed to storeImage as is.
							Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
							Pref.setValue(getApplicationContext(),
									Const.PREF_IMAGE, "" + "" + Name);
							Utils.storeImage(bitmap, Name);
						} else {
							errorStatus = "error";

						}

					} catch (Exception e) {
						errorStatus = "error";
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
						return errorStatus;
					}

				} else {
					errorStatus = "error";
				}

			} catch (NullPointerException e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				e.printStackTrace();
				showErrorLog(tag, e + "");
				errorStatus = "error";

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				e.printStackTrace();
				errorStatus = "error";

			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// The result goes to onPostExecute, which does nothing with it.
			return errorStatus;
		}

		/**
		 * Post execute complete update
		 **/
		@Override
		protected void onPostExecute(String status) {

		}
	}

	// ViewPager's Adapter ...
	public class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Used to get the layout inflater and as the Picasso context.
		 */
		Context context;
		LayoutInflater inflater;
		int FeaturesArray[];

		public ViewPagerAdapter(Context context, int[] FeaturesArray) {
			this.context = context;
			this.FeaturesArray = FeaturesArray;
		}

		@Override
		public int getCount() {
			// One page per drawable id, three here.
			return FeaturesArray.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// matches a page to its key.
			return (view == object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with attachToRoot false and added by hand below, since the pager expects
			// instantiateItem to add the view.
			View itemView = inflater.inflate(R.layout.row_help_screen,
					container, false);
			ImageView imgflag = (ImageView) itemView
					.findViewById(R.id.img_help_screen);
			// Picasso decodes the drawable off the main thread and sets it into the ImageView when
			// ready.
			Picasso.with(context).load(FeaturesArray[position]).into(imgflag);
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires row_help_screen's root to be a RelativeLayout, or removal throws
			// ClassCastException.
			container.removeView((RelativeLayout) object);
		}
	}

	/**
	 * call background to get save feed Task
	 */
	private class getUserSaveFeedTask extends
			AsyncTask<String, Integer, String> {
		/**
		 * Holds the server's message, "json_null" after any exception, or "" when the response is
		 * null.
		 */
		String errorStatus = "";

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected String doInBackground(String... strs) {
			if (isCancelled()) {

			}

			try {
				// "no_permission" is sent when no device id was stored.
				String device_id = "" + Pref.getValue(getApplicationContext(),
						Const.PREF_DEVICE_ID, "no_permission");
				String appVersion = "" + Utils.getAppVersion(getApplicationContext());
				String imeino = Pref.getValue(getApplicationContext(),
						Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				// Network call on the worker thread; a null result leaves errorStatus "", which
				// onPostExecute treats as a failure.
				JSONObject jsonResult = new UserFunctions().fetchUserSaveFeeds(
						userId, device_id, appVersion, imeino);

				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {

						// Updated on both success and error responses; a missing or non-numeric
						// "rowOffset" throws NumberFormatException and the task returns
						// "json_null".
						Const.SERVER_RAWOFFSET = Long
								.parseLong(jsonResult
										.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						// A missing "saveFeedList" gives null and the length call throws, so the
						// task returns "json_null".
						JSONArray saveFeedArray = jsonResult
								.optJSONArray("saveFeedList");
						if (saveFeedArray.length() > 0) {
							for (int i = 0; i < saveFeedArray.length(); i++) {

								JSONObject feedJson = saveFeedArray
										.getJSONObject(i);
								String feedId = feedJson.optString("feedId");

								String feedType = feedJson.optString("feedType");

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

								// Every feed in this list is stored as saved.
								boolean feedSaved = true;

								// Upsert keyed by feed id: update when a row exists, otherwise
								// add.
								int countFeedExist = mDatabaseObject
										.getFeedExist(feedId);
								if (countFeedExist > 0) {
									mDatabaseObject.updateTopic(feedId,
											feedType, feedTitle,
											feedDescription, feedCategoryId,
											feedCategoryName, feedMediaType,
											feedCreaterId, feedCreaterType,
											feedGroupId, feedCreateTime,
											feedSavedCount, feedVisitedCount,
											feedCommentCount, feedServerTime,
											feedSourceUrl, feedSaved,
											feedShareUrl);

								} else {
									mDatabaseObject.addTopic(feedId, feedType,
											feedTitle, feedDescription,
											feedCategoryId, feedCategoryName,
											feedMediaType, feedCreaterId,
											feedCreaterType, feedGroupId,
											feedCreateTime, feedSavedCount,
											feedVisitedCount, feedCommentCount,
											feedServerTime, feedSourceUrl,
											feedSaved, feedShareUrl);
								}

								// store group members of group admin feeds
								if (feedCreaterType
										.equalsIgnoreCase("group_admin")) {

									// Members of a group-admin feed are replaced: all members of
									// the creator id are deleted, then the received ones are
									// added; a missing or empty array leaves existing members
									// untouched.
									JSONArray groupMemberArray = feedJson
											.optJSONArray("group_member");
									if (groupMemberArray != null && groupMemberArray.length() > 0) {

										// delete all member by group id
										mDatabaseObject
												.deleteGroupAllMember(feedCreaterId);

										// add all received members
										for (int g = 0; g < groupMemberArray
												.length(); g++) {
											mDatabaseObject.addGroupMember(
													feedCreaterId,
													groupMemberArray.optString(g));

										}
									}

								}

								// check feed media exist in database
								JSONArray mediaArray = feedJson
										.optJSONArray("feedMedia");
								// Media upsert keyed by feed and media id; getString throws when a
								// key is missing, ending the whole task as "json_null" with
								// earlier rows already written.
								if (mediaArray != null && mediaArray.length() > 0) {
									for (int j = 0; j < mediaArray.length(); j++) {

										JSONObject mediaJson = mediaArray
												.getJSONObject(j);
										String mediaId = mediaJson
												.getString("media_id");

										String mediaType = mediaJson
												.getString("mediaType");

										String mediaName = mediaJson
												.getString("mediaName");

										int countMediaExist = mDatabaseObject
												.getMediaExist(feedId, mediaId);
										if (countMediaExist == 0) {
											mDatabaseObject
													.addFeedMedia(mediaId,
															mediaType,
															mediaName, feedId);
										} else {
											mDatabaseObject
													.updateFeedMedia(mediaId,
															mediaType,
															mediaName, feedId);
										}

									}
								}

								// check feed comment exist in database
								JSONArray commentsArray = feedJson
										.optJSONArray("feedComments");
								// Read without a null check, so a feed lacking "feedComments"
								// throws and ends the task as "json_null".
								if (commentsArray.length() > 0) {
									for (int k = 0; k < commentsArray.length(); k++) {

										JSONObject commentJson = commentsArray
												.optJSONObject(k);

										String commentId = commentJson
												.optString("commentId");

										String commentUserId = commentJson
												.optString("userId");

										String commentUsername = commentJson
												.optString("user_name");

										String commentFeedId = commentJson
												.optString("feedId");

										String commentGroupId = commentJson
												.optString("groupId");

										String commentType = commentJson
												.optString("commentType");

										String commentText = commentJson
												.optString("commentText");

										String commentMediaType = commentJson
												.optString("mediaType");

										String commentMediaUrl = commentJson
												.optString("mediaUrl");

										String commentScore = commentJson
												.optString("commentScore");

										String commentTime = commentJson
												.optString("commentTime");

										String commentIsLike = commentJson
												.optString("is_like");

										long commentServerTime = commentJson
												.optLong("comment_time_mili");

										// Same key as the server time, so both stored times hold
										// the same value.
										long commentMyTime = commentJson
												.optLong("comment_time_mili");

										int commentIsFrist = commentJson
												.optInt("comment_is_first");

										// Existence check over user, feed, group and comment id; a
										// non-zero result is passed as updateComment's first
										// argument.
										int countCommentExist = mDatabaseObject
												.getCommentExist(commentUserId,
														commentFeedId,
														commentGroupId,
														commentId);

										if (countCommentExist == 0) {
											mDatabaseObject
													.createComment(commentId,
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
											mDatabaseObject.updateComment(
													countCommentExist,
													commentId, commentUserId,
													commentUsername,
													commentFeedId,
													commentGroupId,
													commentType, commentText,
													commentMediaType,
													commentMediaUrl,
													commentScore, commentTime,
													commentIsLike,
													commentServerTime,
													commentIsFrist);
										}

									}
								}
							}
						}

						// The message text, not the status, is returned; onPostExecute matches
						// exact messages, so any other wording falls to its last branch.
						errorStatus = jsonResult.optString("message");
					} else {
						
						Const.SERVER_RAWOFFSET = Long
								.parseLong(jsonResult
										.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						
						errorStatus = jsonResult.optString("message");
					}

				}

			} catch (Exception e) {

				publishProgress(100);
				errorStatus = "json_null";
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "" + e.toString());
				e.printStackTrace();
			}
			return errorStatus;
		}

		/**
		 * Post execute complete update
		 **/
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Both the success message and "Error occurred while fetching save topic" count as
				// done: IS_SYNC3 is set and Start Now is shown.
				if (result
						.equalsIgnoreCase("Saved topic fetched successfully")) {

					Pref.setValue(getApplicationContext(), Const.IS_SYNC3,
							true);

					btnStartNow.setVisibility(View.VISIBLE);
					txtProgressText.setVisibility(View.GONE);
					mSendDataPbar.setVisibility(View.GONE);
					btnTryAgain.setVisibility(View.GONE);

				} else if (result
						.equalsIgnoreCase("Error occurred while fetching save topic")) {

					Pref.setValue(getApplicationContext(), Const.IS_SYNC3,
							true);

					btnStartNow.setVisibility(View.VISIBLE);
					txtProgressText.setVisibility(View.GONE);
					mSendDataPbar.setVisibility(View.GONE);
					btnTryAgain.setVisibility(View.GONE);

				} else if (result.equalsIgnoreCase("json_null")) {
					// An exception during fetch or parsing leaves IS_SYNC3 false and shows the
					// retry state.
					Pref.setValue(getApplicationContext(), Const.IS_SYNC3,
							false);
					setNoInternet();

				} else if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					// Only broadcasts; IS_SYNC3 is left as is, and the receiver logs out only when
					// PREF_IS_LOGIN equals "login".
					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.ForceLogoutBoradcastListListner");
					sendBroadcast(broadcastIntent);
				} else if (result.equalsIgnoreCase("User does not exist")) {

					Pref.setValue(getApplicationContext(), Const.IS_SYNC3,
							false);
					Utils.showToast(HelpScreenActivity.this,
							"User does not exist");
					// Clears stored data and opens LoginActivity directly.
					userNotExistLogoutNow();
				} else {
					// Any other message, including "" from a null response, ends in the retry
					// state.
					Pref.setValue(getApplicationContext(), Const.IS_SYNC3,
							false);
					setNoInternet();
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "getUserSaveFeedTask onPostExecute error "
						+ e.toString());
			}
		}
	}

	/**
	 * call background get first time feeds Task
	 */
	private class FirstTimeGetFeedsTask extends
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

		@Override
		protected String doInBackground(String... strs) {
			if (isCancelled()) {

			}

			try {
				// The user id passed by the caller, which is the userId field.
				String user_id = strs[0];
				// Asks for feeds from start time "0" with type "new".
				String feedStartTime = "0";
				String type = "new";

				String device_id = "" + Pref.getValue(getApplicationContext(),
						Const.PREF_DEVICE_ID, "no_permission");
				String appVersion = "" + Utils.getAppVersion(getApplicationContext());
				String imeino = Pref.getValue(getApplicationContext(),
						Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				JSONObject jsonResult = new UserFunctions().getAllFeeds(
						user_id, feedStartTime, type, device_id, appVersion,
						imeino);

				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {

						Const.SERVER_RAWOFFSET = Long
								.parseLong(jsonResult
										.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						// Taken before the feed list is parsed, so a later exception replaces it
						// with "json_null".
						errorStatus = jsonResult.optString("message");

						JSONArray feedArray = jsonResult
								.optJSONArray("feedList");
						// A missing "feedList" throws here and the result becomes "json_null";
						// onPostExecute then still starts the saved-feed fetch.
						if (feedArray.length() > 0) {

							for (int i = 0; i < feedArray.length(); i++) {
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

								// A feed is marked saved when the saved-feed table has any entry
								// for it, e.g. a count of 1 gives true and 0 gives false.
								int savecount = mDatabaseObject
										.getSaveFeedExist(feedId);

								boolean feedSaved = false;
								if (savecount != 0) {
									feedSaved = true;
								} else {
									feedSaved = false;
								}

								// Upsert by feed id, as in getUserSaveFeedTask; unlike that task,
								// comments in the feed JSON are not read here.
								int countFeedExist = mDatabaseObject
										.getFeedExist(feedId);
								if (countFeedExist > 0) {
									mDatabaseObject.updateTopic(feedId,
											feedType, feedTitle,
											feedDescription, feedCategoryId,
											feedCategoryName, feedMediaType,
											feedCreaterId, feedCreaterType,
											feedGroupId, feedCreateTime,
											feedSavedCount, feedVisitedCount,
											feedCommentCount, feedServerTime,
											feedSourceUrl, feedSaved,
											feedShareUrl);

								} else {
									mDatabaseObject.addTopic(feedId, feedType,
											feedTitle, feedDescription,
											feedCategoryId, feedCategoryName,
											feedMediaType, feedCreaterId,
											feedCreaterType, feedGroupId,
											feedCreateTime, feedSavedCount,
											feedVisitedCount, feedCommentCount,
											feedServerTime, feedSourceUrl,
											feedSaved, feedShareUrl);
								}

								// store group members of group admin feeds
								if (feedCreaterType
										.equalsIgnoreCase("group_admin")) {

									JSONArray groupMemberArray = feedJson
											.optJSONArray("group_member");
									// Group members are replaced only when a non-empty array
									// arrives.
									if (groupMemberArray != null && groupMemberArray.length() > 0) {

										// delete all member by group id
										mDatabaseObject
												.deleteGroupAllMember(feedCreaterId);

										// add all received members
										for (int g = 0; g < groupMemberArray
												.length(); g++) {
											mDatabaseObject.addGroupMember(
													feedCreaterId,
													groupMemberArray.optString(g));

										}
									}

								}

								// check feed media exist in database
								JSONArray mediaArray = feedJson
										.optJSONArray("feedMedia");
								// getString here also throws on a missing key, ending the task as
								// "json_null".
								if (mediaArray != null && mediaArray.length() > 0) {
									for (int j = 0; j < mediaArray.length(); j++) {

										JSONObject mediaJson = mediaArray
												.getJSONObject(j);
										String mediaId = mediaJson
												.getString("media_id");

										String mediaType = mediaJson
												.getString("mediaType");

										String mediaName = mediaJson
												.getString("mediaName");

										int countMediaExist = mDatabaseObject
												.getMediaExist(feedId, mediaId);
										if (countMediaExist == 0) {
											mDatabaseObject
													.addFeedMedia(mediaId,
															mediaType,
															mediaName, feedId);
										} else {
											mDatabaseObject
													.updateFeedMedia(mediaId,
															mediaType,
															mediaName, feedId);
										}

									}
								}

							}
						}
					} else {

						Const.SERVER_RAWOFFSET = Long
								.parseLong(jsonResult
										.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");

					}

				}

			} catch (Exception e) {
				// Any exception, including a server message text read earlier, becomes
				// "json_null".
				errorStatus = "json_null";
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}
			return errorStatus;
		}

		/**
		 * Post execute complete update
		 **/
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				// Only these two messages stop the chain; the force-logout case relies on the
				// receiver to act.
				if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.ForceLogoutBoradcastListListner");
					sendBroadcast(broadcastIntent);
					// Returns so the saved-feed fetch below is not started after a force-logout
					// broadcast.
					return;
				} else if (result.equalsIgnoreCase("User does not exist")) {

					Utils.showToast(HelpScreenActivity.this,
							"User does not exist");
					userNotExistLogoutNow();
					return;
				}

				// The saved-feed fetch starts for every other result of the all-feeds fetch,
				// including any failure message. IS_SYNC3 is cleared first, so
				// only that fetch's success can set it back.
				Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
				// Without connectivity the retry state is shown and IS_SYNC3 stays false.
				if (mConnectionDetector.isConnectingToInternet()) {
					getUserSaveFeedTask mgetUserSaveFeedTask = new getUserSaveFeedTask();
					mgetUserSaveFeedTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, userId);
				} else {
					setNoInternet();
				}

			} catch (Exception e) {
				showErrorLog(tag, "FirstTimeGetFeedsTask onPostExecute error "
						+ e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}
		}
	}

	/**
	 * call background get profile detail Task
	 */
	private class getUserProfileTask extends
			AsyncTask<String, Integer, String> {
		String errorStatus = "";

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected String doInBackground(String... strs) {
			if (isCancelled()) {

			}

			try {

				// Same device id, app version and IMEI request values as the feed tasks.
				String device_id = "" + Pref.getValue(getApplicationContext(),
						Const.PREF_DEVICE_ID, "no_permission");
				String appVersion = "" + Utils.getAppVersion(getApplicationContext());
				String imeino = Pref.getValue(getApplicationContext(),
						Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				// Uses the userId field read from Pref in onCreate.
				JSONObject jsonResult = new UserFunctions().fetchUserProfile(
						userId, device_id, appVersion, imeino);

				if (jsonResult != null) {

					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {

						Const.SERVER_RAWOFFSET = Long
								.parseLong(jsonResult
										.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						// The category table is cleared before the profile is parsed, so a failure
						// later in parsing leaves it empty.
						mDatabaseObject.resetCategoryTable();

						JSONObject profileJson = jsonResult
								.optJSONObject("profile");

						// This local userId shadows the field; only the Pref value is updated
						// here, and later tasks keep using the field read in onCreate.
						String userId = profileJson
								.optString("user_id");

						String userFname = profileJson
								.optString("f_name");

						String userEmail = profileJson
								.optString("email_id");

						String userLname = profileJson
								.optString("l_name");

						String userMobile = profileJson
								.optString("mobile_no");

						String userScore = profileJson
								.optString("social_score");

						String userName = profileJson
								.optString("user_name");

						String userCountryCode = profileJson
								.optString("country_code");
						
						String userNotiStatus = profileJson
								.optString("noti_status");

						// Each profile value from the server overwrites the stored one; a missing
						// key stores "".
						Pref.setValue(HelpScreenActivity.this,
								Const.PREF_NOTI_STATUS, userNotiStatus);
						
						Pref.setValue(HelpScreenActivity.this,
								Const.PREF_USERNAME, userName);
						Pref.setValue(HelpScreenActivity.this,
								Const.PREF_FNAME, userFname);
						Pref.setValue(HelpScreenActivity.this,
								Const.PREF_LNAME, userLname);
						Pref.setValue(HelpScreenActivity.this,
								Const.PREF_EMAIL, userEmail);
						Pref.setValue(HelpScreenActivity.this,
								Const.PREF_MOBILE, userMobile);
						Pref.setValue(HelpScreenActivity.this,
								Const.PREF_USER_SCORE, userScore);
						Pref.setValue(HelpScreenActivity.this,
								Const.PREF_USERID, userId);
						// Prefixed with "" so the stored value is a String.
						Pref.setValue(HelpScreenActivity.this,
								Const.PREF_COUNTRY_CODE, "" + userCountryCode);

						JSONArray cateArray = jsonResult
								.optJSONArray("userCategory");
						// A missing "userCategory" throws here and the task returns "json_null"
						// after the table was already cleared.
						if (cateArray.length() > 0) {

							for (int i = 0; i < cateArray.length(); i++) {
								JSONObject catJson = cateArray.optJSONObject(i);

								String categoryId = catJson
										.optString("category_id");

								String categoryParentId = catJson
										.optString("parent_id");

								String categoryName = catJson
										.optString("category_name");

								String categoryFav = ""
										+ catJson
												.optString("favorite");

								// optInt returns 0 when "creator_id" is missing or not a number.
								int categoryCreatorId = catJson
										.optInt("creator_id");

								mDatabaseObject.createCategory(categoryId,
										categoryParentId, categoryName,
										categoryFav, categoryCreatorId);

							}
						}

						// The friend list is rebuilt from the response after the table is reset.
						mDatabaseObject.resetFriendTable();
						JSONArray friendArray = jsonResult
								.optJSONArray("userFriendList");
						if (friendArray.length() > 0) {

							for (int j = 0; j < friendArray.length(); j++) {
								JSONObject friendJson = friendArray
										.optJSONObject(j);
								String friendId = friendJson
										.optString("user_id");

								String friendFname = friendJson
										.optString("f_name");

								String friendLname = friendJson
										.optString("l_name");

								String friendEmail = friendJson
										.optString("email_id");

								String friendMobile = friendJson
										.optString("mobile_no");

								String friendUsername = friendJson
										.optString("user_name");

								String friendCountryCode = friendJson
										.optString("country_code");

								String friendScore = friendJson
										.optString("social_score");

								// checkFriendExist decides between adding and updating; its
								// non-zero result is passed as updateFriendDetail's first
								// argument.
								int count = mDatabaseObject
										.checkFriendExist(friendId);
								if (count == 0) {

									mDatabaseObject.addFriend(friendId,
											friendFname, friendLname,
											friendEmail, friendMobile,
											friendUsername, friendCountryCode,
											friendScore);
								} else {

									mDatabaseObject.updateFriendDetail(count,
											friendId, friendFname, friendLname,
											friendEmail, friendMobile,
											friendUsername, friendCountryCode,
											friendScore);
								}

							}

						}

						// Message text returned for onPostExecute to match.
						errorStatus = jsonResult.optString("message");
					} else {

						Const.SERVER_RAWOFFSET = Long
								.parseLong(jsonResult
										.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						errorStatus = jsonResult.optString("message");
					}

				}

			} catch (Exception e) {

				publishProgress(100);
				errorStatus = "json_null";
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "" + e.toString());
				e.printStackTrace();
			}
			return errorStatus;
		}

		/**
		 * Post execute complete update
		 **/
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				// On success the same choice as callBackgroundTask's IS_SYNC3 branch follows:
				// "register" users with categories and users without categories go to saved feeds,
				// others to the all-feeds fetch.
				if (result
						.equalsIgnoreCase("User profile and interests fetched successfully")) {
					if (mDatabaseObject.getUserSelectedCategory().size() > 0) {

						if (fromString.equalsIgnoreCase("register")) {
							// Cleared before the saved-feed fetch so only its success sets it
							// back.
							Pref.setValue(getApplicationContext(),
									Const.IS_SYNC3, false);
							if (mConnectionDetector.isConnectingToInternet()) {
								getUserSaveFeedTask mgetUserSaveFeedTask = new getUserSaveFeedTask();
								mgetUserSaveFeedTask
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												userId);
							} else {
								setNoInternet();
							}
						} else {
							if (mConnectionDetector.isConnectingToInternet()) {
								// FirstTimeGetFeedsTask clears IS_SYNC3 itself before starting the
								// saved-feed fetch.
								FirstTimeGetFeedsTask mFirstTimeGetFeedsTask = new FirstTimeGetFeedsTask();
								mFirstTimeGetFeedsTask
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												userId);
							} else {
								setNoInternet();
							}
						}

					} else {

						Pref.setValue(getApplicationContext(), Const.IS_SYNC3,
								false);
						if (mConnectionDetector.isConnectingToInternet()) {
							getUserSaveFeedTask mgetUserSaveFeedTask = new getUserSaveFeedTask();
							mgetUserSaveFeedTask.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, userId);
						} else {
							setNoInternet();
						}
					}

				} else if (result
						.equalsIgnoreCase("Error occurred while fetching profile and interests")) {
					// A server-side error and an exception both show the retry state; Try Again
					// starts again from the profile fetch since IS_SYNC3 is still false.
					setNoInternet();
				} else if (result.equalsIgnoreCase("json_null")) {
					setNoInternet();
				} else if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					// Only broadcasts; the receiver decides whether to log out.
					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.ForceLogoutBoradcastListListner");
					sendBroadcast(broadcastIntent);
				} else if (result.equalsIgnoreCase("User does not exist")) {

					Utils.showToast(HelpScreenActivity.this,
							"User does not exist");
					// Clears stored data and opens LoginActivity at once.
					userNotExistLogoutNow();
				} else {
					// Any unmatched message, including "" from a null response, ends in the retry
					// state; the visibility calls below match what setNoInternet sets.
					setNoInternet();
					btnTryAgain.setVisibility(View.VISIBLE);
					btnStartNow.setVisibility(View.GONE);
					txtProgressText.setVisibility(View.GONE);
					mSendDataPbar.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				showErrorLog(tag, "getUserProfileTask onPostExecute error "
						+ e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}
		}
	}

}
