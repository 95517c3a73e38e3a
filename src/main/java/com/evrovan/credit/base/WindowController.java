/*
 * Defines what a popup window implementation offers: content is placed with addToWindow against
 * the decor view, flags set cancel, outside cancel, fullscreen, dimming and animation, and
 * dismissal is reported through DismissCallback.
 */
package com.evrovan.credit.base;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

public interface WindowController<LP extends ViewGroup.MarginLayoutParams, DV extends ViewGroup> {
    // 必须调用这个方法设置view
    void addToWindow(@NonNull View contentView, LP params);
    // 消失时回调
    void setDismissCallback(DismissCallback callback);

    void setCancelable(boolean cancelable);

    void setOutsideCancelable(boolean cancelable);

    // 全屏
    void setFullscreen(boolean fit);
    // 返回是否弹出中
    boolean isShowing();

    void setDimBehind(boolean dim);

    boolean isDimBehind();

    // 消失
    void dismiss();

    // 使用动画弹出
    void setAnimated(boolean animated);

    /**
     * BaseActivityWindow passes this view to createContentView as the parent.
     */
    DV getDecorView();

    interface DismissCallback {
        void onDismiss();
    }
}
