/*
 * Wraps a WindowManager and forwards each overridden call to it unchanged, except
 * updateViewLayout, whose exceptions are caught and printed so they never reach the caller.
 */
package com.evrovan.base.view.webview;

import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class SafeWindowManager implements WindowManager {

    /**
     * Set only in the constructor; every method below dereferences it.
     */
    private WindowManager delegate;

    public SafeWindowManager(WindowManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public Display getDefaultDisplay() {
        return delegate.getDefaultDisplay();
    }

    @Override
    public void removeViewImmediate(View view) {
        delegate.removeViewImmediate(view);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        delegate.addView(view, layoutParams);
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
        // Any Exception from the delegate, runtime ones included, is printed and swallowed, so the
        // caller gets no signal that the update failed; every other method here lets exceptions
        // propagate.
        try {
            delegate.updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeView(View view) {
        delegate.removeView(view);
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        delegate.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public android.graphics.Region getCurrentImeTouchRegion() {
        return delegate.getCurrentImeTouchRegion();
    }
}
