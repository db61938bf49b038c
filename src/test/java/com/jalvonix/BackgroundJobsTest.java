package com.jalvonix;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.analytics.Tracker;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.JSONParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.service.CategoryFeedsService;
import com.jalvonix.service.PreviousFeedServcie;
import com.jalvonix.sync.SyncService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile and friends refresh, discover refresh (both started by the splash), resume
 * after reboot, connectivity changes, install referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	private Application app;
	private DatabaseHandler db;

	@Before
	public void setUp() throws Exception {
		Host.begin();
		app = RuntimeEnvironment.getApplication();
		db = DatabaseHandler.getInstance(app);
	}

	/** A friend request call on the server replacement, made as the given user. */
	private static void friendRequest(String userId, String userName, String friendId, String status) throws Exception {
		Host.call(UserFunctions.addFriendRequest_URL, "POST", "user_id", userId, "device_id", "device-" + userName,
				"friend_id", friendId, "friend_request_status", status);
	}

	/** The services started since the last call, by class name; nothing is run. */
	private List<String> startedServices() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<>();
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			names.add(next.getComponent().getClassName());
		}
		return names;
	}

	@Test
	public void splashRefreshesProfileFriendsAndDiscoverInTheBackground() throws Exception {
		String friend = Host.signedIn("bg_friend");
		String asker = Host.signedIn("bg_asker");
		String me = Host.signedIn("bg_me");
		friendRequest(friend, "bg_friend", me, "1");
		friendRequest(me, "bg_me", friend, "2");
		friendRequest(asker, "bg_asker", me, "1");
		Pref.setValue(app, Const.PREF_FNAME, "");

		Host.launch(SplashActivity.class, null);
		Host.idle(3000);

		assertTrue(db.checkFriendExist(friend) > 0);
		assertTrue(db.checkFriendRequestExist(asker) > 0);
		assertEquals("Test", Pref.getValue(app, Const.PREF_FNAME, ""));
		assertTrue(db.getUserCategory().size() > 0);
	}

	@Test
	public void rebootResumesTheSyncOnlyForASignedInUserWithWorkLeft() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(startedServices().isEmpty());

		Host.signedIn("bg_boot");
		db.addPreviousFeedTime(System.currentTimeMillis(), 0);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		List<String> started = startedServices();
		assertTrue(started.toString(), started.contains(SyncService.class.getName()));
		assertTrue(started.contains(PreviousFeedServcie.class.getName()));
		assertTrue(!started.contains(CategoryFeedsService.class.getName()));
	}

	@Test
	public void connectivityChangesStopAndRestartTheTopicBackfill() throws Exception {
		Host.signedIn("bg_net");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CategoryFeedsService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());

		shadowOf(cm).setActiveNetworkInfo(wifi);
		db.addSyncMaster("1");
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(startedServices().contains(CategoryFeedsService.class.getName()));
	}

	@Test
	public void installReferrerIsKeptAndSentAsCampaign() throws Exception {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=news&utm_campaign=spring");
		app.sendBroadcast(referrer);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("utm_source=news&utm_campaign=spring", Pref.getValue(app, Const.PREF_REFERRE_CAMPAIGN, ""));
		Map<String, String> hit = Tracker.sentHits.get(Tracker.sentHits.size() - 1);
		assertEquals("spring", hit.get("&cn"));
		assertEquals("news", hit.get("&cs"));
	}
}
