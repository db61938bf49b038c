package com.jalvonix.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MediaModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String tag = DatabaseHandler.class.getName();

    /**
     * Every method here synchronizes on this one object, so reads and writes from different
     * threads run one at a time. The lock is the interned literal "dblock", so any other code
     * locking on that same literal shares this monitor. Assigning a different object to this field
     * would let callers lock on different monitors.
     */
    public static String Lock = "dblock";
    /**
     * Returns the stored feed with this feed_id. With no matching row, or on any error, a
     * FeedModel from the no-argument constructor comes back, never null. If several rows share the
     * id, each one overwrites the last, so the final row read wins.
     */
    public FeedModel getNotificationFeed(String notiFeedId) {
        FeedModel fmodel = new FeedModel();
        synchronized (DatabaseHandler.Lock) {
            try {
                String selectQuery = "SELECT * FROM feed_master WHERE feed_id = ?";

                SQLiteDatabase database = this.getReadableDatabase();
                Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(notiFeedId)});
                // looping through all rows; a failing row ends the read and only the error is logged
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        int feedIndex = cursor.getInt(cursor.getColumnIndex("id"));

                        // Concatenating with "" turns a SQL NULL into the four-letter string
                        // "null", not an empty string. Callers comparing against "" will not see
                        // missing values.
                        String feedId = "" + cursor.getString(cursor.getColumnIndex("feed_id"));
                        String feedType = "" + cursor.getString(cursor.getColumnIndex("feed_type"));
                        String feedTitle = "" + cursor.getString(cursor.getColumnIndex("feed_title"));
                        String feedDescription = "" + cursor.getString(cursor.getColumnIndex("feed_descritpion"));
                        String feedCategoryId = "" + cursor.getString(cursor.getColumnIndex("feed_category_id"));
                        String feedCategoryName = "" + cursor.getString(cursor.getColumnIndex("feed_category_name"));
                        String feedMediaType = "" + cursor.getString(cursor.getColumnIndex("feed_media_type"));
                        String feedCreaterId = "" + cursor.getString(cursor.getColumnIndex("feed_creater_id"));
                        String feedCreaterType = "" + cursor.getString(cursor.getColumnIndex("feed_creater_type"));
                        String feedGroupId = "" + cursor.getString(cursor.getColumnIndex("feed_group_id"));
                        String feedCreateTime = "" + cursor.getString(cursor.getColumnIndex("feed_create_time"));
                        int feedSavedCount = cursor.getInt(cursor.getColumnIndex("feed_saved_count"));
                        int feedVisitsCount = cursor.getInt(cursor.getColumnIndex("feed_visited_count"));
                        int feedCommentCount = cursor.getInt(cursor.getColumnIndex("feed_comment_count"));
                        long feedServerTime = cursor.getLong(cursor.getColumnIndex("feed_server_time"));
                        String feedUrlSource = "" + cursor.getString(cursor.getColumnIndex("feed_source_url"));
                        boolean isFeedSaved = (cursor.getInt(cursor.getColumnIndex("feed_saved")) > 0);
                        String feedShareUrl = "" + cursor.getString(cursor.getColumnIndex("feed_share_url"));
                        ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
                        // The media list is loaded while this lock is still held. Java monitors
                        // are reentrant, so a nested lock on the same object by this thread does
                        // not block.
                        feedMediaList = getFeedMediaList(feedId);
                        fmodel = new FeedModel(feedIndex, feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName,
                                feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitsCount
                                , feedCommentCount, feedServerTime, feedUrlSource, isFeedSaved, feedShareUrl, feedMediaList);
                    } while (cursor.moveToNext());
                }

                // Closing has its own try so a close failure is logged on its own and the result
                // built so far is still returned.
                try {
                    cursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getNotificationFeed error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getNotificationFeed error1 " + e.toString());
            }
        }
        return fmodel;
    }


    /*
     * Add new device contact to device contact master table
     */

    public int addDeviceContact(String device_contact_id,
                                String device_contact_number, String devices_contact_version) {
        // Unlike the read methods, writes have no try/catch, so database exceptions reach the
        // caller.
        synchronized (DatabaseHandler.Lock) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // A null argument is stored as the text "null" because of the concatenation, not as
            // SQL NULL.
            values.put("device_contact_id", "" + device_contact_id);
            values.put("device_contact_number", "" + device_contact_number);
            // Column keys must match the table's column names exactly as spelled there.
            values.put("devcie_contact_version", "" + devices_contact_version);
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed. The cast
            // to int keeps that -1.
            int comment_row_id = (int) database.insert("device_contact_master", null, values);
            return comment_row_id;
        }
    }

    /*
     * Add new Feed to feed master table
     */
    public int addTopic(String feedId, String feedType, String feedTitle, String feedDescription
            , String feedCategoryId, String feedCategoryName, String feedMediaType
            , String feedCreaterId, String feedCreaterType, String feedGroupId
            , String feedCreateTime, int feedSavedCount, int feedVisitedCount
            , int feedCommentCount, long feedServerTime, String feedSourceUrl
            , boolean feedSaved, String feedShareUrl) {
        synchronized (DatabaseHandler.Lock) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("feed_id", "" + feedId);
            values.put("feed_type", "" + feedType);
            values.put("feed_title", "" + feedTitle);
            values.put("feed_descritpion", "" + feedDescription);
            values.put("feed_category_id", "" + feedCategoryId);
            values.put("feed_category_name", "" + feedCategoryName);
            values.put("feed_media_type", "" + feedMediaType);
            values.put("feed_creater_id", "" + feedCreaterId);
            values.put("feed_creater_type", "" + feedCreaterType);
            values.put("feed_group_id", "" + feedGroupId);
            values.put("feed_create_time", "" + feedCreateTime);
            // Counts are written as text. They are read back elsewhere with getInt.
            values.put("feed_saved_count", "" + feedSavedCount);
            values.put("feed_visited_count", "" + feedVisitedCount);
            values.put("feed_comment_count", "" + feedCommentCount);
            values.put("feed_server_time", feedServerTime);
            values.put("feed_source_url", "" + feedSourceUrl);
            // Stored as 1 or 0. getSaveFeedExist matches feed_saved = 1, and readers treat any
            // value above 0 as saved.
            values.put("feed_saved", feedSaved ? 1 : 0);
            values.put("feed_share_url", "" + feedShareUrl);
            int row_id_1 = (int) database.insert("feed_master", null, values);
            return row_id_1;
        }
    }

    /*
     * Get Topic exists
     */
    public int getFeedExist(String feedId) {
        synchronized (DatabaseHandler.Lock) {
            int feedExist = 0;
            try {
                String selectQuery = "SELECT * FROM feed_master WHERE feed_id = ?";
                SQLiteDatabase database = this.getReadableDatabase();
                Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(feedId)});
                if (cursor != null)
                    feedExist = cursor.getCount();
                try {
                    cursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getFeedExist error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getFeedExist error2 " + e.toString());
            }
            return feedExist;
        }
    }


    /*
     * Save Feed Exists or not
     */
    public int getSaveFeedExist(String feedId) {
        synchronized (DatabaseHandler.Lock) {
            int feedExist = 0;
            try {
                String selectQuery = "SELECT * FROM feed_master WHERE feed_id = ? AND feed_saved = 1";
                SQLiteDatabase database = this.getReadableDatabase();
                Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(feedId)});
                if (cursor != null)
                    feedExist = cursor.getCount();
                try {
                    cursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getSaveFeedExist error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getSaveFeedExist error2 " + e.toString());
            }
            return feedExist;
        }
    }

    /**
     * feed_id is only used in the WHERE clause and is never changed. Returns the number of rows
     * updated, which is 0 when no row has this feed_id. In that case nothing is inserted.
     */
    public int updateTopic(String feedId, String feedType, String feedTitle, String feedDescription
            , String feedCategoryId, String feedCategoryName, String feedMediaType
            , String feedCreaterId, String feedCreaterType, String feedGroupId
            , String feedCreateTime, int feedSavedCount, int feedVisitedCount
            , int feedCommentCount, long feedServerTime, String feedSourceUrl
            , boolean feedSaved, String feedShareUrl) {
        synchronized (DatabaseHandler.Lock) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("feed_type", "" + feedType);
            values.put("feed_title", "" + feedTitle);
            values.put("feed_descritpion", "" + feedDescription);
            values.put("feed_category_id", "" + feedCategoryId);
            values.put("feed_category_name", "" + feedCategoryName);
            values.put("feed_media_type", "" + feedMediaType);
            values.put("feed_creater_id", "" + feedCreaterId);
            values.put("feed_creater_type", "" + feedCreaterType);
            values.put("feed_group_id", "" + feedGroupId);
            values.put("feed_create_time", "" + feedCreateTime);
            values.put("feed_saved_count", "" + feedSavedCount);
            values.put("feed_visited_count", "" + feedVisitedCount);
            values.put("feed_comment_count", "" + feedCommentCount);
            values.put("feed_server_time", feedServerTime);
            values.put("feed_source_url", "" + feedSourceUrl);
            values.put("feed_saved", feedSaved ? 1 : 0);
            values.put("feed_share_url", "" + feedShareUrl);
            int ret = database.update("feed_master", values, "feed_id = ?",
                    new String[]{String.valueOf(feedId)});
            return ret;
        }
    }


    /**
     * Writes saveId as the flag: true marks the feed saved (1), false clears it (0). All rows with
     * this feed_id are changed, and the return value is how many.
     */
    public int unSaveFeed(String feedId, boolean saveId) {
        synchronized (DatabaseHandler.Lock) {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("feed_saved", saveId ? 1 : 0);
            int ret = database.update("feed_master", values, "feed_id = ?",
                    new String[]{String.valueOf(feedId)});
            return ret;
        }
    }


    /**
     * Pages through feeds in favourite categories (category_fav = 1), excluding the 'Live Content'
     * type in any letter case. "new" (any case) selects rows strictly newer than feedSTime. Any
     * other value selects rows strictly older. A null FeedType throws inside the try and yields an
     * empty list.
     */
    public ArrayList<FeedModel> getLatestFeeds(String FeedType, long feedSTime) {
        synchronized (DatabaseHandler.Lock) {
            ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
            try {
                String selectQuery = "";
                if (FeedType.equalsIgnoreCase("new")) {
                    // Both branches return at most 10 rows, newest first ("limit 0,10" means
                    // offset 0, count 10). For "new" this gives the 10 newest, not the 10 just
                    // after feedSTime. With feedSTime 1000 and newer rows at 1001 through 1015,
                    // rows 1006 to 1015 come back and 1001 to 1005 are not returned. The strict
                    // comparison also skips any row whose time equals feedSTime, so rows sharing a
                    // boundary timestamp are not returned by either branch.
                    selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title"
                            + ",f.feed_descritpion,f.feed_category_id,f.feed_category_name"
                            + ",f.feed_media_type,f.feed_creater_id,f.feed_creater_type,f.feed_group_id"
                            + ",f.feed_create_time,f.feed_saved_count,f.feed_visited_count"
                            + ",f.feed_comment_count,f.feed_server_time,f.feed_source_url"
                            + ",f.feed_saved,f.feed_share_url from feed_master f  where f."
                            + "feed_category_id in (select category_id from category_master where category_fav = 1) "
                            + " and f.feed_server_time > " + feedSTime
                            + " and f.feed_type  <> 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,10";
                } else {
                    selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title"
                            + ",f.feed_descritpion,f.feed_category_id,f.feed_category_name"
                            + ",f.feed_media_type,f.feed_creater_id,f.feed_creater_type,f.feed_group_id"
                            + ",f.feed_create_time,f.feed_saved_count,f.feed_visited_count"
                            + ",f.feed_comment_count,f.feed_server_time,f.feed_source_url"
                            + ",f.feed_saved,f.feed_share_url from feed_master f  where f."
                            + "feed_category_id in (select category_id from category_master where category_fav = 1) "
                            + "and f.feed_server_time < " + feedSTime
                            + " and f.feed_type  <> 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,10";
                }

                SQLiteDatabase database = this.getReadableDatabase();

                Cursor xcursor = database.rawQuery(selectQuery, null);
                // If a row throws partway through, the loop stops, and the rows already added are
                // still returned.
                if (xcursor != null && xcursor.getCount() > 0 && xcursor.moveToFirst()) {
                    do {
                        int feedIndex = xcursor.getInt(xcursor.getColumnIndex("id"));

                        String feedId = "" + xcursor.getString(xcursor.getColumnIndex("feed_id"));
                        String feedType = "" + xcursor.getString(xcursor.getColumnIndex("feed_type"));
                        String feedTitle = "" + xcursor.getString(xcursor.getColumnIndex("feed_title"));
                        String feedDescription = "" + xcursor.getString(xcursor.getColumnIndex("feed_descritpion"));
                        String feedCategoryId = "" + xcursor.getString(xcursor.getColumnIndex("feed_category_id"));
                        String feedCategoryName = "" + xcursor.getString(xcursor.getColumnIndex("feed_category_name"));
                        String feedMediaType = "" + xcursor.getString(xcursor.getColumnIndex("feed_media_type"));
                        String feedCreaterId = "" + xcursor.getString(xcursor.getColumnIndex("feed_creater_id"));
                        String feedCreaterType = "" + xcursor.getString(xcursor.getColumnIndex("feed_creater_type"));
                        String feedGroupId = "" + xcursor.getString(xcursor.getColumnIndex("feed_group_id"));
                        String feedCreateTime = "" + xcursor.getString(xcursor.getColumnIndex("feed_create_time"));
                        int feedSavedCount = xcursor.getInt(xcursor.getColumnIndex("feed_saved_count"));
                        int feedVisitsCount = xcursor.getInt(xcursor.getColumnIndex("feed_visited_count"));
                        int feedCommentCount = xcursor.getInt(xcursor.getColumnIndex("feed_comment_count"));
                        long feedServerTime = xcursor.getLong(xcursor.getColumnIndex("feed_server_time"));
                        String feedUrlSource = "" + xcursor.getString(xcursor.getColumnIndex("feed_source_url"));
                        boolean isFeedSaved = (xcursor.getInt(xcursor.getColumnIndex("feed_saved")) > 0);
                        String feedShareUrl = "" + xcursor.getString(xcursor.getColumnIndex("feed_share_url"));
                        ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
                        feedMediaList = getFeedMediaList(feedId);
                        FeedModel fmodel = new FeedModel(feedIndex, feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName,
                                feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitsCount
                                , feedCommentCount, feedServerTime, feedUrlSource, isFeedSaved, feedShareUrl, feedMediaList);
                        saveFeedList.add(fmodel);
                    } while (xcursor.moveToNext());
                }
                try {
                    xcursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getLatestFeeds error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getLatestFeeds error2 " + e.toString());
            }
            return saveFeedList;
        }
    }


    /*
     * Get Search Feed List
     */
    public ArrayList<FeedModel> getSearchLatestFeeds(String mParams) {
        synchronized (DatabaseHandler.Lock) {
            ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
            try {
                String selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title"
                        + ",f.feed_descritpion,f.feed_category_id,f.feed_category_name"
                        + ",f.feed_media_type,f.feed_creater_id,f.feed_creater_type,f.feed_group_id"
                        + ",f.feed_create_time,f.feed_saved_count,f.feed_visited_count"
                        + ",f.feed_comment_count,f.feed_server_time,f.feed_source_url"
                        + ",f.feed_saved,f.feed_share_url from feed_master f  where f."
                        + "feed_category_id in (select category_id from category_master" +
                        " where category_fav = 1)"
                        + " and f.feed_title like ?  and f.feed_type" +
                        " <> 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC";

                SQLiteDatabase database = this.getReadableDatabase();

                // The term is wrapped in % for a substring match on the title, e.g. "rain" matches
                // "Heavy rainfall". SQLite's LIKE ignores case for ASCII letters by default. Any %
                // or _ inside mParams acts as a wildcard. A null mParams becomes "%null%".
                Cursor xcursor = database.rawQuery(selectQuery, new String[]{"%" + mParams + "%"});
                if (xcursor != null && xcursor.getCount() > 0 && xcursor.moveToFirst()) {
                    do {
                        int feedIndex = xcursor.getInt(xcursor.getColumnIndex("id"));

                        String feedId = "" + xcursor.getString(xcursor.getColumnIndex("feed_id"));
                        String feedType = "" + xcursor.getString(xcursor.getColumnIndex("feed_type"));
                        String feedTitle = "" + xcursor.getString(xcursor.getColumnIndex("feed_title"));
                        // Prints every matched title to standard output, once per row.
                        System.out.println("Feeds  title====" + feedTitle);
                        String feedDescription = "" + xcursor.getString(xcursor.getColumnIndex("feed_descritpion"));
                        String feedCategoryId = "" + xcursor.getString(xcursor.getColumnIndex("feed_category_id"));
                        String feedCategoryName = "" + xcursor.getString(xcursor.getColumnIndex("feed_category_name"));
                        String feedMediaType = "" + xcursor.getString(xcursor.getColumnIndex("feed_media_type"));
                        String feedCreaterId = "" + xcursor.getString(xcursor.getColumnIndex("feed_creater_id"));
                        String feedCreaterType = "" + xcursor.getString(xcursor.getColumnIndex("feed_creater_type"));
                        String feedGroupId = "" + xcursor.getString(xcursor.getColumnIndex("feed_group_id"));
                        String feedCreateTime = "" + xcursor.getString(xcursor.getColumnIndex("feed_create_time"));
                        int feedSavedCount = xcursor.getInt(xcursor.getColumnIndex("feed_saved_count"));
                        int feedVisitsCount = xcursor.getInt(xcursor.getColumnIndex("feed_visited_count"));
                        int feedCommentCount = xcursor.getInt(xcursor.getColumnIndex("feed_comment_count"));
                        long feedServerTime = xcursor.getLong(xcursor.getColumnIndex("feed_server_time"));
                        String feedUrlSource = "" + xcursor.getString(xcursor.getColumnIndex("feed_source_url"));
                        boolean isFeedSaved = (xcursor.getInt(xcursor.getColumnIndex("feed_saved")) > 0);
                        String feedShareUrl = "" + xcursor.getString(xcursor.getColumnIndex("feed_share_url"));
                        ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
                        feedMediaList = getFeedMediaList(feedId);
                        FeedModel fmodel = new FeedModel(feedIndex, feedId, feedType, feedTitle, feedDescription, feedCategoryId, feedCategoryName,
                                feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime, feedSavedCount, feedVisitsCount
                                , feedCommentCount, feedServerTime, feedUrlSource, isFeedSaved, feedShareUrl, feedMediaList);
                        saveFeedList.add(fmodel);
                    } while (xcursor.moveToNext());
                }
                try {
                    xcursor.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getLatestFeeds error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getLatestFeeds error2 " + e.toString());
            }
            return saveFeedList;
        }
    }
}
