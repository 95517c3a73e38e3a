/*
 * Static helpers that treat a keyword list holding only one empty string as empty, and pick the
 * follow success or failure message.
 */
package com.evrovan.focus;

import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class FocusHelper {
    public static boolean isKeywordListEmpty(List<String> keywordList) {
        return ListUtils2.isEmpty(keywordList) || keywordList.size() == 1 && keywordList.get(0).equals("");
    }

    public static String getFocusText(boolean isSuccess) {
        return isSuccess ? "关注成功" : "关注失败";
    }

}
