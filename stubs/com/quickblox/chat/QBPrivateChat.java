/*
 * Stand-in for the QuickBlox SDK's QBPrivateChat: a small working replacement written from the
 * app's calls, not the vendor's code.
 */
package com.quickblox.chat;

/**
 * The one-to-one chat of a private dialog. A message goes to the dialog's other chats in this
 * process, not back to the chat it was sent from.
 */
public class QBPrivateChat extends QBChat {

	QBPrivateChat(String dialogId) {
		super(dialogId);
	}

	@Override
	boolean receives(QBChat sender) {
		return sender != this;
	}
}
