/*
 * Holds interest lists keyed by gender. Only parse fills it, from a JSON object whose "female" and
 * "male" arrays each become one list.
 */
package com.evrovan.credit.interest;

import android.support.annotation.Nullable;

import com.evrovan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按性别分组的兴趣列表
 */
public class InterestData {
    /**
     * Only the "female" and "male" keys are ever put, so any other gender, "unset" included, looks
     * up to null.
     */
    private HashMap<String, ArrayList<Interest>> interestsByGender = new HashMap<>();

    @Nullable
    ArrayList<Interest> getInterests(@Gender String gender) {
        return interestsByGender.get(gender);
    }

    @Nullable
    public static InterestData parse(String jsonString) {
        // Any failure here, such as bad JSON, a missing "female" or "male" array, or an error
        // while building a list, is caught below and makes the whole result null. Callers
        // therefore never get data that lacks a gender key.
        InterestData interestData = null;
        try {
            interestData = new InterestData();
            JSONObject json = new JSONObject(jsonString);
            interestData.interestsByGender.put("female", (ArrayList<Interest>) JsonUtils.<Interest>parseNullableList(json.getJSONArray("female"), new JsonUtils.ArrayElementParser<Interest>() {
                @Nullable
                @Override
                public Interest parseItem(JSONArray jsonArray, int id) {
                    Interest interest = null;
                    try {
                        // An element whose getJSONObject or fromJson throws JSONException comes
                        // back as null instead of failing the whole list.
                        interest = Interest.fromJson(jsonArray.getJSONObject(id));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return interest;
                }
            }));
            interestData.interestsByGender.put("male", (ArrayList<Interest>) JsonUtils.<Interest>parseNullableList(json.getJSONArray("male"), new JsonUtils.ArrayElementParser<Interest>() {
                @Nullable
                @Override
                public Interest parseItem(JSONArray jsonArray, int id) {
                    Interest interest = null;
                    try {
                        interest = Interest.fromJson(jsonArray.getJSONObject(id));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return interest;
                }
            }));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            interestData = null;
        }
        return interestData;
    }
}
