/*
 * A press-and-hold image button that tells a tap from a long press itself instead of relying on
 * the platform's built-in detection. A down event notifies the optional press-down callback and
 * schedules a long-press check 300 ms later. Moving beyond the touch slop or cancelling the
 * gesture removes that check. An up event fires the click listener only when no long press ran and
 * the finger never left the slop area. Once an outside touch listener is set, every event goes to
 * it instead, which lets a container take over the rest of a long-press gesture.
 */
package com.evrovan.speech.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evrovan.base.view.SaveMotionImageView;
import com.evrovan.speech.SpeechConfig;
import com.evrovan.utils.DebugLog;

public class LongClickImageView extends SaveMotionImageView {
    /**
     * Delay in milliseconds between the down event and the long-press check.
     */
    private static final int LONG_PRESS_TIMEOUT = 300;

    private View.OnClickListener  onClickListener;
    /**
     * Package-visible, unlike the other two listeners; the long-press check calls it without a
     * null check, so it must be set before any press.
     */
    View.OnLongClickListener onLongClickListener;
    private View.OnTouchListener  onTouchListener;

    /**
     * Set only by a long-press check that fired and was accepted; it suppresses the click on the
     * following up event.
     */
    private boolean                 mHasPerformedLongPress;

    /**
     * Created lazily and reused for every press, so removeCallbacks can always find the pending
     * instance.
     */
    private CheckForLongPress mPendingCheckForLongPress;

    private int mTouchSlop;
    /**
     * True once the finger has left the view bounds plus slop during the current gesture; it
     * blocks the click on up.
     */
    private boolean isMove;

    public LongClickImageView(Context context) {
        this(context, null);
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        init(context);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.onClickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.onLongClickListener = l;
        super.setOnLongClickListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.onTouchListener = l;
        super.setOnTouchListener(l);
    }

    /**
     * Cache the scaled slop in pixels once so each move event only compares numbers.
     */
    private void init(Context context) {
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Always returns true unless an outside touch listener is installed, in which case that
     * listener's result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action;
        boolean handled = true;
        float x = event.getX();
        float y = event.getY();
        action = event.getAction();

        // MotionEvent.actionToString needs API 19, hence the version guard; move events are
        // skipped to keep the log short.
        if (SpeechConfig.isDebug && action != MotionEvent.ACTION_MOVE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DebugLog.log("speechLongPress", MotionEvent.actionToString(action));
        }

        // Keeps the latest event so an owner that takes over after a long press can read where the
        // gesture stands.
        this.mLastEvent = event;
        // While a listener is installed, this view does no click or long-press tracking of its
        // own.
        if (onTouchListener != null) { // 外部注入的接管事件方法
            handled = onTouchListener.onTouch(this, event);
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (mMikViewCallback != null) {
                        mMikViewCallback.onPressdown();
                    }
                    isMove = false;
                    // An offset of 0 gives the full LONG_PRESS_TIMEOUT of 300 ms.
                    checkForLongClick(0, x, y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Leaving the bounds plus slop cancels the pending long press and marks the
                    // gesture as a move, so the later up event does not click.
                    if (!pointInViewExt(x, y, mTouchSlop)) {
                        removeLongPressCallback();
                        mHasPerformedLongPress = false;
                        isMove = true;
                    }
                    break;

                // Cancel clears the pending check but does not reset isMove; the next down event
                // resets it.
                case MotionEvent.ACTION_CANCEL:
                    removeLongPressCallback();
                    mHasPerformedLongPress = false;
                    break;

                case MotionEvent.ACTION_UP:
                    // Example: a down, then an up 100 ms later with no large move, finds the check
                    // still pending and fires a click; the check is then removed below.
                    if (!mHasPerformedLongPress && !isMove) {
                        performClickExt();
                    }
                    mHasPerformedLongPress = false;
                    isMove = false;

                    removeLongPressCallback();
                    break;
            }
        }
        // The switch never changes handled, so this path reports every event as consumed.
        return handled;
    }

    /**
     * Only the stored listener is called; the base View click path and its sound are not used.
     */
    public void performClickExt(){
        if (onClickListener != null) {
            onClickListener.onClick(this);
        }
    }

    /**
     * Coordinates are local to the view; for a 100 px wide view and slop 8, x is inside when it is
     * in the range -8 up to but not including 108.
     */
    public boolean pointInViewExt(float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < ((getRight() - getLeft()) + slop) &&
                localY < ((getBottom() - getTop()) + slop);
    }

    /**
     * Resets the long-press flag, records the anchor, window attach count and pressed state, then
     * posts the check after the timeout less delayOffset.
     */
    private void checkForLongClick(int delayOffset, float x, float y) {
        mHasPerformedLongPress = false;

        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        mPendingCheckForLongPress.setAnchor(x, y);
        // A different attach count when the check runs means the view was detached and reattached,
        // so the long press is dropped.
        mPendingCheckForLongPress.rememberWindowAttachCount();
        mPendingCheckForLongPress.rememberPressedState();
        postDelayed(mPendingCheckForLongPress, LONG_PRESS_TIMEOUT - delayOffset);
    }

    /**
     * Safe to call before any press, because it checks for a missing runnable first.
     */
    private void removeLongPressCallback() {
        if (mPendingCheckForLongPress != null) {
            removeCallbacks(mPendingCheckForLongPress);
        }
    }

    /**
     * Runs on the view's handler after the delay and fires the long press only if the pressed
     * state and window attachment match what was recorded and the view still has a parent.
     */
    private final class CheckForLongPress implements Runnable {
        private int mOriginalWindowAttachCount;
        private float mX;
        private float mY;
        private boolean mOriginalPressedState;

        public void run() {
            if (mOriginalPressedState == isPressed() && (getParent() != null)
                    && mOriginalWindowAttachCount == getWindowAttachCount()
                    && performLongClickExt(mX, mY)) {
                // Set only when the listener returns true; a false return leaves the later up
                // event free to fire a click.
                mHasPerformedLongPress = true;
            }
        }

        public void setAnchor(float x, float y) {
            mX = x;
            mY = y;
        }


        public void rememberWindowAttachCount() {
            mOriginalWindowAttachCount = getWindowAttachCount();
        }

        public void rememberPressedState() {
            mOriginalPressedState = isPressed();
        }
    }

    /**
     * The anchor coordinates are accepted but not passed on; the listener only receives the view.
     */
    private boolean performLongClickExt(float x, float y) {
        return onLongClickListener.onLongClick(this);
    }

    /**
     * Notified on each down event that reaches this view's own handling, before the long-press
     * check is scheduled.
     */
    protected MikViewTouchCallback mMikViewCallback;

    public interface MikViewTouchCallback {
        void onPressdown();
    }

    public void setMikViewCallback(MikViewTouchCallback callback) {
         this.mMikViewCallback = callback;
    }
}
