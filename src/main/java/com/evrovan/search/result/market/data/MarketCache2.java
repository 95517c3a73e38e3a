/*
 * Keeps one lazily loaded set of market data behind a single lock and answers MarketBean lookups
 * by text. Subclasses supply the read, validate, store, release and save steps, and this class
 * decides when each runs. A first getBean or fetchBean starts a background read of stored data.
 * That read goes through applyData and then wakes queued callbacks through notifyListeners in the
 * task's post-execute step. setData replaces the data directly and markUsed bumps a counter, and
 * both then persist through saveDataOffMainThread.
 */
package com.evrovan.search.result.market.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.utils.ThreadUtils;
import com.evrovan.utils.async.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程安全的、用于存储市场数据的模板抽象类
 * <p>
 * 对“获取数据”和“解析/转换/加载数据”的逻辑进行抽象
 */
public abstract class MarketCache2<D> {

    /**
     * Shared monitor for the two flags, the listener list and subclass data such as
     * StarCallCache's getters. Java monitors are reentrant, so helpers that lock again inside a
     * synchronized block do not deadlock.
     */
    final Object lock = new Object();
    /**
     * 是否已加载完毕
     */
    private boolean loaded;
    /**
     * 是否正在加载
     */
    private boolean loading;
    /**
     * 载入监听者
     */
    private List<BoolCallback> listeners = new ArrayList<>();

    MarketCache2() {
        setLoading(false);
        setLoaded(false);
    }

    /**
     * 按文本查找对应的MarketBean。
     */
    abstract MarketBean findBean(@NonNull String text);

    protected abstract void storeData(D data);

    /**
     * 保存当前数据。
     */
    protected abstract void saveData();

    protected abstract boolean isValidData(D data);

    /**
     * 读取已存储的数据。
     */
    protected abstract D readStoredData();

    /**
     * 同步地获取一个MarketBean。
     */
    @Nullable
    public MarketBean getBean(@NonNull String text) {
        // Returns a lookup only once loaded. Otherwise it starts a load with no callback, unless
        // one is already running, and returns null; fetchBean is the variant that waits for the
        // load.
        synchronized (lock) {
            if (isLoaded()) {
                return findBean(text);
            }

            if (!isLoading()) {
                // 别死等，发动载入流程。
                load(null);
            }
        }
        return null;
    }

    /**
     * 异步地获取一个MarketBean
     *
     * @param title    需要的文本
     * @param callback 获取结果的回调，结果为null表示该文本没有可用的MarketBean。
     */
    public void fetchBean(@NonNull final String title, @NonNull final BeanCallback callback) {
        synchronized (lock) {
            if (isLoaded()) {
                // getBean locks again and, with loaded set, goes straight to findBean, so the
                // callback runs synchronously while lock is held.
                callback.onResult(getBean(title));
            } else {
                // A load is already in flight, so the callback is queued. It ignores the success
                // flag and calls getBean, which finds loaded set because applyData sets it after
                // any background read.
                if (isLoading()) {

                    // 在载入完成后会apply
                    addListener(new BoolCallback() {
                        @Override
                        public void onResult(boolean succ) {
                            callback.onResult(getBean(title));
                        }
                    });

                } else {

                    // 发动载入，并apply
                    load(new BoolCallback() {
                        @Override
                        public void onResult(boolean succ) {
                            // A successful load answers through getBean; a failure hands the
                            // caller null.
                            if (succ) {
                                callback.onResult(getBean(title));
                            } else {
                                callback.onResult(null);
                            }
                        }
                    });

                }
            }
        }

    }

    public boolean isLoaded() {
        synchronized (lock) {
            return loaded;
        }
    }

    private void setLoaded(boolean loaded) {
        synchronized (lock) {
            this.loaded = loaded;
        }
    }

    private boolean isLoading() {
        synchronized (lock) {
            return loading;
        }
    }

    private void setLoading(boolean loading) {
        synchronized (lock) {
            this.loading = loading;
        }
    }

    private void addListener(BoolCallback listener) {
        synchronized (lock) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Callbacks run in registration order while lock is held. The list is then cleared, so a later
     * notify does not call them again.
     */
    private void notifyListeners(boolean succ) {
        synchronized (lock) {
            for (BoolCallback listener : listeners) {
                listener.onResult(succ);
            }
            listeners.clear();
        }
    }

    /**
     * 异步地尝试载入数据
     */
    private void load(BoolCallback listener) {
        // There are three cases. If already loaded, queued listeners are told true; if already
        // loading, they are told false; otherwise loading is marked and stored data is read on a
        // background task.
        synchronized (lock) {

            // The listener is queued first, so the immediate notify in either shortcut branch
            // reaches it too.
            addListener(listener);

            if (isLoaded()) {

                notifyListeners(true);

            } else if (isLoading()) {

                notifyListeners(false);

            } else {
                // Set before the task starts so concurrent getBean or fetchBean calls see loading
                // and start no second read; applyData clears it.
                setLoading(true);

                new BackgroundTask<String, String, Boolean>() {

                    @Override
                    protected Boolean doInBackground(String... params) {
                        // set=false makes applyData skip the read result if setData already loaded
                        // data meanwhile. This path still marks the cache loaded even when the
                        // read data is invalid.
                        applyData(false, readStoredData());
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean succ) {
                        // Delivers to every queued listener; with this doInBackground the flag is
                        // true.
                        notifyListeners(succ);
                    }

                }.execute();
            }
        }
    }

    /**
     * Runs saveData off the main thread: it is moved to a background task when called on the main
     * thread, and runs inline otherwise.
     */
    private void saveDataOffMainThread() {
        final Runnable applyRunnable = new Runnable() {

            @Override
            public void run() {
                saveData();
            }

        };

        // On the main thread saveData moves to a background task; on any other thread it runs
        // inline before this method returns.
        if (ThreadUtils.isMainThread()) {
            new BackgroundTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    applyRunnable.run();
                    return null;
                }

            }.execute();
        } else {
            applyRunnable.run();
        }
    }

    /**
     * set is true for setData and false for the background read. Trace: a read returning invalid
     * data (set=false) stores nothing but still sets loaded and clears loading, so lookups then
     * search whatever data was held before. setData with invalid data (set=true) leaves loaded
     * unchanged.
     */
    private void applyData(boolean set, D data) {
        synchronized (lock) {

            // Keeps a stored read from overwriting data that setData applied while the read was
            // running.
            if (!set && isLoaded()) {
                // 不需要set就已经加载成功，那么就不去set了。
                return;
            }

            // 验证data合法性
            boolean valid = isValidData(data);
            // Invalid data leaves the previous data in place. releaseData must come before
            // storeData so the new data is not dropped.
            if (valid) {
                // 释放旧的数据
                releaseData();
                // 读入数据
                storeData(data);
            }

            if (set && !valid) {
                // set==true， data还是非法的，说明是异常情况，就别尝试了。
            } else {
                setLoaded(true);
            }

            // Only the background read owns the loading flag; setData leaves it alone so an
            // in-flight read still clears it.
            if (!set) {
                // 从IO加载的
                setLoading(false);
            }

        }
    }

    /**
     * saveDataOffMainThread persists whatever is current, so invalid input saves the previous data again.
     */
    public void setData(D data) {
        applyData(true, data);
        saveDataOffMainThread();
    }

    public void markUsed(@NonNull MarketBean bean) {
        // The count changes in place and reaches storage only through the whole-data save. In
        // StarCallCache that save serializes the current MarketData, so the change is written only
        // if this bean belongs to it.
        bean.numUsed++;
        saveDataOffMainThread();
    }

    /**
     * 检查bean是否可用，必要时先加载，结果通过callback返回
     */
    public void checkBean(MarketBean bean, @NonNull BoolCallback callback) {
        // Unavailable beans fail at once and already loaded ones succeed at once. Any other bean
        // loads its resources and reports through the same callback.
        if (!MarketBean.checkAvailable(bean)) {
            callback.onResult(false);
        } else if (MarketBean.checkLoaded(bean)) {
            callback.onResult(true);
        } else {
            bean.load(callback);
        }
    }

    /**
     * 释放已载入的数据
     */
    protected abstract void releaseData();

}
