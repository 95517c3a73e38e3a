package com.evrovan.weixintopic.channel.draggridview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of the channel editor: a DynamicGridView that shows all its rows (it sits inside a
 * scroll view, so it measures to its full height instead of scrolling itself).
 */
public class DragDynamicGridView extends DynamicGridView {

    public DragDynamicGridView(Context context) {
        super(context);
    }

    public DragDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragDynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
