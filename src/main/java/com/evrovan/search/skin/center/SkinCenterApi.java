/*
 * Contract for requesting the skin list: an implementation returns the HttpCall for the request
 * and takes a callback typed for SkinBean results.
 */
package com.evrovan.search.skin.center;

import android.content.Context;

import com.evrovan.search.skin.SkinBean;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.ResponseCallback;

/**
 * 皮肤中心接口
 */
public interface SkinCenterApi {

    HttpCall<SkinBean> loadSkinList(Context context, ResponseCallback<SkinBean> callback);
}
