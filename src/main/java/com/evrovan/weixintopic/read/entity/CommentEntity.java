/*
 * Models one comment as parsed from server JSON, carried between components as a Parcelable.
 * fromJson builds the entity, converts the text into a spannable with face expressions, and
 * recursively parses the parent comment and reply list. It drops entries that have neither text
 * nor image. writeToParcel and the Parcel constructor must keep the same field order for the
 * entity to survive a round trip.
 */
package com.evrovan.weixintopic.read.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonBean;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NumberFormatUtils;
import com.evrovan.weixintopic.read.comment.helper.FaceExpressionHelper;
import com.evrovan.weixintopic.read.comment.helper.FeedFaceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论实体
 */
public class CommentEntity implements Parcelable, GsonBean {


    public static final String NAME_MODIFIER = "：";
    public static final String DEF_USER_NAME = "蓝鲸用户";
    public static final String REPLY = "回复";

    public String id;

    public String detailId;//子评论parent_cmt_id
    public String userName = "";
    public String userIcon = "";
    public CharSequence content = "";
    public long publishDate;
    public int likeNum;
    public int commentNum;
    public boolean hasDoLike;
    public String userId;//用户id：usr_id
    public String url;//图片地址
    public String thumburl;//图片地址
    public String type;
    public String tag;
    public int otype;
    public String topicId;//新闻id
    public int topicType;
    public boolean isDelete;  //删除
    public boolean isReply = false;
    public boolean isHotComment = false;
    public boolean isSyn = false;
    public int height = 0;
    public int width = 0;//图片宽，高
    /**
     * Stays -1 unless the JSON has a display_control object to supply a value.
     */
    public int isHideGifPic = -1;
    public int showType;
    /**
     * Filled only from parent_data, and left null when that parent fails to parse.
     */
    public CommentEntity commentParent = null;
    public NewsEntity newsEntity = null;
    public ArrayList<CommentEntity> replyList;
    public boolean isCollapsed = true;
    public boolean isLongPic() {
        return otype == 2;
    }

    public boolean isGif() {
        return otype == 1;
    }

    {
        // The instance initializer runs for every constructor, so showType starts at 1; the Parcel
        // constructor then overwrites it with the stored value.
        showType = 1;
    }


    /**
     * 根据otype（图片类型）
     * 来显示文字提示
     */
    public String getShowPicString() {
        // Any otype other than 0, 1 or 2 yields an empty string.
        String result = "";
        switch (otype) {
            case 0://static pic
                result = "[查看图片]";
                break;
            case 1://gif
                result = "[查看动图]";
                break;
            case 2: //longPic
                result = "[查看图片]";
                break;

        }
        return result;
    }

    public CommentEntity() {

    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so adding a field means
     * changing both places. The content is read with CHAR_SEQUENCE_CREATOR so its spans are
     * restored.
     */
    protected CommentEntity(Parcel in) {
        id = in.readString();
        userName = in.readString();
        userIcon = in.readString();
        content = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        publishDate = in.readLong();
        likeNum = in.readInt();
        commentNum = in.readInt();
        hasDoLike = in.readByte() != 0;
        userId = in.readString();
        topicId = in.readString();
        isDelete = in.readByte() != 0;
        commentParent = in.readParcelable(CommentEntity.class.getClassLoader());
        replyList = in.readArrayList(CommentEntity.class.getClassLoader());
        isCollapsed = in.readByte() != 0;
        topicType = in.readInt();
        height = in.readInt();
        width = in.readInt();
        otype = in.readInt();
        tag = in.readString();
        type = in.readString();
        thumburl = in.readString();
        url = in.readString();
        isHideGifPic = in.readInt();
        showType = in.readInt();
    }

    /**
     * A comment with only an image and no text counts as not OK here.
     */
    public boolean isDataOk() {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return true;
    }

    public String getLikeNumStr() {
        return NumberFormatUtils.formatCountInt(likeNum);
    }

    public String getCommentNumStr() {
        return NumberFormatUtils.formatCountInt(commentNum);
    }

    /**
     * There is no lower bound, so repeated calls can make commentNum negative.
     */
    public void subtractCommentNum() {
        --commentNum;
    }

    public void addCommentNum() {
        ++commentNum;
    }


    /**
     * Missing optional keys fall back to defaults. Missing create_time or usr_info, or missing
     * image keys when an img object is present, throw inside the try, and the method returns null.
     * The parent and topic_info are parsed only after the entity has survived that block.
     */
    public static CommentEntity fromJson(JSONObject jstr) {
        CommentEntity entity = null;
        try {
            entity = new CommentEntity();
            entity.id = jstr.optString("comment_id");
            entity.detailId = jstr.optString("parent_cmt_id");//子评论的父评论id
            entity.content = jstr.optString("content");
            entity.isDelete = jstr.optBoolean("is_delete");
            entity.topicType = jstr.optInt("topic_type");
            entity.topicId = jstr.optString("topic_id");
            // Special-topic comments use FaceExpressionHelper to turn expression codes into spans;
            // all other comments use FeedFaceHelper.
            if (NovelUtils.isSpecialTopicComment(entity)) {
                FaceExpressionHelper emotionHelper = new FaceExpressionHelper(SogouApplication.getInstance());
                entity.content = emotionHelper.replaceExpressions(new SpannableString(entity.content));
            } else {
                FeedFaceHelper emotionHelper = new FeedFaceHelper(SogouApplication.getInstance());
                entity.content = emotionHelper.replaceExpressions(new SpannableString(entity.content));
            }
            entity.hasDoLike = jstr.optBoolean("is_support");
            entity.likeNum = jstr.optInt("support_num");
            entity.commentNum = jstr.optInt("reply_num");
            entity.publishDate = jstr.getLong("create_time");
            entity.replyList = parseCommentEntity(jstr.optJSONArray("reply_list"));
            JSONObject usr_info = jstr.getJSONObject("usr_info");
            entity.userName = CommentEntity.getString(usr_info, "nickname");
            entity.userIcon = CommentEntity.getString(usr_info, "img_url");
            entity.userId = usr_info.getString("usr_id");
            JSONObject photoitem = jstr.optJSONObject("img");
            if (photoitem != null) {
                entity.height = photoitem.optInt("height");
                entity.width = photoitem.optInt("width");
                entity.otype = photoitem.optInt("otype");
                entity.tag = photoitem.getString("tag");
                entity.type = photoitem.getString("type");
                entity.thumburl = photoitem.getString("url");
                entity.url = photoitem.getString("thumburl");

            }
            JSONObject display = jstr.optJSONObject("display_control");
            if (display != null) {
                entity.isHideGifPic = display.optInt("pub_gif_pic");
            }
            // An entity with neither text nor an image URL is discarded, and callers get null.
            if (TextUtils.isEmpty(entity.content) && TextUtils.isEmpty(entity.url)) {
                entity = null;
            }

        } catch (Throwable e) {
            e.printStackTrace();
            entity = null;
        }

        JSONObject parent = jstr.optJSONObject("parent_data");
        if (entity != null && parent != null) {
            // Recursive call; the parent is parsed by the same rules and may come back null.
            entity.commentParent = fromJson(parent);
        }


        JSONObject newsJson = jstr.optJSONObject("topic_info");
        if (entity != null && newsJson != null) {
            // For special-topic comments, the topic_info fields are copied one by one into the
            // source fields of a new NewsEntity. Other comments get a full NewsEntity parsed from
            // the JSON text.
            if (NovelUtils.isSpecialTopicComment(entity)) {
                NewsEntity newsEntity = new NewsEntity();
                newsEntity.sourceTag = newsJson.optString("author");
                newsEntity.sourceText = newsJson.optString("icon");
                newsEntity.sourceUrl = newsJson.optString("name");
                newsEntity.sourceIcon = newsJson.optString("topic_id");
                newsEntity.sourceLabel = newsJson.optString("url");
                entity.newsEntity = newsEntity;

            } else {
                entity.newsEntity = NewsEntity.fromJsonString(newsJson.toString());
            }
        }
        return entity;
    }

    /**
     * Turns the literal text "null" into an empty string. org.json's optString returns that text
     * for a JSON null, so a null nickname becomes "" and getUserName falls back to the default
     * name.
     */
    public static String getString(JSONObject json, String key) {
        String result = json.optString(key);
        if ("null".equals(result)) {
            result = "";
        }
        return result;
    }

    /**
     * Never returns null. A null array gives an empty list, and comments that fail fromJson are
     * skipped rather than added as nulls.
     */
    @NonNull
    protected static ArrayList<CommentEntity> parseCommentEntity(
            JSONArray comments) {
        ArrayList<CommentEntity> entities = new ArrayList<CommentEntity>();
        if (comments != null) {
            int length = comments.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = comments.optJSONObject(i);
                CommentEntity e = CommentEntity.fromJson(json);
                if (DebugLog.debugEnabled && e != null)
                    DebugLog.debug("handy", "parseCommentEntity " + e.id);
                if (e != null) {
                    entities.add(e);
                }
            }
        }
        return entities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(userIcon);
        TextUtils.writeToParcel(content, dest, 0);
        dest.writeLong(publishDate);
        dest.writeInt(likeNum);
        dest.writeInt(commentNum);
        dest.writeByte((byte) (hasDoLike ? 1 : 0));
        dest.writeString(userId);
        dest.writeString(topicId);
        dest.writeByte((byte) (isDelete ? 1 : 0));
        dest.writeParcelable(commentParent, flags);
        // The list is read back with readArrayList using this class's loader, so each reply is
        // rebuilt through CREATOR.
        dest.writeList(replyList);
        dest.writeByte((byte) (isCollapsed ? 1 : 0));
        dest.writeInt(topicType);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(otype);
        dest.writeString(tag);
        dest.writeString(type);
        dest.writeString(thumburl);
        dest.writeString(url);
        dest.writeInt(isHideGifPic);
        dest.writeInt(showType);
    }

    public String getId() {
        return id;
    }

    /**
     * An empty or null userName is shown as DEF_USER_NAME.
     */
    public String getUserName() {
        return TextUtils.isEmpty(userName) ? DEF_USER_NAME : userName;
    }

    /**
     * Android's Parcelable factory; both methods simply delegate to the named helpers below.
     */
    public static final Parcelable.Creator<CommentEntity> CREATOR = new Parcelable.Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel in) {
            return parcelToEntity(in);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public CommentEntity parcelToEntity(Parcel in) {
            return new CommentEntity(in);
        }

        public CommentEntity[] newEntityArray(int size) {
            return new CommentEntity[size];
        }
    };
}
