/*
 * A stored voice ad, saved under voice_ad, with an icon and a remaining show count. It is usable
 * only inside its time window and while shows are left.
 */
package com.evrovan.speech.ad;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import rx.functions.Action0;

public class VoiceAdBean extends TimeBean {

    @SerializedName("icon")
    public String icon;

    @SerializedName("show_times")
    public int showTimes;

    public static PersistenceKVImpl<VoiceAdBean> PER_HELPER = new PersistenceKVImpl<>("voice_ad", VoiceAdBean.class);

    @Override
    public boolean isValid() {
        return super.isValid() && !TextUtils.isEmpty(icon) && showTimes > 0;
    }

    @Override
    public boolean isTimeValid() {
        return super.isTimeValid() && showTimes > 0;
    }

    /**
     * The count drops in memory at once, and the whole bean is then saved on an io worker that is
     * unsubscribed in finally. For example, showTimes 1 is saved as 0, so the next valid read
     * clears the bean.
     */
    public void reduceShowTimeAndSaveAsync() {
        --showTimes;
        final rx.Scheduler.Worker worker = rx.schedulers.Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    PER_HELPER.save(VoiceAdBean.this);
                } finally {
                    worker.unsubscribe();
                }
            }
        });
    }
}
