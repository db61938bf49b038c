/*
 * Stand-in for the QuickBlox SDK's QBSession: a small replacement written from the app's calls,
 * not the vendor's code.
 */
package com.quickblox.auth.model;

import java.util.Date;

/**
 * A REST session: token, expiry, and the signed-in user (null for an application session).
 */
public class QBSession {

	private String token;
	private Date tokenExpirationDate;
	private Integer userId;

	public QBSession(String token, Date tokenExpirationDate, Integer userId) {
		this.token = token;
		this.tokenExpirationDate = tokenExpirationDate;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public Date getTokenExpirationDate() {
		return tokenExpirationDate;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
}
