package com.jalvonix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.JSONParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.quickblox.BaseQuickBloxImpl;
import com.quickblox.auth.QBAuth;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.server.BaseService;
import com.quickblox.core.server.InMemoryServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start and account jobs from the screen the user is on: Facebook and e-mail log-in, e-mail sign-up
 * with a profile photo, a new Facebook user's registration, forgotten password, onboarding, first
 * interests, terms, forced logout, logout of an unknown user, push registration, the splash's daily
 * clean-up and its credit link.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		Host.begin();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		System.clearProperty("facebook.me");
	}

	// ----- Facebook -----

	/**
	 * A known Facebook user logs in (QuickBlox too, with push subscription); a first log-in on
	 * this device goes through onboarding.
	 */
	@Test
	public void facebookLogInOfAKnownUser() throws Exception {
		String userId = serverUser("acct_fb_known", "fb-2001");
		System.setProperty("facebook.me", "{\"id\":\"fb-2001\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"email\":\"ann@example.com\"}");
		Activity login = openLogin();
		login.findViewById(R.id.login_btn_fblogin).performClick();
		Intent next = waitForStart(login, 5000);
		assertEquals(HelpScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("from_string"));
		assertEquals(userId, Pref.getValue(app, Const.PREF_USERID, ""));
		assertEquals("login", Pref.getValue(app, Const.PREF_IS_LOGIN, ""));
		assertEquals("fb", Pref.getValue(app, Const.PREF_USER_TYPE, ""));
		// signed in to QuickBlox chat, and its pushes subscribed
		assertEquals("acct_fb_known", QBChatService.getInstance().getUser().getLogin());
		assertTrue(InMemoryServer.isSubscribed(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
				QBChatService.getInstance().getUser().getId()));
	}

	/** An unknown Facebook user is sent to registration, which completes the account. */
	@Test
	public void newFacebookUserRegisters() throws Exception {
		System.setProperty("facebook.me", "{\"id\":\"fb-3001\",\"first_name\":\"Bo\",\"last_name\":\"Ray\",\"email\":\"bo@example.com\"}");
		Activity login = openLogin();
		login.findViewById(R.id.login_btn_fblogin).performClick();
		Intent next = waitForStart(login, 5000);
		assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
		Activity registration = Host.launch(RegistrationActivity.class, next);
		assertEquals("Bo", text(registration, R.id.registration_edt_fname));
		assertEquals("bo@example.com", text(registration, R.id.registration_edt_email));
		type(registration, R.id.registration_edt_username, "acct_fb_new");
		type(registration, R.id.registration_edt_mobile, "9876543210");
		registration.findViewById(R.id.registration_btn_done).performClick();
		next = waitForStart(registration, 5000);
		assertEquals(HelpScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("register", next.getStringExtra("from_string"));
		JSONObject known = call("checkuserexist", "fb_id", "fb-3001", "fb_token", "t");
		assertEquals("User details received successfully", known.getString("message"));
		assertEquals("acct_fb_new", known.getJSONObject("data").getString("user_name"));
	}

	// ----- E-mail log-in and forgotten password -----

	/** E-mail log-in; the same user logging in again goes straight to the dashboard. */
	@Test
	public void emailLogIn() throws Exception {
		String userId = serverUser("acct_mail", null);
		Activity signIn = openSignIn();
		signIn(signIn, "acct_mail@example.com", "secret1");
		Intent next = waitForStart(signIn, 5000);
		assertEquals(HelpScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(userId, Pref.getValue(app, Const.PREF_USERID, ""));
		assertEquals("email", Pref.getValue(app, Const.PREF_USER_TYPE, ""));

		signIn = openSignIn();
		signIn(signIn, "acct_mail@example.com", "secret1");
		next = waitForStart(signIn, 5000);
		assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The e-mail log-in's checks: the form's own and the server's answers. */
	@Test
	public void emailLogInChecks() throws Exception {
		serverUser("acct_mail_chk", null);
		Activity signIn = openSignIn();
		signIn(signIn, "not-an-address", "secret1");
		assertEquals("Please enter a valid E-mail ID", ShadowToast.getTextOfLatestToast());
		signIn(signIn, "acct_mail_chk@example.com", "");
		assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
		signIn(signIn, "acct_mail_chk@example.com", "wrong99");
		Host.idle(1500);
		assertEquals("Invalid E-mail ID or password", ShadowToast.getTextOfLatestToast());
		signIn(signIn, "nobody_here@example.com", "secret1");
		Host.idle(1500);
		assertEquals("Your E-mail ID is not registered", ShadowToast.getTextOfLatestToast());
		assertEquals("", Pref.getValue(app, Const.PREF_IS_LOGIN, ""));
	}

	/** From the sign-in screen's link, a registered address gets a reset link. */
	@Test
	public void forgottenPassword() throws Exception {
		serverUser("acct_forgot", null);
		Activity signIn = openSignIn();
		signIn.findViewById(R.id.sign_in_tv_forgot_password).performClick();
		Activity forgot = Host.follow(signIn);
		assertEquals(JalvonixForgotPasswordActivity.class, forgot.getClass());
		View submit = forgot.findViewById(R.id.forget_password_btn_submit);

		type(forgot, R.id.forget_password_edt_email, "acct_forgot@");
		assertFalse(submit.isEnabled());
		type(forgot, R.id.forget_password_edt_email, "someone_else@example.com");
		submit.performClick();
		Host.idle(1500);
		assertEquals("Your E-mail ID is not registered", ShadowToast.getTextOfLatestToast());
		assertFalse(forgot.isFinishing());

		type(forgot, R.id.forget_password_edt_email, "acct_forgot@example.com");
		submit.performClick();
		Host.idle(1500);
		assertEquals("Link to reset your password has been mailed to the registered E-mail ID",
				ShadowToast.getTextOfLatestToast());
		assertTrue(forgot.isFinishing());
	}

	// ----- E-mail sign-up -----

	/** E-mail sign-up; the account exists on the server with its password, and onboarding follows. */
	@Test
	public void emailSignUp() throws Exception {
		Activity signUp = openSignUp();
		fillSignUp(signUp, "acct_signup");
		signUp.findViewById(R.id.sign_up_btn_done).performClick();
		Intent next = waitForStart(signUp, 5000);
		assertEquals(HelpScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("register", next.getStringExtra("from_string"));
		assertEquals("yes", next.getStringExtra("pic_uploaded"));
		assertEquals("login", Pref.getValue(app, Const.PREF_IS_LOGIN, ""));
		assertEquals("email", Pref.getValue(app, Const.PREF_USER_TYPE, ""));
		JSONObject logIn = call("checkuserexistviaemail", "email_id", "acct_signup@example.com", "password", "secret1");
		assertEquals("User details received successfully", logIn.getString("message"));
	}

	/** A signed-up user's QuickBlox session can be renewed (the password is the one sign-up used). */
	@Test
	public void signedUpUsersQuickBloxSessionIsRenewed() throws Exception {
		Activity signUp = openSignUp();
		fillSignUp(signUp, "acct_qb_renew");
		signUp.findViewById(R.id.sign_up_btn_done).performClick();
		waitForStart(signUp, 5000);
		// the session expires and chat drops
		BaseService.getBaseService().setSession(null);
		QBChatService.getInstance().logout();

		new BaseQuickBloxImpl().createSession(app);
		assertNotNull(QBAuth.getSession().getUserId());
		assertEquals("acct_qb_renew", QBChatService.getInstance().getUser().getLogin());
	}

	/** The sign-up's checks, in the form's order, and a user name someone already has. */
	@Test
	public void signUpChecks() throws Exception {
		serverUser("acct_taken", null);
		Activity signUp = openSignUp();
		fillSignUp(signUp, "acct_checks");
		String[][] cases = {
				{"" + R.id.sign_up_edt_fname, "Ann2", "Please enter valid first name"},
				{"" + R.id.sign_up_edt_lname, "", "Please tell us your last name"},
				{"" + R.id.sign_up_edt_mobile, "12", "We will be calling you! So please enter a valid mobile number"},
				{"" + R.id.sign_up_edt_email, "acct_checks@example", "Please enter a valid E-mail ID"},
				{"" + R.id.sign_up_edt_password, "abc12", "Keep the password between 6 to 24 characters"},
				{"" + R.id.sign_up_edt_confirm_password, "secret2", "Passwords did not match"},
		};
		for (String[] c : cases) {
			int id = Integer.parseInt(c[0]);
			String good = text(signUp, id);
			type(signUp, id, c[1]);
			signUp.findViewById(R.id.sign_up_btn_done).performClick();
			Host.idle(300);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			type(signUp, id, good);
		}
		// the mobile number is judged for the chosen country
		signUp.findViewById(R.id.sign_up_txt_country).performClick();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(" Australia", text(signUp, R.id.sign_up_edt_country));
		signUp.findViewById(R.id.sign_up_btn_done).performClick();
		assertEquals("We will be calling you! So please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
		signUp.findViewById(R.id.sign_up_txt_country).performClick();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(java.util.Arrays.asList(
				signUp.getResources().getStringArray(R.array.CountryCodes_names)).indexOf("India"));

		// spaces typed into the password are dropped
		type(signUp, R.id.sign_up_edt_password, "sec ret1");
		assertEquals("secret1", text(signUp, R.id.sign_up_edt_password));

		type(signUp, R.id.sign_up_edt_username, "ACCT_TAKEN");
		checkUserName(signUp);
		assertEquals("That username is taken, you got to be little more creative", ShadowToast.getTextOfLatestToast());
		signUp.findViewById(R.id.sign_up_btn_done).performClick();
		Host.idle(500);
		assertEquals("That username is taken, you got to be little more creative", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(signUp).getNextStartedActivity());
		assertEquals("", Pref.getValue(app, Const.PREF_IS_LOGIN, ""));
	}

	/** A gallery picture, cropped, becomes the new user's profile photo on the server. */
	@Test
	public void profilePhotoAtSignUp() throws Exception {
		Activity signUp = openSignUp();
		signUp.findViewById(R.id.sign_up_btn_gallary).performClick();
		Intent pick = shadowOf(signUp).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// the gallery answers with one of its pictures
		Uri picture = Uri.parse("content://media/external/images/media/77");
		byte[] jpeg = jpeg(Color.RED);
		shadowOf(app.getContentResolver()).setCursor(picture, new org.robolectric.fakes.BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public void close() {
			}
		});
		shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg));
		shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

		Intent crop = shadowOf(signUp).getNextStartedActivity();
		assertEquals(com.jalvonix.simplecropimage.CropImage.class.getName(), crop.getComponent().getClassName());
		Activity cropScreen = Host.launch(com.jalvonix.simplecropimage.CropImage.class, crop);
		cropScreen.findViewById(R.id.crop_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
		shadowOf(signUp).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());

		fillSignUp(signUp, "acct_photo");
		signUp.findViewById(R.id.sign_up_btn_done).performClick();
		Intent next = waitForStart(signUp, 8000);
		assertEquals("yes", next.getStringExtra("pic_uploaded"));
		String userId = Pref.getValue(app, Const.PREF_USERID, "");
		assertEquals(userId + ".jpg", Pref.getValue(app, Const.PREF_IMAGE, ""));
		HttpURLConnection served = (HttpURLConnection) new URL(Const.Image_URL + userId + Const.ImageExtension).openConnection();
		assertEquals(200, served.getResponseCode());
		assertTrue(read(served.getInputStream()).length > 0);
	}

	// ----- Onboarding and first interests -----

	/** Onboarding downloads the profile and interests, then Start now leads to the interests. */
	@Test
	public void onboardingAndFirstDownload() throws Exception {
		Host.signedIn("acct_onboard");
		Pref.setValue(app, Const.IS_SYNC, false);
		Activity help = Host.launch(HelpScreenActivity.class, helpIntent("login"));
		View start = help.findViewById(R.id.btnstartnow);
		waitUntilVisible(start, 8000);
		assertTrue(DatabaseHandler.getInstance(app).getUserJalvonixCategory().size() > 0);
		start.performClick();
		assertTrue(Pref.getValue(app, Const.IS_SYNC, false));
		assertEquals(CategoryActivity.class, Host.follow(help).getClass());
	}

	/** Onboarding's check: without a user id the help screen logs out to the log-in screen. */
	@Test
	public void onboardingWithoutUserLogsOut() throws Exception {
		Activity help = Host.launch(HelpScreenActivity.class, helpIntent("login"));
		assertTrue(ShadowToast.showedToast("Oops this is embarassing, something isn't right here! Please login again."));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}

	/** First interests; nothing chosen is refused, a chosen one is saved on the server. */
	@Test
	public void firstInterests() throws Exception {
		String userId = Host.signedIn("acct_interest");
		CategoryActivity category = openCategories();
		View done = category.getActionBar().getCustomView().findViewById(R.id.txt_done);
		done.performClick();
		assertEquals("Please select your interests", ShadowToast.getTextOfLatestToast());

		String chosen = chooseFirstInterest(category);
		done.performClick();
		Intent next = waitForStart(category, 3000);
		assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
		JSONObject reply = call("usercategory", "user_id", userId, "device_id", "device-acct_interest");
		assertEquals(java.util.Collections.singletonList(chosen), favouriteIds(reply));
	}

	// ----- Logouts -----

	/** The account logs in on another device; the next call here ends in the forced logout. */
	@Test
	public void forcedLogoutWhenUsedElsewhere() throws Exception {
		Host.signedIn("acct_forced");
		CategoryActivity category = openCategories();
		call("checkuserexistviaemail", "email_id", "acct_forced@example.com", "password", "secret1",
				"device_id", "another-device");
		// The server's force_logout push misses this phone (it is out of GCM's reach); its next call does not.
		call("gcmdeliver", "device_id", "device-acct_forced");
		chooseFirstInterest(category);
		category.getActionBar().getCustomView().findViewById(R.id.txt_done).performClick();
		Host.idle(1500);
		assertEquals("", Pref.getValue(app, Const.PREF_IS_LOGIN, ""));
		assertEquals("", Pref.getValue(app, Const.PREF_USERID, ""));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ForceLogoutDialog);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(category).getNextStartedActivity().getComponent().getClassName());
	}

	/** After a restart: a phone that lost the account to another phone does not take it back. */
	@Test
	public void loggedOutElsewhereStaysLoggedOutAfterARestart() throws Exception {
		String userId = Host.signedIn("acct_restart");
		call("checkuserexistviaemail", "email_id", "acct_restart@example.com", "password", "secret1",
				"imei", "111111111111111", "device_id", "another-device");
		// The force_logout push arrives while the app is not running: no screen hears it.
		Host.idle(300);
		Activity splash = Host.launch(SplashActivity.class, null);
		Host.idle(2500);
		Host.follow(splash);
		Host.idle(2000);
		assertEquals("", Pref.getValue(app, Const.PREF_IS_LOGIN, ""));
		assertEquals("another-device", TopicJobsTest.serverText("SELECT device_id FROM users WHERE user_id = " + userId));
	}

	/** The server no longer knows the user: logged out at once, back to log-in. */
	@Test
	public void unknownUserIsLoggedOut() throws Exception {
		Host.signedIn("acct_gone");
		CategoryActivity category = openCategories("987654");
		chooseFirstInterest(category);
		category.getActionBar().getCustomView().findViewById(R.id.txt_done).performClick();
		Intent next = waitForStart(category, 3000);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("User does not exist", ShadowToast.getTextOfLatestToast());
		assertEquals("", Pref.getValue(app, Const.PREF_IS_LOGIN, ""));
	}

	// ----- Terms, push registration, splash -----

	/** The terms open from the log-in screen and close with back. */
	@Test
	public void termsAndConditions() throws Exception {
		Activity login = openLogin();
		login.findViewById(R.id.login_tv_terms_conditions).performClick();
		Activity terms = Host.follow(login);
		WebView web = (WebView) terms.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(read(app.getAssets().open("terms_and_conditions.html")).length > 0);
		terms.getActionBar().getCustomView().findViewById(R.id.rr_back).performClick();
		assertTrue(terms.isFinishing());
	}

	/**
	 * At the start a signed-in user's device registers for pushes; the new registration id
	 * reaches the server, which then accepts calls from it.
	 */
	@Test
	public void pushRegistration() throws Exception {
		String userId = Host.signedIn("acct_push");
		Activity splash = Host.launch(SplashActivity.class, null);
		Host.idle(2500);
		String deviceId = Pref.getValue(app, Const.PREF_DEVICE_ID, "");
		assertTrue(deviceId, deviceId.startsWith("standin-gcm-"));
		assertEquals(deviceId, Pref.getValue(app, Const.PREF_PRE_DEVICE_ID, ""));
		JSONObject reply = call("usercategory", "user_id", userId, "device_id", deviceId);
		assertEquals("success", reply.getString("status"));
	}

	/** On a new day the splash deletes the topics of earlier days and keeps today's. */
	@Test
	public void dailyCleanUp() throws Exception {
		DatabaseHandler db = DatabaseHandler.getInstance(app);
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		storeTopic(db, "9001", "01-02-2020 10:00:00");
		storeTopic(db, "9002", today + " 09:00:00");
		Pref.setValue(app, "OldDate", "2020-02-02");
		Host.launch(SplashActivity.class, null);
		assertEquals(0, db.getFeedExist("9001"));
		assertEquals(1, db.getFeedExist("9002"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Pref.getValue(app, "OldDate", ""));
	}

	/** The clean-up's check: a second start on the same day deletes nothing. */
	@Test
	public void sameDayStartKeepsTopics() throws Exception {
		DatabaseHandler db = DatabaseHandler.getInstance(app);
		storeTopic(db, "9101", "01-02-2020 10:00:00");
		Pref.setValue(app, "OldDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		Host.launch(SplashActivity.class, null);
		assertEquals(1, db.getFeedExist("9101"));
	}

	/** The splash's credit opens the developer's site. */
	@Test
	public void splashCreditLink() throws Exception {
		Activity splash = Host.launch(SplashActivity.class, null);
		splash.findViewById(R.id.login_tv_crafted_by_innovify).performClick();
		Intent view = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Const.INNOVIFY_WEB_URL, view.getDataString());
	}

	// ----- helpers -----

	/** The log-in screen as the splash opens it, after its push registration has run. */
	Activity openLogin() {
		Activity login = Host.launch(LoginActivity.class, null);
		Host.idle(300);
		return login;
	}

	Activity openSignIn() throws Exception {
		Activity login = openLogin();
		login.findViewById(R.id.login_btn_sign_in).performClick();
		return Host.follow(login);
	}

	Activity openSignUp() throws Exception {
		Activity login = openLogin();
		login.findViewById(R.id.login_btn_sign_up).performClick();
		return Host.follow(login);
	}

	void signIn(Activity signIn, String email, String password) {
		type(signIn, R.id.sign_in_edt_email, email);
		type(signIn, R.id.sign_in_edt_password, password);
		signIn.findViewById(R.id.sign_in_btn_sign_in).performClick();
	}

	/** Fills the sign-up form validly; the user name is checked as leaving its field does. */
	void fillSignUp(Activity signUp, String userName) {
		type(signUp, R.id.sign_up_edt_fname, "Test");
		type(signUp, R.id.sign_up_edt_lname, "User");
		type(signUp, R.id.sign_up_edt_username, userName);
		checkUserName(signUp);
		type(signUp, R.id.sign_up_edt_mobile, "9876543210");
		type(signUp, R.id.sign_up_edt_email, userName + "@example.com");
		type(signUp, R.id.sign_up_edt_password, "secret1");
		type(signUp, R.id.sign_up_edt_confirm_password, "secret1");
	}

	void checkUserName(Activity signUp) {
		signUp.findViewById(R.id.sign_up_edt_username).requestFocus();
		signUp.findViewById(R.id.sign_up_edt_mobile).requestFocus();
		Host.idle(1000);
	}

	/** Opens the interests screen after the app's profile download has stored the interests. */
	CategoryActivity openCategories() throws Exception {
		return openCategories(null);
	}

	/** As above; then the user id is replaced by the given one, if any. */
	CategoryActivity openCategories(String userId) throws Exception {
		Intent fetch = new Intent(app, com.jalvonix.service.FetchUserProfileService.class);
		fetch.putExtra("from_string", "spalsh_screen");
		fetch.putExtra("group_id", "");
		app.startService(fetch);
		Host.runStartedServices();
		Host.idle(300);
		if (userId != null) {
			Pref.setValue(app, Const.PREF_USERID, userId);
		}
		return Host.launch(CategoryActivity.class, null);
	}

	/** Opens the first interest group and taps its first interest; returns that interest's id. */
	String chooseFirstInterest(CategoryActivity category) {
		ExpandableListView list = (ExpandableListView) category.findViewById(R.id.category_expand_listview);
		list.expandGroup(0);
		Host.idle(200);
		View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		View chip = ((android.view.ViewGroup) row.findViewById(R.id.rr_parent_view)).getChildAt(0);
		chip.findViewById(R.id.label).performClick();
		Host.idle(200);
		com.jalvonix.model.CategoryModel group = (com.jalvonix.model.CategoryModel) list.getExpandableListAdapter().getGroup(0);
		return group.getSubCategoryList().get(0).getCategoryId();
	}

	static List<String> favouriteIds(JSONObject reply) throws Exception {
		List<String> ids = new ArrayList<>();
		org.json.JSONArray all = reply.getJSONArray("userCategory");
		for (int i = 0; i < all.length(); i++) {
			if ("1".equals(all.getJSONObject(i).getString("favorite"))) {
				ids.add(all.getJSONObject(i).getString("category_id"));
			}
		}
		return ids;
	}

	static Intent helpIntent(String from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpScreenActivity.class);
		intent.putExtra("from_string", from);
		intent.putExtra("pic_uploaded", "yes");
		return intent;
	}

	static void storeTopic(DatabaseHandler db, String feedId, String createTime) {
		db.addTopic(feedId, "Topic", "Title " + feedId, "Text", "1", "Sport", "", "1", "admin", "0",
				createTime, 0, 0, 0, 1L, "", false, "");
	}

	/** Lets time pass until the activity starts another one; returns its intent. */
	static Intent waitForStart(Activity from, long millis) {
		long end = System.currentTimeMillis() + millis;
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			Host.idle(100);
		}
		assertNotNull("nothing started from " + from.getClass().getSimpleName()
				+ " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", next);
		return next;
	}

	static void waitUntilVisible(View view, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (view.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
			Host.idle(100);
		}
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/** A user made on the server replacement, by e-mail, or by Facebook when fbId is given. */
	static String serverUser(String userName, String fbId) throws Exception {
		JSONObject reply = call(fbId == null ? "userregistrationviaemail" : "userregistration",
				"f_name", "Test", "l_name", "User", "user_name", userName, "email_id", userName + "@example.com",
				"mobile_no", "9876543210", "country_code", "91", "password", "secret1",
				"fb_id", fbId == null ? "no_fb_id" : fbId, "fb_token", "token", "device_id", "device-" + userName);
		assertEquals(reply.toString(), "success", reply.getString("status"));
		return reply.getString("user_id");
	}

	/** One call to the server replacement, with the usual device fields unless given. */
	static JSONObject call(String endpoint, String... pairs) throws Exception {
		List<NameValuePair> params = new ArrayList<>();
		String[] common = {"imei", "000000000000000", "device_type", "android", "os_name", "android",
				"os_version", "15", "app_version", "1"};
		for (int i = 0; i < common.length; i += 2) {
			params.add(new BasicNameValuePair(common[i], common[i + 1]));
		}
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		boolean hasDevice = false;
		for (NameValuePair p : params) {
			hasDevice |= p.getName().equals("device_id");
		}
		if (!hasDevice) {
			params.add(new BasicNameValuePair("device_id", "device-test"));
		}
		return new JSONParser().getJSONFromUrl(UserFunctions.serverPath + endpoint + "?", params, "POST");
	}

	static byte[] jpeg(int colour) {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
