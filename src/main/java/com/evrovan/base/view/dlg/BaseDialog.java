package com.evrovan.base.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 应用内对话框的基类：宿主Activity已结束时 show/dismiss 不再抛出窗口异常。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 宿主Activity正在结束或已销毁时为false。
     */
    protected boolean isHostAlive() {
        Activity activity = findActivity(getContext());
        return activity == null || (!activity.isFinishing() && !activity.isDestroyed());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 贴着窗口底部、占满宽度显示。
     */
    public void showInBottom() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (isHostAlive()) {
            show();
        }
    }

    /**
     * 仅在显示中时关闭。
     */
    public void dimissSafe() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
