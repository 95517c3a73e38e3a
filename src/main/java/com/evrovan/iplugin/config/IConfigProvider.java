package com.evrovan.iplugin.config;

import android.support.annotation.Nullable;

/**
 * Where the downloaded config resources lie, and who is told when one is updated.
 */
public interface IConfigProvider {

    interface IConfigObserver {
        /** The resource was unpacked into rootPath; version is its resource version. */
        void onConfigUpdate(String rootPath, int version);
    }

    /** The directory of the config in use since the app started, or null. */
    @Nullable
    String getFirstUseConfigDir(String name);

    /** The newest downloaded config, or null. */
    @Nullable
    ConfigBean getNewConfigBean(String name);

    /** The config downloaded and unpacked but not yet in use, or null. */
    ConfigBean getUnzipConfigBean(String name);

    void registerObserver(String name, IConfigObserver observer);

    void unRegisterObserver(String name, IConfigObserver observer);
}
