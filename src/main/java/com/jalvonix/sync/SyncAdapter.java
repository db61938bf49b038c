package com.jalvonix.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.model.FriendModel;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;

/**
 * SyncAdapter implementation for syncing friends to the platform contacts
 * provider.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
	private static final String TAG = "SyncAdapter";
	private final AccountManager mAccountManager;
	private final Context mContext;
	/**
	 * Kept only in memory, so a new adapter instance passes null on its first sync.
	 */
	private Date mLastUpdated;
	ConnectionDetector mConnectionDetector;
	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		mContext = context;
		mAccountManager = AccountManager.get(context);
		mConnectionDetector = new ConnectionDetector(context);
	}

	public SyncAdapter(Context context, boolean autoInitialize,
			boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		mContext = context;
		mAccountManager = AccountManager.get(context);
		mConnectionDetector = new ConnectionDetector(context);
	}

	/*
	 * Specify the code you want to run in the sync adapter. The entire
	 * sync adapter runs in a background thread, so you don't have to set
	 * up your own background processing.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		List<FriendModel> users;
		String authtoken = null;
		try {
			// When offline, nothing is attempted and no stats are recorded, so the sync counts as
			// successful.
			if(mConnectionDetector.isConnectingToInternet()){
				// use the account manager to request the credentials
				authtoken = mAccountManager.blockingGetAuthToken(account,"com.jalvonix", true);

				users = NetworkUtilities.fetchFriendUpdates(account, authtoken, mLastUpdated, mContext);
				// Set even when the fetch swallowed an error and returned an empty list.
				mLastUpdated = new Date();
				ContactManager.syncContacts(mContext, account.name, users);
			}

		} catch (final AuthenticatorException e) {
			syncResult.stats.numParseExceptions++;
			showErrorLog(TAG,"AuthenticatorException"+ e.toString());
		} catch (final OperationCanceledException e) {
			// Cancellation is only logged and is not counted as an error.
			showErrorLog(TAG,"OperationCanceledExcetpion"+e.toString());
		} catch (final IOException e) {
			showErrorLog(TAG,"IOException"+e.toString());
			// An I/O count marks a soft error, so the sync framework retries later.
			syncResult.stats.numIoExceptions++;
		} catch (final AuthenticationException e) {
			// Drops the cached token so the next sync requests a fresh one. authtoken is still
			// null if the failure came before it was assigned.
			mAccountManager.invalidateAuthToken("com.jalvonix",authtoken);
			syncResult.stats.numAuthExceptions++;
			showErrorLog(TAG,"AuthenticationException"+ e.toString());
		} catch (final ParseException e) {
			syncResult.stats.numParseExceptions++;
			showErrorLog(TAG,"ParseException"+e);
		} catch (final JSONException e) {
			syncResult.stats.numParseExceptions++;
			showErrorLog(TAG,"JSONException"+e.toString());
		}
	}

	private void showErrorLog(String tag,String messageStgring) {
		Log.e(tag, ""+messageStgring);
	}
}
