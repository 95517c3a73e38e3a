package com.evrovan.night.delegate;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Hooks an activity forwards to its delegate so its day or night look can follow the current mode.
 */
public interface NightDelegate {

    // 挂载到Activity的生命周期，支持日夜切换

    void onCreate(@Nullable Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    // 提供真正的日夜切换策略

    void applyNightTheme();

    void onConfigurationChanged(Configuration newConfig);

}
