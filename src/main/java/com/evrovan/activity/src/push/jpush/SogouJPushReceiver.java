/*
 * Logs each broadcast it receives, and only when debug logging is on, by turning the intent's
 * extras into text; it takes no other action. printBundle reads the JPush notification id as an
 * int and the connection-change flag as a boolean. It expands the JSON extra into one line per
 * inner key and prints any other key with its plain value.
 */
package com.evrovan.activity.src.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.utils.DebugLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SogouJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions from reading or formatting the extras are ignored, so a bad bundle does not
        // escape onReceive.
        try {
            Bundle bundle = intent.getExtras();
            if (DebugLog.isDebugEnabled) {
                DebugLog.debug("Push","action: " + intent.getAction() + ", extras: " + printBundle(bundle));
            }
        } catch (Exception ignored){

        }
    }

    /**
     * 打印所有的intent extra数据
     */
    public static String printBundle(Bundle bundle){
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Typed getters are used for these keys. For the extra key, a value of
            // {"a":"1","b":"2"} appends two lines: "key:cn.jpush.android.EXTRA, value: [a - 1]"
            // and the same line with "[b - 2]".
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")){
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A missing or empty extra string is logged and skipped rather than parsed, since
                // new JSONObject would throw on it.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    DebugLog.info("Push","This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON adds no lines for this key, and the loop moves on to the
                    // remaining keys.
                    DebugLog.error("Push","Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
