/*
 * Shows a swipeable full-screen gallery of image URLs passed in by intent, with a position
 * counter, save, share and a scan button that hands the current image's URL to another activity.
 * The static gotoActivity helpers pack the URL list, start index, shitu flag and an optional
 * ImageFromInfo into the intent. onCreate parses these, binds views, builds the pager adapter,
 * attaches listeners and then fills the adapter with one Bundle per URL. mCurrScreen, kept up to
 * date by the page-change listener, indexes mImageUrl for every action. mCanDownloadCurrentImg,
 * set by the adapter's load callbacks, gates those actions and greys their labels, while a
 * ReadingTimer runs across resume and pause and its total is logged on destroy.
 */
package com.evrovan.weixintopic.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.UrlUtils2;
import com.evrovan.data.CommentSuccessEvent;
import com.evrovan.search.qrcode.translator.TranslatorViewfinderView;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PathManager;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.comment.bean.ImageFromInfo;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.zoomimagegroup.ImageDetailViewPagerAdapter;
import com.taltevel.common.zoomimagegroup.TouchImageView;
import com.taltevel.common.zoomimagegroup.ViewPagerEx2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends BaseActivity {

    /**
     * Intent extra keys read back in parseIntent; PREVIEW_IMAGE below is instead the key inside
     * each page Bundle given to the adapter.
     */
    public static final String IMAGEINFO = "imageinfo";
    public static final String PREVIEW_IMAGE = "preview_image";
    public static final String PREVIEW_IMAGE_KEY = "preview_image_key";
    public static final String PHOTO_ITEM_CLICK_INDEX = "photo_item_click_index";
    public static final String IS_SHITU_VALID = "is_shitu_valid";
    /**
     * Page gap in pixels, static and computed lazily by getViewPagerMargin, so all instances share
     * it.
     */
    private static int mViewPagerMargin = 0;

    /**
     * One Bundle per image, built in addImage in the same order as mImageUrl, so page position
     * equals list index.
     */
    protected List<Bundle> mDataList;
    /**
     * URL list from the intent; may be null when the extra is absent, and is cleared and dropped
     * in onDestroy.
     */
    private List<String> mImageUrl;

    private ViewPagerEx2 mVpReadZoomImageDetailViewpager;
    protected ImageDetailViewPagerAdapter mImageDetailViewPagerAdapter;
    private ImageFromInfo mImageFromInfo; // 用于区分界面类型

    private View mTopBar;
    private View mBottomBar;

    private View mTopBack;
    private View mTopDel;
    private TextView mFirstNumView; // 用于显示数据
    private TextView mSecondNumView; // 用于显示数据
    private TextView mNumDividerView;// 两个数据之间的分隔符

    private TextView mTvReadZoomDownload;
    private TextView mTvReadZoomShare;

    /**
     * Page count set in addImage; the page-change listener snaps any position past the last page
     * back to mImageCount - 1.
     */
    private int mImageCount;
    /**
     * Start page requested by the caller, reset to 0 in parseIntent when it falls outside the
     * list.
     */
    private int mImgIndex;
    /**
     * Index of the page on screen; every save, share and scan call reads mImageUrl at this index.
     */
    private int mCurrScreen = 0;
    /**
     * True only while the image on the current page has finished loading; save, share and the
     * shitu button do nothing useful while it is false.
     */
    private boolean mCanDownloadCurrentImg = false;

    private TextView btnShitu;
    private TranslatorViewfinderView scanView;
    private boolean isShituValid;
    /**
     * True from the start of a scan until it ends or is cancelled; gotoSearchFromShitu ignores
     * taps while it is set.
     */
    private boolean isShituing = false;

    private ReadingTimer mReadingTimer;
    public interface DeleteListener {
    }

    DeleteListener mDelListerner;

    /**
     * Wraps a single URL in a list; a null or empty URL starts nothing. inType becomes the start
     * page index, so with one URL any value other than 0 is reset to 0.
     */
    public static void gotoActivity(final Context context, String url,
            int inType, boolean isShituValid) {

        if (!TextUtils.isEmpty(url)) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(url);
            gotoActivity(context, list, inType, isShituValid);
        }
    }

    /**
     * Opens a single URL at index 0 with the shitu button off; an empty string is only logged and
     * no activity is started.
     */
    public static void gotoActivity(final Context context, final String imgUrlList, final ImageFromInfo imageFromInfo) {

        if (TextUtils.isEmpty(imgUrlList)) {
            if (DebugLog.debugEnabled)
                DebugLog.log("handy", "gotoActivity  [context, imgUrlList, imageFromInfo] ");
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.logDebug("handy", "gotoActivity " + imgUrlList);
            }

            ArrayList<String> list = new ArrayList<String>();
            list.add(imgUrlList);
            gotoActivity(context, list, 0, false, imageFromInfo);
        }

    }

    /**
     * inType is stored under PHOTO_ITEM_CLICK_INDEX and read back as the start page. A null
     * context does nothing. FLAG_ACTIVITY_SINGLE_TOP keeps a second instance from being created
     * when this activity is already on top of the task. The popup transition is applied only when
     * the caller is an Activity.
     */
    public static void gotoActivity(final Context context,
            final ArrayList<String> imgUrlList, final int inType, final boolean isShituValid, final ImageFromInfo imageFromInfo) {
        if (context != null) {
            Intent intent = new Intent(context, ImageDetailActivity.class);
            intent.putExtra(PREVIEW_IMAGE_KEY, imgUrlList);
            intent.putExtra(PHOTO_ITEM_CLICK_INDEX, inType);
            intent.putExtra(IS_SHITU_VALID, isShituValid);
            intent.putExtra(IMAGEINFO, imageFromInfo);

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
            }
        }

    }

    /**
     * Same as the variant above but sends no ImageFromInfo, so mImageFromInfo stays null and
     * initViews leaves both bars as the layout defines them.
     */
    public static void gotoActivity(final Context context,
            final ArrayList<String> imgUrlList, final int inType, final boolean isShituValid) {
        if (context != null) {
            Intent intent = new Intent(context, ImageDetailActivity.class);
            intent.putExtra(PREVIEW_IMAGE_KEY, imgUrlList);
            intent.putExtra(PHOTO_ITEM_CLICK_INDEX, inType);
            intent.putExtra(IS_SHITU_VALID, isShituValid);

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagedetail);

        // Has to run before initViews, which reads isShituValid and mImageFromInfo to choose what
        // to show.
        parseIntent(getIntent());

        initViews();

        // Creates the adapter that initListener attaches callbacks to and addImage fills, so this
        // order must be kept.
        initComponet();
        initListener();
        addImage();

        // onResume and onPause resume and pause this timer; onDestroy stops it and logs the
        // elapsed time.
        mReadingTimer = ReadingTimer.start();
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            // Light status-bar icons over the image background colour, with the content fitted
            // below the system bars.
            mImmersionBar.statusBarDarkFont(false).fitsSystemWindows(true)
                    .statusBarColor(R.color.commonlibs_image_background).init();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mReadingTimer != null) {
            mReadingTimer.resume();
        }

        // Logged on every resume, including a return from the share or scan target activity, not
        // only on first display.
        UmengStat.onEvent("weixin_read_pictureview");
        DataSend.sendLogPair("39", "18");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mReadingTimer != null) {
            mReadingTimer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mImageUrl != null) {
            mImageUrl.clear();
            mImageUrl = null;
        }
        if (mReadingTimer != null) {
            // stop returns the accumulated reading time, which is sent as a decimal string to both
            // loggers.
            long readTime = mReadingTimer.stop();
            DataSend.sendLogWithValue("38", "319", readTime + "");

            UmengStat.onEventWithLabel("weixin_time_picture", readTime + "");
        }
        // Dismisses the guide that onWindowFocusChanged may have shown, so it does not outlive the
        // activity.
        ShituToast.dismiss();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Closes with no enter animation for the screen below and the preview's own exit
        // animation.
        finish();
        overridePendingTransition(0, R.anim.popup_exit_for_detailpreview);
    }

    private void initComponet() {
        mImageDetailViewPagerAdapter = new ImageDetailViewPagerAdapter(this);
        mVpReadZoomImageDetailViewpager
                .setAdapter(mImageDetailViewPagerAdapter);
        mVpReadZoomImageDetailViewpager
                .setPageMargin(ImageDetailActivity.getViewPagerMargin());
    }

    private void initListener() {
        mImageDetailViewPagerAdapter
                .setItemBoundListener(new ImageDetailViewPagerAdapter.OnItemBoundListener() {
                    @Override
                    public void onItemBound(int pos, Bundle data,
                            FrameLayout itemView) {
                        // Tapping a static image closes the preview, with the same animation as
                        // the back button.
                        final TouchImageView mUrlChangeableImageView = (TouchImageView) itemView
                                .findViewById(R.id.gallerySubImage);
                        mUrlChangeableImageView
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        overridePendingTransition(0, R.anim.popup_exit_for_detailpreview);
                                    }
                                });

                        // 加载GIF图片的View加上点击事件
                        View gifImage = itemView.findViewById(R.id.riv_gif_image);
                        // The GIF view is a separate child, so it needs its own tap-to-close
                        // handler.
                        gifImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                overridePendingTransition(0, R.anim.popup_exit_for_detailpreview);
                            }
                        });
                    }
                });

        mImageDetailViewPagerAdapter
                .setLoadListener(new ImageDetailViewPagerAdapter.OnImageLoadListener() {
                    @Override
                    public void onImageLoaded(String imgUrl) {

                        // Returns without changing anything if the pager or download label is not
                        // set.
                        if (mVpReadZoomImageDetailViewpager == null) {
                            return;
                        }

                        if (mTvReadZoomDownload == null) {
                            return;
                        }

                        // Only a load whose URL matches the source of the page now shown enables
                        // the actions, so a load reported for another page leaves the current
                        // state alone.
                        TouchImageView currentView = (TouchImageView) mVpReadZoomImageDetailViewpager
                                .getCurrentView();
                        if (currentView == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(currentView.getImageSrcUrl())
                                && imgUrl.equals(currentView.getImageSrcUrl())) {
                            mCanDownloadCurrentImg = true;
                            mTvReadZoomDownload.setTextColor(getResources()
                                    .getColor(com.video.R.color.white));
                            mTvReadZoomShare.setTextColor(getResources()
                                    .getColor(com.video.R.color.white));

                            // Passes the current isShituing so the shitu label turns white unless
                            // a scan is running.
                            switchShituBtnState(isShituing);
                        }
                    }

                    @Override
                    public void onImageViewReady(TouchImageView imageView) {
                        // Called when a page view is ready; it sets the state from whether that
                        // view has already downloaded. Moving to an image that is still loading
                        // greys save and share until onImageLoaded reports it.
                        if (imageView == null) {
                            return;
                        }
                        // 图片是否下载完毕
                        boolean isLoadComplete = imageView.mHasDownloaded;

                        if (mTvReadZoomDownload == null) {
                            return;
                        }
                        if (isLoadComplete) {
                            mCanDownloadCurrentImg = true;
                            mTvReadZoomDownload.setTextColor(getResources()
                                    .getColor(com.video.R.color.white));
                            mTvReadZoomShare.setTextColor(getResources()
                                    .getColor(com.video.R.color.white));

                            switchShituBtnState(isShituing);
                        } else {
                            mCanDownloadCurrentImg = false;
                            mTvReadZoomDownload
                                    .setTextColor(getResources().getColor(
                                            com.video.R.color.ffffff_50p));
                            mTvReadZoomShare.setTextColor(getResources()
                                    .getColor(com.video.R.color.ffffff_50p));

                            switchShituBtnState(isShituing);
                        }
                    }
                });

        mVpReadZoomImageDetailViewpager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position,
                            float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The custom pager can report a position past the last image; it is
                        // snapped back to the last page and mCurrScreen keeps its old value.
                        if (position > mImageCount - 1) {
                            mVpReadZoomImageDetailViewpager
                                    .setCurrentItem(mImageCount - 1);
                        } else {
                            // mCurrScreen changes only here for valid positions, and the counter
                            // follows it.
                            mCurrScreen = position;

                            setImageShowNumber(mCurrScreen);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

        mTvReadZoomDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extra event only when the screen was opened with type 1.
                if(mImageFromInfo != null && mImageFromInfo.getMType() == 1) {
                    DataSend.sendLogPair("39", "157");
                }

                UmengStat.onEvent("weixin_read_pictureview_save");
                DataSend.sendLogPair("39", "19");

                // When the image is not yet loaded, none of the branches below runs and the
                // failure toast at the end is shown.
                if (mCanDownloadCurrentImg) {
                    // The gallerySubImage view is visible for static images and hidden for GIFs,
                    // so its visibility chooses the .jpg or .gif path.
                    TouchImageView currentView = (TouchImageView) mVpReadZoomImageDetailViewpager
                            .getImageContainerView().findViewById(
                                    R.id.gallerySubImage);
                    if (currentView.getVisibility() == View.VISIBLE) {// 静态图片
                        // A static image with no bitmap skips the return below and falls through
                        // to the failure toast.
                        if (currentView.getImageBitmap() != null) {

                            // The file name is the MD5 of the URL, so the same URL always maps to
                            // the same file in the images folder.
                            String dstPath = PathManager.getImagesDir()
                                    + Md5Utils.md5String(mImageUrl
                                            .get(mCurrScreen)) + ".jpg";
                            // The copy source is the disk cache file for this URL.
                            String srcPath = ImageCache.getDiskCachePath(
                                    mImageUrl.get(mCurrScreen), true);
                            if (FileCopyUtils.copyFile(srcPath, dstPath, false)) {
                                // The media scanner broadcast makes the copied file visible to
                                // gallery apps.
                                Intent intent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(dstPath));
                                intent.setData(uri);
                                sendBroadcast(intent);

                                ToastUtils
                                        .showToast(
                                                ImageDetailActivity.this,
                                                R.string.imagedetail_download_sucess_tips);
                            } else {
                                ToastUtils
                                        .showToast(
                                                ImageDetailActivity.this,
                                                R.string.imagedetail_download_fail_tips);
                            }
                            // Returns so the failure toast at the end is not shown after this
                            // result.
                            return;
                        }
                    } else {// 动图
                        // A GIF is saved only if its URL is already in the disk cache; otherwise
                        // the code falls through to the failure toast.
                        if (ImageCache.isCached(mImageUrl.get(mCurrScreen),
                                true)) {
                            String dstPath = PathManager.getImagesDir()
                                    + Md5Utils.md5String(mImageUrl
                                            .get(mCurrScreen)) + ".gif";
                            String srcPath = ImageCache.getDiskCachePath(
                                    mImageUrl.get(mCurrScreen), true);
                            if (FileCopyUtils.copyFile(srcPath, dstPath, false)) {
                                Intent intent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(dstPath));
                                intent.setData(uri);
                                sendBroadcast(intent);
                                ToastUtils
                                        .showToast(
                                                ImageDetailActivity.this,
                                                R.string.imagedetail_download_sucess_tips);
                            } else {
                                ToastUtils
                                        .showToast(
                                                ImageDetailActivity.this,
                                                R.string.imagedetail_download_fail_tips);
                            }
                            return;
                        }
                    }
                }
                // Reached when the image is not loaded, a static image has no bitmap, or a GIF is
                // not cached.
                ToastUtils.showToast(ImageDetailActivity.this,
                        R.string.imagedetail_download_fail_tips);
            }
        });

        mTvReadZoomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.onEvent("weixin_read_pictureview_share");
                DataSend.sendLogPair("39", "20");

                // Does nothing, and shows no toast, while the current image is still loading.
                if (mCanDownloadCurrentImg) {

                    // The remote URL itself is shared, not a local copy, and is used as both link
                    // and picture.
                    String shareImagePath = mImageUrl.get(mCurrScreen);
                    View currentView = mVpReadZoomImageDetailViewpager
                            .getImageContainerView().findViewById(
                                    R.id.gallerySubImage);

                    ShareData shareData = new ShareData();

                    shareData.setUrl(shareImagePath);
                    shareData.setPicUrl(shareImagePath);

                    // contentType is 6 for a static image (visible view) and 7 for a GIF.
                    shareData.contentType = currentView.getVisibility() == View.VISIBLE ? 6 : 7;

                    ShareUtils.shareWithDefaults(ImageDetailActivity.this,
                            shareData, null);
                }
            }
        });

        btnShitu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a scan only once the image is loaded; the guide toast is hidden on every
                // tap either way.
                if (mCanDownloadCurrentImg) {
                    gotoSearchFromShitu();
                    DataSend.sendLogPair("38", "295");
                }
                ShituToast.hideWithAnimation();
            }
        });
    }

    /**
     * Shows the one-based position and the total, for example index 2 of 5 URLs gives "3" and "5".
     * All three views are hidden when the list is null or the index is past its end.
     */
    protected void setImageShowNumber(int curImageIndex) {

        // 设置下标对应的图片序号显示
        if (mImageUrl == null || curImageIndex >= mImageUrl.size()) {
            mFirstNumView.setVisibility(View.GONE);
            mSecondNumView.setVisibility(View.GONE);
            mNumDividerView.setVisibility(View.GONE);

        } else {
            mFirstNumView.setText(String.valueOf(curImageIndex + 1));
            mSecondNumView.setText(String.valueOf(mImageUrl.size()));

            mFirstNumView.setVisibility(View.VISIBLE);
            mSecondNumView.setVisibility(View.VISIBLE);
            mNumDividerView.setVisibility(View.VISIBLE);
        }
    }

    private void parseIntent(Intent intent) {
        // Null when the caller sent no list; later code treats that as zero images.
        mImageUrl = intent.getStringArrayListExtra(PREVIEW_IMAGE_KEY);
        mImgIndex = intent.getIntExtra(PHOTO_ITEM_CLICK_INDEX, 0);

        if (null != mImageUrl) {
            // Out-of-range indexes fall back to the first image, for example index 5 with three
            // URLs, or -1, both become 0. With a null list the index is kept as sent.
            if (mImgIndex > (mImageUrl.size() - 1) || mImgIndex < 0) {
                mImgIndex = 0;
            }
        }

        // The parsed index becomes the first page shown by addImage.
        mCurrScreen = mImgIndex;
        isShituValid = intent.getBooleanExtra(IS_SHITU_VALID, false);

        mImageFromInfo = intent.getParcelableExtra(IMAGEINFO);

    }

    /**
     * Converts 10dp to pixels on the first call and caches it; the value is computed again only
     * while the cache is not positive.
     */
    public static int getViewPagerMargin() {
        if (mViewPagerMargin <= 0) {
            mViewPagerMargin = ScreenUtils.dpToPx(10.0F);
        }

        return mViewPagerMargin;
    }

    private void setDelListerner(DeleteListener listener) {
        mDelListerner = listener;
    }

    private void initViews() {
        mVpReadZoomImageDetailViewpager = (ViewPagerEx2) findViewById(R.id.vp_read_zoom_image_detail_viewpager);
        mTvReadZoomDownload = (TextView) findViewById(R.id.tv_read_zoom_download);
        mTvReadZoomShare = (TextView) findViewById(R.id.tv_read_zoom_share);

        mTopBar = findViewById(R.id.top_bar);
        mBottomBar = findViewById(R.id.bottom_bar);

        mTopBack = findViewById(R.id.top_back_btn);
        mTopDel = findViewById(R.id.top_del_btn);

        mTvReadZoomShare = (TextView) findViewById(R.id.tv_read_zoom_share);

        btnShitu = (TextView) findViewById(R.id.iv_shitu);
        // The shitu button is shown only when the caller set IS_SHITU_VALID.
        if (isShituValid) {
            btnShitu.setVisibility(View.VISIBLE);
        } else {
            btnShitu.setVisibility(View.GONE);
        }

        scanView = (TranslatorViewfinderView) findViewById(R.id.scan_view);
        // Sets up the scan animation used by switchScanViewVisualState; the view stays as the
        // layout defines it until a scan starts.
        scanView.setFrameScanStartTop(0);
        scanView.setScanFrequency(2L);
        scanView.setScanStep(16);

        // The top back button finishes without the custom exit animation used by onBackPressed.
        mTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posts a CommentSuccessEvent on the default EventBus before closing; no image index is
        // sent with it.
        mTopDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送消息
                EventBus.getDefault().post(new CommentSuccessEvent());
                finish();
            }
        });

        mFirstNumView = (TextView) findViewById(R.id.tv_num_first);
        mSecondNumView = (TextView) findViewById(R.id.tv_num_second);
        mNumDividerView = (TextView) findViewById(R.id.tv_num_divider);

        // Type 0 shows only the top bar. Type 1 shows only the bottom bar, without the share
        // button. Any other type, or no info at all, leaves the bars as the layout defines them.
        if (mImageFromInfo != null) {
            switch (mImageFromInfo.getMType()) {
                case 0:
                    mBottomBar.setVisibility(View.GONE);
                    mTopBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mBottomBar.setVisibility(View.VISIBLE);
                    mTopBar.setVisibility(View.GONE);
                    mTvReadZoomShare.setVisibility(View.GONE);// 隐藏分享按钮
                    // 非URL格式的图片不显示下载按钮
                    if(ListUtils2.isNotEmpty(mImageUrl) && !mImageUrl.get(0).startsWith("http")){
                        mTvReadZoomDownload.setVisibility(View.INVISIBLE);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds one Bundle per URL and hands the list to the adapter; a null URL list gives zero
     * pages.
     */
    private void addImage() {
        if (mImageUrl == null) {
            mImageCount = 0;
        } else {
            mImageCount = mImageUrl.size();
        }
        mDataList = new ArrayList<Bundle>(mImageCount);
        for (int i = 0; i < mImageCount; i++) {
            Bundle b = new Bundle();
            b.putString(PREVIEW_IMAGE, mImageUrl.get(i));
            mDataList.add(b);
        }
        mImageDetailViewPagerAdapter.setBundles(mDataList);
        // Passes the last index rather than the size, for example 4 images give 3.
        mVpReadZoomImageDetailViewpager.setpagerCount(mDataList.size() - 1);
        // Opens the pager on the start page chosen in parseIntent.
        mVpReadZoomImageDetailViewpager.setCurrentItem(mCurrScreen);

        setImageShowNumber(mCurrScreen);

        mImageDetailViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when no scan is running.
     */
    private boolean checkShituState() {
        if (isShituing) {
            return false;
        }

        return true;
    }

    /**
     * Stores the flag; the label is grey while a scan runs or the current image is not loaded, and
     * white otherwise.
     */
    private void switchShituBtnState(boolean isShituing) {
        this.isShituing = isShituing;
        if (this.isShituing || !mCanDownloadCurrentImg) {
            btnShitu.setTextColor(getResources().getColor(
                    com.video.R.color.ffffff_50p));
        } else {
            btnShitu.setTextColor(getResources()
                    .getColor(com.video.R.color.white));
        }
    }

    /**
     * Ignores taps while a scan runs; otherwise it marks a scan as running and shows the scan
     * view.
     */
    private void gotoSearchFromShitu() {
        if (!checkShituState()) {
            return;
        }

        switchShituBtnState(true);
        switchScanViewVisualState(true);
    }

    /**
     * 打开/关闭扫描界面.
     */
    private void switchScanViewVisualState(boolean enable) {
        // Enabling installs the progress listener and a touch interceptor that reports every event
        // as intercepted, then shows the view. Disabling removes both, hides the view and resets
        // its offset so the next scan starts from the top.
        if (enable) {
            scanView.setScanProgressListener(new TranslatorViewfinderView
                    .ScanProgressListener() {
                @Override
                public void onScanStart() {
                    if (DebugLog.debugEnabled) {
                        DebugLog.logDebug("handy", "onScanStart  [] ");
                    }

                }

                @Override
                public void onScanEnd() {
                    // When the scan ends the view is hidden first, then the URL built by UrlUtils2
                    // from the current image is opened in another activity with mode 1, and the
                    // button is enabled again.
                    switchScanViewVisualState(false);

                    if (DebugLog.debugEnabled) {
                        DebugLog.logDebug("handy", "onScanEnd  [] ");
                    }
                    String clickForm = UrlUtils2.getRisMeanDtyUrl(mImageUrl
                            .get(mCurrScreen));

                    WeixinHeadlineReadSecondActivity.gotoActivity(
                            ImageDetailActivity.this, clickForm, 1);
                    switchShituBtnState(false);
                }
            });

            scanView.setTouchEventInterceptor(new TranslatorViewfinderView.TouchEventInterceptor() {
                @Override
                public boolean onTouchIntercept(MotionEvent event) {
                    return true;
                }
            });
            scanView.setVisibility(View.VISIBLE);
        } else {
            scanView.setScanProgressListener(null);
            scanView.setTouchEventInterceptor(null);
            scanView.setVisibility(View.GONE);
            scanView.resetScanOffset();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back while the scan view is showing cancels the scan and re-enables the button,
        // returning false instead of delegating to the base class.
        if (scanView.getVisibility() == View.VISIBLE) {
            switchScanViewVisualState(false);
            switchShituBtnState(false);
            return false;
        } else {
            return super.onBackKeyDown();
        }
    }

    /**
     * Keeps the shitu guide to at most one showing per activity instance.
     */
    boolean hasShituGuideShown = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Shows the guide the first time the window gains focus with the button visible, posted
        // 200 ms later on the button.
        if (hasFocus && !hasShituGuideShown && isShituValid
                && btnShitu.getVisibility() == View.VISIBLE) {
            hasShituGuideShown = true;
            btnShitu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShituToast.show(ImageDetailActivity.this, btnShitu);
                }
            }, 200);
        }
    }
}
