package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页的流式布局：从当前页的第一项起尽量多地排满限定的行数，nextPage 换到接下来的一页，到末尾后回到开头。
 * 条目由 PagerAdapter2 提供，点击条目回调 PagerItemClickListener。
 */
public class PagerFlowLayout extends FlowLayout {

    public static final int DEFAULT_MAX_LINES = 2;

    public interface PagerAdapter2 {
        int getCount();

        /**
         * @param view 可复用的同类型旧View，可能为null
         */
        View getView(int position, View view);

        int getItemType(int position);

        int getTypeCount();
    }

    public interface PagerItemClickListener {
        void onItemClick(int position);
    }

    private PagerAdapter2 mAdapter;
    private PagerItemClickListener mItemClickListener;
    private int mPageStart;
    private final SparseArray<List<View>> mRecycled = new SparseArray<>();
    private final Map<View, Integer> mChildTypes = new HashMap<>();

    public PagerFlowLayout(Context context) {
        super(context);
        setMaxLines(DEFAULT_MAX_LINES);
    }

    public PagerFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(DEFAULT_MAX_LINES);
    }

    public void setAdapter(PagerAdapter2 adapter) {
        mAdapter = adapter;
        mPageStart = 0;
        mRecycled.clear();
        mChildTypes.clear();
        populate();
    }

    public PagerAdapter2 getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(PagerItemClickListener listener) {
        mItemClickListener = listener;
    }

    public int getPageStart() {
        return mPageStart;
    }

    /**
     * 换到下一页：从当前页之后的第一项开始；已到末尾（或一项都放不下）时回到第一项。
     */
    public void nextPage() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int shown = getVisibleChildCount();
        int next = mPageStart + Math.max(shown, 1);
        mPageStart = next >= mAdapter.getCount() ? 0 : next;
        populate();
    }

    private void populate() {
        recycleChildren();
        if (mAdapter == null) {
            requestLayout();
            return;
        }
        int count = mAdapter.getCount();
        for (int position = mPageStart; position < count; position++) {
            int type = mAdapter.getItemType(position);
            View view = mAdapter.getView(position, takeRecycled(type));
            if (view == null) {
                continue;
            }
            final int clicked = position;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(clicked);
                    }
                }
            });
            mChildTypes.put(view, type);
            addView(view);
        }
        requestLayout();
    }

    private void recycleChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer type = mChildTypes.get(child);
            if (type != null) {
                List<View> pool = mRecycled.get(type);
                if (pool == null) {
                    pool = new ArrayList<>();
                    mRecycled.put(type, pool);
                }
                pool.add(child);
            }
        }
        mChildTypes.clear();
        removeAllViews();
    }

    private View takeRecycled(int type) {
        List<View> pool = mRecycled.get(type);
        if (pool == null || pool.isEmpty()) {
            return null;
        }
        return pool.remove(pool.size() - 1);
    }
}
