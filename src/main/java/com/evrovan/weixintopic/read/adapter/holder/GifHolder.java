/*
 * Shows an animated gif feed card through a data-bound layout and Fresco. bindView does work only
 * when a different entity object arrives: it sends a stats pair, preloads emoji images, resets
 * gifShown, loads a static cover, sets the card height from gifInfo and, on Wi-Fi, starts the gif
 * through showGif. showGif builds an auto-playing Fresco controller; the gif container appears and
 * the progress bar hides once the final image is set, and a failure clears gifShown so onGifClick
 * can try again. setProgressVisibility keeps the gif tag and the progress bar in opposite
 * visibility.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.NewsGifItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.ScrollStateCallback;
import com.evrovan.utils.LogUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.SizedImage;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;

public class GifHolder extends Holder implements ScrollStateCallback {
    private final NewsGifItemBinding binding;
    /**
     * Emoji vote helper bound to emojiVoteLayout; bindView asks it to preload each new entity's
     * emoji images.
     */
    private EmojiVoteHelper controller;
    /**
     * Card width in pixels: screen width minus the feed margin on both sides. updateAspectRatio
     * derives the height from it.
     */
    private float contentWidth;
    /**
     * Guards showGif against duplicate requests. It is reset when a new entity is bound and when a
     * load fails.
     */
    private boolean gifShown;

    /**
     * Compared by reference in bindView; getGifUrl also reads it for log messages.
     */
    private NewsEntity currentItem;

    public static Holder create(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        // Inflated with attachToParent false, so the parent can attach the root view itself.
        NewsGifItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.adapter_news_gif_item, parent, false);
        return new GifHolder(binding, adapter);
    }

    private GifHolder(NewsGifItemBinding binding, NewsAdapter adapter) {
        super(binding.getRoot(), adapter, 25);
        this.binding = binding;
        controller = new EmojiVoteHelper(adapter.getContext(), binding.emojiVoteLayout);
        binding.emojiVoteLayout.setVoteHelper(controller);
        binding.setGifHolder(this);
        binding.container.setiViewLifeCycleListener(this);
        setupHierarchy(binding, adapter);
        // getDimension returns pixels. For example, a 1080px screen with a 30px feed_margin gives
        // 1080 - 60 = 1020.
        contentWidth = ScreenUtils.getScreenWidth() - adapter.getContext().getResources().getDimension(R.dimen.feed_margin) * 2;
    }

    private void setupHierarchy(NewsGifItemBinding binding, NewsAdapter adapter) {
        com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = binding.gifIcon.getHierarchy();
        hierarchy.setPlaceholderImage(com.video.R.color.transparent);
        hierarchy.setFailureImage(com.video.R.color.transparent);
    }

    @Override
    public void bindView(NewsEntity entity, int position) {
        super.bindView(entity, position);
        // A reference check: binding the same object again skips everything below, so a gif that
        // is loading or playing is not restarted.
        if (entity != currentItem) {
            DataSend.sendLogPair("38", "293");
            currentItem = entity;
            controller.preloadEmojiImages(entity);
            if (LogUtils.DEBUG) {
                com.facebook.common.logging.FLog.v("gif", "bindView " + getGifUrl());
            }
            // Reset before showGif so the new entity is not blocked by the previous one's flag.
            gifShown = false;
            adapter.setItemClickListeners(binding.getRoot(), entity, position);
            binding.setNewsItem(entity);
            // Applies the new newsItem to the views now rather than on the next frame.
            binding.executePendingBindings();

            // Hidden until Fresco sets the final image, so only the cover shows while loading.
            binding.gifIconContainer.setVisibility(View.GONE);
            loadCover(entity, binding.gifIconSnapshot);

            updateAspectRatio(entity);

            // Off Wi-Fi the controller is cleared so no gif from an earlier item stays, the
            // progress bar hides and the gif tag shows; a tap then loads it through onGifClick.
            if (NetworkUtils.isWifiConnected(adapter.getContext())) {
                DataSend.sendLogPair("38", "286");
                showGif(entity);

                setProgressVisibility(View.VISIBLE);
            } else {
                binding.gifIcon.setController(null);
                setProgressVisibility(View.GONE);
            }
        }
    }

    private void setGifTagVisibility(int visibility) {
        binding.gifTag.setVisibility(visibility);
    }

    private void updateAspectRatio(NewsEntity entity) {
        SizedImage gifInfo = entity.gifInfo;
        // Keeps gifInfo's aspect ratio at full content width: a 400x300 gif on a 1020px width
        // gives 1020 * 300 / 400 = 765. gifInfo must be non-null and have a nonzero width.
        int height = (int) (contentWidth * gifInfo.height / gifInfo.width);
        binding.rootLayout.getLayoutParams().height = height;
        binding.rootLayout.requestLayout();
    }

    private void loadCover(NewsEntity entity, RecyclingImageView gifIconSnapshot) {
        gifIconSnapshot.setVisibility(View.VISIBLE);
        // With an empty imageList no cover is requested, but the snapshot view is still made
        // visible.
        if (!ListUtils.isEmpty(entity.imageList)) {
            ImageCache.load(entity.imageList.get(0)).placeholder(adapter.getPlaceholderColor()).into(gifIconSnapshot);
        }
    }

    private void showGif(NewsEntity entity) {
        // A second call while a request is running or done does nothing, until onFailure clears
        // the flag.
        if (gifShown) {
            return;
        }
        gifShown = true;
        SizedImage gifInfo = entity.gifInfo;


        if (LogUtils.DEBUG) {
            com.facebook.common.logging.FLog.v("gif", "showGif " + entity.getTitle() + " " + getGifUrl());
        }

        com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener = new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @Nullable Animatable anim) {
                showFinalImage(id, imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo) {
                showIntermediateImage(id, imageInfo);
            }

            public void showFinalImage(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo,
                                       @Nullable Animatable anim) {
                // Only a non-null final image reveals the gif container and hides the progress
                // bar. The gif tag is not touched, so it stays hidden.
                if (imageInfo != null) {
                    binding.gifIconContainer.setVisibility(View.VISIBLE);
                    binding.progressBar.setVisibility(View.GONE);
                    if (LogUtils.DEBUG) {
                        com.facebook.common.logging.FLog.v("gif", "onFinalImageSet " + getGifUrl());
                    }
                }
            }

            public void showIntermediateImage(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // Clearing the flag lets a later onGifClick send the request again.
                gifShown = false;
                if (LogUtils.DEBUG) {
                    com.facebook.common.logging.FLog.v("gif", "onFailure " + getGifUrl());
                }
            }
        };

        com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder decodeOptions = com.facebook.imagepipeline.common.ImageDecodeOptions.newBuilder();

        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder gifControllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
        com.facebook.imagepipeline.request.ImageRequestBuilder imageBuilder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(gifInfo.url));
        imageBuilder.setImageDecodeOptions(decodeOptions.build());
        gifControllerBuilder.setImageRequest(imageBuilder.build());

        // Passing the old controller lets Fresco reuse it, and auto-play starts the animation as
        // soon as the final image is set.
        gifControllerBuilder
                .setOldController(binding.gifIcon.getController())
                .setControllerListener(listener)
                .setAutoPlayAnimations(true);
        com.facebook.drawee.controller.AbstractDraweeController gifController = gifControllerBuilder.build();

        binding.gifIcon.setController(gifController);

        // The progress bar shows and the gif tag hides until the final image arrives.
        setProgressVisibility(View.VISIBLE);
    }

    private void setProgressVisibility(int visibility) {
        binding.progressBar.setVisibility(visibility);
        // VISIBLE for the progress bar means GONE for the gif tag, and any other value shows the
        // tag.
        setGifTagVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onEnd() {
        if (LogUtils.DEBUG) {
            com.facebook.common.logging.FLog.v("gif", "onDetachedFromWindow " + getGifUrl());
        }
    }

    public void onGifClick(View v, NewsEntity entity) {
        // Sends a stats pair on every tap, even when showGif returns early because the gif is
        // already shown.
        DataSend.sendLogPair("38", "285");
        showGif(entity);
    }

    private String getGifUrl() {
        // Returns the current item's gif URL for logging, or an empty string before any bind.
        return currentItem != null ? currentItem.gifInfo.url : "";
    }

}
