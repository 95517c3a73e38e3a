/*
 * A TranslationCapable front that keeps its own height, offset, touch flag and listener until a
 * real implementation is plugged in, then hands that state over and forwards to it. The offset is
 * clamped to the range from -height to 0. Once a delegate exists, getters read from it, setters
 * write both locally and to it, and its translations reach the listener set here.
 */
package com.evrovan.base.view.webview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class TranslationDelegate implements TranslationCapable {

    @Nullable
    private TranslationCapable delegate;

    private float transYHeight;
    private float currTransY;

    private TranslationTouchHandler.TranslationListener listener;
    boolean enableByTouch = true;

    public TranslationDelegate() {
        this(true);
    }

    public TranslationDelegate(boolean enableByTouch) {
        this.enableByTouch = enableByTouch;
    }

    /**
     * Copies state from the previous delegate when there is one, otherwise from the local fields,
     * and detaches the old delegate's listener. The new delegate gets a relaying listener that
     * reads the listener field at call time, so it follows later changes to that field.
     */
    public void replaceDelegate(@NonNull TranslationCapable newDelegate) {
        if (delegate != null) {
            delegate.setTranslationListener(null);
            newDelegate.setTransYHeight(delegate.getTransYHeight());
            newDelegate.setCurrTransY(delegate.getCurrTransY(), true);
            newDelegate.setEnableByTouch(delegate.isEnableByTouch());
        } else {
            newDelegate.setTransYHeight(transYHeight);
            newDelegate.setCurrTransY(currTransY, true);
            newDelegate.setEnableByTouch(enableByTouch);
        }

        newDelegate.setTranslationListener(new TranslationTouchHandler.TranslationListener() {
            @Override
            public void onTranslate(float transY, boolean animate) {
                if (listener != null) {
                    listener.onTranslate(transY, animate);
                }
            }
        });

        delegate = newDelegate;
    }

    @Override
    public void setTransYHeight(float height) {
        transYHeight = height;
        if (delegate != null) {
            delegate.setTransYHeight(height);
        }
    }

    @Override
    public void setCurrTransY(float translationY, boolean animate) {
        // Clamp example with height 120: an input of -200 stores -120 and an input of 30 stores 0.
        // Without a delegate, the listener is told directly.
        if (translationY > 0) {
            currTransY = 0;
        } else if (translationY < -transYHeight) {
            currTransY = -transYHeight;
        } else {
            currTransY = translationY;
        }
        if (delegate != null) {
            delegate.setCurrTransY(currTransY, animate);
        } else if (listener != null) {
            listener.onTranslate(currTransY, animate);
        }
    }

    @Override
    public float getTransYHeight() {
        return delegate != null ? delegate.getTransYHeight() : transYHeight;
    }

    @Override
    public float getCurrTransY() {
        return delegate != null ? delegate.getCurrTransY() : currTransY;
    }

    @Override
    public void setTranslationListener(TranslationTouchHandler.TranslationListener listener) {
        if (delegate != null) {
            delegate.setTranslationListener(listener);
        }
        this.listener = listener;
    }

    @Override
    public void reset() {
        // The local offset is zeroed even when a delegate exists, so it still matches if the
        // delegate is later replaced.
        currTransY = 0;
        if (delegate != null) {
            delegate.reset();
        } else {
            if (listener != null) {
                listener.onTranslate(currTransY, true);
            }
        }

    }

    @Override
    public void setEnableByTouch(boolean enable) {
        this.enableByTouch = enable;
        if (delegate != null) {
            delegate.setEnableByTouch(enable);
        }
    }

    @Override
    public boolean isEnableByTouch() {
        return delegate != null ? delegate.isEnableByTouch() : enableByTouch;
    }
}
