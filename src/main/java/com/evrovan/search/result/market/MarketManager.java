/*
 * Finds a market bean for a keyword in two static caches, the list cache first and then the star
 * call info cache, and shows a view that fits the bean's type. loadBean makes sure a usable bean
 * exists before show is called: loadFrom tries a cache hit, then reports a miss if the cache has
 * already loaded, and only otherwise fetches. show runs on the main thread, closes whatever is on
 * screen, and picks the bottom entry, the star call window or the GIF view. The caches are static
 * and shared by every instance, while the current view, star window and current bean belong to one
 * instance. The static getters let views read bitmaps, titles and trailers from the same caches.
 */
package com.evrovan.search.result.market;

import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.evrovan.base.BaseActivity;
import com.evrovan.search.result.market.data.BeanCallback;
import com.evrovan.search.result.market.data.BoolCallback;
import com.evrovan.search.result.market.data.GifBean;
import com.evrovan.search.result.market.data.MarketBean;
import com.evrovan.search.result.market.data.MarketCache;
import com.evrovan.search.result.market.data.MarketCache2;
import com.evrovan.search.result.market.data.MarketData;
import com.evrovan.search.result.market.data.PicBean;
import com.evrovan.search.result.market.data.StarCallBean;
import com.evrovan.search.result.market.data.StarCallCache;
import com.evrovan.search.result.market.data.TextBitmapBean;
import com.evrovan.search.result.market.data.TrailerItem;
import com.evrovan.search.result.market.view.MarketViewCallback;
import com.evrovan.utils.ThreadUtils;

import java.util.List;

public class MarketManager {
    public static boolean enabled = false;
    /**
     * Static, so beans cached by cacheList are seen by every MarketManager and by the static
     * lookups below.
     */
    private static final MarketCache2<List<MarketBean>> beanCache = new MarketCache();
    private static final StarCallCache infoCache = new StarCallCache();

    /**
     * Replaces the list cache content; lookups by key then go through getBean.
     */
    public static void cacheList(List<MarketBean> beans) {
        beanCache.setData(beans);
    }

    public static void cacheInfo(MarketData info) {
        infoCache.setData(info);
    }

    /**
     * Reports true as soon as the list cache yields a checked bean. The info cache is asked only
     * after the list cache reports false, so a bean in both is served from the list cache, just as
     * findBean does.
     */
    public void loadBean(@NonNull final String key, @NonNull final BoolCallback callback) {
        // 先从电商缓存找
        loadFrom(beanCache, key, new BoolCallback() {
            @Override
            public void onResult(boolean hasData) {
                if (hasData) {
                    callback.onResult(true);
                } else {
                    loadFrom(infoCache, key, callback);
                }
            }
        });
    }

    /**
     * The result always comes from checkBean, whether for a bean already in the cache or for one
     * just fetched. A fetch that yields null is handed to checkBean as well.
     */
    private void loadFrom(final MarketCache2 cache, @NonNull final String key, @NonNull final BoolCallback callback) {
        // 判断缓存中的资源是否可用
        MarketBean bean = cache.getBean(key);
        if (bean != null) {
            cache.checkBean(bean, callback);
            return;
        }

        // 当前缓存中没有查询到，且缓存已经加载过，则不再加载
        if (cache.isLoaded()) {
            callback.onResult(false);
            return;
        }

        // 都没有查找到，则开始加载
        cache.fetchBean(key, new BeanCallback() {
            @Override
            public void onResult(@Nullable MarketBean info) {
                cache.checkBean(info, callback);
            }
        });
    }

    /**
     * Calls off the main thread return without doing anything. For an unknown type, or a bean that
     * is not loaded, the old view is still dismissed but nothing new is shown.
     */
    @MainThread
    public void show(@NonNull ViewGroup parent, @NonNull String key) {
        if (ThreadUtils.isMainThread()) {
            MarketBean bean = findBean(key);
            // The bean found is passed as the one to keep, so showing the same bean again does not
            // recycle it. A null result still dismisses and recycles the current bean.
            dismissExcept(false, bean);

            // 此处可能没有数据
            if (MarketBean.checkLoaded(bean)) {
                switch (bean.getType()) {
                    case 0:
                    case 1:
                        // The keyword becomes the bean's title before display, for each type
                        // handled.
                        bean.setTitle(key);
                        currentBean = bean;
                        currentView = new MarketBottomEntry();
                        currentView.show(parent, bean);
                        beanCache.markUsed(bean);
                        break;
                    case 2:
                        bean.setTitle(key);
                        currentBean = bean;
                        // The star window is created once per manager and reused. The parent's
                        // context must be a BaseActivity or the cast throws.
                        if (starView == null) {
                            starView = new MarketStarCallWindow((BaseActivity) parent.getContext());
                        }
                        starView.showStarCall((StarCallBean) bean, null);
                        beanCache.markUsed(bean);
                        break;
                    case 3:
                        bean.setTitle(key);
                        currentBean = bean;
                        currentView = new GifMarketView();
                        currentView.show(parent, bean);
                        beanCache.markUsed(bean);
                        break;
                }
            }
        }
    }

    /**
     * Passing null as the bean to keep means the current bean is always recycled.
     */
    public void dismissCurrent(boolean fast) {
        dismissExcept(fast, null);
    }

    /**
     * Only currentView is told about the state; the star window is not.
     */
    public void setWindowVisible(boolean visible) {
        if (currentView != null) {
            currentView.onStateChanged(visible);
        }
    }

    private MarketViewCallback currentView;
    private MarketStarCallWindow starView;
    // 记录当前正在展示的Bean数据对象
    private MarketBean currentBean;

    // 关闭当前展示的View，并回收不是新Bean的当前数据
    private void dismissExcept(boolean fast, MarketBean newBean) {
        if (currentView != null) {
            currentView.dismiss(fast);
        }
        if (starView != null) {
            starView.dismiss();
        }
        if (currentBean != null && currentBean != newBean) {
            // 需要被清空
            currentBean.recycle();
        }
    }

    /**
     * The list cache wins when both caches hold the keyword.
     */
    @Nullable
    static MarketBean findBean(@NonNull String keyword) {
        MarketBean result = beanCache.getBean(keyword);
        if (result != null) {
            return result;
        }

        result = infoCache.getBean(keyword);
        if (result != null) {
            return result;
        }

        return null;
    }

    /**
     * Only types 0 and 1 carry a bitmap list; any other type, or a bean that is not loaded, gives
     * null.
     */
    @Nullable
    static List<Bitmap> getBitmaps(@NonNull MarketBean bean) {
        List<Bitmap> list = null;
        if (MarketBean.checkLoaded(bean)) {
            switch (bean.getType()) {
                case 0:
                    list = ((TextBitmapBean) bean).getBitmaps();
                    break;
                case 1:
                    list = ((PicBean) bean).getBitmaps();
                    break;
            }
        }
        return list;
    }

    @Nullable
    static Bitmap getCover(@NonNull MarketBean bean) {
        return !MarketBean.checkLoaded(bean) ? null : bean.getBitmap();
    }

    /**
     * Types 0, 1 and 3 have titles; type 2 and unknown types fall through the switch and give
     * null.
     */
    @Nullable
    static String getTitle(@NonNull MarketBean bean) {
        if (MarketBean.checkLoaded(bean)) {
            String title = null;
            switch (bean.getType()) {
                case 0:
                    title = ((TextBitmapBean) bean).getTitle();
                    break;
                case 1:
                    title = ((PicBean) bean).getTitle();
                    break;
                case 3:
                    title = ((GifBean) bean).getTitle();
                    break;
            }
            return title;
        }
        return null;
    }

    /**
     * Trailers come only from the info cache, never from the list cache.
     */
    @Nullable
    static List<TrailerItem> getAllBeans() {
        return infoCache.getTrailers();
    }

    @Nullable
    static String getSessionKey() {
        return infoCache.getActivityShareUrl();
    }
}
