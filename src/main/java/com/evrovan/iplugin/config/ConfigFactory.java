package com.evrovan.iplugin.config;

/**
 * Holds the app's config provider for code (plugins included) that can't reach the app's classes.
 */
public class ConfigFactory {

    private static volatile IConfigProvider sProvider;

    public static void setConfigProvider(IConfigProvider provider) {
        sProvider = provider;
    }

    public static IConfigProvider getConfigProvider() {
        return sProvider;
    }
}
