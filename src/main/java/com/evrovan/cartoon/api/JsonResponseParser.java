/*
 * Base converter for the JSON responses: parseResponse reads the body as a JSON object, asks a
 * StatusValidator whether the response is good, then hands the object to a subclass's parseData
 * and pairs the result with the "sig" field in an ApiResult. Each failure is raised as a
 * PingbackException.
 */
package com.evrovan.cartoon.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.api2.PingbackException;
import com.taltevel.common.async.http.request.ResponseConverter;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for converters that parse a json response.
 *
 * @param <T> parsed result
 */
public abstract class JsonResponseParser<T> implements ResponseConverter {

    /**
     * Chosen at construction; the no-argument constructor uses the shared StatusChecker.
     */
    private StatusValidator validator;

    @Override
    public Object convert(ResponseBody body) throws Exception {
        return parseResponse(body);
    }

    public interface StatusValidator {

        boolean isStatusOk(@NonNull JSONObject json);
    }

    public static class StatusValidatorHolder {

        private static StatusChecker defaultValidator = new StatusChecker();

        public static StatusValidator getDefaultValidator() {
            return defaultValidator;
        }
    }

    public static class StatusChecker implements StatusValidator {

        @Override
        public boolean isStatusOk(@NonNull JSONObject json) {
            // A response counts as good only when "code" is exactly "ok"; a missing code or any
            // other value fails.
            if (json.has("code") && "ok".equals(json.optString("code"))) {
                return true;
            }

            return false;

        }
    }


    public JsonResponseParser() {
        this(StatusValidatorHolder.getDefaultValidator());
    }


    public JsonResponseParser(StatusValidator validator) {
        this.validator = validator;
    }


    /**
     * Failure order is: bad JSON, then a failed status check, then a JSONException in parseData;
     * each is rethrown as a PingbackException.
     */
    public ApiResult<T> parseResponse(ResponseBody body) throws Exception {

        JSONObject json;
        try {
            json = new JSONObject(body.string());
        } catch (Exception e) {
            e.printStackTrace();
            throw new PingbackException("not a valid json");
        }

        if (!validator.isStatusOk(json)) {
            throw new PingbackException("status is not ok");
        }

        // A missing "sig" becomes the empty string rather than null.
        String sig = json.optString("sig");

        T value;
        try {
            value = parseData(json);
            return new ApiResult<T>(value, sig);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new PingbackException(e);
        }

    }

    @Nullable
    public abstract T parseData(JSONObject json) throws JSONException;

}
