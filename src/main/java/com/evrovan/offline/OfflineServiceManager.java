/*
 * Lazily created singleton that turns remote URLs into URLs served by the bound ReadHttpService.
 * If offline mode is disabled, the callback gets the URL unchanged. If the service is bound, the
 * binder rewrites the URL at once. Otherwise the request is queued and binding starts. When
 * binding succeeds, onBound rewrites and answers everything in the queue; when it fails,
 * flushPending answers the queue with the original URLs. Callbacks run while the manager's lock is
 * held, either on the caller's thread or on the thread that delivers onServiceConnected.
 */
package com.evrovan.offline;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrovan.offline.f.ServerConfig;
import com.evrovan.offline.storage.AppContext;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.LazyValue;

import java.util.ArrayList;
import java.util.List;

public class OfflineServiceManager {
    /**
     * Builds the single instance on the first getInstance call.
     */
    private static LazyValue<OfflineServiceManager> instanceHolder = new LazyValue<OfflineServiceManager>() {
        @Override
        protected OfflineServiceManager createValue() {
            return new OfflineServiceManager();
        }
    };

    public static OfflineServiceManager getInstance() {
        return instanceHolder.getValue();
    }

    private OfflineServiceManager() {
    }

    private static class PendingRequest {
        String url;
        ResultCallback2 callback;

        PendingRequest(String url, ResultCallback2 callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    public interface ResultCallback2 {
        void onResult(String localUrl);
    }

    /**
     * Result of the latest bindService call; it keeps its old value if bindService throws.
     */
    private boolean bound;
    /**
     * Requests waiting for a binder; guarded by this object's lock and cleared after each drain.
     */
    private List<PendingRequest> pending = new ArrayList<>();
    private ReadHttpService.LocalBinder binder;
    /**
     * A disconnect only clears binder, so later requests queue and call bind again; pending is
     * left as it is.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            onBound((ReadHttpService.LocalBinder) service);
        }
    };

    /**
     * The callback may run before this method returns. Each call made while unbound also calls
     * bind() again.
     */
    public synchronized void requestLocalUrl(String url, ResultCallback2 callback) {
        if (ServerConfig.offlineDisabled) {
            callback.onResult(url);
            return;
        }

        if (binder != null) {
            String localUrl = binder.rewriteUrl(url);
            callback.onResult(localUrl);
        } else {
            pending.add(new PendingRequest(url, callback));
            bind();
        }
    }

    /**
     * Reads binder without the lock, so the answer can change right after it returns.
     */
    public boolean isReady() { return ServerConfig.offlineDisabled || binder != null; }

    public synchronized void bind() {
        if (!ServerConfig.offlineDisabled) {
            Context context = AppContext.getAppContext();
            Intent intent = new Intent(context, ReadHttpService.class);
            try {
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                if (DebugLog.debugEnabled) {
                    DebugLog.error("bindService exception , " + e);
                }
            }
            // If bindService returned false, or threw while bound was already false, queued
            // callers get their original URLs so that none waits forever.
            if (!bound) {
                flushPending();
            }
        }
    }

    private synchronized void flushPending() {
        for (final PendingRequest request : pending) {
            request.callback.onResult(request.url);
        }
        pending.clear();
    }

    /**
     * Stores the binder first, so requests that arrive after the lock is released are answered
     * directly instead of queueing.
     */
    private synchronized void onBound(ReadHttpService.LocalBinder binder) {
        this.binder = binder;

        for (final PendingRequest request : pending) {
            String localUrl = binder.rewriteUrl(request.url);
            request.callback.onResult(localUrl);
        }

        pending.clear();
    }
}
