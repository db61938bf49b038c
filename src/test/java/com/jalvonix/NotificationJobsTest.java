package com.jalvonix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Notification tab and opening its rows; the unread counts on the dashboard tabs and
 * the launcher badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NotificationJobsTest.RealTabHost.class, NotificationJobsTest.RealTabSpec.class},
		instrumentedPackages = "com.jalvonix.realtabs")
public class NotificationJobsTest {

	/**
	 * Robolectric's own TabHost shadow puts the tab indicators into the TabHost instead of its
	 * TabWidget, where the dashboard looks for its count views; these empty shadows let the
	 * platform's TabHost and TabSpec run as on a device. The extra (empty) instrumented package
	 * gives this class a sandbox of its own, so the other test classes keep Robolectric's shadow.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private Application app;

	@Before
	public void setUp() throws Exception {
		Host.begin();
		app = RuntimeEnvironment.getApplication();
		Const.OPEN_FEED_ID = "";
	}

	private static JSONObject friendEvent(String me, String sender, String status) throws Exception {
		JSONObject sam = new JSONObject().put("user_id", sender).put("user_name", "samnoti" + sender).put("f_name", "Sam");
		return new JSONObject().put("tag", "friend_request").put("friend_request_status", status)
				.put("sender_id", sender).put("receiver_id", me).put("user", sam.toString());
	}

	private static FragmentTabHost tabs(Activity dashboard) {
		return (FragmentTabHost) dashboard.findViewById(android.R.id.tabhost);
	}

	private static TextView count(Activity dashboard, int tab) {
		return (TextView) tabs(dashboard).getTabWidget().getChildAt(tab).findViewById(R.id.txt_tab_noti_count);
	}

	/** The row of a list whose text contains the given words. */
	private static View row(ListView list, String words) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.noti_feed_title);
			if (title.getText().toString().contains(words)) {
				return list.getChildAt(i).findViewById(R.id.rr_noti_view);
			}
		}
		throw new AssertionError("no row with " + words);
	}

	@Test
	public void notificationTabListsPushedItemsAndOpensThem() throws Exception {
		String me = Host.signedIn("noti_tab");
		DatabaseHandler.getInstance(app).createCategory("7", "0", "Sport", "1", 0);
		PushJobsTest.push(PushJobsTest.topicPush("new_feed", "601", "Relay heats", "7", null));
		PushJobsTest.push(friendEvent(me, "4712", "2"));
		PushJobsTest.push(new JSONObject().put("tag", "general_message").put("message", "Welcome aboard"));

		Activity dashboard = Host.launch(DashBoardActivity.class, null);
		tabs(dashboard).getTabWidget().getChildAt(3).performClick();
		Host.idle(500);
		List<String> texts = Host.texts(dashboard);
		assertTrue(texts.toString(), texts.contains("Welcome aboard"));
		assertTrue(texts.toString(), texts.contains("samnoti4712 accepted your friend request."));

		ListView you = (ListView) dashboard.findViewById(R.id.anfl_activitynotificationlist);
		row(you, "samnoti").performClick();
		Activity profile = Host.follow(dashboard);
		assertEquals(FriendProfileActivity.class, profile.getClass());
		assertEquals("4712", profile.getIntent().getStringExtra("friend_id"));

		// TOPICS: the new topic's row opens the topic.
		((ViewPager) dashboard.findViewById(R.id.nl_vPager)).setCurrentItem(1);
		Host.idle(300);
		ListView topics = (ListView) dashboard.findViewById(R.id.nfl_newnotificationlist);
		row(topics, "Relay heats").performClick();
		Activity detail = Host.follow(dashboard);
		assertEquals(FeedDetailActivity.class, detail.getClass());
		assertTrue(Host.texts(detail).contains("Relay heats"));
	}

	@Test
	public void unreadCountsShowOnTheTabsAndTheLauncherBadgeUntilTheTabIsOpened() throws Exception {
		// A launcher on the device that takes badge counts.
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		home.activityInfo.name = "Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);

		String me = Host.signedIn("noti_counts");
		DatabaseHandler.getInstance(app).createCategory("7", "0", "Sport", "1", 0);
		Activity dashboard = Host.launch(DashBoardActivity.class, null);
		Host.idle(300);
		PushJobsTest.push(PushJobsTest.topicPush("new_feed", "602", "Sprint", "7", null));
		PushJobsTest.push(friendEvent(me, "4712", "1"));
		PushJobsTest.push(friendEvent(me, "4713", "1"));

		assertEquals(View.VISIBLE, count(dashboard, 3).getVisibility());
		assertEquals("1", count(dashboard, 3).getText().toString());
		assertEquals("2", count(dashboard, 1).getText().toString());
		assertEquals(3, lastBadge());

		// Opening the Notification tab clears its count; while it is open, a new item is not
		// counted and the badge keeps only the pending requests.
		tabs(dashboard).getTabWidget().getChildAt(3).performClick();
		Host.idle(300);
		assertEquals(View.GONE, count(dashboard, 3).getVisibility());
		PushJobsTest.push(PushJobsTest.topicPush("new_feed", "603", "Hurdles", "7", null));
		assertEquals(0, Pref.getValue(app, Const.PREF_NOTI_COUNT, -1));
		assertEquals(2, lastBadge());
		Host.idle(300);
		assertTrue(Host.texts(dashboard).contains("Hurdles"));
	}

	private int lastBadge() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
				return sent.get(i).getIntExtra("badge_count", -1);
			}
		}
		return -1;
	}
}
