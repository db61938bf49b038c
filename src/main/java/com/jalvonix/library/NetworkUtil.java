package com.jalvonix.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the current connection for NetworkChangeReceiver.
 */
public class NetworkUtil {

	/**
	 * "Wifi enabled", "Mobile data enabled", or "Not connected to Internet" (the text
	 * NetworkChangeReceiver tests for).
	 */
	public static String getConnectivityStatusString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return "Wifi enabled";
			}
			return "Mobile data enabled";
		}
		return "Not connected to Internet";
	}
}
