/*
 * Static wrappers that record category/action statistics events through DataSend. reportWithParams
 * also sends an event id and map to UmengStat first, then joins its extra values for the internal
 * report.
 */
package com.evrovan.app.stats;

import java.util.HashMap;

public class EventReporter {

    public static void report(String cate, String action) {
        DataSend.sendLogPair(cate, action);
    }

    public static void reportWithTag(String cate, String action, String tag) {
        DataSend.sendLogPair(cate, action);
    }

    /**
     * 同时上报内部接口和友盟
     * @param cate 内部统计类别
     * @param action 内部统计事件
     * @param event 友盟事件id
     * @param tag 上报友盟时的参数
     * @param values 对应内部接口中的取值列表
     */
    public static void reportWithParams(String cate, String action, String event, HashMap<String,String> tag, String... values) {
        //上报umeng
        UmengStat.onEventWithMap(event, tag);
        // With null or no values, the internal report carries an empty string.
        String value = "";
        if (values != null && values.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String i : values) {
                sb.append(i).append(";");
            }
            // This drops the trailing separator, so ("a","b") gives "a;b;" and then "a;b". The
            // length check above keeps this off an empty builder.
            sb.deleteCharAt(sb.length()-1);
            value = sb.toString();
        }
        //上报内部接口
        DataSend.sendLogWithValue(cate, action, value);
    }
}
