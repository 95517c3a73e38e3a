package com.evrovan.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.evrovan.utils.PathManager;

/**
 * The download the dialog shows, carried in the dialog's extras: url, the name the file gets
 * (name + extension, the name editable), size, the folder it goes to, and how the dialog closes
 * (autoClose, openSource). download() hands it to PicDownloadManager.
 */
public class EasyDownloadHelper {
    static final String KEY_URL = "key.download.url";
    static final String KEY_CONTENT_DISPOSITION = "key.download.content_disposition";
    static final String KEY_MIME_TYPE = "key.download.mime_type";
    static final String KEY_SIZE = "key.download.size";
    static final String KEY_AUTO_CLOSE = "key.download.auto_close";
    static final String KEY_OPEN_SOURCE = "key.download.open_source";

    public String downloadUrl;
    public String mimeType;
    /** The file name without its extension. */
    public String name;
    /** The extension with its dot, e.g. ".apk"; "" when the name has none. */
    public String extension;
    public long size;
    /** "" when no download folder can be made. */
    public String downloadDir;
    public boolean autoClose;
    public int openSource;

    public static Bundle buildExtras(String url, String contentDisposition, String mimeType, long size,
                                     boolean autoClose, int openSource) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_CONTENT_DISPOSITION, contentDisposition);
        bundle.putString(KEY_MIME_TYPE, mimeType);
        bundle.putLong(KEY_SIZE, size);
        bundle.putBoolean(KEY_AUTO_CLOSE, autoClose);
        bundle.putInt(KEY_OPEN_SOURCE, openSource);
        return bundle;
    }

    /** Reads the extras that buildExtras made; throws when there is no url. */
    public void parseExtras(Bundle extras) {
        downloadUrl = extras.getString(KEY_URL);
        if (TextUtils.isEmpty(downloadUrl)) {
            throw new IllegalArgumentException("no download url");
        }
        mimeType = extras.getString(KEY_MIME_TYPE);
        size = extras.getLong(KEY_SIZE);
        autoClose = extras.getBoolean(KEY_AUTO_CLOSE);
        openSource = extras.getInt(KEY_OPEN_SOURCE);
        String fileName = URLUtil.guessFileName(downloadUrl, extras.getString(KEY_CONTENT_DISPOSITION), mimeType);
        int dot = fileName.lastIndexOf('.');
        if (dot > 0) {
            name = fileName.substring(0, dot);
            extension = fileName.substring(dot);
        } else {
            name = fileName;
            extension = "";
        }
        String dir;
        try {
            dir = PathManager.getDownloadDir();
        } catch (Exception e) {
            dir = null;
        }
        downloadDir = dir == null ? "" : dir;
    }

    /** Queues the download; returns its id, or -1 when it couldn't be queued. */
    public long download() {
        PicDownloadManager.DownloadRequest request = new PicDownloadManager.DownloadRequest();
        request.url = downloadUrl;
        request.saveDir = downloadDir;
        request.mimeType = mimeType == null ? "" : mimeType;
        request.fileName = name + extension;
        request.totalSize = size;
        request.sendBroadcast = true;
        return PicDownloadManager.getInstance().insertDownload(request);
    }
}
