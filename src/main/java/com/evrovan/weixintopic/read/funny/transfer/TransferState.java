package com.evrovan.weixintopic.read.funny.transfer;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.weixintopic.read.funny.loader.FunnyImageLoader;
import com.evrovan.weixintopic.read.funny.overlay.ProgressController;
import com.evrovan.weixintopic.read.funny.view.image.TransferImage;

/**
 * How one page of the preview opens, loads and closes. The subclasses differ in how the image is
 * loaded: a lone image, one already in the cache, or one still to download.
 */
abstract class TransferState {

    protected final TransferLayout layout;

    TransferState(TransferLayout layout) {
        this.layout = layout;
    }

    /** Builds the transition image over the thumbnail at position and grows it to full screen. */
    abstract TransferImage createImage(int position);

    /** Loads the page image at position ahead of it being shown. */
    abstract void preload(int position);

    /** Loads the image of position into image (a pager page). */
    abstract void bindImage(TransferImage image, int position);

    /**
     * Builds the closing image that shrinks from the page shown now back onto the thumbnail at
     * position; null when that thumbnail is not on screen or the page has no image yet.
     */
    TransferImage findImage(int position) {
        ImageView origin = layout.getTransferConfig().getOriginImage(position);
        TransferImage page = layout.adapter.getTransferImage(position);
        if (origin == null || !origin.isShown() || page == null || page.getDrawable() == null) {
            return null;
        }
        TransferImage image = newTransitionImage(origin);
        image.setImageDrawable(page.getDrawable());
        boolean dragged = page.getTranslationY() != 0 || page.getScaleX() != 1f;
        image.transferOut(page.getShownRect(), dragged);
        return image;
    }

    /** A full-screen transition image added to the layout, opening from origin's place. */
    protected TransferImage newTransitionImage(ImageView origin) {
        TransferImage image = new TransferImage(layout.getContext());
        image.setDuration(layout.getTransferConfig().getDuration());
        image.setLongImageTopAligned(layout.getTransferConfig().isLongImageTopAligned());
        image.setOriginRect(originRect(origin));
        image.setImageEventListener(layout.imageEventListener);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    /** Opens the page at position from its thumbnail, showing drawable while it grows. */
    protected TransferImage openFromThumbnail(int position, Drawable drawable) {
        ImageView origin = layout.getTransferConfig().getOriginImage(position);
        TransferImage image = newTransitionImage(origin);
        image.setImageDrawable(drawable != null ? drawable : thumbnail(position));
        image.transferIn();
        return image;
    }

    protected Drawable thumbnail(int position) {
        ImageView origin = layout.getTransferConfig().getOriginImage(position);
        return origin == null ? null : origin.getDrawable();
    }

    /** The thumbnail's bounds in the layout's coordinates; an empty rect at the centre without one. */
    private RectF originRect(ImageView origin) {
        if (origin == null || origin.getWidth() == 0) {
            float cx = layout.getWidth() / 2f;
            float cy = layout.getHeight() / 2f;
            return new RectF(cx, cy, cx, cy);
        }
        int[] own = new int[2];
        int[] loc = new int[2];
        layout.getLocationOnScreen(own);
        origin.getLocationOnScreen(loc);
        float left = loc[0] - own[0];
        float top = loc[1] - own[1];
        return new RectF(left, top, left + origin.getWidth(), top + origin.getHeight());
    }

    /** Loads the URL of position into image, with the progress view on its page if asked. */
    protected void loadImage(final TransferImage image, final int position, final boolean withProgress) {
        final TransferConfig config = layout.getTransferConfig();
        final String url = config.getUrls().get(position);
        final ProgressController progress = withProgress ? config.getProgressController() : null;
        FunnyImageLoader loader = config.getCache();
        loader.displayImage(url, image, thumbnail(position), new FunnyImageLoader.LoadingListener() {
            @Override
            public void onStart() {
                FrameLayout page = layout.adapter.getPageLayout(position);
                if (progress != null && page != null) {
                    progress.addProgressView(position, page);
                }
            }

            @Override
            public void onProgress(int percent) {
                if (progress != null) {
                    progress.setProgress(position, percent);
                }
            }

            @Override
            public void onEnd() {
                if (progress != null) {
                    progress.removeProgressView(position);
                }
            }

            @Override
            public void onResult(int result) {
                if (result == 1) {
                    image.enable();
                    layout.setImageClickListeners(image, url, position);
                }
            }
        });
    }
}
