package com.evrovan.weixintopic.read.funny.transfer;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.evrovan.weixintopic.read.funny.overlay.OverlayController;
import com.evrovan.weixintopic.read.funny.view.image.TransferImage;

/**
 * Drag down to close: a downward drag on an image that is not zoomed moves and shrinks it and fades
 * the background; released past a fifth of the height the preview closes (event type 2), else the
 * image springs back.
 */
class GestureHandler {

    private static final float MIN_SCALE = 0.5f;

    private final TransferLayout layout;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    GestureHandler(TransferLayout layout) {
        this.layout = layout;
        this.touchSlop = ViewConfiguration.get(layout.getContext()).getScaledTouchSlop();
    }

    boolean handleIntercept(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (dy > touchSlop && Math.abs(dx) < dy) {
                    TransferImage image = layout.getCurrentImage();
                    if (image != null && image.getDrawable() != null && image.getScale() <= 1f
                            && image.getState() != 2) {
                        dragging = true;
                        OverlayController overlay = layout.getTransferConfig().getOverlayController();
                        if (overlay != null) {
                            overlay.hide();
                        }
                    }
                }
                break;
        }
        return dragging;
    }

    void handleTouch(MotionEvent ev) {
        if (!dragging) {
            return;
        }
        TransferImage image = layout.getCurrentImage();
        if (image == null) {
            dragging = false;
            return;
        }
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        int height = Math.max(layout.getHeight(), 1);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float ratio = Math.min(Math.max(dy, 0) / height, 1f);
                float scale = Math.max(MIN_SCALE, 1f - ratio);
                image.setTranslationX(dx);
                image.setTranslationY(dy);
                image.setScaleX(scale);
                image.setScaleY(scale);
                layout.alpha = 255f * Math.max(0f, 1f - ratio * 2);
                layout.setBackgroundColor(layout.getBackgroundColor(layout.alpha));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > height / 5f) {
                    layout.dismissAt(layout.viewPager.getCurrentItem(), 2);
                } else {
                    springBack(image);
                }
                break;
        }
    }

    private void springBack(final TransferImage image) {
        final float startX = image.getTranslationX();
        final float startY = image.getTranslationY();
        final float startScale = image.getScaleX();
        final float startAlpha = layout.alpha;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(layout.getTransferConfig().getDuration());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                image.setTranslationX(startX * (1 - f));
                image.setTranslationY(startY * (1 - f));
                float scale = startScale + (1f - startScale) * f;
                image.setScaleX(scale);
                image.setScaleY(scale);
                layout.alpha = startAlpha + (255f - startAlpha) * f;
                layout.setBackgroundColor(layout.getBackgroundColor(layout.alpha));
            }
        });
        animator.start();
    }
}
