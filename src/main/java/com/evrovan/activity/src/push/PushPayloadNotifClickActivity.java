/*
 * Handles a tap on a push notification: onCreate sets no content view, does all the work and
 * always ends with finish. It refreshes two channel hint entries, runs the payload action through
 * PushManager2 and sends a pingback when asked. When the intent carries a PushSource, it also
 * acknowledges the click to the provider named by the source type and reports click statistics
 * with the message details. The KEY_ constants are the intent extra names that the code building
 * the notification must use.
 */
package com.evrovan.activity.src.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.channel.ChannelEvent;
import com.evrovan.search.channel.ChannelHolder;
import com.evrovan.utils.DebugLog;
import com.umeng.message.UTrack;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class PushPayloadNotifClickActivity extends BaseActivity {

    public static final String KEY_ACTION_PAYLOAD = "key.action.payload";

    public static final String KEY_MSGID = "key.msgid";
    public static final String KEY_AID = "key.aid";
    public static final String KEY_MSG_TITLE = "key.msg.title";
    public static final String KEY_SOURCE = "key.source"; //notifcation click from
    public static final String KEY_PB_S = "key.pb_s";
    public static final String KEY_APPENDIX = "key.appendix";

    public static final String KEY_MSG_DATA = "key.msg.data";

    public static final String KEY_SHOWTYPE = "key.showtype"; //notifcation show type
    public static final String KEY_DOCID = "key.docId";
    public static final String KEY_PUSH_TIMESTAMP = "key.push.timestamp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure in the base onCreate is printed and ignored, so the click is still handled.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hint hide time is cached for channels 26 and 100001, and EventBus subscribers
        // receive one ChannelEvent for each of them.
        ChannelHolder.cacheRemoteHintHideTime(26);
        ChannelHolder.cacheRemoteHintHideTime(100001);
        EventBus.getDefault().post(new ChannelEvent(26));
        EventBus.getDefault().post(new ChannelEvent(100001));
        Intent intent = getIntent();
        // Missing extras default to 0 for the ids and to null for the strings. A null title ends
        // up as the text null in the joined statistic below.
        long mid = intent.getLongExtra(KEY_MSGID, 0);
        int aid = intent.getIntExtra(KEY_AID, 0);
        String msg_title = intent.getStringExtra(KEY_MSG_TITLE);
        String payload = intent.getStringExtra(KEY_ACTION_PAYLOAD);

        PushManager2.handleNotificationAction(PushPayloadNotifClickActivity.this, payload);

        String source = intent.getStringExtra(KEY_SOURCE);
        // A missing source becomes "", so it is left out of the map and shows up empty, not as
        // null, in the joined statistic.
        if (source == null) {
            source = "";
        }
        int pb_s = intent.getIntExtra(KEY_PB_S, 0);
        String appendix = intent.getStringExtra(KEY_APPENDIX);
        if (pb_s == 1) {
            PushReporter.reportSource(source, appendix);
        }
        // A missing show type counts as 1.
        int showtype = intent.getIntExtra(KEY_SHOWTYPE, 1);

        if (intent.hasExtra(KEY_MSG_DATA)) {
            PushSource pushItem = (PushSource) intent.getSerializableExtra(KEY_MSG_DATA);
            HashMap<String, String> map = new HashMap<>();

            map.put("msgid", String.valueOf(mid));
            map.put("aid", String.valueOf(aid));
            map.put("msg_title", msg_title);

            String from = PushMessageWrapper.sourceNameOf(pushItem.type);
            map.put("from", from);
            map.put("showType", String.valueOf(showtype));
            if (!TextUtils.isEmpty(source)) {
                map.put("source", source);
            }

            String pushMsgId = "";
            try {
                // Each provider's message id is taken before its acknowledgement call, so a call
                // that throws still leaves the id for the statistics. Types 5 and 6 only supply an
                // id and make no call; unknown types keep "".
                switch (pushItem.type) {
                    case 3: // xiaomi
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("Push", "notification_click mipush_msg_id : "
                                    + pushItem.messageId);
                        }
                        pushMsgId = pushItem.messageId;

                        XiaomiPushHelper.reportXiaomiClick(getApplicationContext(),
                                pushItem.messageId);

                        break;
                    case 2: // umeng
                        if (pushItem.getUMessage() != null) {
                            pushMsgId = pushItem.getUMessage().message_id;
                            UTrack.getInstance(PushPayloadNotifClickActivity.this.getApplicationContext())
                                    .trackMsgClick(pushItem.getUMessage());
                        }
                        break;
                    case 8: // jpush
                        pushMsgId = pushItem.jpushData;
                        JPushInterface.reportNotificationOpened(
                                PushPayloadNotifClickActivity.this.getApplicationContext(),
                                pushMsgId);
                        break;
                    case 1: // udp
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("Push", "notification_click upd_app_id : "
                                    + pushItem.payloadTitle);
                            DebugLog.log("Push", "notification_click upd_message_id : "
                                    + pushItem.payloadContent);
                        }
                        pushMsgId = pushItem.payloadContent;
                        com.evrovan.udp.push.PushHelper.sendClickAck(PushPayloadNotifClickActivity.this, //
                                pushItem.payloadTitle, //
                                pushItem.payloadContent);
                        break;
                    case 5:
                        pushMsgId = pushItem.localText;
                        break;
                    case 6:
                        pushMsgId = pushItem.localMessage;
                        break;
                    default:
                        break;
                }
            } catch (Throwable thr) {
                thr.printStackTrace();
            }

            if (DebugLog.debugEnabled) {
                DebugLog.log("Push", "notification_click pushMessageId : " + pushMsgId);
                DebugLog.log("Push", "notification_click mid : " + mid);
                DebugLog.log("Push", "notification_click from : " + from);
                DebugLog.log("Push", "notification_click aid : " + aid);
            }

            map.put("push_msgid", pushMsgId);

            UmengStat.onEventWithMap("push_notification_click", map);
            // Example: mid 5, aid 7, from F, push id P, title T, source "" and the default show
            // type 1 give the value "5;F;7;P;T;;1", followed by the 30 statistic with value 1.
            DataSend.sendStatWithValue("29", "4", mid + ";" + from + ";" + aid + ";" + pushMsgId
                    + ";" + msg_title + ";" + source + ";" + showtype);

            // Show types 1 and 2 send their number as the value, type 3 sends a separate default
            // statistic, and any other type sends none.
            if (showtype == 1) {
                DataSend.sendStatWithValue("29", "30", "1");
            } else if (showtype == 2) {
                DataSend.sendStatWithValue("29", "30", "2");
            } else if (showtype == 3) {
                DataSend.sendStatDefault("29", "38");
            }

            // These are the same type 100 and 101 events that the push dialog's confirm button
            // sends.
            if (pushItem.type == 100) { // push
                DataSend.sendLogWithValue("29", "48", PushHelper.getSourceFlag(pushItem));

                UmengStat.onEvent("push_notification_click_input");
            } else if (pushItem.type == 101) { // local push
                DataSend.sendLogPair("29", "63");
                UmengStat.onEventWithLabel("local_push_click", msg_title);
            }
        }

        // Finishing in every case means this activity only routes the click; anything the action
        // started stays open.
        finish();

    }

}
