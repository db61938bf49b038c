/*
 * Keeps the app's local SQLite copy of categories, feeds and their media, comments, notifications,
 * friends, friend requests, discover suggestions, group members, images and several sync-time
 * bookmarks, and turns rows into model objects for the rest of the app. One DatabaseHandler,
 * reached through getInstance, creates the sixteen tables in onCreate and brings older files
 * forward in onUpgrade. Nearly every read and write runs inside synchronized (Lock). Readers that
 * build nested objects, such as feeds with media or notifications with feeds and friend requests,
 * call other locked methods from inside the lock, which works because Java monitors are reentrant.
 * Most reads go through rawQuery and a cursor loop that copies each column into a model, log
 * failures through showErrorLog and return whatever was built so far; most writes return a row id
 * or a count of changed rows.
 */
package com.jalvonix.library;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.content.ContentValues;
import android.database.Cursor;
import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.DiscoverFriendModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.FriendModel;
import com.jalvonix.model.FriendRequestModel;
import com.jalvonix.model.MediaModel;
import com.jalvonix.model.NotificationModel;
import java.util.ArrayList;

/**
 * SQLiteOpenHelper opens the file lazily. The first getReadableDatabase or getWritableDatabase
 * call creates the file through onCreate or brings an older file forward through onUpgrade. Later
 * calls reuse the open connection until one of the methods below closes it, and the next call
 * after that reopens it.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Filled on the first getInstance call and handed back on every later one. The constructor is
	 * public as well, so this field tracks only the helper made through getInstance, not helpers
	 * built directly.
	 */
	private static DatabaseHandler sInstance;

	/**
	 * Monitor that the table methods enter with synchronized (Lock) or synchronized
	 * (DatabaseHandler.Lock), both of which name this same object. Java interns string literals,
	 * so any other code that locks on the same literal, or on this public field, takes the same
	 * monitor and waits for these methods, and they wait for it.
	 */
	public static String Lock = "dblock";

	/**
	 * Tag passed to showErrorLog. It is the class's fully qualified name, so this class's error
	 * lines can be filtered in the log by that name.
	 */
	private static final String tag = DatabaseHandler.class.getName();

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 12;

	// Database Name
	private static final String DATABASE_NAME = "jalvonix_databse";

	// Category table name
	private static final String TABLE_CATEGORY_MASTER = "category_master";
	// Feed Table Name
	private static final String TABLE_FEED_MASTER = "feed_master";
	// Media Table Name
	private static final String TABLE_MEDIA_MASTER = "media_master";
	// Friend Table
	private static final String TABLE_FRIEND_MASTER = "friend_master";
	// Comment Table
	private static final String TABLE_COMMENT_MASTER = "comment_master";
	// Notification Table
	private static final String TABLE_NOTIFICATION_MASTER = "notification_master";
	// Device Contact Table
	private static final String TABLE_DEVICE_CONTACT_MASTER = "device_contact_master";
	// Sync Master
	private static final String TABLE_SYNC_MASTER = "sync_master";
	// Sync Time Master
	private static final String TABLE_SYNC_TIME_MASTER = "sync_time_master";
	// Feed Sync Master
	private static final String TABLE_FEED_SYNC_MASTER = "feed_sync_master";
	// My Friend Request Master
	private static final String TABLE_FRIEND_REQUEST_MASTER = "friend_request_master";
	// Discover Friend Master
	private static final String TABLE_DISCOVER_FIREND_MASTER = "discover_master";
	// Group Member Master
	private static final String TABLE_GROUP_MEMBER_MASTER = "group_member_master";

	// Image Master
	private static final String TABLE_IMAGE_MASTER = "image_master";

	/**
	 * Holds feed server times labelled by an integer time_type. getPreviousFirstFeedTime reads the
	 * row with type 0, getPreviousLastFeedTime reads the row with type 1, and
	 * updatePreviousFeedFirstTime rewrites rows by type.
	 */
	private static final String TABLE_PREVIOUS_FEED_TIME_MASTER = "previous_feed_time_master";

	/**
	 * Same layout as the previous-feed-time table. addCountFeedTime inserts,
	 * updateCountFeedFirstTime rewrites rows by time_type, and getCountFirstFeedTime reads the
	 * type 0 row.
	 */
	private static final String TABLE_COUNT_FEED_TIME_MASTER = "count_feed_time_master";
	// Category
	private static final String KEY_ID = "id";

	/**
	 * These column constants are used only to build the CREATE TABLE strings below. Queries,
	 * inserts, updates and onUpgrade spell the same names as string literals. Renaming a column
	 * therefore means changing the constant, every literal that uses the name and an upgrade step
	 * together, or fresh installs and upgraded files end up with different columns.
	 */
	private static final String KEY_CATEGORY_ID = "category_id";

	/**
	 * A top-level category stores the text '0' here and a subcategory stores its parent's
	 * category_id. The category readers start from parent_id = '0' and then call getSubCategories
	 * with each parent's category_id to find its children.
	 */
	private static final String KEY_PARENT_ID = "parent_id";

	/**
	 * The category readers and getSubCategories sort on this column with COLLATE NOCASE, so names
	 * are ordered without regard to letter case: "apple" and "Apple" sort together, before
	 * "Banana".
	 */
	private static final String KEY_CATEGORY_NAME = "category_name";

	/**
	 * Text flag. The Java readers test it with equalsIgnoreCase("1"). The feed queries write
	 * category_fav = 1; under SQLite's affinity rules the number is turned into the text '1' for
	 * this TEXT column, so both kinds of test match the same rows.
	 */
	private static final String KEY_CATEGORY_FAV = "category_fav";

	/**
	 * Integer column. getUserJalvonixCategory keeps top-level rows where it is 0, and
	 * deletedGroupCategory removes rows whose value equals a group id. Rows that existed before
	 * onUpgrade case 8 got 0 from the column default.
	 */
	private static final String KEY_CATEGORY_CREATOR_ID = "category_creator_id";
	// Feed
	private static final String KEY_FEED_ID = "feed_id";

	/**
	 * The feed readers split on this value. Lists built for the main feed exclude 'Live Content'
	 * and the live lists include only it; both tests use COLLATE NOCASE, so 'live content' in any
	 * letter case counts the same.
	 */
	private static final String KEY_FEED_TYPE = "feed_type";

	private static final String KEY_FEED_TITLE = "feed_title";

	/**
	 * The column name is spelled as shown. Every feed query and insert uses this exact spelling,
	 * so correcting it in one place alone would break reads or writes of the description.
	 */
	private static final String KEY_FEED_DESCRIPTION = "feed_descritpion";

	/**
	 * Matched against category_master.category_id in the feed queries, so only feeds of categories
	 * whose category_fav is 1 appear in the main feed lists.
	 */
	private static final String KEY_FEED_CATEGORY_ID = "feed_category_id";

	/**
	 * A copy of the category name kept on each feed row, so lists can show it without a join.
	 * updateCategoryName rewrites it for every feed of a category when the name changes.
	 */
	private static final String KEY_FEED_CATEGORY_NAME = "feed_category_name";

	private static final String KEY_FEED_MEDIA_TYPE = "feed_media_type";

	/**
	 * Together with feed_creater_type equal to 'group_admin', this id picks out a group's feeds in
	 * deleteGroupNotifications, deleteGroupFeedComment and deleteGroupAllFeeds.
	 */
	private static final String KEY_FEED_CREATER_ID = "feed_creater_id";

	private static final String KEY_FEED_CREATER_TYPE = "feed_creater_type";

	private static final String KEY_FEED_GROUP_ID = "feed_group_id";

	/**
	 * Stored as text. deleteOldFeeds reads it by character position, so changing the format stored
	 * here changes which feeds that method deletes.
	 */
	private static final String KEY_FEED_CREATE_TIME = "feed_create_time";

	/**
	 * Saved, visited and comment counts arrive as numeric text from addTopic, updateTopic and
	 * updateSaveFeedData. The INTEGER column type makes SQLite store such text as a number, which
	 * getInt then reads back.
	 */
	private static final String KEY_FEED_SAVED_COUNT = "feed_saved_count";

	private static final String KEY_FEED_VISITED_COUNT = "feed_visited_count";

	private static final String KEY_FEED_COMMENT_COUNT = "feed_comment_count";

	/**
	 * Numeric timestamp used for ordering and paging every feed list. The three sync-time tables
	 * reuse this column name for the times they store.
	 */
	private static final String KEY_FEED_SERVER_TIME = "feed_server_time";

	private static final String KEY_FEED_SOURCE_URL = "feed_source_url";

	/**
	 * Holds 1 when saved and 0 otherwise. addTopic, updateTopic and unSaveFeed write it from a
	 * boolean, and the readers turn it back with getInt(...) > 0.
	 */
	private static final String KEY_FEED_SAVED = "feed_saved";

	/**
	 * Added to older files by onUpgrade case 9 with a fixed default value. Rows inserted later
	 * hold whatever addTopic or updateTopic passes.
	 */
	private static final String KEY_FEED_SHARE_URL = "feed_share_url";
	// Media
	private static final String KEY_MEDIA_ID = "media_id";

	/**
	 * media_type and media_name are rewritten by updateFeedMedia, which finds rows by media_id
	 * alone.
	 */
	private static final String KEY_MEDIA_TYPE = "media_type";

	private static final String KEY_MEDIA_NAME = "media_name";
	// Friend
	private static final String KEY_FRIEND_ID = "friend_id";

	private static final String KEY_FRIEND_FNAME = "friend_fname";

	private static final String KEY_FRIEND_LNAME = "friend_lname";

	private static final String KEY_FRIEND_EMAIL = "friend_email";

	private static final String KEY_FRIEND_MOBILE = "friend_mobile";

	/**
	 * Key for deleteFriend, getMyFriend and checkFriendUsernameExist. Nothing in the schema makes
	 * it unique; getMyFriend keeps the first matching row and checkFriendUsernameExist keeps the
	 * last.
	 */
	private static final String KEY_FRIEND_USERNAME = "friend_username";

	private static final String KEY_FRIEND_COUNTRY_CODE = "friend_country_code";

	/**
	 * Stored as text like the other friend fields, so it is not sorted or compared as a number
	 * here.
	 */
	private static final String KEY_FRIEND_SCORE = "friend_score";
	// Comment
	private static final String KEY_COMMENT_ID = "comment_id";

	/**
	 * Author id of a comment. getFeedSingleComments matches it and getFeedOtherSingleComments
	 * excludes it.
	 */
	private static final String KEY_COMMENT_USER_ID = "comment_user_id";

	private static final String KEY_COMMENT_USERNAME = "comment_username";

	/**
	 * Holds the feed_master.feed_id the comment belongs to. deleteOldFeeds,
	 * deleteSaveFeedComments, deleteFeedComment and deleteGroupFeedComment all remove comments
	 * through this column.
	 */
	private static final String KEY_COMMENT_FEED_ID = "comment_feed_id";

	private static final String KEY_COMMENT_GROUP_ID = "comment_group_id";

	private static final String KEY_COMMENT_TYPE = "comment_type";

	private static final String KEY_COMMENT_TEXT = "comment_text";

	private static final String KEY_COMMENT_MEDIA_TYPE = "comment_media_type";

	private static final String KEY_COMMENT_MEDIA_URL = "comment_media_url";

	/**
	 * The column is named comment_scrore. createComment and the like and score updates all write
	 * to this exact name.
	 */
	private static final String KEY_COMMENT_SCRORE = "comment_scrore";

	private static final String KEY_COMMENT_TIME = "comment_time";

	private static final String KEY_COMMENT_IS_LIKE = "comment_is_like";

	/**
	 * Server timestamp. getFeedPreviousComments uses it as its paging bound and
	 * getFeedSingleComments uses it to pick the newest comment.
	 */
	private static final String KEY_COMMENT_SERVER_TIME = "comment_server_time";

	/**
	 * Written only by createComment; updateComment, updateCommentStatus and updateCommentText
	 * leave it as it is. Most comment lists order by it, and getEditedComments filters on it.
	 */
	private static final String KEY_COMMENT_MY_TIME = "comment_my_time";

	/**
	 * Integer flag set by createComment, updateComment and updateCommentIsFirst. Comments that
	 * existed before onUpgrade case 9 got 0 from the column default.
	 */
	private static final String KEY_COMMENT_IS_FRIST = "comment_is_first";

	// Notification

	private static final String KEY_NOTI_STATUS = "noti_status";

	/**
	 * For friend_request and the comment-type rows, the notification readers pass this id to
	 * getFriendRequestDetail, which matches it against a request's sender or receiver.
	 */
	private static final String KEY_NOTI_USER_ID = "noti_user_id";

	private static final String KEY_NOTI_USER_FNAME = "noti_user_fname";

	private static final String KEY_NOTI_USER_LNAME = "noti_user_lname";

	private static final String KEY_NOTI_USER_EMAIL = "noti_user_email";

	private static final String KEY_NOTI_USER_MOBILE = "noti_user_mobile";

	private static final String KEY_NOTI_USER_USERNAME = "noti_user_username";

	private static final String KEY_NOTI_USER_COUNTRY_CODE = "noti_user_country_code";

	private static final String KEY_NOTI_USER_SCORE = "noti_user_score";

	/**
	 * Decides how getyouNotifications, getFeedsNotifications and getAllNotifications treat a row.
	 * The type names are compared with equalsIgnoreCase, so letter case does not matter.
	 */
	private static final String KEY_NOTI_TYPE = "noti_type";

	/**
	 * Numeric time stored as passed to addNotification. The readers order notifications by the
	 * local id, not by this value.
	 */
	private static final String KEY_NOTI_TIME = "noti_time";
	// Device Contact
	private static final String KEY_DEVICE_CONTACT_ID = "device_contact_id";

	private static final String KEY_DEVICE_CONTACT_NUMBER = "device_contact_number";

	/**
	 * Spelled devcie_contact_version. addDeviceContact and the onUpgrade step for older files use
	 * the same spelling.
	 */
	private static final String KEY_DEVICE_CONTACT_VERSION = "devcie_contact_version";

	/**
	 * The only data column of sync_master. addSyncMaster stores whatever text it is given, and
	 * getSyncMasterCount counts rows without reading the column.
	 */
	private static final String KEY_IS_SYNC = "is_sync";
	// Sync Time
	private static final String KEY_TIME_TYPE = "time_type";
	// friend Request Master
	private static final String KEY_REQUEST_FRIEND_ID = "request_friend_id";

	private static final String KEY_REQUEST_FRIEND_FNAME = "request_friend_fname";

	private static final String KEY_REQUEST_FRIEND_LNAME = "request_friend_lname";

	private static final String KEY_REQUEST_FRIEND_EMAIL = "request_friend_email";

	private static final String KEY_REQUEST_FRIEND_MOBILE = "request_friend_mobile";

	private static final String KEY_REQUEST_FRIEND_USERNAME = "request_friend_username";

	/**
	 * Named request_friend_countrycode, with no underscore before "code" unlike the other tables.
	 * getFriendRequestDetail and getFriendRequestList read this exact name.
	 */
	private static final String KEY_REQUEST_FRIEND_COUNTRY_CODE = "request_friend_countrycode";

	private static final String KEY_REQUEST_FRIEND_SCORE = "request_friend_score";

	/**
	 * checkFriendRequestExist and getFriendRequestDetail match a user id against either the sender
	 * or the receiver column, while updateFriendRequest needs both columns to match.
	 */
	private static final String KEY_REQUEST_SENDER_ID = "request_sender_id";

	private static final String KEY_REQUEST_RECEIVER_ID = "request_receiver_id";

	/**
	 * Text status. getFriendRequestList lists only rows whose value is the text '1'.
	 */
	private static final String KEY_REQUEST_STATUS = "request_status";

	// Discover Friend
	private static final String KEY_DISCOVER_FRIEND_ID = "discover_friend_id";

	/**
	 * A discover_master row is listed by getDiscoverFriendList only while its id appears in
	 * neither friend_request_master nor friend_master.
	 */
	private static final String KEY_DISCOVER_FRIEND_FNAME = "discover_friend_fname";

	private static final String KEY_DISCOVER_FRIEND_LNAME = "discover_friend_lname";

	private static final String KEY_DISCOVER_FRIEND_EMAIL = "discover_friend_email";

	private static final String KEY_DISCOVER_FRIEND_MOBILE = "discover_friend_mobile";

	private static final String KEY_DISCOVER_FRIEND_USERNAME = "discover_friend_username";

	private static final String KEY_DISCOVER_FRIEND_COUNTRY_CODE = "discover_friend_country_code";

	private static final String KEY_DISCOVER_FRIEND_SCORE = "discover_friend_score";

	// Group Member
	private static final String KEY_GROUP_ID = "group_id";

	/**
	 * getGroupMemberUsernameList returns the distinct values of this column for a group.
	 * deleteSingleGroupMember and checkGroupMemberExist match on it together with group_id.
	 */
	private static final String KEY_MEMBER_USERNAME = "member_username";

	// Image Master
	private static final String KEY_IMAGE_ID = "image_id";
	/**
	 * checkImageIdExist returns this value for an image_id, or an empty string when no row has
	 * that id.
	 */
	private static final String KEY_IMAGE_URL = "image_url";

	// Creating Tables
	private static final String CREATE_TABLE_CATEGORY_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CATEGORY_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_CATEGORY_ID
			+ " TEXT,"
			+ KEY_PARENT_ID
			+ " TEXT,"
			+ KEY_CATEGORY_NAME
			+ " TEXT,"
			+ KEY_CATEGORY_FAV
			+ " TEXT,"
			+ KEY_CATEGORY_CREATOR_ID + " INTEGER);";

	/**
	 * feed_server_time is declared LONG, which SQLite maps to NUMERIC affinity, so times are
	 * stored and sorted as numbers. The counts are INTEGER, so numeric text written into them is
	 * stored as a number too.
	 */
	private static final String CREATE_TABLE_FEED_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FEED_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_FEED_ID
			+ " TEXT,"
			+ KEY_FEED_TYPE
			+ " TEXT,"
			+ KEY_FEED_TITLE
			+ " TEXT,"
			+ KEY_FEED_DESCRIPTION
			+ " TEXT,"
			+ KEY_FEED_CATEGORY_ID
			+ " TEXT,"
			+ KEY_FEED_CATEGORY_NAME
			+ " TEXT,"
			+ KEY_FEED_MEDIA_TYPE
			+ " TEXT,"
			+ KEY_FEED_CREATER_ID
			+ " TEXT,"
			+ KEY_FEED_CREATER_TYPE
			+ " TEXT,"
			+ KEY_FEED_GROUP_ID
			+ " TEXT,"
			+ KEY_FEED_CREATE_TIME
			+ " TEXT,"
			+ KEY_FEED_SAVED_COUNT
			+ " INTEGER,"
			+ KEY_FEED_VISITED_COUNT
			+ " INTEGER,"
			+ KEY_FEED_COMMENT_COUNT
			+ " INTEGER,"
			+ KEY_FEED_SERVER_TIME
			+ " LONG,"
			+ KEY_FEED_SOURCE_URL
			+ " TEXT,"
			+ KEY_FEED_SAVED + " INTEGER," + KEY_FEED_SHARE_URL + " TEXT);";

	/**
	 * No constraint ties feed_id here to feed_master. Media rows outlive their feed until
	 * deleteOldFeeds, deleteSaveFeedMedia or resetMediaTable removes them.
	 */
	private static final String CREATE_TABLE_MEDIA_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MEDIA_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_MEDIA_ID
			+ " TEXT,"
			+ KEY_MEDIA_TYPE
			+ " TEXT,"
			+ KEY_MEDIA_NAME
			+ " TEXT,"
			+ KEY_FEED_ID + " TEXT);";

	/**
	 * Every friend field, score included, is TEXT. addFriend writes each value with a "" prefix,
	 * so a null argument is stored as the text null.
	 */
	private static final String CREATE_TABLE_FRIEND_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FRIEND_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_FRIEND_ID
			+ " TEXT,"
			+ KEY_FRIEND_FNAME
			+ " TEXT,"
			+ KEY_FRIEND_LNAME
			+ " TEXT,"
			+ KEY_FRIEND_EMAIL
			+ " TEXT,"
			+ KEY_FRIEND_MOBILE
			+ " TEXT,"
			+ KEY_FRIEND_USERNAME
			+ " TEXT,"
			+ KEY_FRIEND_COUNTRY_CODE
			+ " TEXT,"
			+ KEY_FRIEND_SCORE + " TEXT);";
	/**
	 * Each comment has two ids: the local integer id and the text comment_id. updateComment,
	 * updateCommentStatus, updateCommentText and updateCommentLokeCount find rows by the local id.
	 * updateCommentLike, updateCommentLikeScore, deleteComment and updateCommentIsFirst find rows
	 * by comment_id. Check which key a method uses before reusing it.
	 */
	private static final String CREATE_TABLE_COMMENT_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_COMMENT_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_COMMENT_ID
			+ " TEXT,"
			+ KEY_COMMENT_USER_ID
			+ " TEXT,"
			+ KEY_COMMENT_USERNAME
			+ " TEXT,"
			+ KEY_COMMENT_FEED_ID
			+ " TEXT,"
			+ KEY_COMMENT_GROUP_ID
			+ " TEXT,"
			+ KEY_COMMENT_TYPE
			+ " TEXT,"
			+ KEY_COMMENT_TEXT
			+ " TEXT,"
			+ KEY_COMMENT_MEDIA_TYPE
			+ " TEXT,"
			+ KEY_COMMENT_MEDIA_URL
			+ " TEXT,"
			+ KEY_COMMENT_SCRORE
			+ " TEXT,"
			+ KEY_COMMENT_TIME
			+ " TEXT,"
			+ KEY_COMMENT_IS_LIKE
			+ " TEXT,"
			+ KEY_COMMENT_SERVER_TIME
			+ " LONG,"
			+ KEY_COMMENT_MY_TIME
			+ " LONG,"
			+ KEY_COMMENT_IS_FRIST
			+ " INTEGER);";

	/**
	 * Reuses the feed_id column name. This lets the notification readers look the feed up in
	 * feed_master, and lets deleteUnSelectedCategoryFeeds keep feeds named by recent
	 * notifications.
	 */
	private static final String CREATE_TABLE_NOTIFICATION_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NOTIFICATION_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_FEED_ID
			+ " TEXT,"
			+ KEY_NOTI_STATUS
			+ " TEXT,"
			+ KEY_NOTI_USER_ID
			+ " TEXT,"
			+ KEY_NOTI_USER_FNAME
			+ " TEXT,"
			+ KEY_NOTI_USER_LNAME
			+ " TEXT,"
			+ KEY_NOTI_USER_EMAIL
			+ " TEXT,"
			+ KEY_NOTI_USER_MOBILE
			+ " TEXT,"
			+ KEY_NOTI_USER_USERNAME
			+ " TEXT,"
			+ KEY_NOTI_USER_COUNTRY_CODE
			+ " TEXT,"
			+ KEY_NOTI_USER_SCORE
			+ " TEXT," + KEY_NOTI_TYPE + " TEXT," + KEY_NOTI_TIME + " LONG);";

	/**
	 * Written by addDeviceContact and emptied by resetDeviceContactTable; the rows here are not
	 * read back by any method in this class.
	 */
	private static final String CREATE_TABLE_DEVICE_CONTACT_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DEVICE_CONTACT_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_DEVICE_CONTACT_ID
			+ " TEXT,"
			+ KEY_DEVICE_CONTACT_NUMBER
			+ " TEXT,"
			+ KEY_DEVICE_CONTACT_VERSION + " TEXT);";

	/**
	 * Single text column. Rows are inserted by addSyncMaster, counted by getSyncMasterCount and
	 * cleared by resetSyncMasterTable.
	 */
	private static final String CREATE_TABLE_SYNC_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SYNC_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY," + KEY_IS_SYNC + " TEXT);";

	/**
	 * time_type is TEXT here and holds the labels 'F' and 'L' read by getSyncFirstTime and
	 * getSyncLastTime. The two later time tables use an INTEGER time_type instead.
	 */
	private static final String CREATE_TABLE_SYNC_TIME_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SYNC_TIME_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_FEED_SERVER_TIME
			+ " LONG,"
			+ KEY_TIME_TYPE + " TEXT);";

	/**
	 * One category id per row. addFeedSyncCategory inserts without a uniqueness check, and
	 * getFeedSyncCategoryExist is the matching lookup.
	 */
	private static final String CREATE_TABLE_FEED_SYNC_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FEED_SYNC_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_CATEGORY_ID + " TEXT);";

	/**
	 * Holds the other user's details together with sender, receiver and status, so a request can
	 * be shown without a friend_master row for that user.
	 */
	private static final String CREATE_TABLE_FRIEND_REQUEST_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FRIEND_REQUEST_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_REQUEST_FRIEND_ID
			+ " TEXT,"
			+ KEY_REQUEST_FRIEND_FNAME
			+ " TEXT,"
			+ KEY_REQUEST_FRIEND_LNAME
			+ " TEXT,"
			+ KEY_REQUEST_FRIEND_EMAIL
			+ " TEXT,"
			+ KEY_REQUEST_FRIEND_MOBILE
			+ " TEXT,"
			+ KEY_REQUEST_FRIEND_USERNAME
			+ " TEXT,"
			+ KEY_REQUEST_FRIEND_COUNTRY_CODE
			+ " TEXT,"
			+ KEY_REQUEST_FRIEND_SCORE
			+ " TEXT,"
			+ KEY_REQUEST_SENDER_ID
			+ " TEXT,"
			+ KEY_REQUEST_RECEIVER_ID
			+ " TEXT,"
			+ KEY_REQUEST_STATUS + " TEXT);";

	/**
	 * Layout mirrors friend_master with discover_ prefixes. Rows are keyed by discover_friend_id
	 * in checkDiscoverFriendExist and deleteDiscoverFriend.
	 */
	private static final String CREATE_TABLE_DISCOVER_FIREND_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_DISCOVER_FIREND_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_DISCOVER_FRIEND_ID
			+ " TEXT,"
			+ KEY_DISCOVER_FRIEND_FNAME
			+ " TEXT,"
			+ KEY_DISCOVER_FRIEND_LNAME
			+ " TEXT,"
			+ KEY_DISCOVER_FRIEND_EMAIL
			+ " TEXT,"
			+ KEY_DISCOVER_FRIEND_MOBILE
			+ " TEXT,"
			+ KEY_DISCOVER_FRIEND_USERNAME
			+ " TEXT,"
			+ KEY_DISCOVER_FRIEND_COUNTRY_CODE
			+ " TEXT,"
			+ KEY_DISCOVER_FRIEND_SCORE + " TEXT);";

	/**
	 * One row per group and member username pair. The table has no unique constraint;
	 * getGroupMemberUsernameList uses DISTINCT, so a repeated pair appears once in its result.
	 */
	private static final String CREATE_TABLE_GROUP_MEMBER_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_GROUP_MEMBER_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_GROUP_ID
			+ " TEXT,"
			+ KEY_MEMBER_USERNAME + " TEXT);";

	/**
	 * Maps an image_id to a URL. updateImage, deleteImage and checkImageIdExist all key on
	 * image_id.
	 */
	private static final String CREATE_TABLE_IMAGE_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_IMAGE_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_IMAGE_ID
			+ " TEXT,"
			+ KEY_IMAGE_URL + " TEXT);";

	/**
	 * Built here for fresh files and by onUpgrade case 10 for older ones. time_type is INTEGER, so
	 * the getters compare it with the numbers 0 and 1.
	 */
	private static final String CREATE_TABLE_PREVIOUS_FEED_TIME_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PREVIOUS_FEED_TIME_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_FEED_SERVER_TIME
			+ " LONG,"
			+ KEY_TIME_TYPE + " INTEGER);";

	/**
	 * Built here for fresh files and by onUpgrade case 11 for older ones.
	 */
	private static final String CREATE_TABLE_COUNT_FEED_TIME_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_COUNT_FEED_TIME_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_FEED_SERVER_TIME
			+ " LONG,"
			+ KEY_TIME_TYPE + " INTEGER);";

	/**
	 * Synchronized on the class, so two threads making the first call at the same time still
	 * create only one helper.
	 */
	public static synchronized DatabaseHandler getInstance(Context context) {

		if (sInstance == null) {

			// Keeps the application context instead of the caller's, so the long-lived helper does
			// not hold on to a shorter-lived context passed in by the caller.
			sInstance = new DatabaseHandler(context.getApplicationContext());

		}

		return sInstance;

	}

	/**
	 * Prefixing "" turns a null message into the text null before it reaches Log.e.
	 */
	private void showErrorLog(String tagString, String messageStgring) {
		Log.e(tagString, "" + messageStgring);
	}

	/**
	 * SQLiteOpenHelper only records the name and version here. The file is created or upgraded on
	 * the first getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, for a file that has no version yet, and builds all sixteen tables at the
		// current layout, so a fresh install skips every onUpgrade step.
		db.execSQL(CREATE_TABLE_CATEGORY_MASTER);
		db.execSQL(CREATE_TABLE_FEED_MASTER);
		db.execSQL(CREATE_TABLE_MEDIA_MASTER);
		db.execSQL(CREATE_TABLE_FRIEND_MASTER);
		db.execSQL(CREATE_TABLE_COMMENT_MASTER);
		db.execSQL(CREATE_TABLE_NOTIFICATION_MASTER);
		db.execSQL(CREATE_TABLE_DEVICE_CONTACT_MASTER);
		db.execSQL(CREATE_TABLE_SYNC_MASTER);
		db.execSQL(CREATE_TABLE_SYNC_TIME_MASTER);
		db.execSQL(CREATE_TABLE_FEED_SYNC_MASTER);
		db.execSQL(CREATE_TABLE_FRIEND_REQUEST_MASTER);
		db.execSQL(CREATE_TABLE_DISCOVER_FIREND_MASTER);
		db.execSQL(CREATE_TABLE_GROUP_MEMBER_MASTER);
		db.execSQL(CREATE_TABLE_IMAGE_MASTER);
		db.execSQL(CREATE_TABLE_PREVIOUS_FEED_TIME_MASTER);
		db.execSQL(CREATE_TABLE_COUNT_FEED_TIME_MASTER);
	}


    /**
     * SQLiteOpenHelper calls this inside one transaction when the stored version is lower than
     * DATABASE_VERSION. With the version at 12, oldVersion here lies between 1 and 11. If a step
     * throws, the transaction rolls back and the stored version stays as it was, so the next open
     * tries the upgrade again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // NOTE: This switch statement is designed to handle cascading database
        // updates, starting at the current version and falling through to all
        // future upgrade cases.
        switch (oldVersion) {
            // The stored version picks the starting case. For example, a file at version 8 enters
            // at case 8 and runs the steps of cases 8, 9, 10 and 11, then stops at the break. A
            // file at version 1 runs every step from the case 3 block onward.
            case 1:
            case 2:
            case 3:
                // Literal copy of the device_contact_master layout. IF NOT EXISTS lets the step
                // run without error on a file that already has the table.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS device_contact_master(id INTEGER PRIMARY KEY,"
                                + "device_contact_id TEXT,"
                                + "device_contact_number TEXT,"
                                + "devcie_contact_version TEXT" + ");");
            case 4:
            case 5:
                // Adds the three sync bookkeeping tables for files older than version 6.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS sync_master(id INTEGER PRIMARY KEY,"
                                + "is_sync TEXT" + ");");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS sync_time_master(id INTEGER PRIMARY KEY,"
                                + "feed_server_time LONG,"
                                + "time_type TEXT" + ");");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS feed_sync_master(id INTEGER PRIMARY KEY,"
                                + "category_id TEXT" + ");");
            case 6:
            case 7:
                // Sets category_fav to '1' on every existing category row, so each one counts as
                // selected in the feed queries after the upgrade.
                db.execSQL(
                        "UPDATE category_master SET category_fav ='1'");
            case 8:
                // Adds the discover and friend request tables for files older than version 9.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS discover_master(id INTEGER PRIMARY KEY,"
                                + "discover_friend_id TEXT,"
                                + "discover_friend_fname TEXT,"
                                + "discover_friend_lname TEXT,"
                                + "discover_friend_email TEXT,"
                                + "discover_friend_mobile TEXT,"
                                + "discover_friend_username TEXT,"
                                + "discover_friend_country_code TEXT,"
                                + "discover_friend_score TEXT" + ");");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS friend_request_master(id INTEGER PRIMARY KEY,"
                                + "request_friend_id TEXT,"
                                + "request_friend_fname TEXT,"
                                + "request_friend_lname TEXT,"
                                + "request_friend_email TEXT,"
                                + "request_friend_mobile TEXT,"
                                + "request_friend_username TEXT,"
                                + "request_friend_countrycode TEXT,"
                                + "request_friend_score TEXT,"
                                + "request_sender_id TEXT,"
                                + "request_receiver_id TEXT,"
                                + "request_status TEXT" + ");");
                // ADD COLUMN fails if the column already exists, so this step can run only once
                // per database, unlike the CREATE TABLE IF NOT EXISTS steps around it. Existing
                // rows get category_creator_id 0, which getUserJalvonixCategory selects on.
                db.execSQL(
                        "ALTER TABLE category_master ADD COLUMN category_creator_id INTEGER DEFAULT 0");
                // Creates the group member table used by addGroupMember and the other group
                // methods.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS group_member_master(id INTEGER PRIMARY KEY,"
                                + "group_id TEXT,"
                                + "member_username TEXT" + ");");
            case 9:
                // Creates image_master for files older than version 10.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS image_master(id INTEGER PRIMARY KEY,"
                                + "image_id TEXT,"
                                + "image_url TEXT" + ");");
                // Like the ADD COLUMN in case 8, these two steps fail on a table that already has
                // the column. Existing comments get comment_is_first 0.
                db.execSQL(
                        "ALTER TABLE comment_master ADD COLUMN comment_is_first INTEGER DEFAULT 0");
                // Existing feed rows get a fixed default share URL. Rows written later by addTopic
                // or updateTopic hold the value passed in.
                db.execSQL(
                        "ALTER TABLE feed_master ADD COLUMN feed_share_url TEXT DEFAULT 'https://play.google.com/store/apps/details?id=com.jalvonix&hl=en'");
            case 10:
                // Creates the previous feed time table for files older than version 11.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS previous_feed_time_master(id INTEGER PRIMARY KEY,"
                                + "feed_server_time LONG,"
                                + "time_type INTEGER" + ");");
            case 11:
                // Last upgrade step; the break below ends the cascade.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS count_feed_time_master(id INTEGER PRIMARY KEY,"
                                + "feed_server_time LONG,"
                                + "time_type INTEGER" + ");");
                break;
            // Stored versions from 12 to 14 need no steps and leave the file as it is.
            case 12:
            case 13:
            case 14:
                break;
            default:
                // Any oldVersion without a case above throws IllegalStateException, which rolls
                // back SQLiteOpenHelper's upgrade transaction.
                throw new IllegalStateException(
                        "onUpgrade() with unknown newVersion" + newVersion);
        }
    }


    /**
     * Empties category_master but keeps the table. The db.close() inside makes the next
     * getReadableDatabase or getWritableDatabase call reopen the file, which it does on its own.
     */
    public void resetCategoryTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM category_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    /**
     * Removes every feed row, saved or not. Media and comment rows tied to those feeds stay until
     * resetMediaTable, resetCommentsTable or deleteOldFeeds removes them.
     */
    public void resetSaveFeedTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM feed_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    /**
     * Removes all comments of all feeds. feed_comment_count on feed rows is not changed.
     */
    public void resetCommentsTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM comment_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Media Master table
    public void resetMediaTable() {
        // Removes all media rows. Feeds read afterwards get empty media lists from
        // getFeedMediaList.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM media_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Friend Master table
    public void resetFriendTable() {
        // Clears friend_master only. Friend requests and discover rows remain, so
        // getFriendRequestList and getDiscoverFriendList can list those people again once their
        // NOT IN checks against friend_master stop excluding them.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM friend_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Notification Master table
    public void resetNotificationTable() {
        // Clears all notifications. deleteUnSelectedCategoryFeeds then no longer keeps any feed
        // because a notification names it.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM notification_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Device Contact Master table
    public void resetDeviceContactTable() {
        // Clears the device contacts stored by addDeviceContact.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM device_contact_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Feed Sync Master table
    public void resetFeedSyncMasterTable() {
        // Clears the category ids stored by addFeedSyncCategory, so getFeedSyncCategoryExist
        // returns 0 for each of them afterwards.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM feed_sync_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Sync Master table
    public void resetSyncMasterTable() {
        // Clears sync_master, so getSyncMasterCount returns 0 afterwards.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM sync_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Sync Time Master table
    public void resetSyncTimeMasterTable() {
        // Clears both labelled time rows. getSyncFirstTime and getSyncLastTime then return 0, and
        // updateSyncFirstTime changes no rows until addSyncTime inserts again.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM sync_time_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    public void resetFriendRequestMaster() {
        // Clears all friend requests. getFriendRequestDetail then returns null for every user id,
        // and checkFriendRequestExist returns 0.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM friend_request_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Discover Master table
    public void resetDiscoverFriendMasterTable() {
        // Clears discover suggestions, so getDiscoverFriendList returns an empty list until
        // addDiscoverFriend inserts again.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM discover_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    //Reset group member table
    public void resetGroupMemberTable() {
        // Clears every group's member list, not just one group's; deleteGroupAllMember is the
        // per-group delete.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM group_member_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    //Reset Image master table
    public void resetImageMasterTable() {
        // Clears stored image URLs. checkImageIdExist then returns an empty string for any id.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM image_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    //Reset Previous Feed Sync Master table
    public void resetPreviousFeedTimeMasterTable() {
        // Clears the previous feed time rows. The two getters return 0 and
        // updatePreviousFeedFirstTime changes nothing until addPreviousFeedTime inserts again.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM previous_feed_time_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    //Reset Count Feed Sync Master table
    public void resetCountFeedTimeMasterTable() {
        // Clears the count feed time rows. getCountFirstFeedTime returns 0 and
        // updateCountFeedFirstTime changes nothing until addCountFeedTime inserts again.
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM count_feed_time_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }


    /*
    *
    * Add friend data store with local db
    *
    * */
    public int addFriend(String friendId, String friendFname, String friendLname, String friendEmail, String friendMobile, String friendUsername, String friendCountryCode, String friendScore) {

        // Named comment_row_id but holds the new friend_master row id, or -1 when db.insert fails.
        int comment_row_id = 0;
        // Inserts without checking for an existing friend_id. checkFriendExist and
        // updateFriendDetail are the lookup and the update for a friend already stored.
        synchronized (Lock) {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The "" prefix on every value turns a null argument into the text null rather than
            // SQL NULL, so later reads see "null" and not an empty field.
            values.put("friend_id", "" + friendId); // Id
            values.put("friend_fname", "" + friendFname); // First name
            values.put("friend_lname", "" + friendLname); // Last name
            values.put("friend_email", "" + friendEmail); // Email
            values.put("friend_mobile", "" + friendMobile); // Mobile number
            values.put("friend_username", "" + friendUsername); // Username
            values.put("friend_country_code", "" + friendCountryCode); // Country code
            values.put("friend_score", "" + friendScore); // Score

            // insert row
            comment_row_id = (int) db.insert("friend_master", null, values);

        }
        return comment_row_id;
    }

    public int checkFriendExist(String friendId) {
        // Stays 0 when nothing matches or the query throws. Rowids that SQLite picks itself start
        // at 1, so 0 is not the id of an auto-numbered row.
        int id = 0;

        synchronized (Lock) {
            try {

                String selectQuery = "SELECT * FROM friend_master WHERE friend_id = ?";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, new String[]{friendId});
                // looping through all rows
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Each pass overwrites id. When friend_id appears on several rows, the id
                        // of the last row in cursor order is returned.
                        id = c.getInt(c.getColumnIndex("id"));
                    } while (c.moveToNext());
                }

                // closing connection
                try {
                    // The cursor is closed in its own try, so a failure there is logged as error1
                    // and the id already found is still returned.
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "checkFriendExist error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "checkFriendExist error2 " + e.toString());
            }
            return id;
        }

    }

    /**
     * Rewrites all eight columns of the row whose local id is id, friend_id included. Returns the
     * number of rows changed, which is 0 when no row has that id.
     */
    public int updateFriendDetail(int id, String friendId, String friendFname, String friendLname, String friendEmail, String friendMobile, String friendUsername, String friendCountryCode, String friendScore) {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("friend_id", "" + friendId); // Id
            values.put("friend_fname", "" + friendFname); // First name
            values.put("friend_lname", "" + friendLname); // Last name
            values.put("friend_email", "" + friendEmail); // Email
            values.put("friend_mobile", "" + friendMobile); // Mobile number
            values.put("friend_username", "" + friendUsername); // Username
            values.put("friend_country_code", "" + friendCountryCode); // Country code
            values.put("friend_score", "" + friendScore); // Score

            // updating row
            return db.update("friend_master", values, "id = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    /**
     * Returns friend_mobile of every friend row in table order, duplicates kept. A NULL mobile
     * comes back as the text null because of the "" prefix at the read.
     */
    public ArrayList<String> getMyFriendMobileList() {
        synchronized (Lock) {
            ArrayList<String> friendMobileList = new ArrayList<String>();

            try {

                // Select All Query
                String selectQuery = "SELECT * FROM friend_master";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data and store to friend list
                        String friendMobile = "" + c.getString(c.getColumnIndex("friend_mobile"));
                        friendMobileList.add(friendMobile);
                    } while (c.moveToNext());
                }

                // closing connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getMyFriendMobileList error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getMyFriendMobileList error2 " + e.toString());
            }
            return friendMobileList;
        }
    }

    /**
     * Lists friends sorted by first name without regard to case. A non-empty search narrows the
     * list to first names that start with it.
     */
    public ArrayList<FriendModel> getMyFriendList(String search) {
        synchronized (Lock) {
            ArrayList<FriendModel> friendList = new ArrayList<FriendModel>();

            try {

                String selectQuery = null;
                String[] selectArgs = null;
                // Null and empty search both fall to the unfiltered query. The pattern is search
                // plus %, so "an" matches "Anna" and "andrew", because SQLite LIKE ignores ASCII
                // letter case; a % or _ inside search acts as a wildcard.
                if (search != null && !search.equals("")) {
                    selectQuery = "SELECT * FROM friend_master WHERE friend_fname like ? ORDER BY friend_fname COLLATE NOCASE";
                    selectArgs = new String[]{search + "%"};
                } else {
                    selectQuery = "SELECT * FROM friend_master ORDER BY friend_fname COLLATE NOCASE";
                }

                SQLiteDatabase db = this.getReadableDatabase();
                // selectArgs stays null for the unfiltered query, which has no placeholder to
                // fill.
                Cursor c = db.rawQuery(selectQuery, selectArgs);
                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data and store to friend list
                        int id = c.getInt(c.getColumnIndex("id"));

                        String friendId = "" + c.getString(c.getColumnIndex("friend_id"));

                        String friendFname = "" + c.getString(c.getColumnIndex("friend_fname"));

                        String friendLname = "" + c.getString(c.getColumnIndex("friend_lname"));

                        String friendEmail = "" + c.getString(c.getColumnIndex("friend_email"));

                        String friendMobile = "" + c.getString(c.getColumnIndex("friend_mobile"));

                        String friendUsername = "" + c.getString(c.getColumnIndex("friend_username"));

                        String friendCountryCode = "" + c.getString(c.getColumnIndex("friend_country_code"));

                        String friendScore = "" + c.getString(c.getColumnIndex("friend_score"));

                        friendList.add(new FriendModel(id, friendId, friendFname, friendLname, friendEmail, friendMobile, friendUsername, friendCountryCode, friendScore));
                    } while (c.moveToNext());
                }

                // closing connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getMyFriendList error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getMyFriendList error2 " + e.toString());
            }
            return friendList;
        }
    }


    /*
    *
    * Create new record in category_master table
    *
    * return long category primary id
    *
    * */
    public long createCategory(String categoryId, String categoryParentId, String categoryName, String categoryFav, int categoryCreatorId) {
        // Inserts one category row and returns its row id, or -1 when the insert fails. No check
        // is made for an existing category_id.
        synchronized (Lock) {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("category_id", "" + categoryId);
            values.put("parent_id", "" + categoryParentId);
            values.put("category_name", "" + categoryName);
            values.put("category_fav", "" + categoryFav);
            // Written as an int without the "" prefix, unlike the text columns above.
            values.put("category_creator_id", categoryCreatorId);
            // insert row
            long todo_id = db.insert("category_master", null, values);
            return todo_id;
        }

    }

    /**
     * Sets category_fav on every row with this category_id and returns how many changed.
     * categoryStatus is stored as given, so the readers count the category as selected only when
     * the value is "1".
     */
    public int updateCateoryFav(String categoryId, String categoryStatus) {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("category_fav", categoryStatus);

            // updating row
            return db.update("category_master", values, "category_id = ?",
                    new String[]{String.valueOf(categoryId)});
        }
    }


    /**
     * Returns a flat list of selected leaf categories. For each top-level category it adds the
     * selected subcategories when the category has any children, and otherwise adds the category
     * itself when its own flag is "1".
     */
    public ArrayList<CategoryModel> getUserSelectedCategory() {
        synchronized (Lock) {
            ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();

            try {

                // Top-level rows only, sorted by name ignoring case. Subcategories are fetched per
                // parent below, so the result is grouped by parent name and sorted by name within
                // each parent.
                String selectQuery = "SELECT  * FROM category_master WHERE parent_id = '0' " + " ORDER BY category_name COLLATE NOCASE";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);

                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data from database

                        int id = c.getInt(c.getColumnIndex("id"));

                        String categoryId = "" + c.getString(c.getColumnIndex("category_id"));

                        String categoryParentId = "" + c.getString(c.getColumnIndex("parent_id"));

                        String categoryName = "" + c.getString(c.getColumnIndex("category_name"));

                        String categoryFav = "" + c.getString(c.getColumnIndex("category_fav"));

                        int categoryCreatorId = c.getInt(c.getColumnIndex("category_creator_id"));

                        ArrayList<CategoryModel> subCategoryList = new ArrayList<CategoryModel>();


                        if (categoryParentId.equalsIgnoreCase("0")) {
                            // getSubCategories takes Lock again. Java monitors are reentrant, so
                            // the nested call runs on this thread without blocking.
                            subCategoryList = getSubCategories(categoryId);
                            if (subCategoryList.size() > 0) {
                                for (int i = 0; i < subCategoryList.size(); i++) {
                                    CategoryModel scm = subCategoryList.get(i);
                                    // Example: parent Sports with children Cricket (fav 1) and
                                    // Golf (fav 0) adds only Cricket. The parent itself is not
                                    // added in this branch, even if its own flag is 1.
                                    if (scm.getCategoryFav().equalsIgnoreCase("1")) {
                                        categoryList.add(new CategoryModel(scm.getId(), scm.getCategoryId(), scm.getCategoryParentId(), scm.getCategoryName(), scm.getCategoryFav(), scm.getCategoryCreatorId()));
                                    }
                                }
                            } else {
                                // A parent with no children is listed only when its own
                                // category_fav is "1", compared without regard to case.
                                if (categoryFav.equalsIgnoreCase("1")) {
                                    // Add category to list
                                    categoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId));
                                }
                            }
                        }
                    } while (c.moveToNext());
                }

                //Close connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getUserSelectedCategory error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getUserSelectedCategory error2 " + e.toString());
            }

            return categoryList;
        }
    }

    /**
     * Like getUserCategory but limited to top-level categories with category_creator_id 0. Each
     * entry carries its subcategories and a selection flag derived from them.
     */
    public ArrayList<CategoryModel> getUserJalvonixCategory() {
        synchronized (Lock) {
            ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();

            try {

                // category_creator_id is an INTEGER column compared with '0'. SQLite converts the
                // text to a number for that comparison, so rows holding 0 match.
                String selectQuery = "SELECT  * FROM category_master WHERE parent_id = '0' AND category_creator_id = '0' ORDER BY category_name COLLATE NOCASE";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);

                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data from database

                        int id = c.getInt(c.getColumnIndex("id"));

                        String categoryId = "" + c.getString(c.getColumnIndex("category_id"));

                        String categoryParentId = "" + c.getString(c.getColumnIndex("parent_id"));

                        String categoryName = "" + c.getString(c.getColumnIndex("category_name"));

                        String categoryFav = "" + c.getString(c.getColumnIndex("category_fav"));

                        int categoryCreatorId = c.getInt(c.getColumnIndex("category_creator_id"));

                        ArrayList<CategoryModel> subCategoryList = new ArrayList<CategoryModel>();


                        if (categoryParentId.equalsIgnoreCase("0")) {
                            // Another nested locked call; it re-enters the monitor this thread
                            // already holds.
                            subCategoryList = getSubCategories(categoryId);
                            if (subCategoryList.size() > 0) {
                                // isCount ends as "1" if any child is selected and "0" otherwise.
                                String isCount = "0";
                                for (int i = 0; i < subCategoryList.size(); i++) {
                                    CategoryModel scm = subCategoryList.get(i);
                                    if (scm.getCategoryFav().equalsIgnoreCase("1")) {
                                        isCount = "1";
                                    }
                                }
                                // Example: children with flags 0, 1 and 0 give the parent "1";
                                // children that are all 0 give "0". Either way the parent's own
                                // stored flag is replaced.
                                categoryFav = isCount;
                            } else {
                                // A parent with no children gets a one-item list holding itself
                                // with its own flag, so every entry returned here has a non-empty
                                // sub list.
                                subCategoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId));
                            }
                        }
                        // Every top-level row is added, selected or not; selection shows only in
                        // the categoryFav passed to the model.
                        categoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId, subCategoryList));
                    } while (c.moveToNext());
                }

                //Close connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getUserJalvonixCategory error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getUserJalvonixCategory error2 " + e.toString());
            }

            return categoryList;
        }
    }

    //get all category
    public ArrayList<CategoryModel> getUserCategory() {
        // Returns every top-level category from all creators, sorted by name ignoring case. Each
        // one carries its subcategories, and its favourite flag is worked out from its children in
        // the same way as in getUserJalvonixCategory.
        synchronized (Lock) {
            ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();

            try {

                String selectQuery = "SELECT  * FROM category_master WHERE parent_id = '0' ORDER BY category_name COLLATE NOCASE";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);

                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data from database

                        int id = c.getInt(c.getColumnIndex("id"));

                        String categoryId = "" + c.getString(c.getColumnIndex("category_id"));

                        String categoryParentId = "" + c.getString(c.getColumnIndex("parent_id"));

                        String categoryName = "" + c.getString(c.getColumnIndex("category_name"));

                        String categoryFav = "" + c.getString(c.getColumnIndex("category_fav"));

                        int categoryCreatorId = c.getInt(c.getColumnIndex("category_creator_id"));

                        ArrayList<CategoryModel> subCategoryList = new ArrayList<CategoryModel>();


                        if (categoryParentId.equalsIgnoreCase("0")) {
                            subCategoryList = getSubCategories(categoryId);
                            if (subCategoryList.size() > 0) {
                                String isCount = "0";
                                for (int i = 0; i < subCategoryList.size(); i++) {
                                    CategoryModel scm = subCategoryList.get(i);
                                    if (scm.getCategoryFav().equalsIgnoreCase("1")) {
                                        isCount = "1";
                                    }
                                }
                                // Replaces the parent's stored flag with "1" when any child is
                                // selected and "0" otherwise, as in getUserJalvonixCategory.
                                categoryFav = isCount;
                            } else {
                                // Childless parents get the same one-item list holding themselves.
                                subCategoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId));
                            }
                        }
                        categoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId, subCategoryList));
                    } while (c.moveToNext());
                }

                //Close connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getUserCategory error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getUserCategory error2 " + e.toString());
            }

            return categoryList;
        }
    }

	// #######################################################
	// Sub Categories
	// #######################################################

	public ArrayList<CategoryModel> getSubCategories(
			String caytegoryParentId) {
		// Returns the children of one category, sorted by name ignoring case, or an empty list
		// when there are none or the query fails. It reads one level only, so grandchildren are
		// not included.
		synchronized (Lock) {
			ArrayList<CategoryModel> subCategoryList = new ArrayList<CategoryModel>();
			try {
				String selectQuery = "SELECT  * FROM category_master"
						+ " WHERE parent_id = ?"
						+ " ORDER BY category_name COLLATE NOCASE";
				SQLiteDatabase db = this.getReadableDatabase();
				// The parent id is bound as a parameter. Passing "0" returns the top-level
				// categories themselves.
				Cursor c = db.rawQuery(selectQuery, new String[] { caytegoryParentId });
				if (c != null) {
					if (c.getCount() > 0) {
						if (c.moveToFirst()) {
							do {
								int id = c.getInt(c.getColumnIndex("id"));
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
				showErrorLog(tag, "getSubCategories error2 " + e.toString());
			}
			return subCategoryList;
		}
	}
	
 
	// Update feed Save count into DB
	public int updateSaveFeedData(String feedId, int feedSavedCount, int feedVisitedCount, int feedCommentCount) {
		// Rewrites the three counters on every feed row with this feed_id and returns the number
		// of rows changed. The ints go in as text and the INTEGER columns store them as numbers.
		synchronized (Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("feed_saved_count", "" + feedSavedCount);
			values.put("feed_visited_count", "" + feedVisitedCount);
			values.put("feed_comment_count", "" + feedCommentCount);
			return db.update("feed_master",
					values,
					"feed_id = ?",
					new String[] { String.valueOf(feedId) });
		}
	}
	// Get Saved Feeds
	public ArrayList<FeedModel> getSaveFeeds() {
		// Returns saved feeds, newest server time first, each with its media list. The list is
		// empty when nothing is saved or the query fails.
		synchronized (Lock) {
			ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
			try {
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
								// feed_saved holds 1 or 0, so any positive value reads as saved.
								boolean feedSaved = c.getInt(c
										.getColumnIndex("feed_saved")) > 0;
								String feedShareUrl = ""
										+ c.getString(c
												.getColumnIndex("feed_share_url"));
								ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
								// One extra query per feed, run while Lock is already held; the
								// nested call re-enters the same monitor. A feed with n media rows
								// costs one cursor for the feed list plus one per feed.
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
				showErrorLog(tag, "getSaveFeeds error2 " + e.toString());
			}
			return saveFeedList;
		}
	}
	
	// Get Feed Media List
	public ArrayList<MediaModel> getFeedMediaList(String feedId) {
		// Returns the media rows of one feed, or an empty list when there are none or the query
		// fails.
		synchronized (Lock) {
			ArrayList<MediaModel> mediaList = new ArrayList<MediaModel>();
			try {
				// There is no ORDER BY, so the media come back in whatever order SQLite returns
				// them.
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
		// Marks one notification read by setting noti_status to "1". Returns the number of rows
		// changed.
		synchronized (Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("noti_status", "1");
			// notiid is text compared with the integer id. SQLite converts numeric text such as
			// "5" to a number here, while text that is not a number matches no row.
			return db.update("notification_master",
					values,
					"id =? ",
					new String[] { notiid });
		}
	}
	// Mark all notifications of a feed as read
	public int updateFeedNotificationStatus(String feedId) {
		// Returns the number of notification rows changed, 0 when none refer to this feed_id.
		synchronized (Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("noti_status", "1");
			return db.update("notification_master",
					values,
					"feed_id =? ",
					new String[] { feedId });
		}
	}
    // Get the user's notifications, without new feed alerts
	public ArrayList<NotificationModel> getyouNotifications() {
		// Works through the 50 newest rows in two steps per row. First it loads what the type
		// needs: nothing for the three message types, a friend request for friend_request, and the
		// stored feed for every other type. Then it decides from what was loaded whether to add
		// the row.
		synchronized (Lock) {
			// fill all notification list
			ArrayList<NotificationModel> myNotificationList = new ArrayList<NotificationModel>();
			try {
				// Rows are ordered by the local id, so newest here means most recently inserted,
				// whatever noti_time holds.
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
									// These three types carry no feed or request, so both models
									// stay null.
									if (notiType.equalsIgnoreCase("wel_come")
											|| notiType.equalsIgnoreCase("general_message")
											|| notiType.equalsIgnoreCase("update_application")) {
										// DO Nothing
									} else {
										//### friend request
										if (notiType
												.equalsIgnoreCase("friend_request")) {
											// For friend_request rows feedModel stays null, so
											// they are handled by the second branch below.
											friendRequestModel = getFriendRequestDetail(userId);
										} else {
											// load the feed only when it is stored
											int count = getFeedExist(feedId);
											// getNotificationFeed returns a non-null model, so
											// feedModel becomes non-null exactly when getFeedExist
											// finds the feed.
											if (count > 0) {
												feedModel = getNotificationFeed(feedId);
											}
										}
									}
									// Rows with a stored feed are listed unless their type is
									// new_feed. For example, a new_comment on a stored feed is
									// added together with that feed.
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
										// Reached when no feed was loaded. The three message types
										// are added with no models.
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
											// Feed-less rows of these types are still added, with
											// feedModel null. getFriendRequestDetail is called for
											// each using noti_user_id and returns null when no
											// request matches. Types outside this list, such as
											// new_feed or share_feed whose feed is missing, are
											// dropped.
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
					// The cursor is closed only after every nested lookup, each of which opens and
					// closes its own cursor.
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
		// Scans the same 50 newest notifications but keeps only new_feed and share_feed rows whose
		// feed is stored in feed_master. Each kept row has that feed attached and no friend
		// request.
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
										// A feed deleted since the notification arrived makes
										// getFeedExist return 0, and the row is skipped.
										if (count > 0) {
											feedModel = getNotificationFeed(feedId);
										}
	
										// friendRequestModel is still null here and is passed
										// through unchanged.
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
		// Looks at the 20 newest notifications by id. Unlike getyouNotifications, it keeps
		// new_feed rows that have a stored feed. Of the rows with no stored feed, it keeps only
		// the three message types and friend_request.
		synchronized (Lock) {
			// fill all notification list
			ArrayList<NotificationModel> myNotificationList = new ArrayList<NotificationModel>();
			try {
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
									// Same model loading as in getyouNotifications.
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
									// Any row with a stored feed is added, new_feed included.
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
											// friend_request rows carry the request loaded above,
											// or null when getFriendRequestDetail found none.
											// Other feed-less types, such as new_comment on a
											// deleted feed, are dropped.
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
		// Inserts one notification and returns its row id, or -1 on failure.
		synchronized (Lock) {
			// Open database for write data
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Unlike most inserts here, values go in without the "" prefix, so a null argument is
			// stored as SQL NULL. The readers turn that into the text null when they prefix on
			// read.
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
			values.put("noti_time", notiTime);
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
		// Rewrites the comment whose local id is id and returns the number of rows changed.
		// comment_my_time is not among the values, so the row keeps its place in the lists ordered
		// by it.
		synchronized (Lock) {
			// Open database for write data
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Text fields get the "" prefix, so nulls are stored as the text null; the two numeric
			// fields are written as numbers.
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
			return db.update("comment_master",
					values,
					"id = ?",
					new String[] { String.valueOf(id) });
		}
	}


/**
 * Returns up to 20 comments of a feed, newest comment_my_time first, or an empty list when there
 * are none or the query fails.
 */
public ArrayList<CommentModel> getFeedUpdatedComments(String feedId,String cId){
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" ORDER BY comment_my_time DESC "+" LIMIT 20";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		// Every model starts with its like-loading flag set to "0"; that field is not
		    		// stored in the database.
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedUpdatedComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedUpdatedComments error2 "+e.toString());}
	    return commentList;
	}
	}

public ArrayList<CommentModel> getFeedPreviousComments(String feedId,String cId,String uerId,long serverTime){
	// Pages backwards through a feed's comments. It returns up to 20 whose comment_server_time is
	// below serverTime, ordered by comment_my_time, newest first.
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // serverTime is a long concatenated into the SQL as digits, while feedId is bound.
	    // Example: serverTime 5000 keeps comments whose server time is 4999 or lower; a comment at
	    // exactly 5000 is left out.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" AND comment_server_time < "+serverTime+" ORDER BY comment_my_time DESC "+" LIMIT 20";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedPreviousComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedPreviousComments error2 "+e.toString());}
	    return commentList;
	}
	}

public ArrayList<CommentModel> getEditedComments(String feedId,String cId,String uerId,long commentTime,long serverTime){
	// Returns up to 20 comments of a feed whose comment_my_time is at or after serverTime, newest
	// first. serverTime is the only time bound the query uses.
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // Example: serverTime 7000 returns comments with comment_my_time 7000 and above. The bound
	    // is inclusive, unlike the strict < in getFeedPreviousComments.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" AND comment_my_time>="+serverTime+" ORDER BY comment_my_time DESC "+" LIMIT 20";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTimee=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTimee,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getEditedComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getEditedComments error2 "+e.toString());}
	    return commentList;
	}
	}

public ArrayList<CommentModel> getFeedSingleComments(String userId,String feedId){
	// Returns a list holding the newest comment, by server time, that userId left on the feed, or
	// an empty list when there is none.
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // LIMIT 1 means the do-while runs at most once; the result keeps the list form of the
	    // other comment readers.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" AND comment_user_id = ?"+" ORDER BY comment_server_time DESC "+" LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId, userId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedSingleComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedSingleComments error2 "+e.toString());}
	    return commentList;
	}
	}

public ArrayList<CommentModel> getFeedOtherSingleComments(String userId,String feedId){
	// Same as getFeedSingleComments but returns the newest comment by anyone other than userId.
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // A NULL comment_user_id fails the != test in SQL, so such rows are left out.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" AND comment_user_id != ?"+" ORDER BY comment_server_time DESC "+" LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId, userId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedOtherSingleComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedOtherSingleComments error2 "+e.toString());}
	    return commentList;
	}
	}

public int getCommentExist(String userId,String feedId,String groupId,String commentId){
	// Returns the local id of the last row matching all four ids, or 0 when none matches or the
	// query fails. count holds a row id, not a number of rows.
	synchronized (Lock) {
	
	    int count=0;
	    try{
	    // All four values are bound. A row matches only when its comment, feed, group and user ids
	    // all equal the given text.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_id = ?"+" AND comment_feed_id = ?"+" AND comment_group_id = ?"+" AND comment_user_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{commentId, feedId, groupId, userId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
                	count=c.getInt(c.getColumnIndex("id"));
                    
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getCommentExist error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getCommentExist error2 "+e.toString());}
	    return count;
	}
	}

public int createComment(String commentId,String commentUserId,String commentUsername,String commentFeedId,String commentGroupId,String commentType,String commentText,String commentMediaType,String commentMediaUrl,String commentScore,String commentTime,String commentLike,long commentServerTime,long commentMyTime,int commentIsFirst) {
	// Inserts one comment with both timestamps and returns the new row id, or -1 when the insert
	// fails. There is no duplicate check; getCommentExist is the lookup for that.
	synchronized (Lock) {
		
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("comment_id",""+commentId );
	    values.put("comment_user_id",""+commentUserId );
	    values.put("comment_username",""+commentUsername );
	    values.put("comment_feed_id",""+commentFeedId );
	    values.put("comment_group_id",""+commentGroupId );
	    values.put("comment_type",""+commentType );
	    values.put("comment_text",""+commentText );
	    values.put("comment_media_type",""+commentMediaType );
	    values.put("comment_media_url",""+commentMediaUrl );
	    values.put("comment_scrore",""+commentScore );
	    values.put("comment_time",""+commentTime );
	    values.put("comment_is_like",""+commentLike );       
	    // The numeric fields go in without the prefix, so they are stored as numbers and sort
	    // numerically.
	    values.put("comment_server_time",commentServerTime );
	    values.put("comment_my_time",commentMyTime );
	    values.put("comment_is_first",commentIsFirst );

	    int comment_row_id=(int) db.insert("comment_master", null, values);
	    return comment_row_id;
	}
	}

public int updateCommentLike(String commentId,String commentScore,String isLiked) {
	// Finds rows by comment_id, not by local id, and sets the score and the like flag. Returns the
	// number of rows changed.
	synchronized (Lock) {
		
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("comment_scrore",""+commentScore );
	    values.put("comment_is_like",""+isLiked );
		return db.update("comment_master", values, "comment_id = ?",new String[]{String.valueOf(commentId)});
	}
	}

public int updateCommentLikeScore(String commentId,String commentScore) {
	// Changes only the score on rows with this comment_id and keeps the like flag.
	synchronized (Lock) {
		
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("comment_scrore",""+commentScore );
		return db.update("comment_master", values, "comment_id = ?",new String[]{String.valueOf(commentId)});
	}
	}

public int updateCommentStatus(int id,String commentId,long commentServerTime) {
	// Finds the row by local id and writes a new comment_id and server time into it. After this,
	// methods that key on comment_id find the row under the new id.
	synchronized (Lock) {
		
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("comment_id",""+commentId );
	    values.put("comment_server_time",commentServerTime );
		return db.update("comment_master", values, "id = ?",new String[]{String.valueOf(id)});
	}
	}

public ArrayList<CommentModel> getFeedComments(String feedId){
	// Returns a list with the feed's single newest comment by comment_my_time, or an empty list.
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" ORDER BY comment_my_time DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedComments error2 "+e.toString());}
	    return commentList;
	}
	}

public int getNotificationCommentExist(String commentId){
	// Looks a comment up by comment_id alone and returns its local id, or 0 when it is not stored.
	synchronized (Lock) {
	
	    int count=0;
	    try{
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{commentId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
                	count=c.getInt(c.getColumnIndex("id"));
                    
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getNotificationCommentExist error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getNotificationCommentExist error2 "+e.toString());}
	    return count;
	}
	}

public int updateCommentLokeCount(int id,String commentScore) {
	// Sets the score of one row found by local id. updateCommentLikeScore does the same through
	// comment_id.
	synchronized (Lock) {
	
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("comment_scrore",""+commentScore );
		return db.update("comment_master", values, "id = ?",new String[]{String.valueOf(id)});
	}
	}

    public FeedModel getNotificationFeed(String notiFeedId) {
        // Starts from an empty FeedModel, so callers get a non-null model even when the feed is
        // missing or the query fails; the empty model comes from FeedModel's no-argument
        // constructor.
        FeedModel fmodel = new FeedModel();
        // DatabaseHandler.Lock is the same object as Lock.
        synchronized (DatabaseHandler.Lock) {
            try {
                String selectQuery = "SELECT * FROM feed_master WHERE feed_id = ?";

                SQLiteDatabase database = this.getReadableDatabase();
                Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(notiFeedId)});
                // looping through all rows; a failing row ends the read and only the error is logged
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        int feedIndex = cursor.getInt(cursor.getColumnIndex("id"));

                        String feedId = "" + cursor.getString(cursor.getColumnIndex("feed_id"));
                        String feedType = "" + cursor.getString(cursor.getColumnIndex("feed_type"));
                        String feedTitle = "" + cursor.getString(cursor.getColumnIndex("feed_title"));
                        String feedDescription = "" + cursor.getString(cursor.getColumnIndex("feed_descritpion"));
                        String feedCategoryId = "" + cursor.getString(cursor.getColumnIndex("feed_category_id"));
                        String feedCategoryName = "" + cursor.getString(cursor.getColumnIndex("feed_category_name"));
                        String feedMediaType = "" + cursor.getString(cursor.getColumnIndex("feed_media_type"));
                        String feedCreaterId = "" + cursor.getString(cursor.getColumnIndex("feed_creater_id"));
                        String feedCreaterType = "" + cursor.getString(cursor.getColumnIndex("feed_creater_type"));
                        String feedGroupId = "" + cursor.getString(cursor.getColumnIndex("feed_group_id"));
                        String feedCreateTime = "" + cursor.getString(cursor.getColumnIndex("feed_create_time"));
                        int feedSavedCount = cursor.getInt(cursor.getColumnIndex("feed_saved_count"));
                        int feedVisitsCount = cursor.getInt(cursor.getColumnIndex("feed_visited_count"));
                        int feedCommentCount = cursor.getInt(cursor.getColumnIndex("feed_comment_count"));
                        long feedServerTime = cursor.getLong(cursor.getColumnIndex("feed_server_time"));
                        String feedUrlSource = "" + cursor.getString(cursor.getColumnIndex("feed_source_url"));
                        boolean isFeedSaved = (cursor.getInt(cursor.getColumnIndex("feed_saved")) > 0);
                        String feedShareUrl = "" + cursor.getString(cursor.getColumnIndex("feed_share_url"));
                        ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
                        // Loads media while Lock is held; the nested lock on the same monitor is
                        // reentrant.
                        feedMediaList = getFeedMediaList(feedId);
                        // Each row overwrites fmodel, so with duplicate feed_id rows the last one
                        // in cursor order wins.
                        fmodel = new FeedModel(feedIndex, feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName,
                                feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitsCount
                                , feedCommentCount, feedServerTime, feedUrlSource, isFeedSaved, feedShareUrl, feedMediaList);
                    } while (cursor.moveToNext());
                }

                try {
                    cursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getNotificationFeed error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getNotificationFeed error1 " + e.toString());
            }
        }
        return fmodel;
    }


    /*
     * Add new device contact to device contact master table
     */

    public int addDeviceContact(String device_contact_id,
                                String device_contact_number, String devices_contact_version) {
        // Inserts one device contact and returns its row id, or -1. No existing row is looked up
        // first.
        synchronized (DatabaseHandler.Lock) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("device_contact_id", "" + device_contact_id);
            values.put("device_contact_number", "" + device_contact_number);
            values.put("devcie_contact_version", "" + devices_contact_version);
            int comment_row_id = (int) database.insert("device_contact_master", null, values);
            return comment_row_id;
        }
    }

    /*
     * Add new Feed to feed master table
     */
    public int addTopic(String feedId, String feedType, String feedTitle, String feedDescription
            , String feedCategoryId, String feedCategoryName, String feedMediaType
            , String feedCreaterId, String feedCreaterType, String feedGroupId
            , String feedCreateTime, int feedSavedCount, int feedVisitedCount
            , int feedCommentCount, long feedServerTime, String feedSourceUrl
            , boolean feedSaved, String feedShareUrl) {
        // Inserts a feed row and returns its row id, or -1. There is no duplicate check;
        // getFeedExist and updateTopic cover a feed that is already stored.
        synchronized (DatabaseHandler.Lock) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("feed_id", "" + feedId);
            values.put("feed_type", "" + feedType);
            values.put("feed_title", "" + feedTitle);
            values.put("feed_descritpion", "" + feedDescription);
            values.put("feed_category_id", "" + feedCategoryId);
            values.put("feed_category_name", "" + feedCategoryName);
            values.put("feed_media_type", "" + feedMediaType);
            values.put("feed_creater_id", "" + feedCreaterId);
            values.put("feed_creater_type", "" + feedCreaterType);
            values.put("feed_group_id", "" + feedGroupId);
            values.put("feed_create_time", "" + feedCreateTime);
            // The counts are stored as numeric text, which the INTEGER columns convert to numbers.
            values.put("feed_saved_count", "" + feedSavedCount);
            values.put("feed_visited_count", "" + feedVisitedCount);
            values.put("feed_comment_count", "" + feedCommentCount);
            values.put("feed_server_time", feedServerTime);
            values.put("feed_source_url", "" + feedSourceUrl);
            // The boolean becomes 1 or 0, the form the saved-feed queries test for.
            values.put("feed_saved", feedSaved ? 1 : 0);
            values.put("feed_share_url", "" + feedShareUrl);
            int row_id_1 = (int) database.insert("feed_master", null, values);
            return row_id_1;
        }
    }

    /*
     * Get Topic exists
     */
    public int getFeedExist(String feedId) {
        // Returns the number of rows with this feed_id, so a feed stored twice gives 2; callers in
        // this class test only for a value above 0. A failed query returns 0.
        synchronized (DatabaseHandler.Lock) {
            int feedExist = 0;
            try {
                String selectQuery = "SELECT * FROM feed_master WHERE feed_id = ?";
                SQLiteDatabase database = this.getReadableDatabase();
                Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(feedId)});
                // getCount makes SQLite run the query to the end, which is how the row count is
                // obtained.
                if (cursor != null)
                    feedExist = cursor.getCount();
                try {
                    cursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getFeedExist error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getFeedExist error2 " + e.toString());
            }
            return feedExist;
        }
    }


    /*
     * Save Feed Exists or not
     */
    public int getSaveFeedExist(String feedId) {
        // Like getFeedExist but counts only rows with feed_saved = 1, so a stored feed that is not
        // saved gives 0.
        synchronized (DatabaseHandler.Lock) {
            int feedExist = 0;
            try {
                String selectQuery = "SELECT * FROM feed_master WHERE feed_id = ? AND feed_saved = 1";
                SQLiteDatabase database = this.getReadableDatabase();
                Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(feedId)});
                if (cursor != null)
                    feedExist = cursor.getCount();
                try {
                    cursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getSaveFeedExist error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getSaveFeedExist error2 " + e.toString());
            }
            return feedExist;
        }
    }

    public int updateTopic(String feedId, String feedType, String feedTitle, String feedDescription
            , String feedCategoryId, String feedCategoryName, String feedMediaType
            , String feedCreaterId, String feedCreaterType, String feedGroupId
            , String feedCreateTime, int feedSavedCount, int feedVisitedCount
            , int feedCommentCount, long feedServerTime, String feedSourceUrl
            , boolean feedSaved, String feedShareUrl) {
        // Rewrites every column except feed_id on all rows with this feed_id and returns how many
        // changed. A result of 0 means the feed is not stored, and addTopic is the insert for that
        // case.
        synchronized (DatabaseHandler.Lock) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // feed_id is left out of the values because it is the lookup key.
            values.put("feed_type", "" + feedType);
            values.put("feed_title", "" + feedTitle);
            values.put("feed_descritpion", "" + feedDescription);
            values.put("feed_category_id", "" + feedCategoryId);
            values.put("feed_category_name", "" + feedCategoryName);
            values.put("feed_media_type", "" + feedMediaType);
            values.put("feed_creater_id", "" + feedCreaterId);
            values.put("feed_creater_type", "" + feedCreaterType);
            values.put("feed_group_id", "" + feedGroupId);
            values.put("feed_create_time", "" + feedCreateTime);
            values.put("feed_saved_count", "" + feedSavedCount);
            values.put("feed_visited_count", "" + feedVisitedCount);
            values.put("feed_comment_count", "" + feedCommentCount);
            values.put("feed_server_time", feedServerTime);
            values.put("feed_source_url", "" + feedSourceUrl);
            values.put("feed_saved", feedSaved ? 1 : 0);
            values.put("feed_share_url", "" + feedShareUrl);
            int ret = database.update("feed_master", values, "feed_id = ?",
                    new String[]{String.valueOf(feedId)});
            return ret;
        }
    }


    public int unSaveFeed(String feedId, boolean saveId) {
        // Sets feed_saved to 1 when saveId is true and to 0 when it is false, so it saves as well
        // as unsaves. Returns the number of rows changed.
        synchronized (DatabaseHandler.Lock) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("feed_saved", saveId ? 1 : 0);
            int ret = database.update("feed_master", values, "feed_id = ?",
                    new String[]{String.valueOf(feedId)});
            return ret;
        }
    }


    public ArrayList<FeedModel> getLatestFeeds(String FeedType, long feedSTime) {
        // Pages the main feed: selected categories only, Live Content excluded, at most 10 rows,
        // newest server time first. A type of "new", in any letter case, asks for feeds newer than
        // feedSTime; any other value asks for older ones.
        synchronized (DatabaseHandler.Lock) {
            ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
            try {
                String selectQuery = "";
                // Example: with feedSTime 1000, "new" returns up to 10 feeds with server time
                // above 1000 and "old" returns up to 10 below 1000. A feed at exactly 1000 is in
                // neither page.
                if (FeedType.equalsIgnoreCase("new")) {
                    // feedSTime is a long, so concatenating it only adds digits to the SQL.
                    // COLLATE NOCASE applies to the <> test, so 'live content' in any letter case
                    // is excluded as well.
                    selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title"
                            + ",f.feed_descritpion,f.feed_category_id,f.feed_category_name"
                            + ",f.feed_media_type,f.feed_creater_id,f.feed_creater_type,f.feed_group_id"
                            + ",f.feed_create_time,f.feed_saved_count,f.feed_visited_count"
                            + ",f.feed_comment_count,f.feed_server_time,f.feed_source_url"
                            + ",f.feed_saved,f.feed_share_url from feed_master f  where f."
                            + "feed_category_id in (select category_id from category_master where category_fav = 1) "
                            + " and f.feed_server_time > " + feedSTime
                            + " and f.feed_type  <> 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,10";
                } else {
                    selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title"
                            + ",f.feed_descritpion,f.feed_category_id,f.feed_category_name"
                            + ",f.feed_media_type,f.feed_creater_id,f.feed_creater_type,f.feed_group_id"
                            + ",f.feed_create_time,f.feed_saved_count,f.feed_visited_count"
                            + ",f.feed_comment_count,f.feed_server_time,f.feed_source_url"
                            + ",f.feed_saved,f.feed_share_url from feed_master f  where f."
                            + "feed_category_id in (select category_id from category_master where category_fav = 1) "
                            + "and f.feed_server_time < " + feedSTime
                            + " and f.feed_type  <> 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,10";
                }

                SQLiteDatabase database = this.getReadableDatabase();

                Cursor xcursor = database.rawQuery(selectQuery, null);
                if (xcursor != null && xcursor.getCount() > 0 && xcursor.moveToFirst()) {
                    do {
                        int feedIndex = xcursor.getInt(xcursor.getColumnIndex("id"));

                        String feedId = "" + xcursor.getString(xcursor.getColumnIndex("feed_id"));
                        String feedType = "" + xcursor.getString(xcursor.getColumnIndex("feed_type"));
                        String feedTitle = "" + xcursor.getString(xcursor.getColumnIndex("feed_title"));
                        String feedDescription = "" + xcursor.getString(xcursor.getColumnIndex("feed_descritpion"));
                        String feedCategoryId = "" + xcursor.getString(xcursor.getColumnIndex("feed_category_id"));
                        String feedCategoryName = "" + xcursor.getString(xcursor.getColumnIndex("feed_category_name"));
                        String feedMediaType = "" + xcursor.getString(xcursor.getColumnIndex("feed_media_type"));
                        String feedCreaterId = "" + xcursor.getString(xcursor.getColumnIndex("feed_creater_id"));
                        String feedCreaterType = "" + xcursor.getString(xcursor.getColumnIndex("feed_creater_type"));
                        String feedGroupId = "" + xcursor.getString(xcursor.getColumnIndex("feed_group_id"));
                        String feedCreateTime = "" + xcursor.getString(xcursor.getColumnIndex("feed_create_time"));
                        int feedSavedCount = xcursor.getInt(xcursor.getColumnIndex("feed_saved_count"));
                        int feedVisitsCount = xcursor.getInt(xcursor.getColumnIndex("feed_visited_count"));
                        int feedCommentCount = xcursor.getInt(xcursor.getColumnIndex("feed_comment_count"));
                        long feedServerTime = xcursor.getLong(xcursor.getColumnIndex("feed_server_time"));
                        String feedUrlSource = "" + xcursor.getString(xcursor.getColumnIndex("feed_source_url"));
                        boolean isFeedSaved = (xcursor.getInt(xcursor.getColumnIndex("feed_saved")) > 0);
                        String feedShareUrl = "" + xcursor.getString(xcursor.getColumnIndex("feed_share_url"));
                        ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
                        // One media query per feed, run under the lock this thread already holds.
                        feedMediaList = getFeedMediaList(feedId);
                        FeedModel fmodel = new FeedModel(feedIndex, feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName,
                                feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitsCount
                                , feedCommentCount, feedServerTime, feedUrlSource, isFeedSaved, feedShareUrl, feedMediaList);
                        saveFeedList.add(fmodel);
                    } while (xcursor.moveToNext());
                }
                try {
                    xcursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getLatestFeeds error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getLatestFeeds error2 " + e.toString());
            }
            return saveFeedList;
        }
    }


    /*
     * Get Search Feed List
     */
    public ArrayList<FeedModel> getSearchLatestFeeds(String mParams) {
        // Searches the main feed by title: selected categories only, Live Content excluded, no row
        // limit, newest first.
        synchronized (DatabaseHandler.Lock) {
            ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
            try {
                String selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title"
                        + ",f.feed_descritpion,f.feed_category_id,f.feed_category_name"
                        + ",f.feed_media_type,f.feed_creater_id,f.feed_creater_type,f.feed_group_id"
                        + ",f.feed_create_time,f.feed_saved_count,f.feed_visited_count"
                        + ",f.feed_comment_count,f.feed_server_time,f.feed_source_url"
                        + ",f.feed_saved,f.feed_share_url from feed_master f  where f."
                        + "feed_category_id in (select category_id from category_master" +
                        " where category_fav = 1)"
                        + " and f.feed_title like ?  and f.feed_type" +
                        " <> 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC";

                SQLiteDatabase database = this.getReadableDatabase();

                // The search text is wrapped as %text% and bound, so it matches anywhere in the
                // title and ignores ASCII letter case. A % or _ inside mParams acts as a wildcard.
                Cursor xcursor = database.rawQuery(selectQuery, new String[]{"%" + mParams + "%"});
                if (xcursor != null && xcursor.getCount() > 0 && xcursor.moveToFirst()) {
                    do {
                        int feedIndex = xcursor.getInt(xcursor.getColumnIndex("id"));

                        String feedId = "" + xcursor.getString(xcursor.getColumnIndex("feed_id"));
                        String feedType = "" + xcursor.getString(xcursor.getColumnIndex("feed_type"));
                        String feedTitle = "" + xcursor.getString(xcursor.getColumnIndex("feed_title"));
                        // Writes each matched title to standard output as well as adding it to the
                        // result.
                        System.out.println("Feeds  title====" + feedTitle);
                        String feedDescription = "" + xcursor.getString(xcursor.getColumnIndex("feed_descritpion"));
                        String feedCategoryId = "" + xcursor.getString(xcursor.getColumnIndex("feed_category_id"));
                        String feedCategoryName = "" + xcursor.getString(xcursor.getColumnIndex("feed_category_name"));
                        String feedMediaType = "" + xcursor.getString(xcursor.getColumnIndex("feed_media_type"));
                        String feedCreaterId = "" + xcursor.getString(xcursor.getColumnIndex("feed_creater_id"));
                        String feedCreaterType = "" + xcursor.getString(xcursor.getColumnIndex("feed_creater_type"));
                        String feedGroupId = "" + xcursor.getString(xcursor.getColumnIndex("feed_group_id"));
                        String feedCreateTime = "" + xcursor.getString(xcursor.getColumnIndex("feed_create_time"));
                        int feedSavedCount = xcursor.getInt(xcursor.getColumnIndex("feed_saved_count"));
                        int feedVisitsCount = xcursor.getInt(xcursor.getColumnIndex("feed_visited_count"));
                        int feedCommentCount = xcursor.getInt(xcursor.getColumnIndex("feed_comment_count"));
                        long feedServerTime = xcursor.getLong(xcursor.getColumnIndex("feed_server_time"));
                        String feedUrlSource = "" + xcursor.getString(xcursor.getColumnIndex("feed_source_url"));
                        boolean isFeedSaved = (xcursor.getInt(xcursor.getColumnIndex("feed_saved")) > 0);
                        String feedShareUrl = "" + xcursor.getString(xcursor.getColumnIndex("feed_share_url"));
                        ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
                        feedMediaList = getFeedMediaList(feedId);
                        FeedModel fmodel = new FeedModel(feedIndex, feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName,
                                feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitsCount
                                , feedCommentCount, feedServerTime, feedUrlSource, isFeedSaved, feedShareUrl, feedMediaList);
                        saveFeedList.add(fmodel);
                    } while (xcursor.moveToNext());
                }
                try {
                    xcursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getLatestFeeds error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getLatestFeeds error2 " + e.toString());
            }
            return saveFeedList;
        }
    }

	public ArrayList<FeedModel> getLiveFeeds(String type, long feedSTime)
	{
		// Pages Live Content feeds of any category, 10 at a time, newest first. "new" means newer
		// than feedSTime and anything else means older.
		synchronized (Lock)
		{
			ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
			try
			{
				String selectQuery = "";
				if (type.equalsIgnoreCase("new"))
				{
					// There is no category filter here, unlike getLatestFeeds, so live feeds
					// appear whether their category is selected or not.
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f  where  f.feed_server_time > "
							+ feedSTime
							+ " and f.feed_type  = 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,10";
				} else
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f  where  f.feed_server_time < "
							+ feedSTime
							+ " and f.feed_type  = 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,10";
				}

				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, null);
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{

							int id = c.getInt(c.getColumnIndex("id"));
							String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
							String feedType = "" + c.getString(c.getColumnIndex("feed_type"));
							String feedTitle = "" + c.getString(c.getColumnIndex("feed_title"));
							String feedDescription = "" + c.getString(c.getColumnIndex("feed_descritpion"));
							String feedCategoryId = "" + c.getString(c.getColumnIndex("feed_category_id"));
							String feedCategoryName = "" + c.getString(c.getColumnIndex("feed_category_name"));
							String feedMediaType = "" + c.getString(c.getColumnIndex("feed_media_type"));
							String feedCreaterId = "" + c.getString(c.getColumnIndex("feed_creater_id"));
							String feedCreaterType = "" + c.getString(c.getColumnIndex("feed_creater_type"));
							String feedGroupId = "" + c.getString(c.getColumnIndex("feed_group_id"));
							String feedCreateTime = "" + c.getString(c.getColumnIndex("feed_create_time"));
							int feedSavedCount = c.getInt(c.getColumnIndex("feed_saved_count"));
							int feedVisitedCount = c.getInt(c.getColumnIndex("feed_visited_count"));
							int feedCommentCount = c.getInt(c.getColumnIndex("feed_comment_count"));
							long feedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
							String feedSourceUrl = "" + c.getString(c.getColumnIndex("feed_source_url"));
							boolean feedSaved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
							String feedShareUrl = "" + c.getString(c.getColumnIndex("feed_share_url"));
							ArrayList<MediaModel> mediaModelList = new ArrayList<MediaModel>();
							mediaModelList = getFeedMediaList(feedId);
							saveFeedList.add(new FeedModel(id, feedId, feedType, feedTitle, feedDescription, feedCategoryId,
									feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime,
									feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,
									feedShareUrl, mediaModelList));
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getLiveFeeds error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getLiveFeeds error2 " + e.toString());
			}
			return saveFeedList;
		}
	}

	public ArrayList<FeedModel> getSearchCategoryFeeds(String type, String categoryId, long feedSTime)
	{
		// Pages the feeds of one category, 10 at a time, newest first, with no selection or Live
		// Content filter. "new" means newer than feedSTime and anything else means older.
		synchronized (Lock)
		{
			ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
			try
			{
				String selectQuery = "";
				if (type.equalsIgnoreCase("new"))
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f"
							+ "  where f.feed_category_id = ?"
							+ "  and f.feed_server_time > "
							+ feedSTime + " ORDER BY f.feed_server_time DESC limit 0,10";
				} else
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f"
							+ "  where f.feed_category_id = ?"
							+ "  and f.feed_server_time < "
							+ feedSTime
							+ " ORDER BY f.feed_server_time DESC limit 0,10";
				}

				SQLiteDatabase db = this.getReadableDatabase();
				// categoryId is bound; the time bound is concatenated as digits.
				Cursor c = db.rawQuery(selectQuery, new String[] { categoryId });
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{

							int id = c.getInt(c.getColumnIndex("id"));
							String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
							String feedType = "" + c.getString(c.getColumnIndex("feed_type"));
							String feedTitle = "" + c.getString(c.getColumnIndex("feed_title"));
							String feedDescription = "" + c.getString(c.getColumnIndex("feed_descritpion"));
							String feedCategoryId = "" + c.getString(c.getColumnIndex("feed_category_id"));
							String feedCategoryName = "" + c.getString(c.getColumnIndex("feed_category_name"));
							String feedMediaType = "" + c.getString(c.getColumnIndex("feed_media_type"));
							String feedCreaterId = "" + c.getString(c.getColumnIndex("feed_creater_id"));
							String feedCreaterType = "" + c.getString(c.getColumnIndex("feed_creater_type"));
							String feedGroupId = "" + c.getString(c.getColumnIndex("feed_group_id"));
							String feedCreateTime = "" + c.getString(c.getColumnIndex("feed_create_time"));
							int feedSavedCount = c.getInt(c.getColumnIndex("feed_saved_count"));
							int feedVisitedCount = c.getInt(c.getColumnIndex("feed_visited_count"));
							int feedCommentCount = c.getInt(c.getColumnIndex("feed_comment_count"));
							long feedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
							String feedSourceUrl = "" + c.getString(c.getColumnIndex("feed_source_url"));
							boolean feedSaved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
							String feedShareUrl = "" + c.getString(c.getColumnIndex("feed_share_url"));
							ArrayList<MediaModel> mediaModelList = new ArrayList<MediaModel>();
							mediaModelList = getFeedMediaList(feedId);
							saveFeedList.add(new FeedModel(id, feedId, feedType, feedTitle, feedDescription, feedCategoryId,
									feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime,
									feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,
									feedShareUrl, mediaModelList));
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getSearchCategoryFeeds error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getSearchCategoryFeeds error2 " + e.toString());
			}
			return saveFeedList;
		}
	}

	public int deleteCategory(String categoryId)
	{
		// Deletes the category rows with this category_id and returns how many went. Its
		// subcategories stay until deleteSubCategory removes them.
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			int unsave_row_id = db.delete("category_master", "category_id = ?", new String[] { String.valueOf(categoryId) });
			return unsave_row_id;
		}
	}

	public int deleteSubCategory(String categoryId)
	{
		// Deletes the children of the given category, found through parent_id; the category itself
		// stays.
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			int unsave_row_id = db.delete("category_master", "parent_id = ?", new String[] { String.valueOf(categoryId) });
			return unsave_row_id;
		}
	}

	public int updateCategory(String categoryId, String categoryParentId, String categoryName)
	{
		// Sets parent and name on the rows with this category_id. category_id is written back with
		// the same value, so it does not change, and category_fav and category_creator_id keep
		// their values.
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("category_id", "" + categoryId);
			values.put("parent_id", "" + categoryParentId);
			values.put("category_name", "" + categoryName);
			return db.update("category_master", values, "category_id = ?", new String[] { String.valueOf(categoryId) });
		}
	}

	public ArrayList<String> getUserSelectedCategoryId()
	{
		// Returns the ids of the same categories that getUserSelectedCategory returns, in the same
		// order.
		synchronized (Lock)
		{
			ArrayList<String> categoryList = new ArrayList<String>();
			try
			{
				String selectQuery = "SELECT  * FROM category_master WHERE parent_id = '0'  ORDER BY category_name COLLATE NOCASE";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, null);
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{
							String categoryId = "" + c.getString(c.getColumnIndex("category_id"));
							String categoryParentId = "" + c.getString(c.getColumnIndex("parent_id"));
							String categoryFav = "" + c.getString(c.getColumnIndex("category_fav"));
							ArrayList<CategoryModel> subCatModel = new ArrayList<CategoryModel>();
							if (categoryParentId.equalsIgnoreCase("0"))
							{
								subCatModel = getSubCategories(categoryId);
								if (subCatModel.size() > 0)
								{
									for (int i = 0; i < subCatModel.size(); i++)
									{
										CategoryModel scm = subCatModel.get(i);
										if (scm.getCategoryFav().equalsIgnoreCase("1"))
											categoryList.add(scm.getCategoryId());
									}
								} else
								{
									if (categoryFav.equalsIgnoreCase("1"))
										categoryList.add(categoryId);
								}
							}
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getUserSelectedCategory error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getUserSelectedCategory error2 " + e.toString());
			}
			return categoryList;
		}
	}

	public int updateCategoryName(String categoryId, String categoryName)
	{
		// Renames the category on feed rows only, by rewriting feed_category_name on every feed of
		// categoryId; category_master is not touched.
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("feed_category_name", "" + categoryName);
			return db.update("feed_master", values, "feed_category_id = ?", new String[] { String.valueOf(categoryId) });
		}
	}

	public int deleteSaveFeedMedia(String feedId)
	{
		// Deletes a feed's media rows and returns how many went.
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			int unsave_row_id = db.delete("media_master", "feed_id = ?", new String[] { String.valueOf(feedId) });
			return unsave_row_id;
		}
	}

	public int deleteSaveFeedComments(String feedId)
	{
		// Deletes every comment of the feed and returns how many went.
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			int unsave_row_id = db.delete("comment_master", "comment_feed_id = ?", new String[] { String.valueOf(feedId) });
			return unsave_row_id;
		}
	}

	public int getMediaExist(String feedId, String mediaId)
	{
		// Returns the local id of the last media row matching both the feed id and the media id,
		// or 0.
		synchronized (Lock)
		{
			int count = 0;
			try
			{
				String selectQuery = "SELECT * FROM media_master WHERE feed_id = ? AND media_id = ?";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, new String[] { feedId, mediaId });
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{
							count = c.getInt(c.getColumnIndex("id"));
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getMediaExist error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getMediaExist error2 " + e.toString());
			}
			return count;
		}
	}

	public int addFeedMedia(String mediaId, String mediaType, String mediaName, String feedId)
	{
		// Inserts a media row and returns its row id, or -1, with no duplicate check;
		// getMediaExist finds an existing pair.
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("media_id", "" + mediaId);
			values.put("media_type", "" + mediaType);
			values.put("media_name", "" + mediaName);
			values.put("feed_id", "" + feedId);

			int save_row_id = (int) db.insert("media_master", null, values);
			return save_row_id;
		}
	}

	public int updateFeedMedia(String mediaId, String mediaType, String mediaName, String feedId)
	{
		// Matches on media_id alone, so rows with this media_id under any feed are updated.
		// Returns the number of rows changed.
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("media_type", "" + mediaType);
			values.put("media_name", "" + mediaName);

			return db.update("media_master", values, "media_id = ? ", new String[] { String.valueOf(mediaId) });
		}
	}

	public void deleteNotifications()
	{
		synchronized (Lock)
		{
			// Keeps only the 20 newest notifications
			String selectQuery = "DELETE FROM notification_master WHERE id NOT IN (SELECT id FROM notification_master ORDER BY id DESC LIMIT 20)";

			// getReadableDatabase hands back the helper's normal writable connection unless the
			// file could only be opened read-only, and the DELETE runs through it; db.close() then
			// makes the next call reopen the file.
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery);
			db.close();
		}
	}

	public int getNotificationsCount()
	{
		// Loads every notification row just to count them, while holding Lock.
		synchronized (Lock)
		{
			String countQuery = "SELECT  * FROM notification_master";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			// There is no try block here, so a query failure reaches the caller instead of being
			// logged.
			int cnt = cursor.getCount();
			cursor.close();
			return cnt;
		}
	}

	public ArrayList<FeedModel> getLatestFeedsTwo(String type, long feedSTime)
	{
		// Same queries as getLatestFeeds but with pages of 8 rows instead of 10.
		synchronized (Lock)
		{
			ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
			try
			{
				String selectQuery = "";
				if (type.equalsIgnoreCase("new"))
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f"
							+ "  where f.feed_category_id in (select category_id from category_master where category_fav = 1) "
							+ " and f.feed_server_time > " + feedSTime + " and f.feed_type  <> 'Live Content' COLLATE NOCASE"
							+ " ORDER BY f.feed_server_time DESC limit 0,8";
				} else
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f"
							+ "  where f.feed_category_id in (select category_id from category_master where category_fav = 1)"
							+ " and f.feed_server_time < " + feedSTime + " and f.feed_type  <> 'Live Content' COLLATE NOCASE"
							+ " ORDER BY f.feed_server_time DESC limit 0,8";
				}

				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, null);
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{
							int id = c.getInt(c.getColumnIndex("id"));
							String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
							String feedType = "" + c.getString(c.getColumnIndex("feed_type"));
							String feedTitle = "" + c.getString(c.getColumnIndex("feed_title"));
							String feedDescription = "" + c.getString(c.getColumnIndex("feed_descritpion"));
							String feedCategoryId = "" + c.getString(c.getColumnIndex("feed_category_id"));
							String feedCategoryName = "" + c.getString(c.getColumnIndex("feed_category_name"));
							String feedMediaType = "" + c.getString(c.getColumnIndex("feed_media_type"));
							String feedCreaterId = "" + c.getString(c.getColumnIndex("feed_creater_id"));
							String feedCreaterType = "" + c.getString(c.getColumnIndex("feed_creater_type"));
							String feedGroupId = "" + c.getString(c.getColumnIndex("feed_group_id"));
							String feedCreateTime = "" + c.getString(c.getColumnIndex("feed_create_time"));
							int feedSavedCount = c.getInt(c.getColumnIndex("feed_saved_count"));
							int feedVisitedCount = c.getInt(c.getColumnIndex("feed_visited_count"));
							int feedCommentCount = c.getInt(c.getColumnIndex("feed_comment_count"));
							long feedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
							String feedSourceUrl = "" + c.getString(c.getColumnIndex("feed_source_url"));
							boolean feedSaved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
							String feedShareUrl = "" + c.getString(c.getColumnIndex("feed_share_url"));
							ArrayList<MediaModel> mediaModelList = new ArrayList<MediaModel>();
							mediaModelList = getFeedMediaList(feedId);
							saveFeedList.add(new FeedModel(id, feedId, feedType, feedTitle, feedDescription, feedCategoryId,
									feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime,
									feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,
									feedShareUrl, mediaModelList));
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getLatestFeedsTwo error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getLatestFeedsTwo error2 " + e.toString());
			}
			return saveFeedList;
		}
	}

	public void deleteOldFeeds(String mTempdate)
	{
		// Prints the cut-off date to standard output before taking the lock.
		System.out.println("Delet records of date ============" + mTempdate);
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			// feed_create_time is stored as dd-mm-yyyy; it is rebuilt as yyyy-mm-dd to compare with mTempdate
			String mRawquery = "DELETE FROM feed_master WHERE feed_id IN (SELECT feed_id FROM ((select feed_id,(substr(feed_create_time,7,4 ) ||'-'|| substr(feed_create_time,4,2) ||'-'|| substr(feed_create_time,0,3)) as tempdate from feed_master where tempdate < ?)))";
			// Runs after the feed delete. It removes comments whose feed_id is no longer in
			// feed_master, including orphans left by any earlier delete.
			String mCommentdeletequery = "DELETE FROM comment_master WHERE comment_feed_id NOT IN (SELECT feed_id FROM feed_master)";
			// Same clean-up for media rows whose feed is gone.
			String mMediaDelete = "DELETE FROM media_master WHERE feed_id NOT IN (SELECT feed_id FROM feed_master)";

			// mTempdate is bound and must use the same yyyy-mm-dd layout for the text comparison
			// to follow date order; feeds whose rebuilt date sorts before it are deleted.
			// substr(feed_create_time,0,3) yields the first two characters, because SQLite counts
			// position 0 as lying before the string. The three statements run one by one, not in a
			// transaction.
			db.execSQL(mRawquery, new Object[] { mTempdate });
			db.execSQL(mCommentdeletequery);
			db.execSQL(mMediaDelete);
		}
	}


    //Get All latest Feeds of favourite categories, except Live Content

    public ArrayList<FeedModel> refreshLatestFeeds(long dateInMs, long latestfeedid){
        // Returns every main-feed item (selected categories, no Live Content) whose server time is
        // at or above latestfeedid, newest first, with no limit.
        synchronized(Lock){
            ArrayList<FeedModel> feedslist = new ArrayList<FeedModel>();
            try{
                // The bound is inclusive, so the feed at exactly latestfeedid is returned again.
                // For example, latestfeedid 1000 returns the feed at 1000 and everything newer.
                String selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,f.feed_category_name,f.feed_media_type,f.feed_creater_id," +
                        "f.feed_creater_type,f.feed_group_id,f.feed_create_time," +
                        "f.feed_saved_count,f.feed_visited_count,f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f.feed_share_url" +
                        " from feed_master f  where f.feed_category_id in (select category_id from category_master where category_fav = 1)"+
                        " and f.feed_server_time >= "+latestfeedid+
                        " and f.feed_type  <> 'Live Content' COLLATE NOCASE"+
                        " ORDER BY f.feed_server_time DESC";


                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            int serial_number = c.getInt(c.getColumnIndex("id"));
                            String feed_id = ""+ c.getString(c.getColumnIndex("feed_id"));
                            String feed_type = ""+c.getString(c.getColumnIndex("feed_type"));
                            String feed_title = ""+c.getString(c.getColumnIndex("feed_title"));
                            String feed_descritpion = ""+c.getString(c.getColumnIndex("feed_descritpion"));
                            String feed_category_id = ""+c.getString(c.getColumnIndex("feed_category_id"));
                            String feed_category_name = ""+c.getString(c.getColumnIndex("feed_category_name"));
                            String feed_media_type = ""+c.getString(c.getColumnIndex("feed_media_type"));
                            String feed_creater_id = ""+c.getString(c.getColumnIndex("feed_creater_id"));
                            String feed_creater_type = ""+c.getString(c.getColumnIndex("feed_creater_type"));
                            String feed_group_id = ""+c.getString(c.getColumnIndex("feed_group_id"));
                            String feed_create_time = ""+c.getString(c.getColumnIndex("feed_create_time"));
                            int feed_saved_count = c.getInt(c.getColumnIndex("feed_saved_count"));
                            int feed_visited_count = c.getInt(c.getColumnIndex("feed_visited_count"));
                            int feed_comment_count = c.getInt(c.getColumnIndex("feed_comment_count"));
                            long feed_server_time = c.getLong(c.getColumnIndex("feed_server_time"));
                            String feed_source_url = ""+c.getString(c.getColumnIndex("feed_source_url"));
                            boolean feed_saved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
                            String feed_share_url = ""+c.getString(c.getColumnIndex("feed_share_url"));
                            ArrayList<MediaModel> media_list = new ArrayList<MediaModel>();
                            media_list = getFeedMediaList(feed_id);
                            feedslist.add(new FeedModel(serial_number,feed_id,feed_type,feed_title,feed_descritpion,feed_category_id,feed_category_name,feed_media_type,
                                    feed_creater_id,feed_creater_type,feed_group_id,feed_create_time,feed_saved_count,feed_visited_count,feed_comment_count,feed_server_time,
                                    feed_source_url,feed_saved,feed_share_url,media_list));
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "refreshLatestFeeds error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "refreshLatestFeeds error2 "+e.toString());
            }
            return feedslist;
        }
    }


    //Get All latest Live Feeds

    public ArrayList<FeedModel>refreshLiveFeeds(long dateInMs, long latestfeedid){
        // Same as refreshLatestFeeds for Live Content of any category.
        synchronized(Lock){
            ArrayList<FeedModel> feedslist = new ArrayList<FeedModel>();
            try{
                String selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,f.feed_category_name,f.feed_media_type,f.feed_creater_id," +
                        "f.feed_creater_type,f.feed_group_id,f.feed_create_time," +
                        "f.feed_saved_count,f.feed_visited_count,f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f.feed_share_url" +
                        " from feed_master f  where "+
                        " f.feed_server_time >= "+latestfeedid+
                        " and f.feed_type  = 'Live Content' COLLATE NOCASE"+
                        " ORDER BY f.feed_server_time DESC";
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            int serial_number = c.getInt(c.getColumnIndex("id"));
                            String feed_id = ""+ c.getString(c.getColumnIndex("feed_id"));
                            String feed_type = ""+c.getString(c.getColumnIndex("feed_type"));
                            String feed_title = ""+c.getString(c.getColumnIndex("feed_title"));
                            String feed_descritpion = ""+c.getString(c.getColumnIndex("feed_descritpion"));
                            String feed_category_id = ""+c.getString(c.getColumnIndex("feed_category_id"));
                            String feed_category_name = ""+c.getString(c.getColumnIndex("feed_category_name"));
                            String feed_media_type = ""+c.getString(c.getColumnIndex("feed_media_type"));
                            String feed_creater_id = ""+c.getString(c.getColumnIndex("feed_creater_id"));
                            String feed_creater_type = ""+c.getString(c.getColumnIndex("feed_creater_type"));
                            String feed_group_id = ""+c.getString(c.getColumnIndex("feed_group_id"));
                            String feed_create_time = ""+c.getString(c.getColumnIndex("feed_create_time"));
                            int feed_saved_count = c.getInt(c.getColumnIndex("feed_saved_count"));
                            int feed_visited_count = c.getInt(c.getColumnIndex("feed_visited_count"));
                            int feed_comment_count = c.getInt(c.getColumnIndex("feed_comment_count"));
                            long feed_server_time = c.getLong(c.getColumnIndex("feed_server_time"));
                            String feed_source_url = ""+c.getString(c.getColumnIndex("feed_source_url"));
                            boolean feed_saved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
                            String feed_share_url = ""+c.getString(c.getColumnIndex("feed_share_url"));
                            ArrayList<MediaModel> media_list = new ArrayList<MediaModel>();
                            media_list = getFeedMediaList(feed_id);
                            feedslist.add(new FeedModel(serial_number,feed_id,feed_type,feed_title,feed_descritpion,feed_category_id,feed_category_name,feed_media_type,
                                    feed_creater_id,feed_creater_type,feed_group_id,feed_create_time,feed_saved_count,feed_visited_count,feed_comment_count,feed_server_time,
                                    feed_source_url,feed_saved,feed_share_url,media_list));
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "refreshLiveFeeds error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "refreshLiveFeeds error2 "+e.toString());
            }
            return feedslist;
        }
    }

    //Get All latest Feeds for Category Search

    public ArrayList<FeedModel> refreshSearchCategoryFeeds(String curentupdatefeedcategory, long latestsearchcategoryfeedid){
        // Returns every feed of one category whose server time is at or above the bound, newest
        // first, whatever its type or selection.
        synchronized (Lock){
            ArrayList<FeedModel> searchcategoryfeedslist = new ArrayList<FeedModel>();
            try{
                String selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,f.feed_category_name,f.feed_media_type,f.feed_creater_id,"+
                        "f.feed_creater_type,f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f.feed_share_url"+
                        " from feed_master f where f.feed_category_id = ?"+
                        " and f.feed_server_time >= "+latestsearchcategoryfeedid+
                        " COLLATE NOCASE"+
                        " ORDER BY f.feed_server_time DESC";

                SQLiteDatabase db = this.getReadableDatabase();
                // The category id is bound with a "" prefix, so a null argument searches for the
                // text null.
                Cursor c = db.rawQuery(selectQuery, new String[] {""+ curentupdatefeedcategory});
                if (c != null  && c.getCount() > 0 ) {
                    if (c.moveToFirst()) {
                        do {
                            int serial_number = c.getInt(c.getColumnIndex("id"));
                            String feed_id = ""+ c.getString(c.getColumnIndex("feed_id"));
                            String feed_type = ""+c.getString(c.getColumnIndex("feed_type"));
                            String feed_title = ""+c.getString(c.getColumnIndex("feed_title"));
                            String feed_descritpion = ""+c.getString(c.getColumnIndex("feed_descritpion"));
                            String feed_category_id = ""+c.getString(c.getColumnIndex("feed_category_id"));
                            String feed_category_name = ""+c.getString(c.getColumnIndex("feed_category_name"));
                            String feed_media_type = ""+c.getString(c.getColumnIndex("feed_media_type"));
                            String feed_creater_id = ""+c.getString(c.getColumnIndex("feed_creater_id"));
                            String feed_creater_type = ""+c.getString(c.getColumnIndex("feed_creater_type"));
                            String feed_group_id = ""+c.getString(c.getColumnIndex("feed_group_id"));
                            String feed_create_time = ""+c.getString(c.getColumnIndex("feed_create_time"));
                            int feed_saved_count = c.getInt(c.getColumnIndex("feed_saved_count"));
                            int feed_visited_count = c.getInt(c.getColumnIndex("feed_visited_count"));
                            int feed_comment_count = c.getInt(c.getColumnIndex("feed_comment_count"));
                            long feed_server_time = c.getLong(c.getColumnIndex("feed_server_time"));
                            String feed_source_url = ""+c.getString(c.getColumnIndex("feed_source_url"));
                            boolean feed_saved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
                            String feed_share_url = ""+c.getString(c.getColumnIndex("feed_share_url"));
                            ArrayList<MediaModel> media_list = new ArrayList<MediaModel>();
                            media_list = getFeedMediaList(feed_id);
                            searchcategoryfeedslist.add(new FeedModel(serial_number,feed_id,feed_type,feed_title,feed_descritpion,feed_category_id,feed_category_name,feed_media_type,
                                    feed_creater_id,feed_creater_type,feed_group_id,feed_create_time,feed_saved_count,feed_visited_count,feed_comment_count,feed_server_time,
                                    feed_source_url,feed_saved,feed_share_url,media_list));
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "refreshSearchCategoryFeeds error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "refreshSearchCategoryFeeds error2 "+e.toString());
            }
            return searchcategoryfeedslist;
        }
    }


    //Get Single Feed Detail

    public FeedModel getSingleFeedDetail(String requestFeedId){
        // Returns the stored feed with its media, or an empty FeedModel when none is stored or the
        // query fails. With duplicate rows, the last one read wins.
        synchronized(Lock){
            FeedModel feed = new FeedModel();
            try{
                String selectQuery = "SELECT * FROM feed_master WHERE feed_id = ?";
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, new String[] {""+ requestFeedId});
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            int serial_number = c.getInt(c.getColumnIndex("id"));
                            String feed_id = ""+ c.getString(c.getColumnIndex("feed_id"));
                            String feed_type = ""+c.getString(c.getColumnIndex("feed_type"));
                            String feed_title = ""+c.getString(c.getColumnIndex("feed_title"));
                            String feed_descritpion = ""+c.getString(c.getColumnIndex("feed_descritpion"));
                            String feed_category_id = ""+c.getString(c.getColumnIndex("feed_category_id"));
                            String feed_category_name = ""+c.getString(c.getColumnIndex("feed_category_name"));
                            String feed_media_type = ""+c.getString(c.getColumnIndex("feed_media_type"));
                            String feed_creater_id = ""+c.getString(c.getColumnIndex("feed_creater_id"));
                            String feed_creater_type = ""+c.getString(c.getColumnIndex("feed_creater_type"));
                            String feed_group_id = ""+c.getString(c.getColumnIndex("feed_group_id"));
                            String feed_create_time = ""+c.getString(c.getColumnIndex("feed_create_time"));
                            int feed_saved_count = c.getInt(c.getColumnIndex("feed_saved_count"));
                            int feed_visited_count = c.getInt(c.getColumnIndex("feed_visited_count"));
                            int feed_comment_count = c.getInt(c.getColumnIndex("feed_comment_count"));
                            long feed_server_time = c.getLong(c.getColumnIndex("feed_server_time"));
                            String feed_source_url = ""+c.getString(c.getColumnIndex("feed_source_url"));
                            boolean feed_saved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
                            String feed_share_url = ""+c.getString(c.getColumnIndex("feed_share_url"));
                            ArrayList<MediaModel> media_list = new ArrayList<MediaModel>();
                            media_list = getFeedMediaList(feed_id);
                            feed = new FeedModel(serial_number,feed_id,feed_type,feed_title,feed_descritpion,feed_category_id,feed_category_name,feed_media_type,
                                    feed_creater_id,feed_creater_type,feed_group_id,feed_create_time,feed_saved_count,feed_visited_count,feed_comment_count,feed_server_time,
                                    feed_source_url,feed_saved,feed_share_url,media_list);
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getSingleFeedDetail error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getSingleFeedDetail error2 "+e.toString());
            }
            return feed;
        }
    }

    //Add Sync

    public int addSyncMaster(String currectTime){
        // Inserts one sync_master row holding the given text and returns its row id, or -1.
        // Repeated calls add more rows.
        synchronized(Lock){
            int sync_row_id = 0;
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("is_sync", ""+ currectTime);

            sync_row_id = (int) db.insert("sync_master", null, values);
            return sync_row_id;
        }
    }

    //Get SyncMaster Count

    public int getSyncMasterCount(){
        // Counts sync_master rows without taking Lock and without a try block, so a query failure
        // reaches the caller.
        int cnt = 0;
        String countQuery = "SELECT  * FROM sync_master";
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }

    //Add Sync Time

    public int addSyncTime(long currectTime, String fLtype){
        // Inserts a time row labelled fLtype. getSyncFirstTime and getSyncLastTime read the labels
        // 'F' and 'L', and updateSyncFirstTime rewrites rows by label.
        synchronized(Lock){
            int sync_row_id = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("feed_server_time", currectTime);
            values.put("time_type", ""+ fLtype);
            sync_row_id = (int) db.insert("sync_time_master", null, values);
            return sync_row_id;
        }
    }

    //Update Sync First Time

    public int updateSyncFirstTime(long currectime, String type){
        // Rewrites the time on every row with the given label and returns how many changed. A
        // result of 0 means addSyncTime has not stored that label yet.
        synchronized(Lock){
            int sync_row_id = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("feed_server_time", currectime);
            sync_row_id = db.update("sync_time_master", values, "time_type = ?", new String[] {String.valueOf(type)});
            return sync_row_id;
        }
    }



    //Get Sync First Time

    public long getSyncFirstTime(){
        // Returns the stored time of the 'F' row, or 0 when there is none. With several 'F' rows,
        // the last one read wins.
        synchronized(Lock){
            long syncFirstTime = 0;
            try{
                // The label is written into the SQL as a quoted literal rather than bound; it is a
                // constant, so the query text is fixed.
                String sync_type = "'"+"F"+"'";
                String selectQuery = "SELECT  * FROM sync_time_master WHERE time_type =" + sync_type;
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            syncFirstTime = c.getLong(c.getColumnIndex("feed_server_time"));
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getSyncFirstTime error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getSyncFirstTime error2 "+e.toString());
            }

            return syncFirstTime;
        }
    }

    //Get Sync Last Time

    public long getSyncLastTime(){
        // Same as getSyncFirstTime for the 'L' label.
        synchronized(Lock){
            long syncLastTime = 0;
            try{
                String sync_type = "'"+"L"+"'";
                String selectQuery = "SELECT  * FROM sync_time_master WHERE time_type =" + sync_type;
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do{
                            syncLastTime = c.getLong(c.getColumnIndex("feed_server_time"));
                        }
                        while (c.moveToNext());

                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getSyncLastTime error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getSyncLastTime error2 "+e.toString());
            }
            return syncLastTime;
        }
    }


    //Add Feed Sync

    public int addFeedSyncCategory(String categoryId){
        // Inserts a category id and returns the row id, or -1, with no duplicate check.
        synchronized(Lock){
            int category_sync_row_id = 0;
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("category_id", ""+ categoryId);

            category_sync_row_id = (int) db.insert("feed_sync_master", null, values);
            return category_sync_row_id;
        }
    }

    //Check Feed Sync Category Exist or not

    public int getFeedSyncCategoryExist(String categoryId){
        // Returns how many rows hold this category id; 0 when none do or the query fails.
        synchronized(Lock){
            int cnt = 0;
            try{
                String selectQuery = "SELECT * FROM feed_sync_master WHERE category_id = ?";

                Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[] {""+ categoryId});
                if(cursor != null){
                    cnt = cursor.getCount();
                }
                try{
                    cursor.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getFeedSyncCategoryExist error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getFeedSyncCategoryExist error2 "+e.toString());
            }
            return cnt;
        }
    }

    //Get Feed Sync Category Id

    public ArrayList<String>getFeedSyncCategory(){
        // Returns all stored category ids in table order, duplicates included.
        synchronized(Lock){
            String feedSyncCategoryId;
            ArrayList<String> feedSyncCategoryList=new ArrayList<String>();
            try{
                String selectQuery = "SELECT  * FROM feed_sync_master";
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            feedSyncCategoryId = ""+ c.getString(c.getColumnIndex("category_id"));
                            feedSyncCategoryList.add(feedSyncCategoryId);
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getFeedSyncCategory error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getFeedSyncCategory error2 "+e.toString());
            }
            return feedSyncCategoryList;
        }
    }

    //Get Friend Username List

    public ArrayList<String>getMyFriendUsernameList(){
        // Returns each distinct friend username once; the query has no ORDER BY.
        synchronized(Lock){
            String friendUsername;
            ArrayList<String> friendUsernameList=new ArrayList<String>();
            try{
                String selectQuery = "SELECT DISTINCT friend_username FROM friend_master";
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            friendUsername = ""+c.getString(c.getColumnIndex("friend_username"));
                            friendUsernameList.add(friendUsername);
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getMyFriendUsernameList error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getMyFriendUsernameList error2 "+e.toString());
            }
            return friendUsernameList;
        }
    }


	/**
	 * Select Feed Comment Username List
	 * @param feedId
	 * @return
	 */
	public ArrayList<String> getFeedCommentUsernameList(String feedId)
	{
		// Returns each distinct username that commented on the feed, once.
		synchronized (Lock) 
		{
			ArrayList<String> commentUsernameList 	= new ArrayList<String>();
			Cursor c 								= null;
			try
			{
				String selectQuery			 		= "SELECT DISTINCT comment_username FROM comment_master WHERE comment_feed_id = ?";
				SQLiteDatabase db 		 			= this.getReadableDatabase();
				c						 			= db.rawQuery(selectQuery, new String[] { String.valueOf(feedId) });
				
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{			
						do 
						{												
							String commentUsername			= ""+ c.getString(c.getColumnIndex("comment_username"));
							
							commentUsernameList.add(commentUsername);			
							
						} while (c.moveToNext());
					}			
				}			
				try 
				{
					c.close();		
				}
				catch (Exception e) 
				{
					showErrorLog(tag, "getFeedCommentUsernameList error1 "+ e.toString());
				}		
			}
			catch (Exception e)
			{
				showErrorLog(tag, "getFeedCommentUsernameList error2 "+ e.toString());
			}			
			
			return commentUsernameList;		
		}	
	}	
	
	/***
	 * Check Friend Username Already Exist
	 * @param friendUsername
	 * @return
	 */
	public int checkFriendUsernameExist(String friendUsername) 
	{  
		// Returns the friend_id of the last row with this username, parsed as an int, or 0 when
		// none matches. The query and the parse sit outside any try, so a database error or a
		// friend_id that is not a number, such as the text null, throws to the caller.
		synchronized (Lock)
		{
			Cursor c 		= null;
		    int friend_id 	= 0;
		    String friendId = "";	    
		    
		    String selectQuery = "SELECT DISTINCT friend_id FROM friend_master WHERE friend_username = ?";
		    
		    SQLiteDatabase db = this.getReadableDatabase();		  
		    c = db.rawQuery(selectQuery, new String[] { String.valueOf(friendUsername) });		    
		    
		    if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst()) 
				{				 
					do 
					{	
						friendId	= ""+ c.getString(c.getColumnIndex("friend_id"));					
									
					} while (c.moveToNext());
				}	
			}	
			try 
			{
				c.close();		
			}
			catch (Exception e) 
			{
				showErrorLog(tag, "checkFriendUsernameExist error1 "+ e.toString());
			}	
			
			if(friendId.equalsIgnoreCase(""))
			{
				friend_id = 0;
			}
			else
			{
				// Example: friend_id "42" returns 42, while "abc" makes Integer.parseInt throw
				// NumberFormatException.
				friend_id = Integer.parseInt(friendId);
			}
			
			return friend_id;
		}
	}
	
	/***
	 * Check Comment User Id Already Exist
	 * @param commentUsername
	 * @return
	 */
	public int checkCommentUsernameExist(String commentUsername) 
	{  
		// Same lookup for comments: returns the comment_user_id of the last comment by this
		// username, parsed as an int, or 0. A database error or a non-numeric id throws to the
		// caller.
		synchronized (Lock)
		{
			Cursor c 		= null;
		    int commentUserId 	= 0;
		    String commentUserIdStr = "";	    
		    
		    String selectQuery = "SELECT DISTINCT comment_user_id FROM comment_master WHERE comment_username = ?";
		    
		    SQLiteDatabase db = this.getReadableDatabase();		  
		    c = db.rawQuery(selectQuery, new String[] { String.valueOf(commentUsername) });		    
		    
		    if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst()) 
				{				 
					do 
					{	
						commentUserIdStr	= ""+ c.getString(c.getColumnIndex("comment_user_id"));					
									
					} while (c.moveToNext());
				}	
			}	
			try 
			{
				c.close();		
			}
			catch (Exception e) 
			{
				showErrorLog(tag, "checkCommentUsernameExist error1 "+ e.toString());
			}	
			
			if(commentUserIdStr.equalsIgnoreCase(""))
			{
				commentUserId = 0;
			}
			else
			{
				commentUserId = Integer.parseInt(commentUserIdStr);
			}
			
			return commentUserId;
		}
	}		
	
	/***
	 * Delete Unselected Category Feeds (keeps the latest 20 notification feeds, saved feeds and live content)
	 */
	public void deleteUnSelectedCategoryFeeds()
	{
		// A feed whose category is missing from category_master is kept, because the IN test needs
		// a category row with category_fav = 0.
		synchronized (Lock)
		{
			String selectQuery = "DELETE from feed_master where feed_category_id IN (select category_id from category_master where category_fav = 0) and feed_id NOT IN (select feed_id from notification_master order by id DESC LIMIT 20) and feed_saved = 0 and feed_type  <> 'Live Content' COLLATE NOCASE";

			SQLiteDatabase db = this.getReadableDatabase();		 
		    db.execSQL(selectQuery);		    
		    db.close();
		}	
	}
	
	/**
	 * get First favorite categories feed server time
	 */
	public long getFirstFeedServerTimeTemp()
	{
		// Returns the oldest server time among feeds of selected categories, Live Content
		// included, or 0 when there are none.
		synchronized (Lock)
		{
			long firstFeedServerTime = 0;		
			Cursor c = null; 
			try 
			{
				String selectQuery = "select * from feed_master where feed_category_id IN (select category_id from category_master where category_fav = 1) ORDER BY feed_server_time ASC limit 0,1";		    
	    		
			    SQLiteDatabase db = this.getReadableDatabase();		  
			    c = db.rawQuery(selectQuery, null);
			     
			    if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{
						do 
						{		
							firstFeedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
									
						} while (c.moveToNext());         
					}
				}
				
				try 
				{
					c.close();
				}
				catch (Exception e)
				{
					showErrorLog(tag, "getFirstFeedServerTimeTemp error1 "+ e.toString());
				}		
				
			} 
			catch (Exception e) 
			{
				showErrorLog(tag, "getFirstFeedServerTimeTemp error2 "+ e.toString());
			}
			
			return firstFeedServerTime;
		}
	}
	
	/**
	 * get Last favorite categories feed server time
	 */
	public long getLastFeedServerTimeTemp()
	{
		// Returns the newest server time among feeds of selected categories, Live Content
		// included, or 0 when there are none.
		synchronized (Lock)
		{
			long lastFeedServerTime = 0;		
			Cursor c = null; 
			try 
			{
				String selectQuery = "select * from feed_master where feed_category_id IN (select category_id from category_master where category_fav = 1) ORDER BY feed_server_time DESC limit 0,1";
		    
			    SQLiteDatabase db = this.getReadableDatabase();		  
			    c = db.rawQuery(selectQuery, null);
			     
			    if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{
						do 
						{		
							lastFeedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
									
						} while (c.moveToNext());         
					}
				}
				
				try 
				{
					c.close();
				}
				catch (Exception e)
				{
					showErrorLog(tag, "getLastFeedServerTimeTemp error1 "+ e.toString());
				}		
				
			} 
			catch (Exception e) 
			{
				showErrorLog(tag, "getLastFeedServerTimeTemp error2 "+ e.toString());
			}
			
			return lastFeedServerTime;
		}
	}	
	
	/**
	 * For Comment Delete
	 */
	public int deleteComment(String commentId) 
	{
		// Deletes by comment_id, the text id, and returns how many rows went.
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			int unsave_row_id = db.delete("comment_master", "comment_id = ? ", new String[] { String.valueOf(commentId) });
			
			return unsave_row_id;		
		}
	}	
	
	/**
	 * Update Comment Text
	 */
	public int updateCommentText(int id, String commentId, String commentUserId, String commentFeedId, String commentGroupId, String commentText) 
	{
		// Finds the row by local id and rewrites its ids and text; score, likes and times stay as
		// they were.
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			
			ContentValues values = new ContentValues();
			values.put("comment_id", ""+ commentId);
			values.put("comment_user_id", ""+ commentUserId);
			values.put("comment_feed_id", ""+ commentFeedId);
			values.put("comment_group_id", ""+ commentGroupId);
			values.put("comment_text", ""+ commentText);
						
			return db.update("comment_master", values, "id = ?", new String[] { String.valueOf(id) });		
		}
	}
	
	/**
	 * Update Live Title And Description
	 */
	public int updateLiveMatchDetail(String feedId, String feedTitle, String feedDescription) 
	{
		// Rewrites title and description on every row with this feed_id and returns how many
		// changed.
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			
			ContentValues values = new ContentValues();
			values.put("feed_title", ""+ feedTitle);
			values.put("feed_descritpion", ""+ feedDescription);
			
			return db.update("feed_master", values, "feed_id = ?", new String[] { String.valueOf(feedId) });		
		}
	}
	
	/***
	 * Check Friend Request (As Sender Or Receiver) Exist In DB, returns the row id or 0
	 * @param friendId
	 * @return
	 */
	public int checkFriendRequestExist(String friendId) 
	{  
		synchronized (Lock)
		{
			Cursor c 		= null;
		    int id 			= 0;	    
		    
		    try
		    {
		    	String selectQuery = "SELECT * FROM friend_request_master WHERE request_sender_id = ? OR request_receiver_id = ?";
		    
			    SQLiteDatabase db = this.getReadableDatabase();		  
			    c = db.rawQuery(selectQuery, new String[] { String.valueOf(friendId), String.valueOf(friendId) });
			     
			    if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{
						do 
						{		
							// Each matching row overwrites id, so the last row in cursor order is
							// returned when a user appears in several requests.
							id 	= c.getInt(c.getColumnIndex("id"));
									
						} while (c.moveToNext());
					}
				}	
			    
			    try
			    {
			    	c.close();
			    }
			    catch(Exception e)
			    {
			    	showErrorLog(tag, "checkFriendExist error1 "+ e.toString());
			    }
		    }
		    catch(Exception e)
		    {
		    	showErrorLog(tag, "checkFriendExist error2 "+ e.toString());
		    }
			
			return id;
		}
	}
	
	/***
	 * ADD Friend Request
	 * @param requestFriendId
	 * @param requestFriendFname
	 * @param requestFriendLname
	 * @param requestFriendEmail
	 * @param requestFriendMobile
	 * @param requestFriendUsername
	 * @param requestFriendCountryCode
	 * @param requestFriendScore
	 * @param requestSenderId
	 * @param requestReceiverId
	 * @param requestStatus
	 * @return
	 */
	public int addFriendRequest(String requestFriendId, String requestFriendFname, String requestFriendLname, String requestFriendEmail,
			String requestFriendMobile, String requestFriendUsername, String requestFriendCountryCode, String requestFriendScore, 
			String requestSenderId, String requestReceiverId, String requestStatus)
	{
		// Inserts one request and returns its row id, or -1; checkFriendRequestExist is the lookup
		// for an existing one.
		synchronized (Lock) 
		{		
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("request_friend_id", ""+ requestFriendId);
			values.put("request_friend_fname", ""+ requestFriendFname);
			values.put("request_friend_lname", ""+ requestFriendLname);
			values.put("request_friend_email", ""+ requestFriendEmail);
			values.put("request_friend_mobile", ""+ requestFriendMobile);
			values.put("request_friend_username", ""+ requestFriendUsername);
			values.put("request_friend_countrycode", ""+ requestFriendCountryCode);
			values.put("request_friend_score", ""+ requestFriendScore);
			values.put("request_sender_id", ""+ requestSenderId);
			values.put("request_receiver_id", ""+ requestReceiverId);
			values.put("request_status", ""+ requestStatus);
			
			int friend_request_row_id = (int) db.insert("friend_request_master", null, values);
			
			return friend_request_row_id;
		}
	}
	
	/**
	 * Update Friend Request Row (Request Based On Sender Receiver Id)
	 * @param requestSenderId
	 * @param requestReceiverId
	 * @param requestStatus
	 * @return
	 */
	public int updateFriendRequest(String requestSenderId, String requestReceiverId, String requestStatus) 
	{
		// Changes the status of requests where both sender and receiver match, in that direction
		// only; a request stored the other way round is not touched. Returns the number of rows
		// changed.
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			
			ContentValues values = new ContentValues();
			values.put("request_status", ""+ requestStatus);
			
			return db.update("friend_request_master", values, "request_sender_id = ? AND request_receiver_id = ? ", new String[] { String.valueOf(requestSenderId),String.valueOf(requestReceiverId) });		
		}
	}
	
	/**
	 * Get Friend Request Data From friend_request_master
	 * @return
	 */	
	public FriendRequestModel getFriendRequestDetail(String friendId)
	{ 
		// Returns the last request in which friendId is sender or receiver, or null when there is
		// none or the query fails. Unlike the feed getters, null is a possible result.
		synchronized (Lock) 
		{
			FriendRequestModel friendRequestModel	= null;
			Cursor c 					= null;
			try
			{
				String selectQuery			 		= "SELECT * FROM friend_request_master WHERE request_sender_id = ? OR request_receiver_id = ?";
				
				SQLiteDatabase db 		 			= this.getReadableDatabase();
				c						 			= db.rawQuery(selectQuery, new String[] { String.valueOf(friendId), String.valueOf(friendId) });
				
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{			
						do 
						{											
							int id								= c.getInt(c.getColumnIndex("id"));										
							String requestFriendId				= ""+ c.getString(c.getColumnIndex("request_friend_id"));
							String requestFriendFname			= ""+ c.getString(c.getColumnIndex("request_friend_fname"));
							String requestFriendLname			= ""+ c.getString(c.getColumnIndex("request_friend_lname"));
							String requestFriendEmail			= ""+ c.getString(c.getColumnIndex("request_friend_email"));
							String requestFriendMobile			= ""+ c.getString(c.getColumnIndex("request_friend_mobile"));							
							
							String requestFriendUsername		= ""+ c.getString(c.getColumnIndex("request_friend_username"));
							String requestFriendCountryCode		= ""+ c.getString(c.getColumnIndex("request_friend_countrycode"));
							String requestFriendScore			= ""+ c.getString(c.getColumnIndex("request_friend_score"));
							String requestSenderId				= ""+ c.getString(c.getColumnIndex("request_sender_id"));							
							
							String requestReceiverId			= ""+ c.getString(c.getColumnIndex("request_receiver_id"));
							String requestStatus				= ""+ c.getString(c.getColumnIndex("request_status"));
							
							friendRequestModel					= new FriendRequestModel(id, requestFriendId, requestFriendFname, requestFriendLname, requestFriendEmail, requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore, requestSenderId, requestReceiverId, requestStatus);
									
						} while (c.moveToNext());
					}			
				}
				
				try 
				{
					c.close();		
				}
				catch (Exception e) 
				{
					showErrorLog(tag, "getFriendRequestDetail error1 "+ e.toString());
				}		
			}
			catch (Exception e)
			{
				showErrorLog(tag, "getFriendRequestDetail error2 "+ e.toString());
			}
			
			return friendRequestModel;		
		}
	}
	
	/**
	 * Pending friend requests whose friend is not in friend_master yet
	 * return friend request list
	 */
	public ArrayList<FriendRequestModel> getFriendRequestList()
	{
		synchronized (Lock)
		{			
			ArrayList<FriendRequestModel> requestFriendList = new ArrayList<FriendRequestModel>();
			
			FriendRequestModel friendRequestModel	= null;
			Cursor c 					= null;
			try
			{
				// NOT IN compares request_friend_id with friend_master.friend_id as text, so a
				// request stops being listed as soon as a friend row with the same id is stored.
				String selectQuery			 		= "SELECT * FROM friend_request_master WHERE request_status = '1' AND request_friend_id "
														+" NOT IN (select friend_id from friend_master )";
				SQLiteDatabase db 		 			= this.getReadableDatabase();
				c						 			= db.rawQuery(selectQuery, null);
				
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{			
						do 
						{											
							int id								= c.getInt(c.getColumnIndex("id"));										
							String requestFriendId				= ""+ c.getString(c.getColumnIndex("request_friend_id"));
							String requestFriendFname			= ""+ c.getString(c.getColumnIndex("request_friend_fname"));
							String requestFriendLname			= ""+ c.getString(c.getColumnIndex("request_friend_lname"));
							String requestFriendEmail			= ""+ c.getString(c.getColumnIndex("request_friend_email"));
							String requestFriendMobile			= ""+ c.getString(c.getColumnIndex("request_friend_mobile"));							
							
							String requestFriendUsername		= ""+ c.getString(c.getColumnIndex("request_friend_username"));
							String requestFriendCountryCode		= ""+ c.getString(c.getColumnIndex("request_friend_countrycode"));
							String requestFriendScore			= ""+ c.getString(c.getColumnIndex("request_friend_score"));
							String requestSenderId				= ""+ c.getString(c.getColumnIndex("request_sender_id"));							
							
							String requestReceiverId			= ""+ c.getString(c.getColumnIndex("request_receiver_id"));
							String requestStatus				= ""+ c.getString(c.getColumnIndex("request_status"));
							
							friendRequestModel					= new FriendRequestModel(id, requestFriendId, requestFriendFname, requestFriendLname, requestFriendEmail, requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore, requestSenderId, requestReceiverId, requestStatus);
							
							requestFriendList.add(friendRequestModel);
							
						} while (c.moveToNext());
					}			
				}
				
				try 
				{
					c.close();		
				}
				catch (Exception e) 
				{
					showErrorLog(tag, "getFriendrequest error1 "+ e.toString());
				}		
			}
			catch (Exception e)
			{
				showErrorLog(tag, "getFriendrequest error2 "+ e.toString());
			}			
			
			return requestFriendList;		
		}
	}
	
	/**
	 * Delete Friend Request
	 */
	public int deleteFriendRequest(int id) 
	{
		// Deletes by local id and returns how many rows went.
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			int unsave_row_id = db.delete("friend_request_master", "id= ?", new String[] { String.valueOf(id) });
			
			return unsave_row_id;		
		}
	}
	
	/**
	 * Delete Friend Request With The Username
	 */
	public int deleteFriendRequestUsername(String friendUsername) 
	{
		// Deletes every request whose stored username equals friendUsername, which is bound as a
		// parameter.
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			int unsave_row_id = db.delete("friend_request_master", "request_friend_username= ?", new String[] { friendUsername });
			
			return unsave_row_id;		
		}
	}
	
	/***
	 * Check Discover Friend Exist In DB
	 * @param discoverFriendId
	 * @return
	 */
	public int checkDiscoverFriendExist(String discoverFriendId) 
	{  
		// Returns the local id of the last discover row with this id, or 0.
		synchronized (Lock)
		{
			Cursor c 		= null;
		    int id 			= 0;	    
		    
		    try
		    {
		    	String selectQuery = "SELECT * FROM discover_master WHERE discover_friend_id = ?";
		    
			    SQLiteDatabase db = this.getReadableDatabase();		  
			    c = db.rawQuery(selectQuery, new String[] { String.valueOf(discoverFriendId) });
			     
			    if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{
						do 
						{		
							id 	= c.getInt(c.getColumnIndex("id"));
									
						} while (c.moveToNext());         
					}
				}	
			    
			    try
			    {
			    	c.close();
			    }
			    catch(Exception e)
			    {
			    	showErrorLog(tag, "checkDiscoverFriendExist error1 "+ e.toString());
			    }
		    }
		    catch(Exception e)
		    {
		    	showErrorLog(tag, "checkDiscoverFriendExist error2 "+ e.toString());
		    }
			
			return id;
		}
	}
	
	/***
	 * ADD Discover Friend
	 * @param discoverFriendId
	 * @param discoverFriendFname
	 * @param discoverFriendLname
	 * @param discoverFriendEmail
	 * @param discoverFriendMobile
	 * @param discoverFriendUsername
	 * @param discoverFriendCountryCode
	 * @param discoverFriendScore
	 * @return
	 */
	public int addDiscoverFriend(String discoverFriendId, String discoverFriendFname, String discoverFriendLname, String discoverFriendEmail,
			String discoverFriendMobile, String discoverFriendUsername, String discoverFriendCountryCode, String discoverFriendScore)
	{
		// Inserts a suggestion and returns its row id, or -1; checkDiscoverFriendExist and
		// updateDiscoverFriendDetail cover one that is already stored.
		synchronized (Lock) 
		{		
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("discover_friend_id", ""+ discoverFriendId);
			values.put("discover_friend_fname", ""+ discoverFriendFname);
			values.put("discover_friend_lname", ""+ discoverFriendLname);
			values.put("discover_friend_email", ""+ discoverFriendEmail);
			values.put("discover_friend_mobile", ""+ discoverFriendMobile);
			values.put("discover_friend_username", ""+ discoverFriendUsername);
			values.put("discover_friend_country_code", ""+ discoverFriendCountryCode);
			values.put("discover_friend_score", ""+ discoverFriendScore);
			
			int discover_row_id = (int) db.insert("discover_master", null, values);
			
			return discover_row_id;
		}
	}
	
	/**
	 * Update Discover Friend Detail where id
	 * @param id
	 * @param discoverFriendId
	 * @param discoverFriendFname
	 * @param discoverFriendLname
	 * @param discoverFriendEmail
	 * @param discoverFriendMobile
	 * @param discoverFriendUsername
	 * @param discoverFriendCountryCode
	 * @param discoverFriendScore
	 * @return
	 */
	public int updateDiscoverFriendDetail(int id, String discoverFriendId, String discoverFriendFname, String discoverFriendLname, String discoverFriendEmail, 
			String discoverFriendMobile, String discoverFriendUsername, String discoverFriendCountryCode, String discoverFriendScore) 
	{
		// Rewrites all eight fields of the row with local id id, and returns how many rows
		// changed.
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			
			ContentValues values = new ContentValues();
			values.put("discover_friend_id", ""+ discoverFriendId);
			values.put("discover_friend_fname", ""+ discoverFriendFname);
			values.put("discover_friend_lname", ""+ discoverFriendLname);
			values.put("discover_friend_email", ""+ discoverFriendEmail);
			values.put("discover_friend_mobile", ""+ discoverFriendMobile);
			values.put("discover_friend_username", ""+ discoverFriendUsername);
			values.put("discover_friend_country_code", ""+ discoverFriendCountryCode);
			values.put("discover_friend_score", ""+ discoverFriendScore);
			
			return db.update("discover_master", values, "id = ?", new String[] { String.valueOf(id) });		
		}
	}
	
	/**
	 * Get Friend Data From discover_master
	 * @return
	 */
	public ArrayList<DiscoverFriendModel> getDiscoverFriendList()
	{
		// Returns suggestions in table order, each built from every column of its row.
		synchronized (Lock) 
		{			
			ArrayList<DiscoverFriendModel> discoverFriendList = new ArrayList<DiscoverFriendModel>();
			
			DiscoverFriendModel discoverFriendModel	= null;
			Cursor c 					= null;
			try
			{
				// A row is dropped when its id is in either friend_request_master or
				// friend_master. For example, an id in friend_master but with no request row is
				// not listed.
				String selectQuery			 		= "SELECT * FROM discover_master WHERE discover_friend_id NOT IN (select request_friend_id"
														+" from friend_request_master ) AND discover_friend_id NOT IN (select friend_id from friend_master )";
				
				SQLiteDatabase db 		 			= this.getReadableDatabase();
				c						 			= db.rawQuery(selectQuery, null);
				
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{			
						do 
						{											
							int id								= c.getInt(c.getColumnIndex("id"));										
							String discoverFriendId				= ""+ c.getString(c.getColumnIndex("discover_friend_id"));
							String discoverFriendFname			= ""+ c.getString(c.getColumnIndex("discover_friend_fname"));
							String discoverFriendLname			= ""+ c.getString(c.getColumnIndex("discover_friend_lname"));
							String discoverFriendEmail			= ""+ c.getString(c.getColumnIndex("discover_friend_email"));
							String discoverFriendMobile			= ""+ c.getString(c.getColumnIndex("discover_friend_mobile"));							
							
							String discoverFriendUsername		= ""+ c.getString(c.getColumnIndex("discover_friend_username"));
							String discoverFriendCountryCode	= ""+ c.getString(c.getColumnIndex("discover_friend_country_code"));
							String discoverFriendScore			= ""+ c.getString(c.getColumnIndex("discover_friend_score"));
							
							discoverFriendModel					= new DiscoverFriendModel(id, discoverFriendId, discoverFriendFname, discoverFriendLname, discoverFriendEmail, discoverFriendMobile, discoverFriendUsername, discoverFriendCountryCode, discoverFriendScore);
							
							discoverFriendList.add(discoverFriendModel);
							
						} while (c.moveToNext());
					}			
				}
				
				try 
				{
					c.close();		
				}
				catch (Exception e) 
				{
					showErrorLog(tag, "getDiscoverFriendList error1 "+ e.toString());
				}		
			}
			catch (Exception e)
			{
				showErrorLog(tag, "getDiscoverFriendList error2 "+ e.toString());
			}			
			
			return discoverFriendList;		
		}
	}
	
	/**
	 * Delete Discover Friend Based On Discover Friend Id
	 */
	public int deleteDiscoverFriend(String discoverFriendId) 
	{
		// Deletes by discover_friend_id and returns how many rows went.
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			int unsave_row_id = db.delete("discover_master", "discover_friend_id = ?", new String[] { String.valueOf(discoverFriendId) });
			
			return unsave_row_id;		
		}
	}

	// Deleting a discover_friend
	public int deleteDiscoverFriendUsername(String discoverFriendUsername) {
		// Deletes by username instead, which removes every suggestion row carrying that username.
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			int unsave_row_id = db.delete("discover_master", "discover_friend_username = ?",
					new String[] { String.valueOf(discoverFriendUsername) });
			return unsave_row_id;
		}
	}
	
    // Deleting a friend
	public int deleteFriend(String friendUsername) {
		// Deletes every friend row with this username. Requests and suggestions for the same
		// person stay in their own tables.
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			int unsave_row_id = db.delete("friend_master", "friend_username = ?",
					new String[] { friendUsername });
			return unsave_row_id;
		}
	}
	
	
	/**Get Status of Category selected**/
	public int checkCategorySelected(String categoryId) {
		// Returns how many rows with this category_id have category_fav '1'; 0 means the category
		// is not selected or not stored.
		synchronized(Lock) {
			int status = 0;
			try {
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
		// Inserts a member row and returns its row id, or -1; checkGroupMemberExist is the lookup
		// for a pair already stored.
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("group_id", "" + groupId);
			values.put("member_username", "" + memberUsername);

			// Inserting Row
			int row_id = (int) db.insert("group_member_master", null, values);
			return row_id;
		}
	}
	
	/**Get usernames of a group's members**/
	public ArrayList<String> getGroupMemberUsernameList(String groupId) {
		// Returns each distinct member username of the group once.
		synchronized(Lock) {
			ArrayList<String> memberUsernameList = new ArrayList<String>();
			try {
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
		// Deletes every member row of the group. Errors are logged and 0 is returned instead of
		// throwing.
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
		// Deletes the rows for one username in one group and returns how many went.
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			int unsave_row_id = db.delete("group_member_master", "group_id = ? AND member_username = ? ",
					new String[] { String.valueOf(groupId), memberUsername });
			return unsave_row_id;
		}
	}
	
	/**Get Status of group_member exist**/
	public int checkGroupMemberExist(String groupId, String memberUsername) {
		// Returns the local id of the last matching row, or 0; status holds an id, not a flag.
		synchronized(Lock) {
			int status = 0;
			try {
				String selectQuery = "SELECT * FROM group_member_master WHERE group_id = ?"
						+ " AND member_username = ?";
				Cursor c = this.getReadableDatabase().rawQuery(selectQuery, new String[] { groupId, memberUsername });
				if (c != null) {
					if (c.getCount() > 0 && c.moveToFirst()) {
						do {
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
		// Deletes categories whose category_creator_id equals groupId. SQLite converts numeric
		// text to a number for the INTEGER column, so "7" matches 7. Errors are logged and give 0.
		synchronized(Lock) {
			int row_id = 0;
			try {
				SQLiteDatabase db = this.getWritableDatabase();
				row_id  = db.delete("category_master", "category_creator_id = ? ",
						new String[] { String.valueOf(groupId) });
			} catch(Exception e) {
				showErrorLog(tag, "deletedGroupCategory error " + e.toString());
			}
			return row_id;
		}
	}
	
	/**
	 * Deletes notifications of feeds created by this group. It finds those feeds through
	 * feed_master, so it has effect only while the feeds are still stored, before
	 * deleteGroupAllFeeds runs.
	 */
	public void deleteGroupNotifications(String createrId) {
		synchronized(Lock) {
			String selectQuery = "DELETE  FROM  notification_master WHERE feed_id IN ( SELECT feed_id FROM feed_master where feed_creater_id = ?"
					+ " AND feed_creater_type = 'group_admin')";
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery, new Object[] { createrId });
			db.close();
		}
	}
	
	/**
	 * Same lookup for comments; it likewise has to run before deleteGroupAllFeeds to find
	 * anything.
	 */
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
	 * Deletes the group's feeds. Their media rows stay until deleteOldFeeds clears orphans.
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
		// Inserts an image row and returns its id, or -1; checkImageIdExist and updateImage cover
		// an image_id already stored.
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
	 * Rewrites the URL of every row with this image_id and returns how many changed.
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
	
	/**
	 * Deletes the image rows with this id and then closes the connection.
	 */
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
		// Returns the URL of the last row with this image_id, an empty string when none is stored,
		// or the text null when the stored URL is NULL.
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
	
	/**
	 * Sets the flag on rows found by comment_id and returns how many changed.
	 */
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
		// Returns the comment_id of the lowest-numbered comment for a feed and group, or an empty
		// string when there is none.
		synchronized(Lock) {
			String commentId = "";
			try {
				// CAST makes the order numeric: with ids "9" and "10", text order would put "10"
				// first but this puts "9" first. Text that does not start with digits casts to 0
				// and sorts first.
				String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"
						+ " AND comment_group_id = ? ORDER BY CAST(comment_id AS INTEGER) ASC LIMIT 1";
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
		// Deletes the feed rows with this feed_id; errors are logged and give 0. Comments and
		// notifications are removed separately, by deleteFeedComment and deleteFeedNotifications.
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
	
	/**
	 * Deletes every comment of the feed, then closes the connection.
	 */
	public void deleteFeedComment(String feedId) {
		synchronized(Lock) {
			String selectQuery = "DELETE  FROM  comment_master WHERE comment_feed_id = ?";
			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery, new Object[] { feedId });
			db.close();
		}
	}
	
	/**
	 * Deletes every notification naming the feed, then closes the connection.
	 */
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
		// Returns the newest server time in the main feed, under the same filter as
		// getLatestFeeds, or 0 when it is empty.
		synchronized(Lock) {
			long lastFeedServerTime = 0;
			try {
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
	 * Returns the newest server time among Live Content feeds, or 0.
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
		// Returns the oldest server time of any stored feed, or 0 when feed_master is empty.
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
		// Returns the newest server time of any stored feed, or 0 when feed_master is empty.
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
				// firstFeedTime is the upper bound and lastFeedTime the lower, both exclusive: 500
				// and 100 give the feeds from 101 to 499. If firstFeedTime is not above
				// lastFeedTime, the list is empty.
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
	 * Returns the time stored with type 0, or 0 when there is none; the last matching row wins.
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
	
	/**
	 * Returns the time stored with type 1, or 0 when there is none.
	 */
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
		// Inserts a time with its type. Repeated calls for one type add rows, and the getters then
		// return the last one read.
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
		// Rewrites every row of this type and returns how many changed; 0 means
		// addPreviousFeedTime has not stored that type.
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
	 * Counts rows without Lock or a try block, so a query failure reaches the caller.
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
		// Inserts a time with its type and returns the row id, or -1.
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
		// Rewrites every row of this type and returns how many changed; 0 means addCountFeedTime
		// has not stored that type.
		synchronized(Lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("feed_server_time", time);
			return db.update("count_feed_time_master", values,
					"time_type = ?",
					new String[] { String.valueOf(type) });
		}
	}
	
	/**
	 * Counts rows without Lock or a try block, like getPreviousFeedMasterCount.
	 */
	public int getCountFeedMasterCount() {
		String countQuery = "SELECT  * FROM count_feed_time_master";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}
	
	
	/**
	 * Returns the time stored with type 0 in count_feed_time_master, or 0 when there is none.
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
	 * Returns the first friend row with this username, or null when none matches or the query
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
			// Later rows with the same username are read but not returned.
			if(friendList.size() > 0) {
				friendDetails = friendList.get(0);
			}

			return friendDetails;
		}
	}
}
