package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A text item of a horizontal row that shows only when it fits whole: an item that would run past
 * the row's right edge is hidden instead of being cut.
 */
public class TrimLinearLayoutTextView extends TextView {

    public TrimLinearLayoutTextView(Context context) {
        super(context);
    }

    public TrimLinearLayoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrimLinearLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            int limit = parent.getWidth() - parent.getPaddingRight();
            boolean fits = limit <= 0 || right <= limit;
            int visibility = fits ? View.VISIBLE : View.INVISIBLE;
            if (getVisibility() != visibility && getVisibility() != View.GONE) {
                setVisibility(visibility);
            }
        }
    }
}
