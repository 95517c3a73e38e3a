/*
 * Text-based SubscribeButton that shows a subscribe or subscribed label, switches colour and
 * background or icon selection between the two states, and routes clicks on the text and optional
 * icon to ActionListener.onSubscribe or onUnsubscribe. Styling follows one of three modes picked
 * by iconEnabled2 and whether an icon view exists. The setters return this for chaining but take
 * effect only on the next showSubscribed or showUnsubscribed call.
 */
package com.evrovan.weixintopic.sub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;

public class SubscribeTextButton extends SubscribeButton {
    String subscribedText;
    /**
     * Set only through setIconEnabled; the styling branches read this rather than the
     * constructor's iconEnabled, and it is false during the superclass constructor's
     * showSubscribed call.
     */
    boolean iconEnabled2;

    public SubscribeTextButton(Context context, TextView textView, LottieAnimationView lottieView, boolean iconEnabled) {
        super(context, textView, lottieView, iconEnabled);
    }

    public SubscribeTextButton(Context context, TextView textView, LottieAnimationView lottieView, boolean iconEnabled, View iconView, View extraView) {
        super(context, textView, lottieView, iconEnabled, iconView, extraView);
    }

    public SubscribeTextButton setSubscribedText(String text) {
        subscribedText = text;
        return this;
    }

    public SubscribeTextButton setIconEnabled(boolean enabled) {
        iconEnabled2 = enabled;
        return this;
    }

    @Override
    public void showUnsubscribed() {
        state = 0;
        textView.setVisibility(View.VISIBLE);
        lottieView.setVisibility(View.GONE);
        textView.setText(R.string.news_subcribe);
        // Three styles: with the flag and an icon, the icon is deselected and shown with the extra
        // view; with the flag and no icon, the text gets the add-button background; without the
        // flag, the text itself is deselected.
        if (iconEnabled2) {
            if (iconView != null) {
                iconView.setSelected(false);
                // extraView is used without a null check here, so whenever iconView is given
                // extraView must be given too.
                extraView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                NightViewUtils.applyTextColor(textView, R.color.weixin_titlebar_subscribe_read_top_btn_subscribe);
            } else {
                textView.setBackgroundResource(R.drawable.read_top_add_button03);
                NightViewUtils.applyTextColor(textView, R.color.weixin_titlebar_subscribe_read_top_btn_subscribe);
            }
        } else {
            textView.setSelected(false);
            NightViewUtils.applyTextColor(textView, R.color.sub_top_sub_btn);
        }
        // Each call replaces the click listeners, so in this state taps on the text or icon mean
        // subscribe.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSubscribe();
                }
            }
        });
        if (iconView != null) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSubscribe();
                    }
                }
            });
        }
    }

    @Override
    public void showSubscribed() {
        state = 1;
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
            extraView.setVisibility(View.GONE);
        }
        textView.setVisibility(View.VISIBLE);
        lottieView.setVisibility(View.GONE);
        // A null or empty custom text falls back to the default subscribed string.
        if (TextUtils.isEmpty(subscribedText)) {
            textView.setText(R.string.news_subcribed);
        } else {
            textView.setText(subscribedText);
        }
        if (iconEnabled2) {
            if (iconView != null) {
                iconView.setSelected(true);
                iconView.setVisibility(View.VISIBLE);
                NightViewUtils.applyTextColor(textView, R.color.sub_top_sub_btn_unable);
            } else {
                textView.setBackgroundResource(R.drawable.read_top_add_button04);
                NightViewUtils.applyTextColor(textView, R.color.sub_top_sub_btn_unable);
            }
        } else {
            // Selected marks the subscribed look for the text-only style, mirroring
            // setSelected(false) in showUnsubscribed.
            textView.setSelected(true);
            NightViewUtils.applyTextColor(textView, R.color.sub_top_sub_btn_unable);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onUnsubscribe();
                }
            }
        });
        if (iconView != null) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUnsubscribe();
                    }
                }
            });
        }
    }
}
