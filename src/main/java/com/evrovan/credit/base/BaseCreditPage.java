package com.evrovan.credit.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.base.BaseActivity;

/**
 * A full-screen page laid over the activity (a ViewWindow) while credit work runs, e.g. a
 * loading page. Back closes it unless onCancel consumes the press.
 */
public abstract class BaseCreditPage {
    protected final BaseActivity activity;
    private final ViewWindow window;

    public BaseCreditPage(@NonNull BaseActivity activity) {
        this.activity = activity;
        window = new ViewWindow(activity) {
            @Override
            public boolean onCancel() {
                return BaseCreditPage.this.onCancel();
            }
        };
        window.setCancelable(true);
        window.setOutsideCancelable(false);
        window.setFullscreen(true);
        window.setDimBehind(true);
    }

    /** The page's view, built in (or for) container, the window's root. */
    @NonNull
    protected abstract View createLoadingView(Context context, ViewGroup container);

    /** Shows the page; does nothing once the activity is finishing. */
    public void show() {
        if (activity.isFinishOrDestroy()) {
            return;
        }
        window.dismiss();
        View view = createLoadingView(activity, window.getDecorView());
        window.addToWindow(view, null);
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** Back pressed while showing; true consumes it, false closes the page. */
    public boolean onCancel() {
        return false;
    }
}
