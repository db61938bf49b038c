/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login); written from the app's calls,
 * not the vendor's code. A plain sign-in stand-in: there is no Facebook log-in screen. Log-in
 * answers at once, through the same path a log-in screen's result takes: the activity's own
 * onActivityResult (called on the main thread, by reflection since it is protected), which hands
 * it to CallbackManager.onActivityResult and so to the registered FacebookCallback.
 *
 * Setting (Java system property):
 *   facebook.me  JSON object of the Facebook user who signs in, with at least "id"; the Graph "me"
 *                request answers with it (see GraphRequest.java). Example:
 *                {"id":"1001","first_name":"Ann","last_name":"Lee","email":"ann@example.com","name":"Ann Lee"}
 *                Set: log-in succeeds with a new token "standin-fb-<id>-<random>".
 *                Unset, not JSON or without "id": log-in ends in onError with a message saying so.
 */
package com.facebook.login;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

/**
 * Logs the user in and out of Facebook.
 */
public class LoginManager {

	/** Request code of the log-in result (below 0x10000, as FragmentActivity requires). */
	private static final int REQUEST_CODE = 0xFB01;
	private static final String EXTRA_TOKEN = "com.facebook.standin.token";
	private static final String EXTRA_ERROR = "com.facebook.standin.error";

	private static LoginManager sInstance;

	public static synchronized LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	private LoginManager() {
	}

	/** The log-in result given to callbackManager goes to callback. */
	public void registerCallback(CallbackManager callbackManager,
			final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult(int resultCode, Intent data) {
				String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
				String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
				if (resultCode == Activity.RESULT_OK && token != null) {
					callback.onSuccess(new LoginResult(new AccessToken(token)));
				} else if (error != null) {
					callback.onError(new FacebookException(error));
				} else {
					callback.onCancel();
				}
			}
		});
	}

	/** Signs in as the user of the "facebook.me" setting; the result reaches activity.onActivityResult. */
	public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
		final Intent data = new Intent();
		String id = "";
		try {
			id = new JSONObject(System.getProperty("facebook.me", "")).optString("id");
		} catch (JSONException e) {
			// not set or not JSON: no user to sign in
		}
		final int resultCode;
		if (id.length() > 0) {
			resultCode = Activity.RESULT_OK;
			data.putExtra(EXTRA_TOKEN, "standin-fb-" + id + "-"
					+ UUID.randomUUID().toString().replace("-", ""));
		} else {
			resultCode = Activity.RESULT_CANCELED;
			data.putExtra(EXTRA_ERROR, "No Facebook user to sign in (system property facebook.me is not set)");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(activity, resultCode, data);
			}
		});
	}

	/** Nothing is kept between log-ins, so there is nothing to clear. */
	public void logOut() {
	}

	private static void deliver(Activity activity, int resultCode, Intent data) {
		try {
			Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
					int.class, int.class, Intent.class);
			onActivityResult.setAccessible(true);
			onActivityResult.invoke(activity, REQUEST_CODE, resultCode, data);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
