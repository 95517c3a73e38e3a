/*
 * Holds one static map from group type to banner group. The map is filled lazily from the JSON
 * cached under "app_banners", or directly by saveBanners() with freshly received groups. Two flags
 * order this: loaded marks that the map has been built, and synced marks that saveBanners() has
 * run with a list. Once synced is set, ensureLoaded() never reads the cache, and later
 * saveBanners() calls rewrite only the cache, not the map. getGroup() and getBeans() read through
 * ensureLoaded(), and openBanner() picks a destination screen from a bean's url type.
 */
package com.evrovan.business;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebar2.TitleBarHelper;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.credit.CreditActivity;
import com.evrovan.credit.CreditShopLauncher;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.search.BrowserActivity2;
import com.evrovan.search.result.SogouSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps banner groups by type, cached in the key-value store, and opens banners.
 */

public class BusinessBanners {

    /**
     * Set by the first ensureLoaded() call, whichever path it takes.
     */
    private static boolean loaded = false;
    /**
     * Set after the first saveBanners() call with a non-null list; from then on the in-memory map
     * keeps that first set of groups for the rest of the process.
     */
    private static boolean synced = false;
    @Nullable
    private static SparseArray<BusinessGroup> groups;

    @Nullable
    public static BusinessGroup getGroup(@BusinessGroup.Type int type) {
        ensureLoaded();
        // Both an empty map and a type with no group give null.
        if (groups != null && groups.size() > 0) {
            return groups.get(type);
        }
        return null;
    }

    @Nullable
    public static List<BusinessBean> getBeans(@BusinessGroup.Type int type, @BusinessBean.Type int beanType) {

        // No group gives null, while a group with no bean of the requested type gives an empty
        // list. For example, a group holding only PIC beans queried for TEXT returns an empty
        // list.
        BusinessGroup businessGroup = getGroup(type);
        if (businessGroup != null) {
            List<BusinessBean> businessBeans = new ArrayList<>();
            for (BusinessBean businessBean :
                    businessGroup.getBeans()) {
                if (businessBean.getType() == beanType) {
                    businessBeans.add(businessBean);
                }
            }
            return businessBeans;
        }
        return null;
    }


    public static void saveBanners(@Nullable List<BusinessGroup> bannerGroups, String json) {
        if (bannerGroups == null) {
            return;
        }
        // Only the first save replaces the map. When two groups share a type, the later one in the
        // list overwrites the earlier.
        if (!synced) {
            if (groups == null) {
                groups = new SparseArray<>();
            }
            groups.clear();
            for (int i = 0; i < bannerGroups.size(); i++) {
                groups.put(bannerGroups.get(i).getType(), bannerGroups.get(i));
            }
        }
        // An empty list removes the cache key instead of storing the json. A later cold load then
        // parses nothing and leaves the map empty.
        if (bannerGroups.size() > 0) {
            persistBanners(json);
        } else {
            persistBanners(null);
        }

        synced = true;
    }

    private static void ensureLoaded() {
        // When saveBanners() has already filled the map, the cache is skipped and only loaded is
        // marked.
        if (loaded || synced) {
            loaded = true;
            return;
        }
        if (groups == null) {
            groups = new SparseArray<>();
        }

        groups.clear();
        // A null result from parsing, for a missing or malformed cache, leaves the map empty
        // rather than failing.
        List<BusinessGroup> temps = loadCachedBanners();
        if (temps != null) {
            for (int i = 0; i < temps.size(); i++) {
                groups.put(temps.get(i).getType(), temps.get(i));
            }
        }
        loaded = true;
    }

    private static void persistBanners(@Nullable String json) {
        if (json == null) {
            KeyValueStore2.getInstance().remove("app_banners");
        } else {
            KeyValueStore2.getInstance().put("app_banners", json);
        }

    }

    @Nullable
    private static List<BusinessGroup> loadCachedBanners() {
        // Reads whatever saveBanners() last persisted; parsing may fail and return null.
        String json = KeyValueStore2.getInstance().get("app_banners");
        return parseGroups(json);
    }

    /**
     * Parses banner groups from a JSON array string; null on failure.
     */
    @Nullable
    public static List<BusinessGroup> parseGroups(String json) {
        List<BusinessGroup> groups = null;
        JSONArray array;
        try {
            // Any exception while building the array or the groups is caught, and the method
            // returns null.
            array = new JSONArray(json);
            groups = parseGroups(array);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return groups;
    }

    /**
     * Parses banner groups from a JSON array; null on failure.
     */
    @Nullable
    public static List<BusinessGroup> parseGroups(JSONArray array) {
        List<BusinessGroup> groups = null;
        try {
            // An empty array gives an empty list, not null. Groups that fromJson() rejects are
            // dropped. An exception on any element discards the whole result and returns null.
            if (array.length() > 0) {
                groups = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    BusinessGroup bannerGroup = BusinessGroup.fromJson(obj);
                    if (bannerGroup != null) {
                        groups.add(bannerGroup);
                    }
                }
            } else {
                groups = new ArrayList<>();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            groups = null;
        }

        return groups;
    }


    public static void openBanner(BaseActivity activity, BusinessBean bean) {
        // Url types without a case fall through, and nothing opens.
        switch (bean.getUrlType()) {
            case BusinessBean.UrlType.TITLE_URL:
                BrowserActivity2.openUrl(activity, "", true, true, bean.getUrl(), 0, true, true, TitleBarHelper.create("0"), null, "", null);
                break;
            case BusinessBean.UrlType.URL:
                SogouSearchActivity.openUrl(activity, bean.getUrl(), 0);
                break;
            case BusinessBean.UrlType.DUIBA:
                CreditActivity creditActivity = new CreditActivity();
                // For this type the bean's url is passed as the CreditActivity's activityType
                // together with duibaFlag 1, not opened as an address.
                creditActivity.activityType = bean.getUrl();
                creditActivity.duibaFlag = 1;
                CreditShopLauncher.getInstance().openShop(activity, creditActivity);
                break;
            case BusinessBean.UrlType.NOVEL_BOOKSHELF:
                // The bookshelf case ignores the bean's url, which fromJson() does not require for
                // this type.
                BookRackActivity.gotoBookrackActivity(activity);
                break;
            case BusinessBean.UrlType.NOVEL_SECOND_PAGE:
                NovelWebViewActivity.startNovelWebViewActivity(activity, bean.getUrl(), 0);
                break;
        }
    }
}
