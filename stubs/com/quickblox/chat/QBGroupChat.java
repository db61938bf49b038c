/*
 * Stand-in for the QuickBlox SDK's QBGroupChat: a small working replacement written from the
 * app's calls, not the vendor's code.
 */
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * The room of a group dialog. Only occupants may join; a joined room gets every message sent
 * to it, the sender's own included.
 */
public class QBGroupChat extends QBChat {

	private volatile boolean joined;

	QBGroupChat(String dialogId) {
		super(dialogId);
	}

	/**
	 * Joins as the logged-in chat user; an XMPPException means the user is not an occupant.
	 */
	public void join() throws XMPPException, SmackException {
		QBUser user = QBChatService.getInstance().getUser();
		if (user == null)
			throw new SmackException.NotConnectedException();
		if (!InMemoryServer.isOccupant(getDialogId(), user.getId()))
			throw new XMPPException.XMPPErrorException("You are not an occupant of this room",
					new XMPPError(XMPPError.Condition.forbidden));
		joined = true;
	}

	public void leave() {
		joined = false;
	}

	public boolean isJoined() {
		return joined;
	}

	@Override
	public void sendMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
		if (!joined)
			throw new XMPPException.XMPPErrorException("Join the room before sending",
					new XMPPError(XMPPError.Condition.not_acceptable));
		super.sendMessage(message);
	}

	@Override
	boolean receives(QBChat sender) {
		return joined;
	}
}
