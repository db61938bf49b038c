package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Storage;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.quickblox.QuickBloxSessionImpl;
import com.jalvonix.quickblox.QuickBoxSessionListener;
import com.jalvonix.service.DiscoverFriendRequestService;
import com.jalvonix.service.FetchGCMDeviceidService;
import com.jalvonix.service.FetchUserFriendService;
import com.jalvonix.service.FetchUserProfileService;
import com.jalvonix.sync.SyncService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Entry screen. When logged in, it starts the profile, friend and friend-request services. Once
 * Play services are confirmed, it routes to the dashboard, help or login screen after SPLASH_TIME
 * ms.
 */
public class SplashActivity extends Activity{

	private static final String tag = SplashActivity.class.getName();
	/** Splash Screen Time */
	int SPLASH_TIME = 1000;
	/**
	 * Set as the first step of mSplashRunnable so onPause knows the routing has begun and must not
	 * be cancelled.
	 */
	boolean isFinish = false;
	CustomTextView tvCraftedBy;
	Handler mSplashHandler;

	/**
	 * A missing PREF_IS_LOGIN reads as "" and leads to the login screen; "login" in any case
	 * counts as logged in.
	 */
	public Runnable mSplashRunnable = new Runnable() {
		@Override
		public void run() {
			isFinish = true;
			/** checking whether to switch to dashboard, help or login screen*/
			if ((Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "")).equalsIgnoreCase("login")) {
				/** Creating the accout in the Quickblox.
				 *  To login the user in quickblox when
				 * application start from splash screen.*/
				QuickBloxSessionImpl mQuickBloxSessionImpl = new QuickBloxSessionImpl();
				// The dashboard or help screen is only opened from onSessionCreated;
				// onSessionCreationFailed leaves this screen as it is.
				mQuickBloxSessionImpl.createSessionSYNC(SplashActivity.this,new QuickBoxSessionListener() {
					@Override
					public void onSessionCreationFailed() {
					}
					@Override
					public void onSessionCreated() {
						// IS_SYNC defaults to false, so a user who never enabled sync goes to the
						// help screen.
						if(Pref.getValue(getApplicationContext(), Const.IS_SYNC, false)){
							/** Checking the prerequiste for the sync
							 * The user has given contact sync permission
							 * Or not if not it will not open
							 * Dashboard.
							 * */
							AccountManager am = AccountManager.get(SplashActivity.this);
							// One account of type "com.jalvonix" is enough to skip creating it.
							Account[] acclist = am.getAccounts();
							boolean isExist = false;
							for (Account acc : acclist) {
								if (acc.type.equals("com.jalvonix")) {
									isExist = true;
								}
							}
							/** Checking if the contact sync adapter exist or not if not
							 * creating it*/
							if (!isExist) {
								checkContactSyncAccountExist();
							}
							
							/** Changing the is first time preference. */
							Pref.setValue(SplashActivity.this, Const.PREF_IS_FRIST_TIME, false);
							/** It takes use to the dash board screen.*/
							Intent i = new Intent(SplashActivity.this, DashBoardActivity.class);
							startActivity(i);
							// Finishing keeps the splash out of the back stack.
							finish();
							
						}else{
							/** If The user has not given contact sync permission
							 * Or not then it will go to the help screen.
							 * */
							Intent i = new Intent(SplashActivity.this, HelpScreenActivity.class);
							// These extras tell the help screen it was opened from the splash.
							i.putExtra("from_string", "splash");
							i.putExtra("pic_uploaded", "yes");
							startActivity(i);
							finish();
						}
					}
				});

			}else{
				/** If user in not login then it. Will go
				 * to the login screen.*/
				Intent i = new Intent(SplashActivity.this, LoginActivity.class);
				startActivity(i);
				finish();
			}
		}
	};

	ArrayList<CategoryModel> mSelectedCategoryList = new ArrayList<CategoryModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		
		tvCraftedBy = (CustomTextView) findViewById(R.id.login_tv_crafted_by_innovify);
		Typeface typeFaceLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		tvCraftedBy.setTypeface(typeFaceLight);

		mContext = getApplicationContext();
		mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
		mDatabaseObject.getMyFriendMobileList();

		// Get tracker.
		mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);

		/*
		 * ***************** Create all the require App's Dir and Files Like:
		 * Gallery Dir and Image file path by calling the
		 * verifyAppHomePath().
		 */
		try {
			// An IOException from the home path skips verifyImagePath; either failure is reported
			// as non-fatal and startup continues.
			Storage.verifyAppHomePath();
			Storage.verifyImagePath();

		} catch (IOException ioe) {
			// Needs mTracker, which is why the tracker is fetched before this block.
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(
					Thread.currentThread().getName(), ioe))
					.setFatal(false).build());

		}

		// Set screen name.
		mTracker.setScreenName("View Splash Screen");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		/**
		 * Handling the click event of the text view click with url of our
		 * application
		 */
		tvCraftedBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Const.INNOVIFY_WEB_URL));
					startActivity(intent);
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false).build());
				}
			}
		});
		
		/*Creating the new File*/
		try {
			// A .nomedia file makes the media scanner skip the image folder. A failure here is
			// only printed.
			File newFile = new File(Const.DIR_IMAGES+"/.nomedia");
			if(!newFile.exists())
				newFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			// A failure is reported and startup continues; deleteUnSelectedCategoryFeeds below is
			// not guarded the same way.
			mDatabaseObject.deleteNotifications();
		} catch(Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false).build());
		}
		
		mDatabaseObject.deleteUnSelectedCategoryFeeds();

		// Uses the same login check as mSplashRunnable, so these services run during the splash
		// delay.
		if ((Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "")).equalsIgnoreCase("login")) {
			/** This will Get Profile Information of the User*/
			Intent intentFetchUserProfileService = new Intent(SplashActivity.this, FetchUserProfileService.class);
			intentFetchUserProfileService.putExtra("from_string", "spalsh_screen");
			intentFetchUserProfileService.putExtra("group_id", "");
			startService(intentFetchUserProfileService);
			
			/** This Will get Friends Information of the User*/
			Intent intentFetchUserFriendService = new Intent(SplashActivity.this, FetchUserFriendService.class);
			startService(intentFetchUserFriendService); 
			
			/** This Will Discover Friend Request of the User*/
			Intent intentDiscoverFriendRequestService = new Intent(SplashActivity.this, DiscoverFriendRequestService.class);
			startService(intentDiscoverFriendRequestService);
		}
		/**
		 * Setting AppVersion to Google analytics.
		 */
		try {
			// A version code of 12 is sent as action "Version_12", labelled with the username or
			// "".
			int versionCode = Utils.getAppVersion(this);
			String app_version = versionCode+"";
			String userUsername = Pref.getValue(SplashActivity.this, Const.PREF_USERNAME, "");

			mTracker.send(new HitBuilders.EventBuilder().setCategory("APP_VERSION")
					.setAction("Version_"+app_version).setLabel(userUsername+"").build());

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// This sits in the same try, so an exception from the version lookup skips cancelling
			// notifications.
			notificationManager.cancelAll();
			
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false).build());
		}
		// Runs on every creation; SyncData decides itself whether a new day has started.
		SyncData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/** Checking if Google play services are available on the device or not.*/
		if (checkPlayServices()) {
			/** Getting the GCM DeviceID from the GCM Server only when the Google play services are available */
			Intent intentFetchGCMDeviceidService = new Intent(SplashActivity.this,FetchGCMDeviceidService.class);
			startService(intentFetchGCMDeviceidService);

			/** Setting the time of the Splash according to user.*/
			mSplashHandler = new Handler();
			// A new Handler on every resume; onPause removes the pending post, so resuming
			// reschedules exactly one.
			mSplashHandler.postDelayed(mSplashRunnable, SPLASH_TIME);
		} else {
			showErrorLog(tag, "No Valid Google Play Services APK found");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Once the runnable has started, pausing (e.g. from its own startActivity) must not cancel
		// it.
		if (!isFinish) {
			if (mSplashRunnable != null && mSplashHandler != null) {
				mSplashHandler.removeCallbacks(mSplashRunnable);
			}
		}
	}

	/** Checking on play services availability */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		// Any code other than SUCCESS shows the resolution dialog and blocks routing.
		if (resultCode != ConnectionResult.SUCCESS) {
			/** Showing the dialog to check play services availability*/
			GooglePlayServicesUtil.getErrorDialog(resultCode, this,Const.PLAY_SERVICES_RESOLUTION_REQUEST).show();
			return false;
		} else {
			showErrorLog(tag, "play service available");
			return true;
		}
	}

	/** Checking the contact sync account exist or not. */
	public void checkContactSyncAccountExist(){
		/** Create a new dummy account for sync adapter*/
		String username = Pref.getValue(SplashActivity.this, Const.PREF_USERNAME, "");
		Account account = new Account(username,"com.jalvonix");
		AccountManager am = AccountManager.get(SplashActivity.this); 
		// Returns true only when the account was newly added; the block runs only then.
		if (am.addAccountExplicitly(account, username, null)) { 
			Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name); result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type); 
			ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1); 
			ContentResolver.setSyncAutomatically(account, "com.jalvonix", true);  
		}
		am.addAccountExplicitly(account,username, null);
		am.setPassword(account,username);
		Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name); result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type); 
		ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1); 
		// The periodic sync below is 86400 s = 24 × 60 × 60, once a day.
		ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);  
		// Sync contacts once a day
		ContentResolver.addPeriodicSync(account, ContactsContract.AUTHORITY, Bundle.EMPTY, 86400L);

		/** Starting the sync service*/
		Intent intentSyncService = new Intent(SplashActivity.this,SyncService.class);
		startService(intentSyncService);
	}

	DatabaseHandler mDatabaseObject;
	Context mContext;

	/**
	 * Clears drawable callbacks depth-first so drawables stop referencing views. Children are
	 * visited before removeAllViews, which would empty the loop.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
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
		unbindDrawables(findViewById(R.id.splash_rootview));
		System.gc();
	}

	Tracker mTracker;

	private void showErrorLog(String tagString, String messageString) {
		Log.e(tagString, messageString + "");
	}


	private static char[] mChar = new char[]{'k','m','b','t'};
	/**
	 * Compares the stored "OldDate" with today, both as yyyy-MM-dd, so only the calendar day
	 * matters. It deletes old feeds when the day has advanced.
	 */
	private void SyncData(){

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String formattedDate = df.format(new Date().getTime());
		System.out.println("Current formatted Date ===> "+formattedDate);

		// Reset on every run, so the check below is true only if compareDatesByDateMethods just
		// set it.
		Pref.setValue(SplashActivity.this, "IsFirstTimeADay", false);


		if(!TextUtils.isEmpty(Pref.getValue(SplashActivity.this, "OldDate", ""))){
			try {

				// A stored value that does not parse ends in the ParseException branch: nothing
				// deleted, OldDate unchanged.
				boolean mIsDateBefore = compareDatesByDateMethods(df,df.parse(Pref.getValue(SplashActivity.this, "OldDate", "")), df.parse(formattedDate));
				// Read after the comparison, which has already overwritten OldDate with today when
				// the day advanced.
				String mTempdate = Pref.getValue(SplashActivity.this, "OldDate", "");
				if(mIsDateBefore==true && Pref.getValue(SplashActivity.this, "IsFirstTimeADay", false)){	
					System.out.println("Old date is============"+Pref.getValue(SplashActivity.this, "OldDate", ""));
					mDatabaseObject.deleteOldFeeds(mTempdate);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}else{

			// With no stored OldDate, nothing is compared or deleted.
			showErrorLog("No Date is available====", Pref.getValue(SplashActivity.this, "OldDate", ""));
		}
	}

	/**
	 * True only when oldDate is strictly earlier. In that case it also stores newDate as OldDate
	 * and sets IsFirstTimeADay. An equal or later date leaves both prefs untouched.
	 */
	private boolean compareDatesByDateMethods(DateFormat df,Date oldDate, Date newDate) {		
		boolean mIsBeforeDate = false;
		if(oldDate.before(newDate)){
			System.out.println(df.format(oldDate)+"====== comes before "+df.format(newDate));
			Pref.setValue(SplashActivity.this, "OldDate", df.format(newDate));
			Pref.setValue(SplashActivity.this, "IsFirstTimeADay", true);
			mIsBeforeDate = true;
		}

		return mIsBeforeDate;
	}

}
