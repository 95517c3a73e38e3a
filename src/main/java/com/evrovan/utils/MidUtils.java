/*
 * Builds and caches the app's device identifiers: a "mid" derived from the phone's device id or a
 * stored fallback, a 36-character "xid", and also the IMSI, Android ID, channel and a cloud UUID
 * system property. Most getters keep their result in a static field and return it on later calls
 * while it is non-empty. getMid runs generateMid, which calls getDeviceId. getXid reads an
 * existing xid from preferences and then from a hidden file in four directories, and generates and
 * writes a new one only when none is found. setCookies pushes both ids into WebView cookies for
 * two domains, and getEncryptedMid prefixes the mid with a channel-dependent hash and encodes it
 * with a key from the native bridge.
 */
package com.evrovan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.components.JniBridge;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.StringEncoder;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

/** 获取应用的唯一标示mid */
public class MidUtils {

    /** xid长度 */
    private static final int SIZE_XID = 36;
    /** 生成的 xid 缓存key */
    private static final String XID = "xid";

    /**
     * Guards initMid so generateMid runs once per reset; getMid clears it whenever mid is still
     * empty, so a call that produced nothing is retried on the next getMid.
     */
    private static boolean initialized = false;
    private static String mid = "";
    private static String xid = "";
    /**
     * Once non-empty, getXid returns this without rereading storage; clearXid resets xid but not
     * this field.
     */
    private static String cachedXid = "";
    private static String distribution = "";
    private static String sourceChannel = "";
    private static String deviceId = "";
    private static String imsi = "";
    private static String androidId = "";
    private static String cloudUuid = "";

    /**
     * While mid is empty every call resets initialized and reruns generation; once mid is set it
     * is returned directly for the life of the process.
     */
    public static synchronized String getMid() {
        if (TextUtils.isEmpty(mid)) {
            synchronized (MidUtils.class) {
                initialized = false;
                initMid();
            }
        }
        return mid;
    }

    /**
     * Encodes only when the mid contains "|", which is the device-id-plus-uid form from
     * generateMid; for example a mid ending in "|a1b2c3" has the bar turned into "%7C", while a
     * plain IMEI-based mid is returned unchanged.
     */
    public static synchronized String getEncodedMid() {
        String encodeMid = getMid();
        try {
            if (encodeMid.contains("|")) {
                encodeMid = URLEncoder.encode(encodeMid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeMid;
    }

    /**
     * Lookup order is the cached value, then the in-memory xid, then stored copies through
     * readXid, and finally a freshly generated one through initXid.
     */
    public static synchronized String getXid() {

        if (!TextUtils.isEmpty(cachedXid)) {
            return cachedXid;
        }

        if (TextUtils.isEmpty(xid)) {

            // readXid gives null only when preferences and all four directories hold nothing,
            // which is the only case that triggers generation.
            xid = readXid();

            if (xid == null) {
                initXid();
            }
        }

        if (xid != null) {
            // A value read back from a file may carry line breaks, which would break the length
            // check below.
            xid = xid.replace("\r\n", "");
            xid = xid.replace("\n", "");
        }

        // Thirty-six is the four-character prefix plus the 32-character hash built in generateXid;
        // any other length wipes every stored copy, so this call returns an empty string and the
        // next call regenerates.
        if (xid.length() != SIZE_XID) {
            if (DebugLog.debugEnabled) {
                DebugLog.error("MidUtils", "getXid: xid length not 36");
            }
            MidUtils.clearXid();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.debug("MidUtils", "getXid  sXid = " + xid);
        }
        cachedXid = xid;
        return xid;
    }

    private static void initMid() {
        if (!initialized) {
            generateMid();
            initialized = true;
        }
    }

    /**
     * Picks a base id, shapes it, then prefixes four hash characters; a 15-digit IMEI gives a
     * 19-character mid, while a 13-digit millisecond timestamp becomes "timestamp|uid6" and a
     * 24-character mid.
     */
    private static void generateMid() {
        SogouPrefs sp = SogouPrefs.getInstance();
        String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("MidUtils", "device id : " + deviceId);
            }

            // Placeholder IMEIs are treated as missing so they fall through to the stored or
            // timestamp fallback; this local shadows the static deviceId field.
            if (deviceId.equals("0") || deviceId.equals("000000000000000")) {
                deviceId = null;
            }
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("MidUtils", "device id is null.");
            }
            // With no device id at all, a mid saved earlier from a real device id takes precedence
            // over any fallback.
            String gen_mid = sp.readString("generated_mid", "");
            if (!TextUtils.isEmpty(gen_mid)) {
                mid = gen_mid;
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("MidUtils", "cached mid : " + mid);
                }
                return;
            }
        }

        // The fallback base id is persisted under "mid", so a timestamp created once keeps the mid
        // stable across restarts.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = sp.readString("mid", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "" + System.currentTimeMillis();
                sp.commitString("mid", deviceId);
            }
        }

        if (!TextUtils.isEmpty(deviceId)) {
            // Lengths 14 to 16 are kept as they are; anything else is cut to at most 13 characters
            // and tagged with the stored uid.
            if (deviceId.length() > 16 || deviceId.length() < 14) {
                if (deviceId.length() > 13) {
                    deviceId = deviceId.substring(0, 13);
                }

                // The six-character uid is saved on first use so later regenerations produce the
                // same suffix.
                String uid = sp.readString("uid", "");
                if (TextUtils.isEmpty(uid)) {
                    UUID appId = UUID.randomUUID();
                    uid = appId.toString();
                    if (uid.length() > 6) {
                        uid = uid.substring(0, 6);
                    }
                    sp.commitString("uid", uid);
                }
                deviceId = deviceId + "|" + uid;
            }

            // This local shadows the static field until it is assigned on the next lines.
            String mid = Md5Utils.md5String(deviceId + "sogouapp");
            mid = mid.substring(0, 4) + deviceId;
            MidUtils.mid = mid;
        }

        // Saved only once, and only while a real device id is available, so the device-id-less
        // branch above can reuse it later.
        if(!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(MidUtils.getDeviceId()) && !sp.contains("generated_mid")){
            sp.commitString("generated_mid", mid);
        }

    }

    /**
     * Order is the cached field, then the "cached_imei" preference, then TelephonyManager; an
     * empty result is not cached, so the lookup repeats on the next call.
     */
    public static synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.debug("MidUtils", "try to get deviceId.");
        }
        try {
            String cached_imei = SogouPrefs.getInstance().readString("cached_imei", "");
            if(!TextUtils.isEmpty(cached_imei)){
                deviceId = cached_imei;
                return deviceId;
            }
            TelephonyManager tManager = getTelephonyManager();
            if (tManager != null) {
                String imei = tManager.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    deviceId = imei;
                    // Placeholder values stay in the field for this process but are never
                    // persisted, so a later run queries the telephony service again.
                    if(!imei.equals("0") && !imei.equals("000000000000000")){
                        SogouPrefs.getInstance().commitString("cached_imei", imei);
                    }
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("MidUtils", "deviceId : " + imei);
                    }
                } else {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("MidUtils", "deviceId is null.");
                    }
                }
            } else {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("MidUtils", "telManager is null.");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (DebugLog.debugEnabled) {
                DebugLog.debug("MidUtils", "ex : " + e.toString());
            }
        }
        return deviceId;
    }

    /**
     * Unlike the device id, the IMSI is never persisted; while empty, every call queries the
     * telephony service again.
     */
    public static synchronized String getImsi() {

        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.debug("MidUtils", "try to get imsi.");
        }
        try {
            TelephonyManager tManager = getTelephonyManager();
            if (tManager != null) {
                String subId = tManager.getSubscriberId();
                if (!TextUtils.isEmpty(subId)) {
                    imsi = subId;
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("MidUtils", "imsi : " + subId);
                    }
                } else {
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("MidUtils", "imsi is null.");
                    }
                }
            } else {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("MidUtils", "telManager is null.");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return imsi;
    }

    /**
     * On a throw the identical lookup is attempted once more; null comes back if both attempts
     * fail.
     */
    private static TelephonyManager getTelephonyManager() {
        TelephonyManager telMgr = null;
        try {
            telMgr = (TelephonyManager) SogouApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                telMgr = (TelephonyManager) SogouApplication.getInstance()
                        .getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Throwable t1) {
                t1.printStackTrace();
            }
        }
        return telMgr;
    }

    /**
     * Yields the literal string "false" when the OS check fails or the property lookup throws;
     * since that string is non-empty it is cached and the check runs only once per process.
     */
    public static String getCloudUuid() {
        if (!TextUtils.isEmpty(cloudUuid)) {
            return cloudUuid;
        }

        String uuid = "false";
        try {
            if (isAliyunOs()) {
                uuid = getSystemProperty("ro.aliyun.clouduuid", "false");
            }
        } catch (Throwable e) {
        }

        cloudUuid = uuid;
        return cloudUuid;
    }

    /**
     * Both checks read Java system properties, the VM name containing "lemur" or a
     * "ro.yunos.version" entry, not Android build properties.
     */
    private static boolean isAliyunOs() {
        boolean isAliyunos = (System.getProperty("java.vm.name") != null && System.getProperty(
                "java.vm.name").toLowerCase().contains("lemur"))
                || System.getProperty("ro.yunos.version") != null;

        return isAliyunos;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String, String) through reflection; any
     * failure along the way returns defaultVal.
     */
    private static String getSystemProperty(String propName, String defaultVal) {
        String prop = defaultVal;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[] {
                    String.class, String.class
            });
            prop = (String) get.invoke(null, new Object[] {
                    propName, defaultVal
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return prop;
    }

    /**
     * Concatenates the hex char strings of every signature of a fixed package, not the caller's
     * own, and returns their MD5; returns null when that package is not installed.
     */
    public static String getAppSignature(Context context) {
        String md5String = null;
        try {
            PackageManager pm = context.getPackageManager();
            StringBuilder sb = new StringBuilder();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo("com.evrovan.sgsa.novel", flags);
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures)
                sb.append(signature.toCharsString());

            md5String = sb.toString();

            md5String = Md5Utils.md5String(md5String);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return md5String;
    }

    /**
     * Result is the first four characters of md5(channel + mid + "sogouapp") followed by the mid,
     * then encoded with the native key; any throwable gives null.
     */
    public static String getEncryptedMid(Context context) {
        String ret = null;
        try {
            String idMid = getMid();
            ret = Md5Utils.md5String(getChannel(context) + idMid + "sogouapp");
            ret = ret.substring(0, 4) + idMid;
            ret = StringEncoder.encode(ret, JniBridge.getInstance().getKey());
        } catch (Throwable t) {
            t.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Network names map wifi to 1, other to 0, 2g to 3, 3g to 4 and 4g to 5, and any other name
     * keeps 1; on a throw the fields already put remain in the returned object.
     */
    public static JSONObject getDeviceInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            int networkType = 1;
            String net = NetworkUtils.getNetworkTypeName(context);
            if (net.equals("wifi")) {
                networkType = 1;
            } else if (net.equals("other")) {
                networkType = 0;
            } else if (net.equals("2g")) {
                networkType = 3;
            } else if (net.equals("3g")) {
                networkType = 4;
            } else if (net.equals("4g")) {
                networkType = 5;
            }
            jsonObject.put("network", networkType);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("screen_width", ScreenUtils.getScreenWidth());
            jsonObject.put("distribution", getChannel(context));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same mapping as getDeviceInfo, returned as a string.
     */
    public static String getNetworkType(Context context) {
        String networkType = "1";
        String net = NetworkUtils.getNetworkTypeName(context);
        if (net.equals("wifi")) {
            networkType = "1";
        } else if (net.equals("other")) {
            networkType = "0";
        } else if (net.equals("2g")) {
            networkType = "3";
        } else if (net.equals("3g")) {
            networkType = "4";
        } else if (net.equals("4g")) {
            networkType = "5";
        }
        return networkType;
    }

    /**
     * Hashes the current millis joined with the device id, then prefixes four characters of a
     * second hash salted with "sogou_xid"; with 32-character MD5 strings this yields 36
     * characters, and any other length returns null.
     */
    private static String generateXid() {
        String ret = null;
        try {
            String prefixTimeStamp = Long.toString(System.currentTimeMillis());
            String md5 = Md5Utils.md5String(prefixTimeStamp + getDeviceId());
            ret = Md5Utils.md5String(md5 + "sogou_xid").substring(0, 4) + md5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DebugLog.debugEnabled) {
            DebugLog.debug("MidUtils", "generateXid ret/length = " + ret + "/" + ret.length());
        }

        if (ret.length() != SIZE_XID) {
            if (DebugLog.debugEnabled) {
                DebugLog.error("MidUtils", "generateXid: ret.length !=" + SIZE_XID);
            }
            return null;
        }

        return ret;
    }

    /**
     * Writes the new xid to preferences, the internal files directory, and the public DCIM,
     * Downloads and Pictures directories, in that order.
     */
    private static void initXid() {

        if (DebugLog.debugEnabled) {
            DebugLog.debug("MidUtils", "***initXid enter");
        }
        xid = generateXid();
        if (xid != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("MidUtils", "***initXid md5String=" + xid);
            }
            //backup inside sp
            SogouPrefs.getInstance().commitString(XID, xid);
            //backup to internal files dir
            saveXidToDir(xid, SogouApplication.getInstance().getFilesDir());
            //backup to external storage

            boolean xidDCIMFlag = saveXidToDir(xid, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

            // Each failed public-directory write sends a "9999" log pair, with "1" for DCIM, "3"
            // for Downloads and "2" for Pictures.
            if(!xidDCIMFlag){
                DataSend.sendLogPair("9999", "1");
                if (DebugLog.debugEnabled) {
                    DebugLog.error("MidUtils", "***initXid write to DIRECTORY_DCIM failed");
                }
            }

            boolean xidDWNFlag = saveXidToDir(xid, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));

            if(!xidDWNFlag){
                DataSend.sendLogPair("9999", "3");
                if (DebugLog.debugEnabled) {
                    DebugLog.error("MidUtils", "***initXid write to DIRECTORY_PICTURES failed");
                }
            }

            boolean xidPICFlag = saveXidToDir(xid, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

            if(!xidPICFlag){
                DataSend.sendLogPair("9999", "2");
                if (DebugLog.debugEnabled) {
                    DebugLog.error("MidUtils", "***initXid write to DIRECTORY_DOWNLOADS failed");
                }
            }


            if (DebugLog.debugEnabled) {
                DebugLog.debug("MidUtils", "***initXid finish");
            }
        }

    }

    /**
     * Preferences win; otherwise the files directory, DCIM, Pictures and Downloads are tried in
     * that order and the first non-null value is used. A value found in a file is not copied back
     * into preferences here.
     */
    private static String readXid() {
        String ret = SogouPrefs.getInstance().readString(XID, null);
        if (ret != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("MidUtils", "readXid ret from sp = " + ret);
            }
            return ret;
        }
        ret = readXidFromDir(SogouApplication.getInstance().getFilesDir());

        if (ret == null) {
            ret = readXidFromDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

            if (ret == null) {
                ret = readXidFromDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

                if (ret == null) {
                    ret = readXidFromDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                }
            }
        }

        return ret;
    }

    /**
     * Resets only the in-memory xid and the stored copies; cachedXid keeps whatever it held.
     */
    public static synchronized void clearXid() {

        xid = "";

        SogouPrefs.getInstance().commitString(XID, null);

        deleteXidFile(SogouApplication.getInstance().getFilesDir());
        deleteXidFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        deleteXidFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        deleteXidFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));


    }

    /**
     * Directories that are not available, such as unmounted external storage, are skipped
     * silently, and any error is swallowed.
     */
    private static void deleteXidFile(File dir) {
        try {
            if (!dir.isDirectory()) {
                if (DebugLog.debugEnabled) {
                    DebugLog.error("MidUtils", "readXidFromDir args dir is not dir");
                }
                return;
            }
            File file = new File(dir, getXidFileName());

            if (file == null || !file.exists()) {
                return;
            }
            file.delete();

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns null for a non-directory or empty file content; a read that throws also leaves the
     * result null.
     */
    private static String readXidFromDir(File dir) {
        String xid = null;
        try {
            if (!dir.isDirectory()) {
                if (DebugLog.debugEnabled) {
                    DebugLog.error("MidUtils", "readXidFromDir args dir is not dir");
                }
                return null;
            }

            File file = new File(dir, getXidFileName());
            xid = FileCopyUtils.readFile(file.getPath(), "utf-8");
            if (TextUtils.isEmpty(xid)) {
                return null;
            }


        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (dir != null && DebugLog.debugEnabled) {
            DebugLog.debug("MidUtils", "readXidFromDir dir/ret  = " + dir.getPath() + "/" + xid);
        }

        return xid;
    }

    /**
     * Creates the file if needed and returns true only when the write finishes without throwing;
     * initXid relies on this flag for its failure reports.
     */
    private static boolean saveXidToDir(String xid, File dir) {
        boolean ret = false;
        try {
            if (!dir.isDirectory()) {
                if (DebugLog.debugEnabled) {
                    DebugLog.error("MidUtils", "readXidFromDir args dir is not dir");
                }
                return ret;
            }

            File file = new File(dir, getXidFileName());

            if (!file.exists()) {
                file.createNewFile();
            }

            FileCopyUtils.writeFile(file.getPath(), xid, "utf-8");

            if (DebugLog.debugEnabled) {
                DebugLog.debug("MidUtils", "saveXid2Dir success,dir  = " + dir.getPath());
            }
            ret = true;
        } catch (Throwable t) {
            t.printStackTrace();

        }
        return ret;
    }

    /**
     * The same dot-prefixed name, "." plus md5("xid"), is used in every directory, so reads,
     * writes and deletes all target one file per location.
     */
    private static String getXidFileName() {
        StringBuilder sb = new StringBuilder();
        sb.append(".").append(Md5Utils.md5String(XID));
        return sb.toString();
    }

    /**
     * The first channel seen is stored under "source_channel" and kept, even if getChannel later
     * returns a different value.
     */
    public static synchronized String getSourceChannel(Context context) {
        if (!TextUtils.isEmpty(sourceChannel)) {
            return sourceChannel;
        }

        String originChannel = SogouPrefs.getString("source_channel", "");
        if (TextUtils.isEmpty(originChannel)) {
            originChannel = MidUtils.getChannel(context);
            SogouPrefs.putString("source_channel", originChannel);
        }

        sourceChannel = originChannel;

        return sourceChannel;
    }

    /**
     * Falls back to "update" when the channel reader returns empty or throws; the result is cached
     * for the rest of the process.
     */
    public static synchronized String getChannel(Context context) {
        if (!TextUtils.isEmpty(distribution)) {
            return distribution;
        }
        String channel = "update";
        try {
            channel = ChannelReaderUtil.getChannel(context.getApplicationContext());
            if (TextUtils.isEmpty(channel)) {
                channel = "update";
                if ("update".equals("grey")) {
                    channel = "update";
                }
            }
        } catch (Throwable t) {
            channel = "update";
        }
        distribution = channel;

        return distribution;
    }

    /**
     * A null id from Settings is stored as is and counts as empty, so the next call queries again;
     * a throw caches "UNKNOWN" permanently.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {

            String id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            androidId = id;

        } catch (Throwable t) {
            t.printStackTrace();
            androidId = "UNKNOWN";
        }
        return androidId;
    }

    /**
     * 设置设备信息到CookieStore
     */
    public synchronized static void setCookies() {
        // getXid may generate and write xid files as a side effect here; a throw from any call
        // stops the remaining cookies from being set.
        try {
            WebViewUtils.setCookieSimple(".evrovan.com", "/", "sgmid", getMid());
            WebViewUtils.setCookieSimple(".ralrorex.com", "/", "sgmid", getMid());

            WebViewUtils.setCookieSimple(".evrovan.com", "/", "sgxid", getXid());
            WebViewUtils.setCookieSimple(".ralrorex.com", "/", "sgxid", getXid());

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
