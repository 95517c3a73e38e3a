/*
 * A voice shortcut stored under voice_skip. Its trigger words map to a URL, with a title, content
 * and logo for display, plus an optional AR entry that has its own words and time window.
 */
package com.evrovan.speech.ad;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class VoiceDirectBean extends TimeBean {

    @SerializedName("words")
    public List<String> words;

    @SerializedName("content")
    public String content;

    @SerializedName("logo")
    public String logo;

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;

    @SerializedName("sogou_ar")
    public AR ar;

    public static PersistenceKVImpl<VoiceDirectBean> PER_HELPER = new PersistenceKVImpl<>("voice_skip", VoiceDirectBean.class);

    @Override
    public boolean isValid() {
        // The nested AR entry is not checked here; the controller tests its words and window when
        // matching.
        return super.isValid() && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(logo)
                && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(url)
                && ListUtils2.isNotEmpty(words)
                ;
    }

    public static class AR extends TimeBean {
        @SerializedName("words")
        public List<String> words;
    }
}
