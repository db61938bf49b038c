/*
 * Holds one live match entry as an id, a title and a description, all strings; it is the element
 * type of the list LiveMatchClass shares.
 */
package com.jalvonix.model;

/**
 * Not Serializable. Its strings start empty with the no-arg constructor, while the three-argument
 * constructor stores whatever it is given, including null.
 */
public class LiveMatchModel {
    String matchFeedId="",matchFeedTitle="",matchFeedDescription="";

    public LiveMatchModel() {
    }

    public LiveMatchModel(String matchFeedId, String matchFeedTitle, String matchFeedDescription) {
        this.matchFeedId = matchFeedId;
        this.matchFeedTitle = matchFeedTitle;
        this.matchFeedDescription = matchFeedDescription;
    }

    public String getMatchFeedId() {
        return matchFeedId;
    }

    public void setMatchFeedId(String matchFeedId) {
        this.matchFeedId = matchFeedId;
    }

    public String getMatchFeedTitle() {
        return matchFeedTitle;
    }

    public void setMatchFeedTitle(String matchFeedTitle) {
        this.matchFeedTitle = matchFeedTitle;
    }

    public String getMatchFeedDescription() {
        return matchFeedDescription;
    }

    public void setMatchFeedDescription(String matchFeedDescription) {
        this.matchFeedDescription = matchFeedDescription;
    }
}
