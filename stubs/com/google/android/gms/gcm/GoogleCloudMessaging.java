/*
 * Stand-in for Google Cloud Messaging's GoogleCloudMessaging (com.google.android.gms.gcm); written
 * from the app's calls, not the vendor's code. GCM is shut down and its client is not served.
 *
 * register(senderId) answers a registration id for this device: a random id made on the first
 * call and kept in the shared preferences file "gcm_standin" (key "registration_id.<senderId>"),
 * so it stays the same until the app's data is cleared, as a real registration id would.
 * Nothing is sent anywhere, and no messages arrive through this class. No settings.
 */
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Registers this device for push messages.
 */
public class GoogleCloudMessaging {

	private static final String PREFS = "gcm_standin";

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Returns this device's registration id for the sender; the same id on every call.
	 */
	public String register(String senderId) throws IOException {
		synchronized (GoogleCloudMessaging.class) {
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
			String key = "registration_id." + senderId;
			String id = prefs.getString(key, null);
			if (id == null) {
				id = "standin-gcm-" + UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString(key, id).commit();
			}
			return id;
		}
	}
}
