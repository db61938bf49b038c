package com.jalvonix.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalvonix.model.DiscoverFriendModel;
import com.jalvonix.model.FriendRequestModel;

import java.util.ArrayList;

/**
 * All methods synchronize on the shared Lock object, so at most one of them touches the database
 * at a time, across all instances of this helper. The literal "dblock" is interned, so any other
 * code that synchronizes on that same literal shares this monitor.
 */
public class DatabaseHandler extends SQLiteOpenHelper 
{
	private final static String tag = DatabaseHandler.class.getName();
	/**
	 * Every method locks on this one reference. If it were reassigned while a method held the old
	 * value, another thread could enter at the same time.
	 */
	public static String Lock = "dblock";

	
	/**
	 * Select Feed Comment Username List
	 * @param feedId
	 * @return
	 */
	public ArrayList<String> getFeedCommentUsernameList(String feedId)
	{
		// Returns the distinct commenter names for one feed. The list is empty when nothing
		// matches or when the query fails, because the error is only logged.
		synchronized (Lock) 
		{
			ArrayList<String> commentUsernameList 	= new ArrayList<String>();
			Cursor c 								= null;
			try
			{
				String selectQuery			 		= "SELECT DISTINCT comment_username FROM comment_master WHERE comment_feed_id = ?";
				SQLiteDatabase db 		 			= this.getReadableDatabase();
				// String.valueOf on a null String gives "null", so a null feedId matches rows
				// whose column holds the text "null". Values written with ""+ from a null argument
				// are stored that way.
				c						 			= db.rawQuery(selectQuery, new String[] { String.valueOf(feedId) });
				
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{			
						do 
						{												
							// Prefixing with "" turns a NULL column into the four-letter text
							// "null", never Java null. The same holds for every ""+ read and write
							// in this class.
							String commentUsername			= ""+ c.getString(c.getColumnIndex("comment_username"));
							
							commentUsernameList.add(commentUsername);			
							
						} while (c.moveToNext());
					}			
				}			
				try 
				{
					c.close();		
				}
				catch (Exception e) 
				{
					showErrorLog(tag, "getFeedCommentUsernameList error1 "+ e.toString());
				}		
			}
			catch (Exception e)
			{
				showErrorLog(tag, "getFeedCommentUsernameList error2 "+ e.toString());
			}			
			
			return commentUsernameList;		
		}	
	}	
	
	/***
	 * Check Friend Username Already Exist
	 * @param friendUsername
	 * @return
	 */
	public int checkFriendUsernameExist(String friendUsername) 
	{  
		// Returns the friend_id for a username, or 0 when there is no row. With several rows, the
		// last one the cursor returns wins.
		synchronized (Lock)
		{
			Cursor c 		= null;
		    int friend_id 	= 0;
		    String friendId = "";	    
		    
		    String selectQuery = "SELECT DISTINCT friend_id FROM friend_master WHERE friend_username = ?";
		    
		    SQLiteDatabase db = this.getReadableDatabase();		  
		    c = db.rawQuery(selectQuery, new String[] { String.valueOf(friendUsername) });		    
		    
		    if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst()) 
				{				 
					do 
					{	
						friendId	= ""+ c.getString(c.getColumnIndex("friend_id"));					
									
					} while (c.moveToNext());
				}	
			}	
			try 
			{
				c.close();		
			}
			catch (Exception e) 
			{
				showErrorLog(tag, "checkFriendUsernameExist error1 "+ e.toString());
			}	
			
			// A NULL friend_id has become "null", and non-numeric text makes parseInt throw
			// NumberFormatException. This method has no outer catch, so that exception reaches the
			// caller.
			if(friendId.equalsIgnoreCase(""))
			{
				friend_id = 0;
			}
			else
			{
				friend_id = Integer.parseInt(friendId);
			}
			
			return friend_id;
		}
	}
	
	/***
	 * Check Comment User Id Already Exist
	 * @param commentUsername
	 * @return
	 */
	public int checkCommentUsernameExist(String commentUsername) 
	{  
		// Same pattern as checkFriendUsernameExist, applied to comment_master. Returns 0 when
		// absent, and parseInt throws on non-numeric text.
		synchronized (Lock)
		{
			Cursor c 		= null;
		    int commentUserId 	= 0;
		    String commentUserIdStr = "";	    
		    
		    String selectQuery = "SELECT DISTINCT comment_user_id FROM comment_master WHERE comment_username = ?";
		    
		    SQLiteDatabase db = this.getReadableDatabase();		  
		    c = db.rawQuery(selectQuery, new String[] { String.valueOf(commentUsername) });		    
		    
		    if (c != null && c.getCount() > 0)
			{
				if (c.moveToFirst()) 
				{				 
					do 
					{	
						commentUserIdStr	= ""+ c.getString(c.getColumnIndex("comment_user_id"));					
									
					} while (c.moveToNext());
				}	
			}	
			try 
			{
				c.close();		
			}
			catch (Exception e) 
			{
				showErrorLog(tag, "checkCommentUsernameExist error1 "+ e.toString());
			}	
			
			if(commentUserIdStr.equalsIgnoreCase(""))
			{
				commentUserId = 0;
			}
			else
			{
				commentUserId = Integer.parseInt(commentUserIdStr);
			}
			
			return commentUserId;
		}
	}		
	
	/***
	 * Delete Unselected Category Feeds (keeps the latest 20 notification feeds, saved feeds and live content)
	 */
	public void deleteUnSelectedCategoryFeeds()
	{
		synchronized (Lock)
		{
			// Deletes a feed only when all four conditions hold: its category is not a favourite,
			// it is not among the feeds of the 20 highest-id notification rows, it is unsaved, and
			// its type is not 'Live Content' in any letter case. If the notification subquery
			// yields a NULL feed_id, NOT IN is never true and nothing is deleted.
			String selectQuery = "DELETE from feed_master where feed_category_id IN (select category_id from category_master where category_fav = 0) and feed_id NOT IN (select feed_id from notification_master order by id DESC LIMIT 20) and feed_saved = 0 and feed_type  <> 'Live Content' COLLATE NOCASE";

			SQLiteDatabase db = this.getReadableDatabase();		 
		    db.execSQL(selectQuery);		    
		    // This closes the helper's shared connection. The next get...Database call reopens it.
		    db.close();
		}	
	}
	
	/**
	 * get First favorite categories feed server time
	 */
	public long getFirstFeedServerTimeTemp()
	{
		// Earliest feed_server_time among favourite-category feeds. The LIMIT makes the loop run
		// at most once. Returns 0 when there are no such feeds or the query fails.
		synchronized (Lock)
		{
			long firstFeedServerTime = 0;		
			Cursor c = null; 
			try 
			{
				String selectQuery = "select * from feed_master where feed_category_id IN (select category_id from category_master where category_fav = 1) ORDER BY feed_server_time ASC limit 0,1";		    
	    		
			    SQLiteDatabase db = this.getReadableDatabase();		  
			    c = db.rawQuery(selectQuery, null);
			     
			    if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{
						do 
						{		
							firstFeedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
									
						} while (c.moveToNext());         
					}
				}
				
				try 
				{
					c.close();
				}
				catch (Exception e)
				{
					showErrorLog(tag, "getFirstFeedServerTimeTemp error1 "+ e.toString());
				}		
				
			} 
			catch (Exception e) 
			{
				showErrorLog(tag, "getFirstFeedServerTimeTemp error2 "+ e.toString());
			}
			
			return firstFeedServerTime;
		}
	}
	
	/**
	 * get Last favorite categories feed server time
	 */
	public long getLastFeedServerTimeTemp()
	{
		// Latest feed_server_time among favourite-category feeds. Returns 0 when none exist or on
		// error.
		synchronized (Lock)
		{
			long lastFeedServerTime = 0;		
			Cursor c = null; 
			try 
			{
				String selectQuery = "select * from feed_master where feed_category_id IN (select category_id from category_master where category_fav = 1) ORDER BY feed_server_time DESC limit 0,1";
		    
			    SQLiteDatabase db = this.getReadableDatabase();		  
			    c = db.rawQuery(selectQuery, null);
			     
			    if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{
						do 
						{		
							lastFeedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
									
						} while (c.moveToNext());         
					}
				}
				
				try 
				{
					c.close();
				}
				catch (Exception e)
				{
					showErrorLog(tag, "getLastFeedServerTimeTemp error1 "+ e.toString());
				}		
				
			} 
			catch (Exception e) 
			{
				showErrorLog(tag, "getLastFeedServerTimeTemp error2 "+ e.toString());
			}
			
			return lastFeedServerTime;
		}
	}	
	
	/**
	 * For Comment Delete
	 */
	public int deleteComment(String commentId) 
	{
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			// Returns the number of rows removed, so 0 means no comment had that id.
			int unsave_row_id = db.delete("comment_master", "comment_id = ? ", new String[] { String.valueOf(commentId) });
			
			return unsave_row_id;		
		}
	}	
	
	/**
	 * Update Comment Text
	 */
	public int updateCommentText(int id, String commentId, String commentUserId, String commentFeedId, String commentGroupId, String commentText) 
	{
		// Matches on the local row id, not comment_id, so comment_id and the other key fields are
		// overwritten too.
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			
			ContentValues values = new ContentValues();
			values.put("comment_id", ""+ commentId);
			values.put("comment_user_id", ""+ commentUserId);
			values.put("comment_feed_id", ""+ commentFeedId);
			values.put("comment_group_id", ""+ commentGroupId);
			values.put("comment_text", ""+ commentText);
						
			return db.update("comment_master", values, "id = ?", new String[] { String.valueOf(id) });		
		}
	}
	
	/**
	 * Update Live Title And Description
	 */
	public int updateLiveMatchDetail(String feedId, String feedTitle, String feedDescription) 
	{
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			
			ContentValues values = new ContentValues();
			values.put("feed_title", ""+ feedTitle);
			values.put("feed_descritpion", ""+ feedDescription);
			
			// Returns the number of feed rows changed. 0 means the feedId is not stored.
			return db.update("feed_master", values, "feed_id = ?", new String[] { String.valueOf(feedId) });		
		}
	}
	
	/***
	 * Check Friend Request (As Sender Or Receiver) Exist In DB, returns the row id or 0
	 * @param friendId
	 * @return
	 */
	public int checkFriendRequestExist(String friendId) 
	{  
		// Matches the id on either side of a request. With several matches it returns the row id
		// of the last row, and 0 when none match or the query fails.
		synchronized (Lock)
		{
			Cursor c 		= null;
		    int id 			= 0;	    
		    
		    try
		    {
		    	String selectQuery = "SELECT * FROM friend_request_master WHERE request_sender_id = ? OR request_receiver_id = ?";
		    
			    SQLiteDatabase db = this.getReadableDatabase();		  
			    c = db.rawQuery(selectQuery, new String[] { String.valueOf(friendId), String.valueOf(friendId) });
			     
			    if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{
						do 
						{		
							id 	= c.getInt(c.getColumnIndex("id"));
									
						} while (c.moveToNext());
					}
				}	
			    
			    try
			    {
			    	c.close();
			    }
			    catch(Exception e)
			    {
			    	showErrorLog(tag, "checkFriendExist error1 "+ e.toString());
			    }
		    }
		    catch(Exception e)
		    {
		    	showErrorLog(tag, "checkFriendExist error2 "+ e.toString());
		    }
			
			return id;
		}
	}
	
	/***
	 * ADD Friend Request
	 * @param requestFriendId
	 * @param requestFriendFname
	 * @param requestFriendLname
	 * @param requestFriendEmail
	 * @param requestFriendMobile
	 * @param requestFriendUsername
	 * @param requestFriendCountryCode
	 * @param requestFriendScore
	 * @param requestSenderId
	 * @param requestReceiverId
	 * @param requestStatus
	 * @return
	 */
	public int addFriendRequest(String requestFriendId, String requestFriendFname, String requestFriendLname, String requestFriendEmail,
			String requestFriendMobile, String requestFriendUsername, String requestFriendCountryCode, String requestFriendScore, 
			String requestSenderId, String requestReceiverId, String requestStatus)
	{
		synchronized (Lock) 
		{		
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("request_friend_id", ""+ requestFriendId);
			values.put("request_friend_fname", ""+ requestFriendFname);
			values.put("request_friend_lname", ""+ requestFriendLname);
			values.put("request_friend_email", ""+ requestFriendEmail);
			values.put("request_friend_mobile", ""+ requestFriendMobile);
			values.put("request_friend_username", ""+ requestFriendUsername);
			values.put("request_friend_countrycode", ""+ requestFriendCountryCode);
			values.put("request_friend_score", ""+ requestFriendScore);
			values.put("request_sender_id", ""+ requestSenderId);
			values.put("request_receiver_id", ""+ requestReceiverId);
			values.put("request_status", ""+ requestStatus);
			
			// insert returns -1 on failure, and the cast to int keeps that value. Every column is
			// stored as text, so a null argument is saved as "null".
			int friend_request_row_id = (int) db.insert("friend_request_master", null, values);
			
			return friend_request_row_id;
		}
	}
	
	/**
	 * Update Friend Request Row (Request Based On Sender Receiver Id)
	 * @param requestSenderId
	 * @param requestReceiverId
	 * @param requestStatus
	 * @return
	 */
	public int updateFriendRequest(String requestSenderId, String requestReceiverId, String requestStatus) 
	{
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			
			ContentValues values = new ContentValues();
			values.put("request_status", ""+ requestStatus);
			
			// Updates every row with this sender and receiver pair, and the return value counts
			// them.
			return db.update("friend_request_master", values, "request_sender_id = ? AND request_receiver_id = ? ", new String[] { String.valueOf(requestSenderId),String.valueOf(requestReceiverId) });		
		}
	}
	
	/**
	 * Get Friend Request Data From friend_request_master
	 * @return
	 */	
	public FriendRequestModel getFriendRequestDetail(String friendId)
	{ 
		// Returns the last request row in which friendId is sender or receiver. Returns null when
		// none exist or the query fails.
		synchronized (Lock) 
		{
			FriendRequestModel friendRequestModel	= null;
			Cursor c 					= null;
			try
			{
				String selectQuery			 		= "SELECT * FROM friend_request_master WHERE request_sender_id = ? OR request_receiver_id = ?";
				
				SQLiteDatabase db 		 			= this.getReadableDatabase();
				c						 			= db.rawQuery(selectQuery, new String[] { String.valueOf(friendId), String.valueOf(friendId) });
				
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{			
						do 
						{											
							int id								= c.getInt(c.getColumnIndex("id"));										
							String requestFriendId				= ""+ c.getString(c.getColumnIndex("request_friend_id"));
							String requestFriendFname			= ""+ c.getString(c.getColumnIndex("request_friend_fname"));
							String requestFriendLname			= ""+ c.getString(c.getColumnIndex("request_friend_lname"));
							String requestFriendEmail			= ""+ c.getString(c.getColumnIndex("request_friend_email"));
							String requestFriendMobile			= ""+ c.getString(c.getColumnIndex("request_friend_mobile"));							
							
							String requestFriendUsername		= ""+ c.getString(c.getColumnIndex("request_friend_username"));
							String requestFriendCountryCode		= ""+ c.getString(c.getColumnIndex("request_friend_countrycode"));
							String requestFriendScore			= ""+ c.getString(c.getColumnIndex("request_friend_score"));
							String requestSenderId				= ""+ c.getString(c.getColumnIndex("request_sender_id"));							
							
							String requestReceiverId			= ""+ c.getString(c.getColumnIndex("request_receiver_id"));
							String requestStatus				= ""+ c.getString(c.getColumnIndex("request_status"));
							
							friendRequestModel					= new FriendRequestModel(id, requestFriendId, requestFriendFname, requestFriendLname, requestFriendEmail, requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore, requestSenderId, requestReceiverId, requestStatus);
									
						} while (c.moveToNext());
					}			
				}
				
				try 
				{
					c.close();		
				}
				catch (Exception e) 
				{
					showErrorLog(tag, "getFriendRequestDetail error1 "+ e.toString());
				}		
			}
			catch (Exception e)
			{
				showErrorLog(tag, "getFriendRequestDetail error2 "+ e.toString());
			}
			
			return friendRequestModel;		
		}
	}
	
	/**
	 * Pending friend requests whose friend is not in friend_master yet
	 * return friend request list
	 */
	public ArrayList<FriendRequestModel> getFriendRequestList()
	{
		synchronized (Lock)
		{			
			ArrayList<FriendRequestModel> requestFriendList = new ArrayList<FriendRequestModel>();
			
			FriendRequestModel friendRequestModel	= null;
			Cursor c 					= null;
			try
			{
				// request_status is compared as the text '1' because values are written as
				// strings. Requests whose friend already appears in friend_master are left out.
				String selectQuery			 		= "SELECT * FROM friend_request_master WHERE request_status = '1' AND request_friend_id "
														+" NOT IN (select friend_id from friend_master )";
				SQLiteDatabase db 		 			= this.getReadableDatabase();
				c						 			= db.rawQuery(selectQuery, null);
				
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{			
						do 
						{											
							int id								= c.getInt(c.getColumnIndex("id"));										
							String requestFriendId				= ""+ c.getString(c.getColumnIndex("request_friend_id"));
							String requestFriendFname			= ""+ c.getString(c.getColumnIndex("request_friend_fname"));
							String requestFriendLname			= ""+ c.getString(c.getColumnIndex("request_friend_lname"));
							String requestFriendEmail			= ""+ c.getString(c.getColumnIndex("request_friend_email"));
							String requestFriendMobile			= ""+ c.getString(c.getColumnIndex("request_friend_mobile"));							
							
							String requestFriendUsername		= ""+ c.getString(c.getColumnIndex("request_friend_username"));
							String requestFriendCountryCode		= ""+ c.getString(c.getColumnIndex("request_friend_countrycode"));
							String requestFriendScore			= ""+ c.getString(c.getColumnIndex("request_friend_score"));
							String requestSenderId				= ""+ c.getString(c.getColumnIndex("request_sender_id"));							
							
							String requestReceiverId			= ""+ c.getString(c.getColumnIndex("request_receiver_id"));
							String requestStatus				= ""+ c.getString(c.getColumnIndex("request_status"));
							
							friendRequestModel					= new FriendRequestModel(id, requestFriendId, requestFriendFname, requestFriendLname, requestFriendEmail, requestFriendMobile, requestFriendUsername, requestFriendCountryCode, requestFriendScore, requestSenderId, requestReceiverId, requestStatus);
							
							requestFriendList.add(friendRequestModel);
							
						} while (c.moveToNext());
					}			
				}
				
				try 
				{
					c.close();		
				}
				catch (Exception e) 
				{
					showErrorLog(tag, "getFriendrequest error1 "+ e.toString());
				}		
			}
			catch (Exception e)
			{
				showErrorLog(tag, "getFriendrequest error2 "+ e.toString());
			}			
			
			return requestFriendList;		
		}
	}
	
	/**
	 * Delete Friend Request
	 */
	public int deleteFriendRequest(int id) 
	{
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			int unsave_row_id = db.delete("friend_request_master", "id= ?", new String[] { String.valueOf(id) });
			
			return unsave_row_id;		
		}
	}
	
	/**
	 * Delete Friend Request With The Username
	 */
	public int deleteFriendRequestUsername(String friendUsername) 
	{
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			// Unlike the other queries, the argument is bound without String.valueOf. Android
			// rejects a null bind value with IllegalArgumentException, so a null username throws
			// instead of matching "null".
			int unsave_row_id = db.delete("friend_request_master", "request_friend_username= ?", new String[] { friendUsername });
			
			return unsave_row_id;		
		}
	}
	
	/***
	 * Check Discover Friend Exist In DB
	 * @param discoverFriendId
	 * @return
	 */
	public int checkDiscoverFriendExist(String discoverFriendId) 
	{  
		// Returns the local id of the last discover row with this friend id, or 0 when absent or
		// on error.
		synchronized (Lock)
		{
			Cursor c 		= null;
		    int id 			= 0;	    
		    
		    try
		    {
		    	String selectQuery = "SELECT * FROM discover_master WHERE discover_friend_id = ?";
		    
			    SQLiteDatabase db = this.getReadableDatabase();		  
			    c = db.rawQuery(selectQuery, new String[] { String.valueOf(discoverFriendId) });
			     
			    if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{
						do 
						{		
							id 	= c.getInt(c.getColumnIndex("id"));
									
						} while (c.moveToNext());         
					}
				}	
			    
			    try
			    {
			    	c.close();
			    }
			    catch(Exception e)
			    {
			    	showErrorLog(tag, "checkDiscoverFriendExist error1 "+ e.toString());
			    }
		    }
		    catch(Exception e)
		    {
		    	showErrorLog(tag, "checkDiscoverFriendExist error2 "+ e.toString());
		    }
			
			return id;
		}
	}
	
	/***
	 * ADD Discover Friend
	 * @param discoverFriendId
	 * @param discoverFriendFname
	 * @param discoverFriendLname
	 * @param discoverFriendEmail
	 * @param discoverFriendMobile
	 * @param discoverFriendUsername
	 * @param discoverFriendCountryCode
	 * @param discoverFriendScore
	 * @return
	 */
	public int addDiscoverFriend(String discoverFriendId, String discoverFriendFname, String discoverFriendLname, String discoverFriendEmail,
			String discoverFriendMobile, String discoverFriendUsername, String discoverFriendCountryCode, String discoverFriendScore)
	{
		synchronized (Lock) 
		{		
			SQLiteDatabase db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("discover_friend_id", ""+ discoverFriendId);
			values.put("discover_friend_fname", ""+ discoverFriendFname);
			values.put("discover_friend_lname", ""+ discoverFriendLname);
			values.put("discover_friend_email", ""+ discoverFriendEmail);
			values.put("discover_friend_mobile", ""+ discoverFriendMobile);
			values.put("discover_friend_username", ""+ discoverFriendUsername);
			values.put("discover_friend_country_code", ""+ discoverFriendCountryCode);
			values.put("discover_friend_score", ""+ discoverFriendScore);
			
			// Returns the new row id, or -1 if the insert fails.
			int discover_row_id = (int) db.insert("discover_master", null, values);
			
			return discover_row_id;
		}
	}
	
	/**
	 * Update Discover Friend Detail where id
	 * @param id
	 * @param discoverFriendId
	 * @param discoverFriendFname
	 * @param discoverFriendLname
	 * @param discoverFriendEmail
	 * @param discoverFriendMobile
	 * @param discoverFriendUsername
	 * @param discoverFriendCountryCode
	 * @param discoverFriendScore
	 * @return
	 */
	public int updateDiscoverFriendDetail(int id, String discoverFriendId, String discoverFriendFname, String discoverFriendLname, String discoverFriendEmail, 
			String discoverFriendMobile, String discoverFriendUsername, String discoverFriendCountryCode, String discoverFriendScore) 
	{
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			
			ContentValues values = new ContentValues();
			values.put("discover_friend_id", ""+ discoverFriendId);
			values.put("discover_friend_fname", ""+ discoverFriendFname);
			values.put("discover_friend_lname", ""+ discoverFriendLname);
			values.put("discover_friend_email", ""+ discoverFriendEmail);
			values.put("discover_friend_mobile", ""+ discoverFriendMobile);
			values.put("discover_friend_username", ""+ discoverFriendUsername);
			values.put("discover_friend_country_code", ""+ discoverFriendCountryCode);
			values.put("discover_friend_score", ""+ discoverFriendScore);
			
			// Matches on the local row id and rewrites discover_friend_id as well.
			return db.update("discover_master", values, "id = ?", new String[] { String.valueOf(id) });		
		}
	}
	
	/**
	 * Get Friend Data From discover_master
	 * @return
	 */
	public ArrayList<DiscoverFriendModel> getDiscoverFriendList()
	{
		synchronized (Lock) 
		{			
			ArrayList<DiscoverFriendModel> discoverFriendList = new ArrayList<DiscoverFriendModel>();
			
			DiscoverFriendModel discoverFriendModel	= null;
			Cursor c 					= null;
			try
			{
				// Because of the OR, a row is dropped only when its id is in both
				// friend_request_master and friend_master. For example, an id in friend_master but
				// with no request row is still listed.
				String selectQuery			 		= "SELECT * FROM discover_master WHERE discover_friend_id NOT IN (select request_friend_id"
														+" from friend_request_master ) OR discover_friend_id NOT IN (select friend_id from friend_master )";
				
				SQLiteDatabase db 		 			= this.getReadableDatabase();
				c						 			= db.rawQuery(selectQuery, null);
				
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst()) 
					{			
						do 
						{											
							int id								= c.getInt(c.getColumnIndex("id"));										
							String discoverFriendId				= ""+ c.getString(c.getColumnIndex("discover_friend_id"));
							String discoverFriendFname			= ""+ c.getString(c.getColumnIndex("discover_friend_fname"));
							String discoverFriendLname			= ""+ c.getString(c.getColumnIndex("discover_friend_lname"));
							String discoverFriendEmail			= ""+ c.getString(c.getColumnIndex("discover_friend_email"));
							String discoverFriendMobile			= ""+ c.getString(c.getColumnIndex("discover_friend_mobile"));							
							
							String discoverFriendUsername		= ""+ c.getString(c.getColumnIndex("discover_friend_username"));
							String discoverFriendCountryCode	= ""+ c.getString(c.getColumnIndex("discover_friend_country_code"));
							String discoverFriendScore			= ""+ c.getString(c.getColumnIndex("discover_friend_score"));
							
							discoverFriendModel					= new DiscoverFriendModel(id, discoverFriendId, discoverFriendFname, discoverFriendLname, discoverFriendEmail, discoverFriendMobile, discoverFriendUsername, discoverFriendCountryCode, discoverFriendScore);
							
							discoverFriendList.add(discoverFriendModel);
							
						} while (c.moveToNext());
					}			
				}
				
				try 
				{
					c.close();		
				}
				catch (Exception e) 
				{
					showErrorLog(tag, "getDiscoverFriendList error1 "+ e.toString());
				}		
			}
			catch (Exception e)
			{
				showErrorLog(tag, "getDiscoverFriendList error2 "+ e.toString());
			}			
			
			return discoverFriendList;		
		}
	}
	
	/**
	 * Delete Discover Friend Based On Discover Friend Id
	 */
	public int deleteDiscoverFriend(String discoverFriendId) 
	{
		synchronized (Lock) 
		{				
			SQLiteDatabase db = this.getWritableDatabase();		
			// Removes every row with this friend id and returns how many were removed.
			int unsave_row_id = db.delete("discover_master", "discover_friend_id = ?", new String[] { String.valueOf(discoverFriendId) });
			
			return unsave_row_id;		
		}
	}
}
