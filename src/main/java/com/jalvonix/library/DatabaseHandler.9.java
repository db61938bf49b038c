package com.jalvonix.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalvonix.model.FriendModel;

import java.util.ArrayList;

/**
 * Database access for local tables: friends, groups, categories, feeds, comments, images and
 * stored feed times. Most methods synchronize on Lock so their database work runs one at a time.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String tag = DatabaseHandler.class.getName();
	/**
	 * Shared monitor for the synchronized blocks below. Any code that must not overlap with these
	 * methods has to lock this same object.
	 */
	public static String Lock = "dblock";

	// Deleting a discover_friend
	public int deleteDiscoverFriendUsername(String discoverFriendUsername) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			// String.valueOf turns a null username into the text "null", so a null argument only
			// deletes rows stored with that literal text.
			int unsave_row_id = db.delete("discover_master", "discover_friend_username = ?",
					new String[] { String.valueOf(discoverFriendUsername) });
			return unsave_row_id;
		}
	}
	
    // Deleting a friend
	public int deleteFriend(String friendUsername) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			int unsave_row_id = db.delete("friend_master", "friend_username = ?",
					new String[] { friendUsername });
			return unsave_row_id;
		}
	}
	
	
	/**Get Status of Category selected**/
	public int checkCategorySelected(String categoryId) {
		// Returns the number of rows where the category is marked favourite, so 0 means not
		// selected, not found, or the query failed.
		synchronized(Lock) {
			int status = 0;
			try {
				// category_fav is compared with the text '1' here, but with the number 1 in
				// getLatestFirstFeedServerTime.
				String selectQuery = "SELECT * FROM category_master WHERE category_id = ?"
						+ " AND category_fav = '1'";
				Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[] { categoryId });
				if (cursor != null) {
					status = cursor.getCount();
				}
				try {
					cursor.close();
				} catch(Exception e) {
					showErrorLog(tag, "getFeedExist error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getFeedExist error2 " + e.toString());
			}
			return status;
		}
	}
	
	// Adding new group_member
	public int addGroupMember(String groupId, String memberUsername) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// The "" prefix stores a null argument as the text "null" instead of SQL NULL.
			values.put("group_id", "" + groupId);
			values.put("member_username", "" + memberUsername);

			// Inserting Row
			int row_id = (int) db.insert("group_member_master", null, values);
			return row_id;
		}
	}
	
	/**Get usernames of a group's members**/
	public ArrayList<String> getGroupMemberUsernameList(String groupId) {
		synchronized(Lock) {
			ArrayList<String> memberUsernameList = new ArrayList<String>();
			try {
				// DISTINCT collapses repeated memberships, so the list has each username once. It
				// is empty when there are no rows or the query fails.
				String selectQuery = "SELECT DISTINCT member_username FROM group_member_master WHERE group_id = ?";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { groupId });
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							String memberUsername = "" + c.getString(c.getColumnIndex("member_username"));
							memberUsernameList.add(memberUsername);
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getGroupMemberUsernameList error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getGroupMemberUsernameList error2 " + e.toString());
			}

			return memberUsernameList;
		}
	}
	
	// Deleting a group all member
	public int deleteGroupAllMember(String groupId) {
		// Errors are logged and reported as 0 deleted rows. deleteSingleGroupMember below lets
		// them propagate instead.
		synchronized(Lock) {
			int unsave_row_id = 0;
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				unsave_row_id = db.delete("group_member_master", "group_id = ?",
						new String[] { String.valueOf(groupId) });
			} catch(Exception e) {
				showErrorLog(tag, "deleteGroupAllMember error " + e.toString());
			}
			return unsave_row_id;
		}
	}
	
	// Deleting a group member
	public int deleteSingleGroupMember(String groupId, String memberUsername) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			int unsave_row_id = db.delete("group_member_master", "group_id = ? AND member_username = ? ",
					new String[] { String.valueOf(groupId), memberUsername });
			return unsave_row_id;
		}
	}
	
	/**Get Status of group_member exist**/
	public int checkGroupMemberExist(String groupId, String memberUsername) {
		// Returns the id of a matching membership row, or 0 when there is none or the query fails.
		synchronized(Lock) {
			int status = 0;
			try {
				String selectQuery = "SELECT * FROM group_member_master WHERE group_id = ?"
						+ " AND member_username = ?";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { groupId, memberUsername });
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							// Each pass overwrites status, so if there are duplicate memberships
							// the id of the last row read is returned.
							status = c.getInt(c.getColumnIndex("id"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "checkGroupMemberExist error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "checkGroupMemberExist error2 " + e.toString());
			}
			return status;
		}
	}
	
	// Deleting a category
	public int deletedGroupCategory(String groupId) {
		synchronized(Lock) {
			int row_id = 0;
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				// Removes categories whose creator id equals the given group id.
				row_id  = db.delete("category_master", "category_creator_id = ? ",
						new String[] { String.valueOf(groupId) });
			} catch(Exception e) {
				showErrorLog(tag, "deletedGroupCategory error " + e.toString());
			}
			return row_id;
		}
	}
	
	/**
	 * Finds feeds through feed_master, so this and deleteGroupFeedComment must run before
	 * deleteGroupAllFeeds. Otherwise the subquery matches nothing and these rows stay.
	 */
	public void deleteGroupNotifications(String createrId) {
		synchronized(Lock) {
			String selectQuery = "DELETE  FROM  notification_master WHERE feed_id IN ( SELECT feed_id FROM feed_master where feed_creater_id = ?"
					+ " AND feed_creater_type = 'group_admin')";
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery, new Object[] { createrId });
			// Closes the helper's shared connection. The next getReadableDatabase or
			// getWritableDatabase call opens it again.
			db.close();
		}
	}
	
	public void deleteGroupFeedComment(String createrId) {
		synchronized(Lock) {
			String selectQuery = "DELETE  FROM  comment_master WHERE comment_feed_id IN ( SELECT feed_id FROM feed_master where feed_creater_id = ?"
					+ " AND feed_creater_type = 'group_admin')";
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery, new Object[] { createrId });
			db.close();
		}
	}
	
	/**
	 * Run after deleteGroupNotifications and deleteGroupFeedComment, which look up the same feeds.
	 */
	public void deleteGroupAllFeeds(String createrId) {
		synchronized(Lock) {
			String selectQuery = "DELETE FROM feed_master  where feed_creater_id = ?"
					+ " AND feed_creater_type = 'group_admin'";
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery, new Object[] { createrId });
			db.close();
		}
	}
	
	// Adding new image
	public int addImage(String imageId, String imageUrl) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("image_id", "" + imageId);
			values.put("image_url", "" + imageUrl);

			// Inserting Row
			int row_id = (int) db.insert("image_master", null, values);
			return row_id;
		}
	}
	
	/**
	 * Rewrites image_id with its own value and only changes image_url. Returns 0 when the image
	 * was never added.
	 */
	public int updateImage(String imageId, String imageUrl) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("image_id", "" + imageId);
			values.put("image_url", "" + imageUrl);
			return db.update("image_master", values,
					"image_id = ?",
					new String[] { String.valueOf(imageId) });
		}
	}
	
	public void deleteImage(String imageId) {
		synchronized(Lock) {
			String selectQuery = "DELETE FROM image_master  where image_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery, new Object[] { imageId });
			db.close();
		}
	}
	
	
	/**Get url of a stored image**/
	public String checkImageIdExist(String imageId) {
		synchronized(Lock) {
			String imageUrl = "";
			try {
				String selectQuery = "SELECT * FROM image_master WHERE image_id = ?";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { imageId });
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							imageUrl = "" + c.getString(c.getColumnIndex("image_url"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "checkImageIdExist error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "checkImageIdExist error2 " + e.toString());
			}
			return imageUrl;
		}
	}
	
	public int updateCommentIsFirst(String commentId, int commentIsFirst) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("comment_is_first", commentIsFirst);
			return db.update("comment_master", values,
					"comment_id = ?",
					new String[] { String.valueOf(commentId) });
		}
	}
	
	/**Get id of the first comment of a feed**/
	public String getFeedFirstCommentId(String feedId, String groupId) {
		synchronized(Lock) {
			String commentId = "";
			try {
				String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"
						+ " AND comment_group_id = ? ORDER BY comment_id ASC LIMIT 1";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { feedId, groupId });
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							commentId = "" + c.getString(c.getColumnIndex("comment_id"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getCommentExist error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getCommentExist error2 " + e.toString());
			}
			return commentId;
		}
	}
	
	// Deleting a topic
	public int deleteTopic(String feedid) {
		synchronized(Lock) {
			int row_id = 0;
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				row_id  = db.delete("feed_master", "feed_id = ? ",
						new String[] { String.valueOf(feedid) });
			} catch(Exception e) {
				showErrorLog(tag, "deleteTopic error " + e.toString());
			}
			return row_id;
		}
	}
	
	public void deleteFeedComment(String feedId) {
		synchronized(Lock) {
			String selectQuery = "DELETE  FROM  comment_master WHERE comment_feed_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery, new Object[] { feedId });
			db.close();
		}
	}
	
	public void deleteFeedNotifications(String feedId) {
		synchronized(Lock) {
			String selectQuery = "DELETE  FROM  notification_master WHERE feed_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery, new Object[] { feedId });
			db.close();
		}
	}
	
	/**Get latest feed server time**/
	public long getLatestFirstFeedServerTime() {
		synchronized(Lock) {
			long lastFeedServerTime = 0;
			try {
				// Newest server time among feeds in favourite categories, skipping 'Live Content'
				// in any letter case. "limit 0,1" means offset 0, one row. Returns 0 when nothing
				// matches.
				String selectQuery = "select f.feed_server_time from feed_master f  where f.feed_category_id in (select category_id from category_master where category_fav = 1) "
						+ " and f.feed_type  <> 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,1";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							lastFeedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getLatestFirstFeedServerTime error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getLatestFirstFeedServerTime error2 " + e.toString());
			}
			return lastFeedServerTime;
		}
	}
	
	/**
	 * Same lookup restricted to 'Live Content' feeds, in any letter case.
	 */
	public long getLiveFirstFeedServerTime() {
		synchronized(Lock) {
			long lastFeedServerTime = 0;
			try {
				String selectQuery = "select f.feed_server_time from feed_master f  where f.feed_type  = 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,1";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							lastFeedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getLiveFirstFeedServerTime error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getLiveFirstFeedServerTime error2 " + e.toString());
			}
			return lastFeedServerTime;
		}
	}
	
	/**Get first feed server time**/
	public long getFirstFeedServerTime() {
		synchronized(Lock) {
			long firstFeedServerTime = 0;
			try {
				String selectQuery = "select * from feed_master ORDER BY feed_server_time ASC limit 0,1";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							firstFeedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getFirstFeedServerTime error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getFirstFeedServerTime error2 " + e.toString());
			}
			return firstFeedServerTime;
		}
	}
	
	/**Get last feed server time**/
	public long getLastFeedServerTime() {
		synchronized(Lock) {
			long lastFeedServerTime = 0;
			try {
				String selectQuery = "select * from feed_master ORDER BY feed_server_time DESC limit 0,1";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							lastFeedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getLastFeedServerTime error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getLastFeedServerTime error2 " + e.toString());
			}
			return lastFeedServerTime;
		}
	}
	
	/**Get all feed ids between two server times**/
	public ArrayList<String> getAllFeedIds(long firstFeedTime, long lastFeedTime) {
		synchronized(Lock) {
			ArrayList<String> feedIdsList = new ArrayList<String>();
			try {
				// The values are longs, so concatenating them can only produce digits and a sign.
				String selectQuery = "SELECT  * FROM feed_master WHERE feed_server_time < " + firstFeedTime
						+ " AND feed_server_time > " + lastFeedTime;
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
							feedIdsList.add(feedId);
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getAllFeedIds error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getAllFeedIds error2 " + e.toString());
			}
			return feedIdsList;
		}
	}
	
	
	/**
	 * time_type 0 holds the stored first time and 1 holds the last time. Returns 0 if that row is
	 * absent.
	 */
	public long getPreviousFirstFeedTime() {
		synchronized(Lock) {
			long firstFeedTime = 0;
			try {
				String selectQuery = "SELECT  * FROM previous_feed_time_master WHERE time_type = 0";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							firstFeedTime = c.getLong(c.getColumnIndex("feed_server_time"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getPreviousFirstFeedTime error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getPreviousFirstFeedTime error2 " + e.toString());
			}
			return firstFeedTime;
		}
	}
	
	public long getPreviousLastFeedTime() {
		synchronized(Lock) {
			long lastFeedTime = 0;
			try {
				String selectQuery = "SELECT  * FROM previous_feed_time_master WHERE time_type = 1 ";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							lastFeedTime = c.getLong(c.getColumnIndex("feed_server_time"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getPreviousLastFeedTime error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getPreviousLastFeedTime error2 " + e.toString());
			}
			return lastFeedTime;
		}
	}
	
	
	// Adding new Previous feed time
	public int addPreviousFeedTime(long time, int type) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("feed_server_time", time);
			values.put("time_type", type);

			// Inserting Row
			int sync_row_id = (int) db.insert("previous_feed_time_master", null, values);
			return sync_row_id;
		}
	}
	
	// updating
	public int updatePreviousFeedFirstTime(long time, int type) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("feed_server_time", time);
			return db.update("previous_feed_time_master", values,
					"time_type = ?",
					new String[] { String.valueOf(type) });
		}
	}
	
	/**
	 * Counts rows of all time types. 0 means no previous feed time has been stored yet.
	 */
	public int getPreviousFeedMasterCount() {
		String countQuery = "SELECT  * FROM previous_feed_time_master";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}
	
	// Adding new count feed time
	public int addCountFeedTime(long time, int type) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("feed_server_time", time);
			values.put("time_type", type);

			// Inserting Row
			int sync_row_id = (int) db.insert("count_feed_time_master", null, values);
			return sync_row_id;
		}
	}
	
	// updating
	public int updateCountFeedFirstTime(long time, int type) {
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("feed_server_time", time);
			return db.update("count_feed_time_master", values,
					"time_type = ?",
					new String[] { String.valueOf(type) });
		}
	}
	
	public int getCountFeedMasterCount() {
		String countQuery = "SELECT  * FROM count_feed_time_master";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}
	
	
	/**
	 * Reads only the time_type 0 row of count_feed_time_master. Returns 0 when it is absent.
	 */
	public long getCountFirstFeedTime() {
		synchronized(Lock) {
			long firstFeedTime = 0;
			try {
				String selectQuery = "SELECT  * FROM count_feed_time_master WHERE time_type = 0";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, null);
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							firstFeedTime = c.getLong(c.getColumnIndex("feed_server_time"));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getPreviousFirstFeedTime error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getPreviousFirstFeedTime error2 " + e.toString());
			}
			return firstFeedTime;
		}
	}
	
	
	/**
	 * Returns the first friend row with this username, or null when none exists or the query
	 * fails.
	 */
	public FriendModel getMyFriend(String userName) {
		synchronized(Lock) {
			ArrayList<FriendModel> friendList = new ArrayList<FriendModel>();
			try {
				String selectQuery = "SELECT * FROM friend_master WHERE friend_username = ?";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, new String[] { userName });
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
							int id = c.getInt(c.getColumnIndex("id"));
							// The "" prefix turns SQL NULL columns into the text "null" instead of
							// a null field.
							String friend_id = ""+ c.getString(c.getColumnIndex("friend_id"));
							String friend_fname = ""+ c.getString(c.getColumnIndex("friend_fname"));
							String friend_lname = ""+ c.getString(c.getColumnIndex("friend_lname"));
							String friend_email = ""+ c.getString(c.getColumnIndex("friend_email"));
							String friend_mobile = ""+ c.getString(c.getColumnIndex("friend_mobile"));
							String friend_username = ""+ c.getString(c.getColumnIndex("friend_username"));
							String friend_country_code = ""+ c.getString(c.getColumnIndex("friend_country_code"));
							String friend_score = ""+ c.getString(c.getColumnIndex("friend_score"));
							friendList.add(new FriendModel(id, friend_id, friend_fname, friend_lname, friend_email,
									friend_mobile, friend_username, friend_country_code, friend_score));
						} while (c.moveToNext());
					}
				}
				try {
					c.close();
				} catch(Exception e) {
					showErrorLog(tag, "getMyFriendList error1 " + e.toString());
				}
			} catch(Exception e) {
				showErrorLog(tag, "getMyFriendList error2 " + e.toString());
			}
			FriendModel friendDetails = null;
			if(friendList.size() > 0) {
				friendDetails = friendList.get(0);
			}

			return friendDetails;
		}
	}
	
	
}
