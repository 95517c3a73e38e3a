package com.evrovan.activity.src.push;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.activity.src.push.richmedia.PushRichMediaActivity;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonProvider;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.utils.DebugLog;

import org.json.JSONObject;

/**
 * Push work that does not belong to one transport: waking push when something else starts the
 * app (the input method, JPush's wake, account sync, the job scheduler), the stored local and
 * enhanced pushes, the two-stage rich-media push, and vivo clicks.
 */
public class PushHelper {

    public static final String WAKE_INPUT_METHOD = "input_method";
    public static final String WAKE_JWAKE = "jwake";
    public static final String WAKE_ACCOUNT_SYNC = "account_sync";
    public static final String WAKE_JOB_SCHEDULE = "job_schedule";

    /** A push kept to be shown the next time the app is woken. */
    static final String KEY_ENHANCED_PUSH = "push_enhanced_payload";
    /** The local pushes shown when the app goes to the background, for new and for old users. */
    static final String KEY_LOCAL_PUSH_NEW_USER = "push_local_payload_new_user";
    static final String KEY_LOCAL_PUSH = "push_local_payload";

    public static void wakeUpViaInputMethod() {
        wakeUp(WAKE_INPUT_METHOD);
    }

    public static void wakeUpViaJWake() {
        wakeUp(WAKE_JWAKE);
    }

    public static void wakeUpViaAccountSync() {
        wakeUp(WAKE_ACCOUNT_SYNC);
    }

    public static void wakeUpViaJobSchedule() {
        wakeUp(WAKE_JOB_SCHEDULE);
    }

    /**
     * Starts the push channels, then shows the stored enhanced push once, tagged with the wake
     * method.
     */
    static void wakeUp(String wakeMethod) {
        if (DebugLog.debugEnabled) {
            DebugLog.info("Push", "wake up via " + wakeMethod);
        }
        PushManager2.startPushByService(SogouApplication.getInstance());
        JSONObject json = takeStored(KEY_ENHANCED_PUSH);
        if (json != null) {
            PushManager2.handlePushMessage(
                    PushMessageWrapper.wrapEnhanced(PushMessageWrapper.TYPE_ENHANCED, json, wakeMethod));
        }
    }

    /**
     * Shows the stored local push for new or for old users once.
     */
    public static void sendLocalPush(boolean isNewUser) {
        String key = isNewUser ? KEY_LOCAL_PUSH_NEW_USER : KEY_LOCAL_PUSH;
        JSONObject json = takeStored(key);
        if (json != null) {
            PushManager2.handlePushMessage(
                    PushMessageWrapper.wrapEnhanced(PushMessageWrapper.TYPE_LOCAL, json, key));
        }
    }

    /**
     * Reads and clears a stored payload; null when there is none or it is not JSON.
     */
    private static JSONObject takeStored(String key) {
        String payload = PushPreferences.getString(key, "");
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        PushPreferences.putString(key, "");
        try {
            return new JSONObject(payload);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stat flag of the wake method an enhanced push came with.
     */
    public static String getSourceFlag(PushSource pushSource) {
        return getSourceFlagByName(pushSource == null ? null : pushSource.enhancedData);
    }

    /**
     * "1" input method, "2" JPush wake, "3" account sync, "4" job scheduler, "0" anything else.
     */
    public static String getSourceFlagByName(String wakeMethod) {
        if (WAKE_INPUT_METHOD.equals(wakeMethod)) {
            return "1";
        } else if (WAKE_JWAKE.equals(wakeMethod)) {
            return "2";
        } else if (WAKE_ACCOUNT_SYNC.equals(wakeMethod)) {
            return "3";
        } else if (WAKE_JOB_SCHEDULE.equals(wakeMethod)) {
            return "4";
        }
        return "0";
    }

    /**
     * First stage: the rich-media card is stored, so PushScreenReceiver shows it at the next
     * screen-on. Second stage: while the screen is locked now, the card is shown at once.
     */
    public static void sendTwoStagePush(PushItem pushItem, PushSource pushSource) {
        if (pushItem == null || !PushManager2.isAutoNotifyEnabled()) {
            return;
        }
        String content = pushItem.getAction();
        KeyValueStore2.getInstance().putString("push_rich_media_payload", GsonProvider.getGson().toJson(pushItem));
        KeyValueStore2.getInstance().putString("push_rich_media_clickitem", GsonProvider.getGson().toJson(pushSource));
        KeyValueStore2.getInstance().putString("push_rich_media_content", content);
        if (PushUnlockActivity.isScreenLocked()) {
            PushRichMediaActivity.startActivity(SogouApplication.getInstance(), pushItem, pushSource, content);
        }
    }

    /**
     * Runs a clicked push's action. customContent is either the push payload, whose "action"
     * object is run, or the action itself.
     */
    public static void openPushContent(Context context, String customContent) {
        PushManager2.handleNotificationAction(context, actionOf(customContent));
    }

    public static void reportPushClick(String pushMsgId, int pushSourceType, String customContent) {
        PushManager2.reportPushClick(pushMsgId, pushSourceType, actionOf(customContent));
    }

    private static String actionOf(String customContent) {
        try {
            JSONObject action = new JSONObject(customContent).optJSONObject("action");
            if (action != null) {
                return action.toString();
            }
        } catch (Exception e) {
            // not JSON: passed on as it is
        }
        return customContent;
    }
}
