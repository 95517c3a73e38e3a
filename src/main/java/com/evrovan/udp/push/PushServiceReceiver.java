/*
 * Entry point for push broadcasts in this package. The METHOD action is redirected to PushService;
 * every other action waits for PushUtils to resolve the connected push package as LiveData and
 * then goes to dealReceivedBroadcastWithConnectedPushService. That method sends click
 * acknowledgements to PushService and turns a SHOW broadcast into a notification built from a JSON
 * payload. It handles a tap on that notification by rebroadcasting the click within the app,
 * acknowledging it, and then opening its URL or launching the app.
 */
package com.evrovan.udp.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.udp.push.appinfo.DebugConfig;
import com.evrovan.udp.push.notification.compat.CompatBuilder;
import com.evrovan.udp.push.util.Logger;
import com.evrovan.udp.push.util.PushPrefs;
import com.evrovan.udp.push.util.PushUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Nothing happens when push is disabled for this context or when either argument is
            // null.
            if (context == null || intent == null
                    || !PushUtils.isPushServiceEnabled(context)) {
                return;
            }

            String action = intent.getAction();
            if ("com.evrovan.pushservice.action.METHOD".equals(action)) {
                // setClass turns the same intent, with its action and extras, into an explicit
                // start of PushService.
                intent.setClass(context, PushService.class);
                context.startService(intent);
                return;
            }

            LiveData<String> connectedPushPackage = PushUtils.getConnectedPushPackage(context);
            // The dispatch runs in onChanged, once for each value the LiveData delivers. An empty
            // or null package makes acknowledgements go to this app's own PushService.
            connectedPushPackage.observeForever(new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    onPackageResolved(s);
                }

                public void onPackageResolved(@Nullable String s) {
                    dealReceivedBroadcastWithConnectedPushService(context,intent,s);
                }
            });
        } catch (Exception e) {
            // Any failure is formatted and written to both the general log and the error log.
            final String errorLog = Logger.formatLog(0,Logger.getStackTrace(e));
            Logger.saveLog(context,errorLog);
            Logger.saveErrorLog(context, errorLog);
        }
    }


    /**
     * Posts one notification built from the JSON in message. Any failure, including invalid JSON
     * or a non-numeric msgKey, is caught and nothing is shown.
     */
    private void showNotification(Context context, String message,
                                  String appID,
                                  String messageID,
                                  String pushMessageInfo,
                                  String msgKey) {
        if (null != context) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);


                Intent broadIntent = new Intent();
                broadIntent.setAction("com.evrovan.pushservice.action.notification.CLICK");
                // Tapping the notification broadcasts CLICK back to this receiver by explicit
                // class. The extras below are what the CLICK branch reads.
                broadIntent.setClassName(context.getPackageName(), PushServiceReceiver.class.getName());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    // On API 12 and later this lets the broadcast reach the app even while it is
                    // stopped. setFlags replaces any flags already set.
                    broadIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                }

                JSONObject jsonObject = new JSONObject(message);
                // parseItem gives an empty string for a missing or JSON-null key, so every option
                // below stays enabled unless its value is exactly "0".
                String title = parseItem(jsonObject, "title");
                String text = parseItem(jsonObject, "text");
                String url = parseItem(jsonObject, "url");
                String icon = parseItem(jsonObject, "logo");
                String ring = parseItem(jsonObject, "ring");// 铃声
                String vibrate = parseItem(jsonObject, "vibrate");// 震动
                String canceled = parseItem(jsonObject, "clearable");// 可清除

                String display = parseItem(jsonObject, "display");// 展示
                String ringVal = parseItem(jsonObject, "sound");// 声音资源

                broadIntent.putExtra("url", url);
                broadIntent.putExtra("app_id", appID);
                broadIntent.putExtra("message_id", messageID);
                broadIntent.putExtra("clearable", canceled);
                broadIntent.putExtra("payload", pushMessageInfo);
                broadIntent.putExtra("title", title);
                broadIntent.putExtra("text", text);


                String packageName = context.getPackageName();
                // The key becomes the notification id. "42" gives 42, while an empty key or "-1"
                // gives a random id from 0 to Integer.MAX_VALUE - 1, so such notifications
                // normally do not replace each other.
                int realMsgKey = -1;
                if (!TextUtils.isEmpty(msgKey)) {
                    realMsgKey = Integer.parseInt(msgKey);
                }
                if (realMsgKey == -1) {
                    realMsgKey = (int) (Math.random() * Integer.MAX_VALUE);
                }

                 // A notification already posted under this tag and id is removed first, even if
                 // display turns out to be "0" below.
                 notificationManager.cancel(packageName,realMsgKey);


                // Using the id as the request code gives each notification its own PendingIntent.
                // FLAG_UPDATE_CURRENT swaps in the new extras when an id is reused.
                PendingIntent intent = PendingIntent.getBroadcast(context, realMsgKey, broadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // getIdentifier returns 0 when the drawable does not exist.
                int default_big_icon = context.getResources().getIdentifier(
                        "sg_push_default_big_icon", "drawable",
                        context.getPackageName());


                // Names that start with a digit, such as "12ab", are not looked up as resource
                // names. A name like "logo_a" is looked up and replaces the default icon only when
                // it is found.
                Pattern pattern = Pattern.compile("^(\\d+)(.*)");
                if (!TextUtils.isEmpty(icon) && !pattern.matcher(icon).matches()) {
                    int big_icon_temp = context.getResources().getIdentifier(icon,
                            "drawable", context.getApplicationContext().getPackageName());
                    if (big_icon_temp > 0) {
                        default_big_icon = big_icon_temp;
                    }
                }

                CompatBuilder compatBuilder = new CompatBuilder(context)
                        .setSmallIcon(default_big_icon)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(intent)
                        .setTicker(title)
                        .setWhen(System.currentTimeMillis());

                int defaults = Notification.DEFAULT_LIGHTS;

                // A sound plays unless ring is "0". If the sound value names an existing raw
                // resource, that resource plays through an android.resource URI. An empty value, a
                // digit-leading value or a missing resource falls back to the default sound.
                if(!"0".equals(ring)) {
                    if(TextUtils.isEmpty(ringVal)
                            || pattern.matcher(ringVal).matches()) {
                        defaults |= Notification.DEFAULT_SOUND;
                    } else {
                        int soundId = context.getResources().getIdentifier(ringVal, "raw", context.getApplicationContext().getPackageName());
                        Uri sound = soundId > 0 ? Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/"
                                        + soundId) : null;
                        if(null != sound) {
                            compatBuilder.setSound(sound);
                        } else {
                            defaults |= Notification.DEFAULT_SOUND;
                        }
                    }
                }

                // Vibration is added unless vibrate is "0"; lights are always part of the
                // defaults.
                if(!"0".equals(vibrate)) {
                    defaults |= Notification.DEFAULT_VIBRATE;
                }


                compatBuilder.setDefaults(defaults);

                int nFlags = 0;
                // Only a clearable value of exactly "0" makes the notification survive clear-all;
                // auto-cancel still removes it when tapped.
                if("0".equals(canceled)) {
                    nFlags = Notification.FLAG_NO_CLEAR;
                }

                compatBuilder.setAutoCancel(true);
                if(!"0".equals(display)) {
                    Notification notification = compatBuilder.build();
                    // The flag is OR-ed in after build, so it adds to the flags the builder set
                    // instead of replacing them.
                    notification.flags |= nFlags;
                    notificationManager.notify(packageName, realMsgKey, notification);
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the value's string form, so numbers and booleans come back as text. An absent key,
     * JSON null or a null argument gives an empty string.
     */
    private String parseItem(JSONObject jsonObject, String name) {
        String value = "";
        if (null != jsonObject && null != name) {
            if (!jsonObject.isNull(name)) {
                try {
                    value = jsonObject.get(name).toString();
                } catch (JSONException e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    /**
     * connectedPushService names the package whose PushService receives acknowledgements. When it
     * is empty or null, this app's own PushService is used. Actions other than the three below are
     * ignored.
     */
    private void dealReceivedBroadcastWithConnectedPushService(Context context,Intent intent,String connectedPushService) {
        String action = intent.getAction();
        if ("com.evrovan.pushservice.action.payload.CLICK".equals(action)) {// 消息点击
            String app_id = intent.getStringExtra("app_id");
            String message_id = intent.getStringExtra("message_id");
            String click_ack_intent = "com.evrovan.pushservice.action.payload.CLICK_ACK";
            Intent i = new Intent(click_ack_intent);

            i.putExtra("app_id", app_id);
            i.putExtra("message_id", message_id);
            if(!TextUtils.isEmpty(connectedPushService)) {
                i.setClassName(connectedPushService, PushService.class.getName());
            } else {
                i.setClass(context, PushService.class);
            }
            context.startService(i);

        } else if("com.evrovan.pushservice.action.notification.SHOW".equals(action)) {
            // The notification is posted only when PushPrefs.isNotiDisplay allows it. The data
            // extra carries the JSON that showNotification parses.
            if(PushPrefs.isNotiDisplay(context)) {
                String messageID = intent.getStringExtra("message_id");
                String msgKey = intent.getStringExtra("message_key");
                String appID = intent.getStringExtra("app_id");
                String data = intent.getStringExtra("data");
                String pushMessageInfo = intent.getStringExtra("payload");
                showNotification(context, data, appID, messageID, pushMessageInfo,msgKey);
            }
        }else if ("com.evrovan.pushservice.action.notification.CLICK".equals(action)) {// 通知点击
                String appID = intent.getStringExtra("app_id");
                String messageID = intent.getStringExtra("message_id");
                String url = intent.getStringExtra("url");
                String pushInfo = intent.getStringExtra("payload");
                String title = intent.getStringExtra("title");
                String text = intent.getStringExtra("text");


                // Forward the click to this app's own receivers
                Intent msgIntent = new Intent("com.evrovan.pushservice.action.message.CLICK");
                msgIntent.setPackage(context.getPackageName());
                msgIntent.putExtra("payload", pushInfo);
                msgIntent.putExtra("url", url);
                msgIntent.putExtra("title", title);
                msgIntent.putExtra("text", text);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    msgIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                }
                // The rebroadcast goes out first, then the acknowledgement, and only then is the
                // URL or the app opened.
                context.sendBroadcast(msgIntent);

                String click_ack_intent = "com.evrovan.pushservice.action.notification.CLICK_ACK";
                Intent i = new Intent(click_ack_intent);
                i.putExtra("app_id", appID);
                i.putExtra("message_id", messageID);
                if(!TextUtils.isEmpty(connectedPushService)) {
                    i.setClassName(connectedPushService, PushService.class.getName());
                } else {
                    i.setClass(context, PushService.class);
                }
                context.startService(i);

                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // NEW_TASK is required because the activity is started from a receiver's
                    // context rather than from an activity.
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(viewIntent, PackageManager.GET_ACTIVITIES);
                    // The activity is started only when at least one activity can handle the URL,
                    // which avoids ActivityNotFoundException.
                    if (null != infos && infos.size() > 0) {
                        context.startActivity(viewIntent);
                    }
                } else { //无url
                    boolean findBroadIntent = false;
                    Intent clickIntent = new Intent("com.evrovan.pushservice.action.message.CLICK");
                    // queryBroadcastReceivers lists receivers declared in manifests. If one of
                    // them belongs to this app, it is taken to have handled the click broadcast
                    // sent above, and the app is not launched.
                    List<ResolveInfo> resolveInfos = context.getPackageManager().queryBroadcastReceivers(clickIntent, 0);
                    if(null != resolveInfos && resolveInfos.size()>0) {
                        for (ResolveInfo resolveInfo:resolveInfos) {
                            if(context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                                findBroadIntent = true;
                                break;
                            }
                        }
                    }

                    if(!findBroadIntent) {
                        // Otherwise the app's launcher activity is opened, if the package has one.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                                context.getApplicationContext().getPackageName());
                        if (null != launchIntent) {
                            context.startActivity(launchIntent);
                        }
                    }
                }

        }
    }
}
