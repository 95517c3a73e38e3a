/*
 * Adapter for weather city rows, grouped by the uppercased first character of
 * cityEntity.getCityPY(). Rows show no icon. A row shows a group header when its letter differs
 * from the previous row, and a divider only when the next row shares its letter.
 * findPositionByLetter returns the first row for a letter.
 */
package com.evrovan.focus.allfocus;

import android.annotation.SuppressLint;
import android.view.View;

import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

public class FocusWeatherAdapter extends FocusAdapter<FocusWeatherBean> {

    public FocusWeatherAdapter(BaseActivity activity) {
        super(activity);
    }

    @SuppressLint("DefaultLocale")
    public int findPositionByLetter(int letter) {
        if (!ListUtils2.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).cityEntity.getCityPY().toUpperCase().charAt(0) == letter) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getPaddingRight() {
        return (int) activity.getResources().getDimension(
                R.dimen.all_focus_weather_item_padding_right);
    }

    @Override
    protected void setupDivider(FocusHolder holder, int position) {
        holder.icon.setVisibility(View.GONE);

        char groupId = items.get(position).getCityGroupId();

        // Row 0 always starts a group. A single-item list takes this branch, so its only row shows
        // both header and divider.
        if (position == 0) {
            holder.groupName.setText(groupId + "");

            holder.groupView.setVisibility(View.VISIBLE);
            holder.groupDivider.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            char previousGroupId = items.get(position - 1).getCityGroupId();

            if (groupId == previousGroupId) {
                holder.groupView.setVisibility(View.GONE);
                holder.groupDivider.setVisibility(View.GONE);
            } else {
                holder.groupName.setText(groupId + "");

                holder.groupView.setVisibility(View.VISIBLE);
                holder.groupDivider.setVisibility(View.GONE);
            }
        } else {
            char previousGroupId = items.get(position - 1).getCityGroupId();

            if (groupId == previousGroupId) {
                holder.groupView.setVisibility(View.GONE);
            } else {
                holder.groupName.setText(groupId + "");

                holder.groupView.setVisibility(View.VISIBLE);
            }

            char nextGroupId = items.get(position + 1).getCityGroupId();

            // For example, with rows "Beijing", "Chengdu", "Chongqing", row 1 shows header C and a
            // divider, because row 2 is also in group C.
            if (groupId == nextGroupId) {
                holder.groupDivider.setVisibility(View.VISIBLE);
            } else {
                holder.groupDivider.setVisibility(View.GONE);
            }
        }
    }

}
