/*
 * Persists the first focus page as JSON under a fixed key in an app-wide key-value store and
 * reloads it lazily. setFirstPage in the base class calls onPageUpdated, which writes the page.
 * ensureFirstPage reads the page back only when none is held in memory.
 */
package com.evrovan.focus.data;

import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.commonkeyvalue.KeyValueStore;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.focus.entity.FocusData;

import org.json.JSONObject;

public class FirstPageStore extends FocusStoreBase {

    @Override
    public void onPageUpdated(FocusData firstPage) {
        // A null page is not written, so the stored copy stays as it was.
        if (firstPage != null) {
            KeyValueStore keyValueStore = KeyValueStore2.getInstance(SogouApplication.getInstance());
            try {
                keyValueStore.put("focus_first_page", firstPage.toJsonObject().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void ensureFirstPage() {
        if (firstPage == null) {
            try {
                KeyValueStore keyValueStore = KeyValueStore2.getInstance(SogouApplication.getInstance());
                String s = keyValueStore.get("focus_first_page");
                // A missing or empty entry yields a fresh empty page. A parse failure is caught
                // and leaves firstPage null, and getFirstPage then returns null.
                if (TextUtils.isEmpty(s)) {
                    firstPage = new FocusData();
                } else {
                    firstPage = FocusData.parser.parse(new JSONObject(s));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
