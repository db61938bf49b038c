/*
 * Stand-in for the QuickBlox SDK's QBChatService: a small working replacement written from the
 * app's calls, not the vendor's code. The chat "connection" is in-process: login checks the
 * user against InMemoryServer, and messages go to the chats open in this process.
 */
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.BaseService;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.users.model.QBUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * Chat login state of the process, its chat managers and the dialog and history look-ups.
 * Calls are synchronous, as the app makes them from background tasks.
 */
public class QBChatService {

	private static final QBChatService instance = new QBChatService();

	private final QBGroupChatManager groupChatManager = new QBGroupChatManager();
	private final QBPrivateChatManager privateChatManager = new QBPrivateChatManager();
	private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
	/** Chats of this process that have a message listener. */
	private final List<QBChat> chats = new CopyOnWriteArrayList<QBChat>();
	private volatile QBUser user;

	public static QBChatService getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return user != null;
	}

	/**
	 * Logs the user (found by id if set, else by login) into chat with the password. Logging in
	 * again as the logged-in user changes nothing; as another user it fails.
	 */
	public synchronized void login(QBUser qbUser) throws XMPPException, IOException, SmackException {
		try {
			Integer id = InMemoryServer.authenticate(qbUser);
			if (user != null) {
				if (user.getId().equals(id))
					return;
				throw new SmackException.AlreadyLoggedInException();
			}
			QBUser loggedIn = new QBUser(InMemoryServer.getUser(id).getLogin(), qbUser.getPassword());
			loggedIn.setId(id);
			user = loggedIn;
		} catch (QBResponseException e) {
			throw new XMPPException.XMPPErrorException("not-authorized",
					new XMPPError(XMPPError.Condition.not_authorized));
		}
	}

	/**
	 * Logs out; group chats of this process leave their rooms and the connection listeners hear
	 * connectionClosed.
	 */
	public void logout() throws SmackException.NotConnectedException {
		synchronized (this) {
			if (user == null)
				throw new SmackException.NotConnectedException();
			user = null;
		}
		for (QBChat chat : chats) {
			if (chat instanceof QBGroupChat)
				((QBGroupChat) chat).leave();
		}
		for (ConnectionListener listener : connectionListeners)
			listener.connectionClosed();
	}

	/**
	 * The logged-in chat user, or null.
	 */
	public QBUser getUser() {
		return user;
	}

	public QBGroupChatManager getGroupChatManager() {
		return groupChatManager;
	}

	public QBPrivateChatManager getPrivateChatManager() {
		return privateChatManager;
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * The session user's dialogs (see InMemoryServer.getDialogs); fills total_entries.
	 */
	public static ArrayList<QBDialog> getChatDialogs(QBDialogType type, QBRequestGetBuilder requestBuilder,
			Bundle params) throws QBResponseException {
		return InMemoryServer.getDialogs(BaseService.getBaseService().requireUserId(), type, requestBuilder, params);
	}

	/**
	 * A page of the dialog's history for the session user, oldest first (see
	 * InMemoryServer.getMessages).
	 */
	public static ArrayList<QBChatMessage> getDialogMessages(QBDialog dialog, QBRequestGetBuilder requestBuilder,
			Bundle params) throws QBResponseException {
		return InMemoryServer.getMessages(BaseService.getBaseService().requireUserId(), dialog.getDialogId(),
				requestBuilder, params);
	}

	void addChat(QBChat chat) {
		if (!chats.contains(chat))
			chats.add(chat);
	}

	void removeChat(QBChat chat) {
		chats.remove(chat);
	}

	List<QBChat> getChats() {
		return chats;
	}
}
