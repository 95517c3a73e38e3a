/*
 * Runs one voice-search session in a fragment. On creation it builds the UI, reads the launch
 * origin from its arguments, creates the recognizer and a connectivity receiver, and starts
 * recording at once unless the device is offline. Recognizer callbacks drive the mic button
 * through the `state` field and post delayed runnables on a main-looper Handler; these stop
 * recording automatically after silence or when partial results stop changing. A final result
 * plays a short animation on the mic, waits on a background thread for a URL lookup, then closes
 * through the host's SpeechFragmentCallback and hands the word or URL to SearchManager. Errors and
 * timeouts show a tip and return the mic to a tappable state, or disable it while offline.
 */
package com.evrovan.speech;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.evrovan.activity.src.push.PushInitializer;
import com.evrovan.app.AppConfig;
import com.evrovan.app.statistics.ActionLogger;
import com.evrovan.app.statistics.EventTracker;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.ContainerView;
import com.evrovan.search.SearchManager;
import com.evrovan.search.SearchRequest;
import com.evrovan.sgsa.novel.R;
import com.evrovan.speech.ad.VoiceDirectController;
import com.evrovan.speech.facade.SogouSR;
import com.evrovan.speech.facade.SogouSRCallback;
import com.evrovan.speech.facade.SogouSRFactory;
import com.evrovan.speech.widget.AnimTextView;
import com.evrovan.speech.widget.VoiceView;
import com.evrovan.utils.anim.AnimatorCancelAdapter;
import com.evrovan.utils.anim.AnimatorEndAdapter;
import com.taltevel.common.util.AudioUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.TimeUtils;

import flavor.FlavorHelper;

import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages listening for speech.
 */
public class SpeechFragment extends BaseFragment implements View.OnClickListener, ContainerView.OnActionListener {

    public static final String TAG = "speechdev";

    private View mHotwordContainer;
    private AnimTextView mTvResult;
    
    /**
     * Values for `state`. setVoiceCanRecord, setVoiceFinish, setVoiceUnavailable and stopRecord
     * each write one of them; onClick and playAnimAndRun read it to decide what a mic tap or a
     * finishing animation does.
     */
    private static final int STATE_CAN_RECORD = 1;
    
    private static final int STATE_RECORDING = 2;

    private static final int STATE_NO_NET = 3;

    private static final int STATE_CALL_STOP_RECORD = 4;

    private SogouSR mSogouSR;

    /**
     * Start with resource defaults and may be replaced by hotword-file values in
     * configHotwordAndTip. The first text is shown when speech begins, the second three seconds
     * later if no volume or result arrives in between.
     */
    private String mPreBeginTalkTxt;
    private String mContinueBeginTalkTxt;

    private SpeechHotwordsAnimController mHotwordAnimController;

    /**
     * Created on the main looper in onCreateView before startRecord runs. Every delayed stop and
     * tip runnable is posted here, and onDestroyView clears all of them.
     */
    private Handler mUiHandler;

    private String speechErrorTip;

    /**
     * Only assigned in getNoSpeechTip, which fills it lazily.
     */
    private String noSpeechTip;

    private String yourCanSpeakLickThis;

    private TextView mTvHotwordSubTitle;
    
    /**
     * Taken from KEY_WIDGET_TYPE, or -1 when that key is absent. It is only read by
     * trackWidgetSearchFrom, and only when mFrom is FROM_WIDGET.
     */
    private int mWidgetFrom;

    /**
     * True while mStopRecord is pending on mUiHandler. delayOnSpeechStop sets it;
     * cancleDelayOnSpeechStop and mStopRecord itself clear it. onVolume uses it to tell whether an
     * auto-stop countdown is already running.
     */
    private boolean hasStopRecord;
    private TextView mClickToSpeakTip;

    private VoiceView mWaveLine;
    private int mFrom;
    private VoiceDirectController voiceDirectController;
    private TextView voiceTv;
    private Animation loadingAnim;
    private ImageView mIvWangzai;
    private ImageView mIvClose;
    private ImageView mIvMik;
    
    /** 调用语音进来 */
    public static final int FROM_ENTRY = 1001;
    /** 调用语音进来 */
    public static final int FROM_OTHER = 1000;
    /** 调用语音进来 */
    public static final int FROM_SOGOU_SEARCH = 1002;
    /** 调用语音进来 */
    public static final int FROM_SOGOU_SEARCH_FENGYUN = 1004;
    /** 调用语音进来 */
    public static final int FROM_WIDGET = 1003;

    /** widget 按钮类型 */
    public static final String KEY_WIDGET_TYPE = "key.widget.type";

    public static final String KEY_FROM = "from";
    
    /**
     * Mic images: a stop control while recording, a tappable mic when idle, and a disabled mic
     * when offline.
     */
    public static final int RES_VOICE_FINISH = R.drawable.voice_bt_finish;

    public static final int RES_VOICE_CAN_RECORD = R.drawable.voice_bt_mic;

    public static final int RES_VOICE_UNAVAILABLE = R.drawable.voice_bt_mic02;
    
    /**
     * TV_FINISH labels the mic while recording; playAnimAndRun swaps in TV_PROCESSING midway
     * through its animation.
     */
    public static final String TV_FINISH = "完成";
    
    public static final String TV_PROCESSING = "处理中";

    /**
     * Start delay in ms for the next tip animation. It is set to 400 only before the first
     * startRecord, and showTipWhenBeginOfSpeech resets it to 0, so only the first tip is delayed.
     */
    private int tipsDelay;

    private int state;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Cached here so translateErrorCode can still return speechErrorTip after the fragment has
        // lost its activity.
        speechErrorTip = getString(R.string.speech_error_tip);
        yourCanSpeakLickThis = getString(R.string.speech_hotword_title_you_can);
    }

    /**
     * Order matters: initView must run before configHotwordAndTip because it creates
     * mHotwordAnimController, and mSogouSR and mUiHandler must both exist before startRecord lets
     * callbacks post delayed runnables.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_speech, null, false);
        voiceDirectController = new VoiceDirectController(getActivity(), contentView);
        voiceDirectController.checkNeedShow();

        initView(contentView);
        Bundle bundle = getArguments();
        // A missing argument bundle is treated as empty, so mFrom falls back to FROM_OTHER and
        // mWidgetFrom to -1.
        if (bundle == null) {
            bundle = new Bundle();
        }
        mFrom = bundle.getInt(KEY_FROM, FROM_OTHER);
        mWidgetFrom = bundle.getInt(KEY_WIDGET_TYPE, -1);
        if (mFrom == FROM_WIDGET) {
            PushInitializer.init(getActivity().getApplicationContext());
            FlavorHelper.init();
        }
        initSpeechRecognize();

        mNetWorkConnReceiver = new NetworkBroadcastReceiver();
        mNetWorkConnReceiver.register();

        mUiHandler = new Handler(getActivity().getMainLooper());

        configHotwordAndTip();
        // Passing -1 means only network availability decides. When offline, the mic is disabled,
        // no recording starts, and NetworkBroadcastReceiver re-enables the mic once connectivity
        // returns.
        if (disableMikIfNoNet(-1)) {
            mTvResult.setText(getString(R.string.voice_no_network_alert));
        } else {
            tipsDelay = 400;
            startRecord();
        }

        return contentView;
    }

    /**
     * Logs where the search came from. FROM_OTHER and unknown origins log nothing; widget launches
     * are split further by widget type.
     */
    private void trackSearchFrom() {
        switch (mFrom) {
            case FROM_ENTRY:
                ActionLogger.log("2", "9");
                break;
            case FROM_SOGOU_SEARCH:
                ActionLogger.log("17", "10");
                break;
            case FROM_SOGOU_SEARCH_FENGYUN:
                ActionLogger.log("52", "2");
                break;
            case FROM_WIDGET:
                trackWidgetSearchFrom();
                break;
        }
    }

    /**
     * Only the two widget types listed here are logged; the default of -1 logs nothing.
     */
    private void trackWidgetSearchFrom() {
        switch (mWidgetFrom) {
        case -10001:
            ActionLogger.log("1", "1");
            break;
        case -10002:
            ActionLogger.log("1", "112");
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.track("voice_page_view");
        ActionLogger.log("58", "1");
    }

    /**
     * Cancels recognition, unregisters the receiver from the activity it was registered with, and
     * drops every pending stop, tip and search runnable so none of them touches the destroyed
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSogouSR.cancel();
        mNetWorkConnReceiver.unregister();
        mUiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The defaults are set first, so an empty hotword file or a JSON failure leaves the resource
     * texts in place. If a parse step throws, fields assigned before the throw keep their new
     * values.
     */
    private void configHotwordAndTip() {
        mPreBeginTalkTxt = getString(R.string.speech_speek_what_you_want_tip);
        mContinueBeginTalkTxt = getString(R.string.speech_i_am_listening_tip);
        String hotwordStr = SpeechHotWordManager.readHotWordFromFile();
        if (!TextUtils.isEmpty(hotwordStr)) {
            try {
                JSONObject hotWordResultObj = new JSONObject(hotwordStr);
                mHotwordAnimController.refreshHotword(SpeechHotWordManager.parseHotWords(hotWordResultObj));
                mPreBeginTalkTxt = SpeechHotWordManager.parseBeginText(hotWordResultObj);
                mContinueBeginTalkTxt = SpeechHotWordManager.parseContinueText(hotWordResultObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the views, wires clicks to this fragment, and starts the entrance animations. The
     * close button fades in over 400 ms after a 600 ms delay, and the voice bar slides up 150dp
     * while fading in after a 200 ms delay.
     */
    private void initView(View view){
        view.setOnClickListener(this);
        mIvClose = view.findViewById(R.id.iv_speech_search_close);
        mIvClose.setAlpha(0);
        mIvClose.animate()
                .alpha(1)
                .setDuration(400)
                .setStartDelay(600)
                .start();

        mIvWangzai = view.findViewById(R.id.iv_speech_search_wangzai);

        if(AppConfig.ENABLE_WANGZAI) {
            mIvWangzai.setVisibility(View.VISIBLE);
        }  else {
            mIvWangzai.setVisibility(View.GONE);
        }

        voiceTv = view.findViewById(R.id.voiceTv);
        mIvMik = view.findViewById(R.id.iv_speech_search_mik);
        mIvMik.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mIvMik.setOnClickListener(this);
        mTvResult = view.findViewById(R.id.tv_speech_result);
        mTvResult.setText("");
        // Every text change on mTvResult passes through textWatcher, which cancels a running tip
        // animation unless its one-shot flag is set.
        mTvResult.addTextChangedListener(textWatcher);
        mClickToSpeakTip = view.findViewById(R.id.tv_speech_search_press_tip);
        mIvClose.setOnClickListener(this);
        mIvWangzai.setOnClickListener(this);

        initWaveLine(view);
        
        initHotword(view);

        // Converts 150dp to pixels for the current density; at density 2.0 this gives 300 px of
        // starting offset.
        float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        View voiceBar = view.findViewById(R.id.voiceBar);
        voiceBar.setTranslationY(distance);
        voiceBar.setAlpha(0f);
        voiceBar.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(400)
                .setStartDelay(200)
                .setInterpolator(interpolator)
                .start();
    }

    /**
     * The state is set after playAnimAndRun because that method skips starting an animation when
     * the state is already STATE_CALL_STOP_RECORD. A later result or error then queues its action
     * behind the running animation instead of starting a second one.
     */
    private void stopRecord() {
        mSogouSR.stop();
        playAnimAndRun(null);
        state = STATE_CALL_STOP_RECORD;
    }

    /**
     * Prepares audio, starts the recognizer, hides any hotwords, and turns the mic into a finish
     * button in STATE_RECORDING.
     */
    private void startRecord() {
        AudioUtils.prepare(getActivity());
        mSogouSR.start(false,true);
        stopPlayHotword();

        setVoiceFinish();
    }

    /**
     * While in this mode a mic tap calls stopRecord.
     */
    private void setVoiceFinish() {
        mIvMik.setEnabled(true);
        mIvMik.setImageResource(RES_VOICE_FINISH);
        voiceTv.setText(TV_FINISH);
        voiceTv.setVisibility(View.VISIBLE);

        state = STATE_RECORDING;
        hideClickToSpeakTip();
        mWaveLine.setVisibility(View.VISIBLE);
    }

    /**
     * Disables the mic and sets STATE_NO_NET, so onClick ignores taps. NetworkBroadcastReceiver
     * restores the mic only when it finds it disabled, which this method, onEndOfSpeech and
     * onResults all cause.
     */
    private void setVoiceUnavailable() {
        mIvMik.setEnabled(false);
        mIvMik.setImageResource(RES_VOICE_UNAVAILABLE);
        voiceTv.setVisibility(View.GONE);

        state = STATE_NO_NET;
        hideClickToSpeakTip();
        mWaveLine.hideAndReset();
    }

    /**
     * In this mode a mic tap starts a new recording.
     */
    private void setVoiceCanRecord() {
        mIvMik.setEnabled(true);
        mIvMik.setImageResource(RES_VOICE_CAN_RECORD);
        voiceTv.setVisibility(View.GONE);
        
        state = STATE_CAN_RECORD;
        showClickToSpeakTip();
        mWaveLine.hideAndReset();
    }

    private void initWaveLine(View view){
        mWaveLine = view.findViewById(R.id.wave_speech);
    }

    /**
     * The hotword block stays hidden until playHotword runs; the five text views are animated by
     * SpeechHotwordsAnimController.
     */
    private void initHotword(View view) {
        mHotwordContainer = view.findViewById(R.id.ll_speech_hotword);
        mHotwordContainer.setVisibility(View.GONE);
        mTvHotwordSubTitle = view.findViewById(R.id.tv_speech_hotwords_header);
        TextView hotword1 = view.findViewById(R.id.tv_speech_hotwords_1);
        TextView hotword2 = view.findViewById(R.id.tv_speech_hotwords_2);
        TextView hotword3 = view.findViewById(R.id.tv_speech_hotwords_3);
        TextView hotword4 = view.findViewById(R.id.tv_speech_hotwords_4);
        TextView hotword5 = view.findViewById(R.id.tv_speech_hotwords_5);
        mHotwordAnimController = new SpeechHotwordsAnimController(hotword1, hotword2, hotword3, hotword4, hotword5);
    }

    /**
     * Replaces the result text with the title. A null or empty subtitle hides the subtitle view
     * instead of showing blank text.
     */
    private void playHotword(String title, String subtitle) {
        mHotwordContainer.setVisibility(View.VISIBLE);
        mHotwordAnimController.start((int) TimeUtils.getTime());
        mTvResult.setText(title);
        if (TextUtils.isEmpty(subtitle)) {
            mTvHotwordSubTitle.setVisibility(View.GONE);
        } else {
            mTvHotwordSubTitle.setText(subtitle);
            mTvHotwordSubTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null checks let this run even before initHotword has created the views.
     */
    private void stopPlayHotword() {
        if (mHotwordContainer != null) {
            mHotwordContainer.setVisibility(View.GONE);
        }
        if (mHotwordAnimController != null) {
            mHotwordAnimController.stop();
        }
    }

    /**
     * Sets the tip and restarts its entrance animation. The listener is set before cancel, so any
     * running animation snaps to its final position through mTvResultListener. The tip then moves
     * from 200 px below and fully transparent to rest over 400 ms, after tipsDelay.
     */
    private void showTipWhenBeginOfSpeech(String tip){
        try {
            mTvResult.setText(tip);
        } catch (Exception e){

        }

        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        boolean delay = tipsDelay > 0;
        ViewPropertyAnimator animator = mTvResult.animate();
        animator.setListener(mTvResultListener);
        animator.cancel();
        mTvResult.setTranslationY(200);
        mTvResult.setAlpha(0f);
        animator.translationY(0)
                .alpha(1)
                .setDuration(400)
                .setStartDelay(tipsDelay)
                .setInterpolator(interpolator)
                .start();
        // This is set after setText, so it applies to the next text change. For example, after the
        // first, 400 ms-delayed tip, the next text change does not cancel that pending entrance;
        // the flag then clears itself.
        textWatcher.mIsDeay = delay;
        tipsDelay = 0;
    }

    /**
     * When an entrance animation is cancelled, puts mTvResult fully visible at its rest position
     * so the text is not left transparent or offset.
     */
    Animator.AnimatorListener mTvResultListener = new AnimatorCancelAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
            mTvResult.setAlpha(1);
            mTvResult.setTranslationY(0);
        }
    };

    /**
     * Creates the recognizer and installs the callback that drives the UI, the auto-stop timers
     * and the search. Each UI callback first returns if the fragment has no activity, because
     * results can arrive after detach.
     */
    private void initSpeechRecognize() {
        mSogouSR = SogouSRFactory.createDefaultInstance(getActivity());
        mSogouSR.setCountDown(10, false);
        mSogouSR.setCallback(new SogouSRCallback() {

            // True once a partial result arrives for the current utterance. It is reset on begin
            // and end of speech and selects which auto-stop rule onVolume applies.
            public boolean hasPartResult;

            // Schedules the three-second "listening" tip, which in turn schedules a two-second
            // stop. Every onVolume call cancels both, so they only fire if the recognizer reports
            // no volume for that long.
            @Override
            public void onBeginOfSpeech() {
                if (getActivity() == null) {
                    return;
                }
                hasPartResult = false;
                mWaveLine.updateAmplitude(0);
                showTipWhenBeginOfSpeech(mPreBeginTalkTxt);
                delayShowIamListeningTip();

                EventTracker.track("voice_long_press");
                ActionLogger.log("58", "2");
                voiceDirectController.show();
            }

            @Override
            public void onEndOfSpeech() {
                if (getActivity() == null) {
                    return;
                }
                hasPartResult = false;
                mIvMik.setEnabled(false);
                mWaveLine.hideAndReset();
                cancleDelayOnSpeechStop();
                cancleDelayVoiceTips();
                voiceDirectController.hide();
            }

            @Override
            public void onContinueRecognize() {
                cancleDelayOnSpeechStop();
            }

            // The auto-stop countdown restarts only when the partial text actually changes. An
            // identical repeat does not extend it, so recording stops 1300 ms after the last
            // change unless onVolume restarts the countdown.
            @Override
            public void onPartResults(String result) {
                if (getActivity() == null) {
                    return;
                }
                if (!TextUtils.equals(mTvResult.getText(), result)) {
                    delayOnSpeechStop();
                }
                hasPartResult = true;
                mTvResult.setTextAnim(result);
                cancleDelayVoiceTips();
            }

            private void cancleDelayVoiceTips() {
                cancelShowIamListeningTip();
                cancelShowUnFoundVoice();
            }

            // Only the first candidate is used. An empty or null list only cancels timers and
            // leaves the mic as it is.
            @Override
            public void onResults(final List<String> results, Bundle bundle) {
                if (getActivity() == null) {
                    return;
                }
                if (ListUtils2.isNotEmpty(results)){
                    mTvResult.setTextAnim(results.get(0));
                    mIvMik.setEnabled(false);
                    final String searchWord = results.get(0);

                    // The lookup starts now so it can run during the finishing animation.
                    final FutureTask<String> futureTask = voiceDirectController.getMatchUrlTaskAndStart(searchWord);

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Waits for the lookup off the UI thread, then searches on the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // FutureTask.get blocks, so it runs on a new thread rather
                                    // than the UI thread that runs this runnable after the
                                    // animation.
                                    final String url = getUrl(futureTask);
                                    mUiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skips the search if the view was destroyed while the
                                            // lookup was pending.
                                            if (getView() == null) {
                                                return;
                                            }
                                            searchImpl(searchWord,url);
                                        }
                                    });
                                }
                            }).start();
                        }
                    };
                    playAnimAndRun(runnable);
                }
                cancleDelayVoiceTips();
                cancleDelayOnSpeechStop();
            }

            // The message is computed when the error arrives, but it is shown only after the
            // finishing animation. When offline or for code 11, the mic is disabled and the method
            // stops there.
            @Override
            public void onError(final int errCode) {
                if (getActivity() == null) {
                    return;
                }
                final String msg = translateErrorCode(errCode);
                playAnimAndRun(new Runnable() {
                    @Override
                    public void run() {
                        mTvResult.setText(msg);
                        if(disableMikIfNoNet(errCode)) {
                            return;
                        }
                        // For code 7, playHotword replaces msg with the no-speech tip, then the
                        // mic returns to can-record.
                        if (isNoMatchErrorCode(errCode)) {
                            playHotword(getNoSpeechTip(), yourCanSpeakLickThis);
                        }
                        setVoiceCanRecord();
                    }
                });
                cancleDelayVoiceTips();
                cancleDelayOnSpeechStop();
                EventTracker.track("voice_detect_failed");
            }


            @Override
            public void onVolume(int volume) {
                if (getActivity() == null) {
                    return;
                }
                mWaveLine.updateAmplitude(volume);
                cancleDelayVoiceTips();

                if (hasPartResult) {
                    if (volume > 0) {
                        delayIfHasSpeechStopRunnable();
                    }
                } else {
                    if (!hasStopRecord) {
                        delayOnSpeechStop();
                    } else {
                        if (volume > 0) {
                           delayOnSpeechStop();
                        }
                    }
                }
            }

            @Override
            public void onCountdown(int secondsLeft) {

            }

            // After the animation, shows the timeout tip and makes the mic tappable again.
            @Override
            public void onSpeekTimeout() {
                if (getActivity() == null) {
                    return;
                }
                final String tip = getString(R.string.speech_timeout_tip);
                playAnimAndRun(new Runnable() {
                    @Override
                    public void run() {
                        mTvResult.setText(tip);
                        setVoiceCanRecord();
                    }
                });
                cancleDelayVoiceTips();
                cancleDelayOnSpeechStop();

                EventTracker.track("voice_record_overtime");
            }
        });
    }

    /**
     * Blocks until the lookup finishes. A null task, or any exception from get (interruption,
     * failure or cancellation), yields null, which gotoSearch treats as a plain word search.
     */
    @Nullable
    private String getUrl(FutureTask<String> futureTask) {
        String url = null;
        if (futureTask != null) {
            try {
                url = futureTask.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    private void delayShowIamListeningTip() {
        mUiHandler.postDelayed(mShowIamListeningTip, 3000);
    }

    /**
     * Shows the follow-up tip and schedules a stop two seconds later. With no volume callbacks,
     * recording therefore stops about five seconds after speech begins.
     */
    Runnable mShowIamListeningTip = new Runnable() {
        @Override
        public void run() {
            showTipWhenBeginOfSpeech(mContinueBeginTalkTxt);
            delayShowUnFoundVoice();
        }
    };
    
    /**
     * Clears the flag after stopping because this countdown is no longer pending.
     */
    Runnable mStopRecord = new Runnable() {
        @Override
        public void run() {
            stopRecord();
            hasStopRecord = false;
        }
    };

    /**
     * Cancelling first keeps at most one stop pending, so each call pushes the stop 1300 ms later.
     * For example, calls at t=0 and t=1000 stop recording at t=2300.
     */
    private void delayOnSpeechStop() {
        cancleDelayOnSpeechStop();
        hasStopRecord = true;
        mUiHandler.postDelayed(mStopRecord, 1300);
    }

    /**
     * Only extends a countdown that is already pending; it never starts one.
     */
    private void delayIfHasSpeechStopRunnable() {
        if (hasStopRecord) {
            delayOnSpeechStop();
        }
    }

    private void cancleDelayOnSpeechStop() {
        mUiHandler.removeCallbacks(mStopRecord);
        hasStopRecord = false;
    }

    private void cancelShowIamListeningTip() {
        mUiHandler.removeCallbacks(mShowIamListeningTip);
    }
    
    /**
     * Posted by mShowIamListeningTip; stops recording when no voice follows the follow-up tip.
     */
    Runnable mUnFoundVoice = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    private void cancelShowUnFoundVoice() {
        mUiHandler.removeCallbacks(mUnFoundVoice);
    }

    private void delayShowUnFoundVoice() {
        mUiHandler.postDelayed(mUnFoundVoice, 2000);
    }

    /**
     * 如果没有网络或错误码为11，禁用语音交互。
     * @return 如果返回true 那么 禁用mic
     */
    private boolean disableMikIfNoNet(int code) {
        // With no activity this returns false and leaves the UI unchanged. Code 11 is treated like
        // having no network.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if(!NetworkUtils.isNetworkAvailable(activity) || code==11) {
                setVoiceUnavailable();
                return true;
            }
        }
        return false;
    }

    /**
     * runnableAfterAnim is the action to run once the finishing animation completes. runningAnim
     * is true from the animation's start until 600 ms after it ends.
     */
    private Runnable runnableAfterAnim;
    private boolean runningAnim;

    /**
     * register and unregister both call getActivity(), so they rely on being called while
     * attached: in onCreateView and onDestroyView.
     */
    class NetworkBroadcastReceiver extends BroadcastReceiver {

		void register() {
			IntentFilter filter = new IntentFilter();  
	        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        getActivity().registerReceiver(this, filter);
		}

		void unregister() {
			getActivity().unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || getActivity() == null) {
				return;
			}
			String action = intent.getAction();
			// When the network is available and the mic is disabled, restores the can-record state
			// and shows hotwords with the all-search title. It does not start recording.
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				boolean netState = getActivity() != null&& NetworkUtils.isNetworkAvailable(getActivity());
				if(!mIvMik.isEnabled() && netState) {
					setVoiceCanRecord();
					playHotword(getString(R.string.speech_hotword_title_all_search), null);
				}
			}
		}
    }

    private NetworkBroadcastReceiver mNetWorkConnReceiver;

    /**
     * mIsDeay is a one-shot flag. While it is set, the next text change keeps the running tip
     * animation; otherwise each change cancels the animation, and mTvResultListener snaps the text
     * into place.
     */
    class MyTextWatcher implements TextWatcher {
        boolean mIsDeay;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mIsDeay) {
                mIsDeay = false;
            } else {
                mTvResult.animate().cancel();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A single shared instance, so showTipWhenBeginOfSpeech can set the flag on the same watcher
     * that is attached to mTvResult.
     */
    MyTextWatcher textWatcher = new MyTextWatcher();

    /**
     * A mic tap stops recording or starts it, depending on state. In STATE_NO_NET and
     * STATE_CALL_STOP_RECORD the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_speech_search_close:
                onBackPressed();
                EventTracker.track("voice_page_close");
                break;
            case R.id.iv_speech_search_wangzai:
                onWangzaiClick();
                break;
            case R.id.iv_speech_search_mik:
                if (state == STATE_RECORDING) {
                    ActionLogger.log("58", "16");
                    stopRecord();
                } else if (state == STATE_CAN_RECORD) {
                    startRecord();
                }
                break;
        }
    }

    public void onBackPressed() {
        exit(SpeechFragmentCallback.CLOSE_RESULT_BACK);
    }

    /**
     * Cancels recognition and hides the hotwords. The fragment does not remove itself; closing is
     * left to the host.
     */
    private void exit(int result) {
        if (mSogouSR!=null) {
            mSogouSR.cancel();
            
        }
        stopPlayHotword();
        // A host that does not implement SpeechFragmentCallback is never told about the close.
        if (getActivity() != null && getActivity() instanceof SpeechFragmentCallback) {
            ((SpeechFragmentCallback) getActivity()).onSpeechClose(result);
        }
    }

    /**
     * Opens ServiceSearchActivity first, then closes with the WANGZAI result.
     */
    private void onWangzaiClick() {
        ActionLogger.log("58", "4");
        EventTracker.track("voicepage_xiaowang_show");
        ServiceSearchActivity.gotoActivity(getActivity(), 1);
        exit(SpeechFragmentCallback.CLOSE_RESULT_WANGZAI);
    }

    /**
     * Does nothing unless the host implements SpeechFragmentCallback. Both branches also send a
     * SearchManager request with the same source string.
     */
    private void gotoSearch(String searchWord, String url) {
        boolean prepared = getActivity() != null && getActivity() instanceof SpeechFragmentCallback;
        if (!prepared) {
            return;
        }

        EventTracker.track("voice_search");
        ActionLogger.log("58", "3");
        // With no URL, the word is searched. Otherwise the host is told to open the URL, and the
        // URL itself becomes the search query.
        if (TextUtils.isEmpty(url)) {
            ((SpeechFragmentCallback) getActivity()).onSearchFromSpeech(searchWord);
            SearchRequest request = new SearchRequest(searchWord, "");
            SearchManager.getInstance().search(getActivity(), request, "4_10");
        } else {
            ((SpeechFragmentCallback) getActivity()).onOpenUrlFromSpeech(url);
            SearchRequest request = new SearchRequest(url, "");
            SearchManager.getInstance().search(getActivity(), request, "4_10");
        }
    }

    /**
     * Plays the finishing animation and then runs afterAnim on the UI thread.
     */
    private void playAnimAndRun(final Runnable afterAnim) {
        if (getActivity() == null) {
            return;
        }

        // When stopRecord has already started the animation, a non-null action is queued if the
        // animation is still running, replacing any earlier queued action. Otherwise the spin
        // stops and the action runs at once. A null action changes nothing.
        if (state == STATE_CALL_STOP_RECORD) {
            if(afterAnim!=null) {
                if (runningAnim) {
                    runnableAfterAnim = afterAnim;
                } else {
                    endMikRotationAnim();
                    afterAnim.run();
                }
            }
            return;
        }
        // An animation is already in progress, so the action passed in is not kept.
        if(runningAnim) {
            return;
        }
        runningAnim = true;

        runnableAfterAnim = afterAnim;
        mWaveLine.hideAndReset();

        // Fires when voiceTv has shrunk to nothing: the label changes to TV_PROCESSING and the mic
        // shows the spinning loading icon.
        AnimatorEndAdapter animatorEndAdapter1 = new AnimatorEndAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                if (getActivity() == null) {
                    return;
                }
                voiceTv.setText(TV_PROCESSING);
                mIvMik.setImageResource(R.drawable.voice_ic_loading);
                mIvMik.startAnimation(getLoadingAnim());
            }
        };

        AnimatorEndAdapter animatorEndAdapter2 = new AnimatorEndAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // Waits 600 ms after the grow-back, then stops the spin and runs the queued
                // action. With no queued action, the loading icon keeps spinning.
                mUiHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        runningAnim = false;
                        if(runnableAfterAnim!=null) {
                            endMikRotationAnim();
                            runnableAfterAnim.run();
                            runnableAfterAnim = null;
                        }
                    }
                }, 600);
            }

        };

        // voiceTv scales from 1 to 0 and then from 0 back to 1 in sequence; the label swap happens
        // between the two.
        PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
        ObjectAnimator obj1 = ObjectAnimator.ofPropertyValuesHolder(voiceTv, pvhX1,pvhY1);
        obj1.addListener(animatorEndAdapter1);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator obj2 = ObjectAnimator.ofPropertyValuesHolder(voiceTv, pvhX,pvhY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(animatorEndAdapter2);
        animatorSet.playSequentially(obj1,obj2);
        animatorSet.start();
    }

    private void endMikRotationAnim() {
        mIvMik.clearAnimation();
    }

    /**
     * Loaded once and reused. The linear interpolator makes the loading rotation run at a constant
     * speed.
     */
    private Animation getLoadingAnim() {
        if (loadingAnim == null) {
            loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.voice_loading);
            LinearInterpolator lir = new LinearInterpolator();
            loadingAnim.setInterpolator(lir);
        }
        return loadingAnim;
    }

    /**
     *
     * @param searchWord 必传, 如果url有值, 则当做browser打开
     * @param url 可以为null, 如果为null, 则当做搜索
     */
    private void searchImpl(String searchWord, String url) {
        // Logs the origin, then closes through exit, which cancels recognition and notifies the
        // host, before starting the search. Nothing happens once the activity is gone.
        if (getActivity() != null) {
            trackSearchFrom();
            exit(SpeechFragmentCallback.CLOSE_RESULT_SEARCH);
            gotoSearch(searchWord, url);
        }
    }
    
    /**
     * Checks run in priority order: no activity, then offline, then code 7, then codes 3 or 15,
     * then the generic tip. Being offline wins over the code, so code 7 while offline yields the
     * no-network text.
     */
    public String translateErrorCode(int code) {
    	FragmentActivity activity = getActivity();
    	String errorTipStr = null;
    	if (activity == null) {
    		errorTipStr = speechErrorTip;
    	} else 	if (!NetworkUtils.isNetworkAvailable(getActivity())) {
    		errorTipStr = getString(R.string.no_network_alert);
    	} else if (isNoMatchErrorCode(code)) {
    	    errorTipStr = getNoSpeechTip();
    	} else if (isAudioRefuseErrorCode(code)) {
            errorTipStr = getString(R.string.speech_audio_refuse_tip);
        } else {
    		errorTipStr = speechErrorTip;
    	} 
    	return errorTipStr;
    }

    /**
     * Resolved lazily from the same string resource as speechErrorTip, so the no-speech and
     * generic messages show the same text.
     */
    private String getNoSpeechTip() {
        if (TextUtils.isEmpty(noSpeechTip)) {
            noSpeechTip = getString(R.string.speech_error_tip);
        }
        return noSpeechTip;
    }

    /**
     * Codes 3 and 15 select the audio-refuse tip in translateErrorCode.
     */
    private static boolean isAudioRefuseErrorCode(int errorCode) {
        return errorCode == 3 || errorCode == 15;
    }

    // 识别没有结果
    private static boolean isNoMatchErrorCode(int errorCode) {
        // Code 7 selects both the no-speech tip in translateErrorCode and the hotword display in
        // onError.
        return errorCode == 7;
    }

    /**
     * Never consumes touch events.
     */
    @Override
    public boolean consumeOnTouchEvent(MotionEvent event) {
        return false;
    }

    private void showClickToSpeakTip() {
        mClickToSpeakTip.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the tip's layout space, so nearby views do not shift when it hides.
     */
    private void hideClickToSpeakTip() {
        mClickToSpeakTip.setVisibility(View.INVISIBLE);
    }

    /**
     * Implemented by the host activity. The CLOSE_RESULT values passed to onSpeechClose give the
     * reason for closing. For a search, onSpeechClose arrives before onSearchFromSpeech or
     * onOpenUrlFromSpeech, because searchImpl calls exit first.
     */
    public interface SpeechFragmentCallback {
    	public static final int CLOSE_RESULT_BACK  = 1;
        public static final int CLOSE_RESULT_WANGZAI = 2;
        public static final int CLOSE_RESULT_SEARCH = 3;
    	
        void onSpeechClose(int closeResult);
        void onOpenUrlFromSpeech(String url);
        void onSearchFromSpeech(String keyWork);
    }
}
