/*
 * Parcelable base for title bar data that holds a list of menu entries of type B. describeContents
 * returns 0 for both the bar and its entries, since neither carries file descriptors.
 */
package com.evrovan.base.view.titlebar;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: TitleBar用到的自定义数据Bean基类
 */
public abstract class TitleBarBean<B extends TitleBarBean.TitleBarMenuBean> implements Parcelable{
    /**
     * Starts as an empty list so that subclass Parcel constructors can read entries into it;
     * setItems may replace it, even with null.
     */
    protected List<B> items = new ArrayList<>();

    public abstract static class TitleBarMenuBean implements Parcelable{
        @Override
        public int describeContents() {
            return 0;
        }
    }

    public List<B> getItems() {
        return items;
    }

    public void setItems(List<B> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
