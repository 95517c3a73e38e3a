/*
 * Callbacks for a skin download, from queueing through progress and result to unzip completion.
 */
package com.evrovan.search.skin.apply;

public interface SkinDownloadListener {
    /*要下载皮肤了*/
    void onDownloading(long skinId);

    /*皮肤下载进度*/
    void onProgress(long skinId, int progress);

    /*皮肤下载完成*/
    void onDownloaded(long skinId);

    /*皮肤下载失败*/
    void onFailed(long skinId);

    /*皮肤解压完成*/
    void onFinished(boolean success);
}
