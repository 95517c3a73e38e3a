package com.evrovan.base.view.webview;

/**
 * Contract for a view whose background image moves vertically with touch. TranslationWebView
 * implements it by delegating to its TranslationTouchHandler.
 */
public interface TranslationCapable {
    /**
     * 配置背景图移动的区间
     *
     * @param height 最大移动值
     */
    void setTransYHeight(float height);

    /**
     * 设置p5图移动的位置
     *
     * @param currY                屏幕y坐标
     * @param touchRangeExtraCheck 是否需要扩展触发区域
     */
    void setCurrTransY(float currY, boolean touchRangeExtraCheck);

    /**
     * 获得p5图最大移动距离
     */
    float getTransYHeight();

    /**
     * 获得p5图当前y坐标
     */
    float getCurrTransY();

    /**
     * 设置p5图移动的监听事件
     */
    void setTranslationListener(TranslationTouchHandler.TranslationListener l);

    /**
     * 恢复p5图的状态
     */
    void reset();

    /**
     * 设置是否响应手指手势
     */
    void setEnableByTouch(boolean enable);


    /**
     * 判断是否响应手指手势
     */
    boolean isEnableByTouch();
}
