package com.jalvonix;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.JSONParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for tests and the start: runs the server replacement on a free port of
 * this machine, points the app at it, and does what Android itself would do for the app — it
 * starts the activities and services the app asks for, and lets time pass on the main looper.
 * It presses nothing.
 */
public class Host {

	private static Process server;

	/** Starts the server replacement once per JVM and points the app's setting at it. */
	public static synchronized String startServer() throws Exception {
		if (server == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			File data = Files.createTempDirectory("jalvonix-server").toFile();
			server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "" + port,
					"--data", data.getPath()).redirectErrorStream(true).start();
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			String line = out.readLine();
			if (line == null || !line.contains("listening")) {
				throw new IllegalStateException("server replacement did not start: " + line);
			}
			Thread drain = new Thread(() -> {
				try {
					while (out.readLine() != null) {
					}
				} catch (Exception ignored) {
				}
			});
			drain.setDaemon(true);
			drain.start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			System.setProperty("jalvonix.server", "http://127.0.0.1:" + port + "/");
		}
		return System.getProperty("jalvonix.server");
	}

	/**
	 * Each test begins here: the server replacement running, the app installed signed (as every
	 * installed app is; the log-in screen prints its key hash), and no database handle or sync
	 * adapter left over from an earlier test's application (Robolectric keeps the app's statics
	 * between tests).
	 */
	public static String begin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(new byte[] {1, 2, 3})};
		Field database = DatabaseHandler.class.getDeclaredField("sInstance");
		database.setAccessible(true);
		database.set(null, null);
		Field adapter = com.jalvonix.sync.SyncService.class.getDeclaredField("sSyncAdapter");
		adapter.setAccessible(true);
		adapter.set(null, null);
		return startServer();
	}

	/**
	 * Registers a user on the server replacement by e-mail (through the app's JSONParser) and leaves
	 * the preferences as the app's log-in does, with contact sync done, so the app starts signed in.
	 * Returns the server's user id.
	 */
	public static String signedIn(String userName) throws Exception {
		startServer();
		Context context = RuntimeEnvironment.getApplication();
		String deviceId = "device-" + userName;
		JSONObject reply = call(UserFunctions.createNewEmailUser_URL, "POST", "f_name", "Test", "l_name", "User",
				"user_name", userName, "email_id", userName + "@example.com", "mobile_no", "9876543210",
				"country_code", "91", "password", "secret1", "fb_id", "no_fb_id", "imei", "000000000000000",
				"device_id", deviceId, "os_name", "android", "os_version", "15", "app_version", "1",
				"device_type", "android");
		String userId = reply.getString("user_id");
		Pref.setValue(context, Const.PREF_USERID, userId);
		Pref.setValue(context, Const.PREF_USERNAME, userName);
		Pref.setValue(context, Const.PREF_FNAME, "Test");
		Pref.setValue(context, Const.PREF_LNAME, "User");
		Pref.setValue(context, Const.PREF_EMAIL, userName + "@example.com");
		Pref.setValue(context, Const.PREF_MOBILE, "9876543210");
		Pref.setValue(context, Const.PREF_COUNTRY_CODE, "91");
		Pref.setValue(context, Const.PREF_DEVICE_ID, deviceId);
		Pref.setValue(context, Const.PREF_NOTI_STATUS, "1");
		Pref.setValue(context, Const.PREF_IS_LOGIN, "login");
		Pref.setValue(context, Const.IS_SYNC, true);
		return userId;
	}

	/** Calls the server as another phone would, through the app's JSONParser: name, value, name, value... */
	public static JSONObject call(String url, String method, String... pairs) {
		List<NameValuePair> params = new ArrayList<>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new JSONParser().getJSONFromUrl(url, params, method);
	}

	/** Lets main-looper time pass in steps, giving background threads real time to finish. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			deliverPushes();
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			runStartedServices();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Delivers the pushes that the server keeps for this device (the GCM id the app holds), as GCM
	 * does: a RECEIVE broadcast with the extra "result" to the receiver the manifest declares.
	 */
	public static void deliverPushes() {
		Application app = RuntimeEnvironment.getApplication();
		String device = Pref.getValue(app, Const.PREF_DEVICE_ID, "");
		if (device.isEmpty()) {
			return;
		}
		// The server the app talks to (a test class in another sandbox may have started another)
		JSONObject reply = call(UserFunctions.serverPath + "gcmdeliver?", "GET", "device_id", device);
		JSONArray pushes = reply == null ? null : reply.optJSONArray("pushes");
		for (int i = 0; pushes != null && i < pushes.length(); i++) {
			app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
					.putExtra("result", pushes.optString(i)));
		}
	}

	/** Runs each service the app started, as the system would: an IntentService handles its intent. */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<?> cls = Class.forName(intent.getComponent().getClassName());
				Service service = (Service) Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
				if (service instanceof IntentService) {
					Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
					handle.setAccessible(true);
					handle.invoke(service, intent);
				} else {
					service.onStartCommand(intent, 0, 1);
				}
			} catch (Exception e) {
				System.out.println("service " + intent.getComponent() + " failed: " + e);
			}
		}
	}

	/** Starts the activity an intent names, as the system would, and returns it resumed. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		controller.setup();
		return controller.get();
	}

	/** The next activity that the given one started, launched; null when it started none. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return launch(cls, next);
	}

	/** The texts of the visible text views of an activity's window, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
