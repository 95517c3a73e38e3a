/*
 * Draws 1px divider lines between adjacent country rows that share the same tag, skipping the
 * adapter's header rows. getItemOffsets reserves one pixel under each such row, and onDraw paints
 * the line in that gap, inset 15dp on both sides. Both methods index countryBeans by layout
 * position minus header count, so setCountries must be called before layout. setDarkMode only
 * swaps the paint color.
 */
package com.evrovan.translate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.translate.adapter.MultTemplateAdapter;
import com.evrovan.translate.data.CountryListResultBean;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public class CountryItemLineDecoration extends RecyclerView.ItemDecoration{

    public List<CountryListResultBean.CountryBean> countryBeans;
    Paint paint;

    public CountryItemLineDecoration() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#ededed"));
        paint.setStrokeWidth(1);
    }

    public void setCountries(List<CountryListResultBean.CountryBean> countryBeans) {
        this.countryBeans = countryBeans;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        MultTemplateAdapter adapter = (MultTemplateAdapter) parent.getAdapter();
        int headerCount = adapter.getHeaderCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) childView.getLayoutParams()).getViewLayoutPosition();

            if(position < headerCount){
                continue;
            }
            int index = position - headerCount;

            // The last country row and anything after it get no line. The return ends the loop
            // instead of skipping one child.
            if (index >= countryBeans.size() - 1) {
                return;
            }

            // A line is drawn only inside a tag group. With tags "A", "A", "B", row 0 gets a line
            // and row 1 does not.
            if(TextUtils.equals(countryBeans.get(index).getTag(),countryBeans.get(index + 1).getTag())){
                c.drawLine(ScreenUtils.dp2px(15), childView.getBottom(), childView.getWidth() - ScreenUtils.dp2px(15), childView.getBottom() + 1, paint);
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        MultTemplateAdapter adapter = (MultTemplateAdapter) parent.getAdapter();
        // Applies the same rule as onDraw: one pixel below a row whose next entry has the same
        // tag, and none at a group's end.
        if(position != 0) {
            int index = position - adapter.getHeaderCount();
            if(index < countryBeans.size() - 1){
                if(!TextUtils.equals(countryBeans.get(index).getTag(),countryBeans.get(index + 1).getTag())){
                    outRect.set(0, 0, 0, 0);
                }else {
                    outRect.set(0, 0, 0, 1);
                }
            }

        }
    }

    public void setDarkMode(boolean darkMode) {
        if(darkMode){
            paint.setColor(Color.parseColor("#3a3d40"));
        }else {
            paint.setColor(Color.parseColor("#ededed"));
        }
    }
}
