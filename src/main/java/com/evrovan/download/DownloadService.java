package com.evrovan.download;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import com.evrovan.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads of the download table (DownloadProvider): each pending one (or one left
 * running or waiting for the network) gets a thread, at most MAX_ACTIVE at a time. A thread fetches
 * the url into the row's file, resuming from the bytes already there, keeps the row's progress up
 * to date, stops when the row is paused or deleted, and ends the row with success or the failure
 * status. Rows asking for it get the DownloadInfo broadcasts; DownloadController (the environment)
 * opens auto-open files when done.
 */
public class DownloadService extends Service {
    static final int MAX_ACTIVE = 3;
    static final long PROGRESS_INTERVAL = 500;

    private final ExecutorService scanner = Executors.newSingleThreadExecutor();
    private final Set<Long> running = new HashSet<>();
    private DownloadController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new DownloadController(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scanner.execute(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        scanner.shutdown();
        super.onDestroy();
    }

    /** Starts threads for the rows that should run and aren't yet; stops the service when idle. */
    void scan() {
        boolean online = controller.getActiveNetworkType() != null;
        Cursor c = getContentResolver().query(DownloadStatusHelper.BASE_URI,
                new String[]{"_id", "uri", "hint", "_data", "title", "is_send_broadcast", "is_auto_open", "tasktype"},
                (online ? "status IN (190, 192, 194, 195)" : "status IN (190, 192, 194)")
                        + " AND control != 1 AND deleted != 1", null, "_id ASC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                final DownloadTask task = new DownloadTask();
                task.id = c.getLong(0);
                task.url = c.getString(1);
                task.filePath = c.getString(2) != null ? c.getString(2) : c.getString(3);
                task.fileName = c.getString(4);
                final boolean broadcast = c.getInt(5) == 1;
                task.autoOpen = c.getInt(6) == 1;
                final int taskType = c.getInt(7);
                synchronized (running) {
                    if (running.contains(task.id) || running.size() >= MAX_ACTIVE) {
                        continue;
                    }
                    running.add(task.id);
                }
                controller.saveTask(task);
                controller.startThread(new Thread("download-" + task.id) {
                    @Override
                    public void run() {
                        try {
                            download(task, broadcast, taskType);
                        } finally {
                            synchronized (running) {
                                running.remove(task.id);
                            }
                            onStartCommand(null, 0, 0);
                        }
                    }
                });
            }
        } finally {
            c.close();
        }
        synchronized (running) {
            if (running.isEmpty()) {
                stopSelf();
            }
        }
    }

    void download(DownloadTask task, boolean broadcast, int taskType) {
        Uri row = ContentUris.withAppendedId(DownloadStatusHelper.BASE_URI, task.id);
        if (controller.getActiveNetworkType() == null) {
            finish(row, task, DownloadStatusHelper.STATUS_WAITING_FOR_NETWORK, broadcast, taskType);
            return;
        }
        File file = new File(task.filePath);
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        try {
            update(row, DownloadStatusHelper.STATUS_RUNNING, -1, -1);
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                finish(row, task, code >= 400 && code < 600 ? code : 494, broadcast, taskType);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLength();
            long total = length < 0 ? -1 : done + length;
            task.totalBytes = total;
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[16 * 1024];
                long lastReport = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = now;
                        if (isStopped(row)) {
                            task.currentBytes = done;
                            return;
                        }
                        update(row, DownloadStatusHelper.STATUS_RUNNING, total, done);
                        task.currentBytes = done;
                        task.status = DownloadStatusHelper.STATUS_RUNNING;
                        if (broadcast) {
                            controller.sendBroadcast(info(task, taskType).toIntent(DownloadInfo.ACTION_DOWNLOADING));
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            task.currentBytes = done;
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("total_bytes", done);
            getContentResolver().update(row, values, null, null);
            finish(row, task, DownloadStatusHelper.STATUS_SUCCESS, broadcast, taskType);
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("DownloadService", "download " + task.id + " failed: " + e);
            }
            task.currentBytes = done;
            finish(row, task, controller.getActiveNetworkType() == null
                    ? DownloadStatusHelper.STATUS_WAITING_FOR_NETWORK : 495, broadcast, taskType);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The row was paused, deleted or removed while downloading. */
    private boolean isStopped(Uri row) {
        Cursor c = getContentResolver().query(row, new String[]{"control", "status", "deleted"}, null, null, null);
        if (c == null) {
            return true;
        }
        try {
            return !c.moveToFirst() || c.getInt(0) == 1 || c.getInt(1) == DownloadStatusHelper.STATUS_PAUSED_BY_APP
                    || c.getInt(2) == 1;
        } finally {
            c.close();
        }
    }

    private void update(Uri row, int status, long total, long current) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        if (total >= 0) {
            values.put("total_bytes", total);
        }
        if (current >= 0) {
            values.put("current_bytes", current);
        }
        ContentResolver resolver = getContentResolver();
        resolver.update(row, values, null, null);
    }

    private void finish(Uri row, DownloadTask task, int status, boolean broadcast, int taskType) {
        task.status = status;
        update(row, status, -1, task.currentBytes);
        if (DownloadStatusHelper.isFinished(status)) {
            controller.deleteTask(task);
            if (broadcast) {
                controller.sendBroadcast(info(task, taskType).toIntent(DownloadInfo.ACTION_DOWNLOADED));
            }
        } else {
            controller.updateTask(task);
        }
    }

    private static DownloadInfo info(DownloadTask task, int taskType) {
        DownloadInfo info = new DownloadInfo();
        info.id = task.id;
        info.url = task.url;
        info.status = task.status;
        info.progress = DownloadInfo.getProgress(task.totalBytes, task.currentBytes);
        info.filePath = task.filePath;
        info.name = task.fileName;
        info.taskType = taskType;
        return info;
    }
}
