/*
 * Contract for one row type: a layout id plus a bind step, with an optional recycle hook.
 */
package com.evrovan.translate.adapter;

import java.util.List;

public abstract class ItemTemplate<T> {

    public abstract int getViewId();

    public abstract void convert(BaseViewHolder baseViewHolder, int position, List<T> list);

    public void viewRecycled() {
    }
}
