/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common);
 * written from the app's calls, not the vendor's code. There is no Play services app to ask, so
 * the availability check always answers ConnectionResult.SUCCESS. No settings.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability check for Play services.
 */
public class GooglePlayServicesUtil {

	/** Always ConnectionResult.SUCCESS: the stand-ins in com.google.android.gms need nothing else. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** A plain dialog naming the error code (never needed while the check answers SUCCESS). */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
