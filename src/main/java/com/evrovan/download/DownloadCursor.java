package com.evrovan.download;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The download list's cursor: the unfinished downloads first, then the finished ones (see
 * PicDownloadManager.queryAllDownloading). The state query tells where each block starts, so the
 * list can put a group header over the first row of each; the finished group can be shown folded.
 */
public class DownloadCursor extends CursorWrapper {
    private final DownloadStateQuery query;
    private boolean downloadedCollapsed;

    public DownloadCursor(Cursor cursor, DownloadStateQuery query) {
        super(cursor);
        this.query = query;
    }

    /** Number of unfinished downloads (the first block). */
    public int getDownloadingCount() {
        return query.getActiveCount();
    }

    /** Number of finished downloads (the second block). */
    public int getDownloadedCount() {
        return query.getMaxConcurrent();
    }

    /** The current row opens the unfinished block. */
    public boolean isFirstDownloading() {
        return getDownloadingCount() > 0 && getPosition() == 0;
    }

    /** The current row opens the finished block. */
    public boolean isFirstDownloaded() {
        return getDownloadedCount() > 0 && getPosition() == getDownloadingCount();
    }

    public boolean isDownloadedCollapsed() {
        return downloadedCollapsed;
    }

    public void setDownloadedCollapsed(boolean collapsed) {
        this.downloadedCollapsed = collapsed;
    }
}
