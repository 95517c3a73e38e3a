/*
 * Keeps the service in the foreground with a fixed-id notification: starting or binding it
 * promotes it, and destroying it removes the notification. The notification opens EntryActivity
 * with extras that select a tab. Failures of startForeground and stopForeground are printed and
 * otherwise ignored, so the service keeps running either way.
 */
package com.evrovan.search.alertwindow;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;

public class ForegroundService extends Service {

    public static final int ID_DEF = 1;

    @Override
    public IBinder onBind(Intent intent) {
        foreground();
        return getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind, not onBind, for later clients, so a
        // rebind does not call foreground again.
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        foreground();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification that foreground posted.
        background(true);
        super.onDestroy();
    }

    private void foreground() {
        Notification notification = getNotification();
        try {
            startForeground(getID(), notification);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void background(boolean removeNotification) {
        try {
            stopForeground(removeNotification);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public Notification getNotification() {
        Intent intent = new Intent(this, EntryActivity.class);
        intent.putExtra("entry.tab.jump", 4);
        intent.putExtra("key_weixin_tab_with_anim", false);
        intent.putExtra("key.from", -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code ID_DEF with flags 0 means a later call gets back a matching pending intent,
        // which keeps its original extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ID_DEF, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.top_bar_logo)
                .setContentTitle(getName())
                .setContentText(getStatus())
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(getName() + getStatus());
        return builder.build();
    }

    public int getID() {
        return ID_DEF;
    }

    public String getName() {
        return "答题助手使用中";
    }

    public String getStatus() {
        return "为保证小窗模式正常使用，请不要关闭此通知哦~";
    }

    /**
     * Clients receive an empty LocalBinder, which gives them no methods; binding only keeps the
     * service bound and in the foreground.
     */
    protected Binder getBinder() {
        return new LocalBinder();
    }

    public static class LocalBinder extends Binder {
    }
}
