/*
 * Turns a push message delivered as an Intent into a system notification, choosing between a
 * big-picture, big-text, custom-icon or plain style. handleMessage must run first. It stores the
 * context, reads the screen metrics, creates the notification channel on Oreo and later, resolves
 * the default icons, and copies the message fields from the Intent extras and its JSON "data"
 * extra into instance fields. showNotification then applies its filters and picks a style. The
 * richer styles fetch picture URLs from a server, download the bitmaps on an AsyncTask, and pass
 * through parseResourceUrls, loadBigPic and loadIcon into buildNotification, falling back to
 * plainer notifications when a step fails. All per-message state lives in the singleton's fields,
 * and the asynchronous callbacks read those fields when they run, not when the request was made.
 */
package com.evrovan.udp.push.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.evrovan.udp.httprequest.core.HttpCallback;
import com.evrovan.udp.httprequest.core.HttpRequest;
import com.evrovan.udp.httprequest.core.OkHttpFactory;
import com.evrovan.udp.push.SGPushMessageService;
import com.evrovan.udp.push.appinfo.DebugConfig;
import com.evrovan.udp.push.dedup.MessageStore;
import com.evrovan.udp.push.notification.compat.BigTextStyleCompat;
import com.evrovan.udp.push.notification.compat.CompatBuilder;
import com.evrovan.udp.push.util.Logger;
import com.evrovan.udp.push.util.NetUtil;
import com.evrovan.udp.push.util.NumberUtils;
import com.evrovan.udp.push.util.PushPrefs;
import com.evrovan.udp.push.util.PushUtils;
import com.evrovan.udp.push.util.ResourceUtils;
import com.evrovan.udp.push.util.WebpDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that holds the state of the message currently being shown; every show path reads the
 * fields filled in by handleMessage.
 */
public class NotificationHelper {

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    private static NotificationHelper instance;
    private static String cachedRomName = null;

    private int sdkVersion;
    /**
     * Lower-cased launcher package name from PushUtils, matched as a substring in
     * matchesCustomLayout; it keeps its earlier value when the launcher lookup returns an empty
     * string.
     */
    private String romName = "";
    /**
     * Entries split from the comma-separated "custom_layout" value, each of the form
     * "<model>_<sdk>" with "all" as a wildcard; null when the message has none.
     */
    private String[] customLayouts;
    /**
     * Set only when the message carries a numeric "priority" string, so a message without one
     * leaves the value that was already here (initially 0).
     */
    private int priority = 0;
    private int screenWidth, screenHeight;
    /**
     * Resource ids where 0 means the drawable was not found; a zero defaultSmallIcon sends
     * showNormal to showDefault.
     */
    private int defaultSmallIcon, defaultBigIcon;
    /**
     * Large icon used when no downloaded icon is available: either the decoded bundled default big
     * icon or the app's launcher bitmap.
     */
    private Bitmap largeIcon;

    private Context context;
    private String messageId;
    private String messageKey;
    private String appId;
    private String payload;
    private String sendTimes;
    private String title;
    private String text;
    private String tickerText;
    private String url;
    private String ring;
    private String vibrate;
    private String clearable;
    private String display;
    private String sound;
    private String iconId;
    private String iconUrl;
    private String bigPicId;
    private String bigPicUrl;
    private String bigText;
    /**
     * Stays -1 until createClickIntent assigns it through generateNotifyId; every notify call and
     * the acknowledgement in notifyApp use this value.
     */
    private int notifyId = -1;
    /**
     * Chooses which branch the asynchronous callbacks take in parseResourceUrls, loadIcon and
     * fallbackNotify; showBigPic, showBigText and showCustom set it before starting the network
     * request.
     */
    private NotificationStyle style = NotificationStyle.NOTIFICATION_NORMAL;
    /**
     * Holds the downloaded big picture while the icon is still loading in the big-picture path, so
     * loadIcon and fallbackNotify can still attach it.
     */
    private Bitmap bigPicBitmap;
    private NotificationManager notificationManager;

    private enum NotificationStyle {
        NOTIFICATION_BIG_PIC,
        NOTIFICATION_BIG_TEXT,
        NOTIFICATION_CUSTOM,
        NOTIFICATION_NORMAL
    }

    private NotificationHelper() {
    }

    /**
     * Lazily creates the single instance under the class lock.
     */
    public synchronized static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /**
     * Loads one message into the instance fields and prepares the device state; it must be called
     * before showNotification, which returns at once while context is still null.
     */
    public void handleMessage(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        this.context = context;
        // Device metrics are read on every call, so the width and height sent with the picture
        // request follow the current display.
        initDeviceInfo(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and buildNotificationApi26 and
        // showOreoNormal post to the channel created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(context);
        }
        // Clears the previous message's download results so that a new message cannot reuse an old
        // big picture or icon URL.
        bigPicBitmap = null;
        bigPicUrl = null;
        iconUrl = null;
        //get default icon
        defaultBigIcon = ResourceUtils.getDrawableId(context, "sg_push_default_big_icon");
        // With no bundled default big icon, the app's launcher icon is used when it is a
        // BitmapDrawable; any other drawable type leaves largeIcon as it was.
        if (defaultBigIcon == 0) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                Drawable drawable = pm.getApplicationIcon(applicationInfo);
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        largeIcon = bitmap;
                    }
                }
            } catch (NameNotFoundException e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        } else {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), defaultBigIcon);
        }
        // A result of 0 here routes plain notifications through showDefault, which uses the
        // default big icon resource as the small icon.
        defaultSmallIcon = ResourceUtils.getDrawableId(context, "sg_push_default_small_icon");
        // get message params
        messageId = intent.getStringExtra("message_id");
        messageKey = intent.getStringExtra("message_key");
        appId = intent.getStringExtra("app_id");
        payload = intent.getStringExtra("payload");
        sendTimes = intent.getStringExtra("send_times");
        String data = intent.getStringExtra("data");
        JSONObject jobj = null;
        // If "data" is not valid JSON, jobj stays null and getJsonString returns "" for every key,
        // so every text and id field becomes an empty string rather than null.
        try {
            jobj = new JSONObject(data);
        } catch (JSONException e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        title = getJsonString(jobj, "title");
        text = getJsonString(jobj, "text");
        tickerText = getJsonString(jobj, "tickerText");
        url = getJsonString(jobj, "url");
        ring = getJsonString(jobj, "ring");
        vibrate = getJsonString(jobj, "vibrate");
        clearable = getJsonString(jobj, "clearable");
        display = getJsonString(jobj, "display");
        sound = getJsonString(jobj, "sound");
        iconId = getJsonString(jobj, "iconId");
        bigPicId = getJsonString(jobj, "bigPicId");
        bigText = getJsonString(jobj, "bigText");
        // For example "mi_all, all_28" splits into "mi_all" and " all_28"; matchesCustomLayout
        // trims each entry before using it.
        String layouts = getJsonString(jobj, "custom_layout");
        if (!TextUtils.isEmpty(layouts)) {
            customLayouts = layouts.split(",");
        } else {
            customLayouts = null;
        }
        String prioStr = getJsonString(jobj, "priority");
        // NumberUtils.isNumeric guards the conversion, so for example "1" becomes 1 and a value
        // such as "high" leaves priority unchanged.
        if (!TextUtils.isEmpty(prioStr) && NumberUtils.isNumeric(prioStr)) {
            priority = new Integer(prioStr);
        }
        Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.init_succ "));
    }

    /**
     * Caches the SDK level, screen size and launcher-based romName used by the style choice, the
     * picture request and matchesCustomLayout.
     */
    private void initDeviceInfo(Context context) {
        sdkVersion = Build.VERSION.SDK_INT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        String romStr = PushUtils.getLauncherPackage(context);
        if (!TextUtils.isEmpty(romStr)) {
            romName = romStr.toLowerCase();
        }
    }

    /**
     * Registers the channel whose ID must equal the one passed to Notification.Builder in
     * buildNotificationApi26 and showOreoNormal, otherwise those notifications would target a
     * channel that does not exist.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(Context context) {
        // 渠道ID
        String id = "SogouUPush";
        // 渠道名称
        String name = "SogouUPush";
        // 渠道描述
        String description = "Notification from upush.";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(true);
        //设置指示灯颜色
        mChannel.setLightColor(Color.RED);
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        mChannel.enableVibration(true);
        // notificationManager is assigned in handleMessage just before this method is called.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Shows the loaded message after three gates, in order: a "display" value of "0" suppresses
     * it, MessageStore can reject the messageId and sendTimes pair, and on a 2G network only the
     * plain style is used so that no pictures are downloaded.
     */
    public void showNotification() {
        if (context == null) {
            return;
        }
        if ("0".equals(display)) {
            Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.showNotification_no display"));
            return;
        }

        if (!MessageStore.getInstance(context).checkMsg(messageId, sendTimes)) {
            return;
        }

        if (NetUtil.is2G(context)) {
            Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.showNotification_2G"));
            showNormal();
            return;
        }

        // The first non-empty id wins: with both bigPicId and iconId set the big-picture path
        // runs, and that path downloads the icon too.
        if (!TextUtils.isEmpty(bigPicId)) {// big pic
            showBigPic();
        } else if (!TextUtils.isEmpty(bigText)) {// big text
            showBigText();
        } else if (!TextUtils.isEmpty(iconId)) {// custom notification
            showCustom();
        } else {// normal notification
            showNormal();
        }
    }

    /**
     * Expanded styles need API 16 (JELLY_BEAN); below that the message falls back to a custom-icon
     * or plain notification, depending on iconId.
     */
    private void showBigPic() {
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            if (TextUtils.isEmpty(iconId)) {// normal
                showNormal();
            } else {// custom
                showCustom();
            }
        } else {
            // The style is set before the request starts because the response callback reads it to
            // decide what to download.
            style = NotificationStyle.NOTIFICATION_BIG_PIC;
            requestPicUrls("http://pull.push.example/pull/img/real-url");
        }
    }

    private void showBigText() {
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            if (TextUtils.isEmpty(iconId)) {// normal
                showNormal();
            } else {// custom
                showCustom();
            }
        } else {
            // Without an icon id the big-text notification needs no download and is built
            // immediately.
            if (TextUtils.isEmpty(iconId)) {// big text
                buildNotification(null, true, null);
            } else {// get small icon first
                style = NotificationStyle.NOTIFICATION_BIG_TEXT;
                requestPicUrls("http://pull.push.example/pull/img/real-url");
            }
        }
    }

    /**
     * Always goes through the picture-URL request; the icon's download result decides whether
     * buildNotification receives a bitmap.
     */
    private void showCustom() {
        style = NotificationStyle.NOTIFICATION_CUSTOM;
        requestPicUrls("http://pull.push.example/pull/img/real-url");
    }

    /**
     * Uses the dedicated default builders when the small-icon resource is missing, otherwise
     * buildNotification with no pictures.
     */
    private void showNormal() {
        if (defaultSmallIcon == 0) {// default show
            showDefault();
        } else {
            buildNotification(null, false, null);
        }
    }

    /**
     * request picture urls
     */
    private void requestPicUrls(String url) {
        HttpRequest httpRequest = new HttpRequest(0, 10, url, new HttpCallback() {

            @Override
            public void onResponse(int statusCode, String data) {
                // Two layers of status are checked: the HTTP code must be 200, and the body's JSON
                // "status" field must be the string "200".
                if (statusCode == 200) {
                    if (data != null && !TextUtils.isEmpty(data)) {
                        String status = "";
                        JSONObject jobj = null;
                        try {
                            jobj = new JSONObject(data);
                            if (jobj != null && jobj.has("status")) {
                                status = jobj.getString("status");
                            }
                        } catch (JSONException e) {
                            if (DebugConfig.DEBUG) {
                                e.printStackTrace();
                            }
                        }
                        if ("200".equals(status)) {
                            parseResourceUrls(jobj);
                            Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.getResourceUrl_succ"));
                        } else {
                            Logger.log(context, Logger.buildMessage(0, "pic url status err = " + status));
                            showNormal();
                        }
                    } else {
                        Logger.log(context, Logger.buildMessage(0, "pic url is null"));
                        showNormal();
                    }
                } else {
                    Logger.log(context, Logger.buildMessage(0, "request pic url fail, errCode= " + statusCode));
                    showNormal();
                }
            }
        });
        // A null appId becomes the text "null" through string concatenation, because "" + null
        // yields "null".
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", "" + appId);
        String picids = "";
        // The ids are joined with "-", with the big picture first: bigPicId "12" and iconId "34"
        // give "12-34", and only iconId "34" gives "34".
        if (!TextUtils.isEmpty(bigPicId)) {
            picids = bigPicId;
        }
        if (!TextUtils.isEmpty(iconId)) {
            if (TextUtils.isEmpty(picids)) {
                picids = iconId;
            } else {
                picids += "-" + iconId;
            }
        }
        map.put("picids", picids);
        // The screen size is sent along with the ids.
        map.put("width", "" + screenWidth);
        map.put("height", "" + screenHeight);
        map.put("clientid", "" + PushPrefs.getClientId(context));
        httpRequest.setParams(map);
        httpRequest.execute();
    }

    /**
     * parse the pictures' urls
     */
    private void parseResourceUrls(JSONObject jobj) {
        try {
            if (jobj.has(bigPicId)) {
                bigPicUrl = jobj.getString(bigPicId);
            }
            if (jobj.has(iconId)) {
                iconUrl = jobj.getString(iconId);
            }
        } catch (JSONException e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        // The plain style never reaches this method, because showNormal makes no request; the
        // big-picture style loads the picture first and the icon afterwards.
        if (style == NotificationStyle.NOTIFICATION_BIG_PIC) {
            loadBigPic(bigPicUrl);
        } else if (style == NotificationStyle.NOTIFICATION_BIG_TEXT) {
            loadIcon(iconUrl);
        } else if (style == NotificationStyle.NOTIFICATION_CUSTOM) {
            loadIcon(iconUrl);
        }
    }

    /**
     * load big picture
     */
    private void loadBigPic(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.log(context, Logger.buildMessage(0, "big pic url = null"));
            return;
        } else {
            Logger.log(context, Logger.buildMessage(0, "big pic url = " + url));
        }
        // A failed download falls back to a plain notification, dropping both the big picture and
        // the icon.
        downloadBitmap(url, new Runnable() {
            @Override
            public void run() {
                showNormal();
            }
        }, new ImageLoadCallback() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // With an icon id the picture is kept in bigPicBitmap and the icon download
                // follows, so buildNotification receives both bitmaps together.
                if (TextUtils.isEmpty(iconId)) {// big pic
                    buildNotification(bitmap, false, null);
                } else {// get small icon
                    bigPicBitmap = bitmap;
                    loadIcon(iconUrl);
                }
            }
        }, "big pic");
    }

    /**
     * load picture, used for small icon or custom notification
     */
    private void loadIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.log(context, Logger.buildMessage(0, "icon url = null"));
            fallbackNotify();
            return;
        } else {
            Logger.log(context, Logger.buildMessage(0, "icon url = " + url));
        }
        downloadBitmap(url, new Runnable() {
            @Override
            public void run() {
                fallbackNotify();
            }
        }, new ImageLoadCallback() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.loadIcon_succ"));
                    // style decides how the bitmap is used: next to the stored big picture, as the
                    // big-text large icon, or as the custom-layout image.
                    if (style == NotificationStyle.NOTIFICATION_BIG_PIC) {// big picture
                        buildNotification(bigPicBitmap, false, bitmap);
                    } else if (style == NotificationStyle.NOTIFICATION_BIG_TEXT) {// big text
                        buildNotification(null, true, bitmap);
                    } else if (style == NotificationStyle.NOTIFICATION_CUSTOM) {
                        buildNotification(null, false, bitmap);// custom
                    }
                }
            }
        }, "icon");
    }

    /**
     * fallback to show notification
     */
    private void fallbackNotify() {
        if (style == NotificationStyle.NOTIFICATION_BIG_PIC) {
            buildNotification(bigPicBitmap, false, null);
        } else if (style == NotificationStyle.NOTIFICATION_BIG_TEXT) {
            buildNotification(null, true, null);
        } else if (style == NotificationStyle.NOTIFICATION_CUSTOM) {
            buildNotification(null, false, null);
        } else {
            showNormal();
        }
    }

    /**
     * Dispatches on the running platform level: from API 26 the framework builder with a channel,
     * below it CompatBuilder.
     */
    private void buildNotification(Bitmap bigPic, boolean isBigText, Bitmap smallIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotificationApi26(bigPic, isBigText, smallIcon);
        } else {
            buildCompatNotification(bigPic, isBigText, smallIcon);
        }
    }

    @TargetApi(26)
    @SuppressWarnings("deprecation")
    private void buildNotificationApi26(Bitmap bigPic, boolean isBigText, Bitmap smallIcon) {
        // The channel ID must match the one created in createChannel.
        Notification.Builder builder = new Notification.Builder(context, "SogouUPush");
        // createClickIntent also assigns notifyId, so it has to run before notify uses that id.
        PendingIntent pIntent = createClickIntent();
        if (defaultSmallIcon == 0) {
            builder.setSmallIcon(defaultBigIcon);
        } else {
            builder.setSmallIcon(defaultSmallIcon);
        }
        // The defaults set here are replaced later, because applySoundAndDefaults calls
        // setDefaults again with its own value.
        builder.setContentIntent(pIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(tickerText)
                .setPriority(priority)
                .setDefaults(-1);
        boolean isSet = false;
        RemoteViews remoteViews = null;
        // A matching custom_layout entry replaces the standard content with the bundled layout,
        // filled with the icon, title, text and current time.
        if (matchesCustomLayout()) {// custom layout?
            remoteViews = new RemoteViews(context.getPackageName(), ResourceUtils.getLayoutId(context, "sg_push_custom_notifition"));
            // A downloaded icon takes precedence over the default large icon in the layout's
            // big-icon slot.
            if (smallIcon != null) {
                remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_big_icon"), smallIcon);
            } else {
                remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_big_icon"), largeIcon);
            }
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_title"), "setText", title);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_content"), "setText", text);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_time"), "setText", getTimeText());
            if (defaultSmallIcon != 0) {
                Bitmap smallIconBitmap = BitmapFactory.decodeResource(context.getResources(), defaultSmallIcon);
                remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_small_icon"), smallIconBitmap);
            }
            builder.setContent(remoteViews);
            // isSet is true only for an SDK level below 14; this method runs only on API 26 and
            // later, so here it is false.
            isSet = sdkVersion >= 14 ? false : true;
        } else {
            if (smallIcon != null) {
                builder.setLargeIcon(smallIcon);
            } else {
                builder.setLargeIcon(largeIcon).setWhen(System.currentTimeMillis());
            }
            builder.setWhen(System.currentTimeMillis());
        }

        // The big-text style also puts the downloaded icon in the large-icon slot, even when a
        // custom layout was set above.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN && isBigText) {// big text notification
            if (smallIcon != null) {
                builder.setLargeIcon(smallIcon);
            }
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(title).bigText(bigText);
            builder.setStyle(bigTextStyle);
        }
        if (isSet && remoteViews != null) {
            builder.setContent(remoteViews);
        }

        // The flags returned here, currently only FLAG_NO_CLEAR, are OR-ed into the built
        // notification so the flags set by the builder are kept.
        int flags = applySoundAndDefaults(builder);
        Notification notification = builder.build();
        notification.flags = notification.flags | flags;
        // Attaches the downloaded picture as the expanded view through the bundled big-picture
        // layout.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN && bigPic != null) {// big pic
            remoteViews = new RemoteViews(context.getPackageName(), ResourceUtils.getLayoutId(context, "sg_push_bigpic_notification"));
            remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_big_pic"), bigPic);
            notification.bigContentView = remoteViews;
        }
        // Posting with an id that is already showing replaces that notification instead of adding
        // a second one.
        notificationManager.notify(notifyId, notification);
        Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.createSpecialNotification_succ "));
        notifyApp();
    }

    @SuppressWarnings("deprecation")
    private void buildCompatNotification(Bitmap bigPic, boolean isBigText, Bitmap smallIcon) {
        CompatBuilder builder = new CompatBuilder(context);
        PendingIntent pIntent = createClickIntent();
        if (defaultSmallIcon == 0) {
            builder.setSmallIcon(defaultBigIcon);
        } else {
            builder.setSmallIcon(defaultSmallIcon);
        }
        builder.setContentIntent(pIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(tickerText)
                .setPriority(priority)
                .setDefaults(Notification.DEFAULT_LIGHTS);
        boolean isSet = false;
        RemoteViews remoteViews = null;
        if (matchesCustomLayout()) {// custom layout?
            remoteViews = new RemoteViews(context.getPackageName(), ResourceUtils.getLayoutId(context, "sg_push_custom_notifition"));
            if (smallIcon != null) {
                remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_big_icon"), smallIcon);
            } else {
                remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_big_icon"), largeIcon);
            }
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_title"), "setText", title);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_content"), "setText", text);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_time"), "setText", getTimeText());
            if (defaultSmallIcon != 0) {
                Bitmap smallIconBitmap = BitmapFactory.decodeResource(context.getResources(), defaultSmallIcon);
                remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_small_icon"), smallIconBitmap);
            }
            builder.setContent(remoteViews);
            // Only below API 14 is isSet true, which makes the content view be applied again after
            // the big-text style block.
            isSet = sdkVersion >= 14 ? false : true;
        } else {
            // In the non-custom branch the timestamp is set to now, whichever large icon is used.
            if (smallIcon != null) {
                builder.setLargeIcon(smallIcon).setWhen(System.currentTimeMillis());
            } else {
                builder.setLargeIcon(largeIcon).setWhen(System.currentTimeMillis());
            }
        }

        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN && isBigText) {// big text notification
            if (smallIcon != null) {
                builder.setLargeIcon(smallIcon);
            }
            BigTextStyleCompat bigTextStyleCompat = new BigTextStyleCompat();
            bigTextStyleCompat.setBigContentTitle(title).bigText(bigText);
            builder.setStyle(bigTextStyleCompat);
        }
        if (isSet && remoteViews != null) {
            builder.setContent(remoteViews);
        }

        int flags = applySoundAndDefaults(builder);
        Notification notification = builder.build();
        notification.flags = notification.flags | flags;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN && bigPic != null) {// big pic
            remoteViews = new RemoteViews(context.getPackageName(), ResourceUtils.getLayoutId(context, "sg_push_bigpic_notification"));
            remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_big_pic"), bigPic);
            notification.bigContentView = remoteViews;
        }
        notificationManager.notify(notifyId, notification);
        Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.createSpecialNotification_succ "));
        notifyApp();
    }

    /**
     * Plain notification used when no small-icon resource exists; the implementation is chosen by
     * the running API level.
     */
    private void showDefault() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            showCompatNormal();
        } else {
            showOreoNormal();
        }
    }

    @TargetApi(26)
    @SuppressWarnings("deprecation")
    private void showOreoNormal() {
        PendingIntent pIntent = createClickIntent();
        // The bundled default big icon serves as the small icon here, because this path runs only
        // when the small-icon resource is missing.
        int smallIconId = ResourceUtils.getDrawableId(context, "sg_push_default_big_icon");
        Notification.Builder builder = new Notification.Builder(context, "SogouUPush").setSmallIcon(smallIconId).setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(text).setContentIntent(pIntent).setTicker(tickerText);
        // Called before the custom-layout step; the order does not matter because
        // applySoundAndDefaults only touches sound, defaults and auto-cancel.
        int flags = applySoundAndDefaults(builder);
        if (matchesCustomLayout()) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), ResourceUtils.getLayoutId(context, "sg_push_custom_notifition"));
            remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_big_icon"), largeIcon);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_title"), "setText", title);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_content"), "setText", text);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_time"), "setText", getTimeText());
            builder.setContent(remoteViews);
        }
        Notification notification = builder.build();
        notification.flags = notification.flags | flags;
        notificationManager.notify(notifyId, notification);
        Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.createNormalNotification_succ "));
        notifyApp();
    }

    @SuppressWarnings("deprecation")
    private void showCompatNormal() {
        // Pre-Oreo version of showOreoNormal with the same steps, using CompatBuilder and no
        // channel.
        PendingIntent pIntent = createClickIntent();
        int smallIconId = ResourceUtils.getDrawableId(context, "sg_push_default_big_icon");
        CompatBuilder builder = new CompatBuilder(context).setSmallIcon(smallIconId).setWhen(System.currentTimeMillis())
                .setContentTitle(title).setContentText(text).setContentIntent(pIntent).setTicker(tickerText);
        int flags = applySoundAndDefaults(builder);
        if (matchesCustomLayout()) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), ResourceUtils.getLayoutId(context, "sg_push_custom_notifition"));
            remoteViews.setImageViewBitmap(ResourceUtils.getViewId(context, "sg_push_big_icon"), largeIcon);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_title"), "setText", title);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_content"), "setText", text);
            remoteViews.setCharSequence(ResourceUtils.getViewId(context, "sg_push_time"), "setText", getTimeText());
            builder.setContent(remoteViews);
        }
        Notification notification = builder.build();
        notification.flags = notification.flags | flags;
        notificationManager.notify(notifyId, notification);
        Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.createNormalNotification_succ "));
        notifyApp();
    }

    /**
     * Sends a show acknowledgement to the app's "<package>.push.PushReceiveService";
     * getServiceInfo throws when that service is not declared, and the catch then only logs, so
     * apps without it get no acknowledgement.
     */
    private void notifyApp() {
        if (context == null) {
            Logger.log(context, "SGNotificationManager.notifyApp_context==null");
            return;
        }
        try {
            Intent intent = new Intent("com.evrovan.pushservice.action.notification.SHOW_ACK");
            String packageName = context.getPackageName();
            // The key goes in as an int here, while createClickIntent puts the same notifyId in as
            // a string.
            intent.putExtra("message_key", notifyId);
            Logger.log(context, "SGNotificationManager.notifyApp.1");
            context.getPackageManager().getServiceInfo(new ComponentName(packageName, packageName + ".push.PushReceiveService"), PackageManager.GET_META_DATA);
            Logger.log(context, "SGNotificationManager.notifyApp.2");
            intent.setClassName(context, packageName + ".push.PushReceiveService");
            context.startService(intent);
        } catch (Exception e) {
            Logger.log(context, "SGNotificationManager.notifyApp_exception");
        }
    }

    /**
     * Chooses sound, vibration and clear behaviour. Sound plays only when the ring preference is
     * on and "ring" is not "0". An empty sound, or one starting with digits such as "2" or
     * "3beep", uses the system default. A name such as "chime" plays that raw resource, or the
     * default sound when no such resource exists. Vibration follows the same preference-and-"0"
     * rule. It returns FLAG_NO_CLEAR when "clearable" is "0", otherwise 0.
     */
    private int applySoundAndDefaults(CompatBuilder builder) {
        int flags = 0;
        int defaults = 0;
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        if (PushPrefs.isNotiRing(context) && !"0".equals(ring)) {
            if (TextUtils.isEmpty(sound) || pattern.matcher(sound).matches()) {
                defaults = Notification.DEFAULT_SOUND;
            } else {
                int soundId = context.getResources().getIdentifier(sound, "raw",
                        context.getApplicationContext().getPackageName());
                // The URI is built before the id is checked, but it is used only when the lookup
                // found a resource.
                Uri uri = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" +
                        soundId);
                if (soundId != 0) {
                    builder.setSound(uri);
                } else {
                    defaults = Notification.DEFAULT_SOUND;
                }
            }
        }
        if (PushPrefs.isNotiVibrate(context) && !"0".equals(vibrate)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        if ("0".equals(clearable)) {
            flags |= Notification.FLAG_NO_CLEAR;
        }
        return flags;
    }

    /**
     * Same rules as the CompatBuilder overload, applied to the framework Notification.Builder used
     * from API 26.
     */
    private int applySoundAndDefaults(Notification.Builder builder) {
        int flags = 0;
        int defaults = 0;
        Pattern pattern = Pattern.compile("^(\\d+)(.*)");
        if (PushPrefs.isNotiRing(context) && !"0".equals(ring)) {
            if (TextUtils.isEmpty(sound) || pattern.matcher(sound).matches()) {
                defaults = Notification.DEFAULT_SOUND;
            } else {
                int soundId = context.getResources().getIdentifier(sound, "raw",
                        context.getApplicationContext().getPackageName());
                Uri uri = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" +
                        soundId);
                if (soundId != 0) {
                    builder.setSound(uri);
                } else {
                    defaults = Notification.DEFAULT_SOUND;
                }
            }
        }
        if (PushPrefs.isNotiVibrate(context) && !"0".equals(vibrate)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        builder.setAutoCancel(true);
        if ("0".equals(clearable)) {
            flags |= Notification.FLAG_NO_CLEAR;
        }
        return flags;
    }

    /**
     * Uses messageKey as the id when it is present, so "1024" gives 1024; an empty key or the
     * value -1 gives a random id between 0 and Integer.MAX_VALUE.
     */
    private int generateNotifyId() {
        int id = -1;
        if (!TextUtils.isEmpty(messageKey)) {// messageKey!=null
            id = Integer.parseInt(messageKey);
        }
        if (id == -1) {
            id = (int) (Math.random() * Integer.MAX_VALUE);
        }
        return id;
    }

    /**
     * Builds the tap action that starts SGPushMessageService with the message fields, and assigns
     * notifyId as a side effect.
     */
    private PendingIntent createClickIntent() {
        notifyId = generateNotifyId();
        Intent intent = new Intent("com.evrovan.pushservice.action.notification.CLICK");
        intent.setClassName(context.getPackageName(), SGPushMessageService.class.getName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // setFlags replaces any flags the intent had; the flag makes delivery reach the
            // package even while it is in the stopped state.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        intent.putExtra("url", url);
        intent.putExtra("app_id", appId);
        intent.putExtra("message_id", messageId);
        // The key is sent as the generated id, so a randomly chosen id travels with the tap as
        // well.
        intent.putExtra("message_key", "" + notifyId);
        intent.putExtra("payload", payload);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("icon_url", iconUrl);
        // notifyId doubles as the request code, which keeps PendingIntents for different ids
        // apart; FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
        PendingIntent pIntent = PendingIntent.getService(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pIntent;
    }

    /**
     * Returns "" for a null object, a null key, a missing key or a read error, so callers can test
     * with TextUtils.isEmpty and never receive null.
     */
    private String getJsonString(JSONObject jobj, String key) {
        String data = "";
        if (jobj != null && key != null) {
            if (jobj.has(key)) {
                try {
                    data = jobj.getString(key);
                } catch (JSONException e) {
                    if (DebugConfig.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    /**
     * return image type: 0 png, 1 jpeg, 2 webp, -1 unknown
     */
    private int getImageType(String url) {
        int imgType = -1;
        if (!TextUtils.isEmpty(url)) {
            String[] arr = url.split("/");
            if (arr.length > 0) {
                String[] brr = arr[arr.length - 1].split("\\.");
                if (brr.length >= 2) {
                    String type = brr[brr.length - 1];
                    if ("png".equals(type)) {
                        imgType = 0;
                    }
                    if ("jpeg".equals(type) || "jpg".equals(type)) {
                        imgType = 1;
                    }
                    if ("webp".equals(type)) {
                        imgType = 2;
                    }
                }
            }
        }
        return imgType;
    }

    /**
     * Formats the current time as 24-hour "HH:mm", for example 14:05, for the custom layout's time
     * field; it returns null if formatting throws.
     */
    private String getTimeText() {
        String textTime = null;
        try {
            Date currentTime = new Date();
            textTime = new SimpleDateFormat("HH:mm").format(currentTime);
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
        return textTime;
    }

    /**
     * Tests each "<model>_<sdk>" entry. "all_all" matches any device, "all_28" only SDK 28, and
     * "mi_all" any device whose model or romName contains "mi". "mi_28" needs both conditions.
     * Entries that do not split into exactly two parts are ignored, and the first match ends the
     * loop.
     */
    private boolean matchesCustomLayout() {
        String sdkVer = String.valueOf(sdkVersion);
        // The model comes from the "ro.product.model" system property and is lower-cased, so the
        // matching is case-insensitive together with the lower-cased entries.
        String model = getSystemProperty("ro.product.model").toLowerCase();
        if (TextUtils.isEmpty(model)) {
            model = "";
        }
        boolean matched = false;
        if (customLayouts != null && customLayouts.length > 0) {
            for (int i = 0; i < customLayouts.length; i++) {
                String temp = customLayouts[i].trim().toLowerCase();
                String[] arr = temp.split("_");
                if (arr.length == 2) {
                    if ("all".equals(arr[0]) && "all".equals(arr[1])) {
                        matched = true;
                        break;
                    }
                    if ("all".equals(arr[0])) {
                        if (sdkVer.equals(arr[1])) {
                            matched = true;
                            break;
                        }
                    } else {
                        if ("all".equals(arr[1])) {
                            if (model.contains(arr[0]) || romName.contains(arr[0])) {
                                matched = true;
                                break;
                            }
                        } else {
                            if ((model.contains(arr[0]) || romName.contains(arr[0])) && sdkVer.equals(arr[1])) {
                                matched = true;
                                break;
                            }
                        }
                    }

                }
            }
        }
        return matched;
    }

    /**
     * Runs the getprop command and returns the first line of its output, which is null when there
     * is no output; an IOException also returns null.
     */
    private String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * Receives a downloaded bitmap; downloadBitmap calls it only with a non-null result.
     */
    interface ImageLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Downloads and decodes one image off the main thread. failureCallback runs inside
     * doInBackground on the worker thread, while success reaches callback through onPostExecute on
     * the main thread, so failure fallbacks build notifications from the background thread.
     */
    private void downloadBitmap(final String url, final Runnable failureCallback, final ImageLoadCallback callback, final String type) {
        new AsyncTask<Void, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                // download bitmap
                OkHttpClient httpClient = OkHttpFactory.createClient(5000, 5000);
                Request request = new Request.Builder().get().url(url).build();
                Response response = null;
                try {
                    response = httpClient.newCall(request).execute();
                    // Every early exit runs failureCallback and returns null, so onPostExecute
                    // does nothing and only the fallback path continues.
                    if (response == null) {
                        Logger.log(context, Logger.buildMessage(0, "load" + type + " response = null"));
                        failureCallback.run();
                        return bitmap;
                    }
                    if (response.code() != 200) {
                        Logger.log(context, Logger.buildMessage(0, "load " + type + " statusCode err = " + response.code()));
                        failureCallback.run();
                        return bitmap;
                    }
                    // The decoder depends on the URL's extension; an unknown type (-1) leaves the
                    // bitmap null and is reported as a decode failure.
                    int pictureType = getImageType(url);
                    InputStream inputStream = response.body().byteStream();
                    if (inputStream != null) {
                        if (pictureType == 0 || pictureType == 1) {// png or jpeg
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } else if (pictureType == 2) {// webp
                            // WebP goes through WebpDecoder instead of BitmapFactory. A failed
                            // read or an empty body leaves the bitmap null, which counts as a failure.
                            byte[] bytes = WebpDecoder.readStreamBytes(inputStream);
                            if (bytes != null && bytes.length > 0) {
                                bitmap = WebpDecoder.decodeWebp(bytes);
                            }
                        }
                        if (bitmap == null) {
                            Logger.log(context, Logger.buildMessage(0, type + " data could not be decoded"));
                            failureCallback.run();
                        }
                    } else {
                        Logger.log(context, Logger.buildMessage(0, "load " + type + " inputStream = null"));
                        failureCallback.run();
                    }
                } catch (IOException e) {
                    Logger.log(context, Logger.buildMessage(0, "load " + type + " " + e.getMessage()));
                    failureCallback.run();
                } finally {
                    // Closing the response in finally releases its connection on every path,
                    // including after an IOException.
                    if (response != null) {
                        response.close();
                    }
                }
                return bitmap;
            }

            // Runs on the main thread with the result of doInBackground.
            protected void onPostExecute(Bitmap result) {
                deliverBitmap(result);
            }

            // A null bitmap is ignored here because failureCallback has already been run in the
            // background.
            protected void deliverBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    Logger.log(context, Logger.buildMessage(0, "SGNotificationManager.load" + type + "_succ"));
                    callback.onBitmapLoaded(bitmap);
                }
            }
        }.execute();
    }
}
