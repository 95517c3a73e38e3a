/*
 * EditText that lets one registered KeyEventInterceptor see each key event before the input method
 * does.
 */
package com.evrovan.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.evrovan.night.widget.NightEditText;

public class KeyEventInterceptEditText extends NightEditText {
    public interface KeyEventInterceptor {
        boolean intercept(KeyEvent event);
    }

    /**
     * Holds at most one interceptor; setKeyEventInterceptor replaces it, and null restores plain
     * behaviour.
     */
    KeyEventInterceptor mKeyEventInterceptor;

    public KeyEventInterceptEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyEventInterceptEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventInterceptEditText(Context context) {
        super(context);
    }


    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean handled = false;
        // If the interceptor returns true the event stops here and the superclass never sees it;
        // false, or no interceptor, falls through to normal pre-IME dispatch.
        if (mKeyEventInterceptor != null){
            handled = mKeyEventInterceptor.intercept(event);
        }
        if (!handled) {
            return super.dispatchKeyEventPreIme(event);
        }
        return handled;
    }

    public void setKeyEventInterceptor(KeyEventInterceptor itr){
        mKeyEventInterceptor = itr;
    }
}
