package com.evrovan.tts;

/**
 * Progress of the offline voice pack: download start, progress in percent, success or failure
 * (each with the download id), then whether unpacking it worked.
 */
public interface OnTTSDownloadListener {
    void onDownloadStart(long id);

    void onDownloadProgress(long id, int percent);

    void onDownloadSucceed(long id);

    void onDownloadFailed(long id);

    void onUnpackState(boolean unpackRet);
}
