package com.evrovan.weixintopic.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A page that drops down over the screen like a curtain (the channel pages): show() slides it in
 * from the top, hide() slides it back up, onSwitchShow() toggles. Subclasses hear the change in
 * expandCondition() once it is open and closeCondition() once it is closed. Only one curtain is
 * shown at a time, so whether one is showing is kept for the whole process (isShowed()).
 */
public abstract class CurtainView extends FrameLayout {

    private static final long DURATION = 250L;

    private static boolean sShowed;

    private boolean animating;

    public CurtainView(Context context) {
        this(context, null);
    }

    public CurtainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr < 0 ? 0 : defStyleAttr);
    }

    /** Whether a curtain page is open. */
    public static boolean isShowed() {
        return sShowed;
    }

    protected abstract void expandCondition();

    protected abstract void closeCondition();

    public void onSwitchShow() {
        if (sShowed && getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    public void show() {
        if (animating || (sShowed && getVisibility() == View.VISIBLE)) {
            return;
        }
        sShowed = true;
        setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new SimpleListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                expandCondition();
            }
        });
        animating = true;
        startAnimation(animation);
    }

    public void hide() {
        if (animating || getVisibility() != View.VISIBLE) {
            if (!animating) {
                sShowed = false;
            }
            return;
        }
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new SimpleListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                setVisibility(View.GONE);
                sShowed = false;
                closeCondition();
            }
        });
        animating = true;
        startAnimation(animation);
    }

    private abstract static class SimpleListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
