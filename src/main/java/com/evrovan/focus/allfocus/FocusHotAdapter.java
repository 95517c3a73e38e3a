/*
 * Adapter for hot focus entries. It keeps the base row binding and adds an icon chosen by type:
 * one type loads a remote icon with a circle placeholder, and three others use fixed drawables.
 * Every row shows its icon and divider and hides the group header.
 */
package com.evrovan.focus.allfocus;

import android.text.TextUtils;
import android.view.View;

import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;

public class FocusHotAdapter extends FocusAdapter<HotFocusBean> {

    public FocusHotAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(FocusHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        HotFocusBean hotFocusBean = items.get(position);

        // Types are matched exactly, and getType must be non-null or equals throws.
        if (hotFocusBean.getType().equals("搜索appmx")) {
            // An empty icon URL skips loading and shows the circle drawable directly.
            if (!TextUtils.isEmpty(hotFocusBean.getIcon())) {
                ImageCache.create(hotFocusBean.getIcon())
                        .placeholder(R.drawable.shape_circle).build().into(holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.shape_circle);
            }
        } else if (hotFocusBean.getType().equals("搜索appcp")) {
            holder.icon.setImageResource(R.drawable.user_lottery);
        } else if (hotFocusBean.getType().equals("搜索appsp")) {
            holder.icon.setImageResource(R.drawable.user_tv);
        } else if (hotFocusBean.getType().equals("搜索appkd")) {
            holder.icon.setImageResource(R.drawable.user_express);
        }
    }

    @Override
    protected void setupDivider(FocusHolder holder, int position) {
        holder.groupView.setVisibility(View.GONE);
        // Unlike the base adapter, the icon is shown on every hot row.
        holder.icon.setVisibility(View.VISIBLE);
        holder.groupDivider.setVisibility(View.VISIBLE);
    }

}
