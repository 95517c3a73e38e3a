/*
 * RecyclerView adapter that shows one cover image per string in the list, loading each non-empty
 * string through ImageCache with a solid placeholder colour. Every holder it creates is a
 * VideoRecViewHolder, and onBindViewHolder relies on this when it casts. Clicking an item sends
 * two stats logs; the second carries a source value derived from sourceType. The list is stored by
 * reference, so its size at each call decides getItemCount.
 */
package com.evrovan.weixintopic.read.funny.pkg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.List;

public class FunnyPreviewAdapter extends RecyclerView.Adapter {

    private List<String> items;
    private Context context;
    private int sourceType;

    public FunnyPreviewAdapter(Context context, List<String> items, int sourceType) {
        this.context = context;
        this.items = items;
        this.sourceType = sourceType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(((VideoRecViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class VideoRecViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final RecyclingImageView coverImage;
        final TextView durationText;
        final TextView titleText;

        public VideoRecViewHolder(View view) {
            super(view);

            rootView = view;
            coverImage = ((RecyclingImageView) view.findViewById(R.id.img_video_default));
            // The title and duration views are looked up, but bindViewHolder does not fill them.
            titleText = ((TextView) view.findViewById(R.id.tv_video_title));
            durationText = ((TextView) view.findViewById(R.id.tv_video_time));
        }
    }

    public VideoRecViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.adapter_video_recommend_item, null, false);
        return new VideoRecViewHolder(inflate);
    }

    private ColorDrawable placeholderDrawable() {
        return new ColorDrawable(context.getResources().getColor(R.color.bottom_background));
    }

    public void bindViewHolder(final VideoRecViewHolder holder, int position) {
        // Null or empty strings skip the load entirely, and the cover view is not touched for
        // them.
        if (!TextUtils.isEmpty(items.get(position))) {
            ImageCache.create(items.get(position))
                    .placeholder(placeholderDrawable()).into(holder.coverImage);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String source = null;
                // Only sourceType 3 maps to source "1"; any other value sends null as the logged
                // value.
                switch (sourceType) {
                    case 3:
                        source = "1";
                        break;
                }

                DataSend.sendLogPair("38", "268");
                DataSend.sendLogWithValue("38", "169", source);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return items.size();
    }
}
