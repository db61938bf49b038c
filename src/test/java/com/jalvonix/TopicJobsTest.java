package com.jalvonix;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.JSONParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.model.FeedModel;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topics tab: the LIVE / LATEST / EXPLORE pages of the dashboard, saving,
 * search, the live-match sticker, and the paging and save rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	/** All the seed's categories with topics that are not live. */
	static final int[] ALL = {2, 3, 5, 6, 8, 9, 10};

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	/** The latest page shows the newest topics; pulling brings newer ones, scrolling older ones until is_last. */
	@Test
	public void latestTopicsRefreshAndLoadMore() throws Exception {
		DashBoardActivity dashboard = open(splash("topics_latest", ALL));
		ListView list = (ListView) dashboard.findViewById(R.id.listView_category_feeds);
		assertEquals(9, titles(list).size());
		assertEquals("Who should open the batting?", titles(list).get(0));
		assertFalse(titles(list).contains("Live: Final, second innings"));

		long published = publish("Rain delays the final", 2);
		try {
			pull((SwipeRefreshLayout) dashboard.findViewById(R.id.swipe_containerrrr));
			Host.idle(1500);
			assertEquals("Rain delays the final", titles(list).get(0));

			scrollToEnd(list);
			assertEquals(13, titles(list).size());
			assertEquals("Packing light", titles(list).get(12));
			// is_last: the end was reached, so a further scroll asks for nothing and the footer stays hidden
			scrollToEnd(list);
			assertEquals(13, titles(list).size());
			assertEquals(View.GONE, ((View) list.findViewById(R.id.load_more_pBar).getParent()).getVisibility());
		} finally {
			unpublish(published);
		}
	}

	/** The live page shows only live topics; a row opens its detail for the live list's result. */
	@Test
	public void liveTopicsOpenTheirDetail() throws Exception {
		DashBoardActivity dashboard = open(splash("topics_live", ALL));
		ListView live = (ListView) dashboard.findViewById(R.id.listView_category_feeds_live);
		assertEquals(Collections.singletonList("Live: Final, second innings"), titles(live));

		clickRow(live, 1);
		ShadowActivity.IntentForResult next = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(FeedDetailActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("Live: Final, second innings", ((FeedModel) next.intent.getSerializableExtra("feed_object")).getFeedTitle());
		assertEquals("dashboard", next.intent.getStringExtra("from"));
	}

	/** A live topic the server no longer has is removed when its detail finds it gone. */
	@Test
	public void liveTopicGoneFromTheServerLeavesTheList() throws Exception {
		Activity splash = splash("topics_live_gone", ALL);
		storeTopic("990001", "Live Content", "Live: abandoned match", System.currentTimeMillis());
		DashBoardActivity dashboard = open(splash);
		ListView live = (ListView) dashboard.findViewById(R.id.listView_category_feeds_live);
		assertEquals("Live: abandoned match", titles(live).get(0));

		clickRow(live, 1);
		ShadowActivity.IntentForResult next = shadowOf(dashboard).getNextStartedActivityForResult();
		inFront(dashboard);
		FeedDetailActivity detail = Host.launch(FeedDetailActivity.class, next.intent);
		Host.idle(500);
		detail.findViewById(R.id.ll_livedetail_save_feed_view).performClick();
		Host.idle(1000);
		assertEquals("Topic does not exist in Database", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		shadowOf(dashboard).receiveResult(next.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Host.idle(300);
		assertEquals(Collections.singletonList("Live: Final, second innings"), titles(live));
		assertEquals(0, db().getFeedExist("990001"));
	}

	/** An interest on the EXPLORE page opens that category's topics, whose rows open their detail. */
	@Test
	public void exploreACategory() throws Exception {
		DashBoardActivity dashboard = open(splash("topics_explore", ALL));
		ExpandableListView groups = (ExpandableListView) dashboard.findViewById(R.id.expandablelistview);
		int sports = indexOfText(groups, "Sports");
		groups.performItemClick(groups.getChildAt(sports), sports, groups.getItemIdAtPosition(sports));
		Host.idle(300);
		View chip = findText(groups, "Cricket");
		assertNotNull(chip);
		chip.performClick();
		Intent next = shadowOf(dashboard).peekNextStartedActivity();
		assertEquals("2", next.getStringExtra("cate_id"));
		Activity category = Host.follow(dashboard);
		Host.idle(1500);
		ListView list = (ListView) category.findViewById(R.id.category_feed_list);
		assertEquals(Arrays.asList("Live: Final, second innings", "Who should open the batting?", "Best catches of the season"), titles(list));

		clickRow(list, 1);
		Intent detail = shadowOf(category).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	/**
	 * A live_score push shows the match sticker; with two matches it expands into the
	 * list, a stored match opens its detail and one not stored opens the live match screen, which
	 * reports the viewing status to the server.
	 */
	@Test
	public void liveMatchScoresAndViewingStatus() throws Exception {
		Activity splash = splash("topics_score", 2);
		DashBoardActivity dashboard = open(splash);
		String stored = db().getLiveFeeds("new", 0).get(0).getFeedId();
		String notStored = "" + serverLong("SELECT feed_id FROM feeds WHERE title = 'Packing light'");
		inFront(dashboard);
		push(new JSONObject().put("tag", "live_score").put("package_name", "com.jalvonix")
				.put("message", new JSONArray()
						.put(new JSONObject().put("feed_id", stored).put("title", "Final: 250/3").put("description", "40 overs"))
						.put(new JSONObject().put("feed_id", notStored).put("title", "Friendly: 12/0").put("description", "2 overs"))
						.toString()));
		assertEquals("Final: 250/3", ((TextView) dashboard.findViewById(R.id.txt_live_score_title)).getText().toString());
		assertEquals("2", ((TextView) dashboard.findViewById(R.id.txt_live_match_count)).getText().toString());
		assertEquals("Final: 250/3", db().getSingleFeedDetail(stored).getFeedTitle());

		dashboard.findViewById(R.id.rr_live_score).performClick();
		ListView matches = (ListView) dashboard.findViewById(R.id.list_live_match);
		assertEquals(View.VISIBLE, matches.getVisibility());
		Host.idle(300);
		matches.getChildAt(0).findViewById(R.id.rr_row_view).performClick();
		assertEquals(FeedDetailActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		matches.getChildAt(1).findViewById(R.id.rr_row_view).performClick();
		Activity match = Host.follow(dashboard);
		assertEquals(LiveMatchDetailActivity.class, match.getClass());
		Host.idle(1500);
		assertTrue(Host.texts(match).contains("Packing light"));
		assertEquals("1", serverText("SELECT livescore_status FROM users WHERE user_name = 'topics_score'"));
	}

	/** The save pill saves a topic on the server and on the device, and a second tap unsaves it. */
	@Test
	public void saveAndUnsaveATopic() throws Exception {
		String userId;
		Activity splash = splash("topics_save", ALL);
		userId = Pref.getValue(splash, Const.PREF_USERID, "");
		DashBoardActivity dashboard = open(splash);
		ListView list = (ListView) dashboard.findViewById(R.id.listView_category_feeds);
		FeedModel topic = (FeedModel) list.getItemAtPosition(1);

		row(list, 1).findViewById(R.id.ll_save_feed_view).performClick();
		Host.idle(1000);
		assertEquals(1, db().getSaveFeedExist(topic.getFeedId()));
		assertEquals(1L, serverLong("SELECT COUNT(*) FROM saves WHERE user_id = " + userId + " AND feed_id = " + topic.getFeedId()));
		assertEquals("1", ((TextView) row(list, 1).findViewById(R.id.txt_save_feed_count)).getText().toString());

		row(list, 1).findViewById(R.id.ll_save_feed_view).performClick();
		Host.idle(1000);
		assertEquals(0, db().getSaveFeedExist(topic.getFeedId()));
		assertEquals(0L, serverLong("SELECT COUNT(*) FROM saves WHERE user_id = " + userId + " AND feed_id = " + topic.getFeedId()));
	}

	/** Saving a topic the server no longer has removes it from the device and the list. */
	@Test
	public void savingATopicGoneFromTheServerRemovesIt() throws Exception {
		Activity splash = splash("topics_save_gone", ALL);
		storeTopic("990002", "Topic", "Withdrawn story", System.currentTimeMillis());
		DashBoardActivity dashboard = open(splash);
		ListView list = (ListView) dashboard.findViewById(R.id.listView_category_feeds);
		assertEquals("Withdrawn story", titles(list).get(0));

		row(list, 1).findViewById(R.id.ll_save_feed_view).performClick();
		Host.idle(1000);
		assertFalse(titles(list).contains("Withdrawn story"));
		assertEquals(0, db().getFeedExist("990002"));
	}

	/** The tab's search button opens the topic search; two letters find stored topics, one does not. */
	@Test
	public void searchTopics() throws Exception {
		DashBoardActivity dashboard = open(splash("topics_search", ALL));
		dashboard.findViewById(R.id.btn_feed_search).performClick();
		Activity search = Host.follow(dashboard);
		assertEquals(SearchFeedsActivity.class, search.getClass());
		TextView field = (TextView) search.findViewById(R.id.sfl_etSearchfeedtext);
		ListView results = (ListView) search.findViewById(R.id.sfl_quciklist_searchFeeds);

		field.setText("d");
		Host.idle(300);
		assertEquals(0, titles(results).size());
		field.setText("derby");
		Host.idle(300);
		assertEquals(Collections.singletonList("Derby day preview"), titles(results));

		clickRow(results, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(FeedDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Derby day preview", ((FeedModel) next.getSerializableExtra("feed_object")).getFeedTitle());
	}

	// ----- shared with the other topic test classes -----

	static DatabaseHandler db() {
		return DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Signs a user in as Host.signedIn does, bound to this device's GCM registration id as the
	 * app's log-in leaves it, with the given favourite categories on the server.
	 */
	static String signIn(String userName, int... categories) throws Exception {
		String userId = Host.signedIn(userName);
		Context context = RuntimeEnvironment.getApplication();
		String deviceId = GoogleCloudMessaging.getInstance(context).register(Const.SENDER_ID);
		Pref.setValue(context, Const.PREF_DEVICE_ID, deviceId);
		Host.call(UserFunctions.updateDeviceId_URL, "POST", "user_id", userId, "device_id", deviceId);
		JSONArray chosen = new JSONArray();
		for (int id : categories) {
			chosen.put(new JSONObject().put("category_id", "" + id).put("favorite", "1"));
		}
		Host.call(UserFunctions.updateusercatogory_URL, "POST", "user_id", userId, "device_id", deviceId, "category", chosen.toString());
		return userId;
	}


	/** The launcher for a signed-in user, after its start-up services have run. */
	static Activity splash(String userName, int... categories) throws Exception {
		signIn(userName, categories);
		Activity splash = Host.launch(SplashActivity.class, null);
		Host.idle(3000);
		return splash;
	}

	/** The dashboard the splash opens, with its lists loaded. */
	static DashBoardActivity open(Activity splash) throws Exception {
		DashBoardActivity dashboard = (DashBoardActivity) Host.follow(splash);
		Host.idle(1500);
		return dashboard;
	}

	/** A topic stored on the device only (the server has no such id). */
	static void storeTopic(String id, String type, String title, long serverTime) {
		db().addTopic(id, type, title, "A topic the server no longer has.", "2", "Cricket", "Image", "1", "admin", "0",
				"", 0, 0, 0, serverTime, "", false, "");
	}

	/** Tells the app, as Android's task list would, that this activity is in front of the dashboard's task. */
	static void inFront(Activity top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(top, DashBoardActivity.class);
		task.topActivity = new ComponentName(top, top.getClass());
		shadowOf((ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** A GCM data message with this "result" payload, delivered as GCM delivers it. */
	static void push(JSONObject result) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.setPackage("com.jalvonix");
		intent.putExtra("result", result.toString());
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		Host.idle(500);
	}

	/** The topics a list shows, header and footer left out. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof FeedModel) {
				titles.add(((FeedModel) item).getFeedTitle());
			}
		}
		return titles;
	}

	/** The laid-out row view at a list position. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		Host.idle(200);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The user's tap on a list row. */
	static void clickRow(ListView list, int position) {
		View row = row(list, position);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The user's fling to the list's end. */
	static void scrollToEnd(ListView list) {
		list.setSelection(list.getAdapter().getCount() - 2);
		Host.idle(200);
		list.scrollListBy(list.getHeight());
		Host.idle(1500);
	}

	/** The user's pull on a swipe-refresh layout: its refresh listener is told. */
	static void pull(SwipeRefreshLayout layout) throws Exception {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	static int indexOfText(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text) != null) {
				return list.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	static View findText(View view, String text) {
		if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The server replacement's own store, read as it stands (its folder is in the server's command line). */
	static SQLiteDatabase serverStore(boolean readOnly) throws Exception {
		Field field = Host.class.getDeclaredField("server");
		field.setAccessible(true);
		List<String> args = Arrays.asList(((Process) field.get(null)).info().arguments().get());
		String dir = args.get(args.indexOf("--data") + 1);
		return SQLiteDatabase.openDatabase(dir + "/server.db", null, readOnly ? SQLiteDatabase.OPEN_READONLY : SQLiteDatabase.OPEN_READWRITE);
	}

	/** A topic the server's editors publish now, in a category; returns its id. */
	static long publish(String title, int category) throws Exception {
		SQLiteDatabase store = serverStore(false);
		try {
			ContentValues topic = new ContentValues();
			topic.put("feed_type", "Topic");
			topic.put("title", title);
			topic.put("description", "Published while the list was open.");
			topic.put("category_id", category);
			topic.put("creater_id", "1");
			topic.put("creater_type", "admin");
			topic.put("group_id", "0");
			topic.put("server_time", System.currentTimeMillis());
			topic.put("source_url", "");
			topic.put("share_url", "https://www.app-download.example");
			return store.insert("feeds", null, topic);
		} finally {
			store.close();
		}
	}

	/** Takes a published topic off the server again, leaving the seed as other tests expect it. */
	static void unpublish(long feedId) throws Exception {
		SQLiteDatabase store = serverStore(false);
		try {
			store.delete("feeds", "feed_id = ?", new String[] {"" + feedId});
		} finally {
			store.close();
		}
	}

	static String serverText(String sql) throws Exception {
		SQLiteDatabase store = serverStore(true);
		try (Cursor c = store.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			store.close();
		}
	}

	static long serverLong(String sql) throws Exception {
		return Long.parseLong(serverText(sql));
	}
}
