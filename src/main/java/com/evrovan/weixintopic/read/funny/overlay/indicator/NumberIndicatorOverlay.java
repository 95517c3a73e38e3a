/*
 * Shows a NumberIndicator at the top centre of a FrameLayout and links it to a ViewPager. attachTo
 * must come before bindViewPager, which uses the field without a null check; hide and detach do
 * nothing before attachTo. Only attachTo, bindViewPager, hide and detach act; the other interface
 * calls are empty.
 */
package com.evrovan.weixintopic.read.funny.overlay.indicator;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.funny.overlay.OverlayController;
import com.evrovan.weixintopic.read.funny.transfer.PositionDismissListener;
import com.evrovan.weixintopic.read.funny.transfer.TransferConfig;
import com.evrovan.weixintopic.read.funny.view.indicator.NumberIndicator;

public class NumberIndicatorOverlay implements OverlayController {

    private NumberIndicator indicator;

    @Override
    public void attachTo(FrameLayout frameLayout) {
        // Wraps its content; the top margin of 30 is in raw pixels and is not scaled by screen
        // density.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = 30;

        indicator = new NumberIndicator(frameLayout.getContext());
        indicator.setLayoutParams(params);
        frameLayout.addView(indicator);
    }

    @Override
    public void bindViewPager(ViewPager viewPager) {
        // Restores visibility after an earlier hide before linking the pager.
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void hide() {
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
    }

    @Override
    public void toggle() {
    }

    @Override
    public void setNewsEntity(NewsEntity newsEntity) {
    }

    @Override
    public void setTransferConfig(TransferConfig config) {
    }

    @Override
    public void setCommentClickListener(PositionDismissListener listener) {
    }

    @Override
    public void detach() {
        if (indicator != null) {
            // Reads the current parent instead of keeping the FrameLayout from attachTo, and skips
            // removal when the view is already detached, so a repeated detach is harmless.
            ViewGroup parent = (ViewGroup) indicator.getParent();
            if (parent != null) {
                parent.removeView(indicator);
            }
        }
    }

}
