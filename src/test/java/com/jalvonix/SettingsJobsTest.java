package com.jalvonix;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.jalvonix.PeopleJobsTest.asUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	/** The profile's settings button opens the settings with all their entries. */
	@Test
	public void settingsOpenFromTheProfile() throws Exception {
		Host.signedIn("st_open");
		Activity settings = settings();
		assertEquals(MySettingActivity.class, settings.getClass());
		assertTrue(Host.texts(settings).containsAll(Arrays.asList("Push notifications", "Invite contacts", "Send feedback", "About",
				"Privacy policy", "Terms and conditions", "Log out")));
	}

	/** Turning notifications off is stored on the server and in the app's setting. */
	@Test
	public void notificationsTurnOff() throws Exception {
		String me = Host.signedIn("st_noti");
		Activity settings = settings();
		settings.findViewById(R.id.my_setting_switch_notification).performClick();
		Host.idle(1000);
		assertEquals("0", Pref.getValue(RuntimeEnvironment.getApplication(), Const.PREF_NOTI_STATUS, ""));
		assertEquals("0", asUser("st_noti", me, "userprofile").getJSONObject("profile").getString("noti_status"));
	}

	/** Invite lists the phone's contacts; with one ticked, Send opens an SMS to that number. */
	@Test
	public void inviteContactsBySms() throws Exception {
		Host.signedIn("st_invite");
		PhoneContacts.install("Ravi", "+91 98000 11111", "Meena", "98000 22222");
		Activity settings = settings();
		settings.findViewById(R.id.my_setting_tv_invite).performClick();
		Activity invite = Host.follow(settings);
		Host.idle(1000);
		assertTrue(Host.texts(invite).containsAll(Arrays.asList("Ravi", "Meena")));

		invite.findViewById(R.id.btn_send_invitation_non_jalvonix_frnd).performClick();
		assertEquals("Please select contact", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(invite).getNextStartedActivity());

		ListView contacts = (ListView) invite.findViewById(R.id.list_invite_non_jalvonix_frnd);
		for (int i = 0; i < contacts.getChildCount(); i++) {
			if (PeopleJobsTest.shows(contacts.getChildAt(i), "Ravi")) {
				((CheckBox) contacts.getChildAt(i).findViewById(R.id.chk_invite_non_jalvonix_frnd)).performClick();
			}
		}
		invite.findViewById(R.id.btn_send_invitation_non_jalvonix_frnd).performClick();
		Intent sms = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("sms:919800011111, ", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").length() > 0);
	}

	/** A friend saved on the phone without the country code is not offered for an invite. */
	@Test
	public void inviteLeavesOutFriends() throws Exception {
		Host.signedIn("st_invite_friend");
		PhoneContacts.install("Kiran", "98000 33333", "Meena", "98000 22222");
		Activity settings = settings();
		DatabaseHandler.getInstance(RuntimeEnvironment.getApplication())
				.addFriend("77", "Kiran", "K", "", "919800033333", "kiran", "91", "0");
		settings.findViewById(R.id.my_setting_tv_invite).performClick();
		Activity invite = Host.follow(settings);
		Host.idle(1000);
		assertTrue(Host.texts(invite).contains("Meena"));
		assertFalse(Host.texts(invite).contains("Kiran"));
	}

	/** Feedback's empty-text rule: nothing typed asks for text; typed feedback is sent and thanked. */
	@Test
	public void feedbackIsSent() throws Exception {
		Host.signedIn("st_feedback");
		Activity settings = settings();
		settings.findViewById(R.id.my_setting_tv_feedback).performClick();
		Activity feedback = Host.follow(settings);
		TextView body = (TextView) feedback.findViewById(R.id.edt_feedback_body);

		body.setText("   ");
		feedback.findViewById(R.id.btn_send_feedback).performClick();
		Host.idle(500);
		assertEquals("Enter text before sharing your feedback...", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		body.setText("Great app");
		feedback.findViewById(R.id.btn_send_feedback).performClick();
		Host.idle(1500);
		assertEquals("Thanks for sharing your feedback, we appreciate it", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	/** Feedback's length rules: typing stops at 2999 characters; the limit counts characters, not their encoding. */
	@Test
	public void overLongFeedbackIsRefused() throws Exception {
		Host.signedIn("st_long");
		Activity feedback = Host.launch(FeedBackActivity.class, null);
		TextView body = (TextView) feedback.findViewById(R.id.edt_feedback_body);
		String tooLong = "Keep it under 2000 characters";

		body.setText(new String(new char[3000]).replace('\0', 'a'));
		Host.idle(300);
		assertEquals(2999, body.getText().length());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(tooLong));

		ShadowToast.reset();
		body.setText(new String(new char[1000]).replace("\0", "é"));
		feedback.findViewById(R.id.btn_send_feedback).performClick();
		Host.idle(1500);
		assertEquals("Thanks for sharing your feedback, we appreciate it", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	/** About shows the app's version. */
	@Test
	public void aboutShowsTheVersion() throws Exception {
		Host.signedIn("st_about");
		Activity settings = settings();
		settings.findViewById(R.id.my_setting_tv_about).performClick();
		Activity about = Host.follow(settings);
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.txt_app_version_name)).getText().toString());
	}

	/** The privacy policy shows the page shipped with the app. */
	@Test
	public void privacyPolicyShowsItsPage() throws Exception {
		Host.signedIn("st_privacy");
		Activity settings = settings();
		settings.findViewById(R.id.my_setting_tv_privacy_policy).performClick();
		Activity privacy = Host.follow(settings);
		WebView page = (WebView) privacy.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
	}

	/** Log out tells the server, wipes the session and opens the log-in screen. */
	@Test
	public void logOutWipesTheSession() throws Exception {
		String me = Host.signedIn("st_logout");
		Activity settings = settings();
		settings.findViewById(R.id.my_setting_tv_logout).performClick();
		Host.idle(1500);

		assertEquals(LoginActivity.class, Host.follow(settings).getClass());
		assertEquals("", Pref.getValue(RuntimeEnvironment.getApplication(), Const.PREF_IS_LOGIN, "x"));
		assertEquals("", Pref.getValue(RuntimeEnvironment.getApplication(), Const.PREF_USERID, "x"));
		// the server let go of this device: any device may now act for the user
		assertEquals("success", asUser("st_logout_elsewhere", me, "userprofile").getString("status"));
	}

	/** The settings screen, opened from the profile tab's settings button. */
	static Activity settings() throws Exception {
		Activity dashboard = PeopleJobsTest.dashboardTab("Profile");
		dashboard.findViewById(R.id.btn_settings).performClick();
		return Host.follow(dashboard);
	}
}
