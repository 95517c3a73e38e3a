/*
 * Hosts the title bar, the channel bar and a status-bar spacer, and collapses them as a search
 * header view above them moves. The nested WeixinHeaderBehavior, attached through
 * CoordinatorLayout, watches the view with id entry_search_header, remaps its ratio and feeds it
 * to setRatio. setRatio resizes the spacer, forwards the ratio to the title bar and slides the
 * whole header up through translationY. Nested scrolls are accepted only while the header is fully
 * open, and the layout swallows touches on itself so they do not reach views behind it.
 */
package com.evrovan.search.entry.view;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovan.app.SogouApplication;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class WeixinHeaderLayout extends NightLinearLayout {
    public final static String TAG = "cL";
    /** 是否显示微信搜索入口. */
    public final static boolean isShowWxSearchBar = true;

    private final static int THRESHOLD_DY = 100;

    private WeixinTitlebar mWeixinTitleBar;
    private WeixinChannelBar mWeixinChannelBar;
    private View mViewStatusBar;
    private ViewGroup mViewContainer;
    /**
     * The latest collapse ratio, compared with 1 to mean fully open. It starts at 0, so isOpen is
     * false until the behaviour first sets 1, while mLastRatio keeps the previous value so
     * setRatio can tell the direction of change.
     */
    private float mRatio;
    private float mLastRatio;
    private OnWeixinHeaderMoveListener mOnWeixinHeaderMoveListener;

    public interface OnWeixinHeaderMoveListener {
    }

    public WeixinHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public WeixinHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WeixinTitlebar getTitleBar() {
        return mWeixinTitleBar;
    }

    public WeixinChannelBar getChannelBar() {
        return mWeixinChannelBar;
    }

    private void initView() {
        LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.layout_entry_weixin_header, this);
        mViewContainer = (ViewGroup) findViewById(R.id.ll_entry_weixin_header_container);
        mWeixinTitleBar = (WeixinTitlebar) findViewById(R.id.weixin_titlebar);
        mWeixinChannelBar = (WeixinChannelBar) findViewById(R.id.weixin_channelbar);
        mViewStatusBar = findViewById(R.id.view_status_bar);
        consumeAllTouchEvent();
    }

    /**
     * Returning true marks every touch on the header itself as handled, so the layout's own
     * onTouchEvent never runs; child views still get their touches first.
     */
    private void consumeAllTouchEvent() {
        // 防止穿透。微信入口ToolBar。
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setOnWeixinHeaderMoveListener(OnWeixinHeaderMoveListener listener) {
        mOnWeixinHeaderMoveListener = listener;
    }

    private void setRatio(float ratio) {
        mLastRatio = mRatio;
        mRatio = ratio;
        mWeixinTitleBar.setRatio(ratio);

        int currentapiVersion = Build.VERSION.SDK_INT;
        // The spacer is resized only from API 23 onward and only when the status bar height is
        // non-zero. Its height becomes the bar height times the ratio: a 72 px bar at ratio 0.5
        // gets a 36 px spacer.
        if (currentapiVersion >= Build.VERSION_CODES.M) // 沉浸式
            if (ScreenUtils.getStatusBarHeight(SogouApplication.getInstance()) > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (ScreenUtils.getStatusBarHeight(SogouApplication.getInstance()) * mRatio));
                mViewStatusBar.setLayoutParams(params);
            }

        // 窄的部分的比例都 map 到 [0, 1] 中来
        float mappedRatio = ProgressMath.ratio(this.mRatio, 0.1f, 1.f);

        if (DebugLog.debugEnabled) DebugLog.debug("devuser", "src = " + this.mRatio + ", map to " + mappedRatio);

        final float oldTy = getTranslationY();
        // A mapped ratio of 1 gives a translation of 0, and 0 gives minus the full height; with a
        // height of 200 px, 0.25 gives -150 px.
        float translationY = (1 - mappedRatio) * -getHeight();
        // Suppose the ratio does not grow, say 0.6 then 0.5. A computed -100 px against a current
        // -150 px is then skipped and the offset stays, while any other case applies the new
        // value.
        boolean isMoveDown = mLastRatio >= mRatio;
        // 如果现在 y 轴的位置 比 这次变化的值要大，而且是向下滑动的，那就不什么都不用做
        if (isMoveDown && translationY > oldTy)
            ;
        else setTranslationY(translationY);
    }

    /**
     * Uses exact float equality, so only a ratio of exactly 1 counts as open.
     */
    public boolean isOpen() { return mRatio == 1.f; }

    public static class WeixinHeaderBehavior extends CoordinatorLayout.Behavior {
        /**
         * Reset to 0 at the start of each gesture in shouldInterceptTouch.
         */
        private int interceptState;

        public WeixinHeaderBehavior() { }

        public WeixinHeaderBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * begin to nested scroll if this return true.
         * invoke only {@link WeixinHeaderLayout#isOpen()} return true.
         */
        public boolean shouldStartNestedScroll(CoordinatorLayout coordinatorLayout, WeixinHeaderLayout child, View directTargetChild, View target, int nestedScrollAxes) {
            // Accepts only scrolls with the vertical axis bit set and only while the header is
            // fully open, so a partly collapsed header refuses new nested scrolls.
            return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && child.isOpen();
        }

        /**
         * Called when the nested scrolling child has moved
         * (but before it actually scrolls).
         *
         * invoke when {@link WeixinHeaderBehavior#shouldStartNestedScroll}
         */
        public void handleNestedPreScroll(CoordinatorLayout coordinatorLayout, WeixinHeaderLayout child, View target, int dx, int dy, int[] consumed) { }

        /**
         * Called when the nested scrolling child is going to start touch event
         */
        public boolean shouldInterceptTouch(CoordinatorLayout coordinatorLayout, WeixinHeaderLayout child, MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                interceptState = 0;
            }
            // The state is reset on ACTION_DOWN before delegating, so each gesture starts from 0;
            // the intercept decision itself comes from the base Behavior.
            return super.onInterceptTouchEvent(coordinatorLayout, child, ev);
        }

        /** @return true if `dependency` is the search header view. */
        public boolean dependsOnSearchHeader(CoordinatorLayout parent, WeixinHeaderLayout child, View dependency) {
            // Matches by view id only, so any view with entry_search_header becomes a dependency,
            // whatever its class.
            return dependency.getId() == R.id.entry_search_header;
        }

        /** update self translation when dependency scroll. */
        public boolean updateRatioFromSearchHeader(CoordinatorLayout parent, WeixinHeaderLayout child, View dependency) {
            boolean handled = false;
            // A dependency that shares the id but is not a SearchHeaderLayout is ignored and
            // reported as unchanged.
            if (dependency instanceof SearchHeaderLayout) {
                final SearchHeaderLayout header = (SearchHeaderLayout) dependency;

                // Rescales the header's ratio through ProgressMath.ratio against the range from
                // getDividerRatioRange() to 1, and the result becomes this layout's ratio.
                float ratio = header.getRatio();

                // we need pass right ratio to child.
                float srcTo = ProgressMath.ratio(ratio, header.getDividerRatioRange(), 1.f);

                child.setRatio(srcTo);
                // Returning true tells CoordinatorLayout that this child changed in response to
                // the dependency.
                handled = true;
            }
            return handled;
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
            // Each override casts child to WeixinHeaderLayout, so this behaviour must only be
            // attached to that class or a ClassCastException is thrown.
            return shouldInterceptTouch(parent, (WeixinHeaderLayout) child, ev);
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
            handleNestedPreScroll(coordinatorLayout, (WeixinHeaderLayout)child, target, dx, dy, consumed);
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
            return shouldStartNestedScroll(coordinatorLayout, (WeixinHeaderLayout)child, directTargetChild, target, nestedScrollAxes);
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            return updateRatioFromSearchHeader(parent, (WeixinHeaderLayout) child, dependency);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependsOnSearchHeader(parent, (WeixinHeaderLayout) child, dependency);
        }
    }

    public boolean hasChannel() {
        return mWeixinChannelBar.hasChannel();
    }
}
