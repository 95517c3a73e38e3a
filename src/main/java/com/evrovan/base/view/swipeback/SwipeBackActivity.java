package com.evrovan.base.view.swipeback;

import android.os.Bundle;

import com.evrovan.base.BaseActivity;

/**
 * 支持从左边缘右滑返回的Activity。
 */
public class SwipeBackActivity extends BaseActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mSwipeBackLayout != null && mSwipeBackLayout.getParent() == null) {
            mSwipeBackLayout.attachToActivity(this);
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable);
        }
    }

    /**
     * 没有正在进行的滑动（拖动或回弹）时为true。
     */
    public boolean isSwipeIdle() {
        return mSwipeBackLayout == null || mSwipeBackLayout.getDragState() == SwipeBackLayout.STATE_IDLE;
    }

    public void scrollToFinishActivity() {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.scrollToFinishActivity();
        } else {
            finish();
        }
    }
}
