/*
 * Abstract activity base that speaks SgTTSPlayItem text through TTSPlayerManager under the fixed
 * start id 1001, shows a pause/resume/stop bar inflated from a ViewStub, and reports each
 * playback's outcome to the page by running a JavaScript function in getCurrentWebView. tts_play
 * decides whether an item may play; if the voice package is missing it offers a download, whose
 * SearchTTSDownloadListener later calls initTTSPlayerAndPlay. mLastTTSPlayItem is the shared
 * state: it is the item being played or downloaded for, and it is cleared on stop, release, or
 * when its callback is sent. initTTSControlButton must run before the bar can ever appear. The
 * states sent to the page are 1 for finished, 2 for stopped or declined and 3 for error.
 */
package com.evrovan.tts;

import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.utils.AudioFocusHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.tts.TTSPlaybackCallback;
import com.evrovan.weixintopic.tts.TTSPlayerManager;

import org.json.JSONObject;

public abstract class BaseTTSHandlerActivity extends BaseActivity {
    /**
     * Set by initTTSPlayerAndPlay and nulled when engine init fails; the pause and resume handlers
     * do nothing while it is null.
     */
    private TTSPlayer mTTSPlayer;
    /**
     * Item currently playing or awaiting a download; while it is set, initTTSPlayerAndPlay refuses
     * any other item.
     */
    private SgTTSPlayItem mLastTTSPlayItem = null;
    /**
     * Gate for auto items: an auto item plays only while this is true, and the first auto item
     * that passes sets it back to false. Nothing in this class sets it true.
     */
    public boolean mIsEnableTTSPlay = false;

    private View mTTSLayout;
    private LottieAnimationView mTtsWaveAnim;
    private ImageView mTTSStopPlay;
    private NightImageView mIvTtsPausePlay;//暂停变播放按钮
    /**
     * Null until initTTSControlButton runs; while null, initTTsLayout inflates nothing and
     * tts_hideControlButton posts nothing.
     */
    private ViewStub ttsStub;

    private SogouTTSPlayerListener ttsPlayerListener;

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops speech and sends state 2 for the current item.
        tts_stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the current item and releases the manager's player for id 1001.
        releaseTTS();
    }

    /**
     * 播放TTS内容，语音包未就绪时弹出下载窗口
     *
     * @param ttsItem 待播放的条目
     */
    public synchronized void tts_play(SgTTSPlayItem ttsItem) {
        if (ttsItem.isAuto()) {
            if (!TTSUtils.isAllowSearchResultAutoPlay() || !mIsEnableTTSPlay) {  // 只有当打开自动播放的时候，并且有点主动播放功能，才允许自动播放
                return;
            }

            // Consumes the gate so one enable lets exactly one auto item through.
            mIsEnableTTSPlay = false;
        }

        // On the search screen, no TTS starts while its speech UI is showing.
        if (this instanceof SogouSearchActivity) {
            SogouSearchActivity resultActivity = (SogouSearchActivity) this;
            if (resultActivity.isShowSpeech()) {
                return;
            }
        }
        // 如果有正在播放的语音，需要主动停止播放
        if (mLastTTSPlayItem != null) {
            tts_hideControlButton();
            stopTts();
        }

        // Set before the readiness check so that tts_download hands this item to the download
        // listener, which plays it once unpacking succeeds.
        mLastTTSPlayItem = ttsItem;
        if (!TTSUtils.isTTSReady()) {
            // An auto item is dropped silently, with no page callback, when the download prompt is
            // not due.
            if (ttsItem.isAuto() && !TTSUtils.isNeedShowDownloadDialog()) {
                mLastTTSPlayItem = null;
                return;
            }
            DataSend.sendLogPair("3", "99");//弹窗数
            NovelDialogHelper.getInstance().showTtsDownloadDialog(this, false, new DialogActionListener() {
                @Override
                public void onPositiveButtonClick() {
                    DataSend.sendLogPair("3", "100");//确认下载数
                    tts_download();
                }

                @Override
                public void onNegativeButtonClick() {
                    if (ttsItem.isAuto())
                        TTSUtils.saveShowDownloadDialogTimeAnchor();
                    // Declining the download is reported to the page as state 2, the same code a
                    // stop sends.
                    tts_callback(ttsItem, 2);
                }

                @Override
                public void onDismiss() {

                }
            });
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.i(TAG, "init tts player and tts_startPlay.");
            }
            initTTSPlayerAndPlay(ttsItem);
        }
    }

    public synchronized void initTTSControlButton() {
        // Only looks up the stub; inflation waits until the bar is first shown.
        ttsStub = (ViewStub) findViewById(R.id.tts_layout_stub);
    }

    public synchronized void initTTsLayout() {

        // Inflates at most once, because mTTSLayout is non-null after the first inflate.
        if (ttsStub != null && mTTSLayout == null) {
            // The listener must be set before inflate() so the view fields and click handlers are
            // filled in by the time inflate returns.
            ttsStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub viewStub, View view) {
                    mTTSLayout = findViewById(R.id.tts_layout);
                    mTtsWaveAnim = (LottieAnimationView) findViewById(R.id.speech_bottom_wave_left);
                    mTTSStopPlay = (ImageView) findViewById(R.id.tv_tts_stop_play);
                    mIvTtsPausePlay = (NightImageView) findViewById(R.id.iv_tts_pause_play);
                    mTTSStopPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tts_stopPlayByUser();
                        }
                    });
                    //暂停
                    mTtsWaveAnim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mTTSPlayer != null) {
                                DataSend.sendLogWithValue("3", "98", "0");//暂停数
                                // Pause goes through the manager by id, while resume below calls
                                // the player directly.
                                TTSPlayerManager.getInstance().pauseTts(1001L);
                                mIvTtsPausePlay.setVisibility(View.VISIBLE);
                                mTtsWaveAnim.pauseAnimation();
                                mTtsWaveAnim.setVisibility(View.GONE);
                            }
                        }
                    });
                    //播放
                    mIvTtsPausePlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mTTSPlayer != null) {
                                DataSend.sendLogWithValue("3", "98", "1");//继续播放数
                                mTTSPlayer.resume();
                                mIvTtsPausePlay.setVisibility(View.GONE);
                                mTtsWaveAnim.playAnimation();
                                mTtsWaveAnim.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
            ttsStub.inflate();
        }
    }

    public synchronized void initTTSPlayerAndPlay(SgTTSPlayItem ttsItem) {

        final SgTTSPlayItem ttsItemPlay = ttsItem;
        if (null != ttsItemPlay) {
            if (DebugLog.debugEnabled) {
                DebugLog.i(TAG, "content : " + ttsItemPlay.toString());
            }
            // Plays only while the activity is in front and no other item has taken over since
            // this one was requested. A null mLastTTSPlayItem, for example after a stop, still
            // lets it play.
            if (!isActiveInFront() || (mLastTTSPlayItem != null && mLastTTSPlayItem != ttsItemPlay)) {
                return;
            }

            try {
                mTTSPlayer = TTSPlayerManager.getInstance().startTts(1001L);
                ttsPlayerListener = TTSPlayerManager.getInstance().getPlayerListener();
                AudioFocusHelper.requestAudioFocus();
                // Captured once, so the end and error callbacks act only if the manager's start id
                // at play time was this activity's 1001.
                final long currentStartId = TTSPlayerManager.getInstance().getCurrentStartId();

                TTSPlayerManager.getInstance().setCallback(new TTSPlaybackCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSpeakProgress(Float aFloat) {

                    }

                    @Override
                    public void onSegSyn(byte[] bytes) {

                    }

                    @Override
                    public void onEnd(String s) {
                        if (currentStartId == 1001L) {
                            // Natural end is reported as state 1 and the bar is hidden.
                            tts_callback(ttsItemPlay, 1);
                            tts_hideControlButton();
                        }
                    }

                    @Override
                    public void onError(int i) {
                        if (currentStartId == 1001L) {
                            tts_callback(ttsItemPlay, 3);
                            tts_hideControlButton();
                        }
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onSynEnd(Float aFloat) {

                    }
                });


                // Init failure sends state 3 before stopTts, because tts_callback needs
                // mLastTTSPlayItem still set.
                if (!initTts(ttsItemPlay)) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.e(TAG, "init tts player failed.");
                    }
                    tts_callback(ttsItemPlay, 3);
                    stopTts();
                    mTTSPlayer = null;
                } else {
                    if (DebugLog.debugEnabled) {
                        DebugLog.i(TAG, "init tts player success.");
                    }
                    mTTSPlayer.setStreamType(AudioManager.STREAM_MUSIC);
                    // Picks the middle speed by integer division: with 5 entries in TTS_SPEED,
                    // 5/2+1 = 3.
                    mTTSPlayer.setSpeed((TTSUtils.TTS_SPEED.length / 2 + 1));
                    // The bar is shown before playback begins.
                    tts_showControlButton();
                    mTTSPlayer.play(ttsItemPlay.getTTSPlayContent(), "");
                    DataSend.sendLogPair("69", "6");
                    //TTS统计
                    DataSend.sendLogWithValue("3", "96", ttsItemPlay.getTTSJson());
                }
            } catch (Throwable e) {
                // Any throwable only hides the bar; no state is sent and the current item is kept.
                tts_hideControlButton();
                e.printStackTrace();
            }
        }
    }


    private boolean initTts(SgTTSPlayItem ttsItem) {
        int mInitResult = mTTSPlayer.init(this, TTSUtils.getLibPrefix(), TTSUtils.getLibDict(), TTSUtils.getVoiceModeInNews(), ttsPlayerListener);
        // Only a result of -1 counts as failure; every other value is success.
        return (-1 != mInitResult);
    }

    public synchronized void tts_callback(SgTTSPlayItem ttsItem, final int state) {
        if (DebugLog.debugEnabled) {
            DebugLog.i(TAG, "state : " + state);
        }

        // No callback is sent without a web view, a non-empty callback name, or a current item, so
        // it must run before anything clears mLastTTSPlayItem.
        if (getCurrentWebView() != null && ttsItem != null && mLastTTSPlayItem != null && !TextUtils.isEmpty(ttsItem.getCallbackMethond())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("state", state);
                        jsObj.put("isAuto", ttsItem.isAuto());
                        jsObj.put("data", ttsItem.getTTSJson());

                        String methond = ttsItem.getCallbackMethond();
                        // The runnable runs later on the UI thread, so it locks again and clears
                        // the current item only if it is still this one.
                        synchronized (BaseTTSHandlerActivity.this) {
                            if (mLastTTSPlayItem == ttsItem) {
                                mLastTTSPlayItem = null;
                            }
                        }
                        StringBuilder builder = new StringBuilder();
                        // With callback name "onTts" and state 1, this builds
                        // javascript:onTts({"state":1,"isAuto":false,"data":<item json>}).
                        builder.append("javascript:").append(methond).append("(").append(jsObj.toString()).append(")");
                        if (DebugLog.debugEnabled) {
                            DebugLog.i(TAG, "jsCb : " + builder.toString());
                        }
                        getCurrentWebView().loadUrl(builder.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public synchronized void tts_stopPlayByUser() {
        // Logged before the stop, because stopping clears mLastTTSPlayItem.
        DataSend.sendLogWithValue("3", "97", mLastTTSPlayItem != null ? mLastTTSPlayItem.getTTSJson() : "");//播放结束数
        tts_stopPlay();
    }

    public synchronized void tts_stopPlay() {
        if (mLastTTSPlayItem != null) {
            // The callback comes before stopTts, which would clear the item and suppress it.
            tts_callback(mLastTTSPlayItem, 2);
        }
        tts_hideControlButton();

        if (DebugLog.debugEnabled) {
            DebugLog.i(TAG, "stopPlayVideo.");
        }
        TTSUtils.setStopPlayClicked();
        stopTts();
    }

    public synchronized SgTTSPlayItem getCurrentTTSPlayItem() {
        return mLastTTSPlayItem;
    }

    private synchronized void releaseTTS() {
        mLastTTSPlayItem = null;
        TTSPlayerManager.getInstance().releaseTts(1001L);
    }

    private synchronized void stopTts() {
        // Clears the item, gives up audio focus, then stops id 1001 in the manager.
        mLastTTSPlayItem = null;
        AudioFocusHelper.abandonAudioFocus();
        TTSPlayerManager.getInstance().stopTts(1001L);
    }

    public synchronized void tts_showControlButton() {
        // The first check avoids posting needlessly, and the runnable checks again because the
        // item may change before it runs. Items whose banner tips are off never show the bar.
        if ((mLastTTSPlayItem == null || mLastTTSPlayItem.isShowBannerTips()) && (mTTSLayout == null || mTTSLayout.getVisibility() != View.VISIBLE)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mLastTTSPlayItem == null || mLastTTSPlayItem.isShowBannerTips()) {
                        initTTsLayout();
                        if (mTTSLayout != null && mTTSLayout.getVisibility() != View.VISIBLE) {
                            mTTSLayout.setVisibility(View.VISIBLE);
                            mTtsWaveAnim.clearAnimation();
                            mTtsWaveAnim.setAnimation("speech/tts_broadcast.json");
                            mTtsWaveAnim.loop(true);
                            mTtsWaveAnim.playAnimation();
                            mTtsWaveAnim.setVisibility(View.VISIBLE);
                            mIvTtsPausePlay.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    public void tts_hideControlButton() { //去除动画播放控制条
        // For an item with banner tips off, the bar is left as it is; any hide is re-checked on
        // the UI thread.
        if ((mLastTTSPlayItem == null || mLastTTSPlayItem.isShowBannerTips()) && ttsStub != null && (mTTSLayout == null || mTTSLayout.getVisibility() != View.GONE)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((mLastTTSPlayItem == null || mLastTTSPlayItem.isShowBannerTips()) && mTTSLayout != null && mTTSLayout.getVisibility() == View.VISIBLE) {
                        mTtsWaveAnim.clearAnimation();
                        mTTSLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public synchronized void tts_downloadFailed() {
        // No retry dialog is shown unless the activity is in front.
        if (!isActiveInFront()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog2 leaveDialog = new CustomDialog2(BaseTTSHandlerActivity.this);
                leaveDialog.setCanceledOnTouchOutside(false);

                // Cancel only closes the dialog; retry closes it and starts the download again for
                // the current item.
                leaveDialog.show1("语音包下载失败，请重试", null, 0, "取消", "重试", new DialogButtonListener() {

                    @Override
                    public void onLeftBtnClicked() {
                        leaveDialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        leaveDialog.dismiss();
                        tts_download();
                    }
                });
            }
        });

    }

    private synchronized void tts_download() {
        // The listener keeps the item current at this moment and plays it after a successful
        // unpack.
        SearchTTSDownloadListener mDownloadListener = new SearchTTSDownloadListener(this, mLastTTSPlayItem);
        TTSUtils.downloadTTSDict(this, mDownloadListener);
    }


    /**
     * Web view that receives the JavaScript state callbacks; returning null suppresses them.
     */
    public abstract CustomWebView getCurrentWebView();

}
