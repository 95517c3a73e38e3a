/*
 * Decides when to prompt about free WiFi and posts the prompt notification, keeping its throttle
 * state in static fields and one preference. showIfNotThrottled checks that WiFi is off, resets
 * the daily counter on a new day and, within the limits, sends a scan broadcast carrying
 * tipShowType. showNotificationAndRecord posts the notification, raises dailyShowCount and stores
 * the show time that the next throttle check reads. showNotification rotates among three texts
 * using notificationSeq, which also serves as the notification id.
 */
package com.evrovan.search.wifimaster;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.data.MarkerQ;
import com.evrovan.utils.NotificationHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.VersionUtils;

import org.greenrobot.eventbus.EventBus;

public class WifiNotificationHelper {
    /**
     * 通知栏类型序号
     */
    public static int notificationSeq = 1;
    /**
     * 单日弹出次数
     */
    public static int dailyShowCount = 1;

    /**
     * 扫描广播中携带的提示类型
     */
    public static int tipShowType = 0;

    public static int secondaryTipShowType = 1;

    /**
     * 展示免费WiFi通知
     */
    public static void showNotification() {
        try {
            Context context = SogouApplication.getInstance().getApplicationContext();

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sg_notify_wifi")
                    .setContentTitle("附近有可连接的免费wifi")
                    .setContentText("点击立即连接，免费测速")
                    .setTicker("附近有可连接的免费wifi")
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            builder.setSmallIcon(R.drawable.sg_push_default_small_icon);


            Intent intent = new Intent(context, WifiMasterIntentHandleActivity.class);
            intent.putExtra(WifiMasterIntentHandleActivity.KEY_FROM, WifiMasterIntentHandleActivity.FROM_PUSH);
            // Every notification uses request code 0, so with FLAG_UPDATE_CURRENT they share one
            // PendingIntent. A tap opens WifiMasterIntentHandleActivity with FROM_PUSH, which goes
            // straight to the plugin.
            PendingIntent contentIntent = PendingIntent
                    .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);

            RemoteViews mRemoteView = new RemoteViews(context.getPackageName(),
                    R.layout.sg_push_free_wifi_notification);

            // notificationSeq % 3 picks the text: seq 1 gives template 1, and seq 3 gives template
            // 0.
            setNotificationContent(mRemoteView, notificationSeq % 3);

            // The color lookup and tinting sit in their own try, so a failure here still lets the
            // notification post with default colors.
            try {
                if (PushManager2.isDarkModeEnabled()) {
                    int color = context.getResources().getColor(com.video.R.color.text_ededed);
                    mRemoteView.setTextColor(R.id.sg_push_title, color);
                    mRemoteView.setTextColor(R.id.sg_push_content, color);
                    mRemoteView.setTextColor(R.id.sg_push_time, color);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            builder.setContent(mRemoteView);
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            //创建通知渠道
            if (VersionUtils.isOreoOrLater()) {
                // From Android 8.0 every notification needs a channel, so the channel is created
                // before posting.
                mNotificationManager.createNotificationChannel(NotificationHelper.createWifiChannel());
            }
            //使用标签标记WiFi通知
            mNotificationManager.notify("wifiNotification", notificationSeq++, builder.build());

            // 通知弹出统计
            DataSend.sendStatDefault("29", "45");

            //如果序列号超过500重置到1
            if (notificationSeq > 500) {
                // notificationSeq is both the template index and the id, and it is raised after
                // each post. For example, posting with 500 leaves 501, which resets here to 1.
                // Later posts then reuse ids from 1 with the same tag and replace those older
                // notifications.
                notificationSeq = 1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * random is fed seq % 3 by showNotification, so it runs 0 to 2; any other value leaves the
     * layout's own texts untouched.
     */
    public static void setNotificationContent(RemoteViews mRemoteView, int random) {
        switch (random) {
            case 0:
                mRemoteView.setTextViewText(R.id.sg_push_title, "附近有可连接的免费WiFi");
                mRemoteView.setTextViewText(R.id.sg_push_content, "点击立即连接，网络测速");
                break;
            case 1:
                mRemoteView.setTextViewText(R.id.sg_push_title, "发现安全的免费WiFi");
                mRemoteView.setTextViewText(R.id.sg_push_content, "点击立即连接，免费使用");
                break;
            case 2:
                mRemoteView.setTextViewText(R.id.sg_push_title, "连接附近WiFi，免流量上网");
                mRemoteView.setTextViewText(R.id.sg_push_content, "点击立即连接，免费安全省流量");
                break;
        }
    }

    /**
     * Only posts a new MarkerQ on the default EventBus; what follows depends on that type's
     * subscribers.
     */
    public static void postWifiEvent() {
        EventBus.getDefault().post(new MarkerQ());
    }

    /**
     * 用于判定是否满足通知栏弹出条件
     */
    public static void showIfNotThrottled(Context context) {
        // Passes when WiFi is off, the counter is below 3, and more than 3,600,000 ms have passed
        // since the last show. The counter starts at 1 and is raised only by
        // showNotificationAndRecord, so counts 1 and 2 pass and 3 blocks, allowing two shows a
        // day. A stored -1, meaning never shown, always clears the hour gap.
        if (!NetworkUtils.isWifiConnected(context)) {
            long lastShowTime = SogouPrefs.getInstance()
                    .readLong("free_wifi_notification_last_show_time", -1L);

            // dailyShowCount lives only in memory, while the last show time is persisted in
            // SogouPrefs; a new day resets the counter to 1.
            if (!DateUtils.isSameDay(System.currentTimeMillis(), lastShowTime)) {
                dailyShowCount = 1;
            }
            // 当天次数未满且距上次展示超过1小时
            if (dailyShowCount < 3 && (System.currentTimeMillis() - lastShowTime) > 3600 * 1000) {
                // This only requests a scan; it neither posts the notification nor changes the
                // counter.
                sendScanBroadcast(context, tipShowType);
            }
        }
    }

    /**
     * 展示通知并记录当天次数和展示时间
     */
    public static void showNotificationAndRecord() {
        // Nothing is recorded while WiFi is connected, so the throttle state moves only when a
        // notification is actually shown.
        if (!NetworkUtils.isWifiConnected(SogouApplication.getInstance())) {
            showNotification();
            dailyShowCount++;
            SogouPrefs.getInstance()
                    .commitLong("free_wifi_notification_last_show_time", System.currentTimeMillis());
        }
    }

    /**
     * 发送扫描免费WiFi广播
     */
    public static void sendScanBroadcast(Context context, int tipShowType) {
        // The parameter shadows the static tipShowType, and showIfNotThrottled passes that field
        // in. The implicit broadcast uses a custom action and is skipped when WiFi is connected.
        if (!NetworkUtils.isWifiConnected(context)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.START_SCAN_FREE_WIFI");
            intent.putExtra("tip_show_type", tipShowType);
            context.sendBroadcast(intent);
        }
    }

}
