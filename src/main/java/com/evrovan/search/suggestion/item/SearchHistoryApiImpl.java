/*
 * Talks to the search history service over HTTP. Private builders assemble each request as an
 * &-joined key=value string carrying the logged-in user id and an MD5 signature. The public
 * methods hand that string to one of three senders, which enqueue the call and deliver the
 * response through the callback. Adding uses a GET with the string appended to the URL, while
 * querying sends it as a raw POST body. The POST senders attach both the sgid and SUV cookies; the
 * GET sender attaches only SUV.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SearchHistoryApiImpl implements SearchHistoryApi {

    private String buildAddRequestBody(String query) {
        StringBuilder sb = new StringBuilder();
        sb.append("op=add");
        sb.append("&tag=app");
        sb.append("&platform=app");
        sb.append("&arr2=");
        sb.append("&uid=").append(getUid());
        sb.append("&query=").append(encode(query));
        sb.append("&query_time=").append(getCurrentTime());
        // The anonymous flag is 1 while the app preference reports private mode and 0 otherwise.
        // It is read fresh for every request.
        sb.append("&anonymous=").append(SogouPrefs.getInstance().isPrivateMode() ? 1 : 0);
        sb.append("&sec=").append(getSignature());
        String ret = sb.toString();
        DebugLog.d("SearchHistoryApiImpl", "buildAddHistoryRequestBody: ret=" + ret);
        return ret;
    }

    private String buildBatchAddRequestBody(String query, String query_time, String json) {
        StringBuilder sb = new StringBuilder();

        sb.append("op=batchadd");
        sb.append("&tag=app");
        sb.append("&platform=app");
        sb.append("&arr2=");
        sb.append("&uid=").append(getUid());
        sb.append("&query=").append(encode(query));
        // A null query_time falls back to the current device time; any other value, including an
        // empty string, is sent unchanged.
        sb.append("&query_time=");
        sb.append(query_time == null ? getCurrentTime() : query_time);
        sb.append("&anonymous=").append(SogouPrefs.getInstance().isPrivateMode() ? 1 : 0);
        sb.append("&sec=").append(getSignature());
        sb.append("&json=").append(encode(json));

        String ret = sb.toString();
        DebugLog.d("SearchHistoryApiImpl", "buildAddPatchHistoryRequestBody: ret=" + ret);
        return ret;
    }

    private String buildQueryRequestBody(String userId, int needCount, boolean needTemp) {
        StringBuilder sb = new StringBuilder();

        sb.append("op=mine");
        sb.append("&queryFrom=app");
        sb.append("&queryPlatform=app");
        // With needCount 20 and needTemp true, the tags value becomes
        // all::SEARCH_HISTORY::::20::1::desc.
        sb.append("&tags=").append("all::SEARCH_HISTORY::::")
                .append(needCount).append("::")
                .append(needTemp ? 1 : 0)
                .append("::desc");
        sb.append("&sec=").append(getSignature());

        // The id pair is left out entirely when userId is null, rather than being sent empty.
        if (userId != null) {
            sb.append("&id=").append(userId);
        }

        String ret = sb.toString();

        DebugLog.d("SearchHistoryApiImpl", "buildQueryRequestBody:ret= " + ret);

        return ret;
    }

    private String buildDeleteRequestBody(String userId, String delRecord) {
        StringBuilder sb = new StringBuilder();

        sb.append("op=delete");
        sb.append("&queryFrom=app");
        sb.append("&queryPlatform=app");
        sb.append("&tags=::SEARCH_HISTORY::::::::");
        sb.append("&sec=").append(getSignature());

        // Each optional pair is appended only when its value is non-null. The query is
        // URL-encoded; the id is appended as given.
        if (delRecord != null) {
            sb.append("&query=").append(encode(delRecord));
        }
        if (userId != null) {
            sb.append("&id=").append(userId);
        }

        String ret = sb.toString();
        DebugLog.d("SearchHistoryApiImpl", "buildQueryRequestBody:ret= " + ret);

        return ret;
    }

    /**
     * String.valueOf turns null into the text "null" before encoding. The fallback to the raw
     * value would run only if UTF-8 were unsupported, and every Java platform must support it.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * The signature is the MD5 of the user id, the SUV cookie and a fixed suffix joined together,
     * so it changes whenever the user or the cookie changes.
     */
    private String getSignature() {
        return Md5Utils.md5String(getUid() + WebViewUtils.getSuvCookie() + "Interaction");
    }

    private String getUid() {
        return LoginManager.getInstance().getUserId();
    }

    /**
     * Formats as yyyy-MM-dd HH:mm:ss in the device's default time zone. A new formatter is built
     * on each call, so no SimpleDateFormat instance, which is not thread-safe, is shared.
     */
    private String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis())).toString();
        DebugLog.d("SearchHistoryApiImpl", "getCurrentTime: " + date);
        return date;
    }

    @Override
    public void addHistory(Context context, String query, ResponseCallback<String> callback) {
        // The whole request string, signature included, travels in the URL query, and no body is
        // sent.
        String url = "https://searchhistory.www.portal.example/index.php?" + buildAddRequestBody(query);
        DebugLog.d("SearchHistoryApiImpl", "addSearchHistory: getUrl = " + url);
        buildGetRequest(context, url, false, callback);
    }

    @Override
    public void queryHistory(Context context, String userId, int needCount, boolean needTemp, ResponseCallback<String> callback) {
        buildRawPostRequest(context, "https://wap.portal.example/search/history", false, buildQueryRequestBody(userId, needCount, needTemp), callback);
    }

    @Override
    public void batchAddHistory(Context context, String id, String query, ResponseCallback<String> callback) {
        buildRawPostRequest(context, "https://wap.portal.example/search/history", false, buildDeleteRequestBody(id, query), callback);
    }

    @Override
    public void deleteHistory(Context context, String delhistoryJsonString, ResponseCallback<String> callback) {
        buildPostRequest(context, "https://searchhistory.www.portal.example/index.php", false, buildBatchAddRequestBody("", "", delhistoryJsonString), callback);
    }

    /**
     * The body string is sent as form-urlencoded content, so the builders must have URL-encoded
     * its values already. Every caller in this class ignores the returned HttpCall.
     */
    private HttpCall buildPostRequest(Context context, String url, boolean shouldParseXlrm, String requestBodyParams, ResponseCallback<String> responseCallback) {
        Map<String, String> headers = new HashMap<>();
        // The login token and SUV cookie are read at send time, so each request carries the
        // current login state.
        headers.put("Cookie", "sgid=" + LoginManager.getInstance().getSgid() + ";SUV=" + WebViewUtils.getSuvCookie());
        RequestBody body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded"), requestBodyParams);

        return HttpRequest.post(url).headers(headers).context(context).parseXlrm(shouldParseXlrm).body(body).build().enqueue(responseCallback);
    }

    private HttpCall buildRawPostRequest(Context context, String url, boolean shouldParseXlrm, String requestBodyParams, ResponseCallback<String> responseStringImpl) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "sgid=" + LoginManager.getInstance().getSgid() + ";SUV=" + WebViewUtils.getSuvCookie());

        return HttpRequest.post(url).headers(headers).context(context).parseXlrm(shouldParseXlrm).rawBody(requestBodyParams).build().enqueue(responseStringImpl);
    }

    private HttpCall buildGetRequest(Context context, String url, boolean shouldParseXlrm, ResponseCallback<String> responseStringImpl) {
        Map<String, String> headers = new HashMap<>();
        // Unlike the POST senders, no sgid cookie is attached; the user is identified only by the
        // uid and signature in the URL.
        headers.put("Cookie", "SUV=" + WebViewUtils.getSuvCookie());
        return HttpRequest.get(url).headers(headers).context(context).parseXlrm(shouldParseXlrm).build().enqueue(responseStringImpl);
    }

}
