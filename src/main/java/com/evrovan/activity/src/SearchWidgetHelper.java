/*
 * Asks the launcher to pin the app's search widget, and checks whether one is already placed. When
 * the launcher supports pinning, pinSearchWidget hands AppWidgetManager a broadcast PendingIntent
 * aimed at SearchWidgetPinnedReceiver, carrying the widget name as an extra, and then logs the
 * request. hasSearchWidget counts the placed instances of SearchWidgetProvider.
 */
package com.evrovan.activity.src;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.evrovan.app.stats.DataSend;

public class SearchWidgetHelper {

    //请求将当前App中的搜索Widget固定到桌面
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void pinSearchWidget(Context context) {
        try {
            //AppWidgetManager.requestPinAppWidget(ComponentName, Bundle, PendingIntent)请求丢入一个
            //允许用户在后台创建App的AppWidget
            AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
            //App中想要Pin的Widget组件的标识
            ComponentName myProvider = new ComponentName(context, SearchWidgetProvider.class);
            // On launchers without pin support nothing is requested and nothing is logged.
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent pinnedWidgetCallbackIntent = new Intent(context, SearchWidgetPinnedReceiver.class);

                pinnedWidgetCallbackIntent.putExtra("key.SearchWidgetProvider", context.getString(R.string.widgetname_normal));

                // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching
                // PendingIntent and replaces its extras with this one's.
                PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                        pinnedWidgetCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                final Bundle bundle = null;
                appWidgetManager.requestPinAppWidget(myProvider, bundle, successCallback);
                // This is logged as soon as the request is made, before the user accepts or
                // declines the pin dialog.
                DataSend.sendLogPair("1","118");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public static boolean hasSearchWidget(Context context) {
        try {
            ComponentName myProvider = new ComponentName(context, SearchWidgetProvider.class);

            AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = mAppWidgetManager.getAppWidgetIds(myProvider);
            // True when at least one widget of this provider is on the home screen.
            return ids.length > 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Reached only after an exception, so a failure is reported as "widget present".
        return true;
    }
}
