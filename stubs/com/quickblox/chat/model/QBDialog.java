/*
 * Stand-in for the QuickBlox SDK's QBDialog: a small replacement written from the app's calls,
 * not the vendor's code.
 */
package com.quickblox.chat.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A chat dialog as the server hands it to one user: a private dialog's name is the other
 * occupant's login, and the unread count is that user's. Times are in seconds (0 = no message).
 */
public class QBDialog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dialogId;
	private String name;
	private QBDialogType type;
	private ArrayList<Integer> occupantsIds = new ArrayList<Integer>();
	private Integer userId;
	private String lastMessage;
	private long lastMessageDateSent;
	private Integer lastMessageUserId;
	private Integer unreadMessageCount = 0;

	public QBDialog() {
	}

	/**
	 * A copy with its own occupant list.
	 */
	public QBDialog(QBDialog other) {
		dialogId = other.dialogId;
		name = other.name;
		type = other.type;
		occupantsIds = new ArrayList<Integer>(other.occupantsIds);
		userId = other.userId;
		lastMessage = other.lastMessage;
		lastMessageDateSent = other.lastMessageDateSent;
		lastMessageUserId = other.lastMessageUserId;
		unreadMessageCount = other.unreadMessageCount;
	}

	public String getDialogId() {
		return dialogId;
	}

	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}

	/**
	 * Same as getDialogId.
	 */
	public String getId() {
		return dialogId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public QBDialogType getType() {
		return type;
	}

	public void setType(QBDialogType type) {
		this.type = type;
	}

	public ArrayList<Integer> getOccupants() {
		return occupantsIds;
	}

	public void setOccupantsIds(ArrayList<Integer> occupantsIds) {
		this.occupantsIds = occupantsIds != null ? occupantsIds : new ArrayList<Integer>();
	}

	/**
	 * The creator.
	 */
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public long getLastMessageDateSent() {
		return lastMessageDateSent;
	}

	public void setLastMessageDateSent(long lastMessageDateSent) {
		this.lastMessageDateSent = lastMessageDateSent;
	}

	public void setLastMessageUserId(Integer lastMessageUserId) {
		this.lastMessageUserId = lastMessageUserId;
	}

	public Integer getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(Integer unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	@Override
	public String toString() {
		return "QBDialog{id=" + dialogId + ", type=" + type + ", name=" + name + ", occupants=" + occupantsIds + "}";
	}
}
