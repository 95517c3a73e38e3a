/*
 * Implements the credit task repository over persistent storage. Credit counts and records go
 * through CreditInfoDao and ActivityInfoDao, task state through CreditTaskTable, and the other
 * values are JSON strings in KeyValueStore2. It is the second layer under CompositeTaskCache, read
 * only after a memory miss. Sign-in and popup-game readers fall back to a record stored under an
 * older single key when the current key yields nothing. Per-user keys join the user id with a
 * fixed prefix or suffix.
 */
package com.evrovan.credit.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.credit.ActivityData;
import com.evrovan.credit.ActivityInfoDao;
import com.evrovan.credit.CreditActivity;
import com.evrovan.credit.CreditInfoDao;
import com.evrovan.credit.CreditRecord;
import com.evrovan.credit.UserState;
import com.evrovan.base.GsonProvider;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.share.LoginManager;
import com.evrovan.search.gamecenter.bean.PopupGameBean;
import com.evrovan.utils.JsonUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefTaskCache implements CreditTaskRepository {

    @Nullable
    @Override
    public Integer getCreditCount(@NonNull String userId) {
        // Comes from the latest credit stored in the database, not from anything setTaskCount
        // writes.
        return  CreditInfoDao.getInstance().getLatestCredit(userId);
    }

    /**
     * Counts are not persisted here, so a count set through the composite cache survives only in
     * memory.
     */
    @Override
    public void setTaskCount(@NonNull String userId, int count) {
        // no-op
    }

    @Nullable
    @Override
    public List<CreditRecord> getTaskSteps(@NonNull String userId) {
        return CreditInfoDao.getInstance().queryRecent(userId);
    }

    @Override
    public void setTaskSteps(@NonNull String userId, List<CreditRecord> result) {
        // replaceAll swaps the user's stored records for the given list.
        CreditInfoDao.getInstance().replaceAll(userId, result);
    }

    @Nullable
    @Override
    public CreditTask findTask(@NonNull String userId, long userIdLong, @NonNull String taskType) {
        // Every call builds a new task from the factory and fills it with saved state. A null from
        // the factory is returned as is.
        CreditTask task = CreditTaskFactory.createTask(userId, taskType, userIdLong);
        if (task != null) {
            // If nothing is saved for this user, the state saved under the not-logged-in id is
            // loaded instead and the real user id is put back. Progress made before login
            // therefore shows up for the logged-in user.
            if (!CreditTaskTable.getInstance().loadTaskState(task)) {
                task.setUserId("user_id_not_login");
                CreditTaskTable.getInstance().loadTaskState(task);
                task.setUserId(userId);
            }
        }
        return task;
    }

    @Override
    public void saveTask(@NonNull CreditTask task) {
        CreditTaskTable.getInstance().saveTask(task);
    }

    @Override
    public void saveTasks(@NonNull List<CreditTask> tasks) {
        CreditTaskTable.getInstance().saveTasks(tasks);
    }

    @Nullable
    @Override
    public List<CreditActivity> getCreditRecords() {
        return ActivityInfoDao.getInstance().queryAll();
    }

    @Override
    public void setCreditRecords(List<CreditActivity> result) {
        ActivityInfoDao.getInstance().replaceAll(result);
    }

    @Nullable
    @Override
    public ContinuousSignInfo getTaskResult(@NonNull String userId, int userHash) {
        KeyValueStore2 kvs = KeyValueStore2.getInstance(SogouApplication.getInstance());

        // The key is the prefix followed by the user id and userHash as text; for user "u1" and
        // hash 5 that is the prefix plus "u15".
        String sign = kvs.get("credit_sign_data_v5900" + userId + userHash);

        ContinuousSignInfo signInfo = ContinuousSignInfo.fromJson(sign, userId);
        if (signInfo == null) {
            //兼容老数据
            ActivityData oldData = ActivityData.parse(kvs.get("credit_sign_data_v5900" + userId), userId);
            signInfo = ContinuousSignInfo.fromSignInResponse(oldData, userId);
        }
        return signInfo;
    }

    @Override
    public void setTaskResult(@NonNull String userId, int userHash, ContinuousSignInfo result) {
        JSONObject obj = ContinuousSignInfo.toJson(result);
        KeyValueStore2 kvs = KeyValueStore2.getInstance(SogouApplication.getInstance());
        // A result that does not convert to JSON removes the key, so a later read falls through to
        // the older record.
        if (obj != null) {
            kvs.put("credit_sign_data_v5900" + userId + userHash, obj.toString());
        } else {
            kvs.remove("credit_sign_data_v5900" + userId + userHash);
        }
    }

    @Nullable
    @Override
    public PopupGameBean getPopupGame() {
        KeyValueStore2 kvs = KeyValueStore2.getInstance(SogouApplication.getInstance());
        String json = kvs.get("credit_credit_game_data");
        PopupGameBean game = null;
        // An empty string, which setPopupGame writes for null, counts as missing. The popup game
        // is then taken from the current user's older sign-in record, with getUserIdOrDefault
        // supplying the id.
        if (!TextUtils.isEmpty(json)) {
            game = GsonProvider.getGson().fromJson(json, PopupGameBean.class);
        } else {
            ActivityData oldData = ActivityData.parse(kvs.get("credit_sign_data_v5900" + LoginManager.getInstance().getUserIdOrDefault()),
                    LoginManager.getInstance().getUserIdOrDefault());
            if (oldData != null) {
                game = oldData.popupGame;
            }
        }
        return game;
    }

    @Override
    public void setPopupGame(PopupGameBean popupGame) {
        // Null is stored as an empty string rather than removing the key.
        String value = popupGame != null ? GsonProvider.getGson().toJson(popupGame, PopupGameBean.class) : "";
        KeyValueStore2.getInstance(SogouApplication.getInstance()).put("credit_credit_game_data", value);
    }

    @Nullable
    @Override
    public List<Notice> getCreditHistory() {
        // Notice.parseList returns null when the key is absent or its JSON is malformed.
        return Notice.parseList(KeyValueStore2.getInstance(SogouApplication.getInstance()).get("credit_credit_gg"));
    }

    @Override
    public void setCreditHistory(List<Notice> result) {
        // A null list makes toJsonArray return null and removes the key. An empty list is stored
        // as "[]".
        JSONArray json = Notice.toJsonArray(result);
        if (json != null) {
            String str = json.toString();
            if (str != null) {
                KeyValueStore2.getInstance(SogouApplication.getInstance()).put("credit_credit_gg", str);
            } else {
                KeyValueStore2.getInstance(SogouApplication.getInstance()).remove("credit_credit_gg");
            }
        } else {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).remove("credit_credit_gg");
        }
    }

    @Nullable
    @Override
    public CopyInfo getTaskInfo(@NonNull String userId) {
        String json = KeyValueStore2.getInstance(SogouApplication.getInstance()).get(userId + "CREDIT_TASK_SHARE_PARAMS_SUFFIX");
        CopyInfo info = CopyInfo.fromJsonString(json);

        return info;
    }

    @Override
    public void setTaskInfo(@NonNull String userId, CopyInfo info) {
        // For null the key is removed here. The string from CopyInfo.toJsonString then decides
        // whether the key is removed or written.
        if (info == null) {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).remove(userId + "CREDIT_TASK_SHARE_PARAMS_SUFFIX");
        }
        String json = CopyInfo.toJsonString(info);
        if (json == null) {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).remove(userId + "CREDIT_TASK_SHARE_PARAMS_SUFFIX");
        } else {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).put(userId + "CREDIT_TASK_SHARE_PARAMS_SUFFIX", json);
        }
    }

    @Override
    public void setTaskStep(@NonNull String userId, @UserState int state) {
        // The state is stored as its decimal string, which getTaskStep reads back with
        // Integer.valueOf.
        KeyValueStore2.getInstance(SogouApplication.getInstance()).put(userId + "credit_user_state", state + "");
    }

    @Nullable
    @Override
    public Integer getTaskStep(@NonNull String userId) {
        String state = KeyValueStore2.getInstance(SogouApplication.getInstance()).get(userId + "credit_user_state");
        // An absent key returns null, which CompositeTaskCache treats as a miss.
        if (state != null) {
            return Integer.valueOf(state);
        }
        return null;
    }

    @Override
    public void setBlockedTaskIds(@Nullable List<String> blockedTaskIds) {
        // The identity converter copies each id into a JSON array. This key is the one getTaskIds
        // reads, and a null array removes it.
        JSONArray matrix = ListUtils2.mapToJsonArray(blockedTaskIds, new ListUtils2.Converter<String, String>() {
            @Override
            public String convert(String input) {
                return input;
            }
        });
        KeyValueStore2 kvs = KeyValueStore2.getInstance(SogouApplication.getInstance());
        if (matrix != null) {
            kvs.put("credit_task_online", matrix.toString());
        } else {
            kvs.remove("credit_task_online");
        }
    }

    @Nullable
    @Override
    public List<String> getTaskIds() {
        // A missing or malformed value fails while building the array; the outer catch takes that
        // and leaves the result null. An element that is not a String makes the element parser
        // return null for it.
        String json = KeyValueStore2.getInstance(SogouApplication.getInstance()).get("credit_task_online");
        List<String> taskIds = null;
        try {
            taskIds = JsonUtils.parseNullableList(new JSONArray(json),
                    new JsonUtils.ArrayElementParser<String>() {
                        @Override
                        public String parse(JSONArray arr, int i) {
                            String str = null;
                            try {
                                str = (String)arr.get(i);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return str;
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return taskIds;
    }

    @Override
    public void setTaskIds(@NonNull String userId, @Nullable List<String> taskIds) {
        // Same encoding as setBlockedTaskIds, but under a per-user key made of the user id plus a
        // suffix.
        JSONArray json = ListUtils2.mapToJsonArray(taskIds, new ListUtils2.Converter<String, String>() {
            @Override
            public String convert(String input) {
                return input;
            }
        });
        if (json == null) {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).remove(userId + "credit_task_search_key_suffix");
        } else {
            KeyValueStore2.getInstance(SogouApplication.getInstance()).put(userId + "credit_task_search_key_suffix", json.toString());
        }
    }

    @Nullable
    @Override
    public List<String> getTaskIdsByUser(@NonNull String userId) {
        List<String> reqIds = null;
        String json = KeyValueStore2.getInstance(SogouApplication.getInstance()).get(userId + "credit_task_search_key_suffix");
        try {
            // Unlike getTaskIds, each element catches only JSONException. Anything else thrown
            // while parsing that reaches the outer catch leaves the whole result null.
            reqIds = JsonUtils.parseNullableList(new JSONArray(json),
                    new JsonUtils.ArrayElementParser<String>() {
                        @Override
                        public String parse(JSONArray arr, int i) {
                            String str = null;
                            try {
                                str = (String)arr.get(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return str;
                        }
                    });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return reqIds;
    }

}
