/*
 * Builds feedback reports about the book currently open in the reader. reportError chooses between
 * a transcoded-page path and a regular novel path. Each path assembles a query string of
 * URL-encoded book, chapter, device and user fields and opens it in BrowserActivity.
 * getContentJson packs the cached chapter text into JSON. reportException posts book details with
 * the exception text through DataSend. All inputs are read from the NovelChapterState and
 * TransCodeManager singletons, so results reflect whatever book and position are current at call
 * time.
 */
package com.evrovan.reader.transcode;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelSourceItem;
import com.evrovan.reader.utils.TextFileUtils;
import com.evrovan.search.BrowserActivity;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.share.LoginManager;
import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.translator.core.NovelTextInfo;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.PathManager;
import com.evrovan.webview.R;
import com.taltevel.common.util.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ReportErrUtils {
    
    /**
     * Chapter-info mode means the page came from transcoding, so its details must come from
     * TransCodeManager rather than from the stored book record.
     */
    public static void reportError(Context context, boolean isInbookRack) {
        if (NovelChapterState.getInstance().isChapterInfoMode()) {
            reportTransCodeError(context, isInbookRack);
        } else{
            reportNovelError(context, isInbookRack);
        }
    }

    /**
     * Does nothing when no book is current; otherwise combines the book, the chapter at the
     * current position and the optional source item into the feedback URL.
     */
    public static void reportNovelError(Context context, boolean isInbookRack) {
        NovelItem novelItem = NovelChapterState.getInstance().getBook();
        int chapterIndex = NovelChapterState.getInstance().getPosition();
        NovelSourceItem sourceItem = NovelChapterState.getInstance().getSource();
        if (novelItem != null) {
            StringBuilder builder = new StringBuilder("http://support.example/feedback/nview/ce/edit?");
            builder.append("appKey=YOUR_APP_KEY&baseType=novel");
            builder.append("&novelTitle=").append(encodeParam(novelItem.getName()));
            builder.append("&novelAuthor=").append(encodeParam(novelItem.getAuthor()));
            // The novel URL is sent only for loc 0; a source item's URL wins, otherwise the free
            // chapter URL at the current index is used.
            if (novelItem.getLoc() == 0) {
                if (sourceItem != null) {
                    builder.append("&novelUrl=").append(encodeParam(sourceItem.getUrl()));
                } else {
                    builder.append("&novelUrl=").append(encodeParam(NovelChapterState.getInstance().getFreeChapterUrl(chapterIndex)));
                }
            }
            
            // For loc 4 the chapter name is looked up by index in the chapter list; otherwise the
            // source item's name is preferred over the free chapter list entry.
            if (novelItem.getLoc() == 4) {
                builder.append("&novelChapter=").append(encodeParam(NovelChapterState.getInstance().getChapterName(chapterIndex)));
            } else {
                if (sourceItem != null) {
                    builder.append("&novelChapter=").append(encodeParam(sourceItem.getName()));
                } else {
                    builder.append("&novelChapter=").append(encodeParam(NovelChapterState.getInstance().getFreeChapters().get(chapterIndex).getName()));
                }
            }
            builder.append("&mid=").append(MidUtils.getEncodedMid());
            builder.append("&xid=").append(MidUtils.getXid());
            builder.append("&passportId=").append(LoginManager.getInstance().getUserId());
            
            // For example, a free-VR book that is not transcoded yields 2 here.
            int sourceFrom = resolveSourceFrom(novelItem);
            builder.append("&sourceFrom=").append(sourceFrom);
            builder.append("&inbookrack=").append(isInbookRack ? "true" : "false");
            
            String url = builder.toString();
            BrowserActivity.openUrl(context, context.getResources().getString(R.string.novel_report_error), url, 3, false,
                    true, false);
        }
    }
    
    /**
     * Each field missing from TransCodeManager is replaced by a fixed placeholder text, so every
     * parameter is present in the URL. sourceFrom is fixed at 3, the same code resolveSourceFrom
     * gives transcoded books.
     */
    public static void reportTransCodeError(Context context, boolean isInbookRack){
        StringBuilder builder = new StringBuilder("http://support.example/feedback/nview/ce/edit?");
        builder.append("appKey=YOUR_APP_KEY&baseType=novel");
        String bookName = null;
        String author = null;
        String chapterName = null;
        NovelChapterInfo chapterInfo = TransCodeManager.getInstance(context).getChapterInfo();
        NovelTextInfo textInfo = TransCodeManager.getInstance(context).getCurrentTextInfo();
        if (chapterInfo != null) {
            bookName = chapterInfo.getName();
            author = chapterInfo.getAuthor();
        }
        
        if (textInfo != null) {
            // The chapter parameter is filled from the text info's site value.
            chapterName = textInfo.getSite();
        }
        
        if (TextUtils.isEmpty(bookName)) {
            builder.append("&novelTitle=").append(encodeParam("暂未获取书名"));
        } else {
            builder.append("&novelTitle=").append(encodeParam(bookName));
        }
        
        if (TextUtils.isEmpty(author)) {
            builder.append("&novelAuthor=").append(encodeParam("暂未获取作者名"));
        } else {
            builder.append("&novelAuthor=").append(encodeParam(author));
        }
        builder.append("&novelUrl=").append(encodeParam(TransCodeManager.getInstance(context).getCurrentUrl()));
        if (TextUtils.isEmpty(chapterName)) {
            builder.append("&novelChapter=").append(encodeParam("暂未获取章节名"));
        } else {
            builder.append("&novelChapter=").append(encodeParam(chapterName));
        }
        builder.append("&mid=").append(MidUtils.getEncodedMid());
        builder.append("&xid=").append(MidUtils.getXid());
        builder.append("&passportId=").append(LoginManager.getInstance().getUserId());
        builder.append("&sourceFrom=").append(3);
        builder.append("&inbookrack=").append(isInbookRack ? "true" : "false");
        
        String url = builder.toString();
        // The full URL is logged only when debug logging is enabled.
        if (DebugLog.debugEnabled) {
            DebugLog.log("ReportErrUtils", "reportErrTransMode url = " + url);
        }
        BrowserActivity.openUrl(context, context.getResources().getString(R.string.novel_report_error), url, 3, false,
                true, false);
    }
    
    /**
     * Maps the book to a code and logs a matching stats pair: transcoded gives 3, free-VR gives 2,
     * loc 4 keeps 1, and anything else gives 0. The transcode check runs first, so a transcoded
     * book that is also free-VR reports 3.
     */
    private static int resolveSourceFrom(NovelItem novelItem) {
        int sourceFrom = 1;
        if (novelItem.isTransCodeNovel()) {
            sourceFrom = 3;
            DataSend.sendLogPair("47", "163");
        } else if (novelItem.getIsFreeVr() == 1) {
            sourceFrom = 2;
            DataSend.sendLogPair("47", "162");
        } else {
            if (novelItem.getLoc() == 4) {
                DataSend.sendLogPair("47", "160");
            } else {
                DataSend.sendLogPair("47", "161");
                sourceFrom = 0;
            }
        }
        return sourceFrom;
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns null into the text "null" before encoding, so a missing field
            // is sent as that word instead of throwing.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback returns the value unencoded.
            return String.valueOf(value);
        }
    }

    /**
     * Returns an empty string when there is no book, when loc is 4, or when the book is
     * transcoded. Otherwise it returns JSON with id, md, content and cmd.
     */
    public static String getContentJson() {
        NovelItem novelItem = NovelChapterState.getInstance().getBook();
        int chapterIndex = NovelChapterState.getInstance().getPosition();
        NovelSourceItem sourceItem = NovelChapterState.getInstance().getSource();
        String content = "";
        JsonObject params = new JsonObject();
        if (novelItem != null && novelItem.getLoc() != 4 && !novelItem.isTransCodeNovel()) {
            try {
                if (novelItem != null) {
                    // The cached chapter sits at internal files dir + book id + "/" + MD5 of the
                    // chapter URL; for book id 42 that is ".../42/<md5 of url>".
                    String chapterContentPath = PathManager.getInternalFilesDir() + novelItem.getId() + "/"
                            + Md5Utils.md5String(NovelChapterState.getInstance().getFreeChapterUrl(chapterIndex));
                    content = TextFileUtils.readFileToString(chapterContentPath);
                    params.addProperty("id", novelItem.getId());
                    params.addProperty("md", novelItem.getBookMd());
                    params.addProperty("content", content);
                }
                // cmd comes from the source item when present, otherwise from the free chapter at
                // the current index.
                if (sourceItem != null) {
                    params.addProperty("cmd", sourceItem.getCmd());
                } else {
                    params.addProperty("cmd", NovelChapterState.getInstance().getFreeChapterCmd(chapterIndex));
                }
    
            } catch (Exception e) {
                // A failure part-way still falls through to serialization, so a read that throws
                // before any property is added yields "{}" rather than an empty string.
                e.printStackTrace();
            }
            content = params.toString();
            
        } 
        return content;
    }

    /**
     * Skips books with no record, MI novels and transcoded books. Any Throwable is caught so
     * reporting never propagates into the caller.
     */
    public static void reportException(Exception e) {
        try {
            NovelItem novelItem = NovelChapterState.getInstance().getBook();
            if (novelItem == null) {
                return;
            }
            if (novelItem.isMiNovel() || novelItem.isTransCodeNovel()) {
                return;
            }
            int index = NovelChapterState.getInstance().getPosition();
            Map<String, String> map = new HashMap<String, String>();
            // Loc 4 books are keyed by bkey and the auth chapter key. Other books are keyed by id,
            // md and the free chapter URL.
            if (4 == novelItem.getLoc()) {
                map.put("bkey", novelItem.getId());
                map.put("ckey", NovelChapterState.getInstance().getAuthChapterKey(index));
                map.put("author", novelItem.getAuthor());
                map.put("name", novelItem.getName());
                map.put("index", String.valueOf(index));
                map.put("exception", e.toString());
            } else {
                map.put("id", novelItem.getId());
                map.put("md", novelItem.getBookMd());
                map.put("author", novelItem.getAuthor());
                map.put("name", novelItem.getName());
                map.put("index", String.valueOf(index));
                map.put("url ", NovelChapterState.getInstance().getFreeChapterUrl(index));
                map.put("exception", e.toString());
            }
            // Sent under fixed event codes "-2000" and "-1".
            DataSend.sendWithParams("-2000", "-1", map);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

}
