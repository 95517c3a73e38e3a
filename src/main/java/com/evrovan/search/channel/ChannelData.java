/*
 * Contract for one channel entry as read by ChannelHolder. It gives the id, name and default icons
 * for dark and light skins. It also carries flags for the red dot, local drawable hint and text
 * hint, which can be changed, plus the remote hint switch and its day and night icon URLs.
 */
package com.evrovan.search.channel;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

import java.util.List;

public interface ChannelData {
    int getId();

    String getName();

    @DrawableRes
    int getIconDefDrawableIdSkinDark();

    @DrawableRes
    int getIconDefDrawableIdSkinLight();

    boolean isRedDotEnable();

    void setRedDotEnable(boolean redDotEnable);

    boolean isLocalHintEnable();

    void setLocalHintEnable(boolean localHintEnable);

    int getLocalHintDrawableId();

    void setLocalHintDrawableId(int localHintDrawableId);

    boolean isTextHintEnable();

    void setTextHintEnable(boolean textHintEnable);

    String getTextHint();

    void setTextHint(String textHint);

    /**
     * 该变量对应频道hint的开启或关闭
     */
    String getHintEnable();

    /**
     * hint的地址
     */
    String getHintIconUrl();

    /**
     * hint的夜间模式下地址
     */
    String getHintIconUrlNight();

    /**
     * ChannelHolder reports a click differently for one, two or three entries and sends nothing
     * for null or any other size.
     */
    @Nullable
    List<String> getStatistics();

    ABTestInfo getAbTestInfo();
}
