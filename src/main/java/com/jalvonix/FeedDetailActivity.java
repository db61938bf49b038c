/*
 * Shows one feed item with its media, description, counters and a live comment thread, and lets
 * the user post, copy, edit, delete and like comments, save or unsave the feed, share it and page
 * back through older comments. onCreate wires the views and listeners and posts
 * setUpFeedDetailView. onResume loads stored comments through getFeedComments, which starts a
 * 15-second Timer that launches FetchFeedCommentTask, and refreshes the header through
 * FetchFeedDetailRequest. myCommentList, newest first, backs CommentAdapter and is changed by
 * server replies, by three receivers registered in onResume and released in onPause, and by
 * load-more. Server replies are routed by their status and message strings; some of these log the
 * user out or close the screen.
 */
package com.jalvonix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.emojicon.EmojiconsPopup;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MentionUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.jalvonix.emojicon.EmojiconGridView;
import com.jalvonix.emojicon.EmojiconTextView;
import com.jalvonix.emojicon.emoji.Emojicon;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.FeedVideoTransform;
import com.jalvonix.library.Hashtag;
import com.jalvonix.library.Helper;
import com.jalvonix.library.SpaceTokenizer;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.model.MediaModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;
import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * There are three ways to leave: hardware back, the action-bar back and deleteTopic. Each one
 * returns a result carrying the extras feed_object, from_string and type, but only when
 * isActivityRunning finds DashBoardActivity at the root of a running task. Otherwise
 * DashBoardActivity is started in a fresh task and this screen finishes. The local tables reached
 * through DatabaseHandler sit between server replies and the list, so most handlers write the
 * database first and then mirror the same change into myCommentList.
 */
public class FeedDetailActivity extends Activity {

    private static final String tag = FeedDetailActivity.class.getName();
    /**
     * Created inside forceFullyLogout after the local data has been wiped. Its click starts
     * LoginActivity with NEW_TASK and CLEAR_TASK and finishes this screen, so the logged-out
     * screens are removed from the back stack.
     */
    public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;
    // Custom Class

    DatabaseHandler mDatabaseObject;
    /**
     * Checked before each network call. When it reports no connection, handlers show the 'internet
     * is unresponsive' toast instead of sending, and pull-to-refresh is stopped at once.
     */
    ConnectionDetector mConnectionDetector;
    /**
     * New comments go in at index 0, so the newest is first. Entries are matched by comment id,
     * ignoring case.
	 * Newest comments sit at index 0, because fetched comments are inserted at the front.
     */
    ArrayList<CommentModel> myCommentList = new ArrayList<>();
    /**
     * The signed-in user's id from preferences, read in onCreate and again in onNewIntent. It is
     * sent with requests. It is also compared, ignoring case, with each comment's user id to
     * choose the context menu items, the own-comment marker and which profile screen an avatar tap
     * opens.
     */
    String userId = "";
    /**
     * Rebuilt over the current myCommentList by getFeedComments, callExtramethodForFooterView,
     * firstCommentInserted and FetchFeedCommentTask. The constructor keeps the list reference
     * itself, so in-place edits to myCommentList show after notifyDataSetChanged. Assigning a new
     * list to myCommentList needs a new adapter or setData before the rows follow it.
     */
    CommentAdapter adapter;
    /**
     * Set true in onCreate and on every onResume. It is cleared by the first fetch afterwards that
     * comes back with comments or with 'Topic comment not found'. While it is true,
     * FetchFeedCommentTask hides the new-comments button instead of offering it, so the first load
     * after returning to the screen does not show the button.
     */
    boolean isFirstTime = false;
    /**
     * Carries the screen-view hit and the Edit, Copy and Delete menu events. mTracker is obtained
     * by the same getTracker call later in onCreate and carries the exception reports and the
     * other events.
     */
    Tracker myTracker;
    Handler handler = new Handler();
    /**
     * Mention Library Object
     */
    MentionUserListAdapter mentionAdapter;
    Tracker mTracker;
    // Custom Object
    FeedModel mFeedModel;
    CommentModel mCommentModel;

    /**
     * Holds only the latest like request; each tap on a like counter replaces it. Overlapping
     * requests on one comment are held back by that comment's like-loading flag, not by this
     * field.
     */
    LikeUserCommentTask mLikeUserCommentTask;
    /**
     * The comment poll in flight. MyUpdatedCommentTask starts a new one only when this is null or
     * not RUNNING. FetchFeedCommentTask can chain another when a fetch returned only the user's
     * own comments. onPause cancels it while it is running.
     */
    FetchFeedCommentTask mFetchFeedCommentTask;
    /**
     * These three receivers are created anew in each onResume and unregistered in onPause, so the
     * fields point at the instances currently registered while the screen is in the foreground.
     */
    MyUpdateCommentLikeCountClassReveiver mMyUpdateCommentLikeCountClassReveiver;
    MyUpdateCommentListViewClassReveiver mMyUpdateCommentListViewClassReveiver;
    ForceLogoutClassReveiver mForceLogoutClassReveiver;
    ArrayList<String> mentionUsernameList = new ArrayList<>();
    /**
     * Raw usernames without '@'. They are the user's friends in fetchMentionUsernameList, or the
     * group's members in fetchGroupMemberMentionUsernameList. Both methods clear the old list and
     * then replace this reference with a list read from the database.
     */
    ArrayList<String> friendUsernameList = new ArrayList<>();
    /**
     * Usernames of people who have commented on this feed; fetchMentionUsernameList merges them
     * with the friends into the mention lists.
     */
    ArrayList<String> commentUsernameList = new ArrayList<>();
    /**
     * The list instance handed to MentionUserListAdapter. The fetch methods clear and refill it in
     * place rather than assigning a new list, which is how the adapter sees the new suggestions
     * after notifyDataSetChanged.
     */
    List<MentionUser> newMentionUsernameList = new ArrayList<>();
    /**
     * Drives the 15-second poll started in getFeedComments. It is cancelled in onPause and before
     * every reschedule. A cancelled Timer cannot accept new tasks, and two live timers would poll
     * twice.
     */
    Timer timer;
    // Class Var
    View rootView;
    ImageView imgFeedImage, mBtnSmiley;
    RelativeLayout rrLoadMoreLayout, rrSend, rrView, rrPbLayout;
    LinearLayout llSaveFeedView, llFooter;
    CustomTextView txtFeedCategory, txtFeedDesription, txtFeedTitle, tvsourceurl, emptyFeedTextView;
    CustomTextView txtSaveFeedCount, txtFeedCommentCount, txtFeedVisitedCount, txtCharCount;
    Button btnLoadMore, btnSendComment, btnNewComments;
    ProgressBar pbCommentLoader, pbLoadMore;
    ListView myListViewComment;
    EmojiconEditText edtComment;
    ScrollView myScrollView;
    /**
     * Becomes true once a previous-comments reply carries is_last '1'. While it is set, load-more
     * stops asking the server and the footer is hidden. It is reset in onCreate, and by a later
     * reply whose is_last is not '1'.
     */
    boolean isLastRecord = false;
    Utils.TransparentProgressDialog mProgressDialog;
    // Define Custom Font
    Typeface typeFaceRegular, typeFaceLight, typeFaceBold, typeFaceMedium;
    /**
     * mCurrentScrollState records the last scroll state. mLastFirstVisibleItem keeps the previous
     * first visible row, so onScroll can tell that the list moved toward index 0, where the newest
     * comments sit.
     */
    int mCurrentScrollState, mLastFirstVisibleItem;

    Animation bottomUp, bottomDown;
    String fromString = "";
    Dialog tableDialog;
    EmojiconsPopup popup;
    /**
     * Screen width in pixels, measured in onCreate and again in onNewIntent. The feed image and
     * its container are laid out as deviceWidth-by-deviceWidth squares, and Picasso resizes feed
     * pictures to the same size.
     */
    int deviceWidth = 0;
    /**
     * 50 dp converted to pixels, for example 150 px on a screen with density 3.0. It sizes the
     * comment avatars and the letter drawables built by mDrawableBuilder.
     */
    int imageSize = 0;
    ImageButton btnShareJalvonix, btnTryAgain;
    RelativeTimeTextView txtFeedCreateTime;
    /**
     * A copy of the feed id taken when the screen is built. It is the feed id put on the intent
     * for EditCommentActivity.
     */
    String feed_id = "";
    MySwipeRefreshRelativeLayout swipeLiveDetailRefreshLayout;
    View mFooterView;
    /**
     * True after a fetch that brought new comments. A scroll toward the top or a tap on the
     * new-comments button hides that button and clears this flag.
     */
    boolean isNewComments = false;
    /**
     * onPause cancels a running comment fetch and hides the progress dialog only while this is
     * false. DeleteCommentToServerTask assigns false when its background work starts.
     */
    boolean isFinish = false;
    String userUsername = "";
    /**
     * 44 dp in pixels. It is the height given to both inner footer rows: the load-more row and the
     * spinner row.
     */
    int footerHeight = 0;
    /**
     * Builds round, bold, upper-case letter drawables of imageSize pixels. getView builds one per
     * row from the commenter's first character and uses it as the avatar placeholder and error
     * image.
     */
    private TextDrawable.IBuilder mDrawableBuilder;
    /**
     * Set when a post reply asks the user to retry. The next keystroke clears it and swaps the
     * try-again button back to the send button.
     */
    boolean isTryAgain = false;
    /**
     * The text of a comment that failed to post, copied from the editor on the failure replies and
     * cleared after a successful post.
     */
    String resendCommentText = "";
    /**
     * Records whether the description is collapsed (true) or expanded. A header refresh from
     * FetchFeedDetailRequest redraws it in the same state; the 'read more' and 'see less' links
     * flip it.
     */
    boolean isReadMore = true;
    /**
     * Cleared together with setRefreshing(false) wherever pull-to-refresh stops.
     */
    boolean isLiveDetailPullRefresh = false;
    /**
     * 50 dp in pixels, passed to the swipe layout as the end offset of its progress circle.
     */
    int mHeaderHeight = 0;
    boolean mIsUser = false;
    /**
     * Chosen just before the save animation starts: true when the feed is saved and is being
     * unsaved, so onAnimationStart shows the deselected background, and false otherwise. It is
     * reset to false when the request cannot be sent.
     */
    boolean saveButtonAnimated = false;
    /**
     * Chooses RESULT_OK over RESULT_CANCELED when leaving by the back button.
     * Set to true once any JSON object reply to a save or unsave request has been handled,
     * whatever its status.
     */
    boolean isChanged = false;

    /**
     * Lists running tasks with getRunningTasks and returns true as soon as one task's base
     * activity class name equals activityClass's canonical name, ignoring case. If no task has
     * that activity at its root, it returns false and the back paths start DashBoardActivity
     * instead of returning a result.
     */
    protected static Boolean isActivityRunning(Context context, Class activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    /**
     * Registered in onResume for the force-logout action. It logs out only while the PREF_IS_LOGIN
     * preference still reads 'login'. forceFullyLogout blanks that value, so a repeated broadcast
     * after the first logout does nothing.
     */
    public class ForceLogoutClassReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String login = Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
                if (login.equalsIgnoreCase("login"))
                    forceFullyLogout();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                showErrorLog(tag, "FriendRequestClassReveiver error " + e.toString());
            }
        }
    }

    /**
     * Builds the whole screen: fonts, the custom action bar with back and share, the trackers, the
     * feed model from the 'feed_object' extra, the comment list with its footer, and the comment
     * editor with mention and emoji support. It also sets every click, scroll and refresh
     * listener. Header contents and mention setup follow in setUpFeedDetailView, and comments are
     * loaded by onResume. Any exception is reported and logged, which leaves the screen partly
     * built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before any layout work, because forceFullyLogout can
        // later call LoginManager.logOut on this screen.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_live_detail);
        try {
            typeFaceBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");
            typeFaceRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            typeFaceMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
            typeFaceLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            myTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            myTracker.setScreenName("View Feed Detail Screen");
            myTracker.send(new HitBuilders.ScreenViewBuilder().build());
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mCustomView = mInflater.inflate(R.layout.actionbar_feed_detail, null);
            mProgressDialog = new Utils.TransparentProgressDialog(this, R.drawable.loader);
            // 50 dp converted to pixels; on a screen with density 2.0 this gives 100 px. It later
            // becomes the end offset of the pull-to-refresh progress circle.
            mHeaderHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                            .getDisplayMetrics());
            RelativeLayout rrBack = (RelativeLayout) mCustomView.findViewById(R.id.rr_back);
            rrBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("" + userUsername)
                                .setAction("On Feed Detail Screen")
                                .setLabel("Pressed Back Button").build());
                        // The keyboard is closed before leaving, so it does not stay up over the
                        // next screen.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
                        // OPEN_FEED_ID holds the id of the feed on screen. It is set from the
                        // intent and again from each feed-detail reply, and blanked on both back
                        // paths.
                        Const.OPEN_FEED_ID = "";
                        // With DashBoardActivity at the root of a task, the updated feed goes back
                        // as the result. It is RESULT_OK if a save or unsave reply was handled,
                        // otherwise RESULT_CANCELED, with the same extras either way. isChanged is
                        // cleared so the change is reported once.
                        if (isActivityRunning(getApplicationContext(),
                                DashBoardActivity.class)) {
                            if (isChanged) {
                                isChanged = false;
                                Intent returnIntent = new Intent();

                                returnIntent.putExtra("feed_object", mFeedModel);
                                returnIntent.putExtra("from_string", fromString);
                                returnIntent.putExtra("type","");
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            } else {
                                Intent returnIntent = new Intent();

                                returnIntent.putExtra("feed_object", mFeedModel);
                                returnIntent.putExtra("from_string", fromString);
                                returnIntent.putExtra("type","");
                                setResult(RESULT_CANCELED, returnIntent);
                                finish();
                            }
                        } else {
                            // Without a dashboard underneath, the dashboard is started in a new
                            // task that replaces the current one, so going back from it does not
                            // return here.
                            Intent i = new Intent(FeedDetailActivity.this,
                                    DashBoardActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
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
            txtFeedCategory = (CustomTextView) mCustomView.findViewById(R.id.tv_feed_category);
            txtFeedCategory.setTypeface(typeFaceMedium);
            // The share button starts invisible. setUpFeedDetailView and the detail reply make it
            // visible for feeds whose creator type is not group_admin, and keep it hidden for
            // group feeds.
            btnShareJalvonix = (ImageButton) mCustomView.findViewById(R.id.btn_show_dropdown);
            btnShareJalvonix.setVisibility(View.INVISIBLE);
            btnShareJalvonix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("" + userUsername)
                                .setAction("On Feed Detail Screen")
                                .setLabel("Pressed Share Button").build());
                        // The share text ends with the feed's share URL. FetchFeedDetailRequest
                        // and save replies refresh that URL; until one arrives, the value in the
                        // intent's model is used.
                        String shareBody = "Found this interesting story on Jalvonix. Download the app to read more such stories:\n\n" + mFeedModel.getFeedShareUrl();
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Article: " + mFeedModel.getFeedTitle().toString().trim() + "\n");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // createChooser lets the user pick the app to send with; its title is the
                        // share_title string resource.
                        startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.share_title)));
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
            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("View Feed Detail Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // calling connection detector class
            mConnectionDetector = new ConnectionDetector(
                    getApplicationContext());
            // database handler class
            mDatabaseObject = DatabaseHandler
                    .getInstance(getApplicationContext());
            // The username is the category of every analytics event sent here. It also recognises
            // a mention of oneself, which opens MyProfileActivity instead of a friend profile.
            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME,"");
            userId = Pref.getValue(getApplicationContext(),
                    Const.PREF_USERID, "");

            // A freshly created screen starts with paging allowed and the first-load flag set.
            isLastRecord = false;
            isFirstTime = true;
            Intent i = getIntent();
            // The caller must pass a serialised FeedModel as 'feed_object'. Without it, getFeedId
            // throws and the outer catch leaves the screen unconfigured.
            mFeedModel = (FeedModel) i.getSerializableExtra("feed_object");
            Const.OPEN_FEED_ID = mFeedModel.getFeedId();
            // The 'from' extra goes back to the caller as from_string. In onNewIntent, the value
            // 'notification' selects a full rebuild of the screen.
            fromString = (String) i.getSerializableExtra("from");

            Display display = this.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
            imageSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                            .getDisplayMetrics());
            footerHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 44, getResources()
                            .getDisplayMetrics());
            mDrawableBuilder = TextDrawable.builder().beginConfig().textColor(getResources().getColor(R.color.text_active)).bold().toUpperCase()
                    .width(imageSize) // width in px
                    .height(imageSize) // height in px
                    .endConfig().round();

            feed_id = mFeedModel.getFeedId();

            // The stored notification status for this feed id is updated as soon as the feed is
            // opened.
            mDatabaseObject.updateFeedNotificationStatus("" + mFeedModel.getFeedId());

            rootView = (View) findViewById(R.id.topic_detail_view);
            myScrollView = (ScrollView) findViewById(R.id.my_livedetail_scrollview);
            myListViewComment = (ListView) findViewById(R.id.listview_livedetail_comments);
            emptyFeedTextView = (CustomTextView) findViewById(android.R.id.empty);
            emptyFeedTextView.setTypeface(typeFaceLight);
            // The empty view stands in for the list while it has no rows. Its text switches
            // between 'Loading...', an invitation to comment and the offline message.
            myListViewComment.setEmptyView(emptyFeedTextView);

            // Creating a LayoutInflater object for the comment list footer
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer holds two rows of equal size: rrLoadMoreLayout with the load-more button,
            // and rrPbLayout with a spinner. showListViewFooter and hideListViewFooter toggle
            // llFooter, and load-more swaps the two inner rows while a page loads.
            mFooterView = li.inflate(R.layout.footer_comment_list, null, false);

            llFooter = (LinearLayout) mFooterView.findViewById(R.id.footer_layout);
            rrPbLayout = (RelativeLayout) mFooterView.findViewById(R.id.rr_pb_layout);
            rrLoadMoreLayout = (RelativeLayout) mFooterView.findViewById(R.id.rr_load_more_layout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    deviceWidth, footerHeight);

            rrPbLayout.setLayoutParams(params);
            rrLoadMoreLayout.setLayoutParams(params);
            btnLoadMore = (Button) mFooterView
                    .findViewById(R.id.btn_load_more);
            pbLoadMore = (ProgressBar) mFooterView
                    .findViewById(R.id.load_more_progressBar);
            pbLoadMore.setIndeterminate(true);
            pbLoadMore.setIndeterminateDrawable(getResources()
                    .getDrawable(R.drawable.loader));
            llFooter.setVisibility(View.VISIBLE);
            // Added once, as a non-selectable footer, before any adapter is set. Older Android
            // releases reject addFooterView after setAdapter. The ListView keeps the footer across
            // the many later setAdapter calls.
            myListViewComment.addFooterView(mFooterView, null, false);

            btnNewComments = (Button) findViewById(R.id.btn_livedetail_new_comments);
            btnNewComments.setVisibility(View.GONE);
            rrSend = (RelativeLayout) findViewById(R.id.rr_livedetail_send);
            btnSendComment = (Button) findViewById(R.id.btn_livedetail_send);
            btnSendComment.setTypeface(typeFaceMedium);
            btnSendComment.setVisibility(View.VISIBLE);
            pbCommentLoader = (ProgressBar) findViewById(R.id.pb_livedetail_send_comment);
            pbCommentLoader.setIndeterminate(true);
            pbCommentLoader.setIndeterminateDrawable(getResources()
                    .getDrawable(R.drawable.loader));
            pbCommentLoader.setVisibility(View.GONE);

            btnTryAgain = (ImageButton) findViewById(R.id.img_livedetail_try_again);
            btnTryAgain.setVisibility(View.GONE);
            edtComment = (EmojiconEditText) findViewById(R.id.edt_livedetail_comment_text);
            txtCharCount = (CustomTextView) findViewById(R.id.txt_livedetail_char_count);
            // The character counter stays hidden until text is typed. onTextChanged shows and
            // hides it with the bottomUp and bottomDown animations.
            txtCharCount.setVisibility(View.GONE);
            // Focus toggles the counter's selected state, so its drawable or colour can follow
            // whether the editor is focused.
            edtComment
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v,
                                                  boolean hasFocus) {
                            txtCharCount.setSelected(hasFocus);
                        }
                    });

            rrView = (RelativeLayout) findViewById(R.id.rr_livedetail_view);
            imgFeedImage = (ImageView) findViewById(R.id.img_livedetail_feed_image);

            // The image container and the image are both squares one screen width wide.
            // FetchFeedDetailRequest and setUpFeedDetailView load pictures resized to the same
            // square.
            rrView
                    .setLayoutParams(new LinearLayout.LayoutParams(
                            deviceWidth, deviceWidth));
            imgFeedImage
                    .setLayoutParams(new RelativeLayout.LayoutParams(
                            deviceWidth, deviceWidth));

            llSaveFeedView = (LinearLayout) findViewById(R.id.ll_livedetail_save_feed_view);
            txtSaveFeedCount = (CustomTextView) findViewById(R.id.txt_livedetail_save_feed_count);
            txtSaveFeedCount.setTypeface(typeFaceBold);
            txtFeedCommentCount = (CustomTextView) findViewById(R.id.tv_livedetail_feed_comment_count);
            txtFeedCommentCount.setTypeface(typeFaceBold);
            txtFeedVisitedCount = (CustomTextView) findViewById(R.id.tv_livedetail_feed_visited_count);
            txtFeedVisitedCount.setTypeface(typeFaceBold);
            txtFeedTitle = (CustomTextView) findViewById(R.id.tv_livedetail_feed_title);
            txtFeedTitle.setTypeface(typeFaceRegular);
            txtFeedCreateTime = (RelativeTimeTextView) findViewById(R.id.tv_livedetail_feed_create_time);
            txtFeedCreateTime.setTypeface(typeFaceRegular);
            txtFeedDesription = (CustomTextView) findViewById(R.id.tv_livedetail_feed_description);
            txtFeedDesription.setTypeface(typeFaceLight);
            tvsourceurl = (CustomTextView) findViewById(R.id.tv_livedetail_source_url);
            tvsourceurl.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvsourceurl.setTypeface(typeFaceLight);
            // The link stays hidden until makeTextViewResizable shows the whole description and
            // the source URL is not blank.
            tvsourceurl.setVisibility(View.GONE);

            // Opens FeedSourceActivity on the feed's source URL. The link text itself is 'Detail
            // Report : ' followed by that URL.
            tvsourceurl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(FeedDetailActivity.this, FeedSourceActivity.class);
                        intent.putExtra("url", mFeedModel.getFeedSourceUrl());
                        startActivity(intent);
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

            // Only the first media item counts. An Image opens FeedImageActivity with the file
            // name and with Const.Image_URL followed by that name. Video or Audio opens
            // FeedVideoActivity with the YouTube id extracted from the media name. Any other type,
            // or an empty media list, does nothing.
            imgFeedImage
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if(mFeedModel.getFeedMediaList().size()>0)
                                {
                                    String mediaType = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaType();
                                    if(mediaType.equalsIgnoreCase("Image"))
                                    {
                                        String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaName();
                                        String url = Const.Image_URL + imageName;
                                        Intent intentVideoUrl = new Intent(FeedDetailActivity.this, com.jalvonix.FeedImageActivity.class);
                                        intentVideoUrl.putExtra("IMAGE_NAME", imageName);
                                        intentVideoUrl.putExtra("IMAGE_URL", url);
                                        startActivity(intentVideoUrl);
                                    }
                                    else if(mediaType.equalsIgnoreCase("Video")||mediaType.equalsIgnoreCase("Audio"))
                                    {
                                        String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaName();

                                        String videoId = "";
                                        try {
                                            // If extractYoutubeId cannot parse the name, the
                                            // MalformedURLException is reported and the video
                                            // screen still opens, with an empty VIDEO_ID.
                                            videoId = Utils.extractYoutubeId(imageName);
                                        }
                                        catch (MalformedURLException e)
                                        {
                                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                                    .setDescription(
                                                            new AnalyticsExceptionParser()
                                                                    .getDescription(Thread
                                                                            .currentThread()
                                                                            .getName(), e))
                                                    .setFatal(false).build());
                                            e.printStackTrace();
                                        }
                                        Intent intentVideoUrl = new Intent(FeedDetailActivity.this, com.jalvonix.FeedVideoActivity.class);
                                        intentVideoUrl.putExtra("VIDEO_ID", videoId);
                                        startActivity(intentVideoUrl);
                                    }
                                }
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
            // The text is trimmed first, so a comment made only of spaces or newlines is refused
            // with a toast. Otherwise, when online, sendCommentToServer converts and posts it.
            btnSendComment
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("" + userUsername)
                                        .setAction("On Feed Detail Screen")
                                        .setLabel("Pressed Send Button").build());
                                String comment = edtComment.getText()
                                        .toString().trim();
                                if (comment.length() > 0) {
                                    if (mConnectionDetector
                                            .isConnectingToInternet()) {
                                        sendCommentToServer(comment);
                                    } else {
                                        Utils.showToast(
                                                FeedDetailActivity.this,
                                                "Oops! Your internet is unresponsive. Please try again");
                                    }
                                } else {
                                    Utils.showToast(
                                            getApplicationContext(),
                                            "Please enter comment!");
                                }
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
            // Try again re-posts whatever the editor holds now, not resendCommentText. After a
            // failed post the text is left in the box, so both are the same unless the user typed
            // in between.
            btnTryAgain
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("" + userUsername)
                                        .setAction("On Feed Detail Screen")
                                        .setLabel("Pressed Try Again Button").build());
                                String comment = edtComment.getText()
                                        .toString().trim();
                                if (comment.length() > 0) {
                                    if (mConnectionDetector
                                            .isConnectingToInternet()) {
                                        sendCommentToServer(comment);
                                    } else {
                                        Utils.showToast(
                                                FeedDetailActivity.this,
                                                "Oops! Your internet is unresponsive. Please try again");
                                    }
                                } else {
                                    Utils.showToast(
                                            getApplicationContext(),
                                            "Please enter comment!");
                                }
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
            // Runs after every edit, including emoji inserts and backspaces from the popup, and
            // recolours the whole text so that known mentions stand out.
            edtComment.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    try {
                        checkMentionWord(edtComment);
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

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                // Shows the counter on the first character and hides it when the box empties, then
                // writes the length over 200: typing 'hello' gives '5/200'. The length counts Java
                // chars, so an emoji outside the basic plane counts as 2. Any edit after a failed
                // post restores the send button.
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (edtComment.getText().toString().length() > 0 && txtCharCount.getVisibility() == View.GONE) {
                        showHint();
                    } else if (edtComment.getText().toString().length() == 0 && txtCharCount.getVisibility() == View.VISIBLE) {
                        hideHint();
                    }
                    txtCharCount.setText(s.toString().length() + "/200");
                    if (isTryAgain) {
                        isTryAgain = false;
                        btnSendComment.setVisibility(View.VISIBLE);
                        pbCommentLoader.setVisibility(View.GONE);
                        btnTryAgain.setVisibility(View.GONE);
                    }
                }
            });

            // Index 0 holds the newest comment, so scrolling to position 0 brings the new arrivals
            // into view. The button and the flag are cleared together.
            btnNewComments
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("" + userUsername)
                                        .setAction("On Feed Detail Screen")
                                        .setLabel("Pressed New Comment Button").build());
                                myListViewComment.smoothScrollToPosition(0);
                                btnNewComments.setVisibility(View.GONE);

                                isNewComments = false;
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

            // The saved state comes from the local save table, not from the model. A count above
            // zero means the feed is saved, so a tap sends is_saved '0' to unsave; otherwise it
            // sends '1' to save. The animation changes the background at once, and the server
            // reply later sets the final background and counts.
            llSaveFeedView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(FeedDetailActivity.this, R.anim.save_button_anim);
                            hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // saveButtonAnimated was set just before startAnimation, so
                                    // this picks the background of the requested state: deselected
                                    // when unsaving, selected when saving.
                                    if (saveButtonAnimated) {
                                        llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
                                    } else {
                                        llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            try {
                                String isSaved = "";
                                if (mDatabaseObject
                                        .getSaveFeedExist(mFeedModel
                                                .getFeedId()) > 0) {
                                    isSaved = "0";
                                    saveButtonAnimated = true;
                                } else {
                                    isSaved = "1";
                                    saveButtonAnimated = false;
                                }
                                if (mConnectionDetector.isConnectingToInternet()) {
                                    llSaveFeedView.startAnimation(hyperspaceJumpAnimation);
                                    SaveUnsaveFeedRequest(userId, mFeedModel
                                            .getFeedId(), isSaved);
                                } else {
                                    // Offline, neither the request nor the animation runs, so the
                                    // background keeps its current look.
                                    saveButtonAnimated = false;
                                    Utils.showToast(
                                            FeedDetailActivity.this,
                                            "Oops! Your internet is unresponsive. Please try again");
                                }
                            } catch (Exception e) {
                                saveButtonAnimated = false;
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
            // Pull-to-refresh only re-fetches the feed details. It is enabled for 'Live Content'
            // feeds and disabled for other feeds once the feed type is known.
            swipeLiveDetailRefreshLayout = (MySwipeRefreshRelativeLayout) findViewById(R.id.swipe_containerrrr_live_detail);
            swipeLiveDetailRefreshLayout
                    .setColorSchemeResources(
                            android.R.color.holo_blue_bright,
                            android.R.color.holo_orange_dark,
                            android.R.color.white,
                            android.R.color.holo_green_dark);
            swipeLiveDetailRefreshLayout
                    .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // check internet connection
                            if (mConnectionDetector
                                    .isConnectingToInternet()) {

                                // The refresh spinner is stopped by FetchFeedDetailRequest's
                                // callbacks, so this handler does not end it itself.
                                FetchFeedDetailRequest(userId,
                                        mFeedModel.getFeedId());

                            } else {
                                Utils.showToast(
                                        FeedDetailActivity.this,
                                        "Oops! Your internet is unresponsive. Please try again");
                                swipeLiveDetailRefreshLayout
                                        .setRefreshing(false);
                                isLiveDetailPullRefresh = false;
                            }
                        }
                    });

            myListViewComment.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mCurrentScrollState = scrollState;
                }

                @Override
                public void onScroll(AbsListView view, int first, int visibleItemCount, int totalItemCount) {
                    // Hide the new comments button once the user scrolls up
                    if (mLastFirstVisibleItem > first && isNewComments) {
                        btnNewComments.setVisibility(View.GONE);
                        isNewComments = false;
                    }
                    mLastFirstVisibleItem = first;
                }
            });
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed as the screen opens, and
            // the scroll view is reset to its top.
            closekeybord();
            myScrollView.smoothScrollTo(0, 0);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("" + userUsername)
                    .setAction("View Feed Detail Screen")
                    .setLabel("View Feed Detail Screen").build());

            // The emoji popup is anchored to the root view. setSizeForSoftKeyboard measures the
            // keyboard so the popup can take its place at the bottom.
            popup = new EmojiconsPopup(rootView, this);
            popup.setSizeForSoftKeyboard();
            //If the emoji popup is dismissed, change emojiButton to smiley icon
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    changeEmojiKeyboardIcon(mBtnSmiley, R.drawable.icon_emoticons);
                }
            });

            //If the text keyboard closes, also dismiss the emoji popup
            popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

                @Override
                public void onKeyboardOpen(int keyBoardHeight) {
                }

                @Override
                public void onKeyboardClose() {
                    if (popup.isShowing())
                        popup.dismiss();
                }
            });

            //On emoji clicked, add it to edittext
            popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

                @Override
                public void onEmojiconClicked(Emojicon emojicon) {
                    // Nothing happens if the editor or the emoji is missing. With no cursor (start
                    // below zero) the emoji is appended. Otherwise it replaces the selection: with
                    // 'hi there' and 'there' selected (3 to 8), the result is 'hi ' followed by
                    // the emoji. Math.min and Math.max also accept a selection made backwards.
                    if (edtComment == null || emojicon == null) {
                        return;
                    }

                    int start = edtComment.getSelectionStart();
                    int end = edtComment.getSelectionEnd();
                    if (start < 0) {
                        edtComment.append(emojicon.getEmoji());
                    } else {
                        edtComment.getText().replace(Math.min(start, end),
                                Math.max(start, end), emojicon.getEmoji(), 0,
                                emojicon.getEmoji().length());
                    }
                }
            });

            //On backspace clicked, emulate the KEYCODE_DEL key event
            popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

                @Override
                public void onEmojiconBackspaceClicked(View v) {
                    // The mention adapter is detached first, so the deletion does not pop up
                    // suggestions. It is attached again when the editor is tapped, or when the
                    // popup is closed with the smiley button.
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                    edtComment.setAdapter(null);
                    edtComment.dispatchKeyEvent(event);
                }
            });

            mBtnSmiley = (ImageView) findViewById(R.id.btn_livedetail_smiley);
            //Open or close the emoji popup on emoji button click and switch its icon
            mBtnSmiley.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Opening detaches the mention adapter while emoji are chosen. With the
                        // keyboard up, the popup covers it at once. Otherwise the editor is
                        // focused, showAtBottomPending defers the popup until the keyboard opens,
                        // and the keyboard is requested. Closing restores the adapter, and the
                        // dismiss listener restores the smiley icon.
                        if (!popup.isShowing()) {

                            edtComment.setAdapter(null);
                            //If keyboard is visible, simply show the emoji popup
                            if (popup.isKeyBoardOpen()) {
                                popup.showAtBottom();
                                changeEmojiKeyboardIcon(mBtnSmiley, R.drawable.ic_action_keyboard);
                            } else {
                                edtComment.setFocusableInTouchMode(true);
                                edtComment.requestFocus();
                                popup.showAtBottomPending();
                                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.showSoftInput(edtComment, InputMethodManager.SHOW_IMPLICIT);
                                changeEmojiKeyboardIcon(mBtnSmiley, R.drawable.ic_action_keyboard);

                            }
                        } else {
                            edtComment.setAdapter(mentionAdapter);
                            popup.dismiss();
                        }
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

            edtComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping the text switches from emoji back to the keyboard: the popup
                        // closes, the mention adapter returns, the editor and smiley are enabled
                        // again, and the keyboard is shown with the smiley icon restored.
                        if (popup.isShowing()) {
                            popup.showAtBottom();
                            popup.dismiss();
                        }
                        edtComment.setAdapter(mentionAdapter);
                        edtComment.setFocusableInTouchMode(true);
                        edtComment.requestFocus();
                        mBtnSmiley.setEnabled(true);
                        edtComment.setEnabled(true);
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(edtComment, InputMethodManager.SHOW_IMPLICIT);
                        changeEmojiKeyboardIcon(mBtnSmiley, R.drawable.icon_emoticons);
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

            edtComment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long click to the default handling, so text
                    // selection still works. The keyboard is hidden only when the input method is
                    // not accepting text.
                    final InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    // Returns whether the target of the edit text is currently
                    // accepting input from the input method.
                    if (!imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
                    }
                    return false;
                }
            });

            // Long-pressing a comment row opens the menu that onCreateContextMenu builds.
            registerForContextMenu(myListViewComment);

            btnLoadMore
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("" + userUsername)
                                        .setAction("On Feed Detail Screen")
                                        .setLabel("Pressed Load More Comment Button").build());
                                // Older comments are paged from the end of the list. The last
                                // entry is the oldest loaded, and its id and server time form the
                                // cursor. Stored comments older than it are used first. Only when
                                // the database has none is the server asked, and only when online
                                // and isLastRecord is false.
                                if (myCommentList.size() > 0) {
                                    int pos = myCommentList.size() - 1;
                                    String lastCommentId = myCommentList.get(
                                            pos).getCommentId();
                                    long lastCommentTime = myCommentList.get(
                                            pos).getCommentServerTime();
                                    // An empty id on the last entry means there is no usable
                                    // cursor, so nothing is fetched and only the footer is brought
                                    // in line with the list.
                                    if (lastCommentId.length() > 0) {
                                        rrLoadMoreLayout.setVisibility(View.GONE);
                                        rrPbLayout.setVisibility(View.VISIBLE);
                                        ArrayList<CommentModel> tempList = mDatabaseObject
                                                .getFeedPreviousComments(
                                                        mFeedModel
                                                                .getFeedId(),
                                                        lastCommentId, userId, lastCommentTime);
                                        if (tempList.size() > 0) {

                                            // Stored rows are appended after the current oldest
                                            // one, skipping any that the list's contains check
                                            // already finds, which keeps the newest-first order.
                                            for (CommentModel cm : tempList) {
                                                if (!myCommentList
                                                        .contains(cm)) {
                                                    myCommentList.add(cm);
                                                }
                                            }

                                            rrLoadMoreLayout.setVisibility(View.VISIBLE);
                                            rrPbLayout.setVisibility(View.GONE);
                                            try {
                                                firstCommentInserted();
                                                adapter.notifyDataSetChanged();
                                                Helper.getListViewSize(myListViewComment);
                                            } catch (Exception e) {
                                            }
                                            // The footer stays while the oldest loaded comment is
                                            // not flagged as the feed's first (getCommentIsFrist
                                            // not 1). With 20 rows whose last has flag 0, the
                                            // load-more row remains; once the last has flag 1
                                            // there is nothing older, and the footer goes.
                                            if (myCommentList.size() > 0) {
                                                int last_pos = myCommentList.size() - 1;
                                                CommentModel cm = myCommentList.get(last_pos);

                                                if (cm.getCommentIsFrist() == 1) {
                                                    hideListViewFooter();
                                                } else {
                                                    showListViewFooter();
                                                }
                                            } else {
                                                hideListViewFooter();
                                            }
                                        } else {
                                            if (mConnectionDetector.isConnectingToInternet()) {
                                                if (!isLastRecord) {
                                                    fetchFeedPreviousComments(userId,
                                                            mFeedModel.getFeedId(),
                                                            mFeedModel.getFeedGroupId(),
                                                            lastCommentId, lastCommentTime);
                                                }
                                            } else {
                                                Utils.showToast(
                                                        FeedDetailActivity.this,
                                                        "Oops! Your internet is unresponsive. Please try again");
                                            }
                                        }
                                    } else {
                                        if (myCommentList.size() > 0) {
                                            int last_pos = myCommentList.size() - 1;
                                            CommentModel cm = myCommentList.get(last_pos);
                                            if (cm.getCommentIsFrist() == 1) {
                                                hideListViewFooter();
                                            } else {
                                                showListViewFooter();
                                            }
                                        } else {
                                            hideListViewFooter();
                                        }
                                    }
                                } else {
                                    hideListViewFooter();
                                }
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

            // postAtTime expects an uptime, and 10 ms is already past, so this runs as soon as the
            // main thread returns to its message loop. The queue orders messages by that time, so
            // it also runs ahead of the block onResume posts with 100.
            new Handler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    setUpFeedDetailView();
                }
            }, 10);
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser()
                                    .getDescription(Thread
                                            .currentThread()
                                            .getName(), e))
                    .setFatal(false).build());
            showErrorLog(tag, "onCreate error " + e.toString());
        }
    }

	/**
	 * Each return to the screen clears notifications for this feed, reloads comments from the
	 * database and restarts polling. When online it also refreshes the header from the server, and
	 * it registers the three receivers that onPause releases.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			isFirstTime = true;
			
			new Handler().postAtTime(new Runnable() {
				
				@Override
				public void run() {
					// If the stored notification feed id is this feed, all of the app's
					// notifications are cancelled and the stored id is cleared, so a later resume
					// does not cancel them again.
					String notiFeedId = Pref.getValue(
							FeedDetailActivity.this.getApplicationContext(),
							Const.PREF_NOTI_FEED_ID, "");
					
					if (notiFeedId.equalsIgnoreCase(mFeedModel.getFeedId())) {
						NotificationManager notificationManager = (NotificationManager) FeedDetailActivity.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancelAll();
						Pref.setValue(FeedDetailActivity.this.getApplicationContext(),
								Const.PREF_NOTI_FEED_ID, "");
					} 
					// Comments load only after the notification check, inside the same posted
					// block, so they come after setUpFeedDetailView has filled the header.
					getFeedComments();
				}
			}, 100);

			if (mConnectionDetector.isConnectingToInternet()) {
				FetchFeedDetailRequest(userId, mFeedModel.getFeedId());
			} else {
				// Offline, only the refresh spinner is reset; the header keeps the values from the
				// intent or the last reply.
				swipeLiveDetailRefreshLayout.setRefreshing(false);
				isLiveDetailPullRefresh = false;
			}

					
			// The three actions are plain strings. Senders must broadcast exactly these actions,
			// and this class sends the force-logout one itself.
			mMyUpdateCommentListViewClassReveiver = new MyUpdateCommentListViewClassReveiver();
			registerAppReceiver(
					mMyUpdateCommentListViewClassReveiver,
					new IntentFilter(
							"com.jalvonix.library.UpdateCommentListListListner"));

			mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
			registerAppReceiver(mForceLogoutClassReveiver, new IntentFilter(
					"com.jalvonix.library.ForceLogoutBoradcastListListner"));

			// myCommentUpdateLikeCount
			mMyUpdateCommentLikeCountClassReveiver = new MyUpdateCommentLikeCountClassReveiver();
			registerAppReceiver(
					mMyUpdateCommentLikeCountClassReveiver,
					new IntentFilter(
							"com.jalvonix.library.UpdateCommentLikeBoradcastListListner"));

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
			.getName(), e)).setFatal(false).build());
			showErrorLog(tag, "onResume error " + e.toString());
		}
	}

	/**
	 * From API 33 (TIRAMISU), receivers are registered as not exported, so only this app's
	 * broadcasts reach them. Older releases register with a broadcast permission, so only senders
	 * holding Manifest.permission.C2D_MESSAGE are delivered.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, Manifest.permission.C2D_MESSAGE, null);
		}
	}

	/**
	 * Undoes what onResume set up: the delete dialog, the polling Timer, a running comment fetch,
	 * the progress dialog, the three receivers and the refresh spinner. onResume recreates the
	 * Timer and the receivers, which keeps each pause and resume pair balanced.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {

			if (tableDialog != null && tableDialog.isShowing()) {
				tableDialog.dismiss();
			}
			
			// Cancelling the Timer stops further MyUpdatedCommentTask runs. A fetch that one of
			// them already started is handled by the cancel below.
			if(timer != null ){
				timer.cancel();
			}

			if (!isFinish) {

				if (mFetchFeedCommentTask != null) {
					if (mFetchFeedCommentTask.getStatus() == AsyncTask.Status.RUNNING) {
						// cancel(true) interrupts the background thread. A cancelled AsyncTask
						// gets onCancelled instead of onPostExecute, so the cancelled poll does
						// not touch the views.
						mFetchFeedCommentTask.cancel(true);
					}
				}

				hideDialog();
			}

			// The receivers are released inside their own try, so an unregister failure is
			// reported without skipping the spinner reset that follows.
			try {
				if (mMyUpdateCommentListViewClassReveiver != null) {
					unregisterReceiver(mMyUpdateCommentListViewClassReveiver);
				}
				if (mForceLogoutClassReveiver != null) {
					unregisterReceiver(mForceLogoutClassReveiver);
				}
				if (mMyUpdateCommentLikeCountClassReveiver != null) {
					unregisterReceiver(mMyUpdateCommentLikeCountClassReveiver);
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
			}
			swipeLiveDetailRefreshLayout.setRefreshing(false);
			isLiveDetailPullRefresh = false;
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false).build());
			showErrorLog(tag, "onPause error " + e.toString());
		}
	}

	/**
	 * Reloads the list from the local database: getFeedUpdatedComments(feedId, '0') becomes the
	 * new myCommentList, a new adapter is set, the footer is decided, and the 15-second poll is
	 * restarted. The server is reached only through that poll.
	 */
	private void getFeedComments() {

		try {
			// The old list is emptied before the reference is replaced, so anything still holding
			// it, such as the previous adapter, holds no rows.
			myCommentList.clear();
			myCommentList = mDatabaseObject.getFeedUpdatedComments(
					mFeedModel.getFeedId(),
					"0");

			adapter = new CommentAdapter(FeedDetailActivity.this, myCommentList);
			myListViewComment.setAdapter(adapter);
			myListViewComment.smoothScrollToPosition(0);
			// Footer rule: the footer shows only while paging is still allowed and the oldest row
			// is not the feed's first comment. An empty list or isLastRecord hides it.
			if (adapter.getCount() > 0) {
				if (!isLastRecord) {

					if (myCommentList.size() > 0) {
						int last_pos = myCommentList.size() - 1;
						CommentModel cm = myCommentList.get(last_pos);

						if (cm.getCommentIsFrist() == 1) {
							hideListViewFooter();
						} else {
							showListViewFooter();
						}
					} else {
						hideListViewFooter();
					}

				} else {
					hideListViewFooter();
				}
			} else {
				hideListViewFooter();
			}

			try {
				adapter.setData(myCommentList);
				adapter.notifyDataSetChanged();
				Helper.getListViewSize(myListViewComment);
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
				.getName(), e))
				.setFatal(false).build());
			}

			if (myCommentList.size() <= 0) {
				// A placeholder until a poll reply replaces it with an invitation to comment or
				// the offline message.
				emptyFeedTextView.setText("Loading...");
			}

			// callExtramethodForFooterView sets another adapter and repeats the footer check
			// without consulting isLastRecord.
			callExtramethodForFooterView();
			
			// Refresh the comment list every 15 seconds
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// A delay of 0 and a period of 15000 ms: the first poll starts at once and then every
			// 15 seconds, on the Timer's own thread rather than the main thread.
			timer.schedule(new MyUpdatedCommentTask(), 0, 15000);

		} catch (Exception e) {
			showErrorLog(tag, "getFeedComments error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
			.getName(), e))
			.setFatal(false).build());
		}
	}

	/**
	 * Replaces the adapter over the current myCommentList. The footer shows unless the list is
	 * empty or its last, oldest entry has first-comment flag 1. It then notifies the adapter and
	 * measures the list again through Helper.getListViewSize.
	 */
	private void callExtramethodForFooterView() {
		try {
			adapter = new CommentAdapter(FeedDetailActivity.this, myCommentList);
			myListViewComment.setAdapter(adapter);
			
			if (myCommentList.size() > 0) {
				int last_pos = myCommentList.size() - 1;
				CommentModel cm = myCommentList.get(last_pos);
				if (cm.getCommentIsFrist() == 1) {
					hideListViewFooter();
				} else {
					showListViewFooter();
				}
			} else {
				hideListViewFooter();
			}

			adapter.notifyDataSetChanged();
			Helper.getListViewSize(myListViewComment);

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
			.getName(), e))
			.setFatal(false).build());
		}
	}

	/**
	 * Locks the editor and smiley, swaps the send button for the spinner, encodes the comment and
	 * hands it to postFeedCommentRequest. That request's reply callbacks unlock the editor again.
	 */
	protected void sendCommentToServer(String comment) {
		try {
			isTryAgain = false;
			mBtnSmiley.setEnabled(false);
			edtComment.setEnabled(false);
			pbCommentLoader.setVisibility(View.VISIBLE);
			btnSendComment.setVisibility(View.GONE);
			btnTryAgain.setVisibility(View.GONE);
			String commentUserId = "" + userId;
			String commentFeedId = "" + mFeedModel.getFeedId();
			String commentGroupId = "" + mFeedModel.getFeedGroupId();
			String commentType = "0";
			String commentText = "";
			// getCommentFinalString marks known mentions, and the result is URL-encoded as UTF-8.
			// That encoded form is what the server receives and what is stored locally; the
			// adapter decodes it for display. Java guarantees UTF-8 support, so this catch is not
			// expected to run.
			try {
				commentText = URLEncoder.encode(
						getCommentFinalString(comment), "UTF-8");

			} catch (UnsupportedEncodingException e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
                .getName(), e))
                .setFatal(false).build());
				e.printStackTrace();
			}
			// Text comments carry comment type '0' and the value 'no' in both media fields.
			String commentMediaType = "no";
			String commentMediaUrl = "no";

			if (mConnectionDetector.isConnectingToInternet()) {
				postFeedCommentRequest(commentUserId, commentFeedId,
						commentGroupId, commentType, commentText,
						commentMediaType, commentMediaUrl);
			} else {
				Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
			}

		} catch (Exception e) {
			showErrorLog(tag, "sendCommentToServer error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread()
			.getName(), e))
			.setFatal(false).build());
		}
	}


	/**
	 * Requests the feed's current details with a GET. On a 'success' status it copies every field
	 * into mFeedModel and into the local topic, media and group-member tables, then redraws the
	 * header through runOnUiThread. Two failure messages force a logout, and the callbacks end by
	 * stopping the refresh spinner.
	 */
	private void FetchFeedDetailRequest(String uId,String fId)
	{

		try
		{
			String deviceId = ""
					+ Pref.getValue(getApplicationContext(),
							Const.PREF_DEVICE_ID, "no_permission");
			String appVersion = "" + Utils.getAppVersion(getApplicationContext());
			String imeino = Pref.getValue(getApplicationContext(),
					Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

			AsyncHttpClient client = new AsyncHttpClient();
			// 120000 ms, so a stalled request gives up after two minutes.
			client.setTimeout(120000);
			RequestParams feedDetailParams = new RequestParams();
			feedDetailParams.put("user_id", "" + uId);
			feedDetailParams.put("feed_id", "" + fId);
			feedDetailParams.put("device_id", "" + deviceId);
			feedDetailParams.put("app_version", "" + appVersion);
			feedDetailParams.put("device_type", "android");
			feedDetailParams.put("imei", "" + imeino);
			new UserFunctions();
			client.get(FeedDetailActivity.this, UserFunctions.getfeeddetail_URL,
					feedDetailParams,new JsonHttpResponseHandler()
					{
						public void onSuccess(int statusCode,
											  Header[] headers, JSONObject jsonResult)
						{
							super.onSuccess(statusCode, headers, jsonResult);

							if (null != jsonResult)
							{
								String result = jsonResult.optString("status");
								if (result.equalsIgnoreCase("success"))
								{
									jsonResult.optString("message");
									// Each reply carries the server's raw offset and timezone id,
									// kept in Const. rowOffset must be numeric, because
									// Long.parseLong throws on an empty or missing value.
									Const.SERVER_RAWOFFSET=Long.parseLong(jsonResult.optString("rowOffset"));
									Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
									
									JSONObject feedJson = jsonResult.optJSONObject("feeddetail");
									// The id from the reply becomes the open feed id and is the
									// key for each table write below.
									String feedId=feedJson.optString("feedId");
									Const.OPEN_FEED_ID=feedId;
									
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
									String feedSourceUrl=feedJson.optString("feed_source_url");
									long feedServerTime=feedJson.optLong("feed_server_time");
									
									String feedShareUrl=feedJson.optString("feed_share_url");
									mFeedModel.setFeedCreateTime(feedCreateTime);
									mFeedModel.setFeedCategoryName(feedCategoryName);
									mFeedModel.setFeedCategoryId(feedCategoryId);
									mFeedModel.setFeedCommentCount(feedCommentCount);
									mFeedModel.setFeedCreaterId(feedCreaterId);

									mFeedModel.setFeedCreaterType(feedCreaterType);
									mFeedModel.setFeedDescription(feedDescription);
									mFeedModel.setFeedGroupId(feedGroupId);
									mFeedModel.setFeedId(feedId);
									mFeedModel.setFeedMediaType(feedMediaType);
									mFeedModel.setFeedSavedCount(feedSavedCount);
									mFeedModel.setFeedTitle(feedTitle);
									mFeedModel.setFeedType(feedType);
									mFeedModel.setFeedVisitedCount(feedVisitedCount);
									
									mFeedModel.setFeedSourceUrl(feedSourceUrl);
									mFeedModel.setFeedServerTime(feedServerTime);
									
									mFeedModel.setFeedShareUrl(feedShareUrl);
									
									// The saved flag comes from the local save table, not from the
									// reply: any count other than 0 marks the feed as saved.
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									boolean feedSaved;
									if (savecount != 0)
									{
										feedSaved=true;
									}
									else
									{
										feedSaved=false;
									}
									mFeedModel.setFeedSaved(feedSaved);
									
									// Upsert: a stored feed is updated, otherwise it is added,
									// with the same argument order in both calls.
									int countFeedExist=mDatabaseObject.getFeedExist(feedId);
									if(countFeedExist>0)
									{
										mDatabaseObject.updateTopic(feedId,feedType,feedTitle,feedDescription,feedCategoryId,feedCategoryName,feedMediaType,feedCreaterId,feedCreaterType,feedGroupId,feedCreateTime,feedSavedCount,feedVisitedCount,feedCommentCount,feedServerTime,feedSourceUrl, feedSaved,feedShareUrl);
									}
									else
									{
										mDatabaseObject.addTopic(feedId,feedType,feedTitle,feedDescription,feedCategoryId,feedCategoryName,feedMediaType,feedCreaterId,feedCreaterType,feedGroupId,feedCreateTime,feedSavedCount,feedVisitedCount,feedCommentCount,feedServerTime,feedSourceUrl, feedSaved,feedShareUrl);
									}
									
									// For group feeds, the stored members of the creator are
									// replaced by the reply's group_member array. A missing or
									// empty array leaves the old members in place.
									if(feedCreaterType.equalsIgnoreCase("group_admin"))
									{
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										if (groupMemberArray != null && groupMemberArray.length() > 0)
										{
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for (int g = 0; g < groupMemberArray.length(); g++)
											{
												String userID = groupMemberArray.optString(g);
												mDatabaseObject.addGroupMember(feedCreaterId, userID);
											}
										}
									}

									int savecount11 = mDatabaseObject.getFeedExist(feedId);
									if (savecount11 > 0)
									{
										mDatabaseObject.updateSaveFeedData(feedId, feedSavedCount, feedVisitedCount, feedCommentCount);

									}

									// Media items are upserted by feed id and media id. An item
									// without media_id, mediaType or mediaName makes getString
									// throw, and only that item is skipped. The collected list
									// replaces the model's media, so a reply without feedMedia
									// leaves the model with none.
									ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
									JSONArray mediaArray=feedJson.optJSONArray("feedMedia");
									
									if(mediaArray != null && mediaArray.length() > 0)
									{
										
										for(int j=0;j<mediaArray.length();j++)
										{
											try
											{
												JSONObject mediaJson=mediaArray.getJSONObject(j);
												
												String mediaId=mediaJson.getString("media_id");
												String mediaType=mediaJson.getString("mediaType");
												String mediaName=mediaJson.getString("mediaName");
												
												int countMediaExist=mDatabaseObject.getMediaExist(feedId,mediaId);
												if (countMediaExist == 0)
												{
													mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
												}
												else
												{
													mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
												}
												feedMediaList.add(new MediaModel(mediaId, mediaType, mediaName, feedId));
											}
											catch (JSONException e)
											{
												e.printStackTrace();
												mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
											}
											
										}
										
									}
									
									
									mFeedModel.setFeedMediaList(feedMediaList);
									
									runOnUiThread(new Runnable()
									{
										@Override
										public void run() {

											// Title, description, source link, counters, time,
											// save background, image, category and refresh
											// availability are all redrawn here from the refreshed
											// model.
											txtFeedTitle.setText(mFeedModel.getFeedTitle());

											txtFeedDesription.setText(""+mFeedModel.getFeedDescription().toString().trim());
											txtFeedDesription.setTag(""+mFeedModel.getFeedDescription().toString().trim());
											tvsourceurl.setText("Detail Report : "+mFeedModel.getFeedSourceUrl());
											// The source link is hidden for an empty value or the
											// text 'null', which is what optString returns for a
											// JSON null on Android. equalsIgnoreCase(null) simply
											// returns false.
											if (mFeedModel.getFeedSourceUrl().equalsIgnoreCase("null") || mFeedModel.getFeedSourceUrl().length()==0 || mFeedModel.getFeedSourceUrl().equalsIgnoreCase(null) || mFeedModel.getFeedSourceUrl().equalsIgnoreCase("") || mFeedModel.getFeedSourceUrl().isEmpty() || TextUtils.isEmpty(mFeedModel.getFeedSourceUrl()) )
											{
												tvsourceurl.setVisibility(View.GONE);
											}

											// The description keeps its current state: either
											// collapsed to three lines with 'read more', or fully
											// open with 'see less'.
											if (isReadMore)
											{
												makeTextViewResizable(txtFeedDesription, 3,"read more", true);
											}
											else
											{
												makeTextViewResizable(txtFeedDesription, -1,"see less", false);
											}

											txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
											txtFeedCommentCount.setText("" +mFeedModel.getFeedCommentCount());
											txtFeedVisitedCount.setText(""+ mFeedModel.getFeedVisitedCount());
											
											// The relative time is computed from the feed's server
											// time in milliseconds.
											txtFeedCreateTime.setReferenceTime(mFeedModel.getFeedServerTime());
											
											int count =mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
											if (count > 0)
											{
												llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
											}
											else
											{
												llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
											}

											if(mFeedModel.getFeedMediaList().size() > 0)
											{
												String mediaType=mFeedModel.getFeedMediaList().get(0).getMediaType();

												if(mediaType.equalsIgnoreCase("Image"))
												{
													
													String imageName=mFeedModel.getFeedMediaList().get(0).getMediaName();
													String url=Const.Image_URL + imageName;
													// Image URLs are cached per name. The first time a
													// name is seen, its URL plus '?t=' and the current
													// millisecond count is stored under FEED_IMAGE_KEY
													// plus the name. Later loads reuse that exact
													// string, so the Picasso cache keyed by that URL
													// keeps hitting until the image table is reset.
													String imageId=Const.FEED_IMAGE_KEY + imageName;
													String imageUrl = mDatabaseObject.checkImageIdExist(imageId);
													if (imageUrl.equalsIgnoreCase("")
															|| imageUrl.length() == 0) {
														imageUrl = url;
														imageUrl += "?t="
																+ System.currentTimeMillis();
														mDatabaseObject.addImage(imageId, imageUrl);
													}
													

													// Picasso resizes to the square, applies
													// FeedImageTransform, and shows the logo while
													// loading and on error.
													Picasso.with(FeedDetailActivity.this)
															.load(imageUrl)
															.resize(deviceWidth,deviceWidth)
															.transform(new FeedImageTransform(FeedDetailActivity.this))
															.placeholder(R.drawable.logo)
															.error(R.drawable.logo)
															.into(imgFeedImage);
													imgFeedImage.setVisibility(View.VISIBLE);
												}
												else if(mediaType.equalsIgnoreCase("Video") || mediaType.equalsIgnoreCase("Audio"))
												{
													String videoId="";
													String imageName=mFeedModel.getFeedMediaList().get(0).getMediaName();
													
													try
													{
														videoId=Utils.extractYoutubeId(imageName);
													}
													catch (MalformedURLException e)
													{
														e.printStackTrace();
														mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
													}

													// The thumbnail URL is the video id placed between
													// Const.YOUTUBE_THUMB_START and
													// Const.YOUTUBE_THUMB_END. With an unparsable name
													// the id is empty.
													String imageUrl = Const.YOUTUBE_THUMB_START
															+ videoId
															+ Const.YOUTUBE_THUMB_END;
													
													Picasso.with(FeedDetailActivity.this)
															.load(imageUrl)
															.resize(deviceWidth,deviceWidth)
															.transform(new FeedVideoTransform(FeedDetailActivity.this))
															.placeholder(R.drawable.logo)
															.error(R.drawable.logo)
															.into(imgFeedImage);
													imgFeedImage.setVisibility(View.VISIBLE);
													
												}
												else
												{
													imgFeedImage.setImageResource(R.drawable.logo);
													imgFeedImage.setVisibility(View.VISIBLE);
												}
												
												
											}
											else
											{
												
												imgFeedImage.setImageResource(R.drawable.logo);
												imgFeedImage.setVisibility(View.VISIBLE);
												
											}
											txtFeedCategory.setText(""+mFeedModel.getFeedCategoryName());

											txtFeedCategory.setSelected(true);

											// Group feeds cannot be shared and draw mention
											// suggestions from the group's members. Other feeds
											// can be shared and suggest friends and commenters.
											if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin"))
											{
												btnShareJalvonix.setVisibility(View.INVISIBLE);
												fetchGroupMemberMentionUsernameList();
											}
											else
											{
												btnShareJalvonix.setVisibility(View.VISIBLE);
												fetchMentionUsernameList();
											}

											// Live Content feeds hide the category label and allow
											// pull-to-refresh; other feeds show the label and
											// disable it.
											if(mFeedModel.getFeedType().equalsIgnoreCase("Live Content"))
											{
												swipeLiveDetailRefreshLayout.setEnabled(true);
												txtFeedCategory.setVisibility(View.INVISIBLE);
											}
											else
											{
												swipeLiveDetailRefreshLayout.setEnabled(false);
												txtFeedCategory.setVisibility(View.VISIBLE);
											}

											try {
												firstCommentInserted();
												adapter.notifyDataSetChanged();
												Helper.getListViewSize(myListViewComment);
											}catch (Exception ex){
												mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
											}
											
											
										}
									});
								}
								else
								{

									// A non-success reply still updates the server time values.
									// Only the duplicate-login and missing-user messages lead
									// anywhere; any other message is dropped without notice.
									Const.SERVER_RAWOFFSET=Long.parseLong(jsonResult.optString("rowOffset"));
									Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
									String errorStatus = jsonResult.optString("message");

									// The force-logout broadcast reaches ForceLogoutClassReveiver
									// while this screen is resumed, which then wipes the session
									// if the user is still logged in.
									if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue"))
									{
										// force user logout from the application
										Intent broadcastIntent = new Intent(
												"com.jalvonix.library.ForceLogoutBoradcastListListner");
										sendBroadcast(broadcastIntent);
									}
									else if (errorStatus.equalsIgnoreCase("User does not exist"))
									{
										Utils.showToast(FeedDetailActivity.this,"User does not exist");
										userNotExistLogoutNow();
									}
								}
							}
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;
						}

						// String and array replies are not parsed; they only stop the spinner.
						public void onSuccess(int statusCode,
											  Header[] headers, String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;

						}

						public void onSuccess(int statusCode,
											  Header[] headers, JSONArray response) {
							super.onSuccess(statusCode, headers, response);
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;
						}

						public void onFailure(int statusCode,
											  Header[] headers, String responseString,
											  Throwable throwable)
						{
							super.onFailure(statusCode, headers, responseString,
									throwable);
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;
						}

						public void onFailure(int statusCode,
											  Header[] headers, Throwable throwable,
											  JSONObject errorResponse)
						{
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;
						}

						public void onFailure(int statusCode,
											  Header[] headers, Throwable throwable,
											  JSONArray errorResponse)
						{
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;

						}
					});

		}
		catch (Exception e)
		{
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "FetchFeedDetailRequest error " + e.toString());
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Handles a new launch while the activity already exists. The user id, feed model and
		// 'from' value are replaced. Only when 'from' is 'notification' is the header rebuilt and
		// the feed fetched again, largely repeating onCreate and setUpFeedDetailView. The comment
		// list is reloaded by the onResume that follows.
		try
		{
			userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");

			mFeedModel = (FeedModel) intent.getSerializableExtra("feed_object");

			Const.OPEN_FEED_ID = mFeedModel.getFeedId();

			fromString = (String) intent.getSerializableExtra("from");

			// Without a 'from' extra, fromString is null and equalsIgnoreCase throws. The catch
			// then reports it and nothing is rebuilt.
			if (fromString.equalsIgnoreCase("notification"))
			{
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				deviceWidth = size.x;

				// A notification opens the description collapsed, whatever state it had before.
				isReadMore = true;

				imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
				footerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());

				mDrawableBuilder = TextDrawable.builder().beginConfig().textColor(getResources().getColor(R.color.text_active)).bold().toUpperCase()
						.width(imageSize) // width in px
						.height(imageSize) // height in px
						.endConfig().round();

				feed_id = mFeedModel.getFeedId();

				// The notification status for the new feed is updated just as in onCreate.
				mDatabaseObject.updateFeedNotificationStatus("" + mFeedModel.getFeedId());

				emptyFeedTextView.setTypeface(typeFaceLight);

				myListViewComment.setEmptyView(emptyFeedTextView);

				btnNewComments.setVisibility(View.GONE);

				rrSend = (RelativeLayout) findViewById(R.id.rr_livedetail_send);
				btnSendComment.setTypeface(typeFaceMedium);
				btnSendComment.setVisibility(View.VISIBLE);

				pbCommentLoader.setIndeterminate(true);
				pbCommentLoader.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loader));

				pbCommentLoader.setVisibility(View.GONE);
				btnTryAgain.setVisibility(View.GONE);

				edtComment.setTypeface(typeFaceRegular);

				edtComment.setText("");
				edtComment.setSelected(true);
				
				edtComment.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
						| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				// The cursor is moved to the end and focus is dropped, so the keyboard does not
				// pop up for the new feed.
				edtComment.setSelection(edtComment.getText().length());	
				edtComment.clearFocus();

				// A new mention adapter is set over the same newMentionUsernameList, which the
				// fetch call below refills.
				mentionAdapter = new MentionUserListAdapter(FeedDetailActivity.this,newMentionUsernameList);
				edtComment.setAdapter(mentionAdapter);
				edtComment.setTokenizer(new SpaceTokenizer());

				if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin"))
				{
					btnShareJalvonix.setVisibility(View.INVISIBLE);
					fetchGroupMemberMentionUsernameList();
				}
				else
				{
					btnShareJalvonix.setVisibility(View.VISIBLE);
					fetchMentionUsernameList();
				}

				txtCharCount.setVisibility(View.GONE);

				bottomUp = AnimationUtils.loadAnimation(this, R.anim.txt_bottom_up);
				bottomDown = AnimationUtils.loadAnimation(this, R.anim.txt_bottom_down);

				rrView.setLayoutParams(new LinearLayout.LayoutParams(deviceWidth, deviceWidth));
				imgFeedImage.setLayoutParams(new RelativeLayout.LayoutParams(deviceWidth, deviceWidth));

				txtSaveFeedCount.setTypeface(typeFaceBold);
				txtFeedCommentCount.setTypeface(typeFaceBold);
				txtFeedVisitedCount.setTypeface(typeFaceBold);

				txtFeedTitle.setTypeface(typeFaceRegular);
				txtFeedTitle.setText(mFeedModel.getFeedTitle());

				txtFeedCreateTime.setTypeface(typeFaceRegular);

				txtFeedDesription.setTypeface(typeFaceLight);

				txtFeedDesription.setText("" + mFeedModel.getFeedDescription().toString().trim());
				txtFeedDesription.setTag("" + mFeedModel.getFeedDescription().toString().trim());

				makeTextViewResizable(txtFeedDesription, 3, "read more", true);

				txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
				txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
				txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());

				tvsourceurl.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

				tvsourceurl.setTypeface(typeFaceLight);

				tvsourceurl.setVisibility(View.GONE);

				tvsourceurl.setText("Detail Report : " + mFeedModel.getFeedSourceUrl());

				if (mFeedModel.getFeedSourceUrl().equalsIgnoreCase("null") || mFeedModel.getFeedSourceUrl().length() == 0
						|| mFeedModel.getFeedSourceUrl().equalsIgnoreCase(null) || mFeedModel.getFeedSourceUrl().equalsIgnoreCase("")
						|| mFeedModel.getFeedSourceUrl().isEmpty() || TextUtils.isEmpty(mFeedModel.getFeedSourceUrl()))
				{
					tvsourceurl.setVisibility(View.GONE);
				}

				txtFeedCreateTime.setReferenceTime(mFeedModel.getFeedServerTime());

				if (mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId()) > 0)
				{
					llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
				}
				else
				{
					llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
				}

				if (mFeedModel.getFeedMediaList().size() > 0)
				{
					String mediaType = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaType();
					if (mediaType.equalsIgnoreCase("Image"))
					{
						String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaName();

						String url = Const.Image_URL + imageName;

						String imageId = Const.FEED_IMAGE_KEY + imageName;

						String imageUrl = mDatabaseObject.checkImageIdExist(imageId);

						// Cache a timestamped URL for images not yet stored
						if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0)
						{
							imageUrl = url + "?t=" + System.currentTimeMillis();
							mDatabaseObject.addImage(imageId, imageUrl);
						}

						Picasso.with(FeedDetailActivity.this).load(imageUrl).resize(deviceWidth, deviceWidth).transform(new FeedImageTransform(FeedDetailActivity.this))
								.placeholder(R.drawable.logo).error(R.drawable.logo).into(imgFeedImage);

						imgFeedImage.setVisibility(View.VISIBLE);
					}
					else if (mediaType.equalsIgnoreCase("Video") || mediaType.equalsIgnoreCase("Audio"))
					{

						String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaName();
						String videoId = "";
						try
						{
							videoId = Utils.extractYoutubeId(imageName);

						}
						catch (MalformedURLException e)
						{
							e.printStackTrace();
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
									.build());
						}

						String imageUrl = Const.YOUTUBE_THUMB_START + videoId + Const.YOUTUBE_THUMB_END;

						Picasso.with(FeedDetailActivity.this).load(imageUrl).resize(deviceWidth, deviceWidth)
								.transform(new FeedVideoTransform(FeedDetailActivity.this)).placeholder(R.drawable.logo).error(R.drawable.logo)
								.into(imgFeedImage);

						imgFeedImage.setVisibility(View.VISIBLE);

					}
					else
					{
						imgFeedImage.setImageResource(R.drawable.logo);
						imgFeedImage.setVisibility(View.VISIBLE);

					}

				}
				else
				{
					imgFeedImage.setImageResource(R.drawable.logo);
					imgFeedImage.setVisibility(View.VISIBLE);
				}

				txtFeedCategory.setText("" + mFeedModel.getFeedCategoryName());
				txtFeedCategory.setSelected(true);

				/***
				 * Set Pull Refresh View Header height Start
				 ****/
				
				swipeLiveDetailRefreshLayout.setProgressViewOffset(false, 0, mHeaderHeight);
				// The pull-to-refresh circle ends mHeaderHeight pixels down, and the custom layout
				// is handed the scroll view it wraps.
				swipeLiveDetailRefreshLayout.setScrollView(myScrollView);
				/***
				 * Set Pull Refresh View Header height End
				 ****/

				// Pull refresh is only available for live content
				if (mFeedModel.getFeedType().equalsIgnoreCase("Live Content"))
				{

					swipeLiveDetailRefreshLayout.setEnabled(true);
					txtFeedCategory.setVisibility(View.INVISIBLE);
				}
				else
				{
					swipeLiveDetailRefreshLayout.setEnabled(false);
					txtFeedCategory.setVisibility(View.VISIBLE);
				}

				closekeybord();

				myScrollView.smoothScrollTo(0,0);
				
				String notiFeedId = Pref.getValue(getApplicationContext(), Const.PREF_NOTI_FEED_ID, "");
				
				if (notiFeedId.equalsIgnoreCase(mFeedModel.getFeedId()))
				{
					NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					Pref.setValue(getApplicationContext(), Const.PREF_NOTI_FEED_ID, "");
				}
				
				
				// The detail fetch redraws everything above with fresh values when online;
				// offline, only the spinner state is reset.
				if (mConnectionDetector.isConnectingToInternet())
				{
					FetchFeedDetailRequest(userId, mFeedModel.getFeedId());
				}
				else
				{
					swipeLiveDetailRefreshLayout.setRefreshing(false);
					isLiveDetailPullRefresh = false;
				}
						
				myScrollView.smoothScrollTo(0,0);
				
				
				// The keyboard is hidden once more after the rebuild, through the decor view's
				// window token.
				InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
		catch (Exception e)
		{
			showErrorLog(tag, "onNewIntent error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

	public ArrayList<int[]> getSpansFromEditText(String body, char prefix)
	{
		final String[] strs = body.split("\\s+");
		final ArrayList<int[]> spans = new ArrayList<int[]>();
		spans.clear();


		SpannableString spanStringFinal = new SpannableString("");

		for (int i = 0; i < strs.length; i++)
		{

			String tokenString = strs[i];

			if (tokenString.startsWith("@"))
			{

				SpannableString spannableStringMention = new SpannableString(tokenString);

				int spanLength[] = new int[]
				{ 0, tokenString.length() };

				int currentSpan[] = new int[]
				{ spanStringFinal.length(), spanStringFinal.length() + tokenString.length() };

				// Only known names get a range; an unknown '@cy' is still counted into the rebuilt
				// length, so later offsets stay aligned.
				if (mentionUsernameList.contains(tokenString))
				{
					spans.add(currentSpan);
				}

				spannableStringMention.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tokenString.length(), 0);

				SpannableString span = new SpannableString(" " + spannableStringMention);

				spanStringFinal = new SpannableString(TextUtils.concat(spanStringFinal, "", span));

			}
			else
			{
				String w = " " + tokenString;

				SpannableString span1 = new SpannableString(w);
				spanStringFinal = new SpannableString(TextUtils.concat(spanStringFinal, "", span1));
			}
		}

		return spans;
	}

	public String getCommentFinalString(String text)
	{
		final String[] strs = text.split("\\s+");

		String commentFinalString = "";

		for (int i = 0; i < strs.length; i++)
		{
			String tokenString = strs[i];
			if (tokenString.charAt(0) == '@')
			{
				if (mentionUsernameList.contains(tokenString))
				{

					// One analytics event is sent per known mention, labelled with the name
					// without its '@'.
					mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername).setAction("Mentioned User")
							.setLabel(tokenString.substring(1)).build());
					// Known mentions get a marker prefix so they can be rendered as clickable spans
					commentFinalString += " converzaaizamention" + tokenString;
				}
				else
				{
					commentFinalString += " " + tokenString;
				}
			}
			else
			{
				commentFinalString += " " + tokenString;
			}
		}

		return commentFinalString.trim();

	}

	public CharSequence getCommentSpnnableFinalString(String text)
	{
		final String[] strs = text.split("\\s+");

		String commentFinalString = "";

		CharSequence spanStringFinal = new SpannableString("");

		for (int i = 0; i < strs.length; i++)
		{

			String tokenString = strs[i];

			if (tokenString.startsWith("converzaaizamention@"))
			{
				String w = "";
				if (i == 0)
				{
					w = "@" + tokenString.split("@")[1];
				}
				else
				{
					w = " @" + tokenString.split("@")[1];
				}

				SpannableString spannableStringMention = new SpannableString(w);

				int spanLength[] = new int[]
				{ 0, w.length() };

				Hashtag cs = new Hashtag()
				{
					@Override
					public void onClick(View widget)
					{
						try
						{
							TextView tv = (TextView) widget;
							Spanned s = (Spanned) tv.getText();
							// The clicked span's own range is read back from the view. A span
							// after another token includes its leading space, so skipping one
							// character leaves '@bob', whose '@' is removed next. The first
							// token's span has no space, so skipping one character already drops
							// the '@' and leaves 'bob'. Both paths end with the bare username.
							int start = s.getSpanStart(this);
							int end = s.getSpanEnd(this);

							String name = s.subSequence(start + 1, end).toString();

							String mentionUserName = "";

							if (name.startsWith("@"))
							{
								mentionUserName = name.substring(1).trim();
							}
							else
							{
								mentionUserName = name.trim();
							}

							// A mention of oneself opens MyProfileActivity, compared ignoring
							// case.
							if (mentionUserName.equalsIgnoreCase(userUsername))
							{
								Intent myProfileIntent = new Intent(FeedDetailActivity.this, MyProfileActivity.class);
								startActivity(myProfileIntent);

							}
							else
							{

								// Otherwise the username is looked up among friends, then among
								// commenters. A friend id or commenter id is sent with
								// profile_type '0'. When neither is known, friend_id is '0' and
								// profile_type is '1'. The username goes along in every case.
								int fId = mDatabaseObject.checkFriendUsernameExist(mentionUserName);
								Intent friendProfileIntent = new Intent(FeedDetailActivity.this, FriendProfileActivity.class);
								friendProfileIntent.putExtra("from", "feeddetail");
								if (fId == 0)
								{
									int cuid = mDatabaseObject.checkCommentUsernameExist(mentionUserName);
									if (cuid == 0)
									{
										friendProfileIntent.putExtra("friend_id", "" + cuid);
										friendProfileIntent.putExtra("friend_username", "" + mentionUserName);
										friendProfileIntent.putExtra("profile_type", "1");
									}
									else
									{
										friendProfileIntent.putExtra("friend_id", "" + cuid);
										friendProfileIntent.putExtra("friend_username", "" + mentionUserName);
										friendProfileIntent.putExtra("profile_type", "0");
									}
								}
								else
								{
									friendProfileIntent.putExtra("friend_id", "" + fId);
									friendProfileIntent.putExtra("friend_username", "" + mentionUserName);
									friendProfileIntent.putExtra("profile_type", "0");
								}
								startActivity(friendProfileIntent);
							}
						}
						catch (Exception e)
						{
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
									.build());
						}
					}
				};

				// The span covers the whole piece, including its leading space when it has one.
				spannableStringMention.setSpan(cs, 0, w.length(), 0);

				SpannableString span = new SpannableString(spannableStringMention);

				spanStringFinal = TextUtils.concat(spanStringFinal, "", span);

				commentFinalString += w;

			}
			else
			{

				String w = "";
				if (i == 0)
				{
					w += tokenString;
				}
				else
				{
					w = " " + tokenString;
				}

				SpannableString span1 = new SpannableString(w);
				spanStringFinal = TextUtils.concat(spanStringFinal, "", span1);
				commentFinalString += w;

			}
		}

		return spanStringFinal;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu depends on the long-pressed row's owner: the user's own comments get Edit,
		// Delete, Copy and Cancel, while other comments get only Copy and Cancel. The row is kept
		// in mCommentModel for onContextItemSelected. Every item shares the list view's id, so
		// only the titles tell them apart.
		try
		{
			ListView lv = (ListView) v;
			AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;

			mCommentModel = (CommentModel) lv.getItemAtPosition(acmi.position);

			if (mCommentModel.getCommentUserId().equalsIgnoreCase(userId))
			{
				menu.setHeaderTitle("");
				menu.add(0, v.getId(), 0, "Edit");
				menu.add(0, v.getId(), 0, "Delete");
				menu.add(0, v.getId(), 0, "Copy");
				menu.add(0, v.getId(), 0, "Cancel");
			}
			else
			{
				menu.setHeaderTitle("");
				menu.add(0, v.getId(), 0, "Copy");
				menu.add(0, v.getId(), 0, "Cancel");
			}

		}
		catch (Exception e)
		{
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "onCreateContextMenu error " + e.toString());
		}
	}

/*
 * FeedDetailActivity for showing Feed's details
 * 
 */

 	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		
		// Titles are compared with == against the literals used in onCreateContextMenu, which
		// works while the menu hands back the same String it was given; a label changed in one
		// method must also change in the other. Each handled title returns true, and anything else
		// returns false.
		boolean b = false;
		if (item.getTitle() == "Edit") 
		{
			myTracker.send(new HitBuilders.EventBuilder()
			.setCategory(""+userUsername)
			.setAction("On Feed Detail Screen")
			.setLabel("Pressed Edit Button")
			.build());
			
			// EditCommentActivity receives the creator, the feed id and the whole CommentModel.
			// Its result comes back to onActivityResult under Const.EDIT_COMMENT.
			Intent intent = new Intent(FeedDetailActivity.this, EditCommentActivity.class);
			intent.putExtra("createrId", mFeedModel.getFeedCreaterId());
			intent.putExtra("createrType", mFeedModel.getFeedCreaterType());
			intent.putExtra("feed_id", feed_id);
			intent.putExtra("get_comment_text", mCommentModel);
			this.startActivityForResult(intent, Const.EDIT_COMMENT);
			b = true;

		} 
		else if (item.getTitle() == "Delete") 
		{

			DeleteCommentDialog();
			b = true;

		} 
		else if (item.getTitle() == "Copy") 
		{
			myTracker.send(new HitBuilders.EventBuilder()
			.setCategory(""+userUsername)
			.setAction("On Feed Detail Screen")
			.setLabel("Pressed Copy Button")
			.build());
			
			String CopyText = "";
			
			int sdk = android.os.Build.VERSION.SDK_INT;
			
			try 
			{
				// The stored text is URL-encoded and may contain mention markers, so it is decoded
				// and converted to '@name' form, and only the plain characters are copied. A
				// decoding failure leaves CopyText empty, and then nothing is copied.
				String myString = URLDecoder.decode(mCommentModel.getCommentText(),"UTF-8");	
				CopyText = getCommentSpnnableFinalString(myString).toString();
			} 
			catch (UnsupportedEncodingException e1) 
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(
			        new AnalyticsExceptionParser()
			      .getDescription(Thread.currentThread()
					.getName(), e1))
			    .setFatal(false)
			    .build());
				e1.printStackTrace();
			}

			
			if ( CopyText.length() != 0 ) 
			{

				// Below API 11 only the older text clipboard exists. From API 11 on, a plain-text
				// ClipData labelled 'Clip' becomes the primary clip.
				if ( sdk < 11) 
				{                                                                         
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					edtComment.setMovementMethod(LinkMovementMethod.getInstance());
					clipboard.setText(getCommentSpnnableFinalString(CopyText));
				} 
				else 
				{

					// Gets a handle to the clipboard service.
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this
							.getSystemService(Context.CLIPBOARD_SERVICE);

					// Creates a new text clip to put on the clipboard
					ClipData clip = ClipData.newPlainText("Clip",
							CopyText);

					// Set the clipboard's primary clip.
					clipboard.setPrimaryClip(clip);
				}
			}

			b = true;

		}
		else if (item.getTitle() == "Cancel") 
		{

			closeContextMenu();
			b = true;

		}

		return b;
	}

	public void DeleteCommentDialog() 
	{
		try 
		{
			// Shows a centred confirmation dialog sized to its content. OK closes it and, when
			// online, deletes mCommentModel on the server through sendDeleteCommentToServer;
			// Cancel only closes it. The dialog is kept in tableDialog so onPause can dismiss it.
			tableDialog = new Dialog(this);
			tableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			tableDialog.setContentView(R.layout.dialog_comment_delete);
			// Touches outside do not close it, but back does, because setCancelable(true) follows.
			tableDialog.setCanceledOnTouchOutside(false);

			final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

			Window window = tableDialog.getWindow();
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			tableDialog.getWindow().setGravity(Gravity.CENTER);

			tableDialog.setCancelable(true);

			tableDialog.show();

			final TextView txtMessage = (TextView) tableDialog
					.findViewById(R.id.comment_delete_tv_message);
			txtMessage.setTypeface(typeFaceRegular);
			

			
			final Button btnDialogOk = (Button) tableDialog
					.findViewById(R.id.comment_delete_btn_ok);
			btnDialogOk.setTypeface(typeFaceBold);
			
			
			final Button btnDialogcancel = (Button) tableDialog
					.findViewById(R.id.comment_delete_btn_cancel);
			btnDialogcancel.setTypeface(typeFaceBold);
			

			txtMessage.setText("Are you sure you want to delete this comment...?");

			btnDialogOk.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					try 
					{
						tableDialog.dismiss();
						myTracker.send(new HitBuilders.EventBuilder()
						.setCategory(""+userUsername)
						.setAction("On Feed Detail Screen")
						.setLabel("Pressed Delete Button")
						.build());

						if (mConnectionDetector.isConnectingToInternet())
							sendDeleteCommentToServer();
						else
							Utils.showToast(FeedDetailActivity.this,"Oops! Your internet is unresponsive. Please try again");
					} 
					catch (Exception e) 
					{
						mTracker.send(new HitBuilders.ExceptionBuilder()
					    .setDescription(
					        new AnalyticsExceptionParser()
					      .getDescription(Thread.currentThread()
							.getName(), e))
					    .setFatal(false)
					    .build());
					}
				}
			});

			btnDialogcancel.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					try 
					{
						tableDialog.dismiss();
					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder()
					    .setDescription(
					        new AnalyticsExceptionParser()
					      .getDescription(Thread.currentThread()
							.getName(), e))
					    .setFatal(false)
					    .build());
					}
				}
			});

		} catch (Exception e) {
			showErrorLog(tag, "DeleteCommentDialog error " + e.toString());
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
	 * If device contain internet then send DeleteCommentToServerTask deleteCommentToServer data to server
	 */
	protected void sendDeleteCommentToServer()
	{
		try 
		{
		// The four values go to DeleteCommentToServerTask in the order user, feed, group, comment
		// id, which is the index order doInBackground reads.
		String c_id = mCommentModel.getCommentId()+"";
		String c_group_id = mCommentModel.getCommentGroupId()+"";
		String c_user_id = mCommentModel.getCommentUserId()+"";
		String c_feed_id = mCommentModel.getCommentFeedId()+"";
		
		if (mConnectionDetector.isConnectingToInternet()) 
		{

			DeleteCommentToServerTask mDeleteCommentToServerTask = new DeleteCommentToServerTask();
			// THREAD_POOL_EXECUTOR runs the delete beside a running comment poll instead of
			// queuing it behind that poll on AsyncTask's default serial executor.
			mDeleteCommentToServerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, c_user_id
					, c_feed_id, c_group_id, c_id);
			
		} 
		else
		{
			Utils.showToast(FeedDetailActivity.this,"Oops! Your internet is unresponsive. Please try again");
		}
		} 
		catch (Exception e) 
		{
			showErrorLog(tag, "sendDeleteCommentToServer error " + e.toString());
			myTracker.send(new HitBuilders.ExceptionBuilder()
		    .setDescription(
		        new AnalyticsExceptionParser()
		      .getDescription(Thread.currentThread()
				.getName(), e))
		    .setFatal(false)
		    .build());
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Handles EditCommentActivity's OK result. A 'Topic does not exist in Database' type
		// closes the screen through deleteTopic. Then the returned counters are shown, and the
		// edited text replaces the text of every list entry with the matching comment id before
		// the list is refreshed.
		if(requestCode==Const.EDIT_COMMENT && resultCode==Activity.RESULT_OK)
		{
			try 
			{
				String type = data.getStringExtra("type");
				if (type.equalsIgnoreCase("Topic does not exist in Database")) 
				{
					deleteTopic();
				}
				String edited_comment = data.getStringExtra("edited_comment");
				String comment_id = data.getStringExtra("comment_id");
				
				// Counters missing from the result default to 0 and are shown as 0.
				int feed_comment_count=data.getIntExtra("feed_comment_count", 0);
				int feed_saved_count=data.getIntExtra("feed_saved_count", 0);
				int feed_visited_count=data.getIntExtra("feed_visited_count", 0);
				
				mFeedModel.setFeedCommentCount(feed_comment_count);mFeedModel.setFeedSavedCount(feed_saved_count);mFeedModel.setFeedVisitedCount(feed_visited_count);
				try 
				{
					txtSaveFeedCount.setText(""+mFeedModel.getFeedSavedCount());txtFeedCommentCount.setText(""+mFeedModel.getFeedCommentCount());txtFeedVisitedCount.setText(""+mFeedModel.getFeedVisitedCount());
					
					int tempFeedSaveCount=mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
					
					if (tempFeedSaveCount>0) 
					{
						llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
					}
					else
					{
						llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
					}
				} 
				catch (Exception e) 
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
				    .setDescription(
				        new AnalyticsExceptionParser()
				      .getDescription(Thread.currentThread()
						.getName(), e))
				    .setFatal(false)
				    .build());
				}
				
				// The edited text is stored as the editor returned it, and getView later shows it
				// through the same URL decoding and marker conversion as server text.
				for(CommentModel cm : myCommentList)
				{
					if (cm.getCommentId().equalsIgnoreCase(comment_id)) 
					{
						cm.setCommentText(edited_comment);
					}
				}
				
				try 
				{
					firstCommentInserted();
					adapter.notifyDataSetChanged();
					Helper.getListViewSize(myListViewComment);
				} 
				catch (Exception e) 
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
				    .setDescription(
				        new AnalyticsExceptionParser()
				      .getDescription(Thread.currentThread()
						.getName(), e))
				    .setFatal(false)
				    .build());
				}
			} 
			catch (Exception e) 
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(
			        new AnalyticsExceptionParser()
			      .getDescription(Thread.currentThread()
					.getName(), e))
			    .setFatal(false)
			    .build());
				showErrorLog(tag, "onaCTIVIRESULT error " + e.toString());
			}
			
		} 
	}
	
	// Fully logs the user out, clears local data and shows the force logout dialog
	private void forceFullyLogout() 
	{
		// Order of the wipe: Facebook logout, the app's accounts, the login flag, notifications,
		// badge and counters, sync flags and stored profile values, the image folder, every local
		// table, and finally ForceLogoutDialog, whose OK opens LoginActivity. The Facebook logout
		// has its own try, so its failure does not stop the wipe.
		try 
		{
			try 
			{
				
				LoginManager.getInstance().logOut();
			} catch (Exception e) 
			{
				showErrorLog(tag, "fb error " + e.toString());
			}
			
			try 
			{
				
				// Only accounts whose type equals the app's package name are removed.
				// removeAccount is given no callback, so its completion is not awaited.
				AccountManager am = AccountManager.get(FeedDetailActivity.this);
				Account[] acclist = am.getAccounts();
				for (Account acc : acclist) 
				{
					if (acc.type.equals("com.jalvonix")) 
					{
						am.removeAccount(acc, null, null);
					}
				}
				
				// Blanking PREF_IS_LOGIN is what makes ForceLogoutClassReveiver ignore later
				// force-logout broadcasts.
				Pref.setValue(getApplicationContext(),
						Const.PREF_IS_LOGIN, "");
				
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				
				Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
				Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);	
				try 
				{
					// The launcher badge is reset to 0. A launcher without badge support throws
					// ShortcutBadgeException, which is only logged.
					ShortcutBadger.setBadge(getApplicationContext(), 0);	
				} 
				
				catch (ShortcutBadgeException e) 
				{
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
				
				
				// The image folder is removed with 'rm -r' in a separate process, which is waited
				// for. A failure to start it, or an interruption, is ignored and the wipe
				// continues.
				String folder = Const.DIR_IMAGES + "/";
				File myDirctory = new File(folder);
				if (myDirctory.exists()) 
				{
					// The shell command is waited for, and an IOException is ignored.
					String mCmd1 = "rm -r " + folder;
					Runtime myRun1 = Runtime.getRuntime();
					try 
					{

						myRun1.exec(mCmd1).waitFor();
					} catch (IOException | InterruptedException e) 
					{
					}
				}
				
				
				try 
				{
					// Every local table is reset, so the old session's cached feeds, comments,
					// friends and image URLs are gone before the next login.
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
						.getName(), e))
				    .setFatal(false)
				    .build());
				}
				
				
				
				// The dialog comes last. Until its OK button is pressed, the user stays on this
				// screen with local data already cleared.
				myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() 
				{
					
					
					@Override
					public void onButtonClick() 
					{
						
						Intent i = new Intent(FeedDetailActivity.this,LoginActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						finish();
					}
				};
				ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(FeedDetailActivity.this,myButtonOkListener);
				myForceLogoutDialog.show();
				
			} catch (Exception e) 
			{
				showErrorLog(tag, "forceFullyLogout error " + e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(
			        new AnalyticsExceptionParser()
			      .getDescription(Thread.currentThread()
					.getName(), e))
			    .setFatal(false)
			    .build());
			}
			
		} 
		catch (Exception e) 
		{
			showErrorLog(tag, "forceFullyLogout error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
		    .setDescription(
		        new AnalyticsExceptionParser()
		      .getDescription(Thread.currentThread()
				.getName(), e))
		    .setFatal(false)
		    .build());
		}
		
	}
	
	
	
	private void fetchGroupMemberMentionUsernameList() 
	{
		// Builds mention suggestions from the stored members of the group that created the feed.
		// Each name goes into mentionUsernameList as '@name' and into newMentionUsernameList as a
		// MentionUser. The dropdown appears after 3 typed characters, and the adapter is notified
		// so it picks up the refilled list.
		try 
		{

			friendUsernameList.clear();
			
				friendUsernameList= mDatabaseObject.getGroupMemberUsernameList(mFeedModel.getFeedCreaterId());

			mentionUsernameList.clear();
			newMentionUsernameList.clear();

			for (int i = 0; i < friendUsernameList.size(); i++) 
			{
				mentionUsernameList.add("@"+ friendUsernameList.get(i));
				newMentionUsernameList.add(new MentionUser("@"+ friendUsernameList.get(i), friendUsernameList.get(i)));
			}
			edtComment.setThreshold(3);

			try 
			{
				mentionAdapter.notifyDataSetChanged();
			} 
			catch (Exception e) 
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(
			        new AnalyticsExceptionParser()
			      .getDescription(Thread.currentThread()
					.getName(), e))
			    .setFatal(false)
			    .build());
			}

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
		    .setDescription(
		        new AnalyticsExceptionParser()
		      .getDescription(Thread.currentThread()
				.getName(), e))
		    .setFatal(false)
		    .build());
			showErrorLog(tag, "fetchGroupMemberMentionUsernameList error "
					+ e.toString());
		}
	}
	
	
	/**
	 * Delete topic and redirect to Dashboard
	 */
	private void deleteTopic()
	{
		// Closes the screen after a reply reports the topic missing. With DashBoardActivity
		// running, the result carries type 'Topic does not exist in Database' along with
		// feed_object and from_string. RESULT_OK or RESULT_CANCELED follows isChanged, as it does
		// on back. Otherwise the dashboard starts in a fresh task.
		Utils.showToast(this, "Topic does not exist in Database");

		if(isActivityRunning(getApplicationContext(), DashBoardActivity.class))
		{	
			if (isChanged) 
			{
				isChanged=false;
				Intent returnIntent = new Intent();
				returnIntent.putExtra("feed_object", mFeedModel);
				returnIntent.putExtra("from_string",fromString);
				returnIntent.putExtra("type", "Topic does not exist in Database");
				setResult(Activity.RESULT_OK,returnIntent); 
				finish();
			} 
			else 
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("feed_object", mFeedModel);
				returnIntent.putExtra("from_string",fromString);
				returnIntent.putExtra("type", "Topic does not exist in Database");
				setResult(Activity.RESULT_CANCELED,returnIntent);
				finish();
			}	
		} 
		else
		{
			Intent i=new Intent(FeedDetailActivity.this,DashBoardActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			startActivity(i); 
			finish(); 
		}	
	}
	
private void firstCommentInserted() {
		
		// Acts only when the list holds exactly one comment, as after posting into an empty
		// thread. It sets a fresh adapter over the list, and the footer follows that comment's
		// first-comment flag. Any other size leaves everything unchanged; callers notify the
		// adapter themselves afterwards.
		if (myCommentList.size() == 1) 
		{
			adapter = new CommentAdapter(FeedDetailActivity.this,myCommentList);
			myListViewComment.setAdapter(adapter);

			int last_pos = myCommentList.size() - 1;

			CommentModel cm = myCommentList.get(last_pos);

			if (cm.getCommentIsFrist() == 1) 
			{
				hideListViewFooter();
			} 
			else 
			{
				showListViewFooter();
			}
		}
	}

/*
 * @brief Show the Feed detail.
 * @details Show the feed detail with like,comment and save feed etc option.
 * 
 */

	/**
	 * @brief make the textView resizable with a clickable expand or collapse
	 *        text
	 * @param tv
	 *            is the TextView
	 * @param maxLine
	 *            is the MaxLine
	 * @param expandText
	 *            is the Expandable text
	 * @param viewMore
	 *            is the ViewMore
	 * 
	 */
	public void makeTextViewResizable(final TextView tv,
			final int maxLine, final String expandText, final boolean viewMore) {
		// The full text is kept in the view's tag the first time through, and later calls rebuild
		// from it. Line counts exist only after layout, so the work waits for the next global
		// layout, and the listener removes itself so it runs once per call.
		try {
			if (tv.getTag() == null) {
				tv.setTag(tv.getText());
			}
			ViewTreeObserver vto = tv.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = tv.getViewTreeObserver();
					// making sure that this callback doesn't get called
					// multiple times
					obs.removeGlobalOnLayoutListener(this);
					int lineCount = tv.getLineCount();
					int lineEndIndex;

					// maxLine 0 keeps one line. The text is cut expandText's length plus 4
					// characters before the end of the first line, making room for '...' and the
					// link.
					if (maxLine == 0) {
						lineEndIndex = tv.getLayout().getLineEnd(0);
						String text = tv.getText().subSequence(0,
								lineEndIndex - (expandText.length() + 4)) + "..."
								+ expandText;
						Spannable span = addClickablePartTextViewResizableWithRemoveUnderLine(text, tv, lineEndIndex, expandText, viewMore);
						tv.setText(span, TextView.BufferType.SPANNABLE);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
					} else if (maxLine > 0 && lineCount > maxLine) {
						lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
						String text = tv.getText().subSequence(0,
								Math.max(0, lineEndIndex - (expandText.length() + 4))) + "..."
								+ expandText;
						Spannable span = addClickablePartTextViewResizableWithRemoveUnderLine(text, tv, lineEndIndex, expandText, viewMore);
						tv.setText(span, TextView.BufferType.SPANNABLE);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
					} else if (maxLine >= lineCount) {
						String text = tv.getText().toString();
						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						if (!mFeedModel.getFeedSourceUrl().equalsIgnoreCase(
								"null")
								&& mFeedModel.getFeedSourceUrl().length() != 0
								&& !mFeedModel.getFeedSourceUrl()
										.equalsIgnoreCase(null)
								&& !mFeedModel.getFeedSourceUrl()
										.equalsIgnoreCase("")
								&& !mFeedModel.getFeedSourceUrl().isEmpty()
								&& !TextUtils.isEmpty(mFeedModel
										.getFeedSourceUrl())) {
							tvsourceurl.setVisibility(View.VISIBLE);
						} else {
							tvsourceurl.setVisibility(View.GONE);
						}
					} else {
						lineEndIndex = tv.getLayout().getLineEnd(
								tv.getLayout().getLineCount() - 1);
						String text = tv.getText().toString() + " "
								+ expandText;
						Spannable span = addClickablePartTextViewResizableWithRemoveUnderLine(text, tv, lineEndIndex, expandText, viewMore);
						tv.setText(span, TextView.BufferType.SPANNABLE);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
			});

		} catch (Exception e) {
			showErrorLog(tag, "makeTextViewResizable error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
		}
	}

	/**
	 * @brief Set more span option with Remove UnderLine
	 * @param stg
	 *            is string
	 * @param tv
	 *            is TextView
	 * @param maxLine
	 *            is MaxLine
	 * @param spanableText
	 *            is Span text
	 * @param viewMore
	 *            is the ViewMore
	 * 
	 */
	private Spannable addClickablePartTextViewResizableWithRemoveUnderLine(final String stg, final TextView tv,
			int maxLine, String spanableText, final boolean viewMore) {
		// Makes expandText clickable and coloured inside stg. indexOf finds the first occurrence,
		// so the span lands on the earliest match of that phrase. A click either expands from the
		// tag text with 'see less' and may reveal the source link, or collapses to three lines
		// with 'read more' and hides the link. isReadMore records the state for later redraws.
		String str = stg;
		Spannable span = Spannable.Factory.getInstance().newSpannable(str);
		span.setSpan(new MySpannable(false) {
			@Override
			public void onClick(View widget) {
				if (viewMore) {
					tv.setLayoutParams(tv.getLayoutParams());
					tv.setText(tv.getTag().toString(),
							TextView.BufferType.SPANNABLE);
					tv.invalidate();
					makeTextViewResizable(tv, -1, "see less", false);
					isReadMore = false;
					if (!mFeedModel.getFeedSourceUrl().equalsIgnoreCase(
							"null")
							&& mFeedModel.getFeedSourceUrl().length() != 0
							&& !mFeedModel.getFeedSourceUrl()
									.equalsIgnoreCase(null)
							&& !mFeedModel.getFeedSourceUrl()
									.equalsIgnoreCase("")
							&& !mFeedModel.getFeedSourceUrl()
									.isEmpty()
							&& !TextUtils.isEmpty(mFeedModel
									.getFeedSourceUrl())) {
						tvsourceurl.setVisibility(View.VISIBLE);
					} else {
						tvsourceurl.setVisibility(View.GONE);
					}
				} else {
					tv.setLayoutParams(tv.getLayoutParams());
					tv.setText(tv.getTag().toString(),
							TextView.BufferType.SPANNABLE);
					tv.invalidate();
					makeTextViewResizable(tv, 3, "read more", true);
					isReadMore = true;
					tvsourceurl.setVisibility(View.GONE);
				}
			}
		}, str.indexOf(spanableText), str.indexOf(spanableText)
				+ spanableText.length(), 0);
		Color c = new Color();

		int yourColor = Color.parseColor("#FF6648");
		span.setSpan(new ForegroundColorSpan(yourColor), str.indexOf(spanableText),
				str.indexOf(spanableText) + spanableText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * @brief Fetch the Mention UserName List and refresh the adapter
	 * 
	 */
	private void fetchMentionUsernameList() {
		// Merges the user's friends and this feed's commenters through a HashSet, so a name in
		// both appears once, in the set's order. Friends [amy, bob] and commenters [bob, cy] give
		// '@amy', '@bob' and '@cy' in some order. Both mention lists are refilled in place,
		// suggestions start at 3 characters, and the adapter is notified only if no exception came
		// first.
		try {
			friendUsernameList.clear();
			friendUsernameList = mDatabaseObject.getMyFriendUsernameList();

			commentUsernameList.clear();
			commentUsernameList = mDatabaseObject
					.getFeedCommentUsernameList(mFeedModel.getFeedId());

			Set<String> newUsernameSet = new HashSet<String>(friendUsernameList);
			newUsernameSet.addAll(commentUsernameList);

			mentionUsernameList.clear();
			ArrayList<String> tempList = new ArrayList<String>(newUsernameSet);

			List<String> data = new ArrayList<String>(tempList.size());

			newMentionUsernameList.clear();

			for (int i = 0; i < tempList.size(); i++) {
				String s = tempList.get(i);
				mentionUsernameList.add("@" + tempList.get(i));
				newMentionUsernameList.add(new MentionUser("@" + tempList.get(i), tempList.get(i)));
				data.add("@" + s);
			}

			// Show mention suggestions after three typed characters
			edtComment.setThreshold(3);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "fetchMentionUsernameList error " + e.toString());
			return;
		}

		try {
			mentionAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * @brief Reset the like loader state of a comment by its id
	 * @param rowid
	 *            is the comment id
	 * @param status
	 *            is the like loading status
	 * 
	 */
	public void resetCommentLikeLoader(int rowid, String status) {
		// Matches by local row id (getId), not by server comment id, and sets the like-loading
		// flag of each match. LikeUserCommentTask calls it from doInBackground to set the flag
		// back to '0' after a failed like.
		try {
			for (CommentModel cm : myCommentList) {
				if (cm.getId() == rowid) {
					cm.setCommentIsLikeLoading(status);
				}
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "resetCommentLikeLoader error " + e.toString());
		}
	}

	/**
	 * @brief On click of the back button key
	 * @param keyCode
	 *            is int
	 * @param event
	 *            is the KeyEvent
	 * @return true for the back key, otherwise the result of the super class
	 *         onKeyDown(keyCode, event) method
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back mirrors the action-bar back button, without its analytics event and keyboard
		// hiding. It returns true so the default back handling does not also finish the activity;
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Const.OPEN_FEED_ID = "";
				if (isActivityRunning(getApplicationContext(),
						DashBoardActivity.class)) {
					if (isChanged) {
						isChanged = false;
						Intent returnIntent = new Intent();
						returnIntent.putExtra("feed_object", mFeedModel);
						returnIntent.putExtra("from_string", fromString);
						returnIntent.putExtra("type", "");
						setResult(RESULT_OK, returnIntent);
						finish();
					} else {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("feed_object", mFeedModel);
						returnIntent.putExtra("from_string", fromString);
						returnIntent.putExtra("type", "");
						setResult(RESULT_CANCELED, returnIntent);
						finish();
					}
				} else {
					Intent i = new Intent(this, DashBoardActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "onKeyDown error " + e.toString());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @brief Show the footer view of the ListView
	 * 
	 */
	private void showListViewFooter() {
		// Both footer methods reset the inner rows to load-more visible and spinner hidden. They
		// differ only in llFooter's visibility; the footer view itself stays attached to the list.
		try {
			rrLoadMoreLayout.setVisibility(View.VISIBLE);
			rrPbLayout.setVisibility(View.GONE);
			llFooter.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "showListViewFooter error " + e.toString());
		}
	}

	/**
	 * @brief Hide the footer view of the ListView
	 * 
	 */
	private void hideListViewFooter() {
		try {
			rrLoadMoreLayout.setVisibility(View.VISIBLE);
			rrPbLayout.setVisibility(View.GONE);
			// Only llFooter is hidden, so showListViewFooter can bring the footer back at once.
			llFooter.setVisibility(View.GONE);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "hideListViewFooter error " + e.toString());
		}
	}

	/**
	 * @brief make text color blue which are use for show the mention text
	 * @param edtxt
	 *            is the edittext view
	 * 
	 */
	private void checkMentionWord(EmojiconEditText edtxt) {
		// Colours the editor's own Spannable in place: a black span over the whole text, then a
		// blue span over each known mention that getSpansFromEditText reports. Changing spans
		// leaves the characters alone, so this does not fire the TextWatcher again.
		try {
			String definition = edtxt.getText().toString();
			edtxt.setMovementMethod(LinkMovementMethod.getInstance());
			Spannable spans = edtxt.getText();
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
			spans.setSpan(blackSpan, 0, spans.length(), 0);

			ArrayList<int[]> mentiontagSpans = getSpansFromEditText(definition,
					'@');

			for (int i = 0; i < mentiontagSpans.size(); i++) {
				int index[] = mentiontagSpans.get(i);
				int hashTagStart = index[0];
				int hashTagEnd = index[1];
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(
						Color.BLUE);
				spans.setSpan(blueSpan, hashTagStart, hashTagEnd, 0);
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(
					new AnalyticsExceptionParser().getDescription(
							Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "checkMentionWord error " + e.toString());
		}
	}

	/**
	 * @brief use to change icon of Emoji ImageView in keyboard widdget
	 * @param iconToBeChanged
	 *            is the ImageView
	 * @param drawableResourceId
	 *            is the resource id
	 * 
	 */
	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged,
			int drawableResourceId) {
		iconToBeChanged.setImageResource(drawableResourceId);
	}

	/**
	 * @brief use to show hint
	 * 
	 */
	private void showHint() {
		// The visibility check makes the slide-up animation start only on the change from hidden
		// to shown, not on every keystroke. bottomUp must already have been loaded by
		// setUpFeedDetailView or onNewIntent.
		try {
			if (txtCharCount.getVisibility() != View.VISIBLE) {
				txtCharCount.setVisibility(View.VISIBLE);
				txtCharCount.startAnimation(bottomUp);
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "showHint error " + e.toString());
		}
	}

	/**
	 * @brief use to hide hint
	 * 
	 */
	private void hideHint() {
		// Mirror of showHint: hides the counter and plays bottomDown once, when the editor
		// empties.
		try {
			if (txtCharCount.getVisibility() != View.GONE) {
				txtCharCount.setVisibility(View.GONE);
				txtCharCount.startAnimation(bottomDown);
			}
		} catch (Exception e) {
			showErrorLog(tag, "hideHint error " + e.toString());
		}
	}

	/**
	 * @brief show progress dialog
	 * 
	 */
	protected void showDialog() {
			// Shows the transparent progress dialog created in onCreate. LikeUserCommentTask and
			// DeleteCommentToServerTask call this in onPreExecute and hideDialog once their result
			// arrives.
			if (mProgressDialog == null) {
				setProgressDialog();
			}
			mProgressDialog.show();
	}

	/**
	 * @brief remove progress dialog
	 * 
	 */
	protected void hideDialog() {
		// Dismisses only when the dialog exists and is showing, so the many reply paths can call
		// it whether or not it was shown.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * @brief set progress popup dialog
	 * 
	 */
	private void setProgressDialog() {
		// Shows the dialog and lets back cancel it, while touches outside do not.
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
	}

	/**
	 * @brief check whether the comment list is scrolled to the top
	 * @return true if the list is empty or its first child is at the top
	 * 
	 */
	private boolean listIsAtTop() {
		// True when the list has no child views or its first child's top edge is at 0. A first
		// child at top -40 means the list is scrolled, so FetchFeedCommentTask shows the
		// new-comments button instead of refreshing in place.
		return myListViewComment.getChildCount() == 0
				|| myListViewComment.getChildAt(0).getTop() == 0;
	}

	/**
	 * @brief To hide the key board on touch the outside area
	 * @param event
	 *            is the ontouch click with MotionEvent
	 * @return the code move to super to dispatch on touch event
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Hides the keyboard when a touch ends outside the focused text field's vertical span. The
		// event is passed on first. y converts the raw screen y into the field's parent
		// coordinates: with the field at screen y 1500 and top 20, a tap at raw 800 gives 800 + 20
		// - 1500 = -680, above the top, so the keyboard is hidden.
		View view = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);
		if (view instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			float y = event.getRawY() + w.getTop() - scrcoords[1];
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}

	/**
	 * @brief keep the soft keyboard hidden
	 * 
	 */
	public void closekeybord() {
		// SOFT_INPUT_STATE_ALWAYS_HIDDEN applies to the whole window: the keyboard stays hidden
		// when the window gains focus, until the user taps the editor.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * @brief set feed detail view
	 * 
	 */
	private void setUpFeedDetailView() {

		// Fills the header from the FeedModel that came with the intent, before any server reply.
		// It covers the editor's input type and mention adapter, counters, description, source
		// link, time, save state, image, category and pull-to-refresh. FetchFeedDetailRequest
		// later redraws the same views with fresh values.
		edtComment.setTypeface(typeFaceRegular);
		edtComment.setSelected(true);
		// Sentence capitalisation, autocorrect and multi-line input are set as the raw input type,
		// which changes the keyboard without altering how the field draws its text.
		edtComment.setRawInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
				| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		edtComment.setSelection(edtComment.getText().length());
		edtComment.clearFocus();

		mentionAdapter = new MentionUserListAdapter(this, newMentionUsernameList);
		edtComment.setAdapter(mentionAdapter);
		// SpaceTokenizer makes each space-separated word a unit for suggestions, so '@bo' typed
		// after other words is completed on its own.
		edtComment.setTokenizer(new SpaceTokenizer());

		// The creator type decides both the share button and which mention source is loaded, the
		// same rule the detail reply applies later.
		if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
			btnShareJalvonix.setVisibility(View.INVISIBLE);
			fetchGroupMemberMentionUsernameList();
		} else {
			btnShareJalvonix.setVisibility(View.VISIBLE);
			fetchMentionUsernameList();
		}

		bottomUp = AnimationUtils.loadAnimation(this, R.anim.txt_bottom_up);
		bottomDown = AnimationUtils.loadAnimation(this, R.anim.txt_bottom_down);
		txtFeedTitle.setText(mFeedModel.getFeedTitle());
		txtFeedDesription.setText(""
				+ mFeedModel.getFeedDescription().toString().trim());
		txtFeedDesription.setTag(""
				+ mFeedModel.getFeedDescription().toString().trim());

		makeTextViewResizable(txtFeedDesription, 3, "read more", true);
		
		txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
		txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
		txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());
		tvsourceurl.setText("Detail Report : "
				+ mFeedModel.getFeedSourceUrl());
		if (mFeedModel.getFeedSourceUrl().equalsIgnoreCase("null")
				|| mFeedModel.getFeedSourceUrl().length() == 0
				|| mFeedModel.getFeedSourceUrl().equalsIgnoreCase(null)
				|| mFeedModel.getFeedSourceUrl().equalsIgnoreCase("")
				|| mFeedModel.getFeedSourceUrl().isEmpty()
				|| TextUtils.isEmpty(mFeedModel.getFeedSourceUrl())) {
			tvsourceurl.setVisibility(View.GONE);
		}
		txtFeedCreateTime
				.setReferenceTime(mFeedModel.getFeedServerTime());

		int count = mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
		if (count > 0) {
			llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
		} else {
			llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
		}

		// To show Image
		if (mFeedModel.getFeedMediaList().size() > 0) {
			String mediaType = ((MediaModel) mFeedModel.getFeedMediaList().get(0))
					.getMediaType();
			if (mediaType.equalsIgnoreCase("Image")) {
				String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0))
						.getMediaName();
				String url = Const.Image_URL + imageName;
				String imageId = Const.FEED_IMAGE_KEY + imageName;

				// The same image-URL cache as the detail reply: a name seen before reuses its
				// stored URL, and a new name stores one stamped with the current milliseconds.
				String imageUrl = mDatabaseObject.checkImageIdExist(imageId);
				if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
					imageUrl = url + "?t=" + System.currentTimeMillis();
					mDatabaseObject.addImage(imageId, imageUrl);
				}

				Picasso.with(this).load(imageUrl).resize(deviceWidth, deviceWidth)
						.transform(new FeedImageTransform(this)).placeholder(R.drawable.logo)
						.error(R.drawable.logo).into(imgFeedImage);
				imgFeedImage.setVisibility(View.VISIBLE);
			} else if (mediaType.equalsIgnoreCase("Video") || mediaType.equalsIgnoreCase("Audio")) {
				String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0))
						.getMediaName();
				String videoId = "";
				try {
					videoId = Utils.extractYoutubeId(imageName);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
									.setFatal(false).build());
				}
				final String imageUrl = Const.YOUTUBE_THUMB_START + videoId
						+ Const.YOUTUBE_THUMB_END;


				Picasso.with(this).load(imageUrl).resize(deviceWidth, deviceWidth)
						.transform(new FeedVideoTransform(this)).placeholder(R.drawable.logo)
						.error(R.drawable.logo).into(imgFeedImage);
				imgFeedImage.setVisibility(View.VISIBLE);
			} else {
				imgFeedImage.setImageResource(R.drawable.logo);
				imgFeedImage.setVisibility(View.VISIBLE);
			}
		} else {
			imgFeedImage.setImageResource(R.drawable.logo);
			imgFeedImage.setVisibility(View.VISIBLE);
		}

		txtFeedCategory.setText("" + mFeedModel.getFeedCategoryName());
		txtFeedCategory.setSelected(true);
		// The refresh circle is drawn between 0 and mHeaderHeight pixels from the top, and the
		// layout is given the scroll view it wraps.
		swipeLiveDetailRefreshLayout.setProgressViewOffset(false, 0,
				mHeaderHeight);
		swipeLiveDetailRefreshLayout.setScrollView(myScrollView);
		if (mFeedModel.getFeedType().equalsIgnoreCase("Live Content")) {
			txtFeedCategory.setVisibility(View.INVISIBLE);
			swipeLiveDetailRefreshLayout.setEnabled(true);
		} else {
			txtFeedCategory.setVisibility(View.VISIBLE);
			swipeLiveDetailRefreshLayout.setEnabled(false);
		}
	}


    /**
     * Posts a new comment to the server and handles the reply.
     * **/
    private void postFeedCommentRequest(String commentUserId, String commentFeedId, String commentGroupId, String commentType, String commentText, String commentMediaType, String commentMediaUrl)  {
        // The request is a GET whose parameters include the URL-encoded comment and the stored
        // username. The reply drives the list, the database, the counters and the send and
        // try-again buttons. Every callback re-enables the editor and smiley and rebuilds mention
        // suggestions.
        try {
            String username = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
            String deviceId = ""+Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID,"no_permission");
            String appVersion = ""+Utils.getAppVersion(getApplicationContext());
            String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120000);
            RequestParams postFeedCommentParams = new RequestParams();
            postFeedCommentParams.put("group_id",""+commentGroupId);
            postFeedCommentParams.put("feed_id",""+commentFeedId);
            postFeedCommentParams.put("user_id",""+commentUserId);
            postFeedCommentParams.put("comment_type",""+commentType);
            postFeedCommentParams.put("comment_text",""+commentText);
            postFeedCommentParams.put("media_type",""+commentMediaType);
            postFeedCommentParams.put("media_url",""+commentMediaUrl);
            postFeedCommentParams.put("user_name",""+username);
            postFeedCommentParams.put("device_id",""+deviceId);
            postFeedCommentParams.put("app_version",""+appVersion);
            postFeedCommentParams.put("device_type","android");
            postFeedCommentParams.put("imei",""+imeino);

            new UserFunctions();
            client.get(FeedDetailActivity.this, UserFunctions.postfeedcomment_URL, postFeedCommentParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResult) {
                    super.onSuccess(statusCode, headers, jsonResult);
                    try {
                        if (jsonResult != null) {
                            String result = jsonResult.optString("status");
                            if (result.equalsIgnoreCase("success")) {
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                String errorStatus = jsonResult.optString("message");
                                String commentId = jsonResult.optString("comment_id");
                                String commentTime = jsonResult.optString("commentTime");
                                int feedCommentCount = jsonResult.optInt("feed_comment_count");
                                int feedSavedCount = jsonResult.optInt("feed_saved_count");
                                int feedVisitedCount = jsonResult.optInt("feed_visited_count");
                                // comment_time_mili fills both the server time and the local time
                                // of the new comment.
                                long commentServerTime = jsonResult.optLong("comment_time_mili");
                                int commentIsFrist = jsonResult.optInt("comment_is_first");
                                long commentMyTime = jsonResult.optLong("comment_time_mili");

                                // Counters from the reply go into the model, and into the stored
                                // topic row if there is one, whatever message follows.
                                mFeedModel.setFeedSavedCount(feedSavedCount);
                                mFeedModel.setFeedVisitedCount(feedVisitedCount);
                                mFeedModel.setFeedCommentCount(feedCommentCount);
                                int countFeedExist = mDatabaseObject.getFeedExist(commentFeedId);
                                if (countFeedExist > 0) {
                                    mDatabaseObject.updateSaveFeedData(commentFeedId, feedSavedCount, feedVisitedCount, feedCommentCount);
                                }


                                String commentUsername = "" + Pref.getValue(getApplicationContext(), Const.PREF_USERNAME, "");
                                String commentScore = "0";
                                String commentIsLike = "0";
                                String commentIsLikeLoading = "0";
                                // insert comment data in local database
                                int count = mDatabaseObject.getCommentExist(commentUserId, commentFeedId, commentGroupId, commentId);
                                if (count == 0) {
                                    // insert data if same data is not exist
                                    int rowId = mDatabaseObject.createComment(commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentServerTime, commentMyTime, commentIsFrist);
                                    boolean isExist = false;
                                    for (CommentModel cm : myCommentList) {
                                        if (cm.getCommentId().equalsIgnoreCase(commentId)) {
                                            isExist = true;
                                        }
                                    }
                                    if (!isExist) {
                                        // A new comment goes to index 0, the newest position,
                                        // unless a poll already added it. Its text stays
                                        // URL-encoded with mention markers, like server text, and
                                        // its like-loading flag starts at '0'.
                                        myCommentList.add(0, new CommentModel(rowId, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentIsLikeLoading, commentServerTime, commentMyTime, commentIsFrist));
                                    }
                                } else {
                                    // update data if same data is already exist
                                    mDatabaseObject.updateComment(count, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentServerTime, commentIsFrist);
                                    for (CommentModel cModel : myCommentList) {
                                        if (cModel.getCommentId().equalsIgnoreCase(commentId)) {
                                            cModel.setCommentFeedId(commentFeedId);
                                            cModel.setCommentGroupId(commentGroupId);
                                            cModel.setCommentId(commentId);
                                            cModel.setCommentIsLike(commentIsLike);
                                            cModel.setCommentIsLikeLoading(commentIsLikeLoading);
                                            cModel.setCommentMediaType(commentMediaType);
                                            cModel.setCommentMediaUrl(commentMediaUrl);
                                            cModel.setCommentScrore(commentScore);
                                            cModel.setCommentServerTime(commentServerTime);
                                            cModel.setCommentTime(commentTime);
                                            cModel.setCommentType(commentType);
                                            cModel.setCommentUserId(commentUserId);
                                            cModel.setCommentIsFrist(commentIsFrist);
                                        }
                                    }
                                }

                                // Only the message 'Comment successfully' clears the editor and
                                // restores the send button. A success status with any other
                                // message leaves the editor as it is.
                                if (errorStatus.equalsIgnoreCase("Comment successfully")) {
                                    resendCommentText = "";
                                    isTryAgain = false;
                                    btnSendComment.setVisibility(View.VISIBLE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.GONE);
                                    edtComment.setText("");
                                    txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
                                    txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
                                    txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());

                                    int saveFeedcount = mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
                                    if (saveFeedcount > 0) {
                                        mDatabaseObject.updateSaveFeedData(mFeedModel.getFeedId(), mFeedModel.getFeedSavedCount(), mFeedModel.getFeedVisitedCount(), mFeedModel.getFeedCommentCount());

                                    }
                                    try {
                                        firstCommentInserted();
                                        adapter.notifyDataSetChanged();
                                        myListViewComment.smoothScrollToPosition(0);
                                        Helper.getListViewSize(myListViewComment);
                                    } catch (Exception e) {
                                    }
                                    myScrollView.smoothScrollTo(0, 0);
                                }
                            } else {
                                // On a non-success status the reply's comment count is still
                                // applied. The saved and visited counts are applied only for
                                // 'Attempt to post comment unsuccessful'.
                                Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                                String errorStatus = jsonResult.optString("message");
                                int feedCommentCount = jsonResult.optInt("feed_comment_count");
                                mFeedModel.setFeedCommentCount(feedCommentCount);
                                int countFeedExist = mDatabaseObject.getFeedExist(commentFeedId);
                                if (countFeedExist > 0) {
                                    mDatabaseObject.updateSaveFeedData(commentFeedId, mFeedModel.getFeedSavedCount(), mFeedModel.getFeedVisitedCount(), feedCommentCount);
                                }
                                if (errorStatus.equalsIgnoreCase("Attempt to post comment unsuccessful")) {
                                    int feedSavedCount = jsonResult.optInt("feed_saved_count");
                                    int feedVisitedCount = jsonResult.optInt("feed_visited_count");

                                    mFeedModel.setFeedSavedCount(feedSavedCount);
                                    mFeedModel.setFeedVisitedCount(feedVisitedCount);

                                    txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
                                    txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
                                    txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());

                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    // Retryable failures keep the text in the editor, remember it
                                    // in resendCommentText and show the try-again button; typing
                                    // anything swaps back to send.
                                    isTryAgain = true;


                                    Utils.showToast(FeedDetailActivity.this, "Attempt to post comment unsuccessful");
                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                } else if (errorStatus.equalsIgnoreCase("Topic does not exist in Database")) {
                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    isTryAgain = true;

                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                    // deleteTopic finishes the screen, so the try-again state set
                                    // just above goes away with it.
                                    deleteTopic();
                                } else if (errorStatus.equalsIgnoreCase("json_null")) {
                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    isTryAgain = true;

                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                } else if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
                                    // A duplicate-login message broadcasts the force-logout action
                                    // instead, and the buttons are left unchanged.
                                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                    FeedDetailActivity.this.sendBroadcast(broadcastIntent);
                                }else if (errorStatus.equalsIgnoreCase("User does not exist")) {
                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    isTryAgain = true;


                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                    Utils.showToast(FeedDetailActivity.this, "User does not exist");
                                    userNotExistLogoutNow();
                                }
                                else {
                                    // for already text comment
                                    resendCommentText = ""+edtComment.getText().toString();
                                    isTryAgain = true;

                                    btnSendComment.setVisibility(View.GONE);
                                    pbCommentLoader.setVisibility(View.GONE);
                                    btnTryAgain.setVisibility(View.VISIBLE);
                                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                }
                            }
                        }
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false).build());
                        showErrorLog(tag, "Error Message" + e.toString());
                    }





                    // Runs after every JSON object reply, whatever its status. The editor and
                    // smiley are unlocked, the mention list is rebuilt so new commenters can be
                    // suggested, and the list is refreshed. A failure while rebuilding mentions
                    // returns before the list refresh.
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    hideDialog();
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error1 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    // Array and plain-string replies, like the failure callbacks below, are
                    // handled as a network problem: toast, unlock the editor, rebuild mentions and
                    // refresh the list.
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error2 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error3 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error4 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error5 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                    hideDialog();
                    mBtnSmiley.setEnabled(true);
                    edtComment.setEnabled(true);
                    try {
                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                            fetchGroupMemberMentionUsernameList();
                        } else {
                            fetchMentionUsernameList();
                        }
                    } catch (Exception e1) {
                        showErrorLog(tag, "PostCommentToServerTask onPostExecute error6 " + e1.toString());
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                .setFatal(false).build());
                        return;
                    }

                    try {
                        firstCommentInserted();
                        adapter.notifyDataSetChanged();
                        Helper.getListViewSize(myListViewComment);
                    } catch (Exception e1) {
                    }
                }
            });
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
            showErrorLog(tag, "postFeedCommentRequest error " + e.toString());
        }
    }


    private void showErrorLog(String Tag, String errorString) {
        // Each error path logs through Log.e with the tag it is given.
        Log.e(Tag, errorString + "");
    }

    /**
     * Sends is_saved '1' to save or '0' to unsave. On a success status, saving writes the returned
     * feed, its group members, media and comments into local tables, while unsaving clears the
     * saved flag through unSaveFeed. Both then copy the counters and share URL into the model. The
     * reply message decides the save background, the counters or a logout.
     */
    private void SaveUnsaveFeedRequest(String userId, String feedId, final String isSaved) {
        try {
            String deviceId = Pref.getValue(FeedDetailActivity.this, Const.PREF_DEVICE_ID, "no_permission") + "";
            String appVersion = Utils.getAppVersion(FeedDetailActivity.this) + "";
            String imei = Pref.getValue(FeedDetailActivity.this, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120000);
            RequestParams saveUnsaveFeedParams = new RequestParams();
            saveUnsaveFeedParams.put("user_id", userId + "");
            saveUnsaveFeedParams.put("feed_id", feedId + "");
            saveUnsaveFeedParams.put("is_saved", isSaved + "");
            saveUnsaveFeedParams.put("device_id", deviceId + "");
            saveUnsaveFeedParams.put("app_version", appVersion + "");
            saveUnsaveFeedParams.put("device_type", "android");
            saveUnsaveFeedParams.put("imei", imei + "");

            UserFunctions mUserFunctions = new UserFunctions();

            client.get(FeedDetailActivity.this, mUserFunctions.feedsaveunsave_URL,
                    saveUnsaveFeedParams,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                String message = "";
                                if (response != null) {
                                    String status1 = response.optString("status");
                                    if (status1.equalsIgnoreCase("success")) {
                                        Const.SERVER_RAWOFFSET = Long.parseLong(response
                                                .optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = response
                                                .optString("timezoneId");

                                        message = response.optString("message");
                                        boolean is_saved_new = false;

                                        JSONObject feedDetailJson = response.optJSONObject("feedDetail");

                                        String feed_id = feedDetailJson.optString("feedId");
                                        String feed_type = feedDetailJson.optString("feedType");
                                        String feed_title = feedDetailJson.optString("feedTitle");
                                        String feed_description = feedDetailJson.optString("feedDescription");
                                        String feed_category_id = feedDetailJson.optString("category_id");
                                        String feed_category_name = feedDetailJson.optString("categoryName");
                                        String feed_media_type = feedDetailJson.optString("mediaType");
                                        String feed_createrId = feedDetailJson.optString("createrId");
                                        String feed_createrType = feedDetailJson.optString("createrType");
                                        String feed_groupId = feedDetailJson.optString("groupId");
                                        String feed_create_time = feedDetailJson.optString("feed_create_time");
                                        int feed_saved_count = feedDetailJson.optInt("feed_saved_count");
                                        int feed_visited_count = feedDetailJson.optInt("feed_visited_count");
                                        int feed_comment_count = feedDetailJson.optInt("feed_comment_count");
                                        long feed_server_time = feedDetailJson.optLong("feed_server_time");
                                        String feed_source_url = feedDetailJson.optString("feed_source_url");
                                        String feed_share_url = feedDetailJson.optString("feed_share_url");

                                        // Saving stores a full local copy. The topic is upserted,
                                        // then members, media and comments, each checked by id
                                        // first, so a repeated save updates rows instead of adding
                                        // them twice.
                                        if (isSaved.equalsIgnoreCase("1")) {
                                            is_saved_new = true;


                                            // add or update the feed
                                            int feedIdExistCount = mDatabaseObject.getFeedExist(feed_id);
                                            if (feedIdExistCount > 0) {
                                                mDatabaseObject.updateTopic(feed_id, feed_type, feed_title, feed_description, feed_category_id, feed_category_name, feed_media_type, feed_createrId, feed_createrType, feed_groupId, feed_create_time, feed_saved_count, feed_visited_count, feed_comment_count, feed_server_time, feed_source_url, is_saved_new, feed_share_url);

                                            } else {
                                                mDatabaseObject.addTopic(feed_id, feed_type, feed_title, feed_description, feed_category_id, feed_category_name, feed_media_type, feed_createrId, feed_createrType, feed_groupId, feed_create_time, feed_saved_count, feed_visited_count, feed_comment_count, feed_server_time, feed_source_url, is_saved_new, feed_share_url);

                                            }
                                            // group_member

                                            if (feed_createrType.equalsIgnoreCase("group_admin")) {
                                                JSONArray groupMember = feedDetailJson.optJSONArray("group_member");
                                                if (groupMember.length() > 0) {
                                                    mDatabaseObject.deleteGroupAllMember(feed_createrId);
                                                    for (int j = 0; j < groupMember.length(); j++) {
                                                        mDatabaseObject.addGroupMember(feed_createrId, groupMember.optString(j));
                                                    }

                                                }
                                            }
                                            // feedMedia

                                            JSONArray feedMediaArray = feedDetailJson.optJSONArray("feedMedia");
                                            if (feedMediaArray != null && feedMediaArray.length() > 0) {
                                                for (int k = 0; k < feedMediaArray.length(); k++) {
                                                    JSONObject feedMediaObj = feedMediaArray.getJSONObject(k);

                                                    String mediaId = feedMediaObj.getString("media_id");
                                                    String mediaType = feedMediaObj.getString("mediaType");
                                                    String mediaName = feedMediaObj.getString("mediaName");

                                                    //check if media already exist or not in feedMedia table
                                                    int mediaExistCount = mDatabaseObject.getMediaExist(feed_id, mediaId);
                                                    if (mediaExistCount == 0) {
                                                        mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feed_id);
                                                    } else {
                                                        mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feed_id);
                                                    }

                                                }
                                            }

                                            // feedComments
                                            JSONArray feedCommentArray = feedDetailJson.optJSONArray("feedComments");
                                            if (feedCommentArray.length() > 0) {
                                                for (int l = 0; l < feedCommentArray.length(); l++) {
                                                    JSONObject feedCommentObj = feedCommentArray.optJSONObject(l);
                                                    String commentId = feedCommentObj.optString("commentId");
                                                    String userId = feedCommentObj.optString("userId");
                                                    String user_name = feedCommentObj.optString("user_name");
                                                    String feedId = feedCommentObj.optString("feedId");
                                                    String groupId = feedCommentObj.optString("groupId");
                                                    String commentType = feedCommentObj.optString("commentType");
                                                    String commentText = feedCommentObj.optString("commentText");
                                                    String mediaType = feedCommentObj.optString("mediaType");
                                                    String mediaUrl = feedCommentObj.optString("mediaUrl");
                                                    String commentScore = feedCommentObj.optString("commentScore");
                                                    String commentTime = feedCommentObj.optString("commentTime");
                                                    String is_like = feedCommentObj.optString("is_like");
                                                    long comment_server_time = feedCommentObj.optLong("comment_time_mili");
                                                    long my_server_time = feedCommentObj.optLong("comment_time_mili");
                                                    int comment_is_first = feedCommentObj.optInt("comment_is_first");

                                                    // Comments from the save reply go only to the
                                                    // database; myCommentList is left as it is.
                                                    int commentIdExistCount = mDatabaseObject.getCommentExist(userId, feedId, groupId, commentId);
                                                    if (commentIdExistCount == 0) {

                                                        mDatabaseObject.createComment(commentId, userId, user_name,
                                                                feedId, groupId, commentType, commentText, mediaType, mediaUrl,
                                                                commentScore, commentTime, is_like, comment_server_time, my_server_time, comment_is_first);
                                                    } else {
                                                        mDatabaseObject.updateComment(commentIdExistCount, commentId, userId, user_name,
                                                                feedId, groupId, commentType, commentText, mediaType, mediaUrl,
                                                                commentScore, commentTime, is_like, comment_server_time, comment_is_first);
                                                    }

                                                }
                                            }


                                        } else if (isSaved.equalsIgnoreCase("0")) {
                                            is_saved_new = false;

                                            mDatabaseObject.unSaveFeed(feed_id, is_saved_new);
                                        }

                                        // The model takes the reply's counters and share URL, and
                                        // its saved flag follows the request just made.
                                        mFeedModel.setFeedCommentCount(feed_comment_count);
                                        mFeedModel.setFeedVisitedCount(feed_visited_count);
                                        mFeedModel.setFeedSavedCount(feed_saved_count);
                                        mFeedModel.setFeedSaved(is_saved_new);
                                        mFeedModel.setFeedShareUrl(feed_share_url);
                                        // update the counts of the stored topic

                                        int feedIdExistCount = mDatabaseObject.getFeedExist(feed_id);
                                        if (feedIdExistCount > 0) {

                                            mDatabaseObject.updateSaveFeedData(feed_id, feed_saved_count, feed_visited_count, feed_comment_count);
                                        }

                                    } else {
                                        Const.SERVER_RAWOFFSET = Long.parseLong(response
                                                .optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = response
                                                .optString("timezoneId");
                                        message = response.optString("message");

                                    }

                                }


                                isChanged = true;

                                // 'Topic saved successfully' selects the saved background and
                                // 'Topic unsaved successfully' the unsaved one, replacing the
                                // background chosen when the animation started. Both show the
                                // counters the reply put into the model.
                                if (message.equalsIgnoreCase("Topic saved successfully")) {

                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(userUsername + "")
                                            .setAction("On Feed Detail Screen")
                                            .setLabel("Pressed Save Feed Button")
                                            .build());

                                    llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);

                                    txtSaveFeedCount.setText(mFeedModel.getFeedSavedCount() + "");
                                    txtFeedCommentCount.setText(mFeedModel.getFeedCommentCount() + "");
                                    txtFeedVisitedCount.setText(mFeedModel.getFeedVisitedCount() + "");

                                } else if (message.equalsIgnoreCase("Topic unsaved successfully")) {

                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory(userUsername + "")
                                            .setAction("On Feed Detail Screen")
                                            .setLabel("Pressed UnSave Feed Button")
                                            .build());

                                    llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);

                                    txtSaveFeedCount.setText(mFeedModel.getFeedSavedCount() + "");
                                    txtFeedCommentCount.setText(mFeedModel.getFeedCommentCount() + "");
                                    txtFeedVisitedCount.setText(mFeedModel.getFeedVisitedCount() + "");

                                } else if (message.equalsIgnoreCase("Error occurred while saving the topic")) {

                                    // An error message keeps the background the animation set.
                                    Utils.showToast(FeedDetailActivity.this, "Error occurred while saving the topic");

                                } else if (message.equalsIgnoreCase("Topic does not exist in Database")) {
                                    deleteTopic();
                                } else if (message.equalsIgnoreCase("json_null")) {

                                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                } else if (message.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {


                                    Intent mIntent = new Intent(
                                            "com.jalvonix.library.ForceLogoutBoradcastListListner");
                                    sendBroadcast(mIntent);
                                } else if (message.equalsIgnoreCase("User does not exist")) {
                                    Utils.showToast(FeedDetailActivity.this, "User does not exist");
                                    userNotExistLogoutNow();

                                } else {

                                    Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                                }

                                try {
                                    firstCommentInserted();
                                    adapter.notifyDataSetChanged();
                                    Helper.getListViewSize(myListViewComment);
                                } catch (final Exception e) {
                                    mTracker.send(new HitBuilders.ExceptionBuilder()
                                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                            .setFatal(false)
                                            .build());
                                }
                            } catch (Exception e) {
                                showErrorLog(tag, "SaveUnsaveFeedRequest error 1 " + e.toString());
                            }

                            // hideDialog runs after every JSON object reply, including one whose
                            // handling threw.
                            hideDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            hideDialog();
                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");

                            try {
                                firstCommentInserted();
                                adapter.notifyDataSetChanged();
                                Helper.getListViewSize(myListViewComment);
                            } catch (final Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }
                        }


                    });
        } catch (final Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "SaveUnsaveFeedRequest error 4 " + e.toString());
        }

    }

    /**
     * Asks the server for comments older than the given id and time. New ones are stored and
     * appended at the end of myCommentList, the oldest end. Known ones are updated in the database
     * and in the list entry with the same row id. is_last '1' ends paging and flags the feed's
     * earliest stored comment as first. The footer, message actions, mentions and list are then
     * refreshed.
     */
    private void fetchFeedPreviousComments(String miss_user_id, String miss_feed_id, String miss_group_id, String miss_comment_id, long miss_comment_time_mili) {
        try {
            String my_device_id = "" + Pref.getValue(FeedDetailActivity.this, Const.PREF_DEVICE_ID, "no_permission");
            String my_app_version = "" + Utils.getAppVersion(FeedDetailActivity.this);
            String imeino = Pref.getValue(FeedDetailActivity.this, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120000);
            RequestParams params = new RequestParams();
            params.put("user_id", "" + miss_user_id);
            params.put("comment_id", "" + miss_comment_id);
            params.put("feed_id", "" + miss_feed_id);
            params.put("group_id", "" + miss_group_id);
            params.put("comment_time_mili", "" + miss_comment_time_mili);
            params.put("device_id", "" + my_device_id);
            params.put("app_version", "" + my_app_version);
            params.put("device_type", "android");
            params.put("imei", "" + imeino);
            UserFunctions m = new UserFunctions();
            client.get(FeedDetailActivity.this, m.fetchfeedpreviouscomments_URL, params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                String message;
                                if (response != null) {
                                    String result = response.optString("status");
                                    if (result.equalsIgnoreCase("success")) {

                                        Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
                                        message = response.optString("message");
                                        JSONArray jsonarray = response.optJSONArray("previouscommentList");
                                        if (jsonarray.length() > 0) {
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                JSONObject json_data = jsonarray.optJSONObject(i);
                                                String commentId = json_data.optString("commentId");
                                                String commentUserId = json_data.optString("userId");
                                                String commentUsername = json_data.optString("user_name");
                                                String commentFeedId = json_data.optString("feedId");
                                                String commentGroupId = json_data.optString("groupId");
                                                String commentType = json_data.optString("commentType");
                                                String commentText = json_data.optString("commentText");
                                                String commentMediaType = json_data.optString("mediaType");
                                                String commentMediaUrl = json_data.optString("mediaUrl");
                                                String commentScore = json_data.optString("commentScore");
                                                String commentTime = json_data.optString("commentTime");
                                                String commentIsLike = json_data.optString("is_like");
                                                long commentServerTime = json_data.optLong("comment_time_mili");
                                                long commentMyTime = json_data.optLong("comment_time_mili");
                                                int commentIsFrist = json_data.optInt("comment_is_first");
                                                int count = mDatabaseObject.getCommentExist(commentUserId, commentFeedId, commentGroupId, commentId);

                                                if (count == 0) {

                                                    int rowId = mDatabaseObject.createComment(commentId, commentUserId,
                                                            commentUsername, commentFeedId, commentGroupId, commentType,
                                                            commentText, commentMediaType, commentMediaUrl, commentScore,
                                                            commentTime, commentIsLike, commentServerTime, commentMyTime, commentIsFrist);
                                                    boolean isExist = false;
                                                    for (CommentModel cm : myCommentList) {
                                                        if (cm.getCommentId().equalsIgnoreCase(commentId)) {
                                                            isExist = true;
                                                        }
                                                    }
                                                    if (!isExist) {
                                                        // Older comments are appended, which keeps the
                                                        // newest-first order, with their like-loading flag
                                                        // at '0'.
                                                        myCommentList.add(new CommentModel(rowId, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType,
                                                                commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, "0", commentServerTime, commentMyTime, commentIsFrist));

                                                    }
                                                } else {
                                                    mDatabaseObject.updateComment(count, commentId,
                                                            commentUserId, commentUsername, commentFeedId, commentGroupId, commentType,
                                                            commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike,
                                                            commentServerTime, commentIsFrist);
                                                    for (CommentModel cModel : myCommentList) {
                                                        if (cModel.getId() == count) {
                                                            cModel.setCommentFeedId(commentFeedId);
                                                            cModel.setCommentGroupId(commentGroupId);
                                                            cModel.setCommentId(commentId);
                                                            cModel.setCommentIsLike(commentIsLike);
                                                            cModel.setCommentIsLikeLoading("0");
                                                            cModel.setCommentMediaType(commentMediaType);
                                                            cModel.setCommentMediaUrl(commentMediaUrl);
                                                            cModel.setCommentScrore(commentScore);
                                                            cModel.setCommentServerTime(commentServerTime);
                                                            cModel.setCommentTime(commentTime);
                                                            cModel.setCommentType(commentType);
                                                            cModel.setCommentUserId(commentUserId);
                                                            cModel.setCommentIsFrist(commentIsFrist);
                                                        }
                                                    }

                                                }
                                            } // end for
                                        } //end if

                                        String is_last = response.optString("is_last");
                                        // When the server says this page was the last, the
                                        // earliest stored comment for the feed and group is
                                        // flagged as first, so the footer stays hidden for it
                                        // later.
                                        if (is_last.equalsIgnoreCase("1")) {
                                            isLastRecord = true;

                                            String feedFirstCommentId = mDatabaseObject.getFeedFirstCommentId(mFeedModel.getFeedId(), mFeedModel.getFeedGroupId());
                                            if (feedFirstCommentId.length() != 0) {
                                                mDatabaseObject.updateCommentIsFirst(feedFirstCommentId, 1);
                                            }

                                        } else {
                                            isLastRecord = false;
                                        }

                                    } else {
                                        Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
                                        Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
                                        message = response.optString("message");
                                        String is_last = response.optString("is_last");
                                        if (is_last.equalsIgnoreCase("1")) {
                                            isLastRecord = true;

                                            String feedFirstCommentId = mDatabaseObject.getFeedFirstCommentId(mFeedModel.getFeedId(), mFeedModel.getFeedGroupId());
                                            if (feedFirstCommentId.length() != 0) {
                                                mDatabaseObject.updateCommentIsFirst(feedFirstCommentId, 1);
                                            }

                                        } else {
                                            isLastRecord = false;
                                        }
                                    }
                                } else {
                                    message = "json_null";
                                }

                                try {
                                    try {
                                        // The spinner row is swapped back first. Then the footer
                                        // follows isLastRecord or, while paging continues, the
                                        // oldest row's first-comment flag.
                                        rrLoadMoreLayout.setVisibility(View.VISIBLE);
                                        rrPbLayout.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                                    }

                                    if (isLastRecord == true) {
                                        hideListViewFooter();
                                    } else {
                                        if (myCommentList.size() > 0) {
                                            int last_pos = myCommentList.size() - 1;
                                            CommentModel cm = myCommentList.get(last_pos);
                                            if (cm.getCommentIsFrist() == 1) {
                                                hideListViewFooter();
                                            } else {
                                                showListViewFooter();
                                            }
                                        } else {
                                            hideListViewFooter();
                                        }
                                    }

                                    if (message.equalsIgnoreCase("Topic comment fetched successfully")) {


                                    } else if (message.equalsIgnoreCase("Topic comment not found")) {


                                    } else if (message.equalsIgnoreCase("Comment does not exists")) {

                                        // 'Comment does not exists' means the cursor comment is
                                        // gone on the server, so it is deleted locally and its
                                        // list entry removed; the next load-more then uses the
                                        // comment before it as the cursor.
                                        int isDeleted = mDatabaseObject.deleteComment(miss_comment_id);
                                        if (isDeleted > 0) {
                                            CommentModel cModel = new CommentModel();
                                            for (CommentModel cm : myCommentList) {
                                                if (cm.getCommentId().equalsIgnoreCase(miss_comment_id)) {
                                                    cModel = cm;
                                                }
                                            }
                                            myCommentList.remove(cModel);

                                        }

                                    } else if (message.equalsIgnoreCase("Topic does not exist in Database")) {

                                        deleteTopic();
                                    } else if (message.equalsIgnoreCase("json_null")) {


                                    } else if (message.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {

                                        Intent in = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                        sendBroadcast(in);
                                    } else if (message.equalsIgnoreCase("User does not exist")) {

                                        Utils.showToast(FeedDetailActivity.this, "User does not exist");
                                        userNotExistLogoutNow();
                                    }

                                    // the list is only refreshed when the mention list request could be started
                                    try {
                                        if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                                            fetchGroupMemberMentionUsernameList();
                                        } else {
                                            fetchMentionUsernameList();
                                        }

                                        try {
                                            firstCommentInserted();
                                            adapter.notifyDataSetChanged();

                                            Helper.getListViewSize(myListViewComment);
                                        } catch (Exception e) {
                                        }
                                    } catch (Exception e) {
                                        mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                                    }
                                } catch (Exception e) {
                                    mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                                            new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());

                                    showErrorLog(tag, "fetchFeedPreviousComments onPostExecute error " + e.toString());
                                }
                            } catch (Exception e) {
                                showErrorLog(tag, "fetchFeedPreviousComments error 1 " + e.toString());
                            }
                            hideDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                            // Non-object replies and failures only toast and restore the footer
                            // through updateCommentListAfterPreviousComment.
                            hideDialog();

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            hideDialog();

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, String responseString,
                                              Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, Throwable throwable,
                                              JSONArray errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);

                            Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
                            updateCommentListAfterPreviousComment();

                        }

                    });
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());

            showErrorLog(tag, "fetchFeedPreviousComments error 4 " + e.toString());
        }

    }

    private void updateCommentListAfterPreviousComment() {

        // Resets the footer after a failed previous-comments request. The spinner row is hidden
        // and the load-more row shown, the same footer rule as after a success applies, and
        // mentions and the list are refreshed.
        try {

            try {
                rrLoadMoreLayout.setVisibility(View.VISIBLE);
                rrPbLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                        new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }

            if (isLastRecord == true) {
                hideListViewFooter();
            } else {
                if (myCommentList.size() > 0) {
                    int last_pos = myCommentList.size() - 1;
                    CommentModel cm = myCommentList.get(last_pos);
                    if (cm.getCommentIsFrist() == 1) {
                        hideListViewFooter();
                    } else {
                        showListViewFooter();
                    }
                } else {
                    hideListViewFooter();
                }
            }

            // the list is only refreshed when the mention list request could be started
            try {
                if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
                    fetchGroupMemberMentionUsernameList();
                } else {
                    fetchMentionUsernameList();
                }

                try {
                    firstCommentInserted();
                    adapter.notifyDataSetChanged();

                    Helper.getListViewSize(myListViewComment);
                } catch (Exception e) {
                }
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                        new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());

            showErrorLog(tag, "updateCommentListAfterPreviousComment onPostExecute error " + e.toString());
        }

    }

    private void userNotExistLogoutNow() {
        // The same wipe as forceFullyLogout, without the Facebook logout and the dialog. Accounts,
        // login flag, notifications, badge, sync flags, profile preferences, the image folder and
        // every table are cleared. Then LoginActivity opens in a new cleared task and this screen
        // finishes.
        try{
            AccountManager am = AccountManager.get(FeedDetailActivity.this);
            Account[] acclist = am.getAccounts();

            // Remove the app's accounts
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {

                    am.removeAccount(acc, null, null);
                }
            }

            Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");

            NotificationManager notificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getApplicationContext(),
                    Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);


            try {
                ShortcutBadger.setBadge(getApplicationContext(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }

            Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
            Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
            Pref.setValue(getApplicationContext(),
                    Const.PREF_WELCOME_STATUS, "0");

            Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
            Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
            Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_USER_SCORE, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_COUNTRY_CODE, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_DEVICE_ID, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_IMEI_NO, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_USERID, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_IMAGE, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_PRE_USERID, "");
            Pref.setValue(getApplicationContext(),
                    Const.PREF_USER_TYPE, "");


            // clear the image folder
            String img_folder = Const.DIR_IMAGES + "/";
            File dir = new File(img_folder);
            if (dir.exists()) {
                // rm -r runs in a separate process that is waited for, and a failure to start it is
                // ignored.
                String deleteCmd = "rm -r " + img_folder;
                Runtime runtime = Runtime.getRuntime();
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
            } catch (Exception e){
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                        new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }

            Intent i = new Intent(this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }catch (Exception e){
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }


	/** update feed counts in textviews, change image of save feed view and apply comment deletes and updates to the list */
	public class MyUpdateCommentListViewClassReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Applies a comment change broadcast by another part of the app. Counters are copied
			// only when the broadcast's feed_id is this feed, but the delete or update is matched
			// by comment id alone. comment_delete removes the comment and flags
			// feed_first_comment_id as first; comment_update replaces the text. A list that ends
			// up empty triggers getFeedComments.
			try{
				String type=intent.getStringExtra("type");
				String commentId=intent.getStringExtra("comment_id");
				String commentFeedId=intent.getStringExtra("feed_id");
				String commentUserId=intent.getStringExtra("user_id");
				String commentGroupId=intent.getStringExtra("group_id");
				String commentText=intent.getStringExtra("comment_text");
				int feedCommentCount=intent.getIntExtra("feed_comment_count",0);
				int feedSavedCount=intent.getIntExtra("feed_saved_count",0);
				int feedVisitedCount=intent.getIntExtra("feed_visited_count",0);
				String feedFristCommentId=intent.getStringExtra("feed_first_comment_id");
				if(mFeedModel.getFeedId().equalsIgnoreCase(commentFeedId)){
					mFeedModel.setFeedCommentCount(feedCommentCount);
					mFeedModel.setFeedSavedCount(feedSavedCount);
					mFeedModel.setFeedVisitedCount(feedVisitedCount);
					try{
						txtSaveFeedCount.setText(""+mFeedModel.getFeedSavedCount());
						txtFeedCommentCount.setText(""+mFeedModel.getFeedCommentCount());
						txtFeedVisitedCount.setText(""+mFeedModel.getFeedVisitedCount());
						int count=mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
						if(count>0){
							llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
						}else{
							llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
						}
					}catch(Exception e){
						mTracker.send(new HitBuilders.ExceptionBuilder()
					    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					    .setFatal(false)
					    .build());
					}
				}
				if(type.equalsIgnoreCase("comment_delete")){
					// When the comment is stored, the list entry is removed only after the
					// database delete reports a row. When it is not stored, the entry is removed
					// from the list directly.
					int count=mDatabaseObject.getCommentExist(commentUserId,commentFeedId,commentGroupId,commentId);
					if(count>0){
						int isDeleted=mDatabaseObject.deleteComment(commentId);
						if(isDeleted>0){
							CommentModel cModel=new CommentModel();
							for(CommentModel cm:myCommentList){
								if(cm.getCommentId().equalsIgnoreCase(commentId)){
									cModel=cm;
								}
							}
							myCommentList.remove(cModel);//remove deleted comment from Feed Detail List view
							for(CommentModel cm:myCommentList){
								if(cm.getCommentId().equalsIgnoreCase(feedFristCommentId)){
									cm.setCommentIsFrist(1);//mark as the feed's first comment
								}
							}
						}
					}else{
						CommentModel cModel=new CommentModel();
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(commentId)){
								cModel=cm;
							}
						}
						myCommentList.remove(cModel);//remove deleted comment from Feed Detail List view
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(feedFristCommentId)){
								cm.setCommentIsFrist(1);
							}
						}
					}
				}else if(type.equalsIgnoreCase("comment_update")){
					int countCommentExist=mDatabaseObject.getCommentExist(commentUserId,commentFeedId,commentGroupId,commentId);
					if(countCommentExist>0){
						// The text is replaced in the list whenever the comment id matches; for a
						// stored comment, only after the database update reports a row.
						int isUpdated=mDatabaseObject.updateCommentText(countCommentExist, commentId, commentUserId, commentFeedId, commentGroupId,commentText);
						if(isUpdated>0){
							for(CommentModel cm:myCommentList){
								if(cm.getCommentId().equalsIgnoreCase(commentId)){
									cm.setCommentText(commentText);
								}
							}
						}
					}else{
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(commentId)){
								cm.setCommentText(commentText);
							}
						}
					}
				}
				// An empty list reloads from the database through getFeedComments, which also
				// restarts the poll. The early return skips the second refresh.
				if(myCommentList.size()>0){
					//nothing to do
				}else{
					myCommentList.clear();
					try{
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					}catch(Exception e){
						
					}
					//come for server and get comment list
					getFeedComments();
					return;
				}
				try{
					adapter.notifyDataSetChanged();
					Helper.getListViewSize(myListViewComment);
				}catch(Exception e){
					
				}
			}catch(Exception e){
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			    .setFatal(false)
			    .build());
				showErrorLog(tag, "MyUpdateCommentListViewClassReveiver error "+e.toString());
			}
		}
	}
	/** update the like score of a comment in local db and in the list */
	public class MyUpdateCommentLikeCountClassReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Applies a new like score from a broadcast to the stored comment and to every list
			// entry with that comment id. The current user's liked state is left as it is, and an
			// empty list reloads from the database.
			try{
				String commentId=intent.getStringExtra("comment_id");
				String commentScore=intent.getStringExtra("comment_score");
				mDatabaseObject.updateCommentLikeScore(""+commentId, ""+commentScore);
				for(CommentModel cm:myCommentList){
					if(cm.getCommentId().equalsIgnoreCase(commentId)){
						cm.setCommentScrore(commentScore);
					}
				}
				if(myCommentList.size()>0){
					//nothing to do
				}else{
					try{
						myCommentList.clear();
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					}catch(Exception e){
						
					}
					//come for server and get comment list
					getFeedComments();
					return;
				}
				try{
					adapter.notifyDataSetChanged();
					Helper.getListViewSize(myListViewComment);
				}catch(Exception e){
					
				}
			}catch(Exception e){
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			    .setFatal(false)
			    .build());
				showErrorLog(tag, "MyUpdateCommentLikeCountClassReveiver error "+e.toString());
			}
		}
	}
	/** Its use to Delete Comment from server table*/
	private class DeleteCommentToServerTask extends AsyncTask<String, Integer, String> {
		/**
		 * errorStatus is the reply message handed to onPostExecute. commentIds keeps the deleted
		 * id for the list update. feedFristCommentId is the id the server names as the feed's new
		 * first comment, 0 when the reply lacks it.
		 */
		String errorStatus="";
		String commentIds="";
		int feedFristCommentId=0;
		protected void onCancelled() {
			super.onCancelled();
		};
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			if(isCancelled()){}
			try{
				// The request runs synchronously on the background thread. A thrown exception
				// becomes 'json_null', and a null reply leaves errorStatus empty, which
				// onPostExecute handles as a network problem.
				isFinish=false;
				String commentUserId=""+params[0];
				String commentFeedId=""+params[1];
				String commentGroupId=""+params[2];
				commentIds=""+params[3];
				String deviceId=""+Pref.getValue(getApplicationContext(),Const.PREF_DEVICE_ID, "no_permission");
				String appVersion=""+Utils.getAppVersion(getApplicationContext());
				String imeino=Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				UserFunctions userFunctions = new UserFunctions();
				JSONObject jsonResult = userFunctions.deleteFeedComment(commentUserId,commentFeedId,commentGroupId,commentIds, deviceId, appVersion, imeino);
				if(jsonResult!=null){
					String result=jsonResult.optString("status");
					if(result.equalsIgnoreCase("success")){
						errorStatus=jsonResult.optString("message");
						Const.SERVER_RAWOFFSET=Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
						String comment_id=jsonResult.optString("comment_id");
						int feed_comment_count=jsonResult.optInt("feed_comment_count");
						int feed_saved_count=jsonResult.optInt("feed_saved_count");
						int feed_visited_count=jsonResult.optInt("feed_visited_count");
						String commentTimeMili=jsonResult.optString("comment_time_mili");
						feedFristCommentId=jsonResult.optInt("feedFirstCommentId");
					}else{
						errorStatus=jsonResult.optString("message");
					}
				}
			}catch(Exception e){
				errorStatus="json_null";
				showErrorLog(tag, ""+e.toString());
				e.printStackTrace();
				myTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			    .setFatal(false)
			    .build());
			}
			return errorStatus;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				hideDialog();
				// On success the local row is deleted, the server's new first comment is flagged
				// in the database and in the list, and the removed entry leaves the list. 'Comment
				// not exist' removes it locally without the flag change.
				if(result.equalsIgnoreCase("Comment delete successfully")){
					int isDeleted=mDatabaseObject.deleteComment(commentIds);
					mDatabaseObject.updateCommentIsFirst(""+feedFristCommentId, 1);
					if(isDeleted>0){
						CommentModel cModel=new CommentModel();
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(commentIds)){
								cModel=cm;
							}
						}
						myCommentList.remove(cModel);//remove deleted comment from Feed Detail List view
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(""+feedFristCommentId)){
								cm.setCommentIsFrist(1);//mark as the feed's first comment
							}
						}
					}
					Utils.showToast(FeedDetailActivity.this, "Comment delete successfully");
				}else if(result.equalsIgnoreCase("Attempt to delete comment unsuccessful")){
					Utils.showToast(FeedDetailActivity.this, "Attempt to delete comment unsuccessful");
				}else if(result.equalsIgnoreCase("Topic does not exist in Database")){
					deleteTopic();
				}else if(result.equalsIgnoreCase("Comment not exist")){
					int isDeleted=mDatabaseObject.deleteComment(commentIds);
					if(isDeleted>0){
						CommentModel cModel=new CommentModel();
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(commentIds)){
								cModel=cm;
							}
						}
						myCommentList.remove(cModel);//remove deleted comment from Feed Detail List view
					}
					Utils.showToast(FeedDetailActivity.this, "Comment not exist");
				}else if(result.equalsIgnoreCase("json_null")){
					Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
				}else if(result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")){
					Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
					sendBroadcast(broadcastIntent);
    			}else if(result.equalsIgnoreCase("User does not exist")){
    				Utils.showToast(FeedDetailActivity.this, "User does not exist");
    				userNotExistLogoutNow();
    			}else{
					Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
				}
				if(myCommentList.size()>0){
					try{
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					}catch(Exception e){
						
					}
				}else{
					try{
						myCommentList.clear();
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					}catch(Exception e){
						
					}
				}
			}catch(Exception e){
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			    .setFatal(false)
			    .build());
				showErrorLog(tag, "DeleteCommentToServerTask onPostExecute error "+e.toString());
			}
		}
	}//*********** end DeleteCommentToServerTask Class */


	/**
	 * Renders myCommentList rows: decoded comment text with clickable mentions, relative time,
	 * username, avatar, a like counter with a filled or blank icon, and a marker on the user's own
	 * comments. Avatar and like listeners read the row position back from the view's tag.
	 */
	public class CommentAdapter extends BaseAdapter {

		ArrayList<CommentModel> data = new ArrayList<CommentModel>();
		String prefixString = "";

		LayoutInflater mInflater;
		Context mContext;
		boolean commentLikeButtonAnimated = false;

		public CommentAdapter(Activity context, ArrayList<CommentModel> list) {
			this.mInflater = context.getLayoutInflater();
			this.mContext = context;
			this.data = list;
		}

		public void setData(ArrayList<CommentModel> list) {
			this.data = list;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CommentModel getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are positions, so they shift whenever comments are inserted at the top.
			return position;
		}

		public void setProgressabarStatus(String url) {
			try {
				this.notifyDataSetChanged();
			} catch (Exception e) {

			}
		}

		private class ViewHolder {
			TextView txtLikeCounter;
			CustomTextView tvCommentUserName;
			EmojiconTextView tvCommentText;
			RelativeTimeTextView tvCommentTime;
			CircularImageView imgUserImage;
			RelativeLayout rrRowView;
			// Marks comments written by the current user
			View meCommentView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the ViewHolder in the tag saves the lookups.
			// Every field is set again below, because a recycled row still shows the previous
			// comment.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.row_comment, null);
				holder.rrRowView = (RelativeLayout) convertView
						.findViewById(R.id.rr_row);

				holder.imgUserImage = (CircularImageView) convertView
						.findViewById(R.id.img_user_profile);

				holder.tvCommentUserName = (CustomTextView) convertView
						.findViewById(R.id.txt_comment_username);
				holder.tvCommentUserName.setTypeface(typeFaceMedium);

				holder.tvCommentText = (EmojiconTextView) convertView
						.findViewById(R.id.txt_comment_text);
				holder.tvCommentText.setTypeface(typeFaceRegular);

				holder.tvCommentTime = (RelativeTimeTextView) convertView
						.findViewById(R.id.txt_comment_time);
				holder.tvCommentTime.setTypeface(typeFaceRegular);
				holder.txtLikeCounter = (TextView) convertView
						.findViewById(R.id.txt_like_counter);
				holder.txtLikeCounter.setTypeface(typeFaceRegular);

				holder.meCommentView = convertView.findViewById(R.id.comment_me_view);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final CommentModel commentModel = data.get(position);
				holder.rrRowView.setTag(commentModel.getId());
				String myString = "";
				try {
					// Stored text is URL-encoded, so decoding restores the characters before
					// markers become clickable '@name' spans. LinkMovementMethod is what lets
					// those spans receive clicks.
					myString = URLDecoder.decode(
							commentModel.getCommentText(), "UTF-8");

				} catch (UnsupportedEncodingException e) {
					mTracker.send(
							new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser()
													.getDescription(Thread
															.currentThread()
															.getName(), e))
									.setFatal(false).build());

					e.printStackTrace();
				}

				holder.tvCommentText.setMovementMethod(LinkMovementMethod
						.getInstance());
				holder.tvCommentText
						.setText(getCommentSpnnableFinalString("" + myString));

				holder.tvCommentTime.setReferenceTime(commentModel
						.getCommentServerTime());
				holder.tvCommentUserName.setText("" + commentModel
						.getCommentUsername());
				final String commentUserId = commentModel.getCommentUserId();

				// Initial-letter avatar used while loading and on error
				TextDrawable drawable = mDrawableBuilder.build(String
						.valueOf(commentModel.getCommentUsername().toString()
								.trim().charAt(0)), getResources().getColor(
						R.color.default_profile_bg));

				// Avatars are fetched by user id: Const.Image_URL, then the id, then
				// Const.ImageExtension. The URL is cached in the database under USER_IMAGE_KEY
				// plus the id.
				String url = Const.Image_URL + commentUserId
						+ Const.ImageExtension;
				String imageId = Const.USER_IMAGE_KEY + commentUserId;

				// Reuse the cached image url; otherwise store a cache-busting one
				String imageUrl = mDatabaseObject.checkImageIdExist(imageId);
				if (imageUrl.equalsIgnoreCase("") || imageUrl.length()==0) {
					imageUrl = url + "?t=" + System.currentTimeMillis();
					mDatabaseObject.addImage(imageId, imageUrl);
				}

				Picasso.with(FeedDetailActivity.this).load(imageUrl)
						.resize(imageSize, imageSize).placeholder(drawable)
						.error(drawable).into(holder.imgUserImage);

				holder.txtLikeCounter.setText(""
						+ data.get(position).getCommentScrore());

				// is_like '1' shows the filled icon and '0' the blank one. Any other value keeps
				// whatever icon the recycled view already had.
				if (commentModel.getCommentIsLike().equalsIgnoreCase("1")) {
					holder.txtLikeCounter
							.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.like_fill, 0, 0);
				} else if (commentModel.getCommentIsLike().equalsIgnoreCase("0")) {
					holder.txtLikeCounter
							.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.like_blank, 0, 0);

				}

				holder.rrRowView
						.setBackgroundResource(R.drawable.blue_shadow_drawable);

				// The marker view is visible only on the user's own comments; the counter is
				// visible either way.
				if (commentUserId.equalsIgnoreCase(userId)) {
					holder.meCommentView.setVisibility(View.VISIBLE);
					holder.txtLikeCounter.setVisibility(View.VISIBLE);
				} else {
					holder.meCommentView.setVisibility(View.INVISIBLE);
					holder.txtLikeCounter.setVisibility(View.VISIBLE);
				}
				
				// Positions are stored in tags, and the listeners are replaced on each bind, so a
				// recycled row's click reaches its current comment.
				holder.imgUserImage.setTag(position);
				holder.imgUserImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int pos = (Integer) v.getTag();
							CommentModel cm=data.get(pos);
							if (cm.getCommentUserId()
									.equalsIgnoreCase(userId)) {
								Intent myProfileIntent = new Intent(FeedDetailActivity.this,
										MyProfileActivity.class);
								startActivity(myProfileIntent);
							} else {
								Intent friendProfileIntent = new Intent(FeedDetailActivity.this,
										FriendProfileActivity.class);
								friendProfileIntent.putExtra("friend_id",
										cm.getCommentUserId());
								friendProfileIntent.putExtra(
										"friend_username",
										cm.getCommentUsername());
								friendProfileIntent.putExtra("profile_type",
										"0");
								friendProfileIntent.putExtra("from", "feeddetail");
								startActivity(friendProfileIntent);
							}
						} catch (Exception e) {
							mTracker.send(
									new HitBuilders.ExceptionBuilder()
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
				
				holder.txtLikeCounter.setTag(position);
				holder.txtLikeCounter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int pos = (Integer) v.getTag();
							CommentModel cm=data.get(pos);
							// Toggle: a liked comment gets unliked and vice versa
							String isLiked = "0";
							if (cm.getCommentIsLike().equalsIgnoreCase("1")) {
								isLiked = "0";

								commentLikeButtonAnimated = true;

							} else {
								commentLikeButtonAnimated = false;
								isLiked = "1";

							}

							// Offline taps only toast, and the flag below is left alone.
							if (mConnectionDetector.isConnectingToInternet()) {

								// Ignore taps while a like request is still running
								if (cm.getCommentIsLikeLoading()
										.equalsIgnoreCase("0")) {

									// The flag is set before the request and shown at once, so
									// further taps on the same comment are ignored until
									// LikeUserCommentTask resets it. Parameter order: user id,
									// comment id, comment owner, feed id, local row id, requested
									// state.
									cm.setCommentIsLikeLoading("1");
									resetCommentLikeLoader(cm.getId(), "1");
									try {
										adapter.notifyDataSetChanged();
										Helper.getListViewSize(myListViewComment);
									} catch (Exception e) {

									}

									mLikeUserCommentTask = new LikeUserCommentTask();
									mLikeUserCommentTask
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													userId, cm.getCommentId(),
													cm.getCommentUserId(),
													cm.getCommentFeedId(),
													cm.getId() + "", isLiked);
								}

							} else {
								commentLikeButtonAnimated = false;
								Utils.showToast(
										FeedDetailActivity.this,
										"Oops! Your internet is unresponsive. Please try again");
							}

						} catch (Exception e) {
							commentLikeButtonAnimated = false;
							mTracker.send(
									new HitBuilders.ExceptionBuilder()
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
				showErrorLog(tag, "CommentAdapter getView error "
						+ e.toString());
			}
			return convertView;
		}
	}

	private class LikeUserCommentTask extends AsyncTask<String, String, String> {

		/**
		 * commentRowid is the local row id used to find the list entry. commentId is the server id
		 * used for the database and for the 'Comment does not exists' case.
		 */
		String errorStatus = "";

		String commentRowid = "";
		String commentId = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog stays up for the whole like request.
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String uId = params[0];
				commentId = params[1];
				String cUserId = params[2];
				String cFeedId = params[3];
				commentRowid = params[4];
				String isLikeStatus = params[5];

				final String deviceId = ""
						+ Pref.getValue(getApplicationContext(),
								Const.PREF_DEVICE_ID, "no_permission");
				final String appVersion = ""
						+ Utils.getAppVersion(getApplicationContext());
				final String imeino = Pref.getValue(getApplicationContext(),
						Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				// insertCommentLike runs synchronously on the background thread. On success, the
				// new score and state are written to the database, and the list entry is updated
				// through runOnUiThread. That block is posted before onPostExecute, so the refresh
				// in onPostExecute already sees the new values.
				UserFunctions userFunction = new UserFunctions();
				JSONObject jsonResult = userFunction
						.insertCommentLike(uId, commentId, cUserId, cFeedId,
								isLikeStatus, deviceId, appVersion, imeino);
				if (jsonResult != null) {

					if (jsonResult.optString("status")
							.equalsIgnoreCase("success")) {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						errorStatus = jsonResult.optString("message");
						String commentScore = ""
								+ jsonResult.optString("comment_score");

						mDatabaseObject.updateCommentLike("" + commentId, ""
								+ commentScore, isLikeStatus);
						final String likedScore = "" + commentScore;
						final String likedStatus = isLikeStatus;
						final int likedRowId = Integer.parseInt(commentRowid);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								for (CommentModel cModel : myCommentList) {
									if (cModel.getId() == likedRowId) {
										cModel.setCommentScrore(likedScore);
										cModel.setCommentIsLike(likedStatus);
										cModel.setCommentIsLikeLoading("0");
									}
								}
							}
						});
					} else {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
						
						// Any non-success status frees the like-loading flag, so the user can tap
						// again.
						resetCommentLikeLoader(Integer.parseInt(commentRowid),
								"0");
					}
				}
			} catch (Exception e) {
				errorStatus = "json_null";
				showErrorLog("FeedDetails",
						"get intent data erro " + e.toString());
				resetCommentLikeLoader(Integer.parseInt(commentRowid), "0");
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				hideDialog();
				// Only the liked and disliked messages stay silent apart from analytics. The other
				// messages toast, delete the comment locally, close the screen or log out.
				if (result.equalsIgnoreCase("User id required")) {
					Utils.showToast(FeedDetailActivity.this,
							"User id required");
				} else if (result
						.equalsIgnoreCase("Comment disliked successfully")) {

					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("" + userUsername)
							.setAction("On Feed Detail Screen")
							.setLabel("Pressed Comment UnLike Button").build());
				} else if (result
						.equalsIgnoreCase("Comment liked successfully")) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("" + userUsername)
							.setAction("On Feed Detail Screen")
							.setLabel("Pressed Comment Like Button").build());
				} else if (result.equalsIgnoreCase("Comment does not exists")) {
					Utils.showToast(FeedDetailActivity.this,
							"Comment does not exists");
					int isDeleted = mDatabaseObject.deleteComment(commentId);
					if (isDeleted > 0) {
						CommentModel cModel = new CommentModel();
						for (CommentModel cm : myCommentList) {
							if (cm.getCommentId().equalsIgnoreCase(commentId)) {
								cModel = cm;
							}
						}
						myCommentList.remove(cModel);
					}

				} else if (result
						.equalsIgnoreCase("Topic does not exist in Database")) {
					deleteTopic();
				} else if (result.equalsIgnoreCase("json_null")) {
					Utils.showToast(
							FeedDetailActivity.this,
							"Oops! Your internet is unresponsive. Please try again");
				} else if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.ForceLogoutBoradcastListListner");
					sendBroadcast(broadcastIntent);
				}  else if (result
						.equalsIgnoreCase("User does not exist")) {
					Utils.showToast(
							FeedDetailActivity.this,
							"User does not exist");
					userNotExistLogoutNow();
				} else {
					Utils.showToast(
							FeedDetailActivity.this,
							"Oops! Your internet is unresponsive. Please try again");
				}
				try {
					
						// The list is refreshed after every result, so a freed loading flag or a
						// new score shows at once.
						firstCommentInserted();
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new AnalyticsExceptionParser()
											.getDescription(Thread
													.currentThread().getName(),
													e)).setFatal(false).build());

				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "LikeUserCommentTask onPostExecute error "
						+ e.toString());
			}
		}
	}


	/**
	 * Fetches comments newer than a given comment id and server time. doInBackground stores them
	 * and updates the counters in the model and database. New comments reach myCommentList at
	 * index 0 through runOnUiThread, while existing list entries are changed in place.
	 * onPostExecute shows the counters, sets the footer and reacts to the message, including an
	 * immediate re-fetch when only the user's own comments came back.
	 */
	private class FetchFeedCommentTask extends
			AsyncTask<String, Integer, String> {
		
		String errorStatus = "";
		/**
		 * Stays true only if every returned comment belongs to the user, and also when no comments
		 * came back.
		 */
		boolean isMyComments = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			if (isCancelled()) {
			}

			try {
				
				// Parameter order: user, feed, group, newest known comment id and its server time.
				// The values '0' and '0' ask from the start.
				String userId = params[0];
				String feedId = params[1];
				String groupId = params[2];
				String cId = params[3];
				String serverTime = params[4];
				
				String deviceId = "" +Pref.getValue(getApplicationContext(), Const.PREF_DEVICE_ID, "no_permission");
				String appVersion = "" + Utils.getAppVersion(getApplicationContext());
				String imeino = Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				JSONObject jsonResult = new UserFunctions().fetchFeedComments(userId, feedId, groupId, cId, serverTime, deviceId, appVersion, imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {

						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
						JSONArray commentArray = jsonResult.optJSONArray("commentList");
						int feedCommentCount = jsonResult.optInt("feed_comment_count");
						int feedSavedCount = jsonResult.optInt("feed_saved_count");
						int feedVisitedCount = jsonResult.optInt("feed_visited_count");

						mFeedModel.setFeedSavedCount(feedSavedCount);
						mFeedModel.setFeedVisitedCount(feedVisitedCount);
						mFeedModel.setFeedCommentCount(feedCommentCount);
						
						int countFeedExist = mDatabaseObject.getFeedExist(feedId);
						if(countFeedExist > 0){
							mDatabaseObject.updateSaveFeedData(feedId, feedSavedCount, feedVisitedCount, feedCommentCount);
						}
						
						if(commentArray.length() > 0){
							for (int i = 0; i < commentArray.length(); i++) {

								JSONObject commentJson = commentArray.optJSONObject(i);

								String commentId = commentJson.optString("commentId");
								String commentUserId = commentJson.optString("userId");
								String commentUsername = commentJson.optString("user_name");
								String commentFeedId = commentJson.optString("feedId");
								String commentGroupId = commentJson.optString("groupId");
								String commentType = commentJson.optString("commentType");
								String commentText = commentJson.optString("commentText");
								String commentMediaType = commentJson.optString("mediaType");
								String commentMediaUrl = commentJson.optString("mediaUrl");
								String commentScore = commentJson.optString("commentScore");
								String commentTime = commentJson.optString("commentTime");
								String commentIsLike = commentJson.optString("is_like");
								long commentServerTime = commentJson.optLong("comment_time_mili");
								long commentMyTime = commentJson.optLong("comment_time_mili");
								int commentIsFrist = commentJson.optInt("comment_is_first");
								
								int count = mDatabaseObject.getCommentExist(commentUserId, commentFeedId, commentGroupId, commentId);

								if (count == 0) {
									int rowId = mDatabaseObject.createComment(commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentServerTime, commentMyTime, commentIsFrist);
									
									final CommentModel newComment = new CommentModel(rowId, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, "0", commentServerTime,commentMyTime, commentIsFrist);
									// Only list membership changes on the main thread, after the
									// database insert. The id check there skips a comment the list
									// already holds from a post reply.
									runOnUiThread(new Runnable() {
									@Override
									public void run() {
									boolean isExist=false;
									for (CommentModel cm : myCommentList) {
										if(cm.getCommentId().equalsIgnoreCase(newComment.getCommentId())){
											isExist=true;	
										}
									}
									
									if(!isExist)
									{
										myCommentList.add(0, newComment);
									}
									}
									});
								
								} else {
									mDatabaseObject.updateComment(count, commentId, commentUserId, commentUsername, commentFeedId, commentGroupId, commentType, commentText, commentMediaType, commentMediaUrl, commentScore, commentTime, commentIsLike, commentServerTime, commentIsFrist);

									// Existing entries are matched by the row id from
									// getCommentExist and refreshed from the reply, with their
									// like-loading flag reset to '0'.
									for (CommentModel cModel : myCommentList) {
										if (cModel.getId() == count) {
											cModel.setCommentFeedId(commentFeedId);
											cModel.setCommentGroupId(commentGroupId);
											cModel.setCommentId(commentId);
											cModel.setCommentIsLike(commentIsLike);
											cModel.setCommentIsLikeLoading("0");
											cModel.setCommentMediaType(commentMediaType);
											cModel.setCommentMediaUrl(commentMediaUrl);
											cModel.setCommentScrore(commentScore);
											cModel.setCommentServerTime(commentServerTime);
											cModel.setCommentTime(commentTime);
											cModel.setCommentType(commentType);
											cModel.setCommentUserId(commentUserId);
											cModel.setCommentIsFrist(commentIsFrist);
										}
									}
								}
								if (!commentUserId.equalsIgnoreCase(userId)) {
									isMyComments = false;
								}
							}
						}
						

					} else {
						
						// A non-success status still records the comment count; 'Topic comment not
						// found' also brings the saved and visited counts.
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						
						int feedCommentCount = jsonResult.optInt("feed_comment_count");
						mFeedModel.setFeedCommentCount(feedCommentCount);
						int countFeedExist = mDatabaseObject.getFeedExist(feedId);
						if(countFeedExist > 0){
							mDatabaseObject.updateSaveFeedData(feedId, mFeedModel.getFeedSavedCount(), mFeedModel.getFeedVisitedCount(), feedCommentCount);
						}
						
						errorStatus = jsonResult.optString("message");
						if (errorStatus.equalsIgnoreCase("Topic comment not found")) {
							
							int feedSavedCount = jsonResult.optInt("feed_saved_count");
							int feedVisitedCount = jsonResult.optInt("feed_visited_count");
							
							mFeedModel.setFeedSavedCount(feedSavedCount);
							mFeedModel.setFeedVisitedCount(feedVisitedCount);
							mFeedModel.setFeedCommentCount(feedCommentCount);
						}
					}

				}
			} catch (Exception e) {
				errorStatus = "json_null";
				showErrorLog(tag, "" + e.toString());
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				// The counters set in doInBackground are shown here on the main thread, and copied
				// into the saved-feed row when the feed is saved.
				txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
				txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
				txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());

				int saveFeedcount = mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
				if (saveFeedcount > 0) {
					mDatabaseObject.updateSaveFeedData(mFeedModel.getFeedId(), mFeedModel.getFeedSavedCount(), mFeedModel.getFeedVisitedCount(), mFeedModel.getFeedCommentCount());
				}

				try {
					rrLoadMoreLayout.setVisibility(View.VISIBLE);
					rrPbLayout.setVisibility(View.GONE);
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new AnalyticsExceptionParser().getDescription(
											Thread.currentThread().getName(), e))
							.setFatal(false).build());
				}

				if (isLastRecord) {
					hideListViewFooter();
				} else {
					if (adapter.getCount() > 0) {
						if(!isLastRecord)
						{
							if(myCommentList.size() > 0)
							{
								int last_pos = myCommentList.size() - 1;
								CommentModel cm = myCommentList.get(last_pos);
								if(cm.getCommentIsFrist() == 1){
									hideListViewFooter();
								} else {
									showListViewFooter();
								}	
							} else {
								hideListViewFooter();
							}
							
						} else {
							hideListViewFooter();
						}	
					} else {
						hideListViewFooter();
					}
				}

				if (result.equalsIgnoreCase("Topic comment fetched successfully")) {

					// A successful fetch flags new comments. A list without an adapter gets a new
					// one over myCommentList.
					isNewComments = true;

					if (myListViewComment.getAdapter() != null) {
						try {
							firstCommentInserted();
							adapter.notifyDataSetChanged();
							Helper.getListViewSize(myListViewComment);
						} catch (Exception e) {
						}
					} else {
						try {
							adapter = new CommentAdapter(FeedDetailActivity.this, myCommentList);
							myListViewComment.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							Helper.getListViewSize(myListViewComment);
						} catch (Exception e) {
						}
					}

					// When every new comment was the user's own, the button stays hidden and
					// another fetch starts at once, using the newest stored comment (index 0 of
					// getFeedComments) as its cursor, instead of waiting for the next 15-second
					// tick.
					if (isMyComments == true) {

						// Only the user's own comments arrived: fetch again from the newest stored comment
						btnNewComments.setVisibility(View.GONE);
						isNewComments = false;
						ArrayList<CommentModel> tempList = mDatabaseObject.getFeedComments(mFeedModel.getFeedId());

						mFetchFeedCommentTask = new FetchFeedCommentTask();
						mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId,
										mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), tempList.get(0).getCommentId(), "" + tempList.get(0).getCommentServerTime() });

					} else {
						// With more than 8 comments, the button appears only when the list is
						// scrolled away from its top; at the top the list is refreshed in place.
						// With 8 or fewer nothing more happens here.
						if (myCommentList.size() > 8) {
							if (listIsAtTop() == false) {
								btnNewComments.setVisibility(View.VISIBLE);
							} else {
								try {
									btnNewComments.setVisibility(View.GONE);
									firstCommentInserted();
									adapter.notifyDataSetChanged();
									Helper.getListViewSize(myListViewComment);
								} catch (Exception e) {
								}
							}
						}
					}

					// On the first fetch after onResume the button is hidden regardless, and the
					// flag is used up.
					if (isFirstTime) {
						btnNewComments.setVisibility(View.GONE);
						isNewComments = false;
						isFirstTime = false;
						try {
							firstCommentInserted();
							adapter.notifyDataSetChanged();
							Helper.getListViewSize(myListViewComment);
						} catch (Exception e) {
						}
						callExtramethodForFooterView();
					}

				} else if (result.equalsIgnoreCase("Topic comment not found")) {

					isNewComments = false;

					if (isFirstTime) {

						isFirstTime = false;

						// 'Topic comment not found' invites the first comment when the list is
						// empty.
						if (myCommentList.size() < 1) {
							emptyFeedTextView.setText("Be the first to start a conversation.");
						}

						callExtramethodForFooterView();
					} else {
						if (myCommentList.size() < 1) {
							emptyFeedTextView.setText("Be the first to start a conversation.");
						}
					}

				} else if (result.equalsIgnoreCase("json_null")) {

					// json_null and unknown messages put the offline text into the empty view,
					// which is visible only while the list has no rows.
					emptyFeedTextView.setText("Oops! Your internet is unresponsive.\nPlease try again");
					isNewComments = false;
				} else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
					sendBroadcast(broadcastIntent);
				} else if (result.equalsIgnoreCase("User does not exist")) {
					Utils.showToast(FeedDetailActivity.this, "User does not exist");
					userNotExistLogoutNow();
				} else {
					emptyFeedTextView.setText("Oops! Your internet is unresponsive.\nPlease try again");
					isNewComments = false;
				}

				try {

					// Mentions are rebuilt because the commenters may have changed, and the
					// adapter and footer are refreshed once more.
					if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
						fetchGroupMemberMentionUsernameList();
					} else {
						fetchMentionUsernameList();
					}

					try {
						firstCommentInserted();
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					} catch (Exception e) {
					}
					callExtramethodForFooterView();

				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new AnalyticsExceptionParser().getDescription(
											Thread.currentThread().getName(), e))
							.setFatal(false).build());
				}
			} catch (Exception e) {

				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());

				showErrorLog(tag,
						"FetchFeedCommentTask onPostExecute error "
								+ e.toString());

			}

		}
	}

	/**
	 * The Timer task behind the 15-second poll. It picks a cursor from the database: the newest
	 * comment by someone else if there is one, else the newest comment of any kind, else '0' and
	 * '0'. When online and no fetch is running, it starts FetchFeedCommentTask with that cursor. A
	 * tick that finds a fetch running does nothing, and offline ticks put the offline text into
	 * the empty view.
	 */
	private class MyUpdatedCommentTask extends TimerTask {
		@Override
		public void run() {
			try {
				// The database is read on the Timer thread, and entry 0 of the result is taken as
				// the cursor comment.
				ArrayList<CommentModel> mDbUnSyncedCommentModels = mDatabaseObject.getFeedOtherSingleComments(userId, mFeedModel.getFeedId());
				
				if (mDbUnSyncedCommentModels.size() > 0) {
					if (mConnectionDetector.isConnectingToInternet()) {
						String commentId = "";
						String commentServerTime = "";
						
						commentId = "" + mDbUnSyncedCommentModels.get(0).getCommentId();
						commentServerTime = "" + mDbUnSyncedCommentModels.get(0).getCommentServerTime();
						
						if (mFetchFeedCommentTask != null) {
							// executeOnExecutor is called from the Timer thread; the status check
							// keeps two polls from running together.
							if (mFetchFeedCommentTask.getStatus() != AsyncTask.Status.RUNNING) {
								mFetchFeedCommentTask = new FetchFeedCommentTask();
								mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId, mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), commentId, commentServerTime });
							}
						}
						else {
							mFetchFeedCommentTask = new FetchFeedCommentTask();
							mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId, mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), commentId, commentServerTime });
						}
					} else {
						/** Internet Connection is not present **/
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									emptyFeedTextView.setText("Oops! Your internet is unresponsive.\nPlease try again");
								}
							});
						} catch (Exception e) {
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser().getDescription(
													Thread.currentThread().getName(),
													e))
									.setFatal(false).build());
						}
					}
				}
				else {
					// With no comments from others, the user's own newest comment becomes the
					// cursor; with none stored at all, '0' and '0' do.
					ArrayList<CommentModel> mDbCommentModels = mDatabaseObject.getFeedSingleComments(userId, mFeedModel.getFeedId());
					
						String commentId = "0";
						String commentServerTime = "0";
						if (mDbCommentModels.size() > 0) {
							commentId = mDbCommentModels.get(0).getCommentId();
							
							commentServerTime = "" + mDbCommentModels.get(0).getCommentServerTime();
						}
						
					if (mConnectionDetector.isConnectingToInternet()) {
						
						if (mFetchFeedCommentTask != null) {
							if (mFetchFeedCommentTask.getStatus() != AsyncTask.Status.RUNNING) {
								mFetchFeedCommentTask = new FetchFeedCommentTask();
								mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId, mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), commentId, commentServerTime });
							}
						}
						else {
							mFetchFeedCommentTask = new FetchFeedCommentTask();
							mFetchFeedCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { userId, mFeedModel.getFeedId(), mFeedModel.getFeedGroupId(), commentId, commentServerTime });
						}
					} else {
						/** Internet Connection is not present **/
						try {
							// View changes from the Timer thread go through runOnUiThread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									emptyFeedTextView.setText("Oops! Your internet is unresponsive.\nPlease try again");
								}
							});
						} catch (Exception e) {
							showErrorLog(tag, "Error " + e.toString());
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser().getDescription(
													Thread.currentThread().getName(),
													e))
									.setFatal(false).build());
						}
	
					}
				}
				
			}
			catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "MyUpdatedCommentTask error " + e.toString());
				
			}
		}
	}

}
