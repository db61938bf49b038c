/*
 * Stand-in for the QuickBlox SDK's QBNotificationType: a small replacement written from the
 * app's calls, not the vendor's code.
 */
package com.quickblox.messages.model;

/**
 * Kind of a push event.
 */
public enum QBNotificationType {
	PUSH
}
