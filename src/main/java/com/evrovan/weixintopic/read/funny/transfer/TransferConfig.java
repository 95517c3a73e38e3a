package com.evrovan.weixintopic.read.funny.transfer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.funny.loader.FunnyImageLoader;
import com.evrovan.weixintopic.read.funny.overlay.OverlayController;
import com.evrovan.weixintopic.read.funny.overlay.ProgressController;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one image preview: the image URLs, the thumbnails they open from (found by id under
 * a root view, in layout order), the page shown first, the overlays and the listener.
 */
public class TransferConfig {

    /** Told when the preview's like button changed the news entity. */
    public interface LikeCallback {
        void onLiked(NewsEntity entity);
    }

    private List<String> urls = new ArrayList<>();
    private List<ImageView> originImages = new ArrayList<>();
    private int currentIndex;
    private int preloadCount = 1;
    private long duration = 300;
    private int baseColor = Color.BLACK;
    private boolean gestureEnabled;
    private boolean longImageTopAligned;
    private NewsEntity newsEntity;
    private ProgressController progressController;
    private OverlayController overlayController;
    private TransferManager.PreviewListener previewListener;
    private FunnyImageLoader cache;

    public static TransferConfig build() {
        return new TransferConfig();
    }

    public TransferConfig setNewsEntity(NewsEntity newsEntity) {
        this.newsEntity = newsEntity;
        return this;
    }

    public TransferConfig setImageUrls(List<String> urls) {
        this.urls = urls == null ? new ArrayList<String>() : urls;
        return this;
    }

    public TransferConfig setProgressOverlay(ProgressController progressController) {
        this.progressController = progressController;
        return this;
    }

    public TransferConfig setIndicatorOverlay(OverlayController overlayController) {
        this.overlayController = overlayController;
        return this;
    }

    /** Enables the drag-down-to-close gesture. */
    public TransferConfig setEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
        return this;
    }

    /** Shows an image taller than the screen's shape at full width from its top, instead of whole. */
    public TransferConfig setLongImageTopAligned(boolean longImageTopAligned) {
        this.longImageTopAligned = longImageTopAligned;
        return this;
    }

    boolean isLongImageTopAligned() {
        return longImageTopAligned;
    }

    public TransferConfig setBackgroundColor(int color) {
        this.baseColor = color;
        return this;
    }

    public TransferConfig setPreviewListener(TransferManager.PreviewListener listener) {
        this.previewListener = listener;
        return this;
    }

    /** Collects the views with the given id under root (root itself included), in layout order. */
    public TransferConfig bindView(View root, int id) {
        originImages = new ArrayList<>();
        collect(root, id);
        return this;
    }

    private void collect(View view, int id) {
        if (view == null) {
            return;
        }
        if (view.getId() == id && view instanceof ImageView) {
            originImages.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id);
            }
        }
    }

    public TransferConfig setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List<String> getUrls() {
        return urls;
    }

    /** The thumbnail the page at position opens from, or null when none is bound there. */
    ImageView getOriginImage(int position) {
        return position >= 0 && position < originImages.size() ? originImages.get(position) : null;
    }

    boolean hasMultipleImages() {
        return urls.size() > 1;
    }

    boolean isSingleMode() {
        return !hasMultipleImages();
    }

    int getPreloadCount() {
        return preloadCount;
    }

    long getDuration() {
        return duration;
    }

    int getBaseColor() {
        return baseColor;
    }

    boolean isGestureEnabled() {
        return gestureEnabled;
    }

    public NewsEntity getNewsEntity() {
        return newsEntity;
    }

    ProgressController getProgressController() {
        return progressController;
    }

    OverlayController getOverlayController() {
        return overlayController;
    }

    TransferManager.PreviewListener getLongClickHandler() {
        return previewListener;
    }

    /** The like button's callback: hands the changed entity to the preview listener. */
    public LikeCallback getLikeCallback() {
        if (previewListener == null) {
            return null;
        }
        return new LikeCallback() {
            @Override
            public void onLiked(NewsEntity entity) {
                previewListener.onNewsEntity(entity);
            }
        };
    }

    FunnyImageLoader getCache() {
        return cache;
    }

    void setCache(FunnyImageLoader cache) {
        this.cache = cache;
    }
}
