package com.jalvonix.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.jalvonix.model.FriendModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the friends found by the contacts sync into the platform contacts, as raw contacts of
 * the "com.jalvonix" account (source id = friend's user id) with name, mobile, e-mail and a
 * profile row (SampleSyncAdapterColumns.MIME_PROFILE).
 */
public class ContactManager {
	private static final String TAG = "ContactManager";
	private static final String ACCOUNT_TYPE = "com.jalvonix";

	/** Adds each friend who has no raw contact in the account yet, and updates the others. */
	public static void syncContacts(Context context, String account, List<FriendModel> friends) {
		final ContentResolver resolver = context.getContentResolver();
		for (FriendModel friend : friends) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			long rawContactId = lookupRawContact(resolver, friend.getFriendId());
			if (rawContactId == 0) {
				addContact(ops, account, friend);
			} else {
				updateContact(ops, rawContactId, friend);
			}
			try {
				resolver.applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (Exception e) {
				Log.e(TAG, "syncContacts " + friend.getFriendId() + ": " + e);
			}
		}
	}

	/** The id of the friend's raw contact in the account, or 0. */
	private static long lookupRawContact(ContentResolver resolver, String userId) {
		long id = 0;
		Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
				RawContacts.ACCOUNT_TYPE + " = ? AND " + RawContacts.SOURCE_ID + " = ?",
				new String[] { ACCOUNT_TYPE, userId }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = c.getLong(0);
			}
			c.close();
		}
		return id;
	}

	private static void addContact(ArrayList<ContentProviderOperation> ops, String account, FriendModel friend) {
		ops.add(ContentProviderOperation.newInsert(asSyncAdapter(RawContacts.CONTENT_URI))
				.withValue(RawContacts.ACCOUNT_NAME, account)
				.withValue(RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
				.withValue(RawContacts.SOURCE_ID, friend.getFriendId())
				.build());
		ops.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.GIVEN_NAME, friend.getFriendFname())
				.withValue(StructuredName.FAMILY_NAME, friend.getFriendLname())
				.build());
		ops.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
				.withValue(Phone.NUMBER, friend.getFriendMobile())
				.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
				.build());
		ops.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
				.withValue(Email.ADDRESS, friend.getFriendEmail())
				.withValue(Email.TYPE, Email.TYPE_OTHER)
				.build());
		ops.add(ContentProviderOperation.newInsert(asSyncAdapter(Data.CONTENT_URI))
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, SampleSyncAdapterColumns.MIME_PROFILE)
				.withValue(SampleSyncAdapterColumns.DATA_PID, friend.getFriendId())
				.withValue(SampleSyncAdapterColumns.DATA_SUMMARY, friend.getFriendUsername())
				.withValue(SampleSyncAdapterColumns.DATA_DETAIL, "View profile")
				.build());
	}

	private static void updateContact(ArrayList<ContentProviderOperation> ops, long rawContactId, FriendModel friend) {
		ops.add(updateData(rawContactId, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.GIVEN_NAME, friend.getFriendFname())
				.withValue(StructuredName.FAMILY_NAME, friend.getFriendLname())
				.build());
		ops.add(updateData(rawContactId, Phone.CONTENT_ITEM_TYPE)
				.withValue(Phone.NUMBER, friend.getFriendMobile())
				.build());
		ops.add(updateData(rawContactId, Email.CONTENT_ITEM_TYPE)
				.withValue(Email.ADDRESS, friend.getFriendEmail())
				.build());
		ops.add(updateData(rawContactId, SampleSyncAdapterColumns.MIME_PROFILE)
				.withValue(SampleSyncAdapterColumns.DATA_SUMMARY, friend.getFriendUsername())
				.build());
	}

	private static ContentProviderOperation.Builder updateData(long rawContactId, String mimeType) {
		return ContentProviderOperation.newUpdate(asSyncAdapter(Data.CONTENT_URI))
				.withSelection(Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
						new String[] { String.valueOf(rawContactId), mimeType });
	}

	/** Marks a write as the sync adapter's own, so it is not sent back as a local change. */
	private static Uri asSyncAdapter(Uri uri) {
		return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	}
}
