package com.evrovan.credit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Page dots under a pager: one dot per page, the selected one highlighted. Hidden for a single
 * page.
 */
public class PagerStrip extends LinearLayout {
    private static final int DOT_DP = 6;
    private static final int GAP_DP = 4;
    private static final int COLOR_SELECTED = Color.parseColor("#FF5A5A5A");
    private static final int COLOR_NORMAL = Color.parseColor("#FFCCCCCC");

    private int selected;

    public PagerStrip(Context context) {
        this(context, null);
    }

    public PagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Rebuilds the dots for count pages with selectedIndex selected. */
    public void notifyDataChanged(int count, int selectedIndex) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (DOT_DP * density + 0.5f);
        int gap = (int) (GAP_DP * density + 0.5f);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = gap;
            params.rightMargin = gap;
            addView(dot, params);
        }
        setVisibility(count > 1 ? VISIBLE : GONE);
        setPageSelected(selectedIndex);
    }

    public void setPageSelected(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            getChildAt(i).setBackground(shape);
        }
    }
}
