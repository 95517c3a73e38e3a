/*
 * Models a celebrity card: profile strings (age, constellation, icon, name) plus four optional
 * parts. These are a Dynamic post, a Stroke schedule entry, a News item and a list of
 * HotSearchItem keywords. SuperStarContentCreator maps a JSONObject onto these fields with Gson,
 * using the SerializedName keys "xingcheng", "hot_search", "is_new" and "support_num". toJson
 * writes the same keys back, so its output can be parsed again. toJson reads the nested parts
 * through their private fields, which Java allows from the enclosing class.
 */
package com.evrovan.focus.entity;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;
import com.taltevel.common.json.JsonConvertible;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 演艺明星卡片
 */

public class FocusSuperStarContent extends FocusContent implements GsonBean {

    /**
     * A post summary with comment and forward counts, icon, title, url, homepage and a long time
     * value. It has no setters, so its values come only from parsing.
     */
    public class Dynamic implements GsonBean {
        private int comment;
        private int forward;
        private String icon;
        private long time;
        private String title;
        private String url;
        private String homepage;

        public Dynamic() {

        }

        public int getComment() {
            return comment;
        }

        public int getForward() {
            return forward;
        }

        public String getIcon() {
            return icon;
        }

        public long getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getHomepage() {
            return homepage;
        }
    }

    /**
     * A hot-search keyword with an is_new flag. Its fields are public and have no getters.
     */
    public class HotSearchItem implements GsonBean {
        public String key;
        @SerializedName("is_new")
        public boolean isNew;

        public HotSearchItem() {

        }
    }

    /**
     * A news entry with a support count, an int type code and a long time value. toJson writes all
     * eight fields back, with supportNum under the key support_num.
     */
    public class News implements GsonBean {
        private String id = "";
        @SerializedName("support_num")
        private int supportNum;
        private String more = "";
        private String icon = "";
        private long time;
        private String title = "";
        private int type;
        private String url;

        public News() {

        }

        public int getSupportNum() {
            return supportNum;
        }

        public String getId() {
            return id;
        }

        public String getMore() {
            return more;
        }

        public String getIcon() {
            return icon;
        }

        public long getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A schedule entry read from the "xingcheng" key. Unlike the other parts, it has setters, and
     * setNew writes the is_new flag.
     */
    public class Stroke implements GsonBean {
        private String day;
        @SerializedName("is_new")
        private boolean isNew;
        private String month;
        private String place;
        private String type;
        private String more;
        private String xcname;

        public Stroke() {

        }

        public String getXcname() {
            return xcname;
        }

        public void setXcname(String xcname) {
            this.xcname = xcname;
        }

        public String getMore() {
            return more;
        }

        public void setMore(String more) {
            this.more = more;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }
    }

    private String age;
    private String constellation;
    private String icon;
    private String name;
    private Dynamic dynamic;
    /**
     * The JSON key for the schedule is "xingcheng", and toJson must use that same key for its
     * output to parse back into stroke.
     */
    @SerializedName("xingcheng")
    private Stroke stroke;
    private News news;
    @SerializedName("hot_search")
    private ArrayList<HotSearchItem> hotSearchItems;

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("age", age);
        jsonObject.put("constellation", constellation);
        jsonObject.put("icon", icon);
        jsonObject.put("name", name);

        if (null != dynamic) {
            JSONObject dynamicObject = new JSONObject();
            dynamicObject.put("comment", dynamic.comment);
            dynamicObject.put("forward", dynamic.forward);
            dynamicObject.put("icon", dynamic.icon);
            // time is a long and goes out as a plain number, with no unit conversion here.
            dynamicObject.put("time", dynamic.time);
            dynamicObject.put("title", dynamic.title);
            dynamicObject.put("homepage", dynamic.homepage);
            dynamicObject.put("url", dynamic.url);
            jsonObject.put("dynamic", dynamicObject);
        }

        if (null != stroke) {
            JSONObject strokeObject = new JSONObject();
            strokeObject.put("day", stroke.day);
            strokeObject.put("month", stroke.month);
            // is_new is written as a JSON boolean, matching how Gson reads it into isNew.
            strokeObject.put("is_new", stroke.isNew);
            strokeObject.put("xcname", stroke.xcname);
            strokeObject.put("place", stroke.place);
            strokeObject.put("more", stroke.more);
            strokeObject.put("type", stroke.type);
            jsonObject.put("xingcheng", strokeObject);
        }

        if (null != news) {
            JSONObject newsObject = new JSONObject();
            newsObject.put("more", news.more);
            newsObject.put("id", news.id);
            newsObject.put("icon", news.icon);
            newsObject.put("time", news.time);
            newsObject.put("title", news.title);
            // type and support_num go out as numbers. A null url leaves that key out of the news
            // object.
            newsObject.put("type", news.type);
            newsObject.put("url", news.url);
            newsObject.put("support_num", news.supportNum);
            jsonObject.put("news", newsObject);
        }

        // Because an empty hot-search list is skipped, parsing the output leaves hotSearchItems
        // null instead of an empty list. When the list is written, keyword order is kept.
        if (!ListUtils2.isEmpty(hotSearchItems)) {
            JSONArray hotSearchArray = new JSONArray();
            for (int i = 0; i < hotSearchItems.size(); i++) {
                HotSearchItem hotSearchItem = hotSearchItems.get(i);
                JSONObject object = new JSONObject();
                object.put("is_new", hotSearchItem.isNew);
                object.put("key", hotSearchItem.key);
                hotSearchArray.put(object);
            }

            jsonObject.put("hot_search", hotSearchArray);
        }

        return jsonObject;
    }

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public News getNews() {
        return news;
    }

    public ArrayList<HotSearchItem> getHotSearchItems() {
        return hotSearchItems;
    }

    public static class SuperStarContentCreator implements JsonConvertible.JsonReader {

        @Override
        public Object fromJson(JSONObject json) throws JSONException {
            return parse(json);
        }

        /**
         * Converts to text and back through the shared Gson instance. Keys missing from the JSON
         * leave the matching fields unset.
         */
        public FocusSuperStarContent parse(JSONObject json) throws JSONException {
            return GsonProvider.getGson().fromJson(json.toString(), FocusSuperStarContent.class);
        }
    }

    public static SuperStarContentCreator JSONCREATOR = new SuperStarContentCreator();

    @Override
    public boolean isDataError() {
        return false;
    }
}
