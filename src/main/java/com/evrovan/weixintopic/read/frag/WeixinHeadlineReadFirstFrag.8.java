package com.evrovan.weixintopic.read.frag;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CompletionCallback;
import com.evrovan.base.view.dlg.WeixinDialogs;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.data.RefreshEvent;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.capture.LongImageView;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LottieResources;
import com.evrovan.utils.RenderUtils;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.channel.AuxiliaryModuleConfig;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.read.BottomBarMenu;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.activity.CommentListActivity;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.evrovan.weixintopic.read.entity.ArticleSummaryInfo;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.read.model.ShareReporter;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.WebRecyclerView;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.read.view.video.VideoPlayerSlicingADView;
import com.evrovan.weixintopic.sub.SubscribeManager;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.weixintopic.sub.SubscribeTips;
import com.sohuvideo.api.SohuScreenView;
import com.video.player.sohu.ControlMode;
import com.video.player.sohu.SohuMediaController;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.greenrobot.eventbus.EventBus;

/**
 * Article detail fragment: the article web view sits inside a recycler list with comments, plus
 * collect, subscribe, share, screen capture and video playback.
 */
public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment
    implements View.OnClickListener,
        BottomBarMenu.MenuListener,
        CommentDetailFrag.DismissCallback,
        VideoNoWifiView.GoOnPlayListener,
        VideoPlayerSlicingADView.SlicingListener {

    public int mFrom = 0;
    private ImageView collect;
    private LottieAnimationView collectLottie;
    View commentDetailView;
    private ImmersionBar mImmersionBar;
    private RelativeLayout content;
    private CommentNumController commentNumController;
    private NewsEntity entity;
    private ImageView imSub;
    private BaseActivity instance;
    private LinearLayout llSub;
    @Nullable
    private ReadFirstWebView webView;
    private View mRootContainer;
    private Bitmap mCaptureBitmap;
    private ArticleSummaryInfo mWeixinShareInfo;
    private ReadFirstAdapter mRecyclerAdapter;
    private WebRecyclerView mRecyclerView;
    private boolean mHasReportReadCompleted = false;
    /**
     * Web view scroll saved before jumping to comments; -1 means nothing is saved and nothing is
     * restored.
     */
    private int mWebViewLastScrollY = -1;
    private View mCaptureLayout;
    private LongImageView mCaptureLongImage;
    private ImageView mCaptureShortImage;
    private View mCaptureButtonLayout;
    private View mCaptureTitleLayout;
    private TextView mCaptureText;
    private int mRvOffset;
    private int mWvOffset;
    private boolean mIsCaptureLong;
    private CommentDetailFrag mCommentDetailFrag;
    private SohuMediaController mMediaController;
    SohuScreenView mSohuScreenView;
    ProgressBar mSohuProgressBar;
    View mImgPlay;
    private FailedView netError;
    private TextView subNum;
    private TextView tvSub;
    private boolean isAutoPlay = true;
    /**
     * Volatile so a write on the main thread in onDestroy is seen by other threads reading it.
     */
    volatile boolean isStop = false;
    private Handler handler = null;

    /**
     * Action 1 tells favorite lists the entity was added, 2 that it was removed.
     */
    private void notifyMyCollectListView(boolean isCollect, NewsEntity entity) {
        int action = isCollect ? 1 : 2;
        Intent addFavorIntent = new Intent("action.refresh.book.favor.data");
        addFavorIntent.putExtra("key.action", action);
        addFavorIntent.putExtra("key.entity", entity);
        sendBroadcast(addFavorIntent);
    }

    /**
     * Toggles the favorite keyed by entity.link and returns the new state: true if just added,
     * false if just removed.
     */
    private boolean checkAndCollectArtical(NewsEntity entity) {
        boolean isCollect;
        if (FavorDao.containsFavorLink(instance, entity.link)) {
            isCollect = false;
            FavorDao.removeFavor(instance, entity.link);
            ArticleFavorHelper.sendRemoveFavor(entity);
        } else {
            isCollect = true;
            // On the first collect the alert dialog replaces the toast, and the credit guide flag
            // is reset before the task starts.
            if (!SogouPrefs.getInstance().isCollectAlertShowed()) {
                showCollectAlert();
                CreditTaskManager2.setGuideShown(false,"wx_collection");
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_collection");
            } else {
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_collection");
                ToastUtils.showToast(instance, "收藏成功");
            }
            // Push-source statistics are sent only when the article was opened from a push (mFrom
            // == 1).
            if (mFrom == 1) {
                DataSend.sendLogPair("44", "2");
                UmengStat.onEvent("wechat_read_from_push_favorite");
            }
            // The store is written only after the alert and the credit task have started.
            FavorDao.addFavor(instance, entity);
            ArticleFavorHelper.sendAddFavor(entity);
        }
        return isCollect;
    }

    /**
     * Only the uncollect path clears the selected state here; the collect path plays the one-shot
     * animation for the current night mode instead.
     */
    private void updateCollectViewUIAndAlert(final boolean isCollect, final View view) {
        if (!isCollect) {
            view.setSelected(false);
            ToastUtils.showToast(instance, "已取消收藏");
        } else {
            if (NightModeHelper.isNightModeOn()){
                LottieResources.playOnceAnimation(collectLottie,LottieResources.collectNightJson,LottieResources.collectNightImages,collect);
            } else {
                LottieResources.playOnceAnimation(collectLottie,LottieResources.collectJson,LottieResources.collectImages,collect);
            }

            DataSend.sendLogPair("39", "2");
            UmengStat.onEvent("weixin_read_favor_click");
        }
    }

    /**
     * Subscribes or unsubscribes depending on the account's current flag. The flag, the UI and the
     * RefreshEvent change only in a successful callback, so a failed request leaves the state as
     * it was.
     */
    private void subscribeAuthor(final SubscribeAccount account) {
        if (!NetworkUtils.isNetworkAvailable(instance)) {
            ToastUtils.showToast(instance, com.evrovan.base.R.string.no_network_alert);
            return;
        }

        // RefreshEvent carries 0 for an unsubscribe and 1 for a subscribe.
        if (account.isSubscribed()) {
            SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                @Override
                public void onResult(boolean isSuccess, boolean isNetFirst) {
                    if (isSuccess) {
                        account.setSubscribedFlag(0);
                        updateSubState(account, tvSub, subNum, imSub, llSub);
                        SubscribeTips.hasSubscribed(isSuccess, isNetFirst, account.isSubscribed(), instance);
                        EventBus.getDefault().d(new RefreshEvent(account.id, 0, 7));
                    }
                }
            };
            SubscribeManager2.getInstance().unsubscribe(instance, entity.getFirstSubInfo(), "article_detail", callback);
        } else {
            SubscribeManager.SubscribeCallback listener = new SubscribeManager.SubscribeCallback() {
                @Override
                public void onResult(boolean isSuccess, boolean isNetFirst) {
                    if (isSuccess) {
                        account.setSubscribedFlag(1);
                        updateSubState(account, tvSub, subNum, imSub, llSub);
                        NewsTable.saveNewsAsync(entity);
                        SubscribeTips.hasSubscribed(isSuccess, isNetFirst, account.isSubscribed(), instance);
                        EventBus.getDefault().d(new RefreshEvent(account.id, 1, 7));
                    }
                }
            };
            SubscribeManager2.getInstance().subscribe(instance, entity.getFirstSubInfo(), "article_detail", listener);
        }

    }

    /**
     * Null while no web view is held.
     */
    public String getCurWebviewTitle() {
        return webView == null ? null : webView.getTitle();
    }

    public String getCurrentWebViewUrl() {
        return webView == null ? null : webView.getUrl();
    }

    /**
     * Toggles between the article top and the comment section. Articles with the comment module or
     * a top offset scroll within this list; others open the separate comment list screen.
     */
    private void onAllCommentClick() {
        if (AuxiliaryModuleConfig.getInstance().isComment(entity) || entity.hasTopOffset()) {
            int toPosition = mRecyclerAdapter.findCommentPosition();
            // -1 means the list has no comment item, so the tap does nothing.
            if (toPosition == -1) {
                return;
            }
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            boolean commentVisible = isCommentVisible(mLayoutManager, toPosition);

            // Comments already on screen: go back to the top and restore the web view scroll saved
            // on the way down.
            if (commentVisible) {
                sendAllAutoPlay();
                mRecyclerView.setNativeVisual(true);
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                if (webView != null && mWebViewLastScrollY != -1) {
                    webView.scrollTo(0, mWebViewLastScrollY);
                    mWebViewLastScrollY = -1;
                }
            } else {
                // Jumping to comments turns autoplay off and saves the web view scroll so the way
                // back can restore it.
                isAutoPlay = false;
                removeAutoPlay();
                mRecyclerView.setNativeVisual(false);
                // With a top offset the comment item stops 210dp below the top of the list instead
                // of at 0.
                mLayoutManager.scrollToPositionWithOffset(toPosition, entity.hasTopOffset() ? ScreenUtils.dpToPx(210.0F) : 0);
                if (webView != null) {
                    mWebViewLastScrollY = webView.getScrollY();
                    webView.scrollTo(0, webView.getVerticalScrollRange());
                }
                // 如果评论的Item全部露出来，可能出现列表上还在加载状态的Item，则再显式出发一次
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        final int[] visiblePos = new int[2];
                        if (isLoadingMoreVisible(visiblePos)) {
                            tryLoadMoreComment();
                        }
                    }
                });
            }
        } else {
            CommentListActivity.gotoAct(entity, getActivity(), entity.getCommentParams());
            EventReporter.reportWithTag("38", "64", "readpage_commentclick_view");

        }
    }

    /**
     * True if the comment item is above the first visible item, or its top is above the bottom
     * bar. False if the item has no view yet. Example: screen height 1920 and bar 144 need a top y
     * below 1776.
     */
    private boolean isCommentVisible(LinearLayoutManager mLayoutManager, int toPosition) {
        // A position above the first visible item counts as visible
        if (toPosition < mLayoutManager.findFirstVisibleItemPosition()) {
            return true;
        }
        final View view = mLayoutManager.findViewByPosition(toPosition);
        if (view == null) {
            return false;
        }

        final int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return pos[1] < ScreenUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
    }

    private void showCollectAlert() {
        WeixinDialogs.showWeixinCollect(getActivity(), new CompletionCallback() {
            @Override
            public void onComplete() {
                DataSend.sendLogPair("39", "28");
            }
        });
    }

    public void handleOnBackClick() {
        DataSend.sendLogPair("39", "6");
        UmengStat.onEvent("weixin_read_back");
        if (mFrom == 1) {
            DataSend.sendLogPair("44", "6");
            UmengStat.onEvent("wechat_read_from_push_back");
        }

        exitActivity();
    }

    private void showShareDialog() {
        final ShareData data = ShareData.fromArticle(entity);
        data.setContent(mWeixinShareInfo != null ? mWeixinShareInfo.getArtSummary() : data.getUrl());
        data.setNeedAppinfo(entity.showFlag);
        data.webView = webView;
        data.contentType = 2;
        ShareUtils.shareWithListener(instance, data, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String itemName) {
                ShareReporter.reportShare(instance, itemName, mFrom == 1);
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                super.onComplete(platform, i, hashMap);
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
            }
        });
    }

    private void doSharing(final String name) {
        final ShareData data = ShareData.fromArticle(entity);
        data.webView = webView;
        data.contentType = 2;
        ShareUtils.shareToPlatform(instance, data, name, new ShareUtils.ItemClickCallback() {
            @Override
            public void onItemClick(String itemName) {
                ShareReporter.reportShare(instance, itemName, mFrom == 1);
            }
        }, new ShareUtils.ShareResultListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                super.onComplete(platform, i, hashMap);
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "wx_share");
            }
        });
    }

    /**
     * Adds an onClick calling openArticle with entity.openId to every nickname anchor, turns every
     * "data-src" into "src", and injects openArticle before "</body>". Without "</body>" the
     * script is not added.
     */
    private String replaceCommonID(String source) {
        String returnStr;
        Pattern pe = Pattern.compile("<a\\s+class=\"rich_media_meta link nickname\".*?>");
        Matcher matcher = pe.matcher(source);
        // The lazy match stops at the tag's first ">", so each match holds exactly one ">" to
        // replace.
        while (matcher.find()) {
            returnStr = matcher.group(0).replace(">", String.format("onClick=\"openArticle('%s')\")>", entity.openId));
            // String.replace swaps every identical copy of the matched tag, not only the one
            // found.
            source = source.replace(matcher.group(0), returnStr);
        }
        returnStr = source.replace("data-src", "src").replace("</body>", "<script type=\"text/javascript\">" +
                "function openArticle(openId) {" +
                "window.JSInvoker.openArticleDeatail(openId);" +
                "}</script></body>");
        return returnStr;
    }

    public boolean hasReportReadCompleted() {
        return mHasReportReadCompleted;
    }

    /**
     * Scrollable distance of the web view: total range minus visible height. Example: range 5000,
     * height 1600 gives 3400. Returns 0 without a web view.
     */
    public float getWebHeight() {
        float webVerticalRange = webView == null ? 0 : webView.getComputedVerticalScrollRange() - webView.getHeight();
        return webVerticalRange;
    }

    /**
     * Caps progress at 1; values below 0 are not clamped.
     */
    public float getReadProgress() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("handy", "getReadProgress " + mRecyclerView.getReadProgress());
        }

        return mRecyclerView.getReadProgress() >= 1
                ? 1
                : mRecyclerView.getReadProgress();
    }

    @Override
    public void onDestroy() {
        // Set first so work that checks isStop stops before resources are released below.
        isStop = true;

        if (commentNumController != null) {
            commentNumController.unregisterEvents();
        }

        if (handler != null) {
            // Drops every pending callback so none runs against a destroyed view.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Only on KitKat is the web view detached from its parent before it is destroyed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && content != null && webView != null) {
            content.removeView(webView);
        }

        WebViewUtils.destroyView(webView);
        EventBus.getDefault().c(this);
        releaseCaptureDatas();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        mRvOffset = 0;
        mWvOffset = 0;

        // Superclass teardown runs last, after this fragment's own resources are released.
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PlayerFacade.getInstance() != null) {
            PlayerFacade.getInstance().handleConfigurationChange(newConfig);
        }
    }

    /**
     * Short capture: the root container is captured after 500 ms. The drawing cache is disabled,
     * destroyed and rebuilt so the bitmap shows the current screen and not a stale cache.
     */
    private void startShortCapture() {
        initWebViewCapture();
        DataSend.sendLogPair("3", "115", "2");
        mIsCaptureLong = false;
        refreshCaptureText();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.destroyDrawingCache();
                mRootContainer.setDrawingCacheEnabled(false);
                mRootContainer.destroyDrawingCache();
                mRootContainer.setDrawingCacheEnabled(true);
                mRootContainer.buildDrawingCache();
                // This bitmap belongs to the view's drawing cache; destroying the cache
                // invalidates it.
                mCaptureBitmap = mRootContainer.getDrawingCache();
                mCaptureShortImage.setImageBitmap(mCaptureBitmap);
                mCaptureLayout.setVisibility(View.VISIBLE);
                mCaptureShortImage.setVisibility(View.VISIBLE);
                mCaptureLongImage.setVisibility(View.GONE);
                mCaptureLongImage.reset(true);
                mCaptureTitleLayout.setVisibility(View.VISIBLE);
                mCaptureButtonLayout.setVisibility(View.VISIBLE);
                // The long-capture button appears only on Lollipop and above, and is disabled
                // while the network error view is showing.
                if (RenderUtils.isLollipopOrAbove()) {
                    if (netError != null && netError.isShowing()) {
                        mCaptureText.setEnabled(false);
                    } else {
                        mCaptureText.setEnabled(true);
                    }
                    mCaptureText.setVisibility(View.VISIBLE);
                } else {
                    mCaptureText.setVisibility(View.GONE);
                }
            }

        }, 500);
    }

    private void refreshCaptureText() {
        if (mCaptureText != null) {
            mCaptureText.setText(mIsCaptureLong ? R.string.end_capture_image : R.string.capture_long_image);
        }
    }

    /**
     * Only one comment detail fragment exists at a time; dismiss() clears the field so the next
     * call can create one.
     */
    private void initVideoCommentDetailFragmentAndShow(CommentEntity comment, int from) {

        if (mCommentDetailFrag == null) {
            CommentParams params = CommentParams.createEntityParams(comment.id, comment);
            mCommentDetailFrag = CommentDetailFrag.newInstance(entity,
                    params,
                    false,
                    from,
                    comment.id,
                    2);

            commentDetailView = findViewById(R.id.fl_video_comment_detail);
            commentDetailView.setVisibility(View.VISIBLE);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.window_open, R.anim.window_close)
                    .replace(R.id.fl_video_comment_detail, mCommentDetailFrag, CommentDetailFrag.class.getName())
                    .commitAllowingStateLoss();
            mCommentDetailFrag.setCallback(this);
            DataSend.sendLogPair("39", "89");
        }

    }

    @Override
    public void dismiss() {
        commentDetailView.setVisibility(View.GONE);
        mCommentDetailFrag = null;
    }

    /**
     * runOnUiThread runs immediately on the main thread and otherwise posts; nothing happens once
     * the fragment is detached.
     */
    private void progressShow() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSohuProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void progressHide() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSohuProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Hides the screen view and controls, then shows the play icon; only when the icon view
     * exists.
     */
    private void showImgPlayIcon() {
        if (mImgPlay != null) {
            showImgPlay();
            hideAutoPlayItem();
            mImgPlay.setVisibility(View.VISIBLE);
        }
    }

    private void showImgPlay() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSohuScreenView.setVisibility(View.GONE);
                    if (mMediaController != null) {
                        mMediaController.hideControl();
                    }
                }
            });
        }

    }

    private void hideImgPlay() {
        if (mImgPlay != null) {
            mImgPlay.setVisibility(View.GONE);
        }
    }

    private void hideMediaController() {
        if (mMediaController != null) {
            mMediaController.hideControl();
        }
    }

    private void updateLoadingUI() {
        progressShow();
        hideImgPlay();
        mMediaController.hideControl();
    }

    private void updatePreparingUI() {
        progressShow();
        hideImgPlay();
        mMediaController.hideControl();
    }

    private void updatePreparedUI(boolean autoPlay) {
        progressHide();
        hideImgPlay();
        mMediaController.showControl(ControlMode.ALLHIDE, SohuPlayerManager.getInstance().isInFullScreen());
    }

    private void showScreenView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSohuScreenView != null) {
                        mSohuScreenView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

    }

    private void hideScreenView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSohuScreenView != null) {
                        mSohuScreenView.setVisibility(View.GONE);
                    }
                }
            });

        }

    }

    /**
     * Hides the play icon and passes the buffer percent on to the controller.
     */
    private void updateBufferingUI(int percent) {
        hideImgPlay();
        mMediaController.upDateBufferProgress(percent);

    }

    /**
     * The full-screen flag is flipped before branching, so the branch and its statistics follow
     * the new state. Does nothing without a player or controller.
     */
    private void changeScreen() {
        if (SohuPlayerManager.getInstance().getPlayer() == null || mMediaController == null) {
            return;
        }
        SohuPlayerManager.getInstance().setInFullScreen(!SohuPlayerManager.getInstance().isInFullScreen());
        if (SohuPlayerManager.getInstance().isInFullScreen()) {
            DataSend.sendLogPair("38", "270");
            SohuPlayerManager.getInstance().enterFullScreen(getActivity(), (ViewGroup) getActivity().getWindow().getDecorView(), ControlMode.ALLHIDE);
        } else {
            DataSend.sendLogPair("38", "277");
            SohuPlayerManager.getInstance().exitFullScreen(getActivity());
        }
    }

    /**
     * Ignored while an advert is playing or no player exists; the statistics code depends on
     * full-screen state and the action taken.
     */
    private void playPuaseClicked() {
        if (SohuPlayerManager.getInstance().getPlayer() == null || SohuPlayerManager.getInstance().getPlayer().isAdvertInPlayback()) {
            return;
        }
        if (SohuPlayerManager.getInstance().isPlaying()) {
            SohuPlayerManager.getInstance().pause();
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
                DataSend.sendLogPair("38", "274");
            } else {
                DataSend.sendLogPair("38", "271");
            }

        } else {
            if (SohuPlayerManager.getInstance().isInFullScreen()) {
                DataSend.sendLogPair("38", "275");
            } else {
                DataSend.sendLogPair("38", "272");
            }
            SohuPlayerManager.getInstance().resume();
        }
    }

    /**
     * Creates a new controller on every call and replaces the stored one.
     */
    public SohuMediaController getMediaController() {
        mMediaController = new SohuMediaController(getActivity(), mClickListener);
        return mMediaController;
    }


}
