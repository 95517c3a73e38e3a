package com.evrovan.udp.push.packet;

/** One push server as the config server lists it. */
public class ServerAddress {
    private String host;
    private String port;

    public ServerAddress() {
    }

    public ServerAddress(String host, String port) {
        this.host = host;
        this.port = port;
    }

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
}
