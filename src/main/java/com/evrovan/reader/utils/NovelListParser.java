/*
 * Saves the novels from a server JSON response and resets a novel's update state when it is
 * removed. parseNovelList reads the array under "novels" or "carddata" and maps each entry to a
 * NovelContentBean with Gson. Entries whose code is "ok" are stored either in MiNovelTable or
 * through CardDbAdapter, chosen by loc. removeNovel resets update state by a similar split, using
 * the item's isMiNovel flag.
 */
package com.evrovan.reader.utils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.reader.bean.NovelContentBean;
import com.evrovan.reader.storage.MiNovelTable;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.card.manager.CardDirtyController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelListParser {

    /**
     * A missing array key throws JSONException, which is rethrown to the caller. Any other failure
     * is printed and ends the loop, leaving the entries saved so far in place. An empty array
     * saves nothing but still reaches the delete step.
     */
    public static void parseNovelList(JSONObject object, boolean isNovelPage, boolean recommend, boolean delete, boolean updatePo) throws JSONException {
        try {
            JSONArray novelArray;
            if (isNovelPage) {
                novelArray = object.getJSONArray("novels");
            } else {
                novelArray = object.getJSONArray("carddata");
            }
            for (int i = 0; i < novelArray.length(); i++) {
                JSONObject novelObject;
                novelObject = novelArray.getJSONObject(i);
                String novelObjectString = novelObject.toString();
                NovelContentBean novelContentBean = GsonProvider.getGson().fromJson(novelObjectString, NovelContentBean.class);
                // Entries whose code is anything other than "ok", including null, are skipped.
                if ("ok".equals(novelContentBean.getCode())) {
                    // For loc 99 the raw JSON object, not the parsed bean, is handed to
                    // MiNovelTable.
                    if(99 == novelContentBean.getLoc()){
                        MiNovelTable.saveFromJson(novelObject);
                    }else{
                        //  other novel
                        CardDbAdapter dbAdapter = CardDbAdapter.openDatabase();
                        dbAdapter.saveNovel(novelContentBean, recommend, updatePo);
                    }
                }
            }

            // With delete set, the whole response object is also saved as card info under "novel",
            // after all entries are processed.
            if (delete) {
                CardDbAdapter.openDatabase().saveCardInfo(object, true, "novel");
            }

        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Local and transcoded items are left untouched; any other item has either its MiNovelTable
     * update mark or its CardDbAdapter update count reset by id.
     */
    public static void removeNovel(NovelItem item) {
        if (!item.isLocalNovel() && !item.isTransCodeNovel()) {
            if(item.isMiNovel()){
                deleteMiNovel(item);
            }else{
                //  other novel
                CardDbAdapter.getInstance(SogouApplication.getInstance()).resetUpdateCount(item.getId());
            }
        }
    }

    /**
     * Marks the card data dirty, then clears this id's update mark in MiNovelTable.
     */
    private static void deleteMiNovel(final NovelItem item) {
        CardDirtyController.getInstance().setDirty(2);
        MiNovelTable.resetUpdated(item.getId());
    }

}
