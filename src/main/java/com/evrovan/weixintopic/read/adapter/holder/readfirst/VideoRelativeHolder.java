/*
 * Binds one related-article row under the video: tag badge, title, source and first image. Videos
 * also get a play count with duration, and articles get a read count. Labels and counts come from
 * helper methods on the ReadFirstAdapter, and a tap goes to its readCallback with the row's entity
 * and position.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.RelativeItemData;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;

public class VideoRelativeHolder extends ViewHolder {
    final TextView title;
    final TextView source;
    final TextView itemNumber;
    final TextView publishTime;
    final RecyclingImageView image;
    ReadFirstAdapter adapter;

    private TextView tagLabel;
    private RecyclingImageView tagImage;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        // The cast is unchecked, so the adapter must give this holder only RelativeItemData items.
        bindItem( (RelativeItemData) item,position);
    }


    public VideoRelativeHolder(ReadFirstAdapter adapter,View view) {
        super(view);
        this.adapter = adapter;
        title = (TextView) view.findViewById(R.id.tv_weixinread_item_title);
        source = (TextView) view.findViewById(R.id.tv_weixinread_item_source);
        itemNumber = (TextView) view.findViewById(R.id.tv_weixinread_item_number);
        publishTime = (TextView) view.findViewById(R.id.tv_weixinread_item_time);
        image = (RecyclingImageView) view.findViewById(R.id.im_image);

        tagLabel = (TextView) view.findViewById(R.id.tv_weixinread_item_tag);
        tagImage = (RecyclingImageView) view.findViewById(R.id.img_weixinread_item_tag);
    }

    protected void bindItem(RelativeItemData data, final int position) {
        final NewsEntity entity = data.entity;

        TextViewHelper.bindTagBadge(tagLabel, tagImage, entity);

        title.setText(entity.getTitle());
        if (entity.isVideo()) {
            // A stats pair is sent on every bind of a video row, including rebinds after
            // scrolling.
            DataSend.sendLogPair("39", "92");
        }

        if (DebugLog.debugEnabled)
            DebugLog.log("handy", "onBind  [data, VideoRelativeHolder] ");

        // 主标题
        TextViewHelper.applyTagTheme(title, entity);
        source.setText(adapter.getSourceOrDefault(entity));

        // Loads the first image, or none when imageList is empty, with the adapter's background
        // drawable as the placeholder; reset applies it to the recycled view.
        ImageCache.create(ListUtils2.getOrNull(entity.imageList, 0))
                .placeholder(adapter.getBottomBackgroundDrawable())
                .reset(image);

        ImageSizeHelper.setNewsImageSize(image);

        if(entity.isVideo()){
            itemNumber.setText(adapter.formatPlayCount(entity));
            // Visibility is set in both branches because holders are reused: a video row bound
            // after an article row must show the time again.
            publishTime.setVisibility(View.VISIBLE);
            publishTime.setText(entity.videoTime);
        }else {
            itemNumber.setText(adapter.formatReadCount(entity));
            publishTime.setVisibility(View.GONE);
        }

        // A new listener is made on each bind so the click carries this bind's entity and
        // position; with no readCallback the tap does nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter.readCallback != null){
                    adapter.readCallback.onNewsClick(entity, position);
                }
            }
        });
    }
}
