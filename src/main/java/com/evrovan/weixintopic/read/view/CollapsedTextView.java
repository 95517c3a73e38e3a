package com.evrovan.weixintopic.read.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A text that shows at most COLLAPSED_LINES lines until it is expanded; changeStatus animates
 * between the collapsed and the full height.
 */
public class CollapsedTextView extends TextView {

    private static final int COLLAPSED_LINES = 2;
    private static final long ANIM_DURATION = 200L;

    private boolean collapsed = true;

    public CollapsedTextView(Context context) {
        super(context);
        init();
    }

    public CollapsedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollapsedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * True when the whole text fits in the collapsed lines, so there is nothing to expand.
     */
    public boolean isOriginalShape() {
        return getFullLineCount() <= COLLAPSED_LINES;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Expands a collapsed text or collapses an expanded one.
     */
    public void changeStatus() {
        final int startHeight = getHeight();
        collapsed = !collapsed;
        if (collapsed) {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
        final int endHeight = heightFor(collapsed ? Math.min(COLLAPSED_LINES, getFullLineCount()) : getFullLineCount());
        if (startHeight <= 0 || endHeight <= 0 || startHeight == endHeight) {
            requestLayout();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp == null) {
                    return;
                }
                int value = (Integer) animation.getAnimatedValue();
                lp.height = value == endHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : value;
                setLayoutParams(lp);
            }
        });
        animator.start();
    }

    private int heightFor(int lines) {
        return lines * getLineHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
    }

    private int getFullLineCount() {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        width -= getCompoundPaddingLeft() + getCompoundPaddingRight();
        if (width <= 0) {
            return 0;
        }
        StaticLayout layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount();
    }
}
