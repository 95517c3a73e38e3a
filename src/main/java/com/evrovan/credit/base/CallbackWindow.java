/*
 * Extends the activity popup so its WindowCallback also learns when the popup is shown and
 * dismissed. createWindow takes the parent's controller, adds a dismiss callback that calls
 * onDismissed on the current listener, and turns off outside cancel and fullscreen. show calls
 * onShown only when the parent actually stored the given callback.
 */
package com.evrovan.credit.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.base.BaseActivity;

/**
 * 模块简述
 * <br> 这是一个弹窗基类
 * <br> 和父类的区别在于，展示和消失时都会回调
 */

public abstract class CallbackWindow extends BaseActivityWindow<WindowCallback> {
    /**
     * 默认拦截返回键
     */
    public CallbackWindow(@NonNull BaseActivity activity) {
        this(activity, true);
    }

    /**
     * @param delegateBack 是否拦截返回键
     */
    public CallbackWindow(@NonNull BaseActivity activity, boolean delegateBack) {
        super(activity, delegateBack);
    }

    @Override
    public void show(@Nullable WindowCallback callback) {
        super.show(callback);
        // The identity check skips onShown for a null callback and when the parent returned early,
        // leaving an older, different listener in place.
        if (listener != null && listener == callback) {
            listener.onShown();
        }
    }

    /**
     * 使用viewWindow 作为window，可以在activity范围内弹出
     */
    @NonNull
    protected WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> createWindow() {
        WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> window = super.createWindow();
        window.setDismissCallback(new WindowController.DismissCallback() {
            @Override
            public void onDismiss() {
                // The field is read at dismiss time, and show calls dismiss before swapping
                // listener, so any dismiss callback fired during a repeat show reaches the
                // previous listener.
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        window.setOutsideCancelable(false);
        window.setFullscreen(false);
        return window;
    }

    /**
     * 这里的contentView，你可以自己想，是一个DecorView还是一个Fragment等等……
     */
    @NonNull
    protected abstract View createContentView(Context context, ViewGroup parentView);
}
