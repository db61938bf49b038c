/*
 * Stand-in for the Facebook SDK's FacebookSdk (com.facebook); written from the app's calls, not
 * the vendor's code. Part of a plain sign-in stand-in (see login/LoginManager.java for how log-in
 * works and for the setting "facebook.me").
 */
package com.facebook;

import android.content.Context;

/**
 * SDK set-up. The stand-in needs none.
 */
public class FacebookSdk {

	public static void sdkInitialize(Context applicationContext) {
		// Nothing to set up: no app id, no network.
	}
}
