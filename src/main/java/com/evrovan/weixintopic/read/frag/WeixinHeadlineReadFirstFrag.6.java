package com.evrovan.weixintopic.read.frag;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.InterfaceStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.ProgressBarHolder;
import com.evrovan.config.RemoteConfigManager;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.download.DownloadLauncher;
import com.evrovan.search.lottery.LotteryButtonPresenter;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.video.fragment.TaggedPosition;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.ArticleRouter;
import com.evrovan.weixintopic.read.CommentFragment;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.controller.CommentNumController;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.PollOption;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.evrovan.weixintopic.read.view.ReadFirstTitleBar3;
import com.evrovan.weixintopic.read.view.ReadFirstWebView;
import com.evrovan.weixintopic.read.view.video.VideoNoWifiView;
import com.evrovan.weixintopic.read.view.video.VideoPlayerSlicingADView;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.evrovan.weixintopic.tts.TtsActions;
import com.evrovan.weixintopic.tts.observer.PlaybackObserver;
import com.evrovan.weixintopic.tts.view.NewsTTSPlayBar;
import com.sohuvideo.api.SohuScreenView;
import com.video.player.sohu.ControlMode;
import com.video.player.sohu.SohuMediaController;
import com.video.player.sohu.SohuPlayerManager;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;
import java.net.URLEncoder;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeixinHeadlineReadFirstFrag extends WeixinHeadlineReadFirstActivity.AbsReadDetailFragment
        implements View.OnClickListener, CommentFragment.CommentCallback, CommentDetailFrag.CommentDetailCallback,
        VideoNoWifiView.NoWifiCallback, VideoPlayerSlicingADView.SlicingADCallback {

    @Nullable
    private ReadFirstWebView webView;        //微信文章主体webview

    private ImageView collect;               //收藏
    private LottieAnimationView collectLottie;
    private ImageView share;                 //分享
    private FrameLayout lottoryContainer;      //红包动画
    private FrameLayout btnCommentRead;      //评论列表

    TextView btnCommentWrite;    //写评论
    View btnCommentWriteEmoji;

    ImageButton btVideoBack;
    RelativeLayout mVideoPlayerContainer;
    RelativeLayout mVideoPlayer;
    View mPlayIcon;
    RecyclingImageView mVideoDefaultImg;
    SohuScreenView mSohuScreenView;
    ProgressBar mSohuProgressBar;

    private NewsEntity entity;               //文章实体
    private BaseActivity instance;

    private ProgressBarHolder mProgressBar;  //进度条

    private LoadingView loadingView;         //加载页
    private FailedView netError;             //断网提醒页

    private String mUrl;
    private LotteryButtonPresenter mLooteryEntry;
    private boolean isInitNoNet = false;
    private CommentHost iCommentAct;
    private CommentNumController commentNumController;
    private View layoutView;
    /**
     * Scroll offsets in px. They are summed in refreshSubView against mHeaderOffset, which is in
     * dp.
     */
    private int mWvOffset, mRvOffset;
    private boolean isOfflineCached = false;
    ViewStub mViewStub;
    private RelativeLayout content;
    private SohuMediaController mMediaController;
    private int mHeaderOffset = 0;
    private ReadFirstTitleBar3 mTitlebar;

    // -------- 语音播放 start --------
    private NewsTTSPlayBar newsTtsPlaybar;
    private PlaybackObserver ttsObserver;
    String defaultText;

    @SuppressLint("NewApi")
    private void initWebview(final ReadFirstWebView webview) {
        InterfaceStat.markInit();
        this.webView = webview;
        mProgressBar = new ProgressBarHolder(instance, R.id.progress_view, R.id.progress_rl);
        if (enableShowProgress()) {
            findViewById(R.id.progress_rl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.progress_rl).setVisibility(View.INVISIBLE);
        }
        this.webView.setAdblockHandleEnabled(false);
        this.webView.initListener(instance);
        this.webView.initClients(instance);
        this.webView.addJavascriptInterface(new JsInvoker(instance, this.webView), "JSInvoker");
        this.webView.setCustomWebViewClient(new ReadFirstWebViewClient());
        this.webView.setDownloadListener(new DownloadListener() {
            //DownloadListener while downloading a new file
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                if (FileUtils2.isExternalStorageMounted()) {
                    long available = FileUtils2.getExternalAvailableSize();
                    // Needs strictly more free space than the reported length. Equal space is
                    // treated as insufficient.
                    if (available > contentLength) {
                        DebugLog.log("FirstReadFrag", "onDownloadStart url=" + url
                                + "  userAgent=" + userAgent + " contentDisposition="
                                + contentDisposition + " mimetype=" + mimetype
                                + " contentLength=" + contentLength);

                        DownloadLauncher.startDownloadSimple(instance, url,
                                contentDisposition, mimetype, contentLength);
                    } else {
                        ToastUtils.showToast(instance, R.string.sdcard_insufficient_space);
                    }
                } else {
                    ToastUtils.showToast(instance, R.string.sdcard_can_not_be_used);
                }
            }
        });
        this.webView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(instance, mProgressBar) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The duration and end callback are set again on every progress update while
                // progress display is on.
                if (enableShowProgress()) {
                    mProgressBar.setDuration(10 * 1000); //设置动画持续时间
                    mProgressBar.setCallback(new ProgressBarHolder.ProgressBarListener() {
                        @Override
                        public void progressEnd() {
                            // Acts only if the content is still hidden when the bar ends. It is
                            // shown if the network or the offline cache can serve it, otherwise
                            // the error page replaces it.
                            if (!content.isShown()) {
                                if (NetworkUtils.isNetworkAvailable(instance) || (entity.isOfflineCacheUsable())) {
                                    content.setVisibility(View.VISIBLE);
                                } else {
                                    content.setVisibility(View.INVISIBLE);
                                    netError.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onMaybeFirstFrameShow(String url) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log("FirstReadFrag", "onMaybeFirstFrameShow url = " + url);
                            }
                        }
                    });
                }
            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                // History is saved on every received title, posted to the handler, and skipped in
                // private mode.
                if (!SogouPrefs.getInstance().isPrivateMode()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            CardDbAdapter.openDatabase().saveWeixinHistory(entity);
                        }
                    });
                }
                super.onReceivedTitle(view, title);
                // This is a substring match, so any title containing "404" anywhere triggers the
                // praise action.
                if (!TextUtils.isEmpty(title) && title.contains("404")) {
                    ArticleFavorHelper.sendPraiseAction(entity);
                }
            }
        });
        // Without a URL, or without both network and offline cache, nothing loads here. initView
        // then shows the error page instead.
        if (!TextUtils.isEmpty(mUrl) && (NetworkUtils.isNetworkAvailable(instance) || isOfflineCached)) {
            loadWebUrl(false);
        }
        // Posted to the web view so the lottery button and the credit task start only after this
        // setup has finished.
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                if (mLooteryEntry != null && lottoryContainer != null &&
                        !TextUtils.isEmpty(RemoteConfigManager.eventsJson)) {
                    mLooteryEntry.show(RemoteConfigManager.eventsJson, lottoryContainer);
                }
                CreditTaskManager2.startTask((BaseActivity) getActivity(), "read_wxarticle_stage");
            }
        });

        this.webView.setOnScrollChangeListener(new CustomWebView.ScrollChangeListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                mWvOffset = t;
                refreshSubView();
            }
        });
    }

    private void refreshSubView() {
        // Only for linkType 0, and only when a header offset was set, since mHeaderOffset 0 turns
        // this off. The threshold is in dp and the offsets are in px. For example, 50 dp at
        // density 3 is 150 px, so the sub view shows once web view scroll plus mRvOffset reaches
        // 150.
        if (mHeaderOffset > 0 && mTitlebar != null && entity != null && entity.linkType == 0) {
            if (mWvOffset + mRvOffset >= ScreenUtils.dp2px((float) mHeaderOffset)) { //转成px
                mTitlebar.refreshSubView(true);
            } else {
                mTitlebar.refreshSubView(false);
            }
        }
    }

    // 投票接口请求体
    private byte[] getVotePostBytes() {
        String reqVoteJson = getReqVoteJson();
        try {
            reqVoteJson = URLEncoder.encode(AesCipher.getInstance().encrypt(reqVoteJson), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body is form-encoded as req=<value>. The value is the AES output, URL-encoded as
        // UTF-8.
        String data = "req=" + reqVoteJson;
        return data.getBytes();
    }


    // 投票接口请求json
    private String getReqVoteJson() {
        JSONObject cipher = new JSONObject();
        try {
            // With no vote options this returns "{}". Any JSON error returns "" instead.
            if (entity.getVoteOptions() != null && entity.getVoteOptions().size() > 0) {
                cipher.put("is_voted", NewsTable.isVoted(entity.articleKey));

                JSONArray optionListJson = new JSONArray();
                for (int i = 0; i < entity.getVoteOptions().size(); i++) {
                    JSONObject optionJson = new JSONObject();
                    optionJson.put("option_id", ((PollOption) entity.getVoteOptions().get(i)).getOptionId());
                    optionJson.put("option_desc", ((PollOption) entity.getVoteOptions().get(i)).getOptionDesc());
                    optionJson.put("option_ratio", ((PollOption) entity.getVoteOptions().get(i)).getOptionRatio());
                    optionListJson.put(optionJson);
                }
                cipher.put("vote_option_list", optionListJson);
                cipher.put("mid", MidUtils.getMid());
                // 获取阅读量
                cipher.put("read_num", NewsTable.getReadNum(entity.articleKey));
                String sgid = LoginManager.getInstance().getSgid();
                // A missing sgid is sent as an empty string, so the key is always present.
                cipher.put("sgid", sgid == null ? "" : sgid);
                // "ver" is sent only while the fragment is attached to an activity.
                if (getActivity() != null)
                    cipher.put("ver", SogouApplication.VERSION_NAME);
                cipher.put("xid", MidUtils.getXid());
                cipher.put("os", "android");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return cipher.toString();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {

        collect = (ImageView) findViewById(R.id.collect);
        collectLottie = (LottieAnimationView) findViewById(R.id.collect_lottie);

        share = (ImageView) findViewById(R.id.share);

        content = (RelativeLayout) findViewById(R.id.weixinread_content);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        lottoryContainer = (FrameLayout) findViewById(R.id.ll_lottory_container);
        netError = (FailedView) findViewById(R.id.failed_view);
        netError.setErrorTxt(R.string.network_error_please_retry);
        netError.setListener(new FailedView.FailedListener() {
            @Override
            public void onRetry() {
                onRefreshClick();
            }
        });
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        // This wider area shares the click handler with the write-comment text.
        View btWritecomment = findViewById(R.id.tv_comment_write_btn_rl); //弹写评论框的点击范围
        btnCommentWriteEmoji = findViewById(R.id.comment_emoji);
        btnCommentWrite = (TextView) findViewById(R.id.tv_comment_write_btn);
        defaultText = SogouPrefs.getInstance().readString("comment_copywriting", "");
        // The saved copywriting replaces the button text only when it is non-empty.
        if (!TextUtils.isEmpty(defaultText)) {
            btnCommentWrite.setText(defaultText);
        }
        btnCommentWrite.setOnClickListener(this);
        btWritecomment.setOnClickListener(this);
        btnCommentWriteEmoji.setOnClickListener(this);
        btnCommentRead = (FrameLayout) findViewById(R.id.fl_comment_read_btn);
        btnCommentRead.setOnClickListener(this);

        btnCommentWrite.setVisibility(View.VISIBLE);
        btnCommentRead.setVisibility(View.VISIBLE);

        final TextView commentNumTv = (TextView) findViewById(R.id.commentNumTv);
        this.commentNumController = new CommentNumController(this.instance, commentNumTv, this.iCommentAct, this.entity);
        this.commentNumController.setOnCountChangeListener(new CommentNumController.CountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                // The count change is broadcast only while attached to an activity.
                if (getActivity() != null) {
                    EventBus.getDefault().post(new TaggedPosition(entity.docId, count));
                }
            }
        });
        this.commentNumController.registerEvents();

        //初始化语音播放条
        initNewsTTSPlaybar();

        // Video articles never get the no-network page here. They use the player path below.
        if (!NetworkUtils.isNetworkAvailable(instance) && !(entity.isVideo()) && !isOfflineCached) {
            isInitNoNet = true;
            netError.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
        } else {
            isInitNoNet = false;
        }
        if (entity.isVideo()) {  //视频播放器
            mViewStub = (ViewStub) findViewById(R.id.stub_weixinread_video);
            // The stub must be inflated before the lookups below, because the video views live in
            // its layout.
            mViewStub.inflate();
            mVideoPlayerContainer = (RelativeLayout) findViewById(R.id.videoplayer_container);
            mVideoPlayer = (RelativeLayout) findViewById(R.id.videoplayer);
            btVideoBack = (ImageButton) findViewById(R.id.bt_video_back);
            btVideoBack.setOnClickListener(this);
            mPlayIcon = findViewById(R.id.img_play);
            mVideoPlayer.setVisibility(View.VISIBLE);
            mVideoDefaultImg = (RecyclingImageView) findViewById(R.id.img_video_default);
            mVideoDefaultImg.setVisibility(View.VISIBLE);
            // The cover image uses only the first entry of imageList, and only when it is
            // non-empty.
            if (entity != null && ListUtils2.isNotEmpty(entity.imageList) && !TextUtils.isEmpty(entity.imageList.get(0))) {
                ImageCache.create(entity.imageList.get(0)).placeholder(com.video.R.color.black).reset(mVideoDefaultImg);
            }

            mSohuScreenView = (SohuScreenView) findViewById(R.id.player_sohu_screen);
            mSohuProgressBar = (ProgressBar) findViewById(R.id.player_progressbar);

            mSohuScreenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the screen toggles the media controls, keeping the current
                    // full-screen state when showing them.
                    if (mMediaController.getContentView().isShown()) {
                        mMediaController.hideControl();
                    } else {
                        mMediaController.showControl(ControlMode.ALLHIDE, SohuPlayerManager.getInstance().isInFullScreen());
                    }
                }
            });

            initAutoPlayView();  //配置autoplay
            mVideoDefaultImg.setOnClickListener(this);

            playVideo(mVideoPlayer, 0, entity.videoUrl, null);
            initVideoSubBar();

            // Video articles record history here, after 100 ms, and also skip it in private mode.
            UiThreadUtils.postToViewDelayed(mVideoPlayer, 100L, new Runnable() {
                @Override
                public void run() {
                    DataSend.sendAction("39", "96");
                    if (!SogouPrefs.getInstance().isPrivateMode()) {
                        CardDbAdapter.openDatabase().saveWeixinHistory(entity);
                    }
                }
            });
        }
    }

    //语音初始化
    private void initNewsTTSPlaybar() {
        getNewsTtsPlaybar().switchPlaybarStyle(false);
        getNewsTtsPlaybar().setOnPlayBarItemClickListener(new NewsTTSPlayBar.OnPlayBarItemClickListener() {
            @Override
            public void onPlayEndClick() {
                DataSend.sendAction("58", "47");
                TTSPlayerController.getInstance().restartPlayback();
            }

            @Override
            public void onTitleClick() {
                NewsEntity current = TTSPlayerController.getInstance().findArticleEntity();
                // Opens the playing article only when it differs from the one shown here.
                if (current != null && !current.docId.equals(entity.docId)) {
                    ArticleRouter.openArticleDefault(getActivity(), current, 9);
                }
            }

            @Override
            public void onNextClick() {
                // Marks playback as stopped both in the page and in the app before moving on.
                setTTSPlayStatus("false");
                setTTSPlayStatusApp("false");
                TTSPlayerController.getInstance().playNext();
            }

            @Override
            public void onCloseClick() {
                TTSPlayerController.getInstance().speak(TtsActions.actions[3]);
                setTTSPlayStatus("false");
                setTTSPlayStatusApp("false");
                TTSPlayerController.getInstance().removeObserver(ttsObserver);
                TTSPlayerController.getInstance().release();
                TTSPlayerController.getInstance().setPlayState(4);
            }
        });

        ttsObserver = new PlaybackObserver() {

            @Override
            public void onDetail(int begin, int end, String text) {
                super.onDetail(begin, end, text);
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_progress");
                if (!TextUtils.isEmpty(text)) {
                    getNewsTtsPlaybar().updateTitle(text);
                }
                getNewsTtsPlaybar().updateProgress(begin);
            }

            @Override
            public void onTitle(String title) {
                super.onTitle(title);
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_play_next_segment");
                setTTSPlayStatus("true");
                setTTSPlayStatusApp("true");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                resetPlayState("news_tts_action_play_end");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                resetPlayState("news_tts_action_net_error");
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
                super.onPlayingChanged(isPlaying);
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_pause");
                setTTSPlayStatus("false");
                setTTSPlayStatusApp("false");
            }

            @Override
            public void onPause() {
                super.onPause();
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_play");
            }

            @Override
            public void onStart() {
                super.onStart();
                getNewsTtsPlaybar().updatePlayBtnStyle("news_tts_action_loading");
            }

            private void resetPlayState(String action) {
                getNewsTtsPlaybar().updatePlayBtnStyle(action);
                final String str = null;

                if (webView != null) {
                    webView.loadUrl("javascript:window.NEWS_TTS.setPlayStatus(" + false + ",'" + str + "')");
                }

                TTSPlayerController controller = TTSPlayerController.getInstance();
                controller.setPlayState(3);
                getNewsTtsPlaybar().setDefaultStyle();
                // When the controller is disabled, the bar is hidden and every observer is
                // removed, not only this fragment's, before the service stops.
                if (!controller.isEnabled()) {
                    getNewsTtsPlaybar().hiddenPlaybar(false);
                    TTSPlayerController.getInstance().removeAllObservers();
                    controller.stopService();
                    controller.speak(TtsActions.actions[3]);
                    controller.setPlayState(4);
                }
            }
        };
    }

    /**
     * 新闻播放功能条
     */
    public NewsTTSPlayBar getNewsTtsPlaybar() {
        // A ViewStub can be inflated only once and is gone from the layout afterwards, so the
        // cached field is what keeps later calls working. layoutView must be set before the first
        // call.
        if (newsTtsPlaybar == null) {
            ViewStub stub = (ViewStub) layoutView.findViewById(R.id.viewstup_tts_playbar);
            newsTtsPlaybar = (NewsTTSPlayBar) stub.inflate();
        }
        return newsTtsPlaybar;
    }

    public void showPlaybarAndPlay() {
        TTSPlayerController instance = TTSPlayerController.getInstance();
        // Does nothing when the player is already in state 1 on this same article. Otherwise it
        // registers the observer before playback starts, so the first callbacks from playArticle
        // reach the bar.
        if (getNewsTtsPlaybar() != null && !(instance.getPlayState() == 1 && instance.isPlayingDoc(entity.docId))) {
            if (!getNewsTtsPlaybar().isVisibility()) {
                TTSPlayerController.getInstance().addObserver(ttsObserver);
                getNewsTtsPlaybar().showPlaybar(false);
                getNewsTtsPlaybar().switchPlaybarStyle(false);
                TTSPlayerController.getInstance().playArticle(entity);
            } else {
                if (instance.isPlayingDoc(entity.docId)) {
                    TTSPlayerController.getInstance().startPlayback();
                    setTTSPlayStatus("true");
                    setTTSPlayStatusApp("true");
                } else {
                    // If the queue is empty or the controller is disabled, this article is played
                    // on its own rather than joined to an old queue.
                    if (ListUtils2.isEmpty(instance.getArticleEntities()) || !instance.isEnabled()) {
                        TTSPlayerController.getInstance().playArticle(entity);
                    } else {
                        ArrayList<NewsEntity> list = instance.getArticleEntities();
                        // This branch only runs on a non-empty queue. A match replays the queue
                        // from that index. If the last item is reached with no match, the article
                        // is inserted right after getCurrentIndex() and played from there. For
                        // example, with current index 2 it goes in at 3. Both paths return, so the
                        // loop never runs past a hit.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getDocId().equals(entity.docId)) {
                                instance.playArticles(list, i);
                                return;
                            } else if (i == list.size() - 1) {
                                int aim = instance.getCurrentIndex();
                                list.add(aim + 1, entity);
                                instance.playArticles(list, aim + 1);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public void pauseTTSPlay() {
        TTSPlayerController.getInstance().stopSpeaking();
        setTTSPlayStatus("false");
        setTTSPlayStatusApp("false");
        // Switches the bar style with an animation only when it is in simple mode.
        if (getNewsTtsPlaybar().isSimpleModel()) {
            getNewsTtsPlaybar().switchPlaybarStyleWithAnim();
        }
    }
    // ---------- 语音播放 end --------
}
