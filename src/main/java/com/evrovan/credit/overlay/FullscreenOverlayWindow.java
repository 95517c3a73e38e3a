/*
 * Shows the overlay as OverlayWindow does. When fullscreen mode is on (set through setAnimated,
 * API 23 and up only), it then copies the activity's system UI visibility flags onto the content
 * view.
 */
package com.evrovan.credit.overlay;

import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.base.BaseActivity;

/**
 * 全屏弹窗
 */
public class FullscreenOverlayWindow extends OverlayWindow {

    @Override
    public void showView(BaseActivity activity,
                         View itemView,
                         FrameLayout.LayoutParams params) {
        super.showView(activity, itemView, params);

        if (isFullscreen()) {
            //与当前Activity的系统UI状态保持一致
            contentView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }
}
