/*
 * Scans for a novel channel entry in the background. Only when the novel switch is on and the item
 * has a non-empty aid does it submit NovelOpenRunnable to open it. Unlike the delivery check,
 * there is no fallback page.
 */
package com.evrovan.search.coochannel;

import android.app.Activity;
import android.text.TextUtils;

import com.evrovan.reader.bean.NovelChannelItem;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.taltevel.common.async.AsyncTasks;

final class NovelCheckTask extends AsyncTasks.ResultTask {
    final Activity activity;

    NovelCheckTask(Activity activity) {
        this.activity = activity;
    }

    public long startTime;

    @Override
    public Object doInBackground() {
        final NovelChannelItem delivery = loadNovelChannel();
        return delivery;
    }

    @Override
    public void onResult(Object results) {
        NovelChannelItem delivery = (NovelChannelItem) results;
        onNovelLoaded(delivery);
    }

    /**
     * Records the start time that NovelOpenRunnable later forwards to handleScheme.
     */
    public NovelChannelItem loadNovelChannel() {
        startTime = System.currentTimeMillis();

        NovelChannelItem novelChannelItem = BookDownloadUtil.scanNovelChannelFromApk();
        return novelChannelItem;
    }

    public void onNovelLoaded(NovelChannelItem novel) {
        // The list is cleared before the switch check, so this happens even when nothing is
        // opened.
        BookDownloadUtil.clearApkList();

        if (CooChannelUtil.isNovelEnabled()) {
            if (novel != null && !TextUtils.isEmpty(novel.getAid())) {
                NovelOpenRunnable r = new NovelOpenRunnable(this, novel);
                AsyncTasks.submit(r);
            }
        }
    }
}
