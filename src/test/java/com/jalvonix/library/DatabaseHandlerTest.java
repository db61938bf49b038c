package com.jalvonix.library;

import com.jalvonix.Host;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The local store's rules that the topic, comment and friend jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	private DatabaseHandler db;

	@Before
	public void setUp() throws Exception {
		Host.begin();
		db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Stores a topic as the feed jobs do; created is dd-mm-yyyy as the clean-up reads it. */
	private void topic(String feedId, String categoryId, String type, long serverTime, String created) {
		db.addTopic(feedId, type, "Title " + feedId, "About " + feedId, categoryId, "Sport", "Image", "1", "user", "0",
				created, 0, 0, 0, serverTime, "", false, "");
	}

	private void comment(String commentId, String feedId, long myTime) {
		db.createComment(commentId, "1", "ann", feedId, "0", "0", "text " + commentId, "no", "no", "0", "now", "0",
				myTime, myTime, 0);
	}

	private static List<String> feedIds(List<FeedModel> feeds) {
		List<String> ids = new ArrayList<>();
		for (FeedModel feed : feeds) {
			ids.add(feed.getFeedId());
		}
		return ids;
	}

	private static List<String> commentIds(List<CommentModel> comments) {
		List<String> ids = new ArrayList<>();
		for (CommentModel comment : comments) {
			ids.add(comment.getCommentId());
		}
		return ids;
	}

	@Test
	public void topicsComeBackWithTheirMediaNewestFirstFromFavouriteCategoriesOnly() {
		db.createCategory("7", "0", "Sport", "1", 0);
		db.createCategory("8", "0", "Music", "0", 0);
		topic("1", "7", "Topic", 100, "01-03-2024");
		topic("3", "7", "Topic", 300, "01-03-2024");
		topic("2", "7", "Topic", 200, "01-03-2024");
		topic("4", "8", "Topic", 400, "01-03-2024");
		topic("5", "7", "Live Content", 500, "01-03-2024");
		db.addFeedMedia("31", "Image", "a.jpg", "3");
		db.addFeedMedia("32", "Video", "https://youtu.be/x", "3");

		List<FeedModel> latest = db.getLatestFeeds("new", 0);
		assertEquals(List.of("3", "2", "1"), feedIds(latest));
		assertEquals(2, latest.get(0).getFeedMediaList().size());
		assertEquals("a.jpg", latest.get(0).getFeedMediaList().get(0).getMediaName());
		assertTrue(latest.get(1).getFeedMediaList().isEmpty());
		assertEquals(List.of("2", "1"), feedIds(db.getLatestFeeds("old", 300)));
		assertEquals(List.of("5"), feedIds(db.getLiveFeeds("new", 0)));
		// the upsert checks of the feed jobs
		assertEquals(1, db.getFeedExist("3"));
		assertNotEquals(0, db.getMediaExist("3", "32"));
		assertEquals(0, db.getMediaExist("2", "32"));
	}

	@Test
	public void savingAndUnsavingATopicSetsTheSavedList() {
		topic("1", "7", "Topic", 100, "01-03-2024");
		topic("2", "7", "Topic", 200, "01-03-2024");
		assertTrue(db.getSaveFeeds().isEmpty());

		db.unSaveFeed("1", true);
		db.unSaveFeed("2", true);
		assertEquals(1, db.getSaveFeedExist("1"));
		assertEquals(List.of("2", "1"), feedIds(db.getSaveFeeds()));
		assertTrue(db.getSaveFeeds().get(0).isFeedSaved());

		db.unSaveFeed("2", false);
		assertEquals(0, db.getSaveFeedExist("2"));
		assertEquals(List.of("1"), feedIds(db.getSaveFeeds()));
	}

	@Test
	public void commentsComeNewestFirstAndTheOldestIsMarkedFirst() {
		comment("9", "5", 1000);
		comment("10", "5", 2000);
		comment("11", "5", 3000);
		comment("12", "6", 4000);

		assertEquals(List.of("11", "10", "9"), commentIds(db.getFeedUpdatedComments("5", "0")));
		assertEquals(List.of("11"), commentIds(db.getFeedComments("5")));

		// the first comment is the one with the lowest id, numerically (9 before 10)
		String first = db.getFeedFirstCommentId("5", "0");
		assertEquals("9", first);
		db.updateCommentIsFirst(first, 1);
		List<CommentModel> comments = db.getFeedUpdatedComments("5", "0");
		assertEquals(0, comments.get(0).getCommentIsFrist());
		assertEquals(1, comments.get(2).getCommentIsFrist());
		assertEquals("", db.getFeedFirstCommentId("7", "0"));
	}

	@Test
	public void friendRequestsFollowTheirStatusAndLeaveOnceAFriend() {
		// I (1) ask 5; the row is found by the friend's id as either side of it
		db.addFriendRequest("5", "Joan", "Doe", "j@example.com", "98", "joan", "91", "0", "1", "5", "1");
		assertNotEquals(0, db.checkFriendRequestExist("5"));
		assertEquals(1, db.getFriendRequestList().size());

		assertEquals(1, db.updateFriendRequest("1", "5", "0"));
		assertTrue(db.getFriendRequestList().isEmpty());
		db.updateFriendRequest("1", "5", "1");
		assertEquals("joan", db.getFriendRequestList().get(0).getRequestFriendUsername());
		db.updateFriendRequest("1", "5", "2");
		assertTrue(db.getFriendRequestList().isEmpty());

		// a pending request of someone already a friend is not listed
		db.updateFriendRequest("1", "5", "1");
		db.addFriend("5", "Joan", "Doe", "j@example.com", "98", "joan", "91", "0");
		db.addFriend("6", "ann", "Lee", "a@example.com", "97", "ann", "91", "0");
		assertNotEquals(0, db.checkFriendExist("5"));
		assertTrue(db.getFriendRequestList().isEmpty());
		assertEquals("ann", db.getMyFriendList("").get(0).getFriendUsername());
		assertEquals(1, db.getMyFriendList("jo").size());

		db.deleteFriend("joan");
		assertEquals(0, db.checkFriendExist("5"));
		assertEquals(1, db.getFriendRequestList().size());

		// people to discover leave once asked (5) or once a friend (6)
		db.addDiscoverFriend("5", "Joan", "Doe", "j@example.com", "98", "joan", "91", "0");
		db.addDiscoverFriend("6", "ann", "Lee", "a@example.com", "97", "ann", "91", "0");
		db.addDiscoverFriend("7", "Bo", "Ray", "b@example.com", "96", "bo", "91", "0");
		assertEquals(1, db.getDiscoverFriendList().size());
		assertEquals("7", db.getDiscoverFriendList().get(0).getDiscoverFriendId());
	}

	@Test
	public void dailyCleanUpDropsTopicsCreatedBeforeTheDayWithTheirCommentsAndMedia() throws Exception {
		topic("1", "7", "Topic", 100, "31-12-2023 23:00:00");
		topic("2", "7", "Topic", 200, "28-02-2024 10:00:00");
		topic("3", "7", "Topic", 300, "01-03-2024 10:00:00");
		topic("4", "7", "Topic", 400, "02-03-2024 10:00:00");
		db.addFeedMedia("21", "Image", "b.jpg", "2");
		db.addFeedMedia("31", "Image", "c.jpg", "3");
		comment("1", "2", 1000);
		comment("2", "3", 2000);

		db.deleteOldFeeds("2024-03-01");

		assertEquals(0, db.getFeedExist("1"));
		assertEquals(0, db.getFeedExist("2"));
		assertEquals(1, db.getFeedExist("3"));
		assertEquals(1, db.getFeedExist("4"));
		assertEquals(0, db.getMediaExist("2", "21"));
		assertNotEquals(0, db.getMediaExist("3", "31"));
		assertTrue(db.getFeedUpdatedComments("2", "0").isEmpty());
		assertFalse(db.getFeedUpdatedComments("3", "0").isEmpty());

		// a topic as the server gives it: its creation date is read by the same clean-up
		String userId = Host.signedIn("db_cleanup");
		JSONObject live = new UserFunctions().getLiveFeeds(userId, "0", "new", "device-db_cleanup", "1", "0")
				.getJSONArray("feedList").getJSONObject(0);
		topic("9", "7", "Live Content", 900, live.getString("feed_create_time"));
		db.deleteOldFeeds("2000-01-01");
		assertEquals(1, db.getFeedExist("9"));
		db.deleteOldFeeds(LocalDate.now().plusDays(2).toString());
		assertEquals(0, db.getFeedExist("9"));
	}
}
