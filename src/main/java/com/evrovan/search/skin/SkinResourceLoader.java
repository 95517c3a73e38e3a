/*
 * Loads everything a skin needs before it is applied: the main image, an optional doodle image
 * and, when the skin enables a tab theme, ten tab drawables downloaded into the skin's resource
 * directory. A single shared instance holds the per-load flags and the drawables map. load()
 * resets them and bumps a generation counter that every asynchronous callback captures, so results
 * from a superseded load are dropped. Each success re-checks isReady() and reports onImagesReady
 * once all required pieces are present, while each failure reports onLoadFailed on its own, so one
 * load can report several failures.
 */
package com.evrovan.search.skin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.utils.PathManager;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载皮肤的时候用
 */
public class SkinResourceLoader {

    /**
     * This is per-load state on a singleton. load() resets it, and callbacks from an earlier load
     * are ignored once a newer load has started.
     */
    private boolean imagesLoaded;
    private boolean loadFailed;
    private boolean doodleLoaded;
    private String skinId;
    private boolean tabThemeEnabled = false; // 换肤的时候，才赋值
    private boolean tabIconsReady = false;
    /**
     * Tab drawables keyed by name, shared across calls, filled by downloads or by
     * loadCachedDrawables and handed as-is to onImagesReady; putting a name twice replaces the
     * entry, so the size counts distinct names.
     */
    private ArrayMap<String, Drawable> drawables = new ArrayMap<>();
    /**
     * Bumped by reset(); a load started at 4 ignores its results once a newer load has made it 5.
     */
    private int loadGeneration;
    /**
     * How many tab drawables isReady() requires: 6 after reset(), matching the cache directory
     * check, and 10 once loadTabIcons starts downloads.
     */
    private int expectedTabIcons = 6;
    /**
     * The six file names accepted from a cached skin directory; none of the click-state names that
     * loadTabIcons downloads are among them.
     */
    private static ArrayList<String> tabIconNames = new ArrayList<String>() {
        {
            add("androidDiscoveryIconNormal");
            add("androidHomeIconNormal");
            add("androidMeIconNormal");
            add("androidVideoIconNormal");
            add("androidVoiceIconNormal");
            add("tabBgPic");
        }
    };

    private SkinResourceLoader() {
        // Just a singleton.
    }

    private static class SingletonHolder {
        private static SkinResourceLoader instance = new SkinResourceLoader();
    }

    public static SkinResourceLoader getInstance() {
        return SingletonHolder.instance;
    }

    public boolean hasDoodle(SkinItem skinItem) {
        return skinItem != null && !TextUtils.isEmpty(skinItem.getDoodleImgUrl());
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }


    /**
     * Reads the stored category JSON, walks its result array and parses the first entry whose
     * cate_id equals cateId; returns null when nothing is stored, the array is missing or empty,
     * no entry matches (a null cateId included) or the JSON fails to parse.
     */
    @Nullable
    public SkinBean.SkinCategoryBean getCategoryBean(String cateId) {
        JSONArray jsonArray = null;
        try {
            String cateJson = KeyValueStore2.getInstance(SogouApplication.getInstance()).getString("store_key_skin2");
            if (!TextUtils.isEmpty(cateJson)) {
                JSONObject jsonObject = new JSONObject(cateJson);
                jsonArray = jsonObject.optJSONArray("result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        if (item != null && item.optString("cate_id").equals(cateId)) {
                            return SkinBean.parseToCategotyBean(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Runs at the start of every load; clearing the map and bumping the generation together keep
     * drawables from a superseded load out of the new one.
     */
    private void reset() {
        imagesLoaded = false;
        doodleLoaded = false;
        loadFailed = false;
        tabThemeEnabled = false;
        tabIconsReady = false;
        drawables.clear();
        loadGeneration++;
        expectedTabIcons = 6;
    }

    public void load(Context context, SkinItem skinItem, SkinLoadCallback callback) {
        // Reset comes before the null check, so a call with a null context still cancels an
        // earlier load's callbacks but starts nothing.
        reset();
        if (context == null) {
            return;
        }

        setSkinId(null);

        if (hasDoodle(skinItem)) {
            loadImages(skinItem, false, callback);
        } else {
            loadWithoutDoodle(context, skinItem, false, callback);
        }
    }

    private void loadImages(@NonNull SkinItem skinItem, final boolean useCache, final SkinLoadCallback callback) {
        // Captured once; both image listeners below compare against it so only this load's results
        // change the flags.
        final int generation = loadGeneration;
        ImageCache.create(skinItem.getImage())
                .defaultPlaceholder()
                .animate(false).load(new ImageLoadListenerAdapter() {
            @Override
            public void onSuccess(String url, ImageSource source) {
                if (generation != loadGeneration) return;
                imagesLoaded = true;
                setSkinId(null);
                // isReady(true) also needs the doodle, so whichever of the two images finishes
                // last, with the tab drawables already in place, delivers onImagesReady.
                if (isReady(true) && callback != null) {
                    callback.onImagesReady(url, drawables);
                }
            }

            @Override
            public void onError(String url, ImageLoadError error) {
                if (generation != loadGeneration) return;
                loadFailed = true;
                setSkinId(null);

                notifyCallback(callback, url, false);
            }
        });

        ImageCache.create(skinItem.getDoodleImgUrl())
                .defaultPlaceholder()
                .setDecodeOptions(true, false)
                .animate(false).load(new ImageLoadListenerAdapter() {
            @Override
            public void onSuccess(String url, ImageSource source) {
                if (generation != loadGeneration) return;
                doodleLoaded = true;
                setSkinId(null);
                if (isReady(true) && callback != null) {
                    callback.onImagesReady(url, drawables);
                }
            }

            @Override
            public void onError(String url, ImageLoadError error) {
                if (generation != loadGeneration) return;
                loadFailed = true;
                setSkinId(null);
                notifyCallback(callback, url, false);
            }
        });

        loadTabTheme(skinItem, callback, useCache);
    }

    /**
     * 包括：tab背景图片，按压态图标，正常态图标，tab文字（正常态、按压态）合法
     */
    private boolean isReady(boolean hasDoodle) {
        // With the tab theme enabled, this needs all expected drawables and tabIconsReady. With it
        // disabled, only the images matter.
        return imagesLoaded
                && (!hasDoodle || doodleLoaded)
                && (!tabThemeEnabled || (tabThemeEnabled && drawables.size() == expectedTabIcons && tabIconsReady));
    }

    /**
     * Builds resource directory + skid + "/" + name, e.g. skid 12 and name tabBgPic give
     * <resourceDir>12/tabBgPic; returns null if the item, its skid or the name is missing.
     */
    public static String getSkinDir(SkinItem skinItem, String name) {
        if (skinItem == null || TextUtils.isEmpty(skinItem.getSkid()) || TextUtils.isEmpty(name)) {
            return null;
        }
        return PathManager.getResourceDir() + skinItem.getSkid() + "/" + name;
    }


    /**
     * Decodes cached tab files straight into the shared drawables map and returns that map, but
     * only when the skin directory holds exactly six entries; otherwise, or when listing the
     * directory fails (a missing directory included), it returns null. Files whose names are not
     * in tabIconNames are skipped, so the map can hold fewer than six.
     */
    private ArrayMap<String, Drawable> loadCachedDrawables(String skinId) {
        ArrayMap<String, Drawable> cachedDrawables = null;
        if (!TextUtils.isEmpty(skinId)) {
            try {
                File file = new File(PathManager.getResourceDir() + skinId);
                File[] fs = file.listFiles();
                if (fs.length == 6) {
                    for (int i = 0; i < fs.length; i++) {
                        if (fs[i].isFile() && tabIconNames.contains(fs[i].getName())) {
                            drawables.put(fs[i].getName(), BitmapDrawable.createFromPath(fs[i].getAbsolutePath()));
                        }
                    }
                    cachedDrawables = drawables;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedDrawables;
    }

    /**
     * Both tab text values must be non-empty and exactly six characters long, e.g. "ABCDEF" passes
     * while "#ABCDEF" fails.
     */
    public boolean isTabTextValid(SkinItem.TabText tabText) {
        return tabText != null
                && !TextUtils.isEmpty(tabText.getTabTextClick()) && tabText.getTabTextClick().length() == 6
                && !TextUtils.isEmpty(tabText.getTabTextNormal()) && tabText.getTabTextNormal().length() == 6;
    }

    private void loadTabTheme(SkinItem skinItem, final SkinLoadCallback callback, boolean useCache) {
        // Only enableTabTheme == 1 turns the tab theme on; otherwise isReady() ignores tab
        // drawables and nothing more is loaded here.
        if (skinItem != null && skinItem.getEnableTabTheme() == 1) {
            tabThemeEnabled = true;
        } else {
            tabThemeEnabled = false;
            return;
        }


        final SkinItem.TabIcon tabIcon = skinItem.getTabIcon();
        SkinItem.TabText tabText = skinItem.getTabText();
        // Missing icons or invalid text leave tabIconsReady false, so with the theme enabled
        // isReady() cannot pass for this load and only a tab failure is reported.
        if (tabIcon == null || !isTabTextValid(tabText)) {// 防止tabText为null
            tabIconsReady = false;
            notifyCallback(callback, null, true);
            return;
        } else {
            // tabIconsReady only records that the tab data is usable; whether the drawables
            // arrived is judged by the map size in isReady().
            tabIconsReady = true;
        }

        if (!useCache) {
            drawables.clear();
            loadTabIcons(skinItem, callback, tabIcon);
        } else {
            ArrayMap<String, Drawable> cachedDrawables = loadCachedDrawables(skinItem.getSkid());
            if (cachedDrawables == null || cachedDrawables.size() != 6) {
                drawables.clear();
                loadTabIcons(skinItem, callback, tabIcon);
            } else {
                // The cache path keeps expectedTabIcons at 6, so six cached drawables satisfy
                // isReady() here if the images have already loaded.
                if (isReady(hasDoodle(skinItem)) && callback != null) {
                    callback.onImagesReady(null, drawables);
                }
            }
        }
    }


    private void loadTabIcons(final SkinItem skinItem, SkinLoadCallback callback, SkinItem.TabIcon tabIcon) {
        // Ten downloads follow, so readiness now needs ten distinct names in the map; after the
        // main image and nine icons isReady() is still false, and the tenth icon's callback
        // reports onImagesReady.
        expectedTabIcons = 10;
        loadTabIcon(skinItem, callback, skinItem.getTabBgPic(), "tabBgPic");
        loadTabIcon(skinItem, callback, tabIcon.getAndroidDiscoveryIconClick(), "androidDiscoveryIconClick");
        loadTabIcon(skinItem, callback, tabIcon.getAndroidDiscoveryIconNormal(), "androidDiscoveryIconNormal");
        loadTabIcon(skinItem, callback, tabIcon.getAndroidHomeIconClick(), "androidHomeIconClick");
        loadTabIcon(skinItem, callback, tabIcon.getAndroidHomeIconNormal(), "androidHomeIconNormal");
        loadTabIcon(skinItem, callback, tabIcon.getAndroidMeIconClick(), "androidMeIconClick");
        loadTabIcon(skinItem, callback, tabIcon.getAndroidMeIconNormal(), "androidMeIconNormal");
        loadTabIcon(skinItem, callback, tabIcon.getAndroidVideoIconClick(), "androidVideoIconClick");
        loadTabIcon(skinItem, callback, tabIcon.getAndroidVideoIconNormal(), "androidVideoIconNormal");
        loadTabIcon(skinItem, callback, tabIcon.getAndroidVoiceIconNormal(), "androidVoiceIconNormal");
    }

    private void loadTabIcon(final SkinItem skinItem, final SkinLoadCallback callback, String url, final String name) {
        final int generation = loadGeneration;
        // An absent URL or skin id fails this icon at once; its name never reaches the map, so the
        // map cannot reach ten and onImagesReady is not reported for this load.
        if (skinItem == null || TextUtils.isEmpty(skinItem.getSkid()) || TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            notifyCallback(callback, null, true);
            return;
        }

        HttpRequest.get(url)
                .saveTo(getSkinDir(skinItem, name))
                .setListener(new ParsedCallback<File>() {
                    @Override
                    public void parseInBackground(HttpResponse2<File> response) {

                    }

                    @Override
                    public void onSuccess(HttpResponse2<File> response) {
                        if (generation != loadGeneration) return;

                        // The file is read back from the path it was saved to; one that does not
                        // decode into a drawable is reported as a tab failure instead of stored.
                        String absolutePath = getSkinDir(skinItem, name);
                        if (!TextUtils.isEmpty(absolutePath) && BitmapDrawable.createFromPath(absolutePath) != null) {
                            drawables.put(name, BitmapDrawable.createFromPath(absolutePath));
                            if (isReady(hasDoodle(skinItem)) && callback != null) {
                                callback.onImagesReady(null, drawables);
                            }
                        } else {
                            notifyCallback(callback, null, true);
                        }
                    }

                    @Override
                    public void onFailure(HttpResponse2<File> response) {
                        if (generation != loadGeneration) return;
                        loadFailed = true;
                        notifyCallback(callback, null, true);
                    }
                });
    }

    private void notifyCallback(SkinLoadCallback callback, String url, boolean isTabThemeImg) {
        if (callback != null) {
            callback.onLoadFailed(url, isTabThemeImg);
        }
    }


    /**
     * Same flow as loadImages minus the doodle: only the main image and the tab theme decide
     * readiness, checked with isReady(false).
     */
    private void loadWithoutDoodle(final Context context, @NonNull SkinItem skinItem, boolean useCache, final SkinLoadCallback callback) {
        final int generation = loadGeneration;
        ImageCache.create(skinItem.getImage())
                .placeholder(new ColorDrawable(context.getResources().getColor(R.color.entry_cardlist_bg_color)))
                .cropFocus(0.5f, 0f).animate(false).load(new ImageLoadListenerAdapter() {
            @Override
            public void onSuccess(String url, ImageSource source) {
                if (generation != loadGeneration) return;
                imagesLoaded = true;
                if (isReady(false) && callback != null) {
                    callback.onImagesReady(url, drawables);
                }
            }

            @Override
            public void onError(String url, ImageLoadError error) {
                if (generation != loadGeneration) return;
                notifyCallback(callback, url, false);
            }
        });

        loadTabTheme(skinItem, callback, useCache);
    }

    /**
     * onImagesReady passes the live shared drawables map, which the next load clears;
     * onLoadFailed's flag separates tab-theme failures, reported with a null URL, from image
     * failures.
     */
    public interface SkinLoadCallback {
        void onImagesReady(String currentUrl, ArrayMap<String, Drawable> mDrawables);

        void onLoadFailed(String currentUrl, boolean isTabThemeImg);
    }
}
