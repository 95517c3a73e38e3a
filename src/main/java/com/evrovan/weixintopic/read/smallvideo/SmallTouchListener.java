/*
 * A touch listener that classifies each press as a single tap or a multi-tap by its gap from the
 * previous press (500 ms, tracked in a two-slot history) and reports it through abstract
 * callbacks. Movement or cancel withdraws a pending single tap, and onTouchDown fires on every
 * press before the decision.
 */
package com.evrovan.weixintopic.read.smallvideo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.utils.DebugLog;

public abstract class SmallTouchListener implements View.OnTouchListener {

    public abstract void onOnceClick();

    public abstract void onDoubleClick(int x, int y);

    public abstract void onMoreClick();

    public abstract void onCancelOnceClick();

    public abstract void onTouchDown();

    /**
     * Index 0 is the previous press time and index 1 the latest, both from
     * SystemClock.uptimeMillis.
     */
    long[] mHits = new long[2]; //双击的数值

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                onTouchDown();
                if (DebugLog.DEBUG) {
                    DebugLog.info("handy", "onTouchEvent  [ACTION_DOWN] ");
                }
                /*
                 * 所有手机都适用的点击方式，在连续两次点击过程中将时间差进行判断，比如是500ms以内算双击
                 */
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                    // The calls run in this order: cancel the single tap reported for the previous
                    // press, then onMoreClick, then onDoubleClick with the press position.
                    onCancelOnceClick();
                    onMoreClick();
                    // Raw coordinates are relative to the screen, not to the touched view.
                    onDoubleClick((int) event.getRawX(), (int) event.getRawY());
                } else {
                    onOnceClick();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                if (DebugLog.DEBUG) {
                    DebugLog.info("handy", "onTouchEvent  [ACTION_MOVE] ");
                }
                onCancelOnceClick();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling runs as
        // well; the callbacks above fire either way.
        return false;
    }
}
