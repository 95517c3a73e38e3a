/*
 * Describes a city by id, province, city name and cityPY, read from JSON through the shared static
 * CityParser and written back by toJson. The parser accepts two layouts. toJson writes the flat
 * one, using the "prov" key that the flat branch takes as its fallback, so its output parses back.
 */
package com.evrovan.weixintopic.read.entity;

import com.taltevel.common.json.JsonWritable;

import java.io.Serializable;

import org.json.JSONObject;

public class CityEntity implements JsonWritable, Serializable {

    private static final long serialVersionUID = -1075536297079754799L;

    private int cityId;
    private String province;
    private String city;
    private String cityPY;

    /**
     * 保存json数据到CityEntity 的解析器
     */
    public static final CityParser parser = new CityParser();

    /**
     * Keeps no state, so the one static instance can be shared.
     */
    public static class CityParser {
        public CityEntity parse(JSONObject json) {
            CityEntity entity = null;

            // A null input returns null rather than an entity with defaults.
            if (json == null)
                return entity;

            int id = -1;
            String province = "";
            String city = "",cityPY = "";
            // Nested layout: {"location":{"id":5,"prov":"P","city":"C"}} gives id 5, province "P"
            // and city "C", and cityPY stays "" because this branch never reads it.
            if (json.has("location")) {
                JSONObject addr = json.optJSONObject("location");
                id = addr.optInt("id");
                province = addr.optString("prov");
                city = addr.optString("city");
            } else {
                id = json.optInt("id");
                // "province" wins when present, otherwise "prov" is used, so {"prov":"P"} still
                // sets province to "P".
                province = json.optString("province", json.optString("prov"));
                city = json.optString("city");
                cityPY = json.optString("cityPY");
            }
            entity = new CityEntity(id, province, city , cityPY);
            return entity;
        }
    }

    /**
     * Leaves cityPY null.
     */
    public CityEntity(int id, String province, String city) {
        this(id, province, city, null);
    }


    public CityEntity( int id, String province, String city, String cityPY ) {
        this.cityId = id;
        this.province = province;
        this.city = city;
        this.cityPY = cityPY;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", cityId);
            json.put("prov", province);
            json.put("city", city);
            json.put("cityPY", cityPY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }


    @Override
    public String toString() {
        return "CityEntity [id=" + cityId + ",province=" + province + ",city=" + city + "]";
    }

    public int getCityId() {
        return cityId;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityPY() {
        return cityPY;
    }
}
