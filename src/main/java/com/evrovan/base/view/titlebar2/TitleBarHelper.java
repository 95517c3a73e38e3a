package com.evrovan.base.view.titlebar2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用按钮编码列表配置标题栏（编码随 Intent 传给网页页面）。
 */
public class TitleBarHelper {

    public static final String BTN_BACK = "0";
    public static final String BTN_CLOSE = "1";
    public static final String BTN_SEARCH = "2";
    public static final String BTN_REFRESH = "3";
    public static final String BTN_SHARE = "8";

    public static ArrayList<String> createButtonList(String... buttons) {
        return new ArrayList<>(Arrays.asList(buttons));
    }

    public static ArrayList<String> create(String... buttons) {
        return createButtonList(buttons);
    }

    public static ArrayList<String> createConfig(String... buttons) {
        return createButtonList(buttons);
    }

    /**
     * 按列表的顺序显示按钮；未知编码跳过。
     */
    public static void setupButtons(TitleBar titleBar, List<String> buttons) {
        if (titleBar == null || buttons == null) {
            return;
        }
        for (String button : buttons) {
            if (BTN_BACK.equals(button)) {
                titleBar.back();
            } else if (BTN_CLOSE.equals(button)) {
                titleBar.closeLeft();
            } else if (BTN_SEARCH.equals(button)) {
                titleBar.searchRight();
            } else if (BTN_REFRESH.equals(button)) {
                titleBar.refreshRight();
            } else if (BTN_SHARE.equals(button)) {
                titleBar.shareRight();
            }
        }
    }
}
