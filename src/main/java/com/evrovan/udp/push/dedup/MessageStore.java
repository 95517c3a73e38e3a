/*
 * Decides whether an incoming message ID is new by looking it up in the message_id table through
 * DbManager, and stores the ID with the current time. On every check it also purges stored IDs
 * older than 30 days. Whether a lookup happens at all depends on the database-file flag that
 * DbHelper writes to PushSettings.
 */
package com.evrovan.udp.push.dedup;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.udp.push.store.PushSettings;
import com.evrovan.udp.push.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息ID缓存
 *
 */
public class MessageStore {

    /**
     * instance 实例
     */
    private static MessageStore instance = null;

    /**
     * context
     */
    private Context context;

    /**
     * 单例
     */
    public static synchronized MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore(context);
        }
        return instance;
    }

    /**
     * 构造
     */
    private MessageStore(Context context) {
        this.context = context;
    }


    /**
     * 检查消息是否为新消息并记录其ID，同时清理超过30天的记录
     */
    public boolean checkMsg(String msgID, String isDup) {
        // Returns true only for an ID not yet stored while lookup is enabled; for example, with
        // the file present, a first "42" returns true and is saved, and a second "42" returns
        // false and saves nothing.
        boolean result = false;
        // Lookup runs when the database file existed or when isDup is "1". Otherwise a recreated
        // database has no history, so the ID is recorded without a lookup and false is returned.
        if (PushSettings.getInstance(context).isDbFileExists() || "1".equals(isDup)) {
            // A null msgID makes the query unfiltered, so it counts as already seen once anything
            // is stored.
            ArrayList<HashMap<String, String>> queryMessages = queryMessages(msgID);
            if ((queryMessages != null) && (queryMessages.size() != 0)) {
                Logger.debug("TAG","checkMsg--3");
            } else {
                Logger.debug("TAG","checkMsg--2");
                MessageRecord messageRecord = new MessageRecord();
                messageRecord.setMsgId(msgID);
                messageRecord.setTimestamp("" + System.currentTimeMillis());
                saveMessage(messageRecord);
                result = true;
            }
        } else {
            Logger.debug("TAG","checkMsg--1");
            MessageRecord messageRecord = new MessageRecord();
            messageRecord.setMsgId(msgID);
            messageRecord.setTimestamp("" + System.currentTimeMillis());
            saveMessage(messageRecord);
        }

        // A null ID makes DbManager drop the filter, so this reads every stored record.
        ArrayList<HashMap<String, String>> queryMessages = queryMessages(null);
        if (queryMessages != null) {
            for (int i = 0; i < queryMessages.size(); i++) {
                String timestamp = queryMessages.get(i).get("col_timestamp");
                long nowTime = System.currentTimeMillis();
                long oldTime = Long.parseLong(timestamp);
                long off = nowTime - oldTime;
                // 30 days is 30*24*60*60 = 2,592,000 seconds; multiplying by 1000L gives
                // 2,592,000,000 ms as a long, and the L matters because that product exceeds the
                // int range.
                if (off > 30 * 24 * 60 * 60 * 1000L) {
                    // Deletes by ID, so every row sharing that ID is removed at once.
                    deleteMessage(queryMessages.get(i).get("col_msg_id"));
                }
            }
        }
        return result;
    }

    /**
     * 保存消息ID
     */
    private void saveMessage(MessageRecord messageRecord) {
        // Records without an ID are skipped silently.
        if (messageRecord == null || TextUtils.isEmpty(messageRecord.getMsgId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("col_msg_id", messageRecord.getMsgId());
        values.put("col_timestamp", messageRecord.getTimestamp());
        DbManager.getInstance(this.context).insert("message_id", values);
    }

    /**
     * 删除消息ID
     */
    private void deleteMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        DbManager.getInstance(this.context).delete("message_id", messageId, "col_msg_id");
    }

    /**
     * 查询消息
     */
    private ArrayList<HashMap<String, String>> queryMessages(String secureID) {
        // Selects only the ID and timestamp columns, filtered by col_msg_id unless secureID is
        // empty.
        return DbManager.getInstance(this.context).query(
                "message_id", secureID,
                "col_msg_id",
                new String[] {
                        "col_msg_id", "col_timestamp"
                });
    }
}
