/*
 * One poll option with its id, description, vote count and ratio, read from and written to JSON
 * under option_* keys.
 */
package com.evrovan.weixintopic.read.entity;

import android.support.annotation.Nullable;

import com.taltevel.common.json.JsonWritable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PollOption implements JsonWritable, Serializable {

    String optionId;
    String optionDesc;
    int    optionVotes;
    float  optionRatio;

    /**
     * Null json returns null.
     */
    @Nullable
    public static PollOption fromJson(JSONObject json) {
        PollOption pollOption = null;
        if (json != null) {
            pollOption = new PollOption();
            pollOption.optionId = json.optString("option_id");
            pollOption.optionDesc = json.optString("option_desc");
            // Missing votes or ratio become -1, so an absent value reads as -1 and not 0.
            pollOption.optionVotes = json.optInt("option_votes", -1);
            // optDouble returns a double, which is narrowed to float here.
            pollOption.optionRatio = (float) json.optDouble("option_ratio", -1);
        }
        return pollOption;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("option_id", optionId);
            obj.put("option_desc", optionDesc);
            obj.put("option_votes", optionVotes);
            obj.put("option_ratio", optionRatio);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getOptionDesc() {
        return optionDesc;
    }

    public float getOptionRatio() {
        return optionRatio;
    }
}
