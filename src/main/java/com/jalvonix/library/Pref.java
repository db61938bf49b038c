package com.jalvonix.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: one shared preferences file, keys from Const. Each key is always
 * written and read with the same type.
 */
public class Pref {

	private static final String PREF_FILE = "jalvonix_pref";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key, String defaultValue) {
		return get(context).getString(key, defaultValue);
	}

	public static boolean getValue(Context context, String key, boolean defaultValue) {
		return get(context).getBoolean(key, defaultValue);
	}

	public static int getValue(Context context, String key, int defaultValue) {
		return get(context).getInt(key, defaultValue);
	}

	/** Writes at once (commit), so a service or screen started next reads the new value. */
	public static void setValue(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static void setValue(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}
}
