/*
 * Builds news entries from server JSON, one feed item at a time through fromJson4 or a whole
 * favorites list through parseFavorList. fromJson4 fills fields in order and returns null as soon
 * as an item fails a check: blank title, a type that isSpecialCode rejects, empty link, missing
 * read count for type 10, bad vote options, or an ad whose install state does not match its url
 * type. Entries are equal by non-empty link only.
 */
package com.evrovan.weixintopic.collect;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.entity.LinkInfo;
import com.evrovan.weixintopic.read.entity.NewsEntityTag;
import com.evrovan.weixintopic.read.entity.SohuVideoInfo;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.taltevel.common.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntity extends com.evrovan.weixintopic.read.entity.NewsEntity {
    private static final long serialVersionUID = 6822435975224412566L;
    public int category;
    public int extraType;
    public String extraText2, extraInfo;
    public String coverUrl, thumbnailUrl, shareUrl;
    /**
     * Holds favor_time in milliseconds as a string, and stays empty for entries that don't come
     * from the favorites list.
     */
    public String favorTime = "";
    public boolean flagged;
    public String sourceUrl2 = "";


    /**
     * The default type of 1 is overwritten by fromJson4, and by parseFavorList only when the item
     * has a type key.
     */
    public NewsEntity() {
        type = 1;
    }

    @Override
    public boolean equals(Object o) {
        // Only the link is compared, and an entry with an empty link equals nothing, not even
        // itself.
        if (o != null && o instanceof NewsEntity) {
            String otherLink = ((NewsEntity) o).link;
            return !TextUtils.isEmpty(otherLink)
                    && !TextUtils.isEmpty(link)
                    && otherLink.equals(link);
        } else {
            return false;
        }
    }

    /**
     * Returns null instead of throwing for rejected items, so callers must skip nulls.
     */
    @Nullable
    public static NewsEntity fromJson4(JSONObject json) throws JSONException {
        NewsEntity n = new NewsEntity();
        n.title = json.optString("title");
        n.position = json.optInt("open_type");
        n.type = json.optInt("type");

        // The title and type are read and checked before anything else is parsed, so rejected
        // items cost little.
        if (isBlank(n.title) || !isSpecialCode(n.type))
            return null;

        n.link = json.optString("link");
        if (TextUtils.isEmpty(n.link)) {
            return null;
        }

        n.openLink = json.optString("open_link");
        if (n.type == 10) {
            // With -1 as the default, a type 10 item is dropped when read_num is absent. Other
            // types default to 0.
            n.readNum = json.optInt("read_num", -1);
            if (n.readNum == -1) {
                return null;
            }
        } else
            n.readNum = json.optInt("read_num");
        // Without the key, commentNum keeps whatever value the entity was constructed with.
        if (json.has("comment_num"))
            n.commentNum = json.optInt("comment_num");
        n.openId = json.optString("account_openid");
        // Runs after readNum and openId are set.
        randomizeReadNum(n);
        n.source = json.optString("pub_source");
        n.pubTime = json.optString("pub_time");
        n.imageList = parseStringList(json.optJSONArray("img_list"));
        n.subInfos = parseSubInfos(json.optJSONArray("subscribe_list"));
        n.followers = parseFollowers(json.optJSONArray("followers"));
        n.hotwords = parseHotwords(json.optJSONArray("hotword_data"));
        if (json.has("tag"))
            n.tag = NewsEntityTag.fromJson(json.optJSONObject("tag"));
        if (json.has("sohu_video"))
            n.sohuVideo = SohuVideoInfo.fromJson(json.optJSONObject("sohu_video"));
        if (json.has("keyword_tag"))
            n.keywordTag = SubscribeAccount.fromJson(json
                    .optJSONObject("keyword_tag"));
        n.appendix = json.optString("appendix");
        n.videoType = json.optInt("video_type");
        n.summary = json.optString("summary");
        n.streamId = json.optInt("stream_id");

        n.packname = json.optString("packname");
        n.appname = json.optString("appname");
        n.durl = json.optString("durl");
        n.aurl = json.optString("aurl");
        n.iurl = json.optString("iurl");
        n.surl = json.optString("surl");
        n.urlType = json.optInt("url_type"); // If empty, default to 0.
        n.unlikeList = parseUnlikeList(json.optJSONArray("unlike_list"));

        if (DebugLog.debugEnabled) {
            DebugLog.log("NewsEntity", "articleJson : " + json.toString());
            DebugLog.log("NewsEntity", "ad apkType : " + n.urlType);
        }

        // Ad checks apply only to url types 1 and 2. Type 2 is dropped when the package is
        // installed, and type 1 when it is not.
        if (n.urlType == 2 || n.urlType == 1) {
            boolean apprunning = PackageUtils.isAppInstalled(SogouApplication.getInstance(), n.getPackname());
            if (DebugLog.debugEnabled) {
                DebugLog.log("NewsEntity", "ad : " + json.toString());
            }
            if (n.urlType == 2 && apprunning) {//如果安装了，不显示广告
                if (DebugLog.debugEnabled) {
                    DebugLog.log("NewsEntity", "ad 1");
                }
                return null;
            } else if (n.urlType == 1 && !apprunning) {//没安装 不看广告
                if (DebugLog.debugEnabled) {
                    DebugLog.log("NewsEntity", "ad 2");
                }
                return null;
            }

            if (n.urlType == 2 && TextUtils.isEmpty(n.appname)) {//名字不能为空
                return null;
            }

            // A 10-character name becomes its first 7 characters plus "...", so it is 10
            // characters long.
            if (n.appname.length() > 8) {//若名字大于8则截取
                n.appname = n.appname.substring(0, 7) + "...";
            }
        }


        n.videoTime = json.optString("video_time");

        // vote_option_list只能缺省或长度为2,其它值为非法数据
        JSONArray vol = json.optJSONArray("vote_option_list");
        // An absent list passes this check as null, and parseVoteOptions then decides the result.
        if (vol != null && vol.length() != 2) {
            return null;
        }

        if (!parseVoteOptions(n, vol))
            return null;

        n.docId = json.optString("doc_id");
        if (json.has("crypted_link"))
            n.cryptedLink = LinkInfo.fromJson(json.optJSONObject("crypted_link"));

        n.videoOpenType = json.optInt("video_open_type");
        n.tts = json.optInt("tts");

        return n;
    }

    /**
     * Returns null when favor_list is absent or empty, or when any element fails to parse, so one
     * bad element discards the whole list.
     */
    public static List<NewsEntity> parseFavorList(JSONObject json) {
        try {
            JSONArray array = json.optJSONArray("favor_list");
            if (array != null && array.length() > 0) {
                final int L = array.length();
                List<NewsEntity> entities = new ArrayList<NewsEntity>();
                for (int i = 0; i < L; i++) {
                    JSONObject o = array.getJSONObject(i);
                    NewsEntity n = new NewsEntity();
                    n.title = o.optString("title");
                    n.link = o.optString("link");
                    n.position = o.optInt("open_type");
                    n.openLink = o.optString("open_link");
                    // Appending "000" turns a seconds value into milliseconds, so "123" becomes
                    // "123000". A missing favor_time gives just "000".
                    n.favorTime = o.optString("favor_time") + "000";
                    n.source = o.optString("pub_source");
                    // Unlike the feed, img_list is read here as a single string and split into a
                    // list.
                    n.imageList = splitToList(o.optString("img_list"));
                    if (o.has("doc_id")) {
                        n.docId = o.optString("doc_id");
                    }
                    if (o.has("video_type")) {
                        n.videoType = o.optInt("video_type");
                    }
                    if (o.has("type")) {
                        n.type = o.optInt("type");
                    }
                    if (o.has("crypted_link")) {
                        n.cryptedLink = LinkInfo.fromJson(o.optJSONObject("crypted_link"));
                    }
                    if (o.has("sohu_video")) {
                        n.sohuVideo = SohuVideoInfo.fromJson(o.optJSONObject("sohu_video"));
                    }
                    entities.add(n);
                }
                return entities;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
