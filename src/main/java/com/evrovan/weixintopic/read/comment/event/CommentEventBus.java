package com.evrovan.weixintopic.read.comment.event;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers comment events, on the main thread, to the listeners registered for their type: the
 * listeners update views, and the response parsers post from the network thread.
 */
public class CommentEventBus {

    private static CommentEventBus instance;

    private final SparseArray<List<CommentEventListener>> listeners = new SparseArray<>();

    private CommentEventBus() {
    }

    public static synchronized CommentEventBus getInstance() {
        if (instance == null) {
            instance = new CommentEventBus();
        }
        return instance;
    }

    /**
     * Registering the same listener twice for one type has no further effect.
     */
    public synchronized void register(int type, CommentEventListener listener) {
        if (listener == null) {
            return;
        }
        List<CommentEventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(int type, CommentEventListener listener) {
        List<CommentEventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Listeners are called from a copy of the list, so one may unregister while handling.
     */
    public void post(final CommentEvent event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> post(event));
            return;
        }
        List<CommentEventListener> targets;
        synchronized (this) {
            List<CommentEventListener> list = listeners.get(event.getType());
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (CommentEventListener listener : targets) {
            listener.onCommentEvent(event);
        }
    }
}
