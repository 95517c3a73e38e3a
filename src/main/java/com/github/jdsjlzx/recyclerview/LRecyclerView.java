package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.jdsjlzx.interfaces.BaseRefreshHeaderView;
import com.github.jdsjlzx.interfaces.IHeaderView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnPreLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.view.ArrowRefreshHeader;
import com.github.jdsjlzx.view.LoadingFooter;

/**
 * 支持下拉刷新和滑到底部加载更多的 RecyclerView，Adapter 须为 {@link LRecyclerViewAdapter}。
 */
public class LRecyclerView extends RecyclerView {

    /** 下拉距离与手指移动距离之比的倒数。 */
    private static final float DRAG_RATE = 2.0f;
    /** 距离底部还剩几项时触发预加载。 */
    private static final int PRE_LOAD_COUNT = 3;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnPreLoadMoreListener mPreLoadMoreListener;
    private LScrollListener mLScrollListener;

    private BaseRefreshHeaderView mRefreshHeader;
    private LoadingFooter mLoadMoreFooter;
    private LRecyclerViewAdapter mWrapAdapter;

    private float mLastY = -1;
    private float mSumOffSet;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mDistanceX;
    private int mDistanceY;

    /** 下拉刷新头部把高度变化报给列表。 */
    public interface OnScrollListener {
        void onScroll(int dx, int dy);
    }

    /** 列表滚动的回调。 */
    public interface LScrollListener {
        /** 手指向上滑（内容向上滚）。 */
        void onScrollUp();

        /** 手指向下滑（内容向下滚）。 */
        void onScrollDown();

        /** 每次滚动的偏移。 */
        void onScroll(int dx, int dy);

        /** 滚动累计的距离。 */
        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLoadMoreFooter = new LoadingFooter(context);
        mLoadMoreFooter.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = (LRecyclerViewAdapter) adapter;
        super.setAdapter(adapter);
        if (mPullRefreshEnabled) {
            mWrapAdapter.setRefreshHeader(ensureRefreshHeader());
        }
        if (mLoadMoreEnabled) {
            mWrapAdapter.setLoadMoreFooter(mLoadMoreFooter);
        }
    }

    private BaseRefreshHeaderView ensureRefreshHeader() {
        if (mRefreshHeader == null) {
            setRefreshHeader(new ArrowRefreshHeader(getContext()));
        }
        return mRefreshHeader;
    }

    public void setRefreshHeader(BaseRefreshHeaderView refreshHeader) {
        mRefreshHeader = refreshHeader;
        mRefreshHeader.setLScrollListener(new OnScrollListener() {
            @Override
            public void onScroll(int dx, int dy) {
                if (mLScrollListener != null) {
                    mLScrollListener.onScroll(dx, dy);
                }
            }
        });
        if (mWrapAdapter != null && mPullRefreshEnabled) {
            mWrapAdapter.setRefreshHeader(mRefreshHeader);
        }
    }

    public BaseRefreshHeaderView getRefreshHeader() {
        return ensureRefreshHeader();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.setRefreshHeader(enabled ? ensureRefreshHeader() : null);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.setLoadMoreFooter(enabled ? mLoadMoreFooter : null);
        }
        if (!enabled) {
            mLoadMoreFooter.setState(LoadingFooter.State.Normal, false);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setOnPreLoadMoreListener(OnPreLoadMoreListener listener) {
        mPreLoadMoreListener = listener;
    }

    public OnPreLoadMoreListener getPreLoadMoreListener() {
        return mPreLoadMoreListener;
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    public void setArrowImageView(int resId) {
        ensureRefreshHeader().setArrowImageView(resId);
    }

    public void setIndicatorColor(int color) {
        ensureRefreshHeader().setIndicatorColor(color);
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadMoreFooter.setProgressStyle(style);
    }

    /** 加载更多 footer 的颜色，均为颜色资源 id。 */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mLoadMoreFooter.setViewColor(indicatorColor, hintColor, backgroundColor);
    }

    /** 加载更多 footer 在加载中、没有更多、网络错误时的提示文字。 */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        mLoadMoreFooter.setHint(loading, noMore, noNetWork);
    }

    /** 订阅频道：没有更多时点击 footer 交给 listener。 */
    public void setSub(boolean sub, View.OnClickListener listener) {
        mLoadMoreFooter.setSub(sub, listener);
    }

    /** 设置是否已没有更多数据；没有更多时不再触发加载更多。 */
    public void setNoMore(boolean noMore) {
        mLoadMoreFooter.setState(noMore ? LoadingFooter.State.NoMore : LoadingFooter.State.Normal);
    }

    /** 数据加载结束（加载更多或刷新）时调用。 */
    public void refreshComplete() {
        refreshComplete(null);
    }

    public void refreshComplete(String tips) {
        if (mRefreshing) {
            mRefreshing = false;
            if (mRefreshHeader != null) {
                mRefreshHeader.refreshComplete(tips);
            }
        }
        if (mLoadMoreFooter.getState() == LoadingFooter.State.Loading) {
            mLoadMoreFooter.setState(LoadingFooter.State.Normal);
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * 直接进入刷新：true 时展开头部并回调 onRefresh（不能下拉刷新或已在刷新时不做处理）；false 同 refreshComplete。
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            startRefresh();
        } else {
            refreshComplete();
        }
    }

    /** 滚到顶部并开始刷新。 */
    public void forceToRefresh() {
        if (mRefreshing || !mPullRefreshEnabled) {
            return;
        }
        scrollToPosition(0);
        startRefresh();
    }

    private void startRefresh() {
        if (mRefreshing || !mPullRefreshEnabled || mRefreshListener == null) {
            return;
        }
        BaseRefreshHeaderView header = ensureRefreshHeader();
        mRefreshing = true;
        header.setState(IHeaderView.STATE_REFRESHING);
        int height = header.getRefreshHeaderHeight();
        if (header.getVisibleHeight() < height) {
            header.onMove(height - header.getVisibleHeight(), height);
        }
        mRefreshListener.onRefresh();
    }

    private boolean isOnTop() {
        return mRefreshHeader != null && mRefreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mSumOffSet = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = (ev.getRawY() - mLastY) / DRAG_RATE;
                mLastY = ev.getRawY();
                mSumOffSet += deltaY;
                if (isOnTop() && mPullRefreshEnabled && !mRefreshing && mScrollState != SCROLL_STATE_SETTLING) {
                    mRefreshHeader.onMove(deltaY, mSumOffSet);
                    if (mRefreshHeader.getVisibleHeight() > 0
                            && mRefreshHeader.getState() < IHeaderView.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (isOnTop() && mPullRefreshEnabled && !mRefreshing) {
                    if (mRefreshHeader.releaseAction() && mRefreshListener != null) {
                        mRefreshing = true;
                        mRefreshListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLScrollListener != null) {
            mLScrollListener.onScroll(dx, dy);
            if (dy > 0) {
                mLScrollListener.onScrollUp();
            } else if (dy < 0) {
                mLScrollListener.onScrollDown();
            }
        }
        mDistanceX += dx;
        mDistanceY += dy;
        mDistanceX = Math.max(mDistanceX, 0);
        mDistanceY = Math.max(mDistanceY, 0);
        if (mLScrollListener != null) {
            mLScrollListener.onScrolled(mDistanceX, mDistanceY);
        }
        if (mPreLoadMoreListener != null && dy > 0 && mWrapAdapter != null
                && findLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 1 - PRE_LOAD_COUNT) {
            mPreLoadMoreListener.onPreLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        onScrollStateChanged(state, true);
    }

    /**
     * @param checkLoadMore 停止滚动时是否检查并触发加载更多；false 只更新状态（如删除数据后重置）
     */
    public void onScrollStateChanged(int state, boolean checkLoadMore) {
        super.onScrollStateChanged(state);
        mScrollState = state;
        if (mLScrollListener != null) {
            mLScrollListener.onScrollStateChanged(state);
        }
        if (checkLoadMore && state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        LoadingFooter.State footerState = mLoadMoreFooter.getState();
        if (mLoadMoreListener == null || !mLoadMoreEnabled || footerState == LoadingFooter.State.Loading
                || footerState == LoadingFooter.State.NoMore || mRefreshing || mWrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int last = findLastVisibleItemPosition();
        if (last >= layoutManager.getItemCount() - 1 && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            mLoadMoreFooter.setState(LoadingFooter.State.Loading);
            mLoadMoreListener.onLoadMore();
        }
    }

    private int findLastVisibleItemPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : positions) {
                max = Math.max(max, p);
            }
            return max;
        }
        return -1;
    }
}
