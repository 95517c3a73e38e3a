/*
 * Flips the reminder switch on confirm and sends a log pair on confirm and on refuse; closing does
 * nothing.
 */
package com.evrovan.credit.remind;

import com.evrovan.app.stats.DataSend;

final class SwitcherWindowListener implements RemindWindow.WindowListener {

    @Override
    public void onConfirm() {
        RemindSwitcher.onSwitchChanged();
        DataSend.sendLogPair("67", "20");
    }

    @Override
    public void onRefuse() {
        DataSend.sendLogPair("67", "19");
    }

    @Override
    public void onClose() {

    }

}
