package com.evrovan.base.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按下/抬起时回调 onPress，用来做按压效果；手指移出View也算抬起。不消费事件，点击照常发生。
 */
public abstract class PressTouchListener implements View.OnTouchListener {

    private boolean mPressed;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                if (x < 0 || y < 0 || x > v.getWidth() || y > v.getHeight()) {
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        return false;
    }

    private void setPressed(boolean pressed) {
        if (mPressed != pressed) {
            mPressed = pressed;
            onPress(pressed);
        }
    }

    protected abstract void onPress(boolean pressed);
}
