/*
 * Defines the schema of the older "weixin_news" SQLite table and the statements that create it or
 * add columns to it during database upgrades. createTableSql builds the full table with every
 * current column, while addColumns and upgradeTo16 add columns to a table created by an earlier
 * schema. Column names are kept only as private constants, so code elsewhere can only reach this
 * table through these static methods.
 */
package com.evrovan.weixintopic.read.model;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.base.database.SqlSchemas;
import com.evrovan.utils.DebugLog;

@Deprecated
public class LegacyNewsTable {

    private static final String TABLE_NAME = "weixin_news";

    /**
     * 标识
     */
    private static final String ROW_ID = "_id";

    /**
     * 频道ID
     */
    private static final String COL_CHANNEL_ID = "channelId";

    /**
     * The string value is the column name stored on disk, so changing it would no longer match
     * tables that already exist.
     */
    private static final String COL_NEWS_TITLE = "newsTtitle";

    private static final String COL_IS_IMG_LIST = "imageList";

    /**
     * 新闻的发表时间
     */
    private static final String COL_NEWS_TIME = "newsTime";

    /**
     * 新闻源
     */
    private static final String COL_NEWS_SOURCE = "newsSource";

    /**
     * 新闻的id
     */
    private static final String COL_NEWS_ID = "newsId";

    /**
     * 新闻的跳转链接
     */
    private static final String COL_NEWS_LINK = "open_link";

    /**
     * 是否已读
     */
    private static final String COL_IS_READ = "isRead";

    private static final String COL_READ_NUM = "readNum";

    private static final String COL_NEWS_STR = "newsStr1";

    private static final String COL_NEWS_TYPE = "newsType";

    /**
     * 是否为电视、广播
     */
    private static final String COL_IS_TV = "isTv";

    /**
     * 预留字段
     */
    private static final String COL_STR_RES1 = "reservation1";

    /**
     * 预留字段
     */
    private static final String COL_STR_RES2 = "reservation2";

    /**
     * 预留字段
     */
    private static final String COL_STR_RES3 = "reservation3";

    private static final String COL_APPENDIX = "appendix";


    private static final String COL_LAYOUT_TYPE = "layoutType";

    /**
     * IF NOT EXISTS makes the statement do nothing when the table is already there, so an old
     * table never gains new columns through this path. Integer flag columns default to 0 when an
     * insert leaves them out.
     */
    public static String createTableSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append(ROW_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COL_CHANNEL_ID).append(" TEXT ,")
                .append(COL_NEWS_TITLE).append(" TEXT , ")
                .append(COL_IS_IMG_LIST).append(" INTEGER default 0 , ")
                .append(COL_NEWS_TIME).append(" TEXT , ")
                .append(COL_NEWS_SOURCE).append(" TEXT , ")
                .append(COL_NEWS_ID).append(" TEXT , ")
                .append(COL_NEWS_LINK).append(" TEXT , ")
                .append(COL_IS_READ).append(" INTEGER default 0 , ")
                .append(COL_READ_NUM).append(" INTEGER default 0 , ")
                .append(COL_NEWS_STR).append(" TEXT , ")
                .append(COL_NEWS_TYPE).append(" INTEGER default 0 , ")
                .append(COL_IS_TV).append(" INTEGER default 0 , ")
                .append(COL_STR_RES1).append(" TEXT , ")
                .append(COL_STR_RES2).append(" TEXT , ")
                .append(COL_STR_RES3).append(" TEXT , ")
                .append(COL_APPENDIX).append(" TEXT , ")
                .append(COL_LAYOUT_TYPE).append(" INTEGER default 0")
                .append(")");
        return sb.toString();
    }

    /**
     * Adds the isTv column and the three reservation columns to a table from an earlier schema. No
     * exception is caught here, so a failing ALTER reaches the caller.
     */
    public static void addColumns(SQLiteDatabase db) {
        db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_NAME, COL_IS_TV, "INTEGER"));
        db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_NAME, COL_STR_RES1, "TEXT"));
        db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_NAME, COL_STR_RES2, "TEXT"));
        db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_NAME, COL_STR_RES3, "TEXT"));
    }

    /**
     * Adds the open_link column during the upgrade to schema 16. Any SQLException is printed and
     * ignored, so the rest of the upgrade still runs.
     */
    public static void upgradeTo16(SQLiteDatabase db) {
        DebugLog.logMessage("update15To16.");
        try {
            db.execSQL(SqlSchemas.alterTableAddColumn(TABLE_NAME, COL_NEWS_LINK, "TEXT"));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Public and not final, so other code can read or change it. NewsTable.saveNews uses its own
     * local cap of the same value for the default channel.
     */
    public static int maxCount = 800;
}
