package com.jalvonix.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.PhoneNumberParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FriendModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtilities {
	static String tag = "NetworkUtilities";
	public static final String PARAM_UPDATED = "timestamp";

	/**
	 * Sends the phone's contact numbers to the server and stores or updates each friend it
	 * returns. The result is never null. It is empty when offline, when the status is not
	 * "success", or when anything in the try block throws. In that last case it holds only the
	 * friends added before the failure.
	 */
	public static List<FriendModel> fetchFriendUpdates(Account account, String authtoken, Date lastUpdated, Context mContext)
			throws JSONException, ParseException, IOException, AuthenticationException {

		final ArrayList<FriendModel> friendList = new ArrayList<FriendModel>();
		String jsonArrayContact = GetContact_forSync(mContext);
		ConnectionDetector mConnectionDetector= new ConnectionDetector(mContext);
		if(mConnectionDetector.isConnectingToInternet()){
			try
			{
				String userId = Pref.getValue(mContext, Const.PREF_USERID,"");
				DatabaseHandler mDatabaseObject = DatabaseHandler.getInstance(mContext);
				String device_id = ""+Pref.getValue(mContext, Const.PREF_DEVICE_ID, "no_permission");
				String app_version = ""+Utils.getAppVersion(mContext);
				String imeino = Pref.getValue(mContext, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				UserFunctions userFunction = new UserFunctions();
				JSONObject jsonResult = userFunction.sendAllContacts(jsonArrayContact,userId,device_id,app_version,imeino);

				if(jsonResult!=null)
				{
					String result = jsonResult.optString("status");
					if(result.equalsIgnoreCase("success"))
					{
						// A missing "rowOffset" gives "", and Long.parseLong throws on it. The
						// catch below then takes over, so no friends are processed.
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						JSONArray friendArray = jsonResult.optJSONArray("friendlist");

						// optJSONArray returns null when "friendlist" is absent. The length() call
						// then throws into the catch below, leaving the list empty.
						if(friendArray.length()>0)
						{
							for (int j = 0; j < friendArray.length(); j++) {
								JSONObject c = friendArray.optJSONObject(j);
								String user_id = c.optString("user_id");

								String f_name = c.optString("f_name");
								String l_name = c.optString("l_name");
								String email_id = c.optString("email_id");

								String mobile_no = c.optString("mobile_no");
								String user_name = c.optString("user_name");
								String country_code = c.optString("country_code");
								String social_score = c.optString("social_score");
								// A result of 0 means there is no local row, so the friend is
								// inserted. Any other value is handed back to updateFriendDetail.
								int CheckLocalFriend = mDatabaseObject.checkFriendExist(user_id);
								if (CheckLocalFriend == 0) {
									mDatabaseObject.addFriend(user_id, f_name, l_name, email_id,
											mobile_no, user_name, country_code,social_score);
								} else {
									mDatabaseObject.updateFriendDetail(CheckLocalFriend, user_id,
											f_name, l_name, email_id, mobile_no, user_name,
											country_code,social_score);
								}
								// Every friend from the response is returned, whether it was
								// inserted or updated.
								friendList.add(new FriendModel(user_id,f_name,l_name,
										email_id,mobile_no,user_name,country_code,social_score));
							}
						}
					}
					else
					{
						// On a non-success status, only the server clock values are kept and no
						// friends are returned.
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return friendList;
	}

	// This is for getting phone contacts...
	public static String GetContact_forSync(Context mContext) {
		String userCountryCode = Pref.getValue(mContext, Const.PREF_COUNTRY_CODE ,"");
		JSONArray jsonarray = new JSONArray();
		JSONObject jsonid;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cur = cr
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone._ID,
								ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								ContactsContract.Data.DATA_VERSION },
						ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP
						+ " = ? AND "
						+ ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER
						+ " = ? ",
						new String[] {
								String.valueOf(1),
								String.valueOf(1)
							},
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
							+ " COLLATE LOCALIZED ASC");



		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				// A failure on one row, such as a null number, skips only that row.
				try {
					String number = cur.getString(cur
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("\\s", "");
					number = number.replaceAll("[^0-9]", "");

					if (!number.equalsIgnoreCase("") && !number.equalsIgnoreCase(null)
							&& !number.equalsIgnoreCase("null") && number.length() != 0
							&& !number.isEmpty()) {
						try {
							jsonid = new JSONObject();
							String finalNumber = PhoneNumberParser.parseContact(number.replaceAll("[^0-9]", ""), userCountryCode);
							if(!finalNumber.equalsIgnoreCase(""))
							{
								jsonid.put("telephone", finalNumber.replaceAll("[^0-9]", ""));
								jsonarray.put(jsonid);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
				}
			}
		}
		try {
			cur.close();
		} catch (Exception e) {
		}
		return jsonarray.toString();
	}
}
