package com.evrovan.weixintopic.read.comment.face;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.evrovan.night.NightModeHelper;
import com.evrovan.weixintopic.read.comment.helper.FaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The face picker: pages of PAGE_SIZE faces, each page a grid. Set the listener and height, then
 * call init with the face list (already padded so every page ends with its delete cell).
 */
public class GridViewPager extends ViewPager {

    public static final int PAGE_SIZE = 24;
    private static final int COLUMNS = 6;

    private FaceGridItemClickListener gridItemClickListener;
    private final FaceGridAdapter gridViewAdapter = new FaceGridAdapter();

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewPager setGridItemClickListener(FaceGridItemClickListener listener) {
        this.gridItemClickListener = listener;
        return this;
    }

    public GridViewPager setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);
        } else {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        return this;
    }

    public void init(List<FaceItem> faces) {
        gridViewAdapter.setItems(faces);
        final int pageCount = (gridViewAdapter.getSize() + PAGE_SIZE - 1) / PAGE_SIZE;
        final List<GridView> pages = new ArrayList<>();
        for (int page = 0; page < pageCount; page++) {
            pages.add(createPage(page));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GridView page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public FaceGridAdapter getGridViewAdapter() {
        return gridViewAdapter;
    }

    private GridView createPage(final int page) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        final int from = page * PAGE_SIZE;
        final int to = Math.min(from + PAGE_SIZE, gridViewAdapter.getSize());
        final FaceGridAdapter pageAdapter = new FaceGridAdapter();
        pageAdapter.setItems(gridViewAdapter.items.subList(from, to));
        grid.setAdapter(pageAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gridItemClickListener != null) {
                    FaceItem item = pageAdapter.getItem(position);
                    gridItemClickListener.onGridItemClick(page, from + position, item.name);
                }
            }
        });
        return grid;
    }

    /**
     * Adapter over a list of faces; a blank cell (no bitmap) shows nothing.
     */
    public static class FaceGridAdapter extends BaseAdapter {

        private List<FaceItem> items = new ArrayList<>();

        void setItems(List<FaceItem> faces) {
            items = faces == null ? new ArrayList<FaceItem>() : faces;
            notifyDataSetChanged();
        }

        public int getSize() {
            return items.size();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public FaceItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            FaceItem item = getItem(position);
            if (NightModeHelper.isNightModeOn() && item.nightBitmap != null) {
                iv.setImageBitmap(item.nightBitmap);
            } else {
                iv.setImageBitmap(item.normalBitmap);
            }
            return iv;
        }
    }
}
