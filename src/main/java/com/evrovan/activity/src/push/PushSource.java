package com.evrovan.activity.src.push;

import com.evrovan.udp.push.packet.PushMessage;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Where a shown push came from: the transport type (the same codes as PushMessageWrapper) and the
 * ids each transport needs to acknowledge a click. It travels in intents and is stored as JSON, so
 * it holds only strings and the type.
 */
public class PushSource implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    /** upd push: the app id of the message. */
    public String payloadTitle;
    /** upd push: the message id. */
    public String payloadContent;
    /** Umeng: the raw message JSON, from which the UMessage is rebuilt. */
    public String rawPayload;
    /** Xiaomi: the message id. */
    public String messageId;
    /** Huawei: the message id. */
    public String localText;
    /** Meizu: the message id. */
    public String localMessage;
    /** JPush: the message id. */
    public String jpushData;
    /** Enhanced and local push: how the push was woken. */
    public String enhancedData;

    public static PushSource fromPayload(PushMessage payload) {
        PushSource source = new PushSource();
        source.type = PushMessageWrapper.TYPE_UPD;
        if (payload != null) {
            source.payloadTitle = payload.appId;
            source.payloadContent = payload.messageId;
        }
        return source;
    }

    public static PushSource fromUMessage(UMessage message) {
        PushSource source = new PushSource();
        source.type = PushMessageWrapper.TYPE_UMENG;
        if (message != null && message.getRaw() != null) {
            source.rawPayload = message.getRaw().toString();
        }
        return source;
    }

    public static PushSource fromMiPush(MiPushMessage message) {
        PushSource source = new PushSource();
        source.type = PushMessageWrapper.TYPE_MIPUSH;
        if (message != null) {
            source.messageId = message.getMessageId();
        }
        return source;
    }

    public static PushSource fromLocalText(String messageId) {
        PushSource source = new PushSource();
        source.type = PushMessageWrapper.TYPE_HUAWEI;
        source.localText = messageId;
        return source;
    }

    public static PushSource fromLocalMessage(String messageId) {
        PushSource source = new PushSource();
        source.type = PushMessageWrapper.TYPE_MEIZU;
        source.localMessage = messageId;
        return source;
    }

    public static PushSource fromJPush(String messageId) {
        PushSource source = new PushSource();
        source.type = PushMessageWrapper.TYPE_JPUSH;
        source.jpushData = messageId;
        return source;
    }

    public static PushSource fromEnhancedPush(String wakeMethod) {
        PushSource source = new PushSource();
        source.type = PushMessageWrapper.TYPE_ENHANCED;
        source.enhancedData = wakeMethod;
        return source;
    }

    public static PushSource fromLocalPush(String key) {
        PushSource source = new PushSource();
        source.type = PushMessageWrapper.TYPE_LOCAL;
        source.enhancedData = key;
        return source;
    }

    /**
     * Rebuilds the Umeng message from the raw JSON, or null when there is none or it does not
     * parse.
     */
    public UMessage getUMessage() {
        if (rawPayload == null || rawPayload.length() == 0) {
            return null;
        }
        try {
            return new UMessage(new JSONObject(rawPayload));
        } catch (Exception e) {
            return null;
        }
    }
}
