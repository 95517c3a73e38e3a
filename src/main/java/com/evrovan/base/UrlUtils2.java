/*
 * Gathers static helpers that classify, rewrite and build URLs for a browser-style search app. The
 * routing checks feed each other: shouldHandleUrl rejects empty, home, javascript and redirect
 * urls, then applies the legacy-channel rule and ChannelManager. When a preference allows, it also
 * recurses on the address unwrapped from a jump url. Keyword extraction builds a regex from the
 * channel search keys and picks a charset through detectCharset, detectEncodings and guessCharset
 * before decoding. buildChannelUrl picks a parameter set by channel type and appends per-channel
 * extras. getTinyUrl makes a blocking network call and must run off the main thread; noHead is the
 * one static field that changes after load.
 */
package com.evrovan.base;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;

import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.api.CommonApi;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.network.AddCardCallback;
import com.evrovan.search.channel.ChannelConfig;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.result.RiskLevel;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.EWallRequestUtil;
import com.evrovan.utils.EncodingUtils;
import com.evrovan.utils.LocationUtils;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.StringEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds only static members plus a nested parameter holder, so no instance is ever needed.
 */
public class UrlUtils2 {

    /**
     * 匹配 URL（协议、域名、端口及路径）
     */
    public static final Pattern urlPattern = Pattern.compile(
            "((?:(http|https|Http|Https|rtsp|Rtsp):\\/\\/(?:(?:[a-zA-Z0-9\\$\\-\\_\\.\\+\\!\\*\\'\\(\\)\\,\\;\\?\\&\\=]|(?:\\%[a-fA-F0-9]{2})){1,64}(?:\\:(?:[a-zA-Z0-9\\$\\-\\_\\.\\+\\!\\*\\'\\(\\)\\,\\;\\?\\&\\=]|(?:\\%[a-fA-F0-9]{2})){1,25})?\\@)?)?(?:" +
                    Patterns.DOMAIN_NAME +
                    ")(?:\\:\\d{1,5})?)" +
                    "(\\/(?:(?:[a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF" +
                    "\\;\\/\\?\\:\\@\\&\\=\\#\\~" +
                    "\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_])|(?:\\%[a-fA-F0-9]{2}))*)?" +
                    "(?:\\b|$)");

    private static Pattern httpSchemePattern =  Pattern.compile("^(http|https|Http|Https|rtsp|Rtsp):\\/\\/");

    public static String getBilibiliCategoryUrl() {
        return "https://h5.163.bilibili.com/category/list";
    }

    public static String getBilibiliSogouIndexUrl() {
        return "https://h5.163.bilibili.com/sogou/index";

    }
    public static String getBilibiliSearchBookUrl() {
        return "https://h5.163.bilibili.com/search/book/click?pageSize=50";
    }

    /**
     * Empty or null input passes straight through. Otherwise the url is wrapped with default
     * flags, so no rt or docid is sent and sharetype goes out with an empty value.
     */
    public static String shortenUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ShareUrlParams params = new ShareUrlParams(url);
            return getTinyUrl(params);
        } else {
            return url;
        }
    }

    /**
     * 获取分享的短地址。调用该方法记得在子线程中调用，因为该方法为网络请求，阻塞调用，当在主
     * 线程中调用时，直接返回url。无网络或请求出错时返回空字符串。
     */
    public static String getTinyUrl(ShareUrlParams params) {
        // An empty string is the result for null params, a missing url or no network. This keeps
        // those cases apart from the main-thread case, which returns the input url.
        String tinyUrl = "";
        if (params == null || !params.hasUrl() || !NetworkUtils.isNetworkAvailable(SogouApplication.getInstance())) {
            return tinyUrl;
        }
        String tiny = "";
        // On the main thread the blocking request is skipped and the original url is returned
        // unshortened.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            tiny = params.url;
        } else {
            try {
                String mid = MidUtils.getMid();
                String xid = MidUtils.getXid();
                String imsi = MidUtils.getImsi();
                String ts = "" + System.currentTimeMillis();
                // The crypto value encrypts mid and the timestamp joined by '_', so it changes on
                // every call along with ts.
                String crypto = StringEncoder.encrypt(mid + "_" + ts, "YOUR_TINY_CRYPTO_KEY");
                String ver = SogouApplication.VERSION_NAME;
                String docid = "";
                if(!TextUtils.isEmpty(params.docId)) {
                    docid = "&docid=" + URLEncoder.encode(params.docId);
                }
                // 根据调用来源添加不同的rt参数
                String rt = "";
                // Only one rt value is sent, and the order sets priority: isSmallVideo and isFunny
                // both true give '&rt=smallvideo'. A dev video marked as excluded falls through to
                // the funny check.
                if (params.isSmallVideo) {
                    rt = "&rt=smallvideo";//小视频
                } else if (params.isDevVideo && !params.isDevVideoExcluded) {
                    rt = "&rt=dev_video";//普通视频
                } else if(params.isFunny) {
                    rt = "&rt=funny";//文体
                }
                StringBuilder sb = new StringBuilder();
                // Each value goes through the single-argument URLEncoder.encode, which uses the
                // platform default charset. rt and docid already carry their own '&name=' prefix,
                // and shareType is appended without encoding.
                sb.append("url=").append(URLEncoder.encode(params.url))
                        .append("&mid=").append(URLEncoder.encode(mid))
                        .append("&xid=").append(URLEncoder.encode(xid))
                        .append("&imsi=").append(URLEncoder.encode(imsi))
                        .append("&apptype=sogousearch&mg=tiny")
                        .append("&ts=").append(URLEncoder.encode(ts))
                        .append("&crypto=").append(URLEncoder.encode(crypto))
                        .append("&ver=").append(URLEncoder.encode(ver))
                        .append(rt)
                        .append(docid).append("&sharetype=").append(params.shareType);
                String urlParams = sb.toString();
                // Any failure while building or sending, including encryption or request errors,
                // is caught below and leaves tiny as the empty string.
                tiny = EWallRequestUtil.request("http://gettiny.sa.evrovan.com/gettiny", urlParams);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return tiny;
    }

    public static String getOcrJsonUrl() {
        return "http://pic.evrovan.com/v3/ocr/json";
    }

    /**
     * Same result as isHomePageUrl: an exact string match against the blank page url, so a
     * trailing slash or a query makes it false.
     */
    public static boolean isHomeUrl(String url) {
        return isHomePageUrl(url);
    }

    public static boolean isHomePageUrl(String url) {
        return SogouConstants.blankPageUrl.equals(url);
    }

    public static boolean isJavascriptUrl(String url) {
        // A case-sensitive prefix test, so 'JavaScript:' is not treated as a javascript url here.
        return !TextUtils.isEmpty(url) && url.startsWith("javascript:");
    }

    /**
     * 判断是否支持的links url
     */
    public static boolean isChannelUrl(String url) {
        // Uses the non-strict mode of shouldHandleUrl.
        return shouldHandleUrl(url, false);
    }

    /**
     * 判断所传url是否由我们shouldInterceptor接管
     * @param url 待判断的url
     * @param strict 是否是在shouldInterceptor中被调用
     * @return true代表接管，false代表不接管
     */
    public static boolean shouldHandleUrl(String url, boolean strict) {
        // These exclusions run first, so a redirect url is rejected even if its channel would
        // match. They also ensure isRedirectUrl only ever sees a non-empty url.
        if (TextUtils.isEmpty(url) || isHomePageUrl(url) || isJavascriptUrl(url) || isRedirectUrl(url)) {
            return false;
        }
        // Below KitKat the legacy channel rule wins before any search-url check.
        if (shouldUseLegacyChannel(url)) {
            return true;
        }
        // Computed before the unwrap, so the original url's own match decides when the preference
        // is off or unwrapping changes nothing.
        boolean isSearchUrl = ChannelManager.isSearchUrl(url, strict);
        if (isSearchInterceptEnabled()) {
            String targetUrl = unwrapRedirectUrl(url);
            if (!url.equals(targetUrl)) {
                return shouldHandleUrl(targetUrl, strict);
            }
        }
        return isSearchUrl;
    }

    private static boolean isSearchInterceptEnabled() {
        // Enabled by default, because a missing preference reads as 1.
        return SogouPrefs.getInt("search_intercept_url_value", 1) == 1;
    }

    /**
     * 从wap.sogou、m.sogou等站点的跳转URL中剥离出url参数里的地址，
     * 不匹配时返回传进来的url本身
     */
    private static String unwrapRedirectUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // Only the listed jump hosts and paths are unwrapped, each in both its http and https
            // form.
            if (url.startsWith("http://wap.evrovan.com/web/")
                    || url.startsWith("http://wap.ralrorex.com/web/")
                    || url.startsWith("https://wap.evrovan.com/web/")
                    || url.startsWith("https://wap.ralrorex.com/web/")
                    || url.startsWith("http://m.evrovan.com/web/")
                    || url.startsWith("http://m.ralrorex.com/web/")
                    || url.startsWith("https://m.evrovan.com/web/")
                    || url.startsWith("https://m.ralrorex.com/web/")
                    || url.startsWith("http://mingyi.evrovan.com/")
                    || url.startsWith("https://mingyi.evrovan.com/")
                    || url.startsWith("http://mingyi.ralrorex.com/")
                    || url.startsWith("https://mingyi.ralrorex.com/")) {

                if (url.contains("url=")) {
                    String v = url.substring(url.indexOf("url=") + 4);
                    int length = v.length();
                    int end = v.contains("&") ? v.indexOf("&") : length;
                    url = v.substring(0, end);
                    // Decodes with the default charset. A malformed escape throws, is swallowed
                    // below, and the original url is returned.
                    url = URLDecoder.decode(url);
                    return url;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return url;
    }

    public static boolean isSogouHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            String host = getHost(url);
            if (!TextUtils.isEmpty(host)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("Tiger", "host : " + host);
                }
                // True only for hosts ending in one of the two suffixes with a leading dot, so the
                // two bare domains themselves return false. A null host from getHost also gives
                // false.
                if (host.endsWith(".evrovan.com") || host.endsWith(".ralrorex.com")) {
                    return true;
                }

            }
        }
        return false;
    }

    public static String getHost(String url) {
        // Null is the result for empty input and for any string java.net.URL rejects, such as one
        // without a known protocol, so callers must check for null.
        String host = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                URL _url = new URL(url);
                host = _url.getHost();
            } catch (Exception e) {
                // ignore it
            }
        }
        return host;
    }

    /**
     * 判断url是否需要交由系统浏览器打开
     */
    public static boolean shouldUseSystemBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {

            // Order matters: this keyword search page also starts with the broader service prefix
            // checked below, which would otherwise send it to the system browser.
            if(matchesUrlPrefix(url, "http://fuwu.wap.evrovan.com/f/fuwusearch.jsp?keyword="))
                return false;
            // Service search pages stay in-app on KitKat and later. On older versions they fall
            // through, match the service prefix and return true.
            if(isFuwuSearchUrl(url)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return false;
                }
            }
            // The first two prefixes also accept the mobile host variant through matchesUrlPrefix.
            // The remaining entries are plain case-sensitive prefix tests.
            if (matchesUrlPrefix(url, "http://fuwu.wap.evrovan.com") ||
                    matchesUrlPrefix(url, "http://ot.wap.evrovan.com")  ||
                    url.startsWith("http://sta.ganji.com") ||
                    url.startsWith("http://openpf.haodf.com") ||
                    url.startsWith("http://m.jikexiu.com") ||
                    url.startsWith("http://www.iyishengyuan.com") ||
                    url.startsWith("http://weappmrzj.xiaoyaor.com") ||
                    url.startsWith("http://wap.91160.com") ||
                    url.startsWith("http://www.idachu.cn") ||
                    url.startsWith("http://bd.m.ayibang.com") ||
                    url.startsWith("http://liuyan.people.com.cn") ||
                    url.startsWith("http://staging2.medicinepower.cn") ||
                    url.startsWith("http://bj.m.genshuixue.com/") ||
                    url.startsWith("http://wx.rongchain.com") ||
                    url.startsWith("http://medicinepower.cn/") ||
                    url.startsWith("http://t.jzt.58.com/") ||
                    url.startsWith("http://mp.meidaojia.com/") ||
                    url.startsWith("http://sougou.wappartner.haodf.com/index") ||
                    url.startsWith("http://m.beequick.cn/") ||
                    url.startsWith("http://m.mwee.cn/sogou") ||
                    url.startsWith("http://www.zhaojiaxiu.com/m/sogou") ||
                    url.startsWith("http://app.xiujiadian.com/sougouSearch/or/order!order.action?apType=2") ||
                    url.startsWith("http://m.jdguanjia.com/jdgj/sougou") ||
                    url.startsWith("http://m.yifone.com/") ||
                    url.startsWith("http://wechat.huatuojiadao.com/") ||
                    url.startsWith("http://sogou.weadoc.com/")
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为服务搜索的链接
     */
    public static boolean isFuwuSearchUrl(String url) {
        // Both paths are checked, each with the host swap in matchesUrlPrefix, so four url forms
        // qualify.
        return !TextUtils.isEmpty(url)
                && (matchesUrlPrefix(url, "http://fuwu.wap.evrovan.com/f/index4Search.jsp")
                    || matchesUrlPrefix(url,  "http://fuwu.wap.evrovan.com/index4Search.jsp"));
    }


    public static boolean isHideMylBsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            DebugLog.log("UrlManager", "isHideMylBSUrl(" + url + ") : " + false);
            return false;
        }
        // Each of the five constant prefixes also matches its mobile-host variant, and an empty
        // constant never matches.
        if (matchesUrlPrefix(url, SogouConstants.userCenterUrl)
                || matchesUrlPrefix(url, SogouConstants.phoneUrl)
                || matchesUrlPrefix(url, SogouConstants.subscriptionUrl)
                || matchesUrlPrefix(url, SogouConstants.subscribeListUrl)
                || matchesUrlPrefix(url, SogouConstants.orderUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts the prefix as given or the prefix with its wap host replaced by the m host. E.g. a
     * prefix on the wap host also accepts the same path on the m host. An empty prefix never
     * matches, which keeps startsWith("") from making every url pass.
     */
    private static boolean matchesUrlPrefix(String url, String prefix) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(prefix)
                && (url.startsWith(prefix) || url.startsWith(prefix.replace("wap.evrovan.com", "m.evrovan.com")));
    }

    /**
     * 通过ChannelManager获取某个url的channelId
     */
    public static int getChannelId(String url, int channelId) {
        return ChannelManager.findChannelIdByUrl(url, channelId);
    }

    public static int getChannelType(String url) {
        // Passes -2 as the second argument to the channel lookup; shouldUseLegacyChannel compares
        // the returned type with 9.
        return getChannelId(url, -2);
    }

    /**
     * 判断是否是拍图通栏的URL,其实是判断是否为图搜结果页
     */
    public static boolean isImageSearchUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Rewriting https to http first lets a single list of http prefixes cover both
            // schemes.
            if (url.startsWith("https://")) {
                url = url.replace("https://", "http://");
            }
            if (url != null && (url.startsWith("http://pic.evrovan.com/ris/risMean")
                    || url.startsWith("http://pic.ralrorex.com/pic/ris_detect.jsp")
                    || url.startsWith("http://pic.evrovan.com/pic/ris_searchList.jsp?")
                    || url.startsWith("http://pic.ralrorex.com/pic/ris_searchList.jsp?"))) {
                return true;
            }
        }
        return false;
    }


    private static boolean isRedirectUrl(String url) {
        // Only called after shouldHandleUrl has checked for empty, so url is non-null here.
        return url.startsWith("http://wap.gouwu.evrovan.com/redirect.htm") || url.startsWith("http://wap.gouwu.ralrorex.com/redirect.htm");
    }

    /**
     * android4.4以下版本，当前频道或url所属频道为9时使用旧的频道页
     */
    private static boolean shouldUseLegacyChannel(String url) {
        // E.g. on Android 4.3 with current channel index 9 this is true for any url. On KitKat or
        // later it is always false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && (ChannelManager.getCurrentIndex() == 9
                || getChannelType(url) == 9);
    }

    /**
     * 从搜索链接中提取搜索关键字
     *
     * @param url           搜索链接
     * @param engineHomePage 无法判断编码时，为2则按GBK解码，否则按UTF-8解码
     * @return
     */
    public static String extractSearchKeyword(String url, int engineHomePage) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            String schKeyword = "";

            // Builds an alternation of the channel search keys, anchored on '?' or '&'. Group 2
            // begins right after the key text, so the '=' is only left out of the keyword when the
            // key includes it. The keys go in as raw regex text.
            StringBuilder regEx = new StringBuilder();
            regEx.append("[?&](");
            int count = 0;
            for (String sch : ChannelManager.getSearchKeys()) {
                if (count != 0) {
                    regEx.append("|");
                }
                regEx.append(sch);
                count++;
            }
            regEx.append(")([^/&#]+)");
            Pattern pattern = Pattern.compile(regEx.toString());
            Matcher matcher = pattern.matcher(url);
            // Only the first match is used. With no match schKeyword stays empty, and the method
            // returns an empty decoded string, not null.
            if (matcher.find() && matcher.groupCount() >= 2) {
                schKeyword = matcher.group(2);
            }

            // A charset comes back only when the keyword's bytes settle it. A null result falls
            // back on engineHomePage: 2 selects GBK and any other value UTF-8.
            String charSet = detectCharset(schKeyword);

            if (charSet == null) {
                if (engineHomePage != 2) {
                    charSet = "UTF-8";
                } else {
                    charSet = "GBK";
                }
            }
            // Errors such as a bad '%' escape are caught below, and the method returns null.
            schKeyword = URLDecoder.decode(schKeyword, charSet);
            return schKeyword;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 依次尝试几种编码，返回解码后再编码能还原原始字节的那一种
     * @param s
     * @return
     */
    @NonNull
    private static List<String> detectEncodings(String s) {
        // Each '%xx' escape is turned into raw bytes through ISO-8859-1, which maps bytes one to
        // one. A charset is accepted when decoding in it and re-encoding gives back the same
        // bytes, meaning every sequence was valid there. Checks stop at the first success, so the
        // list holds at most one entry: UTF-8, GB2312, GBK, UTF-16, then Unicode. E.g. plain ASCII
        // round-trips in UTF-8 and yields ['UTF8'].
        List<String> encodings = new ArrayList<>();
        try {
            byte[] bytes = URLDecoder.decode(s, "ISO8859-1").getBytes("ISO8859-1");
            byte[] utf8Encoding = URLDecoder.decode(s, "UTF8").getBytes("UTF8");
            if (Arrays.equals(bytes, utf8Encoding)) {
                encodings.add("UTF8");
            } else {
                byte[] gb2312Encoding = URLDecoder.decode(s, "GB2312").getBytes("GB2312");
                if (Arrays.equals(bytes, gb2312Encoding)) {
                    encodings.add("GB2312");
                } else {
                    byte[] gbkEncoding = URLDecoder.decode(s, "GBK").getBytes("GBK");
                    if (Arrays.equals(bytes, gbkEncoding)) {
                        encodings.add("GBK");
                    } else {
                        byte[] utf16Encoding = URLDecoder.decode(s, "UTF16").getBytes("UTF16");
                        if (Arrays.equals(bytes, utf16Encoding)) {
                            encodings.add("UTF16");
                        } else {
                            byte[] unicodeEncoding = URLDecoder.decode(s, "Unicode").getBytes("Unicode");
                            if (Arrays.equals(bytes, unicodeEncoding)) {
                                encodings.add("Unicode");
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return encodings;
    }
    private static String detectCharset(String s) {
        String charSet = null;
        try {
            List<String> encodings = detectEncodings(s);

            // detectEncodings returns zero or one entries, so this branch is reached only when no
            // candidate round-tripped or decoding threw.
            if (encodings.size() == 1) {
                charSet = encodings.get(0);
            } else {
                try {
                    // A UTF-8 text check decides first. If it fails, the raw bytes go to
                    // guessCharset, which may also return null.
                    String test = URLDecoder.decode(s, "UTF-8");
                    if (EncodingUtils.isUtf8Text(test)) {
                        return "UTF-8";
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                charSet = guessCharset(URLDecoder.decode(s, "ISO8859_1").getBytes("ISO8859_1"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return charSet;
    }
    /**
     * Scans the bytes once, keeping three candidate flags that are cleared when a byte breaks that
     * charset's rules, and stops early once all three are false. A UTF-8 byte order mark returns
     * at once, but only when more bytes follow it (length above 3).
     */
    public static String guessCharset(byte[] bytes) {
        byte[] utf8bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
        if (bytes.length > 3 && bytes[0] == utf8bom[0]
                && bytes[1] == utf8bom[1] && bytes[2] == utf8bom[2]) {
            return "UTF-8";
        }
        boolean isUtf8 = true;
        boolean isGBK = true;
        boolean isIso8859 = true;

        int utf8BytesExpected = 0;
        boolean utf8StartFound = false;
        boolean hasUtf8LatinChar = false;

        boolean gbkLeadFound = false;

        for (int i = 0, bytesLength = bytes.length; i < bytesLength
                && (isIso8859 || isUtf8 || isGBK); i++) {

            // Masks to 0-255 because Java bytes are signed; e.g. byte -28 becomes 0xE4.
            int c = bytes[i] & 0xff;

            // Byte in UTF-8 form is either 10xxxxxx (continuative) or 0xxxxxx
            // (ASCII)
            if (c < 0x80 || c > 0xBF) {
                // A non-continuation byte while continuation bytes are still owed breaks UTF-8. So
                // does a continuation byte 0x80-0xBF when none is owed.
                if (utf8BytesExpected > 0) {
                    isUtf8 = false;
                }
            } else {
                if (utf8BytesExpected > 0) {
                    --utf8BytesExpected;
                } else {
                    isUtf8 = false;
                }
            }

            // bytes starting with 11xxxxxx are leads in UTF-8
            if (c >= 0xC0 && c <= 0xEF) {
                // Lead bytes 0xC0-0xEF add one expected continuation per set bit below the top
                // bit, counted by shifting until bit 6 is clear. E.g. 0xC3 (110xxxxx) adds 1 and
                // 0xE4 (1110xxxx) adds 2.
                utf8StartFound = true;
                int lead = c;
                while ((lead & 0x40) != 0) {
                    lead <<= 1;
                    ++utf8BytesExpected;
                }
            }

            // GBK lead bytes are 0x81-0xFE, followed by a byte >= 0x40 other than 0x7F
            if (!gbkLeadFound && c >= 0x81 && c <= 0xFE) {
                if (i < bytes.length - 1) {
                    int nextByte = bytes[i + 1] & 0xff;
                    if (nextByte >= 0x40 && nextByte != 0x7f) {
                        gbkLeadFound = true;
                    } else {
                        isGBK = false;
                    }
                }
            } else {
                gbkLeadFound = false;
            }

            // Every byte is OK in ISO-8859.
            // It can be tested only by UTF-8 chars in difference to 0xA0-0xFF in
            // ISO-8859.
            if (!hasUtf8LatinChar) {
                // Looks for a UTF-8 encoded Latin-1 letter: 0xC2 followed by 0xA0-0xBF, or 0xC3
                // followed by 0x80-0xBF. Finding one blocks the ISO8859_1 result at the end.
                if (c == 194 || c == 195) {
                    if (i < bytes.length - 1) {
                        int nextByte = bytes[i + 1] & 0xff;
                        if (nextByte <= 191) {
                            if (c == 194 && nextByte >= 160) {
                                hasUtf8LatinChar = true;
                            } else if (c == 195 && nextByte >= 128) {
                                hasUtf8LatinChar = true;
                            }
                        }
                    }
                }
            }

            // 0x7F-0x9F are control codes in ISO-8859-1, so bytes containing them are not reported
            // as that charset.
            if (c >= 0x7F && c <= 0x9F) {
                isIso8859 = false;
            }
        }

        // Continuation bytes still owed at the end mean a cut-off sequence.
        if (utf8BytesExpected > 0) {
            isUtf8 = false;
        }

        // Priority is UTF-8, which needs at least one multi-byte lead, then GBK, then ISO-8859-1.
        // E.g. plain ASCII bytes, or an empty array, give 'GBK': UTF-8 saw no lead and GBK had
        // nothing to reject.
        if (isUtf8 && utf8StartFound) {
            return "UTF-8";
        } else if (isGBK && !gbkLeadFound) {
            return "GBK";
        } else if (!hasUtf8LatinChar && isIso8859) {
            return "ISO8859_1";
        }
        return null;
    }

    /**
     * 生成频道链接的时候，根据channelId和keyword，返回构建好的链接
     */
    public static String buildChannelUrl(final String url, String keyword, final int channelId, final int channelType, Context context) {
        // Encodes the keyword as UTF-8 by default.
        return buildChannelUrl(url, keyword, channelId, channelType, context, true);
    }

    public static String buildChannelUrl(final String url, String keyword, final int channelId, final int channelType, Context context, boolean needEncode) {

        // An empty keyword skips all parameter building and returns the channel's start page.
        if (TextUtils.isEmpty(keyword)) {
            return getChannelStartUrl(channelId, context);
        } else {
            String clseParam;
            // Type 1 uses its own set only for channel 0, and unknown types fall back to the
            // default set. Types 313-325 each map to their own getter.
            switch (channelType) {
                case 0:
                    clseParam = ChannelConfig.getClseParams();
                    break;
                case 1:
                    if (channelId == 0) {
                        clseParam = ChannelConfig.getClseParams9d06();
                    } else {
                        clseParam = ChannelConfig.getClseParams();
                    }
                    break;
                case 2:
                    clseParam = ChannelConfig.getClseParams9000();
                    break;
                case 3:
                    clseParam = ChannelConfig.getClseParams0001();
                    break;
                case 4:
                    clseParam = ChannelConfig.getClseParams0008();
                    break;
                case 5:
                    clseParam = ChannelConfig.getClseParams0009();
                    break;
                case 6:
                    clseParam = ChannelConfig.getClseParams1100();
                    break;
                case 7:
                    clseParam = ChannelConfig.getClseParams0032();
                    break;
                case 8:
                    // Type 8 looks up its set by a fixed query id rather than through a dedicated
                    // getter.
                    clseParam = ChannelConfig.getParamsForQuery("sogou-clse-9d068c869fd3e03f-0031");
                    break;
                case 313:
                    clseParam = ChannelConfig.getClseParams0011();
                    break;
                case 314:
                    clseParam = ChannelConfig.getClseParams0012();
                    break;
                case 315:
                    clseParam = ChannelConfig.getClseParams0013();
                    break;
                case 316:
                    clseParam = ChannelConfig.getClseParams0014();
                    break;
                case 317:
                    clseParam = ChannelConfig.getClseParams0015();
                    break;
                case 318:
                    clseParam = ChannelConfig.getClseParams0016();
                    break;
                case 319:
                    clseParam = ChannelConfig.getClseParams2000();
                    break;
                case 320:
                    clseParam = ChannelConfig.getClseParams0017();
                    break;
                case 321:
                    clseParam = ChannelConfig.getClseParams0018();
                    break;
                case 322:
                    clseParam = ChannelConfig.getClseParams0019();
                    break;
                case 323:
                    clseParam = ChannelConfig.getClseParams0020();
                    break;
                case 324:
                    clseParam = ChannelConfig.getClseParams0021();
                    break;
                case 325:
                    clseParam = ChannelConfig.getClseParamsAlt0013();
                    break;
                default:
                    clseParam = ChannelConfig.getClseParams();
                    break;
            }
            // With needEncode false the keyword is appended as given, so the caller must have
            // encoded it already.
            if (needEncode) {
                try {
                    keyword = URLEncoder.encode(keyword, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The keyword is appended directly after the channel's search url, with no separator
            // added here.
            StringBuffer channelUrl = new StringBuffer(ChannelManager.getChannelById(channelId).getChannelSearchUrl(clseParam));

            channelUrl.append(keyword);

            String realUrl = "";
            switch (channelId) {
                case 3:
                    // Channel 3 returns the built url with its type parameter replaced by the one
                    // from the original url. If the original has none, the built url comes back
                    // unchanged.
                    realUrl = replaceQueryParam(url, channelUrl.toString(), "type");
                    break;
                case 0:
                    // Channel 0 adds both channel ids, plus anonymous=1 in private mode.
                    channelUrl.append("&cchn=" + MidUtils.getChannel(context) + "&achn=" + MidUtils.getSourceChannel(context));
                    if(SogouPrefs.getInstance().isPrivateMode()){
                        channelUrl.append("&anonymous=1");
                    }
                    break;
                case 12:
                    String city = "";
                    try {
                        city = SogouPrefs.getInstance().readString("querycity", "");
                        // For channel 12 the stored city is refreshed from the constant when the
                        // constant is non-empty and differs, then UTF-8 encoded. E.g. stored 'A'
                        // with constant 'B' commits 'B' and sends 'B'.
                        if (SogouConstants.emptyString != null && !"".equals(SogouConstants.emptyString) && !SogouConstants.emptyString.equals(city)) {
                            // 如果当前传的城市参数不为空，且与SharePreferences中存储的市名不一致，则更新存储的市名
                            SogouPrefs.getInstance().commitString("querycity", SogouConstants.emptyString);
                            city = SogouConstants.emptyString == null ? "" : SogouConstants.emptyString;
                        }
                        city = URLEncoder.encode(city, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        city = SogouConstants.emptyString;
                        e.printStackTrace();
                    }
                    channelUrl.append("&city=").append(city);
                    break;
                default:
                    break;
            }
            // realUrl stays empty for every channel except 3, so in all other cases the built url
            // is returned.
            if (TextUtils.isEmpty(realUrl)) {
                realUrl = channelUrl.toString();
            }
            return realUrl;
        }
    }

    /**
     * 用source中的key=value参数替换url中的同名参数
     * @param source 原始的url
     * @param url 要被替换参数的url
     * @param key 参数的key
     * @return
     */
    private static String replaceQueryParam(String source, String url, String key) {
        // The value runs up to the next '&', and only the first match in each string is used.
        // String.replace then swaps every occurrence of that text in url. E.g. source '...?type=2'
        // and url '...?q=x&type=1' give '...?q=x&type=2'. A null source returns url unchanged.
        String pattern = key + "=[^&]+";
        Pattern p = Pattern.compile(pattern);
        if(source != null) {
            Matcher m = p.matcher(source);
            if(m.find(0)) {
                String queryParam = m.group();
                m = p.matcher(url);
                if(m.find()) {
                    url = url.replace(m.group(), queryParam);
                }
            }
        }
        return url;
    }

    /**
     * 获取频道首次加载（无关键字）时的url
     *
     * @param channelId
     */
    public static String getChannelStartUrl(int channelId, Context context) {
        String nativeUrl = "";
        // Channel 12 gets the saved location as a fragment: 'm.html' becomes
        // 'm.html#c=<longitude>,<latitude>,12', where 12 is the fixed accuracy value. A channel
        // url without 'm.html' is left as is by replace.
        if (channelId == 12) {
            LocationUtils.LocationInfo locationInfo = LocationUtils.readSavedLocation();
            if (locationInfo != null) {
                String longitude = locationInfo.getLongitude();
                String latitude = locationInfo.getLatitude();
                String accuracy = "12";
                String latlog = longitude + "," + latitude + "," + accuracy;
                nativeUrl = ChannelManager.getChannelById(channelId).getChannelUrl().replace("m.html", "m.html#c=" + latlog);
            }else{
                nativeUrl = ChannelManager.getChannelById(channelId).getChannelUrl();
            }
        } else {
            nativeUrl = ChannelManager.getChannelById(channelId).getChannelUrl();
        }

        return nativeUrl;
    }

    public static boolean isWebUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        System.currentTimeMillis();
        // Above Android P the platform WEB_URL pattern is used, otherwise the app's fallback
        // pattern. matches() requires the whole text to be a url, so surrounding words make it
        // false.
        Pattern pattern = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? Patterns.WEB_URL : WebUrlPatterns.fallbackUrlPattern;
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * 判断字符串是否以http、https或rtsp协议开头
     *
     * @param text
     * @return
     */
    public static boolean isHttpUrl(String text) {
        // There is no empty check here, so text must be non-null.
        Matcher m = httpSchemePattern.matcher(text);

        return m.find();
    }

    public static boolean isHttpOrHttpsUrl(String url) {
        // http://或https://长度为7、8，目前认为url的长度>10
        return (!TextUtils.isEmpty(url) && url.length() > 10
                && (url.substring(0, 7).equalsIgnoreCase("http://") || url.substring(0, 8).equalsIgnoreCase("https://")));
    }


    /**
     * Adds the device id, its encrypted form and five push-service ids, using '&' when the url
     * already has a '?' and '?' otherwise. Empty input gives '', not null. mid is appended as
     * returned by getEncodedMid, while every other value is URL-encoded here.
     */
    public static String appendDeviceParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(url);
        if (url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        builder.append("mid=").append(MidUtils.getEncodedMid());
        // encryptcode
        String encryptMid = MidUtils.getEncryptedMid(SogouApplication.getInstance());
        encryptMid = URLEncoder.encode(encryptMid);
        builder.append("&encryptcode=").append(encryptMid);
        String clientId = PushManager2.getPushId();
        builder.append("&clientid=").append(URLEncoder.encode(clientId));
        String umengClientId = PushManager2.getDeviceId();
        builder.append("&umeng_pushid=").append(URLEncoder.encode(umengClientId));
        String miClientId = PushManager2.getRegId();
        builder.append("&mi_pushid=").append(URLEncoder.encode(miClientId));
        String oppoClientId = PushManager2.getPushAppKey();
        builder.append("&opush_pushid=").append(URLEncoder.encode(oppoClientId));
        String vivoRegId = PushManager2.getVivoRegId();
        builder.append("&vivo_pushid=").append(URLEncoder.encode(vivoRegId));
        return builder.toString();
    }

    /**
     * An empty url skips the database lookup and is reported as unknown.
     */
    public static RiskLevel getWarningLevel(String url) {
        if (!TextUtils.isEmpty(url)) {
            int url_level = CardDbAdapter.getInstance(SogouApplication
                    .getInstance()).getUrlLevel(url);

            return getWarningLevel(url_level);
        }
        return RiskLevel.unknown;
    }

    private static RiskLevel getWarningLevel(int url_level) {

        // Stored level 0 maps to warning and 1 to forbid; any other value, including a missing
        // level, is unknown.
        switch (url_level) {
            case 0:
                return RiskLevel.warning;
            case 1:
                return RiskLevel.forbid;
            default:
                break;
        }
        return RiskLevel.unknown;
    }

    public static void initNetwork(Context context, AddCardCallback listener) {
        // Only initializes the pingback sender with the given context.
        ServiceLocator.getPingbackSender().init(context);
    }

    public static String getUploadShopPicUrl() {
        return "http://pic.evrovan.com/pic/upload_pic_shop.jsp";
    }

    public static String getUploadPicUrl() {
        return "http://pic.evrovan.com/pic/upload_pic.jsp";
    }

    public static String getRisMeanUrl(String imageUrl) {
        StringBuilder sb;
        // imageUrl is inserted as given, with no encoding. If it already carries a location
        // parameter nothing more is added. Otherwise the saved latitude and longitude are appended
        // only when both are non-empty, ending the url in
        // '&loc_latitude=<lat>&loc_longitude=<lon>'.
        if (imageUrl.contains("&loc_latitude=") || imageUrl.contains("&loc_longitude=")) {
            sb = new StringBuilder();
        } else {
            LocationUtils.LocationInfo locationInfo = LocationUtils.readSavedLocation();
            if(locationInfo != null){
                String longitude = locationInfo.getLongitude();
                String latitude = locationInfo.getLatitude();
                if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                    return "http://pic.evrovan.com/ris/risMean?statref=appnormal&query=" + imageUrl;

                }
                sb = new StringBuilder();
                sb.append("&loc_latitude=").append(latitude);
                sb.append("&loc_longitude=").append(longitude);
            }else{
                return "http://pic.evrovan.com/ris/risMean?statref=appnormal&query=" + imageUrl;
            }
        }


        return "http://pic.evrovan.com/ris/risMean?statref=appnormal&query=" + imageUrl + sb;
    }

    public static String getRisMeanDtyUrl(String imageUrl) {
        return "http://pic.evrovan.com/ris/risMean?statref=appdty&query=" + imageUrl;
    }

    public static boolean isRisMeanUrl(String url) {
        // Accepts both http and https forms of the same path.
        return !TextUtils.isEmpty(url) && (url.startsWith("http://pic.evrovan.com/ris/risMean")
                || url.startsWith("https://pic.evrovan.com/ris/risMean"));
    }

    public static boolean isZhongyiPrescriptionUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://zhongyi.evrovan.com/shifang/prescription.php?")
                || url.startsWith("https://zhongyi.evrovan.com/shifang/prescription.php?"));

    }

    public static String getQueryParam(String url, String key) {
        try {
            int index = url.indexOf("?");

            String paraString = url.substring(index + 1);

            String[] params = paraString.split("[&?]");

            String result = "";
            for (String param : params) {
                // A parameter matches when its name equals key, and the value is taken from after
                // the '='. With "a?xid=1&id=2" and key "id", "id=2" matches and gives "2". A '?'
                // also starts a parameter, so a decoded nested url "a?u=b?id=2" gives "2". Without
                // '?' the whole url is split. A null url or a bad escape gives "".
                if (param.startsWith(key + "=")) {
                    result = param.substring(key.length() + 1);
                    break;
                }
            }
            // A missing key leaves result as '', which decodes to ''. Decoding also turns '+' into
            // a space.
            result = URLDecoder.decode(result);
            return result;
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    public static String getBilibiliSourceUrl(String sourceId) {
        return "https://h5.163.bilibili.com/source/" + sourceId;
    }

    public static String getBilibiliReaderUrl(String bookId, String chapterId) {
        // An empty or null chapter id gives the book-only reader path.
        return !TextUtils.isEmpty(chapterId) ? "https://h5.163.bilibili.com/reader/" + bookId + "/" + chapterId : "https://h5.163.bilibili.com/reader/" + bookId;
    }

    public static String appendAppInfo(String url) {
        // Skipped when the url already has an appinfo= parameter, so repeated calls add it only
        // once.
        if (!TextUtils.isEmpty(url) && !url.contains("appinfo=")) {
            return new StringBuilder().append(url).append(url.contains("?") ? "&" : "?").append("appinfo=")
                    .append(URLEncoder.encode(CommonApi.getEncryptedInfo())).toString();
        }
        return url;
    }

    /**
     * Holds the last value set by setNoHead or updateNoHeadFlag and is shared by all callers.
     */
    private static boolean noHead = false;

    public static void setNoHead(boolean noHead) {
        UrlUtils2.noHead = noHead;
    }

    /**
     * 根据url是否带nohead=1更新并返回标记，javascript链接或空url时沿用上次的值
     */
    public static boolean updateNoHeadFlag(String url) {
        // The prefix test is on 'javascript' without the colon, so it is broader than
        // isJavascriptUrl.
        if (TextUtils.isEmpty(url) || url.startsWith("javascript")) {
            return noHead;
        }
        // E.g. 'a?nohead=1' sets true and 'a?nohead=0' sets false.
        noHead = url.contains("nohead=1");
        return noHead;
    }

    public static String stripDpParam(String originUrl) {
        if (!TextUtils.isEmpty(originUrl)) {
            // Only the '?' and '#' forms are removed, and every occurrence of each goes.
            originUrl = originUrl.replace("?dp=1", "");
            originUrl = originUrl.replace("#dp=1", "");
        }
        return originUrl;
    }

    /**
     * 仅判断http的url1与https的url2去掉协议后是否一致，使用时需注意
     */
    public static boolean isSameUrlIgnoringScheme(@NonNull String url1, @NonNull String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(url1) &&
                    !TextUtils.isEmpty(url2) &&
                    url1.startsWith("http://") &&
                    url2.startsWith("https://")) {
                url2 = url2.replace("https://", "http://");
                return url2.equals(url1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取一个可以定位图片的url pattern, 缺点是不能精确的定位某一张图片，只能定位一类
     * @param srcUrl 图片的实际url
     * @return
     */
    @Nullable
    public static String getImageUrlPattern(String srcUrl) {
        if(TextUtils.isEmpty(srcUrl)) {
            return null;
        }
        String partrenUrl = null;
        Uri uri = Uri.parse(srcUrl);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if(TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(scheme).append("://").append(host);
        partrenUrl = builder.toString();

        List<String> segments = uri.getPathSegments();
        if(ListUtils2.isNotEmpty(segments)) {
            for(int i=0;i<segments.size()-1;i++) {
                String pathSegment = segments.get(i);
                int length = pathSegment.length();
                partrenUrl += "/.{" + length + "}";
            }
        }
        /**
         * 目前只对常见的图片格式进行匹配
         */
        partrenUrl += "/.+\\.(?:(png|webp|jpg|jpeg|gif))";

        // Built from unquoted text, so '.' in the host matches any character.
        Pattern urlPattern = Pattern.compile(partrenUrl);
        Matcher matcher = urlPattern.matcher(srcUrl);
        // The pattern is returned only if it matches the source url itself. An upper-case
        // extension or a query string makes it fail and falls through to the path-tail form.
        if(matcher.matches()) {
            return partrenUrl;
        }

        /**
         * 如果结合path segment的方式不能够正确匹配出来的话，那么直接取host之后的path作为匹配串，
         * 考虑到path可能会很长，所以只取后20个字符去匹配
         */
        partrenUrl = scheme + "://" + host;
        // The fallback keeps the last 20 characters after the host, quoted as literal text. A url
        // no longer than scheme plus host gives null.
        if(srcUrl.length() > partrenUrl.length()) {
            String part2 = srcUrl.substring(partrenUrl.length());
            if(part2.length() > 20) {
                part2 = part2.substring(part2.length() - 20);
            }
            partrenUrl += ".*" + Pattern.quote(part2);
            return partrenUrl;
        } else {
            return null;
        }
    }

    public static String getSaUrl(){
        return "http://sa.evrovan.com/";
    }

    public static boolean isEmptyJson(JSONObject json) {
        // True for null and for an object with no keys.
        return json == null || json.length() == 0;
    }

    /**
     * Mutable holder read by getTinyUrl. Defaults are empty strings and false, so an unset
     * shareType still sends 'sharetype=' with no value.
     */
    public static class ShareUrlParams {

        public String url = "";
        public String docId = "";
        public boolean isDevVideo = false;
        /**
         * Read only together with isDevVideo, where it suppresses the dev_video rt value.
         */
        public boolean isDevVideoExcluded = false;
        public boolean isSmallVideo = false;
        public boolean isFunny = false;
        public String shareType = "";

        public ShareUrlParams() {}

        public ShareUrlParams(String url) {
            this.url = url;
        }

        public boolean hasUrl() {
            // False for both null and empty url, which makes getTinyUrl return ''.
            return !TextUtils.isEmpty(url);
        }

    }
}
