/*
 * Contract for a component driven through load-start, progress and per-page load calls, which also
 * accepts listeners told of a likely first frame and of the end of loading.
 */
package com.evrovan.base.view.webview;

public interface PageLoader {
    /**
     * 开始加载页面回调
     */
    void startLoading();

    /**
     * 设置加载进度
     */
    void setProgress(int newProgress);

    /**
     * 加载页面时调用
     * @param url 页面地址
     */
    void loadPage(int responseCallBack, String url);

    /**
     * 添加loading回调
     */
    void addLoadStateListener(LoadStateListener listener);

    interface LoadStateListener {
        /**
         * 第一帧大概率已经显示
         */
        void onMaybeFirstFrameShow(final String url);

        /**
         * 所有loading加载完成
         */
        void progressEnd();
    }
}
