/*
 * Builds the novel card's entry list by merging novels from the server response with transcoded,
 * local and Mi novels read from local tables, then sorting everything by last read time, newest
 * first. buildEntryList is the only entry point. It reads the inherited contentJson and updateTime
 * fields and refills the inherited entryList. Any exception during the build is caught and
 * printed, so entryList keeps whatever was added up to that point, unsorted. isNeedShowNovelCard
 * is a separate static check against a reader preference flag.
 */
package com.evrovan.search.card.entry;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.GsonProvider;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.bean.LocalNovelItem;
import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.reader.mishuo.MiNovelContentBean;
import com.evrovan.reader.mishuo.MiShuoNovelInfo;
import com.evrovan.reader.storage.LocalNovelTable;
import com.evrovan.reader.storage.MiNovelTable;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.search.card.item.CardItem;
import com.evrovan.search.card.item.NovelItem;
import com.taltevel.common.util.ListUtils2;
import com.evrovan.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelCardEntry extends BaseCardEntry {
    private static final String TAG = "NovelCardEntry";

    @Override
    public void buildEntryList() {
        try {
            // A fresh list on every call means rebuilding never keeps entries from an earlier
            // build.
            entryList = new ArrayList<>();
            // 添加服务端返回的小说。
            JSONArray newsss = contentJson.getJSONArray("novel_list");
            addCommonNovel(newsss);

            addOtherNovels();
            NovelInfoDataManager.getInstance().loadExtendData();
            // 按最后阅读时间对小说列表进行排序
            Collections.sort(entryList, new Comparator<CardItem>() {
                @Override
                public int compare(CardItem lhs, CardItem rhs) {
                    NovelItem novelItem1 = (NovelItem) lhs;
                    NovelItem novelItem2 = (NovelItem) rhs;
                    //从大到小
                    if (novelItem1.getLastReadTime() > novelItem2.getLastReadTime()) {
                        return -1;
                    } else if (novelItem1.getLastReadTime() == novelItem2.getLastReadTime()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addCommonNovel(JSONArray newsss) throws JSONException {
        // Elements whose "code" is anything but "ok" or "failed" are skipped, while elements with
        // no "code" key are kept; for example, code "deleted" is dropped and a missing code
        // passes.
        for (int i = 0; i < newsss.length(); i++) {
            JSONObject jsonObject = newsss.getJSONObject(i);
            if (jsonObject.has("code")) {
                String code = jsonObject.getString("code");
                if (!"ok".equals(code) && !"failed".equals(code)) {
                    continue;
                }
            }
            // An element without a "content" object is skipped.
            JSONObject content = jsonObject.optJSONObject("content");
            CardItem novelItem = null;
            if (content != null) {
                novelItem = new NovelItem();
                // The timestamp goes on the new item before parsing. The reference is then
                // replaced by whatever parseCardItem returns, and a null return drops the element.
                novelItem.setTimestamp(updateTime);
                novelItem = novelItem.parseCardItem(content, jsonObject);
            } else {
                continue;
            }
            if (novelItem != null) {
                entryList.add(novelItem);
            }
        }
    }

    private void addOtherNovels() {
        // The call order fixes the relative order of items with equal last read times after the
        // stable sort.
        addTransCodeNovel();
        addLocalNovel();
        addMiNovel();
    }

    private void addTransCodeNovel() {
        List<TransCodeNovelItem> iconNovelInfoList = TransCodeNovelTable.queryAll();
        if (ListUtils2.isNotEmpty(iconNovelInfoList)) {
            for (TransCodeNovelItem novelItem : iconNovelInfoList) {
                NovelItem item = new NovelItem();
                // The transcoded row's id is used both as the item id and as its wkey.
                item.setTransCodeNovel(true);
                item.setSite(novelItem.getSite());
                item.setName(novelItem.getBook());
                item.setAuthor(novelItem.getAuthor());
                item.setId(novelItem.getId());
                item.setWkey(novelItem.getId());
                item.setTransCodeNovelChapterUrl(novelItem.getChapterListUrl());
                item.setTransCodeNovelUrl(novelItem.getUrl());
                item.setLastReadTime(novelItem.getTimestamp());
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "addTransCodeNovel: " + novelItem.getBook() + "/" + novelItem.getAuthor());
                }
                entryList.add(item);
            }
        }
    }

    private void addMiNovel() {
        List<MiShuoNovelInfo> iconNovelInfoList = MiNovelTable.queryAll();
        if (ListUtils2.isNotEmpty(iconNovelInfoList)) {
            for (MiShuoNovelInfo novelItem : iconNovelInfoList) {
                NovelItem item = new NovelItem();
                // The Mi table row keeps a JSON document in its url column, which Gson parses into
                // the content bean.
                MiNovelContentBean mi = GsonProvider.getGson().fromJson(novelItem.getUrl(), MiNovelContentBean.class);

                item.setId(String.valueOf(mi.getId()));
                item.setAuthor(mi.getName());
                item.setName(mi.getTitle());
                item.setIcon(mi.getCover());
                item.setMiNovel(true);
                item.setMiNovelUrl(mi.getDetailUrl());
                item.setMiNovelUpdateChapter(mi.getLastChapterTitle());
                item.setUpdateChapterCount(mi.getUpdated());
                item.setHasReadChapterName(mi.getLastReadChapterTitle());
                // The row's title column holds the reading progress as an integer string. A
                // non-numeric value throws NumberFormatException, which aborts the whole build
                // through the catch in buildEntryList.
                item.setMiNovelProgress(Integer.valueOf(novelItem.getTitle()));
                item.setLastReadTime(novelItem.getTimestamp());

                entryList.add(item);

            }
        }
    }

    private void addLocalNovel() {
        List<LocalNovelItem> localItems = LocalNovelTable.queryAll();
        if (ListUtils2.isNotEmpty(localItems)) {
            for (LocalNovelItem localItem : localItems) {
                NovelItem novelItem = new NovelItem();

                novelItem.setId(localItem.getId());
                novelItem.setLocalNovel(true);
                // Local novels carry a chapter index as reading progress and the chapter count as
                // a string ncnum.
                novelItem.setHasReadChapterNumber(localItem.getChapterIndex());
                novelItem.setPath(localItem.getPath());
                novelItem.setName(localItem.getName());
                novelItem.setLastReadTime(localItem.getTimestamp());
                novelItem.setNcnum(String.valueOf(localItem.getChapterCount()));
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "addLocalNovel: novel = " + novelItem.getPath());
                }
                entryList.add(novelItem);
            }
        }
    }


    /**
     * The card is shown unless "disable_novel_card" is set to true; an unset flag defaults to
     * false, so the card is shown.
     */
    public static boolean isNeedShowNovelCard() {
        return !ReaderPrefs.getInstance().getBoolean("disable_novel_card", false);
    }

}
