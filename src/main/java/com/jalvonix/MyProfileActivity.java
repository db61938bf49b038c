/*
 * Shows the signed-in user's profile: name and username from preferences, an avatar taken from a
 * cached file or downloaded with Picasso, and three tabs of interests, friends and saved feeds
 * built from DatabaseHandler. The adapters read the activity's list fields directly. Refreshing a
 * tab therefore means replacing or rebuilding that field and calling notifyDataSetChanged, which
 * happens on tab selection and again in onResume for the current tab. Each tab's ListView begins
 * with a transparent placeholder header, and its scroll listener slides the shared header frame
 * upward as the list scrolls. A receiver registered only between onResume and onPause answers a
 * force-logout broadcast by wiping accounts, preferences, cached images and database tables, then
 * sending the user to the login screen.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.astuetz.PagerSlidingTabStrip;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Views, lists and measurements are kept as package-private fields because the pager adapter, the
 * three list adapters and the scroll helpers all read and write them. instantiateItem fills in the
 * per-tab views, and onCreate fills in everything else.
 */
public class MyProfileActivity extends Activity {
    private static final String tag = MyProfileActivity.class.getName();
    ProfileTabPageAdapter pageAdapter;
    CustomFAB btnManageInterest;
    Button btnAddFriend, btnInviteViwSMS;
    Typeface typeFaceBold, typeFaceRegular, typeFaceMedium, typeFaceLight;
    /**
     * The adapter.
     */
    FriendsAdapter friendAdapter;
    InterestsAdapter mInterestsAdapter;
    SavedFeedsAdapter savedFeedAdapter;
    CustomTextView txtFullName, txtUsername, txtEditProfile, tvNoSavedFeed;
    /**
     * Static field that setImageProfile, the Picasso target and onActivityResult all write the
     * avatar into.
     */
    static CircularImageView imgUserProfile;
    /**
     * userId stays empty until onCreate reads it from preferences, and it must be set before
     * setImageProfile runs, because it forms both the cached file name and the download URL.
     */
    String fname, lname, username, mobile, userscore, usercountrycode, userId = "", msg_body;
    DatabaseHandler mDatabaseObject;
    ConnectionDetector mConnectionDetector;
    LayoutInflater mInflater;
    View mySavedFeedPlaceHolderView, interestPlaceHolderView, friendPlaceHolderView;
    RelativeLayout rrNoSavedFeed, rrAdd, rrInvite;
    LinearLayout llEditProfile;
    ViewPager pager;
    CustomTextView tvNoInterest, tvNocategory, mTvOnJalvonix, mTvNoFriend, mTvNoActions, mTvActions;
    ListView myInterestListview, myListViewSaveFeed;
    public String selectedPath = "";
    Utils.TransparentProgressDialog mProgressDialog;
    String value = null;
    /**
     * deviceWidth is the screen width in pixels and sets where interest chips wrap. imageWidth and
     * imageHeight give the Picasso resize for the user's own avatar, for example 1080 by 756 on a
     * screen 1080 pixels wide.
     */
    int deviceWidth = 0, paddingWidth = 0, imageWidth, imageHeight;
    Handler thhandler = null;
    /**
     * Replaced with a fresh database result on every InterestsAdapter.getView call, so its
     * contents only reflect the most recent row render.
     */
    ArrayList<CategoryModel> mySelectedCategoryList = new ArrayList<>();
    RelativeLayout rrNoInterestView, rrNoFriend;
    /**
     * Side length in pixels of a friend row avatar, used both for the Picasso resize and for the
     * letter placeholder drawable.
     */
    int imageSize = 0;
    /**
     * FriendsAdapter counts and binds from this field, not from the list passed to its
     * constructor, so assigning a new list here and notifying the adapter is enough to refresh the
     * tab.
     */
    ArrayList<FriendModel> myJalvonixContactList = new ArrayList<FriendModel>();
    boolean isJalvonixView = true, isFinish;
    String userUsername = "";
    Tracker mTracker;
    TextDrawable defaultBigImageDrawable;
    private TextDrawable.IBuilder mDrawableBuilder, mDrawableBuilderBigImage;


    FrameLayout llTopView;
    /**
     * mHeaderHeight is the collapsible header's height in pixels, and mInviteHeaderHeight is that
     * height plus the 50dp invite bar on the friends tab. The two negative minimums limit how far
     * the header and the invite bar may slide up, which is exactly their full height.
     */
    int mMinHeaderTranslation = 0, mHeaderHeight = 0, mInviteMinHeaderTranslation = 0, mInviteHeaderHeight = 0;
    int diff = 0;
    private ListView myContactListview;
    /**
     * Both lists are read directly by their adapters. myInterestList holds at most one marker
     * entry, so the interests tab always has either zero rows or one.
     */
    ArrayList<FeedModel> mySaveFeedslist = new ArrayList<>();
    ArrayList<String> myInterestList = new ArrayList<>();
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, because the framework throws
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myprofile);
        try {
            // createFromAsset throws if a font asset is missing. The outer catch would then skip
            // every step after this one, leaving the screen without listeners or tabs.
            typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
            typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
            typeFaceLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
            // Google Analytics
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            // The screen name is set before the screen-view hit is sent so that the hit is
            // recorded against it.
            mTracker.setScreenName("View My Profile Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // getSize fills the Point with the usable display size in pixels, and only the width
            // is kept.
            display.getSize(size);
            deviceWidth = size.x;
            paddingWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            imageWidth = deviceWidth;
            // The avatar download is resized to the full screen width and 70 percent of it in
            // height. For example, 1080 wide gives 756 high.
            imageHeight = (int) (imageWidth * 0.7);
            float instance_density = getResources().getDisplayMetrics().density;

            // Converts 50dp to pixels by hand. At a density of 3.0 this gives 150 pixels.
            imageSize = (int) (50 * instance_density);

            // Builder for round letter avatars in friend rows. It uses the text_active color in
            // bold uppercase, and its size in both dimensions is imageSize, so it matches the
            // Picasso resize.
            mDrawableBuilder = TextDrawable.builder()
                    .beginConfig()
                    .textColor(getResources().getColor(R.color.text_active))
                    .bold()
                    .toUpperCase()
                    .width(imageSize)
                    .height(imageSize)
                    .endConfig().round();




            int bigimageSize = (int) (100 * instance_density);
            // Same builder settings but at 100dp, used for the user's own letter avatar in the
            // header.
            mDrawableBuilderBigImage = TextDrawable.builder()
                    .beginConfig()
                    .textColor(getResources().getColor(R.color.text_active))
                    .bold()
                    .toUpperCase()
                    .width(bigimageSize)
                    .height(bigimageSize)
                    .endConfig().round();
            mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);
            diff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());


            // At a density of 3.0, 301dp becomes 903 pixels, so the header may slide up to -903.
            mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 301, getResources().getDisplayMetrics());
            mMinHeaderTranslation = -mHeaderHeight + 0;

            // 351dp is the 301dp header plus the 50dp invite bar that sits under it on the friends
            // tab. At a density of 3.0 the bar's minimum translation is -1053.
            mInviteHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 351, getResources().getDisplayMetrics());
            mInviteMinHeaderTranslation = -mInviteHeaderHeight + 0;

            // Read before the profile image is loaded, since setImageProfile builds its file path
            // and URL from it.
            userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
            fname = Pref.getValue(getApplicationContext(), Const.PREF_FNAME, "");
            lname = Pref.getValue(getApplicationContext(), Const.PREF_LNAME, "");
            username = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
            mobile = Pref.getValue(getApplicationContext(), Const.PREF_MOBILE, "");
            userscore = Pref.getValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
            usercountrycode = Pref.getValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");
            // This field keeps the invite text with raw HTML markup, but the invite button builds
            // its own text, so this value is not what gets shared.
            msg_body = "Hey! I am using Chatnook, join me to explore your interests and get conversing on topics with like-minded people.\n Download Now: <a href=\"https://www.chatnook.example\">www.chatnook.example</a>";
            mConnectionDetector = new ConnectionDetector(getApplicationContext());

            // The header frame above the pager, which every tab's scroll listener translates.
            llTopView = (FrameLayout) findViewById(R.id.ll_top_view);
            RelativeLayout rrBack = (RelativeLayout) findViewById(R.id.rr_back);
            // The back control logs an analytics event and then finishes the activity. A tracker
            // failure is reported as a non-fatal exception.
            rrBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                                .setAction("On My Profile Screen")
                                .setLabel("Pressed Back Button").build());
                        finish();
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });
            ImageButton btnSetting = (ImageButton) findViewById(R.id.btn_settings);

            // Opens the settings screen after logging the tap. This is a plain startActivity, so
            // nothing comes back through onActivityResult.
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                                .setAction("On My Profile Screen")
                                .setLabel("Pressed Setting Button").build());
                        Intent mySettingsIntent = new Intent(MyProfileActivity.this, MySettingActivity.class);
                        startActivity(mySettingsIntent);
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });
            CustomTextView txtTitle = (CustomTextView) findViewById(R.id.txt_title);
            txtTitle.setText("PROFILE");
            txtTitle.setTypeface(typeFaceMedium);

            /*** TabView***/
            tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            // Makes the tabs share the strip's full width equally instead of sizing each to its
            // title.
            tabs.setShouldExpand(true);
            pager = (ViewPager) findViewById(R.id.pager);
            /*** Profile Details***/
            txtFullName = (CustomTextView) findViewById(R.id.txt_fullname);
            txtFullName.setTypeface(typeFaceRegular);
            txtUsername = (CustomTextView) findViewById(R.id.txt_username);
            txtUsername.setTypeface(typeFaceRegular);
            llEditProfile = (LinearLayout) findViewById(R.id.ll_edit_profile);
            txtEditProfile = (CustomTextView) findViewById(R.id.txt_edit_profile);
            txtEditProfile.setTypeface(typeFaceRegular);
            imgUserProfile = (CircularImageView) findViewById(R.id.img_profile);
            txtFullName.setText(fname + " " + lname);
            txtFullName.setSelected(true);
            txtUsername.setText("" + username);
            txtUsername.setSelected(true);
            // The header's letter avatar uses the first character of the username shown on screen.
            // An empty username makes charAt(0) throw, and the outer catch then skips the
            // remaining setup.
            defaultBigImageDrawable = mDrawableBuilderBigImage.build(String.valueOf(txtUsername.getText().toString().charAt(0)), MyProfileActivity.this.getResources().getColor(R.color.default_profile_bg));

            // The letter avatar is shown first so the header is never blank while setImageProfile
            // looks for a cached file or starts a download.
            imgUserProfile.setImageDrawable(defaultBigImageDrawable);

            // May replace the letter avatar immediately with a cached bitmap, or later through the
            // Picasso target.
            setImageProfile();

            /*** Interest List***/
            myInterestList.clear();
            // A single marker string stands for all selected categories. InterestsAdapter draws
            // every category inside that one row, and with no categories the list is empty and its
            // empty view shows.
            if (mDatabaseObject.getUserSelectedCategory().size() > 0) {
                myInterestList.add("my_interest");
            }

            mInterestsAdapter = new InterestsAdapter(this, myInterestList);

            /*** Friends List***/
            myJalvonixContactList.clear();
            // The returned list replaces the field that FriendsAdapter reads.
            myJalvonixContactList = mDatabaseObject.getMyFriendList("");
            friendAdapter = new FriendsAdapter(this, myJalvonixContactList);
            /*** SavedFeed List***/
            mySaveFeedslist.clear();
            mySaveFeedslist = mDatabaseObject.getSaveFeeds();
            savedFeedAdapter = new SavedFeedsAdapter(this, mySaveFeedslist);
            // All three list adapters must exist before the pager adapter is set, because
            // instantiateItem attaches them to the lists as it builds each page.
            pageAdapter = new ProfileTabPageAdapter(MyProfileActivity.this);
            pager.setAdapter(pageAdapter);
            // With three pages, a limit of 2 keeps every page alive. The list view fields read by
            // the scroll helpers and the refresh methods therefore stay bound to live views.
            pager.setOffscreenPageLimit(2);
            tabs.setViewPager(pager);
            tabs.setShouldExpand(true);
            llEditProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                                .setAction("On My Profile Screen")
                                .setLabel("Pressed Edit Button").build());
                        Intent editProfileIntent = new Intent(MyProfileActivity.this, EditProfileActivity.class);
                        // Started for a result under Const.EDITPROFILE. onActivityResult re-reads
                        // the name and reloads the avatar however the edit screen closes.
                        startActivityForResult(editProfileIntent, Const.EDITPROFILE);
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            // The listener goes on the tab strip, not on the pager, because PagerSlidingTabStrip
            // occupies the pager's listener slot and forwards page events to the one given here.
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Each selection logs an event and reloads that tab's data from the database.
                    // Positions match the TITLES order in ProfileTabPageAdapter.
                    if (position == 0) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                                .setAction("On My Profile Screen")
                                .setLabel("Pressed Interests Button").build());
                        updateInterestList();

                    } else if (position == 1) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                                .setAction("On My Profile Screen")
                                .setLabel("Pressed Friends Button").build());
                        updateFriendList();

                    } else if (position == 2) {
                        try {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                                    .setAction("On My Profile Screen")
                                    .setLabel("Pressed Saved Feed Button").build());
                            updateSaveFeedList();
                        } catch (Exception e) {
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                    .setFatal(false)
                                    .build());
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                    .setAction("View My Profile Screen")
                    .setLabel("View My Profile Screen").build());

        } catch (Exception e) {
            // Any failure during setup lands here. It is logged and reported as non-fatal, and the
            // activity stays open with whatever steps completed before the failure.
            showErrorLog(tag, "oncreate error " + e.toString());

            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Rebuilds the one-entry marker list from the current category count. The adapter then
     * re-reads the categories when it redraws its single row.
     */
    private void updateInterestList() {
        try {
            myInterestList.clear();
            if (mDatabaseObject.getUserSelectedCategory().size() > 0) {
                myInterestList.add("my_interest");
            }
            mInterestsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Swaps in a fresh friend list from the database. This is enough to refresh the tab because
     * FriendsAdapter reads the field, not a copy.
     */
    private void updateFriendList() {
        try {
            myJalvonixContactList = mDatabaseObject.getMyFriendList("");
            friendAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Same pattern as updateFriendList, for the saved-feed list.
     */
    private void updateSaveFeedList() {
        try {
            mySaveFeedslist = mDatabaseObject.getSaveFeeds();
            savedFeedAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Kept in a field because Picasso holds targets only weakly, and a target created inline could
     * be collected before the download finishes.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            MyProfileActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Writes the downloaded avatar under the same userId-plus-extension file name
                    // that setImageProfile checks. Later visits can then decode the local file
                    // instead of downloading it again.
                    Utils.storeImage(bitmap, userId + Const.ImageExtension);
                    imgUserProfile.setImageBitmap(bitmap);
                }
            });
        }

        // On failure nothing is changed, so the letter avatar set beforehand stays in place.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        // The placeholder drawable Picasso passes in is ignored, so the header keeps the letter
        // avatar until the bitmap arrives.
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Loads the user's avatar in order of preference: a local file if one exists, otherwise a
     * download when online, otherwise the letter avatar. Any exception falls back to the letter
     * avatar.
     */
    private void setImageProfile() {
        try {
            String fILEPATH = Const.DIR_IMAGES + "/" + userId + Const.ImageExtension;
            File f = new File(fILEPATH);
            // A stored file means an earlier download succeeded, and it is decoded synchronously
            // on the UI thread.
            if (f.exists()) {

                final Bitmap bitmap = BitmapFactory.decodeFile(fILEPATH);
                imgUserProfile.setImageBitmap(bitmap);
            } else {
                imgUserProfile.setImageDrawable(defaultBigImageDrawable);

                if (mConnectionDetector.isConnectingToInternet()) {

                    String url = Const.Image_URL + userId + Const.ImageExtension;
                    String imageId = Const.USER_IMAGE_KEY + userId;
                    // Looks up the URL recorded for this user's image key. An empty result means
                    // no record exists yet, and the branch below either inserts or updates.
                    String imageUrl = mDatabaseObject.checkImageIdExist(imageId);

                    if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                        // Appending the current time in milliseconds as a query parameter makes
                        // every URL distinct, so Picasso's memory cache and HTTP caches cannot
                        // serve an older avatar.
                        imageUrl = url + "?t=" + System.currentTimeMillis();
                        mDatabaseObject.addImage(imageId, imageUrl);
                    } else {
                        // The connection was already confirmed above, so both branches build a
                        // fresh timestamped URL. They differ only in inserting a new record versus
                        // updating the existing one.
                        if (mConnectionDetector.isConnectingToInternet()) {
                            imageUrl = url + "?t=" + System.currentTimeMillis();
                            mDatabaseObject.updateImage(imageId, imageUrl);
                        }
                    }

                    // The bitmap goes to the field target, which stores it to disk and shows it,
                    // rather than straight into the image view.
                    Picasso.with(this)
                            .load(imageUrl)
                            .resize(imageWidth, imageHeight)
                            .placeholder(R.drawable.ic_launcher)
                            .error(R.drawable.ic_launcher)
                            .into(target);
                } else {
                    // Dismisses the progress dialog if one is showing; this is a no-op when it is
                    // not.
                    hideDialog();
                    imgUserProfile.setImageDrawable(defaultBigImageDrawable);
                }
            }

        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            e.printStackTrace();
            imgUserProfile.setImageDrawable(defaultBigImageDrawable);
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Const.MYCATEGORY && resultCode == Activity.RESULT_OK) {
            // A global flag other screens can read to learn whether interests were changed.
            // Cancelling resets it to false.
            Const.IS_CHANGED_INTEREST = true;
        } else if (requestCode == Const.MYCATEGORY && resultCode == Activity.RESULT_CANCELED) {
            Const.IS_CHANGED_INTEREST = false;
        } else if (requestCode == Const.EDITPROFILE && resultCode == Activity.RESULT_OK) {
            try {
                // Names are re-read from preferences because the edit screen saves them there
                // instead of returning them in the Intent.
                fname = Pref.getValue(MyProfileActivity.this, Const.PREF_FNAME, "");
                lname = Pref.getValue(MyProfileActivity.this, Const.PREF_LNAME, "");

                txtFullName.setText(fname + " " + lname);
                txtFullName.setSelected(true);
                // The letter avatar is rebuilt from the username, which the edit flow does not
                // change here. setImageProfile then reloads the picture and fetches a fresh
                // timestamped URL when no local file exists.
                defaultBigImageDrawable = mDrawableBuilderBigImage.build(String.valueOf(txtUsername.getText().toString().charAt(0)), MyProfileActivity.this.getResources().getColor(R.color.default_profile_bg));

                imgUserProfile.setImageDrawable(defaultBigImageDrawable);
                setImageProfile();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }
        } else if (requestCode == Const.EDITPROFILE && resultCode == Activity.RESULT_CANCELED) {
            try {
                // Same refresh as the OK branch, so the header is rebuilt from preferences however
                // the edit screen closes.
                fname = Pref.getValue(MyProfileActivity.this, Const.PREF_FNAME, "");
                lname = Pref.getValue(MyProfileActivity.this, Const.PREF_LNAME, "");
                txtFullName.setText(fname + " " + lname);
                txtFullName.setSelected(true);
                defaultBigImageDrawable = mDrawableBuilderBigImage.build(String.valueOf(txtUsername.getText().toString().charAt(0)), MyProfileActivity.this.getResources().getColor(R.color.default_profile_bg));

                imgUserProfile.setImageDrawable(defaultBigImageDrawable);
                setImageProfile();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }
        } else if (requestCode == Const.FEEDDETAIL && resultCode == Activity.RESULT_OK) {
        } else if (requestCode == Const.FEEDDETAIL && resultCode == Activity.RESULT_CANCELED) {
        }
    }


    /**
     * Inserts the bitmap into the system media store as an image titled "Title" and returns the
     * resulting content URI, parsed from the string that insertImage returns.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, Const.IMAGE_QUALITY_SIZE, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
                inImage, "Title", null);
        return Uri.parse(path);
    }

    public void openKeyboard() {
        // toggleSoftInput flips the keyboard's current state, so a call while it is already
        // showing hides it.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void closekeybord() {
        // Changes the window's soft input mode instead of hiding the keyboard directly. The mode
        // takes effect when the window next gains focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Lazily prepares the progress dialog when missing, then shows it.
     */
    protected void showDialog() {
        if (mProgressDialog == null)
            setProgressDialog();
        mProgressDialog.show();
    }

    protected void hideDialog() {
        // Tolerates a null dialog or one already dismissed, which is why setImageProfile can call
        // it on the offline path without checking first.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * Set Progress Dialog
     */
    private void setProgressDialog() {
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
    }


    /**
     * Returns a device contact's photo, or the launcher icon when the contact has no photo stream.
     * The parameter is a contacts provider id appended to Contacts.CONTENT_URI, not the app's user
     * id.
     */
    public Bitmap getPhoto(long userId) {

        ContentResolver cr = getContentResolver();
        Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);

        // Decoded up front so every path has something to return.
        Bitmap defaultPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        if (photoUri != null) {
            InputStream input = ContactsContract.Contacts
                    .openContactPhotoInputStream(cr, photoUri);

            if (input != null) {
                try {
                    defaultPhoto = BitmapFactory.decodeStream(input);
                } finally {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }

        }

        return defaultPhoto;
    }

    /**
     * Backs the interests list. The constructor's list argument is not kept, and getCount and
     * getItem read myInterestList, which holds zero or one marker entry.
     */
    public class InterestsAdapter extends BaseAdapter {
        private Context mContext;

        public InterestsAdapter(Context c, ArrayList<String> friendList) {
            mContext = c;
        }

        public int getCount() {
            return myInterestList.size();
        }

        public Object getItem(int position) {
            return myInterestList.get(position);
        }

        /**
         * Every row reports id 0, so the list has no stable ids to depend on.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Draws the single interests row as a flow layout of category chips. Each chip is placed
         * at absolute left and top margins inside a RelativeLayout, wrapping to a new line at the
         * screen width.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder pattern: the row layout is inflated once, and later calls reuse the
            // child container found in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.row_sub_category_layout,
                        null);
                holder.rrChildView = (RelativeLayout) convertView.findViewById(R.id.rr_parent_view);
                holder.viewLine = convertView.findViewById(R.id.view1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.viewLine.setVisibility(View.GONE);
                int rowWidth = 0;
                int rowHeight = 0;
                // The container is emptied before the chips are re-added, so a recycled row does
                // not collect a second copy of every chip.
                holder.rrChildView.removeAllViews();

                holder.rrChildView.invalidate();
                mySelectedCategoryList.clear();
                // The categories are re-read from the database on every bind. The chips therefore
                // always reflect current storage, not what the marker list held when it was built.
                mySelectedCategoryList = mDatabaseObject.getUserSelectedCategory();
                int index = 0;
                for (CategoryModel cm : mySelectedCategoryList) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View mconvertView = inflater.inflate(R.layout.row_category, null);
                    final TextView tv = (TextView) mconvertView.findViewById(R.id.label);
                    tv.setTypeface(typeFaceMedium);
                    tv.setText("" + cm.getCategoryName());
                    tv.setAllCaps(true);
                    // Categories flagged "1" get the filled rounded background with white text,
                    // and all others get the muted deselected style.
                    if (cm.getCategoryFav().equalsIgnoreCase("1")) {
                        tv.setBackgroundResource(R.drawable.round_corner);
                        tv.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        tv.setBackgroundResource(R.drawable.deselect_button_bg);
                        tv.setTextColor(Color.parseColor("#b0b0b0"));
                    }
                    tv.setTag(index);
                    tv.setSelected(true);
                    // Measuring with 0 for both specs, which is UNSPECIFIED, gives each chip its
                    // natural size before it is attached, so it can be positioned by hand.
                    mconvertView.measure(0, 0);
                    int viewWidth = mconvertView.getMeasuredWidth();
                    int viewHeight = mconvertView.getMeasuredHeight();
                    int xPadding;
                    int yPadding;

                    // Wrap to a new row when the label no longer fits the screen width
                    if ((rowWidth + viewWidth) >= (deviceWidth)) {
                        // The first chip never wraps, even if it is wider than the screen. It sits
                        // at 0,0, and rowWidth grows past the limit, so the next chip starts a new
                        // line.
                        if (index == 0) {
                            xPadding = rowWidth;
                            yPadding = rowHeight;
                            rowWidth = rowWidth + viewWidth;
                        } else {
                            // Starts a new line: the chip goes to the left edge, one chip height
                            // lower, and the line's width restarts at this chip. For example, on a
                            // 1080-wide screen with chips of 400, 500 and 300, the third chip
                            // overflows at 1200 and moves down.
                            rowWidth = viewWidth;
                            rowHeight += viewHeight;
                            xPadding = 0;
                            yPadding = rowHeight;
                        }
                    } else {
                        // Fits on the current line: the chip is placed at the current line width.
                        // In the example the second chip lands at x 400, and rowWidth becomes 900.
                        xPadding = rowWidth;
                        yPadding = rowHeight;
                        rowWidth = rowWidth + viewWidth;
                    }

                    RelativeLayout.LayoutParams paramsLeft = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Positions come entirely from the left and top margins, so the container's
                    // height grows to the lowest chip plus its own height.
                    paramsLeft.setMargins(xPadding, yPadding, 0, 0);
                    holder.rrChildView.addView(mconvertView, paramsLeft);
                    index++;
                }
            } catch (Exception e) {
                showErrorLog(tag, "InterestsAdapter getView error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }
            return convertView;
        }

        private class ViewHolder {
            RelativeLayout rrChildView;
            View viewLine;
        }
    }

    /**
     * Backs the friends list. Counts and rows come from myJalvonixContactList, not from the
     * constructor argument, so reassigning that field and notifying the adapter refreshes it.
     */
    public class FriendsAdapter extends BaseAdapter {
        private Context mContext;

        public FriendsAdapter(Context c, ArrayList<FriendModel> friendList) {
            mContext = c;
        }

        public int getCount() {
            return myJalvonixContactList.size();
        }

        public FriendModel getItem(int position) {
            return myJalvonixContactList.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one friend row: full name, an @-prefixed username, and a Picasso-loaded avatar
         * with a letter placeholder. Tapping the avatar opens the friend's profile.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.row_friend,
                        null);
                holder.imgFriend = (ImageView) convertView.findViewById(R.id.img_friend);
                holder.tvFriendName = (CustomTextView) convertView.findViewById(R.id.tv_friend_name);
                holder.tvFriendName.setTypeface(typeFaceRegular);
                holder.tvMObileNumber = (CustomTextView) convertView.findViewById(R.id.tv_Mobile);
                holder.tvMObileNumber.setTypeface(typeFaceRegular);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                FriendModel item = myJalvonixContactList.get(position);

                String fullName = item.getFriendFname()
                        + " " + item.getFriendLname();

                holder.tvFriendName.setText(fullName);
                holder.tvMObileNumber.setText("@" + item.getFriendUsername());
                // The row position is stored on the avatar view so the click handler reads it from
                // the view that was tapped. A recycled view carries its newest position.
                holder.imgFriend.setTag(position);


                // The placeholder letter is the first character of the trimmed username. An empty
                // username throws, and the catch logs it, leaving the rest of this row unbound.
                TextDrawable drawable = mDrawableBuilder.build(String.valueOf(item.getFriendUsername().toString().trim().charAt(0)),
                        MyProfileActivity.this.getResources().getColor(R.color.default_contact_bg));


                String url = Const.Image_URL + myJalvonixContactList.get(position).getFriendId() + Const.ImageExtension;
                String imageId = Const.USER_IMAGE_KEY + myJalvonixContactList.get(position).getFriendId();
                String imageUrl = mDatabaseObject.checkImageIdExist(imageId);

                // Unlike setImageProfile, a recorded URL is reused unchanged. Each friend keeps
                // one timestamped URL, so Picasso's cache can serve it on later binds.
                if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                    imageUrl = url + "?t=" + System.currentTimeMillis();
                    mDatabaseObject.addImage(imageId, imageUrl);
                }

                // The letter drawable serves both as the placeholder during loading and as the
                // error image, so a failed download still leaves a readable avatar.
                Picasso.with(MyProfileActivity.this)
                        .load(imageUrl)
                        .resize(imageSize, imageSize)
                        .placeholder(drawable)
                        .error(drawable)
                        .into(holder.imgFriend);

                holder.imgFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The position comes from the view tag set during binding, not from
                            // the enclosing method's final position.
                            int pos = ((Integer) v.getTag()).intValue();
                            FriendModel fModel = myJalvonixContactList.get(pos);
                            Intent friendProfileIntent = new Intent(MyProfileActivity.this, FriendProfileActivity.class);
                            friendProfileIntent.putExtra("friend_id", fModel.getFriendId());
                            friendProfileIntent.putExtra("friend_username", fModel.getFriendUsername());
                            // Extras tell the friend profile screen which user to load and that it
                            // was opened from this screen.
                            friendProfileIntent.putExtra("profile_type", "0");
                            friendProfileIntent.putExtra("from", "myprofile");
                            startActivity(friendProfileIntent);
                        } catch (Exception e) {
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                    .setFatal(false).build());
                        }
                    }
                });
            } catch (Exception e) {
                showErrorLog(tag, "FriendsAdapter getView error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }
            return convertView;
        }

        private class ViewHolder {
            CustomTextView tvFriendName, tvMObileNumber;
            ImageView imgFriend;
        }
    }

    /**
     * Backs the saved-feed list and reads mySaveFeedslist directly, so updateSaveFeedList only has
     * to replace that field and notify.
     */
    public class SavedFeedsAdapter extends BaseAdapter {
        private Context mContext;
        String prefixString = "";

        public SavedFeedsAdapter(Context c, ArrayList<FeedModel> savedFeedList) {
            mContext = c;
        }

        public int getCount() {
            return mySaveFeedslist.size();
        }

        public FeedModel getItem(int position) {
            return mySaveFeedslist.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one saved feed's title, relative creation time, comment count and visit count. The
         * counts are concatenated onto an empty string so a number becomes text, not a resource
         * id.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.row_save_feed,
                        null);
                holder.tvSaveFeedTitle = (CustomTextView) convertView.findViewById(R.id.tv_save_feed_title);
                holder.tvSaveFeedTitle.setTypeface(typeFaceMedium);

                holder.tvFeedCreateTime = (RelativeTimeTextView) convertView.findViewById(R.id.tv_feed_create_time);
                holder.tvFeedCreateTime.setTypeface(typeFaceRegular);


                holder.txtFeedCommentCount = (CustomTextView) convertView.findViewById(R.id.tv_feed_comment_count);
                holder.txtFeedCommentCount.setTypeface(typeFaceBold);

                holder.txtFeedVisitedCount = (CustomTextView) convertView.findViewById(R.id.tv_feed_visited_count);
                holder.txtFeedVisitedCount.setTypeface(typeFaceBold);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            try {
                FeedModel feedItem = mySaveFeedslist.get(position);

                String displayName = feedItem.getFeedTitle();
                holder.tvSaveFeedTitle.setText(displayName);
                // RelativeTimeTextView shows the time elapsed since this reference value, for
                // example a phrase like "5 minutes ago", instead of a fixed date.
                holder.tvFeedCreateTime.setReferenceTime(feedItem.getFeedServerTime());
                holder.txtFeedCommentCount.setText("" + feedItem.getFeedCommentCount());
                holder.txtFeedVisitedCount.setText("" + feedItem.getFeedVisitedCount());
            } catch (Exception e) {

                showErrorLog(tag, "SavedFeedsAdapter getView error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }
            return convertView;
        }

        private class ViewHolder {
            CustomTextView tvSaveFeedTitle, txtFeedCommentCount, txtFeedVisitedCount;
            RelativeTimeTextView tvFeedCreateTime;
        }
    }

    /*********************
     * ProfileTabPageAdapter
     *********************/
    public class ProfileTabPageAdapter extends PagerAdapter {
        /**
         * The order of these titles fixes each tab's position, which onPageSelected,
         * updateCurrentView and instantiateItem all rely on.
         */
        private final String[] TITLES = { "INTERESTS", "FRIENDS", "SAVED" };
        Context mContext;
        LayoutInflater inflater;

        public ProfileTabPageAdapter(Context context) {
            mContext = context;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 throw ArrayIndexOutOfBoundsException, but getCount limits
            // the pager to these three.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = null;

            switch (position) {

                case 0:
                    try {
                        itemView = inflater.inflate(R.layout.page_my_interest, container, false);
                        /*****controls*****/
                        btnManageInterest = (CustomFAB) itemView.findViewById(R.id.fab);
                        myInterestListview = (ListView) itemView.findViewById(R.id.listview_myinterest);
                        rrNoInterestView = (RelativeLayout) itemView.findViewById(R.id.rr_no_interest);
                        tvNoInterest = (CustomTextView) itemView.findViewById(R.id.tv_no_interest);

                        RelativeLayout.LayoutParams noInterestparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The empty-state text is pushed down by the header height so it appears
                        // below the header instead of behind it.
                        noInterestparams.setMargins(0, mHeaderHeight, 0, 0);
                        tvNoInterest.setLayoutParams(noInterestparams);
                        tvNoInterest.setTypeface(typeFaceLight);

                        rrNoInterestView.setVisibility(View.GONE);
                        // Hidden first and then handed to the ListView, which toggles its
                        // visibility from then on, depending on whether the interests adapter is
                        // empty.
                        myInterestListview.setEmptyView(rrNoInterestView);
                        /*****controls*****/

                        interestPlaceHolderView = ((LayoutInflater) MyProfileActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.header_place_holder, myInterestListview, false);
                        LinearLayout llPlaceHolderView = (LinearLayout) interestPlaceHolderView.findViewById(R.id.my_view);
                        // A transparent header as tall as the real header, so the first real row
                        // starts just below the overlaid header and scrolls up beneath it.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
                        llPlaceHolderView.setLayoutParams(params);
                        myInterestListview.addHeaderView(interestPlaceHolderView);
                        myInterestListview.setAdapter(mInterestsAdapter);
                        myInterestListview.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                int scrollY = getScrollY();
                                // The header moves up by the scroll distance, but never beyond its
                                // own height. With a 903-pixel header, a scroll of 400 gives -400,
                                // and a scroll of 1500 stops at -903.
                                llTopView.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));

                            }
                        });

                        btnManageInterest.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                                            .setAction("On My Profile Screen")
                                            .setLabel("Pressed Manage Button").build());
                                    Intent myCategoryIntent = new Intent(MyProfileActivity.this, MyCategoryActivity.class);
                                    // The result comes back under Const.MYCATEGORY, which sets or
                                    // clears the global interest-changed flag.
                                    startActivityForResult(myCategoryIntent, Const.MYCATEGORY);
                                } catch (Exception e) {
                                    mTracker.send(new HitBuilders.ExceptionBuilder()
                                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                            .setFatal(false).build());
                                }
                            }
                        });
                    } catch (Exception e) {
                        showErrorLog(tag, "instantiateItem case 0 error " + e.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false).build());
                    }
                    break;
                case 1:
                    try {
                        itemView = inflater.inflate(R.layout.page_my_friend, container, false);
                        /*****controls*****/
                        rrInvite = (RelativeLayout) itemView.findViewById(R.id.rr_invite);
                        // The invite bar is 50dp tall and is placed right below the header by a
                        // top margin of mHeaderHeight.
                        int mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mHeight);
                        topParams.setMargins(0, mHeaderHeight, 0, 0);
                        rrInvite.setLayoutParams(topParams);

                        myContactListview = (ListView) itemView.findViewById(R.id.listview_myfriend);
                        btnInviteViwSMS = (Button) itemView.findViewById(R.id.btn_invite_via_sms);
                        btnInviteViwSMS.setTypeface(typeFaceBold);

                        mTvOnJalvonix = (CustomTextView) itemView.findViewById(R.id.textview1);
                        mTvOnJalvonix.setTypeface(typeFaceMedium);

                        rrNoFriend = (RelativeLayout) itemView.findViewById(R.id.rr_no_friend);
                        mTvNoFriend = (CustomTextView) itemView.findViewById(R.id.tv_error_message);

                        RelativeLayout.LayoutParams noFriendparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The friends tab's empty message is pushed down by header plus invite
                        // bar, so it clears both overlays.
                        noFriendparams.setMargins(0, mInviteHeaderHeight, 0, 0);
                        mTvNoFriend.setLayoutParams(noFriendparams);
                        mTvNoFriend.setTypeface(typeFaceLight);
                        myContactListview.setEmptyView(rrNoFriend);

                        /*****controls*****/
                        friendPlaceHolderView = ((LayoutInflater) MyProfileActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.header_place_holder, myContactListview, false);
                        LinearLayout llfPlaceHolderView = (LinearLayout) friendPlaceHolderView.findViewById(R.id.my_view);
                        // This placeholder uses the taller invite height so the first friend row
                        // sits below the invite bar, not under it.
                        LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mInviteHeaderHeight);

                        llfPlaceHolderView.setLayoutParams(fParams);
                        myContactListview.addHeaderView(friendPlaceHolderView);
                        myContactListview.setAdapter(friendAdapter);

                        btnInviteViwSMS.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                                            .setAction("On My Profile Screen")
                                            .setLabel("Pressed Invite Button").build());
                                    // Concatenation converts the Spanned returned by Html.fromHtml
                                    // to its plain text, so only the link text, not the anchor
                                    // markup, goes into the message.
                                    String msg_body = "Hey! I am using Chatnook, join me to explore your interests and get conversing on topics with like-minded people.\n Download Now: " + Html.fromHtml("<a href=\"https://www.chatnook.example\">www.chatnook.example</a>");

                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, msg_body);
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The chooser lets the user pick any app that accepts plain
                                    // text. Request code 1 matches no branch in onActivityResult.
                                    startActivityForResult(Intent.createChooser(shareIntent, getResources().getText(
                                            R.string.share_title)), 1);
                                } catch (Exception e) {
                                    mTracker.send(new HitBuilders.ExceptionBuilder()
                                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                            .setFatal(false).build());
                                }
                            }
                        });
                        myContactListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                int scrollY = getScrollY1();
                                // Both overlays follow the same scroll distance but have different
                                // limits. The header stops at its own height, while the invite bar
                                // can go 50dp further, fully clearing the top.
                                llTopView.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                                rrInvite.setTranslationY(Math.max(-scrollY, mInviteMinHeaderTranslation));
                            }
                        });
                    } catch (Exception e) {
                        showErrorLog(tag, "instantiateItem case 1 error " + e.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false).build());
                    }
                    break;
                case 2:
                    try {
                        itemView = inflater.inflate(R.layout.page_my_saved_feed, container, false);
                        /*****controls*****/
                        myListViewSaveFeed = (ListView) itemView.findViewById(R.id.listview_my_save_feed);
                        tvNoSavedFeed = (CustomTextView) itemView.findViewById(R.id.tv_no_savedfeed);
                        rrNoSavedFeed = (RelativeLayout) itemView.findViewById(R.id.rr_no_savedfeed);
                        RelativeLayout.LayoutParams noSavedFeedparamsNew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The empty message uses the taller invite offset even though this tab's
                        // placeholder uses the plain header height.
                        noSavedFeedparamsNew.setMargins(0, mInviteHeaderHeight, 0, 0);
                        tvNoSavedFeed.setLayoutParams(noSavedFeedparamsNew);

                        tvNoSavedFeed.setTypeface(typeFaceLight);
                        myListViewSaveFeed.setEmptyView(rrNoSavedFeed);
                        mySavedFeedPlaceHolderView = ((LayoutInflater) MyProfileActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.header_place_holder, myListViewSaveFeed, false);
                        LinearLayout llSavedFeedPlaceHolderView = (LinearLayout) mySavedFeedPlaceHolderView.findViewById(R.id.my_view);
                        LinearLayout.LayoutParams savedFeedParamsNew = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
                        llSavedFeedPlaceHolderView.setLayoutParams(savedFeedParamsNew);
                        myListViewSaveFeed.addHeaderView(mySavedFeedPlaceHolderView);
                        myListViewSaveFeed.setAdapter(savedFeedAdapter);
                        myListViewSaveFeed.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // getScrollY2 works like getScrollY, but on the saved-feed list
                                // and its placeholder.
                                int scrollY = getScrollY2();
                                llTopView.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                            }
                        });
                        myListViewSaveFeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                                        .setAction("On My Profile Screen")
                                        .setLabel("Pressed Feed Detail").build());
                                // Position 0 is the header placeholder
                                if (position != 0) {
                                    // getItemAtPosition goes through the header-wrapping adapter,
                                    // so list position 1 maps to mySaveFeedslist index 0.
                                    FeedModel fm = (FeedModel) myListViewSaveFeed.getItemAtPosition(position);
                                    Intent feedDetailIntent = new Intent(MyProfileActivity.this, FeedDetailActivity.class);
                                    // Passing the model as an extra requires FeedModel to be
                                    // Serializable or Parcelable, since those are the only
                                    // putExtra overloads that take an object.
                                    feedDetailIntent.putExtra("feed_object", fm);
                                    feedDetailIntent.putExtra("from", "savedfeed");
                                    startActivityForResult(feedDetailIntent, Const.FEEDDETAIL);
                                }
                            }
                        });
                    } catch (Exception e) {
                        showErrorLog(tag, "instantiateItem case 2 error " + e.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false).build());
                    }
                    break;
            }
            // Every branch leaves itemView assigned unless inflation itself failed. In that case a
            // null view would be added here.
            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object view) {
            // Pairs with instantiateItem: the object returned there is the page view itself, so
            // removing it is all the cleanup needed.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Identity comparison works because instantiateItem returns the very view it added.
            return (v == o);
        }
    }

    /**
     * Estimates how far the interests list has scrolled in pixels. It uses the first visible
     * child's offset, counts every row above it as that child's height, and adds the placeholder
     * height once it has scrolled out.
     */
    public int getScrollY() {
        int i = 0;
        View c = myInterestListview.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = myInterestListview.getFirstVisiblePosition();
            int top = c.getTop();
            int headerHeight = 0;
            // Once the placeholder is off screen, its height is added back. For example, with a
            // 903-pixel header, rows 200 high, the first visible position 2 and a top of -50, the
            // result is 50 + 400 + 903 = 1353.
            if (firstVisiblePosition >= 1) {
                headerHeight = interestPlaceHolderView.getHeight();
            }
            // At position 0 the first child is the placeholder itself, so the scroll is just -top.
            // For example, a top of -100 means 100 pixels scrolled.
            i = -top + firstVisiblePosition * c.getHeight() + headerHeight;
        } else {
            // With no children yet laid out, the list counts as unscrolled, so the header stays in
            // place.
            i = 0;
        }
        return i;
    }

    /**
     * Same estimate for the friends list, using its taller placeholder that includes the invite
     * bar.
     */
    public int getScrollY1() {
        int i = 0;
        View c = myContactListview.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = myContactListview.getFirstVisiblePosition();
            int top = c.getTop();
            int headerHeight = 0;
            if (firstVisiblePosition >= 1) {
                headerHeight = friendPlaceHolderView.getHeight();
            }
            i = -top + firstVisiblePosition * c.getHeight() + headerHeight;
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Same estimate for the saved-feed list and its placeholder.
     */
    public int getScrollY2() {
        int i = 0;
        View c = myListViewSaveFeed.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = myListViewSaveFeed.getFirstVisiblePosition();
            int top = c.getTop();
            int headerHeight = 0;
            if (firstVisiblePosition >= 1) {
                headerHeight = mySavedFeedPlaceHolderView.getHeight();
            }
            i = -top + firstVisiblePosition * c.getHeight() + headerHeight;
        } else {
            i = 0;
        }
        return i;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Focus is captured before dispatch, so the check applies to the field that was focused
        // when the touch began.
        View v = getCurrentFocus();
        // The event is dispatched first, and its result is always returned, so hiding the keyboard
        // never consumes the touch.
        boolean ret = super.dispatchTouchEvent(event);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen coordinates into the focused view's parent coordinates, so
            // they can be compared with getLeft, getRight, getTop and getBottom.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            // Only ACTION_UP counts, so drags and presses that have not yet been released do not
            // hide the keyboard.
            if (event.getAction() == MotionEvent.ACTION_UP &&
                    (x < w.getLeft() || x >= w.getRight()
                            || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /*********** RECEIVER *************/

    ForceLogoutClassReveiver mForceLogoutClassReveiver;

    /**
     * Reacts to the force-logout broadcast. It only acts while the login preference reads "login",
     * and forceFullyLogout clears that preference, so repeated broadcasts do not run the wipe
     * again.
     */
    public class ForceLogoutClassReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean isLogin = Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login");
                if (isLogin) {
                    forceFullyLogout();
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false).build());
                showErrorLog(tag, "FriendRequestClassReveiver error " + e.toString());
            }
        }
    }

    public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A new receiver is created on each resume, and onPause unregisters it, so at most one
            // is registered at a time.
            mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
            IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
            // From Android 13 a runtime receiver must declare whether it is exported. This one is
            // not, so only the app itself can send the broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                MyProfileActivity.this.registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // On older versions the broadcast is only accepted from senders holding the
                // C2D_MESSAGE permission named in Manifest.permission.
                MyProfileActivity.this.registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
            }
            updateCurrentView();
        } catch (Exception e) {
            showErrorLog(tag, "onResume error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mForceLogoutClassReveiver != null)
                MyProfileActivity.this.unregisterReceiver(mForceLogoutClassReveiver);
        } catch (Exception e) {
            showErrorLog(tag, "onPause error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }

    /**
     * Reloads only the tab currently shown, using the same tracking event and update method that
     * onPageSelected uses for that position.
     */
    private void updateCurrentView() {
        try {

            if (pager.getCurrentItem() == 0) {
                try {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                            .setAction("On My Profile Screen")
                            .setLabel("Pressed Interests Button").build());
                    updateInterestList();
                } catch (Exception e) {
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
            } else if (pager.getCurrentItem() == 1) {
                try {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                            .setAction("On My Profile Screen")
                            .setLabel("Pressed Friends Button").build());
                    updateFriendList();
                } catch (Exception e) {
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }

            } else if (pager.getCurrentItem() == 2) {
                try {
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername)
                            .setAction("On My Profile Screen")
                            .setLabel("Pressed Saved Feed Button").build());
                    updateSaveFeedList();
                } catch (Exception e) {
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
            }
        } catch (Exception e) {
            showErrorLog(tag, "updateCurrentView error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }

    /**
     * Clears every trace of the session in order. It removes matching accounts, resets the login
     * preference, cancels notifications and the badge, and clears user preferences. It then
     * deletes cached images, resets database tables, and finally shows a dialog whose OK button
     * opens the login screen.
     */
    private void forceFullyLogout() {
        try {
            AccountManager am = AccountManager.get(MyProfileActivity.this);
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                // Only accounts of this one account type are removed. Accounts of other types on
                // the device are left alone.
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }

            // Cleared early, so a broadcast arriving during the wipe sees a logged-out state and
            // the receiver does nothing.
            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            try {
                // Zero clears the launcher badge. Launchers the library cannot handle throw
                // ShortcutBadgeException, which is logged, and the logout continues.
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
                showErrorLog(tag, "ShortcutBadger error " + e.toString());
            }
            // The sync flags and user identity values are reset so the next login starts a fresh
            // sync, not one resumed from this user's state.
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
                // The cached image folder is removed with a shell rm -r run as a separate process.
                // That process gets no path quoting, so the folder path must not contain spaces.
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    Process process = runtime.exec(deleteCmd);
                    try {
                        // The child's input is closed and the call waits for it to finish. The
                        // finally block then closes its output streams and destroys it, so no
                        // handles leak whether or not waitFor completes.
                        process.getOutputStream().close();
                        process.waitFor();
                    } finally {
                        process.getInputStream().close();
                        process.getErrorStream().close();
                        process.destroy();
                    }
                } catch (IOException e1) {
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag that waitFor cleared, so code further up the
                    // thread can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }

            // The table resets have their own try, so a database failure is reported but does not
            // stop the dialog from being shown.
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
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }

            // Runs when the user confirms the dialog. It starts the login screen in a fresh task
            // and closes this activity.
            myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() {
                @Override
                public void onButtonClick() {
                    Intent i = new Intent(MyProfileActivity.this, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the existing
                    // task, so Back from the login screen cannot return to screens of the
                    // logged-out user.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            };

            ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(MyProfileActivity.this,
                    myButtonOkListener);
            myForceLogoutDialog.show();

        } catch (Exception e) {
            showErrorLog(tag, "forceFullyLogout error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }

    /**
     * The message is concatenated onto an empty string, so a null message is logged as the text
     * "null" instead of being passed as null.
     */
    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, "" + messageStgring);
    }


}
