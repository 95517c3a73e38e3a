package com.evrovan.udp.push.packet;

/** Time a push server took to accept a connection; sorts fastest first. */
public class ServerSpeedItem implements Comparable<ServerSpeedItem> {
    private String host;
    private String port;
    private long time;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int compareTo(ServerSpeedItem other) {
        return time < other.time ? -1 : (time == other.time ? 0 : 1);
    }
}
