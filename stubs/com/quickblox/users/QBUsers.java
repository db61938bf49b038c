/*
 * Stand-in for the QuickBlox SDK's QBUsers: a small working replacement written from the app's
 * calls, not the vendor's code. Users live in InMemoryServer.
 */
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.BaseService;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Sign-up, sign-in and user look-ups. Each needs a current session; sign-up and sign-in make
 * the session the user's.
 */
public class QBUsers {

	/**
	 * Creates the user (the login must be free) and signs it in.
	 */
	public static QBUser signUpSignInTask(QBUser user) throws QBResponseException {
		BaseService.getBaseService().requireSession();
		QBUser created = InMemoryServer.signUp(user);
		BaseService.getBaseService().requireSession().setUserId(created.getId());
		return created;
	}

	public static QBUser signIn(QBUser user) throws QBResponseException {
		BaseService.getBaseService().requireSession();
		Integer id = InMemoryServer.authenticate(user);
		BaseService.getBaseService().requireSession().setUserId(id);
		return InMemoryServer.getUser(id);
	}

	/**
	 * One page of the users with these ids, by id; fills total_entries.
	 */
	public static ArrayList<QBUser> getUsersByIDs(Collection<Integer> ids, QBPagedRequestBuilder pagedRequestBuilder,
			Bundle params) throws QBResponseException {
		BaseService.getBaseService().requireSession();
		return InMemoryServer.findUsers(ids, null, pagedRequestBuilder, params);
	}

	/**
	 * One page of the users with these logins, by id; fills total_entries.
	 */
	public static ArrayList<QBUser> getUsersByLogins(Collection<String> logins,
			QBPagedRequestBuilder pagedRequestBuilder, Bundle params) throws QBResponseException {
		BaseService.getBaseService().requireSession();
		return InMemoryServer.findUsers(null, logins, pagedRequestBuilder, params);
	}
}
