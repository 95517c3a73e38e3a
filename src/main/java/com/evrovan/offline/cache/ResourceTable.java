/*
 * Records downloaded resources in the wechat_res table as name and checksum pairs, with an
 * in-memory list of names that answers isCached. The list is loaded from the table on the first
 * isCached call. save and delete update the list only once it exists; before that they touch only
 * the table, and the next load picks up the change. The methods that read or change the list share
 * the class lock.
 */
package com.evrovan.offline.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.evrovan.offline.resource.ResourceEntry;
import com.evrovan.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceTable {
	
	private static final String COLUMN_RES_NAME = "res_name";
	private static final String COLUMN_RES_MD5 = "res_md5";
	/**
	 * Null means the list is not loaded yet, or the last load threw; isCached then tries the load
	 * again.
	 */
	private static ArrayList<String> cachedResNames = null;
	
	public static String createTableSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append("wechat_res")
			.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT,").append(COLUMN_RES_NAME)
			.append(" TEXT,").append(COLUMN_RES_MD5)
			.append(" TEXT").append(")");
		
		return sql.toString();
	}
	
	public static synchronized boolean isCached(String resName){
		if (!TextUtils.isEmpty(resName)){
			if (cachedResNames == null){
				// An empty table still yields an empty list rather than null, so the load runs
				// only once.
				cachedResNames = loadCachedNames();
			}
			return cachedResNames != null && cachedResNames.contains(resName);
		}
		return false;
	}
	
	/**
	 * Duplicates are ignored, and nothing happens before the list has been loaded.
	 */
	private static synchronized void addToCache(String url){
		if (!TextUtils.isEmpty(url) && cachedResNames != null){
			if (!cachedResNames.contains(url)){
				cachedResNames.add(url);
			}
		}
	}
	
	private static synchronized void removeFromCache(String url){
		if (!TextUtils.isEmpty(url) && cachedResNames != null){
			if (cachedResNames.contains(url)){
				cachedResNames.remove(url);
			}
		}
	}

	private static ArrayList<String> loadCachedNames() {
		ArrayList<String> names = null;
		Cursor cursor = null;
		try {
			String columns[] = new String[] { COLUMN_RES_NAME };
			cursor = OfflineDb.connection().query("wechat_res", columns, null, null, null, null, null);
			if (cursor != null) {
				names = new ArrayList<String>();
				if (cursor.moveToFirst()) {
					do {
						names.add(cursor.getString(cursor.getColumnIndex(COLUMN_RES_NAME)));
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return names;
	}
	
	public static HashMap<String, String> loadNameToMd5Map() {
		HashMap<String, String> nameToMd5Map = null;
		Cursor cursor = null;
		try {
			String columns[] = new String[] { COLUMN_RES_NAME, COLUMN_RES_MD5 };
			cursor = OfflineDb.connection().query("wechat_res", columns, null, null, null, null, null);
			if (cursor != null) {
				nameToMd5Map = new HashMap<String, String>();
				if (cursor.moveToFirst()) {
					do {
						String resName = cursor.getString(cursor.getColumnIndex(COLUMN_RES_NAME));
						String md5 = cursor.getString(cursor.getColumnIndex(COLUMN_RES_MD5));
						if (DebugLog.debugEnabled) {
							DebugLog.logVerbose("offline", "ResTable -> getResHashMap : " + resName + " : " + md5);
						}
						// If a name appears in several rows, the map keeps only one checksum for
						// it.
						nameToMd5Map.put(resName, md5);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return nameToMd5Map;
	}
	
	public static boolean save(ResourceEntry entry){
		if (entry == null){
			return false;
		}
		// The name is listed as cached before the insert runs, and stays listed even if the insert
		// fails.
		addToCache(entry.getUrl());
		ContentValues values = new ContentValues();
		values.put(COLUMN_RES_NAME, entry.getUrl());
		values.put(COLUMN_RES_MD5, entry.getChecksum());
		// Nothing checks the table for an existing row, so saving the same URL twice adds a second
		// row.
		return OfflineDb.getInstance().insert("wechat_res", values);
	}
	
	public static boolean delete(String resName){
		if (TextUtils.isEmpty(resName)){
			return false;
		}
		removeFromCache(resName);
		// The name is quoted with sqlEscapeString, and every row with that name is removed.
		String deleteSql = "DELETE FROM wechat_res WHERE "
				 + COLUMN_RES_NAME + " = " + DatabaseUtils.sqlEscapeString(resName);
		return OfflineDb.getInstance().execute(deleteSql);
	}
}
