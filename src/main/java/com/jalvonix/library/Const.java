package com.jalvonix.library;

import android.os.Environment;

import com.quickblox.messages.model.QBEnvironment;

/**
 * App-wide constants: preference keys (for Pref), request codes, server and image URLs, local
 * folders, and a few flags the screens set for each other at run time.
 */
public class Const {

	// ---- Server ----

	/** Feed media and avatars: Image_URL + file name (avatars are "<user id>" + ImageExtension). */
	public static String Image_URL = UserFunctions.serverPath + "images/";
	/** Multipart profile-photo upload; callers append "&user_id=<id>". */
	public static String IMAGE_UPLOAD_URL = UserFunctions.serverPath + "uploadimage?";
	public static final String ImageExtension = ".jpg";
	/** JPEG quality (0-100) of the photos the app writes and uploads. */
	public static final int IMAGE_QUALITY_SIZE = 90;

	/** The "crafted by" link of the splash screen. */
	public static final String INNOVIFY_WEB_URL = "https://www.example.com/";

	/** YouTube thumbnail of a video: YOUTUBE_THUMB_START + video id + YOUTUBE_THUMB_END. */
	public static final String YOUTUBE_THUMB_START = "https://img.youtube.com/vi/";
	public static final String YOUTUBE_THUMB_END = "/0.jpg";

	/** Environment of the QuickBlox push subscription and of the pushes the app sends. */
	public static final QBEnvironment QUICK_BLOX_ENVIRONMENT = QBEnvironment.PRODUCTION;

	/** GCM sender (project) id the device registers with. */
	public static final String SENDER_ID = "100000000000";

	// ---- Local files ----

	/** The public folder saved feed images go to (DownloadManager takes only a standard one). */
	public static final String SAVE_FEED_IMAGES = Environment.DIRECTORY_PICTURES;
	/** The app's folder in external storage. */
	public static final String APP_HOME = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Jalvonix";
	/** Avatars and the temp photo of sign-up (kept out of the gallery by a .nomedia file). */
	public static final String DIR_IMAGES = APP_HOME + "/Images";

	/** Prefixes of the image_master keys: a feed image by media name, an avatar by user id. */
	public static final String FEED_IMAGE_KEY = "feed_image_";
	public static final String USER_IMAGE_KEY = "user_image_";

	/** IMEI sent when the device gave none. */
	public static final String DEFAULT_IMEI = "000000000000000";

	// ---- Request codes ----

	public static final int SELECT_IMAGE_PHOTO = 1;
	public static final int TAKE_IMAGE_PHOTO_CODE = 2;
	public static final int CROP_IMAGE = 3;
	public static final int FEEDDETAIL = 4;
	public static final int LIVEFEEDDETAIL = 5;
	public static final int EDIT_COMMENT = 6;
	public static final int EDITPROFILE = 7;
	public static final int FRIEND_PROFILE = 8;
	public static final int MYCATEGORY = 9;
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	// ---- Preference keys ----

	public static final String PREF_IS_LOGIN = "pref_is_login";
	public static final String PREF_USER_TYPE = "pref_user_type";
	public static final String PREF_USERID = "pref_userid";
	public static final String PREF_PRE_USERID = "pref_pre_userid";
	public static final String PREF_USERNAME = "pref_username";
	public static final String PREF_FNAME = "pref_fname";
	public static final String PREF_LNAME = "pref_lname";
	public static final String PREF_EMAIL = "pref_email";
	public static final String PREF_MOBILE = "pref_mobile";
	public static final String PREF_COUNTRY_CODE = "pref_country_code";
	public static final String PREF_COUNTRY_NAME = "pref_country_name";
	public static final String PREF_IMAGE = "pref_image";
	public static final String PREF_USER_SCORE = "pref_user_score";
	public static final String PREF_FBID = "pref_fbid";
	public static final String PREF_FBTOKEN = "pref_fbtoken";
	public static final String PREF_DEVICE_ID = "pref_device_id";
	public static final String PREF_PRE_DEVICE_ID = "pref_pre_device_id";
	public static final String PREF_IMEI_NO = "pref_imei_no";
	public static final String PREF_OS_NAME = "pref_os_name";
	public static final String PREF_OS_VERSION = "pref_os_version";
	public static final String PREF_APP_VERSION = "pref_app_version";
	public static final String PREF_IS_FRIST_TIME = "pref_is_first_time";
	public static final String PREF_IS_NEW_USER = "pref_is_new_user";
	public static final String PREF_WELCOME_STATUS = "pref_welcome_status";
	public static final String PREF_NOTI_STATUS = "pref_noti_status";
	public static final String PREF_NOTI_COUNT = "pref_noti_count";
	public static final String PREF_NOTI_FEED_ID = "pref_noti_feed_id";
	public static final String PREF_NOTI_USER_ID = "pref_noti_user_id";
	public static final String PREF_NEW_FRIEND_REQUEST_COUNT = "pref_new_friend_request_count";
	public static final String PREF_LIVE_SCORE = "pref_live_score";
	public static final String PREF_REFERRE_CAMPAIGN = "pref_referrer_campaign";
	public static final String IS_SYNC = "is_sync";
	public static final String IS_SYNC1 = "is_sync1";
	public static final String IS_SYNC2 = "is_sync2";
	public static final String IS_SYNC3 = "is_sync3";

	// ---- State shared between screens (process-wide, not saved) ----

	/** Offset and time zone of the server, from the rowOffset / timezoneId of its replies. */
	public static long SERVER_RAWOFFSET = 0;
	public static String SERVER_TIMEZONE_NAME = "";
	/** Id of the feed whose detail screen is open, "" when none. */
	public static String OPEN_FEED_ID = "";
	public static boolean IS_DASHBOARD = false;
	/** True while the feed list is in front (false while a feed detail opened from it is). */
	public static boolean IS_FEED_LIST = true;
	public static boolean IS_MATCH_LISTVIEW_VISIBLE = false;
	public static boolean IS_CATEGORY_CHANGE = false;
	public static boolean IS_CHANGED_INTEREST = false;
}
