/*
 * Binds a single-image feed item: title, one thumbnail, an optional video marker and image count,
 * a download status area, auxiliary info and a spacer. bindView fills every view through
 * bindContent before calling the base bindView. buildPartView redraws only the parts named by
 * update payloads. showImagesCount is fixed per instance, and create always passes false.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

/**
 * <pre>
 * 图片类型
 * </pre>
 */
public class OnePicHolder extends Holder {

    public final TextView titleView;
    public final RecyclingImageView thumbView;
    public final ImageView tagIcon;
    private final boolean showImagesCount;

    public final View downloadLayout;
    public final TextView downloadButton;
    public final TextView packageNameView;
    public TextView imagesCountView;
    public View paddingView;

    public OnePicHolder(View view, NewsAdapter adapter, boolean showImagesCount) {
        super(view, adapter, 1);
        this.showImagesCount = showImagesCount;
        titleView = (TextView) view.findViewById(R.id.tv_title);
        thumbView = (RecyclingImageView) view.findViewById(R.id.im_thumble);
        tagIcon = (ImageView) view.findViewById(R.id.im_tv);

        downloadLayout = view.findViewById(R.id.vw_download_now);
        downloadButton = (TextView) view.findViewById(R.id.tv_download_now);
        packageNameView = (TextView) view.findViewById(R.id.tv_package_name);

        imagesCountView = (TextView) view.findViewById(R.id.tv_images_count);
        paddingView = view.findViewById(R.id.view_padding);
        
        // Prepares the search-word and auxiliary areas that bindContent and buildPartView update
        // later.
        initSearchWordsLayout();
        initAuxiliary();

        ImageSizeHelper.setNewsImageSize(thumbView);
    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        // attachToRoot is false, so the row gets the parent's layout params without being added to
        // the parent here.
        View item = inflater.inflate(R.layout.adapter_news_sub_rec_one_pic, parent, false);
        return new OnePicHolder(item, adapter, false);
    }

    @Override
    public void bindView(NewsEntity news, int position) {
        bindContent(this, news, showImagesCount, position);
        super.bindView(news, position);
    }

    /////////////////// binding view  /////////////////////
    private void bindContent(OnePicHolder holder, NewsEntity entity, boolean showImagesCount, int position) {
        holder.titleView.setText(entity.title);
        // An extraCountJ of 1 selects the reading theme; any other value gets the tag theme.
        if (entity.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(holder.titleView, entity);
        } else {
            TextViewHelper.applyTagTheme(holder.titleView, entity);
        }
        updateSearchLayout(entity);
        // The count is only ever turned on. With the flag off, the view is left with the
        // visibility the layout gives it.
        if (showImagesCount) {
            holder.imagesCountView.setVisibility(View.VISIBLE);
            holder.imagesCountView.setText(adapter.getContext().getResources().getString(R.string.weixin_images_count,entity.getImageCount()));
        }
        // The marker is shown only for videoType 1; otherwise it is GONE and takes no space.
        holder.tagIcon.setVisibility(entity.videoType == 1 ? View.VISIBLE : View.GONE);

        holder.updateAuxiliaryInfo(entity, adapter.isChannelReadable());
        if (paddingView != null) {
            // Spacer cases: a readable channel with type 1 shows a 12dp spacer, and a readable
            // channel with type 33 hides it. Type 1 in any other channel also gets 12dp. Anything
            // else is made visible with its height left as it was.
            if(adapter.isChannelReadable() && entity.type == 1){
                paddingView.setVisibility(View.VISIBLE);
                paddingView.getLayoutParams().height = ScreenUtils.dp2px(12.0F);
            }else if(adapter.isChannelReadable() && entity.type == 33){
                paddingView.setVisibility(View.GONE);
            }else if (entity.type == 1) {
                paddingView.setVisibility(View.VISIBLE);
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

        adapter.setItemClickListeners(holder.convertView, entity, position);
    }

    @Override
    public void buildPartView(NewsEntity entity, List<Object> payloads) {
        // An empty payload list names nothing to redraw, so the method returns without changes.
        if (payloads.isEmpty()) {
            return;
        }
        // tts is checked before searchWord, so when both arrive only the theme and auxiliary info
        // are refreshed. The sub auxiliary holder is used only in a readable channel, for a
        // non-media, non-card entry, and when it exists; every other case binds the common one.
        if (payloads.contains("tts")) {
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
        } else if(payloads.contains("searchWord")) {
            updateSearchLayout(entity);
        }
    }
}
