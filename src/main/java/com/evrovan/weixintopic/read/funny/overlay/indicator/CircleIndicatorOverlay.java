/*
 * Places a CircleIndicator at the bottom centre of a FrameLayout and links it to a ViewPager.
 * attachTo creates the view and must run before bindViewPager, which uses the field without a null
 * check; hide and detach do nothing before attachTo. Only attachTo, bindViewPager, hide and detach
 * act; the other interface calls are empty.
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
import com.evrovan.weixintopic.read.funny.view.indicator.CircleIndicator;

public class CircleIndicatorOverlay implements OverlayController {

    private CircleIndicator indicator;

    @Override
    public void attachTo(FrameLayout frameLayout) {
        // Width wraps the dots, while the height of 48 and the bottom margin of 10 are raw pixels,
        // because LayoutParams does not scale them by screen density.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 48);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = 10;

        indicator = new CircleIndicator(frameLayout.getContext());
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        indicator.setLayoutParams(params);
        frameLayout.addView(indicator);
    }

    @Override
    public void bindViewPager(ViewPager viewPager) {
        // This is the only call in this class that makes the indicator visible again after hide.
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
            // Looks up the current parent instead of keeping the FrameLayout from attachTo, and
            // skips removal when the view is already detached, so detach can run twice.
            ViewGroup parent = (ViewGroup) indicator.getParent();
            if (parent != null) {
                parent.removeView(indicator);
            }
        }
    }

}
