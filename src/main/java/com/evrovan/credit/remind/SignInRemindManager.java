/*
 * Schedules a daily repeating alarm at a stored hour, and notifyIfNeeded posts a sign-in reminder
 * notification when every check in shouldNotify passes. The reminder text comes from JSON saved by
 * saveConfig, or from an embedded default. One entry is picked at random from an array chosen by
 * RemindSwitcher's state. The icon loads asynchronously, and a RomUtils check picks one of two
 * notification builders. Both builders post under the same tag and id, so cancelNotification
 * removes either one. Both also record the post time, which limits reminders to one per day.
 */
package com.evrovan.credit.remind;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.app.AlarmReceiver;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.task.CreditTask;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.image.BitmapListener;
import com.evrovan.utils.NotificationHelper;
import com.evrovan.utils.RomUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.VersionUtils;
import com.taltevel.common.util.DateUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignInRemindManager {

    /**
     * The PendingIntent is cached so that later scheduleAlarm calls can cancel and re-register the
     * same one. It lives only as long as the process.
     */
    private static PendingIntent alarmIntent;

    public static void scheduleRemind() {
        scheduleAlarm(getAlarmTime());
    }

    public static void notifyIfNeeded() {
        // Nothing is loaded unless every condition in shouldNotify holds.
        if (!shouldNotify()) return;
        final RemindContent content = loadContent();
        // Null means neither the stored JSON nor the embedded JSON produced an entry with all
        // three keys.
        if (content == null) {
            return;
        }

        final String icon = content.getIcon();
        // The bitmap arrives in a callback, and content is final so both paths can use it. A
        // failed load passes null, and the builders then fall back to the bundled default icon.
        ImageCache.create(icon).toBitmap(new BitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // The RomUtils check picks the builder: one sets a large rounded icon with no
                // custom layout, the other uses a custom RemoteViews layout.
                if (RomUtils.isOppo()) {
                    showLargeIconNotification(content, bitmap);
                } else {
                    showCompatNotification(content, bitmap);
                }
            }

            @Override
            public void onFailure() {
                if (RomUtils.isOppo()) {
                    showLargeIconNotification(content, null);
                } else {
                    showCompatNotification(content, null);
                }
            }
        });
    }

    /**
     * Empty input, or a sig equal to the stored or default sig, is ignored, so an unchanged config
     * does not rewrite storage or reset the alarm. Otherwise the sig, JSON and hour are saved and
     * the alarm is rescheduled; time is used as Calendar.HOUR_OF_DAY.
     */
    public static void saveConfig(String sig, int time, String json) {
        if (TextUtils.isEmpty(sig) || TextUtils.isEmpty(json) || sig.equals(getJsonSig())) return;

        KeyValueStore2.getInstance().putString("credit_sign_notification_json_sig", sig);
        KeyValueStore2.getInstance().putString("credit_sign_notification_json", json);
        KeyValueStore2.getInstance().putString("credit_sign_notification_alarm_time", "" + time);
        scheduleAlarm(getAlarmTime());
    }

    public static String getJsonSig() {
        String sig = KeyValueStore2.getInstance().getString("credit_sign_notification_json_sig");
        if (sig == null) {
            // The fallback is the same sig that loadContent stores with its embedded JSON, so a
            // server config carrying that sig is treated as already saved.
            sig = "a58a1fdee5a9d7dbc1a97a293a6497ab";
        }
        return sig;
    }

    public static void cancelNotification() {
        NotificationManager nm = (NotificationManager) SogouApplication.getInstance().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if(nm != null) {
            // The tag and id match the notify calls in both builders.
            nm.cancel("tag_sign_in_remind", 0);
        }
    }

    private static int getAlarmTime() {
        String time_str = KeyValueStore2.getInstance().getString("credit_sign_notification_alarm_time");
        if (time_str != null) {
            // A malformed stored hour makes Integer.parseInt throw NumberFormatException; when
            // nothing is stored, the hour is 20.
            return Integer.parseInt(time_str);
        }
        return 20;
    }

    private static void scheduleAlarm(int hour) {
        Context context = SogouApplication.getInstance().getApplicationContext();
        // The trigger is today at hour:00:00, with milliseconds left as they are now; for example,
        // hour 20 at 09:15 gives today at 20:00. If that time has already passed, AlarmManager
        // fires the first alarm right away and then repeats every INTERVAL_DAY.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first call builds the broadcast PendingIntent (request code 2) for AlarmReceiver and
        // registers it. If AlarmManager is null at that point, the intent is still cached but no
        // alarm is set until a later call.
        if (alarmIntent == null) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.evrovan.credit.remind.SignInNotification");
            alarmIntent = PendingIntent.getBroadcast(context, 2, intent, 0);
            if (am != null) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        } else if (am != null) {
            // Cancelling before re-registering replaces the old schedule with the new hour.
            am.cancel(alarmIntent);
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
        }
    }

    private static void showCompatNotification(RemindContent content, Bitmap bitmap) {
        try {
            Context context = SogouApplication.getInstance().getApplicationContext();
            // The builder targets channel sg_notify_sign. On Oreo and later, the channel from
            // NotificationHelper.createSignChannel is registered before posting.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "sg_notify_sign")
                    .setContentTitle(content.getTitle())
                    .setGroup(content.getTitle())
                    .setContentText(content.getSubtitle())
                    .setTicker(content.getTitle())
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationHelper.setNotificationSmallIcon(builder);
            Intent intent = new Intent(context, SignInNotificationReceiver.class);
            intent.setAction("com.evrovan.credit.remind.SignIn");
            // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder share and update one
            // PendingIntent. A tap delivers the SignIn action to SignInNotificationReceiver.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // The custom layout shows the title, subtitle, current HH:mm time and icon, using the
            // bundled default image when no bitmap was loaded.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.sg_push_custom_notifition);

            contentView.setTextViewText(R.id.sg_push_title, content.getTitle());
            contentView.setTextViewText(R.id.sg_push_content, content.getSubtitle());
            contentView.setTextViewText(R.id.sg_push_time, PushManager2.getCurrentTimeHHmm());
            contentView.setImageViewBitmap(R.id.sg_push_big_icon, (bitmap == null
                    ? BitmapFactory.decodeResource(context.getResources(), R.drawable.sg_push_default_big_icon)
                    : bitmap));
            // Dark-mode colouring has its own catch, so a failure there only leaves the default
            // colours and the notification is still posted.
            try {
                if (PushManager2.isDarkModeEnabled()) {
                    // getColor returns a colour value, which is what setTextColor takes.
                    int resId = context.getResources().getColor(com.video.R.color.text_ededed);
                    contentView.setTextColor(R.id.sg_push_title, resId);
                    contentView.setTextColor(R.id.sg_push_content, resId);
                    contentView.setTextColor(R.id.sg_push_time, resId);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            builder.setContent(contentView);
            Notification notification = builder.build();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (VersionUtils.isOreoOrLater()) {
                nm.createNotificationChannel(NotificationHelper.createSignChannel());
            }
            if (nm != null) {
                nm.notify("tag_sign_in_remind", 0, notification);
            }
            // 记录上次通知时间
            KeyValueStore2.getInstance().putString("credit_sign_notification_alarm_last_time", "" + System.currentTimeMillis());
            // This is reached only if nothing above threw. A failure skips both the last-time
            // record and this log, so shouldNotify allows another attempt the same day.
            DataSend.sendLogPair("67", "24");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Used when the RomUtils check holds. There is no channel id and no custom layout; the icon
     * goes into setLargeIcon.
     */
    private static void showLargeIconNotification(RemindContent content, Bitmap bitmap) {
        try {
            Context context = SogouApplication.getInstance().getApplicationContext();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(content.getTitle())
                    .setContentText(content.getSubtitle())
                    .setGroup(content.getTitle())
                    .setTicker(content.getTitle())
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            NotificationHelper.setNotificationSmallIcon(builder);
            Bitmap iconBitmap = bitmap;
            if (bitmap != null) {
                try {
                    // Corners are rounded using the dimension resource as the radius; on any
                    // Throwable the unrounded bitmap is kept.
                    iconBitmap = PushManager2.toRoundBitmap(bitmap, context.getResources().getDimension(R.dimen.sg_push_notification_icon_round));
                } catch (Throwable t) {
                    // keep the original bitmap if rounding fails
                }
            } else {
                // When no bitmap was loaded, the bundled default icon is used without rounding.
                iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sg_push_default_big_icon);
            }
            // Null only when decodeResource fails; the notification is then posted without a large
            // icon.
            if (iconBitmap != null) {
                builder.setLargeIcon(iconBitmap);
            }
            Intent intent = new Intent(context, SignInNotificationReceiver.class);
            intent.setAction("com.evrovan.credit.remind.SignIn");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify("tag_sign_in_remind", 0, notification);
            }
            // 记录上次通知时间
            KeyValueStore2.getInstance().putString("credit_sign_notification_alarm_last_time", "" + System.currentTimeMillis());
            DataSend.sendLogPair("67", "24");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * All five conditions must hold: the autoNotify pref is on (default true), the app is in the
     * background, no reminder has been posted on today's day index, the check_in task exists and
     * is not available, and the step test below passes.
     */
    private static boolean shouldNotify() {
        boolean autoSpread = SogouPrefs.getInstance().readBoolean("autoNotify", true);
        boolean isBackground = !SogouApplication.getInstance().isAppForeground();
        String lastNotifyTimeString = KeyValueStore2.getInstance().getString("credit_sign_notification_alarm_last_time");
        long lastNotifyTime = 0L;
        if (lastNotifyTimeString != null) {
            // The time is stored as millis but compared as a day index; with no record it stays
            // 0L.
            lastNotifyTime = DateUtils.getDayIndex(Long.parseLong(lastNotifyTimeString));
        }
        // True when today's day index differs from the last post's. For example, a last post on
        // day 19000 and today 19001 gives true, and a second post on day 19001 is then blocked.
        boolean isToday = DateUtils.getDayIndex(System.currentTimeMillis()) != lastNotifyTime;
        CreditTask checkin = CreditTaskManager2.getTask("check_in");
        boolean checkInPending = checkin != null && !checkin.isAvailable();
        // This starts true, so when the switch is off the condition always passes.
        boolean wrongStep = true;
        if (!RemindSwitcher.isSwitchOff()) {
            int signBegin = CreditApi.getTotalCredits();
            // With the switch not off, this passes only when today's day index minus
            // CreditApi.getTotalCredits() is exactly 3 or 5. For example, day 100 with 97 gives 3
            // (true), and with 96 gives 4 (false).
            wrongStep = (DateUtils.getDayIndex(System.currentTimeMillis()) - signBegin) == 3
                    || (DateUtils.getDayIndex(System.currentTimeMillis()) - signBegin) == 5;
        }
        return autoSpread && isBackground && isToday && checkInPending && wrongStep;
    }

    private static RemindContent loadContent() {
        // A null stored string goes straight to parseContent, whose catch turns it into null.
        RemindContent content = parseContent(KeyValueStore2.getInstance().getString("credit_sign_notification_json"));
        if (content == null) {
            // The embedded config is used when the stored JSON is missing or unusable.
            // parseContent reads only result.data_on or result.data_off, so its time field has no
            // effect here.
            content = parseContent("{\n    \"code\": \"ok\",\n    \"result\": {\n        \"data_off\": [\n            {\n                \"icon\": \"\",\n                \"subtitle\": \"\u70b9\u8fdb\u6765\uff0c\u6709\u60ca\u559c\u8fd8\",\n                \"title\": \"\u8bb0\u5f97\u6211\u4eec\u7684\u7ea6\u5b9a\u4e48\uff1f\"\n            },\n            {\n                \"icon\": \"\",\n                \"subtitle\": \"\u6bcf\u5929\u7b7e\u5230\u9886\u597d\u793c\",\n                \"title\": \"\u7b7e\u5230\u662f\u4e2a\u597d\u4e60\u60ef\uff0c\u8981\u575a\u6301\u54e6\"\n            },\n            {\n                \"icon\": \"\",\n                \"subtitle\": \"\u6233\u8fdb\u6765\uff0c\u4e0d\u540e\u6094\",\n                \"title\": \"\u51e0\u5929\u4e0d\u89c1\uff0c\u4f60\u60f3\u6211\u4e86\u4e48\uff1f\"\n            }\n        ],\n        \"data_on\": [\n            {\n                \"icon\": \"\",\n                \"subtitle\": \"\u57f9\u517b\u4e60\u60ef\uff0c\u4ece\u7b7e\u5230\u5f00\u59cb\",\n                \"title\": \"\u65b0\u7684\u4e00\u5929\uff0c\u4ece\u7b7e\u5230\u5f00\u59cb\u5427\"\n            },\n            {\n                \"icon\": \"\",\n                \"subtitle\": \"\u8bb0\u5f55\u6211\u4eec\u6bcf\u4e2a\u76f8\u89c1\u7684\u65e5\u5b50\",\n                \"title\": \"\u6bcf\u5929\u90fd\u8981\u6765\u627e\u6211\u73a9\"\n            },\n            {\n                \"icon\": \"\",\n                \"subtitle\": \"\u4eca\u65e5\u7b7e\u5230\u5373\u53ef\u9886\u53d6\",\n                \"title\": \"\u60a8\u6709\u641c\u8c46\u5f85\u9886\u53d6\"\n            },\n            {\n                \"icon\": \"\",\n                \"subtitle\": \"\u795e\u79d8\u793c\u5305\u7b49\u4f60\u62ff\",\n                \"title\": \"\u6bcf\u5929\u7b7e\u5230\uff0c\u5956\u54c1\u8282\u8282\u9ad8\"\n            },\n            {\n                \"icon\": \"\",\n                \"subtitle\": \"\u6233\u8fdb\u6765\uff0c\u4e0d\u540e\u6094\",\n                \"title\": \"\u4eca\u65e5\u5934\u6761\uff1a\u7b7e\u5230\u5f97\u641c\u8c46\uff0c\u5c0f\u8bf4\u514d\u8d39\u770b\"\n            },\n            {\n                \"icon\": \"\",\n                \"subtitle\": \"\u6233\u8fdb\u6765\uff0c\u5c31\u7ed9\u4f60\",\n                \"title\": \"\u4eca\u5929\uff0c\u6211\u8981\u9001\u4f60\u4e00\u4efd\u60ca\u559c\"\n            }\n        ],\n        \"time\": 20\n    },\n    \"sig\": \"a58a1fdee5a9d7dbc1a97a293a6497ab\"\n}");
            // Only the sig is stored, not the JSON, so each later call re-parses the embedded text
            // until saveConfig stores a config with a different sig.
            KeyValueStore2.getInstance().putString("credit_sign_notification_json_sig", "a58a1fdee5a9d7dbc1a97a293a6497ab");
        }
        return content;
    }

    private static RemindContent parseContent(String json) {
        RemindContent result = null;
        try {
            JSONObject root = new JSONObject(json);
            JSONObject re = root.getJSONObject("result");
            JSONArray array = null;
            // When the switch is off, data_on is read; otherwise data_off.
            if(RemindSwitcher.isSwitchOff()){
                array = re.getJSONArray("data_on");
            }else {
                array = re.getJSONArray("data_off");
            }

            int size = array.length();
            // Math.random() is below 1, so the index falls in 0..size-1; for example, size 3 and
            // 0.72 give index 2. An empty array makes getJSONObject(0) throw, which is caught
            // below.
            JSONObject content = array.getJSONObject((int) (Math.random() * size));
            result = JsonRemindContent.fromJson(content);
        } catch (Throwable t) {
            t.printStackTrace();
            result = null;
        }
        return result;
    }

}
