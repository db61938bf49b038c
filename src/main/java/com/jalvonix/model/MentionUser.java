/*
 * Pairs a display name with a username for a mention, and renders as the trimmed display name
 * through toString.
 */
package com.jalvonix.model;

public class MentionUser {

    String mentionUserDisplayName;
    String mentionUserUsername;

    public MentionUser(String uDisplayName, String username) {
        this.mentionUserDisplayName = uDisplayName;
        this.mentionUserUsername = username;
    }

    public String getMentionUserDisplayName() {
        return mentionUserDisplayName;
    }

    public void setMentionUserDisplayName(String mentionUserDisplayName) {
        this.mentionUserDisplayName = mentionUserDisplayName;
    }

    public String getMentionUserUsername() {
        return mentionUserUsername;
    }

    public void setMentionUserUsername(String mentionUserUsername) {
        this.mentionUserUsername = mentionUserUsername;
    }

    @Override
    public String toString() {

        String title = getMentionUserDisplayName().toString().trim();
        return title;
    }
}
