/*
 * Adapts the press-and-release events of the voice button to the speech fragment. Clicks and long
 * presses are forwarded as they are. Any release stops an ongoing recording, and a cancelling
 * release also sets the fragment's isCancle so later recognition callbacks show the cancel panel
 * instead of searching. Entering or leaving the cancel zone while recording swaps the long-press
 * tip and the bottom button text.
 */
package com.evrovan.speech.impl;

import com.evrovan.activity.src.binding.Speech2FragmentBinding;
import com.evrovan.stat.StatLogger;
import com.evrovan.speech.ReleaseCancelTouchListener2;
import com.evrovan.speech.SpeechConfig;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

public class TouchCallback implements ReleaseCancelTouchListener2.Callback {

    private static final int CANCEL_INTERVAL_THRESHOLD = 1000;
    SpeechFragment fragment;



    public TouchCallback(SpeechFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVoiceLongTouch() {
        fragment.onVoiceLongTouch();
    }

    @Override
    public void onVoiceClick() {
        fragment.onVoiceClick();
    }

    /**
     * The cancel reason is only logged; both branches stop an active recording, and only a cancel
     * marks the fragment cancelled.
     */
    @Override
    public void onRelease(boolean isCancel, int cancelReason) {
        if (SpeechConfig.isDebug) {
            DebugLog.log("speechTouch", "isCancel " + isCancel + " cancelReason " + cancelReason );
        }

        if (isCancel) {
            StatLogger.log("","");
        }
        fragment.hideReleaseToCancleTip();

        if (isCancel) {
            if (fragment.isRecording()) {
                fragment.stopRecord(true);
            }
            fragment.isCancle =true;

        } else { // 一般状况的手指离开 ，主动调用停止识别
            if ( fragment.isRecording()) {
                fragment.stopRecord(true);
            }

        }

    }

    @Override
    public void onTriggerCancelIfRelease() {
        if (SpeechConfig.isDebug) {
            DebugLog.log("speechTouch", "");
        }

        // Only while recording: shows the release-to-cancel tip and clears the bottom button text.
        if (fragment.isRecording()) {
            Speech2FragmentBinding mBinding = fragment.mBinding;
            mBinding.inputView.showLongPressTips(true);
            mBinding.bottomView.changeBottomVoiceText("");
        }
    }

    @Override
    public void onTriggerRestoreCancelIfRelease() {
        if (SpeechConfig.isDebug) {
            DebugLog.log("speechTouch", "");
        }
        // Undoes the cancel-zone state and restores the button's search label.
        if (fragment.isRecording()) {
            Speech2FragmentBinding mBinding = fragment.mBinding;
            fragment.hideReleaseToCancleTip();
            mBinding.inputView.showLongPressTips(false);
            mBinding.bottomView.changeBottomVoiceText(fragment.getResources()
                    .getString(R.string.speech_voice_btn_search));
        }
    }


}
