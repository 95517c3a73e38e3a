/*
 * Holds a weather focus made of current conditions and a list of forecast days, filled by Gson and
 * written back with org.json. After Gson parsing, the creator maps each weather name to a drawable
 * id. toJson does not write those ids, so the background getters recompute any id that is still
 * zero. isDataError marks the content unusable when the current block or the forecast list is
 * missing or incomplete.
 */
package com.evrovan.focus.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;
import com.evrovan.webview.R;
import com.taltevel.common.json.JsonConvertible;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusWeatherContent extends FocusContent implements GsonBean {

    /**
     * This single shared creator is the one FocusContent.fromJsonByStyle uses for style 3.
     */
    public static WeatherContentJsonCreator JSONCREATOR = new WeatherContentJsonCreator();

    private Current current;

    /**
     * Gson reads the forecast array from the "future" key, which is the same key toJson writes.
     */
    @SerializedName("future")
    private ArrayList<FutureItem> futureItems = new ArrayList<>();

    public ArrayList<FutureItem> getFutureItems() {
        return futureItems;
    }

    @Override
    public Object toJson() throws JSONException {
        // Builds the same shape that parse reads: a "current" object and a "future" array, with
        // field names matching the Gson fields.
        JSONObject object = new JSONObject();
        JSONObject currentO = new JSONObject();
        // Without current, no "current" key is written, and content parsed back from that output
        // would fail isDataError.
        if (current != null) {
            currentO.put("local", current.getLocal());
            currentO.put("temperature", current.getTemperature());
            currentO.put("weathername", current.getWeathername());
            currentO.put("wind", current.getWind());
            currentO.put("pm25", current.getPm25());
            // Background ids are not written; parse or the lazy getters recompute them from
            // weathername.
            currentO.put("warn", current.getWarn());
            object.put("current", currentO);
        }

        // An empty or missing forecast list omits the "future" key.
        if (!ListUtils2.isEmpty(futureItems)) {// 表示有数据
            JSONArray array = null;
            JSONObject item = null;
            int len = futureItems.size();
            array = new JSONArray();
            FutureItem itemO;
            for (int i = 0; i < len; i++) {
                itemO = futureItems.get(i);
                item = new JSONObject();
                item.put("date", itemO.date);
                item.put("week", itemO.week);
                item.put("low", itemO.low);
                item.put("high", itemO.high);
                item.put("weathername", itemO.weathername);
                array.put(item);
            }
            object.put("future", array);
        }
        return object;
    }

    public static class WeatherContentJsonCreator implements JsonConvertible.JsonReader {

        @Override
        public Object fromJson(JSONObject from) throws JSONException {
            return parse(from);
        }

        public FocusWeatherContent parse(JSONObject json) throws JSONException {
            // Gson fills the fields from the matching JSON keys. Nothing is validated here;
            // FocusDetail checks isDataError afterwards.
            FocusWeatherContent content = GsonProvider.getGson().fromJson(json.toString(), FocusWeatherContent.class);

            Current current = content.getCurrent();
            // The current background is looked up only for a non-empty name, because
            // getWeatherCurDrawableBg calls equals on it.
            if (current != null && !TextUtils.isEmpty(current.getWeathername())) {
                current.setBackgroundImgId(getWeatherCurDrawableBg(current.getWeathername()));
            }

            // Skipped when the list is null or empty, in which case no forecast backgrounds are
            // set.
            if (content.getFutureItems() != null && content.getFutureItems().size() > 0) {
                int length = content.getFutureItems().size();
                FutureItem futureItem;
                for (int i = 0; i < length; i++) {
                    futureItem = content.getFutureItems().get(i);
                    // Forecast names may be empty here; getWeatherItemDrawable falls back to its
                    // default for those.
                    futureItem.setBackgroundBgId(getWeatherItemDrawable(futureItem.getWeathername()));
                }
            }
            return content;
        }
    }

    @Override
    public boolean isDataError() {
        // Needs current with local, temperature, wind and weathername set, and at least one
        // forecast day. pm25 and warn may be empty.
        if (current == null || TextUtils.isEmpty(current.getLocal())
                || TextUtils.isEmpty(current.getTemperature())
                || TextUtils.isEmpty(current.getWind())
                || TextUtils.isEmpty(current.getWeathername())
                || ListUtils2.isEmpty(getFutureItems())) {
            return true;
        } else {
            return false;
        }
    }

    public Current getCurrent() {
        return current;
    }

    public class Current implements GsonBean {
        private String local;
        private String temperature;// 温度
        private String weathername;// 天气名称
        private String wind;// 风
        private String pm25;// 污染
        /**
         * Not read from the JSON; it is set by parse or lazily by getWeatherBg.
         */
        private int backgroundImgId;// 背景图片drawable id
        private String warn;// 警告

        public void setBackgroundImgId(int backgroundImgId) {
            this.backgroundImgId = backgroundImgId;
        }

        public String getLocal() {
            return local;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWeathername() {
            return weathername;
        }

        public String getWind() {
            return wind;
        }

        public String getPm25() {
            return pm25;
        }

        public String getWarn() {
            return warn;
        }

        public int getWeatherBg(boolean isNightMode) {
            // Night mode always uses the night drawable and skips the weather mapping.
            if (isNightMode) {
                return R.drawable.weather_bg_night;
            } else {
                // Zero means no id has been set yet, for example when Gson built the object
                // without parse. The mapped id is then cached for later calls.
                if (backgroundImgId == 0) {
                    backgroundImgId = getWeatherCurDrawableBg(weathername);
                }
                return backgroundImgId;
            }
        }
    }

    public class FutureItem implements GsonBean {
        private String date;
        private String week;// 星期几
        private String low;// 最低温度
        private String high;// 最高温度
        private String weathername;// 天气名称
        /**
         * Stays zero until parse or getWeatherItemBg sets it.
         */
        private int backgroundBgId;

        public void setBackgroundBgId(int backgroundBgId) {
            this.backgroundBgId = backgroundBgId;
        }

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public String getLow() {
            return low;
        }

        public String getHigh() {
            return high;
        }

        public String getWeathername() {
            return weathername;
        }

        public int getWeatherItemBg() {
            // Uses the same lazy fill as the current background, but with the smaller forecast
            // drawables.
            if (backgroundBgId == 0) {
                backgroundBgId = getWeatherItemDrawable(weathername);
            }
            return backgroundBgId;
        }
    }

    /**
     * Maps a current-weather name to a large background, and any name not listed keeps the cloudy
     * default cur_duoyun. The checks run in order and the first match wins. For example, "小到中雨"
     * falls in the rain group and gives cur_yu. Callers must pass a non-null name.
     */
    private static int getWeatherCurDrawableBg(String wName) {
        int id = R.drawable.cur_duoyun;
        if (wName.equals("多云")) {
            id = R.drawable.cur_duoyun;
        } else if (wName.equals("雪") || wName.equals("小雪") || wName.equals("中雪") || wName.equals("阵雪")
                || wName.equals("大雪") || wName.equals("暴雪") || wName.equals("小到中雪") || wName.equals("中到大雪")
                || wName.equals("大到暴雪")) {
            id = R.drawable.cur_xue;
        } else if (wName.equals("雨") || wName.equals("小雨") || wName.equals("中雨") || wName.equals("大雨")
                || wName.equals("阵雨") || wName.equals("雨夹雪") || wName.equals("暴雨") || wName.equals("大暴雨")
                || wName.equals("特大暴雨") || wName.equals("冻雨") || wName.equals("小到中雨") || wName.equals("中到大雨")
                || wName.equals("大雨到暴雨") || wName.equals("暴雨到大暴雨") || wName.equals("大暴雨到特大暴雨")) {
            id = R.drawable.cur_yu;
        } else if (wName.equals("晴")) {
            id = R.drawable.cur_sun;
        } else if (wName.equals("沙尘暴") || wName.equals("强沙尘暴") || wName.equals("浮尘") || wName.equals("扬沙")) {
            id = R.drawable.cur_shachenbao;
        } else if (wName.equals("夜晚")) {
            id = R.drawable.cur_night;
        } else if (wName.equals("雷阵雨") || wName.equals("雷阵雨伴有冰雹") || wName.equals("冰雹")) {
            // Hail alone joins the thunderstorm background here, while the forecast mapping gives
            // it its own drawable.
            id = R.drawable.cur_leizhenyu;
        } else if (wName.equals("雾") || wName.equals("浓雾") || wName.equals("强浓雾") || wName.equals("大雾")
                || wName.equals("特强浓雾")) {
            id = R.drawable.cur_wu;
        } else if (wName.equals("雾霾") || wName.equals("霾") || wName.equals("中度霾") || wName.equals("重度霾")
                || wName.equals("严重霾")) {
            id = R.drawable.cur_wumai;
        } else if (wName.equals("阴")) {
            id = R.drawable.cur_ying;
        }

        return id;
    }

    /**
     * Maps a forecast-day name to a small icon and returns the cloudy default duoyun for a null,
     * empty or unlisted name. The groupings differ from the current mapping: "中雪" shares daxue
     * with heavy snow, and "雨夹雪" gets yujiaxue here but cur_yu there.
     */
    private static int getWeatherItemDrawable(String wName) {
        int id = R.drawable.duoyun;
        if (!TextUtils.isEmpty(wName)) {
            // Checks run in order and stop at the first match, so each name maps to exactly one
            // icon.
            if (wName.equals("多云")) {
                id = R.drawable.duoyun;
            } else if (wName.equals("小雨") || wName.equals("小到中雨")) {
                id = R.drawable.xiaoyu;
            } else if (wName.equals("中雨") || wName.equals("中到大雨")) {
                id = R.drawable.zhongyu;
            } else if (wName.equals("大雨") || wName.equals("大到暴雨")) {
                id = R.drawable.dayu;
            } else if (wName.equals("小雪") || wName.equals("小到中雪")) {
                id = R.drawable.xiaoxue;
            } else if (wName.equals("大雪") || wName.equals("大到暴雪") || wName.equals("中雪")
                    || wName.equals("中到大雪")) {
                id = R.drawable.daxue;
            } else if (wName.equals("暴雨") || wName.equals("大暴雨") || wName.equals("特大暴雨") || wName.equals("暴雨到大暴雨")
                    || wName.equals("大暴雨到特大暴雨")) {
                // The storm-level rains share baoyu, separate from the dayu icon used for "大雨" and
                // "大到暴雨".
                id = R.drawable.baoyu;
            } else if (wName.equals("阵雨")) {
                id = R.drawable.zhenyu;
            } else if (wName.equals("暴雪")) {
                id = R.drawable.baoxue;
            } else if (wName.equals("冰雹")) {
                id = R.drawable.bingbao;
            } else if (wName.equals("冻雨")) {
                id = R.drawable.dongyu;
            } else if (wName.equals("浮尘")) {
                id = R.drawable.fucheng;
            } else if (wName.equals("晴")) {
                id = R.drawable.sun;
            } else if (wName.equals("沙尘暴") || wName.equals("强沙尘暴")) {
                id = R.drawable.shachengbao;
            } else if (wName.equals("扬沙")) {
                id = R.drawable.yangsha;
            } else if (wName.equals("阵雪")) {
                id = R.drawable.zhenxue;
            } else if (wName.equals("雷阵雨") || wName.equals("雷阵雨伴有冰雹")) {
                id = R.drawable.leizhengyu;
            } else if (wName.equals("雾") || wName.equals("浓雾") || wName.equals("强浓雾") || wName.equals("大雾")
                    || wName.equals("特强浓雾")) {
                id = R.drawable.wu;
            } else if (wName.equals("雾霾") || wName.equals("霾") || wName.equals("中度霾") || wName.equals("重度霾")
                    || wName.equals("严重霾")) {
                id = R.drawable.wumai;
            } else if (wName.equals("阴")) {
                id = R.drawable.ying;
            } else if (wName.equals("雨夹雪")) {
                id = R.drawable.yujiaxue;
            }
        }
        return id;
    }
}
