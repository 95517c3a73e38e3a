/*
 * Builds an animated overlay from a layout with confirm and refuse buttons and reports user
 * actions to a WindowListener. Each button removes the overlay and reports onConfirm or onRefuse,
 * while any other hide reports onClose. The listener may be null.
 */
package com.evrovan.credit.remind;

import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.base.BaseActivity;
import com.evrovan.credit.overlay.OverlayWindow;
import com.evrovan.credit.overlay.PopupContainer;
import com.evrovan.webview.R;

public class RemindWindow {

    interface WindowListener {
        void onConfirm();

        void onRefuse();

        void onClose();
    }

    void show(BaseActivity activity, final WindowListener listener) {
        showView(activity, listener, R.layout.layout_sign_remind_window_open);
    }

    private void showView(BaseActivity activity, final WindowListener listener, int layout) {
        // A new OverlayWindow is made on each call, and the click handlers capture it.
        final OverlayWindow window = new OverlayWindow();
        window.setAnimated(true);
        OverlayWindow.KeyDispatchLayout container = window.ensureContainer(activity);
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container, so findViewById searches the whole inflated tree.
        final View view = LayoutInflater.from(activity).inflate(layout, container);
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide listener is detached before remove(), so a button dismissal is not also
                // reported as onClose.
                window.setHideListener(null);
                window.remove();
                if(listener != null) {
                    listener.onConfirm();
                }
            }
        });
        view.findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.setHideListener(null);
                window.remove();
                if(listener != null) {
                    listener.onRefuse();
                }
            }
        });
        window.setHideListener(new PopupContainer.HideCallback() {
            @Override
            public void onHide() {
                if(listener != null) {
                    listener.onClose();
                }
            }
        });
        window.showView(activity, view, null);
    }

}
