/*
 * Keeps fetched related-question results and share data in two static MapStore caches keyed by
 * BeanKey, reached through one eagerly created instance. requestQuestion sends the key's url and
 * group as the "url" and "title" parameters through CommonApi.getRequest to the rel_question
 * resource and parses the body into a PaaResult. It logs each stage through DataSend under event
 * 76, tagged with the caller's dsFrom. A result is cached and passed to onSuccess only when its
 * url is non-empty; every other outcome goes to onFailure with the original key.
 */
package com.evrovan.search.paa;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.KeyValueStore;
import com.evrovan.base.MapStore;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * PAA大家还搜索请求数据管理实现类
 */
public class PaaManager {
    private static final PaaManager instance = new PaaManager();

    public static PaaManager getInstance() {
        return instance;
    }

    /**
     * Both caches are static, so results are shared by all callers of this class.
     */
    private static final KeyValueStore<BeanKey, PaaResult> questionCache = new MapStore<>();// 结果缓存
    private static final KeyValueStore<BeanKey, PaaShareBean> shareCache = new MapStore<>();// 分享数据缓存

    @Nullable
    public PaaResult getQuestion(BeanKey key) {
        return questionCache.get(key);
    }

    public void putQuestion(BeanKey key, PaaResult question) {
        questionCache.put(key, question);
    }

    @Nullable
    public PaaShareBean getShareBean(BeanKey key) {
        return shareCache.get(key);
    }

    public void putShareBean(BeanKey key, PaaShareBean bean) {
        shareCache.put(key, bean);
    }

    /**
     * 请求关联问句
     *
     * @param callback 回调
     */
    public void requestQuestion(@NonNull final BeanKey key, final PaaCallback callback, final String dsFrom) {
        Map<String, String> map = new HashMap<>();
        map.put("url", key.key);
        map.put("title", key.group);

        // This is logged before the request is made, so every attempt is counted once with value
        // 1, whether it later succeeds or fails.
        DataSend.sendLogWithValue("76", "1", dsFrom);// 请求
        CommonApi.getRequest(SogouApplication.getInstance(), "resource/paa/rel_question", new ResponseConverter<PaaResult>() {
            @Override
            public PaaResult convert(ResponseBody body) throws Exception {
                PaaResult question = null;
                // Errors from reading or parsing the body are printed and swallowed, so convert
                // returns null instead of throwing.
                try {
                    question = PaaResult.parse(key, body.string());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return question;
            }
        }, map, new ResponseCallback<PaaResult>() {
            @Override
            public void onResponse(HttpResponse2<PaaResult> response) {
                // When the response or its body is null, value 3 is logged, the callback fails and
                // nothing is cached.
                if (response == null || response.getBody() == null) {
                    DataSend.sendLogWithValue("76", "3", dsFrom);// body为空
                    callback.onFailure(key);
                } else {
                    DataSend.sendLogWithValue("76", "2", dsFrom);// body不为空
                    // A result with no url is treated as a failure and is not cached. This matches
                    // PaaShowRuleImpl, which rejects an empty url for every type except 0.
                    if (TextUtils.isEmpty(response.getBody().url)) {
                        DataSend.sendLogWithValue("76", "5", dsFrom);// questionurl为空
                        callback.onFailure(key);
                    } else {
                        DataSend.sendLogWithValue("76", "4", dsFrom);// questionurl不为空
                        // 写入缓存
                        putQuestion(key, response.getBody());
                        // The result is cached before onSuccess runs, so the callback can already
                        // read it back with getQuestion(key).
                        callback.onSuccess(response.getBody());
                    }
                }
            }
        });
    }
}
