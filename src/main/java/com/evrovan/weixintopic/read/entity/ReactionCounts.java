/*
 * Holds laugh, like and step counts as a data-binding observable: the Bindable getters expose them
 * to layouts, and each setter notifies bound views after it changes a value.
 */
package com.evrovan.weixintopic.read.entity;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactionCounts extends BaseObservable implements Serializable {
    private static final long serialVersionUID = 7988876279704508710L;

    int laughNum;
    int likeNum;
    int stepNum;

    public ReactionCounts(int laughNum, int likeNum, int stepNum) {
        this.laughNum = laughNum;
        this.likeNum = likeNum;
        this.stepNum = stepNum;
    }

    /**
     * Null obj returns null; missing keys give 0.
     */
    public static ReactionCounts fromJson(JSONObject obj) {
        return null == obj ? null : new ReactionCounts(
                obj.optInt("laugh_num"),
                obj.optInt("like_num"),
                obj.optInt("step_num")
        );
    }

    /**
     * Unlike most entities here, this passes JSONException to the caller.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("laugh_num", laughNum);
        obj.put("like_num", likeNum);
        obj.put("step_num", stepNum);
        return obj;
    }

    @Bindable
    public int getLaughNum() {
        return laughNum;
    }

    @Bindable
    public int getLikeNum() {
        return likeNum;
    }

    @Bindable
    public int getStepNum() {
        return stepNum;
    }

    /**
     * Returns this so setters can chain. The integer passed to notifyPropertyChanged is a
     * data-binding property id, and only views bound to that id are refreshed.
     */
    public ReactionCounts setLaughNum(int laugh_num) {
        this.laughNum = laugh_num;
        notifyPropertyChanged(6);
        return this;
    }

    public ReactionCounts setLikeNum(int like_num) {
        this.likeNum = like_num;
        notifyPropertyChanged(7);
        return this;
    }

    public ReactionCounts setStepNum(int step_num) {
        this.stepNum = step_num;
        notifyPropertyChanged(11);
        return this;
    }
}
