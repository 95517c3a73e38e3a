/*
 * Wraps a string so an entity field creates a TEXT column instead of VARCHAR.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

/**
 * TEXT 类型列的字段值
 */

public class TextValue {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
