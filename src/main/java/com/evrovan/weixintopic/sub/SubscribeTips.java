/*
 * Chooses and shows toast messages for subscribe and unsubscribe outcomes, and checks whether a
 * feed list holds any item of a valid type.
 */
package com.evrovan.weixintopic.sub;

import android.content.Context;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.FeedItem;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 订阅结果的提示
 */
public class SubscribeTips {
    /**
     * 判定列表中是否有任一条目的类型有效
     */
    public static boolean hasSubscribed(ArrayList<FeedItem> feedItems) {
        // Null or empty lists count as not subscribed.
        if (ListUtils2.isEmpty(feedItems)) {
            return false;
        }
        for (FeedItem feedItem : feedItems) {
            if (feedItem.hasValidType()) {
                return true;
            }
        }
        return false;
    }

    public static void showSubscribeResult(boolean success, boolean limitError, boolean subscribe, Context context) {
        if (success) {
            ToastUtils.showToast(context, subscribe ? R.string.weixin_sub_success_tip : R.string.weixin_unsub_success_tip);
        } else {
            // For example success false, limitError true and subscribe true shows the too-many
            // tip, while a failed unsubscribe shows the unsubscribe failure tip whatever
            // limitError says.
            if (subscribe) {
                showSubscribeFail(limitError, context);
            } else {
                ToastUtils.showToast(context, R.string.weixin_unsub_fail_tip);
            }
        }
    }

    /**
     * 显示订阅失败的提示
     * @param toomuch true 表示订阅数量超出上限
     */
    public static void showSubscribeFail(boolean toomuch, Context c) {
        // toomuch picks the limit message; otherwise the generic failure message is shown.
        ToastUtils.showToast(c, toomuch ? R.string.weixin_sub_toomuch_fail_tip : R.string.weixin_sub_fail_tip);
    }
}
