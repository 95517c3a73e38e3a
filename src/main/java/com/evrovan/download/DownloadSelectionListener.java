package com.evrovan.download;

/** Told when the user ticks or unticks a download in a list. */
public interface DownloadSelectionListener {
    void onDownloadItemSelectionChanged(long downloadId, boolean isSelected);
}
