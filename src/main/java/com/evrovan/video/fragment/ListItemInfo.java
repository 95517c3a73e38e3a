/*
 * Holds one list entry: an int kind plus, depending on the constructor, a position, a label with a
 * news entity, or a position, news entity, cover view and control view. Fields a constructor does
 * not set keep Java defaults, 0 for position and null for references.
 */
package com.evrovan.video.fragment;

import android.view.View;

import com.evrovan.weixintopic.read.entity.NewsEntity;

public class ListItemInfo {
    public int kind;
    public int position;
    public NewsEntity newsEntity;
    public View coverView;
    public View controlView;
    public String label;

    public ListItemInfo( int kind, int position) {
        this.kind = kind;
        this.position = position;
    }

    public ListItemInfo( int kind, String label, NewsEntity entity) {
        this.kind = kind;
        this.label = label;
        newsEntity = entity;
    }
    public ListItemInfo( int kind, int position, NewsEntity newsEntity, View coverView, View controlView) {
        this.kind = kind;
        this.position = position;
        this.newsEntity = newsEntity;
        this.coverView = coverView;
        this.controlView = controlView;
    }
}
