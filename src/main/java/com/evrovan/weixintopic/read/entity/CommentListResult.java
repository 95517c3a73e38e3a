/*
 * Parses a comment-list response: status from the top level, counts from result.abstract, entries
 * from the array under the given key, and for "replys" also the parent comment. Any exception
 * inside parse makes it return null instead of a partial result.
 */
package com.evrovan.weixintopic.read.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListResult {

    public List<CommentEntity> comments = new ArrayList<CommentEntity>();
    CommentCount abstractInfo;
    public CommentEntity replyComment;
    public int status;

    /**
     * key selects which array under "result" holds the entries; num is passed on as the count key
     * for CommentCount.fromJson.
     */
    public static CommentListResult parse(JSONObject json, String key, String num) throws Exception {
        CommentListResult result = null;

        try {
            result = new CommentListResult();
            JSONObject resultJson = json.optJSONObject("result");
            // Status is read from the outer object, not from "result".
            result.status = json.optInt("status");
            result.abstractInfo = CommentCount.fromJson(resultJson.optJSONObject("abstract"), num);

            if (key.equals("replys")) {
                JSONObject replyJson = resultJson.optJSONObject("comment");
                if (replyJson != null)
                    result.replyComment = CommentEntity.fromJson(replyJson);

            }
            JSONArray list = resultJson.optJSONArray(key);
            if (list != null) {
                for (int i = 0; i < list.length(); ++i) {
                    CommentEntity c = CommentEntity.fromJson(list.optJSONObject(i));
                    // Entries for which CommentEntity.fromJson returns null are skipped, so
                    // comments may be shorter than the array.
                    if (c != null) {
                        result.comments.add(c);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // For example, a response without "result" leaves resultJson null, the next call
            // throws, and the caller gets null.
            result = null;
        }

        return result;
    }

    public CommentCount getAbstractInfo() {
        return abstractInfo;
    }

    public void setAbstractInfo(CommentCount abstractInfo) {
        this.abstractInfo = abstractInfo;
    }
}
