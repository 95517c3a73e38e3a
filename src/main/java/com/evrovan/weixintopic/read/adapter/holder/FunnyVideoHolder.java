/*
 * Binds a video feed item. It shows the duration label only when videoTime has text and loads the
 * first rich image's sImage as a cover into singleImg. Vertical videos size the cover from that
 * image's width and height with a 290dp argument; other videos, and the constructor, use the call
 * with 0, 0 and -1.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrovan.utils.LogUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.PicEntity;
import com.evrovan.weixintopic.read.entity.ImageInfo;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils;
import com.taltevel.common.util.ScreenUtils;

public class FunnyVideoHolder extends FunnyHolder {
    public FunnyVideoHolder(View itemView, NewsAdapter adapter, int funnyItemPosition) {
        super(itemView, adapter, funnyItemPosition);

        // singleImg is usable here even though it is declared below, because field initializers
        // run right after super() and before the rest of the constructor body.
        ImageSizeHelper.setFitImageSize(singleImg, 0, 0, -1);

        singleImg.getHierarchyNotNull().setPlaceholderImage(adapter.getPlaceholderColor());
    }

    public RecyclingImageView singleImg = (RecyclingImageView) itemView.findViewById(R.id.funny_single_img);

    public TextView videoTimeText = (TextView) itemView.findViewById(R.id.funny_video_time);


    @Override
    public void bindView(NewsEntity newsEntity, int position) {
        super.bindView(newsEntity, position);

        // A null or empty videoTime hides the label, so a recycled row does not show the previous
        // item's duration.
        if(TextUtils.isEmpty(newsEntity.videoTime)) {
            videoTimeText.setVisibility(View.GONE);
        } else {
            videoTimeText.setVisibility(View.VISIBLE);
            videoTimeText.setText(newsEntity.videoTime);
        }

        // With no pictures, the image is hidden so a recycled view shows no stale cover.
        if (ListUtils.isNotEmpty(newsEntity.richImages) && newsEntity.richImages.size() > 0) {
            singleImg.setVisibility(View.VISIBLE);
            PicEntity pics = newsEntity.richImages.get(0);
            ImageInfo imgUrlInfo = pics.sImage;

            if(LogUtils.DEBUG) {
                LogUtils.log("handy", " type " + newsEntity.isVerticalVideo() + "" +
                        " url " + imgUrlInfo.url);
            }

            // The image load starts before the size is set; both depend only on sImage and
            // isVerticalVideo.
            ImageCache.load(imgUrlInfo.url).placeholder(adapter.getPlaceholderColor()).into(singleImg);
            if (newsEntity.isVerticalVideo()) {
                ImageSizeHelper.setFitImageSize(singleImg, imgUrlInfo.width, imgUrlInfo.height,
                        ScreenUtils.dp2px(290.0F));

            } else {
                // Non-vertical covers go back to the constructor's sizing, undoing a vertical size
                // left on a recycled view.
                ImageSizeHelper.setFitImageSize(singleImg, 0, 0, -1);
            }

        } else {
            singleImg.setVisibility(View.GONE);
        }

    }

}
