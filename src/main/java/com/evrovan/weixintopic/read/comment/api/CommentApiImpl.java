/*
 * Implements the comment, reply, report and article-like calls on top of the shared CommonApi
 * request helpers. Each public method builds either a JSON body or a query-parameter map and picks
 * a relative endpoint path. It then hands the request to CommonApi with a converter that turns the
 * raw response into the typed value the caller's ResponseCallback receives. Posting converters
 * never throw on a bad status; they return a LabelEntity that carries the server message and
 * status. Loading converters throw whenever the status check fails or parsing yields nothing.
 * Successful comment and reply loads also post their parsed count on the CommentEventBus before
 * returning.
 */
package com.evrovan.weixintopic.read.comment.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.GsonProvider;
import com.evrovan.reader.comment.CommentData;
import com.evrovan.reader.comment.NovelRecommendCommentBean;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.comment.event.CommentEventBus;
import com.evrovan.weixintopic.read.entity.ArticleLike;
import com.evrovan.weixintopic.read.entity.CommentCount;
import com.evrovan.weixintopic.read.entity.CommentListResult;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.GifEntity;
import com.evrovan.weixintopic.read.entity.LabelEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.DefaultResponse;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.util.ListUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls do not share state; each request's context lives only in the final
 * locals its anonymous converter captures.
 */
class CommentApiImpl  implements CommentApi {
    @Override
    @NonNull
    public void loadCommentSummary(String topicId, final int topicType, String topicUrl, String topicTitle, final ResponseCallback<CommentCount> callback) {
        // Requests page 0 with page size 0 through the v2 list endpoint with time_guard 0, only to
        // read the summary counts. topicUrl and topicTitle are forwarded, but the list loader does
        // not put them into its parameters.
        loadArticleCommentsFirstPage(topicId, topicType, 0, 0, topicUrl, topicTitle, new ResponseCallback<CommentListResult>() {
            @Override
            public void onResponse(HttpResponse2<CommentListResult> httpResponse) {
                // With a null callback the request still runs, and its converter still broadcasts
                // the count event; only this rewrapped result is dropped.
                if (callback != null) {
                    CommentListResult result = httpResponse.getBody();
                    // Rewraps the list response as a count response and keeps the raw response and
                    // throwable, so a failed load still reports its error. When the body is null
                    // the count handed on is null too.
                    DefaultResponse<CommentCount> res = new DefaultResponse<CommentCount>(
                            result != null ? result.getAbstractInfo() : null,
                            httpResponse.getRawResponse(),
                            httpResponse.getThrowable());
                    callback.onResponse(res);
                }
            }
        });
    }

    @NonNull
    @Override
    public void postArticleCommentPlain(String topicId, String content, String topicAuthor, String topicTitle, String topicUrl, int topicType,
            ResponseCallback<LabelEntity> callback) {
        // Same path as the GIF variant with a null image, so no "img" key is written.
        sendArticleComment(topicId, content, callback, topicAuthor, topicTitle, topicUrl, topicType, null);
    }

    @NonNull
    @Override
    public void postArticleComment(String topicId, String content, String topicAuthor, String topicTitle, String topicUrl, int topicType,
                                   ResponseCallback<LabelEntity> callback, GifEntity gifEntity) {
        // Delegates with the caller's argument order rearranged to match the private helper's
        // signature.
        sendArticleComment(topicId, content, callback, topicAuthor, topicTitle, topicUrl, topicType, gifEntity);
    }

    @NonNull
    @Override
    public void postReplyWithImage(final CommentParams params, String content, ResponseCallback<LabelEntity> callback, GifEntity gifEntity) {
        JSONObject json = new JSONObject();
        try {
            // A non-empty reply id means the user is answering a reply inside a thread: comment_id
            // becomes the target id and reply_id the reply itself. Otherwise comment_id is the
            // top-level comment's entity id. For example, an empty reply id with entity id "c9"
            // sends only comment_id "c9".
            if (!TextUtils.isEmpty(params.getReplyId())) {
                json.put("comment_id", params.getTargetId());
                json.put("reply_id", params.getReplyId());
            } else {
                json.put("comment_id", params.entity.id);
            }
            json.put("content", content);
            // crt_cmt carries params.extraFlag; postReply sends no such key.
            json.put("crt_cmt", params.extraFlag);

            // Only a GIF entity adds the nested img object; a non-GIF entity is silently left out
            // of the body.
            if (gifEntity != null && gifEntity.isGif()) {
                JSONObject gifJson = new JSONObject();
                gifJson.put("type", gifEntity.getType());
                gifJson.put("url", gifEntity.getUrl());
                gifJson.put("height", gifEntity.getHeight());
                gifJson.put("width", gifEntity.getWidth());
                json.put("img", gifJson);
            }
        } catch (Exception e) {
            // A failed put is only logged, and the request still goes out with whatever keys were
            // written before the failure.
            e.printStackTrace();
        }
        String url = "resource/comment/reply";
        // The converter parses the raw body itself. The callback therefore receives a LabelEntity
        // even when the server reports failure, as long as the body is valid JSON.
        CommonApi.postRequest(SogouApplication.getInstance(), url, json.toString(), new ResponseConverter() {
            @Override
            public Object convert(ResponseBody response) throws Exception {
                return parseBody(response);
            }

            public LabelEntity parseBody(ResponseBody response) throws Exception {
                // The statistics pair is sent before the body is read, so it fires for every
                // response on such a topic, whether the post succeeded or not.
                if (NovelUtils.isSpecialTopicComment(params.entity)) {
                    DataSend.sendLogPair("49", "55");
                }

                // ResponseBody.string() consumes the stream, so the text is read once and
                // everything below works from this copy.
                String json = response.string();
                JSONObject jsonObject = new JSONObject(json);

                // Success is decided only by the shared status check; the comment id below is read
                // regardless of that result.
                boolean isSuccess = TopicUtils.isStatusSuccess(jsonObject);
                JSONObject body = jsonObject.optJSONObject("result");
                // A missing "result" object yields an empty id rather than a null one, so
                // LabelEntity always gets a non-null string.
                String id = body != null ? body.optString("comment_id") : "";
                LabelEntity labelEntity = new LabelEntity(id, isSuccess);
                // On failure the entity is labelled with the server's msg and status. optInt
                // returns 0 when status is absent, and optString returns "" when msg is absent.
                if (!isSuccess) {
                    labelEntity.setLabel(jsonObject.optString("msg"));
                    labelEntity.setStatus(jsonObject.optInt("status"));
                }
                return labelEntity;

            }
        }, callback);
    }

    /**
     * Uploads the image bytes together with the same comment/reply targeting JSON to the image
     * reply endpoint. No img object is added and no statistics pair is sent.
     */
    @NonNull
    @Override
    public void postReplyImage(byte[] bytes, CommentParams params, String content, ResponseCallback<LabelEntity> callback) {
        // Same targeting rules as postReplyWithImage: comment_id plus reply_id when replying to a
        // reply, otherwise the entity's id alone.
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(params.getReplyId())) {
                json.put("comment_id", params.getTargetId());
                json.put("reply_id", params.getReplyId());
            } else {
                json.put("comment_id", params.entity.id);
            }
            // crt_cmt is sent here as in postReplyWithImage, but the key order differs, which JSON
            // consumers ignore.
            json.put("crt_cmt", params.extraFlag);
            json.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "resource/comment/reply/image";
        // postBytes sends the raw bytes alongside the JSON string; how the two are framed is left
        // to CommonApi.
        CommonApi.postBytes(bytes, SogouApplication.getInstance(), url, json.toString(),
                new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody response) throws Exception {
                        return parseBody(response);
                    }

                    // Produces the same LabelEntity shape as the other posting converters: id on
                    // success, msg and status on failure.
                    public LabelEntity parseBody(ResponseBody response) throws Exception {
                        String json = response.string();
                        JSONObject jsonObject = new JSONObject(json);
                        boolean isSuccess = TopicUtils.isStatusSuccess(jsonObject);
                        JSONObject body = jsonObject.optJSONObject("result");
                        String id = body != null ? body.optString("comment_id") : "";
                        LabelEntity labelEntity = new LabelEntity(id, isSuccess);
                        if (!isSuccess) {
                            labelEntity.setLabel(jsonObject.optString("msg"));
                            labelEntity.setStatus(jsonObject.optInt("status"));
                        }
                        return labelEntity;
                    }
                }, callback);
    }

    /**
     * Posts a new top-level article comment with an attached image. Unlike sendArticleComment, it
     * never adds topic_author, whatever the topic type.
     */
    @Override
    @NonNull
    public void postArticleCommentImage(final byte[] bytes, String topicId, String content, String topicAuthor, String topicTitle, String topicUrl, int topicType, final ResponseCallback<LabelEntity> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
            json.put("topic_url", topicUrl);
            json.put("topic_title", topicTitle);
            json.put("topic_type", topicType);
            json.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the article comment path with an /image suffix; the plain and GIF comment posts use
        // the bare path.
        String url = "resource/article/comment/image";
        CommonApi.postBytes(bytes, SogouApplication.getInstance(), url, json.toString(),
                new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody response) throws Exception {
                        return parseBody(response);
                    }

                    // Sends no statistics pair, unlike the plain article comment converter.
                    public LabelEntity parseBody(ResponseBody response) throws Exception {
                        String json = response.string();
                        JSONObject jsonObject = new JSONObject(json);
                        boolean isSuccess = TopicUtils.isStatusSuccess(jsonObject);
                        JSONObject body = jsonObject.optJSONObject("result");
                        String id = body != null ? body.optString("comment_id") : "";
                        LabelEntity labelEntity = new LabelEntity(id, isSuccess);
                        if (!isSuccess) {
                            labelEntity.setLabel(jsonObject.optString("msg"));
                            labelEntity.setStatus(jsonObject.optInt("status"));
                        }
                        return labelEntity;
                    }
                }, callback);
    }

    /**
     * Shared body builder for plain and GIF article comments. It posts topic identity, type and
     * text, plus the optional author and image, and returns a LabelEntity through the converter
     * below.
     */
    @NonNull
    private void sendArticleComment(String topicId, String content, final ResponseCallback<LabelEntity> callback, String topicAuthor, String topicTitle, String topicUrl, final int topicType, GifEntity gifEntity) {
        // topicUrl and topicTitle are put as given; JSONObject.put removes a key when its value is
        // null, so a null title simply omits topic_title.
        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
            json.put("topic_url", topicUrl);
            json.put("topic_title", topicTitle);
            json.put("topic_type", topicType);
            json.put("content", content);
            json.put("content", content);
            // only topics of type 4 carry the author
            if (4 == topicType) {
                json.put("topic_author", topicAuthor);
            }
            // Same nested img layout as in replies: type, url, height and width taken from the
            // GifEntity.
            if (gifEntity != null && gifEntity.isGif()) {
                JSONObject gifJson = new JSONObject();
                gifJson.put("type", gifEntity.getType());
                gifJson.put("url", gifEntity.getUrl());
                gifJson.put("height", gifEntity.getHeight());
                gifJson.put("width", gifEntity.getWidth());
                json.put("img", gifJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same path string serves the GET list in loadArticleComments; here it is used with
        // POST.
        String url = "resource/article/comment";
        CommonApi.postRequest(SogouApplication.getInstance(), url, json.toString(),
                new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody response) throws Exception {
                        return parseBody(response);
                    }

                    public LabelEntity parseBody(ResponseBody response) throws Exception {
                        // topicType is captured as a final local so the converter can check it.
                        // Only types 2 and 3 send the statistics pair, again before the body is
                        // parsed.
                        if (2 == topicType || 3 == topicType) {
                            DataSend.sendLogPair("49", "52");
                        }
                        String json = response.string();
                        JSONObject jsonObject = new JSONObject(json);
                        boolean isSuccess = TopicUtils.isStatusSuccess(jsonObject);
                        JSONObject body = jsonObject.optJSONObject("result");
                        String id = body != null ? body.optString("comment_id") : "";
                        LabelEntity labelEntity = new LabelEntity(id, isSuccess);
                        if (!isSuccess) {
                            labelEntity.setLabel(jsonObject.optString("msg"));
                            labelEntity.setStatus(jsonObject.optInt("status"));
                        }
                        return labelEntity;
                    }
                }, callback);
    }

    /**
     * Loads one page of article comments. With isV2 it also sends lastTime as time_guard and
     * switches to the v2 path. For example, pageNo 2, pageSize 20, lastTime 500 and isV2 true send
     * page_no "2", page_size "20" and time_guard "500" to resource/article/comment/v2.
     */
    @Override
    public void loadArticleComments(final String topicId, int topicType, int pageNo, int pageSize, String topicUrl, String topicTitle, long lastTime, boolean isV2, final ResponseCallback<CommentListResult> callback) {
        // Every value is a string because the GET helper takes a String-to-String map; page
        // numbers are formatted by string concatenation.
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("topic_type", String.valueOf(topicType));
        params.put("page_no", "" + pageNo);
        params.put("page_size", "" + pageSize);
        String url = "resource/article/comment";
        // Without v2, lastTime is ignored entirely and no time_guard key is sent.
        if (isV2) {
            params.put("time_guard", "" + lastTime);
            url = "resource/article/comment/v2";
        }
        CommonApi.getRequest(SogouApplication.getInstance(), url, new ResponseConverter() {
            @Override
            public Object convert(ResponseBody response) throws Exception {
                return parseBody(response);
            }

            public CommentListResult parseBody(ResponseBody response) throws Exception {
                String json = response.string();
                JSONObject jsonObject = new JSONObject(json);

                // A non-success status turns into an exception, so the callback receives a
                // throwable and no body rather than a partial list.
                if (!TopicUtils.isStatusSuccess(jsonObject)) {
                    throw new Exception("result error");
                }

                // Reads the list from "comments" and the total from "comment_sum"; a null parse is
                // treated the same as a bad status.
                CommentListResult result = CommentListResult.parse(jsonObject, "comments", "comment_sum");
                if (result == null) {
                    throw new Exception("result error");
                }

                // The count object's summary field is overwritten with the topic id before it is
                // broadcast and returned.
                CommentCount abstractInfo = result.getAbstractInfo();
                abstractInfo.summary = topicId;
                // The event is posted inside the converter, so listeners are notified before the
                // caller's callback sees the result.
                CommentEventBus.getInstance().post(new CommentEvent(1, abstractInfo, 1));
                return result;
            }
        }, params, callback);
    }

    @NonNull
    @Override
    public void loadArticleCommentsFirstPage(final String topicId, int topicType, int pageNo, int pageSize, String topicUrl, String topicTitle, final ResponseCallback<CommentListResult> callback) {
        loadArticleComments(topicId, topicType, pageNo, pageSize, topicUrl, topicTitle, 0, true, callback);
    }

    @Override
    @NonNull
    public void loadNovelComments(final String topicId, int topicType, int pageNo, int pageSize, String topicUrl, String topicTitle, long lastTime, final ResponseCallback<CommentData> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("topic_type", String.valueOf(topicType));
        params.put("page_no", "" + pageNo);
        params.put("page_size", "" + pageSize);
        params.put("time_guard", "" + lastTime);
        String url = "resource/novel/comment";
        CommonApi.getRequest(SogouApplication.getInstance(), url, new ResponseConverter() {
            @Override
            public Object convert(ResponseBody response) throws Exception {
                return parseBody(response);
            }

            public CommentData parseBody(ResponseBody response) throws Exception {
                String json = response.string();
                JSONObject jsonObject = new JSONObject(json);

                if (!TopicUtils.isStatusSuccess(jsonObject)) {
                    throw new Exception("result error");
                }
                CommentData data = new CommentData();
                // This first parse supplies both a list and the comment_sum count that becomes
                // data.page and the broadcast event.
                CommentListResult result = CommentListResult.parse(jsonObject, "comments", "comment_sum");
                if (result == null) {
                    throw new Exception("result error");
                }
                // The callers (NovelHotCommentFrag, NovelWebViewActivity) show data.comments as the
                // hot section and page through data.hotComments, so the two keys are stored crosswise.
                data.hotComments = result.comments;
                // Parses the same JSON again for the hot_comments list; only its list is kept, and
                // its count is discarded.
                CommentListResult commentListResult = CommentListResult.parse(jsonObject, "hot_comments", "comment_sum");
                data.comments = commentListResult.comments;
                CommentCount abstractInfo = result.getAbstractInfo();
                abstractInfo.summary = topicId;
                // The page info is the count from the "comments" parse, tagged with the topic id.
                data.page = abstractInfo;

                // Broadcast happens before returning, as in the article loader.
                CommentEventBus.getInstance().post(new CommentEvent(1, abstractInfo, 1));
                return data;
            }
        }, params, callback);
    }

    @NonNull
    @Override
    public void loadCommentAbstracts(List<String> topics, Boolean isHot, final ResponseCallback<JSONObject> callback) {
        if (!ListUtils2.isEmpty(topics)) {
            JSONArray ar = new JSONArray();
            // All ids go into one query value as a JSON array string: the list ["a","b"] is sent
            // as topic_id=["a","b"].
            for (int i = 0; i < topics.size(); i++) {
                ar.put(topics.get(i));
            }

            Map<String, String> params = new HashMap<>();
            params.put("topic_id", ar.toString());
            params.put("hot_comment", isHot.toString());
            String url = "resource/article/comment/abstract";
            CommonApi.getRequest(SogouApplication.getInstance(), url, new ResponseConverter() {
                @Override
                public Object convert(ResponseBody response) throws Exception {
                    return parseBody(response);
                }

                public JSONObject parseBody(ResponseBody response) throws Exception {
                    String json = response.string();
                    JSONObject jsonObject = new JSONObject(json);

                    if (!TopicUtils.isStatusSuccess(jsonObject)) {
                        throw new Exception("result error");
                    }
                    // Returns the whole response object unparsed; interpreting the per-topic
                    // abstracts is left to the caller.
                    return jsonObject;
                }
            }, params, callback);
        }
    }

    @Override
    @NonNull
    public void loadReplies(final String commentId, int pageNo, int pageSize, final ResponseCallback<CommentListResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("page_no", "" + pageNo);
        params.put("page_size", "" + pageSize);
        String url = "resource/comment/reply";
        CommonApi.getRequest(SogouApplication.getInstance(), url, new ResponseConverter() {
            @Override
            public Object convert(ResponseBody response) throws Exception {
                return parseBody(response);
            }

            public CommentListResult parseBody(ResponseBody response) throws Exception {
                String json = response.string();
                JSONObject jsonObject = new JSONObject(json);
                CommentListResult result;
                // Only the success branch parses the list, tags the count with the comment id, and
                // broadcasts it.
                if (TopicUtils.isStatusSuccess(jsonObject)) {
                    result = CommentListResult.parse(jsonObject, "replys", "reply_sum");
                    if (result == null) {
                        throw new Exception("result error");
                    }
                    CommentCount abstractInfo = result.getAbstractInfo();
                    abstractInfo.summary = commentId;
                    CommentEventBus.getInstance().post(new CommentEvent(1, abstractInfo, 1));
                } else {
                    // status 4 is passed on as an empty result instead of an error
                    if (4 == jsonObject.optInt("status", 1)) {
                        // optInt defaults to 1 when status is absent, so a missing status falls to
                        // the error branch. Status 4 yields a fresh result marked with status 4
                        // and whatever else its constructor sets.
                        result = new CommentListResult();
                        result.status = 4;
                    } else {
                        throw new Exception("result error");
                    }
                }
                return result;
            }
        }, params, callback);
    }

    @Override
    @NonNull
    public void loadUserComments(int pageNo, int pageSize, final ResponseCallback<CommentListResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page_no", "" + pageNo);
        params.put("page_size", "" + pageSize);
        String url = "user/comment";
        CommonApi.getRequest(SogouApplication.getInstance(), url, new ResponseConverter() {
            @Override
            public Object convert(ResponseBody response) throws Exception {
                return parseBody(response);
            }

            public CommentListResult parseBody(ResponseBody response) throws Exception {
                String json = response.string();
                JSONObject jsonObject = new JSONObject(json);
                if (!TopicUtils.isStatusSuccess(jsonObject)) {
                    throw new Exception("result error");
                }
                CommentListResult result = CommentListResult.parse(jsonObject, "comments", "comment_sum");
                if (result == null) {
                    throw new Exception("result error");
                }
                // Unlike the topic loaders, no summary id is assigned before broadcasting.
                CommentCount abstractInfo = result.getAbstractInfo();
                CommentEventBus.getInstance().post(new CommentEvent(1, abstractInfo, 1));
                return result;
            }
        }, params, callback);
    }

    @Override
    @NonNull
    public void loadUserReplies(int pageNo, int pageSize, final ResponseCallback<CommentListResult> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page_no", "" + pageNo);
        params.put("page_size", "" + pageSize);
        String url = "user/comment/reply";
        CommonApi.getRequest(SogouApplication.getInstance(), url, new ResponseConverter() {
            @Override
            public Object convert(ResponseBody response) throws Exception {
                return parseBody(response);
            }

            public CommentListResult parseBody(ResponseBody response) throws Exception {
                String json = response.string();
                JSONObject jsonObject = new JSONObject(json);
                if (!TopicUtils.isStatusSuccess(jsonObject)) {
                    throw new Exception("result error");
                }
                CommentListResult result = CommentListResult.parse(jsonObject, "replys", "reply_sum");
                if (result == null) {
                    throw new Exception("result error");
                }
                CommentCount abstractInfo = result.getAbstractInfo();
                CommentEventBus.getInstance().post(new CommentEvent(1, abstractInfo, 1));
                return result;
            }
        }, params, callback);
    }

    @Override
    public void supportComment(String commentId, final ResponseCallback<Integer> callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", 1);
            json.put("comment_id", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "resource/comment";
        CommonApi.postRequestTyped(SogouApplication.getInstance(), url, json.toString(), new com.evrovan.weixintopic.ResponseConverter<Integer>() {

            @Override
            public Integer convertDataJson(JSONObject data) throws JSONException {
                return parseSupportNum(data);
            }

            public Integer parseSupportNum(JSONObject data) throws JSONException {
                // optInt never throws, so a missing or non-numeric support_num becomes 0 rather
                // than an error.
                return data.optInt("support_num");
            }
        }, callBack);
    }

    @Override
    public void loadSupportCount(String commentId, final ResponseCallback<Integer> callBack) {
        String url = "user/comment";
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);

        CommonApi.postRequestWithParams(SogouApplication.getInstance(), url, null, new com.evrovan.weixintopic.ResponseConverter<Integer>() {
            @Override
            public Integer convertDataJson(JSONObject data) throws JSONException {
                return parseSupportNum(data);
            }

            public Integer parseSupportNum(JSONObject data) throws JSONException {
                return data.optInt("support_num");
            }
        }, params, callBack);
    }

    @Override
    public void reportComment(String commentId, String tip, ResponseCallback<Integer> callBack) {
        JSONObject json = new JSONObject();
        try {
            // An empty or null comment id returns before any request is built or sent.
            if(TextUtils.isEmpty(commentId)){
                return;
            }
            json.put("comment_id", commentId);
            // A null or empty tip is normalised to "", so the tip key is always present in the
            // body.
            if (TextUtils.isEmpty(tip)) {
                json.put("tip", "");
            } else {
                json.put("tip", tip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "resource/comment/tip_off";
        CommonApi.postRequest(SogouApplication.getInstance(),
                url,
                json.toString(),
                new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody response) throws Exception {
                        return parseBody(response);
                    }

                    public LabelEntity parseBody(ResponseBody response) throws Exception {
                        String json = response.string();
                        JSONObject jsonObject = new JSONObject(json);
                        boolean isSuccess = TopicUtils.isStatusSuccess(jsonObject);
                        JSONObject body = jsonObject.optJSONObject("result");
                        String id = body != null ? body.optString("comment_id") : "";
                        LabelEntity labelEntity = new LabelEntity(id, isSuccess);
                        if (!isSuccess) {
                            labelEntity.setLabel(jsonObject.optString("msg"));
                            labelEntity.setStatus(jsonObject.optInt("status"));
                        }
                        return labelEntity;
                    }
                }, null);
    }

    @NonNull
    @Override
    public void postReply(final CommentParams params, String content, ResponseCallback<LabelEntity> callback) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(params.getReplyId())) {
                json.put("comment_id", params.getTargetId());
                json.put("reply_id", params.getReplyId());
            } else {
                json.put("comment_id", params.entity.id);
            }
            json.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "resource/comment/reply";
        CommonApi.postRequest(SogouApplication.getInstance(), url, json.toString(), new ResponseConverter() {
            @Override
            public Object convert(ResponseBody response) throws Exception {
                return parseBody(response);
            }

            // Same response handling as postReplyWithImage, including the statistics pair sent
            // before parsing for special topics.
            public LabelEntity parseBody(ResponseBody response) throws Exception {
                if (NovelUtils.isSpecialTopicComment(params.entity)) {
                    DataSend.sendLogPair("49", "55");
                }

                String json = response.string();
                JSONObject jsonObject = new JSONObject(json);

                boolean isSuccess = TopicUtils.isStatusSuccess(jsonObject);
                JSONObject body = jsonObject.optJSONObject("result");
                String id = body != null ? body.optString("comment_id") : "";
                LabelEntity labelEntity = new LabelEntity(id, isSuccess);
                if (!isSuccess) {
                    labelEntity.setLabel(jsonObject.optString("msg"));
                    labelEntity.setStatus(jsonObject.optInt("status"));
                }
                return labelEntity;

            }
        }, callback);
    }

    @Override
    public void likeArticle(String topicId, final ResponseCallback<ArticleLike> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);

        String url = "resource/article/like";
        CommonApi.getRequest(SogouApplication.getInstance(), url, new com.evrovan.weixintopic.ResponseConverter<ArticleLike>() {

            @Override
            public ArticleLike convertDataJson(JSONObject data) throws JSONException {
                return parseArticleLike(data);
            }

            public ArticleLike parseArticleLike(JSONObject data) throws JSONException {
                return ArticleLike.fromJson(data);
            }
        }, params, callback);
    }

    @Override
    public void supportArticle(String topicId, String topicTitle, String topicUrl, String appendix, ResponseCallback<Integer> callBack) {
        supportArticleWithAction(topicId, topicTitle, topicUrl, appendix, callBack, 1);
    }

    @Override
    public void supportArticleWithAction(String topicId, String topicTitle, String topicUrl, String appendix, ResponseCallback<Integer> callBack, int action) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("topic_id", topicId);
            json.put("topic_url", topicUrl);
            json.put("topic_title", topicTitle);
            json.put("appendix", appendix);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "resource/article/like";
        CommonApi.postRequestTyped(SogouApplication.getInstance(), url, json.toString(), new com.evrovan.weixintopic.ResponseConverter<Integer>() {

            @Override
            public Integer convertDataJson(JSONObject data) throws JSONException {
                return parseSupportNum(data);
            }

            public Integer parseSupportNum(JSONObject data) throws JSONException {
                return data.optInt("support_num");
            }
        }, callBack);
    }

    @Override
    public void loadLivelyNovelComments(int pageNo, int pageSize, NewsEntity entity, final ResponseCallback<NovelRecommendCommentBean> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("novel_id", entity.getDocId());
        params.put("novel_type", String.valueOf(entity.sortOrder));
        params.put("page_size", "" + pageSize);
        params.put("page_no", "" + pageNo);
        String url = "resource/article/lively_novel";
        CommonApi.getRequest(SogouApplication.getInstance(), url, new ResponseConverter() {
            @Override
            public Object convert(ResponseBody response) throws Exception {
                return parseBody(response);
            }

            public NovelRecommendCommentBean parseBody(ResponseBody response) throws Exception {
                // The body string is kept because it is needed twice: once for the status check as
                // a JSONObject, and again as raw text for Gson.
                String json = response.string();
                JSONObject jsonObject = new JSONObject(json);

                if (!TopicUtils.isStatusSuccess(jsonObject)) {
                    throw new Exception("result error");
                }

                // Gson maps the entire response, not just a "result" sub-object, onto
                // NovelRecommendCommentBean; a null mapping is treated as an error.
                NovelRecommendCommentBean result = GsonProvider.getGson().fromJson(json, NovelRecommendCommentBean.class);
                if (result == null) {
                    throw new Exception("result error");
                }

                return result;
            }
        }, params, callBack);
    }
}
