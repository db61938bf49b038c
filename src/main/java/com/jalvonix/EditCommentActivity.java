/*
 * Lets the user edit one of their own feed comments, sends the change to the server and hands the
 * result back to the calling screen. onCreate reads the comment model and feed details from the
 * launching intent, decodes the stored text and turns marked mentions back into plain "@name"
 * words. It also sets up the emoji panel, the character counter and the mention suggestions. On
 * update, known mentions are marked again, the text is URL-encoded and EditCommentToServerTask
 * posts it on a background thread; its onPostExecute maps the server message to a result, a toast
 * or a logout. The mention lists filled at start-up are shared by the coloring, marking and
 * suggestion code, and a receiver registered in onResume and removed in onPause triggers a forced
 * logout that resets stored user data.
 */
package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.emojicon.EmojiconGridView;
import com.jalvonix.emojicon.EmojiconsPopup;
import com.jalvonix.emojicon.emoji.Emojicon;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Pref;
import com.jalvonix.library.SpaceTokenizer;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.MentionUser;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class EditCommentActivity extends Activity{
	
	private static final String tag = EditCommentActivity.class.getName();
	/**
	 * Text field for the comment; it also takes the mention adapter and a space tokenizer, and
	 * checkMentionWord recolors its spans after every edit.
	 */
	EmojiconEditText edtComment;
	Tracker mTracker;
	/**
	 * Built over newMentionUsernameList; the fetch methods change that same list object in place,
	 * so they only need to notify this adapter instead of creating a new one.
	 */
	MentionUserListAdapter	mentionAdapter;
	String userUsername="";
	Button mUpdateComment;
	/**
	 * Comment being edited, taken from the intent extra; its stored text is URL-encoded with
	 * mentions marked, and its ids are what the update request sends.
	 */
	CommentModel mCommentModel;
	Typeface typeFaceRegular,typeFaceMedium;
	String userId="",mFeedId="",mCommentId="";
	Utils.TransparentProgressDialog mProgressDialog;
	ForceLogoutClassReveiver mForceLogoutClassReveiver;
	public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;
	ArrayList<String> mentionUsernameList=new ArrayList<String>();
	/**
	 * Reassigned to the list the database returns on each fetch, so the clear call just before it
	 * empties the previous list object, not the new one.
	 */
	ArrayList<String> friendUsernameList=new ArrayList<String>();
	ArrayList<String> commentUsernameList=new ArrayList<String>();
	List<MentionUser> newMentionUsernameList = new ArrayList<MentionUser>();
	ConnectionDetector mConnectionDetector;
	/**
	 * Async task sending the edited comment to the server
	 * */
	EditCommentToServerTask mEditCommentToServerTask;
	CustomTextView txtCharCount;
	Animation bottomUp, bottomDown;
	DatabaseHandler mDatabaseObject;
	/**
	 * Read from the intent; a creator type of "group_admin", compared ignoring case, makes the
	 * mention list come from the group members of feedCreaterId instead of friends and commenters.
	 */
	String feedCreaterId="",feedCreaterType="";
	ImageView mBtnSmiley;
	 /**
	  * Emoji panel anchored to rootView; its listeners keep the smiley icon, the keyboard and the
	  * mention adapter in step with each other.
	  */
	 EmojiconsPopup popup;
	View rootView;
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
			// The Facebook SDK is initialized before the layout is set; forceFullyLogout later
			// calls LoginManager, which depends on the SDK having been initialized.
			FacebookSdk.sdkInitialize(getApplicationContext());
			setContentView(R.layout.activity_edit_comment);
			try {
				
				typeFaceRegular = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
				typeFaceMedium = Typeface.createFromAsset(getAssets(),"Roboto-Medium.ttf");
				mProgressDialog=new Utils.TransparentProgressDialog(EditCommentActivity.this, R.drawable.loader);
				mConnectionDetector=new ConnectionDetector(getApplicationContext());
				mDatabaseObject = DatabaseHandler.getInstance(getApplicationContext());
				userId=Pref.getValue(getApplicationContext(),Const.PREF_USERID, "");
				Intent i = getIntent();
				// These extras come from the launching screen; the update request later takes its
				// feed id from mCommentModel rather than from mFeedId.
				mFeedId=i.getStringExtra("feed_id");
				feedCreaterId=i.getStringExtra("createrId");
				feedCreaterType=i.getStringExtra("createrType");
				mCommentModel = (CommentModel) getIntent().getSerializableExtra("get_comment_text");
				ActionBar			mActionBar			= getActionBar();
				mActionBar.setDisplayShowHomeEnabled(false);
				mActionBar.setDisplayShowTitleEnabled(false);
				LayoutInflater mInflater	= LayoutInflater.from(this);
				View			mCustomView			= mInflater.inflate(R.layout.actionbar_edit_comment, null);
				RelativeLayout rrBack=(RelativeLayout) mCustomView.findViewById(R.id.rr_back);
				TextView title=(TextView) mCustomView.findViewById(R.id.txt_title);
				title.setText("");
				title.setTypeface(typeFaceMedium);
				// Back in the custom action bar cancels the edit: the caller gets RESULT_CANCELED
				// with an empty intent and no request is sent.
				rrBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							mTracker.send(new HitBuilders.EventBuilder().setCategory(""+userUsername).setAction("On Edit Comment Screen").setLabel("Pressed Back Button").build());
						
							Intent returnIntent = new Intent();
							
							setResult(RESULT_CANCELED,returnIntent);
							finish();
						} catch (Exception e) {
							mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
						}
					}
				});
				
				mActionBar.setCustomView(mCustomView);
				mActionBar.setDisplayShowCustomEnabled(true);
			// Obtain the shared Tracker instance.
				MyApplication application = (MyApplication) getApplication();
				// The tracker is assigned only here; every catch block in this class reports its
				// exception through it.
				mTracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
				// Set screen name.
				mTracker.setScreenName("View Edit Comment Screen");
	
				// Send a screen view.
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				userUsername=Pref.getValue(getApplicationContext(),Const.PREF_USERNAME, "");
				mUpdateComment=(Button)findViewById(R.id.btn_update_comment);
				rootView=findViewById(R.id.comment_edit_rootview);

				// Starts empty so that, if decoding fails, the field opens blank instead of
				// showing the encoded text.
				String decodedCommentText="";
				try {
					// URLDecoder turns %XX escapes back into UTF-8 characters and "+" into spaces;
					// the next step replaces each marked mention token with its plain "@name"
					// form. Tokens are rejoined with single spaces, so line breaks and runs of
					// spaces collapse. For example, "hi+converzaaizamention%40bob" decodes to "hi
					// converzaaizamention@bob" and is shown as "hi @bob".
					decodedCommentText=URLDecoder.decode(mCommentModel.getCommentText(), "UTF-8");
					decodedCommentText=getCommentSpnnableFinalString(decodedCommentText).toString().trim();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
				}
				
				edtComment=(EmojiconEditText) findViewById(R.id.edt_edit_comment_text);
				// The text is set before the TextWatcher below is attached, so this does not run
				// the watcher; the counter text and the mention colors are therefore set
				// explicitly further down.
				edtComment.setText(decodedCommentText);
				edtComment.setTypeface(typeFaceRegular);
				edtComment.setSelected(true);
				// A raw input type asks the keyboard for sentence capitals, autocorrect and
				// multi-line input without changing how the field itself displays text.
				edtComment.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				edtComment.setSelection(edtComment.getText().length());
				// LinkMovementMethod lets spans in the text react to touches; checkMentionWord
				// sets it again on each run.
				edtComment.setMovementMethod(LinkMovementMethod.getInstance());
				edtComment.clearFocus();	
				
				// The adapter has to exist before the fetch below, because both fetch methods call
				// notifyDataSetChanged on it.
				mentionAdapter = new MentionUserListAdapter(this,newMentionUsernameList);
				edtComment.setAdapter(mentionAdapter);
				edtComment.setTokenizer(new SpaceTokenizer());
				// Group feeds offer only group members as mentions; other feeds offer the union of
				// friends and of people who commented on this feed.
				if(feedCreaterType.equalsIgnoreCase("group_admin")){
					fetchGroupMemberMentionUsernameList();
				}
				else{
					fetchMentionUsernameList();
				}
				
				txtCharCount = (CustomTextView) findViewById(R.id.txt_edit_char_count); 
				// The counter shows the current length over 200; for a 12-character comment it
				// reads "12/200".
				int Abc=edtComment.getText().length();
				txtCharCount.setText(Abc + "/200");
				
				bottomUp = AnimationUtils.loadAnimation(this,
				        R.anim.txt_bottom_up);

				bottomDown = AnimationUtils.loadAnimation(this,
				        R.anim.txt_bottom_down);
				
				// Focus only toggles the counter's selected state; its visibility is left to
				// showHint and hideHint.
				edtComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						txtCharCount.setSelected(hasFocus);
					     
					}
				});
				
				edtComment.addTextChangedListener(new TextWatcher() {
				    @Override
				    public void onTextChanged(CharSequence s, int start, int before, int count) {
				    	// The counter slides in when the text goes from empty to non-empty and
				    	// slides out when it becomes empty; the visibility checks keep the
				    	// animation from restarting on every keystroke.
				    	if (edtComment.getText().toString().length() > 0
								&& txtCharCount.getVisibility() == View.GONE) {
							showHint();
						} else if (edtComment.getText().toString().length() == 0
								&& txtCharCount.getVisibility() == View.VISIBLE) {
							hideHint();
						}
				    	// The length is taken from the new text s in UTF-16 units, so an emoji
				    	// stored as a surrogate pair adds 2 to the count.
				    	txtCharCount.setText(s.toString().length() + "/200");
				    }

				    @Override
				    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				    }

				    @Override
				    public void afterTextChanged(Editable s) {
				    	try {
					    	// Mentions are recolored after each edit; an exception is only
					    	// reported, so typing carries on.
					    	checkMentionWord(edtComment);
				    	} catch (Exception e) {
							mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
						}
				    }
				});
			
				popup = new EmojiconsPopup(rootView, this);
				popup.setSizeForSoftKeyboard();
				
				//On emoji popup dismissed
				popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Whenever the panel closes, by any path, the smiley button goes back to
						// the emoticon image.
						changeEmojiKeyboardIcon(mBtnSmiley,R.drawable.icon_emoticons);
					}
				});

				//On Keyboard open close
				popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

					@Override
					public void onKeyboardOpen(int keyBoardHeight) {

					}

					@Override
					public void onKeyboardClose() {
						// Closing the soft keyboard also closes the emoji panel.
						if(popup.isShowing())
							popup.dismiss();
					}
				});
				
			//On emoji clicked add to edittext
				popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

					@Override
					public void onEmojiconClicked(Emojicon emojicon) {
						if (edtComment == null || emojicon == null) {
							return;
						}

						// With a selection, the selected range is replaced by the emoji; min and
						// max order the ends because a selection can run backwards. A start of -1
						// means the field has no cursor, so the emoji is appended to the end
						// instead.
						int start = edtComment.getSelectionStart();
						int end = edtComment.getSelectionEnd();
						if (start < 0) {
							edtComment.append(emojicon.getEmoji());
						} else {
							edtComment.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
						}
					}
				});
				
		    //On backspace clicked
				popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
					@Override
					public void onEmojiconBackspaceClicked(View v) {
						// Emoji backspace sends a synthetic soft-keyboard DEL key press to the
						// field, so deletion follows the field's normal key handling. The mention
						// adapter is detached first and is attached again when the field is tapped
						// or when the panel is closed with the smiley button.
						KeyEvent event = new KeyEvent(
								0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
						edtComment.setAdapter(null);
						edtComment.dispatchKeyEvent(event);
					}
				});
				
			//Click Listener on smiley button
				mBtnSmiley=(ImageView)findViewById(R.id.btn_edit_smiley);
				mBtnSmiley.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// Opening the panel detaches the mention adapter. If the keyboard is
							// already up, the panel shows at once; otherwise the field is focused,
							// the panel is queued with showAtBottomPending and the keyboard is
							// requested. In both cases the button then shows a keyboard icon, and
							// pressing it again reattaches the adapter and closes the panel.
							if (!popup.isShowing()) {
								edtComment.setAdapter(null);
								if (popup.isKeyBoardOpen()) {
									popup.showAtBottom();
									changeEmojiKeyboardIcon(mBtnSmiley,R.drawable.ic_action_keyboard);
								} else {
									edtComment.setFocusableInTouchMode(true);
									edtComment.requestFocus();
									popup.showAtBottomPending();
									final InputMethodManager inputMethodManager1 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
									inputMethodManager1.showSoftInput(edtComment, InputMethodManager.SHOW_IMPLICIT);
									changeEmojiKeyboardIcon(mBtnSmiley,R.drawable.ic_action_keyboard);
								}
							} else {
								edtComment.setAdapter(mentionAdapter);
								popup.dismiss();
							}
						} catch (Exception e) {
							mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
						}

					}
				});
				
			//click listener on edittext
				edtComment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							// Tapping the field closes an open emoji panel and goes back to the
							// keyboard with mention suggestions enabled again.
							if (popup.isShowing()) {

								// If popup is showing simply dismiss it to show the undelying keyboard and vice-versa
								popup.showAtBottom();
								popup.dismiss();
							}
							edtComment.setAdapter(mentionAdapter);
							edtComment.setFocusableInTouchMode(true);
							edtComment.requestFocus();
							edtComment.setEnabled(true);
							final InputMethodManager inputMethodManager1 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							inputMethodManager1.showSoftInput(edtComment, InputMethodManager.SHOW_IMPLICIT);
							changeEmojiKeyboardIcon(mBtnSmiley,R.drawable.icon_emoticons);
						} catch (Exception e) {
							mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
						}
						}
				});
				
			//long click listener on Edittext
				edtComment.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// The keyboard is hidden on long press only when no input connection is
						// accepting text; returning false lets the default long-press handling,
						// such as text selection, still run.
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						if (!(imm.isAcceptingText())) {
						    imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
						}
						return false;
					}
				});
				
			//Update Button Click
				mUpdateComment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							mTracker.send(new HitBuilders.EventBuilder().setCategory(""+userUsername).setAction("On Edit Comment Screen").setLabel("Pressed update Button").build());
							// getCommentFinalString also joins whitespace runs into single spaces,
							// so an edit that only adds spaces or line breaks between words gives
							// the same encoded string as the text without them.
							String commentString	= edtComment.getText().toString().trim();
							// The stored text (encoded as it is sent) is compared with the trimmed
							// edit encoded the same way. When they match, nothing is
							// sent and the screen stays open.
							if(!(mCommentModel.getCommentText().equals(URLEncoder.encode(getCommentFinalString(commentString), "UTF-8")))){
								// An empty edit is refused with a toast instead of being sent;
								// connectivity is checked here and again inside
								// sendEditCommentToServer.
								if (commentString.length() > 0) {
									if (mConnectionDetector.isConnectingToInternet()) {
										sendEditCommentToServer(commentString);
									}else{
										Utils.showToast(EditCommentActivity.this, "Oops! Your internet is unresponsive. Please try again");
									}
								} else {
									Utils.showToast(getApplicationContext(),"Please enter comment!");
								}
							}
						} catch (Exception e) {
							mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
						}
					}
				});
				// Colors the mentions in the loaded text; this runs after the fetch above, so
				// mentionUsernameList is already filled and known names turn blue.
				checkMentionWord(edtComment);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
				 // A failure in any setup step is reported and logged, and the setup steps after
				 // it are skipped.
				 showErrorLog(tag,"onCreate error "+e.toString());
			}
	 }
	
	/**
	 * Builds the request values from mCommentModel, not from the intent fields. The text is marked
	 * and URL-encoded the same way as in the update check, and the task then runs on the
	 * thread-pool executor with params in the order user, feed, group, comment id, text, which
	 * doInBackground reads by index.
	 */
	protected void sendEditCommentToServer(String mCommentString) {
		try {
			String mCommentId	=""+mCommentModel.getCommentId();
			String mGroupId		=""+mCommentModel.getCommentGroupId();
			String mUserId		=""+mCommentModel.getCommentUserId();
			String mFeedId		=""+mCommentModel.getCommentFeedId();
			String encodedCommentTxt="";
				try {
					encodedCommentTxt = URLEncoder.encode(getCommentFinalString(mCommentString), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
					e.printStackTrace();
				}
				if (mConnectionDetector.isConnectingToInternet()) {
					mEditCommentToServerTask=new EditCommentToServerTask();
					mEditCommentToServerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUserId,mFeedId,mGroupId,mCommentId,encodedCommentTxt);
				}else{
					Utils.showToast(this, "Oops! Your internet is unresponsive. Please try again");
				}
		} catch (Exception e) {
		showErrorLog(tag, "sendEditCommentToServer error "+e.toString());
		mTracker.send(new HitBuilders.ExceptionBuilder()
		.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
		.setFatal(false)
		.build());
		}
	}

	
	/**
	 * Sends the edit off the main thread and keeps reply values in fields so onPostExecute can
	 * pass them to the caller. Its result is the server's message, an empty string when no JSON
	 * came back, or "json_null" after any exception, and onPostExecute chooses its action by
	 * comparing that result with fixed messages.
	 */
	private class EditCommentToServerTask extends AsyncTask<String, Integer, String>{
		String errorStatus	= "";
		String mCommentText	= "";
		
		/**
		 * Counts from a successful reply, passed back to the caller; they stay 0 when the reply
		 * lacks them, since optInt defaults to 0.
		 */
		int feedCommentCount=0,feedSavedCount=0 ,feedVisitedCount=0;
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog on the main thread before the request; onPostExecute hides
			// it as its first step.
			showDialog();
		}

		@Override
		protected String doInBackground(String... params){
			if(isCancelled()){
			}
			
			try {
				// The parameters arrive in the order set by sendEditCommentToServer: user, feed,
				// group, comment id, encoded text.
				String commentUserId		="" + params[0];
				String commentFeedId		="" + params[1];
				String commentGroupId		="" + params[2];
				String commentIds			="" + params[3];
				String commentText			="" + params[4];
				// The device id defaults to "no_permission" when none is stored.
				String deviceId				="" + Pref.getValue(getApplicationContext(),Const.PREF_DEVICE_ID,"no_permission");
				String appVersion			="" + Utils.getAppVersion(getApplicationContext());
				String imeino				= Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				UserFunctions userFunctions = new UserFunctions();
				JSONObject jsonResult =userFunctions.editFeedComment(commentUserId,commentFeedId,commentGroupId,commentIds,commentText,deviceId,appVersion, imeino);
				if(jsonResult!=null){
					String result=jsonResult.optString("status");
					// On success the server's message becomes the result; onPostExecute treats
					// only the message "Comment update successfully" (case ignored) as a finished
					// edit.
					if(result.equalsIgnoreCase("success")){
						errorStatus=jsonResult.optString("message");
						// Server clock data is kept in static fields of Const. parseLong throws if
						// rowOffset is missing or not numeric; that lands in the catch, makes the
						// result "json_null" and skips the database updates below.
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						String mCommentId		=	jsonResult.optString("comment_id");
						 feedCommentCount		=	jsonResult.optInt("feed_comment_count");
						 feedSavedCount 		=	jsonResult.optInt("feed_saved_count");
						 feedVisitedCount		=	jsonResult.optInt("feed_visited_count");
						 mCommentText			=	jsonResult.optString("comment_text");
						int	commentIsFrist		=	jsonResult.optInt("comment_is_first");
						//updating local database
						int countFeedExist = mDatabaseObject.getFeedExist(commentFeedId);
						if (countFeedExist > 0) {
							mDatabaseObject.updateSaveFeedData(commentFeedId,feedSavedCount, feedVisitedCount, feedCommentCount);
						}
						
						// The local comment row is rewritten only if it exists. Its other columns
						// are copied from mCommentModel, and the stored text is the encoded text
						// that was sent, while mCommentText keeps the server's comment_text for
						// the caller.
						int	count=mDatabaseObject.getCommentExist(commentUserId,commentFeedId,commentGroupId,mCommentId);
						if(count>0){
							mDatabaseObject.updateComment(count,mCommentId,commentUserId,userUsername,commentFeedId,commentGroupId,mCommentModel.getCommentType(),commentText,mCommentModel.getCommentMediaType(),mCommentModel.getCommentMediaUrl(),mCommentModel.getCommentScrore(),mCommentModel.getCommentTime(),mCommentModel.getCommentIsLike(),mCommentModel.getCommentServerTime(),commentIsFrist);
						}
					}else{
						// On a non-success status the server message still becomes the result, and
						// onPostExecute uses it to pick the outcome.
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult.optString("timezoneId");
						errorStatus=jsonResult.optString("message");
					} 
				} 
			}catch (Exception e) {
				// A failure anywhere in the request or parsing becomes "json_null", which
				// onPostExecute reports as an unresponsive connection.
				errorStatus="json_null";
				showErrorLog(tag, "" + e.toString());
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
			}
			return errorStatus;
		}
		
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			try {
				hideDialog();
				// Matching is case-insensitive against exact server texts. Success and a missing
				// topic both close the screen with RESULT_OK and the same extras, and only the
				// "type" extra tells them apart. An empty result, from a null reply, falls through
				// to the last branch.
				if (result.equalsIgnoreCase("Comment update successfully")) {
					Intent returnIntent = new Intent();
					
					// mCommentText is the server's comment_text, not the local edit, so the caller
					// gets the text as the server returned it.
					returnIntent.putExtra("edited_comment", mCommentText);
					returnIntent.putExtra("comment_id", mCommentModel.getCommentId());
					returnIntent.putExtra("feed_comment_count", feedCommentCount);
					returnIntent.putExtra("feed_saved_count", feedSavedCount);
					returnIntent.putExtra("feed_visited_count", feedVisitedCount);
					returnIntent.putExtra("type", "success");
					setResult(RESULT_OK,returnIntent);
					finish();
				} else if (result.equalsIgnoreCase("Attempt to update comment unsuccessful")) {
					Utils.showToast(EditCommentActivity.this, "Attempt to update comment unsuccessful");
				} else if (result.equalsIgnoreCase("Topic does not exist in Database")) {
					Intent returnIntent = new Intent();
					
					returnIntent.putExtra("edited_comment", mCommentText);
					returnIntent.putExtra("comment_id", mCommentModel.getCommentId());
					returnIntent.putExtra("feed_comment_count", feedCommentCount);
					returnIntent.putExtra("feed_saved_count", feedSavedCount);
					returnIntent.putExtra("feed_visited_count", feedVisitedCount);
					returnIntent.putExtra("type", "Topic does not exist in Database");
					setResult(RESULT_OK,returnIntent);
					finish();
				} else if(result.equalsIgnoreCase("json_null")){
					Utils.showToast(EditCommentActivity.this,"Oops! Your internet is unresponsive. Please try again");
				}else if(result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")){
					// The force-logout broadcast is limited to this app's package;
					// ForceLogoutClassReveiver, registered in onResume, handles it while this
					// screen is resumed.
					Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
					broadcastIntent.setPackage(getPackageName());
					sendBroadcast(broadcastIntent);
				}else if(result.equalsIgnoreCase("User does not exist")){
					Utils.showToast(EditCommentActivity.this, "User does not exist");
					// Clears local user data and goes straight to the login screen, with no
					// dialog.
					userNotExistLogoutNow();
				}else{
					Utils.showToast(EditCommentActivity.this, "Oops! Your internet is unresponsive. Please try again");
				}
			}catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
				showErrorLog(tag, "EditCommentToServerTask  onPostExecute error "+e.toString());
			}
		}
	}
	
//fetching mention User Username list from database
	private void fetchMentionUsernameList() {
		try {
			//my friend username list 
			friendUsernameList.clear();
			// clear empties the previous list object, and then the field is pointed at the new
			// list from the database.
			friendUsernameList = mDatabaseObject.getMyFriendUsernameList();
			
			//comment poster username list for this feed 
			commentUsernameList.clear();
			commentUsernameList = mDatabaseObject.getFeedCommentUsernameList(mCommentModel.getCommentFeedId());
			
			//Combining friend username list + commenters username list
			Set<String> newUsernameSet = new HashSet<String>(friendUsernameList);
		    newUsernameSet.addAll(commentUsernameList);
		    
		    mentionUsernameList.clear();
		    ArrayList<String> tempList = new ArrayList<String>(newUsernameSet);
		    List<String> data = new ArrayList<String>(tempList.size());
		    newMentionUsernameList.clear();
			// Each name goes into mentionUsernameList as "@name" for matching and into
			// newMentionUsernameList for the adapter; for example, "bob" becomes "@bob" and
			// MentionUser("@bob", "bob").
			for(int i=0;i<tempList.size();i++){
				String s = tempList.get(i);
				mentionUsernameList.add("@"+ tempList.get(i));
				newMentionUsernameList.add(new MentionUser("@"+tempList.get(i), tempList.get(i)));
				data.add("@" + s);
			}
			edtComment.setThreshold(3);
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
			showErrorLog(tag, "fetchMentionUsernameList error "+e.toString());
			// On failure the method returns before notifying the adapter, leaving the lists filled
			// only up to the point of failure.
			return;
		}
		try {
			// The adapter holds the same newMentionUsernameList object, so this notify is enough
			// to show the changed names.
			mentionAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	
	/**
	 * Recolors the whole field: first everything black, then each known mention blue. The spans
	 * are set directly on the field's Editable, so the text itself does not change.
	 * getSpansFromEditText returns null after an error; the loop then throws and the catch only
	 * reports it.
	 */
	public void checkMentionWord(EmojiconEditText edtxt) {
		try {
			String definition = edtxt.getText().toString();
				//Its Mandatory to set the Movement method else you wont observe a clickable touch event.
				edtxt.setMovementMethod(LinkMovementMethod.getInstance());
				Spannable spans = edtxt.getText();
	    		ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
	    		spans.setSpan(blackSpan, 0, spans.length(), 0);
				//Get the start and end indices of mention tags.
				ArrayList<int[]> mentiontagSpans = getSpansFromEditText(definition, '@');
				for (int i = 0; i < mentiontagSpans.size(); i++) {
					int[] indiviusalhashtagspans = mentiontagSpans.get(i);
					int mentionTagStart = indiviusalhashtagspans[0];
					int mentionTagEnd = indiviusalhashtagspans[1];
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
					// Exclusive-exclusive spans do not grow when text is inserted at their edges,
					// so characters typed right after a mention are not colored blue by that span.
					spans.setSpan(blueSpan, mentionTagStart, mentionTagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
			showErrorLog(tag, "checkMentionWord error "+e.toString());
		}
	}
	
	public ArrayList<int[]> getSpansFromEditText(String body, char prefix) {
		ArrayList<int[]> list= null;
		try {
			//Split with space
			String[] strs = body.split("\\s+");
			list = new ArrayList<int[]>();
		
			list.clear();
			SpannableString spanStringFinal1 = new SpannableString("");
			for (int i = 0; i < strs.length; i++) {
				String tokenString = strs[i];
				if (tokenString.startsWith("@")) {
					SpannableString commentsContent = new SpannableString(tokenString);
					int[] is = {0,  tokenString.length()};
					int[] currentSpan = { spanStringFinal1.length(), spanStringFinal1.length()+ tokenString.length()};
					//Adding all matched spans
					if(mentionUsernameList.contains(tokenString)){
						list.add(currentSpan);
					}
					//For Color Black to mention user
		    		ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
		    		commentsContent.setSpan(blackSpan, 0, tokenString.length(), 0);
					SpannableString span= new SpannableString(" "+ commentsContent);
					spanStringFinal1 = new SpannableString(TextUtils.concat(spanStringFinal1, "", span));
				}else {
					String w=" "+tokenString;
					SpannableString span= new SpannableString(w);
					spanStringFinal1 = new SpannableString(TextUtils.concat(spanStringFinal1, "", span));
				}
			} 
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
			showErrorLog(tag, "getSpansFromEditText error "+e.toString());
			list = null;
		}
		return list;
	}
	
	//Get final comment string with known mentions tagged for the server
	public String getCommentFinalString(String str) {
		// Marks known mentions for the server: each whitespace-separated token found in
		// mentionUsernameList gets the mention marker prefix and an analytics event, and other
		// tokens are kept as they are. For "hi @bob" with "@bob" known, the result is "hi
		// converzaaizamention@bob". The update check and the send both call this, so each mention
		// is reported on both calls. For an empty string, charAt(0) throws, and the catch returns
		// the input unchanged.
		try {
			//Split with space
			String[] strs = str.split("\\s+");
			String commentString = "";
			for (int i = 0; i < strs.length; i++) {
				String tokenString = strs[i];
				if (tokenString.charAt(0) == '@') {
					if(mentionUsernameList.contains(tokenString)){
						//sending mention username
						mTracker.send(new HitBuilders.EventBuilder().setCategory(""+userUsername).setAction("Mentioned User").setLabel(""+tokenString.substring(1)).build());
						commentString += " converzaaizamention"+tokenString;
					}else{
						commentString += " " + tokenString;	
					}
				} else {
					commentString += " " + tokenString;	
				}
			} 
			str=commentString.trim(); 
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
			showErrorLog(tag, "getCommentFinalString error "+e.toString());
		}
		return str;
	}
	
	public CharSequence getCommentSpnnableFinalString(String str) {
		 CharSequence contents;
		 contents=str;
		try {
			//Split with space
			String[] strs = str.split("\\s+");
			String commentString = "";
			CharSequence spanStringFinal = new SpannableString("");
			//Replace tagged mentions with plain "@username"
			for (int i = 0; i < strs.length; i++) {
				String tokenString = strs[i];
				if (tokenString.startsWith("converzaaizamention@")) {
					String w;
					if(i==0){
						
						 // split("@")[1] keeps only the part up to any second "@", so a token
						 // ending "@bob@x" yields "@bob".
						 w="@"+tokenString.split("@")[1];
					}else{
						 w=" @"+tokenString.split("@")[1];
					}
					
					SpannableString commentsContent = new SpannableString(w);
					int[] is = {0,  w.length()};
					ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
					commentsContent.setSpan(blackSpan, 0, w.length(), 0);
					SpannableString span= new SpannableString(commentsContent);
					spanStringFinal = TextUtils.concat(spanStringFinal, "", span);
					commentString += w;
				} else {
					String w;
					if(i==0){
						w=""+tokenString;
					}else{
						 w=" "+tokenString;
					}
					
					SpannableString span= new SpannableString(w);
					spanStringFinal = TextUtils.concat(spanStringFinal, "", span);
					commentString += w;
				}
			} 
		return spanStringFinal;
	    	
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
			showErrorLog(tag, "getCommentSpnnableFinalString error "+e.toString());
		}
		return contents;
	}
	
	/**
	 * mProgressDialog is created in onCreate, so in the usual flow this only shows it.
	 */
	protected void showDialog() {
		if (mProgressDialog == null) {
			setProgressDialog();
		}
		mProgressDialog.show();
	}
	
	//Hides progress dialog
	protected void hideDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	//Show progress dialog
	private void setProgressDialog() {
		mProgressDialog.show();
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);
	}  
	
	private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId){
	    iconToBeChanged.setImageResource(drawableResourceId);
	  
	}
	
	/**
	 * The counter is made visible and bottomUp is played only when it was not already visible, so
	 * repeated calls do not restart the animation.
	 */
	private void showHint() {
		try {
			
			if (txtCharCount.getVisibility() != View.VISIBLE) {
				txtCharCount.setVisibility(View.VISIBLE);
				txtCharCount.startAnimation(bottomUp);
			}
		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
			showErrorLog(tag, "showHint error "+e.toString());
		}
	}

	/**
	 * The counter is set to GONE and bottomDown is played only when it was not already gone.
	 */
	private void hideHint() {
		try {
			if (txtCharCount.getVisibility() != View.GONE) {
				txtCharCount.setVisibility(View.GONE);
				txtCharCount.startAnimation(bottomDown);
			}

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
			.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			.setFatal(false)
			.build());
			showErrorLog(tag, "hideHint error "+e.toString());
		}
	}
	
//Hidding keyboard on outside touch
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	    // The focused view is read before the event is dispatched, so a touch that moves focus is
	    // still measured against the field that had focus.
	    View v = getCurrentFocus();
	    boolean ret = super.dispatchTouchEvent(event);

	    if (v instanceof EditText) {
	        View w = getCurrentFocus();
	        int scrcoords[] = new int[2];
	        w.getLocationOnScreen(scrcoords);
	        // Converts the touch's screen y into the field's parent coordinates: y = rawY + top -
	        // screenTop. With top 100, on-screen top 300 and rawY 250, y is 50, above the field,
	        // so releasing there hides the keyboard. Only the vertical position is checked, so a
	        // release beside the field at the same height keeps the keyboard open.
	        float y = event.getRawY() + w.getTop() - scrcoords[1];

	        if (event.getAction() == MotionEvent.ACTION_UP && (y < w.getTop() || y > w.getBottom())) { 
	            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	        }
	    }
	    return ret;
	}
	//force fully logout message
		private void forceFullyLogout(){
			// Handles a forced logout: signs out of Facebook, removes this app's accounts, clears
			// notifications and the badge, resets stored preferences, deletes the image folder and
			// empties the local tables. It then shows ForceLogoutDialog, and only its OK button
			// opens the login screen and finishes this activity.
			try{
				try {
					// A Facebook sign-out failure is only logged, so the rest of the logout still
					// runs.
					LoginManager.getInstance().logOut();
				} catch (Exception e) {
					showErrorLog(tag,"fb error "+e.toString());
				}
				//Account deregister
				AccountManager am = AccountManager.get(this); 
				Account[] acclist = am.getAccounts();
		        for (Account acc : acclist) {
		             // Only accounts of type "com.jalvonix" are removed.
		             if (acc.type.equals("com.jalvonix")){
		            	 am.removeAccount(acc, null, null);
		             }  
		         } 
				// Clearing the login flag means a later force-logout broadcast does not repeat
				// this work, since the receiver acts only when the flag is "login".
				Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
				Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
				//Setting badge count to zero.
				try {
					ShortcutBadger.setBadge(getApplicationContext(), 0);
				} catch (ShortcutBadgeException e) {
					e.printStackTrace();
					showErrorLog(tag, "ShortcutBadger error "+e.toString());

				}
		//reset sync flags and stored user data
				Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
				Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
				Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
				Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
				Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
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
				
				//delete  images in the folder
				String imageFolder=Const.DIR_IMAGES+"/";
				File file = new File(imageFolder);
				if (file.exists()) {
					String deleteCmd = "rm -r " + imageFolder;
					Runtime runtime = Runtime.getRuntime();
					try {
						// The delete runs as a separate process that is waited for, and an
						// IOException is ignored.
						runtime.exec(deleteCmd).waitFor();
					} catch (IOException | InterruptedException e) {
					}
				}
				
				//Deleting local tables values
				try {
					// The resets run in order inside one try, so a failure stops the remaining
					// resets and is only reported; the dialog is still shown afterwards.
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
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
				}
				
				// Kept in a public field; the click opens LoginActivity in a new task that clears
				// the old one, so Back does not return to this screen.
				myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() {
					@Override
					public void onButtonClick() {
						Intent i = new Intent(EditCommentActivity.this, LoginActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						finish();
					}
				};
				ForceLogoutDialog	myForceLogoutDialog	= new ForceLogoutDialog(this, myButtonOkListener);
				myForceLogoutDialog.show();
			} catch (Exception e) {
				showErrorLog(tag,"forceFullyLogout error "+e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
			}
	}
		
		@Override
		protected void onPause() {
			// Unregisters the receiver registered in onResume, so force-logout broadcasts are
			// handled only while this screen is in front.
			super.onPause();
			try {
				
				 if(mForceLogoutClassReveiver!=null){
					 unregisterReceiver(mForceLogoutClassReveiver);
				 }
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
				showErrorLog(tag,"onPause error "+e.toString());
			}
		}
		
		
		@Override
		protected void onResume() {
			super.onResume();
			try {
				// A new receiver is created on each resume, matching the unregister in onPause.
				// From Android 13 it is registered as not exported; on older versions, senders
				// must hold the C2D_MESSAGE permission.
				mForceLogoutClassReveiver=	new ForceLogoutClassReveiver();
				IntentFilter forceLogoutFilter = new IntentFilter("com.jalvonix.library.ForceLogoutBoradcastListListner");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(mForceLogoutClassReveiver, forceLogoutFilter, Manifest.permission.C2D_MESSAGE, null);
				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
				showErrorLog(tag,"onResume error "+e.toString());
			}
		}
		
		/**
		 * Receives the force-logout broadcast, such as the one sent from onPostExecute, and logs
		 * out only while the stored login flag equals "login" (case ignored).
		 */
		public class ForceLogoutClassReveiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if(Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "").equalsIgnoreCase("login")){
						forceFullyLogout();
					}
	            } catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
	            	showErrorLog(tag,"FriendRequestClassReveiver error "+e.toString());
	            }
			}
	    	
	    }
		
		//Sync from Group member Table
		private void fetchGroupMemberMentionUsernameList() {
			// Fills the mention lists from the members of the group whose id is feedCreaterId;
			// unlike fetchMentionUsernameList, nothing is merged in from commenters, and any
			// duplicate names returned by the database are kept.
			try {
				
				//group member username list 
				friendUsernameList.clear();
				friendUsernameList =mDatabaseObject.getGroupMemberUsernameList(feedCreaterId);
				
				mentionUsernameList.clear();
				newMentionUsernameList.clear();
				for(int i=0;i<friendUsernameList.size();i++){
					mentionUsernameList.add("@"+ friendUsernameList.get(i));
					newMentionUsernameList.add(new MentionUser("@"+friendUsernameList.get(i), friendUsernameList.get(i)));
				
				}
				edtComment.setThreshold(3);
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
				showErrorLog(tag, "fetchGroupMemberMentionUsernameList error "+e.toString());
				return;
			}
			
			try {
				mentionAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}

		}
		
		//show error log
		private void showErrorLog(String tagString, String messageStgring) {
			// The empty-string concatenation turns a null message into "null", so Log.e never
			// receives null as its message.
			Log.e(tagString, ""+ messageStgring);
		}
		
		//user not exist
		private void userNotExistLogoutNow() {
			// Does the same cleanup as forceFullyLogout, except that it has no Facebook sign-out
			// and no dialog: once local data is cleared, the login screen opens in a cleared task
			// and this activity finishes.
			try {
				//Account deregister
				AccountManager am = AccountManager.get(this); 
				Account[] acclist = am.getAccounts();
		        for (Account acc : acclist) {
		             if (acc.type.equals("com.jalvonix")){
		            	 am.removeAccount(acc, null, null);
		             }  
		         } 
				Pref.setValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
				Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);
				//Setting badge count to zero.
				try {
					ShortcutBadger.setBadge(getApplicationContext(), 0);
				} catch (ShortcutBadgeException e) {
					e.printStackTrace();
				}
		//reset sync flags and stored user data
				Pref.setValue(getApplicationContext(), Const.IS_SYNC, false);
				Pref.setValue(getApplicationContext(), Const.IS_SYNC1, false);
				Pref.setValue(getApplicationContext(), Const.IS_SYNC2, false);
				Pref.setValue(getApplicationContext(), Const.IS_SYNC3, false);
				Pref.setValue(getApplicationContext(), Const.PREF_WELCOME_STATUS, "0");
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
				
				//delete images in the folder
				String imageFolder=Const.DIR_IMAGES+"/";
				File file = new File(imageFolder);
				if (file.exists()) {
					String deleteCmd = "rm -r " + imageFolder;
					Runtime runtime = Runtime.getRuntime();
					try {
						runtime.exec(deleteCmd).waitFor();
					} catch (IOException | InterruptedException e) {
					}
				}
				//Deleting local tables values
				try {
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
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					.setFatal(false)
					.build());
				}
				//Go to login page directly
				Intent i = new Intent(this, LoginActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
				.setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
				.setFatal(false)
				.build());
			}
		}
}
