/*
 * Static helpers that resize an existing dialog or activity window by reading its
 * WindowManager.LayoutParams, changing them and writing them back with setAttributes. Width comes
 * from the default display: 83 percent for a dialog or activity, the full width for
 * applyFullWidth, or MATCH_PARENT with bottom gravity for a bottom sheet. Each helper does nothing
 * for null and catches any Throwable, only printing its stack trace, so callers never see a
 * failure.
 */
package com.evrovan.base.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

public class DialogWindowSizer {

    /**
     * LongClickDialog calls this right after super.show(), so the width applies to the window that
     * was just displayed; the height is left unchanged.
     */
    public static void applyDialogWidth(Dialog dialog) {
        if (dialog != null) {
            try {
                Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                // Example: a display 1080 pixels wide gives (int)(1080 * 0.83f) = 896, because the
                // cast truncates the fraction.
                p.width = (int) (d.getWidth() * 0.83f);
                dialog.getWindow().setAttributes(p);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Same 83 percent rule as applyDialogWidth, applied to the activity's own window.
     */
    public static void applyActivityWidth(Activity activity) {
        if (activity != null) {
            try {
                Display d = activity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = activity.getWindow().getAttributes();
                p.width = (int) (d.getWidth() * 0.83f);
                activity.getWindow().setAttributes(p);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static void applyFullWidth(Activity activity) {
        if (activity != null) {
            try {
                Display d = activity.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = activity.getWindow().getAttributes();
                // The window takes the whole display width in pixels, unlike the 83 percent used
                // by the other two width helpers.
                p.width = d.getWidth() * 1;
                activity.getWindow().setAttributes(p);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    
    /**
     * Needs no display measurement: the window spans its parent's width, sizes its height to the
     * content and sits at the bottom edge.
     */
    public static void applyBottomSheet(Dialog dialog) {
    	if(dialog != null) {
    		try {
    			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                p.width = WindowManager.LayoutParams.MATCH_PARENT;
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                p.gravity = Gravity.BOTTOM;
                dialog.getWindow().setAttributes(p);
            } catch (Throwable t) {
                t.printStackTrace();
            }
    	}
    }
}
