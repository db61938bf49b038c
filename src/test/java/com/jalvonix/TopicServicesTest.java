package com.jalvonix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.jalvonix.library.Const;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.service.CategoryFeedsService;
import com.jalvonix.service.FetchFeedsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.jalvonix.TopicJobsTest.ALL;
import static com.jalvonix.TopicJobsTest.db;
import static com.jalvonix.TopicJobsTest.open;
import static com.jalvonix.TopicJobsTest.serverLong;
import static com.jalvonix.TopicJobsTest.signIn;
import static com.jalvonix.TopicJobsTest.splash;
import static com.jalvonix.TopicJobsTest.storeTopic;
import static com.jalvonix.TopicJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's update prompt and the background topic services.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicServicesTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	/** When the store publishes a newer version, the dashboard asks to update and opens the store. */
	@Test
	public void updatePrompt() throws Exception {
		System.setProperty("updatechecker.store_version", "99.0");
		try {
			DashBoardActivity dashboard = open(splash("services_update"));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(dialog);
			assertEquals("Update Jalvonix", shadowOf(dialog).getTitle().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent store = shadowOf(dashboard).getNextStartedActivity();
			assertEquals("market://details?id=com.jalvonix", store.getDataString());
			assertTrue(dashboard.isFinishing());
		} finally {
			System.clearProperty("updatechecker.store_version");
		}
	}

	/** The newest topics are fetched page after page from the newest stored one until is_last. */
	@Test
	public void fetchNewestTopicsUntilTheLastPage() throws Exception {
		signIn("services_fetch", ALL);
		Context app = RuntimeEnvironment.getApplication();
		storeTopic("990003", "Topic", "Kept from long ago", 1L);
		app.startService(new Intent(app, FetchFeedsService.class));
		Host.idle(1500);
		// all the server's topics but the group's are newer than the stored one: ten on the first page, the rest on the last
		long onServer = serverLong("SELECT COUNT(*) FROM feeds WHERE creater_type != 'group_admin'");
		assertEquals(onServer + 1, db().getAllFeedIds(Long.MAX_VALUE, 0).size());
	}

	/** A refused page (another device signed in) ends the paging and signs this device out. */
	@Test
	public void aRefusedPageEndsTheFetch() throws Exception {
		signIn("services_refused", ALL);
		Context app = RuntimeEnvironment.getApplication();
		Pref.setValue(app, Const.PREF_DEVICE_ID, "another-device");
		app.startService(new Intent(app, FetchFeedsService.class));
		Host.idle(500);
		int toldToLeave = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			toldToLeave += "com.jalvonix.library.ForceLogoutBoradcastListListner".equals(sent.getAction()) ? 1 : 0;
		}
		assertEquals(1, toldToLeave);
		assertEquals(0, db().getAllFeedIds(Long.MAX_VALUE, 0).size());
	}

	/** The topics of a newly chosen interest are filled in for the time the stored ones span. */
	@Test
	public void backFillANewInterest() throws Exception {
		Activity splash = splash("services_interest", 3);
		String cricket = "" + serverLong("SELECT feed_id FROM feeds WHERE title = 'Who should open the batting?'");
		assertEquals(0, db().getFeedExist(cricket));
		// the interest added as MyCategoryActivity queues it
		db().addFeedSyncCategory("2");
		db().addSyncTime(db().getLastFeedServerTime(), "L");
		db().addSyncTime(db().getFirstFeedServerTime(), "F");
		db().addSyncMaster("1");
		splash.startService(new Intent(splash, CategoryFeedsService.class));
		Host.idle(1000);
		assertEquals(1, db().getFeedExist(cricket));
		assertEquals(0, db().getSyncMasterCount());
	}

	/**
	 * Five seconds after the dashboard opens, the stored topics are refreshed (one
	 * lost on the device comes back to the list); ten seconds later their counts are.
	 */
	@Test
	public void refreshStoredTopicsAndTheirCounts() throws Exception {
		Activity splash = splash("services_refresh", ALL);
		String derby = "" + serverLong("SELECT feed_id FROM feeds WHERE title = 'Derby day preview'");
		db().deleteTopic(derby);
		DashBoardActivity dashboard = (DashBoardActivity) Host.follow(splash);
		Host.idle(300);
		ListView list = (ListView) dashboard.findViewById(R.id.listView_category_feeds);
		later(5);
		assertTrue(titles(list).contains("Derby day preview"));
		int saves = db().getSingleFeedDetail(derby).getFeedSavedCount();

		Host.call(UserFunctions.feedsaveunsave_URL, "POST", "user_id", anotherUser("services_refresh_other"), "feed_id", derby, "is_saved", "1");
		later(10);
		assertEquals(saves + 1, db().getSingleFeedDetail(derby).getFeedSavedCount());
	}

	/** Registers another user on the server, leaving this device signed in as it was. */
	private static String anotherUser(String userName) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String[] keys = {Const.PREF_USERID, Const.PREF_USERNAME, Const.PREF_FNAME, Const.PREF_LNAME, Const.PREF_EMAIL,
				Const.PREF_DEVICE_ID};
		String[] kept = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			kept[i] = Pref.getValue(app, keys[i], "");
		}
		String userId = Host.signedIn(userName);
		for (int i = 0; i < keys.length; i++) {
			Pref.setValue(app, keys[i], kept[i]);
		}
		return userId;
	}

	/** Lets this many seconds of the main looper pass, then runs the services it started. */
	private static void later(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		Host.runStartedServices();
		Host.idle(300);
	}
}
