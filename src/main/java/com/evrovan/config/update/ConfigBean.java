package com.evrovan.config.update;

/**
 * A parsed cloud config kept by {@link ConfigManager}; each config key has its own kind.
 */
public abstract class ConfigBean {
}
