/*
 * Stand-in for the QuickBlox SDK's QBMessageListener: a small replacement written from the app's
 * calls, not the vendor's code.
 */
package com.quickblox.chat.listeners;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;

/**
 * Hears the messages that reach a chat; called on the main thread.
 */
public interface QBMessageListener {

	void processMessage(QBChat chat, QBChatMessage message);
}
