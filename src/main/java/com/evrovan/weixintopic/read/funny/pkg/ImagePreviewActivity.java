/*
 * Shows a news entity's rich images as a full-screen swipeable pager with a current/total counter,
 * share and search buttons, and timing for statistics. onCreate runs parseIntent, initViews,
 * initComponet, initListener and addImage in that order: the views read the parsed intent data,
 * and listeners attach to the adapter built just before them. The adapter reports each newly shown
 * page through listeners that update the counter, the button colours and mCanDownloadCurrentImg.
 * Share and search read that flag and mCurrScreen. A ReadingTimer follows pause and resume, and
 * its total is logged in onDestroy.
 */
package com.evrovan.weixintopic.read.funny.pkg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.data.CommentSuccessEvent;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.ShituToast;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.funny.PreviewAdapter;
import com.evrovan.weixintopic.read.funny.overlay.indicator.NumberIndicatorOverlay;
import com.evrovan.weixintopic.read.funny.overlay.progress.ProgressPieController;
import com.evrovan.weixintopic.read.funny.pkg.bean.FunnyImagePreviewInfo;
import com.evrovan.weixintopic.read.funny.pkg.bean.ImageInfo;
import com.evrovan.weixintopic.read.funny.transfer.TransferConfig;
import com.evrovan.weixintopic.read.funny.transfer.TransferManager;
import com.evrovan.weixintopic.read.model.ReadingTimer;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.zoomimagegroup.TouchImageView;
import com.taltevel.common.zoomimagegroup.ViewPagerEx2;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity{

    public static final String NEWSENTRY = "newsentry";
    public static final String FUNNYIMAGEPREVIEWINFO = "funnyImagePreviewInfo";

    /**
     * Page gap in pixels, shared by all instances and filled lazily by getViewPagerMargin; 0 means
     * not computed yet.
     */
    private static int mViewPagerMargin = 0;
    DeleteListener mDelListerner;

    // UI部分
    private ViewPagerEx2 mVpReadZoomImageDetailViewpager;
    private TextView mTvReadZoomDownload;
    private TextView mTvReadZoomShare;
    private ImageView mTopBack;
    private View mTopDel;
    private TextView btnShitu;
    private View mTopBar;
    private View mBottomBar;
    private TextView mFirstNumView;
    private TextView mSecondNumView;
    private TextView mNumDividerView;
    /**
     * Index of the page on screen; it starts at 0, so the pager opens on the first image, and
     * share uses it to pick the URL.
     */
    private int mCurrScreen = 0;
    /**
     * True only while the current page's TouchImageView reports mHasDownloaded; it gates share and
     * search and drives their text colour.
     */
    private boolean mCanDownloadCurrentImg = false;
    /**
     * Set through switchShituBtnState; once true, gotoSearchFromShitu does nothing more and the
     * search button stays dimmed.
     */
    private boolean isShituing = false;
    private boolean isShituValid;

    private ReadingTimer mReadingTimer;

    // 数据部分
    private FunnyImagePreviewInfo mFunnyImagePreviewInfo;
    /**
     * One ImageInfo per rich image of mEntiry, built in parseIntent; cleared and set to null in
     * onDestroy.
     */
    private List<ImageInfo> mImageUrl;
    private NewsEntity mEntiry;
    private int mImgIndex;
    /**
     * Size of mImageUrl at load time (0 when null), used by onPageSelected to clamp the page
     * index.
     */
    private int mImageCount;
    protected ImagePreviewViewPagerAdapter mImagePreviewViewPagerAdapter;
    RecyclerView recyclerView;
    protected TransferConfig config;
    protected TransferManager transferee;

    /**
     * 跳转到图片查看
     */
    public static void gotoActivity(Context context, FunnyImagePreviewInfo info, NewsEntity entiry) {
        // Single-top reuses an instance already at the top of the task instead of stacking another
        // one. The popup animation is applied only when the caller is an Activity, the only kind
        // of context with a transition to override.
        if (context != null) {
            Intent intent = new Intent(context, ImagePreviewActivity.class);
            intent.putExtra(FUNNYIMAGEPREVIEWINFO, info);
            intent.putExtra(NEWSENTRY, entiry);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.popup_enter, R.anim.popup_exit);
            }
        }
    }

    /**
     * Fills the rv_images grid and opens the TransferManager viewer at position with the origin
     * URLs of mImageUrl, so parseIntent must have run first. ImageLoader is initialised with
     * defaults on every call.
     */
    protected void testTransferee(int position) {

        recyclerView = findViewById(R.id.rv_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        PreviewAdapter adapter = new PreviewAdapter(this, null, null, mEntiry, 0);
        recyclerView.setAdapter(adapter);

        List<String> sourceUrlList = new ArrayList<>();
        for (int i = 0; i < mImageUrl.size(); i++) {
            sourceUrlList.add(mImageUrl.get(i).getOriginUrl());
        }

        transferee = TransferManager.getInstance(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // bindView binds the config to the grid items carrying R.id.funny_img.
        config = TransferConfig.build()
                .setImageUrls(sourceUrlList)
                .setProgressOverlay(new ProgressPieController())
                .setIndicatorOverlay(new NumberIndicatorOverlay())
                .setEnabled(true)
                .setPreviewListener(
                        new TransferManager.PreviewListener() {
                            @Override
                            public void onImageLongClick(ImageView imageView, String originUrl, int position) {
                            }

                            @Override
                            public void onNewsEntity(NewsEntity mEntiy) {
                            }
                        }
                ).bindView(recyclerView, R.id.funny_img);

        showPreview(position);
    }

    /**
     * Needs config built by testTransferee first; it moves the viewer's start index and applies
     * the whole config again before showing.
     */
    public void showPreview(int position) {
        config.setCurrentIndex(position);

        transferee.apply(config).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepreview);

        // initViews reads mFunnyImagePreviewInfo and mImageUrl, initListener needs the adapter
        // from initComponet, and addImage fills that adapter last.
        parseIntent(getIntent());
        initViews();
        initComponet();
        initListener();

        addImage();

        // Started after setup; onPause and onResume pause and resume it, and onDestroy stops it.
        mReadingTimer = ReadingTimer.start();
    }


    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if(mImmersionBar != null){
            // Light status bar text on the image background colour, with content fitted inside the
            // system bars.
            mImmersionBar.statusBarDarkFont(false).fitsSystemWindows(true).statusBarColor(R.color.commonlibs_image_background).init();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mReadingTimer != null) {
            mReadingTimer.resume();
        }
        // Runs on every resume, so coming back to the screen is counted as another view.
        loginfo();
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
            // stop returns the elapsed reading time, which is sent as a string to both stats
            // channels before the activity is torn down.
            long time = mReadingTimer.stop();
            DataSend.sendLogWithValue("38", "319", time + "");
            UmengStat.onEventWithLabel("weixin_time_picture", time + "");
        }
        // Removes the search guide toast so it does not outlive the activity.
        ShituToast.dismiss();
        super.onDestroy();
    }

    private void loginfo() {
        UmengStat.onEvent("weixin_read_pictureview");
        DataSend.sendLogPair("39", "18");
    }

    @Override
    public void onBackPressed() {
        // No enter animation plus a dedicated exit animation, the same as a tap on the image; the
        // top back button finishes without this override.
        finish();
        overridePendingTransition(0, R.anim.popup_exit_for_detailpreview);
    }

    private void initComponet() {

        mImagePreviewViewPagerAdapter = new ImagePreviewViewPagerAdapter(this);
        mVpReadZoomImageDetailViewpager.setAdapter(mImagePreviewViewPagerAdapter);
        // Gap between pages, 10dp converted to pixels.
        mVpReadZoomImageDetailViewpager.setPageMargin(ImagePreviewActivity.getViewPagerMargin());


    }

    private void initListener() {

        // Runs each time the pager makes a page primary, so a tap on either the static or the
        // animated image view of the current page closes the preview with the exit animation.
        mImagePreviewViewPagerAdapter.setItemListener(new ImagePreviewViewPagerAdapter.ItemBindListener() {
            @Override
            public void onBindItem(int position, ImageInfo imageInfo, FrameLayout imageView) {
                imageView.findViewById(R.id.transferimage).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(0, R.anim.popup_exit_for_detailpreview);
                    }
                });
                imageView.findViewById(R.id.riv_gif_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(0, R.anim.popup_exit_for_detailpreview);
                    }
                });
            }
        });

        // mHasDownloaded decides whether share and search are usable for the page just shown:
        // white text once loaded, 50% white otherwise. switchShituBtnState gets the current
        // isShituing, so only the colour is recomputed for the new page.
        mImagePreviewViewPagerAdapter.setImageViewListener(new ImagePreviewViewPagerAdapter.ImageViewListener() {
            @Override
            public void onCurrentImageChanged(TouchImageView imageView) {
                if (imageView == null || mTvReadZoomDownload == null) {
                    return;
                }
                if (imageView.mHasDownloaded) {
                    mCanDownloadCurrentImg = true;
                    mTvReadZoomDownload.setTextColor(getResources().getColor(com.video.R.color.white));
                    mTvReadZoomShare.setTextColor(getResources().getColor(com.video.R.color.white));
                    switchShituBtnState(isShituing);
                } else {
                    mCanDownloadCurrentImg = false;
                    mTvReadZoomDownload.setTextColor(getResources().getColor(com.video.R.color.ffffff_50p));
                    mTvReadZoomShare.setTextColor(getResources().getColor(com.video.R.color.ffffff_50p));
                    switchShituBtnState(isShituing);
                }
            }
        });
        mVpReadZoomImageDetailViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Keeps the pager from moving past the last image: with 5 images a selection of 5
                // is snapped back to 4, and the counter is left as it was.
                if (position > mImageCount - 1) {
                    mVpReadZoomImageDetailViewpager.setCurrentItem(mImageCount - 1);
                    return;
                }
                mCurrScreen = position;
                setImageShowNumber(mCurrScreen);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTvReadZoomShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengStat.onEvent("weixin_read_pictureview_share");
                DataSend.sendLogPair("39", "20");
                // Sharing only happens once the current image is loaded; the statistics are logged
                // on every tap either way.
                if (mCanDownloadCurrentImg) {
                    String url = mImageUrl.get(mCurrScreen).getOriginUrl();
                    View view = mVpReadZoomImageDetailViewpager.getImageContainerView().findViewById(R.id.transferimage);
                    ShareData shareData = new ShareData();
                    shareData.setUrl(url);
                    shareData.setPicUrl(url);
                    // contentType is 6 when the static transferimage view is visible on the
                    // current page and 7 otherwise.
                    shareData.contentType = view.getVisibility() == View.VISIBLE ? 6 : 7;
                    ShareUtils.shareWithDefaults(ImagePreviewActivity.this, shareData, null);
                }
            }

        });

        btnShitu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log is sent only when a search can start; the guide toast is hidden on every
                // tap.
                if (mCanDownloadCurrentImg) {
                    gotoSearchFromShitu();
                    DataSend.sendLogPair("38", "295");
                }
                ShituToast.hideWithAnimation();
            }
        });
    }

    /**
     * Shows position + 1 over the list size: position 2 of 5 images shows 3 and 5. A null list or
     * an index at or past the end hides all three counter views.
     */
    protected void setImageShowNumber(int position) {
        if (mImageUrl == null || position >= mImageUrl.size()) {
            mFirstNumView.setVisibility(View.GONE);
            mSecondNumView.setVisibility(View.GONE);
            mNumDividerView.setVisibility(View.GONE);
            return;
        }
        mFirstNumView.setText(String.valueOf(position + 1));
        mSecondNumView.setText(String.valueOf(mImageUrl.size()));
        mFirstNumView.setVisibility(View.VISIBLE);
        mSecondNumView.setVisibility(View.VISIBLE);
        mNumDividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Expects the NEWSENTRY extra to hold a NewsEntity with richImages. Each rich image becomes an
     * ImageInfo holding its URL and source entity, with height set to the image count and width to
     * its index.
     */
    private void parseIntent(Intent intent) {
        mFunnyImagePreviewInfo = (FunnyImagePreviewInfo) intent.getParcelableExtra(FUNNYIMAGEPREVIEWINFO);
        mImageUrl = new ArrayList<ImageInfo>();
        mEntiry = (NewsEntity) intent.getSerializableExtra(NEWSENTRY);
        for (int i = 0; i < mEntiry.richImages.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.height = mEntiry.richImages.size();
            info.width = i;
            info.imageSource = mEntiry;
            info.setOriginUrl(mEntiry.richImages.get(i).url);
            mImageUrl.add(info);
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", String.valueOf(mFunnyImagePreviewInfo));
        }
    }

    /**
     * Computed once and cached; it is computed again only while the stored value is 0 or less.
     */
    public static int getViewPagerMargin() {
        if (mViewPagerMargin <= 0) {
            mViewPagerMargin = ScreenUtils.dpToPx(10.0F);
        }
        return mViewPagerMargin;
    }

    private void setDelListerner(DeleteListener listerner) {
        this.mDelListerner = listerner;
    }

    public interface DeleteListener {
    }

    private void initViews() {
        mVpReadZoomImageDetailViewpager = (ViewPagerEx2) findViewById(R.id.vp_read_zoom_image_detail_viewpager);
        mTvReadZoomDownload = (TextView) findViewById(R.id.tv_read_zoom_download);
        mTvReadZoomShare = (TextView) findViewById(R.id.tv_read_zoom_share);
        mTopBar = findViewById(R.id.top_bar);
        mBottomBar = findViewById(R.id.bottom_bar);
        mTopBack = (ImageView) findViewById(R.id.top_back_btn);
        mTopDel = findViewById(R.id.top_del_btn);
        mTvReadZoomShare = (TextView) findViewById(R.id.tv_read_zoom_share);
        btnShitu = (TextView) findViewById(R.id.iv_shitu);
        // isShituValid decides whether the search button is shown at all.
        if (isShituValid) {
            btnShitu.setVisibility(View.VISIBLE);
        } else {
            btnShitu.setVisibility(View.GONE);
        }
        mTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posts a CommentSuccessEvent on the default EventBus before closing, so subscribers are
        // notified first.
        mTopDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new CommentSuccessEvent());
                finish();
            }
        });
        mFirstNumView = (TextView) findViewById(R.id.tv_num_first);
        mSecondNumView = (TextView) findViewById(R.id.tv_num_second);
        mNumDividerView = (TextView) findViewById(R.id.tv_num_divider);
        // position picks the layout: 0 shows only the top bar, and 1 shows only the bottom bar
        // without share. Other values keep the layout defaults.
        if (mFunnyImagePreviewInfo != null) {
            switch (mFunnyImagePreviewInfo.position) {
                case 0:
                    mTopBar.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.GONE);

                    break;
                case 1:
                    mTopBar.setVisibility(View.GONE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    mTvReadZoomShare.setVisibility(View.GONE);
                    // local images cannot be downloaded
                    if (ListUtils2.isNotEmpty(mImageUrl) && !mImageUrl.get(0).getOriginUrl().startsWith("http")) {
                        // Only the first image's URL is checked; INVISIBLE keeps the button's
                        // space in the bar.
                        mTvReadZoomDownload.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Loads the parsed list into the adapter, tells the pager its last index (size - 1), opens it
     * at mCurrScreen and sets the counter.
     */
    private void addImage() {
        if (mImageUrl == null)
            mImageCount = 0;
        else
            mImageCount = mImageUrl.size();
        mImagePreviewViewPagerAdapter.setImages(mImageUrl);
        mVpReadZoomImageDetailViewpager.setpagerCount(mImageUrl.size() - 1);
        mVpReadZoomImageDetailViewpager.setCurrentItem(mCurrScreen);
        setImageShowNumber(mCurrScreen);
        mImagePreviewViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * True when no search is in progress.
     */
    private boolean checkShituState() {
        return !isShituing;
    }

    /**
     * Stores the state, then colours the button white only when no search is running and the
     * current image is loaded; every other combination shows 50% white.
     */
    private void switchShituBtnState(boolean isShituing) {
        this.isShituing = isShituing;
        if (!this.isShituing && mCanDownloadCurrentImg) {
            btnShitu.setTextColor(getResources().getColor(com.video.R.color.white));
        } else {
            btnShitu.setTextColor(getResources().getColor(com.video.R.color.ffffff_50p));
        }
    }

    /**
     * Switches to in-progress at most once; later calls see isShituing true and do nothing.
     */
    private void gotoSearchFromShitu() {
        if (checkShituState()) {
            switchShituBtnState(true);
        }
    }

    @Override
    protected boolean onBackKeyDown() {

        return super.onBackKeyDown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Shows the search guide at most once per instance, when the window gains focus and the
        // button is visible, posted on the button with a 200 ms delay.
        if (hasFocus && !hasShituGuideShown && isShituValid && btnShitu.getVisibility() == View.VISIBLE) {
            hasShituGuideShown = true;
            btnShitu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShituToast.show(ImagePreviewActivity.this, btnShitu);
                }
            }, 200);
        }
    }

    /**
     * Guards the one-time guide in onWindowFocusChanged; it is never reset.
     */
    boolean hasShituGuideShown = false;
}
