/*
 * Binds the one-thumbnail special-topic card (type 65): a tag-highlighted title with a reading or
 * tag theme, a video marker, auxiliary info, a bottom spacer sized by item type, the thumbnail and
 * the adapter's download status views. bindItem does this work before super.bindView.
 * buildPartView later refreshes only the theme and auxiliary row for payload updates.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.TextViewHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public class SpecialTopicOnePicHolder extends Holder {
    public final int maxTagLength;
    public final TextView titleView;
    public final RecyclingImageView thumbView;
    public final ImageView tagView;
    public final View downloadView;
    public final TextView downloadButton;
    public final TextView packageNameView;
    public View paddingView;
    /**
     * Spacer height from the inflated layout, kept so a recycled holder can return to it after a
     * 12dp override; it is 0 when the spacer or its params are missing.
     */
    private final int defaultPaddingHeight;
    public String title;
    public String tagText;
    public SpecialTopicOnePicHolder(View rootView, NewsAdapter adapter) {
        // Passes view type 65 to Holder.
        super(rootView, adapter, 65);

        maxTagLength = 4;
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        thumbView = (RecyclingImageView) rootView.findViewById(R.id.im_thumble);
        tagView = (ImageView) rootView.findViewById(R.id.im_tv);
        downloadView = rootView.findViewById(R.id.vw_download_now);
        downloadButton = (TextView) rootView.findViewById(R.id.tv_download_now);
        packageNameView = (TextView) rootView.findViewById(R.id.tv_package_name);
        paddingView = rootView.findViewById(R.id.view_padding);
        defaultPaddingHeight = paddingView != null && paddingView.getLayoutParams() != null
                ? paddingView.getLayoutParams().height : 0;

        initAuxiliary();
        // The thumbnail is sized once for the holder's lifetime.
        ImageSizeHelper.setNewsImageSize(thumbView);
    }

    @Override
    public void bindView(NewsEntity item, int position) {
        bindItem(this,item,position);
        super.bindView(item, position);
        reportShow();
    }
    private void reportShow() {
        // The last value 1 marks this layout in the shared show event.
        DataSend.sendLogWithValue("38", "427", "1");
        UmengStat.onEvent("weixin_sptopic_show");
    }
    /**
     * Same highlighting as the big-picture card: tag cut to four characters, night or day badge
     * colours, and the plain title when either string is empty.
     */
    public void updateTitleStyle() {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(tagText)) {
            titleView.setText(title);
            return;
        }

        if (tagText.length() > 4) {
            tagText = tagText.substring(0, 4);
        }

        int textColor, bgColor;
        if (NightModeHelper.isNightModeOn()) {
            textColor = Color.parseColor("#453726");
            bgColor = Color.parseColor("#994800");
        } else {
            textColor = Color.parseColor("#FFEEDC");
            bgColor = Color.parseColor("#FF6614");
        }

        com.evrovan.utils.TextViewHelper.setHighlightedText(
                titleView,
                tagText, title,
                textColor, bgColor, 11f,
                Gravity.CENTER, 6
        );
    }
    /**
     * The only call passes this, so holder.thumbView and thumbView are the same view.
     */
    private void bindItem(final SpecialTopicOnePicHolder holder, final NewsEntity item, final int pos) {
        title = item.title;
        tagText = item.tag.getText();
        updateTitleStyle();
        if (item.extraCountJ == 1) {
            TextViewHelper.applyReadingTheme(holder.titleView, item);
        } else {
            TextViewHelper.applyTagTheme(holder.titleView, item);
        }
        // The video marker shows only when videoType is 1.
        holder.tagView.setVisibility(item.videoType == 1 ? View.VISIBLE : View.GONE);
        holder.updateAuxiliaryInfo(item, adapter.isChannelReadable());
        // bottom spacing depends on the item type
        if (paddingView != null) {
            // Type 1 gets a 12dp bottom gap in every channel. Type 33 in a readable channel drops
            // the gap. All other items show the view at the layout's own height.
            if (adapter.isChannelReadable() && item.type == 1) {
                // The layout params are changed in place and outlive one bind, which is why the
                // final branch writes defaultPaddingHeight back for other item types.
                paddingView.getLayoutParams().height = ScreenUtils.dpToPx(12f);
                paddingView.setVisibility(View.VISIBLE);
            } else if (adapter.isChannelReadable() && item.type == 33) {
                paddingView.setVisibility(View.GONE);
            } else if (item.type == 1) {
                paddingView.getLayoutParams().height = ScreenUtils.dpToPx(12f);
                paddingView.setVisibility(View.VISIBLE);
            } else {
                paddingView.getLayoutParams().height = defaultPaddingHeight;
                paddingView.setVisibility(View.VISIBLE);
            }
        }
        // Without an image, the thumbnail is reset to the placeholder colour so a recycled view
        // doesn't keep the previous item's picture.
        if (item.imageList != null && item.imageList.size() >= 1) {
            ImageCache.create(item.imageList.get(0)).placeholder(adapter.getPlaceholderColor()).into(holder.thumbView);
        } else {
            ImageCache.setDrawable(thumbView, adapter.getPlaceholderColor());
        }

        // The adapter binds the download row and its button from the item's status.
        adapter.bindStatusViews(item, holder.downloadView, holder.packageNameView, holder.downloadButton);
        adapter.setItemClickListeners(holder.convertView, item, pos);
    }

    @Override
    public void buildPartView(NewsEntity item, List<Object> payloads) {
        // Payload updates rebind only the theme and auxiliary row; the title text, thumbnail,
        // spacer and download views keep their last full bind.
        if (!payloads.isEmpty()) {
            if (item.extraCountJ == 1) {
                TextViewHelper.applyReadingTheme(titleView, item);
            } else {
                TextViewHelper.applyTagTheme(titleView, item);
            }
            if (adapter.isChannelReadable() && !item.isMediaOrCard() && subAuxiliaryHolder != null) {
                subAuxiliaryHolder.bind(item);
            } else {
                commonAuxiliaryHolder.bind(item, this);
            }
        }
    }
}
