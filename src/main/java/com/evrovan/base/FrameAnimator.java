/*
 * Drives a value from startValue to endValue over a duration by posting Handler messages roughly
 * every 10 ms and passes each interpolated value to a FrameListener; static helpers also run
 * endless view rotations. start sends message 0, which records startTime and notifies the start,
 * then falls into the frame loop of message 1. onFrame computes progress and dispatches it. The
 * running flag, shared by the loop and stop, decides whether another frame is posted.
 */
package com.evrovan.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class FrameAnimator {
    private long frameInterval = 10;
    private long startTime;

    private long duration = 0;

    private FrameListener listener;

    private boolean running;

    private float startValue = 0;
    private float endValue = 1;

    private Interpolator interpolator;

    /**
     * With no interpolator set, a new AccelerateDecelerateInterpolator is made on each call, which
     * means on every frame.
     */
    public Interpolator getInterpolator() {
        return interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        // The handler binds to the calling thread's looper, so start must run on a thread that has
        // one, and all callbacks arrive on that thread.
        FrameHandler frameHandler = new FrameHandler();
        frameHandler.sendEmptyMessage(0);
    }

    private class FrameHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // No break: message 0 falls through, so the first frame is drawn right after
                    // startTime is set.
                    dispatchStart();
                    running = true;
                case 1:
                    if (running) {
                        long realTime = AnimationUtils.currentAnimationTimeMillis();
                        onFrame(realTime);
                        // The delay subtracts the time the frame itself took, clamped at 0; a
                        // frame that took 3 ms schedules the next one in 7 ms.
                        sendEmptyMessageDelayed(1, Math.max(0,
                                frameInterval - (AnimationUtils.currentAnimationTimeMillis() - realTime)));
                    }
                    break;
            }
        }
    }

    private void onFrame(long realTime) {
        // Example: a duration of 500 with 250 ms elapsed gives 0.5, which is interpolated and
        // mapped onto startValue..endValue (0..1 by default).
        float progression = ((float) (realTime - startTime)) / duration;
        // Only progress above 1 ends the run, and endValue is then dispatched exactly, before
        // onAnimationEnd.
        if (progression > 1) {
            running = false;
            dispatchProgress(endValue);
            dispatchEnd();
        } else {
            dispatchProgress(getInterpolator().getInterpolation(progression) * (endValue - startValue)
                    + startValue);
        }
    }

    public void stop() {
        // This only stops the next posted frame from doing work; onAnimationEnd is not dispatched.
        this.running = false;
    }

    private void dispatchProgress(float progression) {
        if (this.listener != null) {
            this.listener.onProgress(progression);
        }
    }

    private void dispatchStart() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        if (this.listener != null) {
            this.listener.onAnimationStart();
        }
    }

    private void dispatchEnd() {
        if (this.listener != null) {
            this.listener.onAnimationEnd();
        }
    }

    public interface FrameListener {

        void onProgress(float progression);

        void onAnimationStart();

        void onAnimationEnd();

    }

    public static void runAnimation(final FrameListener listener, int duration) {
        FrameAnimator animator = new FrameAnimator();
        animator.setDuration(duration);
        animator.setListener(listener);
        animator.start();
    }

    public static void startRotation(View view) {
        startRotationWithDuration(view, 500);
    }

    public static void startRotationWithDuration(View view, int duration) {
        if (view != null) {
            view.clearAnimation();
            // Spins the view from 0 to 360 degrees about its centre, repeating forever at a linear
            // rate until stopRotation clears it.
            RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(duration);
            anim.setInterpolator(new LinearInterpolator());
            anim.setFillAfter(false);
            view.setAnimation(anim);
            anim.start();
        }
    }

    public static void stopRotation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }
}
