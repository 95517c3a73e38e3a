/*
 * Holds one weather reading parsed from the "weather" object of a JSON reply: temperature as text,
 * weather name, PM2.5 and location. The whole reply is kept in json, so save can store it in
 * KeyValueStore2 under "weather2". getFromCache later reads that string back and rebuilds the
 * entity through fromJson.
 */
package com.evrovan.search.topweather.item;

import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonBean;
import com.evrovan.commonkeyvalue.KeyValueStore2;

import org.json.JSONObject;

public class TopWeatherEntity implements GsonBean {
    private static final String TEMPERATURE = "temperature";
    private static final String WEATHER_NAME = "weatherName";
    private static final String PM25 = "pm25";
    private static final String LOCATION = "location";
    private String temperature;
    private String weatherName;
    private int pm25;
    private String location;
    private JSONObject json;

    /**
     * Returns null on any exception. If json is null, or it has no "weather" object, optJSONObject
     * yields null and the first field read throws, which is caught.
     */
    public static TopWeatherEntity fromJson(JSONObject json) {
        TopWeatherEntity entity = null;
        try {
            entity = new TopWeatherEntity();
            JSONObject weatherJson = json.optJSONObject("weather");
            // The outer object is stored, not just "weather", so a cached copy parses the same way
            // again.
            entity.json = json;
            // optInt yields 0 for a missing or non-numeric value, so a parsed temperature is "0"
            // rather than empty.
            entity.temperature = weatherJson.optInt(TEMPERATURE) + "";
            // A missing key gives an empty string, not null, so later length checks on these
            // fields are safe.
            entity.weatherName = weatherJson.has(WEATHER_NAME) ? weatherJson.optString(WEATHER_NAME) : "";
            entity.pm25 = weatherJson.optInt(PM25);
            entity.location = weatherJson.has(LOCATION) ? weatherJson.optString(LOCATION) : "";
        } catch (Exception e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getPm25() {
        return pm25;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Writes only when location, weather name and temperature are all non-empty. Otherwise the
     * previously cached reply is left in place.
     */
    public void save() {
        if (json != null && !TextUtils.isEmpty(location) && !TextUtils.isEmpty(weatherName) && !TextUtils.isEmpty(temperature)) {
            KeyValueStore2.getInstance(SogouApplication.getInstance())
                    .putString("weather2", json.toString());
        }
    }

    /**
     * Returns null when nothing is cached or the stored text no longer parses.
     */
    public static TopWeatherEntity getFromCache() {
        try {
            String weatherJson = KeyValueStore2
                    .getInstance(SogouApplication.getInstance()).getString("weather2");
            if (!TextUtils.isEmpty(weatherJson)) {
                JSONObject json = new JSONObject(weatherJson);
                return fromJson(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
