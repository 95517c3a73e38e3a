package com.evrovan.data;

/**
 * Posted when a free WiFi notification is shown; as a FreeWifiTipEvent it brings the tip to the profile page.
 */
public class MarkerQ extends FreeWifiTipEvent {}
