/*
 * Keeps two static maps shared by every caller in the process. One holds upload tasks by a
 * question's upload key, the other holds questions by their search-result question id.
 * ConcurrentHashMap lets threads use both without outside locking. Adding a question resets its
 * status and time, then raises the AnswerState change flag.
 */
package com.obtezo.zuoyeshenqi.afanti.cache;

import com.obtezo.zuoyeshenqi.afanti.basicclass.Question;
import com.obtezo.zuoyeshenqi.afanti.network.UploadTask;
import com.obtezo.zuoyeshenqi.afanti.state.AnswerState;
import com.obtezo.zuoyeshenqi.afanti.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 使用ConcurrentHashMap来作为问题的Cache.
 */
public class QuestionCache {
    private static ConcurrentHashMap<String, UploadTask> uploadTasks = new ConcurrentHashMap<String, UploadTask>();

    /*
    * key=搜索结果题目id，value是Question
    * */
    public static ConcurrentHashMap<Long, Question> questionsById = new ConcurrentHashMap<>();


    /**
     * 通过key获取对应的上传任务.
     *
     * @return 上传任务，id为null时返回null
     */
    public static UploadTask getUploadTask(String id) {
        // ConcurrentHashMap rejects null keys, so a null id is answered here rather than throwing.
        if (id == null) {
            return null;
        }
        return uploadTasks.get(id);
    }

    public static void clear() {
    }

    public static void removeQuestion(long questionId) {
        questionsById.remove(questionId);
    }

    public static void addAnswerQuestion(Question q) {
        if (q != null && q.getSearchResultQuestionId() > 0) {
            q.setStatus(0);
            // 更新时间
            q.setTime(System.currentTimeMillis());
            // An existing entry with the same id is kept, not replaced, though the new object's
            // status and time were still updated and the flag still raised.
            if (questionsById.get(q.getSearchResultQuestionId()) == null) {
                questionsById.put(q.getSearchResultQuestionId(), q);
            }
            // 标记待解答问题已变化
            AnswerState.questionsChanged.set(true);
            LogUtil.d("QuestionCache", "toAnswerQuestionMap size is: " + questionsById.size());
        }
    }

    /**
     * 放入题目对应的上传任务，已有的会先被移除
     *
     * @param q  问题
     * @param ut 对应的上传任务
     */
    public static void putUploadTask(Question q, UploadTask ut) {
        // Both branches end with ut stored under the key. q and ut must be non-null, with a
        // non-null upload key, because the map rejects null keys and values.
        if (uploadTasks.get(q.getUploadKey()) == null) {
            uploadTasks.put(q.getUploadKey(), ut);
        } else {
            removeUploadTask(q);
            uploadTasks.put(q.getUploadKey(), ut);
        }
        LogUtil.d("QuestionCache", "uploadingQuestionMap size is: " + uploadTasks.size());
    }

    /**
     * 移除题目对应的上传任务
     *
     * @param q 问题
     */
    public static void removeUploadTask(Question q) {
        if (q != null && q.getUploadKey() != null) {
            uploadTasks.remove(q.getUploadKey());
        }
    }
}
