package com.jalvonix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvonix.library.Const;
import com.jalvonix.library.Pref;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Handles the install referrer broadcast.
 */
public class TrackingReceiver extends BroadcastReceiver {
	
	String tag = getClass().getSimpleName();
	Tracker mTracker;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.e(tag, "CampaignTrackingReceiver");
		
		// The referrer is stored in prefs and sent as campaign parameters on a screen view. The
		// same intent is then handed to CampaignTrackingReceiver.
		mTracker = MyApplication.getInstance().tracker();
		/** Get the referral string.*/
		String referrerString = intent.getExtras().getString("referrer");
		/** Store the referral string in preferences.*/
		Pref.setValue(context, Const.PREF_REFERRE_CAMPAIGN, referrerString);
		/** Send it to the GA server.*/
		mTracker.send(new HitBuilders.ScreenViewBuilder()
		  	.setCampaignParamsFromUrl(referrerString)
		  	.build());
		/** Used to manage the app installs from the different source.*/
		new CampaignTrackingReceiver().onReceive(context, intent);
	}
}
