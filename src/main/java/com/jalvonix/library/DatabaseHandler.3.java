package com.jalvonix.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.FriendRequestModel;
import com.jalvonix.model.MediaModel;
import com.jalvonix.model.NotificationModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	/**
	 * The full class name is used as the log tag for every error reported here.
	 */
	private static final String tag = DatabaseHandler.class.getName();
		
	/**
	 * Every method here synchronizes on this one object, so reads and writes made through this
	 * class never interleave. Nested calls made while it is held re-enter the same monitor, which
	 * Java allows, so they do not block themselves.
	 */
	public static String Lock = "dblock";
	


 
	// #######################################################
	// Sub Categories
	// #######################################################

	public ArrayList<CategoryModel> getSubCategories(
			String caytegoryParentId) {
		synchronized (Lock) {
			ArrayList<CategoryModel> subCategoryList = new ArrayList<CategoryModel>();
			try {
				// The parent id is bound as an argument rather than concatenated into the query.
				// Names sort without regard to case, so "apple" and "Banana" keep alphabetical
				// order.
				String selectQuery = "SELECT  * FROM category_master"
						+ " WHERE parent_id = ?"
						+ " ORDER BY category_name COLLATE NOCASE";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, new String[] { caytegoryParentId });
				if (c != null) {
					if (c.getCount() > 0) {
						if (c.moveToFirst()) {
							do {
								int id = c.getInt(c.getColumnIndex("id"));
								// A SQL NULL read through "" + getString() becomes the text
								// "null", never a Java null. The same holds for every such read in
								// this class, so callers cannot test these fields for null.
								String categoryId = ""
										+ c.getString(c
												.getColumnIndex("category_id"));
								String categoryParentId = ""
										+ c.getString(c
												.getColumnIndex("parent_id"));
								String categoryName = ""
										+ c.getString(c
												.getColumnIndex("category_name"));
								String categoryFav = ""
										+ c.getString(c
												.getColumnIndex("category_fav"));
								int categoryCreatorId = c.getInt(c
										.getColumnIndex("category_creator_id"));
								CategoryModel obj = new CategoryModel(id,
										categoryId, categoryParentId,
										categoryName, categoryFav,
										categoryCreatorId);
								subCategoryList.add(obj);
							} while (c.moveToNext());
						}
					}
				}
				try {
					c.close();
				} catch (Exception e) {
					showErrorLog(tag, "getSubCategories error1 "
							+ e.toString());
				}
			} catch (Exception e) {
				// Any failure, such as a missing column making getColumnIndex return -1, is only
				// logged. The rows gathered so far are returned, so the result may be partial or
				// empty but is never null.
				showErrorLog(tag, "getSubCategories error2 " + e.toString());
			}
			return subCategoryList;
		}
	}
	
 
	// Update feed Save count into DB
	public int updateSaveFeedData(String feedId, int feedSavedCount, int feedVisitedCount, int feedCommentCount) {
		synchronized (Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// The counts are stored as text. Reads through getInt rely on SQLite converting
			// numeric text back to a number.
			values.put("feed_saved_count", "" + feedSavedCount);
			values.put("feed_visited_count", "" + feedVisitedCount);
			values.put("feed_comment_count", "" + feedCommentCount);
			// Returns the number of rows changed, so 0 means no feed with this id is stored.
			// String.valueOf turns a null id into the text "null".
			return db.update("feed_master",
					values,
					"feed_id = ?",
					new String[] { String.valueOf(feedId) });
		}
	}
	// Get Saved Feeds
	public ArrayList<FeedModel> getSaveFeeds() {
		synchronized (Lock) {
			ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
			try {
				// Only rows with feed_saved equal to 1 are returned, newest feed_server_time
				// first.
				String selectQuery = "SELECT * FROM feed_master"
						+ " WHERE feed_saved"
						+ " = 1 ORDER BY feed_server_time"
						+ " DESC";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, null);
				if (c != null) {
					if (c.getCount() > 0) {
						if (c.moveToFirst()) {
							do {
								int id = c.getInt(c
										.getColumnIndex("id"));
								String feedId = ""
										+ c.getString(c
												.getColumnIndex("feed_id"));
								String feedType = ""
										+ c.getString(c
												.getColumnIndex("feed_type"));
								String feedTitle = ""
										+ c.getString(c
												.getColumnIndex("feed_title"));
								String feedDescription = ""
										+ c.getString(c
												.getColumnIndex("feed_descritpion"));
								String feedCategoryId = ""
										+ c.getString(c
												.getColumnIndex("feed_category_id"));
								String feedCategoryName = ""
										+ c.getString(c
												.getColumnIndex("feed_category_name"));
								String feedMediaType = ""
										+ c.getString(c
												.getColumnIndex("feed_media_type"));
								String feedCreaterId = ""
										+ c.getString(c
												.getColumnIndex("feed_creater_id"));
								String feedCreaterType = ""
										+ c.getString(c
												.getColumnIndex("feed_creater_type"));
								String feedGroupId = ""
										+ c.getString(c
												.getColumnIndex("feed_group_id"));
								String feedCreateTime = ""
										+ c.getString(c
												.getColumnIndex("feed_create_time"));
								int feedSavedCount = c.getInt(c
										.getColumnIndex("feed_saved_count"));
								int feedVisitedCount = c.getInt(c
										.getColumnIndex("feed_visited_count"));
								int feedCommentCount = c.getInt(c
										.getColumnIndex("feed_comment_count"));
								long feedServerTime = c.getLong(c
										.getColumnIndex("feed_server_time"));
								String feedSourceUrl = ""
										+ c.getString(c
												.getColumnIndex("feed_source_url"));
								// getInt returns 0 for a NULL column, so a NULL feed_saved reads
								// as not saved.
								boolean feedSaved = c.getInt(c
										.getColumnIndex("feed_saved")) > 0;
								String feedShareUrl = ""
										+ c.getString(c
												.getColumnIndex("feed_share_url"));
								ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
								// Each saved feed runs one more query for its media while the lock
								// is held. N saved feeds cost N+1 queries.
								feedMediaList = getFeedMediaList(feedId);
								// Add feed to feed list
								FeedModel feedObj = new FeedModel(id, feedId,
										feedType, feedTitle, feedDescription,
										feedCategoryId, feedCategoryName,
										feedMediaType, feedCreaterId,
										feedCreaterType, feedGroupId,
										feedCreateTime, feedSavedCount,
										feedVisitedCount, feedCommentCount,
										feedServerTime, feedSourceUrl,
										feedSaved, feedShareUrl, feedMediaList);
								saveFeedList.add(feedObj);
							} while (c.moveToNext());
						}
					}
				}
				try {
					c.close();
				} catch (Exception e) {
					showErrorLog(tag, "getSaveFeeds error1 "
							+ e.toString());
				}
			} catch (Exception e) {
				// A failure on one row ends the loop. The feeds already built are still returned.
				showErrorLog(tag, "getSaveFeeds error2 " + e.toString());
			}
			return saveFeedList;
		}
	}
	
	// Get Feed Media List
	public ArrayList<MediaModel> getFeedMediaList(String feedId) {
		synchronized (Lock) {
			ArrayList<MediaModel> mediaList = new ArrayList<MediaModel>();
			try {
				String selectQuery = "SELECT  * FROM media_master"
						+ " WHERE feed_id = ?";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, new String[] { feedId });
				if (c != null) {
					if (c.getCount() > 0) {
						if (c.moveToFirst()) {
							do {
								int id = c.getInt(c.getColumnIndex("id"));
								String mediaId = ""
										+ c.getString(c
												.getColumnIndex("media_id"));
								String mediaType = ""
										+ c.getString(c
												.getColumnIndex("media_type"));
								String mediaName = ""
										+ c.getString(c
												.getColumnIndex("media_name"));
								String mediaFeedId = ""
										+ c.getString(c
												.getColumnIndex("feed_id"));
								MediaModel obj = new MediaModel(id, mediaId,
										mediaType, mediaName, mediaFeedId);
								mediaList.add(obj);
							} while (c.moveToNext());
						}
					}
				}
				try {
					c.close();
				} catch (Exception e) {
					showErrorLog(tag, "getFeedMediaList error1 "
							+ e.toString());
				}
			} catch (Exception e) {
				showErrorLog(tag, "getFeedMediaList error2 " + e.toString());
			}
			return mediaList;
		}
	}
	
 
	// Update Notification status into DB
	public int updateNotificationStatus(String notiid) {
		synchronized (Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// A noti_status of "1" marks the notification as read. The return value is the number
			// of rows changed, so 0 means no row had this id.
			values.put("noti_status", "1");
			return db.update("notification_master",
					values,
					"id =? ",
					new String[] { notiid });
		}
	}
	// Mark all notifications of a feed as read
	public int updateFeedNotificationStatus(String feedId) {
		synchronized (Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("noti_status", "1");
			// Every notification tied to this feed is marked read at once. The count of rows
			// changed is returned.
			return db.update("notification_master",
					values,
					"feed_id =? ",
					new String[] { feedId });
		}
	}
    // Get the user's notifications, without new feed alerts
	public ArrayList<NotificationModel> getyouNotifications() {
		synchronized (Lock) {
			// fill all notification list
			ArrayList<NotificationModel> myNotificationList = new ArrayList<NotificationModel>();
			try {
				// The limit applies before filtering: the newest 50 rows by id are read, then some
				// are skipped.
				String selectQuery = "SELECT  * FROM notification_master"
						+ " ORDER BY id DESC LIMIT 50";
				try {
					SQLiteDatabase db = this.getReadableDatabase();
					Cursor c = db.rawQuery(selectQuery, null);
					if (c != null) {
						if (c.getCount() > 0) {
							if (c.moveToFirst()) {
								do {
									int id = c.getInt(c.getColumnIndex("id"));
									String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
									String isRead = "" + c.getString(c.getColumnIndex("noti_status"));
									String userId = "" + c.getString(c.getColumnIndex("noti_user_id"));
									String userFname = "" + c.getString(c.getColumnIndex("noti_user_fname"));
									String userLname = "" + c.getString(c.getColumnIndex("noti_user_lname"));
									String userEmail = "" + c.getString(c.getColumnIndex("noti_user_email"));
									String userMobile = "" + c.getString(c.getColumnIndex("noti_user_mobile"));
									String userUsername = "" + c.getString(c.getColumnIndex("noti_user_username"));
									String userCountryCode = "" + c.getString(c.getColumnIndex("noti_user_country_code"));
									String userScore = "" + c.getString(c.getColumnIndex("noti_user_score"));
									String notiType = "" + c.getString(c.getColumnIndex("noti_type"));
									long notiTime = c.getLong(c.getColumnIndex("noti_time"));
									FeedModel feedModel = null;
									FriendRequestModel friendRequestModel = null;
									// Welcome, general and update notices need no feed or friend
									// lookup. Friend requests look up the sender by noti_user_id.
									// Every other type loads its feed only when that feed is
									// stored locally.
									if (notiType.equalsIgnoreCase("wel_come")
											|| notiType.equalsIgnoreCase("general_message")
											|| notiType.equalsIgnoreCase("update_application")) {
										// DO Nothing
									} else {
										//### friend request
										if (notiType
												.equalsIgnoreCase("friend_request")) {
											friendRequestModel = getFriendRequestDetail(userId);
										} else {
											// load the feed only when it is stored
											int count = getFeedExist(feedId);
											if (count > 0) {
												feedModel = getNotificationFeed(feedId);
											}
										}
									}
									// A notification with a stored feed is listed unless it is a
									// new_feed alert, so new_feed never reaches this list.
									if ( feedModel != null) {
										// show notification
										if (notiType.equalsIgnoreCase("new_feed")) {
											// Nothing
										} else {
											// Add in notification list ####
											NotificationModel obj = new NotificationModel(
													id, feedId, isRead, userId,
													userFname, userLname,
													userEmail, userMobile,
													userUsername,
													userCountryCode,
													userScore, notiType,
													notiTime, feedModel, friendRequestModel);
											myNotificationList.add(obj);
										}
									} else {
										// Without a stored feed, only the plain notice types and
										// the friend and comment types below are kept. Anything
										// else is dropped, so the result can hold fewer than the
										// 50 rows read.
										if (notiType
												.equalsIgnoreCase("wel_come")
												|| notiType
												.equalsIgnoreCase("general_message")
												|| notiType
												.equalsIgnoreCase("update_application")) {
											// show notification
											// Add in notification list ####
											NotificationModel obj = new NotificationModel(
													id, feedId, isRead, userId,
													userFname, userLname,
													userEmail, userMobile,
													userUsername,
													userCountryCode,
													userScore, notiType,
													notiTime, null, null);
											myNotificationList.add(obj);
										} else {
											// For these types the sender's friend details are
											// fetched here. This also covers comment notices whose
											// feed is not stored.
											if (notiType
													.equalsIgnoreCase("friend_request")
													|| notiType
													.equalsIgnoreCase("comment_like")
													|| notiType
													.equalsIgnoreCase("category_notification")
													|| notiType
													.equalsIgnoreCase("comment_mention")
													|| notiType
													.equalsIgnoreCase("new_comment")
													|| notiType
													.equalsIgnoreCase("comment_delete")
													|| notiType
													.equalsIgnoreCase("comment_update")) {
												// get Friend Request Detail
												friendRequestModel = getFriendRequestDetail(userId);
												// show notification
												// Add in notification list
												NotificationModel obj = new NotificationModel(
														id, feedId, isRead,
														userId, userFname,
														userLname, userEmail,
														userMobile,
														userUsername,
														userCountryCode,
														userScore, notiType,
														notiTime, feedModel,
														friendRequestModel);
												myNotificationList.add(obj);
											}
										}
									}
								} while (c.moveToNext());
							}
						}
					}
					try {
						c.close();
					} catch (Exception e) {
						showErrorLog(tag, "getAllNotifications error1 "
								+ e.toString());
					}
				} catch (Exception e) {
					showErrorLog(tag, "getAllNotifications error2 "
							+ e.toString());
				}
			} catch (Exception e) {
				showErrorLog(tag, "getAllNotifications error3 " + e.toString());
			}
			return myNotificationList;
		}
	}
	// Get new feed and shared feed notifications
	public ArrayList<NotificationModel> getFeedsNotifications() {
		synchronized (Lock) {
			// fill all notification list
			ArrayList<NotificationModel> myNotificationList = new ArrayList<NotificationModel>();
			try {
				String selectQuery = "SELECT  * FROM notification_master"
						+ " ORDER BY id DESC LIMIT 50";
				try {
					SQLiteDatabase db = this.getReadableDatabase();
					Cursor c = db.rawQuery(selectQuery, null);
					if (c != null) {
						if (c.getCount() > 0) {
							if (c.moveToFirst()) {
								do {
									int id = c.getInt(c.getColumnIndex("id"));
									String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
									String isRead = "" + c.getString(c.getColumnIndex("noti_status"));
									String userId = "" + c.getString(c.getColumnIndex("noti_user_id"));
									String userFname = "" + c.getString(c.getColumnIndex("noti_user_fname"));
									String userLname = "" + c.getString(c.getColumnIndex("noti_user_lname"));
									String userEmail = "" + c.getString(c.getColumnIndex("noti_user_email"));
									String userMobile = "" + c.getString(c.getColumnIndex("noti_user_mobile"));
									String userUsername = "" + c.getString(c.getColumnIndex("noti_user_username"));
									String userCountryCode = "" + c.getString(c.getColumnIndex("noti_user_country_code"));
									String userScore = "" + c.getString(c.getColumnIndex("noti_user_score"));
									String notiType = "" + c.getString(c.getColumnIndex("noti_type"));
									long notiTime = c.getLong(c.getColumnIndex("noti_time"));
									FeedModel feedModel = null;
									FriendRequestModel friendRequestModel = null;
									//### new feed alert notification
									if (notiType.equalsIgnoreCase("new_feed") || notiType.equalsIgnoreCase("share_feed")) {
										//get feed > 0
										int count = getFeedExist(feedId);
										if (count > 0) {
											feedModel = getNotificationFeed(feedId);
										}
	
										if ( feedModel != null) {
											NotificationModel obj = new NotificationModel(
													id, feedId, isRead, userId,
													userFname, userLname,
													userEmail, userMobile,
													userUsername,
													userCountryCode,
													userScore, notiType,
													notiTime, feedModel, friendRequestModel);
											myNotificationList.add(obj);
										} 
									}
									
								} while (c.moveToNext());
							}
						}
					}
					try {
						c.close();
					} catch (Exception e) {
						showErrorLog(tag, "getAllNotifications error1 "
								+ e.toString());
					}
				} catch (Exception e) {
					showErrorLog(tag, "getAllNotifications error2 "
							+ e.toString());
				}
			} catch (Exception e) {
				showErrorLog(tag, "getAllNotifications error3 " + e.toString());
			}
			return myNotificationList;
		}
	}
	// Get All Notifications
	public ArrayList<NotificationModel> getAllNotifications() {
		synchronized (Lock) {
			// fill all notification list
			ArrayList<NotificationModel> myNotificationList = new ArrayList<NotificationModel>();
			try {
				// This list reads only the newest 20 rows by id, so it can be shorter than the
				// other two notification lists.
				String selectQuery = "SELECT  * FROM notification_master"
						+ " ORDER BY id DESC LIMIT 20";
				try {
					SQLiteDatabase db = this.getReadableDatabase();
					Cursor c = db.rawQuery(selectQuery, null);
					if (c != null) {
						if (c.getCount() > 0) {
							if (c.moveToFirst()) {
								do {
									int id = c.getInt(c.getColumnIndex("id"));
									String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
									String isRead = "" + c.getString(c.getColumnIndex("noti_status"));
									String userId = "" + c.getString(c.getColumnIndex("noti_user_id"));
									String userFname = "" + c.getString(c.getColumnIndex("noti_user_fname"));
									String userLname = "" + c.getString(c.getColumnIndex("noti_user_lname"));
									String userEmail = "" + c.getString(c.getColumnIndex("noti_user_email"));
									String userMobile = "" + c.getString(c.getColumnIndex("noti_user_mobile"));
									String userUsername = "" + c.getString(c.getColumnIndex("noti_user_username"));
									String userCountryCode = "" + c.getString(c.getColumnIndex("noti_user_country_code"));
									String userScore = "" + c.getString(c.getColumnIndex("noti_user_score"));
									String notiType = "" + c.getString(c.getColumnIndex("noti_type"));
									long notiTime = c.getLong(c.getColumnIndex("noti_time"));
									FeedModel feedModel = null;
									FriendRequestModel friendRequestModel = null;
									if (notiType.equalsIgnoreCase("wel_come")
											|| notiType.equalsIgnoreCase("general_message")
											|| notiType.equalsIgnoreCase("update_application")) {
										// DO Nothing
									} else {
										//### friend request
										if (notiType
												.equalsIgnoreCase("friend_request")) {
											friendRequestModel = getFriendRequestDetail(userId);
										} else {
											// load the feed only when it is stored
											int count = getFeedExist(feedId);
											if (count > 0) {
												feedModel = getNotificationFeed(feedId);
											}
										}
									}
									// Unlike getyouNotifications, a new_feed row with a stored
									// feed is included here.
									if ( feedModel != null) {
										// show notification
										// Add in notification list ####
										NotificationModel obj = new NotificationModel(
												id, feedId, isRead, userId,
												userFname, userLname,
												userEmail, userMobile,
												userUsername,
												userCountryCode,
												userScore, notiType,
												notiTime, feedModel, friendRequestModel);
										myNotificationList.add(obj);
									} else {
										// Without a stored feed, only the plain notice types and
										// friend requests survive. Comment and category types are
										// dropped in this list.
										if (notiType
												.equalsIgnoreCase("wel_come")
												|| notiType
												.equalsIgnoreCase("general_message")
												|| notiType
												.equalsIgnoreCase("update_application")) {
											// show notification
											// Add in notification list ####
											NotificationModel obj = new NotificationModel(
													id, feedId, isRead, userId,
													userFname, userLname,
													userEmail, userMobile,
													userUsername,
													userCountryCode,
													userScore, notiType,
													notiTime, feedModel, friendRequestModel);
											myNotificationList.add(obj);
										} else {
											if (notiType
													.equalsIgnoreCase("friend_request")) {
												// show notification
												// Add in notification list
												NotificationModel obj = new NotificationModel(
														id, feedId, isRead,
														userId, userFname,
														userLname, userEmail,
														userMobile,
														userUsername,
														userCountryCode,
														userScore, notiType,
														notiTime, feedModel,
														friendRequestModel);
												myNotificationList.add(obj);
											}
										}
									}
								} while (c.moveToNext());
							}
						}
					}
					try {
						c.close();
					} catch (Exception e) {
						showErrorLog(tag, "getAllNotifications error1 "
								+ e.toString());
					}
				} catch (Exception e) {
					showErrorLog(tag, "getAllNotifications error2 "
							+ e.toString());
				}
			} catch (Exception e) {
				showErrorLog(tag, "getAllNotifications error3 " + e.toString());
			}
			return myNotificationList;
		}
	}
 
	// Add Notification data
	public int addNotification(String feedId, String isRead, String userId,
			String userFname, String userLname, String userEmail,
			String userMobile, String userUsername, String userCountryCode,
			String userScore, String notiType, long notiTime) {
		synchronized (Lock) {
			// Open database for write data
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("feed_id", feedId);
			values.put("noti_status", isRead);
			values.put("noti_user_id", userId);
			values.put("noti_user_fname", userFname);
			values.put("noti_user_lname", userLname);
			values.put("noti_user_email", userEmail);
			values.put("noti_user_mobile", userMobile);
			values.put("noti_user_username", userUsername);
			values.put("noti_user_country_code",
					userCountryCode);
			values.put("noti_user_score", userScore);
			values.put("noti_type", notiType);
			// noti_time is stored as a long so that reads through getLong return the same value.
			values.put("noti_time", notiTime);
			// insert returns the new row id, or -1 when the insert fails. The cast to int keeps -1
			// and small ids unchanged.
			return (int) db.insert("notification_master", null, values);
		}
	}
	// Update Comment into DB
	public int updateComment(int id, String commentId, String commentUserId,
			String commentUsername, String commentFeedId,
			String commentGroupId, String commentType, String commentText,
			String commentMediaType, String commentMediaUrl,
			String commentScore, String commentTime, String commentLike,
			long commentServerTime, int commentIsFirst) {
		synchronized (Lock) {
			// Open database for write data
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Null arguments are stored as the text "null" because of the "" + prefix. The column
			// names must match the table exactly as spelled, including comment_scrore.
			values.put("comment_id", "" + commentId);
			values.put("comment_user_id", "" + commentUserId);
			values.put("comment_username", "" + commentUsername);
			values.put("comment_feed_id", "" + commentFeedId);
			values.put("comment_group_id", "" + commentGroupId);
			values.put("comment_type", "" + commentType);
			values.put("comment_text", "" + commentText);
			values.put("comment_media_type", "" + commentMediaType);
			values.put("comment_media_url", "" + commentMediaUrl);
			values.put("comment_scrore", "" + commentScore);
			values.put("comment_time", "" + commentTime);
			values.put("comment_is_like", "" + commentLike);
			values.put("comment_server_time", commentServerTime);
			values.put("comment_is_first", commentIsFirst);
			// Rows are matched on the local id column, not on comment_id. A comment whose id is
			// not stored changes nothing, and 0 is returned.
			return db.update("comment_master",
					values,
					"id = ?",
					new String[] { String.valueOf(id) });
		}
	}
	

}
