/*
 * Holds shared string values for the new-user gift title and its add-item action.
 */
package com.evrovan.reader.utils;

public class NovelGiftConstants {
    public static String newUserGiftTitle = "新人大礼包";
    public static String addItemAction = "add_item";
}
