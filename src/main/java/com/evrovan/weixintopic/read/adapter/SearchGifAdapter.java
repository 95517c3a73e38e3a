/*
 * Shows a list of GIF thumbnails from a list of GifEntity and passes the tapped GifEntity to one
 * OnGifClickListener. setGifs swaps the whole list and redraws. Each row loads its URL through
 * ImageCache over a colored placeholder and shows a left divider on the first two rows and a right
 * divider on the last two.
 */
package com.evrovan.weixintopic.read.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.GifEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class SearchGifAdapter extends RecyclerView.Adapter {
    /**
     * The constructor always overwrites this starting list. getItemCount treats a null or empty
     * list as zero rows.
     */
    private List<GifEntity> gifs = new ArrayList<>();
    private Context context;

    private OnGifClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GifViewHolder) holder, position);
    }

    public SearchGifAdapter(Context context, List<GifEntity> gifs) {
        this.gifs = gifs;
        this.context = context;
    }

    public void setGifs(List<GifEntity> gifs) {
        this.gifs = gifs;
        notifyDataSetChanged();
    }

    public void setOnGifClickListener(OnGifClickListener listener) {
        this.listener = listener;
    }

    public GifViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's root layout parameters are not applied from a
        // parent here.
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gif_item, null, false);
        return new GifViewHolder(convertView);
    }

    private ColorDrawable placeholderDrawable(){
        return new ColorDrawable(context.getResources().getColor(R.color.comment_gif_bg));
    }
    public void bindHolder(GifViewHolder holder, final int position) {
        // Rows with an empty URL load nothing and show the placeholder.
        if (!TextUtils.isEmpty(gifs.get(position).getUrl())) {
            ImageCache.create(gifs.get(position).getUrl()).placeholder(placeholderDrawable()).options(true, false).into(holder.image);
        } else {
            holder.image.setImageDrawable(placeholderDrawable());
        }
        // With one GIF, row 0 is also the last row and shows both lines. With three GIFs, row 1
        // counts as both one of the first two and one of the last two.
        if (position == 0 || position == 1) {
            holder.leftLine.setVisibility(View.VISIBLE);
        } else {
            holder.leftLine.setVisibility(View.GONE);
        }
        if (position == gifs.size() -1 || position == gifs.size() - 2) {
            holder.rightLine.setVisibility(View.VISIBLE);
        } else {
            holder.rightLine.setVisibility(View.GONE);
        }
        // The listener reads the position captured when the row was bound and looks it up in the
        // list held at click time.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGifClick(gifs.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListUtils2.isEmpty(gifs)?0:gifs.size();
    }

    class GifViewHolder extends RecyclerView.ViewHolder {
        final RecyclingImageView image;

        final View root;
        final View leftLine;
        final View rightLine;

        public GifViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            image = (RecyclingImageView) itemView.findViewById(R.id.gif_img_video_default);
            leftLine = itemView.findViewById(R.id.line_left);
            rightLine = itemView.findViewById(R.id.line_right);
        }
    }

    public interface OnGifClickListener{
        public void onGifClick(GifEntity gif);
    }
}
