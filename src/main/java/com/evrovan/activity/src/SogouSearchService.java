/*
 * A background service that starts the push stack and a set of daily jobs, but only once storage
 * permission is granted. The static start helpers send it an explicit intent with an action and an
 * optional extra. onStartCommand acts only on intents that carry an action; when the flavor
 * enables the service, it sets up notifications, push, reminders and stats and registers the daily
 * log-upload alarm through initCrontabService. Log uploads and alarm registration are throttled by
 * static time anchors shared by all callers. The service also subscribes to PushSwitch events on
 * EventBus, and ten seconds after the latest one it sends a local push if the app is then in the
 * background.
 */
package com.evrovan.activity.src;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.activity.src.push.PushHelper;
import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.activity.src.push.PushScreenReceiver;
import com.evrovan.activity.src.push.switches.PushSwitch;
import com.evrovan.app.AlarmReceiver;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.WifiCleanNotifier;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.StatTasks;
import com.evrovan.credit.remind.SignInRemindManager;
import com.evrovan.search.rubbishcleaner.remind.CleanerReminder;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NotificationHelper;
import com.taltevel.common.util.NetworkUtils;

import java.util.Calendar;
import java.util.Random;

import flavor.FlavorConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Always start through context.startService().
 */
public class SogouSearchService extends Service {

    /**
     * Every intent from the public start helpers carries this action; onStartCommand ignores
     * intents that have none.
     */
    public static final String ACTION_START_SOGOU_SERVICE = "com.evrovan.search.action.START_SOGOU_SERVICE";
    /**
     * When this action arrives, onStartCommand also records a stat, sets the cleaner remind flag
     * and calls PushHelper.wakeUpViaInputMethod.
     */
    private static final String ACTION_IME_START_APP = "com.evrovan.search.action.START_APP_SERVICE";

    private static final String KEY_EXTRA = "key.extra";

    /**
     * Holds the time of the last startAndUploadLog call, not of the last upload; together with the
     * 6-minute period below it forms a quiet-window throttle.
     */
    private static long sLastUploadLogTimeAnchor = 0;
    private static long sUploadLogTimePeriodic = 1000 * 60 * 6;

    /**
     * This lock guards the upload anchor; because startAndUploadLog is also static synchronized,
     * it is taken inside the class lock.
     */
    private static final Object mLocker = new Object();

    /**
     * Holds the time of the last initCrontabService call, which is compared against the 30-minute
     * period below.
     */
    private static long sLastRegAlarmTimeAnchor = 0;
    private static long sRegAlarmTimePeriodic = 1000 * 60 * 30;

    private static final int LOCAL_PUSH = 1001;
    /**
     * The handler is bound to the thread that constructs the service, normally the main thread, so
     * LOCAL_PUSH is handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOCAL_PUSH:
                    boolean isNewUser = msg.getData().getBoolean(IS_NEW_USER);
                    // The foreground check happens when the delayed message fires, not when the
                    // event arrived, so a user who leaves the app within the ten seconds still
                    // gets the local push.
                    boolean isApkForeground = SogouApplication.getInstance().isAppForeground();
                    if (!isApkForeground) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("pushdev", "onAppBackground：getData");
                        }
                        PushHelper.sendLocalPush(isNewUser);
                    }
                    break;
            }
        }
    };
    private static final String IS_NEW_USER = "isNewUser";


    public static synchronized void startAndUploadLog(Context context) {
        if (PermissionHelper.isStorageGranted()) {

            start(context);

            synchronized (mLocker) {
                long curTime = System.currentTimeMillis();

                // The anchor is reset on every call, so an upload only happens after 6 minutes
                // with no calls. For example, calls at 0, 4 and 8 minutes upload only at 0, while
                // calls at 0 and 7 minutes upload both times.
                if (curTime - sLastUploadLogTimeAnchor >= sUploadLogTimePeriodic) {
                    sLastUploadLogTimeAnchor = curTime;

                    if (DebugLog.debugEnabled) {
                        DebugLog.log("should upload log.");
                    }

                    // use force strategy in Wi-Fi and 4G.
                    if (NetworkUtils.isWifiConnected(context) || NetworkUtils.is4GConnected(context)) {
                        DataSend.uploadCachedLogs();
                    } else {
                        // otherwise, schedule the daily upload alarm.
                        initCrontabService(context);
                    }
                } else {
                    sLastUploadLogTimeAnchor = curTime;
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("should not upload log in 60 mins.");
                    }
                }
            }

        }
    }

    public static void start(@NonNull Context context) {
        // The extra is empty here, and start(context, action, extra) leaves an empty extra off the
        // intent.
        start(context, ACTION_START_SOGOU_SERVICE, "");
    }

    public static void startByBootReceiver(@NonNull Context context, String extra) {
        start(context, ACTION_START_SOGOU_SERVICE, extra);
    }

    /**
     * Does nothing without storage permission. setPackage keeps the intent inside this app, and
     * any exception from startService is printed and swallowed.
     */
    private static void start(@NonNull Context context, String action, String extra) {
        try {
            if (PermissionHelper.isStorageGranted()) {
                Intent intent = new Intent(context, SogouSearchService.class);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                if (!TextUtils.isEmpty(extra)) {
                    intent.putExtra(KEY_EXTRA, extra);
                }
                intent.setPackage(context.getPackageName());
                context.startService(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (PermissionHelper.isStorageGranted()) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
                // registered, so that case is tolerated before registering.
                try {
                    unregisterReceiver(PushScreenReceiver.createScreenReceiver());
                } catch (IllegalArgumentException notYetRegistered) {
                    // first start of the service: nothing to unregister
                }
                registerReceiver(PushScreenReceiver.createScreenReceiver(), PushScreenReceiver.createScreenFilter());
            }
        } catch (Throwable e) {
            // ignore..
        }
        // The EventBus registration happens whether or not permission is granted, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushSwitch event) {
        // Any pending LOCAL_PUSH is dropped, so only the latest PushSwitch event within ten
        // seconds leads to a local push, with its enabled value passed as isNewUser.
        if (handler.hasMessages(LOCAL_PUSH)) {
            handler.removeMessages(LOCAL_PUSH);
        }
        Message msg = new Message();
        msg.what = LOCAL_PUSH;
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_NEW_USER, event.enabled);
        msg.setData(bundle);
        //10秒后判断用户是否进入后台
        handler.sendMessageDelayed(msg, 1000 * 10);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (PermissionHelper.isStorageGranted()) {
                String action = intent.getAction();
                if (SogouConstants.debugMode) {
                    AppStartTimer.logStat("SogouSearchService, action : " + action);
                }

                String extra = intent.getStringExtra(KEY_EXTRA);
                if (SogouConstants.debugMode && !TextUtils.isEmpty(extra)) {
                    AppStartTimer.logStat("SogouSearchService, extra : " + extra);
                }

                try {
                    // For flavors where the service is disabled, all the start-up work below is
                    // skipped. Any exception stops the remaining steps of this start but does not
                    // stop the service.
                    if (FlavorConfig.isServiceEnabled()) {
                        NotificationHelper.init();

                        PushManager2.startPushByService(SogouApplication.getInstance());

                        if (SogouConstants.delayedCheckEnabled) {
                            // WifiCleanNotifier starts ten seconds later under its own exception
                            // guard, so a failure there doesn't touch the steps that follow.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        WifiCleanNotifier.getInstance().start();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 10000);
                        }

                        StatTasks.logDaily();

                        SignInRemindManager.scheduleRemind();

                        // 垃圾清理提醒
                        CleanerReminder.checkRemind();

                        // 来自安装ime的启动
                        if (ACTION_IME_START_APP.equals(action)) {
                            DataSend.sendLogPair("34", "1");
                            CleanerReminder.setRemindFlag(true);
                            PushHelper.wakeUpViaInputMethod();
                        }

                        // This runs on every start, and the 30-minute window in initCrontabService
                        // stops frequent starts from registering the alarm again.
                        initCrontabService(SogouApplication.getInstance());  //软件定时运行
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Registers a daily alarm at 23:xx (random minute) that triggers the log upload,
     * at most once per registration period.
     */
    public static void initCrontabService(Context context) {
        long curTime = System.currentTimeMillis();
        // The anchor is reset even when the call is skipped, so the alarm is only registered after
        // 30 minutes with no calls. The first call always registers, because the anchor starts at
        // 0.
        if (curTime - sLastRegAlarmTimeAnchor < sRegAlarmTimePeriodic) {
            sLastRegAlarmTimeAnchor = curTime;
        } else {
            sLastRegAlarmTimeAnchor = curTime;
            long st = System.currentTimeMillis();
            try {
                Calendar c = Calendar.getInstance();

                // Only the hour, minute and second are changed, so the first trigger is today at
                // 23:mm, and the alarm then repeats every 24 hours. For example, randomMinute 17
                // gives 23:17:00 today, with the milliseconds kept from the current time.
                c.set(Calendar.HOUR_OF_DAY, 23);
                Random r = new Random();
                int randomMinute = r.nextInt(60);
                if (SogouConstants.debugMode) {
                    AppStartTimer.logStat("App->initCrontabService randomMinute : " + randomMinute);
                }
                c.set(Calendar.MINUTE, randomMinute);
                c.set(Calendar.SECOND, 0);

                Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
                intent.setAction("com.evrovan.sgsa.novel.upload_logs");
                // The fixed request code 1 and the same action give an equal PendingIntent each
                // time, so a new setRepeating replaces the earlier alarm rather than adding a
                // second one.
                PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, 0);
                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                manager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 1000 * 60 * 60 * 24, sender);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (SogouConstants.debugMode) {
                AppStartTimer.logStat("App->initCrontabService : " + (System.currentTimeMillis() - st));
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering from EventBus first means no PushSwitch event reaches a destroyed service;
        // errors while unregistering the receiver are ignored.
        EventBus.getDefault().unregister(this);
        try {
            if (PermissionHelper.isStorageGranted()) {
                unregisterReceiver(PushScreenReceiver.createScreenReceiver());
            }
        } catch (Throwable e) {
            // ignore..
        }
    }
}
