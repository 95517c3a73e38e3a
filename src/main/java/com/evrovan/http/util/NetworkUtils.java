/*
 * Collection of network lookups: the first local non-loopback address of a chosen IP family, the
 * Wi-Fi DHCP gateway and DNS servers, and the public address as reported by two web echo pages,
 * which are fetched through HttpClientUtils.doPost and picked out with regular expressions.
 */
package com.evrovan.http.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 杂项网络工具
 */
public class NetworkUtils {

    /**
     * 获取本机非回环网卡的ip地址
     *
     * @param useIPv4 true返回IPv4地址，false返回IPv6地址
     * @return 未找到时返回0.0.0.0
     */
    public static String getLocalIp(boolean useIPv4) {
        String address = "0.0.0.0";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                List<InetAddress> addresses = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress inetAddress : addresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String senderAddress = inetAddress.getHostAddress();
                        // Textual IPv6 always contains a colon and IPv4 never does, which is
                        // enough to tell the two families apart.
                        boolean isIPv4 = senderAddress.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return senderAddress;
                        } else {
                            if (!isIPv4) {
                                int delim = senderAddress.indexOf('%'); // drop ipv6 scope id suffix
                                // e.g. "fe80::1%wlan0" becomes "FE80::1".
                                return delim < 0 ? senderAddress.toUpperCase() : senderAddress.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return address;
    }

    /**
     * 获取wifi的网关、dns1、dns2地址
     */
    public static String[] getDhcpAddresses(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wm.getDhcpInfo();
        return new String[]{intToIp(dhcpInfo.gateway), intToIp(dhcpInfo.dns1), intToIp(dhcpInfo.dns2)};
    }

    private static String intToIp(int ipAddress) {
        return (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff);
    }

    /**
     * 通过访问服务端接口获取总机出口ip
     *
     * @param context 上下文
     * @return 外网ip
     * @throws IOException
     */
    public static String getPublicIp(Context context) throws IOException {
        String result = HttpClientUtils.doPost(context, "http://ip-echo.example/web/admin/getip.jsp").getContent();
        Pattern pattern =Pattern.compile("(?is)client IP:(.*?) fowarded client");
        Matcher matcher = pattern.matcher(result);
        if (matcher.find()){
            result = matcher.group(1);
        }
        return result;
    }

    /**
     * 通过访问 网页：http://1212.ip138.com/ic.asp 来获取本地外网地址
     *
     * @param context
     * @return
     * @throws IOException
     */
    public static String getIp138PublicIp(Context context) throws IOException {
        String result;
        result = HttpClientUtils.doPost(context, "http://1212.ip138.com/ic.asp").getContent();
        if (TextUtils.isEmpty(result)) {
            result = "";
        } else {
            Pattern pattern = Pattern.compile("(?is)\\[(.*?)]");
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                result = matcher.group(1);
            }
        }
        return result;
    }
}
