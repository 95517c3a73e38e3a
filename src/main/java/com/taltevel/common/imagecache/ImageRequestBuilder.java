/*
 * Collects options for one image, named by a url or a local file path, then runs the load through
 * Fresco in one of several ways: binding a controller to a RecyclingImageView (display), setting a
 * static circle-cropped bitmap on a plain ImageView (loadInto), or fetching decoded results for
 * callbacks (prefetch, fetchBitmap, fetchResult). Setters store into fields and return this, and
 * the terminal methods read those fields only when they are called, so every option must be set
 * before that call. A string starting with "http" is parsed as a URI and anything else is wrapped
 * as a file. Data source callbacks are subscribed on bolts' UI thread executor, and the many short
 * public methods are aliases that forward to one setter or loader.
 */
package com.taltevel.common.imagecache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.evrovan.fresco.loader.CallerContext;
import com.evrovan.fresco.loader.CallerContextUtils;
import com.evrovan.fresco.loader.FrescoInitializer;
import com.evrovan.image.BitmapListener;
import com.evrovan.image.ImageResultListener;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import bolts.Task;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class ImageRequestBuilder {

    /**
     * Default for fadeEnabled, copied by each builder when it is constructed, so a later change
     * does not reach builders that already exist.
     */
    public static boolean globalFadeEnabled = true;
    /**
     * Its "http" prefix decides between a URI request and a local file request.
     */
    private final String url;
    /**
     * Set by displayWithListener and kept afterwards; while non-null, every display rebuilds the
     * controller and reports to it.
     */
    private ImageLoadListener loadListener;

    public ImageRequestBuilder(String url) {
        this.url = url;
    }

    /**
     * Skips all work when the view's current controller was built for the same non-empty url and
     * no listener is set. Otherwise it configures the view's hierarchy (placeholders, fade,
     * rounding, scale type), builds a request and a controller that reuses the old one, and
     * installs it on the view. A null url passes the first check and then throws at startsWith;
     * like any other throwable it is printed and, with a listener, reported as HttpIoError.
     */
    public void display(RecyclingImageView imageView) {
        try {
            // Also handed to setOldController below, so Fresco can reuse it instead of creating a
            // fresh controller.
            DraweeController oldController = imageView.getController();
            String oldUrl = CallerContextUtils.getCallerUrl(oldController);

            // A view already bound to the same url keeps its controller, so the image is not
            // reloaded and does not flicker. An empty url always rebuilds, and so does a load
            // listener, which is only told of the result by the controller built with it.
            if (TextUtils.isEmpty(url)
                    || !TextUtils.equals(oldUrl, url)
                    || loadListener != null) {

                GenericDraweeHierarchy hierarchy = imageView.getHierarchyNotNull();
                applyPlaceholders(hierarchy);

                // Fade duration in milliseconds: 300 with fade on, 0 to show the image at once.
                hierarchy.setFadeDuration(fadeEnabled ? 300 : 0);

                // Circle crop wins over a uniform radius, which wins over per-corner radii; with
                // none of them set the hierarchy keeps whatever rounding it already had.
                if (circleCrop) {
                    hierarchy.setRoundingParams(RoundingParams.asCircle());
                } else if (roundedCorners) {
                    RoundingParams roundingParams
                            = RoundingParams.fromCornersRadius(cornerRadius);
                    // Border colour 0 and width 0, so only the corners are rounded and no border
                    // is drawn.
                    roundingParams.setBorder(0, 0.0f);
                    hierarchy.setRoundingParams(roundingParams);
                } else if (perCornerRounding) {
                    RoundingParams roundingParams = RoundingParams.fromCornersRadii(cornerRadiusTopLeft,
                            cornerRadiusTopRight,
                            cornerRadiusBottomRight,
                            cornerRadiusBottomLeft);
                    roundingParams.setBorder(0, 0.0f);
                    hierarchy.setRoundingParams(roundingParams);
                }

                applyScaleType(hierarchy, imageView);

                com.facebook.imagepipeline.request.ImageRequestBuilder builder;
                if (url.startsWith("http")) {
                    builder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
                } else {
                    builder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(url)));
                }

                // Only setResizeOptions and its aliases turn this on; the options decode a preview
                // frame and are shared by all builders.
                if (resizeEnabled) {
                    builder.setImageDecodeOptions(getDecodeOptions());
                }

                ImageRequest request = builder.build();

                // The url is stored as the controller's caller context, so a later display on this
                // view can compare it through getCallerUrl.
                PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                        .setCallerContext(new CallerContext(url))
                        .setImageRequest(request)
                        .setAutoPlayAnimations(autoPlayEnabled)
                        .setTapToRetryEnabled(retryEnabled)
                        .setOldController(oldController);

                // Adds a listener only when loadListener is set; otherwise the load reports to
                // nobody.
                attachControllerListener(controllerBuilder);

                AbstractDraweeController controller = controllerBuilder.build();
                applyDebugFlag(controller);
                imageView.setController(controller);

                if (ImageCacheLog.frescoLogEnabled) {
                    com.facebook.common.logging.FLog.d("fresco", String.format("start display %s controller %x", url, System.identityHashCode(controller)));
                }
            }
        } catch (Throwable e) {
            // Failures while building the request or controller land here, not in the controller
            // listener.
            e.printStackTrace();
            if (loadListener != null) {
                loadListener.onError(url, ImageLoadError.HttpIoError);
            }
        }
    }

    /*
     * The fluent names the app's callers use. Each only forwards to the setter or loader above.
     */

    public ImageRequestBuilder placeholder(@DrawableRes int resId) {
        return setPlaceholderResId(resId);
    }

    public ImageRequestBuilder placeholder(Drawable drawable) {
        return setPlaceholderDrawable(drawable);
    }

    public ImageRequestBuilder placeHolder(@DrawableRes int resId) {
        return setPlaceholderResId(resId);
    }

    public ImageRequestBuilder setPlaceholder(@DrawableRes int resId) {
        return setPlaceholderResId(resId);
    }

    public ImageRequestBuilder setPlaceholder(Drawable drawable) {
        return setPlaceholderDrawable(drawable);
    }

    /**
     * Sets only the placeholder drawable; no bitmap is fetched.
     */
    public ImageRequestBuilder toBitmap(Drawable placeholder) {
        return setPlaceholderDrawable(placeholder);
    }

    public ImageRequestBuilder defaultPlaceholder() {
        return withDefaults();
    }

    public ImageRequestBuilder error(@DrawableRes int resId) {
        return setFailureResId(resId);
    }

    public ImageRequestBuilder errorImage(@DrawableRes int resId) {
        return setFailureResId(resId);
    }

    public ImageRequestBuilder circle() {
        return setCircleCrop();
    }

    public ImageRequestBuilder cornerRadius(float radius) {
        return setRoundingRadius(radius);
    }

    public ImageRequestBuilder cropFocus(float x, float y) {
        return setFocusPoint(x, y);
    }

    public ImageRequestBuilder animate(boolean fadeEnabled) {
        return setFadeEnabled(fadeEnabled);
    }

    public ImageRequestBuilder setAnimated(boolean fadeEnabled) {
        return setFadeEnabled(fadeEnabled);
    }

    /**
     * This and the next three aliases set autoplay and tap-to-retry and also turn on the
     * preview-frame decode options.
     */
    public ImageRequestBuilder options(boolean autoPlayEnabled, boolean retryEnabled) {
        return setResizeOptions(autoPlayEnabled, retryEnabled);
    }

    public ImageRequestBuilder setFlags(boolean autoPlayEnabled, boolean retryEnabled) {
        return setResizeOptions(autoPlayEnabled, retryEnabled);
    }

    public ImageRequestBuilder setDecodeOptions(boolean autoPlayEnabled, boolean retryEnabled) {
        return setResizeOptions(autoPlayEnabled, retryEnabled);
    }

    public ImageRequestBuilder fadeIn(boolean autoPlayEnabled, boolean retryEnabled) {
        return setResizeOptions(autoPlayEnabled, retryEnabled);
    }

    /**
     * Returns the same builder; nothing is loaded until a terminal call such as into or display.
     */
    public ImageRequestBuilder build() {
        return this;
    }

    public void into(RecyclingImageView imageView) {
        display(imageView);
    }

    /**
     * A plain ImageView takes the loadInto path: a static, circle-cropped bitmap with no
     * controller.
     */
    public void into(ImageView imageView) {
        loadInto(imageView);
    }

    public void reset(RecyclingImageView imageView) {
        display(imageView);
    }

    public void reset(ImageView imageView) {
        loadInto(imageView);
    }

    public void intoWithListener(RecyclingImageView imageView, ImageLoadListener loadListener) {
        displayWithListener(imageView, loadListener);
    }

    public void load(RecyclingImageView imageView, ImageLoadListener loadListener) {
        displayWithListener(imageView, loadListener);
    }

    /**
     * Loads the image with no view, reporting only through the listener.
     */
    public void load(ImageLoadListener listener) {
        prefetch(listener);
    }

    /**
     * The listener gets a copy of the decoded bitmap, not the pipeline's.
     */
    public void load(BitmapListener listener) {
        fetchBitmap(listener);
    }

    public void toBitmap(BitmapListener listener) {
        fetchBitmap(listener);
    }

    public void setListener(BitmapListener listener) {
        fetchBitmap(listener);
    }

    /**
     * The listener receives the pipeline's reference itself, not a copied bitmap.
     */
    public void setListener(ImageResultListener listener) {
        fetchResult(listener);
    }

    /**
     * The listener stays on the builder, so later display calls from this builder also rebuild and
     * report to it.
     */
    public void displayWithListener(RecyclingImageView imageView, ImageLoadListener loadListener) {
        this.loadListener = loadListener;
        display(imageView);
    }

    /**
     * Draws Fresco's debug overlay on the image when the drawable log tag is enabled; other
     * controller types are left as they are.
     */
    private void applyDebugFlag(DraweeController controller) {
        if (ImageCacheLog.frescoDrawableLogEnabled
                && controller instanceof PipelineDraweeController) {
            PipelineDraweeController pipelineController = (PipelineDraweeController) controller;
            pipelineController.setDrawDebugOverlay(true);
        }
    }

    /**
     * A non-zero resource id wins over the drawable; otherwise the drawable is set even when it is
     * null. The failure image follows the same rule.
     */
    private void applyPlaceholders(GenericDraweeHierarchy hierarchy) {
        if (placeholderResId != 0) {
            hierarchy.setPlaceholderImage(placeholderResId);
        } else {
            hierarchy.setPlaceholderImage(placeholderDrawable);
        }

        if (failureResId != 0) {
            hierarchy.setFailureImage(failureResId);
        } else {
            hierarchy.setFailureImage(failureDrawable);
        }
    }

    /**
     * Attached only when loadListener is set. A failed final image reports HttpIoError; a final
     * image reports success tagged MemCache, or onSuccessWithSize with the decoded width and
     * height for a SizedImageLoadListener. The other events only log.
     */
    private void attachControllerListener(PipelineDraweeControllerBuilder controllerBuilder) {
        if (loadListener != null) {
            if (ImageCacheLog.frescoLogEnabled) {
                DebugLog.log("fresco", "setControllerListener " + url);
            }
            controllerBuilder.setControllerListener(
                    new BaseControllerListener() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            if (ImageCacheLog.frescoLogEnabled) {
                                DebugLog.log("fresco", "id " + id + " url " + url);
                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, Object imageInfo) {
                            logIntermediateImage(id, (ImageInfo) imageInfo);
                        }

                        @Override
                        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                            logFinalImage(id, (ImageInfo) imageInfo, animatable);
                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                            if (ImageCacheLog.frescoLogEnabled) {
                                DebugLog.log("fresco", "id " + id + " url " + url);
                            }
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            if (ImageCacheLog.frescoLogEnabled) {
                                DebugLog.log("fresco", "id " + id + " url " + url);
                                DebugLog.logError("handy", throwable.getLocalizedMessage());
                            }
                            // Runs whether or not logging is on; every throwable maps to
                            // HttpIoError.
                            loadListener.onError(url, ImageLoadError.HttpIoError);
                        }

                        @Override
                        public void onRelease(String id) {
                            if (ImageCacheLog.frescoLogEnabled) {
                                DebugLog.log("fresco", "id " + id);
                            }
                        }

                        public void logIntermediateImage(String id, ImageInfo imageInfo) {
                            if (ImageCacheLog.frescoLogEnabled) {
                                DebugLog.log("fresco", "id " + id + " url " + url);
                            }
                        }

                        // Besides logging, this is where success is delivered to the load
                        // listener.
                        public void logFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                            if (ImageCacheLog.frescoLogEnabled) {
                                DebugLog.log("fresco", "id " + id + " url " + url);
                            }
                            if (loadListener instanceof SizedImageLoadListener) {
                                ((SizedImageLoadListener) loadListener).onSuccessWithSize(url, ImageSource.MemCache, imageInfo.getWidth(), imageInfo.getHeight());
                            } else {
                                loadListener.onSuccess(url, ImageSource.MemCache);
                            }
                        }
                    });
        }
    }

    /**
     * Built once on first use and kept in a static field, so every builder shares the same
     * preview-frame options.
     */
    private ImageDecodeOptions getDecodeOptions() {
        if (decodeOptions == null) {
            ImageDecodeOptionsBuilder builder = ImageDecodeOptions.newBuilder();
            builder.setDecodePreviewFrame(true);
            decodeOptions = builder.build();
        }
        return decodeOptions;
    }

    /**
     * Picks the Fresco scale type: the builder's own scaleType if set, else the view's ImageView
     * scale type, else CENTER_CROP. MATRIX and a null view scale type keep CENTER_CROP. Example: a
     * view set to FIT_CENTER with no setFocusPoint call gets FIT_CENTER.
     */
    private void applyScaleType(GenericDraweeHierarchy hierarchy, RecyclingImageView imageView) {
        ScalingUtils.ScaleType frescoScaleType
                = ScalingUtils.ScaleType.CENTER_CROP;

        if (scaleType != null) {
            switch (scaleType) {

                case ST_FIT_XY:
                    frescoScaleType = ScalingUtils.ScaleType.FIT_XY;
                    break;
                case ST_FIT_START:
                    frescoScaleType = ScalingUtils.ScaleType.FIT_START;
                    break;
                case ST_FIT_CENTER:
                    frescoScaleType = ScalingUtils.ScaleType.FIT_CENTER;
                    break;
                case ST_FIT_END:
                    frescoScaleType = ScalingUtils.ScaleType.FIT_END;
                    break;
                case ST_CENTER:
                    frescoScaleType = ScalingUtils.ScaleType.CENTER;
                    break;
                case ST_CENTER_INSIDE:
                    frescoScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
                    break;
                case ST_CENTER_CROP:
                    frescoScaleType = ScalingUtils.ScaleType.CENTER_CROP;
                    break;
                case ST_FOCUS_CROP:
                    frescoScaleType = ScalingUtils.ScaleType.FOCUS_CROP;
                    break;
            }
        } else {
            ImageView.ScaleType gScaleType = imageView.getScaleType();
            if (gScaleType != null) {
                switch (gScaleType) {
                    case FIT_XY:
                        frescoScaleType = ScalingUtils.ScaleType.FIT_XY;
                        break;
                    case FIT_START:
                        frescoScaleType = ScalingUtils.ScaleType.FIT_START;
                        break;
                    case FIT_CENTER:
                        frescoScaleType = ScalingUtils.ScaleType.FIT_CENTER;
                        break;
                    case FIT_END:
                        frescoScaleType = ScalingUtils.ScaleType.FIT_END;
                        break;
                    case CENTER:
                        frescoScaleType = ScalingUtils.ScaleType.CENTER;
                        break;
                    case CENTER_CROP:
                        frescoScaleType = ScalingUtils.ScaleType.CENTER_CROP;
                        break;
                    case CENTER_INSIDE:
                        frescoScaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
                        break;
                    case MATRIX:
                        break;
                }
            }
        }
        hierarchy.setActualImageScaleType(frescoScaleType);

        // The focus point only affects FOCUS_CROP; the image center is used when none was set.
        if (frescoScaleType == ScalingUtils.ScaleType.FOCUS_CROP) {
            if (focusPoint != null) {
                hierarchy.setActualImageFocusPoint(focusPoint);
            } else {
                hierarchy.setActualImageFocusPoint(getDefaultFocusPoint());
            }
        }
    }

    /**
     * Center of the image in fractions, created once and shared by all builders.
     */
    private PointF getDefaultFocusPoint() {
        if (defaultFocusPoint == null) {
            defaultFocusPoint = new PointF(0.5f, 0.5f);
        }
        return defaultFocusPoint;
    }

    /**
     * 0 means no resource, in which case the placeholder drawable is used.
     */
    public ImageRequestBuilder setPlaceholderResId(int resId) {
        placeholderResId = resId;
        return this;
    }

    private int placeholderResId;

    public ImageRequestBuilder setPlaceholderDrawable(Drawable drawable) {
        placeholderDrawable = drawable;
        return this;
    }

    private Drawable placeholderDrawable;

    /**
     * 0 means no resource, in which case the failure drawable is used.
     */
    public ImageRequestBuilder setFailureResId(int resId) {
        failureResId = resId;
        return this;
    }

    public ImageRequestBuilder setFailureDrawable(Drawable drawable) {
        failureDrawable = drawable;
        return this;
    }

    /**
     * Every failure shows resId; the listed error kinds are not consulted.
     */
    public ImageRequestBuilder setFailureResIdFor(
            final @DrawableRes int resId, @Deprecated
            final ImageLoadError... imageLoadError) {
        failureResId = resId;
        return this;
    }

    private int failureResId;

    private Drawable failureDrawable;

    /**
     * Radius in pixels for all four corners; a circle crop takes precedence in display.
     */
    public ImageRequestBuilder setRoundingRadius(float radius) {
        roundedCorners = true;
        cornerRadius = radius;
        return this;
    }

    private boolean roundedCorners;

    private float cornerRadius;

    public ImageRequestBuilder setCircleCrop() {
        circleCrop = true;
        return this;
    }

    private boolean circleCrop;

    /**
     * Overrides the global default copied at construction.
     */
    public ImageRequestBuilder setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
        return this;
    }

    public ImageRequestBuilder withDefaults() {
        return this;
    }

    /**
     * Captures globalFadeEnabled at the moment the builder is constructed.
     */
    private boolean fadeEnabled = globalFadeEnabled;
    private static ImageDecodeOptions decodeOptions;

    /**
     * x and y are fractions of the image in [0, 1], e.g. (0.5, 0) keeps the top-center in view.
     * Also forces FOCUS_CROP, overriding the view's own scale type. Out-of-range values throw
     * IllegalArgumentException.
     */
    public ImageRequestBuilder setFocusPoint(float x, float y) {
        if (x < 0 || x > 1) {
            throw new IllegalArgumentException("x must between 0 and 1");
        }

        if (y < 0 || y > 1) {
            throw new IllegalArgumentException("y must between 0 and 1");
        }

        scaleType = ImageScaleType2.ST_FOCUS_CROP;

        focusPoint = new PointF(x, y);
        return this;
    }

    private PointF focusPoint;

    /**
     * Null means the view's own scale type decides.
     */
    private ImageScaleType2 scaleType;

    /**
     * Used only by display, for animation autoplay and tap-to-retry.
     */
    private boolean autoPlayEnabled;
    private boolean retryEnabled;

    public ImageRequestBuilder setResizeOptions(boolean autoPlayEnabled, boolean retryEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
        this.retryEnabled = retryEnabled;
        resizeEnabled = true;
        return this;
    }

    /**
     * Turns on the shared preview-frame decode options in display.
     */
    private boolean resizeEnabled;

    private boolean perCornerRounding;

    private float cornerRadiusTopLeft;
    private float cornerRadiusTopRight;
    private float cornerRadiusBottomRight;
    private float cornerRadiusBottomLeft;

    private static PointF defaultFocusPoint;

    /**
     * Success is reported only when dataSource.isFinished() holds, and it is always tagged DiskCache.
     * Cancellation reaches onCancel, which nothing else in this class calls.
     */
    public void prefetch(@NonNull final ImageLoadListener listener) {
        // A null url also goes through ImageRequest.fromUri; only non-null strings not starting
        // with "http" become file requests.
        DataSource<CloseableReference<CloseableImage>> source
                = Fresco.getImagePipeline().fetchDecodedImage(
                url == null || url.startsWith("http") ? ImageRequest.fromUri(url) : ImageRequest.fromFile(new File(url)), null);
        // Callbacks run on bolts' UI thread executor.
        source.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate results, such as progressive scans, arrive with isFinished false
                // and are ignored, so only the final result is reported.
                if (dataSource.isFinished()) {
                    listener.onSuccess(url, ImageSource.DiskCache);
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                listener.onCancel(url);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onError(url, ImageLoadError.HttpIoError);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 返回可以操作的bitmap对象.
     */
    public void fetchBitmap(@NonNull final BitmapListener listener) {
        // Chooses a URI or file request the same way as prefetch.
        DataSource<CloseableReference<CloseableImage>> source
                = Fresco.getImagePipeline().fetchDecodedImage(url == null || url.startsWith("http") ? ImageRequest.fromUri(url) : ImageRequest.fromFile(new File(url)), null);
        // BaseBitmapDataSubscriber passes null for an image that is not a plain bitmap, such as an
        // animation, which ends in onFailure.
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                if (listener != null) {
                    // A missing or recycled bitmap cannot be copied, so it fails at once.
                    if (bitmap == null || bitmap.isRecycled()) {
                        listener.onFailure();
                    } else {
                        // The copy is made here, while the pipeline's bitmap is still valid. A
                        // failed copy, out of memory included, ends in onFailure below.
                        Bitmap copied = null;
                        try {
                            copied = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        final Bitmap bmp = copied;
                        // The null check runs on the executor from FrescoInitializer; an onFailure
                        // from there runs on that thread, while onSuccess is posted.
                        ExecutorService executor = FrescoInitializer.getExecutor();
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The listener gets its own bitmap, not the pipeline's, and
                                    // receives it on the main handler.
                                    if (bmp == null || bmp.isRecycled()) {
                                        listener.onFailure();
                                        return;
                                    }
                                    Handler handler = FrescoInitializer.getMainHandler();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onSuccess(bmp);
                                        }
                                    });
                                } catch (Throwable e) {
                                    // Covers failures in this task, including the post; a throw
                                    // from onSuccess itself happens later on the main thread and
                                    // is not caught here.
                                    listener.onFailure();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onFailure();
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                // Cancellation is reported as a failure.
                listener.onFailure();
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 返回一个参考计数的图片对象.
     */
    public void fetchResult(@NonNull final ImageResultListener listener) {
        DataSource<CloseableReference<CloseableImage>> source
                = Fresco.getImagePipeline().fetchDecodedImage(url.startsWith("http") ? ImageRequest.fromUri(url) : ImageRequest.fromFile(new File(url)), null);
        source.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The listener gets the reference from getResult, which it then owns and has to
                // close; it can be null, and since isFinished is not checked, intermediate results
                // can arrive here too.
                listener.onSuccess(dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onFailure();
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Shows the placeholder at once, then decodes a static image and sets a circle-cropped copy on
     * the view; on failure it shows the failure image. The circle crop is applied whatever
     * rounding options were set, and none of display's hierarchy options apply.
     */
    public void loadInto(@NonNull final ImageView view) {
        setPlaceholderOn(view, placeholderResId, placeholderDrawable);
        // Forcing a static decode asks for a still image even from an animated source, and no
        // preview frame is decoded.
        ImageDecodeOptions options = ImageDecodeOptions.newBuilder()
                .setDecodePreviewFrame(false)
                .setForceStaticImage(true)
                .build();
        final ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(url.startsWith("http") ? Uri.parse(url) : Uri.fromFile(new File(url)))
                .setImageDecodeOptions(options)
                .build();

        DataSource<CloseableReference<CloseableImage>> source
                = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        source.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                CloseableReference<CloseableImage> ref = null;
                CloseableReference<Bitmap> previewRef = null;
                try {
                    // Both references are closed in finally; the view keeps working because it
                    // receives the new bitmap made by toCircleBitmap, not the pipeline's.
                    ref = dataSource.getResult();
                    CloseableImage image = ref.get();

                    Bitmap bitmap = null;
                    if (image != null) {
                        if (image instanceof CloseableBitmap) {
                            bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                        } else if (image instanceof CloseableAnimatedImage) {
                            // For an animated image only the single bitmap from result.getPreviewBitmap() is
                            // used. If it is missing, nothing is set.
                            AnimatedImageResult result = ((CloseableAnimatedImage) image).getImageResult();
                            if (result == null) {
                                return;
                            }

                            // getPreviewBitmap hands back its own reference, closed in finally
                            // together with ref.
                            previewRef = result.getPreviewBitmap();
                            if (previewRef == null) {
                                return;
                            }

                            bitmap = previewRef.get();
                        }
                        if (bitmap != null) {
                            bitmap = toCircleBitmap(bitmap);
                        }
                        // toCircleBitmap returns null for a recycled source, which leaves the view
                        // unchanged.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    CloseableReference.closeSafely(previewRef);
                    CloseableReference.closeSafely(ref);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // With neither a failure resource nor a failure drawable set, the view keeps the
                // placeholder.
                setPlaceholderOn(view, failureResId, failureDrawable);
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A non-zero resource id wins; with neither set the view is left unchanged.
     */
    private void setPlaceholderOn(@NonNull ImageView view, int resId, Drawable drawable) {
        if (resId != 0) {
            view.setImageResource(resId);
        } else if (drawable != null) {
            view.setImageDrawable(drawable);
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the source's size, transparent except for a circle on the
     * centered square of the shorter side. Example: 400x300 gives x = 50, source rect (50, 0, 350,
     * 300) and r = 150, so a circle of radius 150 centered at (200, 150). Returns null for a null
     * or recycled source.
     */
    public static Bitmap toCircleBitmap(@NonNull Bitmap source) {
        Bitmap outputBitmap = null;
        if (source == null || source.isRecycled()) {
            return outputBitmap;
        }
        int width = source.getWidth(); //图片的宽度
        int height = source.getHeight(); // 图片的高度
        //获取宽跟高最短的边的长度
        int srcWidthSide;
        int srcHeightSide;
        int x = 0, y = 0;
        float r;

        if (width > height) {
            x = (width - height) / 2;
            srcWidthSide = x + height;
            srcHeightSide = height;
            // Integer division before the float: an odd side such as 301 gives r = 150.
            r = height / 2;
        } else if (height > width) {
            y = (height - width) / 2;
            srcHeightSide = y + width;
            srcWidthSide = width;
            r = width / 2;
        } else {
            srcWidthSide = width;
            srcHeightSide = height;
            r = height / 2;
        }
        outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);

        Paint paint = new Paint();
        Rect srcRect = new Rect(x, y, srcWidthSide, srcHeightSide); //截取图片大小
        RectF rectF = new RectF(srcRect); //转为RectF以方便绘制
        paint.setAntiAlias(true);

        // Clears the new bitmap to fully transparent.
        canvas.drawARGB(0, 0, 0, 0);

        // Only this color's opaque alpha matters; it marks where the circle mask is.
        paint.setColor(0xff424242);

        // A rounded rectangle whose corner radius is half its side is a circle.
        canvas.drawRoundRect(rectF, r, r, paint); //按半径去截取
        // SRC_IN keeps source pixels only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Same source and destination rect, so the pixels are copied without scaling.
        canvas.drawBitmap(source, srcRect, srcRect, paint);
        return outputBitmap;
    }
}
