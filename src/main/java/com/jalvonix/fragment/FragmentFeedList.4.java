package com.jalvonix.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.FeedDetailActivity;
import com.jalvonix.LiveMatchDetailActivity;
import com.jalvonix.R;
import com.jalvonix.RelativeTimeTextView;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.FeedVideoTransform;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.LiveMatchModel;
import com.jalvonix.model.MediaModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class FragmentFeedList extends Fragment {

    private static final String tag = FragmentFeedList.class.getName();
    
    // Connection detector
    ConnectionDetector mConnectionDetector;
    DatabaseHandler mDatabaseObject;
    Tracker mTracker;
    String userId = "";
    int deviceWidth = 0;
    String userUsername = "";
    
    ArrayList<FeedModel> myLiveFeedsList = new ArrayList<FeedModel>();
    Typeface typeFaceBold, typeFaceRegular;

    /*
    Adapter that shows the list of live feeds
    */
    public class LiveFeedsAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        Context mContext;
        String prefixString = "";
        private int lastPosition = -1;
        boolean saveButtonAnimated = false;

        /**
         * Rows are always read from the fragment's myLiveFeedsList, not from feedsList, so
         * getCount, getItem and getView follow whatever that list holds at the time of each call.
         */
        public LiveFeedsAdapter(Activity context, ArrayList<FeedModel> feedsList) {
            mInflater = context.getLayoutInflater();
            mContext = context;
        }

        public int getCount() {
            return myLiveFeedsList.size();
        }

        public FeedModel getItem(int position) {
            return myLiveFeedsList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            ImageView imgFeedImage;
            CustomTextView tvFeedTitle;
            RelativeTimeTextView tvFeedCreateTime;
            CustomTextView txtFeedCommentCount, txtFeedVisitedCount, txtSaveFeedCount;
            LinearLayout llSaveFeedView;

        }

        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // Views are created and looked up only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.row_live_feed, null);
                holder.imgFeedImage = (ImageView) view.findViewById(R.id.img_feed_image);
                // The image is made square at deviceWidth on both sides; deviceWidth stays 0 until
                // it is set.
                holder.imgFeedImage.setLayoutParams(new RelativeLayout.LayoutParams(deviceWidth, deviceWidth));
                holder.tvFeedTitle = (CustomTextView) view.findViewById(R.id.tv_feed_title);
                holder.tvFeedTitle.setTypeface(typeFaceRegular);

                holder.tvFeedCreateTime = (RelativeTimeTextView) view.findViewById(R.id.tv_feed_create_time);
                holder.tvFeedCreateTime.setTypeface(typeFaceRegular);

                holder.llSaveFeedView = (LinearLayout) view.findViewById(R.id.ll_save_feed_view);
                holder.txtSaveFeedCount = (CustomTextView) view.findViewById(R.id.txt_save_feed_count);
                holder.txtSaveFeedCount.setTypeface(typeFaceBold);
                holder.txtFeedCommentCount = (CustomTextView) view.findViewById(R.id.tv_feed_comment_count);
                holder.txtFeedCommentCount.setTypeface(typeFaceBold);
                holder.txtFeedVisitedCount = (CustomTextView) view.findViewById(R.id.tv_feed_visited_count);
                holder.txtFeedVisitedCount.setTypeface(typeFaceBold);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Rows animate only when a position past the furthest one shown so far is bound, so
            // scrolling back up shows rows without animation.
            if (lastPosition < position) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(),
                        (position > lastPosition) ? R.anim.up_from_bottom
                        : R.anim.down_from_top);
                view.startAnimation(animation);
                lastPosition = position;
            }

            try {
                FeedModel mSingleFeedData = (FeedModel) myLiveFeedsList
                        .get(position);
                // INVISIBLE rather than GONE keeps the time view's space in the row layout.
                holder.tvFeedCreateTime.setVisibility(View.INVISIBLE);
                String temp = mSingleFeedData.getFeedTitle();
                holder.tvFeedTitle.setText(temp);
                holder.tvFeedCreateTime.setReferenceTime(mSingleFeedData.getFeedServerTime());

                holder.txtFeedCommentCount.setText(mSingleFeedData.getFeedCommentCount() + "");
                holder.txtFeedVisitedCount.setText(mSingleFeedData.getFeedVisitedCount() + "");


                // Only the first media item decides the thumbnail; a feed with no media shows the
                // logo.
                if (mSingleFeedData.getFeedMediaList().size() > 0) {
                    String feedItemType = ((MediaModel) mSingleFeedData.getFeedMediaList().get(0)).getMediaType();
                    if (feedItemType.equalsIgnoreCase("Image")) {
                        String tempUrl = ((MediaModel) mSingleFeedData.getFeedMediaList().get(0)).getMediaName();
                        String feedUrl = Const.Image_URL + tempUrl;
                        String imageKeyString = Const.FEED_IMAGE_KEY + tempUrl;

                        // The stored URL for an image key is reused on every later bind, so the
                        // same feed image always loads from one URL and Picasso can serve it from
                        // its cache.
                        String retriveImageStringUrl = mDatabaseObject.checkImageIdExist(imageKeyString);


                        if(retriveImageStringUrl.equalsIgnoreCase("") || retriveImageStringUrl.length() == 0){
                            // The first time an image key is seen, a timestamp query is added and
                            // saved, for example name.jpg becomes name.jpg?t=12345; later binds
                            // read that stored value rather than making a new one.
                            retriveImageStringUrl = feedUrl + "?t=" + System.currentTimeMillis();
                            mDatabaseObject.addImage(imageKeyString, retriveImageStringUrl);
                        }

                        // The thumbnail is resized to the same deviceWidth square that the
                        // ImageView was given when the row was created, and the logo covers both
                        // loading and failure.
                        Picasso.with(getActivity()).load(retriveImageStringUrl).
                                resize(deviceWidth, deviceWidth)
                                .transform(new FeedImageTransform(getActivity()))
                                .placeholder(R.drawable.logo).error(R.drawable.logo)
                                .into(holder.imgFeedImage);
                        holder.imgFeedImage.setVisibility(View.VISIBLE);
                    } else if (feedItemType.equalsIgnoreCase("Video") || feedItemType.equalsIgnoreCase("Audio")) {
                        String feedUrl = ((MediaModel) mSingleFeedData.getFeedMediaList().get(0)).getMediaName();

                        String videoYouTubeId = "";
                        // A malformed URL is reported but does not stop the row; the thumbnail
                        // request is still made, and the logo shows if it fails.
                        try {
                            videoYouTubeId = Utils.extractYoutubeId(feedUrl);
                        } catch (MalformedURLException e) {
                        	mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
                            e.printStackTrace();
                        }
                        feedUrl = Const.YOUTUBE_THUMB_START + videoYouTubeId + Const.YOUTUBE_THUMB_END;

                        Picasso.with(getActivity())
                                .load(feedUrl)
                                .resize(deviceWidth, deviceWidth)
                                .transform(new FeedVideoTransform(getActivity()))
                                .placeholder(R.drawable.logo)
                                .error(R.drawable.logo)
                                .into(holder.imgFeedImage);
                        holder.imgFeedImage.setVisibility(View.VISIBLE);
                    } else {
                        // Recycled rows must get the logo here, or the previous feed's image would
                        // stay visible.
                        holder.imgFeedImage.setImageResource(R.drawable.logo);
                        holder.imgFeedImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.imgFeedImage.setImageResource(R.drawable.logo);
                    holder.imgFeedImage.setVisibility(View.VISIBLE);
                }

                // Set up the save button state.
                holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
                holder.txtSaveFeedCount.setText(mSingleFeedData.getFeedSavedCount()+"");
                holder.txtSaveFeedCount.setSelected(false);
                int isFeedExist = mDatabaseObject.getSaveFeedExist(mSingleFeedData.getFeedId());
                // The selected background needs both a local save record and a saved count of at
                // least 1; with either one missing the row shows as deselected.
                if (isFeedExist > 0) {
                    if(mSingleFeedData.getFeedSavedCount()<1){
                        holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
                    }else{
                        holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
                    }
                } else {
                    holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
                }

                // Store the position on the save view so the click handler can find the feed.
                holder.llSaveFeedView.setTag(position);
                holder.llSaveFeedView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Animation animation = AnimationUtils
                                            .loadAnimation(getActivity(),
                                                    R.anim.save_button_anim);
                                    animation
                                            .setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(
                                                        Animation a) {
                                                    // One saveButtonAnimated flag is shared by every row
                                                    // in this adapter; onClick sets it just before the
                                                    // animation starts, and true means the feed was
                                                    // saved and is being unsaved, so the row switches to
                                                    // the deselected background.
                                                    if (saveButtonAnimated)
                                                        holder.llSaveFeedView
                                                                .setBackgroundResource(R.drawable.save_feed_deselect_bg);
                                                    else
                                                        holder.llSaveFeedView
                                                                .setBackgroundResource(R.drawable.save_feed_select_bg);
                                                }

                                                @Override
                                                public void onAnimationRepeat(
                                                        Animation a) {
                                                }

                                                @Override
                                                public void onAnimationEnd(
                                                        Animation a) {
                                                }
                                            });

                                    // The position is read from the tag at click time, so the
                                    // click acts on the feed this view is bound to now, even after
                                    // the view has been recycled.
                                    int pos = (Integer) v.getTag();
                                    String isSaved = "";
                                    FeedModel localFeed = myLiveFeedsList
                                            .get(pos);
                                    int isFeedExist = mDatabaseObject
                                            .getSaveFeedExist(localFeed
                                                    .getFeedId());
                                    // An existing local save record means this tap unsaves the
                                    // feed ("0"); no record means it saves ("1").
                                    if (isFeedExist > 0) {
                                        isSaved = "0";
                                        saveButtonAnimated = true;

                                    } else {
                                        isSaved = "1";
                                        saveButtonAnimated = false;
                                    }
                                    // When offline there is no animation and no request, so the
                                    // background stays as it was and only a toast is shown.
                                    if (mConnectionDetector
                                            .isConnectingToInternet()) {
                                        holder.llSaveFeedView
                                                .startAnimation(animation);
                                        SaveUnsaveFeedRequest(userId, localFeed.getFeedId(), isSaved, "live");
                                    } else {
                                        saveButtonAnimated = false;
                                        Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
                                    }

                                } catch (Exception e) {
                                    saveButtonAnimated = false;
                                    mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
									.setFatal(false)
									.build());
                                }
                            }
                        });
            } catch (Exception e) {
            	mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
                showErrorLog(tag, "LiveFeedsAdapter getView error "+ e.toString());
            }
            return view;
        }

    }
    /*
    Adapter that shows the list of live matches
    */
    public class LiveMatchAdapter extends BaseAdapter {
        
    	ArrayList<LiveMatchModel> data = new ArrayList<LiveMatchModel>();
        Context context;   
        
        public LiveMatchAdapter(Context context, ArrayList<LiveMatchModel> liveMatchList){
            this.context = context;
            // The adapter keeps the caller's list reference, so later changes to that list show in
            // this adapter.
            this.data = liveMatchList;
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        private class ViewHolder {
        	RelativeLayout rrRowView;
        	CustomTextView tvLive, tvLiveMatchTitle;            
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
        	final ViewHolder holder;
            if (view == null) {
            	holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // Passing parent with attachToRoot false applies the row's layout params without
                // adding the row to the list.
                view = mInflater.inflate(R.layout.row_live_match, parent, false);
                
                holder.rrRowView = (RelativeLayout) view.findViewById(R.id.rr_row_view);
                holder.tvLive = (CustomTextView) view.findViewById(R.id.txt_live);
                holder.tvLiveMatchTitle = (CustomTextView) view.findViewById(R.id.txt_live_score_title);
                
                // A typeface is created from assets only when a new row view is inflated; recycled
                // rows keep the one they already have.
                Typeface typeFace= Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold.ttf");
                holder.tvLive.setTypeface(typeFace);
                holder.tvLiveMatchTitle.setTypeface(typeFace);

                
                view.setTag(holder);
            } else {
            	holder = (ViewHolder)view.getTag();
            }
            try {
            	LiveMatchModel liveMatchItem = data.get(position);
            	holder.tvLiveMatchTitle.setText(liveMatchItem.getMatchFeedTitle());
            	
            	// The match feed id must be numeric; otherwise parseInt throws, the catch below
            	// reports it, and the title has already been set.
            	holder.rrRowView.setTag(Integer.parseInt(liveMatchItem.getMatchFeedId()));
            	holder.rrRowView.setOnClickListener(new View.OnClickListener() {                                
                    @Override
                    public void onClick(View v) {
                    	try {
                    		mTracker.send(new HitBuilders.EventBuilder()
    	    				.setCategory(""+userUsername)
    	    			    .setAction("On Feed List Screen")
    	    			    .setLabel("Pressed Live Match Detail")
    	    			    .build());
	                		int feedId = (Integer)v.getTag();
	                		int countFeedExist = mDatabaseObject.getFeedExist(feedId+"");
	                		// A feed already stored locally opens the full feed detail from the
	                		// stored model; otherwise the live match detail is opened by id.
	                		if (countFeedExist>0) {
	                			FeedModel fm = mDatabaseObject.getSingleFeedDetail(feedId+"");
	                			Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
		                		intent.putExtra("feed_object", fm);
		                		intent.putExtra("from", "dashboard");
		                		// Separate request codes let the fragment tell the two detail
		                		// screens apart when their results come back.
		                		startActivityForResult(intent, Const.FEEDDETAIL);
	                		} else {
		                		Intent intent = new Intent(getActivity(), LiveMatchDetailActivity.class);
		                		intent.putExtra("feed_id", feedId+"");
		                		intent.putExtra("from", "live_match");
		                		startActivityForResult(intent, Const.LIVEFEEDDETAIL);
	                		}
                    	} catch (Exception e) {
                    		mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
                    	}
                    }
            	});
            	
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
                showErrorLog(tag, "LiveMatchAdapter getView error "+ e.toString());
            }
            return view;
        }
    }
    
    
}
