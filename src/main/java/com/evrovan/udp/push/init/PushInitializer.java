package com.evrovan.udp.push.init;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.evrovan.udp.push.SystemReceiver;
import com.evrovan.udp.push.appinfo.AppInfo;

/**
 * One-time setup of the push SDK in the app: its identity (AppInfo), and the SystemReceiver
 * registered at run time for network changes and unlocks, which newer Android versions no longer
 * deliver to receivers declared only in the manifest.
 */
public class PushInitializer {
    private static final PushInitializer instance = new PushInitializer();
    private boolean initialized;

    private PushInitializer() {
    }

    public static PushInitializer getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        AppInfo.getInstance().init(app);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        app.registerReceiver(new SystemReceiver(), filter);
        initialized = true;
    }
}
