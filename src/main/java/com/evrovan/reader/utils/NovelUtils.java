/*
 * Collects static helpers for the novel reader. They recognise and parse reader URLs, choose
 * between the native VR reader and the transcoding reader, track reading time, build request
 * payloads and handle the gender bookshelf choice. Most shared state lives in ReaderPrefs keys.
 * recordReadLength writes read_length and record_read_length_time, and getTodayReadMinutes reads
 * them. choosed_sex_mode and has_get_inner_book drive the gender flow. getReadMode feeds
 * openNovelReader, canTranslateNovel and unwrapVrDetailUrl, so its debug override changes all
 * three. Many methods catch and print exceptions and return a default instead of throwing.
 */
package com.evrovan.reader.utils;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.task.ReadLengthInfo;
import com.evrovan.event.BookshelfUpdateEvent;
import com.evrovan.reader.BookrackChooseSexView;
import com.evrovan.reader.ChooseSexEvent;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelTranslatorHolder;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.ReaderLinkInfo;
import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.reader.bean.VrNovelParaItem;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.transcode.TransCodeEntryActivity;
import com.evrovan.search.card.entry.BaseCardEntry;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.JsonConverter;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelUtils {

    public static boolean deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                // The file is first renamed to its path plus the current time in milliseconds, and
                // then the renamed file is deleted. A true result reports only that the file
                // existed; the outcomes of renameTo and delete are not checked.
                File newFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(newFile);
                newFile.delete();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String stripAidSuffix(String url) {
        try {
            // Cuts everything from the first "A_aid" onward and keeps any separator before it, so
            // "a?x=1&A_aid=2" becomes "a?x=1&". A null url is caught and returned as null.
            if (url.contains("A_aid")) {
                url = url.substring(0, url.indexOf("A_aid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    @Nullable
    public static VrNovelParaItem parseVrNovelPara(String url) {
        try {
            // The single-argument decode uses the platform default charset; if decoding throws,
            // the raw string is checked instead.
            url = URLDecoder.decode(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VrNovelParaItem para = null;
        // All five keys must appear in the decoded text, otherwise null is returned; each value is
        // then read from the decoded URL with UrlUtils2.getQueryParam.
        if (url.contains("A_aid=") && url.contains("B_bid=") && url.contains("C_cid=")
                && url.contains("D_did=") && url.contains("E_eid=")) {
            para = new VrNovelParaItem();
            para.setA_aid(UrlUtils2.getQueryParam(url, "A_aid"));
            para.setB_bid(UrlUtils2.getQueryParam(url, "B_bid"));
            para.setC_cid(UrlUtils2.getQueryParam(url, "C_cid"));
            para.setD_did(UrlUtils2.getQueryParam(url, "D_did"));
            para.setE_eid(UrlUtils2.getQueryParam(url, "E_eid"));
        }
        return para;
    }

    /**
     * @return 0:自动  1:vr  2:转码
     */
    public static int getReadMode() {
        int mode = 0;
        // A debug switch replaces the server-provided mode with a locally stored one. Otherwise
        // the mode comes from the NovelInfoDataManager links, falling back to 0 when the links are
        // missing or reading them throws.
        if (ReaderPrefs.getInstance().getBoolean("debug_read_mode_enable", false)) {
            mode = ReaderPrefs.getInstance().getInt("debug_read_mode", 0);
        } else {
            try {
                NovelInfoDataManager.NovelLinks novelLinks = NovelInfoDataManager.getInstance().getLinks();
                if (novelLinks != null) {
                    mode = novelLinks.getRead_model();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mode;
    }

    /**
     * @param url             详情页
     * @param favor2transcode true，偏向转码
     * @param entryFlag       阅读入口
     */
    public static void openNovelReader(Context context, String url, WebView webView, VrNovelParaItem item,
                                       boolean favor2transcode, boolean entryFlag, int autoEnter) {
        // 设置进入标记
        ReaderPrefs.getInstance().putBoolean("auto_enter_read_mode", entryFlag);
        // The entry flag is stored before any reader opens and is submitted afterwards as card
        // status 1 or 0. getReadMode is read again in each branch, and a mode other than 0, 1 or 2
        // opens no reader but still submits the status.
        try {
            if (2 == getReadMode()) {
                TransCodeEntryActivity.goActivity(context, url);
            } else if (1 == getReadMode()) {
                goNativeNovelReader(context, url, item);
            } else if (getReadMode() == 0) {
                // In auto mode the caller decides: favor2transcode true opens the transcode entry,
                // false the native reader.
                if (favor2transcode) {
                    TransCodeEntryActivity.goActivity(context, url);
                } else {
                    goNativeNovelReader(context, url, item);
                }
            }
            // 设置阅读开关
            NovelCardUtils.submitCardStatus(entryFlag ? 1 : 0, new NovelCardUtils.NovelCardCallback() {
                // Both card-status callback results are ignored.
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void goNativeNovelReader(Context context, String url, VrNovelParaItem para) {
        // Silently does nothing when url is empty, context is null or no VR parameters were given,
        // for example after parseVrNovelPara returned null.
        if (TextUtils.isEmpty(url) || context == null || para == null)
            return;
        if (DebugLog.debugEnabled) {
            DebugLog.log("NovelUtils", "goNativeNovelReader: para = " + para.toString());
        }
        NovelEntryUtils.openVrBook(context, url, para);
    }

    public static boolean isReadModeTipExpired() {
        final long lastShowTime = ReaderPrefs.getInstance()
                .getLong("last_read_mode_show_time", 0L);
        // Expired once more than 7,200,000 ms (two hours) have passed since
        // last_read_mode_show_time; with no stored time, the default 0 makes it expired.
        return System.currentTimeMillis() - lastShowTime > 7200000L;
    }

    public static boolean canTranslateNovel(String url, VrNovelParaItem para) {
        boolean canTranslate = false;
        // The translator is consulted unless the mode is auto and VR parameters exist; in that
        // case the result is false without asking it.
        if (!(NovelUtils.getReadMode() == 0 && para != null)) {
            canTranslate = NovelTranslatorHolder.getTranslator().canTranslate(url);
        }
        return canTranslate;
    }

    public static long recordReadLength(long readingStartTime) {
        long readLen = 0;
        // A start time of 0 or less records nothing and returns 0.
        if (readingStartTime > 0) {
            final ReaderPrefs prefs = ReaderPrefs.getInstance();
            // A missing record time defaults to now, so the first recording counts as the same
            // week and adds to any stored total.
            final boolean sameWeek = DateUtils.isSameWeek(System.currentTimeMillis(), prefs.getLong(
                    "record_read_length_time", System.currentTimeMillis()));
            // Elapsed time is in whole seconds, truncated: a start 90,500 ms ago gives 90.
            readLen = (long) ((System.currentTimeMillis() - readingStartTime) / 1000.0);
            // A new week discards the stored total and keeps only this session. Within the same
            // week the session is added, e.g. 90 plus a stored 300 gives 390, which is stored with
            // the current time and returned.
            if (!sameWeek) {
                prefs.putLong("read_length", 0L);
            } else {
                readLen += prefs.getLong("read_length", 0L);
            }
            if (prefs != null) {
                prefs.putLong("read_length", readLen);
                prefs.putLong("record_read_length_time", System.currentTimeMillis());
            }
        }
        return readLen;
    }

    /**
     * 在数据库保存阅读时间
     */
    public static void saveReadTime(String id, long readTime, int loc) {
        // Zero or negative durations are not written to the database.
        if (readTime > 0) {
            CardDbAdapter.openDatabase().saveReadTotalTime(id, readTime, loc);
        }
    }

    /**
     * 获取存在数据库的阅读时间
     */
    public static long getReadTime(String id, int loc) {
        return CardDbAdapter.openDatabase().getReadTotalTime(id, loc);
    }

    public static long getTodayReadMinutes() {
        long readMin = 0;
        final ReaderPrefs prefs = ReaderPrefs.getInstance();
        // Unlike recordReadLength, a missing record time defaults to 0 rather than now.
        final boolean sameWeek = DateUtils.isSameWeek(System.currentTimeMillis(), prefs.getLong(
                "record_read_length_time", 0L));
        if (!sameWeek) {
            // Reading in a new week also clears the stored total as a side effect and returns 0.
            prefs.putLong("read_length", 0L);
        } else {
            // Converts the week's stored seconds to whole minutes: 390 seconds gives 6.
            readMin = prefs.getLong("read_length", 0L) / 60;
        }
        return readMin;
    }

    public static void uploadReadLength(Context context, long readLen) {
        // Uploads only with a positive length, an available network and a logged-in user. Larger
        // values are capped at 10080, and the credit result is ignored.
        if (readLen > 0 && NetworkUtils.isNetworkAvailable(context)) {
            if (LoginManager.getInstance().isLoggedIn()) {
                CreditApi.recordReadLength(readLen > 10080 ? 10080 : readLen,
                        new CreditApi.ReadLengthCallback() {
                            @Override
                            public void onResult(ReadLengthInfo info) {

                            }
                        });
            }
        }
    }

    public static String getNovelDetailUrl(NovelItem novel) {
        StringBuilder urlBuilder = new StringBuilder();
        // Any nonzero loc builds the catalog detail URL keyed by bkey, the same form
        // startNovelWebView builds and isCptDetailUrl accepts. Loc 0 builds the reader list URL
        // with md and id.
        if (novel.getLoc() != 0) {
            urlBuilder.append("http://catalog.example/api/aps/android/cpt/detail?");
            urlBuilder.append("bkey=").append(novel.getId());
        } else {
            urlBuilder.append("http://reader.example/android/list?v=5&gf=e-d-p-i");
            urlBuilder.append("&md=").append(novel.getBookMd());
            urlBuilder.append("&id=").append(novel.getId());
        }
        String url = urlBuilder.toString();
        DebugLog.log("NovelUtils", "getNovelDetailUrl: url=" + url);
        return url;
    }

    @Nullable
    public static ReaderLinkInfo parseNovelLink(String link, boolean isTransCode) {
        ReaderLinkInfo info = null;

        int type = -1;
        String bid = "";
        String sign = "";
        String cmd = "";

        // Detail links give type 1 with the bkey as id. Links accepted by isVrListUrl give type 0,
        // with md as both id and cover and the id parameter as name. Null is returned when the
        // needed parameter is empty or the link matches neither form.
        if (isCptDetailUrl(link)) {
            //小说详情页
            Uri uri = Uri.parse(link);
            cmd = link;
            bid = uri.getQueryParameter("bkey");
            type = 1;
            if (!TextUtils.isEmpty(bid)) {
                info = new ReaderLinkInfo();
                info.type = type;
                info.id = bid;
                info.url = cmd;
            }

        } else if (isVrListUrl(link, isTransCode)) {
            //小说详情页
            Uri uri = Uri.parse(link);
            sign = uri.getQueryParameter("md");
            bid = uri.getQueryParameter("id");
            type = 0;
            cmd = link;
            if (!TextUtils.isEmpty(sign)) {
                info = new ReaderLinkInfo();
                info.type = type;
                info.id = sign;
                info.name = bid;
                info.cover = sign;
                info.url = cmd;
            }

        }

        return info;
    }

    @Nullable
    public static String getVrCmd(String link, boolean transcode) {
        // Returns the cmd query parameter only for links accepted by isVrListUrl under the same
        // filter flag, otherwise null.
        if (isVrListUrl(link, transcode)) {
            Uri uri = Uri.parse(link);
            return uri.getQueryParameter("cmd");
        }
        return null;
    }

    public static boolean isVrListUrl(String url, boolean needTranscodeFilter) {
        boolean isVrListUrl;
        // With the filter on, only the two list prefixes match; with it off, the vrtc detail
        // prefix also counts.
        if (needTranscodeFilter) {
            isVrListUrl = url.startsWith("http://reader.example/vrtc/list?")
                    || url.startsWith("http://reader.example/vr/list?");
        } else {
            isVrListUrl = url.startsWith("http://reader.example/vrtc/detail?")
                    || url.startsWith("http://reader.example/vrtc/list?")
                    || url.startsWith("http://reader.example/vr/list?");
        }
        return isVrListUrl;
    }

    public static boolean isCptDetailUrl(String url) {
        boolean depratureTheCppPage = false;
        try {
            // Matches six fixed prefixes, http and https for three hosts; a null url is caught and
            // gives false.
            depratureTheCppPage = (url.startsWith("http://books.example/h5/cpt/detail?")
                    || url.startsWith("https://books.example/h5/cpt/detail?")
                    || url.startsWith("http://catalog.example/api/aps/android/cpt/detail?")
                    || url.startsWith("https://catalog.example/api/aps/android/cpt/detail?")
                    || url.startsWith("http://library.example/api/aps/android/cpt/detail?")
                    || url.startsWith("https://library.example/api/aps/android/cpt/detail?"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return depratureTheCppPage;
    }

    public static boolean isEncodedVrListUrl(String url) {
        boolean isVrListUrl = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                // Matches after decoding and anywhere in the string, so a list URL nested as an
                // encoded parameter of another URL is also found.
                final String decoded = URLDecoder.decode(url);
                isVrListUrl = decoded.contains("http://reader.example/vrtc/list?")
                        || decoded.contains("http://reader.example/vr/list?");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isVrListUrl;
    }

    public static boolean isVrDetailUrl(String url) {
        boolean isVrDetailUrl = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                final String decoded = URLDecoder.decode(url);
                // Same decode-then-contains check as isEncodedVrListUrl, applied to the vrtc
                // detail prefix.
                isVrDetailUrl = decoded.contains("http://reader.example/vrtc/detail?");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isVrDetailUrl;
    }

    public static String getNovelSearchUrl(String keyword, Context context) {
        String moreSearchUrl = null;
        try {
            // If the links are unavailable or any step throws, the result is whatever was built so
            // far, possibly null.
            final String configUrl = NovelInfoDataManager.getInstance().getLinks().getSearchUrl();
            moreSearchUrl = UrlUtils2.buildChannelUrl(null, keyword, 1, 0, context);
            String defaultSearchUrl = ChannelManager.getChannelById(1).getSearchUrl();
            if (!TextUtils.isEmpty(configUrl)) {
                if (configUrl.endsWith("?")) {//省略查询参数，直接使用配置的
                    moreSearchUrl = moreSearchUrl.replace(defaultSearchUrl, configUrl);
                } else {//省略部分查询参数，配置+默认的
                    final int begin = configUrl.indexOf("?");
                    final String part1 = configUrl.substring(0, begin + 1);
                    final String part2 = configUrl.substring(begin + 1, configUrl.length());
                    moreSearchUrl = moreSearchUrl.replace(defaultSearchUrl, part1) + "&" + part2;
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.log("NovelUtils", "getNovelSearchUrl: go configure url  = " + moreSearchUrl);
                }
            } else {
                // With no configured URL, the default channel URL is kept and marked with
                // newapp=true.
                moreSearchUrl += "&newapp=true";
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("NovelUtils", "getNovelSearchUrl: final url = " + moreSearchUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moreSearchUrl;
    }

    public static boolean isSpecialTopicComment(CommentEntity comment) {
        // Topic types 2, 3 and 4 count as special; a null comment does not.
        return comment != null && (2 == comment.topicType
                || 3 == comment.topicType || 4 == comment.topicType);
    }

    /**
     * A transcoded book's chapter info can key its comments only when it names the book and its author.
     */
    public static boolean isValid(com.evrovan.translator.core.NovelChapterInfo info) {
        return info != null && !TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(info.getAuthor());
    }

    public static boolean isSpecialTopic(NewsEntity news) {
        // Same 2, 3 or 4 rule as isSpecialTopicComment, applied to the news sort order.
        return news != null && (2 == news.sortOrder || 3 == news.sortOrder || 4 == news.sortOrder);
    }

    public static String unwrapVrDetailUrl(String url) {
        try {
            final String decodeUrl = URLDecoder.decode(url);
            // Unwrapping happens only in transcode mode 2; in every other mode the input is
            // returned unchanged.
            if (2 == NovelUtils.getReadMode()) {
                String tmpUrl = "";
                if (isVrDetailUrl(decodeUrl)) {
                    // Drops anything before the embedded detail URL, then prefers its url
                    // parameter; when that parameter is empty, the detail URL itself is kept.
                    tmpUrl = decodeUrl.substring(decodeUrl.indexOf("http://reader.example/vrtc/detail?"));

                    try {
                        Uri uri = Uri.parse(tmpUrl);
                        final String decoded = uri.getQueryParameter("url");
                        tmpUrl = TextUtils.isEmpty(decoded) ? tmpUrl : decoded;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (decodeUrl.startsWith("https://search.example/web")) {
                    // For a search web page, the url parameter is taken; if it is empty, nothing
                    // is extracted.
                    Uri uri = Uri.parse(decodeUrl);
                    final String decoded = uri.getQueryParameter("url");
                    tmpUrl = TextUtils.isEmpty(decoded) ? tmpUrl : decoded;
                }
                // Falls back to the original, still-encoded input whenever nothing was extracted.
                url = TextUtils.isEmpty(tmpUrl) ? url : tmpUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static boolean isNormalNovel(NovelItem novelItem) {
        // An item is normal only when it is none of the three special kinds: mi, local or
        // transcoded.
        return novelItem != null && !novelItem.isMiNovel() && !novelItem.isLocalNovel() && !novelItem.isTransCodeNovel();
    }

    public static boolean isNovelAdded(NovelItem item) {
        // An item counts as added when the database flags its id through isSpecialAuthNovel; null
        // gives false.
        return item != null && CardDbAdapter.openDatabase().isSpecialAuthNovel(item.getId());
    }

    /**
     * 构造阅读时长参数
     */
    public static String buildReadLengthJson() {
        //bkey,readLength:id,md,loc=4
        JSONArray jsonArray = new JSONArray();
        //mi小说
        BaseCardEntry baseCardEntry = CardDbAdapter.getInstance(SogouApplication.getInstance())
                .queryCardEntry("novel", CardDbAdapter.DEFAULT_ORDER);
        if (baseCardEntry != null) {
            // Only items with unsent read time above 0 are included. Loc 4 items are keyed by
            // bkey, and all others by id and md.
            final ArrayList<NovelItem> list = (ArrayList) baseCardEntry.getEntryList();
            for (int i = 0; i < list.size(); i++) {
                final NovelItem item = list.get(i);
                if (item.getUnloadReadTime() > 0) {
                    final JSONObject jsonPara = new JSONObject();
                    try {
                        if (item.getLoc() == 4) {
                            jsonPara.put("bkey", item.getBkey());
                        } else {
                            jsonPara.put("id", item.getId());
                            jsonPara.put("md", item.getBookMd());
                        }
                        jsonPara.put("reading_length", item.getUnloadReadTime());
                        jsonArray.put(jsonPara);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //转码小说
        List<TransCodeNovelItem> transList = TransCodeNovelTable.queryAll();
        if (ListUtils2.isNotEmpty(transList)) {
            for (TransCodeNovelItem item : transList) {
                if (item.getUnloadReadTime() > 0) {
                    final JSONObject jsonPara = new JSONObject();
                    try {
                        // Transcoded books are keyed, under the wkeyParam name, by a book key
                        // built from title and author.
                        jsonPara.put(SogouConstants.wkeyParam, TransCodeNovelTable.buildBookKey(item.getBook(), item.getAuthor()));
                        jsonPara.put("reading_length", item.getUnloadReadTime());
                        jsonArray.put(jsonPara);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Returns "[]" when neither source has pending read time.
        return jsonArray.toString();
    }

    public static void startNovelWebView(Context context, String bKey, int barStyle) {
        StringBuilder sb = new StringBuilder();
        // Produces the same catalog detail URL as getNovelDetailUrl does for a nonzero loc.
        sb.append("http://").append("catalog.example").append("/api/aps/android/cpt/detail?");
        sb.append("bkey=").append(bKey);
        NovelWebViewActivity.startNovelWebViewActivity(context, sb.toString(), barStyle);
    }

    //=================== 性别书架
    public static void setSexMode(int sexMode) {
        // Stores the mode and requests built-in books if they were never fetched. The null
        // listener means this call produces no toast and no ChooseSexEvent.
        ReaderPrefs.getInstance().putInt("choosed_sex_mode", sexMode);
        loadBuiltinBooks(sexMode, null);
    }

    public static int getSexMode() {
        return ReaderPrefs.getInstance().getInt("choosed_sex_mode", 0);
    }

    public static void loadBuiltinBooks(final int sexMode, final BookrackChooseSexView.ChooseSexListener listener) {
        // After a successful fetch, later calls only notify: with a listener, onSexModeChanged
        // runs and then the listener receives the mode.
        if (ReaderPrefs.getInstance().getBoolean("has_get_inner_book", false)) {
            //已拉取内置书，直接更新
            if (listener != null) {
                onSexModeChanged(sexMode);
                listener.onSexSelected(sexMode);
            }
        } else {
            // Otherwise the gender is sent to the builtin endpoint. The fetched flag is set only
            // after a status-1 response is parsed, so failed or rejected fetches are retried on
            // the next call.
            DataSend.sendLogPair("46", "154");
            Map<String, String> param = new HashMap<>();
            param.put("gender", "" + sexMode);
            CommonApi.userConfigRequestFor(SogouApplication.getInstance(), "user/subs/novel/builtin",
                    new JsonConverter() {
                    }, param, new ParsedCallback<JSONObject>() {
                        @Override
                        public void parseInBackground(HttpResponse2<JSONObject> response) {
                            try {
                                if (1 == response.getBody().optInt("status")) {
                                    JSONObject resultObject = response.getBody().optJSONObject("result");
                                    NovelListParser.parseNovelList(resultObject, true, false, false, false);
                                    ReaderPrefs.getInstance().putBoolean("has_get_inner_book", true);
                                    //更新书架
                                    EventBus.getDefault().post(new BookshelfUpdateEvent());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(HttpResponse2<JSONObject> response) {
                            // Success and failure notify the listener the same way, so the
                            // selection completes even when the books could not be loaded.
                            if (listener != null) {
                                onSexModeChanged(sexMode);
                                listener.onSexSelected(sexMode);
                            }
                        }

                        @Override
                        public void onFailure(HttpResponse2<JSONObject> response) {
                            if (listener != null) {
                                onSexModeChanged(sexMode);
                                listener.onSexSelected(sexMode);
                            }
                        }
                    });
        }
    }

    public static void onSexModeChanged(int sexMode) {
        ReaderPrefs.getInstance().putInt("choosed_sex_mode", sexMode);
        // Modes 1 and 2 show a toast. Mode 3 posts no event; every other mode posts a
        // ChooseSexEvent whose flag is true only for 1, so 0 and 2 both post false.
        switch (sexMode) {
            case 1:
                ToastUtils.showToast(SogouApplication.getInstance(), "已选择男生频道");
                break;
            case 2:
                ToastUtils.showToast(SogouApplication.getInstance(), "已选择女生频道");
                break;
        }

        if (sexMode != 3) {
            EventBus.getDefault().post(new ChooseSexEvent(sexMode == 1));
        }
    }
}
