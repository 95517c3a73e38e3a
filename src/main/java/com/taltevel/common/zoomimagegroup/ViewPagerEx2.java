package com.taltevel.common.zoomimagegroup;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 图片详情的 ViewPager：记录当前页的图片和容器（由 Adapter 的 setPrimaryItem 设置）；当前图片放大且还能拖动时由图片请求不拦截触摸，
 * 让图片先拖动，拖到边缘后才翻页。
 */
public class ViewPagerEx2 extends ViewPager {

    private TouchImageView currentView;
    private FrameLayout imageContainer;
    /** 最后一页的下标。 */
    private int pagerCount;

    public ViewPagerEx2(Context context) {
        super(context);
    }

    public ViewPagerEx2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView getCurrentView() {
        return currentView;
    }

    public void setCurrentView(TouchImageView currentView) {
        this.currentView = currentView;
    }

    public FrameLayout getImageContainerView() {
        return imageContainer;
    }

    public void setImageContainer(FrameLayout imageContainer) {
        this.imageContainer = imageContainer;
    }

    public void setpagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指缩放时 ViewPager 可能拿到已抬起手指的下标
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
