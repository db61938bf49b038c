/*
 * Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics); written from the
 * app's calls, not the vendor's code. send() keeps each hit in Tracker.sentHits (all trackers,
 * oldest first, the latest MAX_HITS) instead of sending it; tests and a debugger can read them
 * there. Keys are the Measurement Protocol parameter names the HitBuilders use ("&t", "&ec",
 * "&ea", "&el", "&exd", "&exf", "&cs", ...), plus "&tid" (property id) and "&cd" (screen name,
 * when one is set). No settings.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends hits for one property.
 */
public class Tracker {

	/** How many hits sentHits keeps; older ones are dropped. */
	public static final int MAX_HITS = 1000;

	/** The hits sent through any tracker, oldest first. */
	public static final List<Map<String, String>> sentHits =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final String mTrackingId;
	private volatile String mScreenName;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	/** The screen name added to the hits sent after this call. */
	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	/** Keeps the hit (a copy, with the property id and screen name) in sentHits. */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", String.valueOf(mTrackingId));
		String screenName = mScreenName;
		if (screenName != null && !hit.containsKey("&cd")) {
			hit.put("&cd", screenName);
		}
		synchronized (sentHits) {
			sentHits.add(hit);
			if (sentHits.size() > MAX_HITS) {
				sentHits.remove(0);
			}
		}
	}
}
