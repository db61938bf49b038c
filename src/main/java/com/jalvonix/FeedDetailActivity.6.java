package com.jalvonix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jalvonix.emojicon.EmojiconEditText;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Helper;
import com.jalvonix.library.Pref;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MentionUser;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * FeedDetailActivity for showing Feed's details
 * 
 */
public class FeedDetailActivity extends Activity 
{	
	private static final String tag = FeedDetailActivity.class.getName();

	Typeface typeFaceRegular, typeFaceBold;

	DatabaseHandler mDatabaseObject;
	Tracker mTracker,myTracker;
	CommentAdapter adapter;
	MentionUserListAdapter mentionAdapter;

	public ForceLogoutDialog.ForceDialogOkClickListener myButtonOkListener;

	ListView myListViewComment;

	LinearLayout llSaveFeedView;
	Dialog tableDialog;
	CommentModel mCommentModel;
	FeedModel mFeedModel;

	ArrayList<CommentModel> myCommentList = new ArrayList<>();
	
	ConnectionDetector mConnectionDetector;
	
	EmojiconEditText edtComment;

	boolean isChanged=false;
	String fromString="", feed_id="",userUsername = "";
	CustomTextView txtSaveFeedCount, txtFeedCommentCount, txtFeedVisitedCount;
	ArrayList<String> mentionUsernameList = new ArrayList<>(), friendUsernameList = new ArrayList<>();
	List<MentionUser> newMentionUsernameList  = new ArrayList<>();
	
 	/**
 	 * Handles the comment context menu by item title: Edit, Delete, Copy or Cancel. Any other
 	 * title returns false, so the item is reported as not handled.
 	 */
 	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		
		boolean b = false;
		if (item.getTitle() == "Edit") 
		{
			myTracker.send(new HitBuilders.EventBuilder()
			.setCategory(""+userUsername)
			.setAction("On Feed Detail Screen")
			.setLabel("Pressed Edit Button")
			.build());
			
			// The editor gets the feed creator and the selected comment. Its result comes back to
			// onActivityResult under Const.EDIT_COMMENT.
			Intent intent = new Intent(FeedDetailActivity.this, EditCommentActivity.class);
			intent.putExtra("createrId", mFeedModel.getFeedCreaterId());
			intent.putExtra("createrType", mFeedModel.getFeedCreaterType());
			intent.putExtra("feed_id", feed_id);
			intent.putExtra("get_comment_text", mCommentModel);
			this.startActivityForResult(intent, Const.EDIT_COMMENT);
			b = true;

		} 
		else if (item.getTitle() == "Delete") 
		{

			DeleteCommentDialog();
			b = true;

		} 
		else if (item.getTitle() == "Copy") 
		{
			myTracker.send(new HitBuilders.EventBuilder()
			.setCategory(""+userUsername)
			.setAction("On Feed Detail Screen")
			.setLabel("Pressed Copy Button")
			.build());
			
			// Stays empty if decoding fails, and then the clipboard is left untouched below.
			String CopyText = "";
			
			// API 11 introduced android.content.ClipboardManager and ClipData. Older devices only
			// have the text-only android.text.ClipboardManager.
			int sdk = android.os.Build.VERSION.SDK_INT;
			
			try 
			{
				// Comment text is held URL-encoded and is decoded as UTF-8 before display. For
				// example, "Hi+there%21" becomes "Hi there!".
				String myString = URLDecoder.decode(mCommentModel.getCommentText(),"UTF-8");	
				CopyText = getCommentSpnnableFinalString(myString).toString();
			} 
			catch (UnsupportedEncodingException e1) 
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(
			        new AnalyticsExceptionParser()
			      .getDescription(Thread.currentThread()
					.getName(), e1))
			    .setFatal(false)
			    .build());
				e1.printStackTrace();
			}

			
			// An empty comment or a failed decode copies nothing. The item is still reported as
			// handled.
			if ( CopyText.length() != 0 ) 
			{

				if ( sdk < 11) 
				{                                                                         
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					edtComment.setMovementMethod(LinkMovementMethod.getInstance());
					clipboard.setText(getCommentSpnnableFinalString(CopyText));
				} 
				else 
				{

					// Gets a handle to the clipboard service.
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this
							.getSystemService(Context.CLIPBOARD_SERVICE);

					// Creates a new text clip to put on the clipboard
					ClipData clip = ClipData.newPlainText("Clip",
							CopyText);

					// Set the clipboard's primary clip.
					clipboard.setPrimaryClip(clip);
				}
			}

			b = true;

		}
		else if (item.getTitle() == "Cancel") 
		{

			closeContextMenu();
			b = true;

		}

		return b;
	}

	/**
	 * Asks for confirmation before a comment is deleted. OK checks connectivity here, and
	 * sendDeleteCommentToServer checks it again before starting the task.
	 */
	public void DeleteCommentDialog() 
	{
		try 
		{
			tableDialog = new Dialog(this);
			tableDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			tableDialog.setContentView(R.layout.dialog_comment_delete);
			// A tap outside the dialog is ignored, but setCancelable(true) below still lets the
			// back key close it.
			tableDialog.setCanceledOnTouchOutside(false);

			final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

			Window window = tableDialog.getWindow();
			// Copying the current attributes first means only the width and height change.
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			tableDialog.getWindow().setGravity(Gravity.CENTER);

			tableDialog.setCancelable(true);

			tableDialog.show();

			final TextView txtMessage = (TextView) tableDialog
					.findViewById(R.id.comment_delete_tv_message);
			txtMessage.setTypeface(typeFaceRegular);
			

			
			final Button btnDialogOk = (Button) tableDialog
					.findViewById(R.id.comment_delete_btn_ok);
			btnDialogOk.setTypeface(typeFaceBold);
			
			
			final Button btnDialogcancel = (Button) tableDialog
					.findViewById(R.id.comment_delete_btn_cancel);
			btnDialogcancel.setTypeface(typeFaceBold);
			

			txtMessage.setText("Are you sure you want to delete this comment...?");

			btnDialogOk.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					try 
					{
						// The dialog is dismissed first so it closes even if tracking or the
						// delete call throws.
						tableDialog.dismiss();
						myTracker.send(new HitBuilders.EventBuilder()
						.setCategory(""+userUsername)
						.setAction("On Feed Detail Screen")
						.setLabel("Pressed Delete Button")
						.build());

						if (mConnectionDetector.isConnectingToInternet())
							sendDeleteCommentToServer();
						else
							Utils.showToast(FeedDetailActivity.this,"Oops! Your internet is unresponsive. Please try again");
					} 
					catch (Exception e) 
					{
						mTracker.send(new HitBuilders.ExceptionBuilder()
					    .setDescription(
					        new AnalyticsExceptionParser()
					      .getDescription(Thread.currentThread()
							.getName(), e))
					    .setFatal(false)
					    .build());
					}
				}
			});

			btnDialogcancel.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					try 
					{
						tableDialog.dismiss();
					} catch (Exception e) {
						mTracker.send(new HitBuilders.ExceptionBuilder()
					    .setDescription(
					        new AnalyticsExceptionParser()
					      .getDescription(Thread.currentThread()
							.getName(), e))
					    .setFatal(false)
					    .build());
					}
				}
			});

		} catch (Exception e) {
			showErrorLog(tag, "DeleteCommentDialog error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
		    .setDescription(
		        new AnalyticsExceptionParser()
		      .getDescription(Thread.currentThread()
				.getName(), e))
		    .setFatal(false)
		    .build());
		}
	}

	/**
	 * If device contain internet then send DeleteCommentToServerTask deleteCommentToServer data to server
	 */
	protected void sendDeleteCommentToServer()
	{
		try 
		{
		// String concatenation turns a null id into the text "null" instead of throwing.
		String c_id = mCommentModel.getCommentId()+"";
		String c_group_id = mCommentModel.getCommentGroupId()+"";
		String c_user_id = mCommentModel.getCommentUserId()+"";
		String c_feed_id = mCommentModel.getCommentFeedId()+"";
		
		if (mConnectionDetector.isConnectingToInternet()) 
		{

			DeleteCommentToServerTask mDeleteCommentToServerTask = new DeleteCommentToServerTask();
			// Arguments are passed as user id, feed id, group id, then comment id. Reordering them
			// changes what the task receives at each index. THREAD_POOL_EXECUTOR runs the task in
			// parallel instead of queueing it behind other AsyncTasks on the serial default
			// executor.
			mDeleteCommentToServerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, c_user_id
					, c_feed_id, c_group_id, c_id);
			
		} 
		else
		{
			Utils.showToast(FeedDetailActivity.this,"Oops! Your internet is unresponsive. Please try again");
		}
		} 
		catch (Exception e) 
		{
			showErrorLog(tag, "sendDeleteCommentToServer error " + e.toString());
			myTracker.send(new HitBuilders.ExceptionBuilder()
		    .setDescription(
		        new AnalyticsExceptionParser()
		      .getDescription(Thread.currentThread()
				.getName(), e))
		    .setFatal(false)
		    .build());
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful return from the comment editor is handled. Other results are ignored.
		if(requestCode==Const.EDIT_COMMENT && resultCode==Activity.RESULT_OK)
		{
			try 
			{
				String type = data.getStringExtra("type");
				// A missing topic makes deleteTopic finish this activity, but the counts and
				// comment text below are still applied.
				if (type.equalsIgnoreCase("Topic does not exist in Database")) 
				{
					deleteTopic();
				}
				String edited_comment = data.getStringExtra("edited_comment");
				String comment_id = data.getStringExtra("comment_id");
				
				// A missing count extra defaults to 0 and overwrites the model's count.
				int feed_comment_count=data.getIntExtra("feed_comment_count", 0);
				int feed_saved_count=data.getIntExtra("feed_saved_count", 0);
				int feed_visited_count=data.getIntExtra("feed_visited_count", 0);
				
				mFeedModel.setFeedCommentCount(feed_comment_count);mFeedModel.setFeedSavedCount(feed_saved_count);mFeedModel.setFeedVisitedCount(feed_visited_count);
				try 
				{
					txtSaveFeedCount.setText(""+mFeedModel.getFeedSavedCount());txtFeedCommentCount.setText(""+mFeedModel.getFeedCommentCount());txtFeedVisitedCount.setText(""+mFeedModel.getFeedVisitedCount());
					
					// Any saved row for this feed (count above 0) shows the selected save
					// background.
					int tempFeedSaveCount=mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
					
					if (tempFeedSaveCount>0) 
					{
						llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
					}
					else
					{
						llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
					}
				} 
				catch (Exception e) 
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
				    .setDescription(
				        new AnalyticsExceptionParser()
				      .getDescription(Thread.currentThread()
						.getName(), e))
				    .setFatal(false)
				    .build());
				}
				
				// Every comment whose id matches, ignoring case, gets the edited text.
				for(CommentModel cm : myCommentList)
				{
					if (cm.getCommentId().equalsIgnoreCase(comment_id)) 
					{
						cm.setCommentText(edited_comment);
					}
				}
				
				try 
				{
					// This rebuilds the adapter only when the list holds exactly one comment.
					// Otherwise the existing adapter is refreshed.
					firstCommentInserted();
					adapter.notifyDataSetChanged();
					Helper.getListViewSize(myListViewComment);
				} 
				catch (Exception e) 
				{
					mTracker.send(new HitBuilders.ExceptionBuilder()
				    .setDescription(
				        new AnalyticsExceptionParser()
				      .getDescription(Thread.currentThread()
						.getName(), e))
				    .setFatal(false)
				    .build());
				}
			} 
			catch (Exception e) 
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(
			        new AnalyticsExceptionParser()
			      .getDescription(Thread.currentThread()
					.getName(), e))
			    .setFatal(false)
			    .build());
				showErrorLog(tag, "onaCTIVIRESULT error " + e.toString());
			}
			
		} 
	}
	
	// Fully logs the user out, clears local data and shows the force logout dialog
	private void forceFullyLogout() 
	{
		try 
		{
			// Kept in its own try so a failed social logout does not stop the local cleanup.
			try 
			{
				
				LoginManager.getInstance().logOut();
			} catch (Exception e) 
			{
				showErrorLog(tag, "fb error " + e.toString());
			}
			
			try 
			{
				
				AccountManager am = AccountManager.get(FeedDetailActivity.this);
				Account[] acclist = am.getAccounts();
				for (Account acc : acclist) 
				{
					// Only accounts of the app's own type are removed. With a null callback and
					// handler, the removal result is not awaited.
					if (acc.type.equals("com.jalvonix")) 
					{
						am.removeAccount(acc, null, null);
					}
				}
				
				Pref.setValue(getApplicationContext(),
						Const.PREF_IS_LOGIN, "");
				
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancelAll();
				
				// The badge is reset to 0 to match these counters. If the badge call fails, it is
				// only logged.
				Pref.setValue(getApplicationContext(), Const.PREF_NOTI_COUNT, 0);
				Pref.setValue(getApplicationContext(), Const.PREF_NEW_FRIEND_REQUEST_COUNT, 0);	
				try 
				{
					ShortcutBadger.setBadge(getApplicationContext(), 0);	
				} 
				
				catch (ShortcutBadgeException e) 
				{
					e.printStackTrace();
					showErrorLog(tag, "ShortcutBadger error " + e.toString());
				}
				
				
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
				
				
				String folder = Const.DIR_IMAGES + "/";
				File myDirctory = new File(folder);
				if (myDirctory.exists()) 
				{
					// exec does not wait for the shell command, and an IOException is ignored. The
					// folder may therefore still be in use while the tables are reset.
					String mCmd1 = "rm -r " + folder;
					Runtime myRun1 = Runtime.getRuntime();
					try 
					{

						myRun1.exec(mCmd1);
					} catch (IOException e) 
					{
					}
				}
				
				
				// Table resets have their own try so that a failure still reaches the logout
				// dialog.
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
					
				} catch (Exception e) {
					
					mTracker.send(new HitBuilders.ExceptionBuilder()
				    .setDescription(
				        new AnalyticsExceptionParser()
				      .getDescription(Thread.currentThread()
						.getName(), e))
				    .setFatal(false)
				    .build());
				}
				
				
				
				myButtonOkListener = new ForceLogoutDialog.ForceDialogOkClickListener() 
				{
					
					
					@Override
					public void onButtonClick() 
					{
						
						Intent i = new Intent(FeedDetailActivity.this,LoginActivity.class);
						// NEW_TASK with CLEAR_TASK empties the back stack, so back cannot return
						// to signed-in screens.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						finish();
					}
				};
				ForceLogoutDialog myForceLogoutDialog = new ForceLogoutDialog(FeedDetailActivity.this,myButtonOkListener);
				myForceLogoutDialog.show();
				
			} catch (Exception e) 
			{
				showErrorLog(tag, "forceFullyLogout error " + e.toString());
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(
			        new AnalyticsExceptionParser()
			      .getDescription(Thread.currentThread()
					.getName(), e))
			    .setFatal(false)
			    .build());
			}
			
		} 
		catch (Exception e) 
		{
			showErrorLog(tag, "forceFullyLogout error " + e.toString());
			mTracker.send(new HitBuilders.ExceptionBuilder()
		    .setDescription(
		        new AnalyticsExceptionParser()
		      .getDescription(Thread.currentThread()
				.getName(), e))
		    .setFatal(false)
		    .build());
		}
		
	}
	
	
	
	/**
	 * Builds the mention lists from the group members of the feed creator. Each username is stored
	 * twice: prefixed for matching and plain for the value.
	 */
	private void fetchGroupMemberMentionUsernameList() 
	{
		try 
		{

			friendUsernameList.clear();
			
				friendUsernameList= mDatabaseObject.getGroupMemberUsernameList(mFeedModel.getFeedCreaterId());

			// Both mention lists are cleared so that repeated calls do not duplicate entries.
			mentionUsernameList.clear();
			newMentionUsernameList.clear();

			for (int i = 0; i < friendUsernameList.size(); i++) 
			{
				// For example, "alice" becomes the display entry "@alice" with the plain value
				// "alice".
				mentionUsernameList.add("@"+ friendUsernameList.get(i));
				newMentionUsernameList.add(new MentionUser("@"+ friendUsernameList.get(i), friendUsernameList.get(i)));
			}
			edtComment.setThreshold(3);

			try 
			{
				// Caught separately so an adapter failure does not discard the lists already
				// built.
				mentionAdapter.notifyDataSetChanged();
			} 
			catch (Exception e) 
			{
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(
			        new AnalyticsExceptionParser()
			      .getDescription(Thread.currentThread()
					.getName(), e))
			    .setFatal(false)
			    .build());
			}

		} catch (Exception e) {
			mTracker.send(new HitBuilders.ExceptionBuilder()
		    .setDescription(
		        new AnalyticsExceptionParser()
		      .getDescription(Thread.currentThread()
				.getName(), e))
		    .setFatal(false)
		    .build());
			showErrorLog(tag, "fetchGroupMemberMentionUsernameList error "
					+ e.toString());
		}
	}
	
	
	/**
	 * Delete topic and redirect to Dashboard
	 */
	private void deleteTopic()
	{
		Utils.showToast(this, "Topic does not exist in Database");

		if(isActivityRunning(getApplicationContext(), DashBoardActivity.class))
		{	
			if (isChanged) 
			{
				// Reset so that a later result from this screen does not report the change again.
				isChanged=false;
				Intent returnIntent = new Intent();
				returnIntent.putExtra("feed_object", mFeedModel);
				returnIntent.putExtra("from_string",fromString);
				returnIntent.putExtra("type", "Topic does not exist in Database");
				setResult(Activity.RESULT_OK,returnIntent); 
				finish();
			} 
			else 
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("feed_object", mFeedModel);
				returnIntent.putExtra("from_string",fromString);
				returnIntent.putExtra("type", "Topic does not exist in Database");
				setResult(Activity.RESULT_CANCELED,returnIntent);
				finish();
			}	
		} 
		else
		{
			Intent i=new Intent(FeedDetailActivity.this,DashBoardActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			startActivity(i); 
			finish(); 
		}	
	}
	
/**
 * Acts only when the list holds exactly one comment. It attaches a new adapter and shows or hides
 * the footer based on that comment.
 */
private void firstCommentInserted() {
		
		if (myCommentList.size() == 1) 
		{
			adapter = new CommentAdapter(FeedDetailActivity.this,myCommentList);
			myListViewComment.setAdapter(adapter);

			// The size is 1 here, so last_pos is always 0.
			int last_pos = myCommentList.size() - 1;

			CommentModel cm = myCommentList.get(last_pos);

			// A value of 1 hides the footer. Any other value shows it.
			if (cm.getCommentIsFrist() == 1) 
			{
				hideListViewFooter();
			} 
			else 
			{
				showListViewFooter();
			}
		}
	}
	
}
