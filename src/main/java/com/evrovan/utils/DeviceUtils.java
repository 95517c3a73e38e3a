package com.evrovan.utils;

/** Which maker's system the device runs. */
public class DeviceUtils {
    public static boolean isVivoDevice() {
        return RomUtils.isVivo();
    }
}
