/*
 * Builds and sends the app's requests to its backend server. Every public method copies its
 * arguments into an ordered list of name/value pairs, writes a log line, and passes that list, one
 * of the static endpoint URLs and the HTTP verb to a new JSONParser. It then returns that parser's
 * JSONObject unchanged. The endpoint URLs are class-level strings built once, when the class
 * loads, by joining the server base with a path, so every instance shares them. Each instance
 * holds only its log tag, and no method reads anything an earlier call left behind, so nothing
 * here requires a call order.
 */
package com.jalvonix.library;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Every method builds its own parameter list and parser, and no field is written after
 * construction. One instance can therefore be reused for many requests in a row.
 */
public class UserFunctions {

	/**
	 * Read from the system property "jalvonix.server" during class initialization, with the
	 * built-in address as the fallback. The base must end with a slash because each path below is
	 * joined with no separator: a base "X/" plus "checkuserexist?" gives "X/checkuserexist?",
	 * while a base "X" would give "Xcheckuserexist?".
	 */
	public static String serverPath = System.getProperty("jalvonix.server", "https://app.chatfeed.example/");

	// API endpoint URLs
	public static String checkuserexist_URL = serverPath+"checkuserexist?";
	/**
	 * These fields are computed once, in declaration order, right after serverPath. Assigning
	 * serverPath later leaves every URL unchanged, so a different base has to be set through the
	 * system property before this class is first used.
	 */
	public static String checkusername_URL = serverPath+"checkusername?";
	/**
	 * userEmailRegistration posts to this URL, while userRegistration posts to createNewUser_URL
	 * below. Both methods send the same seventeen fields.
	 */
	public static String createNewEmailUser_URL = serverPath + "userregistrationviaemail?";
	
	public static String createNewUser_URL = serverPath+"userregistration?";
	public static String userallcontacts_URL = serverPath+"userallcontact?";
	public static String userlogout_URL = serverPath+"userlogout?";
	public static String updateusercatogory_URL = serverPath+"updateusercategory?";
	
	public static String usercategories_URL = serverPath+"usercategory?";
    /**
     * getAllFeeds reads this URL. The similar feed methods use searchcategoryfeeds_URL and
     * getalllivefeeds_URL.
     */
    public static String getallfeeds_URL = serverPath+"getallfeed?";
    public static String getfeeddetail_URL = serverPath+"getfeeddetail?";
    public static String postfeedcomment_URL = serverPath+"postfeedcomment?";
    public static String updateprofile_URL = serverPath+"updateprofile?";
    public static String searchcategoryfeeds_URL = serverPath+"searchfeed?";

    public static String insertcommentlike_URL = serverPath+"insertcommentlike?";
    public static String friendprofile_URL = serverPath+"friendprofile?";
    /**
     * fetchFeedComments reads from this URL with a comment id and a time value.
     */
    public static String fetchfeedupdatedcomments_URL = serverPath+"getfeedcomments?";
    public static String fetchfeedpreviouscomments_URL = serverPath+"previouscomment?";
    public static String feedsaveunsave_URL = serverPath+"savefeed?";
    public static String fetchsavefeed_URL = serverPath+"getsavefeed?";
    public static String fetchuserprofile_URL = serverPath+"userprofile?";
    /**
     * notificationSetting posts the new status to this URL. The request writes a setting rather
     * than only reading it.
     */
    public static String fetchNitificationSetting_URL = serverPath+"notificationstatus?";
    public static String shareFeed_URL = serverPath+"sharefeed?";
    public static String liveStatus_URL = serverPath+"livestatus?";
    public static String getalllivefeeds_URL = serverPath+"getalllivefeed?";

    public static String checkAppVersion_URL = serverPath + "checkversion?";

    public static String getcategoryfeeds_URL = serverPath+"categoryfeed?";

    public static String editFeedComment_URL = serverPath+"commentedit?";
    public static String deleteFeedComment_URL = serverPath+"commentdelete?";

    public static String updateDeviceId_URL = serverPath+"updatedeviceid?";
    /**
     * addFriendRequest posts here, with the request status chosen by the caller.
     */
    public static String addFriendRequest_URL = serverPath+"friendrequest?";
    public static String fetchFriendRequestData_URL = serverPath+"friendrequestactivity?";
    public static String discoverFriend_URL = serverPath+"discoverfriend?";
    public static String userFriendList_URL = serverPath+"getUserfriendList?";
    public static String userFeedback_URL = serverPath+"feedback?";
    public static String getpreviousfeeds_URL = serverPath+"previousfeed?";
    public static String getUpdatedFeedCounts_URL = serverPath+"updatedfeedcount?";

    public static String loginViwEmail_URL = serverPath+"checkuserexistviaemail?";
    public static String userForgotPassword_URL = serverPath+"forgotpassword?";

    public static String findUserDiscover_URL = serverPath+"finduser?";


	// Tag for Logs
	String tag =  UserFunctions.class.getSimpleName();
	
	// Display Error Messages 
	private void showErrorLog(String tagString, String messageStgring){
		// Concatenating with the empty string turns a null message into the text "null", so Log.e
		// always receives a non-null message. Every request logs through this error-level call,
		// whether it succeeds or not.
		Log.e(tagString, ""+ messageStgring);
	}
	

	/**
	 * Function to check user exist or not
	 **/
	public JSONObject checkUserExist(String fbId, String fbToken, String deviceImei, String deviceId, String osName, String osVersion, String appVersion, String deviceName){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each value is prefixed with "" so that a null argument becomes the four-letter text
		// "null" and is sent under its key. Example: fbId == null sends fb_id=null, not an absent
		// field. The same holds for every parameter in every method below.
		params.add(new BasicNameValuePair("fb_id", ""+fbId));
		params.add(new BasicNameValuePair("fb_token", ""+fbToken));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		// device_type is fixed to "android" here and in every other method, so callers never
		// supply it.
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("os_name", ""+osName));
		params.add(new BasicNameValuePair("os_version", ""+osVersion));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_name", ""+deviceName));

		// Params hold the access token, so they are not logged
		showErrorLog(tag,"checkUserExist params");

		// A fresh parser is created for each call. Its result goes straight back to the caller
		// with no check or unwrapping here.
		JSONParser jsonParser = new JSONParser();
		// Sent as POST. Of the methods in this class, only the seven read calls (profiles, saved
		// feeds, feeds, live feeds, search and comments) use GET.
		JSONObject json = jsonParser.getJSONFromUrl(checkuserexist_URL, params, "POST");
		return json;
	}


	/**
	 * Function to check user name already exist or not
	 **/
	public JSONObject checkUserName(String username, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_name", ""+username));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		// Unlike checkUserExist, this appends the whole list. An ArrayList of BasicNameValuePair
		// prints as name=value entries, e.g. "[user_name=abc, device_id=d1, app_version=2,
		// device_type=android, imei=i1]".
		showErrorLog(tag,"checkUserName params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(checkusername_URL, params, "POST");
		return json;
	}


	/**
	 * Function to create a new user on the server for registration.
	 **/
	public JSONObject userRegistration(String strFname, String strLname, String strUsername, String strCountryCode, String strMobile, String strEmail, String strFbId, String strFbToken,
			String strImeino, String strDeviceId, String strOsName, String strOsVersion, String strAppVersion, String strPassword, String strImage, String strDeviceName){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("f_name", ""+strFname));
		params.add(new BasicNameValuePair("l_name", ""+strLname));
		params.add(new BasicNameValuePair("user_name", ""+strUsername));
		params.add(new BasicNameValuePair("country_code", ""+strCountryCode));
		params.add(new BasicNameValuePair("mobile_no", ""+strMobile));
		params.add(new BasicNameValuePair("email_id", ""+strEmail));
		// The fb_id and fb_token pair travel in the same request as email_id and password. Every
		// one of the seventeen fields is always sent, so an unused field arrives as an empty
		// string or as "null" if the caller passed null.
		params.add(new BasicNameValuePair("fb_id", ""+strFbId));
		params.add(new BasicNameValuePair("fb_token", ""+strFbToken));
		params.add(new BasicNameValuePair("imei", ""+strImeino));
		params.add(new BasicNameValuePair("device_id", ""+strDeviceId));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("os_name", ""+strOsName));
		params.add(new BasicNameValuePair("os_version", ""+strOsVersion));
		params.add(new BasicNameValuePair("app_version", ""+strAppVersion));
		params.add(new BasicNameValuePair("password", ""+strPassword));
		params.add(new BasicNameValuePair("image_name", ""+strImage));
		params.add(new BasicNameValuePair("device_name", ""+strDeviceName));

		// Params hold the password and access token, so they are not logged
		showErrorLog(tag,"userRegistration params");

		JSONParser jsonParser = new JSONParser();
		// userEmailRegistration builds this exact list in the same order and differs only in the
		// URL. A field added here is not added there.
		JSONObject json = jsonParser.getJSONFromUrl(createNewUser_URL, params, "POST");
		return json;
	}


	/**
	 * Function to send all contacts to the server.
	 **/
	public JSONObject sendAllContacts(String contacts, String userId, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The caller must serialize all contacts into this one string. The method sends it as a
		// single value and neither splits nor reshapes it.
		params.add(new BasicNameValuePair("contacts", ""+contacts));
		params.add(new BasicNameValuePair("user_id", ""+userId));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		// The log line carries the full contacts text, so its length grows with the size of the
		// contact list.
		showErrorLog(tag,"sendAllContacts params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(userallcontacts_URL, params, "POST");
		return json;
	}


	/**
	 * Function to fetch user profile data from the server.
	 **/
	public JSONObject fetchUserProfile(String userId, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// fetchUserProfile, fetchUserSaveFeeds and userLogout send the same five identity fields.
		// They differ only in URL and verb.
		params.add(new BasicNameValuePair("user_id", ""+userId));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"fetchUserProfile params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		// GET is used for this read. How the parameters are placed on the request is left to
		// JSONParser.
		JSONObject json = jsonParser.getJSONFromUrl(fetchuserprofile_URL, params, "GET");
		return json;
	}


	/**
	 * Function to fetch user save feeds from the server.
	 **/
	public JSONObject fetchUserSaveFeeds(String userId, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"fetchUserSaveFeeds params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		// Saved feeds are requested by user only. There is no paging or time value, unlike
		// getAllFeeds.
		JSONObject json = jsonParser.getJSONFromUrl(fetchsavefeed_URL, params, "GET");
		return json;
	}


	/**
	 * Function to user logout from the server.
	 **/
	public JSONObject userLogout(String userId, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"userLogout params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		// Logout is sent as POST with only the identity fields. This class keeps no session state
		// to clear afterwards.
		JSONObject json = jsonParser.getJSONFromUrl(userlogout_URL, params, "POST");
		return json;
	}


	/**
	 * Function to update user likes categories on the server.
	 **/
	public JSONObject updateUserCategory(String userId, String favCategories,String is_category_changed,String first_feed_server_time,String last_feed_server_time,String updated_category_list, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		// All favourite categories travel as one string under "category". Any joining of several
		// ids is done by the caller.
		params.add(new BasicNameValuePair("category", ""+favCategories));
		// The flag and both feed server times are passed through as strings. This class does not
		// parse, compare or validate them.
		params.add(new BasicNameValuePair("is_category_changed", ""+is_category_changed));
		params.add(new BasicNameValuePair("first_feed_server_time", ""+first_feed_server_time));
		params.add(new BasicNameValuePair("last_feed_server_time", ""+last_feed_server_time));
		params.add(new BasicNameValuePair("updated_category_list", ""+updated_category_list));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));
		// This is the only method that adds an extra fixed api_tag field. No other request in the
		// class carries one.
		params.add(new BasicNameValuePair("api_tag", "updateUserCategory"));

		showErrorLog(tag,"updateUserCategory params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(updateusercatogory_URL, params, "POST");
		return json;
	}



	/**
	 * Function to fetch All feeds from the server.
	 **/
	public JSONObject getAllFeeds(String userId, String feedServerTime, String type, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		// getAllFeeds and getLiveFeeds send the same six caller fields, and searchCategoryFeeds
		// adds category_id to them. Apart from that, only the URL differs, so a change to one feed
		// request's shape usually applies to all three.
		params.add(new BasicNameValuePair("feed_server_time", ""+feedServerTime));
		params.add(new BasicNameValuePair("type", ""+type));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"getAllFeeds params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(getallfeeds_URL, params, "GET");
		return json;
	}


	/**
	 * Function to update notification settings on the server.
	 **/
	public JSONObject notificationSetting(String userId, String isStatus, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		// The caller's isStatus string goes under notification_status unchanged. No true/false
		// conversion happens here.
		params.add(new BasicNameValuePair("notification_status", ""+isStatus));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"notificationSetting params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(fetchNitificationSetting_URL, params, "POST");
		return json;
	}


	/**
	 * Function to update user profile data on the server.
	 **/
	public JSONObject updateUserProfile(String strUserId, String strFname, String strLname, String strMobile, String strDeviceId,
			String strOsName, String strOsVersion, String strAppVersion, String strDeviceName, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only first and last name, mobile number and the device fields are sent. No email, user
		// name or password is part of this request.
		params.add(new BasicNameValuePair("f_name", ""+strFname));
		params.add(new BasicNameValuePair("l_name", ""+strLname));
		params.add(new BasicNameValuePair("mobile_no", ""+strMobile));
		params.add(new BasicNameValuePair("user_id", ""+strUserId));
		params.add(new BasicNameValuePair("app_version", ""+strAppVersion));
		params.add(new BasicNameValuePair("os_version", ""+strOsVersion));
		// device_id and app_version come from strDeviceId and strAppVersion. imei comes from
		// deviceImei.
		params.add(new BasicNameValuePair("device_id", ""+strDeviceId));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("os_name", ""+strOsName));
		params.add(new BasicNameValuePair("device_name", ""+strDeviceName));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"updateUserProfile params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(updateprofile_URL, params, "POST");
		return json;
	}


	/**
	 * Function to fetch friend profile data from the server.
	 **/
	public JSONObject fetchFriendProfile(String userId, String friendId, String friendUsername, String profileType, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		// friend_id and friend_username are both always sent. The caller may fill either one, and
		// the other goes as given, including "null" for a null argument.
		params.add(new BasicNameValuePair("friend_id", ""+friendId));
		params.add(new BasicNameValuePair("friend_username", ""+friendUsername));
		// profile_type is passed through as the caller's string. No set of allowed values is
		// checked here.
		params.add(new BasicNameValuePair("profile_type", ""+profileType));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"fetchFriendProfile params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(friendprofile_URL, params, "GET");
		return json;
	}


	/**
	 * Function to fetch all comments updated data from the server.
	 **/
	public JSONObject fetchFeedComments(String userId, String feedId, String groupId, String commentId, String serverTimer, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		params.add(new BasicNameValuePair("feed_id", ""+feedId));
		params.add(new BasicNameValuePair("group_id", ""+groupId));
		// commentId and the caller's serverTimer go under comment_id and comment_time_mili. No
		// conversion to a number is made.
		params.add(new BasicNameValuePair("comment_id", ""+commentId));
		params.add(new BasicNameValuePair("comment_time_mili", ""+serverTimer));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"fetchFeedComments params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(fetchfeedupdatedcomments_URL, params, "GET");
		return json;
	}


	/**
	 * Function to search category feeds using category id from the server.
	 **/
	public JSONObject searchCategoryFeeds(String userId, String categoryId, String feedServerTime, String type, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		// category_id is the only field that sets this request apart from getAllFeeds, apart from
		// the URL.
		params.add(new BasicNameValuePair("category_id", ""+categoryId));
		params.add(new BasicNameValuePair("feed_server_time", ""+feedServerTime));
		params.add(new BasicNameValuePair("type", ""+type));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"searchCategoryFeeds params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(searchcategoryfeeds_URL, params, "GET");
		return json;
	}


	/**
	 * Function to insert like on feed comment. like or unlike
	 **/
	public JSONObject insertCommentLike(String userId, String commentId, String commentUserId, String commentFeedId, String isLike, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		params.add(new BasicNameValuePair("comment_id", ""+commentId));
		params.add(new BasicNameValuePair("comment_user_id", ""+commentUserId));
		// commentFeedId is sent under the key feed_id, and commentUserId under comment_user_id.
		params.add(new BasicNameValuePair("feed_id", ""+commentFeedId));
		// A single endpoint handles both directions, and the islike value decides which. It is
		// sent exactly as the caller passes it.
		params.add(new BasicNameValuePair("islike", ""+isLike));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"insertCommentLike params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(insertcommentlike_URL, params, "POST");
		return json;
	}


	/**
	 * Function to fetch all live feeds from the server.
	 **/
	public JSONObject getLiveFeeds(String userId, String feedServerTime, String type, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		// Same fields and order as getAllFeeds. Only the URL differs.
		params.add(new BasicNameValuePair("feed_server_time", ""+feedServerTime));
		params.add(new BasicNameValuePair("type", ""+type));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"getLiveFeeds params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(getalllivefeeds_URL, params, "GET");
		return json;
	}


	/**
	 * Function to feed comment edit
	 **/
	public JSONObject editFeedComment(String userId, String feedId, String groupId, String commentId, String commentText, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		params.add(new BasicNameValuePair("feed_id", ""+feedId));
		params.add(new BasicNameValuePair("group_id", ""+groupId));
		params.add(new BasicNameValuePair("comment_id", ""+commentId));
		// The new comment text is sent exactly as passed, with no trimming or length check in this
		// method.
		params.add(new BasicNameValuePair("comment_text", ""+commentText));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		// The log line includes the full comment text as part of the pair list.
		showErrorLog(tag,"editFeedComment params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(editFeedComment_URL, params, "POST");
		return json;
	}


	/**
	 * Function to feed comment delete
	 **/
	public JSONObject deleteFeedComment(String userId, String feedId, String groupId, String commentId, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		params.add(new BasicNameValuePair("feed_id", ""+feedId));
		params.add(new BasicNameValuePair("group_id", ""+groupId));
		// The comment is identified by user, feed, group and comment id, the same four fields
		// editFeedComment sends, minus the text.
		params.add(new BasicNameValuePair("comment_id", ""+commentId));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"deleteFeedComment params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(deleteFeedComment_URL, params, "POST");
		return json;
	}


	/**
	 * Function to send friend request
	 **/
	public JSONObject addFriendRequest(String userId, String friendId, String reqStatus, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		params.add(new BasicNameValuePair("friend_id", ""+friendId));
		// The caller's reqStatus goes under friend_request_status. This one method serves whatever
		// status values the caller uses.
		params.add(new BasicNameValuePair("friend_request_status", ""+reqStatus));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"addFriendRequest params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(addFriendRequest_URL, params, "POST");
		return json;
	}


	/**
	 * Function to send user feedback to the server
	 **/
	public JSONObject sendUserFeedback(String userId, String feedbackMsg, String deviceId, String appVersion, String deviceImei){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", ""+userId));
		// The feedback message is sent as one field with no length limit applied here.
		params.add(new BasicNameValuePair("feedback", ""+feedbackMsg));
		params.add(new BasicNameValuePair("device_id", ""+deviceId));
		params.add(new BasicNameValuePair("app_version", ""+appVersion));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("imei", ""+deviceImei));

		showErrorLog(tag,"sendUserFeedback params"+params.toString());

		JSONParser jsonParser = new JSONParser();
		JSONObject json = jsonParser.getJSONFromUrl(userFeedback_URL, params, "POST");
		return json;
	}


	/**
	 * Function to user registration via email
	 **/
	public JSONObject userEmailRegistration(String strFname, String strLname, String strUsername, String strCountryCode, String strMobile, String strEmail, String strFbId, String strFbToken,
											String strImeino, String strDeviceId, String strOsName, String strOsVersion, String strAppVersion, String strPassword, String strImage, String strDeviceName){
		// Building Parameters
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same seventeen fields, same order and same keys as userRegistration.
		params.add(new BasicNameValuePair("f_name", ""+strFname));
		params.add(new BasicNameValuePair("l_name", ""+strLname));
		params.add(new BasicNameValuePair("user_name", ""+strUsername));
		params.add(new BasicNameValuePair("country_code", ""+strCountryCode));
		params.add(new BasicNameValuePair("mobile_no", ""+strMobile));
		params.add(new BasicNameValuePair("email_id", ""+strEmail));
		params.add(new BasicNameValuePair("fb_id", ""+strFbId));
		params.add(new BasicNameValuePair("fb_token", ""+strFbToken));
		params.add(new BasicNameValuePair("imei", ""+strImeino));
		params.add(new BasicNameValuePair("device_id", ""+strDeviceId));
		params.add(new BasicNameValuePair("device_type", "android"));
		params.add(new BasicNameValuePair("os_name", ""+strOsName));
		params.add(new BasicNameValuePair("os_version", ""+strOsVersion));
		params.add(new BasicNameValuePair("app_version", ""+strAppVersion));
		params.add(new BasicNameValuePair("password", ""+strPassword));
		params.add(new BasicNameValuePair("image_name", ""+strImage));
		params.add(new BasicNameValuePair("device_name", ""+strDeviceName));

		// Params hold the password and access token, so they are not logged
		showErrorLog(tag,"userRegistration params");

		JSONParser jsonParser = new JSONParser();
		// Posts to createNewEmailUser_URL. The log line above reads "userRegistration params", the
		// same as userRegistration's, so the two calls produce identical log text.
		JSONObject json = jsonParser.getJSONFromUrl(createNewEmailUser_URL, params, "POST");
		return json;
	}
	
}
