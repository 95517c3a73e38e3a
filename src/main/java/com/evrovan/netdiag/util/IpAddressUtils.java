package com.evrovan.netdiag.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Addresses that the network diagnosis reports: the device's own address, its public address as
 * two echo services see it, and the wifi gateway and DNS servers. Each returns "" when it can't
 * be found.
 */
public class IpAddressUtils {
    /** Echo page that prints the caller's public address; used when the config names none. */
    static final String IP138_URL = "http://2020.ip138.com/";
    private static final Pattern IPV4 = Pattern.compile("(\\d{1,3}\\.){3}\\d{1,3}");
    private static final int TIMEOUT = 5000;
    /** The config's echo host (cfg_ip of the network config), set when that config loads. */
    private static volatile String echoHost;

    public static void setEchoHost(String host) {
        echoHost = host;
    }

    /** First non-loopback address of an interface that is up; IPv4 when ipv4 is set, else IPv6. */
    public static String getLocalIp(boolean ipv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    if (ipv4 && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                    if (!ipv4 && addr instanceof Inet6Address) {
                        String host = addr.getHostAddress();
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
            // no interface readable
        }
        return "";
    }

    /** Public address as the config's echo host (cfg_ip of the network config) reports it. */
    public static String getPublicIp(Context context) {
        String host = echoHost;
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return findIp(fetch(host.startsWith("http") ? host : "http://" + host + "/"));
    }

    /** Public address as the ip138 echo page reports it. */
    public static String getIp138PublicIp(Context context) {
        return findIp(fetch(IP138_URL));
    }

    /**
     * The wifi's DHCP addresses as text: [0] own address, [1] gateway, [2] first DNS, [3] second
     * DNS; "" for each that is unknown.
     */
    public static String[] getDhcpAddresses(Context context) {
        String[] result = {"", "", "", ""};
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = wm == null ? null : wm.getDhcpInfo();
            if (info != null) {
                result[0] = intToIp(info.ipAddress);
                result[1] = intToIp(info.gateway);
                result[2] = intToIp(info.dns1);
                result[3] = intToIp(info.dns2);
            }
        } catch (Exception e) {
            // no wifi service
        }
        return result;
    }

    /** DhcpInfo keeps addresses little-endian: 0x0101A8C0 is 192.168.1.1. */
    static String intToIp(int ip) {
        if (ip == 0) {
            return "";
        }
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    static String findIp(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = IPV4.matcher(text);
        return m.find() ? m.group() : "";
    }

    private static String fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0 && out.size() < 256 * 1024) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
