/*
 * Backs a list of pay records. setItems replaces the held list and ignores null, while addItems
 * appends only non-empty lists. getView reuses row views through a ViewHolder2 stored as the view
 * tag, then bindView fills in the amount, the name and the update time.
 */
package com.evrovan.reader.authbook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.reader.bean.PayItem;
import com.evrovan.webview.R;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

class PayRecordAdapter2 extends BaseAdapter {
    class ViewHolder2 {
        TextView numberView;
        TextView nameView;
        TextView dateView;

        ViewHolder2() {
        }
    }

    private Activity activity = null;
    private LayoutInflater inflater = null;
    /**
     * Never reassigned, only cleared and refilled, so it always holds the adapter's own copy of
     * the rows.
     */
    private List<PayItem> items = new ArrayList<>();

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public Object getItem(int i) {
        return getPayItem(i);
    }

    public PayRecordAdapter2(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setItems(List<PayItem> list) {
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
        }
    }

    public void addItems(List<PayItem> list) {
        if (!ListUtils2.isEmpty(list)) {
            this.items.addAll(list);
        }
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public PayItem getPayItem(int i) {
        return (this.items == null || i < 0 || i >= this.items.size()) ? null : this.items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 viewHolder2;
        PayItem payItem = getPayItem(i);
        if (view == null) {
            // The row is inflated with a null parent, so its root layout params are not taken from
            // the list.
            view = this.inflater.inflate(R.layout.adapter_payrecord_list_item, null);
            viewHolder2 = new ViewHolder2();
            viewHolder2.numberView = (TextView) view.findViewById(R.id.tv_pay_num);
            viewHolder2.nameView = (TextView) view.findViewById(R.id.tv_pay_name);
            viewHolder2.dateView = (TextView) view.findViewById(R.id.tv_pay_date);
            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            view.setTag(viewHolder2);
        } else {
            viewHolder2 = (ViewHolder2) view.getTag();
        }
        bindView(viewHolder2, payItem, i);
        return view;
    }

    private void bindView(ViewHolder2 viewHolder2, PayItem payItem, int i) {
        // Type 2 gets the first unit suffix, and every other type gets the second.
        viewHolder2.numberView.setText(payItem.getNumber() + (payItem.getType() == 2 ? "书券" : "搜豆"));
        // Outside ActivityRecordActivity the name is followed by number/100 as a float plus the
        // yuan suffix. For example, number 250 gives name + "2.5" + "元".
        if (this.activity == null || !(this.activity instanceof ActivityRecordActivity)) {
            viewHolder2.nameView.setText(payItem.getName() + (payItem.getNumber() / 100.0f) + "元");
        } else {
            viewHolder2.nameView.setText(payItem.getName());
        }
        // updateTime is unboxed, so it must be set on each item.
        viewHolder2.dateView.setText(DateUtils.formatDateTime(payItem.getUpdateTime().longValue()));
    }
}
