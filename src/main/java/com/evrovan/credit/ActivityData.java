package com.evrovan.credit;

import com.evrovan.credit.task.QuotaInfo;
import com.evrovan.search.gamecenter.bean.PopupGameBean;
import com.evrovan.utils.Pair2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to finishing a credit task (check-in, reading, sharing ...): errorCode 0 when the
 * request went through, status the task's state (0 done now, 1 already done, 2 not done, or a
 * server error status), the credits it gave and the user's total at timestamp, the stage state
 * of staged tasks, and for check-in the streak and gifts.
 */
public class ActivityData {
    public String userId;
    public int errorCode;
    /** Result of the network request (0 ok). */
    public int resultCode;
    public int status;
    public long timestamp;
    public int totalCredits;
    public int taskCredits;
    public int gainedCredits;
    public int progress;
    public int curTimes;
    public int maxTimes;
    public List<Pair2<Integer, Integer>> stages;
    public int completedStages;
    public int continuousDays;
    public boolean discontinued;
    public List<CreditGiftItem> gifts;
    public String checkInExtra;
    public List<CreditActivity> activities;
    public List<CreditRecord> records;
    public PopupGameBean popupGame;
    public QuotaInfo buqiankaInfo;
    public String inviteCode;
    @UserState
    public int userState;

    /**
     * Reads a task answer: {"code": "ok", "servertime": ..., "data": {"status", "current_credits",
     * "credits", "gained_credits", "cur_times", "max_times", "stages": [[count, credits] ...],
     * "completed_stages", "continuous_days", "is_discontinue", "gift_list": [...]}}. Null for empty
     * or broken json; a code other than "ok" gives errorCode 1.
     */
    public static ActivityData parse(String json, String userId) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            ActivityData result = new ActivityData();
            result.userId = userId;
            result.timestamp = root.optLong("servertime");
            if (!"ok".equals(root.optString("code"))) {
                result.errorCode = 1;
                return result;
            }
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return result;
            }
            result.status = data.optInt("status");
            result.totalCredits = data.optInt("current_credits");
            result.taskCredits = data.optInt("credits");
            result.gainedCredits = data.optInt("gained_credits");
            result.curTimes = data.optInt("cur_times");
            result.maxTimes = data.optInt("max_times");
            result.completedStages = data.optInt("completed_stages");
            result.continuousDays = data.optInt("continuous_days");
            result.discontinued = data.optBoolean("is_discontinue");
            JSONArray stages = data.optJSONArray("stages");
            if (stages != null) {
                result.stages = new ArrayList<>();
                for (int i = 0; i < stages.length(); i++) {
                    JSONArray stage = stages.optJSONArray(i);
                    if (stage != null && stage.length() >= 2) {
                        result.stages.add(Pair2.of(stage.optInt(0), stage.optInt(1)));
                    }
                }
            }
            JSONArray gifts = data.optJSONArray("gift_list");
            if (gifts != null) {
                result.gifts = new ArrayList<>();
                for (int i = 0; i < gifts.length(); i++) {
                    CreditGiftItem item = CreditGiftItem.fromJson(gifts.optJSONObject(i));
                    if (item != null) {
                        result.gifts.add(item);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The answer to submitting the user's interests: the same shape as a task answer. */
    public static ActivityData parseInterest(String json, String userId) {
        return parse(json, userId);
    }
}
