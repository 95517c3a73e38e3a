package com.evrovan.udp.push.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evrovan.udp.push.packet.Packet;
import com.evrovan.udp.push.packet.ServerAddress;
import com.evrovan.udp.push.packet.ServerSpeedItem;
import com.evrovan.udp.push.store.ConfigPrefs;
import com.evrovan.udp.push.store.ServerPrefs;
import com.evrovan.udp.push.util.PushPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The push connection against a push server played by a socket on this machine: the server list
 * setting points at it, the client logs in, and the server's login result is taken up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnManagerTest {

    @Test
    public void logsInToListedServerAndTakesClientId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(15000);
        String host = server.getInetAddress().getHostAddress();
        ServerAddress local = new ServerAddress(host, String.valueOf(server.getLocalPort()));
        ServerPrefs.getInstance(context).saveServers(new ServerAddress[]{local});
        ServerSpeedItem measured = new ServerSpeedItem();
        measured.setHost(local.getHost());
        measured.setPort(local.getPort());
        ServerPrefs.getInstance(context).saveSpeedResults(true, new ServerSpeedItem[]{measured});
        ServerPrefs.getInstance(context).saveSpeedResults(false, new ServerSpeedItem[]{measured});
        ServerPrefs.getInstance(context).setExpireTime(String.valueOf(System.currentTimeMillis() + 3600000L));
        ConfigPrefs.getInstance(context).setNextUpdateTime(System.currentTimeMillis() + 3600000L);

        ConnManager conn = ConnManager.getInstance(context);
        conn.sendLogin("android", "key", 7L, "1.0");
        conn.startConnect(true);

        final Socket client = whileIdling(new Callable<Socket>() {
            @Override
            public Socket call() throws Exception {
                return server.accept();
            }
        });
        client.setSoTimeout(15000);
        final DataInputStream in = new DataInputStream(client.getInputStream());
        final byte[] header = new byte[Packet.HEADER_SIZE];
        byte[] body = whileIdling(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                in.readFully(header);
                byte[] b = new byte[Packet.bodyLength(header)];
                in.readFully(b);
                return b;
            }
        });
        assertEquals(11, header[3]);
        assertEquals("1.0", new JSONObject(new String(body, "UTF-8")).getString("encryptVersion"));

        Packet result = new Packet();
        result.setType(20);
        result.setData("{\"code\":200,\"type\":\"login\",\"clientid\":\"42\",\"heartbeat\":\"60\"}");
        OutputStream out = client.getOutputStream();
        out.write(result.toBytes());
        out.flush();

        long end = System.currentTimeMillis() + 10000;
        while (!conn.isLogined() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(conn.isLogined());
        assertEquals("42", PushPrefs.getClientId(context));
        conn.release();
        client.close();
        server.close();
    }

    /** On wifi the error log, which carries the device and client ids, is uploaded only through an encrypted (https) connection. */
    @Test
    public void errorLogUploadOnWifiGoesOverHttps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every request goes to this local proxy, which notes each request's first line.
        final ServerSocket proxy = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        final List<String> lines = new CopyOnWriteArrayList<>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!proxy.isClosed()) {
                    try (Socket s = proxy.accept()) {
                        lines.add(new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine());
                    } catch (IOException closed) {
                        // the test is over
                    }
                }
            }
        });
        reader.start();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", proxy.getInetAddress().getHostAddress());
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
        ConnManager conn = ConnManager.getInstance(context);
        try {
            conn.startConnect(true);
            long end = System.currentTimeMillis() + 5000;
            while (!lines.toString().contains("pull.pushservice.example") && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(lines.toString(), lines.contains("CONNECT pull.pushservice.example:443 HTTP/1.1"));
            for (String line : lines) {
                assertTrue(line, line.startsWith("CONNECT "));
            }
        } finally {
            for (String scheme : new String[] {"http", "https"}) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
            conn.release();
            proxy.close();
        }
    }

    /** Runs the blocking call on another thread while the main looper keeps handling messages. */
    private static <T> T whileIdling(final Callable<T> call) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = call.call();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        t.start();
        while (t.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            t.join(20);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
