/*
 * Keeps saved cartoon cards in one SQLite table, card_cartoon, where each row is keyed by the card
 * id and holds the card's JSON in the content column. Cards arrive as raw server JSON strings, as
 * CartoonItem objects or in batches under a carddata array, and are written through the database
 * helper. Reads return stored JSON or parsed CartoonItem lists ordered by last_read_timestamp,
 * newest first. Progress and URL updates load a row's JSON, change it and write it back under the
 * same key. All methods are static and assume the table from getCreateTableSql already exists.
 */
package com.evrovan.cartoon.card;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.database.CardDbAdapter;
import com.evrovan.base.database.SearchDatabase;
import com.evrovan.data.StringHolder;
import com.evrovan.search.card.item.CartoonItem;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画卡片存储
 */
public class CartoonCardStore {

    /**
     * Table name used by every query, insert, update and delete in this class.
     */
    private static final String TABLE_NAME = "card_cartoon";

    /**
     * 创建表
     */
    public static String getCreateTableSql() {
        // The UNIQUE constraint on key makes the database reject a second row for the same card
        // id, so inserting a duplicate returns -1 instead of adding a row; IF NOT EXISTS makes
        // running the statement again harmless.
        return new StringBuffer().append("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NAME).append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("card_type").append(" INTEGER ,")
                .append("key").append(" TEXT UNIQUE, ")
                .append("last_read_timestamp").append(" LONG DEFAULT 0, ")
                .append("local_deleted").append(" INTEGER DEFAULT 0, ")
                .append("is_from_web_search").append(" INTEGER DEFAULT 0, ")
                .append("content").append(" TEXT")
                .append(")").toString();
    }

    /**
     * Each method fetches the database through this helper rather than keeping its own reference.
     */
    public static SearchDatabase.SqlExecutor getDatabaseHelper() {
        return CardDbAdapter.getDbHelper();
    }

    /***
     * 保存漫画卡片数据，已存在则不重复保存
     */
    public static boolean saveCardJson(String cardJson) {
        // Delegates with isUpsert false: an existing key is left untouched and reported as
        // success, and a new key is inserted.
        return upsertCardJson(cardJson, false);
    }

    /**
     * Stores a CartoonItem only when no row already has its id as key; the item's update time
     * becomes last_read_timestamp, and the row is marked as coming from web search whatever the
     * item says.
     */
    public static void insertCartoonItem(CartoonItem cartoonItem) {
        SQLiteDatabase database = getDatabaseHelper().getDatabase();
        // Checks for the key first so that an item already stored is skipped quietly rather than
        // overwritten.
        Cursor cursor = database.query(TABLE_NAME, new String[]{"key"},
                "key = ?", new String[]{cartoonItem.getId()},
                null, null, null);

        if (cursor != null && cursor.getCount() > 0) {//重复保存
            cursor.close();
            return;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("card_type", "cartoon");
        // Uses the item's own update time, not the current time, so its place in the newest-first
        // lists follows that timestamp.
        values.put("last_read_timestamp", cartoonItem.getUpdate_time());
        values.put("local_deleted", 0);
        values.put("key", cartoonItem.getId());
        values.put("content", CartoonItem.toJson(cartoonItem).toString());
        // Always 1 here, whereas upsertCardJson copies the flag from the incoming JSON.
        values.put("is_from_web_search", 1);

        if (getDatabaseHelper().getDatabase().insert(TABLE_NAME, null, values) != -1) {

        }
    }

    /***
     * 保存漫画卡片数据
     *
     * @param isUpsert true 直接替换，false 先查询一遍
     */
    public static boolean upsertCardJson(String cardJson, boolean isUpsert) {
        try {
            // Null or empty input ends early with false before any parsing.
            if (TextUtils.isEmpty(cardJson)) {
                return false;
            }
            JSONObject json = new JSONObject(cardJson);
            if (json == null) {
                return false;
            }
            if (!json.has("code")) {
                return false;
            }
            if (json.has("code") && json.optString("code").equals("ok")) {
                // optJSONObject returns null when content is missing, so the chained call throws
                // and the catch turns it into false.
                String key = json.optJSONObject("content").optString("id");
                // optInt yields 0 when the flag is absent, so such cards count as not from web
                // search.
                int isFromWebSearch = json.optJSONObject("content").optInt("is_from_web_search");
                if (!isUpsert) {
                    Cursor cursor = getDatabaseHelper().getDatabase().query(TABLE_NAME, new String[]{"key"},
                            "key = ?", new String[]{key},
                            null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {//重复保存
                        cursor.close();
                        return true;
                    }
                    cursor.close();
                }
                ContentValues values = new ContentValues();
                values.put("card_type", "cartoon");
                // A freshly saved card gets the current time, which puts it first in the
                // newest-first lists.
                values.put("last_read_timestamp", System.currentTimeMillis());
                values.put("local_deleted", 0);
                values.put("key", key);
                // The whole response string, code field included, is stored as is; readers use its
                // content member.
                values.put("content", cardJson);
                values.put("is_from_web_search", isFromWebSearch);

                if (isUpsert ? getDatabaseHelper().getDatabase().update(TABLE_NAME, values,
                        "key = ?", new String[]{key}) > 0
                        : getDatabaseHelper().getDatabase().insert(TABLE_NAME, null, values) != -1) {
                    // The first successful save of a web-search card changes the tip preference
                    // from 0 to 1; later saves find 1 and leave it alone.
                    if (isFromWebSearch == 1 && SogouPrefs.getInstance()
                            .readInt("tab_show_fav_cartoon_success_tip", 0) == 0) {
                        SogouPrefs.getInstance().commitInt("tab_show_fav_cartoon_success_tip", 1);
                    }
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Marks an item as just read by setting last_read_timestamp to now. Content is rewritten only
     * when the item reports changes, and the flag is cleared first so the next call skips the
     * rewrite unless the item changes again. A null item does nothing, and an unknown id matches
     * no row.
     */
    public static void updateCartoonItem(CartoonItem cartoonItem) {
        if (cartoonItem != null) {
            ContentValues values = new ContentValues();
            values.put("last_read_timestamp", System.currentTimeMillis());
            if (cartoonItem.isUpdated()) {
                cartoonItem.setIsUpdated(false);
                cartoonItem.setContentJson(CartoonItem.toJson(cartoonItem));
                values.put("content", cartoonItem.getContentJson().toString());
            }
            getDatabaseHelper().getDatabase().update(TABLE_NAME, values,
                    "key = ?", new String[]{cartoonItem.getId()});
        }
    }

    /**
     * Records the reading position of a stored card: the row's JSON is loaded, progress and
     * progress_id are set inside its content object, and the whole JSON is written back. A key
     * with no row leaves the table unchanged.
     */
    public static void updateProgress(String fictionId, String chapterId, String position) {
        ContentValues updateValues = new ContentValues();
        JSONObject fictionDataJson = getCardJson(fictionId);
        if (fictionDataJson != null) {
            putProgress(chapterId, position, fictionDataJson);
            updateValues.put("content", fictionDataJson.toString());
            getDatabaseHelper().getDatabase().update(TABLE_NAME, updateValues,
                    "key = ?", new String[]{fictionId});
        }
    }

    /**
     * Changes the passed object in place; without a content object nothing is added, and the
     * caller still writes the unchanged JSON back.
     */
    private static void putProgress(String chapterId, String position, JSONObject fictionDataJson) {
        try {
            if (fictionDataJson != null && fictionDataJson.has("content")) {
                JSONObject jsonObject = fictionDataJson.optJSONObject("content");
                if (jsonObject != null) {
                    jsonObject.put("progress", chapterId);
                    jsonObject.put("progress_id", position);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of existing rows with each carddata element, matched by that element's
     * key field; an element whose key has no row changes nothing. The updates run in one
     * transaction and commit together.
     */
    public static void updateCardData(JSONObject json) {
        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("carddata");
            SQLiteDatabase db = getDatabaseHelper().getDatabase();
            // The transaction starts even when carddata is empty or missing, and is then committed
            // with no changes.
            db.beginTransaction();
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsb;
                ContentValues cv;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsb = jsonArray.optJSONObject(i);
                    cv = new ContentValues();
                    cv.put("content", jsb.toString());
                    db.update(TABLE_NAME, cv, "key = ?",
                            new String[]{String.valueOf(jsb.optString("key"))});
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Inserts one row per carddata element, with no existence check and no transaction; the UNIQUE
     * key makes the insert fail for keys already present while the loop goes on.
     * last_read_timestamp and is_from_web_search take their default of 0, so these rows sort after
     * rows with real times.
     */
    public static void insertCardData(JSONObject json) {
        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("carddata");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsb;
                ContentValues cv;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsb = jsonArray.optJSONObject(i);
                    cv = new ContentValues();
                    cv.put("card_type", "cartoon");
                    cv.put("local_deleted", 0);
                    cv.put("key", jsb.optString("key"));
                    cv.put("content", jsb.toString());
                    getDatabaseHelper().getDatabase().insert(TABLE_NAME, null, cv);
                }
            }
        }
    }

    /**
     * 获取漫画卡片列表，按最近阅读时间倒序
     */
    public static ArrayList<CartoonItem> getCartoonItems() {
        // Rows whose stored JSON lacks a content member are skipped; a row that cannot be parsed
        // throws, and the catch keeps only the items gathered before it.
        ArrayList<CartoonItem> items = new ArrayList<>();
        Cursor c = null;
        try {
            c = getDatabaseHelper().getDatabase().query(TABLE_NAME, new String[]{"content"},
                    null, null, null, null, "last_read_timestamp" + " DESC");
            if (c != null) {
                while (c.moveToNext()) {
                    String jstr = c.getString(c.getColumnIndex("content"));
                    JSONObject jsonObject = new JSONObject(jstr);
                    if (jsonObject.has("content")) {
                        CartoonItem cartoonItem = new CartoonItem();
                        // parseCardItem builds the item from the nested content object, and
                        // setContentJson then attaches the full stored JSON to it.
                        cartoonItem = (CartoonItem) cartoonItem.parseCardItem(jsonObject.optJSONObject("content"), null);
                        cartoonItem.setContentJson(jsonObject);
                        items.add(cartoonItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return items;
    }

    /**
     * Runs the same newest-first query as getCartoonItems but returns each row's JSON unparsed;
     * any failure returns null rather than a partial array, so callers must tell null apart from
     * an empty array.
     */
    public static JSONArray getCartoonJsonArray() {
        Cursor c = null;
        JSONArray jsonArray = null;
        try {
            c = getDatabaseHelper().getDatabase().query(TABLE_NAME, new String[]{"content"},
                    null, null, null, null, "last_read_timestamp" + " DESC");
            if (c != null) {
                jsonArray = new JSONArray();
                while (c.moveToNext()) {
                    String jstr = c.getString(c.getColumnIndex("content"));
                    JSONObject jsonObject = new JSONObject(jstr);
                    jsonArray.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return jsonArray;
    }

    /**
     * Returns the stored JSON for one key, or null when no row matches or the content cannot be
     * parsed; only the first row is read, and the UNIQUE key allows no other.
     */
    @Nullable
    public static JSONObject getCardJson(@NonNull String bookId) {
        Cursor c = null;
        try {
            c = getDatabaseHelper().getDatabase().query(TABLE_NAME,
                    new String[]{"content"},
                    "key = ?", new String[]{bookId},
                    null, null, null);
            if (c != null && c.moveToFirst()) {
                String jstr = c.getString(c.getColumnIndex("content"));
                JSONObject jsonObject = new JSONObject(jstr);
                return jsonObject;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /***
     * 按 key 删除漫画卡片
     */
    public static void deleteCard(String cartooId) {
        // Deletes through the helper's own delete method rather than getDatabase; exceptions are
        // printed and swallowed, so the caller learns nothing of a failure.
        try {
            getDatabaseHelper().delete(TABLE_NAME,
                    "key = ?", new String[]{cartooId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the row with this key, replaces the stored cartoon URL when cartoonTitle contains the
     * stored title and the card came from web search, then saves with an upsert, sends a subscribe
     * request and posts a StringHolder event. It stops unchanged when the stored URL already
     * equals cartoonUrl or the titles do not match. Example: stored title Hero and cartoonTitle
     * Hero Ch.5 match, so the new URL is saved.
     */
    public static void updateCartoonUrlByTitle(String key, String cartoonTitle, final String cartoonUrl) {
        Cursor c = null;
        try {
            c = getDatabaseHelper().getDatabase().query(TABLE_NAME, new String[]{"content"},
                    "key = ?", new String[]{key},
                    null, null, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    while ((c.moveToNext())) {
                        String jstr = c.getString(c.getColumnIndex("content"));
                        JSONObject jsonObject = new JSONObject(jstr);
                        if (jsonObject.has("content")) {
                            CartoonItem cartoonItem = new CartoonItem();
                            cartoonItem = (CartoonItem) cartoonItem.parseCardItem(jsonObject.optJSONObject("content"), null);
                            // cartoonUrl is dereferenced here, so it must not be null.
                            if (cartoonUrl.equals(cartoonItem.getCartoon_url())) {
                                return;
                            }
                            // 标题匹配且来自网页搜索时，更新漫画地址并同步到服务端
                            if (cartoonTitle != null && cartoonTitle.contains(cartoonItem.getTitle())) {
                                if (cartoonItem.isFromWebSearch()) {
                                    cartoonItem.setCartoon_url(cartoonUrl);
                                    // Setting update_time before serializing carries the new time
                                    // into the saved JSON.
                                    cartoonItem.setUpdate_time(System.currentTimeMillis());
                                    cartoonItem.setContentJson(CartoonItem.toJson(cartoonItem));
                                    // The update happens only if this JSON has code ok and a
                                    // content object with id; otherwise upsertCardJson returns
                                    // false and the row stays as it was.
                                    upsertCardJson(CartoonItem.toJson(cartoonItem).toString(), true);
                                    // The subscribe response is read, but its outcome changes
                                    // nothing here.
                                    ServiceLocator.getCartoonService().subscribeCartoon(SogouApplication.getInstance(), cartoonItem, new ResponseCallback<JSONObject>() {
                                        @Override
                                        public void onResponse(HttpResponse2<JSONObject> httpResponse) {
                                            JSONObject jsonobject = httpResponse.getBody();
                                            if (httpResponse.isSuccess() && 1 == jsonobject.optInt("status")) {
                                            }
                                        }
                                    });
                                    StringHolder holder = new StringHolder();
                                    // Posts an empty StringHolder on the default EventBus to tell
                                    // subscribers that the card changed.
                                    EventBus.getDefault().post(holder);
                                }
                            } else {
                                return;
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
