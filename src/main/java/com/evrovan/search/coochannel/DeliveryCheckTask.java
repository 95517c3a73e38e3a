/*
 * Scans for a delivery channel entry in the background. When the delivery switch is on, it either
 * opens the entry through DeliveryOpenRunnable or falls back to a search page. The start time
 * recorded before the scan travels with the task to the runnable.
 */
package com.evrovan.search.coochannel;

import android.app.Activity;
import android.text.TextUtils;

import com.evrovan.reader.bean.DeliveryChannelItem;
import com.evrovan.reader.utils.BookDownloadUtil;
import com.evrovan.search.result.SogouSearchActivity;
import com.taltevel.common.async.AsyncTasks;

final class DeliveryCheckTask extends AsyncTasks.ResultTask {
    final Activity activity;

    DeliveryCheckTask(Activity activity) {
        this.activity = activity;
    }

    public long startTime;

    @Override
    public Object doInBackground() {
        final DeliveryChannelItem delivery = loadDeliveryChannel();
        return delivery;
    }

    @Override
    public void onResult(Object results) {
        DeliveryChannelItem delivery = (DeliveryChannelItem) results;
        onDeliveryLoaded(delivery);
    }

    public DeliveryChannelItem loadDeliveryChannel() {
        // DeliveryOpenRunnable later reads this value and passes it on to handleScheme as the
        // start time.
        startTime = System.currentTimeMillis();

        DeliveryChannelItem delivery = BookDownloadUtil.scanDeliveryChannelFromApk();
        return delivery;
    }

    public void onDeliveryLoaded(DeliveryChannelItem delivery) {
        // The scanned APK list is cleared whatever the outcome.
        BookDownloadUtil.clearApkList();

        if (delivery != null && CooChannelUtil.isDeliveryEnabled() && !TextUtils.isEmpty(delivery.getAid())) {
            DeliveryOpenRunnable r = new DeliveryOpenRunnable(this, delivery);
            AsyncTasks.submit(r);
        } else if (CooChannelUtil.isDeliveryEnabled()) {
            SogouSearchActivity.gotoSearch(activity, "快递查询", 1);
        }
    }
}
