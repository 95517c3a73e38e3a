/*
 * Binds a translation record's content and info text into the middle row layout, the same layout
 * SuggestTemplate uses.
 */
package com.evrovan.translate.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.webview.R;

import java.util.List;

public class MiddleTemplate extends ItemTemplate<TranslateRecord> {
    @Override
    public int getViewId() {
        return R.layout.item_translate_middle;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, int position, List<TranslateRecord> list) {
        // position must already be shifted past any headers, as MultTemplateAdapter.bindHolder
        // does before calling here.
        TranslateRecord bean = list.get(position);
        TextView tv_content = baseViewHolder.getViewById(R.id.tv_content);
        TextView tv_info = baseViewHolder.getViewById(R.id.tv_info);
        tv_content.setText(bean.getContent());
        tv_info.setText(bean.getInfo());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) baseViewHolder.itemView.getLayoutParams();
    }
}
