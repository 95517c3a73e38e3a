/*
 * Binds a country entry to a row: its text, a flag image loaded from the bean's URL through
 * Fresco's SimpleDraweeView, and a text colour that marks the selected entry.
 */
package com.evrovan.translate.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.translate.data.CountryListResultBean;
import com.evrovan.webview.R;

import java.util.List;

public class CountryTemplate extends ItemTemplate<CountryListResultBean.CountryBean> {
    public Context context;

    public CountryTemplate(Context context){
        this.context = context;
    }
    @Override
    public int getViewId() {
        return R.layout.item_counryselect;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, int position, List<CountryListResultBean.CountryBean> list) {
        CountryListResultBean.CountryBean bean = list.get(position);
        TextView textView = baseViewHolder.getViewById(R.id.tv_content);
        textView.setText(bean.getText());
        SimpleDraweeView simpleDraweeView = baseViewHolder.getViewById(R.id.iv_icon);
        // The flag URL string is parsed into a Uri, which SimpleDraweeView fetches and displays.
        simpleDraweeView.setImageURI(Uri.parse(list.get(position).getFlag_url()));
        // Both branches set a colour, so a recycled row that showed a selected country does not
        // keep the highlight.
        if(bean.isSelect()){
            textView.setTextColor(context.getResources().getColor(R.color.translate_auto_textcolor));
        }else {
            textView.setTextColor(context.getResources().getColor(R.color.tranlate_title_textcolot));
        }
    }
}
