/*
 * Gathers device and SIM identifiers (an IMEI-style ID, IMSI, ICCID, Wi-Fi MAC, CPU serial and a
 * random UUID) from Android system services and from files read through shell commands. It keeps
 * them in static fields so later calls reuse them, and it also saves the IMEI value in the
 * "paysdk" shared preferences so it survives restarts. Most lookups reach Android through
 * PaySdkManager.application, so that field must be set before they run. When a source gives
 * nothing usable, each getter tries further sources in a fixed order, and the IMEI finally falls
 * back to a generated clock-plus-random value.
 */
package com.evrovan.novel.paysdk.utils;

import android.R;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evrovan.novel.paysdk.PaySdkManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.UUID;

public class MobileUtil {

    /**
     * Generated once per process by getUuid and never persisted, so it changes after each restart.
     */
    private static String uuid = null;
    /**
     * Overwritten on every getImei call, either from preferences or from a fresh lookup.
     */
    private static String imei = null;
    /**
     * Null means not yet looked up; getImsi stores "" after a failed lookup, so it never retries
     * once any value is set.
     */
    private static String sIMSI = null;
    /**
     * cpu 序列号
     */
    private static String cpuSerial = null;

    /**
     * Holds the URL-encoded MAC; while it is null or empty, getMac performs the lookup again.
     */
    private static String mMac;


    /**
     * Tries sources in order: the saved preference, then the telephony device ID, then
     * Installation.id, then creatIMEI. It always writes the result back with commit(), which saves
     * synchronously, so the first value it chooses is reused on every later call and across
     * restarts.
     */
    public synchronized static String getImei() {
        String localImei = PaySdkManager.application.getSharedPreferences("paysdk", Context.MODE_PRIVATE).getString("imei", "");
        if (!TextUtils.isEmpty(localImei)) {
            imei = localImei;
        } else {

            TelephonyManager telephonyManager = (TelephonyManager) PaySdkManager.application.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = null;
            try {
                // Throws without the phone-state permission; the exception is swallowed, szImei
                // stays null, and the else branch generates an ID.
                szImei = telephonyManager.getDeviceId();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!TextUtils.isEmpty(szImei)) {
                boolean useImei = true;
                // Keeps -1 when the ID is not numeric, so the zero test below rejects only IDs
                // that parse to 0, such as "000000000000000".
                long szImeiVal = -1;
                try {
                    szImeiVal = Long.parseLong(szImei);
                } catch (Exception ex) {

                }
                // A device ID such as "12345" (five characters) fails the length test, and so does
                // any ID containing "null".
                if (szImei.contains("null") || szImei.contains("NULL") || szImeiVal == 0 || szImei.length() < 6) {
                    useImei = false;
                }

                if (!useImei) {
                    // imei 为null时使用updid
                    szImei = Installation.id(PaySdkManager.application);
                }
                // The Installation.id result gets the same text and length checks, though not the
                // numeric-zero check.
                if (szImei != null) {
                    if (szImei.contains("null") || szImei.contains("NULL") || szImei.length() < 6) {
                        szImei = creatIMEI();
                    }
                }
                if (TextUtils.isEmpty(szImei)) {
                    szImei = creatIMEI();
                }
                imei = szImei;
            } else {
                imei = creatIMEI();
            }
        }
        if (TextUtils.isEmpty(imei)) {
            imei = creatIMEI();
        }
        // Runs on every path, including when the value came from preferences.
        PaySdkManager.application.getSharedPreferences("paysdk", Context.MODE_PRIVATE).edit().putString("imei", imei).commit();
        return imei;
    }

    /**
     * Appends a random number from 0 to 999999, without padding, to the millisecond clock. A
     * random 42 adds only two digits, so the length of the result varies.
     */
    private static String creatIMEI() {
        Random rd = new Random();
        String IMEI = System.currentTimeMillis() + "" + rd.nextInt(1000000);
        return IMEI;
    }

    public static String getCommonUrlParams() {
        // Reads the PaySdkManager fields as they are at call time and does not encode them; eid is
        // fixed at 10000.
        return "&versioncode=" + getVersionCode() + "&eid=10000&ppid=" + PaySdkManager.sUserId + "&cuuid=" + PaySdkManager.cuuid + "&iccid=" + PaySdkManager.iccid + "&imsi=" + PaySdkManager.sIMSI;
    }

    public static int getVersionCode() {
        // Fixed constant sent as versioncode by getCommonUrlParams.
        int version = 3601;
        return version;
    }

    /**
     * 获取cpu serialid
     */
    public synchronized static String getCpuSerial() {
        // getCpuInfo can return null, so the shell read repeats on every call until a Serial line
        // is found.
        if (TextUtils.isEmpty(cpuSerial)) {
            cpuSerial = getCpuInfo();
        }
        return cpuSerial;
    }

    /**
     * Scans every line of /proc/cpuinfo and keeps the text after the first colon of the last line
     * containing "Serial". For example, "Serial\t\t: 0000abcd" gives " 0000abcd" with its leading
     * space intact. The method returns null when no such line exists or an IOException occurs.
     */
    public static String getCpuInfo() {
        String str = null, strCpuid = null;
        java.lang.Process pp = null;
        LineNumberReader input = null;

        try {
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            while (true) {
                str = input.readLine();
                if (str == null) {
                    break;
                }
                if (str.indexOf("Serial") > -1) {
                    strCpuid = str.substring(str.indexOf(":") + 1, str.length());
                }
            }
            input.close();
            ir.close();
        } catch (IOException ex) {
        } finally {
            // Runs on both the success and failure paths, so the child process is destroyed even
            // when reading throws.
            closeProcess(pp, input);
        }
        return strCpuid;
    }

    /**
     * Closes the reader, the process's stdin and its stderr, then destroys the process. Each close
     * has its own catch so that a failure does not skip the steps after it.
     */
    private static void closeProcess(java.lang.Process pp, LineNumberReader input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
        }
        if (pp != null) {
            try {
                pp.getOutputStream().close();
            } catch (IOException e) {
            }
            try {
                pp.getErrorStream().close();
            } catch (IOException e) {
            }
            pp.destroy();
        }
    }


    /**
     * 获取Mac 地址
     */
    public synchronized static String getMac() {
        if (!TextUtils.isEmpty(mMac)) {
            return mMac;
        }
        String Mac = getLocalMacAddress();
        if (!TextUtils.isEmpty(Mac)) {
            try {
                Mac = Utils.urlEncode(Mac);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mMac = Mac;
            return mMac;
        }
        String result = "";
        // Starts as the WifiManager result, which is null or empty here; the file read replaces it
        // only if a line is read.
        String Mac2 = Mac;
        java.lang.Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            // Stops after the first line that is read, so only that line is used.
            while (result != null) {
                result = input.readLine();
                if (result != null) {
                    Mac2 = result.trim();
                    break;
                }
            }
            input.close();
            ir.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeProcess(pp, input);
        }
        try {
            Mac2 = Utils.urlEncode(Mac2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty result is cached here too, but because the early return tests for emptiness,
        // the next call looks the MAC up again.
        mMac = Mac2;
        return mMac;
    }

    /**
     * Returns null when the Wi-Fi service or connection info is missing, or when any exception
     * occurs.
     */
    public synchronized static String getLocalMacAddress() {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) PaySdkManager.application.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    mac = info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    public synchronized static String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    /**
     * Trims the value and removes underscores, then blanks any value that parses as numeric zero.
     * For example, " 0_0 " becomes "00", which parses to 0 and returns "". "abc_1" returns "abc1".
     * Null and blank input give "".
     */
    public static String safeCheck(String s) {
        String ret = "";
        if (s != null && s.trim().length() != 0) {
            ret = s.trim();
            ret = ret.replaceAll("_", "");
        }
        long retVal = -1;
        try {
            retVal = Long.parseLong(ret);
        } catch (Exception ex) {

        }

        if (retVal == 0)
            ret = "";

        return ret;
    }

    /**
     * Not synchronized, unlike the other getters. Only a SecurityException from the primary lookup
     * is caught, so other exceptions reach the caller.
     */
    public static String getImsi() {
        if (sIMSI != null) {
            return sIMSI;
        }
        try {
            sIMSI = ((TelephonyManager) PaySdkManager.application.getApplicationContext().getSystemService(
                    Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(sIMSI)) {
            // An empty primary result, or one blocked by the permission check, falls through to
            // the dual-SIM probes.
            sIMSI = checkSecondImsi();
        }
        if (sIMSI == null) {
            // Storing "" rather than null makes the early return above hit on every later call.
            sIMSI = "";
        }
        return sIMSI;
    }


    /**
     * 通过各厂商的双卡接口尝试获取第二张卡的IMSI
     */
    private static String checkSecondImsi() {

        String str = null;
        try {
            TelephonyManager telephonyManager2 = (TelephonyManager) PaySdkManager.application
                    .getSystemService("phone2");
            str = telephonyManager2.getSubscriberId();

            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        } catch (Exception e) {
        }

        // 酷派
        try {
            Class<?> localClass = Class.forName("com.yulong.android.telephony.CPTelephonyManager");
            if (localClass != null) {
                Constructor<?> constructor = localClass.getConstructor(Context.class);
                if (constructor != null) {
                    Object coolPadTelephonyManager = constructor.newInstance(PaySdkManager.application);
                    Method getCoolPadImsi = localClass.getDeclaredMethod("getDualSubscriberId", int.class);
                    if (getCoolPadImsi != null) {
                        // The method is found with getDeclaredMethod, so it may be non-public;
                        // setAccessible allows the call.
                        getCoolPadImsi.setAccessible(true);
                        Object coolPadImsi = getCoolPadImsi.invoke(coolPadTelephonyManager, 2);
                        if (coolPadImsi instanceof String || coolPadImsi instanceof R.integer) {
                            str = coolPadImsi.toString();
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(str)) {
                return str;
            }

        } catch (Exception e) {
        }

        try {
            TelephonyManager telephonymanager = (TelephonyManager) PaySdkManager.application
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Method getSimSerialNumberGemini = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini",
                    int.class);
            str = (String) getSimSerialNumberGemini.invoke(telephonymanager, 1);

            if (!TextUtils.isEmpty(str)) {
                return str;
            }

        } catch (Exception e) {

        }

        try {
            Class<?> msimTelephonyClass = Class.forName("android.telephony.MSimTelephonyManager");
            if (msimTelephonyClass != null) {

                Constructor<?> constructor = msimTelephonyClass.getConstructor(Context.class);
                if (constructor != null) {
                    Object msimTelephonyManager = constructor.newInstance(PaySdkManager.application);
                    Method getIMSIBySubId = msimTelephonyClass.getDeclaredMethod("getSubscriberId", int.class);
                    str = (String) getIMSIBySubId.invoke(msimTelephonyManager, 1);

                }
            }

            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        } catch (Exception e) {

        }

        return str;

    }


    /**
     * 获取ICCID
     */
    public static String getICCID() {
        String iccid = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) PaySdkManager.application
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }

            iccid = telephonyManager.getSimSerialNumber();
            if (iccid == null) {
                return "";
            }
            iccid = iccid.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return iccid;
    }


}
