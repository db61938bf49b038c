/*
 * Holds one feed post as a plain serializable data holder: its identity, text, category, creator,
 * group, counters, timestamps, links, saved flag and attached media list. Values go in either
 * through one of the two full constructors or through the no-arg constructor followed by setters,
 * and come out through matching getters. No method derives or checks anything. Fields are
 * package-private, so other classes in this package can read or write them directly without the
 * accessors.
 */
package com.jalvonix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes it and makes bytes written by the older shape fail to deserialize with
 * InvalidClassException.
 */
public class FeedModel implements Serializable {
    /**
     * Local row key, separate from the string feedId; it stays 0 unless the first constructor or
     * setId supplies one.
     */
    int id=0;
    /**
     * Every string field starts as an empty string, so an object built with the no-arg constructor
     * returns "" rather than null from its getters until a setter changes it.
     */
    String feedId="",feedType="",feedTitle="",feedDescription="",feedCategoryId="",feedCategoryName="",feedMediaType="";
    String feedCreaterId="",feedCreaterType="",feedGroupId="",feedCreateTime="";
    /**
     * Counters are plain ints with no bounds check, and nothing here increments them, so a new
     * count must be computed by the caller and written back with the setter.
     */
    int feedSavedCount=0,feedVisitedCount=0,feedCommentCount=0;
    /**
     * Kept as a raw long, unlike feedCreateTime, which is kept as text; no conversion between the
     * two happens here.
     */
    long feedServerTime=0;
    String feedSourceUrl="",feedShareUrl="";
    boolean feedSaved=false;
    /**
     * Starts as null, not an empty list, so callers must null-check getFeedMediaList() before
     * iterating when the object came from the no-arg constructor.
     */
    ArrayList<MediaModel> feedMediaList=null;

    public FeedModel() {
    }

    /**
     * Sets all twenty fields. The parameter order does not follow the field declarations:
     * feedSaved comes before feedShareUrl, so positional calls must follow this signature. Passing
     * null for a string replaces the empty-string default with null.
     */
    public FeedModel(int id, String feedId, String feedType, String feedTitle, String feedDescription, String feedCategoryId, String feedCategoryName, String feedMediaType, String feedCreaterId, String feedCreaterType, String feedGroupId, String feedCreateTime, int feedSavedCount, int feedVisitedCount, int feedCommentCount, long feedServerTime, String feedSourceUrl, boolean feedSaved, String feedShareUrl, ArrayList<MediaModel> feedMediaList) {
        this.id = id;
        this.feedId = feedId;
        this.feedType = feedType;
        this.feedTitle = feedTitle;
        this.feedDescription = feedDescription;
        this.feedCategoryId = feedCategoryId;
        this.feedCategoryName = feedCategoryName;
        this.feedMediaType = feedMediaType;
        this.feedCreaterId = feedCreaterId;
        this.feedCreaterType = feedCreaterType;
        this.feedGroupId = feedGroupId;
        this.feedCreateTime = feedCreateTime;
        this.feedSavedCount = feedSavedCount;
        this.feedVisitedCount = feedVisitedCount;
        this.feedCommentCount = feedCommentCount;
        this.feedServerTime = feedServerTime;
        this.feedSourceUrl = feedSourceUrl;
        this.feedSaved = feedSaved;
        this.feedShareUrl = feedShareUrl;
        this.feedMediaList = feedMediaList;
    }

    /**
     * Same as the previous constructor without the id parameter, so id keeps its default of 0; the
     * same feedSaved-before-feedShareUrl order applies.
     */
    public FeedModel(String feedId, String feedType, String feedTitle, String feedDescription, String feedCategoryId, String feedCategoryName, String feedMediaType, String feedCreaterId, String feedCreaterType, String feedGroupId, String feedCreateTime, int feedSavedCount, int feedVisitedCount, int feedCommentCount, long feedServerTime, String feedSourceUrl, boolean feedSaved, String feedShareUrl, ArrayList<MediaModel> feedMediaList) {
        this.feedId = feedId;
        this.feedType = feedType;
        this.feedTitle = feedTitle;
        this.feedDescription = feedDescription;
        this.feedCategoryId = feedCategoryId;
        this.feedCategoryName = feedCategoryName;
        this.feedMediaType = feedMediaType;
        this.feedCreaterId = feedCreaterId;
        this.feedCreaterType = feedCreaterType;
        this.feedGroupId = feedGroupId;
        this.feedCreateTime = feedCreateTime;
        this.feedSavedCount = feedSavedCount;
        this.feedVisitedCount = feedVisitedCount;
        this.feedCommentCount = feedCommentCount;
        this.feedServerTime = feedServerTime;
        this.feedSourceUrl = feedSourceUrl;
        this.feedSaved = feedSaved;
        this.feedShareUrl = feedShareUrl;
        this.feedMediaList = feedMediaList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public String getFeedDescription() {
        return feedDescription;
    }

    public void setFeedDescription(String feedDescription) {
        this.feedDescription = feedDescription;
    }

    public String getFeedCategoryId() {
        return feedCategoryId;
    }

    public void setFeedCategoryId(String feedCategoryId) {
        this.feedCategoryId = feedCategoryId;
    }

    public String getFeedCategoryName() {
        return feedCategoryName;
    }

    public void setFeedCategoryName(String feedCategoryName) {
        this.feedCategoryName = feedCategoryName;
    }

    public String getFeedMediaType() {
        return feedMediaType;
    }

    public void setFeedMediaType(String feedMediaType) {
        this.feedMediaType = feedMediaType;
    }

    public String getFeedCreaterId() {
        return feedCreaterId;
    }

    public void setFeedCreaterId(String feedCreaterId) {
        this.feedCreaterId = feedCreaterId;
    }

    public String getFeedCreaterType() {
        return feedCreaterType;
    }

    public void setFeedCreaterType(String feedCreaterType) {
        this.feedCreaterType = feedCreaterType;
    }

    public String getFeedGroupId() {
        return feedGroupId;
    }

    public void setFeedGroupId(String feedGroupId) {
        this.feedGroupId = feedGroupId;
    }

    public String getFeedCreateTime() {
        return feedCreateTime;
    }

    public void setFeedCreateTime(String feedCreateTime) {
        this.feedCreateTime = feedCreateTime;
    }

    /**
     * Returns the stored list reference itself, so adding to or removing from the result changes
     * this model's media list.
     */
    public ArrayList<MediaModel> getFeedMediaList() {
        return feedMediaList;
    }

    /**
     * Stores the given reference without copying, so later changes the caller makes to that list
     * show up here; null is accepted.
     */
    public void setFeedMediaList(ArrayList<MediaModel> feedMediaList) {
        this.feedMediaList = feedMediaList;
    }

    public int getFeedSavedCount() {
        return feedSavedCount;
    }

    public void setFeedSavedCount(int feedSavedCount) {
        this.feedSavedCount = feedSavedCount;
    }

    public int getFeedVisitedCount() {
        return feedVisitedCount;
    }

    public void setFeedVisitedCount(int feedVisitedCount) {
        this.feedVisitedCount = feedVisitedCount;
    }

    public int getFeedCommentCount() {
        return feedCommentCount;
    }

    public void setFeedCommentCount(int feedCommentCount) {
        this.feedCommentCount = feedCommentCount;
    }

    public long getFeedServerTime() {
        return feedServerTime;
    }

    public void setFeedServerTime(long feedServerTime) {
        this.feedServerTime = feedServerTime;
    }

    public String getFeedSourceUrl() {
        return feedSourceUrl;
    }

    public void setFeedSourceUrl(String feedSourceUrl) {
        this.feedSourceUrl = feedSourceUrl;
    }

    /**
     * The boolean accessor uses the is-prefix, so bean-style property lookup sees it as feedSaved.
     */
    public boolean isFeedSaved() {
        return feedSaved;
    }

    public void setFeedSaved(boolean feedSaved) {
        this.feedSaved = feedSaved;
    }

    public String getFeedShareUrl() {
        return feedShareUrl;
    }

    public void setFeedShareUrl(String feedShareUrl) {
        this.feedShareUrl = feedShareUrl;
    }
}
