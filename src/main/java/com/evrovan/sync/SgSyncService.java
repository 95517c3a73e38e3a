/*
 * A bound Service that hands the system a sync adapter binder. The system then calls onPerformSync
 * on the adapter's own thread. The adapter throttles work through the static lastSyncTime, and
 * when the window allows, it sends a log pair, starts log upload and wakes push. All exceptions
 * are printed and swallowed.
 */
package com.evrovan.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.evrovan.activity.src.SogouSearchService;
import com.evrovan.activity.src.push.PushHelper;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.PermissionHelper;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.DateUtils;

public class SgSyncService extends Service {
    /**
     * The lock is static, so adapter creation is serialized across every instance of this service
     * in the process.
     */
    private static final Object sSyncAdapterLock = new Object();
    private SyncAdapter mSyncAdapter = null;

    @Override
    public void onCreate() {
        try {
            synchronized (sSyncAdapterLock) {
                if (mSyncAdapter == null) {
                    mSyncAdapter = new SyncAdapter(getApplicationContext(), true);
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Return an object that allows the system to invoke
     * the sync adapter.
     *
     */
    @Override
    public IBinder onBind(Intent intent) {
        /*
         * Get the object that allows external processes
         * to call onPerformSync(). The object is created
         * in the base class code when the SyncAdapter
         * constructors call super()
         */
        return mSyncAdapter.getSyncAdapterBinder();
    }

    static class SyncAdapter extends AbstractThreadedSyncAdapter {

        private Context context;
        /**
         * Static, so the value is shared by all adapters in the process. It starts at 0, which
         * means the first call after a process start always passes the one-hour check.
         */
        private static long lastSyncTime = 0;

        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
            this.context = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            if (DebugLog.debugEnabled)
                DebugLog.log("SogouSync", "call.");
            try {
                // Without storage permission nothing runs and lastSyncTime is left unchanged.
                if (PermissionHelper.isStorageGranted()) {
                    synchronized (this) {
                        long time = System.currentTimeMillis();
                        /** 两次间隔不小于1小时, 则刷新数据 */
                        if (time - lastSyncTime >= 3600000L) {
                            if (DebugLog.debugEnabled)
                                DebugLog.log("SogouSync", "doSync.");

                            if (SogouConstants.verboseLog) {
                                // Appends a newline and the current formatted time to one pref
                                // string, so the stored value grows with every sync while verbose
                                // logging is on.
                                String prefvalue = SogouPrefs.getString("com.evrovan.sgsa.novel.sync", "");
                                prefvalue += '\n';
                                prefvalue += DateUtils.formatDateTime(System.currentTimeMillis());
                                SogouPrefs.putString("com.evrovan.sgsa.novel.sync", prefvalue);
                            }

                            DataSend.sendLogPair("-6", "-6");
                            SogouSearchService.startAndUploadLog(context);
                            PushHelper.wakeUpViaAccountSync();
                        }
                        // This runs on every permitted call, including skipped ones. For example,
                        // calls at 0, 40 and 80 minutes sync only at 0, because at 80 the gap to
                        // the 40-minute call is 40 min, which is under the 60-minute threshold.
                        lastSyncTime = time;
                    }
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
    }
}
