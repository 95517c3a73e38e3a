/*
 * Builds small JSON strings for callers: parses a type-and-keyword object into a FocusId, asks the
 * shared focus store whether it is followed, and turns an HTTP result into an isSuccess flag.
 */
package com.evrovan.focus;

import com.evrovan.focus.data.FocusManager;
import com.evrovan.focus.entity.FocusId;
import com.evrovan.focus.entity.FocusType;
import com.taltevel.common.async.http.request.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusJsonUtil {

    public static String focusStatusJson(String focusItemJson) {
        JSONObject containFocusJson = new JSONObject();
        try {
            // A JSON error here skips the put, so malformed input returns "{}" with no isFocus key
            // at all.
            FocusId focusItem = parseFocusItem(focusItemJson);
            boolean isFiltered = FocusManager.getFocusStore().hasFocus(focusItem);
            containFocusJson.put("isFocus", isFiltered);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return containFocusJson.toString();
    }

    /**
     * 从json构造FocusId对象:{"type":"190001","keyword":"中国新闻网"}
     *
     * @param focusItemJson
     * @return
     */
    public static FocusId parseFocusItem(String focusItemJson) throws JSONException {
        JSONObject jsonObject = new JSONObject(focusItemJson);
        String type = jsonObject.getString("type");
        String keyword = jsonObject.getString("keyword");
        // Only type and keyword come from the JSON; the type's second argument is empty and the
        // id's third is 0.
        FocusType focusType = new FocusType(type, "");
        return new FocusId(focusType, keyword, 0);
    }

    public static String toSuccessJson(HttpResponse2 httpResponse2) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null response is reported as failure.
            jsonObject.put("isSuccess", httpResponse2 != null && httpResponse2.isSuccess());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


}
