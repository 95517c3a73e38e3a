/*
 * Receives the current volume index of the watched audio stream.
 */
package com.evrovan.credit.base;

/**
 * 音量监听器的回调接口
 */

public interface VolumeListener {
    void onVolumeChanged(int currVolume);
}
