/*
 * Extends SlidingTabLayout so that a row of tab titles fills the screen width minus 34dp.
 * updateTabStyles sets each title's color, size, caps and bold state. With two or more tabs, it
 * also pads every title by the same amount on both sides. getPadding derives that amount from the
 * free width left after getTextWidth adds up every title's measured width. The first and last tabs
 * then get negative outer margins, so the outer padding does not push the row past its edges. The
 * class relies on the inherited tab fields, and the parent must have filled mTabsContainer before
 * updateTabStyles runs.
 */
package com.evrovan.search.suggestion.recommend.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.webview.R;

public class TabSlidingLayout extends SlidingTabLayout {

    /**
     * Kept only so getContentWidth can read the screen width.
     */
    private Context mContext;

    public TabSlidingLayout(Context context) {
        this(context, null, 0);
    }

    public TabSlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabSlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void updateTabStyles() {
        // With no tabs there are no title views to style.
        if (mTabCount == 0) {
            return;
        }

        // A lone tab always gets the selected color and keeps its padding and margins. getPadding
        // needs at least two tabs, because it divides by (mTabCount - 1) * 2.
        if (mTabCount == 1) {
            View tabView = mTabsContainer.getChildAt(0);
            TextView tv_tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            if (tv_tab_title != null) {
                tv_tab_title.setTextColor(mTextSelectColor);
                tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextsize);
                if (mTextAllCaps) {
                    tv_tab_title.setText(tv_tab_title.getText().toString().toUpperCase());
                }
                // mTextBold modes: 0 never bold, 2 always bold, 1 bold for the selected tab, which
                // here is the only tab.
                if (mTextBold == 2) {
                    tv_tab_title.getPaint().setFakeBoldText(true);
                } else if (mTextBold == 0) {
                    tv_tab_title.getPaint().setFakeBoldText(false);
                } else if (mTextBold == 1) {
                    tv_tab_title.getPaint().setFakeBoldText(true);
                }
            }
        } else {
            for (int i = 0; i < mTabCount; i++) {
                View tabView = mTabsContainer.getChildAt(i);
                TextView tv_tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
                if (tv_tab_title != null) {
                    tv_tab_title.setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
                    tv_tab_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextsize);
                    // A zero from getPadding means the titles do not fit, so the fixed mTabPadding
                    // is used instead. getPadding measures all titles again on each call.
                    tv_tab_title.setPadding(getPadding() == 0 ? (int) mTabPadding : getPadding(), 0,
                            getPadding() == 0 ? (int) mTabPadding : getPadding(), 0);
                    if (mTextAllCaps) {
                        tv_tab_title.setText(tv_tab_title.getText().toString().toUpperCase());
                    }
                    if (mTextBold == 2) {
                        tv_tab_title.getPaint().setFakeBoldText(true);
                    } else if (mTextBold == 0) {
                        tv_tab_title.getPaint().setFakeBoldText(false);
                    } else if (mTextBold == 1 && mCurrentTab == i) {
                        tv_tab_title.getPaint().setFakeBoldText(true);
                    }
                }
                // The negative left margin cancels the first title's left padding, so its text
                // starts at the container edge.
                if (i == 0) {
                    LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    leftLayoutParams.leftMargin = getPadding() == 0 ? -(int) mTabPadding : -getPadding();
                    tabView.setLayoutParams(leftLayoutParams);
                }
                // Likewise, the last tab's right padding is pulled back so its text ends at the
                // container edge.
                if (i == mTabCount - 1) {
                    LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    rightLayoutParams.rightMargin = getPadding() == 0 ? -(int) mTabPadding : -getPadding();
                    tabView.setLayoutParams(rightLayoutParams);
                }
            }
        }

    }

    /**
     * Splits the leftover width into one padding per inner side. Example: content 978 px and
     * titles 578 px wide across 4 tabs gives (978 - 578) / 6 = 66 px. Eight paddings minus the two
     * cancelled outer ones fill 578 + 396 = 974 px. When the titles are as wide as the content or
     * wider, it returns 0.
     */
    public int getPadding() {
        return (getContentWidth(mContext) > getTextWidth()) ?
                (int) ((getContentWidth(mContext) - getTextWidth()) / ((mTabCount - 1) * 2)) : 0;
    }

    /**
     * Sums the measured width of every tab's tv_tab_title text at mTextsize.
     */
    private float getTextWidth() {
        float textWidth = 0;
        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabsContainer.getChildAt(i);
            TextView tv_tab_title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            String textTitle = tv_tab_title.getText().toString();
            textWidth += getTextLength(mTextsize, textTitle, i);
        }

        return textWidth;
    }

    /**
     * Screen width in pixels minus 34dp, for example 1080 - 102 = 978 when 34dp is 102 px.
     */
    private float getContentWidth(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth - dp2px(34.0F);
    }

    /**
     * Applies the same bold rule as updateTabStyles, so a fake-bold title is measured at its
     * rendered width.
     */
    private float getTextLength(float textsize, String text, int index) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textsize);
        paint.setStyle(Paint.Style.FILL);
        if (mTextBold == 2) {
            paint.setFakeBoldText(true);
        } else if (mTextBold == 0) {
            paint.setFakeBoldText(false);
        } else if (mTextBold == 1 && mCurrentTab == index) {
            paint.setFakeBoldText(true);
        }

        return paint.measureText(text);
    }

}
