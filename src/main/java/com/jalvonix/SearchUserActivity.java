/*
 * Lets the signed-in user search other users by text and send, cancel, accept or decline friend
 * requests from the result list. onCreate wires the screen in a fixed order: views and helpers
 * first, then client and preference setup, then listeners. Each edit whose trimmed text has two or
 * more characters posts the text to the search endpoint, and a successful reply replaces
 * mFriendListArry and installs a new SearchUserAdapter. Row buttons call CallFriendRequestWS with
 * a status string; its reply updates matching rows in place, mirrors the outcome into
 * DatabaseHandler tables and redraws the list. Both endpoints share one AsyncHttpClient, and
 * FindUserWS cancels everything running on it before each search.
 */
package com.jalvonix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomEditText;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FriendRequestModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUserActivity extends Activity {
	/**
	 * Log tag used by showErrorLog when a search reply is logged.
	 */
	private static final String	tag	= SearchUserActivity.class.getName();

	private CustomEditText					mCustomet;
	private ListView						mQuickScroll;
	private SearchUserAdapter				mAdapter;
	private RelativeLayout					mNoSuggestion;

	private AsyncHttpClient					client;
	private ConnectionDetector				mConnectionDetector;
	private Context							mContext;
	/**
	 * Rows of the latest successful search. The adapter, every row button and the friend request
	 * reply handler all read this field directly, so assigning a new list changes what any
	 * existing adapter shows.
	 */
	ArrayList<FriendRequestModel>			mFriendListArry;
	private Utils.TransparentProgressDialog	mProgressDialog;
	private RelativeLayout					mrrBack;
	private ImageButton						mibBtnCancel;
	/**
	 * Read once in prepareView with "" as default; sent as user_id in friend requests and compared
	 * with sender and receiver ids to choose row buttons.
	 */
	private String							muserId, mUserName;
	private Typeface						typeFaceMedium, typeFaceRegular;
	private CustomTextView					txtTitle;
	DatabaseHandler							mDatabaseHandler;
	/**
	 * Builds round letter avatars sized imageSize by imageSize, used as Picasso placeholder and
	 * error image.
	 */
	private TextDrawable.IBuilder			mDrawableBuilder;
	/**
	 * Set in prepareView from 50dp; on a screen with density 2.0 this becomes 100 pixels.
	 */
	private int								imageSize			= 0;
	/**
	 * Last trimmed query of at least two characters; reused to rerun the search after an accepted
	 * request or a profile result. Stays null until the first such edit.
	 */
	private String							mSearchVal;

	private boolean							isSuccess			= false;
	private Tracker							mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discover_user_layout);
		// Must be set before initiComponents, which passes it to assets, tracker and helper
		// constructors.
		mContext = this;
		// Opens the screen with the soft keyboard showing so typing can start at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		initiComponents();
		prepareView();
		setActionListener();
	}

	/**
	 * Binds views and creates the progress dialog, connection detector, HTTP client and database
	 * handler; prepareView runs next and needs the client created here.
	 */
	private void initiComponents() {
		mQuickScroll = (ListView) findViewById(R.id.dul_quciklist_discoverUser);
		mCustomet = (CustomEditText) findViewById(R.id.dul_etSearchtext);
		mNoSuggestion = (RelativeLayout) findViewById(R.id.rr_no_discover);
		mrrBack = (RelativeLayout) findViewById(R.id.rr_back);
		mibBtnCancel = (ImageButton) findViewById(R.id.searchcancle);
		txtTitle = (CustomTextView) findViewById(R.id.af_txt_title);
		typeFaceMedium = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf");
		txtTitle.setTypeface(typeFaceMedium);
		mTracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		// The screen name stays set on the tracker, so event and exception hits sent later from
		// this screen carry it as well.
		mTracker.setScreenName("View  Search User Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mProgressDialog = new Utils.TransparentProgressDialog(mContext, 0);
		mConnectionDetector = new ConnectionDetector(getApplicationContext());
		client = new AsyncHttpClient();
		mDatabaseHandler = new DatabaseHandler(mContext);
	}

	private void prepareView() {
		// Timeout in milliseconds, shared by search and friend request posts since both use this
		// client.
		client.setTimeout(120000);
		imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		// Text is bold, uppercased and drawn in text_active; the background colour is supplied per
		// avatar in getView.
		mDrawableBuilder = TextDrawable.builder().beginConfig().textColor(mContext.getResources().getColor(R.color.text_active)).bold().toUpperCase().width(imageSize).height(imageSize)
				.endConfig().round();
		typeFaceRegular = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Regular.ttf");
		// Both values are read once here; later changes to the stored preferences are not picked
		// up while the screen is open.
		muserId = Pref.getValue(mContext, Const.PREF_USERID, "");
		mUserName = Pref.getValue(mContext, Const.PREF_USERNAME, "");

	}

	private void setActionListener() {
		// Hides the keyboard before finishing so it does not stay on screen over the previous
		// activity.
		mrrBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mCustomet.getWindowToken(), 0);
				finish();
			}
		});

		// Any touch on the list hides the keyboard; returning false lets the list still scroll and
		// handle clicks.
		mQuickScroll.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mCustomet.getWindowToken(), 0);
				return false;
			}
		});

		mCustomet.addTextChangedListener(new TextWatcher() {

			// Shows the clear button only while the field holds text, including whitespace-only
			// text.
			public void afterTextChanged(Editable s) {
				String textval = mCustomet.getText().toString().toLowerCase(Locale.getDefault());
				if (textval.length() > 0) {
					mibBtnCancel.setVisibility(View.VISIBLE);
				} else {
					mibBtnCancel.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs on every edit; the trimmed length gates the search, so " a" does nothing while
			// "ab " searches for "ab". Shorter text leaves the current results and panel state
			// unchanged.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().trim().length() >= 2) {
					mSearchVal = s.toString().trim();
					// Offline, mSearchVal is still updated but only a toast is shown.
					if (mConnectionDetector.isConnectingToInternet()) {
						FindUserWS(mSearchVal.toString().trim());
						// The no-results panel is hidden before the reply arrives; the reply shows
						// it again if the list comes back empty.
						mNoSuggestion.setVisibility(View.GONE);
					} else {
						Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
					}
				}
			}
		});

		// Clearing the text triggers onTextChanged with empty text, which does nothing; the shown
		// results stay in the list.
		mibBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCustomet.getText().clear();
				mNoSuggestion.setVisibility(View.GONE);
				// Cancels every request running on the shared client, including a friend request
				// post still in progress.
				client.cancelAllRequests(true);
			}
		});

	}

	/* find user webservice */
	private void FindUserWS(final String mSearchParams) {

		// user_id is read from preferences at call time rather than from muserId; imei falls back
		// to Const.DEFAULT_IMEI.
		RequestParams userSearchParams = new RequestParams();
		userSearchParams.put("user_id", Pref.getValue(mContext, Const.PREF_USERID, ""));
		userSearchParams.put("imei", Pref.getValue(mContext, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI));
		userSearchParams.put("searchKey", mSearchParams.toString());

		// Cancelling first means only the newest query's reply is processed, since typing fires
		// one call per edit; it also cancels a friend request post still running on this client.
		client.cancelAllRequests(true);
		client.post(mContext, new UserFunctions().findUserDiscover_URL, userSearchParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (response != null) {
					// Only a "success" status, compared ignoring case, changes the screen; other
					// statuses and a null body leave it as it was.
					if (response.optString("status").equalsIgnoreCase("success")) {

						// Server time offset and timezone id are kept in static Const fields for
						// use elsewhere in the app.
						Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
						JSONArray userListArray = response.optJSONArray("userList");

						// A new list is built for every reply, so an empty userList still replaces
						// the previous rows.
						mFriendListArry = new ArrayList<FriendRequestModel>();
						FriendRequestModel mUserModel;

						if (userListArray.length() > 0) {
							// org.json optString returns "" for a missing key, so absent fields
							// become empty strings in the model.
							for (int i = 0; i < userListArray.length(); i++) {
								JSONObject userListRequestJson = userListArray.optJSONObject(i);
								mUserModel = new FriendRequestModel();

								mUserModel.setRequestFriendCountryCode(userListRequestJson.optString("country_code"));
								mUserModel.setRequestFriendEmail(userListRequestJson.optString("email_id"));
								mUserModel.setRequestFriendFname(userListRequestJson.optString("f_name"));
								mUserModel.setRequestStatus(userListRequestJson.optString("friend_request_status"));
								mUserModel.setRequestFriendLname(userListRequestJson.optString("l_name"));
								mUserModel.setRequestFriendMobile(userListRequestJson.optString("mobile_no"));
								mUserModel.setRequestReceiverId(userListRequestJson.optString("receiver_id"));
								mUserModel.setRequestSenderId(userListRequestJson.optString("sender_id"));
								mUserModel.setRequestFriendScore(userListRequestJson.optString("social_score"));
								mUserModel.setRequestFriendId(userListRequestJson.optString("user_id"));
								mUserModel.setRequestFriendUsername(userListRequestJson.optString("user_name"));
								mFriendListArry.add(mUserModel);
							}
							showErrorLog(tag, "getSearch User result===== " + response.toString());

							mNoSuggestion.setVisibility(View.GONE);
							mQuickScroll.setVisibility(View.VISIBLE);
							mAdapter = new SearchUserAdapter(mContext, mFriendListArry);
							mQuickScroll.setAdapter(mAdapter);
						} else {
							// Empty result: the panel replaces the list, and the old adapter now
							// reads the empty list.
							mNoSuggestion.setVisibility(View.VISIBLE);
							mQuickScroll.setVisibility(View.GONE);
						}

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {
					Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
							.build());
				}
			}

		});
	}

	private void showErrorLog(String tagString, String messageStgring) {
		// The "" + concatenation turns a null message into the text "null".
		Log.e(tagString, "" + messageStgring);
	}

	/**
	 * Shows the transparent progress dialog before each friend request post; the reply or failure
	 * handlers dismiss it through hideDialog.
	 */
	protected void showDialog() {
		if (mProgressDialog == null) {
			mProgressDialog.show();
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(true);
		}
		mProgressDialog.show();
	}

	protected void hideDialog() {
		// Dismisses only a dialog that exists and is showing, so calling it twice is harmless.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/* Add Friend WS */
	public void CallFriendRequestWS(final FriendRequestModel mUserData, final String mFriendId, final String mFriend_request_status) {
		// The dialog stays up until a non-null reply or a failure arrives.
		showDialog();
		try {
			// The status is what the tapped button asks for: "1" from Add, "2" from Accept, "0"
			// from Cancel and from a confirmed Decline.
			RequestParams addFriendParams = new RequestParams();
			addFriendParams.put("user_id", muserId);
			addFriendParams.put("friend_id", mFriendId.toString());
			addFriendParams.put("friend_request_status", mFriend_request_status.toString());
			addFriendParams.put("imei", Pref.getValue(mContext, Const.PREF_IMEI_NO, Const.DEFAULT_IMEI));
			// Posted on the shared client, so a search started before the reply arrives cancels
			// this request.
			client.post(mContext, new UserFunctions().addFriendRequest_URL, addFriendParams, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// Only a non-null body dismisses the dialog and is processed;
					// notifyDataSetChanged at the end runs either way.
					if (response != null) {
						hideDialog();
						String result = response.optString("status");
						if (result.equalsIgnoreCase("success")) {
							Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
							Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");
							String requestUserId = response.optString("user_id");
							String requestFriendId = response.optString("friend_id");
							String requestStatus = response.optString("friend_request_status");

							// When the server reports "2", the last query is searched again so the
							// list reflects server state; the loop below may call FindUserWS
							// again, and each call cancels the previous one, so only the last
							// reply is applied.
							if (requestStatus.equalsIgnoreCase("2")) {
								FindUserWS(mSearchVal.toString().trim());
							}

							// Matching rows take the reply's status with the current user as
							// sender and the friend as receiver. Example: friend_id "42" with
							// status "1" gives row 42 sender muserId, so getView shows only Cancel
							// for it.
							for (FriendRequestModel frm : mFriendListArry) {
								if (requestFriendId.equalsIgnoreCase(frm.getRequestFriendId())) {
									if (requestStatus.equalsIgnoreCase("2")) {
										FindUserWS(mSearchVal.toString().trim());
									} else {
										frm.setRequestStatus(requestStatus);
										frm.setRequestSenderId(muserId);
										frm.setRequestReceiverId(requestFriendId);
									}
								}
							}

							// Save data in database
							int friendRequestExistcount = mDatabaseHandler.checkFriendRequestExist(mFriendId);
							// A zero result means no stored request for this friend, so a full row
							// is inserted from the tapped row's data and the reply's ids and
							// status; any other result updates the stored status.
							if (friendRequestExistcount == 0) {
								mDatabaseHandler.addFriendRequest(requestFriendId, mUserData.getRequestFriendFname(), mUserData.getRequestFriendLname(), mUserData.getRequestFriendEmail(),
										mUserData.getRequestFriendMobile(), mUserData.getRequestFriendUsername(), mUserData.getRequestFriendCountryCode(), mUserData.getRequestFriendScore(),
										requestUserId, requestFriendId, requestStatus);
							} else {
								mDatabaseHandler.updateFriendRequest(requestUserId, requestFriendId, requestStatus);
							}
							// The requested status, not the reply's, decides here: accepting also
							// adds the user to the friends table, or refreshes the entry, passing
							// the non-zero check result to updateFriendDetail.
							if (mFriend_request_status.equalsIgnoreCase("2")) {
								int count = mDatabaseHandler.checkFriendExist(mFriendId);
								if (count == 0) {
									mDatabaseHandler.addFriend(mFriendId, mUserData.getRequestFriendFname(), mUserData.getRequestFriendLname(), mUserData.getRequestFriendEmail(),
											mUserData.getRequestFriendMobile(), mUserData.getRequestFriendUsername(), mUserData.getRequestFriendCountryCode(), mUserData.getRequestFriendScore());
								} else {
									mDatabaseHandler.updateFriendDetail(count, mFriendId, mUserData.getRequestFriendFname(), mUserData.getRequestFriendLname(),
											mUserData.getRequestFriendEmail(), mUserData.getRequestFriendMobile(), mUserData.getRequestFriendUsername(),
											mUserData.getRequestFriendCountryCode(), mUserData.getRequestFriendScore());
								}
							}
							// One event per successful change, whatever the status, with the
							// user's name as category and the friend's username as label.
							mTracker.send(new HitBuilders.EventBuilder().setCategory("" + mUserName).setAction("Send Request").setLabel(mUserData.getRequestFriendUsername()).build());
						} else if (result.equalsIgnoreCase("error")) {
							// Error replies are told apart only by exact message text, compared
							// ignoring case; new or reworded server messages fall to the generic
							// toast at the end.
							String message = response.optString("message");
							Const.SERVER_RAWOFFSET = Long.parseLong(response.optString("rowOffset"));
							Const.SERVER_TIMEZONE_NAME = response.optString("timezoneId");

							// A decline comes back as an error status with this message and needs
							// no local change beyond the redraw below.
							if (message.equalsIgnoreCase("Friend request decline successfully")) {
								// nothing to do for a declined request
							} else if (message.equalsIgnoreCase("Error occurred while got friend request response")) {
								Utils.showToast(mContext, "Error occurred while got friend request response");

								// Resets every row in the list, not only the tapped one, to "0"
								// with sender and receiver "0", which getView draws as an Add
								// button.
								for (FriendRequestModel frm : mFriendListArry) {
									frm.setRequestStatus("0");
									frm.setRequestSenderId("0");
									frm.setRequestReceiverId("0");
								}

							} else if (message.equalsIgnoreCase("User friend does not exist")) {
								// Removes this username from the friends, discover and friend
								// request tables.
								mDatabaseHandler.deleteFriend(mUserData.getRequestFriendUsername());
								mDatabaseHandler.deleteDiscoverFriendUsername(mUserData.getRequestFriendUsername());
								mDatabaseHandler.deleteFriendRequestUsername(mUserData.getRequestFriendUsername());
							} else if (message.equalsIgnoreCase("You are already Friend")) {
								// Brings local tables in line with the server: the friend is added
								// or refreshed, a stored request for them is deleted using the
								// check result, and their discover entry is removed.
								int count = mDatabaseHandler.checkFriendExist(mFriendId);
								if (count == 0) {
									mDatabaseHandler.addFriend(mFriendId, mUserData.getRequestFriendFname(), mUserData.getRequestFriendLname(), mUserData.getRequestFriendEmail(),
											mUserData.getRequestFriendMobile(), mUserData.getRequestFriendUsername(), mUserData.getRequestFriendCountryCode(),
											mUserData.getRequestFriendScore());
								} else {
									mDatabaseHandler.updateFriendDetail(count, mFriendId, mUserData.getRequestFriendFname(), mUserData.getRequestFriendLname(), mUserData.getRequestFriendEmail(),
											mUserData.getRequestFriendMobile(), mUserData.getRequestFriendUsername(), mUserData.getRequestFriendCountryCode(),
											mUserData.getRequestFriendScore());
								}
								int friendRequestExistcount = mDatabaseHandler.checkFriendRequestExist(mFriendId);
								if (friendRequestExistcount > 0) {
									mDatabaseHandler.deleteFriendRequest(friendRequestExistcount);
								}
								mDatabaseHandler.deleteDiscoverFriend(mFriendId);
								Utils.showToast(mContext, "You are already Friend");
							} else if (message.equalsIgnoreCase("json_null")) {
								Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
							} else if (message.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
								// Sends a broadcast with this action string; this class takes no
								// further step for the forced logout.
								Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
								mContext.sendBroadcast(broadcastIntent);
							} else {
								Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
							}
						}
					}
					// Redraws rows from the models changed above.
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Dismisses the dialog before the toast so the screen is usable again after a
					// failed post.
					hideDialog();
					try {
						Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
								.build());
					}
				}

			});
		} catch (Exception e) {
			// Catches exceptions thrown while building or sending the request, not those inside
			// the reply callbacks.
			showErrorLog("Friend Request ==", e.toString());
			e.printStackTrace();
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

	/**
	 * Reads the outer mFriendListArry rather than the list passed in, so count and rows follow
	 * whatever list that field holds at draw time.
	 */
	public class SearchUserAdapter extends BaseAdapter {
		private Context							mContxt;

		public SearchUserAdapter(Context pcontxt, ArrayList<FriendRequestModel> pUserModel) {
			// Only the context is kept; the list argument is not stored.
			this.mContxt = pcontxt;
		}

		@Override
		public int getCount() {
			return mFriendListArry.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriendListArry.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.raw_search_user, null);

				holder.civUserImage = (CircularImageView) convertView.findViewById(R.id.civ_discover_friend);
				holder.ctvUserFLname = (CustomTextView) convertView.findViewById(R.id.tv_request_user_flname);
				holder.ctvUserName = (CustomTextView) convertView.findViewById(R.id.tv_request_username);
				holder.btnRequestAddFriend = (Button) convertView.findViewById(R.id.btn_request_addFriend);
				holder.btnRequestCancel = (Button) convertView.findViewById(R.id.btn_request_cancel);
				holder.btnRequestDecline = (Button) convertView.findViewById(R.id.btn_request_decline);
				holder.btnRequestAccept = (Button) convertView.findViewById(R.id.btn_request_accept);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Buttons are re-tagged on every bind because a recycled row still carries its
			// previous position; click handlers read the tag, not the captured position.
			holder.btnRequestAddFriend.setTypeface(typeFaceRegular);
			holder.btnRequestAddFriend.setTag(position);

			holder.btnRequestCancel.setTypeface(typeFaceRegular);
			holder.btnRequestCancel.setTag(position);

			holder.btnRequestDecline.setTypeface(typeFaceRegular);
			holder.btnRequestDecline.setTag(position);

			holder.btnRequestAccept.setTypeface(typeFaceRegular);
			holder.btnRequestAccept.setTag(position);

			holder.ctvUserFLname.setText(mFriendListArry.get(position).getRequestFriendFname() + " " + mFriendListArry.get(position).getRequestFriendLname());
			holder.ctvUserName.setText("@" + mFriendListArry.get(position).getRequestFriendUsername());

			// Avatar letter is the first character of the trimmed username, uppercased by the
			// builder, on default_contact_bg; "xyz_user" gives "X".
			TextDrawable drawable = mDrawableBuilder.build(String.valueOf(mFriendListArry.get(position).getRequestFriendUsername().toString().trim().charAt(0)), mContext.getResources().getColor(
					R.color.default_contact_bg));

			String url = Const.Image_URL + mFriendListArry.get(position).getRequestFriendId() + Const.ImageExtension;
			String imageId = Const.USER_IMAGE_KEY + mFriendListArry.get(position).getRequestFriendId();
			// When no image entry exists for this user, one is saved with the current time in
			// milliseconds as a "t" query parameter; loading below uses url without that
			// parameter.
			String imageUrl = mDatabaseHandler.checkImageIdExist(imageId);
			if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {

				imageUrl = url + "?t=" + System.currentTimeMillis();
				mDatabaseHandler.addImage(imageId, imageUrl);
			}

			// The letter avatar shows while the photo loads and stays if loading fails.
			Picasso.with(mContext).load(url).placeholder(drawable).error(drawable).into(holder.civUserImage);

			String mFriendRequestStatus = mFriendListArry.get(position).getRequestStatus().toString();

			// "0" shows only Add; "1" shows Cancel when the current user sent the request, or
			// Accept and Decline when they received it; "2" hides every button. Other values, or
			// "1" matching neither id, keep the visibility the recycled row last had.
			if (mFriendRequestStatus.equalsIgnoreCase("0")) {
				holder.btnRequestAddFriend.setVisibility(View.VISIBLE);
				holder.btnRequestDecline.setVisibility(View.GONE);
				holder.btnRequestCancel.setVisibility(View.GONE);
				holder.btnRequestAccept.setVisibility(View.GONE);
			} else if (mFriendRequestStatus.equalsIgnoreCase("1")) {
				if (mFriendListArry.get(position).getRequestSenderId().toString().equalsIgnoreCase(muserId)) {
					holder.btnRequestAddFriend.setVisibility(View.GONE);
					holder.btnRequestDecline.setVisibility(View.GONE);
					holder.btnRequestCancel.setVisibility(View.VISIBLE);
					holder.btnRequestAccept.setVisibility(View.GONE);
				} else if (mFriendListArry.get(position).getRequestReceiverId().toString().equalsIgnoreCase(muserId)) {
					holder.btnRequestAddFriend.setVisibility(View.GONE);
					holder.btnRequestDecline.setVisibility(View.VISIBLE);
					holder.btnRequestCancel.setVisibility(View.GONE);
					holder.btnRequestAccept.setVisibility(View.VISIBLE);
				}

			} else if (mFriendRequestStatus.equalsIgnoreCase("2")) {
				holder.btnRequestAddFriend.setVisibility(View.GONE);
				holder.btnRequestDecline.setVisibility(View.GONE);
				holder.btnRequestCancel.setVisibility(View.GONE);
				holder.btnRequestAccept.setVisibility(View.GONE);
			}
			// Add requests status "1" after a connectivity check.
			holder.btnRequestAddFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int pos = (Integer) v.getTag();
						FriendRequestModel mUserListData = mFriendListArry.get(pos);
						if (mConnectionDetector.isConnectingToInternet()) {
							CallFriendRequestWS(mUserListData, mUserListData.getRequestFriendId(), "1");
						} else {
							Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
						}
					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
								.build());
					}
				}
			});

			// Accept requests status "2", which also adds the user to the local friends table on
			// success.
			holder.btnRequestAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int pos = (Integer) v.getTag();
						FriendRequestModel mUserListData = mFriendListArry.get(pos);
						if (mConnectionDetector.isConnectingToInternet()) {
							CallFriendRequestWS(mUserListData, mUserListData.getRequestFriendId(), "2");
						} else {
							Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
						}
					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
								.build());
					}
				}
			});
			// Decline asks for confirmation first; showAlert checks connectivity only after Yes.
			holder.btnRequestDecline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int pos = (Integer) v.getTag();
						FriendRequestModel mUserListData = mFriendListArry.get(pos);
						showAlert(mUserListData, "0");
					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
								.build());
					}
				}
			});

			// Cancel withdraws a sent request with status "0" and no confirmation.
			holder.btnRequestCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int pos = (Integer) v.getTag();
						FriendRequestModel mUserListData = mFriendListArry.get(pos);
						if (mConnectionDetector.isConnectingToInternet()) {
							CallFriendRequestWS(mUserListData, mUserListData.getRequestFriendId(), "0");
						} else {
							Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
						}
					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
								.build());
					}
				}
			});

			/* open user profile */
			holder.civUserImage.setTag(position);
			// Opens the tapped user's profile; a RESULT_OK return under Const.FRIEND_PROFILE
			// reruns the search in onActivityResult.
			holder.civUserImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int pos = (Integer) v.getTag();
						FriendRequestModel fModel = mFriendListArry.get(pos);
						Intent friendProfileIntent = new Intent(mContext, FriendProfileActivity.class);
						friendProfileIntent.putExtra("friend_id", fModel.getRequestFriendId());
						friendProfileIntent.putExtra("friend_username", fModel.getRequestFriendUsername());
						friendProfileIntent.putExtra("profile_type", "0");
						friendProfileIntent.putExtra("from", "myprofile");
						startActivityForResult(friendProfileIntent, Const.FRIEND_PROFILE);

					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
								.build());
					}
				}
			});

			return convertView;
		}

		/**
		 * Holds one row's subviews, stored as the row view's tag.
		 */
		private class ViewHolder {
			CircularImageView	civUserImage;
			CustomTextView		ctvUserFLname, ctvUserName;
			Button				btnRequestAddFriend, btnRequestDecline, btnRequestCancel, btnRequestAccept;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the search field's focus while handling the result, then ends with the field
		// focusable and the list not.
		super.onActivityResult(requestCode, resultCode, data);

		mCustomet.clearFocus();
		mQuickScroll.setFocusable(true);

		if (requestCode == Const.FRIEND_PROFILE && resultCode == RESULT_OK) {
			try {
				if (mConnectionDetector.isConnectingToInternet()) {
					// Reruns only when a query was stored; an exception here is reported as a
					// non-fatal hit instead of crashing.
					if (!TextUtils.isEmpty(mSearchVal.toString().trim())) {
						FindUserWS(mSearchVal.toString().trim());
					}
				} else {
					Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			}
		}

		mCustomet.setFocusable(true);
		mQuickScroll.setFocusable(false);
	}

	/**
	 * Confirmation for Decline; Yes posts pId for the row's friend after a connectivity check, and
	 * No only closes the dialog.
	 */
	private void showAlert(final FriendRequestModel mUserListData, final String pId) {

		new AlertDialog.Builder(mContext).setMessage("Are you sure, you want to decline?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (mConnectionDetector.isConnectingToInternet()) {
					CallFriendRequestWS(mUserListData, mUserListData.getRequestFriendId(), pId);
				} else {
					Utils.showToast(mContext, "Oops! Your internet is unresponsive. Please try again");
				}
			}
		}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}
}
