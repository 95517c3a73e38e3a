/*
 * A ListView that measures its height as if nearly unbounded, so it grows to fit all of its items;
 * the width spec is passed through unchanged.
 */
package com.evrovan.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SogouListView extends ListView {

    public SogouListView(Context context) {
        super(context);
    }

    public SogouListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SogouListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 keeps the size within the low 30 bits that a measure spec leaves for
     * size, because the top two bits hold the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以 AT_MOST 的最大高度测量，使列表完全展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
