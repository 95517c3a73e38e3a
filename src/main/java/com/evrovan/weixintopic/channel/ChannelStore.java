/*
 * Stores channel records in the SQLite table weixin_topic_channel and converts them to and from
 * ChannelEntity objects. Schema helpers build the create statement, add single columns to tables
 * created before those columns existed, and drop an older table. saveChannels rewrites the whole
 * table inside a transaction by clearing it and bulk-inserting the list. updateShowTips and
 * updateChannelInfo change matching rows in place, and loadChannels reads every row back in cursor
 * order.
 */
package com.evrovan.weixintopic.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SqlSchemas;
import com.evrovan.utils.DebugLog;

import java.util.ArrayList;

public class ChannelStore {

    /**
     * Builds the full current schema, with ids defaulting to -1 and flag columns to 0. Because of
     * IF NOT EXISTS this does nothing on an existing table, so older tables gain later columns
     * only through the add*Column methods below.
     */
    public static String createTableSql() {
        return new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append("weixin_topic_channel")
                .append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("channelId").append(" INTEGER default -1 , ")
                .append("channelSubid").append(" INTEGER default -1 , ")
                .append("channelName").append(" TEXT , ")
                .append("h5_link").append(" TEXT , ")
                .append("need_app_info").append(" INTEGER default 0, ")
                .append("channelSelect").append(" INTEGER default 0 , ")
                .append("isDragEnable").append(" INTEGER default 0 , ")
                .append("isShowTips").append(" INTEGER default 0, ")
                .append("isNew").append(" INTEGER default 0, ")
                .append("external_entrance").append(" TEXT, ")
                .append("h5_entrance").append(" TEXT")
                .append(")").toString();
    }

    /**
     * Runs on the database passed in rather than the shared helper. SQLite rejects ADD COLUMN for
     * a name that already exists, so call it only on a table lacking external_entrance; the same
     * holds for the three helpers below.
     */
    public static void addExternalEntranceColumn(SQLiteDatabase db) {
        db.execSQL(SqlSchemas.alterTableAddColumn("weixin_topic_channel", "external_entrance", "TEXT"));
    }

    public static void addH5EntranceColumn(SQLiteDatabase db) {
        db.execSQL(SqlSchemas.alterTableAddColumn("weixin_topic_channel", "h5_entrance", "TEXT"));
    }

    public static void addIsNewColumn(SQLiteDatabase db) {
        db.execSQL(SqlSchemas.alterTableAddColumn("weixin_topic_channel", "isNew", "INTEGER default 0"));
    }

    public static void addNeedAppInfoColumn(SQLiteDatabase db) {
        db.execSQL(SqlSchemas.alterTableAddColumn("weixin_topic_channel", "need_app_info", "INTEGER default 0"));
    }


    /**
     * Reads every row into a new ChannelEntity. Returns null, not an empty list, when the query
     * yields no cursor or no rows. An exception is printed and swallowed, leaving either null or
     * the rows read before it, and the cursor is closed in every case.
     */
    public static ArrayList<ChannelEntity> loadChannels() {
        Cursor c = null;
        ArrayList<ChannelEntity> resultList = null;
        try {
            c = CardDbAdapter.getDbHelper().query("weixin_topic_channel", null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                int count = c.getCount();
                resultList = new ArrayList<ChannelEntity>();
                for (int i = 0; i < count; i++) {
                    // Columns are found by name, so their physical order in the table does not
                    // matter.
                    int channelId = c.getInt(c.getColumnIndex("channelId"));
                    int channelSubid = c.getInt(c.getColumnIndex("channelSubid"));
                    String channelName = c.getString(c.getColumnIndex("channelName"));
                    int channelSelected = c.getInt(c.getColumnIndex("channelSelect"));
                    int isDragTiny = c.getInt(c.getColumnIndex("isDragEnable"));
                    int isNew = c.getInt(c.getColumnIndex("isNew"));
                    String h5Link = c.getString(c.getColumnIndex("h5_link"));
                    // Only a stored 1 counts as true. needAppInfo is not a constructor argument,
                    // so it is assigned on the entity after construction.
                    boolean needAppInfo = c.getInt(c.getColumnIndex("need_app_info")) == 1;
                    int isShowTips = c.getInt(c.getColumnIndex("isShowTips"));
                    String externalEntrance = c.getString(c.getColumnIndex("external_entrance"));
                    String h5Entrance = c.getString(c.getColumnIndex("h5_entrance"));

                    ChannelEntity channel = new ChannelEntity(channelId, channelSubid, channelName, channelSelected, isDragTiny, isNew, h5Link, isShowTips, externalEntrance, h5Entrance);
                    channel.needAppInfo = needAppInfo;
                    resultList.add(channel);
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resultList;
    }

    /**
     * Writes the entity's dot-notify value to rows matching both channelId and channelSubid; for
     * example, id 3 with subId -1 binds the arguments "3" and "-1". The affected row count is
     * ignored, so a missing row changes nothing.
     */
    public static void updateShowTips(ChannelEntity channel) {
        ContentValues values = new ContentValues();
        values.put("isShowTips", channel.getDotNotify());
        String[] whereArgs = {channel.getId() + "", channel.getSubId() + ""};
        CardDbAdapter.getDbHelper().update("weixin_topic_channel", values, "channelId =? and channelSubid =?", whereArgs);
    }

    /**
     * @方法 更新频道表的数据
     * @return 返回更新状态，true为更新成功，false为更新失败
     */
    public static boolean updateChannelInfo(ChannelEntity entity) {
        // A null entity returns false without touching the database.
        if (entity != null) {
            ContentValues values = new ContentValues();
            values.put("channelSubid", entity.getSubId());
            values.put("channelName", entity.getName());
            String[] whereArgs = new String[]{entity.getId() + ""};
            // Matches on channelId alone, so every row with that id takes the new subId and name;
            // update returns the number of rows changed.
            int updateResult = CardDbAdapter.getDbHelper().update("weixin_topic_channel", values, "channelId =? ", whereArgs);
            loadChannels();
            // True when at least one row changed, false when none matched.
            if(updateResult > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * @方法 保存频道数据到表weixin_topic_channel
     * @return 返回值为是否保存成功, true：成功；false: 失败
     * @param list 需要保存的channel集合
     */
    public static synchronized boolean saveChannels(final ArrayList<ChannelEntity> list) {
        if(DebugLog.debugEnabled) {
            DebugLog.log("saveChannelList.");
        }
        ArrayList<ContentValues> channelListVaList = new ArrayList<ContentValues>();
        boolean flag = false;
        // The transaction spans the clear and the bulk insert. If anything in between throws,
        // setTransactionSuccessful is skipped, endTransaction in finally still closes the
        // transaction unmarked, and false is returned. Being static synchronized, two saves in
        // this class never run their clear-and-insert at the same time.
        CardDbAdapter.getDbHelper().beginTransaction();
        try {
            // 清空表
            clearChannels();
            // A null list throws here and is caught, giving false.
            for(ChannelEntity channel : list) {
                ContentValues values = new ContentValues();
                // channel_id的默认值为-1
                values.put("channelId", channel.getId());
                // sub_id的默认值为-1
                values.put("channelSubid", channel.getSubId());
                values.put("channelName", channel.getName());
                values.put("h5_link", channel.getH5Link());
                values.put("need_app_info", channel.needAppInfo ? 1 : 0);
                values.put("channelSelect", channel.isSelected());
                values.put("isDragEnable", channel.isEditable());
                values.put("isNew", channel.isNew());
                values.put("isShowTips", channel.getDotNotify());
                values.put("external_entrance", channel.getExternalEntrance());
                values.put("h5_entrance", channel.getH5Entrance());
                channelListVaList.add(values);
            }
            CardDbAdapter.openDatabase().insertDataList("weixin_topic_channel", channelListVaList);
            // Success here means only that insertDataList returned without throwing.
            flag = true;
            CardDbAdapter.getDbHelper().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // 结束事务
            CardDbAdapter.getDbHelper().endTransaction();
        }
        return flag;
    }

    /**
     * @方法 清空表中数据weixin_topic_channel
     * @return boolean
     */
    public static boolean clearChannels() {
        // A null where clause deletes every row, and the boolean from deleteData is passed through
        // unchanged.
        return CardDbAdapter.openDatabase().deleteData("weixin_topic_channel", null, null);
    }

    /**
     * Drops the table named weixin_channel, not the current weixin_topic_channel; IF EXISTS makes
     * repeated calls harmless.
     */
    public static void dropLegacyTable(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE IF EXISTS ").append("weixin_channel");
        db.execSQL(sb.toString());
    }

}
