package com.evrovan.search.qrcode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The capture modes' tab strip: one row of labels whose selected one stands in the middle. Moving
 * to a tab (click, fling, or from code) slides the row and tells the screen the tab's text.
 */
public class ScrollToolBar extends FrameLayout {

    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = 0x99FFFFFF;
    private static final long SLIDE_DURATION = 200L;

    private final LinearLayout mTabContainer;
    private final List<TextView> mTabs = new ArrayList<>();
    private int mCurrentIndex = -1;
    private OnScrollToPositionListener mOnScrollToPositionListener;
    private OnTabClickListener mOnTabClickListener;

    public ScrollToolBar(Context context) {
        this(context, null);
    }

    public ScrollToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabContainer = new LinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /** Puts one tab per text, in order; none is selected until scrollToIndex. */
    public void init(List<String> tabs) {
        mTabContainer.removeAllViews();
        mTabs.clear();
        mCurrentIndex = -1;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(COLOR_NORMAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onToolTabClick(index);
                    }
                    if (index != mCurrentIndex) {
                        scrollToIndex(index);
                    }
                }
            });
            mTabContainer.addView(tab);
            mTabs.add(tab);
        }
    }

    public void setOnScrollToPositionListener(OnScrollToPositionListener listener) {
        mOnScrollToPositionListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /** Selects the tab, slides it to the middle and reports its text. */
    public void scrollToIndex(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        mCurrentIndex = index;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
        if (getWidth() > 0 && mTabs.get(index).getWidth() > 0) {
            mTabContainer.animate().translationX(centerOffset(index)).setDuration(SLIDE_DURATION).start();
        } else {
            // Not laid out yet: center it once it is.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentIndex >= 0 && mCurrentIndex < mTabs.size()) {
                        mTabContainer.setTranslationX(centerOffset(mCurrentIndex));
                    }
                }
            });
        }
        if (mOnScrollToPositionListener != null) {
            mOnScrollToPositionListener.onScrollToPosition(mTabs.get(index).getText().toString());
        }
    }

    private float centerOffset(int index) {
        TextView tab = mTabs.get(index);
        return getWidth() / 2f - (tab.getLeft() + tab.getWidth() / 2f);
    }

    public boolean canScrollLeft() {
        return mCurrentIndex > 0;
    }

    public boolean canScrollRight() {
        return mCurrentIndex < mTabs.size() - 1;
    }

    /** Moves to the tab on the left of the selected one. */
    public void scrollToLeft() {
        if (canScrollLeft()) {
            scrollToIndex(mCurrentIndex - 1);
        }
    }

    /** Moves to the tab on the right of the selected one. */
    public void scrollToRight() {
        if (canScrollRight()) {
            scrollToIndex(mCurrentIndex + 1);
        }
    }

    public interface OnScrollToPositionListener {
        /** The tab with this text is now the selected one. */
        void onScrollToPosition(String text);
    }

    public interface OnTabClickListener {
        void onToolTabClick(int index);
    }
}
