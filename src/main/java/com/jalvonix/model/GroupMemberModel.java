/*
 * Links one member username to one group id, with an integer row id; it is built by constructor or
 * setters and read by getters.
 */
package com.jalvonix.model;

/**
 * Does not implement Serializable, unlike the feed and friend models, so writing it with
 * ObjectOutputStream throws NotSerializableException.
 */
public class GroupMemberModel {
    int id=0;
    String groupId="",memberUsername="";

    public GroupMemberModel() {
    }

    public GroupMemberModel(int id, String groupId, String memberUsername) {
        this.id = id;
        this.groupId = groupId;
        this.memberUsername = memberUsername;
    }

    public GroupMemberModel(String groupId, String memberUsername) {
        this.groupId = groupId;
        this.memberUsername = memberUsername;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMemberUsername() {
        return memberUsername;
    }

    public void setMemberUsername(String memberUsername) {
        this.memberUsername = memberUsername;
    }
}
