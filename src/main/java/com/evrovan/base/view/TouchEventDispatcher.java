/*
 * Process-wide singleton that forwards touch events to one registered TouchConsumer, held weakly
 * so that registering it does not keep it alive. An owner object is tracked separately, also
 * weakly, and is only reported through hasOwner. The class is marked @UiThread, and getInstance
 * does no locking.
 */
package com.evrovan.base.view;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

@UiThread
public class TouchEventDispatcher {

    public interface TouchConsumer {
        boolean consumeOnTouchEvent(MotionEvent event);
    }

    private static TouchEventDispatcher instance;
    private WeakReference<TouchConsumer> consumerRef;
    private WeakReference<Object> ownerRef;

    public static TouchEventDispatcher getInstance() {
        if (instance == null) {
            instance = new TouchEventDispatcher();
        }
        return instance;
    }

    private TouchEventDispatcher() {
    }

    public void setConsumer(TouchConsumer consumer) {
        // Passing null clears the existing reference instead of replacing it; passing the same
        // consumer again keeps the current reference.
        if (consumerRef != null) {
            if (consumer == null) {
                consumerRef.clear();
                return;
            }
            if (consumerRef.get() == consumer) {
                return;
            }
        }
        consumerRef = new WeakReference<>(consumer);
    }

    public void setOwner(Object owner) {
        if (ownerRef != null) {
            if (owner == null) {
                ownerRef.clear();
                return;
            }
            if (ownerRef.get() == owner) {
                return;
            }
        }
        ownerRef = new WeakReference<>(owner);
    }

    public boolean hasOwner() {
        return ownerRef != null && ownerRef.get() != null;
    }

    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        TouchConsumer consumer = consumerRef == null ? null : consumerRef.get();
        if (consumer == null) return false;
        // set the 0x8000 flag bit on the action before handing it on
        event.setAction(event.getAction() | 0x8000);
        // The action is changed on the caller's event object itself, so code that reads it after
        // dispatch also sees the flag.
        return consumer.consumeOnTouchEvent(event);
    }
}
