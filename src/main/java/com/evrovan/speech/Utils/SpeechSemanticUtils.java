/*
 * Holds the integer codes for semantic result kinds and card view types. It also switches the
 * online semantic (nlu) properties of the shared speech settings on or off.
 */
package com.evrovan.speech.Utils;

import com.evrovan.app.SogouApplication;
import com.evrovan.sogouspeech.SogoSpeechSettings;
import com.evrovan.utils.MidUtils;

public class SpeechSemanticUtils {

    public static final int SEMANTIC_WEBSITE = 1;  //网址
    public static final int SEMANTIC_CHAT = 2;  //闲聊
    public static final int SEMANTIC_SEARCH = 100;  //搜索
    public static final int SEMANTIC_EXIT = 101; //退出
    public static final int SEMANTIC_URL_NONSTOP = 102; //无停顿网址
    public static final int SEMANTIC_APP_FUNC = 103;    // app功能
    public static final int SEMANTIC_APP_CHANNEL = 104; // app频道

    /**
     * Card view type codes, where 0 means no card.
     */
    public static final int CARD_VIEW_TYPE_NULL = 0;
    public static final int CARD_VIEW_TYPE_HELP = 1;
    public static final int CARD_VIEW_TYPE_GUIDE = 2;
    public static final int CARD_VIEW_TYPE_NIGHT = 3;
    public static final int CARD_VIEW_TYPE_WANGZAI = 4;

    /**
     * 设置语义参数
     *
     * @param supportSemantic 是否需要语义支持
     */
    public static void configSemanticSettings(boolean supportSemantic) {
        if (supportSemantic) {

            String IMEI = MidUtils.getMid();
            String XID = MidUtils.getXid();
            String deviceChannel = MidUtils.getChannel(SogouApplication.getInstance());
            String version = SogouApplication.VERSION_NAME;

            // Builds the suggestion URL with mid, xid, distribution channel, app version name and
            // os=android as query parameters, in this fixed order.
            StringBuilder string = new StringBuilder();
            string.append("http://asr.voice.example:10690/be_inner/resource/voice/suggestion?");
            string.append("mid=").append(IMEI);
            string.append("&xid=").append(XID);
            string.append("&distribution=").append(deviceChannel);
            string.append("&ver=").append(version);
            string.append("&os=").append("android");

            // Sets the key to semantic and the URL to the string built above, through chained
            // setters on the shared settings instance.
            SogoSpeechSettings.shareInstance()
                    .setProperty("nlu.online.key", "semantic")
                    .setProperty("nlu.online.url", string.toString())
            ;
        } else {
            // Disabling writes null to both properties instead of leaving the earlier values in
            // place.
            SogoSpeechSettings.shareInstance()
                    .setProperty("nlu.online.key", null)
                    .setProperty("nlu.online.url", null);
        }
    }
}
