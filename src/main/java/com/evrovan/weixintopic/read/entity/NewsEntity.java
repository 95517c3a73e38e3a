/*
 * Models one feed article and its checks. fromJson turns a server JSON object into an entity and
 * returns null as soon as any check fails. fromJsonString does a lighter parse of a stored JSON
 * string, and toJson writes the fields back under the same keys that fromJson reads. The type code
 * inherited from FeedItem decides which checks run while parsing and which layout predicates views
 * see as true. docId and the interest tag selections are filled on first read, and the transient
 * fields hold per-row view state that Java serialization skips.
 */
package com.evrovan.weixintopic.read.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.offline.OfflineServiceManager;
import com.evrovan.offline.f.ResourceVerifier;
import com.evrovan.offline.provider.Services;
import com.evrovan.search.card.item.HotwordWXItem;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.DensityUtils;
import com.evrovan.utils.FileSizeFormatter;
import com.evrovan.utils.JsonUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.Md5Utils;
import com.taltevel.common.util.PackageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared here come from FeedItem: link, type, position, pubTime,
 * streamId, sortOrder, readFlag, sourceName and imageUrl.
 */
public class NewsEntity extends FeedItem {

	/**
	 * Fixed serialization id, so entities stored with Java serialization can still be read back
	 * after compatible field changes.
	 */
	private static final long serialVersionUID = 5009435986874271682L;

	/**
	 * getUrl prefers this over link when it is non-empty. It starts as an empty string, so getUrl
	 * falls back to link until open_link is parsed.
	 */
	public String openLink = "";

	public String title;

	public int linkType;

	/**
	 * Image urls as returned by parseStringList, so empty entries and the text "null" are already
	 * gone. getSource, getImageListJson and getFirstImage read this list.
	 */
	public ArrayList<String> imageList;

	public String accountImg;

	public int videoType;

	public int readNum;

	/**
	 * Stays -1 when the JSON has no comment_num key, because both parsers assign it only when the
	 * key exists. equals and hashCode compare it, so -1 and 0 make entities differ.
	 */
	public int commentNum = -1;

	public String appendix = "";

	public String openId;

	public String summary = "";

	public NewsEntityTag tag;

	public SohuVideoInfo sohuVideo;

	public NewsEntityRelatedNum relatedNum;

	/**
	 * Accounts from subscribe_list. getPreferredSubInfo, getLastSubInfo and getFirstSubInfo pick
	 * from it, and isValidForDisplay rejects media or card items when it is empty.
	 */
	@Nullable
	public List<SubscribeAccount> subInfos;

    /**
     * Nested articles from the followers array, each run through fromJson itself. parseFollowers
     * leaves an empty list, null, or two or more items, never exactly one.
     */
    public ArrayList<NewsEntity> followers;

    public ArrayList<AccountInfo> specialList;

    public ArrayList<AccountInfo> accountInfos;

	@Nullable
	public List<HotwordWXItem> hotwords;

    public SubscribeAccount keywordTag;

    public String content;

    public ArrayList<PicEntity> richImages;

    public String packname;
    public String appname;
    public String durl;
    public String surl;
    public String aurl;
    public String iurl;
    public String curl;
    /**
     * Values 1 and 2 mark app ads that fromJson checks against installed packages. A 2 is dropped
     * when the app is installed, a 1 when it is not; isDownloadAd and isAppAd both test for 2.
     */
    public int urlType;

    public String videoTime = "";
    public long videoSize = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;

	/**
	 * Empty until it is parsed from doc_id or until getDocId fills it with an MD5 of getUrl().
	 */
	public String docId = "";

    public String actionButton = "";

    /**
     * Set only for type 19, and then with at least eleven entries. getInterestTagSelections sizes
     * its array from this list.
     */
    public List<String> interestTags;

    /** Selection state per interest tag, created lazily. */
    private transient boolean[] interestTagSelections;

    public transient int viewState = 0;

    public String sourceTag = "";
    /**
     * Filled from topic_info for special-topic comments only.
     */
    public String sourceText = "";
    public String sourceUrl = "";
    public String sourceIcon = "";
    public String sourceLabel = "";
    public String extraLabel = "";
    public String extraDesc = "";
    public String extraUrl = "";
    public String extraInfo = "";

    public SizedImage gifInfo;
    public ReactionCounts emojiVote;
    public TextContent fullTextInfo;
    public Size2 imageInfo;

    public String watermarkImg = "";

    public int needAppInfo;

    public boolean showable = true;
    public boolean selected = false;

    public CardInfo subsInfo;
    public AdInfo adInfo;

    public int extraCount = 0;
    public int extraIndex = 0;

    public PubGifSetting displayControl;

    public ArrayList<String> unlikeList;

	public int videoPageContinuePlay;

	public LinkInfo cryptedLink;

    public int extraCountJ = 0;
    public boolean expanded = false;
    public int stateValue = -1;

    public int tts;

    /**
     * The row's "more" (dislike) button is hidden, as on the pinned block's frame rows.
     */
    public boolean moreHidden;

    /**
     * Set on a related item that was inserted into the feed after a click.
     */
    public boolean hiddenFlag;

    // Row state the feed's holders keep on the item, so a recycled row shows it again.
    /** First tag shown by the interest card. */
    public transient int transientCount;
    /** The funny row's "more" panel is open. */
    public transient boolean moreViewShow;
    /** The funny row's gifs may autoplay. */
    public transient boolean hasFlag;
    /** The row is attached to the window. */
    public transient boolean visible;
    /** Next bubble index of the special-topic card, and the bubbles it has shown. */
    public transient int flagValue;
    public transient ArrayList<AccountInfo> unusedCards;
    /** Scroll position of the small-video card's strip. */
    public transient int scrollX;
    public transient int scrollY;

    public long pushTime;
    /**
     * Private. Only the two parsers set it; getAccountVip reads it, and toJson writes it back as
     * account_vip.
     */
    private int accountVip;

    public boolean isContinuePlay() {
        // Only the value 1 means continue play. The default 0, used when video_page_continue_play
        // is missing, and any other value mean no.
        return videoPageContinuePlay == 1;
    }

    public String getDocId() {
        // Derived on first need and stored in the field, so later toJson calls write the derived
        // id. If the url changes after that, the entity keeps the old id.
        if (TextUtils.isEmpty(docId)) {
            docId = Md5Utils.md5(getUrl());
        }
        return docId;
    }

    public boolean[] getInterestTagSelections() {
        // Sized from interestTags at the first call and then reused, so the array keeps that
        // length even if interestTags changes later. interestTags must already be set, which
        // fromJson does only for type 19.
        if (interestTagSelections == null) {
            interestTagSelections = new boolean[interestTags.size()];
        }
        return interestTagSelections;
    }

    /**
     * 优先返回status为2的订阅信息，否则返回第一个
     */
    public SubscribeAccount getPreferredSubInfo() {
        // Scans in list order and returns the first account whose accountType is 2. For example,
        // types [1, 2, 2] give the second entry, and [1, 3] fall back to the first. A null or
        // empty list gives null.
        if (ListUtils2.isNotEmpty(subInfos)) {
            Iterator<SubscribeAccount> iterator = subInfos.iterator();
            while (iterator.hasNext()) {
                SubscribeAccount subInfo = iterator.next();
                if (subInfo.accountType == 2) {
                    return subInfo;
                }
            }
            return subInfos.get(0);
        }
        return null;
    }

    public SubscribeAccount getLastSubInfo() {
        if (ListUtils2.isNotEmpty(subInfos)) {
            // Looks only at the final entry: it is returned when subscribed, otherwise null, even
            // if an earlier entry is subscribed.
            SubscribeAccount last = subInfos.get(subInfos.size() - 1);
            if (last.isSubscribed()) {
                return last;
            }
        }
        return null;
    }

    public String getAurl() {
        return aurl;
    }

    public String getIurl() {
        return iurl;
    }

    public String getCurl() {
        return curl;
    }

    public String getPackname() {
        return packname;
    }

    public String getAppname() {
        return appname;
    }

    public String getDurl() {
        return durl;
    }

    public String getSurl() {
        return surl;
    }

    public int getUrlType() {
        return urlType;
    }

    public boolean isAppAd(){
        return urlType == 2;
    }

    public SohuVideoInfo getSohuVideoInfo() {
        return sohuVideo;
    }

    public LinkInfo getCryptedLink() {
        return cryptedLink;
    }

    public NewsEntityRelatedNum getRelatedNum() {
        return relatedNum;
    }

    public void setRelatedNum(NewsEntityRelatedNum relatedNum) {
        this.relatedNum = relatedNum;
    }

    public String getUrl() {
        // A non-empty open_link wins; otherwise the plain link is used. getDocId, the offline
        // checks and the comment params all key on this value.
        if (!TextUtils.isEmpty(openLink)) {
            return openLink;
        } else {
            return link;
        }
    }


    public boolean isOfflineCached() {
        // The verification lookup uses getUrl(), so it follows whichever of open_link and link is
        // in effect.
        return ResourceVerifier.isVerified(getUrl());
    }

    public boolean isOfflineCacheUsable() {

        // All three must hold and are checked in this order with short-circuiting. First the url's
        // resource must be verified, then the offline service must be ready, and then the offline
        // store must hold the url.
        boolean ret = isOfflineCached() && OfflineServiceManager.getInstance().isReady()
                && Services.getOfflineStore().contains(getUrl());

        if (DebugLog.debugEnabled) {
            DebugLog.log("offline", "isOfflineCacheUsable : " + ret);
            DebugLog.log("offline", "isOfflineCacheUsable url : " + getUrl());
        }

        return (ret);
    }

    /**
     * Filled from pub_source and written back under that key. getSource does not return it.
     */
    public String source;

    /**
     * 图片列表用分号连接成的字符串
     */
    public String getSource() {
        // Returns the image urls joined with semicolons, not the source field. For example,
        // ["a.jpg", "b.jpg"] gives "a.jpg;b.jpg", and a null or empty list gives "".
        return joinWithSemicolon(imageList);
    }

    public int getImageCount() {
        return imageList != null ? imageList.size() : 0;
    }

    /**
     * 获取图片列表的json串
     */
    public JSONArray getImageListJson() {
        // This local array shadows the field, so the source list is read through this.imageList. A
        // null or empty list yields an empty JSON array.
        JSONArray imageList = new JSONArray();
        if (!ListUtils2.isEmpty(this.imageList)) {
            for (int i = 0; i < this.imageList.size(); ++i) {
                imageList.put(this.imageList.get(i));
            }
        }
        return imageList;
    }

    /**
     * 把列表的所有元素用分号分隔
     */
    public static String joinWithSemicolon(ArrayList<String> list) {
        // No separator goes before the first element and one goes before each later element. A
        // null element is appended as the text "null".
        StringBuffer sb = new StringBuffer("");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    sb.append(list.get(i));
                } else {
                    sb.append(";").append(list.get(i));
                }
            }

        }
        return sb.toString();
    }

    public static ArrayList<String> splitToList(String str) {
        // Null or empty input gives null, not an empty list. String.split drops trailing empty
        // pieces but keeps inner ones, so "a;;b;" gives ["a", "", "b"]. Joining and then splitting
        // does not always give back the same list.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        String[] items = str.split(";");
        if (items != null && items.length > 0) {
            list = new ArrayList<String>();
            for (int i = 0; i < items.length; i++) {
                list.add(items[i]);
            }
        }
        return list;
    }

    @Override
	public String toString() {
		// Debug text only. The labels isRead and isTV show the readFlag and videoType fields.
		return "NewsEntity{" +
				"openLink='" + openLink + '\'' +
				", title='" + title + '\'' +
				", imageList=" + imageList +
				", source='" + source + '\'' +
				", accountImg='" + accountImg + '\'' +
				", isRead=" + readFlag +
				", isTV=" + videoType +
				", readNum=" + readNum +
				", commentNum=" + commentNum +
				", appendix='" + appendix + '\'' +
				", openId='" + openId + '\'' +
				", summary='" + summary + '\'' +
				", tag=" + tag +
				", sohuVideoInfo=" + sohuVideo +
				", newsEntityRelatedNum=" + relatedNum +
				", subInfos=" + subInfos +
				", followerList=" + followers +
                ",how=" + hotwords +
                ", video_time=" + videoTime +
                ", video_size=" + videoSize +
                ", video_width=" + videoWidth +
                ", video_heigth=" + videoHeight +
				'}';
	}

	@Override
	public JSONObject toJson() {

		// Uses the keys fromJson reads, so a stored item can be parsed again, though fromJson may
		// then reject it, for example an app ad whose install state has changed. Optional strings
		// that are empty and nested objects that are null are left out. Most list keys are always
		// written, as empty arrays when their list is empty.
		JSONObject o = new JSONObject();
		try {
			o.put("link", link);
			// A position of -1 is left out, so fromJson's optInt reads open_type back as 0.
			if (position != -1) {
				o.put("open_type", position);
			}
			o.put("open_link", openLink);
			o.put("title", title);
			o.put("type", type);
			o.put("read_num", readNum);
			o.put("comment_num", commentNum);
			o.put("account_openid", openId);
			o.put("pub_source", source);
			o.put("account_img", accountImg);
			o.put("pub_time", pubTime);


			JSONArray imgList = new JSONArray();
			if (ListUtils2.isNotEmpty(imageList)) {
				for (String str : imageList) {
					imgList.put(str);
				}
			}
			o.put("img_list", imgList);

			if (tag != null) {
				o.put("tag", tag.toJson());
			}
			if (displayControl != null) {
				o.put("display_control", displayControl.toJson());
			}

			if (sohuVideo != null) {
				o.put("sohu_video", sohuVideo.toJson());
			}

            o.put("appendix", appendix);
            o.put("video_type", videoType);
            o.put("summary", summary);
            o.put("stream_id", streamId);
            // The current time when toJson runs, not a parsed value; neither parser reads it back.
            o.put("favor_time", System.currentTimeMillis());

			JSONArray subInfosArr = new JSONArray();
            if (ListUtils2.isNotEmpty(subInfos)) {

                for (SubscribeAccount subAc : subInfos) {
					subInfosArr.put(subAc.toJson());
				}

			}

            JSONArray followList = new JSONArray();
            if (ListUtils2.isNotEmpty(followers)) {
                for (NewsEntity item : followers) {
                    followList.put(item.toJson());
                }
            }
            o.put("followers", followList);

            o.put("content", content);
            JSONArray richImageList = new JSONArray();
            if (ListUtils2.isNotEmpty(richImages)) {
                for (PicEntity item : richImages) {
                    richImageList.put(item.toJson());
                }
            }
            o.put("rich_img_list", richImageList);

            JSONArray hotList = new JSONArray();
            if (ListUtils2.isNotEmpty(hotwords)) {
                for (HotwordWXItem item : hotwords) {
                    hotList.put(item.toJson());
                }
            }
            o.put("hotword_data", hotList);

            o.put("subscribe_list", subInfosArr);

            JSONArray richList = new JSONArray();
            if (ListUtils2.isNotEmpty(specialList)) {
                for (AccountInfo item : specialList) {
                    richList.put(item.toJson());
                }
            }
            o.put("special_list", richList);

            if (keywordTag != null) {
                o.put("keyword_tag", keywordTag.toJson());
            }

			// Written only when voteOptions is non-null, which parseVoteOptions arranges only for
			// a vote_option_list array that is present.
			if (voteOptions != null) {
				JSONArray voteOptionJsonList = new JSONArray();
				for (int i = 0; i < voteOptions.size(); i++) {
					voteOptionJsonList.put(i, voteOptions.get(i).toJson());
				}
				o.put("vote_option_list", voteOptionJsonList);
			}

            if (!TextUtils.isEmpty(videoTime)) {
                o.put("video_time", videoTime);
            }

            o.put("video_size", videoSize);
            o.put("video_width", videoWidth);
            o.put("video_height", videoHeight);
            if(!TextUtils.isEmpty(packname)) {
                o.put("packname", packname);
            }
            if(!TextUtils.isEmpty(appname)){
                o.put("appname", appname);
            }
            if(!TextUtils.isEmpty(durl)) {
                o.put("durl", durl);
            }
            if(!TextUtils.isEmpty(aurl)){
                o.put("aurl", aurl);
            }
            if(!TextUtils.isEmpty(iurl)){
                o.put("iurl", iurl);
            }

            if(!TextUtils.isEmpty(curl)) {
                o.put("curl", curl);
            }

            if(!TextUtils.isEmpty(surl)) {
                o.put("surl", surl);
            }

            // Negative url types are left out, so such an item reads back with urlType 0.
            if (urlType >= 0) {
                o.put("url_type", urlType);
            }

            JSONArray unlikeArr = new JSONArray();
            if (ListUtils2.isNotEmpty(unlikeList)) {
                for (String reason : unlikeList) {
                    unlikeArr.put(reason);
                }
            }
            o.put("unlike_list", unlikeArr);
            o.put("doc_id", docId);
			o.put("video_page_continue_play", videoPageContinuePlay);

			if (cryptedLink != null) {
				o.put("crypted_link", cryptedLink.toJson());
			}
			// Only type 19 carries the action button and interest tags, matching what
			// parseInterestTags reads.
			if(isType19()) {
                o.put("action_button", actionButton);
                o.put("interest_tags", JsonUtils.toJsonArray(interestTags));
            }

            // Adds gif_info for type 25 or full_text_info for type 26. Both rely on the matching
            // object being set, as validateMedia requires for these types in fromJson.
            putTypedExtras(o);

			if (imageInfo != null) {
				o.put("image_info", imageInfo.toJson());
			}

            if (emojiVote != null) {
                o.put("emoji_vote", emojiVote.toJson());
            }

            if (relatedNum != null) {
                o.put("related_number", relatedNum.toJson());
            }

            // billing_link is held in sourceName and landing_link in imageUrl, the same mapping
            // fromJson uses.
            if (!TextUtils.isEmpty(sourceName)) {
                o.put("billing_link", sourceName);
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                o.put("landing_link", imageUrl);
            }

            if (subsInfo != null) {
				o.put("subs_info", subsInfo.toJson());
			}

            o.put("need_appinfo", needAppInfo);

            if (adInfo != null) {
				o.put("ad_info", adInfo.toJson());
			}

            o.put("video_open_type", videoOpenType);
            o.put("tts", tts);
            o.put("push_time", pushTime);
            o.put("account_vip", accountVip);


        } catch (JSONException e) {
		}

		// A JSONException stops the writing and is swallowed, so the returned object holds only
		// the keys put before the failure.
		return o;
	}

    private void putTypedExtras(JSONObject o) throws JSONException {
        switch (type) {
            case 25:
                o.put("gif_info", gifInfo.toJson());
                break;
            case 26:
                o.put("full_text_info", fullTextInfo.toJson());
                break;
            default:
                break;
        }
    }

    @Nullable
    public static NewsEntity fromJson(JSONObject o) throws JSONException {
        // Checks run in a fixed order and the first failure returns null. Cheap field checks come
        // before the nested arrays are parsed, and the install lookup and media checks come late.
        // Callers must handle null for any rejected item, and JSONException from the array helpers
        // passes through.
        NewsEntity newsEntity = new NewsEntity();
        newsEntity.title = o.optString("title");
        newsEntity.type = o.optInt("type");
        newsEntity.content = o.optString("content");
        newsEntity.linkType = o.optInt("link_type");
        // Special layouts 52 to 56 need body text. Without content the item is dropped before any
        // other field is read.
        if (newsEntity.isSpecialLayout2() && TextUtils.isEmpty(newsEntity.content)) {
            return null;
        }
        newsEntity.watermarkImg = o.optString("watermark_img");
        // Keeps the item only if its type may go without a title (the full-text, gif or image
        // types, or the special layouts 52 to 56) or its title is non-blank, and only if isSpecialCode accepts
        // the type.
        if (!isInvalidEntity(newsEntity) || !isSpecialCode(newsEntity.type)) {
            return null;
        }
        newsEntity.link = o.optString("link");
        // An item with no link is dropped even when open_link is set.
        if (TextUtils.isEmpty(newsEntity.link)) {
            return null;
        }
        newsEntity.openLink = o.optString("open_link");
		// open_type is kept in position, which toJson writes back only when it is not -1.
		newsEntity.position = o.optInt("open_type");
        // Type 10 items must carry read_num, so the -1 default marks a missing key and rejects the
        // item. A value that is present can still be replaced by randomizeReadNum further down.
        if (newsEntity.type == 10) {
            newsEntity.readNum = o.optInt("read_num", -1);
            if (newsEntity.readNum == -1) {
                return null;
            }
        } else {
            newsEntity.readNum = o.optInt("read_num");
        }

        if (o.has("comment_num")) {
            newsEntity.commentNum = o.optInt("comment_num");
        }

        newsEntity.openId = o.optString("account_openid");
        newsEntity.source = o.optString("pub_source");
        newsEntity.accountImg = o.optString("account_img");
        newsEntity.pubTime = o.optString("pub_time");

        JSONArray imgArr = o.optJSONArray("img_list");
        newsEntity.imageList = parseStringList(imgArr);
        // Type 64 needs at least one image url left after empty and "null" entries are dropped.
        if (newsEntity.type == 64) {
            if (ListUtils2.isEmpty(newsEntity.imageList)) {
                return null;
            }
        }

        JSONArray subInfoArr = o.optJSONArray("subscribe_list");
        newsEntity.subInfos = parseSubInfos(subInfoArr);

		JSONArray followerArr = o.optJSONArray("followers");
		newsEntity.followers = parseFollowers(followerArr);

		// Type 45 needs two or more followers; parseFollowers has already turned a single follower
		// into null.
		if (newsEntity.isType45()) {
			if (ListUtils2.isEmpty(newsEntity.followers) || newsEntity.followers.size() < 2) {
				return null;
			}
		}

		JSONArray richImages = o.optJSONArray("rich_img_list");
		newsEntity.richImages = parseRichImages(richImages);

		JSONArray specialListArr = o.optJSONArray("special_list");
		newsEntity.specialList = parseSpecialList(specialListArr);

		// Rich layouts (53 to 56, and -51 through isTypeFiftyFour) need at least one parsed rich
		// image.
		if (newsEntity.isRichLayout()) {
			if (ListUtils2.isEmpty(newsEntity.richImages)) {
				return null;
			}
		}

		// Exactly four rich images retype the item to -51. isTypeFiftyFour matches -51, so the
		// item stays in the rich and special layout groups. For example, a type 55 item with four
		// images is then handled as a 54-style item.
		if (newsEntity.isRichLayout()) {
			if (ListUtils2.isNotEmpty(newsEntity.richImages) && newsEntity.richImages.size() == 4) {
				newsEntity.type = -51;
			}
		}

		JSONArray hotKeys = o.optJSONArray("hotword_data");
        newsEntity.hotwords = parseHotwords(hotKeys);

        // Read counts are randomized unless a tag with id 6 is present. An absent tag, a tag that
        // fails to parse, or a tag with any other id all lead to randomizeReadNum.
        if (o.has("tag")) {
            newsEntity.tag = NewsEntityTag.fromJson(o.optJSONObject("tag"));
            if (newsEntity.tag == null || newsEntity.tag.getId() != 6) {
				randomizeReadNum(newsEntity);
			}
        } else {
            randomizeReadNum(newsEntity);
        }
        if (o.has("display_control")) {
            newsEntity.displayControl = PubGifSetting.fromJson(o.optJSONObject("display_control"));
        }

        if (o.has("related_number")) {
            newsEntity.relatedNum = NewsEntityRelatedNum.fromJson(o.optJSONObject("related_number"));
        }

        if (o.has("sohu_video")) {
            newsEntity.sohuVideo = SohuVideoInfo.fromJson(o.optJSONObject("sohu_video"));
        }

        if (o.has("keyword_tag")) {
            newsEntity.keywordTag = SubscribeAccount.fromJson(o.optJSONObject("keyword_tag"));
        }

        // optString gives "" for a missing key, so these strings are never null after parsing. The
        // appname length check below relies on that.
        newsEntity.appendix = o.optString("appendix");
        newsEntity.videoType = o.optInt("video_type");
        newsEntity.summary = o.optString("summary");
        newsEntity.streamId = o.optInt("stream_id");
        newsEntity.packname = o.optString("packname");
        newsEntity.appname = o.optString("appname");
        newsEntity.durl = o.optString("durl");
        newsEntity.aurl = o.optString("aurl");
        newsEntity.iurl = o.optString("iurl");
        newsEntity.curl = o.optString("curl");
        newsEntity.surl = o.optString("surl");
        newsEntity.urlType = o.optInt("url_type");
        newsEntity.unlikeList = parseUnlikeList(o.optJSONArray("unlike_list"));
        newsEntity.videoTime = o.optString("video_time");
        newsEntity.videoSize = o.optLong("video_size");
        newsEntity.videoWidth = o.optInt("video_width");
        newsEntity.videoHeight = o.optInt("video_height");
        newsEntity.docId = o.optString("doc_id");
		newsEntity.videoPageContinuePlay = o.optInt("video_page_continue_play");

		newsEntity.needAppInfo = o.optInt("need_appinfo");
        newsEntity.sourceName = o.optString("billing_link");

        if (DebugLog.debugEnabled) {
            DebugLog.log("NewsEntity", "articleJson : " + o.toString());
            DebugLog.log("NewsEntity", "ad apkType : " + newsEntity.urlType);
        }

        // App ads are filtered by whether packname is installed. A download ad (type 2) is dropped
        // when the app is already installed, and a type 1 ad is dropped when it is not.
        if (newsEntity.urlType == 2 || newsEntity.urlType == 1) {
            boolean installed = PackageUtils.isAppInstalled(SogouApplication.getInstance(), newsEntity.getPackname());
            if (DebugLog.debugEnabled) {
                DebugLog.log("NewsEntity", "ad : "+o.toString());
            }
            if (newsEntity.urlType == 2 && installed) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("NewsEntity", "ad 1");
                }
                return null;
            }
            if(newsEntity.urlType == 1 && !installed){
                if (DebugLog.debugEnabled) {
                    DebugLog.log("NewsEntity", "ad 2");
                }
                return null;
            }
            // A download ad also needs an app name to show.
            if (newsEntity.urlType == 2 && TextUtils.isEmpty(newsEntity.appname)) {
                return null;
            }

            // Names longer than eight characters are cut to their first seven plus "...". For
            // example, a ten-character name becomes seven characters and "...", ten characters in
            // all. Names of eight characters or fewer are kept as they are.
            if (newsEntity.appname.length() > 8) {
                newsEntity.appname = newsEntity.appname.substring(0, 7) + "...";
            }
        }

        JSONArray voteOptionsArr = o.optJSONArray("vote_option_list");
        // Reads as (list present and not exactly two entries) or (an option rejected). A missing
        // list passes because parseVoteOptions returns true for null, while one or three options
        // reject the item.
        if (voteOptionsArr != null && voteOptionsArr.length() != 2 || !parseVoteOptions(newsEntity, voteOptionsArr)) {
            return null;
        }

		if (o.has("crypted_link")) {
			newsEntity.cryptedLink = LinkInfo.fromJson(o.optJSONObject("crypted_link"));
		}
        // Type 19 needs its interest tags and action button, and type 20 needs at least one image.
        if (!parseInterestTags(o, newsEntity)) return null;
        if (!isImageListValid(newsEntity)) return null;

        // validateMedia also attaches emoji_vote for its media types, and the gif, text or image
        // info for types 25, 26 and 28.
        if (!validateMedia(newsEntity, o)) return null;
        newsEntity.imageUrl = o.optString("landing_link");
        parseSubsInfo(newsEntity, o);
        // AdInfo reads from the whole article object, not from a nested key.
        newsEntity.adInfo = AdInfo.fromJson(o);
        newsEntity.videoOpenType = o.optInt("video_open_type");
        newsEntity.accountVip = o.optInt("account_vip");
        newsEntity.tts = o.optInt("tts");
        newsEntity.pushTime = o.optLong("push_time");

        // This check reads fields set just above (the landing link and subs_info), so it has to
        // run last.
        return newsEntity.isValidForDisplay() ? newsEntity : null;
    }

    private static void parseSubsInfo(NewsEntity newsEntity, JSONObject o) {
        // Only card_title is taken from subs_info. A missing object leaves subsInfo null, which
        // isValidForDisplay rejects for media items.
        JSONObject subsInfo = o.optJSONObject("subs_info");
		if (subsInfo != null) {
			newsEntity.subsInfo = new CardInfo();
			newsEntity.subsInfo.cardTitle = subsInfo.optString("card_title");
		}
	}

    private boolean isValidForDisplay() {
        // Types 30 and 31 need both a landing link (imageUrl) and an app name. isMedia and
        // isMediaOrCard come from FeedItem: media items need a subs_info card title, and media or
        // card items need at least one subscription account.
        switch (type) {
            case 30:
            case 31:
                if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(appname)) {
                    return false;
                }
                break;
            default:
                break;
        }
        if (isMedia() && (subsInfo == null || TextUtils.isEmpty(subsInfo.cardTitle))) {
            return false;
        }
        return !isMediaOrCard() || !ListUtils2.isEmpty(subInfos);
    }

    private static boolean isInvalidEntity(NewsEntity item) {
		// Returns true when the item may stay. Full-text, gif, image and special-layout types pass
		// without a title; every other type needs a title that is not blank.
		return (item.isFullTextType() || item.isGifType() || item.isImageType() || item.isSpecialLayout2() || !isBlank(item.title));
	}

    public boolean isGifType() {
        return type == 25;
    }

    public boolean isFullTextType() {
        return type == 26;
    }

    public boolean isImageType() {
        return type == 28;
    }

    private static boolean validateMedia(NewsEntity item, JSONObject o) {
        try {
            // Emoji votes are read for types 25, 26, 28, 29, 42 and 43. A missing emoji_vote
            // reaches ReactionCounts.fromJson as null.
            if (item.type == 25 || item.type == 26 || item.type == 28 || item.type == 42 ||
                    item.type == 43 || item.type == 29) {
                parseEmojiVote(item, o);
            }
            switch (item.type) {
                case 25:
                    if (ListUtils2.isEmpty(item.imageList)) {
                        return false;
                    }
                    // getJSONObject throws when gif_info is missing, and the catch below turns
                    // that into false. So type 25 needs images, a gif_info object and a valid gif.
                    item.gifInfo = SizedImage.fromJson(o.getJSONObject("gif_info"));
                    if (!item.gifInfo.isValid()) {
                        return false;
                    }
                    break;
                case 26:
                    // Type 26 needs a full_text_info object with text.
                    item.fullTextInfo = TextContent.fromJson(o.getJSONObject("full_text_info"));
                    if (!item.fullTextInfo.hasText()) {
                        return false;
                    }
                    break;
                case 28:
                    // Type 28 needs a valid image_info and at least one image url.
                    item.imageInfo = Size2.fromJson(o.getJSONObject("image_info"));
                    if (!item.imageInfo.isValid() || ListUtils2.isEmpty(item.imageList)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return true;
        } catch (Exception e) {
            // Any exception, including a missing required object, rejects the item.
            e.printStackTrace();
        }
        return false;
    }

    private static void parseEmojiVote(NewsEntity newsEntity, JSONObject o) throws JSONException {
        newsEntity.emojiVote = ReactionCounts.fromJson(o.optJSONObject("emoji_vote"));
    }

    private static boolean isImageListValid(NewsEntity newsEntity) {
        // Only type 20 requires a non-empty image list; every other type passes.
        return !newsEntity.isType20() || !ListUtils2.isEmpty(newsEntity.imageList);
    }

    private static boolean parseInterestTags(JSONObject o, NewsEntity newsEntity) {
        try {
            if (newsEntity.isType19()) {
                JSONArray arr = o.optJSONArray("interest_tags");
                // A missing array, or fewer than eleven interest tags, rejects a type 19 item.
                if (arr == null || arr.length() < 11) {
                    return false;
                }
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    tags.add(arr.getString(i));
                }
                newsEntity.interestTags = tags;
                // getString throws when action_button is absent, and the catch turns that into
                // false. An empty value also fails.
                newsEntity.actionButton = o.getString("action_button");
                if (TextUtils.isEmpty(newsEntity.actionButton)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A lighter parse than fromJson. It drops only special layouts without content, blank titles
     * (for every type, unlike fromJson), types isSpecialCode refuses, and rich layouts without
     * rich images. It runs none of the link, read-count, follower, install, vote, interest-tag,
     * media or display checks.
     */
    public static NewsEntity fromJsonString(String jsonString) {

        if (DebugLog.debugEnabled) {
            DebugLog.log("json : " + jsonString);
        }

        // A malformed string leaves this null. An exception after the entity is created returns it
        // with only the fields set so far.
        NewsEntity feeds = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            feeds = new NewsEntity();

            feeds.type = json.optInt("type");
            feeds.title = json.optString("title");

            feeds.content = json.optString("content");
            if (feeds.isSpecialLayout2() && TextUtils.isEmpty(feeds.content)) {
                return null;
            }

            if (isBlank(feeds.title) || !isSpecialCode(feeds.type)) {
                return null;
            }

            feeds.link = json.optString("link");
            feeds.position = json.optInt("open_type");
            feeds.openLink = json.optString("open_link");

            feeds.readNum = json.optInt("read_num");

			if (json.has("comment_num")) {
				feeds.commentNum = json.optInt("comment_num");
			}

            feeds.openId = json.optString("account_openid");
            feeds.source = json.optString("pub_source");
            feeds.accountImg = json.optString("account_img");
			feeds.pubTime = json.optString("pub_time");

            JSONArray imgArr = json.optJSONArray("img_list");
            feeds.imageList = parseStringList(imgArr);

            JSONArray subInfoArr = json.optJSONArray("subscribe_list");
            feeds.subInfos=parseSubInfos(subInfoArr);
            JSONArray followerArr = json.optJSONArray("followers");
            feeds.followers = parseFollowers(followerArr);

            JSONArray richImages = json.optJSONArray("rich_img_list");
			feeds.richImages = parseRichImages(richImages);
			if (feeds.isRichLayout() && ListUtils2.isEmpty(feeds.richImages)) {
				return null;
			}
			if (feeds.isRichLayout() && ListUtils2.isNotEmpty(feeds.richImages) && feeds.richImages.size() == 4) {
				feeds.type = -51;
			}

			JSONArray hotKeys = json.optJSONArray("hotword_data");
            feeds.hotwords = parseHotwords(hotKeys);

            // Unlike fromJson, keyword_tag is parsed even when the key is absent, so
            // SubscribeAccount.fromJson gets null.
            feeds.keywordTag = SubscribeAccount.fromJson(json.optJSONObject("keyword_tag"));
            feeds.unlikeList = parseUnlikeList(json.optJSONArray("unlike_list"));

			feeds.appendix = json.optString("appendix");
			feeds.videoType = json.optInt("video_type");
			// The summary is trimmed here but not in fromJson.
			feeds.summary = json.optString("summary").trim();

			feeds.docId = json.optString("doc_id");
			feeds.videoPageContinuePlay = json.optInt("video_page_continue_play");

			feeds.curl = json.optString("curl");
			feeds.needAppInfo = json.optInt("need_appinfo");
			feeds.adInfo = AdInfo.fromJson(json);

			if (json.has("tag")) {
				feeds.tag = NewsEntityTag.fromJson(json.optJSONObject("tag"));
				if (feeds.tag == null || feeds.tag.getId() != 6) {
					randomizeReadNum(feeds);
				}
			} else {
				randomizeReadNum(feeds);
			}

			if (json.has("display_control")) {
				feeds.displayControl = PubGifSetting.fromJson(json.optJSONObject("display_control"));
			}
			if (json.has("sohu_video")) {
				feeds.sohuVideo = SohuVideoInfo.fromJson(json.optJSONObject("sohu_video"));
			}
			if (json.has("related_number")) {
				feeds.relatedNum = NewsEntityRelatedNum.fromJson(json.optJSONObject("related_number"));
			}

			if (json.has("crypted_link")) {
				feeds.cryptedLink = LinkInfo.fromJson(json.optJSONObject("crypted_link"));
			}

            feeds.videoOpenType = json.optInt("video_open_type");
            feeds.tts = json.optInt("tts");
            feeds.pushTime = json.optLong("push_time");

            feeds.accountVip  = json.optInt("account_vip");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return feeds;
	}

	protected static void randomizeReadNum(NewsEntity newsEntity) {
        // Counts under 3000 become 3000 plus a random value below 10000, so the result lies
        // between 3000 and 12999. For example, 120 might become 7421, while 5000 stays 5000. Each
        // call draws a new value.
        if (newsEntity.readNum < 3000) {
            newsEntity.readNum = 3000 + (int) (Math.random() * 10000);
        }
	}

	public static boolean parseVoteOptions(NewsEntity newsEntity, JSONArray voteOptionsArr) {
		// A null array leaves voteOptions untouched and returns true. Otherwise voteOptions is
		// replaced by a new list and filled in order. The first rejected option returns false and
		// leaves the list holding only the options before it.
		if (voteOptionsArr != null) {
			newsEntity.voteOptions = new ArrayList<PollOption>();
			PollOption pollOption = null;
			for (int i = 0; i < voteOptionsArr.length(); i++) {
				try {
					pollOption = PollOption.fromJson(voteOptionsArr.optJSONObject(i));
					if (isInvalidVoteOption(pollOption)) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (pollOption != null) {
					newsEntity.voteOptions.add(pollOption);
				}
			}
		}
		return true;
	}

	private static boolean isInvalidVoteOption(PollOption pollOption) {
		// An option is rejected when it is null, has no description, has a ratio of -1.0 or has a
		// vote count of -1.
		return pollOption == null || TextUtils.isEmpty(pollOption.optionDesc) || pollOption.optionRatio == -1.0F || pollOption.optionVotes == -1;
	}

	protected
    @NonNull
    static ArrayList<String> parseStringList(JSONArray arr) throws JSONException {
		// Never returns null; a null array gives an empty list. Empty strings and the text "null"
		// in any letter case are skipped.
		ArrayList<String > strings = new ArrayList<String>();
        if (arr != null) {
            int imgCount = arr.length();
            for (int i = 0; i < imgCount; i++) {
                String imgUrl = arr.getString(i);
                if (!TextUtils.isEmpty(imgUrl) && !"null".equalsIgnoreCase(imgUrl)) {
                    strings.add(imgUrl);
	}
}
        }
        return strings;
    }

	protected
    @NonNull
    static ArrayList<SubscribeAccount> parseSubInfos(JSONArray arr) throws JSONException {
		// Accounts that SubscribeAccount.fromJson returns as null are skipped, and a null array
		// gives an empty list.
		ArrayList<SubscribeAccount> subsAccs = new ArrayList<SubscribeAccount>();
        if (arr != null) {
            int subCount = arr.length();
            for (int i = 0; i < subCount; i++) {
                SubscribeAccount subAcc = SubscribeAccount.fromJson(arr.optJSONObject(i));
                if (subAcc != null) {
                    subsAccs.add(subAcc);
	}
}
        }
        return subsAccs;
	}

    protected
    @NonNull
    static ArrayList<NewsEntity> parseFollowers(JSONArray arr) throws JSONException {
        // Each follower goes through the full fromJson checks, including its own followers, and
        // rejected ones are skipped. For example, three entries of which two pass keep both.
        ArrayList<NewsEntity> subsAccs = new ArrayList<NewsEntity>();
        if (arr != null) {
            int subCount = arr.length();
            for (int i = 0; i < subCount; i++) {
                NewsEntity subAcc = NewsEntity.fromJson(arr.optJSONObject(i));
                if (subAcc != null) {
                    subsAccs.add(subAcc);
                }
            }
            // Exactly one surviving follower becomes null, while zero survivors stay an empty
            // list.
            if (ListUtils2.isNotEmpty(subsAccs) && subsAccs.size() < 2) {
                subsAccs = null;
            }
        }
        return subsAccs;
    }

	protected
	@NonNull
	static ArrayList<PicEntity> parseRichImages(JSONArray arr) throws JSONException {
		// A null array gives an empty list, and pictures PicEntity.fromJson returns as null are
		// skipped.
		ArrayList<PicEntity> richImages = new ArrayList<>();
		if (arr != null) {
			int picCount = arr.length();
			for (int i = 0; i < picCount; i++) {
				PicEntity pic = PicEntity.fromJson(arr.optJSONObject(i));
				if (pic != null) {
					richImages.add(pic);
				}
			}
		}
		return richImages;
	}

	protected
	@NonNull
	static ArrayList<AccountInfo> parseSpecialList(JSONArray arr) throws JSONException {
        ArrayList<AccountInfo> specialList = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                AccountInfo accountInfo = AccountInfo.fromJson(arr.optJSONObject(i));
                if (accountInfo != null) {
                    specialList.add(accountInfo);
                }
            }
        }
        return specialList;
    }

	protected
    @NonNull
    static ArrayList<HotwordWXItem> parseHotwords(JSONArray arr) throws JSONException {
		ArrayList<HotwordWXItem> hotwords = new ArrayList<>();
		if (arr != null) {
			int hotCount = arr.length();
			for (int i = 0; i < hotCount; i++) {
				HotwordWXItem hot = HotwordWXItem.fromJson(arr.optJSONObject(i));
				if (hot != null) {
					hotwords.add(hot);
				}
			}
		}
		return hotwords;
	}

    @NonNull
    public static ArrayList<String> parseUnlikeList(JSONArray arr) throws JSONException {
        ArrayList<String> unlikeList = new ArrayList<>();
        if (arr != null) {
            int hotCount = arr.length();
            for (int i = 0; i < hotCount; i++) {
                // optString gives "" for a missing entry and text for a non-string one. Empty
                // reasons are skipped.
                String reason = arr.optString(i);
                if (!TextUtils.isEmpty(reason)) {
                    unlikeList.add(reason);
                }
            }
        }
        return unlikeList;
    }

    /**
     * 是否为空字符
     */
    protected static boolean isBlank(String str) {
        // Null, empty or whitespace-only strings count as blank. For example, "  " trims to "".
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
	}


	public String extraKeyPlaceholder = "";

	@Override
	public boolean equals(Object o) {
		// Compares the read flag, video type, counts, text fields, images, source, tag, hotwords,
		// related numbers and subscription accounts. link, type, docId and every other field are
		// ignored, so entities that differ only there are equal.
		if (this == o) return true;
		if (!(o instanceof NewsEntity)) return false;

		NewsEntity that = (NewsEntity) o;

		if (readFlag != that.readFlag) return false;
		if (videoType != that.videoType) return false;
		if (readNum != that.readNum) return false;
		if (commentNum != that.commentNum) return false;
		if (openLink != null ? !openLink.equals(that.openLink) : that.openLink != null)
			return false;
		if (title != null ? !title.equals(that.title) : that.title != null) return false;
		if (imageList != null ? !imageList.equals(that.imageList) : that.imageList != null)
			return false;
		if (source != null ? !source.equals(that.source) : that.source != null) return false;
		if (appendix != null ? !appendix.equals(that.appendix) : that.appendix != null)
			return false;
		if (openId != null ? !openId.equals(that.openId) : that.openId != null)
			return false;
		if (summary != null ? !summary.equals(that.summary) : that.summary != null)
			return false;
		if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
		if (hotwords != null ? !hotwords.equals(that.hotwords) : that.hotwords != null)
			return false;
		if (relatedNum != null ? !relatedNum.equals(that.relatedNum) : that.relatedNum != null)
			return false;
        return subInfos != null ? subInfos.equals(that.subInfos) : that.subInfos == null;
	}

	@Override
	public int hashCode() {
		// Uses a subset of the fields equals compares (hotwords and relatedNum are left out), so
		// equal entities still hash alike.
		int result = openLink != null ? openLink.hashCode() : 0;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + (imageList != null ? imageList.hashCode() : 0);
		result = 31 * result + (source != null ? source.hashCode() : 0);
		result = 31 * result + readFlag;
		result = 31 * result + videoType;
		result = 31 * result + readNum;
		result = 31 * result + commentNum;
		result = 31 * result + (appendix != null ? appendix.hashCode() : 0);
		result = 31 * result + (openId != null ? openId.hashCode() : 0);
		result = 31 * result + (summary != null ? summary.hashCode() : 0);
		result = 31 * result + (tag != null ? tag.hashCode() : 0);
		result = 31 * result + (subInfos != null ? subInfos.hashCode() : 0);
		return result;
	}

    public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	/**
	 * A video taller than it is wide.
	 */
	public boolean isVerticalVideo() {
		// Equal width and height do not count as vertical. Both default to 0 when the JSON omits
		// them.
		return videoHeight > videoWidth;
	}

	public CommentParams getCommentParams() {
		// When display control is present, the topic params also carry pubGifPic. Both forms pass
		// the docId field as stored rather than calling getDocId, so an id that has not been
		// filled stays empty here.
		if (displayControl != null) {
			return CommentParams.createTopicParams(docId, title, sortOrder, getUrl(), displayControl.pubGifPic);
		} else {
			return CommentParams.createParams(docId, title, sortOrder, getUrl());
		}
	}

    public CommentParams getAuthorCommentParams(){
        // Adds sourceTag as the query, along with the same docId, title, sort order and url.
        return CommentParams.createParamsWithQuery(docId, sourceTag,title, sortOrder, getUrl());
    }

    public int videoOpenType;

	/**
	 * Null unless a vote_option_list array was parsed; it then holds the accepted options in
	 * order.
	 */
	public ArrayList<PollOption> voteOptions;

	public boolean continuePlayPlaceholder;


    public ArrayList<PollOption> getVoteOptions() {
		return voteOptions;
	}

    public ArrayList<String> getUnlikeList() {
        return unlikeList;
    }

    public boolean isListType() {
        // Covers types 9, 11, 16, 29, 36, 41, 42, 43, 55, 56 and 63, plus anything FeedItem's
        // isVideoType accepts.
        return type == 9 || type == 11 || type == 29 || type == 16 || type == 36
                || type == 41 || type == 42 || type == 43 || type == 55 || type == 56 || type == 63 || isVideoType(type);
    }

    @Nullable
    public List<HotwordWXItem> getHotwords() {
        return hotwords;
    }

    public boolean hasVideoInfo() {
		// Video info counts only for list types.
		return isListType() && sohuVideo != null;
	}

    public ReactionCounts getEmojiVote() {
        return emojiVote;
    }

    public boolean isDownloadAd() {
        return urlType == 2;
    }

    public boolean isInstallableAd() {
        // Needs both FeedItem's video check and url type 2.
        return isVideo() && isDownloadAd();
    }

    public String getFirstImage(){
        // The first image url, or "" when there are none.
        return !ListUtils2.isEmpty(imageList)?imageList.get(0):"";
    }

	public float getVideoDurationSeconds() {
		// Parses h:m:s, m:s or plain seconds. For example, "1:02:03" gives 3723, "4:05" gives 245
		// and "42" gives 42. Empty text, more than three parts, or a non-numeric piece give 0; the
		// last comes through the swallowed NumberFormatException.
		try {
			if (!TextUtils.isEmpty(videoTime)) {
				int hour = 0;
				int minute = 0;
				int second = 0;
				String[] result = videoTime.split(":");
				if (result.length == 3) {
					//时分秒
					hour = Integer.valueOf(result[0]);
					minute = Integer.valueOf(result[1]);
					second = Integer.valueOf(result[2]);
                    return 3600 * hour + 60 * minute + second;
				} else if (result.length == 2) {
					int sec = Integer.valueOf(result[0]);
					//分秒
					minute = sec;
					second = Integer.valueOf(result[1]);
					return 60 * minute + second;
				} else if (result.length == 1) {
					int sec = Integer.valueOf(result[0]);
					second = sec;
					return second;
				}
			}
		} catch (Exception e) {

		}
		return 0;
	}

	public String getVideoSizeText() {
		return FileSizeFormatter.formatFileSize(videoSize);
	}

	public int getVideoWidthPx() {
		return DensityUtils.toPx(SogouApplication.getInstance(), videoWidth);
	}

	public int getVideoHeightPx() {
		return DensityUtils.toPx(SogouApplication.getInstance(), videoHeight);
	}

	public boolean isZeroSize() {
		// Zero is judged by the formatter's text, so the result depends on FileSizeFormatter
		// producing exactly "0K".
		String size = FileSizeFormatter.formatFileSize(videoSize);
		return size.equals("0K");
	}

	public String getAppNameInitial(){
		// The first character of the app name, or "" when there is none.
		return TextUtils.isEmpty(appname)?"":appname.substring(0, 1);
	}

	public SubscribeAccount getFirstSubInfo() {
		// Unlike getPreferredSubInfo, this ignores the account type.
		return !ListUtils2.isEmpty(subInfos) ? subInfos.get(0) : null;
	}

	public boolean hasAdInfo(){
		// Needs ad info whose extend value is exactly 1.
		return adInfo!=null&&adInfo.extend==1;
	}

	/**
	 * Treated as an ad (no hot-comment box, ad logs): ad info with extend 1, or a download ad.
	 */
	public boolean isAdLike(){
		return hasAdInfo() || isDownloadAd();
	}

	/**
	 * Small-video articles (types 45 and 56): a tap on a comment goes to the page's own reply
	 * handler (the small-video comment panel) instead of the comment detail screen.
	 */
	public boolean canReply(){
		return isType45() || isTypeFiftySix();
	}

	/**
	 * A download row of an item that isn't showable keeps its title and sub views as laid out.
	 */
	public boolean shouldHideViews() {
		return !showable;
	}

	/**
	 * The article fails the display check that fromJson applies.
	 */
	public boolean isUnavailable() {
		return !isValidForDisplay();
	}

	public boolean isSpecialCard(){
		return type==44;
	}

	@Override
	public boolean isType45() {
		return type == 45;
	}

    public boolean isSpecialLayout2() {
        // Layout groups: special is 52 to 56, rich is 53 to 56, and standard is 52 to 54.
        // isTypeFiftyFour also matches the -51 retype, so all three groups include it.
        return isTypeFiftyFour() || isTypeFiftyTwo() || isTypeFiftyThree() || isTypeFiftyFive() || isTypeFiftySix();
	}

	public boolean isRichLayout() {
        return isTypeFiftyFour() || isTypeFiftyThree() || isTypeFiftyFive() || isTypeFiftySix();
    }

    public boolean isStandardLayout() {
		return isTypeFiftyFour() || isTypeFiftyTwo() || isTypeFiftyThree();
	}

    public boolean isTypeFiftyTwo() {
		return type == 52;
    }

	public boolean isTypeFiftyThree() {
		return type == 53;
	}

	public boolean isTypeFiftyFour() {
		// -51 is the type fromJson gives a rich layout that has exactly four images.
		return type == 54 || type == -51;
    }

    /**
     * Separate from stateValue and viewState. It stays -1 until setState is called and is not
     * written to JSON.
     */
    private int state = -1;

    public boolean isTypeFiftyFive() {
        return type == 55;
	}

    public boolean isTypeFiftySix() {
        return type == 56;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String extraText;
    public void setExtraText(String text){
        extraText = text;
    }

    public String getExtraText(){
        return extraText;
    }

    public int extraFlagM;
    public String extraKey;

    public void setExtraKey(String key){
        extraKey = key;
    }

    public int getAccountVip() {
        return accountVip;
    }

    public boolean isTtsEnabled() {
        // Only the value 1 turns text-to-speech on; the default 0 and any other value leave it
        // off.
        return tts == 1;
    }

    public long getPushTime() {
        return pushTime;
    }

    /**
     * Where the article was opened from (e.g. "smallvideochannel"), set by the list before it
     * opens the article; travels with the serialized entity. Not parsed or written to JSON.
     */
    public String from;

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Kind of card the article was opened from (1 = top push video card). Not parsed or written
     * to JSON.
     */
    public int sourceType;

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
