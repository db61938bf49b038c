/*
 * Runs the main feed screen as a three-page ViewPager: LIVE feeds, LATEST feeds with a live-match
 * overlay, and an EXPLORE page of categories. Feed rows are stored in the local database through
 * DatabaseHandler, and the two feed lists are read back from it. AsyncTasks fetch pages from the
 * server and upsert topics, media and group members, then read the new rows into myFeedsList or
 * myLiveFeedsList on the UI thread. Both feed adapters read those fields directly, so every load
 * path replaces or extends a field and then calls notifyDataSetChanged. Loading, pull-refresh and
 * last-record flags decide whether scrolling or pulling starts a request. Receivers registered in
 * onResume push in new feeds, interest changes and live scores.
 */
package com.jalvonix.fragment;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import com.jalvonix.AnalyticsExceptionParser;
import com.jalvonix.Manifest;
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
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.astuetz.PagerSlidingTabStrip;
import com.jalvonix.CategoryFeedActivity;
import com.jalvonix.FeedDetailActivity;
import com.jalvonix.LiveMatchDetailActivity;
import com.jalvonix.LoginActivity;
import com.jalvonix.MyApplication;
import com.jalvonix.R;
import com.jalvonix.SearchFeedsActivity;
import com.jalvonix.RelativeTimeTextView;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.FeedVideoTransform;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.model.LiveMatchClass;
import com.jalvonix.model.LiveMatchModel;
import com.jalvonix.model.MediaModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both feed lists, the flags that guard loading and the list and overlay views that
 * instantiateItem assigns are fragment fields shared by the adapters, receivers and tasks declared
 * inside this class. Every one of them touches those fields directly rather than receiving them as
 * arguments.
 */
public class FragmentFeedList extends Fragment {
	/**
	 * Log tag passed to showErrorLog. It holds the fully qualified class name, so the log lines
	 * can be filtered by this class.
	 */
	private static final String tag = FragmentFeedList.class.getName();
	/**
	 * Adapter of the EXPLORE page. updateCategoryList builds a new one whenever the user's
	 * categories are read again from the database.
	 */
	private CategoryExpandableListAdapter mCategoryExpandableListAdapter;
	/**
	 * Checked before each network request. When there is no connection, the code shows a toast and
	 * clears the matching loading flag instead of starting a task.
	 */
	ConnectionDetector mConnectionDetector;
	DatabaseHandler mDatabaseObject;
	/**
	 * Kept in a field so that fetchLatestFeeds can tell whether a first-time load is still
	 * running, and so that onDestroy can cancel it.
	 */
	FirstTimeGetFeedsTask mFirstTimeGetFeedsTask;
	FirstTimeGetLiveFeedsTask mFirstTimeGetLiveFeedsTask;
	private View mFooterView;
	/**
	 * Despite its constructor argument, this adapter reads the myFeedsList field on every call.
	 * Code that assigns a new list to the field only has to call notifyDataSetChanged.
	 */
	FeedsAdapter mLatestadapter;
	/**
	 * Reads the myLiveFeedsList field in the same way that mLatestadapter reads myFeedsList.
	 */
	LiveFeedsAdapter mLiveAdapter;
	private View mLiveFooterView;
	Tracker mTracker;
	private ExpandableListView myCategoryExpandablelistView;
	ListView myFeedListView;
	ListView myLiveFeedListView;
	MySwipeRefreshLayout swipeLiveRefreshLayout;
	MySwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Read from preferences in onCreateView, with an empty string as the default. Each task
	 * receives it as params[0], and save requests send it as user_id.
	 */
	String userId = "";
	/**
	 * Rows of the LATEST page. The pull-refresh paths take their cursor from index 0 and prepend
	 * to the list. The load-more paths take theirs from the last index and append to it. The list
	 * therefore stays newest first, in the same order as the live list.
	 */
	ArrayList<FeedModel> myFeedsList = new ArrayList<>();
	/**
	 * Set from the server's is_last flag by LoadMoreDataTask. While it is true, the LATEST list's
	 * onScroll hides the footer and asks for no older rows. It is reset to false whenever the list
	 * is rebuilt or its page is instantiated.
	 */
	boolean isLastRecord = false;
	/**
	 * Screen width in pixels. It sets the side of the square feed images, the wrap width of the
	 * category chips and the position of the expand indicator on the EXPLORE page.
	 */
	int deviceWidth = 0;
	/**
	 * Adapter position of the last LATEST row that was tapped, counting the placeholder header as
	 * position 0. setSelection restores it after a reload, so the user lands back on the row they
	 * opened.
	 */
	int mLatestFeedPosition = 0;
	/**
	 * Tapped position on the LIVE list. refreshCurrentLists and refreshLiveFeedTabList restore it.
	 * fetchLiveFeeds instead scrolls back to the top.
	 */
	int mLiveFeedPosition = 0;
	ArrayList<CategoryModel> mCategoryList = new ArrayList<>();
	String userUsername = "";
	/**
	 * True while a PullToRefreshDataTask runs. A second pull during that time only stops its own
	 * spinner.
	 */
	boolean isPullRefresh = false;
	boolean isLiveLastRecord = false;
	boolean isLivePullRefresh = false;
    /**
     * Patched in place by save responses and replaced wholesale by updateLiveFeedTabList.
     * Index 0 holds the newest item and the last index the oldest. Pull-to-refresh reads its
     * cursor from the front and load-more from the back, so this order must be kept.
     */
	ArrayList<FeedModel> myLiveFeedsList = new ArrayList<>();
	/**
	 * Set only when onCreateView finishes without an exception. Only then does refreshCurrentLists
	 * call the plain refresh methods, which need the list views and adapters in place.
	 */
	boolean isCreateView = false;
	/**
	 * True while the LATEST list is fetching its first page or older rows. While it is set,
	 * onScroll starts no further load.
	 */
	private boolean mIsLoading = false;
	private boolean mIsLiveLoading = false;
    View mPlaceHolderView;
    Utils.TransparentProgressDialog mProgressDialog;
    Typeface typeFaceMedium;
    /**
     * Holds mIsLoading across onStop and onStart, because onStop clears the live flag. The
     * completing latest-feed tasks reset it to false.
     */
    private boolean mWasLoading = false;
    Typeface typeFaceBold, typeFaceRegular;
    ListView myLiveMatchListView;
    ViewPager pager;
    /**
     * Layout for the live-match area while it shows only the one-line sticker (wrap content).
     * fullParams stretches the same area over the page when the match list is opened.
     */
    RelativeLayout.LayoutParams shortParams;
    RelativeLayout rrLiveRow, rrLiveView;
    CustomTextView txtLiveMatchCount, txtLiveScoreTitle;
    /**
     * Set by LiveScoreResponseReceiver when more than one match is reported. A tap on the sticker
     * row opens the full match list only when it is true.
     */
    boolean isMultipleMatch = false;
    /**
     * Rebuilt by LiveScoreResponseReceiver each time a score broadcast arrives while the match
     * list is collapsed. The adapter keeps the list it was given.
     */
    LiveMatchAdapter mLiveMatchAdapter;
    RelativeLayout rrNoFeed, rrNoLiveFeed;
    Typeface typeFaceLight;
    CustomTextView txtLive, tvNoFeed, tvNoLiveFeed;
    FrameLayout llTopView;
    View tempView;
    View mLivePlaceHolderView;
    RelativeLayout.LayoutParams fullParams;
    /**
     * mHeaderHeight is the tab strip height in pixels and mMinHeaderTranslation is its negative.
     * At a density of 3.0, 48 dp gives 144 and -144, so the header can move from 0 up to -144.
     */
    int mMinHeaderTranslation = 0, mHeaderHeight = 0;
	/**
	 * The five receivers are created and registered in onResume and unregistered in onPause, so
	 * they listen only while this screen is showing.
	 */
	RefreshFeedListReveiver mRefreshFeedListReveiver;
	UpdateFeedListReveiver mUpdateFeedListReveiver;
	UpdateInterestFeedListReveiver mUpdateInterestFeedListReveiver;
	LiveScoreResponseReceiver mLiveScoreResponseReceiver;
	UpdateLiveMatchListReveiver mUpdateLiveMatchListReveiver;

	/*
	 * Reload both feed lists when the user's interests changed, otherwise refresh the tabs
	 */
	private void refreshCurrentLists() {
		// Const.IS_CHANGED_INTEREST is a static flag. onActivityResult sets it every time a detail
		// screen returns, so coming back from one always takes this full-reload branch. The flag
		// is cleared only when nothing in the branch throws.
		if (Const.IS_CHANGED_INTEREST) {
			try {
				// Both last-record flags are cleared so that scrolling may ask the server for
				// older rows again after the lists are rebuilt.
				isLastRecord = false;
				isLiveLastRecord = false;
				try {
					// The flag stays raised while the adapter is swapped. The layout pass that
					// setAdapter and setSelection cause may fire onScroll, and with the flag
					// raised it starts no load from a half-built list.
					mIsLoading = true;
					// Empties the old list object before the field is pointed at the database
					// result, so any adapter still holding the old object shows nothing stale.
					myFeedsList.clear();
					myFeedsList = mDatabaseObject.getLatestFeeds("new", 0L);
					// A fresh adapter makes the list view drop its recycled rows. The row position
					// tapped earlier is then restored.
					mLatestadapter = new FeedsAdapter(getActivity(), myFeedsList);
					myFeedListView.setAdapter(mLatestadapter);
					myFeedListView.setSelection(mLatestFeedPosition);
					mLatestadapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				try {
					mIsLiveLoading = true;
					myLiveFeedsList.clear();
					// "new" with a time of 0 asks the database for the first page of live feeds,
					// as fetchLiveFeeds does.
					myLiveFeedsList = mDatabaseObject.getLiveFeeds("new", 0L);
					mLiveAdapter = new LiveFeedsAdapter(getActivity(), myLiveFeedsList);
					myLiveFeedListView.setAdapter(mLiveAdapter);
					myLiveFeedListView.setSelection(mLiveFeedPosition);
					mLiveAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				// These two calls read the same first pages again. Either one starts a first-time
				// server load only if its table turned out empty and a connection exists.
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
		try {
			// The result replaces the field. A new adapter is then needed, because
			// CategoryExpandableListAdapter keeps the list it was built with, unlike the feed
			// adapters.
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
		// The Handler binds to the calling thread's looper. onRefresh is called on the main
		// thread, so run executes there after 100 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					// isPullRefresh is the guard: only one pull-to-refresh task for the LATEST
					// list is started at a time.
					if(!isPullRefresh) {
						
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory(userUsername+"")
								.setAction("On Feed List Screen")
								.setLabel("Pressed Pull To Refresh")
								.build());
						
						if(mConnectionDetector.isConnectingToInternet()) {
							isPullRefresh = true;
							PullToRefreshDataTask mPullToRefreshDataTask = new PullToRefreshDataTask();
							// THREAD_POOL_EXECUTOR lets this task run in parallel. It is not
							// queued behind the tasks started with plain execute(), which share
							// AsyncTask's serial executor.
							mPullToRefreshDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{userId});
						} else {
							Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
							swipeRefreshLayout.setRefreshing(false);
							isPullRefresh = false;
						}
					} else {
						// A refresh is already in flight, so this pull only stops its spinner. The
						// running task clears the spinner and the flag again in its onPostExecute.
						swipeRefreshLayout.setRefreshing(false);
						isPullRefresh = false;
					}
				} catch (Exception e) {
					// Any exception still stops the spinner and clears the flag, so a later pull
					// can start a new task.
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
		// LIVE-list counterpart of getUpdatedFeeds. It uses swipeLiveRefreshLayout,
		// isLivePullRefresh and PullToRefreshLiveDataTask, with the same 100 ms delay on the main
		// thread.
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
							// Raised before the task starts, so another pull within the task's
							// lifetime takes the else branch below.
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
			// Raised while the first page is read. It stays raised only when a first-time server
			// load is started below, and that task's onPostExecute clears it.
			mIsLoading = true;
			// The result replaces the field that mLatestadapter reads, so notifyDataSetChanged
			// below is enough to redraw the list.
			myFeedsList = mDatabaseObject.getLatestFeeds("new", 0);
			if(myFeedsList.size() > 0) {
				mIsLoading = false;
				try {
					// The footer spinner is hidden because the database already had rows to show.
					mFooterView.setVisibility(View.GONE);
					mLatestadapter.notifyDataSetChanged();
					// Puts the row that was tapped last back at the top of the list, with no
					// offset.
					myFeedListView.setSelectionFromTop(mLatestFeedPosition, 0);
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				}
			} else {
				if(mConnectionDetector.isConnectingToInternet()) {
					// A task object exists from an earlier call. A new one is started only if that
					// task is no longer running. AsyncTask sets FINISHED only after onPostExecute
					// returns, so when FirstTimeGetFeedsTask.onPostExecute calls this method, the
					// status still reads RUNNING and no second task starts.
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
					// Offline: the flag is dropped so a later scroll or resume can try again.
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
			// Same flow as fetchLatestFeeds for the LIVE list, with FirstTimeGetLiveFeedsTask as
			// the server fallback.
			myLiveFeedsList = mDatabaseObject.getLiveFeeds("new", 0);
			if(myLiveFeedsList.size() > 0) {
				mIsLiveLoading = false;
				try {
					mLiveFooterView.setVisibility(View.GONE);
					mLiveAdapter.notifyDataSetChanged();
					// Unlike the latest list, the live list is always scrolled to its first row
					// here.
					myLiveFeedListView.setSelectionFromTop(0, 0);
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				}
			} else {
				if(mConnectionDetector.isConnectingToInternet()) {
					// Same RUNNING check as the latest list. A call from
					// FirstTimeGetLiveFeedsTask.onPostExecute finds the task still marked RUNNING
					// and starts nothing.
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

	/**
	 * Run on its own thread by the latest list's onScroll once the database has no older rows.
	 * It marks the list as loading, so further scrolls start no second load, and starts
	 * LoadMoreDataTask on the UI thread; the task's onPostExecute clears the flag.
	 */
	private Runnable loadMoreListItems = new Runnable() {

		@Override
		public void run() {
			// Runs on the worker thread that onScroll started. onScroll has already set the same
			// flag before starting that thread, so this assignment repeats it.
			mIsLoading = true;
			try {
				// An AsyncTask must be created and executed on the UI thread, so the task is
				// posted there instead of being run from this worker thread.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new LoadMoreDataTask().execute(new String[]{userId});
					}
				});
			} catch (Exception e) {
				// getActivity() returns null once the fragment is detached, which throws here.
				// Clearing the flag lets a later scroll try again.
				mIsLoading = false;
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				showErrorLog(tag, "loadMoreListItems error "+e.toString());
			}
		}
	};

	/**
	 * Same as loadMoreListItems for the live list: starts LoadMoreLiveDataTask, which clears
	 * mIsLiveLoading when it is done.
	 */
	private Runnable loadMoreLiveListItems = new Runnable() {

		@Override
		public void run() {
			// Unlike the LATEST list, the live onScroll does not raise mIsLiveLoading before
			// starting this thread, so this assignment is where the flag goes up.
			mIsLiveLoading = true;
			try {
				// The task is created and executed on the UI thread, as AsyncTask requires.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new LoadMoreLiveDataTask().execute(new String[]{userId});
					}
				});
			} catch (Exception e) {
				// Resets the flag if the activity is gone or posting fails, so a later scroll can
				// retry.
				mIsLiveLoading = false;
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				showErrorLog(tag, "loadMoreLiveListItems error "+e.toString());
			}
		}
	};

	/**
	 * Builds the screen: a header holding the LIVE / LATEST / EXPLORE tab strip floats over the
	 * pager whose pages TopicTabPageAdapter creates. The fields those pages read (tracker,
	 * database, sizes, fonts, adapters) are set first. The view is inflated anew on every call,
	 * so when the tab host attaches the fragment again its pages are built again from the
	 * lists kept in the fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feed_list, container, false);
		try {
			// The analytics tracker used for every event and caught exception in this class. Later
			// code calls it without a null check.
			mTracker = ((MyApplication) getActivity().getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			// Same database helper instance for the whole app. The tasks also call it from
			// background threads.
			mDatabaseObject = DatabaseHandler.getInstance(getActivity());
			mConnectionDetector = new ConnectionDetector(getActivity());
			// Loading dialog used by showDialog and hideDialog. hideDialog is called after each
			// save request finishes.
			mProgressDialog = new Utils.TransparentProgressDialog(getActivity(), R.drawable.loader);
			// An empty userId is still sent to the server as is. No check here stops requests when
			// the user id is missing.
			userId = Pref.getValue(getActivity(), Const.PREF_USERID, "");
			userUsername = Pref.getValue(getActivity(), Const.PREF_USERNAME, "");

			// The four fonts are loaded once here and set on the rows. The category adapter
			// reloads Roboto-Medium on each bind.
			typeFaceBold = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
			typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");
			typeFaceLight = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Light.ttf");

			// The width comes from the default display's size in pixels.
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// Every feed image is laid out as a deviceWidth by deviceWidth square.
			deviceWidth = size.x;
			// The header is the 48 dp tab strip. While the LATEST page scrolls it may slide up by
			// its whole height.
			mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
			// mMinHeaderTranslation is the lower bound in every Math.max call that moves the
			// header.
			mMinHeaderTranslation = -mHeaderHeight;
			// The live-match area keeps to the sticker row (short) until it is opened to show
			// the whole match list over the page (full).
			shortParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			// Both feed adapters must exist before the pager builds its pages, because
			// instantiateItem passes them straight to setAdapter.
			mLatestadapter = new FeedsAdapter(getActivity(), myFeedsList);
			mLiveAdapter = new LiveFeedsAdapter(getActivity(), myLiveFeedsList);
			// Categories are read once per view creation. UpdateInterestFeedListReveiver reloads
			// them later.
			mCategoryList = mDatabaseObject.getUserCategory();
			mCategoryExpandableListAdapter = new CategoryExpandableListAdapter(getActivity(), mCategoryList, deviceWidth);

			llTopView = (FrameLayout) rootView.findViewById(R.id.ll_top_view);
			pager = (ViewPager) rootView.findViewById(R.id.pager);
			// The adapter gets the activity as its context. instantiateItem uses that context to
			// get its inflater.
			pager.setAdapter(new TopicTabPageAdapter(getActivity()));
			// All three pages stay built, so the list and view fields set in instantiateItem
			// keep pointing at live views while the user switches tabs.
			pager.setOffscreenPageLimit(2);
			// The strip reads the tab labels from TopicTabPageAdapter.getPageTitle, and
			// setShouldExpand spreads the three tabs across the full width.
			PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
			tabs.setShouldExpand(true);
			tabs.setViewPager(pager);
			// The LATEST page (1) is shown first.
			pager.setCurrentItem(1);
			// The topics tab opens the topic search.
			rootView.findViewById(R.id.btn_feed_search).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), SearchFeedsActivity.class));
				}
			});
			// Set only after every step above succeeded. An exception earlier leaves it false, and
			// refreshCurrentLists then skips its plain refresh.
			isCreateView = true;
		} catch (Exception e) {
			// The tracker is checked here because the exception may come from getting the tracker
			// itself.
			if (mTracker != null) {
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			}
			showErrorLog(tag, "onCreateView error "+e.toString());
		}
		return rootView;
	}

	/**
	 * Registers the receivers for the broadcasts the feed services, GCM and the dashboard send,
	 * then, 100 ms later on the main thread, reloads the lists as refreshCurrentLists decides.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Each receiver is registered with the C2D_MESSAGE permission, so only senders holding
			// that permission reach it. The null scheduler makes onReceive run on the main thread,
			// where the views may be touched.
			mRefreshFeedListReveiver = new RefreshFeedListReveiver();
			getActivity().registerReceiver(mRefreshFeedListReveiver, new IntentFilter("com.jalvonix.library.RefreshFeedListListListner"), Manifest.permission.C2D_MESSAGE, null);
			mUpdateFeedListReveiver = new UpdateFeedListReveiver();
			getActivity().registerReceiver(mUpdateFeedListReveiver, new IntentFilter("com.jalvonix.library.UpdateFeedListListListner"), Manifest.permission.C2D_MESSAGE, null);
			mUpdateInterestFeedListReveiver = new UpdateInterestFeedListReveiver();
			getActivity().registerReceiver(mUpdateInterestFeedListReveiver, new IntentFilter("com.jalvonix.library.UpdateInterestListListner"), Manifest.permission.C2D_MESSAGE, null);
			mLiveScoreResponseReceiver = new LiveScoreResponseReceiver();
			getActivity().registerReceiver(mLiveScoreResponseReceiver, new IntentFilter("com.jalvonix.library.UpdateLiveScore"), Manifest.permission.C2D_MESSAGE, null);
			mUpdateLiveMatchListReveiver = new UpdateLiveMatchListReveiver();
			getActivity().registerReceiver(mUpdateLiveMatchListReveiver, new IntentFilter("com.jalvonix.library.UpdateLiveMatchListListner"), Manifest.permission.C2D_MESSAGE, null);

			// Posted rather than called directly, so refreshCurrentLists runs from the main queue
			// 100 ms after onResume has returned.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshCurrentLists();
				}
			}, 100);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "onResume error "+e.toString());
		}
	}

	/**
	 * Unregisters the receivers onResume registered.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			// Each receiver is unregistered only if it exists, and the field is then cleared. A
			// second onPause without an onResume in between skips it, because unregistering a
			// receiver that is not registered throws IllegalArgumentException.
			if (mRefreshFeedListReveiver != null) {
				getActivity().unregisterReceiver(mRefreshFeedListReveiver);
				mRefreshFeedListReveiver = null;
			}
			if (mUpdateFeedListReveiver != null) {
				getActivity().unregisterReceiver(mUpdateFeedListReveiver);
				mUpdateFeedListReveiver = null;
			}
			if (mUpdateInterestFeedListReveiver != null) {
				getActivity().unregisterReceiver(mUpdateInterestFeedListReveiver);
				mUpdateInterestFeedListReveiver = null;
			}
			if (mLiveScoreResponseReceiver != null) {
				getActivity().unregisterReceiver(mLiveScoreResponseReceiver);
				mLiveScoreResponseReceiver = null;
			}
			if (mUpdateLiveMatchListReveiver != null) {
				getActivity().unregisterReceiver(mUpdateLiveMatchListReveiver);
				mUpdateLiveMatchListReveiver = null;
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "onPause error "+e.toString());
		}
	}

	/**
	 * Cancels a first-time load that is still running, so it does not report into a fragment
	 * that is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFirstTimeGetFeedsTask != null) {
			// cancel(true) interrupts the worker thread. A cancelled AsyncTask runs onCancelled in
			// place of onPostExecute, so the list code there is not reached.
			mFirstTimeGetFeedsTask.cancel(true);
		}
		if (mFirstTimeGetLiveFeedsTask != null) {
			mFirstTimeGetLiveFeedsTask.cancel(true);
		}
	}

    /**
     * Sends a save ("1") or unsave ("0") for one feed. On success it mirrors the server's copy
     * into the database. It then patches the row in the list named by fromString ("live" or
     * "latest") and redraws that list.
     */
    private void SaveUnsaveFeedRequest(String userId, final String feedId, final String isSave, final String fromString) {

        // The callback below reads this copy of isSave to decide between saving and unsaving
        // locally.
        String myIsSave = isSave;
        try {
            // "no_permission" and Const.DEFAULT_IMEI are sent when the device id or IMEI was never
            // stored.
            String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
            String appVersion = "" + Utils.getAppVersion(getActivity());
            String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

            AsyncHttpClient client = new AsyncHttpClient();
            // 120000 ms is a two-minute timeout for the request.
            client.setTimeout(120000);
            RequestParams params = new RequestParams();
            params.put("user_id", "" + userId);
            params.put("feed_id", "" + feedId);
            params.put("is_saved", "" + isSave);
            params.put("device_id", "" + deviceId);
            params.put("app_version", "" + appVersion);
            params.put("device_type", "android");
            params.put("imei", "" + imeino);
            // A GET request with the parameters in the query string. The response handler is
            // created on the main thread, so the callbacks below run there and may touch adapters
            // and views.
            client.get(getActivity(), UserFunctions.feedsaveunsave_URL, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (response != null) {

                            // optString returns "" when status is absent, which takes the else
                            // branch below.
                            String status = response.optString("status");
                            String message = "";
                            if (status.equalsIgnoreCase("success")) {
                                // The server's clock offset and time zone are stored in static
                                // fields on success and on failure. A missing or non-numeric
                                // rowOffset makes parseLong throw. The catch below then logs the
                                // error, and hideDialog still runs after it.
                                Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
                                message = response.optString("message");
                                // feedDetail holds the server's current copy of the topic: counts,
                                // share URL, media, comments and group members.
                                JSONObject feedObject = response.optJSONObject("feedDetail");

                                String feedid = feedObject.optString("feedId");
                                String feedtype = feedObject.optString("feedType");
                                String feedtitle = feedObject.optString("feedTitle");
                                String feeddescription = feedObject.optString("feedDescription");
                                String categoryid = feedObject.optString("category_id");
                                String categoryname = feedObject.optString("categoryName");
                                String mediatype = feedObject.optString("mediaType");
                                String createrid = feedObject.optString("createrId");
                                String creatertype = feedObject.optString("createrType");
                                String groupid = feedObject.optString("groupId");
                                String feedcreatetime = feedObject.optString("feed_create_time");

                                // optInt and optLong return 0 for missing fields, so an absent
                                // count is stored and shown as 0.
                                int feedsavedcount = feedObject.optInt("feed_saved_count");
                                int feedvisitedcount = feedObject.optInt("feed_visited_count");
                                int feedcommentcount = feedObject.optInt("feed_comment_count");
                                long feedservertime = feedObject.optLong("feed_server_time");
                                String feedsourceurl = feedObject.optString("feed_source_url");
                                String feedshareurl = feedObject.optString("feed_share_url");

                                boolean feedissaved = false;
                                // Saving keeps the whole topic locally. An existing row is updated
                                // and a new one is added, with the saved flag set to true.
                                if (myIsSave.equalsIgnoreCase("1")) {
                                    feedissaved = true;

                                    int countexist = mDatabaseObject.getFeedExist(feedid);
                                    if (countexist > 0) {
                                        mDatabaseObject.updateTopic(feedid, feedtype, feedtitle, feeddescription, categoryid, categoryname,
                                                mediatype, createrid, creatertype, groupid, feedcreatetime, feedsavedcount,
                                                feedvisitedcount, feedcommentcount, feedservertime, feedsourceurl, feedissaved, feedshareurl);
                                    } else {
                                        mDatabaseObject.addTopic(feedid, feedtype, feedtitle, feeddescription, categoryid, categoryname,
                                                mediatype, createrid, creatertype, groupid, feedcreatetime, feedsavedcount,
                                                feedvisitedcount, feedcommentcount, feedservertime, feedsourceurl, feedissaved, feedshareurl);
                                    }

                                    // For group-admin topics the creator's stored member list is
                                    // replaced, but only when the server sends at least one
                                    // member.
                                    if (creatertype.equalsIgnoreCase("group_admin")) {
                                        JSONArray groupMember = feedObject.optJSONArray("group_member");
                                        if (groupMember.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(createrid);
                                            for (int i = 0; i < groupMember.length(); i++) {
                                                mDatabaseObject.addGroupMember(createrid, groupMember.optString(i));
                                            }
                                        }
                                    }

                                    // Each media item is upserted by feed id and media id. A
                                    // malformed item throws JSONException, which only skips that
                                    // item, because the catch is inside the loop.
                                    JSONArray feedmedia = feedObject.optJSONArray("feedMedia");
                                    if (feedmedia != null && feedmedia.length() > 0) {
                                        for (int i = 0; i < feedmedia.length(); i++) {
                                            try {
                                                JSONObject mediaobject = feedmedia.getJSONObject(i);
                                                String mid = mediaobject.getString("media_id");
                                                String mtype = mediaobject.getString("mediaType");
                                                String mname = mediaobject.getString("mediaName");

                                                int mediaexist = mDatabaseObject.getMediaExist(feedid, mid);
                                                if (mediaexist == 0) {
                                                    mDatabaseObject.addFeedMedia(mid, mtype, mname, feedid);
                                                } else {
                                                    mDatabaseObject.updateFeedMedia(mid, mtype, mname, feedid);
                                                }

                                            } catch (JSONException e) {
                                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                                                Thread.currentThread().getName(), e))
                                                        .setFatal(false)
                                                        .build());
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // Server comments for this topic are copied into the local
                                    // comment table.
                                    JSONArray feedcomments = feedObject.optJSONArray("feedComments");
                                    if (feedcomments.length() > 0) {
                                        for (int i = 0; i < feedcomments.length(); i++) {
                                            JSONObject commentobject = feedcomments.optJSONObject(i);
                                            String commentid = commentobject.optString("commentId");
                                            String userid = commentobject.optString("userId");
                                            String user_name = commentobject.optString("user_name");
                                            String feedid_comment = commentobject.optString("feedId");
                                            String groupid_comment = commentobject.optString("groupId");
                                            String commenttype = commentobject.optString("commentType");
                                            String commenttext = commentobject.optString("commentText");
                                            String mediatype_comment = commentobject.optString("mediaType");
                                            String mediaurl = commentobject.optString("mediaUrl");
                                            String commentscore = commentobject.optString("commentScore");
                                            String commenttime = commentobject.optString("commentTime");
                                            String isliked = commentobject.optString("is_like");
                                            // Both time arguments are read from the same
                                            // comment_time_mili field.
                                            long mainservertime = commentobject.optLong("comment_time_mili");
                                            long myservertime = commentobject.optLong("comment_time_mili");

                                            // optInt gives 0 when comment_is_first is absent.
                                            int isfirst = commentobject.optInt("comment_is_first");

                                            // Zero means no local copy exists, so the comment is
                                            // created. Any other result is passed to updateComment
                                            // as its first argument.
                                            int commentexist = mDatabaseObject.getCommentExist(userid, feedid_comment, groupid_comment, commentid);
                                            if (commentexist == 0) {
                                                mDatabaseObject.createComment(commentid, userid, user_name, feedid_comment,
                                                        groupid_comment, commenttype, commenttext, mediatype_comment, mediaurl,
                                                        commentscore, commenttime, isliked, mainservertime, myservertime, isfirst);
                                            } else {
                                                mDatabaseObject.updateComment(commentexist, commentid, userid, user_name, feedid_comment, groupid_comment,
                                                        commenttype, commenttext, mediatype_comment, mediaurl, commentscore, commenttime, isliked, mainservertime, isfirst);
                                            }
                                        }
                                    }
                                } else if (myIsSave.equalsIgnoreCase("0")) {
                                    // Unsaving only clears the saved state through unSaveFeed. The
                                    // topic row, its media and its comments stay in the database.
                                    feedissaved = false;
                                    mDatabaseObject.unSaveFeed(feedid, feedissaved);
                                }

                                // Patches every row with this feed id in the list the tap came
                                // from, because the loop does not stop at the first match. The
                                // counts are also written to the stored topic when one exists. The
                                // lists match ids case-insensitively.
                                if (fromString.equalsIgnoreCase("live")) {
                                    for (FeedModel fm : myLiveFeedsList) {
                                        if (fm.getFeedId().equalsIgnoreCase(feedid)) {
                                            fm.setFeedCommentCount(feedcommentcount);
                                            fm.setFeedVisitedCount(feedvisitedcount);
                                            fm.setFeedSavedCount(feedsavedcount);
                                            fm.setFeedSaved(feedissaved);
                                            fm.setFeedShareUrl(feedshareurl);
                                            int countFeedExist = mDatabaseObject.getFeedExist(feedid);
                                            if (countFeedExist > 0) {
                                                mDatabaseObject.updateSaveFeedData(feedid, feedsavedcount, feedvisitedcount, feedcommentcount);
                                            }
                                        }
                                    }
                                } else if (fromString.equalsIgnoreCase("latest")) {
                                    for (FeedModel fm : myFeedsList) {
                                        if (fm.getFeedId().equalsIgnoreCase(feedid)) {
                                            fm.setFeedCommentCount(feedcommentcount);
                                            fm.setFeedVisitedCount(feedvisitedcount);
                                            fm.setFeedSavedCount(feedsavedcount);
                                            fm.setFeedSaved(feedissaved);
                                            fm.setFeedShareUrl(feedshareurl);
                                            int countFeedExist = mDatabaseObject.getFeedExist(feedid);
                                            if (countFeedExist > 0) {
                                                mDatabaseObject.updateSaveFeedData(feedid, feedsavedcount, feedvisitedcount, feedcommentcount);
                                            }
                                        }
                                    }
                                }

                                // The analytics label follows the server's message, so these
                                // events are sent only for these two exact texts.
                                if (message.equalsIgnoreCase("Topic saved successfully")) {
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("" + userUsername)
                                            .setAction("On Search Feed Screen")
                                            .setLabel("Pressed Save Feed Button")
                                            .build());
                                } else if (message.equalsIgnoreCase("Topic unsaved successfully")) {
                                    mTracker.send(new HitBuilders.EventBuilder()
                                            .setCategory("" + userUsername)
                                            .setAction("On Search Feed Screen")
                                            .setLabel("Pressed UnSave Feed Button")
                                            .build());
                                }

                            } else {
                                // Failure path. The server's message decides what happens next.
                                Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
                                Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
                                message = response.optString("message");

                                // A generic save error and "json_null" are ignored. The other
                                // messages lead to local cleanup or logout.
                                if (!message.equalsIgnoreCase("Error occurred while saving the topic")) {
                                    if (message.equalsIgnoreCase("Topic does not exist in Database")) {
                                        // Uses the feedId argument of this method, because feedid
                                        // is read only from a successful response.
                                        deleteTopic(feedId);
                                    } else if (!message.equalsIgnoreCase("json_null")) {
                                        if (message.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
                                            // Other screens receive this action and perform the
                                            // forced logout.
                                            Intent localIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                                            getActivity().sendBroadcast(localIntent);
                                        } else if (message.equalsIgnoreCase("User does not exist")) {
                                            Utils.showToast(getActivity(), "User does not exist");
                                            userNotExistLogoutNow();
                                        }
                                    }
                                }
                            }
                        }
                        // Runs even when the response was null, so the list redraws with whatever
                        // the loop above changed.
                        try {
                            if (fromString.equalsIgnoreCase("live")) {
                                mLiveAdapter.notifyDataSetChanged();
                            } else if (fromString.equalsIgnoreCase("latest")) {
                                mLatestadapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        showErrorLog(tag, "SaveUnsaveFeedRequest error 1 " + e.toString());
                    }
                    // hideDialog sits outside the try, so the dialog is dismissed even when
                    // parsing failed.
                    hideDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (fromString.equalsIgnoreCase("live")) {
                            mLiveAdapter.notifyDataSetChanged();
                        } else if (fromString.equalsIgnoreCase("latest")) {
                            mLatestadapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    try {
                        if (fromString.equalsIgnoreCase("live")) {
                            mLiveAdapter.notifyDataSetChanged();
                        } else if (fromString.equalsIgnoreCase("latest")) {
                            mLatestadapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failure handlers only log the status code. The database and the in-memory
                    // lists are left as they were.
                    super.onFailure(statusCode, headers, responseString, throwable);
                    showErrorLog(tag, "SaveUnsaveFeedRequest error 2 " + "statusCode" + statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showErrorLog(tag, "SaveUnsaveFeedRequest error 3 " + "statusCode" + statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showErrorLog(tag, "SaveUnsaveFeedRequest error 4 " + "statusCode" + statusCode);
                }
            });
        } catch (Exception e) {
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new AnalyticsExceptionParser().getDescription(
                            Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            showErrorLog(tag, "SaveUnsaveFeedRequest error 4 " + e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // IS_FEED_LIST lets LiveScoreResponseReceiver act again after a row click cleared it.
        // IS_CHANGED_INTEREST makes the next refreshCurrentLists do a full reload.
        Const.IS_FEED_LIST = true;
        Const.IS_CHANGED_INTEREST = true;
        // OK and CANCELED are handled the same way, so the detail screen reports through its
        // result data either way. A null data intent throws here, and the catch only reports it.
        if (requestCode == Const.FEEDDETAIL && resultCode == Activity.RESULT_OK) {
            try {
                FeedModel fm = (FeedModel) data.getSerializableExtra("feed_object");
                String type = data.getStringExtra("type");
                // The detail screen passes back the server message in "type". This text means the
                // topic no longer exists on the server.
                if (type.equalsIgnoreCase("Topic does not exist in Database")) {
                    deleteTopic(fm.getFeedId());
                }
                // Re-reads the LATEST list within its current time window and restores the tapped
                // position.
                refreshLatestFeedTabList();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } else if (requestCode == Const.FEEDDETAIL && resultCode == Activity.RESULT_CANCELED) {
            try {
                FeedModel fm = (FeedModel) data.getSerializableExtra("feed_object");
                String type = data.getStringExtra("type");
                if (type.equalsIgnoreCase("Topic does not exist in Database")) {
                    deleteTopic(fm.getFeedId());
                }
                refreshLatestFeedTabList();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } else if (requestCode == Const.LIVEFEEDDETAIL && resultCode == Activity.RESULT_OK) {
            try {
                // Takes the id from a feed_id extra when the result carries one, and otherwise
                // from the serialized FeedModel.
                String feedid = data.hasExtra("feed_id") ? data.getStringExtra("feed_id")
                        : ((FeedModel) data.getSerializableExtra("feed_object")).getFeedId();
                String type = data.getStringExtra("type");
                if (type.equalsIgnoreCase("Topic does not exist in Database")) {
                    deleteTopic(feedid);
                }
                // Live results refresh the LIVE list within its current window.
                refreshLiveFeedTabList();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } else if (requestCode == Const.LIVEFEEDDETAIL && resultCode == Activity.RESULT_CANCELED) {
            try {
                String feedid = data.hasExtra("feed_id") ? data.getStringExtra("feed_id")
                        : ((FeedModel) data.getSerializableExtra("feed_object")).getFeedId();
                String type = data.getStringExtra("type");
                if (type.equalsIgnoreCase("Topic does not exist in Database")) {
                    deleteTopic(feedid);
                }
                refreshLiveFeedTabList();
            } catch (Exception e) {
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new AnalyticsExceptionParser().getDescription(
                                Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        }
    }

    /**
     * Rebuilds the LATEST list after a refresh broadcast. The upper bound is the newest time
     * stored in the database, and the lower bound is the oldest row on screen, so rows that
     * arrived in the background are taken in.
     */
    private void updateLatestFeedTabList() {
        isLastRecord = false;

        // The newest stored server time becomes the upper bound passed to refreshLatestFeeds.
        long laststoredservertime = mDatabaseObject.getLatestFirstFeedServerTime();

        long lastLocalServeTime = 0;
        try {
            if (myFeedsList.size() > 0) {
                // With an empty list the lower bound stays 0.
                lastLocalServeTime = myFeedsList.get(myFeedsList.size() - 1).getFeedServerTime();
            }
        } catch (Exception e) {
        }
        // Example: the list shows times 900 down to 500 and the database's newest is 1000. The
        // call is refreshLatestFeeds(1000, 500), and its result replaces the field.
        myFeedsList = mDatabaseObject.refreshLatestFeeds(laststoredservertime, lastLocalServeTime);
        try {
            mLatestadapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Live counterpart of updateLatestFeedTabList, bounded by the newest stored live time and the
     * oldest live row on screen.
     */
    private void updateLiveFeedTabList() {
        isLiveLastRecord = false;
        long laststoredservertime = mDatabaseObject.getLiveFirstFeedServerTime();
        long lastLocalServeTime = 0;
        try {
            if (myLiveFeedsList.size() > 0) {
                lastLocalServeTime = myLiveFeedsList.get(myLiveFeedsList.size() - 1).getFeedServerTime();
            }
        } catch (Exception e) {
        }
        myLiveFeedsList = mDatabaseObject.refreshLiveFeeds(laststoredservertime, lastLocalServeTime);
        try {
            mLiveAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }


    /**
     * Unlike updateLatestFeedTabList, the upper bound here is the list's own first row, not the
     * newest time in the database. For the list 900 to 500 with 1000 stored, the call is
     * refreshLatestFeeds(900, 500).
     */
    private void refreshLatestFeedTabList() {
        isLastRecord = false;
        long mHighestCreatedTime = 0;

        try {
            // An empty list throws IndexOutOfBoundsException, which is swallowed, so both bounds
            // stay 0.
            mHighestCreatedTime = myFeedsList.get(0).getFeedServerTime();
        } catch (Exception e) {
        }

        long mLowestCreatedTime = 0;
        try {

            if (myFeedsList.size() > 0)
                mLowestCreatedTime = myFeedsList.get(myFeedsList.size() - 1).getFeedServerTime();

        } catch (Exception e) {
        }

        myFeedsList = mDatabaseObject.refreshLatestFeeds(mHighestCreatedTime, mLowestCreatedTime);
        try {

            // setSelection comes before the redraw so that the list keeps the last tapped row in
            // view.
            myFeedListView.setSelection(mLatestFeedPosition);
            mLatestadapter.notifyDataSetChanged();

        } catch (Exception e) {

        }

    }

    /**
     * Live version of refreshLatestFeedTabList, bounded by the live list's own first and last rows
     * and restoring mLiveFeedPosition.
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
        // Removes the topic together with its comments and notifications from the database, then
        // drops it from both in-memory lists, because a feed id may appear in either.
        mDatabaseObject.deleteTopic(pFeedId);
        mDatabaseObject.deleteFeedComment(pFeedId);
        mDatabaseObject.deleteFeedNotifications(pFeedId);

        // Iterator.remove deletes matches during iteration without a
        // ConcurrentModificationException. Every row with the id is removed, not only the first
        // one.
        for (Iterator<FeedModel> it = myFeedsList.iterator(); it.hasNext(); ) {
            FeedModel fModel = it.next();
            if (fModel.getFeedId().equalsIgnoreCase(pFeedId))
                it.remove();
        }

        try {
            mLatestadapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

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
     * Converts dp to pixels and rounds to the nearest pixel. At a density of 1.5, 55 dp gives 82.5
     * + 0.5 = 83.0, so 83 is returned. At 2.0, 25 dp gives 50.5, which truncates to 50.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Shows the loading dialog built in onCreateView.
     */
    protected void showDialog() {
        if (mProgressDialog == null)
            setProgressDialog();

        mProgressDialog.show();
    }

    /**
     * Dismisses the dialog only if it exists and is showing, so calling this when nothing is shown
     * does nothing.
     */
    protected void hideDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows the dialog and makes it closable with Back but not by touching outside it.
     */
    private void setProgressDialog() {
        mProgressDialog.show();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Estimates how far the LATEST list has scrolled, assuming every row is as tall as the first
     * visible child. Example: first visible position 3, top -40, row height 600 and placeholder
     * height 144 give 40 + 1800 + 144 = 1984.
     */
    public int getScrollY() {
        View c = myFeedListView.getChildAt(0);
        // No child is laid out yet, so the list counts as not scrolled.
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = myFeedListView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        // Position 0 is the placeholder header. Once it has scrolled out of view, its height is
        // added to the estimate.
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceHolderView.getHeight();
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A load-more that was in flight when the fragment stopped may still complete. mIsLoading
        // is raised again so onScroll does not start a second one before LoadMoreDataTask clears
        // the flags.
        if (mWasLoading) {
            mWasLoading = false;
            mIsLoading = true;
            mIsLiveLoading = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The latest loading state is saved before both flags are cleared.
        mWasLoading = mIsLoading;
        mIsLoading = false;
        mIsLiveLoading = false;
    }

    // Show Log
    private void showErrorLog(String pTag, String pMessage) {
        // The empty-string concatenation turns a null message into "null" instead of passing null
        // to Log.e.
        Log.e(pTag, "" + pMessage);
    }

    // If user not exist on server
    private void userNotExistLogoutNow() {
        try {
            // Removes every account of the app's own type that AccountManager lists, with no
            // callback and no handler.
            AccountManager am = AccountManager.get(getActivity());
            Account[] acclist = am.getAccounts();
            for (Account acc : acclist) {
                if (acc.type.equals("com.jalvonix")) {
                    am.removeAccount(acc, null, null);
                }
            }

            // Clear all stored values in shared preferences
            Pref.setValue(getActivity(), Const.PREF_IS_LOGIN, "");
            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels all notifications this app posted.
            notificationManager.cancelAll();
            Pref.setValue(getActivity(), Const.PREF_NOTI_COUNT, 0);
            Pref.setValue(getActivity(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);

            try {
                // Sets the launcher badge count to zero. Launchers without badge support throw
                // ShortcutBadgeException, which is only printed.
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

            // Deletes the image cache folder with a shell "rm -r". waitFor blocks this thread
            // until the command ends, and IO or interrupt errors are ignored.
            String imageFolder = Const.DIR_IMAGES + "/";
            File file = new File(imageFolder);
            if (file.exists()) {
                String deleteCmd = "rm -r " + imageFolder;
                Runtime runtime = Runtime.getRuntime();
                try {
                    runtime.exec(deleteCmd).waitFor();
                } catch (IOException | InterruptedException e) {
                }
            }

            try {
                // Each local table is reset. The inner catch keeps a failing reset from stopping
                // the login screen from opening below.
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
            // NEW_TASK together with CLEAR_TASK clears the current task, so Back cannot return to
            // the feed screen after logout.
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

        /**
         * Lists the user's categories as groups. Each group has a single child row that holds the
         * group's subcategories as wrapped chips, and tapping a chip opens that category's feeds.
         */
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
            // The single child is one view holding all the subcategories, so each group reports
            // exactly one child.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mDataCategoryList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the whole subcategory list for any child position, because only one child
            // exists.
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
            // Ids are plain positions, so they change when the list changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Inflated with no parent, so the row's root layout parameters are not applied.
                convertView = mInflater.inflate(R.layout.row_parent_category, null);
            }

            // Declaring varialbe
            TextView headerLabel;

            // Setting specific font for category title
            typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");

            headerLabel = (TextView) convertView.findViewById(R.id.tv_headder);
            headerLabel.setTypeface(typeFaceMedium);
            // The group title is the category name at that position.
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

                // Reassigns the shared typeFaceMedium field on every child bind.
                typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Medium.ttf");

                RelativeLayout rrChildView = (RelativeLayout) convertView.findViewById(R.id.rr_parent_view);
                // A recycled view may still hold chips of another group, so all of them are
                // removed before this group's chips are laid out again.
                rrChildView.removeAllViews();
                rrChildView.invalidate();
                int rowWidth = 0;
                int rowHeight = 0;

                LayoutInflater infalInflater;
                View mconvertView;
                TextView tv;

                // Each subcategory becomes one inflated chip, placed absolutely inside rrChildView
                // by its top and left margins.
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
                    // Stores the index so the click handler can find the subcategory even though
                    // the listener is created inside the loop.
                    tv.setTag(i);

                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // Reads the index stored on the chip and looks up the subcategory
                                // in the group captured at bind time.
                                int pos = (Integer) v.getTag();
                                CategoryModel cm = (CategoryModel) mDataCategoryList.get(groupPosition).getSubCategoryList().get(pos);

                                // Open feed screen containing only feed of peticular category list
                                Intent categoryFeedsIntent = new Intent(getActivity(), CategoryFeedActivity.class);
                                // The category feeds screen receives only the category id, under
                                // the key "cate_id".
                                categoryFeedsIntent.putExtra("cate_id", cm.getCategoryId());
                                startActivity(categoryFeedsIntent);

                            } catch (Exception e) {
                                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
                            }
                        }
                    });

                    // measure(0, 0) passes UNSPECIFIED for both dimensions, which gives the chip's
                    // natural size before it is placed.
                    mconvertView.measure(0, 0);
                    int viewWidth = mconvertView.getMeasuredWidth();

                    int viewHeight = mconvertView.getMeasuredHeight();


                    int xPadding = 0;
                    int yPadding = 0;
                    // Wraps the chips into rows against deviceWidth. Example with width 1080 and
                    // chips 400 wide and 100 tall: the first chip goes to (0,0), the second to
                    // (400,0) because 800 < 1080, and the third to (0,100) because 800 + 400 >=
                    // 1080.
                    if (rowWidth + viewWidth >= rrParentWidth) {
                        // Make new row

                        if (i == 0) {
                            // A first chip wider than the whole row is still placed at the start
                            // of row one rather than on a new row.
                            xPadding = rowWidth;
                            yPadding = rowHeight;
                            rowWidth += viewWidth;
                        } else {
                            // A new row starts: x goes back to 0 and y moves down by this chip's
                            // height. The next row's width starts with this chip.
                            rowWidth = viewWidth;
                            rowHeight += viewHeight;

                            yPadding = rowHeight;
                            xPadding = 0;
                        }

                    } else {
                        // The chip fits on the current row, so it sits just right of the previous
                        // one.
                        xPadding = rowWidth;
                        yPadding = rowHeight;
                        rowWidth += viewWidth;
                    }
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The margins act as absolute x and y positions inside the RelativeLayout.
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
            // Returning true makes child rows clickable, so the chip listeners receive taps.
            return true;
        }
    }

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
         * The feedsList argument is not stored. getCount, getItem and getView read the
         * myLiveFeedsList field at call time, so a list assigned to that field is shown on the
         * next notifyDataSetChanged.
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
            // Row ids are positions and are not stable across changes to the list.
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
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.row_live_feed, null);
                holder.imgFeedImage = (ImageView) view.findViewById(R.id.img_feed_image);
                // A square image as wide as the screen. The Picasso resize below uses the same
                // size.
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

            // Animates a row only when its position goes beyond the highest position animated so
            // far. lastPosition only grows, so rows scrolled back into view are not animated again
            // until a new adapter is made.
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
                // The relative time is given its reference time but left invisible in this row.
                holder.tvFeedCreateTime.setVisibility(View.INVISIBLE);
                String temp = mSingleFeedData.getFeedTitle();
                holder.tvFeedTitle.setText(temp);
                holder.tvFeedCreateTime.setReferenceTime(mSingleFeedData.getFeedServerTime());

                holder.txtFeedCommentCount.setText(mSingleFeedData.getFeedCommentCount() + "");
                holder.txtFeedVisitedCount.setText(mSingleFeedData.getFeedVisitedCount() + "");


                // Only the first media item decides the thumbnail. Feeds without media show the
                // logo.
                if (mSingleFeedData.getFeedMediaList().size() > 0) {
                    String feedItemType = ((MediaModel) mSingleFeedData.getFeedMediaList().get(0)).getMediaType();
                    if (feedItemType.equalsIgnoreCase("Image")) {
                        String tempUrl = ((MediaModel) mSingleFeedData.getFeedMediaList().get(0)).getMediaName();
                        String feedUrl = Const.Image_URL + tempUrl;
                        String imageKeyString = Const.FEED_IMAGE_KEY + tempUrl;

                        // The stored URL for this image key is reused. An empty result means none
                        // is stored yet.
                        String retriveImageStringUrl = mDatabaseObject.checkImageIdExist(imageKeyString);


                        if(retriveImageStringUrl.equalsIgnoreCase("") || retriveImageStringUrl.length() == 0){
                            // The first time an image name is shown, a "?t=" query with the
                            // current milliseconds is added and saved. Later binds load the same
                            // URL, so Picasso's cache keeps serving it until the stored URL
                            // changes.
                            retriveImageStringUrl = feedUrl + "?t=" + System.currentTimeMillis();
                            mDatabaseObject.addImage(imageKeyString, retriveImageStringUrl);
                        }

                        // The load is resized to the square image size and passed through
                        // FeedImageTransform. The logo shows while loading and on error.
                        Picasso.with(getActivity()).load(retriveImageStringUrl).
                                resize(deviceWidth, deviceWidth)
                                .transform(new FeedImageTransform(getActivity()))
                                .placeholder(R.drawable.logo).error(R.drawable.logo)
                                .into(holder.imgFeedImage);
                        holder.imgFeedImage.setVisibility(View.VISIBLE);
                    } else if (feedItemType.equalsIgnoreCase("Video") || feedItemType.equalsIgnoreCase("Audio")) {
                        // For video and audio, the media name is a video URL. Its thumbnail
                        // address is built from the extracted id between the two YOUTUBE_THUMB
                        // constants.
                        String feedUrl = ((MediaModel) mSingleFeedData.getFeedMediaList().get(0)).getMediaName();

                        String videoYouTubeId = "";
                        try {
                            // If the URL cannot be parsed, the id stays empty and the thumbnail
                            // address uses only the two constants.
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
                        // Any other media type shows the logo.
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
                // The saved look applies only when the feed is in the saved table and its saved
                // count is at least 1. Every other case shows the unsaved background.
                int isFeedExist = mDatabaseObject.getSaveFeedExist(mSingleFeedData.getFeedId());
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
                // A new listener is attached on each bind. It reads the position from the tag at
                // click time, so a recycled row acts on the feed it currently shows.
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
                                                    // saveButtonAnimated is set in onClick before the
                                                    // animation starts. True means an unsave was sent,
                                                    // so the unsaved background is shown, and false
                                                    // means a save was sent.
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

                                    // The position is read from the tag set at bind time, not from
                                    // the captured position.
                                    int pos = (Integer) v.getTag();
                                    String isSaved = "";
                                    FeedModel localFeed = myLiveFeedsList
                                            .get(pos);
                                    int isFeedExist = mDatabaseObject
                                            .getSaveFeedExist(localFeed
                                                    .getFeedId());
                                    // The saved table decides the direction: a saved feed sends
                                    // "0" to unsave, and any other feed sends "1" to save.
                                    if (isFeedExist > 0) {
                                        isSaved = "0";
                                        saveButtonAnimated = true;

                                    } else {
                                        isSaved = "1";
                                        saveButtonAnimated = false;
                                    }
                                    // The button animates and the request is sent only with a
                                    // connection. Offline, only a toast appears and the flag is
                                    // reset.
                                    if (mConnectionDetector
                                            .isConnectingToInternet()) {
                                        holder.llSaveFeedView
                                                .startAnimation(animation);
                                        // "live" makes the response handler patch myLiveFeedsList
                                        // and redraw mLiveAdapter.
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
        
        /**
         * Keeps the list it was given, so each new score list needs a new adapter.
         */
        public LiveMatchAdapter(Context context, ArrayList<LiveMatchModel> liveMatchList){
            this.context = context;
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
                // Inflated against the list as parent, without attaching, so the row's layout
                // parameters apply.
                view = mInflater.inflate(R.layout.row_live_match, parent, false);
                
                holder.rrRowView = (RelativeLayout) view.findViewById(R.id.rr_row_view);
                holder.tvLive = (CustomTextView) view.findViewById(R.id.txt_live);
                holder.tvLiveMatchTitle = (CustomTextView) view.findViewById(R.id.txt_live_score_title);
                
                // The bold font is loaded again for each newly inflated row.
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
            	
            	// The row tag is the feed id parsed to an int. A non-numeric id throws here before
            	// the listener is set, and the catch below logs it.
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
	                		// The click handler reads the id back from the tag, so a recycled row
	                		// opens the match it currently shows.
	                		int feedId = (Integer)v.getTag();
	                		int countFeedExist = mDatabaseObject.getFeedExist(feedId+"");
	                		// A match that is stored locally opens the normal feed detail screen
	                		// under FEEDDETAIL. Otherwise the live match screen gets only the id
	                		// under LIVEFEEDDETAIL, and onActivityResult reads the id back from
	                		// feed_id.
	                		if (countFeedExist>0) {
	                			FeedModel fm = mDatabaseObject.getSingleFeedDetail(feedId+"");
	                			Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
		                		intent.putExtra("feed_object", fm);
		                		intent.putExtra("from", "dashboard");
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

    public class FeedsAdapter extends BaseAdapter
    {
        Context mContext;
        LayoutInflater mInflater;
        String prefixString = "";
        boolean saveButtonAnimated=false;

        private int lastPosition = -1;

        /**
         * As in LiveFeedsAdapter, myArray is ignored. The adapter reads the myFeedsList field on
         * every call.
         */
        public FeedsAdapter(Activity context, ArrayList<FeedModel> myArray)
        {
            mInflater = context.getLayoutInflater();
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // The count follows whatever list the field currently holds.
            return myFeedsList.size();
        }

        @Override
        public FeedModel getItem(int position) {
            return myFeedsList.get(position);
        }

        @Override
        public long getItemId(int position) {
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

            // Same one-time entry animation as the live adapter, keyed on the highest position
            // animated so far.
            if (lastPosition < position)
            {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
                convertView.startAnimation(animation);
                lastPosition = position;
            }

            try
            {
                // Final so the save click handler could see it. That handler looks up its own item
                // from the tag instead.
                final FeedModel item = myFeedsList.get(position);

                holder.tvFeedCreateTime.setVisibility(View.INVISIBLE);

                String title = item.getFeedTitle();

                holder.tvFeedTitle.setText(title);

                // The latest list shows the category name, which the live rows do not have.
                holder.tvFeedCateory.setText("" + item.getFeedCategoryName());
                holder.tvFeedCateory.setSelected(true);

                holder.tvFeedCreateTime.setReferenceTime(item.getFeedServerTime());

                holder.txtFeedCommentCount.setText("" + item.getFeedCommentCount());
                holder.txtFeedVisitedCount.setText("" + item.getFeedVisitedCount());

                if(item.getFeedMediaList().size() > 0)
                {
                    String mediaType = ((MediaModel) item.getFeedMediaList().get(0)).getMediaType();

                    if(mediaType.equalsIgnoreCase("Image"))
                    {
                        String imageName = ((MediaModel) item.getFeedMediaList().get(0)).getMediaName();

                        String s3url = Const.Image_URL + imageName;

                        String database_key = Const.FEED_IMAGE_KEY + imageName;

                        String image_url = mDatabaseObject.checkImageIdExist(database_key);

                        // An empty stored URL makes a new cache-busting URL, stored under the
                        // image key as in the live adapter.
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

                holder.llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
                holder.txtSaveFeedCount.setText(""+item.getFeedSavedCount());
                holder.txtSaveFeedCount.setSelected(false);

                // Same rule as the live rows: the saved look needs a saved-table entry and a saved
                // count of at least 1.
                int count =  mDatabaseObject.getSaveFeedExist(item.getFeedId());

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

                // The position is kept on the save view so the listener finds the current feed
                // when the row is recycled.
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

                            // The tag is turned into text and parsed back to an int.
                            int pos = Integer.parseInt(v.getTag() + "");

                            FeedModel item = myFeedsList.get(pos);

                            String isSaved = "";

                            int count = mDatabaseObject.getSaveFeedExist(item.getFeedId());

                            // A saved feed sends "0" and shows the unsaved look when the animation
                            // starts. Otherwise "1" is sent and the saved look is shown.
                            if (count > 0)
                            {
                                isSaved = "0";
                                saveButtonAnimated = true;
                            } else
                            {
                                isSaved = "1";
                                saveButtonAnimated = false;
                            }

                            if(mConnectionDetector.isConnectingToInternet())
                            {
                                holder.llSaveFeedView.startAnimation(hyperspaceJumpAnimation);
                                // "latest" makes the response patch myFeedsList and redraw
                                // mLatestadapter.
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
        private class ViewHolder
        {
            ImageView imgFeedImage;
            CustomTextView tvFeedCateory, txtSaveFeedCount, txtFeedCommentCount, txtFeedVisitedCount;
            CustomTextView tvFeedTitle;
            RelativeTimeTextView tvFeedCreateTime;
            LinearLayout llSaveFeedView;
        }
    }

    /**
     * Refresh broadcast: both lists are rebuilt, each from the newest time stored in the database
     * down to the oldest row on screen.
     */
    public class RefreshFeedListReveiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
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

    /**
     * Interest broadcast: the EXPLORE page's categories are reloaded from the database.
     */
    public class UpdateInterestFeedListReveiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Empties the list the current adapter holds before updateCategoryList replaces
                // both the list and the adapter.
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
     * New-feed broadcast: one feed, stored by id in the database, is put at the top of the LIVE or
     * LATEST list.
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
                // The broadcast carries only the id. The full row is read from the database, so it
                // must be stored before this broadcast is sent.
                String fId = intent.getStringExtra("feed_id");

                FeedModel feedModel = mDatabaseObject.getSingleFeedDetail(fId);

                // The "Live Content" type selects the LIVE list, and every other type goes to the
                // LATEST list.
                if (feedModel.getFeedType().equalsIgnoreCase("Live Content"))
                {
                    // The page has no adapter yet because it was never instantiated. The feed is
                    // skipped, since the first load will read it from the database anyway.
                    if (myLiveFeedListView.getAdapter() == null)
                    {
                        return;
                    }

                    boolean isExist = false;

                    // Skips the insert when the id is already shown, so a repeated broadcast adds
                    // no duplicate row.
                    for (FeedModel fModel : myLiveFeedsList)
                    {
                        if (fModel.getFeedId().equalsIgnoreCase(fId))
                        {
                            isExist = true;
                        }
                    }

                    if (!isExist)
                    {
                        // Inserted at index 0, keeping the list newest first.
                        myLiveFeedsList.add(0, feedModel);
                    }

                    isLiveFeed = true;
                } else
                {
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
                // After an exception no redraw is attempted.
                return;
            }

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
     * Live-score broadcast: the "score" extra is a JSON array of matches. It drives the sticker
     * row and the match list on the LATEST page.
     */
    public class LiveScoreResponseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                String text = intent.getStringExtra("score");

                // IS_FEED_LIST is cleared when a feed row opens a detail screen and set again in
                // onActivityResult, so scores that arrive meanwhile are ignored.
                if (Const.IS_FEED_LIST)
                {
                    // Only the LATEST page (item 1) hosts the match overlay. On other pages the
                    // broadcast is only logged.
                    if (pager.getCurrentItem() == 1)
                    {
                        try
                        {
                            // Each array element becomes a LiveMatchModel built from its feed_id,
                            // title and description. A missing field becomes "".
                            ArrayList<LiveMatchModel> mList = new ArrayList<LiveMatchModel>();

                            JSONArray matchArray = new JSONArray(text);

                            for(int i=0; i<matchArray.length(); i++)
                            {
                                JSONObject matchJson = matchArray.getJSONObject(i);

                                String matchFeedId = matchJson.optString("feed_id");
                                String matchFeedTitle = matchJson.optString("title");
                                String matchFeedDescription = matchJson.optString("description");

                                mList.add(new LiveMatchModel(matchFeedId, matchFeedTitle, matchFeedDescription));
                            }

                            // The parsed list is stored through LiveMatchClass and read straight
                            // back for display.
                            LiveMatchClass CS = new LiveMatchClass();
                            CS.getInstance();
                            CS.setScoreList(mList);

                            ArrayList<LiveMatchModel> mLiveList = CS.getScoreList();

                            // While the match list is collapsed, the sticker and the adapter are
                            // rebuilt from the new scores. While it is open, only a redraw is
                            // asked for.
                            if (!Const.IS_MATCH_LISTVIEW_VISIBLE)
                            {
                                if(mLiveList.size() > 0)
                                {
                                    Const.IS_MATCH_LISTVIEW_VISIBLE = false;

                                    LiveMatchModel lmm = mLiveList.get(0);

                                    // The sticker always shows the first match's title.
                                    txtLiveScoreTitle.setText("" + lmm.getMatchFeedTitle());

                                    // More than one match: the count is shown on the sticker, and
                                    // tapping it opens the list.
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
                                        // Exactly one match: the sticker row is hidden and the
                                        // one-row list is shown instead. Its tag keeps the match's
                                        // numeric feed id.
                                        isMultipleMatch = false;

                                        txtLiveMatchCount.setVisibility(View.GONE);

                                        rrLiveRow.setTag(Integer.parseInt(lmm.getMatchFeedId()));

                                        rrLiveRow.setVisibility(View.GONE);

                                        myLiveMatchListView.setVisibility(View.VISIBLE);
                                    }

                                    mLiveMatchAdapter = new LiveMatchAdapter(getActivity(), mLiveList);
                                    myLiveMatchListView.setAdapter(mLiveMatchAdapter);

                                    // The area stays in its short, transparent form. Only tapping
                                    // the sticker stretches it over the page.
                                    rrLiveView.setVisibility(View.VISIBLE);
                                    rrLiveView.setLayoutParams(shortParams);
                                    rrLiveView.setBackgroundResource(android.R.color.transparent);
                                }
                                else
                                {
                                    Const.IS_MATCH_LISTVIEW_VISIBLE = false;

                                    isMultipleMatch = false;

                                    // No matches: the whole live area is hidden.
                                    rrLiveView.setVisibility(View.GONE);
                                    rrLiveView.setLayoutParams(shortParams);
                                    rrLiveView.setBackgroundResource(android.R.color.transparent);
                                }

                                // Left not clickable, so touches on the collapsed area are not
                                // consumed by it.
                                rrLiveView.setClickable(false);
                            }
                            else
                            {
                                // The open list's adapter still holds the list it was built with.
                                // It is only redrawn here.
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

    /**
     * Collapse broadcast: the match list closes back to the sticker row and clears the open flag.
     */
    public class UpdateLiveMatchListReveiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                // Same steps as the touch handlers on tempView and rrLiveView, started from
                // outside this fragment.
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


    //LOAD MORE LIVE TOPICS - ASYNCTAST TASK

    private class LoadMoreLiveDataTask extends AsyncTask<String, Integer, String> {


        /**
         * Holds the server's message, or "json_null" when the request or parsing threw.
         * onPostExecute acts on it.
         */
        String errorStatus = "";

        @Override
        protected String doInBackground(String... params) {
            if (isCancelled())
                ;

            try {


                String uId = params[0];
                String feedSTime = "0";
                String typeCall = "old";

                // The cursor is the server time of the oldest live row shown. With an empty list,
                // "0" is sent.
                if (myLiveFeedsList.size() > 0) {
                    int pos = (myLiveFeedsList.size()) - 1;
                    feedSTime = "" + myLiveFeedsList.get(pos).getFeedServerTime();
                }


                String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getActivity());
                String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

                // "old" asks the server for live feeds older than feedSTime.
                JSONObject jsonResult = new UserFunctions().getLiveFeeds(uId, feedSTime, typeCall, deviceId, appVersion, imeino);
                if (jsonResult != null) {
                    String result = jsonResult.optString("status");

                    if (result.equalsIgnoreCase("success")) {
                        // Success and failure responses both carry the server's clock offset and
                        // time zone.
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                        errorStatus = jsonResult.optString("message");


                        String isLast = jsonResult.optString("is_last");
                        // Only exactly "1" marks the end. Any other value, or a missing field,
                        // lets scrolling ask again.
                        isLiveLastRecord = isLast.equalsIgnoreCase("1");

                        JSONArray feedArray = jsonResult.optJSONArray("feedList");

                        if (feedArray.length() > 0) {
                            for (int i = 0; i < feedArray.length(); i++) {

                                JSONObject feedJson = feedArray.optJSONObject(i);

                                String type = feedJson.optString("feedType");

                                // Only live content is stored from this response, and other feed
                                // types are skipped.
                                if (type.equalsIgnoreCase("Live Content") ) {

                                    String feedId = feedJson.optString("feedId");
                                    String feedType = feedJson.optString("feedType");
                                    String feedTitle = feedJson.optString("feedTitle");
                                    String feedDescription = feedJson.optString("feedDescription");
                                    String feedCategoryId = feedJson.optString("category_id");
                                    String feedCategoryName = feedJson.optString("categoryName");
                                    String feedMediaType = feedJson.optString("mediaType");
                                    String feedCreaterId = feedJson.optString("createrId");
                                    String feedCreaterType = feedJson.optString("createrType");
                                    String feedGroupId = feedJson.optString("groupId");
                                    String feedCreateTime = feedJson.optString("feed_create_time");

                                    int feedSavedCount = feedJson.optInt("feed_saved_count");
                                    int feedVisitedCount = feedJson.optInt("feed_visited_count");
                                    int feedCommentCount = feedJson.optInt("feed_comment_count");
                                    long feedServerTime = feedJson.optLong("feed_server_time");
                                    String feedSourceUrl = feedJson.optString("feed_source_url");
                                    String feedShareUrl = feedJson.optString("feed_share_url");


                                    // The saved flag comes from the local saved table, not from
                                    // the server.
                                    int savecount = mDatabaseObject.getSaveFeedExist(feedId);

                                    boolean feedSaved = true;

                                    if (savecount == 0) {
                                        feedSaved = false;
                                    }


                                    // Upsert: an existing topic row is updated, and a new one is
                                    // added.
                                    int countFeedExist = mDatabaseObject.getFeedExist(feedId);
                                    if (countFeedExist > 0) {
                                        mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
                                    } else {
                                        mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
                                    }

                                    // Group-admin topics replace the creator's stored members with
                                    // the server's non-empty list.
                                    if (feedCreaterType.equalsIgnoreCase("group_admin")) {

                                        JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
                                        if (groupMemberArray.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(feedCreaterId);

                                            for (int g = 0; g < groupMemberArray.length(); g++) {
                                                mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
                                            }
                                        }

                                    }

                                    // Media rows are upserted by feed id and media id.
                                    JSONArray mediaArray = feedJson.optJSONArray("feedMedia");

                                    if (mediaArray != null && mediaArray.length() > 0) {

                                        for (int j = 0; j < mediaArray.length(); j++) {
                                            // getJSONObject and getString throw on a missing
                                            // field. That aborts the whole loop into the catch
                                            // below, and rows already written stay stored.
                                            JSONObject mediaJson = mediaArray.getJSONObject(j);
                                            String mediaId = mediaJson.getString("media_id");
                                            String mediaType = mediaJson.getString("mediaType");
                                            String mediaName = mediaJson.getString("mediaName");

                                            int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);

                                            if (countMediaExist == 0) {
                                                mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
                                            } else {
                                                mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    } else {
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                        errorStatus = jsonResult.optString("message");

                        String isLast = jsonResult.optString("is_last");
                        isLiveLastRecord = isLast.equalsIgnoreCase("1");
                    }
                }
            } catch (Exception e) {

                // Any failure, including a null feedList, reports "json_null" to onPostExecute.
                errorStatus = "json_null";
                e.printStackTrace();
                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return errorStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {


                // Cleared before reading the database, so the next scroll may trigger another
                // load.
                mIsLiveLoading = false;

                long feedSTime = 0;

                if (myLiveFeedsList.size() > 0) {
                    int pos = (myLiveFeedsList.size()) - 1;
                    feedSTime = myLiveFeedsList.get(pos).getFeedServerTime();
                }

                // Reads stored live rows older than the oldest one shown, which includes the rows
                // just written by doInBackground, and appends them at the end.
                ArrayList<FeedModel> tempLiveList = mDatabaseObject.getLiveFeeds("old", feedSTime);

                if (tempLiveList.size() > 0) {
                    mIsLiveLoading = false;
                    myLiveFeedsList.addAll(myLiveFeedsList.size(), tempLiveList);
                }


                try {
                    mLiveAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                }

                // In this task the listed upload messages and "json_null" do nothing. Any message
                // not listed is also ignored, unlike the pull-refresh and first-time tasks.
                if (result.equalsIgnoreCase("User Topic List successfully uploaded")) {
                } else if (result.equalsIgnoreCase("Error in uploading user Topic list")) {
                } else if (result.equalsIgnoreCase("json_null")) {
                } else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) { // Force Logout
                    // The force-logout message is passed on as a broadcast that other screens
                    // handle.
                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    getActivity().sendBroadcast(broadcastIntent);
                } else if (result.equalsIgnoreCase("User does not exist")) {  //Force Logout
                    Utils.showToast(getActivity(), "User does not exist");
                    // An unknown user triggers the full local logout.
                    userNotExistLogoutNow();
                }

            } catch (Exception e) {

                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "LoadMoreLiveDataTask onPostExecute error " + e.toString());
            }

        }
    }


    //PULL TO REFRESH LIVE TOPICS - ASYNCTAST TASK

    private class PullToRefreshLiveDataTask extends AsyncTask<String, Integer, String> {

        /**
         * Holds the server message, or "json_null" when the request failed, for onPostExecute.
         */
        String errorStatus = "";

        @Override
        protected String doInBackground(String... params) {
            if (isCancelled())
                ;

            try {

                String uId = params[0];
                String feedSTime = "0";
                String typeCall = "new";

                // The cursor is the newest live row's server time. An empty list sends "0".
                if (myLiveFeedsList.size() > 0) {
                    try {
                        feedSTime = "" + myLiveFeedsList.get(0).getFeedServerTime();
                    } catch (Exception e) {
                    }
                }

                String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
                String appVersion = "" + Utils.getAppVersion(getActivity());
                String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

                // "new" asks the server for live feeds newer than the cursor.
                JSONObject jsonResult = new UserFunctions().getLiveFeeds(uId, feedSTime, typeCall, deviceId, appVersion, imeino);
                if (jsonResult != null) {
                    String result = jsonResult.optString("status");

                    if (result.equalsIgnoreCase("success")) {
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                        errorStatus = jsonResult.optString("message");

                        JSONArray feedArray = jsonResult.optJSONArray("feedList");

                        if (feedArray.length() > 0) {
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedJson = feedArray.optJSONObject(i);

                                String type = feedJson.optString("feedType");

                                if (type.equalsIgnoreCase("Live Content") ) {
                                    String feedId = feedJson.optString("feedId");
                                    String feedType = feedJson.optString("feedType");
                                    String feedTitle = feedJson.optString("feedTitle");
                                    String feedDescription = feedJson.optString("feedDescription");
                                    String feedCategoryId = feedJson.optString("category_id");
                                    String feedCategoryName = feedJson.optString("categoryName");
                                    String feedMediaType = feedJson.optString("mediaType");
                                    String feedCreaterId = feedJson.optString("createrId");
                                    String feedCreaterType = feedJson.optString("createrType");
                                    String feedGroupId = feedJson.optString("groupId");
                                    String feedCreateTime = feedJson.optString("feed_create_time");


                                    int feedSavedCount = feedJson.optInt("feed_saved_count");
                                    int feedVisitedCount = feedJson.optInt("feed_visited_count");
                                    int feedCommentCount = feedJson.optInt("feed_comment_count");
                                    long feedServerTime = feedJson.optLong("feed_server_time");
                                    String feedSourceUrl = feedJson.optString("feed_source_url");
                                    String feedShareUrl = feedJson.optString("feed_share_url");


                                    int savecount = mDatabaseObject.getSaveFeedExist(feedId);

                                    boolean feedSaved = true;

                                    if (savecount == 0) {
                                        feedSaved = false;
                                    }

                                    int countFeedExist = mDatabaseObject.getFeedExist(feedId);
                                    if (countFeedExist > 0) {
                                        mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
                                    } else {
                                        mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,feedShareUrl);
                                    }

                                    if (feedCreaterType.equalsIgnoreCase("group_admin")) {

                                        JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
                                        // This path checks the member array for null before
                                        // replacing the creator's members.
                                        if (groupMemberArray != null && groupMemberArray.length() > 0) {
                                            mDatabaseObject.deleteGroupAllMember(feedCreaterId);

                                            for (int g = 0; g < groupMemberArray.length(); g++) {
                                                mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
                                            }
                                        }

                                    }

                                    JSONArray mediaArray = feedJson.optJSONArray("feedMedia");

                                    if (mediaArray != null && mediaArray.length() > 0) {

                                        for (int j = 0; j < mediaArray.length(); j++) {
                                            JSONObject mediaJson = mediaArray.getJSONObject(j);
                                            String mediaId = mediaJson.getString("media_id");
                                            String mediaType = mediaJson.getString("mediaType");
                                            String mediaName = mediaJson.getString("mediaName");

                                            int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);

                                            if (countMediaExist == 0) {
                                                mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
                                            } else {
                                                mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    } else {
                        Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
                        Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
                        errorStatus = jsonResult.optString("message");
                    }
                }
            } catch (Exception e) {

                errorStatus = "json_null";
                e.printStackTrace();

                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return errorStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Clears the live loading flag so scrolling may load older rows again.
                mIsLiveLoading = false;

                long feedSTime = 0;
                String typeCall = "new";


                if (myLiveFeedsList.size() > 0) {
                    try {
                        // The database is asked for rows newer than the newest row still shown,
                        // the same cursor that doInBackground sent.
                        feedSTime = myLiveFeedsList.get(0).getFeedServerTime();
                    } catch (Exception e) {
                    }
                }


                ArrayList<FeedModel> tempList = mDatabaseObject.getLiveFeeds(typeCall, feedSTime);

                if (tempList.size() > 0) {
                    // New rows go in at index 0, above the current first row.
                    myLiveFeedsList.addAll(0, tempList);
                }


                // getAdapter returns the wrapper that ListView creates for the header and footer.
                // It reports empty when the wrapped adapter has no rows, and in that case a fresh
                // adapter is set.
                if (!myLiveFeedListView.getAdapter().isEmpty()) {
                    try {
                        mLiveAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                } else {
                    mLiveAdapter = new LiveFeedsAdapter(getActivity(), myLiveFeedsList);
                    myLiveFeedListView.setAdapter(mLiveAdapter);
                }


                // The footer spinner is hidden, the pull spinner stopped and the guard cleared,
                // whatever the outcome.
                mLiveFooterView.setVisibility(View.GONE);
                swipeLiveRefreshLayout.setRefreshing(false);
                isLivePullRefresh = false;

                if (result.equalsIgnoreCase("User Topic List successfully uploaded")) {
                } else if (result.equalsIgnoreCase("Error in uploading user Topic list")) {
                } else if (result.equalsIgnoreCase("json_null")) {
                    // "json_null" and every message not listed show the connection toast. The two
                    // upload messages show nothing.
                    Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
                } else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) { // Force Logout
                    Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
                    getActivity().sendBroadcast(broadcastIntent);
                } else if (result.equalsIgnoreCase("User does not exist")) {  //Force Logout
                    Utils.showToast(getActivity(), "User does not exist");
                    userNotExistLogoutNow();
                } else {
                    Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
                }


            } catch (Exception e) {

                mTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                showErrorLog(tag, "PullToRefreshLiveDataTask onPostExecute error " + e.toString());
            }
        }
    }


	/**
	 * Loads the first page of live feeds from the server when the live table is empty. On the UI
	 * thread it then reads the stored rows through fetchLiveFeeds.
	 */
	private class FirstTimeGetLiveFeedsTask extends
			AsyncTask<String, Integer, String> {

		String errorStatus = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		// This is in background thread
		@Override
		protected String doInBackground(String... params) {
			if (isCancelled()) {
			}
			try {

				String uId = params[0];
				// A time of "0" with "new" asks for the newest first page.
				String feedSTime = "0";
				String typeCall = "new";

				String deviceId = ""
						+ Pref.getValue(getActivity(), Const.PREF_DEVICE_ID,
								"no_permission");
				String appVersion = ""
						+ Utils.getAppVersion(getActivity());
				String imeino = Pref.getValue(getActivity(),
						Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				JSONObject jsonResult = new UserFunctions().getLiveFeeds(uId,
						feedSTime, typeCall, deviceId, appVersion, imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {

						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");

						JSONArray feedArray = jsonResult
								.optJSONArray("feedList");
						if (feedArray.length() > 0) {

							for (int i = 0; i < feedArray.length(); i++) {

								JSONObject feedJson = feedArray
										.optJSONObject(i);
								String type = feedJson.optString("feedType");
								if (type.equalsIgnoreCase("Live Content")) {

									String feedId = feedJson.optString("feedId");
									String feedType = feedJson.optString("feedType");
									String feedTitle = feedJson.optString("feedTitle");
									String feedDescription = feedJson.optString("feedDescription");
									String feedCategoryId = feedJson.optString("category_id");
									String feedCategoryName = feedJson.optString("categoryName");
									String feedMediaType = feedJson.optString("mediaType");
									String feedCreaterId = feedJson.optString("createrId");
									String feedCreaterType = feedJson.optString("createrType");
									String feedGroupId = feedJson.optString("groupId");
									String feedCreateTime = feedJson.optString("feed_create_time");
									int feedSavedCount = feedJson.optInt("feed_saved_count");
									int feedVisitedCount = feedJson.optInt("feed_visited_count");
									int feedCommentCount = feedJson.optInt("feed_comment_count");
									long feedServerTime = feedJson.optLong("feed_server_time");
									String feedSourceUrl = feedJson.optString("feed_source_url");
									String feedShareUrl = feedJson.optString("feed_share_url");

									// The saved flag again comes from the local saved table.
									boolean feedSaved = false;
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									if (savecount != 0) {
										feedSaved = true;
									} else {
										feedSaved = false;
									}

									int countFeedExist = mDatabaseObject.getFeedExist(feedId);
									if (countFeedExist > 0) {
										mDatabaseObject.updateTopic(feedId,
												feedType, feedTitle,
												feedDescription,
												feedCategoryId,
												feedCategoryName,
												feedMediaType,
												feedCreaterId,
												feedCreaterType,
												feedGroupId,
												feedCreateTime,
												feedSavedCount,
												feedVisitedCount,
												feedCommentCount,
												feedServerTime,
												feedSourceUrl, feedSaved,feedShareUrl);

									} else {
										mDatabaseObject.addTopic(feedId,
												feedType, feedTitle,
												feedDescription,
												feedCategoryId,
												feedCategoryName,
												feedMediaType,
												feedCreaterId,
												feedCreaterType,
												feedGroupId,
												feedCreateTime,
												feedSavedCount,
												feedVisitedCount,
												feedCommentCount,
												feedServerTime,
												feedSourceUrl, feedSaved,feedShareUrl);
									}

									// Group members are replaced only when the server sends a
									// non-empty list. An empty or absent array keeps the stored
									// members.
									if(feedCreaterType.equalsIgnoreCase("group_admin")){
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										if(groupMemberArray != null && groupMemberArray.length() > 0){
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for(int g = 0; g < groupMemberArray.length(); g++){
												mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
											}
										}
									}
									
									JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
									if (mediaArray != null && mediaArray.length() > 0) {
										for (int j = 0; j < mediaArray.length(); j++) {
											JSONObject mediaJson = mediaArray.getJSONObject(j);	
											String mediaId = mediaJson.getString("media_id");
											String mediaType = mediaJson.getString("mediaType");
											String mediaName = mediaJson.getString("mediaName");
											int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);
											if(countMediaExist == 0){
												mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
											}else{
												mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
											}
										}
									}
								}
							}
						}
					} else {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
					}
				}

			} catch (Exception e) {
				// Any exception, including a missing feedList, returns "json_null", which shows
				// the connection toast.
				errorStatus = "json_null";
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(
		            Thread.currentThread().getName(),e))
		        .setFatal(false)
		        .build());
			}

			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				mIsLiveLoading = false;
				// Reads the rows just stored. The task still reports RUNNING during onPostExecute,
				// so fetchLiveFeeds starts no second task if nothing was stored.
				fetchLiveFeeds();

				/*
				 * From doInBackground string result return
				 */
				if (result.equalsIgnoreCase("User Topic List successfully uploaded")) {

				} else if (result.equalsIgnoreCase("Error in uploading user Topic list")) {
				} else if (result.equalsIgnoreCase("json_null")) {
					Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
				} else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					
					Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
					getActivity().sendBroadcast(broadcastIntent); 
				} else if (result.equalsIgnoreCase("User does not exist")) {
					
					Utils.showToast(getActivity(), "User does not exist");
					
					userNotExistLogoutNow();
				} else {
					Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
				}

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(
		            Thread.currentThread().getName(),e))
		        .setFatal(false)
		        .build());
				showErrorLog(tag,"FirstTimeGetLiveFeedsTask onPostExecute error " + e.toString());
			}

		}
	}

	/**
	 * Fetches LATEST feeds older than the oldest row shown, stores the non-live ones, then appends
	 * the stored rows to myFeedsList.
	 */
	private class LoadMoreDataTask extends AsyncTask<String, Integer, String> {

		String errorStatus = "";
		/**
		 * The cursor is read in onPreExecute on the UI thread, before the request runs in the
		 * background.
		 */
		String startTime = "0";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With an empty list the cursor stays "0".
			if (myFeedsList.size() > 0) {
				startTime = "" + myFeedsList.get(myFeedsList.size() - 1).getFeedServerTime();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (isCancelled()) {
			}
			try {

				String uId = params[0];
				String feedSTime = "0";
				String typeCall = "old";

				feedSTime = startTime;

				String deviceId = ""
						+ Pref.getValue(getActivity(), Const.PREF_DEVICE_ID,
								"no_permission");
				String appVersion = ""
						+ Utils.getAppVersion(getActivity());
				String imeino = Pref.getValue(getActivity(),
						Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				// getAllFeeds returns every feed type. The loop below stores only rows whose type
				// is not "Live Content".
				JSONObject jsonResult = new UserFunctions().getAllFeeds(uId,
						feedSTime, typeCall, deviceId, appVersion, imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {

						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");

						String isLast = jsonResult.optString("is_last");
						// Any value other than "1", including a missing one, keeps load-more
						// enabled.
						if (isLast.equalsIgnoreCase("1")) {
							isLastRecord = true;
						} else {
							isLastRecord = false;
						}

						JSONArray feedArray = jsonResult
								.optJSONArray("feedList");
						if (feedArray.length() > 0) {
							
							for (int i = 0; i < feedArray.length(); i++) {

								JSONObject feedJson = feedArray
										.optJSONObject(i);
								String type = feedJson.optString("feedType");
								if (!(type.equalsIgnoreCase("Live Content"))) {

									String feedId = feedJson
											.optString("feedId");

									String feedType = feedJson
											.optString("feedType");
									String feedTitle = feedJson
											.optString("feedTitle");
									String feedDescription = feedJson
											.optString("feedDescription");
									String feedCategoryId = feedJson
											.optString("category_id");
									String feedCategoryName = feedJson
											.optString("categoryName");
									String feedMediaType = feedJson
											.optString("mediaType");
									String feedCreaterId = feedJson
											.optString("createrId");
									String feedCreaterType = feedJson.optString("createrType");
									String feedGroupId = feedJson
											.optString("groupId");
									String feedCreateTime = feedJson
											.optString("feed_create_time");
									int feedSavedCount = feedJson
											.optInt("feed_saved_count");
									int feedVisitedCount = feedJson
											.optInt("feed_visited_count");
									int feedCommentCount = feedJson.optInt("feed_comment_count");
									long feedServerTime = feedJson.optLong("feed_server_time");
									String feedSourceUrl = feedJson.optString("feed_source_url");
									String feedShareUrl = feedJson.optString("feed_share_url");

									boolean feedSaved = false;
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									if (savecount != 0) {
										feedSaved = true;
									} else {
										feedSaved = false;
									}

									int countFeedExist = mDatabaseObject.getFeedExist(feedId);
									if (countFeedExist > 0) {
										mDatabaseObject.updateTopic(feedId,
												feedType, feedTitle,
												feedDescription,
												feedCategoryId,
												feedCategoryName,
												feedMediaType,
												feedCreaterId,
												feedCreaterType,
												feedGroupId,
												feedCreateTime,
												feedSavedCount,
												feedVisitedCount,
												feedCommentCount,
												feedServerTime,
												feedSourceUrl, feedSaved,feedShareUrl);

									} else {
										mDatabaseObject.addTopic(feedId,
												feedType, feedTitle,
												feedDescription,
												feedCategoryId,
												feedCategoryName,
												feedMediaType,
												feedCreaterId,
												feedCreaterType,
												feedGroupId,
												feedCreateTime,
												feedSavedCount,
												feedVisitedCount,
												feedCommentCount,
												feedServerTime,
												feedSourceUrl, feedSaved,feedShareUrl);
									}

									if(feedCreaterType.equalsIgnoreCase("group_admin")){
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										if(groupMemberArray != null && groupMemberArray.length() > 0){
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for(int g = 0; g < groupMemberArray.length(); g++){
												mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
											}
										}
									}
									
									JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
									if (mediaArray != null && mediaArray.length() > 0) {
										for (int j = 0; j < mediaArray.length(); j++) {
											JSONObject mediaJson = mediaArray.getJSONObject(j);	
											String mediaId = mediaJson.getString("media_id");
											String mediaType = mediaJson.getString("mediaType");
											String mediaName = mediaJson.getString("mediaName");
											int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);
											if(countMediaExist == 0){
												mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
											}else{
												mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
											}
										}
									}
								}
							}
						}
					} else {

						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						// On failure the server can still set is_last, which stops further
						// load-more requests.
						errorStatus = jsonResult.optString("message");

						String isLast = jsonResult.optString("is_last");
						if (isLast.equalsIgnoreCase("1")) {
							isLastRecord = true;
						} else {
							isLastRecord = false;
						}

					}
				}

			} catch (Exception e) {
				errorStatus = "json_null";
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(
		            Thread.currentThread().getName(),e))
		        .setFatal(false)
		        .build());
			}

			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Both loading flags are cleared, so onStart does not raise mIsLoading again for
				// this finished load.
				mIsLoading = false;
				mWasLoading = false;
				long feedSTime = 0;

				if (myFeedsList.size() > 0) {
					int pos = myFeedsList.size() - 1;
					feedSTime = myFeedsList.get(pos).getFeedServerTime();
				}

				// Reads stored rows older than the oldest one shown. This includes rows saved just
				// now, and rows already in the database that the onScroll check did not reach.
				ArrayList<FeedModel> tempList = mDatabaseObject.getLatestFeeds("old", feedSTime);

				if (tempList.size() > 0) {
						// Appended at the end, keeping the list newest first.
						myFeedsList.addAll(myFeedsList.size(), tempList);
				}

				try{
				mLatestadapter.notifyDataSetChanged();
				} catch (Exception e) {
				}

				/*
				 * From doInBackground string result return
				 */

				if (result
						.equalsIgnoreCase("User Topic List successfully uploaded")) {

				} else if (result
						.equalsIgnoreCase("Error in uploading user Topic list")) {
				} else if (result.equalsIgnoreCase("json_null")) {
				} else if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					
					// The force-logout message is passed on as a broadcast. The upload messages,
					// "json_null" and unlisted messages do nothing here.
					Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
					getActivity().sendBroadcast(broadcastIntent); 
					
				} else if (result
						.equalsIgnoreCase("User does not exist")) {
					
					Utils.showToast(getActivity(), "User does not exist");
					
					userNotExistLogoutNow();
				}

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
		        .setDescription(new AnalyticsExceptionParser().getDescription(
		            Thread.currentThread().getName(),e))
		        .setFatal(false)
		        .build());

				showErrorLog(tag,"LoadMoreDataTask onPostExecute error " + e.toString());
			}

		}
	}

	/**
	 * Pull-to-refresh for the LATEST list: fetches feeds newer than the first row, stores the
	 * non-live ones, and prepends the stored rows.
	 */
	private class PullToRefreshDataTask extends AsyncTask<String, Integer, String> {
		String errorStatus = "";

		@Override
		protected String doInBackground(String... params) {
			isCancelled();
			try {
				String uId = params[0];
				String feedSTime = "0";
				String typeCall="new";
				
				// The cursor is the newest row's server time. An empty list sends "0".
				if(myFeedsList.size()>0) {
					try{
						feedSTime=""+myFeedsList.get(0).getFeedServerTime();	
					}catch(Exception e) {
						
					}					
				}				
				String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
				String appVersion="" +Utils.getAppVersion(getActivity());
				String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				JSONObject jsonResult = new UserFunctions().getAllFeeds(uId, feedSTime,typeCall,deviceId,appVersion,imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
						JSONArray feedArray = jsonResult.optJSONArray("feedList");
						if (feedArray.length() > 0) {
							for (int i = 0; i < feedArray.length(); i++) {
								JSONObject feedJson = feedArray.optJSONObject(i);
								String type = feedJson.optString("feedType");
								// Live content is left to the LIVE list's tasks and is not stored
								// here.
								if (!type.equalsIgnoreCase("Live Content")) {
									String feedId = feedJson.optString("feedId");
									String feedType = feedJson.optString("feedType");
									String feedTitle = feedJson.optString("feedTitle");
									String feedDescription = feedJson.optString("feedDescription");
									String feedCategoryId = feedJson.optString("category_id");
									String feedCategoryName = feedJson.optString("categoryName");
									String feedMediaType = feedJson.optString("mediaType");
									String feedCreaterId = feedJson.optString("createrId");
									String feedCreaterType = feedJson.optString("createrType");
									String feedGroupId = feedJson.optString("groupId");
									String feedCreateTime = feedJson.optString("feed_create_time");
									int feedSavedCount = feedJson.optInt("feed_saved_count");
									int feedVisitedCount = feedJson.optInt("feed_visited_count");
									int feedCommentCount = feedJson.optInt("feed_comment_count");
									long feedServerTime = feedJson.optLong("feed_server_time");
									String feedSourceUrl = feedJson.optString("feed_source_url");
									String feedShareUrl = feedJson.optString("feed_share_url");

									// now check local database if some feed is already present
									boolean feedSaved = false;
									// A non-zero saved-table count marks the stored topic as
									// saved.
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									if (savecount != 0) {
										feedSaved = true;
									}

									int countFeedExist = mDatabaseObject.getFeedExist(feedId);
									if (countFeedExist > 0) {
										mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
												feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
												feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);

									} else {
										mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
												feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
												feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
									}

									/* Code to update group member on response */
									if (feedCreaterType.equalsIgnoreCase("group_admin")) {
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										if (groupMemberArray != null && groupMemberArray.length() > 0) {
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for (int g = 0; g < groupMemberArray.length(); g++) {
												mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
											}
										}
									}

									// now save FeedMedia to local database
									JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
									if (mediaArray != null && mediaArray.length() > 0) {
										for (int j = 0; j < mediaArray.length(); j++) {
											JSONObject mediaJson = mediaArray.getJSONObject(j);
											String mediaId = mediaJson.getString("media_id");
											String mediaType = mediaJson.getString("mediaType");
											String mediaName = mediaJson.getString("mediaName");

											int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);
											if (countMediaExist == 0) {
												mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
											} else {
												mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
											}
										}

									}
								}
							}
						}
					} else {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
					}
				}
			} catch (Exception e) {
				errorStatus = "json_null";
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
			}

			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {
				// The flags are cleared even though pull-to-refresh did not raise them, which also
				// ends any load-more state.
				mIsLoading = false;
				mWasLoading = false;
				long feedSTime=0;
				String typeCall="new";
				
				if(myFeedsList.size()>0) {
					try{
						feedSTime=myFeedsList.get(0).getFeedServerTime();
					}catch(Exception e) {
						
					}					
				}				
				// "new" with the first row's time reads the stored rows newer than what is shown.
				ArrayList<FeedModel> tempList = mDatabaseObject.getLatestFeeds(typeCall, feedSTime);
				if (tempList.size() > 0) {
					mIsLoading = false;
					// New rows go at index 0, above the current first row.
					myFeedsList.addAll(0, tempList);
				}

				try {
					// The wrapper reports empty when the latest adapter has no rows, and then a
					// fresh adapter is set instead of a redraw.
					if (!myFeedListView.getAdapter().isEmpty()) {
						mLatestadapter.notifyDataSetChanged();
					} else {
						mLatestadapter = new FeedsAdapter(getActivity(), myFeedsList);
						myFeedListView.setAdapter(mLatestadapter);
					}
				} catch (Exception e) {
				}
				// The footer spinner is hidden, the pull spinner stopped and the guard cleared,
				// whatever the result.
				mFooterView.setVisibility(View.GONE);
				swipeRefreshLayout.setRefreshing(false);

				isPullRefresh = false;
				// The two upload messages show nothing. "json_null" and any other unlisted message
				// show the connection toast.
				if (!result.equalsIgnoreCase("User Topic List successfully uploaded") && !result.equalsIgnoreCase("Error in uploading user Topic list")) {
					if (result.equalsIgnoreCase("json_null")) {
						Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
					} else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
						Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
						getActivity().sendBroadcast(broadcastIntent);

					} else if (result.equalsIgnoreCase("User does not exist")) {
						Utils.showToast(getActivity(), "User does not exist");
						userNotExistLogoutNow();
					} else {
						Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
					}

				}

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
				showErrorLog(tag, "PullToRefreshDataTask onPostExecute error " + e.toString());
			}
		}

	}

	/**
	 * Loads the first page of LATEST feeds from the server when the latest table is empty, then
	 * reads the stored rows through fetchLatestFeeds.
	 */
	private class FirstTimeGetFeedsTask extends AsyncTask<String, Integer, String> {
		String errorStatus = "";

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
				String uId = params[0];
				// A time of "0" with "new" requests the newest first page.
				String feedSTime = "0";
				String typeCall="new";
				String deviceId = "" + Pref.getValue(getActivity(), Const.PREF_DEVICE_ID, "no_permission");
				String appVersion="" +Utils.getAppVersion(getActivity());
				String imeino = Pref.getValue(getActivity(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				// Returns every type. Only non-live rows are stored below.
				JSONObject jsonResult = new UserFunctions().getAllFeeds(uId, feedSTime,typeCall,deviceId,appVersion,imeino);
				if (jsonResult != null) {
					String result = jsonResult.optString("status");
					if (result.equalsIgnoreCase("success")) {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
						JSONArray feedArray = jsonResult.optJSONArray("feedList");
						if (feedArray.length() > 0) {
							for (int i = 0; i < feedArray.length(); i++) {
								JSONObject feedJson = feedArray.optJSONObject(i);
								String type = feedJson.optString("feedType");
								if (!type.equalsIgnoreCase("Live Content")) {
									String feedId = feedJson.optString("feedId");
									String feedType = feedJson.optString("feedType");
									String feedTitle = feedJson.optString("feedTitle");
									String feedDescription = feedJson.optString("feedDescription");
									String feedCategoryId = feedJson.optString("category_id");
									String feedCategoryName = feedJson.optString("categoryName");
									String feedMediaType = feedJson.optString("mediaType");
									String feedCreaterId = feedJson.optString("createrId");
									String feedCreaterType = feedJson.optString("createrType");
									String feedGroupId = feedJson.optString("groupId");
									String feedCreateTime = feedJson.optString("feed_create_time");
									int feedSavedCount = feedJson.optInt("feed_saved_count");
									int feedVisitedCount = feedJson.optInt("feed_visited_count");
									int feedCommentCount = feedJson.optInt("feed_comment_count");
									long feedServerTime = feedJson.optLong("feed_server_time");
									String feedSourceUrl = feedJson.optString("feed_source_url");
									String feedShareUrl = feedJson.optString("feed_share_url");

									// now check local database if some feed is already present
									boolean feedSaved = false;
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									if (savecount != 0) {
										feedSaved = true;
									}

									int countFeedExist = mDatabaseObject.getFeedExist(feedId);
									if (countFeedExist > 0) {
										mDatabaseObject.updateTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
												feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
												feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);

									} else {
										mDatabaseObject.addTopic(feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName, feedMediaType,
												feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitedCount, feedCommentCount,
												feedServerTime, feedSourceUrl, feedSaved, feedShareUrl);
									}

									/* Code to update group member on response */
									if (feedCreaterType.equalsIgnoreCase("group_admin")) {
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										if (groupMemberArray != null && groupMemberArray.length() > 0) {
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for (int g = 0; g < groupMemberArray.length(); g++) {
												mDatabaseObject.addGroupMember(feedCreaterId, groupMemberArray.optString(g));
											}
										}
									}

									// now save FeedMedia to local database
									JSONArray mediaArray = feedJson.optJSONArray("feedMedia");
									if (mediaArray != null && mediaArray.length() > 0) {
										for (int j = 0; j < mediaArray.length(); j++) {
											JSONObject mediaJson = mediaArray.getJSONObject(j);
											String mediaId = mediaJson.getString("media_id");
											String mediaType = mediaJson.getString("mediaType");
											String mediaName = mediaJson.getString("mediaName");

											int countMediaExist = mDatabaseObject.getMediaExist(feedId, mediaId);
											if (countMediaExist == 0) {
												mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
											} else {
												mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
											}
										}
									}
								}
							}
						}
					} else {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
					}
				}
			} catch (Exception e) {
				errorStatus = "json_null";
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
			}
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				mIsLoading = false;
				mWasLoading = false;
				// Reads the rows just stored. The task still reports RUNNING here, so
				// fetchLatestFeeds starts no second task when nothing was stored.
				fetchLatestFeeds();

				// Same handling of the server messages as PullToRefreshDataTask.
				if (!result.equalsIgnoreCase("User Topic List successfully uploaded") && !result.equalsIgnoreCase("Error in uploading user Topic list")) {
					if (result.equalsIgnoreCase("json_null")) {
						Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
					} else if (result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
						Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
						getActivity().sendBroadcast(broadcastIntent);

					} else if (result.equalsIgnoreCase("User does not exist")) {
						Utils.showToast(getActivity(), "User does not exist");
						userNotExistLogoutNow();
					} else {
						Utils.showToast(getActivity(), "Oops! Your internet is unresponsive. Please try again");
					}
				}

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false).build());
				showErrorLog(tag, "FirstTimeGetFeedsTask onPostExecute error " + e.toString());
			}
		}

	}


    /**
	 * Pager adapter supplying the three tab titles shown on top of the main feed screen.
     * The page count is fixed at 3, and the switch in instantiateItem handles exactly positions 0
     * to 2. mContext must be set before the first page is built, because instantiateItem
     * dereferences it at once.
     */
    public class TopicTabPageAdapter extends PagerAdapter {
		/**
		 * Index 0 is LIVE, 1 is LATEST and 2 is EXPLORE. These indexes match the cases in
		 * instantiateItem and the pager.getCurrentItem() checks elsewhere.
		 */
		private final String[] TITLES = { "LIVE", "LATEST", "EXPLORE" };
        LayoutInflater inflater;
        Context mContext;

		public TopicTabPageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0 to 2 throw ArrayIndexOutOfBoundsException.
			return TITLES[position];
		}

        @Override
        public int getCount() {
            // Fixed at three pages. getPageTitle and instantiateItem only handle positions 0 to 2.
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The inflater comes from the context given to the constructor.
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = null;
            switch (position) {
                case 0:
                    try {
                        // Building the page clears the end-of-list flag, so a rebuilt LIVE list
                        // can load older rows again.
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
                        // The top margin keeps the "no feeds" text below the header that floats
                        // over the page.
                        noLiveFeedparams.setMargins(0, mHeaderHeight, 0, 0);
                        tvNoLiveFeed
                                .setLayoutParams(noLiveFeedparams);
                        tvNoLiveFeed.setTypeface(typeFaceLight);
                        // Footer with a progress spinner, shown while older rows load.
                        mLiveFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.footer_feed_list, null, false);
                        ProgressBar pbLiveSmallBar = (ProgressBar) mLiveFooterView
                                .findViewById(R.id.load_more_pBar);
                        pbLiveSmallBar.setIndeterminate(true);
                        pbLiveSmallBar
                                .setIndeterminateDrawable(getResources()
                                        .getDrawable(
                                                R.drawable.loader));
                        // The footer is added with no data and as not selectable, so taps on it
                        // are not handled as item clicks.
                        myLiveFeedListView.addFooterView(
                                mLiveFooterView, null, false);
                        rrNoLiveFeed.setVisibility(View.GONE);
                        // The empty view is hidden at first. The list shows it only while the
                        // adapter has no rows.
                        myLiveFeedListView
                                .setEmptyView(rrNoLiveFeed);

                        // A placeholder header as tall as the tab strip, so the first row starts
                        // below the floating header. The list is passed only as the layout parent,
                        // without attaching.
                        mLivePlaceHolderView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.header_place_holder, myLiveFeedListView, false);
                        LinearLayout llLivePlaceHolderView = (LinearLayout) mLivePlaceHolderView.findViewById(R.id.my_view);
                        LinearLayout.LayoutParams liveParams = new LinearLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
                        llLivePlaceHolderView.setLayoutParams(liveParams);

                        // The header is added before setAdapter, the order that list views on
                        // older Android versions require.
                        myLiveFeedListView.addHeaderView(mLivePlaceHolderView);

                        myLiveFeedListView.setAdapter(mLiveAdapter);
                        // Fills the LIVE list from the database, or starts a first-time server
                        // load if it is empty.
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
                        // The refresh spinner appears at mHeaderHeight, below the tab strip,
                        // instead of under it.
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
                                // totalItemCount includes the header and the footer. With a
                                // header, 10 rows and a footer it is 12, and showing items 8 to 11
                                // gives 8 + 4 = 12, which triggers a load.
                                int lastInScreen = firstVisibleItem
                                        + visibleItemCount;
                                // Once the server has reported the last record, the footer is
                                // hidden and no more loads start.
                                if (!isLiveLastRecord) {
                                    // A load starts only when the end is reached, no load is
                                    // running, the LIVE page is showing and the list has rows and
                                    // children laid out.
                                    if ((lastInScreen == totalItemCount)
                                            && !(mIsLiveLoading)
                                            && (pager.getCurrentItem() == 0)
                                            && !myLiveFeedListView.getAdapter().isEmpty()
                                            && myLiveFeedListView.getChildCount() > 0) {
                                        mLiveFooterView.setVisibility(View.VISIBLE);
                                        long feedSTime = 0;
                                        if (myLiveFeedsList.size() > 0) {
                                            feedSTime = myLiveFeedsList.get(myLiveFeedsList.size() - 1).getFeedServerTime();
                                        }
                                        // Older rows already in the database are used first, so no
                                        // request is sent when they exist.
                                        ArrayList<FeedModel> tempLiveList = mDatabaseObject.getLiveFeeds("old", feedSTime);
                                        if (tempLiveList.size() > 0) {
                                            try {
                                                // The database rows are appended straight away, and
                                                // the footer is hidden after the redraw.
                                                mIsLiveLoading = false;
                                                myLiveFeedsList.addAll(
                                                        myLiveFeedsList.size(),
                                                        tempLiveList);
                                                mLiveAdapter.notifyDataSetChanged();
                                            } catch (Exception e) {
                                            }
                                            mLiveFooterView.setVisibility(View.GONE);
                                        } else if (mConnectionDetector.isConnectingToInternet()) {
                                            // Nothing older is stored locally, so the server is
                                            // asked through loadMoreLiveListItems on a new thread.
                                            Thread thread = new Thread(null, loadMoreLiveListItems);
                                            thread.start();
                                        } else {
                                            // Offline with nothing older stored: the footer is
                                            // hidden and the flag cleared.
                                            mIsLiveLoading = false;
                                            mLiveFooterView.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    mLiveFooterView.setVisibility(View.GONE);
                                }
                                // On the LIVE page the header does not slide. Math.max(0,
                                // negative) is 0, so it is animated back to full view and the list
                                // is not shifted.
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
                                // IS_FEED_LIST is cleared so score broadcasts are ignored until
                                // onActivityResult sets it again.
                                Const.IS_FEED_LIST = false;
                                // The tapped position is kept so the list returns to it after the
                                // detail screen closes.
                                mLiveFeedPosition = position;
                                // Position 0 is the placeholder header. Its item is null, so it
                                // opens nothing.
                                if (position != 0) {

                                    FeedModel fm = (FeedModel) myLiveFeedListView
                                            .getItemAtPosition(position);
                                    Intent feedDetailIntent = new Intent(getActivity(),
                                            FeedDetailActivity.class);
                                    feedDetailIntent.putExtra("feed_object", fm);
                                    feedDetailIntent.putExtra("from", "dashboard");
                                    startActivityForResult(feedDetailIntent, Const.LIVEFEEDDETAIL);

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
                                "instantiateItem case 0 error "
                                        + e.toString());
                    }
                    break;

                case 1:
                    try {
                        // Building the LATEST page clears its end-of-list flag.
                        isLastRecord = false;
                        itemView = inflater.inflate(R.layout.page_feed_list,
                                container, false);

                        // The live-match overlay views are kept in fields because the score and
                        // collapse receivers change them later.
                        myLiveMatchListView = (ListView) itemView.findViewById(R.id.list_live_match);
                        rrLiveView = (RelativeLayout) itemView.findViewById(R.id.rr_live_view);
                        rrLiveRow = (RelativeLayout) itemView.findViewById(R.id.rr_live_score);
                        txtLiveScoreTitle = (CustomTextView) itemView.findViewById(R.id.txt_live_score_title);
                        txtLiveMatchCount = (CustomTextView) itemView.findViewById(R.id.txt_live_match_count);
                        txtLive = (CustomTextView) itemView.findViewById(R.id.txt_live);

                        txtLiveScoreTitle.setTypeface(typeFaceMedium);
                        txtLiveMatchCount.setTypeface(typeFaceMedium);
                        txtLive.setTypeface(typeFaceMedium);
                        // The live area stays hidden until LiveScoreResponseReceiver reports at
                        // least one match.
                        rrLiveView.setVisibility(View.GONE);
                        // tempView is a strip as tall as the header. It moves with the header and
                        // closes the open match list when touched.
                        tempView = itemView.findViewById(R.id.view_temp);
                        RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
                        tempView.setLayoutParams(fParams);

                        // While the match list is open, any touch collapses it back to the sticker
                        // and is consumed. Otherwise the touch passes through.
                        tempView.setOnTouchListener(new View.OnTouchListener() {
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
                        // The same collapse for touches on the stretched live area itself.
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

                        // The sticker row opens the full match list only when several matches are
                        // reported. With a single match the area stays short.
                        rrLiveRow.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    if (isMultipleMatch) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                                .setCategory(userUsername + "")
                                                .setAction("On Feed List Screen")
                                                .setLabel("Pressed Live Match Sticker")
                                                .build());
                                        // Open state: the sticker hides, the area fills the page
                                        // with the live_bg background, and it becomes clickable so
                                        // it takes the touches.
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
                        // The area starts not clickable, so touches reach the feed list beneath
                        // it.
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
                        // Footer spinner for the LATEST list. It is hidden once rows are shown or
                        // no load is running.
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
                        rrNoFeed.setVisibility(View.GONE);
                        myFeedListView
                                .setEmptyView(rrNoFeed);

                        // The field mPlaceHolderView keeps this LATEST header. getScrollY reads
                        // its height.
                        mPlaceHolderView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                                R.layout.header_place_holder, myFeedListView, false);
                        LinearLayout llPlaceHolderView = (LinearLayout) mPlaceHolderView.findViewById(R.id.my_view);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT, mHeaderHeight);
                        llPlaceHolderView.setLayoutParams(params);

                        // The header goes in before setAdapter, as for the LIVE list.
                        myFeedListView.addHeaderView(mPlaceHolderView);

                        myFeedListView.setAdapter(mLatestadapter);
                        // Fills the LATEST list from the database, or starts a first-time load if
                        // it is empty.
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
                                int lastInScreen = firstVisibleItem
                                        + visibleItemCount;
                                if (!isLastRecord) {
                                    // The same end-of-list conditions as the LIVE list, checked
                                    // against page 1.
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
                                        // Older rows already stored locally are appended without
                                        // any network request.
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
                                            // The flag is raised here, before the thread starts,
                                            // so the next onScroll does not start a second load
                                            // while the thread is still starting.
                                            mIsLoading = true;
                                            Thread thread = new Thread(null, loadMoreListItems);
                                            thread.start();
                                        } else {
                                            mIsLoading = false;
                                            mFooterView.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    mFooterView.setVisibility(View.GONE);
                                }
                                // The header follows the list until it is fully hidden. A scrollY
                                // of 60 moves it to -60, and a scrollY of 1984 is clamped at
                                // mMinHeaderTranslation, for example -144. tempView, the match
                                // list and the sticker move with it.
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
                                    // When another page is showing, the header and the overlay
                                    // views are moved back to 0.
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
                                Const.IS_FEED_LIST = false;
                                // The tapped position, counting the header, is kept so the list
                                // can return to it after a reload.
                                mLatestFeedPosition = position;
                                // Position 0 is the header placeholder and opens nothing.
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

                        // The EXPLORE page: an expandable category list with its own header
                        // placeholder.
                        myCategoryExpandablelistView = (ExpandableListView) itemView
                                .findViewById(R.id.expandablelistview);
                        // This local shadows the mPlaceHolderView field, so getScrollY keeps
                        // measuring the LATEST page's header. myFeedListView is passed only as the
                        // layout parent.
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
                        // Before API 18 the indicator bounds are set with setIndicatorBounds, and
                        // from API 18 with setIndicatorBoundsRelative. Both place the arrow
                        // between width minus 55 dp and width minus 25 dp, for example 915 to 1005
                        // px on a 1080 px screen at a density of 3.0.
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
                            // The group expanded last, starting at -1 before any expansion.
                            int previousGroup = -1;

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                // Collapses the previously open group, so only one category is
                                // expanded at a time.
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
            // The page is added at index 0 of the container, and the same view is returned as the
            // page key.
            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Pages are keyed by their own views, so a view matches only the object returned for
            // it.
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the page view. With setOffscreenPageLimit(2), all three pages are kept and
            // this is not expected while the pager exists.
            container.removeView((View) view);
        }
    }
}
