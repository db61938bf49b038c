/*
 * Holds one friend's profile as a serializable data holder: id, names, email, mobile, username,
 * country code and score, all as strings, plus a selection flag kept outside the constructors.
 * Values are set through a constructor or setters and read back through getters without any check.
 */
package com.jalvonix.model;

import java.io.Serializable;

public class FriendModel implements Serializable {
    /**
     * Stays 0 unless the first constructor or setId sets it; the second constructor leaves it
     * untouched.
     */
    int id=0;
    /**
     * friendScore is kept as text like the other fields, so any numeric comparison needs parsing
     * by the caller.
     */
    String friendId="",friendFname="",friendLname="",friendEmail="",friendMobile="",friendUsername="",friendCountryCode="",friendScore="";
    /**
     * Neither constructor sets this, so every new object starts unselected. It is a private boxed
     * Boolean, unlike the other fields.
     */
    private Boolean isSelected=false;

    public FriendModel() {
    }

    public FriendModel(int id, String friendId, String friendFname, String friendLname, String friendEmail, String friendMobile, String friendUsername, String friendCountryCode, String friendScore) {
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

    public FriendModel(String friendId, String friendFname, String friendLname, String friendEmail, String friendMobile, String friendUsername, String friendCountryCode, String friendScore) {
        this.friendId = friendId;
        this.friendFname = friendFname;
        this.friendLname = friendLname;
        this.friendEmail = friendEmail;
        this.friendMobile = friendMobile;
        this.friendUsername = friendUsername;
        this.friendCountryCode = friendCountryCode;
        this.friendScore = friendScore;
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

    /**
     * Returns the boxed value. After setIsSelected(null) this returns null, and a caller that
     * unboxes it in a condition gets a NullPointerException.
     */
    public Boolean isSelected() {
        return isSelected;
    }

    /**
     * Named setIsSelected while the getter is isSelected with a boxed return type, so bean
     * introspection does not pair them into one property.
     */
    public void setIsSelected(Boolean selected) {
        this.isSelected = selected;
    }
}
