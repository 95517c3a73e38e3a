package com.evrovan.weixintopic.read.frag;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.evrovan.app.debug.BackDoorActivity;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.guide.GuideEvent;
import com.evrovan.guide.GuideModule;
import com.evrovan.guide.model.GuideInfo;
import com.evrovan.guide.view.BubbleGuide;
import com.evrovan.offline.resource.ResourceVerifier;
import com.evrovan.reader.bean.VideoPingback;
import com.evrovan.utils.DebugLog;
import com.evrovan.video.fragment.PlayerFacade;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.read.BottomBarMenu;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.evrovan.weixintopic.read.view.ReadFirstTitleBar3;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.read.view.video.VideoPlayerSlicingADView;
import com.video.player.util.PlayerState;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the first-level read page, covering the web content, the video auto-play-next
 * panel, the slicing ad and the no-Wi-Fi prompt. It also acts as the callback target for the
 * bottom menu, the comment detail, the no-Wi-Fi view and the slicing ad view.
 */
public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment
        implements View.OnClickListener, BottomBarMenu.MenuListener, CommentDetailFrag.CommentDetailCallback,
        VideoNoWifiView.NoWifiCallback, VideoPlayerSlicingADView.SlicingADCallback {
    View mImgPlay;
    View mPlayIcon;

    View mVideoAutoPlayItem;
    View mVideoAutoPlayBottomItem;
    ImageView mVideoAutoPlayImg;
    ImageView mVideoAutoPlayPauseImg;
    TextView mVideoAutoPlayTitleTV;
    ProgressBar mVideoAutoPlayProgressBar;
    View mVideoAutoPlayReplay;
    View mVideoAutoPlayBottom;
    View mVideoAutoPlayBottomClick;
    private NewsEntity firstRelativeEntity = null;

    private NewsEntity adVideoEntity = null;
    private boolean isAutoPlay = true;

    /**
     * Volatile because the progress thread started in progressBarChange reads this flag off the
     * main thread. Setting it to true makes that thread stop at its next check.
     */
    volatile boolean isStop = false;

    TextView btnCommentWrite;

    private void initAutoPlayView() {
        mVideoAutoPlayItem = findViewById(R.id.video_auto_play_item);
        mVideoAutoPlayBottomItem = findViewById(R.id.video_auto_play_item);
        mVideoAutoPlayImg = (ImageView) findViewById(R.id.video_auto_next_play);
        mVideoAutoPlayPauseImg = (ImageView) findViewById(R.id.video_auto_next_pause);
        mVideoAutoPlayTitleTV = (TextView) findViewById(R.id.video_auto_next_title);
        mVideoAutoPlayProgressBar = (ProgressBar) findViewById(R.id.video_auto_play_progressBar);
        mVideoAutoPlayReplay = findViewById(R.id.video_auto_play_replay_ll);
        mVideoAutoPlayBottom = findViewById(R.id.video_auto_play_bottom_rl);
        mVideoAutoPlayBottomClick = findViewById(R.id.video_auto_play_bottom);
        mVideoAutoPlayBottomClick.setOnClickListener(this);
        mVideoAutoPlayPauseImg.setOnClickListener(this);
        mVideoAutoPlayBottomItem.setOnClickListener(this);
        mVideoAutoPlayImg.setOnClickListener(this);
        mVideoAutoPlayReplay.setOnClickListener(this);
    }

    private void hideAutoPlayItem() {
        if (mVideoAutoPlayItem != null) {
            mVideoAutoPlayItem.setVisibility(View.GONE);
        }
    }

    /**
     * Without a related entity there is no next item to offer, so the bottom "next" area is hidden
     * instead of being left with a stale title.
     */
    private void showAutoPlayItem() {
        if (mVideoAutoPlayItem != null) {
            mVideoAutoPlayItem.setVisibility(View.VISIBLE);
            if (firstRelativeEntity != null) {
                mVideoAutoPlayTitleTV.setText(firstRelativeEntity.title);
            } else {
                hideVideoAutoBottom();
            }
        }
    }

    private void playNext() {
        if (firstRelativeEntity != null && getActivity() != null) {
            ArticleRouter.openArticleNoChannel(getActivity(), firstRelativeEntity, 9, true);
        } else {
            hideVideoAutoBottom();
        }
    }

    private void hideAutoProgress() {
        if (mVideoAutoPlayProgressBar != null) {
            mVideoAutoPlayProgressBar.setProgress(0);
            mVideoAutoPlayProgressBar.setVisibility(View.GONE);
        }
    }

    private void showVideoAutoBottom() {
        if (mVideoAutoPlayBottom != null) {
            mVideoAutoPlayBottom.setVisibility(View.VISIBLE);
        }
    }

    private void hideVideoAutoBottom() {
        if (mVideoAutoPlayBottom != null) {
            mVideoAutoPlayBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only on Wi-Fi with isAutoPlay set. It clears isStop so that a fresh progress run is not
     * cut short by an earlier stop.
     */
    private void sendOpenAutoPlay() {
        if (getActivity() != null) {
            if (NetworkUtils.isWifiConnected(getActivity()) && isAutoPlay) {
                hidePlayIcon();
                hideImgPlay();
                hideMediaController();
                mHandler.sendEmptyMessage(1);
                isStop = false;
            }
        }
    }

    /**
     * Drops every pending auto-play message so no scheduled step fires after a stop. It also sets
     * isStop so a running progress thread exits on its next loop.
     */
    private void removeAutoPlay() {
        mHandler.removeMessages(4);
        mHandler.removeMessages(1);
        mHandler.removeMessages(3);
        isStop = true;
        hideAutoProgress();
        showAutoPlayIcon();
    }

    private void showAutoPauseIcon() {
        mVideoAutoPlayImg.setVisibility(View.GONE);
        mVideoAutoPlayPauseImg.setVisibility(View.VISIBLE);
    }

    private void showAutoPlayIcon() {
        if (mVideoAutoPlayImg != null) {
            mVideoAutoPlayImg.setVisibility(View.VISIBLE);
            mVideoAutoPlayPauseImg.setVisibility(View.GONE);
            hidePlayIcon();
        }
    }

    /**
     * Does nothing if the panel or the activity is missing. Off Wi-Fi the panel stays hidden.
     */
    private void autoPlay() {
        if (DebugLog.DEBUG) {
            DebugLog.debug("handy", "handleMessage  [] " + System.currentTimeMillis());
        }
        if (mVideoAutoPlayItem == null || instance == null) {
            return;
        }
        if (NetworkUtils.isWifiConnected(instance)) {
            mVideoAutoPlayItem.setVisibility(View.VISIBLE);
            if (firstRelativeEntity != null) {
                mVideoAutoPlayTitleTV.setText(firstRelativeEntity.title);
            } else {
                hideVideoAutoBottom();
            }
            showAutoPauseIcon();
            // Schedules the next auto-play step 3000 ms after the panel is shown.
            mHandler.sendEmptyMessageDelayed(4, 3 * 1000);
        }

    }

    private void showReplay() {
        if (mVideoAutoPlayItem != null) {
            mVideoAutoPlayItem.setVisibility(View.VISIBLE);
            if (firstRelativeEntity == null) {
                hideVideoAutoBottom();
            } else {
                mVideoAutoPlayTitleTV.setText(firstRelativeEntity.title);
            }
            DataSend.sendLogPair("38", "306");
            UmengStat.onEvent("weixin_video_page_comlpete_show");
        }
    }

    /**
     * View setup is wrapped so a failure there is only logged. The fill thread still starts
     * afterwards.
     */
    private void progressBarChange() {
        if (mVideoAutoPlayReplay != null && mVideoAutoPlayProgressBar != null) {
            try {
                DataSend.sendLogPair("38", "300");
                UmengStat.onEvent("weixin_video_page_autoplay_show");
                showVideoAutoBottom();
                mVideoAutoPlayReplay.setVisibility(View.VISIBLE);
                mVideoAutoPlayProgressBar.setVisibility(View.VISIBLE);
                mVideoAutoPlayProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.sogou_video_auto_progressbar));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Fills the progress bar in small steps until it is full or auto play is stopped.
            new Thread(new Runnable() {
                int lastProgress = 0;

                @Override
                public void run() {
                    try {
                        int max = mVideoAutoPlayProgressBar.getMax();
                        while (max != mVideoAutoPlayProgressBar.getProgress()) {
                            // The step is one three-hundredth of max, applied every 8 ms. With max
                            // 3000 the step is 10, so it takes about 300 steps, roughly 2.4 s plus
                            // scheduling delay. ProgressBar clamps setProgress to max, so a final
                            // step that overshoots still meets the loop's exit test.
                            int progressInterval = max / 300;
                            if (isStop) {
                                return;
                            }
                            lastProgress = mVideoAutoPlayProgressBar.getProgress();
                            mVideoAutoPlayProgressBar.setProgress(progressInterval + lastProgress);
                            Thread.sleep(8);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    RelativeLayout mVideoPlayer;
    VideoPlayerSlicingADView mVideoPlayerSlicingADView;

    /**
     * Acts only when entity.isVideo() is false. With no ad entity it skips the ad and goes
     * straight to autoPlayNext.
     */
    private void showSlicingAD() {
        if (!entity.isVideo()) {
            if (DebugLog.DEBUG) {
                DebugLog.debug("handy", "showSlicingAD  [] ");
            }
            if (adVideoEntity != null) {
                hidePlayIcon();
                mVideoPlayerSlicingADView = (VideoPlayerSlicingADView) findViewById(R.id.video_slicing_item);
                mVideoPlayerSlicingADView.setVisibility(View.VISIBLE);
                mVideoPlayerSlicingADView.setVideoSlicingListener(this);
                mVideoPlayerSlicingADView.showSlicingAD(getContext(), adVideoEntity);
            } else {
                autoPlayNext(PlayerFacade.getInstance().isPlaying());
            }
        }
    }

    @Override
    public void slicingClose() {
        // Closing the ad resumes the same path as having no ad.
        mVideoPlayerSlicingADView.setVisibility(View.GONE);
        autoPlayNext(PlayerFacade.getInstance().isPlaying());
    }

    @Override
    public void slicingGotoDetail() {
        if (adVideoEntity != null) {
            showAutoPlayItem();
            showAutoPlayIcon();
            mVideoPlayerSlicingADView.setVisibility(View.GONE);
            ArticleRouter.openArticleDefault(getActivity(), adVideoEntity, 9);
        }
    }

    VideoNoWifiView mVideoNoWifiView;

    private void showVideoNoWifi() {
        if (DebugLog.DEBUG) {
            DebugLog.debug("handy", "showVideoNoWifi  [] ");
        }
        if (entity != null) {
            hidePlayIcon();
            mVideoNoWifiView = (VideoNoWifiView) findViewById(R.id.video_no_wifi_item);
            mVideoNoWifiView.setVisibility(View.VISIBLE);
            mVideoNoWifiView.setVideoNoWifiListener(this).setNewsEntity(entity).showVideoNoWifiView(getContext());
        }
    }

    private void hidePlayIcon() {
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(View.GONE);
        }
    }

    private void showPlayIcon() {
        if (mPlayIcon != null && (mVideoAutoPlayReplay.isShown() || mVideoAutoPlayItem.isShown())) {
            mPlayIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void goOnPlay(NewsEntity data, int isClickPlayer) {
        videoNoWifiGoOnPlay();
    }

    private void videoNoWifiGoOnPlay() {
        // Records that the Wi-Fi tip was shown before playback starts, so that state is in place
        // for the player.
        PlayerState.getInstance().setWifiTipShown(true);
        DataSend.sendLogPair("38", "181");
        if (entity.isVideo()) {
            DataSend.sendLogPair("38", "310");
        }
        if (mVideoNoWifiView != null) {
            mVideoNoWifiView.setVisibility(View.GONE);
        }
        playVideo(mVideoPlayer, 0, entity.title, mImgPlay);
    }

    /**
     * Returns 0 when the title bar has not been set.
     */
    public int getNewsSubStatus() {
        return mTitlebar != null ? mTitlebar.getNewsSubStatus() : 0;
    }

    private class ReadFirstWebViewClient extends CustomWebView.CustomWebViewClient {
        /**
         * Read once when the client is built. Later changes to the entity's offline state do not
         * affect this client.
         */
        boolean isOffline = WeixinHeadlineReadFirstFrag.this.entity.isOfflineCached();

        @Override
        protected boolean interruptShouldOverrideUrlLoading(WebView view, String url, WebResourceRequest request) {
            if (DebugLog.DEBUG) {
                DebugLog.log("url : " + url);
            }
            if (!NetworkUtils.isNetworkAvailable(instance)) {
                ToastUtils.showToast(WeixinHeadlineReadFirstFrag.this, com.evrovan.base.R.string.no_network_alert);
            } else {
                WeixinHeadlineReadSecondActivity.gotoActivity(instance, url);
            }
            return true;
        }

        /**
         * Returns null unless the article is offline-cached and the URL is non-empty. A null
         * response lets the WebView load the resource normally.
         */
        private WebResourceResponse loadOfflineResponse(String url) {
            if (DebugLog.DEBUG) {
                DebugLog.log("offline", "isOfflineUrl : " + isOffline);
            }
            WebResourceResponse result = null;
            if (isOffline && !TextUtils.isEmpty(url)) {
                if (DebugLog.DEBUG) {
                    DebugLog.log("offline", "url : " + url);
                }
                result = ResourceVerifier.loadLocalResponse(url);
            }
            return result;
        }


        /**
         * Pre-API-21 entry point. It shares the offline lookup with the request-based overload
         * below.
         */
        @Override
        @Deprecated
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return loadOfflineResponse(url);
        }

        @RequiresApi(api = 21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A request without a URL cannot be matched offline, so the default handling applies.
            if (request == null || request.getUrl() == null) {
                return super.shouldInterceptRequest(view, request);
            }
            return loadOfflineResponse(request.getUrl().toString());
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            // Any SSL error cancels the load. The page never proceeds past a certificate problem.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mWebViewLoadStat.start(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (DebugLog.DEBUG) {
                DebugLog.log("FirstReadFrag", "errorCode = " + errorCode);
                DebugLog.log("FirstReadFrag", "description = " + description);
                DebugLog.log("FirstReadFrag", "failingUrl = " + failingUrl);
            }
            BackDoorActivity.saveWebError(errorCode, description, failingUrl);
            // Replaces the WebView's own error page with an empty document before the failure view
            // is shown.
            view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            content.setVisibility(View.INVISIBLE);
            netError.setVisibility(View.VISIBLE);
            mWebViewLoadStat.onFailure(failingUrl, errorCode, description);
        }

        @Override
        public void onPageFinished(final WebView view, String url) {
            super.onPageFinished(view, url);
            // An offline-cached article counts as loaded even with no network.
            if (NetworkUtils.isNetworkAvailable(instance) || isOfflineCached) {
                netError.setVisibility(View.INVISIBLE);
                content.setVisibility(View.VISIBLE);
            } else {
                content.setVisibility(View.INVISIBLE);
                netError.setVisibility(View.VISIBLE);
            }
            // The page is loaded in two passes. On the first finish the HTML is captured through
            // the JS bridge, and 200 ms later it is reloaded with common ids replaced and
            // isSecondLoad set. The second finish only hides the loading view and returns early,
            // so the load stats and prepareNextReadFirstWebView run on the first finish only.
            if (jsIntercept) {
                if (isSecondLoad) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    }, 200);
                    return;
                } else {
                    // The JS bridge captures the page HTML, which is then reloaded with common ids replaced.
                    view.loadUrl("javascript:window.JSInvoker.setCurrentHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                    // The 200 ms delay gives the bridge time to deliver the HTML. With no HTML, or
                    // HTML that contains "openArticle", there is no reload and isSecondLoad stays
                    // false.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String html = JsInvoker.curHtml;
                            if (html != null && !html.contains("openArticle")) {
                                html = replaceCommonID(html);
                                view.loadData(html, "text/html; charset=UTF-8", null);
                                isSecondLoad = true;
                            }
                        }
                    }, 200);
                }
            }
            mWebViewLoadStat.onSuccess(url);
            mHasPageFinish = true;
            prepareNextReadFirstWebView();
        }
    }

    /**
     * Reports watch time only for entities with a videoTime. A finished video counts as its full
     * duration; otherwise elapsed milliseconds are truncated to whole seconds.
     */
    public void pingBack(long time, boolean isFinish, long lbStart, long lbEnd) {
        if (DebugLog.DEBUG) {
            DebugLog.debug("handy", "pingBack " + time);
        }
        if (entity != null && !TextUtils.isEmpty(entity.videoTime)) {
            float seconds = 0;
            try {
                if (isFinish) {
                    seconds = entity.getVideoDurationSeconds();
                } else {
                    // The int cast truncates, so 1999 ms becomes 1 s and is then skipped by the ">
                    // 1" check below.
                    seconds = (int) (time / 1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (seconds > 1) {
                if (DebugLog.DEBUG) {
                    DebugLog.debug("handy", "pingBack " + seconds + " [time, isFinish] " + time);
                }
                // Example: 45000 ms on a 60 s video gives 45 s and a rate of 0.75. Both the rate
                // and the reported seconds are capped at the full duration, and isEnd is true only
                // once the rate reaches 1.
                float rate = (seconds / entity.getVideoDurationSeconds());
                boolean isEnd = rate >= 1;
                rate = rate >= 1 ? 1 : rate;
                ArticleFavorHelper.sendReadingTime(entity, (long) (seconds >= entity.getVideoDurationSeconds() ?
                                entity.getVideoDurationSeconds() : seconds),
                        isEnd, "channel", "video",
                        rate, new VideoPingback(
                                VideoPingback.buildStopLogWithVideoTime(VideoPingback.DEFAULT_TYPE, lbStart, lbEnd, entity.getVideoDurationSeconds())));
                DataSend.sendWithPairs("-120", "-120", VideoPingback.buildPingbackLog(VideoPingback.DEFAULT_TYPE, lbStart, lbEnd, (long) seconds, entity.getVideoDurationSeconds()));

            }

        }
    }

    public void setHeaderOffset(int offset) {
        this.mHeaderOffset = offset;
    }

    private boolean jsIntercept = false;

    private Handler handler = null;
    private int mHeaderOffset = 0;
    private FrameLayout btnCommentRead;
    private boolean isOfflineCached = false;
    private boolean isSecondLoad;
    private RelativeLayout content;
    private FailedView netError;
    private LoadingView loadingView;
    private ImageView collect;
    private ReadFirstTitleBar3 mTitlebar;
    private ImageView share;
    private InterfaceStat mWebViewLoadStat = InterfaceStat.forWechat();
    private boolean mHasPageFinish = false;
    private NewsEntity entity;
    private BaseActivity instance;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideEvent event) {
        // Reacts only to events carrying the float-layer flag bit, and only when the entity is
        // absent or still available.
        if ((event.flag & GuideEvent.FLAG_FLOAT_LAYER) > 0 && (entity == null || !entity.isUnavailable())) {
            int guideID = ((GuideInfo) event.item.getInfo()).getId();
            // Maps each guide id to the view the bubble anchors to. Id 1211 and any unlisted id
            // yield no module.
            GuideModule guideModule = guideID == 1210 ? BubbleGuide.create(getActivity(), event.item, mTitlebar.mBtnBack, 1)
                    : guideID == 1211 ? null
                    : guideID == 1212 ? BubbleGuide.create(getActivity(), event.item, mTitlebar.setting, 2)
                    : guideID == 1213 ? BubbleGuide.create(getActivity(), event.item, btnCommentWrite, 3)
                    : guideID == 1214 ? BubbleGuide.create(getActivity(), event.item, btnCommentRead, 4)
                    : guideID == 1215 ? BubbleGuide.create(getActivity(), event.item, collect, 4)
                    : guideID == 1216 ? BubbleGuide.create(getActivity(), event.item, share, 4) : null;
            // Posted even when guideModule is null, so subscribers always get a reply for the
            // float-layer event.
            EventBus.getDefault().post(new GuideEvent(guideModule));
        }
    }
}
