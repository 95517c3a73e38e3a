/*
 * A row whose view type is whatever typeCode holds; it is 0 until set from within the package.
 */
package com.evrovan.weixintopic.read.adapter.holder.comment2;

import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;

public class RawTypeItem extends AbsCommentAdapter.AdapterItem {

    int typeCode;

    @Override
    public int getType() {
        return typeCode;
    }
}
