package com.jalvonix.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The contacts sync adapter's service: the sync framework binds it and runs SyncAdapter.
 * The app also starts it; started, it only creates the adapter.
 */
public class SyncService extends Service {
	private static final Object sSyncAdapterLock = new Object();
	private static SyncAdapter sSyncAdapter = null;

	@Override
	public void onCreate() {
		super.onCreate();
		synchronized (sSyncAdapterLock) {
			if (sSyncAdapter == null) {
				sSyncAdapter = new SyncAdapter(getApplicationContext(), true);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return sSyncAdapter.getSyncAdapterBinder();
	}
}
