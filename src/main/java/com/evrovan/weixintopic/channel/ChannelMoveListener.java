/*
 * Callback reporting that an item moved from starPos to endPos.
 */
package com.evrovan.weixintopic.channel;

public interface ChannelMoveListener {
    public void onItemMoved(int starPos, int endPos);
}
