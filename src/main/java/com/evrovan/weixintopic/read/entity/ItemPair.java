/*
 * Pairs a left and a right list of news items; either may be null, and both are stored as given.
 */
package com.evrovan.weixintopic.read.entity;

import android.support.annotation.Nullable;

import java.util.List;

public class ItemPair {

    @Nullable
    public final List<NewsEntity> leftItems, rightItems;

    public ItemPair(List<NewsEntity> leftItems, List<NewsEntity> rightItems) {
        this.leftItems = leftItems;
        this.rightItems = rightItems;
    }
}
