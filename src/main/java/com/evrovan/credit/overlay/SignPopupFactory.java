/*
 * Picks and shows the sign-in popup variant for a GiftInfo, logs the display, and returns the
 * popup so the caller can attach a result callback.
 */
package com.evrovan.credit.overlay;

import android.text.TextUtils;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;

public class SignPopupFactory {
    public static PopupController createResultPopup(BaseActivity context, GiftInfo giftInfo) {
        PopupController popup;
        // An empty or null right name means only a left gift, so the one-sided layout is chosen.
        if (TextUtils.isEmpty(giftInfo.getRightName())) {
            popup = new SignResultGiftOnePopup();
        } else {
            popup = new SignResultGiftPopup();
        }

        popup.show(context, giftInfo);
        DataSend.sendLogWithValue("67", "8", "1");
        return popup;
    }

    public static PopupController createGiftPopup(BaseActivity context, GiftInfo giftInfo) {
        PopupController popup;
        if (TextUtils.isEmpty(giftInfo.getRightName())) {
            // 只有左边
            popup = new SignGiftPopup();
        } else {
            // 有左边和右边
            popup = new SignGiftView();
        }

        popup.show(context, giftInfo);
        DataSend.sendLogWithValue("67", "8", "0");
        return popup;
    }
}
