/*
 * Draws alphabet group headers for a country list. Each row whose tag differs from the previous
 * row gets a 22dp band above it showing the tag, and the band of the first visible row's group is
 * pinned at the top. getItemOffsets makes room for the bands, onDraw paints the in-list bands
 * behind the children, and onDrawOver paints the pinned band on top. All three subtract the
 * adapter's header count from layout positions to index countries, which setCountries must set
 * first. darkMode picks the colors at draw time.
 */
package com.evrovan.translate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.translate.adapter.MultTemplateAdapter;
import com.evrovan.translate.data.CountryListResultBean;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The color strings are parsed on every draw, so a changed field takes effect on the next
     * frame.
     */
    public String lightBgColor = "#f5f5f5";

    public String darkBgColor = "#1e2123";
    public String lightTextColor = "#666666";
    public String darkTextColor = "#7e8288";
    public Paint paint;
    public List<CountryListResultBean.CountryBean> countries;
    public Rect textBounds;
    /**
     * 绘制的是否是黑夜模式
     */
    public boolean darkMode;

    public LetterItemDecoration() {
        paint = new Paint();
        paint.setTextSize(ScreenUtils.dp2px(14));
        textBounds = new Rect();
    }

    public void setCountries(List<CountryListResultBean.CountryBean> item) {
        countries = item;
        // A null list becomes empty, so size() calls do not throw, and the draw methods return
        // early on empty.
        if (countries == null) {
            countries = new ArrayList<>();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        MultTemplateAdapter adapter = (MultTemplateAdapter) parent.getAdapter();
        // While a header row is the first visible item, no pinned band is drawn.
        if (firstVisibleItem < adapter.getHeaderCount()) {
            return;
        }
        firstVisibleItem = firstVisibleItem - adapter.getHeaderCount();
        View nextView = layoutManager.findViewByPosition(firstVisibleItem + 1 + adapter.getHeaderCount());
        // This produces a push-up effect. When the next row starts a new tag and its top is within
        // 44dp (two bands) of the list top, the pinned band moves up by top − 44dp. Example: with
        // the next top at 30dp, the shift is −14dp, so the band spans −14 to 8dp and meets the
        // incoming band at 8 to 30dp.
        if (firstVisibleItem > -1 && firstVisibleItem + 1 < countries.size() && !TextUtils.equals(countries.get(firstVisibleItem + 1).getTag(), countries.get(firstVisibleItem).getTag()) && nextView != null && nextView.getTop() <= ScreenUtils.dp2px(22) * 2) {
            c.save();
            int translateY = layoutManager.findViewByPosition(adapter.getHeaderCount() + firstVisibleItem + 1).getTop() - ScreenUtils.dp2px(22) * 2;
            c.translate(0, translateY);
            drawLetterHeader(c, parent.getWidth(), firstVisibleItem);
            c.restore();

        } else {
            // Otherwise the band stays fixed at the top at full height.
            drawLetterHeader(c, parent.getWidth(), firstVisibleItem);
        }

    }

    private void drawLetterHeader(Canvas canvas, int width, int belowViewPosition) {
        // Rows with an empty tag get no pinned band.
        if (ListUtils2.isEmpty(countries) || TextUtils.isEmpty(countries.get(belowViewPosition).getTag())) {
            return;
        }
        if (darkMode) {
            paint.setColor(Color.parseColor(darkBgColor));
        } else {
            paint.setColor(Color.parseColor(lightBgColor));
        }
        canvas.drawRect(0, 0, width, ScreenUtils.dp2px(22), paint);
        if (darkMode) {
            paint.setColor(Color.parseColor(darkTextColor));
        } else {
            paint.setColor(Color.parseColor(lightTextColor));
        }

        paint.getTextBounds(countries.get(belowViewPosition).getTag(), 0, countries.get(belowViewPosition).getTag().length(), textBounds);
        // The baseline is half the band plus half the text height, which centers the text
        // vertically. If dp2px(22) is 44 and the text height is 20, the baseline is 22 + 10 = 32.
        canvas.drawText(countries.get(belowViewPosition).getTag(), ScreenUtils.dp2px(15), ScreenUtils.dp2px(22) / 2 + textBounds.height() / 2, paint);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        MultTemplateAdapter adapter = (MultTemplateAdapter) parent.getAdapter();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) childView.getLayoutParams()).getViewLayoutPosition();

            // 跳过header
            if (position < adapter.getHeaderCount()) {
                continue;
            }
            int index = position - adapter.getHeaderCount();

            // Index 0 always starts a group; any later row starts one when its tag differs from
            // the row before it.
            if (index == 0) {
                drawHeaderForView(c, childView, index);
            } else if (!TextUtils.equals(countries.get(index).getTag(), countries.get(index - 1).getTag())) {
                drawHeaderForView(c, childView, index);
            }
        }
    }

    private void drawHeaderForView(Canvas c, View childView, int index) {
        if (ListUtils2.isEmpty(countries) || TextUtils.isEmpty(countries.get(index).getTag())) {
            return;
        }
        if (darkMode) {
            paint.setColor(Color.parseColor(darkBgColor));
        } else {
            paint.setColor(Color.parseColor(lightBgColor));
        }
        int top = childView.getTop();
        // The band fills the 22dp gap that getItemOffsets left above the child, from top − 22dp to
        // top.
        c.drawRect(0, top - ScreenUtils.dp2px(22), childView.getWidth(), childView.getTop(), paint);
        if (darkMode) {
            paint.setColor(Color.parseColor(darkTextColor));
        } else {
            paint.setColor(Color.parseColor(lightTextColor));
        }

        paint.getTextBounds(countries.get(index).getTag(), 0, countries.get(index).getTag().length(), textBounds);
        c.drawText(countries.get(index).getTag(), ScreenUtils.dp2px(15), top - ScreenUtils.dp2px(22) / 2 + textBounds.height() / 2, paint);

    }

    /**
     * 为每组第一个条目留出字母标题的高度
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        MultTemplateAdapter adapter = (MultTemplateAdapter) parent.getAdapter();
        //以上会走的条目是header
        if (position < adapter.getHeaderCount()) {
            return;
        }
        position = position - adapter.getHeaderCount();
        // An empty tag reserves no space, which matches drawHeaderForView skipping such rows.
        if (ListUtils2.isEmpty(countries) || TextUtils.isEmpty(countries.get(position).getTag())) {
            return;
        }
        // Uses the same group-start rule as onDraw, so the reserved gap and the drawn band line
        // up.
        if (position == 0) {
            outRect.set(0, ScreenUtils.dp2px(22), 0, 0);
        } else {
            if (!TextUtils.equals(countries.get(position).getTag(), countries.get(position - 1).getTag())) {
                outRect.set(0, ScreenUtils.dp2px(22), 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    public void setDarkMode(boolean darkMode) {
        // Nothing is invalidated here, so the new colors appear on the next redraw.
        this.darkMode = darkMode;
    }
}
