/*
 * An image view that downloads its own picture through ImageCache. It shows a static bitmap itself
 * or, for an animated image, hides itself and shows a separate RecyclingImageView instead.
 * setImageSrcUrl starts the load, and the result callback toggles the progress and retry layouts
 * and notifies the error and load listeners. The pipeline reference of the latest result is held
 * until the view is detached. mHasDownloaded lets repeated calls with the same URL skip reloading.
 */
package com.taltevel.common.zoomimagegroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.image.ImageResultListener;
import com.evrovan.night.widget.NightImageView;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class SelfDownloadImageView extends NightImageView{

    protected Context mContext;

    protected String mGroupTag;

    private RecyclingImageView mGifView;

    protected String mImageSrcUrl = null;

    protected StatusListener mStatusListener = null; // 此View状态变化监听
    private ImageDetailViewPagerAdapter.OnImageErrorListener mDownLoadImageErrorListener = null; // 加载图片失败监听
    private ImageDetailViewPagerAdapter.OnImageLoadListener mHasDownloadImageListener = null; // 加载图片完成监听

    protected ImageDetailViewPagerAdapter.OnPageReadyListener mDismissOnLongClickListener = null;


    /**
     * Set true only once a successful result is shown. It stays false after a failure, so a retry
     * with the same URL reloads.
     */
    public boolean mHasDownloaded = false;

    /**
     * Applied only when set, after a static bitmap arrives.
     */
    private ImageView.ScaleType resultScaleType = null;
    private int resultBgColor = -1; // 小于0表示不设置背景色
    protected int mOnConfigurationChanged = 0; // onAttachedToWindow时的屏幕方向
    protected int mCurrentConfigurationChanged = 0;

    protected RelativeLayout pb_loading_layout; // 通用进度条
    protected RelativeLayout zoom_img_retry_layout; // 图片加载失败重试布局

    public SelfDownloadImageView(Context context) {
        super(context);
        mContext = context;
    }

    public SelfDownloadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The latest successful result, closed when a different one replaces it or when the view is
     * detached.
     */
    private com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> ref;

    /**
     * 是否已有图片
     */
    public boolean hasBitmap() {
        return getDrawable() != null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Records the screen orientation each time the view is attached.
        this.mOnConfigurationChanged = this.getResources().getConfiguration().orientation;
    }

    public void setNormalProgressBarLayout(RelativeLayout pb_loading_layout) {
        this.pb_loading_layout = pb_loading_layout;
    }

    public void setZoomImgRetryLayout(RelativeLayout zoom_img_retry_layout) {
        this.zoom_img_retry_layout = zoom_img_retry_layout;
        // The argument must be non-null. Its click handler also uses the pb_loading_layout field,
        // so setNormalProgressBarLayout must be called before a tap.
        this.zoom_img_retry_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pb_loading_layout.setVisibility(View.VISIBLE);
                zoom_img_retry_layout.setVisibility(View.GONE);
                // Reloading the same URL works because a failed load leaves mHasDownloaded false.
                setImageSrcUrl(mImageSrcUrl);
            }
        });
    }

    public void setGifView(RecyclingImageView giftView){
        this.mGifView = giftView;
    }

    /**
     * 手动异步下载图片的监听类
     */
    public interface StatusListener {
        void onLoadFailed(SelfDownloadImageView view, Object target);
    }

    private void onNormalImageDownloaded() {
        // Hides the progress layout if one was set and it is not already gone.
        if (this.pb_loading_layout != null) {
            if (this.pb_loading_layout.getVisibility() != View.GONE) {
                this.pb_loading_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取图片地址
     */
    public String getImageSrcUrl() {
        return mImageSrcUrl;
    }

    /**
     * 设置加载图片失败监听
     */
    public void setDownLoadImageErrorListener(ImageDetailViewPagerAdapter.OnImageErrorListener downLoadImageErrorListener) {
        mDownLoadImageErrorListener = downLoadImageErrorListener;
    }

    private boolean isUrlChanged(String url) {
        // Null-safe comparison: null to null and "a" to "a" count as unchanged, while null to "a"
        // or "a" to null count as changed.
        return (mImageSrcUrl == null && url != null)
                || (mImageSrcUrl != null && !mImageSrcUrl.equals(url));
    }

    public synchronized void setImageSrcUrl(final String url) {
        // Skips only when the last load succeeded and the URL is the same, so a failed or
        // still-pending load is started again.
        if (mHasDownloaded && !isUrlChanged(url)) {
            return;
        }
        // Cleared before the request so the view reports not-downloaded until the new result
        // arrives.
        mHasDownloaded = false;
        mImageSrcUrl = url;
        ImageCache.create(url)
                .setFlags(true, false)
                .setAnimated(false)
                .setListener(new ImageResultListener() {
                    @Override
                    public void onSuccess(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> ref) {
                        // Kept so onDetachedFromWindow can close it.
                        if (SelfDownloadImageView.this.ref != ref) {
                            com.facebook.common.references.CloseableReference.closeSafely(SelfDownloadImageView.this.ref);
                        }
                        SelfDownloadImageView.this.ref = ref;
                        com.facebook.imagepipeline.image.CloseableImage image = ref.get();
                        // Animated images are shown by the gif view. With no gif view set, nothing
                        // is shown, mHasDownloaded stays false, and no listener is told.
                        if (image instanceof com.facebook.imagepipeline.image.CloseableAnimatedImage) {
                            //动图
                            if (mGifView != null) {
                                setVisibility(View.GONE);
                                mGifView.setVisibility(View.VISIBLE);
                                onNormalImageDownloaded();
                                mHasDownloaded = true;
                                // Requests the same URL again with a different second flag and
                                // binds it to the gif view, which then displays the animated
                                // image.
                                ImageCache.create(url).setFlags(true, true).into(mGifView);
                                if (resultBgColor >= 0) {
                                    SelfDownloadImageView.this.setBackgroundColor(resultBgColor);
                                }
                                if (mHasDownloadImageListener != null) {
                                    mHasDownloadImageListener.onImageLoaded(mImageSrcUrl);
                                }
                            }
                        } else if (image instanceof com.facebook.imagepipeline.image.CloseableBitmap) {
                            //静态图
                            setResultBmp(ImageCache.toBitmap(ref));
                            requestLayout();
                            if (mHasDownloadImageListener != null) {
                                mHasDownloadImageListener.onImageLoaded(mImageSrcUrl);
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        // 加载图片失败
                        if (pb_loading_layout != null) {
                            // mHasDownloaded is left unchanged here, which is what lets the retry
                            // tap reload the same URL.
                            pb_loading_layout.setVisibility(View.GONE);
                        }
                        if (zoom_img_retry_layout!= null) {
                            zoom_img_retry_layout.setVisibility(View.VISIBLE);
                        }
                        // 通知页面加载图片失败
                        if (mDownLoadImageErrorListener != null) {
                            mDownLoadImageErrorListener.onError(url);
                        }
                        if (mStatusListener != null) {
                            mStatusListener.onLoadFailed(SelfDownloadImageView.this, url);
                        }
                    }
                });
    }

    public void setGroupTag(String groupTag) {
        mGroupTag = groupTag;
    }

    protected void setResultBmp(Bitmap bitmap) {
        // Hides the progress layout and shows the bitmap first, then applies the optional scale
        // type and background only if they were set.
        onNormalImageDownloaded();
        setImageBitmap(bitmap);
        mHasDownloaded = true;
        if (resultScaleType != null) {
            setScaleType(resultScaleType);
        }
        if (resultBgColor >= 0) {
            setBackgroundColor(resultBgColor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulled after closing it, so a later detach does not close it again.
        if (ref != null) {
            // Releases the image held since the last successful result.
            com.facebook.common.references.CloseableReference.closeSafely(ref);
            ref = null;
        }
    }

    public void setHasDownloadImageListener(ImageDetailViewPagerAdapter.OnImageLoadListener hasDownloadImageListener) {
        mHasDownloadImageListener = hasDownloadImageListener;
    }

}
