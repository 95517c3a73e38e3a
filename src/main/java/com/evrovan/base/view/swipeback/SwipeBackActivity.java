package com.evrovan.base.view.swipeback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
        // 窗口背景透明，滑动时才能看到下面的页面；内容自己的背景由布局决定
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
