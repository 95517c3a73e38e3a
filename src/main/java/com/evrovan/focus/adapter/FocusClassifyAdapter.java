/*
 * Lists FocusType rows for choosing a focus category, with one FocusClassifyHolder per row. Every
 * holder gets the activity and the same classifys list, which holds the current selection, so a
 * click in any row is seen by all of them. Binding also tells the holder whether its row is the
 * last one.
 */
package com.evrovan.focus.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrovan.base.adapter.BaseHolder;
import com.evrovan.focus.entity.FocusType;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;

import java.util.List;

public class FocusClassifyAdapter extends ListBaseAdapter<FocusType> {

    private LayoutInflater inflater;
    private final Activity activity;
    /**
     * Shared with every holder, which clears and refills it on click, so the adapter and its
     * holders always see the same selection.
     */
    private final List<String> classifys;

    public FocusClassifyAdapter(Activity activity, List<String> classifys) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.classifys = classifys;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = FocusClassifyHolder.build(inflater, parent, this,activity,classifys);

        // Calls initView directly, unlike FocusAdapter, which goes through dispatchInitView.
        holder.initView();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The third argument is true only for the final row, and that row then hides its bottom
        // divider.
        if (holder instanceof BaseHolder) {
            ((BaseHolder) holder).bindView(items.get(position), position, position == getItemCount() - 1);
        }
    }
}
