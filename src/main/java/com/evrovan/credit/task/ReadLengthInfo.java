/*
 * Holds a reading-time exchange record built from a JSON object. Counts missing from the object
 * default to 0. The stages list is built only when a "stages" key exists and is null otherwise.
 * Each stage element is read back as text and mapped by Gson into a ReadLengthExchangeOption. Any
 * exception during parsing discards the whole record and returns null.
 */
package com.evrovan.credit.task;

import com.evrovan.base.GsonBean;
import com.evrovan.base.GsonProvider;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 阅读时长兑换实体类
 */

public class ReadLengthInfo implements Serializable {

    private int totalDuration;
    private int sodouNum;
    private int voucherNum;
    private int sodouLimit;
    private ArrayList<ReadLengthExchangeOption> stages;

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getSodouNum() {
        return sodouNum;
    }

    public ArrayList<ReadLengthExchangeOption> getStages() {
        return stages;
    }

    public int getSodouLimit() {
        return sodouLimit;
    }

    /**
     * For example, {"total_duration":30} gives totalDuration 30, the other counts 0 and null
     * stages, while a stages element Gson cannot map gives null.
     */
    public static ReadLengthInfo fromJson(JSONObject obj) {
        ReadLengthInfo readLengthInfo = new ReadLengthInfo();
        try {
            readLengthInfo.totalDuration = obj.optInt("total_duration");
            readLengthInfo.voucherNum = obj.optInt("voucher_num");
            readLengthInfo.sodouNum = obj.optInt("sodou_num");
            readLengthInfo.sodouLimit = obj.optInt("sodou_limit");
            if (obj.has("stages")) {
                ArrayList<ReadLengthExchangeOption> stages = new ArrayList<>();
                JSONArray objStages = obj.getJSONArray("stages");
                int len = objStages.length();
                for (int i = 0; i < len; i++) {
                    // getString turns each array element into its JSON text, which Gson then
                    // parses on its own.
                    ReadLengthExchangeOption singleStage = GsonProvider.getGson().fromJson(objStages.getString(i), ReadLengthExchangeOption.class);
                    stages.add(singleStage);
                }
                readLengthInfo.stages = stages;
            }
        } catch (JSONException je) {
            je.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return readLengthInfo;
    }


    /**
     * A single exchange stage. Gson fills the stage, sodou and is_rec fields straight from each
     * element's JSON.
     */
    public class ReadLengthExchangeOption implements GsonBean {
        private int stage;
        private int sodou;
        private boolean is_rec;

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public int getSodou() {
            return sodou;
        }

        public void setSodou(int sodou) {
            this.sodou = sodou;
        }

        public boolean isIs_rec() {
            return is_rec;
        }

        public void setIs_rec(boolean is_rec) {
            this.is_rec = is_rec;
        }
    }
}
