/*
 * A horizontal row whose children are rebuilt from a list. Each addChild call clears the row, asks
 * the caller's factory for one view per item, lays each out vertically centred with a 6dp left
 * margin, and wires its click to report the item's index to the item-click listener. The listener
 * is read at click time, so it may be set before or after addChild.
 */
package com.evrovan.weixintopic.read.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.evrovan.night.widget.NightLinearLayout;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public class NewsListRecSubLayout extends NightLinearLayout {

    /**
     * Stays null until set; clicks are then ignored rather than failing.
     */
    private ItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public NewsListRecSubLayout(Context context) {
        super(context);
        init();
    }

    public NewsListRecSubLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NewsListRecSubLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    public <T> void addChild(List<T> subDatas, @NonNull ItemViewFactory<T> factory) {
        // Clearing first makes each call replace the row instead of appending; a list ListUtils2
        // reports as empty leaves the row empty.
        removeAllViews();
        if (ListUtils2.isNotEmpty(subDatas)) {
            for (int i = 0; i < subDatas.size(); i++) {
                // Final copy of the loop index for the anonymous listener to capture, e.g. the
                // third item always reports position 2.
                final int position = i;
                TrimLinearLayoutTextView itemView = factory.createView(subDatas.get(i));
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                // The margin is applied to every item, the first included, so the row starts 6dp
                // in from its left edge.
                layoutParams.leftMargin = ScreenUtils.dpToPx(6.0F);
                addView(itemView, layoutParams);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Supplies the view for one data item; addChild calls it once per element, in list order.
     */
    public interface ItemViewFactory<T> {

        TrimLinearLayoutTextView createView(T subData);

    }

    public interface ItemClickListener {

        void onItemClick(int position);

    }
}
