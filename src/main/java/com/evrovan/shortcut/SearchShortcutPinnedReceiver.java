/*
 * Receives the callback sent after a search shortcut is pinned. It only logs the shortcut name
 * extra, and only when debug logging is on.
 */
package com.evrovan.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.utils.DebugLog;

public class SearchShortcutPinnedReceiver extends BroadcastReceiver {

    public static final String KEY_SHORTCUT_NAME = "key.SearchShortcut";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("Tiger", "widgetName : " + intent.getStringExtra(KEY_SHORTCUT_NAME));
        }
    }
}
