/*
 * Keeps a foreground notification that shows the title being read aloud and whether playback is
 * playing, paused or stopped. Clients bind through LocalBinder to get the service and call
 * updateNotification. Play, pause and stop updates are posted to a handler on the thread that
 * created the service, which builds the notification and calls startForeground. CANCEL instead
 * clears pending updates and removes the notification at once. Tapping the notification reopens
 * ReaderActivity.
 */
package com.evrovan.reader;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.evrovan.utils.NotificationHelper;
import com.taltevel.common.util.VersionUtils;

/**
 * 朗读（TTS）播放状态的前台通知服务
 */
public class ReaderTTSNotificationService extends Service {

    private Context mContext;
    private TtsNotificationHandler mHandler;

    private static final String TAG = "ReaderTTSNotificationService";
    /**
     * Serves as both the startForeground notification id and the PendingIntent request code, so
     * each update replaces the same notification.
     */
    private static final int ID_TTS = 1024;
    /**
     * Indexed by PLAY, PAUSE and STOP, whose values are 0 to 2; CANCEL, which is 3, never reaches
     * it because updateNotification returns first.
     */
    private static final String[] NOTIFICATION_STAT = new String[]{"正在播放", "播放暂停", "播放停止"};

    private static final String NAME = "name";
    private static final String STAT = "stat";

    public static int PLAY = 0;
    public static int PAUSE = 1;
    public static int STOP = 2;
    public static int CANCEL = 3;

    @Override
    public IBinder onBind(Intent intent) {
        return  new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // onCreate runs on the main thread, so this is the main looper, and notifications are
        // built there whichever thread calls updateNotification.
        mHandler = new TtsNotificationHandler(Looper.myLooper(), mContext);
    }

    @SuppressLint("LongLogTag")
    public void updateNotification(String name,int stat) {
        // CANCEL runs at once rather than through the handler, and drops any update still
        // queued.
        if(CANCEL == stat ) {
            mHandler.removeCallbacksAndMessages(null);
            stopForeground(true);
            return ;
        }
        // The title and state travel in the message's Bundle under the NAME and STAT keys.
        Message msg = new Message();
        Bundle bd = new Bundle();
        bd.putString(NAME,name);
        bd.putInt(STAT,stat);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    /**
     * Hands out the service object itself, so it works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public ReaderTTSNotificationService getService() {
            return ReaderTTSNotificationService.this;
        }
    }

    class TtsNotificationHandler extends Handler {

        private Context context;

        public TtsNotificationHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {

            Intent stubIntent = createContentIntent();

            final String name = msg.getData().getString(NAME);
            final int stat = msg.getData().getInt(STAT);

            PendingIntent intent = PendingIntent.getActivity(context, ID_TTS, stubIntent, 0);
            showNotification(name,NOTIFICATION_STAT[stat],intent);
        }

        //点击通知时回到阅读页
        private Intent createContentIntent() {
            Intent intent = new Intent(context, ReaderActivity.class);
            intent.putExtra("start_from_tts_notification", true);
            // CLEAR_TOP together with SINGLE_TOP brings an existing ReaderActivity to the front
            // and delivers the intent to it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }

    }

    private void showNotification(
            String name, String stat,PendingIntent intent) {

        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "sg_notify_tts2");
            // The when time is the moment of each update, and a vibration pattern of a single zero
            // means the updates don't vibrate.
            builder.setContentIntent(intent).setContentTitle(name).setContentText(stat)
                    .setShowWhen(true).setWhen(System.currentTimeMillis()).
                    setTicker(name + stat)
                    .setVibrate(null).setVibrate(new long[]{0});
            NotificationHelper.setNotificationSmallIcon(builder);
            // From Android 8.0 a notification must belong to a channel, so the channel is created
            // before the notification is posted.
            if (VersionUtils.isOreoOrAbove()) {
                NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(NotificationHelper.createTtsChannel());
            }
            Notification notification = builder.build();
            // Assigning the field replaces every flag the builder set with FLAG_ONGOING_EVENT,
            // which keeps the user from swiping the notification away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            startForeground(ID_TTS, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
