/*
 * Turns reader events (entry, book info, theme, reading time, actions, opens, chapter clicks and
 * behaviour events) into DataSend logs, many also sent to UmengStat. Several methods sort a
 * NovelItem into a category by checks in a fixed order, and the first match picks the code:
 * nonzero loc, then a local file, then isFreeVr equal to 1. getReportType gives a separate
 * category string that NovelDialogHelper attaches to its removed-book logs.
 */
package com.evrovan.reader.utils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.reader.bean.FreeChapterItem;
import com.evrovan.reader.font.FontDownloadUtil;
import com.evrovan.reader.font.NovelFontActivity;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.utils.MidUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NovelStatsReporter {

    public static void reportReadEntry(NovelItem item) {
        // Only items that NovelUtils.isNormalNovel accepts are reported. Here isFreeVr is checked
        // before loc, so an item that is free-VR and also has a nonzero loc logs the first code.
        if (NovelUtils.isNormalNovel(item)) {
            if (1 == item.getIsFreeVr()) {
                DataSend.sendLogPair("47", "0");
            } else if (item.getLoc() != 0) {
                DataSend.sendLogPair("47", "3");
            } else {
                DataSend.sendLogPair("47", "1");
            }
        }
    }

    /**
     * Reports the book's id, md, name and author.
     */
    public static void reportBookInfo(NovelItem item) {
        DataSend.sendLogWithValue("-500", "1", item.getId());
        DataSend.sendLogWithValue("-500", "2", item.getBookMd());
        DataSend.sendLogWithValue("-500", "3", item.getName());
        DataSend.sendLogWithValue("-500", "4", item.getAuthor());
    }

    public static void reportReadTheme(boolean isNight, int theme) {
        HashMap<String, String> vCardParams = new HashMap<>();
        vCardParams.put("mid", MidUtils.getMid());
        vCardParams.put("xid", MidUtils.getXid());

        // font
        DataSend.sendLogWithValue("47", "87", NovelFontActivity.sFontName[FontDownloadUtil.getCurrentFontIndex()]);

        // Night mode takes priority and the theme is read only in day mode; a theme outside 0 to 4
        // logs nothing beyond the font.
        if (isNight) {
            DataSend.sendLogPair("47", "7");
            UmengStat.onEvent("book_novel_night");
        } else {
            switch (theme) {
                case 1:
                    DataSend.sendLogPair("47", "17");
                    UmengStat.onEvent("book_novel_yellow");
                    break;
                case 0:
                    DataSend.sendLogPair("47", "16");
                    UmengStat.onEvent("book_novel_gray");
                    break;
                case 2:
                    DataSend.sendLogPair("47", "18");
                    UmengStat.onEvent("book_novel_blue");
                    break;
                case 3:
                    DataSend.sendLogPair("47", "19");
                    UmengStat.onEvent("book_novel_green");
                    break;
                case 4:
                    DataSend.sendLogPair("47", "20");
                    UmengStat.onEvent("book_novel_deepblue");
                    break;
            }
        }
    }

    public static void reportReadTime(NovelItem item, long durationInSeconds) {
        // The duration is sent as a plain decimal string; for example, 95 seconds becomes the
        // label "95".
        String label = Long.toString(durationInSeconds);
        // Order matters: an item with nonzero loc is counted as a legal novel even if it is also
        // local or free-VR.
        if (item.getLoc() != 0) {
            // 47-112 合法小说阅读用时
            DataSend.sendLogWithValue("47", "112", label);
            UmengStat.onEventWithLabel("book_readpage_readtime_legalnovel", label);
        } else if (item.isLocalNovel()) {
            // 47-116 Txt小说阅读用时
            DataSend.sendLogWithValue("47", "116", label);
            UmengStat.onEventWithLabel("book_readpage_readtime_txt", label);
        } else if (1 == item.getIsFreeVr()) {
            // 47-114 后台转码小说阅读用时
            DataSend.sendLogWithValue("47", "114", label);
            UmengStat.onEventWithLabel("book_readpage_readtime_backendtranscoding", label);
        } else {
            // 47-113 转码阅读用时
            DataSend.sendLogWithValue("47", "113", label);
            UmengStat.onEventWithLabel("book_readpage_readtime_privatenovel", label);
        }
    }

    /**
     * action is used as the log code, and the value names a category: "1" for nonzero loc, "3" for
     * local, "4" for isFreeVr 1, otherwise "2". These numbers differ from getReportType's, so the
     * two sets of values must not be mixed.
     */
    public static void reportBookAction(NovelItem item, String action) {
        if (item.getLoc() != 0) {
            DataSend.sendLogWithValue("47", action, "1");
        } else if (item.isLocalNovel()) {
            DataSend.sendLogWithValue("47", action, "3");
        } else if (item.getIsFreeVr() == 1) {
            DataSend.sendLogWithValue("47", action, "4");
        } else {
            DataSend.sendLogWithValue("47", action, "2");
        }
    }

    /**
     * A null item is ignored. The new-user log is independent of the category chain below and can
     * be sent alongside it.
     */
    public static void reportBookOpen(NovelItem item) {
        if (item != null) {
            if (1 == item.getIsNewUserNovel()) {
                DataSend.sendLogWithValue("46", "129", item.getName());
                UmengStat.onEventWithLabel("book_shelf_defaultbook_click", item.getName());
            }

            // Only the first matching branch logs; a loc-0 item that is none of local, free-VR or
            // transcoded gets no category log here.
            if (item.getLoc() != 0) {
                //  legal novel item
                DataSend.sendLogPair("47", "57");
                if (NovelUtils.isNovelAdded(item)) {
                    DataSend.sendLogPair("47", "64");
                }
            } else if (item.isLocalNovel()) {
                //  local novel item
                DataSend.sendLogPair("46", "61");
            } else if (1 == item.getIsFreeVr()) {
                //  backend transcode novel item
                DataSend.sendLogPair("46", "62");
            } else if (item.isTransCodeNovel()){
                //  frontend transcode novel item
                DataSend.sendLogPair("47", "182");
            }

            // Every loc-0 item, whatever its category, also logs the uv and start pairs.
            if (item.getLoc() == 0) {
                DataSend.sendLogPair("47", "22");
                UmengStat.onEvent("book_novel_uv");
                DataSend.sendLogPair("47", "23");
                UmengStat.onEvent("book_novel_start");
            }
        }
    }

    /**
     * Sends the list size as count and the name at position as chapter. Any failure, such as a
     * position outside data, is printed and nothing is sent.
     */
    public static void reportChapterClick(NovelItem novelItem, ArrayList<FreeChapterItem> data, int position) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", novelItem.getName());
            params.put("author", novelItem.getAuthor());
            params.put("count", String.valueOf(data.size()));
            params.put("chapter", data.get(position).getName());
            DataSend.sendWithParams("47", "142", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportBookEvent(String book, String state) {
        HashMap<String, String> parameters = new HashMap<>();
        //书名
        parameters.put("book", book);
        reportEvent(state, parameters);
    }

    public static void reportChapterEvent(String book, String chapter, String state) {
        HashMap<String, String> parameters = new HashMap<>();
        //书名
        parameters.put("book", book);
        //章节名
        parameters.put("chapter", chapter);
        reportEvent(state, parameters);
    }

    /**
     * With a non-null map, adds a millisecond timestamp and maps state "1" to "5" to an
     * action_type name; any other state gets only the timestamp. A null map skips all of this and
     * is passed to DataSend unchanged. In both cases state is also the log code.
     */
    public static void reportEvent(String state, HashMap<String, String> parameters) {
        if(parameters != null) {
            //时间戳
            parameters.put("t", System.currentTimeMillis() + "");
            //行为类型
            if(state.equals("1")) {
                parameters.put("action_type", "BROWSE");
            }
            if(state.equals("2")) {
                parameters.put("action_type", "BOOKSHELF");
            }
            if(state.equals("3")) {
                parameters.put("action_type", "BUY");
            }
            if(state.equals("4")) {
                parameters.put("action_type", "READ");
            }
            if(state.equals("5")) {
                parameters.put("action_type", "SEARCH");
            }
        }

        DataSend.sendWithParams("73", state, parameters);
    }

    /**
     * Returns null for no book. loc exactly 4 gives "1"; otherwise a front-end transcoded item
     * gives "4", isFreeVr 1 gives "3" and anything else gives "2". For example, loc 1 with
     * isFreeVr 0 and not transcoded gives "2".
     */
    public static String getReportType(NovelItem novelItem) {
        if (novelItem == null) {
            return null;
        } else {
            if (4 == novelItem.getLoc()) {
                return "1";
            } else if (novelItem.isTransCodeNovel()) {
                // 前端转码 小说
                return "4";
            }
            // 后台转码 小说
            else if (1 == novelItem.getIsFreeVr()) {
                return "3";
            }

            // 私有小说
            return "2";
        }
    }
}
