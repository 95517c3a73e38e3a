/*
 * Declares four callbacks an implementer receives: an entity list, an int count, one item's
 * selection change, and a url with a keyword.
 */
package com.evrovan.search.bookmark;

import java.util.List;

import com.evrovan.weixintopic.collect.NewsEntity;

/**
 * 收藏页回调接口
 */

public interface CollectCallback {
    void cancelCollect(List<NewsEntity> list);

    void setCancleState(int size);

    void setEditSelectItem(boolean selected, NewsEntity newsItem);

    void gotoSogouSearchResult(String url, String keyword);
}
