package com.evrovan.credit;

/**
 * The lock screen challenge password table ("锁屏challenge密码表" where SearchDatabase creates it):
 * one row per account with the password digest and when it was set.
 */
public class PasswordValidator {
    public static final String TABLE_NAME = "challenge_password";
    public static final String COLUMN_ACCOUNT = "account";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_UPDATE_TIME = "update_time";

    private PasswordValidator() {
    }

    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ACCOUNT + " TEXT PRIMARY KEY, "
                + COLUMN_PASSWORD + " TEXT, " + COLUMN_UPDATE_TIME + " INTEGER DEFAULT 0)";
    }
}
