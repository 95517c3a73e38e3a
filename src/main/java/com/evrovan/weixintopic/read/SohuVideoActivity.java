/*
 * Reuses the WeixinHeadlineReadFirstActivity screen with swipe-back turned off and one stats event
 * sent each time it is created.
 */
package com.evrovan.weixintopic.read;

import android.os.Bundle;

import com.evrovan.app.stats.DataSend;

public class SohuVideoActivity extends WeixinHeadlineReadFirstActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        DataSend.sendLogPair("38", "254");
    }
}
