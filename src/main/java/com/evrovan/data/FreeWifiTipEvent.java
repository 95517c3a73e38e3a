package com.evrovan.data;

/**
 * A free WiFi tip should be shown on the profile page.
 */
public class FreeWifiTipEvent {}
