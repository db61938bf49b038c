package com.jalvonix;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.model.CategoryModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J63a-k: server pushes as GCM delivers them (a RECEIVE broadcast with the extra "result") through
 * GcmBroadcastReceiver and GcmIntentService, to the rows, counts, broadcasts and the system
 * notification whose tap opens the screen it names. Also the rules every push rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	private Application app;
	private DatabaseHandler db;

	@Before
	public void setUp() throws Exception {
		Host.begin();
		app = RuntimeEnvironment.getApplication();
		db = DatabaseHandler.getInstance(app);
		Const.OPEN_FEED_ID = "";
	}

	/** Delivers a push as GCM does: the payload JSON as the string extra "result". */
	static void push(JSONObject result) throws Exception {
		result.put("package_name", "com.jalvonix");
		pushAsIs(result);
	}

	static void pushAsIs(JSONObject result) {
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("result", result.toString());
		RuntimeEnvironment.getApplication().sendBroadcast(gcm);
		Host.idle(200);
	}

	/** A push of the given tag carrying a topic (data) and a sender (user), both as JSON strings. */
	static JSONObject topicPush(String tag, String feedId, String title, String categoryId, String sender) throws Exception {
		JSONObject data = new JSONObject().put("feed_id", feedId).put("feed_type", "Topic").put("feed_title", title)
				.put("feed_des", "About " + title).put("category_id", categoryId).put("category_name", "Sport")
				.put("creater_type", "admin").put("feed_group_id", "0").put("time_milisecond", System.currentTimeMillis())
				.put("feedMedia", new JSONArray()).put("group_member", new JSONArray());
		JSONObject user = new JSONObject();
		if (sender != null) {
			user.put("user_id", "9" + sender.length()).put("user_name", sender).put("f_name", "Sam");
		}
		return new JSONObject().put("tag", tag).put("data", data.toString()).put("user", user.toString());
	}

	static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	static String text(Notification n) {
		return "" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	/** The intent the notification's tap sends. */
	static Intent tap(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** Taps the notification: starts the activity its intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static Activity open(Notification n) throws Exception {
		Intent intent = tap(n);
		return Host.launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	private void selectCategory(String id) {
		db.createCategory(id, "0", "Sport", "1", 0);
	}

	/** Another user's call from their own phone (device "device-" + user name), through the app's JSONParser. */
	private static JSONObject as(String userId, String userName, String url, String... pairs) {
		String[] all = new String[pairs.length + 4];
		all[0] = "user_id";
		all[1] = userId;
		all[2] = "device_id";
		all[3] = "device-" + userName;
		System.arraycopy(pairs, 0, all, 4, pairs.length);
		return Host.call(url, "POST", all);
	}

	private static String feedId(String title) throws Exception {
		return TopicJobsTest.serverText("SELECT feed_id FROM feeds WHERE title = '" + title.replace("'", "''") + "'");
	}

	@Test
	public void newTopicIsStoredCountedAndItsNotificationOpensTheTopic() throws Exception {
		Host.signedIn("push_topic");
		selectCategory("7");
		push(topicPush("new_feed", "501", "Cup final", "7", null));

		assertEquals("Cup final", db.getSingleFeedDetail("501").getFeedTitle());
		assertEquals("new_feed", db.getFeedsNotifications().get(0).getNotiType());
		assertEquals(1, Pref.getValue(app, Const.PREF_NOTI_COUNT, 0));
		assertEquals("501", Pref.getValue(app, Const.PREF_NOTI_FEED_ID, ""));
		Notification n = notifications().get(0);
		assertEquals("Cup final", text(n));
		// No dashboard running: the tap opens the dashboard, which opens the topic.
		Activity dashboard = open(n);
		assertEquals(DashBoardActivity.class, dashboard.getClass());
		Activity detail = Host.follow(dashboard);
		assertEquals(FeedDetailActivity.class, detail.getClass());
		assertTrue(Host.texts(detail).contains("Cup final"));
	}

	@Test
	public void topicSharedWithMeIsStoredAndAnnounced() throws Exception {
		Host.signedIn("push_share");
		push(topicPush("share_feed", "502", "Derby", "99", "sam"));

		assertEquals("Derby", db.getSingleFeedDetail("502").getFeedTitle());
		assertEquals("share_feed", db.getFeedsNotifications().get(0).getNotiType());
		assertEquals("sam shared \nDerby with you.", text(notifications().get(0)));
		assertEquals("502", tap(notifications().get(0)).getStringExtra("feed_id"));
	}

	@Test
	public void anotherUsersCommentsLikesAndMentionsReachMeFromTheServer() throws Exception {
		String sam = Host.signedIn("push_sam");
		String me = Host.signedIn("push_comment");
		String feed = feedId("Goal of the month");
		as(me, "push_comment", UserFunctions.feedsaveunsave_URL, "feed_id", feed, "is_saved", "1");
		as(sam, "push_sam", UserFunctions.postfeedcomment_URL, "feed_id", feed, "comment_text", "Superb");
		Host.idle(300);
		assertEquals("Superb", db.getFeedComments(feed).get(0).getCommentText());
		assertEquals("push_sam commented on Goal of the month", text(notifications().get(0)));

		JSONObject mine = as(me, "push_comment", UserFunctions.postfeedcomment_URL, "feed_id", feed, "comment_text", "Agreed");
		as(sam, "push_sam", UserFunctions.insertcommentlike_URL, "feed_id", feed, "comment_id", mine.getString("comment_id"),
				"islike", "1");
		Host.idle(300);
		assertEquals("push_sam liked comment \non Goal of the month.", text(notifications().get(0)));

		as(sam, "push_sam", UserFunctions.postfeedcomment_URL, "feed_id", feed,
				"comment_text", "Look+converzaaizamention%40push_comment");
		Host.idle(300);
		assertEquals(2, db.getFeedUpdatedComments(feed, "0").size());
		assertEquals("push_sam mentioned you on Goal of the month", text(notifications().get(0)));
		assertEquals(3, Pref.getValue(app, Const.PREF_NOTI_COUNT, 0));
		assertEquals(3, db.getyouNotifications().size());
	}

	@Test
	public void anotherUsersCommentEditAndDeleteChangeStorageWithoutNotifying() throws Exception {
		String sam = Host.signedIn("push_editor");
		String me = Host.signedIn("push_silent");
		String feed = feedId("Trailer talk");
		as(me, "push_silent", UserFunctions.feedsaveunsave_URL, "feed_id", feed, "is_saved", "1");
		String comment = as(sam, "push_editor", UserFunctions.postfeedcomment_URL, "feed_id", feed, "comment_text", "first")
				.getString("comment_id");
		Host.idle(300);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		as(sam, "push_editor", UserFunctions.editFeedComment_URL, "feed_id", feed, "comment_id", comment, "comment_text", "better");
		Host.idle(300);
		assertEquals("better", db.getFeedComments(feed).get(0).getCommentText());

		as(sam, "push_editor", UserFunctions.deleteFeedComment_URL, "feed_id", feed, "comment_id", comment);
		Host.idle(300);
		assertEquals(0, db.getFeedComments(feed).size());
		assertEquals(0, notifications().size());
	}

	@Test
	public void friendRequestEventsFromTheServerKeepRequestsAndFriendsAndOpenTheProfile() throws Exception {
		String sam = Host.signedIn("push_samfriend");
		String me = Host.signedIn("push_friend");
		as(sam, "push_samfriend", UserFunctions.addFriendRequest_URL, "friend_id", me, "friend_request_status", "1");
		Host.idle(300);
		assertTrue(db.checkFriendRequestExist(sam) > 0);
		assertEquals(1, Pref.getValue(app, Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0));
		assertEquals("push_samfriend sent you a friend request.", text(notifications().get(0)));

		// Withdrawn: the request row goes.
		as(sam, "push_samfriend", UserFunctions.addFriendRequest_URL, "friend_id", me, "friend_request_status", "0");
		Host.idle(300);
		assertEquals(0, db.checkFriendRequestExist(sam));

		// I ask and sam accepts: a friend, a notification row, and a notification that opens the profile.
		as(me, "push_friend", UserFunctions.addFriendRequest_URL, "friend_id", sam, "friend_request_status", "1");
		as(sam, "push_samfriend", UserFunctions.addFriendRequest_URL, "friend_id", me, "friend_request_status", "2");
		Host.idle(300);
		assertTrue(db.checkFriendExist(sam) > 0);
		assertEquals("friend_request", db.getyouNotifications().get(0).getNotiType());
		Notification n = notifications().get(0);
		assertEquals("push_samfriend accepted your friend request.", text(n));
		Activity profile = Host.follow(open(n));
		assertEquals(FriendProfileActivity.class, profile.getClass());
		assertEquals(sam, profile.getIntent().getStringExtra("friend_id"));
	}

	@Test
	public void announcementIsStoredAndItsNotificationOpensTheNotificationTab() throws Exception {
		Host.signedIn("push_general");
		push(new JSONObject().put("tag", "general_message").put("message", "Servers are back"));

		assertEquals("general_message", db.getyouNotifications().get(0).getNotiType());
		Notification n = notifications().get(0);
		assertEquals("Servers are back", text(n));
		DashBoardActivity dashboard = (DashBoardActivity) open(n);
		android.support.v4.app.FragmentTabHost tabs = (android.support.v4.app.FragmentTabHost)
				dashboard.findViewById(android.R.id.tabhost);
		assertEquals("Notification", tabs.getCurrentTabTag());
	}

	@Test
	public void logInOnAnotherPhoneSignsTheOpenDashboardOut() throws Exception {
		Host.signedIn("push_logout");
		Host.launch(DashBoardActivity.class, null);
		Host.call(UserFunctions.loginViwEmail_URL, "POST", "email_id", "push_logout@example.com", "password", "secret1",
				"imei", "111111111111111", "device_id", "another-phone");
		Host.idle(300);
		assertEquals("", Pref.getValue(app, Const.PREF_IS_LOGIN, "x"));
		boolean pushed = false;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			pushed |= ("" + sent.getStringExtra("result")).contains("force_logout");
		}
		assertTrue(pushed);
	}

	@Test
	public void groupPushesKeepMembersAndSyncOrDropTheGroupsTopics() throws Exception {
		Host.signedIn("reader_ann");
		push(new JSONObject().put("tag", "group_member")
				.put("data", new JSONObject().put("type", "add").put("creator_id", "66").put("user_name", "ann").toString()));
		assertTrue(db.checkGroupMemberExist("66", "ann") > 0);
		push(new JSONObject().put("tag", "group_member")
				.put("data", new JSONObject().put("type", "remove").put("creator_id", "66").put("user_name", "ann").toString()));
		assertEquals(0, db.checkGroupMemberExist("66", "ann"));

		// Added to the seed's group: its member list is stored, and the profile fetched for the
		// group's category brings the group's topic from the server.
		push(new JSONObject().put("tag", "group_membership").put("data", new JSONObject().put("type", "add")
				.put("creator_id", "900001").put("group_member", new JSONArray().put("reader_ann").put("reader_ben")).toString()));
		Host.idle(2000);
		assertTrue(db.checkGroupMemberExist("900001", "reader_ben") > 0);
		assertTrue(db.checkCategorySelected("11") > 0);
		String topic = feedId("This month's book");
		assertEquals(1, db.getFeedExist(topic));

		// The admin removes me on the server: the group's categories, members and topics go.
		android.database.sqlite.SQLiteDatabase store = TopicJobsTest.serverStore(false);
		store.delete("group_members", "user_name = ?", new String[] {"reader_ann"});
		store.close();
		push(new JSONObject().put("tag", "group_membership")
				.put("data", new JSONObject().put("type", "remove").put("creator_id", "900001").toString()));
		Host.idle(1000);
		assertEquals(0, db.checkGroupMemberExist("900001", "reader_ben"));
		assertEquals(0, db.checkCategorySelected("11"));
		assertEquals(0, db.getFeedExist(topic));
	}

	@Test
	public void categoryCatalogueIsAddedRenamedAndDeleted() throws Exception {
		Host.signedIn("push_category");
		JSONObject data = new JSONObject().put("category_id", "880").put("category_name", "Chess")
				.put("parent_id", "0").put("creator_id", 0);
		push(new JSONObject().put("tag", "category_notification").put("data", data.put("type", "add_category").toString()));
		assertEquals("Chess", categoryName("880"));
		push(new JSONObject().put("tag", "category_notification")
				.put("data", data.put("type", "upadte_category").put("category_name", "Blitz").toString()));
		assertEquals("Blitz", categoryName("880"));
		push(new JSONObject().put("tag", "category_notification").put("data", data.put("type", "delete_category").toString()));
		assertNull(categoryName("880"));
	}

	private String categoryName(String id) {
		for (CategoryModel c : db.getUserCategory()) {
			if (id.equals(c.getCategoryId())) {
				return c.getCategoryName();
			}
		}
		return null;
	}

	@Test
	public void liveScoreUpdatesTheStoredLiveTopic() throws Exception {
		Host.signedIn("push_live");
		JSONObject live = topicPush("new_feed", "506", "Team A v Team B", "1", null);
		push(live.put("data", new JSONObject(live.getString("data")).put("feed_type", "Live Content").toString()));
		String score = new JSONArray().put(new JSONObject().put("feed_id", "506").put("title", "Team A 2 - 1 Team B")
				.put("description", "80 min")).toString();
		push(new JSONObject().put("tag", "live_score").put("message", score));
		assertEquals("Team A 2 - 1 Team B", db.getSingleFeedDetail("506").getFeedTitle());
		assertEquals(score, Pref.getValue(app, Const.PREF_LIVE_SCORE, ""));
	}

	@Test
	public void appUpdatePushOpensTheStoreOnlyForANewerVersion() throws Exception {
		Host.signedIn("push_update");
		int installed = com.jalvonix.library.Utils.getAppVersion(app);
		push(new JSONObject().put("tag", "update_application").put("app_version", installed).put("message", "Same"));
		assertEquals(0, notifications().size());

		push(new JSONObject().put("tag", "update_application").put("app_version", installed + 1)
				.put("message", "Update available"));
		assertEquals("update_application", db.getyouNotifications().get(0).getNotiType());
		Intent store = tap(notifications().get(0));
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// No store app on this device, so the alert opens the store's web page.
		assertEquals("http://play.google.com/store/apps/details?id=com.jalvonix", store.getDataString());
	}

	@Test
	public void pushesForAnotherAppOrWhileLoggedOutAreDropped() throws Exception {
		selectCategory("7");
		push(new JSONObject().put("tag", "general_message").put("message", "Hello"));
		assertEquals(0, db.getyouNotifications().size());

		Host.signedIn("push_rules");
		pushAsIs(topicPush("new_feed", "507", "Elsewhere", "7", null).put("package_name", "com.other.app"));
		assertEquals(0, db.getFeedExist("507"));
		assertEquals(0, notifications().size());
	}

	@Test
	public void topicsOfUnselectedCategoriesAreNotKept() throws Exception {
		Host.signedIn("push_unselected");
		push(topicPush("new_feed", "508", "Curling", "12", null));
		assertEquals(0, db.getFeedExist("508"));
		assertEquals(0, Pref.getValue(app, Const.PREF_NOTI_COUNT, 0));
		assertEquals(0, notifications().size());
	}

	@Test
	public void withNotificationsOffOnlyAnnouncementsStillArrive() throws Exception {
		Host.signedIn("push_quiet");
		Pref.setValue(app, Const.PREF_NOTI_STATUS, "0");
		selectCategory("7");
		push(topicPush("new_feed", "509", "Quiet", "7", null));
		assertEquals(0, db.getFeedExist("509"));
		assertEquals(0, notifications().size());

		push(new JSONObject().put("tag", "general_message").put("message", "Still here"));
		assertEquals("Still here", text(notifications().get(0)));
	}
}
