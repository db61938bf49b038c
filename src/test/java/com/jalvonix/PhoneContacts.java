package com.jalvonix;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts for tests: Robolectric has no contacts provider, so this small one stands
 * in for it under ContactsContract.AUTHORITY. It answers the phone-number query with the people
 * given to {@link #install}, and keeps the raw contacts and data rows written to it.
 */
public class PhoneContacts extends ContentProvider {

	/** Each entry: display name, number. */
	static final List<String[]> phones = new ArrayList<>();
	/** Raw contacts written: account type, source id. */
	static final List<ContentValues> rawContacts = new ArrayList<>();
	static final List<ContentValues> data = new ArrayList<>();

	/** Registers the provider with these people (name, number, name, number, ...) on the phone. */
	static void install(String... namesAndNumbers) {
		phones.clear();
		rawContacts.clear();
		data.clear();
		for (int i = 0; i < namesAndNumbers.length; i += 2) {
			phones.add(new String[] {namesAndNumbers[i], namesAndNumbers[i + 1]});
		}
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (uri.getPath().startsWith("/raw_contacts")) {
			for (int i = 0; i < rawContacts.size(); i++) {
				if (rawContacts.get(i).getAsString(ContactsContract.RawContacts.SOURCE_ID).equals(selectionArgs[1])) {
					cursor.addRow(new Object[] {i + 1});
				}
			}
			return cursor;
		}
		for (int i = 0; i < phones.size(); i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				if (projection[c].equals(ContactsContract.CommonDataKinds.Phone._ID)) {
					row[c] = i + 1;
				} else if (projection[c].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
					row[c] = phones.get(i)[0];
				} else if (projection[c].equals(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
					row[c] = phones.get(i)[1];
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<ContentValues> table = uri.getPath().startsWith("/raw_contacts") ? rawContacts : data;
		table.add(values);
		return ContentUris.withAppendedId(uri, table.size());
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
