/*
 * Binds a news row with a single large image: title, optional summary, video marker, image count,
 * auxiliary info and a download status area. The constructor caches the views, sizes the image and
 * sets the adapter's placeholder colour. bindView fills all of them through bindContent before the
 * base bind runs. buildPartView handles payload-only refreshes by re-theming the title and
 * rebinding just the auxiliary section.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.text.TextUtils;
import android.view.View;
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

public class BigPicHolder extends Holder {

    public TextView titleView;
    public TextView summaryView;
    public RecyclingImageView thumbView;
    public View downloadLayout;
    public ImageView videoIconView;
    public TextView packageNameView;
    public TextView downloadView;
    public TextView imagesCountView;

    public BigPicHolder(View convertView,
                        NewsAdapter adapter) {
        // Defaults the subtype to 3 for callers that do not pass one.
        this(convertView, adapter, 3);
    }

    public BigPicHolder(View convertView,
                        NewsAdapter adapter, int subType) {
        super(convertView, adapter, subType);
        titleView = (TextView) convertView.findViewById(R.id.tv_title);
        summaryView = (TextView) convertView.findViewById(R.id.tv_read_list_item_summay);
        thumbView = (RecyclingImageView) convertView.findViewById(R.id.im_thumble);
        videoIconView = (ImageView) convertView.findViewById(R.id.im_tv);
        downloadLayout = convertView.findViewById(R.id.download_layout);
        packageNameView = (TextView) convertView.findViewById(R.id.tv_package_name);
        downloadView = (TextView) convertView.findViewById(R.id.tv_download_now);
        imagesCountView = (TextView) convertView.findViewById(R.id.tv_images_count);

        initSearchWordsLayout();
        initAuxiliary();

        ImageSizeHelper.setBigNewsImageSize(thumbView);
        // The placeholder colour is set on the view's hierarchy here and again on each load, so
        // the image area is tinted before any image arrives.
        thumbView.getHierarchyNotNull().setPlaceholderImage(adapter.getPlaceholderColor());
    }

    @Override
    public void bindView(NewsEntity item, int position) {
        // Content is bound before super.bindView, unlike the holders that call the base first.
        bindContent(this, item, position);
        super.bindView(item, position);
    }

    private void bindContent(BigPicHolder holder, NewsEntity item, int position) {

        holder.titleView.setText(item.title);
        // An extraCountJ of 1 selects applyReadingTheme for the title; any other value uses
        // applyTagTheme.
        if (item.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(holder.titleView, item);
        } else {
            TextViewHelper.applyTagTheme(holder.titleView, item);
        }

        updateSearchLayout(item);

        holder.videoIconView.setVisibility(item.videoType == 1 ? View.VISIBLE : View.GONE);

        // 图片组不显示图片数量
        if (item.type == 3) {
            holder.imagesCountView.setVisibility(View.GONE);
        } else {
            // The text comes from the weixin_images_count format string with getImageCount() as
            // its argument, so an item with 5 images has 5 filled into the format.
            holder.imagesCountView.setText(adapter.getContext().getResources().getString(R.string.weixin_images_count, item.getImageCount()));
            holder.imagesCountView.setVisibility(View.VISIBLE);
        }

        // Only the first image is loaded; with a null or empty list, no load is issued for this
        // bind.
        if (item.imageList != null && item.imageList.size() >= 1) {
            ImageCache
                    .create(item.imageList.get(0))
                    .placeholder(adapter.getPlaceholderColor())
                    .into(holder.thumbView);
        }
        // summaryView is null when the inflated layout has no summary view, and the summary is
        // then skipped entirely.
        if (summaryView != null) {
            if (item == null || TextUtils.isEmpty(item.summary)) {
                holder.summaryView.setVisibility(View.GONE);
            } else {
                holder.summaryView.setVisibility(View.VISIBLE);
                holder.summaryView.setText(item.summary);
            }

        }

        // The offset is converted from dp, so it scales with screen density.
        holder.setMorePopYOff(ScreenUtils.dpToPx(-30));

        holder.updateAuxiliaryInfo(item,adapter.isChannelReadable());

        adapter.setItemClickListeners(holder.convertView, item, position);
        // Hands the download layout and its two text views to the adapter, which sets their state
        // for this item.
        adapter.bindStatusViews(item, holder.downloadLayout, holder.packageNameView, holder.downloadView);

        updateTitleMargin(item,titleView);
    }

    @Override
    public void buildPartView(final NewsEntity item, List<Object> payloads) {
        // An empty payload list requests no partial change, so nothing is redrawn here; full
        // rebinds go through bindView.
        if (!payloads.isEmpty()) {
            if (item.extraCountJ == 1) {
                TextViewHelper.applyReadingTheme(titleView, item);
            } else {
                TextViewHelper.applyTagTheme(titleView, item);
            }

            // In a readable channel, non-media items that have a sub auxiliary holder use it and
            // return; every other case falls through to the common auxiliary holder.
            if (adapter.isChannelReadable() && !item.isMediaOrCard() && subAuxiliaryHolder != null){
                subAuxiliaryHolder.bind(item);
                return;
            }

            commonAuxiliaryHolder.bind(item, this);
        }
    }
}
