package com.jalvonix;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The app's Application: hands out the Analytics tracker and knows the chat screen in front.
 */
public class MyApplication extends Application {

	/** Analytics property of the app. */
	private static final String PROPERTY_ID = "UA-00000000-1";

	/**
	 * The trackers the app uses; APP_TRACKER is the one for all its screens.
	 */
	public enum TrackerName {
		APP_TRACKER
	}

	private static MyApplication sInstance;

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/** The chat screen while it exists (set in its onCreate, cleared in its onDestroy). */
	private ChatActivity mChatActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	/** The running application (for code without a Context of its own, e.g. receivers). */
	public static MyApplication getInstance() {
		return sInstance;
	}

	public synchronized Tracker getTracker(TrackerName trackerId) {
		Tracker tracker = mTrackers.get(trackerId);
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
			mTrackers.put(trackerId, tracker);
		}
		return tracker;
	}

	/** The app tracker, the same as getTracker(TrackerName.APP_TRACKER). */
	public Tracker tracker() {
		return getTracker(TrackerName.APP_TRACKER);
	}

	public void setInstance(ChatActivity chatActivity) {
		mChatActivity = chatActivity;
	}

	public ChatActivity getActivityInstance() {
		return mChatActivity;
	}
}
