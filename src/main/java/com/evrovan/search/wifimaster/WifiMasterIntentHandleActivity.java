/*
 * Routes WiFi entry points to the wifi_master plugin through a short-lived screen. Callers pass an
 * int source in KEY_FROM. onCreate first requires storage permission. It then logs stats for each
 * source and turns the notification and shortcut sources into FROM_PUSH. Next it launches the
 * plugin if installed, or falls back to the home screen, and then finishes. WifiNotificationHelper
 * builds its tap intent with FROM_PUSH already set, so that path skips the per-source logging.
 */
package com.evrovan.search.wifimaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrovan.activity.src.SplashActivity;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.entry.EntryActivity;

/**
 * 处理wifi入口，走wifimaster插件
 */
public class WifiMasterIntentHandleActivity extends BaseActivity {
    public static final int FROM_SHORT_CUT = 2;
    public static final int FROM_WIFI_CLEAN_NOTIFICATION = 3;
    /**
     * FROM_PUSH and STAT_FROM_LEFT are both 1, but they are read from different extras, KEY_FROM
     * and KEY_STAT_FROM.
     */
    public static final int STAT_FROM_LEFT = 1;
    public static final int FROM_PUSH = 1;
    public static final String KEY_WIFI_STATE = "key.wifi.state";
    public static final String KEY_STAT_FROM = "key.stat.from";
    public static final String KEY_FROM = "mFrom";

    public static void startActivity(Context context, int from) {
        Intent startIntent = new Intent(context, WifiMasterIntentHandleActivity.class);
        startIntent.putExtra(KEY_FROM, from);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it.
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without storage permission the app restarts from the splash screen, and this screen
        // closes without reading any extras.
        if (!PermissionHelper.isStorageGranted()) {
            SplashActivity.reStart();
            finish();
        } else {
            try {
                Intent intent = getIntent();
                // Is -1 when the extra is absent; such a value is neither remapped nor logged
                // below, and it reaches the plugin unchanged.
                int from = intent.getIntExtra(KEY_FROM, -1);

                // 如果是从通知栏过来的，需要忽略掉mFrom参数
                if (from == FROM_WIFI_CLEAN_NOTIFICATION) {
                    boolean wifiState = intent.getBooleanExtra(KEY_WIFI_STATE, false);
                    int stat_from = intent.getIntExtra(KEY_STAT_FROM, 0);

                    if (stat_from == STAT_FROM_LEFT) {
                        DataSend.sendLogWithValue("36", "21", wifiState ? "1" : "0");
                    } else {
                        if (wifiState) {
                            DataSend.sendLogPair("36", "19");
                        } else {
                            DataSend.sendLogPair("36", "20");
                        }
                    }
                    from = FROM_PUSH;
                } else if (from == FROM_SHORT_CUT) {// 如果是从桌面快捷方式过来的，需要出插件
                    DataSend.sendLogPair("23", "13");
                    from = FROM_PUSH;
                }

                // The plugin receives the remapped source, so a notification launch sent with 3
                // arrives as 1.
                if (PluginManager.getInstance().isPluginInstalled("wifi_master")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(KEY_FROM, from);
                    PluginManager.getInstance().launchPlugin(this, "wifi_master", bundle, true);
                } else {
                    EntryActivity.gotoHomeInProfile(this, false);
                }

                // Counts every launch that ended up as FROM_PUSH, remapped ones included, whether
                // the plugin or the home fallback was opened.
                if(from == FROM_PUSH) {
                    DataSend.sendStatDefault("29", "46");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                EntryActivity.gotoHomeInProfile(this, false);
            }
            finish();
        }
    }
}
