/*
 * Binds a feed row that shows an advertised video with a cover image and a download sub-item. The
 * constructor hands the video area to a SohuVideoHolderHelper and fills the helper's view arrays
 * with both its own views and the download sub-item's views, so one helper call updates both.
 * bindView fills the base row, then the data binding, then the helper, and hides the ad part for
 * entries whose URL type is 0. Detaching resets the helper, and the folding and player calls all
 * pass straight to it.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.activity.src.binding.NewsAdVideoItemBinding;
import com.evrovan.activity.src.binding.NewsDownloadAppSubItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;

/**
 * 带图片的广告视频
 */

public class AdVideoHolder extends Holder implements Foldable, VideoPlayerHost {
    private final NewsAdVideoItemBinding binding;

    private SohuVideoHolderHelper videoPart;

    private AdVideoHolder(NewsAdVideoItemBinding binding, NewsAdapter adapter) {
        super(binding.getRoot(), adapter, 30);

        videoPart = new SohuVideoHolderHelper(binding.getRoot(), adapter, this, binding.videoContainer);
        this.binding = binding;

        initAuxiliary();

        ImageSizeHelper.setBigNewsImageSize(binding.coverBinding.coverLayout.coverImage);

        // ad item
        NewsDownloadAppSubItemBinding subItemBinding = binding.downloadBinding;
        // Assigned first because the playViews array built just below reads this field.
        videoPart.adContainer = subItemBinding.container;

        // normal video & ad item
        videoPart.playViews = new View[]{videoPart.binding.getRoot(), videoPart.adContainer};
        videoPart.sourceViews = new TextView[]{videoPart.binding.titleText, subItemBinding.titleText};
        videoPart.detailViews = new TextView[]{videoPart.binding.subText, subItemBinding.actionText};
    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        NewsAdVideoItemBinding adVideoItemBinding = DataBindingUtil.inflate(
                inflater,
                R.layout.adapter_news_ad_video_item,
                parent,
                false
        );
        return new AdVideoHolder(adVideoItemBinding, adapter);
    }

    @Override
    public void bindView(NewsEntity item, int position) {
        // Passes false for channel readability, where the other holders pass
        // adapter.isChannelReadable().
        updateAuxiliaryInfo(item,false); //提前设置
        super.bindView(item, position);

        this.binding.setNewsEntity(item);
        // Makes the entity's bindings apply now rather than on the next frame, before the helper
        // binds into the same layout.
        this.binding.executePendingBindings();
        videoPart.bindEntity(item, position);

        bindAdInfo(item);

        DataSend.sendLogPair("38", "308");
    }

    protected void bindAdInfo(NewsEntity item) {
        videoPart.bindContent(item);
        // Runs after bindContent, so the ad container ends hidden for URL type 0 whatever the
        // helper set; for any other type the helper's visibility stays.
        if (item.getUrlType() == 0) {
            videoPart.adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public VideoLayoutControl getIVideo() {
        return videoPart.getIVideo();
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        // Runs after the base detach so the row is recycled with the helper reset.
        videoPart.reset();
    }

    @Override
    public boolean isFolded() {
        return videoPart.isFolded();
    }

    @Override
    public void fold() {
        videoPart.fold();
    }
}
