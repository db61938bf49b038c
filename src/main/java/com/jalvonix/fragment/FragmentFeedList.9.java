package com.jalvonix.fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.FeedDetailActivity;
import com.jalvonix.MySwipeRefreshLayout;
import com.jalvonix.R;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.model.FeedModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;

/**
 * Hosts a three-page ViewPager: page 0 lists live feeds, page 1 lists the latest feeds under a
 * live-match strip, and page 2 shows categories in an expandable list. A shared header, llTopView,
 * floats above all pages, so each page reserves mHeaderHeight pixels at its top.
 */
public class FragmentFeedList extends Fragment {
    private static final String tag = FragmentFeedList.class.getName();
    ListView myFeedListView, myLiveFeedListView,
            myLiveMatchListView;
    private View mFooterView, mLiveFooterView;
    private ExpandableListView myCategoryExpandablelistView;
    FeedsAdapter mLatestadapter;
    LiveFeedsAdapter mLiveAdapter;
    private CategoryExpandableListAdapter mCategoryExpandableListAdapter;
    DatabaseHandler mDatabaseObject;
    /**
     * This must hold the screen width in pixels before page 2 is built, because the group
     * indicator bounds are measured from it.
     */
    int deviceWidth = 0;
    /**
     * These are ListView positions, so they count the placeholder header at position 0.
     */
    int mLatestFeedPosition = 0, mLiveFeedPosition = 0;

    ConnectionDetector mConnectionDetector;
    ViewPager pager;
    RelativeLayout rrLiveRow, rrNoFeed, rrNoLiveFeed;
    MySwipeRefreshLayout swipeRefreshLayout, swipeLiveRefreshLayout;
    Typeface typeFaceMedium, typeFaceLight;
    CustomTextView txtLiveScoreTitle, txtLiveMatchCount, txtLive, tvNoFeed,
            tvNoLiveFeed;
    FrameLayout llTopView;
    View tempView;
    View mPlaceHolderView, mLivePlaceHolderView;
    /**
     * This decides whether tapping the live sticker expands the full match list or keeps the short
     * layout.
     */
    boolean isMultipleMatch = false;
    String userUsername = "";

    Tracker mTracker;
    RelativeLayout rrLiveView;
    RelativeLayout.LayoutParams fullParams, shortParams;
    /**
     * mMinHeaderTranslation is the floor on how far the header may translate while page 1 scrolls.
     * mHeaderHeight sets the placeholder, margin and spinner offsets on every page.
     */
    int mMinHeaderTranslation = 0, mHeaderHeight = 0;

    /**
     * The page count is fixed at 3, and the switch in instantiateItem handles exactly positions 0
     * to 2. mContext must be set before the first page is built, because instantiateItem
     * dereferences it at once.
     */
    public class TopicTabPageAdapter extends PagerAdapter {
        LayoutInflater inflater;
        Context mContext;

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = null;
            switch (position) {
                case 0:
                    try {
                        // Rebuilding the page clears the end-of-data flag, so a recreated live
                        // list can page again.
                        isLiveLastRecord = false;
                        itemView = inflater.inflate(R.layout.page_live_feed_list,
                                container, false);

                        myLiveFeedListView = (ListView) itemView
                                .findViewById(R.id.listView_category_feeds_live);
                        rrNoLiveFeed = (RelativeLayout) itemView
                                .findViewById(R.id.rr_no_live_feeds);
                        tvNoLiveFeed = (CustomTextView) itemView
                                .findViewById(R.id.tv_no_live_feeds_found);
                        RelativeLayout.LayoutParams noLiveFeedparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        // The top margin of mHeaderHeight keeps the "no feeds" text below the
                        // floating header instead of under it.
                        noLiveFeedparams.setMargins(0, mHeaderHeight, 0, 0);
                        tvNoLiveFeed
                                .setLayoutParams(noLiveFeedparams);
                        tvNoLiveFeed.setTypeface(typeFaceLight);
                        mLiveFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.footer_feed_list, null, false);
                        ProgressBar pbLiveSmallBar = (ProgressBar) mLiveFooterView
                                .findViewById(R.id.load_more_pBar);
                        pbLiveSmallBar.setIndeterminate(true);
                        pbLiveSmallBar
                                .setIndeterminateDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.loader));
                        // The footer is added before setAdapter because older ListView versions
                        // reject header and footer views added afterwards. Passing false for
                        // isSelectable keeps the loading row from being clicked.
                        myLiveFeedListView.addFooterView(
                                mLiveFooterView, null, false);
                        // The empty view starts hidden and the ListView toggles it from then on,
                        // so the message does not flash before the first fetch.
                        rrNoLiveFeed.setVisibility(View.GONE);
                        myLiveFeedListView
                                .setEmptyView(rrNoLiveFeed);

                        mLivePlaceHolderView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.header_place_holder, myLiveFeedListView, false);
                        LinearLayout llLivePlaceHolderView = (LinearLayout) mLivePlaceHolderView.findViewById(R.id.my_view);
                        LinearLayout.LayoutParams liveParams = new LinearLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
                        llLivePlaceHolderView.setLayoutParams(liveParams);

                        // This transparent placeholder, mHeaderHeight tall, pushes the first real
                        // row below the floating header. It takes list position 0, which is why
                        // item clicks skip position 0.
                        myLiveFeedListView.addHeaderView(mLivePlaceHolderView);

                        myLiveFeedListView.setAdapter(mLiveAdapter);
                        fetchLiveFeeds();

                        swipeLiveRefreshLayout = (MySwipeRefreshLayout) itemView.findViewById(R.id.swipe_containerrrr_live);
                        swipeLiveRefreshLayout.setColorSchemeResources(
                                android.R.color.holo_blue_bright,
                                android.R.color.holo_orange_dark,
                                android.R.color.white,
                                android.R.color.holo_green_dark);
                        swipeLiveRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                            @Override
                            public void onRefresh() {
                                getLiveUpdatedFeeds();

                            }
                        });
                        // Offsetting the spinner by mHeaderHeight makes the pull-to-refresh
                        // indicator appear below the header rather than behind it.
                        swipeLiveRefreshLayout.setProgressViewOffset(false, 0, mHeaderHeight);
                        swipeLiveRefreshLayout.setListView(myLiveFeedListView);

                        myLiveFeedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(
                                    AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem,
                                                 int visibleItemCount,
                                                 int totalItemCount) {
                                // totalItemCount counts the header and footer as well. With
                                // firstVisibleItem 8, visibleItemCount 5 and totalItemCount 13,
                                // lastInScreen is 13, so the footer row is on screen and the next
                                // page is requested.
                                int lastInScreen = firstVisibleItem
                                        + visibleItemCount;
                                if (!isLiveLastRecord) {
                                    // A load starts only when no load is running and this page is
                                    // the current one. The adapter must hold real rows, since a
                                    // lone header and footer would pass the bottom check. There
                                    // must also be laid-out children, because onScroll fires once
                                    // before layout with zero children.
                                    if ((lastInScreen == totalItemCount)
                                            && !(mIsLiveLoading)
                                            && (pager.getCurrentItem() == 0)
                                            && !myLiveFeedListView.getAdapter().isEmpty()
                                            && myLiveFeedListView.getChildCount() > 0) {
                                        mLiveFooterView.setVisibility(View.VISIBLE);
                                        // The paging cursor is the server time of the last loaded
                                        // feed, or 0 when the list is empty. The local database is
                                        // asked first, and the network is tried only when it
                                        // returns nothing.
                                        long feedSTime = 0;
                                        if (myLiveFeedsList.size() > 0) {
                                            feedSTime = myLiveFeedsList.get(myLiveFeedsList.size() - 1).getFeedServerTime();
                                        }
                                        ArrayList<FeedModel> tempLiveList = mDatabaseObject.getLiveFeeds("old", feedSTime);
                                        if (tempLiveList.size() > 0) {
                                            try {
                                                mIsLiveLoading = false;
                                                // New rows are appended at the end so the positions
                                                // of rows already shown do not change.
                                                myLiveFeedsList.addAll(
                                                        myLiveFeedsList.size(),
                                                        tempLiveList);
                                                mLiveAdapter.notifyDataSetChanged();
                                            } catch (Exception e) {
                                            }
                                            mLiveFooterView.setVisibility(View.GONE);
                                        } else if (mConnectionDetector.isConnectingToInternet()) {
                                            // The network fetch runs in loadMoreLiveListItems on
                                            // its own thread. The footer is left visible while it
                                            // runs.
                                            Thread thread = new Thread(null, loadMoreLiveListItems);
                                            thread.start();
                                        } else {
                                            // Offline, the flag is cleared and the footer hidden
                                            // so a later scroll can try again.
                                            mIsLiveLoading = false;
                                            mLiveFooterView.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    mLiveFooterView.setVisibility(View.GONE);
                                }
                                // Math.max(0, …) never yields a negative value, so on the live
                                // page the header is never translated upward and stays fully on
                                // screen while this list scrolls.
                                if (pager.getCurrentItem() == 0) {
                                    llTopView.animate()
                                            .translationY(
                                                    Math.max(0,
                                                            mMinHeaderTranslation)).start();
                                    myLiveFeedListView
                                            .setTranslationY(Math.max(
                                                    0,
                                                    mMinHeaderTranslation));
                                }
                            }

                        });
                        myLiveFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(
                                    AdapterView<?> parent,
                                    View view, int position,
                                    long id) {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(userUsername + "")
                                        .setAction("On Feed List Screen")
                                        .setLabel("Pressed Feed Detail")
                                        .build());
                                // Position 0 is the placeholder header, so it opens nothing. The
                                // position is still recorded before that check.
                                Const.IS_FEED_LIST = false;
                                mLiveFeedPosition = position;
                                if (position != 0) {

                                    FeedModel fm = (FeedModel) myLiveFeedListView
                                            .getItemAtPosition(position);
                                    Intent feedDetailIntent = new Intent(getActivity(),
                                            FeedDetailActivity.class);
                                    feedDetailIntent.putExtra("feed_object", fm);
                                    feedDetailIntent.putExtra("from", "dashboard");
                                    // The live list uses its own request code so its result can be
                                    // told apart from the latest list's, which uses
                                    // Const.FEEDDETAIL.
                                    startActivityForResult(feedDetailIntent, Const.LIVEFEEDDETAIL);

                                }
                            }
                        });

                    } catch (Exception e) {
                        // A failure is reported as non-fatal and logged, and the switch continues.
                        // The page may then be only partly wired.
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(
                                        new AnalyticsExceptionParser()
                                                .getDescription(
                                                        Thread.currentThread()
                                                                .getName(), e))
                                .setFatal(false).build());
                        showErrorLog(
                                tag,
                                "instantiateItem case 0 error "
                                        + e.toString());
                    }
                    break;

                case 1:
                    try {
                        // Rebuilding the page clears the end-of-data flag, so a recreated latest
                        // list can page again.
                        isLastRecord = false;
                        itemView = inflater.inflate(R.layout.page_feed_list,
                                container, false);

                        myLiveMatchListView = (ListView) itemView.findViewById(R.id.list_live_match);
                        rrLiveView = (RelativeLayout) itemView.findViewById(R.id.rr_live_view);
                        rrLiveRow = (RelativeLayout) itemView.findViewById(R.id.rr_live_score);
                        txtLiveScoreTitle = (CustomTextView) itemView.findViewById(R.id.txt_live_score_title);
                        txtLiveMatchCount = (CustomTextView) itemView.findViewById(R.id.txt_live_match_count);
                        txtLive = (CustomTextView) itemView.findViewById(R.id.txt_live);

                        txtLiveScoreTitle.setTypeface(typeFaceMedium);
                        txtLiveMatchCount.setTypeface(typeFaceMedium);
                        txtLive.setTypeface(typeFaceMedium);
                        // The live-match area starts hidden. It is shown and resized between
                        // shortParams and fullParams elsewhere in this class.
                        rrLiveView.setVisibility(View.GONE);
                        tempView = itemView.findViewById(R.id.view_temp);
                        RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
                        // This strip is as tall as the header. It sits over the header area and
                        // catches taps that should close the expanded match list.
                        tempView.setLayoutParams(fParams);

                        tempView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Const.IS_MATCH_LISTVIEW_VISIBLE is a static flag, so its state
                                // is shared beyond this page. Returning true consumes the tap that
                                // closes the list so it does not reach views below. Returning
                                // false passes touches through when the list is already closed.
                                if (Const.IS_MATCH_LISTVIEW_VISIBLE) {
                                    myLiveMatchListView.setVisibility(View.GONE);
                                    rrLiveRow.setVisibility(View.VISIBLE);
                                    rrLiveView.setLayoutParams(shortParams);
                                    rrLiveView.setBackgroundResource(android.R.color.transparent);
                                    Const.IS_MATCH_LISTVIEW_VISIBLE = false;
                                    rrLiveView.setClickable(false);
                                    return true;
                                }
                                return false;
                            }
                        });
                        // This handler repeats the collapse steps of the tempView handler. Both
                        // must stay in step, or the two tap areas will leave different layouts.
                        rrLiveView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (Const.IS_MATCH_LISTVIEW_VISIBLE) {
                                    myLiveMatchListView.setVisibility(View.GONE);
                                    rrLiveRow.setVisibility(View.VISIBLE);
                                    rrLiveView.setLayoutParams(shortParams);
                                    rrLiveView.setBackgroundResource(android.R.color.transparent);
                                    Const.IS_MATCH_LISTVIEW_VISIBLE = false;
                                    rrLiveView.setClickable(false);
                                    return true;
                                }
                                return false;
                            }
                        });

                        rrLiveRow.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    // Only when more than one match is live does the sticker
                                    // expand into the full-height list. With a single match it
                                    // stays in the short, transparent layout.
                                    if (isMultipleMatch) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory(userUsername + "")
                                                .setAction("On Feed List Screen")
                                                .setLabel("Pressed Live Match Sticker")
                                                .build());
                                        Const.IS_MATCH_LISTVIEW_VISIBLE = true;
                                        rrLiveRow.setVisibility(View.GONE);
                                        rrLiveView.setLayoutParams(fullParams);
                                        rrLiveView.setBackgroundResource(R.color.live_bg);
                                        myLiveMatchListView.setVisibility(View.VISIBLE);
                                        rrLiveView.setClickable(true);
                                    } else {
                                        Const.IS_MATCH_LISTVIEW_VISIBLE = false;
                                        rrLiveView.setLayoutParams(shortParams);
                                        rrLiveView.setBackgroundResource(android.R.color.transparent);
                                        rrLiveView.setClickable(false);
                                    }

                                } catch (Exception e) {
                                    mTracker.send(new HitBuilders.ExceptionBuilder()
                                            .setDescription(
                                                    new AnalyticsExceptionParser()
                                                            .getDescription(
                                                                    Thread.currentThread()
                                                                            .getName(), e))
                                            .setFatal(false).build());
                                }
                            }
                        });
                        // While the match list is closed, rrLiveView must not be clickable, so
                        // taps fall through to the feed list beneath it.
                        rrLiveView.setClickable(false);

                        myFeedListView = (ListView) itemView
                                .findViewById(R.id.listView_category_feeds);
                        rrNoFeed = (RelativeLayout) itemView
                                .findViewById(R.id.rr_no_feeds);
                        tvNoFeed = (CustomTextView) itemView
                                .findViewById(R.id.tv_no_feeds_found);
                        RelativeLayout.LayoutParams noFeedparams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        noFeedparams.setMargins(0, mHeaderHeight, 0, 0);
                        tvNoFeed
                                .setLayoutParams(noFeedparams);
                        tvNoFeed.setTypeface(typeFaceLight);
                        mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.footer_feed_list, null, false);
                        ProgressBar pbSmallBar = (ProgressBar) mFooterView
                                .findViewById(R.id.load_more_pBar);
                        pbSmallBar.setIndeterminate(true);
                        pbSmallBar
                                .setIndeterminateDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.loader));
                        myFeedListView.addFooterView(
                                mFooterView, null, false);
                        // The empty view starts hidden and the ListView toggles it from then on.
                        rrNoFeed.setVisibility(View.GONE);
                        myFeedListView
                                .setEmptyView(rrNoFeed);

                        mPlaceHolderView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.header_place_holder, myFeedListView, false);
                        LinearLayout llPlaceHolderView = (LinearLayout) mPlaceHolderView.findViewById(R.id.my_view);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
                        llPlaceHolderView.setLayoutParams(params);

                        // This placeholder occupies position 0 of the latest list, so item clicks
                        // ignore position 0.
                        myFeedListView.addHeaderView(mPlaceHolderView);

                        myFeedListView.setAdapter(mLatestadapter);
                        fetchLatestFeeds();

                        swipeRefreshLayout = (MySwipeRefreshLayout) itemView.findViewById(R.id.swipe_containerrrr);
                        swipeRefreshLayout.setColorSchemeResources(
                                android.R.color.holo_blue_bright,
                                android.R.color.holo_orange_dark,
                                android.R.color.white,
                                android.R.color.holo_green_dark);
                        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                            @Override
                            public void onRefresh() {
                                getUpdatedFeeds();

                            }
                        });
                        // The spinner offset keeps the refresh indicator below the header.
                        swipeRefreshLayout.setProgressViewOffset(false, 0, mHeaderHeight);
                        swipeRefreshLayout.setListView(myFeedListView);

                        myFeedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(
                                    AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view,
                                                 int firstVisibleItem,
                                                 int visibleItemCount,
                                                 int totalItemCount) {
                                // Same bottom check as the live list. lastInScreen equals
                                // totalItemCount only once the footer row is visible.
                                int lastInScreen = firstVisibleItem
                                        + visibleItemCount;
                                if (!isLastRecord) {
                                    // The pager check stops an off-screen page's scroll callbacks
                                    // from starting loads.
                                    if ((lastInScreen == totalItemCount)
                                            && !(mIsLoading)
                                            && (pager.getCurrentItem() == 1)
                                            && !myFeedListView.getAdapter().isEmpty()
                                            && myFeedListView.getChildCount() > 0) {
                                        mFooterView.setVisibility(View.VISIBLE);
                                        long feedSTime = 0;
                                        if (myFeedsList.size() > 0) {
                                            feedSTime = myFeedsList.get(myFeedsList.size() - 1).getFeedServerTime();
                                        }
                                        // Cursor of 0 when the list is empty. The database is
                                        // tried before the network.
                                        ArrayList<FeedModel> tempList = mDatabaseObject.getLatestFeeds("old", feedSTime);
                                        if (tempList.size() > 0) {
                                            try {
                                                mIsLoading = false;
                                                myFeedsList.addAll(
                                                        myFeedsList.size(),
                                                        tempList);
                                                mLatestadapter.notifyDataSetChanged();
                                            } catch (Exception e) {
                                            }
                                            mFooterView.setVisibility(View.GONE);
                                        } else if (mConnectionDetector.isConnectingToInternet()) {
                                            // The footer stays visible while loadMoreListItems
                                            // runs on its own thread.
                                            Thread thread = new Thread(null, loadMoreListItems);
                                            thread.start();
                                        } else {
                                            // Offline, the flag is cleared and the footer hidden
                                            // so the next scroll can retry.
                                            mIsLoading = false;
                                            mFooterView.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    mFooterView.setVisibility(View.GONE);
                                }
                                // On this page the header follows the list scroll down to the
                                // floor of mMinHeaderTranslation. With a floor of -200, a scrollY
                                // of 120 gives -120, and a scrollY of 300 gives -200. The header,
                                // the tap strip, the match list and the sticker all get the same
                                // offset, so they move as one block.
                                if (pager.getCurrentItem() == 1) {
                                    int scrollY = getScrollY();
                                    llTopView.setTranslationY(Math.max(
                                            -scrollY, mMinHeaderTranslation));
                                    tempView.setTranslationY(Math.max(
                                            -scrollY, mMinHeaderTranslation));
                                    myLiveMatchListView
                                            .setTranslationY(Math.max(
                                                    -scrollY,
                                                    mMinHeaderTranslation));
                                    rrLiveRow
                                            .setTranslationY(Math.max(
                                                    -scrollY,
                                                    mMinHeaderTranslation));
                                } else {
                                    // Off this page, the header is animated back to a translation
                                    // no lower than 0, while the other three views are set at
                                    // once.
                                    llTopView.animate()
                                            .translationY(
                                                    Math.max(0,
                                                            mMinHeaderTranslation)).start();
                                    tempView.setTranslationY(Math.max(
                                            0,
                                            mMinHeaderTranslation));
                                    myLiveMatchListView.setTranslationY(Math
                                            .max(0,
                                                    mMinHeaderTranslation));
                                    rrLiveRow
                                            .setTranslationY(Math.max(
                                                    0,
                                                    mMinHeaderTranslation));
                                }
                            }

                        });
                        myFeedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(
                                    AdapterView<?> parent,
                                    View view, int position,
                                    long id) {
                                mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory(userUsername + "")
                                        .setAction("On Feed List Screen")
                                        .setLabel("Pressed Feed Detail")
                                        .build());
                                // Position 0 is the placeholder header, so it opens nothing.
                                // mLatestFeedPosition is recorded before that check.
                                Const.IS_FEED_LIST = false;
                                mLatestFeedPosition = position;
                                if (position != 0) {

                                    FeedModel fm = (FeedModel) myFeedListView
                                            .getItemAtPosition(position);
                                    Intent feedDetailIntent = new Intent(getActivity(),
                                            FeedDetailActivity.class);
                                    feedDetailIntent.putExtra("feed_object", fm);
                                    feedDetailIntent.putExtra("from", "dashboard");
                                    startActivityForResult(feedDetailIntent, Const.FEEDDETAIL);

                                }
                            }
                        });

                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(
                                        new AnalyticsExceptionParser()
                                                .getDescription(
                                                        Thread.currentThread()
                                                                .getName(), e))
                                .setFatal(false).build());
                        showErrorLog(
                                tag,
                                "instantiateItem case 1 error "
                                        + e.toString());
                    }
                    break;

                case 2:
                    try {
                        itemView = inflater.inflate(R.layout.page_all_feed,
                                container, false);

                        myCategoryExpandablelistView = (ExpandableListView) itemView
                                .findViewById(R.id.expandablelistview);
                        // This local variable shadows the field, so page 1's placeholder reference
                        // is not replaced. myFeedListView is passed only as the parent for layout
                        // parameters, and with attachToRoot false the view is not added to it.
                        View mPlaceHolderView = ((LayoutInflater) getActivity()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.header_place_holder,
                                        myFeedListView, false);
                        LinearLayout llplaceHolderView = (LinearLayout) mPlaceHolderView
                                .findViewById(R.id.my_view);
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                mHeaderHeight);
                        llplaceHolderView.setLayoutParams(params1);
                        myCategoryExpandablelistView
                                .addHeaderView(mPlaceHolderView);
                        // setIndicatorBoundsRelative exists only from JELLY_BEAN_MR2 on, so older
                        // versions use setIndicatorBounds. Both calls take the same left and right
                        // values, measured back from deviceWidth. deviceWidth must already be set,
                        // since its default of 0 would give negative bounds.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            myCategoryExpandablelistView
                                    .setIndicatorBounds(deviceWidth
                                                    - GetPixelFromDips(55),
                                            deviceWidth
                                                    - GetPixelFromDips(25));
                        } else {
                            myCategoryExpandablelistView
                                    .setIndicatorBoundsRelative(deviceWidth
                                                    - GetPixelFromDips(55),
                                            deviceWidth
                                                    - GetPixelFromDips(25));
                        }
                        myCategoryExpandablelistView
                                .setAdapter(mCategoryExpandableListAdapter);
                        myCategoryExpandablelistView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            // This holds the last expanded group, starting at -1 for none.
                            // Collapsing it whenever a different group opens keeps at most one
                            // group expanded. Re-expanding the same group collapses nothing.
                            int previousGroup = -1;

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                if (groupPosition != previousGroup)
                                    myCategoryExpandablelistView.collapseGroup(previousGroup);
                                previousGroup = groupPosition;
                            }
                        });
                    } catch (Exception e) {
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(
                                        new AnalyticsExceptionParser()
                                                .getDescription(
                                                        Thread.currentThread()
                                                                .getName(), e))
                                .setFatal(false).build());
                        showErrorLog(
                                tag,
                                "instantiateItem case 2 error "
                                        + e.toString());
                    }
                    break;
            }
            // itemView is added at index 0 of the container and returned as the page key.
            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removing the view drops the page. If it is rebuilt, its listeners are created again
            // and its end-of-data flag is reset.
            container.removeView((View) view);
        }
    }

    /**
     * This becomes true once paging reaches the end of the latest feeds. It then stops further
     * loads and keeps the footer hidden until page 1 is rebuilt.
     */
    boolean isLastRecord = false;
    ArrayList<FeedModel> myFeedsList = new ArrayList<FeedModel>();
    ArrayList<FeedModel> myLiveFeedsList = new ArrayList<>();
    /**
     * This is the live-list counterpart of isLastRecord, reset when page 0 is rebuilt.
     */
    boolean isLiveLastRecord = false;
    /**
     * Each loading flag blocks a second load of its own list while one is in progress. Each list
     * has its own flag.
     */
    private boolean mIsLoading = false;
    private boolean mIsLiveLoading = false;
}
