/*
 * Lists the device's phone contacts who are not already friends in the app, lets the user search
 * and tick them, and hands the ticked numbers to an SMS app along with a fixed invitation text.
 * onCreate loads stored friend numbers from the local database and starts a background task. That
 * task reads the contacts, normalizes and dedupes their numbers, and fills myAllContactList. When
 * the task finishes, a FriendsAdapter is built over that list and wired to the ListView and
 * QuickScroll. The search box filters the adapter in place, and each row checkbox adds or removes
 * a number in dataChecked, which the send button reads. While the screen is resumed, a broadcast
 * receiver can wipe the login state, stored data and images, then route to the login screen.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.amulyakhare.textdrawable.TextDrawable;
import com.andraskindler.quickscroll.QuickScroll;
import com.andraskindler.quickscroll.Scrollable;
import com.jalvonix.ForceLogoutDialog.ForceDialogOkClickListener;
import com.jalvonix.MyApplication.TrackerName;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomEditText;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.PhoneNumberParser;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CheckboxModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class InviteNonJalvonixFrndActivity extends Activity
{
	private static final String tag = InviteNonJalvonixFrndActivity.class
			.getName();
	Tracker mTracker;

	LayoutInflater inflater;

	Typeface typeFaceRegular, typeFaceMedium, typeFaceLight, typeFaceBold;
	Utils.TransparentProgressDialog mProgressDialog;
	ConnectionDetector mConnectionDetector;

	RelativeLayout rrNoContact;
	CustomTextView mTvNoContact;
	ForceLogoutClassReveiver mForceLogoutClassReveiver;
	/**
	 * Current search text, lowercased by the TextWatcher. It is null before any typing and empty
	 * after clearing, and both mean no highlight; indexOfSearchQuery reads it for every row.
	 */
	private String mSearchTerm = null;
	Button mSendInvitation;

	/**
	 * Contacts shown in the list. The same list object is handed to every FriendsAdapter, so the
	 * adapter's filterData clears and refills this very list rather than a copy.
	 */
	ArrayList<CheckboxModel> myAllContactList = new ArrayList<CheckboxModel>();
	/**
	 * Mobile numbers of existing friends from the local database; the contact task leaves out any
	 * contact matching one of them.
	 */
	ArrayList<String> myJalvonixMobileNo = new ArrayList<String>();
	ListView myContactListview;
	CustomEditText etSearch;
	ImageButton btnCancelSearch;
	FriendsAdapter friendAdapter;
	QuickScroll quickscroll;
	String userId = "";
	/**
	 * Digit-only mobile numbers the user has ticked, in tick order. Unticking removes the matching
	 * entry, and sendInvitationSms reads the list.
	 */
	ArrayList<String> dataChecked = new ArrayList<String>();

	String fname, lname, username, mobile, userscore, usercountrycode;
	DatabaseHandler mDatabaseObject;
	String userUsername = "";

	Context mContext;
	int deviceWidth = 0, paddingWidth = 0;
	int imageWidth = 0, imageHeight = 0, imageSize = 0;
	/**
	 * Builds round avatars showing one upper-cased letter, imageSize pixels square, used when a
	 * contact has no loadable photo.
	 */
	private TextDrawable.IBuilder mDrawableBuilder;
	String msg_body;

	/**
	 * Sets up fonts, the custom action bar, the tracker and the views, then starts the contact
	 * load. The whole body sits in one try, so a failure part way leaves any later views and
	 * listeners unset, and the catch only logs and reports it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);

		try
		{
			typeFaceBold = Typeface.createFromAsset(getAssets(),
					"Roboto-Bold.ttf");
			typeFaceRegular = Typeface.createFromAsset(getAssets(),
					"Roboto-Regular.ttf");
			typeFaceMedium = Typeface.createFromAsset(getAssets(),
					"Roboto-Medium.ttf");
			typeFaceLight = Typeface.createFromAsset(getAssets(),
					"Roboto-Light.ttf");

			ActionBar mActionBar = getActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater mInflater = LayoutInflater.from(this);
			View mCustomView = mInflater.inflate(
					R.layout.actionbar_invite_friend, null);

			RelativeLayout rrBack = (RelativeLayout) mCustomView
					.findViewById(R.id.rr_back);
			rrBack.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					try
					{
						// Reports the tap before finishing; if sending throws, finish is skipped
						// and the exception is reported instead.
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("" + userUsername)
								.setAction("On Invite Friend Screen")
								.setLabel("Pressed Back Button").build());
						finish();
					} catch (Exception e)
					{
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
					}

				}
			});

			// Created here, before the contact task starts, so showDialog in the task's
			// onPreExecute finds it already built.
			mProgressDialog = new Utils.TransparentProgressDialog(this,
					R.drawable.loader);
			CustomTextView txtTitle = (CustomTextView) mCustomView
					.findViewById(R.id.txt_title);
			txtTitle.setTextSize(15);
			txtTitle.setTypeface(typeFaceMedium);
			txtTitle.setText("INVITE VIA SMS");

			mActionBar.setCustomView(mCustomView);
			mActionBar.setDisplayShowCustomEnabled(true);

			mTracker = ((MyApplication) getApplication())
					.getTracker(TrackerName.APP_TRACKER);
			mTracker.setScreenName("View Invite Friend Screen");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

			// The saved username becomes the category of every analytics event sent from this
			// screen.
			userUsername = Pref.getValue(getApplicationContext(),
					Const.PREF_USERNAME, "");

			mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
			mConnectionDetector = new ConnectionDetector(
					getApplicationContext());

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			deviceWidth = size.x;
			// 40 dp converted to pixels for the current density; at a density of 3.0 this gives
			// 120.
			paddingWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
							.getDisplayMetrics());
			imageWidth = deviceWidth ;
			// The height is 70% of the screen width, truncated by the int cast; a 1080-pixel-wide
			// screen gives 756.
			imageHeight = (int) (imageWidth * 0.7);

			// 50 dp in pixels, rounded down by the int cast; a density of 3.0 gives 150, the side
			// length of each letter avatar.
			imageSize = (int) (50 * getResources().getDisplayMetrics().density);
			mDrawableBuilder = TextDrawable.builder().beginConfig()
					.textColor(getResources().getColor(R.color.text_active))
					.bold().toUpperCase().width(imageSize).height(imageSize)
					.endConfig().round();

			userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID,
					"");
			fname = Pref.getValue(getApplicationContext(), Const.PREF_FNAME, "");
			lname = Pref.getValue(getApplicationContext(), Const.PREF_LNAME, "");
			username = Pref.getValue(getApplicationContext(),
					Const.PREF_USERNAME, "");
			mobile = Pref.getValue(getApplicationContext(), Const.PREF_MOBILE,
					"");
			userscore = Pref.getValue(getApplicationContext(),
					Const.PREF_USER_SCORE, "");
			usercountrycode = Pref.getValue(getApplicationContext(),
					Const.PREF_COUNTRY_CODE, "");
			msg_body = "Hey! I am using Jalvonix, join me to explore your interests and get conversing on topics with like-minded people.\n Download Now: https://www.invite-app.example";

			etSearch = (CustomEditText) findViewById(R.id.EditText01);
			etSearch.setTypeface(typeFaceRegular);
			btnCancelSearch = (ImageButton) findViewById(R.id.searchcancle);

			quickscroll = (QuickScroll) findViewById(R.id.quickscroll);
			myContactListview = (ListView) findViewById(R.id.list_invite_non_jalvonix_frnd);
			myContactListview.setSmoothScrollbarEnabled(true);

			rrNoContact = (RelativeLayout) findViewById(R.id.rr_no_contacts);
			mTvNoContact = (CustomTextView) findViewById(R.id.tv_no_contacts_found);
			mTvNoContact.setTypeface(typeFaceLight);
			rrNoContact.setVisibility(View.GONE);
			// The no-contacts panel starts hidden. setEmptyView lets the ListView show it whenever
			// there is no adapter or the adapter reports zero rows, so it also appears while
			// contacts are still loading.
			myContactListview.setEmptyView(rrNoContact);

			mSendInvitation = (Button) findViewById(R.id.btn_send_invitation_non_jalvonix_frnd);
			mSendInvitation.setTypeface(typeFaceBold);

			myJalvonixMobileNo.clear();
			// Friend numbers are loaded before the task starts because doInBackground compares
			// every contact against this list; the returned list replaces the field.
			myJalvonixMobileNo = mDatabaseObject.getMyFriendMobileList();

			getAllContactsBackTask mGetAllContactsBackTask = new getAllContactsBackTask();
			// Runs on the shared thread pool, so it does not wait behind other AsyncTasks queued
			// on the default serial executor.
			mGetAllContactsBackTask
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			mSendInvitation.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("" + userUsername)
								.setAction("On Invite Friend Screen")
								.setLabel("Pressed Send Invitation Button")
								.build());
						sendInvitationSms();
					} catch (Exception e)
					{
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
					}
				}
			});

			btnCancelSearch.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					try
					{
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("" + userUsername)
								.setAction("On Invite Friend Screen")
								.setLabel("Pressed Cancel Search Button")
								.build());
						mSearchTerm = null;
						// Clearing the text fires afterTextChanged with an empty string. That
						// calls filterData("") on the current adapter, refilling the shared list
						// with every loaded contact and leaving mSearchTerm empty rather than
						// null. The new adapter then snapshots that full list as its unfiltered
						// copy.
						etSearch.getText().clear();
						friendAdapter = new FriendsAdapter(
								InviteNonJalvonixFrndActivity.this,
								myAllContactList);
						myContactListview.setAdapter(friendAdapter);
					} catch (Exception e)
					{
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
					}
				}
			});
			etSearch.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count)
				{
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after)
				{
					// Fires before every edit, so each typed or deleted character sends one
					// analytics event.
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("" + userUsername)
							.setAction("On Invite Friend Screen")
							.setLabel("Pressed Search EditText Button")
							.build());
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// The lowercased text drives three things: the cancel button's visibility, the
					// row highlight through mSearchTerm, and the filter.
					String newText = etSearch.getText().toString()
							.toLowerCase(Locale.getDefault());

					mSearchTerm = newText;

					if (newText.length() > 0)
					{
						btnCancelSearch.setVisibility(View.VISIBLE);
					} else
					{
						btnCancelSearch.setVisibility(View.GONE);

					}

					// friendAdapter stays null until the contact task finishes. Typing before then
					// only stores the term: rows built later still highlight it, but the list is
					// not filtered until the text changes again.
					if (friendAdapter != null)
					{
						friendAdapter.filterData(newText);
					}

				}
			});

			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("" + userUsername)
					.setAction("View Invite Friend Screen")
					.setLabel("View Invite Friend Screen").build());

		} catch (Exception e)
		{
			showErrorLog(tag, "onCreate error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
					new AnalyticsExceptionParser().getDescription(Thread
							.currentThread().getName(), e)).setFatal(false)
					.build());
		}
	}

	public void sendInvitationSms()
	{
		try
		{

			// Nothing is sent with no ticks. With ticked numbers "9876543210" and "9123456780",
			// the URI becomes "sms:9876543210, 9123456780, ", each number followed by a comma and
			// a space. The chooser lets the user pick the messaging app, and the invitation text
			// goes in the sms_body extra with request code 1.
			if (dataChecked.isEmpty())
			{
				Utils.showToast(InviteNonJalvonixFrndActivity.this,
						"Please select contact");
			} else
			{
				StringBuilder uri = new StringBuilder("sms:");
				for (int i = 0; i < dataChecked.size(); i++)
				{
					uri.append(dataChecked.get(i));
					uri.append(", ");

				}
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);

				smsIntent.setType("vnd.android-dir/mms-sms");
				smsIntent.setData(Uri.parse(uri.toString()));
				smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				smsIntent.putExtra("sms_body", msg_body);
				startActivityForResult(
						Intent.createChooser(smsIntent, "Send Message"), 1);

			}
		} catch (Exception e)
		{
			showErrorLog(tag, "sendInvitationSms error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
					new AnalyticsExceptionParser().getDescription(Thread
							.currentThread().getName(), e)).setFatal(false)
					.build());
		}
	}

	/**
	 * Returns the photo of a contact by its contact id, or null when the contact has none. The
	 * stream is closed in finally even if decoding throws, and an error while closing is ignored.
	 */
	public Bitmap getPhoto(long contactId)
	{
		ContentResolver cr = this.getContentResolver();
		Uri contactUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contactId);
		Bitmap photo = null;

		if (null != contactUri)
		{
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(cr, contactUri);
			if (null != input)
			{
				try
				{
					photo = BitmapFactory.decodeStream(input);
				} finally
				{
					try
					{
						input.close();
					} catch (IOException e)
					{
					}
				}
			}
		}

		return photo;
	}

	public void openKeyboard()
	{
		// toggleSoftInput flips the keyboard's state, so calling it while the keyboard is already
		// shown hides it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void closekeybord()
	{
		// Sets the window's soft input mode to keep the keyboard hidden when the window gets
		// focus, rather than hiding a keyboard that is already open.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	protected void showDialog()
	{
		if (null == mProgressDialog)
			setProgressDialog();
		mProgressDialog.show();
	}

	/**
	 * Does nothing when the dialog is missing or already closed, so onPostExecute can call it
	 * unconditionally.
	 */
	protected void hideDialog()
	{
		if (mProgressDialog != null)
		{
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
		}
	}

	/**
	 * Shows the dialog and makes it closable with Back but not by touching outside it.
	 */
	private void setProgressDialog()
	{
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
	}

	/**
	 * Row views are looked up once per inflated row and stored as the row's tag, so recycled rows
	 * skip findViewById.
	 */
	private class ViewHolder
	{
		CheckBox chkInviteNonJalvonixFrnds;
		ImageView imgFriend;
		CustomTextView tvFriendName, tvMObileNumber;
	}

	/**
	 * Adapter over a live list it shares with its creator, plus its own snapshot of that list
	 * taken at construction. Whether a row is ticked lives in the CheckboxModel objects, which
	 * both lists hold, so ticks survive filtering. It implements Scrollable so QuickScroll can
	 * show a letter for each row.
	 */
	public class FriendsAdapter extends BaseAdapter implements Scrollable
	{

		private Context mContext;
		// Full, unfiltered copy of the contacts
		private ArrayList<CheckboxModel> arraylist;
		/**
		 * The list the ListView shows. It is the same object the constructor received, not a copy,
		 * so changes made by filterData reach the caller's list.
		 */
		ArrayList<CheckboxModel> myAllContactList = null;

		String prefixString = "";
		/**
		 * One highlight style instance, reused for the matched text in every row.
		 */
		private TextAppearanceSpan highlightTextSpan;

		public FriendsAdapter(Context c, ArrayList<CheckboxModel> frndList)
		{
			mContext = c;
			arraylist = new ArrayList<CheckboxModel>();
			this.myAllContactList = frndList;
			arraylist.addAll(myAllContactList);
			highlightTextSpan = new TextAppearanceSpan(
					InviteNonJalvonixFrndActivity.this,
					R.style.searchTextHiglight);
		}

		@Override
		public int getCount()
		{
			return myAllContactList.size();
		}

		@Override
		public CheckboxModel getItem(int position)
		{
			return myAllContactList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Case-insensitive position of the search term inside displayName, or -1 when no term is
		 * set or it does not occur. For "Ravi Kumar" and the term "kum" it returns 5, so getView
		 * highlights characters 5 up to 8.
		 */
		private int indexOfSearchQuery(String displayName)
		{
			if (!TextUtils.isEmpty(mSearchTerm) && mSearchTerm != null)
			{
				return displayName.toLowerCase(Locale.getDefault()).indexOf(
						mSearchTerm.toLowerCase(Locale.getDefault()));

			}
			return -1;
		}

		/**
		 * Inflates a row only when no recycled view is given, then binds name, number, checkbox
		 * and avatar from the current entry of the filtered list. All binding sits in a try, so a
		 * failing entry is logged and the row is returned with whatever was set before the
		 * failure.
		 */
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_invite_friend,
						null);

				holder.imgFriend = (ImageView) convertView
						.findViewById(R.id.img_friend);

				holder.tvFriendName = (CustomTextView) convertView
						.findViewById(R.id.tv_friend_name);
				holder.tvFriendName.setTypeface(typeFaceRegular);

				holder.tvMObileNumber = (CustomTextView) convertView
						.findViewById(R.id.tv_Mobile);
				holder.tvMObileNumber.setTypeface(typeFaceRegular);

				holder.chkInviteNonJalvonixFrnds = (CheckBox) convertView
						.findViewById(R.id.chk_invite_non_jalvonix_frnd);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			try
			{
				CheckboxModel item = myAllContactList.get(position);

				String displayName = myAllContactList.get(position).getFriendFname();
				int startIndex = indexOfSearchQuery(displayName);

				if (startIndex == -1)
				{
					// not found
					holder.tvFriendName.setText(displayName);
				} else
				{
					// highlight
					SpannableString highlightedName = new SpannableString(
							displayName);
					// The span runs from the match start for the term's length, covering exactly
					// the matched characters of the name.
					highlightedName.setSpan(highlightTextSpan, startIndex,
							startIndex + mSearchTerm.length(), 0);

					holder.tvFriendName.setText(highlightedName);
				}
				// The checkbox is set from the model on every bind because a recycled row still
				// shows the previous contact's state. Its tag holds the position the click handler
				// looks up.
				holder.chkInviteNonJalvonixFrnds.setChecked(item.getIsChecked());
				holder.chkInviteNonJalvonixFrnds.setTag(position);
				// Stored numbers are digits only, so a plus sign is added for display:
				// "919876543210" shows as "+919876543210".
				holder.tvMObileNumber.setText("+" + item.getFriendMobile());
				holder.imgFriend.setTag(position);


				// The score field carries the contact's photo URI, set from PHOTO_URI by the
				// contact task. The image is decoded each time the row is bound, on the UI thread,
				// and a read failure only reports and falls through to the letter avatar.
				String image_uri = item.getFriendScore();
				Bitmap bitmap = null;

				if (image_uri != null)
				{
					try
					{
						bitmap = MediaStore.Images.Media.getBitmap(
								InviteNonJalvonixFrndActivity.this
										.getContentResolver(),
								Uri.parse(image_uri));
					} catch (FileNotFoundException e)
					{
						e.printStackTrace();
						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());

					} catch (IOException e)
					{
						e.printStackTrace();

						mTracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(
										new AnalyticsExceptionParser()
												.getDescription(Thread
														.currentThread()
														.getName(), e))
								.setFatal(false).build());
					}
				}

				if (bitmap != null)
				{
					holder.imgFriend
							.setImageBitmap(bitmap);
				} else
				{

					// Without a photo, the avatar is a round drawable of the first character of
					// the trimmed first name. A blank name makes charAt(0) throw, which the outer
					// catch logs.
					TextDrawable drawable = mDrawableBuilder.build(String
							.valueOf(item.getFriendFname().toString().trim()
							.charAt(0)), getResources().getColor(R.color.default_contact_bg));
					 holder.imgFriend.setImageDrawable(drawable);
				}

				// A new listener is set on every bind. It reads the position from the tag instead
				// of capturing it, so it follows whichever contact the row now shows, and that
				// position indexes the currently filtered list. The CheckBox has already flipped
				// its own checked state when onClick runs, and the handler mirrors that flip in
				// the model and in dataChecked.
				holder.chkInviteNonJalvonixFrnds.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							int pos = (Integer) v.getTag();
							CheckboxModel cbModel = myAllContactList.get(pos);
							if (cbModel.getIsChecked())
							{
								myAllContactList.get(pos).setIsChecked(false);
								v.setSelected(false);
								dataChecked.remove(myAllContactList.get(pos)
										.getFriendMobile());
							} else
							{
								myAllContactList.get(pos).setIsChecked(true);
								v.setSelected(true);
								dataChecked.add(myAllContactList.get(pos)
										.getFriendMobile());
							}

						} catch (Exception e)
						{
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser()
													.getDescription(Thread
															.currentThread()
															.getName(), e))
									.setFatal(false).build());
						}
					}
				});

			} catch (Exception e)
			{
				showErrorLog(tag, "FriendsAdapter getView error "
						+ e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
						new AnalyticsExceptionParser().getDescription(Thread
								.currentThread().getName(), e)).setFatal(false)
						.build());
			}
			return convertView;
		}

		// Filter Class
		public void filterData(String charText)
		{
			// Rebuilds the shared list from the snapshot. An empty string restores every contact;
			// otherwise only contacts whose first name contains the lowercased text anywhere are
			// kept, so typing "an" keeps both "Anita" and "Joanna". On an error it logs and
			// returns without notifying the ListView.
			try
			{
				charText = charText.toLowerCase(Locale.getDefault());
				prefixString = charText;
				myAllContactList.clear();
				if (charText.length() == 0)
				{
					myAllContactList.addAll(arraylist);
				} else
				{
					for (CheckboxModel wp : arraylist)
					{
						if (wp.getFriendFname().toLowerCase(Locale.getDefault())
								.contains(charText))
						{
							myAllContactList.add(wp);
						}
					}
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "FriendsAdapter filterData error "
						+ e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
						new AnalyticsExceptionParser().getDescription(Thread
								.currentThread().getName(), e)).setFatal(false)
						.build());
				return;
			}
			try
			{
				notifyDataSetChanged();
			} catch (Exception e)
			{
			}
		}

		/**
		 * Letter shown by QuickScroll for a row: the first character of its first name. Only the
		 * child position is used, since the ListView has no groups.
		 */
		@Override
		public String getIndicatorForPosition(int childposition,
				int groupposition)
		{
			return Character.toString(myAllContactList.get(childposition)
					.getFriendFname().charAt(0));

		}

		/**
		 * Rows map one to one onto scroll positions.
		 */
		@Override
		public int getScrollPosition(int childposition, int groupposition)
		{
			return childposition;
		}
	}

	/**
	 * Loads the contacts off the UI thread into myAllContactList, shows the progress dialog
	 * meanwhile, and passes an empty string or "error" to onPostExecute.
	 */
	public class getAllContactsBackTask extends
			AsyncTask<String, String, String>
	{

		JSONObject json;
		String errorStatus = "";
		String newstring = "";
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(String... args)
		{
			try
			{
				// Queries phone rows rather than contacts, so a contact with two numbers yields
				// two rows. Only contacts in visible groups that have a number are included,
				// sorted by display name with the device's locale collation.
				Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

				String[] projection = new String[] {
						
						ContactsContract.CommonDataKinds.Phone._ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.PHOTO_URI,

				};

				String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP
						+ " = ? AND "
						+ ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?";

				String[] selectionArgs = new String[] {
						String.valueOf(1),
						String.valueOf(1)
				};

				String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
						+ " COLLATE LOCALIZED ASC";

				Cursor people = getContentResolver().query(uri, projection,
						selection, selectionArgs, sortOrder);
				try
				{

				// Numbers already seen during this load. A repeated number is skipped even under
				// another name, so the first one in sort order wins.
				ArrayList<String> nd = new ArrayList<String>();
				nd.clear();
				// Cleared on this background thread before any adapter uses it; onPostExecute
				// builds the adapter over the filled list.
				myAllContactList.clear();
				if (people.getCount() > 0)
				{
					while (people.moveToNext())
					{
						String name = people
								.getString(people
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
						
						String number = people
								.getString(people
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						
						String image = people
								.getString(people
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
						
						// Strips every non-digit, so "+91 98765-43210" becomes "919876543210". A
						// null NUMBER throws here and ends the loop through the outer catch,
						// keeping the contacts added so far.
						number = number.replaceAll("[^0-9]", "");
						number = number.replace(" ", "");
						if (nd.contains(number))
						{
						}
						else
						{
							nd.add(number);

							// The display name fills first name, last name and username, and the
							// number fills both id and mobile. The photo URI goes in the score
							// field that getView reads, and the country code field gets a fixed
							// value.
							CheckboxModel contacyObj = new CheckboxModel();
							contacyObj.setFriendCountryCode("91");
							contacyObj.setFriendEmail("");
							contacyObj.setFriendFname(name);
							contacyObj.setFriendId(number);
							contacyObj.setFriendLname(name);
							contacyObj.setFriendMobile(number);
							contacyObj.setFriendScore(image);
							contacyObj.setFriendUsername(name);
							contacyObj.setId(0);
							contacyObj.setIsChecked(false);
							
							// Skip numbers that already belong to friends, whose numbers are stored
							// with their country code
							if (myJalvonixMobileNo.contains(number)
									|| myJalvonixMobileNo.contains(PhoneNumberParser.parseContact(number, usercountrycode)))
							{
							}
							else
							{
								myAllContactList.add(contacyObj);
							}
						}
					}

				}
				} finally
				{
					// Closed in finally so the cursor is released even when a row fails. A null
					// cursor makes getCount throw, and the outer catch then reports an error.
					people.close();
				}

			} catch (Exception e)
			{
				errorStatus = "error";
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
						new AnalyticsExceptionParser().getDescription(Thread
								.currentThread().getName(), e)).setFatal(false)
						.build());
			}
			// Returns an empty string on success, or "error" when the contacts could not be read.
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				
				// The dialog is hidden first. The adapter is built even after an error, so
				// contacts read before a failure still show.
				hideDialog();
				friendAdapter = new FriendsAdapter(
						InviteNonJalvonixFrndActivity.this, myAllContactList);
				myContactListview.setAdapter(friendAdapter);

				// QuickScroll is set up after the adapter because it takes the adapter as its
				// Scrollable source of row letters.
				quickscroll.init(3, myContactListview, friendAdapter, 1);
				quickscroll.setFixedSize(1);
				quickscroll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
				// Any non-empty result means doInBackground hit an exception.
				if (result.length() > 0)
				{
					Utils.showToast(InviteNonJalvonixFrndActivity.this,
							"Unable to load contacts");
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getAllContactsBackTask onPostExecute error "
						+ e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
						new AnalyticsExceptionParser().getDescription(Thread
								.currentThread().getName(), e)).setFatal(false)
						.build());
			}
		}
	}

	/**
	 * Acts only when the saved login flag equals "login", ignoring case. forceFullyLogout clears
	 * that flag early, so a repeated broadcast does nothing.
	 */
	public class ForceLogoutClassReveiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				if (Pref.getValue(getApplicationContext(),
						Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login"))
				{
					forceFullyLogout();
				}
			} catch (Exception e)
			{
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
						new AnalyticsExceptionParser().getDescription(Thread
								.currentThread().getName(), e)).setFatal(false)
						.build());
				showErrorLog(tag, "FriendRequestClassReveiver error "
						+ e.toString());
			}
		}
	}

	/**
	 * Steps run in order: remove the app's accounts, clear the login flag, cancel notifications
	 * and zero the counters and launcher badge, then reset the sync flags and stored profile
	 * preferences. After that it deletes the image folder, resets the local tables, and shows a
	 * dialog whose OK opens the login screen. The table resets have their own try, so a failure
	 * there still reaches the dialog, while an earlier failure skips the rest.
	 */
	private void forceFullyLogout()
	{
		try
		{
			// get the AccountManager
			AccountManager am = AccountManager.get(this);

			// get the Jalvonix account
			Account[] acclist = am.getAccounts();
			for (Account acc : acclist)
			{
				// Only accounts of the app's own type are removed. The call is asynchronous and is
				// given no callback.
				if (acc.type.equals("com.jalvonix"))
				{
					am.removeAccount(acc, null, null);
				}
			}

			Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
			Pref.setValue(getApplicationContext(),
					Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
			try
			{
				// A badge failure is only logged, so the rest of the reset continues.
				ShortcutBadger.setBadge(getApplicationContext(), 0);
			} catch (ShortcutBadgeException e)
			{
				e.printStackTrace();
				showErrorLog(tag, "ShortcutBadger error " + e.toString());
			}
			Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
			Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
			Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS,
					"0");
			Pref.setValue(getApplicationContext(), Const.PREF_USERNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_FNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_LNAME, "");
			Pref.setValue(getApplicationContext(), Const.PREF_EMAIL, "");
			Pref.setValue(getApplicationContext(), Const.PREF_MOBILE, "");
			Pref.setValue(getApplicationContext(), Const.PREF_USER_SCORE, "");
			Pref.setValue(getApplicationContext(), Const.PREF_NOTI_STATUS, "0");
			Pref.setValue(getApplicationContext(), Const.PREF_COUNTRY_CODE, "");
			Pref.setValue(getApplicationContext(), Const.PREF_DEVICE_ID, "");
			Pref.setValue(getApplicationContext(), Const.PREF_IMEI_NO, "");
			Pref.setValue(getApplicationContext(), Const.PREF_USERID, "");
			Pref.setValue(getApplicationContext(), Const.PREF_IMAGE, "");
			Pref.setValue(getApplicationContext(), Const.PREF_PRE_USERID, "");
			Pref.setValue(getApplicationContext(), Const.PREF_USER_TYPE, "");

			// The image folder is deleted through a shell "rm -r", waited for. An IOException from
			// exec is ignored.
			String imageFolder = Const.DIR_IMAGES + "/";
			File file = new File(imageFolder);
			if (file.exists())
			{
				String deleteCmd = "rm -r " + imageFolder;
				Runtime runtime = Runtime.getRuntime();
				try
				{
					runtime.exec(deleteCmd).waitFor();
				} catch (IOException | InterruptedException e)
				{
				}
			}
			try
			{
				mDatabaseObject.resetCategoryTable();
				mDatabaseObject.resetSaveFeedTable();
				mDatabaseObject.resetCommentsTable();
				mDatabaseObject.resetMediaTable();
				mDatabaseObject.resetFriendTable();
				mDatabaseObject.resetNotificationTable();
				mDatabaseObject.resetDeviceContactTable();
				mDatabaseObject.resetFeedSyncMasterTable();
				mDatabaseObject.resetSyncMasterTable();
				mDatabaseObject.resetSyncTimeMasterTable();
				mDatabaseObject.resetFriendRequestMaster();
				mDatabaseObject.resetDiscoverFriendMasterTable();
				mDatabaseObject.resetGroupMemberTable();
				mDatabaseObject.resetImageMasterTable();
				mDatabaseObject.resetPreviousFeedTimeMasterTable();
				mDatabaseObject.resetCountFeedTimeMasterTable();
			} catch (Exception e)
			{
				mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
						new AnalyticsExceptionParser().getDescription(Thread
								.currentThread().getName(), e)).setFatal(false)
						.build());
			}
			myButtonOkListener = new ForceDialogOkClickListener()
			{
				@Override
				public void onButtonClick()
				{
					Intent i = new Intent(InviteNonJalvonixFrndActivity.this,
							LoginActivity.class);
					// CLEAR_TASK together with NEW_TASK clears the current task, so Back cannot
					// return to screens from the signed-out session.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				}

			};
			ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(this,
					myButtonOkListener);
			myForceLogoutDialog.show();
		} catch (Exception e)
		{
			showErrorLog(tag, "forceFullyLogout error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
					new AnalyticsExceptionParser().getDescription(Thread
							.currentThread().getName(), e)).setFatal(false)
					.build());
		}
	}

	/**
	 * Assigned in forceFullyLogout and passed to the ForceLogoutDialog.
	 */
	public ForceDialogOkClickListener myButtonOkListener;

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			// The receiver is registered only between onResume and onPause, so a logout broadcast
			// sent while the screen is paused is not handled here.
			if (null != mForceLogoutClassReveiver)
			{
				unregisterReceiver(mForceLogoutClassReveiver);
			}
		} catch (Exception e)
		{
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
					new AnalyticsExceptionParser().getDescription(Thread
							.currentThread().getName(), e)).setFatal(false)
					.build());
			showErrorLog(tag, "onPause error " + e.toString());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try
		{
			// A new receiver is created on each resume, matching the unregister in onPause.
			mForceLogoutClassReveiver = new ForceLogoutClassReveiver();
			IntentFilter forceLogoutFilter = new IntentFilter(
					"com.jalvonix.library.ForceLogoutBoradcastListListner");
			// RECEIVER_NOT_EXPORTED exists from Tiramisu and limits delivery to broadcasts sent
			// from within this app. Older versions ask the sender for the app's signature permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else
			{
				registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
			}

		} catch (Exception e)
		{
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
					new AnalyticsExceptionParser().getDescription(Thread
							.currentThread().getName(), e)).setFatal(false)
					.build());
			showErrorLog(tag, "onResume error " + e.toString());
		}
	}

	private void showErrorLog(String tagString, String messageStgring)
	{
		// Concatenating with "" turns a null message into the text "null" instead of passing null
		// to Log.e.
		Log.e(tagString, "" + messageStgring);
	}
	
	// Hides the keyboard when the user taps outside the focused EditText
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	// Focus is read before dispatch because the touch may move it. Only touches made while an
	// EditText had focus are checked, but the bounds come from whatever view holds focus after
	// dispatch.
	View view = getCurrentFocus();
	boolean ret = super.dispatchTouchEvent(event);

	if (view instanceof EditText) {
	View w = getCurrentFocus();
	int scrcoords[] = new int[2];
	w.getLocationOnScreen(scrcoords);
	// Converts the raw screen point into the coordinates of the view's parent so it can be
	// compared with getLeft through getBottom. With the view's left at 20 and its screen x at 50,
	// a tap at raw x 400 gives 400 + 20 - 50 = 370.
	float x = event.getRawX() + w.getLeft() - scrcoords[0];
	float y = event.getRawY() + w.getTop() - scrcoords[1];



	// Only a finger lift outside those bounds hides the keyboard. The touch has already been
	// dispatched by then, so the tapped view still receives it.
	if (event.getAction() == MotionEvent.ACTION_UP
	&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
	.getBottom()))
	{ 

		{
	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
	.getWindowToken(), 0);
	}}
	}
	return ret;
	}
}
