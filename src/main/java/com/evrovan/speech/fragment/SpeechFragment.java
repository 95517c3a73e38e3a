/*
 * Drives a voice-input panel. It takes a data binding from a per-activity cache or inflates one,
 * resolves the record-audio permission, then builds the recognizer `mSogouSR` and starts recording
 * at once if the network is up. Mic touches reach `changeState`, `startRecord` and `stopRecord`
 * through a `ReleaseCancelTouchListener2` wrapping a `TouchCallback` built with this fragment, and
 * recognizer events go to a `SogouSRCallbackImpl` built with it too. The shared `state` field
 * gates recording, and result cards are swapped into `inputView` with short delays that cover the
 * outgoing card's exit animation. `exit` cancels recognition and, after any exit animation,
 * reports a close code to the host activity through `SpeechFragmentCallback`.
 */
package com.evrovan.speech.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.evrovan.activity.src.binding.Speech2FragmentBinding;
import com.evrovan.api2.ActionItem;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.ar.ARUtils;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.TouchEventDispatcher;
import com.evrovan.cartoon.CartoonHomeActivity;
import com.evrovan.credit.CreditApi;
import com.evrovan.data.NovelQuitVoiceEvent;
import com.evrovan.iplugin.common.PluginFactoryHolder;
import com.evrovan.stat.PageViewTracker;
import com.evrovan.stat.StatLogger;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.speech.KVCache;
import com.evrovan.speech.NetworkBroadcastReceiver;
import com.evrovan.speech.ReleaseCancelTouchListener2;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.speech.SpeechConfig;
import com.evrovan.speech.Utils.MicPermissionUtils;
import com.evrovan.speech.Utils.SpeechConfigManager;
import com.evrovan.speech.Utils.SpeechSemanticUtils;
import com.evrovan.speech.Utils.SpeechToastUtils;
import com.evrovan.speech.ad.MatchBean;
import com.evrovan.speech.ad.VoiceDirectController;
import com.evrovan.speech.entity.SemanticItem;
import com.evrovan.speech.entity.SpeechGuideItem;
import com.evrovan.speech.event.SpeechTouchEvent;
import com.evrovan.speech.facade.SogoSRInitUtils;
import com.evrovan.speech.facade.SogouSR;
import com.evrovan.speech.impl.SogouSRCallbackImpl;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.speech.impl.TouchCallback;
import com.evrovan.speech.view.SpeechPanelGuideView;
import com.evrovan.speech.view.SpeechPanelHelpView;
import com.evrovan.speech.view.SpeechPanelNightModelView;
import com.evrovan.speech.view.SpeechPanelTopView;
import com.evrovan.speech.view.SpeechPanelWangzaiView;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.AudioFocusHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements `TouchConsumer` so that, once `onEvent` registers this fragment with
 * `TouchEventDispatcher`, touches from elsewhere are replayed onto the mic view. It implements the
 * EasyPermissions callbacks so permission results can finish building the panel.
 */
public class SpeechFragment extends BaseFragment implements TouchEventDispatcher.TouchConsumer, EasyPermissions.PermissionCallbacks {
    /**
     * Origin codes stored under `KEY_FROM`. `FROM_OTHER` is the default when the key is missing,
     * and `disableMikIfNoNet` treats it as unusable even with a network.
     * `FROM_JSINVOKER_WITH_START_TIPS` switches on custom start tips and turns off text mode in
     * the recognizer.
     */
    public static final int FROM_OTHER = 1000;
    public static final int FROM_ENTRY = 1001;
    public static final int FROM_SOGOU_SEARCH = 1002;
    public static final int FROM_WIDGET = 1003;
    public static final int FROM_SOGOU_SEARCH_FENGYUN = 1004;
    public static final int FROM_JSINVOKER_WITH_START_TIPS = 1005;
    public static final int FROM_SUGG = 1006;

    public static final String INTENT_KEY_LAST_MOTION = "lastMotionEvent";
    public static final String KEY_FROM = "key.from";
    public static final String KEY_WIDGET_TYPE = "key.widget.type";
    /**
     * Values held in `state`: `startRecord` sets `STATE_RECORDING`, `setVoiceCanRecord` sets
     * `STATE_CAN_RECORD`, and `setVoiceUnavailableStatus` sets `STATE_NO_NET`.
     * `STATE_CALL_STOP_RECORD`, `STATE_DISABLE` and `STATE_CAN_RECORD` are also passed to `exit`
     * as the close code that reaches `onSpeechClose`.
     */
    public static final int STATE_CAN_RECORD = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_NO_NET = 3;
    public static final int STATE_CALL_STOP_RECORD = 4;
    public static final int STATE_DISABLE = 5;
    /**
     * Delay in milliseconds before `ShowHotWordsRunnable` runs after `delayShowHotwordsTips`.
     */
    private static final int TIME_OUT_SHOW_HOTWORDS = 5000;
    /**
     * Panel height in pixels, converted from 306dp once when the class loads. The entry animation
     * slides the panel up from this offset and the exit animation slides it back down by it.
     */
    private static final int SPEECH_PANEL_HEIGHT = DensityUtils.dp2px(SogouApplication.getInstance(), 306.0f);
    /**
     * Static, so it is shared by all instances: set true in `onResume` and false in `onDestroy`.
     */
    public static boolean isSpeechFragmentShowning = false;
    // bindings are reused for as long as their activity is alive
    private static KVCache<Context, Speech2FragmentBinding> mBindingCache = new KVCache<Context, Speech2FragmentBinding>() {
        // A cached binding counts as valid only while its context is a `BaseActivity` that is not
        // finishing or destroyed; any other context type never yields a valid entry.
        @Override
        protected boolean isCacheValid(Context context, Speech2FragmentBinding binding) {
            return context instanceof BaseActivity && !((BaseActivity) context).isFinishOrDestroy();
        }
    };

    /**
     * Read from the arguments in `onCreate`; later it selects stat logging and the no-network
     * check.
     */
    public int mFrom;
    public int mWidgetFrom;
    public Speech2FragmentBinding mBinding;
    public VoiceDirectController voiceDirectController;
    public String speechErrorTip;
    public String yourCanSpeakLickThis;
    public String speechCanHelpYouDoThis;
    public String speechNetworkDisable;
    public String mPreBeginTalkTxt;
    public String mSpeechWhatYouWant;
    /**
     * Starts at 0, which matches none of the `STATE_` constants until a method assigns it.
     */
    public int state;
    public SogouSR mSogouSR;
    public NetworkBroadcastReceiver mNetWorkConnReceiver;
    public boolean isCancle;
    public String mStartTips = null;
    public boolean isFromJSWithStartTips = false;
    public ReleaseCancelTouchListener2 mReleaseCancelTouchListener;
    public Handler mUiHandler;
    /**
     * Set by `changeState` and by `onEvent`, and cleared before the automatic first recording in
     * `doOnCreateView`.
     */
    public boolean isLongTouch = false;
    /**
     * Read only in `onTTSSpeakEnd`: when true, the end of TTS playback closes the panel with an
     * animation.
     */
    public boolean isTTSEndExit = false;
    /**
     * Holds what `setScreenOnImpl` returned in `onAttach`, so that `onDetach` calls
     * `setScreenOffImpl` only if the screen was turned on here.
     */
    private boolean isSetScreenOn;
    private MotionEvent motionEvent;
    /**
     * Set by `onEvent` so that the next `onVoiceLongTouch` returns early once and clears the flag.
     */
    private boolean isLongTouchFromActivity = false;
    private View layoutView;
    /**
     * Kept as one instance so that `cancelShowHotwordsTip` can remove the same runnable that
     * `delayShowHotwordsTips` posted.
     */
    Runnable showHotWordsRunnable = new ShowHotWordsRunnable();

    /**
     * The motion event is stored only when non-null; `onCreate` then reads it back, or null.
     */
    public static SpeechFragment newInstance(int from, @Nullable MotionEvent motionEvent) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        if (motionEvent != null) {
            bundle.putParcelable(INTENT_KEY_LAST_MOTION, motionEvent);
        }
        SpeechFragment fragment = new SpeechFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The bundle is used as given; `onCreate` reads `KEY_FROM`, `KEY_WIDGET_TYPE` and, for the JS
     * origin, `SpeechActivity.KEY_START_CONTENT` from it.
     */
    public static SpeechFragment newInstance(Bundle bundle) {
        SpeechFragment fragment = new SpeechFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments an empty bundle is used, so the origin falls back to `FROM_OTHER` and
        // the widget type to -1.
        if (args == null) {
            args = new Bundle();
        }
        mFrom = args.getInt(KEY_FROM, FROM_OTHER);
        mWidgetFrom = args.getInt(KEY_WIDGET_TYPE, -1);
        // Start tips are read only for the JS origin; for any other origin `mStartTips` stays
        // null.
        if (mFrom == FROM_JSINVOKER_WITH_START_TIPS) {
            isFromJSWithStartTips = true;
            mStartTips = args.getString(SpeechActivity.KEY_START_CONTENT);
        }
        motionEvent = args.getParcelable(INTENT_KEY_LAST_MOTION);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            isSetScreenOn = ((BaseActivity) context).setScreenOnImpl();
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeechTouchEvent event) {
        boolean needLongRecord = false;
        // A long recording is wanted only when the event carries a `MotionEvent`.
        if (event.mMotionEvent != null) {
            needLongRecord = true;
        }

        boolean hasOwner = TouchEventDispatcher.getInstance().hasOwner();
        boolean isVoiceViewEnabled = mBinding.bottomView.isRecordingBtnEnable();
        // True whenever `state` is anything other than `STATE_CAN_RECORD`, including the initial 0
        // and `STATE_RECORDING`.
        boolean isStateCanRecord = (state != STATE_CAN_RECORD);
        // Takes over only if the dispatcher already has an owner, the record button is enabled and
        // the state test above holds; otherwise the event is ignored.
        if (needLongRecord && hasOwner && (isVoiceViewEnabled && isStateCanRecord)) {
            isLongTouch = true;
            isLongTouchFromActivity = true;
            //long touch mic from other activity
            MotionEvent motionEvent = event.mMotionEvent;
            // The forwarded event's action is overwritten with a fixed value before the voice view
            // receives it, so the view sees that action instead of the original one.
            motionEvent.setAction(32768);
            mBinding.bottomView.getVoiceView().dispatchTouchEvent(motionEvent);
            // From here on the dispatcher routes further touches to `consumeOnTouchEvent`, which
            // feeds them to the same voice view.
            TouchEventDispatcher.getInstance().setConsumer(this);
            if (mFrom == FROM_ENTRY) {
                StatLogger.log("", "");
            } else if (mFrom == FROM_SOGOU_SEARCH) {
                StatLogger.log("", "");
            }
            mBinding.bottomView.changeBottomVoiceText(getResources().getText(R.string.speech_voice_btn_search).toString());
            mBinding.inputView.showLongPressTips(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNovelQuitVoiceEvent(NovelQuitVoiceEvent event) {
        exit(STATE_CAN_RECORD, false);
    }

    private static void cacheBinding(Context context, Speech2FragmentBinding binding) {
        mBindingCache.cache(context, binding);
    }

    private static Speech2FragmentBinding getBinding(Context context) {
        return mBindingCache.get(context);
    }

    public static void removeBinding(Context context) {
        mBindingCache.remove(context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mBinding = getBinding(getContext());
        if (mBinding == null) {
            mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_speech2, container, false);
            cacheBinding(getContext(), mBinding);
        } else {
            // A view can have only one parent, so the reused root is detached from its previous
            // container before it is returned again; adding it while still attached would throw.
            ViewUtils.removeFromParent(mBinding.getRoot());
            // A reused binding may still carry the end values of the exit animation, such as the
            // panel moved down and faded to 0, so they are reset here.
            resetViewState();
        }
        layoutView = mBinding.getRoot();
        // All delayed work in this fragment is posted on this main-thread handler; `onDestroy`
        // clears everything still queued on it.
        mUiHandler = new Handler(getActivity().getMainLooper());

        // Four paths: granted builds the panel with the entry animation. A denial that can still
        // be asked again requests the permission. A settings flag, which `onPermissionsDenied`
        // writes on permanent denial, builds the panel without asking. Otherwise a rationale
        // dialog either closes the panel or requests the permission.
        if (PermissionHelper.isRecordAudioGranted()) {
            doOnCreateView(true);
        } else if (EasyPermissions.somePermissionDenied(this, new String[]{Manifest.permission.RECORD_AUDIO})) {
            //when user not selected 'no longer prompt', and not granted to record audio permission
            PermissionHelper.requestRecordAudio(this);
        } else if (PrefManager.getSettingPref().getBoolean(Manifest.permission.RECORD_AUDIO, false)) {
            doOnCreateView(true);
        } else {
            PermissionHelper.showMicRationale(getActivity(), new PermissionHelper.PermissionDialogListener() {
                @Override
                public void onLeftBtnClicked() {
                    exit(STATE_CALL_STOP_RECORD, false);
                }

                @Override
                public void onRightBtnClicked() {
                    PermissionHelper.requestRecordAudio(SpeechFragment.this);
                }
            });
        }
        return layoutView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10004) {
            doOnCreateView(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the result and calls `onPermissionsGranted` or
        // `onPermissionsDenied`.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Checks the permission again before building, so the panel is built only if record-audio
        // is now granted.
        if (PermissionHelper.isRecordAudioGranted()) {
            doOnCreateView(false);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial is stored in the settings prefs under the permission name, which
        // sends later `onCreateView` calls straight to building the panel without asking.
        if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.RECORD_AUDIO)) {
            PrefManager.getSettingPref().putBoolean(Manifest.permission.RECORD_AUDIO, true);
        }
        // The panel is built even after a denial, without the entry animation.
        doOnCreateView(false);
    }

    /**
     * Order matters here: `initSpeechTips` fills `mPreBeginTalkTxt` and `speechNetworkDisable`,
     * which are used below, and `initSpeechRecognize` must run before `startRecord`, which calls
     * `mSogouSR.start`. `isFirstCreate` only decides whether the entry animation plays.
     */
    private void doOnCreateView(boolean isFirstCreate) {
        voiceDirectController = new VoiceDirectController(getActivity(), layoutView);

        initSpeechTips();
        initView(layoutView);
        if (isFirstCreate) {
            startEntryAnim();
        }

        initSpeechRecognize();
        // Without a network it logs error index -2005, shows the network tip and disables the mic
        // 144ms later; with a network it starts recording straight away.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            sendErrorIndex(-2005);
            mBinding.inputView.setInputTipsTitle(speechNetworkDisable, false);
            setVoiceUnavailableStatus(144);
        } else {
            mBinding.inputView.setInputTipsTitle(mPreBeginTalkTxt, false);
            // The automatic first recording counts as a tap rather than a long press.
            isLongTouch = false;
            startRecord(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UiThreadUtils.runOnFragmentUi(this, new Runnable() {
            @Override
            public void run() {
                if (mFrom == FROM_WIDGET) {
                    PluginFactoryHolder.getIFactory().getPushController()
                            .initPushService(getActivity().getApplicationContext());
                    PluginFactoryHolder.getIFactory().getFlowStatementMgr().setNotNeedShowFlowStatement();
                }
                mNetWorkConnReceiver = new NetworkBroadcastReceiver(SpeechFragment.this);
                mNetWorkConnReceiver.register();
            }
        });
    }

    /**
     * Priority for the pre-talk text: non-empty JS start tips, then
     * `SpeechConfigManager.preBeginTalkTxt` if non-empty, otherwise the entry config tips. For
     * example, with the JS origin but empty start tips, the config field is used when it is set.
     */
    private void initSpeechTips() {
        speechErrorTip = getString(com.evrovan.speech.R.string.speech_no_voice_tip);
        yourCanSpeakLickThis = getString(com.evrovan.speech.R.string.speech_hotword_title_you_can);
        speechCanHelpYouDoThis = getString(com.evrovan.speech.R.string.speech_hotword_title_you_can_do);
        speechNetworkDisable = getString(R.string.speech_err_network_disable);
        mSpeechWhatYouWant = getString(R.string.speech_what_you_want);
        if (isFromJSWithStartTips && !TextUtils.isEmpty(mStartTips)) {
            mPreBeginTalkTxt = mStartTips;
        } else if (TextUtils.isEmpty(SpeechConfigManager.preBeginTalkTxt)) {
            mPreBeginTalkTxt = SpeechConfigManager.getSpeechEntryConfigTips();
        } else {
            mPreBeginTalkTxt = SpeechConfigManager.preBeginTalkTxt;
        }
    }

    /**
     * Wires the mic touch listener and the click handlers; every close path goes through `exit`.
     */
    private void initView(View layout) {
        initMikTouchListener();

        mBinding.topView.setOnSpeechTopPanelClickListener(new SpeechPanelTopView.onSpeechTopPanelClickListener() {
            @Override
            public void onCloseSpeechPanel(int needExit) {
                // The close code from the top panel is passed to `exit` unchanged, with the
                // animation.
                exit(needExit, true);
                PageViewTracker.track("voice_page_close");
            }

            @Override
            public void onSpeechVoiceEnable(boolean enable) {
                // A TTS download starts only when TTS is not ready and the voice switch is being
                // turned on; turning it off does nothing here.
                if (!TTSUtils.isTTSReady()) {
                    if (enable) {
                        mBinding.topView.downloadTTS(getActivity());
                    }
                }
            }

            @Override
            public void onTTSSpeakEnd() {
                if (isTTSEndExit) {
                    exit(STATE_CALL_STOP_RECORD, true);
                }
            }
        });
        mBinding.wangzaiAnimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks count only while the view reports itself visible; the AR screen is then
                // opened and the panel closed without animation.
                if (mBinding.wangzaiAnimView.isWangzaiViewVisibility()) {
                    ARUtils.toARCheckActivity(getContext(), 0);
                    StatLogger.log("", "");
                    exit(STATE_CAN_RECORD, false);
                }
            }
        });
        mBinding.bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit(STATE_CALL_STOP_RECORD, true);
                PageViewTracker.track("voice_page_close");
            }
        });

    }

    /**
     * Background fade 0→1 and panel slide from `SPEECH_PANEL_HEIGHT` to 0 over 144ms, played
     * together and only when `isSpeechAnimEnabled` is set. The input and bottom animations run
     * either way.
     */
    private void startEntryAnim() {
        // Stops any animation still running on the reused views before new ones start.
        clearAllAnim();
        if (SogouConstants.isSpeechAnimEnabled) {
            ObjectAnimator bgAnim = ObjectAnimator.ofFloat(mBinding.bg, "alpha", 0f, 1f).setDuration(144);
            bgAnim.setInterpolator(new DecelerateInterpolator());

            ObjectAnimator panelAnim = ObjectAnimator.ofFloat(mBinding.speechPanel, "translationY", SPEECH_PANEL_HEIGHT, 0f).setDuration(144);
            panelAnim.setInterpolator(new DecelerateInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(bgAnim, panelAnim);
            animatorSet.start();
        }
        mBinding.inputView.showEntryAnim();
        mBinding.bottomView.startBottomAnim();

    }

    @Override
    public void onResume() {
        super.onResume();
        isSpeechFragmentShowning = true;
        UiThreadUtils.runOnFragmentUi(this, new Runnable() {
            @Override
            public void run() {
                PageViewTracker.track("voice_page_view");
                StatLogger.log("", "");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSogouSR != null) {
            mSogouSR.cancel();
        }
        if (mNetWorkConnReceiver != null) {
            mNetWorkConnReceiver.unregister();
        }

        EventBus.getDefault().unregister(this);
        isSpeechFragmentShowning = false;

        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (mReleaseCancelTouchListener != null) {
            mReleaseCancelTouchListener.removeCallbacksAndMessages();
        }
    }

    /**
     * Replaces whatever is in the content area with the given view.
     */
    public void addCardViewToPanel(View view) {
        mBinding.inputView.removeAllContentViews();
        mBinding.inputView.addViewToContent(view);
    }

    /**
     * Does nothing when `isShowPanel` is true. With animation, an existing card gets its exit
     * animation and the new one is added 200ms later; with no existing card the delay is 0, but
     * the add is still posted rather than run inline.
     */
    public void addCardViewToPanel(final View view, boolean withAnim) {
        if (!isShowPanel(view)) {
            if (withAnim) {
                int animTime = 0;
                if (mBinding.inputView.getCardView() != null) {
                    removeCardView();
                    animTime = 200;
                }
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addCardViewToPanel(view);
                    }
                }, animTime);
            } else {
                addCardViewToPanel(view);
            }
        }
    }

    /**
     * True only for the JS start-tips origin when the card is not the mic-setting panel. In that
     * mode every other card is kept out of the panel.
     */
    private boolean isShowPanel(View cardView) {
        boolean isMicSettingPanel = false;
        if (cardView instanceof SpeechPanelWangzaiView) {
            SpeechPanelWangzaiView speechPanelWangzaiView = (SpeechPanelWangzaiView) cardView;
            isMicSettingPanel = speechPanelWangzaiView.isMicSettingPanel();
        }
        return isFromJSWithStartTips && !isMicSettingPanel;
    }

    /**
     * Does nothing when there is no card; otherwise the exit animation starts and the content is
     * cleared either at once or after 200ms.
     */
    public void removeCardViewFromPanel(boolean withAnim) {
        if (mBinding.inputView.getCardView() != null) {
            removeCardView();
            if (withAnim) {
                mUiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBinding.inputView.removeAllContentViews();
                    }
                }, 200);
            } else {
                mBinding.inputView.removeAllContentViews();
            }
        }
    }

    /**
     * The card type picks the view class to cast to: 1 help, 2 guide, 3 night mode, 4 wangzai. Any
     * other type skips the exit animation. Type 4 also animates out and hides `wangzaiAnimView`.
     */
    public void removeCardView() {
        View view = mBinding.inputView.getCardView();
        switch (mBinding.inputView.getCardViewType()) {
            case 1:
                SpeechPanelHelpView helpView = (SpeechPanelHelpView) view;
                helpView.startExitAnim();
                break;
            case 2:
                SpeechPanelGuideView guideView = (SpeechPanelGuideView) view;
                guideView.startExitAnim();
                break;
            case 3:
                SpeechPanelNightModelView nightModelView = (SpeechPanelNightModelView) view;
                nightModelView.startExitAnim();
                break;
            case 4:
                SpeechPanelWangzaiView wangzaiView = (SpeechPanelWangzaiView) view;
                wangzaiView.startExitAnim();
                mBinding.wangzaiAnimView.startExitAnim();
                hiddenWangzaiAnimView();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (isSetScreenOn) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                baseActivity.setScreenOffImpl();
            }
        }
    }

    /**
     * A tap toggles recording, but taps are ignored while the state is `STATE_NO_NET` or
     * `STATE_DISABLE`.
     */
    public void onVoiceClick() {
        if (state == STATE_NO_NET || state == STATE_DISABLE) {
            return;
        }

        if (SpeechConfig.isDebug) {
            DebugLog.log("speechTouch", "");
        }

        changeState(false);
    }

    public void updateAmplitude(float db) {
        mBinding.bottomView.setVoiceVolume(db);
    }

    /**
     * After `delay` ms the state becomes `STATE_NO_NET`, the bottom view is disabled and the input
     * view hidden. Callers pass 144 from `doOnCreateView`, 0 from `showMicDisablePanel` and their
     * own delay from `showNoNetTips`.
     */
    public void setVoiceUnavailableStatus(long delay) {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                state = STATE_NO_NET;
                mBinding.bottomView.setBottomViewDisabled();
                mBinding.inputView.showInputView(false);
            }
        }, delay);
    }

    public boolean isStateUnavailable() {
        return state == SpeechFragment.STATE_NO_NET;
    }

    private void clearAllAnim() {
        mBinding.bottomView.clearAnimation();
        mBinding.topView.clearAnimation();
        mBinding.inputView.clearAnimation();
        mBinding.bg.clearAnimation();
        mBinding.speechPanel.clearAnimation();
    }

    /**
     * Over 167ms the panel and input view slide down by `SPEECH_PANEL_HEIGHT` and fade out, with
     * the input fading faster at 100ms, and the background fades too. `exit` waits the same 167ms
     * before reporting the close.
     */
    private void startExitAnim() {
        clearAllAnim();
        mBinding.inputView.removeAllContentViews();
        int animDuration = 167;

        RelativeLayout contentLayout = mBinding.speechPanel;
        ObjectAnimator frameTranslationY = ObjectAnimator.ofFloat(contentLayout, "translationY", 0f, +SPEECH_PANEL_HEIGHT).setDuration(animDuration);
        ObjectAnimator frameAlpha = ObjectAnimator.ofFloat(contentLayout, "alpha", 1f, 0f).setDuration(animDuration);

        ObjectAnimator inputTranslationY = ObjectAnimator.ofFloat(mBinding.inputView, "translationY", 0f, +SPEECH_PANEL_HEIGHT).setDuration(animDuration);
        ObjectAnimator inputAlpha = ObjectAnimator.ofFloat(mBinding.inputView, "alpha", 1f, 0f).setDuration(100);

        ObjectAnimator maskAlpha = ObjectAnimator.ofFloat(mBinding.bg, "alpha", 1f, 0f).setDuration(animDuration);
        mBinding.bottomView.exitBottomAnim();
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(frameTranslationY, inputTranslationY, frameAlpha, inputAlpha, maskAlpha);
        animSet.start();

    }

    /**
     * Restores the translation, alpha, content and wangzai view that the exit animation and cards
     * leave behind, so a cached binding looks new.
     */
    private void resetViewState() {
        mBinding.speechPanel.setTranslationY(0);
        mBinding.speechPanel.setAlpha(1);
        mBinding.bg.setAlpha(1);
        mBinding.bottomView.resetViewState();

        mBinding.inputView.setTranslationY(0);
        mBinding.inputView.setAlpha(1);
        mBinding.inputView.removeAllContentViews();
        mBinding.wangzaiAnimView.clearWangzaiAnim(true);
        hiddenWangzaiAnimView();
    }

    /**
     * Stops the recognizer and gives up the audio focus that `startRecord` requested; `mSogouSR`
     * must already exist.
     */
    public void stopRecord(boolean hasAudioFocus) {
        mSogouSR.stop();
        AudioFocusHelper.abandonAudioFocus();

    }

    /**
     * Speaks only when the TTS switch is on, TTS is ready, the player initialises and the title is
     * non-empty; the voice icon is shown in every case.
     */
    public void showVoiceIconAndStartTTS(String voicePanelTitle) {
        mBinding.topView.topViewShowVoiceIcon();
        if (PrefManager.getSpeechPref().isSpeechTtsSwitch()) {
            if (TTSUtils.isTTSReady()) {
                if (mBinding.topView.initTTSPlay(getActivity(), false)) {
                    if (!TextUtils.isEmpty(voicePanelTitle)) {
                        mBinding.topView.startTTSPlayer(voicePanelTitle);
                    }
                }
            }
        }
    }

    /**
     * The move distance that cancels a press comes from a dimension resource; `onDestroy` clears
     * the listener's pending callbacks.
     */
    private void initMikTouchListener() {
        final TouchCallback touchCallback = new TouchCallback(this);
        View bottomRecordCenterView = mBinding.bottomView.getVoiceView();
        mReleaseCancelTouchListener = new ReleaseCancelTouchListener2(getActivity(), bottomRecordCenterView, getActivity().getResources().getDimensionPixelSize(com.evrovan.speech.R.dimen.speech_cancel_move_distance), touchCallback);

        bottomRecordCenterView.setOnTouchListener(mReleaseCancelTouchListener);
    }

    /**
     * The parameter hides the field of the same name. The result is false when there is no
     * activity. It is true when there is no network or the given origin is `FROM_OTHER`; recording
     * is then stopped first and the no-network tip shown at once.
     */
    public boolean disableMikIfNoNet(int mFrom) {
        FragmentActivity activity = getActivity();
        if (activity != null && (!NetworkUtils.isNetworkAvailable(activity) || mFrom == FROM_OTHER)) {
            boolean recording = isRecording();
            if (recording) {
                stopRecord(false);
            }
            showNoNetTips(0);
            return true;
        }
        return false;
    }

    /**
     * Acts only when the host activity implements `SpeechFragmentCallback`. `isUrl` chooses
     * between opening the query as a URL and searching for it, and an action pingback with the
     * query is then sent.
     */
    public void gotoSearch(String query, boolean isUrl) {

        if (getActivity() != null && getActivity() instanceof SpeechFragmentCallback) {
            PageViewTracker.track("voice_search");
            StatLogger.log("", "");
            SpeechFragmentCallback callback = (SpeechFragmentCallback) getActivity();
            if (isUrl) {
                callback.onOpenUrlFromSpeech(query);
            } else {
                callback.onSearchFromSpeech(query);
            }

            PluginFactoryHolder.getIFactory().getPingBackApi().sendActionPingBack(getActivity(), new ActionItem(query, ""), "4_10");
        }
    }

    @Override
    public boolean consumeOnTouchEvent(MotionEvent ev) {
        return mBinding.bottomView.getVoiceView().dispatchTouchEvent(ev);
    }

    public void handleRecognitionResults() {
        mBinding.bottomView.setBottomViewVoiceLoadingStatus();
    }

    /**
     * Routing order: the AR flag first, then a non-empty match URL opened as a URL, otherwise a
     * search for the hotword. `matchBean` must not be null.
     */
    public void searchImpl(String hotword, MatchBean matchBean) {
        if (getActivity() != null) {
            if (matchBean.isAr) {
                gotoAr(hotword);
            } else if (!TextUtils.isEmpty(matchBean.url)) {
                gotoSearch(matchBean.url, true);
            } else {
                gotoSearch(hotword, false);
            }
        }
    }

    private void gotoAr(String hotword) {
        if (getActivity() != null && getActivity() instanceof SpeechFragmentCallback) {
            SpeechFragmentCallback callback = (SpeechFragmentCallback) getActivity();
            callback.onOpenAr(hotword);
            PluginFactoryHolder.getIFactory().getPingBackApi().sendActionPingBack(getActivity(), new ActionItem(hotword, ""), "4_10");
        }
    }

    public void openUrl(String url) {
        if (getActivity() != null && getActivity() instanceof SpeechFragmentCallback) {
            ((SpeechFragmentCallback) getActivity()).onOpenUrlFromSpeech(url);
        }
    }

    /**
     * Adds the mic-disabled panel after 144ms when `delay` is set, otherwise on the next handler
     * turn.
     */
    public void showErrorPanelMicDisable(boolean delay) {
        int delayTime = 0;
        if (delay) {
            delayTime = 144;
        }
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMicDisablePanel();
            }
        }, delayTime);
    }

    /**
     * `isShowPanel` lets the mic-setting panel through even in JS start-tips mode. Its button
     * opens the system mic settings and closes with `STATE_DISABLE`, and the mic is marked
     * unavailable at once.
     */
    private void showMicDisablePanel() {
        SpeechPanelWangzaiView speechP = new SpeechPanelWangzaiView(getActivity());
        speechP.openMicSettingPanel();
        speechP.setWangzaiBtClickListener(new SpeechPanelWangzaiView.WangzaiBtClickListener() {
            @Override
            public void closeSpeechPanel() {
                MicPermissionUtils.GoToSetting(getActivity());
                exit(STATE_DISABLE, false);
            }
        });
        addCardViewToPanel(speechP, true);
        setVoiceUnavailableStatus(0);
    }

    public void setVoiceCanRecord() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("pageTag", "");
        }
        state = STATE_CAN_RECORD;
        mBinding.bottomView.setBottomViewVoiceEndStatus(null);

    }

    public boolean isRecording() {
        return state == STATE_RECORDING;
    }

    /**
     * A long press is ignored in the no-net and disabled states. The first long press after
     * `onEvent` is also swallowed once by clearing `isLongTouchFromActivity`.
     */
    public void onVoiceLongTouch() {
        if (state == STATE_NO_NET || state == STATE_DISABLE) {
            return;
        }
        if (isLongTouchFromActivity) {
            isLongTouchFromActivity = false;
            return;
        }
        if (SpeechConfig.isDebug) {
            DebugLog.log("speechTouch", "");
        }
        mBinding.inputView.showLongPressTips(false);
        changeState(true);
    }

    /**
     * Toggles: if recording it stops and returns true, otherwise it starts recording and returns
     * false. The stop stat is logged only for taps.
     */
    private boolean changeState(boolean isLongTouch) {
        boolean isStop = false;
        if (SpeechConfig.isDebug) {
            DebugLog.log("speechTouch", "");
        }
        this.isLongTouch = isLongTouch;
        if (isRecording()) {
            stopRecord(true);
            isStop = true;
            if (!isLongTouch) {
                StatLogger.log("", "");
            }
        } else {
            startRecord(isLongTouch);
        }
        return isStop;
    }

    /**
     * Guarded so that a second call while recording does nothing. `state` is set before the card
     * removal and UI changes, so a repeated call during them is ignored.
     */
    public void startRecord(boolean isLongTouch) {
        if (state != SpeechFragment.STATE_RECORDING) {
            AudioFocusHelper.requestAudioFocus();
            mBinding.topView.resetSpeechTopView();
            mSogouSR.start(false, true);

            state = SpeechFragment.STATE_RECORDING;
            removeCardViewFromPanel(true);
            mBinding.bottomView.setBottomViewVoiceInputStatus(isLongTouch);
            mBinding.inputView.showInputView(isLongTouch);
            mBinding.inputView.setInputTipsTitle(mPreBeginTalkTxt, true);
        }
    }

    /**
     * Text mode is off only for the JS start-tips origin, and the semantic settings and the
     * recognizer are both built with that same flag.
     */
    private void initSpeechRecognize() {
        boolean withTextMode = !isFromJSWithStartTips;
        SpeechSemanticUtils.configSemanticSettings(withTextMode);
        String xid = MidUtils.getXid();
        mSogouSR = SogoSRInitUtils.createDefaultInstance(getActivity(), xid, withTextMode);
        mSogouSR.setCountDown(10, false);
        mSogouSR.setCallback(new SogouSRCallbackImpl(this));
    }

    public void onBackPressed() {
        exit(STATE_CALL_STOP_RECORD, true);
    }

    /**
     * Cancels recognition and, if the record button is enabled, returns to `STATE_CAN_RECORD`. It
     * then releases TTS and clears the wangzai animation. The close code reaches `onSpeechClose`
     * after 167ms with animation, or on the next handler turn without it, and only if the activity
     * implements `SpeechFragmentCallback`.
     */
    public void exit(final int needExit, boolean withAnim) {
        int animationDuration = 0;
        if (mSogouSR != null) {
            mSogouSR.cancel();
            if (mBinding.bottomView.isRecordingBtnEnable()) {
                setVoiceCanRecord();
            }
        }
        mBinding.topView.releaseTTSPlayer();
        mBinding.wangzaiAnimView.clearWangzaiAnim(false);
        if (withAnim) {
            startExitAnim();
            animationDuration = 167;
        }
        if (getActivity() != null && getActivity() instanceof SpeechFragmentCallback) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SpeechFragmentCallback callback = (SpeechFragmentCallback) getActivity();
                    callback.onSpeechClose(needExit);
                }
            }, animationDuration);
        }

    }

    public void trackSearchFrom() {
        switch (mFrom) {
            case SpeechFragment.FROM_ENTRY:
                StatLogger.log("", "");
                break;
            case SpeechFragment.FROM_SOGOU_SEARCH:
                StatLogger.log("", "");
                break;
            case FROM_WIDGET:
                trackWidgetSearchFrom();
                break;
            case SpeechFragment.FROM_SOGOU_SEARCH_FENGYUN:
                StatLogger.log("", "");
                break;
            default:
                break;
        }
    }

    /**
     * Only widget type -10001 is logged; every other widget type logs nothing.
     */
    private void trackWidgetSearchFrom() {
        switch (mWidgetFrom) {
            case -10001:
                StatLogger.log("", "");
                break;
        }
    }

    /**
     * The network tip and the disabled state both appear after the same `delay`.
     */
    public void showNoNetTips(long delay) {
        mBinding.inputView.setInputTipsTitle(speechNetworkDisable, true, delay);
        setVoiceUnavailableStatus(delay);
    }

    public void hideReleaseToCancleTip() {
        mBinding.inputView.hiddenLongPressTips();
    }

    /**
     * Guide type 1 stays inside the panel: it clears the card, writes a fixed text into the speech
     * content and handles a night-mode action with op 1; any exception is only printed. All other
     * types leave the panel.
     */
    public void onGuideItemClick(SpeechGuideItem item) {
        if (item.getGuideOpType() == 1) {
            removeCardViewFromPanel(false);
            mBinding.inputView.setSpeechContent("\u6253\u5f00\u591c\u95f4\u6a21\u5f0f");
            SemanticItem.SemanticData.Action action = new SemanticItem.SemanticData.Action();
            action.setOp(1);

            try {
                handleIntentInSpeechPanel(action, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handleJumpOutIntentAndExit(item, false);
        }
    }

    /**
     * `exit` only posts `onSpeechClose`, here with delay 0, so the jump below runs first and the
     * close report follows on the next handler turn.
     */
    public void handleJumpOutIntentAndExit(SpeechGuideItem item, boolean needLog) {
        exit(STATE_CAN_RECORD, false);
        handleJumpOutIntent(item, needLog);
    }

    /**
     * Guide op types: 0 prefers the URL over the word, 5 opens a URL in the channel web view or
     * else searches the word, 6 and 7 return to the entry screen, 8 to 10 open QR capture with
     * different modes, and 12 opens translation without a toast. Unknown types search the word.
     * The toast is short only for 0, 6, 7 and the default.
     */
    private void handleJumpOutIntent(SpeechGuideItem item, boolean needLog) {
        switch (item.getGuideOpType()) {
            case 0:
                if (TextUtils.isEmpty(item.getGuideUrl())) {
                    gotoSearch(item.getGuideWord(), false);
                } else {
                    gotoSearch(item.getGuideUrl(), true);
                }
                showToast(item.getGuideWord(), true, needLog);
                break;
            case 2:
                CreditApi.startSign(getActivity(), 0);
                showToast(item.getGuideWord(), false, needLog);
                break;
            case 3:
                BookRackActivity.gotoBookrackActivity(getContext());
                showToast(item.getGuideWord(), false, needLog);
                break;
            case 4:
                //goto cartoon activity
                CartoonHomeActivity.startAct(getActivity(), 1);
                showToast(item.getGuideWord(), false, needLog);
                break;
            case 5:
                if (TextUtils.isEmpty(item.getGuideUrl())) {
                    gotoSearch(item.getGuideWord(), false);
                } else {
                    ChannelWebViewActivity.openUrl(getContext(), item.getGuideUrl(), false);
                }
                showToast(item.getGuideWord(), false, needLog);
                break;
            case 6:
                EntryActivity.backToEntry(getContext(), 1, -1);
                showToast(item.getGuideWord(), true, needLog);
                break;
            case 7:
                EntryActivity.backToEntry(getContext(), 3, -1);
                showToast(item.getGuideWord(), true, needLog);
                break;
            case 8:
                QRcodeCaptureActivity.startQRCodeCaptureActivity(getActivity(), 1005, 6);
                showToast(item.getGuideWord(), false, needLog);
                break;
            case 9:
                QRcodeCaptureActivity.startQRCodeCaptureActivity(getActivity(), 1005, 3);
                showToast(item.getGuideWord(), false, needLog);
                break;
            case 10:
                QRcodeCaptureActivity.startQRCodeCaptureActivity(getActivity(), 1005, 2);
                showToast(item.getGuideWord(), false, needLog);
                break;
            case 12:
                TranslateHomeActivity.startAct(getActivity());
                break;
            default:
                gotoSearch(item.getGuideWord(), false);
                showToast(item.getGuideWord(), true, needLog);
                break;
        }
    }

    /**
     * Resets to `STATE_CAN_RECORD` before showing a result. Op 0 shows a chat card with the
     * wangzai animation. Op 1 opens night mode with state 3 if it is already on, else 1; op 11
     * closes it with 2 if on, else 4. Other ops show no card and leave the title null, so nothing
     * is spoken.
     */
    public void handleIntentInSpeechPanel(SemanticItem.SemanticData.Action action, boolean isHelp) {
        setVoiceCanRecord();
        changeTipsColorInSpeechPanel();
        boolean isNightMode = SogouPrefs.getInstance().isNightMode();
        String voicePanelTitle = null;
        switch (action.getOp()) {
            case 0:
                StatLogger.log("", "");
                voicePanelTitle = action.getChat();
                SpeechPanelWangzaiView speechPanelWangzaiView = new SpeechPanelWangzaiView(getContext());
                speechPanelWangzaiView.setConversationText(voicePanelTitle);
                addCardViewToPanel(speechPanelWangzaiView, true);
                mBinding.wangzaiAnimView.setVisibility(View.VISIBLE);
                mBinding.wangzaiAnimView.startDisplayAnim();
                break;
            case 1:
                int openNightMode = isNightMode ? 3 : 1;
                if (isHelp) {
                    //语音引导
                    StatLogger.logWithValue("", "", "");
                }
                // Op 1 changes the tip colour at once, on top of the possibly delayed change that
                // `changeTipsColorInSpeechPanel` already queued.
                mBinding.inputView.changTipsTextColor();
                SpeechPanelNightModelView nightOpenView = new SpeechPanelNightModelView(getContext());
                nightOpenView.changeNightModelState(getActivity(), openNightMode);
                addCardViewToPanel(nightOpenView, true);
                mBinding.wangzaiAnimView.clearWangzaiAnim(true);
                hiddenWangzaiAnimView();
                voicePanelTitle = nightOpenView.getNightPanelTitle();
                break;
            case 11:
                int quitNightMode = isNightMode ? 2 : 4;
                if (isHelp) {
                    //语音引导
                    StatLogger.logWithValue("", "", "");
                }
                SpeechPanelNightModelView nightCloseView = new SpeechPanelNightModelView(getContext());
                nightCloseView.changeNightModelState(getActivity(), quitNightMode);
                addCardViewToPanel(nightCloseView, true);
                mBinding.wangzaiAnimView.clearWangzaiAnim(true);
                hiddenWangzaiAnimView();
                voicePanelTitle = nightCloseView.getNightPanelTitle();
                break;
            default:
                break;
        }
        showVoiceIconAndStartTTS(voicePanelTitle);
    }


    /**
     * Hides the view after 233ms, which lets its exit animation play. The post goes to the view,
     * not `mUiHandler`, so `onDestroy` does not remove it.
     */
    private void hiddenWangzaiAnimView() {
        mBinding.wangzaiAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.wangzaiAnimView.setVisibility(View.GONE);
            }
        }, 233);
    }

    /**
     * When a card is showing, the colour change waits 200ms, the same delay used to swap cards, so
     * it lands after the old card animates out.
     */
    public void changeTipsColorInSpeechPanel() {
        int tipTxtDelayTime = 0;
        if (mBinding.inputView.isHasCardView()) {
            tipTxtDelayTime = 200;
        }
        mBinding.inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.inputView.changTipsTextColor();
            }
        }, tipTxtDelayTime);
    }

    /**
     * Shows a toast only when `needLog` is set and the word is non-empty.
     */
    public void showToast(String guideWord, boolean withShortTime, boolean needLog) {
        if (!TextUtils.isEmpty(guideWord) && needLog) {
            SpeechToastUtils.showToast(getActivity(), guideWord, withShortTime);
        }
    }

    /**
     * Posts the hotwords tip to run 5000ms later; `cancelShowHotwordsTip` removes it if it is
     * still pending.
     */
    public void delayShowHotwordsTips() {
        mUiHandler.postDelayed(showHotWordsRunnable, TIME_OUT_SHOW_HOTWORDS);
    }

    public void cancelShowHotwordsTip() {
        mUiHandler.removeCallbacks(showHotWordsRunnable);
    }

    /**
     * Sends the code as a string on both stat channels; for example -2005 becomes "-2005" under
     * `ControlIndex`.
     */
    public void sendErrorIndex(int indexCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ControlIndex", indexCode + "");
        PageViewTracker.trackWithParams("voice_detect_failed_err", params);
        StatLogger.logWithValue("", "", indexCode + "");
    }

    /**
     * When run, it switches the tip to the continue-config text and adds a help card through the
     * normal add path, so in JS start-tips mode the card is skipped.
     */
    public class ShowHotWordsRunnable implements Runnable {
        @Override
        public void run() {
            if (DebugLog.debugEnabled) {
                DebugLog.log("pageTag", "showHotWordsRunnable");
            }
            mBinding.inputView.setInputTipsTitle(SpeechConfigManager.getSpeechContinueConfigTips(), true);
            SpeechPanelHelpView helpView = new SpeechPanelHelpView(getContext());
            addCardViewToPanel(helpView, true);
        }
    }
}
