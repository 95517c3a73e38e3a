package com.evrovan.focus.allfocus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * A category row of the all-focus page.
 */
public class CategoryHolder extends RecyclerView.ViewHolder {
    public TextView categoryName;

    public CategoryHolder(View itemView) {
        super(itemView);
    }
}
