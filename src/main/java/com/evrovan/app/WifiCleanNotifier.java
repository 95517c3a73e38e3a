/*
 * Maintains an ongoing notification that shows WiFi connection state and offers speed-test or
 * free-WiFi and cleanup shortcuts. refreshWifiNotification checks a feature flag and preference
 * switches, then calls updateWifiNotification. That method reads the current WiFi state, registers
 * a connectivity receiver once, builds the RemoteViews notification and posts it under a fixed tag
 * and id. The receiver calls updateWifiNotification on every connectivity or WiFi change, so the
 * notification follows the network until cancelWifiNotification unregisters the receiver and
 * removes it.
 */
package com.evrovan.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.search.rubbishcleaner.remind.RubbishCleanIntentHandleActivity;
import com.evrovan.search.wifimaster.WifiMasterIntentHandleActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NotificationHelper;
import com.evrovan.utils.RomUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.VersionUtils;

@SuppressLint("NewApi")
public class WifiCleanNotifier {

  private static class WifiCleanNotifierHolder {
    static WifiCleanNotifier instance = new WifiCleanNotifier();
  }

  /**
   * Static, and null while no receiver is registered. Register and unregister keep it in step, so
   * an update after a cancel registers a fresh receiver.
   */
  private static BroadcastReceiver wifiStateReceiver;

  public static WifiCleanNotifier getInstance() {
    return WifiCleanNotifierHolder.instance;
  }

  /** Shows the WiFi notification if it is switched on (the background service's start). */
  public void start() {
    refreshWifiNotification();
  }

  /**
   * 刷新wifi通知栏
   */
  public void refreshWifiNotification() {
    // Nothing happens unless featureFlagN is set. Where the first RomUtils check holds, the first
    // call finds the default-check flag still true, clears it and turns the switch off without
    // showing anything; later calls reach the second branch, where the switch now reads false.
    // Elsewhere the switch defaults to shouldShowWifiClean when it was never written.
    if (SogouConstants.featureFlagN
            && RomUtils.isOppo()
            && SogouPrefs.getBoolean("notification_wifi_clean_swicher_default_check", true)) {
      SogouPrefs.putBoolean("notification_wifi_clean_swicher_default_check", false);
      SogouPrefs.putBoolean("notification_wifi_clean_swicher", false);
    } else if (SogouConstants.featureFlagN
            && SogouPrefs.getBoolean("notification_wifi_clean_swicher", shouldShowWifiClean())) {
      updateWifiNotification(true);
    }
  }

  /**
   * False only where the RomUtils check in this method holds.
   */
  public static boolean shouldShowWifiClean() {
    return !RomUtils.isHuawei();
  }

  /**
   * 更新Wifi通知展示状态
   */
  private void updateWifiNotification(boolean fromUser) {
    // fromUser only controls the stats log: refreshWifiNotification passes true and the receiver
    // passes false.
    Context context = SogouApplication.getInstance();
    boolean wifiConn = true;
    String wifiName = "";
    try {
      // wifi名称判断
      WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(
              Context.WIFI_SERVICE);
      WifiInfo wi = wm.getConnectionInfo();
      // wifiConn starts as the radio's enabled state and below also needs a non-empty network
      // name.
      wifiConn = (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
      try {
        String ssid = wi.getSSID();
        if (DebugLog.debugEnabled) {
          DebugLog.log("WifiClean", "getWifiState : " + wm.getWifiState());
          DebugLog.log("WifiClean", "getSSID : " + ssid);
        }
        // The SSID of a named network is reported in double quotes, so a quoted "Home" has length
        // 6 and becomes Home. An unquoted or too short value leaves wifiName empty, which makes
        // wifiConn false on the next line.
        if (ssid.length() > 2 && ssid.charAt(0) == '"'
                && ssid.charAt(ssid.length() - 1) == '"') {
          wifiName = ssid.substring(1, ssid.length() - 1);
        }
        wifiConn = !TextUtils.isEmpty(wifiName) && wifiConn;
      } catch (Throwable e) {
        e.printStackTrace();
      }
    } catch (Throwable e) {
      // 获取WiFi状态失败时视为未连接
      wifiConn = false;
      e.printStackTrace();
    }
    if (fromUser) {
      DataSend.sendLogWithValue("36", "17", wifiConn ? "1" : "2");
    }
    if (DebugLog.debugEnabled) {
      DebugLog.log("WifiClean", "isWifiConn : " + wifiConn);
      DebugLog.log("WifiClean", "wifiName : " + wifiName);
    }
    // Registration is guarded by a null check, so calling it on every update adds at most one
    // receiver.
    registerWifiReceiver();
    Notification notification = buildWifiNotification(context, wifiConn, wifiName);
    postWifiNotification(context, notification);
  }

  /**
   * 取消Wifi通知
   */
  public void cancelWifiNotification() {
    if (SogouConstants.featureFlagN) {
      unregisterWifiReceiver();
      Context context = SogouApplication.getInstance();
      NotificationManager manager = (NotificationManager) context
              .getSystemService(Context.NOTIFICATION_SERVICE);
      // The tag and id must match those in postWifiNotification for this to remove the posted
      // notification.
      manager.cancel("sgWifiCleanNotification", 2);
    }
  }

  private void postWifiNotification(Context context, Notification notification) {
    try {
      NotificationManager manager = (NotificationManager) context
              .getSystemService(Context.NOTIFICATION_SERVICE);
      // From Oreo on, a notification is shown only on an existing channel, so the channel is
      // created before notify. Creating a channel that already exists does not add a second one.
      if (VersionUtils.isOreoOrLater()) {
        NotificationChannel wifiChannel = NotificationHelper.createWifiChannel();
        manager.createNotificationChannel(wifiChannel);
      }
      // The fixed tag and id make each post replace the previous WiFi notification.
      manager.notify("sgWifiCleanNotification", 2,
              notification);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private Notification buildWifiNotification(Context context, boolean wifiConn, String wifiName) {
    Notification notification = null;
    try {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sg_notify_wifi_clean_tools2");
      builder.setAutoCancel(true);
      builder.setContentTitle("垃圾清理助手");
      builder.setContentText("手机加速小工具，点击加速");
      builder.setTicker("垃圾清理助手-手机加速小工具，点击加速");
      builder.setGroup("垃圾清理助手-手机加速小工具，点击加速");
      builder.setWhen(System.currentTimeMillis());
      builder.setVisibility(Notification.VISIBILITY_PUBLIC);
      builder.setPriority(Notification.PRIORITY_LOW);
      builder.setOngoing(true);
      builder.setVibrate(null);
      // Only the last setVibrate takes effect. A pattern of a single zero means no delay and no
      // vibration.
      builder.setVibrate(new long[]{0});
      NotificationHelper.setNotificationSmallIcon(builder);
      RemoteViews remoteView = buildWifiRemoteViews(context, wifiConn, wifiName);
      builder.setContent(remoteView);
      notification = builder.build();
      // Assignment replaces the builder's flags, ongoing and auto-cancel included, with no-clear
      // alone.
      notification.flags = Notification.FLAG_NO_CLEAR;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return notification;
  }

  private RemoteViews buildWifiRemoteViews(Context context, boolean wifiConn, String wifiName) {
    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_wifi_clean);
    // The clock truncated to an int plus 2000, 4000 and 6000 gives the three PendingIntents
    // distinct request codes.
    int rqCode = (int) System.currentTimeMillis();
    Intent speedIntent = new Intent(context, WifiMasterIntentHandleActivity.class);
    // All three intents carry the same connection flag computed in updateWifiNotification.
    speedIntent.putExtra("key.wifi.state", wifiConn);
    speedIntent.putExtra("mFrom", 3);
    // This intent differs from buttonSpeedIntent only by this key.stat.from extra and its request
    // code.
    speedIntent.putExtra("key.stat.from", 1);
    speedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    PendingIntent speedPendingIntent = PendingIntent.getActivity(context, rqCode
            + 2000, speedIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    Intent buttonSpeedIntent = new Intent(context, WifiMasterIntentHandleActivity.class);
    buttonSpeedIntent.putExtra("key.wifi.state", wifiConn);
    buttonSpeedIntent.putExtra("mFrom", 3);
    buttonSpeedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    PendingIntent buttonSpeedPendingIntent = PendingIntent.getActivity(context, rqCode
            + 4000, buttonSpeedIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    Intent cleanIntent = new Intent(context, RubbishCleanIntentHandleActivity.class);
    cleanIntent.putExtra("key.wifi.state", wifiConn);
    cleanIntent.putExtra("mFrom", 5);
    cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    PendingIntent cleanPendingIntent = PendingIntent.getActivity(context, rqCode
            + 6000, cleanIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
    // The row and the state icon share one PendingIntent; btn1 gets the other speed intent and
    // btn2 the cleanup intent.
    rv.setOnClickPendingIntent(R.id.ll_go_wifi, speedPendingIntent);
    rv.setOnClickPendingIntent(R.id.tv_wifi_state_icon, speedPendingIntent);
    rv.setOnClickPendingIntent(R.id.btn1, buttonSpeedPendingIntent);
    rv.setOnClickPendingIntent(R.id.btn2, cleanPendingIntent);
    if (DebugLog.debugEnabled) {
      DebugLog.log("WifiClean", "isWifiConn2 : " + wifiConn);
      DebugLog.log("WifiClean", "wifiName2 : " + wifiName);
    }
    // Connected: the connected icon and label, btn1 reads network speed test, and the name is
    // shown. Not connected: the other icon and label, btn1 reads nearby free WiFi, and the name
    // view is set to GONE.
    if (wifiConn) {
      rv.setImageViewResource(R.id.tv_wifi_state_icon, R.drawable.wifi_yilianjie);
      rv.setViewVisibility(R.id.tv_wifi_conn_state, View.VISIBLE);
      rv.setTextViewText(R.id.tv_wifi_conn_state, "WiFi已连接");
      rv.setTextViewText(R.id.btn1, "网络测速");

      rv.setTextViewText(R.id.tv_wifi_conn_name, wifiName);
      rv.setViewVisibility(R.id.tv_wifi_conn_name, View.VISIBLE);
    } else {
      rv.setImageViewResource(R.id.tv_wifi_state_icon, R.drawable.wifi_weilianjie);
      rv.setViewVisibility(R.id.tv_wifi_conn_state, View.VISIBLE);
      rv.setTextViewText(R.id.tv_wifi_conn_state, "WiFi未连接");
      rv.setTextViewText(R.id.btn1, "附近免费WiFi");
      rv.setViewVisibility(R.id.tv_wifi_conn_name, View.GONE);
    }
    return rv;
  }


  private void registerWifiReceiver() {
    if (wifiStateReceiver == null) {
      wifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
          if (DebugLog.debugEnabled)
            DebugLog.log("WifiClean", "intent : " + intent.getAction());
          // Every connectivity, network-state or WiFi-state broadcast rebuilds and reposts the
          // whole notification, without the stats log.
          updateWifiNotification(false);
        }
      };
      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
      SogouApplication.getInstance().registerReceiver(wifiStateReceiver, filter);
    }
  }

  private void unregisterWifiReceiver() {
    if (wifiStateReceiver != null) {
      // Clearing the field after unregistering lets registerWifiReceiver register again later.
      SogouApplication.getInstance().unregisterReceiver(wifiStateReceiver);
      wifiStateReceiver = null;
    }
  }
}
