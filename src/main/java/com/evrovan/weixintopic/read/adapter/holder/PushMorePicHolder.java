/*
 * Binds a pushed news card with up to three images, a push time and a title. Creating an instance
 * sends a show event. bindContent fills every view before the base bindView runs, and
 * bindClickListeners installs handlers that send a click event and then forward to the adapter's
 * listener. buildPartView re-themes the title and auxiliary info on partial updates.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

/**
 * 多图类型：三张图片
 */
public class PushMorePicHolder extends Holder {

    public final RecyclingImageView image1View, image2View, image3View;
    public TextView titleView;
    public final View downloadLayout;
    public final TextView downloadButton;
    public final TextView packageNameView;
    public TextView imagesCountView;
    public View paddingView;
    private final boolean showImagesCount;
    public TextView pushTimeView;

    public PushMorePicHolder(View view, NewsAdapter adapter, boolean showImagesCount) {
        super(view, adapter, 62);
        this.showImagesCount = showImagesCount;
        titleView = (TextView) view.findViewById(R.id.tv_title);

        image1View = (RecyclingImageView) view.findViewById(R.id.im_image1);
        image2View = (RecyclingImageView) view.findViewById(R.id.im_image2);
        image3View = (RecyclingImageView) view.findViewById(R.id.im_image3);

        downloadLayout = view.findViewById(R.id.download_layout);
        downloadButton = (TextView) view.findViewById(R.id.tv_download_now);
        packageNameView = (TextView) view.findViewById(R.id.tv_package_name);

        imagesCountView = (TextView) view.findViewById(R.id.tv_images_count);

        paddingView = view.findViewById(R.id.view_padding);
        pushTimeView = (TextView) view.findViewById(R.id.push_time);

        initAuxiliary();
        
        ImageSizeHelper.setNewsImageSize(image1View);
        ImageSizeHelper.setNewsImageSize(image2View);
        ImageSizeHelper.setNewsImageSize(image3View);

        // Show events go out from the constructor, so they fire once per created holder, not once
        // per bind; a recycled holder shown again sends nothing. The third value is "2" here, "1"
        // in PushOnePicHolder and "0" in PushNoPicHolder.
        DataSend.sendLogWithValue("38","423", "2");
        UmengStat.onEvent("weixin_feedcard_toppush_show");
    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        View item = inflater.inflate(R.layout.adapter_push_news_more_pic, parent, false);
        return new PushMorePicHolder(item, adapter, false);
    }

    @Override
    public void bindView(NewsEntity news, int position) {
        bindContent(news, showImagesCount, position);
        super.bindView(news, position);
    }

    /////////////////// binding view  /////////////////////
    private void bindContent(final NewsEntity entity, boolean showImagesCount, int position) {
        updateTitleMargin(entity, titleView);
        pushTimeView.setText(DateUtils.formatTimeAgoSeconds(entity.getPushTime()));
        // The color depends on read state and is reassigned on every bind, so a recycled holder
        // never keeps the previous item's color.
        int pushTimeColor = entity.isRead() ? R.color.feed_tag_text_bg: R.color.sub_top_sub_btn;
        NightViewUtils.applyTextColor(pushTimeView, pushTimeColor);
        titleView.setText(entity.title);
        if (entity.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(titleView, entity);
        } else {
            TextViewHelper.applyTagTheme(titleView, entity);
        }
        // The count is only turned on, and create passes false, so holders made by create leave
        // this view as inflated.
        if (showImagesCount) {
            imagesCountView.setVisibility(View.VISIBLE);
            imagesCountView.setText(adapter.getContext().getResources().getString(R.string.weixin_images_count,entity.getImageCount()));
        }
        // A null or empty list counts as 0, so the switch never indexes into a null list.
        int imgListSize = ListUtils2.isNotEmpty(entity.imageList) ? entity.imageList.size() : 0;
        // The flag check skips building the log string when debugging is off.
        if(DebugLog.debugEnabled)DebugLog.log("MorePicHolder", "imgListSize : " + imgListSize);
        // Every slot without an image gets the placeholder color explicitly, which replaces any
        // picture left from a recycled bind. Example: 2 images fill slots one and two and leave
        // slot three as placeholder. With 5 images, all three slots are filled and the last two
        // images are not shown.
        switch (imgListSize) {
            case 0: {
                ImageCache.setDrawable(image1View, adapter.getPlaceholderColor());
                ImageCache.setDrawable(image2View, adapter.getPlaceholderColor());
                ImageCache.setDrawable(image3View, adapter.getPlaceholderColor());
                break;
            }
            case 1: {
                ImageCache.create(entity.imageList.get(0))
                        .placeholder(adapter.getPlaceholderColor())
                        .into(image1View);
                ImageCache.setDrawable(image2View, adapter.getPlaceholderColor());
                ImageCache.setDrawable(image3View, adapter.getPlaceholderColor());
                break;
            }
            case 2: {
                ImageCache.create(entity.imageList.get(0))
                        .placeholder(adapter.getPlaceholderColor())
                        .into(image1View);
                ImageCache.create(entity.imageList.get(1))
                        .placeholder(adapter.getPlaceholderColor())
                        .into(image2View);
                ImageCache.setDrawable(image3View, adapter.getPlaceholderColor());
                break;
            }
            default: {
                ImageCache.create(entity.imageList.get(0))
                        .placeholder(adapter.getPlaceholderColor())
                        .into(image1View);
                ImageCache.create(entity.imageList.get(1))
                        .placeholder(adapter.getPlaceholderColor())
                        .into(image2View);
                ImageCache.create(entity.imageList.get(2))
                        .placeholder(adapter.getPlaceholderColor())
                        .into(image3View);
                break;
            }
        }
        
        updateAuxiliaryInfo(entity, adapter.isChannelReadable());
        if(paddingView != null){
            // In a readable channel, type 2 gets a 3dp spacer and its visibility is left
            // unchanged. Every other case makes the spacer visible at its current height.
            if(adapter.isChannelReadable() && entity.type == 2){
                paddingView.getLayoutParams().height = ScreenUtils.dp2px(3.0F);
            }else {
                paddingView.setVisibility(View.VISIBLE);
            }
        }
        adapter.bindStatusViews(entity, downloadLayout, packageNameView, downloadButton);

        // Local listeners are used instead of the adapter's helper, so each click also sends the
        // push click event.
        bindClickListeners(convertView, entity, position);
    }

    @Override
    public void buildPartView(NewsEntity entity, List<Object> payloads) {
        // Any non-empty payload, whatever it contains, redraws the title theme and the auxiliary
        // info; the images, push time and padding are not touched.
        if (payloads.isEmpty()) {
            return;
        }
        if (entity.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(titleView, entity);
        } else {
            TextViewHelper.applyTagTheme(titleView, entity);
        }
        if(adapter.isChannelReadable() && !entity.isMediaOrCard() && subAuxiliaryHolder != null){
            subAuxiliaryHolder.bind(entity);
        }else{
            commonAuxiliaryHolder.bind(entity, this);
        }
    }

    private void bindClickListeners(View convertView, final NewsEntity entity, final int position) {
        // The listeners capture this bind's entity and position; the next bind replaces both
        // listeners with new captures.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before the adapter check, so clicks are counted even when no
                // listener is set.
                DataSend.sendLogWithValue("38","424", "2");
                UmengStat.onEvent("weixin_feedcard_toppush_click");
                if (adapter == null || adapter.listener == null) {
                    return;
                }
                adapter.listener.onItemPositionClicked(entity, position);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the platform treats it as
                // not handled.
                if (adapter == null || adapter.listener == null) {
                    return false;
                }
                return adapter.listener.onItemLongClicked(entity);
            }
        });
    }
}
