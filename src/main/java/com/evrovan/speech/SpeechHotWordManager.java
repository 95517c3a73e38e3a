/*
 * Fetches voice-suggestion data from a server, caches the JSON reply in a file under the app cache
 * directory, and parses a reply into rows of hot words, rows of guide words and two prompt texts.
 * sync reads the cached file in a background task to get its "sig" value, then doSync posts that
 * sig with client parameters. Only a reply whose "code" is "ok" is written back to the file. File
 * reads, file writes and the key-value read all lock on the class object, so none of them can run
 * while a write holds the lock.
 */
package com.evrovan.speech;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.api2.PingbackParams;
import com.evrovan.app.SogouApplication;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.search.card.manager.CardUtils;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.FileUtils2;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.StringUtils;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechHotWordManager {
    /**
     * Op name used both inside the request parameters and to build the request URL.
     */
    public static final String GETVOICESUGGESTION = "getvoicesuggestion";
    /**
     * Name of the cache file that holds the last accepted server reply.
     */
    private static final String FILE_NAME = "speech_hotword";

    /**
     * 每行3个热词
     */
    private static final int HOTWORD_COUNT_PER_SCREEN = 3;

    /**
     * The cached file is read in doInBackground, and the request is built only in onResult, once
     * the sig is known.
     */
    public static void sync(final Context context) {
        //get sig
        AsyncTasks.submit(new AsyncTasks.ResultTask<String>()
        {
            @Override
            public String doInBackground()
            {
                // A missing or empty file, or text that is not valid JSON, falls through to the
                // empty-string result below.
                String readHotWord = readHotWordFromFile();
                if (!TextUtils.isEmpty(readHotWord)) {
                    try {
                        JSONObject object = new JSONObject(readHotWord);
                        // optString gives "" when the cached JSON has no "sig" key.
                        return object.optString("sig");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }

            @Override
            public void onResult(String s)
            {
                doSync(context, s);
            }
        });
    }

    /**
     * Builds a body with the app version and a "content" object of client parameters, then posts
     * it to the URL for the op. A JSONException while building drops the sync. A failed or
     * rejected response is ignored, so nothing is retried and the cached file is left as it was.
     */
    private static void doSync(final Context context, String sig)
    {
        try {
            JSONObject params = new JSONObject();
            params.put("ver", SogouApplication.VERSION_NAME);
            params.put("content", PingbackParams.create(context)
                                            .addOp(GETVOICESUGGESTION)
                                            .addMid()
                                            .addXid()
                                            .addImsi()
                                            .addUid()
                                            .addPassportId()
                                            .addChannel()
                                            .addClientId()
                                            .addCardVer()
                                            .addLocation()
                                            .addSig(sig)
                                            .addVer()
                                            .build());

            HttpRequest.post(CardUtils.getCardUrl(GETVOICESUGGESTION))
                       .setJsonBody(params)
                       .asJson()
                       .enqueue(new ResponseCallback<JSONObject>() {
                           @Override
                           public void onResponse(final HttpResponse2<JSONObject> response)
                           {
                               // Both checks must pass: an HTTP success alone is not enough, and
                               // the body's "code" field must also say ok before the body is
                               // cached.
                               if (response.isSuccess()) {
                                   if (isOk(response.getBody())) {
                                       saveHotWordToFileAsync(response.getBody().toString());
                                   }
                               }
                           }
                       });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* package */ static boolean isOk(@Nullable JSONObject response) {
        // The match ignores case, so "OK" and "ok" both pass. A null body or a missing "code" key
        // gives false.
        if (response != null) {
            String code = response.optString("code");
            return code.equalsIgnoreCase("ok");
        }
        return false;
    }

    /**
     * The write runs on a background task and holds the same class lock as the read methods, so a
     * read cannot run while the write is in progress.
     */
    private static void saveHotWordToFileAsync(final String string) {
        AsyncTasks.submit(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (SpeechHotWordManager.class) {
                    FileUtils2.writeToFile(SogouApplication.getInstance().getCacheDir(), FILE_NAME, string, false);
                }
            }
        });
    }

    /**
     * Reads synchronously on the calling thread and returns the raw text. Parsing the JSON is left
     * to the caller.
     */
    public static String readHotWordFromFile() {
        synchronized (SpeechHotWordManager.class) {
            return FileUtils2.readFileText(SogouApplication.getInstance().getCacheDir() + File.separator + FILE_NAME);
        }
    }

    /**
     * Reads the "kv_voice_guide_text" value from the key-value store under the same class lock as
     * the file methods.
     */
    public static String readHotwordsFromConfig() {
        synchronized (SpeechHotWordManager.class) {
            return KeyValueStore2.getInstance(SogouApplication.getInstance()).getValue("kv_voice_guide_text");
        }
    }

    /**
     * Splits the "hot_words" array into rows of HOTWORD_COUNT_PER_SCREEN. For example, 7 words
     * give rows of 3, 3 and 1. An empty array gives an empty list. A null response or a missing
     * array throws inside the try, so the catch returns null.
     */
    @NonNull
    public static List<List<String>> parseHotWords(JSONObject response) {
        List<List<String>> hotword2DList = new LinkedList<>();
        try {
            JSONArray hotWords = response.optJSONArray("hot_words");
            List<String> lastHotwords = null;
            int length = hotWords.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    // Each index divisible by the row size closes the current row and opens a new
                    // one. The null check skips the close at index 0, where no row exists yet.
                    if (i % HOTWORD_COUNT_PER_SCREEN == 0) {
                        if (lastHotwords != null) {
                            hotword2DList.add(lastHotwords);
                        }
                        lastHotwords = new LinkedList<>();
                    }
                    lastHotwords.add(hotWords.optString(i));
                }
                //add末尾孤儿
                hotword2DList.add(lastHotwords);
            }
        } catch (NullPointerException e) {
            hotword2DList = null;
        }

        return hotword2DList;
    }

    /**
     * Uses the same row split as parseHotWords on "guide_words", so 4 words give rows of 3 and 1.
     * Here any array that ListUtils2.isJsonArrayEmpty reports as empty returns null instead of an
     * empty list. A null response also ends in null, through the catch.
     */
    @NonNull
    public static List<List<String>> parseIntroducerWords(JSONObject response) {
        List<List<String>> introducer2dList = new LinkedList<>();
        try{
            JSONArray guideWords = response.optJSONArray("guide_words");
            if(ListUtils2.isJsonArrayEmpty(guideWords)){
                return null;
            }
            List<String> lastHotwords = null;
            int length = guideWords.length();
            if(length>0){
                for(int i=0 ;i<length;i++){
                    if(i%HOTWORD_COUNT_PER_SCREEN==0){
                        if(lastHotwords != null){
                            introducer2dList.add(lastHotwords);
                        }
                        lastHotwords = new LinkedList<>();
                    }
                    lastHotwords.add(guideWords.optString(i));
                }
                // add末尾孤儿
                introducer2dList.add(lastHotwords);
            }

        }catch(NullPointerException e){
            e.printStackTrace();
            introducer2dList = null;
        }
        return introducer2dList;

    }

    /**
     * Returns "pressword1", or the local tip string through defaultIfEmpty when the key is missing
     * or empty (optString then gives ""). The catch covers a null response and returns the same
     * tip string.
     */
    public static String parseBeginText(JSONObject response) {
        String beginTips;
        try{
            beginTips = StringUtils.defaultIfEmpty(response.optString("pressword1"), SogouApplication.getInstance().getString(R.string.speech_speek_what_you_want_tip));
        }catch(NullPointerException e){
            beginTips = SogouApplication.getInstance().getString(R.string.speech_speek_what_you_want_tip);
        }
        return beginTips;

    }

    /**
     * Uses the same fallback as parseBeginText, for "pressword2" with the listening-tip string.
     */
    public static String parseContinueText(JSONObject response) {
        String continueTips;
        try{
            continueTips= StringUtils.defaultIfEmpty(response.optString("pressword2"), SogouApplication.getInstance().getString(R.string.speech_i_am_listening_tip));
        }catch(NullPointerException e){
            continueTips = SogouApplication.getInstance().getString(R.string.speech_i_am_listening_tip);
        }
        return continueTips;

    }

    /**
     * Parses a yyyy-MM-dd string into epoch milliseconds in the default time zone. Unparseable
     * text makes parse return null, so getTime throws. A null string also throws. In both cases
     * the catch logs the exception and 0 is returned.
     */
    private static long strToDateLong(String strDate)
    {
        ParsePosition pos = new ParsePosition(0);
        long strToLong = 0;
        try {
            SimpleDateFormat strtodate = new SimpleDateFormat("yyyy-MM-dd");
            Date strtodate2 = strtodate.parse(strDate, pos);
            strToLong = strtodate2.getTime();
        }catch (Exception e){
            DebugLog.log(""+e);
        }

        return strToLong;
    }

}
