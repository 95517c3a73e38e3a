/*
 * Class-level annotation read at runtime to name an entity's table; tableName "find_account" marks
 * a per-user table named from the user id and tableType.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Table Annotation
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    String tableName() default "";

    String tableType() default "";
}
