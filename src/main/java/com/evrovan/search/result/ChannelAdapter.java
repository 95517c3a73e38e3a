/*
 * Binds a list of channels to fixed-width item views, highlights one selected position and passes
 * taps to a listener. The item width is computed once, in the constructor, so that columnCount - 1
 * items span the screen width less the edge padding and a text allowance. The adapter also listens
 * for channel-list changes: it reloads the list from ChannelManager, clears the search URL cache
 * and redraws everything. Selection can be moved by channel id, and only the old and new items are
 * redrawn.
 */
package com.evrovan.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.channel.ChannelBean;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>
        implements ChannelManager.ChannelListListener {

    private Context context;
    private LayoutInflater inflater;
    private List<ChannelBean> channels;

    /**
     * The index of the highlighted item; it starts at 0 and is not reset when the list is
     * reloaded.
     */
    private int selectedPosition = 0;
    private int itemWidth;
    private int edgePadding;
    /**
     * Static, so it starts at 6 for screens narrower than 1080 px and 7 otherwise, and every
     * initLayout call overwrites it with a value from 6 to 7 that later instances start from.
     */
    private static int columnCount = ScreenUtils.getScreenWidth() < 1080 ? 6 : 7;

    private OnChannelClickListener clickListener;

    public ChannelAdapter(Context context, List<ChannelBean> channels) {
        this.context = context;
        this.channels = channels;
        this.inflater = LayoutInflater.from(context);
        initLayout();
    }

    /**
     * Example: width 1080, edge padding 40 and text size 40 give 7 columns and a text padding of
     * 0.6 × 40 = 24, so itemWidth = (1080 − 80 − 24) / 6 = 162; that is at least the minimum of
     * 80, so the loop never runs.
     */
    private void initLayout() {
        float width = ScreenUtils.getScreenWidth();
        edgePadding = (int) context.getResources().getDimension(R.dimen.result_page_search_box_edge);
        float minWidth = context.getResources().getDimension(R.dimen.channel_tv_textsize) * 2;
        itemWidth = (int) ((width - 2 * edgePadding - 0 - getTextPadding()) / (columnCount - 1));
        // Each pass drops a column; once columnCount reaches 6 or less, getTextPadding switches to
        // 1.5 × text size, which also changes the width.
        while (itemWidth < minWidth) {
            columnCount--;
            itemWidth = (int) ((width - 2 * edgePadding - 0 - getTextPadding()) / (columnCount - 1));
        }
        // Clamping to 6–7 after the loop and recomputing means the final width can fall below
        // minWidth when the loop went under 6 columns.
        columnCount = Math.max(columnCount, 6);
        columnCount = Math.min(columnCount, 7);
        itemWidth = (int) ((width - 2 * edgePadding - 0 - getTextPadding()) / (columnCount - 1));
    }

    private double getTextPadding() {
        double textSize = context.getResources().getDimension(R.dimen.channel_tv_textsize);
        // Depends on the current columnCount, so its value changes as initLayout changes the
        // column count.
        return (columnCount <= 6) ? 1.5 * textSize : 0.6 * textSize;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.listitem_search_result_channel, parent, false);
        // Every item gets the width computed in initLayout, whatever its text length.
        itemView.getLayoutParams().width = itemWidth;
        return new ChannelViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder channelViewHolder, int position) {
        bindChannel(channelViewHolder, position);
    }

    public void bindChannel(ChannelViewHolder holder, final int position) {
        final ChannelBean bean = channels.get(position);
        holder.titleView.setText(bean.getName());
        if (selectedPosition == position) {
            NightViewUtils.applyTextColor(holder.titleView, R.color.result_page_channel_text_selected);
            holder.titleView.getPaint().setFakeBoldText(true);
            holder.selectHint.setVisibility(View.VISIBLE);
        } else {
            NightViewUtils.applyTextColor(holder.titleView, R.color.result_page_channel_text);
            holder.titleView.getPaint().setFakeBoldText(false);
            holder.selectHint.setVisibility(View.GONE);
        }

        // The icon is shown only when hintEnable is exactly "true" and an icon URL exists;
        // otherwise it is hidden so a recycled view does not keep an old icon.
        if ("true".equals(bean.getHintEnable()) && !TextUtils.isEmpty(bean.getHintIconUrl())) {
            holder.iconView.setVisibility(View.VISIBLE);
            ImageCache.create(bean.getHintIconUrl()).into(holder.iconView);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // The listener captures this bind's position and bean; rebinding after a change replaces
        // it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onChannelClick(position, bean);
                }
            }
        });

    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onChannelListChanged(int type) {
        // The whole list is replaced and fully redrawn, and the cache is cleared first;
        // selectedPosition keeps its index even if the list's order changed.
        SearchUrlManager.getInstance().clearCache();
        channels = ChannelManager.getSearchResultChannels();
        notifyDataSetChanged();
    }

    /**
     * Both the old and new items are redrawn so the old one loses its highlight; if the indexes
     * are equal, the same item is simply redrawn twice.
     */
    private void changeSelection(int oldIndex, int newIndex) {
        selectedPosition = newIndex;
        notifyItemChanged(oldIndex);
        notifyItemChanged(newIndex);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // 设置此频道选中
    public void selectChannelById(int channelId) {
        // The first channel with a matching id wins; an unknown id or an empty list leaves the
        // selection as it was.
        if (ListUtils2.isEmpty(channels)) {
            return;
        }
        for (int index = 0; index < channels.size(); index++) {
            ChannelBean channel = channels.get(index);
            // 判断id
            if (channel.getId() == channelId) {
                changeSelection(selectedPosition, index);
                return;
            }
        }
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final RecyclingImageView iconView;
        final View selectHint;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_search_result_channel_item);
            iconView = (RecyclingImageView) itemView.findViewById(R.id.iv_search_result_channel_item);
            selectHint = itemView.findViewById(R.id.select_hint);
        }
    }

    public interface OnChannelClickListener {
        void onChannelClick(int position, ChannelBean channelBean);
    }

}
