/*
 * Wires the plugin layer to the app in two steps: it stores the given activity list with
 * ActivityListProvider, then installs a new PluginFactoryImpl in PluginFactoryHolder.
 */
package com.evrovan.app.plugin;

import com.evrovan.iplugin.common.ActivityList;
import com.evrovan.iplugin.common.ActivityListProvider;
import com.evrovan.iplugin.common.PluginFactoryHolder;

public class PluginInitializer {
    public static void initPlugin(ActivityList activityList) {
        ActivityListProvider.setActivityList(activityList);
        // Each call builds a fresh factory, so adapters cached by an earlier factory are not
        // carried over.
        PluginFactoryHolder.setIFactory(new PluginFactoryImpl());
    }
}
