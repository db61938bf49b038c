/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook); written from the app's calls, not
 * the vendor's code. The token text is made by the log-in stand-in (login/LoginManager.java).
 */
package com.facebook;

/**
 * The token a log-in gives.
 */
public class AccessToken {

	private final String mToken;

	public AccessToken(String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}
}
