package com.taltevel.common.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * 录音前的音频准备。
 */
public class AudioUtils {

    /**
     * 音量键改为调节媒体音量，并临时取得音频焦点，让其他应用的播放暂停。
     */
    public static void prepare(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
