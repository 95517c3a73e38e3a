/*
 * Global static switches for the Lottie refresh animation: whether it is on, debug logging, and
 * the asset path.
 */
package com.github.jdsjlzx.refresh;

import com.evrovan.utils.DebugLog;

public class LottieConfig {
    public static boolean enabled = true;

    public static boolean debug = DebugLog.debugEnabled;

    public static String loadingJsonPath = "lottie/loading_sipmle_46_1.json";
}
