/*
 * Fetches the skin list by requesting the skincenterlist config through
 * CommonApi.singleConfigRequest. The converter passes the response's data JSON to parseSkinBean,
 * which checks the result status, turns the nested object into a SkinBean with Gson and attaches
 * the raw JSON text.
 */
package com.evrovan.search.skin.center;

import android.content.Context;

import com.google.gson.Gson;
import com.evrovan.api.CommonApi;
import com.evrovan.base.GsonProvider;
import com.evrovan.search.skin.SkinBean;
import com.evrovan.weixintopic.ResponseConverter;
import com.evrovan.weixintopic.TopicUtils;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 皮肤中心(联网加载皮肤列表)
 */
public class SkinCenterApiImpl implements SkinCenterApi {

    @Override
    public HttpCall<SkinBean> loadSkinList(Context context, ResponseCallback<SkinBean> callback) {
        return CommonApi.singleConfigRequest(context, "skincenterlist", "",
                new ResponseConverter() {
                    @Override
                    public SkinBean convertDataJson(JSONObject dataJson) throws JSONException {
                        return parseSkinBean(dataJson);
                    }
                }, callback);
    }

    /**
     * Returns null when the result check fails, so callers must handle null.
     */
    SkinBean parseSkinBean(JSONObject skinObject) throws JSONException {
        SkinBean bean = null;
        // The data holds the list under its own skincenterlist key, the same name used for the
        // request; optJSONObject gives null if that key is missing.
        skinObject = skinObject.optJSONObject("skincenterlist");
        boolean result = TopicUtils.isResultOk(skinObject);
        if (result) {
            Gson gson = GsonProvider.getGson();
            // One string is both parsed and stored, so setContentJson receives exactly the text
            // that Gson read.
            String jsonStr = skinObject.toString();
            bean = gson.fromJson(jsonStr, SkinBean.class);
            if (bean != null) {
                bean.setContentJson(jsonStr);
            }
        }
        return bean;
    }
}
