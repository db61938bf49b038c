package com.jalvonix.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalvonix.model.CommentModel;

import java.util.ArrayList;

/**
 * Reads and writes of comment_master. Read methods catch every exception, pass it to showErrorLog
 * and return what they have: an empty or partial list, or 0. Write methods have no catch, so
 * database errors reach the caller.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	private static final String tag=DatabaseHandler.class.getName();
	/**
	 * Every method synchronizes on this object, so all reads and writes in the class run one at a
	 * time. The literal is interned, so any other code that locks on "dblock" shares this monitor.
	 * Assigning a new value to this public field while a method holds the lock would let the next
	 * caller in without waiting.
	 */
	public static String Lock="dblock";
	
public ArrayList<CommentModel> getFeedUpdatedComments(String feedId,String cId){
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // Returns the 20 newest rows of the feed by comment_my_time, or an empty list when the
	    // feed has none.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" ORDER BY comment_my_time DESC "+" LIMIT 20";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    // getColumnIndex gives -1 for a column the table lacks, and the getter then
		    	    // throws. The outer catch logs it, and the rows already added are still
		    	    // returned.
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		// Concatenating with "" turns a SQL NULL into the text "null", never a Java
		    		// null. Callers that test for a missing value must compare against that text.
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    // Arguments must follow CommentModel's constructor order. The like-loading
		    	    // slot always gets "0"; it is never read from the table.
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedUpdatedComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedUpdatedComments error2 "+e.toString());}
	    return commentList;
	}
	}

public ArrayList<CommentModel> getFeedPreviousComments(String feedId,String cId,String uerId,long serverTime){
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // serverTime is a long, so appending it adds only digits and an optional minus sign to the
	    // SQL. The bound is strict: with serverTime 500, a row at 500 is left out and a row at 499
	    // is kept.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" AND comment_server_time < "+serverTime+" ORDER BY comment_my_time DESC "+" LIMIT 20";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedPreviousComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedPreviousComments error2 "+e.toString());}
	    return commentList;
	}
	}

public ArrayList<CommentModel> getEditedComments(String feedId,String cId,String uerId,long commentTime,long serverTime){
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // The serverTime argument is compared with the comment_my_time column, and the bound is
	    // inclusive: with 500, a row at 500 is returned.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" AND comment_my_time>="+serverTime+" ORDER BY comment_my_time DESC "+" LIMIT 20";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTimee=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTimee,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getEditedComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getEditedComments error2 "+e.toString());}
	    return commentList;
	}
	}

public ArrayList<CommentModel> getFeedSingleComments(String userId,String feedId){
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // LIMIT 1 means the list holds at most one comment: this user's latest by
	    // comment_server_time, or nothing.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" AND comment_user_id = ?"+" ORDER BY comment_server_time DESC "+" LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId, userId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedSingleComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedSingleComments error2 "+e.toString());}
	    return commentList;
	}
	}

public ArrayList<CommentModel> getFeedOtherSingleComments(String userId,String feedId){
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // A row whose comment_user_id is NULL never matches, because != against NULL is not true
	    // in SQL.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" AND comment_user_id != ?"+" ORDER BY comment_server_time DESC "+" LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId, userId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedOtherSingleComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedOtherSingleComments error2 "+e.toString());}
	    return commentList;
	}
	}

public int getCommentExist(String userId,String feedId,String groupId,String commentId){
	synchronized (Lock) {
	
	    int count=0;
	    try{
	    // All four values must match. A null argument makes binding throw; that is caught and
	    // logged, and the method returns 0.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_id = ?"+" AND comment_feed_id = ?"+" AND comment_group_id = ?"+" AND comment_user_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{commentId, feedId, groupId, userId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
                	// With several matches, the id of the last row the cursor yields wins. There
                	// is no ORDER BY, so which row that is is not fixed. No match, or an error,
                	// leaves 0.
                	count=c.getInt(c.getColumnIndex("id"));
                    
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getCommentExist error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getCommentExist error2 "+e.toString());}
	    return count;
	}
	}

public int createComment(String commentId,String commentUserId,String commentUsername,String commentFeedId,String commentGroupId,String commentType,String commentText,String commentMediaType,String commentMediaUrl,String commentScore,String commentTime,String commentLike,long commentServerTime,long commentMyTime,int commentIsFirst) {
	synchronized (Lock) {
		
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    // As in the readers, a null argument is stored as the text "null".
	    values.put("comment_id",""+commentId );
	    values.put("comment_user_id",""+commentUserId );
	    values.put("comment_username",""+commentUsername );
	    values.put("comment_feed_id",""+commentFeedId );
	    values.put("comment_group_id",""+commentGroupId );
	    values.put("comment_type",""+commentType );
	    values.put("comment_text",""+commentText );
	    values.put("comment_media_type",""+commentMediaType );
	    values.put("comment_media_url",""+commentMediaUrl );
	    values.put("comment_scrore",""+commentScore );
	    values.put("comment_time",""+commentTime );
	    values.put("comment_is_like",""+commentLike );       
	    values.put("comment_server_time",commentServerTime );
	    values.put("comment_my_time",commentMyTime );
	    values.put("comment_is_first",commentIsFirst );

	    // insert returns -1 when the row cannot be written. The long row id is narrowed to int, so
	    // an id above Integer.MAX_VALUE would wrap.
	    int comment_row_id=(int) db.insert("comment_master", null, values);
	    return comment_row_id;
	}
	}

public int updateCommentLike(String commentId,String commentScore,String isLiked) {
	synchronized (Lock) {
		
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("comment_scrore",""+commentScore );
	    values.put("comment_is_like",""+isLiked );
		// Every row with this comment_id is changed, and the number of changed rows is returned (0
		// when none match). String.valueOf on a null id gives "null", which matches rows that
		// createComment stored for a null id.
		return db.update("comment_master", values, "comment_id = ?",new String[]{String.valueOf(commentId)});
	}
	}

public int updateCommentLikeScore(String commentId,String commentScore) {
	synchronized (Lock) {
		
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("comment_scrore",""+commentScore );
		// Changes only the score and leaves comment_is_like as it is. Rows are matched the same
		// way as in updateCommentLike.
		return db.update("comment_master", values, "comment_id = ?",new String[]{String.valueOf(commentId)});
	}
	}

public int updateCommentStatus(int id,String commentId,long commentServerTime) {
	synchronized (Lock) {
		
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("comment_id",""+commentId );
	    values.put("comment_server_time",commentServerTime );
		// Keyed by the local id, not comment_id, so this call can overwrite comment_id itself.
		return db.update("comment_master", values, "id = ?",new String[]{String.valueOf(id)});
	}
	}

public ArrayList<CommentModel> getFeedComments(String feedId){
	synchronized (Lock) {
		
	    ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();
	    try{
	    // Returns at most one comment: the newest of the feed by comment_my_time.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_feed_id = ?"+" ORDER BY comment_my_time DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{feedId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
		    	    int id=c.getInt(c.getColumnIndex("id"));
		    		String commentId=""+c.getString(c.getColumnIndex("comment_id"));
		    		String commentUserId=""+c.getString(c.getColumnIndex("comment_user_id"));
		    		String commentUsername=""+c.getString(c.getColumnIndex("comment_username"));
		    		String commentFeedId=""+c.getString(c.getColumnIndex("comment_feed_id"));
		    		String commentGroupId=""+c.getString(c.getColumnIndex("comment_group_id"));
		    		String commentType=""+c.getString(c.getColumnIndex("comment_type"));
		    		String commentText=""+c.getString(c.getColumnIndex("comment_text"));
		    		String commentMediaType=""+c.getString(c.getColumnIndex("comment_media_type"));
		    		String commentMediaUrl=""+c.getString(c.getColumnIndex("comment_media_url"));
		    		String commentScrore=""+c.getString(c.getColumnIndex("comment_scrore"));
		    		String commentTime=""+c.getString(c.getColumnIndex("comment_time"));
		    		String commentIsLike=""+c.getString(c.getColumnIndex("comment_is_like"));
		    		String commentIsLikeLoading="0";
		    		long commentServerTime=c.getLong(c.getColumnIndex("comment_server_time"));
		    	    long commentMyTime=c.getLong(c.getColumnIndex("comment_my_time"));
		    	    int commentIsFrist=c.getInt(c.getColumnIndex("comment_is_first"));
		    			
			    	  
		    	    CommentModel Obj=new CommentModel(id,commentId,commentUserId,commentUsername,commentFeedId,commentGroupId,commentType,commentText,commentMediaType,commentMediaUrl,commentScrore,commentTime,commentIsLike,commentIsLikeLoading,commentServerTime,commentMyTime,commentIsFrist);
	    	    commentList.add(Obj);
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getFeedComments error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getFeedComments error2 "+e.toString());}
	    return commentList;
	}
	}

public int getNotificationCommentExist(String commentId){
	synchronized (Lock) {
	
	    int count=0;
	    try{
	    // Matches on comment_id alone, across all feeds, groups and users, unlike getCommentExist.
	    String selectQuery = "SELECT * FROM comment_master WHERE comment_id = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{commentId});
        if (c != null && c.getCount()>0){
            if (c.moveToFirst()) {
                do {
                	count=c.getInt(c.getColumnIndex("id"));
                    
                } while (c.moveToNext());
            }
        }
        try{c.close();}catch(Exception e){showErrorLog(tag, "getNotificationCommentExist error1 "+e.toString());}
	    }catch(Exception e){ showErrorLog(tag, "getNotificationCommentExist error2 "+e.toString());}
	    return count;
	}
	}

public int updateCommentLokeCount(int id,String commentScore) {
	synchronized (Lock) {
	
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("comment_scrore",""+commentScore );
		// Same change as updateCommentLikeScore, but rows are selected by local id instead of
		// comment_id.
		return db.update("comment_master", values, "id = ?",new String[]{String.valueOf(id)});
	}
	}

}
