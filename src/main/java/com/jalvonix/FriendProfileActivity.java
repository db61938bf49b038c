/*
 * Shows another user's profile: a header with name, username and round avatar, a two-tab pager of
 * that user's interests and friends, and buttons to send, cancel, accept or decline a friend
 * request. onCreate, or onNewIntent when "from" is "notification", reads the signed-in user from
 * preferences and the target from extras, sets the buttons from the local database, then runs
 * fetchFriendProfileDetailTask, whose result fills the shared lists and rebuilds the pager. Each
 * button task posts a status code and mirrors the reply into the database and buttons. Receivers
 * live between onResume and onPause, and scroll listeners slide the header with the lists.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.FriendModel;
import com.jalvonix.model.FriendRequestModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All screen state lives in fields of this activity, and the inner adapters, tasks and receivers
 * are non-static, so they read and write these fields directly rather than getting copies. Because
 * of that, the order in which fields are filled matters: the lists, the request-friend details and
 * friendId are only complete after the profile fetch succeeds, and anything that runs earlier sees
 * their empty starting values.
 */
public class FriendProfileActivity extends Activity {

    /**
     * Log tag passed to showErrorLog by most handlers in this activity.
     */
    private static final String tag = FriendProfileActivity.class.getName();
    private ListView myContactListview;
    FriendsAdapter friendAdapter;
    FrameLayout llTopView;
    View interestPlaceHolderView;
    View friendPlaceHolderView;
    RelativeLayout rrInvite;
    CustomTextView tvNocategory;
    CustomTextView tvNoInterest;
    RelativeLayout rrNoInterestView;
    CircularImageView imgUserProfile;
    CustomTextView txtFullName;
    CustomTextView txtUsername;
    /**
     * Signed-in user's id from preferences; it goes to every server call and is compared with a
     * request's sender id to choose between the cancel button and the accept/decline pair.
     */
    String userId = "";
    /**
     * Parsed from the "profile_type" extra and passed back to the server as text; it stays at its
     * previous value (0 at first) when the extra is missing or not a number, and the value 1
     * allows an empty username when the avatar letter is chosen.
     */
    int profileType = 0;
    String fname = "";
    String lname = "";
    String mobile = "";
    String username = "";
    /**
     * Full display width in pixels; InterestsAdapter compares each row's running chip width
     * against it to decide when to wrap.
     */
    int deviceWidth = 0;
    int paddingWidth = 0;
    int imageWidth = 0;
    /**
     * Derived in onCreate as 70 percent of imageWidth, which equals the display width; a
     * 1080-pixel display gives 756.
     */
    int imageHeight = 0;
    Handler thhandler = null;
    /**
     * Categories shown on the interests page; replaced only in the fetch task's onPostExecute, and
     * read both by instantiateItem, which decides whether the page gets its single row, and by
     * InterestsAdapter, which draws one chip per entry.
     */
    ArrayList<CategoryModel> mySelectedCategoryList = new ArrayList<CategoryModel>();
    /**
     * Backing data for FriendsAdapter, which reads this field instead of the list passed to its
     * constructor; it is cleared and refilled from the fetch result on the UI thread.
     */
    ArrayList<FriendModel> myFriendList = new ArrayList<FriendModel>();
    /**
     * Side of a friend-row avatar in pixels, 50dp scaled by density; at density 3.0 this is 150.
     */
    int imageSize = 0;
    /**
     * Side of the header avatar in pixels, 100dp scaled by density; at density 2.0 this is 200.
     */
    int bigImageSize = 0;
    String userUsername = "";
    Tracker mTracker;
    Typeface typeFaceBold;
    Typeface typeFaceRegular;
    Typeface typeFaceMedium;
    Typeface typeFaceLight;
    boolean isFinish;
    private PagerSlidingTabStrip tabs;
    ViewPager pager;
    FriendProfilePagerAdapter pageAdapter;
    /**
     * Lowest translation the header may take, the negative of mHeaderHeight, so the header can
     * slide up by exactly its own height and no further.
     */
    int mMinHeaderTranslation = 0;
    int mHeaderHeight = 0;
    /**
     * Lowest translation for the invite bar on the friends page, the negative of
     * mInviteHeaderHeight, which lets that bar slide further than the main header.
     */
    int mInviteMinHeaderTranslation = 0;
    int mInviteHeaderHeight = 0;
    /**
     * 40dp in pixels, the same amount by which the friends-page header height exceeds the
     * interests-page header height.
     */
    int diff = 0;
    String mfendRequestStatus = "";
    /**
     * Round letter avatar shown in the header before the photo loads and kept when Picasso fails,
     * since the target ignores failures.
     */
    TextDrawable defaultBigImageDrawable;
    Utils.TransparentProgressDialog mProgressDialog;
    /**
     * Value of the "from" extra seen in onNewIntent; only "notification" makes that method reload
     * the screen.
     */
    String fromString = "";
    DatabaseHandler mDatabaseObject;
    /**
     * Receiver instances are recreated on each onResume, so the field always holds the one that
     * onPause must unregister.
     */
    FriendRequestClassReveiver mFriendRequestClassReveiver;
    String ReqestedfriendId = "";
    ForceLogoutClassReveiver mForceLogoutClassReveiver;
    boolean isChanged = false;
    Button btnRequestAdd;
    Button btnRequestCancel;
    Button btnRequestAccept;
    Button btnRequestDecline;
    /**
     * Id of the profile being shown; taken from extras, then replaced by the server's user_id
     * during the fetch, and used by every task, the image keys and the push receiver's filter.
     */
    String friendId = "";
    ConnectionDetector mConnectionDetector;
    String friendUsername = "";
    String friendFname = "";
    String friendLname = "";
    /**
     * The requestFriend fields hold the fetched profile's details; the request tasks and the push
     * receiver copy them into local friend and request rows, so before a successful fetch those
     * rows get empty strings.
     */
    String requestFriendFname = "";
    String requestFriendLname = "";
    String requestFriendEmail = "";
    String requestFriendMobile = "";
    String requestFriendUsername = "";
    String requestFriendCountryCode = "";
    String requestFriendScore = "";
    /**
     * Set as soon as any request task reaches onPostExecute, whatever the server answered; back
     * navigation then finishes with RESULT_OK instead of RESULT_CANCELED.
     */
    boolean isFriendRequestUpdated = false;
    ListView myInterestListview;
    InterestsAdapter mInterestsAdapter;
    /**
     * Last profile fetch started; kept so a new fetch is not started while the previous one is
     * still RUNNING.
     */
    fetchFriendProfileDetailTask mfetchFriendProfileDetailTask;
    /**
     * Builders configured once with bold, upper-cased text and a fixed square size; build() then
     * only needs the letter and background colour.
     */
    private TextDrawable.IBuilder mDrawableBuilderBigImage;
    private TextDrawable.IBuilder mDrawableBuilder;

    /**
     * Walks every running task and returns true at the first whose base activity, the bottom of
     * that task's stack, has a class name equal to activityClass's canonical name ignoring case;
     * an activity that is only somewhere above the base does not count.
     */
    protected static Boolean isActivityRunning(Context context, Class activityClass) {
        boolean found;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        found = false;
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Builds the whole screen in one try block: fonts, analytics, pixel sizes, avatar builders,
     * user data from preferences, the target from extras, button wiring, the pager, then the
     * profile fetch. An exception at any step skips everything after it and is only logged and
     * reported as non-fatal, so the order of these steps decides how much of the screen exists
     * when something fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friend_profile);
        try {
            typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
            typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
            typeFaceLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

            MyApplication myApplication = (MyApplication) getApplication();
            mTracker = myApplication.getTracker(MyApplication.TrackerName.APP_TRACKER);
            // The screen name is set on the tracker before the screen-view hit is built, so the
            // hit carries it.
            mTracker.setScreenName("View Friend Profile Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;

            // 40dp converted to pixels for the current display density; at density 2.0 this gives
            // 80.
            paddingWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
            imageWidth = deviceWidth;
            imageHeight = (int) (imageWidth * 0.70);

            // Casting truncates, so at density 1.5 the 50dp avatar is 75 pixels and at 2.625 it is
            // 131.
            imageSize = (int) (50 * getResources()
                    .getDisplayMetrics().density);

            bigImageSize = (int) (100 * getResources()
                    .getDisplayMetrics().density);

            // Created here so showDialog finds it non-null and every task reuses this one dialog.
            mProgressDialog = new Utils.TransparentProgressDialog(FriendProfileActivity.this, R.drawable.loader);

            diff = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                    .getDisplayMetrics()));

            // Header height of 263dp; at density 2.0 this is 526 pixels, which makes
            // mMinHeaderTranslation -526, so the header can move fully off the top but no further.
            mHeaderHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 263, getResources()
                    .getDisplayMetrics()));

            mMinHeaderTranslation = -mHeaderHeight + 0;


            // Friends-page header height of 303dp, 40dp more than the interests header; at density
            // 2.0 that is 606 pixels and a minimum translation of -606.
            mInviteHeaderHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 303, getResources()
                    .getDisplayMetrics()));
            mInviteMinHeaderTranslation = -mInviteHeaderHeight + 0;


            // Large builder for the header avatar, sized to bigImageSize; the small builder below
            // sizes friend-row avatars to imageSize.
            mDrawableBuilderBigImage = TextDrawable.builder()
                    .beginConfig()
                    .textColor(getResources().getColor(R.color.text_active))
                    .bold()
                    .toUpperCase()
                    .width(bigImageSize)
                    .height(bigImageSize)
                    .endConfig()
                    .round();

            mDrawableBuilder = TextDrawable.builder()
                    .beginConfig()
                    .textColor(getResources().getColor(R.color.text_active))
                    .bold()
                    .toUpperCase()
                    .width(imageSize)
                    .height(imageSize)
                    .endConfig()
                    .round();

            // All preference reads default to an empty string, so a signed-out state gives empty
            // ids rather than null.
            userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
            mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
            fname = Pref.getValue(getApplicationContext(), Const.PREF_FNAME, "");
            lname = Pref.getValue(getApplicationContext(), Const.PREF_LNAME, "");
            username = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
            mobile = Pref.getValue(getApplicationContext(), Const.PREF_MOBILE, "");

            // getExtras() is null when the activity starts without extras, and the outer catch
            // then stops setup; both ids are expected as strings.
            friendId = getIntent().getExtras().getString("friend_id");
            friendUsername = getIntent().getExtras().getString("friend_username");
            try {
                // Integer.parseInt throws for a missing or non-numeric value; the catch keeps
                // profileType as it was and only reports the error, so setup continues.
                profileType = Integer.parseInt(getIntent().getExtras().getString("profile_type"));
            } catch (Exception e) {
                showErrorLog(tag, "Number format exception:--" + e);
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }

            mConnectionDetector = new ConnectionDetector(getApplicationContext());

            llTopView = (FrameLayout) findViewById(R.id.ll_top_view);

            RelativeLayout rrBack = (RelativeLayout) findViewById(R.id.rr_back);
            // Header back button: records an analytics event, then follows the same exit rules as
            // the hardware back key in onKeyDown.
            rrBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("" + userUsername)
                                .setAction("On Friend Profile Screen")
                                .setLabel("Pressed Back Button")
                                .build());

                        // When the dashboard is the base of a running task the activity just
                        // finishes with a result for its caller; otherwise it starts the dashboard
                        // so leaving this screen still lands somewhere in the app.
                        if (isActivityRunning(getApplicationContext(),
                                DashBoardActivity.class) == true) {


                            // RESULT_OK is returned only when a request task completed during this
                            // visit, RESULT_CANCELED otherwise.
                            if (isFriendRequestUpdated) {

                                Intent returnIntent = new Intent();

                                setResult(Activity.RESULT_OK, returnIntent);
                                finish();
                            } else {
                                Intent returnIntent = new Intent();
                                setResult(Activity.RESULT_CANCELED, returnIntent);
                                finish();
                            }


                        } else {
                            Intent i = new Intent(FriendProfileActivity.this, DashBoardActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes the current task's
                            // activities and makes the dashboard the root of the task.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }


                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            // Only one of the four layouts is visible at a time, chosen by the display helpers
            // near the end of the class.
            btnRequestAdd = (Button) findViewById(R.id.btn_request_add);
            btnRequestCancel = (Button) findViewById(R.id.btn_request_cancel);
            btnRequestAccept = (Button) findViewById(R.id.btn_request_accept);
            btnRequestDecline = (Button) findViewById(R.id.btn_request_decline);


            btnRequestAdd.setTypeface(typeFaceMedium);
            btnRequestCancel.setTypeface(typeFaceMedium);
            btnRequestAccept.setTypeface(typeFaceMedium);
            btnRequestDecline.setTypeface(typeFaceMedium);


            tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            tabs.setShouldExpand(true);
            pager = (ViewPager) findViewById(R.id.pager);

            txtFullName = (CustomTextView) findViewById(R.id.txt_fullname);
            txtFullName.setTypeface(typeFaceRegular);

            txtUsername = (CustomTextView) findViewById(R.id.txt_username);
            txtUsername.setTypeface(typeFaceRegular);

            imgUserProfile = (CircularImageView) findViewById(R.id.img_profile);

            // The username from the extra is shown at once, before the fetch returns; string
            // concatenation turns a null extra into the text "null".
            txtUsername.setText("" + friendUsername);
            txtUsername.setSelected(true);

            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

            // Sets the buttons from local data so they are right before the network answers; the
            // fetch's onPostExecute runs this again with the server's friendId.
            updateActionBarButtons(friendId);

            // Add sends status "1" to the server through AddFriendRequestTask.
            btnRequestAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mConnectionDetector.isConnectingToInternet()) {
                            AddFriendRequestTask mAddFriendRequestTask = new AddFriendRequestTask();
                            // THREAD_POOL_EXECUTOR lets the request run in parallel with any other
                            // task instead of queueing behind them on the serial default executor.
                            mAddFriendRequestTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, friendId, "1"});
                        } else {
                            Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                        }
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            // Accept sends status "2" through AcceptFriendRequestTask.
            btnRequestAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mConnectionDetector.isConnectingToInternet()) {
                            AcceptFriendRequestTask mAcceptFriendRequestTask = new AcceptFriendRequestTask();
                            mAcceptFriendRequestTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, friendId, "2"});
                        } else {
                            Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                        }
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            // Cancel sends status "0" with no confirmation; decline sends the same code but only
            // after the dialog in showAlert.
            btnRequestCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mConnectionDetector.isConnectingToInternet()) {
                            CancelOrDeclineFriendRequestTask mCancelOrDeclineFriendRequestTask = new CancelOrDeclineFriendRequestTask();
                            mCancelOrDeclineFriendRequestTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, friendId, "0"});
                        } else {
                            Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                        }
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });

            btnRequestDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        showAlert();

                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                }
            });


            // The adapter is first created with empty lists, so both pages start empty or showing
            // their empty views until the fetch rebuilds the adapter.
            pageAdapter = new FriendProfilePagerAdapter(FriendProfileActivity.this);
            pager.setAdapter(pageAdapter);
            tabs.setViewPager(pager);
            tabs.setShouldExpand(true);

            // Picks the header avatar letter: profile type 1 with an empty username gets "C"; any
            // other case takes the first character of the trimmed username, which the builder
            // upper-cases, so "x_user" shows "X". An empty username outside type 1 makes charAt
            // throw, and the outer catch then ends setup before the fetch starts.
            if (profileType == 1 && txtUsername.getText().length() == 0) {
                defaultBigImageDrawable = mDrawableBuilderBigImage.build("C", getResources().getColor(R.color.default_profile_bg));
            } else {
                defaultBigImageDrawable = mDrawableBuilderBigImage.build("" + String.valueOf(txtUsername.getText().toString().trim().charAt(0)), getResources().getColor(R.color.default_profile_bg));
            }
            imgUserProfile.setImageDrawable(defaultBigImageDrawable);


            // A fetch starts only when online and when no earlier fetch is still RUNNING; in
            // onCreate the field is still null, so the else branch runs. Offline, the screen shows
            // a toast and closes.
            if (mConnectionDetector.isConnectingToInternet()) {
                if (mfetchFriendProfileDetailTask != null) {
                    if (mfetchFriendProfileDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
                        mfetchFriendProfileDetailTask = new fetchFriendProfileDetailTask();
                        mfetchFriendProfileDetailTask.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, friendId, friendUsername, "" + profileType});
                    }
                } else {
                    mfetchFriendProfileDetailTask = new fetchFriendProfileDetailTask();
                    mfetchFriendProfileDetailTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, friendId, friendUsername, "" + profileType});
                }
            } else {
                Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                finish();
            }
            // When a tab is selected, the newly shown list is positioned so its content lines up
            // with where the shared header currently sits.
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    if (arg0 == 0) {

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("" + userUsername)
                                .setAction("On Friend Profile Screen")
                                .setLabel("Pressed Friend's Interests Tab")
                                .build());
                        // Position 1 is the first row after the placeholder header at position 0;
                        // its top is placed at the header's translation plus header height, so
                        // with a 526-pixel header translated to -200 the row's top lands at 326,
                        // exactly below the visible header.
                        myInterestListview.setSelectionFromTop(1, (int) (llTopView.getTranslationY() + mHeaderHeight));

                    } else if (arg0 == 1) {

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("" + userUsername)
                                .setAction("On Friend Profile Screen")
                                .setLabel("Pressed Friend's Friends Tab")
                                .build());

                        // Same alignment for the friends list, using the taller friends header;
                        // with 606 pixels and a translation of -200 the first friend row starts at
                        // 406.
                        myContactListview.setSelectionFromTop(1, (int) (llTopView.getTranslationY() + mInviteHeaderHeight));

                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("" + userUsername)
                    .setAction("View Friend Profile Screen")
                    .setLabel("View Friend Profile Screen")
                    .build());
        } catch (Exception e) {
            // Reports any setup failure as non-fatal and leaves the activity open in whatever
            // state it reached.
            showErrorLog(tag, "onCreate error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Asks for confirmation before declining; Yes runs CancelOrDeclineFriendRequestTask with
     * status "0" when online, No does nothing and just closes the dialog.
     */
    private void showAlert() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure, you want to decline?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mConnectionDetector.isConnectingToInternet()) {
                            CancelOrDeclineFriendRequestTask mCancelOrDeclineFriendRequestTask = new CancelOrDeclineFriendRequestTask();
                            mCancelOrDeclineFriendRequestTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, friendId, "0"});
                        } else {
                            Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Unregisters both receivers so no broadcast reaches a paused screen; if the first unregister
     * throws, the catch skips the second, and an unregister of a receiver that was never
     * registered throws and is caught.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mFriendRequestClassReveiver != null) {
                unregisterReceiver(mFriendRequestClassReveiver);
            }
            if (mForceLogoutClassReveiver != null) {
                unregisterReceiver(mForceLogoutClassReveiver);
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "onPause error " + e.toString());
        }
    }

    /**
     * Clears notifications and registers both receivers each time the screen returns to the
     * foreground; new receiver objects are made every time so onPause always unregisters the
     * matching instance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String notiFeedId = Pref.getValue(getApplicationContext(), Const.PREF_NOTI_USER_ID, "");
            // Only when the last notification was about the friend on screen are notifications
            // dismissed; cancelAll removes every notification this app posted, and the stored id
            // is then reset so the check does not fire again.
            if (notiFeedId.equalsIgnoreCase(friendId)) {
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancelAll();
                Pref.setValue(getApplicationContext(), Const.PREF_NOTI_USER_ID, "");
            }

            mFriendRequestClassReveiver = new FriendRequestClassReveiver();
            // The broadcaster must hold the given permission for the push receiver to get the
            // intent, so other apps without it cannot drive the buttons.
            registerReceiver(mFriendRequestClassReveiver, new IntentFilter(
                    "com.jalvonix.library.FriendRequestListListner"), Manifest.permission.C2D_MESSAGE, null);

            mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
            IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
            // From Android 13 the receiver is registered as not exported, so only broadcasts from
            // this app reach it, which includes the forced-logout broadcasts the tasks send; older
            // versions rely on the broadcaster permission instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "onResume error " + e.toString());
        }
    }

    /**
     * Handles the hardware back key with the same exit rules as the header back button but sends
     * no analytics event; returning true consumes the key, so the default back handling does not
     * also finish the activity. Any other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (isActivityRunning(getApplicationContext(),
                        DashBoardActivity.class) == true) {
                    if (isFriendRequestUpdated) {

                        Intent returnIntent = new Intent();

                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_CANCELED, returnIntent);
                        finish();
                    }
                } else {
                    Intent i = new Intent(FriendProfileActivity.this, DashBoardActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles a new intent delivered to this existing instance. The ids and "from" are read from
     * the new intent; only when "from" is "notification" does it repeat the onCreate setup for the
     * new target, rebuild the pager and start a fetch. A missing "from" makes equalsIgnoreCase
     * throw, so the catch leaves the screen unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            friendId = (String) intent.getSerializableExtra("friend_id");
            friendUsername = (String) intent.getSerializableExtra("friend_username");
            fromString = (String) intent.getSerializableExtra("from");
            if (fromString.equalsIgnoreCase("notification")) {
                // Sizes, builders and preferences are recomputed here exactly as in onCreate, so
                // their values match a fresh start.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                deviceWidth = size.x;

                paddingWidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
                imageWidth = deviceWidth;
                imageHeight = (int) (imageWidth * 0.70);

                imageSize = (int) (50 * getResources()
                        .getDisplayMetrics().density);

                bigImageSize = (int) (100 * getResources()
                        .getDisplayMetrics().density);

                diff = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                        .getDisplayMetrics()));

                mHeaderHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 263, getResources()
                        .getDisplayMetrics()));

                mMinHeaderTranslation = -mHeaderHeight + 0;


                mInviteHeaderHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 303, getResources()
                        .getDisplayMetrics()));
                mInviteMinHeaderTranslation = -mInviteHeaderHeight + 0;


                mDrawableBuilderBigImage = TextDrawable.builder()
                        .beginConfig()
                        .textColor(getResources().getColor(R.color.text_active))
                        .bold()
                        .toUpperCase()
                        .width(bigImageSize)
                        .height(bigImageSize)
                        .endConfig()
                        .round();

                mDrawableBuilder = TextDrawable.builder()
                        .beginConfig()
                        .textColor(getResources().getColor(R.color.text_active))
                        .bold()
                        .toUpperCase()
                        .width(imageSize)
                        .height(imageSize)
                        .endConfig()
                        .round();

                userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");
                mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
                fname = Pref.getValue(getApplicationContext(), Const.PREF_FNAME, "");
                lname = Pref.getValue(getApplicationContext(), Const.PREF_LNAME, "");
                username = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
                mobile = Pref.getValue(getApplicationContext(), Const.PREF_MOBILE, "");

                try {
                    // Reads profile_type from the new intent; on failure profileType keeps the
                    // value from the previous target.
                    profileType = Integer.parseInt(intent.getExtras().getString("profile_type"));
                } catch (Exception e) {
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                    showErrorLog(tag, "Number format exception:--" + e);
                }

                mConnectionDetector = new ConnectionDetector(getApplicationContext());

                tabs.setShouldExpand(true);

                txtFullName.setTypeface(typeFaceRegular);

                txtUsername.setTypeface(typeFaceRegular);

                txtUsername.setText("" + friendUsername);
                txtUsername.setSelected(true);

                userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");

                // Buttons are reset from local data for the new friendId before any network answer
                // arrives.
                updateActionBarButtons(friendId);


                // A fresh adapter drops the previous friend's pages; they stay empty until the new
                // fetch fills the shared lists and rebuilds the adapter again.
                pageAdapter = new FriendProfilePagerAdapter(FriendProfileActivity.this);
                pager.setAdapter(pageAdapter);
                tabs.setViewPager(pager);
                tabs.setShouldExpand(true);

                if (profileType == 1 && txtUsername.getText().length() == 0) {
                    defaultBigImageDrawable = mDrawableBuilderBigImage.build("C", getResources().getColor(R.color.default_profile_bg));
                } else {
                    defaultBigImageDrawable = mDrawableBuilderBigImage.build("" + String.valueOf(txtUsername.getText().toString().trim().charAt(0)), getResources().getColor(R.color.default_profile_bg));
                }
                imgUserProfile.setImageDrawable(defaultBigImageDrawable);


                // If the previous fetch is still RUNNING no new fetch starts here, so only the
                // earlier task's result reaches the screen.
                if (mConnectionDetector.isConnectingToInternet()) {
                    if (mfetchFriendProfileDetailTask != null) {
                        if (mfetchFriendProfileDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
                            mfetchFriendProfileDetailTask = new fetchFriendProfileDetailTask();
                            mfetchFriendProfileDetailTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, friendId, friendUsername, "" + profileType});
                        }
                    } else {
                        mfetchFriendProfileDetailTask = new fetchFriendProfileDetailTask();
                        mfetchFriendProfileDetailTask.executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId, friendId, friendUsername, "" + profileType});
                    }
                } else {
                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    finish();
                }


                // Same notification clearing as onResume; since onResume normally follows a new
                // intent, that later check finds the stored id already reset.
                String notiFeedId = Pref.getValue(getApplicationContext(), Const.PREF_NOTI_USER_ID, "");
                if (notiFeedId.equalsIgnoreCase(friendId)) {
                    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nMgr.cancelAll();
                    Pref.setValue(getApplicationContext(), Const.PREF_NOTI_USER_ID, "");
                }

                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("" + userUsername)
                        .setAction("View Friend Profile Screen")
                        .setLabel("View Friend Profile Screen")
                        .build());
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "onNewIntent error " + e.toString());
        }
    }

    /**
     * List adapter for the interests page. It has one row per entry in myList, and instantiateItem
     * gives it at most the single marker "my_interest", so the list shows one row that holds every
     * category as a chip; the marker's text is never read.
     */
    public class InterestsAdapter extends BaseAdapter {
        ArrayList<String> myList;

        /**
         * mContext is the field declared below; Java allows assigning it here because fields are
         * resolved at class level.
         */
        public InterestsAdapter(Context c, ArrayList<String> friendList) {
            mContext = c;
            myList = friendList;
        }

        public int getCount() {
            return myList.size();
        }

        public Object getItem(int position) {
            return myList.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0; the adapter does not claim stable ids, so the list does not
            // rely on these values.
            return 0;
        }

        /**
         * Reuses the row through a ViewHolder stored as the view's tag, then rebuilds all chips on
         * each call.
         */
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.row_sub_category_layout, null);

                holder.rrChildView = (RelativeLayout) convertView.findViewById(R.id.rr_parent_view);
                holder.viewLine = (View) convertView.findViewById(R.id.view1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                // The separator line is hidden for every interests row.
                holder.viewLine.setVisibility(View.GONE);

                // xPadding and yPadding are the left and top margins of the chip being placed,
                // rowWidth is the width already used on the current line, and rowHeight is the top
                // of that line.
                int xPadding = 0, yPadding = 0;
                int rowWidth = 0, rowHeight = 0;
                // A recycled row still holds the chips from its last bind; removing them first
                // prevents duplicates.
                holder.rrChildView.removeAllViews();
                holder.rrChildView.invalidate();
                for (int i = 0; i < mySelectedCategoryList.size(); i++) {
                    CategoryModel cm = mySelectedCategoryList.get(i);

                    LayoutInflater inflater = (LayoutInflater) FriendProfileActivity.this
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mconvertView = inflater.inflate(R.layout.row_category, null);
                    TextView tv = (TextView) mconvertView.findViewById(R.id.label);
                    tv.setTypeface(typeFaceMedium);
                    tv.setText("" + cm.getCategoryName());
                    tv.setAllCaps(true);

                    // A favourite is marked by "1" and gets the filled background with white text;
                    // every other value gets the grey deselected style.
                    if (cm.getCategoryFav().equalsIgnoreCase("1")) {
                        tv.setBackgroundResource(R.drawable.round_corner);
                        tv.setTextColor(Color.parseColor("#ffffff"));

                    } else {
                        tv.setBackgroundResource(R.drawable.deselect_button_bg);
                        tv.setTextColor(Color.parseColor("#b0b0b0"));
                    }
                    tv.setTag(i);
                    tv.setSelected(true);


                    // measure view and get width and height
                    mconvertView.measure(0, 0);
                    int viewWidth = mconvertView.getMeasuredWidth();
                    int viewHeight = mconvertView.getMeasuredHeight();

                    // wrap to a new row when the tag would overflow the screen width
                    if (rowWidth + viewWidth >= deviceWidth) {
                        // The first chip is never wrapped and sits at 0,0 even when wider than the
                        // display. Later chips that would reach the display width start a new line
                        // one chip-height lower. With width 1080 and chips 400, 500 and 300 wide
                        // and 90 tall: chip 0 at (0,0), chip 1 fits at (400,0) since 900 is under
                        // 1080, chip 2 would reach 1200 so it goes to (0,90).
                        if (i == 0) {
                            xPadding = rowWidth;
                            yPadding = rowHeight;
                            rowWidth = rowWidth + viewWidth;
                        } else {
                            rowWidth = viewWidth;
                            rowHeight += viewHeight;
                            xPadding = 0;
                            yPadding = rowHeight;
                        }
                    } else {
                        xPadding = rowWidth;
                        yPadding = rowHeight;
                        rowWidth = rowWidth + viewWidth;
                    }
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // Chips are placed by left and top margins inside the RelativeLayout, so the
                    // computed offsets alone decide the layout.
                    params1.setMargins(xPadding, yPadding, 0, 0);

                    holder.rrChildView.addView(mconvertView, params1);
                }

            } catch (Exception e) {

                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "InterestsAdapter getView error " + e.toString());
            }
            return convertView;
        }

        private Context mContext;

        private class ViewHolder {


            RelativeLayout rrChildView;
            View viewLine;
        }
    }

    /**
     * List adapter for the friends page. The constructor's list argument is ignored; count, items
     * and rows all read the activity's myFriendList, so the rows follow that field's current
     * contents.
     */
    public class FriendsAdapter extends BaseAdapter {

        public FriendsAdapter(Context c, ArrayList<FriendModel> categoryList) {
            mContext = c;
        }

        public int getCount() {
            return myFriendList.size();
        }

        public FriendModel getItem(int position) {
            return myFriendList.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) mContext
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.row_friend, null);

                holder.imgFriend = (CircularImageView) convertView
                        .findViewById(R.id.img_friend);

                holder.tvMObileNumber = (CustomTextView) convertView
                        .findViewById(R.id.tv_Mobile);
                holder.tvMObileNumber.setTypeface(typeFaceRegular);
                holder.tvFriendName = (CustomTextView) convertView
                        .findViewById(R.id.tv_friend_name);
                holder.tvFriendName.setTypeface(typeFaceRegular);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                // Full name is first name, one space, then last name, taken from the friend model
                // as given.
                String fullName = myFriendList.get(position).getFriendFname() + " " + myFriendList.get(position).getFriendLname();
                holder.tvFriendName.setText(fullName);

                // Letter avatar uses the first character of the trimmed username; an empty
                // username makes charAt throw, and the catch then leaves the row showing whatever
                // it held before.
                TextDrawable drawable = mDrawableBuilder.build("" + String.valueOf(myFriendList.get(position).getFriendUsername().toString().trim().charAt(0)), getResources().getColor(R.color.default_contact_bg));
                // The image URL is cached per user in the database under USER_IMAGE_KEY plus the
                // id. When nothing is stored, the base URL gets "?t=" and the current time in
                // milliseconds and is saved, so later binds reuse that exact URL and its cached
                // download until a fetch stores a newer one.
                String url = Const.Image_URL + myFriendList.get(position).getFriendId() + Const.ImageExtension;
                String imageId = Const.USER_IMAGE_KEY + myFriendList.get(position).getFriendId();
                String imageUrl = mDatabaseObject.checkImageIdExist(imageId);
                if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                    imageUrl = url + "?t=" + System.currentTimeMillis();
                    mDatabaseObject.addImage(imageId, imageUrl);
                }
                // Picasso resizes the download to the row avatar size and shows the letter
                // drawable while loading and on error.
                Picasso.with(FriendProfileActivity.this).load(imageUrl).resize(imageSize, imageSize).placeholder(drawable).error(drawable).into(holder.imgFriend);

                holder.tvMObileNumber.setText("@" + myFriendList.get(position).getFriendUsername());
                holder.imgFriend.setTag(position);
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "FriendsAdapter getView error " + e.toString());
            }
            return convertView;
        }

        private Context mContext;

        private class ViewHolder {
            CircularImageView imgFriend;
            CustomTextView tvMObileNumber;
            CustomTextView tvFriendName;
        }
    }

    /**
     * Pager of two pages, INTERESTS and FRIENDS. Creating a page also assigns the activity's list,
     * placeholder and empty-view fields, so those fields always point at the views of the most
     * recently created adapter's pages.
     */
    public class FriendProfilePagerAdapter extends PagerAdapter {

        private final String[] TITLES = {"INTERESTS", "FRIENDS"};
        Context mContext;
        LayoutInflater inflater;
        CustomTextView mTvNoFriend;
        CustomTextView mTvOnJalvonix;
        RelativeLayout rrNoFriend;

        public FriendProfilePagerAdapter(Context context) {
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
         * Inflates the requested page, places its empty view and placeholder header below the
         * overlaid header, attaches the adapter and a scroll listener, then adds the page to the
         * pager. An exception in either case is only reported, and the page is then added in
         * whatever state it reached.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = null;
            switch (position) {
                case 0:
                    // Interests page
                    try {
                        itemView = inflater.inflate(R.layout.page_user_selected_category, container, false);

                        myInterestListview = (ListView) itemView.findViewById(R.id.listview_myinterest);
                        rrNoInterestView = (RelativeLayout) itemView.findViewById(R.id.rr_no_interest);
                        tvNoInterest = (CustomTextView) itemView.findViewById(R.id.tv_no_interest);

                        RelativeLayout.LayoutParams noInterestparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, //Width
                                RelativeLayout.LayoutParams.MATCH_PARENT //Height
                        );
                        // Pushes the empty-state text down by the header height so it appears
                        // below the header that overlays the page.
                        noInterestparams.setMargins(0, mHeaderHeight, 0, 0);
                        tvNoInterest.setLayoutParams(noInterestparams);

                        tvNoInterest.setTypeface(typeFaceLight);
                        rrNoInterestView.setVisibility(View.GONE);
                        // The placeholder header does not count toward emptiness, so with no
                        // categories the list is replaced by the empty view.
                        myInterestListview.setEmptyView(rrNoInterestView);

                        // The placeholder is an empty row exactly as tall as the header; it makes
                        // the first real row start below the overlaid header, and its scrolling
                        // drives the header's movement.
                        interestPlaceHolderView = ((LayoutInflater) getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.header_place_holder, myInterestListview, false);
                        LinearLayout llPlaceHolderView = (LinearLayout) interestPlaceHolderView.findViewById(R.id.my_view);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT, mHeaderHeight);
                        llPlaceHolderView.setLayoutParams(params);


                        myInterestListview.addHeaderView(interestPlaceHolderView);

                        ArrayList<String> myList = new ArrayList<String>();

                        myList.clear();

                        // The marker entry is added only when categories exist, so the row count
                        // is 0 or 1 as decided at this moment; later changes to the category list
                        // need a new adapter to show.
                        if (mySelectedCategoryList.size() > 0) {
                            myList.add("my_interest");
                        }

                        mInterestsAdapter = new InterestsAdapter(FriendProfileActivity.this, myList);
                        myInterestListview.setAdapter(mInterestsAdapter);


                        myInterestListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Called on every scroll callback; the header follows the list one
                                // to one and is clamped at its minimum. With a 526-pixel header, a
                                // scroll of 200 gives translation -200 and a scroll of 700 gives
                                // -526, fully hidden.
                                int scrollY = getScrollY();
                                llTopView.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                            }
                        });


                    } catch (Exception e) {
                        showErrorLog(tag, "instantiateItem case 0 error " + e.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                    break;
                case 1:
                    // Friends page
                    try {
                        itemView = inflater.inflate(R.layout.page_friend, container, false);

                        rrInvite = (RelativeLayout) itemView.findViewById(R.id.rr_invite);
                        // The invite bar is 50dp tall and placed directly below the header by a
                        // top margin equal to the header height.
                        int mHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                                .getDisplayMetrics()));
                        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, //Width
                                mHeight //Height
                        );
                        topParams.setMargins(0, mHeaderHeight, 0, 0);
                        rrInvite.setLayoutParams(topParams);


                        myContactListview = (ListView) itemView.findViewById(R.id.listview_myfriend);
                        mTvOnJalvonix = (CustomTextView) itemView.findViewById(R.id.textview1);
                        mTvOnJalvonix.setTypeface(typeFaceMedium);
                        rrNoFriend = (RelativeLayout) itemView.findViewById(R.id.rr_no_friend);
                        mTvNoFriend = (CustomTextView) itemView.findViewById(R.id.tv_error_message);
                        RelativeLayout.LayoutParams noFriendparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, //Width
                                RelativeLayout.LayoutParams.MATCH_PARENT //Height
                        );
                        // The friends empty-state text starts below both the header and the invite
                        // area, using the taller friends header height.
                        noFriendparams.setMargins(0, mInviteHeaderHeight, 0, 0);
                        mTvNoFriend.setLayoutParams(noFriendparams);

                        mTvNoFriend.setTypeface(typeFaceLight);
                        myContactListview.setEmptyView(rrNoFriend);

                        friendPlaceHolderView = ((LayoutInflater) getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.header_place_holder, myContactListview, false);
                        LinearLayout llfPlaceHolderView = (LinearLayout) friendPlaceHolderView.findViewById(R.id.my_view);
                        // The friends placeholder uses the 303dp height so the first friend row
                        // starts below the header and the invite bar.
                        LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT, mInviteHeaderHeight);
                        llfPlaceHolderView.setLayoutParams(fParams);

                        myContactListview.addHeaderView(friendPlaceHolderView);

                        friendAdapter = new FriendsAdapter(FriendProfileActivity.this, myFriendList);
                        myContactListview.setAdapter(friendAdapter);

                        myContactListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {

                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                // Header and invite bar move together, each clamped at its own
                                // minimum. At density 2.0 a scroll of 560 leaves the header at
                                // -526 but the invite bar at -560, since the bar may travel up to
                                // 606.
                                int scrollY = getScrollY1();
                                llTopView.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                                rrInvite.setTranslationY(Math.max(-scrollY, mInviteMinHeaderTranslation));
                            }
                        });



                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                        showErrorLog(tag, "instantiateItem case 1 error " + e.toString());
                    }
                    break;
            }

            ((ViewPager) container).addView(itemView, 0);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

    }

    /**
     * Wipes the session only while the login preference is "login"; forceFullyLogout clears that
     * preference, so a second logout broadcast afterwards does nothing.
     */
    public class ForceLogoutClassReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")) {
                    forceFullyLogout();
                }

            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "FriendRequestClassReveiver error " + e.toString());
            }
        }
    }

    /**
     * Sends a friend request. Parameters are user id, friend id and status "1"; the background
     * step posts it, records the request in the local database and returns the server's message,
     * which onPostExecute matches against known texts to choose the buttons, a toast or a logout.
     * An exception makes the result "json_null", and a null response leaves it empty.
     */
    private class AddFriendRequestTask extends AsyncTask<String, String, String> {
        String errorStatus = "";
        String requestStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                String mUserId = params[0];
                String mFriendId = params[1];
                String mRequestStatus = params[2];

                String deviceId = "" + Pref.getValue(getApplicationContext(),
                        Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getApplicationContext());
                String imeino = Pref.getValue(getApplicationContext(),
                        Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

                // Posts the status code to the server; a null reply skips both branches and leaves
                // the result as an empty string, which ends in the final toast.
                JSONObject jsonResult = new UserFunctions()
                        .addFriendRequest(mUserId, mFriendId, mRequestStatus, deviceId, appVersion, imeino);

                if (jsonResult != null) {
                    String result = jsonResult.optString("status");
                    if (result.equalsIgnoreCase("success")) {
                        // rowOffset is parsed in both branches; if it is missing or not a number,
                        // Long.parseLong throws and the catch turns the whole result into
                        // "json_null", even when the status was success.
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
                                .optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString(
                                "timezoneId").toString();
                        errorStatus = jsonResult
                                .optString("message");

                        String requestSenderId = "" + jsonResult
                                .optString("user_id");
                        String requestReceiverId = "" + jsonResult
                                .optString("friend_id");

                        requestStatus = "" + jsonResult
                                .optString("friend_request_status");

                        // Writes the request locally: a new row keyed by the receiver id and
                        // filled from the fetched profile when none exists for friendId, otherwise
                        // only sender, receiver and status are updated.
                        int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(friendId);
                        if (friendRequestExistcount == 0) {


                            mDatabaseObject.addFriendRequest(requestReceiverId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                    requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore, requestSenderId, requestReceiverId, requestStatus);


                        } else {
                            mDatabaseObject.updateFriendRequest(requestSenderId, requestReceiverId, requestStatus);
                        }


                        // Once a request exists the user is removed from the local discover list.
                        mDatabaseObject.deleteDiscoverFriend(mFriendId);


                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("" + userUsername)
                                .setAction("Send Request")
                                .setLabel(requestFriendUsername)
                                .build());

                    } else {

                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
                                .optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString(
                                "timezoneId").toString();
                        errorStatus = jsonResult
                                .optString("message");
                    }
                }
            } catch (Exception e) {
                errorStatus = "json_null";
                showErrorLog("FriendProfile", "get intent data erro " + e.toString());
                e.printStackTrace();
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return errorStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                hideDialog();

                // Marked before matching the result, so even an error reply makes the back
                // navigation return RESULT_OK.
                isFriendRequestUpdated = true;


                // Buttons follow the server's status code: "0" shows add, "1" shows cancel since
                // this user is the sender, "2" means already friends and hides all, and anything
                // else falls back to add.
                if (result.equalsIgnoreCase("Friend request sent successfully")) {

                    if (requestStatus.equals("0")) {
                        displayAddFriendButton();
                    } else if (requestStatus.equals("1")) {
                        displayCancelFriendButton();
                    } else if (requestStatus.equals("2")) {
                        hideAllFriendButton();
                    } else {
                        displayAddFriendButton();
                    }

                } else if (result.equalsIgnoreCase("Error occurred while got friend request response")) {
                    Utils.showToast(FriendProfileActivity.this, "Error occurred while got friend request response");
                } else if (result
                        .equalsIgnoreCase("User friend does not exist")) {

                    // The friend no longer exists on the server: their friend, discover and
                    // request rows are removed by username, RESULT_OK is set so the caller sees a
                    // change, and the screen closes.
                    mDatabaseObject.deleteFriend(friendUsername);
                    mDatabaseObject.deleteDiscoverFriendUsername(friendUsername);
                    mDatabaseObject.deleteFriendRequestUsername(friendUsername);
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);

                    Utils.showToast(FriendProfileActivity.this, "User friend does not exist");
                    finish();
                } else if (result
                        .equalsIgnoreCase("You are already Friend")) {

                    // The server says the users are already friends, so both the send and the
                    // accept events are recorded.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("" + userUsername)
                            .setAction("Send Request")
                            .setLabel(requestFriendUsername)
                            .build());

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("" + requestFriendUsername)
                            .setAction("Accept Request")
                            .setLabel(userUsername)
                            .build());


                    // Upserts the friend: a new row when none exists, otherwise the value returned
                    // by checkFriendExist is passed to updateFriendDetail along with the fetched
                    // details.
                    int count = mDatabaseObject.checkFriendExist(friendId);
                    if (count == 0) {
                        mDatabaseObject.addFriend(friendId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore);
                    } else {
                        mDatabaseObject.updateFriendDetail(count, friendId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore);
                    }

                    // Any pending request row for this friend is removed; the non-zero value from
                    // checkFriendRequestExist is what deleteFriendRequest receives.
                    int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(friendId);
                    if (friendRequestExistcount > 0) {
                        mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
                    }

                    mDatabaseObject.deleteDiscoverFriend(friendId);

                    btnRequestAdd.setVisibility(View.GONE);
                    btnRequestCancel.setVisibility(View.GONE);
                    btnRequestAccept.setVisibility(View.GONE);
                    btnRequestDecline.setVisibility(View.GONE);

                } else if (result
                        .equalsIgnoreCase("json_null")) {

                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                } else if (result
                        .equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

                    // The forced-logout broadcast is picked up by ForceLogoutClassReveiver while
                    // this screen is resumed, which then wipes the session and shows the logout
                    // dialog.
                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    sendBroadcast(broadcastIntent);
                } else if (result
                        .equalsIgnoreCase("User does not exist")) {

                    Utils.showToast(FriendProfileActivity.this, "User does not exist");
                    // A deleted account signs out at once and opens the login screen, with no
                    // dialog.
                    userNotExistLogoutNow();
                } else {
                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }
            } catch (Exception e) {
                showErrorLog(tag, "AddFriendRequestTask onPostExecute error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        }
    }

    /**
     * Accepts an incoming request by posting status "2". On success the pending request row is
     * removed and, when the server confirms status "2", the friend row is inserted or updated;
     * onPostExecute then handles the same message cases as the add task, expecting the accept
     * success text.
     */
    private class AcceptFriendRequestTask extends AsyncTask<String, String, String> {
        String errorStatus = "";
        String requestStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                String mUserId = params[0];
                String mFriendId = params[1];
                String mRequestStatus = params[2];

                String deviceId = "" + Pref.getValue(getApplicationContext(),
                        Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getApplicationContext());
                String imeino = Pref.getValue(getApplicationContext(),
                        Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

                JSONObject jsonResult = new UserFunctions()
                        .addFriendRequest(mUserId, mFriendId, mRequestStatus, deviceId, appVersion, imeino);

                if (jsonResult != null) {
                    String result = jsonResult.optString("status");
                    if (result.equalsIgnoreCase("success")) {
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
                                .optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString(
                                "timezoneId").toString();
                        errorStatus = jsonResult
                                .optString("message");

                        requestStatus = ""
                                + jsonResult.optString("friend_request_status");

                        // The pending request row is removed whatever status the server returns,
                        // before the friend row is checked.
                        int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(friendId);
                        if (friendRequestExistcount > 0) {
                            mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
                        }


                        // The friend row is written only when the server answers "2"; any other
                        // status leaves the local friend table untouched.
                        if (requestStatus.equalsIgnoreCase("2")) {

                            int count = mDatabaseObject.checkFriendExist(friendId);
                            if (count == 0) {
                                mDatabaseObject.addFriend(friendId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                        requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore);
                            } else {
                                mDatabaseObject.updateFriendDetail(count, friendId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                        requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore);
                            }
                        }

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("" + requestFriendUsername)
                                .setAction("Accept Request")
                                .setLabel(userUsername)
                                .build());

                    } else {

                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
                                .optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString(
                                "timezoneId").toString();
                        errorStatus = jsonResult
                                .optString("message");
                    }
                }
            } catch (Exception e) {
                errorStatus = "json_null";
                showErrorLog("FriendProfile", "get intent data erro " + e.toString());
                e.printStackTrace();
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return errorStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                hideDialog();

                isFriendRequestUpdated = true;


                // Buttons use the same status mapping as the add task, here after the accept
                // success message.
                if (result.equalsIgnoreCase("Friend request accept successfully")) {

                    if (requestStatus.equals("0")) {
                        displayAddFriendButton();
                    } else if (requestStatus.equals("1")) {
                        displayCancelFriendButton();
                    } else if (requestStatus.equals("2")) {
                        hideAllFriendButton();
                    } else {
                        displayAddFriendButton();
                    }

                } else if (result.equalsIgnoreCase("Error occurred while got friend request response")) {
                    Utils.showToast(FriendProfileActivity.this, "Error occurred while got friend request response");
                } else if (result
                        .equalsIgnoreCase("User friend does not exist")) {

                    mDatabaseObject.deleteFriend(friendUsername);
                    mDatabaseObject.deleteDiscoverFriendUsername(friendUsername);
                    mDatabaseObject.deleteFriendRequestUsername(friendUsername);
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);

                    Utils.showToast(FriendProfileActivity.this, "User friend does not exist");
                    finish();


                } else if (result
                        .equalsIgnoreCase("You are already Friend")) {

                    // Already friends: records accept events from both sides, then upserts the
                    // friend row and clears request and discover rows exactly as the add task
                    // does.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("" + requestFriendUsername)
                            .setAction("Accept Request")
                            .setLabel(userUsername)
                            .build());

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("" + userUsername)
                            .setAction("Accept Request")
                            .setLabel(requestFriendUsername)
                            .build());

                    int count = mDatabaseObject.checkFriendExist(friendId);
                    if (count == 0) {
                        mDatabaseObject.addFriend(friendId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore);
                    } else {
                        mDatabaseObject.updateFriendDetail(count, friendId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore);

                    }


                    int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(friendId);
                    if (friendRequestExistcount > 0) {
                        mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
                    }

                    mDatabaseObject.deleteDiscoverFriend(friendId);

                    btnRequestAdd.setVisibility(View.GONE);
                    btnRequestCancel.setVisibility(View.GONE);
                    btnRequestAccept.setVisibility(View.GONE);
                    btnRequestDecline.setVisibility(View.GONE);

                } else if (result
                        .equalsIgnoreCase("json_null")) {

                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                } else if (result
                        .equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    sendBroadcast(broadcastIntent);
                } else if (result
                        .equalsIgnoreCase("User does not exist")) {

                    Utils.showToast(FriendProfileActivity.this, "User does not exist");
                    userNotExistLogoutNow();
                } else {
                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "AcceptFriendRequestTask onPostExecute error " + e.toString());
            }
        }
    }

    /**
     * Cancels an outgoing request or declines an incoming one; both post status "0" and expect the
     * same decline success message. On success only the local request row is removed, and the
     * buttons then follow the returned status.
     */
    private class CancelOrDeclineFriendRequestTask extends AsyncTask<String, String, String> {
        String errorStatus = "";
        String requestStatus = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String mUserId = params[0];
                String mFriendId = params[1];
                String mRequestStatus = params[2];

                String deviceId = "" + Pref.getValue(getApplicationContext(),
                        Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getApplicationContext());
                String imeino = Pref.getValue(getApplicationContext(),
                        Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

                JSONObject jsonResult = new UserFunctions()
                        .addFriendRequest(mUserId, mFriendId, mRequestStatus, deviceId, appVersion, imeino);

                if (jsonResult != null) {
                    String result = jsonResult.optString("status");
                    if (result.equalsIgnoreCase("success")) {
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
                                .optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString(
                                "timezoneId").toString();
                        errorStatus = jsonResult
                                .optString("message");
                        requestStatus = "" + jsonResult
                                .optString("friend_request_status");


                        // The local request row for friendId is removed; the friend and discover
                        // tables are not touched on this path.
                        int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(friendId);
                        if (friendRequestExistcount > 0) {
                            mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
                        }


                    } else {

                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
                                .optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString(
                                "timezoneId").toString();
                        errorStatus = jsonResult
                                .optString("message");
                    }
                }
            } catch (Exception e) {
                errorStatus = "json_null";
                showErrorLog("FriendProfile", "get intent data erro " + e.toString());
                e.printStackTrace();
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return errorStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                hideDialog();

                isFriendRequestUpdated = true;


                // Cancel and decline share this success text, so the buttons after either one come
                // from the returned status code.
                if (result.equalsIgnoreCase("Friend request decline successfully")) {

                    if (requestStatus.equals("0")) {
                        displayAddFriendButton();
                    } else if (requestStatus.equals("1")) {
                        displayCancelFriendButton();
                    } else if (requestStatus.equals("2")) {
                        hideAllFriendButton();
                    } else {
                        displayAddFriendButton();
                    }

                } else if (result.equalsIgnoreCase("Error occurred while got friend request response")) {
                    Utils.showToast(FriendProfileActivity.this, "Error occurred while got friend request response");
                } else if (result
                        .equalsIgnoreCase("User friend does not exist")) {

                    mDatabaseObject.deleteFriend(friendUsername);
                    mDatabaseObject.deleteDiscoverFriendUsername(friendUsername);
                    mDatabaseObject.deleteFriendRequestUsername(friendUsername);
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);

                    Utils.showToast(FriendProfileActivity.this, "User friend does not exist");
                    finish();

                } else if (result
                        .equalsIgnoreCase("You are already Friend")) {

                    // Even a cancel or decline that finds the users already friends upserts the
                    // friend row and clears request and discover rows, but records no analytics
                    // events.
                    int count = mDatabaseObject.checkFriendExist(friendId);
                    if (count == 0) {
                        mDatabaseObject.addFriend(friendId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore);
                    } else {
                        mDatabaseObject.updateFriendDetail(count, friendId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore);
                    }


                    int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(friendId);
                    if (friendRequestExistcount > 0) {
                        mDatabaseObject.deleteFriendRequest(friendRequestExistcount);
                    }

                    mDatabaseObject.deleteDiscoverFriend(friendId);

                    btnRequestAdd.setVisibility(View.GONE);
                    btnRequestCancel.setVisibility(View.GONE);
                    btnRequestAccept.setVisibility(View.GONE);
                    btnRequestDecline.setVisibility(View.GONE);

                } else if (result
                        .equalsIgnoreCase("json_null")) {

                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                } else if (result
                        .equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    sendBroadcast(broadcastIntent);
                } else if (result
                        .equalsIgnoreCase("User does not exist")) {

                    Utils.showToast(FriendProfileActivity.this, "User does not exist");
                    userNotExistLogoutNow();
                } else {
                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "CancelOrDeclineFriendRequestTask onPostExecute error " + e.toString());
            }
        }
    }

    /**
     * Applies pushed friend-request changes to this screen. It reacts only when the pushed user_id
     * equals the shown friendId, and equalsIgnoreCase returns false for a missing id so such
     * pushes are ignored. The local request row is upserted from the push, then the buttons follow
     * its status and sender.
     */
    public class FriendRequestClassReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String requestFriendId = intent.getStringExtra("user_id");
                String friend_request_status = intent
                        .getStringExtra("friend_request_status");

                String sender_id = intent.getStringExtra("sender_id");
                String receiver_id = intent.getStringExtra("receiver_id");


                if (friendId.equalsIgnoreCase(requestFriendId)) {
                    // A new request row is filled from the fetched profile fields, while an
                    // existing one only gets sender, receiver and status updated.
                    int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(requestFriendId);
                    if (friendRequestExistcount == 0) {
                        mDatabaseObject.addFriendRequest(requestFriendId, requestFriendFname, requestFriendLname, requestFriendEmail,
                                requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore, sender_id, receiver_id, friend_request_status);
                    } else {


                        mDatabaseObject.updateFriendRequest(sender_id, receiver_id, friend_request_status);

                    }

                    // A missing status makes equals throw, and the catch then skips the button
                    // update after the database was already written.
                    if (friend_request_status.equals("0")) {
                        displayAddFriendButton();
                    } else if (friend_request_status.equals("1")) {

                        // For a pending request, the side that sent it decides the buttons: the
                        // signed-in user as sender sees cancel, otherwise accept and decline. For
                        // example a push with sender_id equal to userId and status "1" shows only
                        // the cancel button.
                        if (sender_id.equalsIgnoreCase(userId)) {

                            displayCancelFriendButton();
                        } else {
                            displayAcceptDeclianFriendButton();
                        }


                    } else if (friend_request_status.equals("2")) {
                        hideAllFriendButton();
                    } else {
                        displayAddFriendButton();
                    }


                }

            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "FriendRequestClassReveiver error " + e.toString());
            }
        }
    }

    /**
     * Picks the button state from local data only: a friend row hides all buttons; with no friend
     * and no request row the add button shows; otherwise the stored request's status and sender
     * decide, as in the push receiver. The parameter shadows the friendId field, and every caller
     * passes that field.
     */
    private void updateActionBarButtons(String friendId) {
        int friendExistcount = mDatabaseObject.checkFriendExist(friendId);
        if (friendExistcount == 0) {

            int friendRequestExistcount = mDatabaseObject.checkFriendRequestExist(friendId);
            if (friendRequestExistcount == 0) {

                displayAddFriendButton();

            } else {
                FriendRequestModel friendRequestModel = mDatabaseObject.getFriendRequestDetail(friendId);
                if (friendRequestModel.getRequestStatus().equals("0")) {

                    displayAddFriendButton();

                } else if (friendRequestModel.getRequestStatus().equals("1")) {

                    if (friendRequestModel.getRequestSenderId().equalsIgnoreCase(userId)) {
                        displayCancelFriendButton();
                    } else {
                        displayAcceptDeclianFriendButton();
                    }


                } else if (friendRequestModel.getRequestStatus().equals("2")) {

                    hideAllFriendButton();

                } else {

                    displayAddFriendButton();
                }
            }


        } else {

            hideAllFriendButton();

        }
    }

    /**
     * Hides all four buttons; used when the two users are already friends.
     */
    private void hideAllFriendButton() {
        btnRequestAdd.setVisibility(View.GONE);
        btnRequestCancel.setVisibility(View.GONE);
        btnRequestAccept.setVisibility(View.GONE);
        btnRequestDecline.setVisibility(View.GONE);
    }

    /**
     * Shows only the add button; used when there is no request or its status is "0" or unknown.
     */
    private void displayAddFriendButton() {
        btnRequestAdd.setVisibility(View.VISIBLE);
        btnRequestCancel.setVisibility(View.GONE);
        btnRequestAccept.setVisibility(View.GONE);
        btnRequestDecline.setVisibility(View.GONE);
    }

    /**
     * Shows only cancel, for a pending request the signed-in user sent.
     */
    private void displayCancelFriendButton() {
        btnRequestAdd.setVisibility(View.GONE);
        btnRequestCancel.setVisibility(View.VISIBLE);
        btnRequestAccept.setVisibility(View.GONE);
        btnRequestDecline.setVisibility(View.GONE);
    }

    /**
     * Shows accept and decline together, for a pending request the other user sent.
     */
    private void displayAcceptDeclianFriendButton() {
        btnRequestAdd.setVisibility(View.GONE);
        btnRequestCancel.setVisibility(View.GONE);
        btnRequestAccept.setVisibility(View.VISIBLE);
        btnRequestDecline.setVisibility(View.VISIBLE);
    }

    /**
     * Listener for the logout dialog's OK button; set inside forceFullyLogout before the dialog is
     * created.
     */
    public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;

    /**
     * Ends the session after a forced logout. Accounts of the app's own type are removed,
     * notifications, badge and counters cleared, sync flags and profile preferences reset, the
     * image folder deleted, and every local table reset, all before the dialog is shown, so the
     * session is already gone even if OK is never pressed. OK then opens the login screen as a new
     * task.
     */
    private void forceFullyLogout() {
        try {

            AccountManager am = AccountManager.get(FriendProfileActivity.this);
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    // removeAccount is started with no callback or handler, so removal runs in the
                    // background and its result is not checked.
                    am.removeAccount(acc, null, null);
                }
            }


            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

            // Clearing the launcher badge can fail on launchers ShortcutBadger does not handle;
            // that failure is only logged so the rest of the logout continues.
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

            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            // The folder is deleted through a shell "rm -r" only when it exists; waitFor blocks
            // until the command ends, and any error from starting or waiting is ignored.
            if (file.exists()) {
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime
                        .getRuntime();
                try {
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {
                }

            }

            // Table resets sit in their own try, so a failing reset skips the remaining resets but
            // the logout dialog is still shown.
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
                        .setFatal(false)
                        .build());
            }

            myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() {

                @Override
                public void onButtonClick() {

                    Intent i = new Intent(FriendProfileActivity.this, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK leaves the login screen as the only
                    // activity in the task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();


                }
            };

            ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(
                    FriendProfileActivity.this, myButtonOkListener);
            myForceLogoutDialog.show();

        } catch (Exception e) {
            showErrorLog(tag, "forceFullyLogout error " + e.toString());
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Picasso holds a Target only through a weak reference, so keeping it in a field stops it
     * being collected before the header bitmap arrives. A loaded bitmap replaces the header
     * avatar; failure and preparation do nothing, so the default letter avatar set before the load
     * stays.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            FriendProfileActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imgUserProfile.setImageBitmap(bitmap);
                }
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * One progress dialog is shared by all tasks: each task shows it before its background step
     * and hides it in onPostExecute, so whichever task finishes first dismisses it for all.
     */
    protected void showDialog() {
        if (mProgressDialog == null) {
            setProgressDialog();
        }
        mProgressDialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so a second hide after another task
     * already closed it does nothing.
     */
    protected void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void setProgressDialog() {
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
    }

    // Vertical scroll offset of the interests list, including the header placeholder.
    public int getScrollY() {
        View c = myInterestListview.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = myInterestListview.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = interestPlaceHolderView.getHeight();
        }

        return -top + (firstVisiblePosition * c.getHeight()) + headerHeight;
    }

    // Vertical scroll offset of the friends list, including the header placeholder.
    public int getScrollY1() {
        View c = myContactListview.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = myContactListview.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = friendPlaceHolderView.getHeight();
        }

        return -top + (firstVisiblePosition * c.getHeight()) + headerHeight;
    }

    /**
     * Dispatches the touch first, then hides the soft keyboard when an EditText had focus before
     * the touch and the finger lifts outside that field. Raw screen coordinates are converted into
     * the field's parent space: with the field's left at 20 in its parent and 50 on screen, a lift
     * at raw x 40 gives 40 + 20 - 50 = 10, which is left of 20 and so outside.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }
        }

        return ret;
    }

    /**
     * Concatenation with an empty string makes a null message log as "null" instead of passing
     * null to Log.e.
     */
    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, "" + messageStgring);
    }

    /**
     * Signs out after the server reports the user does not exist. It removes accounts and clears
     * the same preferences, folder and tables as forceFullyLogout, but without checking the login
     * preference and without a dialog: the login screen opens as a new task right away.
     */
    private void userNotExistLogoutNow() {

        try {

            AccountManager am = AccountManager.get(FriendProfileActivity.this);
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }


            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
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
                Runtime runtime = Runtime
                        .getRuntime();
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
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }


            Intent i = new Intent(FriendProfileActivity.this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();


        } catch (Exception e) {

            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());

        }


    }

    /**
     * Loads the shown user's profile, interests and friends. The background step writes the
     * profile straight into activity fields and collects the lists into task-local copies;
     * onPostExecute copies the lists into the shared fields only on the success message, so a
     * failed fetch leaves the previous lists in place. Any exception while parsing turns the
     * result into "json_null", which shows a toast and closes the screen.
     */
    private class fetchFriendProfileDetailTask extends AsyncTask<String, Integer, String> {

        String errorStatus = "";
        ArrayList<CategoryModel> fetchedCategoryList = new ArrayList<CategoryModel>();
        ArrayList<FriendModel> fetchedFriendList = new ArrayList<FriendModel>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // These locals shadow the activity's userId and profileType fields; the task uses
                // the values passed at execute time.
                String userId = params[0];
                String fId = params[1];
                String fusername = params[2];
                String profileType = params[3];

                String deviceId = "" + Pref.getValue(getApplicationContext(),
                        Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getApplicationContext());
                String imeino = Pref.getValue(getApplicationContext(),
                        Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);


                // A null reply skips all parsing and returns an empty result, which onPostExecute
                // treats as the unknown case: toast and close.
                JSONObject jsonResult = new UserFunctions()
                        .fetchFriendProfile(userId, fId, fusername, profileType, deviceId, appVersion, imeino);

                if (jsonResult != null) {
                    String result = jsonResult.optString("status");
                    if (result.equalsIgnoreCase("success")) {
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
                                .optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString(
                                "timezoneId").toString();

                        String request_sender_id = jsonResult.optString("sender_id");
                        String request_receiver_id = jsonResult.optString("receiver_id");
                        String request_friend_request_status = jsonResult.optString("friend_request_status");

                        // A missing "profile" object makes the next access throw, and the catch
                        // turns the result into "json_null".
                        JSONObject profileJson = jsonResult.optJSONObject("profile");
                        // A profile opened by username (profile_type "1") arrives with friend_id "0".
                        friendId = profileJson.optString("user_id", friendId);

                        // The same profile values go into two sets of fields: the friend fields
                        // feed the header, and the requestFriend fields are what the request tasks
                        // and push receiver later write into local friend and request rows.
                        friendFname = profileJson.optString("f_name");
                        friendLname = profileJson.optString("l_name");
                        friendUsername = profileJson.optString("user_name");
                        requestFriendEmail = profileJson.optString("email_id");
                        requestFriendCountryCode = profileJson.optString("country_code");
                        requestFriendFname = profileJson.optString("f_name");
                        requestFriendLname = profileJson.optString("l_name");
                        requestFriendMobile = profileJson.optString("mobile_no");
                        requestFriendScore = profileJson.optString("social_score");
                        requestFriendUsername = profileJson.optString("user_name");

                        // The local friend row is refreshed only if it already exists; a fetch
                        // never inserts a friend.
                        int friendExistcount = mDatabaseObject.checkFriendExist(friendId);
                        if (friendExistcount > 0) {
                            mDatabaseObject.updateFriendDetail(friendExistcount, friendId, friendFname, friendLname, requestFriendEmail,
                                    requestFriendMobile, friendUsername, requestFriendCountryCode, requestFriendScore);
                        }

                        // A matching discover row is refreshed the same way, and again none is
                        // inserted.
                        int discoverFriendExistcount = mDatabaseObject.checkDiscoverFriendExist(friendId);
                        if (discoverFriendExistcount > 0) {
                            mDatabaseObject.updateDiscoverFriendDetail(discoverFriendExistcount, friendId, friendFname, friendLname, requestFriendEmail,
                                    requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore);
                        }

                        // A missing array makes length() throw and the result becomes "json_null";
                        // an empty array leaves this task's list empty because each task starts
                        // with new lists.
                        JSONArray cateArray = jsonResult.optJSONArray("friendCategory");
                        if (cateArray.length() > 0) {
                            fetchedCategoryList.clear();
                            for (int i = 0; i < cateArray.length(); i++) {
                                JSONObject catJson = cateArray.optJSONObject(i);
                                String categoryId = catJson.optString("category_id");
                                String categoryParentId = catJson.optString("parent_id");
                                String categoryName = catJson.optString("category_name");
                                String categoryFav = "" + catJson.optString("favorite");
                                // optInt returns 0 when creator_id is missing or not a number.
                                int categoryCreatorId = catJson.optInt("creator_id");

                                fetchedCategoryList.add(new CategoryModel(categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId));
                            }
                        }

                        JSONArray friendArray = jsonResult.optJSONArray("userFriendList");
                        if (friendArray.length() > 0) {
                            fetchedFriendList.clear();
                            for (int j = 0; j < friendArray.length(); j++) {
                                JSONObject friendJson = friendArray.optJSONObject(j);
                                // These loop locals shadow the activity's friendId, friendFname,
                                // friendLname and friendUsername fields, so reading the friend
                                // list does not overwrite the details of the profile being shown.
                                String friendId = friendJson.optString("user_id");
                                String friendFname = friendJson.optString("f_name");
                                String friendLname = friendJson.optString("l_name");
                                String friendEmail = friendJson.optString("email_id");
                                String friendMobile = friendJson.optString("mobile_no");
                                String friendUsername = friendJson.optString("user_name");
                                String friendCountryCode = friendJson.optString("country_code");
                                String friendScore = friendJson.optString("social_score");
                                fetchedFriendList.add(new FriendModel(friendId, friendFname, friendLname, friendEmail, friendMobile, friendUsername, friendCountryCode, friendScore));

                            }
                        }

                        // The server's message is what onPostExecute compares against its known
                        // texts, case-insensitively.
                        errorStatus = jsonResult
                                .optString("message");

                    } else {

                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
                                .optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString(
                                "timezoneId").toString();
                        errorStatus = jsonResult
                                .optString("message");
                    }
                }
            } catch (Exception e) {
                publishProgress(100);
                errorStatus = "json_null";
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "" + e.toString());
                e.printStackTrace();
            }
            return errorStatus;
        }

        /**
         * Dispatches on the server message. The profile success path refreshes buttons, header
         * text and photo, then copies the fetched lists and rebuilds the pager; every error path
         * shows a toast and closes, except forced logout and a deleted account, which sign out
         * instead.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                hideDialog();
                // The shown user no longer exists: local rows are removed by the username the task
                // just parsed, RESULT_OK tells the caller something changed, and the screen
                // closes.
                if (result.equalsIgnoreCase("User friend does not exist")) {

                    mDatabaseObject.deleteFriend(friendUsername);
                    mDatabaseObject.deleteDiscoverFriendUsername(friendUsername);
                    mDatabaseObject.deleteFriendRequestUsername(friendUsername);
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);

                    Utils.showToast(FriendProfileActivity.this, "User friend does not exist");
                    finish();


                } else if (result.equalsIgnoreCase("User profile fetched successfully")) {
                    // Buttons are recalculated with the friendId returned by the server, which
                    // matters when the screen was opened by username with a placeholder id.
                    updateActionBarButtons(friendId);
                    txtFullName.setText(friendFname + " " + friendLname);
                    txtFullName.setSelected(true);
                    txtUsername.setText("" + friendUsername);
                    txtUsername.setSelected(true);

                    // The letter avatar is reset first so the previous friend's photo is not left
                    // showing while the new one loads.
                    imgUserProfile.setImageDrawable(defaultBigImageDrawable);
                    String url = Const.Image_URL + friendId + Const.ImageExtension;
                    String imageId = Const.USER_IMAGE_KEY + friendId;
                    String imageUrl = mDatabaseObject.checkImageIdExist(imageId);
                    // With no stored URL one is created with a "?t=" timestamp and saved; with a
                    // stored URL and a connection the timestamp is renewed and saved, so the
                    // header fetches a fresh copy each visit and the friend rows that read the
                    // stored URL pick up the new one too. Offline, the stored URL is reused.
                    if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                        imageUrl = url + "?t=" + System.currentTimeMillis();
                        mDatabaseObject.addImage(imageId, imageUrl);
                    } else {
                        // a stored URL exists: refresh its timestamp when online
                        if (mConnectionDetector.isConnectingToInternet()) {
                            imageUrl = url + "?t=" + System.currentTimeMillis();
                            mDatabaseObject.updateImage(imageId, imageUrl);
                        }
                    }

                    // skipMemoryCache makes Picasso ignore its memory copy, so the freshly stamped
                    // URL is actually downloaded; the result goes to the retained target.
                    Picasso.with(FriendProfileActivity.this).load(imageUrl).resize(bigImageSize, bigImageSize).placeholder(defaultBigImageDrawable).error(defaultBigImageDrawable)
                            .skipMemoryCache().into(target);

                    // The shared lists are replaced in place, so FriendsAdapter, which reads
                    // myFriendList, sees the new friends.
                    mySelectedCategoryList.clear();
                    mySelectedCategoryList.addAll(fetchedCategoryList);
                    myFriendList.clear();
                    myFriendList.addAll(fetchedFriendList);

                    // A new pager adapter is needed because the interests page decides at creation
                    // whether it has its single row; without rebuilding, fetched categories would
                    // not appear.
                    pageAdapter = new FriendProfilePagerAdapter(FriendProfileActivity.this);
                    pager.setAdapter(pageAdapter);
                    tabs.setViewPager(pager);

                } else if (result.equalsIgnoreCase("Error occurred while fetching user profile")) {
                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    finish();
                } else if (result.equalsIgnoreCase("json_null")) {
                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    finish();
                } else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    sendBroadcast(broadcastIntent);
                } else if (result.equalsIgnoreCase("User does not exist")) {
                    Utils.showToast(FriendProfileActivity.this, "User does not exist");
                    userNotExistLogoutNow();
                } else {
                    // Any other message, including the empty result from a null reply, is treated
                    // like a network failure: toast and close.
                    Utils.showToast(FriendProfileActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    finish();
                }

            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "fetchFriendProfileDetailTask onPostExecute error " + e.toString());
            }
        }
    }

}
