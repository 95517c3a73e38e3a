/*
 * Maps entity classes to SQLite tables by reflection. It resolves a table name from a class's
 * @Table annotation, or an entity class from a table name, and builds CREATE TABLE SQL from
 * declared fields and @Column options. It also copies field values into ContentValues for writes
 * and cursor rows back into fields for reads. Tables marked "find_account" are per-user: their
 * names include the current user id at each call, and their columns come from the parent entity
 * class.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.obtezo.zuoyeshenqi.afanti.utils.UserInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.LogUtil;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.BaseEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.CollectionEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.Column;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.ExerciseEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.MessageEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.MsgAccountEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.NotificationEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.PostAccountEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.PostEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.QaAccountEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.QaEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.ReplyAccountEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.ReplyEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.SynchronizeEntity;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.Table;
import com.obtezo.zuoyeshenqi.afanti.utils.c.a.TextValue;

import java.lang.reflect.Field;

/**
 * 数据库操作类(反射实现)
 */

public class EntityReflector {


    /**
     * Returns the entity class registered for a table name, or null when none matches; a null name
     * throws NullPointerException. Branches are tried top to bottom, and the first equal name
     * wins.
     */
    public static Class<?> getEntityClass(String tableName) {
        Class<?> clazz = null;
        if (tableName.equals("v2_collection")) {
            clazz = CollectionEntity.class;
        } else if (tableName.equals("v2_exercise")) {
            clazz = ExerciseEntity.class;
        } else if (tableName.equals("v2_synchronize")) {
            clazz = SynchronizeEntity.class;
        } else if (tableName.equals("v2_user0_qa")) {
            clazz = QaEntity.class;
        } else if (tableName.equals(TableCreateManager.getTableName())) {
            clazz = QaAccountEntity.class;
        } else if (tableName.equals("v2_user0_msg")) {
            clazz = MessageEntity.class;
        } else if (tableName.equals(CreditTask.getTableName())) {
            clazz = MsgAccountEntity.class;
        } else if (tableName.equals("v2_user0_post")) {
            clazz = PostEntity.class;
        } else if (tableName.equals(PostTableHelper.getTableName())) {
            clazz = PostAccountEntity.class;
        } else if (tableName.equals("v2_user0_reply")) {
            clazz = ReplyEntity.class;
        } else if (tableName.equals(ReplyTableHelper.getTableName())) {
            clazz = ReplyAccountEntity.class;
        } else if (tableName.equals("notification")) {
            clazz = NotificationEntity.class;
        }
        return clazz;
    }

    /**
     * Copies the object's field values into ContentValues keyed by field name. Only int, long,
     * double, float and String fields are copied; other types, such as TextValue, are passed over,
     * and a boolean field throws because it has no unset marker.
     */
    public static <T> ContentValues toContentValues(T object, @NonNull Class<?> clazz) {
        ContentValues contentValues = new ContentValues();
        Field[] fields = clazz.getDeclaredFields();
        // A class that declares no fields of its own, such as MsgAccountEntity, takes its direct
        // parent's fields instead, here MessageEntity's; only one level up is searched.
        if ((fields == null || fields.length == 0) && clazz.getSuperclass() != BaseEntity.class) {
            fields = clazz.getSuperclass().getDeclaredFields();
        }
        for (Field field : fields) {
            if (!field.isSynthetic()) {
                field.setAccessible(true);
                if (field.getType() == boolean.class) {
                    throw new RuntimeException("Field type cannot be boolean , cause it is no way to deal with when this field has no value");
                } else if (field.getType() == int.class) {
                    try {
                        // -1 is the unset marker every entity field starts with, so such a field
                        // is left out and the column keeps its stored or default value; as a
                        // result an actual -1 cannot be written this way.
                        if (field.getInt(object) != -1) {
                            contentValues.put(field.getName(), field.getInt(object));
                        }
                    } catch (IllegalAccessException | IllegalArgumentException ignored) {
                    }
                } else if (field.getType() == String.class) {
                    try {
                        // String.valueOf turns a null field into the text "null", which the next
                        // test drops; a string whose content is literally "null" is dropped too.
                        String fieldStringResult = String.valueOf(field.get(object));
                        if (fieldStringResult != null && !"null".equals(fieldStringResult)) {
                            contentValues.put(field.getName(), fieldStringResult);
                        }
                    } catch (IllegalAccessException | IllegalArgumentException ignored) {
                    }
                }else if (field.getType() == long.class) {
                    try {
                        long longValue = field.getLong(object);
                        if (longValue != -1) {
                            contentValues.put(field.getName(), longValue);
                        }
                    } catch (IllegalAccessException | IllegalArgumentException ignored) {
                    }
                } else if (field.getType() == double.class) {
                    // double and float use the same -1 test, but only IllegalAccessException is
                    // caught here, so an object of the wrong type throws IllegalArgumentException
                    // to the caller.
                    try {
                        double doubleValue = field.getDouble(object);
                        if (doubleValue != -1) {
                            contentValues.put(field.getName(), doubleValue);
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                } else if (field.getType() == float.class) {
                    try {
                        float floatValue = field.getFloat(object);
                        if (floatValue != -1) {
                            contentValues.put(field.getName(), floatValue);
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
        LogUtil.d("generateContentValue", contentValues.toString());
        // Example: a MessageEntity with message_id 5 and every other field unset yields just
        // message_id=5.
        return contentValues;
    }



    /**
     * 根据table name /type name 获取数据库表名
     *
     * @return 表名
     */
    public static <T> String getTableName(Class<T> tClass) {
        String tableName;
        // Table is not marked inherited, so the annotation must sit on tClass itself; a subclass
        // without its own @Table throws.
        Table table = tClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalStateException("You have not annotation TableAnnotation in class.");
        } else {
            tableName = table.tableName();
            LogUtil.d("tableName",tableName);
            if ("find_account".equals(tableName)) {//user table
                // Per-user names are built at each call: MsgAccountEntity with user id 42 gives
                // "v2_user42_msg"; every other name is returned as written.
                tableName = "v2_user" + UserInfo.getInstance().getUserId2() + "_" + table.tableType();
            }
        }
        return tableName;
    }

    /**
     * Copies the cursor's current row into object by matching each declared field name to a column
     * name; the cursor is not moved, so the caller positions it.
     */
    @WorkerThread
    public static  <T> void fillEntity(Cursor cursor, Class<T> tClass, T object) throws IllegalAccessException, InstantiationException {
        Field[] fields = tClass.getDeclaredFields();
        // A field-less subclass such as QaAccountEntity is filled through its parent by recursion;
        // the loop below then has nothing to do.
        if (fields.length == 0 && tClass.getSuperclass() != BaseEntity.class) {
            fillEntity(cursor, tClass.getSuperclass(), object);
        }
        for (Field field : fields) {
            if (!field.isSynthetic()) {
                field.setAccessible(true);
                String columnName = field.getName();
                int columnIndex = cursor.getColumnIndex(columnName);
                // getColumnIndex returns -1 when no column has this name, for example when a
                // projection left it out, so the field keeps its initial value.
                if (columnIndex != -1) {
                    // Only int, String and long fields are filled; TextValue and any other type
                    // stay as the constructor left them.
                    if (field.getType() == int.class) {
                        field.setInt(object, cursor.getInt(columnIndex));
                    } else if (field.getType() == String.class) {
                        field.set(object, cursor.getString(columnIndex));
                    } else if (field.getType() == long.class) {
                        field.set(object, cursor.getLong(columnIndex));
                    }
                }
            }
        }
    }

    /**
     * 根据实体类的注解和字段生成建表SQL
     */
    public static <T> String buildCreateTableSql(Class<T> tClass) {
        LogUtil.a("reflection_sql", "start = " + System.currentTimeMillis());
        StringBuilder temp = new StringBuilder();
        temp.append("CREATE TABLE IF NOT EXISTS ");

        Table table = tClass.getAnnotation(Table.class);
        String tableName = null;
        Field[] fields = null;
        // A missing annotation or an empty tableName throws before any SQL is produced.
        if (table == null || table.tableName().isEmpty()) {
            throw new RuntimeException("you must use TableAnnotation to annotate the table.");
        } else {
            tableName = table.tableName();
        }

        // A per-user table takes its columns from the direct parent class, e.g. ReplyAccountEntity
        // gets ReplyEntity's fields under v2_user<id>_reply, so the statement depends on the user
        // id at call time.
        if ("find_account".equals(tableName)) {//user table
            String tableType = table.tableType();
            if (tableType.isEmpty()) {
                throw new RuntimeException("as a user table, you must have a tableType when using TableAnnotation to annotate the table.");
            }
            temp.append("v2_user").append(UserInfo.getInstance().getUserId2()).append("_").append(tableType).append(" (");
            Class<? super T> superClass = tClass.getSuperclass();
            if (superClass == Object.class) {
                throw new RuntimeException("can't inherit Object.class directrly.");
            }
            fields = superClass.getDeclaredFields();
        } else {
            // Other tables use only fields declared on the class itself; inherited fields are not
            // included.
            temp.append(table.tableName()).append(" (");
            fields = tClass.getDeclaredFields();
        }

        // The flags let only the first field, in getDeclaredFields order, whose @Column requests
        // primaryKey get PRIMARY KEY, and likewise for autoIncrement; later requests are ignored.
        boolean primaryKeySet = false;
        boolean autoIncrementSet = false;
        boolean primaryKey;
        boolean autoIncrement;
        String defaultValue;
        for (Field field : fields) {
            if (!field.isSynthetic()) {
                field.setAccessible(true);
                primaryKey = false;
                autoIncrement = false;
                defaultValue = null;
                String columnName = field.getName();
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    if (!primaryKeySet) {
                        primaryKey = column.primaryKey();
                        primaryKeySet = primaryKey;
                    }

                    if (!autoIncrementSet) {
                        autoIncrement = column.autoIncrement();
                        autoIncrementSet = autoIncrement;
                    }

                    defaultValue = column.defaultValue();
                }

                // long shares INTEGER with int; a field of any type without a branch, such as
                // boolean, double or float, aborts the build.
                if (field.getType() == int.class || field.getType() == long.class) {
                    temp.append(columnName).append(" INTEGER");
                } else if (field.getType() == String.class) {
                    temp.append(columnName).append(" VARCHAR");
                } else if (field.getType() == TextValue.class) {
                    temp.append(columnName).append(" TEXT");
                } else {
                    throw new RuntimeException("have no match this field type in DAO.");
                }

                if (primaryKey) {
                    temp.append(" PRIMARY KEY");
                }

                if (autoIncrement) {
                    // NotificationEntity yields "notification_id INTEGER PRIMARY KEY AUTOINCREMENT
                    // ," here; the space before the comma does not affect the SQL.
                    temp.append(" AUTOINCREMENT ");
                }

                // The default is pasted in as raw SQL: MessageEntity's post_id becomes "post_id
                // INTEGER DEFAULT NULL", so a text default must carry its own quotes.
                if (defaultValue != null && !defaultValue.isEmpty()) {
                    temp.append(" DEFAULT ").append(defaultValue);
                }

                temp.append(",");
            }
        }
        temp.deleteCharAt(temp.length() - 1);
        temp.append(")");
        LogUtil.a("reflection_sql", "end   = " + System.currentTimeMillis());
        LogUtil.a("reflection_sql", "sql   =\n" + temp.toString());
        // Example: SynchronizeEntity gives CREATE TABLE IF NOT EXISTS v2_synchronize (user_id
        // INTEGER,synchronize_name TEXT,update_time INTEGER) when fields come back in declaration
        // order.
        return temp.toString();
    }
}
