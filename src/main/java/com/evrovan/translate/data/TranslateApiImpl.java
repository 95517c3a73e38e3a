package com.evrovan.translate.data;

import com.evrovan.base.GsonProvider;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.ParsedCallback;
import okhttp3.ResponseBody;
import com.taltevel.common.async.http.request.ResponseConverter;

import org.json.JSONObject;

/**
 * TranslateApi over HTTP. The server is baseUrl (a setting); synthesisUrl (English speech, with
 * lang and speed) and speakFileUrl (speech of other languages) are the audio urls the players
 * append their query to.
 */
public class TranslateApiImpl implements TranslateApi {
    public static String baseUrl = "https://fanyi.evrovan.com/";
    public static String synthesisUrl = baseUrl + "reventondc/synthesis?";
    public static String speakFileUrl = baseUrl + "reventondc/picthandler/speak?";

    private static <T> ResponseConverter<T> gson(final Class<T> type) {
        return new ResponseConverter<T>() {
            @Override
            public T convert(ResponseBody body) throws Exception {
                return GsonProvider.getGson().fromJson(body.string(), type);
            }
        };
    }

    @Override
    public void requestTranslate(String from, String to, String text, ParsedCallback<TranslateResultBean> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("from", from);
            json.put("to", to);
            json.put("text", text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequest.post(baseUrl + "api/translate").setJsonBody(json).asType(gson(TranslateResultBean.class)).enqueue(callback);
    }

    @Override
    public void loadSuggestions(String lang, String srcLang, String text, ParsedCallback<SuggestResultBean> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("lang", lang);
            json.put("from", srcLang);
            json.put("text", text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequest.post(baseUrl + "api/suggest").setJsonBody(json).asType(gson(SuggestResultBean.class)).enqueue(callback);
    }

    @Override
    public void loadLanguageList(ParsedCallback<String> callback) {
        HttpRequest.get(baseUrl + "api/languages").asString().enqueue(callback);
    }
}
