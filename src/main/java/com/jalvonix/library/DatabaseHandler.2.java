package com.jalvonix.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.FriendModel;

import java.util.ArrayList;

/**
 * Local SQLite store for friends, categories and sync bookkeeping. Every public method here holds
 * Lock for its whole body, so reads and writes from different threads run one at a time.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Logcat tag
    private static final String tag = DatabaseHandler.class.getName();

    // Lock for DB
    public static String Lock = "dblock";

    /**
     * Steps are cumulative: an old database runs its own case and then falls through every later
     * case until the break after version 11. For example, oldVersion 7 runs the category_master
     * update, then the version 8, 9, 10 and 11 steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // NOTE: This switch statement is designed to handle cascading database
        // updates, starting at the current version and falling through to all
        // future upgrade cases.
        switch (oldVersion) {
            // Versions 1 to 3 share one entry point and all start by creating
            // device_contact_master.
            case 1:
            case 2:
            case 3:
                // The column really is spelled devcie_contact_version, and queries must use that
                // spelling.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS device_contact_master(id INTEGER PRIMARY KEY,"
                                + "device_contact_id TEXT,"
                                + "device_contact_number TEXT,"
                                + "devcie_contact_version TEXT" + ");");
            case 4:
            case 5:
                // CREATE TABLE IF NOT EXISTS does nothing when the table is already there, so
                // these steps can run on a database that has the table.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS sync_master(id INTEGER PRIMARY KEY,"
                                + "is_sync TEXT" + ");");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS sync_time_master(id INTEGER PRIMARY KEY,"
                                + "feed_server_time LONG,"
                                + "time_type TEXT" + ");");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS feed_sync_master(id INTEGER PRIMARY KEY,"
                                + "category_id TEXT" + ");");
            case 6:
            case 7:
                // Marks every existing category as a favourite ('1') before the later steps add
                // columns to category_master.
                db.execSQL(
                        "UPDATE category_master SET category_fav ='1'");
            case 8:
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS discover_master(id INTEGER PRIMARY KEY,"
                                + "discover_friend_id TEXT,"
                                + "discover_friend_fname TEXT,"
                                + "discover_friend_lname TEXT,"
                                + "discover_friend_email TEXT,"
                                + "discover_friend_mobile TEXT,"
                                + "discover_friend_username TEXT,"
                                + "discover_friend_country_code TEXT,"
                                + "discover_friend_score TEXT" + ");");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS friend_request_master(id INTEGER PRIMARY KEY,"
                                + "request_friend_id TEXT,"
                                + "request_friend_fname TEXT,"
                                + "request_friend_lname TEXT,"
                                + "request_friend_email TEXT,"
                                + "request_friend_mobile TEXT,"
                                + "request_friend_username TEXT,"
                                + "request_friend_countrycode TEXT,"
                                + "request_friend_score TEXT,"
                                + "request_sender_id TEXT,"
                                + "request_receiver_id TEXT,"
                                + "request_status TEXT" + ");");
                // ADD COLUMN fails if the column already exists, so this step can run only once
                // per database, unlike the CREATE TABLE IF NOT EXISTS steps around it. Existing
                // rows get category_creator_id 0, which getUserJalvonixCategory selects on.
                db.execSQL(
                        "ALTER TABLE category_master ADD COLUMN category_creator_id INTEGER DEFAULT 0");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS group_member_master(id INTEGER PRIMARY KEY,"
                                + "group_id TEXT,"
                                + "member_username TEXT" + ");");
            case 9:
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS image_master(id INTEGER PRIMARY KEY,"
                                + "image_id TEXT,"
                                + "image_url TEXT" + ");");
                // Existing comments get comment_is_first 0. Like the other ADD COLUMN steps, this
                // can run only once.
                db.execSQL(
                        "ALTER TABLE comment_master ADD COLUMN comment_is_first INTEGER DEFAULT 0");
                // Existing feed rows get the store page URL as their feed_share_url.
                db.execSQL(
                        "ALTER TABLE feed_master ADD COLUMN feed_share_url TEXT DEFAULT 'https://play.google.com/store/apps/details?id=com.jalvonix&hl=en'");
            case 10:
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS previous_feed_time_master(id INTEGER PRIMARY KEY,"
                                + "feed_server_time LONG,"
                                + "time_type INTEGER" + ");");
            case 11:
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS count_feed_time_master(id INTEGER PRIMARY KEY,"
                                + "feed_server_time LONG,"
                                + "time_type INTEGER" + ");");
                // The cascade ends here, so the version 12 to 14 cases never run after an older
                // version's steps.
                break;
            // Starting from version 12, 13 or 14 there is nothing to change.
            case 12:
            case 13:
            case 14:
                break;
            default:
                // Any oldVersion outside 1 to 14 ends the upgrade with this exception.
                throw new IllegalStateException(
                        "onUpgrade() with unknown newVersion" + newVersion);
        }
    }


    /**
     * Each reset method deletes every row but keeps the table and its columns. It then closes the
     * connection, and the next call reopens it through the helper.
     */
    public void resetCategoryTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM category_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    public void resetSaveFeedTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM feed_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    public void resetCommentsTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM comment_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Media Master table
    public void resetMediaTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM media_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Friend Master table
    public void resetFriendTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM friend_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Notification Master table
    public void resetNotificationTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM notification_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Device Contact Master table
    public void resetDeviceContactTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM device_contact_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Feed Sync Master table
    public void resetFeedSyncMasterTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM feed_sync_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Sync Master table
    public void resetSyncMasterTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM sync_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Sync Time Master table
    public void resetSyncTimeMasterTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM sync_time_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    public void resetFriendRequestMaster() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM friend_request_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    // Reset Discover Master table
    public void resetDiscoverFriendMasterTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM discover_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    //Reset group member table
    public void resetGroupMemberTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM group_member_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    //Reset Image master table
    public void resetImageMasterTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM image_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    //Reset Previous Feed Sync Master table
    public void resetPreviousFeedTimeMasterTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM previous_feed_time_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }

    //Reset Count Feed Sync Master table
    public void resetCountFeedTimeMasterTable() {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            String deleteSQL = "DELETE FROM count_feed_time_master";
            db.execSQL(deleteSQL);
            db.close(); // Closing database connection
        }
    }


    /*
    *
    * Add friend data store with local db
    *
    * */
    public int addFriend(String friendId, String friendFname, String friendLname, String friendEmail, String friendMobile, String friendUsername, String friendCountryCode, String friendScore) {

        // Null arguments are stored as the text "null", because "" + null gives "null". The result
        // is the new row id from insert(), or -1 if the insert failed.
        int comment_row_id = 0;
        synchronized (Lock) {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("friend_id", "" + friendId); // Id
            values.put("friend_fname", "" + friendFname); // First name
            values.put("friend_lname", "" + friendLname); // Last name
            values.put("friend_email", "" + friendEmail); // Email
            values.put("friend_mobile", "" + friendMobile); // Mobile number
            values.put("friend_username", "" + friendUsername); // Username
            values.put("friend_country_code", "" + friendCountryCode); // Country code
            values.put("friend_score", "" + friendScore); // Score

            // insert row
            comment_row_id = (int) db.insert("friend_master", null, values);

        }
        return comment_row_id;
    }

    /**
     * Returns the local primary key of a row whose friend_id matches, or 0 if none matches or the
     * query fails. If friend_id appears more than once, the last row in cursor order wins.
     */
    public int checkFriendExist(String friendId) {
        int id = 0;

        synchronized (Lock) {
            try {

                String selectQuery = "SELECT * FROM friend_master WHERE friend_id = ?";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, new String[]{friendId});
                // looping through all rows
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        id = c.getInt(c.getColumnIndex("id"));
                    } while (c.moveToNext());
                }

                // closing connection
                try {
                    // A null cursor throws here and is caught below, so the method still returns
                    // 0.
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "checkFriendExist error1 " + e.toString());
                }
            } catch (Exception e) {
                // Errors are logged and not thrown, so callers see the same 0 as for "not found".
                showErrorLog(tag, "checkFriendExist error2 " + e.toString());
            }
            return id;
        }

    }

    /**
     * Matches on the local primary key id, not on friend_id. All eight fields are overwritten, and
     * a null argument is stored as "null". Returns the number of rows changed, which is 0 if id
     * does not exist.
     */
    public int updateFriendDetail(int id, String friendId, String friendFname, String friendLname, String friendEmail, String friendMobile, String friendUsername, String friendCountryCode, String friendScore) {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("friend_id", "" + friendId); // Id
            values.put("friend_fname", "" + friendFname); // First name
            values.put("friend_lname", "" + friendLname); // Last name
            values.put("friend_email", "" + friendEmail); // Email
            values.put("friend_mobile", "" + friendMobile); // Mobile number
            values.put("friend_username", "" + friendUsername); // Username
            values.put("friend_country_code", "" + friendCountryCode); // Country code
            values.put("friend_score", "" + friendScore); // Score

            // updating row
            return db.update("friend_master", values, "id = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    /**
     * Returns one entry per friend row, duplicates included, in table order. A missing mobile
     * number comes back as "null". On error it returns whatever was read before the failure.
     */
    public ArrayList<String> getMyFriendMobileList() {
        synchronized (Lock) {
            ArrayList<String> friendMobileList = new ArrayList<String>();

            try {

                // Select All Query
                String selectQuery = "SELECT * FROM friend_master";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);
                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data and store to friend list
                        String friendMobile = "" + c.getString(c.getColumnIndex("friend_mobile"));
                        friendMobileList.add(friendMobile);
                    } while (c.moveToNext());
                }

                // closing connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getMyFriendMobileList error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getMyFriendMobileList error2 " + e.toString());
            }
            return friendMobileList;
        }
    }

    /**
     * A null or empty search returns every friend. Otherwise it returns friends whose first name
     * starts with search. For example, "jo" matches "John" and "joanna", since SQLite LIKE ignores
     * ASCII case. A "%" or "_" inside search also acts as a wildcard. Results are sorted by first
     * name, ignoring case.
     */
    public ArrayList<FriendModel> getMyFriendList(String search) {
        synchronized (Lock) {
            ArrayList<FriendModel> friendList = new ArrayList<FriendModel>();

            try {

                String selectQuery = null;
                String[] selectArgs = null;
                if (search != null && !search.equals("")) {
                    selectQuery = "SELECT * FROM friend_master WHERE friend_fname like ? ORDER BY friend_fname COLLATE NOCASE";
                    // The search is bound as an argument rather than joined into the SQL, so
                    // quotes in it cannot change the statement.
                    selectArgs = new String[]{search + "%"};
                } else {
                    selectQuery = "SELECT * FROM friend_master ORDER BY friend_fname COLLATE NOCASE";
                }

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, selectArgs);
                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data and store to friend list
                        int id = c.getInt(c.getColumnIndex("id"));

                        String friendId = "" + c.getString(c.getColumnIndex("friend_id"));

                        String friendFname = "" + c.getString(c.getColumnIndex("friend_fname"));

                        String friendLname = "" + c.getString(c.getColumnIndex("friend_lname"));

                        String friendEmail = "" + c.getString(c.getColumnIndex("friend_email"));

                        String friendMobile = "" + c.getString(c.getColumnIndex("friend_mobile"));

                        String friendUsername = "" + c.getString(c.getColumnIndex("friend_username"));

                        String friendCountryCode = "" + c.getString(c.getColumnIndex("friend_country_code"));

                        String friendScore = "" + c.getString(c.getColumnIndex("friend_score"));

                        friendList.add(new FriendModel(id, friendId, friendFname, friendLname, friendEmail, friendMobile, friendUsername, friendCountryCode, friendScore));
                    } while (c.moveToNext());
                }

                // closing connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getMyFriendList error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getMyFriendList error2 " + e.toString());
            }
            return friendList;
        }
    }


    /*
    *
    * Create new record in category_master table
    *
    * return long category primary id
    *
    * */
    public long createCategory(String categoryId, String categoryParentId, String categoryName, String categoryFav, int categoryCreatorId) {
        // Null string arguments are stored as "null". parent_id "0" marks a top-level category,
        // which is what the category readers select. Returns the new row id, or -1 if the insert
        // failed.
        synchronized (Lock) {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("category_id", "" + categoryId);
            values.put("parent_id", "" + categoryParentId);
            values.put("category_name", "" + categoryName);
            values.put("category_fav", "" + categoryFav);
            values.put("category_creator_id", categoryCreatorId);
            // insert row
            long todo_id = db.insert("category_master", null, values);
            return todo_id;
        }

    }

    /**
     * Matches on category_id, so every row with that id is updated. Returns the number of rows
     * changed. Readers treat only "1" as a favourite, so any other status, null included, counts
     * as not favourite.
     */
    public int updateCateoryFav(String categoryId, String categoryStatus) {
        synchronized (Lock) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("category_fav", categoryStatus);

            // updating row
            return db.update("category_master", values, "category_id = ?",
                    new String[]{String.valueOf(categoryId)});
        }
    }


    /**
     * Builds a flat list for display. A top-level category that has subcategories contributes only
     * its favourite subcategories, not itself. A top-level category without subcategories appears
     * only if it is itself a favourite.
     */
    public ArrayList<CategoryModel> getUserSelectedCategory() {
        synchronized (Lock) {
            ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();

            try {

                // Only top-level rows (parent_id '0') are read. Subcategories are fetched per
                // parent below.
                String selectQuery = "SELECT  * FROM category_master WHERE parent_id = '0' " + " ORDER BY category_name COLLATE NOCASE";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);

                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data from database

                        int id = c.getInt(c.getColumnIndex("id"));

                        String categoryId = "" + c.getString(c.getColumnIndex("category_id"));

                        String categoryParentId = "" + c.getString(c.getColumnIndex("parent_id"));

                        String categoryName = "" + c.getString(c.getColumnIndex("category_name"));

                        String categoryFav = "" + c.getString(c.getColumnIndex("category_fav"));

                        int categoryCreatorId = c.getInt(c.getColumnIndex("category_creator_id"));

                        ArrayList<CategoryModel> subCategoryList = new ArrayList<CategoryModel>();


                        // Every row from this query has parent_id '0', so this branch is always
                        // taken.
                        if (categoryParentId.equalsIgnoreCase("0")) {
                            // This runs while Lock is held. Java monitors are re-entrant, so a
                            // nested lock on Lock from this thread does not block.
                            subCategoryList = getSubCategories(categoryId);
                            if (subCategoryList.size() > 0) {
                                for (int i = 0; i < subCategoryList.size(); i++) {
                                    CategoryModel scm = subCategoryList.get(i);
                                    // A null favourite value on a subcategory throws here. The
                                    // outer catch then returns the categories collected so far.
                                    if (scm.getCategoryFav().equalsIgnoreCase("1")) {
                                        categoryList.add(new CategoryModel(scm.getId(), scm.getCategoryId(), scm.getCategoryParentId(), scm.getCategoryName(), scm.getCategoryFav(), scm.getCategoryCreatorId()));
                                    }
                                }
                            } else {
                                if (categoryFav.equalsIgnoreCase("1")) {
                                    // Add category to list
                                    categoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId));
                                }
                            }
                        }
                    } while (c.moveToNext());
                }

                //Close connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getUserSelectedCategory error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getUserSelectedCategory error2 " + e.toString());
            }

            return categoryList;
        }
    }

    /**
     * Like getUserCategory, but limited to categories with creator id 0, which includes every row
     * that existed before category_creator_id was added.
     */
    public ArrayList<CategoryModel> getUserJalvonixCategory() {
        synchronized (Lock) {
            ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();

            try {

                String selectQuery = "SELECT  * FROM category_master WHERE parent_id = '0' AND category_creator_id = '0' ORDER BY category_name COLLATE NOCASE";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);

                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data from database

                        int id = c.getInt(c.getColumnIndex("id"));

                        String categoryId = "" + c.getString(c.getColumnIndex("category_id"));

                        String categoryParentId = "" + c.getString(c.getColumnIndex("parent_id"));

                        String categoryName = "" + c.getString(c.getColumnIndex("category_name"));

                        String categoryFav = "" + c.getString(c.getColumnIndex("category_fav"));

                        int categoryCreatorId = c.getInt(c.getColumnIndex("category_creator_id"));

                        ArrayList<CategoryModel> subCategoryList = new ArrayList<CategoryModel>();


                        if (categoryParentId.equalsIgnoreCase("0")) {
                            subCategoryList = getSubCategories(categoryId);
                            if (subCategoryList.size() > 0) {
                                // A parent that has subcategories is shown as a favourite when at
                                // least one child is a favourite, whatever its own stored value
                                // is. For example, children "0", "1", "0" give the parent "1", and
                                // all "0" give "0".
                                String isCount = "0";
                                for (int i = 0; i < subCategoryList.size(); i++) {
                                    CategoryModel scm = subCategoryList.get(i);
                                    if (scm.getCategoryFav().equalsIgnoreCase("1")) {
                                        isCount = "1";
                                    }
                                }
                                categoryFav = isCount;
                            } else {
                                // A parent without children gets a one-item subcategory list
                                // holding a copy of itself, so callers can always list sub-items.
                                subCategoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId));
                            }
                        }
                        // Each parent becomes one entry that carries its subcategory list, unlike
                        // the flat list from getUserSelectedCategory.
                        categoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId, subCategoryList));
                    } while (c.moveToNext());
                }

                //Close connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getUserJalvonixCategory error1 " + e.toString());
                }
            } catch (Exception e) {
                // On any error, the parents collected before the failure are still returned.
                showErrorLog(tag, "getUserJalvonixCategory error2 " + e.toString());
            }

            return categoryList;
        }
    }

    //get all category
    public ArrayList<CategoryModel> getUserCategory() {
        // Returns every top-level category from all creators, sorted by name ignoring case. Each
        // one carries its subcategories, and its favourite flag is worked out from its children in
        // the same way as in getUserJalvonixCategory.
        synchronized (Lock) {
            ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();

            try {

                String selectQuery = "SELECT  * FROM category_master WHERE parent_id = '0' ORDER BY category_name COLLATE NOCASE";

                SQLiteDatabase db = this.getReadableDatabase();
                Cursor c = db.rawQuery(selectQuery, null);

                // looping through all rows and adding to list
                if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                    do {
                        // Get data from database

                        int id = c.getInt(c.getColumnIndex("id"));

                        String categoryId = "" + c.getString(c.getColumnIndex("category_id"));

                        String categoryParentId = "" + c.getString(c.getColumnIndex("parent_id"));

                        String categoryName = "" + c.getString(c.getColumnIndex("category_name"));

                        String categoryFav = "" + c.getString(c.getColumnIndex("category_fav"));

                        int categoryCreatorId = c.getInt(c.getColumnIndex("category_creator_id"));

                        ArrayList<CategoryModel> subCategoryList = new ArrayList<CategoryModel>();


                        if (categoryParentId.equalsIgnoreCase("0")) {
                            subCategoryList = getSubCategories(categoryId);
                            if (subCategoryList.size() > 0) {
                                String isCount = "0";
                                for (int i = 0; i < subCategoryList.size(); i++) {
                                    CategoryModel scm = subCategoryList.get(i);
                                    if (scm.getCategoryFav().equalsIgnoreCase("1")) {
                                        isCount = "1";
                                    }
                                }
                                // The stored category_fav of a parent with children is ignored
                                // here. Only the children decide whether it shows as a favourite.
                                categoryFav = isCount;
                            } else {
                                // A category with no children lists itself as its only sub-item,
                                // keeping its own stored favourite value.
                                subCategoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId));
                            }
                        }
                        categoryList.add(new CategoryModel(id, categoryId, categoryParentId, categoryName, categoryFav, categoryCreatorId, subCategoryList));
                    } while (c.moveToNext());
                }

                //Close connection
                try {
                    c.close();
                } catch (Exception e) {
                    showErrorLog(tag, "getUserCategory error1 " + e.toString());
                }
            } catch (Exception e) {
                showErrorLog(tag, "getUserCategory error2 " + e.toString());
            }

            return categoryList;
        }
    }

}
