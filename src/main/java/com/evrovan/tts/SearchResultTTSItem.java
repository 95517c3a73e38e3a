/*
 * Holds one text-to-speech request built from a JSON string. genItem keeps the JSON's "content"
 * field as the text to speak and the whole string as the raw JSON, which toString returns. The
 * callback method name and the auto flag are set separately after construction.
 */
package com.evrovan.tts;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 承载语音播放Json信息
 */
public class SearchResultTTSItem implements Serializable {

    // 住要参数1: 播报内容
    private String ttsPlayContent = "";
    // 住要参数2: 播放内容原始的Json格式数据
    private String ttsJson = "";
    // 住要参数3: 回调js方法名
    private String callbackMethond = "";

    private boolean isAuto;

    public SearchResultTTSItem(String playContent, String itemJson) {
        ttsPlayContent = playContent;
        ttsJson = itemJson;
    }

    /**
     * Returns null when the input is empty, is not valid JSON, or has a missing or empty
     * "content"; every exception is swallowed. For example, {"content":"hi"} gives the play
     * content "hi".
     */
    public static SearchResultTTSItem genItem(String ttsItem) {
        SearchResultTTSItem ttsItemObject = null;
        try {
            if (!TextUtils.isEmpty(ttsItem)) {
                JSONObject obj = new JSONObject(ttsItem);
                String content = obj.optString("content");
                if (!TextUtils.isEmpty(content)) {
                    ttsItemObject = new SearchResultTTSItem(content, ttsItem);
                }
            }
        }
        catch (Exception e){
        }
        return ttsItemObject;
    }

    @Override
    public String toString() {
        return ttsJson;
    }

    public String getTTSPlayContent(){
        return ttsPlayContent;
    }

    public String getTTSJson(){
        return ttsJson;
    }

    public String getCallbackMethond(){
        return callbackMethond;
    }

    public void setCallbackMethond(String mehond){
        callbackMethond = mehond;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }
}
