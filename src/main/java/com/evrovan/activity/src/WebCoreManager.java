/*
 * Decides at startup whether the custom WebView core is loaded, and publishes the result through
 * PlaybackSettings. initAsync runs initCore on a pool thread when the SDK is supported. initCore
 * checks the paths and version stored by CoreConfig in InitPreferences, rejects blacklisted
 * devices, asks SCoreWebViewLoader to load the core, and then registers an observer that stores
 * paths for a newly delivered core package. Video lists from VideoListManager reach the loader
 * through applyCoreLibrary. StatisticsReporter logs outcomes under event "68".
 */
package com.evrovan.activity.src;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralrorex.score.SCoreNetLogController;
import com.ralrorex.score.SCoreWebViewLoader;
import com.evrovan.app.InitPreferences;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.AppStartTimer;
import com.evrovan.app.stats.DataSend;
import com.evrovan.config.ConfigProviderImpl;
import com.evrovan.iplugin.config.IConfigProvider;
import com.evrovan.search.nativecrash.NativeCrashReporter;
import com.evrovan.utils.RomUtils;
import com.evrovan.utils.ThreadPoolHolder;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.VersionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebCoreManager {

    public static final String TAG = WebCoreManager.class.getSimpleName();

    /**
     * Combines persisted paths read from prefs with an in-memory version and work directory that
     * configureCore sets.
     */
    private CoreConfig coreConfig;
    private VideoListManager videoLists;

    /**
     * Created eagerly, so CoreConfig and VideoListManager exist on first class use.
     */
    private static final WebCoreManager INSTANCE = new WebCoreManager();

    private WebCoreManager() {
        coreConfig = new CoreConfig();
        videoLists = new VideoListManager();
    }

    public static WebCoreManager getInstance() {
        return INSTANCE;
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static void initAsync() {
        if(!WebCoreManager.isSupported()) {
            return;
        }

        // Runs off the caller's thread. If initCore throws, the error is printed, and observer
        // registration is skipped when the throw comes before it.
        ThreadPoolHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();

                try {
                    WebCoreManager.getInstance().initCore();
                } catch (Throwable th) {
                    th.printStackTrace();
                }

                if (SogouConstants.verboseLog) {
                    AppStartTimer.logStat("initWebCoreManager : " + (System.currentTimeMillis() - time));
                }
            }
        });
    }


    public void initCore() {
        // A complete config on an allowed device tries to load the core. A blacklisted device is
        // reset to mode 0 and level 0, but loaded is set and the level becomes the stored version,
        // so isCoreReady is true while isCoreEnabled is false.
        if (isCoreConfigComplete()) {
            if (!isBlacklistedDevice()){
                verifyAndLoadLocal();
            } else {
                resetConfig();
                setPlaybackFlag(1);
                PlaybackSettings.setLevel(coreConfig.readCoreVersion());
            }
        } else {
            resetConfig();
        }

        ConfigProviderImpl.getInstance().getFirstUseConfigDir("web_core");

        ConfigProviderImpl.getInstance().registerObserver(
                "web_core", new IConfigProvider.IConfigObserver() {
                    @Override
                    public void onConfigUpdate(String rootPath, int version) {
                        // Only stores the new paths and version here. Loading still happens in
                        // verifyAndLoadLocal on a later initCore.
                        StatisticsReporter.reportCode4(version);
                        coreConfig.saveRootPath(rootPath);
                        coreConfig.saveSoPath(rootPath);
                        coreConfig.savePlatformPath(rootPath);
                        coreConfig.saveApkPath(rootPath);
                        coreConfig.savePropertiesPath(rootPath);
                        coreConfig.saveCoreVersion(version);

                        // Needs the files on disk too, because getValidSoPath checks that the
                        // directory exists.
                        if (isCoreConfigComplete()) {
                            setPlaybackFlag(1);
                            updateVideoLists(version);
                        }
                    }
                });
    }

    private void resetConfig() {
        // configure(false, 0, 0, false) leaves loaded false and mode 0.
        configureCore(0, 0, "");
    }

    private void verifyAndLoadLocal() {
        String sclinkPath = coreConfig.getApkPath();
        List<String> soPaths = new ArrayList<>();
        soPaths.add(coreConfig.getSoPath());
        // The stored .so path and the checked one are both passed. The second is null when neither
        // candidate directory exists.
        soPaths.add(coreConfig.getValidSoPath());

        boolean isLoaded = SCoreWebViewLoader.loadWebView(
                SogouApplication.getInstance(), sclinkPath, soPaths);
        if (isLoaded) {
            int version = coreConfig.readCoreVersion();
            // Mode 1 makes setMode also set loaded, so isCoreReady and isCoreEnabled both become
            // true.
            configureCore(1, version, coreConfig.getPropertiesPath());
            // configureCore has just set the in-memory version to this version, so
            // applyCoreLibrary's version check passes.
            if (version < 313) applyCoreLibrary(version);
        } else {
            // A failed load is logged with the stored version and then handled like a blacklisted
            // device.
            DataSend.sendLogWithValue("-150","-150", "" + coreConfig.readCoreVersion());
            resetConfig();
            setPlaybackFlag(1);
            PlaybackSettings.setLevel(coreConfig.readCoreVersion());
        }
    }

    private void configureCore(int mode, int level, String workDir) {
        // loaded and debug are always passed as false. loaded ends true only when mode is 1.
        PlaybackSettings.configure(false, mode, level, false);
        coreConfig.setVersion(level);
        coreConfig.setPath(workDir);
        NativeCrashReporter.saveCoreVersion(level);
    }

    private void setPlaybackFlag(int version) {
        // A value of 1 sets loaded and any other value clears it.
        PlaybackSettings.setEnabledFromFlag(version);
    }

    public boolean isCoreReady() {
        return PlaybackSettings.isLoaded();
    }

    public boolean isCoreEnabled() {
        return PlaybackSettings.isModeEnabled();
    }

    /**
     * Each report sends event "68" with a sub-code and the version as text, and each skip method
     * does nothing. reportCode5, reportCode5Retry, reportCode5Fallback, reportCode5Final and
     * reportCode5Extra all send sub-code "5".
     */
    public static class StatisticsReporter {
        public static void reportCode1(int ver) {
            DataSend.sendLogWithValue("68","1", "" + ver);
        }
        public static void reportCode2(int ver) {
            DataSend.sendLogWithValue("68","2", "" + ver);
        }
        public static void reportCode3(int ver) {
            DataSend.sendLogWithValue("68","3", "" + ver);
        }
        public static void skipCode4(int ver) {
        }
        public static void reportCode5(int ver) {
            DataSend.sendLogWithValue("68","5", "" + ver);
        }
        static void skipCode5(int ver) {
        }
        static void reportCode5Retry(int ver) {
            DataSend.sendLogWithValue("68","5", "" + ver);
        }
        static void skipCode5Retry(int ver) {
        }
        static void reportCode5Fallback(int ver) {
            DataSend.sendLogWithValue("68","5", "" + ver);
        }
        static void skipCode5Fallback(int ver) {
        }
        public static void reportCode5Final(int ver) {
            DataSend.sendLogWithValue("68","5", "" + ver);
        }
        static void reportCode4(int ver) {
            DataSend.sendLogWithValue("68","4", "" + ver);
        }
        public static void reportCode5Extra(int ver) {
            DataSend.sendLogWithValue("68","5", "" + ver);
        }
        public static void reportCode6(int ver) {
            DataSend.sendLogWithValue("68","6", "" + ver);
        }
    }

    public boolean applyVersionCheck(int version) {
        // Sub-code "5" is logged only when the loader rejects the version.
        boolean isWhitelisted = isVersionSupported(version);
        if (isWhitelisted) {
            StatisticsReporter.skipCode5(version);
        } else{
            StatisticsReporter.reportCode5Retry(version);
        }
        return isWhitelisted;
    }

    public boolean verifyCoreFile(String dir, File main, int version) {
        // Sub-code "5" is logged only when file verification fails.
        boolean isVerified = FileCopyUtils.verifyFile(dir, main);
        if (isVerified) {
            StatisticsReporter.skipCode5Fallback(version);
        } else{
            StatisticsReporter.reportCode5Final(version);
        }
        return isVerified;
    }

    public boolean checkVersionRange(int minVer, int maxVer, int version) {
        int currentVer = SogouApplication.VERSION_CODE;
        // The app's own VERSION_CODE is checked, inclusive at both ends, and the version argument
        // is used only for logging. For example, min 100, max 200 and code 150 give true and
        // nothing is logged.
        boolean isBlacklisted = !((currentVer >= minVer) && (currentVer <= maxVer));
        if (isBlacklisted) {
            StatisticsReporter.reportCode5Fallback(version);
        } else{
            StatisticsReporter.skipCode5Retry(version);
        }

        return !isBlacklisted;
    }
    
    // so路径、可用so路径、apk路径均非空且内核版本受支持
    private boolean isCoreConfigComplete() {
        // The checks set bits 1 to 4, and 30 = 2 + 4 + 8 + 16 requires all four. With a missing
        // apk path the mask is 22, so the config is incomplete.
        int mask = 0;
        mask |= TextUtils.isEmpty(coreConfig.getSoPath()) ? 0 : (1 << 1);
        mask |= TextUtils.isEmpty(coreConfig.getValidSoPath()) ? 0 : (1 << 2);
        mask |= TextUtils.isEmpty(coreConfig.getApkPath()) ? 0 : (1 << 3);
        mask |= isVersionSupported(coreConfig.readCoreVersion()) ? (1 << 4) : 0;
        return mask == 30;
    }

    private boolean isBlacklistedDevice() {
        // Any one condition is enough. The range check uses the blacklist restored from prefs or
        // fetched over the network.
        return RomUtils.isX86Cpu()
                || RomUtils.isYunOs() || WebCoreBlacklistManager.getInstance().isBlacklisted(coreConfig.readCoreVersion());
    }

    public static boolean isSupported() {
        return SCoreWebViewLoader.isAndroidSdkSupported(Build.VERSION.SDK_INT);
    }

    private boolean isVersionSupported(int version) {
        return SCoreWebViewLoader.isSupportedVersion(version);
    }

    public static class CoreConfig {
        /**
         * In memory only and set through configureCore. It can differ from readCoreVersion, which
         * reads prefs.
         */
        private int coreVersion;
        private String coreRootPath;

        private InitPreferences prefs;

        CoreConfig() {
            coreVersion = 0;
            coreRootPath = "";
            prefs = InitPreferences.getInstance();
        }

        public int getVersion() {
            return coreVersion;
        }

        private void setVersion(int version) {
            this.coreVersion = version;
        }

        public String getPath() {
            return coreRootPath;
        }

        private void setPath(String path) {
            this.coreRootPath = path;
        }

        private String getSoPath() {
            return prefs.getString("Sweb_core_path_so", null);
        }

        private void saveSoPath(String rootPath) {
            // Every saved path appends the "SogouWebviewLib" subdirectory to the root that the
            // observer receives.
            String fullPath = rootPath + File.separator + "SogouWebviewLib";
            prefs.setString("Sweb_core_path_so", fullPath);
        }

        private String getValidSoPath() {
            String soLibPath = getSoPath();
            // When the platform support .so is missing under the main path, the platform path plus
            // the platform version suffix is used instead. If that directory is missing too, null
            // is returned.
            if(!FileCopyUtils.fileExists(soLibPath + File.separator + "libsogouwebviewchromium_plat_support.so")) {
                soLibPath = prefs.getString("Sweb_core_path_so_platform", null)
                        + VersionUtils.getPlatformVersion();
            }

            return !FileCopyUtils.dirExists(soLibPath) ? null : soLibPath;
        }

        private void savePlatformPath(String rootPath) {
            String fullPath = rootPath + File.separator + "SogouWebviewLib"
                    + File.separator + "PlatformEnv/android";
            prefs.setString("Sweb_core_path_so_platform", fullPath);
        }

        private String getApkPath() {
            return prefs.getString("Sweb_core_path_so_apk", null);
        }

        private void saveApkPath(String rootPath) {
            String fullPath = rootPath + File.separator + "SogouWebviewLib"
                    + File.separator + "SogouWebView.apk";
            prefs.setString("Sweb_core_path_so_apk", fullPath);
        }

        private void saveRootPath(String rootPath) {
            String fullPath = rootPath + File.separator + "SogouWebviewLib";
            prefs.setString("Sweb_core_path_root", fullPath);
        }

        private String getPropertiesPath() {
            return prefs.getString("Sweb_core_path_properties", null);
        }

        private void savePropertiesPath(String rootPath) {
            String fullPath = rootPath + File.separator + "SogouWebviewLib"
                    + File.separator + "properties";
            prefs.setString("Sweb_core_path_properties", fullPath);
        }

        public int readCoreVersion() {
            String versionStr = prefs.getString("Sweb_core_ver", null);
            // An absent or empty value gives 0, and non-numeric text throws NumberFormatException.
            return TextUtils.isEmpty(versionStr) ? 0 :Integer.valueOf(versionStr);
        }

        private void saveCoreVersion(int version) {
            prefs.setString("Sweb_core_ver", "" + version);
        }
    }

    public void updateVideoLists(int version) {
        videoLists.fetchLists(version);
    }

    public void applyCoreLibrary(int version) {
        // Lists are applied only while the core mode is on and only for the version configured in
        // memory. For example, with core 310 configured, lists fetched for 305 are ignored.
        if (!getInstance().isCoreEnabled()) return;
        if (getInstance().getCoreConfig().getVersion() != version) return;

        {
            String whitelist = getInstance().getWhitelistJson(version);
            // A null or empty joined list is skipped, so the loader keeps whatever it had.
            if (!TextUtils.isEmpty(whitelist)) {
                SCoreWebViewLoader.setWhitelist(whitelist);
            }
        }

        {
            // The blacklist is keyed by the PlaybackSettings level, not by the version argument.
            // configureCore sets both to the same value on a successful load.
            int level = PlaybackSettings.getLevel();
            String blacklist = getInstance().getBlacklistJson(level);
            if (!TextUtils.isEmpty(blacklist)) {
                SCoreWebViewLoader.setBlacklist(blacklist);
            }
        }
    }

    @Nullable
    public String getWhitelistJson(int version) {
        // getWhitelist never returns null, but its items can be null, and joinList then returns
        // null.
        StringList whitelist = videoLists.getWhitelist(version);
        return joinList(whitelist.getItems());
    }

    @Nullable
    public String getBlacklistJson(int version) {
        StringList blacklist = videoLists.getBlacklist(version);
        return joinList(blacklist.getItems());
    }

    @Nullable
    private String joinList(List<String> list) {
        // Items are joined with "|". For example, ["a", "b"] gives "a|b", an empty list gives "",
        // and a null list gives null.
        if (list == null) return null;
        StringBuilder sb = new StringBuilder();
        int n = list.size();
        for (int i = 0; i < n; i++) {
            sb.append(list.get(i));
            if (i < n - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    public static void startCoreMonitor() {
        SCoreNetLogController.startNetLog();
    }

    public static void stopCoreMonitor() {
        SCoreNetLogController.stopNetLog();
    }
}
