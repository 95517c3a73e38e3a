/*
 * Requests and releases music-stream audio focus through the application's AudioManager, with no
 * focus-change listener. Both calls catch and print any Throwable, so callers never see a failure.
 */
package com.evrovan.utils;

import android.content.Context;
import android.media.AudioManager;

import com.evrovan.app.SogouApplication;

/**
 * 音频焦点管理
 */
public class AudioFocusHelper {

    public static void requestAudioFocus() {
        try {
            AudioManager am = (AudioManager)
                    SogouApplication.getInstance()
                            .getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // abandonAudioFocus passes the same null listener, so it releases this request.
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void abandonAudioFocus() {
        try {
            AudioManager am = (AudioManager)
                    SogouApplication.getInstance()
                            .getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.abandonAudioFocus(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
