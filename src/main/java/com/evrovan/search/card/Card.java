package com.evrovan.search.card;

import com.evrovan.search.card.entry.BaseCardEntry;
import com.evrovan.search.card.item.CardItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a home card view: its id and type, the table its data is kept in, and the entry and
 * item classes its data is parsed into. CardUtils reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Card {

    int id();

    String type();

    String dbTable() default "";

    Class<? extends BaseCardEntry> entryClazz();

    Class<? extends CardItem> itemClazz();
}
