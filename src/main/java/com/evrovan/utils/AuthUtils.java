package com.evrovan.utils;

/**
 * The code that identifies this install to the push services (bound as the push alias): the
 * app's device id, "" before there is one.
 */
public class AuthUtils {
    public static String getAuthCode() {
        String mid = MidUtils.getMid();
        return mid == null ? "" : mid;
    }
}
