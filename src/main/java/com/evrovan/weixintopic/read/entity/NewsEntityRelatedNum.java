/*
 * A count attached to a news item: the count, its meaning text, a type code, and whether the user
 * supported it along with a support count. Type codes 0 to 3 pick which isType check holds.
 * fromJson and toJson use the same five snake_case keys.
 */
package com.evrovan.weixintopic.read.entity;

import com.evrovan.base.GsonBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntityRelatedNum implements GsonBean, Serializable{

    private static final long serialVersionUID = 2904343014662534558L;
    /**
     * Only these four codes match an isType method; any other type matches none.
     */
    private static final int TYPE_READ_NUM = 0;// 阅读数量
    private static final int TYPE_COMMENT_NUM = 1;// 评论数量
    private static final int TYPE_VEDIO_PLAY_NUM = 2;// 视频播放数量
    private static final int TYPE_SUPPORT_NUM = 3;// 支持数量

    private int count;
    private String meaning;
    private int type;
    /**
     * Set only from "is_support" or setSupport, otherwise false.
     */
    private boolean isSupport;
    private int supportNum = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public int getType() {
        return type;
    }

    public boolean isTypeReadNum() {
        return type == TYPE_READ_NUM;
    }

    public boolean isTypeCommentNum() {
        return type == TYPE_COMMENT_NUM;
    }

    public boolean isTypeVedioPlayNum(){
        return type == TYPE_VEDIO_PLAY_NUM;
    }

    public boolean isTypeSupportNum(){
        return type == TYPE_SUPPORT_NUM;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Null or empty json returns null. Each field is set only when its key is present and
     * otherwise keeps its default: count 0, meaning null, type 0, isSupport false, supportNum 0.
     * So {"count":3} gives type 0, and isTypeReadNum returns true.
     */
    public static NewsEntityRelatedNum fromJson(JSONObject json) {
        NewsEntityRelatedNum relNum = null;
        try {
            if (json != null && json.length() > 0) {
                relNum = new NewsEntityRelatedNum();
                if (json.has("count")) {
                    relNum.count = json.optInt("count");
                }
                if (json.has("meaning")) {
                    relNum.meaning = json.optString("meaning");
                }
                if (json.has("type")) {
                    relNum.type = json.optInt("type");
                }
                if (json.has("is_support")) {
                    relNum.isSupport = json.optBoolean("is_support");
                }
                if (json.has("support_num")){
                    relNum.supportNum = json.optInt("support_num");
                }

            }
        } catch (Exception e) {
            // The exception is logged, and the object built so far, or null, is returned.
            e.printStackTrace();
        }
        return relNum;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("count", count);
            json.put("meaning", meaning);
            json.put("type", type);
            json.put("is_support", isSupport);
            json.put("support_num", supportNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String toString() {
        return "NewsEntityRelatedNum{"
                + "count=" + count
                + ", meaning='" + meaning + '\''
                + ", type=" + type
                + ", isSupport='"+isSupport+"',"
                + " supportNum=" + supportNum + '}';
    }

    public int getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(int supportNum) {
        this.supportNum = supportNum;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public void setSupport(boolean isSupport) {
        this.isSupport = isSupport;
    }
}
