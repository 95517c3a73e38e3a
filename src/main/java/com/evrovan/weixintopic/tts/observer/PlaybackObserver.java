/*
 * Gives every playback callback an empty default body, so a subclass overrides only the events it
 * needs and PlaybackObservable can call any of them unconditionally.
 */
package com.evrovan.weixintopic.tts.observer;

public abstract class PlaybackObserver {
    public void onStart() {
    }

    public void onPlayingChanged(boolean isPlaying) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onError(String msg) {
    }

    public void onComplete() {
    }

    public void onProgress(int progress) {
    }

    public void onSentenceIndex(int pos) {
    }

    public void onDetail(int readableIndex, int index, String text) {
    }

    public void onTitle(String title) {
    }

    public void onFinish() {
    }
}
