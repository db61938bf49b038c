/*
 * Stand-in for the QuickBlox SDK's QBPrivateChatManager: a small working replacement written from
 * the app's calls, not the vendor's code.
 */
package com.quickblox.chat;

/**
 * Opens one-to-one chats.
 */
public class QBPrivateChatManager {

	QBPrivateChatManager() {
	}

	/**
	 * The one-to-one chat of a private dialog.
	 */
	public QBPrivateChat createChat(String dialogId) {
		return new QBPrivateChat(dialogId);
	}
}
