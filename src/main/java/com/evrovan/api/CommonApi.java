package com.evrovan.api;

import android.content.Context;
import android.net.Uri;

import com.evrovan.app.SogouApplication;
import com.evrovan.credit.CreditApi;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.AesCipher;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Requests to the app's API server. A path such as "user/subs/vr" is resolved against
 * {@link #baseUrl}; a full http(s) URL is used as it is. Every request carries the encrypted app info
 * ("appinfo") as a query parameter; the params map goes into the query string, a String body is
 * posted as JSON. The converter turns the body into the callback's type; the callback runs on the
 * main thread and may be null.
 */
public class CommonApi {

    private static final String TAG = "CommonApi";

    /** Host of the API server; tests point it at this machine. */
    public static String baseUrl = "https://api.app.evrovan.com/";

    /** "user/configs": the path that answers each requested config resource. */
    public static final String PATH_USER_CONFIGS = "user/configs";

    private static final String MEDIA_JSON = "application/json; charset=utf-8";

    public static String getBaseUrl(String path) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    // ---- GET ---------------------------------------------------------------------------------

    public static <T> HttpCall<T> getRequest(Context context, String path, ResponseConverter<T> converter,
                                             Map<String, String> params, ResponseCallback<T> callback) {
        return send(context, false, path, params, null, null, converter, callback);
    }

    // ---- DELETE ------------------------------------------------------------------------------

    /** Removes what the params name; the request has no body. */
    public static <T> HttpCall<T> deleteRequest(Context context, String path, ResponseConverter<T> converter,
                                                Map<String, String> params, ResponseCallback<T> callback) {
        return HttpRequest.get(buildUrl(path, params)).setMethod(3).setTagFromContext(context)
                .asType(converter).enqueue(callback);
    }

    // ---- POST with a JSON body ---------------------------------------------------------------

    public static <T> HttpCall<T> postRequest(Context context, String path, String body,
                                              ResponseConverter<T> converter, ResponseCallback<T> callback) {
        return send(context, true, path, null, null, jsonBody(body), converter, callback);
    }

    /** Posts without waiting for the answer. */
    public static <T> HttpCall<T> postRequest(Context context, String path, String body,
                                              ResponseConverter<T> converter) {
        return postRequest(context, path, body, converter, null);
    }

    public static <T> HttpCall<T> postRequestTyped(Context context, String path, String body,
                                                   ResponseConverter<T> converter, ResponseCallback<T> callback) {
        return postRequest(context, path, body, converter, callback);
    }

    public static <T> HttpCall<T> postJsonRequest(Context context, String path, String json,
                                                  ResponseConverter<T> converter, ResponseCallback<T> callback,
                                                  Map<String, String> headers) {
        return send(context, true, path, null, headers, jsonBody(json), converter, callback);
    }

    public static <T> HttpCall<T> postRequestWithBody(Context context, String path, String body,
                                                      ResponseConverter<T> converter, ResponseCallback<T> callback,
                                                      Map<String, String> params) {
        return send(context, true, path, params, null, jsonBody(body), converter, callback);
    }

    public static <T> HttpCall<T> postRequestWithBody(Context context, String path, String body,
                                                      ResponseConverter<T> converter, Map<String, String> params,
                                                      ResponseCallback<T> callback) {
        return postRequestWithBody(context, path, body, converter, callback, params);
    }

    public static <T> HttpCall<T> postRequestWithParams(Context context, String path, String body,
                                                        ResponseConverter<T> converter, Map<String, String> params,
                                                        ResponseCallback<T> callback) {
        return send(context, true, path, params, null, jsonBody(body), converter, callback);
    }

    public static <T> HttpCall<T> postRequestWithHeaders(Context context, String path, String body,
                                                         ResponseConverter<T> converter, ResponseCallback<T> callback,
                                                         Map<String, String> params, Map<String, String> headers) {
        return send(context, true, path, params, headers, jsonBody(body), converter, callback);
    }

    /** Posts an image with its JSON description as a multipart form ("image" and "content"). */
    public static <T> HttpCall<T> postBytes(byte[] bytes, Context context, String path, String json,
                                            ResponseConverter<T> converter, ResponseCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (bytes != null) {
            builder.addFormDataPart("image", "image.jpg",
                    RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), bytes));
        }
        builder.addFormDataPart("content", json == null ? "" : json);
        return send(context, true, path, null, null, builder.build(), converter, callback);
    }

    // ---- config resources ("user/configs") ---------------------------------------------------

    /**
     * Asks for the named config resources: each value is the signature of the copy the app has
     * (a String) or a {@link ResourceEntry}; all go as {"name": {"sig": .., ...}} in "items".
     */
    public static <T> HttpCall<T> userConfigRequest(Context context, Map<String, ?> resources,
                                                    ResponseConverter<T> converter, ResponseCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("items", ResourceEntry.toJson(resources).toString());
        return send(context, false, PATH_USER_CONFIGS, params, null, null, converter, callback);
    }

    /**
     * A request to a user path: String values are plain parameters, {@link ResourceEntry} values
     * are sent as config resources in "items".
     */
    public static <T> HttpCall<T> userConfigRequestFor(Context context, String path, ResponseConverter<T> converter,
                                                       Map<String, ?> params, ResponseCallback<T> callback) {
        return send(context, false, path, splitParams(params), null, null, converter, callback);
    }

    /** Posts the data (e.g. a sort order) along with the config resources it updates. */
    public static <T> HttpCall<T> userConfigRequestFor(Context context, String data,
                                                       Map<String, ? extends ResourceEntry> resources,
                                                       ResponseConverter<T> converter, ResponseCallback<T> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("items", ResourceEntry.toJson(resources).toString());
        return send(context, true, PATH_USER_CONFIGS, params, null, jsonBody(data), converter, callback);
    }

    static Map<String, String> splitParams(Map<String, ?> params) {
        Map<String, String> plain = new HashMap<>();
        Map<String, Object> resources = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() instanceof ResourceEntry) {
                    resources.put(entry.getKey(), entry.getValue());
                } else if (entry.getValue() != null) {
                    plain.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (!resources.isEmpty()) {
            plain.put("items", ResourceEntry.toJson(resources).toString());
        }
        return plain;
    }

    /** One config resource by name, with the signature of the copy the app already has. */
    public static <T> HttpCall<T> singleConfigRequest(Context context, String name, String signature,
                                                      ResponseConverter<T> converter, ResponseCallback<T> callback) {
        Map<String, ResourceEntry> resources = new HashMap<>();
        ResourceEntry entry = new ResourceEntry();
        entry.signature = signature;
        resources.put(name, entry);
        return userConfigRequest(context, resources, converter, callback);
    }

    // ---- app info ----------------------------------------------------------------------------

    /** AES (see {@link AesCipher}) of the text, base64; "" when it fails. */
    public static String encrypt(String text) {
        try {
            return AesCipher.getInstance().encrypt(text);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The app's identity (mid, version, channel, ab info), encrypted for the "appinfo" parameter. */
    public static String getEncryptedInfo() {
        JSONObject info = new JSONObject();
        try {
            Context context = SogouApplication.getInstance();
            info.put("mid", MidUtils.getMid());
            info.put("version", SogouApplication.VERSION_NAME);
            info.put("version_code", SogouApplication.VERSION_CODE);
            if (context != null) {
                info.put("channel", MidUtils.getChannel(context));
            }
            info.put("ab", AbInfo.getEncoded());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encrypt(info.toString());
    }

    /** The credit state of the signed-in user (0 when unknown). */
    public static int getUserState() {
        return CreditApi.getUserState(LoginManager.getInstance().getUserIdOrDefault());
    }

    // ---- common ------------------------------------------------------------------------------

    private static RequestBody jsonBody(String body) {
        if (body == null) {
            body = "";
        }
        return RequestBody.create(okhttp3.MediaType.parse(MEDIA_JSON), body);
    }

    static String buildUrl(String path, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(getBaseUrl(path)).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        builder.appendQueryParameter("appinfo", getEncryptedInfo());
        return builder.build().toString();
    }

    static <T> HttpCall<T> send(Context context, boolean post, String path, Map<String, String> params,
                                Map<String, String> headers, RequestBody body,
                                ResponseConverter<T> converter, ResponseCallback<T> callback) {
        String url = buildUrl(path, params);
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, (post ? "POST " : "GET ") + url);
        }
        HttpRequest.RequestBuilder builder = post ? HttpRequest.post(url).setBody(body) : HttpRequest.get(url);
        if (headers != null && !headers.isEmpty()) {
            builder.setHeaders(headers);
        }
        builder.setTagFromContext(context);
        return builder.asType(converter).enqueue(callback);
    }
}
