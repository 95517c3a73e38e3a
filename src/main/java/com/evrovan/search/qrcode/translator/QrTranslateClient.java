/*
 * Builds and sends the translator's HTTP requests: a multipart image upload for text recognition,
 * and a form-encoded translation of text between two language codes. Both requests are enqueued
 * asynchronously and tied to the given context for cancellation. Their raw string response arrives
 * only through the callback. buildImageBody only assembles a multipart body and sends nothing.
 */
package com.evrovan.search.qrcode.translator;

import android.content.Context;

import com.evrovan.api.JsonMediaType;
import com.evrovan.base.UrlUtils2;
import com.evrovan.share.LoginManager;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.RequestBodyUtils;

public class QrTranslateClient {

    /**
     * 识别图片。
     *
     * @param language        - 识别语言
     */
    public <T> HttpCall<T> recognizeImage(Context activityContext, String language, byte[] data,
                                          ResponseCallback<String> callback) {
        // The image bytes become the pic part, next to lang and a fixed type of 0. The explicit
        // Content-Disposition header sets the part name and a fixed file name.
        RequestBody photoBody = RequestBodyUtils.create(MultipartBody.FORM, new ByteArrayInputStream(data));
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("lang", language)
                .addFormDataPart("type", "0")
                .addPart(Headers.of("Content-Disposition",
                        "form-data;name=\"pic\";filename=\"sgspic.jpg\""), photoBody)
                .build();
        // Stays null if building or enqueuing throws, and the exception is only printed, so
        // callers must handle a null handle.
        HttpCall call = null;
        try {
            call = HttpRequest.post(UrlUtils2.getOcrJsonUrl())
                    .cancelByContext(activityContext)
                    .requestBody(body)
                    .build()
                    .enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return call;
    }

    /**
     * Holds an unnamed JSON part carrying encoding, a content field with the same value, and the
     * image under the file part name.
     */
    public static RequestBody buildImageBody(byte[] data, String encoding) {
        RequestBody photoBody = RequestBodyUtils.create(MultipartBody.FORM, new ByteArrayInputStream(data));
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addPart(RequestBody.create(JsonMediaType.JSON_TYPE, encoding))
                .addFormDataPart("content", encoding)
                .addPart(Headers.of("Content-Disposition",
                        "form-data;name=\"file\";filename=\"sgspic.jpg\""), photoBody)
                .build();
        return body;
    }

    /**
     * 翻译文字
     */
    public <T> HttpCall<T> translateText(Context activityContext, String from, String to, String text,
                                         ResponseCallback<String> callback) {
        // Only text is URL-encoded. from and to are inserted as given, so they must already be
        // form-safe codes, such as those from toLanguageCode. The current time in milliseconds
        // serves as requestId.
        String requestParams = "from=" + from + "&to=" + to + "&text=" + encodeParam(text) + "&fr=fanyiapp_android&pid=板块&uuid=" +
                LoginManager.getInstance().getUserId() + "&requestId=" + System.currentTimeMillis();
        try {
            HashMap<String, String> headerMaps = new HashMap<>();
            headerMaps.put("Content-Type", "application/x-www-form-urlencoded");
            HttpRequest.post("http://translate.example/reventondc/multiLangTranslate")
                    .cancelByContext(activityContext)
                    .timeout(30, 30)
                    .headers(headerMaps)
                    .rawBody(requestParams)
                    .build()
                    .enqueue(callback)
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null even when the request was enqueued, so the response is reachable only
        // through callback.
        return null;
    }

    /**
     * If UTF-8 encoding were unsupported, the raw value would be sent unencoded.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
