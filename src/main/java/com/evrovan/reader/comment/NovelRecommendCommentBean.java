package com.evrovan.reader.comment;

import com.evrovan.base.GsonBean;

import java.util.ArrayList;

/**
 * One page of the novels with lively comments.
 */
public class NovelRecommendCommentBean implements GsonBean {

    public int status;
    public Result result;

    public static class Result implements GsonBean {
        public ArrayList<NovelRecommendCommentItem> novels;
    }
}
