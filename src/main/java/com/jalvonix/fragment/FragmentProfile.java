/*
 * Shows the user's profile screen: name, username and avatar in a top frame, and three swipeable
 * tabs listing the user's selected interest categories, friends and saved feeds. All three lists
 * are read from the local DatabaseHandler. The fragment is retained, so onCreate loads the lists
 * and builds the adapters once, and onCreateView inflates the layout only on its first call. The
 * pager adapter then builds each tab as a ListView whose first row is an empty spacer as tall as
 * the header; scrolling a list slides the shared header frame up with setTranslationY. onResume
 * registers a broadcast receiver and onPause unregisters it; both the receiver and tab selection
 * reload only the visible tab's data.
 */
package com.jalvonix.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.astuetz.PagerSlidingTabStrip;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.CircularImageView;
import com.jalvonix.CustomFAB;
import com.jalvonix.EditProfileActivity;
import com.jalvonix.FeedDetailActivity;
import com.jalvonix.FriendProfileActivity;
import com.jalvonix.Manifest;
import com.jalvonix.MyApplication;
import com.jalvonix.MyCategoryActivity;
import com.jalvonix.MySettingActivity;
import com.jalvonix.R;
import com.jalvonix.RelativeTimeTextView;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.FriendModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FragmentProfile extends Fragment 
{

	/**
	 * Log tag that the catch blocks pass to showErrorLog.
	 */
	private static final String tag = FragmentProfile.class.getName();
	/**
	 * These views are found once in onCreateView and reused on later calls, because rootView is
	 * kept.
	 */
	CustomTextView txtFullName, txtUsername,txtEditProfile,txtUserMobile;
	CircularImageView imgUserProfile;
	LayoutInflater mInflater;
	ViewPager pager;
	ImageView imgNoSavedFeed;
	ProfileTabPageAdapter pageAdapter;
	LinearLayout llEditProfile;
	CustomFAB btnManageInterest;
	View interestPlaceHolderView,mySavedFeedPlaceHolderView,friendPlaceHolderView;
	ListView myInterestListview,myListViewSaveFeed;
	InterestsAdapter mInterestsAdapter;
	TextDrawable defaultBigImageDrawable;
	public String selectedPath = "";
	String userId = "",value =null;;
	Utils.TransparentProgressDialog mProgressDialog;
	String mobile,userscore,usercountrycode,fname,lname,username;
	private TextDrawable.IBuilder mDrawableBuilder;
	private TextDrawable.IBuilder mDrawableBuilderBigImage;
	/**
	 * Screen width in pixels and the size requested for the user's own downloaded avatar; onCreate
	 * sets imageWidth to the width and imageHeight to 70% of it.
	 */
	int deviceWidth = 0,paddingWidth=0,imageWidth=0,imageHeight=0;
	String msg_body;
	Handler thhandler=null;
	/**
	 * Side in pixels of the round friend avatars and their letter drawables: 50dp multiplied by
	 * the screen density.
	 */
	int imageSize = 0;
	FriendsAdapter friendAdapter;
	/**
	 * Rows of the friends tab. FriendsAdapter reads this field rather than its constructor
	 * argument, so assigning a new list here and notifying the adapter is how the rows change.
	 */
	ArrayList<FriendModel> myJalvonixContactList = new ArrayList<FriendModel>();
	boolean isJalvonixView = true;
	DatabaseHandler mDatabaseObject;
	/**
	 * Header frame shared by all three tabs. Each list's scroll listener moves it with
	 * setTranslationY.
	 */
	FrameLayout llTopView;
	String userUsername="";
	private PagerSlidingTabStrip tabs;
	Button btnInviteViwSMS;
	RelativeLayout rrInvite,rrNoFriend,rrNoInterestView,rrNoSavedFeed;
	Handler delayhandler = new Handler();
	private ListView myContactListview;
	/**
	 * Pixel limits for the header animation. mHeaderHeight (301dp) is the spacer height on the
	 * interests and saved pages, and mInviteHeaderHeight (351dp) is the spacer on the friends
	 * page. The two Min values are their negatives: the farthest the header or invite bar may
	 * translate up.
	 */
	int mMinHeaderTranslation = 0,mHeaderHeight=0,mInviteMinHeaderTranslation=0,mInviteHeaderHeight;
	int diff = 0;
	CustomTextView mTvNoFriend,tvNoInterest,tvNoSavedFeed;
	CustomTextView mTvOnJalvonix,mTvNoActivity;
	ConnectionDetector mConnectionDetector;
	Typeface typeFaceBold,typeFaceRegular,typeFaceMedium,typeFaceLight;
	/**
	 * Saved feed rows. SavedFeedsAdapter both reads this field and writes it in its constructor,
	 * so updateSaveFeedList can replace the list by assignment.
	 */
	ArrayList<FeedModel> mySaveFeedslist = new ArrayList<FeedModel>();
	SavedFeedsAdapter savedFeedAdapter;
	/**
	 * Backs the interests list. It holds either nothing or the single marker string my_interest,
	 * so the list shows either one row drawing every selected category or its empty view.
	 */
	ArrayList<String> myInterestList = new ArrayList<String>();
	/**
	 * Kept across onCreateView calls. Because the instance is retained, the same view tree is
	 * returned instead of being inflated again.
	 */
	View rootView = null;
	/**
	 * Created anew in each onResume and unregistered in onPause, so registrations stay paired.
	 */
	UpdateInterestListReveiver mUpdateInterestListReveiver;
	/**
	 * Set in onCreateView. Most catch blocks call it without a null check, so they rely on
	 * onCreateView having run first.
	 */
	Tracker mTracker;
	
	/**
	 * Runs once per retained instance. It loads the fonts, converts dp sizes to pixels, and builds
	 * the two round letter-avatar builders. It also loads the interest, friend and saved-feed
	 * lists from the database with their adapters, so pages created later can bind to them at
	 * once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with rootView and the loaded lists, across configuration changes;
        // onCreate is then not called again.
        setRetainInstance(true);
        typeFaceBold = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold.ttf");
		typeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
		typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
		typeFaceLight = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
		mProgressDialog = new Utils.TransparentProgressDialog(getActivity(), R.drawable.loader);
		diff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		// Converts dp to pixels. At a density of 2, 301dp gives 602 px, so mMinHeaderTranslation
		// becomes -602 and the header can slide up by at most its full height.
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 301, getResources().getDisplayMetrics());
		mMinHeaderTranslation = -mHeaderHeight+0;
		mInviteHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 351, getResources().getDisplayMetrics());
		mInviteMinHeaderTranslation = -mInviteHeaderHeight+0;
		// Reads the display size in pixels. deviceWidth is also the wrap width for the interest
		// chips in InterestsAdapter.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        deviceWidth = size.x;
        paddingWidth =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        imageWidth = deviceWidth;
        // Example: a 1080 px wide screen gives a 1080 x 756 resize request to Picasso for the
        // user's own avatar.
        imageHeight = (int) (imageWidth*0.7);
        mDatabaseObject = DatabaseHandler.getInstance(getActivity());
        mConnectionDetector = new ConnectionDetector(getActivity());
        // 50dp in pixels: at density 3 this is 150. It sizes the friend avatars and the small
        // letter drawables.
        imageSize = (int) (50 * getResources().getDisplayMetrics().density);
        // Builder for round letter avatars in friend rows. build(letter, color) returns a circle
        // imageSize wide, with the letter bold and upper-cased.
        mDrawableBuilder = TextDrawable.builder().beginConfig()
                .textColor(getActivity().getResources().getColor(R.color.text_active))
                .bold()
                .toUpperCase()
                .width(imageSize)
                .height(imageSize)
                .endConfig()
                .round();
        
        // Same builder at 100dp, used for the user's own fallback avatar.
        int bigimageSize = (int) (100 * getResources().getDisplayMetrics().density);
        mDrawableBuilderBigImage = TextDrawable.builder().beginConfig()
                .textColor(getActivity().getResources().getColor(R.color.text_active))
                .bold()
                .toUpperCase()
                .width(bigimageSize)
                .height(bigimageSize)
                .endConfig()
                .round();
        
        msg_body = "Hey! I am using Jalvonix, join me to explore your interests and get conversing on topics with like-minded people.\n Download Now: <a href=\"https://www.app-download.example\">www.app-download.example</a>";
        
        // Same rule as updateInterestList: one marker row if at least one category is selected,
        // otherwise none.
        myInterestList.clear();
        if(mDatabaseObject.getUserSelectedCategory().size()>0)
        {
        	myInterestList.add("my_interest");
        }
        mInterestsAdapter = new InterestsAdapter(getActivity(), myInterestList);
        myJalvonixContactList.clear();
        // Friends are loaded with an empty filter argument, the same call updateFriendList makes
        // later.
        myJalvonixContactList = mDatabaseObject.getMyFriendList("");
        friendAdapter = new FriendsAdapter(getActivity(), myJalvonixContactList);
        mySaveFeedslist.clear();
    	mySaveFeedslist = mDatabaseObject.getSaveFeeds();
    	// The adapter constructor writes this same list back into mySaveFeedslist.
    	savedFeedAdapter = new SavedFeedsAdapter(getActivity(), mySaveFeedslist);
        
    }
	
	/**
	 * Reads profile values from preferences on every call, inflates and wires the layout only the
	 * first time, then fills in the name, username and avatar. Any exception is reported to
	 * analytics (if the tracker exists) and logged. Whatever rootView holds is returned, which is
	 * null if inflation itself failed.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		try
		{
			 // Get tracker.
		    mTracker = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
	        // Set screen name.
	        mTracker.setScreenName("View My Profile Screen");
	        // Send a screen view.
	        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
			// userUsername is used as the analytics event category in every handler; username,
			// read from the same preference, is the text shown on screen.
			userUsername = Pref.getValue(getActivity(), Const.PREF_USERNAME, "");
			userId = Pref.getValue(getActivity(), Const.PREF_USERID, "");
			fname = Pref.getValue(getActivity(), Const.PREF_FNAME, "");
			lname = Pref.getValue(getActivity(), Const.PREF_LNAME, "");
			username = Pref.getValue(getActivity(), Const.PREF_USERNAME, "");
			mobile = Pref.getValue(getActivity(), Const.PREF_MOBILE, "");
			userscore = Pref.getValue(getActivity(), Const.PREF_USER_SCORE, "");
			usercountrycode = Pref.getValue(getActivity(), Const.PREF_COUNTRY_CODE, "");
			// First call only: the layout is inflated without a parent, because the fragment
			// manager attaches the returned view itself.
			if (rootView == null)
			{
				rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_profile, null);
				llTopView = (FrameLayout)rootView.findViewById(R.id.ll_top_view);
				
				// The title bar is part of the fragment layout, and its logo, title and settings
				// button are set here.
				View actionBarLayout = rootView.findViewById(R.id.ll_myprofile_action_bar);
				ImageView imgLogo = (ImageView)actionBarLayout.findViewById(R.id.img_logo);
				imgLogo.setImageResource(R.drawable.app_logo);
				CustomTextView txtTitle = (CustomTextView)actionBarLayout.findViewById(R.id.txt_title);
				txtTitle.setTypeface(typeFaceMedium);
				txtTitle.setText("PROFILE");
				ImageButton btnSetting = (ImageButton)actionBarLayout.findViewById(R.id.btn_settings);
				btnSetting.setOnClickListener(new View.OnClickListener() 
				{
	        		@Override
	        		public void onClick(View v) 
	        		{
	        			try
	        			{
	        				mTracker.send(new HitBuilders.EventBuilder()
						    	.setCategory(""+userUsername)
					            .setAction("On My Profile Screen")
					            .setLabel("Pressed Setting Button")
					            .build());
	        				// The settings screen is started without a result, so nothing here is
	        				// refreshed when it closes.
	        				Intent mySettingsIntent = new Intent(getActivity(), MySettingActivity.class);
	        				startActivity(mySettingsIntent);
	        			}
	        			catch(Exception e)
	        			{
	        				mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
								.setFatal(false)
								.build());
	        			}
	        		}
	        	});
				
				tabs = (PagerSlidingTabStrip)rootView.findViewById(R.id.tabs);
				tabs.setShouldExpand(true);
				pager = (ViewPager) rootView.findViewById(R.id.pager);
				pageAdapter = new ProfileTabPageAdapter(getActivity());
				pager.setAdapter(pageAdapter);
				// A limit of 3 is more than the two neighbours any of the three pages can have, so
				// once a page is built it is not destroyed. This keeps the fields set in
				// instantiateItem pointing at live views.
				pager.setOffscreenPageLimit(3);
			    // Binding the strip to the pager makes it draw one tab for each getPageTitle.
			    tabs.setViewPager(pager);
			    tabs.setShouldExpand(true);
			    txtFullName = (CustomTextView) rootView.findViewById(R.id.txt_fullname);
				txtFullName.setTypeface(typeFaceRegular);
				txtUsername = (CustomTextView) rootView.findViewById(R.id.txt_username);
				txtUsername.setTypeface(typeFaceRegular);
				llEditProfile = (LinearLayout)rootView.findViewById(R.id.ll_edit_profile);
				txtEditProfile = (CustomTextView) rootView.findViewById(R.id.txt_edit_profile);
				txtEditProfile.setTypeface(typeFaceRegular);
				imgUserProfile = (CircularImageView) rootView.findViewById(R.id.img_profile);
				
				// Edit profile is started for a result with Const.EDITPROFILE; onActivityResult
				// reloads the name and avatar whether the user saves or cancels.
				llEditProfile.setOnClickListener(new View.OnClickListener() 
				{
	        		@Override
	        		public void onClick(View v) 
	        		{
	        			try
	        			{
	        				mTracker.send(new HitBuilders.EventBuilder()
						    	.setCategory(""+userUsername)
					            .setAction("On My Profile Screen")
					            .setLabel("Pressed Edit Button")
					            .build());
	        				Intent editProfileIntent = new Intent(getActivity(), EditProfileActivity.class);
	        				startActivityForResult(editProfileIntent, Const.EDITPROFILE);
	        			}
	        			catch(Exception e)
	        			{
	        				mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
								.setFatal(false)
								.build());
	        			}
	        			
	        		}
	        	});
				// The listener is set on the strip, which forwards the pager's page events.
				// Selecting a page logs an event and reloads that tab's data, the same dispatch
				// that updateCurrentView does.
				tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
				{
					
					@Override
					public void onPageSelected(int arg0) 
					{
						if(arg0 == 0)
						{
							try
							{
								mTracker.send(new HitBuilders.EventBuilder()
									.setCategory(""+userUsername)
								    .setAction("On My Profile Screen")
								    .setLabel("Pressed Interests Button")
								    .build());
								updateInterestList();
							}
							catch(Exception e)
							{
								mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
									.setFatal(false)
									.build());
							}
						}
						else if(arg0 == 1)
						{
							try
							{
								mTracker.send(new HitBuilders.EventBuilder()
									.setCategory(""+userUsername)
								    .setAction("On My Profile Screen")
								    .setLabel("Pressed Friends Button")
								    .build());
								updateFriendList();
							}
							catch(Exception e)
							{
								mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
									.setFatal(false)
									.build());
							}
							
						}
						else if(arg0 == 2)
						{
							try
							{
								mTracker.send(new HitBuilders.EventBuilder()
									.setCategory(""+userUsername)
								    .setAction("On My Profile Screen")
								    .setLabel("Pressed Saved Feed Button")
								    .build());
								updateSaveFeedList();
							}
							catch(Exception e)
							{
								mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
									.setFatal(false)
									.build());
							}
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) 
					{
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) 
					{
					}
				});
				
				
			}
			else if (rootView.getParent() != null)
			{
			   ((ViewGroup) rootView.getParent()).removeView(rootView);
			}
			// Name and username are set on every call, so values changed in preferences show
			// without inflating again.
			txtFullName.setText(fname+" "+lname);	
			txtFullName.setSelected(true);
			txtUsername.setText(""+username);	
			txtUsername.setSelected(true);
			
			// The large fallback avatar shows the first character of the trimmed username. An
			// empty username makes charAt(0) throw, and the catch below logs it, so
			// setImageProfile and the view event are skipped.
			defaultBigImageDrawable = mDrawableBuilderBigImage.build(String.valueOf(txtUsername.getText().toString().trim().charAt(0)),getActivity().getResources().getColor(R.color.default_profile_bg));
        	// The letter avatar shows first; setImageProfile then replaces it with the cached file
        	// or a downloaded image.
        	imgUserProfile.setImageDrawable(defaultBigImageDrawable);
        	setImageProfile();
        	mTracker.send(new HitBuilders.EventBuilder()
	    	.setCategory(""+userUsername)
            .setAction("View My Profile Screen")
            .setLabel("View My Profile Screen")
            .build());
		}
		catch (Exception e) 
		{
			// The tracker can still be null here if getActivity or getTracker failed, hence this
			// check.
			if (mTracker != null)
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
			}
			showErrorLog(tag, "onCreateView error "+e.toString());
			
		}
		return rootView;					
	}
	
	/**
	 * Registers the receiver for the interest-update action, limited to senders that hold the
	 * app's C2D_MESSAGE permission. Broadcasts are delivered on the main thread because no handler
	 * is given. The refresh is posted 100 ms later through a Handler created on the main thread,
	 * so it runs after onResume has returned.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			// A new receiver for each resume; onPause unregisters whichever one this field holds.
			mUpdateInterestListReveiver = new UpdateInterestListReveiver();
			getActivity().registerReceiver(mUpdateInterestListReveiver, new IntentFilter("com.jalvonix.library.UpdateInterestListListner"), Manifest.permission.C2D_MESSAGE, null);
			Handler hd = new Handler();
		    hd.postDelayed(new Runnable() {
		    @Override
		      public void run() {
		    	  updateCurrentView();
		      }
		   }, 100);
		}
		catch (Exception e) 
		{
			mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
			showErrorLog(tag, "onResume error "+e.toString());
		}
	}
	
	/**
	 * Unregisters the receiver registered in onResume. An exception raised while unregistering is
	 * reported and logged, not rethrown.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		try
		{
			if (mUpdateInterestListReveiver!=null)
			{
				getActivity().unregisterReceiver(mUpdateInterestListReveiver);
			}
		}
		catch(Exception e)
		{
			mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
			showErrorLog(tag, "onPause error "+e.toString());
		}
	}
	
	/**
	 * Reloads only the tab the pager currently shows: 0 for interests, 1 for friends, 2 for saved
	 * feeds. It is called after resume and from the broadcast receiver; the other tabs reload when
	 * they are selected. If the pager was never created, the resulting NullPointerException is
	 * caught by the outer block and logged.
	 */
	private void updateCurrentView()
	{
		try
		{
			if(pager.getCurrentItem() == 0)
			{
				try
				{
					mTracker.send(new HitBuilders.EventBuilder()
				    	.setCategory(""+userUsername)
			            .setAction("On My Profile Screen")
			            .setLabel("Pressed Interests Button")
			            .build());
					updateInterestList();
				}
				catch(Exception e)
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
						.setFatal(false)
						.build());
				}
			}
			else if(pager.getCurrentItem() == 1)
			{
				try
				{
					mTracker.send(new HitBuilders.EventBuilder()
				    	.setCategory(""+userUsername)
			            .setAction("On My Profile Screen")
			            .setLabel("Pressed Friends Button")
			            .build());
					updateFriendList();
				}
				catch(Exception e)
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
						.setFatal(false)
						.build());
				}
				
			}
			else if(pager.getCurrentItem() == 2)
			{
				try
				{
					mTracker.send(new HitBuilders.EventBuilder()
					    .setCategory(""+userUsername)
				        .setAction("On My Profile Screen")
				        .setLabel("Pressed Saved Feed Button")
				        .build());
					updateSaveFeedList();
				}
				catch(Exception e)
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
						.setFatal(false)
						.build());
				}
			}
		}
		catch(Exception e)
		{
			mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
			showErrorLog(tag, "updateCurrentView error "+e.toString());
		}
	}
	
	/**
	 * Rebuilds the zero-or-one marker list from the current selected categories, then notifies the
	 * adapter so the single row redraws its chips from the database. If the query throws, the list
	 * has already been cleared, so the method returns with the tab empty and the adapter not
	 * notified.
	 */
	private void updateInterestList()
	{
		try
    	{
    		myInterestList.clear();
            if(mDatabaseObject.getUserSelectedCategory().size()>0)
            {
            	myInterestList.add("my_interest");
            }
    	}
    	catch (Exception e)
        {
    		mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
            return;
        }
    	try 
        {
    		// Notifying makes the ListView call getView again, and getView re-reads the categories
    		// from the database. Exceptions raised here are dropped without a report.
    		mInterestsAdapter.notifyDataSetChanged();
        } 
        catch (Exception e) 
        {
            
        }
	}
	
	/**
	 * Reloads friends from the database and asks the adapter to redraw. Exceptions from the notify
	 * step are dropped without a report.
	 */
	private void updateFriendList ()
	{
		try
    	{
			// Assigning the field is enough because FriendsAdapter reads myJalvonixContactList
			// directly. If the query fails, the previous list stays.
			myJalvonixContactList = mDatabaseObject.getMyFriendList("");
    	}
    	catch (Exception e)
        {
    		mTracker.send(new HitBuilders.ExceptionBuilder()
    		.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
    		.setFatal(false)
    		.build());
            return;
        }
    	try 
        {
    		friendAdapter.notifyDataSetChanged();
        } 
        catch (Exception e) 
        {
            
        }
	}
	
	/**
	 * Works like updateFriendList: the assignment is enough because SavedFeedsAdapter reads
	 * mySaveFeedslist. A failed query returns before notifying, so the old rows stay.
	 */
	private void updateSaveFeedList()
	{
		try
    	{
			mySaveFeedslist = mDatabaseObject.getSaveFeeds();
    	}
    	catch (Exception e)
        {
    		mTracker.send(new HitBuilders.ExceptionBuilder()
    		.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
    		.setFatal(false)
    		.build());
            return;
        }
    	try 
        {
    		savedFeedAdapter.notifyDataSetChanged();
        } 
        catch (Exception e) 
        {
            
        }
	}
	
	
	/**
	 * Chooses where the avatar comes from. If a cached file named userId plus the image extension
	 * exists under Const.DIR_IMAGES, it is used. Otherwise the letter avatar is shown and, when
	 * online, Picasso downloads the image into target, which saves the bitmap under that name for
	 * next time. When offline, the method hides the progress dialog and keeps the letter avatar.
	 */
	private void setImageProfile()
	{
		try {
			try
			{
				String fILEPATH = Const.DIR_IMAGES + "/" + userId+ Const.ImageExtension;
	            File f = new File(fILEPATH);
	            if (f.exists())
	            {
	                // The cached file is decoded at full size; only the download path is resized.
	                Bitmap bitmap = BitmapFactory.decodeFile(fILEPATH);
	                imgUserProfile.setImageBitmap(bitmap);
	            }
	            else
	            {
	            	imgUserProfile.setImageDrawable(defaultBigImageDrawable);
	        		// While no cached file exists, every call made with a connection starts a new
	        		// download.
	        		if (mConnectionDetector.isConnectingToInternet()) 
	        		{
	        			String url = Const.Image_URL + userId+ Const.ImageExtension;
						String tempId = Const.USER_IMAGE_KEY + userId;
						// The image table maps tempId to the last URL used for that user; an empty
						// result means no record yet.
						String imgUrl = mDatabaseObject.checkImageIdExist(tempId);
						// Both branches end with the base URL plus ?t= and the current time in
						// milliseconds. The first branch adds the record and the second updates
						// it, so each online call requests a URL not seen before.
						if(imgUrl.equalsIgnoreCase("") || imgUrl.length()==0)
						{
							imgUrl = url+"?t="+System.currentTimeMillis();
							mDatabaseObject.addImage(tempId, imgUrl);
						}
						else
						{
							if (mConnectionDetector.isConnectingToInternet())
							{
								imgUrl = url+"?t="+System.currentTimeMillis();
								mDatabaseObject.updateImage(tempId, imgUrl);
							}
						}
	        			// With a Target, the placeholder and error drawables only reach
	        			// onPrepareLoad and onBitmapFailed, which do nothing here. So the letter
	        			// avatar stays unless the load succeeds.
	        			Picasso.with(getActivity()).load(imgUrl).resize(imageWidth, imageHeight).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(target);
	        		} 
	        		else 
	        		{
	        			hideDialog();
	        			imgUserProfile.setImageDrawable(defaultBigImageDrawable);
	        		}
	            }
			}
			catch (Exception e)
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
				e.printStackTrace();
				// Any failure above leaves the letter avatar showing.
				imgUserProfile.setImageDrawable(defaultBigImageDrawable);
			}
		} finally {
		}
	}
	
	/**
	 * Picasso keeps only a weak reference to a Target, so holding this one in a field keeps it
	 * reachable while a download runs.
	 */
	private Target target = new Target() 
    {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) 
        {
            if (getActivity() == null)
            {
                return;
            }
            // runOnUiThread runs the block at once if already on the UI thread; otherwise it
            // queues the block there.
            getActivity().runOnUiThread(new Runnable() 
            {

                @Override
                public void run() 
                {
                	// The bitmap is passed to Utils.storeImage under userId plus the image
                	// extension, the same name setImageProfile looks for. Nothing is done if the
                	// fragment has been detached by the time the image arrives.
                	Utils.storeImage(bitmap,userId+ Const.ImageExtension);
                    imgUserProfile.setImageBitmap(bitmap);
                }

            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) 
        {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) 
        {
        	
        }
    };
	
    

	/**
	 * Handles results from the screens this fragment starts. MYCATEGORY sets the shared static
	 * Const.IS_CHANGED_INTEREST: true on OK, false on cancel. EDITPROFILE, on either OK or cancel,
	 * re-reads the first and last name from preferences and rebuilds the avatar; the username text
	 * is not re-read, so the fallback letter stays the same. FEEDDETAIL results are accepted and
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Const.MYCATEGORY && resultCode == getActivity().RESULT_OK) 
		{
			Const.IS_CHANGED_INTEREST = true;
        } 
		else  if (requestCode == Const.MYCATEGORY && resultCode == getActivity().RESULT_CANCELED) 
		{
			Const.IS_CHANGED_INTEREST = false;
		} 
		else if (requestCode == Const.EDITPROFILE && resultCode == getActivity().RESULT_OK)
		{
			// Saving and cancelling run the same steps, so the header reflects whatever is stored
			// in preferences either way.
			try
			{
				fname = Pref.getValue(getActivity(), Const.PREF_FNAME, "");
				lname = Pref.getValue(getActivity(), Const.PREF_LNAME, "");
				txtFullName.setText(fname+" "+lname);
				txtFullName.setSelected(true);
				// Same first-letter rule as in onCreateView: an empty username text throws here,
				// the catch reports it, and setImageProfile is skipped.
				defaultBigImageDrawable = mDrawableBuilderBigImage.build(String.valueOf(txtUsername.getText().toString().trim().charAt(0)),getActivity().getResources().getColor(R.color.default_profile_bg));
				imgUserProfile.setImageDrawable(defaultBigImageDrawable);
				setImageProfile();
			}
			catch(Exception e)
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
			}
		}
		else if (requestCode == Const.EDITPROFILE && resultCode == getActivity().RESULT_CANCELED)
		{
			try
			{
				fname = Pref.getValue(getActivity(), Const.PREF_FNAME, "");
				lname = Pref.getValue(getActivity(), Const.PREF_LNAME, "");
				txtFullName.setText(fname+" "+lname);
				txtFullName.setSelected(true);
				defaultBigImageDrawable = mDrawableBuilderBigImage.build(String.valueOf(txtUsername.getText().toString().trim().charAt(0)),getActivity().getResources().getColor(R.color.default_profile_bg));
				imgUserProfile.setImageDrawable(defaultBigImageDrawable);
				setImageProfile();
			}
			catch(Exception e)
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
			}
		}
		else if(requestCode == Const.FEEDDETAIL && resultCode == getActivity().RESULT_OK)
		{
			
		}
		else if(requestCode == Const.FEEDDETAIL && resultCode == getActivity().RESULT_CANCELED)
		{
			
		}
	}
	
	/**
	 * toggleSoftInput with SHOW_FORCED shows the keyboard if it is hidden and hides it if it is
	 * shown, so a second call undoes the first.
	 */
	public void openKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
 	   	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * Sets the window's soft input mode to always hidden. This applies when the window gains
	 * focus; it does not dismiss a keyboard that is already open.
	 */
	public void closekeybord(){
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	protected void showDialog() 
	{
		if (mProgressDialog == null) 
		{
			setProgressDialog();
		}
		mProgressDialog.show();
	}
	
	/**
	 * Dismisses only when the dialog is showing, so callers such as the offline branch of
	 * setImageProfile can call it freely.
	 */
	protected void hideDialog() 
	{
		if (mProgressDialog != null && mProgressDialog.isShowing()) 
		{
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Shows the dialog, ignores touches outside it, and still lets the back key cancel it.
	 */
	private void setProgressDialog() 
	{
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
	}

	/**
	 * Builds the three tab pages as plain views. Each page is a ListView whose first row is an
	 * empty spacer the height of the header, so the real rows start under the floating header
	 * frame. Each list's scroll listener moves that frame. Page widgets are stored in fragment
	 * fields, which the refresh and scroll methods read.
	 */
	public class ProfileTabPageAdapter extends PagerAdapter 
	{
		Context mContext;
		LayoutInflater inflater;
		/**
		 * The order fixes the page indexes used throughout: 0 interests, 1 friends, 2 saved.
		 */
		private final String[] TITLES = { "INTERESTS", "FRIENDS",  "SAVED" };

		public ProfileTabPageAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
		
		/**
		 * POSITION_NONE makes the pager destroy and rebuild every page whenever this adapter's
		 * notifyDataSetChanged is called.
		 */
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = null;
			switch (position) {
			case 0:
			{
				try
				{
					// Interests page: the list, the manage button, and an empty-state view.
					itemView = inflater.inflate(R.layout.page_my_interest, container, false);
					btnManageInterest = (CustomFAB)itemView.findViewById(R.id.fab);
					myInterestListview = (ListView)itemView.findViewById(R.id.listview_myinterest);
					rrNoInterestView = (RelativeLayout)itemView.findViewById(R.id.rr_no_interest);
					tvNoInterest = (CustomTextView) itemView.findViewById(R.id.tv_no_interest);
					RelativeLayout.LayoutParams noInterestparams = new RelativeLayout.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		            // A top margin of one header height pushes the empty-state text below the
		            // header.
		            noInterestparams.setMargins(0,mHeaderHeight, 0, 0);
                    tvNoInterest.setLayoutParams(noInterestparams );
					tvNoInterest.setTypeface(typeFaceLight);
					rrNoInterestView.setVisibility(View.GONE);
					// When the adapter is empty the list shows rrNoInterestView in its place. The
					// view starts GONE and the list switches its visibility from then on.
					myInterestListview.setEmptyView(rrNoInterestView);
					LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Inflated against the list without attaching it, so its layout params are
					// those of a list row.
					interestPlaceHolderView = mInflater.inflate(R.layout.header_place_holder, myInterestListview, false);

					LinearLayout llPlaceHolderView = (LinearLayout)interestPlaceHolderView.findViewById(R.id.my_view);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,mHeaderHeight);
					llPlaceHolderView .setLayoutParams(params); 
					// The spacer is added as a header before setAdapter, the order older Android
					// versions require.
					myInterestListview.addHeaderView(interestPlaceHolderView);
					myInterestListview.setAdapter(mInterestsAdapter);
					myInterestListview.setOnScrollListener(new AbsListView.OnScrollListener() 
					{
						@Override
						public void onScrollStateChanged(AbsListView parent,int scrollState) 
						{
						}

						@Override
						public void onScroll(AbsListView arg0, int arg1,int arg2, int arg3) 
						{
							int scrollY = getScrollY();
							// Example with mMinHeaderTranslation at -602: a scroll of 100 px gives
							// a translation of -100, and a scroll of 900 px gives max(-900, -602)
							// = -602, so the header stops once it is fully hidden.
							llTopView.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
						}

					});
					
					btnManageInterest.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							try
							{
								mTracker.send(new HitBuilders.EventBuilder()
									.setCategory(""+userUsername)
								    .setAction("On My Profile Screen")
								    .setLabel("Pressed Manage Button")
								    .build());
								Intent myCategoryIntent = new Intent(getActivity(),MyCategoryActivity.class);
								// Started with Const.MYCATEGORY, whose result sets
								// Const.IS_CHANGED_INTEREST in onActivityResult.
								startActivityForResult(myCategoryIntent,Const.MYCATEGORY);
							}
							catch(Exception e)
							{
								mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
									.setFatal(false)
									.build());
							}
							
						}
					});
				}
				catch(Exception e)
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
					showErrorLog(tag, "instantiateItem case 0 error "+e.toString());
				}
				break;
			}
			case 1: 
			{
				try
				{
					// Friends page: a 50dp invite bar overlays the list just under the header and
					// scrolls away with it.
					itemView = inflater.inflate(R.layout.page_my_friend, container, false);
					rrInvite = (RelativeLayout)itemView.findViewById(R.id.rr_invite);
					int mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
					RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
					// The invite bar sits one header height from the top, directly under the
					// header frame.
					topParams.setMargins(0, mHeaderHeight, 0, 0);
					rrInvite.setLayoutParams(topParams);
					myContactListview = (ListView)itemView.findViewById(R.id.listview_myfriend);
					btnInviteViwSMS = (Button)itemView.findViewById(R.id.btn_invite_via_sms);
					btnInviteViwSMS.setTypeface(typeFaceBold);
					mTvOnJalvonix = (CustomTextView)itemView.findViewById(R.id.textview1);
					mTvOnJalvonix.setTypeface(typeFaceMedium);
					rrNoFriend = (RelativeLayout)itemView.findViewById(R.id.rr_no_friend);
	            	mTvNoFriend = (CustomTextView)itemView.findViewById(R.id.tv_error_message);
	            	RelativeLayout.LayoutParams noFriendparams = new RelativeLayout.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                    // The empty-state text starts below the header plus the invite bar, 351dp in
                    // all.
                    noFriendparams.setMargins(0,mInviteHeaderHeight, 0, 0);
            	    mTvNoFriend.setLayoutParams(noFriendparams);
            	    mTvNoFriend.setTypeface(typeFaceLight);
	            	myContactListview.setEmptyView(rrNoFriend);
	            	
	            	LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					friendPlaceHolderView = mInflater.inflate(R.layout.header_place_holder, myContactListview, false);

					LinearLayout llfPlaceHolderView = (LinearLayout)friendPlaceHolderView.findViewById(R.id.my_view);
					LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,mInviteHeaderHeight);
					llfPlaceHolderView.setLayoutParams(fParams); 
					myContactListview.addHeaderView(friendPlaceHolderView);
					myContactListview.setAdapter(friendAdapter);
					
					btnInviteViwSMS.setOnClickListener(new View.OnClickListener()
	        		{	
	    				@Override
	    				public void onClick(View v) 
	    				{
	    					try
	    					{
	    						mTracker.send(new HitBuilders.EventBuilder()
	    				    	.setCategory(""+userUsername)
	    			            .setAction("On My Profile Screen")
	    			            .setLabel("Pressed Invite Button")
	    			            .build());
	    						// Concatenating the Spanned returned by Html.fromHtml turns it
	    						// into its plain text, so the shared message contains the link
	    						// text without markup.
	    						String msg_body = "Hey! I am using Jalvonix, join me to explore your interests and get conversing on topics with like-minded people.\n Download Now: "+ Html.fromHtml("<a href=\"https://www.app-download.example\">www.app-download.example</a>");
	    				          Intent shareIntent          = new Intent(android.content.Intent.ACTION_SEND);
	    				          shareIntent.setType("text/plain");
	    				          shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,  msg_body);
	    				          shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    				          // The chooser lets the user pick any app that accepts plain text
	    				          // through ACTION_SEND.
	    				          startActivityForResult(Intent.createChooser(shareIntent, getResources().getText(R.string.share_title)), 1);
	    					
	    					}
	    					catch (Exception e)
	    					{
	    						mTracker.send(new HitBuilders.ExceptionBuilder()
	    						.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
	    						.setFatal(false)
	    						.build());
	    					}
	    				}
                	});
	            	
	            	myContactListview.setOnScrollListener(new AbsListView.OnScrollListener() 
	    			{
	    				@Override
	    				public void onScrollStateChanged(AbsListView parent,
	    						int scrollState) {
	    				}

	    				@Override
	    				public void onScroll(AbsListView arg0, int arg1,
	    						int arg2, int arg3) 
	    				{
	    					// The header stops at -301dp and the invite bar at -351dp. With its
	    					// 301dp margin, the bar can move until its top is 50dp above the page
	    					// (301 - 351), its own height, so it finishes leaving the screen after
	    					// the header has stopped.
	    					int scrollY = getScrollY1();
	    					llTopView.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
	    					rrInvite.setTranslationY(Math.max(-scrollY, mInviteMinHeaderTranslation));
	    				}

	    			});
				}
				catch(Exception e)
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
					showErrorLog(tag, "instantiateItem case 1 error "+e.toString());
				}
			break;
			}
			case 2: 
			{
				try
				{
					// Saved feeds page: a list of feeds with an empty-state text and image, and
					// the same spacer and scroll handling as the interests page.
					itemView = inflater.inflate(R.layout.page_my_saved_feed, container, false);
					myListViewSaveFeed = (ListView)itemView.findViewById(R.id.listview_my_save_feed);
					tvNoSavedFeed = (CustomTextView)itemView.findViewById(R.id.tv_no_savedfeed);
					rrNoSavedFeed =(RelativeLayout)itemView.findViewById(R.id.rr_no_savedfeed);
					imgNoSavedFeed = (ImageView)itemView.findViewById(R.id.imageView1);
					RelativeLayout.LayoutParams noSavedFeedparamsNew = new RelativeLayout.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					// The empty-state text is offset by mInviteHeaderHeight (351dp) on this page.
					noSavedFeedparamsNew.setMargins(0,mInviteHeaderHeight, 0, 0);
	           	    tvNoSavedFeed.setLayoutParams(noSavedFeedparamsNew);
					tvNoSavedFeed.setTypeface(typeFaceLight);
					myListViewSaveFeed.setEmptyView(rrNoSavedFeed);
					
					LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mySavedFeedPlaceHolderView = mInflater.inflate(R.layout.header_place_holder, myListViewSaveFeed, false);

					LinearLayout llSavedFeedPlaceHolderView = (LinearLayout)mySavedFeedPlaceHolderView.findViewById(R.id.my_view);
					LinearLayout.LayoutParams savedFeedParamsNew = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,mHeaderHeight);
					llSavedFeedPlaceHolderView .setLayoutParams(savedFeedParamsNew); 
					myListViewSaveFeed .addHeaderView(mySavedFeedPlaceHolderView);
					myListViewSaveFeed.setAdapter(savedFeedAdapter);
					myListViewSaveFeed.setOnScrollListener(new AbsListView.OnScrollListener() 
					{
						@Override
						public void onScrollStateChanged(AbsListView parent,int scrollState) 
						{
						}

						@Override
						public void onScroll(AbsListView arg0, int arg1,int arg2, int arg3) 
						{
							int scrollY = getScrollY2();
							llTopView.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
						}

					});
					myListViewSaveFeed.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							mTracker.send(new HitBuilders.EventBuilder()
						    	.setCategory(""+userUsername)
					            .setAction("On My Profile Screen")
					            .setLabel("Pressed Feed Detail")
					            .build());
							// Position 0 is the spacer header. getItemAtPosition on the list
							// allows for the header, so position 1 gives the first saved feed.
							if(position != 0)
							{
								FeedModel fm = (FeedModel)myListViewSaveFeed.getItemAtPosition(position);
								Intent feedDetailIntent = new Intent(getActivity(), FeedDetailActivity.class);
								// The feed object itself goes in the extras, and the from extra
								// tells the detail screen it was opened from saved feeds.
								feedDetailIntent.putExtra("feed_object", fm);
								feedDetailIntent.putExtra("from","savedfeed");
								startActivityForResult(feedDetailIntent,Const.FEEDDETAIL);
							}
						}
					});
				}
				catch(Exception e)
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
					showErrorLog(tag, "instantiateItem case 2 error "+e.toString());
				}
			
			break;
			}
			}
			// Inserting at index 0 is harmless, because isViewFromObject matches pages by
			// identity, not by child order.
			container.addView(itemView, 0);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view)
		{
			container.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View v, Object o)
		{
			// The page view itself is the key object that instantiateItem returns.
			return v == o;
		}

	}
	
	/**
	 * Ignores its list argument and reads myInterestList, which holds at most one marker. The
	 * single row it draws lays out every category the database marks as selected, so the row's
	 * content comes from the database, not from the marker.
	 */
	public class InterestsAdapter extends BaseAdapter
	{
		private Context mContext;
	    public InterestsAdapter(Context c,ArrayList<String> interestList) 
	    {
	    	mContext = c;
	    }
	    @Override
	    public int getCount() 
	    {
	        return myInterestList.size();
	    }
	    @Override
	    public Object getItem(int position)
	    {
	        return myInterestList.get(position);
	    }
	    @Override
	    public long getItemId(int position) 
	    {
	        return 0;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	ViewHolder holder;
	    	// A recycled row keeps its holder in the tag, so the child views are looked up once
	    	// per inflated row.
	    	if (convertView == null)
	    	{
	    		holder = new ViewHolder();
	    		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		convertView = mInflater.inflate(R.layout.row_sub_category_layout, null);
	    		holder.rrChildView = (RelativeLayout)convertView.findViewById(R.id.rr_parent_view);
	    		holder.viewLine = (View)convertView.findViewById(R.id.view1);
	    		convertView.setTag (holder);
	    	}
	    	else
	    	{
	    		holder = (ViewHolder) convertView.getTag();
	    	}
	    	try 
	    	{
	    		holder.viewLine.setVisibility(View.GONE);
				int rowWidth = 0;
				int rowHeight = 0;
				// Chips from the previous bind are removed first, or a recycled row would stack
				// old and new chips.
				holder.rrChildView.removeAllViews();
				holder.rrChildView.invalidate();
				// The category list is queried again on every bind rather than cached in the
				// adapter.
				ArrayList<CategoryModel> mySelectedCategoryList = mDatabaseObject.getUserSelectedCategory();
				
				// Lay the category chips out in rows, wrapping when the screen width is reached
				for (int i = 0; i < mySelectedCategoryList.size(); i++) 
				{
					View mconvertView = null;
					final CategoryModel cm = mySelectedCategoryList.get (i);
					LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
					mconvertView = inflater.inflate(R.layout.row_category, null);
					final TextView tv = (TextView) mconvertView.findViewById(R.id.label);
					tv.setTypeface(typeFaceMedium);
					tv.setText(""+cm.getCategoryName());
					tv.setAllCaps(true);
					// Categories whose fav flag is 1 get the round-corner background with white
					// text; any other value gets the deselect background with grey text.
					if(cm.getCategoryFav().equalsIgnoreCase("1"))
					{
						tv.setBackgroundResource(R.drawable.round_corner);
						tv.setTextColor(Color.parseColor("#ffffff"));
					}
					else
					{
						tv.setBackgroundResource(R.drawable.deselect_button_bg);
						tv.setTextColor(Color.parseColor("#b0b0b0"));
					}
					tv.setTag(i);
					tv.setSelected(true);
					// measure(0, 0) passes UNSPECIFIED specs, so the chip reports its natural size
					// before it is placed.
					mconvertView.measure(0, 0);
			        int viewWidth = mconvertView.getMeasuredWidth();
			        int viewHeight = mconvertView.getMeasuredHeight();
			        int xPadding = 0;
			        int yPadding = 0;
			        // Wrap example on a 1080 px screen with chip widths 400, 500 and 300 and
			        // height 100. The first chip goes to x=0 y=0, the second to x=400 y=0 (row
			        // width 900). For the third, 900 + 300 >= 1080, so it wraps to x=0 y=100 and
			        // the row width resets to 300.
			        if (rowWidth + viewWidth >= deviceWidth) 
			        {
			            // The first chip is never wrapped, even if it is wider than the screen; it
			            // stays at 0,0 and sets the row width.
			            if (i == 0) 
			            {
			            	xPadding = rowWidth;
			            	yPadding = rowHeight;
			            	rowWidth += viewWidth;
			            } 
			            else
			            {
			            	rowWidth = viewWidth;
			                rowHeight += viewHeight;  
			                xPadding = 0;
			                yPadding = rowHeight;
			            }
			        } 
			        else 
			        {
			            xPadding = rowWidth;
			            yPadding = rowHeight;                       
			            rowWidth += viewWidth;                
			        } 
			            
			        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			        // Each chip is positioned by its left and top margins inside the
			        // RelativeLayout, which lays nothing out in rows by itself.
			        params1.setMargins(xPadding, yPadding, 0, 0);
	                holder.rrChildView.addView(mconvertView, params1);
				}
				
			}
			catch (Exception e) 
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
				showErrorLog(tag, "InterestsAdapter getView error "+e.toString());
			}
	    	return convertView;
	    }
	    private class ViewHolder 
	    {
	    	RelativeLayout rrChildView; 
	    	View viewLine;
		}
	}
	
	/**
	 * Any broadcast matching the filter reloads the visible tab; the intent's contents are not
	 * read.
	 */
	public class UpdateInterestListReveiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			updateCurrentView();
		}
	}
	
	
	public class FriendsAdapter extends BaseAdapter 
	{

		private Context mContext;

		/**
		 * The friendList argument is not kept. getCount, getItem and getView read
		 * myJalvonixContactList directly, so to refresh the rows you assign a new list to that
		 * field and call notifyDataSetChanged.
		 */
		public FriendsAdapter(Context c, ArrayList<FriendModel> friendList) 
		{
			mContext = c;
		}

		public int getCount() 
		{
			return myJalvonixContactList.size();
		}
		
		public FriendModel getItem(int position) 
		{
			return myJalvonixContactList.get(position);
		}

		public long getItemId(int position) 
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_friend, null);
				holder.imgFriend = (ImageView)convertView.findViewById(R.id.img_friend);
				holder.tvFriendName = (CustomTextView)convertView.findViewById(R.id.tv_friend_name);
				holder.tvFriendName.setTypeface(typeFaceRegular);
				holder.tvMObileNumber = (CustomTextView)convertView.findViewById(R.id.tv_Mobile);
				holder.tvMObileNumber.setTypeface(typeFaceRegular);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				
				// Reads the field, not the constructor argument, so a list swapped in by
				// updateFriendList shows on the next bind.
				FriendModel item = myJalvonixContactList.get(position);
				String fullName = item.getFriendFname()+" "+item.getFriendLname();
				holder.tvFriendName.setText(fullName);
				holder.tvMObileNumber.setText("@"+item.getFriendUsername());
				// The row position is stored as the tag so the click listener looks up the friend
				// when the click happens.
				holder.imgFriend.setTag(position);
				/*
				 * set default image to profile
				 */
                TextDrawable  drawable = mDrawableBuilder.build(String.valueOf(item.getFriendUsername().toString().trim().charAt(0)),getActivity().getResources().getColor(R.color.default_contact_bg));
                String url = Const.Image_URL+myJalvonixContactList.get(position).getFriendId()+ Const.ImageExtension;
                String tempId = Const.USER_IMAGE_KEY + myJalvonixContactList.get(position).getFriendId();
				String imgUrl = mDatabaseObject.checkImageIdExist(tempId);
				// A new timestamped URL is stored only when no record exists. After that the
				// stored URL is reused, so repeated binds request the same URL and can be served
				// from Picasso's cache.
				if(imgUrl.equalsIgnoreCase("") || imgUrl.length()==0)
				{
					imgUrl = url+"?t="+System.currentTimeMillis();
					mDatabaseObject.addImage(tempId, imgUrl);
				}
    	        // The letter drawable is both placeholder and error image, so a row shows the
    	        // letter until the download succeeds and keeps it if the download fails.
    	        Picasso.with(getActivity()).load(imgUrl).resize(imageSize, imageSize).placeholder(drawable).error(drawable).into(holder.imgFriend);
                holder.imgFriend.setOnClickListener(new View.OnClickListener() 
                {
					@Override
					public void onClick(View v)
					{
						try
						{
							// The tag set during bind gives the position; a tag that is missing or
							// of the wrong type throws here, and the catch reports it.
							int pos = (Integer) v.getTag();
						    FriendModel fModel = myJalvonixContactList.get(pos);
						    Intent friendProfileIntent = new Intent(getActivity(), FriendProfileActivity.class);
							friendProfileIntent.putExtra("friend_id", fModel.getFriendId());
							friendProfileIntent.putExtra("friend_username", fModel.getFriendUsername());
							friendProfileIntent.putExtra("profile_type", "0");
							friendProfileIntent.putExtra("from","myprofile");
							startActivity(friendProfileIntent);
						}
						catch(Exception e)
						{
							mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
						}
					}
				});
                

			} catch (Exception e) 
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
				showErrorLog(tag, "FriendsAdapter getView error "+e.toString());
			}

			return convertView;
		}

		private class ViewHolder 
		{			        
	        ImageView imgFriend;	        
	        CustomTextView tvFriendName;
	        CustomTextView tvMObileNumber;
		}
	}
	
	/**
	 * Estimates how far the interests list has scrolled, in pixels. It adds the part of the first
	 * visible child above the top, firstVisiblePosition times that child's height, and the spacer
	 * height once the spacer is off screen. Example: spacer 602, first visible position 2, row
	 * height 200, top -30 gives 30 + 400 + 602 = 1032. With no children it returns 0.
	 */
	public int getScrollY()
	{
		View c = myInterestListview.getChildAt(0);
	    if (c == null) 
	    {
	        return 0;
	    }
	    int firstVisiblePosition = myInterestListview.getFirstVisiblePosition();
	    int top = c.getTop();
	
	    int headerHeight = 0;
	    if (firstVisiblePosition >= 1) 
	    {
	        headerHeight = interestPlaceHolderView.getHeight();
	    }     
	    return -top + (firstVisiblePosition * c.getHeight()) + headerHeight;
	}
	
	/**
	 * Same estimate for the friends list, using its 351dp spacer view.
	 */
	public int getScrollY1()
	{
		View c = myContactListview.getChildAt(0);
	    if (c == null) 
	    {
	        return 0;
	    }
	    int firstVisiblePosition = myContactListview.getFirstVisiblePosition();
	    int top = c.getTop();
	
	    int headerHeight = 0;
	    if (firstVisiblePosition >= 1) 
	    {
	        headerHeight = friendPlaceHolderView.getHeight();
	    }
	    return -top + (firstVisiblePosition * c.getHeight()) + headerHeight;
	}
	
	/**
	 * Same estimate for the saved feeds list.
	 */
	public int getScrollY2()
	{
		View c = myListViewSaveFeed.getChildAt(0);
	    if (c == null) 
	    {
	        return 0;
	    }
	    int firstVisiblePosition = myListViewSaveFeed.getFirstVisiblePosition();
	    int top = c.getTop();
	
	    int headerHeight = 0;
	    if (firstVisiblePosition >= 1) 
	    {
	        headerHeight = mySavedFeedPlaceHolderView.getHeight();
	    }     
	    return -top + (firstVisiblePosition * c.getHeight()) + headerHeight;
	}
	
	
	/**
	 * Counts and rows come from mySaveFeedslist. The constructor writes its argument into that
	 * field, and updateSaveFeedList later assigns fresh lists to it.
	 */
	public class SavedFeedsAdapter extends BaseAdapter
	{

		private Context mContext;
		String prefixString = "";

		public SavedFeedsAdapter(Context c, ArrayList<FeedModel> savedFeedList) {
			mContext = c;
			mySaveFeedslist = savedFeedList;
		}

		public int getCount() 
		{
			return mySaveFeedslist.size();
		}
		
		public FeedModel getItem(int position) 
		{
			return mySaveFeedslist.get(position);
		}

		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_save_feed, null);

				holder.tvSaveFeedTitle = (CustomTextView)convertView.findViewById(R.id.tv_save_feed_title);
				holder.tvSaveFeedTitle.setTypeface(typeFaceMedium);
				
				holder.tvFeedCreateTime = (RelativeTimeTextView)convertView.findViewById(R.id.tv_feed_create_time);
				holder.tvFeedCreateTime.setTypeface(typeFaceRegular);
				
				holder.txtFeedCommentCount = (CustomTextView)convertView.findViewById(R.id.tv_feed_comment_count);
				holder.txtFeedCommentCount.setTypeface(typeFaceBold);
				
				holder.txtFeedVisitedCount = (CustomTextView)convertView.findViewById(R.id.tv_feed_visited_count);
				holder.txtFeedVisitedCount.setTypeface(typeFaceBold);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// Reads the field at bind time, so a list assigned by updateSaveFeedList shows
				// after the adapter is notified.
				FeedModel feedItem = mySaveFeedslist.get(position);
				String displayName = feedItem.getFeedTitle();
				holder.tvSaveFeedTitle.setText(displayName);
				holder.tvFeedCreateTime.setReferenceTime(feedItem.getFeedServerTime());
				// The empty-string prefix makes the argument a String whatever the getter's type,
				// so setText never receives a bare int, which it would treat as a resource id.
				holder.txtFeedCommentCount.setText(""+feedItem.getFeedCommentCount());
				holder.txtFeedVisitedCount.setText(""+feedItem.getFeedVisitedCount());
			} 
			catch (Exception e)
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
				showErrorLog(tag, "SavedFeedsAdapter getView error "+e.toString());
			}
			
			return convertView;
		}
		
		private class ViewHolder 
		{			        
	        CustomTextView tvSaveFeedTitle;
	        RelativeTimeTextView tvFeedCreateTime;
	        CustomTextView txtFeedCommentCount;
	        CustomTextView txtFeedVisitedCount;
		}
		
	}
	
	/**
	 * Reads a contact's photo from the platform contacts provider by contact id, falling back to
	 * the launcher icon when the contact has no photo. The stream is closed in finally even if
	 * decoding throws. If the data cannot be decoded, decodeStream gives null and null is
	 * returned.
	 */
	public Bitmap getPhoto(long userId) 
	{		

	    ContentResolver cr = getActivity().getContentResolver();
	    Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);
	    Bitmap defaultPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	    
	    if (photoUri != null) 
	    {
	        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, photoUri);
	        if (input != null) 
	        {
	            try
	            {
	                defaultPhoto = BitmapFactory.decodeStream(input);
	            }
	            finally
	            {
	                try
	                {
	                    input.close();
	                }
	                catch (IOException e)
	                {
	                    showErrorLog(tag, "getPhoto close error "+e.toString());
	                }
	            }
	        }
	    }

	    return defaultPhoto;
	}
	
	/**
	 * The empty-string prefix turns a null message into the text null before it is logged at error
	 * level.
	 */
	private void showErrorLog(String tag,String msg)
	{
		Log.e(tag,""+msg);
	}
		
}
