/*
 * Builds RecyclerView holders for focus cards and binds each FocusDetail to one of them, choosing
 * the card kind from the item's style number. getItemViewType hands that style to
 * onCreateViewHolder, which calls the matching holder factory, initialises its views once and
 * appends it to the holders list. onBindViewHolder then passes the item at that position to the
 * holder's dispatchBindView. getHolders exposes the live list of every holder created so far.
 */
package com.evrovan.focus.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrovan.base.adapter.BaseHolder;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;

import java.util.ArrayList;

public class FocusAdapter extends ListBaseAdapter<FocusDetail> {
    private LayoutInflater inflater;
    /**
     * Grows by one entry on each onCreateViewHolder call and nothing here removes entries;
     * getHolders returns this same list, not a copy.
     */
    private ArrayList<BaseHolder> holders = new ArrayList<BaseHolder>(); //保留所有holder

    public ArrayList<BaseHolder> getHolders() {
        return holders;
    }

    public FocusAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // The style value picks the factory: 5 lottery, 8 text, 3 weather, 4 TV, 12 star, 7
        // navigation, 11 delivery, 9 hot search.
        switch (viewType) {
            case 5:
                holder = LotteryFocusHolder.build(inflater, parent, this);
                break;
            case 8:
                holder = TxtFocusHolder.build(inflater, parent, this);
                break;
            case 3:
                holder = WeatherFocusHolder.build(inflater, parent, this);
                break;
            case 4:
                holder = TvFocusHolder.build(inflater, parent, this);
                break;
            case 12:
                holder=SuperStarFocusHolder.build(inflater,parent,this);
                break;
            case 7:
                holder = NavFocusHolder.build(inflater, parent, this);
                break;

            case 11:
                holder=DeliveryFocusHolder.build(inflater,parent,this);
                break;
            case 9:
                holder=HotFocusHolder.build(inflater,parent,this);
                break;
        }
        if (null != holder) {
            // Views are looked up once at creation, so later binds only fill in data.
            holder.dispatchInitView();
        }
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).dispatchBindView(items.get(position));
        }
    }

    /**
     * An empty list offers the add-focus row at once, without waiting for the last page.
     */
    public boolean needShowAddFocus() {
        return isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // The style doubles as the view type, so it must be one of the values that
        // onCreateViewHolder handles.
        return items.get(position).style;
    }
}
