package com.evrovan.download;

import android.net.Uri;

/**
 * Statuses of a download row and the provider URIs of the download table. The codes are those of
 * the platform's download provider: 1xx not finished (190 pending, 192 running, 193 paused,
 * 194 waiting to retry, 195 waiting for network, 196 queued for wifi), 200 success, 4xx and 5xx
 * failures (4xx also 488-499 for local errors).
 */
public class DownloadStatusHelper {
    public static final String AUTHORITY = "com.evrovan.sgsa.novel.downloads";
    /** Rows of this app, for queries, updates and deletes (id appended). */
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");
    /** Where new rows are inserted. */
    public static final Uri INSERT_URI = BASE_URI;

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_WAITING_TO_RETRY = 194;
    public static final int STATUS_WAITING_FOR_NETWORK = 195;
    public static final int STATUS_QUEUED_FOR_WIFI = 196;
    public static final int STATUS_SUCCESS = 200;

    public static boolean isInProgress(int status) {
        return status >= 100 && status < 200;
    }

    /** Ended, with success or failure. */
    public static boolean isFinished(int status) {
        return status >= 200 && status < 600;
    }

    public static boolean isSuccess(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    /** A status this provider can hold. */
    public static boolean isValidStatus(int status) {
        return (status >= STATUS_PENDING && status <= STATUS_QUEUED_FOR_WIFI && status != 191)
                || status == STATUS_SUCCESS || isStatusError(status);
    }
}
