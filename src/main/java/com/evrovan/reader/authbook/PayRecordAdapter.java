/*
 * Binds pay record items to list rows, reusing row views through a holder kept in each view's tag.
 * The adapter owns its item list, and setItems replaces it wholesale. The tab index changes only
 * how a row's title is built.
 */
package com.evrovan.reader.authbook;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.reader.bean.PayRecordItemBean;
import com.evrovan.webview.R;
import com.taltevel.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

class PayRecordAdapter extends BaseAdapter {
    private Activity activity = null;
    private LayoutInflater inflater = null;
    private List<PayRecordItemBean.ListBean> items = new ArrayList<PayRecordItemBean.ListBean>();
    private int tabIndex;

    public PayRecordAdapter(Activity act, int tabIndex) {
        activity = act;
        inflater = LayoutInflater.from(activity);
        this.tabIndex = tabIndex;
    }

    /**
     * Copies the given list into the adapter's own list; null is ignored and keeps the current
     * rows. Callers must call notifyDataSetChanged afterwards.
     */
    public void setItems(List<PayRecordItemBean.ListBean> srcItems) {
        if (null != srcItems) {
            items.clear();
            items.addAll(srcItems);
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns null for any position outside 0 to size minus 1 instead of throwing.
     */
    public PayRecordItemBean.ListBean getRecord(int postion) {
        return items != null && postion >= 0 && postion < items.size() ? items.get(postion) : null;
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    @Override
    public long getItemId(int id) {
        // The row id is just the position, so ids do not stay stable across data changes.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayRecordItemBean.ListBean item = getRecord(position);
        ViewHolder2 vh = null;
        // A null convertView means there is no row to recycle: the row is inflated and its three
        // text views are cached in a holder, and recycled rows take that holder back from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_payrecord_list_item, null);
            vh = new ViewHolder2();
            vh.amountView = (TextView) convertView.findViewById(R.id.tv_pay_num);
            vh.nameView = (TextView) convertView.findViewById(R.id.tv_pay_name);
            vh.dateView = (TextView) convertView.findViewById(R.id.tv_pay_date);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder2) convertView.getTag();
        }
        bindView(vh, item);
        return convertView;
    }

    private void bindView(ViewHolder2 vh, PayRecordItemBean.ListBean item) {
        // The amount is shown as the raw integer followed by a fixed unit suffix.
        vh.amountView.setText(item.getAmount() + "搜豆");
        vh.nameView.setText(buildTitle(item));
        vh.dateView.setText(DateUtils.formatDateTime(item.getUpdateTime()));
    }

    @NonNull
    private String buildTitle(PayRecordItemBean.ListBean item) {
        if(tabIndex == 0) {
            // Tab 0 appends the amount divided by 100 as a float plus the yuan sign, so an amount
            // of 600 shows the alias then 6.0元; other tabs show the alias alone.
            return item.getPaygateAlias() + item.getAmount()/100.0f + "元";
        }
        return item.getPaygateAlias();
    }

    class ViewHolder2 {
        TextView amountView;
        TextView nameView;
        TextView dateView;
    }
}
