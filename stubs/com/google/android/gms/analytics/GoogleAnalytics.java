/*
 * Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics); written from
 * the app's calls, not the vendor's code. Hands out Trackers; nothing goes over the network (the
 * hits are kept in Tracker.sentHits). No settings.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Entry point that creates trackers.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	/** A tracker for a property id (for example "UA-XXXX-Y"). */
	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
