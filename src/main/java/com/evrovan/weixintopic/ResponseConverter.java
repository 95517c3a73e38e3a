/*
 * Turns an HTTP body into a typed result. The body is parsed as a JSON object and checked by a
 * ResponseChecker, and its "result" object is handed to the subclass's convertDataJson. The
 * no-argument constructor uses one shared default checker that delegates to TopicUtils.
 */
package com.evrovan.weixintopic;

import android.support.annotation.NonNull;

import com.evrovan.api2.PingbackException;
import com.taltevel.common.async.http.request.OriginResponseConverter;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseConverter<T> implements OriginResponseConverter<T> {
    private ResponseChecker mChecker;

    public ResponseConverter() {
        this(CheckerHolder.getDefaultChecker());
    }

    public ResponseConverter(@NonNull ResponseChecker checker) {
        mChecker = checker;
    }

    @Override
    public T convert(ResponseBody response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response.string());
        } catch (Throwable e) {
            e.printStackTrace();
            throw new PingbackException("not a valid json");
        }
        // A failed status check throws ApiStatusException carrying the "errcode" field, which
        // reads as 0 when it is absent or not numeric.
        if (!mChecker.isStatusOk(jsonObject)) {
            final int errorCode = jsonObject.optInt("errcode");

            throw new ApiStatusException("status is not ok", errorCode);
        }
        try {
            // A missing or non-object "result" field, and any JSONException from convertDataJson,
            // is rethrown wrapped in a PingbackException, so callers see one exception type for
            // bad payloads.
            return convertDataJson(jsonObject.getJSONObject("result"));
        } catch (JSONException e) {
            e.printStackTrace();
            throw new PingbackException(e);
        }
    }

    public interface ResponseChecker {

        boolean isStatusOk(@NonNull JSONObject json);

        /**
         * convert never calls this; only isStatusOk gates the result.
         */
        boolean hasValidResult(@NonNull JSONObject json);
    }

    public abstract T convertDataJson(JSONObject data) throws JSONException;

    public static class ApiStatusException extends PingbackException {
        public final int errorCode;

        public ApiStatusException(String msg, int errorCode) {
            super(msg);
            this.errorCode = errorCode;
        }
    }

    private static class DefaultResponseChecker implements ResponseChecker {
        @Override
        public boolean isStatusOk(@NonNull JSONObject json) {
            return TopicUtils.isStatusOk(json);
        }

        @Override
        public boolean hasValidResult(@NonNull JSONObject json) {
            return TopicUtils.isResultUnchanged(json);
        }
    }

    public static class CheckerHolder {
        static DefaultResponseChecker DEFAULT_CHECKER = new DefaultResponseChecker();

        public static ResponseChecker getDefaultChecker() {
            return DEFAULT_CHECKER;
        }
    }
}
