/*
 * Stand-in for the QuickBlox SDK's QBPushNotifications: a small working replacement written from
 * the app's calls, not the vendor's code. A push event reaches the recipients subscribed on this
 * device (the user who last subscribed here) the way a GCM push would: as the broadcast
 * com.google.android.c2dm.intent.RECEIVE to the application's package, each key of the event's
 * JSON message as a string extra (so "message", "dialog_id", ...), posted on the main thread.
 * The application is found through the platform's ActivityThread, since the app hands the SDK
 * no Context.
 */
package com.quickblox.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.BaseService;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBSubscription;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push subscriptions and push events.
 */
public class QBPushNotifications {

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * Subscribes the session user on the subscription's device.
	 */
	public static void createSubscription(QBSubscription subscription) throws QBResponseException {
		InMemoryServer.subscribe(subscription.getDeviceUdid(), BaseService.getBaseService().requireUserId());
	}

	/**
	 * Sends the event's message to its users; one push reaches this device if a recipient is
	 * the user subscribed here (on this device's ANDROID_ID).
	 */
	public static void createEvent(QBEvent event) throws QBResponseException {
		BaseService.getBaseService().requireSession();
		Context context = application();
		if (context == null)
			return;
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		for (Integer userId : event.getUserIds()) {
			if (InMemoryServer.isSubscribed(device, userId)) {
				deliver(context, event.getMessage());
				return;
			}
		}
	}

	private static void deliver(final Context context, String message) {
		final Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		try {
			JSONObject json = new JSONObject(message);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				intent.putExtra(key, json.optString(key));
			}
		} catch (JSONException e) {
			intent.putExtra("message", message);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}

	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
