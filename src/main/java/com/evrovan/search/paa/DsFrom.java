package com.evrovan.search.paa;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Where a Paa view sits, as sent with its logs: "0" the search result page, "1" the Paa page.
 */
@StringDef({"0", "1"})
@Retention(RetentionPolicy.SOURCE)
public @interface DsFrom {
}
