package com.evrovan.weixintopic.read.comment.api;

import com.evrovan.reader.comment.CommentData;
import com.evrovan.reader.comment.NovelRecommendCommentBean;
import com.evrovan.weixintopic.read.entity.ArticleLike;
import com.evrovan.weixintopic.read.entity.CommentCount;
import com.evrovan.weixintopic.read.entity.CommentListResult;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.GifEntity;
import com.evrovan.weixintopic.read.entity.LabelEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * The comment server's requests: article comments, replies, likes and reports.
 */
public interface CommentApi {

    void loadCommentSummary(String topicId, int topicType, String topicUrl, String topicTitle, ResponseCallback<CommentCount> callback);

    void postArticleCommentPlain(String topicId, String content, String topicAuthor, String topicTitle, String topicUrl, int topicType, ResponseCallback<LabelEntity> callback);

    void postArticleComment(String topicId, String content, String topicAuthor, String topicTitle, String topicUrl, int topicType, ResponseCallback<LabelEntity> callback, GifEntity gifEntity);

    void postReplyWithImage(CommentParams params, String content, ResponseCallback<LabelEntity> callback, GifEntity gifEntity);

    void postReplyImage(byte[] bytes, CommentParams params, String content, ResponseCallback<LabelEntity> callback);

    void postArticleCommentImage(byte[] bytes, String topicId, String content, String topicAuthor, String topicTitle, String topicUrl, int topicType, ResponseCallback<LabelEntity> callback);

    void loadArticleComments(String topicId, int topicType, int pageNo, int pageSize, String topicUrl, String topicTitle, long lastTime, boolean isV2, ResponseCallback<CommentListResult> callback);

    void loadArticleCommentsFirstPage(String topicId, int topicType, int pageNo, int pageSize, String topicUrl, String topicTitle, ResponseCallback<CommentListResult> callback);

    void loadNovelComments(String topicId, int topicType, int pageNo, int pageSize, String topicUrl, String topicTitle, long lastTime, ResponseCallback<CommentData> callback);

    void loadCommentAbstracts(List<String> topics, Boolean isHot, ResponseCallback<JSONObject> callback);

    void loadReplies(String commentId, int pageNo, int pageSize, ResponseCallback<CommentListResult> callback);

    void loadUserComments(int pageNo, int pageSize, ResponseCallback<CommentListResult> callback);

    void loadUserReplies(int pageNo, int pageSize, ResponseCallback<CommentListResult> callback);

    void supportComment(String commentId, ResponseCallback<Integer> callBack);

    void loadSupportCount(String commentId, ResponseCallback<Integer> callBack);

    void reportComment(String commentId, String tip, ResponseCallback<Integer> callBack);

    void postReply(CommentParams params, String content, ResponseCallback<LabelEntity> callback);

    void likeArticle(String topicId, ResponseCallback<ArticleLike> callback);

    void supportArticle(String topicId, String topicTitle, String topicUrl, String appendix, ResponseCallback<Integer> callBack);

    void supportArticleWithAction(String topicId, String topicTitle, String topicUrl, String appendix, ResponseCallback<Integer> callBack, int action);

    void loadLivelyNovelComments(int pageNo, int pageSize, NewsEntity entity, ResponseCallback<NovelRecommendCommentBean> callBack);
}
