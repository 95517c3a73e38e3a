/*
 * Contract between a night-aware widget and its helper: take the layout attributes once, record or
 * change background, image and text color resources, switch the night tint on background and
 * image, save and restore padding, and stop re-applying a resource. It extends NightModeListener,
 * so a helper also receives mode changes.
 */
package com.evrovan.night.widget.helper;

import android.util.AttributeSet;

import com.evrovan.night.NightModeListener;

public interface NightWidgetHelper extends NightModeListener {
    /**
     * 应用夜间模式所需的参数
     */
    void applyAttributes(AttributeSet attrs);

    /**
     * 设置背景图片
     *
     * @param mBgId 背景图id
     */
    NightWidgetHelper setBackgroundRes(int mBgId);

    /**
     * 设置xml中的TextColor
     */
    void setTextColorRes(int colorId);

    /**
     * 设置普通背景是否有阴影
     *
     * @param bgShadow true 有阴影，false无阴影
     */
    NightWidgetHelper setBackgroundShadow(boolean bgShadow);

    /**
     * 临时取消文字颜色的夜间模式
     */
    void resetTextColorRes();

    /**
     * 临时取消背景颜色的夜间模式
     */
    void resetBackgroundRes();

    void restorePadding();

    void savePadding();

    void resetTintRes();

    String getDebugInfo();

    NightWidgetHelper setImgShadow(boolean imgShadow);

    NightWidgetHelper setImgRes(int imgId);

    int getImgRes();

    void resetImgRes();

    void resetCompoundDrawables();
}
