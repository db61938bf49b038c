/*
 * Holds one friend's profile and contact details as strings, together with a checked flag for
 * selection. Neither constructor sets the flag, so every new instance starts unchecked until
 * setIsChecked is called. Fields are package-private, so classes in this package can reach them
 * without the accessors.
 */
package com.jalvonix.model;

public class CheckboxModel 
{
	int 		id				= 0;
	String		friendId		= "";
	String		friendFname		= "";
	String		friendLname		= "";
	String      friendEmail		= "";
	String      friendMobile	= "";
	String		friendUsername	= "";
	/**
	 * Country code is kept apart from the mobile number, so callers join them when they need the
	 * full number.
	 */
	String		friendCountryCode ="";
	/**
	 * Score is stored as text, so sorting or arithmetic needs parsing first.
	 */
	String		friendScore		= "";
	/**
	 * Boxed Boolean that starts false; setIsChecked accepts null, and a caller that unboxes the
	 * getter's result into a boolean would then throw NullPointerException.
	 */
	Boolean 	isChecked		= false;

	
	public CheckboxModel() {
		super();
	}
	
	/**
	 * Takes the fields in the same order as they are declared, id first and without the checked
	 * flag.
	 */
	public CheckboxModel(int id, String friendId, String friendFname,
			String friendLname, String friendEmail, String friendMobile,
			String friendUsername, String friendCountryCode, String friendScore) {
		super();
		this.id = id;
		this.friendId = friendId;
		this.friendFname = friendFname;
		this.friendLname = friendLname;
		this.friendEmail = friendEmail;
		this.friendMobile = friendMobile;
		this.friendUsername = friendUsername;
		this.friendCountryCode = friendCountryCode;
		this.friendScore = friendScore;
	}
	
	/**
	 * Same as the constructor above but leaves id at 0.
	 */
	public CheckboxModel(String friendId, String friendFname,
			String friendLname, String friendEmail, String friendMobile,
			String friendUsername, String friendCountryCode, String friendScore) {
		super();
		this.friendId = friendId;
		this.friendFname = friendFname;
		this.friendLname = friendLname;
		this.friendEmail = friendEmail;
		this.friendMobile = friendMobile;
		this.friendUsername = friendUsername;
		this.friendCountryCode = friendCountryCode;
		this.friendScore = friendScore;
	}
	
	/**
	 * Returns the boxed value as stored, so it can be null if null was set.
	 */
	public Boolean getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	public String getFriendFname() {
		return friendFname;
	}
	public void setFriendFname(String friendFname) {
		this.friendFname = friendFname;
	}
	public String getFriendLname() {
		return friendLname;
	}
	public void setFriendLname(String friendLname) {
		this.friendLname = friendLname;
	}
	public String getFriendEmail() {
		return friendEmail;
	}
	public void setFriendEmail(String friendEmail) {
		this.friendEmail = friendEmail;
	}
	public String getFriendMobile() {
		return friendMobile;
	}
	public void setFriendMobile(String friendMobile) {
		this.friendMobile = friendMobile;
	}
	public String getFriendUsername() {
		return friendUsername;
	}
	public void setFriendUsername(String friendUsername) {
		this.friendUsername = friendUsername;
	}
	public String getFriendCountryCode() {
		return friendCountryCode;
	}
	public void setFriendCountryCode(String friendCountryCode) {
		this.friendCountryCode = friendCountryCode;
	}
	public String getFriendScore() {
		return friendScore;
	}
	public void setFriendScore(String friendScore) {
		this.friendScore = friendScore;
	}
	
}
