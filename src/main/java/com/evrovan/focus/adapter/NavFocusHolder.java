/*
 * Shows a navigation card as a horizontally paged grid of link items, with up to 15 items (three
 * rows of five) per page and a row of indicator dots. bindView reads the card's item list into
 * shared state, sizes the pager, works out the page count, builds one GridView per page and the
 * dots, then installs a pager adapter and page listener. Each page's NavGridAdapter maps its
 * positions into the shared mList through its page index. Tapping an item logs statistics and
 * opens the item's link. pageSize must be set before initGridViews runs and before
 * ViewPagerAdapter is constructed, because both read it.
 */
package com.evrovan.focus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.credit.task.CustomViewPager;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusNavContent;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;

public class NavFocusHolder extends BaseCardHolder {

    /**
     * Items per page; with five columns this gives three rows per full page.
     */
    private static final int ONEPAGEITEMCOUNT = 15;
    private static final int GRIDVIEWNUMCOLUMNS = 5;

    /**
     * Number of pages, recomputed on each bindView before the grids and pager adapter are built
     * from it.
     */
    private int pageSize;
    private CustomViewPager mViewPager;
    private ArrayList<GridView> mGridViews = null;
    private ArrayList<FocusNavContent.NavItem> mList;
    private int itemCount;

    private LinearLayout group;
    /**
     * One dot per page; only rebuilt when the card has more than one page.
     */
    private ImageView[] mImageViews;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Marks the selected page's dot with slide02 and every other dot with slide01.
            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[position].setBackgroundResource(R.drawable.concern_card_url_slide02);
                if (position != i) {
                    mImageViews[i].setBackgroundResource(R.drawable.concern_card_url_slide01);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public NavFocusHolder(View itemView, ListBaseAdapter<FocusDetail> detailListBaseAdapter) {
        super(itemView, detailListBaseAdapter);
    }

    @Override
    public void initView() {
        super.initView();

        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);

        group = (LinearLayout) findViewById(R.id.ll_group);
    }

    @Override
    public void bindView(FocusDetail detail) {
        super.bindView(detail);

        // Assumes the detail's content is a FocusNavContent; itemCount is also read by every
        // NavGridAdapter.getCount.
        mList = ((FocusNavContent) detail.content).getItems();
        itemCount = mList.size();

        // Fewer than 15 items fit on one partial page, so the height follows the row count;
        // otherwise a fixed 218dp height is used.
        if (itemCount < 15) {
            adapterdViewPagerHeight(itemCount, GRIDVIEWNUMCOLUMNS);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            layoutParams.height = DensityUtils.dipToPx(getActivity(), 218.0F);
            mViewPager.setLayoutParams(layoutParams);
        }

        //计算页数
        if (itemCount % ONEPAGEITEMCOUNT == 0) {
            pageSize = itemCount / ONEPAGEITEMCOUNT;
        } else {
            pageSize = itemCount / ONEPAGEITEMCOUNT + 1;
        }

        // Grids must exist before the adapter wraps them; the adapter also snapshots pageSize when
        // created.
        initGridViews();
        initDocs(pageSize);
        ViewPagerAdapter adapter = new ViewPagerAdapter(mGridViews);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Item taps are handled by each grid's item listener set up in initGridViews.
     */
    @Override
    void onCardClick(FocusContent content) {

    }

    /**
     * Inflates without attaching to the parent, leaving that to the caller.
     */
    public static NavFocusHolder build(LayoutInflater inflater, ViewGroup parent, FocusAdapter adapter) {
        View rootView = inflater.inflate(R.layout.focus_item_nav, parent, false);
        return new NavFocusHolder(rootView, adapter);
    }

    //按行数确定ViewPager的高度
    private void adapterdViewPagerHeight(int itemCount, int numColumns) {
        // Ceiling of items over columns; e.g. 7 items in 5 columns gives 2 rows, so the height is
        // 2 × 72dp + 12dp.
        int gridViewRow = itemCount % numColumns == 0 ? (itemCount / numColumns) : (itemCount / numColumns + 1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.height = gridViewRow * DensityUtils.dipToPx(getActivity(), 72.0F) + DensityUtils.dipToPx(getActivity(), 12.0F);
        mViewPager.setLayoutParams(layoutParams);
    }

    /**
     * Clears dots from any earlier bind; a single page shows none, and mImageViews then keeps
     * whatever it held before.
     */
    private void initDocs(int pages) {
        group.removeAllViews();

        if (pages == 1) {
            return;
        }

        mImageViews = new ImageView[pages];
        for (int i = 0; i < pages; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margin and the 16×16 size below are raw pixels, not dp.
            layoutParams.setMargins(6, 0, 0, 0);

            NightImageView view = new NightImageView(getActivity());
            NightViewUtils.setNightMode(view, false);
            view.setLayoutParams(new RelativeLayout.LayoutParams(16, 16));

            mImageViews[i] = view;

            // First dot starts highlighted, matching the pager's initial page 0.
            if (i == 0) {
                mImageViews[i].setBackgroundResource(R.drawable.concern_card_url_slide02);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.concern_card_url_slide01);
            }
            group.addView(mImageViews[i], layoutParams);
        }
    }

    /**
     * Reuses and clears the list so a rebind replaces the old pages instead of appending to them.
     */
    private void initGridViews() {
        if (mGridViews == null) {
            mGridViews = new ArrayList<GridView>();
        } else {
            mGridViews.clear();
        }

        for (int pageIndex = 0; pageIndex < pageSize; pageIndex++) {
            final NavGridAdapter adapter = new NavGridAdapter(getActivity(), pageIndex);
            GridView gridView = new GridView(getActivity());
            gridView.setNumColumns(GRIDVIEWNUMCOLUMNS);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            // The last page gets type 1 and all others type 2; getCount uses this so only the last
            // page can be partial.
            if (pageIndex == pageSize - 1) {
                adapter.setPageType(1);
            } else {
                adapter.setPageType(2);
            }

            gridView.setAdapter(adapter);
            mGridViews.add(gridView);

            // Final copy of the loop index so the listener can turn a grid position into an index
            // in mList.
            final int thisPageIndex = pageIndex;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // E.g. page 1, position 3 gives 1 × 15 + 3 = 18.
                    int index = thisPageIndex * ONEPAGEITEMCOUNT + position;
                    // The last item in the whole list sends a different log pair and no Umeng
                    // event; every other item also reports its name. Both cases then open the
                    // item's link.
                    if (index == mList.size() - 1) {
                        DataSend.sendLogPair("65", "2");
                    } else {
                        DataSend.sendLogPair("65", "1");
                        FocusNavContent.NavItem navItem = (FocusNavContent.NavItem) adapter.getItem(position);
                        UmengStat.onEventWithLabel("concern_daohangcard_recommend", navItem != null ? navItem.getName() : "");
                    }
                    SogouSearchActivity.openUrl(itemView.getContext(), mList.get(index).getLink(), 307);
                }
            });
        }
    }

    class ViewPagerAdapter extends PagerAdapter {
        /**
         * Copied from pageSize at construction, so a later change to pageSize does not alter this
         * adapter's count.
         */
        private int pageCount = pageSize;
        private ArrayList<GridView> gridViews;

        public ViewPagerAdapter(ArrayList<GridView> mGridViews) {
            gridViews = mGridViews;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try{
                // The grid goes in at child index 0; any exception from adding is printed and the
                // same grid is still returned as the page object.
                container.addView(gridViews.get(position), 0);
            }catch (Exception e){
                e.printStackTrace();
            }

            return gridViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the GridView itself, so identity comparison suffices.
            return view == object;
        }
    }

    class NavGridAdapter extends BaseAdapter {
        private int pageType;
        private int pageIndex;

        public void setPageType(int pageType) {
            this.pageType = pageType;
        }

        public NavGridAdapter(Context context, int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public int getCount() {
            // When the total is a multiple of 15 every page is full; otherwise the last page shows
            // the remainder, e.g. 32 items gives 15, 15 and 2.
            if (itemCount % ONEPAGEITEMCOUNT == 0) {
                return ONEPAGEITEMCOUNT;
            } else {
                return pageType == 2 ? ONEPAGEITEMCOUNT : itemCount % ONEPAGEITEMCOUNT;
            }
        }

        @Override
        public Object getItem(int position) {
            // Converts the page-local position into an index in the shared list.
            return mList.get(pageIndex * ONEPAGEITEMCOUNT + position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the item's index across all pages.
            return pageIndex * ONEPAGEITEMCOUNT + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a new cell is inflated and its child views cached in the tag,
            // while a recycled cell reuses that tag.
            NavItemHolder holder = null;
            if (null == convertView) {
                holder = new NavItemHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_focus_nav, parent, false);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_site_navig);
                holder.imageView = (RecyclingImageView) convertView.findViewById(R.id.iv_item_site_navig);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_item_site_navig);
                convertView.setTag(holder);
            } else {
                holder = (NavItemHolder) convertView.getTag();
            }

            // Same page-to-list mapping as getItem.
            int thisListIndex = position + pageIndex * ONEPAGEITEMCOUNT;
            holder.textView.setText(mList.get(thisListIndex).getName());
            holder.imageView.loadImage(R.drawable.applogo, mList.get(thisListIndex).getIcon());
            return convertView;
        }
    }

    /**
     * Child views of one grid cell, looked up once when the cell is inflated.
     */
    private static class NavItemHolder {
        public RecyclingImageView imageView;
        public LinearLayout itemLayout;
        public TextView textView;
    }
}
