package com.jalvonix;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The launcher routes by the session state. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	@Test
	public void newUserIsSentToLogIn() throws Exception {
		Activity splash = Host.launch(SplashActivity.class, null);
		Host.idle(1500);
		assertEquals(LoginActivity.class, Host.follow(splash).getClass());
	}

	@Test
	public void signedInUserIsSentToTheDashboard() throws Exception {
		Host.signedIn("splash_user");
		Activity splash = Host.launch(SplashActivity.class, null);
		Host.idle(3000);
		assertEquals(DashBoardActivity.class, Host.follow(splash).getClass());
	}
}
