package com.evrovan.search.suggestion.item;

import android.content.Context;

import com.taltevel.common.async.http.request.ResponseCallback;

/**
 * 搜索历史相关网络操作
 */
public interface SearchHistoryApi {

    /**
     * 添加搜索历史
     *
     * @param context 上下文
     * @param query 查询内容
     * @param callback 回调
     */
    void addHistory(Context context, String query, ResponseCallback<String> callback);

    /**
     * 从服务器删除搜索历史
     *
     * @param context 上下文
     * @param id 对用户做唯一标识
     * @param query 删除的记录
     * @param callback 回调
     */
    void batchAddHistory(Context context, String id, String query, ResponseCallback<String> callback);

    /**
     * 从网络同步历史记录回来
     *
     * @param context 上下文
     * @param callback 回调函数
     */
    void queryHistory(Context context, String userId, int needCount, boolean needTemp, ResponseCallback<String> callback);

    /**
     * 批量上传搜索历史
     *
     * @param context 上下文
     * @param delRecords 上传的历史记录 json
     * @param callback 回调
     */
    void deleteHistory(Context context, String delRecords, ResponseCallback<String> callback);

}
