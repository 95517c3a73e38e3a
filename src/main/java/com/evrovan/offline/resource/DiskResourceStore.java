/*
 * Keeps local copies of web resources in a resource folder under the app's files directory and
 * serves them by URL. update checks for Wi-Fi and fetches a JSON list mapping resource paths to
 * checksums. handleResponse compares that list with the checksums recorded in ResourceTable,
 * downloads new or changed files and deletes files that are no longer listed. openStream and
 * readString serve a file only when resolveFile finds it both recorded in ResourceTable and
 * present on disk. Every URL becomes a path through buildFilePath, which rejects paths that
 * resolve outside the resource folder.
 */
package com.evrovan.offline.resource;

import android.text.TextUtils;

import com.evrovan.base.ErrorActions;
import com.evrovan.base.SchedulerHolder;
import com.evrovan.offline.cache.ResourceTable;
import com.evrovan.offline.storage.AppContext;
import com.evrovan.offline.f.ResourceVerifier;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class DiskResourceStore implements ResourceStore {

    /**
     * Returns null when the URL does not resolve to a recorded, existing file or the file cannot
     * be opened; otherwise the caller owns the returned stream and must close it.
     */
    @Override
    public InputStream openStream(String url) {
        String filePath = resolveFile(url);

        InputStream stream = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                stream = new FileInputStream(new File(filePath));

                if (DebugLog.debugEnabled)
                    DebugLog.d("offline", "get res for inputstream from disk, " + url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stream;
    }

    /**
     * Reads the resolved file as UTF-8 text; an unresolved URL yields an empty string rather than
     * null, so an empty result can mean a missing resource.
     */
    @Override
    public String readString(String url) {
        String filePath = resolveFile(url);
        String result = "";
        if (!TextUtils.isEmpty(filePath)) {
            result = FileCopyUtils.readFile(filePath, "utf-8");

            if (DebugLog.debugEnabled)
                DebugLog.d("offline", "get res for string from disk, " + url);
        }
        return result;
    }

    /**
     * Returns null if the URL is empty, its path leaves the resource folder, ResourceTable has no
     * record of it, or the file is missing. Backslashes become slashes first, the same
     * normalization parseResources applies to keys, so js\app.js and js/app.js resolve to one file
     * and one table key.
     */
    private String resolveFile(String url) {
        String filePath = null;
        if (!TextUtils.isEmpty(url)) {

            String tempUrl = url;
            if (tempUrl.contains("\\")) {
                tempUrl = tempUrl.replace("\\", "/");
            }

            String preAddress = buildFilePath(tempUrl);
            if (DebugLog.debugEnabled) {
                DebugLog.d("offline", "ResManager -> getFilePathByUrl filePath : " + preAddress + " tempUrl " + tempUrl + " url " + url);
            }

            if (preAddress != null && ResourceTable.isCached("" + tempUrl) && FileCopyUtils.exists(preAddress)) {
                filePath = preAddress;
            }
        }
        return filePath;
    }

    /**
     * Adds a separator only when the path lacks a leading one, so js/a.js and /js/a.js both become
     * the files directory followed by /resource/js/a.js.
     */
    private String buildFilePath(String filename) {

        StringBuilder filePath = new StringBuilder(getCacheDir());
        if (!filename.startsWith(File.separator)) {
            filePath.append(File.separator);
        }
        filePath.append(filename);

        String path = filePath.toString();
        if (!isInCacheDir(path)) {
            return null;
        }
        return path;
    }

    /**
     * Canonical paths resolve .. segments and symbolic links before the comparison, so
     * x/../../other lands beside the resource folder and fails. The appended separator stops a
     * sibling folder such as resource2 from passing as a prefix match, and it also makes the
     * folder itself fail. An IOException counts as outside.
     */
    private boolean isInCacheDir(String path) {
        try {
            String base = new File(getCacheDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requires AppContext to have been set; the path is rebuilt on every call.
     */
    private String getCacheDir() {
        return AppContext.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "resource";
    }

    /**
     * Returns at once and does the work asynchronously. The Wi-Fi check runs on the main thread,
     * and a false result ends the chain, so no fetch happens on other networks. The list request
     * runs on the IO scheduler with the current time as t. A failed or unsuccessful request yields
     * null, which parseResources turns into an empty list.
     */
    @Override
    public void update() {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return NetworkUtils.isWifiConnected(AppContext.getAppContext());
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean needUpdate) {
                return needUpdate;
            }
        }).observeOn(SchedulerHolder.getIoScheduler()).map(new Func1<Boolean, String>() {
            @Override
            public String call(Boolean shouldUpdate) {
                try {
                    Response<String> response = ApiFactory.getHttpsService().fetchPresetList(System.currentTimeMillis()).execute();
                    if (response.isSuccessful()) {
                        return response.body();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String data) {
                handleResponse(data);
            }
        }, ErrorActions.getErrorAction());
    }

    /**
     * Each listed entry is removed from the name-to-checksum map as it is checked, so whatever
     * remains afterwards names resources the server no longer lists. Example: list {a.js: m1,
     * b.css: m2} against table {a.js: m1, c.png: m3} keeps a.js if its file exists, downloads
     * b.css and deletes the file for c.png. An empty list changes nothing.
     */
    private void handleResponse(String data) {
        if (DebugLog.debugEnabled) {
            DebugLog.d("offline", "ResManager -> handleResResponseData : " + data);
        }

        ArrayList<ResourceEntry> resLists = parseResources(data);
        if (resLists != null && resLists.size() > 0) {
            HashMap<String, String> resMap = ResourceTable.loadNameToMd5Map();

            try {
                // With no recorded resources the whole folder is cleared, so every listed file is
                // then downloaded into an empty folder.
                if (resMap == null || resMap.size() <= 0) {
                    if (DebugLog.debugEnabled) {
                        DebugLog.d("offline", "ResManager -> handleResResponseData. delete cache dir.");
                    }
                    // delete all cache data
                    FileCopyUtils.deleteDir(getCacheDir());
                }
            } catch (Exception e) {
            }

            if (resLists != null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.d("offline", "ResManager -> handleResResponseData. check is need to redownload.");
                }

                int totalSize = resLists.size();
                for (int i = 0; i < totalSize; i++) {

                    ResourceEntry item = resLists.get(i);
                    boolean forceDownload = false;
                    // A recorded entry is fetched again when its checksum differs from the listed
                    // one or its file is missing; an unrecorded entry is always fetched.
                    if (resMap != null && resMap.containsKey(item.getUrl())) {

                        if (!item.getChecksum().equals(resMap.get(item.getUrl())))
                            forceDownload = true;

                        // file not exists
                        String prePath = buildFilePath(item.getUrl());
                        if (!FileCopyUtils.exists(prePath))
                            forceDownload = true;

                        // Removing the key marks the resource as still listed, which keeps its
                        // file out of the deletion pass below.
                        resMap.remove(item.getUrl());
                    } else {
                        forceDownload = true;
                    }

                    if (forceDownload) {
                        // The table entry and the old file's checksum are dropped first, so
                        // resolveFile stops serving the old file before the new one arrives and
                        // the new file's checksum is recorded once it is saved.
                        ResourceTable.delete("" + item.getUrl());
                        ResourceVerifier.forgetChecksum(item.getUrl());

                        // delete current file
                        FileCopyUtils.deleteFile(buildFilePath(item.getUrl()));

                        // re-download
                        downloadResource(item);

                    } else {
                        // An unchanged file gets a checksum computed from its current bytes when
                        // ResourceVerifier holds none yet.
                        String url = item.getUrl();
                        if (!ResourceVerifier.isVerified(url)) {
                            byte[] bytes = FileUtils2.readStreamBytes(openStream(url));
                            ResourceVerifier.saveChecksum(url, bytes);
                        }
                    }
                }
            }

            // check is need to delete useless res
            if (resMap != null && resMap.size() > 0) {
                if (DebugLog.debugEnabled) {
                    DebugLog.d("offline", "ResManager -> handleResResponseData. check is need to delete useless res file.");
                }
                // Only the files are deleted here, and a key whose path would leave the folder is
                // skipped.
                for (Map.Entry<String, String> en : resMap.entrySet()) {
                    String url1 = en.getKey();
                    if (DebugLog.debugEnabled) {
                        DebugLog.d("offline", "ResManager -> handleResResponseData -> delete useless res : " + url1);
                    }
                    String uselessPath = buildFilePath(url1);
                    if (uselessPath != null) {
                        FileCopyUtils.deleteFile(uselessPath);
                    }
                }
            }
        }
    }

    /**
     * Fetches the entry's path from the HTTPS service, subscribing on the IO scheduler and saving
     * the body on the main thread. The file is written before ResourceTable.save runs, so
     * resolveFile finds no table entry while the write is in progress. The checksum is then read
     * back through openStream. Any failure while writing or recording deletes the target file, and
     * request errors go to the print action.
     */
    private void downloadResource(final ResourceEntry entry) {
        ApiFactory.getHttpsService().fetchPath(entry.getUrl())
                .subscribeOn(SchedulerHolder.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody body) {
                        saveBody(body);
                    }

                    public void saveBody(ResponseBody body) {
                        String preAddress = buildFilePath(entry.getUrl());
                        try {
                            InputStream is = body.byteStream();
                            try {
                                FileCopyUtils.writeStream(preAddress, is);
                            } catch (IOException e) {
                                // if error occurs
                                throw e;
                            }

                            ResourceTable.save(entry);

                            if (!ResourceVerifier.isVerified(entry.getUrl())) {
                                byte[] data = FileUtils2.readStreamBytes(openStream(entry.getUrl()));
                                ResourceVerifier.saveChecksum(entry.getUrl(), data);
                            }

                            if (DebugLog.debugEnabled) {
                                DebugLog.i("offline", "ResManager -> downloadResFile -> onSuccess, filePath : " + preAddress
                                        + ", threadName = " + Thread.currentThread().getName());
                            }

                        } catch (Exception e) {
                            // delete current file
                            FileCopyUtils.deleteFile(preAddress);
                            e.printStackTrace();
                        }
                    }
                }, ErrorActions.printStackAction);
    }

    /**
     * Expects a JSON object whose keys are resource paths and whose values are checksum strings,
     * such as {"js/app.js": "abc"}. Keys whose path would leave the resource folder are skipped. A
     * null or empty string yields an empty list; a parse error or a non-string value stops the
     * loop and returns the entries collected so far.
     */
    private ArrayList<ResourceEntry> parseResources(String data) {
        if (DebugLog.debugEnabled) {
            DebugLog.d("offline", "ResManager -> parseResData.");
        }
        ArrayList<ResourceEntry> result = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String md5 = (String) json.get(key);
                    String url = key;
                    if (url.contains("\\")) {
                        url = url.replace("\\", "/");
                    }
                    if (buildFilePath(url) == null) {
                        continue;
                    }
                    if (DebugLog.debugEnabled) {
                        DebugLog.d("offline", "ResManager -> parseResData : " + url + " : " + md5);
                    }
                    result.add(ResourceEntry.create(url, md5));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
