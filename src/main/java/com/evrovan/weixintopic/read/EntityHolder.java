/*
 * Mutable box for one NewsEntity; everyone sharing a holder sees any reassignment of its field.
 */
package com.evrovan.weixintopic.read;

import com.evrovan.weixintopic.read.entity.NewsEntity;

public class EntityHolder {

    public NewsEntity entity;

    public EntityHolder(NewsEntity entity) {
        this.entity = entity;
    }

}
