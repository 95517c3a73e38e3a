/*
 * Process-wide receiver that turns the two download broadcast actions into DownloadInfo events on
 * the default EventBus, where AutoHidePopWindow listens for them.
 */
package com.evrovan.search.coochannel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrovan.app.SogouApplication;
import com.evrovan.download.DownloadInfo;

import org.greenrobot.eventbus.EventBus;

public class DownloadListener extends BroadcastReceiver {
    private boolean hasRegister;

    /**
     * volatile makes the double-checked lazy creation in getInstance hand other threads a fully
     * built object.
     */
    private static volatile DownloadListener instance;

    public static DownloadListener getInstance() {
        if (instance == null) {
            synchronized (DownloadListener.class) {
                if (instance == null) {
                    instance = new DownloadListener();
                }
            }
        }
        return instance;
    }

    private DownloadListener() {
    }

    public synchronized void registerOnce() {
        if (hasRegister) {
            return;
        }

        // The flag is set before registering, so a registration that throws is not retried by
        // later calls.
        hasRegister = true;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.DOWNLOADED_BROADCAST");
            filter.addAction("android.intent.action.DOWNLOADING_BROADCAST");
            // It is registered on the application object without a Handler, so onReceive runs on
            // the main thread and EventBus delivers to default subscribers there too.
            SogouApplication.getInstance().registerReceiver(this, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.DOWNLOADED_BROADCAST") || action.equals("android.intent.action.DOWNLOADING_BROADCAST")) {
            onReceiveDownloadCompleted(context, intent);
        }
    }

    private void onReceiveDownloadCompleted(Context context, Intent data) {
        // Both in-progress and finished broadcasts are forwarded; intents for which fromIntent
        // returns null are dropped.
        DownloadInfo info = DownloadInfo.fromIntent(data);
        if (info != null) {
            EventBus.getDefault().post(info);
        }
    }
}
