package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

/**
 * The app download row of the article page.
 */
public class AppDownloadItem extends AbsCommentAdapter.AdapterItem {

    @Override
    public int getType() {
        return -20;
    }
}
