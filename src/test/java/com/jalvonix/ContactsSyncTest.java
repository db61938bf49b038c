package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.provider.ContactsContract;

import com.jalvonix.service.FetchUserFriendService;
import com.jalvonix.sync.SampleSyncAdapterColumns;
import com.jalvonix.sync.SyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts sync adapter finds the users among the phone's contacts and adds them. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {

	@Before
	public void setUp() throws Exception {
		Host.begin();
	}

	/**
	 * The start makes the sync account (syncable for contacts, daily); a sync run as the framework
	 * runs it sends the phone's numbers, stores the user found as a friend and writes their
	 * contact with the app's profile row.
	 */
	@Test
	public void syncAddsUsersFoundAmongContacts() throws Exception {
		String friend = Host.signedIn("cs_friend");
		Host.signedIn("cs_me");
		PhoneContacts.install("Friend on the phone", "+91 98765 43210");
		Context app = RuntimeEnvironment.getApplication();

		Activity splash = Host.launch(SplashActivity.class, null);
		for (int i = 0; i < 40 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
			Host.idle(250);
		}
		Account[] accounts = AccountManager.get(app).getAccountsByType("com.jalvonix");
		assertEquals(1, accounts.length);
		assertEquals("cs_me", accounts[0].name);
		assertEquals(1, ContentResolver.getIsSyncable(accounts[0], ContactsContract.AUTHORITY));
		assertTrue(ContentResolver.getSyncAutomatically(accounts[0], ContactsContract.AUTHORITY));
		assertEquals(86400L, ContentResolver.getPeriodicSyncs(accounts[0], ContactsContract.AUTHORITY).get(0).period);

		sync(accounts[0]);

		assertTrue(PeopleJobsTest.database().checkFriendExist(friend) > 0);
		boolean written = false;
		for (ContentValues row : PhoneContacts.rawContacts) {
			written |= friend.equals(row.getAsString(ContactsContract.RawContacts.SOURCE_ID))
					&& "com.jalvonix".equals(row.getAsString(ContactsContract.RawContacts.ACCOUNT_TYPE));
		}
		assertTrue(written);
		boolean profile = false;
		for (ContentValues row : PhoneContacts.data) {
			profile |= SampleSyncAdapterColumns.MIME_PROFILE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
					&& "cs_friend".equals(row.getAsString(SampleSyncAdapterColumns.DATA_SUMMARY));
		}
		assertTrue(profile);

		// The server keeps the match as a friend, so the next refill of the friends keeps it too.
		app.startService(new Intent(app, FetchUserFriendService.class));
		Host.idle(1000);
		assertTrue(PeopleJobsTest.database().checkFriendExist(friend) > 0);
	}

	/**
	 * Runs one sync as the sync framework does: it binds the manifest's sync service and, calling
	 * from the system's uid as the adapter requires, asks the adapter behind the binder to start;
	 * then it waits for the adapter's thread.
	 */
	static void sync(Account account) throws Exception {
		Intent bind = new Intent("android.content.SyncAdapter").setClass(RuntimeEnvironment.getApplication(), SyncService.class);
		IBinder binder = Robolectric.buildService(SyncService.class, bind).create().get().onBind(bind);
		Class<?> adapterInterface = Class.forName("android.content.ISyncAdapter");
		Object adapter = Class.forName("android.content.ISyncAdapter$Stub").getMethod("asInterface", IBinder.class).invoke(null, binder);
		Method startSync = adapterInterface.getMethod("startSync", Class.forName("android.content.ISyncContext"),
				String.class, Account.class, Bundle.class);
		ShadowBinder.setCallingUid(Process.SYSTEM_UID);
		try {
			startSync.invoke(adapter, null, ContactsContract.AUTHORITY, account, new Bundle());
		} finally {
			ShadowBinder.reset();
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("SyncAdapterThread")) {
				thread.join(10000);
			}
		}
	}
}
