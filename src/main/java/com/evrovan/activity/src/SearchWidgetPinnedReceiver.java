/*
 * Handles the broadcast sent after the search widget is pinned to the home screen: it logs the
 * widget id and name in debug builds, records a stat pair and shows a confirmation toast.
 */
package com.evrovan.activity.src;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ToastUtils;

public class SearchWidgetPinnedReceiver extends BroadcastReceiver {

    /**
     * This extra key is read only to log the pinned widget's name when debugging is on.
     */
    public static final String KEY_WIDGET_NAME = "key.SearchWidgetProvider";

    @Override
    public void onReceive(Context context, Intent intent) {

        if(DebugLog.debugEnabled){
            DebugLog.debug("Tiger","widgetId : "+intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            DebugLog.debug("Tiger","widgetName : "+intent.getStringExtra(KEY_WIDGET_NAME));
        }
        DataSend.sendLogPair("1","119");

        ToastUtils.showToast(context, "已添加到桌面");
    }
}
