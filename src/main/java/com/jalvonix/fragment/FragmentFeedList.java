package com.jalvonix.fragment;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.MySwipeRefreshLayout;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.FeedModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;

/**
 * Holds the latest and live feed lists and the category list. Each feed list keeps its own
 * loading, last-record and pull-refresh flags.
 */
public class FragmentFeedList extends Fragment {
	private static final String tag = FragmentFeedList.class.getName();
	private CategoryExpandableListAdapter mCategoryExpandableListAdapter;
	ConnectionDetector mConnectionDetector;
	DatabaseHandler mDatabaseObject;
	FirstTimeGetFeedsTask mFirstTimeGetFeedsTask;
	FirstTimeGetLiveFeedsTask mFirstTimeGetLiveFeedsTask;
	private View mFooterView;
	FeedsAdapter mLatestadapter;
	LiveFeedsAdapter mLiveAdapter;
	private View mLiveFooterView;
	Tracker mTracker;
	private ExpandableListView myCategoryExpandablelistView;
	ListView myFeedListView;
	ListView myLiveFeedListView;
	MySwipeRefreshLayout swipeLiveRefreshLayout;
	MySwipeRefreshLayout swipeRefreshLayout;
	String userId = "";
	ArrayList<FeedModel> myFeedsList = new ArrayList<>();
	boolean isLastRecord = false;
	int deviceWidth = 0;
	int mLatestFeedPosition = 0;
	int mLiveFeedPosition = 0;
	ArrayList<CategoryModel> mCategoryList = new ArrayList<>();
	String userUsername = "";
	boolean isPullRefresh = false;
	boolean isLiveLastRecord = false;
	boolean isLivePullRefresh = false;
	ArrayList<FeedModel> myLiveFeedsList = new ArrayList<>();
	boolean isCreateView = false;
	private boolean mIsLoading = false;
	private boolean mIsLiveLoading = false;

	/*
	 * Reload both feed lists when the user's interests changed, otherwise refresh the tabs
	 */
	private void refreshCurrentLists() {
		// IS_CHANGED_INTEREST is a static flag shared across screens. It is cleared only after
		// both lists are reloaded and both fetches are started. Any exception that reaches the
		// outer catch leaves it set, so the next call tries the full reload again.
		if (Const.IS_CHANGED_INTEREST) {
			try {
				// Resetting the last-record flags lets paging start again from the first page once
				// interests change.
				isLastRecord = false;
				isLiveLastRecord = false;
				// Each list has its own try, so a failure in the latest list does not stop the
				// live list from reloading or the flag from clearing.
				try {
					mIsLoading = true;
					myFeedsList.clear();
					myFeedsList = mDatabaseObject.getLatestFeeds("new", 0L);
					// A new adapter is built around the list just read, so the adapter and
					// myFeedsList hold the same list object.
					mLatestadapter = new FeedsAdapter(getActivity(), myFeedsList);
					myFeedListView.setAdapter(mLatestadapter);
					// Restores the scroll position saved for this tab.
					myFeedListView.setSelection(mLatestFeedPosition);
					mLatestadapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				try {
					mIsLiveLoading = true;
					myLiveFeedsList.clear();
					myLiveFeedsList = mDatabaseObject.getLiveFeeds("new", 0L);
					mLiveAdapter = new LiveFeedsAdapter(getActivity(), myLiveFeedsList);
					myLiveFeedListView.setAdapter(mLiveAdapter);
					myLiveFeedListView.setSelection(mLiveFeedPosition);
					mLiveAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				fetchLatestFeeds();
				fetchLiveFeeds();
				Const.IS_CHANGED_INTEREST = false;
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				showErrorLog(tag, "refreshCurrentLists error "+e.toString());
			}
		} else if (isCreateView) {
			refreshLatestFeedTabList();
			refreshLiveFeedTabList();
		}
	}
	
	/*
	 * Refresh category then set again
	 */
	private void updateCategoryList() {
		// Any failure while rebuilding the category list is ignored.
		try {
			mCategoryList = mDatabaseObject.getUserCategory();
				
			mCategoryExpandableListAdapter = new CategoryExpandableListAdapter(getActivity(), mCategoryList, deviceWidth);
			myCategoryExpandablelistView.setAdapter(mCategoryExpandableListAdapter);
			mCategoryExpandableListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/*
	 * pull to refresh get data from server
	 */
	protected void getUpdatedFeeds() {
		// The Runnable runs 100 ms later on the looper of the thread that calls this method.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					// While a pull task is in flight, a second pull only stops the spinner and
					// clears the flag. The pull after that starts a new task.
					if(!isPullRefresh) {
						
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory(userUsername+"")
								.setAction("On Feed List Screen")
								.setLabel("Pressed Pull To Refresh")
								.build());
						
						if(mConnectionDetector.isConnectingToInternet()) {
							isPullRefresh = true;
							PullToRefreshDataTask mPullToRefreshDataTask = new PullToRefreshDataTask();
							// The thread pool executor lets this task run alongside the first-time
							// tasks, which use the default serial execute().
							mPullToRefreshDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId});
						} else {
							Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
							// The spinner and flag are reset on every path that starts no task, so
							// the user can pull again.
							swipeRefreshLayout.setRefreshing(false);
							isPullRefresh = false;
						}
					} else {
						swipeRefreshLayout.setRefreshing(false);
						isPullRefresh = false;
					}
				} catch (Exception e) {
					swipeRefreshLayout.setRefreshing(false);
					isPullRefresh = false;
					mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
					showErrorLog(tag, "getUpdatedFeeds error "+e.toString());
				}
			}
		}, 100);
	}
	
	/*
	 * pull to refresh get data from server
	 */
	protected void getLiveUpdatedFeeds() {
		// Same flow for the live tab, with its own flag and layout. Both tabs send the same action
		// and label to analytics.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					if(!isLivePullRefresh) {
						
						//Google analytic code
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory(userUsername+"")
								.setAction("On Feed List Screen")
								.setLabel("Pressed Pull To Refresh")
								.build());
						
						if(mConnectionDetector.isConnectingToInternet()) {
							isLivePullRefresh = true;
							PullToRefreshLiveDataTask mPullToRefreshLiveDataTask = new PullToRefreshLiveDataTask();
							mPullToRefreshLiveDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId});
						} else {
							Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
							swipeLiveRefreshLayout.setRefreshing(false);
							isLivePullRefresh = false;
						}
					} else {
						swipeLiveRefreshLayout.setRefreshing(false);
						isLivePullRefresh = false;
					}
				} catch (Exception e) {
					swipeLiveRefreshLayout.setRefreshing(false);
					isLivePullRefresh = false;
					mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
					showErrorLog(tag, "getLiveUpdatedFeeds error "+e.toString());
				}
			}
		}, 100);
	}
	
	/*
	 * fetch Latest Feed
	 */
	private void fetchLatestFeeds() {
		try {
			mIsLoading = true;
			// Reads the local database first. The network task runs only when nothing is stored.
			myFeedsList = mDatabaseObject.getLatestFeeds("new", 0);
			if(myFeedsList.size() > 0) {
				mIsLoading = false;
				try {
					mFooterView.setVisibility(View.GONE);
					mLatestadapter.notifyDataSetChanged();
					myFeedListView.setSelectionFromTop(0, 0);
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				}
			} else {
				if(mConnectionDetector.isConnectingToInternet()) {
					// AsyncTask instances run only once, so a fresh task is created each time. A
					// new one starts only when none exists or the previous one is not RUNNING, so
					// a PENDING or FINISHED task is replaced.
					if(mFirstTimeGetFeedsTask != null) {
						if (mFirstTimeGetFeedsTask.getStatus() != AsyncTask.Status.RUNNING) {
							mFirstTimeGetFeedsTask = new FirstTimeGetFeedsTask();
							mFirstTimeGetFeedsTask.execute(new String[]{userId});
						}
					} else {
						mFirstTimeGetFeedsTask = new FirstTimeGetFeedsTask();
						mFirstTimeGetFeedsTask.execute(new String[]{userId});
					}
				} else {
					// Offline, the loading flag is cleared here because no task will run to clear
					// it.
					mIsLoading = false;
					Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
				}
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "fetchLatestFeeds error "+e.toString());
		}
	}
	
	/*
	 * fetch Live Feed
	 */
	private void fetchLiveFeeds() {
		try {
			mIsLiveLoading = true;
			myLiveFeedsList = mDatabaseObject.getLiveFeeds("new", 0);
			if(myLiveFeedsList.size() > 0) {
				mIsLiveLoading = false;
				try {
					mLiveFooterView.setVisibility(View.GONE);
					mLiveAdapter.notifyDataSetChanged();
					myLiveFeedListView.setSelectionFromTop(0, 0);
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				}
			} else {
				if(mConnectionDetector.isConnectingToInternet()) {
					if(mFirstTimeGetLiveFeedsTask != null) {
						if (mFirstTimeGetLiveFeedsTask.getStatus() != AsyncTask.Status.RUNNING) {
							mFirstTimeGetLiveFeedsTask = new FirstTimeGetLiveFeedsTask();
							mFirstTimeGetLiveFeedsTask.execute(new String[]{userId});
						}
					} else {
						mFirstTimeGetLiveFeedsTask = new FirstTimeGetLiveFeedsTask();
						mFirstTimeGetLiveFeedsTask.execute(new String[]{userId});
					}
				} else {
					mIsLiveLoading = false;
					Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
				}
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "fetchLiveFeeds error "+e.toString());
		}
	}
}
