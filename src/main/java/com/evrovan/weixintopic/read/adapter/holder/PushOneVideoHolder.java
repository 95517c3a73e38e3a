/*
 * Binds a feed card for a single pushed video. The constructor looks up the card's views, sizes
 * the thumbnail and records one impression through both DataSend and UmengStat. bindView fills the
 * title, the relative push time, the duration, the thumbnail, the auxiliary info and the download
 * status views, then re-attaches the click listener. A click marks the entity's source type, logs
 * through both DataSend and UmengStat, and hands the entity to the adapter's listener if there is
 * one.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.DateUtils;

/**
 * 头条推送 单个视频
 */

public class PushOneVideoHolder extends Holder {

    public final RecyclingImageView thumbnail;
    public final TextView title;
    public final View downloadView;
    public final TextView downloadText;
    public final TextView packageName;
    public TextView durationView;
    public TextView pushTime;

    public PushOneVideoHolder(View convertView, final NewsAdapter adapter) {
        super(convertView, adapter, 63);
        title = (TextView) convertView.findViewById(R.id.tv_title);
        thumbnail = (RecyclingImageView) convertView.findViewById(R.id.im_thumble);

        downloadView = convertView.findViewById(R.id.vw_download_now);
        downloadText = (TextView) convertView.findViewById(R.id.tv_download_now);
        packageName = (TextView) convertView.findViewById(R.id.tv_package_name);

        durationView = (TextView) convertView.findViewById(R.id.tv_duration);
        pushTime = (TextView) convertView.findViewById(R.id.push_time);

        ImageSizeHelper.setNewsImageSize(thumbnail);
        initAuxiliary();

        // The impression is logged in the constructor, not in bindView, so it counts holder
        // creations; a recycled holder that is bound to a new entity logs nothing more.
        DataSend.sendLogWithValue("38", "423", "3");
        UmengStat.onEvent("weixin_feedcard_toppush_show");
    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        View convertView = inflater.inflate(R.layout.adapter_push_news_one_video, parent, false);
        return new PushOneVideoHolder(convertView,adapter);
    }

    @Override
    public void bindView(final NewsEntity entity, final int position) {
        title.setText(entity.title);

        // The push time is formatted relative to now by DateUtils, so the same entity can show
        // different text on later rebinds.
        pushTime.setText(DateUtils.formatTimeAgoSeconds(entity.getPushTime()));

        // The push-time colour follows read state: read entries get feed_tag_text_bg and unread
        // ones get sub_top_sub_btn.
        NightViewUtils.applyTextColor(pushTime, (entity.isRead()) ? R.color.feed_tag_text_bg : R.color.sub_top_sub_btn);

        durationView.setText(entity.videoTime);
        // Only the first image is shown. A null or empty list draws the placeholder colour
        // directly, so a recycled holder does not keep the previous item's picture.
        if(entity.imageList != null && entity.imageList.size() >= 1){
            ImageCache.create(entity.imageList.get(0)).placeholder(adapter.getPlaceholderColor()).into(thumbnail);
        }else {
            ImageCache.setDrawable(thumbnail, adapter.getPlaceholderColor());
        }

        updateAuxiliaryInfo(entity, adapter.isChannelReadable());
        super.bindView(entity,position);
        TextViewHelper.applyTagTheme(title,entity);
        adapter.bindStatusViews(entity, downloadView, packageName, downloadText);

        // The listener is replaced on every bind so that the closure captures the entity and
        // position of the current item, not those of an earlier item this reused view showed.
        bindClickListener(convertView, entity, position);
    }


    private void bindClickListener(final View view, final NewsEntity entity, final int position) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source type is set before the listener runs, so whatever the listener opens
                // sees the entity already marked with source type 1.
                entity.setSourceType(1);

                DataSend.sendLogWithValue("38", "424", "3");
                UmengStat.onEvent("weixin_feedcard_toppush_click");
                // With no adapter or no listener, the click is still logged but nothing opens.
                if (adapter != null && adapter.listener != null) {
                    adapter.listener.onItemClicked(entity);
                }
            }
        });

    }
}
