/*
 * Shows the user's stored notifications in a list and opens the screen each one points to when it
 * is tapped. onCreate reads the rows from DatabaseHandler into myNotificationList, the one list
 * the inner adapter reads from, and onCreateView attaches that adapter to the ListView. From
 * onResume to onPause a broadcast receiver is registered; it resets the notification count,
 * updates the launcher badge and reloads the list, as onResume's delayed reload and the
 * feed-detail result also do. Each row is bound by notification type, which picks the text, the
 * avatar source and what a tap opens; usage and caught errors go to the analytics Tracker.
 */
package com.jalvonix.fragment;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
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
 * This class is used to display notification.
 */
public class FragmentNotification extends Fragment {
    /**
     * Log tag passed to showErrorLog by the adapter and the receiver.
     */
    private static final String tag = FragmentNotification.class.getName();
    ListView lstNotification;
    DatabaseHandler mDatabaseObject;
    CustomTextView mTvNoNotification;
    RelativeLayout rrNoNotification;
    /**
     * Created anew in each onResume and unregistered in onPause, so it only delivers updates while
     * the fragment is in the foreground.
     */
    UpdateNotificationListReveiver mUpdateNotificationListReveiver;
    Tracker mTracker;
    /**
     * The adapter never keeps its own copy: getCount, getItem and getView all read this field, so
     * replacing it in getAllNotification and then calling notifyDataSetChanged is enough to show
     * the new rows.
     */
    ArrayList<NotificationModel> myNotificationList = new ArrayList<NotificationModel>();
    MyNotificationAdapter notiAdapter;
    String feedId = "";
    /**
     * Builds round letter avatars used as the fallback image, placeholder and load-error image for
     * each row.
     */
    private TextDrawable.IBuilder mDrawableBuilder;
    /**
     * Side of the square row image in pixels, also used as the Picasso resize target and the
     * letter-avatar size.
     */
    int imageSize = 0;
    Typeface typeFaceBold, typeFaceRegular, typeFaceMedium, typeFaceLight;
    /**
     * Sent as the analytics event category; it is read from preferences in onCreateView with an
     * empty-string default.
     */
    String userUsername = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields across configuration changes, so
        // onCreate and this initial load do not rerun on rotation.
        setRetainInstance(true);
        // Typefaces are read from the app's assets once per fragment instance and shared by the
        // title, the empty-state text and every row.
        typeFaceBold = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold.ttf");
        typeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
        typeFaceLight = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");

        // Converts 50 dp into pixels for this screen, e.g. a density of 2.0 gives 100.0, cast to
        // 100, and a density of 1.5 gives 75.
        imageSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50.0F,
                getResources().getDisplayMetrics());

        mDatabaseObject = DatabaseHandler.getInstance(getActivity());
        // Every avatar uses the text_active colour, bold upper-cased text and imageSize in both
        // directions; the round shape is set by round() after endConfig.
        mDrawableBuilder = TextDrawable.builder().beginConfig()
                .textColor(getActivity().getResources().getColor(R.color.text_active))
                .bold()
                .toUpperCase()
                .width(imageSize)
                .height(imageSize)
                .endConfig()
                .round();
        // The list is cleared and then replaced by the database result, so the adapter created
        // next starts with the stored notifications.
        myNotificationList.clear();
        myNotificationList = mDatabaseObject.getAllNotifications();
        // The list passed here is not what the adapter shows; it reads myNotificationList
        // directly, as described on the field.
        notiAdapter = new MyNotificationAdapter(getActivity(), myNotificationList);
    }


    /**
     * Holds the inflated layout between onCreateView calls and is set back to null in
     * onDestroyView.
     */
    View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // A screen view is sent on every onCreateView call, not only the first.
            mTracker = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("View Notifications Screen");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            userUsername = Pref.getValue(getActivity(), Const.PREF_USERNAME, "");

            // The layout and its view lookups are done only when no view is held; a held view is
            // detached from its old parent first, because a view may have only one parent when it
            // is returned again.
            if (rootView == null) {
                rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_notification, null);
                View actionBarLayout = rootView.findViewById(R.id.ll_notification_action_bar);
                ImageView imgLogo = (ImageView) actionBarLayout.findViewById(R.id.img_logo);
                imgLogo.setImageResource(R.drawable.app_logo);
                CustomTextView txtTitle = (CustomTextView) actionBarLayout.findViewById(R.id.txt_title);
                txtTitle.setTypeface(typeFaceMedium);
                txtTitle.setText("NOTIFICATIONS");
                lstNotification = (ListView) rootView.findViewById(R.id.lstNotificationList);
                mTvNoNotification = (CustomTextView) rootView.findViewById(R.id.tv_non_notification);
                mTvNoNotification.setTypeface(typeFaceLight);
                rrNoNotification = (RelativeLayout) rootView.findViewById(R.id.rr_no_notifications);
            } else {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // Hidden at first; setEmptyView then lets the ListView show this layout itself
            // whenever the adapter reports zero rows.
            rrNoNotification.setVisibility(RelativeLayout.GONE);
            lstNotification.setEmptyView(rrNoNotification);
            // The adapter's context is pointed at the current activity before it is attached,
            // since getView uses it to get the layout inflater.
            notiAdapter.context = getActivity();
            lstNotification.setAdapter(notiAdapter);
            // Any exception in this block is caught with no action, and the method returns
            // whatever rootView holds at that point.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("" + userUsername)
                    .setAction("View Notifications Screen")
                    .setLabel("View Notifications Screen")
                    .build());
        } catch (Exception e) {
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view means the next onCreateView inflates and wires a fresh layout instead
        // of reusing one whose parent is gone.
        rootView = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Status-bar notifications are all cancelled only when the stored count of new friend
        // requests is 0; otherwise they are left in place.
        int PrefFriendRequestCount = 0;
        try {
            PrefFriendRequestCount = Pref.getValue(getActivity(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
            if (PrefFriendRequestCount == 0) {
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Activity.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
        }
        // A new receiver is made on each resume, matching the unregister call in onPause so that
        // no receiver stays registered after the fragment pauses.
        mUpdateNotificationListReveiver = new UpdateNotificationListReveiver();
        // Only senders holding the app's C2D_MESSAGE permission can deliver this broadcast to the
        // receiver; no handler argument is given, so onReceive runs on the main thread.
        getActivity().registerReceiver(mUpdateNotificationListReveiver, new IntentFilter("com.jalvonix.library.UpdateNotificationListListner"), Manifest.permission.C2D_MESSAGE, null);
        // Reload the list shortly after resuming
        Handler postHandlerCreateConversation = new Handler();
        // The Handler is made on the thread running onResume, the main thread, so the reload runs
        // there about 100 ms later and can call notifyDataSetChanged.
        postHandlerCreateConversation.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllNotification();
            }
        }, 100);
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Null only before the first onResume; any exception from unregistering is sent to
            // analytics as non-fatal instead of crashing the pause.
            if (mUpdateNotificationListReveiver != null) {
                getActivity().unregisterReceiver(mUpdateNotificationListReveiver);
            }
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build()
            );
        }
    }

    /**
     * Reloads every stored notification into myNotificationList and then notifies the adapter; it
     * is called from onResume, from onActivityResult and from the receiver.
     */
    public void getAllNotification() {
        try {
            // The field is replaced with a new list, not refilled, which works because the adapter
            // reads the field on every call.
            myNotificationList = mDatabaseObject.getAllNotifications();
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build()
            );
            // On a database failure the old list stays in place and the adapter is not notified,
            // so the screen keeps showing the previous rows.
            return;
        }
        try {
            // notifyDataSetChanged makes the ListView ask getCount and getView again, and the
            // empty view appears when the new list has no rows.
            notiAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * A return from the feed detail screen with either RESULT_OK or RESULT_CANCELED reloads the
     * list, so a row that was marked read on tap shows with its read background; other request or
     * result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Const.FEEDDETAIL && resultCode == Activity.RESULT_OK) {
            getAllNotification();
        } else if (requestCode == Const.FEEDDETAIL && resultCode == Activity.RESULT_CANCELED) {
            getAllNotification();
        }
    }

    /**
     * Keeps the four child views of a row so that a recycled row can be bound again without
     * calling findViewById.
     */
    private class ViewHolder {
        RelativeLayout rrView;
        RelativeTimeTextView tvNotiTime;
        CustomTextView tvNotiTitle;
        CircularImageView imgNoti;
    }

    /**
     * Binds each NotificationModel to a row_notification layout and attaches the click handling;
     * positions index straight into the fragment's myNotificationList.
     */
    public class MyNotificationAdapter extends BaseAdapter {
        Context context;

        /**
         * Only the context is kept; the list argument is not stored.
         */
        public MyNotificationAdapter(Context context, ArrayList<NotificationModel> data) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the field at call time, so after getAllNotification the count matches the new
            // list.
            return myNotificationList.size();
        }

        @Override
        public Object getItem(int position) {
            return myNotificationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change whenever the list is reloaded or
            // reordered.
            return position;
        }

        /**
         * Builds or reuses a row, then picks its background from the read flag, its text and image
         * from the notification type, and its time from getNotiTime. Any exception while binding
         * is logged and reported, and the row is returned as far as it was bound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when the ListView offers none to recycle, and its holder
            // is stored in the view tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.row_notification, parent, false);
                holder.rrView = (RelativeLayout) convertView.findViewById(R.id.rr_noti_view);
                holder.tvNotiTitle = (CustomTextView) convertView.findViewById(R.id.noti_feed_title);
                holder.tvNotiTitle.setTypeface(typeFaceRegular);
                holder.imgNoti = (CircularImageView) convertView.findViewById(R.id.noti_image);
                holder.tvNotiTime = (RelativeTimeTextView) convertView.findViewById(R.id.noti_time);
                holder.tvNotiTime.setTypeface(typeFaceRegular);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Any bad field in the item, such as an empty name or title, makes charAt(0) below
                // throw; the outer catch then reports it and the row keeps its earlier content.
                final NotificationModel item = (NotificationModel) myNotificationList.get(position);

                // A read flag of "0" marks an unread row and selects the unread background; any
                // other value counts as read.
                if (item.getIsRead().equalsIgnoreCase("0")) {
                    holder.rrView.setBackgroundResource(R.drawable.noti_unread_item_drawable);
                } else {
                    holder.rrView.setBackgroundResource(R.drawable.noti_read_item_drawable);
                }

                // Set visible on every bind because recycled rows share this view.
                holder.imgNoti.setVisibility(View.VISIBLE);
                FeedModel feedModel = item.getFeedModel();
                String notiDesc = "";
                // Shared fallback avatar with a fixed letter, used for welcome, general, update
                // and unknown types.
                TextDrawable defaultJalvonixImageDrawable = mDrawableBuilder.build(String.valueOf("C"), getActivity().getResources().getColor(R.color.default_contact_bg));
                // For new feeds the title is the text and the image comes from the feed's first
                // media item, if there is one.
                if (item.getNotiType().equalsIgnoreCase("new_feed")) {
                    notiDesc = feedModel.getFeedTitle();
                    // The avatar letter is the first character of the trimmed title, upper-cased
                    // by the builder, e.g. " story" gives "S".
                    TextDrawable textDrawable = mDrawableBuilder.build(String.valueOf(feedModel.getFeedTitle().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    // Only the first media entry decides the image; a feed with no media uses the
                    // letter avatar.
                    if (feedModel.getFeedMediaList().size() > 0) {
                        String feedType = feedModel.getFeedMediaList().get(0).getMediaType();
                        if (feedType.equalsIgnoreCase("Image")) {
                            String feedName = feedModel.getFeedMediaList().get(0).getMediaName();
                            String feedImagePath = Const.Image_URL + feedName;
                            String feedIdName = Const.FEED_IMAGE_KEY + feedName;
                            String feedExistedPath = mDatabaseObject.checkImageIdExist(feedIdName);

                            // The database maps an image key to the URL used before; an empty
                            // result means this image has not been seen yet.
                            if (feedExistedPath.equalsIgnoreCase("") || feedExistedPath.length() == 0) {
                                // The first time, a query parameter holding the current time is
                                // added and the full URL is saved, e.g. name.jpg becomes
                                // name.jpg?t=<millis>; later binds reuse the saved string, so
                                // Picasso requests the same URL each time.
                                feedImagePath = feedImagePath + "?t=" + System.currentTimeMillis();
                                mDatabaseObject.addImage(feedIdName, feedImagePath);
                            } else {
                                feedImagePath = feedExistedPath;
                            }
                            // Feed images are resized to imageSize, passed through
                            // FeedImageTransform and fall back to the title letter while loading
                            // or on error.
                            Picasso.with(getActivity()).load(feedImagePath).resize(imageSize, imageSize).transform(new FeedImageTransform(getActivity())).placeholder(textDrawable).error(textDrawable).into(holder.imgNoti);
                        } else if (feedType.equalsIgnoreCase("Video") || feedType.equalsIgnoreCase("Audio")) {
                            String feedVideoName = feedModel.getFeedMediaList().get(0).getMediaName();
                            String videoId = "";
                            try {
                                // If the media name cannot be parsed, the exception is reported
                                // and videoId stays empty, so the thumbnail URL below is built
                                // with an empty id and the letter drawable is left as placeholder
                                // and error image.
                                videoId = Utils.extractYoutubeId(feedVideoName);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                                .setFatal(false)
                                                .build()
                                );
                            }
                            // The thumbnail URL is the video id placed between two fixed parts
                            // held in Const.
                            String url = Const.YOUTUBE_THUMB_START + videoId + Const.YOUTUBE_THUMB_END;
                            Picasso.with(getActivity()).load(url).resize(imageSize, imageSize).transform(new FeedImageTransform(getActivity())).placeholder(textDrawable).error(textDrawable).into(holder.imgNoti);
                        } else {
                            // Media types other than Image, Video or Audio show the letter avatar
                            // with no network load.
                            holder.imgNoti.setImageDrawable(textDrawable);
                        }
                    } else {
                        holder.imgNoti.setImageDrawable(textDrawable);  // set default drawable

                    }
                } else if (item.getNotiType().equalsIgnoreCase("share_feed")) {
                    // For user-driven types the avatar letter is the first character of the
                    // sender's trimmed username and the image is that user's picture.
                    TextDrawable textDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b>" + " shared " + feedModel.getFeedTitle() + " with you.";

                    // The user picture URL and cache key are built from the user id, so every
                    // notification from the same user shares one saved URL.
                    String imagePath = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                    String imageName = Const.USER_IMAGE_KEY + item.getUserId();
                    String imageExistedPath = mDatabaseObject.checkImageIdExist(imageName);

                    // The same first-time timestamp and reuse scheme as for feed images, keyed by
                    // user id instead of media name.
                    if (imageExistedPath.equalsIgnoreCase("") || imageExistedPath.length() == 0) {
                        imagePath = imagePath + "?t=" + System.currentTimeMillis();
                        mDatabaseObject.addImage(imageName, imagePath);
                    } else {
                        imagePath = imageExistedPath;
                    }
                    // User pictures are only resized, without the FeedImageTransform used for feed
                    // images.
                    Picasso.with(getActivity()).load(imagePath).resize(imageSize, imageSize).placeholder(textDrawable).error(textDrawable).into(holder.imgNoti);
                } else if (item.getNotiType().equalsIgnoreCase("comment_like")) {
                    TextDrawable textDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b>" + " liked your comment on " + feedModel.getFeedTitle();

                    String imagePath = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                    String imageName = Const.USER_IMAGE_KEY + item.getUserId();
                    String imageExistedPath = mDatabaseObject.checkImageIdExist(imageName);

                    if (imageExistedPath.equalsIgnoreCase("") || imageExistedPath.length() == 0) {
                        imagePath = imagePath + "?t=" + System.currentTimeMillis();
                        mDatabaseObject.addImage(imageName, imagePath);
                    } else {
                        imagePath = imageExistedPath;
                    }
                    Picasso.with(getActivity()).load(imagePath).resize(imageSize, imageSize).placeholder(textDrawable).error(textDrawable).into(holder.imgNoti);
                } else if (item.getNotiType().equalsIgnoreCase("wel_come")) {
                    // The welcome text is built from the username in preferences and is shown as
                    // plain text, so its line breaks are kept.
                    String userName = Pref.getValue(getActivity(), Const.PREF_USERNAME, "");
                    notiDesc = "Hi " + userName + "\nWelcome to Jalvonix, a simple, beautiful conversation network.\nFollow your interests, discover interesting content and converse with like-minded people.\n\nGet Converzing!!!\n\n- Team Jalvonix";
                    holder.imgNoti.setImageDrawable(defaultJalvonixImageDrawable);
                } else if (item.getNotiType().equalsIgnoreCase("comment_mention")) {
                    TextDrawable textDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b>" + " mentioned you on " + feedModel.getFeedTitle();

                    String imagePath = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                    String imageName = Const.USER_IMAGE_KEY + item.getUserId();
                    String imageExistedPath = mDatabaseObject.checkImageIdExist(imageName);

                    if (imageExistedPath.equalsIgnoreCase("") || imageExistedPath.length() == 0) {
                        imagePath = imagePath + "?t=" + System.currentTimeMillis();
                        mDatabaseObject.addImage(imageName, imagePath);
                    } else {
                        imagePath = imageExistedPath;
                    }
                    Picasso.with(getActivity()).load(imagePath).resize(imageSize, imageSize).placeholder(textDrawable).error(textDrawable).into(holder.imgNoti);
                } else if (item.getNotiType().equalsIgnoreCase("new_comment")) {
                    TextDrawable textDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                    notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b>" + " commented on " + feedModel.getFeedTitle();

                    String imagePath = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                    String imageName = Const.USER_IMAGE_KEY + item.getUserId();
                    String imageExistedPath = mDatabaseObject.checkImageIdExist(imageName);

                    if (imageExistedPath.equalsIgnoreCase("") || imageExistedPath.length() == 0) {
                        imagePath = imagePath + "?t=" + System.currentTimeMillis();
                        mDatabaseObject.addImage(imageName, imagePath);
                    } else {
                        imagePath = imageExistedPath;
                    }
                    Picasso.with(getActivity()).load(imagePath).resize(imageSize, imageSize).placeholder(textDrawable).error(textDrawable).into(holder.imgNoti);
                } else if (item.getNotiType().equalsIgnoreCase("friend_request")) {
                    // For friend requests the feedId field carries the request status rather than
                    // a feed id: "0" declined, "1" received, "2" accepted.
                    String FriendRequestStatus = item.getFeedId();

                    // A status other than "0", "1" or "2" sets no text and no image, so the row
                    // shows an empty title and whatever image the recycled row last held.
                    if (FriendRequestStatus.equals("0")) {
                        TextDrawable textDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                        notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b>" + " decline your friend request.";

                        String imagePath = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                        String imageName = Const.USER_IMAGE_KEY + item.getUserId();
                        String imageExistedPath = mDatabaseObject.checkImageIdExist(imageName);

                        if (imageExistedPath.equalsIgnoreCase("") || imageExistedPath.length() == 0) {
                            imagePath = imagePath + "?t=" + System.currentTimeMillis();
                            mDatabaseObject.addImage(imageName, imagePath);
                        } else {
                            imagePath = imageExistedPath;
                        }
                        Picasso.with(getActivity()).load(imagePath).resize(imageSize, imageSize).placeholder(textDrawable).error(textDrawable).into(holder.imgNoti);
                    } else if (FriendRequestStatus.equals("1")) {
                        TextDrawable textDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                        notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b>" + " sent you a friend request.";

                        String imagePath = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                        String imageName = Const.USER_IMAGE_KEY + item.getUserId();
                        String imageExistedPath = mDatabaseObject.checkImageIdExist(imageName);

                        if (imageExistedPath.equalsIgnoreCase("") || imageExistedPath.length() == 0) {
                            imagePath = imagePath + "?t=" + System.currentTimeMillis();
                            mDatabaseObject.addImage(imageName, imagePath);
                        } else {
                            imagePath = imageExistedPath;
                        }
                        Picasso.with(getActivity()).load(imagePath).resize(imageSize, imageSize).placeholder(textDrawable).error(textDrawable).into(holder.imgNoti);
                    } else if (FriendRequestStatus.equals("2")) {
                        TextDrawable textDrawable = mDrawableBuilder.build(String.valueOf(item.getUserUsername().toString().trim().charAt(0)), getActivity().getResources().getColor(R.color.default_contact_bg));
                        notiDesc = "<b><font color='#333333'>" + item.getUserUsername() + "</font></b>" + " accepted your friend request.";

                        String imagePath = Const.Image_URL + item.getUserId() + Const.ImageExtension;
                        String imageName = Const.USER_IMAGE_KEY + item.getUserId();
                        String imageExistedPath = mDatabaseObject.checkImageIdExist(imageName);

                        if (imageExistedPath.equalsIgnoreCase("") || imageExistedPath.length() == 0) {
                            imagePath = imagePath + "?t=" + System.currentTimeMillis();
                            mDatabaseObject.addImage(imageName, imagePath);
                        } else {
                            imagePath = imageExistedPath;
                        }
                        Picasso.with(getActivity()).load(imagePath).resize(imageSize, imageSize).placeholder(textDrawable).error(textDrawable).into(holder.imgNoti);
                    }
                } else if (item.getNotiType().equalsIgnoreCase("general_message")) {
                    // General and update notifications carry their whole message in the feedId
                    // field and use the fixed fallback avatar.
                    notiDesc = item.getFeedId();
                    holder.imgNoti.setImageDrawable(defaultJalvonixImageDrawable);
                } else if (item.getNotiType().equalsIgnoreCase("update_application")) {
                    notiDesc = item.getFeedId();
                    holder.imgNoti.setImageDrawable(defaultJalvonixImageDrawable);
                } else {
                    // Unknown types show the fallback avatar with an empty description.
                    holder.imgNoti.setImageDrawable(defaultJalvonixImageDrawable);
                }

                // Works out the time given to the time view from the current clock and the stored
                // notification time.
                long NOW = new Date().getTime();
                long d1 = item.getNotiTime();
                final long diffAll = NOW - d1;
                // NOW minus (NOW minus d1) is d1, so the value set is the notification's own time;
                // e.g. NOW 1000 and d1 400 give diffAll 600 and diffAgo 400.
                final long diffAgo = NOW - diffAll;
                holder.tvNotiTime.setReferenceTime(diffAgo);
                // These three types are set as plain text; every other type is parsed as HTML so
                // that the username markup shows bold and coloured.
                if (item.getNotiType().equalsIgnoreCase("wel_come") || item.getNotiType().equalsIgnoreCase("general_message") || item.getNotiType().equalsIgnoreCase("update_application")) {
                    holder.tvNotiTitle.setText(notiDesc.toString().trim());
                } else {
                    holder.tvNotiTitle.setText(Html.fromHtml(notiDesc.toString().trim() + "\n"));
                }
                // The position is stored in the tag at bind time and read back on click, so a
                // recycled row opens the item it currently shows.
                holder.rrView.setTag(position);
                // A new listener is attached on every bind, replacing the one from the row's
                // earlier position.
                holder.rrView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("" + userUsername)
                                    .setAction("On Notifications Screen")
                                    .setLabel("Pressed Notification Detail")
                                    .build());
                            // The tag holds an Integer set during binding, so this unboxing gives
                            // the row's current position.
                            final int pos = (Integer) v.getTag();
                            // Clicks already arrive on the UI thread, so runOnUiThread runs this
                            // at once, and exceptions thrown inside reach the catch around it.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationModel noti = myNotificationList.get(pos);
                                    // Welcome and general messages are neither opened nor marked
                                    // read.
                                    if (noti.getNotiType().equalsIgnoreCase("wel_come") || noti.getNotiType().equalsIgnoreCase("general_message")) {
                                        // welcome and general messages open nothing
                                    } else if (noti.getNotiType().equalsIgnoreCase("update_application")) {
                                        // Marked read in the database before the store page opens;
                                        // the row shows as read only after the next reload.
                                        mDatabaseObject.updateNotificationStatus("" + noti.getId());
                                        final String appPackageName = getActivity().getPackageName();
                                        try {
                                            // Tries the market URI first; when no activity handles
                                            // it, the exception is reported and the web store page
                                            // for the same package is opened instead.
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), anfe))
                                                            .setFatal(false)
                                                            .build()
                                            );
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    } else {
                                        // Every other type is marked read before opening its
                                        // target screen.
                                        mDatabaseObject.updateNotificationStatus("" + noti.getId());
                                        if (noti.getNotiType().equalsIgnoreCase("friend_request")) {
                                            FriendRequestModel friendRequestModel = noti.getFriendRequestModel();
                                            Intent intent = new Intent(getActivity(), FriendProfileActivity.class);
                                            // Friend-request data is preferred when present;
                                            // otherwise the notification's own user id and
                                            // username identify the profile to open.
                                            if (friendRequestModel != null) {
                                                intent.putExtra("friend_id", friendRequestModel.getRequestFriendId());
                                                intent.putExtra("friend_username", friendRequestModel.getRequestFriendUsername());
                                                intent.putExtra("profile_type", "0");
                                                intent.putExtra("from", "noti");
                                                startActivity(intent);
                                            } else {
                                                intent.putExtra("friend_id", noti.getUserId());
                                                intent.putExtra("friend_username", noti.getUserUsername());
                                                intent.putExtra("profile_type", "0");
                                                intent.putExtra("from", "noti");
                                                startActivity(intent);
                                            }
                                        } else {
                                            // All remaining types open the feed detail for the
                                            // notification's feed object, passed as an intent
                                            // extra.
                                            FeedModel feedModel = noti.getFeedModel();
                                            Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
                                            intent.putExtra("feed_object", feedModel);
                                            intent.putExtra("from", "notificationactivty");
                                            // Started for a result so that onActivityResult
                                            // reloads the list when the detail screen closes.
                                            startActivityForResult(intent, Const.FEEDDETAIL);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Errors while handling a tap are reported as non-fatal and leave the
                            // screen as it was.
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                            .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                            .setFatal(false)
                                            .build()
                            );
                        }
                    }
                });
            } catch (final Exception e) {
                // Binding errors are logged and reported, and the row is still returned so the
                // list keeps drawing.
                showErrorLog(tag, "MyNotificationAdapter getView error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build()
                );
            }
            // The row is returned even when binding failed part-way.
            return convertView;
        }
    }

    /**
     * Handles the list-update broadcast registered in onResume: it clears the stored notification
     * count, sets the launcher badge from the pending friend-request count and reloads the list.
     */
    public class UpdateNotificationListReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The notification count is reset to 0 because the list is on screen while this
                // receiver is registered.
                Pref.setValue(getActivity(), Const.PREF_NOTI_COUNT, 0);
                int PrefFriendRequestCount = 0;
                try {
                    // The badge shows the number of pending friend requests, and 0 clears it; a
                    // badge failure is only logged and does not stop the reload below.
                    PrefFriendRequestCount = Pref.getValue(getActivity(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
                    if (PrefFriendRequestCount == 0) {
                        ShortcutBadger.setBadge(getActivity(), 0);
                    } else {
                        ShortcutBadger.setBadge(getActivity(), PrefFriendRequestCount);
                    }
                } catch (ShortcutBadgeException e) {
                    e.printStackTrace();
                    showErrorLog(tag, "ShortcutBadger error " + e.toString());
                }
                // Reloads from the database and refreshes the adapter on the main thread where
                // onReceive runs.
                getAllNotification();
            } catch (Exception e) {
                showErrorLog(tag, "UpdateNotificationListReveiver onReceive error " + e.toString());
                mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build()
                );
            }
        }
    }

    /**
     * Logs at error level; prefixing an empty string turns a null message into the text "null".
     */
    private void showErrorLog(String tagString, String messageStgring) {
        Log.e(tagString, "" + messageStgring);
    }
}
