package com.evrovan.udp.push.conn;

import android.content.Context;

import com.evrovan.udp.push.packet.Packet;
import com.evrovan.udp.push.packet.ServerAddress;
import com.evrovan.udp.push.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP connection to a push server. run() tries the servers in the given order and keeps the
 * first that accepts, then reads frames (Packet layout) until the socket closes. The listener
 * hears onConnected once connected, each received frame, and onDisconnected when no server
 * could be reached or the connection ended without disconnect() being called.
 */
public class PushConnection extends Thread {
    static final int CONNECT_TIMEOUT = 10000;
    /** Frames larger than this are taken as a broken stream. */
    static final int MAX_BODY = 1024 * 1024;

    private final ServerAddress[] servers;
    private final Context context;
    private volatile ConnectionListener listener;
    private volatile Socket socket;
    private volatile boolean closed;
    private final Object writeLock = new Object();

    public PushConnection(ServerAddress[] servers, Context context) {
        super("push_connection");
        this.servers = servers;
        this.context = context;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Socket s = connect();
        if (s == null) {
            if (!closed && listener != null) {
                listener.onDisconnected();
            }
            return;
        }
        socket = s;
        if (closed) {
            closeQuietly(s);
            return;
        }
        if (listener != null) {
            listener.onConnected();
        }
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[Packet.HEADER_SIZE];
            while (!closed) {
                in.readFully(header);
                int length = Packet.bodyLength(header);
                if (length > MAX_BODY) {
                    throw new IOException("frame too large: " + length);
                }
                byte[] frame = new byte[Packet.HEADER_SIZE + length];
                System.arraycopy(header, 0, frame, 0, Packet.HEADER_SIZE);
                in.readFully(frame, Packet.HEADER_SIZE, length);
                if (listener != null) {
                    listener.onPacketReceived(frame);
                }
            }
        } catch (IOException e) {
            Logger.logToFile(context, Logger.buildLog(1, "PushConnection.read()_" + e.getMessage()));
        } finally {
            closeQuietly(s);
        }
        if (!closed && listener != null) {
            listener.onDisconnected();
        }
    }

    private Socket connect() {
        if (servers == null) {
            return null;
        }
        for (ServerAddress server : servers) {
            if (closed) {
                return null;
            }
            if (server == null) {
                continue;
            }
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(server.getHost(), Integer.parseInt(server.getPort())), CONNECT_TIMEOUT);
                s.setKeepAlive(true);
                return s;
            } catch (Exception e) {
                closeQuietly(s);
                Logger.logToFile(context, Logger.buildLog(1, "PushConnection.connect()_fail_" + server.getHost()));
            }
        }
        return null;
    }

    /** Writes one frame; a write error closes the connection, which the read loop reports. */
    public void sendPacket(Packet packet) {
        Socket s = socket;
        if (s == null || closed || packet == null) {
            return;
        }
        synchronized (writeLock) {
            try {
                OutputStream out = s.getOutputStream();
                out.write(packet.toBytes());
                out.flush();
            } catch (IOException e) {
                Logger.logToFile(context, Logger.buildLog(1, "PushConnection.send()_" + e.getMessage()));
                closeQuietly(s);
            }
        }
    }

    /** Closes the connection without telling the listener. */
    public void disconnect() {
        closed = true;
        Socket s = socket;
        if (s != null) {
            closeQuietly(s);
        }
        interrupt();
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
