/*
 * Long-running push service. onCreate prepares a main-thread handler and a background
 * HandlerThread, clears the stored connected flag, registers a crash handler outside debug builds,
 * and asks PushSdk to initialise with both handlers. Each start command passes its intent to
 * PushSdk.handleIntentAsync. Both PushSdk calls return a LiveData<Boolean> whose first value is
 * handled once and may stop the service. Binding returns a stub that reads preference values by
 * package, and onDestroy quits the worker thread, stops the connection managers and ends the
 * process.
 */
package com.evrovan.udp.push;

import android.app.Service;
import android.arch.lifecycle.LifecycleService;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.evrovan.udp.push.appinfo.AppInfo;
import com.evrovan.udp.push.appinfo.DebugConfig;
import com.evrovan.udp.push.conn.ConnManager;
import com.evrovan.udp.push.crash.CrashHandler;
import com.evrovan.udp.push.manager.ConnectionManager;
import com.evrovan.udp.push.manager.SessionManager;
import com.evrovan.udp.push.util.Logger;
import com.evrovan.udp.push.util.PushPrefs;

public class PushService extends LifecycleService {
    public static final int PushSDK_DoOnStart = 2;
    public static final int PushSDK_Init = 1;
    public Handler mHandler;
    public HandlerThread mHandlerThread;
    // Common Constants
    public static final int MAIN_THREAD_MSG_REMOVE_OBSERVER = 15 << 8;

    /**
     * Created in onCreate without a Looper, so it binds to the looper of the thread running
     * onCreate, which for a service is the main thread.
     */
    private Handler mMainThreadHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化主线程用的Hendler，用于在主线程中处理本service中开启的worker线程的message。
        mMainThreadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MAIN_THREAD_MSG_REMOVE_OBSERVER: {
                        // msg.obj must be a Pair of LiveData and Observer, or the cast throws
                        // ClassCastException. LiveData requires removeObserver to run on the main
                        // thread, and this handler runs there.
                        Pair<LiveData, Observer> pair = (Pair<LiveData, Observer>) msg.obj;
                        LiveData liveData = pair.first;
                        Observer observer = pair.second;
                        liveData.removeObserver(observer);
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        mHandlerThread = new HandlerThread("MyHandlerThread");
        // The thread must be started before getLooper is called. getLooper waits for the looper of
        // a running thread and returns null for a thread that was never started.
        mHandlerThread.start();

        // Runs on the HandlerThread. It and mMainThreadHandler are both handed to PushSdk in init
        // and start.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }

                switch (msg.what) {
                    default:
                        break;
                }
            }
        };


        // AppInfo receives the service as its context before PushSdk is called below.
        AppInfo.getInstance().init(this);

        // Each creation of the service resets is_connected to false in the push_service_setting
        // preferences, so the flag starts false every time the service is recreated.
        PushPrefs.getPackagePrefs(getApplicationContext(),"push_service_setting")
                .edit().putBoolean("is_connected",false).apply();

        if (!DebugConfig.DEBUG) {
            CrashHandler crashHandler = CrashHandler.getInstance(this);
            // The isRegistered check keeps a repeated onCreate from registering the crash handler
            // twice.
            if (!crashHandler.isRegistered()) crashHandler.register();
        }
        Logger.log("TAG", "PushService onCreate");
        // Called last because it passes both handlers to PushSdk, and they must already exist.
        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        start(intent);
        // START_STICKY makes the system recreate the service after it is killed. The redelivered
        // onStartCommand may then carry a null intent, which start tolerates.
        return Service.START_STICKY;
    }

    public void recycleHandler() {
        if (mHandler != null) {
            // Pending messages with the two PushSdk codes are dropped before the worker looper
            // quits, and quit discards any other messages still queued.
            mHandler.removeMessages(PushSDK_Init);
            mHandler.removeMessages(PushSDK_DoOnStart);
        }
        mHandlerThread.getLooper().quit();
    }

    @Override
    public void onDestroy() {
        if (Logger.DEBUG) {
            Logger.log("Connection_Process", "PushService Destroyed!!!");
        }
        try {
            Logger.log("TAG", "PushService onDestroy");
            recycleHandler();
            ConnectionManager.getInstance().setRunning(false);
            SessionManager.getInstance(this).setRunning(false);
            ConnManager.getInstance(this).release();

            // Killing its own process ends the process at once, so the handler thread and the
            // managers are shut down first.
            android.os.Process.killProcess(android.os.Process.myPid());

        } catch (Exception e) {
            if (DebugConfig.DEBUG)
                e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The stub is created on the first bind and reused for later binds.
        if (stub == null) stub = new SettingsStub(this);
        return stub.asBinder();
    }

    private SettingsStub stub;

    /**
     * Binder stub whose getters read SharedPreferences through PushPrefs. The plain variants go
     * through getPackagePrefs for the given package, and the scoped ones go through getPrefs with
     * an extra file name. getConfig returns the host package name, and the string getters return
     * an empty string when the key is absent.
     */
    static class SettingsStub extends ConfigRetriever.ConfigRetrieverStub {
        Context context;

        private SettingsStub(Context context) {
            this.context = context;
        }

        @Override
        public String getConfig() throws RemoteException {
            return context.getPackageName();
        }

        @Override
        public int getIntConfig(String packageName, String key, int defaultValue) throws RemoteException {
            return PushPrefs.getPackagePrefs(context, packageName).getInt(key, defaultValue);
        }

        @Override
        public long getLongConfig(String packageName, String key, long defaultValue) throws RemoteException {
            return PushPrefs.getPackagePrefs(context, packageName).getLong(key, defaultValue);
        }

        @Override
        public float getFloatConfig(String packageName, String key, float defaultValue) throws RemoteException {
            return PushPrefs.getPackagePrefs(context, packageName).getFloat(key, defaultValue);
        }

        @Override
        public boolean getBooleanConfig(String packageName, String key, boolean defaultValue) throws RemoteException {
            return PushPrefs.getPackagePrefs(context, packageName).getBoolean(key, defaultValue);
        }

        @Override
        public String getStringConfig(String packageName, String key) throws RemoteException {
            return PushPrefs.getPackagePrefs(context, packageName).getString(key, "");
        }

        @Override
        public int getScopedIntConfig(String packageName, String fileName, String key, int defaultValue) throws RemoteException {
            return PushPrefs.getPrefs(context, packageName, fileName).getInt(key, defaultValue);
        }

        @Override
        public long getScopedLongConfig(String packageName, String fileName, String key, long defaultValue) throws RemoteException {
            return PushPrefs.getPrefs(context, packageName, fileName).getLong(key, defaultValue);
        }

        @Override
        public float getScopedFloatConfig(String packageName, String fileName, String key, float defaultValue) throws RemoteException {
            return PushPrefs.getPrefs(context, packageName, fileName).getFloat(key, defaultValue);
        }

        @Override
        public boolean getScopedBooleanConfig(String packageName, String fileName, String key, boolean defaultValue) throws RemoteException {
            return PushPrefs.getPrefs(context, packageName, fileName).getBoolean(key, defaultValue);
        }

        @Override
        public String getScopedStringConfig(String packageName, String fileName, String key) throws RemoteException {
            return PushPrefs.getPrefs(context, packageName, fileName).getString(key, "");
        }
    }



    private void init() {
        try {

            // PushSdk receives both handlers and answers with a LiveData that will carry a Boolean
            // result.
            final LiveData<Boolean> liveData = PushSdk.getInstance(getApplicationContext()).initPush(mMainThreadHandler, mHandler);
            liveData.observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean booleanResult) {
                    onStartResult(booleanResult);
                }

                public void onStartResult(@Nullable Boolean booleanResult) {
                    // The observer removes itself on its first value, so later changes to the same
                    // LiveData are ignored. observeForever delivers that value on the main thread.
                    liveData.removeObserver(this);
                    if (null != booleanResult) {
                        Logger.log("TAG", "PushSDK_Init " + booleanResult);
                        // A true result stops this service; false or null leaves it running.
                        if(booleanResult) {
                            Intent stopInit = new Intent(getApplicationContext(),PushService.class);
                            getApplicationContext().stopService(stopInit);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    private void start(final Intent intent) {
        try {
            // Each start request, including a null intent after a sticky restart, is handed to
            // PushSdk with both handlers.
            final LiveData<Boolean> liveData = PushSdk.getInstance(getApplicationContext()).handleIntentAsync(intent, mMainThreadHandler, mHandler);
            liveData.observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean booleanResult) {
                    onStartResult(booleanResult);
                }

                public void onStartResult(@Nullable Boolean booleanResult) {
                    liveData.removeObserver(this);
                    // This is the reverse of init: false stops the service, while true or null
                    // keeps it running.
                    if(null != booleanResult && !booleanResult) {
                        Intent stopInit = new Intent(getApplicationContext(),PushService.class);
                        getApplicationContext().stopService(stopInit);
                    }
                    // The intent is only logged here; its method and package extras are read for
                    // that log line.
                    if (null != intent) {
                        String method = intent.getStringExtra("method");
                        String action = intent.getAction();
                        String pkg = intent.getStringExtra("package");
                        Logger.log("TAG", "PushSDK doOnStart " + booleanResult + ",action:" + action + ",method:" + method + ",packageName:" + pkg);
                    }
                }
            });

        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
