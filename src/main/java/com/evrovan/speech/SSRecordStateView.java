/*
 * A custom layout that switches between a recording panel (speech text, countdown hint and a
 * six-point wave) and a hint panel (icon plus message), driven by integer state codes. A caller
 * passes a RecordState code to enterToState, which stores it in mState and shows one panel while
 * hiding the other. isReleaseToSendState reads that stored code back. The wave is built once in
 * the constructor and then driven through startWave, resetWave and updateWaveScaleHeight.
 * updateSpeechResult and updateCountDown edit the recording panel without changing the state.
 */
package com.evrovan.speech;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.webview.R;

public class SSRecordStateView extends NightLinearLayout {

    /**
     * Codes accepted by enterToState; any other value is still stored in mState but changes
     * nothing on screen.
     */
    public interface RecordState {
        int RS_START = 1;                       //开始录音
        int RS_RECORDING = 2;                   //正在录音中
        int RS_RELEASE_TO_SEND = 3;             //松开发送
        int RS_RESUME_TO_RECORDING = 4;         //继续录音(即从"松开发送"状态恢复到“正在录音”状态)
        int RS_RECOGNIZE_FAILED = 5;            //识别失败
        int RS_RELEASE_TOO_EARLY = 6;           //过早松开
    }

    private Context mContext = null;
    private View mRecordingLayout = null;
    private View mRecordStateHintLayout = null;
    private EllipsizingTextView mTvSpeechResult = null;

    private TextView mTvRecordTimeLimitHint = null;
    private ImageView mIvRecordStateHintImage = null;
    private TextView mTvRecordStateHintInfo = null;

    private WaveLine mWaveLine = null;
    /**
     * Last code passed to enterToState, -1 until the first call, so isReleaseToSendState is false
     * before any state is entered.
     */
    private int mState = -1;


    /**
     * The layout must be inflated into this view first, because initView and initWaveLine look up
     * its children by id and would get null otherwise.
     */
    public SSRecordStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.layout_service_search_record_state, this);
        initView();
        initWaveLine();
    }

    private void initView() {
        mRecordingLayout = findViewById(R.id.ll_record_state_recording);
        mRecordStateHintLayout = findViewById(R.id.ll_record_state_hint);
        // This id comes from the speech package's resource class, while the other ids come from
        // the webview one.
        mTvSpeechResult = (EllipsizingTextView) findViewById(com.evrovan.speech.R.id.tv_speech_result);

        mTvRecordTimeLimitHint = (TextView) findViewById(R.id.tv_record_time_limit_hint);
        mIvRecordStateHintImage = (ImageView) findViewById(R.id.iv_record_state_hint_image);
        mTvRecordStateHintInfo = (TextView) findViewById(R.id.tv_record_state_hint_info);
    }

    private void initWaveLine() {
        WavePoint wavePoint1 = (WavePoint) findViewById(R.id.wave_speech_search_1);
        WavePoint wavePoint2 = (WavePoint) findViewById(R.id.wave_speech_search_2);
        WavePoint wavePoint3 = (WavePoint) findViewById(R.id.wave_speech_search_3);
        WavePoint wavePoint4 = (WavePoint) findViewById(R.id.wave_speech_search_4);
        WavePoint wavePoint5 = (WavePoint) findViewById(R.id.wave_speech_search_5);
        WavePoint wavePoint6 = (WavePoint) findViewById(R.id.wave_speech_search_6);

        // Pixel offset read from resources and handed to WaveLine as its starting value; the six
        // points below are then registered with it in order.
        int startY = getResources().getDimensionPixelSize(com.evrovan.speech.R.dimen.speech_wave_idle_offset);
        mWaveLine = new WaveLine(startY);
        mWaveLine.addPoint(wavePoint1, 0.5f, 0);
        mWaveLine.addPoint(wavePoint2, 1.0f, 90);
        mWaveLine.addPoint(wavePoint3, 0.5f, 180);
        mWaveLine.addPoint(wavePoint4, 0.5f, 270);
        mWaveLine.addPoint(wavePoint5, 1.0f, 0);
        mWaveLine.addPoint(wavePoint6, 0.5f, 90);
        mWaveLine.setColor(mContext.getResources().getColor(R.color.background_d6d6d6));
    }

    /**
     * Passes empty tips, so for states that show text this blanks the speech result or hint
     * message.
     */
    public void enterToState(int state) {
        enterToState(state, "");
    }

    public void enterToState(int state, String tips) {
        // Stored before the switch, so even an unknown code replaces the previous state.
        mState = state;
        switch (state) {
            case RecordState.RS_START:
                showStartRecordState(tips);
                break;
            case RecordState.RS_RECORDING:
                showRecordingState(tips);
                break;
            case RecordState.RS_RELEASE_TO_SEND:
                showReleaseToSendState(tips);
                break;
            case RecordState.RS_RESUME_TO_RECORDING:
                // The only branch that ignores tips: it switches panels back without touching the
                // speech text, so whatever text was shown before remains.
                resumeToRecordingState();
                break;
            case RecordState.RS_RECOGNIZE_FAILED:
                showRecognizeFailedState(tips);
                break;
            case RecordState.RS_RELEASE_TOO_EARLY:
                showReleaseTooEarlyState(tips);
                break;
            default:
                break;
        }
    }

    public boolean isReleaseToSendState() {
        return mState == RecordState.RS_RELEASE_TO_SEND;
    }

    public void startWave() {
        mWaveLine.startSinWave();
    }

    public void resetWave() {
        mWaveLine.reset();
    }

    /**
     * amp is forwarded unchanged; any scaling happens inside WaveLine.
     */
    public void updateWaveScaleHeight(int amp) {
        mWaveLine.updateScaleHeight(amp);
    }

    private void showStartRecordState(String tips) {
        mRecordingLayout.setVisibility(View.VISIBLE);
        mRecordStateHintLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the countdown hint's space in the layout, so the panel
        // does not shift when updateCountDown later shows it.
        mTvRecordTimeLimitHint.setVisibility(View.INVISIBLE);
        mTvSpeechResult.setText(tips);
    }

    /**
     * Unlike showStartRecordState, this leaves the countdown hint as it was.
     */
    private void showRecordingState(String speechResult) {
        mRecordingLayout.setVisibility(View.VISIBLE);
        mRecordStateHintLayout.setVisibility(View.GONE);
        mTvSpeechResult.setText(speechResult);
    }

    public void updateSpeechResult(String speechResult) {
        mTvSpeechResult.setText(speechResult);
    }

    public void updateCountDown(int countdown) {
        // Shown only at 10 or below; for example 11 hides it, while 10 shows it with 10 formatted
        // into the string resource. Zero and negative values also show it.
        if (countdown <= 10) {
            mTvRecordTimeLimitHint.setVisibility(View.VISIBLE);
            mTvRecordTimeLimitHint.setText(mContext.getString(
                    R.string.service_search_record_time_limit_hint, countdown));
        } else {
            mTvRecordTimeLimitHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The three hint states share this layout and differ only in the drawable and the message
     * passed in.
     */
    private void showReleaseToSendState(String releaseSendTips) {
        mRecordingLayout.setVisibility(View.GONE);
        mRecordStateHintLayout.setVisibility(View.VISIBLE);
        mIvRecordStateHintImage.setImageResource(R.drawable.arrow_ic);
        mTvRecordStateHintInfo.setText(releaseSendTips);
    }

    /**
     * Only restores panel visibility; the hint image and message keep their last values while
     * hidden.
     */
    private void resumeToRecordingState() {
        mRecordingLayout.setVisibility(View.VISIBLE);
        mRecordStateHintLayout.setVisibility(View.GONE);
    }

    private void showRecognizeFailedState(String recognizeFailedTips) {
        mRecordingLayout.setVisibility(View.GONE);
        mRecordStateHintLayout.setVisibility(View.VISIBLE);
        mIvRecordStateHintImage.setImageResource(R.drawable.life_pop_ic02);
        mTvRecordStateHintInfo.setText(recognizeFailedTips);
    }

    private void showReleaseTooEarlyState(String releaseTooEarlyTips) {
        mRecordingLayout.setVisibility(View.GONE);
        mRecordStateHintLayout.setVisibility(View.VISIBLE);
        mIvRecordStateHintImage.setImageResource(R.drawable.life_pop_ic01);
        mTvRecordStateHintInfo.setText(releaseTooEarlyTips);
    }
}
