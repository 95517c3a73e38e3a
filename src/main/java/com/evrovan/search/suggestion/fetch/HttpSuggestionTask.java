/*
 * Fetches suggestions from the current channel's suggestion URL over a plain HttpURLConnection and
 * turns the JSON reply into typed suggestion items. fetchSuggestions builds the URL from the
 * channel, the encoded keyword, version, os, mid and user id. It then reads the whole body as
 * UTF-8, blocking the calling thread, and passes the trimmed text to parseSuggestions. A read
 * failure calls the error callback. The method returns null when no request is made or nothing was
 * read, and otherwise returns whatever parseSuggestions builds, possibly an empty list.
 */
package com.evrovan.search.suggestion.fetch;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.channel.ChannelManager;
import com.evrovan.search.suggestion.item.AppSuggestionItem;
import com.evrovan.search.suggestion.item.HistorySuggestionItem;
import com.evrovan.search.suggestion.item.LinkSuggestionItem;
import com.evrovan.search.suggestion.item.ShareSuggestionItem;
import com.evrovan.search.suggestion.item.SuggestionItem;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.util.FileUtils2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSuggestionTask extends BaseSuggestionTask {

    public HttpSuggestionTask(ErrorCallback listener, int channelId, Context context, String keyword, Handler handler) {
        super(listener, channelId, context, keyword, handler);
    }


    @Override
    public List<SuggestionItem2> fetchSuggestions() {
        // Stays null when the keyword is "%", or when no body text was read.
        List<SuggestionItem2> suggestions = null;


        String url = null;
        // The keyword "%" is skipped entirely: url stays null, and the method returns null with no
        // request and no error callback.
        if (!keyword.equals("%")) {
            // A negative channel id is clamped to 0 and written back to the field, so any later
            // use of channelId on this task also sees 0.
            if(channelId<0)
                channelId=0;
            // The encoded keyword is appended with no separator, so the channel's suggestion URL
            // must end exactly where the keyword value begins.
            url = ChannelManager.getChannelById(channelId).getSuggestionUrl()
                    + URLEncoder.encode(keyword) + "&ver="
                    + SogouApplication.VERSION_NAME + "&os=android" + "&mid="
                    + MidUtils.getMid()+"&passportid="+ LoginManager.getInstance().getUserId();
        }
        if ((url != null) && (!TextUtils.isEmpty(url))) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("SuggestionThread -> run url1 : " + url);
            }

            StringBuilder response = null;
            HttpURLConnection httpUrlConnection = null;
            BufferedReader reader = null;
            try {
                URL url1 = new URL(url);
                URLConnection connection = url1.openConnection();
                httpUrlConnection = (HttpURLConnection) connection;
                httpUrlConnection.connect();
                reader = new BufferedReader(new InputStreamReader(
                        httpUrlConnection.getInputStream(), "UTF-8"));
                String line;
                response = new StringBuilder();
                // Each line is appended without its line break, so a multi-line body is joined
                // into one string. For JSON, breaks between tokens are only whitespace, so the
                // joined text still parses.
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError();
                }
            } finally {
                // The reader and the connection are released on both the success path and the
                // failure path.
                FileUtils2.closeQuietly(reader);
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }

            // TextUtils.isEmpty takes the builder as a CharSequence, so the empty check needs no
            // String copy.
            if (response != null && !TextUtils.isEmpty(response)) {
                String responseStr = response.toString().trim();
                suggestions = parseSuggestions(responseStr);
            }
        }
        return suggestions;
    }

    /**
     * Reads the "data" array of the reply object and looks at no more than the first 10 entries.
     * Each entry's "type" picks the factory that builds its item. Only items with non-empty text
     * are kept, and each is given the keyword as its hint. A JSONException stops parsing and
     * returns the items gathered so far: an empty list for a malformed body, or a shorter list
     * when a later entry is not an object.
     */
    private List<SuggestionItem2> parseSuggestions(String respStr) {
        if (DebugLog.debugEnabled)
            DebugLog.log("SuggestionThread getSuggestions : " + respStr);
        List<SuggestionItem2> listRlt = new ArrayList<SuggestionItem2>();
        try {
            JSONObject object = new JSONObject(respStr);
            // The "key" field is read only for the debug log.
            String key = object.optString("key");
            if (DebugLog.debugEnabled)
                DebugLog.log("SuggestionThread getSuggestions key : "+ key);
            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length() > 0) {
                // Example: 15 entries give min 10, and 4 entries give min 4.
                int min = array.length();
                min = min <= 10 ? min : 10;
                JSONObject jsonObject = null;
                for (int i = 0; i < min; i++) {
                    SuggestionItem2 mSuggestionItem = null;
                    jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        // A missing "type" reads as 0, so that entry is parsed as a history item.
                        int type = jsonObject.optInt("type");
                        switch (type) {
                            case 0:
                                mSuggestionItem = HistorySuggestionItem.fromJson(jsonObject);
                                break;
                            case 100:
                            case 201: {
                                mSuggestionItem = HistorySuggestionItem.fromJsonWithType(jsonObject, type);
                                break;
                            }
                            case 1:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                mSuggestionItem = LinkSuggestionItem
                                        .create(type, jsonObject);
                                break;
                            case 2:
                                mSuggestionItem = AppSuggestionItem.fromJson(
                                        context, jsonObject);
                                break;
                            case 300:
                                mSuggestionItem = ShareSuggestionItem
                                        .fromJson(jsonObject);
                                break;
                            default:
                                // default to ordinary type
                                if (SuggestionItem2.isValidTypeCode(type)) {
                                    mSuggestionItem = SuggestionItem.create(
                                            type, jsonObject);
                                }
                                break;
                        }
                    }

                    // Entries that no factory built, or whose text is empty, are dropped. As a
                    // result, the list can hold fewer than 10 items even when "data" has more.
                    if (mSuggestionItem != null
                            && !TextUtils.isEmpty(mSuggestionItem.getText())) {
                        mSuggestionItem.setHint(keyword);
                        listRlt.add(mSuggestionItem);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listRlt;
    }

}
