/*
 * NovelItem is a mutable model for one novel card on the search card list. parseCardItem fills it
 * from two JSON objects: a local data row and a content object. The content object comes in either
 * an older "para" layout read by hand or a newer layout mapped through Gson. Instances travel
 * between components through a Parcel whose write and read order must stay in step.
 * genReadProgressString turns the reading position into a display label, and equality and hashing
 * rest on the id alone.
 */
package com.evrovan.search.card.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.bean.NovelContentBean;
import com.evrovan.reader.utils.NovelGiftConstants;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Beyond plain getters and setters, the class carries its own parsing, Parcel support, progress
 * labelling and bkey-based gift checks, all working on the same fields.
 */
public class NovelItem extends CardItem implements Parcelable, GsonBean {

    private static final String TAG = "NovelItem";

    /**
     * Strings that start as "" give non-null getters until something sets null. A Parcel read can
     * also put back null for any string field.
     */
    private String title = "";

    private String url = "";
    private String icon = "";
    private String name = "";
    private String content = "";
    private String author = "";
    private String noveltype = "";
    private String state = "";
    private String showurl = "";
    /**
     * Unlike most string fields, date, site, path and the other uninitialised references start as
     * null.
     */
    private String date;
    private long updatetime;
    private String id = "";
    private String bookMd = "";
    private String ncnum = "";
    private long lastReadTime;
    private String hasReadChapterName = "";
    /**
     * After parseLocalValue this holds the stored chapter code plus one whenever a read chapter
     * name is present. genReadProgressString divides it by the chapter total.
     */
    private int hasReadChapterNumber;
    private int hasCachedChapterIndex;
    private int updateChapterCount;
    private int localDeleted;
    private String site;
    private int allCached;
    private boolean isForbidden;
    private int isFreeVr;
    /**
     * genReadProgressString reads the chapter total from ncnum only when this is 0. For any other
     * value it asks CardDbAdapter for the count by id.
     */
    private int loc;
    private String bkey = "";

    //本地阅读
    private String path;
    private boolean isLocalNovel;

    private String jumpUrl;

    private ArrayList<Pair<String, String>> linklist;

    private String transCodeNovelUrl;
    private String transCodeNovelChapterUrl;
    private String wkey;
    private boolean isTransCodeNovel;

    private String miNovelUrl;
    private boolean isMiNovel;

    private int count;

    //搜豆相关
    private int soudou;
    /**
     * voucher is not written to the Parcel, so a parcelled copy always comes back with 0.
     */
    private int voucher;
    private long buyTime;

    //上次阅读的章节ID
    private String lastChapterId = "";

    //云端的阅读进度
    private int miNovelProgress;
    //云端的最新章节
    private String miNovelUpdateChapter;

    /**
     * 小说的扣费类型
     */
    private String chargeType = "";

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    //最新的章节明
    private String updateChapterName;

    //小说的总章节数
    private int chapterCount;

    //小说是否是特殊小说
    private int isSpecialNovel;

    //小说是否是新用户小说
    private int isNewUserNovel;


    private long unloadReadTime;

    public String getUpdateChapterName() {
        return updateChapterName;
    }

    public void setUpdateChapterName(String updateChapterName) {
        this.updateChapterName = updateChapterName;
    }

    public int getIsNewUserNovel() {
        return isNewUserNovel;
    }

    public void setIsNewUserNovel(int isNewUserNovel) {
        this.isNewUserNovel = isNewUserNovel;
    }

    public String getMiNovelUpdateChapter() {
        return miNovelUpdateChapter;
    }

    public void setMiNovelUpdateChapter(String miNovelUpdateChapter) {
        this.miNovelUpdateChapter = miNovelUpdateChapter;
    }

    public int getMiNovelProgress() {
        return miNovelProgress;
    }

    public void setMiNovelProgress(int miNovelProgress) {
        this.miNovelProgress = miNovelProgress;
    }

    public boolean isMiNovel() {
        return isMiNovel;
    }

    public void setMiNovel(boolean isMiNovel) {
        this.isMiNovel = isMiNovel;
    }

    public String getMiNovelUrl() {
        return miNovelUrl;
    }

    public void setMiNovelUrl(String miNovelUrl) {
        this.miNovelUrl = miNovelUrl;
    }

    public String getLastChapterId() {
        return lastChapterId;
    }

    public void setLastChapterId(String lastChapterId) {
        this.lastChapterId = lastChapterId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isLocalNovel() {
        return isLocalNovel;
    }

    public void setLocalNovel(boolean isLocalNovel) {
        this.isLocalNovel = isLocalNovel;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getTransCodeNovelUrl() {
        return transCodeNovelUrl;
    }

    public void setTransCodeNovelUrl(String transCodeNovelUrl) {
        this.transCodeNovelUrl = transCodeNovelUrl;
    }

    public String getTransCodeNovelChapterUrl() {
        return transCodeNovelChapterUrl;
    }

    public void setTransCodeNovelChapterUrl(String transCodeNovelChapterUrl) {
        this.transCodeNovelChapterUrl = transCodeNovelChapterUrl;
    }

    public String getWkey() {
        return wkey;
    }

    public void setWkey(String wkey) {
        this.wkey = wkey;
    }

    public boolean isTransCodeNovel() {
        return isTransCodeNovel;
    }

    public void setTransCodeNovel(boolean isTransCodeNovel) {
        this.isTransCodeNovel = isTransCodeNovel;
    }

    public int getIsSpecialNovel() {
        return isSpecialNovel;
    }

    public void setIsSpecialNovel(int isSpecialNovel) {
        this.isSpecialNovel = isSpecialNovel;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(mKey);

        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(author);
        dest.writeString(noveltype);
        dest.writeString(state);
        dest.writeString(showurl);
        dest.writeString(date);
        dest.writeLong(updatetime);
        dest.writeString(bookMd);
        dest.writeString(ncnum);
        dest.writeString(id);
        dest.writeLong(lastReadTime);
        dest.writeString(hasReadChapterName);
        dest.writeInt(hasReadChapterNumber);
        dest.writeInt(updateChapterCount);
        dest.writeInt(hasCachedChapterIndex);
        dest.writeInt(localDeleted);
        dest.writeInt(allCached);
        dest.writeString(site);
        dest.writeInt(isFreeVr);
        dest.writeInt(loc);

        dest.writeInt(soudou);
        dest.writeInt(count);
        dest.writeLong(buyTime);
        dest.writeString(bkey);
        dest.writeString(chargeType);

        dest.writeString(path);
        dest.writeInt(isLocalNovel ? 1 : 0);

        dest.writeString(lastChapterId);
        dest.writeInt(isMiNovel ? 1 : 0);
        dest.writeString(miNovelUrl);
        dest.writeInt(miNovelProgress);
        dest.writeString(miNovelUpdateChapter);
        dest.writeString(updateChapterName);
        dest.writeInt(isSpecialNovel);
        dest.writeInt(isNewUserNovel);
        dest.writeLong(unloadReadTime);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparcelling. Each
     * element comes from the Parcel constructor.
     */
    public static final Parcelable.Creator<NovelItem> CREATOR
            = new Parcelable.Creator<NovelItem>() {
        public NovelItem[] newArray(int size) {
            return new NovelItem[size];
        }

        public NovelItem createFromParcel(Parcel inOne) {
            return new NovelItem(inOne);
        }

    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A nonzero int restores a boolean
     * as true. Fields not in the stream keep their Java defaults or initialisers.
     */
    public NovelItem(Parcel in) {
        title = in.readString();
        mKey = in.readString();
        url = in.readString();
        icon = in.readString();
        name = in.readString();
        content = in.readString();
        author = in.readString();
        noveltype = in.readString();
        state = in.readString();
        showurl = in.readString();
        date = in.readString();
        updatetime = in.readLong();
        bookMd = in.readString();
        ncnum = in.readString();
        id = in.readString();
        lastReadTime = in.readLong();
        hasReadChapterName = in.readString();
        hasReadChapterNumber = in.readInt();
        updateChapterCount = in.readInt();
        hasCachedChapterIndex = in.readInt();
        localDeleted = in.readInt();
        allCached = in.readInt();
        site = in.readString();
        isFreeVr = in.readInt();
        loc = in.readInt();
        soudou = in.readInt();
        count = in.readInt();
        buyTime = in.readLong();
        bkey = in.readString();
        chargeType = in.readString();

        path = in.readString();
        isLocalNovel = in.readInt() != 0;

        lastChapterId = in.readString();

        isMiNovel = in.readInt() != 0;
        miNovelUrl = in.readString();
        miNovelProgress = in.readInt();
        miNovelUpdateChapter = in.readString();
        updateChapterName = in.readString();
        isSpecialNovel = in.readInt();
        isNewUserNovel = in.readInt();
        unloadReadTime = in.readLong();
    }

    /**
     * Used before parseCardItem; every field holds its initial value until parsing runs.
     */
    public NovelItem() {
    }

    public int getLoc() {
        return loc;
    }

    public void setLoc(int loc) {
        this.loc = loc;
    }

    public String getBkey() {
        return bkey;
    }

    public void setBkey(String bkey) {
        this.bkey = bkey;
    }

    public int getIsFreeVr() {
        return isFreeVr;
    }

    public void setIsFreeVr(int isFreeVr) {
        this.isFreeVr = isFreeVr;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getAllCached() {
        return allCached;
    }

    public void setAllCached(int allCached) {
        this.allCached = allCached;
    }

    public int getLocalDeleted() {
        return localDeleted;
    }

    public void setLocalDeleted(int deleted) {
        this.localDeleted = deleted;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setNovelType(String noveltype) {
        this.noveltype = noveltype;
    }

    public String getNovelType() {
        return this.noveltype;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return this.state;
    }

    public void setUpdateTime(long updatetime) {
        this.updatetime = updatetime;
    }

    public long getUpdateTime() {
        return this.updatetime;
    }

    public void setShowUrl(String showurl) {
        this.showurl = showurl;
    }

    public String getShowUrl() {
        return showurl;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    public String getBookMd() {
        return bookMd;
    }

    public void setBookMd(String bookMd) {
        this.bookMd = bookMd;
    }

    public String getNcnum() {
        return ncnum;
    }

    public void setNcnum(String ncnum) {
        this.ncnum = ncnum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    public void setIsForbidden(boolean isForbidden) {
        this.isForbidden = isForbidden;
    }

    public int getSoudou() {
        return soudou;
    }

    public void setSoudou(int soudou) {
        this.soudou = soudou;
    }

    public int getVoucher() {
        return voucher;
    }

    public void setVoucher(int voucher) {
        this.voucher = voucher;
    }

    public long getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    public String getHasReadChapterName() {
        return hasReadChapterName;
    }

    public void setHasReadChapterName(String mHasReadChapterName) {
        this.hasReadChapterName = mHasReadChapterName;
    }

    public int getHasReadChapterNumber() {
        return hasReadChapterNumber;
    }

    public void setHasReadChapterNumber(int mHasReadChapterNumber) {
        this.hasReadChapterNumber = mHasReadChapterNumber;
    }

    public int getUpdateChapterCount() {
        return updateChapterCount;
    }

    public void setUpdateChapterCount(int mUpdateChapterCount) {
        this.updateChapterCount = mUpdateChapterCount;
    }

    public int getHasCachedChapterIndex() {
        return hasCachedChapterIndex;
    }

    public void setHasCachedChapterIndex(int mHasCachedChapterIndex) {
        this.hasCachedChapterIndex = mHasCachedChapterIndex;
    }

    public long getUnloadReadTime() {
        return unloadReadTime;
    }

    public void setUnloadReadTime(long unloadReadTime) {
        this.unloadReadTime = unloadReadTime;
    }

    @Override
    public CardItem parseCardItem(JSONObject obj, JSONObject data) {
        try {
            //增加类型
            setCardType("novel");
            parseLocalValue(data);
            parseContent(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    /**
     * Every key is read with an opt method, so a missing key yields "" for strings and 0 for
     * numbers rather than throwing.
     */
    private void parseLocalValue(JSONObject localData) {
        setId(localData.optString("key"));
        setLastReadTime(localData.optLong("last_read_timestamp"));
        setUpdateChapterCount(localData.optInt("update_count"));
        setHasReadChapterName(localData.optString("has_read_chapter"));
        setHasReadChapterNumber(localData.optInt("has_read_chapter_code"));
        setHasCachedChapterIndex(localData.optInt("has_cached_chapter_index"));
        setLocalDeleted(localData.optInt("local_deleted"));
        setAllCached(localData.optInt("all_cached"));
        setIsFreeVr(localData.optInt("column_is_free_vr"));
        setChapterCount((localData.optInt("chapter_count")));
        setIsSpecialNovel(localData.optInt("column_special_auth_novel"));
        setLastChapterId(localData.optString("column_last_chapter_id"));
        setIsNewUserNovel(localData.optInt("column_new_user_novel"));
        setUnloadReadTime(localData.optLong("column_unload_read_total_time"));

        //如果已读的章节名称不为空，则已读的章节序号要+1
        if (!TextUtils.isEmpty(hasReadChapterName)) {
            hasReadChapterNumber += 1;
        }
    }

    /**
     * The layout is picked by the presence of a "para" key. Any failure is logged and ignored, so
     * fields set before the failure keep their new values and the rest keep their old ones.
     */
    private void parseContent(JSONObject json) {
        try {
            if (json.has("para")) {
                parseContentOldVersion(json);
            } else {
                parseContentNewVersion(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static String parseMd(String contentData) {
        String md = null;
        if (!TextUtils.isEmpty(contentData)) {
            try {
                JSONObject json = new JSONObject(contentData);
                if (json.has("para")) {
                    md = json.optJSONObject("content").optJSONObject("noveldata").optString("md");
                } else {
                    NovelContentBean novelContentBean = GsonProvider.getGson().fromJson(contentData, NovelContentBean.class);
                    md = novelContentBean.getContent().getMd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return md;
    }

    private void parseContentNewVersion(JSONObject json) {
        try {
            // Gson needs text, so the JSONObject is serialised back to a string before mapping it
            // to NovelContentBean.
            NovelContentBean novelContentBean = GsonProvider.getGson().fromJson(json.toString(), NovelContentBean.class);
            setSite(novelContentBean.getContent().getSource());
            setIcon(novelContentBean.getContent().getIcon());
            setName(novelContentBean.getContent().getName());
            setAuthor(novelContentBean.getContent().getAuthor());
            setBookMd(novelContentBean.getContent().getMd());
            setNcnum(novelContentBean.getContent().getNcnum());
            // loc is read from the top level of the bean, while the other values come from its
            // content part.
            setLoc(novelContentBean.getLoc());
            setBkey(novelContentBean.getContent().getBkey());

            setChargeType(novelContentBean.getContent().getChargeType());

            setUpdateChapterName(novelContentBean.getContent().getLastestchaptername());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads everything from content.noveldata. If noveldata is absent, no field changes. If
     * content itself is absent, the resulting exception is caught and no field changes either.
     */
    private void parseContentOldVersion(JSONObject json) {
        try {
            JSONObject data = json.optJSONObject("content");
            JSONObject noveldata = data.optJSONObject("noveldata");
            if (noveldata != null) {
                setSite(noveldata.optString("source"));
                setIcon(noveldata.optString("icon"));
                setName(noveldata.optString("name"));
                setAuthor(noveldata.optString("author"));
                setBookMd(noveldata.optString("md"));
                setNcnum(noveldata.optString("ncnum"));
                setLoc(noveldata.optInt("loc"));
                setBkey(noveldata.optString("bkey"));

                setChargeType(noveldata.optString("chargeType"));

                //更新的章节，包含在links中的第2个元素中
                if (noveldata.has("links")) {
                    JSONArray jsonArr = noveldata.getJSONArray("links");
                    if (jsonArr != null) {
                        ArrayList<Pair<String, String>> linklist = new ArrayList<Pair<String, String>>();
                        JSONObject itemobj;
                        Pair<String, String> linkitem;
                        int arrsize = jsonArr.length();
                        for (int j = 0; j < arrsize; j++) {
                            itemobj = jsonArr.getJSONObject(j);
                            if (itemobj != null) {
                                linkitem = new Pair<String, String>(itemobj.optString("content"), itemobj.getString("url"));
                                linklist.add(linkitem);
                            }
                        }
                        // Only the entry at index 2, the third link, is used. Its text loses its
                        // first five characters. For example, a text of "ABCDEChapter 9" gives
                        // "Chapter 9". When there are fewer than three links, or the text has five
                        // characters or fewer, updateChapterName keeps its current value.
                        if (linklist != null && linklist.size() > 2) {
                            linkitem = linklist.get(2);
                            if (linkitem != null && linkitem.first != null && linkitem.first.length() > 5) {
                                updateChapterName = linkitem.first.substring(5);
                            }
                        }
                        setUpdateChapterName(updateChapterName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For a mi novel, the progress value is taken as a percentage. For example, 33 becomes 0.33
     * and is formatted with no decimals, while 0 or less gives "未阅读". Otherwise the chapter total
     * comes from ncnum or the database, depending on loc. If an exception occurs, such as a
     * non-numeric ncnum making Integer.valueOf throw, the buffer is still the initial empty one
     * and an empty string is returned.
     */
    public String genReadProgressString() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            if (isMiNovel()) {//[已读33%]
                if (getMiNovelProgress() > 0) {
                    stringBuffer = new StringBuffer("已读");
                    stringBuffer.append(StringUtils.formatPercent(getMiNovelProgress() / 100f, 0));
                } else {
                    stringBuffer = new StringBuffer("未阅读");
                }
            } else {
                double readPercent = 0.0;
                String ncnumStr = getNcnum();
                int chapterCount = 0;
                if (getLoc() == 0) {//云端
                    if (ncnumStr == null || ncnumStr.equals("")) {
                        chapterCount = 0;
                    } else {
                        chapterCount = Integer.valueOf(ncnumStr);
                    }
                } else {//本地
                    chapterCount = CardDbAdapter.getInstance(SogouApplication.getInstance()).getChapterCount(getId());
                }
                int readChapterNum = getHasReadChapterNumber();
                // A zero chapter total skips the division, which avoids dividing by zero and
                // labels the item unread.
                if (chapterCount != 0) {//章节数为0时显示为未阅读
                    //计算所读进度 [已读6%]
                    readPercent = (double) readChapterNum / chapterCount;
                    if (readPercent > 1.0d) {
                        readPercent = 1.0d;
                    }

                    if (readPercent > 0 && readPercent < 0.01d) {//如果进度不为0,但又小于1%，则进度显示为1%
                        stringBuffer = new StringBuffer("已读");
                        stringBuffer.append(StringUtils.formatPercent(0.01d, 0));
                    } else if (readPercent == 0) {//如果进度为0，则显示为未阅读
                        stringBuffer = new StringBuffer("未阅读");
                    } else {
                        stringBuffer = new StringBuffer("已读");
                        stringBuffer.append(StringUtils.formatPercent(readPercent, 0));
                    }
                } else {
                    stringBuffer = new StringBuffer("未阅读");
                }
                DebugLog.d("dev", "chapterCount/readChapterNum =" + chapterCount + "/" + readChapterNum);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    public boolean isHaveUpdate() {
        // Only a strictly positive update count counts as an update; zero and negative values give
        // false.
        if (updateChapterCount > 0) {
            return true;
        }

        return false;
    }

    /**
     * Equality is by id only. Null or any object that is not a NovelItem gives false.
     */
    public boolean equals(Object object) {
        if (!(object instanceof NovelItem)) {
            return false;
        }
        NovelItem p = (NovelItem) object;
        // TextUtils.equals treats two null ids as equal, so two items that both lack an id compare
        // equal.
        return TextUtils.equals(getId(), p.getId());
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals, and gives 0 for a null id so that such items still
        // hash consistently.
        return getId() == null ? 0 : getId().hashCode();
    }

    /**
     * 判断该item是否搜豆新手礼包；
     */
    public boolean isSodouGift() {
        // Returns false when bkey is null or empty. Otherwise it needs an exact, case-sensitive
        // match with SogouConstants.newbieGiftLabel.
        if (!TextUtils.isEmpty(bkey) && bkey.equals(SogouConstants.newbieGiftLabel)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断该item是否搜豆阅读金；
     */
    public boolean isSodouGiftItem() {
        // Same test as isSodouGift, but it compares against NovelGiftConstants.newUserGiftTitle.
        if (!TextUtils.isEmpty(bkey) && bkey.equals(NovelGiftConstants.newUserGiftTitle)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAddItem() {
        // Same bkey test as the two gift checks, here against NovelGiftConstants.addItemAction.
        // Which of the three returns true therefore depends only on which constant bkey equals.
        if (!TextUtils.isEmpty(bkey) && bkey.equals(NovelGiftConstants.addItemAction)) {
            return true;
        }
        return false;
    }

}
