/*
 * Binds one related-news row from the NewsEntity inside a RelativeItemData: title, source,
 * thumbnail and click handlers. The title color marks whether the news was read, and an empty
 * source falls back to the unknow string resource. Clicks and long clicks go to the adapter's
 * readCallback with the news and its adapter position.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.RelativeItemData;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;

public class MorePicHolder extends ViewHolder {

    ReadFirstAdapter adapter;

    final TextView titleView;
    final RecyclingImageView thumbImage;
    final TextView sourceView;
    final View dividerView, firstLine, lastLine;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindMorePic((RelativeItemData)item, position);
    }

    public MorePicHolder(ReadFirstAdapter adapter, View v){
        super(v);
        this.adapter = adapter;
        titleView = (TextView) v.findViewById(R.id.tv_title);
        thumbImage = (RecyclingImageView) v.findViewById(R.id.im_thumble);
        sourceView = (TextView) v.findViewById(R.id.tv_source);
        dividerView = v.findViewById(com.ralrorex.score.R.id.divider);
        firstLine = v.findViewById(R.id.first_line);
        lastLine = v.findViewById(R.id.last_line);
        // The thumbnail size is set once per holder through ImageSizeHelper, not on each bind.
        ImageSizeHelper.setNewsImageSize(thumbImage);
    }

    protected void bindMorePic(RelativeItemData item, final int position){
        // A stats pair is logged on every bind, so a row that scrolls back into view logs again.
        DataSend.sendLogPair("39", "147");

        final NewsEntity news = item.entity;
        titleView.setText(news.title);
        NightViewUtils.applyTextColor(titleView, news.isRead() ? R.color.feed_tag_text_bg : R.color.wx_read_title_bg);
        sourceView.setText(TextUtils.isEmpty(news.source) ? adapter.activity.getResources().getString(R.string.unknow): news.source);

        // The thumbnail is hidden only on type 7 rows whose news has no image.
        if (getItemViewType() == 7 && adapter.isEmptyImages(news)) {
            thumbImage.setVisibility(View.GONE);
        } else {
            thumbImage.setVisibility(View.VISIBLE);
        }
        // Only the first entry of imageList is loaded. A null or empty result takes the else
        // branch, the same as a missing URL.
        String imageUrl = ListUtils2.getOrNull(news.imageList, 0);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageCache.create(imageUrl).toBitmap(adapter.getBottomBackgroundDrawable()).reset(thumbImage);
        } else {
            // Clearing the drawable keeps a recycled view from showing the previous row's picture.
            thumbImage.setImageDrawable(null);
        }

        // The listeners are replaced on every bind so they capture this bind's news and position
        // rather than a recycled row's.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataSend.sendLogPair("39", "148");
                if(adapter.readCallback != null){
                    adapter.readCallback.onNewsClick(news, position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(adapter.readCallback != null){
                    adapter.readCallback.onNewsLongClick(news, position);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }
}
