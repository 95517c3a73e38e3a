package com.evrovan.weixintopic.read.comment.api;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the comment requests used by the screens. Each call is handed to the CommentApi;
 * the caller's argument order (title before url) is mapped onto the API's (url before title).
 */
public class CommentRequestManager {

    private static CommentRequestManager instance;

    private final CommentApi api;

    CommentRequestManager(CommentApi api) {
        this.api = api;
    }

    public static synchronized CommentRequestManager getInstance() {
        if (instance == null) {
            instance = new CommentRequestManager(new CommentApiImpl());
        }
        return instance;
    }

    /**
     * A manager of its own, for a caller that does not share the common one.
     */
    public static CommentRequestManager create() {
        return new CommentRequestManager(new CommentApiImpl());
    }

    // ---- article comments ------------------------------------------------------------------

    public void requestCommentCount(String topicId, int topicType, String title, String url, ResponseCallback<CommentCount> callback) {
        api.loadCommentSummary(topicId, topicType, url, title, callback);
    }

    public void fetchCommentCounts(List<String> topics, Boolean isHot, ResponseCallback<JSONObject> callback) {
        api.loadCommentAbstracts(topics, isHot, callback);
    }

    public void loadComments(String topicId, int topicType, int pageNo, int pageSize, String title, String url,
                             long lastTime, boolean isV2, ResponseCallback<CommentListResult> callback) {
        api.loadArticleComments(topicId, topicType, pageNo, pageSize, url, title, lastTime, isV2, callback);
    }

    public void loadComments(String topicId, int topicType, int pageNo, int pageSize, String title, String url,
                             ResponseCallback<CommentListResult> callback) {
        api.loadArticleCommentsFirstPage(topicId, topicType, pageNo, pageSize, url, title, callback);
    }

    /**
     * The replies to one comment.
     */
    public void loadComments(String commentId, int pageNo, int pageSize, ResponseCallback<CommentListResult> callback) {
        api.loadReplies(commentId, pageNo, pageSize, callback);
    }

    public void getCommentReplies(String commentId, int pageNo, int pageSize, ResponseCallback<CommentListResult> callback) {
        api.loadReplies(commentId, pageNo, pageSize, callback);
    }

    public void requestSentComments(int pageNo, int pageSize, ResponseCallback<CommentListResult> callback) {
        api.loadUserComments(pageNo, pageSize, callback);
    }

    public void requestReceivedComments(int pageNo, int pageSize, ResponseCallback<CommentListResult> callback) {
        api.loadUserReplies(pageNo, pageSize, callback);
    }

    // ---- novel comments ----------------------------------------------------------------------

    public void requestComments(String topicId, int topicType, int pageNo, int pageSize, String title, String url,
                                long lastTime, ResponseCallback<CommentData> callback) {
        api.loadNovelComments(topicId, topicType, pageNo, pageSize, url, title, lastTime, callback);
    }

    public void requestComments(int pageNo, int pageSize, NewsEntity entity, ResponseCallback<NovelRecommendCommentBean> callback) {
        api.loadLivelyNovelComments(pageNo, pageSize, entity, callback);
    }

    // ---- writing -------------------------------------------------------------------------------

    /**
     * parentId goes where the API takes the topic author, which it sends for topic type 4 only.
     */
    public void postComment(String topicId, String content, String parentId, String title, String url, int topicType,
                            ResponseCallback<LabelEntity> callback) {
        api.postArticleCommentPlain(topicId, content, parentId, title, url, topicType, callback);
    }

    public void submitComment(String topicId, String content, String parentId, String title, String url, int topicType,
                              ResponseCallback<LabelEntity> callback) {
        api.postArticleCommentPlain(topicId, content, parentId, title, url, topicType, callback);
    }

    public void sendComment(String topicId, String content, String parentId, String title, String url, int topicType,
                            ResponseCallback<LabelEntity> callback, GifEntity gifEntity) {
        api.postArticleComment(topicId, content, parentId, title, url, topicType, callback, gifEntity);
    }

    public void sendImageComment(byte[] bytes, String topicId, String content, String parentId, String title, String url,
                                 int topicType, ResponseCallback<LabelEntity> callback) {
        api.postArticleCommentImage(bytes, topicId, content, parentId, title, url, topicType, callback);
    }

    public void postReply(CommentParams params, String content, ResponseCallback<LabelEntity> callback) {
        api.postReply(params, content, callback);
    }

    public void sendReply(CommentParams params, String content, ResponseCallback<LabelEntity> callback, GifEntity gifEntity) {
        api.postReplyWithImage(params, content, callback, gifEntity);
    }

    public void sendImageReply(byte[] bytes, CommentParams params, String content, ResponseCallback<LabelEntity> callback) {
        api.postReplyImage(bytes, params, content, callback);
    }

    public void reportComment(String commentId, String tip, ResponseCallback<Integer> callback) {
        api.reportComment(commentId, tip, callback);
    }

    /**
     * The callback is told through the raw response whether the server removed the comment.
     */
    public void deleteComment(String commentId, ResponseCallback<Integer> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("comment_id", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonApi.postRequestTyped(SogouApplication.getInstance(), "resource/comment/delete", json.toString(),
                new com.evrovan.weixintopic.ResponseConverter<Integer>() {
                    @Override
                    public Integer convertDataJson(JSONObject data) throws JSONException {
                        return data.optInt("status");
                    }
                }, callback);
    }

    // ---- likes ---------------------------------------------------------------------------------

    /**
     * The user's like state and the like count of an article.
     */
    public void loadLikeNum(String topicId, ResponseCallback<ArticleLike> callback) {
        api.likeArticle(topicId, callback);
    }

    public void likeArticle(String topicId, String title, String url, String appendix, ResponseCallback<Integer> callback) {
        api.supportArticle(topicId, title, url, appendix, callback);
    }

    public void like(String topicId, String title, String url, String appendix, ResponseCallback<Integer> callback) {
        api.supportArticle(topicId, title, url, appendix, callback);
    }

    public void requestLike(String topicId, String title, String url, String appendix, ResponseCallback<Integer> callback) {
        api.supportArticle(topicId, title, url, appendix, callback);
    }

    public void likeComment(String topicId, String title, String url, String appendix, ResponseCallback<Integer> callback) {
        api.supportArticle(topicId, title, url, appendix, callback);
    }

    public void likeComment(String commentId, ResponseCallback<Integer> callback) {
        api.supportComment(commentId, callback);
    }

    public void sendSupport(String topicId, String title, String url, String appendix, ResponseCallback<Integer> callback) {
        api.supportArticle(topicId, title, url, appendix, callback);
    }

    public void sendSupport(String topicId, String title, String url, String appendix, ResponseCallback<Integer> callback, int action) {
        api.supportArticleWithAction(topicId, title, url, appendix, callback, action);
    }
}
