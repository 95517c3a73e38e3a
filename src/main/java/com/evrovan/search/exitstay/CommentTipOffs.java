/*
 * Reads the "comment_tip_off" JSON string array from the key-value store and turns each string
 * into an unflagged TextFlagPair, rebuilding the list on every call.
 */
package com.evrovan.search.exitstay;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.view.dlg.TextFlagPair;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONArray;

public class CommentTipOffs {
    private static ArrayList<TextFlagPair> tipOffs;

    public static ArrayList<TextFlagPair> getTipOffs() {
        if(ListUtils2.isNotEmpty(tipOffs)) {
            // Clearing also empties any list an earlier call returned, since it is the same
            // object.
            tipOffs.clear();
        }
        tipOffs = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(KeyValueStore2.getInstance(SogouApplication.getInstance()).getValue("comment_tip_off"));

            if (ListUtils2.isJsonArrayEmpty(jsonArray)) {
                // An empty array returns null, while a parse error or a non-string element is
                // caught and returns whatever was collected up to that point.
                return null;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                String text = (String) jsonArray.get(i);
                TextFlagPair textFlagPair = new TextFlagPair(text, false);
                tipOffs.add(textFlagPair);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tipOffs;
    }
}
