package com.jalvonix.model;

/**
 * One row of the notification list: the notification (type, time, read flag, feed id or message
 * text) and the user it is about, with the stored feed and friend request it refers to (either may
 * be null).
 */
public class NotificationModel {
	int id = 0;
	String feedId = "", isRead = "", userId = "", userFname = "", userLname = "", userEmail = "";
	String userMobile = "", userUsername = "", userCountryCode = "", userScore = "", notiType = "";
	long notiTime = 0;
	FeedModel feedModel;
	FriendRequestModel friendRequestModel;

	public NotificationModel(int id, String feedId, String isRead, String userId, String userFname,
			String userLname, String userEmail, String userMobile, String userUsername,
			String userCountryCode, String userScore, String notiType, long notiTime,
			FeedModel feedModel, FriendRequestModel friendRequestModel) {
		this.id = id;
		this.feedId = feedId;
		this.isRead = isRead;
		this.userId = userId;
		this.userFname = userFname;
		this.userLname = userLname;
		this.userEmail = userEmail;
		this.userMobile = userMobile;
		this.userUsername = userUsername;
		this.userCountryCode = userCountryCode;
		this.userScore = userScore;
		this.notiType = notiType;
		this.notiTime = notiTime;
		this.feedModel = feedModel;
		this.friendRequestModel = friendRequestModel;
	}

	public int getId() {
		return id;
	}

	/** The feed id, or the message text for "general_message" and "update_application". */
	public String getFeedId() {
		return feedId;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserUsername() {
		return userUsername;
	}

	public String getNotiType() {
		return notiType;
	}

	/** Milliseconds since 1970. */
	public long getNotiTime() {
		return notiTime;
	}

	public FeedModel getFeedModel() {
		return feedModel;
	}

	public FriendRequestModel getFriendRequestModel() {
		return friendRequestModel;
	}
}
