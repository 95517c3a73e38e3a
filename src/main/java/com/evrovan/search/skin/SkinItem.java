/*
 * Holds one skin's data, read by Gson through its field names and @SerializedName keys.
 * Hand-written toJson and fromJson convert only part of it to and from org.json objects: skid,
 * name, the image URLs and their signatures, the doodle URL, the theme color and the click. The
 * tab fields and skintag are left out of both. The themeColor value "-1" links the two methods:
 * fromJson stores it when the key is absent, and toJson leaves it out. Click, TabIcon and TabText
 * are nested beans; Click is an inner class, so creating one needs an outer SkinItem.
 */
package com.evrovan.search.skin;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.evrovan.base.GsonBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinItem implements GsonBean {
    /**
     * Each of these strings equals the Java name of a TabIcon field, and TAB_BG_PIC equals the
     * name of the tabBgPic field below.
     */
    public static final String ANDROID_DISCOVERY_ICON_CLICK = "androidDiscoveryIconClick";
    public static final String ANDROID_DISCOVERY_ICON_NORMAL = "androidDiscoveryIconNormal";
    public static final String ANDROID_HOME_ICON_CLICK = "androidHomeIconClick";
    public static final String ANDROID_HOME_ICON_NORMAL = "androidHomeIconNormal";
    public static final String ANDROID_ME_ICON_CLICK = "androidMeIconClick";
    public static final String ANDROID_ME_ICON_NORMAL = "androidMeIconNormal";
    public static final String ANDROID_VIDEO_ICON_CLICK = "androidVideoIconClick";
    public static final String ANDROID_VIDEO_ICON_NORMAL = "androidVideoIconNormal";
    public static final String ANDROID_VOICE_ICON_NORMAL = "androidVoiceIconNormal";
    public static final String TAB_BG_PIC = "tabBgPic";

    public static final int SEARCHRESULT_CLICK_TYPE = 0;
    public static final int APP_SECOND_PAGE_CLICK_TYPE = 1;
    private Click click;
    private String skintag;
    private String imagesig;
    private String thumbsig;
    private String name;
    /**
     * skid is what the preview adapter compares to tell skins apart; fromJson stores "" when the
     * key is missing.
     */
    private String skid;
    private String thumb;
    private String image;
    private String doodleImgUrl;
    /**
     * Holds "-1" after fromJson when no color was given, and toJson treats that value as no color.
     */
    private String themeColor;
    @SerializedName("enable_tab_theme")
    private int enableTabTheme; //是否启用换肤
    @SerializedName("tab_bg_pic")
    private String tabBgPic; //底bar背景图
    /**
     * This annotation applies to tabIcon below; the blank line does not detach it.
     */
    @SerializedName("tab_icon")

    private TabIcon tabIcon;

    @SerializedName("tab_text")
    private TabText tabText;

    public Click getClick() {
        return click;
    }

    public void setClick(Click click) {
        this.click = click;
    }

    public String getSkintag() {
        return skintag;
    }

    public void setSkintag(String skintag) {
        this.skintag = skintag;
    }

    public String getImagesig() {
        return imagesig;
    }

    public void setImagesig(String imagesig) {
        this.imagesig = imagesig;
    }

    public String getThumbsig() {
        return thumbsig;
    }

    public void setThumbsig(String thumbsig) {
        this.thumbsig = thumbsig;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkid() {
        return skid;
    }

    public void setSkid(String skid) {
        this.skid = skid;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDoodleImgUrl() {
        return doodleImgUrl;
    }

    public void setDoodleImgUrl(String doodleImgUrl) {
        this.doodleImgUrl = doodleImgUrl;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public int getEnableTabTheme() {
        return enableTabTheme;
    }

    public void setEnableTabTheme(int enableTabTheme) {
        this.enableTabTheme = enableTabTheme;
    }

    public String getTabBgPic() {
        return tabBgPic;
    }

    public void setTabBgPic(String tabBgPic) {
        this.tabBgPic = tabBgPic;
    }

    public TabIcon getTabIcon() {
        return tabIcon;
    }

    public void setTabIcon(TabIcon tabIcon) {
        this.tabIcon = tabIcon;
    }

    public TabText getTabText() {
        return tabText;
    }

    public void setTabText(TabText tabText) {
        this.tabText = tabText;
    }


    @Nullable
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // org.json drops a key whose value is null, so a null field here is simply absent from
            // the output.
            jsonObject.put("skid", skid);
            jsonObject.put("name", name);
            jsonObject.put("thumb", thumb);
            jsonObject.put("image", image);
            jsonObject.put("imagesig", imagesig);
            jsonObject.put("thumbsig", thumbsig);
            // Only null is skipped here, but fromJson stores "" for a missing doodleImgUrl, so an
            // item read by fromJson writes "doodleImgUrl":"".
            if (doodleImgUrl != null) {
                jsonObject.put("doodleImgUrl", doodleImgUrl);
            }
            // Example: {"skid":"a"} read by fromJson gets themeColor "-1", and toJson then writes
            // no themeColor, so a round trip does not invent a color.
            if (themeColor != null && !themeColor.equals("-1")) {
                jsonObject.put("themeColor", themeColor);
            }
            if (null != click) {
                // Only data and type are written here; the click's id is left out, unlike
                // Click.toJson.
                JSONObject clickJson = new JSONObject();
                clickJson.put("data", click.getData());
                clickJson.put("type", click.getType());
                jsonObject.put("click", clickJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Nullable
    public static SkinItem fromJson(JSONObject jsonObject) {
        SkinItem skinItem = new SkinItem();
        // Click is an inner class, so it needs skinItem as its outer instance; it is attached only
        // when a "click" object is present, else getClick stays null.
        Click click = skinItem.new Click();
        if (null != jsonObject) {
            try {
                skinItem.setSkid(jsonObject.optString("skid"));
                skinItem.setName(jsonObject.optString("name"));
                skinItem.setThumb(jsonObject.optString("thumb"));
                skinItem.setImage(jsonObject.optString("image"));
                skinItem.setImagesig(jsonObject.optString("imagesig"));
                skinItem.setThumbsig(jsonObject.optString("thumbsig"));
                skinItem.setDoodleImgUrl(jsonObject.optString("doodleImgUrl"));
                skinItem.setThemeColor(jsonObject.optString("themeColor", "-1"));

                // Only data and type are copied here; the id is read only by Click.fromJson.
                JSONObject clickson = jsonObject.optJSONObject("click");
                if (null != clickson) {
                    click.data = clickson.optString("data");
                    // optInt converts numeric strings, so "type":"1" gives 1, while a missing or
                    // non-numeric value gives 0.
                    click.type = clickson.optInt("type");
                    skinItem.setClick(click);
                }
            } catch (Exception e) {
                // Any failure mid-parse keeps the fields set so far, and the item is still
                // returned.
                e.printStackTrace();
            }
        }

        return skinItem;
    }

    /**
     * Being non-static, each Click belongs to a SkinItem instance, which is why fromJson creates
     * it with skinItem.new Click().
     */
    public class Click implements GsonBean {
        public String data;
        public String id;
        public int type;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns a new Click and leaves this one unchanged; missing keys give "" for data and id
         * and 0 for type, and jsonObject must not be null.
         */
        public Click fromJson(JSONObject jsonObject) {
            Click click = new Click();
            click.data = jsonObject.optString("data");
            click.type = jsonObject.optInt("type");
            click.id = jsonObject.optString("id");

            return click;
        }

        /**
         * Unlike SkinItem.toJson, this also writes id; null data or id leaves that key out.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("data", data);
                jsonObject.put("id", id);
                jsonObject.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }
    }

    // tab_icon
    public static class TabIcon implements GsonBean {
        /**
         * Each field maps one key of the tab_icon object; none of them are touched by toJson or
         * fromJson, so only Gson fills them.
         */
        @SerializedName("android_discovery_icon_click")
        private String androidDiscoveryIconClick;
        @SerializedName("android_discovery_icon_normal")
        private String androidDiscoveryIconNormal;
        @SerializedName("android_home_icon_click")
        private String androidHomeIconClick;
        @SerializedName("android_home_icon_normal")
        private String androidHomeIconNormal;
        @SerializedName("android_me_icon_click")
        private String androidMeIconClick;
        @SerializedName("android_me_icon_normal")
        private String androidMeIconNormal;
        @SerializedName("android_video_icon_click")
        private String androidVideoIconClick;
        @SerializedName("android_video_icon_normal")
        private String androidVideoIconNormal;
        @SerializedName("android_voice_icon_normal")
        private String androidVoiceIconNormal;

        public String getAndroidDiscoveryIconClick() {
            return androidDiscoveryIconClick;
        }

        public void setAndroidDiscoveryIconClick(String androidDiscoveryIconClick) {
            this.androidDiscoveryIconClick = androidDiscoveryIconClick;
        }

        public String getAndroidDiscoveryIconNormal() {
            return androidDiscoveryIconNormal;
        }

        public void setAndroidDiscoveryIconNormal(String androidDiscoveryIconNormal) {
            this.androidDiscoveryIconNormal = androidDiscoveryIconNormal;
        }

        public String getAndroidHomeIconClick() {
            return androidHomeIconClick;
        }

        public void setAndroidHomeIconClick(String androidHomeIconClick) {
            this.androidHomeIconClick = androidHomeIconClick;
        }

        public String getAndroidHomeIconNormal() {
            return androidHomeIconNormal;
        }

        public void setAndroidHomeIconNormal(String androidHomeIconNormal) {
            this.androidHomeIconNormal = androidHomeIconNormal;
        }

        public String getAndroidMeIconClick() {
            return androidMeIconClick;
        }

        public void setAndroidMeIconClick(String androidMeIconClick) {
            this.androidMeIconClick = androidMeIconClick;
        }

        public String getAndroidMeIconNormal() {
            return androidMeIconNormal;
        }

        public void setAndroidMeIconNormal(String androidMeIconNormal) {
            this.androidMeIconNormal = androidMeIconNormal;
        }

        public String getAndroidVideoIconClick() {
            return androidVideoIconClick;
        }

        public void setAndroidVideoIconClick(String androidVideoIconClick) {
            this.androidVideoIconClick = androidVideoIconClick;
        }

        public String getAndroidVideoIconNormal() {
            return androidVideoIconNormal;
        }

        public void setAndroidVideoIconNormal(String androidVideoIconNormal) {
            this.androidVideoIconNormal = androidVideoIconNormal;
        }

        public String getAndroidVoiceIconNormal() {
            return androidVoiceIconNormal;
        }

        public void setAndroidVoiceIconNormal(String androidVoiceIconNormal) {
            this.androidVoiceIconNormal = androidVoiceIconNormal;
        }
    }

    /**
     * Maps the keys of the tab_text object and, like TabIcon, is filled only by Gson.
     */
    public static class TabText implements GsonBean {
        @SerializedName("tab_text_click")
        private String tabTextClick;
        @SerializedName("tab_text_normal")
        private String tabTextNormal;

        public String getTabTextClick() {
            return tabTextClick;
        }

        public void setTabTextClick(String tabTextClick) {
            this.tabTextClick = tabTextClick;
        }

        public String getTabTextNormal() {
            return tabTextNormal;
        }

        public void setTabTextNormal(String tabTextNormal) {
            this.tabTextNormal = tabTextNormal;
        }
    }
}
