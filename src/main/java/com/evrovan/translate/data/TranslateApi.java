package com.evrovan.translate.data;

import com.taltevel.common.async.http.request.ParsedCallback;

/**
 * The translate service: translations, suggestions while typing and the language list.
 */
public interface TranslateApi {
    void requestTranslate(String from, String to, String text, ParsedCallback<TranslateResultBean> callback);

    void loadSuggestions(String lang, String srcLang, String text, ParsedCallback<SuggestResultBean> callback);

    /** The language list; the body is the json text of a CountryListResultBean. */
    void loadLanguageList(ParsedCallback<String> callback);
}
