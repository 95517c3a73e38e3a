/*
 * Debounces clicks in two ways. The two setters wrap a listener in a ClickWrapper stored as the
 * view's tag and install a proxy listener. The proxy forwards a click only when the wrapper is not
 * cooling down, then clears the flag after a delay through a Handler. isFastDoubleClick is a
 * separate, global check that all callers share through one static timestamp.
 */
package com.evrovan.base;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.evrovan.utils.DebugLog;

public class ClickGuard {
    /**
     * Time of the last click isFastDoubleClick accepted; shared by every caller in the process,
     * and 0 until the first one.
     */
    private static long lastCheckTime = 0L;

    private static class ClickWrapper {
        boolean inCooldown = false;
        OnClickListener delegate;

        public ClickWrapper(OnClickListener delegate) {
            this.delegate = delegate;
        }
    }

    /**
     * 给view设置点击监听，如果在300ms内点击第二次，认为是无效的重复点击
     *
     * @param target   需要进行防抖
     * @param delegate 业务逻辑里执行的点击
     */
    public static void setDebouncedClickListener(final View target, final OnClickListener delegate) {
        final ClickWrapper tag = new ClickWrapper(delegate);
        // The proxy finds the wrapper through this tag, so anything later stored with setTag on
        // the same view replaces the wrapper.
        target.setTag(tag);

        // 设置代理的onClick，而不是业务的onClick
        target.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickWrapper tag = (ClickWrapper) target.getTag();
                // A view whose tag was cleared ignores clicks and only logs when debug logging is
                // on.
                if (tag == null) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("View = " + target + ", getTag() 不是ClickWrapper, 而是" + target.getTag());
                    }
                    return;
                }
                if (!tag.inCooldown) {
                    tag.inCooldown = true;

                    // 300ms之内不允许第二次点击
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tag.inCooldown = false;
                        }
                    }, 300);

                    // 执行业务的click
                    tag.delegate.onClick(v);
                }
            }
        });
    }

    /**
     * 给view设置点击监听，如果在interval内点击第二次，认为是无效的重复点击
     *
     * @param target   需要进行防抖
     * @param interval 抖毫秒数
     * @param delegate 业务逻辑里执行的点击
     */
    public static void setDebouncedClickListenerWithInterval(final View target, final long interval, final OnClickListener delegate) {
        final ClickWrapper tag = new ClickWrapper(delegate);
        target.setTag(tag);

        // 设置代理的onClick，而不是业务的onClick
        target.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickWrapper tag = (ClickWrapper) target.getTag();
                if (tag == null) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("View = " + target + ", getTag() 不是ClickWrapper, 而是" + target.getTag());
                    }
                    return;
                }
                // Same flow as above with a caller-chosen interval; even an interval of 0 drops
                // clicks until the posted reset has run.
                if (!tag.inCooldown) {
                    tag.inCooldown = true;

                    // 间隔之内不允许第二次点击
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tag.inCooldown = false;
                        }
                    }, interval);

                    // 执行业务的click
                    tag.delegate.onClick(v);
                }
            }
        });
    }


    /**
     * Window in milliseconds for isFastDoubleClick.
     */
    private static final int MIN_CHECK_TIME = 1800;


    public static boolean isFastDoubleClick() {
        boolean result = true;

        long time = System.currentTimeMillis();

        long timeD = time - lastCheckTime;

        // Example: an accepted click at 1000 and the next at 2500 give 1500 < 1800, so true, and
        // lastCheckTime stays 1000; one at 3000 gives 2000, so false, and it becomes 3000. A zero
        // or negative gap, such as after a clock change, counts as not fast.
        if (0 < timeD && timeD < MIN_CHECK_TIME) {
            return result;
        }

        lastCheckTime = time;

        return false;
    }
}
