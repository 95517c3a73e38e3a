/*
 * Stores article content in the offline_cache table, keyed by the MD5 of each URL and capped near
 * 100 rows. Every write stamps the row's pointer with a counter kept in OfflinePrefs, and reads
 * stamp it again, so trimming by lowest pointer drops the least recently written or read rows
 * first. storeArticle runs the size check, the trim and the write in one transaction. isCached
 * puts an in-memory set of raw URLs in front of the table lookup, and that set is emptied whenever
 * rows are trimmed.
 */
package com.evrovan.offline.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.evrovan.offline.storage.OfflinePrefs;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.Md5Utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ArticleStore {
	/**
	 * A trim starts when the row count is at or above this. With TRIM_BATCH at 10, storing into a
	 * full 100-row table first deletes 10 rows, leaving 90 before the write.
	 */
	private static int MAX_CACHE_COUNT = 100;
	private static int TRIM_BATCH = 10;
	private static final String COLUMN_KEY = "key";
	private static final String COLUMN_CONTENT = "content";
	private static final String COLUMN_POINTER = "pointer";
	/**
	 * Holds raw URLs, not hashes, and only those a table lookup found present. Writes do not add
	 * to it; only trimOldest empties it.
	 */
	private static Set<String> cachedKeys = Collections.synchronizedSet(new HashSet<String>());

	public static String createTableSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append("offline_cache")
			.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,").append(COLUMN_KEY)
			.append(" TEXT , ").append(COLUMN_CONTENT).append(" TEXT , ")
			.append(COLUMN_POINTER).append(" INTEGER default 0").append(")");
		return sql.toString();
	}

	public static boolean storeArticle(String url, String content) {
		String key = Md5Utils.md5(url);
		if (DebugLog.debugEnabled){
			DebugLog.log("offline", "storageArticle=" + key);
		}
		boolean result = false;
		try {
		    // The trim and the write share this transaction, so if the write fails, endTransaction
		    // below also rolls back the trim.
		    OfflineDb.connection().beginTransaction();
		    if (count() >= MAX_CACHE_COUNT) {
		        trimOldest();
		    }
		    // isCached hashes the raw url itself
		    boolean written;
		    if (isCached(url)) {
		        written = updateArticle(key, content);
		    } else {
		        written = insertArticle(key, content);
		    }
		    // The transaction is committed only when the write reports success; otherwise the
		    // finally block ends it without marking it successful.
		    if (written) {
		        OfflineDb.connection().setTransactionSuccessful();
		        result = true;
		    }
		} catch (Exception e) {
		    result = false;
			e.printStackTrace();
		} finally {
		    try {
                OfflineDb.connection().endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return result;
	}

	public static String getArticle(String url) {
		Cursor cursor = null;
		String content = null;
		// From here on url holds the hashed key, which is what updateArticle matches against.
		url = Md5Utils.md5(url);
		if (DebugLog.debugEnabled){
			DebugLog.log("offline", "getArticle=" + url);
		}
		try {
            cursor = OfflineDb.connection().query("offline_cache", null, COLUMN_KEY + "=?",
                    new String[] {String.valueOf(url)}, null, null, null);
            
			if (cursor != null && cursor.moveToFirst()) {
				int contentIdx = cursor.getColumnIndex(COLUMN_CONTENT);
				content = cursor.getString(contentIdx);
				// bump the pointer so recently read articles are trimmed last
			    updateArticle(url, content);
			}
		} catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }

		
		return content;
	}
	
	/**
	 * Takes the raw URL. A hit in the set returns without touching the database, while a miss
	 * hashes the URL and queries the table.
	 */
	public static boolean isCached(String url){
	    if (cachedKeys.contains(url)) {
	        return true;
	    }
	    String key = Md5Utils.md5(url);
	    if (DebugLog.debugEnabled) {
	        DebugLog.log("offline", "isCached=" + key);
	    }
	    Cursor cursor = null;
	    boolean result = false;
        try {
            cursor = OfflineDb.connection().query("offline_cache", null,
                    COLUMN_KEY + "=?", new String[] {String.valueOf(key)}, null,
                    null, null);
            if (cursor.getCount() > 0) {
                result = true;
                cachedKeys.add(url);
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
	}
	
    private static int count() {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = OfflineDb.connection().query("offline_cache",
                    null, null, null, null,
                    null, null);
            // Counts by opening a cursor over every row, and returns 0 if the query throws.
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return count;
    }
    
	private static boolean trimOldest() {
		boolean result = false;
		try {
			// Deletes the TRIM_BATCH rows with the smallest pointer values, which are the ones
			// stamped least recently.
			String sql = "delete from offline_cache where _id in (select _id from offline_cache"
					 + " order by pointer" + " limit 0," + TRIM_BATCH + ")";
			OfflineDb.connection().execSql(sql);
			// Trimmed rows may be in the set, so the whole set is dropped and later isCached
			// lookups fill it again.
			cachedKeys.clear();
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Expects the hashed key, despite the parameter name. It reports true whenever update does not
	 * throw, without checking how many rows matched.
	 */
	private static boolean updateArticle(String url, String content) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_CONTENT, content);
			values.put(COLUMN_POINTER, nextPointer());
			OfflineDb.connection().update("offline_cache", values, COLUMN_KEY + "=?", new String[] { url });
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private static boolean insertArticle(String url, String content) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_KEY, url);
			values.put(COLUMN_CONTENT, content);
			values.put(COLUMN_POINTER, nextPointer());
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so that value maps
			// to false.
			result = OfflineDb.connection().insert("offline_cache", null, values) != -1;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads, increments and writes back the saved counter: a stored 41 yields 42 and saves 42, so
	 * stamps keep rising across restarts.
	 */
	private static int nextPointer() {
		int pointer = 0;
		OfflinePrefs prefs = OfflinePrefs.getInstance();
		pointer = prefs.getCachePointer();
		pointer = pointer + 1;
		prefs.setCachePointer(pointer);
		return pointer;
	}
}
