/*
 * Bundles what a comment screen needs to know about its target: target id, titles, parent or reply
 * ids, an optional CommentEntity being answered, and attached GIF data. Static factories fill
 * different subsets of fields. isSameComment compares two bundles, and the Parcel constructor and
 * writeToParcel must stay in the same field order.
 */
package com.evrovan.weixintopic.read.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovan.utils.DebugLog;

public class CommentParams implements Parcelable {

    /**
     * For a top-level target with no entity. commentKey mirrors targetId, and hideGifPic keeps its
     * default of 1.
     */
    public static CommentParams createParams(String targetId, String targetTitle, int commentType, String extra) {
        CommentParams params = new CommentParams();
        params.targetId = targetId;
        params.sourceTitle = targetTitle;
        params.extra = extra;
        params.hasEntity = false;
        params.commentType = commentType;
        params.commentKey = targetId;
        return params;
    }

    /**
     * Same as createParams, but also sets hideGifPic from the caller.
     */
    public static CommentParams createTopicParams (String targetId, String targetTitle, int commentType, String extra, int hideGifPic) {
        CommentParams params = new CommentParams();
        params.targetId = targetId;
        params.sourceTitle = targetTitle;
        params.extra = extra;
        params.hasEntity = false;
        params.commentType = commentType;
        params.commentKey = targetId;
        params.hideGifPic = hideGifPic;
        return params;
    }
    /**
     * Same as createParams, plus parentId. The getter for parentId is the only way to read it
     * back.
     */
    public static CommentParams createParamsWithQuery(String targetId, String parentId, String targetTitle, int commentType, String extra) {
        CommentParams params = new CommentParams();
        params.targetId = targetId;
        params.parentId = parentId;
        params.sourceTitle = targetTitle;
        params.extra = extra;
        params.hasEntity = false;
        params.commentType = commentType;
        params.commentKey = targetId;
        return params;
    }

    /**
     * Copies size and type from the GIF, taking both gifUrl and gifThumbUrl from getUrl. A null
     * argument returns the params unchanged.
     */
    public static CommentParams applyGifEntity(CommentParams commentParams, GifEntity gifEntity) {
        if (commentParams != null && gifEntity != null)
        {
            commentParams.gifHeight = gifEntity.getHeight();
            commentParams.gifWidth = gifEntity.getWidth();
            commentParams.gifOtype = gifEntity.getOtype();
            commentParams.gifThumbUrl = gifEntity.getUrl();
            commentParams.gifUrl = gifEntity.getUrl();
        }
        return commentParams;
    }

    /**
     * 由主评论参数创建子评论参数
     */
    public static CommentParams createEntityParams(String parent, CommentEntity entity) {
        CommentParams params = new CommentParams();
        params.targetId = parent;
        params.entity = entity;
        params.hideGifPic = entity.isHideGifPic;
        params.hasEntity = true;
        return params;
    }

    /**
     * 创建子评论参数
     */
    public static CommentParams createReplyParams(String detailId, String parentId, CommentEntity entity) {
        CommentParams params = new CommentParams();
        params.targetId = detailId;
        if (DebugLog.debugEnabled)
            DebugLog.info("handyCommentParams", "createCommentReplyParams  replyid " + parentId);
        params.entity = entity;
        if (!TextUtils.isEmpty(parentId)) {
            params.replyId = parentId;
        }
        params.hasEntity = true;
        params.hideGifPic = entity.isHideGifPic;

        return params;
    }

    /**
     * Empty or null ids never match, so two params that both have targetId "" are not the same
     * target.
     */
    private static boolean isSameTarget(CommentParams c1, CommentParams c2) {
        boolean ret = false;
        if (c1 != null && c2 != null) {
            String t1 = c1.getTargetId();
            String t2 = c2.getTargetId();
            if (!TextUtils.isEmpty(t1) && !TextUtils.isEmpty(t2)) {
                if (t1.equals(t2)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * With the same target, both entities null counts as the same. Both present counts as the same
     * only when their ids are non-empty and equal; one null and one present is different. For
     * example, target "a" with entity ids "7" and "7" matches, while "7" and "" does not.
     */
    public static boolean isSameComment(CommentParams c1, CommentParams c2) {
        boolean ret = false;
        if (isSameTarget(c1, c2)) {
            CommentEntity e1 = c1.entity;
            CommentEntity e2 = c2.entity;
            if (e1 != null && e2 != null) {
                String id1 = e1.getId();
                String id2 = e2.getId();
                if (!TextUtils.isEmpty(id1) && !TextUtils.isEmpty(id2)) {
                    if (id1.equals(id2)) {
                        ret = true;
                    }
                }
            } else {
                if (e1 == null && e2 == null) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Public and defaulting to "", unlike the private string fields below it, which can only be
     * set by the factories or the Parcel constructor.
     */
    public String targetId = "";
    private String parentId = "";
    private String replyId = "";
    private String sourceTitle = "";
    private String extra = "";
    public int commentType;
    public CommentEntity entity;
    public String commentKey;
    public boolean hasEntity;
    public int gifHeight;
    public int gifWidth;
    public int gifOtype;
    public String gifUrl = "";
    public String gifThumbUrl = "";
    public String gifTag = "";
    public String gifType = "";
    public int extraFlag = 0;
    /**
     * Defaults to 1 here, while CommentEntity.isHideGifPic defaults to -1. Entity-based factories
     * copy the entity's value over this default.
     */
    public int hideGifPic = 1;

    public String getParentId() {
        return parentId;
    }


    public String getTargetId() {
        return targetId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getSourceTitle() {

        return sourceTitle;
    }

    public String getExtra() {
        return extra;
    }

    public int getCommentType() {
        return commentType;
    }

    /**
     * Must mirror writeToParcel field for field; the nested entity is rebuilt through
     * CommentEntity's CREATOR using its class loader.
     */
    protected CommentParams(Parcel in) {
        targetId = in.readString();
        parentId = in.readString();
        replyId = in.readString();
        sourceTitle = in.readString();
        extra = in.readString();
        commentType = in.readInt();
        commentKey = in.readString();
        hasEntity = in.readByte() != 0;
        entity = in.readParcelable(CommentEntity.class.getClassLoader());
        gifHeight = in.readInt();
        gifWidth = in.readInt();
        gifOtype = in.readInt();
        gifTag = in.readString();
        gifType = in.readString();
        gifUrl = in.readString();
        gifThumbUrl = in.readString();
        extraFlag = in.readInt();
        hideGifPic = in.readInt();
    }

    public CommentParams() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeString(parentId);
        dest.writeString(replyId);
        dest.writeString(sourceTitle);
        dest.writeString(extra);
        dest.writeInt(commentType);
        dest.writeString(commentKey);
        dest.writeByte((byte) (hasEntity ? 1 : 0));
        // A null entity is written as a null Parcelable and read back as null.
        dest.writeParcelable(entity, flags);
        dest.writeInt(gifHeight);
        dest.writeInt(gifWidth);
        dest.writeInt(gifOtype);
        dest.writeString(gifTag);
        dest.writeString(gifType);
        dest.writeString(gifUrl);
        dest.writeString(gifThumbUrl);
        dest.writeInt(extraFlag);
        dest.writeInt(hideGifPic);
    }

    public static final Parcelable.Creator<CommentParams> CREATOR = new Parcelable.Creator<CommentParams>() {
        @Override
        public CommentParams createFromParcel(Parcel in) {
            return parcelToParams(in);
        }

        @Override
        public CommentParams[] newArray(int size) {
            return newParamsArray(size);
        }

        public CommentParams parcelToParams(Parcel in) {
            return new CommentParams(in);
        }

        public CommentParams[] newParamsArray(int size) {
            return new CommentParams[size];
        }
    };
}
