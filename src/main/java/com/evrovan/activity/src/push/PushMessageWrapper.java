package com.evrovan.activity.src.push;

import com.evrovan.udp.push.packet.PushMessage;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

import cn.jpush.android.api.CustomMessage;

/**
 * One received push message, whatever transport brought it. type tells which field holds the
 * payload; PushManager2.handlePushMessage reads it from there.
 */
public class PushMessageWrapper {

    public static final int TYPE_UPD = 1;
    public static final int TYPE_UMENG = 2;
    public static final int TYPE_MIPUSH = 3;
    public static final int TYPE_OPPO = 4;
    public static final int TYPE_HUAWEI = 5;
    public static final int TYPE_MEIZU = 6;
    public static final int TYPE_VIVO = 7;
    public static final int TYPE_JPUSH = 8;
    public static final int TYPE_ENHANCED = 100;
    public static final int TYPE_LOCAL = 101;

    public int type;
    public PushMessage payload;
    public UMessage umessage;
    public MiPushMessage miMessage;
    /** Huawei pass-through content. */
    public String localText;
    /** Meizu pass-through content. */
    public String localMessage;
    public CustomMessage jpushMessage;
    public JSONObject enhancedJson;
    public String enhancedKey;
    public String messageId;

    /**
     * The name a source type is reported under; an unknown type gives "unknown".
     */
    public static String sourceNameOf(int type) {
        switch (type) {
            case TYPE_UPD:
                return "upd";
            case TYPE_UMENG:
                return "umeng";
            case TYPE_MIPUSH:
                return "mipush";
            case TYPE_OPPO:
                return "oppo";
            case TYPE_HUAWEI:
                return "huawei";
            case TYPE_MEIZU:
                return "meizu";
            case TYPE_VIVO:
                return "vivo";
            case TYPE_JPUSH:
                return "jpush";
            case TYPE_ENHANCED:
                return "enhanced";
            case TYPE_LOCAL:
                return "local";
            default:
                return "unknown";
        }
    }

    public String getSourceName() {
        return sourceNameOf(type);
    }

    /**
     * The transport's own id of this message, or "" when it has none.
     */
    public String getMessageId() {
        String id = null;
        switch (type) {
            case TYPE_UPD:
                id = payload == null ? null : payload.messageId;
                break;
            case TYPE_UMENG:
                id = umessage == null ? null : umessage.msg_id;
                break;
            case TYPE_MIPUSH:
                id = miMessage == null ? null : miMessage.getMessageId();
                break;
            default:
                id = messageId;
                break;
        }
        return id == null ? "" : id;
    }

    public static PushMessageWrapper wrapPayload(PushMessage message) {
        PushMessageWrapper wrapper = new PushMessageWrapper();
        wrapper.type = TYPE_UPD;
        wrapper.payload = message;
        return wrapper;
    }

    public static PushMessageWrapper wrapUMessage(UMessage message) {
        PushMessageWrapper wrapper = new PushMessageWrapper();
        wrapper.type = TYPE_UMENG;
        wrapper.umessage = message;
        return wrapper;
    }

    public static PushMessageWrapper wrapMiPush(MiPushMessage message) {
        PushMessageWrapper wrapper = new PushMessageWrapper();
        wrapper.type = TYPE_MIPUSH;
        wrapper.miMessage = message;
        return wrapper;
    }

    /**
     * Huawei pass-through content; its id is the payload's "mid".
     */
    public static PushMessageWrapper wrapLocalText(String content) {
        PushMessageWrapper wrapper = new PushMessageWrapper();
        wrapper.type = TYPE_HUAWEI;
        wrapper.localText = content;
        wrapper.messageId = midOf(content);
        return wrapper;
    }

    /**
     * Meizu pass-through content; its id is the payload's "mid".
     */
    public static PushMessageWrapper wrapLocalMessage(String content) {
        PushMessageWrapper wrapper = new PushMessageWrapper();
        wrapper.type = TYPE_MEIZU;
        wrapper.localMessage = content;
        wrapper.messageId = midOf(content);
        return wrapper;
    }

    public static PushMessageWrapper wrapJPush(int type, CustomMessage message) {
        PushMessageWrapper wrapper = new PushMessageWrapper();
        wrapper.type = type;
        wrapper.jpushMessage = message;
        wrapper.messageId = message == null ? null : message.messageId;
        return wrapper;
    }

    /**
     * A stored push shown because the app was woken (type 100) or left for the background (type
     * 101); key names the wake method or the local push.
     */
    public static PushMessageWrapper wrapEnhanced(int type, JSONObject json, String key) {
        PushMessageWrapper wrapper = new PushMessageWrapper();
        wrapper.type = type;
        wrapper.enhancedJson = json;
        wrapper.enhancedKey = key;
        wrapper.messageId = key;
        return wrapper;
    }

    private static String midOf(String content) {
        try {
            return new JSONObject(content).optString("mid");
        } catch (Exception e) {
            return "";
        }
    }
}
