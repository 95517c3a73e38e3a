/*
 * Models a channel-list payload (code, sig, a list of ChannelBean and an ABTestInfo) and turns it
 * into an org.json object. getChannels creates the list lazily, and toJson yields null rather than
 * a partial object whenever any piece fails.
 */
package com.evrovan.search.channel;

import com.evrovan.base.GsonBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelBeanList implements GsonBean {

    private String code;
    private String sig;
    private List<ChannelBean> channels;
    private ABTestInfo abTestInfo;

    public ChannelBeanList() {
        code = "";
        sig = "";
        channels = null;
        abTestInfo = new ABTestInfo();
    }

    public ABTestInfo getAbTestInfo() {
        return abTestInfo;
    }

    public void setAbTestInfo(ABTestInfo abTestInfo) {
        this.abTestInfo = abTestInfo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    /**
     * A null list, whether from the constructor or from setChannels(null), is replaced here by a
     * new empty ArrayList, so callers always get a list they can add to.
     */
    public List<ChannelBean> getChannels() {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        return channels;
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
    }

    /**
     * Null is returned in four cases: the channel list is null or empty, abTestInfo.toJson()
     * returns null, any channel's toJson() returns null, or a JSONException is thrown. The AB data
     * goes under the key "more".
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            if (channels != null && channels.size() > 0) {
                jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("sig", sig);
                JSONObject jsonGain = abTestInfo.toJson();
                if (jsonGain != null) {
                    jsonObject.put("more", jsonGain);
                } else {
                    return null;
                }
                JSONArray jsonArray = new JSONArray();
                for (ChannelBean channel : channels) {
                    JSONObject channelJson = channel.toJson();
                    if (channelJson != null) {
                        jsonArray.put(channelJson);
                    } else {
                        return null;
                    }
                }
                jsonObject.put("channels", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }
}
