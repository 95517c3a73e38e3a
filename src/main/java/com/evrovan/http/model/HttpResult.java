/*
 * Plain mutable holder for the outcome of one HTTP request: HttpClientUtils creates a fresh
 * instance per call, fills it field by field as the request progresses, and callers read it
 * afterwards. Fields never reached keep Java defaults, so a request that fails before any response
 * leaves httpCode and contentLength at 0.
 */
package com.evrovan.http.model;

import org.apache.http.Header;

/**
 * 封装http访问结果实体，用于在网络工具包中传递
 */
public class HttpResult {

    /**
     * 访问的url地址
     */
    private String url;
    /**
     * http访问返回状态码
     */
    private int httpCode;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 访问的耗时（毫秒）
     */
    private long duration;
    /**
     * 返回的http内容
     */
    private String content;
    /**
     * 当访问请求出现异常时，返回的异常信息
     */
    private String errorMessage;
    /**
     * 网络类型
     */
    private String networkType;
    /**
     * 请求的头文件
     */
    private Header[] headers;
    /**
     * 返回的头文件
     */
    private String responseHeaders;
    /**
     * 返回的内容大小
     */
    private long contentLength;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 获取该次http访问的耗时
     *
     * @return 毫秒
     */
    public long getDuration() {
        return duration;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * 获取http操作的返回结果代码
     *
     * @return
     */
    public int getHttpCode() {
        return httpCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 获取http请求的返回内容
     *
     * @return
     */
    public String getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 获取请求的url
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * Holds the request's own headers as built before execution, not the response headers, which
     * arrive as preformatted text through setResponseHeaders.
     */
    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    /**
     * 获取头文件参数
     *
     * @return
     */
    public Header[] getHeaders() {
        return headers;
    }

    /**
     * 设置请求时间
     *
     * @param time
     */
    public void setStartTime(long time) {
        // Callers pass a System.currentTimeMillis value, the same one they subtract from to
        // compute duration.
        this.startTime = time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 获取异常信息
     *
     * @return
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setResponseHeaders(String responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Callers pass the byte count of the decoded content string in the platform charset, not a
     * Content-Length header value; e.g. a body "é" counts 2 bytes under UTF-8.
     */
    public void setContentLength(long size) {
        this.contentLength = size;
    }

    /**
     * 获取正文大小
     *
     * @return
     */
    public long getContentLength() {
        return contentLength;
    }

    /**
     * 格式化输出
     *
     * @return
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Covers only url, network type, code, duration, request headers and content;
        // errorMessage, startTime, responseHeaders and contentLength are left out.
        builder.append("url:").append(url).append("\n");
        builder.append("networkType:").append(networkType).append("\n");
        builder.append("httpCode:").append(httpCode).append("\n");
        builder.append("duration:").append(duration).append("ms\n");

        // Skipped when the array is null or empty, so a request built without added headers prints
        // no headers block and no separator line.
        if (headers != null && headers.length > 0) {
            builder.append("headers:\n");
            for (Header header : headers) {
                builder.append("[");
                builder.append(header.getName()).append(":").append(header.getValue());
                builder.append("]\n");
            }
            builder.append("\n===========================\n");
        }
        // Content is appended even when null, which StringBuilder prints as "httpContent:null".
        builder.append("httpContent:").append(content).append("\n");
        return builder.toString();
    }
}
