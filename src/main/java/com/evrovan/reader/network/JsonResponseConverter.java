/*
 * Turns a raw HTTP body into a SignedResponse. It parses the body as a JSON object, asks the
 * supplied StatusChecker whether the response is acceptable, then lets the subclass's parseData
 * build the payload. Invalid JSON, a failed check and a JSONException from parseData all surface
 * as PingbackException. sig and servertime are read with optString, so absent fields become empty
 * strings.
 */
package com.evrovan.reader.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import okhttp3.ResponseBody;

import com.evrovan.api2.PingbackException;
import com.taltevel.common.async.http.request.ResponseConverter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseConverter<T> implements ResponseConverter<SignedResponse<T>> {

    public interface StatusChecker {
        /**
         * 网络是否返回正常
         */
        boolean check(@NonNull JSONObject json);
    }

    private StatusChecker checker;

    public JsonResponseConverter(@NonNull StatusChecker checker) {
        this.checker = checker;
    }

    @Override
    public SignedResponse<T> convert(ResponseBody body) throws Exception {

        JSONObject json;
        try {
            json = new JSONObject(body.string());
        } catch (Exception e) {
            e.printStackTrace();
            throw new PingbackException("not a valid json");
        }
        if (!checker.check(json)) {
            throw new PingbackException("status is not ok");
        }

        String signature = json.optString("sig");
        String serverTime = json.optString("servertime");
        T data;
        try {
            data = parseData(json);
        } catch (JSONException e) {
            throw new PingbackException(e);
        }

        return new SignedResponse<>(data, serverTime, signature);
    }

    /**
     * May return null; the null is wrapped as data unchanged.
     */
    @Nullable
    public abstract T parseData(JSONObject json) throws JSONException;
}
