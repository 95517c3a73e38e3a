// Stand-in for the RePlugin SDK, which no registry serves: only the members this app calls.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The plugin framework as the app sees it. This stand-in keeps the register of installed plugins
 * (name, version and file, in the preferences "replugin_stub"), read from each plugin APK's
 * package info. It can't load plugin code, so starting a plugin's activity always fails (returns
 * false), as with a plugin that can't be loaded.
 */
public class RePlugin {

    private static Context sContext;
    private static final Set<String> sSignatures = new HashSet<>();

    /** The hooks the host application forwards to the framework. */
    public static class a_2 {
        /** attachBaseContext */
        public static void a(Application application, g config) {
            sContext = application;
        }

        /** onCreate */
        public static void a() {
        }

        /** onLowMemory / stop */
        public static void b() {
        }

        /** onTrimMemory */
        public static void a(int level) {
        }

        /** onConfigurationChanged */
        public static void a(Configuration config) {
        }
    }

    private static SharedPreferences prefs() {
        return sContext == null ? null : sContext.getSharedPreferences("replugin_stub", Context.MODE_PRIVATE);
    }

    public static void enableDebugger(Context context, boolean enable) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static void addCertSignature(String signature) {
        sSignatures.add(signature);
    }

    public static boolean isPluginInstalled(String name) {
        return getPluginInfo(name) != null;
    }

    public static PluginInfo getPluginInfo(String name) {
        SharedPreferences sp = prefs();
        if (sp == null || name == null || !sp.contains(name + ".path")) {
            return null;
        }
        return new PluginInfo(name, sp.getInt(name + ".version", 0), sp.getString(name + ".path", null));
    }

    /** Registers the plugin APK at the path under its package name; null if it is no APK. */
    public static PluginInfo install(String path) {
        SharedPreferences sp = prefs();
        if (sp == null || path == null) {
            return null;
        }
        PackageInfo info = sContext.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null) {
            return null;
        }
        String name = info.packageName;
        sp.edit().putString(name + ".path", path).putInt(name + ".version", info.versionCode).apply();
        return new PluginInfo(name, info.versionCode, path);
    }

    public static boolean uninstall(String name) {
        SharedPreferences sp = prefs();
        if (sp == null || !isPluginInstalled(name)) {
            return false;
        }
        sp.edit().remove(name + ".path").remove(name + ".version").apply();
        return true;
    }

    public static ComponentName createComponentName(String pluginName, String className) {
        return new ComponentName(pluginName, className);
    }

    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setComponent(createComponentName(pluginName, className));
        return intent;
    }

    /** Plugin code can't be loaded here: false. */
    public static boolean startActivity(Context context, Intent intent) {
        return false;
    }

    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        return false;
    }
}
