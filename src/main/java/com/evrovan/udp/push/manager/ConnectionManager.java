package com.evrovan.udp.push.manager;

/**
 * Keeps the location collection of the push service (map SDK state, see ConnManager.startConnect)
 * marked as running from the first init until the service stops it.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();

    private volatile boolean running;
    private long startTime;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    /** Starts the collection once; later calls while it runs change nothing. */
    public synchronized void init() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
        }
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            startTime = 0;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** When the running collection started, 0 when it isn't running. */
    public long getStartTime() {
        return startTime;
    }
}
