package com.jalvonix.sync;

import android.provider.ContactsContract;

/**
 * DATA_PID, DATA_SUMMARY and DATA_DETAIL alias the generic DATA1 to DATA3 columns of MIME_PROFILE
 * rows.
 */
public interface SampleSyncAdapterColumns {
	/** MIME type for profile data rows */
	public static final String MIME_PROFILE = "vnd.android.cursor.item/vnd.jalvonix.profile";
	public static final String DATA_PID = ContactsContract.Data.DATA1;
	/** Summary text */
	public static final String DATA_SUMMARY = ContactsContract.Data.DATA2;
	
	/** Detail text */
	public static final String DATA_DETAIL = ContactsContract.Data.DATA3;
}
