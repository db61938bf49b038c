package com.jalvonix;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonix.library.UserFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.jalvonix.CommentJobsTest.commentRow;
import static com.jalvonix.CommentJobsTest.commentTexts;
import static com.jalvonix.Host.call;
import static com.jalvonix.CommentJobsTest.feedId;
import static com.jalvonix.CommentJobsTest.menu;
import static com.jalvonix.CommentJobsTest.open;
import static com.jalvonix.CommentJobsTest.other;
import static com.jalvonix.CommentJobsTest.postAs;
import static com.jalvonix.CommentJobsTest.postHere;
import static com.jalvonix.CommentJobsTest.serverComments;
import static com.jalvonix.CommentJobsTest.type;
import static com.jalvonix.CommentJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The rules the comment jobs rest on: the mention encoding both ways, the "n/200" counter, an
 * empty or unchanged comment refused, and a comment the server no longer has removed.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	@After
	public void tearDown() {
		CommentJobsTest.closeAll();
	}

	/**
	 * Only a known user's "@name" is sent as "converzaaizamention@name", wherever it stands;
	 * the encoded form reads back as "@name", in the list and in the editor, which sends it encoded again.
	 */
	@Test
	public void mentionEncodingBothWays() throws Exception {
		String[] known = other("enc");
		postAs(known, feedId(2, "Best catches of the season"), "Diving catch");
		FeedDetailActivity screen = open(user("encme"), 2, "Best catches of the season");
		String mention = "@" + known[1];

		postHere(screen, mention + " and @nobody saw " + mention);
		assertEquals("converzaaizamention" + mention + " and @nobody saw converzaaizamention" + mention,
				serverComments(screen).get(0));
		assertEquals(mention + " and @nobody saw " + mention, commentTexts(screen).get(0));

		menu(screen, 0, "Edit");
		EditCommentActivity edit = (EditCommentActivity) Host.follow(screen);
		EditText box = edit.findViewById(R.id.edt_edit_comment_text);
		assertEquals(mention + " and @nobody saw " + mention, box.getText().toString());
		type(box, mention + " saw it");
		edit.findViewById(R.id.btn_update_comment).performClick();
		Host.idle(1500);
		assertEquals("converzaaizamention" + mention + " saw it", serverComments(screen).get(0));
	}

	/** The counter shows "n/200" while there is text, and goes when the box is emptied. */
	@Test
	public void charCounter() throws Exception {
		FeedDetailActivity screen = open(user("count"), 2, "Best catches of the season");
		TextView counter = screen.findViewById(R.id.txt_livedetail_char_count);
		assertEquals(View.GONE, counter.getVisibility());
		EditText box = screen.findViewById(R.id.edt_livedetail_comment_text);

		type(box, "Great catch");
		assertEquals("11/200", counter.getText().toString());
		assertEquals(View.VISIBLE, counter.getVisibility());
		type(box, "");
		assertEquals("0/200", counter.getText().toString());
		Host.idle(1000);
		assertEquals(View.GONE, counter.getVisibility());

		postHere(screen, "Great catch");
		menu(screen, 0, "Edit");
		EditCommentActivity edit = (EditCommentActivity) Host.follow(screen);
		assertEquals("11/200", ((TextView) edit.findViewById(R.id.txt_edit_char_count)).getText().toString());
	}

	/** A blank comment is refused with "Please enter comment!" and nothing reaches the server. */
	@Test
	public void emptyCommentRefused() throws Exception {
		FeedDetailActivity screen = open(user("empty"), 3, "Derby day preview");
		int before = CommentJobsTest.serverCount(screen);
		type(screen.findViewById(R.id.edt_livedetail_comment_text), "   ");

		screen.findViewById(R.id.btn_livedetail_send).performClick();
		Host.idle(500);

		assertEquals("Please enter comment!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, CommentJobsTest.serverCount(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_livedetail_send).getVisibility());
	}

	/** The editor refuses a blank comment, and sends nothing while the text is unchanged. */
	@Test
	public void editorRefusesEmptyOrUnchanged() throws Exception {
		FeedDetailActivity screen = open(user("emptyed"), 3, "Derby day preview");
		postHere(screen, "Home side to win");
		menu(screen, 0, "Edit");
		EditCommentActivity edit = (EditCommentActivity) Host.follow(screen);
		EditText box = edit.findViewById(R.id.edt_edit_comment_text);

		type(box, "  ");
		edit.findViewById(R.id.btn_update_comment).performClick();
		Host.idle(500);
		assertEquals("Please enter comment!", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		type(box, "Home side to win");
		edit.findViewById(R.id.btn_update_comment).performClick();
		Host.idle(1000);
		assertFalse(edit.isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("Home side to win", serverComments(screen).get(0));
	}

	/** Liking a comment its author has deleted meanwhile removes its row. */
	@Test
	public void likedCommentGoneIsRemoved() throws Exception {
		String[] author = other("gone");
		String feedId = feedId(3, "Derby day preview");
		String commentId = postAs(author, feedId, "Forget it");
		FeedDetailActivity screen = open(user("goneme"), 3, "Derby day preview");
		assertEquals("Forget it", commentTexts(screen).get(0));
		deleteAs(author, feedId, commentId);

		commentRow(screen, 0).findViewById(R.id.txt_like_counter).performClick();
		Host.idle(1500);

		assertEquals("Comment does not exists", ShadowToast.getTextOfLatestToast());
		assertFalse(commentTexts(screen).contains("Forget it"));
	}

	/** Deleting my comment that is already gone from the server removes its row too. */
	@Test
	public void deletedCommentGoneIsRemoved() throws Exception {
		FeedDetailActivity screen = open(user("gonedel"), 2, "Who should open the batting?");
		postHere(screen, "The left-hander");
		String commentId = CommentJobsTest.serverComment(screen, 0).getString("commentId");
		deleteAs(new String[] {screen.userId, screen.userUsername}, screen.mFeedModel.getFeedId(), commentId);

		menu(screen, 0, "Delete");
		ShadowDialog.getLatestDialog().findViewById(R.id.comment_delete_btn_ok).performClick();
		Host.idle(1500);

		assertEquals("Comment not exist", ShadowToast.getTextOfLatestToast());
		assertFalse(commentTexts(screen).contains("The left-hander"));
	}

	/** Loading earlier comments from a comment that is gone removes that comment's row. */
	@Test
	public void earlierFromCommentGoneRemovesIt() throws Exception {
		String[] author = other("goneold");
		String feedId = feedId(3, "Goal of the month");
		String oldest = postAs(author, feedId, "First goal");
		for (int i = 1; i <= 10; i++) {
			postAs(author, feedId, "Goal " + i);
		}
		FeedDetailActivity screen = open(user("goneoldme"), 3, "Goal of the month");
		List<String> shown = commentTexts(screen);
		String last = shown.get(shown.size() - 1);
		assertEquals("Goal 1", last);
		String lastId = CommentJobsTest.serverComment(screen, shown.size() - 1).getString("commentId");
		deleteAs(author, feedId, lastId);

		screen.findViewById(R.id.btn_load_more).performClick();
		Host.idle(1500);

		assertFalse(commentTexts(screen).contains("Goal 1"));
	}

	/** The author deletes a comment through the server, as from another device of theirs. */
	static void deleteAs(String[] author, String feedId, String commentId) {
		assertEquals("Comment delete successfully", call(UserFunctions.deleteFeedComment_URL, "POST",
				"user_id", author[0], "feed_id", feedId, "comment_id", commentId).optString("message"));
	}
}
