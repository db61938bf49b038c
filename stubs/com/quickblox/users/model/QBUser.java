/*
 * Stand-in for the QuickBlox SDK's QBUser: a small replacement written from the app's calls, not
 * the vendor's code.
 */
package com.quickblox.users.model;

import java.io.Serializable;

/**
 * A QuickBlox user: id, login and (only on the way in) password. Serializable, because the app
 * passes lists of users in Intents.
 */
public class QBUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String login;
	private String password;

	public QBUser() {
	}

	public QBUser(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		return "QBUser{id=" + id + ", login=" + login + "}";
	}
}
