/*
 * Keeps three lists of focus entries (classifications, subscribed items and detail records) and a
 * top-data block, and converts the whole set to and from a JSONObject. Each read or write of a
 * list locks on that list object. The getters return copies, so callers can use the results
 * outside the lock. Inserts go to the front and duplicates are then dropped, while removals match
 * on getKey(). The nested parser rebuilds an instance key by key and skips entries that fail to
 * parse, and persistVrFlags writes update flags into shared preferences.
 */
package com.evrovan.focus.entity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.focus.data.FocusStoreBase;
import com.taltevel.common.json.JsonConvertible;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusData implements JsonConvertible {

    /**
     * One shared parser instance that turns the JSON written by toJsonObject back into a
     * FocusData.
     */
    public static FocusDataParser parser = new FocusDataParser();

    // vr订阅数据列表
    private final List<FocusDetail> vrDataList = new ArrayList<>();

    // vr订阅项列表
    private final List<FocusId> subVrList = new ArrayList<>();

    // 分类数据列表
    private final List<FocusType> classifyList = new ArrayList<>();
    /**
     * Neither toJsonObject nor the parser touches this flag, so it is lost on a JSON round trip
     * and a parsed instance always has false.
     */
    public boolean enabled;

    /**
     * Starts as an empty object, so toJsonObject always has a top_data value to write; parsing
     * replaces it only when the input holds a top_data object.
     */
    private FocusTopData topData = new FocusTopData();

    @Override
    public Object toJson() throws JSONException {
        return toJsonObject();
    }

    /**
     * A list that is null or empty is left out entirely instead of being written as an empty
     * array. The parser treats a missing key as an empty list, so the round trip still gives the
     * same contents.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        putList(jsonObject, classifyList, "classify_list");
        putList(jsonObject, subVrList, "sub_vr_list");
        putList(jsonObject, vrDataList, "vr_data_list");
        writeTopData(jsonObject);
        return jsonObject;
    }

    private void writeTopData(JSONObject jsonObject) throws JSONException {
        JSONObject topObj = topData.toJsonObject();
        jsonObject.put("top_data", topObj);
    }

    /**
     * Holds the list's own lock while iterating, so a concurrent insert or remove cannot change
     * the list mid-loop. Each element is serialized through its own toJson().
     */
    private <T extends JsonConvertible> void putList(JSONObject json, List<T> list, String key) throws JSONException {
        synchronized (list) {
            if (!ListUtils2.isEmpty(list)) {
                JSONArray arr = new JSONArray();
                for (T item : list) {
                    arr.put(item.toJson());
                }
                json.put(key, arr);
            }
        }
    }

    // vr订阅数据列表为空,list
    public boolean isVrDataEmpty() {
        synchronized (vrDataList) {
            return ListUtils2.isEmpty(vrDataList);
        }
    }

    /**
     * vrDataList holds FocusDetail entries, but removeById's bound (T extends FocusId) lets them
     * be matched by FocusId key.
     */
    public void removeVrData(FocusId data) {
        synchronized (vrDataList) {
            removeById(vrDataList, data);
        }
    }

    public void removeSubVr(FocusId data) {
        synchronized (subVrList) {
            removeById(subVrList, data);
        }
    }

    /**
     * Removes only the first element whose getKey() equals the target's key, and any later
     * duplicate stays. Null target or empty list is a no-op. The method takes no lock itself, so
     * callers must hold the list's lock, as the two instance wrappers do.
     */
    public static <T extends FocusId> void removeById(List<T> list, FocusId target) {
        if (ListUtils2.isEmpty(list) || target == null) {
            return;
        }

        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            FocusId item = it.next();
            if (item.getKey().equals(target.getKey())) {
                it.remove();
                break;
            }
        }
    }

    // 添加分类
    public void addClassify(FocusDetail item) {

        synchronized (classifyList) {
            // Adds item.type at the front only if no existing classification has an equal classify
            // string. For example, with classifications "a" and "b", adding an item of classify
            // "b" changes nothing, while "c" makes the list c, a, b.
            boolean add = true;
            for (FocusType classify : classifyList) {

                // 已存在相同的classify则不添加
                if (item.type.classify.equals(classify.classify)) {

                    add = false;
                    break;
                }
            }

            if (add) {
                classifyList.add(0, item.type);
            }
        }
    }

    // adds a subscribed item to top position.
    public void insertSubVr(FocusDetail item) {
        // The add and the duplicate pass happen under the same lock, so no reader ever sees the
        // list holding both copies.
        synchronized (subVrList) {
            subVrList.add(0, item);
            FocusStoreBase.removeDuplicates(subVrList);
        }
    }

    // 添加一个vr订阅项信息
    public void insertVrData(FocusDetail vr) {
        synchronized (vrDataList) {
            vrDataList.add(0, vr);
            FocusStoreBase.removeDuplicates(vrDataList);
        }
    }

    public boolean matchesSubVr(FocusId other) {
        // Matches using the other item's type string and keyword through matchesQuery.
        return matchesQuery(other.type.type, other.keyword);
    }

    // 关键词是否匹配。如果订阅中的项包含搜索中的关键词，也算作匹配。
    public boolean matchesQuery(String type, String keyword) {
        // Walks the subscribed items in order, and type must be non-null. When type is the search
        // string and the entry reports isType110002(), a non-empty keyword matches only if it
        // equals one of sub.keywords. With an empty keyword, the first such entry decides the
        // result directly, true or false, through its key. Every other entry matches when
        // matchesKey accepts FocusId.buildKey(type, keyword). The method returns false when
        // nothing matches.
        synchronized (subVrList) {
            for (FocusId sub : subVrList) {
                if (type.equals("搜索appkd") && sub.isType110002()) {
                    if (!TextUtils.isEmpty(keyword)) {

                        if (!ListUtils2.isEmpty(sub.keywords)) {
                            for (int i = 0; i < sub.keywords.size(); i++) {
                                if (sub.keywords.get(i).equals(keyword)) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        return sub.matchesKey(FocusId.buildKey(type, keyword));
                    }
                } else if (sub.matchesKey(FocusId.buildKey(type, keyword))) {
                    return true;
                }
            }
        }
        return false;
    }

    public FocusId lastSubVr() {
        synchronized (subVrList) {
            // Returns the oldest entry, since inserts go to index 0, or null when the list is
            // empty.
            return subVrList.isEmpty() ? null : subVrList.get(subVrList.size() - 1);
        }
    }

    public FocusId lastVrData() {
        synchronized (vrDataList) {
            return vrDataList.isEmpty() ? null : vrDataList.get(vrDataList.size() - 1);
        }
    }

    /**
     * Returns the entries that follow start, found with isSameAs. If start is null or not found,
     * it begins from index 0. The loop stops once the result holds more than 5, so at most six
     * entries come back. For example, with ten entries and start at index 2, indexes 3 to 8 are
     * returned.
     */
    public List<FocusId> getSubVrAfter(FocusDetail start) {
        synchronized (subVrList) {
            List<FocusId> list = new ArrayList<>();
            if (!ListUtils2.isEmpty(subVrList)) {
                int index = 0;
                if (start != null) {
                    for (int i = 0; i < subVrList.size(); i++) {
                        FocusId id = subVrList.get(i);
                        if (id.isSameAs(start)) {
                            index = i + 1;
                            break;
                        }
                    }
                }
                for (; index < subVrList.size(); index++) {
                    FocusId next = subVrList.get(index);
                    list.add(next);
                    if (list.size() > 5) {
                        break;
                    }
                }
            }
            return list;
        }
    }

    /**
     * Each of these getters returns a snapshot copy taken under the list's lock, so later changes
     * to the list do not show up in it.
     */
    public List<FocusType> getClassifyTypes() {
        synchronized (classifyList) {
            return new ArrayList<>(classifyList);
        }
    }

    public List<FocusDetail> getVrDataList() {
        synchronized (vrDataList) {
            return new ArrayList<>(vrDataList);
        }
    }

    public List<FocusId> getSubVrList() {
        synchronized (subVrList) {
            return new ArrayList<>(subVrList);
        }
    }

    public FocusTopData getTopData() {
        // Returns the live object, not a copy.
        return topData;
    }

    // 判断是否还有其他订阅项属于该分类，没有就删掉该分类
    public void removeClassify(FocusId item) {

        // Checks the subscribed items first and drops the classification only when none of them
        // still uses it. The two locks are taken one after the other and never nested, so an
        // insertSubVr running between the two blocks is not seen.
        boolean exist = false;
        synchronized (subVrList) {
            for (FocusId subVr : subVrList) {
                if (subVr.type.classify.equals(item.type.classify)) {
                    exist = true;
                    break;
                }
            }
        }

        if (!exist) {
            synchronized (classifyList) {
                for (Iterator<FocusType> iter = classifyList.iterator(); iter.hasNext(); ) {
                    FocusType type = iter.next();
                    if (type.classify.equals(item.type.classify)) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
    }

    // 持久化带有更新标记的vr数据
    public void persistVrFlags() {
        // Each detail flagged isUpdate has its key stored as true. Flags are never written back as
        // false here. apply() runs only if at least one flag was set.
        boolean changed = false;
        SharedPreferences.Editor editor = PrefManager.getFocusPref().getEditor();
        synchronized (vrDataList) {
            for (FocusDetail data : vrDataList) {
                if (data.isUpdate) {
                    editor.putBoolean(data.getKey(), true);
                    changed = true;
                }
            }
        }
        if (changed) editor.apply();
    }

    private static void readTopData(JSONObject json, FocusData item) throws JSONException {
        // If top_data is missing or is not an object, the default empty FocusTopData is kept.
        JSONObject topObj = json.optJSONObject("top_data");
        if (topObj != null) {

            FocusTopData topData = FocusTopData.parser.parse(topObj);
            item.topData = topData;

        }
    }

    public static class FocusDataParser implements JsonConvertible.JsonReader {

        public FocusData parse(JSONObject json) throws JSONException {
            FocusData data = new FocusData();

            // Each list key is read independently, so a missing key simply leaves that list empty.
            readTopData(json, data);

            // 分类列表
            parseList(json, "classify_list", FocusType.parser, data.classifyList);

            // vr订阅项列表
            parseList(json, "sub_vr_list", FocusId.jsonCreator, data.subVrList);

            // vr 数据列表
            parseList(json, "vr_data_list", FocusDetail.jsonCreator2, data.vrDataList);

            return data;
        }

        /**
         * An entry whose fromJson throws is logged and skipped, so one bad item does not lose the
         * rest. getJSONObject sits outside the try, though, so an array element that is not an
         * object makes the whole parse throw JSONException.
         */
        private <T> void parseList(JSONObject json, String key, JsonReader<T> creator, List<T> list) throws JSONException {
            JSONArray segArr = json.optJSONArray(key);
            if (!ListUtils2.isJsonArrayEmpty(segArr)) {
                for (int i = 0; i < segArr.length(); i++) {
                    JSONObject jsonItem = segArr.getJSONObject(i);
                    try {
                        T item = creator.fromJson(jsonItem);
                        list.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public Object fromJson(JSONObject json) throws JSONException {
            return parse(json);
        }
    }
}
