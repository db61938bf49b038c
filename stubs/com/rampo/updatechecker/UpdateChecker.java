/*
 * Stand-in for the UpdateChecker library's UpdateChecker (com.rampo.updatechecker); written from
 * the app's calls, not the vendor's code. The Play Store page can't be had here, so the store's
 * published version comes from a setting.
 *
 * Setting (Java system property):
 *   updatechecker.store_version  the version name the store publishes, e.g. "1.5".
 *       Unset: the look-up reports the store unreachable (returnNetworkError).
 *       Equal to the installed versionName: returnUpToDate(version).
 *       Different: an update is found. The look-ups that found this same version are counted
 *       (shared preferences file "updatechecker_standin"); from setSuccessfulChecksRequired(n)
 *       look-ups on it is foundUpdateAndShowIt(version), before that foundUpdateAndDontShowIt.
 * The result is called on the main thread after start() returns, as after a network look-up.
 */
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Looks up the version the store publishes and compares it with the installed one.
 */
public class UpdateChecker {

	private static final String PREFS = "updatechecker_standin";

	private static Activity sActivity;
	private static UpdateCheckerResult sResult;
	private static int sChecksRequired = 1;

	/** The activity and the receiver of the next start(). */
	public UpdateChecker(Activity activity, UpdateCheckerResult result) {
		sActivity = activity;
		sResult = result;
	}

	/** How many look-ups must find the same new version before it is shown. */
	public static void setSuccessfulChecksRequired(int checksRequired) {
		sChecksRequired = checksRequired;
	}

	/** Starts the look-up for the UpdateChecker made last. */
	public static void start() {
		final Activity activity = sActivity;
		final UpdateCheckerResult result = sResult;
		final int checksRequired = sChecksRequired;
		sActivity = null;
		sResult = null;
		if (activity == null || result == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				check(activity, result, checksRequired);
			}
		});
	}

	private static void check(Activity activity, UpdateCheckerResult result, int checksRequired) {
		String storeVersion = System.getProperty("updatechecker.store_version");
		if (storeVersion == null || storeVersion.length() == 0) {
			result.returnNetworkError();
			return;
		}
		String installed;
		try {
			installed = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			result.returnStoreError();
			return;
		}
		if (storeVersion.equals(installed)) {
			result.returnUpToDate(storeVersion);
			return;
		}
		SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		int found = prefs.getInt("found." + storeVersion, 0) + 1;
		prefs.edit().putInt("found." + storeVersion, found).commit();
		if (found >= checksRequired) {
			result.foundUpdateAndShowIt(storeVersion);
		} else {
			result.foundUpdateAndDontShowIt(storeVersion);
		}
	}
}
