/*
 * Plays a tap burst over its children. A caller passes an anchor view or a screen point, and the
 * centre is stored as startX/startY. A ScatterRunnable is then posted; it raises clickCount, gets
 * the ScatterInfo for that count, shows the count in an ExplodeView child and starts one
 * ScatterAnimator per icon from the centre. Each show call cancels the pending teardown and
 * schedules a new one 500 ms later. Taps within that window keep counting up, and a pause resets
 * clickCount, frees the bitmaps and removes the ExplodeView.
 */
package com.evrovan.weixintopic.animator.scatter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ScatterLayout extends RelativeLayout {
    /**
     * Main-looper handler that holds only the teardown, so removeCallbacksAndMessages(null) clears
     * it without touching runnables sent through post().
     */
    private Handler mHandler;
    private int startX;
    private int startY;
    private int layoutWidth;
    private ExplodeView explodeView;
    private int clickCount;
    /**
     * Screen location of the anchor view, or null when started from a point. show uses it to pick
     * which placement rule to apply.
     */
    private int[] anchorLocation;
    private int statusBarHeight;
    private boolean isOpenAnimator;

    public ScatterLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScatterLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScatterLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isOpenAnimator = true;
        init();
    }

    private void init() {
        statusBarHeight = getStatusBarHeight();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refreshed on every measure. show uses it to keep the number inside the right edge.
        layoutWidth = getMeasuredWidth();
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension. If the lookup fails, the result stays
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void showExplode() {
        if (explodeView == null) {
            explodeView = new ExplodeView(getContext());
        }
        flying();
    }

    public void flying() {
        post(new ScatterRunnable());
    }

    public void show(ScatterInfo info) {
        if (explodeView != null) {
            mHandler.removeCallbacksAndMessages(null);
            // On the first count of a run, only the teardown is scheduled, so a single tap shows
            // icons alone. The number first appears at count 2, which needs a tap within 500 ms;
            // it scales in when added and pulses on later taps.
            if (clickCount != 1) {
                if (explodeView.getParent() == null) {
                    addExplodeView();
                } else {
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(explodeView, View.SCALE_X, 1.05f, 0.93f, 1.05f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(explodeView, View.SCALE_Y, 1.05f, 0.93f, 1.05f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animator1, animator2);
                    animatorSet.setDuration(250);
                    animatorSet.start();
                }
                explodeView.setContent(clickCount, info.groupId);
                int width = explodeView.getViewWidth();
                int height = explodeView.getViewHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                // In point mode the number's bottom-left corner sits at the tap point. In anchor
                // mode it sits above the anchor's top-left corner, shifted by the status bar
                // height just as startY is.
                if (anchorLocation == null) {
                    layoutParams.leftMargin = startX;
                    layoutParams.topMargin = startY - height;
                } else {
                    layoutParams.leftMargin = anchorLocation[0];
                    layoutParams.topMargin = anchorLocation[1] - height - statusBarHeight;
                }
                // Pulls an overflowing number back inside, 30 px from the edge. For example, with
                // layoutWidth 1080, width 200 and leftMargin 950, the margin becomes 850.
                if (layoutParams.leftMargin + width >= layoutWidth) {
                    layoutParams.leftMargin = layoutWidth - width - 30;
                }
                explodeView.setLayoutParams(layoutParams);
                explodeView.postInvalidate();
            }
            // Resets the count, frees the composed and cached bitmaps and detaches the view. If
            // another show call comes within 500 ms, it cancels this teardown first.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    clickCount = 0;
                    explodeView.recycleBitmap();
                    removeView(explodeView);
                }
            },500);
        }
    }

    private void addExplodeView() {
        if (explodeView.getParent() == null) {
            addView(explodeView);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(explodeView, View.SCALE_X, 0f, 1.05f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(explodeView, View.SCALE_Y, 0f, 1.05f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            animatorSet.setDuration(125);
            animatorSet.start();
        }
    }

    private void startScatter() {
        clickCount++;
        ScatterInfo info = ScatterConfig.getInstance().getInfo(clickCount);
        show(info);//显示中间的数字
        for (Integer imageRes : info.icons) {//显示周围的图标
            ScatterAnimator.start(getContext(), this, info, imageRes, startX, startY);
        }
    }

    public void startAnimatorByView(View view) {
        if (isOpenAnimator) {
            anchorLocation = new int[2];//控件管理本身的坐标
            view.getLocationOnScreen(anchorLocation);
            startX = anchorLocation[0] + view.getWidth() / 2;
            startY = anchorLocation[1] + view.getHeight() / 2 - statusBarHeight;//anchorLocation为控件在屏幕上的坐标,startX，startY为控件在屏幕上的中心点的坐标
            showExplode();
        }
    }

    public void startAnimatorByPoint(int startX, int startY) {
        if (isOpenAnimator) {
            anchorLocation = null;
            this.startX = startX;
            this.startY = startY;
            showExplode();
        }
    }

    private class ScatterRunnable implements Runnable {
        public ScatterRunnable() {
        }

        public void run() {
            startScatter();
        }
    }
}
