/*
 * Manages the on-disk layout of downloaded configs: each config name gets a directory under
 * configs in the app's files directory, with one subdirectory per version number holding
 * bean.json, the downloaded config.zip, the unpacked config folder and an ok marker. Lookups scan
 * a name's version directories with a FileFilter that records the highest-numbered candidate
 * instead of collecting matches; marked directories are installed versions, and those with
 * config.zip but no marker are pending. processDownload carries a version from archive to
 * installed: md5 check, unpack, web_core content checks, marker, observer notification through
 * ConfigProviderImpl, then removal of other versions.
 */
package com.evrovan.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.activity.src.WebCoreManager;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.iplugin.config.ConfigBean;
import com.evrovan.iplugin.config.ConfigFactory;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ZipUtil;
import com.taltevel.common.util.FileCopyUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装配置文件操作
 */
public class ConfigFiles {
    /**
     * For name "a" and ver 3, VERSION_DIR_FORMAT gives configs/a/3, resolved under the files
     * directory.
     */
    private static final String CONFIGS_DIR_FORMAT = "configs" + File.separator + "%s";
    private static final String VERSION_DIR_FORMAT = CONFIGS_DIR_FORMAT + File.separator + "%d";
    private ConfigBean bean;

    /**
     * 获取最新版本本地配置路径
     */
    @Nullable
    public static String getConfigPath(String name) {
        String versionDicPath = findLatestConfigDir(name);
        // The config folder inside the newest installed version, or null when no version is
        // installed.
        return versionDicPath != null ? versionDicPath + File.separator + "config" : versionDicPath;
    }

    public static String findLatestConfigDir(String name) {
        LatestConfigDirFilter filter = new LatestConfigDirFilter();
        return findLatestDir(name, filter);
    }

    private static class LatestConfigDirFilter implements FileFilter {
        File latestDir;
        int latestVer;

        LatestConfigDirFilter() {
            latestDir = null;
            latestVer = -1;
        }

        /**
         * Returns false in every case, so listFiles builds no result; the filter is used only for
         * its side effect of tracking the newest directory that has an ok marker.
         */
        @Override
        public boolean accept(File pathname) {
            try {
                File successFile = new File(pathname, "ok");
                if (successFile.exists()) {
                    considerCandidate(pathname);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Directory names are parsed as integers; a non-numeric name throws NumberFormatException,
         * which accept catches and prints, skipping that entry. Example: candidates 3, 7 and 5
         * leave latestVer at 7.
         */
        void considerCandidate(File pathname) {
            if (latestDir == null) {
                latestDir = pathname;
                latestVer = Integer.parseInt(pathname.getName());
            } else {
                int ver = Integer.parseInt(pathname.getName());
                if (ver > latestVer) {
                    latestDir = pathname;
                    latestVer = ver;
                }
            }
        }
    }

    /**
     * 已下载压缩包但尚未解压完成的版本目录
     */
    private static class PendingConfigDirFilter extends LatestConfigDirFilter {
        private PendingConfigDirFilter() {
            super();
        }

        /**
         * Shares considerCandidate with the parent, so the highest pending version wins; a version
         * that has the ok marker is skipped even if its zip is still there.
         */
        @Override
        public boolean accept(File pathname) {
            try {
                boolean exists = new File(pathname, "ok").exists();
                if (new File(pathname, "config.zip").exists() && !exists) {
                    considerCandidate(pathname);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * The listFiles result is ignored; the answer comes from the filter's fields. A missing config
     * directory makes listFiles return null without calling the filter, so null is returned.
     */
    @Nullable
    private static String findLatestDir(String name, LatestConfigDirFilter filter) {
        SogouApplication context = SogouApplication.getInstance();
        File root = context.getFilesDir();
        String configDirPath = String.format(CONFIGS_DIR_FORMAT, name);
        File configDir = new File(root, configDirPath);
        if (!isInsideDir(new File(root, "configs"), configDir)) {
            return null;
        }
        configDir.listFiles(filter);

        return filter.latestDir != null ? filter.latestDir.getAbsolutePath() : null;
    }

    public static ConfigBean getNewConfigBean(String name) {
        String latest = findLatestConfigDir(name);
        return readBeanFromDir(name, latest);
    }

    public static ConfigBean getUnzipConfigBean(String name) {
        String path = findLatestDir(name, new PendingConfigDirFilter());
        return readBeanFromDir(name, path);
    }

    /**
     * Returns null when dir is null, bean.json is absent or parsing throws JSONException; the name
     * argument fills in a missing name field.
     */
    private static ConfigBean readBeanFromDir(String name, String dir) {
        ConfigBean bean = null;
        if (dir != null) {
            File beanJsonFile = new File(dir, "bean.json");
            if (beanJsonFile.exists()) {
                String beanText = FileCopyUtils.readFile(beanJsonFile.getAbsolutePath(), "UTF-8");
                try {
                    JSONObject beanJson = new JSONObject(beanText);
                    bean = parseBean(beanJson, name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return bean;
    }

    public ConfigFiles(ConfigBean bean) {
        this.bean = bean;
    }

    /**
     * ver, download_link and md5 are required and throw JSONException when absent; resource_ver
     * defaults to 0 and name to the given name.
     */
    public static ConfigBean parseBean(JSONObject json, String name) throws JSONException {
        int ver = json.getInt("ver");
        int verRes = json.optInt("resource_ver");
        String url = json.getString("download_link");
        String md5 = json.getString("md5");
        String beanName = json.optString("name", name);
        return new ConfigBean(ver, verRes, url, md5, beanName);
    }

    /**
     * Returns null instead of throwing when getVersionDir rejects the bean's name; the file itself
     * is not created here.
     */
    public File getTmpFile() {
        try {
            return new File(getVersionDir(), "config.tmp");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws IllegalArgumentException for a name that escapes configs; getZipFile and
     * getBeanJsonFile pass it on to their callers.
     */
    @NonNull
    public File getVersionDir() {
        SogouApplication context = SogouApplication.getInstance();
        File root = context.getFilesDir();
        String configDirPath = String.format(VERSION_DIR_FORMAT, bean.name, bean.ver);
        File versionDir = new File(root, configDirPath);
        if (!isInsideDir(new File(root, "configs"), versionDir)) {
            throw new IllegalArgumentException("invalid config name " + bean.name);
        }
        return versionDir;
    }

    /**
     * Compares canonical paths with a trailing separator, so configs itself and a sibling such as
     * configs2 both fail; any IO error counts as outside.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (Exception e) {
            return false;
        }
    }

    public File getZipFile() {
        return new File(getVersionDir(), "config.zip");
    }

    /**
     * getVersionDir is called before the try, so a rejected name throws to the caller instead of
     * reaching the cleanup below.
     */
    public void processDownload() {
        File versionDir = getVersionDir();
        try {
            File saveFile = getZipFile();
            // A checksum mismatch deletes the whole version directory, bean.json included, so the
            // version is neither installed nor pending and the next downloadConfigs fetches it
            // again.
            if (!FileCopyUtils.verifyMd5(bean.md5, saveFile)) {
                DebugLog.i("ConfigDownloader", "md5 error " + bean.name);
                FileCopyUtils.deleteFile(versionDir);
                if ("web_core".equals(bean.name)) {
                    DataSend.sendWithPairs("68", "40", new String[]{"ver", "" + bean.verRes, "file", "" + saveFile.toString()});
                    WebCoreManager.StatisticsReporter.reportCode5Final(bean.verRes);
                }
                return;
            }

            File verDir = new File(versionDir, "config");
            // Any earlier partial unpack is removed first so stale files cannot mix with the new
            // archive.
            FileCopyUtils.deleteFile(verDir);
            boolean result = ZipUtil.unzip(saveFile.getAbsolutePath(), verDir.getAbsolutePath() + File.separator);
            if ("web_core".equals(bean.name)) {
                if (result) {
                    WebCoreManager.StatisticsReporter.skipCode4(bean.verRes);
                } else {
                    DataSend.sendWithPairs("68", "41", new String[]{"ver", "" + bean.verRes, "file", "" + saveFile.toString()});
                    WebCoreManager.StatisticsReporter.reportCode5(bean.verRes);
                }
            }
            if (!result) {
                FileCopyUtils.deleteFile(versionDir);
                return;
            }
            // The archive is deleted only after a good unpack; until the ok marker is written the
            // version now counts as neither pending nor installed.
            saveFile.delete();
            // For any name other than web_core, verifyWebCore returns true without reading files.
            boolean verified = verifyWebCore(verDir.getAbsolutePath(), bean);

            if (!verified) {
                FileCopyUtils.deleteFile(versionDir);
                return;
            }
            // Written last, after every check, because this marker is what makes
            // findLatestConfigDir treat the version as installed.
            new File(versionDir, "ok").createNewFile();
            // Observers run on the calling thread; an exception from one lands in the catch below,
            // which deletes this version directory.
            ConfigProviderImpl.getInstance().notifyObservers(bean, verDir);
        } catch (Exception e) {
            e.printStackTrace();
            FileCopyUtils.deleteFile(versionDir);
            DebugLog.i("ConfigDownloader", "processDownloadFile error " + bean.name);
            if ("web_core".equals(bean.name)) {
                WebCoreManager.StatisticsReporter.reportCode5Extra(bean.verRes);
                DataSend.sendWithPairs("68", "47", new String[]{"ver", "" + bean.verRes, "exception", "" + e.toString()});
            }
            return;
        }
        // delete old configs
        cleanOldDirs(versionDir);
    }

    /**
     * For web_core, reads SogouWebviewLib/properties from the unpacked folder and checks in order:
     * its ver equals the bean's resource version, WebCoreManager accepts that version, the app
     * version fits min_app_ver to max_app_ver (defaults 0 and Integer.MAX_VALUE), and every
     * md5list entry passes verifyCoreFile. The first failing check stops the rest and is reported;
     * any exception, including a missing md5list, also counts as failure.
     */
    private boolean verifyWebCore(String unzippedDirPath, ConfigBean cfgBean) {
        boolean verified = true;
        String strippedCoreDirPath = unzippedDirPath + File.separator + "SogouWebviewLib" + File.separator;
        if ("web_core".equals(cfgBean.name)) {
            try {
                String propString = FileCopyUtils.readText(strippedCoreDirPath + "properties");
                JSONObject json = new JSONObject(propString);
                verified &= json.optInt("ver") == cfgBean.verRes;
                if (!verified) {
                    DataSend.sendWithPairs("68", "42", new String[]{"ver", "" + json.optInt("ver"), "configVer", "" + cfgBean.verRes});
                }
                if (verified) {
                    verified &= WebCoreManager.getInstance().applyVersionCheck(cfgBean.verRes);
                    if (!verified) {
                        DataSend.sendWithPairs("68", "43", new String[]{"ver", "" + cfgBean.verRes});
                    }
                }
                if (verified) {
                    int minAppVer = json.optInt("min_app_ver", 0);
                    int maxAppVer = json.optInt("max_app_ver", Integer.MAX_VALUE);
                    verified &= WebCoreManager.getInstance().checkVersionRange(minAppVer, maxAppVer, cfgBean.verRes);
                    if (!verified) {
                        DataSend.sendWithPairs("68", "44", new String[]{"ver", "" + cfgBean.verRes, "appVer", "" + SogouApplication.VERSION_CODE});
                    }
                }
                if (verified) {
                    JSONObject json_md5list = json.getJSONObject("md5list");
                    for (Iterator<String> iter = json_md5list.keys(); iter.hasNext(); ) {
                        String filename = iter.next();
                        // Plain assignment is enough because all earlier checks passed to get
                        // here; an empty md5list leaves verified true.
                        verified = WebCoreManager.getInstance().verifyCoreFile(json_md5list.getString(filename), new File(strippedCoreDirPath + filename), cfgBean.verRes);
                        if (!verified) {
                            DataSend.sendWithPairs("68", "45", new String[]{"ver", "" + cfgBean.verRes, "file", "" + filename});
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                verified = false;
                DataSend.sendWithPairs("68", "46", new String[]{"ver", "" + cfgBean.verRes, "exception", "" + e.toString()});
                WebCoreManager.StatisticsReporter.reportCode5Extra(cfgBean.verRes);
            }
        }

        return verified;
    }

    /**
     * Deletes every sibling of the new version directory except itself and the version whose
     * config folder getFirstUseConfigDir handed out. Example: with versions 3, 5 and 7, where 7
     * was just installed and 3 was handed out first, only 5 is deleted.
     */
    private void cleanOldDirs(File currInUse) {
        try {
            File configDir = currInUse.getParentFile();
            File[] oldVersions = configDir.listFiles();
            String firstUseDirPath = ConfigFactory.getConfigProvider().getFirstUseConfigDir(bean.name);
            String firstUseVerDirPath = firstUseDirPath != null ? new File(firstUseDirPath).getParentFile().getAbsolutePath() : firstUseDirPath;
            if (oldVersions != null) {
                for (File versionDir : oldVersions) {
                    if (!isSameDir(versionDir, currInUse.getAbsolutePath()) && !isSameDir(versionDir, firstUseVerDirPath)) {
                        FileCopyUtils.deleteFile(versionDir);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares absolute path strings without canonicalising, so both sides must be built the same
     * way to match.
     */
    private boolean isSameDir(File file, String path) {
        return file != null && path != null && file.getAbsolutePath().equals(path);
    }

    /**
     * Writes the same keys that parseBean reads, so readBeanFromDir can rebuild this bean;
     * failures, including a rejected name, are only printed.
     */
    public void writeBeanJson() {
        try {
            JSONObject bean_json = new JSONObject();
            bean_json.put("ver", bean.ver);
            bean_json.put("resource_ver", bean.verRes);
            bean_json.put("download_link", bean.downloadUrl);
            bean_json.put("md5", bean.md5);
            bean_json.put("name", bean.name);
            FileCopyUtils.writeFile(getBeanJsonFile().getAbsolutePath(), bean_json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private File getBeanJsonFile() {
        return new File(getVersionDir(), "bean.json");
    }

}
