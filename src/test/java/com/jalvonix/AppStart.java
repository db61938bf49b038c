package com.jalvonix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the server replacement, then the app from its launcher activity. It follows
 * the screens the app itself opens, prints what each one shows and saves a screenshot of it under
 * target/screens; it presses nothing. Run with {@code mvn -B -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("server replacement at " + Host.begin());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalvonix");
		Activity screen = Host.launch(SplashActivity.class, launcher);
		for (int step = 0; screen != null && step < 10; step++) {
			Host.idle(3000);
			String name = screen.getClass().getSimpleName();
			System.out.println("== " + name);
			for (String text : Host.texts(screen)) {
				System.out.println("   " + text);
			}
			screenshot(screen, name);
			screen = Host.follow(screen);
		}
	}

	/** Saves what the screen shows as a PNG, where Robolectric's native graphics can draw it. */
	private static void screenshot(Activity screen, String name) {
		try {
			View window = screen.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			File file = new File(System.getProperty("jalvonix.build", "target"), "screens/" + name + ".png");
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   (screenshot " + file + ")");
		} catch (Throwable e) {
			System.out.println("   (no screenshot: " + e + ")");
		}
	}
}
