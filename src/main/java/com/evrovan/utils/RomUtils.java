/*
 * Identifies the device's vendor ROM and CPU type from Build fields and from system properties
 * read through SystemProperties. Each is* check tests its own markers, and isSpecialRom ORs them
 * together. getEmuiVersion parses a version number. getRomInfo builds a vendor/version label once
 * and caches it in the two static fields under the class lock. Most checks treat an empty or
 * missing property as a negative answer.
 */
package com.evrovan.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtils {

    /**
     * getRomInfo sets this once a label has been built, so even an empty label is cached and never
     * rebuilt.
     */
    private static boolean romInfoCached = false;
    private static String romInfo = "";

    public static String getSystemProperty(String propName) {
        return SystemProperties.getProperty(propName);
    }

    /**
     * Uses Build.CPU_ABI rather than the ro.product.cpu.abi property and matches prefixes such as
     * x86 and x86_64 ignoring case.
     */
    public static boolean isX86Cpu() {
        String abi = getCpuAbi();
        return !TextUtils.isEmpty(abi) && abi.toLowerCase().startsWith("x86");
    }

    public static String getCpuAbiProperty() {
        return getSystemProperty("ro.product.cpu.abi");
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    /**
     * 判断是否是YunOS系统
     */
    @SuppressLint("DefaultLocale")
    public static boolean isYunOs() {
        boolean isYunOs = false;

        // Probes only on API 21 and 22; every other level returns false without reading anything.
        // It calls android.os.SystemProperties.get by reflection directly, so these reads bypass
        // the normalizing cache in SystemProperties.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            long time = System.currentTimeMillis();
            try {
                Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
                String version = (String) get.invoke(null, "ro.yunos.version");
                String vmName = (String) get.invoke(null, "java.vm.name");
                // Either marker is enough: a vm name containing lemur in any case, or a non-blank
                // ro.yunos.version.
                if ((vmName != null && vmName.toLowerCase().contains("lemur")) || (version != null && version.trim().length() > 0)) {
                    isYunOs = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (DebugLog.debugEnabled) {
                DebugLog.log("RomUtils", "isYunOS : " + isYunOs + ", cost : " + (System.currentTimeMillis() - time));
            }
        }
        return isYunOs;
    }

    public static boolean isHuawei() {
        boolean isHuawei = false;
        try {
            String manufacturer = Build.MANUFACTURER;
            // Case-sensitive match on the manufacturer, unlike most checks here, which lowercase
            // first.
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI")) {
                isHuawei = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isHuawei;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        String manufacturer = getSystemProperty("ro.build.display.id");
        // Matches flyme anywhere in the build display id, ignoring case.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("flyme");
    }

    public static boolean isQiku() {
        String manufacturer = Build.MANUFACTURER;
        // Case-sensitive: only the exact substring QiKU in the manufacturer counts.
        return (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("QiKU"));
    }

    public static boolean isLetv() {
        return !TextUtils.isEmpty(getSystemProperty("ro.letv.eui"));
    }

    /**
     * Checks Build.BRAND first and returns true at once on a case-insensitive oppo match. Only
     * otherwise does it read ro.product.brand, so the property lookup happens only for
     * non-matching brands.
     */
    public static boolean isOppo() {
        boolean isOppo = false;
        try {
            String manufacturer = Build.BRAND;
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("oppo")) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String manufacturer = getSystemProperty("ro.product.brand");
        if (!TextUtils.isEmpty(manufacturer)) {
            isOppo = manufacturer.toLowerCase().contains("oppo");
        }
        return isOppo;
    }

    public static boolean isVivo() {
        String manufacturer = getSystemProperty("ro.vivo.os.name");
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains("funtouch");
    }

    public static boolean isVibeUi() {
        String manufacturer = Build.FINGERPRINT;
        // The incremental-version property is read only when FINGERPRINT is empty; a non-empty
        // fingerprint without VIBEUI_V2 returns false with no second look.
        return !TextUtils.isEmpty(manufacturer) ? manufacturer.contains("VIBEUI_V2") : (!TextUtils.isEmpty(manufacturer = getSystemProperty("ro.build.version.incremental")) && manufacturer.contains("VIBEUI_V2"));
    }

    public static boolean isCoolpad() {
        String model = Build.MODEL;
        String fingerprint = Build.FINGERPRINT;
        return (!TextUtils.isEmpty(model) && model.toLowerCase().contains("coolpad"))
                || (!TextUtils.isEmpty(fingerprint) && fingerprint.toLowerCase().contains("coolpad"));
    }

    /**
     * The fingerprint is read only when the manufacturer is empty; a non-empty manufacturer
     * matching neither nubia nor zte gives false.
     */
    public static boolean isNubiaOrZte() {
        boolean bRet = false;
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            bRet = manufacturer.toLowerCase().contains("nubia") || manufacturer.toLowerCase().contains("zte");
        } else {
            String fingerprint = Build.FINGERPRINT;
            if (!TextUtils.isEmpty(fingerprint)) {
                bRet = fingerprint.toLowerCase().contains("nubia") || fingerprint.toLowerCase().contains("zte");
            }
        }
        return bRet;
    }

    /**
     * Short-circuits left to right, so once one check holds, the later checks and their property
     * reads are skipped.
     */
    public static boolean isSpecialRom() {
        return isMiui() || isHuawei() || isFlyme() || isQiku() || isOppo() || isVivo()
                || isLetv() || isNubiaOrZte() || isVibeUi()
                || isCoolpad()
                ;
    }

    /**
     * Keeps everything after the first underscore and parses it, defaulting to 4.0 on any failure.
     * For example X_9.1 gives 9.1. An empty property leaves an empty string that fails to parse,
     * so the result stays 4.0. A value without an underscore is parsed whole, so 10.1.0 fails and
     * also gives 4.0.
     */
    public static double getEmuiVersion() {
        double emuiVersion = 4.0;
        try {
            String emuiVersionTmp = getSystemProperty("ro.build.version.emui");
            String version = emuiVersionTmp.substring(emuiVersionTmp.indexOf("_") + 1);
            emuiVersion = Double.parseDouble(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiVersion;
    }

    /**
     * Synchronized so concurrent first callers build the label only once; later calls return the
     * cached field without reading properties again.
     */
    public synchronized static String getRomInfo() {
        if (romInfoCached) {
            return romInfo;
        }

        long time = System.currentTimeMillis();
        romInfo = buildRomInfo();
        romInfoCached = true;
        if (DebugLog.debugEnabled) {
            DebugLog.log("RomUtils", "getRomInfo cost time : " + (System.currentTimeMillis() - time));
        }
        return romInfo;
    }

    /**
     * Checks marker properties in a fixed priority order, and the first non-empty one decides the
     * label. The label is a fixed prefix plus that property and, in some branches, a second
     * property. If no marker is set, it falls back to the build fingerprint, a slash and
     * ro.build.rom.id. getSystemProperty yields an empty string for unset properties, so a missing
     * second part leaves a trailing separator: fingerprint abc with no rom id gives abc/.
     */
    private static String buildRomInfo() {
        String romInfo = "";
        try {
            String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(miuiVersion)) {
                romInfo = "XiaoMi/MIUI/" + miuiVersion;
            } else {
                String emuiVersion = getSystemProperty("ro.build.version.emui");
                if (!TextUtils.isEmpty(emuiVersion)) {
                    romInfo = "HuaWei/EMOTION/" + emuiVersion;
                } else {
                    String colorosVersion = getSystemProperty("ro.build.version.opporom");
                    if (!TextUtils.isEmpty(colorosVersion)) {
                        romInfo = "Oppo/COLOROS/" + colorosVersion;
                    } else {
                        String smartisanVersion = getSystemProperty("ro.smartisan.version");
                        if (!TextUtils.isEmpty(smartisanVersion)) {
                            romInfo = "SMARTISAN/" + smartisanVersion;
                        } else {
                            String vivo_os_version = getSystemProperty("ro.vivo.os.build.display.id");
                            if (!TextUtils.isEmpty(vivo_os_version)) {
                                romInfo = "vivo/FUNTOUCH/" + vivo_os_version;
                            } else {
                                String nubia_os_version = getSystemProperty("ro.build.nubia.rom.name");
                                if (!TextUtils.isEmpty(nubia_os_version)) {
                                    String nubia_code_version = getSystemProperty("ro.build.nubia.rom.code");
                                    romInfo = "Zte/NUBIA/" + nubia_os_version + "_" + nubia_code_version;
                                } else {
                                    String flymeVersion = getSystemProperty("ro.meizu.product.model");
                                    if (!TextUtils.isEmpty(flymeVersion)) {
                                        // The marker is the product model property, but the
                                        // label's version part comes from ro.build.display.id.
                                        romInfo = "Meizu/FLYME/" + getSystemProperty("ro.build.display.id");
                                    } else {
                                        String htcOsVersion = getSystemProperty("ro.aa.romver");
                                        if (!TextUtils.isEmpty(htcOsVersion)) {
                                            romInfo = "htc/" + htcOsVersion + "/" + getSystemProperty("ro.build.description");
                                        } else {
                                            String lewaVersion = getSystemProperty("ro.lewa.version");
                                            if (!TextUtils.isEmpty(lewaVersion)) {
                                                romInfo = "tcl/" + lewaVersion + "/" + getSystemProperty("ro.build.display.id");
                                            } else {
                                                String didowVersion = getSystemProperty("ro.build.tyd.kbstyle_version");
                                                if (!TextUtils.isEmpty(didowVersion)) {
                                                    romInfo = "dido/" + didowVersion;
                                                } else {
                                                    String amigoVersion = getSystemProperty("ro.gn.gnromvernumber");
                                                    if (!TextUtils.isEmpty(amigoVersion)) {
                                                        romInfo = "amigo/" + amigoVersion + "/" + getSystemProperty("ro.build.display.id");
                                                    } else {
                                                        String lenovoVersion = getSystemProperty("ro.lenovo.series");
                                                        if (!TextUtils.isEmpty(lenovoVersion)) {
                                                            // Likewise the label takes
                                                            // ro.build.version.incremental, not the
                                                            // ro.lenovo.series marker.
                                                            romInfo = "Lenovo/VIBE/" + getSystemProperty("ro.build.version.incremental");
                                                        } else {
                                                            romInfo = getSystemProperty("ro.build.fingerprint") + "/" + getSystemProperty("ro.build.rom.id");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // A throwable before any branch assigns leaves the empty string, which getRomInfo then
            // caches.
            e.printStackTrace();
        }
        return romInfo;
    }

}
