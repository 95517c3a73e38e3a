/*
 * Binds an ad or news row that has a title and three thumbnails, taken from a RelativeItemData's
 * NewsEntity. The constructor sizes the three image views once. Each bind sets the title's
 * visibility and its read or unread colour, then fills the thumbnails from imageList, using the
 * adapter's bottom background drawable for any slot without a URL. Finally the adapter binds the
 * tag views, and a row click is forwarded to the adapter's readCallback.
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
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class AdMorePicHolder extends ViewHolder {

    private final TextView titleView;
    private final View footDivider;
    private final RecyclingImageView tagImage;
    private final TextView tagText;

    private final RecyclingImageView image1;
    private final RecyclingImageView image2;
    private final RecyclingImageView image3;
    ReadFirstAdapter adapter;

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindMorePic((RelativeItemData) item, position);
    }

    /**
     * Image sizes are applied here, not per bind, because the same views are reused across items.
     */
    public AdMorePicHolder(ReadFirstAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        footDivider = itemView.findViewById(R.id.foot_divider);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        tagImage = (RecyclingImageView) itemView.findViewById(R.id.im_item_tag);
        tagText =  (TextView) itemView.findViewById(R.id.tv_item_tag);
        image1 = (RecyclingImageView) itemView.findViewById(R.id.im_image1);
        image2 = (RecyclingImageView) itemView.findViewById(R.id.im_image2);
        image3 = (RecyclingImageView) itemView.findViewById(R.id.im_image3);
        ImageSizeHelper.setRelativeImageSize(image1);
        ImageSizeHelper.setRelativeImageSize(image2);
        ImageSizeHelper.setRelativeImageSize(image3);
    }

    /**
     * data must be non-null, since data.entity is read without a check. A null entity returns
     * before any view is touched.
     */
    protected void bindMorePic(RelativeItemData data, int position) {
        final NewsEntity news = data.entity;
        if (news == null) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "onBind  [data, AdMorePicHolder] ");
        }
        // An ad log entry is sent on every bind of a video ad, including rebinds.
        if(news.isVideo()) {
            DataSend.sendLogPair("39", "92");
        }
        // Both branches set visibility, so a recycled row that hid its title shows it again.
        if (TextUtils.isEmpty(news.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(news.title);
        }
        //夜间模式
        NightViewUtils.applyTextColor(titleView, news.isRead() ? R.color.feed_tag_text_bg : R.color.wx_read_title_bg);

        // A null or empty imageList counts as zero images.
        int imageSize = ListUtils2.isNotEmpty(news.imageList) ? news.imageList.size() : 0;
        // Every slot without a URL gets the background drawable, so a recycled row keeps no
        // picture from its previous item. For example, 2 URLs fill image1 and image2 and blank
        // image3, while 5 URLs fill all three and ignore the last two.
        switch (imageSize) {
            case 0:
                // 3张默认图
                ImageCache.setDrawable(image1, adapter.getBottomBackgroundDrawable());
                ImageCache.setDrawable(image2, adapter.getBottomBackgroundDrawable());
                ImageCache.setDrawable(image3, adapter.getBottomBackgroundDrawable());
                break;
            case 1:
                ImageCache.create(news.imageList.get(0)).placeholder(adapter.getBottomBackgroundDrawable()).into(image1);
                ImageCache.setDrawable(image2, adapter.getBottomBackgroundDrawable());
                ImageCache.setDrawable(image3, adapter.getBottomBackgroundDrawable());
                break;

            case 2:
                ImageCache.create(news.imageList.get(0)).placeholder(adapter.getBottomBackgroundDrawable()).into(image1);

                ImageCache.create(news.imageList.get(1)).placeholder(adapter.getBottomBackgroundDrawable()).into(image2);
                ImageCache.setDrawable(image3, adapter.getBottomBackgroundDrawable());
                break;

            default:
                ImageCache.create(news.imageList.get(0)).placeholder(adapter.getBottomBackgroundDrawable()).into(image1);

                ImageCache.create(news.imageList.get(1)).placeholder(adapter.getBottomBackgroundDrawable()).into(image2);

                ImageCache.create(news.imageList.get(2)).placeholder(adapter.getBottomBackgroundDrawable()).into(image3);
                break;
        }

        // The tag text and tag icon are set by the adapter from the news entity.
        adapter.bindTag(tagText, tagImage, news);
        // The click reports the news and the position given to this bind. Nothing happens while
        // readCallback is null.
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
