package com.taltevel.common.util;

import java.lang.reflect.Field;

/**
 * 反射读取对象的字段（含父类中声明的私有字段）。读取失败时返回 null / 0。
 */
public class ReflectionUtils {

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // 到父类中继续查找
            }
        }
        return null;
    }

    public static Object getField(Object target, String name) {
        if (target == null) {
            return null;
        }
        Field field = findField(target.getClass(), name);
        if (field == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getIntField(Object target, String name) {
        Object value = getField(target, name);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
