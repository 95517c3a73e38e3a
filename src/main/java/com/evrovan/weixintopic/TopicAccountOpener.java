package com.evrovan.weixintopic;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.weixintopic.sub.AddSubAccountActivity;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Opens the H5 page of the subscription accounts ("more accounts", channel header entrances, the
 * push action 13) with the client's common parameters appended as "req", as SubDetailActivity does.
 */
public class TopicAccountOpener {

    public static void openSignedUrl(String targetUrl, String title, Context context, boolean fromPush) {
        if (context == null || TextUtils.isEmpty(targetUrl)) {
            return;
        }
        AddSubAccountActivity.openUrl(context, title, signUrl(targetUrl),
                fromPush ? AddSubAccountActivity.FROM_PUSH : AddSubAccountActivity.FROM_WECHAT_TOPIC_LIST_HEADER,
                true, false);
    }

    static String signUrl(String targetUrl) {
        try {
            JSONObject json = new JSONObject();
            TopicUtils.fillCommonParams(json);
            return targetUrl + (targetUrl.contains("?") ? "&" : "?") + "req="
                    + URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return targetUrl;
        }
    }
}
