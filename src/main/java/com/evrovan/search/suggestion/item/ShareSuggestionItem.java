/*
 * Wraps a sharing suggestion that can only be created through fromJson. It reads the share title,
 * description and icon URL into a ShareInfo, and the suggestion text and URL into the base fields.
 */
package com.evrovan.search.suggestion.item;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSuggestionItem extends HistorySuggestionItem {

    @NonNull
    private ShareInfo shareInfo;
    private ShareSuggestionItem(@NonNull ShareInfo shareInfo) {
        super(300);
        this.shareInfo = shareInfo;
    }
    @NonNull
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Always reports 300, so setType changes the stored field but not what getType returns.
     */
    @Override
    public int getType() {
        return 300;
    }

    /**
     * Returns null for a null object, or for one missing any of the five keys, because getString
     * throws JSONException for an absent key.
     */
    public static ShareSuggestionItem fromJson(JSONObject jo) {
        ShareSuggestionItem ret = null;
        if (jo != null) {
            try {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(jo.getString("share_title"));
                shareInfo.setDesc(jo.getString("share_desc"));
                shareInfo.setIconUrl(jo.getString("share_iconurl"));
                ret = new ShareSuggestionItem(shareInfo);
                ret.setText(jo.getString("sugg"));
                ret.setExtra(jo.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    /**
     * The setters are package-private, so code outside this package can only read the share
     * details.
     */
    public static class ShareInfo implements Serializable {
        private String title;
        private String desc;
        private String iconUrl;

        void setTitle(String title) {
            this.title = title;
        }

        void setDesc(String desc) {
            this.desc = desc;
        }

        void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

    }

}
