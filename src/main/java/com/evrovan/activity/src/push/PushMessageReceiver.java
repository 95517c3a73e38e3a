/*
 * Logs the action of each broadcast it receives when debug logging is on and does nothing else; a
 * null intent is ignored.
 */
package com.evrovan.activity.src.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.utils.DebugLog;

public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("action : " + intent.getAction());
            }
        }
    }
}
