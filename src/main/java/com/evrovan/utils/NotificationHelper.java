/*
 * Creates the app's notification channels once per install and opens the system screen where the
 * user manages this app's notifications. It also reports whether notifications are enabled and
 * picks a small icon for notification builders. The create* factories only build
 * NotificationChannel objects. createNotificationChannels, reached through init, registers them
 * after deleting three older ids, and a preference flag keeps it from running again.
 * openNotificationSettings routes by RomUtils.isOppo to vendor components, each checked with
 * isIntentResolvable before starting, and falls back to the app-details screen and then the
 * general settings screen.
 */
package com.evrovan.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.webview.R;

import java.util.List;

public class NotificationHelper {

    /**
     * Silent channel at default importance: no sound, vibration off with a single-zero pattern, no
     * badge and no lights. The download, tts and news-tts factories below repeat these settings
     * under their own ids.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createToolsChannel() {
        NotificationChannel channel = new NotificationChannel("sg_notify_wifi_clean_tools2", "\u901a\u77e5\u680f\u5de5\u5177", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(false);
        channel.setSound(null, null);
        channel.setVibrationPattern(new long[]{0});
        channel.setShowBadge(false);
        channel.enableLights(false);
        return channel;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createDownloadChannel() {
        NotificationChannel channel = new NotificationChannel("sg_notify_download2", "\u4e0b\u8f7d\u8fdb\u5ea6\u63d0\u793a", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(false);
        channel.setSound(null, null);
        channel.setVibrationPattern(new long[]{0});
        channel.setShowBadge(false);
        channel.enableLights(false);
        return channel;
    }

    /**
     * High importance with badge and lights on; sound and vibration stay at the channel defaults,
     * unlike the silent channels.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createPushChannel() {
        NotificationChannel channel = new NotificationChannel("sg_notify_push", "\u6d88\u606f\u63a8\u9001", NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(true);
        channel.enableLights(true);
        return channel;
    }

    /**
     * This and the next two factories return bare high-importance channels, so every setting other
     * than id, name and importance is the platform default.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createSignChannel() {
        return new NotificationChannel("sg_notify_sign", "\u6bcf\u65e5\u7b7e\u5230\u63d0\u9192", NotificationManager.IMPORTANCE_HIGH);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createCleanChannel() {
        return new NotificationChannel("sg_notify_clean", "\u5783\u573e\u6e05\u7406\u63d0\u9192", NotificationManager.IMPORTANCE_HIGH);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createWifiChannel() {
        return new NotificationChannel("sg_notify_wifi", "\u9644\u8fd1WiFi\u63d0\u9192", NotificationManager.IMPORTANCE_HIGH);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createTtsChannel() {
        NotificationChannel channel = new NotificationChannel("sg_notify_tts2", "\u542c\u4e66\u72b6\u6001\u63d0\u793a", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        channel.setShowBadge(false);
        channel.enableLights(false);
        return channel;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createNewsTtsChannel() {
        NotificationChannel channel = new NotificationChannel("sg_notify_news_tts", "\u8bfb\u65b0\u95fb\u72b6\u6001\u63d0\u793a", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        channel.setShowBadge(false);
        channel.enableLights(false);
        return channel;
    }

    /** Sets up the app's notification channels (see createNotificationChannels). */
    public static void init() {
        createNotificationChannels();
    }

    /**
     * Runs at most once per install and does nothing below API 26. The flag is written before the
     * NotificationManager is fetched, so if the manager is null or a create call throws, later
     * calls still return early and the missing channels are not retried.
     */
    public static void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The platform keeps the user-facing settings of a channel id once it exists, so
                // shipping changed channel settings needs both a new flag key and new channel ids.
                if (!PrefManager.getSettingPref().getBoolean("key.create.notification.channel3", false)) {
                    PrefManager.getSettingPref().putBoolean("key.create.notification.channel3", true);
                    NotificationManager notifyCenter = (NotificationManager) SogouApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notifyCenter != null) {
                        // The three deleted ids are the tools, tts and download ids without the
                        // trailing 2.
                        deleteLegacyChannels(notifyCenter);
                        notifyCenter.createNotificationChannel(createToolsChannel());
                        notifyCenter.createNotificationChannel(createDownloadChannel());
                        notifyCenter.createNotificationChannel(createPushChannel());
                        notifyCenter.createNotificationChannel(createSignChannel());
                        notifyCenter.createNotificationChannel(createCleanChannel());
                        notifyCenter.createNotificationChannel(createWifiChannel());
                        notifyCenter.createNotificationChannel(createTtsChannel());
                        notifyCenter.createNotificationChannel(createNewsTtsChannel());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void deleteLegacyChannels(NotificationManager notifyCenter) {
        try {
            notifyCenter.deleteNotificationChannel("sg_notify_wifi_clean_tools");
            notifyCenter.deleteNotificationChannel("sg_notify_tts");
            notifyCenter.deleteNotificationChannel("sg_notify_download");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static boolean areNotificationsEnabled(Context context) {
        boolean ret = true;
        try {
            ret = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Encodes the state for the application context as the string "1" for enabled or "0".
     */
    public static String getNotificationStatus() {
        return areNotificationsEnabled(SogouApplication.getInstance()) ? "1" : "0";
    }

    /**
     * Takes the vendor route when RomUtils.isOppo holds and the app-details screen otherwise. The
     * helpers already catch Exception, so the general settings fallback in the inner catch runs
     * only for throwables they let through. The outer catch swallows a failure of that fallback
     * too.
     */
    public static void openNotificationSettings(Activity fromActivity) {
        try {
            try {
                if (RomUtils.isOppo()) {
                    openRomNotificationSettings(fromActivity);
                } else {
                    openAppDetailSettings(fromActivity);
                }
            } catch (Throwable e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    fromActivity.startActivity(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    fromActivity.startActivity(intent);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The com.coloros component is tried first, then the com.oppo one. Only if neither resolves
     * does it open the standard app-details screen.
     */
    private static void openRomNotificationSettings(Activity fromActivity) {
        if (!openColorOsNotificationSettings(fromActivity) && !openOppoNotificationSettings(fromActivity)) {
            openAppDetailSettings(fromActivity);
        }
    }

    /**
     * Returns true only after starting the activity. If the explicit component does not resolve,
     * or building the intent throws an Exception, it returns false so the caller moves on to the
     * next option. The resolvability check keeps startActivity from failing on a missing
     * component.
     */
    private static boolean openOppoNotificationSettings(Activity fromActivity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pkg_name", "com.evrovan.utils");
            intent.putExtra("app_name", getAppName(fromActivity));
            intent.putExtra("class_name", fromActivity.getClass().getName());
            intent.setComponent(new ComponentName("com.oppo.notification.center", "com.oppo.notification.center.AppDetailActivity"));
            intent.setAction("com.oppo.notification.center.app.detail");
            if (isIntentResolvable(intent, fromActivity)) {
                fromActivity.startActivity(intent);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * Uses the same extras as openOppoNotificationSettings, but a different component and no
     * action, so the component alone picks the target.
     */
    private static boolean openColorOsNotificationSettings(Activity fromActivity) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pkg_name", "com.evrovan.utils");
            intent.putExtra("app_name", getAppName(fromActivity));
            intent.putExtra("class_name", fromActivity.getClass().getName());
            intent.setComponent(new ComponentName(
                    "com.coloros.notificationmanager", "com.coloros.notificationmanager.AppDetailPreferenceActivity"));
            if (isIntentResolvable(intent, fromActivity)) {
                fromActivity.startActivity(intent);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * On API 9 and later it opens the platform app-details screen for this package through a
     * package: URI. Any Exception, including no matching activity, is swallowed, so the call can
     * silently do nothing.
     */
    public static void openAppDetailSettings(Activity fromActivity) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", fromActivity.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", fromActivity.getPackageName());
            }
            fromActivity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Falls back to an empty string when the lookup fails, so the app_name extra is then empty
     * rather than missing.
     */
    private static String getAppName(Activity fromActivity) {
        String name = "";
        try {
            PackageManager pm = fromActivity.getPackageManager();
            name = pm.getApplicationInfo(fromActivity.getPackageName(), 0).loadLabel(pm).toString();
        } catch (Exception ignored) {
        }
        return name;
    }


    /**
     * 判断是否能匹配跳转Activity
     */
    private static boolean isIntentResolvable(Intent intent, Context context) {
        try {
            if (intent != null) {
                List apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // A null or empty result list, or any Exception from the query, gives false.
                return apps != null && apps.size() > 0;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * When isOppo or isHuawei holds, and below API 21, the builder gets the colored logo.
     * Elsewhere it gets the plain logo tinted with push_small_icon_arrow_color. A failure to
     * resolve the tint is caught on its own, so the icon already set stays.
     */
    public static void setNotificationSmallIcon(@NonNull final NotificationCompat.Builder builder) {
        try {
            if (RomUtils.isOppo() || RomUtils.isHuawei()) {
                builder.setSmallIcon(R.drawable.top_bar_logo_color);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.top_bar_logo);
                    try {
                        builder.setColor(ContextCompat.getColor(SogouApplication.getInstance().getApplicationContext(), R.color.push_small_icon_arrow_color));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    builder.setSmallIcon(R.drawable.top_bar_logo_color);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
