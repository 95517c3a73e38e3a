/*
 * Persists credit tasks in the SQLite table table_credit_task through a lazily created singleton.
 * Each save first deletes frequency-2 rows more than 30 days old, then upserts: an update keyed by
 * user and task name (plus day for frequency-2 tasks of a valid user), followed by an insert when
 * no row changed. loadTaskState copies a stored row back into a CreditTask; the hidden task is
 * instead built by counting today's type-2 completions. Static helpers create the table, add
 * columns during schema upgrades, migrate old check-in rows and report the latest check-in day.
 */
package com.evrovan.credit.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.evrovan.base.database.SearchDatabase.SqlExecutor;
import com.evrovan.base.database.SqlSchemas;
import com.evrovan.credit.ActivityData;
import com.evrovan.credit.CheckInDao;
import com.evrovan.share.LoginManager;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class CreditTaskTable {
    private static CreditTaskTable instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static CreditTaskTable getInstance() {
        if (instance == null) {
            instance = new CreditTaskTable();
        }
        return instance;
    }

    private CreditTaskTable() {

    }

    /**
     * Prunes old rows, then upserts one task without a transaction.
     */
    void saveTask(CreditTask task) {
        deleteExpiredTasks();
        upsertTask(task);
    }

    /**
     * All upserts run in one transaction. An exception in the loop skips setTransactionSuccessful,
     * so endTransaction rolls back the whole batch. The prune runs before the transaction begins
     * and is not rolled back.
     */
    void saveTasks(List<CreditTask> tasks) {
        deleteExpiredTasks();
        SqlExecutor db = CardDbAdapter.getDbHelper();
        db.beginTransaction();
        try {
            for (CreditTask task : tasks) {
                upsertTask(task);
            }
            db.setTransactionSuccessful();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        db.endTransaction();
    }

    /**
     * updateTask returns 0 when no row matched, when the user id is empty, when progress is
     * neither 1 nor 2, or when it threw. Each of these cases falls through to an insert.
     */
    private void upsertTask(CreditTask task) {
        int rowAffected = updateTask(task);
        if (rowAffected <= 0) {
            insertTask(task);
        }
    }

    private void deleteExpiredTasks() {
        long currentTime = System.currentTimeMillis();
        // Example: if today's day index is 19000, rows with task_day below 18970 are removed. Rows
        // whose task_frequency is not 2 are never pruned here.
        int clearDayString = DateUtils.getDayIndex(currentTime) - 30;// 保留最近30天的数据
        SqlExecutor db = CardDbAdapter.getDbHelper();
        db.delete("table_credit_task", "task_day < " + clearDayString + " and "
                + "task_frequency = 2", null);
    }

    /**
     * Writes only the mutable state columns. user_id, task_id, task_type and task_frequency are
     * written by insertTask alone. task_time takes getUserIdLong(), task_day takes getUserHash(),
     * and task_progress takes enabled.
     */
    private int updateTask(CreditTask creditTask) {
        int updtRow = 0;
        Cursor cursor = null;
        try {
            if (creditTask == null
                    || TextUtils.isEmpty(creditTask.getUserId())) {
                return updtRow;
            }
            ContentValues cv = new ContentValues();
            cv.put("task_credit", creditTask.credits);
            cv.put("task_progress", creditTask.enabled);
            cv.put("task_time", creditTask.getUserIdLong());
            cv.put("task_day", creditTask.getUserHash());
            cv.put("column_toast_show_time", creditTask.claimTime);
            cv.put("column_toast_show_day", Long.valueOf(creditTask.rewardTime));
            cv.put("column_credit_step_detail", creditTask.stagesToJson());
            cv.put("column_credit_step", creditTask.completedStages);
            cv.put("column_task_cur_times", creditTask.startHour);
            cv.put("column_task_max_times", creditTask.endHour);
            cv.put("column_task_time_valid_start", creditTask.startTime);
            cv.put("column_task_time_valid_end", creditTask.endTime);
            cv.put("column_task_action_url", creditTask.extra);
            String user = creditTask.getUserId();
            switch (creditTask.progress) {
                // Progress 1: if a stored row is already at task_progress "1", its task_time and
                // task_day are kept and "1" is forced. A completed row therefore never reverts or
                // loses its original time.
                case 1:
                    cursor = CardDbAdapter.getDbHelper().rawQuery(
                            "select * from table_credit_task where user_id = ? and task_id"
                                    + " = ? and task_progress = ? ",
                            new String[]{user, creditTask.getTaskName(), "1"});
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        long time = cursor.getLong(cursor.getColumnIndex("task_time"));
                        int day = cursor.getInt(cursor.getColumnIndex("task_day"));
                        cv.put("task_time", time);
                        cv.put("task_day", day);
                        cv.put("task_progress", "1");
                    }
                    // The cursor is closed before the update, and the update matches on user and
                    // task name only.
                    SearchDatabase.closeCursor(cursor);
                    updtRow = CardDbAdapter.getDbHelper().update("table_credit_task", cv, "user_id = ? and task_id = ? ",
                            new String[]{user, creditTask.getTaskName()});
                    break;
                // Progress 2 with a valid user matches only the row whose task_day equals
                // getUserHash(). A row already completed for that day keeps "1".
                case 2:
                    if (LoginManager.getInstance().isValidUserId(user)) {
                        cursor = CardDbAdapter.getDbHelper().rawQuery(
                                "select * from table_credit_task where user_id = ? and task_id"
                                        + " = ? and task_day = ? and task_progress = ? ",
                                new String[]{user, creditTask.getTaskName(), String.valueOf(creditTask.getUserHash()), "1"});
                        if (cursor != null && cursor.getCount() > 0) {
                            cv.put("task_progress", "1");
                        }
                        SearchDatabase.closeCursor(cursor);
                        updtRow = CardDbAdapter.getDbHelper()
                                .update("table_credit_task", cv, "user_id = ? and task_id = ? and task_day = ? ",
                                        new String[]{user, creditTask.getTaskName(), String.valueOf(creditTask.getUserHash())});
                    } else {
                        // Without a valid user id, the update ignores the day and touches every
                        // row of this user and task.
                        updtRow = CardDbAdapter.getDbHelper().update("table_credit_task", cv, "user_id = ? and task_id = ? ", new String[]{user, creditTask.getTaskName()});
                    }
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return updtRow;
    }

    /**
     * Stores the identity columns as well as the state columns. task_frequency receives progress,
     * which the prune and later lookups filter on.
     */
    private void insertTask(CreditTask creditTask) {
        if (creditTask == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("user_id", creditTask.getUserId());
        cv.put("task_id", creditTask.getTaskName());
        cv.put("task_type", creditTask.type);
        cv.put("task_credit", creditTask.credits);
        cv.put("task_frequency", creditTask.progress);
        cv.put("task_progress", creditTask.enabled);
        cv.put("task_day", creditTask.getUserHash());
        cv.put("task_time", creditTask.getUserIdLong());
        cv.put("column_toast_show_time", creditTask.claimTime);
        cv.put("column_toast_show_day", Long.valueOf(creditTask.rewardTime));
        cv.put("column_credit_step_detail", creditTask.stagesToJson());
        cv.put("column_credit_step", creditTask.completedStages);
        cv.put("column_task_cur_times", creditTask.startHour);
        cv.put("column_task_max_times", creditTask.endHour);
        cv.put("column_task_time_valid_start", creditTask.startTime);
        cv.put("column_task_time_valid_end", creditTask.endTime);
        cv.put("column_task_action_url", creditTask.extra);
        CardDbAdapter.getDbHelper().insert("table_credit_task", null, cv);
    }

    /**
     * Returns false when no row matches, when progress is neither 1 nor 2 (no query runs), or on
     * any exception. Fields assigned before a failure keep their new values.
     */
    boolean loadTaskState(@NonNull CreditTask task) {
        boolean succ = true;
        Cursor cursor = null;
        try {
            String user = task.getUserId();
            String taskName = task.getTaskName();
            if ("hidden_task".equals(taskName)) {
                succ = loadHiddenTask(task);
            } else {
                boolean hashMapping = false;
                switch (task.progress) {
                    // Only progress-1 rows restore userHash and userIdLong from the row, because
                    // the progress-2 query already matched the task's own day.
                    case 1:
                        hashMapping = true;
                        cursor = CardDbAdapter.getDbHelper().rawQuery(
                                "select * from table_credit_task where user_id = ? and task_id = ? ",
                                new String[]{user, taskName});
                        break;
                    case 2:
                        if (LoginManager.getInstance().isValidUserId(user)) {
                            cursor = CardDbAdapter.getDbHelper().rawQuery(
                                    "select * from table_credit_task where user_id = ? and task_id"
                                            + " = ? and task_day = ? ",
                                    new String[]{user, taskName, String.valueOf(task.getUserHash())});
                        } else {
                            cursor = CardDbAdapter.getDbHelper().rawQuery(
                                    "select * from table_credit_task where user_id = ? and task_id = ? ",
                                    new String[]{user, String.valueOf(taskName)});
                        }
                        break;
                }
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    task.credits = cursor.getInt(cursor.getColumnIndex("task_credit"));
                    task.enabled = cursor.getString(cursor.getColumnIndex("task_progress"));
                    if (hashMapping) {
                        task.setUserHash(cursor.getInt(cursor.getColumnIndex("task_day")));
                        String _userId = cursor.getString(cursor.getColumnIndex("task_time"));
                        // task_time and column_toast_show_time are TEXT columns parsed with
                        // Long.valueOf. A null or non-numeric value throws, and the catch turns
                        // that into false.
                        task.setUserIdLong(Long.valueOf(_userId));
                    }
                    String toastString = cursor.getString(cursor.getColumnIndex("column_toast_show_time"));
                    task.claimTime = Long.valueOf(toastString);
                    task.rewardTime = cursor.getInt(cursor.getColumnIndex("column_toast_show_day"));
                    String stagesJson = cursor.getString(cursor.getColumnIndex("column_credit_step_detail"));
                    task.parseStages(stagesJson);
                    task.completedStages = cursor.getInt(cursor.getColumnIndex("column_credit_step"));
                    task.startHour = cursor.getInt(cursor.getColumnIndex("column_task_cur_times"));
                    task.endHour = cursor.getInt(cursor.getColumnIndex("column_task_max_times"));
                    task.startTime = cursor.getInt(cursor.getColumnIndex("column_task_time_valid_start"));
                    task.endTime = cursor.getInt(cursor.getColumnIndex("column_task_time_valid_end"));
                    task.extra = cursor.getString(cursor.getColumnIndex("column_task_action_url"));
                } else {
                    succ = false;
                }
            }
        } catch (Throwable e) {
            succ = false;
            e.printStackTrace();
        }
        // Closing happens in its own try, so a failure while closing does not change the result.
        try {
            SearchDatabase.closeCursor(cursor);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return succ;
    }

    /**
     * Credits default to 10 and are otherwise taken from the first type-2 row of any user, since
     * that query has no user filter or order. For a valid user it then counts today's completed
     * type-2 rows, newest task_time first. It copies the newest row's time and day and sets count.
     * enabled becomes "1" once count reaches maxTaskCount: with a max of 3, two rows give "0" and
     * three give "1". With no rows today or an invalid user it returns false and enabled is "0".
     */
    private static boolean loadHiddenTask(@NonNull CreditTask task) {
        boolean success = true;
        String userId = task.getUserId();
        int credits = 10;
        Cursor cursor = CardDbAdapter.getInstance(SogouApplication.getInstance()).getExecutor().rawQuery(
                "select * from table_credit_task where task_type = ? ",
                new String[]{String.valueOf(2)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            credits = cursor.getInt(cursor.getColumnIndex("task_credit"));
        }
        SearchDatabase.closeCursor(cursor);
        task.credits = credits;
        String enabled = "0";
        if (LoginManager.getInstance().isValidUserId(userId)) {
            cursor = CardDbAdapter.getInstance(SogouApplication.getInstance()).getExecutor().rawQuery(
                    "select * from table_credit_task where user_id = ? and task_type = ? and "
                            + "task_progress = ? and task_day = ? order by task_time desc",
                    new String[]{userId, String.valueOf(2), "1", String.valueOf(DateUtils.getDayIndex(System.currentTimeMillis()))});
            if (cursor != null && cursor.getCount() > 0) {
                int taskCount = cursor.getCount();
                cursor.moveToFirst();
                task.setUserIdLong(cursor.getLong(cursor.getColumnIndex("task_time")));
                task.setUserHash(cursor.getInt(cursor.getColumnIndex("task_day")));
                task.count = taskCount;
                enabled = taskCount >= CreditTaskManager2.maxTaskCount ? "1" : "0";
            } else {
                success = false;
            }
            SearchDatabase.closeCursor(cursor);
        } else {
            success = false;
        }
        task.enabled = enabled;
        return success;
    }

    /**
     * Runs against the database handed in during an upgrade. Each old check-in becomes a completed
     * (task_progress "1"), frequency-2 "check_in" task of type 1 worth 10 credits, stored under
     * the day index of its timestamp. CheckInDao.migrateTable runs only after every row is
     * inserted; an exception before that point skips it.
     */
    public static void migrateCheckInTasks(SQLiteDatabase db) {
        try {
            List<ActivityData> list = CheckInDao.getInstance().loadCheckIns(db);
            if (ListUtils2.isNotEmpty(list)) {
                for (ActivityData data : list) {
                    ContentValues cv = new ContentValues();
                    cv.put("user_id", data.userId);
                    cv.put("task_id", "check_in");
                    cv.put("task_type", 1);
                    cv.put("task_credit", 10);
                    cv.put("task_frequency", 2);
                    cv.put("task_progress", "1");
                    cv.put("task_day", DateUtils.getDayIndex(data.timestamp));
                    cv.put("task_time", data.timestamp);
                    cv.put("column_toast_show_time", 0);
                    cv.put("column_toast_show_day", 0);
                    db.insert("table_credit_task", null, cv);
                }
            }
            CheckInDao.migrateTable(db);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Returns the highest task_day among "check_in" rows, or 0 when the query gives no cursor or
     * no first row.
     */
    static int getMaxCheckInDay() {
        int result = 0;
        Cursor cursor = CardDbAdapter.getDbHelper().rawQuery("select max(task_day) from table_credit_task where "
                + "task_id = ?", new String[]{"check_in"});
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        SearchDatabase.closeCursor(cursor);
        return result;
    }

    /**
     * Both ALTERs share one try, so a SQLException on the first one, such as for an existing
     * column, also skips the second. The same holds for the other upgrade helpers.
     */
    public static void upgradeStepColumns(SQLiteDatabase db) {
        try {
            String sqlStep = SqlSchemas.alterTableAddColumn("table_credit_task", "column_credit_step_detail", "TEXT");
            db.execSQL(sqlStep);
            String sql = SqlSchemas.alterTableAddColumn("table_credit_task", "column_credit_step", "INTEGER");
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void upgradeTimeValidColumns(SQLiteDatabase db) {
        try {
            String sqlStep = SqlSchemas.alterTableAddColumn("table_credit_task", "column_task_time_valid_start", "INTEGER");
            db.execSQL(sqlStep);

            sqlStep = SqlSchemas.alterTableAddColumn("table_credit_task", "column_task_time_valid_end", "INTEGER");
            db.execSQL(sqlStep);

            sqlStep = SqlSchemas.alterTableAddColumn("table_credit_task", "column_task_action_url", "TEXT");
            db.execSQL(sqlStep);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void upgradeTimesColumns(SQLiteDatabase db) {
        try {
            String sqlStep = SqlSchemas.alterTableAddColumn("table_credit_task", "column_task_cur_times", "INTEGER");
            db.execSQL(sqlStep);
            sqlStep = SqlSchemas.alterTableAddColumn("table_credit_task", "column_task_max_times", "INTEGER");
            db.execSQL(sqlStep);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * task_time and the two toast columns are TEXT, which is why loadTaskState parses them back
     * with Long.valueOf. Integer columns default to 0.
     */
    public static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS table_credit_task (" +
                "user_id TEXT , " +
                "task_id TEXT , " +
                "task_type INTEGER DEFAULT 0 , " +
                "task_credit INTEGER DEFAULT 0 , " +
                "task_frequency INTEGER DEFAULT 0 , " +
                "task_progress TEXT , " +
                "task_day INTEGER DEFAULT 0 , " +
                "task_time TEXT , " +
                "column_toast_show_day TEXT , " +
                "column_toast_show_time TEXT , " +
                "column_credit_step_detail TEXT , " +
                "column_credit_step INTEGER DEFAULT 0 , " +
                "column_task_cur_times INTEGER DEFAULT 0 , " +
                "column_task_max_times INTEGER DEFAULT 0 , " +
                "column_task_time_valid_start INTEGER DEFAULT 0 , " +
                "column_task_time_valid_end INTEGER DEFAULT 0 , " +
                "column_task_action_url TEXT , " +
                "FOREIGN KEY(user_id) REFERENCES table_user_info(userid) " +
                "on delete cascade on update cascade on insert cascade" +
                ")";
    }
}
