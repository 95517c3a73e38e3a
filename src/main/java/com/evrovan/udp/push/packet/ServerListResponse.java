package com.evrovan.udp.push.packet;

public class ServerListResponse {
    private ServerAddress[] servers;
    /** How long the list stays valid, in milliseconds. */
    private String validPeriod;

    public ServerAddress[] getServers() {
        return servers;
    }

    public void setServers(ServerAddress[] servers) {
        this.servers = servers;
    }

    public String getValidPeriod() {
        return validPeriod;
    }

    public void setValidPeriod(String validPeriod) {
        this.validPeriod = validPeriod;
    }
}
