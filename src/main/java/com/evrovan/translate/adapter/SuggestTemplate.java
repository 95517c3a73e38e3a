/*
 * Binds a suggestion's key into the content text and its value into the info text, reusing the
 * middle row layout, and gives only the first row a 12 dp top margin.
 */
package com.evrovan.translate.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.translate.data.SuggestResultBean;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public class SuggestTemplate extends ItemTemplate<SuggestResultBean.SuggestListBean> {
    @Override
    public int getViewId() {
        return R.layout.item_translate_middle;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, int position, List<SuggestResultBean.SuggestListBean> list) {
        TextView tv_content = baseViewHolder.getViewById(R.id.tv_content);
        TextView tv_info = baseViewHolder.getViewById(R.id.tv_info);
        tv_content.setText(list.get(position).getK());
        tv_info.setText(list.get(position).getV());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) baseViewHolder.itemView.getLayoutParams();
        // The else branch clears a margin that a reused holder may carry from an earlier first-row
        // binding.
        if (position == 0) {
            layoutParams.topMargin = ScreenUtils.dpToPx(12f);
        } else {
            layoutParams.topMargin = ScreenUtils.dpToPx(0f);
        }
    }
}
