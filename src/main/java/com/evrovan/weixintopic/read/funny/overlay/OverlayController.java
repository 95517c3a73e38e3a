/*
 * Contract for a view layered over a ViewPager-based viewer. An implementation adds its view with
 * attachTo, is bound to the pager, is shown, hidden or toggled, receives content and listeners,
 * and is finally removed with detach.
 */
package com.evrovan.weixintopic.read.funny.overlay;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.funny.transfer.PositionDismissListener;
import com.evrovan.weixintopic.read.funny.transfer.TransferConfig;

public interface OverlayController {

    void attachTo(FrameLayout frameLayout);

    void bindViewPager(ViewPager viewPager);

    void hide();

    void show();

    void toggle();

    void setNewsEntity(NewsEntity newsEntity);

    void setTransferConfig(TransferConfig config);

    void setCommentClickListener(PositionDismissListener listener);

    void detach();
}
