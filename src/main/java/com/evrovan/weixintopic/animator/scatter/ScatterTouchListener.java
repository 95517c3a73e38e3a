/*
 * Sorts touches on a view into double taps and holds. A down with no click in progress starts a
 * 500 ms delayed check, and a second down inside that window calls onDoubleClick with raw screen
 * coordinates. If the finger is still down when the check runs, onLongClick starts a Timer that
 * calls schedule every 200 ms. The Timer runs until an up or cancel event calls onLongUp. onTouch
 * returns false on every path, so the view's own touch handling still runs.
 */
package com.evrovan.weixintopic.animator.scatter;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * this abstract class is used to listener touch event<br>
 */
public abstract class ScatterTouchListener implements View.OnTouchListener {

    /**
     * long click interval
     */
    private final static long INTERVAL = 500;

    /**
     * Set by up or cancel and cleared by down. The delayed check reads it to tell a hold from a
     * release.
     */
    private boolean isUp = false;
    /**
     * the time of first click
     */
    private long firstClickTime;

    /**
     * the time of second click
     */
    private long secondClickTime;
    /**
     * time between the first and the second click
     */
    private long stillTime;
    /**
     * double click status
     */
    private boolean isDoubleClick = false;

    /**
     * long click status
     */
    private boolean isLongClick = false;

    private Timer longClickTime;

    /**
     * id of the latest delayed check; an older check does nothing
     */
    private int checkId;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isUp = false;
                // Both times at zero means no click is in progress, so this down starts one.
                // Otherwise it is the second down of a possible double tap.
                if (firstClickTime == 0 && secondClickTime == 0) {
                    firstClickTime = System.currentTimeMillis();
                    final int id = ++checkId;
                    // new Handler() binds to the looper of the thread delivering touch events, so
                    // the check runs on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (id != checkId) {
                                return;
                            }
                            // The finger has been down for the whole 500 ms, so the touch counts
                            // as a hold. The click state is cleared so the next down starts fresh.
                            if (!isUp) {
                                onLongClick(v);
                                firstClickTime = 0;
                                secondClickTime = 0;
                                isDoubleClick = false;
                                isLongClick = true;
                            } else {
                                if (isDoubleClick) {
                                } else {
                                }
                                isDoubleClick = false;
                                firstClickTime = 0;
                                secondClickTime = 0;
                            }
                        }
                    }, INTERVAL);
                } else {
                    secondClickTime = System.currentTimeMillis();
                    stillTime = secondClickTime - firstClickTime;
                    // For example, a first down at 1000 ms and a second at 1350 ms give 350 ms,
                    // which counts as a double tap.
                    if (stillTime < INTERVAL) {
                        onDoubleClick((int) event.getRawX(), (int) event.getRawY());
                        isDoubleClick = true;
                        firstClickTime = secondClickTime = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isUp = true;
                // isLongClick ensures onLongUp runs only after a hold began, not on every release.
                if (isLongClick) {
                    onLongUp();
                    isLongClick = false;
                }
                break;
            default:
        }
        return false;
    }

    /**
     * abstract click method
     *
     * @param v
     */
    public abstract void schedule(View v);

    /**
     * click method
     *
     * @param v
     */
    public void onClick(View v) {
        schedule(v);
    }

    /**
     * double click method
     *
     * @param x
     * @param y
     */
    public void onDoubleClick(int x, int y) {
    }

    /**
     * long click method
     *
     * @param v
     */
    public void onLongClick(final View v) {
        // The null check keeps a single Timer. schedule runs on the Timer's own background thread,
        // not the UI thread.
        if (longClickTime == null) {
            longClickTime = new Timer();
            longClickTime.schedule(new TimerTask() {
                @Override
                public void run() {
                    schedule(v);
                }
            }, 0, 200);
        }
    }

    public void onLongUp() {
        if (longClickTime != null) {
            // A cancelled Timer cannot be reused, so the field is cleared and the next hold builds
            // a new one.
            longClickTime.cancel();
            longClickTime = null;
        }
    }
}
