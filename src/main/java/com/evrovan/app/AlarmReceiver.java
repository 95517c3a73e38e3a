/*
 * Dispatches alarm broadcasts by action: log upload, sign-in reminder and cleaner reminder. Upload
 * sends a stat in a background task and then uploads cached logs on the main thread once that task
 * finishes. The other two actions run synchronously inside onReceive, and unknown actions only
 * reach the debug log.
 */
package com.evrovan.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evrovan.app.stats.DataSend;
import com.evrovan.credit.remind.SignInRemindManager;
import com.evrovan.search.rubbishcleaner.remind.CleanerReminder;
import com.evrovan.utils.DebugLog;

/**
 * 闹钟广播
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String ACTION_UPLOAD_LOGS = "com.evrovan.sgsa.novel.upload_logs";
    public static final String ACTION_SIGN_NOTIFICATION = "com.evrovan.credit.remind.SignInNotification";
    public static final String ACTION_RUBBISH_CLEAN = "com.evrovan.search.rubbishclean.remind.RubbishCleanNotification";
    public static final int REQUEST_CODE_UPLOAD_LOG = 1;
    public static final int REQUEST_CODE_SIGN_NOTIFICATION = 2;
    public static final int REQUEST_CODE_RUBBISH_CLEAN = 3;
    public static final String TAG = AlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DebugLog.debugEnabled) {
            DebugLog.trace();
        }
        // An intent with no action makes this switch throw a NullPointerException, as switching on
        // a null String does.
        switch (intent.getAction()) {
            case ACTION_UPLOAD_LOGS:
                // doInBackground runs on a worker thread and onPostExecute on the main thread
                // after it returns, so the stat is sent before cached logs are uploaded. onReceive
                // returns without waiting for the task.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.trace();
                        }

                        DataSend.sendStat("-20", "1");

                        if (DebugLog.debugEnabled) {
                            DebugLog.log(TAG + " -> sendDataSync");
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (DebugLog.debugEnabled) {
                            DebugLog.trace();
                        }
                        DataSend.uploadCachedLogs();

                        if (DebugLog.debugEnabled) {
                            DebugLog.log(TAG + " -> uploadLog");
                        }
                    }
                }.execute();
                break;
            case ACTION_SIGN_NOTIFICATION:
                SignInRemindManager.notifyIfNeeded();
                break;
            case ACTION_RUBBISH_CLEAN:
                // The rubbish-clean alarm turns the cleaner reminder off rather than showing
                // anything.
                CleanerReminder.setEnabled(false);
                break;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG + "--" + intent.getAction());
        }
    }
}
