/*
 * Holds one GIF drawable shown in a TextView, together with its order, count, tag and text. Items
 * compare by order, so a list of them can be sorted into ascending order.
 */
package com.evrovan.weixintopic.read.adapter.holder.text;

import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.Comparator;

/**
 * compare reads only its two arguments and never this instance's fields, so any instance can serve
 * as the comparator.
 */
public class ImageDrawableItem implements Comparator<ImageDrawableItem>{

    private TextView textView;
    private GifDrawable drawable;
    private int order;
    private String text;
    private int count;
    private String tag;

    public ImageDrawableItem(GifDrawable drawable, int order, TextView textView, int count, String tag, String text){
        this.drawable =drawable;
        this.order =order;
        this.textView=textView;
        this.count=count;
        this.tag = tag;
        this.text = text;
    }

    public GifDrawable getDrawable() {
        return drawable;
    }

    public int getOrder() {
        return order;
    }

    public TextView getTextView() {
        return textView;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int compare(ImageDrawableItem lImageDrawableItem, ImageDrawableItem rImageDrawableItem) {
        // Subtracts the orders: items with orders 2 and 5 give -3, so the item with order 2 sorts
        // first. The result is correct only while the difference fits in an int.
        return lImageDrawableItem.order - rImageDrawableItem.order;
    }
}
