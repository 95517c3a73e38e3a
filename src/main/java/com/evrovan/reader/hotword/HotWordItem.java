/*
 * Holds one hot word and the flag that decides whether its hint icon shows.
 */
package com.evrovan.reader.hotword;

public class HotWordItem {
    public String word;
    int hotFlag;// 为 1 时显示提示图标
}
