package com.jalvonix;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.FeedVideoTransform;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @brief Show the Feed detail.
 * @details Show the feed detail with like,comment and save feed etc option.
 * 
 */
public class FeedDetailActivity extends Activity {
	private static final String tag = FeedDetailActivity.class.getName(); // Logging
																			// tag.
	DatabaseHandler mDatabaseObject; // DataBase object for the DataBasHandler
										// class.
	Tracker mTracker;
	boolean isChanged = false;
	String fromString = "";
	ImageView imgFeedImage;
	CustomTextView txtFeedTitle, txtFeedDesription, txtFeedCategory,
			txtFeedVisitedCount, txtFeedCommentCount, txtSaveFeedCount,txtCharCount;
	RelativeTimeTextView txtFeedCreateTime;
	LinearLayout llSaveFeedView;
	FeedModel mFeedModel;
	Utils.TransparentProgressDialog mProgressDialog;
	ImageButton btnShareJalvonix;
	Animation bottomUp;
	Animation bottomDown;
	boolean isReadMore = true;
	EmojiconEditText edtComment; 
	MentionUserListAdapter mentionAdapter;
	Typeface typeFaceRegular;
	MySwipeRefreshRelativeLayout swipeLiveDetailRefreshLayout;
	ArrayList<CommentModel> myCommentList = new ArrayList<CommentModel>();
	int deviceWidth = 0;

	// For mentioned user List
	ArrayList<String> mentionUsernameList = new ArrayList<String>();
	ArrayList<String> friendUsernameList = new ArrayList<String>();
	ArrayList<String> commentUsernameList = new ArrayList<String>();
	List<MentionUser> newMentionUsernameList = new ArrayList<MentionUser>();

	/**
	 * @brief make the textView resizable with a clickable expand or collapse
	 *        text
	 * @param tv
	 *            is the TextView
	 * @param maxLine
	 *            is the MaxLine
	 * @param expandText
	 *            is the Expandable text
	 * @param viewMore
	 *            is the ViewMore
	 * 
	 */
	public void makeTextViewResizable(final TextView tv,
			final int maxLine, final String expandText, final boolean viewMore) {
		try {
			// The tag keeps the untruncated text from the first call, so later expand and collapse
			// clicks restore the full text rather than a truncated one.
			if (tv.getTag() == null) {
				tv.setTag(tv.getText());
			}
			ViewTreeObserver vto = tv.getViewTreeObserver();
			// Line counts and line ends are only known after layout, so truncation waits for the
			// next global layout pass.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					ViewTreeObserver obs = tv.getViewTreeObserver();
					// making sure that this callback doesn't get called
					// multiple times
					obs.removeGlobalOnLayoutListener(this);
					int lineCount = tv.getLineCount();
					int lineEndIndex;

					// Zero collapses the text to its first line; the last branch handles negative
					// values such as -1, which keep the full text and append the expand link.
					if (maxLine == 0) {
						lineEndIndex = tv.getLayout().getLineEnd(0);
						// Cuts expandText.length() + 4 characters to make room for "..." and the
						// link. With a line end of 60 and "read more" (9 characters), 47
						// characters are kept, giving 47 + 3 + 9 = 59 characters.
						String text = tv.getText().subSequence(0,
								lineEndIndex - (expandText.length() + 4)) + "..."
								+ expandText;
						Spannable span = addClickablePartTextViewResizableWithRemoveUnderLine(text, tv, lineEndIndex, expandText, viewMore);
						tv.setText(span, TextView.BufferType.SPANNABLE);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
					} else if (maxLine > 0 && lineCount > maxLine) {
						lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
						String text = tv.getText().subSequence(0,
								lineEndIndex - (expandText.length() + 4)) + "..."
								+ expandText;
						Spannable span = addClickablePartTextViewResizableWithRemoveUnderLine(text, tv, lineEndIndex, expandText, viewMore);
						tv.setText(span, TextView.BufferType.SPANNABLE);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
					} else if (maxLine >= lineCount) {
						String text = tv.getText().toString();
						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						if (!mFeedModel.getFeedSourceUrl().equalsIgnoreCase(
								"null")
								&& mFeedModel.getFeedSourceUrl().length() != 0
								&& !mFeedModel.getFeedSourceUrl()
										.equalsIgnoreCase(null)
								&& !mFeedModel.getFeedSourceUrl()
										.equalsIgnoreCase("")
								&& !mFeedModel.getFeedSourceUrl().isEmpty()
								&& !TextUtils.isEmpty(mFeedModel
										.getFeedSourceUrl())) {
							tvsourceurl.setVisibility(View.VISIBLE);
						} else {
							tvsourceurl.setVisibility(View.GONE);
						}
					} else {
						// This runs when the text is expanded: the full text is shown with the
						// collapse link appended after a space.
						lineEndIndex = tv.getLayout().getLineEnd(
								tv.getLayout().getLineCount() - 1);
						String text = tv.getText().toString() + " "
								+ expandText;
						Spannable span = addClickablePartTextViewResizableWithRemoveUnderLine(text, tv, lineEndIndex, expandText, viewMore);
						tv.setText(span, TextView.BufferType.SPANNABLE);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
			});

		} catch (Exception e) {
			showErrorLog(tag, "makeTextViewResizable error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
		}
	}

	/**
	 * @brief Set more span option with Remove UnderLine
	 * @param stg
	 *            is string
	 * @param tv
	 *            is TextView
	 * @param maxLine
	 *            is MaxLine
	 * @param spanableText
	 *            is Span text
	 * @param viewMore
	 *            is the ViewMore
	 * 
	 */
	private Spannable addClickablePartTextViewResizableWithRemoveUnderLine(final String stg, final TextView tv,
			int maxLine, String spanableText, final boolean viewMore) {
		String str = stg;
		Spannable span = Spannable.Factory.getInstance().newSpannable(str);
		// The clickable span covers the first occurrence of spanableText in str. Its range and the
		// colour span's range are both found by indexOf on that same text.
		span.setSpan(new MySpannable(false) {
			@Override
			public void onClick(View widget) {
				// viewMore true expands the text with maxLine -1 and a "see less" link. False
				// collapses it back to three lines with a "read more" link and hides the source
				// URL.
				if (viewMore) {
					tv.setLayoutParams(tv.getLayoutParams());
					tv.setText(tv.getTag().toString(),
							TextView.BufferType.SPANNABLE);
					tv.invalidate();
					makeTextViewResizable(tv, -1, "see less", false);
					// isReadMore records whether the description is currently collapsed.
					isReadMore = false;
					if (!mFeedModel.getFeedSourceUrl().equalsIgnoreCase(
							"null")
							&& mFeedModel.getFeedSourceUrl().length() != 0
							&& !mFeedModel.getFeedSourceUrl()
									.equalsIgnoreCase(null)
							&& !mFeedModel.getFeedSourceUrl()
									.equalsIgnoreCase("")
							&& !mFeedModel.getFeedSourceUrl()
									.isEmpty()
							&& !TextUtils.isEmpty(mFeedModel
									.getFeedSourceUrl())) {
						tvsourceurl.setVisibility(View.VISIBLE);
					} else {
						tvsourceurl.setVisibility(View.GONE);
					}
				} else {
					tv.setLayoutParams(tv.getLayoutParams());
					tv.setText(tv.getTag().toString(),
							TextView.BufferType.SPANNABLE);
					tv.invalidate();
					makeTextViewResizable(tv, 3, "read more", true);
					isReadMore = true;
					tvsourceurl.setVisibility(View.GONE);
				}
			}
		}, str.indexOf(spanableText), str.indexOf(spanableText)
				+ spanableText.length(), 0);
		Color c = new Color();

		int yourColor = Color.parseColor("#FF6648");
		span.setSpan(new ForegroundColorSpan(yourColor), str.indexOf(spanableText),
				str.indexOf(spanableText) + spanableText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * @brief Fetch the Mention UserName List and refresh the adapter
	 * 
	 */
	private void fetchMentionUsernameList() {
		try {
			// The old lists are cleared and then replaced by the lists the database returns.
			friendUsernameList.clear();
			friendUsernameList = mDatabaseObject.getMyFriendUsernameList();

			commentUsernameList.clear();
			commentUsernameList = mDatabaseObject
					.getFeedCommentUsernameList(mFeedModel.getFeedId());

			// Friends and comment authors are merged through a set, so a name in both appears
			// once. Suggestion order follows the set's iteration order.
			Set<String> newUsernameSet = new HashSet<String>(friendUsernameList);
			newUsernameSet.addAll(commentUsernameList);

			mentionUsernameList.clear();
			ArrayList<String> tempList = new ArrayList<String>(newUsernameSet);

			List<String> data = new ArrayList<String>(tempList.size());

			// newMentionUsernameList is the list the adapter was built with, so it is refilled in
			// place for notifyDataSetChanged to show the new names.
			newMentionUsernameList.clear();

			for (int i = 0; i < tempList.size(); i++) {
				String s = tempList.get(i);
				mentionUsernameList.add("@" + tempList.get(i));
				newMentionUsernameList.add(new MentionUser("@" + tempList.get(i), tempList.get(i)));
				data.add("@" + s);
			}

			// Show mention suggestions after three typed characters
			edtComment.setThreshold(3);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "fetchMentionUsernameList error " + e.toString());
			// On failure the adapter is left as it was.
			return;
		}

		try {
			// Any exception from the adapter refresh is ignored.
			mentionAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * @brief Reset the like loader state of a comment by its id
	 * @param rowid
	 *            is the comment id
	 * @param status
	 *            is the like loading status
	 * 
	 */
	public void resetCommentLikeLoader(int rowid, String status) {
		try {
			// Every comment whose id matches gets the status, not only the first one.
			for (CommentModel cm : myCommentList) {
				if (cm.getId() == rowid) {
					cm.setCommentIsLikeLoading(status);
				}
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "resetCommentLikeLoader error " + e.toString());
		}
	}

	/**
	 * @brief On click of the back button key
	 * @param keyCode
	 *            is int
	 * @param event
	 *            is the KeyEvent
	 * @return true for the back key, otherwise the result of the super class
	 *         onKeyDown(keyCode, event) method
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				// Leaving the screen clears the shared open-feed id.
				Const.OPEN_FEED_ID = "";
				if (isActivityRunning(getApplicationContext(),
						DashBoardActivity.class)) {
					// RESULT_OK is sent only when something on this feed changed. Both results
					// carry the feed so the caller can update its copy.
					if (isChanged) {
						isChanged = false;
						Intent returnIntent = new Intent();
						returnIntent.putExtra("feed_object", mFeedModel);
						returnIntent.putExtra("from_string", fromString);
						returnIntent.putExtra("type", "");
						setResult(RESULT_OK, returnIntent);
						finish();
					} else {
						Intent returnIntent = new Intent();
						returnIntent.putExtra("feed_object", mFeedModel);
						returnIntent.putExtra("from_string", fromString);
						returnIntent.putExtra("type", "");
						setResult(RESULT_CANCELED, returnIntent);
						finish();
					}
				} else {
					// With no dashboard running, a new task is started on the dashboard so that
					// back does not leave the app empty.
					Intent i = new Intent(this, DashBoardActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "onKeyDown error " + e.toString());
			}
			// The back key is always consumed here, even when handling it failed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	int mHeaderHeight = 0;
	ListView myListViewComment;
	LinearLayout llFooter;
	ScrollView myScrollView;
	RelativeLayout rrLoadMoreLayout, rrPbLayout;
	CustomTextView tvsourceurl;

	/**
	 * @brief Show the footer view of the ListView
	 * 
	 */
	private void showListViewFooter() {
		try {
			rrLoadMoreLayout.setVisibility(View.VISIBLE);
			rrPbLayout.setVisibility(View.GONE);
			llFooter.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "showListViewFooter error " + e.toString());
		}
	}

	/**
	 * @brief Hide the footer view of the ListView
	 * 
	 */
	private void hideListViewFooter() {
		try {
			// This leaves the load-more row visible and the spinner hidden, as showListViewFooter
			// does; only the footer's own visibility differs.
			rrLoadMoreLayout.setVisibility(View.VISIBLE);
			rrPbLayout.setVisibility(View.GONE);
			llFooter.setVisibility(View.GONE);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "hideListViewFooter error " + e.toString());
		}
	}

	/**
	 * @brief make text color blue which are use for show the mention text
	 * @param edtxt
	 *            is the edittext view
	 * 
	 */
	private void checkMentionWord(EmojiconEditText edtxt) {
		try {
			String definition = edtxt.getText().toString();
			edtxt.setMovementMethod(LinkMovementMethod.getInstance());
			// The whole text is painted black first so that words no longer starting with '@' lose
			// earlier blue spans.
			Spannable spans = edtxt.getText();
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
			spans.setSpan(blackSpan, 0, spans.length(), 0);

			ArrayList<int[]> mentiontagSpans = getSpansFromEditText(definition,
					'@');

			for (int i = 0; i < mentiontagSpans.size(); i++) {
				int index[] = mentiontagSpans.get(i);
				int hashTagStart = index[0];
				int hashTagEnd = index[1];
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(
						Color.BLUE);
				spans.setSpan(blueSpan, hashTagStart, hashTagEnd, 0);
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(
					new AnalyticsExceptionParser().getDescription(
							Thread.currentThread().getName(), e))
							.setFatal(false).build());
			showErrorLog(tag, "checkMentionWord error " + e.toString());
		}
	}

	/**
	 * @brief use to change icon of Emoji ImageView in keyboard widdget
	 * @param iconToBeChanged
	 *            is the ImageView
	 * @param drawableResourceId
	 *            is the resource id
	 * 
	 */
	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged,
			int drawableResourceId) {
		iconToBeChanged.setImageResource(drawableResourceId);
	}

	/**
	 * @brief use to show hint
	 * 
	 */
	private void showHint() {
		try {
			// The visibility check makes the slide animation play only when the state actually
			// changes; hideHint below uses the same check.
			if (txtCharCount.getVisibility() != View.VISIBLE) {
				txtCharCount.setVisibility(View.VISIBLE);
				txtCharCount.startAnimation(bottomUp);
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
					.setFatal(false).build());
			showErrorLog(tag, "showHint error " + e.toString());
		}
	}

	/**
	 * @brief use to hide hint
	 * 
	 */
	private void hideHint() {
		try {
			if (txtCharCount.getVisibility() != View.GONE) {
				txtCharCount.setVisibility(View.GONE);
				txtCharCount.startAnimation(bottomDown);
			}
		} catch (Exception e) {
			showErrorLog(tag, "hideHint error " + e.toString());
		}
	}

	/**
	 * @brief show progress dialog
	 * 
	 */
	protected void showDialog() {
			if (mProgressDialog == null) {
				setProgressDialog();
			}
			mProgressDialog.show();
	}

	/**
	 * @brief remove progress dialog
	 * 
	 */
	protected void hideDialog() {
		// This is safe to call whether or not the dialog was ever created or shown.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * @brief set progress popup dialog
	 * 
	 */
	private void setProgressDialog() {
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
	}

	/**
	 * @brief check whether the comment list is scrolled to the top
	 * @return true if the list is empty or its first child is at the top
	 * 
	 */
	private boolean listIsAtTop() {
		// An empty list counts as being at the top.
		return myListViewComment.getChildCount() == 0
				|| myListViewComment.getChildAt(0).getTop() == 0;
	}

	/**
	 * @brief To hide the key board on touch the outside area
	 * @param event
	 *            is the ontouch click with MotionEvent
	 * @return the code move to super to dispatch on touch event
	 * 
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before the event is dispatched, so the check applies to the field that was
		// focused when the touch began.
		View view = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);
		if (view instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// This converts the touch's screen y into the parent's coordinates: raw y minus the
			// view's screen y, plus its top.
			float y = event.getRawY() + w.getTop() - scrcoords[1];
			// The keyboard is hidden only on finger up outside the field's vertical bounds.
			// Horizontal position is not checked.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		// The keyboard handling never changes whether the touch was consumed.
		return ret;
	}

	/**
	 * @brief keep the soft keyboard hidden
	 * 
	 */
	public void closekeybord() {
		// This sets the window's soft input mode to keep the keyboard hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * @brief set feed detail view
	 * 
	 */
	private void setUpFeedDetailView() {

		edtComment.setTypeface(typeFaceRegular);
		edtComment.setSelected(true);
		edtComment.setRawInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
				| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// The cursor is put at the end of any existing text, and focus is cleared so the keyboard
		// does not open on entry.
		edtComment.setSelection(edtComment.getText().length());
		edtComment.clearFocus();

		mentionAdapter = new MentionUserListAdapter(this, newMentionUsernameList);
		edtComment.setAdapter(mentionAdapter);
		// SpaceTokenizer splits the comment on spaces, so each word is matched against the mention
		// suggestions on its own.
		edtComment.setTokenizer(new SpaceTokenizer());

		// Feeds created by a group admin hide the share button and take their mention names from
		// the group members.
		if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin")) {
			btnShareJalvonix.setVisibility(View.INVISIBLE);
			fetchGroupMemberMentionUsernameList();
		} else {
			btnShareJalvonix.setVisibility(View.VISIBLE);
			fetchMentionUsernameList();
		}

		bottomUp = AnimationUtils.loadAnimation(this, R.anim.txt_bottom_up);
		bottomDown = AnimationUtils.loadAnimation(this, R.anim.txt_bottom_down);
		txtFeedTitle.setText(mFeedModel.getFeedTitle());
		txtFeedDesription.setText(""
				+ mFeedModel.getFeedDescription().toString().trim());
		// The same trimmed text is stored as the tag, which makeTextViewResizable treats as the
		// full text to restore.
		txtFeedDesription.setTag(""
				+ mFeedModel.getFeedDescription().toString().trim());

		makeTextViewResizable(txtFeedDesription, 3, "read more", true);
		
		txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
		txtFeedCommentCount.setText("" + mFeedModel.getFeedCommentCount());
		txtFeedVisitedCount.setText("" + mFeedModel.getFeedVisitedCount());
		tvsourceurl.setText("Detail Report : "
				+ mFeedModel.getFeedSourceUrl());
		// The source URL is hidden when it is empty or the literal "null".
		if (mFeedModel.getFeedSourceUrl().equalsIgnoreCase("null")
				|| mFeedModel.getFeedSourceUrl().length() == 0
				|| mFeedModel.getFeedSourceUrl().equalsIgnoreCase(null)
				|| mFeedModel.getFeedSourceUrl().equalsIgnoreCase("")
				|| mFeedModel.getFeedSourceUrl().isEmpty()
				|| TextUtils.isEmpty(mFeedModel.getFeedSourceUrl())) {
			tvsourceurl.setVisibility(View.GONE);
		}
		txtFeedCreateTime
				.setReferenceTime(mFeedModel.getFeedServerTime());

		int count = mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
		// A positive count means this feed is already saved locally.
		if (count > 0) {
			llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
		} else {
			llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
		}

		// To show Image
		if (mFeedModel.getFeedMediaList().size() > 0) {
			String mediaType = ((MediaModel) mFeedModel.getFeedMediaList().get(0))
					.getMediaType();
			if (mediaType.equalsIgnoreCase("Image")) {
				String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0))
						.getMediaName();
				String url = Const.Image_URL + imageName;
				String imageId = Const.FEED_IMAGE_KEY + imageName;

				// A stored URL is reused as is. Only the first load gets a timestamp query, so
				// later loads request the same URL.
				String imageUrl = mDatabaseObject.checkImageIdExist(imageId);
				if (imageUrl.equalsIgnoreCase("") || imageUrl.length() == 0) {
					imageUrl = url + "?t=" + System.currentTimeMillis();
					mDatabaseObject.addImage(imageId, imageUrl);
				}

				// The image is scaled to a square of the device width. The logo covers both
				// loading and failure.
				Picasso.with(this).load(imageUrl).resize(deviceWidth, deviceWidth)
						.transform(new FeedImageTransform(this)).placeholder(R.drawable.logo)
						.error(R.drawable.logo).into(imgFeedImage);
				imgFeedImage.setVisibility(View.VISIBLE);
			} else if (mediaType.equalsIgnoreCase("Video") || mediaType.equalsIgnoreCase("Audio")) {
				String imageName = ((MediaModel) mFeedModel.getFeedMediaList().get(0))
						.getMediaName();
				String videoId = "";
				try {
					// If the media name cannot be parsed, the id stays as it was and the failure
					// is reported to analytics.
					videoId = Utils.extractYoutubeId(imageName);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new AnalyticsExceptionParser().getDescription(
									Thread.currentThread().getName(), e))
									.setFatal(false).build());
				}
				final String imageUrl = Const.YOUTUBE_THUMB_START + videoId
						+ Const.YOUTUBE_THUMB_END;


				Picasso.with(this).load(imageUrl).resize(deviceWidth, deviceWidth)
						.transform(new FeedVideoTransform(this)).placeholder(R.drawable.logo)
						.error(R.drawable.logo).into(imgFeedImage);
				imgFeedImage.setVisibility(View.VISIBLE);
			} else {
				imgFeedImage.setImageResource(R.drawable.logo);
				imgFeedImage.setVisibility(View.VISIBLE);
			}
		} else {
			imgFeedImage.setImageResource(R.drawable.logo);
			imgFeedImage.setVisibility(View.VISIBLE);
		}

		txtFeedCategory.setText("" + mFeedModel.getFeedCategoryName());
		txtFeedCategory.setSelected(true);
		// The refresh spinner is placed so it ends at the header height.
		swipeLiveDetailRefreshLayout.setProgressViewOffset(false, 0,
				mHeaderHeight);
		swipeLiveDetailRefreshLayout.setScrollView(myScrollView);
		// Only live content can be refreshed by swiping, and its category label is hidden while
		// keeping its space.
		if (mFeedModel.getFeedType().equalsIgnoreCase("Live Content")) {
			txtFeedCategory.setVisibility(View.INVISIBLE);
			swipeLiveDetailRefreshLayout.setEnabled(true);
		} else {
			txtFeedCategory.setVisibility(View.VISIBLE);
			swipeLiveDetailRefreshLayout.setEnabled(false);
		}
	}
}
