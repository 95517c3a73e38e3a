package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key while the keyboard is up, so a screen can close itself
 * instead of only hiding the keyboard.
 */
public class CustomEditText extends EditText {

    public interface OnBackKeyPressedListener {
        /**
         * @return true when the back key was handled and must go no further
         */
        boolean onBackKeyPressed();
    }

    private OnBackKeyPressedListener onBackKeyPressedListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyPressedListener(OnBackKeyPressedListener listener) {
        this.onBackKeyPressedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onBackKeyPressedListener != null && onBackKeyPressedListener.onBackKeyPressed()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
