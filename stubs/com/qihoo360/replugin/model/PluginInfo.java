// Stand-in for the RePlugin SDK, which no registry serves: only the members this app calls.
package com.qihoo360.replugin.model;

/** An installed plugin: its name, version and file. */
public class PluginInfo {
    private final String name;
    private final int version;
    private final String path;

    public PluginInfo(String name, int version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", version=" + version + ", path=" + path + "}";
    }
}
