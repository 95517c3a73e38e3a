/*
 * Builds static lookup tables from the Card annotation on each registered card class when the
 * class loads, linking a type string to its id, database table, entry class, item class and card
 * class. Callers use type2Id, type2TableStr and getEnabledCardTables for those lookups, and
 * initCardEntry to create the matching entry object. Helpers find or remove objects by their "key"
 * field in cached JSON arrays of card data.
 */
package com.evrovan.search.card.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evrovan.search.card.Card;
import com.evrovan.search.card.NovelCard;
import com.evrovan.search.card.entry.BaseCardEntry;
import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.search.card.entry.NovelCardEntry;
import com.evrovan.search.card.item.CardItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardUtils {

    /**
     * Only the classes listed here are registered, and the lengths of CARD_TYPES and CARD_IDS
     * follow this array.
     */
    private static Class<?>[] cardClazzes = {
        NovelCard.class,
    };

    /**
     * Slots are filled in annotation order. If a listed class has no annotation, trailing slots
     * stay null here and 0 in CARD_IDS.
     */
    public static String[] CARD_TYPES = new String[cardClazzes.length];
    public static int[] CARD_IDS = new int[cardClazzes.length];

    private static HashMap<String, Integer> sType2IdMap = new HashMap<String, Integer>();
    private static SparseArray<String> sId2TypeMap = new SparseArray<String>();
    private static HashMap<String, String> sType2DbTableMap = new HashMap<String, String>();
    private static HashMap<String, Class<? extends BaseCardEntry>> sType2EntryClazzMap = new HashMap<String, Class<? extends BaseCardEntry>>();
    private static HashMap<String, Class<? extends CardItem>> sType2ItemClazzMap = new HashMap<String, Class<? extends CardItem>>();

    private static HashMap<String, Class<?>> sType2CardClazzMap = new HashMap<String, Class<?>>();

    public static JSONObject getCachedData(JSONArray arr, String cardType) throws JSONException {
        return getCachedData(arr, "key", cardType);
    }

    private static JSONObject getCachedData(JSONArray arr, String field, String value)
            throws JSONException {
        JSONObject result = null;
        // The first match wins and null means there was none. An element without the field makes
        // get throw JSONException out of this method.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject temp = arr.optJSONObject(i);
            // The string value is compared with equals, so a field holding a number never matches.
            if (value.equals(temp.get(field))) {
                result = arr.getJSONObject(i);
                break;
            }
        }
        return result;
    }

    public static JSONArray removeCachedData(JSONArray rawArray, String key) throws JSONException {
        // i is kept after the loop as the index of the first match, or as the array length when
        // there is none.
        int i = 0;
        for (i = 0; i < rawArray.length(); i++) {
            JSONObject o = rawArray.getJSONObject(i);
            if (key.equals(o.get("key")))
                break;
        }

        JSONArray newArray = new JSONArray();
        // For keys [a, b, c] with "b": i is 1, so index 0 and then index 2 are copied, giving [a,
        // c]. With no match, i is 3, every element is copied and the second loop does not run.
        for (int j = 0; j < i; j++) {
            try {
                newArray.put(rawArray.getJSONObject(j));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int j = i + 1; j < rawArray.length(); j++) {
            try {
                newArray.put(rawArray.getJSONObject(j));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return newArray;
    }

    public static int type2Id(String type) {
        Integer id = sType2IdMap.get(type);
        // An unregistered type gives 0.
        return id == null ? 0 : id;
    }

    public static List<String> getEnabledCardTables() {
        // Includes only types whose annotation gave a non-empty dbTable, and the order is whatever
        // the HashMap yields.
        final Collection<String> values = sType2DbTableMap.values();
        return new ArrayList<String>(values);
    }

    public static String type2TableStr(String type) {
        // Returns null for an unknown type or for one registered without a table.
        return sType2DbTableMap.get(type);
    }

    public static BaseCardEntry initCardEntry(String type) {
        BaseCardEntry result = null;

        // Novel and cartoon are built directly. Other types use their registered class's no-arg
        // constructor, and for an unregistered type the null class makes newInstance throw, which
        // is caught here, so null is returned.
        if (type.equals("novel")) {
            result = new NovelCardEntry();
        } else if (type.equals("cartoon")) {
            result = new CartoonCardEntry();
        } else {
            Class<? extends BaseCardEntry> entryClazz = sType2EntryClazzMap.get(type);

            try {
                result = entryClazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The type is not used, so every type gets the same URL.
     */
    public static String getCardUrl(String type) {
        return CardUtils.getCardUrl();
    }

    public static String getCardUrl() {
        return "http://cards.example/allcards";
    }

    static {
        final long start = System.currentTimeMillis();
        int i = 0;
        for (Class<?> clazz : cardClazzes) {
            // Classes without the annotation are skipped. A later class with the same type
            // overwrites the earlier map entries.
            Card card = clazz.getAnnotation(Card.class);
            if (card != null) {
                int id = card.id();
                String type = card.type();
                String dbTable = card.dbTable();
                Class<? extends BaseCardEntry> entryClazz = card.entryClazz();
                Class<? extends CardItem> itemClazz = card.itemClazz();

                CARD_TYPES[i] = type;
                CARD_IDS[i] = id;

                sType2IdMap.put(type, id);
                sId2TypeMap.put(id, type);

                if (!TextUtils.isEmpty(dbTable)) {
                    sType2DbTableMap.put(type, dbTable);
                }

                sType2EntryClazzMap.put(type, entryClazz);
                sType2ItemClazzMap.put(type, itemClazz);

                sType2CardClazzMap.put(type, clazz);

                // i moves only for annotated classes, so the arrays stay packed from index 0.
                i++;
            }
        }
    }

}
