/*
 * Holds a comment count and a reply count parsed from one JSON object, plus a public total that
 * fromJson sets to the count, and formats counts as display text.
 */
package com.evrovan.weixintopic.read.entity;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class CommentCount {

    private int count; // 评论数
    private int replyCount;

    public long total = 0;
    public String summary = "";

    public CommentCount() {

    }

    public CommentCount(int count) {
        this.count = count;
    }


    public CommentCount(int count, int likeCount) {
        this.count = count;
        this.replyCount = likeCount;
    }

    public int getCount() {
        return count;

    }

    public int getReplyCount() {
        return replyCount;
    }


    public String getCountText() {
        return formatCount(getCount());
    }

    /**
     * Examples: 5 gives " 5 " padded with spaces, 420 gives "420", 12345 gives 1.2345 formatted as
     * "1.2万", and 990000 or more gives "99万+".
     */
    public static String formatCount(int count) {
        if (count <= 9)
            return " " + count + " ";
        else if (count <= 9999)
            return "" + count;
        else if (count < 990000) {
            DecimalFormat df = new DecimalFormat("#.#万");
            return df.format((float) count / 10000);
        } else
            return "99万+";
    }

    /**
     * num names the key holding the main count, "rec_reply" fills replyCount, and missing keys
     * give 0; json must be non-null.
     */
    public static CommentCount fromJson(JSONObject json, String num) throws Exception {
        int count = json.optInt(num);
        int likeCount = json.optInt("rec_reply");

        CommentCount info = new CommentCount(count, likeCount);
        info.total = count;
        return info;

    }
}
