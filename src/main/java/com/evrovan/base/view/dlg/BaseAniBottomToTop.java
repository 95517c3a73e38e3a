/*
 * Abstract base dialog that opens with the shared dialog theme and closes on an outside touch. In
 * onCreate it pins its window to a chosen gravity (bottom by default), stretches it to the full
 * screen width and applies the dialog window animation; subclasses supply the content.
 */
package com.evrovan.base.view.dlg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 该dialog从底部出现，布局全局
 */
public abstract class BaseAniBottomToTop extends BaseDialog {
    /**
     * Gravity from the constructor, kept until onCreate applies it to the window.
     */
    private int mGravity;
    public BaseAniBottomToTop(@NonNull Context context) {
        this(context, Gravity.BOTTOM);
    }

    public BaseAniBottomToTop(@NonNull Context context, int gravity) {
        super(context, R.style.dialog);
        setCanceledOnTouchOutside(true);
        this.mGravity = gravity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if(window != null){

            WindowManager.LayoutParams wl = window.getAttributes();
            window.setGravity(mGravity);
            wl.width = ScreenUtils.getScreenWidth();
            window.setWindowAnimations(R.style.AnimationDialog);
            window.setAttributes(wl);
        }
    }
}
