/*
 * Binds an ad or news row that has a title and one thumbnail. The thumbnail is sized once in the
 * constructor. Each bind logs video ads, sets the title and its read-state colour, loads the first
 * image URL with the adapter's background as placeholder, lets the adapter bind the tag and
 * forwards clicks to readCallback.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment2.RelativeItemData;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

/**
 * Single-thumbnail variant of the ad rows, with the same title, tag and click handling as its
 * siblings.
 */
public class AdOnePicHolder extends ViewHolder {

    private final TextView titleView;
    private final View footDivider;
    private final TextView tagText;
    private final RecyclingImageView tagImage;
    private final RecyclingImageView thumbImage;
    ReadFirstAdapter adapter;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindOnePic((RelativeItemData) item, position);
    }

    public AdOnePicHolder(ReadFirstAdapter adapter, View itemView) {
        super(itemView);
        footDivider = itemView.findViewById(R.id.foot_divider);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        tagText = (TextView) itemView.findViewById(R.id.tv_item_tag);
        tagImage = (RecyclingImageView) itemView.findViewById(R.id.im_item_tag);
        thumbImage = (RecyclingImageView) itemView.findViewById(R.id.im_thumble);
        this.adapter = adapter;
        // The thumbnail uses setNewsImageSize, a different sizing call from the large-image and
        // three-image rows, and is applied once per holder.
        ImageSizeHelper.setNewsImageSize(thumbImage);
    }


    /**
     * A null entity returns before any view changes, and data itself must not be null.
     */
    protected void bindOnePic(RelativeItemData data, int position) {
        final NewsEntity news = data.entity;
        if (news == null) {
            return;
        }
        // The video log pair is sent on every bind, so a rebind of the same item logs again.
        if(news.isVideo()) {
            DataSend.sendLogPair("39", "92");
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "onBind  [data, AdOnePicHolder] ");
        }
        // Setting visibility in both branches undoes a hidden title left by a previous item.
        if (TextUtils.isEmpty(news.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(news.title);
        }
        //夜间模式
        NightViewUtils.applyTextColor(titleView, news.isRead() ? R.color.feed_tag_text_bg : R.color.wx_read_title_bg);
        // Only the first URL is loaded. With a null or empty list, thumbImage is not set in this
        // bind.
        if (null != news.imageList && news.imageList.size() >= 1) {
            ImageCache.create(news.imageList.get(0)).placeholder(adapter.getBottomBackgroundDrawable()).into(thumbImage);
        }
        // The tag text and icon are chosen by the adapter from the news entity.
        adapter.bindTag(tagText, tagImage, news);
        // The click passes this bind's position and does nothing while readCallback is null.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.readCallback != null) {
                    adapter.readCallback.onNewsClick(news, position);
                }
            }
        });
    }
}
