/*
 * Wrappers over android.util.Log that print only while AdBlockUtils.logEnabled is true; warn and
 * debug use the tag "adblock", debugTagged the caller's.
 */
package com.evrovan.adblock;

import android.util.Log;

public class AdLog {

    public static void debugTagged(String tag, String msg) {
        if(AdBlockUtils.logEnabled){
            Log.d(tag, msg);
        }
    }

    public static void warn(String msg){
        if(AdBlockUtils.logEnabled) {
            Log.w("adblock", msg);
        }
    }

    public static void debug(String msg){
        if(AdBlockUtils.logEnabled){
            Log.d("adblock", msg);
        }
    }
}
