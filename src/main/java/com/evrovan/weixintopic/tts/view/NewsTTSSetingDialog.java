/*
 * Shows a bottom-anchored TTS settings dialog with a speed seek bar and a voice radio group, each
 * pre-set from stored preferences. onCreate configures the window first, then inflates the
 * data-bound layout, sizes it and wires both controls. Releasing the seek bar or picking a voice
 * writes the new value to preferences and pushes it to the shared TTSPlayerController instance
 * straight away. The close image, the top view and the back key all play the window_close
 * animation and only close the dialog when it ends.
 */
package com.evrovan.weixintopic.tts.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import com.evrovan.activity.src.binding.NewsTtsSettingDialogBinding;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.tts.TTSPlayerController;
import com.evrovan.weixintopic.tts.view.seekbar.BubbleSeekBar;
import com.taltevel.common.util.ScreenUtils;

/**
 * Describe:新闻tts设置界面
 */

public class NewsTTSSetingDialog extends Dialog {

    /**
     * Bound view tree created in initView; it is null until onCreate has run, and every close path
     * reaches into it.
     */
    private NewsTtsSettingDialogBinding mBinding;
    private Context mContext;

    public NewsTTSSetingDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public NewsTTSSetingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected NewsTTSSetingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before initView, because requestFeature has to be called before
        // setContentView or the window throws.
        init();
        initView();
        // Taps outside the dialog do not close it, which leaves the close image, the top view and
        // the back key as the ways out, all animated.
        setCanceledOnTouchOutside(false);
    }

    private void init(){
        Window window = getWindow();
        if(window!=null){
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void initView(){
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_news_tts_setting_dialog, null, false);
        setContentView(mBinding.getRoot());
        //view进入动画
        mBinding.getRoot().startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.window_open));

        // Leaves a 10dp gap on each side: on a 1080px-wide screen at density 3 the margin is 30px
        // and the root becomes 1020px wide.
        float rootMargin = DensityUtils.dpToPx(mContext, 10.0f);
        float screenWidth = ScreenUtils.getScreenWidth();
        mBinding.rootLayout.getLayoutParams().width = (int)(screenWidth-rootMargin*2);

        //设置播放速度
        initSeekbar();

        //设置发音人
        initTTSModel();

        // The close image and the top view share the same animated close.
        mBinding.dismissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAnim();
            }
        });
        mBinding.viewTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               exitAnim();
            }
        });
    }

    private void exitAnim(){
        //view退出动画
        Animation exitAnim = AnimationUtils.loadAnimation(mContext, R.anim.window_close);
        // The dialog is dismissed only from onAnimationEnd, so it stays on screen for the full
        // length of window_close.
        mBinding.getRoot().startAnimation(exitAnim);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Plays the same close animation and runs the default back handling only once it ends, instead
     * of closing at once.
     */
    @Override
    public void onBackPressed() {
        //view退出动画
        Animation exitAnim = AnimationUtils.loadAnimation(mContext, R.anim.window_close);
        mBinding.getRoot().startAnimation(exitAnim);

        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call is needed because inside the anonymous listener a plain
                // super would refer to the listener, not the dialog.
                NewsTTSSetingDialog.super.onBackPressed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 初始化ttsmodel
     */
    private void initTTSModel(){
        int defaultId = R.id.rb_tts_default;
        // Stored modes 1 to 4 map to soft girl, boy, young girl and wangzai; nothing stored reads
        // as 1, and any other value leaves rb_tts_default checked.
        int model = ReaderPrefs.getInstance().getInt(ReaderPrefs.ttsModeWithoutNovel, 1);
        switch (model){
            case 1:
                defaultId = R.id.rb_tts_soft_girl;
                break;
            case 2:
                defaultId = R.id.rb_tts_boy;
                break;
            case 3:
                defaultId = R.id.rb_tts_young_girl;
                break;
            case 4:
                defaultId = R.id.rb_tts_wangzai;
                break;
        }
        // The button is checked before the listener is attached, so restoring the saved voice
        // neither writes it back nor calls the controller.
        mBinding.voiceRadioGroup.check(defaultId);
        // When wangzai is selected the scroll row is moved to its right end; the scroll is delayed
        // 300 ms so it runs once the dialog has been laid out.
        if(defaultId == R.id.rb_tts_wangzai){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBinding.scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 300);
        }

        mBinding.voiceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The reverse of the mapping above; a checked id outside the four, such as
                // rb_tts_default, stores and sends 0.
                int speechMode = 0;
                switch (checkedId){
                    case R.id.rb_tts_soft_girl:
                        speechMode = 1;
                        break;
                    case R.id.rb_tts_boy:
                        speechMode = 2;
                        break;
                    case R.id.rb_tts_young_girl:
                        speechMode = 3;
                        break;
                    case R.id.rb_tts_wangzai:
                        speechMode = 4;
                        break;
                }
                // Saved first so the choice is kept for the next opening, then applied to the
                // player controller.
                ReaderPrefs.getInstance().putInt(ReaderPrefs.ttsModeWithoutNovel, speechMode);
                TTSPlayerController.getInstance().setSpeechState(speechMode);
            }
        });
    }

    /**
     * 初始化播放速度
     */
    private void initSeekbar(){

        // The provider ignores progress, clears the array on every call and fills keys 0, 2 and 4
        // with the slow, standard and fast labels.
        mBinding.bubbleSeekBar.setCustomSectionTextArray(new BubbleSeekBar.SectionTextProvider() {
            @Override
            @NonNull
            public SparseArray<String> getSectionText(int progress, @NonNull SparseArray<String> sectionTextArray) {
                sectionTextArray.clear();
                sectionTextArray.put(0, "慢");
                sectionTextArray.put(2, "标准");
                sectionTextArray.put(4, "快");
                return sectionTextArray;
            }
        });

        // Only entries 1, 3, 5, 7 and 9 of TTS_SPEED are offered, mapped to progress 0, 25, 50, 75
        // and 100; a stored speed that matches none of them starts the bar at 50.
        int speed = TTSUtils.getTTSSpeedWithoutNovel();
        int defaultProgress = 50;
        if(speed == TTSUtils.TTS_SPEED[1]){
            defaultProgress = 0;
        }
        else if(speed == TTSUtils.TTS_SPEED[3]){
            defaultProgress = 25;
        }else if(speed == TTSUtils.TTS_SPEED[5]){
            defaultProgress = 50;
        }else if(speed == TTSUtils.TTS_SPEED[7]){
            defaultProgress = 75;
        }else if(speed == TTSUtils.TTS_SPEED[9]){
            defaultProgress = 100;
        }
        mBinding.bubbleSeekBar.setProgress(defaultProgress);

        // Nothing happens while the bar is dragged; only the release in onStopTrackingTouch
        // changes the speed.
        mBinding.bubbleSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }

            @Override
            public void onStopTrackingTouch(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                int speed;
                // Each of the five stops sends its own log pair and picks the matching TTS_SPEED
                // entry; any other progress, for example 30, falls to the default branch and is
                // handled exactly like 50.
                switch (progress) {
                    case 0:
                        DataSend.sendLogPair("58", "54");
                        speed = TTSUtils.TTS_SPEED[1];
                        break;
                    case 25:
                        DataSend.sendLogPair("58", "55");
                        speed = TTSUtils.TTS_SPEED[3];
                        break;
                    case 50:
                        DataSend.sendLogPair("58", "56");
                        speed = TTSUtils.TTS_SPEED[5];
                        break;
                    case 75:
                        DataSend.sendLogPair("58", "57");
                        speed = TTSUtils.TTS_SPEED[7];
                        break;
                    case 100:
                        DataSend.sendLogPair("58", "58");
                        speed = TTSUtils.TTS_SPEED[9];
                        break;
                    default:
                        DataSend.sendLogPair("58", "56");
                        speed = TTSUtils.TTS_SPEED[5];
                        break;
                }
                // The speed is stored first and then handed to the controller through
                // setSegmentIndex.
                TTSUtils.saveTTSSpeedWithoutNovel(speed);
                TTSPlayerController.getInstance().setSegmentIndex(speed);
            }
        });
    }
}
