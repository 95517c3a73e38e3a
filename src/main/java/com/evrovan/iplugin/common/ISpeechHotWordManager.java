package com.evrovan.iplugin.common;

import org.json.JSONObject;

import java.util.List;

/** The speech page's hot words and texts, from the downloaded file or the cloud config. */
public interface ISpeechHotWordManager {
    String readHotWordFromFile();

    String readHotWordFromConfig();

    List<List<String>> parseHotWords(JSONObject hotWordsConfig);

    List<List<String>> parseIntroducerWords(JSONObject hotWordsConfig);

    String parseBeginText(JSONObject hotWordsConfig);

    String parseContinueText(JSONObject hotWordsConfig);
}
