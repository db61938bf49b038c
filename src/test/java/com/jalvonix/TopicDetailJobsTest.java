package com.jalvonix;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.model.NotificationModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.jalvonix.TopicJobsTest.clickRow;
import static com.jalvonix.TopicJobsTest.db;
import static com.jalvonix.TopicJobsTest.findText;
import static com.jalvonix.TopicJobsTest.open;
import static com.jalvonix.TopicJobsTest.push;
import static com.jalvonix.TopicJobsTest.serverLong;
import static com.jalvonix.TopicJobsTest.splash;
import static com.jalvonix.TopicJobsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A topic's detail and what it opens, and a topic another user shared.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailJobsTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	/** From the dashboard's latest page, the detail of the topic with this title, loaded. */
	static FeedDetailActivity detail(String userName, String title) throws Exception {
		DashBoardActivity dashboard = open(splash(userName, TopicJobsTest.ALL));
		ListView list = (ListView) dashboard.findViewById(R.id.listView_category_feeds);
		clickRow(list, titles(list).indexOf(title) + 1);
		FeedDetailActivity detail = (FeedDetailActivity) Host.follow(dashboard);
		Host.idle(1000);
		return detail;
	}

	/** A row opens the topic's detail, which the server counts as a visit. */
	@Test
	public void topicDetail() throws Exception {
		FeedDetailActivity detail = detail("detail_open", "Derby day preview");
		assertTrue(Host.texts(detail).contains("Derby day preview"));
		assertTrue(Host.texts(detail).contains("Form, injuries and the likely line-ups for the weekend derby."));
		TextView category = (TextView) detail.getActionBar().getCustomView().findViewById(R.id.tv_feed_category);
		assertEquals("Football", category.getText().toString());
		long visits = serverLong("SELECT visited_count FROM feeds WHERE title = 'Derby day preview'");
		assertTrue(visits >= 1);
		assertEquals("" + visits, ((TextView) detail.findViewById(R.id.tv_livedetail_feed_visited_count)).getText().toString());
	}

	/** The "Detail Report" link opens the topic's source page. */
	@Test
	public void sourceLink() throws Exception {
		FeedDetailActivity detail = detail("detail_source", "Who should open the batting?");
		View link = detail.findViewById(R.id.tv_livedetail_source_url);
		assertEquals(View.VISIBLE, link.getVisibility());
		link.performClick();
		Activity source = Host.follow(detail);
		assertEquals(FeedSourceActivity.class, source.getClass());
		WebView page = (WebView) source.findViewById(R.id.feed_source_webview);
		assertEquals("https://www.example.com/cricket/openers", shadowOf(page).getLastLoadedUrl());
	}

	/** The topic's image opens full screen, loaded from the server. */
	@Test
	public void imageFullScreen() throws Exception {
		Activity image = imageScreen("detail_image");
		assertTrue(((ImageView) image.findViewById(R.id.iv_photo)).getDrawable() instanceof BitmapDrawable);
	}

	/** A long press on the image offers to save it, and saving queues its download. */
	@Test
	public void saveTheImage() throws Exception {
		Activity image = imageScreen("detail_save_image");
		image.findViewById(R.id.iv_photo).performLongClick();
		Host.idle(300);
		Dialog sheet = ShadowDialog.getLatestDialog();
		View item = findText(sheet.getWindow().getDecorView(), "Save image");
		assertNotNull(item);
		clickItem(item);
		Host.idle(300);
		DownloadManager downloads = (DownloadManager) image.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(Uri.parse(Const.Image_URL + "seed_yellow.jpg"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
	}

	/** Sharing the image hands a saved copy of it to another app. */
	@Test
	public void shareTheImage() throws Exception {
		Activity image = imageScreen("detail_share_image");
		image.findViewById(R.id.rr_Share).performClick();
		Intent chooser = shadowOf(image).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);
	}

	/** A video topic's picture opens the video. */
	@Test
	public void playTheVideo() throws Exception {
		FeedDetailActivity detail = detail("detail_video", "Best catches of the season");
		detail.findViewById(R.id.img_livedetail_feed_image).performClick();
		Activity video = Host.follow(detail);
		assertEquals(FeedVideoActivity.class, video.getClass());
		assertEquals("Aa1Bb2Cc3Dd", video.getIntent().getStringExtra("VIDEO_ID"));
		WebView page = (WebView) findWebView(video.getWindow().getDecorView());
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("Aa1Bb2Cc3Dd"));
	}

	/** The share button offers the topic's link to other apps. */
	@Test
	public void shareTheLink() throws Exception {
		FeedDetailActivity detail = detail("detail_share_link", "Derby day preview");
		detail.getActionBar().getCustomView().findViewById(R.id.btn_show_dropdown).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals("Article: Derby day preview\n", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.app-download.example"));
	}

	/** A topic another user shared arrives by push: it is stored and the user is told who shared it. */
	@Test
	public void aTopicSharedWithMe() throws Exception {
		DashBoardActivity dashboard = open(splash("detail_shared", 2));
		String feedId = "" + serverLong("SELECT feed_id FROM feeds WHERE title = 'Packing light'");
		JSONObject data = new JSONObject().put("feed_id", feedId).put("feed_type", "Topic").put("feed_title", "Packing light")
				.put("feed_des", "How little can you travel with for a week?").put("category_id", "10")
				.put("category_name", "Travel").put("media_type", "Image").put("creater_id", "1")
				.put("creater_type", "admin").put("feed_group_id", "0").put("insert_time", "")
				.put("time_milisecond", System.currentTimeMillis()).put("feed_source_url", "")
				.put("feed_share_url", "https://www.app-download.example").put("group_member", new JSONArray())
				.put("feedMedia", new JSONArray().put(new JSONObject().put("media_id", "1").put("media_type", "Image")
						.put("media_name", "seed_red.jpg")));
		JSONObject user = new JSONObject().put("user_id", "1").put("f_name", "Asha").put("l_name", "Rao")
				.put("user_name", "asha").put("email_id", "asha@example.com").put("mobile_no", "").put("country_code", "91")
				.put("social_score", "0");
		push(new JSONObject().put("tag", "share_feed").put("package_name", "com.jalvonix")
				.put("data", data.toString()).put("user", user.toString()));

		assertEquals(1, db().getFeedExist(feedId));
		boolean told = false;
		for (NotificationModel notification : db().getAllNotifications()) {
			told |= feedId.equals(notification.getFeedId());
		}
		assertTrue(told);
		NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
	}

	/** The full-screen image of the topic with an image and a source link. */
	private static Activity imageScreen(String userName) throws Exception {
		FeedDetailActivity detail = detail(userName, "Who should open the batting?");
		detail.findViewById(R.id.img_livedetail_feed_image).performClick();
		Intent next = shadowOf(detail).peekNextStartedActivity();
		assertEquals("seed_yellow.jpg", next.getStringExtra("IMAGE_NAME"));
		Activity image = Host.follow(detail);
		assertEquals(FeedImageActivity.class, image.getClass());
		Host.idle(1500);
		return image;
	}

	/** A tap on a sheet item: the list it sits in is told of the click. */
	private static void clickItem(View item) {
		View row = item;
		while (!(row.getParent() instanceof android.widget.AdapterView)) {
			row = (View) row.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static View findWebView(View view) {
		if (view instanceof WebView) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
