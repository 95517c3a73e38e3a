package com.evrovan.udp.push.conn;

/** Events of a PushConnection, called on its own thread. */
public interface ConnectionListener {
    void onConnected();

    void onDisconnected();

    /** One whole frame: the 4-byte header followed by the body. */
    void onPacketReceived(byte[] message);
}
