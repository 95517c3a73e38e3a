/*
 * Binds a translation history record into a home-list row with a favourite toggle. The star's
 * selected state starts from getCollect() == 1. Tapping it flips the state, saves the record to or
 * removes it from CollectDao, mirrors the new 0/1 value into HistoryDao, shows a toast and sends a
 * stats log pair. The row background follows the record's separate isCollected() flag.
 */
package com.evrovan.translate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.translate.data.CollectDao;
import com.evrovan.translate.data.HistoryDao;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.List;

public class HomeTemplate extends ItemTemplate<TranslateRecord> {
    public Context context;
    public HomeTemplate(Context context){
        this.context = context;
    }
    @Override
    public int getViewId() {
        return R.layout.item_translate_home;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, int position, List<TranslateRecord> list) {
        TranslateRecord bean = list.get(position);
        TextView tv_content = baseViewHolder.getViewById(R.id.tv_content);
        TextView tv_info = baseViewHolder.getViewById(R.id.tv_info);
        tv_content.setText(bean.getContent());
        tv_info.setText(bean.getInfo());
        ImageView iv_collect = baseViewHolder.getViewById(R.id.iv_collect);
        iv_collect.setVisibility(View.VISIBLE);
        iv_collect.setSelected(bean.getCollect() == 1);
        // A new listener is set on every bind and replaces the one from the holder's previous row,
        // so the captured bean always matches the record now shown.
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_collect.isSelected()) {
                    iv_collect.setSelected(false);
                    CollectDao.remove(bean);
                    ToastUtils.showToast(SogouApplication.getInstance(),"取消收藏");
                } else {
                    iv_collect.setSelected(true);
                    CollectDao.save(bean);
                    ToastUtils.showToast(SogouApplication.getInstance(),"收藏成功");
                }
                // v is iv_collect, already toggled above, so this writes 1 after saving and 0
                // after removing.
                HistoryDao.setCollect(!v.isSelected() ? 0 : 1, bean);
                DataSend.sendLogPair("74", "11");
            }
        });
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) baseViewHolder.itemView.getLayoutParams();
        // Only the first row gets a 12 dp top gap; the else branch resets it because holders are
        // reused across positions.
        if (position == 0) {
            layoutParams.topMargin = ScreenUtils.dpToPx(12f);
        } else {
            layoutParams.topMargin = ScreenUtils.dpToPx(0f);
        }
        if (bean.isCollected()) {
            baseViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.translate_history_select_color));
        } else {
            baseViewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.translate_home_item_bg));
        }

    }
}
