package com.evrovan.weixintopic.read.smallvideo.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a scrolling content view (the target) and a footer under it: when the target can't scroll
 * further down and the finger moves up, the content is pulled up (at half the finger's distance,
 * at most the footer's height) and the footer shows; on release it slides back. The footer hears
 * the pull's progress, ending at 0 when the pull is over.
 */
public class PullRefreshLayout extends FrameLayout {

    public interface TargetScrollCheckListener {
        boolean canScrollUp();

        boolean canScrollDown();
    }

    /** A footer that follows the pull. */
    public interface PullFooter {
        void onPullChanged(float percent);
    }

    private View targetView;
    private View footerView;
    private TargetScrollCheckListener scrollCheckListener;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private float pullDistance;
    private ValueAnimator backAnimator;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public View getTargetView() {
        return targetView;
    }

    public void setFooterView(View footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        footerView = footer;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.BOTTOM;
        addView(footer, params);
        footer.setVisibility(View.INVISIBLE);
    }

    public void setOnTargetScrollCheckListener(TargetScrollCheckListener listener) {
        scrollCheckListener = listener;
    }

    private boolean canTargetScrollDown() {
        if (scrollCheckListener != null) {
            return scrollCheckListener.canScrollDown();
        }
        return ScrollCheckUtils.canScrollDown(targetView);
    }

    private int maxPull() {
        return footerView == null ? 0 : Math.max(footerView.getHeight(), footerView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (targetView == null || footerView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && downY - ev.getY() > touchSlop && !canTargetScrollDown()) {
                    pulling = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setPull(Math.max(0, Math.min(maxPull(), (downY - ev.getY()) / 2f)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void setPull(float distance) {
        pullDistance = distance;
        targetView.setTranslationY(-distance);
        footerView.setVisibility(distance > 0 ? View.VISIBLE : View.INVISIBLE);
        footerView.setTranslationY(maxPull() - distance);
        if (footerView instanceof PullFooter) {
            int max = maxPull();
            ((PullFooter) footerView).onPullChanged(max > 0 ? distance / max : 0f);
        }
    }

    private void release() {
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        backAnimator = ValueAnimator.ofFloat(pullDistance, 0f);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPull((Float) animation.getAnimatedValue());
            }
        });
        backAnimator.start();
    }
}
