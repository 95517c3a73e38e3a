/*
 * Supplies per-channel search settings from parallel static SparseArray tables keyed by channel
 * id, and builds request parameter strings that pair a pid with identifiers read from MidUtils.
 * The static initializer runs initAll once, so every table is filled before any method here can be
 * called. createChannel reads one entry from each table for an id and passes them all to the
 * ChannelBean constructor, returning null when a lookup or the constructor throws; getAllChannels
 * builds channels in channelOrder sequence. The getClseParams getters all go through
 * resolveCached, which keeps one built string per CachedValue once MidUtils yields a non-empty
 * xid.
 */
package com.evrovan.search.channel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evrovan.utils.MidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and no instance is created here. The tables are package-private and
 * mutable, so other code in this package can change an entry, and later createChannel calls will
 * read the changed value.
 */
public class ChannelConfig {

    /**
     * Each fixed pid has its own CachedValue. A cache holds the full built string for the pid it
     * was first filled with, so two getters must not share a cache unless they pass the same pid.
     * defaultCache is used only by getClseParams.
     */
    private static CachedValue defaultCache = new CachedValue();
    /**
     * Each of these caches is used by exactly one getter below and is named after that getter. A
     * filled cache is never cleared here, so each one fixes its string for the rest of the
     * process.
     */
    private static CachedValue cache0001 = new CachedValue();
    private static CachedValue cache9d06 = new CachedValue();
    private static CachedValue cache9000 = new CachedValue();
    private static CachedValue cache0008 = new CachedValue();
    private static CachedValue cache0009 = new CachedValue();
    private static CachedValue cache0032 = new CachedValue();
    private static CachedValue cache0011 = new CachedValue();
    private static CachedValue cache0012 = new CachedValue();
    private static CachedValue cache0013 = new CachedValue();
    private static CachedValue cache0014 = new CachedValue();
    private static CachedValue cache0015 = new CachedValue();
    private static CachedValue cache0016 = new CachedValue();
    private static CachedValue cache2000 = new CachedValue();
    private static CachedValue cache0017 = new CachedValue();
    /**
     * Kept apart from cache0013 because getClseParamsAlt0013 passes a pid whose segment before
     * -0013 differs from the one passed by getClseParams0013. If the two shared a cache, whichever
     * getter filled it first would decide the string that both return.
     */
    private static CachedValue cacheAlt0013 = new CachedValue();
    private static CachedValue cache0018 = new CachedValue();
    private static CachedValue cache0019 = new CachedValue();
    private static CachedValue cache0020 = new CachedValue();
    private static CachedValue cache0021 = new CachedValue();
    private static CachedValue cache1100 = new CachedValue();

    /**
     * The first call that sees a non-empty xid builds and stores the string; later calls return it
     * without calling MidUtils. This pid ends in &w=1580 and is not encoded, so the built string
     * reads pid=, then the pid text, then w=1580 as its own parameter, followed by uID, mid and
     * xid.
     */
    public static String getClseParams0001() {
        return resolveCached(cache0001, "sogou-clse-ddcbe25988981920-0001&w=1580");
    }

    /**
     * This pid matches the one in getClseParams0001 except that it lacks the -0001 segment, so the
     * two built strings differ and each getter needs its own cache.
     */
    public static String getClseParams() {
        // defaultCache is used by this method only, so the stored string always carries this pid.
        return resolveCached(defaultCache, "sogou-clse-ddcbe25988981920&w=1580");
    }

    /**
     * This pid has no numeric suffix segment before &w=1580, unlike the other getters that use the
     * same prefix segment.
     */
    public static String getClseParams9d06() {
        return resolveCached(cache9d06, "sogou-clse-9d068c869fd3e03f&w=1580");
    }

    /**
     * This getter uses the same prefix segment as getClseParams and getClseParams0001, and this
     * pid also carries &w=1580.
     */
    public static String getClseParams9000() {
        return resolveCached(cache9000, "sogou-clse-ddcbe25988981920-9000&w=1580");
    }

    /**
     * This is the last getter in the file whose pid carries &w=1580. In the getters from
     * getClseParams0009 onward the pid ends with its number segment, so their built strings have
     * no w parameter.
     */
    public static String getClseParams0008() {
        return resolveCached(cache0008, "sogou-clse-9d068c869fd3e03f-0008&w=1580");
    }

    /**
     * There is no &w=1580 suffix here, so the built string goes straight from the pid to &uID=.
     */
    public static String getClseParams0009() {
        return resolveCached(cache0009, "sogou-clse-9d068c869fd3e03f-0009");
    }

    public static String getClseParams0032() {
        return resolveCached(cache0032, "sogou-clse-9d068c869fd3e03f-0032");
    }

    public static String getClseParams0011() {
        return resolveCached(cache0011, "sogou-clse-9d068c869fd3e03f-0011");
    }

    public static String getClseParams0012() {
        return resolveCached(cache0012, "sogou-clse-9d068c869fd3e03f-0012");
    }

    public static String getClseParams0013() {
        return resolveCached(cache0013, "sogou-clse-9d068c869fd3e03f-0013");
    }

    public static String getClseParams0014() {
        return resolveCached(cache0014, "sogou-clse-9d068c869fd3e03f-0014");
    }

    public static String getClseParams0015() {
        return resolveCached(cache0015, "sogou-clse-9d068c869fd3e03f-0015");
    }

    public static String getClseParams0016() {
        return resolveCached(cache0016, "sogou-clse-9d068c869fd3e03f-0016");
    }

    /**
     * This getter shares its prefix segment with getClseParams, getClseParams0001,
     * getClseParams9000 and getClseParamsAlt0013, not with most of the getters. Unlike the first
     * three of those, it has no &w=1580 suffix.
     */
    public static String getClseParams2000() {
        return resolveCached(cache2000, "sogou-clse-ddcbe25988981920-2000");
    }

    public static String getClseParams0017() {
        return resolveCached(cache0017, "sogou-clse-9d068c869fd3e03f-0017");
    }

    /**
     * Despite the shared 0013 suffix, this pid differs from the one in getClseParams0013, so the
     * string returned here differs in its pid part.
     */
    public static String getClseParamsAlt0013() {
        return resolveCached(cacheAlt0013, "sogou-clse-ddcbe25988981920-0013");
    }

    public static String getClseParams0018() {
        return resolveCached(cache0018, "sogou-clse-9d068c869fd3e03f-0018");
    }

    public static String getClseParams0019() {
        return resolveCached(cache0019, "sogou-clse-9d068c869fd3e03f-0019");
    }

    public static String getClseParams0020() {
        return resolveCached(cache0020, "sogou-clse-9d068c869fd3e03f-0020");
    }

    public static String getClseParams0021() {
        return resolveCached(cache0021, "sogou-clse-9d068c869fd3e03f-0021");
    }

    /**
     * This getter follows the same pattern as the numbered getters above it: a fixed pid, a
     * dedicated cache and the shared resolveCached logic.
     */
    public static String getClseParams1100() {
        return resolveCached(cache1100, "sogou-clse-9d068c869fd3e03f-1100");
    }

    /**
     * 根据pid获取clse参数字符串，每次按传入的pid生成
     *
     * @param pid pid
     * @return clse参数字符串
     */
    public static String getParamsForQuery(String pid) {
        // A fresh CachedValue is used on every call, so the string is always built from the pid
        // passed here and never from a value stored by another getter.
        return resolveCached(new CachedValue(), pid);
    }

    /**
     * 生成组合好的参数
     *
     * @param cache 需要缓存的cached对象
     * @param pid   pid
     * @return 带缓存的组合参数
     */
    private static String resolveCached(CachedValue cache, String pid) {
        // There are three outcomes. A filled cache is returned as is. A miss with an empty xid
        // returns a freshly built string and leaves the cache empty, so the next call tries again.
        // A miss with a non-empty xid stores the built string and returns it. Example: with pid P,
        // mid M and xid X, the cache ends up holding pid=P&uID=M&mid=M&xid=X&.
        String clSeParams;
        // TextUtils.isEmpty treats both the initial null and an empty string as a miss.
        // buildParams always returns text starting with pid=, so once a cache is set it can never
        // look empty again and is never rebuilt.
        if (TextUtils.isEmpty(cache.getValue())) {
            // Both identifiers are fetched fresh on every miss. While no xid is available, each
            // call to a getter reaches MidUtils twice.
            String mid = MidUtils.getEncodedMid();
            String xid = MidUtils.getXid();
            // Empty here also covers null. With a null xid, string concatenation in buildParams
            // writes the text null after xid=, and that string is returned without being stored.
            // With an empty xid the string ends in xid=&.
            if (TextUtils.isEmpty(xid)) {
                //xid为空时不做缓存
                clSeParams = buildParams(mid, pid, xid);
            } else {
                // After this write nothing here resets the cache. A mid or xid that changes later
                // is not reflected in the string for this cache's pid.
                cache.setValue(buildParams(mid, pid, xid));
                clSeParams = cache.getValue();
            }
        } else {
            // A hit costs one field read and makes no MidUtils call.
            clSeParams = cache.getValue();
        }
        // Every path assigns clSeParams, and the result is never null or empty because buildParams
        // always emits the pid= prefix.
        return clSeParams;
    }

    /**
     * 组装参数
     *
     * @param uid 用户识别码
     * @param pid pid
     * @param xid xid
     * @return 组装好的参数
     */
    @NonNull
    private static String buildParams(String uid, String pid, String xid) {
        // The one uid argument, which resolveCached fills from MidUtils.getEncodedMid, is written
        // under both uID and mid. The string ends with &, so text appended to it starts a new
        // parameter. Nothing is URL-encoded, so an & inside pid splits it into extra parameters.
        // Example: uid M, pid P&w=1580 and xid X give pid=P&w=1580&uID=M&mid=M&xid=X&.
        return "pid=" + pid + "&uID=" + uid + "&mid=" + uid + "&xid=" + xid + "&";
    }

    /**
     * 一个带缓存的字符串
     */
    private static class CachedValue {
        /**
         * This starts as null, which resolveCached treats the same as empty, meaning not yet
         * built.
         */
        String value;

        public String getValue() {
            return value;
        }

        /**
         * This is called only from resolveCached, and only with a string returned by buildParams.
         */
        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Every table below receives the same 25 ids: 0 to 15, 17 to 23, 99 and -3. Id 16 appears in
     * none of them. Adding a channel means adding its id to every table, because createChannel
     * reads all of them for each id.
     */
    static SparseArray<String> channelNames = new SparseArray<>();
    /**
     * The flag tables store the strings true and false rather than booleans, and they reach
     * ChannelBean as strings.
     */
    static SparseArray<String> channelEnabledFlags = new SparseArray<>();
    static SparseArray<String> homeUrls = new SparseArray<>();
    static SparseArray<String> searchUrls = new SparseArray<>();
    static SparseArray<String> searchHints = new SparseArray<>();
    static SparseArray<String> channelVisibleFlags = new SparseArray<>();
    static SparseArray<String> queryKeys = new SparseArray<>();
    static SparseArray<String> suggestUrls = new SparseArray<>();
    static SparseArray<String> superscriptIcons = new SparseArray<>();
    static SparseArray<String> superscriptIconsAlt = new SparseArray<>();
    /**
     * Values are boxed Integers. createChannel calls intValue on the result, so an id missing from
     * this table throws there instead of passing a null along.
     */
    static SparseArray<Integer> channelTypes = new SparseArray<>();
    static SparseArray<String> channelBoolFlags = new SparseArray<>();
    /**
     * The initial capacity of 25 matches the number of ids each list table receives, so filling a
     * table does not need to grow its arrays.
     */
    static SparseArray<List<String>> homeHostPrefixes = new SparseArray<>(25);
    static SparseArray<List<String>> extraUrls = new SparseArray<>(25);
    static SparseArray<List<String>> homeDomains = new SparseArray<>(25);
    static SparseArray<List<String>> tinyVideoUrls = new SparseArray<>(25);
    static SparseArray<List<String>> wapHosts = new SparseArray<>(25);
    static SparseArray<List<String>> blankLists = new SparseArray<>(25);
    static SparseArray<List<String>> searchPrefixes = new SparseArray<>(25);
    static SparseArray<List<String>> specialUrls = new SparseArray<>(25);
    static SparseArray<List<String>> channelTags = new SparseArray<>(25);
    /**
     * This array lists 24 ids, which is every configured id except -3. getAllChannels therefore
     * never builds channel -3. A channel's position in this array, not its id, becomes its sort
     * index; for example, id 99 sits at position 1 and gets index 1.
     */
    static int[] channelOrder = new int[]{0, 99, 1, 6, 2, 18, 3, 14, 11, 10, 4, 7, 9, 20, 12, 19, 21, 13, 17, 5, 22, 8, 15, 23};//频道展示顺序
    /**
     * These per-id values go to ChannelBean as its second-to-last argument. They are separate from
     * the position-based indices that buildChannels sets after construction.
     */
    static SparseArray<Integer> sortIds = new SparseArray<>();
    /**
     * These values go to ChannelBean as its last argument. They are 1 for ids 1, 2, 3, 6, 18 and
     * 99 and 0 for the rest.
     */
    static SparseArray<Integer> channelFlagInts = new SparseArray<>();

    static {
        // Static initializers run in textual order, and every table and cache field is declared
        // above this block. They are therefore non-null when initAll fills them, and moving this
        // block above those declarations would make initAll fail with a NullPointerException.
        initAll();
    }

    /**
     * Values range from 0 to 3 and repeat across ids, so they are not unique positions. Ids 12, 13
     * and -3 get 0.
     */
    private static void initSortIds() {
        sortIds.put(0, 2);//网页
        sortIds.put(1, 1);//小说
        sortIds.put(2, 3);//新闻
        sortIds.put(3, 3);//微信
        sortIds.put(4, 1);//网址
        sortIds.put(5, 3);//应用
        sortIds.put(6, 3);//图片
        sortIds.put(7, 1);//游戏
        sortIds.put(8, 3);//购物
        sortIds.put(9, 3);//视频
        sortIds.put(10, 1);//问问
        sortIds.put(11, 1);//百科
        sortIds.put(12, 0);//地图
        sortIds.put(13, 0);//音乐
        sortIds.put(14, 1);//本地
        sortIds.put(15, 3);//知乎
        sortIds.put(17, 3);//表情
        sortIds.put(18, 3);//明医
        sortIds.put(19, 3);//英文
        sortIds.put(20, 3);//学术
        sortIds.put(21, 2);//词典
        sortIds.put(22, 1);//漫画
        sortIds.put(23, 3);//翻译
        sortIds.put(99, 1);//关注
        // -3 is the only negative key. SparseArray keeps its keys sorted, so -3 comes before 0 in
        // index order even though it is put last.
        sortIds.put(-3, 0);//添加
    }

    /**
     * The values put here are the ones described for channelFlagInts, covering the same 25 ids as
     * every other table.
     */
    private static void initSortFlags() {
        channelFlagInts.put(0, 0);//网页
        channelFlagInts.put(1, 1);//小说
        channelFlagInts.put(2, 1);//新闻
        channelFlagInts.put(3, 1);//微信
        channelFlagInts.put(4, 0);//网址
        channelFlagInts.put(5, 0);//应用
        channelFlagInts.put(6, 1);//图片
        channelFlagInts.put(7, 0);//游戏
        channelFlagInts.put(8, 0);//购物
        channelFlagInts.put(9, 0);//视频
        channelFlagInts.put(10, 0);//问问
        channelFlagInts.put(11, 0);//百科
        channelFlagInts.put(12, 0);//地图
        channelFlagInts.put(13, 0);//音乐
        channelFlagInts.put(14, 0);//本地
        channelFlagInts.put(15, 0);//知乎
        channelFlagInts.put(17, 0);//表情
        channelFlagInts.put(18, 1);//明医
        channelFlagInts.put(19, 0);//英文
        channelFlagInts.put(20, 0);//学术
        channelFlagInts.put(21, 0);//词典
        channelFlagInts.put(22, 0);//漫画
        channelFlagInts.put(23, 0);//翻译
        channelFlagInts.put(99, 1);//关注
        channelFlagInts.put(-3, 0);//添加
    }

    /**
     * Each init method fills one table and none reads another, so this order does not change the
     * result. Despite their names, initHomeHostsAndTags fills only channelTags and initHomeHosts
     * fills only homeHostPrefixes. Calling initAll again re-puts the same values. The list tables
     * get new list objects, because append on a key that is not above the last key falls back to
     * put, which replaces the value.
     */
    static void initAll() {
        initSortFlags();
        initSortIds();
        initNames();
        initEnabledFlags();
        initHomeUrls();
        initSearchUrls();
        initHints();
        initVisibleFlags();
        initQueryKeys();
        initSuggestUrls();
        initIcons();
        initIconsAlt();
        initTypes();
        initBoolFlags();
        initHomeHostsAndTags();
        initSpecialUrls();
        initSearchPrefixes();
        initBlankLists();
        initWapHosts();
        initTinyVideoUrls();
        initHomeDomains();
        initExtraUrls();
        initHomeHosts();
    }

    /**
     * These are the display labels passed to ChannelBean. Every id in channelOrder has a non-empty
     * name here.
     */
    private static void initNames() {
        channelNames.put(0, "网页");
        channelNames.put(1, "小说");
        channelNames.put(2, "新闻");
        channelNames.put(3, "微信");
        channelNames.put(4, "网址");
        channelNames.put(5, "应用");
        channelNames.put(6, "图片");
        channelNames.put(7, "游戏");
        channelNames.put(8, "购物");
        channelNames.put(9, "视频");
        channelNames.put(10, "问问");
        channelNames.put(11, "百科");
        channelNames.put(12, "地图");
        channelNames.put(13, "音乐");
        channelNames.put(14, "本地");
        channelNames.put(15, "知乎");
        channelNames.put(17, "表情");
        channelNames.put(18, "明医");
        channelNames.put(19, "英文");
        channelNames.put(20, "学术");
        channelNames.put(21, "词典");
        channelNames.put(22, "漫画");
        channelNames.put(23, "翻译");
        channelNames.put(99, "关注");
        channelNames.put(-3, "添加");
    }

    /**
     * Every id, including 99 and -3, is set to the string false.
     */
    private static void initEnabledFlags() {
        channelEnabledFlags.put(0, "false");//网页
        channelEnabledFlags.put(1, "false");//小说
        channelEnabledFlags.put(2, "false");//新闻
        channelEnabledFlags.put(3, "false");//微信
        channelEnabledFlags.put(4, "false");//网址
        channelEnabledFlags.put(5, "false");//应用
        channelEnabledFlags.put(6, "false");//图片
        channelEnabledFlags.put(7, "false");//游戏
        channelEnabledFlags.put(8, "false");//购物
        channelEnabledFlags.put(9, "false");//视频
        channelEnabledFlags.put(10, "false");//问问
        channelEnabledFlags.put(11, "false");//百科
        channelEnabledFlags.put(12, "false");//地图
        channelEnabledFlags.put(13, "false");//音乐
        channelEnabledFlags.put(14, "false");//本地
        channelEnabledFlags.put(15, "false");//知乎
        channelEnabledFlags.put(17, "false");//表情
        channelEnabledFlags.put(18, "false");//明医
        channelEnabledFlags.put(19, "false");//英文
        channelEnabledFlags.put(20, "false");//学术
        channelEnabledFlags.put(21, "false");//词典
        channelEnabledFlags.put(22, "false");//漫画
        channelEnabledFlags.put(23, "false");//翻译
        channelEnabledFlags.put(99, "false");//关注
        channelEnabledFlags.put(-3, "false");//添加
    }

    /**
     * Every non-empty entry except id 1's ends in ? or &, so appended text continues a query
     * string. Ids 22 and -3 map to an empty string rather than being left out, so a lookup for
     * them gives an empty string, not null.
     */
    private static void initHomeUrls() {
        homeUrls.put(0, "https://wap.evrovan.com/web/index.jsp?");//网页
        homeUrls.put(1, "http://k.evrovan.com/appnovel/bookrack.htm");//小说
        homeUrls.put(2, "https://news.evrovan.com?");//新闻
        homeUrls.put(3, "http://weixin.evrovan.com?");//微信
        // This entry is identical to id 4's search URL.
        homeUrls.put(4, "http://dh.evrovan.com/?fr=0005-001c&");//网址
        homeUrls.put(5, "http://wap.evrovan.com/app/index.jsp?");//应用
        homeUrls.put(6, "http://pic.evrovan.com/?");//图片
        // Everything after # in this URL is a fragment, so text appended here lands inside the
        // fragment rather than in the query string.
        homeUrls.put(7, "https://yx.evrovan.com/h5game/wap/game/index.html#/?app_channel=999&");//游戏
        homeUrls.put(8, "http://wap.gouwu.evrovan.com?");//购物
        homeUrls.put(9, "http://m.v.evrovan.com/?");//视频
        homeUrls.put(10, "http://wenwen.evrovan.com/ml/index.jsp?g_f=20140605&g_ut=3&");//问问
        homeUrls.put(11, "http://baike.evrovan.com/m?");//百科
        homeUrls.put(12, "http://map.evrovan.com/m/webapp/m.html?from=sogouapp&");//地图
        homeUrls.put(13, "http://wap.evrovan.com/music/index.jsp?");//音乐
        homeUrls.put(14, "http://fuwu.wap.evrovan.com/f/index?fr=appindexnav&");//本地
        homeUrls.put(15, "http://zhihu.evrovan.com/wap?");//知乎
        homeUrls.put(17, "http://pic.evrovan.com/pic/emo/index.jsp?from=apptab&");//表情
        homeUrls.put(18, "http://mingyi.evrovan.com/?");//明医
        homeUrls.put(19, "http://english.evrovan.com/?");//英文
        homeUrls.put(20, "http://scholar.evrovan.com/?");//学术
        homeUrls.put(21, "http://dict.evrovan.com/?");//词典
        homeUrls.put(22, "");//漫画
        homeUrls.put(23, "http://fanyi.evrovan.com/?");//翻译
        // This entry equals id 5's home URL, and id 99's search URL likewise equals id 5's.
        homeUrls.put(99, "http://wap.evrovan.com/app/index.jsp?");//关注
        // This is empty like id 22's entry. Because channelOrder leaves -3 out, getAllChannels
        // never builds a channel that uses it.
        homeUrls.put(-3, "");//添加
    }

    /**
     * This method is public while the other init methods are private, so outside callers can run
     * it again. Doing so re-puts the same strings under the same keys, replacing the old ones
     * without adding entries.
     */
    public static void initSearchUrls() {
        searchUrls.put(0, "https://wap.evrovan.com/web/searchList.jsp?noires=true&");//网页
        searchUrls.put(1, "https://sa.evrovan.com/sgsearch/sgs_novel_search.php?");//小说
        searchUrls.put(2, "https://news.evrovan.com/news?fr=android_search&ie=utf8&");//新闻
        searchUrls.put(3, "http://weixin.evrovan.com/weixinwap?type=2&ie=utf8&");//微信
        searchUrls.put(4, "http://dh.evrovan.com/?fr=0005-001c&");//网址
        searchUrls.put(5, "http://wap.evrovan.com/app/searchList.jsp?");//应用
        searchUrls.put(6, "http://pic.evrovan.com/pic/searchList.jsp?");//图片
        // As with id 7's home URL, the query part sits after #, so appended text becomes part of
        // the fragment.
        searchUrls.put(7, "https://yx.evrovan.com/h5game/wap/game/index.html#/result?");//游戏
        searchUrls.put(8, "http://wap.gouwu.evrovan.com/search?ie=utf-8&");//购物
        searchUrls.put(9, "http://m.v.evrovan.com/v?ie=utf8&");//视频
        searchUrls.put(10, "http://wenwen.evrovan.com/ms/search.jsp?g_f=20140605&g_ut=3&");//问问
        searchUrls.put(11, "http://baike.evrovan.com/m/fullLemma?");//百科
        searchUrls.put(12, "http://map.evrovan.com/m/webapp/m.html?");//地图
        searchUrls.put(13, "http://wap.evrovan.com/music/musicSearchResult.jsp?");//音乐
        searchUrls.put(14, "http://fuwu.wap.evrovan.com/f/search.jsp?fr=appindexnav&");//本地
        searchUrls.put(15, "http://zhihu.evrovan.com/zhihuwap?ie=utf8&w=2135&");//知乎
        searchUrls.put(17, "http://pic.evrovan.com/pic/emo/searchList.jsp?statref=appsearch&");//表情
        searchUrls.put(18, "http://mingyi.evrovan.com/mingyi?");//明医
        searchUrls.put(19, "http://english.evrovan.com/english?b_o_e=1&");//英文
        searchUrls.put(20, "http://scholar.evrovan.com/xueshu?");//学术
        searchUrls.put(21, "http://dict.evrovan.com/cidian?");//词典
        // Id 22 has an empty search URL, query key, hint and suggestion URL, yet it is still
        // listed in channelOrder, so getAllChannels includes it.
        searchUrls.put(22, "");//漫画
        searchUrls.put(23, "http://fanyi.evrovan.com/?fr=appsearch&");//翻译
        searchUrls.put(99, "http://wap.evrovan.com/app/searchList.jsp?");//关注
        searchUrls.put(-3, "");//添加
    }

    /**
     * Id -3 reuses id 0's hint, while id 22's hint is empty.
     */
    private static void initHints() {
        searchHints.put(0, "搜索或输入网址");//网页
        searchHints.put(1, "搜小说");//小说
        searchHints.put(2, "搜新闻");//新闻
        searchHints.put(3, "搜微信文章/公众号");//微信
        searchHints.put(4, "搜网页");//网址
        searchHints.put(5, "搜应用");//应用
        searchHints.put(6, "搜图片");//图片
        searchHints.put(7, "搜游戏");//游戏
        searchHints.put(8, "搜商品");//购物
        searchHints.put(9, "搜视频");//视频
        searchHints.put(10, "搜回答");//问问
        searchHints.put(11, "搜词条");//百科
        searchHints.put(12, "搜地图");//地图
        searchHints.put(13, "搜音乐");//音乐
        searchHints.put(14, "搜本地");//本地
        searchHints.put(15, "搜知乎问题/话题/用户名");//知乎
        searchHints.put(17, "搜表情包");//表情
        searchHints.put(18, "搜疾病/找医院");//明医
        searchHints.put(19, "搜英文资讯/找学术文章");//英文
        searchHints.put(20, "搜学术文献");//学术
        searchHints.put(21, "搜词典");//词典
        searchHints.put(22, "");//漫画
        searchHints.put(23, "翻译");//翻译
        searchHints.put(99, "关注");//关注
        searchHints.put(-3, "搜索或输入网址");//添加
    }

    /**
     * Every id maps to the string true except -3.
     */
    private static void initVisibleFlags() {
        channelVisibleFlags.put(0, "true");//网页
        channelVisibleFlags.put(1, "true");//小说
        channelVisibleFlags.put(2, "true");//新闻
        channelVisibleFlags.put(3, "true");//微信
        channelVisibleFlags.put(4, "true");//网址
        channelVisibleFlags.put(5, "true");//应用
        channelVisibleFlags.put(6, "true");//图片
        channelVisibleFlags.put(7, "true");//游戏
        channelVisibleFlags.put(8, "true");//购物
        channelVisibleFlags.put(9, "true");//视频
        channelVisibleFlags.put(10, "true");//问问
        channelVisibleFlags.put(11, "true");//百科
        channelVisibleFlags.put(12, "true");//地图
        channelVisibleFlags.put(13, "true");//音乐
        channelVisibleFlags.put(14, "true");//本地
        channelVisibleFlags.put(15, "true");//知乎
        channelVisibleFlags.put(17, "true");//表情
        channelVisibleFlags.put(18, "true");//明医
        channelVisibleFlags.put(19, "true");//英文
        channelVisibleFlags.put(20, "true");//学术
        channelVisibleFlags.put(21, "true");//词典
        channelVisibleFlags.put(22, "true");//漫画
        channelVisibleFlags.put(23, "true");//翻译
        channelVisibleFlags.put(99, "true");//关注
        channelVisibleFlags.put(-3, "false");//添加
    }

    /**
     * Each non-empty key ends with =, so appending the query text yields a key=value pair. The
     * keys differ by id (keyword=, query=, key=, lq=), and id 22's is empty.
     */
    private static void initQueryKeys() {
        queryKeys.put(0, "keyword=");//网页
        queryKeys.put(1, "query=");//小说
        queryKeys.put(2, "query=");//新闻
        queryKeys.put(3, "query=");//微信
        queryKeys.put(4, "keyword=");//网址
        queryKeys.put(5, "keyword=");//应用
        queryKeys.put(6, "keyword=");//图片
        queryKeys.put(7, "keyword=");//游戏
        queryKeys.put(8, "query=");//购物
        queryKeys.put(9, "keyword=");//视频
        queryKeys.put(10, "key=");//问问
        queryKeys.put(11, "key=");//百科
        queryKeys.put(12, "lq=");//地图
        queryKeys.put(13, "keyword=");//音乐
        queryKeys.put(14, "keyword=");//本地
        queryKeys.put(15, "query=");//知乎
        queryKeys.put(17, "keyword=");//表情
        queryKeys.put(18, "keyword=");//明医
        queryKeys.put(19, "keyword=");//英文
        queryKeys.put(20, "keyword=");//学术
        queryKeys.put(21, "keyword=");//词典
        queryKeys.put(22, "");//漫画
        queryKeys.put(23, "keyword=");//翻译
        queryKeys.put(99, "keyword=");//关注
        queryKeys.put(-3, "keyword=");//添加
    }

    /**
     * Each non-empty entry ends with query= so the typed text can follow directly. Ids 18 to 21
     * and 23 hold the same string as id 0, and id 99 holds the same string as id 5.
     */
    private static void initSuggestUrls() {
        suggestUrls.put(0, "https://sa.evrovan.com/sugg?channel=web&query=");//网页
        suggestUrls.put(1, "https://sa.evrovan.com/sugg?channel=book&query=");//小说
        suggestUrls.put(2, "https://sa.evrovan.com/sugg?channel=news&query=");//新闻
        suggestUrls.put(3, "https://sa.evrovan.com/sugg?channel=weixin&query=");//微信
        suggestUrls.put(4, "https://sa.evrovan.com/sugg?channel=cool-web&query=");//网址
        suggestUrls.put(5, "https://sa.evrovan.com/sugg?channel=app&query=");//应用
        suggestUrls.put(6, "https://sa.evrovan.com/sugg?channel=pic&query=");//图片
        suggestUrls.put(7, "https://sa.evrovan.com/sugg?channel=game&query=");//游戏
        suggestUrls.put(8, "https://sa.evrovan.com/sugg?channel=shopping&query=");//购物
        suggestUrls.put(9, "https://sa.evrovan.com/sugg?channel=video&query=");//视频
        suggestUrls.put(10, "https://sa.evrovan.com/sugg?channel=wenwen&query=");//问问
        suggestUrls.put(11, "https://sa.evrovan.com/sugg?channel=baike&query=");//百科
        suggestUrls.put(12, "https://sa.evrovan.com/sugg?channel=map&query=");//地图
        suggestUrls.put(13, "https://sa.evrovan.com/sugg?channel=music&query=");//音乐
        suggestUrls.put(14, "https://sa.evrovan.com/sugg?channel=location&query=");//本地
        suggestUrls.put(15, "https://sa.evrovan.com/sugg?channel=zhihu&query=");//知乎
        suggestUrls.put(17, "https://sa.evrovan.com/sugg?channel=emoji&query=");//表情
        suggestUrls.put(18, "https://sa.evrovan.com/sugg?channel=web&query=");//明医
        suggestUrls.put(19, "https://sa.evrovan.com/sugg?channel=web&query=");//英文
        suggestUrls.put(20, "https://sa.evrovan.com/sugg?channel=web&query=");//学术
        suggestUrls.put(21, "https://sa.evrovan.com/sugg?channel=web&query=");//词典
        suggestUrls.put(22, "");//漫画
        suggestUrls.put(23, "https://sa.evrovan.com/sugg?channel=web&query=");//翻译
        suggestUrls.put(99, "https://sa.evrovan.com/sugg?channel=app&query=");//关注
        suggestUrls.put(-3, "");//添加
    }

    /**
     * All 25 entries hold the same image address except id 3's, which points to a different file
     * in the same folder.
     */
    private static void initIcons() {
        superscriptIcons.put(0, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//网页
        superscriptIcons.put(1, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//小说
        superscriptIcons.put(2, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//新闻
        superscriptIcons.put(3, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/du_ic.png");//微信
        superscriptIcons.put(4, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//网址
        superscriptIcons.put(5, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//应用
        superscriptIcons.put(6, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//图片
        superscriptIcons.put(7, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//游戏
        superscriptIcons.put(8, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//购物
        superscriptIcons.put(9, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//视频
        superscriptIcons.put(10, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//问问
        superscriptIcons.put(11, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//百科
        superscriptIcons.put(12, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//地图
        superscriptIcons.put(13, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//音乐
        superscriptIcons.put(14, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//本地
        superscriptIcons.put(15, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//知乎
        superscriptIcons.put(17, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//表情
        superscriptIcons.put(18, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//明医
        superscriptIcons.put(19, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//英文
        superscriptIcons.put(20, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//学术
        superscriptIcons.put(21, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//词典
        superscriptIcons.put(22, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//漫画
        superscriptIcons.put(23, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//翻译
        superscriptIcons.put(99, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//关注
        superscriptIcons.put(-3, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//添加
    }

    /**
     * This table holds exactly the same 25 values as superscriptIcons.
     */
    private static void initIconsAlt() {
        superscriptIconsAlt.put(0, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//网页
        superscriptIconsAlt.put(1, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//小说
        superscriptIconsAlt.put(2, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//新闻
        superscriptIconsAlt.put(3, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/du_ic.png");//微信
        superscriptIconsAlt.put(4, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//网址
        superscriptIconsAlt.put(5, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//应用
        superscriptIconsAlt.put(6, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//图片
        superscriptIconsAlt.put(7, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//游戏
        superscriptIconsAlt.put(8, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//购物
        superscriptIconsAlt.put(9, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//视频
        superscriptIconsAlt.put(10, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//问问
        superscriptIconsAlt.put(11, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//百科
        superscriptIconsAlt.put(12, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//地图
        superscriptIconsAlt.put(13, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//音乐
        superscriptIconsAlt.put(14, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//本地
        superscriptIconsAlt.put(15, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//知乎
        superscriptIconsAlt.put(17, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//表情
        superscriptIconsAlt.put(18, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//明医
        superscriptIconsAlt.put(19, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//英文
        superscriptIconsAlt.put(20, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//学术
        superscriptIconsAlt.put(21, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//词典
        superscriptIconsAlt.put(22, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//漫画
        superscriptIconsAlt.put(23, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//翻译
        superscriptIconsAlt.put(99, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//关注
        superscriptIconsAlt.put(-3, "http://app.sastatic.sogoucdn.com/icon/superscript/android/720/new_ic.png");//添加
    }

    /**
     * Every id maps to 0 except 7, which maps to 5, and 17, which maps to 6.
     */
    private static void initTypes() {
        channelTypes.put(0, 0);//网页
        channelTypes.put(1, 0);//小说
        channelTypes.put(2, 0);//新闻
        channelTypes.put(3, 0);//微信
        channelTypes.put(4, 0);//网址
        channelTypes.put(5, 0);//应用
        channelTypes.put(6, 0);//图片
        channelTypes.put(7, 5);//游戏
        channelTypes.put(8, 0);//购物
        channelTypes.put(9, 0);//视频
        channelTypes.put(10, 0);//问问
        channelTypes.put(11, 0);//百科
        channelTypes.put(12, 0);//地图
        channelTypes.put(13, 0);//音乐
        channelTypes.put(14, 0);//本地
        channelTypes.put(15, 0);//知乎
        channelTypes.put(17, 6);//表情
        channelTypes.put(18, 0);//明医
        channelTypes.put(19, 0);//英文
        channelTypes.put(20, 0);//学术
        channelTypes.put(21, 0);//词典
        channelTypes.put(22, 0);//漫画
        channelTypes.put(23, 0);//翻译
        channelTypes.put(99, 0);//关注
        channelTypes.put(-3, 0);//添加
    }

    /**
     * The string true is set for ids 3, 15 and 18, and false for all the rest.
     */
    private static void initBoolFlags() {
        channelBoolFlags.put(0, "false");//网页
        channelBoolFlags.put(1, "false");//小说
        channelBoolFlags.put(2, "false");//新闻
        channelBoolFlags.put(3, "true");//微信
        channelBoolFlags.put(4, "false");//网址
        channelBoolFlags.put(5, "false");//应用
        channelBoolFlags.put(6, "false");//图片
        channelBoolFlags.put(7, "false");//游戏
        channelBoolFlags.put(8, "false");//购物
        channelBoolFlags.put(9, "false");//视频
        channelBoolFlags.put(10, "false");//问问
        channelBoolFlags.put(11, "false");//百科
        channelBoolFlags.put(12, "false");//地图
        channelBoolFlags.put(13, "false");//音乐
        channelBoolFlags.put(14, "false");//本地
        channelBoolFlags.put(15, "true");//知乎
        channelBoolFlags.put(17, "false");//表情
        channelBoolFlags.put(18, "true");//明医
        channelBoolFlags.put(19, "false");//英文
        channelBoolFlags.put(20, "false");//学术
        channelBoolFlags.put(21, "false");//词典
        channelBoolFlags.put(22, "false");//漫画
        channelBoolFlags.put(23, "false");//翻译
        channelBoolFlags.put(99, "false");//关注
        channelBoolFlags.put(-3, "false");//添加
    }

    /**
     * Each list except id 0's begins with the string 2 followed by a number string. Ids 1 to 99
     * add a third string starting with home_channel_, while -3 has two entries and id 0 has none.
     * Code that reads a given position must therefore allow for lists of size 0 and 2.
     */
    private static void initHomeHostsAndTags() {
        // A new ArrayList is assigned before each append, so no two ids share a list object and
        // changing one id's list leaves the others untouched. The other list-building init methods
        // follow the same pattern.
        List<String> tags = null;

        //网页
        tags = new ArrayList<>();
        // Id 0 gets an empty list rather than no entry, so channelTags.get(0) returns an empty
        // list, not null.
        channelTags.append(0, tags);

        //小说
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("5");
        tags.add("home_channel_novel");
        // For example, channelTags.get(1) returns the three strings 2, 5 and home_channel_novel,
        // in that order.
        channelTags.append(1, tags);

        //新闻
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("2");
        tags.add("home_channel_news");
        channelTags.append(2, tags);

        //微信
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("72");
        tags.add("home_channel_wechat");
        channelTags.append(3, tags);

        //网址
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("11");
        tags.add("home_channel_navigation");
        channelTags.append(4, tags);

        //应用
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("10");
        tags.add("home_channel_app");
        channelTags.append(5, tags);

        //图片
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("3");
        tags.add("home_channel_pic");
        channelTags.append(6, tags);

        //游戏
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("46");
        tags.add("home_channel_game");
        channelTags.append(7, tags);

        //购物
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("44");
        tags.add("home_channel_shopping");
        channelTags.append(8, tags);

        //视频
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("12");
        tags.add("home_channel_video");
        channelTags.append(9, tags);

        //问问
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("45");
        tags.add("home_channel_ask");
        channelTags.append(10, tags);

        //百科
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("43");
        tags.add("home_channel_baike");
        channelTags.append(11, tags);

        //地图
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("6");
        tags.add("home_channel_map");
        channelTags.append(12, tags);

        //音乐
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("4");
        tags.add("home_channel_music");
        channelTags.append(13, tags);

        //本地
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("99");
        tags.add("home_channel_local");
        channelTags.append(14, tags);

        //知乎
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("113");
        tags.add("home_channel_zhihu");
        channelTags.append(15, tags);

        //表情
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("207");
        tags.add("home_channel_face");
        channelTags.append(17, tags);

        //明医
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("209");
        tags.add("home_channel_doctor");
        channelTags.append(18, tags);

        //英文
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("173");
        tags.add("home_channel_english");
        channelTags.append(19, tags);

        //学术
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("174");
        tags.add("home_channel_scholar");
        channelTags.append(20, tags);

        //词典
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("175");
        tags.add("home_channel_dict");
        channelTags.append(21, tags);

        //漫画
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("306");
        tags.add("home_channel_comic");
        channelTags.append(22, tags);

        //翻译
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("307");
        tags.add("home_channel_fanyi");
        channelTags.append(23, tags);

        //关注
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("324");
        tags.add("home_channel_concern");
        channelTags.append(99, tags);

        //添加
        tags = new ArrayList<>();
        tags.add("2");
        tags.add("325");
        // This is the only list here without a home_channel_ string.
        channelTags.append(-3, tags);
    }

    /**
     * Only ids 0 and 9 get non-empty lists. Id 9's single entry is the same string used for id 9
     * in tinyVideoUrls.
     */
    private static void initSpecialUrls() {
        List<String> urls = null;

        //网页
        urls = new ArrayList<>();
        // Id 0's four entries cover two hosts, each with two paths.
        urls.add("http://wap.evrovan.com/web/liaoliao");
        urls.add("http://wap.evrovan.com/web/features/olympic");
        urls.add("http://m.evrovan.com/web/liaoliao");
        urls.add("http://m.evrovan.com/web/features/olympic");
        specialUrls.append(0, urls);

        //小说
        urls = new ArrayList<>();
        specialUrls.append(1, urls);

        //新闻
        urls = new ArrayList<>();
        specialUrls.append(2, urls);

        //微信
        urls = new ArrayList<>();
        specialUrls.append(3, urls);

        //网址
        urls = new ArrayList<>();
        specialUrls.append(4, urls);

        //应用
        urls = new ArrayList<>();
        specialUrls.append(5, urls);

        //图片
        urls = new ArrayList<>();
        specialUrls.append(6, urls);

        //游戏
        urls = new ArrayList<>();
        specialUrls.append(7, urls);

        //购物
        urls = new ArrayList<>();
        specialUrls.append(8, urls);

        //视频
        urls = new ArrayList<>();
        urls.add("http://wap.evrovan.com/video/vw/tiny");
        specialUrls.append(9, urls);

        //问问
        urls = new ArrayList<>();
        specialUrls.append(10, urls);

        //百科
        urls = new ArrayList<>();
        specialUrls.append(11, urls);

        //地图
        urls = new ArrayList<>();
        specialUrls.append(12, urls);

        //音乐
        urls = new ArrayList<>();
        specialUrls.append(13, urls);

        //本地
        urls = new ArrayList<>();
        specialUrls.append(14, urls);

        //知乎
        urls = new ArrayList<>();
        specialUrls.append(15, urls);

        //表情
        urls = new ArrayList<>();
        specialUrls.append(17, urls);

        //明医
        urls = new ArrayList<>();
        specialUrls.append(18, urls);

        //英文
        urls = new ArrayList<>();
        specialUrls.append(19, urls);

        //学术
        urls = new ArrayList<>();
        specialUrls.append(20, urls);

        //词典
        urls = new ArrayList<>();
        specialUrls.append(21, urls);

        //漫画
        urls = new ArrayList<>();
        specialUrls.append(22, urls);

        //翻译
        urls = new ArrayList<>();
        specialUrls.append(23, urls);

        //关注
        urls = new ArrayList<>();
        specialUrls.append(99, urls);

        //添加
        urls = new ArrayList<>();
        specialUrls.append(-3, urls);
    }


    /**
     * The lists of URL prefixes are grouped by id, and ids 4, 22, 99 and -3 get empty lists. The
     * http and https forms of a host are listed as separate entries. Within id 0's list, one https
     * entry is itself a prefix of another entry in the same list.
     */
    private static void initSearchPrefixes() {
        List<String> prefixes = null;

        //网页
        prefixes = new ArrayList<>();
        prefixes.add("http://m.evrovan.com/web/");
        prefixes.add("http://wap.evrovan.com/web/");
        prefixes.add("https://wap.evrovan.com/web/search/");
        prefixes.add("https://m.evrovan.com/web/");
        prefixes.add("https://wap.evrovan.com/web/");
        prefixes.add("https://www.evrovan.com/web?");
        prefixes.add("https://m.ralrorex.com/web?");
        prefixes.add("https://www.ralrorex.com/web?");
        searchPrefixes.append(0, prefixes);

        //小说
        prefixes = new ArrayList<>();
        prefixes.add("http://wap.evrovan.com/book/searchList.jsp");
        prefixes.add("http://k.evrovan.com/android/search");
        prefixes.add("http://k.evrovan.com/search");
        prefixes.add("http://10.12.9.174/search");
        searchPrefixes.append(1, prefixes);

        //新闻
        prefixes = new ArrayList<>();
        prefixes.add("https://news.evrovan.com/news?");
        prefixes.add("https://news.evrovan.com?");
        prefixes.add("http://wap.evrovan.com/news/newsSearchResult.jsp?");
        prefixes.add("http://news.evrovan.com/news?");
        searchPrefixes.append(2, prefixes);

        //微信
        prefixes = new ArrayList<>();
        prefixes.add("http://weixin.evrovan.com/weixinwap?");
        searchPrefixes.append(3, prefixes);

        //网址
        prefixes = new ArrayList<>();
        searchPrefixes.append(4, prefixes);

        //应用
        prefixes = new ArrayList<>();
        prefixes.add("http://wap.evrovan.com/app/searchList.jsp");
        prefixes.add("https://m.evrovan.com/app/ios/so?");
        prefixes.add("http://wap.evrovan.com/app/ios/so?");
        searchPrefixes.append(5, prefixes);

        //图片
        prefixes = new ArrayList<>();
        prefixes.add("http://wap.evrovan.com/pic/searchList.jsp");
        prefixes.add("http://wap.evrovan.com/pic/catelist.jsp");
        prefixes.add("http://pic.evrovan.com/pic/searchList.jsp");
        prefixes.add("http://pic.evrovan.com/pic/ris_searchList.jsp");
        prefixes.add("http://m.evrovan.com/pic/searchList.jsp");
        searchPrefixes.append(6, prefixes);

        //游戏
        prefixes = new ArrayList<>();
        prefixes.add("http://wap.evrovan.com/app/gamebox");
        prefixes.add("https://yx.evrovan.com/h5game/wap/game/index.html#/result?");
        searchPrefixes.append(7, prefixes);

        //购物
        prefixes = new ArrayList<>();
        prefixes.add("http://wap.gouwu.evrovan.com/search?");
        prefixes.add("http://wap.gouwu.evrovan.com/search#shop");
        prefixes.add("http://wap.gouwu.evrovan.com/filter#shop");
        prefixes.add("http://gouwu.evrovan.com/shop");
        prefixes.add("http://ishop.evrovan.com/search");
        searchPrefixes.append(8, prefixes);

        //视频
        prefixes = new ArrayList<>();
        prefixes.add("http://wap.evrovan.com/video/commonSearchList.jsp");
        prefixes.add("http://wap.evrovan.com/video/searchList.jsp");
        prefixes.add("http://m.evrovan.com/video/vw/v");
        prefixes.add("http://m.v.evrovan.com/v?");
        prefixes.add("http://v.evrovan.com/v?");
        searchPrefixes.append(9, prefixes);

        //问问
        prefixes = new ArrayList<>();
        prefixes.add("http://wenwen.evrovan.com/ms/search.jsp");
        prefixes.add("http://wenwen.evrovan.com/ms/");
        prefixes.add("https://wenwen.evrovan.com/ms/");
        prefixes.add("https://wenwen.evrovan.com/ms/search.jsp");
        searchPrefixes.append(10, prefixes);

        //百科
        prefixes = new ArrayList<>();
        prefixes.add("http://baike.m.evrovan.com/lemmaInfo.jsp");
        prefixes.add("http://baike.m.evrovan.com/baike/lemmaList");
        searchPrefixes.append(11, prefixes);

        //地图
        prefixes = new ArrayList<>();
        prefixes.add("http://map.evrovan.com/m/webapp/m.html");
        searchPrefixes.append(12, prefixes);

        //音乐
        prefixes = new ArrayList<>();
        prefixes.add("http://wap.evrovan.com/music/musicSearchResult.jsp");
        searchPrefixes.append(13, prefixes);

        //本地
        prefixes = new ArrayList<>();
        prefixes.add("http://fuwu.wap.evrovan.com/f/");
        searchPrefixes.append(14, prefixes);

        //知乎
        prefixes = new ArrayList<>();
        prefixes.add("http://zhihu.evrovan.com/zhihuwap?");
        prefixes.add("http://zhihu.evrovan.com/zhihu?");
        searchPrefixes.append(15, prefixes);

        //表情
        prefixes = new ArrayList<>();
        prefixes.add("http://pic.evrovan.com/pic/emo/searchList.jsp?");
        searchPrefixes.append(17, prefixes);

        //明医
        prefixes = new ArrayList<>();
        prefixes.add("http://mingyi.evrovan.com/mingyi?");
        searchPrefixes.append(18, prefixes);

        //英文
        prefixes = new ArrayList<>();
        prefixes.add("http://english.evrovan.com/english");
        prefixes.add("http://m.evrovan.com/english");
        prefixes.add("http://wap.evrovan.com/english");
        searchPrefixes.append(19, prefixes);

        //学术
        prefixes = new ArrayList<>();
        prefixes.add("http://scholar.evrovan.com/xueshu");
        prefixes.add("http://m.evrovan.com/xueshu");
        prefixes.add("http://wap.evrovan.com/xueshu");
        searchPrefixes.append(20, prefixes);

        //词典
        prefixes = new ArrayList<>();
        prefixes.add("http://dict.evrovan.com/cidian");
        prefixes.add("http://m.evrovan.com/cidian");
        prefixes.add("http://wap.evrovan.com/cidian");
        searchPrefixes.append(21, prefixes);

        //漫画
        prefixes = new ArrayList<>();
        searchPrefixes.append(22, prefixes);

        //翻译
        prefixes = new ArrayList<>();
        prefixes.add("http://fanyi.evrovan.com/");
        searchPrefixes.append(23, prefixes);

        //关注
        prefixes = new ArrayList<>();
        searchPrefixes.append(99, prefixes);

        //添加
        prefixes = new ArrayList<>();
        searchPrefixes.append(-3, prefixes);
    }

    /**
     * Every id, including 0, gets an empty list, so each lookup in blankLists returns an empty
     * list, never null.
     */
    private static void initBlankLists() {
        List<String> blanks = null;

        //网页
        blanks = new ArrayList<>();
        blankLists.append(0, blanks);

        //小说
        blanks = new ArrayList<>();
        blankLists.append(1, blanks);

        //新闻
        blanks = new ArrayList<>();
        blankLists.append(2, blanks);

        //微信
        blanks = new ArrayList<>();
        blankLists.append(3, blanks);

        //网址
        blanks = new ArrayList<>();
        blankLists.append(4, blanks);

        //应用
        blanks = new ArrayList<>();
        blankLists.append(5, blanks);

        //图片
        blanks = new ArrayList<>();
        blankLists.append(6, blanks);

        //游戏
        blanks = new ArrayList<>();
        blankLists.append(7, blanks);

        //购物
        blanks = new ArrayList<>();
        blankLists.append(8, blanks);

        //视频
        blanks = new ArrayList<>();
        blankLists.append(9, blanks);

        //问问
        blanks = new ArrayList<>();
        blankLists.append(10, blanks);

        //百科
        blanks = new ArrayList<>();
        blankLists.append(11, blanks);

        //地图
        blanks = new ArrayList<>();
        blankLists.append(12, blanks);

        //音乐
        blanks = new ArrayList<>();
        blankLists.append(13, blanks);

        //本地
        blanks = new ArrayList<>();
        blankLists.append(14, blanks);

        //知乎
        blanks = new ArrayList<>();
        blankLists.append(15, blanks);

        //表情
        blanks = new ArrayList<>();
        blankLists.append(17, blanks);

        //明医
        blanks = new ArrayList<>();
        blankLists.append(18, blanks);

        //英文
        blanks = new ArrayList<>();
        blankLists.append(19, blanks);

        //学术
        blanks = new ArrayList<>();
        blankLists.append(20, blanks);

        //词典
        blanks = new ArrayList<>();
        blankLists.append(21, blanks);

        //漫画
        blanks = new ArrayList<>();
        blankLists.append(22, blanks);

        //翻译
        blanks = new ArrayList<>();
        blankLists.append(23, blanks);

        //关注
        blanks = new ArrayList<>();
        blankLists.append(99, blanks);

        //添加
        blanks = new ArrayList<>();
        blankLists.append(-3, blanks);
    }

    /**
     * Only id 0 gets entries, and its two entries differ only by a trailing slash, so both forms
     * of the host are listed.
     */
    private static void initWapHosts() {
        List<String> hosts = null;

        //网页
        hosts = new ArrayList<>();
        hosts.add("http://wap.evrovan.com/");
        hosts.add("http://wap.evrovan.com");
        wapHosts.append(0, hosts);

        //小说
        hosts = new ArrayList<>();
        wapHosts.append(1, hosts);

        //新闻
        hosts = new ArrayList<>();
        wapHosts.append(2, hosts);

        //微信
        hosts = new ArrayList<>();
        wapHosts.append(3, hosts);

        //网址
        hosts = new ArrayList<>();
        wapHosts.append(4, hosts);

        //应用
        hosts = new ArrayList<>();
        wapHosts.append(5, hosts);

        //图片
        hosts = new ArrayList<>();
        wapHosts.append(6, hosts);

        //游戏
        hosts = new ArrayList<>();
        wapHosts.append(7, hosts);

        //购物
        hosts = new ArrayList<>();
        wapHosts.append(8, hosts);

        //视频
        hosts = new ArrayList<>();
        wapHosts.append(9, hosts);

        //问问
        hosts = new ArrayList<>();
        wapHosts.append(10, hosts);

        //百科
        hosts = new ArrayList<>();
        wapHosts.append(11, hosts);

        //地图
        hosts = new ArrayList<>();
        wapHosts.append(12, hosts);

        //音乐
        hosts = new ArrayList<>();
        wapHosts.append(13, hosts);

        //本地
        hosts = new ArrayList<>();
        wapHosts.append(14, hosts);

        //知乎
        hosts = new ArrayList<>();
        wapHosts.append(15, hosts);

        //表情
        hosts = new ArrayList<>();
        wapHosts.append(17, hosts);

        //明医
        hosts = new ArrayList<>();
        wapHosts.append(18, hosts);

        //英文
        hosts = new ArrayList<>();
        wapHosts.append(19, hosts);

        //学术
        hosts = new ArrayList<>();
        wapHosts.append(20, hosts);

        //词典
        hosts = new ArrayList<>();
        wapHosts.append(21, hosts);

        //漫画
        hosts = new ArrayList<>();
        wapHosts.append(22, hosts);

        //翻译
        hosts = new ArrayList<>();
        wapHosts.append(23, hosts);

        //关注
        hosts = new ArrayList<>();
        wapHosts.append(99, hosts);

        //添加
        hosts = new ArrayList<>();
        wapHosts.append(-3, hosts);
    }

    /**
     * Only id 9 gets an entry; every other id gets an empty list.
     */
    private static void initTinyVideoUrls() {
        List<String> urls = null;

        //网页
        urls = new ArrayList<>();
        tinyVideoUrls.append(0, urls);

        //小说
        urls = new ArrayList<>();
        tinyVideoUrls.append(1, urls);

        //新闻
        urls = new ArrayList<>();
        tinyVideoUrls.append(2, urls);

        //微信
        urls = new ArrayList<>();
        tinyVideoUrls.append(3, urls);

        //网址
        urls = new ArrayList<>();
        tinyVideoUrls.append(4, urls);

        //应用
        urls = new ArrayList<>();
        tinyVideoUrls.append(5, urls);

        //图片
        urls = new ArrayList<>();
        tinyVideoUrls.append(6, urls);

        //游戏
        urls = new ArrayList<>();
        tinyVideoUrls.append(7, urls);

        //购物
        urls = new ArrayList<>();
        tinyVideoUrls.append(8, urls);

        //视频
        urls = new ArrayList<>();
        urls.add("http://wap.evrovan.com/video/vw/tiny");
        tinyVideoUrls.append(9, urls);

        //问问
        urls = new ArrayList<>();
        tinyVideoUrls.append(10, urls);

        //百科
        urls = new ArrayList<>();
        tinyVideoUrls.append(11, urls);

        //地图
        urls = new ArrayList<>();
        tinyVideoUrls.append(12, urls);

        //音乐
        urls = new ArrayList<>();
        tinyVideoUrls.append(13, urls);

        //本地
        urls = new ArrayList<>();
        tinyVideoUrls.append(14, urls);

        //知乎
        urls = new ArrayList<>();
        tinyVideoUrls.append(15, urls);

        //表情
        urls = new ArrayList<>();
        tinyVideoUrls.append(17, urls);

        //明医
        urls = new ArrayList<>();
        tinyVideoUrls.append(18, urls);

        //英文
        urls = new ArrayList<>();
        tinyVideoUrls.append(19, urls);

        //学术
        urls = new ArrayList<>();
        tinyVideoUrls.append(20, urls);

        //词典
        urls = new ArrayList<>();
        tinyVideoUrls.append(21, urls);

        //漫画
        urls = new ArrayList<>();
        tinyVideoUrls.append(22, urls);

        //翻译
        urls = new ArrayList<>();
        tinyVideoUrls.append(23, urls);

        //关注
        urls = new ArrayList<>();
        tinyVideoUrls.append(99, urls);

        //添加
        urls = new ArrayList<>();
        tinyVideoUrls.append(-3, urls);
    }

    /**
     * Ids 22, 99 and -3 get empty lists, and every other id gets at least one entry. Several
     * lists, such as id 3's, 13's, 15's and 19's, include hosts that appear in neither homeUrls
     * nor searchUrls.
     */
    private static void initHomeDomains() {
        List<String> domains = null;

        //网页
        domains = new ArrayList<>();
        domains.add("http://wap.evrovan.com/web/searchList.jsp");
        domains.add("http://t1.wap.evrovan.com/web/searchList.jsp");
        domains.add("http://wap.evrovan.com/web/index.jsp");
        domains.add("http://ot.wap.evrovan.com/web/searchList.jsp");
        domains.add("http://m.evrovan.com/web/searchList.jsp?");
        domains.add("https://wap.evrovan.com/web/searchList.jsp");
        domains.add("https://wap.evrovan.com/web/index.jsp");
        domains.add("https://ot.wap.evrovan.com/web/searchList.jsp");
        domains.add("https://m.evrovan.com/web/searchList.jsp?");
        domains.add("https://wap.evrovan.com/web/search/searchList.jsp?");
        domains.add("https://www.evrovan.com/web");
        domains.add("https://www.ralrorex.com/web");
        domains.add("https://m.ralrorex.com/web");
        homeDomains.append(0, domains);

        //小说
        domains = new ArrayList<>();
        domains.add("http://wap.evrovan.com/book/");
        domains.add("http://k.evrovan.com/");
        domains.add("http://10.12.9.174/search");
        homeDomains.append(1, domains);

        //新闻
        domains = new ArrayList<>();
        domains.add("https://news.evrovan.com");
        domains.add("http://news.evrovan.com");
        domains.add("http://wap.evrovan.com/news/");
        domains.add("https://news.evrovan.com/news?fr=android_search&");
        homeDomains.append(2, domains);

        //微信
        domains = new ArrayList<>();
        domains.add("http://weixin.evrovan.com/weixinwap?");
        domains.add("http://weixin.evrovan.com/");
        domains.add("http://mp.weixin.qq.com/");
        homeDomains.append(3, domains);

        //网址
        domains = new ArrayList<>();
        domains.add("http://wap.evrovan.com/dh/index.html");
        domains.add("http://dh.123.evrovan.com");
        homeDomains.append(4, domains);

        //应用
        domains = new ArrayList<>();
        domains.add("http://wap.evrovan.com/app");
        domains.add("http://wap.evrovan.com/staticapp");
        domains.add("https://m.evrovan.com/app");
        domains.add("http://m.evrovan.com/app");
        homeDomains.append(5, domains);

        //图片
        domains = new ArrayList<>();
        domains.add("http://wap.evrovan.com/pic");
        domains.add("http://pic.evrovan.com/pic");
        domains.add("http://wap.evrovan.com/pic/searchList.jsp");
        domains.add("http://wap.evrovan.com/pic/index.jsp");
        homeDomains.append(6, domains);

        //游戏
        domains = new ArrayList<>();
        domains.add("http://wap.evrovan.com/app/gamebox");
        domains.add("https://yx.evrovan.com/");
        homeDomains.append(7, domains);

        //购物
        domains = new ArrayList<>();
        domains.add("http://wap.gouwu.evrovan.com/");
        domains.add("http://ishop.evrovan.com/");
        domains.add("http://gouwu.evrovan.com/");
        homeDomains.append(8, domains);

        //视频
        domains = new ArrayList<>();
        domains.add("http://wap.evrovan.com/video");
        domains.add("http://v.evrovan.com/");
        domains.add("http://m.v.evrovan.com");
        homeDomains.append(9, domains);

        //问问
        domains = new ArrayList<>();
        domains.add("http://wenwen.evrovan.com");
        domains.add("https://wenwen.evrovan.com/");
        homeDomains.append(10, domains);

        //百科
        domains = new ArrayList<>();
        domains.add("http://baike.m.evrovan.com");
        domains.add("http://baike.evrovan.com/m");
        homeDomains.append(11, domains);

        //地图
        domains = new ArrayList<>();
        domains.add("http://map.evrovan.com");
        homeDomains.append(12, domains);

        //音乐
        domains = new ArrayList<>();
        domains.add("http://wap.evrovan.com/music");
        domains.add("http://data.music.qq.com");
        domains.add("http://m.y.qq.com/#");
        domains.add("http://y.qq.com");
        domains.add("http://wap.118100.cn/v11/qd/home");
        homeDomains.append(13, domains);

        //本地
        domains = new ArrayList<>();
        domains.add("http://fuwu.wap.evrovan.com");
        homeDomains.append(14, domains);

        //知乎
        domains = new ArrayList<>();
        domains.add("http://zhihu.evrovan.com");
        domains.add("http://dudu.zhihu.com");
        domains.add("http://www.zhihu.com");
        domains.add("http://zhihu.evrovan.com/zhihuwap?");
        domains.add("http://zhihu.evrovan.com/wap/");
        homeDomains.append(15, domains);

        //表情
        domains = new ArrayList<>();
        domains.add("http://pic.evrovan.com/pic/emo");
        domains.add("http://pic.evrovan.com/pic/emo/searchList.jsp?");
        homeDomains.append(17, domains);

        //明医
        domains = new ArrayList<>();
        domains.add("http://mingyi.evrovan.com/");
        homeDomains.append(18, domains);

        //英文
        domains = new ArrayList<>();
        domains.add("http://english.evrovan.com");
        domains.add("http://m.evrovan.com/english");
        domains.add("http://wap.evrovan.com/english");
        domains.add("http://cn.bing.com/");
        homeDomains.append(19, domains);

        //学术
        domains = new ArrayList<>();
        domains.add("http://scholar.evrovan.com");
        domains.add("http://m.evrovan.com/xueshu");
        domains.add("http://wap.evrovan.com/xueshu");
        homeDomains.append(20, domains);

        //词典
        domains = new ArrayList<>();
        domains.add("http://dict.evrovan.com");
        domains.add("http://m.evrovan.com/cidian");
        domains.add("http://wap.evrovan.com/cidian");
        homeDomains.append(21, domains);

        //漫画
        domains = new ArrayList<>();
        homeDomains.append(22, domains);

        //翻译
        domains = new ArrayList<>();
        domains.add("http://fanyi.evrovan.com/");
        homeDomains.append(23, domains);

        //关注
        domains = new ArrayList<>();
        homeDomains.append(99, domains);

        //添加
        domains = new ArrayList<>();
        homeDomains.append(-3, domains);
    }

    /**
     * Every id gets an empty list, so extraUrls lookups return empty lists, never null.
     */
    private static void initExtraUrls() {
        List<String> urls = null;

        //网页
        urls = new ArrayList<>();
        extraUrls.append(0, urls);

        //小说
        urls = new ArrayList<>();
        extraUrls.append(1, urls);

        //新闻
        urls = new ArrayList<>();
        extraUrls.append(2, urls);

        //微信
        urls = new ArrayList<>();
        extraUrls.append(3, urls);

        //网址
        urls = new ArrayList<>();
        extraUrls.append(4, urls);

        //应用
        urls = new ArrayList<>();
        extraUrls.append(5, urls);

        //图片
        urls = new ArrayList<>();
        extraUrls.append(6, urls);

        //游戏
        urls = new ArrayList<>();
        extraUrls.append(7, urls);

        //购物
        urls = new ArrayList<>();
        extraUrls.append(8, urls);

        //视频
        urls = new ArrayList<>();
        extraUrls.append(9, urls);

        //问问
        urls = new ArrayList<>();
        extraUrls.append(10, urls);

        //百科
        urls = new ArrayList<>();
        extraUrls.append(11, urls);

        //地图
        urls = new ArrayList<>();
        extraUrls.append(12, urls);

        //音乐
        urls = new ArrayList<>();
        extraUrls.append(13, urls);

        //本地
        urls = new ArrayList<>();
        extraUrls.append(14, urls);

        //知乎
        urls = new ArrayList<>();
        extraUrls.append(15, urls);

        //表情
        urls = new ArrayList<>();
        extraUrls.append(17, urls);

        //明医
        urls = new ArrayList<>();
        extraUrls.append(18, urls);

        //英文
        urls = new ArrayList<>();
        extraUrls.append(19, urls);

        //学术
        urls = new ArrayList<>();
        extraUrls.append(20, urls);

        //词典
        urls = new ArrayList<>();
        extraUrls.append(21, urls);

        //漫画
        urls = new ArrayList<>();
        extraUrls.append(22, urls);

        //翻译
        urls = new ArrayList<>();
        extraUrls.append(23, urls);

        //关注
        urls = new ArrayList<>();
        extraUrls.append(99, urls);

        //添加
        urls = new ArrayList<>();
        extraUrls.append(-3, urls);
    }

    /**
     * This fills homeHostPrefixes, not a table named after the method. Only id 0 gets entries: two
     * hosts, each listed with and without a trailing slash.
     */
    private static void initHomeHosts() {
        List<String> hosts = null;

        //网页
        hosts = new ArrayList<>();
        hosts.add("http://wap.evrovan.com/");
        hosts.add("http://wap.evrovan.com");
        hosts.add("http://www.evrovan.com/");
        hosts.add("http://www.evrovan.com");
        homeHostPrefixes.append(0, hosts);

        //小说
        hosts = new ArrayList<>();
        homeHostPrefixes.append(1, hosts);

        //新闻
        hosts = new ArrayList<>();
        homeHostPrefixes.append(2, hosts);

        //微信
        hosts = new ArrayList<>();
        homeHostPrefixes.append(3, hosts);

        //网址
        hosts = new ArrayList<>();
        homeHostPrefixes.append(4, hosts);

        //应用
        hosts = new ArrayList<>();
        homeHostPrefixes.append(5, hosts);

        //图片
        hosts = new ArrayList<>();
        homeHostPrefixes.append(6, hosts);

        //游戏
        hosts = new ArrayList<>();
        homeHostPrefixes.append(7, hosts);

        //购物
        hosts = new ArrayList<>();
        homeHostPrefixes.append(8, hosts);

        //视频
        hosts = new ArrayList<>();
        homeHostPrefixes.append(9, hosts);

        //问问
        hosts = new ArrayList<>();
        homeHostPrefixes.append(10, hosts);

        //百科
        hosts = new ArrayList<>();
        homeHostPrefixes.append(11, hosts);

        //地图
        hosts = new ArrayList<>();
        homeHostPrefixes.append(12, hosts);

        //音乐
        hosts = new ArrayList<>();
        homeHostPrefixes.append(13, hosts);

        //本地
        hosts = new ArrayList<>();
        homeHostPrefixes.append(14, hosts);

        //知乎
        hosts = new ArrayList<>();
        homeHostPrefixes.append(15, hosts);

        //表情
        hosts = new ArrayList<>();
        homeHostPrefixes.append(17, hosts);

        //明医
        hosts = new ArrayList<>();
        homeHostPrefixes.append(18, hosts);

        //英文
        hosts = new ArrayList<>();
        homeHostPrefixes.append(19, hosts);

        //学术
        hosts = new ArrayList<>();
        homeHostPrefixes.append(20, hosts);

        //词典
        hosts = new ArrayList<>();
        homeHostPrefixes.append(21, hosts);

        //漫画
        hosts = new ArrayList<>();
        homeHostPrefixes.append(22, hosts);

        //翻译
        hosts = new ArrayList<>();
        homeHostPrefixes.append(23, hosts);

        //关注
        hosts = new ArrayList<>();
        homeHostPrefixes.append(99, hosts);

        //添加
        hosts = new ArrayList<>();
        homeHostPrefixes.append(-3, hosts);
    }


    /**
     * 返回默认频道：网页
     */
    public static ChannelBean getDefaultChannel() {
        // This builds a new ChannelBean for id 0 on every call and returns null if createChannel
        // fails. Unlike getAllChannels, it does not set the home or search sort index.
        return createChannel(0);
    }

    /**
     * 获取所有频道
     */
    public static List<ChannelBean> getAllChannels() {
        // This returns a new list on every call, holding at most 24 channels, one per channelOrder
        // entry that builds successfully.
        return buildChannels(channelOrder);
    }

    private static List<ChannelBean> buildChannels(int[] ids) {
        List<ChannelBean> channels = new ArrayList<>();
        int length = ids.length;
        // Each id goes through createChannel separately, so one failing id does not stop the rest
        // from being built.
        for (int i = 0; i < length; i++) {
            ChannelBean channel = createChannel(ids[i]);
            if (channel != null) {
                // i is the position in ids, not in the returned list. If an id fails, the later
                // channels keep their original positions and the indices have a gap; for example,
                // if position 3 failed, the list would hold 23 channels indexed 0, 1, 2, 4 and so
                // on.
                channel.setSortIdHome(i);
                channel.setSortIdSearch(i);
                channels.add(channel);
            }
        }
        return channels;
    }

    /**
     * 根据频道id创建频道，失败时返回null
     */
    public static ChannelBean createChannel(int id) {
        ChannelBean channel = null;
        try {
            // The argument order must match ChannelBean's constructor exactly. Many neighbouring
            // arguments share a type (String or List of String), so swapping two would still
            // compile but pass the wrong table. For an unknown id such as 16, every get returns
            // null, and at the latest channelTypes.get(16).intValue() throws a
            // NullPointerException, which the catch turns into a null result.
            channel = new ChannelBean(id,
                    channelNames.get(id),
                    ChannelIconRes.getLightIcon(id),
                    ChannelIconRes.getDarkIcon(id),
                    channelEnabledFlags.get(id),
                    homeUrls.get(id),
                    searchHints.get(id),
                    searchUrls.get(id),
                    channelVisibleFlags.get(id),
                    queryKeys.get(id),
                    suggestUrls.get(id),
                    superscriptIcons.get(id),
                    superscriptIconsAlt.get(id),
                    channelTypes.get(id).intValue(),
                    channelBoolFlags.get(id),
                    homeHostPrefixes.get(id),
                    extraUrls.get(id),
                    homeDomains.get(id),
                    tinyVideoUrls.get(id),
                    wapHosts.get(id),
                    blankLists.get(id),
                    searchPrefixes.get(id),
                    specialUrls.get(id),
                    channelTags.get(id),
                    sortIds.get(id).intValue(),
                    channelFlagInts.get(id).intValue()
            );
            // This runs after construction and sets channelId to the decimal text of the id; for
            // example, id 99 gives the string 99 and id -3 gives -3.
            channel.getAbTestInfo().channelId = id + "";
        } catch (Throwable e) {
            e.printStackTrace();
            // Resetting to null also discards a bean that was constructed before the channelId
            // assignment threw, so a channel missing that assignment never reaches the caller.
            channel = null;
        }
        return channel;
    }

}
