package com.jalvonix;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the server replacement, then the app from its launcher activity. It follows
 * the screens the app itself opens and prints what each one shows; it presses nothing. Run with
 * {@code mvn -B -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("server replacement at " + Host.begin());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalvonix");
		Activity screen = Host.launch(SplashActivity.class, launcher);
		for (int step = 0; screen != null && step < 10; step++) {
			Host.idle(3000);
			System.out.println("== " + screen.getClass().getSimpleName());
			for (String text : Host.texts(screen)) {
				System.out.println("   " + text);
			}
			screen = Host.follow(screen);
		}
	}
}
