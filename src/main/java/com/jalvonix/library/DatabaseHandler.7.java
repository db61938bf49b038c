package com.jalvonix.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MediaModel;

import java.util.ArrayList;

/**
 * All reads and writes here synchronize on the object Lock refers to, so reassigning this public
 * non-final field would let callers that still hold the old object run at the same time as new
 * ones.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * A string literal is interned, so any other code that synchronizes on the literal "dblock"
     * shares this same monitor.
     */
    public static String Lock = "dblock";
    private static final String tag = DatabaseHandler.class.getName();

    //Get All latest Feeds of favourite categories, except Live Content

    public ArrayList<FeedModel> refreshLatestFeeds(long dateInMs, long latestfeedid){
        // Java monitors are reentrant, so a nested call on this thread that also takes Lock does
        // not block.
        synchronized(Lock){
            ArrayList<FeedModel> feedslist = new ArrayList<FeedModel>();
            try{
                // The comparison is >=, so a feed whose time equals latestfeedid is returned
                // again. For example, a value of 1000 returns rows at 1000 and later. dateInMs is
                // not read here.
                String selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,f.feed_category_name,f.feed_media_type,f.feed_creater_id," +
                        "f.feed_creater_type,f.feed_group_id,f.feed_create_time," +
                        "f.feed_saved_count,f.feed_visited_count,f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f.feed_share_url" +
                        " from feed_master f  where f.feed_category_id in (select category_id from category_master where category_fav = 1)"+
                        " and f.feed_server_time >= "+latestfeedid+
                        " and f.feed_type  <> 'Live Content' COLLATE NOCASE"+
                        " ORDER BY f.feed_server_time DESC";


                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                // An empty result skips the loop and returns an empty list rather than null.
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            int serial_number = c.getInt(c.getColumnIndex("id"));
                            // Prefixing with "" turns a NULL column into the four-letter string
                            // "null", so these fields are never Java null.
                            String feed_id = ""+ c.getString(c.getColumnIndex("feed_id"));
                            String feed_type = ""+c.getString(c.getColumnIndex("feed_type"));
                            String feed_title = ""+c.getString(c.getColumnIndex("feed_title"));
                            String feed_descritpion = ""+c.getString(c.getColumnIndex("feed_descritpion"));
                            String feed_category_id = ""+c.getString(c.getColumnIndex("feed_category_id"));
                            String feed_category_name = ""+c.getString(c.getColumnIndex("feed_category_name"));
                            String feed_media_type = ""+c.getString(c.getColumnIndex("feed_media_type"));
                            String feed_creater_id = ""+c.getString(c.getColumnIndex("feed_creater_id"));
                            String feed_creater_type = ""+c.getString(c.getColumnIndex("feed_creater_type"));
                            String feed_group_id = ""+c.getString(c.getColumnIndex("feed_group_id"));
                            String feed_create_time = ""+c.getString(c.getColumnIndex("feed_create_time"));
                            int feed_saved_count = c.getInt(c.getColumnIndex("feed_saved_count"));
                            int feed_visited_count = c.getInt(c.getColumnIndex("feed_visited_count"));
                            int feed_comment_count = c.getInt(c.getColumnIndex("feed_comment_count"));
                            long feed_server_time = c.getLong(c.getColumnIndex("feed_server_time"));
                            String feed_source_url = ""+c.getString(c.getColumnIndex("feed_source_url"));
                            // Any positive value counts as saved. Zero, a negative value or a NULL
                            // column reads as not saved.
                            boolean feed_saved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
                            String feed_share_url = ""+c.getString(c.getColumnIndex("feed_share_url"));
                            ArrayList<MediaModel> media_list = new ArrayList<MediaModel>();
                            // One extra media lookup runs per feed row, so the cost grows with the
                            // number of rows returned.
                            media_list = getFeedMediaList(feed_id);
                            feedslist.add(new FeedModel(serial_number,feed_id,feed_type,feed_title,feed_descritpion,feed_category_id,feed_category_name,feed_media_type,
                                    feed_creater_id,feed_creater_type,feed_group_id,feed_create_time,feed_saved_count,feed_visited_count,feed_comment_count,feed_server_time,
                                    feed_source_url,feed_saved,feed_share_url,media_list));
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "refreshLatestFeeds error1 "+e.toString());
                }
            }
            catch(Exception e){
                // Any failure, including a missing column name, is only logged. Feeds added before
                // the failure are still returned.
                showErrorLog(tag, "refreshLatestFeeds error2 "+e.toString());
            }
            return feedslist;
        }
    }


    //Get All latest Live Feeds

    public ArrayList<FeedModel>refreshLiveFeeds(long dateInMs, long latestfeedid){
        synchronized(Lock){
            ArrayList<FeedModel> feedslist = new ArrayList<FeedModel>();
            try{
                // This query applies no favourite-category filter, so live feeds come from every
                // category. dateInMs is not read here either.
                String selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,f.feed_category_name,f.feed_media_type,f.feed_creater_id," +
                        "f.feed_creater_type,f.feed_group_id,f.feed_create_time," +
                        "f.feed_saved_count,f.feed_visited_count,f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f.feed_share_url" +
                        " from feed_master f  where "+
                        " f.feed_server_time >= "+latestfeedid+
                        " and f.feed_type  = 'Live Content' COLLATE NOCASE"+
                        " ORDER BY f.feed_server_time DESC";
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            int serial_number = c.getInt(c.getColumnIndex("id"));
                            String feed_id = ""+ c.getString(c.getColumnIndex("feed_id"));
                            String feed_type = ""+c.getString(c.getColumnIndex("feed_type"));
                            String feed_title = ""+c.getString(c.getColumnIndex("feed_title"));
                            String feed_descritpion = ""+c.getString(c.getColumnIndex("feed_descritpion"));
                            String feed_category_id = ""+c.getString(c.getColumnIndex("feed_category_id"));
                            String feed_category_name = ""+c.getString(c.getColumnIndex("feed_category_name"));
                            String feed_media_type = ""+c.getString(c.getColumnIndex("feed_media_type"));
                            String feed_creater_id = ""+c.getString(c.getColumnIndex("feed_creater_id"));
                            String feed_creater_type = ""+c.getString(c.getColumnIndex("feed_creater_type"));
                            String feed_group_id = ""+c.getString(c.getColumnIndex("feed_group_id"));
                            String feed_create_time = ""+c.getString(c.getColumnIndex("feed_create_time"));
                            int feed_saved_count = c.getInt(c.getColumnIndex("feed_saved_count"));
                            int feed_visited_count = c.getInt(c.getColumnIndex("feed_visited_count"));
                            int feed_comment_count = c.getInt(c.getColumnIndex("feed_comment_count"));
                            long feed_server_time = c.getLong(c.getColumnIndex("feed_server_time"));
                            String feed_source_url = ""+c.getString(c.getColumnIndex("feed_source_url"));
                            boolean feed_saved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
                            String feed_share_url = ""+c.getString(c.getColumnIndex("feed_share_url"));
                            ArrayList<MediaModel> media_list = new ArrayList<MediaModel>();
                            media_list = getFeedMediaList(feed_id);
                            feedslist.add(new FeedModel(serial_number,feed_id,feed_type,feed_title,feed_descritpion,feed_category_id,feed_category_name,feed_media_type,
                                    feed_creater_id,feed_creater_type,feed_group_id,feed_create_time,feed_saved_count,feed_visited_count,feed_comment_count,feed_server_time,
                                    feed_source_url,feed_saved,feed_share_url,media_list));
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "refreshLiveFeeds error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "refreshLiveFeeds error2 "+e.toString());
            }
            return feedslist;
        }
    }

    //Get All latest Feeds for Category Search

    public ArrayList<FeedModel> refreshSearchCategoryFeeds(String curentupdatefeedcategory, long latestsearchcategoryfeedid){
        synchronized (Lock){
            ArrayList<FeedModel> searchcategoryfeedslist = new ArrayList<FeedModel>();
            try{
                // The category is bound as a parameter rather than concatenated, so quotes in it
                // do not alter the statement.
                String selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,f.feed_category_name,f.feed_media_type,f.feed_creater_id,"+
                        "f.feed_creater_type,f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f.feed_share_url"+
                        " from feed_master f where f.feed_category_id = ?"+
                        " and f.feed_server_time >= "+latestsearchcategoryfeedid+
                        " COLLATE NOCASE"+
                        " ORDER BY f.feed_server_time DESC";

                SQLiteDatabase db = this.getReadableDatabase();
                // A null category becomes the string "null" and matches only rows that literally
                // store that text.
                Cursor c = db.rawQuery(selectQuery, new String[] {""+ curentupdatefeedcategory});
                if (c != null  && c.getCount() > 0 ) {
                    if (c.moveToFirst()) {
                        do {
                            int serial_number = c.getInt(c.getColumnIndex("id"));
                            String feed_id = ""+ c.getString(c.getColumnIndex("feed_id"));
                            String feed_type = ""+c.getString(c.getColumnIndex("feed_type"));
                            String feed_title = ""+c.getString(c.getColumnIndex("feed_title"));
                            String feed_descritpion = ""+c.getString(c.getColumnIndex("feed_descritpion"));
                            String feed_category_id = ""+c.getString(c.getColumnIndex("feed_category_id"));
                            String feed_category_name = ""+c.getString(c.getColumnIndex("feed_category_name"));
                            String feed_media_type = ""+c.getString(c.getColumnIndex("feed_media_type"));
                            String feed_creater_id = ""+c.getString(c.getColumnIndex("feed_creater_id"));
                            String feed_creater_type = ""+c.getString(c.getColumnIndex("feed_creater_type"));
                            String feed_group_id = ""+c.getString(c.getColumnIndex("feed_group_id"));
                            String feed_create_time = ""+c.getString(c.getColumnIndex("feed_create_time"));
                            int feed_saved_count = c.getInt(c.getColumnIndex("feed_saved_count"));
                            int feed_visited_count = c.getInt(c.getColumnIndex("feed_visited_count"));
                            int feed_comment_count = c.getInt(c.getColumnIndex("feed_comment_count"));
                            long feed_server_time = c.getLong(c.getColumnIndex("feed_server_time"));
                            String feed_source_url = ""+c.getString(c.getColumnIndex("feed_source_url"));
                            boolean feed_saved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
                            String feed_share_url = ""+c.getString(c.getColumnIndex("feed_share_url"));
                            ArrayList<MediaModel> media_list = new ArrayList<MediaModel>();
                            media_list = getFeedMediaList(feed_id);
                            searchcategoryfeedslist.add(new FeedModel(serial_number,feed_id,feed_type,feed_title,feed_descritpion,feed_category_id,feed_category_name,feed_media_type,
                                    feed_creater_id,feed_creater_type,feed_group_id,feed_create_time,feed_saved_count,feed_visited_count,feed_comment_count,feed_server_time,
                                    feed_source_url,feed_saved,feed_share_url,media_list));
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "refreshSearchCategoryFeeds error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "refreshSearchCategoryFeeds error2 "+e.toString());
            }
            // This holds the same error rule as the other list readers. Failures are logged, and
            // whatever was collected so far is returned.
            return searchcategoryfeedslist;
        }
    }


    //Get Single Feed Detail

    public FeedModel getSingleFeedDetail(String requestFeedId){
        synchronized(Lock){
            // When no row matches, or the read fails, the caller gets this default-constructed
            // model instead of null.
            FeedModel feed = new FeedModel();
            try{
                // Every row is visited and each one overwrites feed, so if feed_id is duplicated
                // the last row the cursor yields wins.
                String selectQuery = "SELECT * FROM feed_master WHERE feed_id = ?";
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, new String[] {""+ requestFeedId});
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            int serial_number = c.getInt(c.getColumnIndex("id"));
                            String feed_id = ""+ c.getString(c.getColumnIndex("feed_id"));
                            String feed_type = ""+c.getString(c.getColumnIndex("feed_type"));
                            String feed_title = ""+c.getString(c.getColumnIndex("feed_title"));
                            String feed_descritpion = ""+c.getString(c.getColumnIndex("feed_descritpion"));
                            String feed_category_id = ""+c.getString(c.getColumnIndex("feed_category_id"));
                            String feed_category_name = ""+c.getString(c.getColumnIndex("feed_category_name"));
                            String feed_media_type = ""+c.getString(c.getColumnIndex("feed_media_type"));
                            String feed_creater_id = ""+c.getString(c.getColumnIndex("feed_creater_id"));
                            String feed_creater_type = ""+c.getString(c.getColumnIndex("feed_creater_type"));
                            String feed_group_id = ""+c.getString(c.getColumnIndex("feed_group_id"));
                            String feed_create_time = ""+c.getString(c.getColumnIndex("feed_create_time"));
                            int feed_saved_count = c.getInt(c.getColumnIndex("feed_saved_count"));
                            int feed_visited_count = c.getInt(c.getColumnIndex("feed_visited_count"));
                            int feed_comment_count = c.getInt(c.getColumnIndex("feed_comment_count"));
                            long feed_server_time = c.getLong(c.getColumnIndex("feed_server_time"));
                            String feed_source_url = ""+c.getString(c.getColumnIndex("feed_source_url"));
                            boolean feed_saved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
                            String feed_share_url = ""+c.getString(c.getColumnIndex("feed_share_url"));
                            ArrayList<MediaModel> media_list = new ArrayList<MediaModel>();
                            media_list = getFeedMediaList(feed_id);
                            feed = new FeedModel(serial_number,feed_id,feed_type,feed_title,feed_descritpion,feed_category_id,feed_category_name,feed_media_type,
                                    feed_creater_id,feed_creater_type,feed_group_id,feed_create_time,feed_saved_count,feed_visited_count,feed_comment_count,feed_server_time,
                                    feed_source_url,feed_saved,feed_share_url,media_list);
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getSingleFeedDetail error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getSingleFeedDetail error2 "+e.toString());
            }
            return feed;
        }
    }

    //Add Sync

    public int addSyncMaster(String currectTime){
        synchronized(Lock){
            int sync_row_id = 0;
            // There is no catch here, so a failure to open the database reaches the caller.
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The time is stored as text because of the "" prefix, even though the column is named
            // is_sync.
            values.put("is_sync", ""+ currectTime);

            sync_row_id = (int) db.insert("sync_master", null, values);
            return sync_row_id;
        }
    }

    //Get SyncMaster Count

    public int getSyncMasterCount(){
        int cnt = 0;
        String countQuery = "SELECT  * FROM sync_master";
        Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
        cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }

    //Add Sync Time

    public int addSyncTime(long currectTime, String fLtype){
        synchronized(Lock){
            int sync_row_id = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("feed_server_time", currectTime);
            values.put("time_type", ""+ fLtype);
            // Returns -1 when the insert fails. A valid id above the int range would be narrowed.
            sync_row_id = (int) db.insert("sync_time_master", null, values);
            return sync_row_id;
        }
    }

    //Update Sync First Time

    public int updateSyncFirstTime(long currectime, String type){
        synchronized(Lock){
            int sync_row_id = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("feed_server_time", currectime);
            // String.valueOf turns a null type into "null", which matches only that literal text.
            sync_row_id = db.update("sync_time_master", values, "time_type = ?", new String[] {String.valueOf(type)});
            return sync_row_id;
        }
    }



    //Get Sync First Time

    public long getSyncFirstTime(){
        synchronized(Lock){
            // Returns 0 when there is no "F" row or the read fails, so callers cannot tell a
            // stored zero from a missing row.
            long syncFirstTime = 0;
            try{
                // The type is a fixed quoted literal, so concatenating it into the SQL is fixed
                // text rather than caller input.
                String sync_type = "'"+"F"+"'";
                String selectQuery = "SELECT  * FROM sync_time_master WHERE time_type =" + sync_type;
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            // When several "F" rows exist, the value from the last row the cursor
                            // yields is kept.
                            syncFirstTime = c.getLong(c.getColumnIndex("feed_server_time"));
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getSyncFirstTime error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getSyncFirstTime error2 "+e.toString());
            }

            return syncFirstTime;
        }
    }

    //Get Sync Last Time

    public long getSyncLastTime(){
        synchronized(Lock){
            // The same rules as getSyncFirstTime apply for type "L". It returns 0 when there is no
            // row or the read fails.
            long syncLastTime = 0;
            try{
                String sync_type = "'"+"L"+"'";
                String selectQuery = "SELECT  * FROM sync_time_master WHERE time_type =" + sync_type;
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do{
                            // When duplicate "L" rows exist, the last row the cursor yields
                            // decides the value.
                            syncLastTime = c.getLong(c.getColumnIndex("feed_server_time"));
                        }
                        while (c.moveToNext());

                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getSyncLastTime error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getSyncLastTime error2 "+e.toString());
            }
            return syncLastTime;
        }
    }


    //Add Feed Sync

    public int addFeedSyncCategory(String categoryId){
        synchronized(Lock){
            int category_sync_row_id = 0;
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // A null categoryId is stored as the string "null".
            values.put("category_id", ""+ categoryId);

            category_sync_row_id = (int) db.insert("feed_sync_master", null, values);
            return category_sync_row_id;
        }
    }

    //Check Feed Sync Category Exist or not

    public int getFeedSyncCategoryExist(String categoryId){
        synchronized(Lock){
            int cnt = 0;
            try{
                String selectQuery = "SELECT * FROM feed_sync_master WHERE category_id = ?";

                Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[] {""+ categoryId});
                if(cursor != null){
                    cnt = cursor.getCount();
                }
                try{
                    cursor.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getFeedSyncCategoryExist error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getFeedSyncCategoryExist error2 "+e.toString());
            }
            return cnt;
        }
    }

    //Get Feed Sync Category Id

    public ArrayList<String>getFeedSyncCategory(){
        synchronized(Lock){
            String feedSyncCategoryId;
            ArrayList<String> feedSyncCategoryList=new ArrayList<String>();
            try{
                String selectQuery = "SELECT  * FROM feed_sync_master";
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            // NULL ids come back as "null" because of the "" prefix.
                            feedSyncCategoryId = ""+ c.getString(c.getColumnIndex("category_id"));
                            feedSyncCategoryList.add(feedSyncCategoryId);
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getFeedSyncCategory error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getFeedSyncCategory error2 "+e.toString());
            }
            return feedSyncCategoryList;
        }
    }

    //Get Friend Username List

    public ArrayList<String>getMyFriendUsernameList(){
        synchronized(Lock){
            String friendUsername;
            ArrayList<String> friendUsernameList=new ArrayList<String>();
            try{
                // DISTINCT removes repeated usernames, but a NULL username still appears once as
                // the string "null".
                String selectQuery = "SELECT DISTINCT friend_username FROM friend_master";
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                if (c != null  && c.getCount() > 0 ){
                    if (c.moveToFirst()) {
                        do {
                            friendUsername = ""+c.getString(c.getColumnIndex("friend_username"));
                            friendUsernameList.add(friendUsername);
                        }
                        while (c.moveToNext());
                    }
                }
                try{
                    c.close();
                }
                catch(Exception e){
                    showErrorLog(tag, "getMyFriendUsernameList error1 "+e.toString());
                }
            }
            catch(Exception e){
                showErrorLog(tag, "getMyFriendUsernameList error2 "+e.toString());
            }
            // The list is empty, not null, when there are no friends or the query fails.
            return friendUsernameList;
        }
    }
}
