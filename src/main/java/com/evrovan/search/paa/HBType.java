package com.evrovan.search.paa;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * What a Paa share poster shows: "paa" a question card, "result" / "result_paa" a search result
 * (with or without the Paa card), "normal" the plain page.
 */
@StringDef({"paa", "result", "result_paa", "normal"})
@Retention(RetentionPolicy.SOURCE)
public @interface HBType {
}
