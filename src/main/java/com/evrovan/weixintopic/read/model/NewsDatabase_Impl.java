/*
 * Concrete database that tells Room how to create, drop, open and check the top_news table, and
 * hands out one shared DAO. createOpenHelper wraps a version-1 delegate and two identity hashes in
 * a RoomOpenHelper, which uses them to create tables on a new file and to judge whether an
 * existing file matches this schema. validateMigration checks the table shape after a migration,
 * the invalidation tracker watches top_news, and clearAllTables empties it inside a transaction.
 */
package com.evrovan.weixintopic.read.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class NewsDatabase_Impl extends NewsDatabase {
  /**
   * volatile so the unlocked check in newsDao sees a fully constructed DAO.
   */
  private volatile NewsInfoDao _newsInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // newsLink is the primary key, which is what makes the DAO's INSERT OR REPLACE overwrite a
        // row instead of adding a duplicate; content is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `top_news` (`newsLink` TEXT NOT NULL, `layoutType` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isUnlike` INTEGER NOT NULL, `content` TEXT, `channelId` INTEGER NOT NULL, PRIMARY KEY(`newsLink`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash in room_master_table, replacing any earlier row with
        // the same id.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"70ff76d6d2774fafe62df4a258d9b046\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `top_news`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to any callbacks registered on the builder; NewsDatabase.getDatabase
        // adds none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle and sets up change tracking before notifying callbacks.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of top_news: the boolean is NOT NULL and the trailing number is the
        // primary-key position, 1 for newsLink and 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsTopNews = new HashMap<String, TableInfo.Column>(6);
        _columnsTopNews.put("newsLink", new TableInfo.Column("newsLink", "TEXT", true, 1));
        _columnsTopNews.put("layoutType", new TableInfo.Column("layoutType", "INTEGER", true, 0));
        _columnsTopNews.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsTopNews.put("isUnlike", new TableInfo.Column("isUnlike", "INTEGER", true, 0));
        _columnsTopNews.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsTopNews.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTopNews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTopNews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTopNews = new TableInfo("top_news", _columnsTopNews, _foreignKeysTopNews, _indicesTopNews);
        final TableInfo _existingTopNews = TableInfo.read(_db, "top_news");
        // Any difference in columns, types, nullability, keys or indices stops the open, with both
        // shapes in the message.
        if (! _infoTopNews.equals(_existingTopNews)) {
          throw new IllegalStateException("Migration didn't properly handle top_news(com.evrovan.weixintopic.read.model.NewsInfo).\n"
                  + " Expected:\n" + _infoTopNews + "\n"
                  + " Found:\n" + _existingTopNews);
        }
      }
    }, "70ff76d6d2774fafe62df4a258d9b046", "64f54863034ee7a0fc434bfe97d2e6b8");
    // The file name comes from the builder configuration, which NewsDatabase sets to feed_news.db.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // top_news is the one table whose writes are tracked for invalidation.
    return new InvalidationTracker(this, "top_news");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `top_news`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the WAL checkpoint happens even if the delete failed; VACUUM is
      // skipped while an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NewsInfoDao newsDao() {
    // Double-checked lazy creation: the volatile field lets later calls skip the lock, and locking
    // on this database allows only one DAO per instance.
    if (_newsInfoDao != null) {
      return _newsInfoDao;
    } else {
      synchronized(this) {
        if(_newsInfoDao == null) {
          _newsInfoDao = new NewsInfoDaoImpl(this);
        }
        return _newsInfoDao;
      }
    }
  }
}
