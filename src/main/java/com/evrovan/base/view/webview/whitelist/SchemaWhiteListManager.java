/*
 * Keeps a process-wide whitelist that is stored as a JSON string in a key-value store and parsed
 * with Gson into a SchemaWhiteList when needed. saveConfig stores the string and marks the static
 * cache dirty, and getWhiteList parses again only when that flag is set or nothing is cached.
 * Every query reads through getWhiteList and answers false or null when no configuration is
 * stored.
 */
package com.evrovan.base.view.webview.whitelist;

import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.view.webview.whitelist.bean.SchemaBean;
import com.evrovan.base.view.webview.whitelist.bean.SchemaWhiteList;
import com.evrovan.base.view.webview.whitelist.bean.UrlsBean;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ListUtils2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class SchemaWhiteListManager {
    public static SchemaWhiteListManager instance = null;

    private SchemaWhiteList mWhiteList;
    /**
     * Static so that saveConfig, which has no instance, can tell the singleton that its cached
     * parse is out of date.
     */
    private static boolean cacheDirty = false;

    private SchemaWhiteListManager() {

    }

    /**
     * Creates the singleton lazily; the second null check inside the class lock stops two threads
     * that both passed the first check from creating two instances.
     */
    public static SchemaWhiteListManager getInstance() {
        if (instance == null) {
            synchronized (SchemaWhiteListManager.class) {
                if (instance == null) {
                    instance = new SchemaWhiteListManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否全部拦截
     *
     */
    public boolean isAll() {
        return getWhiteList() == null ? false : getWhiteList().isAll();
    }

    /**
     * 是否需要询问
     *
     */
    public boolean isAskCharge() {
        return getWhiteList() == null ? false : getWhiteList().isAskCharge();
    }

    /**
     * 需要询问的url列表，前缀匹配<br>
     *
     */
    public List<String> getChargeUrls() {
        return getWhiteList() == null ? null : getWhiteList().getChargeUrls();
    }

    /**
     * The string is not parsed here; parsing waits for the next getWhiteList call, which sees the
     * dirty flag.
     */
    public static void saveConfig(String config) {
        if (DebugLog.debugEnabled)
            DebugLog.e("Scheme", "config : " + config);

        KeyValueStore2.getInstance(SogouApplication.getInstance())
                .putString("config_schema_white_list", config);

        cacheDirty = true;
    }

    public static String loadConfig() {
        cacheDirty = false;

        return KeyValueStore2.getInstance(SogouApplication.getInstance())
                .getString("config_schema_white_list");
    }

    /**
     * 是否命中url白名单<br>
     * 返回true表示需要拦截
     */
    public synchronized boolean isHitChargeUrl(String url) {
        // Returns false, meaning no interception, when no charge prefixes are configured or the
        // URL is null or empty.
        if (ListUtils2.isEmpty(getChargeUrls()) || TextUtils.isEmpty(url))
            return false;

        if (DebugLog.debugEnabled)
            DebugLog.e("Scheme", "url : " + url);

        boolean isHit = false;
        List<String> prefixList = getChargeUrls();
        // Plain prefix test in list order that stops at the first match; for example prefix "pay/"
        // hits "pay/123" but not "x/pay/123".
        for (int i = 0, size = prefixList.size(); i < size; i++) {
            if (!url.startsWith(prefixList.get(i)))
                continue;
            else {
                isHit = true;
                break;
            }
        }
        if (DebugLog.debugEnabled) {
            DebugLog.e("Scheme", "isHitInChargeUrlPrefixLogic : "
                    + isHit);
        }
        return isHit;
    }

    /**
     * 获取Schema列表
     */
    public List<SchemaBean> getSchemas() {
        return getWhiteList() == null ? null : getWhiteList().getSchemas();
    }

    public List<UrlsBean> getUrls() {
        return getWhiteList() == null ? null : getWhiteList().getUrls();
    }

    /**
     * 按url的scheme在白名单中查找对应的SchemaBean，找不到时返回null
     */
    public SchemaBean getSchemaBean(String url) {
        SchemaBean s = null;
        if (ListUtils2.isEmpty(getSchemas()) || TextUtils.isEmpty(url))
            return null;

        // The scheme comes from java.net.URI, so a URL without one, such as "a/b", or one that
        // fails to parse gives null and the lookup returns null.
        String scheme = getScheme(url);
        if (TextUtils.isEmpty(scheme))
            return null;

        for (int i = 0; i < getSchemas().size(); i++) {

            s = getSchemas().get(i);

            String name = s.getName();

            if (TextUtils.isEmpty(name))
                continue;

            // Exact, case-sensitive match; the first entry in list order wins, so "tel:123" gives
            // scheme "tel" and matches only the name "tel".
            if (scheme.equals(name))
                return s;
        }
        return null;
    }

    public UrlsBean getUrlsBean(String url) {
        if (ListUtils2.isEmpty(getUrls()) || TextUtils.isEmpty(url))
            return null;

        for (int i = 0; i < getUrls().size(); i++) {

            UrlsBean s = getUrls().get(i);

            String name = s.getName();

            if (TextUtils.isEmpty(name))
                continue;

            // A name ending in "*" matches any URL that starts with the text before the star, so
            // "abc*" matches "abcdef" and "*" alone matches every URL; any other name must equal
            // the URL exactly.
            if ((name.endsWith("*") && url.startsWith(name.substring(0, s.getName().length() - 1))) || url.equals(s.getName()))
                return s;
        }
        return null;
    }


    public SchemaWhiteList getWhiteList() {

        // Serves the cached parse until saveConfig marks it dirty; when no config is stored the
        // cache stays null, so every call goes back to the store.
        if (!cacheDirty && mWhiteList != null)
            return mWhiteList;

        String config = loadConfig();
        if (TextUtils.isEmpty(config)) {
            this.mWhiteList = null;
            return null;
        }
        this.mWhiteList = GsonProvider.getGson().fromJson(config,
                SchemaWhiteList.class);

        return mWhiteList;
    }


    public static String getScheme(String url) {
        String scheme = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                scheme = uri.getScheme();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return scheme;
    }

}
