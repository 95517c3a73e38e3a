/*
 * Card item for a cartoon that moves between three forms: server or cached JSON, an Android
 * Parcel, and a smaller post payload. fromJson reads the content object, and toJson wraps the
 * fields in a code/key/content envelope. toPostParamJson builds a trimmed payload stamped with the
 * current time in seconds. writeToParcel and the private Parcel constructor must read and write
 * the same fields in the same order. Equality and hashing use only id and title.
 */
package com.evrovan.search.card.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class CartoonItem extends CardItem {

    private String id;
    private String title;
    private String author;
    private String lastest;
    private String lastestId;
    private String integrity;
    private String type;
    private String cover;
    private long lastestPublishTime;
    private String link;
    /**
     * The "1" default holds only for items built with the no-arg constructor; fromJson overwrites
     * it with "" when "progress" is missing.
     */
    private String progress = "1";
    private String progressId;
    private int localDeleted;//本地删除标记
    private int isUpdated;//是否有更新
    // 判断是否来自于web搜索的链接的标志位
    private int is_from_web_search;
    // 漫画链接
    private String cartoon_url;
    // 网页搜索封面链接
    private String cover_img_url;
    // 更新时间
    private long update_time;

    public CartoonItem() {
    }

    public boolean isFromWebSearch() {
        // Any positive flag value counts as coming from web search.
        return is_from_web_search > 0;
    }

    public void setIs_from_web_search(int is_from_web_search) {
        this.is_from_web_search = is_from_web_search;
    }

    public String getCartoon_url() {
        return cartoon_url;
    }

    public void setCartoon_url(String cartoon_url) {
        this.cartoon_url = cartoon_url;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    @Override
    public CardItem parseCardItem(JSONObject content, JSONObject json) {
        return fromJson(content);
    }

    /**
     * optString yields "" and optInt/optLong yield 0 for missing keys, so absent keys never leave
     * a String field null.
     */
    public static CartoonItem fromJson(JSONObject object) {
        CartoonItem cartoon = new CartoonItem();
        cartoon.id = object.optString("id");
        cartoon.title = object.optString("title");
        cartoon.author = object.optString("author");
        cartoon.lastest = object.optString("latest");
        cartoon.lastestId = object.optString("latest_id");
        cartoon.integrity = object.optString("integrity");
        cartoon.type = object.optString("type");
        cartoon.cover = object.optString("cover");
        cartoon.progress = object.optString("progress");
        cartoon.progressId = object.optString("progress_id");
        cartoon.localDeleted = object.optInt("local_deleted");
        cartoon.lastestPublishTime = object.optLong("latestPublishTime");
        cartoon.isUpdated = object.optInt("is_updated");
        cartoon.link = object.optString("link");

        cartoon.is_from_web_search = object.optInt("is_from_web_search");
        cartoon.cartoon_url = object.optString("cartoon_url");
        // 网页搜索有封面字段
        if(object.has("cover_img_url"))
            cartoon.cover = object.optString("cover_img_url");

        return cartoon;
    }

    /**
     * Builds the envelope {code:"ok", key:id, content}; on JSONException it returns null. "state"
     * and "integrity" both carry integrity. "cover_img_url" is written only for web search items,
     * so fromJson restores cover either way: a web search item with cover X writes X under both
     * keys and reads X back.
     */
    @Nullable
    public static JSONObject toJson(CartoonItem item) {
        JSONObject result = null;
        JSONObject content = new JSONObject();
        try {
            content.put("id", item.id);
            content.put("title", item.title);
            content.put("author", item.author);
            content.put("latest", item.lastest);
            content.put("state", item.integrity);
            content.put("integrity", item.integrity);
            content.put("type", item.type);
            content.put("cover", item.cover);
            content.put("latestPublishTime", item.lastestPublishTime);
            content.put("link", item.link);
            content.put("progress", item.progress);
            content.put("progress_id", item.progressId);
            content.put("latest_id", item.lastestId);
            content.put("is_updated", item.isUpdated);

            content.put("is_from_web_search", item.is_from_web_search);
            content.put("cartoon_url", item.cartoon_url);
            if(item.isFromWebSearch()){
                content.put("cover_img_url", item.cover);
            }

            result = new JSONObject();
            result.put("code", "ok");
            result.put("key", item.id);
            result.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the call time, not the stored update_time: 12,345 ms divided by 1000 gives 12 seconds,
     * with integer division dropping the remainder.
     */
    @Nullable
    public static JSONObject toPostParamJson(CartoonItem item) {
        JSONObject content = new JSONObject();

        try {
            content.put("id", item.id);
            content.put("title", item.title);
            content.put("author", item.author);
            content.put("cover_img_url", item.cover);
            content.put("cartoon_url", item.cartoon_url);
            long now = System.currentTimeMillis();
            content.put("update_time", now / 1000); // 秒级时间戳
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Writes 16 values whose order must match the Parcel constructor exactly. localDeleted and
     * update_time are not written, so they come back as 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(lastest);
        dest.writeString(integrity);
        dest.writeString(type);
        dest.writeString(cover);
        dest.writeLong(lastestPublishTime);
        dest.writeString(link);
        dest.writeString(progress);
        dest.writeString(progressId);
        dest.writeInt(isUpdated);
        dest.writeString(lastestId);

        dest.writeInt(is_from_web_search);
        dest.writeString(cartoon_url);
        dest.writeString(cover_img_url);
    }

    private CartoonItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        author = in.readString();
        lastest = in.readString();
        integrity = in.readString();
        type = in.readString();
        cover = in.readString();
        lastestPublishTime = in.readLong();
        link = in.readString();
        progress = in.readString();
        progressId = in.readString();
        isUpdated = in.readInt();
        lastestId = in.readString();

        is_from_web_search = in.readInt();
        cartoon_url = in.readString();
        cover_img_url = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable; it rebuilds items through the private Parcel constructor.
     */
    public static final Parcelable.Creator<CartoonItem> CREATOR = new Parcelable.Creator<CartoonItem>() {

        @Override
        public CartoonItem[] newArray(int size) {
            return new CartoonItem[size];
        }

        @Override
        public CartoonItem createFromParcel(Parcel source) {
            return new CartoonItem(source);
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLastest() {
        return lastest;
    }

    public void setLastest(String lastest) {
        this.lastest = lastest;
    }

    public String getLastestId() {
        return lastestId;
    }

    public void setLastestId(String lastestId) {
        this.lastestId = lastestId;
    }

    public String getIntegrity() {
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getLastestPublishTime() {
        return lastestPublishTime;
    }

    public void setLastestPublishTime(long lastestPublishTime) {
        this.lastestPublishTime = lastestPublishTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getProgressId() {
        return progressId;
    }

    public void setProgressId(String progressId) {
        this.progressId = progressId;
    }

    /**
     * Stored as 1 or 0 because JSON and the Parcel carry the flag as an int.
     */
    public void setIsUpdated(boolean isUpdated) {
        this.isUpdated = isUpdated ? 1 : 0;
    }

    /**
     * Any nonzero stored value, including values other than 1 read from JSON, counts as updated.
     */
    public boolean isUpdated() {
        boolean u = false;
        try {
            u = this.isUpdated != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return u;
    }

    /**
     * Requires non-null id and title on this item, or it throws NullPointerException. fromJson
     * never leaves them null, but the setters can.
     */
    @Override
    public boolean equals(Object o) {
        if( this == o ) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CartoonItem that = (CartoonItem) o;
        return this.id.equals(that.id) && this.title.equals(that.title);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal items hash alike.
        return this.id.hashCode() * 31 + this.title.hashCode();
    }
}
