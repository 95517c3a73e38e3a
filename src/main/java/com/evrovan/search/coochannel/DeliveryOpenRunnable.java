/*
 * Opens a scanned delivery item by passing its aid and the scan's start time to a
 * CoochannelUrlHandler built on the task's activity, using that activity's application context.
 */
package com.evrovan.search.coochannel;

import com.evrovan.reader.bean.DeliveryChannelItem;

class DeliveryOpenRunnable implements Runnable {
    final DeliveryCheckTask outer;
    final DeliveryChannelItem item;

    DeliveryOpenRunnable(DeliveryCheckTask deliveryCheckTask, DeliveryChannelItem delivery) {
        outer = deliveryCheckTask;
        item = delivery;
    }

    @Override
    public void run() {
        CoochannelUrlHandler handler = new CoochannelUrlHandler(outer.activity);
        handler.handleScheme(outer.activity.getApplicationContext(), item.getAid(), outer.startTime);
    }
}
