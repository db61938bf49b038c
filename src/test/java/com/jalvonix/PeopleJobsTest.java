package com.jalvonix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.JSONParser;
import com.jalvonix.library.UserFunctions;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** People to discover, friend requests sent, accepted, declined and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	/** The discover tab lists a request someone sent me and people I may know. */
	@Test
	public void discoverTabShowsRequestsAndPeople() throws Exception {
		String sender = Host.signedIn("pj_sender");
		Host.signedIn("pj_stranger");
		String me = Host.signedIn("pj_me");
		asUser("pj_sender", sender, "friendrequest", "friend_id", me, "friend_request_status", "1");

		Activity dashboard = discoverTab();

		View request = row(dashboard, R.id.listview_friend_request, "pj_sender");
		assertEquals(View.VISIBLE, request.findViewById(R.id.btn_request_accept).getVisibility());
		assertEquals(View.VISIBLE, request.findViewById(R.id.btn_request_decline).getVisibility());
		assertNotNull(row(dashboard, R.id.listview_discover, "pj_stranger"));
		assertNull(row(dashboard, R.id.listview_discover, "pj_sender"));
	}

	/** Add on a discover row sends a request; the person moves to the request list with Cancel. */
	@Test
	public void addSendsARequest() throws Exception {
		String other = Host.signedIn("pj_add_other");
		String me = Host.signedIn("pj_add_me");
		Activity dashboard = discoverTab();

		row(dashboard, R.id.listview_discover, "pj_add_other").findViewById(R.id.btn_request_add).performClick();
		Host.idle(1500);

		assertEquals("1", relation("pj_add_me", me, other));
		assertNull(row(dashboard, R.id.listview_discover, "pj_add_other"));
		View request = row(dashboard, R.id.listview_friend_request, "pj_add_other");
		assertEquals(View.VISIBLE, request.findViewById(R.id.btn_request_cancel).getVisibility());
		assertEquals(View.GONE, request.findViewById(R.id.btn_request_accept).getVisibility());
	}

	/** Accept makes the sender a friend and takes the request off the list. */
	@Test
	public void acceptMakesAFriend() throws Exception {
		String sender = Host.signedIn("pj_acc_sender");
		String me = Host.signedIn("pj_acc_me");
		asUser("pj_acc_sender", sender, "friendrequest", "friend_id", me, "friend_request_status", "1");
		Activity dashboard = discoverTab();

		row(dashboard, R.id.listview_friend_request, "pj_acc_sender").findViewById(R.id.btn_request_accept).performClick();
		Host.idle(1500);

		assertEquals("2", relation("pj_acc_me", me, sender));
		assertTrue(database().checkFriendExist(sender) > 0);
		assertNull(row(dashboard, R.id.listview_friend_request, "pj_acc_sender"));
		assertNull(row(dashboard, R.id.listview_discover, "pj_acc_sender"));
	}

	/** Decline asks first, then drops the request on both sides. */
	@Test
	public void declineAsksThenDropsTheRequest() throws Exception {
		String sender = Host.signedIn("pj_dec_sender");
		String me = Host.signedIn("pj_dec_me");
		asUser("pj_dec_sender", sender, "friendrequest", "friend_id", me, "friend_request_status", "1");
		Activity dashboard = discoverTab();

		row(dashboard, R.id.listview_friend_request, "pj_dec_sender").findViewById(R.id.btn_request_decline).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("1", relation("pj_dec_me", me, sender));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(1500);

		assertEquals("0", relation("pj_dec_me", me, sender));
		assertNull(row(dashboard, R.id.listview_friend_request, "pj_dec_sender"));
	}

	/**
	 * The status rule: a request I sent (1) is cancelled (0); the person leaves the
	 * request list and, on the next refresh, is back among the people to discover.
	 */
	@Test
	public void cancelledRequestReturnsThePersonToDiscover() throws Exception {
		String other = Host.signedIn("pj_can_other");
		String me = Host.signedIn("pj_can_me");
		asUser("pj_can_me", me, "friendrequest", "friend_id", other, "friend_request_status", "1");
		Activity dashboard = discoverTab();
		assertNull(row(dashboard, R.id.listview_discover, "pj_can_other"));

		row(dashboard, R.id.listview_friend_request, "pj_can_other").findViewById(R.id.btn_request_cancel).performClick();
		Host.idle(1500);
		assertEquals("0", relation("pj_can_me", me, other));
		assertNull(row(dashboard, R.id.listview_friend_request, "pj_can_other"));

		FragmentTabHost tabs = (FragmentTabHost) dashboard.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("Topic");
		Host.idle(500);
		tabs.setCurrentTabByTag("Discover");
		Host.idle(1500);
		assertNotNull(row(dashboard, R.id.listview_discover, "pj_can_other"));
	}

	/**
	 * The people search's rule: it asks the server only from two characters on; the rows then show
	 * each person with the button their request state allows.
	 */
	@Test
	public void searchFindsUsersFromTwoCharacters() throws Exception {
		Host.signedIn("pj_findme");
		Host.signedIn("pj_searcher");
		Activity dashboard = discoverTab();
		dashboard.findViewById(R.id.btn_discoversearch).performClick();
		Activity search = Host.follow(dashboard);
		assertEquals(SearchUserActivity.class, search.getClass());
		TextView field = (TextView) search.findViewById(R.id.dul_etSearchtext);
		ListView results = (ListView) search.findViewById(R.id.dul_quciklist_discoverUser);

		field.setText("p");
		Host.idle(1000);
		assertNull(results.getAdapter());

		field.setText("pj_fi");
		Host.idle(1000);
		View found = row(search, R.id.dul_quciklist_discoverUser, "pj_findme");
		assertEquals(View.VISIBLE, found.findViewById(R.id.btn_request_addFriend).getVisibility());
		assertEquals(1, results.getAdapter().getCount());
	}

	/** A search row's avatar opens that person's profile, where Add sends a request. */
	@Test
	public void otherUsersProfileOffersAdd() throws Exception {
		String other = Host.signedIn("pj_prof_other");
		String me = Host.signedIn("pj_prof_me");
		Activity search = Host.launch(SearchUserActivity.class, null);
		((TextView) search.findViewById(R.id.dul_etSearchtext)).setText("pj_prof_ot");
		Host.idle(1000);
		row(search, R.id.dul_quciklist_discoverUser, "pj_prof_other").findViewById(R.id.civ_discover_friend).performClick();
		Activity profile = Host.follow(search);
		Host.idle(1500);

		assertEquals(FriendProfileActivity.class, profile.getClass());
		assertTrue(Host.texts(profile).contains("Test User"));
		assertTrue(Host.texts(profile).contains("pj_prof_other"));
		View add = profile.findViewById(R.id.btn_request_add);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		Host.idle(1500);
		assertEquals("1", relation("pj_prof_me", me, other));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_request_cancel).getVisibility());
	}

	/** A profile opened by username alone, as a topic's mention opens it, sends Add to that person. */
	@Test
	public void profileOpenedByUsernameOffersAdd() throws Exception {
		String other = Host.signedIn("pj_named_other");
		String me = Host.signedIn("pj_named_me");
		Intent byName = new Intent(RuntimeEnvironment.getApplication(), FriendProfileActivity.class)
				.putExtra("from", "feeddetail").putExtra("friend_id", "0")
				.putExtra("friend_username", "pj_named_other").putExtra("profile_type", "1");
		Activity profile = Host.launch(FriendProfileActivity.class, byName);
		Host.idle(1500);
		profile.findViewById(R.id.btn_request_add).performClick();
		Host.idle(1500);
		assertEquals("1", relation("pj_named_me", me, other));
	}

	// ----- shared by the people, profile and settings tests -----

	/** The dashboard of the signed-in user, on its Discover tab. */
	static Activity discoverTab() throws Exception {
		return dashboardTab("Discover");
	}

	/**
	 * The dashboard on one tab. Robolectric's TabHost keeps the tab indicators without their
	 * click handling, so the tab is chosen by its tag, as a click on it would.
	 */
	static Activity dashboardTab(String tag) throws Exception {
		Activity dashboard = Host.launch(DashBoardActivity.class, null);
		Host.idle(500);
		((FragmentTabHost) dashboard.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		Host.idle(1500);
		return dashboard;
	}

	/** The row of a list that shows "@userName", or null. */
	static View row(Activity activity, int listId, String userName) {
		ListView list = (ListView) activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (shows(row, "@" + userName)) {
				return row;
			}
		}
		return null;
	}

	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A call to the server replacement from a user's device: another user's, or this one's (whose
	 * device id the app may have renewed since signing in).
	 */
	static JSONObject asUser(String userName, String userId, String endpoint, String... pairs) throws Exception {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("user_id", userId));
		Context app = RuntimeEnvironment.getApplication();
		String device = userId.equals(Pref.getValue(app, Const.PREF_USERID, "")) ? Pref.getValue(app, Const.PREF_DEVICE_ID, "") : "device-" + userName;
		params.add(new BasicNameValuePair("device_id", device));
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new JSONParser().getJSONFromUrl(UserFunctions.serverPath + endpoint + "?", params, "POST");
	}

	/** The request status between two users as the server keeps it ("0" when none). */
	static String relation(String userName, String userId, String otherId) throws Exception {
		JSONObject reply = asUser(userName, userId, "friendprofile", "friend_id", otherId, "profile_type", "0");
		return reply.getString("friend_request_status");
	}

	static DatabaseHandler database() {
		return DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
	}

	static JSONArray friendsOnServer(String userName, String userId) throws Exception {
		return asUser(userName, userId, "getUserfriendList").getJSONArray("friendlist");
	}
}
