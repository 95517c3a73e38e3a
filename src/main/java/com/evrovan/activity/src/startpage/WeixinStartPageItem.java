/*
 * Weixin variant of a start page item that carries a NewsEntity article parsed from the entry's
 * json object. A null article raises JSONException, so parseItem discards the entry.
 */
package com.evrovan.activity.src.startpage;

import com.evrovan.weixintopic.read.entity.NewsEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinStartPageItem extends StartPageItem {


    public NewsEntity article;


    public static WeixinStartPageItem parseWeixinItem(JSONObject json) throws JSONException {
        WeixinStartPageItem item = new WeixinStartPageItem();

        item.article = NewsEntity.fromJsonString(json.toString());
        if (item.article == null) {
            throw new JSONException("");
        }

        return item;
    }
}
