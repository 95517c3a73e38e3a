/*
 * Holds bottom hint words from a server response, each tagged with the channel where it will be
 * shown. Both fromJson variants accept only status 1 with a non-empty result.default_word_list.
 * The channel variant gives each channel its own slice of the list when the list has more than two
 * entries. Entries with both text and real empty are skipped, and a missing half is copied from
 * the other. equals and hashCode include channel, so the same words on two channels are different
 * items.
 */
package com.evrovan.search.card.item;

import android.text.TextUtils;

import com.evrovan.base.GsonBean;
import com.taltevel.common.util.ListUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 底部提示信息数据
 */

public class HintItem implements GsonBean, Serializable {
    // 底部提示词优化增加channel标识
    public static final int FROM_NONE = 0; // 无来源
    public static final int FROM_TAB_HOME = 1; // Tab首页搜索框
    public static final int FROM_WECHAT_NEWS = 2; // 微信集合页-点击搜一搜
    public static final int FROM_VIDEO = 3; // 视频Tab
    public static final int FROM_SUGG = 4; // sugg页
    public static final int FROM_CREDIT_CENTER = 5;//积分中心

    private String text;
    private String real;
    private int channel;

    /**
     * A fixed value keeps the Java serialized form stable while the fields stay the same.
     */
    private static final long serialVersionUID = -419722114815627869L;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    /**
     * 底部提示词优化增加channel标识
     */
    public int getChannel() {
        return channel;
    }

    /**
     * 底部提示词优化增加channel标识
     * @param channel {@link HintItem#FROM_NONE},
     *                {@link HintItem#FROM_TAB_HOME},
     *                {@link HintItem#FROM_WECHAT_NEWS}
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Compares text and real null-safely, then channel.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        HintItem other = (HintItem) obj;
        if (text == null) {
            if (other.text != null)
                return false;
        } else if (!text.equals(other.text))
            return false;
        if (real == null) {
            if (other.real != null)
                return false;
        } else if (!real.equals(other.real))
            return false;
        if (channel != other.channel)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = text == null ? 0 : text.hashCode();
        result = 31 * result + (real == null ? 0 : real.hashCode());
        result = 31 * result + channel;
        return result;
    }

    /**
     * Returns null if status is not 1, the list is missing or empty, or parsing throws; otherwise
     * it returns a list that may be empty. Both static synchronized variants lock the class, so
     * they never run at the same time.
     */
    public static synchronized List<HintItem> fromJson(String json, int channel) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.getInt("status") != 1)
                return null;

            List<HintItem> hints = new ArrayList<>();
            JSONObject objRoot = object.getJSONObject("result");
            // getJSONObject throws instead of returning null, so a missing "result" ends in the
            // catch and returns null.
            if (objRoot == null)
                return null;
            if (!objRoot.has("default_word_list"))
                return null;
            JSONArray arr = objRoot
                    .optJSONArray("default_word_list");
            if (ListUtils2.isJsonArrayEmpty(arr))
                return null;
            // For a list of 9 entries: TAB_HOME takes indices 0 to 5, VIDEO and SUGG take 6 to 8,
            // and WECHAT_NEWS, NONE, CREDIT_CENTER and unknown channels take 0 to 2. Lists of one
            // or two entries go whole to every channel. The TAB_HOME and WECHAT_NEWS slices
            // overlap.
            int startId = 0;
            int endId = arr.length();
            if(arr.length() > 2){
                startId = getStartId(arr.length(), channel);
                endId = getEndId(arr.length(), channel);
            }
            for (int j = startId; j < endId; j++) {
                // A non-object element gives null here, and the following call throws, so the
                // whole response returns null.
                JSONObject jsonItem = arr.optJSONObject(j);
                // 服务器返回的数据没有channel字段需要计算处理
                HintItem item = new HintItem();
                String real = jsonItem.optString("real");
                String text = jsonItem.optString("text");
                if (TextUtils.isEmpty(real) && TextUtils.isEmpty(text))
                    continue;

                // Whichever half is empty is copied from the other, so both fields are always
                // non-empty.
                item.setReal(TextUtils.isEmpty(real) ? text : real);
                item.setText(TextUtils.isEmpty(text) ? real : text);
                item.setChannel(channel);
                hints.add(item);
            }
            return hints;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the whole list with no slicing and tags every item FROM_NONE.
     */
    public synchronized static List<HintItem> fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.getInt("status") != 1)
                return null;

            List<HintItem> hints = new ArrayList<>();
            JSONObject objRoot = object.getJSONObject("result");
            if (objRoot == null)
                return null;
            if (!objRoot.has("default_word_list"))
                return null;
            JSONArray arr = objRoot
                    .optJSONArray("default_word_list");
            if (ListUtils2.isJsonArrayEmpty(arr))
                return null;
            int length = arr.length();
            for (int j = 0; j < length; j++) {
                JSONObject jsonItem = arr.optJSONObject(j);
                // 服务器返回的数据没有channel字段需要计算处理
                HintItem item = new HintItem();
                String real = jsonItem.optString("real");
                String text = jsonItem.optString("text");
                if (TextUtils.isEmpty(real) && TextUtils.isEmpty(text))
                    continue;

                item.setReal(TextUtils.isEmpty(real) ? text : real);
                item.setText(TextUtils.isEmpty(text) ? real : text);
                item.setChannel(FROM_NONE);
                hints.add(item);
            }
            return hints;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only VIDEO and SUGG start late, at two thirds of the list; for example, a length of 4 gives
     * 8 / 3 = 2. All other channels start at 0.
     */
    private static int getStartId(int len, int channel){
        int onestep = 0;
        switch (channel){
            case FROM_VIDEO:
            case FROM_SUGG:
                onestep = len * 2 / 3;
                break;
        }
        return onestep;
    }

    /**
     * The default end of len / 3 applies to WECHAT_NEWS, NONE, CREDIT_CENTER and unknown channels.
     * For a length of 4, that gives TAB_HOME indices 0 to 1, VIDEO and SUGG 2 to 3, and the others
     * only 0.
     */
    private static int getEndId(int len, int channel){
        int onestep = len / 3;
        switch (channel){
            case FROM_VIDEO:
            case FROM_SUGG:
                // 都是从第2/3到结尾取
                onestep = len;
                break;
            case FROM_TAB_HOME:
                onestep = len * 2 / 3;
                break;
            case FROM_WECHAT_NEWS:
            case FROM_NONE:
                break;
        }
        return onestep;
    }
}
