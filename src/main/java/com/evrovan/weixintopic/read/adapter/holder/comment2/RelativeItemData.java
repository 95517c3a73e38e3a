/*
 * Wraps a related NewsEntity for the comment adapter, together with flags for showing a header and
 * a footer. It reports a view type that depends on whether the owning adapter's article is a
 * video.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class RelativeItemData extends AbsCommentAdapter.AdapterItem {
    public NewsEntity entity;
    public boolean showHeader;
    public boolean showFooter;
    public ReadFirstAdapter adapter;

    /**
     * The adapter is kept because getType reads adapter.article on every call, so the adapter and
     * its article must both be non-null.
     */
    public RelativeItemData(ReadFirstAdapter adapter, NewsEntity entity, boolean showHeader, boolean showFooter) {
        this.entity = entity;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.adapter = adapter;
    }

    @Override
    public int getType() {
        // Entity types 21, 22, 23, 24 map to -16, -17, -19, -18. Any other type maps to -12.
        // On a non-video article page, the raw entity type is returned.
        if (adapter.article.isVideo()){
            // Example: on a video page, an entity of type 23 yields -19, while an entity of type 5
            // falls through to -12.
            switch (entity.type){
                case 21:
                    return -16;
                case 22:
                    return -17;
                case 23:
                    return -19;
                case 24:
                    return -18;

            }
            return -12;
        }
        return entity.type;
    }

}
