/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook); written from the app's calls,
 * not the vendor's code. The activity passes its onActivityResult here; the result goes to the
 * callback registered for its request code (LoginManager registers the log-in one).
 */
package com.facebook;

import java.util.HashMap;
import java.util.Map;

import android.content.Intent;

/**
 * Routes activity results to Facebook callbacks.
 */
public class CallbackManager {

	/** Receives the activity result for one request code. */
	public interface Callback {
		void onActivityResult(int resultCode, Intent data);
	}

	/** Creates CallbackManagers. */
	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, Callback> mCallbacks = new HashMap<Integer, Callback>();

	private CallbackManager() {
	}

	public void registerCallback(int requestCode, Callback callback) {
		mCallbacks.put(requestCode, callback);
	}

	/** Hands the result to the callback for requestCode; false if there is none. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = mCallbacks.get(requestCode);
		if (callback == null) {
			return false;
		}
		callback.onActivityResult(resultCode, data);
		return true;
	}
}
