/*
 * Stand-in for the QuickBlox SDK's QBChatMessage: a small replacement written from the app's
 * calls, not the vendor's code.
 */
package com.quickblox.chat.model;

/**
 * A chat message. Sending fills in the sender and the time sent (seconds).
 */
public class QBChatMessage {

	private String body;
	private long dateSent;
	private Integer senderId;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getDateSent() {
		return dateSent;
	}

	public void setDateSent(long dateSent) {
		this.dateSent = dateSent;
	}

	public Integer getSenderId() {
		return senderId;
	}

	public void setSenderId(Integer senderId) {
		this.senderId = senderId;
	}
}
