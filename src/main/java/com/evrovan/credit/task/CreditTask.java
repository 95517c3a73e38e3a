/*
 * Holds one credit task's settings and progress for a user, and derives from them whether it is
 * done, whether it can be claimed and how many credits it is worth. A task is identified by its
 * task name, user id and a day index that DateUtils.getDayIndex computes from userIdLong;
 * MemoryTaskCache files tasks by these values. Multi-stage tasks keep their stages as (stage,
 * credits) pairs, which stagesToJson and parseStages convert to and from JSON. Special behaviour
 * is chosen by comparing taskName with fixed names such as "hidden_task" and "activity_share".
 */
package com.evrovan.credit.task;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.share.LoginManager;
import com.evrovan.utils.Pair2;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditTask implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String TAG = CreditTask.class.getSimpleName();
    /** The task's icon (a drawable id). */
    int userHash;
    public int type;
    public String title;
    public String description;
    public int credits;
    public int progress;

    long rewardTime;

    /**
     * Kept as a string. isAvailable treats only "1" as done for tasks whose type is not 2.
     */
    public String enabled = "0";
    public List<TaskCount> rewards;
    long claimTime;
    public int completedStages;
    public String iconUrl;
    public int order;

    int startHour;
    int endHour;

    int startTime = 0;
    int endTime = 0;

    public String extra = "";
    public List<Pair2<Integer, Integer>> stages;

    /** 重复完成的次数 */
    public int count = 0;
    /** The hint shown with the task (the hidden task's search hint). */
    String tag = "";

    /**
     * Key inside a user's task map, and the value compared against the special task names.
     */
    private String taskName;
    private String userId;
    private long userIdLong;
    /**
     * Day index derived from userIdLong. The constructor and setUserIdLong recompute it, and
     * setUserHash can override it.
     */
    private int userIdHash;

    public CreditTask(String userId, long userIdLong, String taskName) {
        this.userId = userId;
        this.userIdLong = userIdLong;
        userIdHash = DateUtils.getDayIndex(userIdLong);
        this.taskName = taskName;
    }


    public void setUserId(String userId) {
        // A null or empty id becomes the not-logged-in placeholder. MemoryTaskCache files that id
        // under hash 0, and PrefTaskCache falls back to it when loading state.
        if (TextUtils.isEmpty(userId)) {
            this.userId = "user_id_not_login";
        } else {
            this.userId = userId;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getTaskName() {
        return taskName;
    }

    public long getUserIdLong() {
        return userIdLong;
    }

    public void setUserIdLong(long userIdLong) {
        this.userIdLong = userIdLong;
        setUserHash(DateUtils.getDayIndex(userIdLong));
    }

    public int getUserHash() {
        return userIdHash;
    }

    public void setUserHash(int userHash) {
        this.userIdHash = userHash;
    }

    public CreditTaskView createView(Context context, CreditTaskView.TaskActionListener listener) {
        return new CreditTaskView(context, listener);
    }

    public boolean isAvailable() {
        boolean enabled = false;
        // An id that LoginManager rejects makes the task unavailable whatever its progress. A type
        // 2 task is done once count reaches CreditTaskManager2.maxTaskCount; with a max of 3,
        // counts 3 and 4 pass and 2 does not.
        if (LoginManager.getInstance().isValidUserId(userId)) {
            if (type == 2) {
                enabled = count >= CreditTaskManager2.maxTaskCount;
            } else {
                enabled = "1".equals(this.enabled);
            }
        }
        return enabled;
    }

    public int getCurrentCredits() {
        // The hidden task earns credits per completion, so credits 10 and count 2 give 20 whether
        // or not the task is available.
        if ("hidden_task".equals(taskName)) {
            return credits * count;
        }

        // Sums the credits of the first completedStages stages. With stages (1,5),(2,10),(3,20)
        // and completedStages 2 the result is 15. Availability is not checked on this path.
        if (hasMultipleStages()) {
            int credits = 0;
            for (int i = 0; i < stages.size(); ++i) {
                if (completedStages > i) {
                    credits += stages.get(i).second;
                }
            }
            return credits;
        }
        return isAvailable() ? credits : 0;
    }
    public int getMaxCredits() {
        if ("hidden_task".equals(taskName)) {
            // The hidden task's ceiling is its per-completion credits times the maximum count,
            // e.g. 10 times 3 gives 30.
            return credits * CreditTaskManager2.maxTaskCount;
        }
        return credits;
    }



    boolean isExpiredWindow() {
        boolean expired = false;
        if ("activity_share".equals(taskName)) {
            // Only activity_share has a time window. The current epoch second must lie within
            // startTime..endTime inclusive, so with both left at 0 any real time counts as
            // expired.
            int current = (int) (System.currentTimeMillis() / 1000L);
            if (current < startTime || current > endTime) {
                expired = true;
            }
        }
        return expired;
    }

    boolean isClaimable() {
        boolean claimable = LoginManager.getInstance().isValidUserId(userId)
                && isAvailable() && claimTime <= 0;
        return claimable;
    }

    String stagesToJson() {
        // Null or empty stages give an empty string rather than "[]", and so does a JSON error.
        if (ListUtils2.isEmpty(stages)) {
            return "";
        }

        JSONArray json = new JSONArray();
        try {
            for (int i = 0; i < stages.size(); ++i) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("stage", stages.get(i).first);
                jsonObj.put("credits", stages.get(i).second);
                json.put(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    void parseStages(String json) {
        try {
            // Malformed input, including the empty string that stagesToJson writes for no stages,
            // leaves stages null.
            stages = parseStages(new JSONArray(json));
        } catch (JSONException e) {
            stages = null;
        }
    }

    public static List<Pair2<Integer, Integer>> parseStages(JSONArray json) {
        List<Pair2<Integer, Integer>> stages = null;
        // One failing element discards the whole list and returns null rather than a partial list.
        // An empty array gives an empty list.
        try {
            stages = new ArrayList<>();
            for (int i = 0; i < json.length(); ++i) {
                JSONObject jsonObj = json.getJSONObject(i);
                stages.add(Pair2.of(jsonObj.getInt("stage"), jsonObj.getInt("credits")));
            }
        } catch (Throwable e) {
            stages = null;
        }
        return stages;
    }

    public boolean hasMultipleStages() {
        // A task with a single stage does not count as multi-stage, so getCurrentCredits uses its
        // plain credits.
        return !ListUtils2.isEmpty(stages) && stages.size() > 1;
    }

}
