/*
 * Collects the SQL and schema steps for the credit database. The getters return create-table
 * statements supplied by the DAO and task-table classes, and createTables runs three of them. Each
 * create* method hands one step to those classes: table creation followed by check-in task
 * migration, or a column upgrade. Callers choose which steps run and in what order, and every
 * method works only on the SQLiteDatabase it is given.
 */
package com.evrovan.credit.database;

import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.evrovan.credit.ActivityInfoDao;
import com.evrovan.credit.CheckInDao;
import com.evrovan.credit.CreditInfoDao;
import com.evrovan.credit.task.CreditTaskTable;

/**
 * sqlite数据库的schema管理
 */
public class DatabaseSchema {
    @NonNull
    public static String getCreditSql() {
        return CreditInfoDao.getCreateTableSql();
    }

    public static String getTaskSql() {
        return ActivityInfoDao.getCreateTableSql();
    }

    public static String getInviteSql() {
        return CreditTaskTable.getCreateTableSql();
    }

    /**
     * Runs the three statements in sequence on the given database; if one execSQL call throws, the
     * statements after it do not run.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL(CheckInDao.getCreateTableSql());
        db.execSQL(CreditInfoDao.getCreateTableSql());
        db.execSQL(ActivityInfoDao.getCreateTableSql());
    }

    public static void createTaskTable(SQLiteDatabase db) {
        //任务表
        db.execSQL(CreditTaskTable.getCreateTableSql());
        CreditTaskTable.migrateCheckInTasks(db);
    }

    public static void createCreditTable(SQLiteDatabase db) {
        //指定所属活动
        ActivityInfoDao.upgradeToBelong(db);
    }

    public static void createTaskIndex(SQLiteDatabase db) {
        //步骤任务
        CreditTaskTable.upgradeStepColumns(db);
    }

    public static void createStepTable(SQLiteDatabase db) {
        CreditTaskTable.upgradeTimeValidColumns(db);
    }

    public static void createRewardTable(SQLiteDatabase db) {
        CreditTaskTable.upgradeTimesColumns(db);
    }

    public static void createInviteTable(SQLiteDatabase db) {
        //uiType
        ActivityInfoDao.addUitypeColumn(db);
    }
}
