/*
 * Alert dialog that counts open dialogs in a static field shared by every instance.
 */
package com.evrovan.base.view.dlg;

import android.app.AlertDialog;
import android.content.Context;

import com.evrovan.utils.DebugLog;

public class HttpsAlertDialog extends AlertDialog{

    /**
     * show(true) raises this and dismiss(true) lowers it, while calls with false leave it
     * unchanged. It stays balanced only when a dialog is shown and dismissed with the same flag:
     * two show(true) calls and one dismiss(true) leave 1.
     */
    public static int shownCount = 0;

    public HttpsAlertDialog(Context context) {
        super(context);
    }

    public void show(boolean shown) {
        if(shown) {
            shownCount++;
            if(DebugLog.debugEnabled)
                DebugLog.logDebug("sumirrowu", "showCount ++ " +shownCount);
        }
        show();
    }

    public void dismiss(boolean shown){
        if(shown) {
            shownCount--;
            if(DebugLog.debugEnabled)
                DebugLog.logDebug("sumirrowu", "showCount -- " +shownCount);
        }
        dismiss();
    }
}
