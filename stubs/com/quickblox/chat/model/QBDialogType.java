/*
 * Stand-in for the QuickBlox SDK's QBDialogType: a small replacement written from the app's
 * calls, not the vendor's code.
 */
package com.quickblox.chat.model;

/**
 * Kind of a chat dialog.
 */
public enum QBDialogType {
	PRIVATE, GROUP
}
