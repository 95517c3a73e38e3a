/*
 * Fades the managebar layout in and out. show plays the show alpha animation and makes the view
 * visible at its start, and dismiss plays the close animation and sets GONE at its end. The two
 * Animation objects are created once and reused, so every call swaps in a fresh listener on them.
 */
package com.evrovan.search.entry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.webview.R;

/**
 * 频道条盒子
 */
public class WeixinChannelManageBar extends NightLinearLayout {
    /**
     * Both animations are built in initAnimation during construction and reused by every show and
     * dismiss.
     */
    private Animation mChannelBarLeftAnimationWhenChannelExpand;
    private Animation mChannelBarLeftAnimationWhenChannelClose;

    public WeixinChannelManageBar(Context context) {
        super(context);
        initViews();
    }

    public WeixinChannelManageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.layout_entry_weixin_channel_managebar, this);
        initAnimation();
    }

    private void initAnimation() {
        mChannelBarLeftAnimationWhenChannelExpand = AnimationUtils.loadAnimation(getContext(), R.anim.read_channel_view_alpha_show);
        mChannelBarLeftAnimationWhenChannelClose = AnimationUtils.loadAnimation(getContext(), R.anim.read_channel_view_alpha_close);
    }

    public void show() {
        // The start callback still arrives after setAnimationListener, because the framework fires
        // it on the first frame the animation is drawn, not inside startAnimation.
        startAnimation(mChannelBarLeftAnimationWhenChannelExpand);
        mChannelBarLeftAnimationWhenChannelExpand.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void dismiss() {
        startAnimation(mChannelBarLeftAnimationWhenChannelClose);
        mChannelBarLeftAnimationWhenChannelClose.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the completed animation first means GONE applies to a view with no
                // animation attached.
                clearAnimation();
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
