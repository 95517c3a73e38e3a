/*
 * Sends a new volume to every registered listener, newest first, while holding the observer list's
 * lock.
 */
package com.evrovan.credit.base;

import android.database.Observable;

/**
 * 向音量监听器分发音量变化
 */

public class VolumeObservable extends Observable<VolumeListener> {
    void dispatchVolumeChanged(int currentVolume) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onVolumeChanged(currentVolume);
            }
        }
    }
}
