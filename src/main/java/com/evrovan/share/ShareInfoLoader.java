/*
 * Builds ShareParams for one share from per-platform, per-source templates. The templates come
 * from JSON: a bundled asset is parsed first, then a cached server copy saved by saveShareInfo
 * overlays it when its shareversioncode is higher. Entries live in one static map keyed by
 * platform display name plus a numeric source code, filled only when the map is empty at a
 * getShareParams call. getShareParams looks up the entry for the ShareData's contentType, fills
 * {{name}} placeholders from the ShareData, picks an image or screenshot, and copies the flags
 * across.
 */
package com.evrovan.share;

import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.search.translate.WebTranslateHelper;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.ShareParams;
import com.evrovan.sharelib.core.ShareType;
import com.evrovan.sharelib.core.WeixinPlatformPassport;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ShareImageUtils;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoLoader {

    /**
     * Keyed by platform display name plus source code, e.g. "微信2". It is filled lazily from the
     * bundled asset, overlaid by a newer cached server config, on the first getShareParams call.
     */
    private static Map<String, ShareInfoItem> shareInfoMap = new HashMap<String, ShareInfoItem>();


    /**
     * Stores the whole JSON when it carries a non-empty shareversioncode, else stores "" so the
     * next load uses the asset alone. The in-memory map is not touched, so a new config only takes
     * effect at a later load.
     */
    public static void saveShareInfo(JSONObject json) {
        try {
            String version = json.optString("shareversioncode");
            if (!"".equals(version)) {
                saveShareInfoCache(json.toString());
            } else {
                saveShareInfoCache("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the map, then parses the asset and, if newer, the cached copy. Both write into the
     * same map, so a cached entry replaces the asset entry with the same key while asset entries
     * the cache lacks stay. A missing asset leaves defaultVersion 0, so a cached config with any
     * positive version is used.
     */
    private static void loadShareInfo() {
        shareInfoMap.clear();
        String fileContent = readConfigFile();
        int defaultVersion = 0;
        if (!TextUtils.isEmpty(fileContent)) {
            try {
                JSONObject jsonObject = new JSONObject(fileContent);
                defaultVersion = jsonObject.optInt("shareversioncode");
                parseShareInfo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String shareInfo = SogouPrefs.getInstance().readString("share_info_new", "");
        if (!TextUtils.isEmpty(shareInfo)) {
            try {
                // the cached server config is parsed into the map when it is newer than the asset
                JSONObject cached = new JSONObject(shareInfo);
                if (cached.optInt("shareversioncode") > defaultVersion) {
                    parseShareInfo(cached);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void saveShareInfoCache(String json) {
        SogouPrefs.getInstance().commitString("share_info_new", json);
    }

    //platform
    public static final String PLATFORM_WEIXINFRIENDS = "weixin_friends";
    public static final String PLATFORM_WEIXIN = "weixin";
    public static final String PLATFORM_QZONE = "qzone";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_SINAWEIBO = "sina_weibo";
    public static final String PLATFORM_SYSTEM = "system";
    public static final String PLATFORM_HUYOU = "huyou";


    /**
     * Maps a platform id to the display name used in keys and passed in by callers; an unknown id
     * gives "", which parsePlatform skips.
     */
    private static String platformDisplayName(String platform) {
        if ("weixin".equals(platform)) {
            return "微信";
        } else if ("weixin_friends".equals(platform)) {
            return "朋友圈";
        } else if ("qq".equals(platform)) {
            return "QQ";
        } else if ("qzone".equals(platform)) {
            return "QQ空间";
        } else if ("sina_weibo".equals(platform)) {
            return "新浪微博";
        } else if ("system".equals(platform)) {
            return "更多分享";
        } else if ("huyou".equals(platform)) {
            return "狐友";
        } else {
            return "";
        }
    }

    /**
     * Turns the config's from value into the code that ShareData.contentType must match; an
     * unknown value gives -1 and that entry is dropped.
     */
    private static int sourceCode(String from) {
        return  "searchresult".equals(from) ? 1 :
                "weixinheadlines".equals(from) ? 2 :
                "lbs".equals(from) ? 3 :
                "shitu".equals(from) ? 4 :
                "zhongyi".equals(from) ? 5 :
                "pic".equals(from) ? 6 :
                "emoji".equals(from) ? 7 :
                "cartoon".equals(from) ? 9 :
                "novel".equals(from) ? 10 :-1;

    }


    /**
     * Example: code 2 with name "QQ" gives "QQ2".
     */
    private static String buildKey(int sourceCode, String platform) {
        return platform + sourceCode;
    }

    /**
     * Parses the seven known platforms in turn; an exception stops the remaining ones but keeps
     * entries already added.
     */
    private static void parseShareInfo(JSONObject jsonObject) {
        try {
            parsePlatform(jsonObject, PLATFORM_WEIXIN);
            parsePlatform(jsonObject, PLATFORM_WEIXINFRIENDS);
            parsePlatform(jsonObject, PLATFORM_QQ);
            parsePlatform(jsonObject, PLATFORM_QZONE);
            parsePlatform(jsonObject, PLATFORM_SINAWEIBO);
            parsePlatform(jsonObject, PLATFORM_SYSTEM);
            parsePlatform(jsonObject, PLATFORM_HUYOU);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据platform将不同渠道的分享内容存到shareInfoMap
     */
    private static void parsePlatform(JSONObject jsonObject, String platform) {
        String platformName = platformDisplayName(platform);
        if (!TextUtils.isEmpty(platformName)) {
            // A platform absent from the JSON leaves its existing entries untouched.
            JSONObject wechat = jsonObject.optJSONObject(platform);
            if (wechat != null) {
                JSONArray array = wechat.optJSONArray("data");
                // Each element of data becomes one entry; a later element with the same from and
                // platform overwrites an earlier one.
                for (int i = 0; i <array.length(); i++) {
                    JSONObject source = array.optJSONObject(i);
                    String from = source.optString("from");
                    int sourceCode = sourceCode(from);
                    if (sourceCode != -1) {
                        String title = source.optString("title");
                        String content = source.optString("content");
                        String imageUrl = source.optString("imageurl");
                        // Missing fields read as "" or false, so an entry without a title gives an
                        // empty share title.
                        boolean screenShot = source.optBoolean("screenshot");
                        ShareInfoItem infoItem = new ShareInfoItem(from, title, content, imageUrl, screenShot);
                        shareInfoMap.put(buildKey(sourceCode, platformName), infoItem);
                    }
                }
            }
        }
    }

    /**
     * Returns "" when the asset is missing or unreadable, so only a cached server config fills
     * the map.
     */
    private static String readConfigFile() {
        String fileContent = "";
        try {
            InputStream inputStream = SogouApplication.getInstance().getResources().getAssets().open("share_info_conf");
            fileContent = FileUtils2.streamToString(inputStream, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    /**
     * 根据contentType和platformName得到不同的shareParams
     */
    public static ShareParams getShareParams(ShareData data, String platformName) {
        // Loads on first use; because an empty map triggers it, a config yielding no entries is
        // re-read on every call.
        if (shareInfoMap.isEmpty()) {
            loadShareInfo();
        }

        // platformName must already be a display name such as "新浪微博", not a platform id. With no
        // template for this platform and source, null is returned.
        ShareInfoItem item = shareInfoMap.get(buildKey(data.contentType, platformName));
        if (item == null) {
            return null;
        }

        ShareParams share = new ShareParams();
        // Only non-empty ShareData fields enter the map, so a placeholder for a blank field
        // resolves to "".
        Map<String, String> map = buildParamMap(data);
        share.setNovel(data.isNovel());
        share.setDocID(data.getDocId());
        share.setTitle(replacePlaceholders(map, item.getTitle()));
        share.setArticleTitle(data.getTitle());
        // Translated pages get fixed text instead of the template content.
        if (!WebTranslateHelper.isShareTransUrl(data.getUrl())) {
            share.setText(replacePlaceholders(map, item.getContent()));
        } else {
            share.setText("Acme已将该网页翻译为中文");
        }
        String imageUrl = replacePlaceholders(map, item.getImageUrl());
        // An empty image after substitution falls back to a fixed default image URL.
        share.setImageUrl(TextUtils.isEmpty(imageUrl) ? getImageOrDefault(data.contentType, imageUrl) : imageUrl);
        share.setNeedTinyUrl(true);

        share.isNeedSpliceBitmapWeiboShare = data.isNeedSpliceBitmapWeiboShare;
        share.searchResultWebViewBmp = data.searchResultWebViewBmp;
        share.webView = data.webView;
        share.isShareFeed = data.isShareFeed;
        // A screenshot is taken only when a WebView is present, no picture URL was given and the
        // template asks for one. "新浪微博" gets a bitmap of the whole view; every other platform gets
        // a 122x154 dp capture.
        if (data.webView != null && TextUtils.isEmpty(data.getPicUrl()) && item.isScreenshot()) {
            if ("新浪微博".equals(platformName)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("Orion", "weibo share.");
                }
                share.setImageLocalBitmap(ShareImageUtils.createViewBitmap(data.webView));
            } else {
                share.setImageLocalBitmap(WebViewUtils.captureBitmap(data.webView, ScreenUtils.dipToPx(122.0F), ScreenUtils.dipToPx(154.0F)));
            }
        }

        share.setUrl(data.getUrl());
        share.setVideo(data.isVideo());
        share.setSohuVideo(data.isSohuVideo());
        share.setSmallVideo(data.isSmallVideo());
        share.setFunny(data.isFunny());
        share.setNeedAppinfo(data.isNeedAppinfo());

        // Looked up only so setShareType can check whether it is a WeixinPlatformPassport.
        Platform platform = ShareSDK.getPlatform(platformName);

        setShareType(data.contentType, share, platform);
        return share;
    }

    /**
     * Code 7 (emoji) becomes Emoji on a WeixinPlatformPassport platform and Image elsewhere; code
     * 6 (pic) is always Image; other codes leave the share type as ShareParams set it.
     */
    private static void setShareType(int contentType, ShareParams share, Platform platform) {
        if (contentType == 7) {
            if (platform instanceof WeixinPlatformPassport) {
                share.setShareType(ShareType.Emoji);
            } else {
                share.setShareType(ShareType.Image);
            }
        } else if (contentType == 6) {
            share.setShareType(ShareType.Image);
        }
    }

    private static String getImageOrDefault(int contentType, String imageUrl) {
        return TextUtils.isEmpty(imageUrl) ? "http://cdn.acme.example/pic/007.png" : imageUrl;
    }

    /**
     * Returns null only for null data; getShareParams has already read data.contentType, so there
     * it never is.
     */
    private static Map<String, String> buildParamMap(ShareData data) {
        if (data == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(data.getTitle())) {
            map.put("title", data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getPageName())) {
            map.put("pagename", data.getPageName());
        }
        if (!TextUtils.isEmpty(data.getUrl())) {
            map.put("url", data.getUrl());
        }
        if (!TextUtils.isEmpty(data.getAuthor())) {
            map.put("author", data.getAuthor());
        }
        if (!TextUtils.isEmpty(data.getPicUrl())) {
            map.put("picurl", data.getPicUrl());
        }
        if (!TextUtils.isEmpty(data.getNumber())) {
            map.put("number", data.getNumber());
        }
        if (!TextUtils.isEmpty(data.getContent())) {
            map.put("content", data.getContent());
        }
        return map;
    }

    /**
     * 将占位符（如{{title}}）用真实值替换
     */
    private static String replacePlaceholders(Map<String, String> map, String string) {
        // Trace: "{{title}} by {{author}}" with only title="News" splits on {{ into "", "title}}
        // by ", "author}}"; each piece after the first names a placeholder, giving "News by ".
        // replace swaps every occurrence at once. A null map returns the template unchanged.
        if (map!= null) {
            String []split = string.split("\\{\\{");
            for (int i = 1; i < split.length; i++) {
                String paramName = split[i].split("\\}\\}")[0];
                if (map.get(paramName) != null) {
                    string = string.replace("{{"+paramName+"}}", map.get(paramName));
                } else {
                    string = string.replace("{{"+paramName+"}}", "");
                }
            }
        }
        return string;
    }

}
