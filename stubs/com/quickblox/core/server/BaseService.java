/*
 * Stand-in for the QuickBlox SDK's BaseService: a small replacement written from the app's calls,
 * not the vendor's code. It holds the process's current REST session.
 */
package com.quickblox.core.server;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.core.exception.QBResponseException;

import java.util.Date;

/**
 * The SDK's connection to the server: one current session per process.
 */
public class BaseService {

	private static final BaseService baseService = new BaseService();

	private QBSession session;

	public static BaseService getBaseService() {
		return baseService;
	}

	/**
	 * Expiry of the current session's token, or null when there is no session.
	 */
	public synchronized Date getTokenExpirationDate() throws BaseServiceException {
		return session != null ? session.getTokenExpirationDate() : null;
	}

	public synchronized QBSession getSession() {
		return session;
	}

	public synchronized void setSession(QBSession session) {
		this.session = session;
	}

	/**
	 * The current session, if its token has not expired; what every server call needs.
	 */
	public synchronized QBSession requireSession() throws QBResponseException {
		if (session == null || !session.getTokenExpirationDate().after(new Date()))
			throw new QBResponseException("Token is required");
		return session;
	}

	/**
	 * The signed-in user of the current session.
	 */
	public synchronized Integer requireUserId() throws QBResponseException {
		Integer userId = requireSession().getUserId();
		if (userId == null)
			throw new QBResponseException("Forbidden. Need user.");
		return userId;
	}
}
