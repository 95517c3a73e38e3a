package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装业务 Adapter，依次排列：下拉刷新头部、header 列表、业务数据、footer 列表、加载更多 footer。
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_LOAD_MORE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;
    private static final int TYPE_FOOTER_BASE = 20002;

    private final RecyclerView.Adapter mInnerAdapter;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<Integer> mHeaderTypes = new ArrayList<>();
    private int mNextHeaderType = TYPE_HEADER_BASE;
    private final List<View> mFooterViews = new ArrayList<>();
    private View mRefreshHeader;
    private View mLoadMoreFooter;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart + getHeaderCountBeforeInner(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCountBeforeInner(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeaderCountBeforeInner(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCountBeforeInner(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int offset = getHeaderCountBeforeInner();
            notifyItemMoved(fromPosition + offset, toPosition + offset);
        }
    };

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    void setRefreshHeader(View refreshHeader) {
        mRefreshHeader = refreshHeader;
        notifyDataSetChanged();
    }

    void setLoadMoreFooter(View loadMoreFooter) {
        mLoadMoreFooter = loadMoreFooter;
        notifyDataSetChanged();
    }

    /** 添加 header。 */
    public void addHeaderView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("header is null");
        }
        int type;
        do {
            type = mNextHeaderType;
            mNextHeaderType = mNextHeaderType + 1 < TYPE_FOOTER_BASE ? mNextHeaderType + 1 : TYPE_HEADER_BASE;
        } while (mHeaderTypes.contains(type));
        mHeaderTypes.add(type);
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    /** 添加 footer（排在加载更多 footer 之前）。 */
    public void addFooterView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("footer is null");
        }
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    /** 第一个 header，没有时为 null。 */
    public View getHeaderView() {
        return mHeaderViews.isEmpty() ? null : mHeaderViews.get(0);
    }

    /** 移除第一个 header。 */
    public void removeHeaderView() {
        if (!mHeaderViews.isEmpty()) {
            mHeaderViews.remove(0);
            mHeaderTypes.remove(0);
            notifyDataSetChanged();
        }
    }

    /** 加载更多 footer；没有时为第一个 footer，都没有时为 null。 */
    public View getFooterView() {
        if (mLoadMoreFooter != null) {
            return mLoadMoreFooter;
        }
        return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public int getFooterViewsCount() {
        return mFooterViews.size() + (mLoadMoreFooter != null ? 1 : 0);
    }

    private int getHeaderCountBeforeInner() {
        return (mRefreshHeader != null ? 1 : 0) + mHeaderViews.size();
    }

    /** 列表位置 position 在业务 Adapter 中的位置，不在业务数据范围内时为 -1。 */
    public int getAdapterPosition(int position) {
        int inner = position - getHeaderCountBeforeInner();
        return inner >= 0 && inner < mInnerAdapter.getItemCount() ? inner : -1;
    }

    public boolean isRefreshHeader(int position) {
        return mRefreshHeader != null && position == 0;
    }

    public boolean isHeader(int position) {
        return position >= (mRefreshHeader != null ? 1 : 0) && position < getHeaderCountBeforeInner();
    }

    public boolean isFooter(int position) {
        return position >= getHeaderCountBeforeInner() + mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCountBeforeInner() + mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isRefreshHeader(position)) {
            return TYPE_REFRESH_HEADER;
        }
        if (isHeader(position)) {
            return mHeaderTypes.get(position - (mRefreshHeader != null ? 1 : 0));
        }
        int inner = position - getHeaderCountBeforeInner();
        if (inner < mInnerAdapter.getItemCount()) {
            int type = mInnerAdapter.getItemViewType(inner);
            if (type >= TYPE_REFRESH_HEADER && type < TYPE_FOOTER_BASE + mFooterViews.size()) {
                throw new IllegalStateException("item view type " + type + " is reserved by LRecyclerViewAdapter");
            }
            return type;
        }
        int footer = inner - mInnerAdapter.getItemCount();
        if (footer < mFooterViews.size()) {
            return TYPE_FOOTER_BASE + footer;
        }
        return TYPE_LOAD_MORE_FOOTER;
    }

    @Override
    public long getItemId(int position) {
        int inner = getAdapterPosition(position);
        return inner >= 0 ? mInnerAdapter.getItemId(inner) : RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_REFRESH_HEADER) {
            view = mRefreshHeader;
        } else if (viewType == TYPE_LOAD_MORE_FOOTER) {
            view = mLoadMoreFooter;
        } else if (mHeaderTypes.indexOf(viewType) >= 0) {
            view = mHeaderViews.get(mHeaderTypes.indexOf(viewType));
        } else if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
            view = mFooterViews.get(viewType - TYPE_FOOTER_BASE);
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new ViewHolder(view);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inner = getAdapterPosition(position);
        if (inner >= 0) {
            mInnerAdapter.onBindViewHolder(holder, inner);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int inner = getAdapterPosition(position);
        if (inner >= 0) {
            mInnerAdapter.onBindViewHolder(holder, inner, payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup inner = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int innerPosition = getAdapterPosition(position);
                    if (innerPosition < 0) {
                        return gridManager.getSpanCount();
                    }
                    return inner != null ? inner.getSpanSize(innerPosition) : 1;
                }
            });
        }
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        mInnerAdapter.onViewAttachedToWindow(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ViewHolder)) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ViewHolder)) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    /** 头部、footer 的 ViewHolder。 */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
