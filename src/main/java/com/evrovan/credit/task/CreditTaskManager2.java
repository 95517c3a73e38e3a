/*
 * Decides which credit tasks are listed, runs a task's completion request and reports the result
 * to the user. getAvailableTasks walks the fixed taskKeys order and keeps each key that
 * isTaskAvailable accepts and for which the task manager returns a record. Keys for which
 * CreditTaskFactory.isExcludedType is true pass only when loadTasksFor picked them in the current
 * day's rotation. startTaskWithCallback looks up the current user's task and hands it to
 * runTaskRequest. The callback there checks that user and task still match, then saves the claim
 * time and shows a toast or the first-completion dialog. Shared state is the static cachedTasks
 * map, a few preference keys and the completion hint switch.
 */
package com.evrovan.credit.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.SwitcherRegistry;
import com.evrovan.base.SwitcherState;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.credit.ActivityData;
import com.evrovan.credit.CreditApi;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.Pair2;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分任务管理，规则算法
 */
public class CreditTaskManager2 {

    /**
     * Evaluated once when the class loads, so a later change of the hidden_task switch does not
     * change it; zero makes loadTasksFor return an empty list without touching the cache.
     */
    public static final int maxTaskCount = isTaskEnabled("hidden_task") ? 3 : 0;


    /**
     * List position becomes CreditTask.order in getAvailableTasks. indexOf returns the first
     * match, so a key repeated by getExcludedTaskTypes takes its earlier position.
     */
    private static List<String> taskKeys = new ArrayList<>();
    /**
     * Holds the day's rotation for each user and day index; only loadTasksFor writes it and
     * nothing here removes entries, so one entry builds up per user per day.
     */
    private static HashMap<TaskCacheKey, List<String>> cachedTasks = new HashMap<>();

    static {
        taskKeys.add("use_reader");
        taskKeys.add("read_cartoon");
        taskKeys.add("activity_share");
        taskKeys.add("sub_vr");
        taskKeys.add("novel_add_new");
        taskKeys.add("pub_comment");
        taskKeys.add("search_stage");
        taskKeys.add("read_wxarticle_stage");
        taskKeys.add("hidden_task");
        taskKeys.add("fill_in_invite_code");
        taskKeys.add("open_push");
        taskKeys.add("check_in");
        taskKeys.add("read_authorisednovel");
        taskKeys.add("sub_cartoon_stage");
        taskKeys.add("sub_cartoon");
        taskKeys.add("photo_shopping");
        taskKeys.add("read_wxarticle");
        taskKeys.add("voice_search");
        taskKeys.add("add_card");
        taskKeys.add("4");
        taskKeys.add("fill_in_usr_interest");
        // Rotating task types come after the fixed keys, so they sort after them in the listed
        // order.
        taskKeys.addAll(CreditTaskFactory.getExcludedTaskTypes());
    }


    /**
     * 获取当前用户每日任务列表
     */
    private static List<String> getTodayTasks() {
        // Reads the current user and time on each call, so the result can change across a day
        // boundary or a login switch.
        String userId = LoginManager.getInstance().getUserIdOrDefault();
        long currentTimeMillis = System.currentTimeMillis();
        return loadTasksFor(userId, currentTimeMillis);
    }

    /**
     * 按日期轮换选出当天的每日任务，按用户和日期缓存
     */
    @NonNull
    private static List<String> loadTasksFor(String userId, long timeMillis) {
        List<String> showList;
        if (maxTaskCount <= 0) {
            showList = new ArrayList<>();
        } else {
            // The day index is both part of the cache key and the rotation seed, so each day the
            // scan starts at a different key.
            int dayCount = DateUtils.getDayIndex(timeMillis);
            TaskCacheKey taskCacheKey = new TaskCacheKey(userId, dayCount);
            // The isEmpty check only skips the lookup before anything is cached; a cached list is
            // returned as is, even one shorter than maxTaskCount.
            showList = cachedTasks.isEmpty() ? null : cachedTasks.get(taskCacheKey);
            if (showList == null) {
                showList = new ArrayList<>();
                List<String> taskList = CreditTaskFactory.getExcludedTaskTypes();
                // getExcludedTaskTypes must be non-empty here, otherwise the modulo throws
                // ArithmeticException. Example: 5 keys and dayCount 12 give seed 2, so indices
                // 2,3,4,0,1 are scanned.
                int seed = dayCount % taskList.size();
                int index = seed;
                // Stops once maxTaskCount enabled keys are collected or after one full pass.
                // Example: maxTaskCount 3, keys A,B,C,D, seed 1, only C disabled: takes B, skips
                // C, takes D, wraps to A, giving B,D,A.
                while (showList.size() < maxTaskCount) {
                    if (index >= taskList.size()) {
                        index = 0;
                    }
                    String taskKey = taskList.get(index);
                    if (isTaskEnabled(taskKey)) {
                        showList.add(taskKey);
                    }
                    index = (index + 1) % taskList.size();
                    // Ends after each key was tried once, so having fewer enabled keys than
                    // maxTaskCount gives a shorter list instead of an endless loop.
                    if (index == seed) break;
                }
                // Cached even when short or empty, so enabling a task later the same day does not
                // change the selection until the day index changes.
                cachedTasks.put(taskCacheKey, showList);
            }
        }
        return showList;
    }

    /**
     * Rules per key: hidden_task follows only its switch; the three one-time keys need their
     * switch on and a record that is not yet available; activity_share needs its switch and a
     * record whose window has not expired; rotating types need today's selection; any other key
     * follows its switch.
     */
    private static boolean isTaskAvailable(final String taskKey) {
        boolean contained;
        if ("hidden_task".equals(taskKey)) {
            contained = isTaskEnabled(taskKey);
        } else if ("open_push".equals(taskKey)
                || "fill_in_invite_code".equals(taskKey)
                || "fill_in_usr_interest".equals(taskKey)) {
            CreditTask model = getTask(taskKey);
            // A missing record counts as claimed, so the one-time task stays hidden until the task
            // manager has a record for it.
            boolean isClaimed = model == null || model.isAvailable();
            contained = isTaskEnabled(taskKey) && !isClaimed;
        } else if ("activity_share".equals(taskKey)) {
            CreditTask task = getTask("activity_share");
            // A missing activity_share record also hides the task.
            contained = isTaskEnabled(taskKey) && !(task == null || task.isExpiredWindow());
        } else {
            // Rotating types are not rechecked against their switch here; loadTasksFor checked
            // isTaskEnabled when it built today's list.
            contained = CreditTaskFactory.isExcludedType(taskKey) ?
                    getTodayTasks().contains(taskKey)
                    : isTaskEnabled(taskKey);
        }
        return contained;
    }

    private static boolean isTaskEnabled(String taskKey) {
        return CreditApi.getTaskManager().isTaskEnabled(taskKey);
    }

    /**
     * Keeps taskKeys order and sets each returned task's order to its key's index; gives an empty
     * list when no key passes.
     */
    public static List<CreditTask> getAvailableTasks() {
        List<CreditTask> ret = new ArrayList<>();
        for (String key : taskKeys) {
            CreditTask task;
            // getTask runs only for keys that pass isTaskAvailable; a passing key without a record
            // is dropped.
            if (isTaskAvailable(key) && (task = getTask(key)) != null) {
                task.order = taskKeys.indexOf(key);
                ret.add(task);
            }
        }
        return ret;
    }

    @Nullable
    public static CreditTask getTask(String key) {
        String userId = LoginManager.getInstance().getUserIdOrDefault();
        return getTaskFor(userId, key);
    }


    @Nullable
    private static CreditTask getTaskFor(String userId, String key) {
        long timeMillis = System.currentTimeMillis();
        return getTaskRecord(userId, timeMillis, key);
    }

    @Nullable
    public static CreditTask getTaskRecord(final String userId, final long timeMillis, final String key) {
        return CreditApi.getTaskManager().findTask(userId, timeMillis, key);
    }

    /**
     * Skips the status check, so only the check_in record's availability counts.
     */
    public static boolean isCheckedInToday(String userId) {
        return isCheckedIn(userId, false);
    }

    /**
     * 用户有效且已完成签到任务
     *
     * @param checkTaskValid 是否还要检查当前的签到状态是否有效
     */
    public static boolean isCheckedIn(String userId, boolean checkTaskValid) {
        boolean ret = false;
        // An invalid user id gives false without any lookup.
        if (LoginManager.getInstance().isValidUserId(userId)) {
            CreditTask checkin = getTaskFor(userId, "check_in");
            if (checkin != null && checkin.isAvailable()) {
                if (checkTaskValid) {
                    // Only when asked does it also fetch the status for now and let CheckInUtil
                    // judge it.
                    if (CheckInUtil.isCheckInValid(CreditApi.getTaskStatus(userId, System.currentTimeMillis()))) {
                        ret = true;
                    }
                } else {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static void startTask(BaseActivity activity, String taskName) {
        startTaskWithCallback(activity, taskName, null);
    }

    /**
     * Sends a request only when the current user's record exists, is not yet available and has a
     * valid user id; otherwise nothing happens and the callback is not called.
     */
    public static void startTaskWithCallback(
            final BaseActivity activity,
            final String taskName,
            final TaskCallback callback) {
        CreditTask task = getTask(taskName);
        if (task == null) return;
        final String userId = task.getUserId();
        final String taskId = task.getTaskName();
        if (!task.isAvailable() && LoginManager.getInstance().isValidUserId(userId)) {
            runTaskRequest(activity, userId, taskId, callback);
        } else if (task.isClaimable()) {
        }
    }

    private static void runTaskRequest(
            final BaseActivity activity, final String userId,
            final String taskName, final TaskCallback callback) {
        // A task that no longer passes isTaskAvailable is not sent, and the callback is not
        // invoked.
        if (!isTaskAvailable(taskName)) return;
        CreditApi.fetchTaskResult(new CreditApi.TaskResultCallback() {

            // The ids are captured so a result for another user or task is ignored.
            String expectedUserId = userId;
            String expectedTaskName = taskName;
            private TaskCallback pendingCallback = callback;

            @Override
            public void onResult(ActivityData data, String resultUserId, String resultTaskName) {
                // Results arriving after the activity is gone are dropped, callbacks included.
                if (activity == null || activity.isDestroyed2()) return;
                if (!expectedUserId.equals(resultUserId)
                        || !expectedTaskName.equals(resultTaskName)) {
                    return;
                }
                String currentUserId = LoginManager.getInstance().getUserIdOrDefault();
                // Also drops the result when another user has logged in since the request.
                if (!resultUserId.equals(currentUserId)) return;
                if (data.resultCode == 0) {//这个code是指请求网络的 0是成功
                    CreditTask task;
                    switch (data.status) {
                        // Status -24 reports failure to the callback, shows the failure toast only
                        // when the hint switch is on, logs an event pair and opens the reader
                        // dialog, whose two buttons log their own pairs.
                        case -24:
                            if (pendingCallback != null)
                                pendingCallback.onFailure(resultUserId, resultTaskName);
                            boolean showToast = isCompleteHintOn();
                            if (showToast)
                                ToastUtils.showToast(SogouApplication.getInstance().getApplicationContext(), "任务完成失败");
                            DataSend.sendLogPair("67", "53");
                            LoginManager.getInstance().showReaderDialogWithCallback(activity, new DialogActionListener() {
                                @Override
                                public void onPositiveButtonClick() {
                                    DataSend.sendLogPair("67", "54");
                                }

                                @Override
                                public void onNegativeButtonClick() {
                                    DataSend.sendLogPair("67", "55");
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                            break;
                        // Status 1 only stamps and saves the record; no callback runs.
                        case 1:
                            task = getTaskFor(resultUserId, resultTaskName);
                            if (task != null) {
                                recordTaskTime(task);
                            }
                            break;
                        // Statuses 0 and 2 report success; the toast and saved time follow only
                        // when progress is positive and the refetched record has at least one
                        // completed stage. Any other status does nothing.
                        case 0:
                        case 2:
                            if (pendingCallback != null)
                                pendingCallback.onSuccess(resultUserId, resultTaskName);
                            if (data.progress > 0) {
                                task = getTaskFor(resultUserId, resultTaskName);
                                if (task != null && task.completedStages > 0) {
                                    showTaskToast(task, activity);
                                    recordTaskTime(task);
                                }
                            }
                            break;
                    }
                } else {
                    // A non-zero resultCode reports failure and shows the toast only when the hint
                    // switch is on.
                    if (pendingCallback != null)
                        pendingCallback.onFailure(resultUserId, resultTaskName);
                    boolean showToast = isCompleteHintOn();
                    if (showToast)
                        ToastUtils.showToast(SogouApplication.getInstance().getApplicationContext(), "任务完成失败");
                }
            }
        }, userId, taskName);
    }

    /**
     * 记录任务完成时间
     */
    private static void recordTaskTime(@NonNull CreditTask task) {
        // rewardTime stores the claim's day index, the same numbering loadTasksFor uses for
        // rotation.
        task.claimTime = System.currentTimeMillis();
        task.rewardTime = DateUtils.getDayIndex(task.claimTime);
        CreditApi.getTaskManager().saveTask(task);
    }

    private static void showTaskToast(CreditTask task, BaseActivity activity) {
        // The first-completion dialog takes precedence; the complete toast is tried only when no
        // dialog was shown. After either, the first-display flag is set to false, which blocks
        // later first-completion dialogs.
        boolean shown = showFirstToast(task, activity);
        shown = shown || showCompleteToast(task);
        if (shown) {
            SogouPrefs.getInstance().commitBoolean("credit_task_toast_first_display", false);
        }
    }

    /**
     * Needs the hint switch on and a non-empty text; returns whether a toast was shown.
     */
    private static boolean showCompleteToast(CreditTask task) {
        boolean shown = false;
        if (task != null && isCompleteHintOn()) {
            String toastText = buildToastText(task);
            if (!TextUtils.isEmpty(toastText)) {
                ToastUtils.showToast(SogouApplication.getInstance(), toastText);
                shown = true;
            }
        }
        return shown;
    }

    private static String buildToastText(CreditTask task) {
        String toastText;
        // Single-stage tasks show the title, or a fixed phrase for type 2, with the task's
        // credits.
        if (!task.hasMultipleStages()) {
            String taskValue = task.type == 2 ? "一个隐藏任务" : task.title +"任务";
            toastText = "完成" + taskValue + " 积分+" + task.credits;
        } else {
            int size = task.stages.size();
            int completedStage = task.completedStages;
            // stages holds (count, credits) pairs and completedStages counts from 1, so index
            // completedStages-1 is the stage just reached; completedStages must lie between 1 and
            // stages.size().
            Pair2<Integer, Integer> stage = task.stages.get(completedStage - 1);
            // Example: stages (5,10),(20,30) with completedStages 1 give credits 10 plus a hint to
            // do 15 more for 30 credits.
            if (completedStage == 1) {
                Pair2<Integer, Integer> nextStage = task.stages.get(completedStage);
                toastText = task.title +", 积分+" + stage.second + ", ";
                // 对下一阶段和当前阶段的次数做减法
                String buildStageText = buildStageText(task.getTaskName(), nextStage.first - stage.first, nextStage.second);
                toastText += buildStageText;
            } else if (completedStage == size) {
                String pattern = task.title + stage.first + getStageUnit(task.getTaskName()) + ", 积分+" + stage.second;
                toastText = pattern;
            } else if (completedStage > 1 && completedStage < size) {
                Pair2<Integer, Integer> nextStage = task.stages.get(completedStage);
                String pattern = task.title + stage.first + getStageUnit(task.getTaskName()) + ", 积分+" + stage.second + ", ";
                String buildStageText = buildStageText(task.getTaskName(), nextStage.first - stage.first, nextStage.second);
                toastText = pattern + buildStageText;
            } else {
                toastText = "";
            }
        }
        return toastText;
    }

    /**
     * Only the three staged task names get a hint; any other name yields an empty string.
     */
    private static String buildStageText(String taskName, int delta, int credits) {
        String ret = "";
        switch (taskName) {
            case "search_stage":
                ret = "再搜" + delta +  getStageUnit(taskName) + ", 积分+" + credits;
                break;
            case "read_wxarticle_stage":
                ret = "再读" + delta +  getStageUnit(taskName) + ", 积分+" + credits;
                break;
            case "sub_cartoon_stage":
                ret = "再收藏" + delta +  getStageUnit(taskName) + "漫画, 积分+" + credits;
                break;
        }
        return ret;
    }

    /**
     * Package-visible so TaskCompleteDialogHelper shows the same units; unknown names give an
     * empty unit.
     */
    static String getStageUnit(String taskName) {
        String unit = "";
        switch (taskName) {
            case "search_stage":
                unit = "次";
                break;
            case "read_wxarticle_stage":
                unit = "篇";
                break;
            case "sub_cartoon_stage":
                unit = "本";
                break;
        }
        return unit;
    }

    /**
     * 完成首个任务时的新手引导
     *
     * @return 有没有显示
     */
    private static boolean showFirstToast(CreditTask task, BaseActivity activity) {
        // Shown only while the activity is alive; the helper posts the dialog with a delay.
        boolean should = shouldShowFirstToast(task);
        if (should && activity != null && !activity.isDestroyed2()) {
            new TaskCompleteDialogHelper(activity).showDelayed(task);
            return true;
        }
        return false;
    }

    private static boolean shouldShowFirstToast(CreditTask task) {
        boolean firstDisplayed = SogouPrefs.getInstance().readBoolean("credit_task_toast_first_display", true);
        // All three must hold: hint switch off, first-display flag still true (default true) and
        // the per-task guide flag from isGuideShown (default true).
        boolean should = !isCompleteHintOn() & firstDisplayed;
        return task != null && isGuideShown(task.getTaskName()) & should;
    }

    /**
     * Stores under guide_ plus the task name, the key isGuideShown reads.
     */
    public static void setGuideShown(boolean isShown, String taskName) {
        SogouPrefs.getInstance().commitBoolean("guide_" + taskName, isShown);
    }

    private static boolean isGuideShown(String taskName) {
        return SogouPrefs.getInstance().readBoolean("guide_" + taskName, true);
    }

    /**
     * 所有固定开放的积分任务都做完了
     */
    public static boolean isAllTasksDone() {
        // Only listed type 1 tasks count: any that is not yet available gives false, and an empty
        // list gives true.
        List<CreditTask> tasks = getAvailableTasks();
        for (CreditTask task : tasks) {
            switch (task.type) {
                case 1:
                    if (!task.isAvailable()) return false;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * 任务提示开关
     */
    public static boolean isCompleteHintOn() {
        // Read by the failure toast, the complete toast and the first-dialog check;
        // TaskCompleteDialogHelper's button turns it on.
        return SwitcherRegistry.get("credit_task_complete_hint").isSwitching();
    }

    /**
     * 设置任务提示开关
     */
    public static void setCompleteHint(boolean on) {
        SwitcherRegistry.get("credit_task_complete_hint")
                .setSwitcherState(on ? SwitcherState.ON : SwitcherState.OFF);
    }

}
