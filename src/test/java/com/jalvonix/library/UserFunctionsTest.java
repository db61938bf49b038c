package com.jalvonix.library;

import com.jalvonix.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** UserFunctions reaches the server replacement through JSONParser and reads its replies. */
@RunWith(RobolectricTestRunner.class)
public class UserFunctionsTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	@Test
	public void postsAndGetsReachTheServerAndTheirRepliesAreRead() throws Exception {
		UserFunctions functions = new UserFunctions();
		assertTrue(UserFunctions.getallfeeds_URL.startsWith(System.getProperty("jalvonix.server")));

		// POST: the form body carries the fields; the server keeps the user and answers its id
		JSONObject registered = functions.userEmailRegistration("Uma", "Funk", "uf_user", "91", "9876543210",
				"uf_user@example.com", "no_fb_id", "", "000000000000000", "uf-device", "android", "15", "1",
				"secret1", "", "phone");
		assertEquals("success", registered.getString("status"));
		String userId = registered.getString("user_id");

		JSONObject taken = functions.checkUserName("uf_user", "uf-device", "1", "000000000000000");
		assertEquals("error", taken.getString("status"));
		assertEquals("That username is taken, you got to be little more creative", taken.getString("message"));

		// GET: the fields travel in the query; the profile of the user just made comes back
		JSONObject profile = functions.fetchUserProfile(userId, "uf-device", "1", "000000000000000");
		assertEquals("success", profile.getString("status"));
		assertEquals("uf_user", profile.getJSONObject("profile").getString("user_name"));
		assertTrue(profile.has("rowOffset"));
	}
}
