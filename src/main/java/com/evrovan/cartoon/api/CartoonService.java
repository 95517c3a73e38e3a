package com.evrovan.cartoon.api;

import android.content.Context;

import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.search.card.item.CartoonItem;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 动漫网络接口类
 */

public interface CartoonService {

    /**
     * 推荐卡片
     */
    HttpCall<ApiResult<CartoonCardEntry>> fetchCartoonCards(Context context, ResponseCallback<ApiResult<CartoonCardEntry>> callback);


    /**
     * 添加动漫
     */
    HttpCall<ApiResult<CartoonCardEntry>> addCartoonCard(Context context, String itemId, ResponseCallback<ApiResult<CartoonCardEntry>> callback);

    /**
     * 获取动漫订阅列表

     */
    HttpCall<List<CartoonItem>> getSubscribedCartoons(Context context, ResponseCallback<List<CartoonItem>> callback);

    /**
     * 删除动漫卡片
     *
     * @param context  上下文
     * @param callback 删除动漫卡片回调
     */
    HttpCall<ApiResult<Boolean>> deleteCartoonCard(Context context, String itemId, ResponseCallback<ApiResult<Boolean>> callback);

    /**
     * 订阅动漫
     */
    HttpCall<JSONObject> subscribeCartoon(Context context, CartoonItem subsItem, ResponseCallback<JSONObject> callback);

    /**
     * 是否订阅动漫
     */
    HttpCall<JSONObject> checkSubscribed(Context context, String itemId, ResponseCallback<JSONObject> callback);
}
