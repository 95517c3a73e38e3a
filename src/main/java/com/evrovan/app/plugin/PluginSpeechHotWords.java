/*
 * Exposes SpeechHotWordManager's hot word loading and parsing to plugin code through
 * ISpeechHotWordManager, forwarding every call unchanged. Two readers return the raw hot word
 * text, one from a file and one from config. The parsers then pull the word lists and the begin
 * and continue texts out of a hot words JSONObject.
 */
package com.evrovan.app.plugin;

import android.support.annotation.NonNull;

import com.evrovan.iplugin.common.ISpeechHotWordManager;
import com.evrovan.speech.SpeechHotWordManager;

import java.util.List;

import org.json.JSONObject;

public class PluginSpeechHotWords implements ISpeechHotWordManager {

    @Override
    public String readHotWordFromFile() {
        return SpeechHotWordManager.readHotWordFromFile();
    }

    @Override
    public String readHotWordFromConfig() {
        return SpeechHotWordManager.readHotwordsFromConfig();
    }

    @Override
    @NonNull
    public List<List<String>> parseHotWords(JSONObject hotWordsConfig) {
        return SpeechHotWordManager.parseHotWords(hotWordsConfig);
    }

    @Override
    @NonNull
    public List<List<String>> parseIntroducerWords(JSONObject hotWordsConfig) {
        return SpeechHotWordManager.parseIntroducerWords(hotWordsConfig);
    }

    @Override
    public String parseBeginText(JSONObject hotWordsConfig) {
        return SpeechHotWordManager.parseBeginText(hotWordsConfig);
    }

    @Override
    public String parseContinueText(JSONObject hotWordsConfig) {
        return SpeechHotWordManager.parseContinueText(hotWordsConfig);
    }
}
