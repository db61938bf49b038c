/*
 * Holds one friend entry for discovery: numeric id, string id, names, email, mobile number,
 * username, country code and score, all as strings except the id. It carries the same kind of
 * friend details as CheckboxModel under a different prefix but has no checked flag. One
 * constructor sets the numeric id and the other leaves it at 0; the no-argument constructor leaves
 * every field at its default, with strings empty rather than null. Fields are package-private, so
 * classes in this package can read and write them directly, bypassing the setters.
 */
package com.jalvonix.model;

public class DiscoverFriendModel 
{
	/**
	 * Starts at 0 and stays 0 when the constructor without an id is used.
	 */
	int 		id							= 0;
	String		discoverFriendId			= "";
	String		discoverFriendFname			= "";
	String		discoverFriendLname			= "";
	String      discoverFriendEmail			= "";
	String      discoverFriendMobile		= "";
	String		discoverFriendUsername		= "";
	/**
	 * Country code is stored apart from the mobile number, so callers join them when they need the
	 * full number.
	 */
	String		discoverFriendCountryCode	= "";
	/**
	 * Score is text, so comparing or adding scores needs parsing first.
	 */
	String		discoverFriendScore			= "";

	
	public DiscoverFriendModel() {
		super();
	}

	/**
	 * Takes the values in declaration order, id first; all the String parameters are adjacent, so
	 * swapped arguments still compile and must be checked by hand.
	 */
	public DiscoverFriendModel(int id, String discoverFriendId,
			String discoverFriendFname, String discoverFriendLname,
			String discoverFriendEmail, String discoverFriendMobile,
			String discoverFriendUsername, String discoverFriendCountryCode,
			String discoverFriendScore) {
		super();
		this.id = id;
		this.discoverFriendId = discoverFriendId;
		this.discoverFriendFname = discoverFriendFname;
		this.discoverFriendLname = discoverFriendLname;
		this.discoverFriendEmail = discoverFriendEmail;
		this.discoverFriendMobile = discoverFriendMobile;
		this.discoverFriendUsername = discoverFriendUsername;
		this.discoverFriendCountryCode = discoverFriendCountryCode;
		this.discoverFriendScore = discoverFriendScore;
	}

	/**
	 * Same order as the constructor above minus id, which stays 0.
	 */
	public DiscoverFriendModel(String discoverFriendId,
			String discoverFriendFname, String discoverFriendLname,
			String discoverFriendEmail, String discoverFriendMobile,
			String discoverFriendUsername, String discoverFriendCountryCode,
			String discoverFriendScore) {
		super();
		this.discoverFriendId = discoverFriendId;
		this.discoverFriendFname = discoverFriendFname;
		this.discoverFriendLname = discoverFriendLname;
		this.discoverFriendEmail = discoverFriendEmail;
		this.discoverFriendMobile = discoverFriendMobile;
		this.discoverFriendUsername = discoverFriendUsername;
		this.discoverFriendCountryCode = discoverFriendCountryCode;
		this.discoverFriendScore = discoverFriendScore;
	}
	
	/**
	 * Returns 0 for instances built without an id.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDiscoverFriendId() {
		return discoverFriendId;
	}
	public void setDiscoverFriendId(String discoverFriendId) {
		this.discoverFriendId = discoverFriendId;
	}
	public String getDiscoverFriendFname() {
		return discoverFriendFname;
	}
	public void setDiscoverFriendFname(String discoverFriendFname) {
		this.discoverFriendFname = discoverFriendFname;
	}
	public String getDiscoverFriendLname() {
		return discoverFriendLname;
	}
	public void setDiscoverFriendLname(String discoverFriendLname) {
		this.discoverFriendLname = discoverFriendLname;
	}
	public String getDiscoverFriendEmail() {
		return discoverFriendEmail;
	}
	public void setDiscoverFriendEmail(String discoverFriendEmail) {
		this.discoverFriendEmail = discoverFriendEmail;
	}
	public String getDiscoverFriendMobile() {
		return discoverFriendMobile;
	}
	public void setDiscoverFriendMobile(String discoverFriendMobile) {
		this.discoverFriendMobile = discoverFriendMobile;
	}
	public String getDiscoverFriendUsername() {
		return discoverFriendUsername;
	}
	public void setDiscoverFriendUsername(String discoverFriendUsername) {
		this.discoverFriendUsername = discoverFriendUsername;
	}
	public String getDiscoverFriendCountryCode() {
		return discoverFriendCountryCode;
	}
	public void setDiscoverFriendCountryCode(String discoverFriendCountryCode) {
		this.discoverFriendCountryCode = discoverFriendCountryCode;
	}
	/**
	 * Returns the score as stored text, which is empty unless set.
	 */
	public String getDiscoverFriendScore() {
		return discoverFriendScore;
	}
	public void setDiscoverFriendScore(String discoverFriendScore) {
		this.discoverFriendScore = discoverFriendScore;
	}

}
