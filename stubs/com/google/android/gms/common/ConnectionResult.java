/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common); written
 * from the app's calls, not the vendor's code. Only the result code the app compares with.
 */
package com.google.android.gms.common;

/**
 * Result codes of the Play services availability check.
 */
public class ConnectionResult {

	/** Play services are present and usable. */
	public static final int SUCCESS = 0;
}
