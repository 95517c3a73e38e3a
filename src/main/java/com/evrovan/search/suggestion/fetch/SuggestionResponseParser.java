/*
 * Converts the cartoon suggestion response body into history suggestion items for the HTTP request
 * layer. convert delegates to parse, which reads the body as text and accepts it only when "code"
 * equals "ok" in any case. It then builds up to ten items from data.data, each carrying the
 * keyword as its hint. Any other code gives an empty list, while a missing field or malformed JSON
 * throws out of convert.
 */
package com.evrovan.search.suggestion.fetch;

import com.evrovan.search.suggestion.item.HistorySuggestionItem;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.taltevel.common.async.http.request.ResponseConverter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionResponseParser implements ResponseConverter {

    private String keyword;

    @Override
    public Object convert(ResponseBody body) throws Exception {
        return parse(body);
    }

    public SuggestionResponseParser(String keyword) {
        this.keyword = keyword;
    }

    public List<SuggestionItem2> parse(ResponseBody body) throws Exception {
        // body.string() reads the OkHttp body to its end, so each response body can be parsed only
        // once.
        String response = body.string();

        List<SuggestionItem2> suggestions = new ArrayList<SuggestionItem2>();

        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");

        if (code.equalsIgnoreCase("ok")) {
            // Unlike optJSONArray, getJSONObject and getJSONArray throw when either level is
            // missing, so a reply shaped that way fails the conversion instead of giving an empty
            // list.
            JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
            if (array != null && array.length() > 0) {
                int min = array.length();
                min = min <= 10 ? min : 10;

                for (int i = 0; i < min; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    HistorySuggestionItem suggestion = HistorySuggestionItem.fromJson(obj);
                    if (suggestion != null) {
                        suggestion.setHint(keyword);
                        suggestions.add(suggestion);
                    }
                }
            }
        }
        return suggestions;
    }

}
