/*
 * Shows an empty-favourites panel that can list recommendation items six at a time in a
 * three-column grid and lets the user page through them. showView stores the list, shows or hides
 * the top bar and builds the grid adapter for the current page. The change button calls
 * updateRecView, which advances index and swaps the adapter's items. getPageRecommends slices the
 * shared list by index for both paths. updateRecView only acts on a non-empty stored list and
 * reuses the adapter from showView, so showView must run first.
 */
package com.evrovan.cartoon.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.EventReporter;
import com.evrovan.cartoon.CartoonHomeActivity;
import com.evrovan.cartoon.adapter.CartoonRecAdapter;
import com.evrovan.cartoon.adapter.SpacesItemDecoration;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

public class CartoonFavEmptyView extends NightLinearLayout {

    /**
     * Each page holds up to six items, which fills two rows of the three-column grid.
     */
    private static final int PER_PAGE_RECOMMENDS_NUM = 6;

    private Context mContext;
    private RecyclerView recyclerRecommendView;
    private LinearLayout recTopBar;
    /**
     * Full list set by showView; every page is a slice of it taken by index.
     */
    private ArrayList<CartoonCardEntry.CartoonRecommendItem> mRecommendItems;
    private int index = 0; //mRecommendItems的第几页
    private CartoonRecAdapter cartoonRecAdapter;

    public CartoonFavEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public CartoonFavEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View.inflate(mContext, R.layout.layout_cartoon_fav_empty_view, this);
        recyclerRecommendView = (RecyclerView) findViewById(R.id.recycler_rec);
        recTopBar = (LinearLayout) findViewById(R.id.rec_top_bar);
        ((TextView) findViewById(R.id.change)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.report("2", "302");
                updateRecView();
            }
        });
        ((TextView) findViewById(R.id.goto_cartoon_sug)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab switch only happens when the view was inflated with a
                // CartoonHomeActivity context; in any other host the click does nothing.
                if (mContext instanceof CartoonHomeActivity) {
                    ((CartoonHomeActivity)mContext).switchFrag(2);
                }
            }
        });
    }

    /**
     * Returns null for a null list, and an empty list when the page would start past the end; e.g.
     * index 2 with 14 items copies positions 12 and 13, because end is clamped from 18 to 14.
     */
    private ArrayList<CartoonCardEntry.CartoonRecommendItem> getPageRecommends(ArrayList<CartoonCardEntry.CartoonRecommendItem> cartoonRecommendItems){
        if (cartoonRecommendItems == null)
            return null;
        ArrayList<CartoonCardEntry.CartoonRecommendItem> result = new ArrayList<>();
        try {
            int end = (index + 1) * PER_PAGE_RECOMMENDS_NUM > cartoonRecommendItems.size() ? cartoonRecommendItems.size() : (index + 1) * PER_PAGE_RECOMMENDS_NUM;
            for (int i = index * PER_PAGE_RECOMMENDS_NUM; i < end; i++) {
                result.add(cartoonRecommendItems.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void showView(ArrayList<CartoonCardEntry.CartoonRecommendItem> items) {
        mRecommendItems = items;
        // A null or empty list hides the top bar and installs no adapter, so later change clicks
        // have nothing to update.
        if (mRecommendItems != null && mRecommendItems.size() > 0) {
            recTopBar.setVisibility(VISIBLE);
            ArrayList<CartoonCardEntry.CartoonRecommendItem> pageRecords = getPageRecommends(mRecommendItems);
            recyclerRecommendView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerRecommendView.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dp2px(3.0F)));
            cartoonRecAdapter = new CartoonRecAdapter(mContext, pageRecords);
            recyclerRecommendView.setAdapter(cartoonRecAdapter);

        } else {
            recTopBar.setVisibility(GONE);
        }
    }

    public void updateRecView() {
        // Incremented before slicing, so after showView's page 0 the first click shows page 1.
        index++;
        if (mRecommendItems != null && mRecommendItems.size() > 0) {
            ArrayList<CartoonCardEntry.CartoonRecommendItem> cartoonRecommendItems = getPageRecommends(mRecommendItems);
            // An empty page leaves both the adapter and index as they are.
            if (cartoonRecommendItems.size() != 0) {
                cartoonRecAdapter.setItems(cartoonRecommendItems);
                cartoonRecAdapter.notifyDataSetChanged();
                // Once this page reaches the end of the list, index becomes -1 so the next click's
                // increment returns to page 0; with 14 items, index 1 gives 12/14 = 0 (keep
                // paging) and index 2 gives 18/14 = 1 (wrap).
                if ((index + 1) * PER_PAGE_RECOMMENDS_NUM / mRecommendItems.size() != 0) {
                    index = -1;
                }
            }
        }
    }
}
