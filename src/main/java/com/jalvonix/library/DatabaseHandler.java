package com.jalvonix.library;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
	private static DatabaseHandler sInstance;

	public static String Lock = "dblock";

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

	private static final String TABLE_PREVIOUS_FEED_TIME_MASTER = "previous_feed_time_master";

	private static final String TABLE_COUNT_FEED_TIME_MASTER = "count_feed_time_master";
	// Category
	private static final String KEY_ID = "id";

	private static final String KEY_CATEGORY_ID = "category_id";

	private static final String KEY_PARENT_ID = "parent_id";

	private static final String KEY_CATEGORY_NAME = "category_name";

	private static final String KEY_CATEGORY_FAV = "category_fav";

	private static final String KEY_CATEGORY_CREATOR_ID = "category_creator_id";
	// Feed
	private static final String KEY_FEED_ID = "feed_id";

	private static final String KEY_FEED_TYPE = "feed_type";

	private static final String KEY_FEED_TITLE = "feed_title";

	/**
	 * These strings are the column names stored on disk, spelling included. Renaming one without
	 * an upgrade step makes reads of existing rows fail.
	 */
	private static final String KEY_FEED_DESCRIPTION = "feed_descritpion";

	private static final String KEY_FEED_CATEGORY_ID = "feed_category_id";

	private static final String KEY_FEED_CATEGORY_NAME = "feed_category_name";

	private static final String KEY_FEED_MEDIA_TYPE = "feed_media_type";

	private static final String KEY_FEED_CREATER_ID = "feed_creater_id";

	private static final String KEY_FEED_CREATER_TYPE = "feed_creater_type";

	private static final String KEY_FEED_GROUP_ID = "feed_group_id";

	private static final String KEY_FEED_CREATE_TIME = "feed_create_time";

	private static final String KEY_FEED_SAVED_COUNT = "feed_saved_count";

	private static final String KEY_FEED_VISITED_COUNT = "feed_visited_count";

	private static final String KEY_FEED_COMMENT_COUNT = "feed_comment_count";

	private static final String KEY_FEED_SERVER_TIME = "feed_server_time";

	private static final String KEY_FEED_SOURCE_URL = "feed_source_url";

	private static final String KEY_FEED_SAVED = "feed_saved";

	private static final String KEY_FEED_SHARE_URL = "feed_share_url";
	// Media
	private static final String KEY_MEDIA_ID = "media_id";

	private static final String KEY_MEDIA_TYPE = "media_type";

	private static final String KEY_MEDIA_NAME = "media_name";
	// Friend
	private static final String KEY_FRIEND_ID = "friend_id";

	private static final String KEY_FRIEND_FNAME = "friend_fname";

	private static final String KEY_FRIEND_LNAME = "friend_lname";

	private static final String KEY_FRIEND_EMAIL = "friend_email";

	private static final String KEY_FRIEND_MOBILE = "friend_mobile";

	private static final String KEY_FRIEND_USERNAME = "friend_username";

	private static final String KEY_FRIEND_COUNTRY_CODE = "friend_country_code";

	private static final String KEY_FRIEND_SCORE = "friend_score";
	// Comment
	private static final String KEY_COMMENT_ID = "comment_id";

	private static final String KEY_COMMENT_USER_ID = "comment_user_id";

	private static final String KEY_COMMENT_USERNAME = "comment_username";

	private static final String KEY_COMMENT_FEED_ID = "comment_feed_id";

	private static final String KEY_COMMENT_GROUP_ID = "comment_group_id";

	private static final String KEY_COMMENT_TYPE = "comment_type";

	private static final String KEY_COMMENT_TEXT = "comment_text";

	private static final String KEY_COMMENT_MEDIA_TYPE = "comment_media_type";

	private static final String KEY_COMMENT_MEDIA_URL = "comment_media_url";

	private static final String KEY_COMMENT_SCRORE = "comment_scrore";

	private static final String KEY_COMMENT_TIME = "comment_time";

	private static final String KEY_COMMENT_IS_LIKE = "comment_is_like";

	private static final String KEY_COMMENT_SERVER_TIME = "comment_server_time";

	private static final String KEY_COMMENT_MY_TIME = "comment_my_time";

	/**
	 * The constant's spelling differs from the stored name. Only the string value counts in SQL.
	 */
	private static final String KEY_COMMENT_IS_FRIST = "comment_is_first";

	// Notification

	private static final String KEY_NOTI_STATUS = "noti_status";

	private static final String KEY_NOTI_USER_ID = "noti_user_id";

	private static final String KEY_NOTI_USER_FNAME = "noti_user_fname";

	private static final String KEY_NOTI_USER_LNAME = "noti_user_lname";

	private static final String KEY_NOTI_USER_EMAIL = "noti_user_email";

	private static final String KEY_NOTI_USER_MOBILE = "noti_user_mobile";

	private static final String KEY_NOTI_USER_USERNAME = "noti_user_username";

	private static final String KEY_NOTI_USER_COUNTRY_CODE = "noti_user_country_code";

	private static final String KEY_NOTI_USER_SCORE = "noti_user_score";

	private static final String KEY_NOTI_TYPE = "noti_type";

	private static final String KEY_NOTI_TIME = "noti_time";
	// Device Contact
	private static final String KEY_DEVICE_CONTACT_ID = "device_contact_id";

	private static final String KEY_DEVICE_CONTACT_NUMBER = "device_contact_number";

	private static final String KEY_DEVICE_CONTACT_VERSION = "devcie_contact_version";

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

	private static final String KEY_REQUEST_FRIEND_COUNTRY_CODE = "request_friend_countrycode";

	private static final String KEY_REQUEST_FRIEND_SCORE = "request_friend_score";

	private static final String KEY_REQUEST_SENDER_ID = "request_sender_id";

	private static final String KEY_REQUEST_RECEIVER_ID = "request_receiver_id";

	private static final String KEY_REQUEST_STATUS = "request_status";

	// Discover Friend
	private static final String KEY_DISCOVER_FRIEND_ID = "discover_friend_id";

	private static final String KEY_DISCOVER_FRIEND_FNAME = "discover_friend_fname";

	private static final String KEY_DISCOVER_FRIEND_LNAME = "discover_friend_lname";

	private static final String KEY_DISCOVER_FRIEND_EMAIL = "discover_friend_email";

	private static final String KEY_DISCOVER_FRIEND_MOBILE = "discover_friend_mobile";

	private static final String KEY_DISCOVER_FRIEND_USERNAME = "discover_friend_username";

	private static final String KEY_DISCOVER_FRIEND_COUNTRY_CODE = "discover_friend_country_code";

	private static final String KEY_DISCOVER_FRIEND_SCORE = "discover_friend_score";

	// Group Member
	private static final String KEY_GROUP_ID = "group_id";

	private static final String KEY_MEMBER_USERNAME = "member_username";

	// Image Master
	private static final String KEY_IMAGE_ID = "image_id";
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
	 * "LONG" is not a type SQLite knows. By its affinity rules it gets NUMERIC affinity, so "1700"
	 * inserted as text is stored as the integer 1700, while "abc" stays text.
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
	 * This table and notification_master reuse the feed_id column name from feed_master. Joins on
	 * feed_id must qualify it with the table name.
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

	private static final String CREATE_TABLE_SYNC_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SYNC_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY," + KEY_IS_SYNC + " TEXT);";

	/**
	 * Here time_type is TEXT. In previous_feed_time_master and count_feed_time_master the same
	 * column is INTEGER. With TEXT affinity a value of 1 is stored as "1", so a query written for
	 * one table may not match the same value in another.
	 */
	private static final String CREATE_TABLE_SYNC_TIME_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SYNC_TIME_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_FEED_SERVER_TIME
			+ " LONG,"
			+ KEY_TIME_TYPE + " TEXT);";

	private static final String CREATE_TABLE_FEED_SYNC_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_FEED_SYNC_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_CATEGORY_ID + " TEXT);";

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

	private static final String CREATE_TABLE_GROUP_MEMBER_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_GROUP_MEMBER_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_GROUP_ID
			+ " TEXT,"
			+ KEY_MEMBER_USERNAME + " TEXT);";

	private static final String CREATE_TABLE_IMAGE_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_IMAGE_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_IMAGE_ID
			+ " TEXT,"
			+ KEY_IMAGE_URL + " TEXT);";

	/**
	 * This table has the same shape as count_feed_time_master. The two are told apart only by
	 * table name.
	 */
	private static final String CREATE_TABLE_PREVIOUS_FEED_TIME_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PREVIOUS_FEED_TIME_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_FEED_SERVER_TIME
			+ " LONG,"
			+ KEY_TIME_TYPE + " INTEGER);";

	private static final String CREATE_TABLE_COUNT_FEED_TIME_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_COUNT_FEED_TIME_MASTER
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY,"
			+ KEY_FEED_SERVER_TIME
			+ " LONG,"
			+ KEY_TIME_TYPE + " INTEGER);";

	/**
	 * Returns the one shared helper, so every caller goes through the same SQLiteOpenHelper and
	 * its single connection. The method is synchronized so two threads calling it at once cannot
	 * each build a separate helper. Only the application context is kept, which means a passed-in
	 * Activity is not held for the life of the process.
	 */
	public static synchronized DatabaseHandler getInstance(Context context) {

		if (sInstance == null) {

			sInstance = new DatabaseHandler(context.getApplicationContext());

		}

		return sInstance;

	}

	/**
	 * The "" + prefix turns a null message into the text "null". Log.e therefore always receives a
	 * non-null string.
	 */
	private void showErrorLog(String tagString, String messageStgring) {
		Log.e(tagString, "" + messageStgring);
	}

	/**
	 * A direct call makes a second helper over the same file, separate from the one getInstance
	 * shares. Use getInstance unless a separate helper is wanted.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * SQLiteOpenHelper calls this once, inside its own transaction, when the file is first
	 * created. If any statement throws, no tables are kept and creation is tried again on the next
	 * open. The order of the statements does not matter because no table refers to another.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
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
}
