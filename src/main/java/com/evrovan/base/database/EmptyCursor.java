package com.evrovan.base.database;

import android.database.AbstractCursor;

/**
 * 没有行也没有列的游标，查询失败时代替null返回，调用方照常遍历和关闭。
 */
public class EmptyCursor extends AbstractCursor {

    private static final String[] NO_COLUMNS = new String[0];

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String[] getColumnNames() {
        return NO_COLUMNS;
    }

    @Override
    public String getString(int column) {
        return null;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        return true;
    }
}
