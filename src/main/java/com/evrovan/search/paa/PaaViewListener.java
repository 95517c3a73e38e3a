package com.evrovan.search.paa;

/**
 * PAA大家还搜索条幅交互控制类
 */
public interface PaaViewListener {

    /**
     * 更新PAA大家还搜索条幅宽度
     */
    void onSizeChanged(int newWidth, int oldWidth);

    /**
     * 更新PAA大家还搜索条幅呈现形式
     */
    void onTypeChanged(int newType, @ViewType int oldType);

    /**
     * 更新PAA大家还搜索条幅滑动进度
     */
    void onProgress(float progress);

    /**
     * 关闭PAA大家还搜索条幅
     */
    void onClose();

}
