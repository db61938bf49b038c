/*
 * Stand-in for the QuickBlox SDK's QBGroupChatManager: a small working replacement written from
 * the app's calls, not the vendor's code.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.core.server.BaseService;
import com.quickblox.core.server.InMemoryServer;

/**
 * Creates and updates dialogs for the session user, and opens group chats.
 */
public class QBGroupChatManager {

	QBGroupChatManager() {
	}

	public QBDialog createDialog(QBDialog dialog) throws QBResponseException {
		return InMemoryServer.createDialog(BaseService.getBaseService().requireUserId(), dialog);
	}

	public QBDialog updateDialog(QBDialog dialog, QBRequestUpdateBuilder requestBuilder) throws QBResponseException {
		return InMemoryServer.updateDialog(BaseService.getBaseService().requireUserId(), dialog, requestBuilder);
	}

	/**
	 * The room of a group dialog; join it before sending.
	 */
	public QBGroupChat createGroupChat(String dialogId) {
		return new QBGroupChat(dialogId);
	}
}
