/*
 * Binds a pushed news card with one thumbnail, a push time, an optional video marker, a download
 * status area and a spacer. Two factories inflate a normal or a long-title layout into this same
 * class, and both pass false for the image count. The constructor sends the show event.
 * bindContent fills every view before the base bindView runs, and its own click handlers send a
 * click event before forwarding to the adapter listener.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

/**
 * <pre>
 * 图片类型
 * </pre>
 */
public class PushOnePicHolder extends Holder {

    public final TextView titleView;
    public final RecyclingImageView thumbView;
    public final ImageView tagIcon;
    private final boolean showImagesCount;

    public final View downloadLayout;
    public final TextView downloadButton;
    public final TextView packageNameView;
    public TextView imagesCountView;
    public View paddingView;
    public TextView pushTimeView;

    public PushOnePicHolder(View view, NewsAdapter adapter, boolean showImagesCount) {
        super(view, adapter, 61);
        this.showImagesCount = showImagesCount;
        titleView = (TextView) view.findViewById(R.id.tv_title);
        thumbView = (RecyclingImageView) view.findViewById(R.id.im_thumble);
        tagIcon = (ImageView) view.findViewById(R.id.im_tv);

        downloadLayout = view.findViewById(R.id.vw_download_now);
        downloadButton = (TextView) view.findViewById(R.id.tv_download_now);
        packageNameView = (TextView) view.findViewById(R.id.tv_package_name);

        imagesCountView = (TextView) view.findViewById(R.id.tv_images_count);
        paddingView = view.findViewById(R.id.view_padding);
        pushTimeView = (TextView) view.findViewById(R.id.push_time);

        initAuxiliary();

        ImageSizeHelper.setNewsImageSize(thumbView);

        // Sent once per created holder, so reusing a holder adds no further show events.
        DataSend.sendLogWithValue("38","423", "1");
        UmengStat.onEvent("weixin_feedcard_toppush_show");
    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        View item = inflater.inflate(R.layout.adapter_push_news_one_pic, parent, false);
        return new PushOnePicHolder(item, adapter, false);
    }

    /**
     * The same holder runs over a different layout, so all binding logic is shared by both
     * variants.
     */
    public static Holder createLongTitle(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        View item = inflater.inflate(R.layout.adapter_push_news_long_title_one_pic, parent, false);
        return new PushOnePicHolder(item, adapter, false);
    }

    @Override
    public void bindView(NewsEntity news, int position) {
        // holder is always this when called from here.
        bindContent(this, news, showImagesCount, position);
        super.bindView(news, position);
    }

    /////////////////// binding view  /////////////////////
    private void bindContent(PushOnePicHolder holder, final NewsEntity entity, boolean showImagesCount, int position) {
        holder.titleView.setText(entity.title);
        pushTimeView.setText(DateUtils.formatTimeAgoSeconds(entity.getPushTime()));
        // The time color follows read state and is reassigned on every bind.
        int pushTimeColor = entity.isRead() ? R.color.feed_tag_text_bg: R.color.sub_top_sub_btn;
        NightViewUtils.applyTextColor(pushTimeView, pushTimeColor);
        if (entity.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(holder.titleView, entity);
        } else {
            TextViewHelper.applyTagTheme(holder.titleView, entity);
        }
        // The count is only turned on; both factories pass false, so their holders leave this view
        // as inflated.
        if (showImagesCount) {
            holder.imagesCountView.setVisibility(View.VISIBLE);
            holder.imagesCountView.setText(adapter.getContext().getResources().getString(R.string.weixin_images_count,entity.getImageCount()));
        }
        // Only videoType 1 shows the marker; any other value hides it without reserving space.
        holder.tagIcon.setVisibility(entity.videoType == 1 ? View.VISIBLE : View.GONE);

        holder.updateAuxiliaryInfo(entity, adapter.isChannelReadable());
        if (paddingView != null) {
            // Made visible first, so only the type 33 case below can leave the spacer hidden.
            // Trace: a readable channel with type 1 gives 12dp, and a readable channel with type
            // 33 hides it. Type 1 in any other channel also gives 12dp. All other cases stay
            // visible at their current height.
            paddingView.setVisibility(View.VISIBLE);
            if(adapter.isChannelReadable() && entity.type == 1){
                paddingView.getLayoutParams().height = ScreenUtils.dp2px(12.0F);
            }else if(adapter.isChannelReadable() && entity.type == 33){
                paddingView.setVisibility(View.GONE);
            }else if (entity.type == 1) {
                paddingView.getLayoutParams().height = ScreenUtils.dp2px(12.0F);
            } else {
                paddingView.setVisibility(View.VISIBLE);
            }
        }

        //show image
        if (entity.imageList != null && entity.imageList.size() >= 1) {
            ImageCache.create(entity.imageList.get(0))
                    .placeholder(adapter.getPlaceholderColor())
                    .into(holder.thumbView);
        } else {
            ImageCache.setDrawable(thumbView, adapter.getPlaceholderColor());
        }
        adapter.bindStatusViews(entity, holder.downloadLayout, holder.packageNameView, holder.downloadButton);

        // Own listeners are used instead of the adapter helper, so clicks also send the push click
        // event.
        bindClickListeners(holder.convertView, entity, position);
    }

    @Override
    public void buildPartView(NewsEntity entity, List<Object> payloads) {
        // Any non-empty payload re-themes the title and rebinds auxiliary info; the image and push
        // time are left as they are.
        if (payloads.isEmpty()) {
            return;
        }
        if (entity.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(titleView, entity);
        } else {
            TextViewHelper.applyTagTheme(titleView, entity);
        }
        // The sub auxiliary holder is used only in a readable channel, for a non-media, non-card
        // entry, and when it exists; otherwise the common one binds with this holder.
        if(adapter.isChannelReadable() && !entity.isMediaOrCard() && subAuxiliaryHolder != null){
            subAuxiliaryHolder.bind(entity);
        }else{
            commonAuxiliaryHolder.bind(entity, this);
        }
    }


    private void bindClickListeners(View convertView, final NewsEntity entity, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before the adapter check, so the click is counted even without
                // a listener.
                DataSend.sendLogWithValue("38","424", "1");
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
                // Returning false reports the long press as not handled.
                if (adapter == null || adapter.listener == null) {
                    return false;
                }
                return adapter.listener.onItemLongClicked(entity);
            }
        });
    }
}
