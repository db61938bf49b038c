/*
 * Holds one friend request as a serializable data holder: the other person's profile fields, the
 * sender and receiver ids and a status, all as strings, plus an integer row id. It is filled
 * through one of two constructors, or through the no-arg constructor plus setters, and read back
 * through getters. Nothing is validated or derived, so the meaning of requestStatus values and
 * which party requestFriendId names are set entirely by the code that builds it.
 */
package com.jalvonix.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the field list changes the computed one and breaks
 * reading previously serialized instances.
 */
public class FriendRequestModel implements Serializable {
    /**
     * Stays 0 when built with the second constructor or the no-arg constructor.
     */
    int id=0;
    /**
     * These eight fields mirror FriendModel's profile fields one for one, including a text score,
     * so converting between the two is a field-by-field copy.
     */
    String requestFriendId="",requestFriendFname="",requestFriendLname="",requestFriendEmail="";
    String requestFriendMobile="",requestFriendUsername="",requestFriendCountryCode="",requestFriendScore="";
    /**
     * Sender, receiver and status are free text. No method checks that sender and receiver differ
     * or that status comes from any fixed set.
     */
    String requestSenderId="",requestReceiverId="",requestStatus="";

    public FriendRequestModel() {
    }

    /**
     * Parameters follow the field declaration order exactly, so a positional call reads top to
     * bottom against the field list. A null argument replaces the empty-string default.
     */
    public FriendRequestModel(int id, String requestFriendId, String requestFriendFname, String requestFriendLname, String requestFriendEmail, String requestFriendMobile, String requestFriendUsername, String requestFriendCountryCode, String requestFriendScore, String requestSenderId, String requestReceiverId, String requestStatus) {
        this.id = id;
        this.requestFriendId = requestFriendId;
        this.requestFriendFname = requestFriendFname;
        this.requestFriendLname = requestFriendLname;
        this.requestFriendEmail = requestFriendEmail;
        this.requestFriendMobile = requestFriendMobile;
        this.requestFriendUsername = requestFriendUsername;
        this.requestFriendCountryCode = requestFriendCountryCode;
        this.requestFriendScore = requestFriendScore;
        this.requestSenderId = requestSenderId;
        this.requestReceiverId = requestReceiverId;
        this.requestStatus = requestStatus;
    }

    /**
     * Same as the previous constructor minus id, which keeps its default of 0.
     */
    public FriendRequestModel(String requestFriendId, String requestFriendFname, String requestFriendLname, String requestFriendEmail, String requestFriendMobile, String requestFriendUsername, String requestFriendCountryCode, String requestFriendScore, String requestSenderId, String requestReceiverId, String requestStatus) {
        this.requestFriendId = requestFriendId;
        this.requestFriendFname = requestFriendFname;
        this.requestFriendLname = requestFriendLname;
        this.requestFriendEmail = requestFriendEmail;
        this.requestFriendMobile = requestFriendMobile;
        this.requestFriendUsername = requestFriendUsername;
        this.requestFriendCountryCode = requestFriendCountryCode;
        this.requestFriendScore = requestFriendScore;
        this.requestSenderId = requestSenderId;
        this.requestReceiverId = requestReceiverId;
        this.requestStatus = requestStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRequestFriendId() {
        return requestFriendId;
    }

    public void setRequestFriendId(String requestFriendId) {
        this.requestFriendId = requestFriendId;
    }

    public String getRequestFriendFname() {
        return requestFriendFname;
    }

    public void setRequestFriendFname(String requestFriendFname) {
        this.requestFriendFname = requestFriendFname;
    }

    public String getRequestFriendLname() {
        return requestFriendLname;
    }

    public void setRequestFriendLname(String requestFriendLname) {
        this.requestFriendLname = requestFriendLname;
    }

    public String getRequestFriendEmail() {
        return requestFriendEmail;
    }

    public void setRequestFriendEmail(String requestFriendEmail) {
        this.requestFriendEmail = requestFriendEmail;
    }

    public String getRequestFriendMobile() {
        return requestFriendMobile;
    }

    public void setRequestFriendMobile(String requestFriendMobile) {
        this.requestFriendMobile = requestFriendMobile;
    }

    public String getRequestFriendUsername() {
        return requestFriendUsername;
    }

    public void setRequestFriendUsername(String requestFriendUsername) {
        this.requestFriendUsername = requestFriendUsername;
    }

    public String getRequestFriendCountryCode() {
        return requestFriendCountryCode;
    }

    public void setRequestFriendCountryCode(String requestFriendCountryCode) {
        this.requestFriendCountryCode = requestFriendCountryCode;
    }

    public String getRequestFriendScore() {
        return requestFriendScore;
    }

    public void setRequestFriendScore(String requestFriendScore) {
        this.requestFriendScore = requestFriendScore;
    }

    public String getRequestSenderId() {
        return requestSenderId;
    }

    public void setRequestSenderId(String requestSenderId) {
        this.requestSenderId = requestSenderId;
    }

    public String getRequestReceiverId() {
        return requestReceiverId;
    }

    public void setRequestReceiverId(String requestReceiverId) {
        this.requestReceiverId = requestReceiverId;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    /**
     * Apart from a constructor or same-package field access, this is the only way to change the
     * status. It overwrites the old value without comparing to it.
     */
    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }
}
