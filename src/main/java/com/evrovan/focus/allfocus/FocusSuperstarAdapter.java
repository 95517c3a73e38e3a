/*
 * Adapter for superstar entries: hot rows (getHot() == 1) and then rows grouped by a one-character
 * group id. Icons come from each bean's URL, or a circle background when the URL is empty.
 * setupDivider decides each group header and divider by comparing a row with its neighbours, so
 * entries of one group must sit next to each other to get a single header.
 * findFirstPositionOfGroup gives the first non-hot row of a group.
 */
package com.evrovan.focus.allfocus;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.ListUtils2;

public class FocusSuperstarAdapter extends FocusAdapter<SuperstarFocusBean> {

    boolean enabled = true;

    public FocusSuperstarAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(FocusHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        SuperstarFocusBean superstarFocusBean = items.get(position);

        if (!TextUtils.isEmpty(superstarFocusBean.getIcon())) {
            ImageCache.create(superstarFocusBean.getIcon())
                    .placeholder(R.drawable.shape_circle).build().into(holder.icon);
        } else {
            // The drawable is cleared so a recycled row does not keep a previous star's image.
            holder.icon.setImageDrawable(null);
            holder.icon.setBackgroundResource(R.drawable.shape_circle);
        }
    }

    @Override
    public int getPaddingRight() {
        // Uses the same right-padding dimension as the weather rows.
        return (int) activity.getResources().getDimension(
                R.dimen.all_focus_weather_item_padding_right);
    }

    @SuppressLint("DefaultLocale")
    public int findFirstPositionOfGroup(int group) {
        if (!ListUtils2.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getHot() == 1) {
                    continue;
                }
                if (items.get(i).getSuperstarGroupId() == group) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void setupDivider(FocusHolder holder, int position) {
        holder.icon.setVisibility(View.VISIBLE);

        SuperstarFocusBean currentFocusBean = items.get(position);
        char currentGroupId = currentFocusBean.getSuperstarGroupId();

        // Hot rows never get a header. The divider shows only when the next row is non-hot: for
        // hot, hot, non-hot, row 0 hides it and row 1 shows it.
        if (currentFocusBean.getHot() == 1) {
            holder.groupView.setVisibility(View.GONE);
            if (position < items.size() - 1) {
                SuperstarFocusBean nextFocusBean = items.get(position + 1);
                holder.groupDivider.setVisibility(nextFocusBean.getHot() == 0 ? View.VISIBLE : View.GONE);
            } else {
                holder.groupDivider.setVisibility(View.GONE);
            }
        } else if (position == 0 || items.get(position - 1).getHot() == 1) {
            // Appending "" turns the char into a one-character string; for example, 'B' becomes
            // "B".
            holder.groupName.setText(currentGroupId + "");

            holder.groupView.setVisibility(View.VISIBLE);
            holder.groupDivider.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            char previousGroupId = items.get(position - 1).getSuperstarGroupId();

            if (currentGroupId == previousGroupId) {
                holder.groupView.setVisibility(View.GONE);
            } else {
                holder.groupName.setText(currentGroupId + "");

                holder.groupView.setVisibility(View.VISIBLE);
            }

            holder.groupDivider.setVisibility(View.GONE);
        } else {
            char previousGroupId = items.get(position - 1).getSuperstarGroupId();

            if (currentGroupId == previousGroupId) {
                holder.groupView.setVisibility(View.GONE);
            } else {
                holder.groupName.setText(currentGroupId + "");

                holder.groupView.setVisibility(View.VISIBLE);
            }

            // A divider shows only when the next row is in the same group; otherwise the next
            // row's own header separates them.
            char nextGroupId = items.get(position + 1).getSuperstarGroupId();

            if (currentGroupId == nextGroupId) {
                holder.groupDivider.setVisibility(View.VISIBLE);
            } else {
                holder.groupDivider.setVisibility(View.GONE);
            }
        }
    }

}
