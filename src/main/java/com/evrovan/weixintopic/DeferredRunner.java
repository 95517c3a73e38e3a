/*
 * Runs a one-shot Runnable once both the callback and a run request exist, whichever arrives
 * first. A request with no callback marks the runner waiting and, while enabled, posts a
 * CallbackPendingEvent; setCallback then runs the callback at once. A run clears the callback and
 * resets both flags.
 */
package com.evrovan.weixintopic;

import com.evrovan.data.CallbackPendingEvent;

import org.greenrobot.eventbus.EventBus;

public class DeferredRunner {
    private boolean enabled = true;
    private boolean waiting = false;

    private Runnable callback;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
        if(waiting) {
            runCallback();
        }
    }

    public boolean runCallback() {
        if(callback != null) {
            callback.run();
            callback = null;
            enabled = true;
            waiting = false;
            return true;
        }
        else {
            waiting = true;
            if(enabled) {
                EventBus.getDefault().post(new CallbackPendingEvent());
            }
            return false;
        }
    }
}
