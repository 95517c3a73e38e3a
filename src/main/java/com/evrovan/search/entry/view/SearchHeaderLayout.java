/*
 * A collapsing search header for a CoordinatorLayout, driven by one progress value, mRatio, where
 * 0 is fully open and 1 is fully closed. delatRatio is the single place that applies the value: it
 * clamps it, then moves, scales, fades and recolors the child views and tells the listener about
 * the change. The nested SearchHeaderBehavior feeds that value from nested vertical scrolls, touch
 * release and ValueAnimator frames, and each change is followed by dispatchDependentViewsChanged
 * so dependent siblings can follow. init must run before the first layout, because onLayout, open,
 * close and the animator frames all use the CoordinatorLayout it stores.
 */
package com.evrovan.search.entry.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.app.SogouApplication;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.search.channel.ChannelEntryView;
import com.evrovan.search.entry.TopSearchView;
import com.evrovan.search.entry.view.internal.ClampUtils;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

public class SearchHeaderLayout extends NightRelativeLayout {

    /**
     * Upper bound for the shadow alpha: ratioToAlpha gives 0 at ratio 0 and 0.4 at ratio 1.
     */
    private static final float MAX_SHADOW_ALPHA = 0.4f;

    /*缩小到最小时的比例*/
    private static final float SEARCH_LOGO_MIN_SCALE = 0.8f;
    /**
     * Scale of the search bar's height when fully closed. ratioToScale moves from 1 down to this
     * value.
     */
    private static final float SEARCH_BAR_MIN_SCALE = 0.864f;

    /**
     * Horizontal gap between the hint's closed and open left positions. The logo, the tips and the
     * edit field's left margin all move by this gap.
     */
    private static float searchHintTransX = SogouApplication.getInstance().getResources().getDimension(R.dimen.entry_searchbar_hint_header_close_left)
            - SogouApplication.getInstance().getResources().getDimension(R.dimen.entry_searchbar_hint_header_open_left);

    /**
     * These pixel sizes are computed once, when the class loads, from the application's display
     * density.
     */
    private static float seachBarLogoTransX = DensityUtils.dp2px(SogouApplication.getInstance(), 13.0f);
    private static float searchBoxToSmallMargins = DensityUtils.dp2px(SogouApplication.getInstance(), 3.0f);
    private static float SEACH_HEADER_CLOSE_BAR_MARGIN_TOP = DensityUtils.dp2px(SogouApplication.getInstance(), 4.0f);
    private static float SEARCH_BAR_WIDTH = DensityUtils.dp2px(SogouApplication.getInstance(), 1.0f);
    private static float SEARCH_BAR_TRANSY = DensityUtils.dp2px(SogouApplication.getInstance(), 2.0f);

    private CoordinatorLayout mCoordinatorLayout;
    private OnSearchHeaderStateListener mOnSearchHeaderStateListener;

    private ViewGroup mRootView;
    private NightImageView mSkinView;
    private TopSearchView mTopSearchView;
    private View mShadowView;
    private RecyclingImageView headerLogo;
    private ChannelEntryView mChannelEntryView;
    private WeixinChannelBar mWeixinChannelBar;
    private View mWeixinChannelBarLine;
    private CardLinearLayout mCardContainer;
    private ImageView ivBg;
    private ImageView searchBar;
    private NightImageView ivLogo;
    private RelativeLayout.LayoutParams editLayoutParams;

    private NightImageView tvSearchTips;
    private RecyclingImageView mDoodleImg;

    private float headerLogoscale;
    private float searchBarScale ;

    private ArgbEvaluator argbEvaluator;

    /**
     * Value of mRatio before the most recent delatRatio. Opened and closed events compare against
     * it so they fire only on the step that reaches 0 or 1.
     */
    private float mPrevRatio = -1f;
    private float mRatio = 0f;
    private Interpolator mAnimInterpolator;
    private float mDividerRatioRange;
    private int entryMarqueeViewWidth;

    public SearchHeaderLayout(Context context) {
        super(context);
        initView();
    }

    public SearchHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(getContext()).cloneInContext(getContext());
        mInflater.inflate(R.layout.layout_entry_search_header, this);
        mRootView = (ViewGroup) findViewById(R.id.ll_entry_search_header_root);
        mTopSearchView = (TopSearchView) findViewById(R.id.top_entry_search_header_view);
        mChannelEntryView = (ChannelEntryView) findViewById(R.id.ll_entry_search_channel_container);
        mWeixinChannelBar = (WeixinChannelBar) findViewById(R.id.entry_weixin_channelbar);
        mWeixinChannelBarLine = findViewById(R.id.entry_weixin_channelbar_line);
        mSkinView = (NightImageView) findViewById(R.id.iv_bg);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        mShadowView = findViewById(R.id.shadow_entry_search_header);
        mShadowView.setVisibility(VISIBLE);
        mCardContainer =(CardLinearLayout)findViewById(R.id.ll_search_header_card_container) ;
        ViewCompat.setAlpha(mShadowView, ratioToAlpha(mRatio));
        mAnimInterpolator = new AccelerateDecelerateInterpolator();
        argbEvaluator = new ArgbEvaluator();
        // The width is read here, before this view has been measured.
        entryMarqueeViewWidth = mTopSearchView.getEdit().getMeasuredWidth();
        initStatusBarHeight();
    }

    /**
     * From API 23 (M) on, the root is padded down by the status bar height so the header content
     * starts below it.
     */
    private void initStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(SogouApplication.getInstance());
            mRootView.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Must be called before this view is laid out. It stores the parent and gives the shared
     * interpolator to the behavior, which the behavior's animations then use. The cast fails if
     * the layout params do not hold a SearchHeaderBehavior.
     */
    public void init(CoordinatorLayout pCoordinatorLayout) {
        mCoordinatorLayout = pCoordinatorLayout;
        SearchHeaderBehavior behavior = (SearchHeaderBehavior) ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
        behavior.attach(mCoordinatorLayout, mAnimInterpolator);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Each layout pass reapplies the current ratio, which is a zero delta, so translations and
     * scales survive relayout. It then notifies the dependents.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setRatio(mRatio);
        mCoordinatorLayout.dispatchDependentViewsChanged(this);
    }

    /**
     * opened and closed fire only when the ratio reaches 0 or 1 from a different value.
     * onAnimationRatioChange fires on every apply, even when nothing changed.
     */
    public interface OnSearchHeaderStateListener {
        void onSearchHeaderOpened();
        void onSearchHeaderClosed();
        void onAnimationRatioChange(float ratio);
    }

    public void setOnSearchHeaderStateListener(OnSearchHeaderStateListener pOnSearchHeaderStateListener) {
        mOnSearchHeaderStateListener = pOnSearchHeaderStateListener;
    }

    /**
     * Jumps straight to the open state without animating, and does nothing if the header is
     * already open.
     */
    public void open() {
        if (!isOpen()) {
            setRatio(0);
            mCoordinatorLayout.dispatchDependentViewsChanged(this);
        }
    }

    public void close() {
        if (isOpen()) {
            setRatio(1);
            mCoordinatorLayout.dispatchDependentViewsChanged(this);
        }
    }

    /**
     * Any running animation is cancelled first so that two animators never drive the ratio at
     * once.
     */
    public void animToOpen() {
        if (!isOpen()) {
            SearchHeaderBehavior behavior = (SearchHeaderBehavior) ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
            behavior.cancelAnimation();
            behavior.animateToOpen(this, 300);
        }
    }

    public void animToClose() {
        if (isOpen()) {
            SearchHeaderBehavior behavior = (SearchHeaderBehavior) ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
            behavior.cancelAnimation();
            behavior.animateToClose(this, 300);
        }
    }

    /**
     * Any ratio below 1 counts as open, so a half-collapsed header is still open.
     */
    public boolean isOpen() {
        return mRatio < 1;
    }

    private boolean isAnimFinish() {
        return mRatio == 1f;
    }

    public void refreshForCompatible(){
        setRatio(mRatio);
    }

    /**
     * Takes a relative change. The sum is clamped to 0..1, so a delta of 0.3 at ratio 0.9 lands on
     * 1, and mPrevRatio then shows whether the step actually moved.
     */
    private void delatRatio(float ratioDelta) {
        mPrevRatio = mRatio;
        mRatio = mRatio + ratioDelta;
        mRatio = ClampUtils.clamp(mRatio, 0f, 1f);
        // The root and the skin background move up in proportion. The skin moves 7dp further (3dp
        // + 4dp) so it also covers the margins that close around the smaller bar.
        mRootView.setTranslationY(-getHeaderTransLength() * mRatio);
        mSkinView.setTranslationY(-(getHeaderTransLength() + searchBoxToSmallMargins + SEACH_HEADER_CLOSE_BAR_MARGIN_TOP) * mRatio);

        // The background fades in over the second half only: ratio 0.75 gives alpha 2*0.75-1 =
        // 0.5, and it stays 0 at or below 0.5.
        if (mRatio>0.5 && mRatio <1){
            if(ivBg.getVisibility()!=VISIBLE) {
                ivBg.setVisibility(VISIBLE);
            }
            ivBg.setAlpha(2*mRatio-1);
        }else if (mRatio<=0.5){
            ivBg.setAlpha(0);
        }else {
            ivBg.setAlpha(1);
        }
        // The cards move up by only the two margins, because the root's shift already carries the
        // rest.
        mCardContainer.setTranslationY(-(searchBoxToSmallMargins + SEACH_HEADER_CLOSE_BAR_MARGIN_TOP)* mRatio);

        headerLogo = mTopSearchView.getHeaderLogo();
        mDoodleImg = mTopSearchView.getDoodleImg();
        // The logo and the doodle share a single scale. Only the visible one is moved, and the
        // logo wins if both are visible. Each moves down by the same distance the root moves up.
        headerLogoscale = ratioToScale(ProgressMath.ratio(mRatio, mDividerRatioRange, 1), SEARCH_LOGO_MIN_SCALE);
        if (headerLogo != null&&headerLogo.getVisibility()==View.VISIBLE) {
            headerLogo.setTranslationY(getHeaderTransLength() *mRatio);
            headerLogo.setScaleY(headerLogoscale);
            headerLogo.setScaleX(headerLogoscale);
        }else if (mDoodleImg!=null&& mDoodleImg.getVisibility() == View.VISIBLE){
            mDoodleImg.setTranslationY(getHeaderTransLength() *mRatio);
            mDoodleImg.setScaleY(headerLogoscale);
            mDoodleImg.setScaleX(headerLogoscale);
        }

        searchBar = mTopSearchView.getSearchBar();
        if(searchBar != null) {
            // Only the height is scaled. When ratioToScale gets an input of 0.5, the bar comes out
            // at 0.5*(1-0.864)+0.864 = 0.932.
            searchBarScale = ratioToScale(ProgressMath.ratio(mRatio, mDividerRatioRange, 1), SEARCH_BAR_MIN_SCALE);
            searchBar.setScaleY(searchBarScale);
        }

        mTopSearchView.getSearchLayout().setTranslationY(SEARCH_BAR_TRANSY * mRatio);

        // With a skin and outside night mode, the bar's stroke color blends from the skin color at
        // 0 to the default color at 1. The cast requires the bar's background to be a
        // GradientDrawable.
        if (!SkinUtils.hasNoCurrentSkin() && !NightModeHelper.isNightModeOn()) {
            ((GradientDrawable)mTopSearchView.getSearchBar().getBackground()).setStroke((int)SEARCH_BAR_WIDTH, (int)argbEvaluator.evaluate(mRatio, getResources().getColor(R.color.home_searchbar_skin_color),getResources().getColor(R.color.home_searchbar_default_color)));
        }
        // In night mode, the bar fill and the root background both blend from the home top color
        // at 0 to the status bar color at 1.
        if (NightModeHelper.isNightModeOn()) {
            ((GradientDrawable) mTopSearchView.getSearchBar().getBackground()).setColor((int)argbEvaluator.evaluate(mRatio, getResources().getColor(com.video.R.color.home_top_bg), getResources().getColor(R.color.status_bar_color)));
            mRootView.setBackgroundColor((int)argbEvaluator.evaluate(mRatio, getResources().getColor(com.video.R.color.home_top_bg), getResources().getColor(R.color.status_bar_color)));
        }


        ivLogo = mTopSearchView.getIvLogo();

        // The logo fades in as the header closes. It starts shifted left by searchHintTransX and
        // reaches its own place at ratio 1.
        if(ivLogo!=null) {
            ivLogo.setAlpha(mRatio);
            ivLogo.setTranslationX(-searchHintTransX * (1 - mRatio));
        }


        tvSearchTips = mTopSearchView.getTvSearchTips();
        // The search tips do the opposite: fully visible at 0, and faded and shifted right by
        // searchHintTransX at 1.
        if(tvSearchTips!=null) {
            tvSearchTips.setAlpha(1 - mRatio);
            tvSearchTips.setTranslationX(searchHintTransX * mRatio);
        }

        // onLayout calls setRatio with the current ratio, which is a zero delta. Skipping
        // setLayoutParams in that case keeps a layout pass from requesting another layout.
        if(ratioDelta != 0) {
            editLayoutParams = (RelativeLayout.LayoutParams) mTopSearchView.getEdit().getLayoutParams();
            editLayoutParams.leftMargin = (int) (searchHintTransX * mRatio);
            mTopSearchView.getEdit().setLayoutParams(editLayoutParams);
        }
        // The channel entry fades out while the other channel bar and its line fade in. All three
        // move up by getChannelBarTransLength times the ratio.
        mChannelEntryView.setAlpha(1-mRatio);
        mWeixinChannelBar.setAlpha(mRatio);
        mWeixinChannelBarLine.setAlpha(mRatio);
        mChannelEntryView.setTranslationY(-(searchBoxToSmallMargins+SEACH_HEADER_CLOSE_BAR_MARGIN_TOP-SEARCH_BAR_WIDTH) * mRatio);
        mWeixinChannelBar.setTranslationY(-(searchBoxToSmallMargins+SEACH_HEADER_CLOSE_BAR_MARGIN_TOP-SEARCH_BAR_WIDTH) * mRatio);
        mWeixinChannelBarLine.setTranslationY(-(searchBoxToSmallMargins+SEACH_HEADER_CLOSE_BAR_MARGIN_TOP-SEARCH_BAR_WIDTH) * mRatio);
        // At ratio 0, the background is removed and only the channel entry stays visible.
        if (mRatio == 0f) {
            ivBg.setVisibility(GONE);
            mWeixinChannelBar.setVisibility(INVISIBLE);
            mWeixinChannelBarLine.setVisibility(INVISIBLE);
            mChannelEntryView.setVisibility(VISIBLE);
            if (mPrevRatio != mRatio && mOnSearchHeaderStateListener != null) {
                mOnSearchHeaderStateListener.onSearchHeaderOpened();
            }
        } else if (mRatio == 1f) {
            ivBg.setAlpha(1);
            ivBg.setVisibility(VISIBLE);
            mChannelEntryView.setVisibility(INVISIBLE);
            mWeixinChannelBar.setVisibility(VISIBLE);
            mWeixinChannelBarLine.setVisibility(VISIBLE);
            if (mPrevRatio != mRatio && mOnSearchHeaderStateListener != null) {
                mOnSearchHeaderStateListener.onSearchHeaderClosed();
            }
        } else {
            mChannelEntryView.setVisibility(VISIBLE);
            mWeixinChannelBar.setVisibility(VISIBLE);
            mWeixinChannelBarLine.setVisibility(VISIBLE);
        }
        if (mOnSearchHeaderStateListener != null) {
            mOnSearchHeaderStateListener.onAnimationRatioChange(mRatio);
        }
    }

    /**
     * Turns an absolute target into the delta that delatRatio expects. For example, target 1 at
     * ratio 0.4 gives a delta of 0.6.
     */
    public void setRatio(float ratio) {
        delatRatio(ratio - mRatio);
    }

    float getRatio() {
        return mRatio;
    }

    float getDividerRatioRange() {
        return mDividerRatioRange;
    }

    private float ratioToAlpha(float ratio) {
        return ratio * MAX_SHADOW_ALPHA;
    }
    /**
     * Linear map from ratio 0 to scale 1 and ratio 1 to minScale. With minScale 0.8, an input of
     * 0.5 gives 0.9.
     */
    private float ratioToScale(float ratio, float minScale) {
        return (1 - ratio) * (1 - minScale) + minScale;
    }

    /**
     * Pixels of scroll that move the ratio from 0 to 1: the measured header height minus the
     * height of the closed channel header.
     */
    private static int getScrollRange(SearchHeaderLayout view) {
        return (int) (view.getMeasuredHeight() -
                SogouApplication.getInstance().getResources().getDimension(R.dimen.entry_weixin_header_height));
    }

    /**
     * Distance the root moves up when fully closed: the open header height, minus the closed
     * header height, minus the 3dp and 4dp margins.
     */
    private static float getHeaderTransLength() {
        return SogouApplication.getInstance().getResources().getDimension(R.dimen.entry_top_header_height) -
                SogouApplication.getInstance().getResources().getDimension(R.dimen.entry_weixin_header_height) -
                searchBoxToSmallMargins-SEACH_HEADER_CLOSE_BAR_MARGIN_TOP;
    }

    /**
     * Distance the channel bar and its line move up when fully closed: the root's and their own.
     */
    static float getChannelBarTransLength() {
        // This adds back the 7dp of margins and removes the 1dp stroke width, giving the cards'
        // shift less 1dp.
        return getHeaderTransLength() + searchBoxToSmallMargins + SEACH_HEADER_CLOSE_BAR_MARGIN_TOP - SEARCH_BAR_WIDTH;
    }

    /**
     * Attached through the layout params. It turns nested scroll and touch input into ratio
     * changes and owns the settle and open/close animator.
     */
    public static class SearchHeaderBehavior extends CoordinatorLayout.Behavior<SearchHeaderLayout> {

        private CoordinatorLayout coordinatorLayout;
        private Interpolator interpolator;

        public SearchHeaderBehavior() {
        }

        public SearchHeaderBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private void attach(CoordinatorLayout pCoordinatorLayout, Interpolator pInterpolator) {
            coordinatorLayout = pCoordinatorLayout;
            interpolator = pInterpolator;
        }

        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, SearchHeaderLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            // The height spec passes mode 0, MeasureSpec.UNSPECIFIED, so the header measures at
            // its full content height, not clipped to the parent. Returning true tells the parent
            // the measurement is done.
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), 0), heightUsed);
            return true;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, SearchHeaderLayout child, View directTargetChild, View target, int nestedScrollAxes) {
            return acceptNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
        }

        @Override
        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, SearchHeaderLayout child, View directTargetChild, View target, int axes) {
            logNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
        }

        @Override
        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, SearchHeaderLayout child, View target, float velocityX, float velocityY) {
            return canPreFling(coordinatorLayout, child, target, velocityX, velocityY);
        }


        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, SearchHeaderLayout child, View target, int dx, int dy, int[] consumed) {
            nestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, SearchHeaderLayout child, MotionEvent ev) {
            return handleTouchEvent(parent, child, ev);
        }

        /**
         * Takes only vertical nested scrolls, and only while the header is not fully closed. A
         * closed header is then reopened only through animToOpen, open or setRatio.
         */
        public boolean acceptNestedScroll(CoordinatorLayout coordinatorLayout, SearchHeaderLayout child, View directTargetChild, View target, int nestedScrollAxes) {
            boolean isVerticalScroll = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
            return isVerticalScroll && !child.isAnimFinish() && child.isOpen();
        }

        public void logNestedScrollAccepted(CoordinatorLayout coordinatorLayout, SearchHeaderLayout child, View directTargetChild, View target, int nestedScrollAxes) {
            if (DebugLog.debugEnabled) {
                DebugLog.info("devuser", "onNestedScrollAccepted");
            }
        }

        /**
         * Claims the fling whenever the header is not fully closed, so a fling during collapse
         * does not scroll the content.
         */
        public boolean canPreFling(CoordinatorLayout coordinatorLayout, SearchHeaderLayout child, View target, float velocityX, float velocityY) {
            return !child.isAnimFinish();
        }

        /**
         * Runs while the header is not closed, or on any downward pull (dy < 0). The delta is dy /
         * scroll range: with a 300px range, dy 30 adds 0.1.
         */
        public void nestedPreScroll(CoordinatorLayout coordinatorLayout, SearchHeaderLayout child, View target, int dx, int dy, int[] consumed) {
            if (dy < 0 || child.getRatio() != 1f) {
                child.delatRatio(dy * 1f / getScrollRange(child));
                // The scroll is consumed only if the ratio moved and did not reach 1. On the step
                // that closes the header, and once it is closed, upward scroll passes through to
                // the content.
                if (!child.isAnimFinish() && child.mPrevRatio != child.getRatio()) {
                    consumed[1] = dy;
                }
                coordinatorLayout.dispatchDependentViewsChanged(child);
            }
        }

        /**
         * A down event stops any running animation so the finger takes over. Up or cancel on a
         * header that is not fully closed snaps it to an end. The base result is returned, so
         * touches are watched here and not intercepted.
         */
        public boolean handleTouchEvent(CoordinatorLayout parent, SearchHeaderLayout child, MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    cancelAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("devuser", "ACTION_UP " + child.isAnimFinish());
                    }
                    if (!child.isAnimFinish()) {
                        settleRatio(child);
                    }
                    break;
            }
            return super.onInterceptTouchEvent(parent, child, ev);
        }

        ValueAnimator animator;

        /**
         * A reference whose animator never started is kept, not cleared.
         */
        private void cancelAnimation() {
            if (animator != null && animator.isStarted()) {
                animator.cancel();
                animator = null;
            }
        }

        /**
         * Snaps to the nearer end with a bias toward closing: any ratio above 0.2 closes, so 0.25
         * closes and 0.2 opens.
         */
        private void settleRatio(SearchHeaderLayout child) {
            cancelAnimation();
            if (child.getRatio() > 0.2) {
                animateToClose(child, 300);
            } else {
                animateToOpen(child, 300);
            }
        }

        /**
         * The animation starts from the current ratio, so a 300 ms run covers whatever distance is
         * left. Each call replaces the stored animator, and that stored one is the animator
         * cancelAnimation stops.
         */
        private void animateToOpen(SearchHeaderLayout child, int duration) {
            animator = ValueAnimator.ofFloat(child.getRatio(), 0f);
            animator.addUpdateListener(new RatioUpdateListener(child));
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.start();
        }

        private void animateToClose(SearchHeaderLayout child, int duration) {
            animator = ValueAnimator.ofFloat(child.getRatio(), 1f);
            animator.addUpdateListener(new RatioUpdateListener(child));
            animator.setDuration(duration);
            animator.setInterpolator(interpolator);
            animator.start();
        }

        /**
         * Applies each animated value as an absolute ratio and notifies dependents on every frame.
         * It relies on the coordinator stored by attach.
         */
        private class RatioUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            final SearchHeaderLayout layout;

            private RatioUpdateListener(SearchHeaderLayout layout) {
                this.layout = layout;
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                this.layout.setRatio((float) animation.getAnimatedValue());
                coordinatorLayout.dispatchDependentViewsChanged(this.layout);
            }
        }
    }

}
