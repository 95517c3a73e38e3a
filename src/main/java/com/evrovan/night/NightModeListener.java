/*
 * Callback for a mode change, given true for night and false for day.
 */
package com.evrovan.night;

public interface NightModeListener {
    void onNightModeChanged(boolean isNight);
}
