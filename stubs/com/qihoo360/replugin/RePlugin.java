// Stand-in for the RePlugin SDK, which no registry serves: only the members this app calls.
package com.qihoo360.replugin;

/**
 * The plugin host. Without the plugin framework no plugin is ever installed.
 */
public class RePlugin {

    public static boolean isPluginInstalled(String pluginName) {
        return false;
    }
}
