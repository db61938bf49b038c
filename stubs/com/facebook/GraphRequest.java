/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook); written from the app's calls, not
 * the vendor's code. Only the "me" request: it answers with the identity in the setting below,
 * cut down to the "fields" parameter when one is given, and calls back on the main thread.
 *
 * Setting (Java system property):
 *   facebook.me  JSON object of the signed-in Facebook user, for example
 *                {"id":"1001","first_name":"Ann","last_name":"Lee","email":"ann@example.com","name":"Ann Lee"}
 *                (unset or not JSON: the answer is an empty object; log-in fails before that anyway,
 *                see login/LoginManager.java).
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A Graph API request.
 */
public class GraphRequest {

	/** Receives the object a request answers. */
	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final GraphJSONObjectCallback mCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(GraphJSONObjectCallback callback) {
		mCallback = callback;
	}

	/** The signed-in user's own profile. */
	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(callback);
	}

	public void setParameters(Bundle parameters) {
		mParameters = parameters;
	}

	/** Answers later on the main thread, as the network request would. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject me = answer();
				mCallback.onCompleted(me, new GraphResponse());
			}
		});
	}

	private JSONObject answer() {
		JSONObject me;
		try {
			me = new JSONObject(System.getProperty("facebook.me", "{}"));
		} catch (JSONException e) {
			me = new JSONObject();
		}
		String fields = mParameters.getString("fields");
		if (fields == null) {
			return me;
		}
		JSONObject picked = new JSONObject();
		for (String field : fields.split(",")) {
			Object value = me.opt(field.trim());
			if (value != null) {
				try {
					picked.put(field.trim(), value);
				} catch (JSONException e) {
					// a name from the split is never null
				}
			}
		}
		return picked;
	}
}
