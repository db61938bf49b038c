package com.jalvonix;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonix.emojicon.emoji.Emojicon;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Hashtag;
import com.jalvonix.library.JSONParser;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.model.FeedModel;
import com.jalvonix.service.FetchFeedsService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment jobs of a topic's screen, each from that screen, against the server
 * replacement. Each test signs in a user of its own and opens a seed topic of that user's
 * favourite category, as the app's FetchFeedsService stored it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	@After
	public void tearDown() {
		closeAll();
	}

	/** Text and an emoji from the emoji keyboard, sent; the comment shows and is on the server. */
	@Test
	public void postsCommentWithEmoji() throws Exception {
		FeedDetailActivity screen = open(user("post"), 10, "Hill stations for the summer");
		EditText box = screen.findViewById(R.id.edt_livedetail_comment_text);
		type(box, "Cool places ");
		screen.findViewById(R.id.btn_livedetail_smiley).performClick();
		GridView emoji = emojiPage(screen);
		emoji.performItemClick(null, 0, 0);
		String typed = box.getText().toString();
		assertEquals("Cool places " + ((Emojicon) emoji.getAdapter().getItem(0)).getEmoji(), typed);

		screen.findViewById(R.id.btn_livedetail_send).performClick();
		Host.idle(1500);

		assertEquals("", box.getText().toString());
		assertEquals(typed.trim(), commentTexts(screen).get(0));
		assertEquals(typed.trim(), serverComments(screen).get(0));
		assertEquals("" + serverCount(screen), text(screen, R.id.tv_livedetail_feed_comment_count));
	}

	/** Retry: the server refuses the post; the try-again button sends the same text again. */
	@Test
	public void retriesRefusedComment() throws Exception {
		FeedDetailActivity screen = open(user("retry"), 10, "Packing light");
		EditText box = screen.findViewById(R.id.edt_livedetail_comment_text);
		type(box, "Roll your clothes");
		String postUrl = UserFunctions.postfeedcomment_URL;
		// The server answers an unknown call with an error, as it answers a post it can't take
		UserFunctions.postfeedcomment_URL = UserFunctions.serverPath + "postfeedcomment-down?";
		try {
			screen.findViewById(R.id.btn_livedetail_send).performClick();
			Host.idle(1500);
		} finally {
			UserFunctions.postfeedcomment_URL = postUrl;
		}
		View tryAgain = screen.findViewById(R.id.img_livedetail_try_again);
		assertEquals(View.VISIBLE, tryAgain.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_livedetail_send).getVisibility());
		assertEquals("Roll your clothes", box.getText().toString());

		tryAgain.performClick();
		Host.idle(1500);

		assertEquals(View.GONE, tryAgain.getVisibility());
		assertEquals("Roll your clothes", commentTexts(screen).get(0));
		assertEquals("Roll your clothes", serverComments(screen).get(0));
	}

	/**
	 * "@" and three letters offer a commenter of the topic; the picked mention is sent
	 * encoded and shows as a link that opens that user's profile.
	 */
	@Test
	public void mentionsCommenter() throws Exception {
		String[] author = other("ment");
		String other = author[1];
		String feedId = feedId(10, "Packing light");
		postAs(author, feedId, "One bag is enough");
		FeedDetailActivity screen = open(user("mentby"), 10, "Packing light");
		EditText box = screen.findViewById(R.id.edt_livedetail_comment_text);

		box.performClick();
		AutoCompleteTextView mentions = (AutoCompleteTextView) box;
		type(box, "@" + other.substring(0, 3));
		Host.idle(300);
		// Robolectric's window stays "gone" to the text view, which then keeps its drop-down
		// closed; it is opened as the view opens it on a visible window
		mentions.showDropDown();
		ListAdapter offered = mentions.getAdapter();
		int at = -1;
		for (int i = 0; i < offered.getCount(); i++) {
			if (offered.getItem(i).toString().equals("@" + other)) {
				at = i;
			}
		}
		assertTrue("offered " + other, at >= 0);
		// The user taps that row of the drop-down
		ListView dropDown = ((ListPopupWindow) ReflectionHelpers.getField(mentions, "mPopup")).getListView();
		dropDown.performItemClick(dropDown.getChildAt(at), at, at);
		// the picked mention is painted blue, and no further
		ForegroundColorSpan[] painted = box.getText().getSpans(0, box.length(), ForegroundColorSpan.class);
		assertEquals(Color.BLUE, painted[painted.length - 1].getForegroundColor());
		assertEquals(other.length() + 1, box.getText().getSpanEnd(painted[painted.length - 1]));
		box.append("agreed");
		assertEquals("@" + other + " agreed", box.getText().toString());
		screen.findViewById(R.id.btn_livedetail_send).performClick();
		Host.idle(1500);

		assertEquals("converzaaizamention@" + other + " agreed", serverComments(screen).get(0));
		TextView row = commentRow(screen, 0).findViewById(R.id.txt_comment_text);
		assertEquals("@" + other + " agreed", row.getText().toString());
		Hashtag[] links = ((Spanned) row.getText()).getSpans(0, row.length(), Hashtag.class);
		assertEquals(1, links.length);
		links[0].onClick(row);
		Intent profile = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(other, profile.getStringExtra("friend_username"));
	}

	/** Another user's comment reaches the open screen at the next 15 s refresh. */
	@Test
	public void showsNewCommentWhileOpen() throws Exception {
		String[] other = other("new");
		FeedDetailActivity screen = open(user("newme"), 9, "Songs on repeat");
		postAs(other, screen.mFeedModel.getFeedId(), "Playing it all week");

		Host.idle(16000);

		assertEquals("Playing it all week", commentTexts(screen).get(0));
		assertEquals(other[1], ((TextView) commentRow(screen, 0).findViewById(R.id.txt_comment_username)).getText().toString());
	}

	/** Tapping the like counter likes the comment, tapping again unlikes it. */
	@Test
	public void likesAndUnlikesComment() throws Exception {
		String feedId = feedId(8, "Trailer talk");
		postAs(other("like"), feedId, "Looks great");
		FeedDetailActivity screen = open(user("likeme"), 8, "Trailer talk");
		TextView counter = commentRow(screen, 0).findViewById(R.id.txt_like_counter);
		assertEquals("0", counter.getText().toString());

		counter.performClick();
		Host.idle(1500);
		counter = commentRow(screen, 0).findViewById(R.id.txt_like_counter);
		assertEquals("1", counter.getText().toString());
		assertEquals("1", serverComment(screen, 0).getString("is_like"));

		counter.performClick();
		Host.idle(1500);
		counter = commentRow(screen, 0).findViewById(R.id.txt_like_counter);
		assertEquals("0", counter.getText().toString());
		assertEquals("0", serverComment(screen, 0).getString("is_like"));
	}

	/** "Edit" on my comment opens the editor; the update goes to the server and back to the row. */
	@Test
	public void editsMyComment() throws Exception {
		FeedDetailActivity screen = open(user("edit"), 8, "Films to watch this weekend");
		postHere(screen, "A quiet drama");
		Intent editIntent = menu(screen, 0, "Edit");
		EditCommentActivity edit = (EditCommentActivity) Host.follow(screen);
		EditText box = edit.findViewById(R.id.edt_edit_comment_text);
		assertEquals("A quiet drama", box.getText().toString());

		box.setText("A quiet drama, then a comedy");
		edit.findViewById(R.id.btn_update_comment).performClick();
		Host.idle(1500);

		assertTrue(edit.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(screen).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		Host.idle(300);
		assertEquals("A quiet drama, then a comedy", commentTexts(screen).get(0));
		assertEquals("A quiet drama, then a comedy", serverComments(screen).get(0));

		// an edit of letter case alone is sent too
		menu(screen, 0, "Edit");
		edit = (EditCommentActivity) Host.follow(screen);
		((EditText) edit.findViewById(R.id.edt_edit_comment_text)).setText("A Quiet Drama, then a comedy");
		edit.findViewById(R.id.btn_update_comment).performClick();
		Host.idle(1500);
		assertEquals("A Quiet Drama, then a comedy", serverComments(screen).get(0));
	}

	/** "Copy" on someone's comment puts its text, mentions as "@name", on the clipboard. */
	@Test
	public void copiesComment() throws Exception {
		String[] other = other("copy");
		String feedId = feedId(6, "Smart watches, a year later");
		postAs(other, feedId, "converzaaizamention@" + other[1] + " still ticking");
		FeedDetailActivity screen = open(user("copyme"), 6, "Smart watches, a year later");
		assertEquals(Arrays.asList("Copy", "Cancel"), menuItems(screen, 0));

		menu(screen, 0, "Copy");

		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("@" + other[1] + " still ticking", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** "Delete" on my comment, confirmed, removes it from the screen and the server. */
	@Test
	public void deletesMyComment() throws Exception {
		FeedDetailActivity screen = open(user("del"), 5, "Battery life tips");
		postHere(screen, "Dim the screen");
		int before = serverCount(screen);
		assertEquals(Arrays.asList("Edit", "Delete", "Copy", "Cancel"), menuItems(screen, 0));

		menu(screen, 0, "Delete");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("Are you sure you want to delete this comment...?",
				((TextView) confirm.findViewById(R.id.comment_delete_tv_message)).getText().toString());
		confirm.findViewById(R.id.comment_delete_btn_ok).performClick();
		Host.idle(1500);

		assertEquals("Comment delete successfully", ShadowToast.getTextOfLatestToast());
		assertFalse(commentTexts(screen).contains("Dim the screen"));
		assertEquals(before - 1, serverCount(screen));
		assertFalse(serverComments(screen).contains("Dim the screen"));
	}

	/** With more comments than a page, "Load More" brings the earlier ones. */
	@Test
	public void loadsEarlierComments() throws Exception {
		String[] other = other("more");
		String feedId = feedId(5, "Large screen or small?");
		for (int i = 1; i <= 12; i++) {
			postAs(other, feedId, "Opinion " + i);
		}
		FeedDetailActivity screen = open(user("moreme"), 5, "Large screen or small?");
		List<String> shown = commentTexts(screen);
		assertEquals("Opinion 12", shown.get(0));
		assertFalse(shown.contains("Opinion 1"));
		View loadMore = screen.findViewById(R.id.btn_load_more);
		assertEquals(View.VISIBLE, ((View) loadMore.getParent()).getVisibility());

		loadMore.performClick();
		Host.idle(1500);

		shown = commentTexts(screen);
		assertEquals("Opinion 1", shown.get(shown.size() - 1));
		assertEquals("Opinion 2", shown.get(shown.size() - 2));
	}

	// ----- shared steps -----

	/** Pauses the screens a test opened, so their 15 s comment timers stop with the test. */
	static void closeAll() {
		for (ActivityController<?> controller : opened) {
			controller.pause();
		}
		opened.clear();
	}

	static String user(String job) {
		return "c" + job + (System.nanoTime() % 1000000);
	}

	/**
	 * Signs the user in with one favourite category, lets the app's FetchFeedsService store that
	 * category's topics, and opens the one with this title as the topic list does.
	 */
	static FeedDetailActivity open(String user, int category, String title) throws Exception {
		String userId = Host.signedIn(user);
		Host.call(UserFunctions.updateusercatogory_URL, "POST", "user_id", userId,
				"category", "[{\"category_id\":" + category + ",\"favorite\":\"1\"}]");
		Application app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, FetchFeedsService.class));
		Host.runStartedServices();
		DatabaseHandler db = DatabaseHandler.getInstance(app);
		String feedId;
		try (Cursor c = db.getReadableDatabase().rawQuery("SELECT feed_id FROM feed_master WHERE feed_title = ?",
				new String[] {title})) {
			c.moveToFirst();
			feedId = c.getString(0);
		}
		FeedModel topic = db.getSingleFeedDetail(feedId);
		Intent intent = new Intent(app, FeedDetailActivity.class);
		intent.putExtra("feed_object", topic);
		intent.putExtra("from", "dashboard");
		ActivityController<FeedDetailActivity> controller = Robolectric.buildActivity(FeedDetailActivity.class, intent);
		// The resumed screen's window has the focus, as on a device
		controller.setup().windowFocusChanged(true);
		opened.add(controller);
		Host.idle(1000);
		return controller.get();
	}

	/** The server's id of a seed topic, found through the category's topic list. */
	static String feedId(int category, String title) throws Exception {
		JSONArray feeds = Host.call(UserFunctions.searchcategoryfeeds_URL, "GET", "user_id", "1",
				"category_id", "" + category, "feed_server_time", "0").getJSONArray("feedList");
		for (int i = 0; i < feeds.length(); i++) {
			if (feeds.getJSONObject(i).getString("feedTitle").equals(title)) {
				return feeds.getJSONObject(i).getString("feedId");
			}
		}
		throw new AssertionError("no topic " + title);
	}

	/** Another user signs up on the server (before the screen's user signs in). */
	static String[] other(String job) throws Exception {
		String name = user(job);
		return new String[] {Host.signedIn(name), name};
	}

	/**
	 * That user comments on a topic, through the server as the app posts (text URL-encoded);
	 * returns the comment's id.
	 */
	static String postAs(String[] other, String feedId, String text) throws Exception {
		String userId = other[0], user = other[1];
		JSONObject reply = Host.call(UserFunctions.postfeedcomment_URL, "GET", "user_id", userId, "feed_id", feedId,
				"group_id", "0", "comment_type", "0", "comment_text", java.net.URLEncoder.encode(text, "UTF-8"),
				"media_type", "no", "media_url", "no", "user_name", user, "device_id", "device-" + user);
		assertEquals(reply.toString(), "Comment successfully", reply.getString("message"));
		Thread.sleep(2);
		return reply.getString("comment_id");
	}

	/** Types into the comment box and sends it. */
	static void postHere(FeedDetailActivity screen, String text) {
		type(screen.findViewById(R.id.edt_livedetail_comment_text), text);
		screen.findViewById(R.id.btn_livedetail_send).performClick();
		Host.idle(1500);
		assertEquals(text, commentTexts(screen).get(0));
	}

	static void type(EditText box, String text) {
		box.setText(text);
		box.setSelection(box.length());
	}


	/** The newest comments of the screen's topic on the server, newest first, as the app reads them. */
	static List<String> serverComments(FeedDetailActivity screen) throws Exception {
		List<String> texts = new ArrayList<>();
		for (int i = 0; ; i++) {
			JSONObject comment = serverComment(screen, i);
			if (comment == null) {
				return texts;
			}
			texts.add(URLDecoder.decode(comment.getString("commentText"), "UTF-8"));
		}
	}

	/** The i-th newest comment of the screen's topic on the server, as its user sees it; null past the page. */
	static JSONObject serverComment(FeedDetailActivity screen, int i) throws Exception {
		JSONArray list = Host.call(UserFunctions.fetchfeedupdatedcomments_URL, "GET", "user_id", screen.userId,
				"feed_id", screen.mFeedModel.getFeedId(), "comment_time_mili", "0").optJSONArray("commentList");
		int at = list == null ? -1 : list.length() - 1 - i;
		return at >= 0 ? list.getJSONObject(at) : null;
	}

	/** The server's comment count of the screen's topic. */
	static int serverCount(FeedDetailActivity screen) {
		return Host.call(UserFunctions.fetchfeedupdatedcomments_URL, "GET", "user_id", screen.userId,
				"feed_id", screen.mFeedModel.getFeedId(), "comment_time_mili", "0").optInt("feed_comment_count");
	}

	static String text(FeedDetailActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static View commentRow(FeedDetailActivity screen, int i) {
		return ((ListView) screen.findViewById(R.id.listview_livedetail_comments)).getChildAt(i);
	}

	/** The comment rows' texts as shown, top first. */
	static List<String> commentTexts(FeedDetailActivity screen) {
		ListView list = screen.findViewById(R.id.listview_livedetail_comments);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(R.id.txt_comment_text);
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/**
	 * Long-presses a comment row as the list handles it (it asks for that row's context menu)
	 * and returns the titles of the menu the screen offers.
	 */
	static List<String> menuItems(FeedDetailActivity screen, int row) {
		ListView list = screen.findViewById(R.id.listview_livedetail_comments);
		assertTrue(list.showContextMenuForChild(list.getChildAt(row)));
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			titles.add(items.getAdapter().getItem(i).toString());
		}
		return titles;
	}

	/** Long-presses a comment row and picks a menu item; returns the intent the screen started, if any. */
	static Intent menu(FeedDetailActivity screen, int row, String item) {
		int at = menuItems(screen, row).indexOf(item);
		assertTrue("no menu item " + item, at >= 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, at, at);
		Host.idle(100);
		return shadowOf(screen).peekNextStartedActivity();
	}

	/**
	 * The emoji page the emoji keyboard opens on. No soft keyboard opens under Robolectric, so the
	 * popup is shown as its keyboard listener shows a pending popup once the keyboard is up.
	 */
	static GridView emojiPage(FeedDetailActivity screen) {
		screen.popup.showAtBottom();
		Host.idle(100);
		ViewPager pager = screen.popup.getContentView().findViewById(com.jalvonix.emojicon.R.id.emojis_pager);
		// The pager adds the page it opens on first
		return pager.getChildAt(0).findViewById(com.jalvonix.emojicon.R.id.Emoji_GridView);
	}
}
