/*
 * Runs entity writes, reads and table creation, using EntityReflector for table names,
 * ContentValues and SQL. Updates try the class's own table and may fall back to the parent
 * entity's; reads build one instance per cursor row; table creation reports execution errors
 * instead of throwing.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.WorkerThread;

import com.obtezo.zuoyeshenqi.afanti.utils.ReaderListener;
import com.obtezo.zuoyeshenqi.afanti.utils.c.EntityReflector;
import com.obtezo.zuoyeshenqi.afanti.utils.c.ResetPswCallback;
import com.obtezo.zuoyeshenqi.afanti.utils.spider.ExceptionReporter;

import java.util.ArrayList;

/**
 * Dao层
 */

public class EntityDao {


    /**
     * Returns -1 without a database, 1 if any row matched, else 0. For MsgAccountEntity with user
     * id 42 it first updates v2_user42_msg; when nothing matched and the flag is true, it retries
     * MessageEntity's v2_user0_msg with the same values.
     */
    public static <T> int update(ResetPswCallback db, T object, String whereClause, String[] whereArgs, boolean isUpdateSupperClass) {
        if (db == null) {
            return -1;
        }
        if (db.update(EntityReflector.getTableName(object.getClass()),
                EntityReflector.toContentValues(object, object.getClass()), whereClause, whereArgs) > 0) {
            return 1;
        } else {
            if (object.getClass().getSuperclass() == BaseEntity.class || !isUpdateSupperClass) {
                return 0;
            }
            return db.update(EntityReflector.getTableName(object.getClass().getSuperclass()),
                    EntityReflector.toContentValues(object, object.getClass()), whereClause, whereArgs) > 0 ? 1 : 0;
        }
    }

    public static <T> long insert(ResetPswCallback db, T object) {
        return db.insert(EntityReflector.getTableName(object.getClass()), null, EntityReflector.toContentValues(object, object.getClass()));
    }


    private static SQLiteDatabase getDatabase(SQLiteDatabase database) {
        SQLiteDatabase dbLocal = null;
        if (database == null) {
            // A null argument falls back to the shared ReaderListener's database.
            dbLocal = ReaderListener.getInstance().getDatabase();
        } else {
            dbLocal = database;
        }
        return dbLocal;
    }


    @WorkerThread
    public static <T extends BaseEntity> ArrayList<T> queryList(Cursor cursor, Class<T> tClass) throws InstantiationException, IllegalAccessException {
        ArrayList<T> recevierList = new ArrayList<>();
        // Rewinds and walks the cursor to its end without closing it, so the caller closes it; an
        // empty cursor gives an empty list, and tClass needs an accessible no-argument
        // constructor.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            T object = tClass.newInstance();
            EntityReflector.fillEntity(cursor, tClass, object);
            recevierList.add(object);
            cursor.moveToNext();
        }
        return recevierList;
    }


    public static <T> boolean createTable(SQLiteDatabase database, Class<T> tClass) {
        // A null class gives false; errors while building the SQL throw, while execution errors
        // are reported and give false.
        return tClass != null && execSql(getDatabase(database), EntityReflector.buildCreateTableSql(tClass));
    }

    /**
     * execute sql to create or update table.Don't execute sql query or insert,just for createTable|alterTable|dropTable
     */
    private static boolean execSql(SQLiteDatabase database, String sql) {
        boolean isSuccess = false;
        if (database != null) {
            try {
                database.execSQL(sql);
                isSuccess = true;
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
        return isSuccess;
    }

    public static <T> boolean dropTable(SQLiteDatabase database, Class<T> tClass) {
        return false;
    }
}
