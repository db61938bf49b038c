/*
 * Stand-in for the QuickBlox SDK's QBNotificationChannel: a small replacement written from the
 * app's calls, not the vendor's code.
 */
package com.quickblox.messages.model;

/**
 * Channel of a push subscription.
 */
public enum QBNotificationChannel {
	GCM
}
