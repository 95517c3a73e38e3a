/*
 * Drives the speech panel from the recognizer's callbacks. Each utterance runs from
 * onBeginOfSpeech, which resets per-utterance flags, through partial results, onEndOfSpeech and a
 * final onResults or onError. A 3-second timer armed at end of speech can settle the utterance
 * itself. Final text is routed to a URL/AR match, a semantic action or a plain search; errors are
 * mapped to one of the ERROR_PAGE codes and shown in the fragment's panel. All state lives on the
 * fragment and its bound views; this class keeps only the partial-result and timeout flags.
 */
package com.evrovan.speech.impl;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.SignalUtils;
import com.evrovan.stat.PageViewTracker;
import com.evrovan.stat.StatLogger;
import com.evrovan.speech.R;
import com.evrovan.speech.Utils.SpeechConfigManager;
import com.evrovan.speech.ad.MatchBean;
import com.evrovan.speech.entity.SemanticItem;
import com.evrovan.speech.entity.SpeechGuideItem;
import com.evrovan.speech.event.MingyiSpeechCallback;
import com.evrovan.speech.facade.SogouSRCallback;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.speech.view.SpeechPanelBottomView;
import com.evrovan.speech.view.SpeechPanelGuideView;
import com.evrovan.speech.view.SpeechPanelInputView;
import com.evrovan.speech.view.SpeechPanelTopView;
import com.evrovan.speech.view.SpeechPanelWangzaiView;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.AudioFocusHelper;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SogouSRCallbackImpl implements SogouSRCallback {
    private Context mContext;
    private SpeechFragment fragment;
    /**
     * Panel kinds returned by distributeErrorPage and dispatched by showErrorTips.
     */
    public static final int ERROR_PAGE_MIC_DISABLE = 0;
    public static final int ERROR_PAGE_NET_DISABLE = 1;
    public static final int ERROR_PAGE_VOICE_REG_FAILED = 2;
    public static final int ERROR_PAGE_VOICE_ENGINE_FAILED = 3;
    public static final int ERROR_PAGE_VOICE_INTERRUPT = 4;
    public static final int ERROR_PAGE_NET_WEAK = 5;
    public static final int ERROR_PAGE_NOT_HEAR_CLEARLY = 6;

    /**
     * Set by onPartResults once any non-empty partial text differs from the input view, and
     * cleared at the start of each utterance. It is read by the timeout runnable, onSpeekTimeout,
     * onVolume and distributeErrorPage, where it turns most failures into the "weak network" page.
     */
    public boolean hasPartResult;


    private final SpeechPanelBottomView mBottomBar;
    private final SpeechPanelInputView mInputView;
    private final SpeechPanelTopView mTopBar;

    /**
     * 类型
     * case 0. 打开网址类型（网.址类跳转，和搜索到的数据，都归为一类，用0表示）
     * case 1. 开启夜间模式
     * case 2. 签到/签到排行榜（跳转签到详情页）
     * case 3. 打开书架
     * case 4. 打开漫画
     * case 5. 打开表情
     * case 6. 新闻频道
     * case 7. 打开视频频道（全部视频）
     * case 8. 打开翻译频道
     * case 9. 搜题页面
     * case 10. 图片频道
     * case 11. 关闭夜间模式
     * 如无匹配 默认使用搜索
     */
    public static final int SPEECH_INTENT_OPEN_URL = 0;
    public static final int SPEECH_INTENT_OPEN_NIGHT_MODE = 1;
    public static final int SPEECH_INTENT_OPEN_SIGN_IN = 2;
    public static final int SPEECH_INTENT_OPEN_BOOKSHELF = 3;
    public static final int SPEECH_INTENT_OPEN_CARTOON = 4;
    public static final int SPEECH_INTENT_OPEN_EMOTICON = 5;
    public static final int SPEECH_INTENT_OPEN_NEWS = 6;
    public static final int SPEECH_INTENT_OPEN_VIDEO = 7;
    public static final int SPEECH_INTENT_OPEN_TRANSLATE = 8;
    public static final int SPEECH_INTENT_OPEN_SOUTI = 9;
    public static final int SPEECH_INTENT_OPEN_PHOTO = 10;
    public static final int SPEECH_INTENT_OPEN_DAY_MODE = 11;
    public static final int SPEECH_INTENT_OPEN_NATIVE_TRANSLATE = 12;
    /**
     * Marker written into Action.op for semantic type 101, so that the delayed dispatcher routes
     * the action to handleExitSemantic instead of the fragment.
     */
    public static final int SPEECH_INTENT_EXIT = -1;
    public static final int SPEECH_INTENT_OPEN_WANGZAI = 0;

    /**
     * Milliseconds after end of speech before the timeout runnable settles the utterance itself.
     */
    private static final int TIME_OUT_RECOGNITION = 3000;

    /**
     * A single instance is kept so that cancelShowTimeOutRecognitionTip can remove exactly the
     * callback that delayShowTimeOutRecognitionTips posted.
     */
    private Runnable mShowTimeOutRecognitionRunnable = new ShowTimeOutRecognitionRunnable();

    //权限过了3秒还不响应onerror就不执行
    private boolean isRccognitionTimeOut = false;

    /**
     * Captures the context and the three panel views from the fragment's binding once, so the
     * binding must already be inflated when this is built.
     */
    public SogouSRCallbackImpl(SpeechFragment fragment) {
        this.fragment = fragment;
        this.mContext = fragment.getContext();
        this.mBottomBar = fragment.mBinding.bottomView;
        this.mInputView = fragment.mBinding.inputView;
        this.mTopBar = fragment.mBinding.topView;

    }

    /**
     * Resets the per-utterance flags before any result or error of the new utterance can arrive;
     * otherwise a cancel or timeout from the previous press would swallow the new result.
     */
    @Override
    public void onBeginOfSpeech() {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment. isCancle = false;
        hasPartResult = false;
        isRccognitionTimeOut = false;
        fragment.delayShowHotwordsTips();
        mTopBar.stopTTSPlayer();
        PageViewTracker.onEvent("voice_long_press");
        StatLogger.log("","");
    }

    @Override
    public void onEndOfSpeech() {
        if (fragment.getActivity() == null) {
            return;
        }
        // Only the first end-of-speech in STATE_RECORDING moves the state on and arms the timer; a
        // repeated call finds another state and does nothing.
        if (fragment.state == SpeechFragment.STATE_RECORDING) {
            fragment.state = SpeechFragment.STATE_CALL_STOP_RECORD;

            fragment.handleRecognitionResults();
            delayShowTimeOutRecognitionTips();
        }
    }

    @Override
    public void onContinueRecognize() {
    }

    /**
     * Every exit first checks for a detached fragment and then for an already fired timeout. In
     * that case the timeout runnable has already delivered a result or error, so late engine
     * results are dropped.
     */
    @Override
    public void onResults(String results, boolean isSemantic) {
        if (fragment.getActivity() == null) {
            return;
        }

        if (isRccognitionTimeOut) {
            return;
        }

        // An empty final result is reported as error 2006, which distributeErrorPage maps to the
        // "not heard clearly" page unless the network is down or partial text exists.
        if (TextUtils.isEmpty(results)) {
            fragment.sendErrorIndex(-2004);
            onError(2006);
            return;
        }

        // A release in the cancel zone sets isCancle, so a result that arrives afterwards only
        // shows the cancel panel. Otherwise both pending tips are cancelled before the result is
        // used.
        if (fragment.isCancle) {
            onCancle();
            return;
        } else {
            fragment.cancelShowHotwordsTip();
            cancelShowTimeOutRecognitionTip();
            fragment.trackSearchFrom();
        }

        // 应对命意sdk的跳过开场而做的处理
        if (fragment.isFromJSWithStartTips && !TextUtils.isEmpty(results)) {
            // 将语音UI上出现的识别结果立即发送
            mInputView.setSpeechContent(results);
            // When started with start tips, the raw text is posted on the event bus and the panel
            // exits without any matching or semantic handling.
            StatLogger.log("","");
            EventBus.getDefault().post(new MingyiSpeechCallback(results));
            fragment.exit(1, true);
            return;
        }

        if (fragment.isLongTouch) {
            StatLogger.log("","","");
        } else {
            StatLogger.log("","","");
        }

        // A semantic result is JSON. It is usable only with status 1 and non-null data and action;
        // otherwise the partial text shown so far is used as plain text, or error 2006 is raised
        // when there is none.
        if (isSemantic) {
            SemanticItem item = GsonProvider.getGson().fromJson(results, SemanticItem.class);
            if (item != null && item.getStatus() == 1 && item.getData() != null
                    && item.getData().getAction() != null) {
                // 语义解析没有问题
                Pattern punctuationPattern = SignalUtils.punctuationPattern();
                String query = item.getData().getQuery();
                query = SignalUtils.stripPunctuation(punctuationPattern, query);
                item.getData().setQuery(query);
                mInputView.setSpeechContent(query);
                // A direct match (AR or URL) wins over the semantic action. This runs a match
                // lookup for the query, and handleMatchBeanResult then starts a second lookup for
                // the same query.
                if (isMatchBean(query)) {
                    handleMatchBeanResult(query);
                    return;
                }

                handleSemanticResult(item.getData());
                return;

            } else if (hasPartResult) {
                // Falls back to whatever partial text the input view is showing, which then takes
                // the plain-text path below.
                results = mInputView.getInputView().getText().toString();
            } else {
                fragment.sendErrorIndex(-2003);
                onError(2006);
                return;
            }
        }

        // Plain text always goes to handleMatchBeanResult, which searches whether or not a match
        // URL is found.
        Pattern punctuationPattern = SignalUtils.punctuationPattern();
        results = SignalUtils.stripPunctuation(punctuationPattern, results);

        mInputView.setSpeechContent(results);

        handleMatchBeanResult(results);
    }

    //语义分类处理
    private void handleSemanticResult(SemanticItem.SemanticData data){

        // Dispatches on the semantic type. Types 100, 1/102 and the default search and exit
        // immediately. Types 101, 2 and 103 with an op other than 2 stay in the panel via the
        // delayed intent handler. Type 104 and type 103 with op 2 leave the panel through a guide
        // item. The caller has already checked that action is non-null.
        SemanticItem.SemanticData.Action action = data.getAction();

        switch (data.getType()) {
            case 100:
                fragment.gotoSearch(data.getQuery(), false);
                fragment.exit(1, false);
                fragment.showToast(data.getText(), true, true);
                break;
            // Exit intent: the op is overwritten with SPEECH_INTENT_EXIT and the reply text stored
            // as chat, which handleExitSemantic later shows and speaks.
            case 101:
                StatLogger.log("","");// 退出语音

                action.setOp(SPEECH_INTENT_EXIT);
                action.setChat(data.getText());
                handleIntentInSpeechPanelAfterTransAnim(action);
                break;
            // A non-empty action URL is opened directly; otherwise the query is searched as plain
            // text.
            case 1:
            case 102:
                if (!TextUtils.isEmpty(action.getUrl())) {
                    PageViewTracker.onEvent("voice_skip_url", action.getUrl());
                    StatLogger.log("","");
                    fragment.gotoSearch(action.getUrl(), true);
                } else {
                    fragment.gotoSearch(data.getQuery(), false);
                }
                fragment.exit(1, false);
                fragment.showToast(data.getText(), true, true);
                break;
            // Op 2 leaves the panel like type 104; any other op is handled inside the panel.
            case 103:
                if (action.getOp() == 2) {
                    StatLogger.log("","");
                    SpeechGuideItem item = new SpeechGuideItem();
                    item.setGuideOpType(action.getOp());
                    item.setGuideUrl(action.getUrl());
                    item.setGuideWord(data.getText());
                    fragment.handleJumpOutIntentAndExit(item, true);
                } else {
                    handleIntentInSpeechPanelAfterTransAnim(action);// 处理跳转
                }
                break;
            case 104:
                StatLogger.log("","");
                PageViewTracker.onEvent("voice_skip_download", Integer.toString(action.getOp()));
                SpeechGuideItem item = new SpeechGuideItem();
                item.setGuideOpType(action.getOp());
                item.setGuideUrl(action.getUrl());
                item.setGuideWord(data.getText());
                fragment.handleJumpOutIntentAndExit(item, true);
                break;
            case 2:// 语音跳转意图
                handleIntentInSpeechPanelAfterTransAnim(action);// 处理跳转
                break;
            // Unknown types still search the query but, unlike case 100, show no toast.
            default:
                fragment.gotoSearch(data.getQuery(), false);
                fragment.exit(1, false);
                break;
        }
    }

    private void postResultToTest(String data) {
        try {
            // Percent-encodes the text as UTF-8 before it is appended as a query parameter. The
            // GET is enqueued with no response handler, and an encoding failure only prints the
            // stack trace.
            data = URLEncoder.encode(data, "UTF-8");
            HttpRequest.get("http://203.0.113.10:9999/voice_test?word=" + data).setTimeouts(15, 15).setTagFromContext(mContext).asString().enqueue(null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty queries are ignored. Otherwise the match result, which may be an empty MatchBean, is
     * passed to searchImpl after the panel exits. Any exception, including one from the lookup,
     * aborts the search and is only printed.
     */
    private void handleMatchBeanResult(String query) {
        if (!TextUtils.isEmpty(query)) {
            try {
                FutureTask<MatchBean> urlTaskAndStart = fragment.voiceDirectController.getMatchUrlTaskAndStart(query);
                MatchBean bean = getMatchResult(urlTaskAndStart);
                if (!TextUtils.isEmpty(bean.url)) {
                    StatLogger.log("","",bean.url);
                }
                fragment.exit(1, false);
                fragment.searchImpl(query ,bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isMatchBean(String results) {
        FutureTask<MatchBean> urlTaskAndStart = fragment.voiceDirectController.getMatchUrlTaskAndStart(results);
        MatchBean bean = getMatchResult(urlTaskAndStart);
        // A match counts when the bean is flagged AR or carries a non-empty URL. For example, a
        // bean with isAr false and url "" returns false.
        if (bean.isAr || !TextUtils.isEmpty(bean.url)) {
            return true;
        }
        return false;
    }

    /**
     * Blocks the calling thread on task.get() until the match task finishes. A null task or any
     * failure yields a fresh MatchBean, so callers can read fields without null checks.
     */
    @Nullable
    public MatchBean getMatchResult(FutureTask<MatchBean> task) {
        MatchBean bean = null;// 匹配结果
        if (task != null) {
            try {
                bean = task.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bean == null) {
            bean = new MatchBean();
        }
        return bean;
    }


    @Override
    public void onPartResults(String results) {
        if (fragment.getActivity() == null) {

            return;
        }

        // Punctuation is kept only in start-tips mode, matching onResults, which forwards raw text
        // in that mode.
        if (!fragment.isFromJSWithStartTips) {
            Pattern punctuationPattern = SignalUtils.punctuationPattern();
            results = SignalUtils.stripPunctuation(punctuationPattern, results);
        }

        // Empty partial text is only reported as index -2001, and the panel keeps what it shows.
        // Text identical to the displayed text is skipped so the view is not rebuilt for repeats.
        if (TextUtils.isEmpty(results)) {
            fragment.sendErrorIndex(-2001);

        } else if (!TextUtils.equals(mInputView.getInputView().getText(), results)) {
            fragment.cancelShowHotwordsTip();
            hasPartResult = true;
            mInputView.removeAllContentViews();
            mInputView.setSpeechContent(results);
        }


    }

    /**
     * Ignored once the timeout runnable has fired, since that runnable already settled the
     * utterance. Audio focus is always released before the cancel or error branch.
     */
    @Override
    public void onError(int errCode) {
        //3秒内没结果  终止
        if (fragment.getActivity() == null || isRccognitionTimeOut) {
            return;
        }

        AudioFocusHelper.abandonAudioFocus();
        if (fragment.isCancle) {
            onCancle();
        } else {
            if (DebugLog.debugEnabled)
                DebugLog.e("Speech", "err : " + errCode);
            // The error code, together with network state and hasPartResult, selects one panel.
            // The timeout timer is cancelled last, so a still-pending runnable cannot raise a
            // second error.
            int errorPage = distributeErrorPage(errCode);
            showErrorTips(errorPage);
            fragment.mReleaseCancelTouchListener.cancelCurrentTouchIfStillPress();
            fragment.cancelShowHotwordsTip();
            PageViewTracker.onEvent("voice_detect_failed");

            // 上报错误码
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("ControlIndex", "-2000(" + errCode + ")");
            PageViewTracker.track("voice_detect_failed_err", args);
            StatLogger.log("","",""+errCode+"");
            fragment.hideReleaseToCancleTip();

            cancelShowTimeOutRecognitionTip();


        }

    }

    /**
     * Shows the same guide panel as a "not heard clearly" error, and also forces the record-ready
     * state when the network is unavailable.
     */
    public void onCancle() {


        if (fragment.getActivity() == null) {
            return;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.log("pageTag", "");
        }
        fragment.mReleaseCancelTouchListener.cancelCurrentTouchIfStillPress();
        showErrorPanelNoHearing();

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            fragment.setVoiceCanRecord();
        }
        fragment.cancelShowHotwordsTip();
        fragment.hideReleaseToCancleTip();



    }

    @Override
    public void onVolume(int volume) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.updateAmplitude(volume);
        // While partial text exists, each volume update keeps the hotword tip cancelled in case it
        // was rescheduled.
        if (hasPartResult) {
            fragment.cancelShowHotwordsTip();
        }

    }

    @Override
    public void onCountdown(int countdown) {

    }

    /**
     * With partial text, the displayed text is submitted as a non-semantic final result. Without
     * it, the panel shows the timeout tip and returns to the record-ready state.
     */
    @Override
    public void onSpeekTimeout() {
        if (fragment.getActivity() == null) {
            return;
        }
        if (hasPartResult) {
            onResults(mInputView.getInputView().getText().toString(), false);
        } else {
            String speechErrorTitle = fragment.getString(R.string.speech_timeout_tip);
            mInputView.setInputTipsTitle(speechErrorTitle, true);
            fragment.mReleaseCancelTouchListener.cancelCurrentTouchIfStillPress();
            fragment.setVoiceCanRecord();
            mInputView.removeAllContentViews();
            fragment.cancelShowHotwordsTip();
            PageViewTracker.onEvent("voice_record_overtime");

            fragment.hideReleaseToCancleTip();

        }

    }

    /**
     * Checks run in order and the first hit wins. No network or code 1000 gives NET_DISABLE before
     * anything else. Then codes 1001–1009 or any partial result give NET_WEAK, so 2006 with
     * partial text shows NET_WEAK, not NOT_HEAR_CLEARLY. Codes 2001–2005, 9003 and 2007–2009 give
     * ENGINE_FAILED. Codes 3300, 8000–8064 and 9000–9001 give VOICE_INTERRUPT. Codes 2006, 3201
     * and anything unlisted, such as 5000, give NOT_HEAR_CLEARLY.
     */
    private int distributeErrorPage(int errCode) {
        int errorPageType = ERROR_PAGE_VOICE_ENGINE_FAILED;
        if (!NetworkUtils.isNetworkAvailable(mContext) || errCode == 1000) {
            // 网络不可用
            errorPageType = ERROR_PAGE_NET_DISABLE;
        } else if ((errCode >= 1001 && errCode <= 1009) || hasPartResult) {
            // 网络状态差
            errorPageType = ERROR_PAGE_NET_WEAK;

        } else if (errCode == 2000) {
            // 麦克风不可用
            errorPageType = ERROR_PAGE_MIC_DISABLE;
        } else if ((errCode >= 2001 && errCode <= 2005) || (errCode == 9003)) {
            // 识别问题
            errorPageType = ERROR_PAGE_VOICE_ENGINE_FAILED;
        } else if (errCode == 2006) {
            // 未识别清楚
            errorPageType = ERROR_PAGE_NOT_HEAR_CLEARLY;
        } else if (errCode >= 2007 && errCode <= 2009) {
            // 识别引擎错误
            errorPageType = ERROR_PAGE_VOICE_ENGINE_FAILED;
        } else if (errCode == 3201) {
            // Code 3201 is the one raised by the timeout runnable.
            errorPageType = ERROR_PAGE_NOT_HEAR_CLEARLY;
        } else if (errCode == 3300) {
            errorPageType = ERROR_PAGE_VOICE_INTERRUPT;
        } else if (errCode >= 8000 && errCode <= 8064) {
            errorPageType = ERROR_PAGE_VOICE_INTERRUPT;
        } else if (errCode >= 9000 && errCode <= 9001) {
            errorPageType = ERROR_PAGE_VOICE_INTERRUPT;
        } else {
            errorPageType = ERROR_PAGE_NOT_HEAR_CLEARLY;
        }

        return errorPageType;
    }

    /**
     * Each case sets the tip title, the recording state and the card area.
     */
    private void showErrorTips(int errorPageType) {
        switch (errorPageType) {
            case ERROR_PAGE_NET_DISABLE:
                // 网络不可用
                fragment.showNoNetTips(144L);
                fragment.removeCardViewFromPanel(true);
                break;
            case ERROR_PAGE_VOICE_REG_FAILED:
                // 语音识别错误
                CharSequence speechErrorText = mContext.getResources()
                        .getText(com.evrovan.webview.R.string.speech_err_rec_failed);
                mInputView.setInputTipsTitle(speechErrorText.toString(), true);
                fragment.setVoiceCanRecord();
                fragment.removeCardViewFromPanel(true);
                break;
            // The engine failure leaves the panel in STATE_DISABLE with a disabled bottom bar and
            // starts reinitialising the recognizer.
            case ERROR_PAGE_VOICE_ENGINE_FAILED:
                // 语音引擎初始化错误
                speechErrorText = mContext.getResources()
                        .getText(com.evrovan.webview.R.string.speech_err_start_rec_failed);
                mInputView.setInputTipsTitle(speechErrorText.toString(), false);
                fragment.state = SpeechFragment.STATE_DISABLE;
                mBottomBar.setBottomViewDisabled();
                fragment.removeCardViewFromPanel(true);
                SpeechConfigManager.initSogoSR();
                break;
            // Interrupts and weak network both return to STATE_CAN_RECORD and relabel the bottom
            // button as retry; they differ in the message and in the tip title's second argument.
            case ERROR_PAGE_VOICE_INTERRUPT:
                // 语音被打断
                speechErrorText = mContext.getResources()
                        .getText(com.evrovan.webview.R.string.speech_err_record_interrupt);
                mInputView.setInputTipsTitle(speechErrorText.toString(), false);
                fragment.state = SpeechFragment.STATE_CAN_RECORD;
                mBottomBar
                        .setBottomViewVoiceEndStatus(mContext
                                .getString(com.evrovan.webview.R.string.speech_voice_btn_speaking_retry));
                fragment.removeCardViewFromPanel(true);
                break;
            case ERROR_PAGE_NET_WEAK:
                // 网络不佳 可重试
                speechErrorText = mContext.getResources()
                        .getText(com.evrovan.webview.R.string.speech_err_network_unusual);
                mInputView.setInputTipsTitle(speechErrorText.toString(), true);
                fragment.state = SpeechFragment.STATE_CAN_RECORD;
                mBottomBar
                        .setBottomViewVoiceEndStatus(mContext
                                .getString(com.evrovan.webview.R.string.speech_voice_btn_speaking_retry));

                fragment.removeCardViewFromPanel(true);
                break;
            // The mic-disabled case does not remove the current card; it hands the panel over to
            // the fragment's mic-disabled view.
            case ERROR_PAGE_MIC_DISABLE:
                speechErrorText = mContext.getResources()
                        .getText(com.evrovan.webview.R.string.speech_err_mic_disable);
                mInputView.setInputTipsTitle(speechErrorText.toString(), false);
                fragment.showErrorPanelMicDisable(true);
                break;
            case ERROR_PAGE_NOT_HEAR_CLEARLY:
                showErrorPanelNoHearing();
                break;
        }

    }

    /**
     * Replaces the card area with a guide view whose item clicks go back to the fragment, then
     * returns to the record-ready state.
     */
    private void showErrorPanelNoHearing() {
        // 语音识别无结果错误推荐页
        StatLogger.log("","");
        mInputView.setInputTipsTitle(fragment.speechErrorTip, true);
        SpeechPanelGuideView view = new SpeechPanelGuideView(fragment.getActivity());
        view.setOnGuideItemClickListener(new SpeechPanelGuideView.OnGuideItemClickListener() {

            @Override
            public void onItemClick(SpeechGuideItem item) {
                StatLogger.log("","");
                fragment.onGuideItemClick(item);
            }
        });
        fragment.addCardViewToPanel(view, true);
        fragment.setVoiceCanRecord();
    }

    /**
     * When a card is showing, it is removed first and the action waits 200 ms so it runs after the
     * removal. Without a card the action is still posted, with zero delay.
     */
    private void handleIntentInSpeechPanelAfterTransAnim(final SemanticItem.SemanticData.Action action) {
        long delay = 0;
        if (mInputView.isHasCardView()) {
            fragment.removeCardViewFromPanel(true);
            delay = 200;
        }

        mInputView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Exit actions are handled here. Any exception from the fragment's in-panel intent
                // handling is caught and printed, so a bad action does not crash the callback.
                if (action.getOp() == SPEECH_INTENT_EXIT) {
                    handleExitSemantic(action);//处理退出指令

                } else {
                    try {
                        fragment.handleIntentInSpeechPanel(action, true);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, delay);
    }

    /**
     * Shows the exit reply as a card and speaks it. If TTS is ready and enabled, the fragment's
     * isTTSEndExit flag is set instead of exiting here; otherwise the panel exits after a fixed
     * 800 ms.
     */
    private void handleExitSemantic(SemanticItem.SemanticData.Action action) {
        SpeechPanelWangzaiView view = new SpeechPanelWangzaiView(mContext);
        view.showExitSpeechPanel(action.getChat());
        fragment.addCardViewToPanel(view, true);
        if (TTSUtils.isTTSReady() && PrefManager.getSpeechPref().isSpeechTtsSwitch()) {
            fragment.isTTSEndExit = true;
        } else {//无法播放TTS情况
            fragment.mUiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    fragment.exit(1, true);
                }
            }, 800);
        }

        fragment.changeTipsColorInSpeechPanel();
        fragment.showVoiceIconAndStartTTS(action.getChat());
    }



    /**
     * Armed once per utterance from onEndOfSpeech; every result or error path cancels it.
     */
    public void delayShowTimeOutRecognitionTips() {
        fragment.mUiHandler.postDelayed(mShowTimeOutRecognitionRunnable, TIME_OUT_RECOGNITION);
    }

    public void cancelShowTimeOutRecognitionTip() {
        fragment.mUiHandler.removeCallbacks(mShowTimeOutRecognitionRunnable);
    }


    /**
     * Settles an utterance the engine has not finished. Partial text is submitted as the final
     * result; otherwise error 3201 is raised, which shows the "not heard clearly" page unless the
     * network is down.
     */
    public class ShowTimeOutRecognitionRunnable  implements Runnable {
        @Override
        public void run() {
            // Re-posts to the same handler, so the work runs in a later message rather than inside
            // this callback.
            fragment.mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (hasPartResult) {
                        onResults(mInputView.getInputView().getText().toString(), false);
                    } else {
                        fragment.sendErrorIndex(-2002);
                        onError(3201);
                    }
                    // The flag is set only after onResults or onError has run, because both return
                    // immediately while it is true; setting it first would drop the timeout's own
                    // result.
                    isRccognitionTimeOut = true;

                }
            });

        }
    }


}
