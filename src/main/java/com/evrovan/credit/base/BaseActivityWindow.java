/*
 * Shows a popup that stays inside one activity. The constructor builds a window controller through
 * createWindow, and show asks the subclass for a content view and adds it to that controller's
 * decor view. show returns early once the activity is finishing or destroyed, and otherwise calls
 * dismiss first, so a repeat show replaces the content instead of stacking it. The listener given
 * to show is kept in a shared field that the window's back and outside-touch hooks read, so those
 * hooks always report to the listener set by the latest show that got past the early return.
 * delegateBack decides whether those hooks then fall through to the window's default handling or
 * consume the event.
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
 * <br> 需要注意的是，这个必须是Activity范围内的弹窗
 * <br> 这个弹窗认为自己show()是正常的，show()的状态需要自己控制，所以不提供其他的回调信息
 * <br> 使用中只管show()，然后等消失
 * <br> 功能：在activity范围内的弹窗、关闭回调、返回键back对其的影响
 */
public abstract class BaseActivityWindow<C extends CloseListener> {
    /**
     * 底层实现
     */
    @NonNull
    protected WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> window;
    @NonNull
    protected BaseActivity activity;
    /**
     * When true, back and outside-cancel events go on to ViewWindow's own handling after the
     * listener is told; when false, the hooks return true and the event counts as handled.
     */
    private boolean delegateBack;
    @Nullable
    protected C listener;

    /**
     * 默认拦截返回键
     */
    public BaseActivityWindow(@NonNull BaseActivity activity) {
        // Same as the two-argument constructor with delegateBack set to true.
        this(activity, true);
    }

    /**
     * @param delegateBack 是否拦截返回键
     */
    public BaseActivityWindow(@NonNull BaseActivity activity, boolean delegateBack) {
        this.activity = activity;
        this.delegateBack = delegateBack;
        // createWindow can be overridden and runs here inside the constructor, so an override runs
        // before the subclass's own field initializers; activity and delegateBack are already set
        // at this point.
        window = createWindow();
    }

    public void show(@Nullable C baseListener) {
        // An early return leaves the previous listener in the field.
        if (activity.isFinishOrDestroy()) {
            return;
        }
        // 重复show之前先移除已有的
        dismiss();

        // The listener is stored before the content view is built, so createContentView and the
        // cancel hooks can already read it.
        listener = baseListener;
        ViewGroup decorView = window.getDecorView();
        View contentView = createContentView(activity, decorView);
        window.addToWindow(contentView, null);
    }


    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public boolean isDelegateBack() {
        return delegateBack;
    }

    /**
     * 使用viewWindow 作为window，可以在activity范围内弹出
     */
    @NonNull
    protected WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> createWindow() {
        WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> window = new ViewWindow(activity) {
            @Override
            public boolean onCancel() {
                // The listener hears about the request whatever delegateBack says; only the return
                // value depends on it.
                if (listener != null) {
                    listener.onDismissRequested();
                }
                // true，系统不会再做处理
                return isDelegateBack() ? super.onCancel() : true;
            }

            @Override
            public boolean onOutsideCancel() {
                if (listener != null) {
                    listener.onDismissRequested();
                }
                // true，系统不会再做处理
                return isDelegateBack() ? super.onOutsideCancel() : true;
            }
        };
        // CallbackWindow's override starts from this controller and changes further settings on
        // it.
        window.setCancelable(true);
        return window;
    }


    /**
     * 这里的contentView，你可以自己想，是一个DecorView还是一个Fragment等等……
     */
    @NonNull
    protected abstract View createContentView(Context context, ViewGroup parentView);
}
