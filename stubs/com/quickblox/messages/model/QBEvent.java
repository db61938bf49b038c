/*
 * Stand-in for the QuickBlox SDK's QBEvent: a small replacement written from the app's calls, not
 * the vendor's code.
 */
package com.quickblox.messages.model;

import com.quickblox.core.helper.StringifyArrayList;

/**
 * A push to some users. The message is JSON whose keys become the push's extras.
 */
public class QBEvent {

	private StringifyArrayList<Integer> userIds = new StringifyArrayList<Integer>();
	private QBEnvironment environment;
	private QBNotificationType notificationType;
	private String message;

	public void setUserIds(StringifyArrayList<Integer> userIds) {
		this.userIds = userIds;
	}

	public StringifyArrayList<Integer> getUserIds() {
		return userIds;
	}

	public void setEnvironment(QBEnvironment environment) {
		this.environment = environment;
	}

	public void setNotificationType(QBNotificationType notificationType) {
		this.notificationType = notificationType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
