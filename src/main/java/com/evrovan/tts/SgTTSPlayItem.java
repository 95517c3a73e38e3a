/*
 * Plain item that holds the text to speak, the raw JSON it came from (sent back to the page as the
 * callback data), the page callback name, whether play is automatic, and whether the control bar
 * is shown.
 */
package com.evrovan.tts;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SgTTSPlayItem implements Serializable {
    private String ttsJson = "";
    private String ttsPlayContent = "";
    private String callbackMethond = "";
    private boolean isAuto;//判断是否自动播放
    /**
     * Defaults to true, so a new item shows the control bar unless turned off.
     */
    private boolean isShowBannerTips = true;//是否显示文字

    public SgTTSPlayItem(String ttsPlayContent, String ttsJson) {
        this.ttsPlayContent = ttsPlayContent;
        this.ttsJson = ttsJson;
    }

    /**
     * Returns null for empty input, invalid JSON, or a "content" field that is missing or blank;
     * {"content":"  "} gives null. Otherwise the untrimmed content and the whole JSON are kept.
     */
    public static SgTTSPlayItem genItem(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                String content = obj.optString("content");
                if (!TextUtils.isEmpty(content.trim())) {
                    return new SgTTSPlayItem(content, json);
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Returns the raw JSON, which is what the debug log prints for the item.
        return ttsJson;
    }


    public String getTTSPlayContent() {
        return ttsPlayContent;
    }

    public String getTTSJson() {
        return ttsJson;
    }

    public String getCallbackMethond() {
        return callbackMethond;
    }


    public void setCallbackMethond(String callbackMethond) {
        this.callbackMethond = callbackMethond;
    }


    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public boolean isShowBannerTips() {
        return isShowBannerTips;
    }

    public void setShowBannerTips(boolean showBannerTips) {
        isShowBannerTips = showBannerTips;
    }
}
