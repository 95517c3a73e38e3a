/*
 * Turns channel-config JSON into a ChannelBeanList from one of two envelopes: a home-page and
 * bottom-bar response wrapped in status and result.homepagechannels, or a flat channel-list
 * response. Both public methods read code, sig and the list-level A/B info from the envelope. They
 * then pass each element of channels to the full or the simple per-channel parser, keep the ones
 * that parse, and can renumber their sort ids by position. A bad envelope yields null, while a bad
 * element only drops that channel.
 */
package com.evrovan.search.channel;

import android.text.TextUtils;

import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelParser {

    // 首页、底bar的解析
    public ChannelBeanList parseHomepageChannels(String data, boolean isSimple, boolean reorder) {
        // Null or empty input returns null before any parsing, the same result as a bad envelope,
        // so callers cannot tell the two apart.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ChannelBeanList result = new ChannelBeanList();
        JSONArray array = null;
        try {
            JSONObject root = new JSONObject(data);
            int status = root.getInt("status");
            // Any status other than 1 returns null without reading the channel fields.
            if (status != 1) {
                return null;
            }
            JSONObject temp = root.getJSONObject("result").getJSONObject("homepagechannels");

            result.setCode(temp.getString("code"));
            result.setSig(temp.getString("sig"));

            JSONObject temp2 = temp.getJSONObject("result");
            JSONObject jsonAbInfo = temp2.getJSONObject("more");
            ABTestInfo abTestInfo = result.getAbTestInfo();
            abTestInfo.channelId = jsonAbInfo.getString("channel_id");
            abTestInfo.appendix = jsonAbInfo.getString("appendix");
            array = temp2.getJSONArray("channels");
        } catch (Exception e) {
            return null;
        }
        List<ChannelBean> channels = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject bean = (JSONObject) array.opt(i);
            ChannelBean channel = null;
            if (isSimple) {
                channel = parseSimpleChannelBean(bean);
            } else {
                channel = parseChannelBean(bean);
            }
            // A channel that failed to parse comes back null and is skipped without stopping the
            // rest of the list.
            if (channel != null) {
                // With reorder on full beans, both sort ids are overwritten by the raw array
                // index, not the kept count: if element 1 fails to parse, the survivors get ids 0
                // and 2.
                if (!isSimple && reorder) {
                    channel.setSortIdHome(i);
                    channel.setSortIdSearch(i);
                }
                channels.add(channel);
            }
        }
        // An empty list counts as no data only when code is "ok"; with code "err" and no usable
        // channels, a result holding zero channels is still returned.
        if (ListUtils2.isEmpty(channels) && "ok".equals(result.getCode())) {
            return null;
        } else {
            result.setChannels(channels);
        }
        return result;
    }

    // 栏目列表的解析
    public ChannelBeanList parseChannelList(String data, boolean isSimple, boolean reorder) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ChannelBeanList result = new ChannelBeanList();
        JSONArray array = null;
        try {
            // Reads the same fields as the homepage parser, but from the top-level object and with
            // no status check.
            JSONObject temp = new JSONObject(data);
            result.setCode(temp.getString("code"));
            result.setSig(temp.getString("sig"));
            JSONObject jsonAbInfo = temp.getJSONObject("more");
            ABTestInfo abTestInfo = result.getAbTestInfo();
            abTestInfo.channelId = jsonAbInfo.getString("channel_id");
            abTestInfo.appendix = jsonAbInfo.getString("appendix");
            array = temp.getJSONArray("channels");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        List<ChannelBean> channels = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject bean = (JSONObject) array.opt(i);
            ChannelBean channel = null;
            if (isSimple) {
                channel = parseSimpleChannelBean(bean);
            } else {
                channel = parseChannelBean(bean);
            }
            if (channel != null) {
                if (!isSimple && reorder) {
                    channel.setSortIdHome(i);
                    channel.setSortIdSearch(i);
                }
                channels.add(channel);
            }
        }
        if (ListUtils2.isEmpty(channels) && "ok".equals(result.getCode())) {
            return null;
        } else {
            result.setChannels(channels);
        }
        return result;
    }

    /**
     * Reads the full channel definition. Every getX key is required, so one missing or mistyped
     * field makes the whole channel null. Only sortIdHome and sortIdSearch (default -1), selected
     * (default 0) and hintIconUrlNight (default empty) are optional.
     */
    private ChannelBean parseChannelBean(JSONObject bean) {
        ChannelBean channel = null;
        try {
            channel = new ChannelBean();
            int id = bean.getInt("id");
            channel.setId(id);
            channel.setSortIdHome(bean.optInt("sortIdHome", -1));
            channel.setSortIdSearch(bean.optInt("sortIdSearch", -1));
            channel.setShowStrategy(bean.getInt("showStrategy"));
            channel.setSelectInHome(bean.optInt("selected"));
            channel.setUrl(bean.getString("url"));
            channel.setChannelUrls(this.toStringList(bean.getJSONArray("channelUrls")));
            channel.setNotChannelUrls(this.toStringList(bean.getJSONArray("notChannelUrls")));
            channel.setNotResultUrls(this.toStringList(bean.getJSONArray("notResultUrls")));
            channel.setChannelUrlPrefix(this.toStringList(bean.getJSONArray("channelUrlPrefix")));
            channel.setHint(bean.getString("hint"));
            channel.setHintIconUrl(bean.getString("hintIconUrl"));
            channel.setHintIconUrlNight(bean.optString("hintIconUrlNight"));
            channel.setSuggestionUrl(bean.getString("suggestionUrl"));
            channel.setStatistics(this.toStringList(bean.getJSONArray("statistics")));
            channel.setSearchUrl(bean.getString("searchUrl"));
            channel.setHintEnable(bean.getString("hintEnable"));
            channel.setName(bean.getString("name"));
            channel.setNeedUid(bean.getString("needUid"));
            channel.setNotChannelUrlprefix(this.toStringList(bean.getJSONArray("notChannelUrlPrefix")));
            channel.setNotResultUrlPrefix(this.toStringList(bean.getJSONArray("notResultUrlPrefix")));
            channel.setResultUrlPrefix(this.toStringList(bean.getJSONArray("resultUrlPrefix")));
            channel.setResultUrls(this.toStringList(bean.getJSONArray("resultUrls")));
            channel.setSearchKey(bean.getString("searchKey"));
            channel.setBeforeId(bean.getInt("beforeId"));
            channel.setHasWebSearch(bean.getString("hasWebSearch"));
            ABTestInfo abTestInfo = channel.getAbTestInfo();
            // The per-channel A/B id is the numeric id as text, so id 12 gives "12".
            abTestInfo.channelId = "" + id;
            abTestInfo.appendix = bean.getString("appendix");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return channel;
    }

    /**
     * Used in simple mode: it reads only id, url and searchUrl, all three required, and sets no
     * sort ids.
     */
    private ChannelBean parseSimpleChannelBean(JSONObject bean) {
        ChannelBean channel = null;
        try {
            channel = new ChannelBean();
            int id = bean.getInt("id");
            channel.setId(id);
            channel.setUrl(bean.getString("url"));
            channel.setSearchUrl(bean.getString("searchUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return channel;
    }

    /**
     * Copies a JSON array into a list sized to match; a null array gives an empty list. Each
     * element is cast to String, so the array must hold strings only.
     */
    private List<String> toStringList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList(array != null ? array.length() : 0);
        int len = array != null ? array.length() : 0;
        for (int i = 0; i < len; i++) {
            list.add((String) array.get(i));
        }
        return list;
    }
}
