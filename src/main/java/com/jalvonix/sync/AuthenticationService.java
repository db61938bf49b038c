package com.jalvonix.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The account authenticator's service for account type "com.jalvonix" (see Authenticator).
 */
public class AuthenticationService extends Service {
	private Authenticator mAuthenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		mAuthenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mAuthenticator.getIBinder();
	}
}
