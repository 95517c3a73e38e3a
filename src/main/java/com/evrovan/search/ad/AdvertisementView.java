/*
 * Shows a cached or supplied advertisement item in a container, and hides the container when the
 * item is unusable or its image fails. bindAd builds the card view and sets its margins by night
 * mode and skin, then fetches the decoded image through Fresco's pipeline. Only when a bitmap
 * arrives on the UI thread is the card placed in the container and a drawee controller attached.
 * The last shown picture URL is shared state: it stops the same ad from being added again, and it
 * is cleared when the margins change so the view is rebuilt.
 */
package com.evrovan.search.ad;

import bolts.Task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.card.AdvertisementCard;
import com.evrovan.search.card.item.AdvertisementItem;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class AdvertisementView {

    private static final String TAG = "AdView";
    private final ViewGroup container;
    /**
     * URL of the picture currently in the container; null or empty means the next loaded bitmap
     * always adds the card view again.
     */
    private String lastPicUrl;
    private int rightMargin = ScreenUtils.dp2px(10F);
    private int adHeight = ScreenUtils.dp2px(40F);
    private final AdCloseListener listener;
    /**
     * Left margin applied on the previous bind, 0 when a skin is active; each bind compares
     * against it to detect a margin change.
     */
    private int lastMarginLeft = 0;

    private com.evrovan.search.card.AdvertisementCard card;

    public static interface AdCloseListener {

        /**
         * called after the ad was closed
         */
        void onAdClose();
    }

    public AdvertisementView(Activity activity, ViewGroup adContainerView, AdCloseListener listener) {
        container = adContainerView;
        card = new AdvertisementCard(activity);
        this.listener = listener;
    }

    /**
     * Does nothing when the cache returns null, so the container keeps whatever visibility it
     * already had.
     */
    public void loadCachedAd() {
        AdvertisementItem ad = AdvertisementItem.getDataFromCache();
        if (ad != null) {
            showAd(ad);
        }
    }

    /**
     * Any exception or error from binding is printed and swallowed, so a bad item cannot crash the
     * caller; the container may be left in its previous state.
     */
    public void showAd(final AdvertisementItem item) {
        try {
            bindAd(item);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void bindAd(final AdvertisementItem item) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, ".");
        }
        // Each rejected case ends here with the container hidden, and nothing is fetched.
        if (item == null || !item.isValid() || item.isClicked() || TextUtils.isEmpty(item.getStartPageId())) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "ad is invalid.");
            }
            container.setVisibility(View.GONE);
            return;
        } else {
            // The card view is built on every bind but added to the container only later, once the
            // bitmap loads and the URL differs from lastPicUrl.
            View mAdView = card.buildCardView(item, container, listener);
            final SimpleDraweeView picView = (SimpleDraweeView) mAdView.findViewById(R.id.im_promotion);
            final ImageView closeView = (ImageView) mAdView.findViewById(R.id.im_close);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdView.getLayoutParams();
            // With a skin active and night mode off, the card spans the full width; otherwise the
            // entry margins apply. Clearing lastPicUrl when the left margin changes makes the next
            // loaded bitmap add the newly built view instead of keeping the old one with stale
            // margins.
            if (!NightModeHelper.isNightModeOn() && !SkinUtils.hasNoCurrentSkin()) {
                if (lastMarginLeft != 0) {
                    lastPicUrl = null;
                }
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                lastMarginLeft = 0;
            } else {
                if (lastMarginLeft != (int) mAdView.getResources().getDimension(R.dimen.entry_margin_left)) {
                    lastPicUrl = null;
                }
                layoutParams.leftMargin = (int) mAdView.getResources().getDimension(R.dimen.entry_margin_left);
                layoutParams.rightMargin = (int) mAdView.getResources().getDimension(R.dimen.entry_margin_right);
                lastMarginLeft = (int) mAdView.getResources().getDimension(R.dimen.entry_margin_left);
            }
            mAdView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams closeLayoutParams = (RelativeLayout.LayoutParams) closeView.getLayoutParams();
            closeLayoutParams.rightMargin = rightMargin;
            closeView.setLayoutParams(closeLayoutParams);

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest imageRequest = ImageRequest.fromUri(item.getPicUrl());

            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "picUrl : " + item.getPicUrl());
            }
            // This fetch acts only as a gate: the bitmap itself is not drawn, and the drawee view
            // loads the same URL again through its controller.
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchDecodedImage(imageRequest, null);

            BaseBitmapDataSubscriber bitmapDataSubscriber = new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log(TAG, "onNewResultImpl.");
                    }
                    // The same URL as last time means the card already shows this picture, so
                    // nothing is replaced and no show is reported again.
                    if (TextUtils.isEmpty(lastPicUrl) || !lastPicUrl.equals(item.getPicUrl())) {
                        lastPicUrl = item.getPicUrl();

                        // Removing all children first keeps at most one card in the container.
                        container.removeAllViews();
                        container.addView(mAdView);
                        container.setVisibility(View.VISIBLE);

                        // This local listener is Fresco's controller listener, and inside this
                        // block it shadows the AdCloseListener field.
                        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                if (DebugLog.debugEnabled) {
                                    DebugLog.log(TAG, "onFinalImageSet.");
                                }
                                // Posted to the picture view so the resize runs from its message
                                // queue after the image is set; the container gets the fixed 40dp
                                // height.
                                picView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                                        layoutParams.height = adHeight;
                                        container.setLayoutParams(layoutParams);
                                        container.setVisibility(View.VISIBLE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                if (DebugLog.debugEnabled) {
                                    DebugLog.log(TAG, "onFailure.");
                                }
                                // A drawee failure hides the whole container, even though it was
                                // already made visible above.
                                picView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        container.setVisibility(View.GONE);
                                    }
                                });
                            }
                        };

                        AbstractDraweeController draweeController;
                        // GIF items get auto-playing animations, and both branches reuse the
                        // previous controller through setOldController.
                        if (item.isGif()) {
                            // play the GIF animation automatically
                            draweeController = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(listener)
                                    .setUri(item.getPicUrl())
                                    .setOldController(picView.getController())
                                    .setAutoPlayAnimations(true)
                                    .build();
                            picView.setController(draweeController);
                        } else {
                            // use the PipelineDraweeControllerBuilder to build the controller.
                            draweeController = Fresco.newDraweeControllerBuilder()
                                    .setControllerListener(listener)
                                    .setUri(item.getPicUrl())
                                    .setOldController(picView.getController())
                                    .build();
                            picView.setController(draweeController);
                        }

                        // Reported right after the view is added and made visible, before the
                        // drawee image finishes loading.
                        reportShow();
                    }
                }

                @Override
                public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log(TAG, "onCancellation.");
                    }
                    // Only logs and defers to the base class, so cancellation leaves the
                    // container's visibility unchanged.
                    super.onCancellation(dataSource);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log(TAG, "onFailureImpl.");
                    }
                    // A failed fetch hides the container, whether or not an earlier ad was shown
                    // in it.
                    container.setVisibility(View.GONE);
                }
            };
            // Callbacks run on the Bolts UI thread executor, so the subscriber can touch views
            // directly.
            dataSource.subscribe(bitmapDataSubscriber, Task.UI_THREAD_EXECUTOR);
        }
    }

    public void setContainerVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    public View getView() {
        return container;
    }

    /**
     * Sends the card's show pingback only while the container is visible. It is public, so callers
     * can report a show again outside bindAd.
     */
    public void reportShow() {
        if (container != null && container.getVisibility() == View.VISIBLE && card != null) {
            card.onAdShowPingBack();
        }
    }
}
