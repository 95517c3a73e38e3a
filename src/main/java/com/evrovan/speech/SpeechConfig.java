/*
 * Holds speech-module constants: a debug switch copied from DebugLog.debugEnabled when the class
 * loads, plus the log tag strings.
 */
package com.evrovan.speech;

import com.evrovan.utils.DebugLog;

public class SpeechConfig {
    public static final boolean isDebug = DebugLog.debugEnabled;

    public static final String TAG_SPEEECH = "speech";
    public static final String TAG_SR_LIFE = "speechSrLife";
    public static final String TAG_TOUCH = "speechTouch";
    public static final String TAG_LONG_PRESS = "speechLongPress";
}
