/*
 * Describes one banner entry parsed from a JSON object. It is either a picture banner with an
 * ad-label flag or a text banner, and it carries a url and a url type that openBanner() uses to
 * choose a destination. fromJson() picks the kind by whether "androidPic" is non-empty. It returns
 * null when a required field is missing, or when a url type that needs a url has an empty one.
 */
package com.evrovan.business;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner 实体。
 *
 */

public class BusinessBean {
    /**
     * 图片或者是文字text链接
     */
    @Type
    private int type;
    /**
     * 图片地址
     */
    private String picUrl;
    /**
     * 文字内容
     */
    private String text;
    /**
     * 文字&&广告链接的地址
     */
    private String url;
    /**
     * UrlType
     */
    @UrlType
    private int urlType;
    /**
     * 是否显示广告标签
     */
    private boolean adLabel;

    @UrlType
    public int getUrlType() {
        return urlType;
    }

    @BusinessBean.Type
    public int getType() {
        return type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAdLabel() {
        return adLabel;
    }

    /**
     * These are the two values fromJson() assigns: 1 for a picture and 2 for text.
     */
    @IntDef({Type.TEXT, Type.PIC})
    public @interface Type {
        int TEXT = 2;
        int PIC = 1;
    }

    @IntDef({UrlType.URL, UrlType.TITLE_URL, UrlType.NOVEL_BOOKSHELF, UrlType.NOVEL_SECOND_PAGE, UrlType.DUIBA})
    public @interface UrlType {
        int URL = 1;
        int TITLE_URL = 2;
        int NOVEL_BOOKSHELF = 3;
        int NOVEL_SECOND_PAGE = 4;
        int DUIBA = 5;
    }

    @Nullable
    public static BusinessBean fromJson(JSONObject jsonObject) {
        BusinessBean bean;
        try {
            bean = new BusinessBean();
            // A non-empty picture address makes this a picture banner. Picture entries must also
            // carry "adLabel"; getInt throws without it, and the whole bean becomes null.
            String pic = jsonObject.optString("androidPic");
            bean.picUrl = pic;
            if (!TextUtils.isEmpty(pic)) {
                bean.type = Type.PIC;
                int adtag = jsonObject.getInt("adLabel");
                // Only the value 1 turns the ad label on; 0, 2 or any other integer leaves it off.
                bean.adLabel = adtag == 1;
            } else {
                bean.type = Type.TEXT;
                // Text banners get the default label both when "text" is absent and when it is
                // present but empty.
                bean.text = jsonObject.optString("text", "精彩活动");
                if (TextUtils.isEmpty(bean.text)) {
                    bean.text = "精彩活动";
                }
            }
            // "urlType" is required for both kinds; a missing or non-integer value turns the bean
            // into null.
            bean.urlType = jsonObject.getInt("urlType");
            // Types 1, 2, 4 and 5 must carry a non-empty "url" or the bean becomes null.
            // NOVEL_BOOKSHELF (3) and any unlisted value keep url null.
            switch (bean.urlType) {
                case UrlType.URL:
                case UrlType.TITLE_URL:
                case UrlType.NOVEL_SECOND_PAGE:
                case UrlType.DUIBA:
                    bean.url = jsonObject.getString("url");
                    if (TextUtils.isEmpty(bean.url)) {
                        bean = null;
                    }
                    break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }

}
