/*
 * Generic RecyclerView adapter for FocusBean subtypes. Each row shows a title and a follow button
 * whose text, color and background follow hasFocused. Only the button, not the whole row, reports
 * taps to FocusClickListener with the bean and position. Subclasses customize rows through two
 * hooks: getPaddingRight sets the inner container's right padding, and setupDivider sets the
 * visibility of the group header, icon and divider. items is protected so subclasses read the same
 * list while binding.
 */
package com.evrovan.focus.allfocus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public class FocusAdapter<B extends FocusBean> extends RecyclerView.Adapter<FocusHolder> {

    protected List<B> items;
    protected BaseActivity activity;
    private FocusClickListener clickListener;

    public FocusAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public FocusHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView supplies the layout
        // params and attaches the row itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.focus_all_focus_detail_list,
                container, false);
        FocusHolder holder = new FocusHolder(itemView);
        holder.focusName = (TextView) itemView.findViewById(R.id.tv_focus_name);
        holder.focusState = (TextView) itemView.findViewById(R.id.tv_focus_state);

        holder.groupView = itemView.findViewById(R.id.fl_group_view);
        holder.groupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        holder.icon = (RecyclingImageView) itemView.findViewById(R.id.icon_focus);
        holder.groupDivider = itemView.findViewById(R.id.v_group_divider);
        return holder;
    }

    @Override
    public void onBindViewHolder(FocusHolder holder, int position) {
        final FocusBean bean = items.get(position);
        final int positionFinal = position;

        holder.focusState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFocusClick(bean, positionFinal);
                }
            }

        });

        // The row layout must contain a LinearLayout with this id; if the lookup returns null, the
        // next line throws.
        LinearLayout container =
                (LinearLayout) holder.itemView.findViewById(com.evrovan.speech.R.id.container);

        // Padding is reapplied on every bind through the overridable getPaddingRight, so each
        // subclass gets its own dimension.
        container.setPadding(0, 0, getPaddingRight(), 0);

        holder.focusName.setText(bean.getTitle());

        // Both branches set text, color and background, because a recycled holder may carry the
        // other state.
        if (bean.hasFocused) {
            holder.focusState.setText("已关注");
            NightViewUtils.applyTextColor(holder.focusState, R.color.focus_all_page_text_has_focused);
            holder.focusState.setBackgroundResource(R.drawable.concern_follow_button02);
        } else {
            holder.focusState.setText("关注");
            NightViewUtils.applyTextColor(holder.focusState, R.color.focus_all_page_text_not_focus);
            holder.focusState.setBackgroundResource(R.drawable.concern_follow_button01);
        }

        // setupDivider runs after the shared fields are bound, so a subclass override has the
        // final say on visibility.
        setupDivider(holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<B> items) {
        this.items = items;

        // Null becomes an empty list; the caller still has to notify the adapter.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setOnFocusClickListener(FocusClickListener listener) {
        this.clickListener = listener;
    }

    public interface FocusClickListener {
        void onFocusClick(FocusBean focusBean, int position);
    }

    public int getPaddingRight() {
        // getDimension returns pixels as a float, and the cast truncates; for example, 12.75
        // becomes 12.
        return (int) activity.getResources().getDimension(R.dimen.all_focus_item_padding_right);
    }

    protected void setupDivider(FocusHolder holder, int position) {
        holder.groupView.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
        holder.groupDivider.setVisibility(View.VISIBLE);
    }

}
