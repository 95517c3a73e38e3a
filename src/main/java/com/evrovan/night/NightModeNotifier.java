/*
 * Broadcasts day/night switches to NightModeListener objects. Listeners are held either strongly
 * in a deduplicated list or through weak references that are pruned once cleared. applyNightMode
 * sets the AppCompat default mode and, when the context accepts it, refreshes NightResources. It
 * then notifies every listener either at once through notifyNightModeChanged, or in time-boxed
 * slices through scheduleNightModeChange and NotifyHandler on the main looper. Both paths walk
 * each list from its last index down, and each list's own monitor guards its reads and writes
 * while callbacks run.
 */
package com.evrovan.night;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatDelegate;

import com.evrovan.night.delegate.NightActivityDelegate;
import com.evrovan.night.widget.helper.NightWidgetHost;
import com.evrovan.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NightModeNotifier {

    /**
     * Strong references kept until unregisterListener; registerListener skips a listener equal to
     * one already present.
     */
    private final static List<NightModeListener> listeners = new ArrayList<>();
    /**
     * Not deduplicated, so registering the same listener twice makes it called twice per change;
     * cleared references are dropped during notification or by removeListenersForActivity.
     */
    private final static List<WeakReference<NightModeListener>> weakListeners = new ArrayList<>();
    private static boolean nightModeApplied = false;

    /**
     * Bound to the main looper, so chunked notifications run on the UI thread whichever thread
     * schedules them.
     */
    private static NotifyHandler handler = new NotifyHandler(Looper.getMainLooper());

    /**
     * Runs synchronously on the caller's thread, strong listeners first and then weak ones, each
     * list from the newest registration to the oldest.
     */
    public static void notifyNightModeChanged(boolean isNightMode) {

        long start = SystemClock.elapsedRealtime();

        boolean isDetail = NightConfig.isDetailEnabled();
        long listenerStart = 0L;

        synchronized (listeners) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                NightModeListener listener = listeners.get(i);
                // With detail logging on, each callback is timed on its own and logged under the
                // listener's class name.
                if (isDetail) {
                    listenerStart = SystemClock.elapsedRealtime();
                }
                listener.onNightModeChanged(isNightMode);
                if (isDetail) {
                    DebugLog.log("nightDetail",
                            listener.getClass().getSimpleName() + " cost " + (SystemClock.elapsedRealtime() - listenerStart));
                }
            }
        }

        synchronized (weakListeners) {
            int oldSize = weakListeners.size();
            // Counting down lets remove(i) drop a cleared entry without skipping the next one:
            // with [A, cleared, B], B at index 2 is called, index 1 is removed, then A at index 0
            // is called.
            for (int i = oldSize - 1; i >= 0; --i) {
                WeakReference<NightModeListener> weakRef = weakListeners.get(i);
                NightModeListener listener = weakRef != null ? weakRef.get() : null;
                if (listener == null) {
                    weakListeners.remove(i);
                    continue;
                }
                if (isDetail) {
                    listenerStart = SystemClock.elapsedRealtime();
                }
                listener.onNightModeChanged(isNightMode);
                if (isDetail) {
                    DebugLog.log("nightDetail",
                            listener.getClass().getSimpleName() + " cost " + (SystemClock.elapsedRealtime() - listenerStart));
                }
            }
            // Logs the weak list's size before and after pruning, and the total time since start,
            // which includes the strong list.
            if (NightConfig.isStatEnabled()) {
                int newSize = weakListeners.size();
                DebugLog.log("night", "oldSize " + oldSize + " newSize " + newSize + " cost " + (SystemClock.elapsedRealtime() - start));
            }
        }
    }

    /**
     * Cursors for chunked delivery, each holding the index of the next listener to call in its
     * list, or -1 when nothing is pending; set by scheduleNightModeChange and consumed by
     * NotifyHandler.
     */
    private static int pendingListenerIndex = -1;
    private static int pendingWeakListenerIndex = -1;

    /**
     * Calling again before a previous delivery finishes resets both cursors to the ends of the
     * lists, so delivery restarts from the newest listeners.
     */
    public static void scheduleNightModeChange(boolean isNightMode) {

        // The handler reads the current mode itself when it notifies the listeners.
        pendingListenerIndex = listeners.size() - 1;
        pendingWeakListenerIndex = weakListeners.size() - 1;
        Message.obtain(handler, 1).sendToTarget();
    }

    /**
     * The AppCompat default mode is set unconditionally, but resources are refreshed and listeners
     * told only when NightActivityDelegate.applyDefaultNightMode returns true; isMessenger selects
     * chunked rather than synchronous delivery.
     */
    static void applyNightMode(boolean isNightMode, Context context, boolean isMessenger) {
        long start = SystemClock.elapsedRealtime();
        if (DebugLog.debugEnabled) {
            DebugLog.log("night", "isNightMode : " + isNightMode);
        }
        AppCompatDelegate.setDefaultNightMode(isNightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        if (NightActivityDelegate.applyDefaultNightMode(context)) {
            nightModeApplied = true;
            // Runs before either notification path, so listeners are called only after the
            // resources have been updated.
            NightResources.update(context.getResources());
            if (isMessenger) {
                scheduleNightModeChange(isNightMode);
            } else {
                notifyNightModeChanged(isNightMode);
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("night", "cost " + (SystemClock.elapsedRealtime() - start));
            }
        }
    }


    public static void registerListener(NightModeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void unregisterListener(NightModeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * A null listener is ignored; the weak reference does not keep the listener alive, so the
     * caller must hold it elsewhere or it stops receiving changes.
     */
    public static void registerWeakListener(NightModeListener listener) {
        if (listener != null) {
            synchronized (weakListeners) {
                weakListeners.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Only MODE_NIGHT_YES counts; any other default mode gives false.
     */
    public static boolean isNightModeOn() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }

    /**
     * Each message spends about 10 ms of elapsed time across both lists, measured from one start
     * value. It then re-posts itself while either cursor is still at or above zero, so other
     * main-thread messages can run between slices.
     */
    static class NotifyHandler extends Handler {
        public NotifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    long start = SystemClock.elapsedRealtime();
                    // listener
                    synchronized (listeners) {
                        if (pendingListenerIndex >= 0) {
                            // Listeners may have been unregistered since scheduling: a cursor of 9
                            // with a list size of 6 becomes 5.
                            pendingListenerIndex = Math.min(listeners.size() - 1, pendingListenerIndex);
                            while (pendingListenerIndex >= 0) {
                                // The mode is read at call time, so a switch made mid-delivery
                                // reaches the remaining listeners with the newest value.
                                listeners.get(pendingListenerIndex).onNightModeChanged(NightModeNotifier.isNightModeOn());
                                // The cursor is decremented before the time check, so every
                                // message calls at least one pending listener in each list, even
                                // when the budget is already spent. With 1 ms callbacks, about 11
                                // strong listeners run before elapsed time exceeds 10.
                                pendingListenerIndex--;
                                //时间大于一定时间，停止，切换下一个任务
                                if (SystemClock.elapsedRealtime() - start > 10) {
                                    break;
                                }
                            }
                        }
                    }
                    // weak listener
                    synchronized (weakListeners) {
                        if (pendingWeakListenerIndex >= 0) {
                            pendingWeakListenerIndex = Math.min(weakListeners.size() - 1, pendingWeakListenerIndex);
                            while (pendingWeakListenerIndex >= 0) {
                                WeakReference<NightModeListener> weakRef = weakListeners.get(pendingWeakListenerIndex);
                                NightModeListener listener = weakRef != null ? weakRef.get() : null;
                                if (listener == null) {
                                    // Removing at the cursor and then decrementing leaves the
                                    // lower, still-unvisited indexes where they were.
                                    weakListeners.remove(pendingWeakListenerIndex);
                                } else {
                                    listener.onNightModeChanged(NightModeNotifier.isNightModeOn());
                                }
                                pendingWeakListenerIndex--;
                                //时间大于一定时间，停止，切换下一个任务
                                if (SystemClock.elapsedRealtime() - start > 10) {
                                    break;
                                }
                            }
                        }
                    }
                    if (pendingListenerIndex >= 0 || pendingWeakListenerIndex >= 0) {
                        Message.obtain(handler, 1).sendToTarget();
                    }
                    break;
            }
        }
    }

    /**
     * Only weak listeners are checked; strong ones stay until unregisterListener. A listener is
     * dropped when its context is the activity or a ContextWrapper whose base context is the
     * activity. Only one wrapper level is unwrapped, and listeners that are neither
     * NightWidgetHost nor NightModeHost keep a null context and stay.
     */
    public static void removeListenersForActivity(Activity activity) {
        long start = SystemClock.elapsedRealtime();
        synchronized (weakListeners) {
            // weak listener
            int oldSize = weakListeners.size();
            // An explicit Iterator is used because entries are removed while walking forward;
            // cleared references are removed here as well.
            for (Iterator<WeakReference<NightModeListener>> iter = weakListeners.iterator(); iter.hasNext(); ) {
                WeakReference<NightModeListener> weakRef = iter.next();
                NightModeListener listener = weakRef != null ? weakRef.get() : null;
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                Context context = null;
                if (listener instanceof NightWidgetHost) {
                    context = ((NightWidgetHost) listener).getNightView().getContext();
                } else if (listener instanceof NightModeHost) {
                    context = ((NightModeHost) listener).getContext();
                }
                boolean remove = context == activity;
                if (!remove && context instanceof ContextWrapper) {
                    remove = ((ContextWrapper) context).getBaseContext() == activity;
                }
                if (remove) {
                    iter.remove();
                }
            }
            if (NightConfig.isStatEnabled()) {
                int newSize = weakListeners.size();
                DebugLog.log("night", activity.getClass().getSimpleName() + " oldSize " + oldSize + " newSize " + newSize + " cost " + (SystemClock.elapsedRealtime() - start));
            }
        }
    }
}
