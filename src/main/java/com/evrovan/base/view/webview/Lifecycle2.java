/*
 * Contract with two no-argument callbacks that an implementer receives as the app changes state.
 */
package com.evrovan.base.view.webview;

public interface Lifecycle2 {
    /**
     * APP退后台调用
     */
    public void stop();

    /**
     * APP活跃时调用
     */
    public void start();
}
