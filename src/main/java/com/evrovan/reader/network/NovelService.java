/*
 * Declares the asynchronous backend calls the reader makes: search recommendations, recommended
 * and category novel lists, payment state, shelf deletion and fetch, Sodou exchange and balance,
 * special-pay results, vouchers and pay items. Each method takes a Context first and a
 * ResponseCallback last, whose type matches the result wrapped in the returned HttpCall. A caller
 * therefore receives the result through the callback and also keeps a handle on the call.
 */
package com.evrovan.reader.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evrovan.reader.bean.ExchangeSodouInfo;
import com.evrovan.reader.bean.NovelSearchRecommandInfo;
import com.evrovan.reader.bean.NovelSodouBean;
import com.evrovan.reader.bean.PayItem;
import com.evrovan.reader.voucher.VoucherListBean;
import com.evrovan.search.card.item.NovelItem;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.List;

public interface NovelService {
    // 搜索推荐
    HttpCall<NovelSearchRecommandInfo> fetchSearchRecommend(Context context, ResponseCallback<NovelSearchRecommandInfo> callback);

    // 推荐书籍列表
    HttpCall<List<NovelItem>> fetchRecommendNovels(Context context, int pageIndex, int pageSize, ResponseCallback<List<NovelItem>> callback);

    // 获取小说列表
    HttpCall<List<NovelItem>> fetchNovelList(Context context, int catid, int pageSize, ResponseCallback<List<NovelItem>> callback);

    // 获取小说的支付状态
    HttpCall<Boolean> checkNovelState(Context context, @NonNull String novelId, ResponseCallback<Boolean> callback);

    // 删除小说
    HttpCall<Boolean> deleteNovelFromShelf(Context context, String nodeId,
                                           ResponseCallback<Boolean> responseCallback);

    /**
     * The amount is passed as a string together with the user's uid and token.
     */
    HttpCall<ExchangeSodouInfo> exchangeSodou(Context context, String uid, String token, String sodouCount, ResponseCallback<ExchangeSodouInfo> responseCallback);
    /**
     * Takes a cookie in addition to uid and token.
     */
    HttpCall<NovelSodouBean> fetchSodouBean(Context context, String cookie, String uid, String token, ResponseCallback<NovelSodouBean> responseCallback);
    HttpCall<NovelSpecialPayResult> fetchSpecialPayResult(Context context, String cookie, String specialId, ResponseCallback<NovelSpecialPayResult> responseCallback);
    HttpCall<VoucherListBean> fetchVoucherList(Context context, int status, int page, ResponseCallback<VoucherListBean> responseCallback);
    /**
     * The only call whose result keeps the server's sig and servertime next to the list, through
     * SignedResponse.
     */
    HttpCall<SignedResponse<List<NovelItem>>> fetchNovelShelf(Context context, String cookie, ResponseCallback<SignedResponse<List<NovelItem>>> responseCallback);

    /**
     * Asks for vouchers usable for a given category id and price.
     */
    HttpCall<VoucherListBean> fetchUsableVouchers(Context context, int catId, int price, ResponseCallback<VoucherListBean> responseCallback);
    HttpCall<List<PayItem>> fetchPayItems(Context context, String venderUid,
                                         ResponseCallback<List<PayItem>> responseCallback);

    /**
     * The Sodou and VIP pay-item lists are paged by index and size, while fetchPayItems takes a
     * vendor uid instead.
     */
    HttpCall<List<PayItem>> fetchSodouPayItems(Context context, int pageIndex, int pageSize, ResponseCallback<List<PayItem>> callback);
    // vip
    HttpCall<List<PayItem>> fetchVipPayItems(Context context, int pageIndex, int pageSize, ResponseCallback<List<PayItem>> callback);


    HttpCall<VoucherListBean> fetchExpiredVouchers(Context context, int page, int pageIndex, ResponseCallback<VoucherListBean> responseCallback);
}
