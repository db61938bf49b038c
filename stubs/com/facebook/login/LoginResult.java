/*
 * Stand-in for the Facebook SDK's LoginResult (com.facebook.login); written from the app's calls,
 * not the vendor's code.
 */
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * A successful log-in.
 */
public class LoginResult {

	private final AccessToken mAccessToken;

	public LoginResult(AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}
}
