/*
 * Root layout of the suggestion screen that hides the soft keyboard when a short, mostly vertical
 * drag starts. dispatchTouchEvent feeds every event to onTouchEvent before normal dispatch, so the
 * check sees touches even when a child handles them. The handler given through setmHandler
 * receives the hide request.
 */
package com.evrovan.search.suggestion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.evrovan.app.SogouApplication;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.reader.NovelSuggestionActivity;
import com.evrovan.search.result.SuggestionFragment;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.KeyboardUtils;

public class SuggestionRelativeLayout extends NightRelativeLayout{
    private float downX;
    private float downY;
    /**
     * Set once a drag has triggered the hide and cleared on each ACTION_DOWN, so the hide runs at
     * most once per gesture even if onTouchEvent also runs from normal dispatch.
     */
    private boolean doneAIntercept;
    private Handler mHandler;

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public SuggestionRelativeLayout(Context context) {
        super(context);
    }

    public SuggestionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuggestionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result is discarded; only super.dispatchTouchEvent decides whether the event is
        // consumed.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            doneAIntercept = false;
        }
        // Fires when vertical travel exceeds the touch slop, stays under 100 px and exceeds
        // horizontal travel. E.g. slop 24, down at (200,500), move to (210,540): 40 > 24, 40 <
        // 100, 40 - 10 > 0, so it fires.
        if (!doneAIntercept && ev.getAction() == MotionEvent.ACTION_MOVE &&
                Math.abs(ev.getRawY() - downY) > ViewConfiguration.get(SogouApplication.getInstance()).getScaledTouchSlop() &&
                Math.abs(ev.getRawY() - downY) < 100 &&
                Math.abs(ev.getRawY() - downY) - Math.abs(ev.getRawX() - downX) > 0) {
            doneAIntercept = true;
            // Without a handler nothing is hidden, but the gesture is still marked as done.
            if (mHandler != null) {
                DebugLog.d("SuggestionRelativeLayout", "隐藏软键盘");
                mHandler.sendMessage(mHandler.obtainMessage(SuggestionFragment.MSG_HIDE_INPUT_METHOD));
                if(getContext() instanceof Activity) {
                    KeyboardUtils.hideKeyboard((Activity) getContext());
                }
                if(getContext() instanceof NovelSuggestionActivity) {
                    ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
            result = true;
        } else {
            result = super.onTouchEvent(ev);
        }

        return result;
    }
}
