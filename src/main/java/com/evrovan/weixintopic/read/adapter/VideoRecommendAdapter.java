/*
 * Shows recommended videos as rows with a thumbnail, duration and title. A tap opens the item
 * through openVideo and sends two DataSend logs. openVideo sends items whose tag id is 6 or 7 to
 * WeixinHeadlineReadSecondActivity and all other items to WeixinHeadlineReadFirstActivity, and
 * both calls take the channel's id, so channel must be set before any tap.
 */
package com.evrovan.weixintopic.read.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.List;

public class VideoRecommendAdapter extends RecyclerView.Adapter {

    private List<NewsEntity> videos;
    private Context context;
    private ChannelEntity channel;
    /**
     * Picks the value of the click log: 1 and 3 are mapped below, and any other value logs a null
     * value.
     */
    private int sourceType;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoRecViewHolder) holder, position);
    }

    public VideoRecommendAdapter(Context context, List<NewsEntity> videos, ChannelEntity channel, int sourceType) {
        this.videos = videos;
        this.context = context;
        this.channel = channel;
        this.sourceType = sourceType;
    }

    public VideoRecViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_video_recommend_item, null, false);
        return new VideoRecViewHolder(convertView);
    }

    private ColorDrawable placeholderDrawable(){
        return new ColorDrawable(context.getResources().getColor(R.color.bottom_background));
    }

    /**
     * The click handler uses the position captured at bind time to find the video to open.
     */
    public void bindHolder(VideoRecViewHolder holder, final int position) {
        // Items without a source load no thumbnail and show the placeholder instead.
        if (!TextUtils.isEmpty(videos.get(position).getSource())) {
            ImageCache.create(videos.get(position).getSource()).placeholder(placeholderDrawable()).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageDrawable(placeholderDrawable());
        }
        holder.durationText.setText(videos.get(position).videoTime);
        holder.titleText.setText(videos.get(position).title);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideo(videos.get(position));
                // For sourceType 1, the value is "2" on the home channel and "0" otherwise. For 3
                // it is "1". Any other type leaves it null.
                String eid = null;
                switch (sourceType) {
                    case 1:
                        eid = channel.isHomeChannel()?"2":"0";
                        break;
                    case 3:
                        eid = "1";
                        break;
                    default:
                        break;
                }
                DataSend.sendLogPair("38", "268");
                // The fixed pair above is always sent first, then this log carries the value
                // chosen from sourceType.
                DataSend.sendLogWithValue("38", "169", eid);

            }
        });
    }

    public void openVideo(NewsEntity entity){
        if (isVideoType(entity)) {
            WeixinHeadlineReadSecondActivity.gotoActivity(context, entity, 2, channel.getId(), 2);
        } else {
            // Reads the current getDuration() from the shared PlayerFacade and passes it to the
            // read activity as its position argument.
            int position = PlayerFacade.getInstance().getDuration();
            WeixinHeadlineReadFirstActivity.gotoWeixinReadActivity(context, entity, 2, position, channel.getId(), 2);
        }
    }

    /**
     * True only when a tag is set and its id is 6 or 7. A missing tag counts as not a video.
     */
    private boolean isVideoType(NewsEntity newsEntity) {
        if (newsEntity.tag != null
                && (newsEntity.tag.getId() == 7
                ||  newsEntity.tag.getId() == 6
        )) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list passed to the constructor must not be null.
        return videos.size();
    }

    class VideoRecViewHolder extends RecyclerView.ViewHolder {
        final RecyclingImageView thumbnail;
        final TextView durationText;
        final TextView titleText;

        final View root;

        public VideoRecViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            thumbnail = (RecyclingImageView) itemView.findViewById(R.id.img_video_default);
            durationText = (TextView) itemView.findViewById(R.id.tv_video_time);
            titleText = (TextView) itemView.findViewById(R.id.tv_video_title);
        }
    }
}
