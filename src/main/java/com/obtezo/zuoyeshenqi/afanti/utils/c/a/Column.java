/*
 * Per-field options read at runtime by buildCreateTableSql; only the first field asking for
 * primaryKey or autoIncrement gets it, and a non-empty defaultValue goes into the SQL verbatim.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column Annotation
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    String defaultValue() default "";
}
