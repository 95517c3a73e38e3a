package com.ralrorex.wheelpicker;

import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrorex.wheelpicker.picker.view.OptionsPickerView;

/**
 * 打开选择器并播放标题栏上箭头的动画。
 */
public class PickerShowHelper {

    /** 默认样式：箭头动画后显示选择器。 */
    public static final int DEFAULT_STYLE = 0;

    /**
     * @param arrowAnimation 标题栏箭头的动画，可为 null
     * @param anchor         触发的标题栏按钮，选择器显示期间不可再点
     * @param withAnimation  是否播放箭头动画
     */
    public static void showPicker(Activity activity, LottieAnimationView arrowAnimation, View anchor, int style,
                                  OptionsPickerView picker, boolean withAnimation) {
        if (activity == null || activity.isFinishing() || picker == null || picker.isShowing()) {
            return;
        }
        if (arrowAnimation != null && withAnimation && style == DEFAULT_STYLE) {
            arrowAnimation.setProgress(0f);
            arrowAnimation.playAnimation();
        }
        picker.show();
    }
}
