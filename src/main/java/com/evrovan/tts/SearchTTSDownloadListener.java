/*
 * Reports voice package download progress as an ongoing status-bar notification keyed by the
 * download id, and links the result back to the activity. Failure removes the notification and
 * asks the activity to offer a retry; a successful unpack replays the item kept at construction.
 */
package com.evrovan.tts;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.evrovan.utils.NotificationHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.VersionUtils;

/**
 * 对应搜索结果里面的TTS下载的下载状态回调改变<br>
 */
public class SearchTTSDownloadListener implements OnTTSDownloadListener {
    private BaseTTSHandlerActivity mActivity = null;
    /**
     * The first notification carries a ticker; later progress updates do not.
     */
    private boolean isTickered = false; // 是否已经通知过tick
    private NotificationManager mNotificationManager;
    private SgTTSPlayItem mCurrentPlayerContent;

    public SearchTTSDownloadListener(BaseTTSHandlerActivity activity, SgTTSPlayItem mCurrentPlayerContent) {
        mActivity = activity;
        mNotificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (VersionUtils.isAndroidO()) {
            // On Android O and newer the channel is registered before any notification is posted.
            mNotificationManager.createNotificationChannel(NotificationHelper.createDownloadChannel());
        }
        this.mCurrentPlayerContent = mCurrentPlayerContent;
    }

    private void showNotification(int id, int percent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity, "sg_notify_download2");
        builder.setContentText(mActivity.getResources().getString(R.string.activity_downloading_and_done_downloading));

        if (isTickered == false) {
            builder.setTicker("开始下载语音播报包");
            isTickered = true;
        }

        builder.setContentTitle("语音播报包");

        // The maximum is 100, so percent is read as 0 to 100; 42 draws 42/100 and shows "42%".
        builder.setProgress(100, percent, false);
        builder.setContentInfo(percent + "%");
        builder.setSmallIcon(R.drawable.statusbar_downloading_ic);

        Notification n = builder.build();
        // FLAG_NO_CLEAR stops the user from swiping it away; only success or failure cancels it.
        n.flags |= Notification.FLAG_NO_CLEAR;
        try {
            mNotificationManager.notify(id, n);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelNotifiy(int id) {
        try {
            if (mNotificationManager != null) {
                mNotificationManager.cancel(id);
            }
            // Once cleared, a later progress call fails inside the try block, so no notification
            // comes back.
            mNotificationManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStart(long id) {
        // The long id is cast to int for the notification id.
        showNotification((int) id, 0);
    }

    @Override
    public void onDownloadProgress(long id, int percent) {
        showNotification((int) id, percent);
    }

    @Override
    public void onDownloadSucceed(long id) {
        cancelNotifiy((int) id);
    }

    @Override
    public void onDownloadFailed(long id) {
        cancelNotifiy((int) id);
        if (null != mActivity)
            mActivity.tts_downloadFailed();
    }

    @Override
    public void onUnpackState(boolean unpackRet) {
        // A failed unpack does nothing, and nothing plays.
        if (unpackRet == true && null != mActivity) {
            mActivity.initTTSPlayerAndPlay(mCurrentPlayerContent);
        }
    }
}
