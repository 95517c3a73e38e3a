package com.evrovan.api;

import android.content.Context;

import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;

import java.util.Map;

/**
 * The name the novel code uses for {@link CommonApi}: the same requests.
 */
public class ApiClient extends CommonApi {

    public static <T> HttpCall<T> postJson(Context context, String path, String json,
                                           ResponseConverter<T> converter, ResponseCallback<T> callback,
                                           Map<String, String> params, Map<String, String> headers) {
        return postRequestWithHeaders(context, path, json, converter, callback, params, headers);
    }
}
