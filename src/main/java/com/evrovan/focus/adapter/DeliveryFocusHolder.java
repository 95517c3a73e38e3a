/*
 * Delivery card holder that adds search and scan buttons and a parcel list to BaseCardHolder's
 * click and delete handling. bindView copies the items and total count from the bound
 * FocusDeliveryContent into fields and sets the view-all label. It then either shows an empty
 * state or attaches a new DeliveryItemAdapter. That adapter reads the holder's deliveryItems field
 * on every call, so it always reflects the latest bind, and tapping a parcel row launches a search
 * for its number.
 */
package com.evrovan.focus.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.SogouListView;
import com.evrovan.focus.FocusAllDeliveryActivity;
import com.evrovan.focus.entity.FocusContent;
import com.evrovan.focus.entity.FocusDeliveryContent;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;

import java.util.ArrayList;

public class DeliveryFocusHolder extends BaseCardHolder{
    private FocusDeliveryContent mContent;
    private SogouListView deliveryList;
    /**
     * Replaced on each bind and read live by DeliveryItemAdapter; null is treated as no rows.
     */
    private ArrayList<FocusDeliveryContent.DeliveryItem> deliveryItems;
    private TextView lookAllDelivery;
    private TextView emptyDelivery;

    private ImageView search;
    private ImageView scan;
    /**
     * Total parcel count from the content; it drives the empty state and the view-all click, not
     * the size of deliveryItems.
     */
    private int count;

    DeliveryFocusHolder(View itemView, ListBaseAdapter<FocusDetail> mAdapter) {
        super(itemView, mAdapter);
    }

    @Override
    public void initView() {
        // Super first so the delete button, row click and red marker are wired before the delivery
        // views.
        super.initView();
        deliveryList = (SogouListView) findViewById(R.id.delivery_list);
        lookAllDelivery = (TextView) findViewById(R.id.look_all_delivery);
        emptyDelivery = (TextView) findViewById(R.id.empty_delivery);

        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("65","57");
                // Opens search with a fixed query and source code 307, the same code the parcel
                // rows pass.
                SogouSearchActivity.gotoSearch(getActivity(),"快递订单查询", 307);
            }
        });

        scan = (ImageView) findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("65","56");
                QRcodeCaptureActivity.startQRCodeCaptureActivity(getActivity(), 1005, 1);
            }
        });
    }

    @Override
    public void bindView(FocusDetail bean) {
        super.bindView(bean);
        // The cast assumes the content is a FocusDeliveryContent; any other content type throws
        // ClassCastException here.
        mContent = (FocusDeliveryContent) bean.content;
        deliveryItems = mContent.getDeliveryItems();
        count = mContent.getCount();
        // The label is a string resource followed by the count and a fixed suffix, e.g. count 3
        // gives the resource text then "3个".
        lookAllDelivery.setText(getActivity().getString(R.string.exit_stay_headline_ok)+count+"个");

        // A fresh listener on each bind; it reads count when tapped, so with count 0 the tap does
        // nothing.
        lookAllDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count > 0){
                    DataSend.sendLogPair("65","59");
                    FocusAllDeliveryActivity.startActivity(getActivity());
                }
            }
        });

        // The list adapter is set only when count is non-zero; with count 0 the previous adapter
        // stays attached but the list is hidden.
        if (!checkIfEmptyAndChangeStyle()){
            showDeliveryList();
        }
    }

    private void showDeliveryList() {
        if (getActivity() == null){
            return;
        }
        // A new adapter per bind makes the list rebuild its rows from the current deliveryItems.
        deliveryList.setAdapter(new DeliveryItemAdapter());
    }

    /**
     * Returns true when count is 0, hiding the list, showing the empty text and giving the
     * view-all label its empty color; otherwise reverses both visibilities and uses the normal
     * color.
     */
    private boolean checkIfEmptyAndChangeStyle() {
        if (count == 0){
            deliveryList.setVisibility(View.GONE);
            emptyDelivery.setVisibility(View.VISIBLE);
            NightViewUtils.applyTextColor(lookAllDelivery, R.color.focus_my_focus_delivery_check_all);
            return true;
        } else {
            deliveryList.setVisibility(View.VISIBLE);
            emptyDelivery.setVisibility(View.GONE);

            NightViewUtils.applyTextColor(lookAllDelivery, R.color.focus_type_tv);
            return false;
        }
    }

    /**
     * Row view cache kept in each row's tag so reused rows skip findViewById.
     */
    class DeliveryItemViewHolder{
        TextView title;
        TextView number;
        TextView address;
        TextView status;
        View line;
    }

    private class DeliveryItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Null items count as zero rows, so the list stays empty until bindView supplies
            // items.
            return deliveryItems !=  null ? deliveryItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return deliveryItems != null ? deliveryItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return deliveryItems !=  null && deliveryItems.size() > 0  ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null when the holder has no activity to inflate with.
            if (getActivity() == null){
                return null;
            }
            if (convertView == null) {
                // Inflated without a parent, so the layout parameters on the row's XML root are
                // not applied.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_focus_delivery, null);
                DeliveryItemViewHolder holder = new DeliveryItemViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.delivery_title);
                holder.number = (TextView) convertView.findViewById(R.id.delivery_num);
                holder.address = (TextView) convertView.findViewById(R.id.delivery_address);
                holder.status = (TextView) convertView.findViewById(R.id.delivery_status);
                holder.line = convertView.findViewById(R.id.view_line2);
                convertView.setTag(holder);
            }
            // Fresh and recycled rows both carry their holder in the tag by this point.
            DeliveryItemViewHolder holder = (DeliveryItemViewHolder) convertView.getTag();
            final FocusDeliveryContent.DeliveryItem item = deliveryItems.get(position);

            holder.title.setText(item.getTitle());
            holder.number.setText("运单编号 " + item.getDeliveryNumber());
            holder.address.setText(item.getAddress());
            // An empty or null address hides its line instead of leaving a blank gap.
            holder.address.setVisibility(TextUtils.isEmpty(item.getAddress()) ? View.GONE : View.VISIBLE);
            holder.status.setText(item.getStatus());
            // The divider is hidden only under the last row, e.g. with 3 parcels rows 0 and 1 show
            // it and row 2 does not.
            holder.line.setVisibility(position == getCount() - 1 ? View.GONE:View.VISIBLE);
            // The status color comes from comparing the shown text with one fixed status string;
            // any other status gets the second color.
            NightViewUtils.applyTextColor(holder.status,holder.status.getText().toString().equals("运输中") ? R.color.focus_all_page_text_not_focus: R.color.focus_all_page_text_search_btn);

            // Recreated on each getView so the listener captures this row's item, not one from a
            // recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("65","55");
                    // Searches for the parcel number followed by a fixed suffix, with source code
                    // 307.
                    SogouSearchActivity.gotoSearch(getActivity(),item.getDeliveryNumber()+"快递查询", 307);
                }
            });
            return convertView;
        }
    }

    public static DeliveryFocusHolder build(LayoutInflater inflater, ViewGroup parent, FocusAdapter adapter) {
        // attachToRoot is false: the list attaches the row itself, and parent only supplies layout
        // parameters.
        View view = inflater.inflate(R.layout.layout_focus_delivery, parent, false);
        DeliveryFocusHolder holder = new DeliveryFocusHolder(view, adapter);
        return holder;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The switch has no cases, so all click behaviour comes from BaseCardHolder.
        switch (v.getId()){
        }
    }

    @Override
    void onCardClick(FocusContent content) {
    }
}
