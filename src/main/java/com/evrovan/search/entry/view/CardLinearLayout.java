package com.evrovan.search.entry.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The column of cards under the home search box. Cards come and go with their height sliding
 * open or shut, and the content below is laid out again at each step so it follows.
 */
public class CardLinearLayout extends LinearLayout {

    private static final long ANIM_DURATION = 300;

    public CardLinearLayout(Context context) {
        super(context);
    }

    public CardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Slides a child card open (visible) or shut (gone). A card already in that state is left
     * alone; null arguments do nothing.
     */
    public void animVisibleOrGoneChild(final boolean visible, final View child, final ViewGroup contentLayout) {
        if (child == null) {
            return;
        }
        if (visible == (child.getVisibility() == View.VISIBLE)) {
            return;
        }
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int from;
        final int to;
        if (visible) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels,
                    MeasureSpec.EXACTLY);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            from = 0;
            to = child.getMeasuredHeight();
            if (lp != null) {
                lp.height = 0;
                child.setLayoutParams(lp);
            }
            child.setVisibility(View.VISIBLE);
        } else {
            from = child.getHeight();
            to = 0;
        }
        if (lp == null || from == to) {
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
            relayout(contentLayout);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                child.setLayoutParams(lp);
                relayout(contentLayout);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                child.setLayoutParams(lp);
                if (!visible) {
                    child.setVisibility(View.GONE);
                }
                relayout(contentLayout);
            }
        });
        animator.start();
    }

    private static void relayout(ViewGroup contentLayout) {
        if (contentLayout != null) {
            contentLayout.requestLayout();
        }
    }
}
