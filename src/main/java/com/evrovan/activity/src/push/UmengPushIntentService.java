/*
 * Receives messages from the Umeng push SDK, parses the "body" extra as JSON into a UMessage and
 * passes it, wrapped by PushMessageWrapper, to PushManager2. Any failure, such as a missing or
 * malformed body, is logged when debug logging is enabled and printed, and the message is dropped.
 */
package com.evrovan.activity.src.push;

import android.content.Context;
import android.content.Intent;

import com.evrovan.utils.DebugLog;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengMessageService {

    private static final String TAG = "Push";

    @Override
    public void onMessage(Context context, Intent intent) {
    	if(DebugLog.debugEnabled) DebugLog.debug(TAG, "onMessage.");
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            
            if(DebugLog.debugEnabled) {
                DebugLog.debug(TAG, "message=" + message);
                DebugLog.debug(TAG, "custom=" + msg.custom);
            }

            PushManager2.handlePushMessage(PushMessageWrapper.wrapUMessage(msg));
        } catch (Throwable e) {
        	if(DebugLog.debugEnabled) DebugLog.error(TAG, e.getMessage());
            e.printStackTrace();
        }
    }
}
