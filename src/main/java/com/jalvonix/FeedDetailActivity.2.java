package com.jalvonix;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.emojicon.EmojiconGridView;
import com.jalvonix.emojicon.EmojiconsPopup;
import com.jalvonix.emojicon.emoji.Emojicon;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Helper;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MediaModel;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Shows one feed with its media, counts and comments. The user can comment with emoji and
 * mentions, save or unsave the feed, share it, refresh it and page back through older comments.
 */
public class FeedDetailActivity extends Activity {

    /**
     * Used as the log tag when onCreate fails.
     */
    private final static String tag = FeedDetailActivity.class.getName();
    ConnectionDetector mConnectionDetector;
    DatabaseHandler mDatabaseObject;
    FeedModel mFeedModel;
    ArrayList<CommentModel> myCommentList = new ArrayList<CommentModel>();
    CommentAdapter adapter;
    ProgressBar pbLoadMore, pbCommentLoader;
    ImageButton btnTryAgain;
    CustomTextView emptyFeedTextView, txtCharCount;
    boolean isFirstTime = false;
    View mFooterView;
    RelativeLayout rrPbLayout, rrLoadMoreLayout, rrView, rrSend;
    LinearLayout llFooter, llSaveFeedView;
    /**
     * While true, Load More no longer asks the server for older comments. It is reset to false in
     * onCreate.
     */
    boolean isLastRecord = false;
    Button btnLoadMore, btnNewComments;
    String userId = "";
    /**
     * Chooses RESULT_OK over RESULT_CANCELED when leaving by the back button.
     */
    boolean isChanged = false;
    String fromString = "";
    int deviceWidth = 0, imageSize = 0;
    ListView myListViewComment;
    ScrollView myScrollView;
    String feed_id = "";
    /**
     * True while the new comments banner is showing. Tapping the banner or scrolling toward the
     * top clears it.
     */
    boolean isNewComments = false;
    int mCurrentScrollState, mLastFirstVisibleItem;
    ImageButton btnShareJalvonix;
    String userUsername = "";
    int footerHeight = 0;
    /**
     * When true, the next edit to the comment restores the Send button and clears this flag.
     */
    boolean isTryAgain = false;
    boolean isLiveDetailPullRefresh = false;
    int mHeaderHeight = 0;
    /**
     * True while a tap is unsaving a feed that was saved. It is reset when offline or when the tap
     * fails.
     */
    boolean saveButtonAnimated = false;

    /**
     * Mention Library Object
     */
    MentionUserListAdapter mentionAdapter;
    private TextDrawable.IBuilder mDrawableBuilder;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_live_detail);
        // All setup steps share this one try. The first exception skips every step after it; the
        // error is then sent to analytics as non-fatal and logged under tag.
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
            // This is 50dp in pixels, truncated by the cast. At density 3.0 it is 150 px.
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
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
                        // Const.OPEN_FEED_ID is set to this feed's id in onCreate and cleared when
                        // leaving through this button.
                        Const.OPEN_FEED_ID = "";
                        // If isActivityRunning reports DashBoardActivity, the feed and its origin
                        // go back to it as a result. The code is RESULT_OK if isChanged is set and
                        // RESULT_CANCELED otherwise, with the same extras either way.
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
                            // Otherwise a fresh dashboard starts with NEW_TASK and CLEAR_TASK.
                            // This clears the existing task, so pressing back on the dashboard
                            // does not return here.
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
            btnShareJalvonix = (ImageButton) mCustomView.findViewById(R.id.btn_show_dropdown);
            // INVISIBLE, unlike GONE, keeps the share button's space in the action bar.
            btnShareJalvonix.setVisibility(View.INVISIBLE);
            btnShareJalvonix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("" + userUsername)
                                .setAction("On Feed Detail Screen")
                                .setLabel("Pressed Share Button").build());
                        // The share text joins a fixed line with the feed's share URL. The subject
                        // uses the trimmed title.
                        String shareBody = "Found this interesting story on Jalvonix. Download the app to read more such stories:\n\n" + mFeedModel.getFeedShareUrl();
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Article: " + mFeedModel.getFeedTitle().toString().trim() + "\n");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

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
            // The custom action bar view is installed only after its back and share buttons have
            // listeners.
            mActionBar.setCustomView(mCustomView);
            mActionBar.setDisplayShowCustomEnabled(true);
            // The click listeners set up above read mTracker. They only fire on later clicks,
            // which come after this assignment.
            mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("View Feed Detail Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // calling connection detector class
            mConnectionDetector = new ConnectionDetector(
                    getApplicationContext());
            // database handler class
            mDatabaseObject = DatabaseHandler
                    .getInstance(getApplicationContext());
            userUsername = Pref.getValue(getApplicationContext(), Const.PREF_USERNAME,"");
            userId = Pref.getValue(getApplicationContext(),
                    Const.PREF_USERID, "");

            isLastRecord = false;
            isFirstTime = true;
            Intent i = getIntent();
            // The caller must pass a FeedModel under "feed_object". If it is missing, the next
            // line throws and the outer catch skips all remaining setup.
            mFeedModel = (FeedModel) i.getSerializableExtra("feed_object");
            Const.OPEN_FEED_ID = mFeedModel.getFeedId();
            // The "from" extra is handed back unchanged as "from_string" when returning to the
            // dashboard.
            fromString = (String) i.getSerializableExtra("from");

            Display display = this.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // This is the full display width in pixels. The square image area and the footer rows
            // use it.
            deviceWidth = size.x;
            // This is the same 50dp, so 150 px at density 3.0. It sets both sides of the round
            // letter drawables built below.
            imageSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                            .getDisplayMetrics());
            // This is 44dp, so 132 px at density 3.0. It is the height of each footer row.
            footerHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 44, getResources()
                            .getDisplayMetrics());
            mDrawableBuilder = TextDrawable.builder().beginConfig().textColor(getResources().getColor(R.color.text_active)).bold().toUpperCase()
                    .width(imageSize) // width in px
                    .height(imageSize) // height in px
                    .endConfig().round();

            feed_id = mFeedModel.getFeedId();

            mDatabaseObject.updateFeedNotificationStatus("" + mFeedModel.getFeedId());

            rootView = (View) findViewById(R.id.topic_detail_view);
            myScrollView = (ScrollView) findViewById(R.id.my_livedetail_scrollview);
            myListViewComment = (ListView) findViewById(R.id.listview_livedetail_comments);
            emptyFeedTextView = (CustomTextView) findViewById(android.R.id.empty);
            emptyFeedTextView.setTypeface(typeFaceLight);
            // The ListView shows this text instead of rows whenever its adapter has no items.
            myListViewComment.setEmptyView(emptyFeedTextView);

            // Creating a LayoutInflater object for the comment list footer
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mFooterView = li.inflate(R.layout.footer_comment_list, null, false);

            llFooter = (LinearLayout) mFooterView.findViewById(R.id.footer_layout);
            rrPbLayout = (RelativeLayout) mFooterView.findViewById(R.id.rr_pb_layout);
            rrLoadMoreLayout = (RelativeLayout) mFooterView.findViewById(R.id.rr_load_more_layout);
            // The progress row and the Load More row share this one params object. Both get the
            // full width and the 44dp height.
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
            // Passing false for isSelectable means the footer does not act as a clickable list
            // item, so clicks reach only its buttons. On Android before 4.4, a footer can only be
            // added before setAdapter.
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
            txtCharCount.setVisibility(View.GONE);
            edtComment
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v,
                                                  boolean hasFocus) {
                            // The counter's selected state follows the focus of the text box.
                            txtCharCount.setSelected(hasFocus);
                        }
                    });

            rrView = (RelativeLayout) findViewById(R.id.rr_livedetail_view);
            imgFeedImage = (ImageView) findViewById(R.id.img_livedetail_feed_image);

            // The frame and the image are both deviceWidth by deviceWidth. A 1080 px wide screen
            // gets a 1080 by 1080 area.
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
            tvsourceurl.setVisibility(View.GONE);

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

            imgFeedImage
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if(mFeedModel.getFeedMediaList().size()>0)
                                {
                                    String mediaType = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaType();
                                    // Only the first media entry is used, and an empty list does
                                    // nothing. Type names are matched ignoring case. Any type
                                    // other than Image, Video or Audio opens nothing.
                                    if(mediaType.equalsIgnoreCase("Image"))
                                    {
                                        String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaName();
                                        // The viewer gets both the bare media name and the full
                                        // URL built from Const.Image_URL.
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
                                            // Video and audio entries both treat the media name as
                                            // a YouTube link. If parsing fails, the error is
                                            // reported and videoId stays "".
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
            btnSendComment
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("" + userUsername)
                                        .setAction("On Feed Detail Screen")
                                        .setLabel("Pressed Send Button").build());
                                // The text is trimmed, so a comment of only spaces or newlines
                                // counts as empty. The connection is checked before sending; when
                                // offline, the text stays in the box.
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
            btnTryAgain
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("" + userUsername)
                                        .setAction("On Feed Detail Screen")
                                        .setLabel("Pressed Try Again Button").build());
                                // Retry follows the same path as Send, using whatever text is in
                                // the box now.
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

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // The counter is shown or hidden only when the box changes between empty and
                    // non-empty, not on every keystroke.
                    if (edtComment.getText().toString().length() > 0 && txtCharCount.getVisibility() == View.GONE) {
                        showHint();
                    } else if (edtComment.getText().toString().length() == 0 && txtCharCount.getVisibility() == View.VISIBLE) {
                        hideHint();
                    }
                    // The length counts UTF-16 chars, so "hi" shows "2/200" and an emoji outside
                    // the basic plane adds 2.
                    txtCharCount.setText(s.toString().length() + "/200");
                    // Any edit after a failed send brings back the Send button and hides the
                    // loader and the retry icon.
                    if (isTryAgain) {
                        isTryAgain = false;
                        btnSendComment.setVisibility(View.VISIBLE);
                        pbCommentLoader.setVisibility(View.GONE);
                        btnTryAgain.setVisibility(View.GONE);
                    }
                }
            });

            btnNewComments
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("" + userUsername)
                                        .setAction("On Feed Detail Screen")
                                        .setLabel("Pressed New Comment Button").build());
                                // The banner scrolls to position 0 and clears the new comments
                                // flag.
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

            llSaveFeedView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(FeedDetailActivity.this, R.anim.save_button_anim);
                            hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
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
                                // If the local database already has this feed as saved, the tap
                                // unsaves it and sends "0". Otherwise it saves and sends "1".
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
                                    // saveButtonAnimated is set above, before the animation
                                    // starts, because onAnimationStart reads it to pick the
                                    // background. When it is true the feed was saved and is being
                                    // unsaved, so the deselected background shows. When offline
                                    // there is no animation and no request, and the flag is reset.
                                    llSaveFeedView.startAnimation(hyperspaceJumpAnimation);
                                    SaveUnsaveFeedRequest(userId, mFeedModel
                                            .getFeedId(), isSaved);
                                } else {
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

                                // Pull to refresh reloads the feed from the server. When offline,
                                // the spinner stops at once and the pull flag is cleared.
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
            closekeybord();
            // After setup, the page starts scrolled to the top.
            myScrollView.smoothScrollTo(0, 0);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("" + userUsername)
                    .setAction("View Feed Detail Screen")
                    .setLabel("View Feed Detail Screen").build());

            popup = new EmojiconsPopup(rootView, this);
            popup.setSizeForSoftKeyboard();
            //If the emoji popup is dismissed, change emojiButton to smiley icon
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Whenever the popup closes, the button icon goes back to the emoticon image.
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
                    // Closing the text keyboard also closes an open emoji popup.
                    if (popup.isShowing())
                        popup.dismiss();
                }
            });

            //On emoji clicked, add it to edittext
            popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

                @Override
                public void onEmojiconClicked(Emojicon emojicon) {
                    if (edtComment == null || emojicon == null) {
                        return;
                    }

                    int start = edtComment.getSelectionStart();
                    int end = edtComment.getSelectionEnd();
                    if (start < 0) {
                        edtComment.append(emojicon.getEmoji());
                    } else {
                        // The two selection ends can come in either order. With start 7 and end 3,
                        // the min/max pair replaces characters 3 to 7. A plain cursor (start
                        // equals end) inserts without removing anything. A negative start means
                        // there is no cursor, so the emoji is appended instead.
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
                    // Action 0 is ACTION_DOWN and the code is KEYCODE_DEL, so dispatching this one
                    // event deletes like the delete key: it removes the character before the
                    // cursor. The mention adapter is detached first, as when the emoji popup
                    // opens.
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
                        // The mention adapter is attached only while the emoji popup is closed. It
                        // is detached here and reattached when the popup is closed by this button
                        // or when the text box is tapped.
                        if (!popup.isShowing()) {

                            edtComment.setAdapter(null);
                            //If keyboard is visible, simply show the emoji popup
                            if (popup.isKeyBoardOpen()) {
                                popup.showAtBottom();
                                changeEmojiKeyboardIcon(mBtnSmiley, R.drawable.ic_action_keyboard);
                            } else {
                                // With the keyboard closed, focus is moved to the box and
                                // showAtBottomPending is called before the soft keyboard is
                                // requested.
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
                    final InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    // Returns whether the target of the edit text is currently
                    // accepting input from the input method.
                    if (!imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
                    }
                    return false;
                }
            });

            // Long-pressing a comment row asks this activity for a context menu.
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
                                // The last entry in myCommentList is the oldest comment loaded so
                                // far. Its id and server time are the cursor for fetching the next
                                // older page. With an empty list there is nothing to page from, so
                                // the footer is hidden.
                                if (myCommentList.size() > 0) {
                                    int pos = myCommentList.size() - 1;
                                    String lastCommentId = myCommentList.get(
                                            pos).getCommentId();
                                    long lastCommentTime = myCommentList.get(
                                            pos).getCommentServerTime();
                                    // If the last comment's id is empty, neither the database nor
                                    // the server is asked. Only the footer visibility is
                                    // refreshed.
                                    if (lastCommentId.length() > 0) {
                                        rrLoadMoreLayout.setVisibility(View.GONE);
                                        rrPbLayout.setVisibility(View.VISIBLE);
                                        // Older comments are read from the local database first.
                                        // The server is asked only when the database returns none,
                                        // and never once isLastRecord is true.
                                        ArrayList<CommentModel> tempList = mDatabaseObject
                                                .getFeedPreviousComments(
                                                        mFeedModel
                                                                .getFeedId(),
                                                        lastCommentId, userId, lastCommentTime);
                                        if (tempList.size() > 0) {

                                            // Duplicates are skipped using CommentModel.equals. A
                                            // page that overlaps the shown comments adds only the
                                            // rows that are new.
                                            for (CommentModel cm : tempList) {
                                                if (!myCommentList
                                                        .contains(cm)) {
                                                    myCommentList.add(cm);
                                                }
                                            }

                                            rrLoadMoreLayout.setVisibility(View.VISIBLE);
                                            rrPbLayout.setVisibility(View.GONE);
                                            // Errors while refreshing the list are dropped here,
                                            // so the footer state below is still updated.
                                            try {
                                                firstCommentInserted();
                                                adapter.notifyDataSetChanged();
                                                Helper.getListViewSize(myListViewComment);
                                            } catch (Exception e) {
                                            }
                                            if (myCommentList.size() > 0) {
                                                int last_pos = myCommentList.size() - 1;
                                                CommentModel cm = myCommentList.get(last_pos);

                                                // If the last comment's getCommentIsFrist() is 1,
                                                // the footer is hidden and paging ends. Any other
                                                // value keeps Load More available.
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

            // postAtTime takes an absolute uptime in milliseconds, and 10 ms of uptime has long
            // passed, so the runnable runs as soon as the main looper reaches it. That is after
            // onCreate returns, not ten milliseconds later.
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

    CustomTextView txtSaveFeedCount, txtFeedCommentCount, txtFeedVisitedCount, txtFeedTitle, txtFeedDesription, tvsourceurl, txtFeedCategory;
    RelativeTimeTextView txtFeedCreateTime;
    Typeface typeFaceRegular, typeFaceMedium, typeFaceBold, typeFaceLight;
    ImageView imgFeedImage;
    ImageView mBtnSmiley;
    Button btnSendComment;
    EmojiconEditText edtComment;
    MySwipeRefreshRelativeLayout swipeLiveDetailRefreshLayout;
    EmojiconsPopup popup;
    View rootView;
    Utils.TransparentProgressDialog mProgressDialog;
    /**
     * In this class myTracker only sends the opening screen view; every event goes through
     * mTracker.
     */
    Tracker myTracker;

}
