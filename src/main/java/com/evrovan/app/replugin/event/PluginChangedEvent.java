package com.evrovan.app.replugin.event;

/**
 * Posted when a plugin was installed or updated.
 */
public class PluginChangedEvent {}
