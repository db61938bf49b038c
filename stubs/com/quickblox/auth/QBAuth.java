/*
 * Stand-in for the QuickBlox SDK's QBAuth: a small replacement written from the app's calls, not
 * the vendor's code. Settings: see InMemoryServer (session length).
 */
package com.quickblox.auth;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.BaseService;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.users.model.QBUser;

/**
 * Creates REST sessions: an application session, or a user session by login (or id) and
 * password. Each replaces the current one.
 */
public class QBAuth {

	public static QBSession createSession() throws QBResponseException {
		return newSession(null);
	}

	public static QBSession createSession(QBUser user) throws QBResponseException {
		return newSession(InMemoryServer.authenticate(user));
	}

	/**
	 * The current session.
	 */
	public static QBSession getSession() throws QBResponseException {
		QBSession session = BaseService.getBaseService().getSession();
		if (session == null)
			throw new QBResponseException("No session");
		return session;
	}

	private static QBSession newSession(Integer userId) {
		QBSession session = InMemoryServer.newSession(userId);
		BaseService.getBaseService().setSession(session);
		return session;
	}
}
