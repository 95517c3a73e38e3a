package com.evrovan.udp.push.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.udp.push.PushSdk;
import com.evrovan.udp.push.conn.ConnManager;
import com.evrovan.udp.push.util.DeviceUtil;
import com.evrovan.udp.push.util.PushPrefs;
import com.evrovan.udp.push.util.PushUtils;

/**
 * Tracks which push app is in front: on each update, when the top package changed, the app that
 * left is reported inactive and a bound push app that came to the front is reported active.
 */
public class SessionManager {
    private static SessionManager instance;
    private final Context context;
    private boolean running;
    private String lastTopPackage;

    private SessionManager(Context context) {
        this.context = context;
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void update() {
        running = true;
        String top = PushUtils.getTopActivityPackage(context);
        if (TextUtils.equals(top, lastTopPackage)) {
            return;
        }
        long clientId = parseClientId(PushPrefs.getClientId(context));
        String udid = DeviceUtil.getUdid(context);
        if (isPushApp(lastTopPackage)) {
            ConnManager.getInstance(context).sendInactive(clientId, udid, lastTopPackage);
        }
        if (isPushApp(top)) {
            ConnManager.getInstance(context).sendActive(clientId, udid, top);
        }
        lastTopPackage = top;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            lastTopPackage = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    private boolean isPushApp(String pkg) {
        return !TextUtils.isEmpty(pkg) && PushSdk.getInstance(context).getPackageNames().containsValue(pkg);
    }

    private static long parseClientId(String clientId) {
        try {
            return Long.parseLong(clientId);
        } catch (Exception e) {
            return 0;
        }
    }
}
