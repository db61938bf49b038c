package com.jalvonix.model;

import java.io.Serializable;

/**
 * One media item of a feed: type "Image" (mediaName = file name under Const.Image_URL) or
 * "Video"/"Audio" (mediaName = YouTube link). Serializable because FeedModel, which holds a list of
 * them, is passed between screens.
 */
public class MediaModel implements Serializable {
	int id = 0;
	String mediaId = "", mediaType = "", mediaName = "", feedId = "";

	/** A stored media row (id = its media_master row). */
	public MediaModel(int id, String mediaId, String mediaType, String mediaName, String feedId) {
		this.id = id;
		this.mediaId = mediaId;
		this.mediaType = mediaType;
		this.mediaName = mediaName;
		this.feedId = feedId;
	}

	/** A media item read from the server, not stored yet. */
	public MediaModel(String mediaId, String mediaType, String mediaName, String feedId) {
		this.mediaId = mediaId;
		this.mediaType = mediaType;
		this.mediaName = mediaName;
		this.feedId = feedId;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getMediaName() {
		return mediaName;
	}
}
