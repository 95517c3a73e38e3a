/*
 * Contract for a bottom bar that binds a news entity and can then be shown.
 */
package com.evrovan.weixintopic.read.bottombar;

import com.evrovan.weixintopic.read.entity.NewsEntity;

public interface ReadBottomBarListener {

    void bindEntity(NewsEntity entry);

    void show();
}
