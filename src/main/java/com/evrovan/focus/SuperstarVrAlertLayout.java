/*
 * A RelativeLayout that, after its first global layout, builds a MorphAnimator from its own
 * measured size and its distance to the screen's right edge. Expand and shrink run a 400 ms morph,
 * and the show methods run a zero-length one after 500 ms, each only when isNowExpand differs from
 * the target. When a run ends, the state is synced, the view is shown and the change is passed to
 * OnAnimationStateListener. A layout-change listener puts the saved collapsed bounds back when a
 * later layout pass resets them.
 */
package com.evrovan.focus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.taltevel.common.util.ScreenUtils;

/**
 *
 * 父布局使用RelativeLayout
 */

public class SuperstarVrAlertLayout extends RelativeLayout {

    private MorphAnimator animation;
    public OnAnimationStateListener onAnimationListener;
    /**
     * Mirrors the animator's state. It is set only by the end callback, by the first layout and by
     * forceInit.
     */
    public boolean isNowExpand = true;
    private OnListenerInit onListenerInit;

    public SuperstarVrAlertLayout(Context context) {
        super(context);
        init(context);
    }

    public SuperstarVrAlertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperstarVrAlertLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnListenerInit(OnListenerInit onListenerInit) {
        this.onListenerInit = onListenerInit;
    }

    public interface OnListenerInit {
        void onInit();
    }
    public void setOnAnimationListener(OnAnimationStateListener listener) {
        this.onAnimationListener = listener;
    }

    public interface OnAnimationStateListener {
        void onAnimationStateChanged(boolean isNowExpand);
    }

    private void init(Context context) {
        // Runs once and then removes itself, so the geometry is taken from the first layout; until
        // then animation is null and startAnim does nothing.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                isNowExpand = true;
                if (onListenerInit != null) {
                    onListenerInit.onInit();
                }
                // Width becomes the full width and height the collapsed width, so collapsed the
                // view is square; left is the start x, and screen width minus right feeds the
                // slide range.
                animation = createMorphing(getWidth(), getHeight(), getLeft(), (ScreenUtils.getScreenWidth() - getRight()));
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (needsRelayout(left, right)) {
                    layout((int) animation.getFinalLeft(), top, (int) animation.getFinalRight(), bottom);
                }
            }

            private boolean needsRelayout(int left, int right) {
                // True only when the view is collapsed and idle and its width differs from its
                // height by at least 10 px; for example, a layout pass that restores width 300
                // with height 60 makes it lay the view out again at the saved final bounds.
                return null != animation && !animation.isRunning() && !animation.isExpanded() && Math.abs(right - left - getHeight()) >= 10;
            }
        });
    }

    /**
     * 动画结束后同步展开状态并显示
     */
    AnimationEndListener onAnimationEndListener = new AnimationEndListener() {
        @Override
        public void onAnimationEnd(boolean isNowExpand) {
            SuperstarVrAlertLayout.this.isNowExpand = isNowExpand;
            setVisibility(View.VISIBLE);
            if (onAnimationListener != null) {
                onAnimationListener.onAnimationStateChanged(isNowExpand);
            }
        }
    };

    /**
     * 拓展动画
     */
    public void expandAtAnimation() {
        if (!isNowExpand) {
            startAnim(400, onAnimationEndListener);
        }

    }

    /**
     * 收缩动画
     */
    public void shrinkAtAnimation() {
        if (isNowExpand) {
            startAnim(400, onAnimationEndListener);
        }

    }

    /**
     * 拓展状态展示
     */
    public void showExpandView() {
        if (!isNowExpand) {
            // The Handler is bound to the calling thread's looper; after 500 ms a zero-length run
            // jumps straight to the expanded layout.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim(0, onAnimationEndListener);
                }
            }, 500);
        }
    }

    /**
     * 拓展状态展示
     */
    public void forceInit() {
        // Resets the flag to expanded and hides the view before anything else.
        isNowExpand = true;
        setVisibility(View.INVISIBLE);
        // A run starts only when width is within 10 dp of height, which is the collapsed, nearly
        // square shape.
        if (Math.abs(getWidth() - getHeight()) >= 0 && Math.abs(getWidth() - getHeight()) < ScreenUtils.dp2px(10.0F)) {
            startAnim(0, null);
        }
    }

    /**
     * 收缩展状态展示
     */
    public void showShinkView() {
        if (isNowExpand) {
            // Hidden first; the end callback makes it visible again once the zero-length run
            // finishes.
            setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim(0, onAnimationEndListener);
                }
            }, 500);
        }

    }

    /**
     * 开始动画
     *
     * @param animationEndListener
     */
    private void startAnim(int duration, AnimationEndListener animationEndListener) {
        if (null != animation) {
            animation.setDuration(duration);
            animation.startAnimation();
            animation.setEndListener(animationEndListener);
        }
    }

    /**
     * 创建Morphing对象
     *
     * @param width      宽
     * @param height     高
     * @param currLeft   当前左坐标
     * @param currRight  距屏幕右边缘的距离
     * @return
     */
    private MorphAnimator createMorphing(int width, int height, float currLeft, float currRight) {


        animation = new MorphAnimator(this, getBackground());
        animation.setDistance(width);
        animation.setWidth(height);

        // Fixed 11 dp start offset, subtracted from the slide range.
        animation.setOffsetLeft(ScreenUtils.dp2px(11.0F));//移动的中间值（快写死）

        animation.setStartX(currLeft);
        animation.setRightEdge(currRight);
        animation.setDuration(400);
        animation.setEndListener(onAnimationEndListener);
        return animation;
    }

    /**
     * 务必使用setBackgroundCompat替代setBackgroundDrawable或者setBackground
     *
     * @param drawable
     */
    @SuppressLint("NewApi")
    public void setBackgroundCompat(Drawable drawable) {
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

}
