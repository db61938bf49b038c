/*
 * Stand-in for the QuickBlox SDK's QBChat: a small working replacement written from the app's
 * calls, not the vendor's code.
 */
package com.quickblox.chat;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.users.model.QBUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * The chat of one dialog. Sending stores the message in the dialog's history and hands it to
 * the other chats of this process that receive it; their listeners hear it on the main thread.
 */
public abstract class QBChat {

	private final String dialogId;
	private final List<QBMessageListener> listeners = new CopyOnWriteArrayList<QBMessageListener>();

	QBChat(String dialogId) {
		this.dialogId = dialogId;
	}

	public String getDialogId() {
		return dialogId;
	}

	public void addMessageListener(QBMessageListener listener) {
		listeners.add(listener);
		QBChatService.getInstance().addChat(this);
	}

	public void removeMessageListener(QBMessageListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty())
			QBChatService.getInstance().removeChat(this);
	}

	/**
	 * Sends as the logged-in chat user, who must be an occupant of the dialog. Fills in the
	 * message's sender and time sent.
	 */
	public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
		QBUser user = QBChatService.getInstance().getUser();
		if (user == null)
			throw new SmackException.NotConnectedException();
		try {
			InMemoryServer.addMessage(dialogId, user.getId(), message);
		} catch (QBResponseException e) {
			throw new XMPPException.XMPPErrorException(e.getMessage(), new XMPPError(XMPPError.Condition.forbidden));
		}
		for (QBChat chat : QBChatService.getInstance().getChats()) {
			if (chat.dialogId.equals(dialogId) && chat.receives(this))
				chat.deliver(message);
		}
	}

	/**
	 * Whether this chat gets a message sent through the given chat of the same dialog.
	 */
	abstract boolean receives(QBChat sender);

	private void deliver(final QBChatMessage message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (QBMessageListener listener : listeners)
					listener.processMessage(QBChat.this, message);
			}
		});
	}
}
