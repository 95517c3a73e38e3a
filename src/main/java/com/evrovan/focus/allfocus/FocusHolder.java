package com.evrovan.focus.allfocus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltevel.common.imagecache.target.RecyclingImageView;

/**
 * A row of the all-focus lists; FocusAdapter fills the views in onCreateViewHolder.
 */
public class FocusHolder extends RecyclerView.ViewHolder {
    public TextView focusName;
    public TextView focusState;
    public View groupView;
    public TextView groupName;
    public RecyclingImageView icon;
    public View groupDivider;

    public FocusHolder(View itemView) {
        super(itemView);
    }
}
