package com.video.player.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析搜狐视频播放地址的参数（如 vid、site）。
 */
public class SohuUrlParser {

    /** url 的查询参数，重名取第一个；url 为空或解析失败时为空 Map。 */
    public static Map<String, String> parse(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (UnsupportedOperationException e) {
            // 不是分层的 uri（如 mailto:），没有查询参数
        }
        return params;
    }
}
