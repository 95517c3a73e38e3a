package com.ralrorex.ninegideview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 最多九张图的网格：一张图时占满宽度（按 SINGLE_IMAGE_RATIO 的高宽比），多张时每行 3 格的正方形。
 */
public class NineGridView extends ViewGroup {

    public static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;
    private static final float SINGLE_IMAGE_RATIO = 0.75f;

    private final int gridSpacing;
    private NineGridViewAdapter adapter;
    private int count;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public NineGridViewAdapter getAdapter() {
        return adapter;
    }

    /** 按 adapter 的图片（最多九张）重建各格，并逐格调用 onDisplayImage。 */
    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        final List<ImageInfo> infos = adapter != null ? adapter.getImageInfo() : null;
        count = infos == null ? 0 : Math.min(MAX_COUNT, infos.size());
        setVisibility(count == 0 ? GONE : VISIBLE);
        for (int i = 0; i < count; i++) {
            FrameLayout cell = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView title = new TextView(getContext());
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setBackgroundColor(0x66000000);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.BOTTOM);
            cell.addView(title, lp);
            final int index = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NineGridView.this.adapter.onImageItemClick(getContext(), NineGridView.this, index, infos);
                }
            });
            addView(cell);
            adapter.onDisplayImage(getContext(), image, title, infos.get(i), i);
        }
        requestLayout();
    }

    private int cellSize(int width) {
        return count == 1 ? width : (width - gridSpacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (count > 0 && width > 0) {
            int cell = cellSize(width);
            int cellHeight = count == 1 ? (int) (width * SINGLE_IMAGE_RATIO) : cell;
            int rows = (count + COLUMNS - 1) / COLUMNS;
            height = rows * cellHeight + (rows - 1) * gridSpacing;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i / COLUMNS;
            int column = i % COLUMNS;
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + gridSpacing);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + gridSpacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
