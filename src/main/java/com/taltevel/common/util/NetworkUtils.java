/*
 * Answers connectivity questions from ConnectivityManager and TelephonyManager: whether any
 * network is up, and whether the active one is mobile, Wi-Fi or 4G. It also gives short labels for
 * the network type, subtype, state and carrier, and the local IPv4 address. Each method queries
 * the system afresh; the only stored state is the skipWifiCheck switch. Eight of the ten methods
 * catch every Throwable and fall back to false, "other" or an empty string. getNetworkDetailType
 * and getOperatorName do not, so system failures reach their callers.
 */
package com.taltevel.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtils {
    /**
     * When true, isWifiConnected returns false without querying the system.
     */
    private static boolean skipWifiCheck = false;

    /**
     * Returns true as soon as the active network is connected or connecting. Otherwise it scans
     * every network the manager reports for a connected or connecting one. A null manager or any
     * Throwable gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }

            // This inner try lets a failure while reading the active network still fall through to
            // the full scan below, instead of returning false at once.
            try {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    if (ni.isConnected()) {
                        return true;
                    }
                    if (ni.getState() == State.CONNECTING) {
                        return true;
                    }
                }
            } catch (Throwable e) {
            }

            // The fallback can report true when the active network is absent, as long as some
            // other interface is still connected or connecting.
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    State state = infos[i].getState();
                    if (state == State.CONNECTED || state == State.CONNECTING) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True only when an active network exists and its type is TYPE_MOBILE. Its connection state is
     * not checked, and a missing network or any failure gives false.
     */
    public static boolean isMobileConnected(final Context context) {
        boolean result = false;
        try {
            final ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo infoMobile = connectivity.getActiveNetworkInfo();
            if (infoMobile != null) {
                result =
                        (infoMobile.getType() == ConnectivityManager.TYPE_MOBILE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Depends on the exact lowercase label from getNetworkTypeName. For example, network type 13
     * (LTE) maps to "4g" and gives true, while 15 (HSPA+) maps to "3g" and gives false.
     */
    public static boolean is4GConnected(final Context context) {
        boolean result = false;
        try {
            String type = getNetworkTypeName(context);
            result = "4g".equals(type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Like isMobileConnected, but tests for TYPE_WIFI. The result is forced to false while
     * skipWifiCheck is set.
     */
    public static boolean isWifiConnected(final Context context) {
        boolean result = false;
        if (!skipWifiCheck) {
            try {
                final ConnectivityManager connectivity =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo infoWifi = connectivity.getActiveNetworkInfo();
                if (infoWifi != null) {
                    result =
                            (infoWifi.getType() == ConnectivityManager.TYPE_WIFI);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns "wifi", "2g", "3g", "4g" or "other". A missing or unconnected active network, any
     * type name other than WIFI or MOBILE, and any exception all end in "other".
     */
    public static String getNetworkTypeName(Context c) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) c.getSystemService(
                            Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                return "other";
            }

            String netTypeName = activeNetwork.getTypeName();

            // The type name is matched case-insensitively, so "wifi" and "WIFI" both count.
            if (netTypeName.equalsIgnoreCase("WIFI")) {
                return "wifi";
            } else if (netTypeName.equalsIgnoreCase("MOBILE")) {
                TelephonyManager telephonyManager =
                        (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                // Only a MOBILE network reaches this point. The numeric radio type from
                // TelephonyManager is sorted into generation buckets by the inline-labelled cases,
                // and unlisted codes fall to "other".
                int nt = telephonyManager.getNetworkType();
                String net = "other";
                switch (nt) {
                    case 0:
                        net = "other";
                        break;
                    case 1: // GPRS
                    case 2:// EDGE
                    case 4:// CDMA
                    case 7:// 1xRTT
                    case 11: // IDEN
                        net = "2g";
                        break;
                    case 3: // UMTS
                    case 5: // EVDO_0
                    case 6:// EVDO_A
                    case 8: // HSDPA
                    case 9:// HSUPA
                    case 10:// HSPA
                    case 12: // EVDO_B
                    case 14: // EHRPD
                    case 15://HSPA+
                        net = "3g";
                        break;
                    case 13: // LTE
                    case 19: // LTE_CA
                        net = "4g";
                        break;
                    default:
                        net = "other";
                }
                return net;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when the active network is connected but is neither WIFI nor MOBILE, or after a
        // caught exception.
        return "other";
    }

    /**
     * Unlike getNetworkTypeName, this uses the NetworkInfo subtype and does not check whether the
     * network is connected. It returns "outofnetwork" when there is no manager or no active
     * network.
     */
    public static String getNetworkDetailType(final Context c) {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return "outofnetwork";
        }

        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == networkInfo) {
            return "outofnetwork";
        }

        // type stays null for any network type other than Wi-Fi or mobile, and for any subtype not
        // listed, and then becomes "exception". For example, an Ethernet network returns
        // "exception".
        String type = null;
        switch (networkInfo.getType()) {
            case (ConnectivityManager.TYPE_WIFI):
                type = "wifi";
                break;
            case (ConnectivityManager.TYPE_MOBILE):
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        type = "UNKOWN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        type = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        type = "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        type = "1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        type = "EVDO_0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        type = "EVDO_A";
                        break;
                    // All subtypes in this group, including LTE, return the same "WCDMA" label.
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case 19:
                        type = "WCDMA";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        if (null == type) {
            type = "exception";
        }
        return type;
    }

    /**
     * Maps the network operator code to "mobile", "unicom" or "telecom". An empty code or any
     * unlisted code gives "other". There is no try block here, so an exception from the telephony
     * service reaches the caller.
     */
    public static String getOperatorName(Context context) {
        String operator =
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        String re = "other";
        if (TextUtils.isEmpty(operator)) {
            re = "other";
        } else {
            switch (operator) {
                case "46000":
                case "46002":// yidong
                    re = "mobile";
                    break;
                case "46001":// liantong
                    re = "unicom";
                    break;
                case "46003":// dianxin
                    re = "telecom";
                    break;
            }
        }
        return re;
    }


    /**
     * Walks every network interface in enumeration order and returns the first non-loopback
     * address that parses as IPv4. It returns "" when there is none or when any step throws.
     */
    @SuppressLint("DefaultLocale")
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en =
                         NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr =
                             intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(ipAddress);
                        if (isIPv4) {
                            return ipAddress;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Classifies the subscriber ID by its leading digits: "46000", "46002" or "46007" give "0",
     * "46001" gives "1", and "46003" gives "2". An empty ID, an unmatched prefix or an exception
     * gives "".
     */
    public static String getOperatorCode(final Context context) {
        String code = "";
        try {
            final TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String str = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(str)) {
                return code;
            } else if (str.startsWith("46000") || str.startsWith("46002")
                    || str.startsWith("46007")) {
                return "0";
            } else if (str.startsWith("46001")) {
                return "1";
            } else if (str.startsWith("46003")) {
                return "2";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Returns the lowercase name of the active network's state, for example "connecting". It
     * returns "" when there is no manager, no active network, an unlisted state or an exception.
     */
    public static String getNetworkStateName(final Context context) {
        String state = "";
        try {
            final ConnectivityManager connectManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectManager != null) {
                final NetworkInfo active = connectManager.getActiveNetworkInfo();
                if (active != null) {
                    switch (active.getState()) {
                        case UNKNOWN:
                            state = "unknown";
                            break;
                        case DISCONNECTED:
                            state = "disconnected";
                            break;
                        case DISCONNECTING:
                            state = "disconnecting";
                            break;
                        case CONNECTED:
                            state = "connected";
                            break;
                        case CONNECTING:
                            state = "connecting";
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return state;
    }
}
