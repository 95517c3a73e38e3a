/*
 * Callbacks a listener implements to learn that an item was selected or finished.
 */
package com.evrovan.weixintopic.channel;

public interface ChannelItemListener {
    public void onItemSelected();

    public void onItemFinish();
}
