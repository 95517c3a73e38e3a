package com.evrovan.sharelib.core;

import android.content.Context;

import java.util.Map;

/**
 * Gives the display settings of every platform, keyed by platform name; ShareSDK.init reads it once.
 */
public interface ShareSettingFactory {
    Map<String, PlatformSettings> createSettings(Context context);
}
