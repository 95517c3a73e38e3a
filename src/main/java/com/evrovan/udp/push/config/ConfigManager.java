/*
 * Shares one bound connection per caller package to PushService and gives each caller a LiveData
 * that receives the ConfigRetriever binder proxy, or null when binding fails or times out. acquire
 * counts references and then does one of three things: it reuses the package's LiveData, posts an
 * already cached retriever, or calls bindPushService. The ServiceConnector callbacks then fill the
 * retriever cache and post to the waiting LiveData. The maps are keyed by package name and are
 * cleared together when a link ends, as release and removeService do. A delayed Handler message
 * resolves callers whose bind has not connected within three seconds.
 */
package com.evrovan.udp.push.config;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.evrovan.udp.push.ConfigRetriever;
import com.evrovan.udp.push.PushService;
import com.evrovan.udp.push.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfigManager {
    /**
     * Retrievers of connected services; while an entry exists, bindPushService does not rebind
     * that package.
     */
    private Map<String,ConfigRetriever> services = new HashMap<>(); // 查询结果储存，加速查询
    /**
     * Connectors for binds that bindService accepted, kept so they can be unbound later and so
     * acquire does not start a second bind while one is pending.
     */
    private Map<String,ServiceConnector> connections = new HashMap<>(); // 查询结果储存，加速查询

    private Map<String,MutableLiveData<ConfigRetriever>> liveDatas = new HashMap<>(); // 查询结果储存，加速查询

    /**
     * Outstanding acquire calls per package; release unbinds only once this reaches zero.
     */
    private Map<String,Integer> refCounts = new HashMap<>(); // 查询结果引用计数

    /**
     * Packages whose binding release leaves in place even when the count is zero.
     */
    private Set<String> retainedPackages = new HashSet<>(); // 长期保留链接的包

    private static String TAG = ConfigManager.class.getSimpleName();

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile ConfigManager instance = null; // 单例

    /**
     * Application context, used for every bind and unbind so the binding is not tied to one
     * caller's lifecycle.
     */
    Context context; // 缓存一个context

    public static ConfigManager getInstance(Context context) {
        if (instance == null) { // First Check (instance==null==真)
            synchronized(ConfigManager.class){ // 同步开始
                if(instance == null){ // Second Check (instance==null==真)
                    instance = new ConfigManager(context); // 初始化
                }
            }
        }
        return instance;
    }

    private ConfigManager(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = null;
        }
        services = new HashMap<>();
        connections = new HashMap<>();
    }

    public void bindPushService(Context context) {
        // Nothing happens when a retriever is already cached for the package.
        if (services.get(context.getPackageName()) == null) {
            // A leftover connector from an earlier bind is unbound first; the exception is
            // swallowed since it may already be unbound.
            ServiceConnector serviceConnector = connections.get(context.getPackageName());
            if (serviceConnector != null) {
                try {
                    this.context.unbindService(serviceConnector);
                } catch (Exception ignore) {
                }
            }
            serviceConnector = new ServiceConnector();
            // The Intent targets PushService in the caller's package, so onServiceConnected
            // reports that same package name and the maps line up with the caller's key.
            Intent intent = new Intent(context, PushService.class);
            intent.setAction(ConfigRetriever.class.getName());
            try {
                // A false return means no binding exists: the waiting LiveData gets null and is
                // dropped so the next acquire builds a new one and retries.
                if (!this.context.bindService(intent, serviceConnector, Context.BIND_AUTO_CREATE)) {
                    Logger.debug(TAG, "Failed Bind to : " + context.getPackageName());
                    MutableLiveData<ConfigRetriever> liveData = liveDatas.get(context.getPackageName());
                    if (liveData != null) {
                        liveData.postValue(null);
                        liveDatas.remove(context.getPackageName());
                    }
                } else {
                    Logger.debug(TAG, "Requested Bind to : " + context.getPackageName());
                    connections.put(context.getPackageName(), serviceConnector);
                    // After 3000 ms the handler posts whatever retriever is cached by then, or
                    // null if the service is still unconnected.
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_TIMEOUT, context.getPackageName()), HANDLER_DELAY);
                }
            } catch (Exception e) {
                Logger.debug(TAG, "Failed Bind to : " + context.getPackageName());
                MutableLiveData<ConfigRetriever> liveData = liveDatas.get(context.getPackageName());
                if (liveData != null) {
                    liveData.postValue(null);
                    liveDatas.remove(context.getPackageName());
                }
            }
        }
    }

    /**
     * Each call should be matched by a release for the same package; for example, two acquires
     * followed by one release leave the count at 1 and the binding alive.
     */
    public synchronized LiveData<ConfigRetriever> acquire(final Context context) {
        Integer refCount = refCounts.get(context.getPackageName());
        if (refCount == null) {
            refCounts.put(context.getPackageName(), 1);
        } else {
            refCounts.put(context.getPackageName(), refCount + 1);
        }
        Logger.debug(TAG, "start get ConfigRetriver : " + context.getPackageName() + ", refCount: " + refCounts.get(context.getPackageName()));

        MutableLiveData<ConfigRetriever> liveData;
        if (liveDatas.get(context.getPackageName()) != null) {
            Logger.debug(TAG, "LiveData Exists!");
            liveData = liveDatas.get(context.getPackageName());
            if (liveData.getValue() != null) {
                Logger.debug(TAG, "LiveData Has Value!");
                // Re-posting the current value dispatches it again to the observers.
                liveData.postValue(liveData.getValue());
            }
        } else {
            Logger.debug(TAG, "Create New LiveData : " + context.getPackageName());
            liveData = new MutableLiveData<>();
            liveDatas.put(context.getPackageName(), liveData);
            if (services.get(context.getPackageName()) != null) {
                Logger.debug(TAG, "Retriver Exists! : " + context.getPackageName());
                liveData.postValue(services.get(context.getPackageName()));
            } else if (connections.get(context.getPackageName()) == null) {
                Logger.debug(TAG, "Start Connect to Target! : " + context.getPackageName());
                bindPushService(context);
            }
        }
        return liveData;
    }

    public synchronized void addKeepAlive(String packageName) {
        this.retainedPackages.add(packageName);
    }

    public synchronized void removeKeepAlive(String packageName) {
        this.retainedPackages.remove(packageName);
    }

    public synchronized void release(String packageName, ConfigRetriever configRetriever, boolean unbind) {
        Integer refCount = refCounts.get(packageName);
        // The count stops at zero; a package never acquired has a null count, which the next check
        // treats as zero.
        if (refCount != null && refCount > 0) {
            refCount = refCount - 1;
        }
        Logger.debug(TAG, "Decrease refCount for " + packageName + ": " + refCount);
        // Unbinding needs all three: no remaining references, the caller asking for it, and the
        // package not being kept alive.
        if ((refCount == null || refCount == 0) && unbind && !retainedPackages.contains(packageName)) {
            boolean disconnect = true;
            if (configRetriever == null) {
                disconnect = true;
            } else {
                try {
                    // The service stays bound while the remote reports this flag as true; if the
                    // remote call throws, disconnect stays true and the link is released.
                    disconnect = !configRetriever.getBooleanConfig("push_service_setting", "is_connected", false);
                } catch (RemoteException e) {
                    // 远程挂了
                }
            }
            if (disconnect) {
                ServiceConnection serviceConnection = connections.get(packageName);
                // Without a recorded connector nothing was bound, so there is nothing to release.
                if (serviceConnection != null) {
                    context.unbindService(serviceConnection);
                    connections.remove(packageName);
                    services.remove(packageName);
                    liveDatas.remove(packageName);
                    Logger.debug(TAG, "Release bind to : " + packageName);
                }
            }
        }
        // The lowered count is written back even when no unbind happened; a package with no entry
        // stays absent.
        if (refCount != null) {
            refCounts.put(packageName, refCount);
        }
    }

    // 使用Binder机制进行远程调用
    class ServiceConnector implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(TAG, "Succeeded Connect to Target: " + name.getPackageName());
            // asInterface turns the raw IBinder into a proxy whose calls go to the service
            // process.
            ConfigRetriever configRetriever = ConfigRetriever.ConfigRetrieverStub.asInterface(service);
            services.put(name.getPackageName(), configRetriever);

            MutableLiveData<ConfigRetriever> liveData = liveDatas.get(name.getPackageName());
            if (liveData != null) {
                // Only a caller that is still waiting gets the retriever here; later callers get
                // it from the services cache in acquire.
                liveData.postValue(configRetriever);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "Disconnected to Target!" + name.getPackageName());
            removeService(name);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Logger.debug(TAG, "Bind Died!" + name.getPackageName());
            removeService(name);
        }

        /**
         * Unbinds and clears all three maps so the next acquire starts a fresh bind instead of
         * reusing a dead proxy.
         */
        private void removeService(ComponentName name) {
            try {
                context.unbindService(this);
            } catch (Exception ignore) {
            }
            services.remove(name.getPackageName());
            liveDatas.remove(name.getPackageName());
            connections.remove(name.getPackageName());
        }
    }

    private static final int MSG_TIMEOUT = 3585;

    private static final long HANDLER_DELAY = 3000;

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that first created
     * this ConfigManager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT: {
                    String packageName = (String) msg.obj;
                    MutableLiveData<ConfigRetriever> liveData = liveDatas.get(packageName);
                    if (liveData != null) {
                        ConfigRetriever configRetriever = services.get(packageName);
                        if (configRetriever == null) {
                            Logger.debug(TAG, "Bind timeout: " + packageName);
                        }
                        // Posting even when the retriever exists resolves a caller that is still
                        // waiting; null tells it the bind did not complete in time.
                        liveData.postValue(configRetriever);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
}
