/*
 * Drives an icon-only subscribe toggle made of an add icon, a check icon and a Lottie loading
 * view, showing one of them per state. showAddIcon, showCheckIcon and showLoading each set the
 * state code that getState returns and hide the other two views. The click listener on the visible
 * icon forwards to ClickListener: onAdd from the add icon and onCheck from the check icon.
 */
package com.evrovan.weixintopic.sub;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.utils.ViewUtils;

public class SubscribeIconToggle {
    protected NightImageView addIcon;
    protected NightImageView checkIcon;
    protected LottieAnimationView lottieView;
    // 0 未订阅，1 已订阅，2 加载中
    protected int state;
    protected ClickListener listener;

    public static interface ClickListener {
        void onAdd();
        void onCheck();
    }

    /**
     * No show method runs here, so state reads 0 and the views keep their layout visibility until
     * the caller picks a look.
     */
    public SubscribeIconToggle(LottieAnimationView lottieView, NightImageView addIcon, NightImageView checkIcon) {
        this.lottieView = lottieView;
        this.addIcon = addIcon;
        this.checkIcon = checkIcon;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        state = 2;
        addIcon.setVisibility(View.INVISIBLE);
        checkIcon.setVisibility(View.INVISIBLE);
        lottieView.setVisibility(View.VISIBLE);
    }

    public void showAddIcon() {
        state = 0;
        addIcon.setVisibility(View.VISIBLE);
        checkIcon.setVisibility(View.GONE);
        lottieView.setVisibility(View.GONE);
        // A new click listener replaces the previous one on each call; with no listener set, the
        // click does nothing.
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdd();
                }
            }
        });
    }

    public void showCheckIcon() {
        state = 1;
        checkIcon.setVisibility(View.VISIBLE);
        addIcon.setVisibility(View.GONE);
        lottieView.setVisibility(View.GONE);
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheck();
                }
            }
        });
    }

    public void setVisible(boolean visible) {
        ViewUtils.setVisible(addIcon, visible);
        ViewUtils.setVisible(checkIcon, visible);
        ViewUtils.setVisible(lottieView, visible);
    }

    public int getState() {
        return state;
    }
}
