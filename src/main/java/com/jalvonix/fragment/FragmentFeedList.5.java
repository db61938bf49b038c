package com.jalvonix.fragment;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.R;
import com.jalvonix.RelativeTimeTextView;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.FeedVideoTransform;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.LiveMatchClass;
import com.jalvonix.model.LiveMatchModel;
import com.jalvonix.model.MediaModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import java.net.MalformedURLException;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFeedList extends Fragment
{
    private final static String tag = FragmentFeedList.class.getName();

    String userId="";

    ListView myFeedListView, myLiveFeedListView, myLiveMatchListView;
    ArrayList<FeedModel> myFeedsList = new ArrayList<FeedModel>();

    int deviceWidth=0;

    ViewPager pager;

    RelativeLayout.LayoutParams shortParams;
    RelativeLayout rrLiveRow, rrLiveView;
    Typeface typeFaceMedium, typeFaceRegular, typeFaceBold;

    DatabaseHandler mDatabaseObject;
    ArrayList<CategoryModel> mCategoryList = new ArrayList<CategoryModel>();
    CustomTextView txtLiveMatchCount, txtLiveScoreTitle;

    boolean isMultipleMatch = false;

    LiveMatchAdapter mLiveMatchAdapter;
    FeedsAdapter mLatestadapter;
    LiveFeedsAdapter mLiveAdapter;
    ArrayList<FeedModel> myLiveFeedsList = new ArrayList<FeedModel>();

    ConnectionDetector mConnectionDetector;

    /**
     * Counts and items come from the fragment's myFeedsList, so changes to that list show up after
     * notifyDataSetChanged.
     */
    public class FeedsAdapter extends BaseAdapter
    {
        Context mContext;
        LayoutInflater mInflater;
        String prefixString = "";
        boolean saveButtonAnimated=false;

        private int lastPosition = -1;

        public FeedsAdapter(Activity context, ArrayList<FeedModel> myArray)
        {
            mInflater = context.getLayoutInflater();
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return myFeedsList.size();
        }

        @Override
        public FeedModel getItem(int position) {
            return myFeedsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids shift when a feed is inserted at the top.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2)
        {
            final ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.row_feed, null);
                holder.imgFeedImage = (ImageView) convertView.findViewById(R.id.img_feed_image);
                // The image is square, deviceWidth on each side. It is set only when the row is
                // inflated and matches the resize below, so a width of 1080 gives a 1080x1080 view
                // and bitmap.
                holder.imgFeedImage.setLayoutParams(new RelativeLayout.LayoutParams(
                        deviceWidth,
                        deviceWidth));
                holder.tvFeedCateory = (CustomTextView) convertView.findViewById(R.id.tv_feed_category);
                holder.tvFeedCateory.setTypeface(typeFaceMedium);
                holder.tvFeedTitle = (CustomTextView) convertView.findViewById(R.id.tv_feed_title);
                holder.tvFeedTitle.setTypeface(typeFaceRegular);
                holder.tvFeedCreateTime = (RelativeTimeTextView) convertView.findViewById(R.id.tv_feed_create_time);
                holder.tvFeedCreateTime.setTypeface(typeFaceRegular);

                holder.llSaveFeedView = (LinearLayout) convertView.findViewById(R.id.ll_save_feed_view);
                holder.txtSaveFeedCount = (CustomTextView) convertView.findViewById(R.id.txt_save_feed_count);
                holder.txtSaveFeedCount.setTypeface(typeFaceBold);

                holder.txtFeedCommentCount = (CustomTextView) convertView.findViewById(R.id.tv_feed_comment_count);
                holder.txtFeedCommentCount.setTypeface(typeFaceBold);

                holder.txtFeedVisitedCount = (CustomTextView) convertView.findViewById(R.id.tv_feed_visited_count);
                holder.txtFeedVisitedCount.setTypeface(typeFaceBold);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // lastPosition is the highest position animated so far. Only rows further down than
            // any seen before animate, so scrolling back up plays nothing.
            if (lastPosition < position)
            {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
                convertView.startAnimation(animation);
                lastPosition = position;
            }

            // Any failure while binding is reported as non-fatal, and the row is returned as bound
            // so far.
            try
            {
                final FeedModel item = myFeedsList.get(position);

                holder.tvFeedCreateTime.setVisibility(View.INVISIBLE);

                String title = item.getFeedTitle();

                holder.tvFeedTitle.setText(title);

                holder.tvFeedCateory.setText("" + item.getFeedCategoryName());
                holder.tvFeedCateory.setSelected(true);

                holder.tvFeedCreateTime.setReferenceTime(item.getFeedServerTime());

                holder.txtFeedCommentCount.setText("" + item.getFeedCommentCount());
                holder.txtFeedVisitedCount.setText("" + item.getFeedVisitedCount());

                // Only the first media entry decides the thumbnail. Types are compared without
                // case; any other type, or no media, shows the logo.
                if(item.getFeedMediaList().size() > 0)
                {
                    String mediaType = ((MediaModel) item.getFeedMediaList().get(0)).getMediaType();

                    if(mediaType.equalsIgnoreCase("Image"))
                    {
                        String imageName = ((MediaModel) item.getFeedMediaList().get(0)).getMediaName();

                        String s3url = Const.Image_URL + imageName;

                        String database_key = Const.FEED_IMAGE_KEY + imageName;

                        String image_url = mDatabaseObject.checkImageIdExist(database_key);

                        // An empty lookup means no URL is stored for this image yet. The
                        // "?t=<millis>" suffix is added once and stored, so later binds reuse the
                        // same URL. For example, "a.jpg" is stored under FEED_IMAGE_KEY + "a.jpg"
                        // as Image_URL + "a.jpg?t=<millis>".
                        if(image_url.equalsIgnoreCase("") || image_url.length() == 0)
                        {
                            image_url = s3url + "?t=" + System.currentTimeMillis();

                            mDatabaseObject.addImage(database_key, image_url);
                        }

                        Picasso.with(getActivity())
                                .load(image_url)
                                .resize(deviceWidth, deviceWidth)
                                .transform(new FeedImageTransform(getActivity()))
                                .placeholder(R.drawable.logo)
                                .error(R.drawable.logo)
                                .into(holder.imgFeedImage);

                        holder.imgFeedImage.setVisibility(View.VISIBLE);
                    }
                    else if(mediaType.equalsIgnoreCase("Video") || mediaType.equalsIgnoreCase("Audio"))
                    {
                        String imageName = ((MediaModel) item.getFeedMediaList().get(0)).getMediaName();

                        // If the id cannot be extracted it stays empty. The thumbnail load still
                        // goes ahead, and Picasso shows the logo if it fails.
                        String videoid = "";
                        try
                        {
                            videoid = Utils.extractYoutubeId(imageName);
                        }
                        catch (MalformedURLException e1)
                        {
                            e1.printStackTrace();
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e1))
                                    .setFatal(false)
                                    .build());
                        }

                        String image_url = Const.YOUTUBE_THUMB_START +  videoid + Const.YOUTUBE_THUMB_END;

                        Picasso.with(getActivity())
                                .load(image_url)
                                .resize(deviceWidth, deviceWidth)
                                .transform(new FeedVideoTransform(getActivity()))
                                .placeholder(R.drawable.logo)
                                .error(R.drawable.logo)
                                .into(holder.imgFeedImage);

                        holder.imgFeedImage.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.imgFeedImage.setImageResource(R.drawable.logo);
                        holder.imgFeedImage.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    holder.imgFeedImage.setImageResource(R.drawable.logo);
                    holder.imgFeedImage.setVisibility(View.VISIBLE);
                }

                // Defaults are reset on every bind because convertView may be a recycled row still
                // styled for another feed.
                holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
                holder.txtSaveFeedCount.setText(""+item.getFeedSavedCount());
                holder.txtSaveFeedCount.setSelected(false);

                int count =  mDatabaseObject.getSaveFeedExist(item.getFeedId());

                // The selected background needs both a local save record and a server saved count
                // of at least 1. A local record with a count of 0 still shows as deselected.
                if(count>0)
                {
                    if(item.getFeedSavedCount() < 1)
                    {
                        holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
                    }
                    else
                    {
                        holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
                    }
                }
                else
                {
                    holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
                }

                // The tag holds the row's current position, so a click on a recycled row reads the
                // item it shows now, not the one bound when the listener was first created.
                holder.llSaveFeedView.setTag(position);

                holder.llSaveFeedView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            final Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.save_button_anim);

                            hyperspaceJumpAnimation.setAnimationListener(new Animation.AnimationListener()
                            {
                                @Override
                                public void onAnimationStart(Animation animation)
                                {
                                    // saveButtonAnimated is one flag for the whole adapter, set
                                    // just before the animation starts. True means an unsave, so
                                    // the deselected background is shown.
                                    if (saveButtonAnimated)
                                    {
                                        holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
                                    } else
                                    {
                                        holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            // The position comes from the view's tag rather than the captured
                            // position, so it always matches the row's latest bind.
                            int pos = Integer.parseInt(v.getTag() + "");

                            FeedModel item = myFeedsList.get(pos);

                            String isSaved = "";

                            int count = mDatabaseObject.getSaveFeedExist(item.getFeedId());

                            // A feed found in the local save table is being unsaved, so "0" is
                            // sent; otherwise "1" saves it. saveButtonAnimated records the same
                            // choice for the animation listener.
                            if (count > 0)
                            {
                                isSaved = "0";
                                saveButtonAnimated = true;
                            } else
                            {
                                isSaved = "1";
                                saveButtonAnimated = false;
                            }

                            // The animation and the request only go out when a connection is
                            // detected. Offline, the flag is reset and only a toast is shown, so
                            // the background stays as it was.
                            if(mConnectionDetector.isConnectingToInternet())
                            {
                                holder.llSaveFeedView.startAnimation(hyperspaceJumpAnimation);
                                // "latest" marks the request as coming from the latest feed list.
                                SaveUnsaveFeedRequest(userId, item.getFeedId(), isSaved, "latest");
                            }
                            else
                            {
                                saveButtonAnimated=false;
                                Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
                            }
                        }
                        catch(Exception e)
                        {
                            saveButtonAnimated=false;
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

                showErrorLog(tag, "FeedsAdapter getView error "+e.toString());
            }
            return convertView;
        }
        /**
         * Caches a row's views so findViewById runs only when the row is inflated.
         */
        private class ViewHolder
        {
            ImageView imgFeedImage;
            CustomTextView tvFeedCateory, txtSaveFeedCount, txtFeedCommentCount, txtFeedVisitedCount;
            CustomTextView tvFeedTitle;
            RelativeTimeTextView tvFeedCreateTime;
            LinearLayout llSaveFeedView;
        }
    }

    public class RefreshFeedListReveiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Both tabs are refreshed, latest first. An exception in the first call skips the
                // second.
                updateLatestFeedTabList();
                updateLiveFeedTabList();
            }
            catch(Exception e)
            {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());

                showErrorLog(tag, "RefreshFeedListReveiver onReceive error "+e.toString());
            }
        }
    }

    public class UpdateInterestFeedListReveiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // The category list is emptied first so the reload starts from nothing.
                mCategoryList.clear();
                updateCategoryList();
            }
            catch(Exception e)
            {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());

                showErrorLog(tag, "UpdateInterestFeedListReveiver onReceive error "+e.toString());
            }
        }
    }

    /**
     * Inserts a single feed, read from the database by the "feed_id" extra, into the matching tab.
     */
    public class UpdateFeedListReveiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Tells which adapter has to be refreshed once the feed is added
            boolean isLiveFeed = false;

            try
            {
                String fId = intent.getStringExtra("feed_id");

                FeedModel feedModel = mDatabaseObject.getSingleFeedDetail(fId);

                // Only the "Live Content" type, compared without case, goes to the live list.
                // Every other type goes to the latest list.
                if (feedModel.getFeedType().equalsIgnoreCase("Live Content"))
                {
                    // With no adapter attached the live list has not been loaded yet, so the feed
                    // is not added here.
                    if (myLiveFeedListView.getAdapter() == null)
                    {
                        return;
                    }

                    boolean isExist = false;

                    // A feed is skipped if its id already appears in the list, compared without
                    // case. New feeds go to index 0 so they show first.
                    for (FeedModel fModel : myLiveFeedsList)
                    {
                        if (fModel.getFeedId().equalsIgnoreCase(fId))
                        {
                            isExist = true;
                        }
                    }

                    if (!isExist)
                    {
                        myLiveFeedsList.add(0, feedModel);
                    }

                    isLiveFeed = true;
                } else
                {
                    // Same rule as the live branch, applied to the latest list.
                    if (myFeedListView.getAdapter() == null)
                    {
                        return;
                    }

                    boolean isExist = false;

                    for (FeedModel fModel : myFeedsList)
                    {
                        if (fModel.getFeedId().equalsIgnoreCase(fId))
                        {
                            isExist = true;
                        }
                    }

                    if (!isExist)
                    {
                        myFeedsList.add(0, feedModel);
                    }
                }
            }
            catch (Exception e)
            {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());

                showErrorLog(tag, "UpdateFeedListReveiver onReceive error "+e.toString());
                // On failure nothing was added, so no adapter is notified.
                return;
            }

            // Only the adapter whose list changed is notified. Any error from the notify is
            // discarded.
            try
            {
                if (isLiveFeed)
                {
                    mLiveAdapter.notifyDataSetChanged();
                } else {
                    mLatestadapter.notifyDataSetChanged();
                }
            }
            catch(Exception e)
            {
            }
        }
    }

    /**
     * Turns a "score" extra holding a JSON array into live match rows and updates the live header.
     */
    public class LiveScoreResponseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String text = intent.getStringExtra("score");

                // Scores are handled only while the feed list flag is set and the pager shows page
                // 1. Other cases just log.
                if (Const.IS_FEED_LIST)
                {
                    if (pager.getCurrentItem() == 1)
                    {
                        try
                        {
                            ArrayList<LiveMatchModel> mList = new ArrayList<LiveMatchModel>();

                            // The payload must be a JSON array of objects. Missing feed_id, title
                            // or description fields become empty strings through optString.
                            JSONArray matchArray = new JSONArray(text);

                            for(int i=0; i<matchArray.length(); i++)
                            {
                                JSONObject matchJson = matchArray.getJSONObject(i);

                                String matchFeedId = matchJson.optString("feed_id");
                                String matchFeedTitle = matchJson.optString("title");
                                String matchFeedDescription = matchJson.optString("description");

                                mList.add(new LiveMatchModel(matchFeedId, matchFeedTitle, matchFeedDescription));
                            }

                            LiveMatchClass CS = new LiveMatchClass();
                            CS.getInstance();
                            CS.setScoreList(mList);

                            ArrayList<LiveMatchModel> mLiveList = CS.getScoreList();

                            // While the match list is not expanded, the header is rebuilt from the
                            // new list. While it is expanded, only the existing adapter is
                            // refreshed, so the visible list is not replaced.
                            if (!Const.IS_MATCH_LISTVIEW_VISIBLE)
                            {
                                if(mLiveList.size() > 0)
                                {
                                    Const.IS_MATCH_LISTVIEW_VISIBLE = false;

                                    LiveMatchModel lmm = mLiveList.get(0);

                                    txtLiveScoreTitle.setText("" + lmm.getMatchFeedTitle());

                                    // With more than one match, the count badge and the collapsed
                                    // row are shown and the list is hidden. With one match, the
                                    // row is hidden and the list shown.
                                    if (mLiveList.size() > 1)
                                    {
                                        isMultipleMatch = true;

                                        txtLiveMatchCount.setText("" + mLiveList.size());
                                        txtLiveMatchCount.setVisibility(View.VISIBLE);

                                        rrLiveRow.setVisibility(View.VISIBLE);

                                        myLiveMatchListView.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        isMultipleMatch = false;

                                        txtLiveMatchCount.setVisibility(View.GONE);

                                        // The feed id must parse as an int. A non-numeric id
                                        // throws here and lands in the outer catch, after the
                                        // title has already been set.
                                        rrLiveRow.setTag(Integer.parseInt(lmm.getMatchFeedId()));

                                        rrLiveRow.setVisibility(View.GONE);

                                        myLiveMatchListView.setVisibility(View.VISIBLE);
                                    }

                                    mLiveMatchAdapter = new LiveMatchAdapter(getActivity(), mLiveList);
                                    myLiveMatchListView.setAdapter(mLiveMatchAdapter);

                                    rrLiveView.setVisibility(View.VISIBLE);
                                    rrLiveView.setLayoutParams(shortParams);
                                    rrLiveView.setBackgroundResource(android.R.color.transparent);
                                }
                                else
                                {
                                    // An empty score list hides the whole live header.
                                    Const.IS_MATCH_LISTVIEW_VISIBLE = false;

                                    isMultipleMatch = false;

                                    rrLiveView.setVisibility(View.GONE);
                                    rrLiveView.setLayoutParams(shortParams);
                                    rrLiveView.setBackgroundResource(android.R.color.transparent);
                                }

                                // The header is left non-clickable after every rebuild.
                                rrLiveView.setClickable(false);
                            }
                            else
                            {
                                if (mLiveMatchAdapter != null)
                                {
                                    try
                                    {
                                        mLiveMatchAdapter.notifyDataSetChanged();
                                    }catch(Exception e){}
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            mTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                                    .setFatal(false)
                                    .build());
                            showErrorLog(tag, "Live Match Error " + e.toString());
                        }
                    }
                    else
                    {
                        showErrorLog(tag, "=======>live match true 1");
                    }
                } else
                {
                    showErrorLog(tag, "=======>live match false");
                }
            }
            catch(Exception e)
            {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());

                showErrorLog(tag, "LiveScoreResponseReceiver onReceive error "+e.toString());
            }
        }
    }

    public class UpdateLiveMatchListReveiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Collapses the expanded match list back to the single header row and clears the
                // shared visibility flag, so the next score update rebuilds the header.
                myLiveMatchListView.setVisibility(View.GONE);

                rrLiveRow.setVisibility(View.VISIBLE);

                rrLiveView.setLayoutParams(shortParams);
                rrLiveView.setBackgroundResource(android.R.color.transparent);

                Const.IS_MATCH_LISTVIEW_VISIBLE = false;
                rrLiveView.setClickable(false);
            }
            catch(Exception e)
            {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());

                showErrorLog(tag, "UpdateLiveMatchListReveiver onReceive error "+e.toString());
            }
        }
    }

    Tracker mTracker;
}
