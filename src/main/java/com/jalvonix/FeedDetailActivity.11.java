package com.jalvonix;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Helper;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.jalvonix.model.FeedModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Shows one feed and its comments, and keeps myCommentList in step with the local database through
 * broadcasts and server tasks.
 */
public class FeedDetailActivity extends Activity {

	CustomTextView txtSaveFeedCount;
	CustomTextView txtFeedCommentCount;
	CustomTextView txtFeedVisitedCount;
	LinearLayout llSaveFeedView;
	ArrayList<CommentModel> myCommentList=new ArrayList<CommentModel>();
	ListView myListViewComment;
	CommentAdapter adapter;
	boolean isFinish=false;
	DatabaseHandler mDatabaseObject;
	FeedModel mFeedModel;
	Tracker mTracker;
	Tracker myTracker;
	private static final String tag = FeedDetailActivity.class.getName();
	/** Forces a logout when the user is still logged in */
	public class ForceLogoutClassReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				// Only the stored value "login" counts as logged in; the "" default means no
				// logout happens.
				String isLogin=Pref.getValue(getApplicationContext(), Const.PREF_IS_LOGIN, "");
				if(isLogin.equalsIgnoreCase("login")){
					forceFullyLogout();
				}
			}catch(Exception e){
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			    .setFatal(false)
			    .build());
				showErrorLog(tag, "FriendRequestClassReveiver error "+e.toString());
			}
		}
	}
	/** update feed counts in textviews, change image of save feed view and apply comment deletes and updates to the list */
	public class MyUpdateCommentListViewClassReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String type=intent.getStringExtra("type");
				String commentId=intent.getStringExtra("comment_id");
				String commentFeedId=intent.getStringExtra("feed_id");
				String commentUserId=intent.getStringExtra("user_id");
				String commentGroupId=intent.getStringExtra("group_id");
				String commentText=intent.getStringExtra("comment_text");
				int feedCommentCount=intent.getIntExtra("feed_comment_count",0);
				int feedSavedCount=intent.getIntExtra("feed_saved_count",0);
				int feedVisitedCount=intent.getIntExtra("feed_visited_count",0);
				String feedFristCommentId=intent.getStringExtra("feed_first_comment_id");
				// equalsIgnoreCase(null) is false, so a broadcast without feed_id never touches
				// the counts.
				if(mFeedModel.getFeedId().equalsIgnoreCase(commentFeedId)){
					mFeedModel.setFeedCommentCount(feedCommentCount);
					mFeedModel.setFeedSavedCount(feedSavedCount);
					mFeedModel.setFeedVisitedCount(feedVisitedCount);
					try{
						txtSaveFeedCount.setText(""+mFeedModel.getFeedSavedCount());
						txtFeedCommentCount.setText(""+mFeedModel.getFeedCommentCount());
						txtFeedVisitedCount.setText(""+mFeedModel.getFeedVisitedCount());
						// A positive count means the feed is saved locally, which selects the
						// highlighted background.
						int count=mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
						if(count>0){
							llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
						}else{
							llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
						}
					}catch(Exception e){
						mTracker.send(new HitBuilders.ExceptionBuilder()
					    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
					    .setFatal(false)
					    .build());
					}
				}
				// type must be present; a missing extra throws here, and the outer catch logs it
				// and skips the list refresh.
				if(type.equalsIgnoreCase("comment_delete")){
					int count=mDatabaseObject.getCommentExist(commentUserId,commentFeedId,commentGroupId,commentId);
					if(count>0){
						int isDeleted=mDatabaseObject.deleteComment(commentId);
						if(isDeleted>0){
							CommentModel cModel=new CommentModel();
							// If the id appears more than once, the last match is the one removed.
							for(CommentModel cm:myCommentList){
								if(cm.getCommentId().equalsIgnoreCase(commentId)){
									cModel=cm;
								}
							}
							myCommentList.remove(cModel);//remove deleted comment from Feed Detail List view
							for(CommentModel cm:myCommentList){
								// A missing feed_first_comment_id matches nothing, so no comment
								// is marked first.
								if(cm.getCommentId().equalsIgnoreCase(feedFristCommentId)){
									cm.setCommentIsFrist(1);//mark as the feed's first comment
								}
							}
						}
					}else{
						CommentModel cModel=new CommentModel();
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(commentId)){
								cModel=cm;
							}
						}
						myCommentList.remove(cModel);//remove deleted comment from Feed Detail List view
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(feedFristCommentId)){
								cm.setCommentIsFrist(1);
							}
						}
					}
				}else if(type.equalsIgnoreCase("comment_update")){
					int countCommentExist=mDatabaseObject.getCommentExist(commentUserId,commentFeedId,commentGroupId,commentId);
					if(countCommentExist>0){
						int isUpdated=mDatabaseObject.updateCommentText(countCommentExist, commentId, commentUserId, commentFeedId, commentGroupId,commentText);
						if(isUpdated>0){
							for(CommentModel cm:myCommentList){
								if(cm.getCommentId().equalsIgnoreCase(commentId)){
									cm.setCommentText(commentText);
								}
							}
						}
					}else{
						// The text is updated in the list even when the local row is missing.
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(commentId)){
								cm.setCommentText(commentText);
							}
						}
					}
				}
				// Once the list is empty, the comments are fetched again from the server instead
				// of showing an empty list.
				if(myCommentList.size()>0){
					//nothing to do
				}else{
					myCommentList.clear();
					try{
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					}catch(Exception e){
						
					}
					//come for server and get comment list
					getFeedComments();
					return;
				}
				try{
					adapter.notifyDataSetChanged();
					Helper.getListViewSize(myListViewComment);
				}catch(Exception e){
					
				}
			}catch(Exception e){
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			    .setFatal(false)
			    .build());
				showErrorLog(tag, "MyUpdateCommentListViewClassReveiver error "+e.toString());
			}
		}
	}
	/** update the like score of a comment in local db and in the list */
	public class MyUpdateCommentLikeCountClassReveiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String commentId=intent.getStringExtra("comment_id");
				String commentScore=intent.getStringExtra("comment_score");
				// String concatenation turns a missing extra into the text "null" rather than
				// passing null to the database.
				mDatabaseObject.updateCommentLikeScore(""+commentId, ""+commentScore);
				for(CommentModel cm:myCommentList){
					if(cm.getCommentId().equalsIgnoreCase(commentId)){
						cm.setCommentScrore(commentScore);
					}
				}
				// An empty list triggers a new fetch from the server, the same as after a comment
				// delete broadcast.
				if(myCommentList.size()>0){
					//nothing to do
				}else{
					try{
						myCommentList.clear();
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					}catch(Exception e){
						
					}
					//come for server and get comment list
					getFeedComments();
					return;
				}
				try{
					adapter.notifyDataSetChanged();
					Helper.getListViewSize(myListViewComment);
				}catch(Exception e){
					
				}
			}catch(Exception e){
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			    .setFatal(false)
			    .build());
				showErrorLog(tag, "MyUpdateCommentLikeCountClassReveiver error "+e.toString());
			}
		}
	}
	/** Its use to Delete Comment from server table*/
	private class DeleteCommentToServerTask extends AsyncTask<String, Integer, String> {
		/**
		 * The value returned to onPostExecute; it stays "" when the server returns null, which
		 * ends in the generic internet toast.
		 */
		String errorStatus="";
		String commentIds="";
		int feedFristCommentId=0;
		protected void onCancelled() {
			super.onCancelled();
		};
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			if(isCancelled()){}
			try{
				isFinish=false;
				String commentUserId=""+params[0];
				String commentFeedId=""+params[1];
				String commentGroupId=""+params[2];
				commentIds=""+params[3];
				String deviceId=""+Pref.getValue(getApplicationContext(),Const.PREF_DEVICE_ID, "no_permission");
				String appVersion=""+Utils.getAppVersion(getApplicationContext());
				String imeino=Pref.getValue(getApplicationContext(), Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);
				UserFunctions userFunctions = new UserFunctions();
				JSONObject jsonResult = userFunctions.deleteFeedComment(commentUserId,commentFeedId,commentGroupId,commentIds, deviceId, appVersion, imeino);
				if(jsonResult!=null){
					String result=jsonResult.optString("status");
					if(result.equalsIgnoreCase("success")){
						errorStatus=jsonResult.optString("message");
						// A missing or non-numeric rowOffset makes parseLong throw, so the catch
						// replaces the server message with "json_null" and a successful delete
						// shows the internet toast instead.
						Const.SERVER_RAWOFFSET=Long.parseLong(jsonResult.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
						String comment_id=jsonResult.optString("comment_id");
						int feed_comment_count=jsonResult.optInt("feed_comment_count");
						int feed_saved_count=jsonResult.optInt("feed_saved_count");
						int feed_visited_count=jsonResult.optInt("feed_visited_count");
						String commentTimeMili=jsonResult.optString("comment_time_mili");
						feedFristCommentId=jsonResult.optInt("feedFirstCommentId");
					}else{
						errorStatus=jsonResult.optString("message");
					}
				}
			}catch(Exception e){
				errorStatus="json_null";
				showErrorLog(tag, ""+e.toString());
				e.printStackTrace();
				myTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			    .setFatal(false)
			    .build());
			}
			return errorStatus;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				hideDialog();
				// Branches match the server's message text exactly (ignoring case), so any change
				// in the server wording falls through to the generic internet toast.
				if(result.equalsIgnoreCase("Comment delete successfully")){
					int isDeleted=mDatabaseObject.deleteComment(commentIds);
					// optInt gives 0 when feedFirstCommentId is absent, so "0" is then written as
					// the first comment id.
					mDatabaseObject.updateCommentIsFirst(""+feedFristCommentId, 1);
					if(isDeleted>0){
						CommentModel cModel=new CommentModel();
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(commentIds)){
								cModel=cm;
							}
						}
						myCommentList.remove(cModel);//remove deleted comment from Feed Detail List view
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(""+feedFristCommentId)){
								cm.setCommentIsFrist(1);//mark as the feed's first comment
							}
						}
					}
					Utils.showToast(FeedDetailActivity.this, "Comment delete successfully");
				}else if(result.equalsIgnoreCase("Attempt to delete comment unsuccessful")){
					Utils.showToast(FeedDetailActivity.this, "Attempt to delete comment unsuccessful");
				}else if(result.equalsIgnoreCase("Topic does not exist in Database")){
					deleteTopic();
				}else if(result.equalsIgnoreCase("Comment not exist")){
					// The server no longer has this comment, so the local row and list entry are
					// removed to match.
					int isDeleted=mDatabaseObject.deleteComment(commentIds);
					if(isDeleted>0){
						CommentModel cModel=new CommentModel();
						for(CommentModel cm:myCommentList){
							if(cm.getCommentId().equalsIgnoreCase(commentIds)){
								cModel=cm;
							}
						}
						myCommentList.remove(cModel);//remove deleted comment from Feed Detail List view
					}
					Utils.showToast(FeedDetailActivity.this, "Comment not exist");
				}else if(result.equalsIgnoreCase("json_null")){
					Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
				}else if(result.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")){
					// The logout is left to whichever receiver listens for this action.
					Intent broadcastIntent = new Intent("com.jalvonix.library.ForceLogoutBoradcastListListner");
					sendBroadcast(broadcastIntent);
    			}else if(result.equalsIgnoreCase("User does not exist")){
    				Utils.showToast(FeedDetailActivity.this, "User does not exist");
    				userNotExistLogoutNow();
    			}else{
					Utils.showToast(FeedDetailActivity.this, "Oops! Your internet is unresponsive. Please try again");
				}
				// The list view is refreshed after every result, including failures.
				if(myCommentList.size()>0){
					try{
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					}catch(Exception e){
						
					}
				}else{
					try{
						myCommentList.clear();
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					}catch(Exception e){
						
					}
				}
			}catch(Exception e){
				mTracker.send(new HitBuilders.ExceptionBuilder()
			    .setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e))
			    .setFatal(false)
			    .build());
				showErrorLog(tag, "DeleteCommentToServerTask onPostExecute error "+e.toString());
			}
		}
	}//*********** end DeleteCommentToServerTask Class */
}
