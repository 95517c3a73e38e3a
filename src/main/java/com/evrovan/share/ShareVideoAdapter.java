/*
 * RecyclerView adapter for the video share row. Each cell is inflated from a data-binding layout
 * into a GuideHolder. Binding passes the ShareOption, its position, the action listener and the
 * owning dialog to the holder.
 */
package com.evrovan.share;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.ShareVideoIconItemBinding;
import com.taltevel.common.util.ListUtils2;
import com.evrovan.webview.R;

import java.util.List;

public class ShareVideoAdapter extends RecyclerView.Adapter<GuideHolder> {

    List<ShareOption> items;

    ShareDialogVideo.OnVideoActionListener listener;
    ShareDialogVideo dialog;

    public ShareVideoAdapter(ShareDialogVideo dialogVideo,ShareDialogVideo.OnVideoActionListener listener,List<ShareOption> items) {
        this.dialog = dialogVideo;
        this.listener = listener;
    }

    /**
     * The list stays unset until a non-empty list arrives here. A list the helper reports as empty
     * leaves the current one in place and triggers no refresh.
     */
    public void setItems(List<ShareOption> items) {
        if (ListUtils2.isNotEmpty(items)) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public GuideHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShareVideoIconItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.share_video_icon_item, parent, false);
        return new GuideHolder(binding);
    }

    @Override
    public void onBindViewHolder(GuideHolder holder, int position) {
        holder.bindItem(items.get(position),position,listener,dialog);
    }

    @Override
    public int getItemCount() {
        // Reads items directly, so setItems must have supplied a list before the RecyclerView asks
        // for the count.
        return items.size();
    }
}
