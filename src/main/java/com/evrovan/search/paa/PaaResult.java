/*
 * Holds the url and questions loaded for one page key, and builds them from a JSON response. parse
 * returns null unless the status field is 1. A missing status or result object, or invalid JSON,
 * raises JSONException, which is logged and also yields null.
 */
package com.evrovan.search.paa;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaaResult {
    @NonNull
    BeanKey key;
    @NonNull
    String url;
    /**
     * Null unless set by parse.
     */
    List<PaaQuestion> questions;

    public PaaResult(@NonNull BeanKey key, @NonNull String url) {
        this.key = key;
        this.url = url;
    }

    public static PaaResult parse(@NonNull BeanKey key, String json) {
        PaaResult result = null;
        try {
            JSONObject rootJson = new JSONObject(json);
            int hasQuestion = rootJson.getInt("status");
            // Any status other than 1 leaves result null.
            if (hasQuestion == 1) {
                JSONObject resultJson = rootJson.getJSONObject("result");
                // optString gives an empty url when the field is absent, which
                // DefaultPaaTypeController treats as unavailable for types 1 to 4.
                result = new PaaResult(key, resultJson.optString("url"));
                result.questions = JsonUtils.parseObjectList(resultJson.optJSONArray("qns"), new JsonUtils.JsonObjectParser() {

                    @Override
                    public Object parse(@Nullable JSONObject jsonObject) {
                        return parseQuestion(jsonObject);
                    }

                    // A question missing id or qn fails as a whole and yields null rather than a
                    // partly filled object.
                    public PaaQuestion parseQuestion(@Nullable JSONObject jsonObject) {
                        PaaQuestion question = null;
                        try {
                            if (jsonObject != null) {
                                question = new PaaQuestion();
                                question.id = jsonObject.getString("id");
                                question.text = jsonObject.getString("qn");
                            }

                        } catch (Throwable t) {
                            t.printStackTrace();
                            question = null;
                        }
                        return question;
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
