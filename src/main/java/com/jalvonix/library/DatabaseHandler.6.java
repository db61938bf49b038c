package com.jalvonix.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvonix.model.CategoryModel;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MediaModel;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper
{

	/**
	 * Every read and write in this class synchronizes on this object, so the calls run one at a
	 * time across all instances. String literals are interned, so other code that locks on the
	 * same "dblock" text shares this monitor.
	 */
	private static final String tag = DatabaseHandler.class.getName();
	public static String Lock = "dblock";

	/**
	 * Returns up to 10 'Live Content' feeds, newest first. When type is "new" (any case), it
	 * returns feeds strictly newer than feedSTime; otherwise it returns feeds strictly older. To
	 * fetch the next older page, pass the oldest feed_server_time of the current page. The result
	 * is never null: it is empty when nothing matches or an error is logged.
	 */
	public ArrayList<FeedModel> getLiveFeeds(String type, long feedSTime)
	{
		synchronized (Lock)
		{
			ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
			try
			{
				String selectQuery = "";
				// A null type throws here, is caught below, and yields an empty list.
				if (type.equalsIgnoreCase("new"))
				{
					// feedSTime is a long, so concatenating it gives a bare number literal.
					// COLLATE NOCASE applies only to the feed_type comparison.
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f  where  f.feed_server_time > "
							+ feedSTime
							+ " and f.feed_type  = 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,10";
				} else
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f  where  f.feed_server_time < "
							+ feedSTime
							+ " and f.feed_type  = 'Live Content' COLLATE NOCASE ORDER BY f.feed_server_time DESC limit 0,10";
				}

				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, null);
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{

							int id = c.getInt(c.getColumnIndex("id"));
							// Concatenating with "" turns a NULL column into the text "null", not
							// an empty string.
							String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
							String feedType = "" + c.getString(c.getColumnIndex("feed_type"));
							String feedTitle = "" + c.getString(c.getColumnIndex("feed_title"));
							String feedDescription = "" + c.getString(c.getColumnIndex("feed_descritpion"));
							String feedCategoryId = "" + c.getString(c.getColumnIndex("feed_category_id"));
							String feedCategoryName = "" + c.getString(c.getColumnIndex("feed_category_name"));
							String feedMediaType = "" + c.getString(c.getColumnIndex("feed_media_type"));
							String feedCreaterId = "" + c.getString(c.getColumnIndex("feed_creater_id"));
							String feedCreaterType = "" + c.getString(c.getColumnIndex("feed_creater_type"));
							String feedGroupId = "" + c.getString(c.getColumnIndex("feed_group_id"));
							String feedCreateTime = "" + c.getString(c.getColumnIndex("feed_create_time"));
							int feedSavedCount = c.getInt(c.getColumnIndex("feed_saved_count"));
							int feedVisitedCount = c.getInt(c.getColumnIndex("feed_visited_count"));
							int feedCommentCount = c.getInt(c.getColumnIndex("feed_comment_count"));
							long feedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
							String feedSourceUrl = "" + c.getString(c.getColumnIndex("feed_source_url"));
							boolean feedSaved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
							String feedShareUrl = "" + c.getString(c.getColumnIndex("feed_share_url"));
							ArrayList<MediaModel> mediaModelList = new ArrayList<MediaModel>();
							// Runs one more lookup per feed while Lock is still held.
							mediaModelList = getFeedMediaList(feedId);
							saveFeedList.add(new FeedModel(id, feedId, feedType, feedTitle, feedDescription, feedCategoryId,
									feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime,
									feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,
									feedShareUrl, mediaModelList));
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getLiveFeeds error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getLiveFeeds error2 " + e.toString());
			}
			return saveFeedList;
		}
	}

	/**
	 * Same paging as getLiveFeeds, but filtered by category and with no feed_type filter, so live
	 * content is included.
	 */
	public ArrayList<FeedModel> getSearchCategoryFeeds(String type, String categoryId, long feedSTime)
	{
		synchronized (Lock)
		{
			ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
			try
			{
				String selectQuery = "";
				if (type.equalsIgnoreCase("new"))
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f"
							+ "  where f.feed_category_id = ?"
							+ "  and f.feed_server_time > "
							+ feedSTime + " ORDER BY f.feed_server_time DESC limit 0,10";
				} else
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f"
							+ "  where f.feed_category_id = ?"
							+ "  and f.feed_server_time < "
							+ feedSTime
							+ " ORDER BY f.feed_server_time DESC limit 0,10";
				}

				SQLiteDatabase db = this.getReadableDatabase();
				// categoryId is bound to the ? placeholder. feedSTime is part of the SQL text.
				Cursor c = db.rawQuery(selectQuery, new String[] { categoryId });
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{

							int id = c.getInt(c.getColumnIndex("id"));
							String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
							String feedType = "" + c.getString(c.getColumnIndex("feed_type"));
							String feedTitle = "" + c.getString(c.getColumnIndex("feed_title"));
							String feedDescription = "" + c.getString(c.getColumnIndex("feed_descritpion"));
							String feedCategoryId = "" + c.getString(c.getColumnIndex("feed_category_id"));
							String feedCategoryName = "" + c.getString(c.getColumnIndex("feed_category_name"));
							String feedMediaType = "" + c.getString(c.getColumnIndex("feed_media_type"));
							String feedCreaterId = "" + c.getString(c.getColumnIndex("feed_creater_id"));
							String feedCreaterType = "" + c.getString(c.getColumnIndex("feed_creater_type"));
							String feedGroupId = "" + c.getString(c.getColumnIndex("feed_group_id"));
							String feedCreateTime = "" + c.getString(c.getColumnIndex("feed_create_time"));
							int feedSavedCount = c.getInt(c.getColumnIndex("feed_saved_count"));
							int feedVisitedCount = c.getInt(c.getColumnIndex("feed_visited_count"));
							int feedCommentCount = c.getInt(c.getColumnIndex("feed_comment_count"));
							long feedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
							String feedSourceUrl = "" + c.getString(c.getColumnIndex("feed_source_url"));
							boolean feedSaved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
							String feedShareUrl = "" + c.getString(c.getColumnIndex("feed_share_url"));
							ArrayList<MediaModel> mediaModelList = new ArrayList<MediaModel>();
							mediaModelList = getFeedMediaList(feedId);
							saveFeedList.add(new FeedModel(id, feedId, feedType, feedTitle, feedDescription, feedCategoryId,
									feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime,
									feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,
									feedShareUrl, mediaModelList));
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getSearchCategoryFeeds error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getSearchCategoryFeeds error2 " + e.toString());
			}
			return saveFeedList;
		}
	}

	public int deleteCategory(String categoryId)
	{
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			// Removes only the row with this id. Its children stay until deleteSubCategory is
			// called with the same id.
			int unsave_row_id = db.delete("category_master", "category_id = ?", new String[] { String.valueOf(categoryId) });
			return unsave_row_id;
		}
	}

	public int deleteSubCategory(String categoryId)
	{
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			// Removes every category whose parent_id equals the given id. It does not remove the
			// parent row itself.
			int unsave_row_id = db.delete("category_master", "parent_id = ?", new String[] { String.valueOf(categoryId) });
			return unsave_row_id;
		}
	}

	public int updateCategory(String categoryId, String categoryParentId, String categoryName)
	{
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// category_id is rewritten with the value it is matched on, so the key does not
			// change. A null argument is stored as the text "null".
			values.put("category_id", "" + categoryId);
			values.put("parent_id", "" + categoryParentId);
			values.put("category_name", "" + categoryName);
			return db.update("category_master", values, "category_id = ?", new String[] { String.valueOf(categoryId) });
		}
	}

	/**
	 * Collects favourite ids from top-level categories. If a top-level category has subcategories,
	 * only its favourite subcategories count and its own flag is ignored. If it has none, its own
	 * flag decides.
	 */
	public ArrayList<String> getUserSelectedCategoryId()
	{
		synchronized (Lock)
		{
			ArrayList<String> categoryList = new ArrayList<String>();
			try
			{
				String selectQuery = "SELECT  * FROM category_master WHERE parent_id = '0'  ORDER BY category_name COLLATE NOCASE";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, null);
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{
							String categoryId = "" + c.getString(c.getColumnIndex("category_id"));
							String categoryParentId = "" + c.getString(c.getColumnIndex("parent_id"));
							String categoryFav = "" + c.getString(c.getColumnIndex("category_fav"));
							ArrayList<CategoryModel> subCatModel = new ArrayList<CategoryModel>();
							// Always true for rows from the query above, which selects only
							// parent_id '0'.
							if (categoryParentId.equalsIgnoreCase("0"))
							{
								subCatModel = getSubCategories(categoryId);
								if (subCatModel.size() > 0)
								{
									for (int i = 0; i < subCatModel.size(); i++)
									{
										CategoryModel scm = subCatModel.get(i);
										// category_fav is compared as text, so only "1" counts as
										// selected.
										if (scm.getCategoryFav().equalsIgnoreCase("1"))
											categoryList.add(scm.getCategoryId());
									}
								} else
								{
									if (categoryFav.equalsIgnoreCase("1"))
										categoryList.add(categoryId);
								}
							}
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getUserSelectedCategory error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getUserSelectedCategory error2 " + e.toString());
			}
			return categoryList;
		}
	}

	public int updateCategoryName(String categoryId, String categoryName)
	{
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			// feed_master keeps its own copy of each category name. This update brings every feed
			// in the category in line and returns the number of feeds changed.
			values.put("feed_category_name", "" + categoryName);
			return db.update("feed_master", values, "feed_category_id = ?", new String[] { String.valueOf(categoryId) });
		}
	}

	public int deleteSaveFeedMedia(String feedId)
	{
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			int unsave_row_id = db.delete("media_master", "feed_id = ?", new String[] { String.valueOf(feedId) });
			return unsave_row_id;
		}
	}

	public int deleteSaveFeedComments(String feedId)
	{
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			int unsave_row_id = db.delete("comment_master", "comment_feed_id = ?", new String[] { String.valueOf(feedId) });
			return unsave_row_id;
		}
	}

	/**
	 * Returns the id column of the last matching row. It returns 0 when no row matches or when an
	 * error is logged.
	 */
	public int getMediaExist(String feedId, String mediaId)
	{
		synchronized (Lock)
		{
			int count = 0;
			try
			{
				String selectQuery = "SELECT * FROM media_master WHERE feed_id = ? AND media_id = ?";
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, new String[] { feedId, mediaId });
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{
							count = c.getInt(c.getColumnIndex("id"));
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getMediaExist error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getMediaExist error2 " + e.toString());
			}
			return count;
		}
	}

	public int addFeedMedia(String mediaId, String mediaType, String mediaName, String feedId)
	{
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("media_id", "" + mediaId);
			values.put("media_type", "" + mediaType);
			values.put("media_name", "" + mediaName);
			values.put("feed_id", "" + feedId);

			// insert returns -1 when the row is not written. Casting to int keeps only the low 32
			// bits of larger row ids.
			int save_row_id = (int) db.insert("media_master", null, values);
			return save_row_id;
		}
	}

	public int updateFeedMedia(String mediaId, String mediaType, String mediaName, String feedId)
	{
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("media_type", "" + mediaType);
			values.put("media_name", "" + mediaName);

			// Matches on media_id alone, so every row with this media id is changed, whatever its
			// feed.
			return db.update("media_master", values, "media_id = ? ", new String[] { String.valueOf(mediaId) });
		}
	}

	public void deleteNotifications()
	{
		synchronized (Lock)
		{
			// Keeps only the 20 newest notifications
			String selectQuery = "DELETE FROM notification_master WHERE id NOT IN (SELECT id FROM notification_master ORDER BY id DESC LIMIT 20)";

			SQLiteDatabase db = this.getReadableDatabase();
			db.execSQL(selectQuery);
			// Closes the helper's shared database. The next getReadableDatabase or
			// getWritableDatabase call opens it again.
			db.close();
		}
	}

	public int getNotificationsCount()
	{
		// Loads every notification row just to count them, and does this without taking Lock.
		String countQuery = "SELECT  * FROM notification_master";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();
		cursor.close();
		return cnt;
	}

	/**
	 * Returns up to 8 feeds from favourite categories (category_fav = 1), excluding 'Live
	 * Content'. It pages by feedSTime the same way as getLiveFeeds.
	 */
	public ArrayList<FeedModel> getLatestFeedsTwo(String type, long feedSTime)
	{
		synchronized (Lock)
		{
			ArrayList<FeedModel> saveFeedList = new ArrayList<FeedModel>();
			try
			{
				String selectQuery = "";
				if (type.equalsIgnoreCase("new"))
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f"
							+ "  where f.feed_category_id in (select category_id from category_master where category_fav = 1) "
							+ " and f.feed_server_time > " + feedSTime + " and f.feed_type  <> 'Live Content' COLLATE NOCASE"
							+ " ORDER BY f.feed_server_time DESC limit 0,8";
				} else
				{
					selectQuery = "select f.id,f.feed_id,f.feed_type,f.feed_title,f.feed_descritpion,f.feed_category_id,"
							+ "f.feed_category_name,f.feed_media_type,f.feed_creater_id,f.feed_creater_type,"
							+ "f.feed_group_id,f.feed_create_time,f.feed_saved_count,f.feed_visited_count,"
							+ "f.feed_comment_count,f.feed_server_time,f.feed_source_url,f.feed_saved,f."
							+ "feed_share_url from feed_master f"
							+ "  where f.feed_category_id in (select category_id from category_master where category_fav = 1)"
							+ " and f.feed_server_time < " + feedSTime + " and f.feed_type  <> 'Live Content' COLLATE NOCASE"
							+ " ORDER BY f.feed_server_time DESC limit 0,8";
				}

				SQLiteDatabase db = this.getReadableDatabase();
				Cursor c = db.rawQuery(selectQuery, null);
				if (c != null && c.getCount() > 0)
				{
					if (c.moveToFirst())
					{
						do
						{
							int id = c.getInt(c.getColumnIndex("id"));
							String feedId = "" + c.getString(c.getColumnIndex("feed_id"));
							String feedType = "" + c.getString(c.getColumnIndex("feed_type"));
							String feedTitle = "" + c.getString(c.getColumnIndex("feed_title"));
							String feedDescription = "" + c.getString(c.getColumnIndex("feed_descritpion"));
							String feedCategoryId = "" + c.getString(c.getColumnIndex("feed_category_id"));
							String feedCategoryName = "" + c.getString(c.getColumnIndex("feed_category_name"));
							String feedMediaType = "" + c.getString(c.getColumnIndex("feed_media_type"));
							String feedCreaterId = "" + c.getString(c.getColumnIndex("feed_creater_id"));
							String feedCreaterType = "" + c.getString(c.getColumnIndex("feed_creater_type"));
							String feedGroupId = "" + c.getString(c.getColumnIndex("feed_group_id"));
							String feedCreateTime = "" + c.getString(c.getColumnIndex("feed_create_time"));
							int feedSavedCount = c.getInt(c.getColumnIndex("feed_saved_count"));
							int feedVisitedCount = c.getInt(c.getColumnIndex("feed_visited_count"));
							int feedCommentCount = c.getInt(c.getColumnIndex("feed_comment_count"));
							long feedServerTime = c.getLong(c.getColumnIndex("feed_server_time"));
							String feedSourceUrl = "" + c.getString(c.getColumnIndex("feed_source_url"));
							boolean feedSaved = c.getInt(c.getColumnIndex("feed_saved")) > 0;
							String feedShareUrl = "" + c.getString(c.getColumnIndex("feed_share_url"));
							ArrayList<MediaModel> mediaModelList = new ArrayList<MediaModel>();
							mediaModelList = getFeedMediaList(feedId);
							saveFeedList.add(new FeedModel(id, feedId, feedType, feedTitle, feedDescription, feedCategoryId,
									feedCategoryName, feedMediaType, feedCreaterId, feedCreaterType, feedGroupId, feedCreateTime,
									feedSavedCount, feedVisitedCount, feedCommentCount, feedServerTime, feedSourceUrl, feedSaved,
									feedShareUrl, mediaModelList));
						} while (c.moveToNext());
					}
				}
				try
				{
					c.close();
				} catch (Exception e)
				{
					showErrorLog(tag, "getLatestFeedsTwo error1 " + e.toString());
				}
			} catch (Exception e)
			{
				showErrorLog(tag, "getLatestFeedsTwo error2 " + e.toString());
			}
			return saveFeedList;
		}
	}

	public void deleteOldFeeds(String mTempdate)
	{
		// This log line runs before Lock is taken.
		System.out.println("Delet records of date ============" + mTempdate);
		synchronized (Lock)
		{
			SQLiteDatabase db = this.getWritableDatabase();

			// feed_create_time is stored as dd-mm-yyyy; it is rebuilt as yyyy-mm-dd to compare with mTempdate
			String mRawquery = "DELETE FROM feed_master WHERE feed_id IN (SELECT feed_id FROM ((select feed_id,(substr(feed_create_time,7,4 ) ||'-'|| substr(feed_create_time,4,2) ||'-'|| substr(feed_create_time,0,3)) as tempdate from feed_master where tempdate < ?)))";
			String mCommentdeletequery = "DELETE FROM comment_master WHERE comment_feed_id NOT IN (SELECT feed_id FROM feed_master)";
			String mMediaDelete = "DELETE FROM media_master WHERE feed_id NOT IN (SELECT feed_id FROM feed_master)";

			// Feeds must be deleted first: the next two statements remove comments and media whose
			// feed_id no longer appears in feed_master. Those statements also clear orphans left
			// by any earlier deletes.
			db.execSQL(mRawquery, new Object[] { mTempdate });
			db.execSQL(mCommentdeletequery);
			db.execSQL(mMediaDelete);
		}
	}
}
