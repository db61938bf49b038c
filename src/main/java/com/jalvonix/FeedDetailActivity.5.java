package com.jalvonix;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.FeedVideoTransform;
import com.jalvonix.library.Hashtag;
import com.jalvonix.library.Pref;
import com.jalvonix.library.SpaceTokenizer;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MediaModel;
import com.jalvonix.model.MentionUser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class FeedDetailActivity extends Activity
{

	private static final String tag = FeedDetailActivity.class.getName();

	// Tracker object for tracking Google Analytics data.
	Tracker mTracker;

	ConnectionDetector mConnectionDetector;

	DatabaseHandler mDatabaseObject;

	FeedModel mFeedModel;

	Typeface typeFaceBold, typeFaceLight, typeFaceMedium, typeFaceRegular;

	RelativeLayout rrView, rrSend;

	Button btnNewComments, btnSendComment;

	ImageButton btnTryAgain, btnShareJalvonix;

	String userId = "", fromString = "";

	int deviceWidth = 0, imageSize = 0, footerHeight = 0;

	String feed_id = "", userUsername = "";

	boolean isReadMore = true;

	private TextDrawable.IBuilder mDrawableBuilder;

	ProgressBar pbCommentLoader;
	ImageView imgFeedImage;

	CustomTextView txtFeedTitle, emptyFeedTextView, txtFeedDesription, tvsourceurl, txtSaveFeedCount, txtFeedCommentCount, txtFeedVisitedCount,
			txtCharCount, txtFeedCategory;

	LinearLayout llSaveFeedView;

	RelativeTimeTextView txtFeedCreateTime;

	ListView myListViewComment;

	EmojiconEditText edtComment;
	MentionUserListAdapter mentionAdapter;

	Animation bottomUp, bottomDown;

	/***
	 * Object define for Pull Refresh View Start
	 ****/
	ScrollView myScrollView;
	
	boolean isLiveDetailPullRefresh = false;
	
	MySwipeRefreshRelativeLayout swipeLiveDetailRefreshLayout;
	
	/***
	 * Object define for Pull Refresh View End
	 ****/

	int mHeaderHeight = 0;

	CommentModel mCommentModel;

	/**
	 * Entries are compared with whole tokens that start with "@", so they must include the "@" to
	 * match. contains is case-sensitive.
	 */
	ArrayList<String> mentionUsernameList = new ArrayList<String>();
	
	List<MentionUser> newMentionUsernameList = new ArrayList<MentionUser>();

	/**
	 * Reuses this activity for a new feed. userId, mFeedModel and Const.OPEN_FEED_ID always
	 * update, but the screen is rebuilt only when "from" equals "notification" (ignoring case). A
	 * null extra or null model field throws, and the catch below logs it and reports it as a
	 * non-fatal exception.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		try
		{
			userId = Pref.getValue(getApplicationContext(), Const.PREF_USERID, "");

			mFeedModel = (FeedModel) intent.getSerializableExtra("feed_object");

			Const.OPEN_FEED_ID = mFeedModel.getFeedId();

			fromString = (String) intent.getSerializableExtra("from");

			if (fromString.equalsIgnoreCase("notification"))
			{
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				deviceWidth = size.x;

				isReadMore = true;

				// Converts dp to px for the current density; at density 3.0 this gives 150 px for
				// the avatar and 132 px for the footer.
				imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
				footerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());

				mDrawableBuilder = TextDrawable.builder().beginConfig().textColor(getResources().getColor(R.color.text_active)).bold().toUpperCase()
						.width(imageSize) // width in px
						.height(imageSize) // height in px
						.endConfig().round();

				feed_id = mFeedModel.getFeedId();

				// Marks this feed's notification as handled in the local database before the
				// screen is redrawn.
				mDatabaseObject.updateFeedNotificationStatus("" + mFeedModel.getFeedId());

				emptyFeedTextView.setTypeface(typeFaceLight);

				myListViewComment.setEmptyView(emptyFeedTextView);

				btnNewComments.setVisibility(View.GONE);

				rrSend = (RelativeLayout) findViewById(R.id.rr_livedetail_send);
				btnSendComment.setTypeface(typeFaceMedium);
				btnSendComment.setVisibility(View.VISIBLE);

				pbCommentLoader.setIndeterminate(true);
				pbCommentLoader.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loader));

				pbCommentLoader.setVisibility(View.GONE);
				btnTryAgain.setVisibility(View.GONE);

				edtComment.setTypeface(typeFaceRegular);

				edtComment.setText("");
				edtComment.setSelected(true);
				
				edtComment.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
						| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				edtComment.setSelection(edtComment.getText().length());	
				edtComment.clearFocus();

				mentionAdapter = new MentionUserListAdapter(FeedDetailActivity.this,newMentionUsernameList);
				edtComment.setAdapter(mentionAdapter);
				edtComment.setTokenizer(new SpaceTokenizer());

				if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin"))
				{
					btnShareJalvonix.setVisibility(View.INVISIBLE);
					fetchGroupMemberMentionUsernameList();
				}
				else
				{
					btnShareJalvonix.setVisibility(View.VISIBLE);
					fetchMentionUsernameList();
				}

				txtCharCount.setVisibility(View.GONE);

				bottomUp = AnimationUtils.loadAnimation(this, R.anim.txt_bottom_up);
				bottomDown = AnimationUtils.loadAnimation(this, R.anim.txt_bottom_down);

				// Both the container and the image are square and as wide as the screen, matching
				// the resize used for the image load below.
				rrView.setLayoutParams(new LinearLayout.LayoutParams(deviceWidth, deviceWidth));
				imgFeedImage.setLayoutParams(new RelativeLayout.LayoutParams(deviceWidth, deviceWidth));

				txtSaveFeedCount.setTypeface(typeFaceBold);
				txtFeedCommentCount.setTypeface(typeFaceBold);
				txtFeedVisitedCount.setTypeface(typeFaceBold);

				txtFeedTitle.setTypeface(typeFaceRegular);
				txtFeedTitle.setText(mFeedModel.getFeedTitle());

				txtFeedCreateTime.setTypeface(typeFaceRegular);

				txtFeedDesription.setTypeface(typeFaceLight);

				txtFeedDesription.setText("" + mFeedModel.getFeedDescription().toString().trim());
				// The tag keeps the same trimmed description as the displayed text.
				txtFeedDesription.setTag("" + mFeedModel.getFeedDescription().toString().trim());

				makeTextViewResizable(txtFeedDesription, 3, "read more", true);

				txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
				txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
				txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());

				tvsourceurl.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

				tvsourceurl.setTypeface(typeFaceLight);

				tvsourceurl.setVisibility(View.GONE);

				tvsourceurl.setText("Detail Report : " + mFeedModel.getFeedSourceUrl());

				if (mFeedModel.getFeedSourceUrl().equalsIgnoreCase("null") || mFeedModel.getFeedSourceUrl().length() == 0
						|| mFeedModel.getFeedSourceUrl().equalsIgnoreCase(null) || mFeedModel.getFeedSourceUrl().equalsIgnoreCase("")
						|| mFeedModel.getFeedSourceUrl().isEmpty() || TextUtils.isEmpty(mFeedModel.getFeedSourceUrl()))
				{
					tvsourceurl.setVisibility(View.GONE);
				}

				txtFeedCreateTime.setReferenceTime(mFeedModel.getFeedServerTime());

				if (mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId()) > 0)
				{
					llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
				}
				else
				{
					llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
				}

				// Only the first media item decides what is shown; with no media the logo is
				// shown.
				if (mFeedModel.getFeedMediaList().size() > 0)
				{
					String mediaType = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaType();
					if (mediaType.equalsIgnoreCase("Image"))
					{
						String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaName();

						String url = Const.Image_URL + imageName;

						String imageId = Const.FEED_IMAGE_KEY + imageName;

						String imageUrl = mDatabaseObject.checkImageIdExist(imageId);

						// Cache a timestamped URL for images not yet stored
						if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0)
						{
							imageUrl = url + "?t=" + System.currentTimeMillis();
							mDatabaseObject.addImage(imageId, imageUrl);
						}

						Picasso.with(FeedDetailActivity.this).load(imageUrl).resize(deviceWidth, deviceWidth).transform(new FeedImageTransform(FeedDetailActivity.this))
								.placeholder(R.drawable.logo).error(R.drawable.logo).into(imgFeedImage);

						imgFeedImage.setVisibility(View.VISIBLE);
					}
					else if (mediaType.equalsIgnoreCase("Video") || mediaType.equalsIgnoreCase("Audio"))
					{

						String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0)).getMediaName();
						String videoId = "";
						try
						{
							videoId = Utils.extractYoutubeId(imageName);

						}
						catch (MalformedURLException e)
						{
							e.printStackTrace();
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
									.build());
						}

						String imageUrl = Const.YOUTUBE_THUMB_START + videoId + Const.YOUTUBE_THUMB_END;

						Picasso.with(FeedDetailActivity.this).load(imageUrl).resize(deviceWidth, deviceWidth)
								.transform(new FeedVideoTransform(FeedDetailActivity.this)).placeholder(R.drawable.logo).error(R.drawable.logo)
								.into(imgFeedImage);

						imgFeedImage.setVisibility(View.VISIBLE);

					}
					else
					{
						imgFeedImage.setImageResource(R.drawable.logo);
						imgFeedImage.setVisibility(View.VISIBLE);

					}

				}
				else
				{
					imgFeedImage.setImageResource(R.drawable.logo);
					imgFeedImage.setVisibility(View.VISIBLE);
				}

				txtFeedCategory.setText("" + mFeedModel.getFeedCategoryName());
				txtFeedCategory.setSelected(true);

				/***
				 * Set Pull Refresh View Header height Start
				 ****/
				
				swipeLiveDetailRefreshLayout.setProgressViewOffset(false, 0, mHeaderHeight);
				swipeLiveDetailRefreshLayout.setScrollView(myScrollView);
				/***
				 * Set Pull Refresh View Header height End
				 ****/

				// Pull refresh is only available for live content
				if (mFeedModel.getFeedType().equalsIgnoreCase("Live Content"))
				{

					swipeLiveDetailRefreshLayout.setEnabled(true);
					txtFeedCategory.setVisibility(View.INVISIBLE);
				}
				else
				{
					swipeLiveDetailRefreshLayout.setEnabled(false);
					txtFeedCategory.setVisibility(View.VISIBLE);
				}

				closekeybord();

				myScrollView.smoothScrollTo(0,0);
				
				String notiFeedId = Pref.getValue(getApplicationContext(), Const.PREF_NOTI_FEED_ID, "");
				
				// All of the app's notifications are cleared only when the stored notification
				// feed is this one. The pref is then reset so this happens once per notification.
				if (notiFeedId.equalsIgnoreCase(mFeedModel.getFeedId()))
				{
					NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					Pref.setValue(getApplicationContext(), Const.PREF_NOTI_FEED_ID, "");
				}
				
				
				if (mConnectionDetector.isConnectingToInternet())
				{
					FetchFeedDetailRequest(userId, mFeedModel.getFeedId());
				}
				else
				{
					// With no connection, the spinner is stopped and the pull-refresh flag is
					// cleared so a later pull can start again.
					swipeLiveDetailRefreshLayout.setRefreshing(false);
					isLiveDetailPullRefresh = false;
				}
						
				myScrollView.smoothScrollTo(0,0);
				
				
				InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
		catch (Exception e)
		{
			showErrorLog(tag, "onNewIntent error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

	public ArrayList<int[]> getSpansFromEditText(String body, char prefix)
	{
		// Runs of whitespace, including newlines, count as one separator. A leading space yields
		// an empty first token.
		final String[] strs = body.split("\\s+");
		final ArrayList<int[]> spans = new ArrayList<int[]>();
		spans.clear();


		SpannableString spanStringFinal = new SpannableString("");

		for (int i = 0; i < strs.length; i++)
		{

			String tokenString = strs[i];

			if (tokenString.startsWith("@"))
			{

				SpannableString spannableStringMention = new SpannableString(tokenString);

				int spanLength[] = new int[]
				{ 0, tokenString.length() };

				int currentSpan[] = new int[]
				{ spanStringFinal.length(), spanStringFinal.length() + tokenString.length() + 1 };

				if (mentionUsernameList.contains(tokenString))
				{
					spans.add(currentSpan);
				}

				spannableStringMention.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tokenString.length(), 0);

				SpannableString span = new SpannableString(" " + spannableStringMention);

				spanStringFinal = new SpannableString(TextUtils.concat(spanStringFinal, "", span));

			}
			else
			{
				String w = " " + tokenString;

				SpannableString span1 = new SpannableString(w);
				spanStringFinal = new SpannableString(TextUtils.concat(spanStringFinal, "", span1));
			}
		}

		return spans;
	}

	public String getCommentFinalString(String text)
	{
		final String[] strs = text.split("\\s+");

		String commentFinalString = "";

		for (int i = 0; i < strs.length; i++)
		{
			String tokenString = strs[i];
			if (tokenString.charAt(0) == '@')
			{
				if (mentionUsernameList.contains(tokenString))
				{

					mTracker.send(new HitBuilders.EventBuilder().setCategory("" + userUsername).setAction("Mentioned User")
							.setLabel(tokenString.substring(1)).build());
					// Known mentions get a marker prefix so they can be rendered as clickable spans
					commentFinalString += " converzaaizamention" + tokenString;
				}
				else
				{
					commentFinalString += " " + tokenString;
				}
			}
			else
			{
				commentFinalString += " " + tokenString;
			}
		}

		return commentFinalString.trim();

	}

	public CharSequence getCommentSpnnableFinalString(String text)
	{
		final String[] strs = text.split("\\s+");

		String commentFinalString = "";

		CharSequence spanStringFinal = new SpannableString("");

		for (int i = 0; i < strs.length; i++)
		{

			String tokenString = strs[i];

			if (tokenString.startsWith("converzaaizamention@"))
			{
				String w = "";
				// The first token gets no leading space, so its span starts at "@". Later spans
				// start at the space.
				if (i == 0)
				{
					w = "@" + tokenString.split("@")[1];
				}
				else
				{
					w = " @" + tokenString.split("@")[1];
				}

				SpannableString spannableStringMention = new SpannableString(w);

				int spanLength[] = new int[]
				{ 0, w.length() };

				Hashtag cs = new Hashtag()
				{
					@Override
					public void onClick(View widget)
					{
						try
						{
							TextView tv = (TextView) widget;
							Spanned s = (Spanned) tv.getText();
							int start = s.getSpanStart(this);
							int end = s.getSpanEnd(this);

							// Skipping the span's first character removes either the leading space
							// (leaving "@name") or the "@" itself for the first token. The check
							// below handles both cases.
							String name = s.subSequence(start + 1, end).toString();

							String mentionUserName = "";

							if (name.startsWith("@"))
							{
								mentionUserName = name.substring(1).trim();
							}
							else
							{
								mentionUserName = name.trim();
							}

							// A match with the signed-in user's name, ignoring case, opens the
							// user's own profile instead of a friend profile.
							if (mentionUserName.equalsIgnoreCase(userUsername))
							{
								Intent myProfileIntent = new Intent(FeedDetailActivity.this, MyProfileActivity.class);
								startActivity(myProfileIntent);

							}
							else
							{

								// Lookup order is friends first, then comment authors.
								// profile_type is "0" when either lookup finds an id. It is "1"
								// only when neither does, and then friend_id is sent as "0".
								int fId = mDatabaseObject.checkFriendUsernameExist(mentionUserName);
								Intent friendProfileIntent = new Intent(FeedDetailActivity.this, FriendProfileActivity.class);
								friendProfileIntent.putExtra("from", "feeddetail");
								if (fId == 0)
								{
									int cuid = mDatabaseObject.checkCommentUsernameExist(mentionUserName);
									if (cuid == 0)
									{
										friendProfileIntent.putExtra("friend_id", "" + cuid);
										friendProfileIntent.putExtra("friend_username", "" + mentionUserName);
										friendProfileIntent.putExtra("profile_type", "1");
									}
									else
									{
										friendProfileIntent.putExtra("friend_id", "" + cuid);
										friendProfileIntent.putExtra("friend_username", "" + mentionUserName);
										friendProfileIntent.putExtra("profile_type", "0");
									}
								}
								else
								{
									friendProfileIntent.putExtra("friend_id", "" + fId);
									friendProfileIntent.putExtra("friend_username", "" + mentionUserName);
									friendProfileIntent.putExtra("profile_type", "0");
								}
								startActivity(friendProfileIntent);
							}
						}
						catch (Exception e)
						{
							mTracker.send(new HitBuilders.ExceptionBuilder()
									.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false)
									.build());
						}
					}
				};

				spannableStringMention.setSpan(cs, 0, w.length(), 0);

				SpannableString span = new SpannableString(spannableStringMention);

				spanStringFinal = TextUtils.concat(spanStringFinal, "", span);

				commentFinalString += w;

			}
			else
			{

				String w = "";
				if (i == 0)
				{
					w += tokenString;
				}
				else
				{
					w = " " + tokenString;
				}

				SpannableString span1 = new SpannableString(w);
				spanStringFinal = TextUtils.concat(spanStringFinal, "", span1);
				commentFinalString += w;

			}
		}

		return spanStringFinal;
	}

	/**
	 * Only the comment's author gets "Edit". Every item uses the list view's id as its item id, so
	 * the selection handler can tell items apart only by title.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		try
		{
			ListView lv = (ListView) v;
			AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;

			// Kept in a field so the menu selection can act on the comment that was long-pressed.
			mCommentModel = (CommentModel) lv.getItemAtPosition(acmi.position);

			if (mCommentModel.getCommentUserId().equalsIgnoreCase(userId))
			{
				menu.setHeaderTitle("");
				menu.add(0, v.getId(), 0, "Edit");
				menu.add(0, v.getId(), 0, "Copy");
				menu.add(0, v.getId(), 0, "Cancel");
			}
			else
			{
				menu.setHeaderTitle("");
				menu.add(0, v.getId(), 0, "Copy");
				menu.add(0, v.getId(), 0, "Cancel");
			}

		}
		catch (Exception e)
		{
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "onCreateContextMenu error " + e.toString());
		}
	}
}
