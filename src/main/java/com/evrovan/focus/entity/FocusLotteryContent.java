/*
 * Holds a lottery draw card: name, period, date and a list of prize numbers, each with a number
 * string and an int color. LotteryContentCreator builds it with Gson from a JSONObject. toJson
 * writes it back under the same keys, and isDataError decides whether the card has enough data to
 * be shown.
 */
package com.evrovan.focus.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;
import com.taltevel.common.json.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩票(即开)
 */

public class FocusLotteryContent extends FocusContent implements GsonBean {

    public class PrizeNumItem implements GsonBean {
        private String number;
        private int color;

        public PrizeNumItem() {

        }

        public String getNumber() {
            return number;
        }

        public int getColor() {
            return color;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setColor(int color) {
            this.color = color;
        }

    }

    private String name;
    private String period;
    private String date;
    @SerializedName("prize_number")
    private ArrayList<PrizeNumItem> prizeNumbers;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name",name);
        jsonObject.put("period",period);
        jsonObject.put("date",date);
        JSONArray prizeNumberArray = new JSONArray();
        if (null != prizeNumbers && prizeNumbers.size() > 0) {
            for (int i = 0; i < prizeNumbers.size(); i++) {
                PrizeNumItem prizeNumItem = prizeNumbers.get(i);
                JSONObject prizeNumberObject = new JSONObject();
                prizeNumberObject.put("number",prizeNumItem.number);
                prizeNumberObject.put("color",prizeNumItem.color);
                prizeNumberArray.put(prizeNumberObject);
            }
        }
        jsonObject.put("prize_number",prizeNumberArray);
        return jsonObject;
    }



    public String getName() {
        return name;
    }

    public String getPeriod() {
        return period;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<PrizeNumItem> getPrizeNumbers() {
        return prizeNumbers;
    }

    public static class LotteryContentCreator implements JsonConvertible.JsonReader {

        @Override
        public Object fromJson(JSONObject json) throws JSONException {
            return parse(json);
        }

        /**
         * Gson maps the JSON text onto the fields, so the "prize_number" key fills prizeNumbers
         * through its SerializedName.
         */
        public FocusLotteryContent parse(JSONObject json) throws JSONException {
            return GsonProvider.getGson().fromJson(json.toString(), FocusLotteryContent.class);
        }
    }

    public static LotteryContentCreator JSONCREATOR = new LotteryContentCreator();

    /**
     * Flags an error when the name is empty, when date and period are both empty, or when there
     * are no prize numbers. For example, a card with a name, an empty date, a set period and two
     * prize numbers passes, because one of date or period is enough.
     */
    @Override
    public boolean isDataError() {
        if (TextUtils.isEmpty(getName())
                || (TextUtils.isEmpty(getDate()) && TextUtils.isEmpty(getPeriod()))
                || null == getPrizeNumbers() || getPrizeNumbers().size() == 0) {
            return true;
        }
        return false;
    }
}
