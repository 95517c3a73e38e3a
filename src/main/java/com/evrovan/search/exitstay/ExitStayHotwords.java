/*
 * Grid of hot search words inflated into this layout. The word list is fetched from
 * HotWordsProvider during construction and bound through an inner BaseAdapter. Each cell shows the
 * word and shows an icon only when the item's tag is 99. A click logs a DataSend pair and opens a
 * search for the cell's word, passing the constant 308.
 */
package com.evrovan.search.exitstay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;

import java.util.List;

public class ExitStayHotwords extends LinearLayout {

    private Context mContext;
    private GridView mNavigationView;
    private HotwordsAdapter mAdapter;
    /**
     * Has no initializer and is read only in initView, so each construction fetches a fresh list.
     */
    private List<HotWordsProvider.HotWord> hotwords;

    public ExitStayHotwords(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }


    public ExitStayHotwords(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }


    public ExitStayHotwords(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_exit_stay_hotwords, this);
        mNavigationView = (GridView) findViewById(R.id.navigation_site_grid);
        // A color of 0 is fully transparent, so pressed cells show no selector highlight.
        mNavigationView.setSelector(new ColorDrawable(0));
        // Both gaps are 10.9 dp converted to pixels for the current screen density.
        mNavigationView.setHorizontalSpacing(DensityUtils.dpToPx(context, 10.9f));
        mNavigationView.setVerticalSpacing(DensityUtils.dpToPx(context, 10.9f));
        if (hotwords == null) {
            hotwords = HotWordsProvider.getHotWords();
        }
        // The adapter is handed the list that was just fetched, and getCount reads its size on
        // each call.
        mAdapter = new HotwordsAdapter(context, hotwords);
        mNavigationView.setAdapter(mAdapter);
    }

    class HotwordsAdapter extends BaseAdapter {

        private List<HotWordsProvider.HotWord> items;

        public HotwordsAdapter(Context context, List<HotWordsProvider.HotWord> items) {
            // Writes the outer view's mContext, which getView uses for inflating cells and
            // starting searches.
            mContext = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // items must not be null, because size() is called on it directly.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Items aren't exposed here; getView reads the list by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            // Recycled cells keep their holder in the tag, so the findViewById lookups run only
            // once per inflated cell.
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.exit_stay_item_hotwords, parent, false);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.hotword_item_iv1);
                viewHolder.title = (TextView) convertView.findViewById(R.id.hotword_item_tv1);
                viewHolder.container = (NightRelativeLayout) convertView.findViewById(R.id.ll_hotwords_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            viewHolder.title.setText(items.get(position).getWord());
            // Every cell sets the icon's visibility on each bind, because a recycled cell may
            // still have the icon state from its previous item.
            if (items.get(position).tag == 99) {
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }

            // A new listener replaces the old one on each bind, so a recycled cell always searches
            // the word at its current position.
            viewHolder.container.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("40", "7");
                    SogouSearchActivity.gotoSearch(mContext, items.get(position).getWord(), 308);
                }
            });
            return convertView;
        }

        private class ViewHolder2 {
            public ImageView icon;
            public TextView title;
            public NightRelativeLayout container;
        }
    }
}
