/*
 * Reaches the runtime's internal finalizer watchdog daemon through reflection and clears the
 * thread field on its superclass, falling back to invoking that superclass's stop method if the
 * field cannot be set. A volatile flag makes every later call return early, and each reflective
 * failure is only printed.
 */
package com.evrovan.app;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FinalizerWatchdogFix {

    private static volatile boolean fixed = false;

    /**
     * Disables the finalizer watchdog daemon via reflection, once, below API 28.
     */
    public static void fixFinalizerWatchdog() {
        // From API 28 on nothing is touched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }
        if (fixed) {
            return;
        }
        // The flag is set before the attempt, so a failed attempt is never retried.
        fixed = true;
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceFiled = clazz.getDeclaredField("INSTANCE");
            instanceFiled.setAccessible(true);
            // INSTANCE is static, so the receiver is null.
            Object watchdog = instanceFiled.get(null);
            try {
                // thread is declared on the superclass, not on the daemon class itself.
                Field field = clazz.getSuperclass().getDeclaredField("thread");
                field.setAccessible(true);
                field.set(watchdog, null);
            } catch (Throwable err) {
                err.printStackTrace();
                try {
                    // Reached only when clearing the field threw.
                    Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
                    stop.setAccessible(true);
                    stop.invoke(watchdog);
                } catch (Throwable err2) {
                    err2.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
