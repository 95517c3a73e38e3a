/*
 * Opens a scanned novel item by handing its aid and the task's start time to a
 * CoochannelUrlHandler created from the task's activity.
 */
package com.evrovan.search.coochannel;

import com.evrovan.reader.bean.NovelChannelItem;

class NovelOpenRunnable implements Runnable {
    final NovelCheckTask outer;
    final NovelChannelItem item;

    NovelOpenRunnable(NovelCheckTask novelCheckTask, NovelChannelItem novel) {
        outer = novelCheckTask;
        item = novel;
    }

    @Override
    public void run() {
        CoochannelUrlHandler handler = new CoochannelUrlHandler(outer.activity);
        handler.handleScheme(outer.activity.getApplicationContext(), item.getAid(), outer.startTime);
    }
}
