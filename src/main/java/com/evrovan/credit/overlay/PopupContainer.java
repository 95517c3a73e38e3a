/*
 * Window contract for a sign-in popup: content is built in createRootView, attached, animated
 * through getAnimatedView and removed, with HideCallback registered through setHideListener.
 */
package com.evrovan.credit.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface PopupContainer<C extends Context, P extends ViewGroup.MarginLayoutParams, V extends ViewGroup> {

    boolean isShowing();

    V createRootView(Context context);

    void attach(C context, View contentView, P layoutParams);

    void setAnimated(boolean animated);

    void remove();

    ViewGroup getAnimatedView();

    interface HideCallback {
        void onHide();
    }

    void setHideListener(HideCallback callback);
}
