package com.evrovan.weixintopic.read;

import com.evrovan.weixintopic.read.entity.NewsEntity;

/**
 * Posted when the read page closes itself for an article (the user pulled up to leave it).
 */
public class WxReadCloseEvent {
    public final NewsEntity entity;

    public WxReadCloseEvent(NewsEntity entity) {
        this.entity = entity;
    }
}
