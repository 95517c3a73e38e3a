/*
 * Abstract base for a subscribe control built from a text view, a Lottie loading animation and
 * optional icon and extra views. Subclasses decide how the subscribed and unsubscribed looks are
 * drawn. This class switches to the loading look, maps the int state codes onto the three looks
 * and toggles visibility. Clicks reach callers through ActionListener, which subclasses wire to
 * their views.
 */
package com.evrovan.weixintopic.sub;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.utils.ViewUtils;

public abstract class SubscribeButton {
    protected final LottieAnimationView lottieView;
    protected final TextView textView;
    protected final Context context;
    protected final View iconView;
    protected final View extraView;
    protected final boolean iconEnabled;
    // 0 未订阅，1 已订阅，2 加载中
    protected int state;
    protected ActionListener listener;

    public static interface ActionListener {
        void onSubscribe();
        void onUnsubscribe();
    }

    public SubscribeButton(Context context, TextView textView, LottieAnimationView lottieView, boolean iconEnabled) {
        this(context, textView, lottieView, iconEnabled, null, null);
    }

    public SubscribeButton(Context context, TextView textView, LottieAnimationView lottieView, boolean iconEnabled, View iconView, View extraView) {
        this.iconEnabled = iconEnabled;
        this.textView = textView;
        this.lottieView = lottieView;
        this.context = context;
        this.iconView = iconView;
        this.extraView = extraView;
        // Runs the subclass override during construction, before the subclass's own field
        // initialisers and setters, so it sees their default values; every button therefore starts
        // in the subscribed look.
        showSubscribed();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        state = 2;
        if (iconView != null) {
            iconView.setVisibility(View.INVISIBLE);
        }
        textView.setVisibility(View.INVISIBLE);
        lottieView.setVisibility(View.VISIBLE);
    }

    public void setState(int state) {
        // Codes other than 1 and 2, such as 0 or -1, fall through to the unsubscribed look.
        switch (state)  {
            case 2:
                showLoading();
                break;
            case 1:
                showSubscribed();
                break;
            default:
                showUnsubscribed();
                break;
        }
    }

    public void setVisible(boolean visible) {
        if (iconView != null) {
            ViewUtils.setVisible(iconView, visible);
        }
        ViewUtils.setVisible(textView, visible);
        ViewUtils.setVisible(lottieView, visible);
    }

    public abstract void showUnsubscribed();

    public abstract void showSubscribed();
}
