/*
 * Holds the permission name required of senders of the force-logout broadcast.
 */
package com.jalvonix;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.jalvonix.permission.C2D_MESSAGE";
	}
}
