/*
 * Runs the news table's SQL for each DAO method. Inserts go through one insertion adapter that
 * binds the six columns of each row; delete and the two updates each reuse one cached statement
 * that is acquired, bound, run inside a transaction and released; the channel query maps each
 * cursor row back to a NewsInfo. Writes commit only once setTransactionSuccessful is reached, so
 * an exception rolls them back.
 */
package com.evrovan.weixintopic.read.model;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoDaoImpl implements NewsInfoDao {
  private final RoomDatabase __db;

  /**
   * Owns the insert statement and binds each NewsInfo of a list to it in turn.
   */
  private final EntityInsertionAdapter __insertionAdapterOfNewsInfo;

  /**
   * Cached statements handed out by acquire; each is released after use so the next call can reuse
   * it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByChannel;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUnlike;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRead;

  public NewsInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsInfo = new EntityInsertionAdapter<NewsInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row whose newsLink already exists is deleted and rewritten, so
        // re-inserting a channel's items refreshes them, and a link stored again under another
        // channel takes the new channelId.
        return "INSERT OR REPLACE INTO `top_news`(`newsLink`,`layoutType`,`isRead`,`isUnlike`,`content`,`channelId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsInfo value) {
        // Bind positions follow the column list in the query, 1 for newsLink through 6 for
        // channelId; the two text columns bind NULL explicitly when null.
        if (value.newsLink == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.newsLink);
        }
        stmt.bindLong(2, value.layoutType);
        stmt.bindLong(3, value.isRead);
        final int _tmp;
        // SQLite has no boolean type, so isUnlike is stored as 1 or 0, and queryByChannel reads
        // any non-zero value back as true.
        _tmp = value.isUnlike ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.content == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.content);
        }
        stmt.bindLong(6, value.channelId);
      }
    };
    this.__preparedStmtOfDeleteByChannel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of one channel: deleteByChannel(3) deletes all rows whose channelId is
        // 3 and leaves other channels untouched.
        final String _query = "DELETE FROM top_news WHERE channelId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnlike = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Targets one row by primary key; a link with no row updates nothing and raises no error.
        final String _query = "UPDATE top_news SET isUnlike =?  WHERE newsLink = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE top_news SET isRead =?  WHERE newsLink = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<NewsInfo> channelList) {
    // One transaction for the whole list: either every row is written or, if any bind or insert
    // throws, none are.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsInfo.insert(channelList);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction commits only after setTransactionSuccessful has run; otherwise it rolls
      // back.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByChannel(int channelId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChannel.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, channelId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the cached statement can be handed to the next
      // caller.
      __preparedStmtOfDeleteByChannel.release(_stmt);
    }
  }

  @Override
  public void updateUnlike(String newsLink, boolean value) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnlike.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final int _tmp;
      // Same 1-or-0 mapping as the insert adapter.
      _tmp = value ? 1 : 0;
      _stmt.bindLong(_argIndex, _tmp);
      _argIndex = 2;
      if (newsLink == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newsLink);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnlike.release(_stmt);
    }
  }

  @Override
  public void updateRead(String newsLink, int value) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRead.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Written as given; no range is checked, so any int lands in isRead.
      _stmt.bindLong(_argIndex, value);
      _argIndex = 2;
      // A null link binds NULL, and since a comparison with NULL is never true in SQL, no row is
      // updated.
      if (newsLink == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newsLink);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRead.release(_stmt);
    }
  }

  @Override
  public List<NewsInfo> queryByChannel(int channelId) {
    final String _sql = "SELECT * FROM top_news where channelId = ?";
    // Pooled query object sized for one argument, released in finally so it returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    // Reads without a transaction; the cursor is closed in finally even if a column lookup throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indices are looked up by name once, so the loop does not depend on the column order of
      // SELECT *; a missing column throws.
      final int _cursorIndexOfNewsLink = _cursor.getColumnIndexOrThrow("newsLink");
      final int _cursorIndexOfLayoutType = _cursor.getColumnIndexOrThrow("layoutType");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfIsUnlike = _cursor.getColumnIndexOrThrow("isUnlike");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      // Capacity set to the row count; an unknown channel gives an empty list, never null.
      final List<NewsInfo> _result = new ArrayList<NewsInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsInfo _item;
        _item = new NewsInfo();
        _item.newsLink = _cursor.getString(_cursorIndexOfNewsLink);
        _item.layoutType = _cursor.getInt(_cursorIndexOfLayoutType);
        _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnlike);
        _item.isUnlike = _tmp != 0;
        // May be null, because the content column allows NULL.
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.channelId = _cursor.getInt(_cursorIndexOfChannelId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
