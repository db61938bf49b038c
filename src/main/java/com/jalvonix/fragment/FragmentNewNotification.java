/*
 * Shows the signed-in user's notifications in a two-tab pager: the first tab lists personal
 * activity and the second lists feed notifications, both read from the local database. onCreate
 * loads both lists and the shared fonts and drawables. onCreateView builds the tab strip and
 * pager, and the pager adapter inflates each page and stores its ListView in fragment fields.
 * onResume and a broadcast receiver, registered from onResume until onPause, both reload the lists
 * after a short delay and attach fresh adapters to those ListViews. The row adapters read the
 * fragment's list fields directly, and tapping a row marks it read and opens a profile, feed
 * detail or store page.
 */
package com.jalvonix.fragment;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.astuetz.PagerSlidingTabStrip;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.CircularImageView;
import com.jalvonix.FeedDetailActivity;
import com.jalvonix.FriendProfileActivity;
import com.jalvonix.Manifest;
import com.jalvonix.MyApplication;
import com.jalvonix.R;
import com.jalvonix.RelativeTimeTextView;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.FriendRequestModel;
import com.jalvonix.model.MediaModel;
import com.jalvonix.model.NotificationModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Holds the state that its inner adapters and receiver share: the two notification lists, the
 * cached fonts, the letter-drawable builder and the database handler. All of these are created in
 * onCreate, before any view or adapter uses them.
 */
public class FragmentNewNotification extends Fragment {

    /**
     * Log tag passed to showErrorLog; it is the fully qualified class name.
     */
    private static final String tag = FragmentNewNotification.class.getName();
    private View rootView = null;
    /**
     * Rows for the YOU tab, loaded by getyouNotifications. Each reload points this field at a new
     * list instead of refilling the old one, so MyNotificationAdapter keeps working only because
     * it reads the field on every call rather than keeping its own reference.
     */
    ArrayList<NotificationModel> myYouNotificationList;
    /**
     * Rows for the second tab, loaded by getFeedsNotifications and replaced the same way on each
     * reload; MyFeedsNotificationAdapter reads this field on every call.
     */
    ArrayList<NotificationModel> myFeedsNotificationList;
    Context mContext;
    NotificationTopicsAdapter mTopicsAdapter;
    /**
     * A new instance is created in each onResume and unregistered in onPause, so one receiver is
     * registered for each resumed period.
     */
    UpdateNotificationListReveiver mUpdateNotificationListReveiver;
    private MyNotificationAdapter mYouNotfAdapter;
    private MyFeedsNotificationAdapter mNewsFeedsAdapter;
    private PagerSlidingTabStrip mSlideTabs;
    private ViewPager mViewPager;
    /**
     * Set only when the pager instantiates page 0, and null before that; the reload code checks it
     * before attaching an adapter.
     */
    private ListView mlvActivityNotifList;
    /**
     * Set only when the pager instantiates page 1, and null until then, so the reload code checks
     * it before use.
     */
    private ListView mlvNewNotifList;
    private CustomTextView mtvNoNotification;
    private CustomTextView mtvNoFeedsNotification;
    private TextDrawable.IBuilder mDrawableBuilder;
    /**
     * Pixel edge of every avatar and placeholder drawable, set in onCreate from 50 dp.
     */
    int imageSize = 0;
    private DatabaseHandler mDBHandler;
    private Typeface typeFaceBold;
    private Typeface typeFaceMedium;
    private Typeface typeFaceLight;
    private Typeface typeFaceRegular;
    /**
     * Read in onCreateView and sent as the event category when a row is tapped; it stays empty
     * until the first view is built.
     */
    private String userUsername = "";
    private Tracker mTracker;
    boolean isCreateView = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes. rootView is cleared in onDestroyView, so
        // onCreateView inflates and wires the pager again for each new activity.
        setRetainInstance(true);
        // The activity at creation time; onCreateView points this at the current activity again
        // because a retained instance outlives its first activity.
        mContext = getActivity();
        // The fonts are loaded from assets once per instance, and the retained instance keeps them
        // across activity changes.
        typeFaceBold = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold.ttf");
        typeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
        typeFaceLight = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");
        mDBHandler = new DatabaseHandler(getActivity().getApplicationContext());
        myYouNotificationList = new ArrayList<>();
        myFeedsNotificationList = new ArrayList<>();
        mYouNotfAdapter = new MyNotificationAdapter(mContext);
        // Converts 50 dp to pixels by screen density: a density of 2.0 gives 100 and 1.5 gives 75.
        // The int cast drops any fraction.
        imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        // clear empties the list object that was just built, and the field is then pointed at the
        // list the database returns; the adapter sees the new list on its next getCount.
        myYouNotificationList.clear();
        myYouNotificationList = mDBHandler.getyouNotifications();
        myFeedsNotificationList.clear();
        myFeedsNotificationList = mDBHandler.getFeedsNotifications();
        // Builder for round placeholder images: one bold, upper-cased letter in the text_active
        // colour on a square of imageSize pixels. Each build call supplies the letter and the
        // background colour.
        mDrawableBuilder = TextDrawable.builder()
                .beginConfig()
                .textColor(getActivity().getResources().getColor(R.color.text_active))
                .bold()
                .toUpperCase()
                .width(imageSize)
                .height(imageSize).endConfig()
                .round();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get tracker.
        mTracker = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        // The screen name is set before the screen-view hit below is sent, so the hit is
        // attributed to this screen.
        mTracker.setScreenName("View Notifications Screen");
        // Falls back to an empty string when no username is stored.
        userUsername = Pref.getValue(getActivity(), Const.PREF_USERNAME, "");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Refreshes the context so that adapters created from now on use the live activity, not
        // one destroyed before a configuration change.
        mContext = getActivity();
        // A new pager adapter is made on every call, but it is attached only inside the branch
        // below, when the view is rebuilt.
        mTopicsAdapter = new NotificationTopicsAdapter(getActivity());
        // rootView is cleared in onDestroyView, so a retained instance builds the view again for
        // the new activity.
        if (rootView == null) {
            // Inflated without a parent; the fragment manager adds the returned view to the
            // container.
            rootView =
                    LayoutInflater.from(getActivity()).inflate(R.layout.notification_layout, null);
            View actionBarLayout = rootView.findViewById(R.id.nl_notification_action_bar);
            ImageView img_Logo = (ImageView) actionBarLayout
                    .findViewById(R.id.img_logo);
            img_Logo.setImageResource(R.drawable.app_logo);
            CustomTextView txtTitle = (CustomTextView) actionBarLayout
                    .findViewById(R.id.txt_title);
            txtTitle.setTypeface(typeFaceMedium);
            txtTitle.setText("ACTIVITY");
            // Expansion is on while setViewPager builds one tab per page title from the pager
            // adapter, and it is switched off afterwards.
            mSlideTabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.Pagertabs);
            mSlideTabs.setShouldExpand(true);
            mViewPager = (ViewPager) rootView.findViewById(R.id.nl_vPager);
            mViewPager.setAdapter(mTopicsAdapter);
            mSlideTabs.setViewPager(mViewPager);
            mSlideTabs.setShouldExpand(false);
            // The screen opens on the YOU tab.
            mViewPager.setCurrentItem(0);
            // Must run after mSlideTabs is assigned, because the page listener is installed on the
            // strip, which passes on the pager's page changes.
            setActionListener();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes the next onCreateView inflate a new view for the new
        // activity instead of returning the one attached to the old hierarchy.
        rootView = null;
    }

    private void setActionListener() {
        // Only onPageSelected does any work; the scroll callbacks are left empty.
        mSlideTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab tells that tab's adapter to redraw from its list field and logs
                // a tab event; position 0 is YOU and position 1 is the second title in TITLES.
                if (position == 0) {
                    try {
                        mYouNotfAdapter.notifyDataSetChanged();
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("")
                                .setAction("On New Notification List Screen")
                                .setLabel("Pressed YOU Notification Tab")
                                .build());
                    } catch (Exception e) {
                        // Any failure here is sent as a non-fatal exception hit, and the page
                        // change itself goes on.
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(
                                        new AnalyticsExceptionParser()
                                                .getDescription(Thread.currentThread()
                                                        .getName(), e))
                                .setFatal(false)
                                .build());
                    }
                } else if (position == 1) {
                    try {
                        // mNewsFeedsAdapter is set only after page 1 is instantiated or a delayed
                        // reload has run; if it is still null, the NullPointerException lands in
                        // the catch below.
                        mNewsFeedsAdapter.notifyDataSetChanged();
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("")
                                .setAction("On Activity Notification List Screen")
                                .setLabel("Pressed News Feeds Notification Tab")
                                .build());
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
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Concatenating with an empty string turns a null message into the text "null", so Log.e
     * always gets a string.
     */
    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, "" + messageStgring);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Number of pending friend requests; 0 when the preference is unset.
            int PrefFriendRequestCount = Pref.getValue(getActivity(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            if (PrefFriendRequestCount == 0) {
                // All of this app's status-bar notifications are cleared only when no friend
                // request is pending; with one or more pending they stay in the tray. Any failure
                // is swallowed.
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        } catch (Exception ignored) {

        }
        // Each onResume registers a new receiver, and onPause unregisters it.
        mUpdateNotificationListReveiver = new UpdateNotificationListReveiver();
        // Only broadcasters that hold the C2D_MESSAGE permission can deliver to this receiver. The
        // null scheduler means onReceive runs on the main thread.
        getActivity().registerReceiver(mUpdateNotificationListReveiver,
                new IntentFilter("com.jalvonix.library.UpdateNotificationListListner"), Manifest.permission.C2D_MESSAGE, null);
        // A Handler created without arguments uses the looper of the calling thread, here the main
        // thread. The reload runs 10 ms later on that thread, after onResume has returned.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Reload sequence: empty the old list, fetch a fresh one from the database, wrap
                // it in a new adapter, attach that adapter if the page's ListView exists, then
                // notify it.
                myYouNotificationList.clear();
                myYouNotificationList = mDBHandler.getyouNotifications();
                mYouNotfAdapter = new MyNotificationAdapter(mContext);
                // The adapter is created even when the ListView is still null, so a later tab
                // selection has a non-null adapter to notify.
                if (mlvActivityNotifList != null) {
                    mlvActivityNotifList.setAdapter(mYouNotfAdapter);
                }
                mYouNotfAdapter.notifyDataSetChanged();
                // The same sequence for the second tab's list.
                myFeedsNotificationList.clear();
                myFeedsNotificationList = mDBHandler.getFeedsNotifications();
                mNewsFeedsAdapter = new MyFeedsNotificationAdapter(mContext);
                if (mlvNewNotifList != null) {
                    mlvNewNotifList.setAdapter(mNewsFeedsAdapter);
                }
                mNewsFeedsAdapter.notifyDataSetChanged();
            }
        }, 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The null check covers a pause with no prior registration. unregisterReceiver throws
            // for a receiver that is not registered, and that failure is reported as a non-fatal
            // hit.
            if (mUpdateNotificationListReveiver != null) {
                getActivity().unregisterReceiver(mUpdateNotificationListReveiver);
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new AnalyticsExceptionParser().getDescription(
                                    Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }

    /**
     * Runs on the main thread for each matching broadcast while the fragment is resumed. It zeroes
     * the unread counter, sets the launcher badge to the pending friend-request count, then
     * reloads both lists.
     */
    public class UpdateNotificationListReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Receive Notification on Notification Page
            try {
                //Reset Notification Count
                Pref.setValue(getActivity(), Const.PREF_NOTI_COUNT, 0);
                try {
                    // The badge then shows only pending friend requests: a count of 3 sets the
                    // badge to 3, and a count of 0 passes 0, which clears it.
                    int PrefFriendRequestCount = Pref.getValue(getActivity(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
                    if (PrefFriendRequestCount == 0) {
                        ShortcutBadger.setBadge(getActivity(), 0);
                    } else {
                        ShortcutBadger.setBadge(getActivity(), PrefFriendRequestCount);
                    }
                } catch (ShortcutBadgeException e) {
                    // A badge failure is logged here and does not stop the list reload below.
                    e.printStackTrace();
                    showErrorLog(tag, "ShortcutBadger error " + e.toString());
                }

                // The same delayed reload as in onResume, so a notification that arrives while
                // this screen is open appears in its tab.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        myYouNotificationList.clear();
                        myYouNotificationList = mDBHandler.getyouNotifications();
                        mYouNotfAdapter = new MyNotificationAdapter(mContext);
                        if (mlvActivityNotifList != null) {
                            mlvActivityNotifList.setAdapter(mYouNotfAdapter);
                        }
                        mYouNotfAdapter.notifyDataSetChanged();
                        myFeedsNotificationList.clear();
                        myFeedsNotificationList = mDBHandler.getFeedsNotifications();
                        mNewsFeedsAdapter = new MyFeedsNotificationAdapter(mContext);
                        if (mlvNewNotifList != null) {
                            mlvNewNotifList.setAdapter(mNewsFeedsAdapter);
                        }
                        mNewsFeedsAdapter.notifyDataSetChanged();
                    }
                }, 10);
            } catch (Exception e) {
                // A failure before postDelayed skips the reload; it is logged and sent as a
                // non-fatal hit.
                showErrorLog(tag, "UpdateNotificationListReveiver onReceive error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(
                                        Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }
        }
    }

    /**
     * Supplies the two tab pages. instantiateItem inflates a page layout, stores its ListView and
     * empty-state text view in fragment fields and attaches a new row adapter. Those fields are
     * what the reload code uses later.
     */
    public class NotificationTopicsAdapter extends PagerAdapter {
        // Titles for different Tabs
        private final String[] TITLES = {"YOU", "TOPICS"};
        /**
         * Fetched again on each instantiateItem call from this adapter's own context.
         */
        LayoutInflater inflater;
        /**
         * Shadows the fragment's mContext; it holds the activity passed in onCreateView.
         */
        Context mContext;

        public NotificationTopicsAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Two pages, one for each title.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by position, so any position above 1 throws
            // ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // ViewPager asks only for positions below getCount, so one of the two cases sets
            // itemView before it is added.
            View itemView = null;

            switch (position) {
                case 0:
                    // Page 0: the YOU list and its empty-state text, both published to fragment
                    // fields.
                    itemView = inflater.inflate(R.layout.activity_notification_layout,
                            container, false);
                    mlvActivityNotifList = (ListView) itemView
                            .findViewById(R.id.anfl_activitynotificationlist);
                    mtvNoNotification = (CustomTextView) itemView
                            .findViewById(R.id.anfl_tvno_actnotification);
                    // A new adapter, which reads whatever list myYouNotificationList points at
                    // right now.
                    mYouNotfAdapter = new MyNotificationAdapter(mContext);
                    // Empty-state versus list visibility is decided when the page is created; an
                    // empty list leaves later switching to the list view's empty view.
                    if (mYouNotfAdapter.getCount() > 0) {
                        mlvActivityNotifList.setVisibility(View.VISIBLE);
                        mlvActivityNotifList.setAdapter(mYouNotfAdapter);
                        mtvNoNotification.setVisibility(View.GONE);
                    } else {
                        mtvNoNotification.setVisibility(View.VISIBLE);
                        mlvActivityNotifList.setVisibility(View.GONE);
                        mlvActivityNotifList.setEmptyView(mtvNoNotification);
                    }
                    break;

                case 1:
                    // Page 1 repeats the page 0 steps for the second tab's list and empty-state
                    // view.
                    itemView = inflater.inflate(R.layout.new_feeds_layout, container,
                            false);
                    mlvNewNotifList = (ListView) itemView.findViewById(R.id.nfl_newnotificationlist);
                    mtvNoFeedsNotification = (CustomTextView) itemView.findViewById(R.id.nfl_tvno_notification);
                    mNewsFeedsAdapter = new MyFeedsNotificationAdapter(mContext);
                    if (mNewsFeedsAdapter.getCount() > 0) {
                        mlvNewNotifList.setVisibility(View.VISIBLE);
                        mlvNewNotifList.setAdapter(mNewsFeedsAdapter);
                        mtvNoFeedsNotification.setVisibility(View.GONE);
                    } else {
                        mtvNoFeedsNotification.setVisibility(View.VISIBLE);
                        mlvNewNotifList.setVisibility(View.GONE);
                        mlvNewNotifList.setEmptyView(mtvNoFeedsNotification);
                    }
                    break;
            }
            // The page view itself is returned as the page's key object.
            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the page's view; the fragment's ListView field still refers to it until the
            // page is instantiated again.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // An identity check works because instantiateItem returns the view itself as the key.
            return view == obj;
        }
    }

    /**
     * Row adapter for the YOU tab. The count and the items come live from the fragment's
     * myYouNotificationList, and each row's text, avatar and tap target depend on the notification
     * type.
     */
    public class MyNotificationAdapter extends BaseAdapter {
        Context context;

        public MyNotificationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return myYouNotificationList.size();
        }

        @Override
        public Object getItem(int index) {
            return myYouNotificationList.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The row id is simply the position.
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New rows inflate the layout and cache their children in a holder. Typefaces are set
            // only here, because recycled rows keep them.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_notification, parent, false);
                holder.rrView = (RelativeLayout) convertView.findViewById(R.id.rr_noti_view);
                holder.tvNotiTitle = (CustomTextView) convertView.findViewById(R.id.noti_feed_title);
                holder.imgNoti = (CircularImageView) convertView.findViewById(R.id.noti_image);
                holder.tvNotiTime = (RelativeTimeTextView) convertView.findViewById(R.id.noti_time);
                holder.tvNotiTime.setTypeface(typeFaceRegular);
                holder.tvNotiTitle.setTypeface(typeFaceRegular);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                final NotificationModel item = myYouNotificationList.get(index);
                // A read flag of "0", in any case, means unread; every other value gets the read
                // background.
                if (item.getIsRead().equalsIgnoreCase("0")) {
                    holder.rrView.setBackgroundResource(R.drawable.noti_unread_item_drawable);
                } else {
                    holder.rrView.setBackgroundResource(R.drawable.noti_read_item_drawable);
                }
                holder.imgNoti.setVisibility(View.VISIBLE);
                FeedModel feedModel = item.getFeedModel();
                String notiDesc = "";
                // Fallback avatar, the letter C on the default contact colour, used by the system
                // types and any unknown type.
                TextDrawable defaultJalvonixDrawable = mDrawableBuilder.build(String.valueOf("C"), getActivity().getResources().getColor(R.color.default_contact_bg));
                if (item.getNotiType().equalsIgnoreCase("comment_like")) {
                    // The placeholder is the first character of the trimmed username, upper-cased
                    // by the builder, so " maya" gives M. An empty username makes charAt throw,
                    // and the outer catch logs it.
                    TextDrawable commentDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b> liked your comment on " + feedModel.getFeedTitle();
                    // Avatar URLs are cached in the database under USER_IMAGE_KEY plus the user
                    // id. On a miss the code builds Image_URL + id + extension + "?t=" + current
                    // millis and stores it. Later rows for that user then reuse the stored URL, so
                    // user 42 first seen at millis 5000 keeps using "…42<ext>?t=5000".
                    String url = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                    String imageId = Const.USER_IMAGE_KEY + item.getUserId();
                    String imageUrl = mDBHandler.checkImageIdExist(imageId);
                    // Both checks detect the empty string that means no stored URL.
                    if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                        imageUrl = url + "?t=" + System.currentTimeMillis();
                        mDBHandler.addImage(imageId, imageUrl);
                    }
                    // Loads at imageSize square, showing the letter drawable while loading and on
                    // failure.
                    Picasso.with(getActivity())
                            .load(imageUrl)
                            .resize(imageSize, imageSize)
                            .placeholder(commentDrawable)
                            .error(commentDrawable)
                            .into(holder.imgNoti);
                } else if (item.getNotiType().equalsIgnoreCase("wel_come")) {
                    // The welcome text uses the current username from preferences. Its line breaks
                    // survive because this type is later set as plain text, not HTML.
                    String username = Pref.getValue(getActivity(), Const.PREF_USERNAME, "");
                    notiDesc = "Hi " + username + "\n" +
                            "Welcome to Jalvonix, a simple, beautiful conversation network.\n" +
                            "Follow your interests, discover interesting content and converse with like-minded people.\n\n" +
                            "Get Converzing!!!\n\n- Team Jalvonix";
                    holder.imgNoti.setImageDrawable(defaultJalvonixDrawable);
                } else if (item.getNotiType().equalsIgnoreCase("comment_mention")) {
                    // Mentions use the same letter placeholder and cached avatar URL as comment
                    // likes.
                    TextDrawable commentDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b> mentioned you on " + feedModel.getFeedTitle();
                    String url = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                    String imageId = Const.USER_IMAGE_KEY + item.getUserId();
                    String imageUrl = mDBHandler.checkImageIdExist(imageId);
                    if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                        imageUrl = url + "?t=" + System.currentTimeMillis();
                        mDBHandler.addImage(imageId, imageUrl);
                    }
                    Picasso.with(getActivity())
                            .load(imageUrl)
                            .resize(imageSize, imageSize)
                            .placeholder(commentDrawable)
                            .error(commentDrawable)
                            .into(holder.imgNoti);
                } else if (item.getNotiType().equalsIgnoreCase("new_comment")) {
                    // New comments use the same letter placeholder and cached avatar URL.
                    TextDrawable commentDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b> commented on " + feedModel.getFeedTitle();
                    String url = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                    String imageId = Const.USER_IMAGE_KEY + item.getUserId();
                    String imageUrl = mDBHandler.checkImageIdExist(imageId);
                    if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                        imageUrl = url + "?t=" + System.currentTimeMillis();
                        mDBHandler.addImage(imageId, imageUrl);
                    }
                    Picasso.with(getActivity())
                            .load(imageUrl)
                            .resize(imageSize, imageSize)
                            .placeholder(commentDrawable)
                            .error(commentDrawable)
                            .into(holder.imgNoti);
                } else if (item.getNotiType().equalsIgnoreCase("friend_request")) {
                    // For friend_request the feed id field carries the request status: "0"
                    // declined, "1" received, "2" accepted. Any other value leaves notiDesc empty
                    // and sets no image.
                    String FriendRequestStatus = item.getFeedId();
                    if (FriendRequestStatus.equals("0")) {
                        TextDrawable friendDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                        notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b> decline your friend request.";
                        String url = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                        String imageId = Const.USER_IMAGE_KEY + item.getUserId();
                        String imageUrl = mDBHandler.checkImageIdExist(imageId);
                        if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                            imageUrl = url + "?t=" + System.currentTimeMillis();
                            mDBHandler.addImage(imageId, imageUrl);
                        }
                        Picasso.with(getActivity())
                                .load(imageUrl)
                                .resize(imageSize, imageSize)
                                .placeholder(friendDrawable)
                                .error(friendDrawable)
                                .into(holder.imgNoti);
                    } else if (FriendRequestStatus.equals("1")) {
                        TextDrawable friendDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                        notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b> sent you a friend request.";
                        String url = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                        String imageId = Const.USER_IMAGE_KEY + item.getUserId();
                        String imageUrl = mDBHandler.checkImageIdExist(imageId);
                        if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                            imageUrl = url + "?t=" + System.currentTimeMillis();
                            mDBHandler.addImage(imageId, imageUrl);
                        }
                        Picasso.with(getActivity())
                                .load(imageUrl)
                                .resize(imageSize, imageSize)
                                .placeholder(friendDrawable)
                                .error(friendDrawable)
                                .into(holder.imgNoti);
                    } else if (FriendRequestStatus.equals("2")) {
                        TextDrawable friendDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                        notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b> accepted your friend request.";
                        String url = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                        String imageId = Const.USER_IMAGE_KEY + item.getUserId();
                        String imageUrl = mDBHandler.checkImageIdExist(imageId);
                        if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                            imageUrl = url + "?t=" + System.currentTimeMillis();
                            mDBHandler.addImage(imageId, imageUrl);
                        }
                        Picasso.with(getActivity())
                                .load(imageUrl)
                                .resize(imageSize, imageSize)
                                .placeholder(friendDrawable)
                                .error(friendDrawable)
                                .into(holder.imgNoti);
                    }
                } else if (item.getNotiType().equalsIgnoreCase("general_message")) {
                    // A general message keeps its text in the feed id field and shows the default
                    // avatar.
                    notiDesc = item.getFeedId();
                    holder.imgNoti.setImageDrawable(defaultJalvonixDrawable);
                } else if (item.getNotiType().equalsIgnoreCase("update_application")) {
                    // An update notice keeps its text in the feed id field as well.
                    notiDesc = item.getFeedId();
                    holder.imgNoti.setImageDrawable(defaultJalvonixDrawable);
                } else {
                    // Unknown types show the default avatar and empty text.
                    holder.imgNoti.setImageDrawable(defaultJalvonixDrawable);
                }
                long NOW = new Date().getTime();
                // NOW cancels out: NOW − (NOW − t) = t, so with NOW 10000 and t 4000 the reference
                // time is 4000, the notification's own time, from which the view renders its age.
                holder.tvNotiTime.setReferenceTime(NOW - (NOW - item.getNotiTime()));
                // The three system types are set as plain text so their newlines stay; every other
                // type is parsed as HTML so the bold, coloured username renders.
                if (item.getNotiType().equalsIgnoreCase("wel_come") || item.getNotiType().equalsIgnoreCase("general_message") || item.getNotiType().equalsIgnoreCase("update_application")) {
                    holder.tvNotiTitle.setText(notiDesc.toString().trim());
                } else {
                    holder.tvNotiTitle.setText(Html.fromHtml(notiDesc.toString().trim() + "\n"));
                }
                // The position is stored on the clickable view and read back in onClick. Each bind
                // sets both the tag and a new listener, so a recycled row reports its current
                // position.
                holder.rrView.setTag(index);
                holder.rrView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Every tap is logged with the username as category before the type
                            // decides the action.
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("" + userUsername)
                                    .setAction("On Notifications Screen")
                                    .setLabel("Pressed Notification Detail")
                                    .build());
                            final int pos = (Integer) v.getTag();
                            // onClick already runs on the UI thread, so runOnUiThread executes the
                            // runnable at once, and its exceptions reach the catch below.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    NotificationModel noti = myYouNotificationList.get(pos);
                                    // Welcome and general messages do nothing on tap and are not
                                    // marked read.
                                    if (noti.getNotiType().equalsIgnoreCase("wel_come") || noti.getNotiType().equalsIgnoreCase("general_message")) {

                                    } else if (noti.getNotiType().equalsIgnoreCase("update_application")) {
                                        // Marks the notice read, then opens the app's store
                                        // listing through the market scheme.
                                        mDBHandler.updateNotificationStatus("" + noti.getId());
                                        final String appPackageName = getActivity().getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            // If no app handles the market scheme, the failure is
                                            // reported and the web listing is opened instead.
                                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                                    .setDescription(
                                                            new AnalyticsExceptionParser().getDescription(
                                                                    Thread.currentThread().getName(), anfe))
                                                    .setFatal(false).build());
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    } else {
                                        // Every other type is marked read before navigating. The
                                        // list shows the new state only after the next reload,
                                        // such as onResume when the user comes back.
                                        mDBHandler.updateNotificationStatus("" + noti.getId());
                                        if (noti.getNotiType().equalsIgnoreCase("friend_request")) {
                                            // Profile ids come from the friend-request model when
                                            // it is present, and otherwise from the notification's
                                            // own user id and username. Both paths send
                                            // profile_type "0" and from "noti".
                                            FriendRequestModel friendRequestModel = noti.getFriendRequestModel();
                                            Intent friendProfileIntent = new Intent(getActivity(), FriendProfileActivity.class);
                                            if (friendRequestModel != null) {
                                                friendProfileIntent.putExtra("friend_id", friendRequestModel.getRequestFriendId());
                                                friendProfileIntent.putExtra("friend_username", friendRequestModel.getRequestFriendUsername());
                                                friendProfileIntent.putExtra("profile_type", "0");
                                                friendProfileIntent.putExtra("from", "noti");
                                                startActivity(friendProfileIntent);
                                            } else {
                                                friendProfileIntent.putExtra("friend_id", noti.getUserId());
                                                friendProfileIntent.putExtra("friend_username", noti.getUserUsername());
                                                friendProfileIntent.putExtra("profile_type", "0");
                                                friendProfileIntent.putExtra("from", "noti");
                                                startActivity(friendProfileIntent);
                                            }
                                        } else {
                                            // Feed-related types open the feed detail screen with
                                            // the notification's FeedModel, started for a result
                                            // under Const.FEEDDETAIL.
                                            FeedModel feedModel = noti.getFeedModel();
                                            Intent feedDetailIntent = new Intent(getActivity(), FeedDetailActivity.class);
                                            feedDetailIntent.putExtra("feed_object", feedModel);
                                            feedDetailIntent.putExtra("from", "notificationactivty");
                                            startActivityForResult(feedDetailIntent, Const.FEEDDETAIL);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(
                                            new AnalyticsExceptionParser().getDescription(
                                                    Thread.currentThread().getName(), e))
                                    .setFatal(false).build());
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while binding is logged and reported, and the row is returned only
                // partly bound.
                showErrorLog(tag, "MyNotificationAdapter getView error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(
                                        Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }
            return convertView;
        }

        /**
         * Caches the four child views of a row so that rebinding does not search the layout again.
         */
        private class ViewHolder {
            RelativeLayout rrView;
            CustomTextView tvNotiTitle;
            RelativeTimeTextView tvNotiTime;
            CircularImageView imgNoti;
        }
    }

    /**
     * Row adapter for the second tab, reading myFeedsNotificationList live. new_feed rows show the
     * feed's first media thumbnail, and share rows show the sharer's avatar.
     */
    public class MyFeedsNotificationAdapter extends BaseAdapter {
        /**
         * Row text is kept in this field. The new_feed and share branches set it before it is
         * bound to the title view.
         */
        String notiDesc = "";
        Context context;

        public MyFeedsNotificationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return myFeedsNotificationList.size();
        }

        @Override
        public Object getItem(int index) {
            return myFeedsNotificationList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // As in the YOU adapter, new rows inflate and fill a holder that recycled rows reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_feed_notification, parent, false);
                holder.rrView = (RelativeLayout) convertView.findViewById(R.id.rr_noti_view);
                holder.tvNotiTitle = (CustomTextView) convertView.findViewById(R.id.noti_feed_title);
                holder.imgNoti = (CircularImageView) convertView.findViewById(R.id.noti_image);
                holder.tvNotiTime = (RelativeTimeTextView) convertView.findViewById(R.id.noti_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Typefaces are applied on every bind, for new and recycled rows alike.
            holder.tvNotiTime.setTypeface(typeFaceRegular);
            holder.tvNotiTitle.setTypeface(typeFaceRegular);
            try {
                final NotificationModel item = myFeedsNotificationList.get(index);
                if (item.getIsRead().equalsIgnoreCase("0")) {
                    holder.rrView.setBackgroundResource(R.drawable.noti_unread_item_drawable);
                } else {
                    holder.rrView.setBackgroundResource(R.drawable.noti_read_item_drawable);
                }
                holder.imgNoti.setVisibility(View.VISIBLE);
                FeedModel feedModel = item.getFeedModel();
                mDrawableBuilder.build(String.valueOf("C"), getActivity().getResources().getColor(R.color.default_contact_bg));
                // new_feed: the text is the feed title, and the placeholder letter is the first
                // character of the trimmed title.
                if (item.getNotiType().equalsIgnoreCase("new_feed")) {
                    notiDesc = "";
                    notiDesc = feedModel.getFeedTitle();
                    TextDrawable feedDrawable = mDrawableBuilder.build(String.valueOf(feedModel.getFeedTitle().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    // Only the first media item decides the thumbnail.
                    if (feedModel.getFeedMediaList().size() > 0) {
                        String mediaType = ((MediaModel) feedModel.getFeedMediaList().get(0)).getMediaType();
                        // Image media use the same cached, timestamped URL scheme as avatars,
                        // keyed by FEED_IMAGE_KEY plus the media name, and pass through
                        // FeedImageTransform.
                        if (mediaType.equalsIgnoreCase("Image")) {
                            String imageName = ((MediaModel) feedModel.getFeedMediaList().get(0)).getMediaName();
                            String url = Const.Image_URL + imageName;
                            String imageId = Const.FEED_IMAGE_KEY + imageName;
                            String imageUrl = mDBHandler.checkImageIdExist(imageId);
                            if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                                imageUrl = url + "?t=" + System.currentTimeMillis();
                                mDBHandler.addImage(imageId, imageUrl);
                            }
                            Picasso.with(getActivity())
                                    .load(imageUrl)
                                    .resize(imageSize, imageSize)
                                    .transform(new FeedImageTransform(getActivity()))
                                    .placeholder(feedDrawable)
                                    .error(feedDrawable)
                                    .into(holder.imgNoti);
                        } else if (mediaType.equalsIgnoreCase("Video") || mediaType.equalsIgnoreCase("Audio")) {
                            // For Video or Audio the media name is parsed as a YouTube link. The
                            // thumbnail URL is the id wrapped in the two YOUTUBE_THUMB constants,
                            // and it is not stored in the database.
                            String imageName = ((MediaModel) feedModel.getFeedMediaList().get(0)).getMediaName();
                            String videoId = "";
                            try {
                                videoId = Utils.extractYoutubeId(imageName);
                            } catch (MalformedURLException e) {
                                // On a malformed link videoId stays empty, the error is reported,
                                // and the thumbnail URL is still built and loaded.
                                e.printStackTrace();
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(
                                                new AnalyticsExceptionParser().getDescription(
                                                        Thread.currentThread().getName(), e))
                                        .setFatal(false).build());
                            }
                            String imageUrl = Const.YOUTUBE_THUMB_START + videoId + Const.YOUTUBE_THUMB_END;
                            Picasso.with(getActivity())
                                    .load(imageUrl)
                                    .resize(imageSize, imageSize)
                                    .transform(new FeedImageTransform(getActivity()))
                                    .placeholder(feedDrawable)
                                    .error(feedDrawable)
                                    .into(holder.imgNoti);
                        } else {
                            // Any other media type shows the title letter.
                            holder.imgNoti.setImageDrawable(feedDrawable);
                        }
                    } else {
                        // A feed with no media shows the title letter.
                        holder.imgNoti.setImageDrawable(feedDrawable);
                    }
                } else if (item.getNotiType().equalsIgnoreCase("share_feed") || item.getNotiType().equalsIgnoreCase("live_score")) {
                    // Shares and live scores show the sharer's cached avatar with a "shared … with
                    // you" line.
                    TextDrawable shareDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b> shared " + feedModel.getFeedTitle() + " with you.";
                    String url = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                    String imageId = Const.USER_IMAGE_KEY + item.getUserId();
                    String imageUrl = mDBHandler.checkImageIdExist(imageId);
                    if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
                        imageUrl = url + "?t=" + System.currentTimeMillis();
                        mDBHandler.addImage(imageId, imageUrl);
                    }
                    Picasso.with(getActivity())
                            .load(imageUrl)
                            .resize(imageSize, imageSize)
                            .placeholder(shareDrawable)
                            .error(shareDrawable)
                            .into(holder.imgNoti);
                }
                long NOW = new Date().getTime();
                // As in the YOU tab, this resolves to the notification's own time.
                holder.tvNotiTime.setReferenceTime(NOW - (NOW - item.getNotiTime()));
                if (item.getNotiType().equalsIgnoreCase("wel_come") || item.getNotiType().equalsIgnoreCase("general_message") || item.getNotiType().equalsIgnoreCase("update_application")) {
                    holder.tvNotiTitle.setText(Html.fromHtml(notiDesc.toString().trim() + "\n"));
                } else {
                    holder.tvNotiTitle.setText(Html.fromHtml(notiDesc.toString().trim() + "\n"));
                }
                // The position is stored for the click handler, as in the YOU adapter.
                holder.rrView.setTag(index);
                holder.rrView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("" + userUsername)
                                    .setAction("On Notifications Screen")
                                    .setLabel("Pressed Notification Detail")
                                    .build());
                            final int pos = (Integer) v.getTag();
                            // Runs synchronously, since onClick is already on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    NotificationModel noti = myFeedsNotificationList.get(pos);
                                    if (noti.getNotiType().equalsIgnoreCase("wel_come") || noti.getNotiType().equalsIgnoreCase("general_message")) {

                                    } else if (noti.getNotiType().equalsIgnoreCase("update_application")) {
                                        mDBHandler.updateNotificationStatus("" + noti.getId());
                                        final String appPackageName = getActivity().getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                                    .setDescription(
                                                            new AnalyticsExceptionParser().getDescription(
                                                                    Thread.currentThread().getName(), anfe))
                                                    .setFatal(false).build());
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    } else {
                                        // Any other type is marked read first; friend requests
                                        // then open nothing here, and other types open feed
                                        // detail.
                                        mDBHandler.updateNotificationStatus("" + noti.getId());
                                        if (noti.getNotiType().equalsIgnoreCase("friend_request")) {

                                        } else {
                                            FeedModel feedModel = noti.getFeedModel();
                                            Intent feedDetailIntent = new Intent(getActivity(), FeedDetailActivity.class);
                                            feedDetailIntent.putExtra("feed_object", feedModel);
                                            feedDetailIntent.putExtra("from", "notificationactivty");
                                            startActivityForResult(feedDetailIntent, Const.FEEDDETAIL);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(
                                            new AnalyticsExceptionParser().getDescription(
                                                    Thread.currentThread().getName(), e))
                                    .setFatal(false).build());
                        }
                    }
                });
            } catch (Exception e) {
                // Binding failures are logged and reported, and the partly bound row is returned.
                showErrorLog(tag, "MyNotificationAdapter getView error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(
                                        Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }
            return convertView;
        }

        /**
         * Caches a row's four child views for reuse.
         */
        private class ViewHolder {
            RelativeLayout rrView;
            CustomTextView tvNotiTitle;
            RelativeTimeTextView tvNotiTime;
            CircularImageView imgNoti;
        }
    }
}
