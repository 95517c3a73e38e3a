/*
 * Top tab bar for a favorites page. setTabs reorders the given names so three fixed names come
 * first, then splits them into pages of at most eight. ViewPagerAdapter shows each page as a
 * 4-column RecyclerView grid filled by RecyclerViewAdapter. When there is more than one page, one
 * dot per page appears in llPoints, and onPageSelected keeps the current page's dot selected.
 * Tapping a cell passes its text to the OnTabClickListener, unless the tap comes within 800 ms of
 * the last accepted click.
 */
package com.evrovan.search.bookmark;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.translate.adapter.BaseViewHolder;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页的顶部 tab 栏
 */
public class HorizontalScrollTab extends FrameLayout implements ViewPager.OnPageChangeListener {
    public ViewPager mViewPager;
    /**
     * Each inner list is one pager page of up to eight tab names. The field starts empty, so no
     * pages show until setTabs runs.
     */
    public List<List<String>> mTabs;
    public ViewPagerAdapter mViewPagerAdapter;
    public LinearLayout llPoints;
    public OnTabClickListener mLis;

    public HorizontalScrollTab(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalScrollTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is inflated with attachToRoot true, so the view lookups search this FrameLayout.
     */
    private void init() {
        mTabs = new ArrayList<>();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.head_bookmarkfavorite, this, true);
        mViewPager = (ViewPager) inflate.findViewById(R.id.viewpager);
        mViewPagerAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        llPoints = (LinearLayout) inflate.findViewById(R.id.ll_points);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Selects only the dot whose index equals the page position and deselects the rest. The loop
     * stops at the first null child.
     */
    @Override
    public void onPageSelected(int position) {
        //选中切换
        for (int i = 0; i < llPoints.getChildCount(); i++) {
            View childAt = llPoints.getChildAt(i);
            if (childAt == null) {
                break;
            }
            childAt.setSelected(false);
            if (i == position) {
                childAt.setSelected(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public static long lastClickTime;

    /**
     * Static, so the timestamp is shared by every instance. Only accepted clicks update
     * lastClickTime, so a burst is measured from its first click: clicks at 1000, 1500 and 1900 ms
     * give accepted, rejected (500), accepted (900). A zero or negative gap is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Returning POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a
     * new setTabs result replaces the old grids.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page gets its own 4-column RecyclerView whose adapter holds that page's list by
         * reference. The returned view is the object that isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(gridLayoutManager);
            RecyclerViewAdapter adapter = new RecyclerViewAdapter();
            adapter.setDatas(mTabs.get(position));
            recyclerView.setAdapter(adapter);
            container.addView(recyclerView);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * One cell per tab name, and the adapter itself is the click listener for every cell.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> implements View.OnClickListener {
        public List<String> mDatas;

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_collect_tab, parent, false);
            return new BaseViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            TextView tv = (TextView) holder.getViewById(R.id.tv);
            tv.setText(mDatas.get(position));
            View line = holder.getViewById(R.id.line);
            // Hides the divider after the fourth column. With four columns that is positions 3 and
            // 7.
            if ((position + 1) % 4 == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // Pages hold at most eight names, so positions 4–7 are the second row and get 5/22 dp
            // margins. The first row gets 15/15 dp.
            if (position > 3) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) tv.getLayoutParams();
                marginLayoutParams.topMargin = ScreenUtils.dp2px(5);
                marginLayoutParams.bottomMargin = ScreenUtils.dp2px(22);
            } else {
                ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) tv.getLayoutParams();
                marginLayoutParams.topMargin = ScreenUtils.dp2px(15);
                marginLayoutParams.bottomMargin = ScreenUtils.dp2px(15);
            }
            tv.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        public void setDatas(List<String> datas) {
            mDatas = datas;
        }

        /**
         * With no listener set, the click is ignored and the debounce timestamp is not updated.
         */
        @Override
        public void onClick(View v) {
            if (mLis != null) {
                if (isFastDoubleClick()) {
                    return;
                }
                TextView tv = (TextView) v;
                mLis.onTabclick(tv.getText().toString());
            }
        }
    }

    /**
     * Mutates the caller's list, which therefore must be modifiable. An empty list is first filled
     * with the three fixed names.
     */
    public void setTabs(List<String> tabs) {
        mTabs.clear();
        if (ListUtils2.isEmpty(tabs)) {
            tabs.add("网址");
            tabs.add("资讯");
            tabs.add("搜索");
        }
        // Removing and then inserting at 0, 1 and 2 puts the fixed names first whether or not they
        // were present. Only the first occurrence is removed. For example, [A, 搜索, B] becomes [网址,
        // 资讯, 搜索, A, B].
        tabs.remove("网址");
        tabs.add(0, "网址");

        tabs.remove("资讯");
        tabs.add(1, "资讯");

        tabs.remove("搜索");
        tabs.add(2, "搜索");

        List<String> one = new ArrayList<>();
        // A new page starts at indexes 8, 16 and so on, and the last page is added at the final
        // index. For example, 10 names give pages of 8 and 2.
        for (int i = 0; i < tabs.size(); i++) {
            if (i != 0 && i % 8 == 0) {
                mTabs.add(one);
                one = new ArrayList<String>();
            }
            one.add(tabs.get(i));
            if (i == tabs.size() - 1) {
                mTabs.add(one);
            }
        }
        // The page count is ceil(n/8), so 10 gives 2 and 8 gives 1.
        int size = tabs.size() / 8;
        if (tabs.size() % 8 != 0) {
            size++;
        }
        // More than four names need a second grid row, so the pager height is 98 dp instead of 50
        // dp.
        if (tabs.size() > 4) {
            mViewPager.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(98)));
        } else {
            mViewPager.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(50)));
        }
        //初始化圆点
        initPoints(size);
        mViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * No dots are drawn for a single page. Each dot is 5×3 dp with a 7 dp right gap, and the first
     * dot starts selected.
     */
    private void initPoints(int size) {
        //初始化圆点
        llPoints.removeAllViews();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                View child = new View(getContext());
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ScreenUtils.dp2px(5), ScreenUtils.dp2px(3));
                lp.rightMargin = ScreenUtils.dp2px(7);
                child.setLayoutParams(lp);
                child.setBackgroundResource(R.drawable.selector_collect_ponit);
                llPoints.addView(child);
                llPoints.getChildAt(0).setSelected(true);
            }
        }
    }

    public interface OnTabClickListener {
        void onTabclick(String tab);
    }

    public void setOnHorizontalScrollTabClickListener(OnTabClickListener l) {
        mLis = l;
    }
}
