package com.evrovan.base;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角轮廓：配合 setClipToOutline(true) 把View裁成给定半径(px)的圆角矩形。
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RoundCornerViewOutlineProvider extends ViewOutlineProvider {

    private final float mRadius;

    public RoundCornerViewOutlineProvider(float radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
    }
}
