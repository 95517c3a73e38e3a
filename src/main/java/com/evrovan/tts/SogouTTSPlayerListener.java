/*
 * Links text-to-speech playback events to system audio focus. Focus is requested when speech
 * starts and abandoned on pause, end or error. Start and end leave focus alone while the manager's
 * current start id is 1005. Segment, progress and synthesis-end events are ignored.
 */
package com.evrovan.tts;

import com.evrovan.tts.offline.listener.TTSPlayerListener;
import com.evrovan.utils.AudioFocusHelper;
import com.evrovan.weixintopic.tts.TTSPlayerManager;

public class SogouTTSPlayerListener implements TTSPlayerListener {

    @Override
    public void onStart() {
        // audio focus is left alone while start id 1005 is playing
        if (TTSPlayerManager.getInstance().getCurrentStartId() != 1005L) {
            AudioFocusHelper.requestAudioFocus();
        }
    }

    @Override
    public void onPause() {
        AudioFocusHelper.abandonAudioFocus();
    }

    @Override
    public void onEnd(String s) {
        if (TTSPlayerManager.getInstance().getCurrentStartId() != 1005L) {
            AudioFocusHelper.abandonAudioFocus();
        }
    }

    @Override
    public void onError(int i) {
        AudioFocusHelper.abandonAudioFocus();
    }

    @Override
    public void onSegSyn(byte[] bytes) {

    }

    @Override
    public void onSpeakProgress(Float aFloat) {

    }

    @Override
    public void onSynEnd(Float aFloat) {

    }
}
