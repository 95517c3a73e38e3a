/*
 * Reads the speech guide config, stored as JSON in the key-value store, and turns it into prompt
 * texts, hot words and guide items. When the config is missing or unreadable, it uses built-in
 * string resources or returns null. Each getter reads and parses the stored JSON again, so it
 * always sees the latest stored value. initSogoSR requests a voice token from the remote config
 * service; when a token arrives, it starts the recognition engine with it and saves it in the
 * speech preferences.
 */
package com.evrovan.speech.Utils;

import android.text.TextUtils;

import com.evrovan.api.ResourceEntry;
import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.GsonProvider;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.config.ConfigBeanConverter;
import com.evrovan.config.RemoteConfigManager;
import com.evrovan.speech.R;
import com.evrovan.speech.entity.SpeechGuideItem;
import com.evrovan.speech.entity.SpeechVoiceConfig;
import com.evrovan.speech.facade.SogoSRInitUtils;
import com.evrovan.speech.preference.SpeechPreference;
import com.evrovan.utils.MidUtils;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechConfigManager {
    /**
     * Cached entry prompt. It stays null until readEntrySpeechTipsFromConfig has run at least
     * once.
     */
    public static String preBeginTalkTxt;

    /**
     * Returns null when no config is stored or the JSON cannot be mapped, because the parse
     * exception is swallowed here.
     */
    public static SpeechVoiceConfig getSpeechVoiceConfig() {
        String strVoiceConfig = KeyValueStore2.getInstance(SogouApplication.getInstance()).getString("kv_voice_guide_text");
        SpeechVoiceConfig voiceConfig = null;
        try {
            voiceConfig = GsonProvider.getGson().fromJson(strVoiceConfig, SpeechVoiceConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voiceConfig;
    }

    public static String getSpeechEntryConfigTips() {
        String tips;
        try {
            // With no config, getPressword1 is called on null and throws, so the catch also covers
            // that case and falls back to the built-in prompt.
            tips = StringUtils.defaultIfEmpty(getSpeechVoiceConfig().getPressword1(), SogouApplication.getInstance().getString(R.string.speech_speek_what_you_want_tip));
        } catch (Exception e) {
            tips = SogouApplication.getInstance().getString(R.string.speech_speek_what_you_want_tip);
        }
        return tips;
    }

    public static void readEntrySpeechTipsFromConfig() {
        // Takes a snapshot into the static field, so later config changes are not seen until this
        // runs again.
        preBeginTalkTxt = getSpeechEntryConfigTips();
    }

    public static String getSpeechContinueConfigTips() {
        String tips;
        try {
            // Uses the same fallback scheme as the entry prompt, but with the second configured
            // text and the listening prompt resource.
            tips = StringUtils.defaultIfEmpty(getSpeechVoiceConfig().getPressword2(), SogouApplication.getInstance().getString(R.string.speech_i_am_listening_tip));
        } catch (Exception e) {
            tips = SogouApplication.getInstance().getString(R.string.speech_i_am_listening_tip);
        }
        return tips;
    }

    public static List<String> getSpeechConfigHotWords() {
        List<String> hotWords = null;
        try {
            // Stays null when there is no config; a null list inside the config is passed through
            // unchanged.
            hotWords = getSpeechVoiceConfig().getHotWords();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotWords;
    }

    public static List<SpeechGuideItem> getSpeechGuideList() {
        List<SpeechGuideItem> guideList = null;
        try {
            guideList = getSpeechVoiceConfig().getGuideWords();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return guideList;
    }

    public static void initSogoSR() {
        Map<String, ResourceEntry> resourceList = new HashMap<>();

        // Requests a single resource keyed voice_token, with type 1 and no signature; the
        // converter below looks up the answer under the same key.
        ResourceEntry mResourceEntry = new ResourceEntry();
        mResourceEntry.signature = null;
        mResourceEntry.type = 1;
        resourceList.put("voice_token", mResourceEntry);

        CommonApi.userConfigRequest(SogouApplication.getInstance(), resourceList, new ConfigBeanConverter() {

            @Override
            public RemoteConfigManager convertDataJson(JSONObject jsonResultString) throws JSONException {
                if (!TextUtils.isEmpty(jsonResultString.toString())) {
                    JSONObject versionUpdate = jsonResultString.optJSONObject("voice_token");
                    // Any code other than ok makes the conversion return null, so the engine is
                    // not started and no token is saved.
                    if (!versionUpdate.optString("code").equals("ok")) {
                        return null;
                    }
                    JSONObject mResult = versionUpdate.optJSONObject("result");
                    String mSogoSRToken = mResult.optString("token");
                    // Only a non-empty token starts the engine, together with the device xid. The
                    // token is saved after the engine start.
                    if (!TextUtils.isEmpty(mSogoSRToken)) {
                        SogoSRInitUtils.initEngine(SogouApplication.getInstance(),
                                mSogoSRToken, MidUtils.getXid());
                        SpeechPreference.getInstance(SogouApplication.getInstance()).setSpeechToken(mSogoSRToken);
                    }
                }
                // The base converter still parses the result after the token is handled, so the
                // engine start happens during conversion rather than in the response callback.
                return super.convertDataJson(jsonResultString);
            }

        }, new ResponseCallback<RemoteConfigManager>() {
            @Override
            public void onResponse(HttpResponse2<RemoteConfigManager> response) {

            }

        });
    }

}
