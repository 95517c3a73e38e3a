/*
 * Binds a feed row (layout type 2) that has a title, three thumbnails, an optional image count, a
 * hot-word row, an auxiliary info bar and a download-status area. The constructor finds the views,
 * sets up the word row and info bar, and sizes the three images. bindView fills in all content,
 * then calls the base bindView so the header and divider logic runs after it. buildPartView
 * handles payload rebinds by only reapplying the title theme and the voice icon.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class MorePicHolder extends Holder {

    public TextView titleView;
    public final RecyclingImageView image1View;
    public final RecyclingImageView image2View;
    public final RecyclingImageView image3View;
    public final View downloadLayout;
    public final TextView downloadNowView;// 去下载
    public final TextView packageNameView;// 包名
    /**
     * Fixed for the life of the holder, since it comes from the constructor.
     */
    private final boolean showImagesCount;// 是否显示图片数量
    public TextView imagesCountView;// 显示图片数量
    public View paddingView;

    public MorePicHolder(final View itemView, NewsAdapter adapter, boolean showImagesCount) {
        super(itemView, adapter, 2);
        this.showImagesCount = showImagesCount;
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        image1View = (RecyclingImageView) itemView.findViewById(R.id.im_image1);
        image2View = (RecyclingImageView) itemView.findViewById(R.id.im_image2);
        image3View = (RecyclingImageView) itemView.findViewById(R.id.im_image3);
        downloadLayout = itemView.findViewById(R.id.download_layout);
        downloadNowView = (TextView) itemView.findViewById(R.id.tv_download_now);
        packageNameView = (TextView) itemView.findViewById(R.id.tv_package_name);
        imagesCountView = (TextView) itemView.findViewById(R.id.tv_images_count);
        paddingView = itemView.findViewById(R.id.view_padding);
        // Both calls must come before binding, because updateSearchLayout and updateAuxiliaryInfo
        // use the views they set up.
        initSearchWordsLayout();
        initAuxiliary();
        ImageSizeHelper.setNewsImageSize(image1View);
        ImageSizeHelper.setNewsImageSize(image2View);
        ImageSizeHelper.setNewsImageSize(image3View);
    }

    @Override
    public void bindView(final NewsEntity entity, int position) {
        // The content is bound before super.bindView, so the base class's divider settings are
        // applied last.
        updateContent(entity, showImagesCount, position);
        super.bindView(entity, position);
    }

    private void updateContent(final NewsEntity entity, boolean showImagesCount, int position) {
        updateTitleMargin(entity, titleView);
        titleView.setText(entity.title);
        updateSearchLayout(entity);
        // extraCountJ equal to 1 selects the reading theme, and any other value selects the tag
        // theme. buildPartView repeats the same choice.
        if (entity.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(titleView, entity);
        } else {
            TextViewHelper.applyTagTheme(titleView, entity);
        }

        // When the flag is false the count view keeps whatever visibility the layout gives it.
        if (showImagesCount) {
            imagesCountView.setVisibility(View.VISIBLE);
            imagesCountView.setText(adapter.getContext().getResources().getString(R.string
                    .weixin_images_count, entity.getImageCount()));
        }
        int imgListSize = 0;
        if (ListUtils2.isNotEmpty(entity.imageList)) {
            imgListSize = entity.imageList.size();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.print("MorePicHolder", "imgListSize : " + imgListSize);
        }

        // Each slot without a URL gets the placeholder, which also clears an image left from a
        // previous bind. Example: two URLs load slots one and two and blank slot three; five URLs
        // load only the first three.
        switch (imgListSize) {
            case 0:
                ImageCache.setDrawable(image1View, adapter.getPlaceholderColor());
                ImageCache.setDrawable(image2View, adapter.getPlaceholderColor());
                ImageCache.setDrawable(image3View, adapter.getPlaceholderColor());
                break;
            case 1:
                ImageCache.create(entity.imageList.get(0)).placeholder(adapter.getPlaceholderColor()).into(image1View);
                ImageCache.setDrawable(image2View, adapter.getPlaceholderColor());
                ImageCache.setDrawable(image3View, adapter.getPlaceholderColor());
                break;
            case 2:
                ImageCache.create(entity.imageList.get(0)).placeholder(adapter.getPlaceholderColor()).into(image1View);
                ImageCache.create(entity.imageList.get(1)).placeholder(adapter.getPlaceholderColor()).into(image2View);
                ImageCache.setDrawable(image3View, adapter.getPlaceholderColor());
                break;
            default:
                ImageCache.create(entity.imageList.get(0)).placeholder(adapter.getPlaceholderColor()).into(image1View);
                ImageCache.create(entity.imageList.get(1)).placeholder(adapter.getPlaceholderColor()).into(image2View);
                ImageCache.create(entity.imageList.get(2)).placeholder(adapter.getPlaceholderColor()).into(image3View);
                break;
        }

        // Whether the adapter's channel is readable decides whether the subscription bar may be
        // used.
        updateAuxiliaryInfo(entity, adapter.isChannelReadable());
        adapter.bindStatusViews(entity, downloadLayout, packageNameView, downloadNowView);
        adapter.setItemClickListeners(convertView, entity, position);
    }

    @Override
    public void buildPartView(NewsEntity newsEntity, List<Object> payloads) {
        // Empty payloads change nothing here.
        if (!payloads.isEmpty()) {
            if (newsEntity.extraCountJ == 1) {
                TextViewHelper.applyReadingTheme(titleView, newsEntity);
            } else {
                TextViewHelper.applyTagTheme(titleView, newsEntity);
            }

            // This matches the bar choice in updateAuxiliaryInfo. A sub holder not created yet
            // sends the update to the common bar.
            if (adapter.isChannelReadable() && !newsEntity.isMediaOrCard() && subAuxiliaryHolder != null) {
                subAuxiliaryHolder.updateVoiceIcon(newsEntity);
            } else {
                commonAuxiliaryHolder.bindVoice(newsEntity);
            }
        }
    }
}
