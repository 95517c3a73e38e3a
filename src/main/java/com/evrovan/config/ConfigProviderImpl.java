/*
 * Process-wide IConfigProvider that answers config lookups from the files managed by ConfigFiles
 * and passes on install notifications. getFirstUseConfigDir remembers, per name, the first
 * installed config path it returned, so later calls get the same path and ConfigFiles.cleanOldDirs
 * spares that version. Observers are grouped by config name, added at most once each, and told the
 * new directory and resource version when processDownload calls notifyObservers.
 */
package com.evrovan.config;

import android.support.annotation.Nullable;

import com.evrovan.iplugin.config.ConfigBean;
import com.evrovan.iplugin.config.IConfigProvider;
import com.taltevel.common.util.ListUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigProviderImpl implements IConfigProvider {

    private static ConfigProviderImpl INSTANCE = new ConfigProviderImpl();
    private Map<String, List<IConfigObserver>> observers;
    /**
     * Once a path is cached for a name, nothing in this class replaces it, even after newer
     * versions install.
     */
    private ConcurrentHashMap<String, String> firstUseDirs;

    public static ConfigProviderImpl getInstance() {
        return INSTANCE;
    }

    private ConfigProviderImpl() {
        firstUseDirs = new ConcurrentHashMap<>();
        observers = new ConcurrentHashMap<>();
    }

    @Override
    public @Nullable
    String getFirstUseConfigDir(String name) {
        String ret = firstUseDirs.get(name);
        if (ret == null) {
            ret = ConfigFiles.getConfigPath(name);
            if (ret != null) {
                // putIfAbsent keeps the first value if two threads race, and both callers return
                // it; a null lookup is not cached, so a later call can pick up a version installed
                // in the meantime.
                String old = firstUseDirs.putIfAbsent(name, ret);
                if (old != null) {
                    ret = old;
                }
            }
        }
        return ret;
    }

    @Override
    public @Nullable
    ConfigBean getNewConfigBean(String name) {
        return ConfigFiles.getNewConfigBean(name);
    }

    @Override
    public synchronized void registerObserver(String name, IConfigObserver observer) {
        List<IConfigObserver> group = observers.get(name);
        if (group == null) {
            group = new ArrayList<>();
            observers.put(name, group);
        }
        if (!group.contains(observer)) {
            group.add(observer);
        }
    }

    @Override
    public synchronized void unRegisterObserver(String name, IConfigObserver observer) {
        List<IConfigObserver> list = observers.get(name);
        if (list != null) {
            list.remove(observer);
        }
    }

    public synchronized void notifyObservers(ConfigBean config, File cfgDir) {
        List<IConfigObserver> clonedList = observers.get(config.name);

        if (ListUtils2.isNotEmpty(clonedList)) {
            // The copy is iterated so an observer can register or unregister from inside its
            // callback without disturbing the loop.
            clonedList = new ArrayList<>(clonedList);
            String dirPath = cfgDir.getAbsolutePath();
            for (IConfigObserver observer : clonedList) {
                observer.onConfigUpdate(dirPath, config.verRes);
            }
        }
    }

    @Override
    public ConfigBean getUnzipConfigBean(String name) {
        return ConfigFiles.getUnzipConfigBean(name);
    }

}
