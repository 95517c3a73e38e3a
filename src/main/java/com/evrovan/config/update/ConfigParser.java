/*
 * Maps a config key to its parser. Only "credits_page" is parsed; every other key yields null.
 */
package com.evrovan.config.update;

import android.support.annotation.Nullable;

public class ConfigParser {
    @Nullable
    static ConfigBean parseConfig(String key, String value) {
        ConfigBean bean = null;
        switch (key) {
            case "credits_page":
                bean = ConfigStore.parse(value);
                break;
            default:
                break;
        }
        return bean;
    }
}
