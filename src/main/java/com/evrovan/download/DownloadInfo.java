package com.evrovan.download;

import android.content.Intent;

/**
 * The state of one download as the download service broadcasts it: action
 * ACTION_DOWNLOADING ("android.intent.action.DOWNLOADING_BROADCAST") while it runs or pauses,
 * ACTION_DOWNLOADED ("android.intent.action.DOWNLOADED_BROADCAST") when it ended. status is a
 * DownloadStatusHelper code, progress a percentage, taskType the type the request was made with.
 */
public class DownloadInfo {
    public static final String ACTION_DOWNLOADING = "android.intent.action.DOWNLOADING_BROADCAST";
    public static final String ACTION_DOWNLOADED = "android.intent.action.DOWNLOADED_BROADCAST";

    static final String EXTRA_ID = "download_id";
    static final String EXTRA_URL = "download_url";
    static final String EXTRA_STATUS = "download_status";
    static final String EXTRA_PROGRESS = "download_progress";
    static final String EXTRA_FILE_PATH = "download_file_path";
    static final String EXTRA_NAME = "download_name";
    static final String EXTRA_TASK_TYPE = "download_task_type";

    public long id;
    public String url;
    public int status;
    public int progress;
    public String filePath;
    public String name;
    public int taskType;

    /** The state a download broadcast carries, or null for an intent that carries none. */
    public static DownloadInfo fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ID)) {
            return null;
        }
        DownloadInfo info = new DownloadInfo();
        info.id = intent.getLongExtra(EXTRA_ID, -1);
        info.url = intent.getStringExtra(EXTRA_URL);
        if (info.url == null) {
            info.url = "";
        }
        info.status = intent.getIntExtra(EXTRA_STATUS, 0);
        info.progress = intent.getIntExtra(EXTRA_PROGRESS, 0);
        info.filePath = intent.getStringExtra(EXTRA_FILE_PATH);
        info.name = intent.getStringExtra(EXTRA_NAME);
        info.taskType = intent.getIntExtra(EXTRA_TASK_TYPE, 0);
        return info;
    }

    /** The broadcast intent for this state, with the given action. */
    public Intent toIntent(String action) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_STATUS, status);
        intent.putExtra(EXTRA_PROGRESS, progress);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_TASK_TYPE, taskType);
        return intent;
    }

    /** Percentage (0 to 100) of total that current makes; 0 when the total is unknown. */
    public static int getProgress(long total, long current) {
        if (total <= 0 || current <= 0) {
            return 0;
        }
        if (current >= total) {
            return 100;
        }
        return (int) (current * 100 / total);
    }

    public static int valueToPercent(long total, long current) {
        return getProgress(total, current);
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + ", url=" + url + ", status=" + status + ", progress=" + progress
                + ", filePath=" + filePath + ", taskType=" + taskType + "}";
    }
}
