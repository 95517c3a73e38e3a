package com.evrovan.search.suggestion.recommend.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.webview.R;

/**
 * A scrolling strip of text tabs bound to a ViewPager: tapping a tab turns the pager, turning the
 * pager marks the tab. Subclasses restyle the titles in updateTabStyles.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    protected LinearLayout mTabsContainer;
    protected int mTabCount;
    protected int mCurrentTab;

    protected float mTabPadding;
    protected int mTextSelectColor = Color.parseColor("#333333");
    protected int mTextUnselectColor = Color.parseColor("#999999");
    protected float mTextsize;
    protected boolean mTextAllCaps;
    /** 0: no title bold, 1: the current title bold, 2: every title bold. */
    protected int mTextBold;

    private ViewPager mViewPager;
    private RecommendTabCallback mListener;

    public SlidingTabLayout(Context context) {
        this(context, null, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabPadding = dp2px(10);
        mTextsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /** One tab per title; the pager's current page is marked. */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mTabsContainer.removeAllViews();
        mTabCount = titles == null ? 0 : titles.length;
        for (int i = 0; i < mTabCount; i++) {
            addTab(i, titles[i]);
        }
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            mCurrentTab = viewPager.getCurrentItem();
        }
        updateTabStyles();
        if (mListener != null) {
            mListener.onTabsRefreshed();
        }
    }

    public void setOnTabSelectListener(RecommendTabCallback listener) {
        mListener = listener;
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setId(R.id.tv_tab_title);
        tab.setGravity(Gravity.CENTER);
        tab.setText(title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(position);
                } else {
                    onPageSelected(position);
                }
            }
        });
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Colours, sizes and pads the titles; the current one stands out. */
    public void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View tabView = mTabsContainer.getChildAt(i);
            TextView title = (TextView) tabView.findViewById(R.id.tv_tab_title);
            if (title == null) {
                continue;
            }
            title.setTextColor(i == mCurrentTab ? mTextSelectColor : mTextUnselectColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextsize);
            title.setPadding((int) mTabPadding, 0, (int) mTabPadding, 0);
            if (mTextAllCaps) {
                title.setText(title.getText().toString().toUpperCase());
            }
            title.getPaint().setFakeBoldText(mTextBold == 2 || (mTextBold == 1 && i == mCurrentTab));
        }
    }

    protected int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabStyles();
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (mListener != null) {
            mListener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
