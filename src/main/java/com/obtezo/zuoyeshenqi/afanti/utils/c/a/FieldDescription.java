/*
 * Field annotation for a text description; with SOURCE retention it is not kept in class files, so
 * reflection such as EntityReflector cannot see it.
 */
package com.obtezo.zuoyeshenqi.afanti.utils.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *字段注释
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface FieldDescription {

    String description() default "";
}
