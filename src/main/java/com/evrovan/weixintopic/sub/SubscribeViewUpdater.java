/*
 * Binds subscribe state to list rows: marking an account subscribed, and binding a SubItemHolder
 * to a SubItemView with or without an explicit state.
 */
package com.evrovan.weixintopic.sub;

import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.read.view.SubItemView;

/**
 * 为收藏列表关联状态变量的接口
 */
public interface SubscribeViewUpdater {
    void setItemSubscribed(SubscribeAccount account, boolean subscribed);
    void bindView(SubItemHolder viewHolder, SubItemView view);
    void bindViewWithState(SubItemHolder viewHolder, boolean subscribe, SubItemView itemView);
}
