/*
 * Stand-in for Google Analytics' CampaignTrackingReceiver (com.google.android.gms.analytics);
 * written from the app's calls, not the vendor's code. The app hands it the install-referrer
 * broadcast; it keeps the referrer in lastReferrer instead of passing it to a tracking service.
 * No settings.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the install referrer of the app.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

	/** The "referrer" extra of the last broadcast handed over, or null. */
	public static volatile String lastReferrer;

	@Override
	public void onReceive(Context context, Intent intent) {
		lastReferrer = intent.getStringExtra("referrer");
	}
}
