package com.evrovan.search.paa;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The shapes the Paa view takes: 0 hidden, 1 icon, 2 bubble, 3 cover, 4 collapsed answer card.
 */
@IntDef({0, 1, 2, 3, 4})
@Retention(RetentionPolicy.SOURCE)
public @interface ViewType {
}
