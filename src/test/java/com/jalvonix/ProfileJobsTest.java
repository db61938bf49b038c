package com.jalvonix;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.library.Pref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.jalvonix.PeopleJobsTest.asUser;
import static com.jalvonix.PeopleJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile, my interests, editing my profile, inviting by a shared link. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	/** The profile tab shows my name, my interests and my friends. */
	@Test
	public void profileTabShowsInterestsAndFriends() throws Exception {
		String friend = Host.signedIn("pr_friend");
		String me = signedInWithCricket("pr_me");
		asUser("pr_me", me, "friendrequest", "friend_id", friend, "friend_request_status", "1");
		asUser("pr_friend", friend, "friendrequest", "friend_id", me, "friend_request_status", "2");

		Activity dashboard = profileTab();

		List<String> texts = Host.texts(dashboard);
		assertTrue(texts.contains("Test User"));
		assertTrue(listShows(dashboard, R.id.listview_myinterest, "Cricket"));
		assertTrue(listShows(dashboard, R.id.listview_myfriend, "@pr_friend"));
	}

	/** The FAB opens my interests; a chip added and Done store it on the server. */
	@Test
	public void manageInterestsAddsOne() throws Exception {
		String me = signedInWithCricket("pr_int_me");
		Activity dashboard = profileTab();
		dashboard.findViewById(R.id.fab).performClick();
		Activity interests = Host.follow(dashboard);
		assertEquals(MyCategoryActivity.class, interests.getClass());
		Host.idle(300);

		chip(interests, "Football").performClick();
		interests.findViewById(R.id.txt_done).performClick();
		Host.idle(1500);

		assertTrue(interests.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(interests).getResultCode());
		assertEquals(2, favourites("pr_int_me", me).size());
		assertTrue(favourites("pr_int_me", me).contains("3"));
		returnResult(dashboard, interests);
		assertTrue(Const.IS_CHANGED_INTEREST);
	}

	/** My interests' checks: Done with no interest left asks for one; Done with nothing changed just closes. */
	@Test
	public void manageInterestsNeedsOneAndClosesUnchanged() throws Exception {
		String me = signedInWithCricket("pr_none_me");
		Activity dashboard = profileTab();
		dashboard.findViewById(R.id.fab).performClick();
		Activity interests = Host.follow(dashboard);
		Host.idle(300);

		interests.findViewById(R.id.txt_done).performClick();
		assertTrue(interests.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(interests).getResultCode());

		dashboard.findViewById(R.id.fab).performClick();
		interests = Host.follow(dashboard);
		Host.idle(300);
		chip(interests, "Cricket").performClick();
		interests.findViewById(R.id.txt_done).performClick();
		Host.idle(500);
		assertEquals("Please select your interests", ShadowToast.getTextOfLatestToast());
		assertFalse(interests.isFinishing());
		assertEquals(1, favourites("pr_none_me", me).size());
	}

	/** The edit button opens my details; new names are saved and the profile shows them. */
	@Test
	public void editProfileSavesNewNames() throws Exception {
		String me = Host.signedIn("pr_edit_me");
		Activity dashboard = profileTab();
		dashboard.findViewById(R.id.ll_edit_profile).performClick();
		Activity edit = Host.follow(dashboard);
		assertEquals(EditProfileActivity.class, edit.getClass());

		((TextView) edit.findViewById(R.id.edit_profile_edt_fname)).setText("Asha");
		((TextView) edit.findViewById(R.id.edit_profile_edt_lname)).setText("Rao");
		edit.findViewById(R.id.edit_profile_btn_save).performClick();
		Host.idle(1500);

		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("Asha", Pref.getValue(RuntimeEnvironment.getApplication(), Const.PREF_FNAME, ""));
		JSONObject profile = asUser("pr_edit_me", me, "userprofile").getJSONObject("profile");
		assertEquals("Asha", profile.getString("f_name"));
		assertEquals("Rao", profile.getString("l_name"));
		returnResult(dashboard, edit);
		assertTrue(Host.texts(dashboard).contains("Asha Rao"));
	}

	/** Invite on the friends page shares the download link through a chooser. */
	@Test
	public void inviteSharesTheDownloadLink() throws Exception {
		Host.signedIn("pr_invite_me");
		Activity dashboard = profileTab();
		dashboard.findViewById(R.id.btn_invite_via_sms).performClick();

		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("www.app-download.example"));
	}

	// ----- helpers -----

	/** A signed-in user whose chosen interest on the server is Cricket (category 2). */
	static String signedInWithCricket(String userName) throws Exception {
		String userId = Host.signedIn(userName);
		asUser(userName, userId, "updateusercategory", "is_category_changed", "0",
				"category", "[{\"category_id\":\"2\",\"category_name\":\"Cricket\",\"favorite\":\"1\"}]");
		return userId;
	}

	/** The program's start for the signed-in user, then the dashboard's Profile tab. */
	static Activity profileTab() throws Exception {
		Activity splash = Host.launch(SplashActivity.class, null);
		for (int i = 0; i < 40 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Host.idle(250);
		}
		Activity dashboard = Host.follow(splash);
		Host.idle(500);
		((android.support.v4.app.FragmentTabHost) dashboard.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Profile");
		Host.idle(1500);
		return dashboard;
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void returnResult(Activity caller, Activity finished) {
		ShadowActivity done = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
		Host.idle(300);
	}

	static boolean listShows(Activity activity, int listId, String text) {
		ListView list = (ListView) activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The interest chip that names a category, in its parent's group, which a tap opens. */
	static View chip(Activity activity, String name) {
		ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.expandablelistview);
		for (int i = 0; i < groups.getChildCount(); i++) {
			if (shows(groups.getChildAt(i), "Sports") && !groups.isGroupExpanded(0)) {
				groups.performItemClick(groups.getChildAt(i), groups.getFirstVisiblePosition() + i, 0);
				Host.idle(300);
			}
		}
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	static List<String> favourites(String userName, String userId) throws Exception {
		JSONArray categories = asUser(userName, userId, "userprofile").getJSONArray("userCategory");
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < categories.length(); i++) {
			if ("1".equals(categories.getJSONObject(i).getString("favorite"))) {
				ids.add(categories.getJSONObject(i).getString("category_id"));
			}
		}
		return ids;
	}
}
