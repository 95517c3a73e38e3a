/*
 * Covers a FrameLayout with a CommentIndicator, links it to a ViewPager and forwards the news
 * entity, transfer settings and comment-click listener to it. attachTo creates the view.
 * bindViewPager and the three setters use it without a null check, so attachTo must come first,
 * while hide, show, toggle and detach do nothing before it. toggle flips visibility and sends a
 * stats log pair recording which way it went.
 */
package com.evrovan.weixintopic.read.funny.overlay.indicator;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.app.stats.DataSend;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.funny.overlay.OverlayController;
import com.evrovan.weixintopic.read.funny.transfer.PositionDismissListener;
import com.evrovan.weixintopic.read.funny.transfer.TransferConfig;
import com.evrovan.weixintopic.read.funny.view.indicator.CommentIndicator;

public class CommentIndicatorOverlay implements OverlayController {

    private CommentIndicator indicator;

    @Override
    public void attachTo(FrameLayout frameLayout) {
        // MATCH_PARENT in both directions makes the indicator span the whole container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        indicator = new CommentIndicator(frameLayout.getContext());
        indicator.setLayoutParams(params);
        frameLayout.addView(indicator);
    }

    @Override
    public void bindViewPager(ViewPager viewPager) {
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
        if (indicator != null) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void toggle() {
        if (indicator != null) {
            // isShown is true only when the indicator and all its ancestors are visible and
            // attached. If a parent is hidden, this branch therefore sets VISIBLE even when the
            // indicator's own visibility is already VISIBLE.
            if (indicator.isShown()) {
                indicator.setVisibility(View.GONE);
                // Both branches log the same first value with a different second value, so the
                // logs tell hiding apart from showing.
                DataSend.sendLogPair("38", "441");
            } else {
                indicator.setVisibility(View.VISIBLE);
                DataSend.sendLogPair("38", "442");
            }
        }
    }

    @Override
    public void setNewsEntity(NewsEntity newsEntity) {
        indicator.setNewsEntity(newsEntity);
    }

    @Override
    public void setTransferConfig(TransferConfig config) {
        indicator.setTransferConfig(config);
    }

    @Override
    public void setCommentClickListener(PositionDismissListener listener) {
        indicator.setCommentClickListener(listener);
    }

    @Override
    public void detach() {
        if (indicator != null) {
            ViewGroup parent = (ViewGroup) indicator.getParent();
            if (parent != null) {
                parent.removeView(indicator);
            }
        }
    }

}
