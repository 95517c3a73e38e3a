/*
 * Provides the process-wide offline database as a singleton, built lazily from the application
 * context on first access. Its helpers turn exceptions into false. connection() is the shortcut
 * the table classes use to reach the shared ConnectionWrapper.
 */
package com.evrovan.offline.cache;

import android.content.ContentValues;
import android.content.Context;

import com.evrovan.offline.storage.AppContext;

public class OfflineDb extends BaseDatabase {

	static class SingletonHolder {
		private static OfflineDb INSTANCE = new OfflineDb(AppContext.getAppContext());
	}

	public static OfflineDb getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	public static BaseDatabase.ConnectionWrapper connection(){
		return getInstance().getConnection();
	}

	private OfflineDb(Context context) {
		super(context);
	}

	public boolean insert(String table, ContentValues values) {
		boolean result = false;
		try {
			database.insert(table, null, values);
			// Empties the caller's ContentValues. The returned flag ignores the row id, so an
			// insert that reports -1 still yields true.
			values.clear();
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean execute(String sql){
		boolean result = false;
		
		try {
			database.execSql(sql);
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}

}
