/*
 * Opens the SQLite file weboffline.db at schema version 1 through a nested SQLiteOpenHelper and
 * hands it out through a ConnectionWrapper. The constructor opens the database at once. After
 * that, every wrapper operation first calls ensureOpen, which reopens from the same helper if the
 * handle is missing or closed. When the file is first created, the helper builds the resource and
 * article tables. On a downgrade it drops every user table and builds them again; upgrades change
 * nothing.
 */
package com.evrovan.offline.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class BaseDatabase {
	protected Context context;
	protected ConnectionWrapper database;
	private OpenHelper openHelper;

	private static final Object LOCK = new Object();

	public BaseDatabase(Context context) {
		this.context = context;
		if (database == null) {
			database = new ConnectionWrapper();
		}

		if (!database.isOpen()) {
			openDatabase();
		}
	}

	public ConnectionWrapper getConnection() {
		return database;
	}

	/**
	 * Each call replaces openHelper, which ensureOpen later reuses. The static LOCK makes
	 * reopening happen one call at a time across all instances.
	 */
	public void openDatabase() throws SQLException {
		openHelper = new OpenHelper(context);
		synchronized (LOCK) {
			try {
				if (database != null && database.isOpen()) {
					database.close();
				}

				database.setDatabase(openHelper.getWritableDatabase());
			} catch (Exception e) {
				// retry once after a short pause
				try {
					Thread.sleep(1500);

					if (database != null && database.isOpen()) {
						database.close();
					}

					database.setDatabase(openHelper.getWritableDatabase());
				} catch (Exception e2) {
					// A second failure is only printed, and the ensureOpen in the next wrapper
					// call tries to open again.
					e2.printStackTrace();
				}
			}
		}

	}

	/**
	 * As an inner class it reaches the enclosing instance's openHelper, so openDatabase must have
	 * set that helper before the wrapper is used.
	 */
	public class ConnectionWrapper {
		private SQLiteDatabase db = null;

		public ConnectionWrapper() {
		}

		public void ensureOpen() {
			try {
				if (db == null || !db.isOpen()) {
					db = openHelper.getWritableDatabase();
					// Locking is turned off only on handles reopened here, not on the handle that
					// openDatabase sets.
					db.setLockingEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void execSql(String sql) throws SQLException {
			ensureOpen();
			db.execSQL(sql);
		}

		public boolean isOpen() {
			return (db != null && db.isOpen());
		}

		/**
		 * Private to the wrapper, but called by the enclosing class while it swaps handles.
		 */
		private void close() {
			db.close();
		}

		public void setDatabase(SQLiteDatabase db) {
			this.db = db;
		}

		public Cursor query(String table, String columns[], String selection, String[] selectionArgs, String groupBy,
				String having, String orderBy) {
			ensureOpen();
			return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		}

		public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
			ensureOpen();
			return db.update(table, values, selection, selectionArgs);
		}

		public long insert(String table, String nullColumnName, ContentValues values) {
			ensureOpen();
			return db.insert(table, nullColumnName, values);
		}
		
		public void beginTransaction() {
		    ensureOpen();
		    db.beginTransaction();
		}
		
		public void setTransactionSuccessful() {
		    ensureOpen();
		    db.setTransactionSuccessful();
		}
		
		public void endTransaction() {
            ensureOpen();
            db.endTransaction();
        }
	}

	protected class OpenHelper extends SQLiteOpenHelper {
		Context context = null;

		public OpenHelper(Context context) {
			super(context, "weboffline.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		private void createTables(SQLiteDatabase db) {
			db.execSQL(ResourceTable.createTableSql());
			db.execSQL(ArticleStore.createTableSql());
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				// Dropping and recreating throws away all cached articles and resources whenever
				// the stored version is above 1.
				dropAllTables(db);
				createTables(db);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void dropAllTables(SQLiteDatabase db) {
			ArrayList<String> tableNames = listTableNames(db);
			for (String tableName : tableNames) {
				try {
					db.execSQL(String.format("DROP TABLE IF EXISTS %s ;", tableName));
				} catch (SQLiteConstraintException exception) {
					continue;
				}
			}
		}

		public ArrayList<String> listTableNames(SQLiteDatabase db) {
			ArrayList<String> tables = new ArrayList<String>();
			Cursor cursor = db.rawQuery("select name from sqlite_master " + "where type='table' order by name", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String table = cursor.getString(0);
					// SQLite and Android bookkeeping tables are left out, so only the app's own
					// tables get dropped.
					if (table.equals("android_metadata") || table.equals("sqlite_sequence"))
						continue;
					tables.add(table);
				}
				cursor.close();
			}
			return tables;
		}
	}
}
