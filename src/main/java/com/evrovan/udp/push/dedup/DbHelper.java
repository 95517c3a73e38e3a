/*
 * Opens the local SQLite database that holds the message_id table of received message IDs. It also
 * records in PushSettings whether the database file already existed on disk. The check runs when
 * the helper is built and again before each writable open, since opening creates a missing file
 * and would hide that it had been lost.
 */
package com.evrovan.udp.push.dedup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrovan.udp.push.store.PushSettings;
import com.evrovan.udp.push.util.Logger;

import java.io.File;

/**
 * DbHelper
 *
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * context
     */
    private Context context;

    /**
     * 构造函数，创建数据库
     */
    public DbHelper(Context context) {
        // Schema version 1; with no newer version, onUpgrade has nothing to migrate.
        super(context, "sogou_push", null, 1);
        this.context = context;
        checkDatabaseFile();
    }

    /**
     * getWritableDatabase
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Must run before the super call: opening creates the file, so checking afterwards would
        // always report it present.
        checkDatabaseFile();
        return super.getWritableDatabase();
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // col_timestamp holds epoch milliseconds as text and col_msg_id holds the message ID; IF
        // NOT EXISTS makes a repeat run harmless.
        String sql = "CREATE TABLE IF NOT EXISTS message_id(col_primary INTEGER PRIMARY KEY AUTOINCREMENT,col_timestamp TEXT,col_msg_id TEXT)";
        db.execSQL(sql);
    }

    /**
     * 更新表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * onDowngrade
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * 数据库文件丢失后自动创建，需要把pushconfig更新掉
     */
    private void checkDatabaseFile() {

        // With no context the file cannot be located, so the stored flag is left unchanged.
        if (this.context == null) {
            Logger.debug("TAG", "dbHelper--context==null");
            return;
        }
        File dbPath = this.context.getDatabasePath("sogou_push");
        if (dbPath != null && dbPath.exists()) {
            Logger.debug("TAG", "dbHelper--dbPath.exist");
            // 文件存在
            PushSettings.getInstance(this.context).setDbFileExists(true);
        } else {
            Logger.debug("TAG", "dbHelper--dbPath.noExist");
            // 文件不存在
            PushSettings.getInstance(this.context).setDbFileExists(false);
        }
    }
}
