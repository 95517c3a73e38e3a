/*
 * Supplies gender-specific interest lists from a memory cache, and fetches the whole male and
 * female set from the server when the cache lacks the requested gender. A fetch parses the
 * response's "result" object and writes it to the cache inside the response converter, so
 * loadInterests can read the list back from the cache by the time the fetch callback runs. It also
 * maps the gender string to and from the numeric sex mode kept by NovelUtils.
 */
package com.evrovan.credit.interest;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.api.CommonApi;
import com.evrovan.reader.utils.NovelUtils;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 兴趣仓库
 * 主要进行兴趣列表获取的方法操作
 */
public class InterestRepository {
    private InterestCache cache;

    public InterestRepository() {
        cache = new MemoryInterestCache();
    }

    /**
     * 兴趣信息获取
     */
    private void fetchInterests(Context context, final FetchCallback fetchCallback) {
        String url = "resource/interest";
        CommonApi.getRequest(context, url, new ResponseConverter() {
            @Override
            public Object convert(ResponseBody body) throws Exception {
                return parseBody(body);
            }

            // Runs before onResponse. A parse that returns null also clears the cache, while a
            // failure before parse leaves the old cache in place.
            public InterestData parseBody(ResponseBody body) {
                InterestData interestData = null;
                try {
                    String jsonString = body.string();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    interestData = InterestData.parse(jsonObject.getJSONObject("result").toString());
                    cache.setData(interestData);
                } catch (Throwable e) {
                    e.printStackTrace();
                    interestData = null;
                }
                return interestData;
            }
        }, null, new ResponseCallback<InterestData>() {
            @Override
            public void onResponse(HttpResponse2<InterestData> httpResopnse) {
                InterestData interestData = httpResopnse.getBody();
                if (fetchCallback != null) {
                    // Success means the converter produced data; the caller then reads its lists
                    // from the cache, not from this body.
                    fetchCallback.onResult(interestData != null);
                }
            }
        });
    }

    /**
     * 兴趣获取
     */
    @Nullable
    public InterestData getInterestData() {
        return cache.getData();
    }

    /**
     * 兴趣关键词及其选定状态的列表获取
     * @param gender 性别
     */
    @Nullable
    ArrayList<Interest> getInterests(@Gender String gender) {
        InterestData data = getInterestData();
        return data != null ? data.getInterests(gender) : null;
    }

    /**
     * 兴趣加载
     * 若能在缓存的兴趣列表中找到性别对应的兴趣列表,这里就直接将对应的兴趣列表返回。若未找到，则去请求服务端获取兴趣列表，然后回调对应的兴趣列表
     * @param callback 获取性别兴趣结果的返回
     * @param gender 对应的性别
     */
    void loadInterests(Context context, @NonNull final InterestLoadCallback callback, final @Gender String gender) {
        // Example: "unset" calls back at once with (true, null); "female" with a cached list calls
        // back synchronously; otherwise the callback comes after the fetch completes.
        if ("unset".equals(gender)) {
            callback.onLoaded(true, null); // 未设置性别时不返回兴趣列表
        } else {
            ArrayList<Interest> interests = getInterests(gender); // 先在本地兴趣缓存数据中查找，若没有再向服务器端进行请求
            if (interests != null) {
                callback.onLoaded(true, interests);
            } else {
                fetchInterests(context, new FetchCallback() {
                    @Override
                    public void onResult(boolean success) {// 请求成功之后会填充兴趣缓存，然后这里会拿到兴趣信息
                        if (success) {
                            callback.onLoaded(true, getInterests(gender));
                        } else {
                            // The cache is read even on failure, so the list is normally null
                            // here, because the cache lacked this gender before the fetch.
                            callback.onLoaded(false, getInterests(gender));
                        }
                    }
                });
            }
        }
    }

    /**
     * 保存性别
     */
    void saveGender(@Gender String gender) {
        // Mapping: male 1, female 2, unset 3; any other string writes nothing.
        switch (gender) {
            case "unset":
                NovelUtils.setSexMode(3);
                break;
            case "female":
                NovelUtils.setSexMode(2);
                break;
            case "male":
                NovelUtils.setSexMode(1);
                break;
        }
    }

    @Gender
    public String loadGender() {
        // Reverse of saveGender, except that every mode other than 1 or 2, 3 included, reads back
        // as "unset".
        int mode = NovelUtils.getSexMode();
        String gender;
        switch (mode) {
            case 1:
                gender = "male";
                break;
            case 2:
                gender = "female";
                break;
            default:
                gender = "unset";
        }
        return gender;
    }

    public void clearCache() {
        cache.clear();
    }
}
