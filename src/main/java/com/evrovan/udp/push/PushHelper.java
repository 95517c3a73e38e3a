/*
 * Provides static entry points the host app uses to start and bind a push service, report
 * foreground and background activity, unbind a package and acknowledge message clicks. The start,
 * bind, unbind and activity paths read appid and appkey from the app's manifest meta-data, store
 * the appid in a preferences file, and build an intent carrying a "method" extra. Each intent
 * reaches startPushServices, usually hopped onto the main thread first. That method observes a
 * LiveData pair of old and new connection-app lists and, for every package in them, starts that
 * package's PushService with a copy of the intent's extras. The static channel is set during
 * initialization and read when binding, so initialization must come before bindPush for the real
 * channel to be sent.
 */
package com.evrovan.udp.push;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.udp.push.appinfo.DebugConfig;
import com.evrovan.udp.push.init.PushInitializer;
import com.evrovan.udp.push.util.AppInfoUtils;
import com.evrovan.udp.push.util.Logger;
import com.evrovan.udp.push.util.PushPrefs;
import com.evrovan.udp.push.util.PushSdkUtil;
import com.evrovan.udp.push.util.PushUtils;

import java.util.List;

public class PushHelper {

    /**
     * Channel sent with bind requests. Set by initPushWithChannel.
     */
    private static String channel = "";

    /**
     * Only writes the preference; startPushServices also calls this with false when the push
     * configuration check fails.
     */
    public static void setEnabled(Context context, boolean enabled) {
        PushPrefs.setPushServiceEnabled(context, enabled);
    }

    /**
     * Passes the flag to PushPrefs.setNotiDisplay; nothing in this class reads it back.
     */
    public static void setAutoStart(Context context, boolean autoStart) {
        PushPrefs.setNotiDisplay(context, autoStart);
    }

    /**
     * Shorthand for initPushWithChannel with direct connection turned off.
     */
    public static void initPush(Context context, String pushChannel) {
        initPushWithChannel(context, pushChannel, false);
    }

    /**
     * The channel is stored before startPush runs, because startPush is called with autoBind true
     * and the bind it triggers reads the channel.
     */
    public static void initPushWithChannel(final Context context, String pushChannel, boolean directConnect) {
        channel = pushChannel;
        PushInitializer.getInstance().init(context);
        startPushOnMainThread(context, true, directConnect);
    }

    /**
     * Runs inline on the main thread and otherwise posts to the main handler; if the post throws,
     * the exception is swallowed and the start never happens.
     */
    private static void startPushOnMainThread(final Context context, final boolean autoBind, final boolean directConnect) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                startPush(context, autoBind, directConnect);
            }
        };
        if (PushUtils.isOnMainThread()) {
            runnable.run();
        } else {
            try {
                PushUtils.getMainHandler().post(runnable);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Same main-thread hop as the start path, except that a failing post is not caught here.
     */
    public static void bindPush(final Context context) {
        Runnable bindTask = new Runnable() {
            @Override
            public void run() {
                sendBindPush(context);
            }
        };

        if (PushUtils.isOnMainThread()) {
            sendBindPush(context);
        } else {
            PushUtils.getMainHandler().post(bindTask);
        }
    }

    /**
     * Does nothing without meta-data. A missing "appid" entry falls back to 0 and is sent as the
     * string "0", and a missing "appkey" is sent as null.
     */
    private static void sendBindPush(final Context context) {
        if (context != null) {
            try {
                String packageName = context.getPackageName();
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    int appId = ai.metaData.getInt("appid", 0);
                    // Converts the int to text by concatenation, for example 12345 becomes
                    // "12345".
                    String appIdStr = appId + "";
                    String appKey = ai.metaData.getString("appkey");
                    SharedPreferences sp = PushPrefs.getPackagePrefs(context, "push_service_setting");
                    sp.edit().putString("appid", appIdStr).apply();
                    Intent intent = createMethodIntent(context);
                    intent.putExtra("method", "bind_push");
                    intent.putExtra("app_id", appIdStr);
                    intent.putExtra("app_key", appKey);
                    intent.putExtra("app_version", AppInfoUtils.getAppVersion(context));
                    intent.putExtra("package", packageName);
                    intent.putExtra("sdk_version", "4.2");
                    intent.putExtra("record_sdk_version", PushPrefs.getSdkVersion(context));
                    // A null or empty channel is replaced with "channel_null", and the replacement
                    // is written to the static field, so later binds send it too until
                    // initialization sets a new channel.
                    if (TextUtils.isEmpty(channel)) {
                        channel = "channel_null";
                    }
                    intent.putExtra("sg_push_channel", channel);
                    dispatchOnMainThread(context, intent);
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Throttled to one report per 10 seconds. With next=0, a call at t=1,000,000 ms sends and
     * stores 1,010,000; a call at 1,005,000 is dropped; a call at 1,010,000 sends again. The
     * window is stored before the try block, so a send that fails still uses it up.
     */
    public static void reportActivity(final Context context) {
        if (context != null) {
            long diff = 10000;
            long nextActiveTime = PushPrefs.getNextActiveTime(context);
            long currentTime = System.currentTimeMillis();
            if (nextActiveTime == 0 || currentTime >= nextActiveTime) {
                PushPrefs.setNextActiveTime(context, currentTime + diff);
                try {
                    String packageName = context.getPackageName();
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null) {
                        int appId = ai.metaData.getInt("appid", 0);
                        String appIdStr = appId + "";
                        String appKey = ai.metaData.getString("appkey");
                        SharedPreferences sp = PushPrefs.getPackagePrefs(context, "push_service_setting");
                        sp.edit().putString("appid", appIdStr).apply();
                        Intent intent = createMethodIntent(context);
                        intent.putExtra("method", "activity");
                        intent.putExtra("package", packageName);
                        intent.putExtra("app_id", appIdStr);
                        intent.putExtra("app_key", appKey);
                        dispatchOnMainThread(context, intent);
                    }
                } catch (Exception e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uses its own stored timestamp, so the background throttle runs independently of the activity
     * throttle.
     */
    public static void reportInActivity(final Context context) {
        if (context != null) {
            long diff = 10000;
            long nextInActiveTime = PushPrefs.getNextInactiveTime(context);
            long currentTime = System.currentTimeMillis();
            if (nextInActiveTime == 0 || currentTime >= nextInActiveTime) {
                PushPrefs.setNextInactiveTime(context, currentTime + diff);
                try {
                    String packageName = context.getPackageName();
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null) {
                        int appId = ai.metaData.getInt("appid", 0);
                        String appIdStr = appId + "";
                        String appKey = ai.metaData.getString("appkey");
                        SharedPreferences sp = PushPrefs.getPackagePrefs(context, "push_service_setting");
                        sp.edit().putString("appid", appIdStr).apply();
                        Intent intent = createMethodIntent(context);
                        intent.putExtra("method", "in_activity");
                        intent.putExtra("package", packageName);
                        intent.putExtra("app_id", appIdStr);
                        intent.putExtra("app_key", appKey);
                        dispatchOnMainThread(context, intent);
                    }
                } catch (Exception e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds its intent with its own action and no method extra. startServiceForApp copies the
     * action, app_id and message_id into the per-package intent, so the receiving service can tell
     * a click acknowledgment apart by action.
     */
    public static void sendClickAck(final Context context, final String appId, final String messageId) {
        if (context != null) {
            try {
                Intent intent = new Intent("com.evrovan.pushservice.action.payload.CLICK_ACK");
                intent.putExtra("app_id", appId);
                intent.putExtra("message_id", messageId);
                dispatchOnMainThread(context, intent);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when targetPackage is this app's own package; otherwise the intent's "package"
     * extra names the target package, while app id and key come from this app's meta-data.
     */
    static void unbindPush(Context context, String targetPackage) {
        if (context != null) {
            try {
                String packageName = context.getPackageName();
                if (!packageName.equals(targetPackage)) {
                    ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (ai != null && ai.metaData != null) {
                        int appId = ai.metaData.getInt("appid", 0);
                        String appIdStr = appId + "";
                        String appKey = ai.metaData.getString("appkey");
                        SharedPreferences sharePrefs = PushPrefs.getPrefs(context, packageName, "push_service_setting");
                        SharedPreferences.Editor editor = sharePrefs.edit();
                        editor.putString("appid", appIdStr).apply();
                        Intent intent = createMethodIntent(context);
                        intent.putExtra("method", "unbind_push");
                        intent.putExtra("package", targetPackage);
                        intent.putExtra("app_id", appIdStr);
                        intent.putExtra("app_key", appKey);
                        dispatchOnMainThread(context, intent);
                    }
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The meta-data step and the version check each swallow their own failures, so the start
     * intent is sent even if they fail, with a null package, app id and key when the lookup threw.
     */
    static void startPush(Context context, boolean autoBind, boolean directConnect) {
        if (context != null) {
            String packageName = null;
            String appIdStr = null;
            String appKey = null;
            float sdkVersion = 0.0F;
            try {
                packageName = context.getPackageName();
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    int appId = ai.metaData.getInt("appid", 0);
                    appIdStr = appId + "";
                    appKey = ai.metaData.getString("appkey");
                    sdkVersion = ai.metaData.getFloat("SdkVersion");
                    SharedPreferences sharePrefs = PushPrefs.getPackagePrefs(context, "push_service_setting");
                    long preRptPriority = sharePrefs.getLong("priority", 0);
                    // The priority is recalculated only when a nonzero priority was already
                    // stored; with nothing stored the default 0 leaves it unset.
                    if (preRptPriority != 0) {
                        PushPrefs.setPriority(context, PushSdkUtil.calculatePriority(context));
                    }
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }

            try {
                String manifestSdkVersion = String.valueOf(sdkVersion);
                // Compares the float as text: a manifest value of 4.2 gives "4.2" and passes,
                // while a missing entry leaves 0.0, giving "0.0" and a thrown exception. That
                // exception is only printed in debug builds and the start continues.
                if (!"4.2".equals(manifestSdkVersion)) {
                    throw new Exception("sdkVersion_in_manifest_isn't_sdkVersion_in_jar! ");
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
            SharedPreferences sharePrefs = PushPrefs.getPackagePrefs(context, "push_service_setting");
            sharePrefs.edit().putString("appid", appIdStr).apply();

            Intent intent = createMethodIntent(context);
            intent.putExtra("method", "start_push");
            intent.putExtra("app_id", appIdStr);
            intent.putExtra("app_key", appKey);
            intent.putExtra("package", packageName);
            intent.putExtra("direct_connect", directConnect);
            // Calls startPushServices directly instead of dispatchOnMainThread; on the
            // initialization path this already runs on the main thread.
            startPushServices(context, intent);
            // The bind is issued after the start intent has been handed off, so each target
            // service receives start_push before bind_push is dispatched.
            if (autoBind) {
                bindPush(context);
            }
        }
    }

    /**
     * Copies only the listed extras into a new explicit intent, so any other extra on sendIntent
     * does not reach the target service.
     */
    private static void startServiceForApp(Context context, String packageName, final Intent sendIntent) {
        if (sendIntent != null) {
            final Bundle bundle = sendIntent.getExtras();
            String method = bundle.getString("method");
            String appId = bundle.getString("app_id");
            String app_key = bundle.getString("app_key");
            String packageStr = bundle.getString("package");
            String app_version = bundle.getString("app_version");
            String sdk_version = bundle.getString("sdk_version");
            boolean direct_connect = bundle.getBoolean("direct_connect");
            String message_id = bundle.getString("message_id");
            String data = bundle.getString("data");
            String last_sdk_version = bundle.getString("record_sdk_version");
            // Local copy of the forwarded channel, null when the forwarded intent has no channel.
            String channel = bundle.getString("sg_push_channel");
            Intent intent = new Intent();
            intent.setAction(sendIntent.getAction());
            // Targets a component with this SDK's PushService class name inside the given package,
            // so that package must declare the service under the same class name.
            intent.setComponent(new ComponentName(packageName, PushService.class.getName()));
            intent.putExtra("method", method);
            intent.putExtra("app_id", appId);
            intent.putExtra("app_key", app_key);
            intent.putExtra("package", packageStr);
            intent.putExtra("direct_connect", direct_connect);
            intent.putExtra("app_version", app_version);
            intent.putExtra("sdk_version", sdk_version);
            intent.putExtra("message_id", message_id);
            intent.putExtra("data", data);
            intent.putExtra("record_sdk_version", last_sdk_version);
            intent.putExtra("sg_push_channel", channel);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startService(intent);
                } else {
                    context.startService(intent);
                }
            } catch (IllegalStateException e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            } catch (SecurityException se) {
                if (DebugConfig.DEBUG) {
                    se.printStackTrace();
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Start requests have to run on the main thread because startPushServices calls
     * LiveData.observeForever, which requires it; a failing post is swallowed.
     */
    static void dispatchOnMainThread(final Context context, final Intent sendIntent) {
        final Runnable sendRunnable = new Runnable() {
            @Override
            public void run() {
                startPushServices(context, sendIntent);
            }
        };
        if (PushUtils.isOnMainThread()) {
            sendRunnable.run();
        } else {
            try {
                PushUtils.getMainHandler().post(sendRunnable);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * An invalid push configuration turns the enabled preference off, but the intent is still
     * dispatched below.
     */
    static void startPushServices(final Context context, final Intent sendIntent) {
        Logger.log("TAG", "startPushService");
        if (context != null) {
            if (!PushSdkUtil.isPushConfigValid(context)) {
                setEnabled(context, false);
            }

            LiveData liveData = PushUtils.getPushConnectionApps(context);
            // A fresh observer is registered on every call. Its parent class keeps the latest
            // non-null old and new lists, and this subclass starts the services for whichever half
            // just arrived.
            liveData.observeForever(new ListPairObserver() {
                @Override
                public void onChanged(@Nullable Object o) {
                    onPairChanged((Pair) o);
                }

                @Override
                public void onPairChanged(@Nullable Pair<List<String>, List<String>> pair) {
                    super.onPairChanged(pair);
                    // The observer removes itself once both lists have been seen. For example, an
                    // emission (old, null) starts the old apps and stays registered; a later
                    // (null, new) sets newApps, removes the observer and starts only the new apps,
                    // so the old apps are not started twice.
                    if (oldApps != null && newApps != null) {
                        liveData.removeObserver(this);
                    }

                    // Each half is checked on the incoming pair rather than the stored field, so a
                    // list remembered from an earlier emission is not dispatched again.
                    if (pair.first != null) {
                        Logger.log("TAG", "old appList size:" + oldApps.size());
                        for (String packageName : oldApps) {
                            Logger.log("TAG", "start service of old app:" + packageName);
                            startServiceForApp(context, packageName, sendIntent);
                        }
                    }

                    if (pair.second != null) {
                        for (String packageName : newApps) {
                            Logger.log("TAG", "start service of new app:" + packageName);
                            startServiceForApp(context, packageName, sendIntent);
                        }
                    }
                }
            });
        }
    }

    /**
     * FLAG_INCLUDE_STOPPED_PACKAGES, available from API 12, lets the intent match components in
     * packages that are in the stopped state.
     */
    private static Intent createMethodIntent(Context context) {
        Intent intent = new Intent("com.evrovan.pushservice.action.METHOD");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        return intent;
    }

    /**
     * Holds the most recent non-null value of each half of the pair; a null half leaves the
     * previously stored list in place.
     */
    public static class ListPairObserver implements Observer {
        protected List<String> oldApps = null;
        protected List<String> newApps = null;

        @Override
        public void onChanged(@Nullable Object o) {
            onPairChanged((Pair) o);
        }

        public void onPairChanged(@Nullable Pair<List<String>, List<String>> pair) {
            if (pair.first != null) {
                oldApps = pair.first;
            }

            if (pair.second != null) {
                newApps = pair.second;
            }
        }
    }
}
