/*
 * MarketJsonParser converts between market beans and JSON objects, in both directions. Parsing
 * dispatches on the string "type" to a per-type parser. Each type parser fills the shared fields
 * through parseCommon plus its own fields, and keeps the bean only if isAvailable holds.
 * Serializing mirrors this: it writes the per-type fields, then the shared ones through
 * fillCommon, so a saved array can be parsed back. Every failure becomes null rather than an
 * exception.
 */
package com.evrovan.search.result.market.data;

import android.support.annotation.Nullable;
import android.support.annotation.StringDef;

import com.evrovan.utils.JsonUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketJsonParser {

    @Nullable
    public static List<MarketBean> parseList(JSONArray array) {
        // Each element goes through parseBean. That method returns null for non-object elements,
        // unknown types, missing required keys and beans that are not currently available.
        return JsonUtils.parseNullableList(array, new JsonUtils.ArrayElementParser<MarketBean>() {
            @Override
            public MarketBean parseItem(JSONArray array, int position) {
                return parseBean(array.optJSONObject(position));
            }
        });
    }

    /**
     * Exceptions are swallowed silently here. The type parsers print theirs before returning null.
     */
    private static MarketBean parseBean(JSONObject object) {
        try {
            MarketBean bean;
            // getString throws when "type" is missing, and a null object throws when it is
            // dereferenced. Both cases end in the catch and return null.
            switch (object.getString("type")) {
                case Type.TEXT:
                    bean = parseTextBean(object);
                    break;

                case Type.PIC:
                    bean = parsePicBean(object);
                    break;

                case Type.GIFT:
                    bean = parseGifBean(object);
                    break;

                default:
                    bean = null;
                    break;

            }
            // The shared fields are parsed a second time on the bean the type parser returned,
            // reading the same keys again.
            if (bean != null) {
                parseCommon(bean, object);
                // Availability depends on the current time, so the same JSON can yield a bean now
                // and null later. For example, with start_time 100 and end_time 200, a clock at
                // 150 seconds keeps the bean, while 250 drops it.
                if (bean.isAvailable()) {
                    return bean;
                }
            }

        } catch (Throwable e) {

        }
        return null;
    }

    private static void parseCommon(MarketBean bean, JSONObject object) throws JSONException {
        // A missing "keywords" array throws, so the whole bean is dropped. Null elements come from
        // optString's null fallback.
        bean.keywords = JsonUtils.parseNullableList(object.getJSONArray("keywords"),new JsonUtils.ArrayElementParser() {
            @Override
            public String parseItem(JSONArray array, int position) {
                return array.optString(position, null);
            }
        });
        // count is required, and num_used defaults to 0. isAvailable then needs num_used < count:
        // count 3 with num_used 3 makes the bean unavailable.
        bean.count = object.getInt("count");
        bean.numUsed = object.optInt("num_used", 0);
        // Both times are compared in seconds, because isExpired divides System.currentTimeMillis
        // by 1000. Both keys are required.
        bean.startTime = object.getLong("start_time");
        bean.endTime = object.getLong("end_time");
        // popover is required as a key, but it may be an empty string. What an empty popover means
        // depends on the bean type: GifBean treats it as ready, PicBean as not displayable.
        bean.popover = object.getString("popover");
    }

    @Nullable
    private static PicBean parsePicBean(JSONObject object) {
        try {
            PicBean bean = new PicBean();
            parseCommon(bean, object);
            bean.popoverUrl = object.getString("popoverUrl");
            List<String> imgs = JsonUtils.parseNullableList(object.getJSONArray("imgs"),new JsonUtils.ArrayElementParser() {
                @Override
                public String parseItem(JSONArray array, int position) {
                    return array.optString(position, null);
                }
            });
            // A null imgs list leaves the field unset, so isAvailable's emptiness check decides
            // whether the bean survives.
            if (imgs != null) {
                bean.imgs = imgs;
            }
            if (bean.isAvailable()) {
                return bean;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static TextBitmapBean parseTextBean(JSONObject object) {
        try {
            TextBitmapBean bean = new TextBitmapBean();
            parseCommon(bean, object);
            // The text bean's text comes from the "popoverUrl" key, and toJson writes it back
            // under the same key.
            bean.text = object.getString("popoverUrl");
            JSONObject texts = object.getJSONObject("texts");
            if (texts != null) {
                bean.textGroups = new ArrayList<>();
                Iterator<String> it = texts.keys();
                while (it.hasNext()) {
                    String color = it.next();
                    // Each key of "texts" is a color hex without '#'. An unparsable color makes
                    // Color.parseColor throw, which drops the whole bean, not just that entry.
                    MarketBean.TextEntry tg = new MarketBean.TextEntry(color, JsonUtils.parseNullableList(texts.getJSONArray(color), new JsonUtils.ArrayElementParser<String>() {
                        @Override
                        public String parseItem(JSONArray array, int position) {
                            // Unlike the other list parsers, a missing element falls back to
                            // optString's default rather than to null.
                            return array.optString(position);
                        }
                    }));
                    // Color groups with no texts are left out. If all are left out, textGroups is
                    // simply empty.
                    if (tg.hasTexts()) {
                        bean.textGroups.add(tg);
                    }
                }
            }

            if (bean.isAvailable()) {
                return bean;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private static GifBean parseGifBean(JSONObject object) {
        try {
            GifBean bean = new GifBean();
            parseCommon(bean, object);
            bean.popoverUrl = object.getString("popoverUrl");
            // gif_time is optional, while popoverUrl and gifs are required keys.
            bean.gifTime = object.optLong("gif_time",5000);
            bean.gifs = JsonUtils.parseNullableList(object.getJSONArray("gifs"),new JsonUtils.ArrayElementParser<String>() {
                @Override
                public String parseItem(JSONArray array, int position) {
                    return array.optString(position, null);
                }
            });
            if (bean.isAvailable()) {
                return bean;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /********************* 序列化 ********************/

    @Nullable
    static JSONArray toJsonArray(List<MarketBean> beans) {
        // Delegates to ListUtils2. A bean whose toJson returns null is passed to the converter as
        // null, and what happens to it then is up to ListUtils2.
        return ListUtils2.convertToJsonArray(beans, new ListUtils2.JsonConverter<MarketBean>() {
            @Override
            public JSONObject convert(MarketBean source) {
                return toJson(source);
            }
        });
    }

    /**
     * Returns null for a null source or when any put or cast throws. Beans of a type with no case
     * below get only the shared fields and no "type", so parseBean would drop them on reload.
     */
    private static JSONObject toJson(MarketBean source) {
        JSONObject json = null;
        if (source != null) {
            try {
                json = new JSONObject();
                // Switches on the int bean type but writes the matching string constant, which is
                // what parseBean switches on when reading back.
                switch (source.getType()) {
                    case MarketBean.Type.TEXT:
                        json.put("type", Type.TEXT);
                        JSONObject texts = new JSONObject();
                        for (MarketBean.TextEntry te : ((TextBitmapBean) source).textGroups) {
                            texts.put(te.colorHex, ListUtils2.mapToJsonArray(te.texts, new ListUtils2.Converter<String, String>() {
                                @Override
                                public String convert(String source) {
                                    return source;
                                }
                            }));
                        }
                        json.put("texts", texts);
                        json.put("popoverUrl", ((TextBitmapBean) source).text);
                        break;

                    case MarketBean.Type.IMG:
                        json.put("type", Type.PIC);
                        json.put("imgs", ListUtils2.mapToJsonArray(((PicBean) source).imgs, new ListUtils2.Converter<String, String>() {
                            @Override
                            public String convert(String source) {
                                return source;
                            }
                        }));
                        json.put("popoverUrl", ((PicBean) source).popoverUrl);
                        break;

                    case MarketBean.Type.GIFT:
                        json.put("type", Type.GIFT);
                        json.put("gifs", ListUtils2.mapToJsonArray(((GifBean) source).gifs, new ListUtils2.Converter<String, String>() {
                            @Override
                            public String convert(String source) {
                                return source;
                            }
                        }));
                        json.put("popoverUrl", ((GifBean) source).popoverUrl);
                        json.put("gif_time", ((GifBean) source).gifTime);
                        break;
                }

                // Shared fields are written after the per-type ones. A failure there nulls the
                // whole object through the catch.
                json = fillCommon(source, json);

            } catch (Throwable e) {
                e.printStackTrace();
                json = null;
            }

        }
        return json;
    }

    private static JSONObject fillCommon(MarketBean source, JSONObject target) throws JSONException {
        // market_type holds the int type id. The parser does not read it back and uses the string
        // "type" instead.
        target.put("market_type", source.getType());
        target.put("keywords", ListUtils2.mapToJsonArray(source.keywords, new ListUtils2.Converter<String, String>() {
            @Override
            public String convert(String source) {
                return source;
            }
        }));
        target.put("count", source.count);
        target.put("num_used", source.numUsed);
        target.put("start_time", source.startTime);
        target.put("end_time", source.endTime);
        target.put("popover", source.popover);
        return target;
    }

    /**
     * String type values as they appear in the JSON. They differ from the int ids in
     * MarketBean.Type, and the two are mapped by parseBean and toJson.
     */
    @StringDef({Type.TEXT, Type.PIC, Type.GIFT})
    public @interface Type {
        String TEXT = "text";
        String PIC = "flutter_pic";
        String GIFT = "gif_pic";

    }

}
