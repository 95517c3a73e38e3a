/*
 * Static helpers for the weather header. One maps a PM2.5 reading to a level label from the
 * pm25_str string array. Two others check whether an entity exists and whether it has both a
 * weather name and a temperature.
 */
package com.evrovan.search.topweather;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.search.topweather.item.TopWeatherEntity;
import com.evrovan.webview.R;

public class TopWeatherUtils {

    /**
     * Each band's upper bound is inclusive: 0–50 gives index 0, 51–100 gives 1, and so on, 201–300
     * gives 4, and above 300 gives 5. For example, 120 picks index 2. Zero and negative readings
     * fall into index 0, and the array needs at least six entries.
     */
    public static String getPm25Level(Context context, int pm25) {
        int indexLevel;
        if (pm25 <= 50) {
            indexLevel = 0;
        } else if (pm25 <= 100) {
            indexLevel = 1;
        } else if (pm25 <= 150) {
            indexLevel = 2;
        } else if (pm25 <= 200) {
            indexLevel = 3;
        } else if (pm25 <= 300) {
            indexLevel = 4;
        } else {
            indexLevel = 5;
        }
        String[] pm2_arr = context.getResources().getStringArray(R.array.pm25_str);
        return pm2_arr[indexLevel];
    }

    /**
     * False for null, or when either the weather name or the temperature is null or empty.
     */
    public static boolean isWeatherComplete(TopWeatherEntity entity) {
        if (entity == null) {
            return false;
        }
        if (!TextUtils.isEmpty(entity.getWeatherName()) && !TextUtils.isEmpty(entity.getTemperature())) {
            return true;
        }
        return false;
    }

    public static boolean isEntityPresent(TopWeatherEntity entity) {
        if (entity == null) {
            return false;
        }
        return true;
    }
}
