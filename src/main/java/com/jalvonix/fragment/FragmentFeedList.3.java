package com.jalvonix.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.CategoryFeedActivity;
import com.jalvonix.LoginActivity;
import com.jalvonix.R;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.FeedModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Shows the latest and live feed lists, keeps their paging and loading flags, and lays out
 * category chips for the category list.
 */
public class FragmentFeedList extends Fragment {

    private static final String tag = FragmentFeedList.class.getName();
    DatabaseHandler mDatabaseObject;
    ListView myFeedListView, myLiveFeedListView;
    View mPlaceHolderView;
    Utils.TransparentProgressDialog mProgressDialog;
    Typeface typeFaceMedium;
    Tracker mTracker;
    FeedsAdapter mLatestadapter;
    LiveFeedsAdapter mLiveAdapter;

    ArrayList<FeedModel> myFeedsList = new ArrayList<FeedModel>();
    boolean isLastRecord = false;
    int mLatestFeedPosition = 0;
    int mLiveFeedPosition = 0;
    boolean isLiveLastRecord = false;
    private boolean mIsLoading = false;
    private boolean mIsLiveLoading = false;
    ArrayList<FeedModel> myLiveFeedsList = new ArrayList<FeedModel>();

    /**
     * Reloads the latest-feed list within the server-time range of the rows already shown. Index 0
     * is read as the highest time and the last row as the lowest, so the list is expected to be
     * newest first.
     */
    private void refreshLatestFeedTabList() {
        // Cleared so that paging can fetch older rows again after the reload.
        isLastRecord = false;
        long mHighestCreatedTime = 0;

        try {
            // On an empty list get(0) throws, and the catch leaves the bound at 0.
            mHighestCreatedTime = myFeedsList.get(0).getFeedServerTime();
        } catch (Exception e) {
        }

        long mLowestCreatedTime = 0;
        try {

            if (myFeedsList.size() > 0)
                mLowestCreatedTime = myFeedsList.get(myFeedsList.size() - 1).getFeedServerTime();

        } catch (Exception e) {
        }

        // The bounds are read before this replaces the list, so they describe the rows shown
        // before the reload.
        myFeedsList = mDatabaseObject.refreshLatestFeeds(mHighestCreatedTime, mLowestCreatedTime);
        // Any failure here is ignored, for example when the view or adapter has not been set up
        // yet.
        try {

            myFeedListView.setSelection(mLatestFeedPosition);
            mLatestadapter.notifyDataSetChanged();

        } catch (Exception e) {

        }

    }

    /**
     * Same as the latest-feed reload, applied to the live list and its own position and
     * last-record flag.
     */
    private void refreshLiveFeedTabList() {
        isLiveLastRecord = false;
        long mHighestCreatedTime = 0;

        try {
            mHighestCreatedTime = myLiveFeedsList.get(0).getFeedServerTime();
        } catch (Exception e) {
        }

        long mLowestCreatedTime = 0;
        try {

            if (myLiveFeedsList.size() > 0)
                mLowestCreatedTime = myLiveFeedsList.get(myLiveFeedsList.size() - 1).getFeedServerTime();

        } catch (Exception e) {
        }

        myLiveFeedsList = mDatabaseObject.refreshLiveFeeds(mHighestCreatedTime, mLowestCreatedTime);

        try {

            myLiveFeedListView.setSelection(mLiveFeedPosition);
            mLiveAdapter.notifyDataSetChanged();

        } catch (Exception e) {

        }

    }

    // delete the topic
    private void deleteTopic(String pFeedId) {
        // Removes the topic's rows from the database before removing them from both in-memory
        // lists.
        mDatabaseObject.deleteTopic(pFeedId);
        mDatabaseObject.deleteFeedComment(pFeedId);
        mDatabaseObject.deleteFeedNotifications(pFeedId);

        // Removing through the iterator avoids a ConcurrentModificationException. Ids match
        // regardless of case, and every match is removed.
        for (Iterator<FeedModel> it = myFeedsList.iterator(); it.hasNext(); ) {
            FeedModel fModel = it.next();
            if (fModel.getFeedId().equalsIgnoreCase(pFeedId))
                it.remove();
        }

        try {
            mLatestadapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

        // The same feed can also be in the live list, so it is removed there too.
        for (Iterator<FeedModel> it = myLiveFeedsList.iterator(); it.hasNext(); ) {
            FeedModel fModel = it.next();
            if (fModel.getFeedId().equalsIgnoreCase(pFeedId))
                it.remove();
        }

        try {
            mLiveAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
    /**
     * The 0.5 rounds to the nearest pixel. For example, 11 dp at density 1.5 gives 16.5 + 0.5 =
     * 17.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    protected void showDialog() {
        if (mProgressDialog == null)
            setProgressDialog();

        mProgressDialog.show();
    }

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

    /**
     * Estimates the list's scroll offset by treating every row as the same height as the first
     * visible child. The placeholder header's height is added only once it has scrolled past. For
     * example, position 3, top -20, row height 100 and header 250 give 20 + 300 + 250 = 570.
     */
    public int getScrollY() {
        View c = myFeedListView.getChildAt(0);
        // No child means nothing is laid out yet, so the offset is 0.
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = myFeedListView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceHolderView.getHeight();
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    private boolean mWasLoading = false;

    @Override
    public void onStart() {
        super.onStart();
        // An unfinished latest-feed load is marked as loading again on return. Live loading always
        // starts out cleared.
        if (mWasLoading) {
            mWasLoading = false;
            mIsLoading = true;
            mIsLiveLoading = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Remembers whether a latest-feed load was running so onStart can restore the flag.
        mWasLoading = mIsLoading;
        mIsLoading = false;
        mIsLiveLoading = false;
    }

    // Show Log
    private void showErrorLog(String pTag, String pMessage) {
        Log.e(pTag, "" + pMessage);
    }

    // If user not exist on server
    private void userNotExistLogoutNow() {
        try {
            AccountManager am = AccountManager.get(getActivity());
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                // Only accounts of this type are removed. Other apps' accounts are left alone.
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }

            // Clear all stored values in shared preferences
            Pref.setValue(getActivity(), Const.PREF_IS_LOGIN, "");
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            Pref.setValue(getActivity(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getActivity(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

            try {
                ShortcutBadger.setBadge(getActivity(), 0);
            } catch (ShortcutBadgeException e) {
                e.printStackTrace();
            }

            Pref.setValue(getActivity(), Const.IS_SYNC, false);
            Pref.setValue(getActivity(), Const.IS_SYNC1, false);
            Pref.setValue(getActivity(), Const.IS_SYNC2, false);
            Pref.setValue(getActivity(), Const.IS_SYNC3, false);

            Pref.setValue(getActivity(), Const.PREF_WELCOME_STATUS, "0");
            Pref.setValue(getActivity(), Const.PREF_USERNAME, "");
            Pref.setValue(getActivity(), Const.PREF_FNAME, "");
            Pref.setValue(getActivity(), Const.PREF_LNAME, "");
            Pref.setValue(getActivity(), Const.PREF_EMAIL, "");
            Pref.setValue(getActivity(), Const.PREF_MOBILE, "");
            Pref.setValue(getActivity(), Const.PREF_USER_SCORE, "");
            Pref.setValue(getActivity(), Const.PREF_NOTI_STATUS, "0");
            Pref.setValue(getActivity(), Const.PREF_COUNTRY_CODE, "");
            Pref.setValue(getActivity(), Const.PREF_DEVICE_ID, "");
            Pref.setValue(getActivity(), Const.PREF_IMEI_NO, "");
            Pref.setValue(getActivity(), Const.PREF_USERID, "");
            Pref.setValue(getActivity(), Const.PREF_IMAGE, "");
            Pref.setValue(getActivity(), Const.PREF_PRE_USERID, "");
            Pref.setValue(getActivity(), Const.PREF_USER_TYPE, "");

            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            if (file.exists()) {
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd);
                } catch (IOException e) {
                }
            }

            // A failing table reset is reported but still lets the user reach the login screen.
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
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
            }

            Intent i = new Intent(getActivity(), LoginActivity.class);
            // Clearing the task means Back cannot return to screens from the ended session.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            getActivity().finish();
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }

    }

    // Listview adapter for category list with sub child category
    public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {

        private Context mContex;
        private LayoutInflater mInflater;
        ArrayList<CategoryModel> mDataCategoryList;
        int rrParentWidth = 0;

        public CategoryExpandableListAdapter(Context pContext, ArrayList<CategoryModel> pListData, int prrParentWidth) {
            this.mContex = pContext;
            this.mDataCategoryList = pListData;
            this.mInflater = LayoutInflater.from(pContext);
            this.rrParentWidth = prrParentWidth;
        }

        @Override
        public int getGroupCount() {
            return mDataCategoryList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mDataCategoryList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the whole subcategory list, matching the single child per group.
            return mDataCategoryList.get(groupPosition).getSubCategoryList();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.row_parent_category, null);
            }

            // Declaring varialbe
            TextView headerLabel;

            // Setting specific font for category title
            typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");

            headerLabel = (TextView) convertView.findViewById(R.id.tv_headder);
            headerLabel.setTypeface(typeFaceMedium);
            headerLabel.setText(mDataCategoryList.get(groupPosition).getCategoryName());

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) mContex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.row_sub_category_layout, null);
            }
            try {

                typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");

                RelativeLayout rrChildView = (RelativeLayout) convertView.findViewById(R.id.rr_parent_view);
                // A recycled row may still hold another group's chips, so it is emptied before
                // refilling.
                rrChildView.removeAllViews();
                rrChildView.invalidate();
                int rowWidth = 0;
                int rowHeight = 0;

                LayoutInflater infalInflater;
                View mconvertView;
                TextView tv;

                for (int i = 0; i < mDataCategoryList.get(groupPosition).getSubCategoryList().size(); i++) {

                    CategoryModel cm = (CategoryModel) mDataCategoryList.get(groupPosition).getSubCategoryList().get(i);
                    infalInflater = (LayoutInflater) mContex.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mconvertView = infalInflater.inflate(R.layout.row_category, null);
                    tv = (TextView) mconvertView.findViewById(R.id.label);
                    tv.setTypeface(typeFaceMedium);
                    tv.setText("" + cm.getCategoryName());
                    tv.setAllCaps(true);
                    tv.setBackgroundResource(R.drawable.deselect_button_bg);
                    tv.setTextColor(Color.parseColor("#b0b0b0"));
                    tv.setSelected(true);
                    // The index lets the click handler look the subcategory up again.
                    // groupPosition is final so the listener can capture it.
                    tv.setTag(i);

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                int pos = (Integer) v.getTag();
                                CategoryModel cm = (CategoryModel) mDataCategoryList.get(groupPosition).getSubCategoryList().get(pos);

                                // Open feed screen containing only feed of peticular category list
                                Intent categoryFeedsIntent = new Intent(getActivity(), CategoryFeedActivity.class);
                                categoryFeedsIntent.putExtra("cate_id", cm.getCategoryId());
                                startActivity(categoryFeedsIntent);

                            } catch (Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                            }
                        }
                    });

                    // Measuring with 0 (UNSPECIFIED) gives the chip its natural size, which the
                    // wrapping below needs.
                    mconvertView.measure(0, 0);
                    int viewWidth = mconvertView.getMeasuredWidth();

                    int viewHeight = mconvertView.getMeasuredHeight();


                    int xPadding = 0;
                    int yPadding = 0;
                    // Flow layout: a chip that would reach or pass rrParentWidth starts a new row
                    // below. For example, with width 300 and chips 120 wide and 40 high, they go
                    // to (0,0), (120,0), then (0,40). Reaching the width exactly also wraps.
                    if (rowWidth + viewWidth >= rrParentWidth) {
                        // Make new row

                        if (i == 0) {
                            // The first chip always stays on the first row, even when it is wider
                            // than the parent.
                            xPadding = rowWidth;
                            yPadding = rowHeight;
                            rowWidth += viewWidth;
                        } else {
                            rowWidth = viewWidth;
                            // The row advances by the height of the chip that wraps, not by the
                            // tallest chip in the row.
                            rowHeight += viewHeight;

                            yPadding = rowHeight;
                            xPadding = 0;
                        }

                    } else {
                        xPadding = rowWidth;
                        yPadding = rowHeight;
                        rowWidth += viewWidth;
                    }
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params1.setMargins(xPadding, yPadding, 0, 0);
                    rrChildView.addView(mconvertView, params1);
                }

            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                showErrorLog(tag, "CategoryExpandableListAdapter getChildView error " + e.toString());
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


}
