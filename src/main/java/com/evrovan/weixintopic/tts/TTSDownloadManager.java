/*
 * Offers a download of the speech package through a dialog and tracks that download's progress
 * across dialog instances. showDownloadDialog builds a dialog only while TTSUtils reports the
 * package is not ready. The dialog's bottom button starts or retries the download via
 * TTSUtils.downloadTTSDict, or dismisses the dialog once it is finished, choosing by the button's
 * current label. The inner TTSDownloadNotifier receives the download callbacks, updates a
 * status-bar progress notification and rewrites the dialog's button text. The downloading flag and
 * downloadPercent live on the singleton, so a dialog reopened mid-download can show the current
 * percentage instead of the start label.
 */
package com.evrovan.weixintopic.tts;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evrovan.base.view.dlg.ActionCallback;
import com.evrovan.base.view.dlg.CustomDialog1;
import com.evrovan.tts.OnTTSDownloadListener;
import com.evrovan.tts.TTSUtils;
import com.evrovan.webview.R;

public class TTSDownloadManager {

    /**
     * Volatile so the unlocked read in getInstance sees a fully constructed object.
     */
    private static volatile TTSDownloadManager instance;

    /**
     * Replaced on each showDownloadDialog call, so the notifier callbacks refresh whichever dialog
     * is stored here at callback time, not necessarily the one that was open when the download
     * began.
     */
    private CustomDialog1 downloadDialog;
    //当前文件下载状态
    private boolean downloading = false;
    /**
     * Last value reported by onDownloadProgress; nothing shown here resets it, so after a download
     * it keeps the last reported value.
     */
    private int downloadPercent = 0;

    private TTSDownloadManager() {

    }


    //单例的方式
    public static TTSDownloadManager getInstance() {

        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (TTSDownloadManager.class) {
                if (instance == null) {
                    instance = new TTSDownloadManager();
                }
            }
        }
        return instance;
    }


    public void showDownloadDialog(final Activity activity) {
        // Nothing is shown once the package is ready, so callers can invoke this without checking
        // first.
        if (!TTSUtils.isTTSReady()) {
            downloadDialog = new CustomDialog1(activity, true);
            // Outside touches are ignored, so the dialog closes only through the close callback or
            // the button carrying the finished label.
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.show(
                    activity.getString(R.string.tts_download_dialog_title),
                    activity.getString(R.string.tts_download_dialog_content),
                    R.drawable.tts_download_set_pic,
                    activity.getString(R.string.tts_download_dialog_btn_start),
                    new ActionCallback() {
                        @Override
                        public void onCloseClick() {
                            downloadDialog.dismiss();
                        }

                        @Override
                        public void onButtonClick() {
                            // The button label doubles as the dialog's state: the start or retry
                            // label launches a download, and the end label set by
                            // onDownloadSucceed dismisses. The in-progress "正在下载N%" label matches
                            // neither, so clicks during a download do nothing.
                            if (!TextUtils.isEmpty(downloadDialog.getBottomBtnName())) {
                                if (downloadDialog.getBottomBtnName().equals(activity.getString(R.string.tts_download_dialog_btn_start))
                                        || downloadDialog.getBottomBtnName().equals(activity.getString(R.string.tts_download_dialog_btn_retry))) {
                                    // Each click creates a new notifier bound to this activity,
                                    // and its callbacks read downloadDialog from the outer
                                    // instance when they fire.
                                    TTSUtils.downloadTTSDict(activity, new TTSDownloadNotifier(activity));
                                    // Set at once rather than waiting for onDownloadStart, so a
                                    // dialog reopened right after the click already takes the
                                    // progress branch below.
                                    downloading = true;
                                }
                                else if(downloadDialog.getBottomBtnName().equals(activity.getString(R.string.tts_download_dialog_btn_end))){
                                    downloadDialog.dismiss();
                                }
                            }
                        }
                    });


            // Example: the download is at 40% and the user returns. A fresh dialog is shown with
            // the start label, then this replaces it with "正在下载40%" in the unclickable colour. At
            // 100 the start label is kept.
            if (downloading && downloadPercent != 100) {//在未下载完成时，且已经下载了此文件
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.refreshView(
                            activity.getString(R.string.tts_download_dialog_title),
                            activity.getString(R.string.tts_download_dialog_content),
                            R.drawable.tts_download_set_pic,
                            "正在下载" + downloadPercent + "%",
                            R.color.bottom_btn_unclick);
                }
            }
        }
    }


    /**
     * Non-static inner class, so its callbacks write the outer downloading and downloadPercent and
     * read the outer downloadDialog.
     */
    class TTSDownloadNotifier implements OnTTSDownloadListener {

        private Activity activity;
        private NotificationManager notificationManager;
        /**
         * Makes the ticker text appear only on this notifier's first progress notification, not on
         * every update.
         */
        private boolean tickerShown = false;

        public TTSDownloadNotifier(Activity activity) {
            this.activity = activity;
            notificationManager = (NotificationManager) activity
                    .getSystemService(activity.NOTIFICATION_SERVICE);
        }


        // 下载过程中的进度条通知
        private void showProgressNotification(int id, int progress) {
            // A new builder is made on every update; only the shared id makes notify replace the
            // previous progress notification instead of adding one.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(activity);

            mBuilder.setContentText(activity.getResources().getString(
                    R.string.activity_downloading_and_done_downloading));
            if (!tickerShown) {
                mBuilder.setTicker("开始下载语音播报包");
                tickerShown = true;
            }

            mBuilder.setContentTitle("语音播报包")
                    .setProgress(100, progress, false)
                    .setContentInfo(progress + "%")
                    .setSmallIcon(R.drawable.statusbar_downloading_ic);
            Notification notification = mBuilder.build();

            // FLAG_NO_CLEAR keeps the user from swiping the progress notification away, so it goes
            // only through cancelNotification.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            try {
                notificationManager.notify(id, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 下载成功/失败的通知
        private void cancelNotification(int id) {
            try {
                if (notificationManager != null) {
                    notificationManager.cancel(id);
                }
                // The manager reference is dropped after cancelling, and the null check above
                // turns any later cancel on this notifier into a no-op.
                notificationManager = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDownloadStart(long newsVoiceId) {
            downloading = true;
            // The download id is narrowed to int to serve as the notification id; start, progress
            // and cancel all use the same cast, so they address one notification.
            showProgressNotification((int) newsVoiceId, 0);
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.refreshView(
                        activity.getString(R.string.tts_download_dialog_title),
                        activity.getString(R.string.tts_download_dialog_content),
                        R.drawable.tts_download_set_pic,
                        "正在下载" + "0%",
                        R.color.bottom_btn_unclick);
            }
        }

        @Override
        public void onDownloadProgress(long newsVoiceId, int progress) {
            showProgressNotification((int) newsVoiceId, progress);
            // Stored on the outer instance so that a dialog built later by showDownloadDialog can
            // restore this percentage.
            downloadPercent = progress;
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.refreshView(
                        activity.getString(R.string.tts_download_dialog_title),
                        activity.getString(R.string.tts_download_dialog_content),
                        R.drawable.tts_download_set_pic,
                        "正在下载" + progress + "%",
                        R.color.bottom_btn_unclick);

            }
        }

        /**
         * Unpack results are ignored; the dialog changes only on the succeed and failed callbacks.
         */
        @Override
        public void onUnpackState(boolean success) {

        }

        @Override
        public void onDownloadSucceed(long newsVoiceId) {
            downloading = false;
            cancelNotification((int) newsVoiceId);
            //取消了不进行显示
            if (downloadDialog != null && downloadDialog.isShowing()) {
                // Switching to the end label is what makes the next button click dismiss the
                // dialog instead of downloading again.
                downloadDialog.refreshView(activity.getString(R.string.tts_download_dialog_title),
                        activity.getString(R.string.tts_download_dialog_content),
                        R.drawable.tts_download_set_pic,
                        activity.getString(R.string.tts_download_dialog_btn_end),
                        R.color.dialog_btn_text_02);
            }

        }

        /**
         * 下载失败，需要回复到未下载状态
         */
        @Override
        public void onDownloadFailed(long newsVoiceId) {
            downloading = false;
            cancelNotification((int) newsVoiceId);
            //取消了不进行显示
            if (downloadDialog != null && downloadDialog.isShowing()) {
                // The retry label is treated like start by onButtonClick, so the next click
                // downloads again with a fresh notifier.
                downloadDialog.refreshView(activity.getString(R.string.tts_download_dialog_title),
                        activity.getString(R.string.tts_download_dialog_content),
                        R.drawable.tts_download_set_pic,
                        activity.getString(R.string.tts_download_dialog_btn_retry),
                        R.color.dialog_btn_text_02);
            }
        }
    }
}
