/*
 * Keeps raw share JSON in a process-wide map keyed by its url field and turns entries back into
 * ShareContentItem objects on lookup. Lookup tries the exact url first, then any cached key that
 * is a prefix of the requested url.
 */
package com.evrovan.share;

import android.text.TextUtils;

import com.evrovan.base.GsonProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享内容本地缓存，以 url 为键
 */
public class ShareContentCache {

    private static ShareContentCache instance;

    private HashMap<String, String> contentMap;

    public static synchronized ShareContentCache getInstance() {
        if (instance == null) {
            instance = new ShareContentCache();
            instance.contentMap = new HashMap<>();
        }
        return instance;
    }

    /**
     * Content that is not JSON or has no url string is printed and dropped; a repeated url
     * overwrites the earlier entry.
     */
    public void cacheContent(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(url))
                contentMap.put(url, content);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static ShareContentItem getShareItem(String url){
        return getInstance().findShareItem(url);
    }

    public ShareContentItem findShareItem(String url){
        if(contentMap == null || TextUtils.isEmpty(url)){
            return null;
        }

        String json = contentMap.get(url);
        if(TextUtils.isEmpty(json)){
            try{
                // When several keys are prefixes, the last one met in HashMap iteration order
                // wins, and that order is not defined.
                for (Map.Entry<String,String> entry : contentMap.entrySet() ) {
                    if(url.startsWith(entry.getKey())){
                        json = entry.getValue();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(json)){
            try{
                // Gson errors are printed and yield null, the same as a miss.
                return GsonProvider.getGson().fromJson(json, ShareContentItem.class);
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void clear(){
        if(contentMap != null)
            contentMap.clear();
    }

    public static boolean isValidItem(ShareContentItem item){
        return getInstance().checkValidItem(item);
    }

    /**
     * An item is valid only when content, title and url are all non-empty.
     */
    public boolean checkValidItem(ShareContentItem item){
        return item != null && !TextUtils.isEmpty(item.getContent()) && !TextUtils.isEmpty(item.getTitle())
                && !TextUtils.isEmpty(item.getUrl());
    }


}
