/*
 * Lets each entity save and load itself: update and insert pass the object to EntityDao with the
 * shared ReaderListener instance. queryRows queries the table named by the runtime class and maps
 * the rows to new instances of it.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

import android.content.Context;
import android.database.Cursor;

import com.obtezo.zuoyeshenqi.afanti.utils.ReaderListener;
import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.c.EntityReflector;

import java.util.ArrayList;

/**
 * Base Entity
 */

public class BaseEntity {


    public BaseEntity() {
    }


    public int update(String whereClause, String[] whereArgs) {
        // true lets a failed update on a per-user table retry on the parent entity's table.
        return EntityDao.update(ReaderListener.getInstance(), this , whereClause, whereArgs, true);
    }

    public long insert() {
        return EntityDao.insert(ReaderListener.getInstance(), this);

    }


    public <T extends BaseEntity> ArrayList<T> queryRows(Context context,String[] projection, String selection, String[] selectionArgs) {
        ArrayList<T> entities = null;
        ReaderListener db = ReaderListener.getInstance(context, "video_storage", UserInfo.getInstance().getUserId2());
        Cursor cursor = db.query(EntityReflector.getTableName(getClass()), projection, selection, selectionArgs, null, null, null);

        try {
            // Reflection errors are swallowed, leaving null as the result; the cursor is closed
            // either way.
            entities = EntityDao.queryList(cursor, (Class) getClass());
        } catch (InstantiationException | IllegalAccessException e) {
        } finally {
            cursor.close();
        }


        return entities;
    }
}
