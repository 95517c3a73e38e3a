/*
 * Keeps a second, independent channel list in the SQLite table video_topic_channel, with the same
 * columns, row mapping and save logic that ChannelStore uses for weixin_topic_channel. Rows are
 * read into ChannelEntity objects and written back by clearing and bulk-inserting inside one
 * transaction. Single rows get their dot-notify flag updated by channelId and channelSubid. Only
 * need_app_info has an upgrade helper here.
 */
package com.evrovan.weixintopic.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SqlSchemas;
import com.evrovan.utils.DebugLog;

import java.util.ArrayList;

public class VideoChannelTable {

    /**
     * Creates the video table with ids defaulting to -1 and flags to 0. IF NOT EXISTS leaves an
     * existing table and its columns as they are.
     */
    public static String createTableSql() {
        return new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append("video_topic_channel")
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
     * Adds need_app_info to a video table created without it; SQLite rejects the ALTER if the
     * column already exists.
     */
    public static void addNeedAppInfoColumn(SQLiteDatabase db) {
        db.execSQL(SqlSchemas.alterTableAddColumn("video_topic_channel", "need_app_info", "INTEGER default 0"));
    }


    /**
     * Returns null when there is no cursor or no row. On an exception it returns either null or
     * the rows read so far, and the cursor is closed in the finally block either way.
     */
    public static ArrayList<ChannelEntity> loadChannels() {
        Cursor c = null;
        ArrayList<ChannelEntity> resultList = null;
        try {
            c = CardDbAdapter.getDbHelper().query("video_topic_channel", null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                int count = c.getCount();
                resultList = new ArrayList<ChannelEntity>();
                for (int i = 0; i < count; i++) {
                    int channelId = c.getInt(c.getColumnIndex("channelId"));
                    int channelSubid = c.getInt(c.getColumnIndex("channelSubid"));
                    String channelName = c.getString(c.getColumnIndex("channelName"));
                    int channelSelected = c.getInt(c.getColumnIndex("channelSelect"));
                    int isDragTiny = c.getInt(c.getColumnIndex("isDragEnable"));
                    int isNew = c.getInt(c.getColumnIndex("isNew"));
                    String h5Link = c.getString(c.getColumnIndex("h5_link"));
                    // Only a stored 1 maps to true, and the flag is set on the entity after
                    // construction because the constructor does not take it.
                    boolean needAppInfo = c.getInt(c.getColumnIndex("need_app_info")) == 1;
                    int isShowTips = c.getInt(c.getColumnIndex("isShowTips"));
                    String externalEntrance = c.getString(c.getColumnIndex("external_entrance"));
                    String h5Entrance = c.getString(c.getColumnIndex("h5_entrance"));
                    ChannelEntity channel = new ChannelEntity(channelId, channelSubid, channelName, channelSelected, isDragTiny, isNew, h5Link, isShowTips, externalEntrance, h5Entrance);
                    channel.needAppInfo = needAppInfo;

                    // With debug logging on, each loaded channel's toString() is logged.
                    if (DebugLog.debugEnabled) {
                        DebugLog.log(channel.toString());
                    }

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
     * Updates isShowTips on rows whose channelId and channelSubid both equal the entity's, both
     * bound as decimal strings; zero matching rows is not reported.
     */
    public static void updateShowTips(ChannelEntity channel) {
        ContentValues values = new ContentValues();
        values.put("isShowTips", channel.getDotNotify());
        String[] whereArgs = {channel.getId() + "", channel.getSubId() + ""};
        CardDbAdapter.getDbHelper().update("video_topic_channel", values, "channelId =? and channelSubid =?", whereArgs);
    }

    /**
     * @方法 保存频道数据到表video_topic_channel
     * @return 返回值为是否保存成功, true：成功；false: 失败
     * @param list 需要保存的channel集合
     */
    public static synchronized boolean saveChannels(final ArrayList<ChannelEntity> list) {
        if(DebugLog.debugEnabled) {
            DebugLog.log("saveChannelList.");
        }
        ArrayList<ContentValues> channelListVaList = new ArrayList<ContentValues>();
        boolean flag = false;
        // Clearing and inserting share one transaction. An exception skips
        // setTransactionSuccessful, the finally block still ends the transaction, and false is
        // returned. Static synchronized keeps two saves of this class from interleaving.
        CardDbAdapter.getDbHelper().beginTransaction();
        try {
            // 清空表
            clearChannels();
            // A null list throws here, is caught and yields false.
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
            CardDbAdapter.openDatabase().insertDataList("video_topic_channel", channelListVaList);
            // True only once insertDataList has returned without throwing.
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
     * @方法 清空表中数据video_topic_channel
     * @return boolean
     */
    public static boolean clearChannels() {
        // Null selection and arguments delete every row in video_topic_channel, and deleteData's
        // boolean is returned as is.
        return CardDbAdapter.openDatabase().deleteData("video_topic_channel", null, null);
    }

}
