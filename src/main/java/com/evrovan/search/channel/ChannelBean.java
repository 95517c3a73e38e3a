/*
 * Holds the configuration of one search channel and answers questions about it: whether a page URL
 * belongs to the channel, which URL opens the channel or runs its search, and on which screens it
 * is shown. Data arrives through the field constructor, the Parcel constructor or the setters. It
 * leaves through writeToParcel, toJson and toString. isChannelUrl decides URL membership by
 * combining four list-based helpers, each of which normalizes scheme and host before comparing.
 * The Parcel write and read sequences form one wire format, so both must list the fields in the
 * same order. Local display state such as the red dot and the text hint is set at runtime and is
 * carried by neither the Parcel nor the JSON form.
 */
package com.evrovan.search.channel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovan.base.GsonBean;
import com.evrovan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Parcelable so instances can cross Android component boundaries, and ChannelData for
 * the accessors marked with Override. Most getters and setters just read or write a single field.
 */
public class ChannelBean implements Parcelable, GsonBean, ChannelData {
    /**
     * Channel identity. isSameId compares instances by this value alone, and checkArgsValid
     * rejects negative values.
     */
    private int id;

    /**
     * Both sort ids stay at -1 until a setter assigns an order. Neither travels through the
     * Parcel, so an unparcelled copy is back at -1, while toJson does write both.
     */
    private int sortIdHome = -1;// 首页排序
    private int sortIdSearch = -1;//搜索tab栏排序

    private String name;//频道名字

    private int iconIdSkinLight = -1;//图标id
    private int iconIdSkinDark = -1;//夜间模式图标id
    private String hintEnable;//是否动态更新描述
    private String url;//频道URL
    private String hint;//动态描述
    private String searchUrl;//搜索接口地址
    private String needUid;//searchUrl 是否需要带uid参数
    private String searchKey;//服务器搜索接口关键字参数名字
    private String suggestionUrl;//频道建议词URL
    private String hintIconUrl;//标记图（小红点）
    private String hintIconUrlNight;//小红点-夜间模式
    private int beforeId;//点击后需要清除的小红点的id
    private String hasWebSearch;//是否带有网络搜索选项
    /**
     * The list fields start as empty ArrayLists, and the Parcel constructor depends on this
     * because readStringList fills an existing list rather than creating one. The field
     * constructor and the setters may replace them with caller-owned lists or with null; the URL
     * match helpers treat a null list as one where no entry matches.
     */
    private List<String> channelUrls = new ArrayList<>();//频道链接地址
    private List<String> notChannelUrls = new ArrayList<>();// URL完整匹配去除部分(优先级 > channelUrls )
    private List<String> channelUrlPrefix = new ArrayList<>();//URL前缀方式
    private List<String> notChannelUrlprefix = new ArrayList<>();// URL前缀匹配去除部分 (优先级 > channelUrlPrefix )
    private List<String> resultUrls = new ArrayList<>();// 频道结果页链接(URL完整匹配)
    private List<String> notResultUrls = new ArrayList<>();//不属于某频道的URL
    private List<String> resultUrlPrefix = new ArrayList<>();// 频道结果页链接(前缀匹配)
    private List<String> notResultUrlPrefix = new ArrayList<>();// 不属于某频道的URL(前缀匹配)
    private List<String> statistics = new ArrayList<>();// 统计
    /**
     * The initializer gives toJson a non-null object to read appendix from on a fresh instance.
     * The Parcel constructor replaces it with whatever readParcelable returns.
     */
    private ABTestInfo abTestInfo = new ABTestInfo();
    /**
     * Bit set read by showInHome and showInSearchResult. For example, 3 means both screens, 2
     * means only the search result page and 0 means neither.
     */
    private int showStrategy;// 展示策略，见 SHOW_STRATEGY_MASK_*
    /**
     * Stored as an int, but isSelectedInHome treats only exactly 1 as selected. Any other value,
     * including 2 or -1, reads as not selected.
     */
    private int isSelectedInHome;// 是否在首页选中，1 为选中

    private boolean localHintEnable;// 本地提示
    private boolean redDotEnable;//是否显示小红点
    private int localHintDrawableId;// 本地提示图标

    private String textHint; //文字提示
    private boolean isTextHintEnable; // 是否显示文字提示

    /**
     * The masks are disjoint single bits, so they can be OR-ed together into showStrategy.
     */
    public static final int SHOW_STRATEGY_MASK_HOME = 0x01; // 1 首页展示
    public static final int SHOW_STRATEGY_MASK_SEARCH = 0x02;  // 2 搜索结果页展示

    /**
     * Leaves strings null, lists empty, ints at their initializers and abTestInfo as a fresh
     * ABTestInfo.
     */
    public ChannelBean() {
    }

    /**
     * Stores every argument by reference, so the lists stay shared with the caller and later
     * changes on either side are seen by both. Sort ids, abTestInfo and the local display fields
     * are not parameters and keep their field defaults.
     */
    public ChannelBean(int id, String name, int iconIdSkinLight, int iconIdSkinDark, String hintEnable, String url, String hint, String searchUrl, String needUid, String searchKey,
                       String suggestionUrl, String hintIconUrl, String hintIconUrlNight, int beforeId, String hasWebSearch,
                       List<String> channelUrls, List<String> notChannelUrls,
                       List<String> channelUrlPrefix, List<String> notChannelUrlprefix,
                       List<String> resultUrls, List<String> notResultUrls,
                       List<String> resultUrlPrefix, List<String> notResultUrlPrefix,
                       List<String> statistics, int showStrategy, int isSelectedInHome) {
        this.id = id;

        this.name = name;

        this.iconIdSkinLight = iconIdSkinLight;
        this.iconIdSkinDark = iconIdSkinDark;
        this.hintEnable = hintEnable;
        this.url = url;
        this.hint = hint;
        this.searchUrl = searchUrl;
        this.needUid = needUid;
        this.searchKey = searchKey;
        this.suggestionUrl = suggestionUrl;
        this.hintIconUrl = hintIconUrl;
        this.hintIconUrlNight = hintIconUrlNight;
        this.beforeId = beforeId;
        this.hasWebSearch = hasWebSearch;
        this.channelUrls = channelUrls;
        this.notChannelUrls = notChannelUrls;
        this.channelUrlPrefix = channelUrlPrefix;
        this.notChannelUrlprefix = notChannelUrlprefix;
        this.resultUrls = resultUrls;
        this.notResultUrls = notResultUrls;
        this.resultUrlPrefix = resultUrlPrefix;
        this.notResultUrlPrefix = notResultUrlPrefix;
        this.statistics = statistics;
        this.showStrategy = showStrategy;
        this.isSelectedInHome = isSelectedInHome;
    }

    /**
     * Reads values in exactly the sequence writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other shifts every later read and corrupts the
     * object. CREATOR calls this constructor.
     */
    public ChannelBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        iconIdSkinLight = in.readInt();
        iconIdSkinDark = in.readInt();
        hintEnable = in.readString();
        url = in.readString();
        hint = in.readString();
        searchUrl = in.readString();
        needUid = in.readString();
        searchKey = in.readString();
        suggestionUrl = in.readString();
        hintIconUrl = in.readString();
        hintIconUrlNight = in.readString();
        beforeId = in.readInt();
        hasWebSearch = in.readString();
        // readStringList clears and refills the list already held in the field, which relies on
        // the non-null initializers.
        in.readStringList(channelUrls);
        in.readStringList(notChannelUrls);
        in.readStringList(channelUrlPrefix);
        in.readStringList(notChannelUrlprefix);
        in.readStringList(resultUrls);
        in.readStringList(notResultUrls);
        in.readStringList(resultUrlPrefix);
        in.readStringList(notResultUrlPrefix);
        in.readStringList(statistics);
        showStrategy = in.readInt();
        isSelectedInHome = in.readInt();
        // Read last because it is written last. The class loader of this class is passed so that
        // the nested Parcelable type can be resolved.
        abTestInfo = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getSortIdSearch() {
        return sortIdSearch;
    }

    public void setSortIdSearch(int sortIdSearch) {
        this.sortIdSearch = sortIdSearch;
    }

    public int getSortIdHome() {
        return sortIdHome;
    }

    public void setSortIdHome(int sortIdHome) {
        this.sortIdHome = sortIdHome;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconIdSkinLight() {
        return iconIdSkinLight;
    }

    public void setIconIdSkinLight(int iconIdSkinLight) {
        this.iconIdSkinLight = iconIdSkinLight;
    }

    public int getIconIdSkinDark() {
        return iconIdSkinDark;
    }

    public void setIconIdSkinDark(int iconIdSkinDark) {
        this.iconIdSkinDark = iconIdSkinDark;
    }

    @Override
    public String getHintEnable() {
        return hintEnable;
    }

    @Override
    public ABTestInfo getAbTestInfo() {
        return abTestInfo;
    }

    @Override
    public void setLocalHintEnable(boolean localEnable) {
        this.localHintEnable = localEnable;
    }

    @Override
    public boolean isLocalHintEnable() {
        return localHintEnable;
    }

    @Override
    public void setRedDotEnable(boolean redDotEnable) {
        this.redDotEnable = redDotEnable;
    }

    @Override
    public boolean isRedDotEnable() {
        return redDotEnable;
    }

    @Override
    public void setLocalHintDrawableId(int drawableId) {
        this.localHintDrawableId = drawableId;
    }

    @Override
    public int getLocalHintDrawableId() {
        return localHintDrawableId;
    }

    @Override
    public void setTextHint(String text) {
        this.textHint = text;
    }

    @Override
    public String getTextHint() {
        return textHint;
    }

    @Override
    public void setTextHintEnable(boolean enable) {
        this.isTextHintEnable = enable;
    }

    /**
     * Returns true only when the flag is set and textHint is non-empty, so callers need not check
     * the text separately. For example, a true flag with text "" gives false.
     */
    @Override
    public boolean isTextHintEnable() {
        return isTextHintEnable && !TextUtils.isEmpty(textHint);
    }

    public void setHintEnable(String hintEnable) {
        this.hintEnable = hintEnable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getNeedUid() {
        return needUid;
    }

    public void setNeedUid(String needUid) {
        this.needUid = needUid;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSuggestionUrl() {
        return suggestionUrl;
    }

    public void setSuggestionUrl(String suggestionUrl) {
        this.suggestionUrl = suggestionUrl;
    }

    @Override
    public String getHintIconUrl() {
        return hintIconUrl;
    }

    @Override
    public String getHintIconUrlNight() {
        return hintIconUrlNight;
    }

    public void setHintIconUrl(String hintIconUrl) {
        this.hintIconUrl = hintIconUrl;
    }

    public void setHintIconUrlNight(String hintIconUrlNight) {
        this.hintIconUrlNight = hintIconUrlNight;
    }

    public int getBeforeId() {
        return beforeId;
    }

    public void setBeforeId(int beforeId) {
        this.beforeId = beforeId;
    }

    public String getHasWebSearch() {
        return hasWebSearch;
    }

    public void setHasWebSearch(String hasWebSearch) {
        this.hasWebSearch = hasWebSearch;
    }

    public List<String> getChannelUrls() {
        return channelUrls;
    }

    public void setChannelUrls(List<String> channelUrls) {
        this.channelUrls = channelUrls;
    }

    public List<String> getNotChannelUrls() {
        return notChannelUrls;
    }

    public void setNotChannelUrls(List<String> notChannelUrls) {
        this.notChannelUrls = notChannelUrls;
    }

    public List<String> getChannelUrlPrefix() {
        return channelUrlPrefix;
    }

    public void setChannelUrlPrefix(List<String> channelUrlPrefix) {
        this.channelUrlPrefix = channelUrlPrefix;
    }

    public List<String> getNotChannelUrlprefix() {
        return notChannelUrlprefix;
    }

    public void setNotChannelUrlprefix(List<String> notChannelUrlprefix) {
        this.notChannelUrlprefix = notChannelUrlprefix;
    }

    public List<String> getResultUrls() {
        return resultUrls;
    }

    public void setResultUrls(List<String> resultUrls) {
        this.resultUrls = resultUrls;
    }

    public List<String> getNotResultUrls() {
        return notResultUrls;
    }

    public void setNotResultUrls(List<String> notResultUrls) {
        this.notResultUrls = notResultUrls;
    }

    public List<String> getResultUrlPrefix() {
        return resultUrlPrefix;
    }

    public void setResultUrlPrefix(List<String> resultUrlPrefix) {
        this.resultUrlPrefix = resultUrlPrefix;
    }

    public List<String> getNotResultUrlPrefix() {
        return notResultUrlPrefix;
    }

    public void setNotResultUrlPrefix(List<String> notResultUrlPrefix) {
        this.notResultUrlPrefix = notResultUrlPrefix;
    }

    @Override
    public List<String> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<String> statistics) {
        this.statistics = statistics;
    }

    public int getShowStrategy() {
        return showStrategy;
    }

    public void setShowStrategy(int showStrategy) {
        this.showStrategy = showStrategy;
    }

    public boolean isSelectedInHome() {
        return isSelectedInHome == 1;
    }

    /**
     * Takes the raw int rather than a boolean. Pass 1 to select, since isSelectedInHome compares
     * against 1.
     */
    public void setSelectInHome(int selectInHome) {
        isSelectedInHome = selectInHome;
    }

    /**
     * Static accessor returning the same CREATOR instance that the Parcelable framework uses.
     */
    public static Creator<ChannelBean> getCREATOR() {
        return CREATOR;
    }

    /**
     * Validates a fully populated bean and throws Error, not an exception, at the first failing
     * check, so later fields are never examined. Numeric ids must be non-negative, every string
     * and list checked here must be non-null, and the three flag strings must be exactly "true" or
     * "false" in lower case.
     */
    private void checkArgsValid() {
        if (id < 0) {
            throw new Error("参数id : " + id + "异常");
        }
        if (iconIdSkinLight < 0) {
            throw new Error("参数iconId : " + iconIdSkinLight + "异常");
        }
        if (iconIdSkinDark < 0) {
            throw new Error("参数iconSkinId : " + iconIdSkinDark + "异常");
        }
        if (beforeId < 0) {
            throw new Error("参数beforeId : " + beforeId + "异常");
        }
        if (name == null) {
            throw new Error("参数name : " + name + " 异常");
        }
        if (url == null) {
            throw new Error("参数url: " + url + " 异常");
        }
        if (hint == null) {
            throw new Error("参数hint : " + hint + " 异常");
        }
        if (searchUrl == null) {
            throw new Error("参数searchUrl : " + searchUrl + " 异常");
        }
        if (searchKey == null) {
            throw new Error("参数searchKey : " + searchKey + " 异常");
        }
        if (suggestionUrl == null) {
            throw new Error("参数suggestionUrl : " + suggestionUrl + " 异常");
        }
        if (hintIconUrl == null) {
            throw new Error("参数hintIconUrl : " + hintIconUrl + " 异常");
        }
        if (hintIconUrlNight == null) {
            throw new Error("参数hintIconUrl : " + hintIconUrlNight + " 异常");
        }
        // "TRUE" or null fails here, because equals is case-sensitive and null matches neither
        // literal.
        if (!"true".equals(hasWebSearch) && !"false".equals(hasWebSearch)) {
            throw new Error("参数hasWebSearch : " + hasWebSearch + " 异常");
        }
        if (!"true".equals(hintEnable) && !"false".equals(hintEnable)) {
            throw new Error("参数hintEnable : " + hintEnable + " 异常");
        }
        if (!"true".equals(needUid) && !"false".equals(needUid)) {
            throw new Error("参数needUid : " + needUid + " 异常");
        }
        if (channelUrls == null) {
            throw new Error("参数channelUrls : " + channelUrls + " 异常");
        }
        if (notChannelUrls == null) {
            throw new Error("参数notChannelUrls : " + notChannelUrls + " 异常");
        }
        if (channelUrlPrefix == null) {
            throw new Error("参数channelUrlPrefix : " + channelUrlPrefix + " 异常");
        }
        if (notChannelUrlprefix == null) {
            throw new Error("参数notChannelUrlprefix : " + notChannelUrlprefix + " 异常");
        }
        if (resultUrls == null) {
            throw new Error("参数resultUrls : " + resultUrls + " 异常");
        }
        if (notResultUrls == null) {
            throw new Error("参数notResultUrls : " + notResultUrls + " 异常");
        }
        if (resultUrlPrefix == null) {
            throw new Error("参数resultUrlPrefix : " + resultUrlPrefix + " 异常");
        }
        if (notResultUrlPrefix == null) {
            throw new Error("参数notResultUrlPrefix : " + notResultUrlPrefix + " 异常");
        }
        if (statistics == null) {
            throw new Error("参数statistics : " + statistics + " 异常");
        }
    }

    /**
     * Returning 0 declares that the flattened form contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the wire order shared with the Parcel constructor. sortIdHome, sortIdSearch and the
     * local hint, red dot and text hint fields are not written, so the receiver sees their
     * defaults. The flags argument is ignored, and abTestInfo is written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(iconIdSkinLight);
        dest.writeInt(iconIdSkinDark);
        dest.writeString(hintEnable);
        dest.writeString(url);
        dest.writeString(hint);
        dest.writeString(searchUrl);
        dest.writeString(needUid);
        dest.writeString(searchKey);
        dest.writeString(suggestionUrl);
        dest.writeString(hintIconUrl);
        dest.writeString(hintIconUrlNight);
        dest.writeInt(beforeId);
        dest.writeString(hasWebSearch);
        dest.writeStringList(channelUrls);
        dest.writeStringList(notChannelUrls);
        dest.writeStringList(channelUrlPrefix);
        dest.writeStringList(notChannelUrlprefix);
        dest.writeStringList(resultUrls);
        dest.writeStringList(notResultUrls);
        dest.writeStringList(resultUrlPrefix);
        dest.writeStringList(notResultUrlPrefix);
        dest.writeStringList(statistics);
        dest.writeInt(showStrategy);
        dest.writeInt(isSelectedInHome);
        dest.writeParcelable(abTestInfo, 0);
    }

    /**
     * Parcelable factory required by the framework. createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of the given size filled with nulls.
     */
    public static final Creator<ChannelBean> CREATOR = new Creator<ChannelBean>() {
        @Override
        public ChannelBean createFromParcel(Parcel in) {
            return new ChannelBean(in);
        }

        @Override
        public ChannelBean[] newArray(int size) {
            return new ChannelBean[size];
        }
    };

    /**
     * Debug text covering the parceled fields plus the sort ids and abTestInfo. The local display
     * fields are not printed.
     */
    @Override
    public String toString() {
        return "ChannelBean{" +
                "id=" + id +
                ", sortIdHome=" + sortIdHome +
                ", sortIdSearch=" + sortIdSearch +
                ", name='" + name + '\'' +
                ", iconIdSkinLight=" + iconIdSkinLight +
                ", iconIdSkinDark=" + iconIdSkinDark +
                ", hintEnable='" + hintEnable + '\'' +
                ", url='" + url + '\'' +
                ", hint='" + hint + '\'' +
                ", searchUrl='" + searchUrl + '\'' +
                ", needUid='" + needUid + '\'' +
                ", searchKey='" + searchKey + '\'' +
                ", suggestionUrl='" + suggestionUrl + '\'' +
                ", hintIconUrl='" + hintIconUrl + '\'' +
                ", hintIconUrlNight='" + hintIconUrlNight + '\'' +
                ", beforeId=" + beforeId +
                ", hasWebSearch='" + hasWebSearch + '\'' +
                ", channelUrls=" + channelUrls +
                ", notChannelUrls=" + notChannelUrls +
                ", channelUrlPrefix=" + channelUrlPrefix +
                ", notChannelUrlprefix=" + notChannelUrlprefix +
                ", resultUrls=" + resultUrls +
                ", notResultUrls=" + notResultUrls +
                ", resultUrlPrefix=" + resultUrlPrefix +
                ", notResultUrlPrefix=" + notResultUrlPrefix +
                ", statistics=" + statistics +
                ", showStrategy=" + showStrategy +
                ", isSelectedInHome=" + isSelectedInHome +
                ", abTestInfo=" + abTestInfo +
                '}';
    }


    private boolean isChannelUrlMatch(String urlFixed) {
        if (this.channelUrls != null) {
            for (String url : channelUrls) {
                if (urlFixed.replace("https://", "http://").replace("ralrorex.com", "evrovan.com").equals(url.replace("https://", "http://").replace("ralrorex.com", "evrovan.com"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same normalization as isChannelUrlMatch to notChannelUrls. A hit here is an
     * exclusion, and isChannelUrl checks it before anything else.
     */
    private boolean isNotChannelUrlMatch(String urlFixed) {
        if (this.notChannelUrls != null) {
            for (String url : notChannelUrls) {
                if (urlFixed.replace("https://", "http://").replace("ralrorex.com", "evrovan.com").equals(url.replace("https://", "http://").replace("ralrorex.com", "evrovan.com"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefix test that returns true when the normalized candidate starts with any normalized entry
     * of channelUrlPrefix. An empty-string entry matches every URL, since every string starts with
     * "".
     */
    private boolean isChannelUrlPrefix(String urlFixed) {
        if (this.channelUrlPrefix != null) {
            for (String url : channelUrlPrefix) {
                if (urlFixed.replace("https://", "http://").replace("ralrorex.com", "evrovan.com").startsWith(url.replace("https://", "http://").replace("ralrorex.com", "evrovan.com"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefix exclusion over notChannelUrlprefix with the same normalization. isChannelUrl consults
     * it only after the exact lists have failed to decide.
     */
    private boolean isNotChannelUrlPrefix(String urlFixed) {
        if (this.notChannelUrlprefix != null) {
            for (String url : notChannelUrlprefix) {
                if (urlFixed.replace("https://", "http://").replace("ralrorex.com", "evrovan.com").startsWith(url.replace("https://", "http://").replace("ralrorex.com", "evrovan.com"))) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean isChannelUrl(String urlFixed) {
        if (!TextUtils.isEmpty(urlFixed)) {
            // Exact exclusion has to run first so that it overrides both the exact and the prefix
            // inclusion lists.
            if (isNotChannelUrlMatch(urlFixed)) {
                return false;
            }
            // An exact inclusion wins over the prefix exclusion list, which is checked only after
            // this step.
            if (isChannelUrlMatch(urlFixed)) {
                return true;
            }
            // Both prefix checks run only when neither exact list has matched.
            return isChannelUrlPrefix(urlFixed) && !isNotChannelUrlPrefix(urlFixed);
        }
        return false;
    }

    /**
     * Appends ChannelConfig.getClseParams() only when needUid is exactly "true"; for any other
     * value, including null, the plain url is returned. A null url is concatenated as the text
     * "null".
     */
    public String getChannelUrl() {
        return url + ("true".equals(needUid) ? ChannelConfig.getClseParams() : "");
    }

    /**
     * Fetches the parameters from ChannelConfig on each call and delegates to the overload that
     * takes them as an argument.
     */
    public String getChannelSearchUrl() {
        final String clse = ChannelConfig.getClseParams();
        return getChannelSearchUrl(clse);
    }

    public String getChannelSearchUrl(String clse) {
        return searchUrl + (!"true".equals(needUid) ? "" : clse) + searchKey;
    }

    /**
     * The ChannelData default-icon accessors forward to the skin icon ids, so the -1 default
     * appears here when no icon was set.
     */
    @Override
    public int getIconDefDrawableIdSkinLight() {
        return getIconIdSkinLight();
    }

    @Override
    public int getIconDefDrawableIdSkinDark() {
        return getIconIdSkinDark();
    }

    public boolean showInHome() {
        return showInHome(showStrategy);
    }

    /**
     * The static form lets callers test a raw strategy value without a bean. For example, 3 & 1 =
     * 1 > 0 gives true, and 2 & 1 = 0 gives false.
     */
    public static boolean showInHome(int showStrategy) {
        return (showStrategy & SHOW_STRATEGY_MASK_HOME) > 0;
    }

    public boolean showInSearchResult() {
        return showInSearchResult(showStrategy);
    }

    /**
     * For example, 2 & 2 = 2 gives true, and 1 & 2 = 0 gives false.
     */
    public static boolean showInSearchResult(int showStrategy) {
        return (showStrategy & SHOW_STRATEGY_MASK_SEARCH) > 0;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares every list and the abTestInfo object
     * with this instance. If CloneNotSupportedException is thrown, the stack trace is printed and
     * null is returned, so callers must handle a null result.
     */
    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Compares ids only, so every other field may differ. A null argument gives false.
     */
    public boolean isSameId(ChannelBean channelBean) {
        return channelBean != null && channelBean.getId() == this.id;
    }

    /**
     * Builds a JSONObject of the configuration fields, wrapping each list with
     * JsonUtils.toJsonArray. Icon ids and the local display fields are left out, and
     * isSelectedInHome is stored under the key "selected". With org.json, putting a null value
     * removes the key, so null strings are simply absent from the output.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id", id);
            json.put("sortIdHome", sortIdHome);
            json.put("sortIdSearch", sortIdSearch);
            json.put("name", name);
            json.put("hintEnable", hintEnable);
            json.put("url", url);
            json.put("hint", hint);
            json.put("searchUrl", searchUrl);
            json.put("needUid", needUid);
            json.put("searchKey", searchKey);
            json.put("suggestionUrl", suggestionUrl);
            json.put("hintIconUrl", hintIconUrl);
            json.put("hintIconUrlNight", hintIconUrlNight);
            json.put("beforeId", beforeId);
            json.put("hasWebSearch", hasWebSearch);
            json.put("channelUrls", JsonUtils.toJsonArray(channelUrls));
            json.put("notChannelUrls", JsonUtils.toJsonArray(notChannelUrls));
            json.put("notResultUrls", JsonUtils.toJsonArray(notResultUrls));
            json.put("channelUrlPrefix", JsonUtils.toJsonArray(channelUrlPrefix));
            // The key is spelled notChannelUrlPrefix with a capital P even though the field is
            // notChannelUrlprefix. Any reader of this JSON must use the key as written here.
            json.put("notChannelUrlPrefix", JsonUtils.toJsonArray(notChannelUrlprefix));
            json.put("notResultUrlPrefix", JsonUtils.toJsonArray(notResultUrlPrefix));
            json.put("resultUrlPrefix", JsonUtils.toJsonArray(resultUrlPrefix));
            json.put("resultUrls", JsonUtils.toJsonArray(resultUrls));
            json.put("statistics", JsonUtils.toJsonArray(statistics));
            json.put("showStrategy", showStrategy);
            json.put("selected", isSelectedInHome);
            // Reads the appendix field of abTestInfo directly, so abTestInfo must be non-null at
            // this point.
            json.put("appendix", abTestInfo.appendix);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }
}
