package com.evrovan.download;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Entry points for downloads that pages start (web view download requests, scheme links, images):
 * most show the download dialog (DownloadDialogActivity), where the user can rename the file and
 * confirm; startFastDownload queues at once.
 */
public class DownloadLauncher {

    /** A web view's download request: the dialog, closing itself after the download starts. */
    public static void startDownloadSimple(Activity activity, String url, String contentDisposition,
                                           String mimeType, long contentLength) {
        DownloadDialogActivity.showDownloadDialog(activity, url, contentDisposition, mimeType, contentLength, false, 0);
    }

    /** A download whose file name is known, from openSource. */
    public static void startDownloadSimple(Activity activity, String fileName, String mimeType, long contentLength,
                                           String url, int openSource) {
        DownloadDialogActivity.showDownloadDialog(activity, url, dispositionFor(fileName), mimeType, contentLength,
                false, openSource);
    }

    /**
     * The dialog with every option: with autoClose it reports back (request code 65534, the url
     * under DownloadDialogActivity.RESULT_DOWNLOAD_URL), or for openSource 11 opens the list.
     */
    public static void startDownload(Activity activity, String url, String contentDisposition, String mimeType,
                                     long contentLength, boolean autoClose, int openSource) {
        DownloadDialogActivity.showDownloadDialog(activity, url, contentDisposition, mimeType, contentLength,
                autoClose, openSource);
    }

    public static void startDownloadWithOptions(Activity activity, String url, String contentDisposition,
                                                String mimeType, long contentLength, boolean autoClose, int openSource) {
        startDownload(activity, url, contentDisposition, mimeType, contentLength, autoClose, openSource);
    }

    /** An image (or other file) by its url alone. */
    public static void startDownloadFromUrl(String url, String mimeType, long contentLength, Activity activity) {
        DownloadDialogActivity.showDownloadDialog(activity, url, null, mimeType, contentLength, false, 0);
    }

    /** A named file; the dialog hides itself and reports back once the download started. */
    public static void startNamedDownloadAutoHide(Activity activity, String fileName, String mimeType,
                                                  long contentLength, String url) {
        DownloadDialogActivity.showDownloadDialog(activity, url, dispositionFor(fileName), mimeType, contentLength,
                true, 0);
    }

    /**
     * Queues an app package without the dialog; the package name goes in the description, so the
     * download can be found again by it. Returns the download id, -1 when it couldn't be queued.
     */
    public static long startFastDownload(Activity activity, String url, String packageName, String mimeType,
                                         long contentLength) {
        PicDownloadManager.DownloadRequest request = new PicDownloadManager.DownloadRequest();
        request.url = url;
        request.mimeType = mimeType;
        request.totalSize = contentLength;
        request.fileName = (TextUtils.isEmpty(packageName) ? "download" : packageName) + ".apk";
        request.description = packageName;
        request.sendBroadcast = true;
        request.autoOpen = true;
        return PicDownloadManager.getInstance(activity).insertDownload(request);
    }

    private static String dispositionFor(String fileName) {
        return TextUtils.isEmpty(fileName) ? null : "attachment; filename=\"" + fileName + "\"";
    }
}
