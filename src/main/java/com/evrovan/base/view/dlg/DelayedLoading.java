package com.evrovan.base.view.dlg;

import android.os.Handler;

import com.evrovan.base.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 延迟显示的加载框控制：showLoading 后过 delay 毫秒仍未结束才真正显示，
 * 操作很快结束时不会闪一下。只弱引用宿主页面，页面结束后不再显示。
 */
public abstract class DelayedLoading {

    public static final int DEFAULT_DELAY = 500;

    private final WeakReference<BaseActivity> mActivityRef;
    private final Handler mHandler;
    private final int mDelay;
    private boolean mLoading;

    private final Runnable mShowTask = new Runnable() {
        @Override
        public void run() {
            BaseActivity activity = mActivityRef.get();
            if (mLoading && activity != null && !activity.isFinishOrDestroy()) {
                show();
            }
        }
    };

    public DelayedLoading(BaseActivity activity, Handler handler) {
        this(activity, handler, DEFAULT_DELAY);
    }

    public DelayedLoading(BaseActivity activity, Handler handler, int delay) {
        mActivityRef = new WeakReference<>(activity);
        mHandler = handler;
        mDelay = delay;
    }

    protected WeakReference<BaseActivity> getActivityRef() {
        return mActivityRef;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * 开始加载：delay 毫秒后显示加载框。
     */
    public void showLoading() {
        mLoading = true;
        mHandler.removeCallbacks(mShowTask);
        mHandler.postDelayed(mShowTask, mDelay);
    }

    /**
     * 结束加载：取消尚未显示的加载框，已显示的关闭。
     */
    public void dismissLoading() {
        mLoading = false;
        mHandler.removeCallbacks(mShowTask);
        dismiss();
    }

    public abstract void show();

    public abstract void dismiss();
}
