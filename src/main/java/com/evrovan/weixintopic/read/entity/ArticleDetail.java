/*
 * Holds everything an article detail screen shows besides the article body: related, recommended
 * and popular news lists, subscription accounts, comments and hot comments, summary info and a
 * page title. The plain fields are filled by one of the two constructors or assigned directly, and
 * any of the nullable lists may be absent.
 */
package com.evrovan.weixintopic.read.entity;

import android.support.annotation.Nullable;

import java.util.List;

public class ArticleDetail {
	/**
	 * Neither constructor sets info or timestamp, so they stay null and 0 until assigned directly.
	 */
	public CommentCount info;
    public long timestamp;

    @Nullable
    public List<NewsEntity> relatedList;

    @Nullable
    public List<NewsEntity> recommendList;

    /**
     * 热榜
     */
    @Nullable
    public List<NewsEntity> popularList;

    @Nullable
    public List<SubscribeAccount> subscribeList;
    @Nullable
    public List<CommentEntity> commentList;

    public ArticleSummaryInfo pageInfo;

    @Nullable
    public List<CommentEntity> hotCommentList;
    public String pageTitle;

    /**
     * Sets only relatedList; every other list, pageInfo and pageTitle stay null, which is why
     * those fields are marked nullable.
     */
    public ArticleDetail(List<NewsEntity> newsList) {
        this.relatedList = newsList;
    }

    public ArticleDetail(List<NewsEntity> relatedList,
                         List<NewsEntity> recommendList,
                         List<NewsEntity> popularList,
                         List<SubscribeAccount> subscribeList,
                         List<CommentEntity> commentList,
                         ArticleSummaryInfo pageInfo,
                         List<CommentEntity> hotCommentList,
                         String pageTitle) {
        this.relatedList = relatedList;
        this.recommendList = recommendList;
        this.popularList = popularList;
        this.subscribeList = subscribeList;
        this.commentList = commentList;
        this.pageInfo = pageInfo;
        this.hotCommentList = hotCommentList;
        this.pageTitle = pageTitle;
    }

}
