/*
 * Holds a small snapshot of a channel: its id, its name, and its day and night hint icon URLs.
 * fromChannelBean copies these from a ChannelBean, and toJson writes them back out for the top
 * channel cache. Icon resources are looked up in ChannelIconRes by id on each call. The hint, red
 * dot, statistics and AB test members keep no state: setters do nothing, and getters return fixed
 * off, null, zero or "false" values.
 */
package com.evrovan.search.channel;

import android.support.annotation.Nullable;

import com.taltevel.common.json.JsonWritable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelItem implements ChannelData, JsonWritable {
    /**
     * Shared instance of Placeholder, the empty marker type declared at the end of this class.
     */
    public static Placeholder EMPTY = new Placeholder();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getIconDefDrawableIdSkinLight() {
        return ChannelIconRes.getLightIcon(channelId);
    }

    @Override
    public int getIconDefDrawableIdSkinDark() {
        return ChannelIconRes.getDarkIcon(channelId);
    }

    @Override
    public String getHintIconUrl() {
        return hintIconUrl;
    }

    @Override
    public String getHintIconUrlNight() {
        return hintIconUrlNight;
    }

    @Nullable
    @Override
    public List<String> getStatistics() {
        return null;
    }

    @Override
    public void setLocalHintDrawableId(int drawable) {

    }

    @Override
    public int getLocalHintDrawableId() {
        return 0;
    }

    @Override
    public void setTextHint(String textHint) {

    }

    @Override
    public String getTextHint() {
        return null;
    }

    @Override
    public void setTextHintEnable(boolean onOff) {

    }

    @Override
    public boolean isTextHintEnable() {
        return false;
    }

    private int channelId;
    private String hintIconUrl;
    private String hintIconUrlNight;
    private String name;

    @Override
    public int getId() {
        return channelId;
    }

    @Override
    public String getHintEnable() {
        // Hint support is reported as disabled through the String "false", not a boolean.
        return "false";
    }

    @Override
    public ABTestInfo getAbTestInfo() {
        return null;
    }

    @Override
    public void setLocalHintEnable(boolean onOff) {

    }

    @Override
    public boolean isLocalHintEnable() {
        return false;
    }

    @Override
    public void setRedDotEnable(boolean onOff) {

    }

    @Override
    public boolean isRedDotEnable() {
        return false;
    }

    @Override
    public JSONObject toJson() {
        // Uses the short keys id, n, hu and hun. JSONObject.put with a null value removes the key,
        // so a channel without a name or an icon URL is written without that key.
        JSONObject json = new JSONObject();
        try {
            json.put("id", channelId);
            json.put("n", name);
            json.put("hu", hintIconUrl);
            json.put("hun", hintIconUrlNight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static ChannelItem fromChannelBean(ChannelBean channelBean) {
        // Copies only the four stored fields. Icons are not copied, because the icon getters look
        // them up by id.
        ChannelItem channelItem = new ChannelItem();
        channelItem.channelId = channelBean.getId();
        channelItem.name = channelBean.getName();
        channelItem.hintIconUrl = channelBean.getHintIconUrl();
        channelItem.hintIconUrlNight = channelBean.getHintIconUrlNight();
        return channelItem;
    }

    public static class Placeholder {

    }
}
