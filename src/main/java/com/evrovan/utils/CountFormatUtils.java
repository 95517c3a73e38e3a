package com.evrovan.utils;

import com.evrovan.weixintopic.read.entity.NewsEntityRelatedNum;

/** Counts in the news cards' bindings, in the short form of {@link NumberFormatUtils2}. */
public class CountFormatUtils {

    public static String formatCount(int count) {
        return NumberFormatUtils2.formatCount(count);
    }

    /** The article's count followed by what it counts (e.g. "1.2万" + "阅读"); "" without one. */
    public static String formatRelatedNum(NewsEntityRelatedNum relatedNum) {
        if (relatedNum == null || relatedNum.getCount() <= 0) {
            return "";
        }
        String meaning = relatedNum.getMeaning();
        return NumberFormatUtils2.formatCount(relatedNum.getCount()) + (meaning == null ? "" : meaning);
    }
}
