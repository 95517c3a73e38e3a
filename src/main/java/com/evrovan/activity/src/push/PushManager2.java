/*
 * Central static hub for push delivery: it turns several push providers on or off, caches their
 * registration ids, and filters, dispatches and displays each incoming message. Start-up calls
 * (schedulePushRegister, registerPushOnApplication, initPushService, startPushByService) register
 * every provider with the flag from isAutoNotifyEnabled; initPushService and startPushByService
 * first pass the throttle in shouldInitPushInMainProcess. handlePushMessage takes a
 * PushMessageWrapper from any provider and pulls out a JSON payload. It drops illegal,
 * blacklisted, duplicate or rate-limited messages, then routes by item type to a notification,
 * dialog, in-app action, unlock screen or two-stage push. Notification clicks come back through
 * handleNotificationAction, which maps the action's aid to a screen on the main thread. The report
 * methods send show, click and dismiss statistics.
 */
package com.evrovan.activity.src.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.evrovan.activity.src.R;
import com.evrovan.app.HotWordNotifier;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.activity.src.push.huawei.HuaweiPushHelper;
import com.evrovan.activity.src.push.jpush.JPushHelper;
import com.evrovan.activity.src.push.oppo.OPushHelper;
import com.evrovan.activity.src.push.vivo.VivoPushManager;
import com.evrovan.base.GsonProvider;
import com.evrovan.cartoon.CartoonHomeActivity;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.image.BitmapListener;
import com.evrovan.f.PerformanceLog;
import com.evrovan.focus.MyFocusActivity;
import com.evrovan.guide.GuideJsonParser;
import com.evrovan.guide.GuideManager;
import com.evrovan.guide.TacticDao;
import com.evrovan.guide.model.GuideTactic;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.ExchangeReadLengthActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.intro.IntroductionActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.rubbishcleaner.remind.RubbishCleanIntentHandleActivity;
import com.evrovan.search.suggestion.HotwordManager;
import com.evrovan.search.wifimaster.WifiMasterIntentHandleActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.NotificationHelper;
import com.evrovan.utils.RomUtils;
import com.evrovan.utils.TaskUtils;
import com.evrovan.weixintopic.TopicAccountOpener;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.activity.MyCommentActivity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.umeng.message.UTrack;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.VersionUtils;

import flavor.FlavorConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PushManager2 {
    /**
     * Lazily filled copies of registration and channel values; an empty string means "not loaded
     * yet", so a getter whose source still returns empty queries it again on every call.
     */
    private static String cachedPushId = "";
    private static String cachedDeviceId = "";
    private static String cachedRegId = "";
    private static String cachedPushToken = "";
    private static String cachedChannel = "";

    // 上次在主进程中初始化推送的时间
    private static long lastPushInitTime = 0;
    /**
     * Guards lastPushInitTime inside shouldInitPushInMainProcess, which is also synchronized on
     * the class.
     */
    private static final Object lock = new Object();

    /**
     * Debug counters for sendTestPush: the counter picks which of seven sample payloads to build,
     * and the index is appended to the test title so successive test notifications are
     * distinguishable.
     */
    private static int testPushCounter = 0; // test code
    private static int testPushIndex = 1; // test code

    /**
     * Compares the current process name with a fixed package name; only an exact match counts as
     * main, so secondary processes such as ":push" style processes return false.
     */
    public synchronized static boolean isMainProcess(Context context) {
        boolean mainProcess = "com.evrovan.sgsa.novel".equals(SogouApplication.getCurrentProcessName(context));
        if (DebugLog.debugEnabled) {
            DebugLog.debug("Push", "is main process : " + mainProcess);
        }
        return mainProcess;
    }

    // 延迟5秒后注册友盟推送
    public static void schedulePushRegister(final Context context, final String procName) {
        // Without storage permission nothing is scheduled at all, so no later retry happens from
        // this call.
        if (!PermissionHelper.checkStorageGranted(context)) {
            return;
        }
        try {
            // A fresh Timer runs the one-shot registration 5000 ms later on the timer's own
            // background thread, off the caller's start-up path.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside run ends the Timer thread after this single execution;
                    // without it the Timer's thread would stay alive with nothing to run.
                    timer.cancel();
                    if (SogouConstants.verboseLog) {
                        AppStartTimer.logStat("PushRegister threadId : " + android.os.Process.myTid()
                                + ", procesName : " + procName + ", pid : " + Process.myPid());
                    }
                    // Registration is skipped entirely when the build flavor disables it, but the
                    // timer still fires and exits.
                    if (FlavorConfig.isEnabled()) {
                        UmengPushManager.register(context, isAutoNotifyEnabled());
                    }
                }
            }, 5000);
        } catch (Throwable e) {
            // ignored
        }
    }

    /**
     * Starts the push service on the calling thread of the main process during application start,
     * passing the current auto-notify flag; the flavor check makes it a no-op in disabled builds.
     */
    public static void registerPushOnApplication(final Context context) {
        if (SogouConstants.verboseLog) {
            AppStartTimer.logStat("registerPushOnApplicationInMainProcessMainThread.");
        }
        if (FlavorConfig.isEnabled()) {
            PushServiceManager.initPushService(context, isAutoNotifyEnabled());
        }
    }

    /**
     * Registers every push provider synchronously on the caller's thread, but at most once per
     * ten-minute window in the main process (see shouldInitPushInMainProcess); in other processes
     * it always runs.
     */
    public static void initPushService(final Context context) {
        if (context == null || !shouldInitPushInMainProcess(context)) {
            return;
        }
        // The tracer marks start here and again before the Xiaomi switch, and end() closes the
        // trace right after it, so only Umeng and Xiaomi registration are timed.
        PerformanceLog.getTracer().mark("initPushService");
        // New users get their first-active date recorded before registration so that later push
        // filtering by UserActiveDates can recognise the first day.
        if (SogouApplication.getInstance().isNewUser()) {
            UserActiveDates.markNewUserFirstActive();
        }
        // The flag is read once so all six providers receive the same enabled value even if the
        // pref changes mid-way.
        boolean enabled = isAutoNotifyEnabled();
        UmengPushManager.register(context, enabled);
        PerformanceLog.getTracer().mark("mipush");
        XiaomiPushHelper.switchXiaomiPush(context, enabled);
        PerformanceLog.getTracer().end();
        OPushHelper.setPushEnabled(context.getApplicationContext(), enabled);
        VivoPushManager.setPushEnabled(context, enabled);
        MeizuPushHelper.registerMeizu(context, enabled);
        JPushHelper.initPush(context, enabled);
    }

    /**
     * Same provider registration as initPushService, but the push service is started first on the
     * caller's thread and the six provider calls run later on a pooled background thread.
     */
    public static void startPushByService(final Context context) {
        if (context == null) {
            return;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.info("Push", "startPushBySogouService.");
        }

        if (!shouldInitPushInMainProcess(context)) {
            return;
        }

        // Runs before the async block, so the service start is not delayed by provider
        // registration.
        PushServiceManager.startPushServiceFromIme(context, isAutoNotifyEnabled());

        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                // Lowered priority keeps provider registration from competing with UI work.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                boolean enabled = isAutoNotifyEnabled();
                UmengPushManager.register(context, enabled);
                XiaomiPushHelper.switchXiaomiPush(context, enabled);
                OPushHelper.setPushEnabled(context, enabled);
                VivoPushManager.setPushEnabled(context, enabled);
                MeizuPushHelper.registerMeizu(context, enabled);
                JPushHelper.initPush(context, enabled);
            }
        });
    }

    /**
     * Throttles main-process push initialisation to once per 10 minutes (600000 ms); any non-main
     * process always gets true. Both branches store the current time, so a rejected call also
     * restarts the window: calls at t=0, t=9 min and t=18 min give true, false, false, because
     * each gap is under 10 minutes from the previous call.
     */
    public static synchronized boolean shouldInitPushInMainProcess(Context context) {
        synchronized (lock) {
            if (isMainProcess(context)) {
                long now = System.currentTimeMillis();
                long timePeroid = now - lastPushInitTime;
                if (DebugLog.debugEnabled) {
                    DebugLog.verbose("Push", "sLastInitPushInMainProcessTimeAnchor : " + lastPushInitTime);
                    DebugLog.verbose("Push", "timePeroid : " + timePeroid);
                }
                // 间隔10分钟才主动触发移动推送注册动作
                if (timePeroid >= 10 * 60 * 1000L) {
                    // Accepted call: the window now starts from this moment.
                    lastPushInitTime = now;
                } else {
                    // 记录本次调用时间，留做下次判断使用
                    lastPushInitTime = now;
                    if (DebugLog.debugEnabled) {
                        DebugLog.error("Push", "should not init push in main process. period < 10 mins.");
                    }
                    return false;
                }
            }
        }
        // Reached either after an accepted main-process check or directly for any other process.
        if (DebugLog.debugEnabled) {
            DebugLog.debug("Push", "should init push in main process.");
        }

        return true;
    }

    /**
     * Tells Umeng that the app started, for each activity that becomes active except the
     * introduction screen; a null activity is ignored.
     */
    public static void startPushOnActive(Activity activity) {
        if (activity == null) {
            return;
        }

        // 引导页中不启动推送
        if (activity instanceof IntroductionActivity) {
            return;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.info("Push", "startPushServiceByIMEActive.");
        }

        UmengPushManager.notifyAppStart(activity);
    }

    /**
     * Stops the push service when the app goes inactive; a null context is ignored.
     */
    public static void onAppInactive(Context context) {
        if (context == null) {
            return;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.info("Push", "appInActive.");
        }
        PushServiceManager.stopPushService(context);
    }

    /**
     * Turns push on everywhere, starting with the pref.
     */
    public static void openPushService(Context context) {
        if (DebugLog.debugEnabled) {
            DebugLog.info("Push", "openPushService.");
        }
        // The pref is written before any provider call, so isAutoNotifyEnabled reports true even
        // if a provider below throws.
        SogouPrefs.putBoolean("autoNotify", true);
        // One try covers all providers: the first exception stops the sequence, and the providers
        // after it stay in their previous state.
        try {
            PushServiceManager.openUpdPushService(context);
            UmengPushManager.configureHandlers(context, true);
            XiaomiPushHelper.switchXiaomiPush(context, true);
            OPushHelper.setPushEnabled(context, true);
            VivoPushManager.setPushEnabled(context, true);
            // Huawei connects through the static entry-activity instance rather than the passed
            // context.
            HuaweiPushHelper.connect(EntryActivity.sEntryInstance);
            MeizuPushHelper.switchMeizuPush(context, true);
            JPushHelper.initPush(context, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of openPushService. The pref is cleared first, so display paths that check
     * isAutoNotifyEnabled stop showing messages even if a provider call below fails.
     */
    public static void closePushService(Context context) {
        if (DebugLog.debugEnabled) {
            DebugLog.info("Push", "closePushService.");
        }

        SogouPrefs.putBoolean("autoNotify", false);
        try {
            PushServiceManager.closeUpdPushService(context);
            UmengPushManager.configureHandlers(context, false);
            // Xiaomi and OPPO are explicitly disabled or unregistered here, while Vivo, Meizu and
            // JPush receive false through the same calls used to enable them.
            XiaomiPushHelper.disableXiaomiPush(context);
            OPushHelper.unregisterPush(context);
            VivoPushManager.setPushEnabled(context, false);
            HuaweiPushHelper.doDisconnect();
            MeizuPushHelper.switchMeizuPush(context, false);
            JPushHelper.initPush(context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Master switch read by registration and display paths. It defaults to true when the pref is
     * absent, and also when reading it throws.
     */
    public static boolean isAutoNotifyEnabled() {
        boolean autoNotify = true;
        try {
            autoNotify = SogouPrefs.getBoolean("autoNotify", true);
        } catch (Throwable e) {
            // Ignore. Any exception default true
        }
        return autoNotify;
    }

    /**
     * Returns the setting pref's lock-screen switch, which is true when the read throws.
     */
    public static boolean isNotifyAllowed() {
        boolean allow = true;
        try {
            allow = PrefManager.getSettingPref().isLockScreenSwitch();
        } catch (Throwable e) {
            // Ignore. Any exception default true
        }
        return allow;
    }

    /**
     * Client id from PushPreferences, cached once non-empty.
     */
    public static String getPushId() {
        if (TextUtils.isEmpty(cachedPushId)) {
            cachedPushId = PushPreferences.getInstance().getClientId();
        }
        return cachedPushId;
    }

    /**
     * Umeng device token, looked up with the application instance and cached once non-empty.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = UmengPushManager.getDeviceToken(SogouApplication.getInstance());
        }
        return cachedDeviceId;
    }

    /**
     * Xiaomi registration id from PushPreferences, cached once non-empty.
     */
    public static String getRegId() {
        if (TextUtils.isEmpty(cachedRegId)) {
            cachedRegId = PushPreferences.getInstance().getMiRegId();
        }
        return cachedRegId;
    }

    /**
     * JPush id from PushPreferences, cached once non-empty.
     */
    public static String getPushToken() {
        if (TextUtils.isEmpty(cachedPushToken)) {
            cachedPushToken = PushPreferences.getInstance().getJpushId();
        }
        return cachedPushToken;
    }

    /**
     * Uncached: reads the stored OPPO registration id from PushPreferences on every call.
     */
    public static String getPushAppKey() {
        return PushPreferences.getInstance().getOppoRegId();
    }

    /**
     * Uncached: asks VivoPushManager for its registration id each time.
     */
    public static String getVivoRegId() {
        return VivoPushManager.getRegId(SogouApplication.getInstance());
    }

    /**
     * Uncached: reads the stored Huawei registration id each time.
     */
    public static String getPushSecretKey() {
        return PushPreferences.getInstance().getHuaweiRegId();
    }

    /**
     * Uncached: reads the stored Meizu registration id each time.
     */
    public static String getPushAlias() {
        return PushPreferences.getInstance().getMeizuRegId();
    }

    /**
     * Install channel from MidUtils, cached once non-empty; used by isInPushBlackList.
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(cachedChannel)) {
            cachedChannel = MidUtils.getChannel(SogouApplication.getInstance());
        }
        return cachedChannel;
    }

    /**
     * Returns true only when the app channel equals one entry of a comma-separated list, ignoring
     * case; an empty list or empty channel means not blacklisted.
     */
    public static boolean isInPushBlackList(String blackList) {
        if (TextUtils.isEmpty(blackList)) {
            return false;
        }
        String channelId = getChannel();
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }

        try {
            // Entries are not trimmed, so with channel "abc" the list "x,ABC" matches but "x, abc"
            // does not, because of the leading space.
            String[] sources = blackList.split(",");
            for (int i = 0; i < sources.length; i++) {
                if (channelId.equalsIgnoreCase(sources[i])) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Entry point for every incoming push. It extracts the JSON payload by provider type and
     * validates it. Statistics go out first, then a chain of filters runs, each of which may drop
     * the message, and finally the parsed PushItem is dispatched by its type. The method is
     * synchronized, so the duplicate checks and the save in PushMessageDb are not interleaved
     * between two arriving messages. Any exception thrown during parsing or dispatch is caught and
     * printed at the end.
     */
    public static synchronized void handlePushMessage(PushMessageWrapper msg) {
        if (msg == null) {
            return;
        }

        if (SogouConstants.debugMode) {
            AppStartTimer.logStat("push from : " + msg.type);
        }
        // An unknown msg.type leaves pushSource null and payload empty, so the empty-payload check
        // below returns before it is used.
        PushSource pushSource = null;

        String payload = "";
        // Each wrapper type stores its payload in a different field; the matching PushSource
        // factory records where the message came from for later click and statistic handling.
        switch (msg.type) {
            case 1:
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "receive a upd push msg.");
                }
                payload = msg.payload.json;
                pushSource = PushSource.fromPayload(msg.payload);
                break;
            case 2:
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "receive a umeng push msg.");
                }
                payload = msg.umessage.custom;
                pushSource = PushSource.fromUMessage(msg.umessage);
                break;
            case 3:
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "receive a mipush msg.");
                }
                payload = msg.miMessage.getContent();
                pushSource = PushSource.fromMiPush(msg.miMessage);
                break;
            case 5:
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "receive a huaweipush msg.");
                }
                payload = msg.localText;
                pushSource = PushSource.fromLocalText(msg.messageId);
                break;
            case 6:
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "receive a meizupush msg.");
                }
                payload = msg.localMessage;
                pushSource = PushSource.fromLocalMessage(msg.messageId);
                break;
            case 8:
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "receive a jpush msg.");
                }
                payload = msg.jpushMessage.message;
                pushSource = PushSource.fromJPush(msg.messageId);
                break;
            case 100:
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "receive a enhanced push msg.");
                }
                // Enhanced (100) and local (101) pushes carry a JSONObject that is serialised here
                // so that every type goes through the same string parsing below.
                payload = msg.enhancedJson.toString();
                pushSource = PushSource.fromEnhancedPush(msg.enhancedKey);
                break;
            case 101:
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "receive a local push msg.");
                }
                payload = msg.enhancedJson.toString();
                pushSource = PushSource.fromLocalPush(msg.enhancedKey);
                break;
            default:
                break;
        }

        // Also covers providers that delivered a null or empty body.
        if (TextUtils.isEmpty(payload)) {
            return;
        }

        if (SogouConstants.debugMode) {
            AppStartTimer.logStat("push payload : " + payload);
        }

        try {
            // A payload that is not a JSON object throws here and ends in the outer catch.
            JSONObject dataJson = new JSONObject(payload);

            // All three keys "mid", "type" and "action" must be present; a missing one makes the
            // message illegal.
            boolean isIllegalMsg = !(dataJson.has("mid") && dataJson.has("type") && dataJson.has("action"));
            if (isIllegalMsg) {
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "push msg is illegal.");
                }
                return;
            }

            // "bl" is an optional comma-separated channel blacklist that lets the server exclude
            // install channels.
            if (dataJson.has("bl")) {
                String blackList = dataJson.optString("bl");
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "blackList : " + blackList);
                }

                if (isInPushBlackList(blackList)) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.info("Push", "app channel is in push black list.");
                    }
                    return;
                }
            }

            // The server can raise or lower the daily limit used below for type 1; zero or
            // negative values are ignored and keep the stored limit.
            if (dataJson.has("max")) {
                int maxCount = dataJson.optInt("max");
                if (maxCount > 0) {
                    PushPreferences.getInstance().setMaxCountEveryday(maxCount);
                }
            }

            // opt* readers return 0 or "" for absent keys, so missing optional fields do not
            // throw.
            long msgid = dataJson.optLong("mid");
            String title = dataJson.optString("title");
            int type = dataJson.optInt("type");
            String from = dataJson.optString("source");
            int show = dataJson.optInt("show");
            int pbS = dataJson.optInt("pb_s");
            String appendix = dataJson.optString("appendix");

            // "action" is only checked with has(), so if its value is not a JSON object
            // optJSONObject returns null and the next line throws into the outer catch.
            JSONObject action = dataJson.optJSONObject("action");
            int aid = action.optInt("aid");
            String uid = action.optString("uid");
            if (DebugLog.debugEnabled) {
                DebugLog.verbose("Push", " uid\n " + uid + " getUserId\n " + LoginManager.getInstance().getUserId());
                DebugLog.verbose("Push", " u md5  " + Md5Utils.md5String(LoginManager.getInstance().getUserId()));
            }
            // aid为10时，uid与当前登录用户不一致则丢弃
            if (aid == 10 && (TextUtils.isEmpty(uid) || !uid.equals(Md5Utils.md5String(LoginManager.getInstance().getUserId())))) {
                return;
            }

            // The same parameter map feeds the arrival event and every drop or repeat event below,
            // so all of them carry matching identifiers.
            String from2 = msg.getSourceName();
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("push_msgid", msg.getMessageId());
            eventParams.put("msgid", String.valueOf(msgid));
            eventParams.put("msg_title", title);
            eventParams.put("from", from2);
            eventParams.put("aid", String.valueOf(aid));

            eventParams.put("showType", String.valueOf(show));
            if (!TextUtils.isEmpty(from)) {
                eventParams.put("source", from);
            }
            UmengStat.onEventWithMap("push_payload_arrival", eventParams);
            // Semicolon-joined summary, e.g. mid 77, from "umeng", aid 1, push id "p9", title
            // "Hi", source "", show 2 gives "77;umeng;1;p9;Hi;;2".
            String umengValue = msgid + ";" + from2 + ";" + aid + ";" + msg.getMessageId() + ";" + title + ";" + from + ";"
                    + show;
            DataSend.sendStatWithValue("29", "13", umengValue);

            // Arrival is reported before any filter runs, so dropped messages are still counted as
            // delivered.
            PushReporter.reportMessage(from, appendix, from2);

            // Only types 1, 3, 4 and 5 are deduplicated and filtered; other types go straight to
            // PushItem dispatch.
            if (type == 1 || type == 3 || type == 4 || type == 5) {
                // A mid already stored counts as a repeat regardless of the filter flag.
                if (PushMessageDb.hasMessageId(msgid)) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.info("Push", "this mid message had received.");
                    }
                    UmengStat.onEventWithMap("push_payload_repeat", eventParams);
                    DataSend.sendLogWithValue("29", "2", umengValue);
                    // For Umeng messages the SDK is told the message was dismissed so its own
                    // tracking sees the drop.
                    if (msg.type == 2) {
                        UTrack.getInstance(SogouApplication.getInstance()).trackMsgDismissed(msg.umessage);
                    }
                    return;
                }

                // Content joins the title in the second duplicate check, which catches the same
                // text resent under a new mid.
                String content = dataJson.optString("content");
                // Filtering defaults to on: it is off only when "filter" is present and not 1.
                boolean filter = dataJson.has("filter") ? dataJson.optInt("filter") == 1 : true;
                if (filter) {
                    // Identical title and content to a stored message counts as a repeat even with
                    // a different mid.
                    if (PushMessageDb.hasMessage(title, content)) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("Push", "this mid message had received.");
                        }
                        UmengStat.onEventWithMap("push_payload_repeat", eventParams);
                        DataSend.sendLogWithValue("29", "2", umengValue);
                        if (msg.type == 2) {
                            UTrack.getInstance(SogouApplication.getInstance()).trackMsgDismissed(msg.umessage);
                        }
                        return;
                    }

                    // 处理指定aim为1的用户，如果该用户今天已经活跃过，就不展示推送信息
                    if (dataJson.has("aim")) {
                        // getInt throws when "aim" is not numeric, which ends the method in the
                        // outer catch.
                        int aim = dataJson.getInt("aim");
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("Push", "aim : " + aim);
                        }
                        if (aim == 1 && UserActiveDates.isActiveToday()) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.info("Push", "do not show push for actived user.");
                            }
                            UmengStat.onEventWithMap("push_payload_aim", eventParams);
                            DataSend.sendLogWithValue("29", "11", umengValue);
                            return;
                        }
                    }

                    // 新用户首日不展示推送，s_nu=0时不做此限制
                    boolean sNuRule = dataJson.has("s_nu") ? dataJson.optInt("s_nu") != 0 : true;
                    // Missing "s_nu" means the new-user rule applies; only an explicit 0 disables
                    // it.
                    if (sNuRule && UserActiveDates.isNewUserToday()) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("Push", "new user, first day not show push.");
                        }
                        UmengStat.onEventWithMap("push_payload_newuser", eventParams);
                        DataSend.sendLogWithValue("29", "9", umengValue);
                        return;
                    }

                    // 距上次收到消息不足5分钟则不展示，s_5min=0时不做此限制
                    boolean s5min = dataJson.has("s_5min") ? dataJson.optInt("s_5min") != 0 : true;
                    // The five-minute spacing only applies to type 1 messages and defaults to on
                    // unless "s_5min" is 0.
                    if (s5min && type == 1) {
                        long lastReceiveTime = PushPreferences.getInstance().getLastReceiveTime();
                        // The stored time is refreshed before the comparison, so even a dropped
                        // message restarts the window: messages at 10:00, 10:03 and 10:07 keep
                        // only the first, since each gap from the previous arrival is under 5
                        // minutes.
                        PushPreferences.getInstance().updateLastReceiveTime();
                        // 5 * 60 * 1000 = 300000 ms.
                        if (System.currentTimeMillis() - lastReceiveTime < 5 * 60 * 1000) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.info("Push", "last message received in 5 minutes.");
                            }
                            UmengStat.onEventWithMap("push_payload_5min", eventParams);
                            DataSend.sendLogWithValue("29", "10", umengValue);
                            return;
                        }
                    }

                    // 每天移动推送信息限制
                    if (type == 1) {
                        // The daily cap is compared with today's count in PushMessageDb; with max
                        // 3 and three messages saved today, a fourth type 1 message is dropped.
                        int maxCount = PushPreferences.getInstance().getMaxCountEveryday();
                        int todayCount = PushMessageDb.getTodayMessageCount();
                        if (todayCount >= maxCount) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.info("Push", "more than max counts limit. today receive count : " + todayCount
                                        + " , maxCount : " + maxCount);
                            }
                            UmengStat.onEventWithMap("push_payload_max", eventParams);
                            DataSend.sendLogWithValue("29", "12", umengValue);
                            return;
                        }
                    }

                    // aid为8时，所有常规积分任务已经完成则不显示push
                    if (aid == 8 && CreditTaskManager2.isAllTasksDone()) {
                        // Credit-task pushes (aid 8) are pointless once every regular task is
                        // done, so they are dropped silently without a statistic.
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("Push", "all normal tasks completed");
                        }
                        return;
                    }
                }

                // Only type 1 messages are saved, so the daily count and the duplicate checks
                // above only ever see type 1 records.
                if (type == 1) {
                    PushMessageDb.saveMessage(msgid, title, content);
                }
            }

            // A null result from PushItem.fromJson ends processing without display.
            PushItem pushItem = PushItem.fromJson(dataJson);
            if (pushItem != null) {
                // Local pushes (wrapper type 101) get an extra show statistic, labelled with the
                // title when there is one.
                if (msg.type == 101) {
                    DataSend.sendLogPair("29", "62");
                    if (!TextUtils.isEmpty(pushItem.getTitle())) {
                        UmengStat.onEventWithLabel("local_push_show", pushItem.getTitle());
                    }
                }
                // Dispatch by the item type: 1 notification, 3 dialog, 2 in-app action, 4
                // lock-screen unlock, 5 two-stage push; other values are ignored.
                switch (pushItem.getType()) {
                    case 1:
                        // Button-style notifications (show 3) fall back to a resource string as
                        // content, so they are not rejected by the empty-content check that
                        // follows.
                        if (TextUtils.isEmpty(pushItem.getContent()) && pushItem.getShow() == 3) {
                            pushItem.setContent(SogouApplication.getInstance().getResources().getString(R.string.push_notification_btn_title));
                        }
                        if (TextUtils.isEmpty(pushItem.getTitle()) || TextUtils.isEmpty(pushItem.getContent())) {
                            // title或content为空时不展示push
                            return;
                        }
                        // The show statistics are sent before showPushNotification, which may
                        // still decline to display when auto-notify is off.
                        DataSend.sendStatWithValue("29", "3", umengValue);
                        UmengStat.onEventWithMap("push_notification_show", eventParams);
                        showPushNotification(pushSource, pushItem);
                        // pb_s 1 asks for an extra report to PushReporter with the same source and
                        // appendix.
                        if (pbS == 1) {
                            PushReporter.reportMessageEvent(from, appendix, from2);
                        }
                        // Enhanced pushes also log their source flag.
                        if (msg.type == 100) {
                            DataSend.sendLogWithValue("29", "47", PushHelper.getSourceFlag(pushSource));
                            UmengStat.onEvent("push_notification_show_input");
                        }
                        break;
                    case 3:
                        // The dialog statistic is sent before showPushDialog checks the
                        // auto-notify switch.
                        DataSend.sendLogPair("29", "19");
                        showPushDialog(pushItem, dataJson, pushSource);
                        break;
                    case 2:
                        // Type 2 never shows anything; the item's action JSON is executed inside
                        // the app via handleInAppAction.
                        UmengStat.onEventWithMap("push_message_handle", eventParams);
                        DataSend.sendLogWithValue("29", "5", umengValue);
                        handleInAppAction(pushItem.getAction());
                        break;
                    case 4:
                        DataSend.sendLogWithValue("29", "15", umengValue);
                        // Goes through showPushUnlock, which needs both auto-notify and the
                        // lock-screen switch.
                        showPushUnlock(pushItem, pushSource);
                        break;
                    case 5:
                        DataSend.sendLogWithValue("29", "54", umengValue);
                        // Two-stage handling is delegated entirely to PushHelper.
                        PushHelper.sendTwoStagePush(pushItem, pushSource);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Lock-screen delivery. It requires both the global push switch and the lock-screen switch.
     * The item and its source are copied into an UnlockMessage, which is always saved and, when
     * the screen is locked, also shown at once.
     */
    private static void showPushUnlock(PushItem pushitem, PushSource pushSource) {
        if (!isAutoNotifyEnabled() || !isNotifyAllowed()) {
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "not allow show notify.");
            }
            return;
        }

        // Source fields are copied one by one into differently named message fields; changing
        // PushSource means updating this mapping.
        PushUnlockActivity.UnlockMessage message = new PushUnlockActivity.UnlockMessage();
        message.action = pushitem.getAction();
        message.iconUrl = pushitem.getIconUrl();
        message.title = pushitem.getTitle();
        message.content = pushitem.getContent();
        message.source = pushitem.getSource();
        message.appendix = pushitem.getAppendix();
        message.from = pushSource.type;
        message.pbS = pushitem.getPbS();
        message.aid = pushitem.getActionId();
        message.msgId = pushitem.getMessageId();
        message.mipushMsgId = pushSource.messageId;
        message.umengMsg = pushSource.rawPayload;
        message.updAppId = pushSource.payloadTitle;
        message.updMessageId = pushSource.payloadContent;
        message.huaweiMsgId = pushSource.localText;
        message.wakeMethod = pushSource.enhancedData;

        // When the screen is not locked only the save happens, so nothing is shown until something
        // reads the saved message.
        if (PushUnlockActivity.isScreenLocked()) {
            PushUnlockActivity.startAct(SogouApplication.getInstance(), message);
            PushUnlockActivity.saveUnLockMessage(message);
        } else {
            PushUnlockActivity.saveUnLockMessage(message);
        }
    }

    // For test
    public static void sendTestPush(int showType) {
        // Builds a fake UPD-style notification with the current time as message id, so each test
        // call gets a new notification id.
        long currentTime = System.currentTimeMillis();

        // Type 1 matches the UPD case in handlePushMessage; the payload title and content fields
        // hold fixed test values.
        PushSource pushSource = new PushSource();
        pushSource.type = 1;
        pushSource.payloadTitle = "2013";
        pushSource.payloadContent = currentTime + "_TestPush";

        PushItem pushItem = new PushItem();
        pushItem.setMessageId(currentTime);
        pushItem.setType(1);
        pushItem.setStyle(1);
        pushItem.setShow(showType);
        // Show type 1 gets the custom-style title text and any other value gets the system-style
        // title text, although the display style itself is decided by showPushByStyle.
        if (showType == 1) {
            pushItem.setTitle("测试搜索App自定义样式Push消息" + testPushIndex);
        } else {
            pushItem.setTitle("测试搜索App系统样式Push消息" + testPushIndex);
        }
        testPushIndex++;

        JSONObject payloadObject = new JSONObject();
        try {
            String payload = "";
            // Cycles through seven sample payloads: counter 8 gives 8 % 7 = 1, the long-content
            // custom-icon case.
            switch (testPushCounter % 7) {
                case 0:
                    pushItem.setIconType(1);
                    pushItem.setContent("这是测试内容！");

                    payloadObject.put("aid", 1);
                    payloadObject.put("url", "http://m.portal.example");
                    payload = payloadObject.toString();
                    break;
                case 1:
                    pushItem.setIconType(1);
                    pushItem.setContent("这是测试内容这是测试内容这是测试内容这是测试内容这是测试内容！");

                    payloadObject.put("aid", 1);
                    payloadObject.put("url", "http://m.portal.example");
                    payload = payloadObject.toString();
                    break;
                case 2:
                    pushItem.setIconType(2);
                    pushItem.setContent("这是测试内容！");

                    payloadObject.put("aid", 1);
                    payloadObject.put("url", "http://m.portal.example");
                    payload = payloadObject.toString();
                    break;
                case 3:
                    pushItem.setIconType(2);
                    pushItem.setContent("这是测试内容这是测试内容这是测试内容这是测试内容这是测试内容！");

                    payloadObject.put("aid", 1);
                    payloadObject.put("url", "http://m.portal.example");
                    payload = payloadObject.toString();
                    break;
                case 4:
                    pushItem.setIconUrl("http://img04.cdn.example/app/a/100520099/20160125110101");
                    pushItem.setContent("这是信息流详情页测试内容！");

                    // A full news-item JSON literal used as the action payload, so clicking opens
                    // the news-reading path for aid 3.
                    String weixinData = "{\"aid\":3,\"account_img\":\"http://img03.cdn.example/app/a/200883/65cbe568d11498b5d9ec28ba216a727a\",\"account_openid\":\"qie_e7c22ffc750483d6ed8ad7012b360876\",\"appendix\":\"军事|俄罗斯,奥巴马,普京,特朗普,KS_大国,KS_七国,KS_俄罗斯经济,KS_政治,KS_美国,TAG_国际时政,TXK_军事_俄罗斯,TXK_军事_奥巴马,TXK_军事_普京,TXK_军事_特朗普,TXK_军事_大国,TXK_军事_俄罗斯经济,TXK_军事_美国,|0|示例作者|推荐|0|qie_e7c22ffc750483d6ed8ad7012b360876||13|1|2|-1|北京,北京,海淀区|1566706751|901|-1|-1|qie_e7c22ffc750483d6ed8ad7012b360876:示例作者,7349050acbe513d93303fb521db0900c:俄罗斯,7730394fed8d95664072b8d01e57ddd8:奥巴马,1f39693dbf0d193c41543ec1ef9c0300:普京,f2326b1a89d5ebbe97dc2ad44c270bf0:军事,|203.0.113.10|title_大国|0|1|20190825A081ZB00||||16|4|lda_117_0.519061,lda_392_0.203580,lda_198_0.178546,lda_439_0.020102,lda_319_0.017728|-1|-1|3;570;|20190825A081ZB00|,\",\"basic_type\":2,\"display_control\":{\"pub_gif_pic\":0},\"doc_id\":\"20190825A081ZB00\",\"gid\":\"20190825A081ZB00\",\"img_list\":[\"http://img01.cdn.example/v2/thumb/crop/xy/ai/w/300/h/193/t/0/retype/q/80/ext/auto?appid=YOUR_APP_ID&url=http%3A%2F%2Fimg03.cdn.example%2Fapp%2Fa%2F200883%2Fec0b7e6b605e3a680c717c9d98e49d37\",\"http://img01.cdn.example/v2/thumb/crop/xy/ai/w/300/h/193/t/0/retype/q/80/ext/auto?appid=YOUR_APP_ID&url=http%3A%2F%2Fimg03.cdn.example%2Fapp%2Fa%2F200883%2F12f4319a999b1397320f505abdf3ff49\",\"http://img01.cdn.example/v2/thumb/crop/xy/ai/w/300/h/193/t/0/retype/q/80/ext/auto?appid=YOUR_APP_ID&url=http%3A%2F%2Fimg04.cdn.example%2Fapp%2Fa%2F200883%2Fdcba0f0ffedab7a69d0b60a375952831\"],\"keyword_tag\":{\"appendix\":\"4|2\",\"desc\":\"\",\"h5_link\":\"http://sa.portal.example/sgsfe/aw/sgs_subscribe/detail.html\",\"id\":\"qie_e7c22ffc750483d6ed8ad7012b360876\",\"name\":\"示例作者\",\"show_place\":2,\"source\":4,\"subscribe_num\":1456,\"tag\":{\"color\":\"5892f2\",\"icon\":\"http://img03.cdn.example/app/a/200883/65cbe568d11498b5d9ec28ba216a727a\",\"tag_id\":0},\"type\":2},\"link\":\"https://sa.portal.example/sgsearch/sgs_tc_news.php?req=JxNf69IvldEpGaVaNRlHzER8xy6uOYueCNwgOc9z_YQ=&tencentdocid=20190825A081ZB00&docid=20190825A081ZB00\",\"need_appinfo\":1,\"open_link\":\"https://sa.portal.example/sgsearch/sgs_tc_news.php?req=JxNf69IvldEpGaVaNRlHzER8xy6uOYueCNwgOc9z_YQ=&tencentdocid=20190825A081ZB00&docid=20190825A081ZB00\",\"open_type\":0,\"pub_source\":\"示例作者\",\"read_num\":15004,\"related_number\":{\"count\":0,\"is_support\":false,\"meaning\":\"评论\",\"support_num\":0,\"type\":1},\"stream_id\":62,\"subscribe_list\":[{\"appendix\":\"4|2\",\"desc\":\"\",\"h5_link\":\"http://sa.portal.example/sgsfe/aw/sgs_subscribe/detail.html\",\"id\":\"qie_e7c22ffc750483d6ed8ad7012b360876\",\"name\":\"示例作者\",\"show_place\":2,\"source\":4,\"subscribe_num\":1456,\"tag\":{\"color\":\"5892f2\",\"icon\":\"http://img03.cdn.example/app/a/200883/65cbe568d11498b5d9ec28ba216a727a\",\"tag_id\":0},\"type\":2},{\"appendix\":\"4|2\",\"desc\":\"\",\"h5_link\":\"http://sa.portal.example/sgsfe/aw/sgs_subscribe/detail.html\",\"id\":\"7349050acbe513d93303fb521db0900c\",\"name\":\"俄罗斯\",\"show_place\":2,\"source\":4,\"subscribe_num\":5164,\"tag\":{\"color\":\"5892f2\",\"icon\":\"\",\"tag_id\":0},\"type\":1},{\"appendix\":\"4|2\",\"desc\":\"\",\"h5_link\":\"http://sa.portal.example/sgsfe/aw/sgs_subscribe/detail.html\",\"id\":\"7730394fed8d95664072b8d01e57ddd8\",\"name\":\"奥巴马\",\"show_place\":2,\"source\":4,\"subscribe_num\":19208,\"tag\":{\"color\":\"5892f2\",\"icon\":\"\",\"tag_id\":0},\"type\":1},{\"appendix\":\"4|2\",\"desc\":\"\",\"h5_link\":\"http://sa.portal.example/sgsfe/aw/sgs_subscribe/detail.html\",\"id\":\"1f39693dbf0d193c41543ec1ef9c0300\",\"name\":\"普京\",\"show_place\":2,\"source\":4,\"subscribe_num\":11560,\"tag\":{\"color\":\"5892f2\",\"icon\":\"\",\"tag_id\":0},\"type\":1},{\"appendix\":\"4|2\",\"desc\":\"\",\"h5_link\":\"http://sa.portal.example/sgsfe/aw/sgs_subscribe/detail.html\",\"id\":\"f2326b1a89d5ebbe97dc2ad44c270bf0\",\"name\":\"军事\",\"show_place\":2,\"source\":4,\"subscribe_num\":16886,\"tag\":{\"color\":\"5892f2\",\"icon\":\"\",\"tag_id\":0},\"type\":1}],\"tag\":{},\"title\":\"特朗普“脚踩”奥巴马邀请俄罗斯重返G8，被普京断然拒绝\",\"type\":2,\"unlike_list\":[\"不想看:俄罗斯\",\"不想看:奥巴马\",\"不想看:军事\",\"内容重复\",\"广告软文\",\"拉黑作者:示例作者\"],\"video_type\":0}";
                    payload = weixinData;
                    break;
                case 5:
                    pushItem.setIconUrl("http://img04.cdn.example/app/a/100520099/20160125110101");
                    pushItem.setContent("这是测试内容这是测试内容这是测试内容这是测试内容这是测试内容！");

                    payloadObject.put("aid", 1);
                    payloadObject.put("url", "http://m.portal.example");
                    payload = payloadObject.toString();
                    break;
                case 6:
                    pushItem.setIconType(1);
                    pushItem.setContent("测试信息流push卡片内容！");

                    payloadObject.put("aid", 17);
                    payloadObject.put("timestamp", System.currentTimeMillis());
                    payloadObject.put("doc_id", "sf_382254781575761920");
                    payload = payloadObject.toString();
                    break;
            }

            // Skipped if a put above throws, so the same sample is tried again on the next call.
            testPushCounter++;

            // Action id 1 is set for every sample, whatever "aid" the payload itself contains.
            pushItem.setActionId(1);
            pushItem.setAction(payload);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, with whatever fields were set before it.
        showPushNotification(pushSource, pushItem);
    }

    /**
     * Shows a dialog-type push at once only when the screen is off and the app is in the
     * foreground. In all other cases it stores the raw message JSON under "push_dialog" and the
     * Gson-serialised PushSource under "push_controller" in KeyValueStore2 for a later reader.
     */
    private static void showPushDialog(PushItem pushitem, JSONObject data, PushSource pushSource) {

        if (!isAutoNotifyEnabled()) {
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "not allow show notify.");
            }
            return;
        }

        try {
            PowerManager pm = (PowerManager) SogouApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            // An off screen with a foreground app is the only case that launches the alert
            // activity immediately.
            if (!pm.isScreenOn() && TaskUtils.isAppInForeground(SogouApplication.getInstance())) {
                PushDialogActivity.startAlertActivity(SogouApplication.getInstance(), pushitem, pushSource);
            } else {
                // PushSource is stored as JSON so it can be rebuilt together with the dialog data.
                String pushSourceJson = GsonProvider.getGson().toJson(pushSource);
                KeyValueStore2.getInstance(SogouApplication.getInstance()).putString("push_dialog", data.toString());
                KeyValueStore2.getInstance(SogouApplication.getInstance()).putString("push_controller", pushSourceJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the optional icon and then passes the item to showPushByStyle; with no icon URL the
     * call is synchronous, otherwise it happens in the image loader's callback.
     */
    public static void showPushNotification(final PushSource pushSource, final PushItem pushItem) {
        if (!isAutoNotifyEnabled()) {
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "not allow show notify.");
            }
            return;
        }

        // Action id 15 logs an extra statistic at display time.
        if (pushItem.getActionId() == 15) {
            DataSend.sendLogPair("33", "151");
        }

        if (DebugLog.debugEnabled) {
            DebugLog.info("Push", "iconUrl : " + pushItem.getIconUrl());
        }

        // With no icon URL the default large icon is picked later from the icon type.
        if (TextUtils.isEmpty(pushItem.getIconUrl())) {
            showPushByStyle(pushSource, pushItem, null);
        } else {
            // Every loader outcome (a valid bitmap, a null or recycled bitmap, or a failure) still
            // leads to exactly one showPushByStyle call, so a broken image never suppresses the
            // notification.
            ImageCache.create(pushItem.getIconUrl()).toBitmap(new BitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) {
                        showPushByStyle(pushSource, pushItem, null);
                    } else {
                        showPushByStyle(pushSource, pushItem, bitmap);
                        // toRoundBitmap recycles the bitmap it rounds, so the cache entry is
                        // evicted to keep a recycled bitmap from being reused for this URL.
                        ImageCache.evict(pushItem.getIconUrl());
                    }
                }

                @Override
                public void onFailure() {
                    showPushByStyle(pushSource, pushItem, null);
                }

            });
        }
    }

    /**
     * Chooses the notification style. An OPPO ROM or show 2 gets the system style, show 3 gets the
     * custom layout with a button, and anything else gets the plain custom layout.
     */
    private static void showPushByStyle(final PushSource pushSource, final PushItem pushItem, Bitmap customIcon) {
        // Checked again because an icon load may finish after the user turned push off.
        if (!isAutoNotifyEnabled()) {
            return;
        }
        if (DebugLog.debugEnabled) {
            if (customIcon != null) {
                DebugLog.info("Push", "customIcon is not null.");
            } else {
                DebugLog.info("Push", "customIcon is null.");
            }
        }
        // On OPPO the system style is forced whatever show type the server sent.
        if (RomUtils.isOppo() || pushItem.getShow() == 2) {
            // 系统样式显示
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "show push system style.");
            }
            showSystemStyleNotification(pushSource, pushItem, customIcon);
            DataSend.sendLogWithValue("29", "31", "2");
        } else {
            if (pushItem.getShow() == 3) {
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "show push custom with button style.");
                }
                // 自定义样式显示（含按钮）
                showCustomStyleNotification(pushSource, pushItem, customIcon, true);
                DataSend.sendLogPair("29", "37");
            } else {
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "show push custom style.");
                }
                // 自定义样式显示
                showCustomStyleNotification(pushSource, pushItem, customIcon, false);
                DataSend.sendLogWithValue("29", "31", "1");
            }
        }
    }

    /**
     * Builds an android.resource URI for a fixed package name and raw resource number, used as the
     * notification sound; it stays null only if parsing throws.
     */
    public static Uri getPushSoundUri() {
        Uri uri = null;
        try {
            uri = Uri.parse("android.resource://com.evrovan.sgsa.novel/2131165192");
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "soundUri : " + uri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    // 展示系统样式通知栏消息
    private static void showSystemStyleNotification(final PushSource pushSource, final PushItem pushItem, Bitmap customIcon) {
        // Builds a standard notification. The ticker and title come from the item, BigTextStyle
        // expands long content, a rounded or default large icon is set, and a click intent carries
        // every field that PushPayloadNotifClickActivity needs.
        try {
            Context context = SogouApplication.getInstance().getApplicationContext();

            // The channel id "sg_notify_push" must match the channel created below on Oreo or
            // later. The group key combines message id and title, so each message forms its own
            // group.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "sg_notify_push")
                    .setContentTitle(pushItem.getTitle()).setContentText(pushItem.getContent())
                    .setTicker(pushItem.getTitle()).setGroup(pushItem.getMessageId() + "_" + pushItem.getTitle())
                    .setAutoCancel(true).setWhen(System.currentTimeMillis()).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            // BigTextStyle lets content longer than one line expand in the shade.
            if (VersionUtils.isJellyBeanOrLater()) {
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushItem.getContent()));
            }

            Uri soundUri = getPushSoundUri();
            if (soundUri != null) {
                mBuilder.setSound(soundUri);
            }

            // The small icon is set by NotificationHelper; a notification without one cannot be
            // posted.
            NotificationHelper.setNotificationSmallIcon(mBuilder);

            // Icon choice: a downloaded icon is rounded, and if rounding throws the unrounded icon
            // is used. Icon type 2 gets the wechat drawable and anything else gets the default big
            // icon.
            Bitmap largeIcon = customIcon;
            if(customIcon != null) {
                try {
                    float round = context.getResources().getDimension(R.dimen.sg_push_notification_icon_round);
                    largeIcon = toRoundBitmap(customIcon, round);
                } catch (Throwable e) {
                }
            } else if (pushItem.getIconType() == 2) {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wechat);
            } else {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sg_push_default_big_icon);
            }
            if (largeIcon != null) {
                mBuilder.setLargeIcon(largeIcon);
            }

            // These extras carry the item and its source to the click activity; PushSource travels
            // as a Serializable or Parcelable extra.
            Intent intent = new Intent(context, PushPayloadNotifClickActivity.class);
            intent.putExtra("key.msgid", pushItem.getMessageId());
            intent.putExtra("key.aid", pushItem.getActionId());
            intent.putExtra("key.msg.title", pushItem.getTitle());
            intent.putExtra("key.action.payload", pushItem.getAction());
            intent.putExtra("key.msg.data", pushSource);
            intent.putExtra("key.source", pushItem.getSource());
            intent.putExtra("key.pb_s", pushItem.getPbS());
            intent.putExtra("key.appendix", pushItem.getAppendix());
            intent.putExtra("key.showtype", pushItem.getShow());
            // The request code is the message id cast to int, so a long id keeps only its low 32
            // bits (4294967297 becomes 1). With FLAG_UPDATE_CURRENT, two messages whose truncated
            // ids collide share one PendingIntent and the older one gets the newer extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) pushItem.getMessageId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // On Android 8 and later a notification posted to a channel that does not exist is not
            // shown, so the channel is created before every notify; creating an existing channel
            // again does not reset it.
            if (VersionUtils.isOreoOrLater()) {
                notificationManager.createNotificationChannel(NotificationHelper.createPushChannel());
            }

            Notification notification = mBuilder.build();
            // The same truncated id is used as the notification id, so a message with an equal
            // truncated id replaces this notification instead of adding a new one.
            notificationManager.notify((int) pushItem.getMessageId(), notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // 展示自定义样式消息栏消息
    private static void showCustomStyleNotification(final PushSource pushSource, final PushItem pushItem, Bitmap customIcon,
                                     boolean showBtn) {

        // Same builder, sound, small icon and click intent as the system style, but the visible
        // content comes from a RemoteViews layout. The layout has a button or a time stamp
        // depending on showBtn, and dark text colours are applied when isDarkModeEnabled reports
        // true.
        try{
            Context context = SogouApplication.getInstance().getApplicationContext();

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "sg_notify_push")
					.setContentTitle(pushItem.getTitle()).setContentText(pushItem.getContent())
					.setTicker(pushItem.getTitle()).setGroup(pushItem.getMessageId() + "_" + pushItem.getTitle())
					.setAutoCancel(true).setWhen(System.currentTimeMillis()).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
					.setPriority(NotificationCompat.PRIORITY_MAX);

            Uri soundUri = getPushSoundUri();
            if (soundUri != null) {
                mBuilder.setSound(soundUri);
            }

            NotificationHelper.setNotificationSmallIcon(mBuilder);
            
            Intent intent = new Intent(context, PushPayloadNotifClickActivity.class);
            intent.putExtra("key.msgid", pushItem.getMessageId());
            intent.putExtra("key.aid", pushItem.getActionId());
            intent.putExtra("key.msg.title", pushItem.getTitle());
            intent.putExtra("key.action.payload", pushItem.getAction());
            intent.putExtra("key.msg.data", pushSource);
            intent.putExtra("key.source", pushItem.getSource());
            intent.putExtra("key.pb_s", pushItem.getPbS());
            intent.putExtra("key.appendix", pushItem.getAppendix());
            intent.putExtra("key.showtype", pushItem.getShow());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) pushItem.getMessageId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            
            mBuilder.setContentIntent(pendingIntent);

            RemoteViews remoteViews = null;
            // The button variant and the plain variant are separate layouts, both filled through
            // the same view ids for title, content and big icon.
            if (showBtn) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.sg_push_button_notification);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.sg_push_custom_notifition);
            }

            remoteViews.setTextViewText(R.id.sg_push_title, pushItem.getTitle());
            remoteViews.setTextViewText(R.id.sg_push_content, pushItem.getContent());
            if (showBtn) {
                // An empty button text hides the button instead of showing an empty one.
                if (TextUtils.isEmpty(pushItem.getBtnText())) {
                    remoteViews.setViewVisibility(R.id.sg_push_button, View.GONE);
                } else {
                    remoteViews.setTextViewText(R.id.sg_push_button, pushItem.getBtnText());
                }
            } else {
                // Only the plain layout shows the arrival time, formatted as HH:mm; the button
                // layout shows none.
                remoteViews.setTextViewText(R.id.sg_push_time, getCurrentTimeHHmm());
            }

            // Same large-icon choice as the system style; the icon goes into the layout's image
            // view instead of the builder.
            Bitmap largeIcon = customIcon;
            if (customIcon != null) {
                try {
                    float round = context.getResources().getDimension(R.dimen.sg_push_notification_icon_round);
                    largeIcon = toRoundBitmap(customIcon, round);
                } catch (Throwable e) {
                }
            } else if (pushItem.getIconType() == 2) {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wechat);
            } else {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sg_push_default_big_icon);
            }

            if (largeIcon != null) {
                remoteViews.setImageViewBitmap(R.id.sg_push_big_icon, largeIcon);
            }
            try {
                // A failure while adapting colours only loses the colour change; the notification
                // is still posted.
                if (isDarkModeEnabled()) {
                    int textColor = context.getResources().getColor(R.color.text_ededed);
                    remoteViews.setTextColor(R.id.sg_push_title, textColor);
                    remoteViews.setTextColor(R.id.sg_push_content, textColor);
                    remoteViews.setTextColor(R.id.sg_push_time, textColor);
                }
            } catch (Throwable e) {
                if (DebugLog.debugEnabled) {
                    DebugLog.info("Push", "style adapte failed.");
                }
                e.printStackTrace();
            }

            // The custom layout replaces the standard content view, while title and text set on
            // the builder stay in place for places that do not use the layout.
            mBuilder.setContent(remoteViews);

            Notification notification = mBuilder.build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (VersionUtils.isOreoOrLater()) {
                notificationManager.createNotificationChannel(NotificationHelper.createPushChannel());
            }

            notificationManager.notify((int) pushItem.getMessageId(), notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Returns HotWordNotifier's dark-background answer. If that throws, it guesses from the ROM:
     * Flyme, pre-Lollipop EMUI and any other pre-Lollipop non-Xiaomi ROM count as dark, everything
     * else as light, and a second failure also counts as light.
     */
    public static boolean isDarkModeEnabled() {
        try {
            return HotWordNotifier.getInstance().isDarkBackground();
        } catch (Throwable e) {
            e.printStackTrace();
            
            try {
                // This fallback runs only when the HotWordNotifier lookup throws.
                if (ScreenUtils.isFlymeRom() || ScreenUtils.isPreLollipopEmuiRom()) {
                    return true;
                } else {
                    if (ScreenUtils.isPreLollipopNonXiaomiRom()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
                return false;
            }

            
        }
    }

    /**
     * Returns a copy of the bitmap with corners rounded by the given radius in pixels. On success
     * the input bitmap is recycled and must not be used again by the caller; if anything throws,
     * the original bitmap is returned untouched.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, float pixels) {
        Bitmap output = bitmap;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // ARGB_8888 keeps an alpha channel, so the corners outside the rounded rectangle stay
            // transparent.
            Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rounded);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // 清空画布后绘制圆角遮罩
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.WHITE);

            // The opaque white rounded rectangle acts as a mask: its shape decides which pixels
            // survive, not its colour.
            canvas.drawRoundRect(rectF, pixels, pixels, paint);
            // SRC_IN keeps source pixels only where the mask is already opaque, so the bitmap
            // drawn next is clipped to the rounded shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            // Recycling happens only after the copy is drawn, and output is switched to the
            // rounded bitmap right after.
            bitmap.recycle();
            output = rounded;
        } catch (Throwable e) {
        }

        return output;
    }

    /**
     * Current local time in 24-hour form, so 9:05 pm gives "21:05"; it returns null only if
     * formatting throws.
     */
    public static String getCurrentTimeHHmm() {
        String time = null;
        try {
            Date resultdate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            time = sdf.format(resultdate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Posts the click action to the main looper, so execNotificationAction and the activity starts
     * it triggers run on the main thread whatever thread calls this; a null context or empty JSON
     * does nothing.
     */
    public static void handleNotificationAction(final Context context, final String actionJson) {
        if (context == null || TextUtils.isEmpty(actionJson)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execNotificationAction(context, actionJson);
            }
        });
    }

    /**
     * Parses the action JSON for aid, appendix, pb_s and source, reports to PushReporter when pb_s
     * is 1, and sends the show statistic. Malformed JSON only logs the error message.
     */
    public static void reportPushShow(final String pushMsgId, final int pushSourceType, final String actionJson) {
        try {
            JSONObject dataJson = new JSONObject(actionJson);
            int aid = dataJson.optInt("aid");
            String source = dataJson.optString("appendix");
            int pbS = dataJson.optInt("pb_s");
            String from = dataJson.optString("source");
            if (pbS == 1) {
                PushReporter.reportNotificationEvent(from, source, PushMessageWrapper.sourceNameOf(pushSourceType));
            }
            // Value layout is sourceType;aid;msgId;source;appendix, e.g. type 2, aid 1, id "p9",
            // source "feed", empty appendix gives "2;1;p9;feed;".
            DataSend.sendStatWithValue("29", "27", pushSourceType + ";" + aid + ";" + pushMsgId + ";" + from + ";" + source);
        } catch (Throwable f) {
            DebugLog.error("Push", f.getMessage());
        }
    }

    /**
     * Click counterpart of reportPushShow, with the same parsing and value layout but a different
     * statistic code; pb_s 1 reports through PushReporter.reportSource.
     */
    public static void reportPushClick(final String pushMsgId, final int pushSourceType, final String actionJson) {
        try {
            JSONObject dataJson = new JSONObject(actionJson);
            int aid = dataJson.optInt("aid");
            String source = dataJson.optString("appendix");
            int pbS = dataJson.optInt("pb_s");
            String from = dataJson.optString("source");
            if (pbS == 1) {
                PushReporter.reportSource(from, source);
            }
            DataSend.sendStatWithValue("29", "14", pushSourceType + ";" + aid + ";" + pushMsgId + ";" + from + ";" + source);
        } catch (Throwable f) {
            DebugLog.error("Push", f.getMessage());
        }
    }

    /**
     * Dismiss counterpart of reportPushClick with the same value layout; this one catches
     * Exception instead of Throwable.
     */
    public static void reportPushDismiss(final String pushMsgId, final int pushSourceType, final String actionJson) {
        try {
            JSONObject dataJson = new JSONObject(actionJson);
            int aid = dataJson.optInt("aid");
            String source = dataJson.optString("appendix");
            int pbS = dataJson.optInt("pb_s");
            String from = dataJson.optString("source");
            if (pbS == 1) {
                PushReporter.reportSource(from, source);
            }
            DataSend.sendStatWithValue("29", "58", pushSourceType + ";" + aid+ ";" + pushMsgId + ";" + from + ";" + source);
        } catch(Exception f) {
            DebugLog.error("Push", f.getMessage());
        }
    }

    /**
     * Maps the action's aid to a screen: URL, search, news, bookrack, cartoon tabs, credit pages,
     * focus, comments, subscription pages, cleaner, wifi or a feed document. Actions that need a
     * field (url, key, news entity, subscribe_item, target_url with title) do nothing when it is
     * missing.
     */
    private static void execNotificationAction(Context context, String actionJson) {
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "actionJson : " + actionJson);
            }
            JSONObject actionObj = new JSONObject(actionJson);
            int actionId = actionObj.optInt("aid");
            // back_action is passed only to the news-reading screen (aid 3) to decide what back
            // navigation does.
            int backAction = actionObj.optInt("back_action");
            // A missing or non-numeric "aid" reads as 0 and falls into the default branch, which
            // opens the entry screen.
            switch (actionId) {
                case 1:
                    String url = actionObj.optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        SogouSearchActivity.openUrl(context, url, 16, true);
                    }
                    break;
                case 2:
                    String key = actionObj.optString("key");
                    if (!TextUtils.isEmpty(key)) {
                        SogouSearchActivity.gotoSearch(context, key, 16, true);
                    }
                    break;
                case 3:
                    NewsEntity newsEntity = NewsEntity.fromJsonString(actionJson);
                    if (newsEntity != null) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("Push", "Push wechat news.");
                        }
                        WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(context, newsEntity,
                                1, backAction, true, 0);
                    }
                    break;
                case 4:
                    if (DebugLog.debugEnabled) {
                        DebugLog.info("Push", "execNotificationAction: open bookrack");
                    }
                    BookRackActivity.gotoBookrackActivity(context, 4, true);
                    break;
                case 5:
                    CartoonHomeActivity.startAct(context, 2);
                    break;
                case 6:
                    CartoonHomeActivity.startAct(context, 4);
                    break;
                case 7:
                    CartoonHomeActivity.startAct(context, 3);
                    break;
                case 8:
                    CreditCenterActivity.gotoCreditCenter(context, "from_push");
                    break;
                case 9:
                    MyFocusActivity.startAct(context);
                    break;
                case 10:
                    MyCommentActivity.gotoAct(context, 1);
                    break;
                case 11:
                    CreditApi.startSign(context, 4);
                    break;
                case 12:
                    reportSubscribeEvent();
                    JSONObject object = actionObj.optJSONObject("subscribe_item");
                    if (object != null) {
                        SubscribeAccount item = SubscribeAccount.fromJson(object);
                        SubDetailActivity.gotoActivity(context, item, 1);
                    }
                    break;
                case 13:
                    reportSubscribeEvent();
                    String targetUrl = actionObj.optString("target_url");
                    String title = actionObj.optString("title");
                    if (!TextUtils.isEmpty(targetUrl) && !TextUtils.isEmpty(title)) {
                        TopicAccountOpener.openSignedUrl(targetUrl, title, context, true);
                    }
                    break;
                case 14:
                    ExchangeReadLengthActivity.startExchangeReadLengthActivity(context, 1);
                    break;
                case 15:
                    Intent intent = new Intent(context, RubbishCleanIntentHandleActivity.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK on Android, otherwise startActivity throws.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("mFrom", 1);
                    context.startActivity(intent);
                    break;
                case 16:
                    WifiMasterIntentHandleActivity.startActivity(context, 1);
                    break;
                case 17:
                    EntryActivity.gotoFeedPageByPush(context, actionObj.optString("doc_id"), actionObj.optLong("timestamp"));
                    break;
                // Any unlisted aid opens the entry screen, so a click never does nothing.
                default:
                    EntryActivity.gotoEntry(context);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared statistic sent by both subscription actions (aid 12 and 13) before they open their
     * screen.
     */
    private static void reportSubscribeEvent() {
        DataSend.sendLogPair("38", "251");
    }

    /**
     * Runs the action of a type 2 push silently inside the app. Aid 18 shows or queues a guide and
     * aid 100 applies remote config; any other aid is ignored.
     */
    private static void handleInAppAction(String payload) {
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.info("Push", "actionJson : " + payload);
            }
            JSONObject actionObj = new JSONObject(payload);
            int actionId = actionObj.optInt("aid");

            switch (actionId) {
                case 18:
                    // A missing "data" object makes optJSONObject return null, and the next read
                    // throws into the catch.
                    JSONObject data = actionObj.optJSONObject("data");

                    int userType = actionObj.optInt("user_type");
                    int id = data.optInt("id");

                    UmengStat.onEventWithLabel("push_snackbar_arrive", "" + id);
                    DataSend.sendLogWithValue("75", "10", "" + id);
                    // The guide is shown at once only when there is a current activity, it is the
                    // top activity and the screen is not locked; break then skips the queuing
                    // below.
                    if (SogouApplication.getInstance().getActivityListSize() > 0) {
                        Activity currentActivity = SogouApplication.getCurrentActivityFromList();
                        if (DebugLog.debugEnabled) {
                            DebugLog.info("current activity:" + (currentActivity == null ? "is null"
                                    : currentActivity.getLocalClassName()));
                        }
                        // getLocalClassName is called on currentActivity without a null check, so
                        // a null current activity throws here into the catch.
                        boolean isForeground = TaskUtils.isTopActivity(currentActivity,
                                currentActivity.getLocalClassName()) && (!PushUnlockActivity.isScreenLocked());
                        if (isForeground) {
                            if (DebugLog.debugEnabled)
                                DebugLog.info("app is foreground");
                            GuideManager.getInstance().showFromJson(currentActivity, data, userType);
                            break;
                        }
                    }
                    if (DebugLog.debugEnabled)
                        DebugLog.info("app is background");
                    // In the background the guide is parsed into a GuideTactic only to get its id,
                    // and the raw data is stored as a real-time tactic with that id and the user
                    // type.
                    GuideTactic tactic = new GuideTactic();
                    GuideJsonParser.fillItem(tactic, data);
                    TacticDao.INSTANCE.insertRealTimeTactic(tactic.getId(), data.toString(), userType);

                    break;
                case 100:
                    // getJSONObject throws when "config" is absent, which ends in the catch
                    // without any config change.
                    JSONObject dataObj = actionObj.getJSONObject("config");
                    if(dataObj.has("hotword")) {
                        int hotWordEnabled = dataObj.getInt("hotword");
                        // Only a value of exactly 1 triggers the frequent-words request; other
                        // values are ignored.
                        if(hotWordEnabled==1){
                            HotwordManager.requestFrequentWords();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
