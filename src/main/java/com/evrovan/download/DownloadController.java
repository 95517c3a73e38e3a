/*
 * Adapts an Android Context to the download environment. It reports the time, network and roaming
 * state, fixed size limits and package ownership, and it routes task saves and deletes to two
 * stores. Each task's cached flag decides whether DownloadCache is touched, and its persistent
 * flag decides whether DownloadRecordStore is touched. The static stopped flag is cleared by the
 * constructor and set by stop, and deleteTask reads it to decide whether a finished file is
 * opened.
 */
package com.evrovan.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.IntentUtils;
import com.taltevel.common.async.AsyncTasks;

import java.util.Collection;

/**
 * 此类实现了DownloadManager中部分函数,允许有状态的函数
 */
public class DownloadController implements DownloadEnvironment {
    /**
     * Static, so one flag covers every controller; creating a new controller resets it to false
     * even after an earlier one was stopped.
     */
    public static boolean stopped = false;

    private Context context;

    private DownloadCache cache;
    private DownloadRecordStore recordStore;

    public DownloadController(Context context) {
        this.context = context;

        stopped = false;

        cache = DownloadCache.getInstance(context);
        recordStore = DownloadRecordStore.getInstance(context);
    }

    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public Integer getActiveNetworkType() {
        ConnectivityManager connectivityManager =  (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            DebugLog.e("DownloadManager", "couldn't get connectivity manager");
            return null;
        }

        // Scans every known network and returns the type of the first one that is connected or
        // connecting, in array order, so it need not be the default network; null means there is
        // no manager or no such network.
        NetworkInfo[] infoItems = connectivityManager.getAllNetworkInfo();
        if (infoItems != null) {
            for (int i=0; i<infoItems.length; i++) {
                if (infoItems[i].getState() == NetworkInfo.State.CONNECTED
                        || infoItems[i].getState() == NetworkInfo.State.CONNECTING) {
                    return infoItems[i].getType();
                }
            }
        }

        return null;
    }

    @Override
    public boolean isRoaming() {
        boolean isRoaming = false;
        ConnectivityManager connectivityManager =  (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            DebugLog.e("DownloadManager", "couldn't get connectivity manager");
        } else {
            NetworkInfo mobileDataConn = connectivityManager
                    .getActiveNetworkInfo();
            boolean isMobileConn = (mobileDataConn != null)
                    && (mobileDataConn.getType() == ConnectivityManager.TYPE_MOBILE);

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Roaming is reported only when the active network is mobile and the telephony service
            // says it is roaming; a Wi-Fi or absent connection yields false.
            isRoaming = isMobileConn && telephonyManager.isNetworkRoaming();
            
            DebugLog.i("DownloadManager", "network is roaming");
        }

        return isRoaming;
    }

    @Override
    public Long getMinSizeLimit() {
        // The minimum is the smallest int value widened to long and the maximum is 2^30, so
        // callers get fixed bounds rather than configured ones.
        return -2147483648L;
    }

    @Override
    public Long getMaxSizeLimit() {
        return 1073741824L;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        context.sendBroadcast(intent);
    }

    @Override
    public boolean checkPackageUid(int uid, String pkg)
            throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // Throws NameNotFoundException when pkg is not installed, so an unknown package reaches
        // the caller as an exception rather than as false.
        ApplicationInfo appInfo = packageManager.getApplicationInfo(pkg, 0);
        return (appInfo.uid == uid);
    }

    @Override
    public void saveTask(DownloadTask task) {
        // Only the cache is written here; persistent tasks reach the record store through
        // saveTasks or updateTask.
        if(task.cached) {
            cache.saveTask(task);
        }
    }

    @Override
    public synchronized void saveTasks(Collection<DownloadTask> tasks) {
        try{
        	// Every task goes to the cache regardless of its cached flag, while only persistent
        	// ones go to the record store; any Throwable is printed and swallowed, so a failure
        	// midway keeps the record saves already made.
        	cache.saveTasks(tasks);

        	for(DownloadTask task : tasks) {
        		if(task.persistent) {
        			recordStore.saveTask(task);
        		}
        	}
        }catch(Throwable e){
        	e.printStackTrace();
        }
    }

    @Override
    public void removeById(long id) {
        cache.removeById(id);
    }

    @Override
    public void deleteTask(DownloadTask task) {
        // Steps run in order: cache removal plus statistics for cached tasks, then auto-open, then
        // record removal for persistent tasks; a task with neither flag only reaches the auto-open
        // step.
        if(task.cached) {
            cache.deleteTask(task);
            
            try {
                // The statistics calls have their own try, so a logging failure cannot stop the
                // later auto-open and record removal.
                if(task.filePath.endsWith(".txt")){
                    DataSend.sendLogPair("3", "138");
                }
                DataSend.sendLogWithValue("3", "137", task.fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }

        //自动打开下载完成的文件
        if(task.autoOpen && !stopped) {
            // Skipped after stop, so a stopped manager does not launch files; opening also drops
            // the cached entry by id once more.
            IntentUtils.openFile(context, task.filePath);
            if(task.cached) {
                cache.removeById(task.id);
            }
        }

        if(task.persistent) {
            // Removing the record also clears the broadcast flag for this id, so no further
            // completion broadcast is sent for it.
            recordStore.deleteTask(task);
            //停止向下载管理器广播下载完成时间
            PicDownloadManager.getInstance(context).clearSendBroadcastFlag(new long[]{task.id});
        }
    }

    @Override
    public void updateTask(DownloadTask task) {
        if(task.cached) {
            cache.saveTask(task);
        }
        
        if(task.persistent) {
            recordStore.saveTask(task);
        }
    }

    @Override
    public void startThread(Thread thread) {
        thread.start();
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void clearCache() {
        cache.clearCache();
    }

    @Override
    public void flushDownloads() {
        // 暂停全部下载
        AsyncTasks.submit(new Runnable() {
            @Override
            public void run() {
                // Pausing runs through AsyncTasks, so flushDownloads returns before the downloads
                // are actually paused.
                PicDownloadManager picDownloadManager = PicDownloadManager.getInstance(context);
                picDownloadManager.pauseAllDownloading();
            }
        });

    }
}
