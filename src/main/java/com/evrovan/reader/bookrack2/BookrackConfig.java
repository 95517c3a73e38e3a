/*
 * Stores the persisted show state for the bookrack icon banner and popup: the last show time, the
 * sign of the configuration it belongs to, and the positions already shown. BookrackConfigManager
 * reads and writes it as Gson JSON in reader preferences.
 */
package com.evrovan.reader.bookrack2;

import java.util.ArrayList;
import java.util.List;

public class BookrackConfig {
    public long iconShowTime;//展示预览图icon的时间
    public long popupShowTime;//展示弹窗的时间
    public String iconSign;//展示预览图icon的标签 对应后台一次配置的标签
    public String popupSign;//展示弹窗的标签 对应后台一次配置的标签

    /**
     * Also filled from the saved JSON by field name.
     */
    private List<Integer> popupShownPositions = new ArrayList<>();//弹窗展示顺位
    private List<Integer> iconShownPositions = new ArrayList<>();//预览图icon展示顺位

    public long getIconShowTime() {
        return iconShowTime;
    }

    public void setIconShowTime(long iconShowTime) {
        this.iconShowTime = iconShowTime;
    }

    public long getPopupShowTime() {
        return popupShowTime;
    }

    public void setPopupShowTime(long popupShowTime) {
        this.popupShowTime = popupShowTime;
    }

    public String getIconSign() {
        return iconSign;
    }

    public void setIconSign(String iconSign) {
        this.iconSign = iconSign;
    }

    public String getPopupSign() {
        return popupSign;
    }

    public void setPopupSign(String popupSign) {
        this.popupSign = popupSign;
    }

    /**
     * Both getters return the live lists, so changes made by callers are part of what gets saved.
     */
    public List<Integer> getPopupShownPositions() {
        return popupShownPositions;
    }

    public List<Integer> getIconShownPositions() {
        return iconShownPositions;
    }


}
