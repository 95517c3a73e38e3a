/*
 * MarketPicsCallback is a contract for showing a non-empty list of bitmaps in a parent ViewGroup,
 * then clearing and releasing them.
 */
package com.evrovan.search.result.market.view;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.view.ViewGroup;

import java.util.List;

public interface MarketPicsCallback {
    void showPics(@NonNull ViewGroup parent, @NonNull @Size(min = 1) List<Bitmap> bitmaps);

    void clear();

    void release();
}
