/*
 * Supplies the four fixed translation languages, and for each one the list of the other three as
 * target choices. Both methods append to the caller's list and return that same list, so calling
 * either twice on one list duplicates its entries.
 */
package com.evrovan.search.qrcode.translator;

import java.util.ArrayList;

public class LanguageDataFactory {

    /**
     * Ids 0 to 3 match what TranslateImageUtils.toLanguageIndex returns for each name; for
     * example, 韩文 is 2 in both.
     */
    public static ArrayList<LanguageOption> fillLanguages(ArrayList<LanguageOption> options) {
        options.add(new LanguageOption(0L, "中文", "描述部分", "其他数据"));
        options.add(new LanguageOption(1L, "英文", "描述部分", "其他数据"));
        options.add(new LanguageOption(2L, "韩文", "描述部分", "其他数据"));
        options.add(new LanguageOption(3L, "日文", "描述部分", "其他数据"));
        return options;
    }

    /**
     * Group i leaves out language i; for example, list2 (index 1) holds every language except 英文.
     */
    public static ArrayList<ArrayList<String>> fillLanguageGroups(ArrayList<ArrayList<String>> list) {
        ArrayList<String> list1 = new ArrayList<>();
        list1.add("英文");
        list1.add("韩文");
        list1.add("日文");
        ArrayList<String> list2 = new ArrayList<>();
        list2.add("中文");
        list2.add("韩文");
        list2.add("日文");
        ArrayList<String> list3 = new ArrayList<>();
        list3.add("中文");
        list3.add("英文");
        list3.add("日文");
        ArrayList<String> list4 = new ArrayList<>();
        list4.add("中文");
        list4.add("英文");
        list4.add("韩文");
        list.add(list1);
        list.add(list2);
        list.add(list3);
        list.add(list4);
        return list;
    }
}
