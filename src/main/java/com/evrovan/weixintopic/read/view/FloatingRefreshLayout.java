/*
 * Shows a floating refresh button that rotates its icon while refreshing, fades on request, and
 * can be dragged after a long press. A touch that stays within 3 px and never enabled dragging
 * counts as a click. Holding for 500 ms enables dragging and enlarges the view; moves then shift
 * it inside the parent, and release snaps it to the lower-left or lower-right. One Handler serves
 * both the long-press and the tips messages, and the side the button last snapped to decides
 * whether tips may appear.
 */
package com.evrovan.weixintopic.read.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.evrovan.activity.src.binding.FeedFloatingRefreshBinding;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightFrameLayout;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 浮动的刷新icon，可以拖动。
 */

public class FloatingRefreshLayout extends NightFrameLayout {

    private static final int TAG_SHOW_TIPS = 1;
    private static final int TAG_HIDE_TIPS = 2;
    /**
     * TAG_LONG_CLICK is queued on ACTION_DOWN and removed when a move passes TOUCH_SLOP or the
     * finger lifts.
     */
    private static final int TAG_LONG_CLICK = 3;

    private static final int DELAY_TIME = 3000;

    private Context context;

    /**
     * Set on each MOVE: true when the parent size is known and the finger moved since the previous
     * event, false otherwise; onTouchEvent returns its negation.
     */
    private boolean isDrag;  //是否拖拽
    /**
     * Captured from the parent on each ACTION_DOWN; it stays 0 until a DOWN finds a parent, and a
     * 0 makes MOVE handling bail out.
     */
    private int parentWidth; //父布局的宽度
    private int parentHeight;    //父布局的高度

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    /**
     * Starts as RIGHT and is updated when a drag release snaps the view; showTips only schedules
     * the bubble while it is RIGHT.
     */
    private int currentSide;    //当前贴边，左边 或 右边

    /**
     * Raw screen coordinates of the previous event, used to turn each MOVE into a per-event delta.
     */
    private int lastX;
    private int lastY;
    private static final int TOUCH_SLOP = 20;   //TouchSlop是系统所能识别的被认为是滑动的最小距离

    /**
     * Raw coordinates at ACTION_DOWN, compared on release to decide whether the touch was a click.
     */
    private int startX;
    private int startY;

    /**
     * Set by the long-press message and cleared by resetRefreshLayout after a drag release; while
     * false, MOVE events never reposition the view.
     */
    private boolean isDragEnable;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_SHOW_TIPS:
                    mBinding.tipsLayout.setVisibility(VISIBLE);
                    handler.sendEmptyMessageDelayed(TAG_HIDE_TIPS, DELAY_TIME);
                    break;
                case TAG_HIDE_TIPS:
                    mBinding.tipsLayout.setVisibility(GONE);
                    //不再提示
                    SogouPrefs.getInstance().commitBoolean("floating_refresh_tips", false);
                    break;
                // Runs 500 ms after ACTION_DOWN unless a large move or the release removed it
                // first; the 1.2 scale signals that the button can now be dragged.
                case TAG_LONG_CLICK:
                    isDragEnable = true;

                    FloatingRefreshLayout.this.setScaleX(1.2f);
                    FloatingRefreshLayout.this.setScaleY(1.2f);
                    break;
            }
        }
    };

    private FeedFloatingRefreshBinding mBinding;

    public FloatingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FloatingRefreshLayout(Context context) {
        this(context, null);
    }

    public FloatingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        mBinding = (FeedFloatingRefreshBinding) DataBindingUtil.inflate(inflater, R.layout.layout_feed_floating_refresh, this, true);

        // Tips are allowed from the start, until a drag snaps the button to the left.
        currentSide = RIGHT;
    }


    /**
     * Starts the rotation animation on refreshIcon; endRefreshAnimator stops it by clearing that
     * animation.
     */
    public void setClickEffect() {
        showRefreshAnimator(context);
    }

    /**
     * Lowers only refreshLayout to half alpha; resetView restores full opacity.
     */
    public void setUpScrollEffect() {
        mBinding.refreshLayout.setAlpha(0.5f);
    }

    public void resetView() {
        mBinding.refreshLayout.setAlpha(1f);
    }

    public void showTips() {
        showTips("floating_refresh_tips");
    }

    public void endRefreshAnimator() {
        mBinding.refreshIcon.clearAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Raw coordinates are used because setX/setY move this view, so view-local coordinates
        // would shift along with it during a drag.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);

                isDrag = false;

                //通知其父控件，请不要拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);

                // Both the per-move reference and the click reference start at the DOWN point.
                lastX = x;
                startX = x;
                lastY = y;
                startY = y;
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }

                //长按放大
                handler.sendEmptyMessageDelayed(TAG_LONG_CLICK, 500);

                break;
            case MotionEvent.ACTION_MOVE:
                // Without a measured parent there are no bounds to clamp to, so the move is
                // ignored and isDrag stays false.
                if (parentWidth <= 0 || parentHeight == 0) {
                    isDrag = false;
                    break;
                }

                isDrag = true;

                int dx = x - lastX;
                int dy = y - lastY;

                //偏移量大于滑动阈值 认为是 滑动
                if (Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP) {
                    // The comparison uses the delta since the previous event, so a slow drag made
                    // of steps of 20 px or less leaves the long-press message queued.
                    handler.removeMessages(TAG_LONG_CLICK);
                }

                //计算滑动的距离
                int distance = (int) Math.sqrt(dx * dx + dy * dy);

                // Example: dx 3 and dy 4 give distance 5; only an exact zero skips, and it also
                // skips updating lastX/lastY.
                if (distance == 0) {
                    //点击 不算作拖动
                    isDrag = false;
                    break;
                }

                // Clamp example: parentWidth 1080, width 150, getX 900 and dx 100 give u = 1000,
                // above 930, so u becomes 930; v is clamped the same way to 0..parentHeight −
                // height.
                if (isDragEnable) {
                    //计算左右坐标
                    float u = dx + this.getX();
                    float v = dy + this.getY();

                    //横向边界处理
                    if (u < 0) {
                        u = 0;
                    } else if (u > parentWidth - this.getWidth()) {
                        u = parentWidth - this.getWidth();
                    }

                    //纵向边界处理
                    if (v < 0) {
                        v = 0;
                    } else if (v + this.getHeight() > parentHeight) {
                        v = parentHeight - this.getHeight();
                    }

                    //移动view
                    this.setX(u);
                    this.setY(v);
                }

                // Updating the reference after each move keeps dx/dy per-event deltas rather than
                // totals since DOWN.
                lastX = x;
                lastY = y;

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancels a pending long press so a quick tap doesn't enlarge the button after
                // release.
                handler.removeMessages(TAG_LONG_CLICK);
                setPressed(false);

                int startOffsetX = (int) event.getRawX() - startX;
                int startOffsetY = (int) event.getRawY() - startY;

                //执行点击事件
                if (!isDragEnable && Math.abs(startOffsetX) < 3 && Math.abs(startOffsetY) < 3) {
                    performClick();
                } else {
                    // If dragging was never enabled and the finger moved 3 px or more, the release
                    // does nothing.
                    if (isDragEnable) {
                        setPressed(false);

                        UmengStat.onEvent("weixin_recommended_channel_refresh_icon_drag");
                        DataSend.sendLogPair("38", "389");

                        //抬起时的x坐标大于父布局的一半，就靠右吸附，否则靠左吸附
                        if (x >= parentWidth / 2) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log("x" + (parentWidth - this.getWidth() - this.getX() - ScreenUtils.dpToPx(12)));
                                DebugLog.log("y" + (parentHeight - ScreenUtils.dpToPx(80) - this.getY()));
                            }

                            //靠右
                            this.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500)
                                    .xBy(parentWidth - this.getWidth() - this.getX() - ScreenUtils.dpToPx(12))
                                    .yBy(parentHeight - ScreenUtils.dpToPx(80) - this.getY())
                                    .start();

                            currentSide = RIGHT;

                            // Runs at once, so scale returns to 1 and dragging turns off while the
                            // snap animation is still playing; the next drag needs a new long
                            // press.
                            resetRefreshLayout();
                        } else {

                            //靠左
                            AnimatorSet set = new AnimatorSet();
                            // Animates absolute x and y from the current position to x = 12dp and
                            // the same bottom y used for the right side.
                            ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "x", this.getX(), ScreenUtils.dpToPx(12));
                            ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "y", this.getY(), parentHeight - ScreenUtils.dpToPx(80));
                            set.setInterpolator(new DecelerateInterpolator());
                            set.playTogether(animatorX, animatorY);
                            set.setDuration(500);
                            set.start();

                            currentSide = LEFT;

                            resetRefreshLayout();
                        }
                    }
                }
                break;
        }

        // After DOWN isDrag is false, so the view returns true and claims the gesture; during a
        // drag it returns false.
        return !isDrag;
    }

    private void resetRefreshLayout(){
        isDragEnable = false;

        this.setScaleX(1);
        this.setScaleY(1);
    }


    private void showRefreshAnimator(Context context) {
        Animation animator = AnimationUtils.loadAnimation(context, R.anim.anim_feed_refresh_icon_rotate);
        mBinding.refreshIcon.startAnimation(animator);
    }

    private void showTips(String preKey) {
        // Both the stored flag (default true) and the current side must allow it; the hide message
        // then stores false under floating_refresh_tips, the key the public showTips() passes.
        if (SogouPrefs.getBoolean(preKey, true) && currentSide == RIGHT) {
            handler.sendEmptyMessageDelayed(TAG_SHOW_TIPS, 2000);
        }
    }

}
