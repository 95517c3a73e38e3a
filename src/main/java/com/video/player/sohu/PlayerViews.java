/*
 * Groups the controller, monitor, screen view and stat callback that SohuPlayerManager binds to
 * its player; a final stop clears the screen view's children.
 */
package com.video.player.sohu;

import com.sohuvideo.api.SohuPlayerMonitor;
import com.sohuvideo.api.SohuPlayerStatCallback;
import com.sohuvideo.api.SohuScreenView;

public class PlayerViews {
    public SohuMediaController controller;
    public SohuPlayerMonitor monitor;
    public SohuScreenView screenView;
    public SohuPlayerStatCallback statCallback;

    public void removeAllScreenViews() {
        if (screenView != null) {
            screenView.removeAllViews();
        }
    }
}
