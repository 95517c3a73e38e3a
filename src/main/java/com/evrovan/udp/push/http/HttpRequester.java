/*
 * Wraps an HttpRequest so that headers and parameters pass straight through, but sending is gated
 * by FlowStats. When network use is not allowed, the listener is answered at once with status 500
 * and no body, and no request is made.
 */
package com.evrovan.udp.push.http;

import android.content.Context;

import com.evrovan.udp.httprequest.core.HttpCallback;
import com.evrovan.udp.httprequest.core.HttpRequest;
import com.evrovan.udp.push.store.FlowStats;
import com.evrovan.udp.push.util.Logger;

/**
 * HTTP请求提交二次封装
 */
public class HttpRequester {

    /**
     * TAG
     */
    private static final String tag = HttpRequester.class.getSimpleName();

    /**
     * 封装的请求对象
     */
    private HttpRequest request;

    /**
     * 监听回调
     */
    private HttpCallback listener;

    /**
     * 本类使用的Context
     */
    private Context context;

    /**
     * HttpRequester
     */
    public HttpRequester(Context context, String url, int method, HttpCallback listener) {
        this.context = context;
        this.listener = listener;
        this.request = new HttpRequest(0, method, url, listener);

        // 网络流量统计
        FlowStats.getInstance(this.context);
    }

    /**
     * 添加http头信息
     */
    public void addHeader(String exceName, String exceDomain) {
        request.addHeader(exceName, exceDomain);
    }

    /**
     * addParam
     */
    public void addParam(String paramKey, String paramValue) {
        request.addParam(paramKey, paramValue);
    }

    /**
     * execute
     */
    public void execute() {
        // The check runs at each execute, not at construction, so a change in FlowStats between
        // building and sending is respected.
        if (!FlowStats.getInstance(context).isNetworkAllowed()) { // 流量控制模块中，如果网络不允许访问
            Logger.log(context,
                    Logger.format(1, tag + ".execute().httpNetFlowDisable!"));
            if (listener != null) {
                // The 500 reply is delivered on the calling thread before execute returns; with a
                // null listener nothing is reported.
                listener.onResponse(500, null);
            }
        } else {
            request.execute();
        }
    }
}
