/*
 * Shows and hides the soft keyboard through the system InputMethodManager, either for a whole
 * activity window or for one view. A hide can be deferred to the main thread.
 */
package com.taltevel.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.evrovan.utils.DebugLog;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            long s = System.currentTimeMillis();
            InputMethodManager manager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The decor view's token stands for the whole activity window, so the hide does not
            // depend on which child view has focus.
            manager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
            manager.hideSoftInputFromInputMethod(activity.getWindow().getDecorView()
                    .getWindowToken(), 0);
            // ALWAYS_HIDDEN keeps the keyboard from reopening when the window regains focus, and
            // ADJUST_RESIZE resizes the window when an input method appears. This call replaces
            // the window's earlier soft input mode.
            activity
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (DebugLog.debugEnabled) {
                DebugLog.log("cost : " + (System.currentTimeMillis() - s));
            }
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager manager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    /**
     * A positive delay posts the hide to the main looper, so it runs on the UI thread after
     * delayMillis. Zero or a negative delay hides at once on the calling thread.
     */
    public static void hideKeyboard(Context context, View view, long delayMillis) {
        if (context != null && view != null) {
            if (delayMillis > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard(context, view);
                    }
                }, delayMillis);
            } else {
                hideKeyboard(context, view);
            }
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager manager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, for example by
            // hideKeyboard.
            manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
