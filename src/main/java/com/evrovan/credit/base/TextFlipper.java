/*
 * Describes a view that flips between lines of text. The factory supplies each line's view and
 * layout params, updateText shows new text and releases the given token once its transition
 * finishes, and the setters configure the animations, the interval and whether the first view
 * animates.
 */
package com.evrovan.credit.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 滚动文字
 */

public interface TextFlipper<CV extends ViewGroup, TV extends View> {

    /**
     * 更新内容
     *
     * @param text           文本
     * @param forceTransform 强制过渡
     * @param releaseToken   动画完成后释放
     */
    void updateText(String text, boolean forceTransform, ReleaseToken releaseToken);

    /**
     * 设置生成TextView的工厂
     */
    void setTextViewFactory(TextViewFactory<TV, ViewGroup.LayoutParams> textViewFactory);

    /**
     * 转换View
     */
    CV asView();

    void setInAnimation(Animation inAnimation);

    void setOutAnimation(Animation outAnimation);

    void setFlipInterval(int flipInterval);

    void setAnimateFirstView(boolean animate);

}
