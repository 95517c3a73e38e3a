package com.evrovan.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of the hold-to-talk button: a tap is a click, a hold is a long touch; while held,
 * sliding the finger up past cancelDistance arms a cancel (released there, the recording is
 * cancelled) and sliding back disarms it.
 */
public class ReleaseCancelTouchListener2 implements View.OnTouchListener {
    /** onRelease reasons: not cancelled, released after sliding away, touch cancelled by the system. */
    public static final int CANCEL_REASON_NONE = 0;
    public static final int CANCEL_REASON_MOVE = 1;
    public static final int CANCEL_REASON_SYSTEM = 2;

    public interface Callback {
        void onVoiceLongTouch();

        void onVoiceClick();

        void onRelease(boolean isCancel, int cancelReason);

        void onTriggerCancelIfRelease();

        void onTriggerRestoreCancelIfRelease();
    }

    private final View view;
    private final int cancelDistance;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float downY;
    private boolean pressed;
    private boolean longTouched;
    private boolean cancelArmed;

    private final Runnable longTouchRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressed) {
                longTouched = true;
                callback.onVoiceLongTouch();
            }
        }
    };

    public ReleaseCancelTouchListener2(Context context, View view, int cancelDistance, Callback callback) {
        this.view = view;
        this.cancelDistance = cancelDistance;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                longTouched = false;
                cancelArmed = false;
                downY = event.getRawY();
                handler.postDelayed(longTouchRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressed && longTouched) {
                    boolean away = downY - event.getRawY() > cancelDistance;
                    if (away && !cancelArmed) {
                        cancelArmed = true;
                        callback.onTriggerCancelIfRelease();
                    } else if (!away && cancelArmed) {
                        cancelArmed = false;
                        callback.onTriggerRestoreCancelIfRelease();
                    }
                }
                return pressed;
            case MotionEvent.ACTION_UP:
                if (!pressed) {
                    return false;
                }
                finishTouch();
                if (longTouched) {
                    callback.onRelease(cancelArmed, cancelArmed ? CANCEL_REASON_MOVE : CANCEL_REASON_NONE);
                } else {
                    callback.onVoiceClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pressed) {
                    finishTouch();
                    if (longTouched) {
                        callback.onRelease(true, CANCEL_REASON_SYSTEM);
                    }
                }
                return true;
            default:
                return pressed;
        }
    }

    private void finishTouch() {
        pressed = false;
        handler.removeCallbacks(longTouchRunnable);
    }

    /** Forgets the touch in progress: the rest of the gesture does nothing. */
    public void cancelCurrentTouchIfStillPress() {
        if (pressed) {
            finishTouch();
            longTouched = false;
            cancelArmed = false;
        }
    }

    public void removeCallbacksAndMessages() {
        handler.removeCallbacksAndMessages(null);
    }
}
