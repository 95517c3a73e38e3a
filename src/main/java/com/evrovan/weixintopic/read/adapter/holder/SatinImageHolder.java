/*
 * Binds a feed card that shows one large image above an emoji vote bar, using data binding. The
 * constructor wires an EmojiVoteHelper to the vote layout. It computes the image width once from
 * the screen width, and makes the full-image button forward the current entity to the adapter
 * listener. bindView applies the entity through the binding, then loads the first image. Finally
 * it sizes the image container to the image's aspect ratio, capped at square.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.NewsSatinImageItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.Size2;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

public class SatinImageHolder extends Holder {
    private final NewsSatinImageItemBinding binding;
    private EmojiVoteHelper imageAdapter;
    /**
     * This is the pixel width the image is drawn at. adjustHeight multiplies it by the aspect
     * ratio to get the container height.
     */
    private final float imageWidth;

    private SatinImageHolder(NewsSatinImageItemBinding binding, final NewsAdapter adapter) {
        super(binding.getRoot(), adapter, 29);
        this.binding = binding;
        imageAdapter = new EmojiVoteHelper(adapter.getContext(), binding.emojiVoteLayout);

        binding.emojiVoteLayout.setVoteHelper(imageAdapter);
        // getDimension returns pixels. For example, a 1080 px screen with a 48 px feed_margin
        // gives 1080 - 96 = 984 px.
        imageWidth = ScreenUtils.getScreenWidth() - adapter.getContext().getResources().getDimension(R.dimen.feed_margin) * 2;
        binding.fullImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("38", "291");
                NewsAdapter.NewsItemListener listener = adapter.listener;
                // entity is read when the button is clicked, so the button always acts on the
                // entity most recently bound to this holder.
                if (listener != null && entity != null) {
                    listener.onItemPositionClicked(entity, 0);
                }
            }
        });
    }

    public static Holder create(LayoutInflater inflater, ViewGroup parent, final NewsAdapter adapter) {
        NewsSatinImageItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.adapter_news_satin_image_item, parent, false);
        return new SatinImageHolder(binding, adapter);
    }

    @Override
    public void bindView(NewsEntity entity, int position) {
        super.bindView(entity, position);
        DataSend.sendLogPair("38", "290");
        binding.setNewsItem(entity);
        imageAdapter.preloadEmojiImages(entity);
        adapter.setItemClickListeners(binding.getRoot(), entity, position);
        // executePendingBindings applies the binding now rather than on the next frame, so the
        // views already show this entity before the image is loaded and the height is set.
        binding.executePendingBindings();
        loadImage(entity, binding.imageView);
        adjustHeight(entity);
    }

    private void adjustHeight(NewsEntity newsItem) {
        Size2 size = newsItem.imageInfo;
        // For example, a 600x1200 image gives 2.0, which is capped to 1.0: the container becomes
        // 984 px high and the full-image button appears. A 1200x600 image gives 0.5, so the height
        // is 492 px and the button stays hidden.
        float ratio = size.height * 1.0f / size.width;
        // 过高的图片按正方形截取，并显示查看全图按钮
        if (ratio > 1.0f) {
            ratio = 1.0f;
            binding.fullImageButton.setVisibility(View.VISIBLE);
        } else {
            binding.fullImageButton.setVisibility(View.GONE);
        }
        int height = (int) (imageWidth * ratio);
        ViewGroup.LayoutParams layoutParams = binding.imageContainer.getLayoutParams();
        layoutParams.height = height;
        // The LayoutParams object is changed in place, which does not by itself trigger a new
        // layout, so requestLayout is needed for the new height to take effect.
        binding.imageContainer.requestLayout();
    }

    private void loadImage(NewsEntity NewsItem, RecyclingImageView imageView) {
        // The image view is forced visible on every bind, whatever state a previous item left it
        // in.
        imageView.setVisibility(View.VISIBLE);
        if (!ListUtils2.isEmpty(NewsItem.imageList)) {
            ImageCache.create(NewsItem.imageList.get(0)).placeholder(adapter.getPlaceholderColor()).into(imageView);
        }
    }
}
