package com.evrovan.udp.push;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.udp.push.appinfo.DebugConfig;
import com.evrovan.udp.push.conn.ConnManager;
import com.evrovan.udp.push.packet.PushMessage;
import com.evrovan.udp.push.packet.ResultPacket;
import com.evrovan.udp.push.util.DeviceUtil;
import com.evrovan.udp.push.util.Logger;
import com.evrovan.udp.push.util.PushPrefs;
import com.evrovan.udp.push.util.PushSdkUtil;
import com.evrovan.udp.push.util.PushUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The push service's side of the SDK. PushService hands it the start intent and the requests
 * that PushHelper sends (extra "method": start_push, bind_push, unbind_push, activity,
 * in_activity; or a CLICK_ACK/SHOW_ACK action); it drives ConnManager, and passes what the
 * connection brings (messages, bind results, connection state) on to the apps' SGPushMessageService.
 */
public class PushSdk {
    private static final String TAG = "PushSdk";
    static final int MSG_HEARTBEAT = 1;

    private static PushSdk instance;

    private final Context context;
    /** app id -> package of the apps that bound to this push service. */
    private final HashMap<String, String> packageNames = new HashMap<>();
    private Handler workHandler;
    private int heartbeatInterval;
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            ConnManager.getInstance(context).sendHeartbeat();
            scheduleHeartbeat();
        }
    };

    private PushSdk(Context context) {
        this.context = context;
    }

    public static synchronized PushSdk getInstance(Context context) {
        if (instance == null) {
            instance = new PushSdk(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return instance;
    }

    public HashMap<String, String> getPackageNames() {
        return packageNames;
    }

    /**
     * Arbitrates whether this app's service hosts the connection. The value is true when it must
     * not (push is off, or another app ranks higher), false when it does.
     */
    public LiveData<Boolean> initPush(Handler mainHandler, Handler workHandler) {
        this.workHandler = workHandler;
        return PushSdkUtil.checkPushEnabled(context, workHandler);
    }

    /**
     * Handles one start intent on the worker thread once this service is known to host the
     * connection. The value is false when it doesn't (the service then stops), true after the
     * intent was handled.
     */
    public LiveData<Boolean> handleIntentAsync(final Intent intent, final Handler mainHandler, final Handler workHandler) {
        this.workHandler = workHandler;
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        final LiveData<Boolean> check = PushSdkUtil.checkPushEnabled(context, workHandler);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                check.observeForever(new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean notHost) {
                        check.removeObserver(this);
                        if (notHost == null || notHost) {
                            result.postValue(false);
                            return;
                        }
                        workHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handleIntent(intent);
                                } catch (Exception e) {
                                    Logger.logToFile(context, Logger.buildLog(0, TAG + ".handleIntent()-" + Logger.getStackTrace(e)));
                                }
                                result.postValue(true);
                            }
                        });
                    }
                });
            }
        });
        return result;
    }

    void handleIntent(Intent intent) {
        ConnManager conn = ConnManager.getInstance(context);
        if (intent == null) {
            conn.startConnect(false);
            return;
        }
        String action = intent.getAction();
        String appId = intent.getStringExtra("app_id");
        if ("com.evrovan.pushservice.action.payload.CLICK_ACK".equals(action)
                || "com.evrovan.pushservice.action.notification.CLICK_ACK".equals(action)) {
            sendAck(conn, "click", appId, intent.getStringExtra("message_id"));
            return;
        }
        if ("com.evrovan.pushservice.action.notification.SHOW_ACK".equals(action)) {
            sendAck(conn, "show", appId, String.valueOf(intent.getIntExtra("message_key", 0)));
            return;
        }
        String method = intent.getStringExtra("method");
        String pkg = intent.getStringExtra("package");
        String appKey = intent.getStringExtra("app_key");
        long clientId = parseLong(PushPrefs.getClientId(context));
        if ("start_push".equals(method)) {
            remember(appId, pkg);
            conn.startConnect(intent.getBooleanExtra("direct_connect", false));
            conn.sendLogin("android", appKey, clientId, intent.getStringExtra("app_version"));
        } else if ("bind_push".equals(method)) {
            remember(appId, pkg);
            conn.sendBind(clientId, "android", appKey, intent.getStringExtra("sg_push_channel"),
                    intent.getStringExtra("app_version"), DeviceUtil.getUdid(context));
            conn.startConnect(false);
        } else if ("unbind_push".equals(method)) {
            forget(pkg);
            conn.sendUnbind(clientId, DeviceUtil.getUdid(context), appKey);
        } else if ("activity".equals(method)) {
            remember(appId, pkg);
            conn.sendActive(clientId, DeviceUtil.getUdid(context), pkg);
        } else if ("in_activity".equals(method)) {
            conn.sendInactive(clientId, DeviceUtil.getUdid(context), pkg);
        } else {
            conn.startConnect(false);
        }
    }

    private void sendAck(ConnManager conn, String kind, String appId, String messageId) {
        String content = "{\"ack\":\"" + kind + "\",\"app_id\":\"" + (appId == null ? "" : appId)
                + "\",\"message_id\":\"" + (messageId == null ? "" : messageId) + "\"}";
        conn.sendCustomMessage((int) parseLong(messageId), content);
    }

    private synchronized void remember(String appId, String pkg) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pkg)) {
            packageNames.put(appId, pkg);
        }
    }

    /** Drops the bindings of a package. */
    private synchronized void forget(String pkg) {
        Set<String> ids = new HashSet<>(packageNames.keySet());
        for (String id : ids) {
            if (TextUtils.equals(packageNames.get(id), pkg)) {
                packageNames.remove(id);
            }
        }
    }

    /** Hands a pushed message to the app it is for: a notification to show, or a payload. */
    public void dealMessage(final PushMessage message) {
        if (message == null) {
            return;
        }
        forPackageOf(message.getAppId(), new PackageTask() {
            @Override
            public void run(String pkg) {
                Intent intent = new Intent(message.isNotification()
                        ? "com.evrovan.pushservice.action.notification.SHOW"
                        : "com.evrovan.pushservice.action.message.RECEIVE");
                intent.putExtra("app_id", message.getAppId());
                intent.putExtra("message_id", message.getMessageId());
                intent.putExtra("message_key", message.getMessageKey());
                intent.putExtra("payload", message.getPayload());
                intent.putExtra("send_times", message.getSendTimes());
                intent.putExtra("data", message.getData());
                startMessageService(pkg, intent);
            }
        });
    }

    /** Tells the app a bind succeeded, with the client id the server gave. */
    public void dealBind(final ResultPacket result) {
        if (result == null) {
            return;
        }
        forPackageOf(result.getAppId(), new PackageTask() {
            @Override
            public void run(String pkg) {
                Intent intent = new Intent("com.evrovan.pushservice.action.bind.RECEIVE");
                String clientId = result.getClientId();
                intent.putExtra("clientid", TextUtils.isEmpty(clientId) ? PushPrefs.getClientId(context) : clientId);
                intent.putExtra("msg", result.getMessage());
                startMessageService(pkg, intent);
            }
        });
    }

    /** state[0] is 1 when the connection logged in, 0 when it failed; every bound app hears it. */
    public void dealPushState(Integer[] state) {
        boolean connected = state != null && state.length > 0 && state[0] != null && state[0] == 1;
        if (!connected) {
            stopHeartbeat();
        }
        String action = connected ? "com.evrovan.pushservice.action.pushstate.conn"
                : "com.evrovan.pushservice.action.pushstate.unconn";
        Set<String> pkgs;
        synchronized (this) {
            pkgs = new HashSet<>(packageNames.values());
        }
        pkgs.add(context.getPackageName());
        for (String pkg : pkgs) {
            startMessageService(pkg, new Intent(action));
        }
    }

    /** Sends a heartbeat every intervalMs from now on, replacing an earlier schedule. */
    public synchronized void startHeartbeat(int intervalMs) {
        heartbeatInterval = intervalMs;
        Handler h = heartbeatHandler();
        h.removeCallbacks(heartbeat);
        scheduleHeartbeat();
    }

    private synchronized void scheduleHeartbeat() {
        if (heartbeatInterval > 0) {
            heartbeatHandler().postDelayed(heartbeat, heartbeatInterval);
        }
    }

    private synchronized void stopHeartbeat() {
        heartbeatInterval = 0;
        heartbeatHandler().removeCallbacks(heartbeat);
    }

    private Handler heartbeatHandler() {
        return workHandler != null ? workHandler : PushUtils.getMainHandler();
    }

    interface PackageTask {
        void run(String pkg);
    }

    /** Finds the package bound to appId (known bindings first, then the installed apps). */
    private void forPackageOf(final String appId, final PackageTask task) {
        String known;
        synchronized (this) {
            known = appId == null ? null : packageNames.get(appId);
        }
        if (known != null) {
            task.run(known);
            return;
        }
        PushUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                final LiveData<String> found = PushSdkUtil.findBoundPackage(appId, context);
                found.observeForever(new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String pkg) {
                        found.removeObserver(this);
                        if (!TextUtils.isEmpty(pkg)) {
                            remember(appId, pkg);
                            task.run(pkg);
                        } else {
                            Logger.logToFile(context, Logger.buildLog(1, TAG + ".noPackageFor_" + appId));
                        }
                    }
                });
            }
        });
    }

    private void startMessageService(String pkg, Intent intent) {
        intent.setComponent(new ComponentName(pkg, SGPushMessageService.class.getName()));
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        try {
            context.startService(intent);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
