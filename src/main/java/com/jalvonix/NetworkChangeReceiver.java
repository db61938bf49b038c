/*
 * Reacts to connectivity broadcasts by stopping or restarting background work. Offline, it stops
 * the category feed service. Online, it checks three pending-work counts in the database handler
 * and, for each, starts the matching service if the count is positive or resets that work's tables
 * if it is zero. Any exception is logged and swallowed, so the broadcast never fails.
 */
package com.jalvonix;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.NetworkUtil;
import com.jalvonix.service.CategoryFeedsService;
import com.jalvonix.service.FeedCommentCountServcie;
import com.jalvonix.service.PreviousFeedServcie;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private static final String tag = NetworkChangeReceiver.class.getName();
	DatabaseHandler mDatabaseObject;
	Context mContext;

	@Override
	public void onReceive(Context semiContext, Intent semiIntent) {
		try {
			mContext = semiContext;
			mDatabaseObject = DatabaseHandler.getInstance(mContext);

			String status = NetworkUtil.getConnectivityStatusString(semiContext);
			// Matches the exact text NetworkUtil returns for no connection; any other status is
			// treated as online.
			if (status.equals("Not connected to Internet")) {

				Intent mIntent = new Intent(mContext, CategoryFeedsService.class);
				mContext.stopService(mIntent);

				return;
			} else {
				int count = mDatabaseObject.getSyncMasterCount();
				if (count > 0) {
					// A running instance is stopped first, so the start that follows begins after
					// it has been torn down.
					if (isCategoryFeedsServiceRunning()) {
						Intent mIntent = new Intent(mContext, CategoryFeedsService.class);
						mContext.stopService(mIntent);
					}
					Intent mIntent = new Intent(mContext, CategoryFeedsService.class);
					mContext.startService(mIntent);
				} else {
					// Nothing is pending for category feeds, so its three sync tables are emptied
					// instead.
					mDatabaseObject.resetSyncMasterTable();
					mDatabaseObject.resetSyncTimeMasterTable();
					mDatabaseObject.resetFeedSyncMasterTable();
				}

				count = mDatabaseObject.getPreviousFeedMasterCount();
				if (count > 0) {
					Intent mIntent = new Intent(mContext, PreviousFeedServcie.class);
					mContext.startService(mIntent);
				} else {
					mDatabaseObject.resetPreviousFeedTimeMasterTable();
				}

				count = mDatabaseObject.getCountFeedMasterCount();
				if (count > 0) {
					Intent mIntent = new Intent(mContext, FeedCommentCountServcie.class);
					mContext.startService(mIntent);
				} else {
					mDatabaseObject.resetCountFeedTimeMasterTable();
				}
			}
		} catch (Exception e) {
			Log.e(tag, "onReceive error " + e.toString());
		}
	}

	/**
	 * Reads mContext, so it works only after onReceive has set that field; it compares each
	 * running service's class name with CategoryFeedsService.
	 */
	private boolean isCategoryFeedsServiceRunning() {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (CategoryFeedsService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
