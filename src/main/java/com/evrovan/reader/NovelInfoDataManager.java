/*
 * Caches the novel module's configuration, which is stored as a JSON string in the card database
 * under the key "novel", and serves it through one lazily created shared instance. loadExtendData
 * parses that string into ExtendDataBean with Gson. It then copies filtered pieces (recommended
 * books, free-novel entrance, links, banners, tabs, account banners, reader banner) into fields
 * that the getters return; before the first successful load those getters return null. Banner
 * filtering goes through isBannerValid's per-type rules, and on API levels below 16 the tab and
 * banner filters read links, so links must be assigned first. The URL helpers combine those links
 * with the stored "choosed_sex_mode" preference and built-in fallback URLs, and
 * handleEntranceClick routes a banner or entrance type code to its screen.
 */
package com.evrovan.reader;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.credit.CreditActivity;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.credit.CreditShopLauncher;
import com.evrovan.reader.authbook.NovelCenterActivity;
import com.evrovan.reader.bean.ChapterMark;
import com.evrovan.reader.duiba.DuibaReadManager;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.skin.SkinCenterHomeActivity;
import com.taltevel.common.util.ListUtils2;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonParseException;

public class NovelInfoDataManager {
    /**
     * Shared instance, created on the first getInstance call and returned unchanged afterwards.
     */
    private static NovelInfoDataManager instance;
    /**
     *  小说模块-推荐书籍条目
     */
    private ArrayList<RecommendBookItem> recommendBooks = null;

    /**
     * 小说模块顶部入口链接集合
     */
    private NovelLinks links = null;

    /**
     *    Banner条目
     */
    private ArrayList<NovelBannerItem> banners = null;

    /**
     * 免费小说
     */
    private FreeNovelEntrance freeEntrance = null;

    /**
     * Filled by buildTabs; if a later payload has no tabs, this keeps whatever list an earlier
     * load produced.
     */
    private ArrayList<TabsBean> tabs = null;

    /**
     * The payload's account_banner entries that passed isBannerValid, converted to NovelBannerItem
     * and tagged FROM_NOVEL_CENTER; after any load that gets this far it is a list, possibly
     * empty, never null.
     */
    private ArrayList<NovelBannerItem> accountBanners = null;

    /**
     * Raw parsed payload; its icon_banner and pop_pus are overwritten in place with their
     * validated versions, so an invalid one reads back as null.
     */
    @Nullable
    private ExtendDataBean extendData;

    /**
     * 阅读器伴读图标数据
     */
    private NovelBannerBean readerBanner = null;

    /**
     * Lazy creation with no locking; every caller after the first gets the same object and
     * therefore the same loaded state.
     */
    public static NovelInfoDataManager getInstance() {
        if (instance == null) {
            instance = new NovelInfoDataManager();
        }
        return instance;
    }

    public FreeNovelEntrance getFreeEntrance() {
        return freeEntrance;
    }

    public ArrayList<TabsBean> getTabs() {
        return tabs;
    }

    public ArrayList<NovelBannerItem> getAccountBanners() {
        return accountBanners;
    }

    @Nullable public ExtendDataBean getExtendData() {
        return extendData;
    }

    /**
     * Returns true only when links exist and their mishuo_switch equals 1; before a load, or when
     * the payload has no links, getLinks() is null, the resulting exception is caught, and the
     * answer is false.
     */
    public boolean isMishuoEnabled() {
        boolean result = false;
        try {
            result = getLinks().isMishuoEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public NovelBannerBean getReaderBanner() {
        return readerBanner;
    }

    /**
     * Must be called before the getters hold data; an empty or missing database string leaves
     * every field as it was. Only JSONException and JsonParseException are caught, so a parse
     * failure also leaves the previous state, while any other exception reaches the caller.
     */
    public void loadExtendData() {
        try {
            String extend = CardDbAdapter.openDatabase().getCardExtendData("novel");
            if (!TextUtils.isEmpty(extend)) {
                // Parsing with JSONObject first makes a malformed string fail here, before Gson
                // sees it; Gson then reads the re-serialized text.
                JSONObject jsonObject = new JSONObject(extend);
                extendData = GsonProvider.getGson().fromJson(jsonObject.toString(), ExtendDataBean.class);
                if (null != extendData) {
                    // Recommended books and the free entrance are taken as delivered, without
                    // filtering, and may be null.
                    recommendBooks = extendData.recommend_book;
                    freeEntrance = extendData.freenovel_entrance;
                    // Writing the validated banners back into extendData means consumers of
                    // getExtendData see null instead of a banner that fails isBannerValid.
                    extendData.setIcon_banner(validateBanner(extendData.getIcon_banner()));
                    extendData.setPop_pus(validateBanner(extendData.getPop_pus()));
                    links = extendData.getLinks();
                    // Banners are filtered after links is set, because on old API levels
                    // filterBanners compares each banner URL with getLinks().getMishuoUrl().
                    banners = filterBanners(extendData.getBanner());
                    // Must run after links is assigned, because on API levels below 16 buildTabs
                    // compares tab URLs against getLinks().
                    buildTabs();
                    // Unlike the tabs, this is reassigned on every load, so an empty
                    // account_banner list clears earlier entries.
                    accountBanners = convertAccountBanners(extendData.getAccount_banner());
                    // The reader banner is read straight from the private field, which the
                    // enclosing class may access, and is null when invalid.
                    readerBanner = validateBanner(extendData.reader_banner);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same object when it passes isBannerValid on title, to_url and to_type, otherwise
     * null; null input returns null. Example: to_type 0 with title "A" and an empty to_url gives
     * null, while to_type 99 is kept whatever its title and URL.
     */
    @Nullable private NovelBannerBean validateBanner(@Nullable NovelBannerBean banner) {
        if (null != banner) {
            if (!isBannerValid(banner.getTitle(), banner.getTo_url(), banner.getTo_type())) {
                banner = null;
            }
        }
        return banner;
    }

    /**
     * Requires extendData to be non-null, which loadExtendData checks before calling. A non-empty
     * source list replaces tabs with a fresh list that skips null entries and, below API 16, skips
     * any tab whose androidGirl_url equals the links' mishuo URL; an empty or null source list
     * leaves tabs untouched.
     */
    private void buildTabs() {
        ArrayList<TabsBean> tabsTemp = extendData.getTabs();
        if (!ListUtils2.isEmpty(tabsTemp)) {
            tabs = new ArrayList<>();
            for (int i = 0; i < tabsTemp.size(); i++) {
                TabsBean tabsBean = tabsTemp.get(i);
                if (tabsBean != null) {
                    // JELLY_BEAN is API 16, so this exclusion applies only on API 15 and lower; on
                    // newer devices every non-null tab is kept.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                                   && tabsBean.getAndroidGirl_url().equals(getLinks().getMishuoUrl())){
                        continue;
                    }
                    tabs.add(tabsBean);
                }
            }
        }
    }

    /**
     * Always returns a new, possibly empty list holding the banners that pass isBannerValid with
     * their title, url and type. Example: entries of type 2 with a title and no URL, and of type 1
     * with a title and an empty URL, yield only the type 2 entry.
     */
    private ArrayList<NovelBannerItem> filterBanners(ArrayList<NovelBannerItem> bannerTemp) {
        ArrayList<NovelBannerItem> result = new ArrayList<>();
        if (!ListUtils2.isEmpty(bannerTemp)) {
            for (int i = 0; i < bannerTemp.size(); i++) {
                NovelBannerItem banner = bannerTemp.get(i);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                               && banner.url.equals(getLinks().getMishuoUrl())){
                    continue;
                }
                if (isBannerValid(banner.title, banner.url, banner.type)) {
                    result.add(banner);
                }
            }
        }
        return result;
    }

    /**
     * Maps each valid NovelBannerBean to a NovelBannerItem (img_url to icon, title, to_url,
     * to_type) and marks it as coming from the novel center; invalid entries are dropped, and a
     * null or empty input gives an empty list.
     */
    private ArrayList<NovelBannerItem> convertAccountBanners(ArrayList<NovelBannerBean> list) {
        ArrayList<NovelBannerItem> converted = new ArrayList<>();
        if (!ListUtils2.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                NovelBannerBean bean = list.get(i);
                if (isBannerValid(bean.title, bean.to_url, bean.to_type)) {
                    NovelBannerItem item = new NovelBannerItem(bean.img_url, bean.title, bean.to_url, bean.to_type);
                    item.setFrom(NovelBannerItem.FROM_NOVEL_CENTER);
                    converted.add(item);
                }
            }
        }
        return converted;
    }

    public ArrayList<RecommendBookItem> getRecommendBooks() {
        return recommendBooks;
    }

    public NovelLinks getLinks() {
        return links;
    }

    public ArrayList<NovelBannerItem> getBanners() {
        return banners;
    }

    /**
     * The type codes are the ones handleEntranceClick dispatches on. Types 0, 1 and 5 use the URL
     * (to open a page, or as the credit activity type), so they need both a title and a URL. Types
     * 2, 3 and 4 open fixed screens and need only a title. Type 99 is always accepted, and any
     * other type is rejected. Example: type 4 with title "Skin" and a null URL is valid, and type
     * 7 is never valid.
     */
    public boolean isBannerValid(String title, String url, int type) {
        if (type == 99) {
            return true;
        }
        if (type == 3 || type == 2 || type == 4) {
            if (TextUtils.isEmpty(title)) {
                return false;
            }
            return true;
        }
        if (type == 0 || type == 1 || type == 5) {
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Maps a view ID to a channel index and picks that tab's girl URL when the sex mode is 2,
     * otherwise its boy URL; a missing tab or an empty URL falls back to getDefaultUrl. Unknown
     * view IDs return "". Because buildTabs can drop entries, the index counts positions in the
     * filtered list. Example: bookstore_sort with sex mode 2 and only one tab gives index 1, which
     * is out of range, so the built-in girl ranks URL is used.
     */
    public String getEntranceUrl(int viewId) {

        String entranceUrl = "";
        int sex = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
        int index = getChannelIndex(viewId);
        boolean girl = 2 == sex;
        if (index > -1) {
            if (null != tabs && index < tabs.size()) {
                if (girl) {
                    entranceUrl = tabs.get(index).androidGirl_url;
                } else {
                    entranceUrl = tabs.get(index).androidBoy_url;
                }
            }
            if (TextUtils.isEmpty(entranceUrl)) {
                entranceUrl = getDefaultUrl(index, girl);
            }
        }
        // Any URL containing this marker gets the value of MidUtils.getXid() appended as a uid
        // parameter, whether it came from a tab or from a fallback.
        if (entranceUrl.contains(("mishuoapp"))) {
            entranceUrl += "?uid=" + MidUtils.getXid();
        }
        return entranceUrl;
    }

    /**
     * Built-in fallbacks for indexes 0 to 3. Indexes 0 and 1 depend on gender, while 2 and 3
     * ignore it; any other index keeps the initial boy bookstore URL.
     */
    private String getDefaultUrl(int index, boolean girl) {
        String url = "https://novel-api.example/api/aps/sabs/android/v3/boy?gender=0&gf=esssc-d-p-i ";
        switch (index) {
            case 0:
                if (girl) {
                    url = "https://novel-api.example/api/aps/sabs/android/v3/girl?gender=1&gf=esssc-d-p-i ";
                } else {
                    url = "https://novel-api.example/api/aps/sabs/android/v3/boy?gender=0&gf=esssc-d-p-i ";
                }
                break;
            case 1:
                if (girl) {
                    url = "https://novel-api.example/api/aps/sabs/android/v3/ranks?t=0&source=girl&gender=1&gf=esssc-d1-pother-i&uID=-&sgid=0";
                } else {
                    url = "https://novel-api.example/api/aps/sabs/android/v3/ranks?t=0&source=boy&gender=0&gf=esssc-d1-pother-i&uID=-&sgid=0";
                }
                break;
            case 2:
                url = "https://novel-api.example/api/aps/sabs/android/v3/sort?gf=esssc-d-p-i";
                break;
            case 3:
                url = "http://cooper.mishuoapp.com/sogo/resource/";
                break;
        }
        return url;
    }

    /**
     * The numbering must stay in step with the tab order and with the cases in getDefaultUrl; -1
     * marks a view that is not a channel, and getEntranceUrl then returns "".
     */
    public int getChannelIndex(int viewId) {
        switch (viewId) {
            case R.id.bookstore_bookStore:
                return 0;
            case R.id.bookstore_sort:
                return 1;
            case R.id.bookstore_catagray:
                return 2;
            case R.id.bookstore_mishuo:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * -1 is returned for views that are not channels and is not a drawable ID, so callers have to
     * check for it before using the result.
     */
    public int getChannelIcon(int viewId) {
        switch (viewId) {
            case R.id.bookstore_bookStore:
                return R.drawable.selector_bookrack_bookstore;
            case R.id.bookstore_sort:
                return R.drawable.selector_bookrack_sort;
            case R.id.bookstore_catagray:
                return R.drawable.selector_bookrack_fenlei;
            case R.id.bookstore_mishuo:
                return R.drawable.selector_bookrack_mishuo;
            default:
                return -1;
        }
    }

    /**
     * Dispatches on the same type codes that isBannerValid accepts; types without a case do
     * nothing. Type 0 opens the links' mishuo URL in NovelWebViewActivity with a uid appended and
     * any other URL in BrowserActivity. Type 5 opens the URL in NovelWebViewActivity as given.
     */
    public void handleEntranceClick(Context activity, int type, String url) {
        switch (type) {
            case 0:
                // This local variable shadows the field, and getInstance() returns this same
                // shared object, so it holds the same value; without a load it is null and the
                // browser branch runs.
                NovelLinks links = NovelInfoDataManager.getInstance().getLinks();
                if (!TextUtils.isEmpty(url) && links != null && url.equals(links.getMishuoUrl())) {
                    NovelWebViewActivity.startNovelWebViewActivity(activity, url + "?uid=" + MidUtils.getXid(), 0);
                } else {
                    BrowserActivity.openUrl(activity, "", url, false, true);
                }
                break;
            case 1:
                // The CreditActivity instance only carries parameters to the shop launcher: the
                // URL becomes its activityType and duibaFlag is set to 1.
                CreditActivity creditActivity = new CreditActivity();
                creditActivity.activityType = url;
                creditActivity.duibaFlag = 1;
                // The shop opens only when the context is a BaseActivity; any other context makes
                // this type a no-op.
                if (activity instanceof BaseActivity) {
                    CreditShopLauncher.getInstance().openShop((BaseActivity) activity, creditActivity);
                }
                break;
            case 2:
                CreditCenterActivity.gotoCreditCenter(activity);
                break;
            case 3:
                NovelCenterActivity.gotoNovelCenter(activity);
                break;
            case 4:
                SkinCenterHomeActivity.gotoActivity(activity);
                break;
            case 5:

                NovelWebViewActivity.startNovelWebViewActivity(activity, url, 0);
                break;
            case 99:
                DuibaReadManager.getInstance().openChallengePage(activity);
                break;
        }
    }

    /**
     * Returns null for view IDs that are not channels. For the bookstore and sort channels, a mode
     * that ReaderPrefs.isSexModeValid accepts gets the fixed male URL without consulting links.
     * Otherwise modes 1 and 2 read the male or female link and fall back to built-in URLs when
     * that link is empty or links is null; any other mode leaves null. The debug log runs only
     * when a configured link was used, because each fallback breaks out first.
     */
    public String getCurrentChannelUrl(int viewId) {
        String url = null;
        int currentSexMode = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);

        switch (viewId) {
            case R.id.bookstore_bookStore:
                if (ReaderPrefs.getInstance().isSexModeValid(currentSexMode)) {
                    url =  "https://novel-api.example/api/aps/sabs/android/v3/boy?gender=0&gf=esssc-d-p-i ";
                    break;
                } else if (1 == currentSexMode) {
                    try {
                        url = getLinks().getMale_bookstore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(url)) {
                        url =
                                "https://novel-api.example/api/aps/sabs/android/v3/boy?gender=0&gf=esssc-d-p-i ";
                        break;
                    }
                } else if (2 == currentSexMode) {
                    try {
                        url = getLinks().getFemale_bookstore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(url)) {
                        url =  "https://novel-api.example/api/aps/sabs/android/v3/girl?gender=1&gf=esssc-d-p-i ";
                        break;
                    }
                }
                if (DebugLog.debugEnabled) DebugLog.log("NovelInfoDataManager", "getCurrentChannel: go bookstore_bookStore url = " + url);
                break;
            case R.id.bookstore_sort:
                if (ReaderPrefs.getInstance().isSexModeValid(currentSexMode)) {
                    url = "https://novel-api.example/api/aps/sabs/android/v3/ranks?t=0&source=boy&gender=0&gf=esssc-d1-pother-i&uID=-&sgid=0";
                    break;
                } else if (1 == currentSexMode) {
                    try {
                        url = getLinks().getMale_sorturl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(url)) {
                        url = "https://novel-api.example/api/aps/sabs/android/v3/ranks?t=0&source=boy&gender=0&gf=esssc-d1-pother-i&uID=-&sgid=0";
                        break;
                    }
                } else if (2 == currentSexMode) {
                    try {
                        url = getLinks().getFemale_sorturl();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(url)) {
                        url = "https://novel-api.example/api/aps/sabs/android/v3/ranks?t=0&source=girl&gender=1&gf=esssc-d1-pother-i&uID=-&sgid=0";
                        break;
                    }
                }
                if (DebugLog.debugEnabled) DebugLog.log("NovelInfoDataManager", "getCurrentChannel: go bookstore_sort url = " + url);
                break;
            // The category channel ignores the sex mode and uses the configured category URL or
            // the built-in sort URL.
            case R.id.bookstore_catagray:
                try {
                    url = getLinks().getCategoryUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    url = "https://novel-api.example/api/aps/sabs/android/v3/sort?gf=esssc-d-p-i";
                    break;
                }
                if (DebugLog.debugEnabled) DebugLog.log("NovelInfoDataManager", "getCurrentChannel: go BOOK_STORE_CATEGORY_URL url = " + url);
                break;
            // The mishuo channel always ends with a uid parameter, added both to the configured
            // URL and to the built-in one.
            case R.id.bookstore_mishuo:
                try {
                    url = getLinks().getMishuoUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    url = "http://cooper.mishuoapp.com/sogo/resource/?uid=" + MidUtils.getXid();
                } else {
                    url += "?uid=" + MidUtils.getXid();
                }
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * False when nothing is loaded (the null extendData throws and is caught) or when the payload
     * has no bookshelf_switch; otherwise the reading_length flag.
     */
    public static boolean isReadingLengthEnabled() {
        boolean enabled = false;
        try {
            ExchangeSwitch exchangeSwitch = getInstance().getExtendData().getBookshelf_switch();
            if (exchangeSwitch != null) {
                enabled = exchangeSwitch.isReading_length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Same lookup and fallback as isReadingLengthEnabled, returning the sodou_gift flag.
     */
    public static boolean isSodouGiftEnabled() {
        boolean enabled = false;
        try {
            ExchangeSwitch exchangeSwitch = getInstance().getExtendData().getBookshelf_switch();
            if (exchangeSwitch != null) {
                enabled = exchangeSwitch.isSodou_gift();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Same lookup and fallback, returning the exchange_credits flag.
     */
    public static boolean isExchangeCreditsEnabled() {
        boolean enabled = false;
        try {
            ExchangeSwitch exchangeSwitch = getInstance().getExtendData().getBookshelf_switch();
            if (exchangeSwitch != null) {
                enabled = exchangeSwitch.isExchange_credits();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Same lookup and fallback, returning the app_settings flag.
     */
    public static boolean isAppSettingsEnabled() {
        boolean enabled = false;
        try {
            ExchangeSwitch exchangeSwitch = getInstance().getExtendData().getBookshelf_switch();
            if (exchangeSwitch != null) {
                enabled = exchangeSwitch.isApp_settings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * Same lookup and fallback, returning the credits_summary flag.
     */
    public static boolean isCreditsSummaryEnabled() {
        boolean enabled = false;
        try {
            ExchangeSwitch exchangeSwitch = getInstance().getExtendData().getBookshelf_switch();
            if (exchangeSwitch != null) {
                enabled = exchangeSwitch.isCredits_summary();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * 获取当前的书城链接
     */
    public String getCurrentBookstoreUrl() {
        // Mode 0 gives the built-in male bookstore URL. Modes 1 and 2 use the configured male or
        // female link and return the built-in URL for that gender at once when the link is empty
        // or links is null. Any other mode keeps this initial male URL, and it is still logged.
        // Unlike getCurrentChannelUrl, this method does not ask isSexModeValid.
        String url = "https://novel-api.example/api/aps/sabs/android/v3/boy?gender=0&gf=esssc-d-p-i ";
        int currentSexMode = ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);

        if (currentSexMode == 0) {
            url = "https://novel-api.example/api/aps/sabs/android/v3/boy?gender=0&gf=esssc-d-p-i ";
        } else {
            if (1 == currentSexMode) {
                try {
                    url = getLinks().getMale_bookstore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    return "https://novel-api.example/api/aps/sabs/android/v3/boy?gender=0&gf=esssc-d-p-i ";
                }
            } else if (2 == currentSexMode) {
                try {
                    url = getLinks().getFemale_bookstore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    return "https://novel-api.example/api/aps/sabs/android/v3/girl?gender=1&gf=esssc-d-p-i ";
                }
            }
            if (DebugLog.debugEnabled) DebugLog.log("NovelInfoDataManager", "getCurrentChannel: go bookstore_bookStore url = " + url);
        }
        return url;
    }

    /**
     * Gson bean for a recommended book; the field initializers keep "" and loc -1 when a key is
     * missing from the JSON.
     */
    public static class RecommendBookItem implements GsonBean {

        public String title = "";
        public String summary = "";
        public String url = "";
        public String id = "";
        public String md = "";
        public int loc = -1;
        public String bkey = "";
        public String appendix = "";
        public String icon_url = "";
        public String author = "";

    }

    /**
     * Gson bean with package-private fields that are read only through the getters.
     */
    public static class RecommendCategoryItem implements GsonBean {

        String appendix = "";
        String name = "";
        String url = "";

        public String getAppendix() {
            return appendix;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The payload's links object: per-gender bookstore and ranking URLs, the search and category
     * URLs, and the mishuo settings consulted by the URL helpers and the old-API filters.
     */
    public static class NovelLinks implements GsonBean {
        private static final String TAG = "NovelLinks";
        // 搜索
        String searchUrl;
        // 男频
        String male_bookstore;
        String male_sorturl;
        // 女频
        String female_bookstore;
        String female_sorturl;
        // 分类
        String categoryUrl;
        String mishuoUrl;
        String mishuoSearchUrl;
        /**
         * Read by isMishuoEnable, which treats only the value 1 as enabled; 0, the default when
         * the key is missing, means disabled.
         */
        int mishuo_switch;
        /**
         * Stored and exposed as it is; nothing in this class interprets it.
         */
        int read_model;

        public String getMale_sorturl() {
            return male_sorturl;
        }

        public void setMale_sorturl(String male_sorturl) {
            this.male_sorturl = male_sorturl;
        }

        public String getFemale_sorturl() {
            return female_sorturl;
        }

        public void setFemale_sorturl(String female_sorturl) {
            this.female_sorturl = female_sorturl;
        }

        public int getMishuo_switch() {
            return mishuo_switch;
        }

        public void setMishuo_switch(int mishuo_switch) {
            this.mishuo_switch = mishuo_switch;
        }

        public boolean isMishuoEnable() {
            return 1 == mishuo_switch;
        }

        public String getMishuoUrl() {
            return mishuoUrl;
        }

        public void setMishuoUrl(String mishuoUrl) {
            this.mishuoUrl = mishuoUrl;
        }

        public String getMishuoSearchUrl() {
            return mishuoSearchUrl;
        }

        public void setMishuoSearchUrl(String mishuoSearchUrl) {
            this.mishuoSearchUrl = mishuoSearchUrl;
        }

        public int getRead_model() {
            return read_model;
        }

        public void setRead_model(int read_model) {
            this.read_model = read_model;
        }


        public String getMale_bookstore() {
            return male_bookstore;
        }

        public void setMale_bookstore(String male_bookstore) {
            this.male_bookstore = male_bookstore;
        }

        public String getSearchUrl() {
            return searchUrl;
        }

        public void setSearchUrl(String searchUrl) {
            this.searchUrl = searchUrl;
        }

        public String getCategoryUrl() {
            return categoryUrl;
        }

        public void setCategoryUrl(String categoryUrl) {
            this.categoryUrl = categoryUrl;
        }

        public String getFemale_bookstore() {
            return female_bookstore;
        }

        public void setFemale_bookstore(String female_bookstore) {
            this.female_bookstore = female_bookstore;
        }

        /**
         * Builds one line for logging, where each field appears as a name followed by " =" and its
         * value, ended by "/"; unset fields print as "null".
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            String split = "/";
            sb.append("searchUrl ").append(" =").append(searchUrl).append(split);
            sb.append("male_bookstore ").append(" =").append(male_bookstore).append(split);
            sb.append("categoryUrl ").append(" =").append(categoryUrl).append(split);
            sb.append("female_bookstore ").append(" =").append(female_bookstore).append(split);
            sb.append("maleSortUrl ").append(" =").append(male_sorturl).append(split);
            sb.append("femaleSortUrl ").append(" =").append(female_sorturl).append(split);

            sb.append("mishuoUrl ").append(" =").append(mishuoUrl).append(split);
            sb.append("mishuoSearchUrl ").append(" =").append(mishuoSearchUrl).append(split);
            sb.append("mishuo_switch ").append(" =").append(mishuo_switch).append(split);
            sb.append("read_model ").append(" =").append(read_model).append(split);

            return sb.toString();
        }
    }

    /**
     * Gson bean for the single banners (icon, pop-up, reader) and the account banners; to_type
     * uses the same codes as isBannerValid and handleEntranceClick.
     */
    public static class NovelBannerBean implements GsonBean {

        private String sign;
        private String btn_url;
        private String img_url;
        private int show_num;
        private String title;
        private int to_type;
        private String to_url;
        private List<Integer> position;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getBtn_url() {
            return btn_url;
        }

        public void setBtn_url(String btn_url) {
            this.btn_url = btn_url;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getShow_num() {
            return show_num;
        }

        public void setShow_num(int show_num) {
            this.show_num = show_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTo_type() {
            return to_type;
        }

        public void setTo_type(int to_type) {
            this.to_type = to_type;
        }

        public String getTo_url() {
            return to_url;
        }

        public void setTo_url(String to_url) {
            this.to_url = to_url;
        }

        /**
         * Returns the Integer list through a wildcard type, so callers reading it get Object
         * elements.
         */
        public List<?> getPosition() {
            return position;
        }

        public void setPosition(List<Integer> position) {
            this.position = position;
        }
    }

    /**
     * List item for banners, built either from a ChapterMark with a banner type, leaving title and
     * URL unset, or from an icon, title, URL and type; from records where the item came from.
     */
    public static class NovelBannerItem implements GsonBean {
        private static final String TAG = "NovelBannerItem";
        /**
         * Origin markers stored in from; items default to FROM_BOOKRACK, and convertAccountBanners
         * switches them to FROM_NOVEL_CENTER.
         */
        public static int FROM_BOOKRACK = 0;
        public static int FROM_NOVEL_CENTER = 1;



        private String iconurl;
        private String title;
        private String url;
        /**
         * -1 means no type was given, and isValidData rejects such items.
         */
        private int type = -1;
        private int from = FROM_BOOKRACK;
        private ChapterMark channelBannerItem;

        /**
         * Only the type and the chapter mark are set here, so an item built this way always fails
         * isValidData.
         */
        public NovelBannerItem(int banner_type, ChapterMark channelBanner) {
            this.type = banner_type;
            channelBannerItem = channelBanner;
        }

        public NovelBannerItem(String iconUrl, String jumpTitle, String jumpUrl, int type) {
            iconurl = iconUrl;
            title = jumpTitle;
            url = jumpUrl;
            this.type = type;
        }

        /**
         * Stricter than isBannerValid, since a URL is required for every type. Example: a type 3
         * item with title "Center" and no URL passes isBannerValid but fails here.
         */
        public boolean isValidData() {
            return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && type != -1;
        }

        public ChapterMark getChannelBannerItem() {
            return this.channelBannerItem;
        }

        public String getIconurl() {
            return iconurl;
        }

        public void setIconurl(String iconurl) {
            this.iconurl = iconurl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getFrom() {
            return from;
        }

        public void setFrom(int from) {
            this.from = from;
        }
    }



    /**
     * Gson bean for the bookshelf feature flags read by the static is...Enabled helpers; a flag
     * missing from the JSON stays false.
     */
    public static class ExchangeSwitch implements GsonBean {
        private boolean reading_length;
        private boolean sodou_gift;
        private boolean exchange_credits;
        private boolean app_settings;
        private boolean credits_summary;

        public boolean isCredits_summary() {
            return credits_summary;
        }

        public void setCredits_summary(boolean credits_summary) {
            this.credits_summary = credits_summary;
        }

        public boolean isApp_settings() {
            return app_settings;
        }

        public void setApp_settings(boolean app_settings) {
            this.app_settings = app_settings;
        }

        public void setSodou_gift(boolean sodou_gift) {
            this.sodou_gift = sodou_gift;
        }

        public void setExchange_credits(boolean exchange_credits) {
            this.exchange_credits = exchange_credits;
        }

        public void setReading_length(boolean reading_length) {
            this.reading_length = reading_length;
        }

        public boolean isSodou_gift() {
            return sodou_gift;
        }

        public boolean isExchange_credits() {
            return exchange_credits;
        }

        public boolean isReading_length() {
            return reading_length;
        }
    }

    /**
     * Root Gson bean for the "novel" payload, whose field names must match the JSON keys.
     * recommend_book, freenovel_entrance and reader_banner are also read directly by the enclosing
     * class, and reader_banner has no accessor of its own.
     */
    public static class ExtendDataBean implements GsonBean {
        private ArrayList<RecommendBookItem> recommend_book;
        private FreeNovelEntrance freenovel_entrance;
        private ArrayList<NovelBannerItem> banner;
        private ArrayList<TabsBean> tabs;
        private NovelLinks links;
        private ArrayList<NovelBannerBean> account_banner;
        private ExchangeSwitch bookshelf_switch;
        private NovelBannerBean icon_banner;
        private NovelBannerBean pop_pus;
        private NovelBannerBean reader_banner;

        public ExchangeSwitch getBookshelf_switch() {
            return bookshelf_switch;
        }

        public FreeNovelEntrance getFreenovel_entrance() {
            return freenovel_entrance;
        }

        public void setFreenovel_entrance(FreeNovelEntrance freenovel_entrance) {
            this.freenovel_entrance = freenovel_entrance;
        }

        public NovelLinks getLinks() {
            return links;
        }

        public void setLinks(NovelLinks links) {
            this.links = links;
        }

        public NovelBannerBean getIcon_banner() {
            return icon_banner;
        }

        public void setIcon_banner(NovelBannerBean icon_banner) {
            this.icon_banner = icon_banner;
        }

        public NovelBannerBean getPop_pus() {
            return pop_pus;
        }

        public void setPop_pus(NovelBannerBean pop_pus) {
            this.pop_pus = pop_pus;
        }

        public ArrayList<NovelBannerItem> getBanner() {
            return banner;
        }

        public void setBanner(ArrayList<NovelBannerItem> banner) {
            this.banner = banner;
        }

        public ArrayList<RecommendBookItem> getRecommend_book() {
            return recommend_book;
        }

        public void setRecommend_book(ArrayList<RecommendBookItem> recommend_book) {
            this.recommend_book = recommend_book;
        }

        public ArrayList<TabsBean> getTabs() {
            return tabs;
        }

        public void setTabs(ArrayList<TabsBean> tabs) {
            this.tabs = tabs;
        }


        public ArrayList<NovelBannerBean> getAccount_banner() {
            return account_banner;
        }

        public void setAccount_banner(ArrayList<NovelBannerBean> account_banner) {
            this.account_banner = account_banner;
        }
    }

    /**
     * Gson bean for one bookstore tab; of its URLs, this class reads only androidBoy_url and
     * androidGirl_url, in getEntranceUrl and in the old-API filter.
     */
    public static class TabsBean implements GsonBean {
        private String dayChoose_url;
        private String nightChoose_url;
        private String androidBoy_url;
        private String androidGirl_url;
        private String day_url;
        private String iosBoy_url;
        private String iosGirl_url;
        private String night_url;
        private String tab_name;
        private int tab_position;

        public String getDayChoose_url() {
            return dayChoose_url;
        }

        public void setDayChoose_url(String dayChoose_url) {
            this.dayChoose_url = dayChoose_url;
        }

        public String getNightChoose_url() {
            return nightChoose_url;
        }

        public void setNightChoose_url(String nightChoose_url) {
            this.nightChoose_url = nightChoose_url;
        }

        public String getAndroidBoy_url() {
            return androidBoy_url;
        }

        public void setAndroidBoy_url(String androidBoy_url) {
            this.androidBoy_url = androidBoy_url;
        }

        public String getAndroidGirl_url() {
            return androidGirl_url;
        }

        public void setAndroidGirl_url(String androidGirl_url) {
            this.androidGirl_url = androidGirl_url;
        }

        public String getDay_url() {
            return day_url;
        }

        public void setDay_url(String day_url) {
            this.day_url = day_url;
        }

        public String getIosBoy_url() {
            return iosBoy_url;
        }

        public void setIosBoy_url(String iosBoy_url) {
            this.iosBoy_url = iosBoy_url;
        }

        public String getIosGirl_url() {
            return iosGirl_url;
        }

        public void setIosGirl_url(String iosGirl_url) {
            this.iosGirl_url = iosGirl_url;
        }

        public String getNight_url() {
            return night_url;
        }

        public void setNight_url(String night_url) {
            this.night_url = night_url;
        }

        public String getTab_name() {
            return tab_name;
        }

        public void setTab_name(String tab_name) {
            this.tab_name = tab_name;
        }

        public int getTab_position() {
            return tab_position;
        }

        public void setTab_position(int tab_position) {
            this.tab_position = tab_position;
        }
    }

    /**
     * Non-static inner Gson bean for the free-novel entrance: a list of picture URLs plus a target
     * URL.
     */
    public class FreeNovelEntrance implements GsonBean {

        private List<String> pic_list;
        private String url;

        public List<String> getPicList() {
            return pic_list;
        }

        public void setPicList(List<String> pic_list) {
            this.pic_list = pic_list;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Valid only with at least four pictures and a non-empty URL. Example: three pictures with
         * a URL give false, and four pictures with a URL give true.
         */
        public boolean isValidData() {
            return !ListUtils2.isEmpty(pic_list) && pic_list.size() > 3 && !TextUtils.isEmpty(url);
        }
    }
}
