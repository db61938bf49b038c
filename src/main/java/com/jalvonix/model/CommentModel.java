/*
 * Carries one comment as strings and numbers: who wrote it, which feed and group it belongs to,
 * its type, text, attached media, score, time and like state. It implements Serializable, and
 * every field is a String or a primitive, so the whole object can go through Java serialization as
 * it is. Two constructors take the same sixteen values in the same order, and only the first also
 * sets the numeric id; the no-argument one leaves every field at its default. Fields are
 * package-private, so classes in this package can read and write them without the accessors.
 */
package com.jalvonix.model;

import java.io.Serializable;

public class CommentModel implements Serializable
{
	/**
	 * Global comment model for all comments
	 */
	
	int id						= 0;
	
	String commentId			= "";
	String commentUserId		= "";
	String commentUsername		= "";
	String commentFeedId		= "";
	String commentGroupId		= "";
	String commentType			= "";
	String commentText			= "";
	String commentMediaType		= "";
	String commentMediaUrl		= "";
	/**
	 * Field and accessors use this spelling as written; renaming any of them changes the public
	 * getter and setter names.
	 */
	String commentScrore		= "";
	/**
	 * Time is kept as text here, separate from the two long time fields below.
	 */
	String commentTime			= "";
	/**
	 * Like state and its loading marker are both strings, so callers compare against string
	 * values; the values used are not fixed by this class.
	 */
	String commentIsLike		= "";
	String commentIsLikeLoading	= "";
	
	/**
	 * Both long times default to 0, which a reader cannot tell apart from a real value of zero.
	 */
	long commentServerTime		= 0;
	long commentMyTime			= 0;
	
	/**
	 * Spelled as written; defaults to 0 and is an int rather than a boolean.
	 */
	int commentIsFrist			= 0;
	

	
	
	public CommentModel() {
		super();
	}

	/**
	 * Seventeen values in declaration order, id first; mixing up the adjacent String parameters
	 * compiles without error, so argument order must be checked by hand.
	 */
	public CommentModel(int id, String commentId, String commentUserId,
			String commentUsername, String commentFeedId,
			String commentGroupId, String commentType, String commentText,
			String commentMediaType, String commentMediaUrl,
			String commentScrore, String commentTime, String commentIsLike,
			String commentIsLikeLoading, long commentServerTime,
			long commentMyTime, int commentIsFrist) {
		super();
		this.id = id;
		this.commentId = commentId;
		this.commentUserId = commentUserId;
		this.commentUsername = commentUsername;
		this.commentFeedId = commentFeedId;
		this.commentGroupId = commentGroupId;
		this.commentType = commentType;
		this.commentText = commentText;
		this.commentMediaType = commentMediaType;
		this.commentMediaUrl = commentMediaUrl;
		this.commentScrore = commentScrore;
		this.commentTime = commentTime;
		this.commentIsLike = commentIsLike;
		this.commentIsLikeLoading = commentIsLikeLoading;
		this.commentServerTime = commentServerTime;
		this.commentMyTime = commentMyTime;
		this.commentIsFrist = commentIsFrist;
	}

	/**
	 * Same order as the full constructor minus id, which stays 0.
	 */
	public CommentModel(String commentId, String commentUserId,
			String commentUsername, String commentFeedId,
			String commentGroupId, String commentType, String commentText,
			String commentMediaType, String commentMediaUrl,
			String commentScrore, String commentTime, String commentIsLike,
			String commentIsLikeLoading, long commentServerTime,
			long commentMyTime, int commentIsFrist) {
		super();
		this.commentId = commentId;
		this.commentUserId = commentUserId;
		this.commentUsername = commentUsername;
		this.commentFeedId = commentFeedId;
		this.commentGroupId = commentGroupId;
		this.commentType = commentType;
		this.commentText = commentText;
		this.commentMediaType = commentMediaType;
		this.commentMediaUrl = commentMediaUrl;
		this.commentScrore = commentScrore;
		this.commentTime = commentTime;
		this.commentIsLike = commentIsLike;
		this.commentIsLikeLoading = commentIsLikeLoading;
		this.commentServerTime = commentServerTime;
		this.commentMyTime = commentMyTime;
		this.commentIsFrist = commentIsFrist;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentFeedId() {
		return commentFeedId;
	}

	public void setCommentFeedId(String commentFeedId) {
		this.commentFeedId = commentFeedId;
	}

	public String getCommentGroupId() {
		return commentGroupId;
	}

	public void setCommentGroupId(String commentGroupId) {
		this.commentGroupId = commentGroupId;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public String getCommentMediaType() {
		return commentMediaType;
	}

	public void setCommentMediaType(String commentMediaType) {
		this.commentMediaType = commentMediaType;
	}

	public String getCommentMediaUrl() {
		return commentMediaUrl;
	}

	public void setCommentMediaUrl(String commentMediaUrl) {
		this.commentMediaUrl = commentMediaUrl;
	}

	/**
	 * Returns the score as stored text.
	 */
	public String getCommentScrore() {
		return commentScrore;
	}

	public void setCommentScrore(String commentScrore) {
		this.commentScrore = commentScrore;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentIsLike() {
		return commentIsLike;
	}

	public void setCommentIsLike(String commentIsLike) {
		this.commentIsLike = commentIsLike;
	}

	public String getCommentIsLikeLoading() {
		return commentIsLikeLoading;
	}

	public void setCommentIsLikeLoading(String commentIsLikeLoading) {
		this.commentIsLikeLoading = commentIsLikeLoading;
	}

	public long getCommentServerTime() {
		return commentServerTime;
	}

	public void setCommentServerTime(long commentServerTime) {
		this.commentServerTime = commentServerTime;
	}

	public long getCommentMyTime() {
		return commentMyTime;
	}

	public void setCommentMyTime(long commentMyTime) {
		this.commentMyTime = commentMyTime;
	}

	/**
	 * Username accessors sit after the time accessors but read the field declared third.
	 */
	public String getCommentUsername() {
		return commentUsername;
	}

	public void setCommentUsername(String commentUsername) {
		this.commentUsername = commentUsername;
	}

	/**
	 * Returns the int as stored; no other value range is enforced by the setter.
	 */
	public int getCommentIsFrist() {
		return commentIsFrist;
	}

	public void setCommentIsFrist(int commentIsFrist) {
		this.commentIsFrist = commentIsFrist;
	}

}
